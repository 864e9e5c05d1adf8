/*
 * Shows saved Sketch PNG images in a two-column staggered grid with open, share and delete
 * actions, after first dealing with a banner ad. onCreate picks a banner path, the banner path
 * calls LoadContent once the ad is settled or skipped, LoadContent runs Init once, and Init starts
 * the background scan whose result setData puts on screen. fileList is shared by the scan, the
 * adapter and the item actions, and each reload replaces it with a new list. Deleting an item, or
 * returning from the pager while HomeActivity.Flag_Mywork is 1, rescans.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_Image;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;

public class MyWorkAlbum extends LocalActivity implements Adapter_Image.VideoSelectListener {

    LinearLayout ll_create;

    RecyclerView recyclerView_video;
    Adapter_Image adapterListOfVideo;

    FrameLayout ll_ad, frmAdView;

    AdView admobBAdView;

    ArrayList<String> fileList = new ArrayList<>();
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * 1 until LoadContent first runs; dropping it to 0 keeps Init from running twice when more
     * than one banner path calls LoadContent, e.g. adtype 0 calls it before the request and a
     * B_type other than 1 calls it again.
     */
    int loadflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work);
        updateActivity(this);
        // Once adcount has reached App_counter, the inherited loadAd is called and the banner
        // takes path 0, which shows content without waiting; otherwise B_loader picks the path,
        // and any non-zero value waits behind a progress dialog.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            loadAd(this);
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
    }

    private void LoadContent() {
        if (loadflag == 1) {
            loadflag = 0;
            Utils.progressDialogDismiss();
            TextView txt_ad = findViewById(R.id.txt_ad);
            txt_ad.setVisibility(View.GONE);
            Init();
        }
    }

    private void Init() {
        // The scan starts before recyclerView_video and ll_create are looked up; this works
        // because onPostExecute, which calls setData, runs on the UI thread only after Init has
        // returned.
        LoadFileList();
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("My Work");
        LinearLayout ll_back = findViewById(R.id.ll_back);
        LinearLayout ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView_video = findViewById(R.id.recyclerView_video);
        ll_create = findViewById(R.id.ll_create);
    }

    /**
     * A new list is made on the UI thread, filled in the background and only then handed to
     * setData, which rebuilds the adapter. The adapter shown meanwhile keeps the old list.
     */
    private void LoadFileList() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                fileList = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    getfile(new File(ChangeConstants.getDir_My(getActivity())));
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Debug.e(TAG, "fileList@@@@" + fileList);
                setData();
            }
        }.execute();
    }

    public void setData() {

        // An empty scan shows ll_create instead of the grid; a non-empty one builds a new layout
        // manager and adapter on each call, so the grid starts over with the new list.
        if (fileList.size() == 0) {
            ll_create.setVisibility(View.VISIBLE);
            recyclerView_video.setVisibility(View.GONE);
        } else {
            ll_create.setVisibility(View.GONE);
            recyclerView_video.setVisibility(View.VISIBLE);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView_video.setLayoutManager(staggeredGridLayoutManager);
            adapterListOfVideo = new Adapter_Image(fileList, getActivity(), this);
            recyclerView_video.setAdapter(adapterListOfVideo);
        }
    }

    @Override
    public void onVideoSelectListener(int pos, int type) {
        // Every selection counts toward adcount, whatever the type. Type 1 opens ImageListPager
        // with the whole list and the tapped position, type 2 shares, type 4 deletes, and other
        // types do nothing more. The path is read first, so pos must lie inside fileList.
        ChangeConstants.adcount++;
        String path = fileList.get(pos);
        if (type == 1) {
            Intent i = new Intent(getActivity(), ImageListPager.class);
            i.putExtra("imagepager", fileList);
            i.putExtra("currentPos", pos);
            i.putExtra("tabtype", 2);
            startActivityForResult(i, ChangeConstants.REQ_CODE_MYWORK);
        } else if (type == 2) {
            ShareImage(path);
        } else if (type == 4) {
            DeleteImage(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code; only HomeActivity.Flag_Mywork decides whether the
        // list is rescanned.
        if (HomeActivity.Flag_Mywork == 1) {
            LoadFileList();
        }
    }

    /**
     * Walks dir depth-first and appends the absolute path of each file whose name ends in .png and
     * contains Sketch, both case-sensitive, e.g. Sketch_12.png is kept while sketch_12.png and
     * Sketch_12.jpg are not. Results go into the shared fileList, which is also returned; a
     * directory that cannot be listed adds nothing.
     */
    public ArrayList<String> getfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".png") && (listFile[i].getName().contains("Sketch"))) {
                        fileList.add(listFile[i].getAbsolutePath());
                    }
                }
            }
        }
        return fileList;
    }

    public void DeleteImage(String path) {
        File f = new File(path);
        // On success the list is rescanned, so the grid and the positions used by
        // onVideoSelectListener match the files left.
        if (f.delete()) {
            Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();
            LoadFileList();
        } else {
            Toast.makeText(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    public void ShareImage(String path) {
        ChangeConstants.ShareImage(getActivity(), path);
    }

    /**
     * Counts toward adcount on each call. Without internet the ad frame is hidden and content
     * shows at once; with it, type 0 goes straight to LoadGoogleBanner(0), and any other type
     * opens a progress dialog and waits on the banner through LoadGoogleBanner(1).
     */
    private void LoadBannerAD(int type) {
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            if (type == 0) {
                LoadGoogleBanner(0);
            } else {
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }
        } else {
            FrameLayout ll_ad = findViewById(R.id.ll_ad);
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadGoogleBanner(int adtype) {
        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);
        // With adtype 0 content is shown before the ad request. Only B_type 1 requests an AdMob
        // banner; any other value hides the ad area and shows content.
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

    private void LoadAdmobBanner(int adtype) {
        // Builds a banner sized by getAdSize for frmAdView and puts it in place of any earlier
        // views. With adtype 1 content waits until the banner loads or fails, and a failure hides
        // the ad area for either type.
        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(getAdSize(frmAdView));
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);

        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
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
        admobBAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, resumed after super.onResume and destroyed in
        // onDestroy, where exceptions are logged.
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
