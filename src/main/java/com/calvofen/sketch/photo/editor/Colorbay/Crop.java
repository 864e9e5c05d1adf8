/*
 * Lets the user crop an image to a square and hands the result to the next editing screen. The
 * source comes from the "image_uri" extra: the literal "BITMAP" selects the shared
 * HomeActivity.MainBitmap, and any other value is loaded through Glide. Pressing next runs an
 * AsyncTask that writes the crop to a timestamped PNG in internal storage. A stored "editor_type"
 * preference then picks which activity receives that path, and this screen finishes. The
 * croppedFile field is assigned in the background task just before getCropBitmap reads it, so that
 * call order must be kept.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Crop extends LocalActivity {
    LinearLayout ll_next, ll_back;
    /**
     * Destination of the current save; it gets a new name on every press of next, inside
     * doInBackground.
     */
    File croppedFile;
    CropImageView cropImageView;
    /**
     * Holds the "image_uri" extra; it stays null when the extra is absent.
     */
    String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);
        updateActivity(Crop.this);

        getIntentData();
        initView();
    }

    //Get Intent Data
    private void getIntentData() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("image_uri")) {
            file_path = b.getString("image_uri");
            Debug.e(TAG, "file_path:" + file_path);
        }
    }

    //Initialize View All Layout and Page
    private void initView() {

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText(getResources().getString(R.string.crop));

        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(mOnClickListener);

        cropImageView = findViewById(R.id.cropimageview);
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(mOnClickListener);


        // A match with the literal "BITMAP" means the image is already in memory; any other value
        // is treated as something Glide can load. file_path must be non-null here.
        if (file_path.equals("BITMAP")) {
            cropImageView.setImageBitmap(HomeActivity.MainBitmap);
        } else {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(file_path)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Closes the Utils progress dialog once Glide delivers the bitmap,
                            // then gives the view its content to crop.
                            Utils.progressDialogDismiss();
                            cropImageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

    }

    //Get Cropped Bitmap
    private String getCropBitmap() {
        // Takes the current square selection from the view; croppedFile must already be set by the
        // caller.
        Bitmap cropped = cropImageView.getCroppedBitmap();
        // try-with-resources closes the stream even if compress fails; an IOException is only
        // printed, so the path below is still returned.
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utils.refreshdeleteGallery(getActivity(), croppedFile);
        Debug.e(TAG, "crop_path:" + croppedFile.getAbsolutePath());
        return croppedFile.getAbsolutePath();
    }

    //Click Listener
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == ll_next) {

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Utils.progressDialog(getActivity());
                    }


                    @Override
                    protected String doInBackground(Void... params) {
                        String crop_path = null;
                        try {
                            // The name uses the current time in milliseconds, for example
                            // cropped_<millis>.png under getFilesDir(), so repeated saves don't
                            // overwrite one another.
                            croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() + ".png");
                            crop_path = getCropBitmap();
                        } catch (Exception e) {
                            Debug.printStackTrace(getActivity(), "cropped_", e);
                        }
                        return crop_path;
                    }

                    @Override
                    protected void onPostExecute(String crop_path) {
                        super.onPostExecute(crop_path);
                        Utils.progressDialogDismiss();
                        // No crop, for example before the image has loaded: the user stays here
                        // and is told.
                        if (crop_path == null) {
                            Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The "editor_type" preference picks the next screen: "Editor_Type_Color"
                        // goes to Genrator, "Editor_Type_Effect" to EffectiveFilterProcess and
                        // "Editor_Type_Sketch" to SketchEditor. Each branch passes the saved path
                        // as "image_uri" and finishes this screen.
                        if (Utils.getPref(getActivity(), "editor_type", "Editor_Type_Color").equals("Editor_Type_Color")) {
                            Intent intent = new Intent(getApplicationContext(), Genrator.class);
                            intent.putExtra("image_uri", crop_path);
                            startActivity(intent);
                            finish();
                        } else if (Utils.getPref(getActivity(), "editor_type", "Editor_Type_Color").equals("Editor_Type_Effect")) {
                            Intent intent = new Intent(getApplicationContext(), EffectiveFilterProcess.class);
                            intent.putExtra("image_uri", crop_path);
                            startActivity(intent);
                            finish();
                        } else if (Utils.getPref(getActivity(), "editor_type", "Editor_Type_Sketch").equals("Editor_Type_Sketch")) {
                            Intent intent = new Intent(getApplicationContext(), SketchEditor.class);
                            intent.putExtra("image_uri", crop_path);
                            startActivity(intent);
                            finish();
                        }
                    }
                }.execute();

            } else if (v == ll_back) {
                // Back closes the screen without saving anything.
                finish();
            }
        }
    };
}
