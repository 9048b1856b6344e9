/*
 * Shows one race with three tabs (runners, predictions and the results report) and steps between
 * the races of the same meeting. onCreate stores the race key in the static courseId2, picks a tab
 * from the day found in appData.raceDays or courseJson, and starts LoadCourseTask. That task waits
 * for the day's feeds, fills courseIds with the meeting's race keys, then starts PartantsLoadTask,
 * PronosLoadTask and, after an arrival, RapportsLoadTask. Each task reads or fetches JSON in
 * doInBackground and swaps views in onPostExecute, all sharing progressDialog, courseJson and the
 * AppState singleton. showPreviousRace and showNextRace move courseId2 through courseIds and
 * reload.
 */
package com.fenvavo.turfomania.partants;

import app.courses.ui2.CourseListAdapter;
import app.net.AppState;
import app.net.SwipeListener;
import app.net.TurfoAuth;
import app.turf.ui.CartoucheFragment;
import app.turf.ui.ComplexTicketFragment;
import app.turf.ui.SimpleTicketFragment;
import http.NameValuePair;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.fichecheval.FicheCheval;
import com.fenvavo.turfomania.turfmachine.TurfMachineActivity;
import com.fenvavo.turfomania.turfmachine.TurfMachineGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CoursePartantsActivity extends FragmentActivity implements
		View.OnClickListener, CartoucheFragment.CartoucheClickListener {
	
	/**
	 * partantsUrl and pronosUrl are static, so the value set by the latest onCreate is seen by
	 * every instance. onCreate replaces both with the feeds of the chosen day before it starts
	 * LoadCourseTask.
	 */
	public static String partantsUrl = "https://www.racing-app.example/applimobile/flux-secure/partants.php";
	public static String pronosUrl = "https://www.racing-app.example/applimobile/flux-secure/pronos.php";
	/**
	 * Read from the intent extra "demande_onglet_pronos" in onCreate. It only matters in the today
	 * branch when the race has no arrival, where it opens the prediction tab instead of the runner
	 * list.
	 */
	public static boolean openPronosTab;
	
	/**
	 * Display density in pixels per dp. PronosLoadTask multiplies every dp size by it, and both ad
	 * listeners size the banner with it: 50dp at density 2.0 gives 100 px.
	 */
	public float density;
	
	/**
	 * Static and reassigned in each onCreate, which also attaches the item click and swipe
	 * listeners. PartantsLoadTask.showPartants sets its adapter.
	 */
	public static ListView partantsList;
		
	public ScrollView rapportsScroll;
	/**
	 * Index of the last race in the meeting found by loadCourse, that is the lesCourses length
	 * minus one; a meeting of 8 races gives 7.
	 */
	public static int lastCourseIndex;
	/**
	 * Raw list of the String race keys of the meeting that holds the current race, in lesCourses
	 * order, rebuilt by loadCourse. showPreviousRace and showNextRace index it with courseJson's
	 * "row", so row must equal the race's position in this list: from row 2 they move back to
	 * get(1) or forward to get(3).
	 */
	public static ArrayList courseIds;

	/**
	 * Rebuilt on every PartantsLoadTask run on the background thread, then attached to
	 * partantsList in onPostExecute. CasaqueBitmapTask calls notifyDataSetChanged on whichever
	 * adapter the field holds when its download ends.
	 */
	public CourseListAdapter adapter;
	public TextView timeText, dateText, photoCaption;
	public ImageView photoImage;
	public View photoShade;
	public ImageView iconImage;
		
	/**
	 * Entry of the current race taken from todayRaces, yesterdayRaces or tomorrowRaces. Its "row",
	 * "jour" and "arrivee" keys drive navigation, the choice of prediction map and the starting
	 * tab. "prix", "nomHippo", "heure", "dateFormat" and "abreviationRC" fill the headers.
	 */
	public JSONObject courseJson;
	
	/**
	 * Server response for the current race, fetched by PronosLoadTask.buildLayout only for races
	 * whose jour is "aujourdhui". Its "deja_payee", "has" and "a_venir" flags pick the ticket or
	 * cartouche fragment, and its "nb_credits" refreshes the credit count of a logged-in member.
	 */
	public JSONObject courseDetails;
	
	public ImageView arrowImage;
	/**
	 * The three tab buttons: button opens the runner list, pronosButton the predictions and
	 * hierButton the results report. onCreate gives each a third of the screen width, and onClick
	 * selects one and clears the other two.
	 */
	public Button button,pronosButton,hierButton;
	/**
	 * demainFrame holds the runner list, pronosFrame the predictions and fragmentContainer the
	 * report. Each show*Tab method makes one of the three visible and the other two INVISIBLE.
	 */
	public  FrameLayout demainFrame,pronosFrame;
	public FrameLayout fragmentContainer;
	
	/**
	 * Visible only on the report tab. Clicking it reruns RapportsLoadTask with the dialog.
	 */
	public Button actionButton;
	/**
	 * Root of the last tree built by RapportsLoadTask or PronosLoadTask. Both builders assign it,
	 * so the panel and photo methods invalidate whichever tree was built last.
	 */
	public RelativeLayout contentLayout;
	/**
	 * Three report panels anchored BELOW topPanelPMU at the same spot. showPmuPanel,
	 * showPmuWebPanel and showZeturfPanel each set one of them VISIBLE and the other two GONE.
	 */
	public RelativeLayout pmuSection;
	public RelativeLayout pmuwebSection;
	public RelativeLayout zeturfSection;
	/**
	 * Tab buttons of the report panels, created by RapportsLoadTask.buildLayout only when the
	 * report has "lignes" rows. They stay null until then, which showRapports checks before
	 * selecting them.
	 */
	public Button buttonTab1;
	public Button buttonTab2;
	public Button buttonTab3;
	
	public AppState appData;
	
	/**
	 * Static context set to the activity in onCreate. loadPartants builds CourseListAdapter from
	 * it.
	 */
	public static Context appContext;	
	public ScrollView  infoScroll;
	
	/**
	 * Single dialog shared by LoadCourseTask, PartantsLoadTask, PronosLoadTask, RapportsLoadTask
	 * and UseCreditTask. Several tasks may show it before one dismisses it, and the first dismiss
	 * closes it for all of them.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * Frame with id info_content_id, created by PronosLoadTask.buildLayout for today's races only.
	 * Ticket and cartouche fragments are put into it with replace, and it stays GONE until one is
	 * shown.
	 */
	public FrameLayout  contentFrame;
	public String courseDay;
	/**
	 * Key of the meeting's last race, set from the end of courseIds by both builders. The right
	 * arrow is added only when the current key differs from it.
	 */
	public static String lastCourseId;
	/**
	 * Number of races in courseIds after loadCourse.
	 */
	public static int courseCount;
    /**
     * Tab host of the grandparent activity, set in onCreate. The help button and the connect
     * button both open tab index 3.
     */
    public static TabHost tabHost;
	/**
	 * Key of the race on screen. It is static and shared by all tasks through getCourseKey. Tasks
	 * read it when they run, so a swipe changes the key used by every later fetch and lookup.
	 */
	public static String courseId2;
	
	public static  String getCourseKey() {
		return courseId2;  
	}	
	
	public static FrameLayout getContentFrame(CoursePartantsActivity a) {
	  return a.contentFrame;
	}	
	
	/**
	 * Stores the frame on the given activity and returns it. PronosLoadTask uses it to put in a
	 * new frame on each build.
	 */
	public static FrameLayout setContentFrame(CoursePartantsActivity a,FrameLayout value) {
		a.contentFrame = value;
		return a.contentFrame;
		}	
	
	
	
	/**
	 * Meeting id of the current race, read from "idreunion" in loadCourse.
	 */
	public int reunionId ;
	public static int setReunionId(CoursePartantsActivity a,int value) {
		a.reunionId = value;
		return a.reunionId;
	}
	
	/**
	 * Created in onCreate only when appData.analyticsEnabled is set. Every logEvent call in this
	 * class sits behind the same flag.
	 */
	public FirebaseAnalytics analytics;
	public static FirebaseAnalytics getAnalytics(CoursePartantsActivity a) {
		  return a.analytics;
		}

	
	public static JSONObject getRaceJson(CoursePartantsActivity a) {
		  return a.courseDetails;
		}
	public static JSONObject setRaceJson(CoursePartantsActivity a,JSONObject value) {
		  a.courseDetails= value;
		  return a.courseDetails;
		}
	
	
	/**
	 * Shows the first report panel and selects buttonTab1. The three show*Panel methods differ
	 * only in which panel and tab they pick, and each needs the fields built by
	 * RapportsLoadTask.buildLayout.
	 */
	public void showPmuPanel() {
		pmuSection.setVisibility(View.VISIBLE);
		pmuwebSection.setVisibility(View.GONE);
		zeturfSection.setVisibility(View.GONE);
		contentLayout.invalidate();
		buttonTab1.setSelected(true);
		buttonTab2.setSelected(false);
		buttonTab3.setSelected(false);
	 
	} 
	
	public void showPmuWebPanel() {
		pmuSection.setVisibility(View.GONE);
		pmuwebSection.setVisibility(View.VISIBLE);
		zeturfSection.setVisibility(View.GONE);
		contentLayout.invalidate();
		buttonTab1.setSelected(false);
		buttonTab2.setSelected(true);
		buttonTab3.setSelected(false);
	} 

	public void showZeturfPanel() {
		pmuSection.setVisibility(View.GONE);
		pmuwebSection.setVisibility(View.GONE);
		zeturfSection.setVisibility(View.VISIBLE);
		contentLayout.invalidate();
		buttonTab1.setSelected(false);
		buttonTab2.setSelected(false);
		buttonTab3.setSelected(true);
	}
	
	/**
	 * Hides the full-size photo overlay, which showPhoto reveals again. The views it touches are
	 * created only when buildLayout found a race photo.
	 */
	public void hidePhoto() {
		photoCaption.setVisibility(View.GONE);
		photoShade.setVisibility(View.GONE);
		photoImage.setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
		contentLayout.invalidate();
	}
	
	/**
	 * Only switches frames. The runner list was already filled by PartantsLoadTask, so nothing is
	 * reloaded.
	 */
	public void showPartantsTab() {
		actionButton.setVisibility(View.INVISIBLE);
		demainFrame.setVisibility(View.VISIBLE);
		pronosFrame.setVisibility(View.INVISIBLE);
		fragmentContainer.setVisibility(View.INVISIBLE);
	}
	
	public void showPronosTab() {
		actionButton.setVisibility(View.INVISIBLE);
		demainFrame.setVisibility(View.INVISIBLE);
		pronosFrame.setVisibility(View.VISIBLE);
		fragmentContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike the other two tabs, this one fetches the report again each time, with the dialog
	 * shown.
	 */
	public void showRapportsTab() {
		actionButton.setVisibility(View.VISIBLE);
		demainFrame.setVisibility(View.INVISIBLE);
		pronosFrame.setVisibility(View.INVISIBLE);
		fragmentContainer.setVisibility(View.VISIBLE);
		RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
		rapportsLoadTask.execute();
	}
	
	// Downloads the horse's silks once and caches them by horse id
	public void loadJersey(JSONObject d) throws JSONException {
		// The check only skips horses whose bitmap is already cached. If idcheval or e_casaque is
		// missing from d, getString throws and the exception goes back to loadPartants, which
		// stops adding runners at that point.
		if (!AppState.getInstance().silkBitmaps.containsKey(d.getString("idcheval")) && d.getString("e_casaque")!=null && !d.getString("e_casaque").equals("")) {
			CasaqueBitmapTask casaqueBitmapTask = new CasaqueBitmapTask();
			casaqueBitmapTask.execute(d);
		}
	}
	
	/**
	 * The name argument is not read. The method fills the date header from "dateFormat" and the
	 * time header as heure, then " - ", then abreviationRC.
	 */
	public void showDateTime(String name) {
		try {
			dateText.setText(courseJson.getString("dateFormat"));
			timeText.setText(courseJson.getString("heure") + " - " + courseJson.getString("abreviationRC"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Moves to the race before the current one in courseIds and reloads its tabs. At row 0 nothing
	 * happens; at row 3 the new key is courseIds.get(2).
	 */
	public void showPreviousRace(String currentTab) {	
		try {
			if (courseJson.getInt("row")>0) {
				CoursePartantsActivity.courseId2 = (String) CoursePartantsActivity.courseIds.get(courseJson.getInt("row")-1);
				// The race is looked up in todayRaces, then yesterdayRaces (which may be null),
				// then tomorrowRaces. If no source has the id, getJSONObject throws, the trace is
				// only printed, and no load task starts.
				if (appData.todayRaces.has(CoursePartantsActivity.courseId2)) {
					courseJson = appData.todayRaces.getJSONObject(CoursePartantsActivity.courseId2);
				}
				else {
					if (appData.yesterdayRaces!=null && appData.yesterdayRaces.has(CoursePartantsActivity.courseId2)) {
						courseJson = appData.yesterdayRaces.getJSONObject(CoursePartantsActivity.courseId2);
					}
					else {
						courseJson = appData.tomorrowRaces.getJSONObject(CoursePartantsActivity.courseId2);
					}									
				}
				
				// The runner list reloads without the dialog. The predictions reload with it and
				// dismiss it at the end. The report reloads only when the caller says it is on the
				// report tab.
				PartantsLoadTask partantsLoadTask = new PartantsLoadTask(false);
				partantsLoadTask.execute();
				
				PronosLoadTask pronosLoadTask = new PronosLoadTask(true);
				pronosLoadTask.execute();
				
				if (currentTab.equals("rapports")) {
					RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
					rapportsLoadTask.execute();
				}				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Mirror of showPreviousRace. The bound is row+1 < courseIds.size(): with 8 races, row 7 gives
	 * 8 < 8, so the last race stays put.
	 */
	public void showNextRace(String currentTab) {			
		try {
			if (courseJson.getInt("row")+1<CoursePartantsActivity.courseIds.size()) {
				CoursePartantsActivity.courseId2 = (String) CoursePartantsActivity.courseIds.get(courseJson.getInt("row")+1);
				if (appData.todayRaces.has(CoursePartantsActivity.courseId2)) {
					courseJson = appData.todayRaces.getJSONObject(CoursePartantsActivity.courseId2);
				}
				else if (appData.yesterdayRaces!=null && appData.yesterdayRaces.has(CoursePartantsActivity.courseId2)) {
					courseJson = appData.yesterdayRaces.getJSONObject(CoursePartantsActivity.courseId2);
				}	
				else {
					courseJson = appData.tomorrowRaces.getJSONObject(CoursePartantsActivity.courseId2);
				}
				
				PartantsLoadTask partantsLoadTask = new PartantsLoadTask(false);
				partantsLoadTask.execute();
				
				PronosLoadTask pronosLoadTask = new PronosLoadTask(true);
				pronosLoadTask.execute();
				
				if (currentTab.equals("rapports")) {
					RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
					rapportsLoadTask.execute();
				}					
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}					
	}
	
	/**
	 * Reveals the overlay built by buildLayout. Before it appears, the shade is sized to
	 * infoScroll's width and to the height of infoScroll's first child.
	 */
	public void showPhoto() {
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(infoScroll.getWidth(), infoScroll.getChildAt(0).getHeight());
		 photoShade.setLayoutParams(lp);	
		 photoCaption.setVisibility(View.VISIBLE);
		 photoShade.setVisibility(View.VISIBLE);
		 photoImage.setVisibility(View.VISIBLE);
		 arrowImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Downloads one runner's silk image in the background, caches it in AppState.silkBitmaps under
	 * the runner's idcheval, and then asks the current adapter to redraw.
	 */
	public class CasaqueBitmapTask extends AsyncTask<JSONObject, String, Bitmap> {
		public CasaqueBitmapTask() {}

		@Override
		public void onPreExecute() {
			
		}

		@Override
		public Bitmap doInBackground(JSONObject... params) {
			try {
				// The bitmap is stored from the background thread, before onPostExecute runs. Any
				// failure is printed and null reaches onPostExecute.
				Bitmap bitmap = AppState.downloadBitmap(params[0].getString("e_casaque"));
				AppState.getInstance().silkBitmaps.put(params[0].getString("idcheval"), bitmap);
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onProgressUpdate(String... progress) {
			
		}

		@Override
		public void onPostExecute(Bitmap bitmap) {
			// Runs even when the download failed.
			adapter.notifyDataSetChanged();
		}
	}

	

	/**
	 * Handles clicks coming from CartoucheFragment. The first case opens one of three dialogs
	 * depending on appData.profile and the credit count: register or log in, confirm spending a
	 * credit, or buy a pack. The help case switches tabs.
	 */
	@Override
	public void onButtonClickedCartouche(View v) {
		  
		View contentView;

	    switch ( v.getId() ) {
	    	case 2131230870:

				if (appData.profile!=null) {
					// the count the account shows (compte.php, course.php, obtenir.php)
					int nbCredits = appData.scrollY;
		        	if (nbCredits>0) {
		        		// Logged in with credits left: confirm spending one
		        		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getParent());
			    		// Inflating against the content view with attachToRoot false resolves the
			    		// layout's root params without attaching the view, and setView then takes
			    		// it.
			    		final ViewGroup nullParent = (ViewGroup) findViewById(android.R.id.content);
			    		contentView = LayoutInflater.from(v.getContext()).inflate(2131427445, nullParent, false);
			    		alertDialogBuilder.setView(contentView); 
			    		final AlertDialog   alertDialog = alertDialogBuilder.create(); 
			    		
			    		final View cancelButton = contentView.findViewById(2131231549);
						cancelButton.setOnClickListener(new View.OnClickListener() {
							@Override
				    		public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						
						final View okButton = contentView.findViewById(2131231550);
						// Confirming closes the dialog and starts UseCreditTask. That task posts
						// the member's credentials with the race key and shows the returned
						// ticket.
						okButton.setOnClickListener(new View.OnClickListener() {
							@Override
				    		public void onClick(View v) {
								alertDialog.dismiss();
								UseCreditTask useCreditTask = new UseCreditTask();
								useCreditTask.execute();
							}
						});
			    		
			    		alertDialog.show();
		        	}
		        	else {
		        		// Logged in without credits: offer to buy a pack
		        		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getParent());
			    		final ViewGroup nullParent = (ViewGroup) findViewById(android.R.id.content);
			    		contentView = LayoutInflater.from(v.getContext()).inflate(2131427446, nullParent, false);
			    		alertDialogBuilder.setView(contentView); 
			    		final AlertDialog   alertDialog = alertDialogBuilder.create(); 
			    		
			    		final View cancelButton = contentView.findViewById(2131231553);
						cancelButton.setOnClickListener(new View.OnClickListener() {
							@Override
				    		public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						
						final View okButton = contentView.findViewById(2131231552);
						okButton.setOnClickListener(new View.OnClickListener() {
							@Override
				    		public void onClick(View v) {
								alertDialog.dismiss();
								Uri uri = Uri.parse("https://m.racing-app.example/membres/choix-pack.php");
				    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    			startActivity(intent);																	
							}
						});
			    		
			    		alertDialog.show();
		        	}
				}
				else {
					// Not logged in: offer to register or to log in
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getParent());
		    		final ViewGroup nullParent = (ViewGroup) findViewById(android.R.id.content);
		    		contentView = LayoutInflater.from(v.getContext()).inflate(2131427444, nullParent, false);
		    		alertDialogBuilder.setView(contentView); 
		    		final AlertDialog   alertDialog = alertDialogBuilder.create(); 
		    		
		    		final View cancelButton = contentView.findViewById(2131231546);
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
			    		public void onClick(View v) {
							alertDialog.dismiss();
						}
					});

					// Sets appData.backToRaceAfterLogin, switches to tab 3 and pushes TM_accueil
					// with the "connect" extra.
					final View connectButton = contentView.findViewById(2131231547);
					connectButton.setOnClickListener(new View.OnClickListener() {
						@Override
			    		public void onClick(View v) {
							alertDialog.dismiss();
							appData.backToRaceAfterLogin = true;
							Intent intent = new Intent(getApplicationContext(), TurfMachineActivity.class);
							intent.putExtra("connect", true);
							// When TurfMachineGroup holds exactly two views, the second view and
							// its tag are dropped, so the pushed screen follows the first. With
							// one view, or more than two, the stack is left as it is.
							if (TurfMachineGroup.views!=null && TurfMachineGroup.views.size()==2) {
								TurfMachineGroup.views.remove(1);
								TurfMachineGroup.viewTags.remove(1);				    			
							}
							tabHost.setCurrentTab(3);
							View view = TurfMachineGroup.instance.getLocalActivityManager().startActivity("TM_accueil",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
							TurfMachineGroup.instance.pushView(view, "TM_accueil");
						}
					});

					final View okButton = contentView.findViewById(2131231548);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
			    		public void onClick(View v) {
							alertDialog.dismiss();
							Uri uri = Uri.parse("https://m.racing-app.example/membres/inscription.php");
		    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    				startActivity(intent);
						}
					});
		    		
		    		alertDialog.show();
				}	    		
	    		
		    break;
	    	// Switches the bottom tab host to index 3, the same tab the connect button opens.
	    	case R.id.ctm_btn_aide:
	    		tabHost.setCurrentTab(3);
	    		break;
	    }   
	}	

	/**
	 * Dispatches clicks from the three tab buttons, the report action button and
	 * button_extra_info. params is filled only for the analytics events.
	 */
	@Override
	public void onClick(View v) {
		Bundle params = new Bundle();

		 switch (v.getId()) {
         // Reloads the report in place without touching tab selection.
         case R.id.button_add_action:
           RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
           rapportsLoadTask.execute();

           break;
         case R.id.demain:
        	 // partantsLabel records the last tab chosen. onResume reloads the predictions when it
        	 // reads "Pronos".
        	 appData.partantsLabel = "Partants";	 
        	 // A screen_view event is logged only while appData.analyticsEnabled is set; the tab is
        	 // switched either way.
        	 if (appData.analyticsEnabled){			 
	        	 params.putString(FirebaseAnalytics.Param.ITEM_ID, "Partants");
	        	 params.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
	        	 analytics.logEvent("screen_view", params);
        	 }	
			 
				// Switching to the runner list or the predictions only changes visibility and
				// selection. Their content is not fetched again here.
				showPartantsTab();
				button.setSelected(true);
				pronosButton.setSelected(false);
				hierButton.setSelected(false);
             break;
         case R.id.pronos:
        	 appData.partantsLabel = "Pronos";	 
        	 if (appData.analyticsEnabled){	 
	        	 params.putString(FirebaseAnalytics.Param.ITEM_ID, "Pronos");
	        	 params.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
	        	 analytics.logEvent("screen_view", params);
             }	
				showPronosTab();
				button.setSelected(false);
				pronosButton.setSelected(true);
				hierButton.setSelected(false);
             break;
 		case R.id.hier:
           // The report tab reloads through showRapportsTab. Its label "Rapports" and its
           // analytics event are set later, in showRapports, once the layout is attached.
           showRapportsTab();
    		button.setSelected(false);
			pronosButton.setSelected(false);
			hierButton.setSelected(true);
    	 break;
 			
 		case R.id.button_extra_info:
 			// Leaves this screen through FirstGroup's back navigation.
 			FirstGroup.instance.goBack();
 			break;
        }	
	}

	/**
	 * Reads the race key and the tab request from the intent, wires the tab buttons and swipe
	 * surfaces, picks the starting tab and feed day, and starts LoadCourseTask. It needs the
	 * extras "idcourse", "titre_date" and "titre_heure", and an activity nested two levels deep,
	 * because the tab host is read from getParent().getParent().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.course_partants);
		// Cleared so that, on this screen, courseDetails only ever comes from PronosLoadTask.
		this.courseDetails = null;
		// Static, so the adapter built in loadPartants uses this activity as its context.
		appContext = this;
		// Key of the race in raceDays and todayRaces.
		courseId2 = getIntent().getExtras().getString("idcourse");
		openPronosTab = getIntent().getExtras().getBoolean("demande_onglet_pronos");
		// Not cancelable, so the user cannot close it while a task runs. The tasks dismiss it in
		// their onPostExecute.
		progressDialog = new ProgressDialog(this.getParent());
		progressDialog.setMessage("Veuillez patienter...");
		progressDialog.setCancelable(false);
		density = getResources().getDisplayMetrics().density;
		((Button) this.findViewById(R.id.button_extra_info)).setOnClickListener(this);
		this.actionButton = (Button) this.findViewById(R.id.button_add_action);
		this.actionButton.setOnClickListener(this);
		final Display display = this.getWindowManager().getDefaultDisplay();
		this.button = (Button) this.findViewById(R.id.demain);
		this.button.setOnClickListener(this);
		this.pronosButton = (Button) this.findViewById(R.id.pronos);
		this.pronosButton.setOnClickListener(this);
		this.hierButton = (Button) this.findViewById(R.id.hier);
		this.hierButton.setOnClickListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Each tab button gets a third of the screen width in pixels. 1080 px gives 360 px each,
		// and integer division drops any remainder, so 1081 px also gives 360.
		final int screenWidth = metrics.widthPixels / 3;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.button.getLayoutParams();
		param.width = screenWidth;
		this.button.setLayoutParams(param);
		param = (RelativeLayout.LayoutParams) this.pronosButton.getLayoutParams();
		param.width = screenWidth;
		this.pronosButton.setLayoutParams(param);
		param = (RelativeLayout.LayoutParams) this.hierButton.getLayoutParams();
		param.width = screenWidth;
		this.hierButton.setLayoutParams(param);
		this.demainFrame = (FrameLayout) findViewById(R.id.demain_frame);
		this.pronosFrame = (FrameLayout) findViewById(R.id.pronos_frame);
		this.fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		// All three frames start INVISIBLE and all buttons unselected. The day branches below
		// reveal one frame and select its button.
		demainFrame.setVisibility(View.INVISIBLE);
		pronosFrame.setVisibility(View.INVISIBLE);
		fragmentContainer.setVisibility(View.INVISIBLE);
		button.setSelected(false);
		pronosButton.setSelected(false);
		hierButton.setSelected(false);
		partantsList = (ListView) this.findViewById(R.id.course_partants_listview);
		density = getResources().getDisplayMetrics().density;
		infoScroll = (ScrollView) this.findViewById(R.id.course_infos_scrollview);
		infoScroll.setFadingEdgeLength(0);
		infoScroll.setVerticalFadingEdgeEnabled(false);
		rapportsScroll = (ScrollView) this.findViewById(R.id.course_rapports_scrollview);
		rapportsScroll.setFadingEdgeLength(0);
		rapportsScroll.setVerticalFadingEdgeEnabled(false);
		appData = AppState.getInstance();
		if (appData.analyticsEnabled) {
			analytics = FirebaseAnalytics.getInstance(this);
		}
		dateText = (TextView) this.findViewById(R.id.date_course);
		timeText = (TextView) this.findViewById(R.id.heure_course);
		dateText.setText(this.getIntent().getExtras().getString("titre_date"));
		timeText.setText(this.getIntent().getExtras().getString("titre_heure"));
		// courseJson stays null when todayRaces has no entry for this race; the today branch
		// below reads it, so it relies on that entry existing.
		if (appData.todayRaces.has(courseId2)) {
			try {
				courseJson = appData.todayRaces.getJSONObject(courseId2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else courseJson = null;
		// The tab host lives two activities up, so this cast requires the grandparent to be an
		// AndroidBottomTabActivity.
		CoursePartantsActivity.tabHost = ((AndroidBottomTabActivity) this.getParent().getParent()).getTabHost();
		// Stays empty if raceDays lacks the race, which falls through to the today branch.
		String courseDate = "";
		try {
			courseDate = String.valueOf(appData.raceDays.getJSONObject(courseId2).get("jour"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A race of the previous day opens on the report tab and loads the previous day's feeds.
		if (courseDate.equals("hier")) {
			AppState.getInstance().selectedDate = "hier";
			fragmentContainer.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			hierButton.setSelected(true);
			courseDay = "hier";
			pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-hier.php";
			partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-hier.php";
			new LoadCourseTask().execute(new String[]{"hier"});
		}
		else if (courseDate.equals("demain")) {
			AppState.getInstance().selectedDate = "demain";
			demainFrame.setVisibility(View.VISIBLE);
			button.setSelected(true);
			courseDay = "demain";
			pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-lendemain.php";
			partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-lendemain.php";
			new LoadCourseTask().execute(new String[]{"demain"});
		}
		else {
			// Today's races, and races whose raceDays entry could not be read, open on the report
			// after an arrival ("arrivee" is "oui"). Otherwise they open on the predictions when
			// openPronosTab was requested, and on the runner list in every other case.
			AppState.getInstance().selectedDate = "aujourdhui";
			try {
				if (courseJson.getString("arrivee").equals("oui")) {
					fragmentContainer.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					hierButton.setSelected(true);
				}
				else if (openPronosTab) {
					pronosFrame.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.INVISIBLE);
					pronosButton.setSelected(true);
				}
				else {
					demainFrame.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.INVISIBLE);
					button.setSelected(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The feed day now comes from courseJson's own "jour", not from raceDays. A
				// todayRaces entry marked "hier" loads the previous day's feeds, and any value
				// other than "aujourdhui" and "hier" loads the next day's.
				if (courseJson.getString("jour").equals("aujourdhui")) {
					courseDay = "aujourdhui";
					pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos.php";
					partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants.php";
					new LoadCourseTask().execute(new String[]{"aujourdhui"});
				}
				else if (courseJson.getString("jour").equals("hier")) {
					courseDay = "hier";
					pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-hier.php";
					partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-hier.php";
					new LoadCourseTask().execute(new String[]{"hier"});
				}
				else {
					courseDay = "demain";
					pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-lendemain.php";
					partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-lendemain.php";
					new LoadCourseTask().execute(new String[]{"demain"});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// loadPartants puts courseJson at the first and the last adapter position around the
		// runners, so only the positions in between open a horse sheet. With 8 runners the list
		// has 10 items, and positions 1 to 8 respond.
		partantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView arg0, final View v2, final int i, final long l) {
				if (i != 0 && i != partantsList.getCount() - 1) {
					final JSONObject partantInfos = (JSONObject) partantsList.getItemAtPosition(i);
					final Intent newIntent = new Intent(getApplicationContext(), FicheCheval.class);
					try {
						newIntent.putExtra("idcheval", partantInfos.getString("idcheval"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The horse sheet replaces the current view inside FirstGroup under the id
					// "fichecheval".
					FirstGroup.instance.replaceView(FirstGroup.instance.getLocalActivityManager().startActivity("fichecheval", newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), "fichecheval");
				}
			}
		});
		// Swipes on the runner list and on the predictions pass an empty tab name, so they reload
		// runners and predictions only. Swipes on the report pass "rapports", so the report
		// reloads too.
		partantsList.setOnTouchListener(new SwipeListener() {
			@Override
			public void onSwipeLeft() {
				showNextRace("");
			}

			@Override
			public void onSwipeRight() {
				showPreviousRace("");
			}
		});
		infoScroll.setOnTouchListener(new SwipeListener() {
			@Override
			public void onSwipeLeft() {
				showNextRace("");
			}

			@Override
			public void onSwipeRight() {
				showPreviousRace("");
			}
		});
		rapportsScroll.setOnTouchListener(new SwipeListener() {
			@Override
			public void onSwipeLeft() {
				showNextRace("rapports");
			}

			@Override
			public void onSwipeRight() {
				showPreviousRace("rapports");
			}
		});
		// Intents from push notifications can ask to open a horse sheet or the report.
		Intent i = getIntent();
		if (i.hasExtra("push_event")) {
			final String pushEvent = i.getExtras().getString("push_event", null);
			final String pushParam = i.hasExtra("push_param") ? i.getExtras().getString("push_param", null) : null;
			if (pushEvent != null) {
				if (pushEvent.equals("alertes_chevaux")) {
					// push_param has the form "raceId-horseId": "812-4451" splits into race "812"
					// and horse "4451".
					final String raceId = pushParam.split("-")[0];
					final String horseId = pushParam.split("-")[1];
					try {
						// The horse is searched among the runners of that race in appData.runners.
						// A race absent from the map throws, and the exception is only printed.
						final JSONArray runners = appData.runners.getJSONArray(raceId);
						final int nbRunners = runners.length();
						for (int j = 0; j < nbRunners; j++) {
							// The sheet is opened only if the horse is among the runners of that
							// race in appData.runners.
							if (runners.getJSONObject(j).getString("idcheval").equals(horseId)) {
								final OpenFicheChevalTask task = new OpenFicheChevalTask(horseId);
								// The task does no background work. It shows its own dialog and
								// then opens the sheet on the UI thread.
								task.execute(new Integer[0]);
								break;
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else if (pushEvent.equals("arrivees_officielles") || pushEvent.equals("arrivee_officielle_quinte")) {
					// performClick runs onClick with the hier id, so the report loads as if the
					// user had tapped the tab.
					hierButton.performClick();
				}
			}
		}
	}
	
	/**
	 * Raw AsyncTask used only to order UI steps. onPreExecute shows a dialog of its own,
	 * doInBackground returns 0, and onPostExecute opens the horse sheet for chevalId and then
	 * dismisses that dialog. The typed methods are reached through the Object bridges at the end
	 * of the class.
	 */
	public class OpenFicheChevalTask extends AsyncTask {
		
		public String chevalId;
		public ProgressDialog progressDialog;
		
		public OpenFicheChevalTask(final String horseId) {
			super();
			this.chevalId = horseId;
		}
		
		@Override
		public void onPreExecute() {
			this.progressDialog = new ProgressDialog(getParent());
			this.progressDialog.setMessage("Veuillez patienter...");
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
			super.onPreExecute();
		}
		
		/**
		 * Does nothing. The Integer result only feeds openFicheCheval.
		 */
		public Integer runInBackground(final Integer... arg0) {
			return 0;
		}
		
		public void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
		}
		
		/**
		 * Runs on the UI thread as onPostExecute. It replaces the current view with the horse
		 * sheet, then closes this task's own dialog.
		 */
		public void openFicheCheval(final Integer result) {
			final Intent newIntent = new Intent(getApplicationContext(), FicheCheval.class);
			newIntent.putExtra("idcheval", chevalId);
			FirstGroup.instance.replaceView(FirstGroup.instance.getLocalActivityManager().startActivity("fichecheval", newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), "fichecheval");
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
		
		/**
		 * execute is called with an Integer[], which AsyncTask hands back unchanged as the varargs
		 * array, so the cast to Integer[] holds.
		 */
		@Override
		public Object doInBackground(final Object... parameters) {
			return runInBackground((Integer[]) parameters);
		}
		
		@Override
		public void onProgressUpdate(final Object[] values) {
			onProgressUpdate((Integer[]) values);
		}
		
		@Override
		public void onPostExecute(final Object result) {
			openFicheCheval((Integer) result);
		}
	}
	
	/**
	 * Reloads the predictions, with the dialog, when the last tab label is "Pronos". The check
	 * compares references; every assignment of that label in this class uses the literal "Pronos",
	 * and equal string literals are the same interned object.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (appData.partantsLabel == "Pronos") {
			new PronosLoadTask(true).execute(new Void[0]);
		}
	}

	/**
	 * Raw AsyncTask taking the day string ("aujourdhui", "hier" or "demain"). loadCourse prepares
	 * the shared race state off the UI thread and returns the race's row, then showCourse starts
	 * the per-tab tasks. The dialog shown in onPreExecute is left for those tasks to dismiss.
	 */
	public class LoadCourseTask extends AsyncTask {
		
		@Override
		public void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		
		/**
		 * Fetches the day's meetings and races when needed, waits until that day's runner and
		 * prediction data are flagged, points appData.meetings and appData.races at that day, and
		 * builds courseIds. Returns the race's "row", or 0 when it cannot be read.
		 */
		public Integer loadCourse(final String... arg0) {
			String raceDate = "";
			try {
				raceDate = String.valueOf(appData.raceDays.getJSONObject(getCourseKey()).get("jour"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// courseJson is first taken from todayRaces. The day branches below replace it with
			// the entry from the day's freshly fetched races.
			if (appData.todayRaces.has(getCourseKey())) {
				try {
					courseJson = appData.todayRaces.getJSONObject(getCourseKey());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else courseJson = null;
			// The day read from raceDays decides which feeds to fetch here. "aujourdhui" fetches
			// nothing in this method.
			if (raceDate.equals("demain")) {
				// Meetings and races are fetched in parallel, and the latch waits for both. Each
				// thread counts down after its try block, so a JSONException still releases the
				// wait.
				final CountDownLatch latch = new CountDownLatch(2);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appData.tomorrowMeetings = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/reunions-lendemain.php").getJSONArray("reunions");
							appData.tomorrowMeetingsLoaded = true;
							// Each fetch also points appData.meetings or appData.races at the
							// fetched day. The day branches below reassign both anyway.
							appData.meetings = appData.tomorrowMeetings;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						latch.countDown();
					}
				}).start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appData.tomorrowRaces = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/courses-lendemain.php");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						appData.tomorrowRacesLoaded = true;
						appData.races = appData.tomorrowRaces;
						latch.countDown();
					}
				}).start();
				try {
					latch.await();
					// In this class only this branch sets tomorrowRunnersLoaded; the "hier" branch
					// sets yesterdayMeetingsAndRacesLoaded instead.
					appData.tomorrowRunnersLoaded = true;
					courseJson = appData.tomorrowRaces.getJSONObject(getCourseKey());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (raceDate.equals("hier")) {
				final CountDownLatch latch = new CountDownLatch(2);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appData.yesterdayMeetings = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/reunions-hier.php").getJSONArray("reunions");
							appData.yesterdayMeetingsLoaded = true;
							appData.meetings = appData.yesterdayMeetings;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						latch.countDown();
					}
				}).start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appData.yesterdayRaces = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/courses-hier.php");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						appData.yesterdayRacesLoaded = true;
						appData.races = appData.yesterdayRaces;
						latch.countDown();
					}
				}).start();
				try {
					latch.await();
					appData.yesterdayMeetingsAndRacesLoaded = true;
					courseJson = appData.yesterdayRaces.getJSONObject(getCourseKey());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Busy-wait until both feeds of the selected day are flagged as loaded
			if (arg0[0].equals("aujourdhui")) {
				appData.selectedDate = "aujourdhui";
				while(true) {
					if (appData.todayRunnersLoaded && appData.todayPronosLoaded) {
						break;
					}
				}
				// From here on meetings and races point at the meetings and races of
				// the selected day.
				appData.meetings = appData.todayMeetings;
				appData.races = appData.todayRaces;
			}
			else if (arg0[0].equals("hier")) {
				appData.selectedDate = "hier";
				while(true) {
					if (appData.yesterdayRunnersLoaded && appData.yesterdayPronosLoaded) {
						break;
					}
				}
				appData.meetings = appData.yesterdayMeetings;
				appData.races = appData.yesterdayRaces;
			}
			else {
				appData.selectedDate = "demain";
				while(true) {
					if (appData.tomorrowRunnersLoaded && appData.tomorrowPronosLoaded) {
						break;
					}
				}
				appData.meetings = appData.tomorrowMeetings;
				appData.races = appData.tomorrowRaces;
			}
			try {
				// idreunion is read from the day's races just assigned, so it names the meeting of
				// the current race.
				setReunionId(CoursePartantsActivity.this, appData.races.getJSONObject(getCourseKey()).getInt("idreunion"));
				courseIds = new ArrayList();
				for (int data = 0 ; data < appData.meetings.length() ; data++) {
					final JSONObject JSONReunion = appData.meetings.getJSONObject(data);
					final JSONArray raceIds = JSONReunion.getJSONArray("lesCourses");
					// Meetings are scanned in order, and the first whose lesCourses text contains
					// the key supplies all of courseIds. Later meetings are not read.
					if (!raceIds.toString().contains(getCourseKey()))
					continue;
					lastCourseIndex = raceIds.length() - 1;
					for (int ii = 0 ; ii < raceIds.length() ; ii++) {
						courseIds.add(raceIds.getString(ii));
					}
					break;
				}
				courseCount = courseIds.size();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Defaults to row 0 when the race or its "row" is missing.
			Integer currentRow = 0;
			try {
				currentRow = appData.races.getJSONObject(getCourseKey()).getInt("row");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return currentRow;
		}
		public void updateProgress(final Integer... values) {
			super.onProgressUpdate(values);
		}
		/**
		 * Runs on the UI thread. It fills the headers, then starts the report task first when the
		 * race has an arrival, followed by the runner and prediction tasks. With the default
		 * serial executor of execute, their background parts run one after another in that order.
		 */
		public void showCourse(final Integer result) {
			showDateTime("loadDatas");
			try {
				if (courseJson.getString("arrivee").equals("oui")) {
					new RapportsLoadTask(true).execute(new Void[0]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new PartantsLoadTask(true).execute(new Void[0]);
			new PronosLoadTask(true).execute(new Void[0]);
			super.onPostExecute(result);
		}
		
		@Override
		public Object doInBackground(final Object... parameters) {
			return loadCourse((String[]) parameters);
		}
		
		@Override
		public void onProgressUpdate(final Object[] values) {
			updateProgress((Integer[]) values);
		}
		
		@Override
		public void onPostExecute(final Object result) {
			showCourse((Integer) result);
		}
	}

	/**
	 * In doInBackground it fetches the report JSON for the current race into
	 * appData.resultDetails, builds the whole report tree and downloads its images. onPostExecute
	 * loads the banner, resets the panel tabs and puts the tree into rapportsScroll.
	 */
	public class RapportsLoadTask extends AsyncTask<Void, Void, RelativeLayout>
	{
		public AdView adView;
		public boolean showDialog;

		public RapportsLoadTask(boolean showDialog) {
			super();
			this.showDialog = showDialog;
		}
		
		/**
		 * Static accessor that lets the ad listener reach this task's banner.
		 */
		public static AdView getAdView(RapportsLoadTask task) {
			return task.adView;
		}

		@Override
		public void onPreExecute() {
			// The dialog is shown only when showDialog, matching the showDialog guard on dismiss
			// in showRapports.
			if(showDialog) {
				// A dialog already on screen is hidden and shown again, not stacked.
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
			// No report when the fetch failed: the previous race's report is not left in place.
			if (result == null) {
				rapportsScroll.removeAllViews();
				if (showDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return;
			}
			Bundle bundle;
			bundle = new Bundle();
			showDateTime("rapports");
			// The listener is set before loadAd, so the 50dp resize in onAdLoaded applies to the
			// first load.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdLoaded() {
					// the banner gets a fixed height of 50dp once loaded
					ViewGroup.LayoutParams params = getAdView(RapportsLoadTask.this).getLayoutParams();
					params.height= (int) (getOuterActivity().density*50);
					getAdView(RapportsLoadTask.this).setLayoutParams(params);
				}

				@Override
				public void onAdOpened() {
				}
			});
			// An ad request is made only when appData.adsEnabled is true. Otherwise the listener is
			// set but nothing loads.
			if(appData.adsEnabled) {
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				adView.setAdSize(AdSize.BANNER);
				adView.loadAd(adRequestBuilder.build());
			}
			// Resets tab selection to the first panel, matching buildLayout, which leaves
			// pmuSection visible. The buttons come from the latest build that had "lignes" rows.
			if(buttonTab1!=null) {
				buttonTab1.setSelected(true);
				buttonTab2.setSelected(false);
				buttonTab3.setSelected(false);
			}
			rapportsScroll.removeAllViews();
			rapportsScroll.addView(result);
			if(showDialog) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// The label is set only after the tree is attached, so the report counts as the chosen
			// tab only once it is shown.
			appData.partantsLabel = "Rapports";
            if (appData.analyticsEnabled) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Rapports");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
                getAnalytics(CoursePartantsActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
			super.onPostExecute(result);
		}

		/**
		 * Gives the ad listener access to the activity's density.
		 */
		final CoursePartantsActivity getOuterActivity() {
			return CoursePartantsActivity.this;
		}


		/**
		 * Runs in the background. It fetches the report, then creates the ad slot, a header with
		 * race name, course and navigation arrows, the winner card, the ranking list, the three
		 * bet panels and, when the report has a photo, a full-size photo overlay. Returns
		 * contentLayout, or null when the fetch gave nothing.
		 */
		public RelativeLayout buildLayout(Void ... voids) {

			List<NameValuePair> paramsResults = new ArrayList<NameValuePair>();
			paramsResults.add(new NameValuePair("idcourse", CoursePartantsActivity.getCourseKey()+""));

			try {
				appData.resultDetails = TurfoAuth.fetchObjectWithParams("https://www.racing-app.example/applimobile/flux-secure/rapports.php", paramsResults);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A failed fetch leaves resultDetails null: no report is built (see showRapports).
			if (appData.resultDetails == null) return null;


			final float scale = getApplicationContext().getResources().getDisplayMetrics().density;

			// courseIds must already hold the meeting's races; loadCourse fills it before
			// showCourse starts this task.
			lastCourseId = (String) courseIds.get(courseIds.size()-1);


			// The field is replaced, so from now on the panel and photo methods invalidate this
			// tree, until another build replaces it.
			contentLayout = new RelativeLayout(getApplicationContext());
			LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setPadding(0,(int) (5 * scale), 0, (int) (5 * scale));


			LinearLayout Google_Ad;


			// The ad container gets a fixed id so the navigation bar can be placed BELOW it.
			Google_Ad = new LinearLayout(getApplicationContext());
			Google_Ad.setOrientation(LinearLayout.VERTICAL);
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

			LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (5 * scale));
			params3.addRule(RelativeLayout.BELOW,labelHippodrome.getId());
			labelEmptyhour.setLayoutParams(params3);
			labelEmptyhour.setTypeface(CoursesActivity.regularTypeface);




			// Arrows appear only where a move is possible: the left one from row 1 on, the right
			// one unless this is the meeting's last race. This matches the bounds in
			// showPreviousRace and showNextRace.
			try {
				if (courseJson.getInt("row") > 0) {
					backNavBar.addView(navPrevious);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (!CoursePartantsActivity.getCourseKey().equals(lastCourseId)) {
				backNavBar.addView(navBottom);
			}

			// Listeners are attached even to arrows that were not added to the bar; those never
			// fire.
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

			// With these empty defaults, a missing title gives a blank line and a missing
			// "vignette2" gives no photo.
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

			// An empty "classement" means no arrival yet. The winner line then shows a waiting
			// message in gray, the ribbon uses silk_corner_0, and no ranking is listed.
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


			// The card splits in two. pictureHolder, 169x187dp on the right, holds the ribbon, the
			// race title and the ranking; pictureImage fills the space to its left with the
			// picture and the winner text.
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
				// Sets a permit-all StrictMode policy on the running thread before the image
				// downloads below.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

				// With a race photo, the picture is a 150x80dp thumbnail carrying the
				// photo_picto_1 icon, and a tap opens the overlay. Without one, the winner's silk
				// is shown at 40x40dp and the hippodrome text is hidden.
				if (!imageBackground.equals("")) {
					picture.setImageBitmap(AppState.downloadBitmap(imageBackground));
					LayoutParams params6 = new LayoutParams((int) (150 * scale), (int) (80 * scale));
					params6.setMargins((int) (5 * scale), (int) (3 * scale), (int) (5 * scale), 0);
					picture.setLayoutParams(params6);
					picture.setScaleType(ScaleType.FIT_START);
					RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams((int) (20 * scale), (int) (18 * scale));
					params7.addRule(RelativeLayout.ALIGN_LEFT,picture.getId());
					params7.addRule(RelativeLayout.ALIGN_TOP,picture.getId());
					params7.setMargins((int) (5 * scale), (int) (5 * scale), 0, 0);
					iconImage.setLayoutParams(params7);
					iconImage.setImageResource(R.drawable.photo_picto_1);

					picture.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPhoto();
						}
					});
					displayPhoto = true;
				} else {
					try {
						// The silk is used only when the winner's "casaque" is non-empty.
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
				// Without a ranking, a transparent silk keeps the 150x80dp slot so the text below
				// stays in place.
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
			// Hidden with INVISIBLE, not GONE, so the lines placed BELOW it keep their offset.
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
			winnerJockey.setTypeface(CoursesActivity.italicTypeface);
			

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
				// Each ranked horse takes two lines in pictureHolder, placed by top margin: the
				// name at decalTop and the jockey 11dp lower, then 18dp more before the next
				// horse. Entries therefore start at 42, 71 and 100dp.
				for (int i=0;i<classement.length();i++) {
					TextView listNumCheval = new TextView(getApplicationContext());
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




			// Row counts of the three bet arrays. A zero count leaves its panel empty.
			int zeturfReturns = 0;
			int pmuReturns = 0;
			int pmuwebReturns = 0;

			// a missing array stops the reading of the following ones
			try {
				// Without "lignesZeturf", for instance, the throw happens first, so pmuReturns and
				// pmuwebReturns also stay 0 and no bet panel or tab is built.
				zeturfReturns = appData.resultDetails.getJSONArray("lignesZeturf").length();
				pmuReturns = appData.resultDetails.getJSONArray("lignes").length();
				pmuwebReturns = appData.resultDetails.getJSONArray("lignesPMUweb").length();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			final RelativeLayout topPanelPMU;



			// The tab bar exists only when the "lignes" array has rows. The other two panels need
			// it too, since they anchor BELOW it.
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
				params_divider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params_divider.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
				dividerBottom.setBackgroundColor(getResources().getColor(R.color.main_color));
				dividerBottom.setId(R.id.dividerBottom);


				RelativeLayout buttonsTabs;


				buttonsTabs = new RelativeLayout(getApplicationContext());
				LayoutParams params_buttons_tabs = new LayoutParams((int) (234 * scale), (int) (48 * scale));
				params_buttons_tabs.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params_buttons_tabs.setMargins(0, (int) (10 * scale), 0, 0);
				buttonsTabs.setLayoutParams(params_buttons_tabs);


				// Assigning the fields lets showRapports and the show*Panel methods reach the
				// buttons of this build.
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
						showPmuPanel();
					}
				});

				buttonTab2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showPmuWebPanel();
					}
				});

				buttonTab3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						showZeturfPanel();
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
				topPanelPMU = null;
			}


			// Created even without rows, because pmuSection's visibility is set at the end in
			// every case.
			pmuSection = new RelativeLayout(getApplicationContext());


			if (pmuReturns > 0) {
				RelativeLayout.LayoutParams paramsHierCourses = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsHierCourses.addRule(RelativeLayout.BELOW,topPanelPMU.getId());
				paramsHierCourses.setMargins((int) (5 * scale), (int) (0 * scale), (int) (5 * scale), (int) (5 * scale));
				pmuSection.setLayoutParams(paramsHierCourses);


				LinearLayout pony;

				pony = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams params_6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params_6.setMargins((int) (5 * scale), (int) (5 * scale), 0, (int) (5 * scale));
				pony.setLayoutParams(params_6);
				pony.setOrientation(LinearLayout.VERTICAL);

				pmuSection.addView(pony);

				contentLayout.addView(pmuSection);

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

				// Each row is either a header ("structure" is "entete") or a bet line. A header
				// draws the bet picto and four column titles. A bet line draws its combination,
				// its bet type and its two values from "titrePremierPour" and "titreDeuxiemePour".
				// A failed read keeps the previous row's values.
				for (int i=0;i<pmuReturnsLength;i++) {

					try {	
						headerStructure = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("structure");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}


					// headerStructure keeps the previous row's value when "structure" cannot be
					// read.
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
						

						// A 10dp gap separates header groups, except before the first header.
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
						// The picto is looked up by drawable name from "pictoAndroid".
						// getIdentifier returns 0 when no drawable has that name.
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
						RelativeLayout.LayoutParams id68params = new RelativeLayout.LayoutParams((int) (78 * scale), LayoutParams.MATCH_PARENT);
						// Columns are laid out right to left inside this row: two 78dp columns,
						// then a 54dp one, with the first title filling what is left. The ids
						// repeat on every row, but each row is its own RelativeLayout, so the
						// rules resolve within the row.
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


						pony.addView(id3);

					}
					else {

						try {
							combinaison = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("combinaison");
							
							typePariAffiche = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("type");
							
							headerText5PMU = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titrePremierPour");
							headerText6PMU = appData.resultDetails.getJSONArray("lignes").getJSONObject(i).getString("titreDeuxiemePour");
						} catch (JSONException e) {
							e.printStackTrace();
						}


						// A "numeroplus" line shows a fixed label and one 210dp value column on
						// the plus background, and does not advance the row parity.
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
							
							
							// mine alternates between 0 and 1 on each plain bet line and is not
							// reset by headers, so three lines get bg_results_courses_1, _2, _1.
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
			// there are PMU web and PMU lines.
			pmuwebSection = new RelativeLayout(getApplicationContext());


			// Anchored BELOW topPanelPMU in the same spot as pmuSection and zeturfSection. The
			// three sections overlap and visibility decides which one shows. Like Zeturf, nothing
			// is added without PMU lines, as there is then no topPanelPMU nor tab to show it.
			if (pmuwebReturns > 0 && pmuReturns > 0) {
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


				// Same row scheme as the "lignes" loop, with "e-N° Plus Gagnant" as the special
				// line and a bet-type column that can shrink to fit.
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
							// Worked example at density 2: the column is 108 px. A type measuring
							// 130 px at 12dp is measured again at 10dp. If it is still over 108
							// px, it wraps on two lines with 6 px less line spacing and a height
							// that follows the text.
							if (id66.getMeasuredWidth() > (int) (54 * scale)) {
								id66.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
								id66.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								if (id66.getMeasuredWidth() > (int) (54 * scale)) {
									id66.setMaxLines(2);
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

			// Created in every case for the final visibility call. Without "lignes" rows nothing
			// is attached. With rows but no "lignesZeturf" rows, a message takes its place;
			// otherwise the rows are built.
			zeturfSection = new RelativeLayout(getApplicationContext());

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


				// Same scheme again, plus column collapsing: empty second titles shrink columns to
				// 0 width and widen the remaining value column to 155dp.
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
							// When both second titles are empty, the rightmost column and the 54dp
							// column get 0 width and the titrePremierPour column widens to 155dp
							// on a single background. When only titreDeuxiemePour is empty, only
							// the rightmost column collapses, with the same widening on a double
							// background.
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
							
							
							// mine_3 is read here and again by the collapse step below, then
							// advanced at the end of the line, so both backgrounds of one line use
							// the same parity.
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
								// headerText6 still holds titre2 from the last header row, while
								// headerText6PMU now holds this line's own titreDeuxiemePour, so
								// the test mixes the header and the line.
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

							mine_3 = mine_3+1;
							mine_3 = mine_3 % 2;
						}
					}
				}
			}


			// The report opens on the first panel, matching buttonTab1 being selected in
			// showRapports.
			pmuSection.setVisibility(View.VISIBLE);
			zeturfSection.setVisibility(View.GONE);
			pmuwebSection.setVisibility(View.GONE);

			

		// full-size photo overlay, hidden until the thumbnail is tapped
		if (displayPhoto) {

			// The shade is a black view with alpha 180 out of 255, laid over the whole report.
			photoShade = new View(getApplicationContext());
			LayoutParams params10 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			photoShade.setLayoutParams(params10);
			photoShade.setBackgroundColor(Color.BLACK);
			photoShade.getBackground().setAlpha(180);

			contentLayout.addView(photoShade);


			photoImage = new ImageView(getApplicationContext());

			// The photo is downloaded again for the overlay, from the same address as the
			// thumbnail.
			Bitmap image = AppState.downloadBitmap(imageBackground);
			photoImage.setImageBitmap(image);

			photoImage.setId(R.id.picture);

			photoImage.setBackgroundColor(Color.BLACK);

			contentLayout.addView(photoImage);

			arrowImage = new ImageView(getApplicationContext());

			LayoutParams paramsArrowImage = new LayoutParams((int) (38 * scale), (int) (35 * scale));
			paramsArrowImage.addRule(RelativeLayout.ALIGN_LEFT,photoImage.getId());
			paramsArrowImage.addRule(RelativeLayout.ALIGN_TOP,photoImage.getId());
			paramsArrowImage.setMargins((int) (10 * scale), (int) (10 * scale), 0, 0);
			arrowImage.setLayoutParams(paramsArrowImage);

			arrowImage.setImageResource(R.drawable.photo_picto_2);

			contentLayout.addView(arrowImage);

			float widthImageResult = 0;
			float heightImageResult;

			try {
				// The photo size in pixels comes from the report. If "width" fails both values
				// stay 0; if only "height" fails, the width is kept and the height is 0.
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
				// Worked example: a 1600x1000 photo on a 1080 px wide screen becomes 1080x675. A
				// photo narrower than the screen keeps its size.
				heightImageResult = heightImageResult * (width / widthImageResult);
				widthImageResult = width;
			}

			int widthImage = (int) widthImageResult;

			LayoutParams params16 = new LayoutParams(widthImage, (int) heightImageResult);
			params16.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params16.setMargins(0,(int) (100 * scale), 0,0);

			photoImage.setLayoutParams(params16);

			photoImage.setPadding((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), 0);




			photoCaption = new TextView(getApplicationContext());

			photoCaption.setBackgroundColor(Color.BLACK);
			photoCaption.setTextColor(Color.WHITE);
			photoCaption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			photoCaption.setGravity(Gravity.CENTER_HORIZONTAL);

			try {
				photoCaption.setText(appData.resultDetails.getString("subtitlePhotoLong"));
			} catch (JSONException e) {
				e.printStackTrace();
			}


			RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(widthImage, LayoutParams.WRAP_CONTENT);
			params17.addRule(RelativeLayout.BELOW,photoImage.getId());
			params17.addRule(RelativeLayout.ALIGN_LEFT,photoImage.getId());
			photoCaption.setLayoutParams(params17);
			photoCaption.setPadding(0, 0, 0, (int) (5 * scale));
			contentLayout.addView(photoCaption);
			photoCaption.setVisibility(View.INVISIBLE);


			photoCaption.setTypeface(CoursesActivity.regularTypeface);

			// Tapping the full-size photo closes the overlay through hidePhoto.
			photoImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePhoto();
				}
			});


			// The whole overlay starts hidden. Tapping the thumbnail calls showPhoto and
			// tapping the photo calls hidePhoto.
			photoShade.setVisibility(View.INVISIBLE);
			photoImage.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.INVISIBLE);
		}

			// contentLayout is the root handed to showRapports.
			return contentLayout;
		}
	}

	/**
	 * Rebuilds the runner list. loadPartants fills a new adapter in the background from the day's
	 * runner map, and showPartants attaches it to partantsList. The constructor flag decides
	 * whether this task shows the shared dialog and may dismiss it.
	 */
	public class PartantsLoadTask extends AsyncTask<Void, Void, Void> {

		public boolean showDialog;

		public PartantsLoadTask(boolean showDialog) {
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
				// A fresh adapter on each run keeps the previous race's rows out of the new list.
				adapter = new CourseListAdapter(appContext);
				// partants are read from the course info, else the results, else the conditions
				if (appData.runners.has(getCourseKey())) {
					for (int i = 0; i < appData.runners.getJSONArray(getCourseKey()).length(); i++) {
						JSONObject partantJson = appData.runners.getJSONArray(getCourseKey()).getJSONObject(i);
						listPartants.add(partantJson);
					}
				} else {
					if (appData.yesterdayRunners.has(getCourseKey())) {
						for (int i = 0; i < appData.yesterdayRunners.getJSONArray(getCourseKey()).length(); i++) {
							JSONObject partantJson = appData.yesterdayRunners.getJSONArray(getCourseKey()).getJSONObject(i);
							listPartants.add(partantJson);
						}
					} else {
						for (int i = 0; i < appData.tomorrowRunners.getJSONArray(getCourseKey()).length(); i++) {
							JSONObject partantJson = appData.tomorrowRunners.getJSONArray(getCourseKey()).getJSONObject(i);
							listPartants.add(partantJson);
						}
					}
				}
				// courseJson is added as the first and the last item around the runners. The item
				// click listener in onCreate skips these two positions.
				adapter.addItem(courseJson);
				for (JSONObject partantJSON : listPartants) {
					adapter.addItem(partantJSON);
					// Runners whose "cote" is "NP" get no silk download.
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
			showDateTime("affichePartants");
			try {
				partantsList.setAdapter(adapter);
				partantsList.setFadingEdgeLength(0);
				partantsList.setDividerHeight(0);
				partantsList.setCacheColorHint(0);
				// The dialog is dismissed here only for races without an arrival. With an arrival,
				// the report and prediction tasks started alongside this one dismiss it.
				if(showDialog) {
					if (!courseJson.getString("arrivee").equals("oui")) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
				appData.partantsLabel = "Partants";
                // The screen view is logged only while appData.analyticsEnabled is true. ITEM_NAME reads
                // the label that was just set.
                if (appData.analyticsEnabled) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Partants");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
                    getAnalytics(CoursePartantsActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Posts the member's credentials with the race key, stores the returned "solde_credits" as the
     * credit count, then shows the ticket from the response's "datas" in contentFrame as a
     * SimpleTicketFragment tagged "fragment_ticket".
     */
    public class UseCreditTask extends AsyncTask<Void, Void, JSONObject> {
	    public UseCreditTask(){

	    }
	    @Override
	    protected void onPreExecute() 
	    {
	    	super.onPreExecute();
	    	progressDialog.show();

	    }

	    /**
	     * Reads the credentials from appData.profile. onButtonClickedCartouche starts this task
	     * only when a profile exists.
	     */
	    protected JSONObject doInBackground(Void... params) {
	    	AppState appData = AppState.getInstance();
	        String idmbr = "";
	        String password = "";
			String url = "";
			String email = "";

			try {
				idmbr = appData.profile.getString("idmbr");
				email = appData.profile.getString("email");
				password = appData.profile.getString("password");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        List<NameValuePair> params_v = new ArrayList<NameValuePair>();
	        params_v.add(new NameValuePair("idmbr", "" + idmbr));
	        params_v.add(new NameValuePair("password", "" + password));
	        params_v.add(new NameValuePair("email", "" + email));
	        params_v.add(new NameValuePair("request", ""));
	        params_v.add(new NameValuePair("idcourse", "" + getCourseKey()));
	        
	        JSONObject jso = null;
	        try {
	            url = "https://www.horse-tips.example/applimobile/flux-secure/turfmachine/obtenir.php";

		        jso = TurfoAuth.fetchObjectWithParams(url, params_v);
	            
	            // The credit count is updated before the ticket is shown, so the next cartouche
	            // click sees the new balance.
	            appData.scrollY = jso.getInt("solde_credits");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return jso;
	    }

	    protected void onPostExecute(JSONObject jso) 
	    {
	    	if (progressDialog.isShowing())
	    		progressDialog.dismiss();	    	

	    	// contentFrame exists only after PronosLoadTask built a today race, and this task is
	    	// started from the cartouche callback.
	    	getContentFrame(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
	        SimpleTicketFragment fragmentTicket = new SimpleTicketFragment();
	      	Bundle bundle = new Bundle();

	    	try {
				bundle.putString("ligne_date", jso.getJSONObject("datas").getString("ligne_date"));
				bundle.putString("turf_machine_cat_phrase", jso.getJSONObject("datas").getString("turf_machine_cat_phrase"));
				bundle.putString("ligne_depart", jso.getJSONObject("datas").getString("ligne_depart"));
				// "&nbsp;" entities in the server text become plain spaces.
				bundle.putString("meilleur_jeu_simple", jso.getJSONObject("datas").getString("meilleur_jeu_simple").replace("&nbsp;", " "));
				// The first four entries of "pronos" are read. With fewer, the missing index
				// throws, the keys set so far stay in the bundle, and the ticket is still shown.
				bundle.putString("cheval_1", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
				bundle.putString("cheval_2", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
				bundle.putString("cheval_3", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
				bundle.putString("cheval_4", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
				bundle.putString("cote_1", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
				bundle.putString("cote_2", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
				bundle.putString("cote_3", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
				bundle.putString("cote_4", jso.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

	      	
	      	fragmentTicket.setArguments(bundle);
	    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	    	
	 		// replace swaps out whatever fragment the frame holds, such as the cartouche.
	 		transaction.replace(R.id.info_content_id, fragmentTicket, "fragment_ticket");
	 		transaction.commit();
	    }
	}    

	
	/**
	 * Builds the prediction panel. buildLayout fetches the race's server data for today's races
	 * and reads the cached prediction maps. onPostExecute then puts the tree into infoScroll,
	 * loads the banner and, for today's races, shows the ticket or cartouche fragment that
	 * courseDetails calls for.
	 */
	public class PronosLoadTask extends AsyncTask<Void, Void, LinearLayout> {
    	public AdView adView;
    	public boolean showDialog;

		public PronosLoadTask(boolean showDialog) {
			this.showDialog = showDialog;
		}

		public static AdView getAdView(PronosLoadTask task) {
			return task.adView;
		}

        @Override
        protected void onPreExecute() 
        {
            // The dialog is shown only on request, but onPostExecute dismisses it whenever it is
            // showing.
            if(showDialog)
            	progressDialog.show();
            super.onPreExecute();

        }

        protected LinearLayout doInBackground(Void... params) {
            return buildLayout(params);
        }

        protected void onProgressUpdate(Void... progress) 
        {
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(LinearLayout layout) 
        {
        	// showPreviousRace and showNextRace change courseJson before starting this task, so
        	// the headers are refreshed from it here.
        	showDateTime("pronos");
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                	ViewGroup.LayoutParams params = PronosLoadTask.getAdView(PronosLoadTask.this).getLayoutParams();            	
                	
                	// hauteur de la bannière : 50dp
                	params.height = (int) (50 * getOuterActivity().density);
                	      	
                	PronosLoadTask.getAdView(PronosLoadTask.this).setLayoutParams(params);
                }        

                @Override
                public void onAdOpened() {
                }
            });
            if(appData.adsEnabled)
            {
            	adView.setAdSize(AdSize.BANNER);
            	AdRequest.Builder builder = new AdRequest.Builder();
            	adView.loadAd(builder.build());            	
            }

            // The previous race's panel is replaced.
            infoScroll.removeAllViews();
            infoScroll.addView(layout);

            try {
    	        if(courseJson.getString("jour").equals("aujourdhui")) {
    	        	// Fragment choice for today's races: when "deja_payee" is true, the quinte or
    	        	// the simple ticket is shown depending on courseJson's "quinte". Otherwise
    	        	// "has" shows the cartouche, "a_venir" shows it with the upcoming text, and
    	        	// with neither no fragment is added. Reading "has" and "a_venir" first means a
    	        	// missing key skips every fragment.
    	        	boolean hasTicket = getRaceJson(CoursePartantsActivity.this).getBoolean("has");
    	        	boolean aVenir = getRaceJson(CoursePartantsActivity.this).getBoolean("a_venir");
    	        	
                	// Ticket présent et payé
    	        	if(getRaceJson(CoursePartantsActivity.this).getBoolean("deja_payee")){
                    	// ajout ticket_fragment pour voir ticket
            	        if(courseJson.getString("quinte").equals("oui")){
            	        	getContentFrame(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
            		        ComplexTicketFragment fragmentComplexTicket = new ComplexTicketFragment();
            		      	Bundle bundle_t = new Bundle();
            		    	
            				bundle_t.putString("ligne_date", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_date"));
            				bundle_t.putString("turf_machine_cat_phrase", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("turf_machine_cat_phrase"));
            				bundle_t.putString("ligne_depart", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_depart"));
            				bundle_t.putString("meilleur_jeu_simple", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("meilleur_jeu_simple").replace("&nbsp;", " "));
            				bundle_t.putString("cheval_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
            				bundle_t.putString("cheval_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
            				bundle_t.putString("cheval_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
            				bundle_t.putString("cheval_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
            				bundle_t.putString("cote_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
            				bundle_t.putString("cote_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
            				bundle_t.putString("cote_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
            				bundle_t.putString("cote_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));
            				bundle_t.putString("champ_reduit", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("champ_reduit"));
            				bundle_t.putString("cheval_de_complement", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("cheval_de_complement"));
            				bundle_t.putString("unite_enjeu_champ_reduit", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("unite_enjeu_champ_reduit"));
            				bundle_t.putString("total", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONObject("quinte").getString("total"));            			

            	      	fragmentComplexTicket.setArguments(bundle_t);
            	    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	    	
            	 		// The quinte ticket uses its own tag. The simple ticket here and in
            	 		// UseCreditTask share "fragment_ticket".
            	 		transaction.replace(R.id.info_content_id, fragmentComplexTicket, "fragment_ticket_quinte");
            	 		transaction.commit();        	           
            	       }
            	        else { 
                        	getContentFrame(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
                	        SimpleTicketFragment fragmentTicket = new SimpleTicketFragment();
                	      	Bundle bundle_t = new Bundle();
                	    	
                			bundle_t.putString("ligne_date", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_date"));
                			bundle_t.putString("turf_machine_cat_phrase", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("turf_machine_cat_phrase"));
                			bundle_t.putString("ligne_depart", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("ligne_depart"));
                			bundle_t.putString("meilleur_jeu_simple", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getString("meilleur_jeu_simple").replace("&nbsp;", " "));
                			bundle_t.putString("cheval_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
                			bundle_t.putString("cheval_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
                			bundle_t.putString("cheval_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
                			bundle_t.putString("cheval_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
                			bundle_t.putString("cote_1", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
                			bundle_t.putString("cote_2", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
                			bundle_t.putString("cote_3", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
                			bundle_t.putString("cote_4", getRaceJson(CoursePartantsActivity.this).getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));           			

                	      	fragmentTicket.setArguments(bundle_t);
                	    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	    	
                	 		transaction.replace(R.id.info_content_id, fragmentTicket, "fragment_ticket");
                	 		transaction.commit();        	    
        	        	}
    	        	}else{ // Cartouche
        	        	if(hasTicket){
        	        		getContentFrame(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
        	                CartoucheFragment fragmentCart = new CartoucheFragment();
        	              	Bundle bundle = new Bundle();
        	                bundle.putString("cat", getRaceJson(CoursePartantsActivity.this).getString("cat"));
        	                bundle.putString("cat_txt", getRaceJson(CoursePartantsActivity.this).getString("cat_txt"));
        	                bundle.putString("phrase", getRaceJson(CoursePartantsActivity.this).getString("phrase"));
        	                bundle.putBoolean("connecte", getRaceJson(CoursePartantsActivity.this).getBoolean("connecte"));
        	                fragmentCart.setArguments(bundle);
        	                
        	                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        	         		transaction.replace(R.id.info_content_id, fragmentCart, "fragment");
        	         		transaction.commit();        	
        	        	}else{

        	        		if(aVenir) { // Cartouche avec texte "à venir"
                	                  	getContentFrame(CoursePartantsActivity.this).setVisibility(View.VISIBLE);
                	                    CartoucheFragment fragmentCart = new CartoucheFragment();
                	                  	Bundle bundle = new Bundle();
                	                    bundle.putString("cat", getRaceJson(CoursePartantsActivity.this).getString("cat"));
                	                    bundle.putString("cat_txt", getRaceJson(CoursePartantsActivity.this).getString("cat_txt"));
                	                    bundle.putBoolean("a_venir", getRaceJson(CoursePartantsActivity.this).getBoolean("a_venir"));
                	                    bundle.putString("a_venir_txt", getRaceJson(CoursePartantsActivity.this).getString("a_venir_txt"));
            	                        bundle.putString("phrase", getRaceJson(CoursePartantsActivity.this).getString("phrase"));
            	                        bundle.putBoolean("connecte", getRaceJson(CoursePartantsActivity.this).getBoolean("connecte"));
                	                    fragmentCart.setArguments(bundle);
                	                    
                	                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                	             		transaction.replace(R.id.info_content_id, fragmentCart, "fragment");
                	             		transaction.commit();        			
        	        		}
                        }
    	        }
    	      }
			} catch (JSONException e) {
				e.printStackTrace();
			}                    

            if (progressDialog.isShowing()) {
            	progressDialog.dismiss();
            }
            super.onPostExecute(layout);
        }
        
        final CoursePartantsActivity getOuterActivity(){
        	return CoursePartantsActivity.this;
        }

		/**
		 * Runs in the background. It builds the request from the race key and, when logged in, the
		 * member's credentials; for today's races it fetches courseDetails and refreshes the
		 * credit count. It then reads "pronoTurfo" and "turfMachine" and creates the banner, the
		 * race header with arrows, the ticket frame, the prediction lines and the base, press and
		 * comment sections.
		 */
		public LinearLayout buildLayout(Void... params) {
			LinearLayout linear = null;
			
			JSONArray pronos = null;
			JSONArray turfMach = null;
	        int length;
	        int trowidd;
	        boolean clr = false;
			
			AppState appData = AppState.getInstance();
			
			// As in the report builder, lastCourseId is set from courseIds, which loadCourse
			// filled.
			lastCourseId = (String) courseIds.get(courseIds.size()-1);
			
			List parsList = new ArrayList<>();
			parsList.add(new NameValuePair("idcourse", "" + getCourseKey()));
			
			// Credentials go along only when a profile exists. Anonymous requests carry just
			// idcourse.
			if(appData.profile != null){
				String mbrId = "";
				String mbrPwd = "";
				String mbrEml = "";
				
				try {
					mbrId = appData.profile.getString("idmbr");
					mbrEml = appData.profile.getString("email");
					mbrPwd = appData.profile.getString("password");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				parsList.add(new NameValuePair("idmbr", "" + mbrId));
				parsList.add(new NameValuePair("password", "" + mbrPwd));
				parsList.add(new NameValuePair("email", "" + mbrEml));
			}

			// Which cached map holds the race depends on courseJson's "jour": todayPronos for
			// "aujourdhui", yesterdayPronos for "hier", tomorrowPronos otherwise. Every later
			// lookup (pronostiqueur, indice, base, synthesePresse, commentaires1) repeats this
			// same three-way choice, so a new "jour" value has to be handled in each block.
			try {
				// CASE TODAY
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					
					//fetch server datas
					try {
						// A failed fetch only prints the trace. courseDetails then keeps its
						// earlier value, and the prediction maps are still read.
						CoursePartantsActivity.setRaceJson(CoursePartantsActivity.this,
								TurfoAuth.fetchObjectWithParams("https://www.galopia.example/applimobile/flux-secure/machine/course.php", parsList));
						
						//update local coins from server account
						if(appData.profile != null){
							// The server response carries the member's current credit count, which
							// overwrites the local count. It is skipped when no one is logged in.
							appData.scrollY = CoursePartantsActivity.getRaceJson(CoursePartantsActivity.this).getInt("nb_credits");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    
					pronos = appData.todayPronos.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("pronoTurfo");
					turfMach = appData.todayPronos.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("turfMachine");
				}
				// CASE YESTERDAY
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					
					pronos = appData.yesterdayPronos.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("pronoTurfo");
					turfMach = appData.yesterdayPronos.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("turfMachine");
				}
				// CASE ANY OTHER
				else {
					pronos = appData.tomorrowPronos.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("pronoTurfo");
					turfMach = appData.tomorrowPronos.getJSONObject(String.valueOf(getCourseKey())).getJSONArray("turfMachine");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// turfMach is cleared on any failure, while pronos keeps whatever was read before
				// the throw, so the length below comes from pronos alone.
				turfMach = null;
			}

			// A null pronos counts as 0 lines, which sends the loop below to the turfMachine list.
			length = pronos != null ? pronos.length() : 0;

			// MAIN LINEAR
			linear = new LinearLayout(getApplicationContext());
			linear.setOrientation(LinearLayout.VERTICAL);
			
			//CONTENT RELATIVE LAYOUT
			contentLayout = new RelativeLayout(getApplicationContext());
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setPadding(0, (int) (density*5), 0, (int) (density*5));
			
			// DISPLAY ADS FIRST
	        LinearLayout adLayout = new LinearLayout(getApplicationContext());	        
	        
	        adLayout.setOrientation(LinearLayout.VERTICAL);
	        adLayout.setId(R.id.DisplayLayout_ID);
	      
	        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        adParams.gravity = Gravity.CENTER;
	        adParams.setMargins(0, (int) (density*5), 0, 0);
	        adLayout.setLayoutParams(adParams);
	        
	        // A new banner view on each build. onPostExecute attaches its listener and loads it.
	        adView = new AdView(getApplicationContext());
	        adView.setAdUnitId(getString(R.string.admob_banner_pronos));
	        
	        adLayout.addView(adView);
	        
	        
	        // HIPPO TEXT
			RelativeLayout hippoLinear = new RelativeLayout(getApplicationContext());
			LinearLayout.LayoutParams chevParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			chevParams.setMargins(0, (int) (density*5), 0, (int) (density*10));
			hippoLinear.setLayoutParams(chevParams);
			hippoLinear.setBackgroundResource(R.drawable.pronos_fond_course);
			
			// The arrows step through the meeting like the swipes on infoScroll, reloading runners
			// and predictions but not the report.
			ImageView iconLeft = new ImageView(getApplicationContext());
			iconLeft.setImageResource(R.drawable.pronos_fleche_gauche);
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			leftParams.setMargins((int) (density*3), 0, 0, 0);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			iconLeft.setLayoutParams(leftParams);
			iconLeft.setId(R.id.icon_left);
			
			ImageView iconRight = new ImageView(getApplicationContext());
			iconRight.setImageResource(R.drawable.pronos_fleche_droite);
			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rightParams.setMargins(0, 0, (int) (density*3), 0);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			iconRight.setLayoutParams(rightParams);
			iconRight.setId(R.id.icon_right);
			
			TextView prixTitre = new TextView(getApplicationContext());
			try {
				prixTitre.setText((CoursePartantsActivity.this).courseJson.getString("prix"));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			priceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			priceParams.setMargins((int) (density*25), (int) (density*5), (int) (density*25), 0);
			prixTitre.setLayoutParams(priceParams);
			prixTitre.setId(R.id.hiptitre_id);
			prixTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			prixTitre.setTextColor(Color.WHITE);
			prixTitre.setTypeface(CoursesActivity.boldTypeface);
			
			TextView LieuTitre = new TextView(getApplicationContext());
			try {
				LieuTitre.setText((CoursePartantsActivity.this).courseJson.getString("nomHippo"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RelativeLayout.LayoutParams lieuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lieuParams.addRule(RelativeLayout.BELOW, prixTitre.getId());

			lieuParams.setMargins((int) (density*25), 0, (int) (density*25), 0);
			LieuTitre.setLayoutParams(lieuParams);
			LieuTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			LieuTitre.setTextColor(Color.WHITE);
			LieuTitre.setId(R.id.hiplieu_id);
			LieuTitre.setTypeface(CoursesActivity.regularTypeface);
			
			TextView space2lieudif = new TextView(getApplicationContext());
			RelativeLayout.LayoutParams spaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density*5));
			spaceParams.addRule(RelativeLayout.BELOW, LieuTitre.getId());
			
			space2lieudif.setLayoutParams(spaceParams);

			try {
				// Same arrow rule as the report header: left from row 1 on, right unless this is
				// the last race.
				if ((CoursePartantsActivity.this).courseJson.getInt("row") > 0) {
					hippoLinear.addView(iconLeft);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			if (!getCourseKey().equals(lastCourseId)) {
				hippoLinear.addView(iconRight);
			}

			iconLeft.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(android.view.View arg0) {
	                CoursePartantsActivity.this.showPreviousRace("");
	            }
	        });
			
			iconRight.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(android.view.View arg0) {
	            	CoursePartantsActivity.this.showNextRace("");
	            }
	        });
			
			hippoLinear.addView(prixTitre);
			hippoLinear.addView(LieuTitre);
			hippoLinear.addView(space2lieudif);

			linear.addView(adLayout);
			linear.addView(hippoLinear);

			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					
					// The value is discarded, but a missing "TM_has" throws here and skips
					// creating a new contentFrame.
					appData.todayPronos.getJSONObject(String.valueOf(getCourseKey())).getBoolean("TM_has");

					// hidden frame shown when a cartouche is selected
					CoursePartantsActivity.setContentFrame(CoursePartantsActivity.this, new FrameLayout(getApplicationContext()));
					// The frame starts GONE with 10dp margins. The code that puts a fragment into
					// it also makes it visible.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins((int) (density*10), (int) (density*10), (int) (density*10), (int) (density*10));
					CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this).setLayoutParams(lp);
					CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this).setId(R.id.info_content_id);
					CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this).setVisibility(View.GONE);
					linear.addView(CoursePartantsActivity.getContentFrame(CoursePartantsActivity.this));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			LinearLayout linear2 = new LinearLayout(getApplicationContext());
	        linear2.setOrientation(LinearLayout.VERTICAL);

	        LinearLayout.LayoutParams linear2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
	        linear2Params.setMargins(0, 0, 0, (int) (density*2));
	        linear2.setLayoutParams(linear2Params);
	        linear2.setBackgroundResource(R.drawable.pronos_bandeau_titre);

			TextView pronoTitre = new TextView(getApplicationContext());
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			topParams.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
			pronoTitre.setLayoutParams(topParams);
			pronoTitre.setTextColor(Color.WHITE);
			pronoTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			pronoTitre.setTypeface(CoursesActivity.regularTypeface);
			String prono = null;
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					prono = appData.todayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("pronostiqueur");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					prono = appData.yesterdayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("pronostiqueur");
				}
				else {
					prono = appData.tomorrowPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("pronostiqueur");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			pronoTitre.setText("Le pronostic de Galopia " + prono);
			
			linear2.addView(pronoTitre);			
			linear.addView(linear2);

			// fall back to the turf machine list when there is no prono
			if (length > 0) {
				trowidd = 0;
			} else {
				// Fallback example: no pronoTurfo lines and 5 turfMachine entries give trowidd 1
				// and length 5, and each line reads "cheval" instead of "txt".
				trowidd = 1;
				length = turfMach != null ? turfMach.length() : 0;
			}

			JSONObject obj = null;
			String txt = null;
			String chiffre = null;
			int t = 0;
			for (int i = 0; i < length; i++) {
				if (t == 0) {
					t = 1;
				}

				else {
					t = 0;
				}

				try {
					if (trowidd == 0) {
						// A failed read keeps the previous line's obj.
						obj = (JSONObject) pronos.get(i);
					} else {
						obj = (JSONObject) turfMach.get(i);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					if (trowidd == 0) {
						txt = obj.getString("txt");
						chiffre = obj.getString("num");
					} else {
						txt = obj.getString("cheval");
						chiffre = obj.getString("num");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				LinearLayout ligne = new LinearLayout(getApplicationContext());
				ligne.setOrientation(LinearLayout.HORIZONTAL);
				
				if (t == 1) {
					ligne.setBackgroundResource(R.drawable.pronos_ligne_2);
					clr = true;
				}
				else {
					ligne.setBackgroundResource(R.drawable.pronos_ligne_1);
					clr = false;
				}

				LinearLayout.LayoutParams lignParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*23));
				lignParams.setMargins(0, 0, 0, (int) (density*2));
				ligne.setLayoutParams(lignParams);
				ligne.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView txtTextView = new TextView(getApplicationContext());

				LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams((int) (density*20), LinearLayout.LayoutParams.MATCH_PARENT);
				txtParams.setMargins((int) (density*5), (int) (density*-1), 0, 0);
				txtTextView.setLayoutParams(txtParams);
				txtTextView.setGravity(1);
				txtTextView.setText(chiffre);
				txtTextView.setTextColor(getResources().getColor(R.color.couleur_prono_num));
				txtTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView.setTypeface(CoursesActivity.regularTypeface);

				TextView txtTextView2 = new TextView(getApplicationContext());

				LinearLayout.LayoutParams lytTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lytTxtParams.setMargins((int) (density*10), (int) (density*-1), (int) (density*5), 0);
				txtTextView2.setLayoutParams(lytTxtParams);

				txtTextView2.setText(txt);
				txtTextView2.setTextColor(Color.BLACK);
				txtTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView2.setTypeface(CoursesActivity.regularTypeface);

				ligne.addView(txtTextView);
				ligne.addView(txtTextView2);
				linear.addView(ligne);
			}

			TextView coment = new TextView(getApplicationContext());
			
			txt = null;
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					txt = appData.todayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("indice");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					txt = appData.yesterdayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("indice");
				}
				else {
					txt = appData.tomorrowPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("indice");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			LinearLayout.LayoutParams comentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			comentParams.setMargins((int) (density*5), (int) (density*0),
					(int) (density*5), (int) (density*0));
			coment.setLayoutParams(comentParams);
			coment.setText((String) txt);
			coment.setTextColor(Color.BLACK);
			coment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			coment.setTypeface(CoursesActivity.italicTypeface);
			linear.addView(coment);

			// adding base section
			String num = "";
			String base = "";
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					num = appData.todayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNum");
					base = appData.todayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNom");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					num = appData.yesterdayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNum");
					base = appData.yesterdayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNom");
				}
				else {
					num = appData.tomorrowPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNum");
					base = appData.tomorrowPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("baseNom");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			// The base section appears only when "baseNom" is non-empty, and its line continues
			// the alternation. After three lines clr is true, so the base line uses pronos_ligne_1
			// and clr becomes false.
			if(!base.equals("")){
				
				LinearLayout linear3 = new LinearLayout(getApplicationContext());
		        linear3.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams linear3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
		        linear3Params.setMargins(0, (int) (density*5), 0, (int) (density*2));
		        linear3.setLayoutParams(linear3Params);
		        linear3.setBackgroundResource(R.drawable.pronos_bandeau_titre);

				TextView baseTitre = new TextView(getApplicationContext());
				LinearLayout.LayoutParams base_topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				base_topParams.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
				baseTitre.setLayoutParams(base_topParams);
				baseTitre.setTextColor(Color.WHITE);
				baseTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				baseTitre.setTypeface(CoursesActivity.regularTypeface);
				
				baseTitre.setText("Base :");
				
				linear3.addView(baseTitre);			
				linear.addView(linear3);
				
				LinearLayout ligneBase = new LinearLayout(getApplicationContext());
				ligneBase.setOrientation(LinearLayout.HORIZONTAL);
				if (clr) {
					ligneBase.setBackgroundResource(R.drawable.pronos_ligne_1);
					clr = false;
				}
				else {
					ligneBase.setBackgroundResource(R.drawable.pronos_ligne_2);
					clr = true;
				}
				LinearLayout.LayoutParams lignBaseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density*23));
				lignBaseParams.setMargins(0, 0, 0, (int) (density*2));
				ligneBase.setLayoutParams(lignBaseParams);
				ligneBase.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView txtTextView = new TextView(getApplicationContext());

				LinearLayout.LayoutParams txtBaseParams = new LinearLayout.LayoutParams((int) (density*20), LinearLayout.LayoutParams.MATCH_PARENT);
				txtBaseParams.setMargins((int) (density*5), (int) (density*-1), 0, 0);
				txtTextView.setLayoutParams(txtBaseParams);
				txtTextView.setGravity(1);
				txtTextView.setText((String) num);
				txtTextView.setTextColor(getResources().getColor(R.color.couleur_base_num));
				txtTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView.setTypeface(CoursesActivity.regularTypeface);

				TextView txtTextView2 = new TextView(getApplicationContext());
				LinearLayout.LayoutParams txtBaseParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				txtBaseParams2.setMargins((int) (density*10), (int) (density*-1), (int) (density*5), 0);
				txtTextView2.setLayoutParams(txtBaseParams2);
				txtTextView2.setText((String) base);
				txtTextView2.setTextColor(Color.BLACK);
				txtTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtTextView2.setTypeface(CoursesActivity.regularTypeface);

				ligneBase.addView(txtTextView);
				ligneBase.addView(txtTextView2);
				
				linear.addView(ligneBase);
			}
			// ! end of adding base sections
			
			// adding synthesePresse section
			String synthesePresse = "";
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					synthesePresse = appData.todayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("synthesePresse");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					synthesePresse = appData.yesterdayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("synthesePresse");
				}
				else {
					synthesePresse = appData.tomorrowPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("synthesePresse");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			// The press synthesis box uses clr as the base line left it, without flipping it.
			if(!synthesePresse.equals("")){
				
				LinearLayout linear4 = new LinearLayout(getApplicationContext());
		        linear4.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams linear4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
		        linear4Params.setMargins(0, (int) (density*5), 0, (int) (density*2));
		        linear4.setLayoutParams(linear4Params);
		        linear4.setBackgroundResource(R.drawable.pronos_bandeau_titre);

				TextView synthesePresseTitre = new TextView(getApplicationContext());
				LinearLayout.LayoutParams base_topParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				base_topParams4.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
				synthesePresseTitre.setLayoutParams(base_topParams4);
				synthesePresseTitre.setTextColor(Color.WHITE);
				synthesePresseTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				synthesePresseTitre.setTypeface(CoursesActivity.regularTypeface);
				
				synthesePresseTitre.setText("Synthèse de la presse :");
				
				linear4.addView(synthesePresseTitre);			
				linear.addView(linear4);

				LinearLayout synthesePresseBase = new LinearLayout(getApplicationContext());
				synthesePresseBase.setOrientation(LinearLayout.HORIZONTAL);
				if (clr) {
					synthesePresseBase.setBackgroundResource(R.drawable.pronos_presse_1);
				}
				else {
					synthesePresseBase.setBackgroundResource(R.drawable.pronos_presse_2);
				}
				LinearLayout.LayoutParams synthesePresseBaseParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density*23));
				synthesePresseBaseParam.setMargins(0, 0, 0, (int) (density*2));
				synthesePresseBase.setLayoutParams(synthesePresseBaseParam);
				synthesePresseBase.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView synthesePresseBoxTxt = new TextView(getApplicationContext());

				LinearLayout.LayoutParams lytSynthesePresseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lytSynthesePresseParams.setMargins((int) (density*5), (int) (density*-1), 0, 0);
				synthesePresseBoxTxt.setLayoutParams(lytSynthesePresseParams);
				synthesePresseBoxTxt.setText((String) synthesePresse);
				synthesePresseBoxTxt.setTextColor(Color.BLACK);
				synthesePresseBoxTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				synthesePresseBoxTxt.setTypeface(CoursesActivity.regularTypeface);

				synthesePresseBase.addView(synthesePresseBoxTxt);
				
				linear.addView(synthesePresseBase);
			}
			// ! end of adding synthesePresse section
			
			// adding comment section
			String comment = "";
			try {
				if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("aujourdhui")) {
					comment = appData.todayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("commentaires1");
				}
				else if ((CoursePartantsActivity.this).courseJson.getString("jour").equals("hier")) {
					comment = appData.yesterdayPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("commentaires1");
				}
				else {
					comment = appData.tomorrowPronos.getJSONObject(String.valueOf(CoursePartantsActivity.getCourseKey())).getString("commentaires1");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			
			// Comments appear only when "commentaires1" is non-empty, in a box that grows with the
			// text.
			if(!comment.equals("")){
				LinearLayout linear6 = new LinearLayout(getApplicationContext());
		        linear6.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams linear6Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(density*25));
		        linear6Params.setMargins(0, (int) (density*5), 0, (int) (density*2));
		        linear6.setLayoutParams(linear6Params);
		        linear6.setBackgroundResource(R.drawable.pronos_bandeau_titre);

				TextView commentsTitre = new TextView(getApplicationContext());
				LinearLayout.LayoutParams commentTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				commentTopParams.setMargins((int) (density*10), (int) (density*1), (int) (density*10), 0);
				commentsTitre.setLayoutParams(commentTopParams);
				commentsTitre.setTextColor(Color.WHITE);
				commentsTitre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				commentsTitre.setTypeface(CoursesActivity.regularTypeface);
				
				commentsTitre.setText("Commentaires :");
				
				linear6.addView(commentsTitre);			
				linear.addView(linear6);
				
				LinearLayout comentBox = new LinearLayout(getApplicationContext());
				comentBox.setOrientation(LinearLayout.HORIZONTAL);
				comentBox.setBackgroundResource(R.drawable.pronos_commentaire);
				LinearLayout.LayoutParams comentsBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				comentsBoxParams.setMargins((int) (density*5), 0, (int) (density*5), (int) (density*2));
				comentBox.setLayoutParams(comentsBoxParams);
				comentBox.setPadding((int) (density*5), (int) (density*3), (int) (density*5), (int) (density*0));

				TextView txtBoxCommentsTextView2 = new TextView(getApplicationContext());
				LinearLayout.LayoutParams commentBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				commentBoxParams.setMargins((int) (density*5), 0, 0, 0);
				txtBoxCommentsTextView2.setLayoutParams(commentBoxParams);
				txtBoxCommentsTextView2.setText((String) comment);
				txtBoxCommentsTextView2.setTextColor(Color.BLACK);
				txtBoxCommentsTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				txtBoxCommentsTextView2.setTypeface(CoursesActivity.regularTypeface);

				comentBox.addView(txtBoxCommentsTextView2);
				
				linear.addView(comentBox);
			}
			// ! end of comment section
			
			LinearLayout.LayoutParams spaceParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density*5));
			View space5 = new View(getApplicationContext());
			space5.setLayoutParams(spaceParams5);
			linear.addView(space5);

			// linear becomes the single child of infoScroll in onPostExecute.
			return linear;
		}
	}
}
