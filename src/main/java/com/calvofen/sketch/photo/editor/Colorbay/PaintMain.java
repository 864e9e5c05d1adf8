/*
 * Hosts a full-screen drawing pad and saves the drawing as a PNG image. Init adds a
 * DrawableOnTouchView to main_frame and wires its action callbacks to switch its clickable state.
 * The next button starts SaveFilesTask, which takes the view's bitmap off the UI thread, saves it,
 * then opens SharePhoto with the saved result and closes this screen.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.PaintH.DrawableOnTouchView;
import com.calvofen.sketch.photo.editor.Utility.Utils;

public class PaintMain extends LocalActivity implements View.OnClickListener {
    LinearLayout ll_back, ll_next;
    FrameLayout mainFrame;
    DrawableOnTouchView drawableOnTouchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paint_main);
        updateActivity(this);
        Init();
    }

    private void Init() {
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Plain Pad");
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);
        mainFrame = findViewById(R.id.main_frame);
        // Any exception while building or attaching the pad is logged and its message shown as a
        // toast.
        try {
            this.drawableOnTouchView = new DrawableOnTouchView(this);
            this.drawableOnTouchView.setActionListener(new DrawableOnTouchView.OnActionListener() {
                @Override
                public void OnCancel() {
                    drawableOnTouchView.setClickable(false);
                }

                @Override
                public void OnDone(Bitmap bitmap) {
                    drawableOnTouchView.makeNonClickable(false);
                }

                @Override
                public void show() {
                    drawableOnTouchView.makeNonClickable(true);
                }

                @Override
                public void killSelf() {

                }
            });
            drawableOnTouchView.setColorChangedListener(new DrawableOnTouchView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int i) {

                }

                @Override
                public void onStrokeWidthChanged(float f) {
                }

                @Override
                public void onBrushChanged(int i) {
                }
            });
            FrameLayout.LayoutParams paramsGallery = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            paramsGallery.gravity = Gravity.CENTER;
            mainFrame.addView(drawableOnTouchView, paramsGallery);
            drawableOnTouchView.attachCanvas(-1, -1);
        } catch (Exception e) {
            Log.e("PaintMain", e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, back or next, counts toward adcount.
        ChangeConstants.adcount++;
        if (v == ll_back) {
            finish();
        } else if (v == ll_next) {
            new SaveFilesTask().execute(mainFrame);
        }

    }

    /**
     * Shows a progress dialog, saves in the background, and in onPostExecute dismisses the dialog
     * before acting on the result.
     */
    private class SaveFilesTask extends AsyncTask<FrameLayout, Void, String> {
        public SaveFilesTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(PaintMain.this.getActivity());
        }

        protected String doInBackground(FrameLayout... frameLayouts) {
            String str = null;
            try {
                // A null bitmap, or an exception during the save, leaves str null, so
                // onPostExecute only dismisses the dialog and the user stays on the pad.
                Bitmap b = drawableOnTouchView.getBitmap();
                if (b != null) {
                    // The name is Sketch_ plus System.currentTimeMillis(), so saves made in
                    // different milliseconds get different names, and it carries the Sketch
                    // substring that MyWorkAlbum.getfile looks for; quality is 100 and the format
                    // png.
                    str = Utils.savePicture(PaintMain.this.getActivity(), b, "Sketch_" + System.currentTimeMillis(), 100, "png");
                }
            } catch (Exception e) {
                Debug.printStackTrace(PaintMain.this.getActivity(), "SaveFilesTask", e);
            }
            return str;
        }

        protected void onPostExecute(String uri) {
            super.onPostExecute(uri);
            Utils.progressDialogDismiss();
            // Only a non-null, non-empty result opens SharePhoto, with the string passed as the
            // image_uri extra; this screen then finishes, so back skips it. An exception there
            // shows the failed_to_save message.
            if (uri != null) {
                try {
                    if (uri.length() != 0) {
                        Intent i = new Intent(getApplicationContext(), SharePhoto.class);
                        i.putExtra("image_uri", uri);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(PaintMain.this.getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            }
        }
    }
}
