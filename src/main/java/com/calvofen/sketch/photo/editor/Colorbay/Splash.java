/*
 * Runs the startup sequence. After 100 ms it checks connectivity, posts a request for an app list,
 * and copies the fields of the entry whose appUrl matches this app's package into static
 * ChangeConstants fields. It then runs a consent check, initializes mobile ads and, 5000 ms later,
 * tries an app open ad before opening HomeActivity. All delayed steps are the two Runnables posted
 * on one main-looper Handler, and every posting site removes the pending copy first, so only one
 * of each waits at a time. A failed request loops back to the connectivity check, while an empty
 * body, no list or a parse error goes straight to HomeActivity. The splash finishes only when
 * HomeActivity returns RESULT_OK.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.AlertDialogManager;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.ConsentSDK;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.calvofen.sketch.photo.editor.Utility.objects.AddData;
import com.calvofen.sketch.photo.editor.Utility.objects.MetaValuesData;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.FormError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Splash extends LocalActivity {

    private final String TAG = this.getClass().getSimpleName();
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Removes any other pending copy of itself, then hands over to the app open ad step.
     */
    Runnable startApplication = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(startApplication);
            onCallAppOpenAd();
        }
    };
    /**
     * Never cleared, so a repeated successful response appends the list again and the matching
     * entry is applied once per copy.
     */
    ArrayList<AddData> adData = new ArrayList<>();
    /**
     * Rescheduled after an HTTP failure (100 ms), a new intent (1000 ms) and request code REQ_CODE_SETTING
     * (1000 ms). With no connection it shows the settings dialog and posts nothing further itself.
     */
    Runnable checkConnection = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(checkConnection);
            // Only a connected device reaches the network request; otherwise the dialog ends this
            // chain until a new intent or a settings result posts the check again.
            if (Utils.isInternetConnected(getActivity())) {
                WebserviceCall();
            } else {
                alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            }
        }
    };
    /**
     * Enabled from the start, so back presses are consumed: they cancel both pending steps but do
     * not close the splash.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handler.removeCallbacks(checkConnection);
            handler.removeCallbacks(startApplication);
        }
    };
    private Handler handler;
    /**
     * Shown only while the app open ad is pending, letting the user skip it.
     */
    private Button lay_lets_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        updateActivity(Splash.this);
        lay_lets_start = findViewById(R.id.lay_lets_start);
        lay_lets_start.setVisibility(View.GONE);

        // Skipping cancels a pending delayed start and opens HomeActivity directly.
        lay_lets_start.setOnClickListener(v -> {
            handler.removeCallbacks(startApplication);
            startMainActivity();
        });
        // Main looper, so both posted steps run on the UI thread and may touch views.
        handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(checkConnection);
        handler.postDelayed(checkConnection, 100);
        // Registered against this activity's lifecycle, so the callback is dropped when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    public void onCallAppOpenAd() {
        Application application = getApplication();
        // If the application is not an instance of MyApplication, log an error message and
        // start the MainActivity without showing the app open ad.
        if (!(application instanceof MyApplication)) {
            Debug.e(TAG, "Failed to cast application to MyApplication.");
            startMainActivity();
            return;
        }

        // Made visible before asking for the ad, and hidden again only in the completion callback.
        lay_lets_start.setVisibility(View.VISIBLE);

        // Show the app open ad.
        ((MyApplication) application).showAdIfAvailable(
                this,
                () -> {
                    // Runs when MyApplication reports the ad flow done; the button is hidden and
                    // HomeActivity is opened.
                    Debug.e(TAG, "AppOpenAd onShowAdComplete");
                    lay_lets_start.setVisibility(View.GONE);
                    startMainActivity();
                });
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task receives onNewIntent
     * instead of being recreated. REQ_CODE_FINISH is matched in onActivityResult.
     */
    public void startMainActivity() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, ChangeConstants.REQ_CODE_FINISH);
    }

    /**
     * Posts one parameter with an empty name and an empty value, using a 60 s timeout, following
     * redirects and sending an empty user agent; the reply goes to MyUpdateAppDataResponseHandler.
     * An exception while building the request is only logged, and nothing is rescheduled.
     */
    private void WebserviceCall() {
        try {
            RequestParams rs = new RequestParams();
            rs.put("", "");
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000);
            client.setEnableRedirects(true);
            client.setUserAgent("");
            client.post(getActivity(), ChangeConstants.getServerUrlPath("wallpaper/API/H_N_AppList.php"), rs, new MyUpdateAppDataResponseHandler());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Null data or a null or empty list skips both the constants and the consent step, and opens
     * HomeActivity at once, as an empty body does.
     */
    public void DisplayMoreAppsData(String json) {
        // The anonymous TypeToken subclass yields MetaValuesData's Type, the same as passing the
        // class.
        Type type = new TypeToken<MetaValuesData>() {
        }.getType();
        // Malformed JSON throws here, and the catch in onSuccess then opens HomeActivity.
        MetaValuesData data = new Gson().fromJson(json, type);
        if (data != null) {
            Debug.e(TAG, "adData SIZE ::::" + (data.addDatas != null ? data.addDatas.size() : 0));
            if (data.addDatas != null && !data.addDatas.isEmpty()) {
                adData.addAll(data.addDatas);
                for (int i = 0; i < adData.size(); i++) {
                    // Matches the entry for this app's package; a null appUrl throws
                    // NullPointerException.
                    if (adData.get(i).appUrl.equals("com.calvofen.sketch.photo.editor")) {
                        Debug.e(TAG, "adData::::" + adData.get(i).appUrl);
                        // Integer.parseInt throws on a null or non-numeric string, leaving the
                        // fields already assigned set and sending onSuccess's catch to
                        // HomeActivity. If several entries match, the values of the last one
                        // remain.
                        ChangeConstants.App_update = Integer.parseInt(adData.get(i).app_update);
                        ChangeConstants.App_counter = Integer.parseInt(adData.get(i).app_counter);

                        ChangeConstants.A_type = Integer.parseInt(adData.get(i).a_type);
                        ChangeConstants.A_loader = Integer.parseInt(adData.get(i).a_loader);
                        ChangeConstants.A_admob_id = adData.get(i).a_admob_id;
                        ChangeConstants.A_adx_id = adData.get(i).a_adx_id;

                        ChangeConstants.B_type = Integer.parseInt(adData.get(i).b_type);
                        ChangeConstants.B_loader = Integer.parseInt(adData.get(i).b_loader);
                        ChangeConstants.B_admob_id = adData.get(i).b_admob_id;
                        ChangeConstants.B_adx_id = adData.get(i).b_adx_id;

                        ChangeConstants.N_type = Integer.parseInt(adData.get(i).n_type);
                        ChangeConstants.N_loader = Integer.parseInt(adData.get(i).n_loader);
                        ChangeConstants.N_admob_id = adData.get(i).n_admob_id;
                        ChangeConstants.N_adx_id = adData.get(i).n_adx_id;

                        ChangeConstants.I_type = Integer.parseInt(adData.get(i).i_type);
                        ChangeConstants.I_loader = Integer.parseInt(adData.get(i).i_loader);
                        ChangeConstants.I_admob_id = adData.get(i).i_admob_id;
                        ChangeConstants.I_adx_id = adData.get(i).i_adx_id;

                        ChangeConstants.R_type = Integer.parseInt(adData.get(i).r_type);
                        ChangeConstants.R_loader = Integer.parseInt(adData.get(i).r_loader);
                        ChangeConstants.R_admob_id = adData.get(i).r_admob_id;
                        ChangeConstants.R_adx_id = adData.get(i).r_adx_id;

                    }
                }
                // Runs whether or not any entry matched; the return skips the direct HomeActivity
                // start below and leaves it to the consent and ad chain.
                initializeConsentSDK(1);
                return;
            }

        }
        startMainActivity();
    }

    /**
     * The consent results are only logged and gate nothing: with any status or error, ads are
     * initialized next. Mediation 1 adds the extra mediation setup first.
     */
    public void initializeConsentSDK(int Mediation) {

        ConsentSDK consentSDK = new ConsentSDK.Builder(getActivity()).build();

        consentSDK.checkConsentInformation(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown, int isConsentStatus, FormError consentInformation) {
                Log.e(TAG, "isRequestLocationInEeaOrUnknown:" + isRequestLocationInEeaOrUnknown);
                Log.e(TAG, "isConsentStatus:" + isConsentStatus);

                if (consentInformation != null) {
                    Log.e(TAG, "ConsentInformation:" + consentInformation.getMessage());
                    Log.e(TAG, "ConsentInformation:" + consentInformation.getErrorCode());
                }

                try {
                    // The casts throw ClassCastException if the application is not MyApplication,
                    // landing in the catch, which still posts the delayed start.
                    if (Mediation == 1) {
                        ((MyApplication) getActivity().getApplicationContext()).initFacebookMediationAd();
                    }
                    ((MyApplication) getActivity().getApplicationContext())
                            .initializeMobileAds(new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {
                                    Debug.e(TAG, "initializationStatus:" + initializationStatus.getAdapterStatusMap().keySet().toString());
                                    // Set up here, 5000 ms before startApplication calls
                                    // showAdIfAvailable.
                                    showAppOpenAd();
                                    handler.removeCallbacks(startApplication);
                                    handler.postDelayed(startApplication, 5000);
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Same 5000 ms delay on failure, so startup still advances without ads.
                    handler.removeCallbacks(startApplication);
                    handler.postDelayed(startApplication, 5000);
                }

            }
        });
    }

    /**
     * Failures are printed and ignored; the caller posts the delayed start regardless.
     */
    public void showAppOpenAd() {
        try {
            ((MyApplication) getActivity().getApplicationContext())
                    .initAppOpenManager(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both pending steps so neither a network call nor an activity start runs after
        // destruction.
        handler.removeCallbacks(checkConnection);
        handler.removeCallbacks(startApplication);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.e(TAG, "onUserLeaveHint onNewIntent");
        // Restarts the whole chain, network request included, 1000 ms after the activity is
        // brought back with a new intent.
        handler.removeCallbacks(checkConnection);
        handler.postDelayed(checkConnection, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.e(TAG, "onActivityResult requestCode:" + requestCode);
        Debug.e(TAG, "onActivityResult resultCode:" + resultCode);
        // Only RESULT_OK from HomeActivity (REQ_CODE_FINISH) closes the splash; REQ_CODE_SETTING
        // restarts the connectivity check after 1000 ms.
        if (requestCode == ChangeConstants.REQ_CODE_FINISH) {
            // Any other result code leaves the splash alive.
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == ChangeConstants.REQ_CODE_SETTING) {
            handler.removeCallbacks(checkConnection);
            handler.postDelayed(checkConnection, 1000);
        }
    }

    @Override
    public AppCompatActivity getActivity() {
        return Splash.this;
    }


    private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                // A null byte array throws here and is caught like a parse error, opening
                // HomeActivity.
                String body = new String(bytes, StandardCharsets.UTF_8);
                // Any non-empty body is parsed without checking statusCode.
                if (!body.isEmpty()) {
                    DisplayMoreAppsData(body);
                } else {
                    startMainActivity();
                }
            } catch (Exception e) {
                startMainActivity();
                Debug.PrintException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Debug.e(TAG, "error:" + throwable.getMessage());
            // No retry limit: each failure posts the connectivity check again after 100 ms, which
            // sends the request again while the device stays online.
            handler.removeCallbacks(checkConnection);
            handler.postDelayed(checkConnection, 100);
        }
    }
}
