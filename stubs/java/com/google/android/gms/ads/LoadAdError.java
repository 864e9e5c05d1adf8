// Stand-in for Google Mobile Ads (com.google.android.gms.ads); holds only the members this app calls.
package com.google.android.gms.ads;

/** The error every load of the stand-in reports: no ad is ever filled. */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
