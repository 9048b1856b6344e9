/*
 * Shows the premium "sure bet" tip for one of three days (hier, aujourdhui, demain) and lets the
 * user switch between them. onCreate binds the layout's views into fields, sizes and selects the
 * day buttons, then starts a CoupSurLoader for the day passed in the intent; each day button tap
 * starts another loader. A loader posts the stored premium credentials and the day key to the
 * server off the UI thread, unwraps the tip object and downloads its images, then fills the shared
 * view fields on the UI thread. The tip is rendered as a race header plus either the horse's fiche
 * (race not yet run) or its arrival numbers, with optional statistics panels. Tapping the photo
 * opens a zoom overlay, and tapping the header opens the race's runners in the first tab.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Registered as the click listener for the back button and the three day buttons; the view fields
 * are looked up once in onCreate and rewritten by every loader run.
 */
public class PremiumCoupSur extends Activity implements View.OnClickListener {
		
	/**
	 * Only assigned when analytics is enabled in AppState, so it stays null otherwise.
	 */
	public FirebaseAnalytics firebaseAnalytics;

	/**
	 * Receives the long date string from the response's navigation block, chosen by the loader's
	 * day.
	 */
	public TextView dateText;
	public TextView hippoText;
	public TextView rcText;
	public TextView raceNameText;
	public TextView timeText;
	public TextView horseNumberText;
	public TextView horseNameText;
	public TextView ficheNameText;
	public TextView originText;
	public TextView typeText;
	public TextView ownerText;
	public TextView trainerText;
	public TextView sexText;
	public TextView ageText;
	public TextView racesRunText;
	public TextView winsText;
	public TextView gainsText;
	public TextView musicText;
	public TextView photoNameText;
	public TextView photoSubtitleText;
	/**
	 * Caption under the enlarged photo; it is given the same subtitle text as photoSubtitleText.
	 */
	public TextView zoomSubtitleText;
	
	/**
	 * Shows the downloaded silk when the response says it is available, or a generic drawable
	 * otherwise.
	 */
	public ImageView casaqueImage;
	public ImageView vignetteImage;
	public ImageView vignetteIcon;
	/**
	 * zoomImage, zoomView, zoomIcon and zoomSubtitleText together form the overlay toggled by
	 * showZoom and hideZoom.
	 */
	public ImageView zoomImage;
	public ImageView zoomIcon;
	
	/**
	 * Race id of the most recently rendered tip; the header's click listener reads it at tap time,
	 * so a later load changes which race a tap opens.
	 */
	public String idCourse;
	
	/**
	 * At most one of the three day buttons is selected at a time, because each selection path
	 * clears the other two.
	 */
	public Button todayButton;
	public Button tomorrowButton;
	public Button hierButton;
	
	public RelativeLayout headerLayout;
	/**
	 * Built in code in onCreate and added once to courseLayout; it holds the arrival numbers and
	 * is emptied on each arrival render.
	 */
	public RelativeLayout resultsLayout;
	public RelativeLayout courseLayout;
	public RelativeLayout ficheLayout;
	public RelativeLayout photoContainer;
	
	public ScrollView scrollView;
	public View zoomView;
	
	/**
	 * Emptied on each shown tip, then refilled with the statistics panels (today only) and a 10 dp
	 * spacer.
	 */
	public LinearLayout resultContainer;
	
	/**
	 * Pixels per dp, used for every hard-coded size; with density 2, the 75 dp width of
	 * resultsLayout becomes 150 px.
	 */
	public float density;
	
	/**
	 * Day key from the launching intent, used only for the first load; each CoupSurLoader carries
	 * its own day.
	 */
	public String day;
	
	/**
	 * Tab host of the enclosing bottom-tab activity, used to jump to the first tab before opening
	 * a race.
	 */
	public TabHost tabHost;

	/**
	 * Photo size read from the response and scaled down to the screen width before sizing the zoom
	 * image.
	 */
	public float photoWidth;
	public float photoHeight;
	
	/**
	 * Hides the four overlay views; reached by tapping the enlarged photo.
	 */
	public void hideZoom()
	{
		zoomIcon.setVisibility(View.INVISIBLE);
		zoomImage.setVisibility(View.INVISIBLE);
		zoomView.setVisibility(View.INVISIBLE);
		zoomSubtitleText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sizes the overlay to the scroll view's current width and height before showing it, so it
	 * covers the area the fiche is scrolled in.
	 */
	public void showZoom()
	{
		android.widget.RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(scrollView.getWidth(),scrollView.getHeight());
		zoomView.setLayoutParams(zoomParams);
		
		zoomIcon.setVisibility(View.VISIBLE);
		zoomImage.setVisibility(View.VISIBLE);
		zoomView.setVisibility(View.VISIBLE);
		zoomSubtitleText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each day button marks itself selected, clears the other two and starts a fresh loader with
	 * its day key; the loader's result decides what the screen then shows.
	 */
	@Override
	public void onClick(View v) {
				
		switch(v.getId())
		{
			// Navigation back is delegated to the enclosing premium activity group.
			case(R.id.backButton):PremiumGroup.instance.goBack();
				break;
			case(R.id.todayButton):
			{
				
				todayButton.setSelected(true);
				hierButton.setSelected(false);
				tomorrowButton.setSelected(false);
				
				new CoupSurLoader("aujourdhui").execute();
			} 
					break;
			case(R.id.hierButton):
				
				todayButton.setSelected(false);
				hierButton.setSelected(true);
				tomorrowButton.setSelected(false);
				
				new CoupSurLoader("hier").execute();
				break;
			case(R.id.tomorrowButton):
				
				todayButton.setSelected(false);
				hierButton.setSelected(false);
				tomorrowButton.setSelected(true);
				
				new CoupSurLoader("demain").execute();
				break;
		}
	}

	/**
	 * Order matters here: the content view must be set before any findViewById call, and the
	 * loader is started last, once every field it writes is bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);

		AppState appState = AppState.getInstance();
		
    	// The label is stored before the analytics block so the logged event carries it.
    	appState.premiumLabel = "Premium coup sur du jour";

   		if (appState.analyticsEnabled){

   			firebaseAnalytics = FirebaseAnalytics.getInstance(this);

   			Bundle params = new Bundle();

   			params.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);

   			params.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
   			// Logs a screen-view event using the same label as both item id and item name.
   			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

   	    } 
    	
		setContentView(R.layout.coup_sur_premium);
		
		TextView coupSurTitle = (TextView)findViewById(R.id.titre);
		// The typefaces are static fields of CoursesActivity and must already be loaded when this
		// screen is created.
		coupSurTitle.setTypeface(CoursesActivity.boldTypeface);
		
		dateText = (TextView)findViewById(R.id.premiumDateText);
		dateText.setTypeface(CoursesActivity.regularTypeface);
		
		// This activity must be nested two levels below AndroidBottomTabActivity; otherwise the
		// cast or a missing parent throws here.
		tabHost = ((AndroidBottomTabActivity)getParent().getParent()).getTabHost();
				
		// The launching intent must carry a "jour" extra: with no extras or no key, the day.equals
		// check further down throws.
		day = getIntent().getExtras().getString("jour");
				
		density = getResources().getDisplayMetrics().density;
		
		resultContainer = (LinearLayout)findViewById(R.id.resultContainer);

		headerLayout = (RelativeLayout)findViewById(R.id.headerLayout);
		hippoText = (TextView)findViewById(R.id.hippoText);
		rcText = (TextView)findViewById(R.id.rcText);
		raceNameText = (TextView)findViewById(R.id.raceNameText);
		timeText = (TextView)findViewById(R.id.timeText);
		horseNumberText = (TextView)findViewById(R.id.numberText);
		horseNameText = (TextView)findViewById(R.id.horseText);
		courseLayout = (RelativeLayout)findViewById(R.id.courseLayout);
		
		ficheLayout = (RelativeLayout)findViewById(R.id.ficheLayout);
		ficheNameText = (TextView)findViewById(R.id.ficheNameText);
		originText = (TextView)findViewById(R.id.originText);
		typeText = (TextView)findViewById(R.id.typeText);
		ownerText = (TextView)findViewById(R.id.ownerText);
		trainerText = (TextView)findViewById(R.id.trainerText);
		sexText = (TextView)findViewById(R.id.sexText);
		ageText = (TextView)findViewById(R.id.ageText);
		racesRunText = (TextView)findViewById(R.id.racesRunText);
		winsText = (TextView)findViewById(R.id.winsText);
		gainsText = (TextView)findViewById(R.id.gainsText);
		musicText = (TextView)findViewById(R.id.musicText);
		photoNameText = (TextView)findViewById(R.id.photoNameText);
		photoSubtitleText = (TextView)findViewById(R.id.photoSubtitleText);
		
		vignetteImage = (ImageView)findViewById(R.id.vignetteImage);
		casaqueImage = (ImageView)findViewById(R.id.casaqueImage);
		
		scrollView = (ScrollView)findViewById(R.id.coupSurScrollView);
		photoContainer = (RelativeLayout)findViewById(R.id.photoContainer);
		zoomView = (View)findViewById(R.id.zoomView);
		zoomImage = (ImageView)findViewById(R.id.zoomImage);
		zoomSubtitleText = (TextView)findViewById(R.id.zoomTextView);
		vignetteIcon = (ImageView)findViewById(R.id.vignetteIcon);
		zoomIcon = (ImageView)findViewById(R.id.zoomIcon);
		
		Button backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		
		hierButton = (Button)findViewById(R.id.hierButton);
		hierButton.setOnClickListener(this);
		todayButton = (Button)findViewById(R.id.todayButton);
		todayButton.setOnClickListener(this);
		tomorrowButton = (Button)findViewById(R.id.tomorrowButton);
		tomorrowButton.setOnClickListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each day button gets a third of the screen width in pixels; with 1080 px each is 360 px,
		// and integer division drops any remainder, for example 1081 px still gives 360.
		int screenWidth = dm.widthPixels;
		
		int buttonWidth = screenWidth / 3;

		// The casts require the day buttons to sit inside a RelativeLayout in the layout file.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)hierButton.getLayoutParams();
		rlp.width = buttonWidth;
		hierButton.setLayoutParams(rlp);
		
		RelativeLayout.LayoutParams todayButtonRlp = (RelativeLayout.LayoutParams)todayButton.getLayoutParams();
		todayButtonRlp.width = buttonWidth;
		todayButton.setLayoutParams(todayButtonRlp);

		RelativeLayout.LayoutParams tomorrowButtonRlp = (RelativeLayout.LayoutParams)tomorrowButton.getLayoutParams();
		tomorrowButtonRlp.width = buttonWidth;
		tomorrowButton.setLayoutParams(tomorrowButtonRlp);
		
		// All three are cleared first so exactly one ends up selected; any day value other than
		// "hier" or "demain" selects today.
		todayButton.setSelected(false);
		hierButton.setSelected(false);
		tomorrowButton.setSelected(false);

		if(day.equals("hier"))
			hierButton.setSelected(true);
		else if(day.equals("demain"))
			tomorrowButton.setSelected(true);
		else
			todayButton.setSelected(true);

		// Lifts all StrictMode thread checks for the UI thread of this activity.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
				
		// 75 dp by 15 dp, anchored top right of the race header with 25 dp top and 10 dp right
		// margins; it holds five 15 dp arrival slots side by side.
		RelativeLayout.LayoutParams resultsParams = new RelativeLayout.LayoutParams((int)(75*density),(int)(15*density));
		resultsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		resultsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		resultsParams.setMargins(0, (int)(25*density), (int)(10*density), 0);
		resultsLayout = new RelativeLayout(getApplicationContext());
		resultsLayout.setLayoutParams(resultsParams);
		
		// Added only here; later renders clear and refill its children instead of adding new
		// containers.
		courseLayout.addView(resultsLayout);
		
		// The first load uses the intent's day; later loads come from the day buttons.
		new CoupSurLoader(day).execute();
	}
	
	/**
	 * Inner task that reads and writes the activity's view fields; its own day field shadows the
	 * activity's, so each run renders and navigates for the day it was created with.
	 */
	public class CoupSurLoader extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Shown before the request and dismissed at the end of onPostExecute on every path.
		 */
		public ProgressDialog progressDialog;
		public String day;
		/**
		 * Set in doInBackground and read in onPostExecute: index 0 is used as the silk and index 1
		 * as the horse photo.
		 */
		public Bitmap[] ficheImages;
		
		public CoupSurLoader(String day)
		{
			this.day = day;
		}
		
		/**
		 * The dialog is attached to the parent activity because this one runs embedded in an
		 * activity group; it cannot be cancelled by the user.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Returns the unwrapped tip object, or null when credentials are missing or the fetch
		 * yields nothing.
		 */
		@Override
		public JSONObject doInBackground(Void... params) {
			
			// Login and password are the values PremiumConnexion saved in its private preferences
			// file.
			SharedPreferences pref = getSharedPreferences(PremiumConnexion.getPrefsFileName(), MODE_PRIVATE);
			String login = pref.getString(PremiumConnexion.getUsernamePrefKey(),null);
			String pass = pref.getString(PremiumConnexion.getPasswordPrefKey(),null);
				
			// With either credential missing, no request or image download happens and
			// onPostExecute only dismisses the dialog.
			if(login == null || pass == null) return null;
						
			// The password is sent as the result of AppState.md5 rather than as stored.
			pass = AppState.md5(pass);
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The day key sent as choixdate is one of aujourdhui, hier or demain, as set by
			// onCreate or the day buttons.
			postParams.add(new NameValuePair("login",login+""));
			postParams.add(new NameValuePair("password",pass+""));
			postParams.add(new NameValuePair("choixdate",day+""));
			
			JSONObject coupSurObject = null;
			
			try {
				// A null response skips the unwrap; if "coupSurDuJour" is absent, the exception is
				// printed and coupSurObject keeps the whole response.
				coupSurObject = TurfoAuth.fetchObjectWithParams("https://www.horsetips.example/applimobile/flux-secure/premium/coup-sur-du-jour.php",postParams);
				if(coupSurObject != null) coupSurObject = coupSurObject.getJSONObject("coupSurDuJour");
			} catch (JSONException e) { e.printStackTrace(); }
			
			// the fiche's silk and photo are downloaded here, off the screen's thread
			ficheImages = AppState.downloadFicheImages(coupSurObject);
						
			// Runs after the image download, so onPostExecute gets both the JSON and ficheImages
			// together.
			return coupSurObject;
		}
		
		
		/**
		 * Runs on the UI thread; a null result skips all rendering and leaves the previous screen
		 * contents in place.
		 */
		@Override
		public void onPostExecute(JSONObject coup)
		{
			if(coup != null)
			{
				
				
				boolean position1Flag = false;
				// The tip is rendered only when "afficher" is "oui"; a missing key leaves the flag
				// false and the tip hidden.
				try { if(coup.getString("afficher").equals("oui")) position1Flag = true; } catch (JSONException e) { e.printStackTrace(); }

				try
				{
					// The date line is updated even when the tip itself is hidden.
					if(day.equals("demain"))
						dateText.setText(coup.getJSONObject("navigation").getString("demainLong"));
					else if(day.equals("hier"))
						dateText.setText(coup.getJSONObject("navigation").getString("hierLong"));
					else
						dateText.setText(coup.getJSONObject("navigation").getString("aujourdhuiLong"));
				}
				catch (JSONException e) { e.printStackTrace(); }
				
				if(position1Flag)
				{
					// One try block covers the whole render, so a missing key stops rendering at
					// that point, keeping the updates already made; the dialog is still dismissed
					// afterwards.
					try
					{
						
						dateText.setTypeface(CoursesActivity.regularTypeface);
						
						hippoText.setTypeface(CoursesActivity.regularTypeface);
						rcText.setTypeface(CoursesActivity.regularTypeface);
						raceNameText.setTypeface(CoursesActivity.regularTypeface);
						timeText.setTypeface(CoursesActivity.regularTypeface);
						horseNumberText.setTypeface(CoursesActivity.regularTypeface);
						horseNameText.setTypeface(CoursesActivity.regularTypeface);

						ficheNameText.setTypeface(CoursesActivity.regularTypeface);
						originText.setTypeface(CoursesActivity.regularTypeface);
						typeText.setTypeface(CoursesActivity.regularTypeface);
						ownerText.setTypeface(CoursesActivity.regularTypeface);
						trainerText.setTypeface(CoursesActivity.regularTypeface);
						sexText.setTypeface(CoursesActivity.regularTypeface);
						ageText.setTypeface(CoursesActivity.regularTypeface);
						racesRunText.setTypeface(CoursesActivity.regularTypeface);
						winsText.setTypeface(CoursesActivity.regularTypeface);
						gainsText.setTypeface(CoursesActivity.regularTypeface);
						musicText.setTypeface(CoursesActivity.regularTypeface);
						photoNameText.setTypeface(CoursesActivity.regularTypeface);
						photoSubtitleText.setTypeface(CoursesActivity.regularTypeface);

						zoomSubtitleText.setTypeface(CoursesActivity.regularTypeface);
	
						// Origin text is switched to italic after the loop above set it to
						// regular.
						originText.setTypeface(CoursesActivity.italicTypeface);
						
						// The header fields all come from the faitesVosParis block of the
						// response.
						hippoText.setText(coup.getJSONObject("faitesVosParis").getString("nomHippo"));
						rcText.setText(coup.getJSONObject("faitesVosParis").getString("rc"));
						raceNameText.setText(coup.getJSONObject("faitesVosParis").getString("nomCourseTiret"));
						timeText.setText(coup.getJSONObject("faitesVosParis").getString("heure"));
						horseNumberText.setText(coup.getJSONObject("faitesVosParis").getString("numCheval"));
						horseNameText.setText(coup.getJSONObject("faitesVosParis").getString("nomCheval"));
						
						courseLayout.setVisibility(View.VISIBLE);

						// Stored in the activity field so the listener below reads it when tapped
						// rather than when created.
						idCourse = coup.getJSONObject("faitesVosParis").getString("idcourse");
						
						// The listener is replaced on each render, so only the latest loader's day
						// and race apply.
						courseLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) 
							{
								// Taps are ignored for yesterday's tip; for today or tomorrow the
								// shared selected day is updated before the runners screen opens.
								if(!CoupSurLoader.this.day.equals("hier"))
								{						
									AppState.getInstance().selectedDate = CoupSurLoader.this.day;
									CoursesActivity.setSelectedDay(CoupSurLoader.this.day);
									
									Intent i = new Intent(getApplicationContext(),
											CoursePartantsActivity.class);
									i.putExtra("idcourse",idCourse);

						        	// Trims the first tab's navigation history down to its first
						        	// entry: size 3 removes index 2 then 1, size 2 removes index
						        	// 1, and other sizes are left untouched. Removing the higher
						        	// index first keeps the lower one valid, and historyIds is
						        	// trimmed in step with history.
						        	if(FirstGroup.history.size() == 3)
						        	{
						        		FirstGroup.history.remove(2); FirstGroup.history.remove(1); FirstGroup.historyIds.remove(2); FirstGroup.historyIds.remove(1); 
						        	}
						        	else if(FirstGroup.history.size() == 2)
						        	{
						        		FirstGroup.history.remove(1); FirstGroup.historyIds.remove(1);	        		
						        	}
						        	
						        	// Switches to the first tab before starting the runners
						        	// activity inside that tab's group.
						        	tabHost.setCurrentTab(0);
									// Starts the runners screen under the id "lescourses5" with
									// CLEAR_TOP, then swaps its decor view into the group.
									View v1 = FirstGroup.instance.getLocalActivityManager()
											.startActivity("lescourses5", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
											.getDecorView();

						        	FirstGroup.instance.replaceView(v1, "lescourses5");
								}
							}
						});
	
						// Resets the overlay, arrival and fiche views a previous render may have
						// shown, before deciding what this render shows.
						zoomImage.setVisibility(View.INVISIBLE);
						zoomView.setVisibility(View.INVISIBLE);
						resultsLayout.setVisibility(View.INVISIBLE);
						ficheLayout.setVisibility(View.INVISIBLE);
						
						// Old listeners are dropped; they are attached again only when this tip
						// has a photo.
						vignetteImage.setOnClickListener(null);
						zoomImage.setOnClickListener(null);
						
						ficheLayout.setVisibility(View.INVISIBLE);
						
						// Each navigation flag equal to "oui" enables its button in white,
						// anything else disables it in gray; the selection state is left as it
						// was.
						if(coup.getJSONObject("navigation").getString("afficherDemain").equals("oui"))
						{
							tomorrowButton.setEnabled(true);
							tomorrowButton.setTextColor(Color.WHITE);
						}
						else
						{
							tomorrowButton.setEnabled(false);
							tomorrowButton.setTextColor(Color.GRAY);
						}
						
						if(coup.getJSONObject("navigation").getString("afficherAujourdhui").equals("oui"))
						{
							todayButton.setEnabled(true);
							todayButton.setTextColor(Color.WHITE);
						}
						else
						{
							todayButton.setEnabled(false);
							todayButton.setTextColor(Color.GRAY);
						}
						
						if(coup.getJSONObject("navigation").getString("afficherHier").equals("oui"))
						{
							hierButton.setEnabled(true);
							hierButton.setTextColor(Color.WHITE);
						}
						else
						{
							hierButton.setEnabled(false);
							hierButton.setTextColor(Color.GRAY);
						}
	
						// Removes the previous render's statistics panels and spacer.
						resultContainer.removeAllViews();
						
						// "non" means the race has no arrival yet, so the horse's fiche is shown;
						// any other value shows the arrival numbers instead.
						if(coup.getJSONObject("faitesVosParis").getString("arrivee").equals("non"))
						{
							courseLayout.setBackgroundResource(R.drawable.coup_sur_entete_ff);
							
							// Every fiche field comes from the ficheDuCheval block of the
							// response.
							ficheNameText.setText(coup.getJSONObject("ficheDuCheval").getString("nomCheval"));
							originText.setText(coup.getJSONObject("ficheDuCheval").getString("origine"));
							typeText.setText(coup.getJSONObject("ficheDuCheval").getString("t_g"));
							ownerText.setText(coup.getJSONObject("ficheDuCheval").getString("proprietaire"));
							trainerText.setText(coup.getJSONObject("ficheDuCheval").getString("entraineur"));
							sexText.setText(coup.getJSONObject("ficheDuCheval").getString("sexe"));
							ageText.setText(coup.getJSONObject("ficheDuCheval").getString("age"));
							racesRunText.setText(coup.getJSONObject("ficheDuCheval").getString("nb_courues"));
							winsText.setText(coup.getJSONObject("ficheDuCheval").getString("nb_victoires"));
							gainsText.setText(coup.getJSONObject("ficheDuCheval").getString("gains"));
							musicText.setText(coup.getJSONObject("ficheDuCheval").getString("musique"));
							
							// "oui" uses the downloaded silk from ficheImages[0]; anything else
							// uses the generic silk drawable.
							if(coup.getJSONObject("ficheDuCheval").getString("casaqueOK").equals("oui"))
								casaqueImage.setImageBitmap(ficheImages[0]);
							else
								casaqueImage.setImageResource(R.drawable.casaque_generique);
							
							// The photo texts and icon are blanked first and filled again only
							// when a photo exists.
							photoNameText.setText("");
							photoSubtitleText.setText("");
							vignetteIcon.setVisibility(View.INVISIBLE);
							
							// A non-empty vignette2 marks that a photo exists; the downloaded
							// bitmap at ficheImages[1] serves as both thumbnail and zoom image.
							if(!coup.getJSONObject("ficheDuCheval").getString("vignette2").equals(""))
							{
								vignetteIcon.setVisibility(View.VISIBLE);
								
								Bitmap photo = ficheImages[1];
								vignetteImage.setImageBitmap(photo);
								photoNameText.setText(coup.getJSONObject("ficheDuCheval").getString("nomCheval"));
								photoSubtitleText.setText(coup.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));
								zoomSubtitleText.setText(coup.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));
								
								// Tapping the thumbnail opens the zoom overlay.
								vignetteImage.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										showZoom();
									}
								});
								
								zoomImage.setImageBitmap(photo);
								
								// Width and height are read as ints and kept as floats so the
								// scaling below keeps fractions until the final cast.
								photoWidth = coup.getJSONObject("ficheDuCheval").getInt("width");
								photoHeight = coup.getJSONObject("ficheDuCheval").getInt("height");
	
								float displayWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		
								// Scale the photo down to the screen width
								if(photoWidth > displayWidth)
								{
									// The aspect ratio is kept: a 1200 by 800 photo on a 1080 px
									// screen becomes 1080 by 720; photos no wider than the screen
									// keep their size.
									photoHeight = photoHeight * (displayWidth / photoWidth);
									photoWidth = displayWidth;
								}
								
								// The enlarged photo is centered horizontally, 100 dp from the
								// top, with 5 dp padding on three sides.
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int)photoWidth,(int)photoHeight);
								imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
								imageParams.setMargins(0, (int)(100*density), 0, 0);
								zoomImage.setLayoutParams(imageParams);
								zoomImage.setPadding((int)(5*density), (int)(5*density), (int)(5*density), 0);
								
								System.out.println("id "+zoomImage.getId());
								// The caption is as wide as the photo and placed below it,
								// left-aligned, by referring to the zoom image's layout id.
								RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((int)photoWidth,LayoutParams.WRAP_CONTENT);
								textParams.addRule(RelativeLayout.BELOW,zoomImage.getId());
								textParams.addRule(RelativeLayout.ALIGN_LEFT,zoomImage.getId());
	
								zoomSubtitleText.setLayoutParams(textParams);
								zoomSubtitleText.setPadding(0, 0, 0, (int)(5*density));
								
								// Tapping the enlarged photo closes the overlay.
								zoomImage.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										hideZoom();						
									}
								});
							}
							else
							{
								// Without a photo, the thumbnail is moved to 14 dp left and 73 dp
								// top margins and shows a generic picture.
								RelativeLayout.LayoutParams paramsNormal = (RelativeLayout.LayoutParams)vignetteImage.getLayoutParams();

								paramsNormal.setMargins((int)(14*density), (int)(73*density), 0, 0);
								
								vignetteImage.setLayoutParams(paramsNormal);
								
								// "Galopeur" selects the galloper picture; any other type gets the
								// trotter picture.
								if(coup.getJSONObject("ficheDuCheval").getString("t_g").equals("Galopeur"))
									vignetteImage.setImageResource(R.drawable.vignette_generique_cheval);
								else
									vignetteImage.setImageResource(R.drawable.vignette_generique_trotteur);
							}
								
							// The fiche is made visible only after all its fields are filled.
							ficheLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							// Yesterday's arrival uses its own header background; today and
							// tomorrow share another.
							if(day.equals("hier"))
								courseLayout.setBackgroundResource(R.drawable.coup_sur_entete_arrivee);
							else
								courseLayout.setBackgroundResource(R.drawable.coup_sur_entete_ff_arrivee);
							
							// Each entry of "resultats" becomes one number in the header's arrival
							// strip.
							int nbArrivee = coup.getJSONObject("faitesVosParis").getJSONArray("resultats").length();
							
							// Clears the numbers from a previous render before adding the new
							// ones.
							resultsLayout.removeAllViewsInLayout();
							resultsLayout.setVisibility(View.VISIBLE);
							
							for(int i = 0;i<nbArrivee;i++)
							{								
								TextView result = new TextView(getApplicationContext());
								result.setTextColor(Color.WHITE);
								
								result.setText(coup.getJSONObject("faitesVosParis").getJSONArray("resultats").getString(i));
								
								// Each number sits in a 15 dp square aligned to the top left of
								// resultsLayout.
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(15*density),(int)(15*density));
								result.setGravity(Gravity.CENTER_HORIZONTAL);
								params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
								// Slots are placed side by side by left margin: with density 2,
								// the third number (i = 2) starts 60 px in.
								int margin = (int)(i*15*density);
								params.setMargins(margin, 0, 0, 0);
								
								result.setLayoutParams(params);
								
								result.setTypeface(CoursesActivity.regularTypeface);
								result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
								
								// From the second number on, a 5 dp wide dash is added; with
								// density 2 and i = 1, the number starts at 30 px and the dash at
								// 24 px, straddling the slot boundary.
								if(i != 0)
								{
									TextView tiret = new TextView(getApplicationContext());
									tiret.setText("-");
									tiret.setTextColor(Color.WHITE);
									
									RelativeLayout.LayoutParams tiretParams = new RelativeLayout.LayoutParams((int)(5*density),(int)(15*density));
									tiret.setGravity(Gravity.CENTER_HORIZONTAL);
									tiretParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									tiretParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									
									// The dash is shifted 3 dp left of the number's slot so it
									// sits between the two numbers.
									tiretParams.setMargins((int)(margin - 3*density), 0, 0, 0);
									
									tiret.setLayoutParams(tiretParams);
									
									tiret.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
									tiret.setTypeface(CoursesActivity.regularTypeface);
									resultsLayout.addView(tiret);
								}
							
								// The dash is added before its number, so the number is drawn over
								// it.
								resultsLayout.addView(result);
								
								// Numbers whose matching "colors" entry is "oui" are drawn in the
								// green colour resource; "colors" needs at least as many entries
								// as "resultats", otherwise the exception ends the render.
								if(coup.getJSONObject("faitesVosParis").getJSONArray("colors").get(i).equals("oui"))
									result.setTextColor(getResources().getColor(R.color.vert_fond));
							}
						}
						

						// Statistics panels are built only for today's tip and only when the
						// server flags them "oui".
						if(coup.getJSONObject("statistiquesTempsReel").getString("afficher").equals("oui") && day.equals("aujourdhui"))
						{				
							
    				        // First panel, 78 dp tall and full width: a line image at the bottom
    				        // center, two values to its left and right, and a title at the top.
    				        RelativeLayout statContainer = new RelativeLayout(getApplicationContext());
    				     
    				        statContainer.setBackgroundResource(R.drawable.fond_statistiques_temps_reel);
					
    				        statContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(78*density)));
    				        statContainer.setId(R.id.coupsurpremiumlayout);
    				        resultContainer.addView(statContainer);
    				        
    				        // The decorative line sits 3 dp above the panel's bottom edge, between
    				        // the two values.
    				        ImageView pieImage = new ImageView(getApplicationContext());
    				        pieImage.setImageResource(R.drawable.fond_stat_line);
    				        RelativeLayout.LayoutParams pieParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    				        pieParams.setMargins(0, 0, 0, (int)(3*density));
    				        pieParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    				        pieParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		    			pieImage.setLayoutParams(pieParams);
    				        
    				        statContainer.addView(pieImage);
    	    				
    				        // The left value is 50 dp wide, 55 dp from the left edge and 10 dp
    				        // from the bottom.
    				        TextView leftStatGainsLabel = new TextView(getApplicationContext());
    				        RelativeLayout.LayoutParams leftStatParams = new RelativeLayout.LayoutParams((int)(50*density),(int)(20*density));
    						leftStatParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    						leftStatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				        leftStatParams.setMargins((int)(55*density), 0, 0, (int)(10*density));
    				        leftStatGainsLabel.setLayoutParams(leftStatParams);  	    	
    				        
    				        leftStatGainsLabel.setGravity(Gravity.CENTER_HORIZONTAL);
    				        leftStatGainsLabel.setTextColor(Color.BLACK);
    				        leftStatGainsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    				        
    				        // Values come from the first two entries of lesStats, so the array
    				        // needs at least two items.
    				        leftStatGainsLabel.setText(coup.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(0).getString("valeur"));
    				        leftStatGainsLabel.setTypeface(CoursesActivity.regularTypeface);
    				        statContainer.addView(leftStatGainsLabel);
    	    				        
    				        TextView rightStatGainsLabel = new TextView(getApplicationContext());
    				        RelativeLayout.LayoutParams rightStatParams = new RelativeLayout.LayoutParams((int)(50*density),(int)(20*density));
    						rightStatParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    						rightStatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				        rightStatParams.setMargins(0, 0, (int)(53*density), (int)(10*density));
    						rightStatGainsLabel.setGravity(Gravity.CENTER_HORIZONTAL);
    				        rightStatGainsLabel.setLayoutParams(rightStatParams);
    				        rightStatGainsLabel.setTextColor(Color.BLACK);
    				        rightStatGainsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    				        rightStatGainsLabel.setText(coup.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(1).getString("valeur"));
    				        rightStatGainsLabel.setTypeface(CoursesActivity.regularTypeface);
    				        statContainer.addView(rightStatGainsLabel);
    				        

    				        // Title line, 35 dp from the left and 5 dp from the top of the panel.
    				        TextView tauxReussiteText = new TextView(getApplicationContext());
    				        RelativeLayout.LayoutParams tauxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(20*density));
    				        tauxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    				        tauxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				        tauxParams.setMargins((int)(35*density), (int)(5*density), 0, 0);
    				        tauxReussiteText.setLayoutParams(tauxParams);
    				        tauxReussiteText.setText("Taux de réussites sur les 30 derniers jours");
    				        tauxReussiteText.setTextColor(Color.WHITE);
    				        tauxReussiteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    				        tauxReussiteText.setTypeface(CoursesActivity.regularTypeface);
    				        statContainer.addView(tauxReussiteText);
    				        
    				        // Second panel with the same geometry, filled from
    				        // statistiquesTempsReelBis under a different title and background.
    				        RelativeLayout statContainer2 = new RelativeLayout(getApplicationContext());
        				     
    				        statContainer2.setBackgroundResource(R.drawable.fond_statistiques_temps_reel2);
					
    				        statContainer2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(78*density)));
    				        statContainer2.setId(R.id.coupsurpremiumlayout);
    				        resultContainer.addView(statContainer2);
    				        
    				        ImageView pieImage2 = new ImageView(getApplicationContext());
    				        pieImage2.setImageResource(R.drawable.fond_stat_line);
    				        RelativeLayout.LayoutParams pieParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    				        pieParams2.setMargins(0, 0, 0, (int)(3*density));
    				        pieParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    				        pieParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		    			pieImage2.setLayoutParams(pieParams2);
    				        
    				        statContainer2.addView(pieImage2);
    	    				
    				        TextView leftStatGainsLabel2 = new TextView(getApplicationContext());
    				        RelativeLayout.LayoutParams leftStatParams2 = new RelativeLayout.LayoutParams((int)(50*density),(int)(20*density));
    						leftStatParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    						leftStatParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				        leftStatParams2.setMargins((int)(55*density), 0, 0, (int)(10*density));
    				        leftStatGainsLabel2.setLayoutParams(leftStatParams2);  	    	
    				        
    				        leftStatGainsLabel2.setGravity(Gravity.CENTER_HORIZONTAL);
    				        leftStatGainsLabel2.setTextColor(Color.BLACK);
    				        leftStatGainsLabel2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    				        
    				        // Like the first panel, this needs at least two lesStats entries in
    				        // the second statistics block.
    				        leftStatGainsLabel2.setText(coup.getJSONObject("statistiquesTempsReelBis").getJSONArray("lesStats").getJSONObject(0).getString("valeur"));
    				        leftStatGainsLabel2.setTypeface(CoursesActivity.regularTypeface);
    				        statContainer2.addView(leftStatGainsLabel2);
    	    				        
    				        TextView rightStatGainsLabel2 = new TextView(getApplicationContext());
    				        RelativeLayout.LayoutParams rightStatParams2 = new RelativeLayout.LayoutParams((int)(50*density),(int)(20*density));
    						rightStatParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    						rightStatParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				        rightStatParams2.setMargins(0, 0, (int)(53*density), (int)(10*density));
    						rightStatGainsLabel2.setGravity(Gravity.CENTER_HORIZONTAL);
    				        rightStatGainsLabel2.setLayoutParams(rightStatParams2);
    				        rightStatGainsLabel2.setTextColor(Color.BLACK);
    				        rightStatGainsLabel2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    				        rightStatGainsLabel2.setText(coup.getJSONObject("statistiquesTempsReelBis").getJSONArray("lesStats").getJSONObject(1).getString("valeur"));
    				        rightStatGainsLabel2.setTypeface(CoursesActivity.regularTypeface);
    				        statContainer2.addView(rightStatGainsLabel2);
    				        

    				        TextView tauxReussiteText2 = new TextView(getApplicationContext());
    				        RelativeLayout.LayoutParams tauxParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(20*density));
    				        tauxParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    				        tauxParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    				        tauxParams2.setMargins((int)(35*density), (int)(5*density), 0, 0);
    				        tauxReussiteText2.setLayoutParams(tauxParams2);
    				        tauxReussiteText2.setText("Rendements sur les 30 derniers jours");
    				        tauxReussiteText2.setTextColor(Color.WHITE);
    				        tauxReussiteText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    				        tauxReussiteText2.setTypeface(CoursesActivity.regularTypeface);
    				        statContainer2.addView(tauxReussiteText2);
    						
							// When the fiche is shown, the statistics container is placed below
							// it; the rule is added to the existing layout params, so it remains
							// on later renders.
							if(coup.getJSONObject("faitesVosParis").getString("arrivee").equals("non"))
							{
						        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)resultContainer.getLayoutParams();
						        rp.addRule(RelativeLayout.BELOW,R.id.ficheLayout);
						        resultContainer.setLayoutParams(rp);
							}
						}
						
						// A 10 dp spacer is appended at the bottom of the container on every shown
						// tip.
						RelativeLayout dummy = new RelativeLayout(getApplicationContext());
						dummy.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(10*density)));
						resultContainer.addView(dummy);
					} 
					catch (JSONException e) { e.printStackTrace(); }
				}
				else
				{
					// With the tip hidden, the header, overlay, arrival strip and fiche are
					// hidden; the day buttons and the date keep their current state.
					courseLayout.setVisibility(View.INVISIBLE);
					zoomImage.setVisibility(View.INVISIBLE);
					zoomView.setVisibility(View.INVISIBLE);
					resultsLayout.setVisibility(View.INVISIBLE);
					ficheLayout.setVisibility(View.INVISIBLE);
				}
			}

			// Reached on every path, including a null result, so the non-cancelable dialog never
			// stays on screen.
			if(progressDialog.isShowing())	progressDialog.dismiss();

		}
		
	}
}
