/*
 * Shows the horses the signed-in premium user follows for push notifications and lets the user
 * remove any of them. onCreate clears AppState.listeChevauxPushStale, logs a screen view when
 * analytics is enabled, and starts LoadHorsesTask. onResume reruns that load only when another
 * screen has set the flag back to true. LoadHorsesTask posts the stored login and hashed password,
 * rebuilds one inflated row per entry of "chevaux", and records the count in horseCount. Each
 * row's delete button starts a RemoveHorseTask; on an "ok" reply it detaches just that row,
 * decrements horseCount and raises ficheChevalPushStale.
 */
package com.fenvavo.turfomania.premium;

import http.NameValuePair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;
import app.net.TurfoAuth;

public class PremiumNotificationsChevaux extends Activity implements OnClickListener {
	
	/**
	 * After a load with an "ok" reply, only one of horsesLayout and emptyLayout is visible; horse
	 * rows are appended after the layout's own leading children.
	 */
	public LinearLayout horsesLayout;
	public LinearLayout emptyLayout;
	
	public FirebaseAnalytics analytics;
	/**
	 * Number of horse rows on screen: set from the array length on each load and decremented on
	 * each successful removal, so the empty view can be shown without reloading.
	 */
	public int horseCount;
	
	@Override
	public void onClick(View v) {
		// Going back pops PremiumGroup's view stack, because this activity is started inside that
		// group's local activity manager.
		if(v.getId() == R.id.premium_push_back_button) {
			PremiumGroup.instance.goBack();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		horseCount = 0;
		this.setContentView(R.layout.premium_notifications_chevaux_activity);
		
		AppState appState = AppState.getInstance();
		// Cleared before the first load because onResume runs right after onCreate; a stale true
		// value would otherwise start a second, duplicate load.
		appState.listeChevauxPushStale = false;
		appState.premiumLabel = "Premium push liste chevaux";
		if (appState.analyticsEnabled) {
			analytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
			analytics.logEvent("screen_view", bundle);
		}
		
		TextView myTitle = (TextView)this.findViewById(R.id.premium_push_my_horses_title);
		myTitle.setTypeface(CoursesActivity.regularTypeface);
		Button btnBack = (Button)this.findViewById(R.id.premium_push_back_button);
		btnBack.setOnClickListener(this);
		
		horsesLayout = (LinearLayout)this.findViewById(R.id.premium_push_horses_zone);
		emptyLayout = (LinearLayout)this.findViewById(R.id.premium_push_horses_zone_empty);
		
		new LoadHorsesTask().execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppState appState = AppState.getInstance();
		// A plain return to this screen keeps the existing rows; only a flag raised elsewhere
		// forces a reload.
		if(appState.listeChevauxPushStale) {
			appState.listeChevauxPushStale = false;
			new LoadHorsesTask().execute();
		}
	}
	
	public class LoadHorsesTask extends AsyncTask<Void, Void, JSONObject> {
		
		public ProgressDialog progressDialog;
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog is built on the parent activity, the group that hosts this embedded
			// screen.
			progressDialog = new ProgressDialog(PremiumNotificationsChevaux.this.getParent());
			progressDialog.setMessage("Veuillez patienter...");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public JSONObject doInBackground(Void... params) {
			
			List<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			JSONObject res = null;
			SharedPreferences state = getSharedPreferences(PremiumConnexion.getPrefsFileName(),0);
			String vLogin = state.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String vPassword = state.getString(PremiumConnexion.getPasswordPrefKey(), null);
			// The request carries the AppState.md5 result rather than the stored password text.
			String vPass = AppState.md5(vPassword);
			
			// Appending "" turns a missing (null) preference into the text "null" instead of a
			// null value in the pair.
			listNameValuePairs.add(new NameValuePair("login", vLogin + ""));
			listNameValuePairs.add(new NameValuePair("password", vPass + ""));
			
			try {
				// Only JSONException is caught; res then stays null, and onPostExecute still
				// clears old rows but leaves visibility unchanged.
				res = TurfoAuth.fetchObjectWithParams("https://www.horse-news.example/applimobile/flux-secure/push/liste-chevaux-suivis.php", listNameValuePairs);
				System.out.println("res : "+res);
			} catch (JSONException jsone){ jsone.printStackTrace(); }
			
			return res;
		}
		
		@Override
		public void onPostExecute(JSONObject res) {
			// Remove rows added by a previous load, keeping the first three children
	        for(int i = horsesLayout.getChildCount(); i > 3; i--) {
				// The loop counts down and removes from the end. For example, with 6 children it
				// removes indices 5, 4 and 3 and stops with 3 left.
				horsesLayout.removeViewAt(i-1);
			}
			
	        try {
	            // A reply without an "ok" key makes getBoolean throw; the catch below absorbs it,
	            // so the dialog is still dismissed.
	            if (res != null && res.getBoolean("ok")) {
					final int horses = res.getJSONArray("chevaux").length();
					horseCount = horses;
	                for (int i = 0; i < horses; i++) {
						JSONObject tmp = res.getJSONArray("chevaux").getJSONObject(i);
						
						final View horseRow = getLayoutInflater().inflate(R.layout.horse_premium_item_option, null);
						
						ImageView horseStatus = (ImageView)horseRow.findViewById(R.id.horse_premium_status);
						// Kept final because the delete listener sends it back as "t_g"; only the
						// value "T" replaces the status icon, and any other value keeps the
						// layout's default.
						final String horseType = tmp.getString("t_g");
						if (horseType.equals("T")) { horseStatus.setBackgroundResource(R.drawable.circle_yellow); }
						
						final TextView horseName = (TextView)horseRow.findViewById(R.id.horse_premium_name);
						// Captured for the delete listener, which sends it as "cheval" to identify
						// the horse.
						final String horseNameText = tmp.getString("nom");
						horseName.setText(horseNameText);
						horseName.setTypeface(CoursesActivity.regularTypeface);
						
						final TextView horseInfo = (TextView)horseRow.findViewById(R.id.horse_premium_info);
						// Built from two fields; for example, sexe "H" and age "5" give "H -
						// 5ans".
						String info = tmp.getString("sexe") + " - " + tmp.getString("age") + "ans";
						horseInfo.setText(info);
						horseInfo.setTypeface(CoursesActivity.regularTypeface);
						
						final TextView horseOwner = (TextView)horseRow.findViewById(R.id.horse_premium_owner);
						String owner = "Propriétaire : " + tmp.getString("proprietaire") + " Entraineur : " + tmp.getString("entraineur");
						horseOwner.setText(owner);
						horseOwner.setTypeface(CoursesActivity.regularTypeface);
						
						final TextView horseMusique = (TextView)horseRow.findViewById(R.id.horse_premium_musique);
						horseMusique.setText(tmp.getString("musique"));
						horseMusique.setTypeface(CoursesActivity.regularTypeface);
						
						Button btnDelete = (Button)horseRow.findViewById(R.id.horse_premium_delete_horse);
						// Each listener captures its own row, name and type, so a delete affects
						// only the clicked horse, even after other rows were removed.
						btnDelete.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								new RemoveHorseTask(horseNameText,horseType,horseRow).execute();
								
							}
						});
						
						horsesLayout.addView(horseRow);
						
					}
	                // Visibility is decided only on an "ok" reply; zero horses swaps in
	                // emptyLayout.
	                if(horses==0) {
	                	horsesLayout.setVisibility(View.GONE);
	                	emptyLayout.setVisibility(View.VISIBLE);
	                }
	                else {
	                	horsesLayout.setVisibility(View.VISIBLE);
	                	emptyLayout.setVisibility(View.GONE);
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			
			// Reached on every path, because JSON errors are caught above.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
		}
		
	}
	
	public class RemoveHorseTask extends AsyncTask<Void, Void, JSONObject> {
		
		public ProgressDialog progressDialog;
		
		public String horseName;
		public String horseType;
		public View horseRow;
		
		/**
		 * The row is kept so that onPostExecute can detach exactly this view on success.
		 */
		public RemoveHorseTask(String horseName, String horseType, View horseRow) {
			this.horseName = horseName;
			this.horseType = horseType;
			this.horseRow = horseRow;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PremiumNotificationsChevaux.this.getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public JSONObject doInBackground(Void... params) {
			
			List<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			JSONObject res = null;
			SharedPreferences state = getSharedPreferences(PremiumConnexion.getPrefsFileName(),0);
			String vLogin = state.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String vPassword = state.getString(PremiumConnexion.getPasswordPrefKey(), null);
			String vPass = AppState.md5(vPassword);
			
			listNameValuePairs.add(new NameValuePair("login", vLogin + ""));
			listNameValuePairs.add(new NameValuePair("password", vPass + ""));
			// Same credentials as the load, plus the horse's name and type that identify which
			// follow to delete.
			listNameValuePairs.add(new NameValuePair("cheval", this.horseName + ""));
			listNameValuePairs.add(new NameValuePair("t_g", this.horseType + ""));
			
			try {
				res = TurfoAuth.fetchObjectWithParams("https://www.horse-news.example/applimobile/flux-secure/push/remove-push-cheval.php", listNameValuePairs);
				System.out.println("res : "+res);
			} catch (JSONException jsone){ jsone.printStackTrace(); }
			
			return res;
		}
		
		@Override
		public void onPostExecute(JSONObject res) {
	        try {
	            // On a failed or null reply the row and horseCount stay as they were.
	            if (res != null && res.getBoolean("ok")) {
	            	// REMOVE THE VIEW
					((LinearLayout)horseRow.getParent()).removeView(horseRow);
					// Tracks the remaining rows. For example, 2 rows drop to 1 after one delete; a
					// second delete reaches 0 and switches to the empty view.
					horseCount--;
					AppState appState = AppState.getInstance();
					// Raised for another screen to notice; this activity only sets it.
					appState.ficheChevalPushStale = true;
					if(horseCount==0) {
	                	horsesLayout.setVisibility(View.GONE);
	                	emptyLayout.setVisibility(View.VISIBLE);
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
		}
		
	}
	
}
