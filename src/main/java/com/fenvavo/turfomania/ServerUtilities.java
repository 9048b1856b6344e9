/*
 * Registers or unregisters this device's push id with a remote server through URL-encoded POST
 * requests, and records the outcome with GCMRegistrar.setRegisteredOnServer. register makes up to
 * five attempts, sleeping a growing interval between failures, while unregister tries once. Both
 * send their request through post, which throws IOException for any reply other than HTTP 200. The
 * calls block the calling thread on network I/O and sleeps.
 */
package com.fenvavo.turfomania;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    /**
     * Enregistre le device sur le serveur
     */
    static void register(final Context context, String name, String email, final String regId) {
        Log.i("AndroidHive GCM", "registering device (regId = " + regId + ")");
        String serverUrl = "https://www.courses-app.example/applimobile/gcm_server_php/register.php"; 

        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        params.put("name", name);
        params.put("email", email);
 
        // The first pause is 2000 to 2999 ms and doubles after each failure, for example 2500,
        // 5000, 10000, 20000: at most four pauses, because the fifth failure breaks before
        // sleeping.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("AndroidHive GCM", "Attempt #" + i + " to register");
            try {

                // Envoyer la requete au serveur
                post(serverUrl, params);
                // Reached only when post returned normally, meaning the server answered 200.
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context.getString(R.string.server_registered);

                return;
            } catch (IOException e) {
                // Problème dans la requete
                Log.e("AndroidHive GCM", "Failed to register on attempt " + i + ":" + e);
                // No pause after the last attempt; the loop ends at once.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d("AndroidHive GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // interruption : abandon des tentatives restantes
                    Log.d("AndroidHive GCM", "Thread interrupted: abort remaining retries!");
                    // The interrupt flag is set again so the caller can still see it after the
                    // early return.
                    Thread.currentThread().interrupt();
                    return;
                }
                // intervalle grandissant
                backoff *= 2;
            }
        }
        String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
     }

    /**
     * Désenregistre le device sur le serveur
     */
    static void unregister(final Context context, final String regId) {
        Log.i("AndroidHive GCM", "unregistering device (regId = " + regId + ")");
        String serverUrl = "https://www.courses-app.example/applimobile/gcm_server_php/unregister.php"; 
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        // A single try: on IOException the registered-on-server flag is left unchanged.
        try {
            post(serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
        } catch (IOException e) {
            String message = context.getString(R.string.server_unregister_error,
                    e.getMessage());
        }
    }

    /**
     * Issue a POST request to the server.
     * 
     * @param endpoint POST address.
     * @param params request parameters.
     * 
     * @throws IOException propagated from POST.
     */
    private static void post(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A bad URL becomes an unchecked IllegalArgumentException, which the IOException
            // handlers in register and unregister do not catch.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // parametres de la requete
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("AndroidHive GCM", "Posting '" + body + "' to " + url);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            Log.e("URL", "> " + url);
            conn = (HttpURLConnection) url.openConnection();
    		conn.setDoOutput(true); 
    		conn.setUseCaches (false);
    		// The fixed length is the byte count of the encoded body, not its character count, so
    		// it matches what is written below.
    		conn.setFixedLengthStreamingMode(bytes.length);
    		conn.setRequestMethod("POST"); 
    		conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8"); 
    		OutputStream out = conn.getOutputStream();
    		out.write(bytes);
    		out.close();

            // requete post
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure and makes
            // register retry.
            if (status != 200) {
              throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // The connection is released in finally, whether the POST succeeded, failed or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
