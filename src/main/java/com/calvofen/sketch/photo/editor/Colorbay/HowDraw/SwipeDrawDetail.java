/*
 * Shows the step images of one drawing in a horizontal pager, after first handling ads. onCreate
 * either calls loadAd and requests the banner without waiting, or requests it in the mode given by
 * B_loader. Every route reaches LoadContent; when waiting on AdMob, it does so only once the
 * banner reports loaded or failed. LoadContent runs Init once, and Init reads the extras sent by
 * HowDrawList, builds one image URL per step into ImageDrawList and wires the pager to its
 * position counter. The lifecycle overrides forward pause, resume and destroy to the banner view.
 */
package com.calvofen.sketch.photo.editor.Colorbay.HowDraw;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.Adp.VpAdpImg;
import com.calvofen.sketch.photo.editor.Colorbay.LocalActivity;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

public class SwipeDrawDetail extends LocalActivity {
    LinearLayout ll_back, ll_next;
    TextView txt_pos;
    ViewPager2 viewPager2;
    VpAdpImg vpAdpImg;
    /**
     * loadflag starts at 1 and is cleared by the first LoadContent, so Init runs only once. In
     * mode 0 with B_type not 1, LoadGoogleBanner calls LoadContent twice, and this flag drops the
     * second call.
     */
    int CurrentPos = 0, loadflag = 1, step;
    String ImagePath, DrawName;
    /**
     * Static, and cleared at the start of each Init, so after Init it holds the URLs for the
     * drawing just opened.
     */
    public static ArrayList<String> ImageDrawList = new ArrayList<String>();
    AdView admobBAdView;
    FrameLayout ll_ad, frmAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swip_draw_detail);
        // Once adcount reaches App_counter, loadAd is called and the banner loads in mode 0, so
        // content is not held back. Otherwise B_loader picks the mode.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            loadAd(SwipeDrawDetail.this);
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
    }

    private void LoadContent() {
        if (loadflag == 1) {
            loadflag = 0;
            // Closes the progress dialog that LoadBannerAD opens in waiting mode, then removes the
            // ad placeholder text.
            Utils.progressDialogDismiss();
            ((TextView) findViewById(R.id.txt_ad)).setVisibility(View.GONE);
            Init();
        }
    }

    private void Init() {
        ImageDrawList.clear();
        Bundle b = getIntent().getExtras();
        // Init needs HowDrawList's extras: DrawName is used for the header just below, and step
        // sets how many pages are built.
        if (b != null) {
            if (b.containsKey("currentPos")) {
                CurrentPos = b.getInt("currentPos");
                step = b.getInt("Steps");
                DrawName = b.getString("Draw_name");
            }
        }
        txt_pos = findViewById(R.id.txt_pos);
        ((TextView) findViewById(R.id.header_name)).setText(DrawName.replace("_", " "));

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        // Adds step URLs. With step 4 these are DrawName1.png to DrawName4.png, and the counter
        // reads "1/4".
        for (int i = 1; i <= step; i++) {
            String drawImage = ChangeConstants.getServerUrlPath(Utils.getPref(getActivity(), "Sketch_Type", "SKETCH")) + "/" + DrawName + "/" + DrawName + i + ".png";
            ImageDrawList.add(drawImage);
        }
        // The pager opens on page 0, so the counter starts at 1. CurrentPos from the extras is the
        // list row, and it is replaced by the page index on the first selection.
        txt_pos.setText("1/" + step);
        viewPager2 = findViewById(R.id.viewPager2);
        vpAdpImg = new VpAdpImg(getActivity());
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager2.setAdapter(vpAdpImg);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page selection counts toward the ad counter.
                ChangeConstants.adcount++;
                CurrentPos = position;
                int a = position;
                // Pages are zero-based, so adding one gives the shown step. Position 2 of 4 reads
                // "3/4".
                a++;
                txt_pos.setText(a + "/" + step);
                ImagePath = ImageDrawList.get(CurrentPos);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Mode 0 requests the banner without blocking content. Any other value shows a progress dialog
     * and waits for the banner result. Offline, the ad area is hidden and content loads directly.
     */
    private void LoadBannerAD(int adtype) {
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            if (adtype == 0) {
                LoadGoogleBanner(0);
            } else {
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }
        } else {
            ((FrameLayout) findViewById(R.id.ll_ad)).setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadGoogleBanner(int adtype) {
        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);
        // In mode 0, content is shown before the banner is requested.
        if (adtype == 0) {
            LoadContent();
        }

        // Only B_type 1 requests an AdMob banner. Other values hide the ad area and load content.
        if (ChangeConstants.B_type == 1)
            LoadAdmobBanner(adtype);
        else {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadAdmobBanner(int adtype) {
        admobBAdView = new AdView(SwipeDrawDetail.this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(getAdSize(frmAdView));
        // Empties the container so only the new AdView is shown in it.
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);
        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                ll_ad.setVisibility(View.GONE);
                // In waiting mode, content must also load on failure, or Init would never run and
                // the dialog would stay open.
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

    @Override
    public void onPause() {
        // admobBAdView stays null when no AdMob banner was created, such as when offline or when
        // B_type is not 1.
        if (admobBAdView != null)
            admobBAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBAdView != null)
            admobBAdView.resume();
    }

    @Override
    public void onDestroy() {
        // An exception from destroy is logged, so super.onDestroy still runs.
        try {
            if (admobBAdView != null)
                admobBAdView.destroy();

        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
        super.onDestroy();
    }
}
