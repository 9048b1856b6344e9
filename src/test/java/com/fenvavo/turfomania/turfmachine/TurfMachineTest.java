/*
 * Drives the Turf Machine tab under Robolectric the way a user would. Each test launches the
 * splash activity, follows it to the tab screen and selects tab 3, then reads the top screen of
 * TurfMachineGroup's stack by view id and by tag. setUp resets the backend and AppState before any
 * activity starts, and tearDown lets queued AsyncTasks finish so none runs into the next test.
 * Background work answers through the main looper, so waitFor alternates idling that looper with
 * short sleeps until a condition holds. The checks compare what is shown with the backend's data,
 * AppState and the "MyPrefsFile" preferences.
 */
package com.fenvavo.turfomania.turfmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.Chargement;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;

import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.net.AppState;
import app.net.TurfoAuth;
import backend.Backend;
import host.RealTabs;

/**
 * L'onglet Turf Machine, lancé comme l'app le fait (onglet 3 de AndroidBottomTabActivity, TurfMachineGroup et
 * son LocalActivityManager), contre le serveur de remplacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TurfMachineTest {

	/**
	 * Tests that expect a successful login use this pair, and they expect it back in the saved
	 * preferences; the refusal tests pair LOGIN with another password.
	 */
	static final String LOGIN = "alice";
	static final String PASSWORD = "secret";

	Application app;

	@Before
	public void setUp() throws Exception {
		// The backend is reset and AppState cleared so each test starts from the same data; the
		// tests read credits, profile and flags from that shared singleton.
		Backend.start();
		Backend.reset();
		AppState.getInstance().reset();
		app = RuntimeEnvironment.getApplication();
		// la part de l'hôte : onglets et groupes réels, tâche de l'app en tête (lue par onStop des groupes)
		RealTabs.prepare();
	}

	@After
	public void tearDown() {
		RealTabs.drain();
		// fluxEnEchecLEcranReste sets the token to a refused value, and clearing it here keeps
		// that value from reaching the next test.
		TurfoAuth.getInstance().token = null;
	}

	/**
	 * Polls for up to 20 s. Each round first asserts that the deadline has not passed, so a
	 * timeout fails with the "attente : what" label. It then runs the callbacks posted to the main
	 * looper and sleeps 20 ms so that background threads can progress. If the condition already
	 * holds, only the final idle runs.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("attente : " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever was posted together with the change the condition saw, so the caller's
		// assertions see a settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	AndroidBottomTabActivity tabs;

	/** Le lancement de l'app (Chargement, puis l'écran des onglets qu'il ouvre), puis l'onglet Turf Machine touché. */
	TurfMachineGroup openTab() {
		// The splash activity gets an ACTION_MAIN intent, as a launcher sends. The tab screen is
		// built from the intent the splash started, once the splash is finishing. Selecting tab 3
		// and idling lets the group launch its first screen before the group's static instance is
		// returned.
		Chargement splash = Robolectric.buildActivity(Chargement.class, new Intent(Intent.ACTION_MAIN).setClass(app, Chargement.class)).setup().get();
		waitFor("chargement", splash::isFinishing);
		tabs = Robolectric.buildActivity(AndroidBottomTabActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		AndroidBottomTabActivity.tabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		return TurfMachineGroup.instance;
	}

	/** L'écran du haut de la pile du groupe (ses vues sont sous le décor de l'activité embarquée). */
	static <T extends View> T view(int id) {
		// findViewById returns null until the screen holding the id is on top; waitFor at the
		// start of accueilTicketFaqExemples relies on this. An empty stack throws instead.
		return ((View) TurfMachineGroup.views.get(TurfMachineGroup.views.size() - 1)).findViewById(id);
	}

	static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static boolean showing(String tag) {
		// An empty tag stack makes get(-1) throw rather than return false.
		return TurfMachineGroup.viewTags.get(TurfMachineGroup.viewTags.size() - 1).equals(tag);
	}

	/**
	 * Does not wait for the answer: callers then wait for the account screen or for the error
	 * dialog.
	 */
	TurfMachineGroup login(String login, String password) {
		TurfMachineGroup group = openTab();
		view(R.id.page_accueil_login).performClick();
		((TextView) view(R.id.login)).setText(login);
		((TextView) view(R.id.password)).setText(password);
		view(R.id.btn_valid).performClick();
		return group;
	}

	@Test
	public void accueilTicketFaqExemples() throws Exception {
		// The thread set is taken before the tab opens, so the "Timer-" thread the tab starts can
		// be told apart from the others; get() fails the test if no such thread appeared.
		Set<Thread> avant = Thread.getAllStackTraces().keySet();
		TurfMachineGroup group = openTab();
		Thread minuterie = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !avant.contains(t)).findFirst().get();
		TurfMachineActivity accueil = (TurfMachineActivity) group.getLocalActivityManager().getActivity("turfmachine");
		waitFor("ticket du jour", () -> view(R.id.tm_ticket_cheval_1) != null);
		// The same home feed is fetched directly. Its course_quinte flag decides which fragment
		// tag is expected and whether the total view exists.
		JSONObject datas = TurfoAuth.fetchObject("https://www.horse-tips.example/applimobile/flux-secure/turfmachine/accueil.php").getJSONObject("datas");
		boolean quinte = datas.optBoolean("course_quinte");
		assertNotNull(accueil.getSupportFragmentManager().findFragmentByTag(quinte ? "fragment_ticket_quinte" : "fragment_ticket"));
		assertEquals(datas.optString("ligne_date"), text(R.id.tm_ticket_prix));
		assertEquals(datas.optJSONArray("pronos").optJSONObject(0).optString("num"), text(R.id.tm_ticket_cheval_1));
		assertEquals(quinte, view(R.id.tm_ticket_total) != null);

		// FAQ : 5 questions, une question touchée montre sa réponse
		ExpandableListView faq = view(R.id.expandable_list);
		assertEquals(5, faq.getExpandableListAdapter().getGroupCount());
		faq.performItemClick(faq.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(faq.isGroupExpanded(0));

		// Exemples : 3 pages qui tournent seules, l'indicateur suit la page
		assertEquals(3, TurfMachineActivity.viewPager.getAdapter().getCount());
		assertNotNull(view(R.id.indicator));
		// Reaching page 1 without any swipe shows that the timer advances the pager.
		waitFor("page suivante", () -> TurfMachineActivity.viewPager.getCurrentItem() == 1);
		// l'écran détruit (rotation, onglet fermé), sa minuterie s'arrête
		group.getLocalActivityManager().destroyActivity("turfmachine", true);
		// Destroying the activity with finish set must end that same timer thread.
		waitFor("minuterie arrêtée", () -> !minuterie.isAlive());
	}

	@Test
	public void connexionMembreOuvreLeCompte() throws Exception {
		// With 3 credits the text uses the plural "crédits"; compteCoursesAchatDeconnexion expects
		// the singular "0 crédit".
		Backend.setCredits(LOGIN, 3);
		login(LOGIN, PASSWORD);
		waitFor("compte", () -> showing("turf_machine_compte"));
		waitFor("crédits", () -> text(R.id.creditsView).length() > 0);
		assertEquals("Vous disposez de 3 crédits", text(R.id.creditsView));
		// Le compte du serveur et le contrôle sur une course lisent le même nombre
		assertEquals(3, AppState.getInstance().scrollY);
		assertEquals(AppState.getInstance().profile.getString("email"), text(R.id.emailView));
		// Credentials are stored only after an accepted login; a refusal leaves them as they were.
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		assertEquals(LOGIN, prefs.getString("username", null));
		assertEquals(PASSWORD, prefs.getString("password", null));
	}

	@Test
	public void connexionRefuseeAfficheLeMessage() {
		login(LOGIN, "mauvais");
		// the "Connexion..." progress dialog is an AlertDialog too: wait for the message itself
		waitFor("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Veuillez vérifier vos informations !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Refusé : pas de profil pour la page course
		assertNull(AppState.getInstance().profile);
		assertTrue(showing("turfmachine_connexion"));

		// The lost-password button opens a web page through an ACTION_VIEW-style intent whose data
		// is checked; the other button goes back to the home screen.
		view(R.id.btn_sonbilan).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("https://m.horse-tips.example/membres/mot-de-passe-perdu.php", web.getDataString());

		view(R.id.btn_monbilan).performClick();
		assertTrue(showing("turfmachine"));
	}

	@Test
	public void identifiantsEnregistresConnectentSeuls() {
		app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("username", LOGIN).putString("password", PASSWORD).commit();
		openTab();
		waitFor("compte", () -> showing("turf_machine_compte") && text(R.id.creditsView).length() > 0);
		assertEquals("alice@mail.example", text(R.id.emailView));
	}

	@Test
	public void connectDepuisUneCourseRevientAuxCourses() {
		TurfMachineGroup group = openTab();
		// ce que fait le bouton « se connecter » du cartouche d'une course
		CoursePartantsActivity.tabHost = AndroidBottomTabActivity.tabHost;
		AppState.getInstance().backToRaceAfterLogin = true;
		Intent intent = new Intent(app, TurfMachineActivity.class).putExtra("connect", true);
		// The "connect" extra makes the home activity go straight to the login screen. The decor
		// view is pushed under the "TM_accueil" tag, as the group does for its own screens.
		View view = group.getLocalActivityManager().startActivity("TM_accueil", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		group.pushView(view, "TM_accueil");
		waitFor("connexion", () -> showing("turfmachine_connexion"));
		((TextView) view(R.id.login)).setText(LOGIN);
		((TextView) view(R.id.password)).setText(PASSWORD);
		view(R.id.btn_valid).performClick();
		// After a login that came from a race, the app switches back to tab 0 and clears
		// backToRaceAfterLogin.
		waitFor("retour aux courses", () -> AndroidBottomTabActivity.tabHost.getCurrentTab() == 0);
		assertFalse(AppState.getInstance().backToRaceAfterLogin);
	}

	@Test
	public void compteCoursesAchatDeconnexion() throws Exception {
		login(LOGIN, PASSWORD);
		waitFor("compte", () -> showing("turf_machine_compte"));
		waitFor("crédits", () -> text(R.id.creditsView).length() > 0);
		assertEquals("Vous disposez de 0 crédit", text(R.id.creditsView));

		view(R.id.btn_buytmpack).performClick();
		assertEquals("https://m.horse-tips.example/membres/choix-pack.php", shadowOf(app).getNextStartedActivity().getDataString());

		LinearLayout races = view(R.id.racesLayout);
		assertTrue(races.getChildCount() > 0);
		// Each race button carries its idcourse as its tag. A click switches to tab 0, where
		// FirstGroup starts "lescourses_tm" with that idcourse and a request for the pronos tab.
		Button race = (Button) races.getChildAt(0);
		String idcourse = (String) race.getTag();
		race.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AndroidBottomTabActivity.tabHost.getCurrentTab());
		assertEquals("lescourses_tm", FirstGroup.historyIds.get(FirstGroup.historyIds.size() - 1));
		Intent course = FirstGroup.instance.getLocalActivityManager().getActivity("lescourses_tm").getIntent();
		assertEquals(idcourse, course.getStringExtra("idcourse"));
		assertTrue(course.getBooleanExtra("demande_onglet_pronos", false));

		AndroidBottomTabActivity.tabHost.setCurrentTab(3);
		// On the account screen this button logs out: it clears the profile and the saved
		// username.
		view(R.id.btn_connexion).performClick();
		assertNull(AppState.getInstance().profile);
		assertNull(app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("username", null));
	}

	@Test
	public void seulesLesCoursesAVenirSontProposees() throws Exception {
		TurfMachineGroup group = login(LOGIN, PASSWORD);
		waitFor("compte", () -> showing("turf_machine_compte"));
		TurfMachineCompte compte = (TurfMachineCompte) group.getLocalActivityManager().getActivity("turf_machine_compte");
		// There are three races: one with an empty date, one in 2000 and one in 2999. Only the
		// 2999 race stays, shown as "R3C4 à 15h15 - TURF MACHINE >" from num_r 3, num_c 4 and the
		// time.
		AppState.getInstance().tmUpcomingRaces = new JSONArray()
				.put(new JSONObject("{num_r:'5',num_c:'6',date_heure:'',heure:'',heure_aff:'',idcourse:'3'}"))
				.put(new JSONObject("{num_r:'1',num_c:'2',date_heure:'2000-01-01 13:50',heure:'13h50',heure_aff:'13h50',idcourse:'1'}"))
				.put(new JSONObject("{num_r:'3',num_c:'4',date_heure:'2999-01-01 15:15',heure:'15h15',heure_aff:'15h15',idcourse:'2'}"));
		compte.showUpcomingRaces();
		LinearLayout races = view(R.id.racesLayout);
		assertEquals(1, races.getChildCount());
		assertEquals("R3C4 à 15h15 - TURF MACHINE >", ((Button) races.getChildAt(0)).getText().toString());
	}

	@Test
	public void fluxEnEchecLEcranReste() throws Exception {
		TurfMachineGroup group = login(LOGIN, PASSWORD);
		waitFor("compte", () -> showing("turf_machine_compte") && text(R.id.creditsView).length() > 0);
		// le serveur ne répond plus (jeton refusé)
		TurfoAuth.getInstance().token = "refuse";
		// compte rechargé (comme à chaque reprise) : l'écran reste
		((TurfMachineCompte) group.getLocalActivityManager().getActivity("turf_machine_compte")).new AccountTask().execute();
		Dialog compte = ShadowDialog.getLatestDialog();
		waitFor("compte rechargé", () -> !compte.isShowing());
		assertEquals("Vous disposez de 0 crédit", text(R.id.creditsView));
		// retour à la connexion, nouvel essai : le message
		group.popActivity();
		view(R.id.btn_valid).performClick();
		waitFor("message", () -> "Veuillez vérifier vos informations !".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(LOGIN, app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("username", null));
		// accueil rechargé : l'écran reste
		((TurfMachineActivity) group.getLocalActivityManager().getActivity("turfmachine")).new TurfMachineLoader().execute();
		Dialog accueil = ShadowDialog.getLatestDialog();
		waitFor("accueil rechargé", () -> !accueil.isShowing());
	}
}
