/*
 * Holds app-wide setup for ads and media scanning: it installs MultiDex, configures and starts
 * Mobile Ads and the AudNetFBI mediation, and manages app open ads through the nested
 * AppOpenAdManager. initAppOpenManager must run first; until then appOpenAdManager and
 * currentActivity stay null, so foreground events do nothing and the public showAdIfAvailable
 * calls its listener at once. After that, onActivityStarted keeps currentActivity on the started
 * activity, and each process ON_START event asks the manager to show a cached ad on it. The
 * manager loads one ad at a time, treats it as fresh for four hours and shows it only on an
 * activity whose simple class name is Splash. Two helpers ask the media scanner to index a file,
 * and one of them also deletes the scanned entry.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.calvofen.sketch.photo.editor.Utility.AudNetFBI;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.Date;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  String TAG = MyApplication.class.getSimpleName();
  /**
   * Null until initAppOpenManager runs; every method here that uses it checks for null first.
   */
  AppOpenAdManager appOpenAdManager;
  /**
   * Activity that foreground shows target; set by initAppOpenManager, then replaced on each
   * activity start unless an ad is on screen.
   */
  Activity currentActivity;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Loads the secondary dex files before any other app code runs.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  /**
   * Caps requested ad content at the T rating before MobileAds.initialize, so the limit applies
   * from the first request; completeListener may be null, in which case initialization still runs
   * and nothing is notified.
   */
  public void initializeMobileAds(OnInitializationCompleteListener completeListener) {
    RequestConfiguration configuration = MobileAds.getRequestConfiguration()
        .toBuilder()
        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
        .build();
    MobileAds.setRequestConfiguration(configuration);
    MobileAds.initialize(getApplicationContext(), initializationStatus -> {
      if (completeListener != null) {
        completeListener.onInitializationComplete(initializationStatus);
      }
    });
  }

  /**
   * Initializes the AudNetFBI helper with the application context, then clears any test devices
   * registered in AdSettings.
   */
  public void initFacebookMediationAd() {
    AudNetFBI.initialize(getApplicationContext());
    AdSettings.clearTestDevices();
  }

  /**
   * Gate read by onMoveToForeground and the public showAdIfAvailable; when false, neither asks the
   * manager to show, but activity tracking goes on.
   */
  private boolean isShowAppOpenAd = true;

  public void setShowAppOpenAd(boolean showAppOpenAd) {
    isShowAppOpenAd = showAppOpenAd;
  }

  public boolean getShowAppOpenAd() {
    return isShowAppOpenAd;
  }

  /**
   * Registers this object for activity and process lifecycle callbacks, creates the manager and
   * tries a first show on the given activity; if that activity is Splash and no ad is cached yet,
   * the call starts a load instead. Any exception is printed, and the fields keep whatever had
   * been set before it.
   */
  public void initAppOpenManager(Activity activity) {
    try {
      registerActivityLifecycleCallbacks(this);
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
      appOpenAdManager = new AppOpenAdManager();
      currentActivity = activity;
      appOpenAdManager.showAdIfAvailable(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * LifecycleObserver method that shows the app open ad when the app moves to foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  protected void onMoveToForeground() {
    // Show the ad (if available) when the app moves to foreground.
    if (appOpenAdManager != null && currentActivity != null && getShowAppOpenAd()) {
      appOpenAdManager.showAdIfAvailable(currentActivity);
    }
  }

  /**
   * ActivityLifecycleCallback methods.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // currentActivity is replaced only once initAppOpenManager has set it, and not while an ad is
    // showing, so an activity started during an ad does not become the target.
    if (appOpenAdManager != null && currentActivity != null && !appOpenAdManager.isShowingAd) {
      currentActivity = activity;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  /**
   * The listener must be non-null: it is called at once when the manager is absent or ads are off,
   * when the activity is not Splash or an ad is already showing, otherwise after dismissal, a
   * failed show, or when no ad is ready.
   */
  public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
    if (appOpenAdManager != null && currentActivity != null && getShowAppOpenAd()) {
      appOpenAdManager.showAdIfAvailable(activity, listener);
    } else {
      listener.onShowAdComplete();
    }
  }


  public interface OnShowAdCompleteListener {
    void onShowAdComplete();
  }

  /**
   * Keeps at most one loaded AppOpenAd with its load time, plus flags for a load in progress and
   * an ad on screen; the load and show callbacks read and write all of these.
   */
  private static class AppOpenAdManager {
    public AppOpenAdManager() {
    }

    private static final String LOG_TAG = "LocalBaseActivity";
    @Nullable
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * Epoch milliseconds when the cached ad finished loading; 0 until the first load succeeds.
     */
    private long loadTime = 0;

    /**
     * Repeats loadAd's guard, so a call while loading or while a fresh ad is cached returns at
     * once.
     */
    public void loadAppOpenAd(Context applicationContext) {
      // Do not load ad if there is an unused ad or one is already loading.
      if (isLoadingAd || isAdAvailable()) {
        return;
      }
      loadAd(applicationContext);
    }

    private void loadAd(Context context) {
      // Do not load ad if there is an unused ad or one is already loading.
      if (isLoadingAd || isAdAvailable()) {
        return;
      }

      // Set before the request so a second call during the request stops at the guard; both
      // callbacks clear it, so a failed load allows the next attempt.
      isLoadingAd = true;
      AdRequest request = new AdRequest.Builder().build();

      AppOpenAd.load(context, ChangeConstants.A_admob_id, request, new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
          appOpenAd = ad;
          isLoadingAd = false;
          // Stamping the time here starts the four-hour freshness window that isAdAvailable
          // checks.
          loadTime = (new Date()).getTime();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
          Debug.e(LOG_TAG, "AppOpenAd AdMob onAdFailedToLoad:getCode::" + loadAdError.getCode());
          Debug.e(LOG_TAG, "AppOpenAd AdMob onAdFailedToLoad::getMessage:" + loadAdError.getMessage());
          isLoadingAd = false;
        }
      });
    }

    /**
     * True while less than 4 × 3,600,000 = 14,400,000 ms have passed since loadTime; an ad loaded
     * 3 hours ago gives 10,800,000 and counts as fresh, one loaded 5 hours ago gives 18,000,000
     * and counts as stale.
     */
    private boolean wasLoadTimeLessThanNHoursAgo() {
      long dateDifference = (new Date()).getTime() - loadTime;
      long numMilliSecondsPerHour = 3600000;
      return (dateDifference < (numMilliSecondsPerHour * 4));
    }

    /**
     * A stale ad stays referenced but counts as absent, so the next show attempt reports not ready
     * and loadAd replaces it.
     */
    private boolean isAdAvailable() {
      return appOpenAd != null && wasLoadTimeLessThanNHoursAgo();
    }

    /**
     * Used by the foreground and first-show paths, which need no follow-up, so the listener does
     * nothing.
     */
    private void showAdIfAvailable(@NonNull final Activity activity) {
      showAdIfAvailable(activity, () -> {
      });
    }

    private void showAdIfAvailable(@NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
      // Only an activity whose simple class name equals "Splash", ignoring case, may show the ad;
      // elsewhere the listener is called at once.
      if (!activity.getClass().getSimpleName().equalsIgnoreCase("Splash")) {
        Log.d(LOG_TAG, "The app open ad is not show for this activity.");
        onShowAdCompleteListener.onShowAdComplete();
        return;
      }
      // If the app open ad is already showing, do not show the ad again; the caller goes on.
      if (isShowingAd) {
        Debug.e(LOG_TAG, "The app open ad is already showing.");
        onShowAdCompleteListener.onShowAdComplete();
        return;
      }

      // If the app open ad is not available yet, invoke the callback then load the ad.
      if (!isAdAvailable()) {
        Log.d(LOG_TAG, "The app open ad is not ready yet.");
        onShowAdCompleteListener.onShowAdComplete();
        // The load uses the activity as context, and the ad becomes ready for a later show, not
        // this one.
        loadAd(activity);
        return;
      }

      Debug.e(LOG_TAG, "Will show ad.");
      // The dismissed and failed paths both drop the ad and clear isShowingAd before calling the
      // listener, so the next show needs a fresh load and is not blocked.
      appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          // Set the reference to null so isAdAvailable() returns false.
          appOpenAd = null;
          isShowingAd = false;
          Debug.e(LOG_TAG, "onAdDismissedFullScreenContent.");
          onShowAdCompleteListener.onShowAdComplete();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
          appOpenAd = null;
          isShowingAd = false;
          Debug.e(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
          onShowAdCompleteListener.onShowAdComplete();
        }

        @Override
        public void onAdShowedFullScreenContent() {
          Debug.e(LOG_TAG, "onAdShowedFullScreenContent.");
        }
      });
      // Set before show, so a foreground event or another show call that arrives while the ad
      // opens takes the already-showing branch.
      isShowingAd = true;
      appOpenAd.show(activity);
    }
  }

  /**
   * Scans the file's absolute path; when the scanner reports a content URI, that URI's entry is
   * deleted through the content resolver and a MEDIA_MOUNTED intent carrying the URI is broadcast.
   * With a null URI it only logs. Errors inside the callback and errors starting the scan are
   * caught and logged separately.
   */
  public void refreshdeleteGallery(File file) {
    try {
      MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
        public void onScanCompleted(String path, Uri uri) {
          Debug.e(TAG, "Gallery Refreshed Successfully");
          try {
            if (path != null) {
              Debug.e(TAG, "Gallery Refreshed path:" + path);
            }
            if (uri != null) {
              Debug.e(TAG, "Gallery Refreshed uri:" + uri);
              MyApplication.this.getApplicationContext().getContentResolver().delete(uri, null, null);
              MyApplication.this.getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
            }
          } catch (Exception e) {
            Debug.PrintException(e);
          }
        }
      });
    } catch (Exception e) {
      Debug.PrintException(e);
    }
  }

  /**
   * Scans the file so the media store picks it up, and only logs the reported path and URI; a
   * failure to start the scan is caught and logged.
   */
  public void refreshGallery(File file) {
    try {
      MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
        public void onScanCompleted(String path, Uri uri) {
          Debug.e(TAG, "Gallery Refreshed Successfully");
          try {
            if (uri != null) {
              Debug.e(TAG, "Gallery Refreshed uri:" + uri);
            }
            if (path != null) {
              Debug.e(TAG, "Gallery Refreshed path:" + path);
            }
          } catch (Exception e) {
            Debug.PrintException(e);
          }
        }
      });
    } catch (Exception e) {
      Debug.PrintException(e);
    }
  }
}
