/*
 * Hosts the premium screens as child activities and swaps its content view between their decor
 * views. A static instance and two static index-aligned lists act as a back stack: pushView
 * appends a view and its activity id, and goBack pops both and restarts the new top child by id,
 * or finishes the group at the last entry. onCreate must run before any of this, because it
 * creates the lists, sets instance and pushes the login screen with the push extras passed
 * through. trackScreen logs a Firebase screen_view named after the top view's activity type when
 * analytics are enabled.
 */
package com.fenvavo.turfomania.premium;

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
 * Activity principale pour l'ensemble des vues premium
 *
 */
public class PremiumGroup extends ActivityGroup {

    public static PremiumGroup instance;
    /**
     * titleStack holds the ids given to LocalActivityManager.startActivity, and goBack uses them
     * to restart the matching child.
     */
    public static ArrayList viewStack;
    public static ArrayList titleStack;

    /**
     * This is created in onCreate only when analyticsEnabled is set, and trackScreen checks the
     * same flag before using it.
     */
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Appuie sur le bouton retour arrière
     */
    public void goBack(){
        // The login screen is always the first entry, so pressing back on it closes the whole
        // group.
        if(viewStack.size()>1){
            viewStack.remove(viewStack.size()-1);
            titleStack.remove(titleStack.size() - 1);

            // Going back to PremiumAccueil marks the login as changed in the shared state.
            if (((View) viewStack.get(viewStack.size() - 1)).getContext() instanceof PremiumAccueil) {
                AppState state = AppState.getInstance();
                state.loginChanged = true;
            }

            trackScreen();

            LocalActivityManager activityManager = getLocalActivityManager();
            int count = titleStack.size();
            String activityName = (String) titleStack.get(count - 1);

            // The push extras are removed from the kept intent so restarting the child does not
            // deliver the same push event again.
            Intent intent = activityManager.getActivity(activityName).getIntent();

            if (intent.hasExtra("push_event"))
                intent.removeExtra("push_event");
            if (intent.hasExtra("push_param"))
                intent.removeExtra("push_param");

            // Only the content view is replaced; the stacks keep their current top entries.
            Window w = activityManager.startActivity(activityName, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            setContentView(w.getDecorView());
        }
        else{
            finish();
        }
    }

    /**
     * Analytique
     */
    public void trackScreen() {

        AppState state = AppState.getInstance();
        Bundle params = new Bundle();

        if (state.analyticsEnabled) {
            // The label comes from the top view's context type; for any other type, the previous
            // premiumLabel is logged again.
            View view = (View) viewStack.get(viewStack.size() - 1);
            if (view.getContext() instanceof PremiumAccueil) {
                state.premiumLabel = "Premium accueil";
            } else if (view.getContext() instanceof PremiumConnexion) {
                state.premiumLabel = "Premium connexion";
            } else if (view.getContext() instanceof PremiumReglages) {
                state.premiumLabel = "Premium reglages push accueil";
            }
            params.putString("item_id", state.premiumLabel);
            params.putString("item_name", state.premiumLabel);
            firebaseAnalytics.logEvent("screen_view",params);
        }
    }

    public void pushView(View view, String title){
        viewStack.add(view);
        titleStack.add(title);
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        // The static instance is the same object as this group, because onCreate sets it.
        instance.goBack();
    }

    @Override
    public void onStop() {
        super.onStop();

        // getRunningTasks(1) returns the foreground task. If its top activity belongs to another
        // package, the group finishes, so leaving the app closes the premium screens.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        if (!taskInfo.get(0).topActivity.getPackageName().equals(this.getPackageName())){
            finish();
        }
    }

    /**
     * Action de chargement
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fresh stacks are built on every creation and replace any left by an earlier instance.
        viewStack = new ArrayList<View>();
        titleStack = new ArrayList<String>();

        instance = this;

        AppState state = AppState.getInstance();
        if (state.analyticsEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        // The push extras are copied onto the login intent so PremiumConnexion can pass them on to
        // PremiumAccueil after login.
        Intent intent = new Intent(this, PremiumConnexion.class);

        //récupère les informations sur l'événement push: push_event et push_param
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("push_event")) {
                intent.putExtra("push_event", getIntent().getExtras().getString("push_event"));
            }
            if (getIntent().getExtras().containsKey("push_param")) {
                intent.putExtra("push_param", getIntent().getExtras().getString("push_param"));
            }
        }

        Window w = instance.getLocalActivityManager().startActivity("premium_connexion", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        View v = w.getDecorView();
        instance.pushView(v, "premium_connexion");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
