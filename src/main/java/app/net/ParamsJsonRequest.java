package app.net;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import u0.k_2;
import u0.m_2;
import u0.n_2;
import u0.p_2;

import v0.e_2;

/**
 * Sends the given map as request parameters and delivers the response parsed as a JSONObject.
 */
public class ParamsJsonRequest extends n_2 {
    public p_2.b_2 listener;
    public Map params;

    public ParamsJsonRequest(int method, String url, Map params, p_2.b_2 listener,
                             p_2.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener=listener;
        this.params=params;
    }

    // parameters sent with the request
    @Override
    public Map p() {
        return params;
    }

    // hands the parsed response to the listener
    @Override
    public void f(Object response) {
        // The cast holds because F only yields JSONObject results.
        deliverJson((JSONObject) response);
    }

    public void deliverJson(JSONObject response) {
        listener.a(response);
    }

    // parses the body as JSON using the charset from the response headers
    @Override
    public p_2 F(k_2 response) {
        try {
            // Bytes are decoded with the charset named in the headers. An unknown charset or
            // invalid JSON becomes an error result instead of a thrown exception.
            String jsonString = new String(response.b, e_2.f(response.c));
            return p_2.c(new JSONObject(jsonString),
                    e_2.e(response));
        } catch (UnsupportedEncodingException e) {
            return p_2.a(new m_2(e));
        } catch (JSONException je) {
            return p_2.a(new m_2(je));
        }
    }
}
