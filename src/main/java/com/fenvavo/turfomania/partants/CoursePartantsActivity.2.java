package com.fenvavo.turfomania.partants;

import app.net.AppState;
import app.net.SwipeListener;
import app.net.TurfoAuth;
import app.turf.ui.CartoucheFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.fichecheval.FicheCheval;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the runners of one race inside an activity group, with three tabs whose frames and buttons
 * are switched by the day of the race and whether it has finished.
 */
@SuppressWarnings("deprecation")
public class CoursePartantsActivity extends FragmentActivity implements View.OnClickListener, CartoucheFragment.CartoucheClickListener {
	
	/**
	 * Taken from the "demande_onglet_pronos" extra; when true and the race has not finished, the
	 * pronos tab is shown first.
	 */
	public static boolean dataLoaded;
	public static Context appContext;
	/**
	 * These URLs are static and rewritten in onCreate for the day of the opened race, so the last
	 * activity created sets them for every reader.
	 */
	public static String partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants.php";
	public static String pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos.php";
	public static TabHost tabHost;
	public static ListView partantsList;
	public RelativeLayout courseLayout, hierCourses, contentLayout;
	/**
	 * Race ids of the meeting holding the current race, rebuilt by LoadCourseTask; lastCourseIndex
	 * is their count minus one.
	 */
	public static ArrayList courseIds;
	public static String courseId2;
	public static int lastCourseIndex, courseCount;
	public Button button;
	public Button pronosButton;
	public TextView infoText;
	public TextView dateText;
	public TextView timeText;
	public Button actionButton;
	public Button hierButton;
	public Button buttonTab1;
	public Button buttonTab2;
	public ImageView logoImage;
	public ImageView iconImage;
	public JSONObject courseDetails, courseJson;
	public float density;
	public ScrollView infoScroll, rapportsScroll;
	public FrameLayout demainFrame;
	public FrameLayout pronosFrame;
	public FrameLayout fragmentContainer;
	public FirebaseAnalytics analytics;
	public AppState appData;
	public View headerView;
	public String courseId;
	public ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.course_partants);
		this.courseDetails = null;
		appContext = this;
		// Key of the race in profileInfo and rapportsInfo.
		courseId2 = getIntent().getExtras().getString("idcourse");
		dataLoaded = getIntent().getExtras().getBoolean("demande_onglet_pronos");
		// The dialog is attached to the parent activity because this activity runs embedded in an
		// activity group.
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
		// Each of the three tab buttons gets a third of the screen width, e.g. 1080 px gives 360
		// px per button.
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
		// Everything starts hidden and unselected so that exactly one frame and one button are
		// turned on by the day branch below.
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
		if (appData.isLoading) {
			analytics = FirebaseAnalytics.getInstance(this);
		}
		dateText = (TextView) this.findViewById(R.id.date_course);
		timeText = (TextView) this.findViewById(R.id.heure_course);
		dateText.setText(this.getIntent().getExtras().getString("titre_date"));
		timeText.setText(this.getIntent().getExtras().getString("titre_heure"));
		// courseJson stays null when rapportsInfo has no entry for this race; the today branch
		// below reads it, so it relies on that entry existing.
		if (appData.rapportsInfo.has(courseId2)) {
			try {
				courseJson = appData.rapportsInfo.getJSONObject(courseId2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else courseJson = null;
		// The tab host belongs to the grandparent, which must be an AndroidBottomTabActivity for
		// this cast to hold.
		CoursePartantsActivity.tabHost = ((AndroidBottomTabActivity) this.getParent().getParent()).getTabHost();
		// Stays empty if profileInfo lacks the race, which falls through to the today branch.
		String courseDate = "";
		try {
			courseDate = String.valueOf(appData.profileInfo.getJSONObject(courseId2).get("jour"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (courseDate.equals("hier")) {
			AppState.getInstance().selectedDate = "hier";
			fragmentContainer.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			hierButton.setSelected(true);
			courseId = "aujourdhui";
			pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos.php";
			partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants.php";
			new LoadCourseTask().execute(new String[]{"hier"});
		}
		else if (courseDate.equals("demain")) {
			AppState.getInstance().selectedDate = "demain";
			demainFrame.setVisibility(View.VISIBLE);
			button.setSelected(true);
			courseId = "demain";
			pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-lendemain.php";
			partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-lendemain.php";
			new LoadCourseTask().execute(new String[]{"demain"});
		}
		else {
			AppState.getInstance().selectedDate = "aujourdhui";
			try {
				// A finished race ("arrivee" is "oui") opens on the results container with the
				// hier button selected.
				if (courseJson.getString("arrivee").equals("oui")) {
					fragmentContainer.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					hierButton.setSelected(true);
				}
				else if (dataLoaded) {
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
				// The "jour" of the race picks the feed URLs and the day passed to LoadCourseTask.
				if (courseJson.getString("jour").equals("aujourdhui")) {
					courseId = "aujourdhui";
					pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos.php";
					partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants.php";
					new LoadCourseTask().execute(new String[]{"aujourdhui"});
				}
				else if (courseJson.getString("jour").equals("hier")) {
					courseId = "hier";
					pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-hier.php";
					partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-hier.php";
					new LoadCourseTask().execute(new String[]{"hier"});
				}
				else {
					courseId = "demain";
					pronosUrl = "https://www.racefeed.example/applimobile/flux-secure/pronos-lendemain.php";
					partantsUrl = "https://www.racefeed.example/applimobile/flux-secure/partants-lendemain.php";
					new LoadCourseTask().execute(new String[]{"demain"});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		partantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView arg0, final View v2, final int i, final long l) {
				// The first and last rows are not runners, so taps on them are ignored.
				if (i != 0 && i != partantsList.getCount() - 1) {
					final JSONObject partantInfos = (JSONObject) partantsList.getItemAtPosition(i);
					final Intent newIntent = new Intent(getApplicationContext(), FicheCheval.class);
					try {
						newIntent.putExtra("idcheval", partantInfos.getString("idcheval"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The horse sheet replaces the current view in the group instead of starting a
					// separate activity.
					FirstGroup.instance.replaceView(FirstGroup.instance.getLocalActivityManager().startActivity("fichecheval", newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), "fichecheval");
				}
			}
		});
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
		// Only swipes on the rapports scroll pass "rapports"; the list and info scroll pass an
		// empty string.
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
		Intent i = getIntent();
		if (i.hasExtra("push_event")) {
			final String pushEvent = i.getExtras().getString("push_event", null);
			final String pushParam = i.hasExtra("push_param") ? i.getExtras().getString("push_param", null) : null;
			if (pushEvent != null) {
				if (pushEvent.equals("alertes_chevaux")) {
					// push_param has the form "raceId-horseId", e.g. "123-456" gives race "123"
					// and horse "456".
					final String raceId = pushParam.split("-")[0];
					final String horseId = pushParam.split("-")[1];
					try {
						final JSONArray raceList = appData.courseInfo.getJSONArray(raceId);
						final int nbCourses = raceList.length();
						for (int j = 0; j < nbCourses; j++) {
							// The sheet is opened only if the horse is among the runners of that
							// race in courseInfo.
							if (raceList.getJSONObject(j).getString("idcheval").equals(horseId)) {
								final OpenFicheChevalTask task = new OpenFicheChevalTask(horseId);
								task.execute(new Integer[0]);
								break;
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else if (pushEvent.equals("arrivees_officielles") || pushEvent.equals("arrivee_officielle_quinte")) {
					// Official arrival pushes switch to the results tab by simulating a tap on the
					// hier button.
					hierButton.performClick();
				}
			}
		}
	}
	
	/**
	 * The background step does nothing; the task only shows a dialog on the parent and then opens
	 * the horse sheet on the UI thread.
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
		
		public Integer runInBackground(final Integer... arg0) {
			return 0;
		}
		
		public void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
		}
		
		public void openFicheCheval(final Integer result) {
			final Intent newIntent = new Intent(getApplicationContext(), FicheCheval.class);
			newIntent.putExtra("idcheval", chevalId);
			FirstGroup.instance.replaceView(FirstGroup.instance.getLocalActivityManager().startActivity("fichecheval", newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), "fichecheval");
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
		
		@Override
		public Object doInBackground(final Object... parameters) {
			// The cast works because execute is called with an Integer array, which arrives here
			// as that same array.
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
	
	@Override
	public void onResume() {
		super.onResume();
		if (appData.partantsLabel == "Pronos") {
			new PronosLoadTask(true).execute(new Void[0]);
		}
	}
	
	public class LoadAdTask extends AsyncTask {
		
		public AdView adView;
		public boolean adsEnabled;
		
		public LoadAdTask(boolean adsEnabled) {
			super();
			this.adsEnabled = adsEnabled;
		}
		
		public static AdView getAdView(LoadAdTask task) {
			return task.adView;
		}
	}
	
	/**
	 * Takes one day string ("aujourdhui", "hier" or "demain"); loadCourse runs off the UI thread
	 * and showCourse runs on it.
	 */
	public class LoadCourseTask extends AsyncTask {
		
		@Override
		public void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		
		public Integer loadCourse(final String... arg0) {
			String raceDate = "";
			try {
				raceDate = String.valueOf(appData.profileInfo.getJSONObject(getCourseKey()).get("jour"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Refreshed here because onCreate may have read courseJson before the day feeds were
			// current.
			if (appData.rapportsInfo.has(getCourseKey())) {
				try {
					courseJson = appData.rapportsInfo.getJSONObject(getCourseKey());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else courseJson = null;
			if (raceDate.equals("demain")) {
				// Both feeds for tomorrow are fetched in parallel; the latch of 2 blocks until
				// both threads have counted down.
				final CountDownLatch latch = new CountDownLatch(2);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appData.actualitesArray = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/reunions-lendemain.php").getJSONArray("reunions");
							appData.online = true;
							appData.partantsArray = appData.actualitesArray;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Counted down after the catch so that a parse failure still releases the
						// wait.
						latch.countDown();
					}
				}).start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						appData.previousCourse = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/courses-lendemain.php");
						appData.dataReady = true;
						appData.partantsInfo = appData.previousCourse;
						latch.countDown();
					}
				}).start();
				try {
					latch.await();
					appData.fromCache = true;
					// Replaces courseJson with the race entry from the freshly fetched tomorrow
					// feed.
					courseJson = appData.previousCourse.getJSONObject(getCourseKey());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (raceDate.equals("hier")) {
				// Same two-thread fetch as for tomorrow, using the yesterday feeds.
				final CountDownLatch latch = new CountDownLatch(2);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appData.reunionsHier = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/reunions-hier.php").getJSONArray("reunions");
							appData.rapportsLoaded = true;
							appData.partantsArray = appData.reunionsHier;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						latch.countDown();
					}
				}).start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						appData.bettingInfo = TurfoAuth.fetchObject("https://www.racefeed.example/applimobile/flux-secure/courses-hier.php");
						appData.meetingLoaded = true;
						appData.partantsInfo = appData.bettingInfo;
						latch.countDown();
					}
				}).start();
				try {
					latch.await();
					appData.courseLoaded = true;
					courseJson = appData.bettingInfo.getJSONObject(getCourseKey());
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
					if (appData.dateChanged && appData.pendingRequest) {
						break;
					}
				}
				// From here on partantsArray and partantsInfo point at the meetings and races of
				// the selected day.
				appData.partantsArray = appData.ratingsArray;
				appData.partantsInfo = appData.rapportsInfo;
			}
			else if (arg0[0].equals("hier")) {
				appData.selectedDate = "hier";
				while(true) {
					if (appData.partantsLoaded && appData.actualitesLoaded) {
						break;
					}
				}
				appData.partantsArray = appData.reunionsHier;
				appData.partantsInfo = appData.bettingInfo;
			}
			else {
				appData.selectedDate = "demain";
				while(true) {
					if (appData.demainLoaded && appData.refreshing) {
						break;
					}
				}
				appData.partantsArray = appData.actualitesArray;
				appData.partantsInfo = appData.previousCourse;
			}
			try {
				// Takes the first meeting whose "lesCourses" text contains the race key; the match
				// is on the JSON text of the list, not per element.
				loadReunion(CoursePartantsActivity.this, appData.partantsInfo.getJSONObject(getCourseKey()).getInt("idreunion"));
				courseIds = new ArrayList();
				for (int data = 0 ; data < appData.partantsArray.length() ; data++) {
					final JSONObject JSONReunion = appData.partantsArray.getJSONObject(data);
					final JSONArray courseDates = JSONReunion.getJSONArray("lesCourses");
					if (!courseDates.toString().contains(getCourseKey()))
					continue;
					// For "lesCourses" of ["101","102","103"], lastCourseIndex is 2 and
					// courseCount becomes 3.
					lastCourseIndex = courseDates.length() - 1;
					for (int ii = 0 ; ii < courseDates.length() ; ii++) {
						courseIds.add(courseDates.getString(ii));
					}
					break;
				}
				// Is 0 when no meeting matched; lastCourseIndex then keeps its previous value.
				courseCount = courseIds.size();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Integer currentRow = 0;
			try {
				// Defaults to 0 when the race has no "row".
				currentRow = appData.partantsInfo.getJSONObject(getCourseKey()).getInt("row");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return currentRow;
		}
		public void updateProgress(final Integer... values) {
			super.onProgressUpdate(values);
		}
		public void showCourse(final Integer result) {
			logEvent("loadDatas");
			try {
				// The ad task is started only for finished races.
				if (courseJson.getString("arrivee").equals("oui")) {
					new LoadAdTask(true).execute(new Void[0]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runner and pronos lists are loaded only after the day data above is in place.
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
}
