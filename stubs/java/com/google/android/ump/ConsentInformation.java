// Stand-in for Google's User Messaging Platform (consent), not served here.
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares only the update request and canRequestAds, while the User Messaging Platform interface
 * also has getConsentStatus, isConsentFormAvailable and reset, which nothing here can call.
 */
public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure);

    boolean canRequestAds();
}
