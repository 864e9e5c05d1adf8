package com.calvofen.sketch.photo.editor.Utility;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK, which the ad mediation uses.
 */
public class AudNetFBI {
    public static void initialize(Context context) {
        AudienceNetworkAds.initialize(context);
    }
}
