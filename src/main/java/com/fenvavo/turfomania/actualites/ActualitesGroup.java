/*
 * Hosts the news tab as a stack of embedded activities: pushView appends an activity's decor view
 * and its local id to two parallel static lists and shows it, and popView drops the top entry and
 * restarts the activity left on top. onCreate starts Actualites as the first entry, forwarding the
 * notification extras. Back presses pop, and popping with only the list left finishes the group.
 * Screen views are sent to Firebase Analytics only while AppState.analyticsEnabled is true.
 */
package com.fenvavo.turfomania.actualites;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.net.AppState;

public class ActualitesGroup extends ActivityGroup {

	/**
	 * Static handle through which Actualites and LireActualite push and pop views; assigned in
	 * onCreate before the first push.
	 */
	public static ActualitesGroup instance;
	public static ArrayList viewStack;
	/**
	 * Kept the same length as viewStack; each entry is the local activity id used to restart that
	 * activity in popView.
	 */
	public static ArrayList titleStack;
	public FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		viewStack = new ArrayList();
	    titleStack = new ArrayList();
 	    instance=this; 	         
		
		if(AppState.getInstance().analyticsEnabled){
			// Analytics exists only when analyticsEnabled is true, and trackScreen uses it only under the
			// same condition.
			analytics = FirebaseAnalytics.getInstance(this);
		}
		
		// Le premier view à charger lors de l'affichage de l'onglet Actualités	
		Intent newsViewIntent=new Intent(this, Actualites.class);
		if (getIntent().hasExtra("push_event")) {
			// push_param is forwarded only together with push_event.
			newsViewIntent.putExtra("push_event", getIntent().getExtras().getString("push_event"));
			if (getIntent().hasExtra("push_param")) {
				newsViewIntent.putExtra("push_param", getIntent().getExtras().getString("push_param"));
			}
		} else {
			if (getIntent().hasExtra("push_param")) {
			}
		}
		View namedView = instance.getLocalActivityManager().startActivity("listeActualites", newsViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();    		
		instance.pushView(namedView,"listeActualites");
	}  
	
@Override
	    public void onBackPressed() {
		instance.popView();
	    }
	
public void pushView(View v,String title) {
    viewStack.add(v);
    titleStack.add(title);
       setContentView(v);
 }

	public void popView() {
	    // With only the list left, back finishes the whole group instead of popping.
	    if(viewStack.size() > 1)
	    {
	      viewStack.remove(viewStack.size()-1);
	      titleStack.remove(titleStack.size()-1);
	      View v = (View) viewStack.get(viewStack.size()-1);
	     
	      	// Called after the removal, so the size describes the new top: popping an article (2
	      	// to 1) logs the list screen.
	      	trackScreen();
	     
	      // Relancer la dernière activité de la pile
	      LocalActivityManager lam = getLocalActivityManager();
	      String CurTitle = (String) titleStack.get(titleStack.size()-1);
	      Intent intent = lam.getActivity(CurTitle).getIntent();
	      // Clears the notification extras from the top activity's intent before restarting it, so
	      // its push_event checks no longer see them.
	      if (intent.hasExtra("push_event")) {
	    	  intent.removeExtra("push_event");
		  }
		  if (intent.hasExtra("push_param")) {
		    	intent.removeExtra("push_param");
		  }
	      Window w = lam.startActivity(CurTitle, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	     
	      View wd = w.getDecorView();
	      setContentView(wd);
    }
	else{
	      finish();
	     
	}
}
	
	 @Override
	 public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		 ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) gives the most recent task; if its top activity belongs to another
		// package, the user has left the app and the group finishes.
		String topActivity=am.getRunningTasks(1).get(0).topActivity.getPackageName();
		if (!topActivity.equals(getPackageName()))
			finish();
	}
	
	public void trackScreen() {
		AppState appState = AppState.getInstance();
		
	    Bundle bundle = new Bundle();
	    if(appState.analyticsEnabled){
		    if (!appState.analyticsEnabled && viewStack.size() != 2) {

		    } else if (viewStack.size() == 2) {

			}
		    else if (viewStack.size() == 1) {	//Ecran Actualités
		    	// Only a stack of exactly one entry, the list, logs here; articles log their own
		    	// screen view in LireActualite.onCreate.
		    	appState.actualitesLabel="Actualites";
		    	bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Actualites");
		    	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.actualitesLabel);
		    	analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle);
		   	} 
		    
	    }
	}
}
