/*
 * Shows a swipeable album of images from an Intent list and lets the user save, share, send to
 * status or delete the image on screen. Setup waits on the ad flow: onCreate picks a banner mode
 * from ChangeConstants counters. The first of these to call LoadContent runs Init, and loadflag
 * keeps Init to that one run: going offline, the banner loading or failing, or the immediate path.
 * Init reads the list, start position and tab type, builds the pager and keeps Imagepath and
 * positionPager on the shown page. With tabtype 1, share and status first download the entry as a
 * URL and store a copy. Other tabtypes use the path as it is, and tabtype 2 swaps the save button
 * for delete.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImageListPager extends LocalActivity implements View.OnClickListener {
    LinearLayout ll_delete, ll_save, ll_share, ll_status;
    ImgPagerAdp mImgPagerAdp;

    FrameLayout ll_ad;
    /**
     * Path or URL of the page on screen. It is set in Init, in onPageSelected and after a delete,
     * and read by share, status and download.
     */
    String Imagepath;
    ArrayList<String> imglist;

    /**
     * downloadType picks what storeImage does after saving: 1 only reports, 2 then shares, 3 then
     * opens the status share.
     */
    int Currentpos, downloadType;
    /**
     * Read from the Intent with default 1; only 2 shows delete instead of save.
     */
    int tabtype;
    /**
     * 1 until LoadContent first runs; a banner that loads or fails again later does not run Init
     * again.
     */
    int loadflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepager);
        updateActivity(this);

        // Once adcount reaches App_counter, loadAd is tried when online and the banner runs in
        // mode 0, which shows content at once. Below it, B_loader is the mode, and any value but 0
        // makes content wait for the banner outcome.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            if (Utils.isInternetConnected(getActivity())) {
                loadAd(ImageListPager.this);
            }
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }

    }

    /**
     * Besides running Init, closes the dialog that a waiting banner opened and hides the ad
     * placeholder text.
     */
    private void LoadContent() {
        if (loadflag == 1) {
            loadflag = 0;
            Utils.progressDialogDismiss();
            findViewById(R.id.txt_ad).setVisibility(View.GONE);
            Init();
        }
    }

    private void Init() {

        // Cleared on entry; Deleting sets it to 1, so it is 1 afterwards only if a delete was
        // tried during this visit.
        HomeActivity.Flag_Mywork = 0;

        Bundle bundle = getIntent().getExtras();
        // The bundle must hold the "imagepager" list and currentPos must index into it, because
        // imglist.get below reads it.
        if (bundle != null) {
            imglist = bundle.getStringArrayList("imagepager");
            Intent intent = getIntent();
            Currentpos = intent.getIntExtra("currentPos", 0);
            tabtype = intent.getIntExtra("tabtype", 1);

        } else {
            finish();
            return;
        }

        TextView txt_title = findViewById(R.id.header_name);
        txt_title.setText("My Album");

        Debug.e(TAG, "---tabtype---" + tabtype);
        Debug.e(TAG, "---currentPos---" + Currentpos);
        Debug.e(TAG, "---imglist---" + imglist);

        Imagepath = imglist.get(Currentpos);
        positionPager = Currentpos;

        TextView header_name = findViewById(R.id.header_name);

        mImgPagerAdp = new ImgPagerAdp(this);
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(mImgPagerAdp);
        // The start page is set before the listener exists, so Imagepath and positionPager for it
        // come from Currentpos above, not from onPageSelected.
        viewPager.setCurrentItem(Currentpos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Imagepath = imglist.get(position);
                positionPager = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Counts every scroll state change, and one swipe usually passes through dragging,
            // settling and idle, so adcount can rise by more than one per page turn.
            @Override
            public void onPageScrollStateChanged(int arg0) {
                ChangeConstants.adcount++;
            }
        });

        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ll_delete = findViewById(R.id.ll_delete);
        ll_share = findViewById(R.id.ll_share);
        ll_save = findViewById(R.id.ll_save);
        ll_status = findViewById(R.id.ll_status);

        ll_delete.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_status.setOnClickListener(this);

        if (tabtype == 2) {
            Debug.e(TAG, "---tabtype-IN--" + tabtype);
            ll_save.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);
        } else {
            Debug.e(TAG, "---tabtype OUT---" + tabtype);
            ll_save.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.GONE);
        }

    }

    /**
     * The name is "Sketch_" plus whole seconds, so 1234567 ms gives Sketch_1234, and two saves in
     * the same second share a name. The share and status paths are getDir_My plus that name and
     * ".png", so they point at the saved file only when savePicture writes there.
     */
    public void storeImage(Bitmap image) {
        String cameraFilename = "Sketch" + "_" + (System.currentTimeMillis() / 1000);
        Utils.savePicture(getActivity(), image, cameraFilename, 100, "png");

        if (downloadType == 1) {
            Toast.makeText(getActivity(), "Download completed.", Toast.LENGTH_SHORT).show();

        } else if (downloadType == 2) {
            Toast.makeText(getActivity(), "Successfully Saved.", Toast.LENGTH_SHORT).show();
            ShareImage(ChangeConstants.getDir_My(getActivity()) + cameraFilename + ".png");

        } else if (downloadType == 3) {
            Toast.makeText(getApplicationContext(), "Download completed.", Toast.LENGTH_SHORT).show();
            StatusW(ChangeConstants.getDir_My(getActivity()) + cameraFilename + ".png");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_save:
                downloadType = 1;
                downloadImage();
                break;
            case R.id.ll_share:
                // Tab 1 entries are remote, so sharing goes through a download and a stored copy;
                // otherwise the path is shared directly.
                if (tabtype == 1) {
                    downloadType = 2;
                    downloadImage();
                } else {
                    ShareImage(Imagepath);
                }
                break;
            case R.id.ll_status:
                // Set before the branch, but only the download path reads it.
                downloadType = 3;
                if (tabtype == 1) {
                    downloadImage();
                } else {
                    StatusW(Imagepath);
                }

                break;
            case R.id.ll_delete:
                // The position is captured now and handed to Deleting when Yes is pressed.
                showDeleteDialog(positionPager);
                break;
            default:
                break;
        }
    }

    /**
     * With no connection it shows a message and starts no task.
     */
    private void downloadImage() {

        if (Utils.isInternetConnected(getActivity())) {
            new DownloadImage().execute(Imagepath);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available),
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void StatusW(String path) {

        // The path goes to ChangeConstants.shareImageDialog with the package com.whatsapp as the
        // target.
        ChangeConstants.shareImageDialog(getActivity(), path, "com.whatsapp");

    }

    private void ShareImage(String path) {
        ChangeConstants.ShareImage(getActivity(), path);
    }

    /**
     * Builds one page per imglist entry and reads the activity's list directly, so each removal
     * must be followed by notifyDataSetChanged.
     */
    class ImgPagerAdp extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        Context mContext;

        public ImgPagerAdp(Context con) {
            this.mContext = con;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return imglist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The root of pager_list_item must be a LinearLayout, since this cast and the one in
            // destroyItem rely on it.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_list_item, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);

            // Glide is bound to the application context, so these loads do not follow this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(imglist.get(position)).into(imageView);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
         * lets a deleted page vanish instead of staying cached.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Index of the shown page, kept in step with Imagepath and used by delete.
     */
    int positionPager;

    /**
     * Flag_Mywork is set before the delete, so it is 1 even when file.delete returns false. In
     * that case the list, pager and path stay as they were and no message is shown.
     */
    private void Deleting(int p) {
        HomeActivity.Flag_Mywork = 1;
        File file = new File(imglist.get(p));
        if (file.delete()) {
            Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();
            imglist.remove(p);
            mImgPagerAdp.notifyDataSetChanged();
            // Removing the last remaining image closes the screen instead of leaving an empty
            // pager.
            if (imglist.size() == 0) {
                finish();
            } else {
                // A later page that slides into this place fires no page change, so the path
                // follows the shown page here.
                Imagepath = imglist.get(positionPager);
            }
        }

    }

    private AlertDialog materialDialog;

    /**
     * Dismisses only when showing, then cancels and clears the field, so showDeleteDialog never
     * stacks a new dialog over an old one.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void showDeleteDialog(final int pos) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder materialDialogs = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            materialDialogs.setTitle(getResources().getString(R.string.delete));

            materialDialogs.setCancelable(true);
            materialDialogs.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Deleting(pos);
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    });
            materialDialogs.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    });
            materialDialog = materialDialogs.create();
            materialDialog.show();
            // getButton returns null until the dialog is shown, so the colours are set after
            // show(); any exception here lands in the outer catch.
            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.lite_colorPrimary));
            materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * Fetches one URL on a background thread, decodes it and passes the bitmap to storeImage on
     * the main thread; the progress dialog spans the whole run.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        /**
         * Any exception, such as a malformed URL or a network error, is logged and gives null;
         * decodeStream also returns null for data it cannot decode.
         */
        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImageBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // result is null when the download or decode failed: nothing is stored or shared.
            if (result != null) {
                storeImage(result);
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }
            // The dialog closes only after storeImage, so it stays up through the save as well.
            Utils.progressDialogDismiss();
        }
    }

    /*******************************************AD*************************************************/
    AdView admobBAdView;
    FrameLayout frmAdView;

    /**
     * Every call adds to adcount. Offline, the ad area is hidden and content opens at once.
     * Online, mode 0 goes straight on, and any other mode shows a progress dialog and waits for
     * the banner result.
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
            findViewById(R.id.ll_ad).setVisibility(View.GONE);

            LoadContent();
        }
    }

    /**
     * Mode 0 shows content first and still loads the banner. When B_type is not 1 no banner is
     * made and LoadContent runs, which does nothing if content is already up.
     */
    private void LoadGoogleBanner(final int adtype) {
        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);


        if (adtype == 0) {
            LoadContent();
        }
        if (ChangeConstants.B_type == 1) {
            LoadAdmobBanner(adtype);
        } else {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }

    }

    /**
     * The AdView is created in code, sized by getAdSize(frmAdView), and replaces anything already
     * in frmAdView. A failed banner always hides ll_ad, but only in mode 1 do the callbacks open
     * the content; in mode 0 it is already open.
     */
    private void LoadAdmobBanner(final int adtype) {
        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(getAdSize(frmAdView));
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);

        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ll_ad.setVisibility(View.GONE);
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

        AdRequest adRequest = new AdRequest.Builder().build();
        admobBAdView.loadAd(adRequest);
    }


    /* ******************Activity******************* */

    @Override
    public void onPause() {
        // admobBAdView stays null when no banner was created, hence the checks in these lifecycle
        // methods.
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
        // An exception from destroy is logged so super.onDestroy still runs.
        try {
            if (admobBAdView != null) {
                admobBAdView.destroy();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

}
