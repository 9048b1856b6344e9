/*
 * Shows the day's races as a horizontal carousel of cards and opens a race's runners when a card's
 * button is tapped. onCreate builds the whole view tree in code, stores the shared statics (the
 * data singleton, the tab host and the screen density) and starts a load; onResume sends an
 * analytics view and starts another load. Each load fetches the race list on a background thread
 * into the Donnees singleton, then installs a new adapter sized to that list and centres the next
 * race. The static adapter and card classes read the statics, so onCreate must set them before any
 * card is built.
 */
package com.fenvavo.turfomania.direct;

import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.classes.Donnees;
import com.fenvavo.turfomania.classes.RestAPI;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverflowExample extends Activity {
	
	/**
	 * The Donnees singleton, assigned in onCreate. It is static so the static adapter and card
	 * classes can read each race by position; onResume also reads its ga flag.
	 */
	public static Donnees allDatas;
	/**
	 * Tab host of the parent activity, captured in onCreate; a card's button switches it to the
	 * first tab before opening the runners screen.
	 */
	public static TabHost host;
	/**
	 * Multiplier from dp to pixels used for every size and margin in this file. At density 2.0 a
	 * 260 dp card is 520 px wide.
	 */
	public static float density;
	/**
	 * Shadow drawn under the carousel; it stays invisible until a load has finished.
	 */
	public ImageView img;
	public FancyCoverFlow fancyCoverFlow;

	/**
	 * Asks for the single frontmost task. If its top activity belongs to another package, the app
	 * has left the screen and this activity finishes. A stop caused by moving to another screen of
	 * the same app keeps it alive.
	 */
	@Override
	protected void onStop() {
	super.onStop();
	   ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	   List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
	   if (!taskInfo.get(0).topActivity.getPackageName().equals(this.getPackageName()))
		   this.finish();
	}
	
	/**
	 * On first start onResume follows onCreate, so its load runs alongside the one started there,
	 * and each one installs a fresh adapter when it ends.
	 */
	@Override
	public void onResume() {
	   super.onResume(); 
	 	//ANALYTICS
		if(allDatas.ga) {
			// Screen name "Direct" and hit type are set on the tracker before the app view is
			// sent, so the view is recorded under that screen. dispatchLocalHits then pushes
			// queued hits without waiting for the periodic dispatch.
			EasyTracker.getInstance(this).set("&cd", "Direct");
			EasyTracker.getInstance(this).set("&t", "appview"); 
			EasyTracker.getInstance(this).send(MapBuilder.createAppView().build());
			GAServiceManager.getInstance().dispatchLocalHits(); 
		}
	    new loadDirect().execute();
	}
	
	/**
	 * Shows a blocking dialog, fetches the race list off the UI thread, then rebuilds the carousel
	 * on the UI thread. A new instance is created for each load, because an AsyncTask runs only
	 * once.
	 */
	public class loadDirect extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so it spans exactly one load.
		 */
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// Built on the parent tab activity rather than on this embedded child activity.
			progress = new ProgressDialog( getParent(),ProgressDialog.THEME_TRADITIONAL );
			progress.setMessage("Veuillez patienter...");
			// Not cancelable, so the user cannot close it before onPostExecute. onPostExecute
			// dismisses it only if it is still showing.
			progress.setCancelable(false);
    		progress.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			/*
			 * SELECTION DU FANCYCOVERFLOW
			 */
			int selection = 0;
			
			// Same object as allDatas, which onCreate took from the same getInstance call.
			Donnees d = Donnees.getInstance();
			
			FancyCoverFlowAdapterExample adapter;
			// Only the list length is passed. Cards read their data from allDatas.direct by
			// position, so the adapter must be replaced whenever the list changes. A first load
			// that failed leaves no list: the coverflow stays empty.
			adapter = new FancyCoverFlowAdapterExample(d.direct == null ? 0 : d.direct.length());
			fancyCoverFlow.setAdapter(adapter);
			// The next race's index becomes the centred card. With prochaineCourseIndex 3, the
			// fourth card is selected, and the false argument means no scroll animation.
			selection = d.prochaineCourseIndex;
			// The shadow is shown once cards exist, including after a reload.
			img.setVisibility(View.VISIBLE);
			fancyCoverFlow.setSelection(selection,false);
			//Close progress dialog
	    	if (progress.isShowing())
	    		progress.dismiss();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Fills the shared fields read by onPostExecute and by every card. A JSONException is
			// only printed, so the previous values stay in place; a failed fetch leaves them too.
			Donnees d = Donnees.getInstance();
			
			JSONObject json = null; 
			// Fixed feed address. The response must hold a listecourses array and a
			// prochaineCourseIndex value given as a string.
			String url = "https://www.racing-portal.example/applimobile/flux-secure/courses-du-jour-ordre.php";
			try { json = RestAPI.getJSONFromUrl(url);
				
			} catch (JSONException e1) { e1.printStackTrace(); return null; }
			try {
				
				// The list is stored before the index is read. If prochaineCourseIndex is missing,
				// the new list is kept together with the previous index.
				d.direct = json.getJSONArray("listecourses");
				// The index arrives as text and is converted, so "5" becomes 5.
				d.prochaineCourseIndex = Integer.parseInt(json.getString("prochaineCourseIndex"));
				
			} catch (JSONException e) {	e.printStackTrace(); }
			
			return null;
		}

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This activity must be hosted by an AndroidBottomTabActivity, because its parent is cast
        // to that type to reach the tab host.
        host = ((AndroidBottomTabActivity) getParent()).getTabHost();
        RelativeLayout rl;
        TextView tv_header;
        RelativeLayout header;
        
		// Both statics are set before the first load is started, so every card built later has a
		// density and data to read.
		density = getResources().getDisplayMetrics().density;
		allDatas = Donnees.getInstance();
		
		fancyCoverFlow = new FancyCoverFlow(this);
        // Side cards tilt up to 50 degrees and keep full alpha and saturation, but shrink to 70%
        // of the centre card's size, scaled about their middle. Integer.MAX_VALUE as the action
        // distance lets these effects reach every card, however far from the centre.
        fancyCoverFlow.setMaxRotation(50);
        fancyCoverFlow.setUnselectedAlpha(1.0f);
        fancyCoverFlow.setUnselectedSaturation(1.0f);
        fancyCoverFlow.setUnselectedScale(0.7f);
        fancyCoverFlow.setScaleDownGravity(0.5f);
        fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        // A negative spacing makes neighbouring cards overlap. At density 1.5, -61 dp is -91.5,
        // and the int cast truncates toward zero to -91 px.
        fancyCoverFlow.setSpacing((int) (density*(-61)));
        // The carousel fills the width and wraps its height, and the two rules that follow centre
        // it in the root layout.
        fancyCoverFlow.setLayoutParams(new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT)));
        ((RelativeLayout.LayoutParams) fancyCoverFlow.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams) fancyCoverFlow.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        // The id lets the shadow be placed below the carousel with the BELOW rule further down.
        fancyCoverFlow.setId(R.id.direct_coverflow);
        // This colour is replaced by gris_direct at the global layout step below.
        fancyCoverFlow.setBackgroundColor(getResources().getColor(R.color.fond_gris_all_views));
      	img = new ImageView(this);
      	img.setImageResource(R.drawable.direct_fond_ombre);
      	img.setLayoutParams(new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)));
		((RelativeLayout.LayoutParams) img.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams) img.getLayoutParams()).addRule(RelativeLayout.BELOW, fancyCoverFlow.getId());
		// INVISIBLE rather than GONE, so the shadow keeps its place below the carousel while
		// hidden.
		img.setVisibility(View.INVISIBLE);
      	
      	/*
         * LAYOUT GLOBAL 
         * */
        rl = new RelativeLayout(this);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)));        
        
        /*
         * HEADER POPUP 
         * */
        tv_header = new TextView(this);
        header = new RelativeLayout(this);
        // Header bar 48 dp high, full width; its text view fills it and is centred both ways.
        header.setLayoutParams(new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (density*48))));
        header.setBackgroundResource(R.drawable.header_vide);
        tv_header.setText("Courses en direct");
        // Size given in dip, so the header text scales with density and not with the user's font
        // setting.
        tv_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        tv_header.setTextColor(getResources().getColor(R.color.vert));
        tv_header.setLayoutParams(new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)));
        tv_header.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

        //RELATIVE LAYOUT GLOBAL
        fancyCoverFlow.setBackgroundColor(getResources().getColor(R.color.gris_direct));
        rl.setBackgroundColor(getResources().getColor(R.color.gris_direct));
        // Header, carousel and shadow are added in that order, so later children draw over earlier
        // ones where they overlap.
        rl.addView(header);
        header.addView(tv_header);
        rl.addView(fancyCoverFlow);
        rl.addView(img);
        //AJOUT
        setContentView(rl);
        
        // First load. Cards can be built only after it fills allDatas.direct, because the adapter
        // created here sizes itself from that list.
        new loadDirect().execute();
        
    }

    /**
     * Carries only a count. Every card reads its own race from allDatas.direct at its position,
     * and item ids equal positions.
     */
    private static class FancyCoverFlowAdapterExample extends FancyCoverFlowAdapter {

        /**
         * Never filled, so every entry is 0. Only its length matters, because that length is the
         * card count.
         */
        private int[] images;

        /**
         * l is the number of races; 0 gives an empty carousel.
         */
        public FancyCoverFlowAdapterExample(int l) {
            images = new int[l];
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Integer getItem(int i) {
            // Returns 0 for any valid position, since the array is never filled.
            return images[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A card's layout and race id are fixed by its constructor for one position, so a recycled
         * card is taken only for that position. Only its texts and background are refreshed here.
         */
        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

        	CustomViewGroup customViewGroup = null;

            if (reuseableView != null && Integer.valueOf(i).equals(reuseableView.getTag())) {
            	customViewGroup = (CustomViewGroup) reuseableView;
            } else {
            	customViewGroup = new CustomViewGroup(viewGroup.getContext(),i);
            	customViewGroup.setTag(i);
            	// Card size matches the 260 × 267 dp background image built inside the card.
            	customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (260*density), (int) (267*density)));
            }

            // Empty defaults leave blank text for missing keys. All reads share one try, so the
            // first missing key stops the rest. For example, a missing "caracteristiques" leaves
            // nbPartants, t_g and arrivee empty; arrivee "" is not "non", so the arrival
            // background is used, and t_g "" picks the trot variant.
            String hippodrome = "";
            String reunionCourse = "";
            String prix = "";
            String heure = "";
            String caracteristiques = "";
            String nbPartants = "";
            String arrivee = "";
            String typeCourse = "";
            JSONArray cotesPMU = null, cotesBetclic = null;

			try {
				hippodrome = allDatas.direct.getJSONObject(i).getString("hippodrome");
				reunionCourse = allDatas.direct.getJSONObject(i).getString("reunionCourse");
				prix = allDatas.direct.getJSONObject(i).getString("prix");
				heure = allDatas.direct.getJSONObject(i).getString("heureCourse");
				caracteristiques = allDatas.direct.getJSONObject(i).getString("caracteristiques");
				nbPartants = allDatas.direct.getJSONObject(i).getString("nbPartants");
				typeCourse = allDatas.direct.getJSONObject(i).getString("t_g");
				arrivee = allDatas.direct.getJSONObject(i).getString("arrivee");
				// idCourse is expected to be numeric
				Integer.parseInt(allDatas.direct.getJSONObject(i).getString("idCourse"));
				cotesPMU = allDatas.direct.getJSONObject(i).getJSONArray("cotesPMU");
				cotesBetclic = allDatas.direct.getJSONObject(i).getJSONArray("cotesBetclic");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The background is chosen by two flags. If arrivee is "non", the card uses an odds
			// image, otherwise an arrival image, as the card's layout does. If t_g is "G", the galop
			// variant is used, and any other value gets the trot variant.
			if(!arrivee.equals("non"))
				if(typeCourse.equals("G"))
					customViewGroup.getImageFond().setImageResource(R.drawable.fond_direct_arrivee_galop);
				else
					customViewGroup.getImageFond().setImageResource(R.drawable.fond_direct_arrivee_trot);
			else {
				if(typeCourse.equals("G"))
					customViewGroup.getImageFond().setImageResource(R.drawable.fond_direct_cotes_galop);
				else
					customViewGroup.getImageFond().setImageResource(R.drawable.fond_direct_cotes_trot);

				//ON RENSEIGNE LES COTES
				try {
					// Three entries are read from each odds array, for numbers first and odds
					// after. A missing entry throws, and the remaining cells keep their previous
					// text. These cells exist only on cards built with the odds layout, which is
					// the same "non" condition.
					customViewGroup.getDirect_pmu_num_cheval_1().setText(cotesPMU.getJSONObject(0).getString("num"));
					customViewGroup.getDirect_pmu_num_cheval_2().setText(cotesPMU.getJSONObject(1).getString("num"));
					customViewGroup.getDirect_pmu_num_cheval_3().setText(cotesPMU.getJSONObject(2).getString("num"));
					
					customViewGroup.getDirect_betclic_num_cheval_1().setText(cotesBetclic.getJSONObject(0).getString("num"));
					customViewGroup.getDirect_betclic_num_cheval_2().setText(cotesBetclic.getJSONObject(1).getString("num"));
					customViewGroup.getDirect_betclic_num_cheval_3().setText(cotesBetclic.getJSONObject(2).getString("num"));
					
					customViewGroup.getDirect_pmu_cote_cheval_1().setText(cotesPMU.getJSONObject(0).getString("cote"));
					customViewGroup.getDirect_pmu_cote_cheval_2().setText(cotesPMU.getJSONObject(1).getString("cote"));
					customViewGroup.getDirect_pmu_cote_cheval_3().setText(cotesPMU.getJSONObject(2).getString("cote"));
					
					customViewGroup.getDirect_betclic_cote_cheval_1().setText(cotesBetclic.getJSONObject(0).getString("cote"));
					customViewGroup.getDirect_betclic_cote_cheval_2().setText(cotesBetclic.getJSONObject(1).getString("cote"));
					customViewGroup.getDirect_betclic_cote_cheval_3().setText(cotesBetclic.getJSONObject(2).getString("cote"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

            // Set on both layouts, after the background choice.
            customViewGroup.getHeure().setText(heure);
            customViewGroup.getHippo().setText(hippodrome);
            customViewGroup.getReunionCourse().setText(reunionCourse);
            customViewGroup.getPrix().setText(prix);
            customViewGroup.getCaracteristiques().setText(caracteristiques);
            customViewGroup.getNb_partants().setText(nbPartants);
            
            return customViewGroup;
        }

    }

    /**
     * One race card. Its constructor reads the race at position i once and builds a background
     * image, a transparent button at the top right and six text lines at fixed top offsets. Below
     * those it adds either twelve odds cells or a row of arrival squares, so the layout cannot
     * change after construction.
     */
    private static class CustomViewGroup extends RelativeLayout {

        /**
         * Anchor of the card: every other child is aligned to its left, top or bottom edge through
         * its id.
         */
        private ImageView imageFond;
        
        private Button direct_btn;
        private TextView heure;
        private TextView hippo;
        private TextView reunionCourse;
        private TextView prix;
        private TextView caracteristiques;
        private TextView nb_partants;
        
        private TextView direct_pmu_num_cheval_1;
        private TextView direct_pmu_num_cheval_2;
        private TextView direct_pmu_num_cheval_3;
        
        private TextView direct_betclic_num_cheval_1;
        private TextView direct_betclic_num_cheval_2;
        private TextView direct_betclic_num_cheval_3;
        
        private TextView direct_pmu_cote_cheval_1;
        private TextView direct_pmu_cote_cheval_2;
        private TextView direct_pmu_cote_cheval_3;
        
        private TextView direct_betclic_cote_cheval_1;
        private TextView direct_betclic_cote_cheval_2;
        private TextView direct_betclic_cote_cheval_3;
        
        /**
         * arrivee and idCourse default to "". A missing arrivee therefore builds the arrival
         * layout, and a missing idCourse leaves an empty tag on the button.
         */
        private CustomViewGroup(Context context,int i) {
            super(context);

            String arrivee = "";
            JSONArray ordreArrivee = null;
            String idCourse = "";
            JSONArray ordreCouleurs = null;
            
			try {
				arrivee = allDatas.direct.getJSONObject(i).getString("arrivee");
				idCourse = allDatas.direct.getJSONObject(i).getString("idCourse");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            // Image size equals the card size set by the adapter, so the aligned children are
            // positioned relative to the whole card.
            RelativeLayout.LayoutParams flux_lp_image = new RelativeLayout.LayoutParams((int) (260*density), (int) (267*density));
            
            imageFond = new ImageView(context); 
            imageFond.setLayoutParams(flux_lp_image);
            // Every card reuses this id. RelativeLayout rules resolve only among the children of
            // one layout, so each card finds its own image.
            imageFond.setId(R.id.direct_image);
            
            direct_btn = new Button(context);
            direct_btn.setBackgroundColor(Color.TRANSPARENT);
            // A 50 × 50 dp tap zone at the image's top-right corner, starting 30 dp down, so it
            // covers 30–80 dp from the top.
            RelativeLayout.LayoutParams btn_lp = new RelativeLayout.LayoutParams((int) (50*density), (int) (50*density));
            btn_lp.addRule(ALIGN_RIGHT,imageFond.getId());
            btn_lp.addRule(ALIGN_TOP,imageFond.getId());
            btn_lp.setMargins(0, (int) (30*density), 0, 0);
            direct_btn.setLayoutParams(btn_lp);
            // The race id is stored as the tag, and the click handler reads it back to build the
            // intent.
            direct_btn.setTag(idCourse);
            direct_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					Donnees.getInstance();
				 	// The runners screen is opened for today's list, whatever day was selected
				 	// before.
				 	CoursesActivity.setSelectedDay("aujourdhui"); 
				 	// Trims FirstGroup's history to its first entry. Index 2 is removed before
				 	// index 1 because removing 1 first would shift the last entry down to 1 and
				 	// leave it in place. historyIds is trimmed the same way so the two lists stay
				 	// parallel.
				 	if(FirstGroup.history.size() == 3){		
				    	FirstGroup.history.remove(2);
				    	FirstGroup.history.remove(1);
						FirstGroup.historyIds.remove(2);
						FirstGroup.historyIds.remove(1);
					}else if(FirstGroup.history.size() == 2){
				    	FirstGroup.history.remove(1);
						FirstGroup.historyIds.remove(1);
					}
				 	// Switches to the first tab before the runners activity is started inside it.
				 	host.setCurrentTab(0);
					Intent i2 = new Intent(context, CoursePartantsActivity.class);

					i2.putExtra("idcourse",view.getTag().toString());
					// Started through FirstGroup's local activity manager under the key
					// "coverflowlescourses" with CLEAR_TOP, then its decor view replaces the
					// group's current content.
					Window w = FirstGroup.instance.getLocalActivityManager().startActivity("coverflowlescourses",i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					View view2 = w.getDecorView();
					FirstGroup.instance.replaceView(view2,"coverflowlescourses");
				}
			});
            
            heure = new TextView(context);
            heure.setId(R.id.direct_heure);
            RelativeLayout.LayoutParams heure_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            heure_lp.addRule(ALIGN_LEFT,imageFond.getId());
            heure_lp.addRule(ALIGN_TOP,imageFond.getId());
            heure.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24); 
            // Time line: 24 dip text centred near the top, with a 10 dp side inset.
            heure_lp.setMargins((int) (10*density),(int) (1*density),(int) (10*density),0);
            heure.setLayoutParams(heure_lp);
            heure.setTextColor(Color.BLACK);
            heure.setTypeface(CoursesActivity.regularTypeface);
            
            hippo = new TextView(context);
            hippo.setId(R.id.direct_hippo);
            RelativeLayout.LayoutParams hippo_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            hippo_lp.addRule(ALIGN_LEFT,imageFond.getId());
            hippo_lp.addRule(ALIGN_TOP,imageFond.getId());
            hippo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16); 
            // The 55 dp right margin keeps the track name clear of the button, which spans 30–80
            // dp from the top; this line sits at 42 dp.
            hippo_lp.setMargins((int) (15*density),(int) (42*density),(int) (55*density),0);
            hippo.setLayoutParams(hippo_lp);
            hippo.setTextColor(Color.WHITE);
            hippo.setMaxLines(1);
            hippo.setTypeface(CoursesActivity.regularTypeface);
            
            reunionCourse = new TextView(context);
            reunionCourse.setId(R.id.direct_reunion_course);
            RelativeLayout.LayoutParams reunionCourse_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            reunionCourse_lp.addRule(ALIGN_LEFT,imageFond.getId());
            reunionCourse_lp.addRule(ALIGN_TOP,imageFond.getId());
            reunionCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            // At 65 dp this line also lies in the button's band, hence the same 55 dp right
            // margin.
            reunionCourse_lp.setMargins((int) (15*density),(int) (65*density),(int) (55*density),0);
            reunionCourse.setLayoutParams(reunionCourse_lp);        
            reunionCourse.setTextColor(context.getResources().getColor(R.color.bleu));
            reunionCourse.setMaxLines(1);
            reunionCourse.setTypeface(CoursesActivity.regularTypeface);
            
            prix = new TextView(context);
            prix.setId(R.id.direct_prix);
            RelativeLayout.LayoutParams prix_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            prix_lp.addRule(ALIGN_LEFT,imageFond.getId());
            prix_lp.addRule(ALIGN_TOP,imageFond.getId());
            prix.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15); 
            // At 85 dp the text is below the button, so a 15 dp right margin is enough.
            prix_lp.setMargins((int) (15*density),(int) (85*density),(int) (15*density),0);
            prix.setLayoutParams(prix_lp);
            prix.setTextColor(Color.WHITE);
            prix.setMaxLines(1);
            prix.setTypeface(CoursesActivity.regularTypeface);
            
            caracteristiques = new TextView(context);
            caracteristiques.setId(R.id.direct_caracteristiques);
            // Fixed 40 dp height with up to two lines, centred vertically, starting at 115 dp.
            RelativeLayout.LayoutParams caracteristiques_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (40*density));
            caracteristiques_lp.addRule(ALIGN_LEFT,imageFond.getId());
            caracteristiques_lp.addRule(ALIGN_TOP,imageFond.getId());
            caracteristiques.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            caracteristiques_lp.setMargins((int) (15*density),(int) (115*density),(int) (15*density),0);
            caracteristiques.setGravity(Gravity.CENTER_VERTICAL);
            caracteristiques.setLayoutParams(caracteristiques_lp);
            caracteristiques.setTextColor(Color.WHITE);
            caracteristiques.setMaxLines(2);
            caracteristiques.setLineSpacing(0,1);
            caracteristiques.setTypeface(CoursesActivity.regularTypeface);
            
            nb_partants = new TextView(context);
            nb_partants.setId(R.id.direct_nb_partants);
            RelativeLayout.LayoutParams nb_partants_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            nb_partants_lp.addRule(ALIGN_LEFT,imageFond.getId());
            nb_partants_lp.addRule(ALIGN_TOP,imageFond.getId());
            nb_partants.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            // Lowest text line, at 157 dp, just under the two-line block that ends at 155 dp.
            nb_partants_lp.setMargins((int) (15*density),(int) (157*density),(int) (15*density),0);
            nb_partants.setLayoutParams(nb_partants_lp);
            nb_partants.setTextColor(context.getResources().getColor(R.color.bleu));
            nb_partants.setMaxLines(1);
            nb_partants.setTypeface(CoursesActivity.regularTypeface);
            
            //ON RENSEIGNE LE LAYOUT
            addView(imageFond);
            addView(direct_btn);
            addView(heure);
            addView(hippo);
            addView(reunionCourse);
            addView(prix);
            addView(caracteristiques);
            addView(nb_partants);
        	
    		// Odds layout: three columns per source, each cell 30 × 15 dp. The first source sits
    		// at 18, 55 and 92 dp from the left and the second at 137, 175 and 212 dp. Horse
    		// numbers are bold at 31 dp above the bottom, and odds are regular weight at 15 dp.
    		if(arrivee.equals("non")) {
    			
            
    			direct_pmu_num_cheval_1 = new TextView(context);
    			RelativeLayout.LayoutParams direct_pmu_num_cheval_1_lp_1 = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_pmu_num_cheval_1_lp_1.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_pmu_num_cheval_1_lp_1.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_pmu_num_cheval_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_pmu_num_cheval_1_lp_1.setMargins((int) (18*density),0,0,(int) (31*density));
    			direct_pmu_num_cheval_1.setLayoutParams(direct_pmu_num_cheval_1_lp_1);      
    			direct_pmu_num_cheval_1.setTextColor(Color.WHITE);
    			direct_pmu_num_cheval_1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_pmu_num_cheval_1.setTypeface(CoursesActivity.boldTypeface);

    			
    			direct_pmu_num_cheval_2 = new TextView(context);
    			RelativeLayout.LayoutParams direct_pmu_num_cheval_2_lp_2 = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_pmu_num_cheval_2_lp_2.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_pmu_num_cheval_2_lp_2.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_pmu_num_cheval_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_pmu_num_cheval_2_lp_2.setMargins((int) (55*density),0,0,(int) (31*density));
    			direct_pmu_num_cheval_2.setLayoutParams(direct_pmu_num_cheval_2_lp_2);      
    			direct_pmu_num_cheval_2.setTextColor(Color.WHITE);
    			direct_pmu_num_cheval_2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_pmu_num_cheval_2.setTypeface(CoursesActivity.boldTypeface);

    			
    			direct_pmu_num_cheval_3 = new TextView(context);
    			RelativeLayout.LayoutParams direct_pmu_num_cheval_3_lp_3 = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_pmu_num_cheval_3_lp_3.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_pmu_num_cheval_3_lp_3.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_pmu_num_cheval_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_pmu_num_cheval_3_lp_3.setMargins((int) (92*density),0,0,(int) (31*density));
    			direct_pmu_num_cheval_3.setLayoutParams(direct_pmu_num_cheval_3_lp_3);      
    			direct_pmu_num_cheval_3.setTextColor(Color.WHITE);
    			direct_pmu_num_cheval_3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_pmu_num_cheval_3.setTypeface(CoursesActivity.boldTypeface);

    			
    			direct_betclic_num_cheval_1 = new TextView(context);
    			RelativeLayout.LayoutParams direct_betclic_num_cheval_lp_1 = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_betclic_num_cheval_lp_1.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_betclic_num_cheval_lp_1.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_betclic_num_cheval_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_betclic_num_cheval_lp_1.setMargins((int) (137*density),0,0,(int) (31*density));
    			direct_betclic_num_cheval_1.setLayoutParams(direct_betclic_num_cheval_lp_1);      
    			direct_betclic_num_cheval_1.setTextColor(Color.WHITE);
    			direct_betclic_num_cheval_1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_betclic_num_cheval_1.setTypeface(CoursesActivity.boldTypeface);

    			direct_betclic_num_cheval_2 = new TextView(context);
    			RelativeLayout.LayoutParams direct_betclic_num_cheval_lp_2 = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_betclic_num_cheval_lp_2.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_betclic_num_cheval_lp_2.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_betclic_num_cheval_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_betclic_num_cheval_lp_2.setMargins((int) (175*density),0,0,(int) (31*density));
    			direct_betclic_num_cheval_2.setLayoutParams(direct_betclic_num_cheval_lp_2);      
    			direct_betclic_num_cheval_2.setTextColor(Color.WHITE);
    			direct_betclic_num_cheval_2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_betclic_num_cheval_2.setTypeface(CoursesActivity.boldTypeface);

    			direct_betclic_num_cheval_3 = new TextView(context);
    			RelativeLayout.LayoutParams direct_betclic_num_cheval_lp_3 = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_betclic_num_cheval_lp_3.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_betclic_num_cheval_lp_3.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_betclic_num_cheval_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_betclic_num_cheval_lp_3.setMargins((int) (212*density),0,0,(int) (31*density));
    			direct_betclic_num_cheval_3.setLayoutParams(direct_betclic_num_cheval_lp_3);      
    			direct_betclic_num_cheval_3.setTextColor(Color.WHITE);
    			direct_betclic_num_cheval_3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_betclic_num_cheval_3.setTypeface(CoursesActivity.boldTypeface);

    			
    			direct_pmu_cote_cheval_1 = new TextView(context);
    			RelativeLayout.LayoutParams direct_pmu_cote_cheval_1_lp = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_pmu_cote_cheval_1_lp.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_pmu_cote_cheval_1_lp.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_pmu_cote_cheval_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_pmu_cote_cheval_1_lp.setMargins((int) (18*density),0,0,(int) (15*density));
    			direct_pmu_cote_cheval_1.setLayoutParams(direct_pmu_cote_cheval_1_lp);      
    			direct_pmu_cote_cheval_1.setTextColor(Color.WHITE);
    			direct_pmu_cote_cheval_1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_pmu_cote_cheval_1.setTypeface(CoursesActivity.regularTypeface);

    			direct_pmu_cote_cheval_2 = new TextView(context);
    			RelativeLayout.LayoutParams direct_pmu_cote_cheval_2_lp = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_pmu_cote_cheval_2_lp.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_pmu_cote_cheval_2_lp.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_pmu_cote_cheval_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_pmu_cote_cheval_2_lp.setMargins((int) (55*density),0,0,(int) (15*density));
    			direct_pmu_cote_cheval_2.setLayoutParams(direct_pmu_cote_cheval_2_lp);      
    			direct_pmu_cote_cheval_2.setTextColor(Color.WHITE);
    			direct_pmu_cote_cheval_2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_pmu_cote_cheval_2.setTypeface(CoursesActivity.regularTypeface);

    			direct_pmu_cote_cheval_3 = new TextView(context);
    			RelativeLayout.LayoutParams direct_pmu_cote_cheval_3_lp = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_pmu_cote_cheval_3_lp.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_pmu_cote_cheval_3_lp.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_pmu_cote_cheval_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_pmu_cote_cheval_3_lp.setMargins((int) (92*density),0,0,(int) (15*density));
    			direct_pmu_cote_cheval_3.setLayoutParams(direct_pmu_cote_cheval_3_lp);      
    			direct_pmu_cote_cheval_3.setTextColor(Color.WHITE);
    			direct_pmu_cote_cheval_3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_pmu_cote_cheval_3.setTypeface(CoursesActivity.regularTypeface);

    			
    			direct_betclic_cote_cheval_1 = new TextView(context);
    			RelativeLayout.LayoutParams direct_betclic_cote_cheval_1_lp = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_betclic_cote_cheval_1_lp.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_betclic_cote_cheval_1_lp.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_betclic_cote_cheval_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_betclic_cote_cheval_1_lp.setMargins((int) (137*density),0,0,(int) (15*density));
    			direct_betclic_cote_cheval_1.setLayoutParams(direct_betclic_cote_cheval_1_lp);      
    			direct_betclic_cote_cheval_1.setTextColor(Color.WHITE);
    			direct_betclic_cote_cheval_1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_betclic_cote_cheval_1.setTypeface(CoursesActivity.regularTypeface);			
    			
    			direct_betclic_cote_cheval_2 = new TextView(context);
    			RelativeLayout.LayoutParams direct_betclic_cote_cheval_2_lp = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_betclic_cote_cheval_2_lp.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_betclic_cote_cheval_2_lp.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_betclic_cote_cheval_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_betclic_cote_cheval_2_lp.setMargins((int) (175*density),0,0,(int) (15*density));
    			direct_betclic_cote_cheval_2.setLayoutParams(direct_betclic_cote_cheval_2_lp);      
    			direct_betclic_cote_cheval_2.setTextColor(Color.WHITE);
    			direct_betclic_cote_cheval_2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_betclic_cote_cheval_2.setTypeface(CoursesActivity.regularTypeface);			
    			
    			direct_betclic_cote_cheval_3 = new TextView(context);
    			RelativeLayout.LayoutParams direct_betclic_cote_cheval_3_lp = new RelativeLayout.LayoutParams((int) (30*density),(int) (15*density));
    			direct_betclic_cote_cheval_3_lp.addRule(ALIGN_LEFT,imageFond.getId());
    			direct_betclic_cote_cheval_3_lp.addRule(ALIGN_BOTTOM,imageFond.getId());
    			direct_betclic_cote_cheval_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
    			direct_betclic_cote_cheval_3_lp.setMargins((int) (212*density),0,0,(int) (15*density));
    			direct_betclic_cote_cheval_3.setLayoutParams(direct_betclic_cote_cheval_3_lp);      
    			direct_betclic_cote_cheval_3.setTextColor(Color.WHITE);
    			direct_betclic_cote_cheval_3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			direct_betclic_cote_cheval_3.setTypeface(CoursesActivity.regularTypeface);			
    		
    		}
    		else
    		{
    			// Either array may be missing and stay null. The loop below guards ordreArrivee,
    			// and the colour check guards ordreCouleurs.
    			try {
    				ordreArrivee = allDatas.direct.getJSONObject(i).getJSONArray("ordreArrivee");
    				ordreCouleurs = allDatas.direct.getJSONObject(i).getJSONArray("ordreCouleurs");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			//CASES DE LARRIVEE
    			int decalage = 22;
    			try {
    				if(allDatas.direct.getJSONObject(i).getJSONArray("ordreArrivee").getString(4).equals(""))
    					decalage = 45;
    				if(allDatas.direct.getJSONObject(i).getJSONArray("ordreArrivee").getString(3).equals(""))
    					decalage = 69;
    				if(allDatas.direct.getJSONObject(i).getJSONArray("ordreArrivee").getString(2).equals(""))
    					decalage = 90;
    				if(allDatas.direct.getJSONObject(i).getJSONArray("ordreArrivee").getString(1).equals(""))
    					decalage = 115;
    			} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        // Each non-empty place k gets a square and a text at decalage + 46·k dp, 25 dp
		        // above the bottom. With decalage 22 and k = 2 that is 114 dp, or 228 px at
		        // density 2. An empty entry still advances k, so it leaves a blank slot.
		        for(int k=0; ordreArrivee != null && k < ordreArrivee.length(); k++)
		        {
		        	try {
						if(!ordreArrivee.getString(k).equals("")){
		        			
							// The square is added before its text so the number draws over it;
							// both share size and margins.
							ImageView arriver_image_rang = new ImageView(context);
							arriver_image_rang.setImageResource(R.drawable.direct_carre_arrivee);
							RelativeLayout.LayoutParams arriver_rang_rai_image = new RelativeLayout.LayoutParams((int) (32*density),(int) (30*density));
							arriver_rang_rai_image.addRule(ALIGN_LEFT,imageFond.getId());
							arriver_rang_rai_image.addRule(ALIGN_BOTTOM,imageFond.getId());
							arriver_rang_rai_image.setMargins((int) ((46*k)*density+(decalage*density)),0,0,(int) (25*density));
							arriver_image_rang.setLayoutParams(arriver_rang_rai_image);
							addView(arriver_image_rang);
		        			TextView arriver_rang_rai_text = new TextView(context);
		        			arriver_rang_rai_text.setText(ordreArrivee.getString(k));
		        			RelativeLayout.LayoutParams arriver_rang_rai = new RelativeLayout.LayoutParams((int) (32*density),(int) (30*density));
		        			arriver_rang_rai.setMargins((int) ((46*k)*density+(decalage*density)),0,0,(int) (25*density));
		        			arriver_rang_rai.addRule(ALIGN_LEFT,imageFond.getId());
		        			arriver_rang_rai.addRule(ALIGN_BOTTOM,imageFond.getId());
		         			arriver_rang_rai_text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		        			arriver_rang_rai_text.setLayoutParams(arriver_rang_rai);
		        			arriver_rang_rai_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		        			addView(arriver_rang_rai_text);
                			// "oui" in the matching ordreCouleurs entry shows the place number in
                			// red. Any other value, or no ordreCouleurs, shows it in black.
                			// ordreCouleurs needs at least as many entries as ordreArrivee, or a
                			// JSONException skips the colour for that place.
                			if(ordreCouleurs != null && ordreCouleurs.getString(k).equals("oui"))
                				arriver_rang_rai_text.setTextColor(context.getResources().getColor(R.color.rouge));
                			else
                				arriver_rang_rai_text.setTextColor(Color.BLACK);

		        		}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
    		}
    		// The odds cells are created and added only under the same condition, so on arrival
    		// cards these twelve fields stay null.
    		if(arrivee.equals("non")) {
    			addView(direct_pmu_num_cheval_1);
    			addView(direct_pmu_num_cheval_2);
    			addView(direct_pmu_num_cheval_3);
    			
    			addView(direct_betclic_num_cheval_1);
    			addView(direct_betclic_num_cheval_2);
    			addView(direct_betclic_num_cheval_3);
    			

    			addView(direct_pmu_cote_cheval_1);
    			addView(direct_pmu_cote_cheval_2);
    			addView(direct_pmu_cote_cheval_3);
    			
    			addView(direct_betclic_cote_cheval_1);
    			addView(direct_betclic_cote_cheval_2);
    			addView(direct_betclic_cote_cheval_3);    			
    		}

        }

		/**
		 * The odds getters return null on cards built with the arrival layout; getCoverFlowItem
		 * calls them only in its "non" branch.
		 */
		public ImageView getImageFond() {
			return imageFond;
		}

		public TextView getHeure() {
			return heure;
		}

		public TextView getHippo() {
			return hippo;
		}

		public TextView getReunionCourse() {
			return reunionCourse;
		}

		public TextView getPrix() {
			return prix;
		}

		public TextView getCaracteristiques() {
			return caracteristiques;
		}

		public TextView getNb_partants() {
			return nb_partants;
		}
		
	    public TextView getDirect_pmu_num_cheval_1() {
			return direct_pmu_num_cheval_1;
		}

		public TextView getDirect_pmu_num_cheval_2() {
			return direct_pmu_num_cheval_2;
		}

		public TextView getDirect_pmu_num_cheval_3() {
			return direct_pmu_num_cheval_3;
		}

		public TextView getDirect_pmu_cote_cheval_1() {
			return direct_pmu_cote_cheval_1;
		}

		public TextView getDirect_pmu_cote_cheval_2() {
			return direct_pmu_cote_cheval_2;
		}

		public TextView getDirect_pmu_cote_cheval_3() {
			return direct_pmu_cote_cheval_3;
		}

		public TextView getDirect_betclic_num_cheval_1() {
			return direct_betclic_num_cheval_1;
		}

		public TextView getDirect_betclic_num_cheval_2() {
			return direct_betclic_num_cheval_2;
		}

		public TextView getDirect_betclic_num_cheval_3() {
			return direct_betclic_num_cheval_3;
		}

		public TextView getDirect_betclic_cote_cheval_1() {
			return direct_betclic_cote_cheval_1;
		}

		public TextView getDirect_betclic_cote_cheval_2() {
			return direct_betclic_cote_cheval_2;
		}

		public TextView getDirect_betclic_cote_cheval_3() {
			return direct_betclic_cote_cheval_3;
		}
    }

}
