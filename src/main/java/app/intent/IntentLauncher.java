/*
 * Wraps an intent, the activity that launches it and a request code; launch starts the intent for
 * a result from that activity, and does nothing when the intent is null.
 */
package app.intent;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher extends Action {

	public final Intent intent;
	public final Activity activity;
	public final int requestCode;

	public IntentLauncher(Intent intent, Activity activity, int requestCode) {
		this.intent = intent;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final void launch() {
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
