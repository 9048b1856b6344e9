/*
 * Runs the splash screen: it clears the shared AppState and starts a StartupTask. In the
 * background, StartupTask checks connectivity and fetches a maintenance feed. When the service is
 * open it launches several AsyncTasks and five threads that fill AppState fields, and it waits
 * only for the five threads. Back on the UI thread, onPostExecute either shows an alert whose
 * button ends the process, or builds the intent for AndroidBottomTabActivity, asks the User
 * Messaging Platform for consent, and then loads an interstitial ad and starts that activity.
 * Premium status travels through the "membrePremium" entry of the "MyPrefsFile" preferences, from
 * PremiumLoginTask to the ad callback.
 */
package com.fenvavo.turfomania;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import http.NameValuePair;

import app.courses.ui.NetworkChecker;
import app.net.AppState;
import app.net.TurfoAuth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Chargement extends Activity {


    public Context context;
    /**
     * Set to true just before the main tab activity is launched; being static, it keeps that value
     * after this activity finishes.
     */
    public static boolean mainStarted;

    /**
     * Written by doInBackground and read in onPostExecute; the value "oui" routes startup to the
     * blocking alert instead of the main screen.
     */
    public String maintenance;
    public String titre;
    public String message;

    //TAKING CONSENT AND OPENING ANDROID MOBILE APP
    public ConsentInformation consentInformation;
    /**
     * Holds the loaded interstitial ad, not a consent form; it is set by
     * InterstitialLoadCallback.onAdLoaded and cleared by InterstitialDismissCallback after the ad
     * is dismissed.
     */
    public InterstitialAd consentForm;
    public boolean consent_ok = false;
    public boolean startupDone = false;
    /**
     * Set by onPreExecute, which AsyncTask runs on the UI thread before doInBackground, so both
     * later phases test it before doing any work.
     */
    public boolean ok_preexecute = false;


    /**
     * The process-wide AppState singleton that every task here writes into and that later screens
     * read.
     */
    public AppState appState;

    /*===========================================================*
     *                         ACTIVITÉ                          *
     *===========================================================*/
    /**
     * onCreate – délègue toute la logique au StartupTask.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // reset() runs before the task is started, so flags and data from an earlier launch cannot
        // make the loaders below skip their fetches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        appState = AppState.getInstance();
        appState.reset();

        context = this;

        // All network work happens inside the task, keeping it off the UI thread; the splash
        // layout stays visible until onPostExecute moves on.
        new StartupTask().execute();
    }

    /**
     * Empty on purpose, so Back cannot leave the splash screen while startup is still running.
     */
    @Override public void onBackPressed() {}

    /*===========================================================*
     *                      STARTUP TASK                         *
     *===========================================================*/
    public class StartupTask extends AsyncTask<Void, Void, Void> {

        /*-------------------- onPreExecute --------------------*/
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ok_preexecute = true;
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Each branch below sets maintenance, titre and message, and onPostExecute reads them
            // after this method returns.
            if (ok_preexecute) {

                NetworkChecker ni = new NetworkChecker();

                // Without connectivity, maintenance is set to "oui" so that onPostExecute shows
                // the connection message through the same alert used for maintenance.
                if (!ni.isOnline(15000)) {                        // pas d’internet
                    maintenance = "oui";
                    titre   = "Courses Hippiques";
                    message = "Vous devez disposer d'une connexion internet!";
                } else {                                         // connexion OK → appel maintenance
                    JSONObject maintenanceInfo = null;
                    try {
                        maintenanceInfo = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/android/maintenance.php");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A null reply from the maintenance feed is handled like a lost connection:
                    // the alert is shown and startup stops.
                    if (maintenanceInfo == null) {
                        maintenance = "oui";
                        titre   = "Courses Hippiques";
                        message = "Vous devez disposer d'une connexion internet.";

                    } else {
                        try {
                            // The three display strings are read before "ga" and "pub", so a reply
                            // missing either of those keys still keeps its title and message; a
                            // missing "ga" also means "pub" is never read.
                            maintenance = maintenanceInfo.getString("maintenance");
                            titre   = maintenanceInfo.getString("titre");
                            message = maintenanceInfo.getString("message");

                            // The flags are only ever switched on here, never off, so they keep
                            // whatever value reset() gave them unless the feed says "oui".
                            if (maintenanceInfo.getString("ga").equals("oui"))
                                AppState.getInstance().analyticsEnabled = true;
                            if (maintenanceInfo.getString("pub").equals("oui"))
                                AppState.getInstance().adsEnabled = true;

                        } catch (JSONException e) { e.printStackTrace(); }

                        // The test is "not oui" rather than "equals non". If
                        // getString("maintenance") throws, maintenance stays null, the loading
                        // below still runs, and onPostExecute opens the main screen.
                        if (!"oui".equals(maintenance)) {
                            // The three runners flags are cleared just before they are tested, so
                            // those three tasks always start. The pronos flags are not touched
                            // here, so the pronos tasks start only if their flag is still false in
                            // AppState.
                            appState.selectedDate  = "aujourdhui";
                            appState.todayRunnersLoaded   = false;
                            appState.tomorrowRunnersLoaded     = false;
                            appState.yesterdayRunnersLoaded= false;
                            appState.tomorrowMeetingsAndRacesLoaded        = false;
                            appState.yesterdayMeetingsAndRacesLoaded  = false;

                            // ─── AsyncTask imbriquées existantes ──────────────
                            new PremiumLoginTask().execute();
                            // These AsyncTasks are not covered by the latch below. Their results
                            // may land in AppState after the main activity has started, and the
                            // *Loaded flags record when each one has finished.
                            if (!appState.todayRunnersLoaded)       new RunnersTask().execute();
                            if (!appState.todayPronosLoaded)    new PronosTask().execute();
                            if (!appState.tomorrowRunnersLoaded)         new TomorrowRunnersTask().execute();
                            if (!appState.tomorrowPronosLoaded)        new TomorrowPronosTask().execute();
                            if (!appState.yesterdayRunnersLoaded)    new YesterdayRunnersTask().execute();
                            if (!appState.yesterdayPronosLoaded)  new YesterdayPronosTask().execute();

                            // ─── Threads manuels (5 appels) ───────
                            final CountDownLatch latch = new CountDownLatch(5);

                            // (a) liste-courses-par-jour.php
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject par = null;
                                    try {
                                        par = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/liste-courses-par-jour.php");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Stored even when the fetch failed, so raceDays can be null.
                                    appState.raceDays = par;
                                    // countDown comes after the catch, so a JSONException from the
                                    // fetch still releases the latch.
                                    latch.countDown();
                                }
                            }).start();

                            // (b) reunions.php
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject matinfo = null;
                                    try {
                                        matinfo = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/reunions.php");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // meetings is pointed at the same array object as
                                        // todayMeetings, as the default selection. If the reply is
                                        // null or has no "reunions" array, both keep their
                                        // previous values.
                                        if (matinfo != null) {
                                            appState.todayMeetings  = matinfo.getJSONArray("reunions");
                                            appState.meetings = appState.todayMeetings;
                                        }
                                    } catch (JSONException e) { e.printStackTrace(); }
                                    latch.countDown();
                                }
                            }).start();

                            // (c) courses.php
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject rapinfo = null;
                                    try {
                                        rapinfo = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/courses.php");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // todayRaces and races refer to the same object, and both are
                                    // null when the fetch failed.
                                    appState.todayRaces = rapinfo;
                                    appState.races = rapinfo;
                                    latch.countDown();
                                }
                            }).start();

                            // (d) course-du-jour.php
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jour = null;
                                    try {
                                        jour = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/course-du-jour.php");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (jour != null) {
                                            // Only the "coursedujour" object of the reply is kept.
                                            // A missing key leaves raceOfTheDay unchanged.
                                            appState.raceOfTheDay = jour.getJSONObject("coursedujour");
                                        }
                                    } catch (JSONException e) { e.printStackTrace(); }
                                    latch.countDown();
                                }
                            }).start();

                            // (e) page-connexion.php
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AppState state = AppState.getInstance();
                                    try {
                                        // If the fetch throws, premiumLoginPage keeps its earlier
                                        // value.
                                        state.premiumLoginPage = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/premium/page-connexion.php");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    latch.countDown();
                                }
                            }).start();

                            // on attend que les 5 API aient répondu
                            try {
                                // Blocks this background thread until all five fetches have
                                // counted down. If interrupted, it logs and continues, so
                                // onPostExecute can run with some fields still unset.
                                latch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } // end if maintenance=non
                    }   // end else ok
                }      // end else internet
            }         // end if preexecute

            return null;         // on n’a plus de résultat
        }

        public final void loadConsentForm(Intent intent) {
            // The callback runs once the form flow ends, whether or not it produced an error, so
            // the main activity is started in either case.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    Chargement.this,
                    consentFormError -> startMainActivity(intent, consentFormError));
        }

        /**
         * Passed as the failure listener to requestConsentInfoUpdate and ignores the error it
         * receives.
         */
        public static void onConsentError(FormError consentFormError) {
        }

        public final void startMainActivity(Intent intent, FormError error) {
            // consentInformation must already be assigned by onPostExecute before this runs, which
            // the call order guarantees, since this method is only reached from the success
            // callback of requestConsentInfoUpdate.
            if (consentInformation.canRequestAds()) {
                FullScreenContentCallback ac = new InterstitialDismissCallback();
                InterstitialLoadCallback ac2 = new InterstitialLoadCallback(ac);
                // Loading is asynchronous, so the next two lines run at once. If the load
                // succeeds, InterstitialLoadCallback decides later whether to show the ad.
                InterstitialAd.load(context, getString(R.string.consent_key), new AdRequest.Builder().build(), ac2);
            }
            // The intent carries FLAG_ACTIVITY_CLEAR_TOP and any push extras set in onPostExecute;
            // finish() takes the splash out of the back stack.
            startActivity(intent);
            finish();
        }


        /* ----------------------------------------------------------
         *  onPostExecute()
         * ---------------------------------------------------------- */
        @Override
        public void onPostExecute(Void ignore) {

            if (ok_preexecute) {

                AppState.getInstance();

                // Shows an alert when the service is in maintenance, when there is no connection,
                // or when the maintenance reply was null. Each case supplied its own title and
                // message.
                if ("oui".equals(maintenance)) {          // ── maintenance
                    AlertDialog.Builder alert = new AlertDialog.Builder(Chargement.this.context);
                    alert.setTitle(titre);
                    alert.setMessage(message);
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                // Pressing Ok ends the whole process with System.exit(0), so the
                                // app never goes past the splash in this state.
                                @Override public void onClick(DialogInterface dialog, int which) { System.exit(0); }
                            });
                    alert.show();



                } else {
                    mainStarted = true;
                    Intent i = new Intent(getBaseContext(), AndroidBottomTabActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Copies only the "push_event" and "push_param" string extras that arrived
                    // with this activity's launch intent, so the main screen can react to the
                    // notification that opened the app.
                    if (getIntent().getExtras() != null) {           // notifications push
                        if (getIntent().getExtras().containsKey("push_event"))
                            i.putExtra("push_event", getIntent().getExtras().getString("push_event"));
                        if (getIntent().getExtras().containsKey("push_param"))
                            i.putExtra("push_param", getIntent().getExtras().getString("push_param"));
                    }

                    startupDone = true;
                    // consent_ok is set to true right before the test, so the consent request
                    // always follows here.
                    consent_ok = true;
                    if (consent_ok) {
                        // The request is flagged as not under the age of consent before the
                        // consent status is refreshed.
                        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                                .setTagForUnderAgeOfConsent(false).build();
                        consentInformation = UserMessagingPlatform.getConsentInformation(context);
                        // On success, loadConsentForm receives the prepared intent i, which
                        // startMainActivity later launches. On failure, onConsentError is called.
                        consentInformation.requestConsentInfoUpdate(
                                Chargement.this, params,
                                () -> loadConsentForm(i),
                                StartupTask::onConsentError);
                    }
                }

            } else {                                             // pas de réseau
                // Shown when ok_preexecute is false, with a fixed connection message, and Ok exits
                // the process just like the maintenance alert.
                AlertDialog.Builder alert = new AlertDialog.Builder(Chargement.this.context);
                alert.setTitle("Courses Hippiques");
                alert.setMessage("Vous devez disposer d'une connexion à internet");
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) { System.exit(0); }
                        });
                alert.show();



            }
        }
    }   // end class StartupTask



    /*===========================================================*
     *                    ASYNC TASKS SUPPLÉMENTAIRES            *
     *===========================================================*/

    /* -------------------- login premium -------------------- */
    public class PremiumLoginTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.d("DDD","DDD onPreExecute ");
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();

            // Vérification du statut premium
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", null);          // null si absent
            String password = sharedPreferences.getString("password", null);          // null si absent

            SharedPreferences settings = Chargement.this.getSharedPreferences("MyPrefsFile", 0);
            SharedPreferences.Editor  editor = settings.edit();
            // The premium mark is reset to "0" before any check. A missing credential, failed
            // request or non-premium answer therefore leaves the user marked as not premium.
            editor.putString("membrePremium", "0");
            editor.commit();

            if (username != null && password != null) {

                                        Log.d("DDD","DDD Password avant");
                                        // Only the value returned by AppState.md5 is sent, never
                                        // the stored password itself.
                                        password = AppState.md5(password);
                                        Log.d("DDD","DDD Password apres");


                                        List<NameValuePair> vp = new ArrayList<NameValuePair>();
                                        vp.add(new NameValuePair("login",username+""));
                                        vp.add(new NameValuePair("password",password+""));
                                        // The +"" concatenation turns a null into the text "null";
                                        // for example, a null searchText is sent as id_tel =
                                        // "null".
                                        vp.add(new NameValuePair("id_tel",state.searchText+""));
                                        vp.add(new NameValuePair("os","android"));

                                        JSONObject result;
                                        try {
                                            result = TurfoAuth.fetchObjectWithParams("https://www.courses-hippiques.example/applimobile/flux-secure/premium/login-premium.php",vp);

                                            // Stored even when null, so state.settings holds the
                                            // latest login reply or nothing.
                                            state.settings = result;


                                            try {

                                                // Both "membre" and "premium" must equal "oui" to
                                                // write "1". A reply missing either key throws,
                                                // which is caught below, and the stored value stays
                                                // "0".
                                                if (result != null && result.getString("membre").equals("oui") && result.getString("premium").equals("oui")) {
                                                    SharedPreferences settings2 = Chargement.this.getSharedPreferences("MyPrefsFile", 0);
                                                    SharedPreferences.Editor  editor2 = settings2.edit();
                                                    editor2.putString("membrePremium", "1");
                                                    // commit writes synchronously, which suits this
                                                    // background thread; the value is what
                                                    // InterstitialLoadCallback reads before showing an
                                                    // ad.
                                                    editor2.commit();

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }







            }

            return null;
        }

        @Override
        public void onPostExecute(Void ignore) {


            Log.d("DDD","DDD onPostExecute ");
        }
    }
    /* -------------------- partants du lendemain ---------------------- */
    public class TomorrowRunnersTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();
            try {
                state.tomorrowRunners = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/partants-lendemain.php");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The flag is set even when the fetch threw, so it means the attempt has finished, not
            // that tomorrowRunners holds data.
            state.tomorrowRunnersLoaded = true;
            return null;
        }

        @Override
        public void onPostExecute(Void ignore) {
        }
    }

    /* -------------------- partants du jour --------------------- */
    public class RunnersTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();
            try {
                state.todayRunners = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/partants.php");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // runners is pointed at the same object as todayRunners, the default for the selected
            // date "aujourdhui"; it is null if the fetch failed.
            state.runners= state.todayRunners;
            state.todayRunnersLoaded = true;
            return null;
        }

        @Override
        public void onPostExecute(Void ignore) {
        }
    }
    /* -------------------- partants de la veille --------------------- */
    public class YesterdayRunnersTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();
            try {

                state.yesterdayRunners = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/partants-hier.php");

                } catch (JSONException e) {
                e.printStackTrace();
            }

            // As with the other loaders, the flag is set whether or not the fetch succeeded.
            state.yesterdayRunnersLoaded = true;
            return null;
        }

        @Override
        public void onPostExecute(Void ignore) {
        }
    }


    /* -------------------- pronos du jour --------------- */
    public class PronosTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();
            try {
                state.todayPronos = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/pronos.php");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set after the fetch whatever its outcome, so a later start of StartupTask skips
            // PronosTask unless reset() clears this flag first.
            state.todayPronosLoaded = true;
            return null;
        }

        @Override
        public void onPostExecute(Void ignore) {
        }
    }

    /* -------------------- pronos de la veille --------- */
    public class YesterdayPronosTask
            extends AsyncTask<Void, Void, Void> {

        /**
         * This task has no onPreExecute override; doInBackground follows the same fetch-then-flag
         * pattern as the other loaders.
         */
        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();
            try {
                state.yesterdayPronos = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/pronos-hier.php");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            state.yesterdayPronosLoaded = true;
            return null;
        }
    }

    /* -------------------- pronos du lendemain --------- */
    public class TomorrowPronosTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppState state = AppState.getInstance();
            try {
                state.tomorrowPronos = TurfoAuth.fetchObject("https://www.courses-hippiques.example/applimobile/flux-secure/pronos-lendemain.php");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Marks the attempt as finished even when tomorrowPronos was left unset by a failed
            // fetch.
            state.tomorrowPronosLoaded = true;
            return null;
        }

        @Override
        public void onPostExecute(Void ignore) {
        }
    }


    /* -------------------- InterstitialLoadCallback -------------------- */
    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        /**
         * Attached to each loaded ad so that dismissal can clear consentForm.
         */
        private final FullScreenContentCallback dismissCallback;

        InterstitialLoadCallback(FullScreenContentCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
        }

        /**
         * Does nothing on failure; the main activity was already started by startMainActivity, so
         * no ad is the only effect.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError error) {

        }

        /** Affiche la publicité chargée, sauf pour les membres premium. */
        @Override
        public void onAdLoaded(InterstitialAd form) {
            // The ad is stored and given its dismiss callback before the premium check, so a
            // premium user's ad is kept but never shown.
            consentForm = form;
            consentForm.setFullScreenContentCallback(dismissCallback);
            if (consentForm != null
                    && !"1".equals(getSharedPreferences("MyPrefsFile", 0).getString("membrePremium", "0"))) {
                consentForm.show(Chargement.this);
            }
        }

    }

    /* -------------------- InterstitialDismissCallback -------------------- */
    public class InterstitialDismissCallback extends FullScreenContentCallback {

        InterstitialDismissCallback() {
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Clearing the field after dismissal drops the reference to an ad that has already
            // been shown.
            consentForm = null;
        }
    }



}
