// Stand-in for Google Analytics v3's GAServiceManager (not served here): nothing is queued, so nothing is dispatched.
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void dispatchLocalHits() {
    }
}
