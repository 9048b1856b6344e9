/*
 * Shows the premium login form and logs the user in, either when they tap the login button or
 * automatically when a username and password are already saved in SharedPreferences. LoginTask
 * sends the typed fields to the premium login endpoint and stores the JSON reply in
 * AppState.settings. Depending on the "membre" and "premium" answers, it saves or clears the
 * credentials and a "membrePremium" flag. onPostExecute then either starts PremiumAccueil inside
 * PremiumGroup's local activity manager, handing over a pending push event of a known kind, or
 * opens a redirect page in the browser. The task and the activity share errorMessage, redirectUrl
 * and the push fields through the outer instance.
 */
package com.fenvavo.turfomania.premium;

import http.NameValuePair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AppState;
import app.net.TurfoAuth;

import com.fenvavo.turfomania.R;

/**
 * Ecran de connexion à l'espace membre premium
 *
 */
public class PremiumConnexion extends Activity implements View.OnClickListener {

    public Button loginButton;
    public EditText usernameField;
    public EditText passwordField;
    /**
     * LoginTask resets this to empty on each attempt and sets a French message when the login is
     * refused.
     */
    public String errorMessage = "";
    public TextView information;

    public String savedUsername = null;
    public String savedPassword = null;
    /**
     * LoginTask sets the browser target on failure; for a member without premium, the URL ends
     * with the typed login.
     */
    public String redirectUrl = "";

    public String infoContent = "";

    /**
     * The static getters below expose the file name and keys, so the same saved credentials can be
     * read from other classes.
     */
    private static final String PREFS_FILE_NAME = "MyPrefsFile";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";

    public static String getPrefsFileName() {
        return PREFS_FILE_NAME;
    }

    public static String getUsernamePrefKey() {
        return PREF_USERNAME;
    }

    public static String getPasswordPrefKey() {
        return PREF_PASSWORD;
    }

    /**
     * onCreate copies these from the launching intent. They are handed to PremiumAccueil once
     * after a successful login and then set back to null, so a later login does not replay the
     * same event.
     */
    public String pushEvent = null;
    public String pushParam = null;

    /**
     * Tache asynchrone effectuant la connexion HTTP
     *
     */
    public class LoginTask extends AsyncTask<Void, String, Boolean> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // getParent() is the hosting PremiumGroup when this activity runs inside its local
            // activity manager. Because setCancelable(false) is set, the dialog stays up until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getParent());
            progressDialog.setMessage("Connexion...");
            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        /**
         * Appel HTTP à l'API
         */
        @Override
        public Boolean doInBackground(Void... voids) {

            AppState state = AppState.getInstance();
            // The shared state is marked as changed as soon as an attempt starts, whatever the
            // outcome.
            state.loginChanged = true;

            // The password is sent only after passing through AppState.md5. Appending "" turns the
            // Editable into a String.
            String pwd = AppState.md5(passwordField.getText() + "");

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            nvps.add(new NameValuePair("login", usernameField.getText() + ""));
            nvps.add(new NameValuePair("password", pwd + ""));
            // The device identifier is taken from AppState.searchText.
            nvps.add(new NameValuePair("id_tel", state.searchText + ""));
            nvps.add(new NameValuePair("os", "android"));

            JSONObject currentSettings = null;

            try {
                // If a JSONException is thrown here, it is only logged; currentSettings stays null
                // and AppState.settings keeps its previous value.
                currentSettings = TurfoAuth.fetchObjectWithParams("https://www.racing-app.example/applimobile/flux-secure/premium/login-premium.php", nvps);
                state.settings = currentSettings;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Boolean membre = false;
            Boolean premium = false;

            // A flag is true only when its string is exactly "oui"; for example, "non" or "Oui"
            // both give false.
            try {
                membre = currentSettings.getString("membre").equals("oui");
                premium = currentSettings.getString("premium").equals("oui");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            errorMessage = "";

            // L'utilisateur s'est authentifié
            if (membre) {

                if (premium) {

                    SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(PREF_USERNAME, usernameField.getText() + "");
                    editor.putString(PREF_PASSWORD, passwordField.getText() + "");
                    editor.putString("membrePremium", "1");
                    // commit() writes synchronously, which runs here on the background thread
                    // rather than the UI thread.
                    editor.commit();
                    return true;
                } else {
                    SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    // Putting null removes the saved value, so the getString(..., null) calls in
                    // onCreate and onResume return null and automatic login stops.
                    editor.putString(PREF_USERNAME, null);
                    editor.putString(PREF_PASSWORD, null);
                    editor.putString("membrePremium", "0");
                    editor.commit();

                    redirectUrl = "http://www.racing-app.example/appli/index.php?oui&login=" + usernameField.getText();
                    errorMessage = "Vous devez disposer d'un compte membre premium";

                    System.out.println("connexion non");
                }

            } else {
                SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_USERNAME, null);
                editor.putString(PREF_PASSWORD, null);
                editor.putString("membrePremium", "0");
                editor.commit();

                redirectUrl = "http://www.racing-app.example/appli/index.php?non";
                errorMessage = "Veuillez vérifier vos informations";

                System.out.println("connexion non");
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Si la connexion est réussie, on charge l'accueil premium
            if (result) {
                AppState state = AppState.getInstance();
                state.ficheChevalPushStale = true;

                Intent i = new Intent(getApplicationContext(), PremiumAccueil.class);

                //on repasse l'événement push à l'accueil premium
                if (pushEvent != null && (pushEvent.equals("grosse_cote") || pushEvent.equals("bons_coups") || pushEvent.equals("coup_sur") || pushEvent.equals("cheval_du_jour") || pushEvent.equals("nos_jeux") || pushEvent.equals("outsiderTQQ"))) {
                    i.putExtra("push_param", pushParam);
                    i.putExtra("push_event", pushEvent);
                    pushEvent = null;
                    pushParam = null;
                }

                // PremiumAccueil starts under the id "premium_accueil", and pushView adds its
                // decor view to the group's stacks, so PremiumGroup.goBack can return to this
                // login screen.
                Window w = PremiumGroup.instance.getLocalActivityManager().startActivity("premium_accueil", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                View v = w.getDecorView();
                PremiumGroup.instance.pushView(v, "premium_accueil");
            }
            // Sinon on ouvre la page de redirection vers le site
            else {

                // On failure, redirectUrl is opened through ACTION_VIEW, which leaves the app for
                // the browser.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                startActivity(i);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Création de l'action
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Mode 0 is Context.MODE_PRIVATE; the same file and keys are written by LoginTask.
        SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
        savedUsername = settings.getString(PREF_USERNAME, null);
        savedPassword = settings.getString(PREF_PASSWORD, null);

        Log.d("DEBUG", "PREF_USERNAME" + "=>" + savedUsername);
        // Only whether a password is saved gets logged, shown as "****".
        Log.d("DEBUG", "PREF_PASSWORD" + "=>" + (savedPassword != null ? "****" : null));

        setContentView(R.layout.premium_connexion);

        information = (TextView) findViewById(R.id.informationt);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        usernameField = (EditText) findViewById(R.id.usernameField);
        passwordField = (EditText) findViewById(R.id.passwordField);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        Button registerButton = (Button) findViewById(R.id.signupButton);
        registerButton.setOnClickListener(this);

        usernameField.setText(savedUsername);
        passwordField.setText(savedPassword);

        AppState state = AppState.getInstance();
        // The info text and login button stay visible only when premiumLoginPage has
        // "afficherAndroid" equal to "oui". A missing key throws a JSONException, which leaves
        // them hidden; INVISIBLE keeps their layout space.
        Boolean displayArguments = false;
        try {
            String afficherAndroid = state.premiumLoginPage.getString("afficherAndroid");
            if (afficherAndroid.equals("oui")) {
                displayArguments = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!displayArguments) {
            information.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
        }

        //récupère les informations sur l'événement push: push_event et push_param
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("push_event")) {
                pushEvent = getIntent().getExtras().getString("push_event");
            }
            if (getIntent().getExtras().containsKey("push_param")) {
                pushParam = getIntent().getExtras().getString("push_param");
            }
        }

        //tentative de connexion automatique
        if (savedUsername != null && savedPassword != null) {
            new LoginTask().execute();
        }
    }

    /**
     * Recharger l'action
     */
    @Override
    public void onResume() {
        super.onResume();

        //connexion automatique si le formulaire est vide et que des identifiants sont sauvegardés
        if (usernameField.getText().toString().matches("")) {
            SharedPreferences settings = getSharedPreferences(PREFS_FILE_NAME, 0);
            savedUsername = settings.getString(PREF_USERNAME, null);
            savedPassword = settings.getString(PREF_PASSWORD, null);
            if (savedUsername != null && savedPassword != null) {
                usernameField.setText(savedUsername);
                passwordField.setText(savedPassword);
                new LoginTask().execute();
            }
        }

    }

    /**
     * Evenement de clic sur le bouton de connexion
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //click sur le bouton de connexion
            case R.id.loginButton:
                //masque le clavier du téléphone
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Both fields' window tokens are passed so the keyboard closes whichever field had
                // focus.
                imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

                //lance la requete de connexion a l'api
                new LoginTask().execute();

                break;
            //click sur le bouton de demande d'inscription
            case R.id.signupButton:
                // The sign-up button opens the premium registration site in the browser instead of
                // an in-app screen.
                Uri uri = Uri.parse("https://premium.racing-app.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;

        }
    }
}
