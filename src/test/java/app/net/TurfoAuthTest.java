/*
 * Checks TurfoAuth against the local test backend. One handshake gives a token that later feed
 * requests reuse without another handshake, and both parameter and array feeds return data. A
 * refused token or a refused handshake makes a fetch return null. The last test checks that
 * RestAPI.getJSONFromUrl throws JSONException when its auth URL cannot be reached.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import com.fenvavo.turfomania.classes.RestAPI;
import http.NameValuePair;

@RunWith(RobolectricTestRunner.class)
public class TurfoAuthTest {
    static final String FLUX = "https://www.courses-hippiques.example/applimobile/flux-secure/";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void newClient() {
        // Clearing the singleton means each test starts without the token or key changes of the
        // previous one.
        TurfoAuth.instance = null;
    }

    @Test
    public void handshakeThenFeedFilteredByParams() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("idcourse", "11201"));
        JSONObject rapports = TurfoAuth.fetchObjectWithParams(FLUX + "rapports.php", params);
        assertNotNull(TurfoAuth.getInstance().token);
        assertNotNull(rapports);
        assertTrue(rapports.has("classement"));

        // the token is kept: a second feed is fetched without a new handshake
        int auths = Backend.requests("auth.php");
        JSONObject courses = TurfoAuth.fetchObject(FLUX + "courses.php");
        assertTrue(courses.has("11201"));
        assertEquals(auths, Backend.requests("auth.php"));
    }

    @Test
    public void arrayFeedOnceATokenExists() throws Exception {
        TurfoAuth.fetchObject(FLUX + "courses.php");
        JSONArray ids = TurfoAuth.fetchArray(FLUX + "liste-idactu.php");
        assertTrue(ids.length() > 0);
    }

    @Test
    public void refusedTokenGivesNoData() throws Exception {
        // A token the feed refuses, set by hand. fetchObject then returns null rather than
        // throwing.
        TurfoAuth.getInstance().token = "0000";
        assertNull(TurfoAuth.fetchObject(FLUX + "courses.php"));
    }

    @Test
    public void refusedHandshakeGivesNoData() throws Exception {
        TurfoAuth.getInstance().apiKey = "WRONG_KEY";
        assertNull(TurfoAuth.fetchObject(FLUX + "courses.php"));
        // A refused handshake leaves no token behind.
        assertNull(TurfoAuth.getInstance().token);
    }

    @Test
    public void oldClientUnreachableAuthGivesJsonError() {
        // the auth server cannot be reached
        RestAPI.URL_TOKEN = "https://www.hippo-app.example:9/applimobile/flux-secure/auth.php";
        try {
            RestAPI.getJSONFromUrl(FLUX + "courses.php");
            fail();
        } catch (JSONException e) {
            // no token: the feed's empty answer does not parse, as getJSONFromUrl says
        }
    }
}
