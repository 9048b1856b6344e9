/*
 * Shows an alert with the given title and message and a single OK button, which only closes it.
 */
package com.fenvavo.turfomania;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Boîte d'alerte de RegisterActivity : un titre, un message et un bouton OK
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Returns as soon as the alert is shown, so the caller is not held until OK is pressed.
		alertDialog.show();
	}
}
