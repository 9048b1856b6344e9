/*
 * Shows a member's credit count, contact details and upcoming race buttons on an account screen
 * that sits inside a tab activity group. Each onResume starts AccountTask when AppState holds a
 * profile. Its background step posts the stored member id, email and password to the server, then
 * writes the credit count into appState.scrollY and the race list into appState.tmUpcomingRaces.
 * Its UI-thread step redraws both through refreshCredits and refreshRaces. A race button swaps the
 * first tab to that race's runners page, and the logout button clears saved credentials, resets
 * the premium stack and drops the profile.
 */
package com.fenvavo.turfomania.turfmachine;

import http.NameValuePair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import app.net.TurfoAuth;
import app.net.AppState;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.fenvavo.turfomania.premium.PremiumConnexion;
import com.fenvavo.turfomania.premium.PremiumGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TurfMachineCompte extends Activity implements OnClickListener {

	// Texts
	public TextView creditText;
	public TextView emailText;
	public TextView mobileText;
	public LinearLayout racesLayout;

	// Tabs
	public TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Global state singleton
		AppState appState = AppState.getInstance();

		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.turfmachinecompte);

		// Pointers and members
		creditText = (TextView) findViewById(R.id.creditsView);
		emailText = (TextView) findViewById(R.id.emailView);
		mobileText = (TextView) findViewById(R.id.mobileView);
		racesLayout = (LinearLayout) findViewById(R.id.racesLayout);

		// Buttons
		Button logoutButton = (Button) findViewById(R.id.btn_connexion);
		logoutButton.setOnClickListener(this);

		// Buy a pack
		Button buyPackButton = (Button) findViewById(R.id.btn_buytmpack);
		buyPackButton.setOnClickListener(this);

		try {
			// If the "email" key is missing, the exception is thrown before "mobile" is read, so
			// both fields stay unset; the exception is only logged.
			emailText.setText(appState.profile.getString("email"));
			mobileText.setText(appState.profile.getString("mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Tab bar
		tabHost = ((AndroidBottomTabActivity) this.getParent().getParent()).getTabHost();
	}

	/**
	 * Static wrappers that AccountTask.showResult calls with the outer instance.
	 */
	public static void refreshCredits(TurfMachineCompte compte) {
		compte.showCreditCount();
	}

	public static void refreshRaces(TurfMachineCompte compte) {
		compte.showUpcomingRaces();
	}

	public final void showCreditCount() {
		// Global state singleton
		AppState appState = AppState.getInstance();

		// The credit count is read from appState.scrollY, which AccountTask or the login step
		// fills; 0 and 1 take the singular "crédit", so 5 gives "Vous disposez de 5 crédits".
		if (appState.scrollY == 0) {
			this.creditText.setText("Vous disposez de 0 crédit");
		}
		else if (appState.scrollY == 1) {
			this.creditText.setText("Vous disposez de 1 crédit");
		}
		else {
			this.creditText.setText("Vous disposez de " + appState.scrollY + " crédits");
		}
	}

	public final void showUpcomingRaces() {
		// Clearing first keeps repeated refreshes, one per onResume, from stacking duplicate
		// buttons.
		this.racesLayout.removeAllViews();

		// Global state singleton
		AppState appState = AppState.getInstance();

		// Layout de bouton
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// One LayoutParams object is shared by every race button.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginDip = 0;
		int margin = (int)(marginDip * scale);
		int margin_lat = (int)(10 * scale);
		buttonParams.setMargins(margin_lat, margin, margin_lat, margin_lat);

		// A null list, as before the first account load, gives zero passes through the loop.
		int histLen = appState.tmUpcomingRaces == null ? 0 : appState.tmUpcomingRaces.length();
		// These are declared outside the loop, so if a JSON read throws, the later keys of that
		// entry keep the previous entry's values ("" for the first entry).
		String re = "", co = "", dateHeure = "", heureAff = "", idCourse = "";

		for (int i = 0; i < histLen; i++) {
			try {
				re = appState.tmUpcomingRaces.getJSONObject(i).getString("num_r");
				co = appState.tmUpcomingRaces.getJSONObject(i).getString("num_c");
				dateHeure = appState.tmUpcomingRaces.getJSONObject(i).getString("date_heure");
				appState.tmUpcomingRaces.getJSONObject(i).getString("heure");
				heureAff = appState.tmUpcomingRaces.getJSONObject(i).getString("heure_aff");
				idCourse = appState.tmUpcomingRaces.getJSONObject(i).getString("idcourse");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Vérifier que la course est a venir
			SimpleDateFormat sdfCourseFrance = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE);
			Calendar calFrance = Calendar.getInstance();
			Date todayFrance = calFrance.getTime(); //Heure courante

			Date dateCourseFrance = null;
			try {
				// An empty or malformed date_heure throws here and leaves the date null, so that
				// race gets no button.
				dateCourseFrance = sdfCourseFrance.parse(dateHeure);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Only races strictly after the current moment are listed; a race starting now or
			// earlier is skipped.
			if (dateCourseFrance != null && todayFrance.before(dateCourseFrance)) {
				// Add button
				Button btn = new Button(this);
				// With num_r "3", num_c "5" and heure_aff "14h10", the label reads "R3C5 à 14h10 -
				// TURF MACHINE >".
				btn.setText("R" + re + "C" + co + " à " + heureAff + " - TURF MACHINE >");
				btn.setLayoutParams(buttonParams);
				btn.setBackgroundResource(R.drawable.button_condition);
				btn.setTextColor(Color.parseColor("#FFFFFF"));
				// The race id is stored in the tag so the click handler reads it from the clicked
				// view rather than from the loop variable, which changes on each pass.
				btn.setTag(idCourse);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mettre la variable globale de jour
						AppState.getInstance().selectedDate = "aujourdhui";

						// Mettre le drapeau pour le jour
						CoursesActivity.setSelectedDay("aujourdhui");

						// Créer l'intent
						Intent intent = new Intent(getApplicationContext(), CoursePartantsActivity.class);
						intent.putExtra("idcourse", v.getTag().toString());

						// Indiquer qu'on a changé d'onglet
						intent.putExtra("demande_onglet_pronos", true);

						// Remove the third and second tab if present;
						if (FirstGroup.history.size() == 3) {
							FirstGroup.history.remove(2);
							FirstGroup.history.remove(1);
							FirstGroup.historyIds.remove(2);
							FirstGroup.historyIds.remove(1);
						}
						else if (FirstGroup.history.size() == 2) {
							FirstGroup.history.remove(1);
							FirstGroup.historyIds.remove(1);
						}

						// Mettre le focus sur le primier tab
						tabHost.setCurrentTab(0);

						// The fixed id "lescourses_tm" with FLAG_ACTIVITY_CLEAR_TOP reuses that
						// embedded activity slot, and replaceView shows its window under the same
						// tag.
						Window window = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses_tm", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						View view = window.getDecorView();

						FirstGroup.instance.replaceView(view, "lescourses_tm");
					}
				});

				// Add to the layout
				racesLayout.addView(btn);
			}
		}
	}

	// -----------------------------------------------------------------
	// Handle buttons and actions
	// -----------------------------------------------------------------

	public class AccountTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Created on the UI thread in onPreExecute and dismissed in showResult.
		 */
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Connexion...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(Void... arg0) {
			// Runs off the UI thread; loadAccount writes AppState fields that onPostExecute then
			// reads on the UI thread.
			return loadAccount();
		}

		@Override
		public void onPostExecute(Boolean result) {
			showResult(result);
		}

		public Boolean loadAccount() {
			// Global state singleton
			AppState appState = AppState.getInstance();

 			// Do the request
			String login = "";
			String password = "";
			String mobile = "";
			try {
				// The profile's "email" value goes into the local named mobile and is sent as the
				// email parameter; a missing key stops the remaining reads, and the "" defaults
				// are still sent.
				login = appState.profile.getString("idmbr");
				mobile = appState.profile.getString("email");
				password = appState.profile.getString("password");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("idmbr", login + ""));
			params.add(new NameValuePair("password", password + ""));
			params.add(new NameValuePair("email", mobile + ""));
			try {
				JSONObject resultJSON = TurfoAuth.fetchObjectWithParams("https://www.horse-tips.example/applimobile/flux-secure/turfmachine/compte.php", params);
				// On a null response AppState is left untouched, so showResult redraws the
				// previous credits and races.
				if (resultJSON == null) {
					return false;
				}

				// Enregistrer le nombre de credits
				appState.scrollY = resultJSON.getInt("nb_credits");

				// Enregistrer l'historique
				appState.tmUpcomingRaces = resultJSON.getJSONArray("prochaines_tm");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// showResult does not act on this value; it redraws in every case.
			return false;
		}

		/**
		 * Redraws from whatever AppState holds, whether or not the request succeeded.
		 */
		public void showResult(Boolean result) {
			// Refresh UI
			refreshCredits(TurfMachineCompte.this);

			// Refresh UI
			refreshRaces(TurfMachineCompte.this);

			// The dialog is dismissed only if it is still showing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {

		// Acheter un pack
		case R.id.btn_buytmpack: {
			// Opens the pack purchase page in an external browser through ACTION_VIEW.
			Uri url = Uri.parse("https://m.horse-tips.example/membres/choix-pack.php");
			startActivity(new Intent(Intent.ACTION_VIEW, url));
			break;
		}

		// Déconnecter
		case R.id.btn_connexion: {
			// Clears the saved username and password in the PremiumConnexion preferences file and
			// sets "membrePremium" to "0"; commit writes the change synchronously.
			SharedPreferences preferences = this.getSharedPreferences(PremiumConnexion.getPrefsFileName(),Context.MODE_PRIVATE);
			preferences.edit().putString(PremiumConnexion.getUsernamePrefKey(), null).putString(PremiumConnexion.getPasswordPrefKey(), null).putString("membrePremium","0").commit();

			// Global state singleton
			AppState appState = AppState.getInstance();

			// Clean all premium views
			if (PremiumGroup.viewStack != null) {
				if (PremiumGroup.viewStack.size() == 4) {
					PremiumGroup.viewStack.remove(3);
					PremiumGroup.viewStack.remove(2);
					PremiumGroup.viewStack.remove(1);
					PremiumGroup.titleStack.remove(3);
					PremiumGroup.titleStack.remove(2);
					PremiumGroup.titleStack.remove(1);
				}
				else if (PremiumGroup.viewStack.size() == 3) {
					PremiumGroup.viewStack.remove(2);
					PremiumGroup.viewStack.remove(1);
					PremiumGroup.titleStack.remove(2);
					PremiumGroup.titleStack.remove(1);
				}
				else if (PremiumGroup.viewStack.size() == 2) {
					PremiumGroup.viewStack.remove(1);
					PremiumGroup.titleStack.remove(1);
				}

				Intent prem = new Intent(getApplicationContext(), PremiumConnexion.class);
				Window window = PremiumGroup.instance.getLocalActivityManager().startActivity("PremiumConnexion", prem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();
				PremiumGroup.instance.pushView(view, "PremiumConnexion");
			}

			// Remove profile
			appState.profile = null;

			// Back to main
			TurfMachineGroup.instance.removeBelowTop();

			break;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Global state singleton
		AppState appState = AppState.getInstance();

		// Call the server
		if (appState.profile != null) {
			AccountTask accountTask = new AccountTask();
			accountTask.execute();
		}
	}
}
