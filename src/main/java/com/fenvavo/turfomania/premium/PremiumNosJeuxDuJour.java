/*
 * Shows the premium "games of the day" screen: it reads the saved premium login, fetches a JSON
 * listing for the stake filter chosen on a seek bar, and builds one tappable row per entry inside
 * a scrolling container. onCreate wires the views and starts the first load with filter 0, and
 * each release of the seek bar snaps it to one of six steps and starts a new LoadGamesTask for
 * that step. The task shows a blocking progress dialog, does the network call off the UI thread,
 * then clears and rebuilds the container in onPostExecute. Tapping a row switches the bottom tab
 * host to its first tab and opens the race's runners screen inside FirstGroup, trimming
 * FirstGroup's shared history lists first.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.net.AppState;
import app.net.TurfoAuth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a child activity nested two levels deep: its parent supplies the progress dialog's
 * context and its grandparent supplies the tab host. It listens for clicks itself only to handle
 * the back button; every game row gets its own anonymous listener.
 */
public class PremiumNosJeuxDuJour extends Activity implements View.OnClickListener{
	
	/**
	 * Six labels placed along the seek bar, one per snap step from 0 to 5; after each snap the
	 * label for the chosen step gets the premium_selection color and the other five are set back
	 * to white.
	 */
	public TextView stakeLabel0,stakeLabel1,stakeLabel2,stakeLabel3,stakeLabel4,stakeLabel5;
	/**
	 * Bottom tab host taken from the grandparent activity; row clicks call setCurrentTab(0) on it
	 * before opening the runners screen in FirstGroup.
	 */
	public TabHost tabHost;
	/**
	 * Value of the "jour" extra from the launching intent, read once in onCreate.
	 */
	public String jour;
	/**
	 * Display density, used throughout onPostExecute to turn dp sizes into pixels by multiplying
	 * and truncating to int; for example 71 dp at density 1.5 gives 106.5, stored as 106 px.
	 */
	public float density;
	/**
	 * Filter control; its position is only read and snapped when the user releases it.
	 */
	public SeekBar stakeSeekBar;
	/**
	 * Container that onPostExecute empties and refills with spacers and game rows on every load.
	 */
	public LinearLayout gamesContainer;
	
	
	/**
	 * Sets up analytics, views, fields and the seek bar listener, then starts the first load. The
	 * field assignments must happen before LoadGamesTask runs, because its callbacks read density,
	 * gamesContainer and tabHost.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppState appState = AppState.getInstance();
		// The shared label is set first so that the analytics event below can send it as both the
		// item id and the item name.
		appState.premiumLabel = "Premium nos jeux du jour";

		// The FirebaseAnalytics instance is only created when analytics are enabled in AppState,
		// so the analytics field stays null otherwise.
		if(appState.analyticsEnabled){
			analytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
			analytics.logEvent("screen_view", bundle);
		}

		// The layout must be inflated before any findViewById call below, or those calls would
		// find no views.
		setContentView(R.layout.premium_nos_jeux_du_jour_activity);

		TextView headerText = (TextView)findViewById(R.id.nos_jeux_du_jour_text);
		// The header uses the bold typeface held statically by CoursesActivity; the rows built
		// later use its regular typeface.
		headerText.setTypeface(CoursesActivity.boldTypeface);

		// Requires this activity to sit under a parent whose own parent is an
		// AndroidBottomTabActivity; any other nesting makes the cast or the getParent chain fail
		// here.
		tabHost = ((AndroidBottomTabActivity) getParent().getParent()).getTabHost();
				
		// The launching intent has to carry an extras bundle; if the "jour" key is missing,
		// getString returns null and jour stays null.
		jour = getIntent().getExtras().getString("jour");
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Density is cached once here rather than read in each row, since every dp value in the
		// rendering code is multiplied by it.
		density = metrics.density;
		
		Button backButton = (Button)findViewById(R.id.button_nos_jeux_du_jour_back);
		// Routes the back button to this activity's onClick, which compares the view id to decide
		// what to do.
		backButton.setOnClickListener(this);

		stakeSeekBar = (SeekBar)findViewById(R.id.stakeSeekBar);
		gamesContainer = (LinearLayout)findViewById(R.id.nos_jeux_du_jour_container);

		stakeLabel0 = (TextView)findViewById(R.id.stakeLabel0);
		stakeLabel1 = (TextView)findViewById(R.id.stakeLabel1);
		stakeLabel2 = (TextView)findViewById(R.id.stakeLabel2);
		stakeLabel3 = (TextView)findViewById(R.id.stakeLabel3);
		stakeLabel4 = (TextView)findViewById(R.id.stakeLabel4);
		stakeLabel5 = (TextView)findViewById(R.id.stakeLabel5);

		// Only the release of the thumb matters. Intermediate drag positions do nothing, so at
		// most one load starts per gesture.
		stakeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            // Intentionally empty: progress changes while dragging neither move the labels nor
            // trigger a request.
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
				
            }

            // Intentionally empty: nothing needs to happen when the drag begins.
            public void onStartTrackingTouch(SeekBar seekBar) {
				
            }

            // Snaps the bar to the nearest step and reloads the games for that filter
            public void onStopTrackingTouch(SeekBar seekBar) {
    			
    			// Step k sits at 100·k, and the thresholds fall halfway between steps. For
    			// example, a release at 237 fails the <50 and <150 tests, passes <250, and so
    			// snaps to 200 and loads filter 2. A release at 49 goes to 0, and one at 50 goes
    			// to 100.
    			int progress = seekBar.getProgress();
    			if (progress < 50) {
    				seekBar.setProgress(0);
    				// The task is started before the labels are recolored. execute only queues
    				// background work, so the recoloring below still runs right away on the UI
    				// thread.
    				new LoadGamesTask(0).execute();
    				// Highlights the chosen step's label. The five lines after it reset every
    				// other label to white, so exactly one label stays highlighted whatever was
    				// selected before.
    				stakeLabel0.setTextColor(getResources().getColor(R.color.premium_selection));
    				stakeLabel1.setTextColor(Color.WHITE);
    				stakeLabel2.setTextColor(Color.WHITE);
    				stakeLabel3.setTextColor(Color.WHITE);
    				stakeLabel4.setTextColor(Color.WHITE);
    				stakeLabel5.setTextColor(Color.WHITE);
    			}
    			else if (progress < 150) {
    				seekBar.setProgress(100);
    				new LoadGamesTask(1).execute();
    				stakeLabel1.setTextColor(getResources().getColor(R.color.premium_selection));
    				stakeLabel0.setTextColor(Color.WHITE);
    				stakeLabel2.setTextColor(Color.WHITE);
    				stakeLabel3.setTextColor(Color.WHITE);
    				stakeLabel4.setTextColor(Color.WHITE);
    				stakeLabel5.setTextColor(Color.WHITE);
    			}
    			else if (progress < 250) {
    				seekBar.setProgress(200);
    				new LoadGamesTask(2).execute();
    				stakeLabel2.setTextColor(getResources().getColor(R.color.premium_selection));
    				stakeLabel0.setTextColor(Color.WHITE);
    				stakeLabel1.setTextColor(Color.WHITE);
    				stakeLabel3.setTextColor(Color.WHITE);
    				stakeLabel4.setTextColor(Color.WHITE);
    				stakeLabel5.setTextColor(Color.WHITE);
    			}
    			else if (progress < 350) {
    				seekBar.setProgress(300);
    				new LoadGamesTask(3).execute();
    				stakeLabel3.setTextColor(getResources().getColor(R.color.premium_selection));
    				stakeLabel1.setTextColor(Color.WHITE);
    				stakeLabel2.setTextColor(Color.WHITE);
    				stakeLabel0.setTextColor(Color.WHITE);
    				stakeLabel4.setTextColor(Color.WHITE);
    				stakeLabel5.setTextColor(Color.WHITE);
    			}
    			else if (progress < 450) {
    				seekBar.setProgress(400);
    				new LoadGamesTask(4).execute();
    				stakeLabel4.setTextColor(getResources().getColor(R.color.premium_selection));
    				stakeLabel1.setTextColor(Color.WHITE);
    				stakeLabel2.setTextColor(Color.WHITE);
    				stakeLabel3.setTextColor(Color.WHITE);
    				stakeLabel0.setTextColor(Color.WHITE);
    				stakeLabel5.setTextColor(Color.WHITE);
				}
    			else if (progress >= 450) {
    				seekBar.setProgress(500);
    				new LoadGamesTask(5).execute();
    				stakeLabel5.setTextColor(getResources().getColor(R.color.premium_selection));
    				stakeLabel1.setTextColor(Color.WHITE);
    				stakeLabel2.setTextColor(Color.WHITE);
    				stakeLabel3.setTextColor(Color.WHITE);
    				stakeLabel4.setTextColor(Color.WHITE);
    				stakeLabel0.setTextColor(Color.WHITE);
				}
                
            }
        });
		
		// First load on screen entry uses filter 0, the same value the seek bar would send when
		// snapped to its leftmost step.
		new LoadGamesTask(0).execute();
	}

	/**
	 * Only the back button is registered on this listener. Pressing it asks the shared
	 * PremiumGroup instance to go back, which needs that static instance to be set.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.button_nos_jeux_du_jour_back) {
			PremiumGroup.instance.goBack();
		}
	}

	/**
	 * One task per load. It reads the stored credentials, requests the listing for filterChoice,
	 * and renders it. Instances are single-use (AsyncTask cannot be executed twice), which is why
	 * every snap creates a new one.
	 */
	public class LoadGamesTask extends AsyncTask<Void, Void, JSONObject> {

		public ProgressDialog progressDialog;
		/**
		 * Filter step from 0 to 5, fixed at construction and sent to the server as the
		 * "choixfiltre" parameter.
		 */
		public int filterChoice = 0;

		public LoadGamesTask(int choice) {
			filterChoice = choice;
		}

		/**
		 * Runs on the UI thread before doInBackground and puts up the blocking dialog that
		 * onPostExecute later removes.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// The dialog is built on the parent activity rather than on this nested child, because
			// the child activity shares its parent's window and a dialog needs a real window
			// token.
			progressDialog = new ProgressDialog(getParent());

			// set message of the dialog
			progressDialog.setMessage("Veuillez patienter...");
			// show dialog
			progressDialog.setCancelable(false);
			// Because the dialog is non-cancelable, the user cannot dismiss it with back; it stays
			// up until onPostExecute dismisses it.
			progressDialog.show();
		}

		/**
		 * Runs off the UI thread and returns the inner "nosJeuxDuJour" object, or null when no
		 * credentials are stored or the fetch returns null. It touches no views; all drawing is
		 * left to onPostExecute.
		 */
		@Override
		public JSONObject doInBackground(Void... params) {
			// The prefs file name and keys come from PremiumConnexion, so this screen reads
			// exactly the login that the premium connection screen saved.
			SharedPreferences sharedPrefs = getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
			String login = sharedPrefs.getString(PremiumConnexion.getUsernamePrefKey(), null);
			String password = sharedPrefs.getString(PremiumConnexion.getPasswordPrefKey(), null);

			String md5 = "";

			JSONObject gamesObject = null;

			// Without both values no request is made, and the null result makes onPostExecute show
			// an empty list.
			if (login == null || password == null) {
				return gamesObject;
			}

			// Only the MD5 digest of the stored password is sent; the plain password never appears
			// in the request parameters.
			md5 = AppState.md5(password);

			// Three parameters are sent: the login, the password digest and the filter step. The
			// empty-string concatenation turns each value into a String, including the int
			// filterChoice.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("login", "" + login));
			nameValuePairs.add(new NameValuePair("password", "" + md5));
			nameValuePairs.add(new NameValuePair("choixfiltre", "" + filterChoice));

			try {
				// Network call through TurfoAuth with the three pairs. A JSONException raised here
				// or while unwrapping is caught below, and the method then returns whatever
				// gamesObject holds at that point.
				gamesObject = TurfoAuth.fetchObjectWithParams("https://www.horse-tips.example/applimobile/flux-secure/premium/nos-jeux-du-jour.php", nameValuePairs);

				// The response wraps the listing under "nosJeuxDuJour"; unwrapping here lets
				// onPostExecute read "simples", "couples" and "selectionOR" directly.
				if (gamesObject != null) {
					gamesObject = gamesObject.getJSONObject("nosJeuxDuJour");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return gamesObject;
		}

		/**
		 * Rebuilds the whole list on the UI thread in four passes, in this order: "simples",
		 * "couples", "selectionOR.simples" and "selectionOR.couples". Each pass reads a "lignes"
		 * array, and each entry has to provide "entete", "heure", "rc", "numCheval", "nomCheval",
		 * "nomCourse" and "idcourse", plus "titre" for header rows and an "associes" array in the
		 * couples passes.
		 */
		@Override
		public void onPostExecute(JSONObject result) {
			JSONObject gamesObject = result;

			// The container is cleared before the null check, so a missing result leaves the list
			// empty instead of showing the previous filter's rows.
			gamesContainer.removeAllViews();

			if (result != null) {

				try {

					// Every value is read by walking the JSON path again from gamesObject. A
					// missing key anywhere throws JSONException, which leaves the rows added so
					// far and skips everything after them, including the later sections.
					int sizeSimples = gamesObject.getJSONObject("simples").getJSONArray("lignes").length();
					for (int i = 0; i < sizeSimples; i++) {

						RelativeLayout row;

						// An "entete" value of exactly "oui" makes this entry a header row: a
						// spacer, a taller 71 dp row with a title line, and all other content
						// pushed 20 dp lower than on a plain 52 dp row. Any other value builds a
						// plain row.
						if (gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("entete").equals("oui")) {
							
							// A 5 dp spacer goes above each header in this first pass. In the
							// later passes the first entry gets 15 dp instead.
							RelativeLayout margin = new RelativeLayout(getApplicationContext());
							RelativeLayout.LayoutParams mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5* density));
							margin.setLayoutParams(mlayoutParams);
							// The row is added to the container before its children are built, so
							// container order follows array order: spacer, then row, for each
							// header entry.
							gamesContainer.addView(margin);

							row= new RelativeLayout(getApplicationContext());

							row.setBackgroundResource(R.drawable.bloc_rouge);

							// 71 dp leaves room for the title strip at the top. For example, at
							// density 2.0 the row is 142 px tall, against 104 px for a plain row.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (71* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView titre = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams texteParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (15* density));
							// The title starts 43 dp from the left, 2 dp from the top and stops 10
							// dp from the right edge, so it sits in the top strip of the header
							// background.
							texteParams.setMargins((int) (43*density), (int) (2*density), (int) (10*density), 0);
							titre.setLayoutParams(texteParams);
							titre.setTextColor(Color.WHITE);
							titre.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("titre"));
							titre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							titre.setTypeface(CoursesActivity.regularTypeface);
							row.addView(titre);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							// In a header row the time sits at 27 dp from the top, 20 dp lower
							// than in a plain row (7 dp). That 20 dp is the height taken by the
							// title.
							heureParams.setMargins((int) (7*density), (int) (27*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							// The white set a few lines above is overridden here; the "or" color
							// resource is what shows.
							heure.setTextColor(getResources().getColor(R.color.or));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							// Shows the entry's "rc" string in a 38 dp column under the time, at
							// 45 dp from the top (25 dp in plain rows).
							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (45*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(getResources().getColor(R.color.turfo));
							row.addView(rc);

							// A 19×13 dp badge holding the horse number, 50 dp from the left, just
							// right of the 38 dp time column.
							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
			        		chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_blanc_horizontal_resultats);
			        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		lp.setMargins((int) (50* density),  (int) (29* density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		// The number text is the same size as the badge and is nudged up 2 dp
			        		// inside it. Every badge in this file uses the same offset.
			        		chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.WHITE);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		// The horse name starts at 75 dp, clear of the 19 dp badge that begins
			        		// at 50 dp, and keeps a 25 dp gap on the right.
			        		chevalParams.setMargins((int) (75*density), (int) (28*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.or));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		// The race name sits on the second content line, under the badge and
			        		// the horse name, starting at the badge's 50 dp left edge.
			        		nomCourseParams.setMargins((int) (50*density), (int) (46*density), (int) (25*density), 0);
							nomCourse.setLayoutParams(nomCourseParams);
							nomCourse.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.BLACK);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);

						} else {
							
							// Plain rows have no spacer and no title. They are 52 dp tall and use
							// the same columns as headers, 20 dp higher.
							row = new RelativeLayout(getApplicationContext());
							row.setBackgroundResource(R.drawable.premium_nos_jeux_simple_ligne);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (52* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							// In a plain row the time is at 7 dp from the top and the "rc" value
							// at 25 dp, so both fit in 52 dp.
							heureParams.setMargins((int) (7*density), (int) (7*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.or));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (25*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(getResources().getColor(R.color.turfo));
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
			        		chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_blanc_horizontal_resultats);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		// The badge sits at 9 dp from the top here, against 29 dp in the
			        		// header branch, keeping the same 20 dp shift.
			        		lp.setMargins((int) (50* density), (int) (9*density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
							chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.WHITE);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (8*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.or));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		nomCourseParams.setMargins((int) (50*density), (int) (26*density), (int) (25*density), 0);
							nomCourse.setLayoutParams(nomCourseParams);
							nomCourse.setText(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.BLACK);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);
						}

						// The row carries its race id as a tag. This lets the click listener read
						// the id from the clicked view instead of capturing the loop index.
						row.setTag(gamesObject.getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("idcourse"));

						// Switches to the races tab and replaces FirstGroup's content with the
						// runners screen for this row's race.
						row.setOnClickListener(new View.OnClickListener() {

							public void onClick(final View v) {

								// The runners activity receives the race id under "idcourse", read
								// back from the tag set above.
								Intent myIntent = new Intent(getApplicationContext(), CoursePartantsActivity.class);

								myIntent.putExtra("idcourse", v.getTag().toString());

								AppState.getInstance();

								// Shrinks FirstGroup's history to at most one entry before the new
								// screen is pushed. With three entries, index 2 is removed before
								// index 1 so that index 1 still names the same entry when it is
								// removed. history and historyIds are always trimmed together,
								// keeping them parallel.
								if (FirstGroup.history.size() == 3) {

									FirstGroup.history.remove(2);
									FirstGroup.history.remove(1);

									FirstGroup.historyIds.remove(2);
									FirstGroup.historyIds.remove(1);
								}
								else if (FirstGroup.history.size() == 2) {

									FirstGroup.history.remove(1);
									FirstGroup.historyIds.remove(1);
								}

								// The first tab is selected before the activity is started, so the
								// runners view lands in the group shown on that tab.
								tabHost.setCurrentTab(0);

								// Each section uses its own id ("lescourses6" here).
								// FLAG_ACTIVITY_CLEAR_TOP makes LocalActivityManager restart an
								// activity already held under that id with the new intent instead
								// of reusing it. The decor view of the returned window then
								// becomes FirstGroup's displayed content.
								Window w = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses6", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								View wd = w.getDecorView();
								FirstGroup.instance.replaceView(wd, "lescourses6");
							}
						});
					}

					// Second pass: couple entries. These rows add a row of red badges for the
					// associated horses and move the race name to a right-hand column.
					int size = gamesObject.getJSONObject("couples").getJSONArray("lignes").length();
					for (int i = 0; i < size; i++) {

						RelativeLayout row;
						if (gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("entete").equals("oui")) {
							
							RelativeLayout margin = new RelativeLayout(getApplicationContext());
							RelativeLayout.LayoutParams mlayoutParams;
							// The header spacer is 15 dp for the first entry of this section and 5
							// dp for the others. The larger gap sets the section apart from the
							// rows above it.
							if (i == 0) {
								mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15* density));
							}
							else{
								mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5* density));
							}
							margin.setLayoutParams(mlayoutParams);
							gamesContainer.addView(margin);
							
							row= new RelativeLayout(getApplicationContext());

							// Couple headers use the yellow block background; simple headers in
							// the first pass use the red one.
							row.setBackgroundResource(R.drawable.bloc_jaune);

							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (71* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView titre = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams texteParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15* density));
							texteParams.setMargins((int) (43*density), (int) (2*density), (int) (10*density), 0);
							titre.setLayoutParams(texteParams);
							titre.setTextColor(Color.WHITE);
							titre.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("titre"));
							titre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							titre.setTypeface(CoursesActivity.regularTypeface);
							row.addView(titre);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							heureParams.setMargins((int) (7*density), (int) (27*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.or));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (45*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(getResources().getColor(R.color.turfo));
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
							chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_blanc_horizontal_resultats);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
							lp.setMargins((int) (50* density), (int)(29*density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.WHITE);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (28*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.or));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50*density));
			        		// In couple rows the race name moves to a column starting 220 dp from
			        		// the left. It is 50 dp tall, limited to 2 lines and centered
			        		// vertically, which leaves the left side free for the associate
			        		// badges.
			        		nomCourseParams.setMargins((int) (220*density), (int) (20*density), (int) (25*density), 0);
			        		nomCourse.setLayoutParams(nomCourseParams);
			        		nomCourse.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.BLACK);
			        		nomCourse.setMaxLines(2);
			        		nomCourse.setGravity(Gravity.CENTER_VERTICAL);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);

			        		// x is declared outside the loop so that after the loop it holds the
			        		// number of associates, which the label below uses for its position.
			        		int x = 0;
			        		for (; x < gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").length(); x++) {

			        			RelativeLayout chevalBlocAsso = new RelativeLayout(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsN = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			// Each associate badge is placed 25 dp further right than the
			        			// previous one, starting at 50 dp, with each part truncated
			        			// separately. For example, at density 1.5 the badge at x = 1 gets
			        			// (int) 75 + (int) 37.5 = 112 px.
			        			paramsN.setMargins((int) (50* density)+ ((int)(x*density*25)), (int) (47*density), 0, 0);
			        			chevalBlocAsso.setLayoutParams(paramsN);
			        			chevalBlocAsso.setBackgroundResource(R.drawable.bloc_cheval_rouge_horizontal_resultats);
			        			row.addView(chevalBlocAsso);

			        			TextView chiffreAsso = new TextView(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsChiffreAsso = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			paramsChiffreAsso.setMargins(0, (int) (-2*density), 0, 0);
			        			chiffreAsso.setLayoutParams(paramsChiffreAsso);
			        			chiffreAsso.setGravity(Gravity.CENTER);
			        			// The badge shows the associate value as a string, whatever JSON
			        			// type it has in the array.
			        			chiffreAsso.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").getString(x));
			        			chiffreAsso.setTextColor(Color.WHITE);
			        			chiffreAsso.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        			chiffreAsso.setTypeface(CoursesActivity.regularTypeface);
			        			chevalBlocAsso.addView(chiffreAsso);
			        		}

			        		TextView associes = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams asParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (15*density));
			        		// With the final x, the label lands one 25 dp slot after the last
			        		// badge. With no associates x is 0, so it sits at 50 dp. It is 2 dp
			        		// above the badges, matching the 2 dp upward nudge of the digits
			        		// inside them.
			        		asParams.setMargins((int) (50*density) + ((int)(x*density*25)), (int) (45*density), 0, 0);
			        		associes.setLayoutParams(asParams);
			        		associes.setText("Associ\u00e9s");
			        		associes.setTextColor(Color.BLACK);
			        		associes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		associes.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(associes);

						} else {
							
							// A plain couple row, 52 dp tall, with the same contents as the header
							// version and everything 20 dp higher.
							row = new RelativeLayout(getApplicationContext());
							row.setBackgroundResource(R.drawable.premium_nos_jeux_couple_ligne);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (52* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							heureParams.setMargins((int) (7*density), (int) (7*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.or));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (25*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(getResources().getColor(R.color.turfo));
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
			        		chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_blanc_horizontal_resultats);
			        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		lp.setMargins((int) (50* density), (int) (9*density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.WHITE);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (8*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.or));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50*density));
			        		// In a 52 dp row a 50 dp-tall race name at 0 dp from the top, centered
			        		// vertically, occupies almost the whole height of the right-hand
			        		// column.
			        		nomCourseParams.setMargins((int) (220*density), (int) (0*density), (int) (25*density), 0);
			        		nomCourse.setLayoutParams(nomCourseParams);
			        		nomCourse.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.BLACK);
			        		nomCourse.setMaxLines(2);
			        		nomCourse.setGravity(Gravity.CENTER_VERTICAL);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);

			        		int x = 0;
			        		for (; x < gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").length(); x++) {

			        			RelativeLayout chevalBlocAsso = new RelativeLayout(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsN = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			// Plain-row associate badges sit at 27 dp from the top, 20 dp
			        			// above their 47 dp position in headers.
			        			paramsN.setMargins((int) (50* density) + ((int)(x*density*25)), (int) (27*density), 0, 0);
			        			chevalBlocAsso.setLayoutParams(paramsN);
			        			chevalBlocAsso.setBackgroundResource(R.drawable.bloc_cheval_rouge_horizontal_resultats);
			        			row.addView(chevalBlocAsso);

			        			TextView chiffreAsso = new TextView(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsChiffreAsso = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			paramsChiffreAsso.setMargins(0, (int) (-2*density), 0, 0);
			        			chiffreAsso.setLayoutParams(paramsChiffreAsso);
			        			chiffreAsso.setGravity(Gravity.CENTER);
			        			chiffreAsso.setText(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").getString(x));
			        			chiffreAsso.setTextColor(Color.WHITE);
			        			chiffreAsso.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        			chiffreAsso.setTypeface(CoursesActivity.regularTypeface);
			        			chevalBlocAsso.addView(chiffreAsso);
			        		}

			        		TextView associes = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams asParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (15*density));
			        		asParams.setMargins((int) (50*density) + ((int)(x*density*25)), (int) (25*density), 0, 0);
			        		associes.setLayoutParams(asParams);
			        		associes.setText("Associ\u00e9s");
			        		associes.setTextColor(Color.BLACK);
			        		associes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		associes.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(associes);
						}

						// Same tagging as the other passes; the id is read back in the listener
						// below.
						row.setTag(gamesObject.getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("idcourse"));

						row.setOnClickListener(new View.OnClickListener() {

							// Same navigation as the other sections, under the activity id
							// "lescourses7".
							public void onClick(View v) {

								Intent myIntent = new Intent(getApplicationContext(), CoursePartantsActivity.class);
								myIntent.putExtra("idcourse", v.getTag().toString());

								AppState.getInstance();

								if (FirstGroup.history.size() == 3) {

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
								
								// A distinct id per section means LocalActivityManager holds a
								// separate entry for each section's runners screen.
								Window w = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses7", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								View wd = w.getDecorView();
								FirstGroup.instance.replaceView(wd, "lescourses7");
							}
						});
					}
					
					// Third pass: simple entries of the "selectionOR" object. These use violet
					// backgrounds and premium_selection text, but the same geometry as the first
					// pass.
					int sizeSO = gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").length();
					for (int i = 0; i < sizeSO; i++) {

						RelativeLayout row;

						if (gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("entete").equals("oui")) {
							
							RelativeLayout margin = new RelativeLayout(getApplicationContext());
							RelativeLayout.LayoutParams mlayoutParams;
							// Same first-entry rule as the couples pass: 15 dp above the first
							// header, 5 dp above later ones.
							if (i == 0) {
								mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15* density));
							}
							else{
								mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5* density));
							}
							margin.setLayoutParams(mlayoutParams);
							gamesContainer.addView(margin);
							
							row= new RelativeLayout(getApplicationContext());

							// Header rows in this section use the violet block background.
							row.setBackgroundResource(R.drawable.bloc_violet);

							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (71* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView titre = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams texteParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15* density));
							texteParams.setMargins((int) (43*density), (int) (2*density), (int) (10*density), 0);
							titre.setLayoutParams(texteParams);
							titre.setTextColor(Color.WHITE);
							titre.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("titre"));
							titre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							titre.setTypeface(CoursesActivity.regularTypeface);
							row.addView(titre);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							heureParams.setMargins((int) (7*density), (int) (27*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							// Time and horse name use premium_selection here, where the first two
							// sections use the "or" color.
							heure.setTextColor(getResources().getColor(R.color.premium_selection));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (45*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(Color.WHITE);
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
			        		// Violet badge with a black digit, unlike the white-on-white-block
			        		// scheme of the first two sections.
			        		chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_violet_horizontal_resultats);
			        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		lp.setMargins((int) (50* density),  (int) (29* density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.BLACK);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (28*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.premium_selection));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		// The race name is placed at 45 dp from the top, 1 dp higher than the
			        		// 46 dp used in first-pass headers. Its text is white on the violet
			        		// background.
			        		nomCourseParams.setMargins((int) (50*density), (int) (45*density), (int) (25*density), 0);
							nomCourse.setLayoutParams(nomCourseParams);
							nomCourse.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.WHITE);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);

						} else {
							
							row = new RelativeLayout(getApplicationContext());
							// Plain rows of this section use their own background drawable, with
							// the same 52 dp height and the same offsets as first-pass plain rows.
							row.setBackgroundResource(R.drawable.premium_nos_jeux_or_simple_ligne);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (52* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							heureParams.setMargins((int) (7*density), (int) (7*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.premium_selection));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (25*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(Color.WHITE);
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
			        		chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_violet_horizontal_resultats);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		lp.setMargins((int) (50* density), (int) (9*density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
							chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.BLACK);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (8*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.premium_selection));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		nomCourseParams.setMargins((int) (50*density), (int) (25*density), (int) (25*density), 0);
							nomCourse.setLayoutParams(nomCourseParams);
							nomCourse.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.WHITE);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);
						}

						// Tags the row with its race id, read back by the listener below.
						row.setTag(gamesObject.getJSONObject("selectionOR").getJSONObject("simples").getJSONArray("lignes").getJSONObject(i).getString("idcourse"));

						row.setOnClickListener(new View.OnClickListener() {

							public void onClick(final View v) {

								Intent myIntent = new Intent(getApplicationContext(), CoursePartantsActivity.class);

								myIntent.putExtra("idcourse", v.getTag().toString());

								AppState.getInstance();

								if (FirstGroup.history.size() == 3) {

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

								// Runners screen for this section opens under the id
								// "lescourses8".
								Window w = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses8", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								View wd = w.getDecorView();
								FirstGroup.instance.replaceView(wd, "lescourses8");
							}
						});
					}

					// Fourth pass: couple entries of "selectionOR". These are laid out like the
					// second pass, with green associate badges, a green header background and
					// white text.
					int size2 = gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").length();
					for (int i = 0; i < size2; i++) {

						RelativeLayout row;
						if (gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("entete").equals("oui")) {
							
							RelativeLayout margin = new RelativeLayout(getApplicationContext());
							RelativeLayout.LayoutParams mlayoutParams;
							// Same spacer rule as the other later passes: 15 dp for the first
							// header entry, 5 dp for the rest.
							if (i == 0) {
								mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15* density));
							}
							else {
								mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5* density));
							}
							margin.setLayoutParams(mlayoutParams);
							gamesContainer.addView(margin);
							
							row= new RelativeLayout(getApplicationContext());

							row.setBackgroundResource(R.drawable.bloc_vert);

							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (71* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView titre = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams texteParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15* density));
							texteParams.setMargins((int) (43*density), (int) (2*density), (int) (10*density), 0);
							titre.setLayoutParams(texteParams);
							titre.setTextColor(Color.WHITE);
							titre.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("titre"));
							titre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							titre.setTypeface(CoursesActivity.regularTypeface);
							row.addView(titre);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							heureParams.setMargins((int) (7*density), (int) (27*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.premium_selection));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (45*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(Color.WHITE);
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
							// The main horse badge stays violet, as in the third pass; only the
							// associate badges below switch to green.
							chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_violet_horizontal_resultats);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
							lp.setMargins((int) (50* density), (int)(29*density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.BLACK);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (28*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.premium_selection));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50*density));
			        		nomCourseParams.setMargins((int) (220*density), (int) (20*density), (int) (25*density), 0);
			        		nomCourse.setLayoutParams(nomCourseParams);
			        		nomCourse.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.WHITE);
			        		nomCourse.setMaxLines(2);
			        		nomCourse.setGravity(Gravity.CENTER_VERTICAL);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);

			        		int x = 0;
			        		for (; x < gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").length(); x++) {

			        			RelativeLayout chevalBlocAsso = new RelativeLayout(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsN = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			// Same 25 dp step as the second pass. For example, at density 2.0
			        			// the third badge (x = 2) starts at 100 + 100 = 200 px.
			        			paramsN.setMargins((int) (50* density) + ((int)(x*density*25)), (int) (47*density), 0, 0);
			        			chevalBlocAsso.setLayoutParams(paramsN);
			        			chevalBlocAsso.setBackgroundResource(R.drawable.bloc_cheval_vert_horizontal_resultats);
			        			row.addView(chevalBlocAsso);

			        			TextView chiffreAsso = new TextView(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsChiffreAsso = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			paramsChiffreAsso.setMargins(0, (int) (-2*density), 0, 0);
			        			chiffreAsso.setLayoutParams(paramsChiffreAsso);
			        			chiffreAsso.setGravity(Gravity.CENTER);
			        			chiffreAsso.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").getString(x));
			                    chiffreAsso.setTextColor(Color.WHITE);
			        			chiffreAsso.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        			chiffreAsso.setTypeface(CoursesActivity.regularTypeface);
			        			chevalBlocAsso.addView(chiffreAsso);
			        		}

			        		TextView associes = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams asParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (15*density));
			                // The label follows the last green badge, using the final x left by
			                // the loop above.
			                asParams.setMargins((int) (50*density) + ((int)(x*density*25)), (int) (45*density), 0, 0);
			        		associes.setLayoutParams(asParams);
			                associes.setText("Associ\u00e9s");
			                associes.setTextColor(Color.WHITE);
			        		associes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		associes.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(associes);

						}
						else {
							
							// A plain row for this section, 52 dp tall, with the same 20 dp upward
							// shift of every element.
							row = new RelativeLayout(getApplicationContext());
							row.setBackgroundResource(R.drawable.premium_nos_jeux_or_couple_ligne);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (52* density));
							row.setLayoutParams(layoutParams);
							gamesContainer.addView(row);

							TextView heure = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams heureParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							heureParams.setMargins((int) (7*density), (int) (7*density), 0, 0);
							heure.setLayoutParams(heureParams);
							heure.setTextColor(Color.WHITE);
							heure.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("heure"));
							heure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							heure.setGravity(Gravity.CENTER_HORIZONTAL);
							heure.setTextColor(getResources().getColor(R.color.premium_selection));
							heure.setTypeface(CoursesActivity.regularTypeface);
							row.addView(heure);

							TextView rc = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams rcParams = new RelativeLayout.LayoutParams((int) (38*density),(int) (15* density));
							rcParams.setMargins((int) (7*density), (int) (25*density), 0, 0);
							rc.setLayoutParams(rcParams);
							rc.setTextColor(Color.WHITE);
							rc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("rc"));
							rc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							rc.setGravity(Gravity.CENTER_HORIZONTAL);
							rc.setTextColor(Color.WHITE);
							rc.setTypeface(CoursesActivity.regularTypeface);
							row.addView(rc);

							RelativeLayout chevalBloc = new RelativeLayout(getApplicationContext());
			        		chevalBloc.setBackgroundResource(R.drawable.bloc_cheval_violet_horizontal_resultats);
			        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		lp.setMargins((int) (50* density), (int) (9*density), 0, 0);
			        		chevalBloc.setLayoutParams(lp);
			        		row.addView(chevalBloc);

			        		TextView chifreChevalBloc = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chifreChevalBlocLp = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        		chifreChevalBlocLp.setMargins(0, (int) (-2*density), 0, 0);
			        		chifreChevalBloc.setGravity(Gravity.CENTER);
			        		chifreChevalBloc.setLayoutParams(chifreChevalBlocLp);
			        		chifreChevalBloc.setTextColor(Color.BLACK);
			        		chifreChevalBloc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		chifreChevalBloc.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("numCheval"));
			        		chifreChevalBloc.setTypeface(CoursesActivity.regularTypeface);
			        		chevalBloc.addView(chifreChevalBloc);

			        		TextView cheval = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams chevalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (15*density));
			        		chevalParams.setMargins((int) (75*density), (int) (8*density), (int) (25*density), 0);
			        		cheval.setLayoutParams(chevalParams);
			        		cheval.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCheval"));
			        		cheval.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		cheval.setTextColor(getResources().getColor(R.color.premium_selection));
			        		cheval.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(cheval);

			        		TextView nomCourse = new TextView(getApplicationContext());
			        		RelativeLayout.LayoutParams nomCourseParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50*density));
			        		nomCourseParams.setMargins((int) (220*density), (int) (0*density), (int) (25*density), 0);
			        		nomCourse.setLayoutParams(nomCourseParams);
			        		nomCourse.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("nomCourse"));
			        		nomCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		nomCourse.setTextColor(Color.WHITE);
			        		nomCourse.setMaxLines(2);
			        		nomCourse.setGravity(Gravity.CENTER_VERTICAL);
			        		nomCourse.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(nomCourse);

			        		int x = 0;
			        		for (; x < gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").length(); x++) {

			        			RelativeLayout chevalBlocAsso = new RelativeLayout(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsN = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			// Plain-row associate badges at 27 dp from the top, with the label
			        			// placed 2 dp higher just after them.
			        			paramsN.setMargins((int) (50* density) + ((int)(x*density*25)), (int) (27*density), 0, 0);
			        			chevalBlocAsso.setLayoutParams(paramsN);
			        			chevalBlocAsso.setBackgroundResource(R.drawable.bloc_cheval_vert_horizontal_resultats);
			        			row.addView(chevalBlocAsso);

			        			TextView chiffreAsso = new TextView(getApplicationContext());
			        			RelativeLayout.LayoutParams paramsChiffreAsso = new RelativeLayout.LayoutParams((int) (19* density),(int) (13* density));
			        			paramsChiffreAsso.setMargins(0, (int) (-2*density), 0, 0);
			        			chiffreAsso.setLayoutParams(paramsChiffreAsso);
			        			chiffreAsso.setGravity(Gravity.CENTER);
			        			chiffreAsso.setText(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getJSONArray("associes").getString(x));
			        			chiffreAsso.setTextColor(Color.WHITE);
			        			chiffreAsso.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        			chiffreAsso.setTypeface(CoursesActivity.regularTypeface);
			        			chevalBlocAsso.addView(chiffreAsso);
			        		}

			        		TextView associes = new TextView(getApplicationContext());
                            RelativeLayout.LayoutParams asParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (15*density));
                            asParams.setMargins((int) (50*density) + ((int)(x*density*25)), (int) (25*density), 0, 0);
                            associes.setLayoutParams(asParams);
                            associes.setText("Associ\u00e9s");
                            associes.setTextColor(Color.WHITE);
			        		associes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			        		associes.setTypeface(CoursesActivity.regularTypeface);
			        		row.addView(associes);
						}

						row.setTag(gamesObject.getJSONObject("selectionOR").getJSONObject("couples").getJSONArray("lignes").getJSONObject(i).getString("idcourse"));

						row.setOnClickListener(new View.OnClickListener() {

							// Unlike the other three sections, this listener also resets the
							// selected day to "aujourdhui", both in AppState and in
							// CoursesActivity, before opening the runners screen.
							public void onClick(View v) {

								Intent myIntent = new Intent(getApplicationContext(), CoursePartantsActivity.class);
								myIntent.putExtra("idcourse", v.getTag().toString());

								AppState appState = AppState.getInstance();
								// The shared AppState date is set before navigation so that
								// screens reached from the runners view read "aujourdhui".
								appState.selectedDate = "aujourdhui";

								// Keeps CoursesActivity's static day selection in step with the
								// AppState value set just above.
								CoursesActivity.setSelectedDay("aujourdhui");

								// Same history trimming as the other sections, keeping history and
								// historyIds the same length.
								if (FirstGroup.history.size() == 3) {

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

								// Runners screen for this section opens under the id
								// "lescourses9".
								Window w = FirstGroup.instance.getLocalActivityManager().startActivity("lescourses9", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								View wd = w.getDecorView();
								FirstGroup.instance.replaceView(wd, "lescourses9");
							}
						});
					}
					
					// A final 5 dp spacer after the last section. It is only added when all four
					// passes finish without a JSONException.
					RelativeLayout margin = new RelativeLayout(getApplicationContext());
					RelativeLayout.LayoutParams mlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5* density));
					margin.setLayoutParams(mlayoutParams);
					gamesContainer.addView(margin);
					
				} catch (JSONException e) {
					// On a parse error the stack trace is logged and the rows already added stay
					// on screen; the dialog is still dismissed below, because that code sits
					// outside the try.
					e.printStackTrace();
				}
			}

			// Runs for null results, successful renders and parse errors alike, so the blocking
			// dialog shown in onPreExecute is always removed. The isShowing check skips the
			// dismiss call when the dialog is no longer showing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Assigned in onCreate only when AppState has analytics enabled, and used only there to log
	 * the screen_view event.
	 */
	public FirebaseAnalytics analytics;
}
