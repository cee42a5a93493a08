// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): initialises nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    /**
     * Never calls the listener; the SDK calls it once initialisation completes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
