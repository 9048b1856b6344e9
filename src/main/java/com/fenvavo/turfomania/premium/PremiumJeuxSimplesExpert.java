/*
 * Shows the premium expert simple-bets list for yesterday, today or tomorrow, taken from a server
 * feed. onCreate sizes and wires the three day buttons, marks the one that matches the launching
 * "jour" extra, and starts a DayCoursesLoader for that day; onClick starts a new loader whenever
 * another day is picked. The loader sends the stored premium credentials and the day off the UI
 * thread. On the UI thread it empties tableLayout and rebuilds it with one row per bet, an
 * optional stats panel for today and a bottom spacer. Rows for today and tomorrow open the runners
 * screen in the first tab.
 */
package com.fenvavo.turfomania.premium;

import http.NameValuePair;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;
import app.net.TurfoAuth;

/**
 * Acts as its own click listener, so one switch handles the three day buttons and the back button.
 */
public class PremiumJeuxSimplesExpert extends Activity implements View.OnClickListener {

	// VUE PRINCIPALE :
	public TextView dateLabel;
	/**
	 * Screen scale factor that every dp size in onPostExecute is multiplied by; it is set in
	 * onCreate before the first loader starts.
	 */
	public float density;
	/**
	 * Container that each loader run empties and then fills again.
	 */
	public LinearLayout tableLayout; 
	/**
	 * courseId ends up holding the id of the last row built; row taps read the tapped row's tag
	 * instead of this field.
	 */
	public String courseId, selectedDay;
	public FirebaseAnalytics firebaseAnalytics;
	/**
	 * Tab host of the enclosing bottom-tab activity, used to switch to tab 0 when a row is tapped.
	 */
	public TabHost tabHost;
	public Button aujourdhuiButton, demainButton, hierButton;

	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		AppState appState = AppState.getInstance();
		// Set on the shared AppState before the analytics block so the logged event carries this
		// label.
		appState.premiumLabel = "Premium Jeux Simples Expert";
		// Analytics is optional: firebaseAnalytics stays null when it is disabled, and nothing
		// else in this class reads it.
		if (appState.analyticsEnabled) { 
		    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	        Bundle bundle = new Bundle();
	        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);
	        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
	        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		}
		// The layout must be inflated before any of the findViewById calls below.
		setContentView(R.layout.premium_jeuxsimplesexpert);
		
		// The launching intent must carry a "jour" extra, because equals is called on it below
		// with no null check.
		selectedDay = getIntent().getExtras().getString("jour");
		dateLabel = (TextView)findViewById(R.id.labelDate);
		
		hierButton = (Button)findViewById(R.id.hier);
		hierButton.setOnClickListener(this);
		aujourdhuiButton = (Button)findViewById(R.id.aujourdhui);
		aujourdhuiButton.setOnClickListener(this);
		demainButton = (Button)findViewById(R.id.demain);
		demainButton.setOnClickListener(this);

		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int width = metrics.widthPixels;
	    // Each button gets a third of the screen width by integer division, e.g. 1080 px gives 360
	    // px and 1081 px also gives 360 px.
	    int buttonWidth = width / 3;
	    RelativeLayout.LayoutParams l;
	    // The cast requires the buttons' parent in the layout to be a RelativeLayout.
	    l = (RelativeLayout.LayoutParams) hierButton.getLayoutParams();
        l.width = buttonWidth;
        hierButton.setLayoutParams(l);
        l = (RelativeLayout.LayoutParams) aujourdhuiButton.getLayoutParams();
        l.width = buttonWidth;
        aujourdhuiButton.setLayoutParams(l);
        l = (RelativeLayout.LayoutParams) demainButton.getLayoutParams();
        l.width = buttonWidth;
        demainButton.setLayoutParams(l);

		// All three buttons are cleared first so exactly one ends up selected; any value other
		// than "hier" or "demain" falls through to today, as in the loader.
		aujourdhuiButton.setSelected(false);
		hierButton.setSelected(false);
		demainButton.setSelected(false);

		if (selectedDay.equals("hier")) { 
			hierButton.setSelected(true);
		} else if (selectedDay.equals("demain")){
			demainButton.setSelected(true);
		} else {
			aujourdhuiButton.setSelected(true);
		}

		// Allows the network calls to run without StrictMode restrictions
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		TextView theLabel = (TextView)findViewById(R.id.theLabel);
		theLabel.setTypeface(CoursesActivity.boldTypeface);
		// This activity sits two levels below the bottom-tab activity, so its grandparent supplies
		// the tab host.
		AndroidBottomTabActivity parentActivity = (AndroidBottomTabActivity)getParent().getParent();
		tabHost = parentActivity.getTabHost();
		selectedDay = getIntent().getExtras().getString("jour");
		density = getResources().getDisplayMetrics().density;
		
		Button backButton = (Button)findViewById(R.id.imageButton1);
		backButton.setOnClickListener(this);
		tableLayout = (LinearLayout)findViewById(R.id.linearlayouttable);
		// Started last, because onPostExecute uses tableLayout, density and dateLabel, which are
		// all assigned above.
		new DayCoursesLoader(selectedDay).execute();
	}

	/**
	 * Loads and renders one day's bets. The day is fixed at construction and is used both as the
	 * "choixdate" parameter and to pick the date label, row clickability, row backgrounds and
	 * whether the stats panel appears. Each day selection creates a new instance.
	 */
	public class DayCoursesLoader extends AsyncTask<Void, Void, JSONObject> {

		public ProgressDialog progressDialog;
		public String day;

		public DayCoursesLoader(String day) {
			this.day = day;
		}

		@Override
		public JSONObject doInBackground(Void... urls) {
			
			// Credentials come from PremiumConnexion's preferences file; if either the username or
			// the password is missing, no request is made and null is returned.
			SharedPreferences getPrefs = getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
			String prefsFullKey = PremiumConnexion.getUsernamePrefKey();
			String username = getPrefs.getString(prefsFullKey, null);
			prefsFullKey = PremiumConnexion.getPasswordPrefKey();
			String userpassword = getPrefs.getString(prefsFullKey, null);
			JSONObject jsonObject = null;

			if (username != null && userpassword != null) {
				// The stored password is hashed with AppState.md5 before being added to the
				// request.
				String passwordmd5 = AppState.md5(userpassword);
				List nameValuePairs = new ArrayList();
				nameValuePairs.add(new NameValuePair("login",""+username+""));
				nameValuePairs.add(new NameValuePair("password",""+passwordmd5+""));
				nameValuePairs.add(new NameValuePair("choixdate",""+day+""));
				try {
					// Only the nested "jeuxSimplesExpert" object is passed on, so every key read
					// in onPostExecute is relative to it; parse errors are only printed.
					jsonObject = TurfoAuth.fetchObjectWithParams("https://www.racing-app.example/applimobile/flux-secure/premium/jeux-simples-expert.php",nameValuePairs);
					if (jsonObject != null) { 
						jsonObject = jsonObject.getJSONObject("jeuxSimplesExpert");
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
			// Null when no credentials are stored or the fetch returns nothing; onPostExecute then
			// leaves the table empty.
			return jsonObject;
		}
		
		@Override
		public void onPostExecute(JSONObject jsonObject) {

			// Clearing first means switching days replaces the rows instead of appending to them,
			// even when the result is null.
			tableLayout.removeAllViews();
			
			if (jsonObject != null) {

				try {

					LinearLayout linearlayouttable = tableLayout;
					TextView theLabel;

					// The date label reads demainLong, hierLong or, for any other day,
					// aujourdhuiLong from the "navigation" object.
					if (this.day.equals("demain")) {
						theLabel = dateLabel;
						theLabel.setText(jsonObject.getJSONObject("navigation").getString("demainLong"));
					} else if (this.day.equals("hier")) {
						theLabel = dateLabel;
						theLabel.setText(jsonObject.getJSONObject("navigation").getString("hierLong"));
					} else  {
						theLabel = dateLabel;
						theLabel.setText(jsonObject.getJSONObject("navigation").getString("aujourdhuiLong"));
					}

					// Bet rows are built only when "afficherTableau" is "oui"; the stats panel and
					// spacer below are still considered when it is not.
					if (jsonObject.getString("afficherTableau").equals("oui")) {

						int numberOfJeuxSimples = jsonObject.getJSONArray("faiteVosParis").length();

						for (int i = 0; i < numberOfJeuxSimples; i++) {
							
							RelativeLayout jeuLayout = new RelativeLayout(getApplicationContext());
							// Fixed 58 dp row height, e.g. 116 px at density 2; the child views
							// inside are placed with absolute dp margins.
							RelativeLayout.LayoutParams jeuLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(58*density));
							jeuLayout.setLayoutParams(jeuLayoutParams);

							courseId = jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("idcourse");
							// The tag carries this row's idcourse, so the shared listener code
							// opens the race that was actually tapped.
							jeuLayout.setTag(courseId);

							// Only today's and tomorrow's rows get a listener; yesterday's rows
							// are not clickable.
							if (this.day.equals("aujourdhui") || this.day.equals("demain")) {
								jeuLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(), CoursePartantsActivity.class);
										intent.putExtra("idcourse", v.getTag().toString());
										AppState appState = AppState.getInstance();
										// The day is stored in AppState and CoursesActivity so the
										// runners screen works on the same day as this list.
										appState.selectedDate = day;
										CoursesActivity.setSelectedDay(day);
										// Trims the first tab's history to its first entry when it
										// holds 2 or 3 entries, removing index 2 before index 1 so
										// that index 1 is still valid; other sizes are left as
										// they are.
										if (FirstGroup.history.size() == 3)
										{
											FirstGroup.history.remove(2);
											FirstGroup.history.remove(1);
											FirstGroup.historyIds.remove(2);
											FirstGroup.historyIds.remove(1);
										}
										else if (FirstGroup.history.size() == 2) {
											FirstGroup.history.remove(1);
											FirstGroup.historyIds.remove(1);
										}
										tabHost.setCurrentTab(0);
										// Switches to tab 0 first, then starts the runners
										// activity under the id "lescourses3" in FirstGroup with
										// CLEAR_TOP and shows its window view.
										View view = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses3",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
										FirstGroup.instance.replaceView(view,"lescourses3");
									}
								});
							}

							// The row is added to the table first, and its children are added to
							// the row afterwards.
							linearlayouttable.addView(jeuLayout);
							TextView labelCourse = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams labelCourseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(15*density));
							labelCourseParams.setMargins((int)(10*density),(int)(2*density),(int)(25*density),0);           
							labelCourse.setLayoutParams(labelCourseParams);
							labelCourse.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("nomCourse"));
							labelCourse.setTextColor(Color.WHITE);
							labelCourse.setMaxLines(1);
							labelCourse.setSingleLine(true);
							labelCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							labelCourse.setTypeface(CoursesActivity.regularTypeface);
							jeuLayout.addView(labelCourse);
							// courseHeure and courseHeured show the same "heure" at the same spot
							// with different colours and typefaces; the results check below leaves
							// only one of them visible.
							TextView courseHeure = new TextView(getApplicationContext());

							RelativeLayout.LayoutParams courseHeureParams = new RelativeLayout.LayoutParams((int)(35*density),(int)(15*density));
							courseHeureParams.setMargins((int)(9*density),(int)(30*density),0,0);           
							courseHeure.setLayoutParams(courseHeureParams); 
							courseHeure.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("heure"));
							courseHeure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							jeuLayout.addView(courseHeure);
							courseHeure.setTextColor(getResources().getColor(R.color.white_text));
							courseHeure.setTypeface(CoursesActivity.regularTypeface);

							TextView courseHeured = new TextView(getApplicationContext());

							RelativeLayout.LayoutParams courseHeuredParams = new RelativeLayout.LayoutParams((int)(35*density),(int)(15*density));
							courseHeuredParams.setMargins((int)(9*density),(int)(30*density),0,0);           
							courseHeured.setLayoutParams(courseHeuredParams); 
							courseHeured.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("heure"));
							courseHeured.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							jeuLayout.addView(courseHeured);
							courseHeured.setTextColor(getResources().getColor(R.color.gradient_yellow1));
							courseHeured.setTypeface(CoursesActivity.italicTypeface);


							// Add Bon coup
							TextView bonCoup = new TextView(getApplicationContext());

							RelativeLayout.LayoutParams bonCoupParams = new RelativeLayout.LayoutParams((int)(50*density),(int)(16*density));
							bonCoupParams.setMargins((int)(53*density),(int)(22*density),0,0);           
							bonCoup.setLayoutParams(bonCoupParams); 
							bonCoup.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("bonCoup"));
							bonCoup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							bonCoup.setTextColor(Color.BLACK);
							bonCoup.setTypeface(CoursesActivity.regularTypeface);
							jeuLayout.addView(bonCoup);

							// Add num Cheval
							TextView numCheval = new TextView(getApplicationContext());

							RelativeLayout.LayoutParams numChevalParams = new RelativeLayout.LayoutParams((int)(19*density),(int)(13*density));
							numChevalParams.setMargins((int)(53*density),(int)(40*density),(int)(90*density),0);           
							numCheval.setLayoutParams(numChevalParams); 
							numCheval.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("numCheval"));
							numCheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							numCheval.setTextColor(Color.WHITE);
							numCheval.setBackgroundResource(R.drawable.premium_oval_jeuxsimplesexpert);
							numCheval.setGravity(Gravity.CENTER_HORIZONTAL); 
							numCheval.setPadding(0, (int)(-3*density), 0, 0);
							numCheval.setTypeface(CoursesActivity.regularTypeface);
							jeuLayout.addView(numCheval);

							TextView nomCheval = new TextView(getApplicationContext());

							RelativeLayout.LayoutParams nomChevalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(16*density));
							nomChevalParams.setMargins((int)(75*density),(int)(37*density),(int)(90*density),0);           
							nomCheval.setLayoutParams(nomChevalParams); 
							nomCheval.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("nomChevalSeul"));
							nomCheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							nomCheval.setTextColor(Color.BLACK);
							nomCheval.setTypeface(CoursesActivity.regularTypeface);

							jeuLayout.addView(nomCheval);

							// The "resultats" array decides the row's style: an empty array means
							// the race has no result yet, and a non-empty one switches to the
							// results style.
							JSONArray resultats = jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("resultats");
							int resultatsCount = resultats.length();

							if (resultatsCount == 0)
							{
								// No results: plain background, the white hour stays shown, and
								// the bet text turns blue.
								jeuLayout.setBackgroundResource(R.drawable.premium_bg_jeuxsimplesexpert);
								courseHeured.setVisibility(View.GONE);
								courseHeure.setVisibility(View.VISIBLE);				
								bonCoup.setTextColor(getResources().getColor(R.color.gradient_blue3));
							}
							else {
								
								courseHeure.setTextColor(getResources().getColor(R.color.Gray_Text));
								courseHeured.setVisibility(View.VISIBLE);
								courseHeure.setVisibility(View.GONE);
								RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)labelCourse.getLayoutParams();
								// The race-name right margin grows from 25 dp to 90 dp to leave
								// room for the results drawn against the right edge.
								l.setMargins((int)(10*density),(int)(2*density),(int)(90*density),0);               
								labelCourse.setLayoutParams(l);
								
								// Today's finished rows use the _dose background; yesterday's and
								// tomorrow's use the _doessimple one.
								if (this.day.equals("aujourdhui"))
								{
									jeuLayout.setBackgroundResource(R.drawable.premium_bg_jeuxsimplesexpert_dose);
								}
								else {
									jeuLayout.setBackgroundResource(R.drawable.premium_bg_jeuxsimplesexpert_doessimple);
								}
								resultats = jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("resultats");
								resultatsCount = resultats.length();

								// Results are laid out right-aligned, with right margin (n-j)*15-5
								// dp, so the first result is leftmost. For n=3 this gives 40, 25
								// and 10 dp for j=0, 1 and 2, each 12 dp wide.
								for (int j = 0; j < resultatsCount; j++) {

									TextView allResultat = new TextView(getApplicationContext());
									// Each result entry must be a string, or this cast throws
									// ClassCastException.
									allResultat.setText((String)jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("resultats").get(j));
									RelativeLayout.LayoutParams allResultatParams = new RelativeLayout.LayoutParams((int)(12*density),(int)(12*density));
									allResultatParams.setMargins(0,(int)(28*density),(int)((resultatsCount-j)*15*density-(5*density)),0); 
									allResultatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

									allResultat.setLayoutParams(allResultatParams); 
									allResultat.setTextColor(Color.WHITE);
									allResultat.setGravity(Gravity.CENTER_HORIZONTAL); 
									allResultat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
									allResultat.setTypeface(CoursesActivity.regularTypeface);

									// Every result except the first gets a "-" whose right margin
									// is (n-j)*15+5 dp, e.g. 35 dp for j=1 and n=3. This puts it
									// in the 15 dp step between result j and result j-1.
									if (j != 0) {
										TextView allResultatSeparator = new TextView(getApplicationContext());
										allResultatSeparator.setText("-");
										RelativeLayout.LayoutParams allResultatSeparatorParams = new RelativeLayout.LayoutParams((int)(5*density),(int)(12*density));
										allResultatSeparatorParams.setMargins(0,(int)(28*density),(int)((resultatsCount-j)*15*density+(5*density)),0); 
										allResultatSeparatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										allResultatSeparator.setLayoutParams(allResultatSeparatorParams);
										allResultatSeparator.setTextColor(Color.WHITE);
										allResultatSeparator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
										allResultatSeparator.setTypeface(CoursesActivity.regularTypeface);
										jeuLayout.addView(allResultatSeparator);
									}

									jeuLayout.addView(allResultat);

									// "colors" runs in parallel with "resultats" by index, so it
									// needs at least as many entries; "oui" at index j turns
									// result j yellow.
									JSONArray colorsArray = jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("colors");

									if (colorsArray.get(j).equals("oui")) {
										allResultat.setTextColor(getResources().getColor(R.color.gradient_yellow2));
									}
								}
							}
						}
					}

					// The stats panel appears only for today and only when "afficher" is "oui"; it
					// reads entries 0 and 1 of "lesStats", so it needs at least two entries.
					if (jsonObject.getJSONObject("statistiquesTempsReel").getString("afficher").equals("oui") && this.day.equals("aujourdhui")) {

						RelativeLayout statsRelative = new RelativeLayout(getApplicationContext());
						statsRelative.setBackgroundResource(R.drawable.premium_bg_statstempsreel_jeuxsimplesexpert);
						RelativeLayout.LayoutParams statsRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(78*density));
						statsRelative.setLayoutParams(statsRelativeParams);
						// The panel gets the fixed id stats30jours from the resources.
						statsRelative.setId(R.id.stats30jours);
						linearlayouttable.addView(statsRelative);

						ImageView blueArrow = new ImageView(getApplicationContext());
						blueArrow.setImageResource(R.drawable.premium_blue_arrow);
						RelativeLayout.LayoutParams blueArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						blueArrowParams.setMargins(0, 0, 0,(int)(3*density));
						blueArrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						blueArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						blueArrow.setLayoutParams(blueArrowParams); 
						statsRelative.addView(blueArrow);

						TextView statValue = new TextView(getApplicationContext());

						// The first value sits at the bottom left and the second at the bottom
						// right, each 50 dp wide and about 53–55 dp from its side; the arrow sits
						// centred between them.
						RelativeLayout.LayoutParams statValueParams = new RelativeLayout.LayoutParams((int)(50*density),(int)(20*density));
						statValueParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						statValueParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						statValueParams.setMargins((int)(55*density),0, 0,(int)(10*density));
						statValue.setLayoutParams(statValueParams);
						statValue.setGravity(Gravity.CENTER_HORIZONTAL); 
						statValue.setTextColor(Color.BLACK);
						statValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						statValue.setText(jsonObject.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(0).getString("valeur"));
						statValue.setTypeface(CoursesActivity.regularTypeface);

						statsRelative.addView(statValue);

						TextView statValue1 = new TextView(getApplicationContext());

						RelativeLayout.LayoutParams statValue1Params = new RelativeLayout.LayoutParams((int)(50*density),(int)(20*density));
						statValue1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						statValue1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						statValue1Params.setMargins(0,0,(int)(53*density),(int)(10*density));
						statValue1.setGravity(Gravity.CENTER_HORIZONTAL); 
						statValue1.setLayoutParams(statValue1Params);
						statValue1.setTextColor(Color.BLACK);
						statValue1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						statValue1.setText(jsonObject.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(1).getString("valeur"));
						statValue1.setTypeface(CoursesActivity.regularTypeface);

						statsRelative.addView(statValue1);

						TextView statValue2 = new TextView(getApplicationContext());

						RelativeLayout.LayoutParams statValue2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int)(20*density));
						statValue2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						statValue2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						statValue2Params.setMargins((int)(35*density),(int)(5*density),0,0);
						statValue2.setLayoutParams(statValue2Params);
						// The heading is fixed text and is not read from the feed.
						statValue2.setText("Statistiques sur les 30 derniers jours");
						statValue2.setTextColor(Color.WHITE);
						statValue2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						statValue2.setTypeface(CoursesActivity.regularTypeface);

						statsRelative.addView(statValue2);
					}

					// A 10 dp spacer always closes the list whenever a result was received, even
					// when no rows or stats were added before the parse stopped.
					RelativeLayout blankLayout = new RelativeLayout(getApplicationContext());
					RelativeLayout.LayoutParams blankLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(10*density));
					blankLayout.setLayoutParams(blankLayoutParams);
					linearlayouttable.addView(blankLayout);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The dialog is dismissed after a null result, a successful build or a caught
			// JSONException alike.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The parent activity is used as the dialog's context because this activity is
			// embedded in a group.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			// Not cancelable, so the user cannot dismiss it before onPostExecute runs.
			progressDialog.setCancelable(false);
			progressDialog.show();

		}
	}

	/**
	 * Each day button re-marks the selection and starts a fresh loader for its day; the back
	 * button hands navigation to PremiumGroup.goBack.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.hier:
			aujourdhuiButton.setSelected(false);
			hierButton.setSelected(true);
			demainButton.setSelected(false);
			new DayCoursesLoader("hier").execute();
			break;
		case R.id.aujourdhui:
			aujourdhuiButton.setSelected(true);
			hierButton.setSelected(false);
			demainButton.setSelected(false);
			new DayCoursesLoader("aujourdhui").execute();
			break;
		case R.id.demain:
			aujourdhuiButton.setSelected(false);
			hierButton.setSelected(false);
			demainButton.setSelected(true);
			new DayCoursesLoader("demain").execute();
			break;
		case R.id.imageButton1:
			PremiumGroup.instance.goBack();
			break;
		default:
			break;
		}
	}
}
