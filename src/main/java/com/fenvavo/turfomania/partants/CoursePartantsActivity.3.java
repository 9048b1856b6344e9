package com.fenvavo.turfomania.partants;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.turf.ui.CartoucheFragment;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.google.android.gms.ads.AdView;
import http.NameValuePair;
import app.net.AppState;
import app.net.TurfoAuth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePartantsActivity extends FragmentActivity implements OnClickListener, CartoucheFragment.CartoucheClickListener {

	/**
	 * Course keys in navigation order, read as Strings. The last one is the final race.
	 */
	public static ArrayList courseIds;
	public static String lastCourseId;
	public AppState appData;
	public View headerView;
	public ImageView logoImage;
	public TextView infoText;
	public ImageView iconImage;
	public ImageView arrowImage;
	public Button buttonTab1;
	public Button buttonTab2;
	public Button buttonTab3;
	public RelativeLayout zeturfSection;
	public RelativeLayout hierCourses;
	public RelativeLayout pmuwebSection;
	public RelativeLayout contentLayout;
	public JSONObject courseJson;
	public JSONObject detailsJson;
	public FrameLayout frameLayout;

	/**
	 * Builds the results ("rapports") screen for the current race from the rapports.php response.
	 * The whole view tree is made in doInBackground and returned, and it is also stored in
	 * contentLayout and the other activity fields set here.
	 */
	public class RapportsLoadTask extends AsyncTask<Void, Void, RelativeLayout>
	{
		public AdView adView;
		public boolean loaded;

		/**
		 * Fetches resultDetails, then builds the ad slot, the race header with previous and next
		 * arrows, the winner block with its ranking, and the PMU, PMU web and Zeturf tables.
		 * courseJson must be set before the task runs.
		 */
		@Override 
		public RelativeLayout doInBackground(Void ... voids) {

			List<NameValuePair> paramsResults = new ArrayList<NameValuePair>();
			paramsResults.add(new NameValuePair("idcourse", CoursePartantsActivity.getCourseKey()+""));

			try {
				// On JSONException resultDetails keeps whatever it held before, so everything
				// below reads the previous response.
				appData.resultDetails = TurfoAuth.fetchObjectWithParams("https://www.racing-app.example/applimobile/flux-secure/rapports.php", paramsResults);
			} catch (JSONException e) {
				e.printStackTrace();
			}


			final float scale = getApplicationContext().getResources().getDisplayMetrics().density;

			// Precondition: courseIds is non-empty and holds Strings. Its last entry marks the
			// final race, for which the next arrow is not shown.
			lastCourseId = (String) courseIds.get(courseIds.size()-1);


			contentLayout = new RelativeLayout(getApplicationContext());
			LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setPadding(0,(int) (5 * scale), 0, (int) (5 * scale));


			LinearLayout Google_Ad;


			Google_Ad = new LinearLayout(getApplicationContext());
			Google_Ad.setOrientation(LinearLayout.VERTICAL);
			// The id lets backNavBar anchor BELOW this ad slot.
			Google_Ad.setId(R.id.Google_Ad);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			params.gravity = Gravity.CENTER;
			Google_Ad.setLayoutParams(params);

			adView = new AdView(getApplicationContext());
			adView.setAdUnitId(getString(R.string.admob_anchor_rapports));

			Google_Ad.addView(adView);


			RelativeLayout backNavBar = new RelativeLayout(getApplicationContext());
			LayoutParams params_RelativeLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_RelativeLayout.addRule(RelativeLayout.BELOW,Google_Ad.getId());
			params_RelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			params_RelativeLayout.setMargins(0, (int) (5 * scale), 0, (int) (10 * scale));
			backNavBar.setLayoutParams(params_RelativeLayout);
			backNavBar.setBackgroundResource(R.drawable.background_menu_top_bottom);
			backNavBar.setId(R.id.backNavBar);


			ImageView navPrevious;


			navPrevious = new ImageView(getApplicationContext());
			navPrevious.setImageResource(R.drawable.navigation_left);
			LayoutParams params_previous = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_previous.setMargins((int) (3 * scale), 0, 0, 0);
			params_previous.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params_previous.addRule(RelativeLayout.CENTER_IN_PARENT);
			navPrevious.setLayoutParams(params_previous);
			navPrevious.setId(R.id.back_nav);



			ImageView navBottom;

			navBottom = new ImageView(getApplicationContext());
			navBottom.setImageResource(R.drawable.navigation_right);
			LayoutParams params_next = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_next.setMargins(0, 0, (int) (3 * scale), 0);
			params_next.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params_next.addRule(RelativeLayout.CENTER_IN_PARENT);
			navBottom.setLayoutParams(params_next);
			navBottom.setId(R.id.bottom_nav);



			TextView labelPrix = new TextView(getApplicationContext());
			
			try {
				labelPrix.setText(courseJson.getString("prix"));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			LayoutParams params_prix = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_prix.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params_prix.setMargins((int)(25 * scale), (int)(5 * scale), (int)(25 * scale), 0);
			labelPrix.setLayoutParams(params_prix);
			labelPrix.setId(R.id.labelPrix);
			labelPrix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			labelPrix.setTextColor(Color.WHITE);
			labelPrix.setTypeface(CoursesActivity.boldTypeface);


			TextView labelHippodrome = new TextView(getApplicationContext());
			
			
			try {
				labelHippodrome.setText(courseJson.getString("nomHippo"));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			LayoutParams params_hippodrome = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_hippodrome.addRule(RelativeLayout.BELOW,labelPrix.getId());
			params_hippodrome.setMargins((int)(25 * scale), 0, (int)(25 * scale), 0);
			labelHippodrome.setLayoutParams(params_hippodrome);
			labelHippodrome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			labelHippodrome.setTextColor(Color.WHITE);
			labelHippodrome.setId(R.id.labelHippodrome);
			labelHippodrome.setTypeface(CoursesActivity.regularTypeface);


			TextView labelEmptyhour = new TextView(getApplicationContext());

			// An empty 5 dp strip under the hippodrome name. It gives backNavBar, which wraps its
			// content, its bottom spacing.
			LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (5 * scale));
			params3.addRule(RelativeLayout.BELOW,labelHippodrome.getId());
			labelEmptyhour.setLayoutParams(params3);
			labelEmptyhour.setTypeface(CoursesActivity.regularTypeface);




			// The previous arrow is added only when the race's row index is above 0. If "row" is
			// missing, the arrow is left out.
			try {
				if (courseJson.getInt("row") > 0) {
					backNavBar.addView(navPrevious);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Compared with equals on the key string, so courseIds must store keys in the same
			// form getCourseKey returns.
			if (!CoursePartantsActivity.getCourseKey().equals(lastCourseId)) {
				backNavBar.addView(navBottom);
			}

			// Listeners are set even on an arrow that was not added; a detached arrow can never be
			// tapped.
			navPrevious.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showPreviousRace("rapports");
				}
			});

			navBottom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showNextRace("rapports");
				}
			});

			contentLayout.addView(Google_Ad);
			backNavBar.addView(labelPrix);
			backNavBar.addView(labelHippodrome);
			backNavBar.addView(labelEmptyhour);
			contentLayout.addView(backNavBar);

			String titreCourse = "";
			String imageBackground = "";
			JSONArray classement = null;

			try {
				titreCourse = appData.resultDetails.getString("nomCourse");
				imageBackground = appData.resultDetails.getString("vignette2");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				classement = appData.resultDetails.getJSONArray("classement");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String winner = "";
			String jockey = "";

			// With an empty classement the winner line shows placeholder text in grey, jockey and
			// characteristics stay blank, the ribbon uses silk_corner_0, and no ranking list is
			// built.
			if (classement.length() > 0) {			
				try {
					winner = classement.getJSONObject(0).getString("nomCheval");
					jockey = classement.getJSONObject(0).getString("jockey");
					Integer.parseInt(classement.getJSONObject(0).getString("idcheval"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				winner = "en attente des résultats";
			}

			RelativeLayout resultsDetails;

			resultsDetails = new RelativeLayout(getApplicationContext());
			// A fixed 195 dp block. pictureHolder (169 x 187 dp) sits at its right, and
			// pictureImage fills the space to its left.
			LayoutParams params_details = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(195 * scale));
			params_details.setMargins(0, (int) (5 * scale), 0, 0);
			params_details.addRule(RelativeLayout.BELOW,backNavBar.getId());
			resultsDetails.setLayoutParams(params_details);
			resultsDetails.setBackgroundColor(Color.TRANSPARENT);
			resultsDetails.setId(R.id.resultsDetails);




			RelativeLayout backgroundImage;


			backgroundImage = new RelativeLayout(getApplicationContext());
			LayoutParams params_background = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params_background.setMargins((int) (5 * scale), (int) (3 * scale), (int) (5 * scale), (int) (5 * scale));
			backgroundImage.setLayoutParams(params_background);
			backgroundImage.setPadding((int)(5 * scale), 0, (int)(5 * scale), (int)(5 * scale));
			backgroundImage.setBackgroundColor(getResources().getColor(R.color.main_color_grey));




			RelativeLayout pictureHolder;


			pictureHolder = new RelativeLayout(getApplicationContext());
			LayoutParams params_picture_holder = new LayoutParams((int) (169 * scale), (int) (187 * scale));
			params_picture_holder.setMargins(0, 0, (int) (10 * scale), 0);
			params_picture_holder.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pictureHolder.setLayoutParams(params_picture_holder);
			pictureHolder.setId(R.id.picture_holder);


			RelativeLayout pictureImage;


			pictureImage = new RelativeLayout(getApplicationContext());
			LayoutParams params_picture_image = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params_picture_image.addRule(RelativeLayout.LEFT_OF,pictureHolder.getId());
			params_picture_image.setMargins((int) (10 * scale), (int) (5 * scale), (int) (5 * scale), (int) (9 * scale));
			pictureImage.setLayoutParams(params_picture_image);
			pictureImage.setBackgroundResource(R.drawable.background_height_rounded_corners);





			ImageView ribbon;

			ribbon = new ImageView(getApplicationContext());

			if (classement.length() > 0) {
				ribbon.setImageResource(R.drawable.silk_corner_1);	
			}
			else {
				ribbon.setImageResource(R.drawable.silk_corner_0);
			}
			LinearLayout.LayoutParams params_ribbon = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ribbon.setLayoutParams(params_ribbon);

			ImageView picture;
			
			
			picture = new ImageView(getApplicationContext());
			
			picture.setId(R.id.picture);


			iconImage = new ImageView(getApplicationContext());

			// set when the winner's silk replaces the race photo
			boolean displayDrawableResultText = false;
			// set when a race photo is shown and can be opened full size
			boolean displayPhoto = false;

			if (classement.length() > 0) {
				// Lets this thread do network and disk access without StrictMode reporting it,
				// because the bitmaps below are downloaded synchronously. The policy stays on this
				// thread afterwards.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

				if (!imageBackground.equals("")) {
					// The thumbnail comes from vignette2. The same URL is downloaded again for the
					// full-size overlay.
					picture.setImageBitmap(AppState.downloadBitmap(imageBackground));
					LayoutParams params6 = new LayoutParams((int) (150 * scale), (int) (80 * scale));
					params6.setMargins((int) (5 * scale), (int) (3 * scale), (int) (5 * scale), 0);
					picture.setLayoutParams(params6);
					picture.setScaleType(ScaleType.FIT_START);
					// iconImage is a 20 x 18 dp icon pinned to the picture's top-left through its
					// id. Outside this branch it is added as an empty view with default params.
					RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams((int) (20 * scale), (int) (18 * scale));
					params7.addRule(RelativeLayout.ALIGN_LEFT,picture.getId());
					params7.addRule(RelativeLayout.ALIGN_TOP,picture.getId());
					params7.setMargins((int) (5 * scale), (int) (5 * scale), 0, 0);
					iconImage.setLayoutParams(params7);
					iconImage.setImageResource(R.drawable.photo_picto_1);

					picture.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							layoutHeader();
						}
					});
					displayPhoto = true;
				} else {
					// Without vignette2, the winner's silk (casaque) is shown as a 40 dp square,
					// and only when its URL is non-empty. Otherwise picture gets no image and no
					// layout params here.
					try {
						if (classement.getJSONObject(0).getString("nomCheval") != null && !classement.getJSONObject(0).getString("casaque").equals("")) {
							picture.setImageBitmap(AppState.downloadBitmap(classement.getJSONObject(0).getString("casaque")));
							LayoutParams params6 = new LayoutParams((int) (40 * scale), (int) (40 * scale));
							params6.setMargins((int) (5 * scale), (int) (3 * scale), (int) (5 * scale), 0);
							picture.setLayoutParams(params6);
							picture.setScaleType(ScaleType.FIT_XY);
							displayDrawableResultText = true;
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}
			}
			else {
				picture.setScaleType(ScaleType.FIT_XY);
				picture.setImageResource(R.drawable.silk_transparent);
				LayoutParams params6 = new LayoutParams((int) (150 * scale), (int) (80 * scale));
				params6.setMargins((int) (5 * scale), (int) (3 * scale), (int) (5 * scale), 0);
				picture.setLayoutParams(params6);
			}



			TextView winnerHippodrome = new TextView(getApplicationContext());
			LayoutParams params_winner_hippodrome = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_winner_hippodrome.setMargins((int)(5 * scale), (int)(2 * scale), 0, (int)(5 * scale));
			params_winner_hippodrome.addRule(RelativeLayout.BELOW,picture.getId());
			winnerHippodrome.setLayoutParams(params_winner_hippodrome);
			try {
				winnerHippodrome.setText(courseJson.getString("hippo"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			winnerHippodrome.setId(R.id.winner_hippodrome);
			winnerHippodrome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			winnerHippodrome.setTextColor(Color.WHITE);
			// INVISIBLE rather than GONE keeps the line's height, so winnerText, which sits BELOW
			// it, does not move up.
			if (displayDrawableResultText) {
				winnerHippodrome.setVisibility(View.INVISIBLE);
			}
			winnerHippodrome.setTypeface(CoursesActivity.regularTypeface);



			TextView winnerText = new TextView(getApplicationContext());
			LayoutParams params_winner_text = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_winner_text.addRule(RelativeLayout.BELOW,winnerHippodrome.getId());
			params_winner_text.setMargins((int)(5 * scale), 0, 0, 0);
			winnerText.setLayoutParams(params_winner_text);
			winnerText.setText("Lauréat :");
			winnerText.setId(R.id.winner_text);
			winnerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			winnerText.setTextColor(Color.WHITE);
			winnerText.setTypeface(CoursesActivity.regularTypeface);


			TextView winnerName = new TextView(getApplicationContext());
			LayoutParams params_winner_name = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_winner_name.addRule(RelativeLayout.BELOW,winnerText.getId());
			// The -3 dp top margin pulls the name up against the "Lauréat :" label; the jockey
			// line below does the same.
			params_winner_name.setMargins((int)(5 * scale), (int)(-3 * scale), 0, 0);
			winnerName.setLayoutParams(params_winner_name);
			winnerName.setText(winner);
			winnerName.setId(R.id.winner_name);
			winnerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			if (classement.length() > 0) {
				winnerName.setTextColor(getResources().getColor(R.color.main_color_result));
			}
			else {
				winnerName.setTextColor(getResources().getColor(R.color.gray_pipe));
			}
			winnerName.setTypeface(CoursesActivity.regularTypeface);


			TextView winnerJockey = new TextView(getApplicationContext());
			LayoutParams params_winner_jockey = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_winner_jockey.addRule(RelativeLayout.BELOW,winnerName.getId());
			params_winner_jockey.setMargins((int)(5 * scale), (int)(-3 * scale), 0, 0);
			winnerJockey.setLayoutParams(params_winner_jockey);
			if (classement.length() > 0) {
				winnerJockey.setText(jockey);
			}
			winnerJockey.setId(R.id.winner_jockey);
			winnerJockey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			winnerJockey.setTextColor(Color.LTGRAY);
			winnerJockey.setTypeface(CoursesActivity.secondaryTypeface);
			

			TextView winnerCaracteristique = new TextView(getApplicationContext());
			LayoutParams params_winner_caracteristique = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_winner_caracteristique.addRule(RelativeLayout.BELOW,winnerJockey.getId());
			params_winner_caracteristique.setMargins((int)(5 * scale), (int)(5 * scale), 0, 0);
			winnerCaracteristique.setLayoutParams(params_winner_caracteristique);
			winnerCaracteristique.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			winnerCaracteristique.setTextColor(Color.WHITE);
			if (classement.length() > 0) {
				try {
					winnerCaracteristique.setText(courseJson.getString("caracteristiques"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			winnerCaracteristique.setMaxLines(3);
			winnerCaracteristique.setTypeface(CoursesActivity.regularTypeface);

			contentLayout.addView(resultsDetails);
			resultsDetails.addView(backgroundImage);
			resultsDetails.addView(pictureImage);
			resultsDetails.addView(pictureHolder);
			pictureHolder.addView(ribbon);
			pictureImage.addView(picture);
			pictureImage.addView(iconImage);
			pictureImage.addView(winnerHippodrome);
			pictureImage.addView(winnerText);
			pictureImage.addView(winnerName);
			pictureImage.addView(winnerJockey);
			pictureImage.addView(winnerCaracteristique);

			TextView winnerInfo = new TextView(getApplicationContext());
			winnerInfo.setTypeface(CoursesActivity.regularTypeface);
			if (classement.length() > 0) {
				LayoutParams params_winner_info = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params_winner_info.addRule(RelativeLayout.BELOW,winnerJockey.getId());
				params_winner_info.setMargins((int)(5 * scale), (int)(25 * scale), (int)(5 * scale), 0);
				winnerInfo.setLayoutParams(params_winner_info);
				winnerInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				winnerInfo.setTextColor(getResources().getColor(R.color.main_color_result));
				winnerInfo.setText(titreCourse);
				winnerInfo.setId(R.id.winner_info);
				winnerInfo.setGravity(Gravity.CENTER_HORIZONTAL);
				winnerInfo.setMaxLines(1);
				pictureHolder.addView(winnerInfo);

				// top offset (in dp) of the current ranking entry
				int decalTop = 42;
				// Each entry takes 29 dp: number and name at decalTop, jockey 11 dp lower, and the
				// next entry 18 dp after that. Entries start at 42, 71, 100, 129 and 158 dp, so a
				// sixth would start at 187 dp, the full height of the 187 dp holder.
				for (int i=0;i<classement.length();i++) {
					TextView listNumCheval = new TextView(getApplicationContext());
					// The number column is 15 dp wide, starts at 5 dp and is right-aligned, ending
					// at 20 dp. Names and jockeys start at 25 dp.
					RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams((int) (15 * scale), LayoutParams.WRAP_CONTENT);
					params9.setMargins((int) (5 * scale), (int) (decalTop * scale), 0, 0);
					listNumCheval.setLayoutParams(params9);
					listNumCheval.setMaxLines(1);
					listNumCheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					listNumCheval.setGravity(Gravity.RIGHT);
					listNumCheval.setTextColor(Color.WHITE);
					listNumCheval.setTypeface(CoursesActivity.boldTypeface);
					try {
						listNumCheval.setText(classement.getJSONObject(i).getString("numCheval"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}


					TextView listNameCheval = new TextView(getApplicationContext());
					RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params17.setMargins((int) (25 * scale), (int) (decalTop * scale), (int) (5 * scale), 0);
					listNameCheval.setLayoutParams(params17);
					listNameCheval.setMaxLines(1);
					listNameCheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					listNameCheval.setTextColor(Color.WHITE);
					listNameCheval.setTypeface(CoursesActivity.regularTypeface);
					try {
						listNameCheval.setText(classement.getJSONObject(i).getString("nomCheval"));
					} catch (JSONException e) {
						e.printStackTrace();
					}


					decalTop = decalTop + 11;


					TextView listJockeyCheval = new TextView(getApplicationContext());

					RelativeLayout.LayoutParams params27 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params27.setMargins((int) (25 * scale), (int) (decalTop * scale), (int) (5 * scale), 0);
					listJockeyCheval.setLayoutParams(params27);

					listJockeyCheval.setMaxLines(1);
					listJockeyCheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					listJockeyCheval.setTextColor(Color.WHITE);
					try {
						listJockeyCheval.setText(classement.getJSONObject(i).getString("jockey"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					listJockeyCheval.setTypeface(CoursesActivity.regularTypeface);
					
		
					decalTop = decalTop + 18;

					pictureHolder.addView(listNumCheval);
					pictureHolder.addView(listNameCheval);
					pictureHolder.addView(listJockeyCheval);
				}
			}




			int zeturfReturns = 0;
			int pmuReturns = 0;
			int pmuwebReturns = 0;

			// a missing array stops the reading of the following ones
			try {
				zeturfReturns = appData.resultDetails.getJSONArray("lignesZeturf").length();
				pmuReturns = appData.resultDetails.getJSONArray("lignes").length();
				pmuwebReturns = appData.resultDetails.getJSONArray("lignesPMUweb").length();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			final RelativeLayout topPanelPMU;



			if (pmuReturns > 0) {
				topPanelPMU = new RelativeLayout(getApplicationContext());
				RelativeLayout.LayoutParams paramsPanel = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsPanel.addRule(RelativeLayout.BELOW,resultsDetails.getId());
				paramsPanel.setMargins(0, (int) (10 * scale), 0, (int) (10 * scale));
				topPanelPMU.setLayoutParams(paramsPanel);
				topPanelPMU.setId(R.id.topPanelPMU);

				ImageView picto_panel_pmu;

				picto_panel_pmu = new ImageView(getApplicationContext());
				picto_panel_pmu.setImageResource(R.drawable.panel_header_pmu_1);
				LayoutParams params_pmu_header = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				picto_panel_pmu.setLayoutParams(params_pmu_header);

				View dividerBottom;
				dividerBottom = new View(getApplicationContext());
				RelativeLayout.LayoutParams params_divider = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * scale));
				dividerBottom.setLayoutParams(params_divider);
				// The rule and margins added after setLayoutParams still apply, since the view
				// keeps this same params object and no layout has run yet.
				params_divider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params_divider.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
				dividerBottom.setBackgroundColor(getResources().getColor(R.color.main_color));
				dividerBottom.setId(R.id.dividerBottom);


				RelativeLayout buttonsTabs;


				buttonsTabs = new RelativeLayout(getApplicationContext());
				// 234 dp is three 78 dp tab buttons side by side. The 48 dp height leaves room
				// above the 34 dp buttons, which align to the bottom. The panel picture is added
				// first, so it is drawn beneath them.
				LayoutParams params_buttons_tabs = new LayoutParams((int) (234 * scale), (int) (48 * scale));
				params_buttons_tabs.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params_buttons_tabs.setMargins(0, (int) (10 * scale), 0, 0);
				buttonsTabs.setLayoutParams(params_buttons_tabs);


				buttonTab1 = new Button(getApplicationContext());


				buttonTab1.setBackgroundResource(R.drawable.btn_cote_left);
				RelativeLayout.LayoutParams params_ax1 = new RelativeLayout.LayoutParams((int) (78 * scale), (int) (34 * scale));
				params_ax1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonTab1.setLayoutParams(params_ax1);
				buttonTab1.setId(R.id.tab1);

				buttonTab2 = new Button(getApplicationContext());


				buttonTab2.setBackgroundResource(R.drawable.btn_cote_middle);
				RelativeLayout.LayoutParams params_ax2 = new RelativeLayout.LayoutParams((int) (78 * scale), (int) (34 * scale));
				params_ax2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params_ax2.addRule(RelativeLayout.RIGHT_OF,buttonTab1.getId());
				buttonTab2.setLayoutParams(params_ax2);
				buttonTab2.setId(R.id.tab2);

				buttonTab3 = new Button(getApplicationContext());


				buttonTab3.setBackgroundResource(R.drawable.btn_cote_right);
				RelativeLayout.LayoutParams params_ax3 = new RelativeLayout.LayoutParams((int) (78 * scale), (int) (34 * scale));
				params_ax3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params_ax3.addRule(RelativeLayout.RIGHT_OF,buttonTab2.getId());
				buttonTab3.setLayoutParams(params_ax3);
				buttonTab3.setId(R.id.tab3);


				buttonTab1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showPartantsPanel();
					}
				});

				buttonTab2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showPronosPanel();
					}
				});

				buttonTab3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showRapportsPanel();
					}
				});

				buttonsTabs.addView(picto_panel_pmu);
				buttonsTabs.addView(buttonTab1);
				buttonsTabs.addView(buttonTab2);
				buttonsTabs.addView(buttonTab3);
				topPanelPMU.addView(dividerBottom);
				topPanelPMU.addView(buttonsTabs);
				contentLayout.addView(topPanelPMU);
			}
			else {
				// The final local needs a value on every path; it is null when "lignes" is empty.
				topPanelPMU = null;
			}


			// Created unconditionally so the visibility calls at the end never meet null. It is
			// only added to contentLayout when there are PMU lines.
			hierCourses = new RelativeLayout(getApplicationContext());


			if (pmuReturns > 0) {
				RelativeLayout.LayoutParams paramsHierCourses = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsHierCourses.addRule(RelativeLayout.BELOW,topPanelPMU.getId());
				paramsHierCourses.setMargins((int) (5 * scale), (int) (0 * scale), (int) (5 * scale), (int) (5 * scale));
				hierCourses.setLayoutParams(paramsHierCourses);


				LinearLayout pony;

				pony = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams params_6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params_6.setMargins((int) (5 * scale), (int) (5 * scale), 0, (int) (5 * scale));
				pony.setLayoutParams(params_6);
				pony.setOrientation(LinearLayout.VERTICAL);

				hierCourses.addView(pony);

				contentLayout.addView(hierCourses);

				int pmuReturnsLength = 0;

				try {
					pmuReturnsLength = appData.resultDetails.getJSONArray("lignes").length();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}


				// alternates the background of consecutive result rows
				int mine = 0;


				String headerStructure = null;

				String pictoAndroid = null;
				String headerText5 = null;
				String headerText6 = null;
				
				String headerText5PMU = null;
				String headerText6PMU = null;

				String combinaison = null;
				String typePariAffiche = null;

				for (int i=0;i<pmuReturnsLength;i++) {

					try {	
						headerStructure = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("structure");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}


					// headerStructure keeps the previous entry's value if this entry has no
					// "structure". Only "entete" marks a header; any other value is a data row.
					if (headerStructure.equals("entete")) {
						try {
							pictoAndroid = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("pictoAndroid");
							headerText5 = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titre1");
							headerText6 = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titre2");
							
							headerText5PMU = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						

						// The 10 dp spacer goes between groups only, never above the first header
						// (i == 0).
						if (i>0) {
							RelativeLayout margin;

							margin = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * scale));
							margin.setLayoutParams(params_9);

							pony.addView(margin);
						}

						ImageView id2;

						id2 = new ImageView(getApplicationContext());
						LayoutParams params_id218 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						Resources res7 = getApplicationContext().getResources();
						params_id218.setMargins((int) (5 * scale), 0, 0, 0);
						// getIdentifier finds the drawable by the name in pictoAndroid. A name
						// with no matching drawable gives 0, which leaves the icon empty. If this
						// entry's read failed, pictoAndroid still holds the previous header's
						// name.
						int resID7 = res7.getIdentifier("drawable/"+pictoAndroid, null, getApplicationContext().getPackageName());
						id2.setImageResource(resID7);
						id2.setLayoutParams(params_id218);
						id2.setId(R.id.id2);

						pony.addView(id2);							

						RelativeLayout id8;
						
						id8 = new RelativeLayout(getApplicationContext());
						RelativeLayout.LayoutParams params_id8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * scale));
						id8.setLayoutParams(params_id8);

						pony.addView(id8);

						ImageView id1;
						
						id1 = new ImageView(getApplicationContext());
						LayoutParams params_id1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * scale));
						params_id1.setMargins(0, 0, 0, 0);
						id1.setLayoutParams(params_id1);
						id1.setId(R.id.id1);
						id1.setImageResource(R.drawable.bg_title_courses_up);
						id1.setScaleType(ScaleType.FIT_XY);

						id8.addView(id1);


						TextView id68;

						id68 = new TextView(getApplicationContext());

						id68.setText(headerText6PMU);
						id68.setTextColor(Color.WHITE);
						// Header columns from the right are id68 at 78 dp (titreDeuxiemePour),
						// id661 at 78 dp (titrePremierPour) and id67 at 54 dp (titre2), and id6
						// fills what is left with titre1. The fixed part totals 210 dp, the same
						// width the numeroplus rows give their single value cell.
						RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
						id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						id68.setLayoutParams(id68params);
						id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						// The LEFT_OF chain only resolves among children of the same id8. The same
						// R.id values are reused on every row, which works because RelativeLayout
						// looks rules up among its own children only.
						id68.setId(R.id.id68);
						id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id68);
						id68.setTypeface(CoursesActivity.regularTypeface);
						
						
						
						TextView id661;

						id661 = new TextView(getApplicationContext());

						id661.setText(headerText5PMU);
						id661.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id661params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						id661params.addRule(RelativeLayout.LEFT_OF,id68.getId());
						id661.setLayoutParams(id661params);
						id661.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id661.setId(R.id.id661);
						id661.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id661);
						id661.setTypeface(CoursesActivity.regularTypeface);
						
						
						TextView id67;

						id67 = new TextView(getApplicationContext());

						id67.setText(headerText6);
						id67.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.MATCH_PARENT);
						id67params.addRule(RelativeLayout.LEFT_OF,id661.getId());
						id67.setLayoutParams(id67params);
						id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id67.setId(R.id.id67);
						
						
						id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id67);
						
						id67.setTypeface(CoursesActivity.regularTypeface);
						
						
						TextView id6;

						id6 = new TextView(getApplicationContext());

						id6.setText(headerText5);
						id6.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id6params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						id6params.addRule(RelativeLayout.LEFT_OF,id67.getId());
						id6.setLayoutParams(id6params);
						id6.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id6.setId(R.id.id6);
						id6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id6);
						id6.setTypeface(CoursesActivity.regularTypeface);


						RelativeLayout id3;

						id3 = new RelativeLayout(getApplicationContext());
						LayoutParams params_id37 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (2 * scale));
						id3.setLayoutParams(params_id37);


						pony.addView(id3);

					}
					else {

						// The reads stop at the first missing field, leaving the remaining
						// variables with the previous entry's values.
						try {
							combinaison = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("combinaison");
							
							typePariAffiche = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("type");
							
							headerText5PMU = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}


						if (typePariAffiche.equals("numeroplus")) {
							RelativeLayout id8;

							id8 = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							id8.setLayoutParams(params_9);

							pony.addView(id8);

							ImageView id1;

							id1 = new ImageView(getApplicationContext());
							LayoutParams params_8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							params_8.setMargins(0, 0, 0, 0);
							id1.setLayoutParams(params_8);
							id1.setId(R.id.id1);
							
							
							id1.setImageResource(R.drawable.bg_results_courses_plus);
							id1.setScaleType(ScaleType.FIT_XY);

							id8.addView(id1);


							TextView id68;

							id68 = new TextView(getApplicationContext());

							id68.setText(headerText5PMU);
							id68.setTextColor(Color.BLACK);
							// A numeroplus row has one 210 dp cell on the right spanning the three
							// fixed header columns. The label on the left has a 210 dp right
							// margin, so the two never overlap. This cell shows titrePremierPour.
							RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (210 * scale), LayoutParams.MATCH_PARENT);
							id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
							id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params);
							id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id68.setId(R.id.id68);
							id68.setTextColor(Color.WHITE);
							id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id8.addView(id68);
							id68.setTypeface(CoursesActivity.regularTypeface);



							TextView id67;

							id67 = new TextView(getApplicationContext());

							id67.setText("Numéro plus");
							id67.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							id67params.setMargins(0, 0, (int) (210 * scale), 0);
							id67params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							id67.setLayoutParams(id67params);
							id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id67.setId(R.id.id6);
							id67.setTextColor(Color.WHITE);
							id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id67.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id67);

							RelativeLayout margin5;

							margin5 = new RelativeLayout(getApplicationContext());
							LayoutParams param5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * scale));
							margin5.setLayoutParams(param5);
							pony.addView(margin5);

						}
						else {
							RelativeLayout id8;

							id8 = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							id8.setLayoutParams(params_9);

							pony.addView(id8);

							ImageView id1;

							id1 = new ImageView(getApplicationContext());
							id1.setId(R.id.id1);
							LayoutParams params_8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							params_8.setMargins(0, 0, 0, 0);
							id1.setLayoutParams(params_8);
							
							
							// The plain background alternates 1, 2, 1, … starting with 1. mine is
							// advanced right after the choice and only on ordinary rows, so header
							// and numeroplus rows do not break the alternation and a new group
							// does not restart it.
							if (mine != 0) {
								id1.setImageResource(R.drawable.bg_results_courses_2);
							}
							else {
								id1.setImageResource(R.drawable.bg_results_courses_1);
							}
							mine = mine+1;
							mine = mine % 2;
							id1.setScaleType(ScaleType.FIT_XY);

							id8.addView(id1);


							TextView id68;

							id68 = new TextView(getApplicationContext());

							id68.setText(headerText6PMU);
							id68.setTextColor(Color.BLACK);
							// Data cells keep the header widths: id68 78 dp, the next cell 78 dp
							// (given R.id.id661), the type 54 dp (given R.id.id67) and the
							// combination filling the rest. This keeps values under their header
							// titles.
							RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
							id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
							id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params);
							id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id68.setId(R.id.id68);
							id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id68.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id68);



							TextView id67;

							id67 = new TextView(getApplicationContext());

							id67.setText(headerText5PMU);
							id67.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
							id67params.addRule(RelativeLayout.LEFT_OF,id68.getId());
							id67.setLayoutParams(id67params);
							id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id67.setId(R.id.id661);
							id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id67.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id67);


							TextView id66;

							id66 = new TextView(getApplicationContext());

							id66.setText(typePariAffiche);
							id66.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id66params = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.MATCH_PARENT);
							id66params.addRule(RelativeLayout.LEFT_OF,id67.getId());
							id66.setLayoutParams(id66params);
							id66.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id66.setId(R.id.id67);
							id66.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							id66.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id66);

							TextView id61;

							id61 = new TextView(getApplicationContext());

							id61.setText(combinaison);
							id61.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id61params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							id61params.addRule(RelativeLayout.LEFT_OF,id66.getId());
							id61.setLayoutParams(id61params);
							id61.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id61.setId(R.id.id6);
							id61.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id61.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id61);

							RelativeLayout margin5;

							margin5 = new RelativeLayout(getApplicationContext());
							LayoutParams param5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * scale));
							margin5.setLayoutParams(param5);
							pony.addView(margin5);
						}
					}					

				}

			}

			// Created unconditionally for the visibility call at the end; it is only attached when
			// there are PMU web lines.
			pmuwebSection = new RelativeLayout(getApplicationContext());


			// Anchored BELOW topPanelPMU in the same spot as hierCourses and zeturfSection. The
			// three sections overlap and visibility decides which one shows.
			if (pmuwebReturns > 0) {
				RelativeLayout.LayoutParams paramsResultPMUweb = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsResultPMUweb.addRule(RelativeLayout.BELOW,topPanelPMU.getId());
				paramsResultPMUweb.setMargins((int) (5 * scale), (int) (0 * scale), (int) (5 * scale), (int) (5 * scale));
				pmuwebSection.setLayoutParams(paramsResultPMUweb);


				LinearLayout pmuwebResultRows;

				pmuwebResultRows = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams params_pmuweb_result_rows = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params_pmuweb_result_rows.setMargins((int) (5 * scale), (int) (5 * scale), 0, (int) (5 * scale));
				pmuwebResultRows.setLayoutParams(params_pmuweb_result_rows);
				pmuwebResultRows.setOrientation(LinearLayout.VERTICAL);



				pmuwebSection.addView(pmuwebResultRows);

				contentLayout.addView(pmuwebSection);

				int pmuwebReturnsLength = 0;

				try {
					pmuwebReturnsLength = appData.resultDetails.getJSONArray("lignesPMUweb").length();
				} catch (JSONException e) {
					e.printStackTrace();
				}  


				int mine_2 = 0;


				String headerStructurePMUweb = null;
				String pictoAndroid = null;
				
				String headerText5 = null;
				String headerText6 = null;
				
				String headerText5PMU = null;
				String headerText6PMU = null;

				String combinaison = null;
				String typePari = null;


				for (int i=0;i<pmuwebReturnsLength;i++) {

					try {	
						headerStructurePMUweb = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("structure");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}


					if (headerStructurePMUweb.equals("entete")) {
						try {
							pictoAndroid = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("pictoAndroid");
							headerText5 = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("titre1");
							headerText6 = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("titre2");
							
							headerText5PMU = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}


						if (i>0) {
							RelativeLayout margin;

							margin = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * scale));
							margin.setLayoutParams(params_9);

							pmuwebResultRows.addView(margin);
						}

						ImageView id2;

						id2 = new ImageView(getApplicationContext());
						LayoutParams params_id218 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						Resources res7 = getApplicationContext().getResources();
						params_id218.setMargins((int) (5 * scale), 0, 0, 0);
						int resID8 = res7.getIdentifier("drawable/"+pictoAndroid, null, getApplicationContext().getPackageName());
						id2.setImageResource(resID8);
						id2.setLayoutParams(params_id218);
						id2.setId(R.id.id2);

						pmuwebResultRows.addView(id2);

						RelativeLayout id8;

						id8 = new RelativeLayout(getApplicationContext());
						RelativeLayout.LayoutParams params_id8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * scale));
						id8.setLayoutParams(params_id8);

						pmuwebResultRows.addView(id8);

						ImageView id1;
						
						id1 = new ImageView(getApplicationContext());
						LayoutParams params_id1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * scale));
						params_id1.setMargins(0, 0, 0, 0);
						id1.setLayoutParams(params_id1);
						id1.setId(R.id.id1);
						id1.setImageResource(R.drawable.bg_title_courses_up);
						id1.setScaleType(ScaleType.FIT_XY);

						id8.addView(id1);


						TextView id68;

						id68 = new TextView(getApplicationContext());

						id68.setText(headerText6PMU);
						id68.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
						id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						id68.setLayoutParams(id68params);
						id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id68.setId(R.id.id68);
						id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id68);
						id68.setTypeface(CoursesActivity.regularTypeface);
						
						
						
						TextView id661;

						id661 = new TextView(getApplicationContext());

						id661.setText(headerText5PMU);
						id661.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id661params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						id661params.addRule(RelativeLayout.LEFT_OF,id68.getId());
						id661.setLayoutParams(id661params);
						id661.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id661.setId(R.id.id661);
						id661.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id661);
						id661.setTypeface(CoursesActivity.regularTypeface);
						
						
						TextView id67;

						id67 = new TextView(getApplicationContext());

						id67.setText(headerText6);
						id67.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.MATCH_PARENT);
						id67params.addRule(RelativeLayout.LEFT_OF,id661.getId());
						id67.setLayoutParams(id67params);
						id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id67.setId(R.id.id67);
						
						
						id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id67);
						
						id67.setTypeface(CoursesActivity.regularTypeface);
						
						
						TextView id6;

						id6 = new TextView(getApplicationContext());

						id6.setText(headerText5);
						id6.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id6params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						id6params.addRule(RelativeLayout.LEFT_OF,id67.getId());
						id6.setLayoutParams(id6params);
						id6.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id6.setId(R.id.id6);
						id6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id6);
						id6.setTypeface(CoursesActivity.regularTypeface);


						RelativeLayout id3;

						id3 = new RelativeLayout(getApplicationContext());
						LayoutParams params_id37 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (2 * scale));
						id3.setLayoutParams(params_id37);


						pmuwebResultRows.addView(id3);
					}
					else {
						try {
							combinaison = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("combinaison");
							typePari = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("type");
							
							headerText5PMU = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignesPMUweb").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}


						// Matched against this literal display text rather than the "numeroplus"
						// code used by the other two sections.
						if (typePari.equals("e-N° Plus Gagnant")) {
							RelativeLayout id8;

							id8 = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							id8.setLayoutParams(params_9);

							pmuwebResultRows.addView(id8);

							ImageView id1;

							id1 = new ImageView(getApplicationContext());
							LayoutParams params_8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							params_8.setMargins(0, 0, 0, 0);
							id1.setLayoutParams(params_8);
							id1.setId(R.id.id1);
							
							
							id1.setImageResource(R.drawable.bg_results_courses_plus);
							id1.setScaleType(ScaleType.FIT_XY);

							id8.addView(id1);


							TextView id68;

							id68 = new TextView(getApplicationContext());

							// In this section the wide numeroplus cell shows titreDeuxiemePour,
							// while the PMU and Zeturf numeroplus rows show titrePremierPour.
							id68.setText(headerText6PMU);
							id68.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (210 * scale), LayoutParams.MATCH_PARENT);
							id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
							id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params);
							id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id68.setId(R.id.id68);
							id68.setTextColor(Color.WHITE);
							id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id8.addView(id68);
							id68.setTypeface(CoursesActivity.regularTypeface);



							TextView id67;

							id67 = new TextView(getApplicationContext());

							id67.setText("e-N° Plus Gagnant");
							id67.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							id67params.setMargins(0, 0, (int) (210 * scale), 0);
							id67params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							id67.setLayoutParams(id67params);
							id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id67.setId(R.id.id6);
							id67.setTextColor(Color.WHITE);
							id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id67.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id67);

							RelativeLayout margin5;

							margin5 = new RelativeLayout(getApplicationContext());
							LayoutParams param5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * scale));
							margin5.setLayoutParams(param5);
							pmuwebResultRows.addView(margin5);

						}
						else {
							RelativeLayout id8;

							id8 = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							id8.setLayoutParams(params_9);

							pmuwebResultRows.addView(id8);

							ImageView id1;

							id1 = new ImageView(getApplicationContext());
							id1.setId(R.id.id1);
							LayoutParams params_8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							params_8.setMargins(0, 0, 0, 0);
							id1.setLayoutParams(params_8);
							
							
							if (mine_2 != 0) {
								id1.setImageResource(R.drawable.bg_results_courses_2);
							}
							else {
								id1.setImageResource(R.drawable.bg_results_courses_1);
							}
							mine_2++;
							mine_2 = mine_2 % 2;
							id1.setScaleType(ScaleType.FIT_XY);

							id8.addView(id1);


							TextView id68;

							id68 = new TextView(getApplicationContext());

							id68.setText(headerText6PMU);
							id68.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
							id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
							id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params);
							id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id68.setId(R.id.id68);
							id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id68.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id68);



							TextView id67;

							id67 = new TextView(getApplicationContext());

							id67.setText(headerText5PMU);
							id67.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
							id67params.addRule(RelativeLayout.LEFT_OF,id68.getId());
							id67.setLayoutParams(id67params);
							id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id67.setId(R.id.id661);
							id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id67.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id67);


							TextView id66;

							id66 = new TextView(getApplicationContext());

							id66.setText(typePari);
							id66.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id66params = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.MATCH_PARENT);
							id66params.addRule(RelativeLayout.LEFT_OF,id67.getId());
							id66.setLayoutParams(id66params);
							id66.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id66.setId(R.id.id67);
							id66.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							id66.setTypeface(CoursesActivity.regularTypeface);

							id66.setMaxLines(1);

							// shrink the bet type, then wrap it on two lines, when it does not fit its column
							id66.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							// At density 2 the column is 108 px wide. Text wider than that at 12
							// dp is retried at 10 dp, and if it is still wider it may wrap onto
							// two lines.
							if (id66.getMeasuredWidth() > (int) (54 * scale)) {
								id66.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
								id66.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								if (id66.getMeasuredWidth() > (int) (54 * scale)) {
									id66.setMaxLines(2);
									// New params replace the 54 dp match-parent ones, so the
									// LEFT_OF rule has to be added again. The height becomes
									// wrap-content so both lines show.
									RelativeLayout.LayoutParams abc = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.WRAP_CONTENT);
									abc.addRule(RelativeLayout.LEFT_OF,id67.getId());
									id66.setLayoutParams(abc);
									id66.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
									id66.setLineSpacing(-6, 1);
								}
							}
							id8.addView(id66);

							TextView id61;

							id61 = new TextView(getApplicationContext());

							id61.setText(combinaison);
							id61.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id61params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							id61params.addRule(RelativeLayout.LEFT_OF,id66.getId());
							id61.setLayoutParams(id61params);
							id61.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id61.setId(R.id.id6);
							id61.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id61.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id61);

							RelativeLayout margin5;

							margin5 = new RelativeLayout(getApplicationContext());
							LayoutParams param5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * scale));
							margin5.setLayoutParams(param5);
							pmuwebResultRows.addView(margin5);

						}
					}
				}

			}

			// Created unconditionally for the visibility call at the end; it is only attached when
			// there are PMU lines.
			zeturfSection = new RelativeLayout(getApplicationContext());

			// With PMU lines but no Zeturf lines, a "Pas de rapports ZEturf" message stands in for
			// the list. With no PMU lines, nothing Zeturf is added at all.
			if (zeturfReturns == 0 && pmuReturns > 0) {

				RelativeLayout.LayoutParams err = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				err.addRule(RelativeLayout.BELOW,topPanelPMU.getId());
				err.setMargins(0, (int) (30 * scale), 0, (int) (5 * scale));
				zeturfSection.setLayoutParams(err);

				TextView err2;

				err2 = new TextView(getApplicationContext());
				err2.setText("Pas de rapports ZEturf");
				err2.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams err2params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				err2.setLayoutParams(err2params);
				err2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				err2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				err2.setTypeface(CoursesActivity.regularTypeface);
				zeturfSection.addView(err2);
				contentLayout.addView(zeturfSection);
			}
			else if (pmuReturns > 0) {
				RelativeLayout.LayoutParams paramsResultZeturf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsResultZeturf.addRule(RelativeLayout.BELOW,topPanelPMU.getId());
				paramsResultZeturf.setMargins((int) (5 * scale), (int) (0 * scale), (int) (5 * scale), (int) (5 * scale));
				zeturfSection.setLayoutParams(paramsResultZeturf);


				LinearLayout zeturfResultRows;

				zeturfResultRows = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams params_zeturf_result_rows = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params_zeturf_result_rows.setMargins((int) (5 * scale), (int) (5 * scale), 0, (int) (5 * scale));
				zeturfResultRows.setLayoutParams(params_zeturf_result_rows);
				zeturfResultRows.setOrientation(LinearLayout.VERTICAL);



				zeturfSection.addView(zeturfResultRows);

				contentLayout.addView(zeturfSection);


				int zeturfReturnsLength = 0;

				try {
					zeturfReturnsLength = appData.resultDetails.getJSONArray("lignesZeturf").length();
				} catch (JSONException e) {
					e.printStackTrace();
				}  

				int mine_3 = 0;


				String headerStructureZeturf = null;
				String pictoAndroid = null;
				
				String headerText5 = null;
				String headerText6 = null;
				
				String headerText5PMU = null;
				String headerText6PMU = null;

				String combinaison = null;
				String typePari = null;


				for (int i=0;i<zeturfReturnsLength;i++) {


					try {	
						headerStructureZeturf = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("structure");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}


					if (headerStructureZeturf.equals("entete")) {
						try {
							pictoAndroid = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("pictoAndroid");
							headerText5 = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("titre1");
							headerText6 = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("titre2");
							
							headerText5PMU = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}


						if (i>0) {
							RelativeLayout margin;

							margin = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * scale));
							margin.setLayoutParams(params_9);

							zeturfResultRows.addView(margin);
						}

						ImageView id2;

						id2 = new ImageView(getApplicationContext());
						LayoutParams params_id218 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						Resources res7 = getApplicationContext().getResources();
						params_id218.setMargins((int) (5 * scale), 0, 0, 0);
						int resID9 = res7.getIdentifier("drawable/"+pictoAndroid, null, getApplicationContext().getPackageName());
						id2.setImageResource(resID9);
						id2.setLayoutParams(params_id218);
						id2.setId(R.id.id2);

						zeturfResultRows.addView(id2);

						RelativeLayout id8;

						id8 = new RelativeLayout(getApplicationContext());
						RelativeLayout.LayoutParams params_id8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * scale));
						id8.setLayoutParams(params_id8);

						zeturfResultRows.addView(id8);						

						ImageView id1;
						
						id1 = new ImageView(getApplicationContext());
						LayoutParams params_id1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * scale));
						params_id1.setMargins(0, 0, 0, 0);
						id1.setLayoutParams(params_id1);
						id1.setId(R.id.id1);
						id1.setImageResource(R.drawable.bg_title_courses_up);
						id1.setScaleType(ScaleType.FIT_XY);

						id8.addView(id1);


						TextView id68;

						id68 = new TextView(getApplicationContext());

						id68.setText(headerText6PMU);
						id68.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
						id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						id68.setLayoutParams(id68params);
						id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id68.setId(R.id.id68);
						id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id68);
						id68.setTypeface(CoursesActivity.regularTypeface);



						TextView id661;

						id661 = new TextView(getApplicationContext());

						id661.setText(headerText5PMU);
						id661.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id661params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						id661params.addRule(RelativeLayout.LEFT_OF,id68.getId());
						id661.setLayoutParams(id661params);
						id661.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id661.setId(R.id.id661);
						id661.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id661);
						id661.setTypeface(CoursesActivity.regularTypeface);
						
						
						TextView id67;

						id67 = new TextView(getApplicationContext());

						id67.setText(headerText6);
						id67.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.MATCH_PARENT);
						id67params.addRule(RelativeLayout.LEFT_OF,id661.getId());
						id67.setLayoutParams(id67params);
						id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id67.setId(R.id.id67);
						
						
						id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id67);
						
						id67.setTypeface(CoursesActivity.regularTypeface);
						
						
						TextView id6;

						id6 = new TextView(getApplicationContext());

						id6.setText(headerText5);
						id6.setTextColor(Color.WHITE);
						RelativeLayout.LayoutParams id6params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						id6params.addRule(RelativeLayout.LEFT_OF,id67.getId());
						id6.setLayoutParams(id6params);
						id6.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						id6.setId(R.id.id6);
						id6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						id8.addView(id6);
						id6.setTypeface(CoursesActivity.regularTypeface);


						RelativeLayout id3;

						id3 = new RelativeLayout(getApplicationContext());
						LayoutParams params_id37 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (2 * scale));
						id3.setLayoutParams(params_id37);


						zeturfResultRows.addView(id3);
						
						
						// collapse the empty columns of the header
						if (headerText6PMU.equals("") && headerText6.equals("")) {
							// Both second columns are empty, so id68 and id67 shrink to 0 and
							// id661 widens to 155 dp. Of the 210 dp of fixed columns (78 + 78 +
							// 54) only 155 remain, and id6 gains the other 55 dp.
							RelativeLayout.LayoutParams id68params_2 = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
							id68params_2.addRule(RelativeLayout.ALIGN_TOP,id3.getId());
							id68params_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params_2);
							
							
							
							RelativeLayout.LayoutParams id67params_2 = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
							id67params_2.addRule(RelativeLayout.LEFT_OF,id661.getId());
							id67.setLayoutParams(id67params_2);
							
							
							RelativeLayout.LayoutParams id661params_2 = new RelativeLayout.LayoutParams((int) (155 * scale), LayoutParams.MATCH_PARENT);
							id661params_2.addRule(RelativeLayout.LEFT_OF,id68.getId());
							id661.setLayoutParams(id661params_2);
							
							id1.setImageResource(R.drawable.bg_title_courses_single);
						}
						else if (headerText6PMU.equals("")) {
							// Only titreDeuxiemePour is empty, so id68 drops to 0 and id661 takes
							// 155 dp, about the two 78 dp columns it now spans. The background
							// switches to the two-column image.
							RelativeLayout.LayoutParams id71params_3 = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
							id71params_3.addRule(RelativeLayout.ALIGN_TOP,id3.getId());
							id71params_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id71params_3);
							
							RelativeLayout.LayoutParams id661params_3 = new RelativeLayout.LayoutParams((int) (155 * scale), LayoutParams.MATCH_PARENT);
							id661params_3.addRule(RelativeLayout.LEFT_OF,id68.getId());
							id661.setLayoutParams(id661params_3);
							id1.setImageResource(R.drawable.bg_title_courses_double);
						}

					}
					else {

						try {
							combinaison = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("combinaison");
							typePari = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("type");
							headerText5PMU = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignesZeturf").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (typePari.equals("numeroplus")) {
							RelativeLayout id8;

							id8 = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							id8.setLayoutParams(params_9);

							zeturfResultRows.addView(id8);

							ImageView id1;

							id1 = new ImageView(getApplicationContext());
							id1.setId(R.id.id1);
							LayoutParams params_8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							params_8.setMargins(0, 0, 0, 0);
							id1.setLayoutParams(params_8);
							
							
							id1.setImageResource(R.drawable.bg_results_courses_plus);
							id1.setScaleType(ScaleType.FIT_XY);

							id8.addView(id1);


							TextView id68;

							id68 = new TextView(getApplicationContext());

							id68.setText(headerText5PMU);
							id68.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (210 * scale), LayoutParams.MATCH_PARENT);
							id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
							id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params);
							id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id68.setId(R.id.id68);
							id68.setTextColor(Color.WHITE);
							id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id8.addView(id68);
							id68.setTypeface(CoursesActivity.regularTypeface);



							TextView id67;

							id67 = new TextView(getApplicationContext());

							id67.setText("Numéro plus");
							id67.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							id67params.setMargins(0, 0, (int) (210 * scale), 0);
							id67params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							id67.setLayoutParams(id67params);
							id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id67.setId(R.id.id6);
							id67.setTextColor(Color.WHITE);
							id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id67.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id67);

							RelativeLayout margin5;

							margin5 = new RelativeLayout(getApplicationContext());
							LayoutParams param5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * scale));
							margin5.setLayoutParams(param5);
							zeturfResultRows.addView(margin5);

						}
						else {
							RelativeLayout id8;

							id8 = new RelativeLayout(getApplicationContext());
							LayoutParams params_9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							id8.setLayoutParams(params_9);

							zeturfResultRows.addView(id8);

							ImageView id1;

							id1 = new ImageView(getApplicationContext());
							id1.setId(R.id.id1);
							LayoutParams params_8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * scale));
							params_8.setMargins(0, 0, 0, 0);
							id1.setLayoutParams(params_8);
							
							
							if (mine_3 != 0) {
								id1.setImageResource(R.drawable.bg_results_courses_2);
							}
							else {
								id1.setImageResource(R.drawable.bg_results_courses_1);
							}
							id1.setScaleType(ScaleType.FIT_XY);

							id8.addView(id1);


							TextView id68;

							id68 = new TextView(getApplicationContext());

							id68.setText(headerText6PMU);
							id68.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
							id68params.addRule(RelativeLayout.ALIGN_TOP,id8.getId());
							id68params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							id68.setLayoutParams(id68params);
							id68.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id68.setId(R.id.id68);
							id68.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id68.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id68);



							TextView id67;

							id67 = new TextView(getApplicationContext());

							id67.setText(headerText5PMU);
							id67.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id67params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
							id67params.addRule(RelativeLayout.LEFT_OF,id68.getId());
							id67.setLayoutParams(id67params);
							id67.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id67.setId(R.id.id661);
							id67.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id67.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id67);


							TextView id66;

							id66 = new TextView(getApplicationContext());

							id66.setText(typePari);
							id66.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id66params = new RelativeLayout.LayoutParams((int) (54 * scale), LayoutParams.MATCH_PARENT);
							id66params.addRule(RelativeLayout.LEFT_OF,id67.getId());
							id66.setLayoutParams(id66params);
							id66.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id66.setId(R.id.id67);
							id66.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							id66.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id66);

							TextView id61;

							id61 = new TextView(getApplicationContext());

							id61.setText(combinaison);
							id61.setTextColor(Color.BLACK);
							RelativeLayout.LayoutParams id61params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							id61params.addRule(RelativeLayout.LEFT_OF,id66.getId());
							id61.setLayoutParams(id61params);
							id61.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							id61.setId(R.id.id6);
							id61.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							id61.setTypeface(CoursesActivity.regularTypeface);
							id8.addView(id61);

							RelativeLayout margin5;

							margin5 = new RelativeLayout(getApplicationContext());
							LayoutParams param5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * scale));
							margin5.setLayoutParams(param5);
							zeturfResultRows.addView(margin5);
							
							
							// collapse the empty columns, following the current header
							if (headerText6PMU.equals("") && headerText6.equals("")) {
								// Data rows take headerText6 from the last header row and
								// headerText6PMU from their own entry, so a row collapses like its
								// header only while both agree. Here the type column id66 drops to
								// 0 width and id67 widens to 155 dp.
								RelativeLayout.LayoutParams id68params_2 = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
								id68params_2.addRule(RelativeLayout.ALIGN_TOP,margin5.getId());
								id68params_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								id68.setLayoutParams(id68params_2);
								
								
								
								RelativeLayout.LayoutParams id66params_2 = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
								id66params_2.addRule(RelativeLayout.LEFT_OF,id67.getId());
								id66.setLayoutParams(id66params_2);
								
								
								
								RelativeLayout.LayoutParams id67params_2 = new RelativeLayout.LayoutParams((int) (155 * scale), LayoutParams.MATCH_PARENT);
								id67params_2.addRule(RelativeLayout.LEFT_OF,id68.getId());
								id67.setLayoutParams(id67params_2);
								
								// mine_3 is read before it is advanced at the end of this branch,
								// so the single or double image keeps the stripe parity of the
								// plain background chosen above. Moving the increment earlier
								// would flip it.
								if (mine_3 == 0) {
									id1.setImageResource(R.drawable.bg_results_courses_single_1);
								}
								else {
									id1.setImageResource(R.drawable.bg_results_courses_single_2);
								}
								
							}
							else if (headerText6PMU.equals("")) {
								RelativeLayout.LayoutParams id71params_3 = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
								id71params_3.addRule(RelativeLayout.ALIGN_TOP,margin5.getId());
								id71params_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								id68.setLayoutParams(id71params_3);
								
								
								
								RelativeLayout.LayoutParams id71params_2 = new RelativeLayout.LayoutParams((int) (155 * scale), LayoutParams.MATCH_PARENT);
								id71params_2.addRule(RelativeLayout.LEFT_OF,id68.getId());
								id67.setLayoutParams(id71params_2);
								
								if (mine_3 == 0) {
									id1.setImageResource(R.drawable.bg_results_courses_double_1);
								}
								else {
									id1.setImageResource(R.drawable.bg_results_courses_double_2);
								}
							}

							// Only ordinary rows advance the stripe. Header and numeroplus rows
							// leave it as is, and a new header does not reset it, so striping runs
							// on across groups.
							mine_3 = mine_3+1;
							mine_3 = mine_3 % 2;
						}
					}
				}
			}


			// Starting state: the PMU results are visible and the PMU web and Zeturf sections are
			// hidden.
			hierCourses.setVisibility(View.VISIBLE);
			zeturfSection.setVisibility(View.GONE);
			pmuwebSection.setVisibility(View.GONE);

			

		// full-size photo overlay, hidden until the thumbnail is tapped
		if (displayPhoto) {

			// The overlay parts are added after every section, so they draw on top of them in
			// order: dim layer, then photo, then arrow.
			headerView = new View(getApplicationContext());
			LayoutParams params10 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			headerView.setLayoutParams(params10);
			headerView.setBackgroundColor(Color.BLACK);
			// An alpha of 180 out of 255 makes the black layer about 70 % opaque.
			headerView.getBackground().setAlpha(180);

			contentLayout.addView(headerView);


			logoImage = new ImageView(getApplicationContext());

			Bitmap image = AppState.downloadBitmap(imageBackground);
			logoImage.setImageBitmap(image);

			// Same id as the thumbnail, but the thumbnail lives in pictureImage, so the ALIGN and
			// BELOW rules inside contentLayout resolve to this view.
			logoImage.setId(R.id.picture);

			logoImage.setBackgroundColor(Color.BLACK);

			contentLayout.addView(logoImage);

			arrowImage = new ImageView(getApplicationContext());

			LayoutParams paramsArrowImage = new LayoutParams((int) (38 * scale), (int) (35 * scale));
			paramsArrowImage.addRule(RelativeLayout.ALIGN_LEFT,logoImage.getId());
			paramsArrowImage.addRule(RelativeLayout.ALIGN_TOP,logoImage.getId());
			paramsArrowImage.setMargins((int) (10 * scale), (int) (10 * scale), 0, 0);
			arrowImage.setLayoutParams(paramsArrowImage);

			arrowImage.setImageResource(R.drawable.photo_picto_2);

			contentLayout.addView(arrowImage);

			// The photo size is read from the response in pixels. If the height read fails, height
			// becomes 0 while a width read just before it is kept. If the width is missing, both
			// stay 0 and the overlay image gets a 0 by 0 box.
			float widthImageResult = 0;
			float heightImageResult;

			try {
				widthImageResult = appData.resultDetails.getInt("width");
				heightImageResult = appData.resultDetails.getInt("height");
			} catch (JSONException e) {
				e.printStackTrace();
				heightImageResult = 0;
			}

			DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
			float width = displayMetrics.widthPixels;  

			// scale the photo down to the screen width
			if (widthImageResult > width) {
				heightImageResult = heightImageResult * (width / widthImageResult);
				widthImageResult = width;
			}

			int widthImage = (int) widthImageResult;

			LayoutParams params16 = new LayoutParams(widthImage, (int) heightImageResult);
			params16.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The 100 dp top margin and the padding scale with density, while the image box itself
			// is in raw pixels.
			params16.setMargins(0,(int) (100 * scale), 0,0);

			logoImage.setLayoutParams(params16);

			logoImage.setPadding((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), 0);




			infoText = new TextView(getApplicationContext());

			infoText.setBackgroundColor(Color.BLACK);
			infoText.setTextColor(Color.WHITE);
			infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			infoText.setGravity(Gravity.CENTER_HORIZONTAL);

			try {
				infoText.setText(appData.resultDetails.getString("subtitlePhotoLong"));
			} catch (JSONException e) {
				e.printStackTrace();
			}


			// The caption is exactly as wide as the image and sits right below its left edge.
			RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(widthImage, LayoutParams.WRAP_CONTENT);
			params17.addRule(RelativeLayout.BELOW,logoImage.getId());
			params17.addRule(RelativeLayout.ALIGN_LEFT,logoImage.getId());
			infoText.setLayoutParams(params17);
			infoText.setPadding(0, 0, 0, (int) (5 * scale));
			contentLayout.addView(infoText);
			infoText.setVisibility(View.INVISIBLE);


			infoText.setTypeface(CoursesActivity.regularTypeface);

			logoImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideRaceInfo();
				}
			});


			// The whole overlay starts hidden. Tapping the thumbnail calls layoutHeader and
			// tapping the photo calls hideRaceInfo.
			headerView.setVisibility(View.INVISIBLE);
			logoImage.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.INVISIBLE);
		}

			return contentLayout;
		}
	}
}
