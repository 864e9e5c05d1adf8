package com.calvofen.sketch.photo.editor.Colorbay;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calvofen.sketch.photo.editor.Utility.AlertDialogManager;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Base of every screen: keeps the screen's activity, runs the interstitial ad and sizes banners.
 */
public class LocalActivity extends AppCompatActivity {
    public String TAG = getClass().getSimpleName();
    public Activity mcontext;
    public AlertDialogManager alert = new AlertDialogManager();

    public void updateActivity(Activity activity) {
        mcontext = activity;
    }

    /**
     * The activity given to updateActivity, or this screen when none was given.
     */
    public AppCompatActivity getActivity() {
        return mcontext instanceof AppCompatActivity ? (AppCompatActivity) mcontext : this;
    }

    /**
     * Loads an interstitial and shows it once loaded. I_type 1 uses AdMob, 2 Ad Manager, 3
     * alternates between them (adcountADSI), any other value loads nothing. I_loader other than
     * 0 keeps a progress dialog up until the result. Every call starts adcount over.
     */
    public void loadAd(Activity activity) {
        ChangeConstants.adcount = 0;
        String adUnitId;
        AdRequest adRequest;
        if (ChangeConstants.I_type == 3) {
            ChangeConstants.adcountADSI++;
        }
        if (ChangeConstants.I_type == 1 || (ChangeConstants.I_type == 3 && ChangeConstants.adcountADSI % 2 == 0)) {
            adUnitId = ChangeConstants.I_admob_id;
            adRequest = new AdRequest.Builder().build();
        } else if (ChangeConstants.I_type == 2 || ChangeConstants.I_type == 3) {
            adUnitId = ChangeConstants.I_adx_id;
            adRequest = new AdManagerAdRequest.Builder().build();
        } else {
            return;
        }
        if (ChangeConstants.I_loader != 0) {
            Utils.progressDialog(activity);
        }
        InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Utils.progressDialogDismiss();
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Utils.progressDialogDismiss();
                Debug.e(TAG, "Interstitial onAdFailedToLoad:" + loadAdError.getMessage());
            }
        });
    }

    /**
     * Adaptive banner size for the frame's width in dp; before the frame is laid out its width
     * is 0, so the screen width is used.
     */
    public AdSize getAdSize(FrameLayout frameLayout) {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float adWidthPixels = frameLayout.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
