/*
 * Drives the Premium tab as the app mounts it: RealTabs.launch builds the tab host, tab 2 holds
 * PremiumGroup, and PremiumGroup.titleStack lists its screen ids with the visible one last, which
 * topId and top use to find the current activity. The Backend is started once per class and reset
 * before each test; tests set premium flags and failing endpoints on it and read its request
 * counts. Login details go through PremiumConnexion's shared preferences, either written directly
 * by saveLogin or by the login screen. waitFor polls while idling the main looper, and
 * fetchAsAlice calls the flux endpoints directly with the test login to check what the screens
 * changed on the server side.
 */
package com.fenvavo.turfomania.premium;

import host.RealTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.net.AppState;
import app.net.TurfoAuth;
import backend.Backend;
import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import http.NameValuePair;

/**
 * L'onglet Premium comme l'application le monte : l'hôte à onglets, PremiumGroup et son LocalActivityManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	static final String FLUX = "https://www.horse-tips.example/applimobile/flux-secure/";

	AndroidBottomTabActivity host;

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void setUp() throws Exception {
		// Resetting before each launch clears premium flags, failing endpoints and request counts
		// left by earlier tests.
		Backend.reset();
		host = RealTabs.launch();
	}

	void saveLogin(String login, String password) {
		prefs().edit().putString(PremiumConnexion.getUsernamePrefKey(), login).putString(PremiumConnexion.getPasswordPrefKey(), password).commit();
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
	}

	/** L'onglet Premium ; avec un événement push, quitté, relancé avec ses extras puis resélectionné, comme l'hôte le fait. */
	void openPremium(String pushEvent) {
		// With a push event, the tab is first left for tab 0 and the "Premium" activity is
		// destroyed and restarted with the push_event extra. Selecting tab 2 afterwards shows that
		// fresh group, which then handles the event.
		if (pushEvent != null) {
			AndroidBottomTabActivity.tabHost.setCurrentTab(0);
			LocalActivityManager manager = host.getLocalActivityManager();
			manager.destroyActivity("Premium", true);
			manager.startActivity("Premium", new Intent(host, PremiumGroup.class).putExtra("push_event", pushEvent));
		}
		// Without an event, only the tab is selected, so the existing group and its screens are
		// kept.
		AndroidBottomTabActivity.tabHost.setCurrentTab(2);
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		// Checks before each idle, for at most 400 tries of 50 ms (about 20 seconds). ok keeps the
		// last result, so the assertion fails only if the condition never held.
		for (int i = 0; !(ok = done.getAsBoolean()) && i < 400; i++) {
			idle();
			Thread.sleep(50);
		}
		// The failure message includes the titleStack, which shows which screens were reached.
		assertTrue("attente trop longue, écrans " + PremiumGroup.titleStack, ok);
	}

	String topId() {
		// The top screen is the last entry of the static titleStack; it throws if the stack is
		// empty.
		return (String) PremiumGroup.titleStack.get(PremiumGroup.titleStack.size() - 1);
	}

	Activity top() {
		return PremiumGroup.instance.getLocalActivityManager().getActivity(topId());
	}

	void open(int button, String id) throws InterruptedException {
		top().findViewById(button).performClick();
		// Clicks on the current top screen, then waits until the given id is on top.
		waitFor(() -> topId().equals(id));
	}

	String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	Intent nextBrowserIntent() throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so each call reads the next
		// browser launch. The array lets the lambda keep the intent it found.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		return next[0];
	}

	JSONObject fetchAsAlice(String endpoint, String... params) throws Exception {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new NameValuePair("login", "alice"));
		// The password is the md5 of "secret", matching what saveLogin stores in plain text for
		// the screens.
		list.add(new NameValuePair("password", AppState.md5("secret")));
		// Extra params come as name, value pairs; ("idcheval", "1001") adds one pair, and an odd
		// count throws.
		for (int i = 0; i < params.length; i += 2) {
			list.add(new NameValuePair(params[i], params[i + 1]));
		}
		return TurfoAuth.fetchObjectWithParams(FLUX + endpoint, list);
	}

	@After
	public void tearDown() {
		RealTabs.drain();
	}

	@Test
	public void loginRefusedUntilTheAccountIsPremium() throws Exception {
		openPremium(null);
		assertEquals("premium_connexion", topId());
		assertEquals(View.VISIBLE, top().findViewById(R.id.loginButton).getVisibility());
		((EditText) top().findViewById(R.id.usernameField)).setText("alice");
		((EditText) top().findViewById(R.id.passwordField)).setText("faux");
		// A refused login opens a browser page instead of a new screen.
		top().findViewById(R.id.loginButton).performClick();
		assertEquals("http://www.racing-app.example/appli/index.php?non", nextBrowserIntent().getDataString());

		((EditText) top().findViewById(R.id.passwordField)).setText("secret");
		top().findViewById(R.id.loginButton).performClick();
		// Right password but no premium: another page opens, no screen is pushed and nothing is
		// saved in the preferences.
		assertEquals("http://www.racing-app.example/appli/index.php?oui&login=alice", nextBrowserIntent().getDataString());
		assertEquals(1, PremiumGroup.titleStack.size());
		assertNull(prefs().getString("username", null));

		// Once the account is premium, the same button reaches premium_accueil and saves username,
		// password and membrePremium "1".
		Backend.setPremium("alice", true);
		top().findViewById(R.id.loginButton).performClick();
		waitFor(() -> topId().equals("premium_accueil"));
		assertEquals("alice", prefs().getString("username", null));
		assertEquals("secret", prefs().getString("password", null));
		assertEquals("1", prefs().getString("membrePremium", null));

		// The connexion screen stays in the manager under the home screen, so its signup button
		// can still be clicked.
		PremiumGroup.instance.getLocalActivityManager().getActivity("premium_connexion").findViewById(R.id.signupButton).performClick();
		assertEquals("https://premium.racing-app.example", nextBrowserIntent().getDataString());
	}

	@Test
	public void homeOpensItsPickScreensAndLogsOut() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		openPremium(null);
		waitFor(() -> topId().equals("premium_accueil"));
		// The connexion screen was filled from the saved preferences before it moved on to the
		// home screen.
		assertEquals("alice", ((EditText) PremiumGroup.instance.getLocalActivityManager().getActivity("premium_connexion").findViewById(R.id.usernameField)).getText().toString());

		// bouton de l'accueil, écran, libellé du jour, bouton "hier"
		Object[][] screens = {
				{R.id.pronostic_1, "premium_bons_coups", R.id.premium_bons_coups_date, R.id.premium_bons_coups_hier},
				{R.id.pronostic_2, "premium_jeux_simples_expert", R.id.labelDate, R.id.hier},
				{R.id.pronostic_3, "premium_coup_sur_du_jour", R.id.premiumDateText, R.id.hierButton},
				{R.id.pronostic_4, "premium_super_base_quinte", R.id.PremiumSuperBaseQuinte_jourcourseid, R.id.PremiumSuperBaseQuinte_hierbtnid}};
		// Each row gives: home button, screen id, date label id and "yesterday" button id. The
		// test waits for a date, taps "yesterday", waits for a different non-empty date, then goes
		// back home.
		for (Object[] s : screens) {
			open((Integer) s[0], (String) s[1]);
			int date = (Integer) s[2];
			waitFor(() -> text(date).length() > 0);
			String aujourdhui = text(date);
			top().findViewById((Integer) s[3]).performClick();
			waitFor(() -> !text(date).equals(aujourdhui) && text(date).length() > 0);
			PremiumGroup.instance.goBack();
			assertEquals("premium_accueil", topId());
		}

		open(R.id.reglages, "premium_reglages");
		PremiumGroup.instance.goBack();
		// Logging out returns to the connexion screen with an empty username, removes the saved
		// username and sets membrePremium to "0".
		top().findViewById(R.id.deconnexion).performClick();
		idle();
		assertEquals("premium_connexion", topId());
		assertEquals("", text(R.id.usernameField));
		assertNull(prefs().getString("username", null));
		assertEquals("0", prefs().getString("membrePremium", null));
	}

	@Test
	public void aPickOpensItsRaceInTheCoursesTab() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		openPremium(null);
		waitFor(() -> topId().equals("premium_accueil"));
		open(R.id.pronostic_1, "premium_bons_coups");
		ViewGroup rows = (ViewGroup) top().findViewById(R.id.premium_bons_coups_tableau);
		waitFor(() -> rows.getChildCount() > 0);
		// Tapping the first pick switches to the Courses tab (0) and pushes "lescourses3" there.
		rows.getChildAt(0).performClick();
		idle();
		assertEquals(0, AndroidBottomTabActivity.tabHost.getCurrentTab());
		assertEquals("lescourses3", FirstGroup.historyIds.get(FirstGroup.historyIds.size() - 1));
		// history and historyIds must stay the same length, 2 after the push.
		assertEquals(2, FirstGroup.history.size());
		assertEquals(FirstGroup.history.size(), FirstGroup.historyIds.size());
	}

	@Test
	public void pushEventsReachTheirScreenAfterLogin() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		String[][] events = {{"bons_coups", "premium_bons_coups"}, {"coup_sur", "premium_coup_sur_du_jour"},
				{"grosse_cote", "premium_grosse_cote"}, {"cheval_du_jour", "premium_cheval_du_jour"},
				{"nos_jeux", "premium_nos_jeux"}, {"outsiderTQQ", "premium_outsiderTQQ"}};
		// Each event restarts PremiumGroup; once logged in it lands on its screen, with
		// premium_accueil second in titleStack.
		for (String[] e : events) {
			openPremium(e[0]);
			waitFor(() -> topId().equals(e[1]));
			assertEquals("premium_accueil", PremiumGroup.titleStack.get(1));
		}

		// l'outsider du jour et ses jours
		waitFor(() -> text(R.id.nomCheval).length() > 0);
		String aujourdhui = text(R.id.premiumDate);
		top().findViewById(R.id.hier).performClick();
		waitFor(() -> !text(R.id.premiumDate).equals(aujourdhui));

		// à grosse cote : discipline et cote minimale
		openPremium("grosse_cote");
		waitFor(() -> topId().equals("premium_grosse_cote"));
		ViewGroup lignes = (ViewGroup) top().findViewById(R.id.Course_list);
		waitFor(() -> lignes.getChildCount() > 0);
		int toutes = lignes.getChildCount();
		int requetes = Backend.requests("a-grosse-cote.php");
		SeekBar cote = (SeekBar) top().findViewById(R.id.seekPgc);
		cote.setProgress(100);
		// setProgress does not fire onStopTrackingTouch, so the listener is called through the
		// shadow. That call makes the screen query a-grosse-cote.php again with the new minimum
		// odds.
		shadowOf(cote).getOnSeekBarChangeListener().onStopTrackingTouch(cote);
		waitFor(() -> Backend.requests("a-grosse-cote.php") > requetes && lignes.getChildCount() < toutes);
		// Clicking gallop and then trot leaves no discipline chosen, so the list shows two
		// children and the second starts with the prompt text.
		top().findViewById(R.id.galop_pgc).performClick();
		top().findViewById(R.id.trot_pgc).performClick();
		waitFor(() -> lignes.getChildCount() == 2 && lignes.getChildAt(1) instanceof ViewGroup && ((ViewGroup) lignes.getChildAt(1)).getChildAt(0) instanceof TextView
				&& ((TextView) ((ViewGroup) lignes.getChildAt(1)).getChildAt(0)).getText().toString().startsWith("Veuillez sélectionner la discipline"));

		// nos jeux du jour : l'indice de confiance filtre les courses
		openPremium("nos_jeux");
		waitFor(() -> topId().equals("premium_nos_jeux"));
		ViewGroup jeux = (ViewGroup) top().findViewById(R.id.nos_jeux_du_jour_container);
		waitFor(() -> jeux.getChildCount() > 0);
		int tous = jeux.getChildCount();
		SeekBar indice = (SeekBar) top().findViewById(R.id.stakeSeekBar);
		indice.setProgress(500);
		// Same trigger as the odds bar: setting the index to 500 and stopping the touch refilters
		// the races, so the container's child count changes.
		shadowOf(indice).getOnSeekBarChangeListener().onStopTrackingTouch(indice);
		waitFor(() -> jeux.getChildCount() != tous);
	}

	@Test
	public void pushSettingsLoadAndChange() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		openPremium(null);
		waitFor(() -> topId().equals("premium_accueil"));
		open(R.id.reglages, "premium_reglages");
		open(R.id.premium_option_params, "premium_reglages_notification");
		PremiumReglagesNotifications reglages = (PremiumReglagesNotifications) top();
		// loadingSettings turning false means the screen's settings fetch has finished and the
		// toggles show the server state.
		waitFor(() -> !reglages.loadingSettings);
		assertTrue(reglages.officialArrivalsToggle.isChecked());
		assertFalse(reglages.premiumGapsToggle.isChecked());

		// Toggling sends exactly one modif-abonnement-push.php request. The server must then
		// report ecarts_premium as 1.
		reglages.premiumGapsToggle.performClick();
		waitFor(() -> Backend.requests("modif-abonnement-push.php") == 1);
		waitFor(() -> fetchQuietly("push/abonnement-push.php").optInt("ecarts_premium") == 1);
	}

	JSONObject fetchQuietly(String endpoint) {
		// Errors become an empty object, whose optInt gives 0, so waitFor keeps polling instead of
		// the test failing.
		try {
			return fetchAsAlice(endpoint);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	@Test
	public void followedHorsesListRemoveAndReturn() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		// One horse is followed on the server before the screen opens.
		fetchAsAlice("push/add-push-cheval.php", "idcheval", "1001");
		openPremium(null);
		waitFor(() -> topId().equals("premium_accueil"));
		open(R.id.reglages, "premium_reglages");
		open(R.id.premium_option_course, "premium_notifications_chevaux");
		ViewGroup zone = (ViewGroup) top().findViewById(R.id.premium_push_horses_zone);
		// The zone holds three other children before the horse rows, so one followed horse makes
		// 4.
		waitFor(() -> zone.getChildCount() == 4);
		String nom = ((TextView) zone.getChildAt(3).findViewById(R.id.horse_premium_name)).getText().toString();
		assertNotEquals("", nom);

		zone.getChildAt(3).findViewById(R.id.horse_premium_delete_horse).performClick();
		waitFor(() -> zone.getChildCount() == 3);
		// After the delete click, the server's followed list must be empty.
		assertEquals(0, fetchAsAlice("push/liste-chevaux-suivis.php").getJSONArray("chevaux").length());

		// suivi depuis la fiche du cheval (onglet Courses), puis retour sur l'onglet Premium
		fetchAsAlice("push/add-push-cheval.php", "idcheval", "1001");
		// The horse is followed again outside this screen; the stale flag plus a tab round trip
		// makes the screen reload its list.
		AppState.getInstance().listeChevauxPushStale = true;
		AndroidBottomTabActivity.tabHost.setCurrentTab(0);
		AndroidBottomTabActivity.tabHost.setCurrentTab(2);
		waitFor(() -> zone.getChildCount() == 4);
	}

	@Test
	public void notificationHistory() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		openPremium(null);
		waitFor(() -> topId().equals("premium_accueil"));
		open(R.id.reglages, "premium_reglages");
		open(R.id.premium_option_histo, "premium_notifications_histo");
		// The expected row count comes from the server directly, so the screen must show one child
		// per notification.
		int attendues = fetchAsAlice("push/dernieres-notifications.php").getJSONArray("notifications").length();
		assertTrue(attendues > 0);
		ViewGroup zone = (ViewGroup) top().findViewById(R.id.premium_push_notifications_histo_zone);
		waitFor(() -> zone.getChildCount() == attendues);
	}

	@Test
	public void failedFetchesCloseTheirDialogAndKeepTheScreen() throws Exception {
		Backend.setPremium("alice", true);
		saveLogin("alice", "secret");
		fetchAsAlice("push/add-push-cheval.php", "idcheval", "1001");
		openPremium(null);
		waitFor(() -> topId().equals("premium_accueil"));

		// bouton de l'accueil, écran, flux en panne
		Object[][] screens = {{R.id.pronostic_1, "premium_bons_coups", "bons-coups-du-jour.php"},
				{R.id.pronostic_3, "premium_coup_sur_du_jour", "coup-sur-du-jour.php"},
				{R.id.pronostic_4, "premium_super_base_quinte", "super-base-quinte.php"},
				{R.id.reglages, "premium_reglages", null},
				{R.id.premium_option_histo, "premium_notifications_histo", "dernieres-notifications.php"},
				{R.id.premium_option_params, "premium_reglages_notification", "/abonnement-push.php"},
				{R.id.premium_option_course, "premium_notifications_chevaux", "liste-chevaux-suivis.php"}};
		// Each row gives: button, screen id and the endpoint made to fail before the screen opens.
		// Later buttons belong to the settings screen, so row order matters.
		for (Object[] s : screens) {
			Backend.setFailing((String) s[2]);
			open((Integer) s[0], (String) s[1]);
			// The settings row has no endpoint; no wait and no goBack follow, so it stays on top
			// for the three option buttons after it.
			if (s[2] != null) {
				// A failed fetch must still close its dialog; goBack then returns to the screen
				// that holds the next button.
				waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
				PremiumGroup.instance.goBack();
			}
		}

		// le retrait d'un cheval suivi en panne laisse la ligne
		Backend.setFailing("remove-push-cheval.php");
		open(R.id.premium_option_course, "premium_notifications_chevaux");
		ViewGroup zone = (ViewGroup) top().findViewById(R.id.premium_push_horses_zone);
		waitFor(() -> zone.getChildCount() == 4);
		zone.getChildAt(3).findViewById(R.id.horse_premium_delete_horse).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, zone.getChildCount());
	}
}
