/*
 * Holds the app's shared, mutable screen state in one process-wide instance. This covers per-day
 * loaded flags and JSON payloads, selection, search and scroll positions, and caches of downloaded
 * bitmaps. Callers read and write the fields directly. reset returns the session part of that
 * state to its starting values. Two static helpers sit alongside it: an MD5 hex digest of a
 * string, and a blocking bitmap download that downloadFicheImages relies on.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppState {
    public boolean analyticsEnabled=false;
    public boolean adsEnabled=false;
    public String partantsLabel="Partants";
    public String actualitesLabel="Actualites";
    public String premiumLabel="Premium connexion";
    public String appLabel="Turf Machine";
    /**
     * Holds ids of selected items. ActualitesAdapter checks each news id against it and dims the
     * matching rows.
     */
    public ArrayList selectedItems=new ArrayList();
    /**
     * Maps a news id string to its Bitmap. ActualitesAdapter shows the cached image on a hit and a
     * placeholder on a miss.
     */
    public Map bitmapCache = new HashMap();
    public boolean yesterdayRunnersLoaded=false;
    public boolean yesterdayPronosLoaded=false;
    public boolean yesterdayMeetingsAndRacesLoaded=false;
    public boolean yesterdayMeetingsLoaded=false;
    public boolean yesterdayRacesLoaded=false;
    public String selectedDate="aujourdhui";
    public boolean todayRunnersLoaded=false;
    public boolean tomorrowRunnersLoaded=false;
    public boolean todayPronosLoaded=false;
    public boolean tomorrowPronosLoaded=false;
    public boolean tomorrowMeetingsAndRacesLoaded=false;
    public boolean tomorrowMeetingsLoaded=false;
    public boolean tomorrowRacesLoaded=false;
    public JSONObject todayPronos = null;
    public JSONObject tomorrowPronos = null;
    public JSONObject yesterdayPronos = null;
    public JSONObject resultDetails = null;
    public JSONArray courseList = null;
    public JSONArray todayMeetings = null;
    public JSONArray yesterdayMeetings = null;
    public int pageIndex=0;
    public JSONArray meetings = null;
    public JSONArray tomorrowMeetings = null;
    public JSONArray newsList = null;
    public JSONObject races = null;
    public JSONObject runners = null;
    public JSONObject todayRunners = null;
    public JSONObject todayRaces = null;
    public JSONObject tomorrowRunners = null;
    public JSONObject raceOfTheDay = null;
    public JSONObject yesterdayRunners = null;
    public JSONObject tomorrowRaces = null;
    public JSONObject yesterdayRaces = null;
    public String newsUpdateText="";
    public String newsUpdateTimeText="";
    /**
     * -1 matches no list position, so no row in ActualitesAdapter gets the selected highlight
     * until a real position is set.
     */
    public int selectedPosition=-1;
    public int retryCount=0;
    public JSONObject raceDays = null;
    public JSONObject premiumLoginPage =null;
    public String searchText="";
    public Boolean ficheChevalPushStale=false;
    public Boolean listeChevauxPushStale=false;
    public Map silkBitmaps = new HashMap();
    public Boolean loginChanged = false;
    public JSONObject profile = null;
    public JSONObject settings = null;
    public JSONArray tmUpcomingRaces = null;
    public int scrollY=0;
    public boolean sortAscending=false;
    public boolean backToRaceAfterLogin = false;
    public AppState() { }
    /**
     * The JVM builds instance once, the first time InstanceHolder is used, without explicit
     * locking. The public constructor still lets other code create separate instances.
     */
    public abstract static class InstanceHolder {
        public static final AppState instance = new AppState();
        public static AppState getInstance() { return instance; }
    }
    public static AppState getInstance() {
        return InstanceHolder.getInstance();
    }
    /**
     * Digests the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits, giving 32 characters. Returns an empty string when MD5 is
     * unavailable.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask keeps a negative byte positive, so -1 becomes "ff" rather than
                // "ffffffff". The loop below pads single digits, turning 0x0a's "a" into "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Blocks on the network, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. Returns null on an I/O failure, and BitmapFactory also yields
     * null for data it cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        try{
            //Making a http request for given url
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            //Read input stream in to inputstream object
            InputStream inputStream = urlConnection.getInputStream();
            //Convert inputsream object to Bitmap
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bm;
        }
        catch(IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A premium pick's silk (index 0, when casaqueOK is "oui") and horse photo (index 1, when vignette2
     * is set), for a pick shown before its arrival; null entries otherwise. Blocking, as downloadBitmap.
     */
    public static Bitmap[] downloadFicheImages(JSONObject pick) {
        Bitmap[] images = new Bitmap[2];
        try {
            // getString and getJSONObject throw when a key is absent. The catch then returns the
            // array as filled so far; for example, a missing vignette2 still leaves images[0] set.
            if (pick != null && pick.getString("afficher").equals("oui") && pick.getJSONObject("faitesVosParis").getString("arrivee").equals("non")) {
                JSONObject fiche = pick.getJSONObject("ficheDuCheval");
                if (fiche.getString("casaqueOK").equals("oui"))
                    images[0] = downloadBitmap(fiche.getString("casaque"));
                if (!fiche.getString("vignette2").equals(""))
                    images[1] = downloadBitmap(fiche.getString("vignette2"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Fields not listed here keep their values, including the labels, analyticsEnabled, adsEnabled,
     * the meetings of every day, the runners, races, todayRaces, raceOfTheDay and raceDays.
     * Maps and lists are replaced rather than cleared, so
     * anyone holding the old ones keeps their contents.
     */
    public void reset(){
        // Each value set here equals the field's initialiser, so after reset these fields read as
        // they do in a fresh instance.
        selectedItems=new ArrayList();
        bitmapCache = new HashMap();
        yesterdayRunnersLoaded=false;
        yesterdayPronosLoaded=false;
        yesterdayMeetingsAndRacesLoaded=false;
        yesterdayMeetingsLoaded=false;
        yesterdayRacesLoaded=false;
        selectedDate="aujourdhui";
        todayRunnersLoaded=false;
        tomorrowRunnersLoaded=false;
        todayPronosLoaded=false;
        tomorrowPronosLoaded=false;
        tomorrowMeetingsAndRacesLoaded=false;
        tomorrowMeetingsLoaded=false;
        tomorrowRacesLoaded=false;
        todayPronos = null;
        tomorrowPronos = null;
        yesterdayPronos = null;
        resultDetails = null;
        courseList = null;
        pageIndex=0;
        newsList = null;
        newsUpdateText="";
        newsUpdateTimeText="";
        selectedPosition=-1;
        retryCount=0;
        premiumLoginPage =null;
        ficheChevalPushStale=false;
        listeChevauxPushStale=false;
        silkBitmaps = new HashMap();
        loginChanged = false;
        searchText="";
        yesterdayRaces = null;
        tomorrowRaces = null;
        profile = null;
        settings = null;
        scrollY=0;
        tmUpcomingRaces = null;
        sortAscending=false;
        backToRaceAfterLogin = false;
    }
}
