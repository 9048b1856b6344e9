package com.fenvavo.turfomania.partants;

import app.courses.ui2.CourseListAdapter;
import app.net.AppState;
import app.turf.ui.CartoucheFragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.turfmachine.TurfMachineActivity;
import com.fenvavo.turfomania.turfmachine.TurfMachineGroup;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePartantsActivity extends FragmentActivity implements
		View.OnClickListener, CartoucheFragment.CartoucheClickListener {
	
	public static String partantsUrl = "https://www.racing-app.example/applimobile/flux-secure/partants.php";
	public static String pronosUrl = "https://www.racing-app.example/applimobile/flux-secure/pronos.php";
	public static boolean dataLoaded;
	
	public float density;
	
	public static ListView partantsList;
		
	public ScrollView rapportsScroll;
	public static int lastCourseIndex;
	/**
	 * Race ids ordered by row, cast to String when read, so every element must be a String.
	 */
	public static ArrayList courseIds;

	public CourseListAdapter adapter;
	public TextView timeText, dateText, infoText;
	public ImageView logoImage;
	public View headerView;
	public ImageView iconImage;
		
	public JSONObject courseJson;
	
	public JSONObject courseDetails;
	
	public ImageView arrowImage;
	public Button button,pronosButton,hierButton;
	public  FrameLayout demainFrame,pronosFrame;
	public FrameLayout fragmentContainer;
	
	public Button actionButton;
	public RelativeLayout contentLayout;
	public RelativeLayout hierCourses;
	public RelativeLayout pmuwebSection;
	public RelativeLayout rapportsPanel;
	public Button buttonTab1;
	public Button buttonTab2;
	public Button buttonTab3;
	
	public AppState appData;
	
	public static Context appContext;	
	public ScrollView  infoScroll;
	
	public ProgressDialog progressDialog;
	
	public FrameLayout  contentFrame;
	public String courseId;
	public static String lastCourseId;
	public static int courseCount;
    public static TabHost tabHost;
	public static String courseId2;
	
	/**
	 * Holds the id of the race shown last. Only the previous/next navigation changes it here.
	 */
	public static  String getCourseKey() {
		return courseId2;  
	}	
	
	public static FrameLayout getContentFrame(CoursePartantsActivity a) {
	  return a.contentFrame;
	}	
	
	public static FrameLayout setContentFrame(CoursePartantsActivity a,FrameLayout value) {
		a.contentFrame = value;
		return a.contentFrame;
		}	
	
	
	
	public int selectedRow ;
	public static int loadReunion(CoursePartantsActivity a,int value) {
		a.selectedRow = value;
		return a.selectedRow;
	}
	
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
	 * The three panel methods each show one panel, hide the other two and select only the matching
	 * tab button. Keep them in step when adding a panel.
	 */
	public void showPartantsPanel() {
		hierCourses.setVisibility(View.VISIBLE);
		pmuwebSection.setVisibility(View.GONE);
		rapportsPanel.setVisibility(View.GONE);
		contentLayout.invalidate();
		buttonTab1.setSelected(true);
		buttonTab2.setSelected(false);
		buttonTab3.setSelected(false);
	 
	} 
	
	public void showPronosPanel() {
		hierCourses.setVisibility(View.GONE);
		pmuwebSection.setVisibility(View.VISIBLE);
		rapportsPanel.setVisibility(View.GONE);
		contentLayout.invalidate();
		buttonTab1.setSelected(false);
		buttonTab2.setSelected(true);
		buttonTab3.setSelected(false);
	} 

	public void showRapportsPanel() {
		hierCourses.setVisibility(View.GONE);
		pmuwebSection.setVisibility(View.GONE);
		rapportsPanel.setVisibility(View.VISIBLE);
		contentLayout.invalidate();
		buttonTab1.setSelected(false);
		buttonTab2.setSelected(false);
		buttonTab3.setSelected(true);
	}
	
	public void hideRaceInfo() {
		infoText.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
		logoImage.setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
		contentLayout.invalidate();
	}
	
	/**
	 * The three tab methods show exactly one frame. The action button and fragment container
	 * appear only on the rapports tab.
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

	public void showRapportsTab() {
		actionButton.setVisibility(View.VISIBLE);
		demainFrame.setVisibility(View.INVISIBLE);
		pronosFrame.setVisibility(View.INVISIBLE);
		fragmentContainer.setVisibility(View.VISIBLE);
		// Each call starts a new load, so switching to this tab again downloads the rapports
		// again.
		RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
		rapportsLoadTask.execute();
	}
	
	// Downloads the horse's silks once and caches them by horse id
	public void loadJersey(JSONObject d) throws JSONException {
		// getString throws when a key is absent, so both idcheval and e_casaque must be present.
		// The cache is only filled when a download finishes, so each call made before then starts
		// its own download.
		if (!AppState.getInstance().extras.containsKey(d.getString("idcheval")) && d.getString("e_casaque")!=null && !d.getString("e_casaque").equals("")) {
			CasaqueBitmapTask casaqueBitmapTask = new CasaqueBitmapTask();
			casaqueBitmapTask.execute(d);
		}
	}
	
	public void logEvent(String name) {
		try {
			// Fills the date and time labels from courseJson. If dateFormat is missing, the time
			// label is left unchanged too.
			dateText.setText(courseJson.getString("dateFormat"));
			timeText.setText(courseJson.getString("heure") + " - " + courseJson.getString("abreviationRC"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public void showPreviousRace(String currentTab) {	
		try {
			if (courseJson.getInt("row")>0) {
				// The "row" field of the current race is its index in courseIds, so row - 1 is the
				// previous race; the row > 0 check keeps that index at 0 or above. courseId2 is
				// set before the race JSON is found.
				CoursePartantsActivity.courseId2 = (String) CoursePartantsActivity.courseIds.get(courseJson.getInt("row")-1);
				// The race is looked up in rapportsInfo, then bettingInfo (which may be null),
				// then previousCourse. If no source has the id, getJSONObject throws, the trace is
				// only printed, and no load task starts.
				if (appData.rapportsInfo.has(CoursePartantsActivity.courseId2)) {
					courseJson = appData.rapportsInfo.getJSONObject(CoursePartantsActivity.courseId2);
				}
				else {
					if (appData.bettingInfo!=null && appData.bettingInfo.has(CoursePartantsActivity.courseId2)) {
						courseJson = appData.bettingInfo.getJSONObject(CoursePartantsActivity.courseId2);
					}
					else {
						courseJson = appData.previousCourse.getJSONObject(CoursePartantsActivity.courseId2);
					}									
				}
				
				PartantsLoadTask partantsLoadTask = new PartantsLoadTask(false);
				partantsLoadTask.execute();
				
				PronosLoadTask pronosLoadTask = new PronosLoadTask(true);
				pronosLoadTask.execute();
				
				// Only the rapports tab reloads its data, because partants and pronos are always
				// reloaded above. currentTab must not be null.
				if (currentTab.equals("rapports")) {
					RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
					rapportsLoadTask.execute();
				}				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public void showNextRace(String currentTab) {			
		try {
			// Stops at the last race: with 5 ids, row 4 gives 4 + 1 = 5, which is not below 5, so
			// nothing changes.
			if (courseJson.getInt("row")+1<CoursePartantsActivity.courseIds.size()) {
				CoursePartantsActivity.courseId2 = (String) CoursePartantsActivity.courseIds.get(courseJson.getInt("row")+1);
				if (appData.rapportsInfo.has(CoursePartantsActivity.courseId2)) {
					courseJson = appData.rapportsInfo.getJSONObject(CoursePartantsActivity.courseId2);
				}
				else if (appData.bettingInfo!=null && appData.bettingInfo.has(CoursePartantsActivity.courseId2)) {
					courseJson = appData.bettingInfo.getJSONObject(CoursePartantsActivity.courseId2);
				}	
				else {
					courseJson = appData.previousCourse.getJSONObject(CoursePartantsActivity.courseId2);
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
	
	public void layoutHeader() {
		 // Needs infoScroll to be laid out and to have a child. Before layout both sizes read 0
		 // and the header collapses.
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(infoScroll.getWidth(), infoScroll.getChildAt(0).getHeight());
		 headerView.setLayoutParams(lp);	
		 infoText.setVisibility(View.VISIBLE);
		 headerView.setVisibility(View.VISIBLE);
		 logoImage.setVisibility(View.VISIBLE);
		 arrowImage.setVisibility(View.VISIBLE);
	}

	public class CasaqueBitmapTask extends AsyncTask<JSONObject, String, Bitmap> {
		public CasaqueBitmapTask() {}

		@Override
		public void onPreExecute() {
			
		}

		@Override
		public Bitmap doInBackground(JSONObject... params) {
			try {
				Bitmap bitmap = AppState.downloadBitmap(params[0].getString("e_casaque"));
				// The result is stored under the horse id even if the download returns null. An
				// exception stores nothing, so the next call to loadJersey tries again.
				AppState.getInstance().extras.put(params[0].getString("idcheval"), bitmap);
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
			// Runs even when the download failed, so rows redraw from whatever the cache now
			// holds.
			adapter.notifyDataSetChanged();
		}
	}

	

	@Override
	public void onButtonClickedCartouche(View v) {
		  
		View contentView;

	    switch ( v.getId() ) {
	    	case 2131230870:

				if (appData.profile!=null) {
					int nbCredits = 0;
					try {
						// A missing nb_credits key leaves the count at 0, which shows the
						// buy-a-pack dialog instead of the confirm dialog.
						nbCredits = appData.profile.getInt("nb_credits");
					}
					catch (JSONException e1) {
						e1.printStackTrace();
					} 
		        	if (nbCredits>0) {
		        		// Logged in with credits left: confirm spending one
		        		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getParent());
			    		final ViewGroup nullParent = (ViewGroup) findViewById(android.R.id.content);
			    		// Passing the content view as parent with attachToRoot false lets the root
			    		// layout params resolve without adding the view to the screen.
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

					final View connectButton = contentView.findViewById(2131231547);
					connectButton.setOnClickListener(new View.OnClickListener() {
						@Override
			    		public void onClick(View v) {
							alertDialog.dismiss();
							appData.loadingMore = true;
							Intent intent = new Intent(getApplicationContext(), TurfMachineActivity.class);
							intent.putExtra("connect", true);
							// When the tab's stack holds exactly two views, the second is dropped
							// so the pushed view sits directly above the first.
							if (TurfMachineGroup.views!=null && TurfMachineGroup.views.size()==2) {
								TurfMachineGroup.views.remove(1);
								TurfMachineGroup.viewTags.remove(1);				    			
							}
							// The tab is switched before the activity is started and pushed into
							// that tab's group.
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
	    	case 2131230869:
	    		tabHost.setCurrentTab(3);
	    		break;
	    }   
	}	

	@Override
	public void onClick(View v) {
		Bundle params = new Bundle();

		 switch (v.getId()) {
         case 2131230831:
           RapportsLoadTask rapportsLoadTask = new RapportsLoadTask(true);
           rapportsLoadTask.execute();

           break;
         case 2131230828:
        	 appData.partantsLabel = "Partants";	 
        	 // A screen_view event is logged only while appData.isLoading is set; the tab is
        	 // switched either way.
        	 if (appData.isLoading){			 
	        	 params.putString(FirebaseAnalytics.Param.ITEM_ID, "Partants");
	        	 params.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
	        	 analytics.logEvent("screen_view", params);
        	 }	
			 
				showPartantsTab();
				// Exactly one of the three tab buttons stays selected, matching the frame shown
				// above.
				button.setSelected(true);
				pronosButton.setSelected(false);
				hierButton.setSelected(false);
             break;
         case 2131230829:
        	 appData.partantsLabel = "Pronos";	 
        	 if (appData.isLoading){	 
	        	 params.putString(FirebaseAnalytics.Param.ITEM_ID, "Pronos");
	        	 params.putString(FirebaseAnalytics.Param.ITEM_NAME, appData.partantsLabel);
	        	 analytics.logEvent("screen_view", params);
             }	
				showPronosTab();
				button.setSelected(false);
				pronosButton.setSelected(true);
				hierButton.setSelected(false);
             break;
 		case 2131230830:
           showRapportsTab();
    		button.setSelected(false);
			pronosButton.setSelected(false);
			hierButton.setSelected(true);
    	 break;
 			
 		case 2131230832:
 			FirstGroup.instance.goBack();
 			break;
        }	
	}


}
