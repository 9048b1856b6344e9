package com.fenvavo.turfomania.classes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe avec des fonction pour utiliser les scripts secure via une authentification basé sur des valeur SECRET de l'application
 */
public class RestAPI {

    //Url des scripts d'authentifications
    public static String URL_TOKEN = "https://www.hippo-app.example/applimobile/flux-secure/auth.php";


    private String mTimestamp;
    private String mSalt;
    private String mToken;


    /**
     * Both values go to the auth script and are also hashed into the token, so they must match
     * what the server holds for this account.
     */
    private String mUsername = "YOUR_API_USERNAME";
    private String mApiKey = "YOUR_API_KEY";

    //Index pour la liste resultat du flux
    private static final int SUCCESS = 0;
    private static final int RESULT = 1;

    private static RestAPI me = null;

    /**
     * Creates the single shared instance on first call. Every static entry point calls this before
     * using me, so the private methods always run on this one instance and share its token.
     */
    public static RestAPI getInstance(){
        if (me == null)
            me = new RestAPI();

        return me;
    }

    private RestAPI(){
    }

    /**
     * Récupère un objet JSON depuis un flux sécurisé, en renouvelant le token si besoin
     */
    public static JSONObject getJSONFromUrl(String url) throws JSONException{
        getInstance();
        List<Object> liste = new ArrayList<Object>();
        List<BasicNameValuePair> key = new ArrayList<BasicNameValuePair>();
        // On the first call mToken is still null, so getFlux fails without any network call and
        // the token is fetched below. There is one retry only. If that also fails, RESULT is still
        // "" and the JSONObject constructor throws JSONException.
        liste = me.getFlux(url,key);

        if(!(Boolean)liste.get(SUCCESS)){
            me.getToken();
            liste = me.getFlux(url,key);
        }
        String s = (String) liste.get(RESULT);

        JSONObject jObj;

        // try parse the string to a JSON object
        jObj = new JSONObject((String) liste.get(RESULT));

        // return JSON object
        return jObj;
    }

    /**
     * Récupère un tableau JSON depuis un flux sécurisé, en renouvelant le token si besoin
     */
    public static JSONArray getJSONArrayFromUrl(String url) throws JSONException{

        JSONArray jArray;

        getInstance();
        List<Object> liste = new ArrayList<Object>();
        List<BasicNameValuePair> key = new ArrayList<BasicNameValuePair>();
        // Same fetch, refresh and single retry as getJSONFromUrl. A failed retry throws
        // JSONException from parsing "".
        liste = me.getFlux(url,key);

        if(!(Boolean)liste.get(SUCCESS)){
            me.getToken();
            liste = me.getFlux(url,key);
        }

        // try parse the string to a JSON Array
        jArray = new JSONArray((String) liste.get(RESULT));

        // return JSON Array
        return jArray;
    }

    /**
     * Récupère un objet JSON depuis un flux sécurisé avec un timeout en secondes
     */
    public static JSONObject getJSONFromUrlWithTimeout(String url, int timeout) throws JSONException{
        getInstance();
        List<Object> liste = new ArrayList<Object>();
        List<BasicNameValuePair> key = new ArrayList<BasicNameValuePair>();
        // The timeout applies to both attempts, so a failing call can take up to four timeouts:
        // two connects and two reads.
        liste = me.getFluxWithTimeout(url,key,timeout);

        if(!(Boolean)liste.get(SUCCESS)){
            me.getToken();
            liste = me.getFluxWithTimeout(url,key,timeout);
        }

        String s = (String) liste.get(RESULT);

        JSONObject jObj;

        // try parse the string to a JSON object
        jObj = new JSONObject((String) liste.get(RESULT));

        // return JSON object
        return jObj;
    }

    /**
     * Récupère un objet JSON depuis un flux sécurisé en envoyant des paramètres POST supplémentaires
     */
    public static JSONObject getJSONFromUrl(String url, List<BasicNameValuePair> postkey) throws JSONException{
        getInstance();
        List<Object> liste = new ArrayList<Object>();
        // The caller's pairs are sent after the token in the same form body. The same single retry
        // applies.
        liste = me.getFlux(url,postkey);

        if(!(Boolean)liste.get(SUCCESS)){
            me.getToken();
            liste = me.getFlux(url,postkey);
        }

        JSONObject jObj;

        // try parse the string to a JSON object
        jObj = new JSONObject((String) liste.get(RESULT));

        // return JSON object
        return jObj;
    }

    /**
     * Appelle le flux en POST avec le token ; renvoie [succès, contenu].
     * Sans token, ou si le serveur refuse, le succès reste à false.
     */
    private List<Object> getFlux(String url, List<BasicNameValuePair> p){

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        List<Object> liste = new ArrayList<Object>();
        // Defaults are false and "". Any status other than 200, not just 403, and any caught
        // exception return these, and the caller then renews the token and retries.
        liste.add(false);
        liste.add("");
        String result = "";

        if(mToken != null && !mToken.isEmpty()){
            HttpParams params = new BasicHttpParams();
            SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
            HttpClient client = new DefaultHttpClient(params);
            final HttpPost post = new HttpPost(url);
            try {
                List<BasicNameValuePair> namevaluepair = new ArrayList<BasicNameValuePair>(2);
                // The token is always the first form field, and extra pairs follow in the caller's
                // order. The initial capacity of 2 is only a size hint.
                namevaluepair.add(new BasicNameValuePair("token", mToken));
                if(!p.isEmpty()){
                    namevaluepair.addAll(p);
                }
                post.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() == 403) {
                    //PAS AUTORISÉ
                    liste.set(SUCCESS,false);
                }else if(response.getStatusLine().getStatusCode() == 200){
                    result = EntityUtils.toString(response.getEntity());
                    liste.set(SUCCESS,true);
                    liste.set(RESULT, result);
                }


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        return liste;
    }

    /**
     * Fonction encapsulée pour appeler un flux avec un timeout (en secondes)
     */
    private List<Object> getFluxWithTimeout(String url, List<BasicNameValuePair> p, int timeoutInSeconds){

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        List<Object> liste = new ArrayList<Object>();
        liste.add(false);
        liste.add("");
        String result = "";

        if(mToken != null && !mToken.isEmpty()){
            // Converts seconds to milliseconds, for example 15 gives 15000. For HttpClient, 0
            // means no limit. Values above 2147483 overflow int.
            final int timeout = timeoutInSeconds * 1000;
            HttpParams params = new BasicHttpParams();
            SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
            // The same value limits both the connect and each socket read.
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            HttpClient client = new DefaultHttpClient(mgr, params);
            final HttpPost post = new HttpPost(url);
            try {
                List<BasicNameValuePair> namevaluepair = new ArrayList<BasicNameValuePair>(2);
                namevaluepair.add(new BasicNameValuePair("token", mToken));
                if(!p.isEmpty()){
                    namevaluepair.addAll(p);
                }
                post.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpResponse response = client.execute(post);
                String statut = String.valueOf(response.getStatusLine().getStatusCode());
                if (response.getStatusLine().getStatusCode() == 403) {
                    //PAS AUTORISÉ
                    liste.set(SUCCESS,false);
                }else if(response.getStatusLine().getStatusCode() == 200){
                    result = EntityUtils.toString(response.getEntity());
                    liste.set(SUCCESS,true);
                    liste.set(RESULT, result);
                }


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        return liste;
    }


    /**
     * Récupère le sel et le timestamp puis calcule le token
     */
    private void getToken() {
        try {
            JSONObject json = auth(mUsername, mApiKey);
            if (json == null) return;
            mSalt = json.getString("salt");
            mTimestamp = json.getString("timestamp");
            // The token is the SHA-1 of three 40-character hex digests joined into 120 characters,
            // giving 40 lowercase hex characters. It depends on the server's salt and timestamp,
            // so it has to be computed again after each auth call. With no readable answer, or if an
            // exception is caught here, the previous mToken is kept.
            mToken = SHA1( SHA1(mUsername + mSalt) + SHA1(mApiKey + mSalt) + SHA1(mTimestamp + mSalt));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fonction qui permet d'appeler l'url token de manière brute si on a pas de problemes de SSL
     * @return la réponse JSON, ou null si elle n'est pas lisible
     */
    private JSONObject auth(String username, String apiKey) throws ClientProtocolException, IOException {

        X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl
                .SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
        schemeRegistry.register(new Scheme("https", socketFactory, 443));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        HttpParams params = new BasicHttpParams();
        SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
        HttpClient client = new DefaultHttpClient(mgr, params);
        // This sets the default for every HttpsURLConnection in the process, not just this client.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        HttpPost post = new HttpPost(URL_TOKEN);
        String responseBody = "";

        List<BasicNameValuePair> namevaluepair = new ArrayList<BasicNameValuePair>(2);
        namevaluepair.add(new BasicNameValuePair("username", username));
        namevaluepair.add(new BasicNameValuePair("APIkey", apiKey));
        post.setEntity(new UrlEncodedFormEntity(namevaluepair));

        // If the request fails, responseBody stays "". Parsing it then throws, and the method
        // returns null.
        try {
            HttpResponse response = client.execute(post);
            responseBody = EntityUtils.toString(response.getEntity());

        } catch (IOException e) {
        }
        JSONObject json = null;
        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Fonction SHA1 de hashage de la chaine passée en paramètres
     * @return le hash en hexadécimal minuscule
     */
    public String SHA1(String text) {
        MessageDigest md;

        byte[] sha1hash = new byte[0];
        try {
            // If the digest cannot be computed, sha1hash stays empty and the result is "".
            md = MessageDigest.getInstance("SHA1");
            sha1hash = md.digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(sha1hash);
    }

    /**
     * Convertion de l'ensemble des octets en hexa itérativement
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder(data.length*2);
        int length = data.length;
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // Shifting a byte sign-extends it, so the mask is needed. For example, byte 0xAB (-85)
            // >> 4 is -6, and -6 & 0x0f is 10, giving 'a'. The low nibble 0xb then gives 'b'. Each
            // byte gives two characters, so 20 SHA-1 bytes give 40.
            buf.append(hex[(int) (b >> 4) & 0x0f]);
            buf.append(hex[(int) b & 0x0f]);
        }

        return buf.toString();
    }
    /**
     * Liste des valeurs comprises entre 0 et F pour la convertion en HEXA
     */
    private final static char[] hex = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
