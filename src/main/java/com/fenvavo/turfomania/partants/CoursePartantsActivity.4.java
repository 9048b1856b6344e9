package com.fenvavo.turfomania.partants;

import app.turf.ui.CartoucheFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import ads.AdSizes;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.courses.ui2.CourseListAdapter;
import app.net.AppState;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePartantsActivity extends FragmentActivity implements View.OnClickListener, CartoucheFragment.CartoucheClickListener {

	public static ListView partantsList;
	public AppState appData;
	public JSONObject courseJson;
	public ProgressDialog progressDialog;
	public RelativeLayout pmuwebSection;
	public ImageView logoImage;
	public Button actionButton;
	public Button buttonTab1;
	public Button buttonTab2;
	public Button buttonTab3;
	public RelativeLayout contentLayout;
	public TextView infoText;
	public ScrollView rapportsScroll;
	public CourseListAdapter adapter;
	public float density;
	public static Context appContext;
	public FrameLayout demainFrame;

	public class RapportsLoadTask extends AsyncTask<Void, Void, RelativeLayout> {
		public AdView adView;
		public boolean adsEnabled;
		@Override
		public void onPreExecute() {
			// The dialog is shown only when adsEnabled, matching the adsEnabled guard on dismiss
			// in showRapports.
			if(adsEnabled) {
				if (progressDialog.isShowing()) {
					progressDialog.hide();
				}
				progressDialog.show();
			}
			super.onPreExecute();
		}
		@Override
		public RelativeLayout doInBackground(Void... params) {
			return buildLayout(params);
		}

		@Override
		public void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		public void onPostExecute(RelativeLayout result) {
			showRapports(result);
		}
		
		public void showRapports(final RelativeLayout result) {
			Bundle bundle;
			bundle = new Bundle();
			logEvent("rapports");
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdLoaded() {
					// the banner gets a fixed height of 50dp once loaded
					ViewGroup.LayoutParams params = getAdView(RapportsLoadTask.this).getLayoutParams();
					// For example, a density of 2.0 gives a height of 100 px.
					params.height= (int) (getOuterActivity().density*50);
					getAdView(RapportsLoadTask.this).setLayoutParams(params);
				}

				@Override
				public void onAdOpened() {
				}
			});
			// An ad request is made only when appData.hasError is true. Otherwise the listener is
			// set but nothing loads.
			if(appData.hasError) {
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				adView.setAdSize(AdSizes.BANNER);
				adView.loadAd(adRequestBuilder.build());
			}
			// Only tab 1 is null-checked. Tabs 2 and 3 are expected to be set whenever tab 1 is.
			if(buttonTab1!=null) {
				buttonTab1.setSelected(true);
				buttonTab2.setSelected(false);
				buttonTab3.setSelected(false);
			}
			// A ScrollView takes a single child, so the old report must be removed before the new
			// one is added.
			rapportsScroll.removeAllViews();
			rapportsScroll.addView(result);
			if(adsEnabled) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			appData.partantsLabel = "Rapports";
            if (appData.isLoading) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Rapports");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
                getAnalytics(CoursePartantsActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
			super.onPostExecute(result);
		}

		final CoursePartantsActivity getOuterActivity() {
			return CoursePartantsActivity.this;
		}
		
	}
	public class AdTask extends AsyncTask<Void, Void, Void> {

		public AdView adView;
		public boolean showDialog;
		public AdTask(boolean showDialog) {
			this.showDialog = showDialog;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		public static AdView getAdView(AdTask task) {
			return task.adView;
		}
	}

	public class LoadPartantsTask extends AsyncTask<Void, Void, Void> {

		public boolean showDialog;

		public LoadPartantsTask(boolean showDialog) {
			this.showDialog = showDialog;
		}

		@Override
		public void onPreExecute() {
			if(showDialog) {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Void... params) {
			return loadPartants(params);
		}
		public Void loadPartants(Void... unused) {
			ArrayList<JSONObject> listPartants;
			listPartants = new ArrayList<JSONObject>();
			try {
				adapter = new CourseListAdapter(appContext);
				// partants are read from the course info, else the results, else the conditions
				if (appData.courseInfo.has(getCourseKey())) {
					for (int i = 0; i < appData.courseInfo.getJSONArray(getCourseKey()).length(); i++) {
						JSONObject partantJson = appData.courseInfo.getJSONArray(getCourseKey()).getJSONObject(i);
						listPartants.add(partantJson);
					}
				} else {
					if (appData.resultsInfo.has(getCourseKey())) {
						for (int i = 0; i < appData.resultsInfo.getJSONArray(getCourseKey()).length(); i++) {
							JSONObject partantJson = appData.resultsInfo.getJSONArray(getCourseKey()).getJSONObject(i);
							listPartants.add(partantJson);
						}
					} else {
						// No key in any of the three sources makes getJSONArray throw here. The
						// catch then leaves the adapter empty, because it was replaced before the
						// lookups.
						for (int i = 0; i < appData.conditionsInfo.getJSONArray(getCourseKey()).length(); i++) {
							JSONObject partantJson = appData.conditionsInfo.getJSONArray(getCourseKey()).getJSONObject(i);
							listPartants.add(partantJson);
						}
					}
				}
				// The course entry is added both before and after the partants, so the list starts
				// and ends with it.
				adapter.addItem(courseJson);
				for (JSONObject partantJSON : listPartants) {
					adapter.addItem(partantJSON);
					// A missing "cote" throws and stops the loop. Later partants and the closing
					// course entry are then left out. Partants quoted "NP" get no jersey load.
					if(!partantJSON.getString("cote").equals("NP")){
						loadJersey(partantJSON);
					}
				}



				adapter.addItem(courseJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Void... unused) {
			super.onProgressUpdate(unused);
		}

		@Override
		public void onPostExecute(Void result) {
			showPartants(result);
		}

		public void showPartants(Void result) {
			super.onPostExecute(result);
			Bundle bundle;
			bundle = new Bundle();
			logEvent("affichePartants");
			try {
				// The adapter is filled in doInBackground and attached here on the main thread.
				partantsList.setAdapter(adapter);
				partantsList.setFadingEdgeLength(0);
				partantsList.setDividerHeight(0);
				partantsList.setCacheColorHint(0);
				if(showDialog) {
					// The dialog stays up when the course has "arrivee" = "oui". A missing
					// "arrivee" throws, which also skips the label and the analytics below.
					if (!courseJson.getString("arrivee").equals("oui")) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
				appData.partantsLabel = "Partants";
                // The screen view is logged only while appData.isLoading is true. ITEM_NAME reads
                // the label that was just set.
                if (appData.isLoading) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Partants");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
                    getAnalytics(CoursePartantsActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
