/*
 * Shows the races of one chosen day as a list. The list starts with a header row, then has each
 * meeting as a separator followed by its races. showDay fetches tomorrow's or yesterday's meetings
 * and races into the shared AppState on a worker thread. buildList then runs on the UI thread: it
 * points AppState's current meetings and races at that day and builds a new adapter. Today's lists
 * are only read here, never fetched. Tapping a race, or a push about a race event, goes through
 * openCourse, which starts the runners page inside FirstGroup and adds it to that group's history.
 */
package com.fenvavo.turfomania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.courses.ui.CourseListAdapter;
import app.net.AppState;
import app.net.TurfoAuth;

/**
 * Liste des courses du jour choisi (aujourd'hui, demain, hier), affichée dans l'onglet Courses
 */
public class CoursesActivity extends Activity {

    /**
     * Base of the feed URLs. showDay appends the tomorrow or yesterday script names to it, and the
     * tests build their feed URLs from it too.
     */
    public static final String FLUX = "https://www.courses-hippiques.example/applimobile/flux-secure/";

    /**
     * Static and assigned in onCreate, so these stay null until a CoursesActivity has been
     * created.
     */
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    public static Typeface italicTypeface;
    public static Typeface timeTypeface;
    public static Typeface lightTypeface;

    /**
     * Set by onCreate to the newest instance. setSelectedDay redraws the list through it and does
     * nothing while it is null.
     */
    public static CoursesActivity current;

    public ListView list;
    /**
     * Replaced by each buildList. The click listener reads whichever adapter is current at the
     * moment of the tap.
     */
    public CourseListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_courses);
        // Set before showDay, so a setSelectedDay call made while data is loading already reaches
        // this instance.
        current = this;

        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        italicTypeface = Typeface.create("sans-serif", Typeface.ITALIC);
        timeTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        AppState state = AppState.getInstance();
        // The screen view is logged only when AppState has analytics enabled.
        if (state.analyticsEnabled) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Courses");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Courses");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }

        list = (ListView) findViewById(R.id.liste_courses);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                // Position 0 is skipped because it holds the header row when there is one. Meeting
                // separators are plain strings, so they fail the instanceof test and open nothing.
                if (position > 0 && item instanceof JSONObject) {
                    JSONObject course = (JSONObject) item;
                    try {
                        // The time title is built as heure - Rn Cm. For example, heure 13:50,
                        // numReunion 1 and numCourse 4 give "13:50 - R1 C4". A missing key throws,
                        // and the tap then only prints the stack trace.
                        openCourse(course.getString("idcourse"), course.getString("dateReunion"),
                                course.getString("heure") + " - R" + course.getString("numReunion") + " C" + course.getString("numCourse"), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Returns at once. The list appears later, when buildList runs on the UI thread.
        showDay(state.selectedDate);

        //notification push : ouvre la course concernée, une fois la liste posée dans FirstGroup
        Intent intent = getIntent();
        String event = intent.getStringExtra("push_event");
        String param = intent.getStringExtra("push_param");
        // Only these five race events open a race from a push; any other event is ignored here.
        if (event != null && param != null && (event.equals("non_partants") || event.equals("alertes_chevaux")
                || event.equals("arrivees_officielles") || event.equals("arrivee_officielle_quinte") || event.equals("chute_de_cote"))) {
            // A fresh intent carries only the two push extras, so openCourse hands them to the
            // runners page without the rest of this activity's intent.
            Intent push = new Intent();
            push.putExtra("push_event", event);
            push.putExtra("push_param", param);
            // Posted so the page opens after onCreate returns. By then FirstGroup has added
            // lescourses to its history, so lespartants lands above it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The race id is the text before the first hyphen of push_param: "11201-x"
                    // gives "11201", and a value with no hyphen is used whole. The date and time
                    // titles are left empty.
                    openCourse(param.split("-")[0], "", "", push);
                }
            });
        }
    }

    /**
     * Ouvre la page des partants d'une course dans l'onglet Courses
     */
    public void openCourse(String idcourse, String titreDate, String titreHeure, Intent extras) {
        Intent i = new Intent(this, CoursePartantsActivity.class);
        // The extras are copied first, so the explicit idcourse and title values below override
        // any same-named keys in them.
        if (extras != null) {
            i.putExtras(extras);
        }
        i.putExtra("idcourse", idcourse);
        i.putExtra("titre_date", titreDate);
        i.putExtra("titre_heure", titreHeure);
        // Needs FirstGroup.instance to be set. With CLEAR_TOP, a runners page already running
        // under lespartants is replaced by one built from this intent.
        Window w = FirstGroup.instance.getLocalActivityManager().startActivity("lespartants", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Pushing the page's decor view onto the group history is what lets back return to the
        // list.
        FirstGroup.instance.replaceView(w.getDecorView(), "lespartants");
    }

    /**
     * Change le jour affiché (aujourdhui, demain ou hier)
     */
    public static void setSelectedDay(String day) {
        // Stored first, so a later CoursesActivity also shows this day even when no instance is
        // live now.
        AppState.getInstance().selectedDate = day;
        if (current != null) {
            current.showDay(day);
        }
    }

    /**
     * Charge les réunions et les courses du jour si besoin, puis reconstruit la liste
     */
    public void showDay(final String day) {
        // Network work stays off the UI thread. Each day's data is fetched only while its field is
        // null and is kept in AppState afterwards, so switching back to a day reuses it. Any day
        // other than demain or hier fetches nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppState state = AppState.getInstance();
                try {
                    if (day.equals("demain")) {
                        // If fetchObject gives null, the getJSONArray call throws.
                        // tomorrowMeetings then stays null, and the next showDay tries again.
                        if (state.tomorrowMeetings == null) {
                            state.tomorrowMeetings = TurfoAuth.fetchObject(FLUX + "reunions-lendemain.php").getJSONArray("reunions");
                            state.tomorrowMeetingsLoaded = true;
                        }
                        if (state.tomorrowRaces == null) {
                            state.tomorrowRaces = TurfoAuth.fetchObject(FLUX + "courses-lendemain.php");
                            state.tomorrowRacesLoaded = true;
                            state.tomorrowMeetingsAndRacesLoaded = true;
                        }
                    } else if (day.equals("hier")) {
                        if (state.yesterdayMeetings == null) {
                            state.yesterdayMeetings = TurfoAuth.fetchObject(FLUX + "reunions-hier.php").getJSONArray("reunions");
                            state.yesterdayMeetingsLoaded = true;
                        }
                        if (state.yesterdayRaces == null) {
                            state.yesterdayRaces = TurfoAuth.fetchObject(FLUX + "courses-hier.php");
                            state.yesterdayRacesLoaded = true;
                            state.yesterdayMeetingsAndRacesLoaded = true;
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged. The list is still rebuilt from whatever AppState
                    // holds.
                    e.printStackTrace();
                }
                // buildList touches views, so it is sent back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildList(day);
                    }
                });
            }
        }).start();
    }

    /**
     * En-tête (course du jour), puis chaque réunion et ses courses
     */
    public void buildList(String day) {
        AppState state = AppState.getInstance();
        // Any value other than demain or hier, aujourdhui included, selects today's data.
        if (day.equals("demain")) {
            state.meetings = state.tomorrowMeetings;
            state.races = state.tomorrowRaces;
        } else if (day.equals("hier")) {
            state.meetings = state.yesterdayMeetings;
            state.races = state.yesterdayRaces;
        } else {
            state.meetings = state.todayMeetings;
            state.races = state.todayRaces;
        }
        // A new adapter each time, so rows from the previous day never remain.
        adapter = new CourseListAdapter(this);
        // The race of the day heads the list whichever day is shown.
        if (state.raceOfTheDay != null) {
            adapter.addItem(state.raceOfTheDay);
        }
        try {
            JSONArray reunions = state.meetings;
            for (int r = 0; reunions != null && r < reunions.length(); r++) {
                JSONObject reunion = reunions.getJSONObject(r);
                adapter.addSeparator(reunion.optString("libelle"));
                // lesCourses holds race ids used as keys into the races object. For example, ids
                // ["11201"] look up races["11201"].
                JSONArray ids = reunion.getJSONArray("lesCourses");
                for (int c = 0; c < ids.length(); c++) {
                    JSONObject course = state.races.getJSONObject(ids.getString(c));
                    // position is the race's index within its meeting. It is written into the
                    // shared JSON object only once, so later rebuilds keep the first value.
                    if (!course.has("position")) {
                        course.put("position", c);
                    }
                    adapter.addItem(course);
                }
            }
        } catch (JSONException e) {
            // A malformed meeting ends the loop, but rows added before it are still shown.
            e.printStackTrace();
        }
        list.setAdapter(adapter);
    }
}
