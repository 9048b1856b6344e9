package app.net;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Sends the given map as request parameters and delivers the response parsed as a JSONObject.
 */
public class ParamsJsonRequest extends Request {
    public Response.Listener listener;
    public Map params;

    public ParamsJsonRequest(int method, String url, Map params, Response.Listener listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener=listener;
        this.params=params;
    }

    // parameters sent with the request
    @Override
    public Map getParams() {
        return params;
    }

    // hands the parsed response to the listener
    @Override
    public void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only yields JSONObject results.
        deliverJson((JSONObject) response);
    }

    public void deliverJson(JSONObject response) {
        listener.onResponse(response);
    }

    // parses the body as JSON using the charset from the response headers
    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset named in the headers. An unknown charset or
            // invalid JSON becomes an error result instead of a thrown exception.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
