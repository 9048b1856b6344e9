/*
 * Exercises the race page through the app's real tab host. RealTabs.launch gives the
 * AndroidBottomTabActivity, CoursesActivity.current picks a day and a race, and FirstGroup's
 * LocalActivityManager holds the screens "lespartants" and "fichecheval". Tests click views and
 * then poll with attendre, which idles the main looper between 50 ms sleeps so background loads
 * can post back. Most waits also require progressDialog to be hidden, so each step starts from a
 * finished load. Much state is static and shared between tests:
 * CoursePartantsActivity.partantsList, courseId2 and courseIds, FirstGroup.historyIds, and
 * AppState fields. The Backend is reset before each launch, and tests set credits, premium flags
 * and failing endpoints on it and read its per-path request counts.
 */
package com.fenvavo.turfomania.partants;

import host.RealTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.Chargement;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.fichecheval.FicheCheval;
import com.fenvavo.turfomania.premium.PremiumConnexion;
import com.fenvavo.turfomania.turfmachine.TurfMachineGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.net.AppState;
import app.net.TurfoAuth;
import app.turf.ui.CartoucheFragment;
import app.turf.ui.ComplexTicketFragment;
import app.turf.ui.SimpleTicketFragment;
import backend.Backend;
import http.NameValuePair;

/**
 * The race page as the app opens it: splash, tab host, Courses group, a tap on a race of the list. Races of the
 * stand-in: today 11101 (finished, gallop), 11103 (Turf Machine), 11201 (quinté, Turf Machine) then 11202 (ticket
 * to come) in the same meeting; tomorrow 12102; yesterday 10101.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePartantsActivityTest {
	AndroidBottomTabActivity host;
	AppState state;

	@Before
	public void demarrer() throws Exception {
		Backend.start();
		Backend.reset();
		state = AppState.getInstance();
		// A null profile starts each test logged out, which the first popup step of
		// cartoucheEtCredits relies on; connecter fills the profile later.
		state.profile = null;
		state.partantsLabel = "Partants";
		// The host is launched only after the state is set, so the tabs it builds see the reset
		// values.
		host = RealTabs.launch();
	}

	@After
	public void tearDown() {
		RealTabs.drain();
	}

	@Test
	public void partantsPronosEtCourseSuivante() throws Exception {
		CoursePartantsActivity p = ouvrir("aujourdhui", "11201");
		// 8 runners plus the header at position 0 and the footer at position 9.
		assertEquals(8 + 2, p.adapter.getCount());
		assertTrue(ligne(p, 0).contains("Prix de Paris Est"));
		JSONObject premier = (JSONObject) p.adapter.getItem(1);
		assertTrue(ligne(p, 1).contains(premier.getString("nom")));
		assertTrue(ligne(p, 1).contains(premier.getString("cote")));
		assertTrue(ligne(p, 9).contains("Trot attelé"));
		// Silks are keyed by idcheval and arrive asynchronously, so the test polls
		// state.silkBitmaps rather than the row.
		attendre("les casaques", () -> state.silkBitmaps.get(premier.optString("idcheval")) != null);

		p.pronosButton.performClick();
		assertEquals(View.VISIBLE, p.pronosFrame.getVisibility());
		String pronos = textes(p.infoScroll);
		assertTrue(pronos, pronos.contains("Indice de confiance") && pronos.contains("part favori"));

		// flèche de l'en-tête, puis glissement vers la droite sur la liste
		p.adapter.getView(0, null, CoursePartantsActivity.partantsList).findViewById(R.id.fleche_droite).performClick();
		attendre("la course suivante", () -> ligne(p, 0).contains("Prix de Vernon") && !p.progressDialog.isShowing());
		assertEquals("11202", CoursePartantsActivity.courseId2);
		assertTrue(textes(p.infoScroll).contains("Prix de Vernon"));
		// A swipe from x=100 to x=600 (rightward) goes back to the previous race.
		glisser(CoursePartantsActivity.partantsList, 100, 600);
		attendre("la course précédente", () -> ligne(p, 0).contains("Prix de Paris Est") && !p.progressDialog.isShowing());
	}

	@Test
	public void demainEtHierSansAttenteSansFin() throws Exception {
		CoursePartantsActivity p = ouvrir("demain", "12102");
		assertTrue(ligne(p, 0).contains("Prix du Lac"));
		assertTrue(textes(p.infoScroll).contains("Indice de confiance"));
		// goBack returns to the course list, so ouvrir can switch the day and tap another race.
		FirstGroup.instance.goBack();
		p = ouvrir("hier", "10101");
		assertTrue(ligne(p, 0).contains("Prix de Cabourg"));
		assertTrue(textes(p.infoScroll).contains("Indice de confiance"));
		assertEquals(View.VISIBLE, p.fragmentContainer.getVisibility());
	}

	@Test
	public void rapportsSectionsPhotoEtRechargement() throws Exception {
		final CoursePartantsActivity p = ouvrir("aujourdhui", "11101");
		// The result sections are built after the fetch returns, so the wait needs both filled
		// rapports rows and an existing zeturfSection.
		attendre("les rapports", () -> p.rapportsScroll.getChildCount() > 0 && p.zeturfSection != null);
		assertEquals(View.VISIBLE, p.fragmentContainer.getVisibility());
		// The winner is the first entry of "classement" in the result details that the page stored
		// in AppState.
		JSONObject gagnant = state.resultDetails.getJSONArray("classement").getJSONObject(0);
		assertTrue(textes(p.rapportsScroll).contains(gagnant.getString("nomCheval")));
		p.buttonTab3.performClick();
		// Tab 3 shows one section and hides the other; tab 2 then shows a third section.
		assertEquals(View.VISIBLE, p.zeturfSection.getVisibility());
		assertEquals(View.GONE, p.pmuSection.getVisibility());
		p.buttonTab2.performClick();
		assertEquals(View.VISIBLE, p.pmuwebSection.getVisibility());
		View vignette = p.rapportsScroll.findViewById(R.id.picture);
		// The thumbnail inside the results is a different view from the full-size photoImage.
		// Tapping the thumbnail shows the shade, and tapping the photo hides it again.
		assertTrue(vignette != p.photoImage);
		vignette.performClick();
		assertEquals(View.VISIBLE, p.photoShade.getVisibility());
		p.photoImage.performClick();
		assertEquals(View.GONE, p.photoShade.getVisibility());

		// The count is read before the click, so exactly one new rapports.php request proves that
		// the action button reloaded the results.
		int avant = Backend.requests("/rapports.php");
		p.actionButton.performClick();
		attendre("les rapports rechargés", () -> Backend.requests("/rapports.php") == avant + 1 && !p.progressDialog.isShowing());
	}

	@Test
	public void cartoucheEtCredits() throws Exception {
		CoursePartantsActivity p = ouvrir("aujourdhui", "11103");
		// The race's cartouche fragment is always looked up under the tag "fragment".
		CartoucheFragment cartouche = (CartoucheFragment) p.getSupportFragmentManager().findFragmentByTag("fragment");
		assertTrue(textes(cartouche.getView()).contains("Catégorie"));

		// pas connecté : se connecter ouvre l'onglet Turf Machine
		obtenir(p).findViewById(R.id.tm_popup_connexion_connecter).performClick();
		assertEquals(3, host.getTabHost().getCurrentTab());
		assertEquals("TM_accueil", TurfMachineGroup.viewTags.get(TurfMachineGroup.viewTags.size() - 1));
		assertTrue(state.backToRaceAfterLogin);
		// Returns to tab 0 so that rouvrir works on the Courses list.
		host.getTabHost().setCurrentTab(0);

		// connecté sans crédit : le lien d'achat
		connecter();
		// Logged in with no credits, the pack button starts an activity whose data ends in
		// choix-pack.php.
		p = rouvrir("11103");
		obtenir(p).findViewById(R.id.tm_popup_pack_ok).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("choix-pack.php"));

		// avec des crédits : confirmer, le ticket et le solde
		Backend.setCredits("alice", 2);
		// With 2 credits, confirming on 11201 spends one (2 to 1) and shows a simple-bet ticket
		// fragment.
		p = rouvrir("11201");
		obtenir(p).findViewById(R.id.tm_popup_credit_ok).performClick();
		// q is a final copy, because the lambda below cannot capture p, which is reassigned.
		final CoursePartantsActivity q = p;
		attendre("le ticket", () -> q.getSupportFragmentManager().findFragmentByTag("fragment_ticket") != null && !q.progressDialog.isShowing());
		assertTrue(textes(q.getSupportFragmentManager().findFragmentByTag("fragment_ticket").getView()).contains("Simple gagnant"));
		assertEquals(1, state.scrollY);
		assertEquals(1, Backend.credits("alice"));

		// déjà payé : le ticket du quinté s'affiche dès l'ouverture
		p = rouvrir("11201");
		// Once paid, the quinté ticket is shown on opening, without the popup.
		assertTrue(p.getSupportFragmentManager().findFragmentByTag("fragment_ticket_quinte") instanceof ComplexTicketFragment);
		assertEquals(View.VISIBLE, p.contentFrame.getVisibility());
	}

	@Test
	public void cartoucheAVenirNeTransmetPasLeBouton() throws Exception {
		CoursePartantsActivity p = ouvrir("aujourdhui", "11202");
		CartoucheFragment cartouche = (CartoucheFragment) p.getSupportFragmentManager().findFragmentByTag("fragment");
		TextView bouton = cartouche.getView().findViewById(R.id.ctm_btn_obtenir);
		assertTrue(bouton.getText().toString().startsWith("Ticket disponible"));
		AlertDialog avant = ShadowAlertDialog.getLatestAlertDialog();
		bouton.performClick();
		// The latest alert dialog is the same object before and after the click, so the "Ticket
		// disponible" button opened no dialog.
		assertEquals(avant, ShadowAlertDialog.getLatestAlertDialog());
		cartouche.getView().findViewById(R.id.ctm_btn_aide).performClick();
		// The help button switches to the Turf Machine tab (index 3).
		assertEquals(3, host.getTabHost().getCurrentTab());
	}

	@Test
	public void pushAlerteChevalEtArrivee() throws Exception {
		// Takes the third runner of race 11103 from state.runners; the push parameter
		// "11103-<idcheval>" makes openCourse go straight to that horse's sheet.
		JSONObject cheval = state.runners.getJSONArray("11103").getJSONObject(2);
		CoursesActivity.current.openCourse("11103", "", "", push("alertes_chevaux", "11103-" + cheval.getString("idcheval")));
		// A non-null nextId means the sheet's load has finished.
		attendre("la fiche du cheval", () -> "fichecheval".equals(dernier()) && fiche().nextId != null);
		assertTrue(textes(fiche().contentLayout).contains(cheval.getString("nom")));

		CoursesActivity.current.openCourse("11101", "", "", push("arrivees_officielles", "11101"));
		final CoursePartantsActivity p = partants();
		attendre("les rapports", () -> p.rapportsScroll.getChildCount() > 0);
		assertTrue(p.hierButton.isSelected());
		assertEquals(View.VISIBLE, p.fragmentContainer.getVisibility());
	}

	@Test
	public void ficheChevalNavigationEtRetour() throws Exception {
		CoursePartantsActivity p = ouvrir("aujourdhui", "11103");
		JSONObject premier = (JSONObject) p.adapter.getItem(1);
		// A null view is enough here; position 1 is the first runner, after the header.
		CoursePartantsActivity.partantsList.performItemClick(null, 1, 1);
		attendre("la fiche", () -> "fichecheval".equals(dernier()) && fiche().nextId != null);
		final FicheCheval f = fiche();
		// idCheval is concatenated with "" so it compares as a string whatever its type; suivant
		// keeps the next id before the swipe changes it.
		final String avant = "" + f.idCheval, suivant = f.nextId;
		assertEquals(premier.getString("idcheval"), avant);
		assertTrue(textes(f.contentLayout).contains(premier.getString("nom")));
		// No premium login is saved in this test, so the follow button stays hidden; compare
		// suivreUnChevalPremium.
		assertEquals(View.GONE, f.pushButton.getVisibility());

		// A swipe from x=600 to x=100 (leftward) loads the next horse, and the previous id then
		// points back to the first horse.
		glisser(f.scrollView, 600, 100);
		attendre("le cheval suivant", () -> suivant.equals("" + f.idCheval) && avant.equals(f.previousId));
		f.vignetteImage.performClick();
		assertEquals(View.VISIBLE, f.vignette2Image.getVisibility());
		f.vignette2Image.performClick();
		assertEquals(View.GONE, f.vignette2Image.getVisibility());

		f.backButton.performClick();
		// The sheet's back button leaves "lespartants" as the last history id again.
		assertEquals("lespartants", dernier());
	}

	@Test
	public void suivreUnChevalPremium() throws Exception {
		// A saved login in PremiumConnexion's preferences, together with the Backend's premium
		// flag, makes the sheet show the follow button.
		RuntimeEnvironment.getApplication().getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0).edit()
				.putString(PremiumConnexion.getUsernamePrefKey(), "alice").putString(PremiumConnexion.getPasswordPrefKey(), "secret").commit();
		Backend.setPremium("alice", true);
		CoursePartantsActivity p = ouvrir("aujourdhui", "11103");
		CoursePartantsActivity.partantsList.performItemClick(null, 1, 1);
		attendre("la fiche", () -> "fichecheval".equals(dernier()) && fiche().nextId != null);
		final FicheCheval f = fiche();
		assertEquals(View.VISIBLE, f.pushButton.getVisibility());
		assertFalse(f.pushButton.isSelected());
		f.pushButton.performClick();
		attendre("le cheval suivi", () -> f.pushButton.isSelected());
		// après une connexion premium (ailleurs), le retour sur l'onglet relit l'état du cheval
		f.pushButton.setSelected(false);
		state.ficheChevalPushStale = true;
		// Leaving the tab and coming back is what makes the sheet honour ficheChevalPushStale.
		host.getTabHost().setCurrentTab(1);
		host.getTabHost().setCurrentTab(0);
		attendre("l'état relu", () -> f.pushButton.isSelected());
		f.pushButton.performClick();
		attendre("le cheval plus suivi", () -> !f.pushButton.isSelected());
	}

	@Test
	public void rapportsEtFicheEnEchec() throws Exception {
		// rapports.php en échec au rechargement : plus le rapport d'avant, l'attente se ferme
		final CoursePartantsActivity p = ouvrir("aujourdhui", "11101");
		attendre("les rapports", () -> p.rapportsScroll.getChildCount() > 0 && !p.progressDialog.isShowing());
		// From here rapports.php fails, so the reload must leave the results view empty and close
		// the wait dialog.
		Backend.setFailing("rapports.php");
		p.actionButton.performClick();
		attendre("les rapports en échec", () -> p.rapportsScroll.getChildCount() == 0 && !p.progressDialog.isShowing());

		// fiche-cheval.php en échec : la fiche reste vide, l'attente se ferme
		Backend.setFailing("fiche-cheval.php");
		CoursePartantsActivity.partantsList.performItemClick(null, 1, 1);
		// The sheet screen still opens; the wait ends once the latest dialog is hidden.
		attendre("la fiche en échec", () -> "fichecheval".equals(dernier()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, fiche().contentLayout.getChildCount());
	}

	@Test
	public void enTeteEtPiedRecyclesSontReaffiches() throws Exception {
		CoursePartantsActivity.courseIds = new ArrayList(List.of("1", "2"));
		PartantsAdapter sans = adaptateur(false, ""), avec = adaptateur(true, "Pour chevaux de 4 ans");
		// Header (position 0) and footer (position 2) from the adapter with Turf Machine off and
		// empty conditions hide the button and the details.
		View tete = sans.getView(0, null, null), pied = sans.getView(2, null, null);
		assertEquals(View.GONE, tete.findViewById(R.id.lvp_header_btn_turf_machine).getVisibility());
		assertEquals(View.GONE, pied.findViewById(R.id.partants_footer_details).getVisibility());
		// Passing those same views as convertView to the adapter with Turf Machine on and
		// conditions set must show them again, so recycled views are reset in both directions.
		assertEquals(View.VISIBLE, avec.getView(0, tete, null).findViewById(R.id.lvp_header_btn_turf_machine).getVisibility());
		avec.getView(2, pied, null);
		assertEquals(View.VISIBLE, pied.findViewById(R.id.partants_footer_details).getVisibility());
		assertEquals(View.VISIBLE, pied.findViewById(R.id.partants_footer_titre_details).getVisibility());
		assertEquals("Pour chevaux de 4 ans", ((TextView) pied.findViewById(R.id.partants_footer_details)).getText().toString());
	}

	static PartantsAdapter adaptateur(boolean tm, String conditions) throws Exception {
		// The race object carries the fields the adapter reads for its header and footer: Turf
		// Machine flags, prize, track, characteristics, image array, row, allocations and
		// conditions.
		JSONObject c = new JSONObject().put("idcourse", "1").put("TM_has", tm).put("TM_a_venir", false).put("prix", "Prix A").put("nomHippo", "Vincennes")
				.put("caracteristiques", "Trot attelé").put("imgPMUAndroid", new org.json.JSONArray()).put("row", 0)
				.put("allocations", new org.json.JSONArray().put("5000")).put("conditions", conditions);
		PartantsAdapter a = new PartantsAdapter(RuntimeEnvironment.getApplication());
		// Position 0 and position 2 hold the same race object and are read as header and footer;
		// position 1 is an empty runner object.
		a.addItem(c);
		a.addItem(new JSONObject());
		a.addItem(c);
		return a;
	}

	// ---- app steps

	CoursePartantsActivity ouvrir(String jour, final String id) {
		// Changes the day only when it differs from AppState.selectedDate.
		if (!jour.equals(AppState.getInstance().selectedDate)) CoursesActivity.setSelectedDay(jour);
		final ListView l = CoursesActivity.current.list;
		final int[] pos = {-1};
		// position writes into pos[0] from inside the lambda, since a lambda cannot assign a
		// local. The index must be above 0, because position returns -1 when the race is missing.
		attendre("la course " + id + " dans la liste", () -> (pos[0] = position(l, id)) > 0);
		// Taps with a null view at that position, just as the list's item click would report it.
		l.performItemClick(null, pos[0], pos[0]);
		return chargee();
	}

	/** Back to the list, then the race again (the page reloads what the member sees). */
	CoursePartantsActivity rouvrir(String id) {
		FirstGroup.instance.goBack();
		return ouvrir("aujourdhui", id);
	}

	CoursePartantsActivity chargee() {
		final CoursePartantsActivity p = partants();
		// Loaded means the adapter is attached to the static list, holds more rows than header and
		// footer (over 2), the info panel has content and the dialog is closed.
		attendre("la page de la course", () -> p.adapter != null && CoursePartantsActivity.partantsList.getAdapter() == p.adapter
				&& p.adapter.getCount() > 2 && p.infoScroll.getChildCount() > 0 && !p.progressDialog.isShowing());
		return p;
	}

	View obtenir(CoursePartantsActivity p) {
		CartoucheFragment c = (CartoucheFragment) p.getSupportFragmentManager().findFragmentByTag("fragment");
		// Clicking the cartouche's get button must open an alert dialog; its decor view is
		// returned so callers can find the popup's buttons.
		c.getView().findViewById(R.id.ctm_btn_obtenir).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	/** What TurfMachineConnexion does with the member's login. */
	void connecter() throws Exception {
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		l.add(new NameValuePair("login", "alice"));
		// The password is sent as the md5 of the plain text, as the login screen sends it.
		l.add(new NameValuePair("password", AppState.md5("secret")));
		state.profile = TurfoAuth.fetchObjectWithParams("https://www.horse-tips.example/applimobile/flux-secure/turfmachine/login.php", l);
		// The returned profile must carry member id "501", so later steps run as a logged-in
		// member.
		assertEquals("501", state.profile.getString("idmbr"));
	}

	static Intent push(String event, String param) {
		return new Intent().putExtra("push_event", event).putExtra("push_param", param);
	}

	static CoursePartantsActivity partants() {
		return (CoursePartantsActivity) FirstGroup.instance.getLocalActivityManager().getActivity("lespartants");
	}

	static FicheCheval fiche() {
		return (FicheCheval) FirstGroup.instance.getLocalActivityManager().getActivity("fichecheval");
	}

	static String dernier() {
		// The last history id is the screen FirstGroup shows.
		return FirstGroup.historyIds.get(FirstGroup.historyIds.size() - 1);
	}

	// ---- screen reading

	static int position(ListView l, String id) {
		// Starts at 1, so index 0 is never matched. The loop stops at once if the list has no
		// adapter yet, returning -1.
		for (int i = 1; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Only JSONObject items are checked; a race matches on its idcourse string.
			if (o instanceof JSONObject && id.equals(((JSONObject) o).optString("idcourse"))) return i;
		}
		return -1;
	}

	static String ligne(CoursePartantsActivity p, int i) {
		return textes(p.adapter.getView(i, null, CoursePartantsActivity.partantsList));
	}

	static String textes(View v) {
		// GONE views and their whole subtree add nothing; INVISIBLE ones still count.
		if (v == null || v.getVisibility() == View.GONE) return "";
		// Each TextView contributes its text plus a newline, and children are read depth-first in
		// order.
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += textes(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static void glisser(View v, float de, float a) {
		long t = SystemClock.uptimeMillis();
		// DOWN at de, one MOVE at the midpoint and UP at a, all at y=300 over 100 ms. For example,
		// de=100 and a=600 moves through 350.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, de, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (de + a) / 2, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, a, 300, 0));
	}

	static void attendre(String quoi, BooleanSupplier fait) {
		// 400 tries of 50 ms give about 20 seconds.
		for (int i = 0; i < 400; i++) {
			// The looper is idled before each check, so the condition sees results posted by
			// background loads.
			shadowOf(Looper.getMainLooper()).idle();
			if (fait.getAsBoolean()) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupted sleep fails the test instead of being ignored.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("pas vu en 20 s : " + quoi);
	}
}
