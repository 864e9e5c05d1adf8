/*
 * Loads an image from the "image_uri" extra and builds the list of filtered variants that
 * EffectiveFilter displays. Glide delivers the bitmap, then Process fills the shared
 * HomeActivity.ArrayEf in a background task. When that task ends, EffectiveFilter starts and this
 * screen closes. A progress dialog stays up from onCreate until processing ends or the load fails.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvofen.sketch.photo.editor.Colorbay.Adpter.EffectFilterModel;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;

import net.alhazmy13.imagefilter.ImageFilter;

public class EffectiveFilterProcess extends LocalActivity {

    String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effetive_filter_process);
        updateActivity(EffectiveFilterProcess.this);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            file_path = getIntent().getExtras().getString("image_uri");

        } else {
            finish();
        }
        // Shown before loading starts; it is closed in onPostExecute on success or in
        // onLoadFailed.
        Utils.progressDialog(getActivity());

        Glide.with(getApplicationContext())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Process(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Nothing to filter: the dialog closes and the user is told.
                        Utils.progressDialogDismiss();
                        Toast.makeText(getActivity(), R.string.failed_to_load, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void Process(Bitmap bitmap) {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The list is cleared on the UI thread before the background task adds to it, so
                // entries from an earlier image don't mix with the new ones.
                HomeActivity.ArrayEf.clear();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Entry 0 is the unfiltered original, which EffectiveFilter shows first. Each
                    // entry stores a name, the full bitmap and the value Utils.BitmapThumb returns
                    // for it.
                    Bitmap bmTmp = bitmap;
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Normal", bmTmp, Utils.BitmapThumb(bmTmp)));

                    // Every filter is applied to the original bitmap, not to the previous result,
                    // so effects don't stack. When all succeed there are nine entries: Normal plus
                    // eight filters.
                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GRAY);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Gray", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OIL);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Oil", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.TV);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("TV", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.INVERT);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Invert", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SHARPEN);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Sharpen", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OLD);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Old", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.HDR);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("HDR", bmTmp, Utils.BitmapThumb(bmTmp)));

                    bmTmp = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GOTHAM);
                    HomeActivity.ArrayEf.add(new EffectFilterModel("Gotham", bmTmp, Utils.BitmapThumb(bmTmp)));

                } catch (Exception e) {
                    // An exception stops the sequence. Entries added before it stay in the list
                    // and the later ones are skipped, yet EffectiveFilter still opens.
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Utils.progressDialogDismiss();
                // EffectiveFilter reads ArrayEf directly, so the intent carries no extras.
                startActivity(new Intent(getApplicationContext(), EffectiveFilter.class));
                finish();
            }
        }.execute();
    }
}
