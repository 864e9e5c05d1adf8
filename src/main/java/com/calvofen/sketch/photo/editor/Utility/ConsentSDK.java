/*
 * Wraps the User Messaging Platform consent flow for one Activity. checkConsentInformation must
 * run first: it fetches consentInformation, saves whether a consent form is available to shared
 * preferences, and loads and shows the form through loadForm while consent is still required. Each
 * path ends in ConsentCallback.onResult with form availability, status and any error. loadForm and
 * presentForm report (false, 0, null) when the earlier step has not stored the object they need.
 * The Builder turns on debug mode when a test device id is added, which resets stored consent and
 * forces an EEA geography.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentSDK {
    private static final String user_status = "user_status";
    public ConsentSDK consentSDK;
    private final Activity context;
    private final boolean DEBUG;
    /**
     * Holds the hashed test device id. Only the Builder sets it, and only together with debug
     * mode.
     */
    private String DEVICE_ID = "";
    private ConsentInformation consentInformation;
    private ConsentForm mConsentForm;

    public ConsentSDK(Activity context, boolean debug) {
        this.context = context;
        this.DEBUG = debug;
        consentSDK = this;
    }

    /* Saving the status of user location (whether a consent form is available). */
    private void updateUserStatus(Activity activity, boolean isEEA) {

        try {
            // Uses the preferences file named after the package, the same one
            // isUserLocationWithinEea reads. The boolean stored is the form availability reported
            // by the consent update.
            SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putBoolean(user_status, isEEA);
            edit.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* For checking the user location.
     * - true (Location is within Europe)
     * - false (Location is not within Europe)*/
    public static boolean isUserLocationWithinEea(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Returns false until the first successful consent update has stored a value.
        return sharedPref.getBoolean(user_status, false);
    }

    /* Loading the consent form. */
    public void loadForm(Activity context, @NonNull final ConsentCallback consentCallback) {
        // Only checkConsentInformation sets consentInformation, so a call made earlier reports
        // (false, 0, null) and loads nothing.
        if (consentInformation != null) {
            UserMessagingPlatform.loadConsentForm(context, consentForm -> {
                // The form is kept so that presentForm can show it again later.
                mConsentForm = consentForm;
                // The form is shown only while the status is REQUIRED. Otherwise the callback gets
                // the current status with no error.
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(context, formError -> consentCallback.onResult(consentInformation.isConsentFormAvailable(), consentInformation.getConsentStatus(), formError));
                } else
                    consentCallback.onResult(consentInformation.isConsentFormAvailable(), consentInformation.getConsentStatus(), null);

            }, (e) -> consentCallback.onResult(consentInformation.isConsentFormAvailable(), consentInformation.getConsentStatus(), e));
        } else consentCallback.onResult(false, 0, null);
    }

    /* For checking of the user consent information. */
    public void checkConsentInformation(@NonNull final ConsentCallback consentCallback) {

        consentInformation = UserMessagingPlatform.getConsentInformation(context);
        final ConsentRequestParameters consentRequestParameters;

        if (DEBUG) {

            // Debug runs clear any stored consent, so the form flow repeats on every run.
            consentInformation.reset();
            final ConsentDebugSettings consentDebugSettings;
            // An empty DEVICE_ID skips registering a test device but still forces the EEA
            // geography.
            if (!DEVICE_ID.isEmpty())
                consentDebugSettings = new ConsentDebugSettings.Builder(context)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId(DEVICE_ID)
                        .build();
            else
                consentDebugSettings = new ConsentDebugSettings.Builder(context)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .build();

            consentRequestParameters = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(consentDebugSettings)
                    .build();

        } else {

            consentRequestParameters = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }

        // If the update fails, the error callback reports the current availability and status
        // together with the FormError.
        consentInformation.requestConsentInfoUpdate(context, consentRequestParameters,
                () -> {
                    // The value is saved before branching, so the preference follows every
                    // successful update whatever the status is.
                    updateUserStatus(context, consentInformation.isConsentFormAvailable());
                    if (consentInformation.isConsentFormAvailable()) {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
                            loadForm(context, consentCallback);
                        else
                            consentCallback.onResult(consentInformation.isConsentFormAvailable(), consentInformation.getConsentStatus(), null);
                    } else
                        consentCallback.onResult(consentInformation.isConsentFormAvailable(), consentInformation.getConsentStatus(), null);
                },
                (requestConsentError) -> consentCallback.onResult(consentInformation.isConsentFormAvailable(), consentInformation.getConsentStatus(), requestConsentError));
    }

    /* For present consent form again in your application for changing the user consent information. */
    public void presentForm(Activity context, @NonNull final ConsentCallback consentCallback) {

        if (mConsentForm != null) {
            // When the form is dismissed it is reloaded through loadForm, which shows it again
            // only if the status is still REQUIRED and otherwise just reports the result.
            mConsentForm.show(context,
                    formError -> loadForm(context, consentCallback));
        } else
            consentCallback.onResult(false, 0, null);
    }

    /* For Builder of SDK creation. */
    public static class Builder {

        private final Activity context;
        private String DEVICE_ID = "";
        private boolean DEBUG = false;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder addTestDeviceId(String device_id) {
            DEVICE_ID = device_id;
            // Adding any id, even an empty one, puts the built instance into debug mode.
            DEBUG = true;
            return this;
        }

        public ConsentSDK build() {
            // The id is copied into the new instance only in debug mode; a non-debug instance
            // keeps DEVICE_ID empty.
            if (DEBUG) {
                ConsentSDK consentSDK = new ConsentSDK(context, true);
                consentSDK.DEVICE_ID = DEVICE_ID;
                return consentSDK;
            } else
                return new ConsentSDK(context, false);
        }
    }

    /* For getting the user consent information till user selected. */
    public static abstract class ConsentCallback {
        public abstract void onResult(boolean isConsentFormAvailable, @ConsentInformation.ConsentStatus int consentStatus,
                                      @Nullable FormError formError);
    }

}
