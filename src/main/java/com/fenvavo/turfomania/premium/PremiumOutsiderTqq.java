/*
 * Shows one premium race tip for a chosen day, either as the tipped horse's detail card or as the
 * race's finishing order, depending on the server's answer. onCreate binds the views, sizes the
 * three day buttons, builds a small results strip inside the card and starts a FetchOutsiderTask
 * for the day given in the launching intent; each day button starts another task. The task reads
 * the stored login from shared preferences, sends it with the day choice, downloads the card
 * images off the UI thread, then fills the views from the returned JSON object in onPostExecute.
 * Tapping the card opens the race's runners in the first tab, and the vignette and enlarged photo
 * switch an overlay sized to the scroll view on and off.
 */
package com.fenvavo.turfomania.premium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

import app.net.AppState;
import app.net.TurfoAuth;
import http.NameValuePair;

/**
 * Activity embedded two levels deep in a tab host; it is its own click listener for the back
 * button and the three day buttons.
 */
public class PremiumOutsiderTqq extends Activity  implements OnClickListener {

	
	public TextView			dateText;

	public TextView 			hippodromeText;
	public TextView 			raceNumberText;
	public TextView 			raceNameText;
	public TextView 			timeText;
	public TextView 			horseNumberText;
	public TextView 			horseNameText;

	public RelativeLayout		titleLayout;
    public RelativeLayout		cardLayout;
    public RelativeLayout		detailLayout;

    public TabHost				tabHost;

    public TextView 			ficheNameText;
    public TextView 			originText;
    public TextView 			typeText;
    public TextView 			ownerText;
    public TextView 			trainerText;
    public TextView 			sexText;
    public TextView 			ageText;
    public TextView 			racesRunText;
    public TextView 			winsText;
    public TextView 			gainsText;
    public TextView 			musiqueText;
    public TextView 			photoNameText;
    public TextView 			photoSubtitleText;
    
    public ScrollView			scrollView;
    
    public Button				hierButton;
    public Button				todayButton;
    public Button				tomorrowButton;
    
    /**
     * Day key read from the "jour" intent extra; only used in onCreate to pick the selected button
     * and the first fetch.
     */
    public String				day;
    /**
     * Display density scale factor; every dp size below is multiplied by it to get pixels, e.g.
     * 15dp at density 2 gives 30 px.
     */
    public float				density;
    
    public ImageView			vignetteImage;
    public ImageView			silkImage;
    public ImageView			photoImage;
    public View				overlayView;
    public RelativeLayout		frameLayout;
    public TextView			photoCaptionText;
    public ImageView			badgeImage;
    public ImageView			zoomIcon;
    /**
     * Pixel size of the enlarged photo, read from the response and possibly scaled down to the
     * screen width before it sizes photoImage.
     */
    public float				photoWidth;
    public float				photoHeight;
    /**
     * Created in code in onCreate rather than taken from the layout; holds the finishing-order
     * numbers shown in results mode.
     */
    public RelativeLayout		resultsLayout;
    /**
     * Race id from the latest displayed response; the card's click listener reads this field at
     * click time, so it always uses the newest value.
     */
    public String				courseId;
    public FirebaseAnalytics analytics;
    
  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// AppState is a shared singleton; the label set here is also the item id and name of the
	// analytics event below.
	AppState appState   = AppState.getInstance();
	appState.premiumLabel="Premium outsiderTQQ";
	
	
	// The screen view is logged only when analytics is switched on in the shared state, so
	// analytics stays null otherwise.
	if(appState.analyticsEnabled){

	       analytics = FirebaseAnalytics.getInstance(this);

	       Bundle bundle = new Bundle();
	       bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);
	       bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);

	       analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}
	
	setContentView(R.layout.premium_outsidertqq);
	
	((TextView)this.findViewById(R.id.ficheLabel)).setTypeface(CoursesActivity.boldTypeface);
	((TextView)this.findViewById(R.id.premiumDate)).setTypeface(CoursesActivity.regularTypeface);
	
	// The tab host belongs to the grandparent activity, which must be an AndroidBottomTabActivity
	// or this cast throws.
	tabHost = ((AndroidBottomTabActivity) this.getParent().getParent()).getTabHost();
	
	Intent myIntent = getIntent();
	Bundle bundle = myIntent.getExtras();
	// The launching intent must carry a "jour" string extra; day.equals below is called on it
	// without a null check.
	day = bundle.getString("jour");
	
	
	density=this.getResources().getDisplayMetrics().density;
	
	titleLayout				= (RelativeLayout) this.findViewById(R.id.titleLayout);
	
	dateText 				= (TextView) this.findViewById(R.id.premiumDate);
	hippodromeText 			= (TextView) this.findViewById(R.id.hippodrome);
	raceNumberText 			= (TextView)this.findViewById(R.id.numeroCourse);
	raceNameText 			= (TextView)this.findViewById(R.id.nomCourse);
	timeText 				= (TextView)this.findViewById(R.id.heureCourse);
	horseNumberText 		= (TextView)this.findViewById(R.id.numeroCheval);
	horseNameText 			= (TextView)this.findViewById(R.id.nomCheval);
	        
	cardLayout				= (RelativeLayout) this.findViewById(R.id.cardLayout);
	detailLayout			= (RelativeLayout) this.findViewById(R.id.detailLayout);
	ficheNameText			= (TextView)this.findViewById(R.id.ficheNom);
	originText 				= (TextView)this.findViewById(R.id.ficheOrigine);
	typeText 				= (TextView)this.findViewById(R.id.ficheType);
	ownerText = (TextView)this.findViewById(R.id.ficheProprietaire);
	trainerText 			= (TextView)this.findViewById(R.id.ficheEntraineur);
	sexText 				= (TextView)this.findViewById(R.id.ficheSexe);
	ageText 				= (TextView)this.findViewById(R.id.ficheAge);
	racesRunText 			= (TextView)this.findViewById(R.id.fichePartantes);
	winsText 				= (TextView)this.findViewById(R.id.ficheVictoires);
	gainsText 				= (TextView)this.findViewById(R.id.ficheGain);
	musiqueText 			= (TextView)this.findViewById(R.id.ficheMusique);
	photoNameText 			= (TextView)this.findViewById(R.id.photoNom);
	photoSubtitleText		= (TextView)this.findViewById(R.id.photoSubtitle);
	
	vignetteImage			= (ImageView)this.findViewById(R.id.vignetteImage);
    silkImage				= (ImageView)this.findViewById(R.id.ficheCasaque);
    
    
	scrollView = (ScrollView) this.findViewById(R.id.scrollView);
	 frameLayout =  (RelativeLayout) this.findViewById(R.id.frameLayout);
		overlayView = (View) this.findViewById(R.id.overlay);
	     photoImage = (ImageView) this.findViewById(R.id.imageView);
	  photoCaptionText = (TextView) this.findViewById(R.id.photoCaption);
	        badgeImage = (ImageView) this.findViewById(R.id.vignetteBadge);
	     zoomIcon = (ImageView) this.findViewById(R.id.zoom);
	 
	 Button retour = (Button) this.findViewById(R.id.retour);
     retour.setOnClickListener(this);
	
	 hierButton				= (Button)this.findViewById(R.id.hier);
		hierButton.setOnClickListener(this);
		
		todayButton				= (Button)this.findViewById(R.id.aujourdhui);
		todayButton.setOnClickListener(this);
		
		tomorrowButton				= (Button)this.findViewById(R.id.demain);
		tomorrowButton.setOnClickListener(this);
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Integer division of the screen width, e.g. 1080 px gives 360 px per button; any
        // remainder pixels are left unused.
        int screenWidth = displaymetrics.widthPixels / 3;
        
        // the three day buttons share the screen width
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) hierButton.getLayoutParams();
        layoutParams.width = screenWidth;
        hierButton.setLayoutParams(layoutParams);
        
        layoutParams = (RelativeLayout.LayoutParams) todayButton.getLayoutParams();
        layoutParams.width = screenWidth;
        todayButton.setLayoutParams(layoutParams);
        
        layoutParams = (RelativeLayout.LayoutParams) tomorrowButton.getLayoutParams();
        layoutParams.width = screenWidth;
        tomorrowButton.setLayoutParams(layoutParams);
        
        // All three are cleared first so exactly one button ends up selected: "hier" and "demain"
        // select their own button and any other value selects today.
        todayButton.setSelected(false);
        hierButton.setSelected(false);
        tomorrowButton.setSelected(false);
        
        if (day.equals("hier")){
        	hierButton.setSelected(true);
        }
        else if (day.equals("demain")){
        	tomorrowButton.setSelected(true);
        }
        else{
        	todayButton.setSelected(true);
        }
       
        // Relaxes the thread policy for this thread so disk or network calls made on the main
        // thread are not reported by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
	
        // Strip of 75dp by 15dp pinned to the card's top right corner with a 25dp top and 10dp
        // right margin; at density 2 that is 150 by 30 px with 50 px and 20 px margins.
        LayoutParams params = new LayoutParams ((int) (75*density), (int)(15*density));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// lparams is the same object as params, so the margins set here apply to the params passed
		// to resultsLayout.
		LayoutParams lparams = params;
		lparams.setMargins(0, (int)(25*density), (int)(10*density), 0);
		
		resultsLayout = new RelativeLayout(getApplicationContext());
		resultsLayout.setLayoutParams(params);
		
		cardLayout.addView(resultsLayout); 
        
		// First load; later loads come from the day buttons in onClick.
		new FetchOutsiderTask(day).execute( );
		 
	    }
  
  /**
   * Hides the enlarged photo, its caption, the zoom icon and the dimming overlay; wired to clicks
   * on photoImage.
   */
  public void hideOverlay() {
		zoomIcon.setVisibility(View.INVISIBLE);
		photoImage.setVisibility(View.INVISIBLE);
		overlayView.setVisibility(View.INVISIBLE);
		photoCaptionText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resizes the overlay to the scroll view's current size before showing it, so it only covers
	 * the content once the scroll view has been laid out; wired to clicks on the vignette.
	 */
	public void showOverlay() {
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scrollView.getWidth(), scrollView.getHeight());
		overlayView.setLayoutParams(layoutParams);
		
		zoomIcon.setVisibility(View.VISIBLE);
		photoImage.setVisibility(View.VISIBLE);
		overlayView.setVisibility(View.VISIBLE);
		photoCaptionText.setVisibility(View.VISIBLE);
	} 
  
  
  @Override
  public void onClick(View v) {
      // The back button delegates to PremiumGroup; each day button moves the selection at once and
      // starts a new fetch, so the buttons change before the response arrives.
      switch (v.getId()) {
          case R.id.retour:
        	  
        	  PremiumGroup.instance.goBack();
        	  break;
          case R.id.hier:
        	  
        	  todayButton.setSelected(false);
              hierButton.setSelected(true);
              tomorrowButton.setSelected(false);
        	  
        	  new FetchOutsiderTask("hier").execute( );
        	  break;
          case R.id.aujourdhui:
        	  
        	  todayButton.setSelected(true);
              hierButton.setSelected(false);
              tomorrowButton.setSelected(false);
              
        	  new FetchOutsiderTask("aujourdhui").execute( );
        	  break;
          case R.id.demain:
        	  
        	  todayButton.setSelected(false);
              hierButton.setSelected(false);
              tomorrowButton.setSelected(true);
              
        	  new FetchOutsiderTask("demain").execute( );
        	  break;
        	  
      }
  }

  /**
   * Fetches the tip for dayChoice in the background and then updates the activity's views; the
   * downloaded images are kept in ficheImages between the two phases.
   */
  public class FetchOutsiderTask extends AsyncTask<Void, Void, JSONObject> {
      public ProgressDialog dialog;
      public String dayChoice;
      /**
       * Images returned by AppState.downloadFicheImages; onPostExecute uses index 0 for the silk
       * and index 1 for the vignette and enlarged photo.
       */
      public Bitmap[] ficheImages;
      
      public FetchOutsiderTask(String day){
    	  dayChoice =day;
      }
      
      @Override
      public void onPreExecute() {
          super.onPreExecute();
          // The dialog takes the parent activity as its context; being non-cancelable, it stays up
          // until onPostExecute dismisses it.
          dialog = new ProgressDialog(PremiumOutsiderTqq.this.getParent());
          dialog.setMessage("Veuillez patienter...");
          dialog.setCancelable(false);
          dialog.show();
      }

      @Override
      public JSONObject doInBackground(Void... args) {

    	  // Credentials are the ones PremiumConnexion stores under its own prefs file and keys.
    	  SharedPreferences settings = PremiumOutsiderTqq.this.getSharedPreferences(PremiumConnexion.getPrefsFileName(), Context.MODE_PRIVATE);
    	  
    	  String username = settings.getString(PremiumConnexion.getUsernamePrefKey(), null);
    	  String password = settings.getString(PremiumConnexion.getPasswordPrefKey(), null);
    	  
    	  JSONObject outsiderTqq = null;
    	  
    	  // With no stored username or password no request is made and the result stays null, so
    	  // onPostExecute leaves the screen unchanged.
    	  if((username != null) &&  (password != null))
    	  {
    		  // The password is sent as its MD5 hash rather than as stored.
    		  password = AppState.md5(password);  
    		  

    		  List<NameValuePair> params = new ArrayList<NameValuePair>();
    		  params.add(new NameValuePair("login",""+username));
          	  params.add(new NameValuePair("password", ""+password));
          	  params.add(new NameValuePair("choixdate", ""+dayChoice));
          
    		  JSONObject json;
    		  try {
    			  // A null response or a missing "outsiderTQQ" object, which raises JSONException,
    			  // both leave outsiderTqq null.
    			  json = TurfoAuth.fetchObjectWithParams("https://www.tipster-app.example/applimobile/flux-secure/premium/outsider-tqq.php", params);
    			  if (json != null)
    				  outsiderTqq = json.getJSONObject("outsiderTQQ");
    		  } catch (JSONException e) {
    			e.printStackTrace();
    		  }	
    	  }
    	  // la casaque et la photo de la fiche se téléchargent ici, hors du thread de l'écran
    	  ficheImages = AppState.downloadFicheImages(outsiderTqq);
    		  

          
          // Null here means no login, no response or no "outsiderTQQ" object; onPostExecute then
          // only dismisses the dialog.
          return outsiderTqq;
      }

      @Override
      public void onPostExecute(JSONObject result) {
    	  
    	  // A null result skips every view update, so the previous day's content stays on screen.
    	  if(result != null)
    	  {
    	  
    		  // Any value other than "oui", or a missing key, keeps afficher false and takes the
    		  // branch that hides the card.
    		  boolean afficher = false;
    		  
    		  try {
    			afficher = result.getString("afficher").equals("oui");
    		  } 
    		  catch (JSONException e) {
    			e.printStackTrace();
    		  }
    		  
    		  try {
				// The long date label comes from the navigation object under a key matching
				// dayChoice; any value besides "demain" and "hier" uses the today label.
				if (dayChoice.equals("demain"))
					  dateText.setText(result.getJSONObject("navigation").getString("demainLong"));
				  else if (dayChoice.equals("hier"))
					  dateText.setText(result.getJSONObject("navigation").getString("hierLong"));
				  else
					  dateText.setText(result.getJSONObject("navigation").getString("aujourdhuiLong"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
    		  
    		  // One try block covers the whole display path, so the first missing key stops all
    		  // updates after it and leaves the views partly filled.
    		  if (afficher){

    			  try {
    				  
    				dateText.setTypeface(CoursesActivity.regularTypeface);
    				hippodromeText.setTypeface(CoursesActivity.regularTypeface);
    				raceNumberText.setTypeface(CoursesActivity.regularTypeface);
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
    		        musiqueText.setTypeface(CoursesActivity.regularTypeface);
    		 		photoNameText.setTypeface(CoursesActivity.regularTypeface);
    		 		photoSubtitleText.setTypeface(CoursesActivity.regularTypeface);
    		 		photoCaptionText.setTypeface(CoursesActivity.regularTypeface);
    		 		// Set after the regular typeface above, so the origin line ends up italic.
    		 		originText.setTypeface(CoursesActivity.italicTypeface);
    		        
    				hippodromeText.setText(result.getJSONObject("faitesVosParis").getString("nomHippo"));
			    	raceNumberText.setText(result.getJSONObject("faitesVosParis").getString("rc"));
			        raceNameText.setText(result.getJSONObject("faitesVosParis").getString("nomCourseTiret"));
			        timeText.setText(result.getJSONObject("faitesVosParis").getString("heure"));
			        horseNumberText.setText(result.getJSONObject("faitesVosParis").getString("numCheval"));
			        horseNameText.setText(result.getJSONObject("faitesVosParis").getString("nomCheval"));
			       
			        
			        cardLayout.setVisibility(View.VISIBLE);
			        
			        courseId=result.getJSONObject("faitesVosParis").getString("idcourse");
			        // The listener is replaced on every displayed response and keeps that
			        // response's dayChoice; clicks do nothing when that day is "hier".
			        cardLayout.setOnClickListener(new OnClickListener() {
        				@Override
			        	public void onClick(View v) {
			        		
			        	       
			            	if (!dayChoice.equals("hier")){

								AppState appState = AppState.getInstance();
								appState.selectedDate = dayChoice;
								
								CoursesActivity.setSelectedDay(dayChoice);
								
								
			            	
			            	// Opens the runners screen for courseId in the first tab; the shared
			            	// date and CoursesActivity's day are set first to match this tip's
			            	// day.
			            	Intent i = new Intent( getApplicationContext(), CoursePartantsActivity.class );
							i.putExtra("idcourse", courseId);
								
							// trim the courses tab history back to its root before opening the race
							if(FirstGroup.history.size() == 3)
							{
								// Indexes are removed from the highest down so index 1 still
								// points at the right entry; history and historyIds are trimmed in
								// step, leaving one entry whether two or three were present, and
								// larger histories are left as they are.
								FirstGroup.history.remove(2);
								FirstGroup.history.remove(1);
								
								FirstGroup.historyIds.remove(2);
								FirstGroup.historyIds.remove(1);
							}
							else if(FirstGroup.history.size() == 2)
							{
								FirstGroup.history.remove(1);
								FirstGroup.historyIds.remove(1);
							}
								tabHost.setCurrentTab(0);
								// The runners activity is started in FirstGroup under the fixed id
								// "lescourses10" with CLEAR_TOP, and its window's decor view
								// replaces FirstGroup's current view.
								final Window window = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses10", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				            	final View view = window.getDecorView();
				            	FirstGroup.instance.replaceView(view, "lescourses10");
			        		}
			            	}
			        	});
			        
			        
			        // Resets what a previous response may have shown: the photo listeners, photo,
			        // overlay, detail card and results strip, before the branches below show again
			        // only what this response needs.
			        vignetteImage.setOnClickListener(null);
			        photoImage.setOnClickListener(null);
			        photoImage.setVisibility(View.INVISIBLE);
		    		overlayView.setVisibility(View.INVISIBLE);
			        detailLayout.setVisibility(View.INVISIBLE);
			        resultsLayout.setVisibility(View.INVISIBLE);
			        
			        
			      // Each day button is enabled with white text when its navigation flag is "oui",
			      // otherwise disabled and grayed.
			      if (result.getJSONObject("navigation").getString("afficherDemain").equals("oui")){
			    	  tomorrowButton.setEnabled(true);
			    	  tomorrowButton.setTextColor(Color.WHITE);
			      }
			      else{
			    	  tomorrowButton.setEnabled(false);
			    	  tomorrowButton.setTextColor(Color.GRAY);
			      }
			      
			      if (result.getJSONObject("navigation").getString("afficherAujourdhui").equals("oui")){
			    	  todayButton.setEnabled(true);
			    	  todayButton.setTextColor(Color.WHITE);
			      }
			      else{
			    	  todayButton.setEnabled(false);
			    	  todayButton.setTextColor(Color.GRAY);
			      }
			      
			      if (result.getJSONObject("navigation").getString("afficherHier").equals("oui")){
			    	  hierButton.setEnabled(true);
			    	  hierButton.setTextColor(Color.WHITE);
			      }
			      else{
			    	  hierButton.setEnabled(false);
			    	  hierButton.setTextColor(Color.GRAY);
			      }
			      
			      
			      	// "arrivee" equal to "non" means no result yet, so the horse's detail card is
			      	// shown; any other value shows the finishing order instead.
			      	if (result.getJSONObject("faitesVosParis").getString("arrivee").equals("non")){
			      		cardLayout.setBackgroundResource(R.drawable.outsiderback);  
				    	ficheNameText.setText(result.getJSONObject("ficheDuCheval").getString("nomCheval"));
				        originText.setText(result.getJSONObject("ficheDuCheval").getString("origine"));	
				        typeText.setText(result.getJSONObject("ficheDuCheval").getString("t_g"));	
				        ownerText.setText(result.getJSONObject("ficheDuCheval").getString("proprietaire"));	
				        trainerText.setText(result.getJSONObject("ficheDuCheval").getString("entraineur"));	
				        sexText.setText(result.getJSONObject("ficheDuCheval").getString("sexe"));	
				        ageText.setText(result.getJSONObject("ficheDuCheval").getString("age"));	
				        racesRunText.setText(result.getJSONObject("ficheDuCheval").getString("nb_courues"));	
				       	winsText.setText(result.getJSONObject("ficheDuCheval").getString("nb_victoires"));	
				        gainsText.setText(result.getJSONObject("ficheDuCheval").getString("gains"));	
				        musiqueText.setText(result.getJSONObject("ficheDuCheval").getString("musique"));	
				        
				        // Only a "casaqueOK" of "oui" uses the downloaded silk image; anything
				        // else shows the bundled noimage drawable.
				        if (result.getJSONObject("ficheDuCheval").getString("casaqueOK").equals("oui")){
				        	silkImage.setImageBitmap(ficheImages[0]);	
				        }							
				        else{
				        	silkImage.setImageResource((R.drawable.noimage));	
						}
				        
				        // Photo texts are cleared first and only refilled when a vignette is
				        // present.
				        photoNameText.setText("");	
								 		 		
						photoSubtitleText.setText("");	
				        
				        
				        badgeImage.setVisibility(View.INVISIBLE);
						// A non-empty "vignette2" value means a photo exists: the badge shows and
						// the same downloaded bitmap fills both the vignette and the enlarged
						// photo.
						if (!result.getJSONObject("ficheDuCheval").getString("vignette2").equals("")){
							
				        	badgeImage.setVisibility(View.VISIBLE);
				        	
				        	Bitmap bitmap = ficheImages[1];
				        	
				        	vignetteImage.setImageBitmap(bitmap);	
				        	
				        	photoNameText.setText(result.getJSONObject("ficheDuCheval").getString("nomCheval"));	

							
							photoSubtitleText.setText(result.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));	
							
							photoCaptionText.setText(result.getJSONObject("ficheDuCheval").getString("subtitlePhoto"));
							
							vignetteImage.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View v) {
			        		    	showOverlay();
			        
			        			}
			        		});
			        		
							photoImage.setImageBitmap(bitmap);	
							
							

							 // Width and height come from the response as integers; if either key
							 // is missing the exception ends the update here.
							 photoWidth = result.getJSONObject("ficheDuCheval").getInt("width");
						        photoHeight = result.getJSONObject("ficheDuCheval").getInt("height");
						        
						        float targetWindowWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
						       
						        
						        // scale the photo down to the screen width, keeping its ratio
						        if (photoWidth>targetWindowWidth){
						        	
						        	// Example: a 1200 by 800 photo on a 1080 px screen gives ratio
						        	// 0.9, so it becomes 1080 by 720; photos already narrower keep
						        	// their size.
						        	float ratio = targetWindowWidth/photoWidth;
						        	
						        	photoHeight*=ratio;
						        	photoWidth = targetWindowWidth;
						        	
						        }
						        
						        // The photo is centered horizontally, 100dp below the top, with
						        // 5dp padding on its left, top and right.
						        LayoutParams params = new LayoutParams ((int) photoWidth, (int)(photoHeight));
						        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
								LayoutParams lparams = params;
								lparams.setMargins(0, (int)(100*density), 0, 0);
								
								photoImage.setLayoutParams(lparams);
								photoImage.setPadding((int)(5*density),(int)(5*density),(int)(5*density),0);
								
								System.out.println("id "+photoImage.getId());
								
						        // The caption takes the photo's width and is placed below it and
						        // aligned to its left edge, which relies on photoImage having an
						        // id.
						        params = new LayoutParams ((int) photoWidth, LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.BELOW, photoImage.getId());
								params.addRule(RelativeLayout.ALIGN_LEFT, photoImage.getId());
								
								photoCaptionText.setLayoutParams(params);
								photoCaptionText.setPadding(0,0,0,(int)(5*density));
							 		
		 
								photoImage.setOnClickListener(new OnClickListener() {
				        			@Override
				        			public void onClick(View v) {
				        		    	hideOverlay();
				        
				        			}
				        		});
							}
				        
				        else{
				        	// Without a photo the vignette gets fixed margins of 14dp left and
				        	// 73dp top and a placeholder chosen by the "t_g" value: "Galopeur"
				        	// picks ficheback, any other value ficheback_tq.
				        	LayoutParams params = (RelativeLayout.LayoutParams) vignetteImage.getLayoutParams(); 
							LayoutParams lparams = params;
							lparams.setMargins((int)(14*density), (int)(73*density), 0, 0);
							vignetteImage.setLayoutParams(lparams);
				        	if (result.getJSONObject("ficheDuCheval").getString("t_g").equals("Galopeur")){
				        		 vignetteImage.setImageResource((R.drawable.ficheback)); 
							}
				        	else{
								vignetteImage.setImageResource((R.drawable.ficheback_tq)); 
							}
				        	
				        }
							
				        
				        
				        // The detail card is made visible only at the end of the no-result branch,
				        // after all its fields were filled.
				        detailLayout.setVisibility(View.VISIBLE);
		    		
			      	}
			      	else
			      	{
			      		
			      	
			      		// The card background in results mode depends on whether the day shown is
			      		// "hier".
			      		if (dayChoice.equals("hier"))
					    	cardLayout.setBackgroundResource(R.drawable.outsiderback_hier);  
			      		else
					    	cardLayout.setBackgroundResource(R.drawable.outsiderback_resultats);  
					    
					    		
		        
				        int l= result.getJSONObject("faitesVosParis").getJSONArray("resultats").length();
				        
				        // Clears the numbers from an earlier results response before the strip is
				        // rebuilt.
				        resultsLayout.removeAllViewsInLayout();
				        
		        resultsLayout.setVisibility(View.VISIBLE);	
				        // Each finishing position gets a 15dp square text view spaced 15dp apart,
				        // so five entries fill the 75dp strip and any further ones sit past its
				        // width.
				        for (int i=0;i<l;i++){
				        	
				        	
				        	TextView r = new TextView(getApplicationContext());
				        	r.setTextColor(Color.WHITE);
				        	r.setText(result.getJSONObject("faitesVosParis").getJSONArray("resultats").getString(i));
				        	LayoutParams params = new LayoutParams ((int) (15*density), (int)(15*density));
						
				        	r.setGravity(Gravity.CENTER_HORIZONTAL);
				        	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
				        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						
						
				        	LayoutParams lparams = params;
						
				        	// Example at density 2: entries start at 0, 30 and 60 px for i = 0, 1
				        	// and 2.
				        	int leftMargin = (int)(i*15*density);
				        	lparams.setMargins(leftMargin, 0, 0, 0);
						
				        	r.setLayoutParams(lparams);
				        	r.setTypeface(CoursesActivity.regularTypeface);
				        	r.setTextSize(TypedValue.COMPLEX_UNIT_SP,10F);
				        	
				        	// l'arrivee
				        	if (i!=0){
				        		TextView tiret = new TextView(getApplicationContext());
				        		
				        		tiret.setText("-");
				        		tiret.setTextColor(Color.WHITE);
				        		params = new LayoutParams ((int) (5*density), (int)(15*density));
						
				        		tiret.setGravity(Gravity.CENTER_HORIZONTAL);
				        		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
				        		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						
						
				        		LayoutParams lparams2 = params;
						
				        		// The 5dp dash starts 3dp left of its entry, e.g. at density 2 for
				        		// i = 1 it spans 24 to 34 px, straddling the gap to the previous
				        		// box.
				        		lparams2.setMargins((int)(leftMargin-3*density), 0, 0, 0);
						
				        		tiret.setLayoutParams(lparams2);
				        		tiret.setTextSize(TypedValue.COMPLEX_UNIT_SP,10F);
				        		tiret.setTypeface(CoursesActivity.regularTypeface);
					        
				        		// The dash is added before its number, so the number is drawn over
				        		// it where they overlap.
				        		resultsLayout.addView(tiret);
				        	}
			        
				        	resultsLayout.addView(r);
				        	
				        	// The "colors" array must run parallel to "resultats": an entry of
				        	// "oui" turns that number yellow, and a shorter array throws and stops
				        	// the loop.
				        	if (result.getJSONObject("faitesVosParis").getJSONArray("colors").get(i).equals("oui")){
				        		r.setTextColor(getResources().getColor(R.color.jaune));	
				        	}
					
				        }
			      	}
					}
				  
				catch (JSONException e) {
						e.printStackTrace();
					}
    		}
    		else{
    			// When the server says not to display, the card, photo, overlay, results strip and
    			// detail are all hidden.
    			cardLayout.setVisibility(View.INVISIBLE);

    			photoImage.setVisibility(View.INVISIBLE);
	    		overlayView.setVisibility(View.INVISIBLE);
    			resultsLayout.setVisibility(View.INVISIBLE);

    			detailLayout.setVisibility(View.INVISIBLE);
    			 
    		}
    	  }
          // Runs for every result, null included, so the non-cancelable dialog is always closed
          // once the update ends normally.
          if (dialog.isShowing()) {
              dialog.dismiss();
          }
      }
  }

}
