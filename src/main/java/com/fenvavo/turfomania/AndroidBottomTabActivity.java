/*
 * Hosts a bottom bar of four tabs, each running a group activity through an intent, and sends the
 * user to the tab that a push event in the launch intent's extras names. onCreate builds the tabs,
 * logs an app-open analytics event when analytics is enabled, copies push_event and push_param
 * into fields and selects the matching tab. onResume reads those same fields, restarts the
 * matching tab's activity with the push extras and then clears them, so the two callbacks share
 * the pending push state. A tab-change listener logs a screen_view event naming the selected tab
 * whenever analytics is enabled.
 */
package com.fenvavo.turfomania;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvavo.turfomania.actualites.ActualitesGroup;
import com.fenvavo.turfomania.premium.PremiumGroup;
import com.fenvavo.turfomania.turfmachine.TurfMachineGroup;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.courses.ui.WakeLockHelper;

import app.net.AppState;

public class AndroidBottomTabActivity extends TabActivity {

	public String pushEvent;
	public String pushParam;
	
	/**
	 * Static, so addTab and both lifecycle callbacks use one host; onCreate must assign it before
	 * any addTab call, and a later instance of this activity replaces it.
	 */
	public static TabHost tabHost;
	
	public FirebaseAnalytics analytics;
	
	// Create the tab indicator view from the given layout
	public static View createTabIndicator(Context context, String label, int layoutId) {
		// Inflated with no parent, the layout must provide a TextView with the tab_title id,
		// because the cast and setText below depend on it.
		View tabIndicator = LayoutInflater.from(context).inflate(
				layoutId, null);
		
		// Set the tab title
		TextView tvTabTitle = (TextView) tabIndicator.findViewById(R.id.tab_title);
		tvTabTitle.setText(label);
		return tabIndicator;
	}
	
	/**
	 * Each call appends a tab, so a tab's index is fixed by call order, which the push routing and
	 * the analytics listener both depend on.
	 */
	public final void addTab(String label, String tag, Intent content, int layoutId) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(createTabIndicator(tabHost.getContext(), label, layoutId));
		spec.setContent(content);
		tabHost.addTab(spec);
	}
	
	public final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			intent.getExtras().getString("push_message");
			WakeLockHelper.acquireWakeLock (getApplicationContext());
			WakeLockHelper.releaseWakeLock();   
		} 
	};	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.main);

    	tabHost = getTabHost();
    	
 		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent1 = new Intent().setClass(this, FirstGroup.class);
		Intent intent2 = new Intent().setClass(this, ActualitesGroup.class);
		Intent intent3 = new Intent().setClass(this, PremiumGroup.class);
		Intent intent4 = new Intent().setClass(this, TurfMachineGroup.class);
        
        AppState state = AppState.getInstance();

	    // The analytics object is created only if analytics is enabled at this moment; otherwise
	    // the field stays null.
	    if (state.analyticsEnabled) {
       
	    	analytics = FirebaseAnalytics.getInstance(this);
	    	
	    	analytics.logEvent("app_open", null);

	    }
	    
		// The call order fixes the indices: Courses 0, Actualites 1, Premium 2, Turf Machine 3.
		addTab("Courses", "Courses", intent1, R.layout.tab_courses);

		addTab("Actualites", "Actualites", intent2, R.layout.tab_actualites);

		addTab("Premium", "Premium", intent3, R.layout.tab_premium);
		
		addTab("Turf Machine", "TurfMachine", intent4,	R.layout.tab_turfmachine);
		
		// Both fields are reset on every create, so a launch without these extras leaves no
		// pending push and onResume returns early.
		pushEvent = null;
        pushParam = null;
		
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			if (getIntent().getExtras().containsKey("push_event")) {
				pushEvent = getIntent().getExtras().getString("push_event");
			}
			if (getIntent().getExtras().containsKey("push_param")) {
				pushParam = getIntent().getExtras().getString("push_param");
			}
		}
        
        {
        	// Maps each known event to a tab index; for example chute_de_cote selects 0 and
        	// nos_jeux selects 2, while no event or an unknown one falls back to Courses.
        	if (pushEvent != null && pushEvent.equals("actualites"))
        		tabHost.setCurrentTab(1);
        	else if (pushEvent != null && (pushEvent.equals("non_partants") || pushEvent.equals("alertes_chevaux") || pushEvent.equals("arrivees_officielles") || pushEvent.equals("arrivee_officielle_quinte") || pushEvent.equals("chute_de_cote")))
        		tabHost.setCurrentTab(0);	
        	else if (pushEvent != null && (pushEvent.equals("grosse_cote")|| pushEvent.equals("coup_sur")|| pushEvent.equals("cheval_du_jour")|| pushEvent.equals("outsiderTQQ")|| pushEvent.equals("bons_coups")|| pushEvent.equals("nos_jeux")))
        		tabHost.setCurrentTab(2);		
        	else
        		tabHost.setCurrentTab(0);
        } 
        
// callback to inform the activity which tab has been selected.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	@Override
        	public void onTabChanged(String tabId) {
        		AppState state1 = AppState.getInstance();
        	    // Nothing is logged unless analytics is enabled at the moment of the switch.
        	    if (state1.analyticsEnabled) {
	        		TabHost host = getTabHost();
	        		// The index is read back from the host rather than taken from tabId, so the
	        		// labels below depend on the tab order set in onCreate.
	        		int selected = host.getCurrentTab();
        			Bundle params = new Bundle();
		    		if (selected == 0) {
		    			// On the Courses tab, a history of exactly two entries logs the partants
		    			// label in place of the generic Courses name.
		    			if (FirstGroup.history.size() == 2) {
		    				params.putString(FirebaseAnalytics.Param.ITEM_ID, state1.partantsLabel);
		    				params.putString(FirebaseAnalytics.Param.ITEM_NAME, state1.partantsLabel);
		    			}
		    			else {
		    				params.putString(FirebaseAnalytics.Param.ITEM_ID, "Courses");
		    				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Courses");
		    			}
		    			getAnalytics(AndroidBottomTabActivity.this).logEvent("screen_view", params);
			    	}
			    	else if (selected == 1) {
			    		params.putString(FirebaseAnalytics.Param.ITEM_ID, state1.actualitesLabel);
			    		params.putString(FirebaseAnalytics.Param.ITEM_NAME, state1.actualitesLabel);
			    		getAnalytics(AndroidBottomTabActivity.this).logEvent("screen_view", params);
			    	}
			    	else if (selected == 2) {
			    		params.putString(FirebaseAnalytics.Param.ITEM_ID, state1.premiumLabel);
			    		params.putString(FirebaseAnalytics.Param.ITEM_NAME, state1.premiumLabel);
			    		getAnalytics(AndroidBottomTabActivity.this).logEvent("screen_view", params);
			    	}
			    	else if (selected == 3) {
			    		params.putString(FirebaseAnalytics.Param.ITEM_ID, state1.appLabel);
			    		params.putString(FirebaseAnalytics.Param.ITEM_NAME, state1.appLabel);
			    		getAnalytics(AndroidBottomTabActivity.this).logEvent("screen_view", params);
			    	}
	    	}
        }});

    }

	@Override
    public void onDestroy() 
	{
        super.onDestroy();
    }

    @Override
    public void onResume() 
    {
        super.onResume();

        // Repeats the onCreate routing only while a push event is pending: it is cleared below once
        // its tab has been restarted, so later resumes keep the tab the user is on.
        if (pushEvent == null)
        	return;
        if (pushEvent != null && pushEvent.equals("actualites"))
    		tabHost.setCurrentTab(1);
    	else if (pushEvent != null && (pushEvent.equals("non_partants") || pushEvent.equals("alertes_chevaux") || pushEvent.equals("arrivees_officielles") || pushEvent.equals("arrivee_officielle_quinte") || pushEvent.equals("chute_de_cote")))
    		tabHost.setCurrentTab(0);	
    	else if (pushEvent != null && (pushEvent.equals("grosse_cote")|| pushEvent.equals("coup_sur")|| pushEvent.equals("cheval_du_jour")|| pushEvent.equals("outsiderTQQ")|| pushEvent.equals("bons_coups")|| pushEvent.equals("nos_jeux")))
    		tabHost.setCurrentTab(2);		
    	else
    		tabHost.setCurrentTab(0);
	 	
	    // After the selection above, the manager's current activity belongs to the chosen tab, so
	    // currentClass is that tab's root activity class.
	    LocalActivityManager manager = getLocalActivityManager();
	    Class currentClass = manager.getCurrentActivity().getClass();
	    
		Intent intent5 = null;
		
	    if (pushEvent != null) {
		    // Relaunches that same class with the push extras attached, so the restarted activity
		    // receives push_event and push_param in its own intent.
		    intent5 = new Intent(getApplicationContext(), currentClass);
		   	intent5.putExtra("push_event", pushEvent);
		   	if (pushParam != null)
		   		intent5.putExtra("push_param", pushParam);
        	// Each branch switches to another tab, destroys and restarts the target tab's activity
        	// by its tag, then switches back to it; for coup_sur, Premium is left for index 1,
        	// recreated with intent5 and reselected at 2.
        	if (pushEvent.equals("actualites")) {
        		tabHost.setCurrentTab(2);
        		manager.destroyActivity("Actualites", true);
        		manager.startActivity("Actualites", intent5); 
        		tabHost.setCurrentTab(1);
        	}		
        	else if (pushEvent.equals("non_partants") || pushEvent.equals("alertes_chevaux") || pushEvent.equals("arrivees_officielles") || pushEvent.equals("arrivee_officielle_quinte") || pushEvent.equals("chute_de_cote")) {
        		tabHost.setCurrentTab(1);
        		manager.destroyActivity("Courses", true);
        		manager.startActivity("Courses", intent5); 
        		tabHost.setCurrentTab(0);	
        	}
        	else if (pushEvent.equals("grosse_cote") || pushEvent.equals("coup_sur") || pushEvent.equals("cheval_du_jour") || pushEvent.equals("outsiderTQQ") || pushEvent.equals("bons_coups") || pushEvent.equals("nos_jeux")) {
        		tabHost.setCurrentTab(1);
        		manager.destroyActivity("Premium", true);
        		manager.startActivity("Premium", intent5); 
        		tabHost.setCurrentTab(2);		
        	}
        	// Clearing the fields makes the push one-shot; an unknown event still builds intent5
        	// but matches no branch, so nothing is restarted before the event is dropped.
        	pushEvent = null;
        	pushParam = null;
        }
    }
    
    /**
     * Returns the instance field as it is, which is null when analytics was disabled during
     * onCreate.
     */
    public static FirebaseAnalytics getAnalytics(AndroidBottomTabActivity activity) {
		return activity.analytics;
	}
}
