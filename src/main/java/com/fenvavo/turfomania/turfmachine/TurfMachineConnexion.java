/*
 * Login screen that is prefilled from "MyPrefsFile" and logs in at once when both a login and a
 * password were saved there. LoginTask hashes the typed password with AppState.md5 and posts it
 * with the login, appState.searchText as id_tel and "android" as the os. A member response stores
 * the profile and credit count in AppState and saves the typed credentials; any other response
 * clears them. On success the account screen is pushed onto TurfMachineGroup; on failure an alert
 * is shown.
 */
package com.fenvavo.turfomania.turfmachine;

import http.NameValuePair;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import app.net.TurfoAuth;
import app.net.AppState;

import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TurfMachineConnexion extends Activity implements OnClickListener {

	// Login and password views
	public TextView loginField;
	public TextView passwordField;

	// Error message
	public String errorMessage = "";

	public Button loginButton;
	/**
	 * Both stay null when nothing was saved.
	 */
	public String savedLogin = null;
	public String savedPassword = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.turfmachineconnexion);

		// Get preferences from file
		SharedPreferences preferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		savedLogin = preferences.getString("username", null);
		savedPassword = preferences.getString("password", null);
		Log.d("DEBUG", "PREF_USERNAME=>" + savedLogin);
		// The password itself is logged only as "****", or as "null" when none is saved.
		Log.d("DEBUG", "PREF_PASSWORD=>" + (savedPassword == null ? "null" : "****"));

		// Buttons
		Button backButton = (Button) findViewById(R.id.btn_monbilan);
		backButton.setOnClickListener(this);

		// Set underline text
		TextView textView = (TextView) findViewById(R.id.btn_sonbilan);
		// The underline span runs from 0 to the full text length.
		SpannableString content = new SpannableString("Mot de passe oublié ?");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		textView.setText(content);
		textView.setOnClickListener(this);

		// Connect
		loginButton = (Button) findViewById(R.id.btn_valid);
		loginButton.setOnClickListener(this);

		// Set edit texts
		loginField = (TextView) findViewById(R.id.login);
		passwordField = (TextView) findViewById(R.id.password);
		// With nothing saved, setText(null) leaves the fields empty.
		loginField.setText(savedLogin);
		passwordField.setText(savedPassword);

		// Already had a connection?
		if (savedLogin != null && savedPassword != null) {
			LoginTask loginTask = new LoginTask();
			loginTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class LoginTask extends AsyncTask<Void, Void, Boolean> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog is built on the parent activity.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Connexion...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(Void... arg0) {
			return authenticate();
		}

		@Override
		public void onPostExecute(Boolean result) {
			showLoginResult(result);
		}

		public Boolean authenticate() {
			// Global state singleton
			AppState appState = AppState.getInstance();

			// The membership notes
			Boolean isMember = false;
			Boolean isPremium = false;

			// Do the request
			String passwordMd5 = AppState.md5(String.valueOf(passwordField.getText()));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("login", loginField.getText() + ""));
			params.add(new NameValuePair("password", passwordMd5 + ""));

			// String concatenation turns a null appState.searchText into the text "null".
			params.add(new NameValuePair("id_tel", appState.searchText + ""));
			params.add(new NameValuePair("os", "android"));
			JSONObject resultJSON = null;
			try {
				resultJSON = TurfoAuth.fetchObjectWithParams("https://www.horse-tips.example/applimobile/flux-secure/turfmachine/login.php", params);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Pas de réponse : échec, identifiants enregistrés gardés
			if (resultJSON == null) {
				return false;
			}
			// Vérifier si le connection était succesful
			try {
				// Check if it is a member
				String membre = resultJSON.getString("membre");
				if (membre.equals("oui")) {
					isMember = true;
				}

				// Check if it is a premium member
				String premium = resultJSON.getString("premium");
				if (premium.equals("oui")) {
					isPremium = true;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// No error message
			errorMessage = "";

			if (isMember) {
				// Save the profile (members only) and its credits, the count the account and the race page share
				appState.profile = resultJSON;
				// optInt gives 0 when "nb_credits" is missing or not a number.
				appState.scrollY = resultJSON.optInt("nb_credits");
				// Both branches save the raw typed login and password and return true; they differ
				// only in "membrePremium", "1" or "0".
				if (isPremium) {
					getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("username", String.valueOf(loginField.getText()))
							.putString("password", String.valueOf(passwordField.getText())).putString("membrePremium", "1").commit();
					return true;
				}
				else {
					getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("username", String.valueOf(loginField.getText()))
							.putString("password", String.valueOf(passwordField.getText())).putString("membrePremium", "0").commit();
					return true;
				}
			}
			else {
				// Clearing these means the next onCreate will not log in automatically.
				getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("username", null).putString("password", null)
						.putString("membrePremium", "0").commit();
				errorMessage = "Veuillez vérifier vos informations";
				System.out.println("connexion non");
				return false;
			}
		}

		public void showLoginResult(Boolean result) {
			if (result) {
				// Global state singleton
				AppState appState = AppState.getInstance();

				// Création de l'intent
				Intent intent = new Intent(getApplicationContext(), TurfMachineCompte.class);
				// The account screen is pushed above this login page, which stays below it in the
				// group's stack.
				Window window = TurfMachineGroup.instance.getLocalActivityManager().startActivity("turf_machine_compte", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();
				TurfMachineGroup.instance.pushView(view, "turf_machine_compte");

				// Je suis en train de charger PI?
				if (appState.backToRaceAfterLogin) {
					// The flag is cleared before switching CoursePartantsActivity's tab to 0, so a
					// later login does not switch it again.
					appState.backToRaceAfterLogin = false;

					// Recharger
					CoursePartantsActivity.tabHost.setCurrentTab(0);

				}

			}
			else {
				// into alert message
				AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
				alertDialog.setTitle("RaceTips");
				alertDialog.setMessage("Veuillez vérifier vos informations !");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}

			// The dialog is dismissed on both the success and failure paths.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	// -----------------------------------------------------------------
	// Handle buttons and actions
	// -----------------------------------------------------------------

	public void onClick(View v) {
		switch (v.getId()) {

		// Retour à la page précédente
		case R.id.btn_monbilan: {
			// On the group's root screen this finishes the whole group.
			TurfMachineGroup.instance.popActivity();
			break;
		}

		// Go to mot de passe
		case R.id.btn_sonbilan: {
			Uri url = Uri.parse("https://m.horse-tips.example/membres/mot-de-passe-perdu.php");
			startActivity(new Intent(Intent.ACTION_VIEW, url));
			break;
		}

		// Se connecter, sur le bouton
		case R.id.btn_valid: {
			// Masquer le clavier virtuel
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden for both fields before the request starts.
			imm.hideSoftInputFromWindow(loginField.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

			// Call the server
			LoginTask loginTask = new LoginTask();
			loginTask.execute();
			break;
		}
		}
	}
}
