// Stand-in for Google User Messaging Platform (com.google.android.ump); holds only the members this app calls.
package com.google.android.ump;

import android.app.Activity;

/** No form is ever available in the stand-in, so no instance is ever made. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
