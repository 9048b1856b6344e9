/*
 * Shows which push notifications a premium account is subscribed to and lets the user switch each
 * one on or off. onCreate sets fonts on the labels, logs a screen view when analytics is enabled,
 * and gives each of the seven toggles a listener that starts a SubscriptionUpdater for its own
 * event name. It then starts PremiumSettingsLoader, which fetches the current subscriptions and
 * checks the matching toggles. The shared loadingSettings flag stays true until that load ends, so
 * the setChecked calls made while applying server state do not send changes back to the server.
 * Both tasks keep a non-cancelable progress dialog open while their request runs.
 */
package com.fenvavo.turfomania.premium;

import http.NameValuePair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;
import app.net.TurfoAuth;

public class PremiumReglagesNotifications extends Activity implements
View.OnClickListener{

	/**
	 * Set to true in onCreate and cleared only at the end of PremiumSettingsLoader.onPostExecute.
	 * Every toggle listener ignores changes while it is true, and that includes any change the
	 * user makes before loading ends.
	 */
	public boolean loadingSettings;

	public ToggleButton actualitesToggle;
	public ToggleButton officialArrivalsToggle;
	public ToggleButton officialQuinteArrivalToggle;
	public ToggleButton premiumGapsToggle;
	public ToggleButton nonRunnersToggle;
	public ToggleButton oddsDropToggle;
	public ToggleButton bigOddsToggle;

	public FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before the listeners exist and before the loader starts, or the loader's
		// setChecked calls would each start an update request.
		loadingSettings = true;

		setContentView(R.layout.premium_reglages_notifications);

		AppState appState = AppState.getInstance();
		// The label is kept in the shared AppState and is sent as both item_id and item_name of
		// the screen_view event.
		appState.premiumLabel = "Premium reglages push";
		if(appState.analyticsEnabled){
			// mFirebaseAnalytics is only assigned here, so it stays null when analytics is
			// disabled.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			Bundle params = new Bundle();
			params.putString ("item_id", appState.premiumLabel);
			params.putString ("item_name", appState.premiumLabel);
			mFirebaseAnalytics.logEvent("screen_view", params);
		}
		TextView notificationsTextView = (TextView) this
				.findViewById(R.id.premium_reglages_notifications_textview);
		notificationsTextView.setTypeface(CoursesActivity.regularTypeface);

		((Button) this.findViewById(R.id.text_turf_back)).setOnClickListener(this);

		((TextView) this
				.findViewById(R.id.premium_reglages_notifications_textview_explication))
				.setTypeface(CoursesActivity.regularTypeface);

		((TextView) this.findViewById(R.id.premium_reglages_arrivees_text))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this
				.findViewById(R.id.premium_reglages_ecarts_celebres_text))
				.setTypeface(CoursesActivity.regularTypeface);

		((TextView) this.findViewById(R.id.premium_reglages_arrivee_quinte))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this
				.findViewById(R.id.premium_reglages_non_partants_cheval))
				.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_officielle_quinte))
				.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_ecarts_premium))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this
				.findViewById(R.id.premium_reglages_arrivees_officielles))
				.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_chute_cote))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_grosse_cote))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_actualites))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_titre_ecarts))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_titre_pronos))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_titre_arrivees))
		.setTypeface(CoursesActivity.regularTypeface);
		((TextView) this.findViewById(R.id.premium_reglages_titre_infos))
		.setTypeface(CoursesActivity.regularTypeface);

		// All seven toggles follow the same pattern. The event name sent on change is the same
		// string as the JSON key the loader reads for that toggle, for example
		// "arrivees_officielles".
		officialArrivalsToggle = (ToggleButton) this.findViewById(R.id.officialArrivalsToggle);
		officialArrivalsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					// The boolean becomes the 0/1 value that the "etat" parameter carries:
					// unchecking sends 0 and checking sends 1.
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("arrivees_officielles", state).execute();
				}
			}
		});
		officialQuinteArrivalToggle = (ToggleButton) this.findViewById(R.id.officialQuinteArrivalToggle);
		officialQuinteArrivalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("arrivee_officielle_quinte", state).execute();
				}
			}
		});

		premiumGapsToggle = (ToggleButton) this.findViewById(R.id.premiumGapsToggle);
		premiumGapsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("ecarts_premium", state).execute();
				}
			}
		});

		nonRunnersToggle = (ToggleButton) this.findViewById(R.id.nonRunnersToggle);
		nonRunnersToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("non_partants", state).execute();
				}
			}
		});

		oddsDropToggle = (ToggleButton) this.findViewById(R.id.oddsDropToggle);
		oddsDropToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("chute_de_cote", state).execute();
				}
			}
		});

		bigOddsToggle = (ToggleButton) this.findViewById(R.id.bigOddsToggle);
		bigOddsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("grosse_cote", state).execute();
				}
			}
		});

		actualitesToggle = (ToggleButton) this.findViewById(R.id.actualitesToggle);
		actualitesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!loadingSettings){
					int state = 0;
					if(isChecked)
						state = 1;
					new SubscriptionUpdater("actualites", state).execute();
				}
			}
		});

		// Started last so that every toggle field is assigned before onPostExecute calls
		// setChecked on them.
		new PremiumSettingsLoader().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_turf_back:
			// Going back is handled by the shared PremiumGroup instance, not by finishing this
			// activity.
			PremiumGroup.instance.goBack();
			break;
		}
	}

	/**
	 * One instance per toggle change. It posts the event name, the new state and the stored
	 * credentials, then closes its dialog.
	 */
	public class SubscriptionUpdater extends AsyncTask<Void, Void, Void> {

		public ProgressDialog loadingDialog;
		public int state;
		public String eventName;

		public SubscriptionUpdater(String eventName, int state) {
			super();
			this.state = state;
			this.eventName = eventName;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog uses the hosting parent activity as its context, not this activity.
			loadingDialog = new ProgressDialog(PremiumReglagesNotifications.this.getParent());
			loadingDialog.setMessage("Veuillez patienter...");
			// Not cancelable, so the user cannot change other toggles until this request has
			// returned.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {

			AppState appState = AppState.getInstance();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("etat", ""
					+ state));
			// state : 0 for unregister, 1 for register
			nameValuePairs.add(new NameValuePair("event",
					"" + eventName));
			// The phone id sent is appState.searchText, taken as it is.
			nameValuePairs.add(new NameValuePair("id_tel",
					"" + appState.searchText));
			nameValuePairs.add(new NameValuePair("os", "android"));

			// Credentials come from the preferences file and keys that PremiumConnexion defines.
			// The password is hashed with AppState.md5 before it is sent.
			SharedPreferences prefs = getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
			String username = prefs.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String password = AppState.md5(prefs.getString(PremiumConnexion.getPasswordPrefKey(), null));

			nameValuePairs.add(new NameValuePair("login", ""
					+ username));
			nameValuePairs.add(new NameValuePair("password", ""
					+ password));

			// The response is only printed. A JSONException is logged and the task still finishes
			// normally, so the toggle keeps its new position whatever the server answered.
			try {
				JSONObject res = TurfoAuth
						.fetchObjectWithParams("https://www.horse-tips.example/applimobile/flux-secure/push/modif-abonnement-push.php",
								nameValuePairs);
				System.out.println("res : " + res);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}

	}

	/**
	 * Reads the account's current subscriptions once, when the screen opens, and copies them onto
	 * the toggles.
	 */
	public class PremiumSettingsLoader extends AsyncTask<Void, Void, JSONObject> {

		public ProgressDialog loadingDialog;

		public PremiumSettingsLoader() {
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			loadingDialog = new ProgressDialog(PremiumReglagesNotifications.this.getParent());
			loadingDialog.setMessage("Veuillez patienter...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override
		public JSONObject doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			SharedPreferences prefs = getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
			String username = prefs.getString(PremiumConnexion.getUsernamePrefKey(), null);
			// Same credential lookup and hashing as SubscriptionUpdater, so both requests log in
			// the same way.
			String password = AppState.md5(prefs.getString(PremiumConnexion.getPasswordPrefKey(), null));

			nameValuePairs.add(new NameValuePair("login", ""
					+ username));
			nameValuePairs.add(new NameValuePair("password", ""
					+ password));

			JSONObject res = null;
			try {
				res = TurfoAuth
						.fetchObjectWithParams("https://www.horse-tips.example/applimobile/flux-secure/push/abonnement-push.php",
								nameValuePairs);
				System.out.println("res : " + res);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Null when parsing failed. onPostExecute then skips applying state but still clears
			// loadingSettings.
			return res;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			// Only a value of 1 checks a toggle; any other value leaves it as the layout set it.
			// getInt throws when a key is absent, so the keys after a missing one are not applied.
			if (result != null) {
				try {
					if (result.getInt("non_partants") == 1) {
						nonRunnersToggle.setChecked(true);
					}
					if (result.getInt("ecarts_premium") == 1) {
						premiumGapsToggle.setChecked(true);
					}
					if (result.getInt("arrivee_officielle_quinte") == 1) {
						officialQuinteArrivalToggle.setChecked(true);
					}
					if (result.getInt("arrivees_officielles") == 1) {
						officialArrivalsToggle.setChecked(true);
					}
					if (result.getInt("chute_de_cote") == 1){
						oddsDropToggle.setChecked(true);
					}
					if (result.getInt("grosse_cote") == 1){
						bigOddsToggle.setChecked(true);
					}
					if (result.getInt("actualites") == 1){
						actualitesToggle.setChecked(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Cleared after the results are applied, on success, on null and on error alike, so
			// every later user change is sent to the server.
			loadingSettings = false;
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		}

	}

}
