/*
 * Drives the app from its splash screen under Robolectric against the local test backend. The
 * splash preloads feeds and then starts the tab screen, whose Courses tab is FirstGroup showing
 * CoursesActivity. Each test launches the splash, with push extras when given, and waits with
 * idleUntil. It then checks AppState, FirstGroup's history, the adapters and the dialogs shown.
 * The cases cover launch, maintenance and offline messages, the premium login check, switching
 * days, opening a race and going back, routing pushes to tabs, the live cards and row recycling in
 * the runners list adapter.
 */
package com.fenvavo.turfomania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static host.RealTabs.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.courses.ui.CourseListAdapter;
import app.courses.ui.NetworkChecker;
import app.net.AppState;
import app.net.TurfoAuth;
import backend.Backend;
import com.fenvavo.turfomania.classes.Donnees;
import com.fenvavo.turfomania.classes.RestAPI;
import com.fenvavo.turfomania.direct.CoverflowExample;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import host.RealTabs;

@RunWith(RobolectricTestRunner.class)
public class StartupCoursesTest {

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The app's single AppState; the tests read what the app wrote into it.
	 */
	AppState state = AppState.getInstance();
	ActivityController<AndroidBottomTabActivity> tabsController;

	@Before
	public void setUp() {
		Backend.start();
		// reset is also called in tearDown, and RealTabs is drained there, so pending work does
		// not run into the next test.
		Backend.reset();
		RealTabs.prepare();
	}

	@After
	public void tearDown() {
		Backend.reset();
		RealTabs.drain();
	}

	/** Launches the splash as the launcher does (with push extras when given). */
	Chargement splash(String pushEvent, String pushParam) {
		Intent i = new Intent(Intent.ACTION_MAIN).setClass(app, Chargement.class);
		// push_param is added only together with push_event, so a null event gives an intent with
		// no push extras.
		if (pushEvent != null) i.putExtra("push_event", pushEvent).putExtra("push_param", pushParam);
		return Robolectric.buildActivity(Chargement.class, i).setup().get();
	}

	/** Follows the splash to the tab screen, as the system starts it, and waits for the Courses list. */
	AndroidBottomTabActivity tabs(Chargement splash) {
		// The splash finishes once it has started the tab screen. That started intent is then
		// built into an activity, as the system would do.
		idleUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AndroidBottomTabActivity.class.getName(), next.getComponent().getClassName());
		// Cleared so the wait below only accepts the CoursesActivity created by this tab screen.
		CoursesActivity.current = null;
		tabsController = Robolectric.buildActivity(AndroidBottomTabActivity.class, next).setup();
		AndroidBottomTabActivity tabs = tabsController.get();
		// adapter is set only by buildList, which runs after showDay's worker thread, so a
		// non-null adapter means the list is filled.
		idleUntil(() -> CoursesActivity.current != null && CoursesActivity.current.adapter != null);
		return tabs;
	}

	Intent runnersPage() {
		// The intent stored by FirstGroup's LocalActivityManager for the runners page.
		return FirstGroup.instance.getLocalActivityManager().getActivity("lespartants").getIntent();
	}

	@Test
	public void launchPreloadsTheFeedsAndOpensTheCoursesTab() throws Exception {
		AndroidBottomTabActivity tabs = tabs(splash(null, null));
		assertNotNull(state.raceDays);
		assertNotNull(state.premiumLoginPage);
		// Runners and pronos for the three days finish loading after the tabs appear, so the test
		// waits for all six flags.
		idleUntil(() -> state.todayRunnersLoaded && state.todayPronosLoaded && state.tomorrowRunnersLoaded && state.tomorrowPronosLoaded && state.yesterdayRunnersLoaded && state.yesterdayPronosLoaded);
		assertNotNull(state.runners);
		assertNotNull(state.yesterdayPronos);
		// With no saved login, membrePremium is expected to read 0.
		assertEquals("0", app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("membrePremium", null));

		String[] titles = { "Courses", "Actualites", "Premium", "Turf Machine" };
		assertEquals(4, tabs.getTabWidget().getTabCount());
		for (int t = 0; t < 4; t++)
			assertEquals(titles[t], ((TextView) tabs.getTabWidget().getChildTabViewAt(t).findViewById(R.id.tab_title)).getText());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// At start, the Courses history holds only the list page.
		assertEquals(Collections.singletonList("lescourses"), FirstGroup.historyIds);
		// the course of the day, then each of today's meetings and its races
		CourseListAdapter list = CoursesActivity.current.adapter;
		// Row 0 is the race of the day, row 1 the first meeting's label and row 2 that meeting's
		// first race.
		assertEquals(state.raceOfTheDay, list.getItem(0));
		JSONObject meeting = state.todayMeetings.getJSONObject(0);
		assertEquals(meeting.getString("libelle"), list.getItem(1));
		assertEquals(state.todayRaces.getJSONObject(meeting.getJSONArray("lesCourses").getString(0)), list.getItem(2));
		// Rows are one header plus, for each meeting, one separator and its races. For example,
		// meetings of 8 and 6 races give 1 + 9 + 7 = 17.
		int rows = 1;
		for (int r = 0; r < state.todayMeetings.length(); r++) rows += 1 + state.todayMeetings.getJSONObject(r).getJSONArray("lesCourses").length();
		assertEquals(rows, list.getCount());
	}

	@Test
	public void maintenanceShowsTheServersMessage() {
		Backend.setMaintenance("Maintenance", "Retour dans une heure.");
		Chargement splash = splash(null, null);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maintenance", shadowOf(d).getTitle());
		assertEquals("Retour dans une heure.", shadowOf(d).getMessage());
		// Under maintenance the splash shows the server's title and message and starts no other
		// activity.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aMaintenanceReplyWithoutItsFlagOpensTheApp() {
		// A maintenance reply without its flag still leads to the tab screen on Courses.
		Backend.setMaintenanceUnflagged(true);
		assertEquals(0, tabs(splash(null, null)).getTabHost().getCurrentTab());
	}

	@Test
	public void withoutNetworkTheConnectionMessageShows() {
		String url = NetworkChecker.CHECK_URL;
		// Points the network probe at an address that cannot be reached. The finally block
		// restores the real URL for later tests.
		NetworkChecker.CHECK_URL = "http://127.0.0.1:9/";
		try {
			splash(null, null);
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Vous devez disposer d'une connexion internet!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			NetworkChecker.CHECK_URL = url;
		}
	}

	@Test
	public void theSavedPremiumLoginIsCheckedAgain() {
		Backend.setPremium("alice", true);
		// Saved credentials make the splash check the login again; the backend marks this user as
		// premium.
		app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("username", "alice").putString("password", "secret").commit();
		splash(null, null);
		// Waits for settings, then drains RealTabs' pending work before reading membrePremium.
		idleUntil(() -> state.settings != null);
		RealTabs.drain();
		assertEquals("1", app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("membrePremium", null));
	}

	@Test
	public void theHeaderButtonsSwitchTheDay() throws Exception {
		tabs(splash(null, null));
		CoursesActivity list = CoursesActivity.current;
		// The tomorrow and yesterday buttons are in the header row, child 0 of the list.
		list.list.getChildAt(0).findViewById(R.id.tomorrow).performClick();
		// Waits for the fetch and for buildList to point state.races at tomorrow's races; the
		// identity check tells the days apart.
		idleUntil(() -> state.tomorrowRaces != null && state.races == state.tomorrowRaces);
		// Row 2 is the first race of the first meeting, and its jour field names the day that was
		// served.
		JSONObject course = (JSONObject) list.adapter.getItem(2);
		assertEquals("demain", course.getString("jour"));
		list.list.getChildAt(0).findViewById(R.id.yesterday).performClick();
		idleUntil(() -> state.yesterdayRaces != null && state.races == state.yesterdayRaces);
		assertEquals("hier", ((JSONObject) list.adapter.getItem(2)).getString("jour"));
		assertTrue(state.yesterdayMeetingsLoaded && state.yesterdayRacesLoaded);
	}

	@Test
	public void tappingARaceOpensItsRunnersInTheCoursesTab() throws Exception {
		tabs(splash(null, null));
		CoursesActivity list = CoursesActivity.current;
		JSONObject course = (JSONObject) list.adapter.getItem(2);
		// Position 2 passes the position > 0 check in the click listener and holds a race object,
		// so it opens the runners page.
		list.list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("lescourses", "lespartants"), FirstGroup.historyIds);
		Intent i = runnersPage();
		assertEquals(course.getString("idcourse"), i.getStringExtra("idcourse"));
		assertEquals(course.getString("dateReunion"), i.getStringExtra("titre_date"));
		assertEquals(course.getString("heure") + " - R" + course.getString("numReunion") + " C" + course.getString("numCourse"), i.getStringExtra("titre_heure"));
		// Back removes lespartants and restarts lescourses, leaving only the list.
		FirstGroup.instance.onBackPressed();
		assertEquals(Collections.singletonList("lescourses"), FirstGroup.historyIds);
	}

	@Test
	public void aCoursesPushOpensItsRace() throws Exception {
		// Takes a real race id from today's feed, so the push points at an existing race.
		String id = TurfoAuth.fetchObject(CoursesActivity.FLUX + "courses.php").keys().next();
		AndroidBottomTabActivity tabs = tabs(splash("non_partants", id));
		// The race opens in a task posted after CoursesActivity.onCreate, so the test waits for
		// lespartants to appear.
		idleUntil(() -> FirstGroup.historyIds.contains("lespartants"));
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(Arrays.asList("lescourses", "lespartants"), FirstGroup.historyIds);
		assertEquals(id, runnersPage().getStringExtra("idcourse"));
		// The push extras are carried on the runners page's intent.
		assertEquals("non_partants", runnersPage().getStringExtra("push_event"));
	}

	@Test
	public void pushEventsOpenTheirTab() {
		// An actualites push selects tab 1 and hands its parameter to the news activity.
		AndroidBottomTabActivity tabs = tabs(splash("actualites", "12"));
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		Activity news = tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("12", news.getIntent().getStringExtra("push_param"));
		// the push is applied once: a later resume keeps the tab the user went to, and the news tab as it is
		tabs.getTabHost().setCurrentTab(0);
		// pause then resume mimics leaving the app and coming back.
		tabsController.pause().resume();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertSame(news, tabs.getLocalActivityManager().getActivity("Actualites"));
	}

	@Test
	public void premiumPushEventsOpenThePremiumTab() {
		// nos_jeux with no parameter still opens the Premium tab, index 2.
		AndroidBottomTabActivity tabs = tabs(splash("nos_jeux", null));
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertEquals("nos_jeux", tabs.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("push_event"));
	}

	/**
	 * Looks only at direct children and returns the first Button, or null when the card has none.
	 */
	Button button(View card) {
		for (int c = 0; c < ((ViewGroup) card).getChildCount(); c++)
			if (((ViewGroup) card).getChildAt(c) instanceof Button) return (Button) ((ViewGroup) card).getChildAt(c);
		return null;
	}

	@Test
	public void theLiveScreenShowsEachRaceOnItsOwnCard() throws Exception {
		AndroidBottomTabActivity tabs = tabs(splash(null, null));
		// Cleared so the live screen has to load its own data.
		Donnees.getInstance().direct = null;
		// the feed refused (wrong API key): the screen stays, with no card
		RestAPI api = RestAPI.getInstance();
		// mApiKey and mToken are private, hence reflection. Clearing the token forces a new
		// handshake, made with the refused key.
		String key = ReflectionHelpers.getField(api, "mApiKey");
		ReflectionHelpers.setField(api, "mApiKey", "refuse");
		ReflectionHelpers.setField(api, "mToken", null);
		CoverflowExample live;
		try {
			tabs.getLocalActivityManager().startActivity("direct", new Intent(tabs, CoverflowExample.class));
			live = (CoverflowExample) tabs.getLocalActivityManager().getActivity("direct");
			RealTabs.drain();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, live.fancyCoverFlow.getAdapter().getCount());
		} finally {
			// The key is restored even when an assertion fails, since the RestAPI singleton
			// outlives this test.
			ReflectionHelpers.setField(api, "mApiKey", key);
		}
		// Loads the live feed again with the real key. drain and idle let the load finish and
		// reach the adapter.
		live.new loadDirect().execute();
		RealTabs.drain();
		shadowOf(Looper.getMainLooper()).idle();
		BaseAdapter cards = (BaseAdapter) live.fancyCoverFlow.getAdapter();
		JSONArray direct = Donnees.getInstance().direct;
		// done is the first finished race (arrivee oui) and next the first race still to run. For
		// example, arrivee [oui, non, oui] gives done 0 and next 1.
		int done = -1, next = -1;
		for (int i = 0; i < direct.length(); i++)
			if (direct.getJSONObject(i).getString("arrivee").equals("oui")) { if (done < 0) done = i; } else if (next < 0) next = i;
		// a card built for a finished race, offered again for a race still to run
		View card = cards.getView(next, cards.getView(done, null, live.fancyCoverFlow), live.fancyCoverFlow);
		assertEquals(direct.getJSONObject(next).getString("idCourse"), button(card).getTag());
		// entries lacking ordreCouleurs, ordreArrivee or arrivee
		direct.getJSONObject(done).remove("ordreCouleurs");
		cards.getView(done, null, live.fancyCoverFlow);
		direct.getJSONObject(done).remove("ordreArrivee");
		cards.getView(done, null, live.fancyCoverFlow);
		direct.getJSONObject(next).remove("arrivee");
		cards.getView(next, null, live.fancyCoverFlow);
	}

	@Test
	public void recycledRaceHeaderAndFooterShowWhatTheirRaceHas() throws Exception {
		// Uses the ui2 adapter directly, with no activity around it.
		app.courses.ui2.CourseListAdapter list = new app.courses.ui2.CourseListAdapter(app);
		ArrayList ids = CoursePartantsActivity.courseIds;
		// courseIds is static, so it is swapped for the test and restored in finally.
		CoursePartantsActivity.courseIds = new ArrayList(Arrays.asList("1", "2"));
		try {
			// Fields shared by both header rows; only idcourse, row and the TM flags differ
			// between them.
			String race = "prix:'Prix de Senlis',nomHippo:'Senlis',caracteristiques:'Plat',imgPMUAndroid:[],";
			list.addItem(new JSONObject("{" + race + "idcourse:'1',row:0,TM_has:false,TM_a_venir:false}"));
			list.addItem(new JSONObject("{allocations:[],conditions:'Pour 3 ans'}"));
			ListView parent = new ListView(app);
			// Each row type is built once. The item under it is then replaced, and the same view
			// is passed back as convertView.
			View header = list.getView(0, null, parent), footer = list.getView(1, null, parent);
			list.items.set(0, new JSONObject("{" + race + "idcourse:'2',row:1,TM_has:true,TM_a_venir:false}"));
			list.items.set(1, new JSONObject("{allocations:['1000'],conditions:''}"));
			app.courses.ui2.CourseListAdapter.ViewHolder h = (app.courses.ui2.CourseListAdapter.ViewHolder) list.getView(0, header, parent).getTag();
			// TM_has true on the recycled header must now show its button.
			assertEquals(View.VISIBLE, h.turfMachineButton.getVisibility());
			h = (app.courses.ui2.CourseListAdapter.ViewHolder) list.getView(1, footer, parent).getTag();
			// A non-empty allocations array shows its view even while conditions is empty.
			assertEquals(View.VISIBLE, h.allocationsView.getVisibility());
			list.items.set(1, new JSONObject("{allocations:['1000'],conditions:'Pour 3 ans'}"));
			list.getView(1, footer, parent);
			// Non-empty conditions must then show on the same recycled footer.
			assertEquals(View.VISIBLE, h.conditionsView.getVisibility());
		} finally {
			CoursePartantsActivity.courseIds = ids;
		}
	}
}
