/*
 * Shows a list of races with high odds ("grosses cotes") for today or yesterday, narrowed by a
 * filter value of 10, 15 or 20 and by trot and galop toggles. Each control change starts a new
 * GrosseCoteTask. The task reads the stored premium credentials, posts them with the current date
 * choice, discipline code and filter, and rebuilds courseList from the "aGrosseCote" object it
 * gets back. The fields trot, galop, filter, choixdate and none are state shared between the UI
 * listeners and the task. Today's rows can be tapped: this switches to the first tab and opens
 * that race's runners screen there.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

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

import app.courses.ui.NetworkChecker;

import app.net.AppState;
import app.net.TurfoAuth;

/**
 * Embedded screen that is also its own click listener for the back button and the two day buttons;
 * the tab host and progress dialogs are reached through parent activities.
 */
public class PremiumAgrosseCote extends Activity implements OnClickListener{
	/**
	 * Value of the "jour" extra; "hier" preselects yesterday, any other value leaves today
	 * selected.
	 */
	public String day;
	public TabHost tabHost;
	/**
	 * Screen density, used to turn every hard-coded dp size of the built rows into pixels.
	 */
	public float density;
	public SeekBar seekBar;
	public boolean trot = true;
	public boolean galop = true;
	public ToggleButton galopToggle;
	public ToggleButton trotToggle;
	/**
	 * Sent as choixfiltre; the seek bar only ever sets 10, 15 or 20, and it starts at 10.
	 */
	public int filter =10;
	public LinearLayout courseList;
	public TextView labelten;
	public TextView labelfifteen;
	public TextView labeltwenty;
	public Button hier;
	public Button aujourdhui;
	public TextView jour;
	/**
	 * Written by doInBackground when both disciplines are off, then read by onPostExecute to show
	 * a prompt instead of parsing a result.
	 */
	public boolean none = false;
	/**
	 * Either "aujourdhui" or "hier"; it is sent to the server and decides the header label, the
	 * row backgrounds and whether rows are clickable.
	 */
	public String choixdate = "aujourdhui";
	public FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Back is handed to PremiumGroup; each day button flips the selected states, stores choixdate
	 * and reloads, and a new task starts even if one is still running.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.b_back:
			PremiumGroup.instance.goBack();
					
			break;	
		case R.id.b_raceday1: //aujourd'hui

			aujourdhui.setSelected(true);
			hier.setSelected(false);
			choixdate = "aujourdhui";
			new GrosseCoteTask().execute();
			break;
		case R.id.b_raceday2: //hier

			aujourdhui.setSelected(false);
			hier.setSelected(true);
			choixdate = "hier";
			new GrosseCoteTask().execute();
			break;
		}

	}      

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The label is set on the shared AppState before the analytics block, so the logged screen
		// event carries it.
		AppState global = AppState.getInstance(); global.premiumLabel = "Premium grosses cotes";

		if(global.analyticsEnabled){
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, global.premiumLabel);
			params.putString(FirebaseAnalytics.Param.ITEM_NAME,global.premiumLabel);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,params);
		}	

		setContentView(R.layout.premium_a_grosse_cote);
		TextView title = (TextView)findViewById(R.id.title_pgc);	
		title.setTypeface(CoursesActivity.boldTypeface);
		
		TextView day = (TextView)findViewById(R.id.b_raceday);
		day.setTypeface(CoursesActivity.regularTypeface);
		
		// Two getParent() hops reach the bottom tab activity, so this screen must be hosted inside
		// a group inside AndroidBottomTabActivity or the cast fails.
		tabHost = ((AndroidBottomTabActivity)getParent().getParent()).getTabHost();

		Bundle extras = getIntent().getExtras();
		// The extras must exist and hold "jour"; a null value would throw at the equals check
		// further down.
		this.day = extras.getString("jour");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		Button back = (Button) findViewById(R.id.b_back);
		back.setOnClickListener(this);
		
		seekBar = (SeekBar)findViewById(R.id.seekPgc); // make seekbar object
		
		courseList = (LinearLayout)findViewById(R.id.Course_list);
		
		labelten = (TextView)findViewById(R.id.textPgc10);
		labelfifteen = (TextView)findViewById(R.id.textPgc15);
		labeltwenty = (TextView)findViewById(R.id.textPgc20);
		jour = (TextView)findViewById(R.id.b_raceday);
		
		hier = (Button)findViewById(R.id.b_raceday2);
		hier.setOnClickListener(this);
		hier.setSelected(false);
		
		aujourdhui = (Button)findViewById(R.id.b_raceday1);
		aujourdhui.setOnClickListener(this);
		aujourdhui.setSelected(false);
		
		//start calendar start
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Each day button gets half the screen width in pixels, e.g. 1080 px wide gives 540 px per
		// button.
		int widthScreen = displaymetrics.widthPixels / 2;

		RelativeLayout.LayoutParams lpHier = (RelativeLayout.LayoutParams)hier.getLayoutParams();     
		lpHier.width = widthScreen; 
		hier.setLayoutParams(lpHier);
		
		RelativeLayout.LayoutParams lpAujourdhui = (RelativeLayout.LayoutParams)aujourdhui.getLayoutParams();     
		lpAujourdhui.width = widthScreen; 
		aujourdhui.setLayoutParams(lpAujourdhui);
		
		
		if(this.day.equals("hier")) {
			hier.setSelected(true);
			choixdate = "hier";
		} else
			aujourdhui.setSelected(true);
		//end calendar
		
		// Autorise les accès réseau sur le thread principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {            
			// Snaps the released thumb to one of three stops and reloads, e.g. releasing at 60
			// falls in the < 75 branch, jumps to 50, sets filter 15 and turns the fifteen label
			// red.
			public void onStopTrackingTouch(SeekBar seekBar) {           
				int progressValue = seekBar.getProgress();
				
				if (progressValue < 25){
					seekBar.setProgress(0);
					filter =10;
					
					new GrosseCoteTask().execute();
					
					labelten.setTextColor(getResources().getColor(R.color.rouge));
					labelfifteen.setTextColor(Color.WHITE);
					labeltwenty.setTextColor(Color.WHITE);	
				}
				
				else if (progressValue < 75){
					seekBar.setProgress(50);
					filter = 15;
					
					new GrosseCoteTask().execute();
					
					labelfifteen.setTextColor(getResources().getColor(R.color.rouge));	
					labelten.setTextColor(Color.WHITE);
					labeltwenty.setTextColor(Color.WHITE);
				}
				
				else if (progressValue <= 100){
					seekBar.setProgress(100);
					filter = 20;
					
					new GrosseCoteTask().execute();
					
					labeltwenty.setTextColor(getResources().getColor(R.color.rouge));	
					labelten.setTextColor(Color.WHITE);
					labelfifteen.setTextColor(Color.WHITE);
				}			
			}


			public void onStartTrackingTouch(SeekBar seekBar) {


			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

		});
		
		galopToggle = (ToggleButton)findViewById(R.id.galop_pgc);
		// The toggle is checked before its listener is attached, so this initial state does not
		// start an extra load.
		if(galop){
			galopToggle.setChecked(true);
		}
		galopToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
				// Every change reloads, including turning off the last discipline; doInBackground
				// then sets none and the prompt is shown.
				if(isChecked){
					galop = true;
				}else{
					galop = false;

				}
				new GrosseCoteTask().execute();

			}
		});
		trotToggle = (ToggleButton)findViewById(R.id.trot_pgc);
		if(trot){
			trotToggle.setChecked(true);
		}
		trotToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
				if(isChecked){
					trot = true;
				}else{
					trot = false;

				}
				new GrosseCoteTask().execute();

			}
		});

		
		
		// filter is still 10 here, so the else branch normally runs; setProgress does not trigger
		// onStopTrackingTouch, which only fires on touch, so no extra load starts.
		if(filter== 15){
			seekBar.setProgress(50);
			labelfifteen.setTextColor(getResources().getColor(R.color.rouge));	
			labelten.setTextColor(Color.WHITE);
			labeltwenty.setTextColor(Color.WHITE);	
		}
		else if(filter== 20){
			seekBar.setProgress(100);
			labeltwenty.setTextColor(getResources().getColor(R.color.rouge));
			labelfifteen.setTextColor(Color.WHITE);
			labelten.setTextColor(Color.WHITE);
		}
		else{
			seekBar.setProgress(0);
			labelten.setTextColor(getResources().getColor(R.color.rouge));	
			labelfifteen.setTextColor(Color.WHITE);
			labeltwenty.setTextColor(Color.WHITE);
		}
		
		// Initial load with the preselected day, filter 10 and both disciplines on.
		new GrosseCoteTask().execute();
	}

	/**
	 * Fetches and renders one list; each execution creates and dismisses its own blocking progress
	 * dialog.
	 */
	public class GrosseCoteTask extends AsyncTask<Void, Void, JSONObject>{
		public ProgressDialog pd = null;

		public void onPreExecute() {
			super.onPreExecute();
			//SHOWING LOADING DIALOG
			pd = new ProgressDialog(getParent());
			pd.setMessage("Veuillez patienter...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		public JSONObject doInBackground(Void... params) {


			// Credentials saved by PremiumConnexion; if either is absent the task returns null and
			// onPostExecute just clears the list.
			SharedPreferences prefs = getSharedPreferences(PremiumConnexion.getPrefsFileName(), MODE_PRIVATE);
			String username = prefs.getString(PremiumConnexion.getUsernamePrefKey(), null); 
			String password = prefs.getString(PremiumConnexion.getPasswordPrefKey(), null); 
			JSONObject coursesObject = null;

			if (username!=null && password!=null) {

				new NetworkChecker();
				try {
					// Galop only gives "G" and trot only gives "T"; both on leaves an empty code,
					// and neither on sets none and skips the request.
					String typeCourse = "";
					// none is reset on every run, so re-enabling a discipline clears the prompt
					// state.
					none = false;
					if(galop && !trot){
						typeCourse = "G";
					}else if(!galop && trot){
						typeCourse = "T";
					}else if(!galop && !trot){
						none = true;
					}				
					if(!none){
						// The password is sent as its AppState.md5 value, while the login is sent
						// as stored.
						String finalPassword = AppState.md5(password);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new NameValuePair("login", ""+username));
						nameValuePairs.add(new NameValuePair("password", ""+finalPassword));
						nameValuePairs.add(new NameValuePair("choixtypecourse", ""+typeCourse));
						nameValuePairs.add(new NameValuePair("choixdate", ""+choixdate));
						nameValuePairs.add(new NameValuePair("choixfiltre", ""+filter));
						

						coursesObject = TurfoAuth.fetchObjectWithParams("https://www.courses-app.example/applimobile/flux-secure/premium/a-grosse-cote.php", nameValuePairs);
						// Unwraps the "aGrosseCote" object; if that key is absent the exception
						// leaves the outer object in place, its lookups in onPostExecute then
						// throw and are caught, and the list stays empty.
						if(coursesObject!=null)
							coursesObject = coursesObject.getJSONObject("aGrosseCote"); 
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}	

			}
			return coursesObject;
		}

		@Override
		public void onPostExecute(JSONObject result) {

			// Both disciplines off: a 30dp spacer, then a 100dp box holding a centered message
			// asking to pick trot or galop.
			if(none){
								
				courseList.removeAllViews();
                RelativeLayout rl = new RelativeLayout(getApplicationContext());
				rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (30*density)));  
				courseList.addView(rl);
				
				RelativeLayout seperate = new RelativeLayout(getApplicationContext());
				seperate.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (100*density)));  
				seperate.setPadding((int) (10*density), 0, (int) (10*density), 0);
				courseList.addView(seperate);
				
				
				TextView nopgc = new TextView(getApplicationContext());
				RelativeLayout.LayoutParams nopgcLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (100*density));
				nopgcLayout.setMargins((int) (10*density), 0, (int) (10*density), 0);
				nopgc.setBackgroundResource(R.drawable.conteneur_couleur);
				nopgc.setLayoutParams(nopgcLayout);
				nopgc.setTextColor(Color.WHITE);
				nopgc.setText(Html.fromHtml("Veuillez s\u00e9lectionner la discipline :<br/> trot ou galop"));
				nopgc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				nopgc.setTypeface(CoursesActivity.regularTypeface);
				nopgc.setGravity(Gravity.CENTER);
				seperate.addView(nopgc);
			}else{
				try {
					if(result != null){
						// The header text comes from result.navigation, using hierLong or
						// aujourdhuiLong to match choixdate.
						if(choixdate.equals("hier"))
							jour.setText(result.getJSONObject("navigation").getString("hierLong"));
						else
							jour.setText(result.getJSONObject("navigation").getString("aujourdhuiLong"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Cleared before rebuilding, so repeated loads replace the rows rather than
				// stacking them.
				courseList.removeAllViews();

				if(result != null){
					try {
						// Each entry of "lignes" becomes a 5dp spacer plus a 71dp container whose
						// children are placed only by absolute margins.
						int size = result.getJSONArray("lignes").length(); 

						for(int i=0; i<size; i++){

							RelativeLayout rl = new RelativeLayout(getApplicationContext());
							rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (5*density)));  
							courseList.addView(rl);
							RelativeLayout seperate = new RelativeLayout(getApplicationContext());
							seperate.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (71*density)));  
							courseList.addView(seperate);
							// The top line of the row is the nomHippo text, inset 10dp on both
							// sides.
							TextView nom = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams nomlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (15*density));
							nomlayout.setMargins((int) (10*density), (int) (2*density), (int) (10*density), 0);
							nom.setLayoutParams(nomlayout);
							nom.setTextColor(Color.WHITE);
							nom.setText(result.getJSONArray("lignes").getJSONObject(i).getString("nomHippo"));
							nom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
							nom.setTypeface(CoursesActivity.regularTypeface);
							seperate.addView(nom);

							// heure sits at the left, 24dp down, with rc below it at 46dp; the
							// later setTextColor call is the one that takes effect.
							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heurelayout = new RelativeLayout.LayoutParams((int) (38*density),(int) (15*density));
							heurelayout.setMargins((int) (7*density), (int) (24*density), 0, 0);
							heure.setLayoutParams(heurelayout);
							heure.setTextColor(getResources().getColor(R.color.bleu));
							heure.setText(result.getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.noir_clair));
							heure.setTypeface(CoursesActivity.regularTypeface);
							seperate.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rc_layout = new RelativeLayout.LayoutParams((int) (38*density),(int) (15*density));
							rc_layout.setMargins((int) (7*density), (int) (46*density), 0, 0);
							rc.setLayoutParams(rc_layout);
							rc.setTextColor(Color.WHITE);
							rc.setText(result.getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(getResources().getColor(R.color.turquoise));
							rc.setTypeface(CoursesActivity.regularTypeface);
							seperate.addView(rc);

							// A 31x44dp box at 52dp from the left stacks numCheval, the word
							// "Cote" and the cote value at 0, 18 and 28dp from its top.
							RelativeLayout croix = new RelativeLayout(getApplicationContext());
							RelativeLayout.LayoutParams croix_layout = new RelativeLayout.LayoutParams((int) (31*density),(int) (44*density));
							croix_layout.setMargins((int) (52*density), (int) (24*density), 0, 0);
							croix.setLayoutParams(croix_layout);
							croix.setBackgroundResource(R.drawable.croix_grosse_cote);
							seperate.addView(croix);

							TextView coteNum = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams num_layout = new RelativeLayout.LayoutParams((int) (31*density),(int) (15*density));
							num_layout.setMargins((int) (0*density), (int) (0*density), 0, 0);
							coteNum.setLayoutParams(num_layout);
							coteNum.setText(result.getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
							coteNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
							coteNum.setGravity(Gravity.CENTER_HORIZONTAL);
							coteNum.setTextColor(getResources().getColor(R.color.rouge));
							coteNum.setTypeface(CoursesActivity.boldTypeface);
							croix.addView(coteNum);

							TextView coteText = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams coteText_layout = new RelativeLayout.LayoutParams((int) (31*density),(int) (12*density));
							coteText_layout.setMargins((int) (0*density), (int) (18*density), 0, 0);
							coteText.setLayoutParams(coteText_layout);
							coteText.setText("Cote");
							coteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
							coteText.setGravity(Gravity.CENTER_HORIZONTAL);
							coteText.setTextColor(getResources().getColor(R.color.premium_cote));
							coteText.setTypeface(CoursesActivity.regularTypeface);
							croix.addView(coteText);

							TextView coteNumero = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams coteNumero_layout = new RelativeLayout.LayoutParams((int) (31*density),(int) (15*density));
							coteNumero_layout.setMargins((int) (0*density), (int) (28*density), 0, 0);
							coteNumero.setLayoutParams(coteNumero_layout);
							coteNumero.setText(result.getJSONArray("lignes").getJSONObject(i).getString("cote"));
							coteNumero.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
							coteNumero.setGravity(Gravity.CENTER_HORIZONTAL);
							coteNumero.setTextColor(getResources().getColor(R.color.rouge));
							coteNumero.setTypeface(CoursesActivity.regularTypeface);
							croix.addView(coteNumero);

							// nomCheval and nomCourse both start 87dp from the left, at 24dp and
							// 46dp down, next to the croix box.
							TextView nomCheval = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams nomCheval_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (15*density));
							nomCheval_layout.setMargins((int) (87*density), (int) (24*density), (int) (10*density), 0);
							nomCheval.setLayoutParams(nomCheval_layout);
							nomCheval.setTextColor(getResources().getColor(R.color.bleu));
							nomCheval.setText(result.getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
							nomCheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
							nomCheval.setTextColor(getResources().getColor(R.color.noir_clair));
							nomCheval.setTypeface(CoursesActivity.regularTypeface);
							seperate.addView(nomCheval);

							TextView nomCourse = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams nomCourse_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (15*density));
							nomCourse_layout.setMargins((int) (87*density), (int) (46*density), (int) (25*density), 0);
							nomCourse.setLayoutParams(nomCourse_layout);
							nomCourse.setTextColor(getResources().getColor(R.color.bleu));
							nomCourse.setText(result.getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
							nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
							nomCourse.setTextColor(Color.BLACK);
							nomCourse.setTypeface(CoursesActivity.regularTypeface);
							seperate.addView(nomCourse);

							// An empty resultat array gets the plain background and no result
							// line; otherwise the background and the result line's top margin
							// depend on the date, 32dp for today and 38dp for yesterday.
							if(result.getJSONArray("lignes").getJSONObject(i).getJSONArray("resultat").length() == 0)//test de la taille du tableau resultat
								seperate.setBackgroundResource(R.drawable.conteneur_grosse_cote_soir_1);
							else{
								int marginTop;
								
							if(choixdate.equals("aujourdhui")){
								seperate.setBackgroundResource(R.drawable.conteneur_grosse_cote_soir_2);
								marginTop = 32;
							}
							else {
								seperate.setBackgroundResource(R.drawable.conteneur_grosse_cote_soir_3);
								marginTop = 38;}

							
							// The right margins of the three text lines grow to 90dp to leave room
							// for the right-aligned result items.
							RelativeLayout.LayoutParams nomlayout_l = (RelativeLayout.LayoutParams)nom.getLayoutParams();
							nomlayout_l.setMargins((int) (10*density), (int) (2*density), (int) (90*density), 0);
							nom.setLayoutParams(nomlayout_l);
														
							RelativeLayout.LayoutParams nomCourse_layout_l = (RelativeLayout.LayoutParams)nomCourse.getLayoutParams();
							nomCourse_layout_l.setMargins((int) (87*density), (int) (46*density), (int) (90*density), 0);
							nomCourse.setLayoutParams(nomCourse_layout_l);
							
							RelativeLayout.LayoutParams nomCheval_layout_l = (RelativeLayout.LayoutParams)nomCheval.getLayoutParams();
							nomCheval_layout_l.setMargins((int) (87*density), (int) (24*density), (int) (90*density), 0);
							nomCheval.setLayoutParams(nomCheval_layout_l);
							
							int t = result.getJSONArray("lignes").getJSONObject(i).getJSONArray("resultat").length();
 
							for(int j = 0;j < t; j++){
								TextView k = new TextView(getApplicationContext());
								k.setText((String) result.getJSONArray("lignes").getJSONObject(i).getJSONArray("resultat").get(j));
								RelativeLayout.LayoutParams textklayout= new RelativeLayout.LayoutParams((int) (12*density),(int) (12*density));
								// les résultats sont alignés à droite, 15dp par position
								textklayout.setMargins(0, (int) (marginTop * density), (int) (15 * (t - j) * density - 2 * density), 0);
								textklayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								k.setLayoutParams(textklayout);
								k.setTextColor(Color.WHITE);
								k.setGravity(Gravity.CENTER_HORIZONTAL);
								k.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
								k.setTypeface(CoursesActivity.regularTypeface);

									// Every item except the first gets a 5dp dash 9dp further from
									// the right edge than the item itself, which places it between
									// that item and the previous one.
									if(j!=0){
										TextView t1 = new TextView(getApplicationContext());
										t1.setText("-");
										RelativeLayout.LayoutParams textt1layout= new RelativeLayout.LayoutParams((int) (5*density),(int) (12*density));
										textt1layout.setMargins(0, (int) (marginTop * density), (int) (15 * (t - j) * density + 7 * density), 0);
										textt1layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										t1.setLayoutParams(textt1layout);
										t1.setTextColor(Color.WHITE);
										t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
										t1.setTypeface(CoursesActivity.regularTypeface);
										seperate.addView(t1);
									}

								seperate.addView(k);
									
									// colors is read at the same index as resultat; an entry "oui"
									// recolors that item, and setting the color after addView
									// still applies.
									if(result.getJSONArray("lignes").getJSONObject(i).getJSONArray("colors").get(j).equals("oui")){
										k.setTextColor(getResources().getColor(R.color.canon));
									}
							}

						}

							// Only today's rows can be tapped; the race id is kept in the view tag
							// for the listener.
							if(choixdate.equals("aujourdhui")){
								seperate.setTag(result.getJSONArray("lignes").getJSONObject(i).getString("idcourse"));

								seperate.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {

										// Stores the chosen date globally, cuts the course group's
										// history back to its first entry, switches to tab 0 and
										// shows the runners activity there under the id
										// "coursess".
										Intent intent = new Intent(getApplicationContext(),CoursePartantsActivity.class);
										intent.putExtra("idcourse",v.getTag().toString());

										String theDate = choixdate;
										AppState global = AppState.getInstance();
										global.selectedDate =theDate ;
										CoursesActivity.setSelectedDay(global.selectedDate); 

										// Index 2 is removed before index 1 so that index 1 still
										// points to the intended entry after the first removal.
										if(FirstGroup.history.size() == 3){
											FirstGroup.history.remove(2);
											FirstGroup.history.remove(1);
											FirstGroup.historyIds.remove(2);
											FirstGroup.historyIds.remove(1);
										}
										else if (FirstGroup.history.size() == 2){
											FirstGroup.history.remove(1);	
											FirstGroup.historyIds.remove(1);
										}
										
										tabHost.setCurrentTab(0);
										
										Window window = FirstGroup.instance.getLocalActivityManager().startActivity("coursess", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); 
										View view = window.getDecorView(); 
										FirstGroup.instance.replaceView(view,"coursess");

									}
								});
							}
						}
						//SI PAS DE GROSSE COTE


						if (size==0){

		                    RelativeLayout rl = new RelativeLayout(getApplicationContext());
							rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (30*density)));  
							courseList.addView(rl);
							
							RelativeLayout seperate = new RelativeLayout(getApplicationContext());
							seperate.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (100*density)));  
							seperate.setPadding((int) (10*density), 0, (int) (10*density), 0);
							courseList.addView(seperate);
							
							
							TextView nopgc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams nopgcLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (100*density));
							nopgcLayout.setMargins((int) (10*density), 0, (int) (10*density), 0);
							nopgc.setBackgroundResource(R.drawable.conteneur_couleur);
							nopgc.setLayoutParams(nopgcLayout);
							nopgc.setTextColor(Color.WHITE);
							nopgc.setText("Pas de grosse cote");
							nopgc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
							nopgc.setTypeface(CoursesActivity.regularTypeface);
							nopgc.setGravity(Gravity.CENTER);
							seperate.addView(nopgc);
						}

						// A trailing 5dp spacer is added after the rows or after the empty-list
						// message.
						RelativeLayout rl = new RelativeLayout(getApplicationContext());
						rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (5*density)));  
						courseList.addView(rl);
					} catch (JSONException e1) {e1.printStackTrace();}
				}}

			// Close progress dialog
			if(pd.isShowing()){
				// Dismissal runs on every path, including the none prompt, a null result and
				// caught parsing errors.
				pd.dismiss();
			}



		}



	}


}
