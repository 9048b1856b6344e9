package com.fenvavo.turfomania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static host.RealTabs.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.courses.ui.CourseListAdapter;
import app.courses.ui.NetworkChecker;
import app.net.AppState;
import app.net.TurfoAuth;
import backend.Backend;
import host.RealTabs;

@RunWith(RobolectricTestRunner.class)
public class StartupCoursesTest {

	Context app = RuntimeEnvironment.getApplication();
	AppState state = AppState.getInstance();

	@Before
	public void setUp() {
		Backend.start();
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
		if (pushEvent != null) i.putExtra("push_event", pushEvent).putExtra("push_param", pushParam);
		return Robolectric.buildActivity(Chargement.class, i).setup().get();
	}

	/** Follows the splash to the tab screen, as the system starts it, and waits for the Courses list. */
	AndroidBottomTabActivity tabs(Chargement splash) {
		idleUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AndroidBottomTabActivity.class.getName(), next.getComponent().getClassName());
		CoursesActivity.current = null;
		AndroidBottomTabActivity tabs = Robolectric.buildActivity(AndroidBottomTabActivity.class, next).setup().get();
		idleUntil(() -> CoursesActivity.current != null && CoursesActivity.current.adapter != null);
		return tabs;
	}

	Intent runnersPage() {
		return FirstGroup.instance.getLocalActivityManager().getActivity("lespartants").getIntent();
	}

	@Test
	public void launchPreloadsTheFeedsAndOpensTheCoursesTab() throws Exception {
		AndroidBottomTabActivity tabs = tabs(splash(null, null));
		assertNotNull(state.profileInfo);
		assertNotNull(state.currentCourse);
		idleUntil(() -> state.dateChanged && state.pendingRequest && state.fromCache && state.refreshing && state.partantsLoaded && state.actualitesLoaded);
		assertNotNull(state.courseInfo);
		assertNotNull(state.partantDetails);
		assertEquals("0", app.getSharedPreferences("MyPrefsFile", 0).getString("membrePremium", null));

		String[] titles = { "Courses", "Actualites", "Premium", "Turf Machine" };
		assertEquals(4, tabs.getTabWidget().getTabCount());
		for (int t = 0; t < 4; t++)
			assertEquals(titles[t], ((TextView) tabs.getTabWidget().getChildTabViewAt(t).findViewById(R.id.tab_title)).getText());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(Collections.singletonList("lescourses"), FirstGroup.historyIds);
		// the course of the day, then each of today's meetings and its races
		CourseListAdapter list = CoursesActivity.current.adapter;
		assertEquals(state.weatherInfo, list.getItem(0));
		JSONObject meeting = state.ratingsArray.getJSONObject(0);
		assertEquals(meeting.getString("libelle"), list.getItem(1));
		assertEquals(state.rapportsInfo.getJSONObject(meeting.getJSONArray("lesCourses").getString(0)), list.getItem(2));
		int rows = 1;
		for (int r = 0; r < state.ratingsArray.length(); r++) rows += 1 + state.ratingsArray.getJSONObject(r).getJSONArray("lesCourses").length();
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
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheConnectionMessageShows() {
		String url = NetworkChecker.CHECK_URL;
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
		app.getSharedPreferences("MyPrefsFile", 0).edit().putString("username", "alice").putString("password", "secret").commit();
		splash(null, null);
		idleUntil(() -> state.settings != null);
		assertEquals("1", app.getSharedPreferences("MyPrefsFile", 0).getString("membrePremium", null));
	}

	@Test
	public void theHeaderButtonsSwitchTheDay() throws Exception {
		tabs(splash(null, null));
		CoursesActivity list = CoursesActivity.current;
		list.list.getChildAt(0).findViewById(R.id.tomorrow).performClick();
		idleUntil(() -> state.previousCourse != null && state.partantsInfo == state.previousCourse);
		JSONObject course = (JSONObject) list.adapter.getItem(2);
		assertEquals("demain", course.getString("jour"));
		list.list.getChildAt(0).findViewById(R.id.yesterday).performClick();
		idleUntil(() -> state.bettingInfo != null && state.partantsInfo == state.bettingInfo);
		assertEquals("hier", ((JSONObject) list.adapter.getItem(2)).getString("jour"));
		assertTrue(state.rapportsLoaded && state.meetingLoaded);
	}

	@Test
	public void tappingARaceOpensItsRunnersInTheCoursesTab() throws Exception {
		tabs(splash(null, null));
		CoursesActivity list = CoursesActivity.current;
		JSONObject course = (JSONObject) list.adapter.getItem(2);
		list.list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("lescourses", "lespartants"), FirstGroup.historyIds);
		Intent i = runnersPage();
		assertEquals(course.getString("idcourse"), i.getStringExtra("idcourse"));
		assertEquals(course.getString("dateReunion"), i.getStringExtra("titre_date"));
		assertEquals(course.getString("heure") + " - R" + course.getString("numReunion") + " C" + course.getString("numCourse"), i.getStringExtra("titre_heure"));
		FirstGroup.instance.onBackPressed();
		assertEquals(Collections.singletonList("lescourses"), FirstGroup.historyIds);
	}

	@Test
	public void aCoursesPushOpensItsRace() throws Exception {
		String id = TurfoAuth.fetchObject(CoursesActivity.FLUX + "courses.php").keys().next();
		AndroidBottomTabActivity tabs = tabs(splash("non_partants", id));
		idleUntil(() -> FirstGroup.historyIds.contains("lespartants"));
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(Arrays.asList("lescourses", "lespartants"), FirstGroup.historyIds);
		assertEquals(id, runnersPage().getStringExtra("idcourse"));
		assertEquals("non_partants", runnersPage().getStringExtra("push_event"));
	}

	@Test
	public void pushEventsOpenTheirTab() {
		AndroidBottomTabActivity tabs = tabs(splash("actualites", "12"));
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertEquals("12", tabs.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("push_param"));
	}

	@Test
	public void premiumPushEventsOpenThePremiumTab() {
		AndroidBottomTabActivity tabs = tabs(splash("nos_jeux", null));
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertEquals("nos_jeux", tabs.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("push_event"));
	}
}
