/*
 * Gets a session token from an auth endpoint and attaches it to blocking Volley POST requests.
 * authenticate sends the username and API key, then hashes them with the returned salt and
 * timestamp into token. postRequest and getRequest send token with the caller's parameters and
 * wait on a RequestFuture. The static fetch helpers use the shared instance and call authenticate,
 * retrying once, only when the first attempt reports that no token was set. Every one of these
 * requests blocks the calling thread.
 */
package app.net;

import com.fenvavo.turfomania.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import http.NameValuePair;

public class TurfoAuth {
    public String username;
    public String apiKey;
    public String token;
    public String salt;
    public String timestamp;

    /**
     * The shared instance is created lazily by getInstance, and its token persists across fetch
     * calls.
     */
    public static TurfoAuth instance;
    public static String AUTH_URL = "https://www.horse-racing.example/applimobile/flux-secure/auth.php";

    public TurfoAuth(){
        this.username="YOUR_API_USERNAME";
        this.apiKey= "YOUR_API_KEY";
    }

    public static TurfoAuth getInstance(){
        if (instance == null){
            instance=new TurfoAuth();
        }
        return instance;
    }

    public static JSONArray fetchArray(String url){
        TurfoAuth obj = TurfoAuth.getInstance();
        List params= new ArrayList();
        List<Object> result = obj.getRequest(url, params);
        boolean requestSuccess = (Boolean) result.get(0);
        // false means no token was present, not that the server refused. If authentication also
        // fails, the retry again returns [false, null], and the method returns null.
        if (requestSuccess == false){
            obj.authenticate();
            // getRequest returns the response object's values as a JSONArray.
            result = obj.getRequest(url, params);
        }
        JSONArray resultArray=(JSONArray) result.get(1);
        return resultArray;
    }

    public static JSONObject fetchObject(String url) throws JSONException {
        TurfoAuth obj = TurfoAuth.getInstance();
        List params= new ArrayList();
        // Sends only the token as a parameter.
        List<Object> result = obj.postRequest(url, params);
        boolean requestSuccess = (Boolean) result.get(0);
        if (requestSuccess == false){
            obj.authenticate();
            result = obj.postRequest(url, params);
        }
        JSONObject resultObject=(JSONObject) result.get(1);
        return resultObject;
    }

    /**
     * Every element of params must be an http.NameValuePair, because postRequest casts each one.
     */
    public static JSONObject fetchObjectWithParams(String url, List params) throws JSONException {
        TurfoAuth obj = TurfoAuth.getInstance();
        List result = obj.postRequest(url, params);
        boolean requestSuccess = (Boolean) result.get(0);
        if (requestSuccess == false){
            obj.authenticate();
            result = obj.postRequest(url, params);
        }
        JSONObject resultObject=(JSONObject) result.get(1);
        return resultObject;
    }

    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Returns the SHA-1 of the string's UTF-8 bytes as 40 lowercase hex characters. Returns an
     * empty string when the digest cannot be made, because bytes then stays empty.
     */
    public String sha1Hex(String string)
    {
        byte[] bytes = new byte[0];
        try {
            bytes = MessageDigest.getInstance("SHA1").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for ( byte b : bytes )
        {
            // Masking before shifting gives an index from 0 to 15 even for negative bytes. For
            // 0xAF (-81), & 0xF0 gives 0xA0, which shifts to 10 for 'a', and & 0x0F gives 15 for
            // 'f'.
            hex.append(HEX_DIGITS[(b & 0xF0) >> 4]).append(HEX_DIGITS[b & 0x0F]);
        }
        return hex.toString();
    }

    /**
     * Sends a POST (method 1) whose JSON body holds username and APIkey, then waits with no
     * timeout. Returns null on interruption, on a failed request, or when the body cannot be
     * built.
     */
    public final JSONObject requestAuth(String username, String apiKey){
        JSONObject jobject=null;
        try {
            JSONObject params =new JSONObject();
            params.put("username",username);
            params.put("APIkey",apiKey);
            RequestFuture<JSONObject> future= RequestFuture.newFuture();
            JsonObjectRequest req =new JsonObjectRequest(1, String.format(AUTH_URL), params, future, future);
            VolleySingleton.b().a(req, "REQUEST_AUTH");
            try{
                jobject = (JSONObject) future.get();
            }catch (InterruptedException e) {
                // no response; result stays null
            }catch (ExecutionException ee)
            {
                // no response; result stays null
            }
        } catch (JSONException e) {
            // request body could not be built; result stays null
        }
        return jobject;
    }

    public final void authenticate(){
        try {
            JSONObject resultObject = this.requestAuth(this.username, this.apiKey);
            // A failed auth leaves salt, timestamp and token as they were, so the fetch helpers'
            // retry sees the earlier token state.
            if (resultObject == null) return;
            salt = resultObject.getString("salt");
            timestamp = resultObject.getString("timestamp");
            // token is the SHA-1 of three joined 40-character SHA-1 hex strings, each made from
            // one value followed by salt, in the order username, apiKey, timestamp. If timestamp
            // is missing, salt has already changed while token has not.
            token = this.sha1Hex(this.sha1Hex(this.username + this.salt) + this.sha1Hex(this.apiKey + this.salt) + this.sha1Hex(this.timestamp + this.salt));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns [sent, payload], starting as [false, null]. With a token, sent becomes true even after
     * a failure or the 30 s timeout, and the payload is then null.
     */
    public final List postRequest(String url, List params)
    {
        List result = new ArrayList();
        result.add(false);
        result.add(null);
        if (this.token!=null && !this.token.isEmpty())
        {
            Map mParams = new HashMap();
            // token is put first, so an entry named token in params replaces it.
            mParams.put("token",this.token);
            if (!params.isEmpty())
            {
                Iterator it=params.iterator();
                while (it.hasNext())
                {
                    NameValuePair postparam=(NameValuePair)it.next();
                    mParams.put(postparam.getName(), postparam.getValue());
                }
            }
            RequestFuture<JSONObject> future= RequestFuture.newFuture();
            // ParamsJsonRequest.getParams returns this map, and Volley encodes it as the form body
            // of this POST.
            ParamsJsonRequest req=new ParamsJsonRequest(1,url,mParams,future,future);
            VolleySingleton.b().a(req, url);
            JSONObject jobject =null;
            try{
                jobject = (JSONObject) future.get(30L, TimeUnit.SECONDS);
            }catch (InterruptedException e) {
                // no response; result stays null
            }catch (ExecutionException ee)
            {
                // no response; result stays null
            }catch (TimeoutException te)
            {
                te.printStackTrace();
            }
            result.set(0,true);
            result.set(1,jobject);
            return result;
        }
        return result;
    }

    /**
     * Sends a POST whose JSON body holds token and the params, and waits with no timeout. Returns
     * [sent, values], where values are the top-level values of the response object in the order
     * keys() yields them; for example, {"a":{..},"b":{..}} gives [{..},{..}]. Each params element
     * must be a NameValuePair.
     */
    public final List getRequest(String url, List params)
    {
        List result = new ArrayList();
        result.add(false);
        result.add(null);
        if (this.token!=null && !this.token.isEmpty())
        {
            JSONArray jarray=null;
            try {
                JSONObject mParams =new JSONObject();
                mParams.put("token",this.token);
                if (!params.isEmpty())
                {
                    Iterator i=params.iterator();
                    while (i.hasNext())
                    {
                        NameValuePair postparam=(NameValuePair)i.next();
                        mParams.put(postparam.getName(),postparam.getValue());
                    }
                }
                RequestFuture<JSONObject> future= RequestFuture.newFuture();
                JsonObjectRequest req=new JsonObjectRequest(1,String.format(url),mParams,future,future);
                VolleySingleton.b().a(req,url);
                try{
                    JSONObject jobject = (JSONObject) future.get();
                    Iterator<String> iter = jobject.keys();
                    // jarray is created only after a response arrives, so any failure leaves the
                    // payload null while the sent flag is still set below.
                    jarray = new JSONArray();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        jarray.put(jobject.get(key));
                    }

                }catch (InterruptedException e) {
                    // no response; result stays null
                }catch (ExecutionException ee)
                {
                    // no response; result stays null
                }
            } catch (JSONException e) {
                // request or response could not be handled; result stays null
            }
            result.set(0,true);
            result.set(1,jarray);
            return result;
        }
        return result;
    }
}
