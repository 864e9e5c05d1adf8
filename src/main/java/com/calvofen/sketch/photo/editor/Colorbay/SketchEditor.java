/*
 * Turns a chosen photo into pencil-sketch variants. After the banner flow releases the screen,
 * LoadContent runs Init, which decodes the "image_uri" file with Glide and builds a SketchImage
 * from it. A background task then renders a preview list: the original plus up to ten effect
 * types. Tapping a preview shows its bitmap and records its type, and releasing the seek bar
 * re-renders that type at the chosen strength. Next saves CurrentBitmap as a PNG and opens
 * SharePhoto with its path. These steps share CurrentBitmap, sketchImage and ArraySketch, so
 * previews must exist before selecting or seeking.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_Sketch;
import com.calvofen.sketch.photo.editor.Colorbay.Adpter.SketchModel;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.ExitStrategy;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.devs.sketchimage.SketchImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public class SketchEditor extends LocalActivity implements Adapter_Sketch.VideoSelectListener{

    LinearLayout ll_next, ll_back;
    String file_path;
    RecyclerView recyclerView_effect;
    /**
     * Preview entries in display order: index 0 is the unmodified image tagged type 10, followed
     * by sketch types 0 through 9. The adapter reads this same list.
     */
    ArrayList<SketchModel> ArraySketch = new ArrayList<>();
    Adapter_Sketch adapter_Sketch;
    IndicatorSeekBar custom_section_color;
    /**
     * The bitmap on screen and the one SaveFilesTask writes. It is replaced by the decoded image,
     * then the first preview, any tapped preview and each Process render.
     */
    Bitmap CurrentBitmap;
    ImageView img_main;
    SketchImage sketchImage;
    StaggeredGridLayoutManager staggeredGridLayoutManager;

    // ad view
    FrameLayout frmAdView;
    FrameLayout ll_ad;
    RelativeLayout layout_main;
    AdView admobBAdView;

    /**
     * Stays 1 until LoadContent first runs, so Init happens once even when LoadContent is reached
     * by more than one banner path.
     */
    int loadflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sketch_editor);
        updateActivity(SketchEditor.this);

        // Once the shared click counter reaches App_counter, loadAd also runs and the banner uses
        // type 0, which shows content without waiting. Below the threshold, B_loader decides
        // whether content waits for the banner.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter){
            loadAd(SketchEditor.this);
            LoadBannerAD(0);
        }else {
            LoadBannerAD(ChangeConstants.B_loader);
        }

        // Registered with this activity as its lifecycle owner, so the callback stops receiving
        // back presses once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

    }


    private void LoadContent() {

        if (loadflag == 1) {
            // Cleared before Init runs. With adtype 0 and B_type other than 1, LoadGoogleBanner
            // calls this twice, and the second call does nothing.
            loadflag = 0;

            Utils.progressDialogDismiss();
            TextView txt_ad = findViewById(R.id.txt_ad);
            txt_ad.setVisibility(View.GONE);
            Init();
        }
    }

    private void Init() {

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Sketch");

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveFilesTask().execute(layout_main);
            }
        });

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_main = findViewById(R.id.layout_main);
        img_main = findViewById(R.id.img_main);
        custom_section_color = findViewById(R.id.custom_section_color);
        // The range tops out at 100, the strength every preview is rendered at, so a fresh
        // selection set to 100 matches its thumbnail.
        custom_section_color.setMin(1);
        custom_section_color.setMax(100);

        // Emptied before a new load so entries from an earlier image never mix in.
        ArraySketch.clear();

        Utils.progressDialog(getActivity());
        // SketchImage is built from the decoded bitmap here, before buildPreviews needs it on the
        // background thread.
        Glide.with(getApplicationContext()).asBitmap().load(file_path).into(new CustomTarget<Bitmap>() {

            // CurrentBitmap first holds the decoded image. buildPreviews later replaces it with
            // list index 0, which wraps this same bitmap.
            @Override
            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {

                CurrentBitmap = bitmap;
                sketchImage = new SketchImage.Builder(getActivity(), bitmap).build();

                buildPreviews(CurrentBitmap);

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // No image to build previews from: the dialog closes and the user is told.
                Utils.progressDialogDismiss();
                Toast.makeText(getActivity(), R.string.failed_to_load, Toast.LENGTH_SHORT).show();
            }
        });

        recyclerView_effect = findViewById(R.id.recyclerView_effect);
        // A single horizontally scrolling row, so the previews form one strip.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView_effect.setLayoutManager(staggeredGridLayoutManager);

        custom_section_color.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}

            // Rendering only on release means one getImageAs call per drag, not one per
            // intermediate position.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                int progress = custom_section_color.getProgress();
                Debug.e(TAG, "---->" + progress);
                // Example: after tapping index 3, which holds type 2, releasing at 40 renders
                // getImageAs(2, 40) into CurrentBitmap.
                Process(progress);
            }
        });

    }

    private void SetList() {
        // Passing this activity as the listener routes each tapped position back to
        // onVideoSelectListener.
        adapter_Sketch = new Adapter_Sketch(ArraySketch, getActivity(), SketchEditor.this);
        recyclerView_effect.setAdapter(adapter_Sketch);
    }

    /**
     * The effect type Process renders with. It starts at 0 and is set from the tapped preview's
     * type.
     */
    int SketchType = 0;

    private void buildPreviews(final Bitmap img) {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cleared on the main thread before doInBackground starts appending.
                ArraySketch.clear();
            }

            Bitmap bitmap;

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // The untouched image has no sketch render behind it, which is why selecting
                    // index 0 hides the seek bar.
                    ArraySketch.add(new SketchModel(10, img, Utils.BitmapThumb(img)));

                    // Each call renders one effect type at full strength 100. The bitmap field is
                    // reassigned each time, but every list entry keeps its own reference.
                    bitmap = sketchImage.getImageAs(0, 100);
                    ArraySketch.add(new SketchModel(0, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(1, 100);
                    ArraySketch.add(new SketchModel(1, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(2, 100);
                    ArraySketch.add(new SketchModel(2, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(3, 100);
                    ArraySketch.add(new SketchModel(3, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(4, 100);
                    ArraySketch.add(new SketchModel(4, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(5, 100);
                    ArraySketch.add(new SketchModel(5, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(6, 100);
                    ArraySketch.add(new SketchModel(6, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(7, 100);
                    ArraySketch.add(new SketchModel(7, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(8, 100);
                    ArraySketch.add(new SketchModel(8, bitmap, Utils.BitmapThumb(bitmap)));

                     bitmap = sketchImage.getImageAs(9, 100);
                    ArraySketch.add(new SketchModel(9, bitmap, Utils.BitmapThumb(bitmap)));

                } catch (Exception e) {
                    Debug.PrintException(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                Utils.progressDialogDismiss();
                SetList();
                // The original image is shown first, and the seek bar stays hidden until a sketch
                // preview is picked.
                CurrentBitmap = ArraySketch.get(0).bitmap;
                img_main.setImageBitmap(CurrentBitmap);
                custom_section_color.setVisibility(View.GONE);
            }
        }.execute();
    }

    private void Process(int val) {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Utils.progressDialog(getActivity());
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // Renders through sketchImage, which holds the decoded original. On an
                    // exception CurrentBitmap keeps its previous image, and onPostExecute shows
                    // that again.
                    CurrentBitmap = sketchImage.getImageAs(SketchType, val);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Utils.progressDialogDismiss();
                img_main.setImageBitmap(CurrentBitmap);
            }
        }.execute();

    }

    @Override
    public void onVideoSelectListener(int position) {

        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Utils.progressDialog(getActivity());
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // Reuses the stored preview bitmap rather than rendering again. The type
                    // recorded here is what later seek-bar releases pass to Process.
                    CurrentBitmap = ArraySketch.get(position).bitmap;
                    SketchType = ArraySketch.get(position).type;
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Utils.progressDialogDismiss();
                // views may only be touched on the UI thread
                img_main.setImageBitmap(CurrentBitmap);
                // Index 0 is the original, type 10, which has no strength to adjust.
                if (position == 0) {
                    custom_section_color.setVisibility(View.GONE);
                } else {
                    custom_section_color.setVisibility(View.VISIBLE);
                }
                // Resets the bar to 100, the strength every preview was rendered at, so the bar
                // agrees with the image shown.
                custom_section_color.setProgress(100);
            }
        }.execute();
    }

    /**
     * Writes the current image to storage off the main thread, then hands the resulting path to
     * SharePhoto.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        public SaveFilesTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... voids) {

            String save_path = null;
            try {
                // The name is "Sketch_" plus the current time in milliseconds, so saves made in
                // different milliseconds get different names.
                String file_name = "Sketch_" +System.currentTimeMillis();

                // Writes CurrentBitmap, whichever preview or adjustment is on screen, at quality
                // 100 in png format.
                save_path = Utils.savePicture(getActivity(), (CurrentBitmap), file_name, 100, "png");
            } catch (Exception e) {
                // On an exception save_path stays null, and onPostExecute shows the failure toast.
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return save_path;
        }

        @Override
        protected void onPostExecute(String save_path) {
            super.onPostExecute(save_path);

            Utils.progressDialogDismiss();
            try {
                // A null or empty path means the save failed. The user then stays in the editor
                // and is told; the toast below also appears if starting SharePhoto throws.
                if (save_path != null) {
                    if (!save_path.isEmpty()) {
                        Intent intent = new Intent(getApplicationContext(), SharePhoto.class);
                        intent.putExtra("image_uri", save_path);
                        startActivity(intent);
                        // Finishing after the start means Back from SharePhoto does not return to
                        // this editor.
                        finish();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Every call counts toward adcount. adtype 0 shows content at once. Any other value keeps the
     * dialog up until the banner loads or fails. With no connection, the ad slot is hidden and
     * content shows directly.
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
        }else {
            FrameLayout ll_ad = findViewById(R.id.ll_ad);
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * With adtype 0, content is released before the ad is requested; with adtype 1, the AdMob
     * listener does it. When B_type is not 1, no ad is requested and the slot is hidden.
     */
    private void LoadGoogleBanner(int adtype) {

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

    private void LoadAdmobBanner(int adtype) {

        // A new AdView is built on each call, and frmAdView is emptied first, so only one banner
        // occupies the slot.
        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(getAdSize(frmAdView));
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);
        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed banner always hides its slot. Only adtype 1 still has content waiting
                // to be released.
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

    /**
     * The first press starts ExitStrategy's delay with 3000 and shows a toast. A later press while
     * canExit() returns true closes the editor.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            if (ExitStrategy.canExit()){
                finish();
            }else{
                ExitStrategy.startExitDelay(3000);
                Toast.makeText(getActivity(), "Press Back twice to Home", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onPause() {
        // admobBAdView stays null when no AdMob banner was requested, either offline or with
        // B_type other than 1, hence the null checks here and below.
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
            // Any exception from destroy is logged, so super.onDestroy still runs.
            if (admobBAdView != null) {
                admobBAdView.destroy();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

}
