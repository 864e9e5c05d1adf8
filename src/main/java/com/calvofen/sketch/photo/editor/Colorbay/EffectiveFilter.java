/*
 * Shows the filtered versions of an image held in HomeActivity.ArrayEf, lets the user pick one,
 * and saves the pick as a PNG before opening SharePhoto. The screen's content is gated behind a
 * banner ad. onCreate uses ChangeConstants counters to decide whether to build the view at once or
 * wait until the ad loads or fails. LoadContent, guarded by loadflag, builds the view at most
 * once. Tapping a thumbnail updates CurrentBitmap, which the save task reads. Back presses go
 * through ExitStrategy, and pause, resume and destroy are forwarded to the AdView when one exists.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_effectFilter;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.ExitStrategy;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class EffectiveFilter extends LocalActivity implements Adapter_effectFilter.VideoSelectListener {

    /**
     * Stays 1 until LoadContent first runs, then becomes 0. Later calls from ad callbacks or
     * fallback paths therefore don't run Init a second time.
     */
    int loadflag = 1;
    RelativeLayout layout_main;
    ImageView img_main;
    RecyclerView recyclerView_effect;
    Adapter_effectFilter adapter_effectFilter;
    /**
     * The bitmap shown in img_main and written out by SaveFilesTask; it starts as entry 0 of
     * ArrayEf.
     */
    Bitmap CurrentBitmap;
    LinearLayout ll_next, ll_back;

    AdView admobBAdView;
    FrameLayout frmAdView, ll_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effetive_filter);
        updateActivity(EffectiveFilter.this);

        // Once adcount reaches App_counter, loadAd is called and the banner is requested in mode
        // 0, which doesn't hold back the content. Below that count, B_loader decides whether the
        // content waits for the banner.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            loadAd(EffectiveFilter.this);
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The screen finishes only when ExitStrategy.canExit() is true; otherwise it starts a
            // 3000 ms exit delay and shows the toast instead.
            if (ExitStrategy.canExit()) {
                finish();
            } else {
                ExitStrategy.startExitDelay(3000L);
                Toast.makeText(EffectiveFilter.this.getActivity(), "Press Back twice to Home", Toast.LENGTH_SHORT).show();
            }
        }
    };


    //All Content Load
    private void LoadContent() {
        if (loadflag == 1) {
            loadflag = 0;
            Utils.progressDialogDismiss();
            ((TextView) findViewById(R.id.txt_ad)).setVisibility(View.GONE);

            Init();
        }
    }

    //Find Layout According ID
    private void Init() {

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText(getResources().getString(R.string.effect));

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveFilesTask().execute(layout_main);
            }
        });

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layout_main = findViewById(R.id.layout_main);
        img_main = findViewById(R.id.img_main);

        // Entry 0 is the first model EffectiveFilterProcess adds, the unfiltered "Normal" image.
        // ArrayEf must therefore hold at least one entry before Init runs.
        CurrentBitmap = HomeActivity.ArrayEf.get(0).bitmap;
        img_main.setImageBitmap(CurrentBitmap);

        recyclerView_effect = findViewById(R.id.recyclerView_effect);
        recyclerView_effect.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        adapter_effectFilter = new Adapter_effectFilter(HomeActivity.ArrayEf, getActivity(), EffectiveFilter.this);
        recyclerView_effect.setAdapter(adapter_effectFilter);

    }

    @Override
    public void onVideoSelectListener(int pos) {
        // Each selection also counts toward adcount, which onCreate later compares with
        // App_counter.
        ChangeConstants.adcount++;
        // pos indexes the same list the adapter was built from.
        CurrentBitmap = HomeActivity.ArrayEf.get(pos).bitmap;
        img_main.setImageBitmap(CurrentBitmap);
    }


    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... relativeLayouts) {
            String strFile = null;
            try {
                // Writes CurrentBitmap as a PNG named Sketch_<millis> with quality 100; an
                // exception leaves strFile null.
                strFile = Utils.savePicture(getActivity(), CurrentBitmap, "Sketch_" + System.currentTimeMillis(), 100, "png");
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return strFile;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.progressDialogDismiss();
            // A null or empty path means the save failed. The dialog is already closed and nothing
            // else happens, so the user stays on this screen.
            if (s != null && s.length() != 0) {
                try {
                    Intent intent = new Intent(getApplicationContext(), SharePhoto.class);
                    intent.putExtra("image_uri", s);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    // This toast covers only a failure to start SharePhoto, not a failed save.
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            }
        }
    }

    //----------------------------------------------------------- Banner ------------------------------------------------------------
    //Start Google Admob

    private void LoadBannerAD(int loaded_ad) {
        // Every call counts as one more ad opportunity in adcount, whether or not a banner is
        // shown.
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            // A loaded_ad of 0 shows the content without waiting for the ad. Any other value opens
            // a progress dialog, which LoadContent closes once the banner loads or fails.
            if (loaded_ad == 0) {
                LoadGoogleBanner(0);
            } else {
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }
        } else {
            ((FrameLayout) findViewById(R.id.ll_ad)).setVisibility(View.GONE);
            // With no connection, the ad frame is hidden and the content is shown at once.
            LoadContent();
        }
    }

    private void LoadGoogleBanner(int load_data) {
        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);

        // In mode 0 the content is built first; any later LoadContent calls do nothing because of
        // loadflag.
        if (load_data == 0) {
            LoadContent();
        }
        // Only a B_type of 1 requests an AdMob banner; any other value hides the ad frame and
        // shows the content.
        switch (ChangeConstants.B_type) {
            case 1:
                LoadAdmobBanner(load_data);
                break;
            default:
                ll_ad.setVisibility(View.GONE);
                LoadContent();
                break;
        }
    }

    //Load Admob Banner
    private void LoadAdmobBanner(final int adtype) {
        admobBAdView = new AdView(EffectiveFilter.this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(getAdSize(frmAdView));
        // Clears the frame first, so only this AdView sits in it.
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);
        admobBAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                ll_ad.setVisibility(View.GONE);
                // In wait mode (adtype 1), both failure and success release the content, so it
                // appears however the request ends. In mode 0 the content is already on screen.
                if (adtype == 1) {
                    LoadContent();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adtype == 1) {
                    LoadContent();
                }
            }
        });
        admobBAdView.loadAd(new AdRequest.Builder().build());
    }
    //End Google Admob

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and resumed only after super.onResume below.
        if (admobBAdView != null) {
            admobBAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBAdView != null) {
            admobBAdView.resume();
        }

    }

    @Override
    public void onDestroy() {
        // Errors from destroying the ad are logged, so super.onDestroy still runs.
        try {
            if (admobBAdView != null) {
                admobBAdView.destroy();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();

    }
    //----------------------------------------------------------- Banner END ------------------------------------------------------------
}
