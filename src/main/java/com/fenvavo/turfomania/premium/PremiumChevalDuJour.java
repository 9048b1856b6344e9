/*
 * Shows the premium horse-of-the-day screen for yesterday, today or tomorrow. onCreate binds the
 * layout's views, sizes the three day buttons and adds a results strip to the banner, then starts
 * a ChevalDuJourTask for the day passed in the intent; each day button starts another task. A task
 * reads the saved login from shared preferences and posts it with the day through TurfoAuth. It
 * downloads the fiche images in the background, then fills the banner and either the horse card or
 * the finishing order on the main thread. Every task writes the same activity fields, so a later
 * task overwrites what an earlier one set.
 */
package com.fenvavo.turfomania.premium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import http.NameValuePair;
import app.net.AppState;
import app.net.TurfoAuth;

/**
 * Runs nested inside parent activities: the progress dialog is built on getParent(), and the tab
 * host is read from the grandparent, which must be an AndroidBottomTabActivity.
 */
public class PremiumChevalDuJour extends Activity implements View.OnClickListener {

	/**
	 * Day key from the launching intent. Only "hier" and "demain" are told apart; any other value
	 * selects today. The day buttons do not update it.
	 */
	public String selectedDay;
	public TabHost tabHost;

	public RelativeLayout dateLayout, ficheLayout, resultBanner;
	public ImageView thumbnailView, silkView, photoIcon, zoomIcon, zoomedPhoto;
	public TextView dateLabel, hippodromeView, raceNumberView, raceNameView, timeView, horseNumberView, horseNameView,
			ficheNameView, ficheOriginView, ficheTypeView, ficheOwnerView, ficheTrainerView, ficheSexView,
			ficheAgeView, ficheRacesView, ficheWinsView, gainsView, musiqueView, photoTitleView, photoSubtitleView,
			zoomedSubtitle;
	public RelativeLayout resultsLayout;
	public Button yesterdayButton, todayButton, tomorrowButton;
	/**
	 * Course id of the last displayed result. The banner's click listener reads it when tapped,
	 * not when the listener is created.
	 */
	public String courseId;
	public ScrollView photoScroll;
	public RelativeLayout photoLayout;
	public View photoContainer;
	/**
	 * Photo size from the response, scaled in place to the screen width before it sizes the zoomed
	 * photo.
	 */
	public float photoWidth, photoHeight;

	public FirebaseAnalytics analytics;

	/**
	 * Pixels per dp, set in onCreate. Every dp size here is multiplied by it, e.g. 15dp at density
	 * 2 gives 30 px.
	 */
	public float density;
	
	/**
	 * Undoes showPhoto by hiding the same four views; the camera icon and the thumbnail are left
	 * as they are.
	 */
	public void hidePhoto() {
		zoomIcon.setVisibility(View.INVISIBLE);
		zoomedPhoto.setVisibility(View.INVISIBLE);
		photoContainer.setVisibility(View.INVISIBLE);
		zoomedSubtitle.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sizes the overlay to the scroll view's current width and height so it covers the visible
	 * area. It is only called from a thumbnail click, after layout, when those sizes are known.
	 */
	public void showPhoto() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoScroll.getWidth(), photoScroll.getHeight());
		photoContainer.setLayoutParams(params);
		zoomIcon.setVisibility(View.VISIBLE);
		zoomedPhoto.setVisibility(View.VISIBLE);
		photoContainer.setVisibility(View.VISIBLE);
		zoomedSubtitle.setVisibility(View.VISIBLE);
	}

	/**
	 * One request for one day: shows a blocking dialog, fetches the day's data and images off the
	 * main thread, then updates the activity's views and dismisses the dialog.
	 */
	public class ChevalDuJourTask extends AsyncTask<Void, Void, JSONObject> {

		public String day;
		/**
		 * Filled in doInBackground: index 0 is used as the silk and index 1 as the photo. It stays
		 * null when the request fails before the download.
		 */
		public Bitmap[] ficheImages;

		public ChevalDuJourTask(String day) {
			this.day = day;
		}

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Built on the parent activity, which hosts this screen; setCancelable(false) keeps it
			// up until displayChevalDuJour dismisses it.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public JSONObject doInBackground(Void... params) {

			// Credentials saved by PremiumConnexion. When either is missing no request is made and
			// null comes back, so the screen only loses its dialog.
			SharedPreferences perf = getSharedPreferences(PremiumConnexion.getPrefsFileName(), Activity.MODE_PRIVATE);
			String login = perf.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String cle = perf.getString(PremiumConnexion.getPasswordPrefKey(), null);

			if (login != null && cle != null) {

				// The saved key is passed through AppState.md5 and that value is sent as the
				// password, together with the login and the day key as choixdate.
				cle = AppState.md5(cle);

				List<NameValuePair> p = new ArrayList<NameValuePair>();
				p.add(new NameValuePair("login", login + ""));
				p.add(new NameValuePair("password", cle + ""));
				p.add(new NameValuePair("choixdate", day + ""));

				try {
					JSONObject chevalDuJour = TurfoAuth
							.fetchObjectWithParams(
									"https://www.courses-app.example/applimobile/flux-secure/premium/cheval-du-jour.php",
									p);
					// The payload sits under the chevalDuJour key. If that key is absent,
					// getJSONObject throws, the catch below runs and the task returns null with no
					// images.
					if (chevalDuJour != null)
						chevalDuJour = chevalDuJour.getJSONObject("chevalDuJour");
					System.out.println(chevalDuJour);
					// the fiche's silk and photo are downloaded here, off the screen's thread
					ficheImages = AppState.downloadFicheImages(chevalDuJour);
					return chevalDuJour;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			return null;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			displayChevalDuJour(result);
		}

		public void displayChevalDuJour(JSONObject result) {
			// A null result skips all view updates; the dialog is still dismissed at the end.
			if (result != null) {
				boolean afficher = false;
				try {
					// A missing afficher key leaves afficher false, which takes the hiding branch
					// below.
					afficher = result.getString("afficher").equals("oui");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The date label is filled whether or not the horse is shown, from the long label
				// matching the day; any day other than demain or hier uses aujourdhuiLong.
				try {
					if (day.equals("demain"))
						dateLabel.setText(result.getJSONObject("navigation").getString("demainLong"));
					else if (day.equals("hier"))
						dateLabel.setText(result.getJSONObject("navigation").getString("hierLong"));
					else
						dateLabel.setText(result.getJSONObject("navigation").getString("aujourdhuiLong"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (afficher) {
					try {

						dateLabel.setTypeface(CoursesActivity.regularTypeface);
						hippodromeView.setTypeface(CoursesActivity.regularTypeface);
						raceNumberView.setTypeface(CoursesActivity.regularTypeface);
						raceNameView.setTypeface(CoursesActivity.regularTypeface);
						timeView.setTypeface(CoursesActivity.regularTypeface);
						horseNumberView.setTypeface(CoursesActivity.regularTypeface);
						horseNameView.setTypeface(CoursesActivity.regularTypeface);
						ficheNameView.setTypeface(CoursesActivity.regularTypeface);
						ficheOriginView.setTypeface(CoursesActivity.regularTypeface);
						ficheTypeView.setTypeface(CoursesActivity.regularTypeface);
						ficheOwnerView.setTypeface(CoursesActivity.regularTypeface);
						ficheTrainerView.setTypeface(CoursesActivity.regularTypeface);
						ficheSexView.setTypeface(CoursesActivity.regularTypeface);
						ficheAgeView.setTypeface(CoursesActivity.regularTypeface);
						ficheRacesView.setTypeface(CoursesActivity.regularTypeface);
						ficheWinsView.setTypeface(CoursesActivity.regularTypeface);
						gainsView.setTypeface(CoursesActivity.regularTypeface);
						musiqueView.setTypeface(CoursesActivity.regularTypeface);
						photoTitleView.setTypeface(CoursesActivity.regularTypeface);
						photoSubtitleView.setTypeface(CoursesActivity.regularTypeface);
						zoomedSubtitle.setTypeface(CoursesActivity.regularTypeface);
						// This second call overrides the mainTypeface set above, so the origin
						// shows in italicTypeface.
						ficheOriginView.setTypeface(CoursesActivity.italicTypeface);
						// All banner fields come from faitesVosParis. A missing key throws, and
						// the rest of this branch is skipped, leaving later views as they were.
						hippodromeView.setText(result.getJSONObject("faitesVosParis").getString("nomHippo"));
						raceNumberView.setText(result.getJSONObject("faitesVosParis").getString("rc"));
						raceNameView.setText(result.getJSONObject("faitesVosParis").getString("nomCourseTiret"));
						timeView.setText(result.getJSONObject("faitesVosParis").getString("heure"));
						horseNumberView.setText(result.getJSONObject("faitesVosParis").getString("numCheval"));
						horseNameView.setText(result.getJSONObject("faitesVosParis").getString("nomCheval"));
						resultBanner.setVisibility(View.VISIBLE);
						// Stored on the activity rather than the task, so the listener below opens
						// whichever course was loaded last.
						courseId = result.getJSONObject("faitesVosParis").getString("idcourse");

						// The listener keeps this task to read its day at click time; taps on
						// yesterday's banner do nothing.
						resultBanner.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ChevalDuJourTask.getDay(ChevalDuJourTask.this).equals("hier") == false) {
									AppState.getInstance().selectedDate = ChevalDuJourTask
											.getDay(ChevalDuJourTask.this);
									// Both AppState and CoursesActivity are given the task's day
									// before the course screen is started.
									CoursesActivity.setSelectedDay(ChevalDuJourTask.getDay(ChevalDuJourTask.this));
									Intent courses = new Intent(getApplicationContext(), CoursePartantsActivity.class);
									courses.putExtra("idcourse", courseId);
									// Trims the first tab's history to its first entry before the
									// course screen is pushed. With three entries, index 2 goes
									// before index 1 so the second removal still points at an
									// existing entry; history and historyIds are cut in step.
									if (FirstGroup.history.size() == 3) {
										FirstGroup.history.remove(2);
										FirstGroup.history.remove(1);
										FirstGroup.historyIds.remove(2);
										FirstGroup.historyIds.remove(1);
									} else if (FirstGroup.history.size() == 2) {
										FirstGroup.history.remove(1);
										FirstGroup.historyIds.remove(1);
									}
									// Switches to the first tab, then starts
									// CoursePartantsActivity with the course id under the
									// lescourses4 id and FLAG_ACTIVITY_CLEAR_TOP. FirstGroup then
									// swaps in the started activity's window view.
									tabHost.setCurrentTab(0);
									View view = FirstGroup.instance.getLocalActivityManager()
											.startActivity("lescourses4", courses.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
											.getDecorView();
									FirstGroup.instance.replaceView(view, "lescourses4");
								}
							}
						});

						// Resets what a previous day may have left: hides the photo, results and
						// card, and drops the old thumbnail and photo listeners, so only the
						// branch taken below turns them back on.
						zoomedPhoto.setVisibility(View.INVISIBLE);
						photoContainer.setVisibility(View.INVISIBLE);
						resultsLayout.setVisibility(View.INVISIBLE);
						ficheLayout.setVisibility(View.INVISIBLE);
						thumbnailView.setOnClickListener(null);
						zoomedPhoto.setOnClickListener(null);
						ficheLayout.setVisibility(View.INVISIBLE);
						
						// Each day button is enabled in white when its navigation flag is oui; any
						// other value, such as non, disables it in gray.
						if (result.getJSONObject("navigation").getString("afficherDemain").equals("oui")) {
							tomorrowButton.setEnabled(true);
							tomorrowButton.setTextColor(Color.WHITE);
						} else {
							tomorrowButton.setEnabled(false);
							tomorrowButton.setTextColor(Color.GRAY);
						}
						if (result.getJSONObject("navigation").getString("afficherAujourdhui").equals("oui")) {
							todayButton.setEnabled(true);
							todayButton.setTextColor(Color.WHITE);
						} else {
							todayButton.setEnabled(false);
							todayButton.setTextColor(Color.GRAY);
						}
						if (result.getJSONObject("navigation").getString("afficherHier").equals("oui")) {
							yesterdayButton.setEnabled(true);
							yesterdayButton.setTextColor(Color.WHITE);
						} else {
							yesterdayButton.setEnabled(false);
							yesterdayButton.setTextColor(Color.GRAY);
						}

						// arrivee equal to non means no finishing order is shown, so the card with
						// the horse's details is filled. Any other value shows the results strip
						// instead.
						if (result.getJSONObject("faitesVosParis").getString("arrivee").equals("non")) {
							resultBanner.setBackgroundResource(R.drawable.fond_resume_vertical);
							ficheNameView.setText(result.getJSONObject("ficheDuCheval").getString("nomCheval"));
							ficheOriginView.setText(result.getJSONObject("ficheDuCheval").getString("origine"));
							ficheTypeView.setText(result.getJSONObject("ficheDuCheval").getString("t_g"));
							ficheOwnerView.setText(result.getJSONObject("ficheDuCheval").getString("proprietaire"));
							ficheTrainerView.setText(result.getJSONObject("ficheDuCheval").getString("entraineur"));
							ficheSexView.setText(result.getJSONObject("ficheDuCheval").getString("sexe"));
							ficheAgeView.setText(result.getJSONObject("ficheDuCheval").getString("age"));
							ficheRacesView.setText(result.getJSONObject("ficheDuCheval").getString("nb_courues"));
							ficheWinsView.setText(result.getJSONObject("ficheDuCheval").getString("nb_victoires"));
							gainsView.setText(result.getJSONObject("ficheDuCheval").getString("gains"));
							musiqueView.setText(result.getJSONObject("ficheDuCheval").getString("musique"));
							// The downloaded silk is used only when casaqueOK is oui; otherwise
							// the bundled default silk is shown.
							if (result.getJSONObject("ficheDuCheval").getString("casaqueOK").equals("oui")) {
								silkView.setImageBitmap(ficheImages[0]);
							} else {
								silkView.setImageResource(R.drawable.casaque_horizontal);
							}

							// Photo title, subtitle and camera icon are cleared first and set
							// again only when a photo is present.
							photoTitleView.setText("");
							photoSubtitleView.setText("");
							photoIcon.setVisibility(View.INVISIBLE);

							// An empty vignette2 means no photo: the else branch shows a gallop or
							// trot drawable, and the zoom overlay gets no listener.
							if (!result.getJSONObject("ficheDuCheval").getString("vignette2").equals("")) {
								photoIcon.setVisibility(View.VISIBLE);
								Bitmap thumbnail = ficheImages[1];
								thumbnailView.setImageBitmap(thumbnail);
								photoTitleView.setText(result.getJSONObject("ficheDuCheval").getString("nomCheval"));
								photoSubtitleView
										.setText(result.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));
								zoomedSubtitle
										.setText(result.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));

								thumbnailView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showPhoto();
									}
								});

								// The same bitmap serves as thumbnail and zoomed image; only the
								// zoomed view's size differs.
								zoomedPhoto.setImageBitmap(thumbnail);
								photoWidth = result.getJSONObject("ficheDuCheval").getInt("width");
								photoHeight = result.getJSONObject("ficheDuCheval").getInt("height");

								// Scale the photo down to the screen width, keeping its ratio
								DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
								float widthInPixel = metrics.widthPixels;
								// Only wider photos are scaled. For example, 1600x1200 on a 1080
								// px screen gives a ratio of 0.675, so 1080x810, while an 800 px
								// wide photo keeps its size.
								if (photoWidth > widthInPixel) {
									float ratio = widthInPixel / photoWidth;
									photoHeight = photoHeight * ratio;
									photoWidth = widthInPixel;
								}
								
								// Centered, 100dp below the top, with 5dp padding on the left, top
								// and right. The caption below adds the bottom padding, so photo
								// and caption share one frame.
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) photoWidth, (int) photoHeight);
								params.addRule(RelativeLayout.CENTER_HORIZONTAL);
								params.setMargins(0, (int) (100 * density), 0, 0);
								zoomedPhoto.setLayoutParams(params);
								zoomedPhoto.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), 0);

								System.out.println("id " + zoomedPhoto.getId());
								// The caption takes the photo's width and sits under it,
								// left-aligned. The BELOW and ALIGN_LEFT rules need zoomedPhoto to
								// carry an id, as one from the layout does.
								params = new RelativeLayout.LayoutParams((int) photoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.BELOW, zoomedPhoto.getId());
								params.addRule(RelativeLayout.ALIGN_LEFT, zoomedPhoto.getId());
								zoomedSubtitle.setLayoutParams(params);
								zoomedSubtitle.setPadding(0, 0, 0, (int) (5 * density));

								// Tapping the zoomed photo closes the overlay opened by the
								// thumbnail.
								zoomedPhoto.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										hidePhoto();
									}
								});
							} else {
								// Without a photo the thumbnail gets fixed margins of 14dp left
								// and 73dp top. Its drawable is gallop when t_g is Galopeur and
								// trot for any other value.
								ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
								layoutParams.setMargins((int) (14 * density), (int) (73 * density), 0, 0);
								thumbnailView.setLayoutParams(layoutParams);
								if (result.getJSONObject("ficheDuCheval").getString("t_g").equals("Galopeur")) {
									thumbnailView.setImageResource(R.drawable.galop);
								} else {
									thumbnailView.setImageResource(R.drawable.trot);
								}
							}

							ficheLayout.setVisibility(View.VISIBLE);

						} else {
							// The banner background tells yesterday's result from today's; demain
							// also gets the today background.
							if (day.equals("hier"))
								resultBanner.setBackgroundResource(R.drawable.hier);
							else
								resultBanner.setBackgroundResource(R.drawable.aujourdhui);

							// resultats holds the finishing order. colors is read with the same
							// index i, so it must be at least as long.
							int length = result.getJSONObject("faitesVosParis").getJSONArray("resultats").length();

							// Labels from a previously shown day are removed before the new ones
							// are added.
							resultsLayout.removeAllViewsInLayout();
							resultsLayout.setVisibility(View.VISIBLE);

							// One label per finishing position, separated by dashes
							for (int i = 0; i < length; i++) {

								TextView textView = new TextView(getApplicationContext());
								textView.setTextColor(Color.WHITE);

								textView.setText(result.getJSONObject("faitesVosParis").getJSONArray("resultats").getString(i));

								RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
										(int) (density * 15), (int) (density * 15));

								textView.setGravity(Gravity.CENTER_HORIZONTAL);

								textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								// Labels are placed by left margin, 15dp apart; at density 2 the
								// label at i=2 starts at 60 px. The strip is 75dp wide, so five
								// labels fill it.
								textParams.setMargins((int) ((i * 15) * density), 0, 0, 0);
								textView.setLayoutParams(textParams);
								textView.setTypeface(CoursesActivity.regularTypeface);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

								// Before every label except the first, a 5dp dash starts 3dp left
								// of the label's start. At density 2 and i=2 it starts at 60 - 6 =
								// 54 px.
								if (i != 0) {
									TextView tiret = new TextView(getApplicationContext());
									tiret.setText("-");
									tiret.setTextColor(Color.WHITE);
									RelativeLayout.LayoutParams tiretParams = new RelativeLayout.LayoutParams(
											(int) (density * 5), (int) (density * 15));

									tiret.setGravity(Gravity.CENTER_HORIZONTAL);
									tiretParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									tiretParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									tiretParams.setMargins((int) ((int) ((i * 15) * density) - 3 * density), 0, 0, 0);
									tiret.setLayoutParams(tiretParams);
									tiret.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
									tiret.setTypeface(CoursesActivity.regularTypeface);
									resultsLayout.addView(tiret);
								}

								resultsLayout.addView(textView);

								// Positions flagged oui in colors are drawn in the premium color
								// instead of white.
								if (result.getJSONObject("faitesVosParis").getJSONArray("colors").get(i).equals("oui")) {
									textView.setTextColor(getResources().getColor(R.color.premium));
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// pas d'affichage du resultat
					resultBanner.setVisibility(View.INVISIBLE);
					// The photo, results and card are hidden too, so nothing from the previous day
					// stays visible.
					zoomedPhoto.setVisibility(View.INVISIBLE);
					photoContainer.setVisibility(View.INVISIBLE);
					resultsLayout.setVisibility(View.INVISIBLE);
					ficheLayout.setVisibility(View.INVISIBLE);
				}
			}

			// Reached for null results too, so a failed request still closes the dialog.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

		/**
		 * Static accessor for a task's day, used by the banner listener through
		 * ChevalDuJourTask.this.
		 */
		public static String getDay(ChevalDuJourTask chevalDuJourTask) {
			return chevalDuJourTask.day;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppState state = AppState.getInstance();
		
		// Label kept on the shared AppState and reused as item id and item name of the analytics
		// event.
		state.premiumLabel = "Premium cheval du jour";
		
		// The screen_view event is logged only while state.analyticsEnabled is set.
		if(state.analyticsEnabled) {
			analytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString("item_id", state.premiumLabel);
			bundle.putString("item_name", state.premiumLabel);
			analytics.logEvent("screen_view", bundle);
		}
		
		setContentView(R.layout.activity_premium_cheval_du_jour);

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(CoursesActivity.boldTypeface);

		TextView date = (TextView) findViewById(R.id.date);
		date.setTypeface(CoursesActivity.regularTypeface);

		// This cast throws unless the grandparent is an AndroidBottomTabActivity. Its tab host is
		// used by the banner click to switch tabs.
		tabHost = ((AndroidBottomTabActivity) getParent().getParent()).getTabHost();

		// The launching intent must carry extras containing "jour": the day highlighted and
		// fetched first.
		selectedDay = getIntent().getExtras().getString("jour");

		density = getResources().getDisplayMetrics().density;

		dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
		dateLabel = (TextView) findViewById(R.id.date);
		hippodromeView = (TextView) findViewById(R.id.hippodrome_label);
		raceNumberView = (TextView) findViewById(R.id.race_number_label);
		raceNameView = (TextView) findViewById(R.id.race_name_label);
		timeView = (TextView) findViewById(R.id.time_label);
		horseNumberView = (TextView) findViewById(R.id.horse_number_label);
		horseNameView = (TextView) findViewById(R.id.horse_name_label);
		resultBanner = (RelativeLayout) findViewById(R.id.result_banner);
		ficheLayout = (RelativeLayout) findViewById(R.id.fiche_layout);
		ficheNameView = (TextView) findViewById(R.id.fiche_horse_name_label);
		ficheOriginView = (TextView) findViewById(R.id.horse_origin_label);
		ficheTypeView = (TextView) findViewById(R.id.horse_running_type_label);
		ficheOwnerView = (TextView) findViewById(R.id.horse_owner_label);
		ficheTrainerView = (TextView) findViewById(R.id.horse_trainer_label);
		ficheSexView = (TextView) findViewById(R.id.horse_sex_label);
		ficheAgeView = (TextView) findViewById(R.id.horse_age_label);
		ficheRacesView = (TextView) findViewById(R.id.horse_races_label);
		ficheWinsView = (TextView) findViewById(R.id.horse_wins_label);
		gainsView = (TextView) findViewById(R.id.horse_gains_label);
		musiqueView = (TextView) findViewById(R.id.horse_record_label);
		photoTitleView = (TextView) findViewById(R.id.photo_title);
		photoSubtitleView = (TextView) findViewById(R.id.photo_subtitle);
		thumbnailView = (ImageView) findViewById(R.id.thumbnail);
		silkView = (ImageView) findViewById(R.id.horse_silk);
		photoScroll = (ScrollView) findViewById(R.id.photo_scroll);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		photoContainer = (View) findViewById(R.id.photo_container);
		zoomedPhoto = (ImageView) findViewById(R.id.zoomed_photo);
		zoomedSubtitle = (TextView) findViewById(R.id.zoomed_photo_subtitle);
		photoIcon = (ImageView) findViewById(R.id.camera);
		zoomIcon = (ImageView) findViewById(R.id.zoom);

		// The back button and the three day buttons all go through onClick below.
		Button backButton = (Button) findViewById(R.id.deconnexion);
		backButton.setOnClickListener(this);

		yesterdayButton = (Button) findViewById(R.id.hier);
		yesterdayButton.setOnClickListener(this);
		todayButton = (Button) findViewById(R.id.aujourdhui);
		todayButton.setOnClickListener(this);
		tomorrowButton = (Button) findViewById(R.id.demain);
		tomorrowButton.setOnClickListener(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		// The three day buttons share the screen width equally, e.g. 1080 px gives 360 px each;
		// integer division drops any remainder.
		int widthDate = width / 3;

		RelativeLayout.LayoutParams yesterdayParams = (RelativeLayout.LayoutParams) yesterdayButton.getLayoutParams();
		yesterdayParams.width = widthDate;
		yesterdayButton.setLayoutParams(yesterdayParams);

		RelativeLayout.LayoutParams todayParams = (RelativeLayout.LayoutParams) todayButton.getLayoutParams();
		todayParams.width = widthDate;
		todayButton.setLayoutParams(todayParams);

		RelativeLayout.LayoutParams tomorrowParams = (RelativeLayout.LayoutParams) tomorrowButton.getLayoutParams();
		tomorrowParams.width = widthDate;
		tomorrowButton.setLayoutParams(tomorrowParams);

		// One day button ends up selected. Any jour value other than hier or demain selects today.
		todayButton.setSelected(false);
		yesterdayButton.setSelected(false);
		tomorrowButton.setSelected(false);
		if (selectedDay.equals("hier"))
			yesterdayButton.setSelected(true);
		else if (selectedDay.equals("demain"))
			tomorrowButton.setSelected(true);
		else
			todayButton.setSelected(true);

		// Lifts StrictMode thread checks for the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		// Builds the results strip here: 75dp by 15dp in the banner's top-right corner, 25dp from
		// the top and 10dp from the right. It has to exist before the task runs, since
		// displayChevalDuJour fills it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (75 * density), (int) (15 * density));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, (int) (25 * density), (int) (10 * density), 0);
		resultsLayout = new RelativeLayout(getApplicationContext());
		resultsLayout.setLayoutParams(layoutParams);
		resultBanner.addView(resultsLayout);

		// First fetch, for the day taken from the intent.
		new ChevalDuJourTask(selectedDay).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.deconnexion:
			// This button (id deconnexion) only goes back to the previous screen of PremiumGroup.
			PremiumGroup.instance.goBack();
			break;
		// Each day button selects itself, clears the other two and starts a new task for its day
		// key; selectedDay is left unchanged.
		case R.id.hier:
			todayButton.setSelected(false);
			yesterdayButton.setSelected(true);
			tomorrowButton.setSelected(false);
			new ChevalDuJourTask("hier").execute();
			break;
		case R.id.aujourdhui:
			todayButton.setSelected(true);
			yesterdayButton.setSelected(false);
			tomorrowButton.setSelected(false);
			new ChevalDuJourTask("aujourdhui").execute();
			break;
		case R.id.demain:
			todayButton.setSelected(false);
			yesterdayButton.setSelected(false);
			tomorrowButton.setSelected(true);
			new ChevalDuJourTask("demain").execute();
			break;
		}
	}
}
