/*
 * An ActivityGroup that keeps a stack of embedded activity windows, with one tag list running
 * beside the view list, so screens can be stacked inside one tab. Both lists and the instance are
 * static, so the screens it hosts push and pop through TurfMachineGroup.instance. onCreate starts
 * TurfMachineActivity as the root "turfmachine" entry. pushView shows a new top, popActivity
 * destroys the top and shows the one below, and removeBelowTop drops the entry beneath the top;
 * each finishes the group when too few entries remain.
 */
package com.fenvavo.turfomania.turfmachine;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.net.AppState;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class TurfMachineGroup extends ActivityGroup {

	// List of views for activities
	public static ArrayList views;

	// List of view tags
	public static ArrayList viewTags;
	/**
	 * Set in onCreate; other screens use it to reach the running group.
	 */
	public static TurfMachineGroup instance;
	/**
	 * Only set when analyticsEnabled is true in onCreate.
	 */
	public FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new ArrayList();
		viewTags = new ArrayList();
		this.instance = this;
		//Google analytique
		AppState appState = AppState.getInstance();
		if(appState.analyticsEnabled){
			analytics = FirebaseAnalytics.getInstance(this);
		}
		Intent i = new Intent(this, TurfMachineActivity.class);

		Window w = instance.getLocalActivityManager().startActivity("turfmachine", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View v = w.getDecorView();
		this.instance.pushView(v, "turfmachine");
	}

	public void pushView(View v, String tag) {
		views.add(v);
		viewTags.add(tag);
		// The newest view becomes the group's displayed content.
		this.setContentView(v);
	}

	public void popActivity() {
		// The root entry is never popped; pressing back on it finishes the group.
		if (views.size() > 1) {
			// destroyActivity with finish set to true ends the embedded activity named by the top
			// tag.
			this.getLocalActivityManager().destroyActivity( (String) viewTags.get(viewTags.size() - 1), true);

			views.remove(views.size() - 1);
			viewTags.remove(viewTags.size() - 1);
			View v = (View) views.get(views.size() - 1);
			// This logs only when the stack has returned to the root.
			logScreenView();
			this.setContentView(v);
		} else {
			this.finish();
		}

	}

	public void removeBelowTop() {
		// With [turfmachine, connexion, compte], index 1 is removed, leaving [turfmachine,
		// compte], and views.get(0), the root, is shown; with two or fewer entries the group
		// finishes.
		if (views.size() > 2) {

			this.getLocalActivityManager().destroyActivity( (String) viewTags.get(viewTags.size() - 2), true);

			views.remove(views.size() - 2);
			viewTags.remove(viewTags.size() - 2);
			View v = (View) views.get(views.size() - 2);
			logScreenView();
			this.setContentView(v);
		} else {
			this.finish();
		}

	}

	@Override
	public void onBackPressed() {
			// The back key goes through popActivity.
			TurfMachineGroup.instance.popActivity();
	}

	public void logScreenView(){
		AppState appState = AppState.getInstance();
		Bundle logGAAnalytics = new Bundle();
		// A screen view is logged only for the root screen, under the id "TM".
		if(views.size()==1) {
			if(appState.analyticsEnabled) {
				logGAAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, "TM");
				logGAAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "TM");
				analytics.logEvent("screen_view", logGAAnalytics);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 starts a new group and finishes this one.
		if (resultCode == 1) {
			//Relaunch Turf machine
			Intent i = new Intent(this, TurfMachineGroup.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// getRunningTasks(1) returns the current task, whose top activity is checked; if it
		// belongs to another package, the group finishes.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (!cn.getPackageName().equals(this.getPackageName())) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		View v = (View) views.get(views.size() - 1);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
