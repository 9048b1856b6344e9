/*
 * Hosts the Courses tab as a stack of embedded activities whose decor views are swapped into this
 * one window. history and historyIds are parallel static lists with one entry per page.
 * CoursesActivity reaches them through instance and replaceView to push the runners page. onCreate
 * starts the list page as lescourses and passes on any push extras. goBack drops the top page and
 * restarts the one below it, or finishes the group when only the list is left.
 */
package com.fenvavo.turfomania;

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
import java.util.List;

import app.net.AppState;

/**
 * Activité principale de l'onglet Courses : la liste des courses, puis les partants et la fiche cheval
 */
public class FirstGroup extends ActivityGroup {

    /**
     * Set by onCreate to the newest group. CoursesActivity.openCourse and onBackPressed both go
     * through it.
     */
    public static FirstGroup instance;
    /**
     * Decor views of the open pages, oldest first. historyIds holds their LocalActivityManager ids
     * at the same indexes.
     */
    public static ArrayList<View> history;
    public static ArrayList<String> historyIds;

    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Affiche une vue par-dessus les précédentes
     */
    public void replaceView(View view, String id) {
        // Both lists grow together, so they always have the same size.
        history.add(view);
        historyIds.add(id);
        setContentView(view);
    }

    /**
     * Appuie sur le bouton retour arrière
     */
    public void goBack() {
        // With only the list left, back leaves the group instead of emptying the history.
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            historyIds.remove(historyIds.size() - 1);

            LocalActivityManager activityManager = getLocalActivityManager();
            // The id of the page now on top. For example, leaving lespartants gives lescourses.
            String activityName = historyIds.get(historyIds.size() - 1);
            Intent intent = activityManager.getActivity(activityName).getIntent();

            // The push extras are removed so that restarting CoursesActivity does not reopen the
            // pushed race.
            if (intent.hasExtra("push_event"))
                intent.removeExtra("push_event");
            if (intent.hasExtra("push_param"))
                intent.removeExtra("push_param");

            // The page is started again from the cleaned intent, and its new decor view replaces
            // the old one at the top of history.
            Window w = activityManager.startActivity(activityName, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            history.set(history.size() - 1, w.getDecorView());
            setContentView(w.getDecorView());
            trackScreen();
        } else {
            finish();
        }
    }

    /**
     * Analytique
     */
    public void trackScreen() {
        AppState state = AppState.getInstance();
        if (state.analyticsEnabled) {
            // A single page means the list. A deeper page is labelled with AppState.partantsLabel.
            String label = history.size() == 1 ? "Courses" : state.partantsLabel;
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, label);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
            // firebaseAnalytics is created in onCreate only when analytics were enabled at that
            // time.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through the static instance, the newest group, rather than this object.
        instance.goBack();
    }

    @Override
    public void onStop() {
        super.onStop();

        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        // Compares the package of the top activity in the running task list with this app's
        // package. If another package is on top once this group stops, the group finishes.
        if (!taskInfo.get(0).topActivity.getPackageName().equals(this.getPackageName())) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // New lists on each creation, so a recreated group starts with no pages from an earlier
        // one.
        history = new ArrayList<View>();
        historyIds = new ArrayList<String>();
        instance = this;

        if (AppState.getInstance().analyticsEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        Intent intent = new Intent(this, CoursesActivity.class);

        //récupère les informations sur l'événement push: push_event et push_param
        if (getIntent().getExtras() != null) {
            // Only push_event and push_param are passed on; CoursesActivity opens the pushed race
            // from them.
            if (getIntent().getExtras().containsKey("push_event")) {
                intent.putExtra("push_event", getIntent().getExtras().getString("push_event"));
            }
            if (getIntent().getExtras().containsKey("push_param")) {
                intent.putExtra("push_param", getIntent().getExtras().getString("push_param"));
            }
        }

        // Starting the list page runs its onCreate before replaceView records it. This is why
        // CoursesActivity posts its push handling instead of opening the race at once.
        Window w = getLocalActivityManager().startActivity("lescourses", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        replaceView(w.getDecorView(), "lescourses");
    }
}
