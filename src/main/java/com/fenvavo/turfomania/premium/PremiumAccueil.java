/*
 * Premium home menu with four forecast buttons plus settings and logout. Each button starts its
 * screen inside PremiumGroup.instance's local activity manager under a fixed id, then pushes that
 * screen's decor view onto the group. Forecast screens get the extra "jour" set to "aujourdhui".
 * When the launching intent carries "push_event", onCreate queues a click or a direct launch so
 * the matching screen opens once creation finishes. Every path dereferences PremiumGroup.instance
 * unchecked, so it must be set before any click or queued runnable runs.
 */
package com.fenvavo.turfomania.premium;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvavo.turfomania.R;

import app.net.AppState;

public class PremiumAccueil extends Activity implements View.OnClickListener {

	/**
	 * "bons_coups", "coup_sur", "grosse_cote", "cheval_du_jour", "nos_jeux" and "outsiderTQQ"
	 * trigger a screen; any other value, or none, leaves this menu shown.
	 */
	public String pushEvent = null;
	/**
	 * Read from the "push_param" extra; stays null when the extra is absent.
	 */
	public String pushParam = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_accueil);
		
		((Button) findViewById(R.id.deconnexion)).setOnClickListener(this);
		((Button) findViewById(R.id.reglages)).setOnClickListener(this);
		
		final Button b1 = (Button) findViewById(R.id.pronostic_1);
		b1.setOnClickListener(this);
		final Button b2 = (Button) findViewById(R.id.pronostic_2);
		b2.setOnClickListener(this);
		final Button b3 = (Button) findViewById(R.id.pronostic_3);
		b3.setOnClickListener(this);
		final Button b4 = (Button) findViewById(R.id.pronostic_4);
		b4.setOnClickListener(this);
		
		// getExtras() is null when the intent has no extras, so the keys are only read inside this
		// guard.
		if(getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("push_event")) {
				pushEvent = getIntent().getExtras().getString("push_event");
			}
			if (getIntent().getExtras().containsKey("push_param")) {
				pushParam = getIntent().getExtras().getString("push_param");
			}	
		}
		
		// a push notification opens the matching screen directly
		if(pushEvent != null && pushEvent.equals("bons_coups")) {
			// post() queues the click on the UI thread, so it runs after onCreate returns.
			// performClick() goes through onClick, just like a real tap.
			b1.post(new Runnable() {
				@Override
				public void run() {
					b1.performClick();
				}
			});
		} else if(pushEvent != null && pushEvent.equals("coup_sur")) {
			// "coup_sur" maps to the third button (PremiumCoupSur), not the second. The second
			// button has no push event.
			b3.post(new Runnable() {
				@Override
				public void run() {
					b3.performClick();
				}
			});
		} else if(pushEvent != null && (pushEvent.equals("grosse_cote") || pushEvent.equals("cheval_du_jour") || pushEvent.equals("nos_jeux") || pushEvent.equals("outsiderTQQ"))) {
			// ces écrans n'ont pas de bouton ici : on les ouvre comme les boutons le font
			final Class<?> ecran = pushEvent.equals("grosse_cote") ? PremiumAgrosseCote.class : pushEvent.equals("cheval_du_jour") ? PremiumChevalDuJour.class : pushEvent.equals("nos_jeux") ? PremiumNosJeuxDuJour.class : PremiumOutsiderTqq.class;
			// For example, "nos_jeux" becomes the id "premium_nos_jeux". The same id goes to both
			// startActivity and pushView, so the pushed view matches its activity entry.
			final String id = "premium_" + pushEvent;
			// Posting on b1 only borrows its UI-thread queue; this path never clicks a button.
			b1.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), ecran);
					intent.putExtra("jour", "aujourdhui");
					View premiumEcran = PremiumGroup.instance.getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					PremiumGroup.instance.pushView(premiumEcran, id);
				}
			});
		}
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall through and do nothing.
		switch (v.getId()) {
		
		case R.id.reglages: {
			Intent intent = new Intent(getApplicationContext(), PremiumReglages.class);
			View premiumReglages = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_reglages", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			PremiumGroup.instance.pushView(premiumReglages, "premium_reglages");
		} break;
		
		case R.id.deconnexion: {
			SharedPreferences prefs = getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);				
			// Putting null for a key removes it from SharedPreferences. commit() writes
			// synchronously, so the logout is saved before goBack runs.
			prefs.edit().putString(PremiumConnexion.getUsernamePrefKey(), null).putString(PremiumConnexion.getPasswordPrefKey(), null).putString("membrePremium", "0").commit();
			// The in-memory settings are cleared too, so nothing cached outlives the logout.
			AppState.getInstance().settings = null;
			PremiumGroup.instance.goBack();
		} break;
		
		case R.id.pronostic_1: { // bons coups
			Intent intent = new Intent(getApplicationContext(), PremiumBonsCoups.class);
			intent.putExtra("jour", "aujourdhui");
			// Each case uses its own fixed id, and relaunching with it plus
			// FLAG_ACTIVITY_CLEAR_TOP targets the existing entry rather than adding a new one.
			View premiumBonsCoups = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_bons_coups", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			PremiumGroup.instance.pushView(premiumBonsCoups, "premium_bons_coups");
		} break;
		
		case R.id.pronostic_2: { // jeux simples, expert
			Intent intent = new Intent(getApplicationContext(), PremiumJeuxSimplesExpert.class);
			intent.putExtra("jour", "aujourdhui");
			View premiumJeuxSimplesExpert = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_jeux_simples_expert", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			PremiumGroup.instance.pushView(premiumJeuxSimplesExpert, "premium_jeux_simples_expert");
		} break;
		
		case R.id.pronostic_3: { // coup sur
			Intent intent = new Intent(getApplicationContext(), PremiumCoupSur.class);
			intent.putExtra("jour", "aujourdhui");
			// This id ("premium_coup_sur_du_jour") is not derived from the class name, so callers
			// must use it exactly.
			View premiumQuinteCoupSur = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_coup_sur_du_jour", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			PremiumGroup.instance.pushView(premiumQuinteCoupSur, "premium_coup_sur_du_jour");
		} break;
		
		case R.id.pronostic_4: { // super basé quinte
			Intent intent = new Intent(getApplicationContext(), PremiumSuperBaseQuinte.class);
			intent.putExtra("jour", "aujourdhui");
			View premiumSuperBaseQuinte = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_super_base_quinte", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			PremiumGroup.instance.pushView(premiumSuperBaseQuinte, "premium_super_base_quinte");
		} break;
		
		} // end of switch
	}// end of method onClick
}
