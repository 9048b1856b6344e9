/*
 * Shows a premium list of daily tips for yesterday, today or tomorrow, one row per race, plus
 * optional 30-day statistics panels. onCreate reads the day from the intent extra "jour", sizes
 * the three day buttons, marks one as selected and starts a BonsCoupsTask. Each day button later
 * starts a new task for its own day. A task posts the stored credentials and the day on a
 * background thread, then on the UI thread clears containerLayout and rebuilds the rows from the
 * returned JSON. The fields density, containerLayout, dateLabel and tabHost are set in onCreate
 * and must be in place before any task renders.
 */
package com.fenvavo.turfomania.premium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvavo.turfomania.AndroidBottomTabActivity;
import com.fenvavo.turfomania.CoursesActivity;
import com.fenvavo.turfomania.FirstGroup;
import com.fenvavo.turfomania.R;
import com.fenvavo.turfomania.partants.CoursePartantsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;
import app.net.TurfoAuth;
import http.NameValuePair;

/**
 * Implements View.OnClickListener so that one onClick method handles the three day buttons and the
 * back button registered in onCreate.
 */
public class PremiumBonsCoups extends Activity implements View.OnClickListener {

    /**
     * Holds only the initial day keyword from the intent; later button clicks pass their day to a
     * new task without updating this field.
     */
    public String day;
    public FirebaseAnalytics analytics;
    public LinearLayout containerLayout;
    /**
     * Screen density from the display metrics. Every dp size in the rows is multiplied by it, so
     * 58dp at density 2.0 gives a 116 px row.
     */
    public float density;
    public TabHost tabHost;
    public Button todayButton;
    public Button yesterdayButton;
    public Button tomorrowButton;
    /**
     * Overwritten with each row's idcourse while the rows are built, so after the loop it holds
     * the last row's id. Row clicks read the id from the row's tag instead.
     */
    public String currentCourseId;
    public TextView dateLabel;

    /**
     * Runs one fetch-and-render cycle for a single day. onPreExecute shows a blocking dialog,
     * doInBackground fetches the JSON, and onPostExecute rebuilds the list and dismisses the
     * dialog.
     */
    public class BonsCoupsTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * This task's own day keyword, which can differ from the activity's day field after a
         * button click.
         */
        public String day;
        /**
         * Created in onPreExecute and dismissed at the end of showBonsCoups, so it must exist
         * before showBonsCoups runs.
         */
        public ProgressDialog progressDialog;

        public BonsCoupsTask(String day) {
            this.day = day;
        }

        @Override
        public JSONObject doInBackground(Void... params) {
            // Runs off the UI thread, so the fetch builds no views. Its result, which may be null,
            // is handed to onPostExecute.
            return fetchBonsCoups(params);
        }

        @Override
        public void onPostExecute(JSONObject result) {
            // Runs on the UI thread, which building and adding views requires.
            showBonsCoups(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the parent activity's context. setCancelable(false) keeps the
            // user from closing it before showBonsCoups dismisses it.
            this.progressDialog = new ProgressDialog(PremiumBonsCoups.this.getParent());
            this.progressDialog.setMessage("Veuillez patienter...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        /**
         * Reads the stored premium login and password from the PremiumConnexion preferences file.
         * If either is missing, it returns null without sending any request. Otherwise it posts
         * the login, the password passed through AppState.md5, and the day as choixdate, then
         * unwraps the bonsCoupsDuJour object. A null response from TurfoAuth.fetchObjectWithParams
         * is returned as null.
         */
        public JSONObject fetchBonsCoups(Void... params) {
            SharedPreferences settings = PremiumBonsCoups.this.getSharedPreferences(PremiumConnexion.getPrefsFileName(), 0);
            String login = settings.getString(PremiumConnexion.getUsernamePrefKey(), null);
            String password = settings.getString(PremiumConnexion.getPasswordPrefKey(), null);
            JSONObject bonsCoups = null;
            if (!(login == null || password == null)) {
                String passwordMd5 = AppState.md5(password);
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new NameValuePair("login", "" + login));
                postParams.add(new NameValuePair("password", "" + passwordMd5));
                // Sends this task's day keyword unchanged as the choixdate parameter.
                postParams.add(new NameValuePair("choixdate", "" + this.day));
                try {
                    bonsCoups = TurfoAuth.fetchObjectWithParams("https://www.courses.example/applimobile/flux-secure/premium/bons-coups-du-jour.php", postParams);
                    // Guards the unwrap so that a null response stays null instead of throwing.
                    if (bonsCoups != null)
                        bonsCoups = bonsCoups.getJSONObject("bonsCoupsDuJour");
                } catch (JSONException e) {
                    // A parse failure is only logged, and no error is shown to the user.
                    e.printStackTrace();
                }
            }
            return bonsCoups;
        }

        /**
         * Clears containerLayout first, so each call replaces the previous day's rows. With a null
         * object the list stays empty and only the dialog is dismissed. Otherwise it sets the date
         * label, adds one row per faiteVosParis entry when afficherTableau is "oui", adds up to
         * two statistics panels for today, and ends with a spacer.
         */
        public void showBonsCoups(JSONObject jsonObject) {
            int i;
            int nbCourses;
            int j;
            int nb;
            RelativeLayout bg;
            TextView bonCoup;
            TextView numCheval;
            TextView nomCheval;
            PremiumBonsCoups.this.containerLayout.removeAllViews();
            if (jsonObject != null) {
                try {
                    // Picks the long date text for the day. Any keyword other than "demain" or
                    // "hier" uses aujourdhuiLong.
                    if (this.day.equals("demain")) {
                        PremiumBonsCoups.this.dateLabel.setText(jsonObject.getJSONObject("navigation").getString("demainLong"));
                    } else if (this.day.equals("hier")) {
                        PremiumBonsCoups.this.dateLabel.setText(jsonObject.getJSONObject("navigation").getString("hierLong"));
                    } else {
                        PremiumBonsCoups.this.dateLabel.setText(jsonObject.getJSONObject("navigation").getString("aujourdhuiLong"));
                    }
                    // Race rows appear only when afficherTableau is exactly "oui". The statistics
                    // panels below are checked independently of this flag.
                    if (jsonObject.getString("afficherTableau").equals("oui")) {
                        nbCourses = jsonObject.getJSONArray("faiteVosParis").length();
                        for (i = 0; i < nbCourses; i++) {
                            RelativeLayout bg2 = new RelativeLayout(PremiumBonsCoups.this.getApplicationContext());
                            // Each row fills the width (-1 is MATCH_PARENT) and is 58dp tall. Its
                            // child views are placed inside it by margins measured from the
                            // top-left corner.
                            bg2.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (58.0f * PremiumBonsCoups.this.density)));
                            PremiumBonsCoups.this.currentCourseId = jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("idcourse");
                            // The course id is stored on the row view itself so that each click
                            // listener reads its own row's id. By click time, the shared
                            // currentCourseId field would hold the last row's id.
                            bg2.setTag(PremiumBonsCoups.this.currentCourseId);
                            // Only rows for today and tomorrow get a click listener, so
                            // yesterday's rows do nothing when tapped.
                            if (this.day.equals("aujourdhui") || this.day.equals("demain")) {
                                bg2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(PremiumBonsCoups.this.getApplicationContext(), CoursePartantsActivity.class);
                                        intent.putExtra("idcourse", v.getTag().toString());
                                        // Records the tip's day in AppState and CoursesActivity
                                        // before switching tabs, so the race screen opens on the
                                        // same day.
                                        AppState.getInstance().selectedDate = BonsCoupsTask.this.day;
                                        CoursesActivity.setSelectedDay(BonsCoupsTask.this.day);
                                        // Trims FirstGroup.history and historyIds back to their
                                        // first entry when they hold two or three items; any other
                                        // size leaves them untouched. Index 2 is removed before
                                        // index 1 because removing 1 first would shift the old
                                        // index 2 down to 1. Both lists receive identical
                                        // removals.
                                        if (FirstGroup.history.size() == 3) {
                                            FirstGroup.history.remove(2);
                                            FirstGroup.history.remove(1);
                                            FirstGroup.historyIds.remove(2);
                                            FirstGroup.historyIds.remove(1);
                                        } else if (FirstGroup.history.size() == 2) {
                                            FirstGroup.history.remove(1);
                                            FirstGroup.historyIds.remove(1);
                                        }
                                        // Switches to the first bottom tab, then replaces
                                        // FirstGroup's view with a CoursePartantsActivity started
                                        // under the id "lescourses3", with FLAG_ACTIVITY_CLEAR_TOP
                                        // added to the intent.
                                        PremiumBonsCoups.this.tabHost.setCurrentTab(0);
                                        FirstGroup.instance.replaceView(FirstGroup.instance.getLocalActivityManager().startActivity("lescourses3", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), "lescourses3");
                                    }
                                });
                            }
                            PremiumBonsCoups.this.containerLayout.addView(bg2);
                            TextView nomCourse = new TextView(PremiumBonsCoups.this.getApplicationContext());
                            // The race name spans the row with a 25dp right margin. Rows that have
                            // results widen this margin to 90dp further down, to make room for the
                            // result numbers.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) (15.0f * PremiumBonsCoups.this.density));
                            params.setMargins((int) (10.0f * PremiumBonsCoups.this.density), (int) (2.0f * PremiumBonsCoups.this.density), (int) (PremiumBonsCoups.this.density * 25.0f), 0);
                            nomCourse.setLayoutParams(params);
                            nomCourse.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("nomCourse"));
                            nomCourse.setTextColor(-1);
                            nomCourse.setMaxLines(1);
                            nomCourse.setSingleLine(true);
                            // Unit 1 is COMPLEX_UNIT_DIP, so every text size in this method is
                            // given in dp.
                            nomCourse.setTextSize(1, 12.0f);
                            nomCourse.setTypeface(CoursesActivity.regularTypeface);
                            bg2.addView(nomCourse);
                            // heure and heure2 show the same time in the same spot, with different
                            // colors and typefaces. The results branch below makes exactly one of
                            // them visible.
                            TextView heure = new TextView(PremiumBonsCoups.this.getApplicationContext());
                            RelativeLayout.LayoutParams paramsHeure = new RelativeLayout.LayoutParams((int) (35.0f * PremiumBonsCoups.this.density), (int) (15.0f * PremiumBonsCoups.this.density));
                            paramsHeure.setMargins((int) (9.0f * PremiumBonsCoups.this.density), (int) (30.0f * PremiumBonsCoups.this.density), 0, 0);
                            heure.setLayoutParams(paramsHeure);
                            heure.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("heure"));
                            heure.setTextSize(1, 12.0f);
                            bg2.addView(heure);
                            heure.setTextColor(PremiumBonsCoups.this.getResources().getColor(R.color.premium_heure));
                            heure.setTypeface(CoursesActivity.regularTypeface);
                            TextView heure2 = new TextView(PremiumBonsCoups.this.getApplicationContext());
                            paramsHeure = new RelativeLayout.LayoutParams((int) (35.0f * PremiumBonsCoups.this.density), (int) (15.0f * PremiumBonsCoups.this.density));
                            paramsHeure.setMargins((int) (9.0f * PremiumBonsCoups.this.density), (int) (30.0f * PremiumBonsCoups.this.density), 0, 0);
                            heure2.setLayoutParams(paramsHeure);
                            heure2.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("heure"));
                            heure2.setTextSize(1, 12.0f);
                            bg2.addView(heure2);
                            heure2.setTextColor(PremiumBonsCoups.this.getResources().getColor(R.color.premium_heure2));
                            heure2.setTypeface(CoursesActivity.italicTypeface);
                            // bonCoup and numCheval share the 53dp left margin, one at 22dp and
                            // the other at 40dp from the top. The horse name sits beside the
                            // number, starting at 75dp.
                            bonCoup = new TextView(PremiumBonsCoups.this.getApplicationContext());
                            RelativeLayout.LayoutParams bonCoupParams = new RelativeLayout.LayoutParams((int) (50.0f * PremiumBonsCoups.this.density), (int) (16.0f * PremiumBonsCoups.this.density));
                            bonCoupParams.setMargins((int) (53.0f * PremiumBonsCoups.this.density), (int) (22.0f * PremiumBonsCoups.this.density), 0, 0);
                            bonCoup.setLayoutParams(bonCoupParams);
                            bonCoup.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("bonCoup"));
                            bonCoup.setTextSize(1, 14.0f);
                            // -16777216 is opaque black (0xFF000000), and -1, used elsewhere as a
                            // text color, is white.
                            bonCoup.setTextColor(-16777216);
                            bonCoup.setTypeface(CoursesActivity.regularTypeface);
                            bg2.addView(bonCoup);
                            numCheval = new TextView(PremiumBonsCoups.this.getApplicationContext());
                            RelativeLayout.LayoutParams numChevalParams = new RelativeLayout.LayoutParams((int) (19.0f * PremiumBonsCoups.this.density), (int) (13.0f * PremiumBonsCoups.this.density));
                            numChevalParams.setMargins((int) (53.0f * PremiumBonsCoups.this.density), (int) (40.0f * PremiumBonsCoups.this.density), (int) (90.0f * PremiumBonsCoups.this.density), 0);
                            numCheval.setLayoutParams(numChevalParams);
                            numCheval.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("numCheval"));
                            numCheval.setTextSize(1, 13.0f);
                            numCheval.setTextColor(-1);
                            numCheval.setBackgroundResource(R.drawable.premium_num_cheval);
                            numCheval.setGravity(1);
                            // Negative top padding lifts the number 3dp inside its badge
                            // background.
                            numCheval.setPadding(0, (int) (-3.0f * PremiumBonsCoups.this.density), 0, 0);
                            numCheval.setTypeface(CoursesActivity.regularTypeface);
                            bg2.addView(numCheval);
                            nomCheval = new TextView(PremiumBonsCoups.this.getApplicationContext());
                            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-1, (int) (16.0f * PremiumBonsCoups.this.density));
                            params3.setMargins((int) (75.0f * PremiumBonsCoups.this.density), (int) (37.0f * PremiumBonsCoups.this.density), (int) (90.0f * PremiumBonsCoups.this.density), 0);
                            nomCheval.setLayoutParams(params3);
                            nomCheval.setText(jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getString("nomChevalSeul"));
                            nomCheval.setTextSize(1, 14.0f);
                            nomCheval.setTextColor(-16777216);
                            nomCheval.setTypeface(CoursesActivity.regularTypeface);
                            bg2.addView(nomCheval);
                            // An empty resultats array means the race has no results yet. Such a
                            // row gets the plain background, shows the regular time and gives
                            // bonCoup the no-result color.
                            if (jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("resultats").length() == 0) {
                                bg2.setBackgroundResource(R.drawable.premium_ligne);
                                heure2.setVisibility(View.GONE);
                                heure.setVisibility(View.VISIBLE);
                                bonCoup.setTextColor(PremiumBonsCoups.this.getResources().getColor(R.color.premium_bon_coup_sans_resultat));
                            } else {
                                // With results, the italic heure2 replaces heure, and the row
                                // background depends on whether the day is today.
                                heure.setTextColor(PremiumBonsCoups.this.getResources().getColor(R.color.premium_heure_resultat));
                                heure2.setVisibility(View.VISIBLE);
                                heure.setVisibility(View.GONE);
                                // Reuses nomCourse's existing params and raises its right margin
                                // from 25dp to 90dp, so the name stops short of the results drawn
                                // at the right edge.
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) nomCourse.getLayoutParams();
                                params2.setMargins((int) (10.0f * PremiumBonsCoups.this.density), (int) (2.0f * PremiumBonsCoups.this.density), (int) (90.0f * PremiumBonsCoups.this.density), 0);
                                nomCourse.setLayoutParams(params2);
                                if (this.day.equals("aujourdhui")) {
                                    bg2.setBackgroundResource(R.drawable.premium_ligne_resultat_aujourdhui);
                                } else {
                                    bg2.setBackgroundResource(R.drawable.premium_ligne_resultat);
                                }
                                nb = jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("resultats").length();
                                // Results are laid out from the right edge, separated by "-"
                                for (j = 0; j < nb; j++) {
                                    TextView resultats = new TextView(PremiumBonsCoups.this.getApplicationContext());
                                    resultats.setText((String) jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("resultats").get(j));
                                    params2 = new RelativeLayout.LayoutParams((int) (12.0f * PremiumBonsCoups.this.density), (int) (12.0f * PremiumBonsCoups.this.density));
                                    // The right margin is (nb - j) * 15dp - 5dp, so earlier
                                    // results sit further left. With nb = 3, j = 0 gets 40dp, j =
                                    // 1 gets 25dp and j = 2 gets 10dp. Each 12dp-wide result steps
                                    // 15dp toward the right edge.
                                    params2.setMargins(0, (int) (28.0f * PremiumBonsCoups.this.density), (int) ((((float) ((nb - j) * 15)) * PremiumBonsCoups.this.density) - (5.0f * PremiumBonsCoups.this.density)), 0);
                                    // Rule 11 is ALIGN_PARENT_RIGHT, which makes the right margin
                                    // measure from the row's right edge.
                                    params2.addRule(11);
                                    resultats.setLayoutParams(params2);
                                    resultats.setTextColor(-1);
                                    resultats.setGravity(1);
                                    resultats.setTextSize(1, 10.0f);
                                    resultats.setTypeface(CoursesActivity.regularTypeface);
                                    // A separator goes before every result except the first, so nb
                                    // results get nb - 1 dashes.
                                    if (j != 0) {
                                        TextView separation = new TextView(PremiumBonsCoups.this.getApplicationContext());
                                        separation.setText("-");
                                        params2 = new RelativeLayout.LayoutParams((int) (5.0f * PremiumBonsCoups.this.density), (int) (12.0f * PremiumBonsCoups.this.density));
                                        // The dash's right margin is (nb - j) * 15dp + 5dp, 10dp
                                        // more than its own result's. With nb = 3, the dash for j
                                        // = 1 sits at 35dp and the dash for j = 2 at 20dp, between
                                        // neighbouring results.
                                        params2.setMargins(0, (int) (28.0f * PremiumBonsCoups.this.density), (int) ((((float) ((nb - j) * 15)) * PremiumBonsCoups.this.density) + (5.0f * PremiumBonsCoups.this.density)), 0);
                                        params2.addRule(11);
                                        separation.setLayoutParams(params2);
                                        separation.setTextColor(-1);
                                        separation.setTextSize(1, 10.0f);
                                        separation.setTypeface(CoursesActivity.regularTypeface);
                                        bg2.addView(separation);
                                    }
                                    bg2.addView(resultats);
                                    // colors is read in parallel with resultats by index j. An
                                    // entry of "oui" gives that result the highlight color, and
                                    // any other value leaves it white. If colors is shorter than
                                    // resultats, get(j) throws JSONException, which ends the
                                    // rendering at that point.
                                    if (jsonObject.getJSONArray("faiteVosParis").getJSONObject(i).getJSONArray("colors").get(j).equals("oui")) {
                                        resultats.setTextColor(PremiumBonsCoups.this.getResources().getColor(R.color.premium_resultat_couleur));
                                    }
                                }
                            }
                        }
                    }
                    // The first statistics panel appears only for today and only when its afficher
                    // flag is "oui". It takes entries 0 and 1 of lesStats as its left and right
                    // values, so lesStats needs at least two entries.
                    if (jsonObject.getJSONObject("statistiquesTempsReel").getString("afficher").equals("oui") && this.day.equals("aujourdhui")) {
                        bg = new RelativeLayout(PremiumBonsCoups.this.getApplicationContext());
                        bg.setBackgroundResource(R.drawable.premium_stats_fond);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-1, (int) (78.0f * PremiumBonsCoups.this.density));
                        bg.setLayoutParams(relativeParams);
                        bg.setId(R.id.premium_bons_coups_stats);
                        PremiumBonsCoups.this.containerLayout.addView(bg);
                        ImageView taux = new ImageView(PremiumBonsCoups.this.getApplicationContext());
                        taux.setImageResource(R.drawable.premium_stats_icone);
                        // The icon is wrap-size, pinned to the bottom and centered horizontally
                        // (rules 12 and 14), 3dp above the bottom edge.
                        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(-2, -2);
                        params4.setMargins(0, 0, 0, (int) (3.0f * PremiumBonsCoups.this.density));
                        params4.addRule(12);
                        params4.addRule(14);
                        taux.setLayoutParams(params4);
                        bg.addView(taux);
                        TextView valeurG = new TextView(PremiumBonsCoups.this.getApplicationContext());
                        // The left value is 50dp by 20dp at the bottom-left, 55dp in from the side
                        // and 10dp up from the bottom. The right value mirrors it at 53dp from the
                        // right edge.
                        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int) (50.0f * PremiumBonsCoups.this.density), (int) (20.0f * PremiumBonsCoups.this.density));
                        params5.addRule(12);
                        params5.addRule(9);
                        params5.setMargins((int) (55.0f * PremiumBonsCoups.this.density), 0, 0, (int) (10.0f * PremiumBonsCoups.this.density));
                        valeurG.setLayoutParams(params5);
                        valeurG.setGravity(1);
                        valeurG.setTextColor(-16777216);
                        valeurG.setTextSize(1, 14.0f);
                        valeurG.setText(jsonObject.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(0).getString("valeur"));
                        valeurG.setTypeface(CoursesActivity.regularTypeface);
                        bg.addView(valeurG);
                        TextView valeurD = new TextView(PremiumBonsCoups.this.getApplicationContext());
                        params5 = new RelativeLayout.LayoutParams((int) (50.0f * PremiumBonsCoups.this.density), (int) (20.0f * PremiumBonsCoups.this.density));
                        params5.addRule(12);
                        params5.addRule(11);
                        params5.setMargins(0, 0, (int) (53.0f * PremiumBonsCoups.this.density), (int) (10.0f * PremiumBonsCoups.this.density));
                        valeurD.setGravity(1);
                        valeurD.setLayoutParams(params5);
                        valeurD.setTextColor(-16777216);
                        valeurD.setTextSize(1, 14.0f);
                        valeurD.setText(jsonObject.getJSONObject("statistiquesTempsReel").getJSONArray("lesStats").getJSONObject(1).getString("valeur"));
                        valeurD.setTypeface(CoursesActivity.regularTypeface);
                        bg.addView(valeurD);
                        TextView text = new TextView(PremiumBonsCoups.this.getApplicationContext());
                        params4 = new RelativeLayout.LayoutParams(-2, (int) (20.0f * PremiumBonsCoups.this.density));
                        // The caption is anchored to the top-left (rules 10 and 9), 35dp in from
                        // the side and 5dp down.
                        params4.addRule(10);
                        params4.addRule(9);
                        params4.setMargins((int) (35.0f * PremiumBonsCoups.this.density), (int) (5.0f * PremiumBonsCoups.this.density), 0, 0);
                        text.setLayoutParams(params4);
                        text.setText("Taux de réussites sur les 30 derniers jours");
                        text.setTextColor(-1);
                        text.setTextSize(1, 14.0f);
                        text.setTypeface(CoursesActivity.regularTypeface);
                        bg.addView(text);
                    }
                    // The second panel uses the same layout with its own background, the
                    // statistiquesTempsReelBis data and a different caption. When both panels are
                    // shown, it follows the first one in the list.
                    if (jsonObject.getJSONObject("statistiquesTempsReelBis").getString("afficher").equals("oui") && this.day.equals("aujourdhui")) {
                        bg = new RelativeLayout(PremiumBonsCoups.this.getApplicationContext());
                        bg.setBackgroundResource(R.drawable.premium_stats_fond_bis);
                        bg.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (78.0f * PremiumBonsCoups.this.density)));
                        bg.setId(R.id.premium_bons_coups_stats);
                        PremiumBonsCoups.this.containerLayout.addView(bg);
                        ImageView taux = new ImageView(PremiumBonsCoups.this.getApplicationContext());
                        taux.setImageResource(R.drawable.premium_stats_icone);
                        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(-2, -2);
                        params6.setMargins(0, 0, 0, (int) (3.0f * PremiumBonsCoups.this.density));
                        params6.addRule(12);
                        params6.addRule(14);
                        taux.setLayoutParams(params6);
                        bg.addView(taux);
                        TextView valeurG = new TextView(PremiumBonsCoups.this.getApplicationContext());
                        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams((int) (50.0f * PremiumBonsCoups.this.density), (int) (20.0f * PremiumBonsCoups.this.density));
                        params7.addRule(12);
                        params7.addRule(9);
                        params7.setMargins((int) (55.0f * PremiumBonsCoups.this.density), 0, 0, (int) (10.0f * PremiumBonsCoups.this.density));
                        valeurG.setLayoutParams(params7);
                        valeurG.setGravity(1);
                        valeurG.setTextColor(-16777216);
                        valeurG.setTextSize(1, 14.0f);
                        valeurG.setText(jsonObject.getJSONObject("statistiquesTempsReelBis").getJSONArray("lesStats").getJSONObject(0).getString("valeur"));
                        valeurG.setTypeface(CoursesActivity.regularTypeface);
                        bg.addView(valeurG);
                        TextView valeurD = new TextView(PremiumBonsCoups.this.getApplicationContext());
                        params7 = new RelativeLayout.LayoutParams((int) (50.0f * PremiumBonsCoups.this.density), (int) (20.0f * PremiumBonsCoups.this.density));
                        params7.addRule(12);
                        params7.addRule(11);
                        params7.setMargins(0, 0, (int) (53.0f * PremiumBonsCoups.this.density), (int) (10.0f * PremiumBonsCoups.this.density));
                        valeurD.setGravity(1);
                        valeurD.setLayoutParams(params7);
                        valeurD.setTextColor(-16777216);
                        valeurD.setTextSize(1, 14.0f);
                        valeurD.setText(jsonObject.getJSONObject("statistiquesTempsReelBis").getJSONArray("lesStats").getJSONObject(1).getString("valeur"));
                        valeurD.setTypeface(CoursesActivity.regularTypeface);
                        bg.addView(valeurD);
                        TextView text = new TextView(PremiumBonsCoups.this.getApplicationContext());
                        params6 = new RelativeLayout.LayoutParams(-2, (int) (20.0f * PremiumBonsCoups.this.density));
                        params6.addRule(10);
                        params6.addRule(9);
                        params6.setMargins((int) (35.0f * PremiumBonsCoups.this.density), (int) (5.0f * PremiumBonsCoups.this.density), 0, 0);
                        text.setLayoutParams(params6);
                        text.setText("Rendements sur les 30 derniers jours");
                        text.setTextColor(-1);
                        text.setTextSize(1, 14.0f);
                        text.setTypeface(CoursesActivity.regularTypeface);
                        bg.addView(text);
                    }
                    // A 10dp empty view ends the list. It is added only when parsing reaches this
                    // point without a JSONException.
                    View spacer = new RelativeLayout(PremiumBonsCoups.this.getApplicationContext());
                    spacer.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int) (PremiumBonsCoups.this.density * 10.0f)));
                    PremiumBonsCoups.this.containerLayout.addView(spacer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after both a null result and a JSONException, so the non-cancelable dialog
            // closes in those cases too.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Each day button marks itself selected, clears the other two and starts a fresh BonsCoupsTask
     * for its day, leaving the activity's day field unchanged. The back button delegates to
     * PremiumGroup.instance.goBack(), and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.premium_bons_coups_aujourdhui:
                this.todayButton.setSelected(true);
                this.yesterdayButton.setSelected(false);
                this.tomorrowButton.setSelected(false);
                // A new task object is created for each click because an AsyncTask instance can be
                // executed only once.
                new BonsCoupsTask("aujourdhui").execute(new Void[0]);
                return;
            case R.id.premium_bons_coups_demain:
                this.todayButton.setSelected(false);
                this.yesterdayButton.setSelected(false);
                this.tomorrowButton.setSelected(true);
                new BonsCoupsTask("demain").execute(new Void[0]);
                return;
            case R.id.premium_bons_coups_hier:
                this.todayButton.setSelected(false);
                this.yesterdayButton.setSelected(true);
                this.tomorrowButton.setSelected(false);
                new BonsCoupsTask("hier").execute(new Void[0]);
                return;
            case R.id.premium_bons_coups_retour:
                PremiumGroup.instance.goBack();
                return;
            default:
                return;
        }
    }

    /**
     * Sets the premium label in AppState and, when analytics are enabled, logs a screen_view event
     * with that label before building the UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState appState = AppState.getInstance();
        appState.premiumLabel = "Premium bons coups du jour";
        if (appState.analyticsEnabled) {
            this.analytics = FirebaseAnalytics.getInstance(this);
            Bundle bundleFire = new Bundle();
            bundleFire.putString("item_id", appState.premiumLabel);
            bundleFire.putString("item_name", appState.premiumLabel);
            this.analytics.logEvent("screen_view", bundleFire);
        }
        setContentView(R.layout.premium_bons_coups_du_jour);
        ((TextView) findViewById(R.id.premium_bons_coups_titre)).setTypeface(CoursesActivity.boldTypeface);
        ((TextView) findViewById(R.id.premium_bons_coups_date)).setTypeface(CoursesActivity.regularTypeface);
        // Requires this activity to be nested two levels below an AndroidBottomTabActivity, or the
        // cast fails. Row clicks use this tab host to switch to tab 0.
        this.tabHost = ((AndroidBottomTabActivity) getParent().getParent()).getTabHost();
        // Requires the launching intent to carry a "jour" extra.
        this.day = getIntent().getExtras().getString("jour");
        // density must be set before the task below renders, because showBonsCoups multiplies
        // every size by it.
        this.density = getResources().getDisplayMetrics().density;
        this.containerLayout = (LinearLayout) findViewById(R.id.premium_bons_coups_tableau);
        this.dateLabel = (TextView) findViewById(R.id.premium_bons_coups_date);
        ((Button) findViewById(R.id.premium_bons_coups_retour)).setOnClickListener(this);
        this.yesterdayButton = (Button) findViewById(R.id.premium_bons_coups_hier);
        this.yesterdayButton.setOnClickListener(this);
        this.todayButton = (Button) findViewById(R.id.premium_bons_coups_aujourdhui);
        this.todayButton.setOnClickListener(this);
        this.tomorrowButton = (Button) findViewById(R.id.premium_bons_coups_demain);
        this.tomorrowButton.setOnClickListener(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Splits the screen width evenly across the three day buttons, so 1080 px gives 360 px
        // each. Integer division drops any remainder.
        int width = displaymetrics.widthPixels / 3;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.yesterdayButton.getLayoutParams();
        params1.width = width;
        this.yesterdayButton.setLayoutParams(params1);
        params1 = (RelativeLayout.LayoutParams) this.todayButton.getLayoutParams();
        params1.width = width;
        this.todayButton.setLayoutParams(params1);
        params1 = (RelativeLayout.LayoutParams) this.tomorrowButton.getLayoutParams();
        params1.width = width;
        this.tomorrowButton.setLayoutParams(params1);
        // Clears all three selections, then selects the button for the initial day. Any keyword
        // other than "hier" or "demain" selects today.
        this.todayButton.setSelected(false);
        this.yesterdayButton.setSelected(false);
        this.tomorrowButton.setSelected(false);
        if (this.day.equals("hier")) {
            this.yesterdayButton.setSelected(true);
        } else if (this.day.equals("demain")) {
            this.tomorrowButton.setSelected(true);
        } else {
            this.todayButton.setSelected(true);
        }
        // Starts the first fetch only after every field the task reads has been set.
        new BonsCoupsTask(this.day).execute(new Void[0]);
    }
}
