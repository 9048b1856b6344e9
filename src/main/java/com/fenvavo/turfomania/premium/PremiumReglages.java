/*
 * Shows the push-settings menu of the premium section. onCreate applies typefaces to the texts and
 * wires the back button and three option buttons to onClick. Each option starts its screen in
 * PremiumGroup's local activity manager under a fixed id, then pushes that window's decor view
 * onto the group's stack. Back pops that stack through goBack.
 */
package com.fenvavo.turfomania.premium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.net.AppState;

public class PremiumReglages extends Activity implements OnClickListener {
	
	public FirebaseAnalytics analytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout file is shared in name with the premium info screens; the ids below must all
		// exist in it, or findViewById returns null and the setTypeface calls fail.
		setContentView(R.layout.premium_infos_activity);
		
		AppState appState = AppState.getInstance();
		// Used as both item id and item name of the screen_view event.
		appState.premiumLabel = "Premium reglages push accueil";
		if (appState.analyticsEnabled) {
			analytics = FirebaseAnalytics.getInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appState.premiumLabel);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appState.premiumLabel);
			analytics.logEvent("screen_view", bundle);
		}
		
		TextView myTitle = (TextView)this.findViewById(R.id.premium_infos_title);
		myTitle.setTypeface(CoursesActivity.regularTypeface);
		
		Button btnBack = (Button)this.findViewById(R.id.premium_infos_back_button);
		btnBack.setOnClickListener(this);
		
		TextView myInfos = (TextView)this.findViewById(R.id.premium_infos_text);
		myInfos.setTypeface(CoursesActivity.regularTypeface);
		
		TextView myDue = (TextView)this.findViewById(R.id.premium_option_title);
		myDue.setTypeface(CoursesActivity.regularTypeface);
		
		TextView myCarriere = (TextView)this.findViewById(R.id.premium_infos_texte3);
		myCarriere.setTypeface(CoursesActivity.regularTypeface);
		
		TextView titrePrelim = (TextView)this.findViewById(R.id.premium_infos_titre4);
		titrePrelim.setTypeface(CoursesActivity.regularTypeface);
		
		Button btnCourse = (Button)this.findViewById(R.id.premium_option_course);
		btnCourse.setOnClickListener(this);
		Button btnHistorique = (Button)this.findViewById(R.id.premium_option_histo);
		btnHistorique.setOnClickListener(this);
		
		Button btnParametres = (Button)this.findViewById(R.id.premium_option_params);
		btnParametres.setOnClickListener(this);
		
		TextView titre5 = (TextView)this.findViewById(R.id.premium_infos_titre5);
		// Only this heading uses the bold typeface; the other texts use the regular one.
		titre5.setTypeface(CoursesActivity.boldTypeface);
		
		TextView myNotes = (TextView)this.findViewById(R.id.premium_infos_texte5);
		myNotes.setTypeface(CoursesActivity.regularTypeface);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.premium_infos_back_button) {
			// Pops the group's view stack rather than finishing this activity.
			PremiumGroup.instance.goBack();
		}
		else if (v.getId() == R.id.premium_option_course) { // MES CHEVAUX
			// The id string passed to startActivity keys the child in the local activity manager
			// and is reused as the tag for pushView.
			Intent i = new Intent(getApplicationContext(), PremiumNotificationsChevaux.class);
			Window subActivity = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_notifications_chevaux",
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Showing a child means pushing its window's decor view, so goBack in that screen
			// returns here.
			PremiumGroup.instance.pushView(subActivity.getDecorView(), "premium_notifications_chevaux");
		} else if (v.getId() == R.id.premium_option_histo) { // HISTORIQUE
			Intent i = new Intent(getApplicationContext(), PremiumNotificationsHisto.class);
			Window subActivity = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_notifications_histo",
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Same start-and-push sequence for the notification history screen.
			PremiumGroup.instance.pushView(subActivity.getDecorView(), "premium_notifications_histo");
		} else if (v.getId() == R.id.premium_option_params) { // PARAMETRES
			Intent i = new Intent(getApplicationContext(), PremiumReglagesNotifications.class);
			Window subActivity = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_reglages_notification",
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Same sequence for the notification settings screen, under its own id.
			PremiumGroup.instance.pushView(subActivity.getDecorView(), "premium_reglages_notification");
		}
	}
	
}
