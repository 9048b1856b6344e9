/*
 * Shows one horse's record page. A background task sends the stored login, a hashed password and
 * the horse id to a remote endpoint, and the JSON reply is turned into views built by hand inside
 * contentLayout. The fields idCheval, previousId and nextId are shared between the activity and
 * its inner tasks: the navigation methods overwrite idCheval with an id from the last reply and
 * start a new load, which clears and rebuilds the page. A second task switches a push alert for
 * the horse from a button built during the load, and a third refreshes that button when onResume
 * finds shared AppState flags set. Each task shows a blocking progress dialog from onPreExecute
 * until its onPostExecute closes it.
 */
package com.fenvavo.turfomania.fichecheval;

import http.NameValuePair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.net.TurfoAuth;
import app.net.AppState;
import app.net.SwipeListener;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.premium.PremiumConnexion;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of the back button only; the other clickable views built at
 * runtime get their own anonymous listeners.
 */
public class FicheCheval extends Activity implements OnClickListener{
    /**
     * Id of the horse on screen. Each of the three tasks reads it in doInBackground, so any change
     * made before a task runs changes which horse that task queries.
     */
    public int idCheval;

    public Button backButton;
    /**
     * Vertical container that onPostExecute of LoadFicheTask empties and refills. Every view of
     * the record is a descendant of it.
     */
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    /**
     * Thumbnail rebuilt on each load. Its id is set after creation so that sibling views can be
     * placed relative to it.
     */
    public ImageView vignetteImage;
    /**
     * Large picture declared in the layout. It stays hidden until showImage and is refilled on
     * each load that has a photo.
     */
    public ImageView vignette2Image;
    
    /**
     * Backdrop behind the large picture; showImage resizes it to cover the whole scroll content.
     */
    public View overlay;
    
    public RelativeLayout mainRelativeLayout;
    
    /**
     * Neighbour ids copied from the "navigation" object of the last successful reply. The text
     * "non" means there is no neighbour; any other value is parsed as an int. Both stay null until
     * a load succeeds.
     */
    public String nextId;
    public String previousId;
    
    /**
     * Display size in pixels, read once in onCreate. The width sets the ranking table's column
     * widths and selects smaller text on narrow screens.
     */
    public float screenWidth;
    public float screenHeight;
    /**
     * Scale factor from dp to pixels. Every size in this class is multiplied by it; at density 2,
     * a 46 dp height becomes 92 px.
     */
    public float density;
    
    /**
     * Caption shown under the large picture and toggled with it.
     */
    public TextView subtitleTextView;

    /**
     * Enlarge badge drawn on the thumbnail. It is only created when the reply names a photo.
     */
    public ImageView badgeImage;
    
    public ImageView closeImage;
	
	/**
	 * Created by each load. Its selected state records whether the alert is on, and TogglePushTask
	 * reads that state to choose between removing and adding the alert.
	 */
	public Button pushButton;

	public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Undoes showImage.
     */
    public void hideImage() {
    	closeImage.setVisibility(View.GONE);
    	vignette2Image.setVisibility(View.GONE);
    	overlay.setVisibility(View.GONE);
    	subtitleTextView.setVisibility(View.GONE);
    	// Asks the page container to redraw now that the overlay views are gone.
    	contentLayout.invalidate();
    }
    
    /**
     * Does nothing when the last reply gave "non". Otherwise the id becomes idCheval and a new
     * LoadFicheTask replaces the page. Both the left edge button and a right swipe call this
     * method.
     */
    public void loadPrecedentFiche() {
    	if (!previousId.equals("non")) {
    		// parseInt throws NumberFormatException if the reply sent a non-numeric id.
    		idCheval = Integer.parseInt(previousId);
    		LoadFicheTask loadFiche=new LoadFicheTask();
    		
    		loadFiche.execute();
		}
    }
    
    /**
     * Mirror of loadPrecedentFiche for the next horse. The right edge button and a left swipe call
     * it.
     */
    public void loadSuivantFiche() {
		if (!nextId.equals("non")) {
			idCheval = Integer.parseInt(nextId);
			LoadFicheTask loadFiche=new LoadFicheTask();
    		
			loadFiche.execute();
		}
    }
    
    /**
     * Brings up the large picture over a backdrop. The backdrop takes the scroll view's width and
     * the height of its first child, so it covers all scrollable content and not only the visible
     * part. Both sizes are 0 until the scroll view has been laid out.
     */
    public void showImage() {
    	RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(scrollView.getWidth(), scrollView.getChildAt(0).getHeight());
    	overlay.setLayoutParams(rParams);
    	
    	closeImage.setVisibility(View.VISIBLE);
    	vignette2Image.setVisibility(View.VISIBLE);
    	overlay.setVisibility(View.VISIBLE);
    	subtitleTextView.setVisibility(View.VISIBLE);
    }

	/**
	 * Compares ids because this listener is the activity itself. Going back is left to the shared
	 * FirstGroup instance rather than to finish().
	 */
	public void onClick(View v) {
		if ((v.getId()) == R.id.BackButtonFiche) {
			FirstGroup.instance.goBack();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fichecheval);

		AppState application=AppState.getInstance();
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "idcheval" as a numeric string. Missing extras give a
		// NullPointerException, and non-numeric text gives a NumberFormatException.
		idCheval = Integer.parseInt(extras.getString("idcheval"));
		
		// Clearing both flags here keeps the onResume that follows creation from starting
		// PushStatusTask. The push state arrives with the record itself through its "alerte" key.
		application.ficheChevalPushStale=false;
		application.loginChanged=false;

		// Analytics is only set up and logged when analyticsEnabled is set. Otherwise mFirebaseAnalytics
		// stays null.
		if (application.analyticsEnabled) {

			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

			Bundle bundle1 = new Bundle();
			bundle1.putString("item_id", "Fiche cheval");
			bundle1.putString("item_name", "Fiche cheval");
			mFirebaseAnalytics.logEvent("screen_view", bundle1);
		}

		contentLayout=(LinearLayout)findViewById(R.id.ContentLayoutFiche);
		
		density=getResources().getDisplayMetrics().density;
		
		backButton = (Button)findViewById(R.id.BackButtonFiche);
		backButton.setOnClickListener(this);
		
		// permitAll lifts every StrictMode check for the calling thread, which here is the main
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Pixel sizes come from the default display, not from this window, so they include areas
		// outside the activity.
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		vignette2Image=(ImageView)findViewById(R.id.vignette2ficheChevalImage);

		mainRelativeLayout=(RelativeLayout)findViewById(R.id.mainRelative);
		overlay=findViewById(R.id.backgroundImage);
		
		closeImage=(ImageView)findViewById(R.id.vignetteficheChevalClose);

		scrollView=(ScrollView)findViewById(R.id.scrollViewFiche);
		
		subtitleTextView=(TextView)findViewById(R.id.subtitleTextViewficheCheval);
		// Typefaces are static fields of CoursesActivity and must already be loaded when this
		// screen starts.
		subtitleTextView.setTypeface(CoursesActivity.regularTypeface);
		
		LoadFicheTask loadFiche=new LoadFicheTask();
		
		loadFiche.execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppState application=AppState.getInstance();
		
		if (application.ficheChevalPushStale || application.loginChanged) {
			application.ficheChevalPushStale=false;
			application.loginChanged=false;
			PushStatusTask pushStatus=new PushStatusTask();
			pushStatus.execute();
		}
	}
	
	/**
	 * Fetches one record off the main thread and builds the whole page from it on the main thread.
	 * A fresh instance is needed per load, since an AsyncTask can only be executed once.
	 */
	public class LoadFicheTask extends AsyncTask<Void, Void, JSONObject> {
		public ProgressDialog progressDialog;
		
		@Override
		public JSONObject doInBackground(Void... params) {
			AppState.getInstance();
			JSONObject first;
			JSONObject fiche = null;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			SharedPreferences preferences=getSharedPreferences(
					PremiumConnexion.getPrefsFileName(), 0);
			// Credentials come from the preferences file named by PremiumConnexion. A missing
			// login or password is sent as the text "null", because of the "" + concatenation.
			String login=preferences.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String password = preferences.getString(PremiumConnexion.getPasswordPrefKey(), null);
			// Only a stored password is hashed; with none, the literal null reaches the
			// concatenation below.
			if (password != null) {
				password = AppState.md5(password);
			}
			nameValuePairs.add(new NameValuePair("login",  "" + login));
			nameValuePairs.add(new NameValuePair("password",  "" + password));
			
			nameValuePairs.add(new NameValuePair("idcheval",  "" + idCheval));
			
		    try {
		    	// The reply is expected to wrap the record in a "fichecheval" object; any other
		    	// shape ends in the catch below.
		    	first =TurfoAuth.fetchObjectWithParams("https://www.hippique-app.example/applimobile/flux-secure/fiche-cheval.php", nameValuePairs);
				
				// On a failed request or a JSONException nothing is rethrown, and onPostExecute
				// receives null.
				if (first != null) fiche = first.getJSONObject("fichecheval");
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			}

			return fiche;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
	        
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

        @SuppressLint("ClickableViewAccessibility") @Override
		public void onPostExecute(JSONObject result) {
        	
        	// Emptying first makes every load, including navigation to a neighbour, replace the
        	// page instead of appending to it.
        	contentLayout.removeAllViews();
        	// No record: the page stays empty and the dialog closes, as after a JSONException.
        	if (result == null) {
        		if (progressDialog.isShowing())
        			progressDialog.dismiss();
        		return;
        	}
        	
        	// Any key missing from the reply throws JSONException and jumps to the catch. The
        	// views added up to that point stay on screen, and the dialog is still dismissed
        	// afterwards.
        	try {
				previousId=result.getJSONObject("navigation").getString("precedent");
				nextId=result.getJSONObject("navigation").getString("suivant");
				
				// Transparent 5 dp spacer. The same spacer is placed between every block of the
				// page.
				View tView=new View(getApplicationContext());
				
				RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*5));
				
				tView.setLayoutParams(rParams);
				
				contentLayout.addView(tView);
				
				// Fixed 89 dp slate panel holding identity, details, thumbnail, silks and alert
				// button. Its children are placed with margins and relative rules.
				RelativeLayout infoLayout=new RelativeLayout(getApplicationContext());
				
				infoLayout.setBackgroundResource(R.drawable.top_ardoise);
				
				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*89));
				
				infoLayout.setLayoutParams(rParams);
				
				contentLayout.addView(infoLayout);
				
				// An arrow is drawn only on the side where a neighbour exists, at the panel's left
				// or right edge.
				if (!previousId.equals("non")) {
					ImageView fleche=new ImageView(getApplicationContext());
					fleche.setImageResource(R.drawable.precedent);
					rParams=new RelativeLayout.LayoutParams((int) (15*density), RelativeLayout.LayoutParams.FILL_PARENT);
					rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					fleche.setLayoutParams(rParams);
					infoLayout.addView(fleche);
				}
				if (!nextId.equals("non")) {
					ImageView fleche=new ImageView(getApplicationContext());
					fleche.setImageResource(R.drawable.suivant);
					rParams=new RelativeLayout.LayoutParams((int) (15*density), RelativeLayout.LayoutParams.FILL_PARENT);
					rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					fleche.setLayoutParams(rParams);
					infoLayout.addView(fleche);
				}
				
				// Runner number in a 27 by 15 dp box, 20 dp from the left and just clear of the
				// arrow.
				TextView nuText=new TextView(getApplicationContext());
				nuText.setText(result.getJSONObject("cheval").getString("num"));

				rParams=new RelativeLayout.LayoutParams((int)(27*density), (int) (density*15));
				rParams.setMargins((int)(20*density), (int)(3*density), 0, 0);
				nuText.setLayoutParams(rParams);
				nuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				nuText.setTextColor(Color.WHITE);
				nuText.setTypeface(CoursesActivity.boldTypeface);
				nuText.setGravity(Gravity.CENTER);
				infoLayout.addView(nuText);
				
				// The weight or distance text sits under the number in the same column, 23 dp from
				// the top, in 7 dp type.
				TextView rightText=new TextView(getApplicationContext());
				rightText.setText(result.getJSONObject("cheval").getString("poids_distance"));

				rParams=new RelativeLayout.LayoutParams((int)(27*density), (int) (density*15));
				rParams.setMargins((int)(20*density), (int)(23*density), 0, 0);
				rightText.setLayoutParams(rParams);
				rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
				rightText.setTextColor(Color.WHITE);
				rightText.setTypeface(CoursesActivity.regularTypeface);
				rightText.setGravity(Gravity.CENTER);
				infoLayout.addView(rightText);
				
				// The name's left margin of 52 dp leaves room for the number column. Its id
				// anchors the origin line and the trot/gallop line below it.
				TextView nameText=new TextView(getApplicationContext());
				nameText.setText(result.getJSONObject("cheval").getString("nom"));

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*16));
				rParams.setMargins((int)(52*density), 0, (int)(20*density), 0);
				nameText.setLayoutParams(rParams);
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				nameText.setTypeface(CoursesActivity.boldTypeface);
				nameText.setTextColor(Color.BLACK);
				nameText.setId(R.id.nameHorseRelaticeLayoutficheCheval);
				infoLayout.addView(nameText);
				
				TextView orText=new TextView(getApplicationContext());
				orText.setText(result.getJSONObject("cheval").getString("origine"));

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins(0, (int)(-2*density), (int)(20*density), 0);
				rParams.addRule(RelativeLayout.BELOW, nameText.getId());
				rParams.addRule(RelativeLayout.ALIGN_LEFT, nameText.getId());
				orText.setLayoutParams(rParams);
				orText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				orText.setTypeface(CoursesActivity.lightTypeface);
				orText.setTextColor(Color.BLACK);
				orText.setId(R.id.originRelaticeLayoutficheCheval);
				infoLayout.addView(orText);
				
				// For a trotter ("T") with a non-empty record_classique, the text becomes t_g_aff,
				// then " - ", then the record. In that case record is set and a small "Record
				// classique" label is added to its right.
				TextView topguText=new TextView(getApplicationContext());
				boolean record=false;
				if (result.getJSONObject("cheval").getString("t_g").equals("T") && (!result.getJSONObject("stats").getString("record_classique").equals(""))) {
					record=true;
					topguText.setText(result.getJSONObject("cheval").getString("t_g_aff")+" - "+result.getJSONObject("stats").getString("record_classique"));
				} else {
					topguText.setText(result.getJSONObject("cheval").getString("t_g_aff"));
				}

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins(0, (int)(-2*density), 0, 0);
				rParams.addRule(RelativeLayout.BELOW, orText.getId());
				rParams.addRule(RelativeLayout.ALIGN_LEFT, nameText.getId());
				topguText.setLayoutParams(rParams);
				topguText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				topguText.setTypeface(CoursesActivity.regularTypeface);
				topguText.setTextColor(Color.BLACK);
				topguText.setId(R.id.topguRelatriceLayoutficheCheval);
				infoLayout.addView(topguText);
				
				if (record) {
					TextView rText=new TextView(getApplicationContext());
					rText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
					rText.setTypeface(CoursesActivity.lightTypeface);
					rText.setText("  Record classique");

					rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The label sits right of the trot/gallop line and shares its bottom edge, so
					// its smaller type lines up on the same baseline.
					rParams.addRule(RelativeLayout.RIGHT_OF, topguText.getId());
					rParams.addRule(RelativeLayout.ALIGN_BOTTOM, topguText.getId());
					
					rText.setLayoutParams(rParams);
					rText.setTextColor(Color.BLACK);
					infoLayout.addView(rText);
				}
				
				// In this method, hidden becomes true only when the reply names a photo. It then
				// decides whether the enlarge badge is added.
				vignetteImage=new ImageView(getApplicationContext());
				boolean hidden=false;
				float width;
				float height;
				
				// With no photo, a default drawing is shown at a fixed aspect ratio: 100 by 58 for
				// a trotter, 100 by 65 otherwise. That ratio then feeds the thumbnail size below.
				if (result.getJSONObject("cheval").getString("vignette1").equals("")) {
					if (result.getJSONObject("cheval").getString("t_g").equals("T")) {
						vignetteImage.setImageResource(R.drawable.default_trot);
						width=100;
						height=58;
					} else {
						vignetteImage.setImageResource(R.drawable.default_gallop);
						width=100;
						height=65;
					}
				} else {
					hidden=true;
					// Photo sizes arrive as strings and are parsed as floats. Only their ratio
					// matters, since the thumbnail height is fixed.
					width=Float.parseFloat(result.getJSONObject("cheval").getString("vignette1_width"));
					height=Float.parseFloat(result.getJSONObject("cheval").getString("vignette1_height"));
					vignetteImage.setImageBitmap(AppState.downloadBitmap(result.getJSONObject("cheval").getString("vignette1")));
					
					// Tapping the thumbnail opens the large picture. This listener exists only
					// when a photo was given.
					vignetteImage.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							showImage();
						}
					});
					vignette2Image.setImageBitmap(AppState.downloadBitmap(result.getJSONObject("cheval").getString("vignette2")));

					// The large picture keeps its size unless it is wider than the display. In
					// that case both sides scale by the same ratio; for example, 1600 by 1200 on
					// an 800 px screen gives a ratio of 0.5 and 800 by 600.
					float width2=result.getJSONObject("cheval").getInt("vignette2_width");
					float height2=result.getJSONObject("cheval").getInt("vignette2_height");
					float maxWidth=getApplicationContext().getResources().getDisplayMetrics().widthPixels;

					if (width2 > maxWidth) {
						float ratio = maxWidth/width2;
						width2=maxWidth;
						height2=height2*ratio;
					}
					rParams=new RelativeLayout.LayoutParams((int) (width2), (int) (height2));

					rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// The large picture is centred horizontally, 100 dp from the top of its
					// parent.
					rParams.setMargins(0, (int)(100*density), 0, 0);
					vignette2Image.setLayoutParams(rParams);

					// The caption has the picture's width and sits right below it, so its centred
					// text lines up with the image.
					rParams=new RelativeLayout.LayoutParams((int) width2, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rParams.addRule(RelativeLayout.BELOW, vignette2Image.getId());
					subtitleTextView.setLayoutParams(rParams);
					subtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);

					subtitleTextView.setText(result.getJSONObject("cheval").getString("subtitle"));
					
					// Tapping the large picture itself closes it again.
					vignette2Image.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							hideImage();
						}
					});
				}
				
				// The thumbnail is 46 dp high, with a width that keeps the source ratio. At
				// density 2 with the default trot drawing, the height is 92 px and the width is 92
				// times 100 over 58, about 158.6, cut to 158 px.
				float vHeight=(float) (46*density);
				rParams=new RelativeLayout.LayoutParams((int) (vHeight*width/height), (int) vHeight);
				rParams.setMargins((int)(19*density), (int)(41*density), 0, 0);
				
				vignetteImage.setLayoutParams(rParams);
				// The magenta background shows in any part of the box that the bitmap does not
				// cover.
				vignetteImage.setBackgroundColor(Color.MAGENTA);
				
				infoLayout.addView(vignetteImage);
				
				// The rules below refer to this id. RelativeLayout resolves rules when it lays
				// out, so setting the id after addView still works.
				vignetteImage.setId(R.id.vignetteFicheChevalImage);
				
				if (hidden) {
					// The badge sits 2 dp inside the thumbnail's top-right corner and marks it as
					// tappable.
					badgeImage=new ImageView(getApplicationContext());
					badgeImage.setImageResource(R.drawable.badge_agrandir);
					rParams=new RelativeLayout.LayoutParams((int)(20*density), (int)(18*density));
		
					rParams.addRule(RelativeLayout.ALIGN_TOP, vignetteImage.getId());
					rParams.addRule(RelativeLayout.ALIGN_RIGHT, vignetteImage.getId());
					rParams.setMargins(0, (int)(2*density), (int)(2*density), 0);
					badgeImage.setLayoutParams(rParams);
					
					infoLayout.addView(badgeImage);
				}
				
				// The details column starts 5 dp right of the thumbnail, level with its top. Each
				// later label is chained below the one before.
				TextView headText=new TextView(getApplicationContext());
				headText.setText("Sexe :");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins((int)(5*density), (int)(-1*density), 0, 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, vignetteImage.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, vignetteImage.getId());
				headText.setLayoutParams(rParams);
				headText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				headText.setTypeface(CoursesActivity.boldTypeface);
				headText.setTextColor(Color.BLACK);
				// Of the two setId calls, the last one stands, so the age label below is anchored
				// to the sexe id.
				headText.setId(R.id.topguRelatriceLayoutficheCheval);
				headText.setId(R.id.sexeRelatriceLayoutficheCheval);
				infoLayout.addView(headText);
				
				TextView sexeText=new TextView(getApplicationContext());
				sexeText.setText(result.getJSONObject("cheval").getString("sexe"));

				// Each value starts 2 dp right of its label and stops 70 dp from the right edge,
				// which keeps it clear of the silks image.
				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins((int)(2*density), 0, (int)(70*density), 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, headText.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, headText.getId());
				sexeText.setLayoutParams(rParams);
				sexeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				sexeText.setTypeface(CoursesActivity.regularTypeface);
				sexeText.setTextColor(Color.BLACK);
				infoLayout.addView(sexeText);
				
				TextView ageHead=new TextView(getApplicationContext());
				ageHead.setText("Age :");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// A -3 dp top margin makes each detail row overlap the one above slightly, to fit
				// four rows beside a 46 dp thumbnail.
				rParams.setMargins(0, (int)(-3*density), 0, 0);
				rParams.addRule(RelativeLayout.BELOW, headText.getId());
				rParams.addRule(RelativeLayout.ALIGN_LEFT, headText.getId());
				ageHead.setLayoutParams(rParams);
				ageHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				ageHead.setTypeface(CoursesActivity.boldTypeface);
				ageHead.setTextColor(Color.BLACK);
				ageHead.setId(R.id.topguRelatriceLayoutficheCheval);
				ageHead.setId(R.id.ageRelatriceLayoutficheCheval);
				infoLayout.addView(ageHead);
				
				TextView ageText=new TextView(getApplicationContext());
				ageText.setText(result.getJSONObject("cheval").getString("age"));

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins((int)(2*density), 0, (int)(70*density), 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, ageHead.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, ageHead.getId());
				ageText.setLayoutParams(rParams);
				ageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				ageText.setTypeface(CoursesActivity.regularTypeface);
				ageText.setTextColor(Color.BLACK);
				infoLayout.addView(ageText);
				
				TextView ownerHead=new TextView(getApplicationContext());
				ownerHead.setText("Propriétaire :");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins(0, (int)(-3*density), 0, 0);
				rParams.addRule(RelativeLayout.BELOW, ageHead.getId());
				rParams.addRule(RelativeLayout.ALIGN_LEFT, ageHead.getId());
				ownerHead.setLayoutParams(rParams);
				ownerHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				ownerHead.setTypeface(CoursesActivity.boldTypeface);
				ownerHead.setTextColor(Color.BLACK);
				ownerHead.setId(R.id.topguRelatriceLayoutficheCheval);
				ownerHead.setId(R.id.proprietaireRelatriceLayoutficheCheval);
				infoLayout.addView(ownerHead);
				
				TextView ownerText=new TextView(getApplicationContext());
				ownerText.setText(result.getJSONObject("cheval").getString("proprietaire"));

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins((int)(2*density), 0, (int)(70*density), 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, ownerHead.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, ownerHead.getId());
				ownerText.setLayoutParams(rParams);
				ownerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				ownerText.setTypeface(CoursesActivity.regularTypeface);
				ownerText.setTextColor(Color.BLACK);
				// The owner and trainer names are limited to one line so a long name cannot push
				// the panel content out of its fixed height.
				ownerText.setMaxLines(1);
				infoLayout.addView(ownerText);
				
				TextView trainerHead=new TextView(getApplicationContext());
				trainerHead.setText("Entraineur :");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins(0, (int)(-3*density), 0, 0);
				rParams.addRule(RelativeLayout.BELOW, ownerHead.getId());
				rParams.addRule(RelativeLayout.ALIGN_LEFT, ownerHead.getId());
				trainerHead.setLayoutParams(rParams);
				trainerHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				trainerHead.setTypeface(CoursesActivity.boldTypeface);
				trainerHead.setTextColor(Color.BLACK);
				trainerHead.setId(R.id.topguRelatriceLayoutficheCheval);
				trainerHead.setId(R.id.entraineurRelatriceLayoutficheCheval);
				infoLayout.addView(trainerHead);
				
				TextView trainerText=new TextView(getApplicationContext());
				trainerText.setText(result.getJSONObject("cheval").getString("entraineur"));

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rParams.setMargins((int)(2*density), 0, (int)(70*density), 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, trainerHead.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, trainerHead.getId());
				trainerText.setLayoutParams(rParams);
				trainerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				trainerText.setTypeface(CoursesActivity.regularTypeface);
				trainerText.setTextColor(Color.BLACK);
				trainerText.setMaxLines(1);
				infoLayout.addView(trainerText);
				
				ImageView casaqueImage=new ImageView(getApplicationContext());
				// The default silks drawing is the background. A downloaded bitmap is drawn over
				// it only when the reply gives a non-empty "casaque" URL.
				casaqueImage.setBackgroundResource(R.drawable.casaque_default);

				rParams=new RelativeLayout.LayoutParams((int)(27*density), (int)(32*density));
				rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Silks sit in the bottom-right corner, 30 dp from the right and 10 dp from the
				// bottom, below the alert button.
				rParams.setMargins(0, 0, (int)(30*density), (int)(10*density));
				casaqueImage.setLayoutParams(rParams);
				
				if (!result.getJSONObject("cheval").getString("casaque").equals("")) {
					casaqueImage.setImageBitmap(AppState.downloadBitmap(result.getJSONObject("cheval").getString("casaque")));
				}
				
				infoLayout.addView(casaqueImage);
				
				pushButton=new Button(getApplicationContext());
				
				// The button's selected flag and its on/off drawing are set together from
				// "alerte". TogglePushTask later decides what to do from that flag.
				if (result.getBoolean("alerte")) {
					pushButton.setSelected(true);
					pushButton.setBackgroundResource(R.drawable.push_cheval_depuis_fiche_push_on);
				} else {
					pushButton.setSelected(false);
					pushButton.setBackgroundResource(R.drawable.push_cheval_depuis_fiche_push_off);
				}
				
				rParams=new RelativeLayout.LayoutParams((int)(68*density), (int)(32*density));
				rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rParams.setMargins(0, (int)(3*density), (int)(20*density), 0);
				pushButton.setLayoutParams(rParams);
				
				infoLayout.addView(pushButton);

				pushButton.setOnClickListener(new OnClickListener() {
		
					// Marks the shared list of alerted horses as stale before the toggle runs, so
					// the screen that shows that list can reload it.
					public void onClick(View v) {
						AppState application=AppState.getInstance();
						application.listeChevauxPushStale=true;
						TogglePushTask togglePushTask = new TogglePushTask();
						togglePushTask.execute();
					}
				});

				// The button is shown only when the reply reports a premium account; otherwise it
				// takes no space.
				if (result.getBoolean("premium")) {
					pushButton.setVisibility(View.VISIBLE);
				} else {
					pushButton.setVisibility(View.GONE);
				}
				
				tView=new View(getApplicationContext());
				
				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*5));
				
				tView.setLayoutParams(rParams);
				
				contentLayout.addView(tView);
				
				TextView ligneText=new TextView(getApplicationContext());
				// One centred orange line of "musique" text on its own band, cut to a single line.
				ligneText.setText(result.getJSONObject("cheval").getString("musique"));
				ligneText.setBackgroundResource(R.drawable.mini_top_fiche);

				ligneText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(18*density)));
				ligneText.setMaxLines(1);
				ligneText.setGravity(Gravity.CENTER);
				ligneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				ligneText.setTextColor(getResources().getColor(R.color.Orange));
				ligneText.setTypeface(CoursesActivity.regularTypeface);
				
				contentLayout.addView(ligneText);
				
				tView=new View(getApplicationContext());
				
				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*5));
				
				tView.setLayoutParams(rParams);
				
				contentLayout.addView(tView);
				
				// The 36 dp career panel has two rows. Totals sit at 3 dp from the top and
				// three-month figures at 20 dp, with columns 10, 60, 85 and 130 dp from the left.
				RelativeLayout careerLayout=new RelativeLayout(getApplicationContext());
				
				careerLayout.setBackgroundResource(R.drawable.bottom_ardoise);
				
				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*36));
				
				careerLayout.setLayoutParams(rParams);
				
				contentLayout.addView(careerLayout);
				
				TextView careerHead=new TextView(getApplicationContext());
				careerHead.setText("Carrière");

				rParams=new RelativeLayout.LayoutParams((int)(45*density), (int) (density*15));
				rParams.setMargins((int)(10*density), (int)(3*density), 0, 0);
				careerHead.setLayoutParams(rParams);
				careerHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				careerHead.setTextColor(Color.WHITE);
				careerHead.setGravity(Gravity.LEFT);
				careerHead.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(careerHead);
				
				TextView nbText=new TextView(getApplicationContext());
				// The race count has no suffix; the win and place counts get " Vict." and " Pl."
				// in the next two columns.
				nbText.setText(result.getJSONObject("stats").getString("courses_courues"));

				rParams=new RelativeLayout.LayoutParams((int)(21*density), (int) (density*15));
				rParams.setMargins((int)(60*density), (int)(3*density), 0, 0);
				nbText.setLayoutParams(rParams);
				nbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nbText.setTextColor(Color.WHITE);
				nbText.setGravity(Gravity.CENTER_HORIZONTAL);
				nbText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(nbText);
				
				nbText=new TextView(getApplicationContext());
				nbText.setText(result.getJSONObject("stats").getString("courses_gagnes") + " Vict.");

				rParams=new RelativeLayout.LayoutParams((int)(41*density), (int) (density*15));
				rParams.setMargins((int)(85*density), (int)(3*density), 0, 0);
				nbText.setLayoutParams(rParams);
				nbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nbText.setTextColor(Color.WHITE);
				nbText.setGravity(Gravity.CENTER_HORIZONTAL);
				nbText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(nbText);
				
				nbText=new TextView(getApplicationContext());
				nbText.setText(result.getJSONObject("stats").getString("courses_places") + " Pl.");

				rParams=new RelativeLayout.LayoutParams((int)(33*density), (int) (density*15));
				rParams.setMargins((int)(130*density), (int)(3*density), 0, 0);
				nbText.setLayoutParams(rParams);
				nbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nbText.setTextColor(Color.WHITE);
				nbText.setGravity(Gravity.CENTER_HORIZONTAL);
				nbText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(nbText);
				
				TextView threeText=new TextView(getApplicationContext());
				threeText.setText("3 mois");

				rParams=new RelativeLayout.LayoutParams((int)(45*density), (int) (density*15));
				rParams.setMargins((int)(10*density), (int)(20*density), 0, 0);
				threeText.setLayoutParams(rParams);
				threeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				threeText.setTextColor(Color.BLACK);
				threeText.setGravity(Gravity.LEFT);
				threeText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(threeText);
				
				nbText=new TextView(getApplicationContext());
				nbText.setText(result.getJSONObject("stats").getString("courses_courues_3mois"));

				rParams=new RelativeLayout.LayoutParams((int)(21*density), (int) (density*15));
				rParams.setMargins((int)(60*density), (int)(20*density), 0, 0);
				nbText.setLayoutParams(rParams);
				nbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nbText.setTextColor(Color.BLACK);
				nbText.setGravity(Gravity.CENTER_HORIZONTAL);
				nbText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(nbText);
				
				nbText=new TextView(getApplicationContext());
				nbText.setText(result.getJSONObject("stats").getString("courses_gagnes_3mois") + " Vict.");

				rParams=new RelativeLayout.LayoutParams((int)(41*density), (int) (density*15));
				rParams.setMargins((int)(85*density), (int)(20*density), 0, 0);
				nbText.setLayoutParams(rParams);
				nbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nbText.setTextColor(Color.BLACK);
				nbText.setGravity(Gravity.CENTER_HORIZONTAL);
				nbText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(nbText);
				
				nbText=new TextView(getApplicationContext());
				nbText.setText(result.getJSONObject("stats").getString("courses_places_3mois") + " Pl.");

				rParams=new RelativeLayout.LayoutParams((int)(33*density), (int) (density*15));
				rParams.setMargins((int)(130*density), (int)(20*density), 0, 0);
				nbText.setLayoutParams(rParams);
				nbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nbText.setTextColor(Color.BLACK);
				nbText.setGravity(Gravity.CENTER_HORIZONTAL);
				nbText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(nbText);
				
				
				TextView formText=new TextView(getApplicationContext());
				// The right block of the career panel starts 176 dp from the left, beside the
				// numeric columns. Its label's id is the anchor for the value.
				formText.setText("Indice de forme de l'écurie :");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (density*15));
				rParams.setMargins((int)(176*density), (int)(3*density), 0, 0);
				formText.setLayoutParams(rParams);
				formText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				formText.setTextColor(Color.BLACK);
				formText.setTypeface(CoursesActivity.boldTypeface);
				formText.setId(R.id.indiceDeFormeEcurieRelaticeLayoutficheCheval);
				careerLayout.addView(formText);
				
				TextView formValue=new TextView(getApplicationContext());
				// The form index is shown as the raw value followed by " sur 10".
				formValue.setText(result.getJSONObject("stats").getString("indice_de_forme") + " sur 10");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (density*15));
				rParams.setMargins((int)(2*density), 0, 0, 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, formText.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, formText.getId());
				formValue.setLayoutParams(rParams);
				formValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				formValue.setTextColor(Color.BLACK);
				formValue.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(formValue);
				
				TextView lastOutingHead=new TextView(getApplicationContext());
				lastOutingHead.setText("Dernière sortie :");

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (density*15));
				rParams.setMargins((int)(176*density), (int)(20*density), 0, 0);
				lastOutingHead.setLayoutParams(rParams);
				lastOutingHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				lastOutingHead.setTextColor(Color.BLACK);
				lastOutingHead.setTypeface(CoursesActivity.boldTypeface);
				lastOutingHead.setId(R.id.derniereSortieRelaticeLayoutficheCheval);
				careerLayout.addView(lastOutingHead);
				
				TextView lastOutingText=new TextView(getApplicationContext());
				lastOutingText.setText(result.getJSONObject("stats").getString("derniere_sortie"));

				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (density*15));
				rParams.setMargins((int)(2*density), 0, 0, 0);
				rParams.addRule(RelativeLayout.RIGHT_OF, lastOutingHead.getId());
				rParams.addRule(RelativeLayout.ALIGN_TOP, lastOutingHead.getId());
				lastOutingText.setLayoutParams(rParams);
				lastOutingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				lastOutingText.setTextColor(Color.BLACK);
				lastOutingText.setTypeface(CoursesActivity.regularTypeface);
				careerLayout.addView(lastOutingText);
				
				// On displays 480 px wide or less, the four texts of the right block drop from 10
				// to 8 dp so they fit beside the numeric columns.
				if (screenWidth<=480) {
					formText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
					formValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
					lastOutingHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
					lastOutingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
				}

				// Column widths of the ranking table, as shares of the usable width
				float totalSize=screenWidth - 20*density - 6*density;
				// The horse column (cSize) takes what is left after truncation, so the six widths
				// add up exactly to totalSize. At 720 px and density 2, totalSize is 668, giving
				// 40, 86, 167, 46, 100, and 229 for the horse column.
				int lSize=(int)(float)(totalSize*0.06);
				int jSize=(int)(float)(totalSize*0.13);
				int hSize=(int)(float)(totalSize*0.25);
				int rSize=(int)(float)(totalSize*0.07);
				int tSize=(int)(float)(totalSize*0.15);
				int cSize=(int)totalSize - lSize - jSize - hSize - rSize - tSize;
				
				// Each past race adds a spacer, a band with date and racecourse, and a block with
				// the prize name, race details, runner count, the ranking table and an optional
				// note.
				int number=result.getJSONArray("courses").length();
				for (int i=0; i<number; i++) {
					tView=new View(getApplicationContext());
					
					rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*5));
					
					tView.setLayoutParams(rParams);
					
					contentLayout.addView(tView);
				
					TextView raceInfo=new TextView(getApplicationContext());
					raceInfo.setBackgroundResource(R.drawable.mini_top_courses_fiche);
					
					rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*18));
					
					raceInfo.setPadding((int)(10*density), (int)(0*density), 0, 0);
					raceInfo.setLayoutParams(rParams);
					raceInfo.setTextColor(Color.WHITE);
					raceInfo.setTypeface(CoursesActivity.regularTypeface);
					raceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					// The band text joins the race date and "nomHippo" with " - ".
					raceInfo.setText(result.getJSONArray("courses").getJSONObject(i).getString("date") + " - " + result.getJSONArray("courses").getJSONObject(i).getString("nomHippo"));
					contentLayout.addView(raceInfo);
					
					LinearLayout raceLayout=new LinearLayout(getApplicationContext());
					raceLayout.setOrientation(LinearLayout.VERTICAL);
					
					raceLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					
					raceLayout.setBackgroundResource(R.drawable.bottom_fiche);
					
					contentLayout.addView(raceLayout);
					
					TextView prixText=new TextView(getApplicationContext());
					
					rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					prixText.setPadding((int)(10*density), (int)(5*density), (int)(10*density), 0);
					prixText.setLayoutParams(rParams);
					prixText.setText(result.getJSONArray("courses").getJSONObject(i).getString("prix"));
					prixText.setTextColor(Color.WHITE);
					prixText.setTypeface(CoursesActivity.boldTypeface);
					prixText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					
					raceLayout.addView(prixText);
					
					TextView caracText=new TextView(getApplicationContext());
					
					rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					caracText.setPadding((int)(10*density), (int)(0*density), (int)(10*density), 0);
					caracText.setLayoutParams(rParams);
					caracText.setText(result.getJSONArray("courses").getJSONObject(i).getString("caracteristiques"));
					caracText.setTextColor(Color.WHITE);
					caracText.setTypeface(CoursesActivity.regularTypeface);
					caracText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					
					raceLayout.addView(caracText);
					
					TextView partantText=new TextView(getApplicationContext());
					
					rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					partantText.setPadding((int)(10*density), (int)(0*density), (int)(10*density), (int)(5*density));
					partantText.setLayoutParams(rParams);
					// The runner count from "nb_partants" is followed by " Partants" in its own
					// colour, with 5 dp of bottom padding before the table.
					partantText.setText(result.getJSONArray("courses").getJSONObject(i).getString("nb_partants") + " Partants");
					partantText.setTextColor(getResources().getColor(R.color.Nb_partants_Fiche));
					partantText.setTypeface(CoursesActivity.regularTypeface);
					partantText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					
					raceLayout.addView(partantText);
					
					int rSize2=result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").length();
					// Row -1 is the table header
					for (int j=-1; j<rSize2; j++) {
						// Each row is a horizontal strip 21 dp high, indented 10 dp. It holds six
						// cells in the order rank, horse, weight or distance, jockey, odds, time
						// or draw.
						LinearLayout lLayout=new LinearLayout(getApplicationContext());
						lLayout.setOrientation(LinearLayout.HORIZONTAL);
						
						LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(21*density));
						lParams.setMargins((int)(10*density), 0, 0, 0);
						
						lLayout.setLayoutParams(lParams);
						
						TextView classText=new TextView(getApplicationContext());
						rParams=new RelativeLayout.LayoutParams(lSize, RelativeLayout.LayoutParams.FILL_PARENT); 
						classText.setLayoutParams(rParams);
						classText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						classText.setTypeface(CoursesActivity.regularTypeface);
						classText.setTextColor(Color.BLACK);
						classText.setGravity(Gravity.CENTER);
						classText.setMaxLines(1);
						// Header cells have white text on the Classique_Fiche colour. The data
						// rows take their colours from flags of the ranking entry.
						if (j==-1) {
							classText.setTextColor(Color.WHITE);
							classText.setText("Rg");
							classText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						} else {
							// Background priority for a data cell: "gris" set to "oui" gives black
							// with white text, above all else. Otherwise "couleur" set to "oui"
							// gives magenta, and other rows alternate, yellow for even j and grey
							// for odd. The same rule repeats for every cell of the row.
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("couleur").equals("oui")) {
								classText.setBackgroundResource(R.drawable.classement_magenta);
							} else {
								if (j%2==0)
									classText.setBackgroundResource(R.drawable.classement_yellow);
								else
									classText.setBackgroundResource(R.drawable.classement_grey);
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("gris").equals("oui")) {
								classText.setTextColor(Color.WHITE);
								classText.setBackgroundResource(R.drawable.classement_black);
							}
							// The rank "NPl" is written as two short lines in 7 dp type with
							// tightened spacing, so it fits the narrow rank column.
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("classement").equals("NPl")) {
								classText.setText("Non\nPlacé");
								classText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
								classText.setSingleLine(false);
								classText.setMaxLines(2);
								classText.setLineSpacing(-5, 1);
								classText.setGravity(Gravity.CENTER_HORIZONTAL);
								classText.setPadding(0, (int)(2 * density), 0, 0);
							} else {
								classText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("classement"));
							}
						}
						TextView horseText=new TextView(getApplicationContext());
						// The horse column is the widest, cSize, and its name is cut to one line.
						rParams=new RelativeLayout.LayoutParams(cSize, RelativeLayout.LayoutParams.FILL_PARENT); 
						horseText.setLayoutParams(rParams);
						horseText.setTextColor(Color.BLACK);
						horseText.setTypeface(CoursesActivity.regularTypeface);
						if (j==-1) {
							horseText.setTextColor(Color.WHITE);
							horseText.setText("Cheval");
							horseText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						} else {
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("couleur").equals("oui")) {
								horseText.setBackgroundResource(R.drawable.classement_magenta);
							} else {
								if (j%2==0)
									horseText.setBackgroundResource(R.drawable.classement_yellow);
								else
									horseText.setBackgroundResource(R.drawable.classement_grey);
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("gris").equals("oui")) {
								horseText.setTextColor(Color.WHITE);
								horseText.setBackgroundResource(R.drawable.classement_black);
							}
							horseText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("nom"));
						}
						horseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						horseText.setGravity(Gravity.CENTER_VERTICAL);
						horseText.setMaxLines(1);
						TextView poidsText=new TextView(getApplicationContext());
						rParams=new RelativeLayout.LayoutParams(jSize, RelativeLayout.LayoutParams.FILL_PARENT); 
						poidsText.setLayoutParams(rParams);
						poidsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						poidsText.setTextColor(Color.BLACK);
						poidsText.setTypeface(CoursesActivity.regularTypeface);
						// A trotter's table shows distance in this column, with header "Dist". Any
						// other horse shows weight, with header "Poids".
						if (j==-1) {
							poidsText.setTextColor(Color.WHITE);
							if (result.getJSONObject("cheval").getString("t_g").equals("T")) {
								poidsText.setText("Dist");
							} else {
								poidsText.setText("Poids");
							}
							poidsText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						} else {
							if (result.getJSONObject("cheval").getString("t_g").equals("T")) {
								poidsText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("distance"));
							} else {
								poidsText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("poids"));
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("couleur").equals("oui")) {
								poidsText.setBackgroundResource(R.drawable.classement_magenta);
							} else {
								if (j%2==0)
									poidsText.setBackgroundResource(R.drawable.classement_yellow);
								else
									poidsText.setBackgroundResource(R.drawable.classement_grey);
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("gris").equals("oui")) {
								poidsText.setTextColor(Color.WHITE);
								poidsText.setBackgroundResource(R.drawable.classement_black);
							}
						}
						poidsText.setGravity(Gravity.CENTER);
						poidsText.setMaxLines(1);
						TextView jockeyText=new TextView(getApplicationContext());
						rParams=new RelativeLayout.LayoutParams(hSize, RelativeLayout.LayoutParams.FILL_PARENT); 
						jockeyText.setLayoutParams(rParams);
						jockeyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						jockeyText.setTextColor(Color.BLACK);
						jockeyText.setTypeface(CoursesActivity.regularTypeface);
						if (j==-1) {
							jockeyText.setTextColor(Color.WHITE);
							// The header reads "Driver" only for a trotter whose discipline is
							// "A", and "Jockey" in every other case.
							if (result.getJSONObject("cheval").getString("t_g").equals("T") && result.getJSONObject("cheval").getString("discipline").equals("A")) {
								jockeyText.setText("Driver");
							} else {
								jockeyText.setText("Jockey");
							}
							jockeyText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						} else {
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("couleur").equals("oui")) {
								jockeyText.setBackgroundResource(R.drawable.classement_magenta);
							} else {
								if (j%2==0)
									jockeyText.setBackgroundResource(R.drawable.classement_yellow);
								else
									jockeyText.setBackgroundResource(R.drawable.classement_grey);
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("gris").equals("oui")) {
								jockeyText.setTextColor(Color.WHITE);
								jockeyText.setBackgroundResource(R.drawable.classement_black);
							}
							jockeyText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("jockey"));
						}
						jockeyText.setGravity(Gravity.CENTER_VERTICAL);
						jockeyText.setMaxLines(1);
						TextView coteText=new TextView(getApplicationContext());
						rParams=new RelativeLayout.LayoutParams(rSize, RelativeLayout.LayoutParams.FILL_PARENT); 
						coteText.setLayoutParams(rParams);
						coteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						coteText.setTextColor(Color.BLACK);
						coteText.setTypeface(CoursesActivity.regularTypeface);
						if (j==-1) {
							coteText.setTextColor(Color.WHITE);
							coteText.setText("Cote");
							coteText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						} else {
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("couleur").equals("oui")) {
								coteText.setBackgroundResource(R.drawable.classement_magenta);
							} else {
								if (j%2==0)
									coteText.setBackgroundResource(R.drawable.classement_yellow);
								else
									coteText.setBackgroundResource(R.drawable.classement_grey);
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("gris").equals("oui")) {
								coteText.setTextColor(Color.WHITE);
								coteText.setBackgroundResource(R.drawable.classement_black);
							}
							// For a non-starter ("NP"), the odds cell shows "(Non Partant)"
							// instead of the odds value.
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("classement").equals("NP"))
								coteText.setText("(Non Partant)");
							else
								coteText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("cote"));
						}
						coteText.setGravity(Gravity.CENTER);
						coteText.setMaxLines(1);
						TextView tempsText=new TextView(getApplicationContext());
						rParams=new RelativeLayout.LayoutParams(tSize, RelativeLayout.LayoutParams.FILL_PARENT); 
						tempsText.setLayoutParams(rParams);
						tempsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						tempsText.setTextColor(Color.BLACK);
						tempsText.setTypeface(CoursesActivity.regularTypeface);
						if (j==-1) {
							tempsText.setTextColor(Color.WHITE);
							if (result.getJSONObject("cheval").getString("t_g").equals("T")) {
								tempsText.setText("Red Km");
							} else {
								tempsText.setText("Corde");
							}
							tempsText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						} else {
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("couleur").equals("oui")) {
								tempsText.setBackgroundResource(R.drawable.classement_magenta);
							} else {
								if (j%2==0)
									tempsText.setBackgroundResource(R.drawable.classement_yellow);
								else
									tempsText.setBackgroundResource(R.drawable.classement_grey);
							}
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("gris").equals("oui")) {
								tempsText.setTextColor(Color.WHITE);
								tempsText.setBackgroundResource(R.drawable.classement_black);
							}
							// A trotter's time is wrapped in parentheses, and "()" from an empty
							// time is cleared. Other horses show the draw ("corde") instead.
							if (result.getJSONObject("cheval").getString("t_g").equals("T")) {
								tempsText.setText("(" + result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("temps")+")");
								if (tempsText.getText().equals("()")) {
									tempsText.setText("");
								}
							} else {
								tempsText.setText(result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("corde"));
							}
							// For a non-starter, the time cell shrinks to 0 by 0 and the odds cell
							// widens by the time column's width. With the widths above, that is 46
							// plus 100, or 146 px, so "(Non Partant)" spans both.
							if (result.getJSONArray("courses").getJSONObject(i).getJSONArray("leclassement").getJSONObject(j).getString("classement").equals("NP")) {
								tempsText.setText("");
								rParams=new RelativeLayout.LayoutParams(0, 0);
								tempsText.setLayoutParams(rParams);
								rParams=new RelativeLayout.LayoutParams(rSize+tSize, RelativeLayout.LayoutParams.FILL_PARENT); 
								coteText.setLayoutParams(rParams);
							}
						}
						tempsText.setGravity(Gravity.CENTER);
						tempsText.setMaxLines(1);
						// The order of these addView calls sets the column order, which must match
						// the header row built for j equal to -1.
						lLayout.addView(classText);
						lLayout.addView(horseText);
						lLayout.addView(poidsText);
						lLayout.addView(jockeyText);
						lLayout.addView(coteText);
						lLayout.addView(tempsText);
						raceLayout.addView(lLayout);
					}
					LinearLayout notuleLayout=new LinearLayout(getApplicationContext());
					notuleLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					// The note row is as wide as the ranking table, with 5 dp margins above and
					// below. It is added even when the race has no note.
					LinearLayout.LayoutParams nParams=new LinearLayout.LayoutParams((int)totalSize, RelativeLayout.LayoutParams.WRAP_CONTENT); 
					nParams.setMargins((int)(10*density), (int)(5*density), (int)(10*density), (int)(5*density));
					
					notuleLayout.setLayoutParams(nParams);
					
					raceLayout.addView(notuleLayout);
					
					// The note text appears only when "notule" is non-empty, as white text on the
					// header colour.
					if (!result.getJSONArray("courses").getJSONObject(i).getString("notule").equals("")) {
						TextView notuleText=new TextView(getApplicationContext());
						notuleText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
						notuleText.setText(result.getJSONArray("courses").getJSONObject(i).getString("notule"));
						notuleText.setBackgroundColor(getResources().getColor(R.color.Classique_Fiche));
						notuleText.setTextColor(Color.WHITE);
						notuleText.setTypeface(CoursesActivity.regularTypeface);
						notuleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
						notuleText.setPadding((int)(2*density), (int)(2*density), (int)(2*density), (int)(2*density));
						
						
						notuleLayout.addView(notuleText);
					}
				}
				
				tView=new View(getApplicationContext());
				
				rParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (density*5));
				
				tView.setLayoutParams(rParams);
				
				contentLayout.addView(tView);
				
				// Invisible 40 dp buttons cover the left and right edges of the info panel, over
				// the arrows. They are added last, so they sit on top of the panel's other
				// children and take taps there.
				Button leftButton=new Button(getApplicationContext());
				rParams=new RelativeLayout.LayoutParams((int)(40*density), RelativeLayout.LayoutParams.FILL_PARENT);
				leftButton.setBackgroundColor(Color.TRANSPARENT);
				leftButton.setAlpha(0);
				leftButton.setLayoutParams(rParams);
				
				infoLayout.addView(leftButton);
				
				// The button exists even when there is no previous horse; loadPrecedentFiche then
				// does nothing.
				leftButton.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						loadPrecedentFiche();
					}
				});
				
				Button rightButton=new Button(getApplicationContext());
				rParams=new RelativeLayout.LayoutParams((int)(40*density), RelativeLayout.LayoutParams.FILL_PARENT);
				rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rightButton.setBackgroundColor(Color.TRANSPARENT);
				rightButton.setAlpha(0);
				rightButton.setLayoutParams(rParams);
				
				infoLayout.addView(rightButton);
				
				rightButton.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						loadSuivantFiche();
					}
				});
				

				// Swiping right loads the previous horse and swiping left loads the next. Each
				// load installs a new listener, which replaces the one before.
				scrollView.setOnTouchListener(new SwipeListener() {

			    	@Override public void onSwipeRight() {
						loadPrecedentFiche();
					}
					@Override public void onSwipeLeft() {
						loadSuivantFiche();
					}
			    });
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// This runs both after a full build and after a JSONException, so the dialog is
			// dismissed whenever the reply was not null.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Switches the alert for idCheval and returns the button's new state: true means the alert is
	 * on. A failed request returns the state the button already had.
	 */
	public class TogglePushTask extends AsyncTask<Void, Void, Boolean> {
		public ProgressDialog progressDialog;
		
		@Override
		public Boolean doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			SharedPreferences preferences=getSharedPreferences(
					PremiumConnexion.getPrefsFileName(), 0);
			String login=preferences.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String password = preferences.getString(PremiumConnexion.getPasswordPrefKey(), null);
			password = AppState.md5(password);
			nameValuePairs.add(new NameValuePair("login",  "" + login));
			nameValuePairs.add(new NameValuePair("password",  "" + password));
			
			nameValuePairs.add(new NameValuePair("idcheval",  "" + idCheval));
			JSONObject [] obj = new JSONObject[1];
			Boolean ok=false;
			boolean add=false;
			
			// Selected means the alert is on, so the remove endpoint is called. A reply with ok
			// true gives false, while a null reply, ok false or a JSON error gives true, leaving
			// the alert shown as on.
			if (pushButton.isSelected()) {
				try {
					obj[0] = TurfoAuth.fetchObjectWithParams("https://www.hippique-app.example/applimobile/flux-secure/push/remove-push-idcheval.php", nameValuePairs);
					ok=obj[0] != null && obj[0].getBoolean("ok");
					if (ok==true) {
						add=false;
					} else {
						add=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					add=true;
				}
			} else {
				try {

					AppState application=AppState.getInstance();

					nameValuePairs.add(new NameValuePair("os",  "android"));
					nameValuePairs.add(new NameValuePair("id_tel",  "" + application.searchText));
					obj[0] = TurfoAuth.fetchObjectWithParams("https://www.hippique-app.example/applimobile/flux-secure/push/add-push-cheval.php", nameValuePairs);
					ok=obj[0] != null && obj[0].getBoolean("ok");
					if (ok==true) {
						add=true;
					} else {
						add=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					add=false;
				}
			}
			return add;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
	        
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				pushButton.setSelected(true);
				pushButton.setBackgroundResource(R.drawable.push_cheval_depuis_fiche_push_on);
			} else {
				pushButton.setSelected(false);
				pushButton.setBackgroundResource(R.drawable.push_cheval_depuis_fiche_push_off);
			}
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Asks the server whether idCheval has an alert. It is run from onResume after another screen
	 * has changed push settings or the login.
	 */
	public class PushStatusTask extends AsyncTask<Void, Void, JSONObject> {
		public ProgressDialog progressDialog;
		
		@Override
		public JSONObject doInBackground(Void... params) {
			JSONObject obj = null;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			SharedPreferences preferences=getSharedPreferences(
					PremiumConnexion.getPrefsFileName(), 0);
			String login=preferences.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String password = preferences.getString(PremiumConnexion.getPasswordPrefKey(), null);
			if (password != null) {
				password = AppState.md5(password);
			}
			nameValuePairs.add(new NameValuePair("login",  "" + login));
			nameValuePairs.add(new NameValuePair("password",  "" + password));
			
			nameValuePairs.add(new NameValuePair("idcheval",  "" + idCheval));
			
			try {
				obj = TurfoAuth.fetchObjectWithParams("https://www.hippique-app.example/applimobile/flux-secure/push/is-cheval-push.php", nameValuePairs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
	        
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Veuillez patienter...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public void onPostExecute(JSONObject result) {
			// A failed request leaves the button unchanged, as a malformed reply does.
			if (result == null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				return;
			}
			// With ok true, the button is shown and set from "push". With ok false, it is hidden,
			// as on a page loaded without premium. A missing key stops here, and the dialog is
			// still dismissed below.
			try {
				if (result.getBoolean("ok")) {
					pushButton.setVisibility(View.VISIBLE);
					if (result.getBoolean("push")) {
						pushButton.setSelected(true);
						pushButton.setBackgroundResource(R.drawable.push_cheval_depuis_fiche_push_on);
					} else {
						pushButton.setSelected(false);
						pushButton.setBackgroundResource(R.drawable.push_cheval_depuis_fiche_push_off);
					}
				} else {
					pushButton.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
