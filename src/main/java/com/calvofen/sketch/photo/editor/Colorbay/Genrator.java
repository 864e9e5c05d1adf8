/*
 * Turns one picture into a set of line-art layers and hands them to ColorEditor through
 * HomeActivity's static bitmap fields. The steps run strictly one after another. Glide loads the
 * path from the "image_uri" extra. A desaturate filter is baked into the view's bitmap and
 * contrast is raised on top. SaveFilesTask then reads the frame, clears pure white, stores it as
 * BitB1 and writes a temp PNG. Its result starts Process2, Process3 and ProcessA in turn; each
 * works from the unfiltered mainBitmap and stores its layer with one exact colour made
 * transparent.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.calvofen.sketch.photo.editor.Utility.colorAdjustment.ColorFilterGenerator;
import com.devs.sketchimage.SketchImage;

import net.alhazmy13.imagefilter.ImageFilter;

public class Genrator extends LocalActivity {

    /**
     * Path string given to Glide; it is set only from the "image_uri" extra.
     */
    String file_path;

    FrameLayout frm_main;
    ImageView img_background;

    /**
     * Grey copy of img_background; once shown in the view, it carries the desaturation forward
     * without a filter.
     */
    Bitmap effectBitmap;
    Bitmap mainBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genrator);
        updateActivity(this);

        // Without the extra there is nothing to load, so the activity closes.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        // This dialog is dismissed by onLoadFailed, by a null save result or by ProcessA's
        // onPostExecute.
        Utils.progressDialog(getActivity());
        Init();

    }

    /**
     * Saturation -100 removes all colour, but only as a filter on the view. After 200 ms on the
     * main-thread Handler, effectBitmap is read from the view, the filter is cleared and that
     * bitmap is shown instead. An ImageView holds one colour filter at a time, so without this
     * step the contrast filter set next would replace the grey.
     */
    private void SetBLACKWHITE() {
        img_background.setColorFilter(ColorFilterGenerator.adjustSaturation(-100));
        new Handler().postDelayed(new Runnable() {
            public void run() {

                effectBitmap = Utils.getCacheBitMap(img_background);
                img_background.setColorFilter(null);
                img_background.setImageBitmap(effectBitmap);
                // Only after the grey bitmap is in place does the contrast step start, another 200
                // ms later.
                delayContrast();
            }
        }, 200);
    }

    /**
     * Unlike the saturation step, this contrast filter is not baked in; the view keeps it while
     * SaveFilesTask reads frm_main.
     */
    private void delayContrast() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                img_background.setColorFilter(ColorFilterGenerator.adjustContrast(+100));

                SaveFinalImage();
            }
        }, 200);
    }

    private void SaveFinalImage() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // frm_main arrives in doInBackground as params[0].
                new SaveFilesTask(true, false).execute(frm_main);
            }
        }, 200);
    }

    private void Init() {
        img_background = findViewById(R.id.img_background);
        frm_main = findViewById(R.id.frm_main);

        // Glide decodes off the main thread and calls the target back on it, so runOnUiThread runs
        // SetBLACKWHITE at once.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // mainBitmap keeps the unfiltered Glide bitmap. Process2, Process3 and
                        // ProcessA all work from it, not from the grey capture.
                        mainBitmap = resource;
                        img_background.setImageBitmap(resource);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SetBLACKWHITE();
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // No image to process: the dialog closes and the user is told.
                        Utils.progressDialogDismiss();
                        Toast.makeText(getActivity(), R.string.failed_to_load, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Reads the frame off the main thread, makes exact white transparent, publishes it as
     * HomeActivity.BitB1 and saves it as a PNG whose name starts with ".tmp_".
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveFilesTask extends AsyncTask<FrameLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isfinish) {
            this.isShare = isShare;
            this.isFinish = isfinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(FrameLayout... params) {
            String f_Name = null;
            try {

                Bitmap b = Utils.getCacheBitMap(params[0]);

                // adjustOpacity edits b in place and returns the same object, so BitB1 and the
                // saved file come from one bitmap.
                HomeActivity.BitB1 = b = adjustOpacity(b);
                // The millisecond stamp gives each run its own name; onPostExecute only checks
                // that a name came back.
                f_Name = Utils.savePicture(getActivity(), b, ".tmp_" + System.currentTimeMillis(), 100, "png");
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
                f_Name = null;
            }
            // Null on any exception, which stops the chain in onPostExecute with a message.
            return f_Name;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Only a non-empty name continues the chain with Process2.
                    if (!result.isEmpty()) {
                        // Process2 gets the unfiltered bitmap, not b, so the later layers inherit
                        // neither the grey, the contrast nor the cleared white.
                        Process2(mainBitmap);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            } else {
                Utils.progressDialogDismiss();
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Pixels are read in row order into one int per pixel, width times height in all; a stride
     * equal to the width packs rows with no gap, so a 100 by 50 bitmap gives 5000 ints. setPixels
     * writes back into the same bitmap, which must be mutable or it throws, and doInBackground
     * then returns null.
     */
    private Bitmap adjustOpacity(Bitmap bitmap) {
        int[] colours = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(colours, 0,
                bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        // make pure white pixels fully transparent
        for (int k = 0; k < (bitmap.getHeight() * bitmap.getWidth()); k++) {

            // Color.WHITE is 0xFFFFFFFF. Only that exact value matches, so near-white pixels
            // stay opaque. 0 is fully transparent.
            if (colours[k] == Color.WHITE) {
                colours[k] = 0;
            }

        }
        bitmap.setPixels(colours, 0,
                bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        return bitmap;
    }

    /**
     * The SKETCH filter output, with exact black turned transparent, becomes BitB2. An exception
     * is logged and leaves BitB2 as it was, and Process3 still runs.
     */
    private void Process2(final Bitmap bitmap) {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Bitmap bitmap1 = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SKETCH);

                    HomeActivity.BitB2 = replaceColor(bitmap1, Color.BLACK);
                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                Process3(mainBitmap);
            }
        }.execute();
    }

    /**
     * Same pattern as Process2 with the BLOCK filter, feeding BitB3, and then ProcessA.
     */
    private void Process3(final Bitmap bitmap) {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Bitmap bitmap1 = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.BLOCK);

                    HomeActivity.BitB3 = replaceColor(bitmap1, Color.BLACK);
                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ProcessA(mainBitmap);
            }
        }.execute();
    }

    /**
     * One SketchImage built from the original bitmap yields three variants via getImageAs with (1,
     * 100), (1, 75) and (3, 100). In each, exact white rather than black becomes transparent, and
     * the results go to BitB4, BitB5 and BitB6.
     */
    private void ProcessA(final Bitmap bitmap) {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // An exception stops the assignments after it, so those fields keep earlier
                    // values while the chain still moves on.
                    SketchImage sketchImage = new SketchImage.Builder(getActivity(), bitmap).build();

                    HomeActivity.BitB4 = replaceColor(sketchImage.getImageAs(1, 100), Color.WHITE);
                    HomeActivity.BitB5 = replaceColor(sketchImage.getImageAs(1, 75), Color.WHITE);
                    HomeActivity.BitB6 = replaceColor(sketchImage.getImageAs(3, 100), Color.WHITE);
                } catch (Exception ex) {
                    Debug.PrintException(ex);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Utils.progressDialogDismiss();
                // The Intent carries no extras; the layers reach the next screen only through
                // HomeActivity's static fields, and finish drops this screen.
                Intent intent = new Intent(getApplicationContext(), ColorEditor.class);
                startActivity(intent);
                finish();
            }
        }.execute();
    }

    /**
     * Builds a new bitmap and leaves src as it is; a null src gives null. Only exact matches
     * change: with Color.BLACK, 0xFF000000 becomes 0, transparent black, while 0xFF000001 stays
     * opaque.
     */
    public Bitmap replaceColor(Bitmap src, int colorToReplace) {
        // src is the source bitmap.
        // colorToReplace is the color to replace

        if (src == null)
            return null;

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        // get pixel array from source

        src.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == colorToReplace) {
                pixels[i] = 0;
            }
        }
        // replaced pixels are transparent, so the result uses ARGB_8888
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

    }


}
