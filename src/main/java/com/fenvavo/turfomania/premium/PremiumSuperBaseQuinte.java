/*
 * Shows the premium "super base quinte" screen: one featured race and horse for a chosen day,
 * fetched from a server using the saved premium credentials. onCreate binds the layout's views,
 * sizes the three day buttons, marks the one matching the "jour" extra and starts a
 * SuperBaseQuinteTask. Each day button starts a new task for its own day. Each task shows a
 * blocking progress dialog, downloads the JSON and the fiche images off the UI thread, then
 * populateViews fills the race row, either the horse sheet or the finishing order, the day
 * buttons' enabled state and an optional stats block. The activity's view fields are shared by
 * every task, and a tap on the race row opens the partants screen in the first tab.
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
 * Must run nested two levels inside an AndroidBottomTabActivity, because onCreate casts
 * getParent().getParent() to that type to reach its TabHost.
 */
public class PremiumSuperBaseQuinte extends Activity implements View.OnClickListener {

	/**
	 * Bottom tab host of the grandparent activity; the race-row click switches it to tab 0 before
	 * opening the partants screen.
	 */
	public TabHost tabHost;
	public LinearLayout contentLayout;
	public RelativeLayout titleBar;
	/**
	 * Date header and the cells of the featured race row, filled from the "navigation" and
	 * "faitesVosParis" objects.
	 */
	public TextView dateLabel,hippodromeName,raceCode,raceName,raceTime,
	horseNumber,horseName;
	public RelativeLayout courseRow;
	/**
	 * Horse detail panel, shown only when the race has no arrival yet ("arrivee" equals "non").
	 */
	public RelativeLayout horseSheet;
	public TextView horseNameLabel;
	public TextView originLabel;
	public TextView typeLabel;
	public TextView ownerLabel;
	public TextView trainerLabel;
	public TextView sexLabel;
	public TextView ageLabel;
	public TextView racesRunLabel;
	public TextView winsLabel;
	public TextView gainsText;
	public TextView musiqueText;
	public TextView photoName;
	/**
	 * enlargedCaption and enlargedImage belong to the zoom overlay that showOverlay and
	 * hideOverlay toggle.
	 */
	public TextView photoSubtitle,enlargedCaption;
	public ImageView photoImage,enlargedImage;
	public ImageView casaqueImage;

	public ScrollView scrollView;
	public RelativeLayout cardLayout;
	/**
	 * Backdrop behind the enlarged photo; showOverlay resizes it to the scroll view's current size
	 * each time it opens.
	 */
	public View overlayView;

	/* Les boutons hier, aujourdhui, demain */
	public Button yesterdayButton;
	public Button todayButton;
	public Button tomorrowButton;
	/**
	 * Pixels per dp; every hard-coded size is multiplied by it, so 75 dp becomes 150 px at density
	 * 2.0.
	 */
	public float density;
	public ImageView photoBadge;
	public ImageView zoomIcon;
	public FirebaseAnalytics analytics;
	/**
	 * imageWidth and imageHeight start as the photo size from the JSON and may be scaled down to
	 * the screen width in populateViews.
	 */
	public float imageWidth;
	public float imageHeight;
	/**
	 * Race id from the most recently populated response; the race-row click sends it as the
	 * "idcourse" extra.
	 */
	public String courseId;
	/**
	 * Day passed in the launching intent; each task keeps its own copy, which the later loads use
	 * instead.
	 */
	public String day;
	/**
	 * Holder for the finishing-order numbers, created in code in onCreate and reused by every
	 * load.
	 */
	public RelativeLayout resultsLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The label is stored on the shared AppState singleton before the analytics bundle reads
		// it back.
		AppState appState=AppState.getInstance();
		appState.premiumLabel="Premium Super base Quinte";
		//////Google Analytics
		if(appState.analyticsEnabled)
		{
			// The analytics field is assigned only when analytics is enabled, so it stays null
			// otherwise.
			analytics= FirebaseAnalytics.getInstance(this);
			Bundle bundle=new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel );
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
			analytics.logEvent("screen_view", bundle);
		}
		// The layout must be inflated before any findViewById call below, or each lookup returns
		// null.
		setContentView(R.layout.premium_super_base_quinte);
		TextView pageTitleTextView = (TextView)findViewById(R.id.PremiumSuperBaseQuinte_texttitre);
		pageTitleTextView.setTypeface(CoursesActivity.boldTypeface);
		TextView dateTextView = (TextView)findViewById(R.id.PremiumSuperBaseQuinte_jourcourseid);
		dateTextView.setTypeface(CoursesActivity.regularTypeface);
		// A null parent, or a grandparent of another type, makes this line throw.
		tabHost = ((AndroidBottomTabActivity) this.getParent().getParent()).getTabHost();
		Bundle extras = getIntent().getExtras();
		// The intent must carry a "jour" extra: a null day throws at the equals checks further
		// down.
		day = extras.getString("jour");
		density = getResources().getDisplayMetrics().density ;
		

		contentLayout = (LinearLayout)findViewById(R.id.PremiumSuperBaseQuinte_contentLayout);
		titleBar = (RelativeLayout)findViewById(R.id.PremiumSuperBaseQuinte_titleBar);
		// Same view as dateTextView above; populateViews later writes the long date label into it.
		dateLabel = (TextView)findViewById(R.id.PremiumSuperBaseQuinte_jourcourseid);
		hippodromeName = (TextView)findViewById(R.id.PremiumSuperBaseQuinte_Hippodrome);

		raceCode = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_raceCode);
		raceName = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_raceName);
		raceTime = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_raceTime);
		horseNumber = 		(TextView)findViewById(R.id.PremiumSuperBaseQuinte_horseNumber);
		horseName = 			(TextView)findViewById(R.id.PremiumSuperBaseQuinte_horseName);

		courseRow = (RelativeLayout)findViewById(R.id.PremiumSuperBaseQuinte_courseRow);
		horseSheet = (RelativeLayout)findViewById(R.id.PremiumSuperBaseQuinte_horseSheet);
		horseNameLabel = 		(TextView)findViewById(R.id.PremiumSuperBaseQuinte_horseNameLabel);
		originLabel = 			(TextView)findViewById(R.id.PremiumSuperBaseQuinte_originLabel);
		typeLabel = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_typeLabel);
		ownerLabel = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_ownerLabel);
		trainerLabel = 			(TextView)findViewById(R.id.PremiumSuperBaseQuinte_trainerLabel);
		sexLabel = 					(TextView)findViewById(R.id.PremiumSuperBaseQuinte_sexLabel);
		ageLabel = 					(TextView)findViewById(R.id.PremiumSuperBaseQuinte_ageLabel);
		racesRunLabel = 		(TextView)findViewById(R.id.PremiumSuperBaseQuinte_racesRunLabel);
		winsLabel = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_winsLabel);
		gainsText = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_gainsText);
		musiqueText = 			(TextView)findViewById(R.id.PremiumSuperBaseQuinte_musiqueText);
		photoName = 				(TextView)findViewById(R.id.PremiumSuperBaseQuinte_photoName);
		photoSubtitle = 		(TextView)findViewById(R.id.PremiumSuperBaseQuinte_photoSubtitle);
		photoImage = 				(ImageView)findViewById(R.id.PremiumSuperBaseQuinte_photoImage);
		casaqueImage = 			(ImageView)findViewById(R.id.PremiumSuperBaseQuinte_casaqueImage);

		scrollView = (ScrollView)findViewById(R.id.PremiumSuperBaseQuinte_scrollView);
		cardLayout = (RelativeLayout)findViewById(R.id.PremiumSuperBaseQuinte_cardLayout);
		overlayView = (View)findViewById(R.id.PremiumSuperBaseQuinte_overlay);
		enlargedImage = (ImageView)findViewById(R.id.PremiumSuperBaseQuinte_enlargedImage);
		enlargedCaption = 	(TextView)findViewById(R.id.PremiumSuperBaseQuinte_photoCaptionText);
		
		photoBadge = (ImageView)findViewById(R.id.PremiumSuperBaseQuinte_photoBadge);
		zoomIcon = (ImageView)findViewById(R.id.PremiumSuperBaseQuinte_zoombutton);
		
		// The back button and the three day buttons all route to onClick in this class.
		Button retour_btn=(Button)findViewById(R.id.PremiumSuperBaseQuinte_retourbtnid);
		retour_btn.setOnClickListener(this);
		yesterdayButton = (Button)findViewById(R.id.PremiumSuperBaseQuinte_hierbtnid);
		yesterdayButton.setOnClickListener(this);
		todayButton = (Button)findViewById(R.id.PremiumSuperBaseQuinte_todaybtnid);
		todayButton.setOnClickListener(this);
		tomorrowButton = (Button)findViewById(R.id.PremiumSuperBaseQuinte_demainbtnid);
		tomorrowButton.setOnClickListener(this);

		// Boutons de navigation
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each day button gets a third of the screen width, e.g. 1080 px gives 360 px each;
		// integer division drops any remainder.
		int width = dm.widthPixels / 3;
		RelativeLayout.LayoutParams Buttonparams = (RelativeLayout.LayoutParams)yesterdayButton.getLayoutParams();
		Buttonparams.width = width;
		yesterdayButton.setLayoutParams(Buttonparams);
		Buttonparams = (RelativeLayout.LayoutParams)todayButton.getLayoutParams();
		Buttonparams.width = width;
		todayButton.setLayoutParams(Buttonparams);
		Buttonparams = (RelativeLayout.LayoutParams)tomorrowButton.getLayoutParams();
		Buttonparams.width = width;
		tomorrowButton.setLayoutParams(Buttonparams);

		//Remettre tous les boutons en normal sans selection
		todayButton.setSelected(false);
		yesterdayButton.setSelected(false);
		tomorrowButton.setSelected(false);
		// Any value other than "hier" or "demain", including "aujourdhui", selects the today
		// button.
		if ( day.equals("hier") ) {
			yesterdayButton.setSelected(true);
		}
		else if ( day.equals("demain") ) {
			tomorrowButton.setSelected(true);
		}
		else {
			todayButton.setSelected(true);
		}

		// Replaces this thread's policy with one that permits every operation, so StrictMode
		// applies no penalty to disk or network work here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		
		// Layout Qui va afficher les resultats
		RelativeLayout.LayoutParams Resultparams = new RelativeLayout.LayoutParams((int)(75 * density),(int)(15*density));
		Resultparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Resultparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Resultparams.setMargins(0, (int)(25*density),(int)(10*density),0);
		resultsLayout = new RelativeLayout(getApplicationContext());
		resultsLayout.setLayoutParams(Resultparams);
		// Added to the row only once; later loads only clear and refill its children.
		courseRow.addView(resultsLayout);
		
		// First load uses the day from the intent extra.
		new SuperBaseQuinteTask(day).execute(new Void[0]);

	}
	/**
	 * Undoes showOverlay; it is attached to a tap on the enlarged image and leaves the overlay's
	 * size as it was.
	 */
	public void hideOverlay(){
		/*Afin de fermer la photo agrandie qui apparait au clic d'une photo on cache la fenetre 
		qui s'affiche devant la page ainsi que la photo agrandie */
		zoomIcon.setVisibility(View.INVISIBLE);
		enlargedImage.setVisibility(View.INVISIBLE);
		overlayView.setVisibility(View.INVISIBLE);
		enlargedCaption.setVisibility(View.INVISIBLE);
	}
	public void showOverlay(){
		/* Pour afficher la photo agrandie on agrandi la fenetre au ScrollView ainsi que la photo agrandie */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ( scrollView.getWidth(),scrollView.getHeight());
		overlayView.setLayoutParams( params );
		zoomIcon.setVisibility(View.VISIBLE);
		enlargedImage.setVisibility(View.VISIBLE);
		overlayView.setVisibility(View.VISIBLE);
		enlargedCaption.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) 
	{
		// Selection state changes at once, while enabled and disabled states change only after the
		// new data arrives.
		switch (v.getId()) 
		{
		//boutons navigation entre retour
		case R.id.PremiumSuperBaseQuinte_retourbtnid:
			// Navigation back is handed to the PremiumGroup instance that hosts this screen.
			PremiumGroup.instance.goBack();
			break;
		//date hier
		case R.id.PremiumSuperBaseQuinte_hierbtnid:
			todayButton.setSelected(false);
			yesterdayButton.setSelected(true);
			tomorrowButton.setSelected(false);
			// Earlier tasks are not cancelled, so if several are running, the last one to finish
			// decides what the views show.
			new SuperBaseQuinteTask("hier").execute(new Void[0]);
			break;
			//date aujourdhui        		
		case R.id.PremiumSuperBaseQuinte_todaybtnid:
			todayButton.setSelected(true);
			yesterdayButton.setSelected(false);
			tomorrowButton.setSelected(false);
			new SuperBaseQuinteTask("aujourdhui").execute(new Void[0]);
			break;
			//date demain
		case R.id.PremiumSuperBaseQuinte_demainbtnid:
			todayButton.setSelected(false);
			yesterdayButton.setSelected(false);
			tomorrowButton.setSelected(true);
			new SuperBaseQuinteTask("demain").execute(new Void[0]);
			break;
		}
	}
	
	//The View of the screen changes and depending on the selected day, the info displayed will be determined by this function
	public class SuperBaseQuinteTask extends AsyncTask
	{
		/**
		 * Created in onPreExecute and dismissed at the end of populateViews on every path.
		 */
		public ProgressDialog progressDialog;

		/**
		 * Shadows the activity's day; populateViews and the race-row click use this per-task
		 * value.
		 */
		public String day;

		/**
		 * Filled on the background thread; populateViews reads index 0 as the casaque and index 1
		 * as the horse photo.
		 */
		public Bitmap[] ficheImages;

		public SuperBaseQuinteTask(String day) 
		{
			super();
			this.day = day;
		}

		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			// Built on the parent activity because this one is embedded; being non-cancelable, it
			// blocks the screen until populateViews dismisses it.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		

		@Override
		public Object doInBackground(Object[] params) 
		{	
			// The cast holds because every execute call in this class passes a Void array, which
			// AsyncTask forwards as the params array.
			return fetchSuperBaseQuinte( (Void[])params );
		}
		public JSONObject fetchSuperBaseQuinte(Void... params) 
		{
			// Mode 0 is MODE_PRIVATE; the file name and keys come from PremiumConnexion, which
			// stores the login.
			SharedPreferences settings = getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
			JSONObject superBaseQuinte = null;

			String username = settings.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String password = settings.getString(PremiumConnexion.getPasswordPrefKey(), null);

			String md5Password = null;

			// Without both stored values no request is made, the result stays null, and
			// populateViews only dismisses the dialog.
			if(username!=null && password!=null)
			{
				// The password is sent as its MD5 hash from AppState.md5, never as stored.
				md5Password = AppState.md5(password);

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new NameValuePair("login", ""+username));
				postParameters.add(new NameValuePair("password", ""+md5Password));
				// choixdate carries this task's day string ("hier", "aujourdhui", "demain" or the
				// initial extra).
				postParameters.add(new NameValuePair("choixdate", ""+day));

				try 
				{
					// Posts the three parameters and parses the reply as a JSON object; the useful
					// payload sits under the "superBaseQuinte" key.
					superBaseQuinte = TurfoAuth.fetchObjectWithParams("https://www.courses-hippiques.example/applimobile/flux-secure/premium/super-base-quinte.php",postParameters);
					// If that key is missing, getJSONObject throws before the assignment, so the
					// variable keeps the whole response and the exception is only logged.
					if(superBaseQuinte!=null)
						superBaseQuinte = superBaseQuinte.getJSONObject("superBaseQuinte");
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}

			// la casaque et la photo de la fiche se téléchargent ici, hors du thread de l'écran
			ficheImages = AppState.downloadFicheImages(superBaseQuinte);

			return superBaseQuinte;
		
		}

		@Override
		public void onPostExecute(Object result) 
		{
			// Runs on the UI thread, so the view updates in populateViews are allowed here.
			populateViews( (JSONObject)result );
		}

		public void populateViews(JSONObject superBaseQuinte)
		{
			// A null result leaves every view as it was from the previous load.
			if(superBaseQuinte!=null)
			{
				//Make Sure that data is presentable. 
				boolean afficher=false;
				// afficher stays false unless the field is exactly "oui"; a missing field is
				// logged and also counts as false.
				try
				{
					String afficherText=superBaseQuinte.getString("afficher");
					afficher=(afficherText.equals("oui") ? true : false) ;
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				try
				{
					// The date label is updated even when afficher is false, using the long label
					// that matches this task's day.
					if(day.equals("demain"))
						dateLabel.setText(superBaseQuinte.getJSONObject("navigation").getString("demainLong"));
					else if(day.equals("hier"))
						dateLabel.setText(superBaseQuinte.getJSONObject("navigation").getString("hierLong"));
					else
						dateLabel.setText(superBaseQuinte.getJSONObject("navigation").getString("aujourdhuiLong"));
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				if(afficher)
				{
					try
					{
						// Typefaces are reapplied on every load; originLabel gets regular here and
						// is then switched to italic.
						dateLabel.setTypeface(CoursesActivity.regularTypeface);
						hippodromeName.setTypeface(CoursesActivity.regularTypeface);
						raceCode.setTypeface(CoursesActivity.regularTypeface);
						raceName.setTypeface(CoursesActivity.regularTypeface);
						raceTime.setTypeface(CoursesActivity.regularTypeface);
						horseNumber.setTypeface(CoursesActivity.regularTypeface);
						horseName.setTypeface(CoursesActivity.regularTypeface);
						horseNameLabel.setTypeface(CoursesActivity.regularTypeface);
						originLabel.setTypeface(CoursesActivity.regularTypeface);
						typeLabel.setTypeface(CoursesActivity.regularTypeface);
						ownerLabel.setTypeface(CoursesActivity.regularTypeface);
						trainerLabel.setTypeface(CoursesActivity.regularTypeface);
						sexLabel.setTypeface(CoursesActivity.regularTypeface);
						ageLabel.setTypeface(CoursesActivity.regularTypeface);
						racesRunLabel.setTypeface(CoursesActivity.regularTypeface);
						winsLabel.setTypeface(CoursesActivity.regularTypeface);
						gainsText.setTypeface(CoursesActivity.regularTypeface);
						musiqueText.setTypeface(CoursesActivity.regularTypeface);
						photoName.setTypeface(CoursesActivity.regularTypeface);
						photoSubtitle.setTypeface(CoursesActivity.regularTypeface);
						enlargedCaption.setTypeface(CoursesActivity.regularTypeface);
						originLabel.setTypeface(CoursesActivity.italicTypeface);
						// Any missing key from here on throws JSONException, which skips the rest
						// of this block and leaves views half updated.
						hippodromeName.setText(superBaseQuinte.getJSONObject("faitesVosParis").getString("nomHippo"));
						raceCode.setText(superBaseQuinte.getJSONObject("faitesVosParis").getString("rc"));
						raceName.setText(superBaseQuinte.getJSONObject("faitesVosParis").getString("nomCourseTiret"));
						raceTime.setText(superBaseQuinte.getJSONObject("faitesVosParis").getString("heure"));
						horseNumber.setText(superBaseQuinte.getJSONObject("faitesVosParis").getString("numCheval"));
						horseName.setText(superBaseQuinte.getJSONObject("faitesVosParis").getString("nomCheval"));
						courseRow.setVisibility(View.VISIBLE);
						// Stored in the outer field so the row listener reads the id of the latest
						// load, not one captured at creation.
						courseId = superBaseQuinte.getJSONObject("faitesVosParis").getString("idcourse");
						courseRow.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Taps on a past day's race do nothing; only today's and
								// tomorrow's races open the partants screen.
								if ( !getDay(SuperBaseQuinteTask.this).equals( "hier" ))
								{
									// The chosen day is pushed into AppState and CoursesActivity
									// so the courses tab shows the same date.
									AppState.getInstance().selectedDate=getDay(SuperBaseQuinteTask.this);
									CoursesActivity.setSelectedDay(getDay(SuperBaseQuinteTask.this));
									Intent i = new Intent(getApplicationContext(),CoursePartantsActivity.class);
									i.putExtra("idcourse", courseId );
									// Trims FirstGroup's history back to its first entry. With
									// size 3, index 2 is removed before index 1 so the second
									// index is still valid, and historyIds is trimmed in step.
									if (FirstGroup.history.size() == 3 ) {
										FirstGroup.history.remove(2);
										FirstGroup.history.remove(1);
										FirstGroup.historyIds.remove(2);
										FirstGroup.historyIds.remove(1);
									}
									else if (FirstGroup.history.size() == 2 ) {
										FirstGroup.history.remove(1);			
										FirstGroup.historyIds.remove(1);
									}
									
									// The courses tab is selected first, then the partants
									// activity is started with CLEAR_TOP under the id
									// "lescourses5" and swapped into FirstGroup's view.
									tabHost.setCurrentTab(0);
									View view = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses5",i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
									FirstGroup.instance.replaceView(view, "lescourses5");
								}

							}
						});
						// Resets the overlay, results and horse sheet before branching, so nothing
						// from an earlier day stays on screen; the chosen branch then shows its
						// own part.
						enlargedImage.setVisibility(View.INVISIBLE);
						overlayView.setVisibility(View.INVISIBLE);
						resultsLayout.setVisibility(View.INVISIBLE);
						horseSheet.setVisibility(View.INVISIBLE);
						photoImage.setOnClickListener(null);
						enlargedImage.setOnClickListener(null);
						horseSheet.setVisibility(View.INVISIBLE);
						// The server decides which days can be browsed; a disabled button is
						// greyed as well as made unclickable.
						if(superBaseQuinte.getJSONObject("navigation").getString("afficherDemain").equals("oui"))
						{
							tomorrowButton.setEnabled(true);
							tomorrowButton.setTextColor(Color.WHITE);
						}
						else
						{
							tomorrowButton.setEnabled(false);
							tomorrowButton.setTextColor(Color.GRAY);
						}
						if(superBaseQuinte.getJSONObject("navigation").getString("afficherAujourdhui").equals("oui"))
						{
							todayButton.setEnabled(true);
							todayButton.setTextColor(Color.WHITE);
						}
						else
						{
							todayButton.setEnabled(false);
							todayButton.setTextColor(Color.GRAY);
						}
						if(superBaseQuinte.getJSONObject("navigation").getString("afficherHier").equals("oui"))
						{
							yesterdayButton.setEnabled(true);
							yesterdayButton.setTextColor(Color.WHITE);
						}
						else
						{
							yesterdayButton.setEnabled(false);
							yesterdayButton.setTextColor(Color.GRAY);
						}
						// Removes the stats block and spacer added by the previous load before new
						// ones are appended.
						getContentLayout(PremiumSuperBaseQuinte.this).removeAllViews();
						// "non" means no arrival yet, so the horse sheet is shown; any other value
						// shows the finishing order in the race row.
						if(superBaseQuinte.getJSONObject("faitesVosParis").getString("arrivee").equals("non"))
						{
							courseRow.setBackgroundResource(R.drawable.table_course_fond_bleu);
							horseNameLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("nomCheval"));
							originLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("origine"));
							typeLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("t_g"));
							ownerLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("proprietaire"));
							trainerLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("entraineur"));
							sexLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("sexe"));
							ageLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("age"));
							racesRunLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("nb_courues"));
							winsLabel.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("nb_victoires"));
							gainsText.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("gains"));
							musiqueText.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("musique"));
							// The downloaded casaque is used only when flagged "oui"; otherwise a
							// bundled default image is shown.
							if(superBaseQuinte.getJSONObject("ficheDuCheval").getString("casaqueOK").equals("oui"))
							{
								casaqueImage.setImageBitmap(ficheImages[0]);
							}
							else
								casaqueImage.setImageResource(R.drawable.casaque_pmu);
							// Photo texts and badge are cleared first so a horse without a photo
							// shows none of the previous horse's.
							photoName.setText("");
							photoSubtitle.setText("");
							photoBadge.setVisibility(View.INVISIBLE);
							// A non-empty "vignette2" marks a photo; its bitmap is the second
							// downloaded image.
							if(!superBaseQuinte.getJSONObject("ficheDuCheval").getString("vignette2").equals(""))
							{
								photoBadge.setVisibility(View.VISIBLE);
								Bitmap bitmap = ficheImages[1];
								photoImage.setImageBitmap(bitmap);
								photoName.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("nomCheval"));
								photoSubtitle.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));
								enlargedCaption.setText(superBaseQuinte.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));
								photoImage.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v)
									{
										showOverlay();
									}
								});

								// Enlarged image
								enlargedImage.setImageBitmap(bitmap);
								// Oversized photos are scaled to the screen width, keeping the
								// ratio: 1200x800 on a 1080 px screen gives 1080x720. Narrower
								// photos keep their JSON size.
								imageWidth = superBaseQuinte.getJSONObject("ficheDuCheval").getInt("width");
								imageHeight = superBaseQuinte.getJSONObject("ficheDuCheval").getInt("height");
								float screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
								if (imageWidth > screenWidth) {
									imageHeight = imageHeight * (screenWidth/imageWidth);
									imageWidth = screenWidth;
								}
								// The float sizes are truncated to whole pixels here.
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) imageWidth, (int) imageHeight);
								//### Mettre un addrule ici que a CENTER_HORIZONTAL;
								params.addRule( RelativeLayout.CENTER_HORIZONTAL );
								// The enlarged photo sits 100 dp below the top, horizontally
								// centred, with 5 dp padding on three sides.
								params.setMargins(0, (int) (100*density),  0, 0); //substitute parameters for left, top, right, bottom
								enlargedImage.setLayoutParams(params);
								enlargedImage.setPadding((int)(5*density),(int)(5*density),(int)(5*density),0);
								System.out.println("id "+enlargedImage.getId());

								// The caption takes the image's width and is positioned below it
								// and aligned to its left edge through the image's view id.
								RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams((int)imageWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
								captionParams.addRule(RelativeLayout.BELOW,enlargedImage.getId());
								captionParams.addRule(RelativeLayout.ALIGN_LEFT,enlargedImage.getId());
								enlargedCaption.setLayoutParams(captionParams);
								enlargedCaption.setPadding(0, 0, 0, (int)(5*density));

								// Tapping the enlarged photo closes the overlay again.
								enlargedImage.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										hideOverlay();
									}
								});

							}
							else
							{
								// Without a photo, the image slot is moved to 14 dp left and 73 dp
								// top and shows a placeholder icon.
								RelativeLayout.LayoutParams respara = (RelativeLayout.LayoutParams)photoImage.getLayoutParams();
								respara.setMargins((int)(14*density), (int)(73*density), 0, 0);
								photoImage.setLayoutParams(respara);
								// "Galopeur" picks the cavalier icon; any other value of "t_g"
								// gets the trotteur icon.
								if(superBaseQuinte.getJSONObject("ficheDuCheval").getString("t_g").equals("Galopeur"))
									photoImage.setImageResource(R.drawable.premium_cavalier_icn);
								else
									photoImage.setImageResource(R.drawable.premium_cavalier_trotteur_icn);
							}
							horseSheet.setVisibility(View.VISIBLE);
						}
						else
						{
							// A finished race is shown grey for yesterday and green for other
							// days.
							if(day.equals("hier"))
								courseRow.setBackgroundResource(R.drawable.table_course_fond_gris);
							else
								courseRow.setBackgroundResource(R.drawable.table_course_fond_vert);
							
								int resultslength = superBaseQuinte.getJSONObject("faitesVosParis").getJSONArray("resultats").length();
								
								// Clears the previous load's numbers before laying out the new
								// ones.
								resultsLayout.removeAllViewsInLayout();
								resultsLayout.setVisibility(View.VISIBLE);
								// Result i sits in a 15 dp cell at i times 15 dp, and a 5 dp dash
								// is placed 3 dp left of each cell after the first. At density 2,
								// i=2 gives a cell at 60 px and a dash at 54 px.
								for( int i=0; i<resultslength; i++)
								{
									TextView resultTextView = new TextView(getApplicationContext());
									resultTextView.setTextColor(Color.WHITE);
									resultTextView.setText(superBaseQuinte.getJSONObject("faitesVosParis").getJSONArray("resultats").getString(i));
									
									RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(15 * density),(int)(15 * density));
									resultTextView.setGravity( Gravity.CENTER_HORIZONTAL);
									param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									int leftMargin = (int)(i * 15 * density);
									param.setMargins( leftMargin, 0, 0, 0 );
									resultTextView.setLayoutParams(param);
									resultTextView.setTypeface(CoursesActivity.regularTypeface);
									resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
									if( i !=0)
									{
										TextView tiretTextView = new TextView(getApplicationContext());
										tiretTextView.setText("-");
										tiretTextView.setTextColor(Color.WHITE);
										RelativeLayout.LayoutParams parametre = new RelativeLayout.LayoutParams( (int)(5 * density),(int)(15 * density));
										tiretTextView.setGravity( Gravity.CENTER_HORIZONTAL);
										parametre.addRule(RelativeLayout.ALIGN_PARENT_TOP);
										parametre.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
										int dashMargin = (int)(leftMargin - (3 * density));
										parametre.setMargins( dashMargin, 0, 0, 0 );
										tiretTextView.setLayoutParams(parametre);
										tiretTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
										tiretTextView.setTypeface(CoursesActivity.regularTypeface);
										resultsLayout.addView(tiretTextView);
									}
									resultsLayout.addView(resultTextView);
									// "colors" is read at the same index as "resultats", so it
									// needs at least as many entries; an entry "oui" turns that
									// number yellow.
									if(superBaseQuinte.getJSONObject("faitesVosParis").getJSONArray("colors").get(i).equals("oui"))
									{
										resultTextView.setTextColor(getResources().getColor(R.color.premium_yellow1));
									}
								}
						}
						// lesStats in statistiquesTempsReel
						if(superBaseQuinte.getJSONObject("statistiquesTempsReel").getString("afficher").equals("oui") && day.equals("aujourdhui"))
						{

							// The stats block appears only when the server flags it "oui" and this
							// task's day is "aujourdhui".
							RelativeLayout statistiques = new RelativeLayout(getApplicationContext());
							statistiques.setBackgroundResource(R.drawable.table_qte_pools_row);
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(78*density));
							statistiques.setLayoutParams(param);
							// Gives the block a fixed id so layout rules can refer to it.
							statistiques.setId(R.id.PremiumSuperBaseQuinte_idbackground);
							getContentLayout(PremiumSuperBaseQuinte.this).addView(statistiques);

							/////////////Remettre le point ici/////////////
							ImageView imageView = new ImageView(getApplicationContext());
							imageView.setImageResource(R.drawable.stats_premium_point);
							RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0,0, (int)(3*density));  //substitute parameters for left, top, right, bottom
							params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							imageView.setLayoutParams(params);
							statistiques.addView(imageView);
							TextView firstValueTextView = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(50 * density),(int)(20 * density));
							param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							param1.setMargins((int)(55*density), 0, 0, (int)(10 * density));
							firstValueTextView.setLayoutParams(param1);
							firstValueTextView.setGravity( Gravity.CENTER_HORIZONTAL);
							firstValueTextView.setTextColor(Color.BLACK);
							firstValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							// "lesStats" must hold at least two objects; a shorter array throws
							// and skips the rest of this block, including the spacer.
							firstValueTextView.setText(superBaseQuinte.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(0).getString("valeur"));
							firstValueTextView.setTypeface(CoursesActivity.regularTypeface);
							statistiques.addView(firstValueTextView);


							TextView secondValueTextView = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int)(50 * density),(int)(20 * density));
							param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							param2.setMargins( 0, 0, (int)(53*density), (int)(10 * density));
							secondValueTextView.setGravity( Gravity.CENTER_HORIZONTAL);
							secondValueTextView.setLayoutParams(param2);
							secondValueTextView.setTextColor(Color.BLACK);
							secondValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							secondValueTextView.setText(superBaseQuinte.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(1).getString("valeur"));
							secondValueTextView.setTypeface(CoursesActivity.regularTypeface);
							statistiques.addView(secondValueTextView);


							TextView statistiquesOfLast30DaysTextView = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(20*density));
							param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							param3.setMargins( (int)(35*density), (int)(5*density), 0, 0);
							statistiquesOfLast30DaysTextView.setLayoutParams(param3);
							// Fixed heading above the two rates, drawn in white at the top-left of
							// the block.
							statistiquesOfLast30DaysTextView.setText("Taux de r\u00e9ussites sur les 30 derniers jours");
							statistiquesOfLast30DaysTextView.setTextColor(Color.WHITE);
							statistiquesOfLast30DaysTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							statistiquesOfLast30DaysTextView.setTypeface(CoursesActivity.regularTypeface);
							statistiques.addView(statistiquesOfLast30DaysTextView);



							// With the horse sheet visible, the content layout is placed below it.
							// The rule is added to the layout's existing params and stays on them
							// for later loads.
							if(superBaseQuinte.getJSONObject("faitesVosParis").getString("arrivee").equals("non"))
							{
								RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) getContentLayout(PremiumSuperBaseQuinte.this).getLayoutParams();
								layoutp.addRule(RelativeLayout.BELOW, R.id.PremiumSuperBaseQuinte_horseSheet);
								getContentLayout(PremiumSuperBaseQuinte.this).setLayoutParams(layoutp);
							}


						}
						// A 10 dp empty strip closes the dynamic content; it is removed with the
						// rest at the next load.
						RelativeLayout transparentLayout = new RelativeLayout(getApplicationContext());
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(10*density));
						transparentLayout.setLayoutParams(param);
						getContentLayout(PremiumSuperBaseQuinte.this).addView(transparentLayout);

					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// When the server says not to display, the dynamic content and every
					// race-related panel are hidden.
					getContentLayout(PremiumSuperBaseQuinte.this).removeAllViews();
					courseRow.setVisibility(View.INVISIBLE);
					enlargedImage.setVisibility(View.INVISIBLE);
					overlayView.setVisibility(View.INVISIBLE);
					resultsLayout.setVisibility(View.INVISIBLE);
					horseSheet.setVisibility(View.INVISIBLE);
				}
			}
			// Reached on every path, including a null result, so the non-cancelable dialog always
			// closes.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}

		/**
		 * Returns the task's own day rather than the activity's field; the race-row listener calls
		 * it for the day it was loaded for.
		 */
		public static String getDay(SuperBaseQuinteTask superBaseQuinteTask) {
			return superBaseQuinteTask.day;
		}
	};
	
	/**
	 * Static accessor for the activity's content layout, used by the task to clear and append the
	 * dynamic views.
	 */
	public static LinearLayout getContentLayout(PremiumSuperBaseQuinte premiumSuperBaseQuinte) {
		return premiumSuperBaseQuinte.contentLayout;
	}

}
