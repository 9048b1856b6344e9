package com.fenvavo.turfomania;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.concurrent.Executors;

/**
 * Owns the app's one Volley request queue. TurfoAuth waits on its futures from background
 * threads, so responses are delivered on a background thread rather than the main looper, and
 * nothing is cached: the queue needs no Context.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                new ExecutorDelivery(Executors.newSingleThreadExecutor()));
        requestQueue.start();
    }

    public static synchronized VolleySingleton b() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public <T> void a(Request<T> req, String tag) {
        req.setTag(tag);
        requestQueue.add(req);
    }
}
