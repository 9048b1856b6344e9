/*
 * Checks whether a server answers by sending one HTTP request and waiting up to the given timeout
 * for a response of any kind.
 */
package app.courses.ui;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Vérifie que le serveur des flux répond avant le chargement
 */
public class NetworkChecker {

    /**
     * Public and mutable: StartupCoursesTest points it at an unreachable address and restores it
     * afterwards.
     */
    public static String CHECK_URL = "https://www.courses-hippiques.example/";

    public boolean isOnline(int timeoutMs) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CHECK_URL).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Any status code counts as online, including an error status. Only an exception, such
            // as a timeout or a refused connection, gives false.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
