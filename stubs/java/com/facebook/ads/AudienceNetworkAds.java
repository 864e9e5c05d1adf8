// Stand-in for Facebook Audience Network (com.facebook.ads); holds only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    /** The stand-in serves no ads, so starting it only marks it started. */
    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.d("AudienceNetworkAds", "Audience Network stand-in started; it fills no ads.");
        }
    }
}
