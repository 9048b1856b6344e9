/*
 * Lists the latest push notifications sent to the signed-in premium user. onCreate logs a screen
 * view when analytics is enabled, sets the layout and runs LoadNotificationsTask once; nothing
 * reloads the list on resume. The task posts the stored login and md5-hashed password, then
 * appends one inflated row per entry of "notifications", each showing its title, message and date
 * text.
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

public class PremiumNotificationsHisto extends Activity implements OnClickListener {
	
	/**
	 * Rows are only ever appended here; because the load runs only from onCreate, they are not
	 * duplicated.
	 */
	public LinearLayout notificationsLayout;
	
	public FirebaseAnalytics analytics;
	public float density;
	
	@Override
	public void onClick(View v) {
		// Back pops PremiumGroup's view stack, which hosts this screen.
		if(v.getId() == R.id.premium_push_histo_back_button) {
			PremiumGroup.instance.goBack();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppState appState = AppState.getInstance();
		// Set before logging, because the same label is used as both item id and item name.
		appState.premiumLabel = "Premium push histo";
		if (appState.analyticsEnabled) {
			analytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
			analytics.logEvent("screen_view", bundle);
		}
		
		this.setContentView(R.layout.premium_notifications_histo_activity);
		
		this.density = this.getResources().getDisplayMetrics().density;
		
		TextView myTitle = (TextView)this.findViewById(R.id.premium_push_notifications_histo_title);
		myTitle.setTypeface(CoursesActivity.regularTypeface);
		Button btnBack = (Button)this.findViewById(R.id.premium_push_histo_back_button);
		btnBack.setOnClickListener(this);
		
		this.notificationsLayout = (LinearLayout)this.findViewById(R.id.premium_push_notifications_histo_zone);
		
		// The only load of this screen.
		new LoadNotificationsTask().execute();
	}
	
	public class LoadNotificationsTask extends AsyncTask<Void, Void, JSONObject> {
		
		public ProgressDialog progressDialog;
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog is attached to the hosting parent activity.
			progressDialog = new ProgressDialog(PremiumNotificationsHisto.this.getParent());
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
			
			// A missing preference becomes the text "null" through the concatenation.
			listNameValuePairs.add(new NameValuePair("login", vLogin + ""));
			listNameValuePairs.add(new NameValuePair("password", vPass + ""));
			
			try {
				// On JSONException res stays null, and onPostExecute adds no rows.
				res = TurfoAuth.fetchObjectWithParams("https://www.horse-news.example/applimobile/flux-secure/push/dernieres-notifications.php", listNameValuePairs);
				System.out.println("res : "+res);
			} catch (JSONException jsone){ jsone.printStackTrace(); }
			
			return res;
		}
		
		@Override
		public void onPostExecute(JSONObject res) {
			
			try {
	            if (res != null && res.getBoolean("ok")) {
					final int notifications = res.getJSONArray("notifications").length();
	                for (int i = 0; i < notifications; i++) {
						// The array is looked up again on each pass; every lookup reads the same
						// res object.
						JSONObject tmp = res.getJSONArray("notifications").getJSONObject(i);
						
						final View notificationRow = getLayoutInflater().inflate(R.layout.notification_item, null);
						
						final TextView notifTitle = (TextView)notificationRow.findViewById(R.id.premium_push_notification_item_title);
						final String notifTitleText = tmp.getString("titre");
						notifTitle.setText(notifTitleText);
						notifTitle.setTypeface(CoursesActivity.regularTypeface);
						
						final TextView notifInfo = (TextView)notificationRow.findViewById(R.id.premium_push_notification_item_info);
						String info = tmp.getString("message");
						notifInfo.setText(info);
						notifInfo.setTypeface(CoursesActivity.regularTypeface);
						
						final TextView notifDate = (TextView)notificationRow.findViewById(R.id.premium_push_notification_item_date);
						notifDate.setText(tmp.getString("dateheure"));
						notifDate.setTypeface(CoursesActivity.regularTypeface);
						
						// Rows follow the order of the server array.
						notificationsLayout.addView(notificationRow);
						
					}
	                if(notifications==0) {
	                	// INVISIBLE hides the zone but still reserves its space in the layout.
	                	notificationsLayout.setVisibility(View.INVISIBLE);
	                }
	                else {
	                	notificationsLayout.setVisibility(View.VISIBLE);
	                }
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			
			// Dismissed on every path, because JSON errors are caught above.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}
		
	}
	
}
