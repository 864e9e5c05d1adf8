/*
 * Shows the picture named by the "image_uri" extra, lets the user choose one of thirteen brush
 * thumbnails in a horizontal list and paint with it on an overlay, then saves the whole frame as a
 * PNG and opens MyWorkAlbum with the saved path. Control runs from onCreate to LoadContent to
 * Init, which wires the buttons, loads the picture with Glide and starts showBrushEffects once.
 * showBrushEffects fills the thumbnail list on a background thread and builds the adapter on the
 * UI thread. The next button starts SaveFilesTask on layout_main_frame.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.Colorbay.Adpter.NewBrushAdapter;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.Brusheffect.LoadBrush;
import com.calvofen.sketch.photo.editor.Utility.Brusheffect.OverlayBrushView;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.Utils;

import java.util.ArrayList;

/**
 * Implements OnClickListener itself, so the one onClick below handles all four buttons registered
 * in Init by comparing the clicked view by identity.
 */
public class MoreEffect extends LocalActivity implements View.OnClickListener {

    RelativeLayout layout_main_frame;
    ImageView img_main;
    LinearLayout ll_back, ll_next;
    /**
     * Stays null when the intent has no extras or no "image_uri" key.
     */
    String file_path;
    private LinearLayout layMagicBrushDelete;
    private LinearLayout layMagicBrushUndo;
    private OverlayBrushView overlayBrushView;
    private LoadBrush loadBrush;
    private RecyclerView brush_effects_layout;
    /**
     * Guards showBrushEffects so the thumbnail list is loaded only once per activity instance.
     */
    private boolean brush_effects_loaded = false;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
     * doInBackground has finished, so the UI thread sees the full list.
     */
    private ArrayList<String> brush_effects_res = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_effect);
        mcontext = getActivity();
        // LoadContent and Init look up views, so they must run after setContentView has inflated
        // more_effect.
        LoadContent();
    }

    private void LoadContent() {
        Utils.progressDialogDismiss();
        TextView txt_ad = findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Magic Brush");
        Init();

    }


    private void Init() {
        layout_main_frame = findViewById(R.id.layout_main_frame);
        img_main = findViewById(R.id.img_main);
        ll_next = findViewById(R.id.ll_next);
        ll_back = findViewById(R.id.ll_back);

        ll_next.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // Kept as a field because the thumbnail click handler later asks this object for the brush
        // at the tapped position.
        loadBrush = LoadBrush.loadBrushInstance(getActivity());

        overlayBrushView = findViewById(R.id.brushoverlay);
        layMagicBrushDelete = findViewById(R.id.layMagicBrushDelete);
        layMagicBrushDelete.setOnClickListener(this);

        layMagicBrushUndo = findViewById(R.id.layMagicBrushUndo);
        layMagicBrushUndo.setOnClickListener(this);

        brush_effects_layout = findViewById(R.id.brush_effects_layout);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the thumbnails out as one scrolling row.
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brush_effects_layout.setLayoutManager(horizontalLayoutManager);
        brush_effects_layout.setItemAnimator(new DefaultItemAnimator());


        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the starting intent carried no extras, so both checks are
        // needed before reading the path.
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
            }
        }
        Glide.with(getActivity())
                .load(file_path)
                .into(img_main);
        if (!brush_effects_loaded) {
            showBrushEffects();
            brush_effects_loaded = true;
        }
    }

    private void showBrushEffects() {
        AsyncTask<Void, Void, Void> loaderandroid = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Clearing first keeps the list at exactly thirteen entries if the task ever
                    // runs again.
                    brush_effects_res.clear();

                    // Order matters: a tapped thumbnail's position, 0 to 12, is passed unchanged
                    // to loadBrushInstance, so tapping the first entry requests brush 0 and
                    // reordering these lines changes which brush each thumbnail selects.
                    brush_effects_res.add("file:///android_asset/brushthumb/b1.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b2.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b3.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b4.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b5.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b6.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b7.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b8.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b9.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b10.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b11.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b12.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b13.png");


                } catch (Exception e) {
                    try {
                        Debug.PrintException(e);
                    } catch (Exception e1) {
                        Debug.PrintException(e1);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Built only here, on the UI thread, after the list is complete, because
                // RecyclerView adapters must be set from the main thread.
                NewBrushAdapter brushAdapter = new NewBrushAdapter(getActivity(), brush_effects_res);
                brush_effects_layout.setAdapter(brushAdapter);
                brushAdapter.setClickListener(new NewBrushAdapter.EffectItemClickListener() {
                    @Override
                    public void onItemClick(View v, final int position) {
                        //Make some pause to update the image in the ui before run in background
                        Handler h = new Handler();
                        // The position parameter is final so the delayed Runnable can capture it;
                        // the brush change happens 500 ms after the tap.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                overlayBrushView.setBrushResFoundMap(loadBrush.loadBrushInstance(position));
                                // Static flag reset after every brush selection, so it is shared
                                // by all OverlayBrushView instances rather than tied to this
                                // overlay.
                                OverlayBrushView.ontouchoverlayWhenBrushView = false;

                            }

                        }, 500);

                    }
                });
            }
        };
        loaderandroid.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == ll_back) {
            onBackPressed();
        } else if (v == ll_next) {
            // Passes isShare true and isFinish false, so a successful save takes the branch that
            // opens MyWorkAlbum instead of simply finishing.
            new SaveFilesTask(true, false).execute(layout_main_frame);
        } else if (v == layMagicBrushDelete) {
            Debug.e(TAG, ":::layMagicBrushDelete");
            // Removes every painted stroke, while the undo button below asks the overlay to undo a
            // brush step.
            overlayBrushView.ClearAllBrushes();
        } else if (v == layMagicBrushUndo) {
            overlayBrushView.UndoBrush();
        }
    }

    /**
     * Renders the given layout to a bitmap and writes it to storage off the UI thread, with a
     * progress dialog shown before and dismissed after.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare, isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String path = null;
            try {
                // params[0] is the frame passed to execute; if no bitmap comes back, path stays
                // null and nothing is saved.
                Bitmap b = Utils.getCacheBitMap(params[0]);
                if (b != null) {
                    // Quality 100 in PNG format; the file name carries the current time in
                    // milliseconds, so saves made in different milliseconds get different names.
                    path = Utils.savePicture(getActivity(), b,
                            "Sketch_" + System.currentTimeMillis(), 100, "png");
                }
            } catch (Exception e) {
                // Any failure is only logged and the method returns null, which onPostExecute
                // treats as nothing to do.
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(final String sourcePath) {
            super.onPostExecute(sourcePath);

            // Dismissed before any branch so the dialog closes whether the save worked or not.
            Utils.progressDialogDismiss();
            // A null or empty path leaves the user on this screen with no message; the
            // failed_to_save toast appears only if an exception is thrown while leaving the
            // screen.
            if (sourcePath != null) {
                try {
                    if (sourcePath.length() != 0) {
                        if (isFinish) {
                            getActivity().finish();
                        } else {
                            Intent i = new Intent(getApplicationContext(), MyWorkAlbum.class);
                            i.putExtra("image_uri", sourcePath);
                            startActivity(i);
                            // Finishing after startActivity removes this editor from the back
                            // stack, so back from the album does not return here.
                            MoreEffect.this.finish();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            }

        }
    }
}
