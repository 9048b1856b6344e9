// Stand-in for Google Analytics v3's EasyTracker (not served here): hits are accepted and nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
