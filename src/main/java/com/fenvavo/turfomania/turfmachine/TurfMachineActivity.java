/*
 * Home screen of the turf machine feature. It fetches today's ticket and shows it as a fragment: a
 * complex ticket for a quinte race, a simple one otherwise. It also runs a three-image banner that
 * advances on a timer and shows a FAQ expandable list whose height is set by hand to fit its
 * content. The login button opens the connection screen inside TurfMachineGroup. That click is
 * also fired automatically when the intent carries "connect" or when a username is stored. The
 * static viewPager and currentPage are shared between the timer's runnable and the page listener.
 */
package com.fenvavo.turfomania.turfmachine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fenvavo.turfomania.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;
import app.net.TurfoAuth;
import app.turf.ui.CategoryExpandableAdapter;
import app.turf.ui.ComplexTicketFragment;
import app.turf.ui.FaqContent;
import app.turf.ui.SimpleTicketFragment;

public class TurfMachineActivity extends FragmentActivity implements
		View.OnClickListener {

	public Button loginButton;

	public FrameLayout ticketContainer;

	public ExpandableListView expandableList;
	public ExpandableListAdapter expandableAdapter;
	public List<String> groupKeys;
	public HashMap<String, List<String>> childMap;

	/**
	 * Banner drawables in display order; their count becomes pageCount.
	 */
	public static final Integer[] bannerResIds = { R.drawable.turf_machine_image_exemple_simple,
			R.drawable.turf_machine_image_exemple_multi,
			R.drawable.turf_machine_image_exemple_combi };

	public ArrayList<Integer> imagesBanners = new ArrayList<Integer>();

	/**
	 * Static, so they are shared by every instance of this activity and persist between them.
	 */
	public static ViewPager viewPager;
	/**
	 * Index of the next page the timer will show.
	 */
	public static int currentPage = 0;
	public static int pageCount;
	public Timer swipeTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.turf_machine);
		
		ticketContainer = (FrameLayout) this.findViewById(R.id.ticket_container);

		this.loginButton = ((Button) this
				.findViewById(R.id.page_accueil_login));
		this.loginButton.setOnClickListener(this);

		((Button) this.findViewById(R.id.page_accueil_register))
				.setOnClickListener(this);

		// The request runs in the background; its fragment is added later on the UI thread, after
		// the rest of onCreate has finished.
		new TurfMachineLoader().execute();

		setupBanners();
		
		expandableList = (ExpandableListView)findViewById(R.id.expandable_list);
		childMap = FaqContent.buildFaq();
		// Group order follows the key iteration order of the map that buildFaq returns.
		groupKeys = new ArrayList<String>(childMap.keySet());
		
		expandableAdapter = new CategoryExpandableAdapter(this, 
				groupKeys, childMap);
		expandableList.setAdapter(expandableAdapter);
		
		// Runs once after the first layout and sets the list height to its current height times
		// the group count: a list laid out at 60px with 5 groups becomes 300px. The listener
		// removes itself so the relayout it triggers does not repeat the calculation.
		expandableList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        int height = expandableList.getMeasuredHeight();
		        height = expandableList.getHeight();
		        
		        int height2 = height * expandableList.getExpandableListAdapter().getGroupCount();
		        ViewGroup.LayoutParams params = expandableList.getLayoutParams();
		        params.height = height2;
		        expandableList.setLayoutParams(params);
		        expandableList.requestLayout();
		        
		        expandableList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    }
		});
		
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		    @Override
		    public boolean onGroupClick(ExpandableListView parent, View v, 
		            int groupPosition, long id) {
		        // The new height is computed before the group toggles. Returning false lets the
		        // list still perform its default expand or collapse.
		        resizeExpandableListView(parent, groupPosition);
		        return false;
		    }
		});

		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    @Override
		    public void onGroupExpand(int groupPosition) {
		    }
		});

		expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		    @Override
		    public void onGroupCollapse(int groupPosition) {
		    }
		});
		
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		    @Override
		    public boolean onChildClick(ExpandableListView parent, View v, 
		            int groupPosition, int childPosition, long id) {    
		        return false;
		    }
		});
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("connect")){
				boolean connect = extras.getBoolean("connect", false);
				if(connect){
					// Posting defers the click until the button's message queue runs, which is
					// after onCreate has finished.
					this.loginButton.post(new Runnable() {
						public void run() {
							TurfMachineActivity.this.loginButton.performClick();
						}
					});
				}
			}
		}
		

	}
	@Override
	public void onResume() {
		super.onResume();
		
		// A non-empty stored username opens the connection screen on every resume; matches("") is
		// true only for the empty string.
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		String username = prefs.getString("username", null);
		
		if(username != null && !username.matches(""))
			loginButton.performClick();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts page changes.
		swipeTimer.cancel();
	}
	
	// Sets the list height so that all groups fit, plus the children of the
	// groups that will be expanded once the clicked group has toggled.
	public final void resizeExpandableListView(ExpandableListView v, int clickedGroupPosition) {
	    ExpandableListAdapter adapter = v.getExpandableListAdapter();
	    int maxHeight = 0;

	    int widthSpec = View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY);

	    for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++) {
	        // Views are built with no convertView and are used only to measure their height.
	        View groupView = adapter.getGroupView(groupPosition, false, null, v);
	        groupView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
	        maxHeight += groupView.getMeasuredHeight();
	        // Children are counted for the state each group will have after the click. That is a
	        // group expanded now that is not the clicked one, or the clicked group while it is
	        // collapsed. With group 0 expanded, clicking group 1 counts the children of both;
	        // clicking group 0 counts only its header.
	        if ((v.isGroupExpanded(groupPosition) && groupPosition != clickedGroupPosition) || (!v.isGroupExpanded(groupPosition) && groupPosition == clickedGroupPosition)) {
	            int childCount = adapter.getChildrenCount(groupPosition);
	            for (int childPosition = 0; childPosition < childCount; childPosition++) {
	                View childView = adapter.getChildView(groupPosition, childPosition, 
	                        (childPosition == childCount - 1), null, v);
	                childView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	                maxHeight += childView.getMeasuredHeight();
	            }
	        }
	    }

	    ViewGroup.LayoutParams params = v.getLayoutParams();
	    // Adds one divider between each pair of groups. For 4 groups and a 2px divider that is
	    // 6px. Dividers between children are not added.
	    params.height = maxHeight + (v.getDividerHeight() * 
	            (adapter.getGroupCount() - 1));
	    v.setLayoutParams(params);
	    v.requestLayout();
	}

	public final void setupBanners() {

		for (int i = 0; i < bannerResIds.length; i++) {
			imagesBanners.add(bannerResIds[i]);
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		ViewPagerAdapterTurfMachineExemple adapterImages = new ViewPagerAdapterTurfMachineExemple(this,
				imagesBanners);
		viewPager.setAdapter(adapterImages);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		final float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(5 * density);
		// The wrap test in showNextPage compares against this count.
		pageCount = bannerResIds.length;


		// Auto start of viewpager
		final Handler handler = new Handler();
		final Runnable showNextPage = new Runnable() { 
			public void run() {
				// When currentPage reaches pageCount (3 with the banners shown) it goes back to 0
				// before being shown.
				if (currentPage == pageCount) {
					currentPage = 0;
				}
				// Post-increment: the current index is the one shown, and the stored index moves
				// on to the next page.
				viewPager.setCurrentItem(currentPage++, true);
			}
		};
		swipeTimer = new Timer();
		// TimerTask runs on the timer's own thread, so it posts to the handler created in onCreate
		// to change pages on the UI thread. First run after 3 s, then every 3 s.
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(showNextPage);
			}
		}, 3000, 3000); 

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps currentPage in step with the page actually selected, including after the
				// user swipes by hand.
				currentPage = position; 
			}
			
			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int pos) {
				
			}
		});
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.page_accueil_login:
			Intent openStartingPoint = new Intent(getApplicationContext(), TurfMachineConnexion.class);
			// Starts the connection activity inside TurfMachineGroup's local activity manager
			// under the id "turfmachine_connexion" and pushes its decor view onto that group.
			View startingView = TurfMachineGroup.instance.getLocalActivityManager().startActivity("turfmachine_connexion", openStartingPoint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			TurfMachineGroup.instance.pushView(startingView, "turfmachine_connexion");
			break;
		case R.id.page_accueil_register:
			// Registration happens outside the app, in whatever activity handles ACTION_VIEW for
			// this address.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.horse-tips.example/membres/inscription.php"));
			startActivity(intent);
			break;
		}
	}
	
	public class TurfMachineLoader extends
			AsyncTask<Void, Void, JSONObject> {

		public ProgressDialog loadingDialog;

		public TurfMachineLoader() {
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			loadingDialog = new ProgressDialog(TurfMachineActivity.this.getParent());
			loadingDialog.setMessage("Connexion...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override
		public JSONObject doInBackground(Void... params) {
			JSONObject res = null;
			AppState appState = AppState.getInstance();
			try {
				// No parameters are sent. The result is null when parsing fails.
				res = TurfoAuth.fetchObject("https://www.horse-tips.example/applimobile/flux-secure/turfmachine/accueil.php");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		public void onPostExecute(JSONObject res) {

			// Create new fragment and transaction
			try {
				// A missing response is turned into a JSONException, so it takes the same catch
				// path and no fragment is added.
				if(res == null)
					throw new JSONException("Pas de réponse");
				// course_quinte chooses the fragment type. Only the quinte branch adds the
				// champ_reduit, cheval_de_complement, unite_enjeu_champ_reduit and total fields.
				if(res.getJSONObject("datas").getBoolean("course_quinte")){
					Fragment newFragment = new ComplexTicketFragment();
					
					Bundle args = new Bundle();
					args.putString("ligne_date", res.getJSONObject("datas").getString("ligne_date") );
					args.putString("turf_machine_cat_phrase", res.getJSONObject("datas").getString("turf_machine_cat_phrase") );
					args.putString("ligne_depart", res.getJSONObject("datas").getString("ligne_depart") );
					String meilleur_jeu_simple = res.getJSONObject("datas").getString("meilleur_jeu_simple");
					// The HTML &nbsp; entity becomes a plain space before it is passed to the
					// fragment.
					meilleur_jeu_simple = meilleur_jeu_simple.replace("&nbsp;", " ");
					args.putString("meilleur_jeu_simple", meilleur_jeu_simple);
					// "pronos" needs at least four entries. A shorter array makes getJSONObject
					// throw, and no ticket is shown.
					args.putString("cheval_1", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
					args.putString("cheval_2", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
					args.putString("cheval_3", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
					args.putString("cheval_4", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
					args.putString("cote_1", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
					args.putString("cote_2", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
					args.putString("cote_3", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
					args.putString("cote_4", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));
					args.putString("champ_reduit", res.getJSONObject("datas").getJSONObject("quinte").getString("champ_reduit"));
					args.putString("cheval_de_complement", res.getJSONObject("datas").getJSONObject("quinte").getString("cheval_de_complement"));
					args.putString("unite_enjeu_champ_reduit", res.getJSONObject("datas").getJSONObject("quinte").getString("unite_enjeu_champ_reduit"));
					args.putString("total", res.getJSONObject("datas").getJSONObject("quinte").getString("total"));
					
					newFragment.setArguments(args );
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
					transaction.replace(R.id.ticket_container, newFragment, "fragment_ticket_quinte");
					// Allows the commit even if the activity state was already saved, since this
					// result arrives asynchronously.
					transaction.commitAllowingStateLoss();
				}
				else{
					Fragment newFragment = new SimpleTicketFragment();
					
					Bundle args = new Bundle();
					args.putString("ligne_date", res.getJSONObject("datas").getString("ligne_date") );
					args.putString("turf_machine_cat_phrase", res.getJSONObject("datas").getString("turf_machine_cat_phrase") );
					args.putString("ligne_depart", res.getJSONObject("datas").getString("ligne_depart") );
					String meilleur_jeu_simple = res.getJSONObject("datas").getString("meilleur_jeu_simple");
					meilleur_jeu_simple = meilleur_jeu_simple.replace("&nbsp;", " ");
					args.putString("meilleur_jeu_simple", meilleur_jeu_simple);
					args.putString("cheval_1", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("num"));
					args.putString("cheval_2", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("num"));
					args.putString("cheval_3", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("num"));
					args.putString("cheval_4", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("num"));
					args.putString("cote_1", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(0).getString("cote"));
					args.putString("cote_2", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(1).getString("cote"));
					args.putString("cote_3", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(2).getString("cote"));
					args.putString("cote_4", res.getJSONObject("datas").getJSONArray("pronos").getJSONObject(3).getString("cote"));
					newFragment.setArguments(args );
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
					transaction.replace(R.id.ticket_container, newFragment, "fragment_ticket");
					transaction.commitAllowingStateLoss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached after either branch or after an error, so the dialog always closes once the
			// request is done.
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			super.onPostExecute(null);
		}

	}
}
