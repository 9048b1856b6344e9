/*
 * Drives the news tab under Robolectric the way the bottom-tab host opens it: ActualitesGroup is
 * built and set up, its LocalActivityManager holds the list activity "listeActualites", and tests
 * wait on the main looper until that list shows the adapter of the latest load. Before each test
 * the Backend is started, AppState is reset, TurfoAuth.instance is cleared and RealTabs is
 * prepared. After each test the controller is paused, stopped and destroyed, and RealTabs is
 * drained so background tasks cannot spill into the next test. The tests share the helpers open,
 * loaded, until, tap and showsArticle; tap returns whatever activity the group shows after the
 * click.
 */
package com.fenvavo.turfomania.actualites;

import host.RealTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavo.turfomania.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.net.AppState;
import app.net.TurfoAuth;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActualitesTest {

	/**
	 * Holds what AppState.getInstance returns when the test object is built; after a load the
	 * tests read newsList, selectedPosition and newsUpdateTimeText from it.
	 */
	AppState state = AppState.getInstance();
	ActualitesGroup group;
	ActivityController<ActualitesGroup> controller;

	@Before
	public void setUp() {
		Backend.start();
		state.reset();
		// Clearing the shared instance keeps a token set by an earlier test, such as the refused
		// one in premierChargementEchoueListeVide, from being reused.
		TurfoAuth.instance = null;
		RealTabs.prepare();
	}

	@After
	public void tearDown() {
		// l'onglet quitté, la chaîne des vignettes s'arrête
		if (controller != null) controller.pause().stop().destroy();
		// et les tâches déjà lancées finissent avant le test suivant
		RealTabs.drain();
	}

	// L'onglet comme l'ouvre AndroidBottomTabActivity : le groupe lance la liste dans son LocalActivityManager
	ListView open(Intent intent) {
		// setup() takes the group through create, start and resume, so it has already launched its
		// list activity by the time loaded() looks it up.
		controller = Robolectric.buildActivity(ActualitesGroup.class, intent).setup();
		group = controller.get();
		return loaded();
	}

	// Liste affichée avec l'adaptateur du dernier chargement
	ListView loaded() {
		// The list belongs to the child activity that the group's LocalActivityManager started
		// under the id "listeActualites", not to the group itself.
		ListView lv = ((Actualites) group.getLocalActivityManager().getActivity("listeActualites")).getListView();
		// Waits until the header-wrapped adapter wraps the static Actualites.newsAdapter of the
		// latest load and either at least min(count, 4) rows are laid out or the group has pushed
		// a second screen. The second case covers a push that opens an article at once. Example: 4
		// articles plus 2 leading rows give count 6, so 4 children are needed; an empty list gives
		// count 2, so 2 are needed.
		until(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() == Actualites.newsAdapter
				&& (lv.getChildCount() >= Math.min(lv.getCount(), 4) || ActualitesGroup.viewStack.size() > 1));
		return lv;
	}

	static void until(BooleanSupplier condition) {
		// Allows 20 seconds of wall-clock time, then fails with "délai dépassé".
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("délai dépassé");
			// Each turn idles the main looper and then sleeps 20 ms, so background tasks can
			// finish and post their results before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
		// A last idle runs anything posted by the result that satisfied the condition, so callers
		// see settled views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	JSONObject article(int i) throws Exception {
		return state.newsList.getJSONObject(i);
	}

	Activity tap(ListView lv, int row) {
		// getChildAt counts only visible children, so the adapter position is shifted by
		// getFirstVisiblePosition. row is passed as both the position and the id.
		lv.performItemClick(lv.getChildAt(row - lv.getFirstVisiblePosition()), row, row);
		// Idling lets the click's start of the next activity run before the current activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	void showsArticle(LireActualite lire, JSONObject a) throws Exception {
		assertEquals(a.getString("titre"), lire.titleView.getText().toString());
		assertEquals(a.getString("dateHeure"), lire.dateView.getText().toString());
		assertEquals(a.getString("chapo"), lire.chapoView.getText().toString());
		assertEquals(a.getString("texte"), lire.bodyView.getText().toString());
		// The text fields are set at once and checked directly; only the image arrives
		// asynchronously, so only it is polled.
		until(() -> lire.imageView.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void listeDesActualites() throws Exception {
		ListView lv = open(new Intent());
		assertEquals(4, state.newsList.length());
		// Child 1 is the header row with the update time, and child 3 is article 1, because row
		// k+2 shows article k.
		assertTrue(text(lv.getChildAt(1), R.id.headerText).startsWith("Mis à jour le "));
		assertEquals("Chantilly : Golden Quill devance Sea Lantern", text(lv.getChildAt(3), R.id.liste_titre));
		assertEquals(article(1).getString("chapo"), text(lv.getChildAt(3), R.id.liste_contenu));
		// vignettes chargées une à une par LoadThumbnailTask
		until(() -> ((ImageView) lv.getChildAt(2).findViewById(R.id.liste_image)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void tirerLaListeRecharge() {
		ListView lv = open(new Intent());
		Object avant = Actualites.newsAdapter;
		int chargements = Backend.requests("dernieresActualites.php");
		long t = SystemClock.uptimeMillis();
		// A drag from y=10 down to y=400 over 150 ms is expected to trigger exactly one more
		// dernieresActualites.php request.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		// Waits on object identity, because the reload installs a new adapter object.
		until(() -> Actualites.newsAdapter != avant);
		loaded();
		assertEquals(chargements + 1, Backend.requests("dernieresActualites.php"));
		// Child 0 is the first header row; its text must now include the refreshed update time.
		assertTrue(((TextView) lv.getChildAt(0)).getText().toString().contains(state.newsUpdateTimeText));
	}

	@Test
	public void lireUnArticlePuisRevenir() throws Exception {
		ListView lv = open(new Intent());
		// Row 3 is article 1, because articles start at row 2.
		showsArticle((LireActualite) tap(lv, 3), article(1));
		group.onBackPressed();
		// Back pops the article screen, so only the list remains on viewStack.
		assertEquals(1, ActualitesGroup.viewStack.size());
		loaded();
	}

	@Test
	public void notificationOuvreLArticle() throws Exception {
		Intent push = new Intent().putExtra("push_event", "actualites").putExtra("push_param", "301");
		int ids = Backend.requests("liste-idactu.php");
		// le chargement attend derrière ce verrou, le temps que setup() rende la main
		CountDownLatch verrou = new CountDownLatch(1), fin = new CountDownLatch(1);
		// This first task on the serial executor blocks on verrou, so any AsyncTask queued during
		// setup() waits behind it until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { verrou.await(); } catch (InterruptedException e) { } });
		controller = Robolectric.buildActivity(ActualitesGroup.class, push).setup();
		group = controller.get();
		verrou.countDown();
		// fin is queued after everything else, so its countDown within 20 seconds proves the
		// serial queue has drained.
		AsyncTask.SERIAL_EXECUTOR.execute(fin::countDown);
		assertTrue(fin.await(20, TimeUnit.SECONDS));
		// la liste des ids est lue en arrière-plan, avant que le fil principal ne reprenne la main
		assertEquals(ids + 1, Backend.requests("liste-idactu.php"));
		loaded();
		// Two screens are expected: the list, and the article the push opened.
		assertEquals(2, ActualitesGroup.viewStack.size());
		Activity lire = group.getLocalActivityManager().getActivity("lireActualite2");
		// 301 n'a pas d'imageAndroid : l'image vient du champ "image"
		showsArticle((LireActualite) lire, article(0));
	}

	// ---- règles ----

	@Test
	public void seulesLesLignesDArticleOuvrentUnArticle() throws Exception {
		ListView lv = open(new Intent());
		// Rows 0 and 1 are the non-article rows, so tapping them pushes no screen.
		tap(lv, 0);
		tap(lv, 1);
		assertEquals(1, ActualitesGroup.viewStack.size());
		// ligne k+2 = article k, et la ligne tapée est marquée (position de l'adaptateur)
		LireActualite lire = (LireActualite) tap(lv, 2);
		assertEquals(article(0).getString("titre"), lire.titleView.getText().toString());
		// Tapping ListView row 2 records 1, one less than the row.
		assertEquals(1, state.selectedPosition);
	}

	@Test
	public void notificationDUnIdNonListeResteSurLaListe() {
		open(new Intent().putExtra("push_event", "actualites").putExtra("push_param", "999"));
		// "999" matches no listed article, so nothing is pushed and only the list remains.
		assertEquals(1, ActualitesGroup.viewStack.size());
	}

	@Test
	public void lAncienneListeAfficheSesSeparateurs() {
		ListeActualitesAdapter liste = new ListeActualitesAdapter(RuntimeEnvironment.getApplication());
		// A plain item followed by a separator; position 1 makes getView build the separator row
		// with no convertView.
		liste.addItem("Mis à jour le 12/05");
		liste.addSeparatorItem("Hier");
		assertNotNull(liste.getView(1, null, new ListView(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void premierChargementEchoueListeVide() {
		// jeton refusé par le serveur : pas de réponse
		TurfoAuth.getInstance().token = "refuse";
		ListView lv = open(new Intent());
		// When the first load gets no response, newsList stays empty.
		assertEquals(0, state.newsList.length());
		// With no articles only the two leading rows remain, hence a count of 2.
		assertEquals(2, lv.getCount());
	}
}
