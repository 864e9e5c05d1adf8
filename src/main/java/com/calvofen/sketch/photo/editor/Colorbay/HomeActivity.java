/*
 * Routes each home button to its screen. Sketch, colour and effect first store the editor type in
 * preferences, then open the system picker for an image; the chosen image's URI goes to Crop as
 * the image_uri string. Text art returns a text_path, which is passed on to MoreEffect as
 * image_uri. Sketch ideas and how-to-draw store the sketch type and open HowDrawList. The back
 * callback needs two presses to close the screen.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.EffectFilterModel;
import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.HowDrawList;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.ExitStrategy;
import com.calvofen.sketch.photo.editor.Utility.Utils;

import java.util.ArrayList;

/**
 * Home screen: one button for each feature. The photo editors pick a photo first and hand it to Crop;
 * the static bitmaps and filter list carry the editors' work between their screens.
 */
public class HomeActivity extends LocalActivity implements View.OnClickListener {

    /**
     * Static, so these bitmaps and MainBitmap outlive this activity and can be reached from every
     * screen. A bitmap stored here stays in memory while a field refers to it.
     */
    public static Bitmap BitB1, BitB2, BitB3, BitB4, BitB5, BitB6;
    public static Bitmap MainBitmap;
    public static ArrayList<EffectFilterModel> ArrayEf = new ArrayList<>();
    public static int Flag_Mywork = 0;

    /**
     * Only compared in onActivityResult. If it equalled ChangeConstants.GALLERY_PICTURE, the
     * gallery branch, which is checked first, would take its results.
     */
    static final int REQ_CODE_TEXT_ART = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Sets mcontext, so getActivity() calls in this class return this screen.
        updateActivity(HomeActivity.this);
        int[] buttons = {R.id.btn_sketch, R.id.btn_color, R.id.btn_effect, R.id.btn_sketch_ideas, R.id.btn_how_draw,
                R.id.btn_paint, R.id.btn_text_art, R.id.btn_my_work, R.id.btn_privacy, R.id.btn_share_app};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Registered with this activity as lifecycle owner, so the callback is dropped together
        // with the activity and, while enabled, takes every back press.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sketch) {
            pickPhoto(ChangeConstants.Editor_Type_Sketch);
        } else if (id == R.id.btn_color) {
            pickPhoto(ChangeConstants.Editor_Type_Color);
        } else if (id == R.id.btn_effect) {
            pickPhoto(ChangeConstants.Editor_Type_Effect);
        } else if (id == R.id.btn_sketch_ideas) {
            openDrawList(ChangeConstants.SKETCH);
        } else if (id == R.id.btn_how_draw) {
            openDrawList(ChangeConstants.HOW_DRAW);
        } else if (id == R.id.btn_paint) {
            startActivity(new Intent(getActivity(), PaintMain.class));
        } else if (id == R.id.btn_text_art) {
            startActivityForResult(new Intent(getActivity(), TextArt.class), REQ_CODE_TEXT_ART);
        } else if (id == R.id.btn_my_work) {
            startActivityForResult(new Intent(getActivity(), MyWorkAlbum.class), ChangeConstants.REQ_CODE_MYWORK);
        } else if (id == R.id.btn_privacy) {
            startActivity(new Intent(getActivity(), Privacy_policy.class));
        } else if (id == R.id.btn_share_app) {
            ChangeConstants.shareAppUrl(getActivity());
        }
    }

    private void pickPhoto(String editorType) {
        // The picker's result carries only the image URI, so preferences are where the editor type
        // survives across the picker.
        Utils.setPref(getActivity(), ChangeConstants.editor_type, editorType);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), ChangeConstants.GALLERY_PICTURE);
    }

    private void openDrawList(String sketchType) {
        Utils.setPref(getActivity(), ChangeConstants.Sketch_Type, sketchType);
        startActivity(new Intent(getActivity(), HowDrawList.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, does nothing for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // ACTION_GET_CONTENT returns the chosen image as the data URI, which is sent on as a
        // string extra.
        if (requestCode == ChangeConstants.GALLERY_PICTURE && data.getData() != null) {
            Intent intent = new Intent(getActivity(), Crop.class);
            intent.putExtra("image_uri", data.getData().toString());
            startActivity(intent);
        } else if (requestCode == REQ_CODE_TEXT_ART && data.hasExtra("text_path")) {
            Intent intent = new Intent(getActivity(), MoreEffect.class);
            intent.putExtra("image_uri", data.getStringExtra("text_path"));
            startActivity(intent);
        }
    }

    /**
     * A second back press within 3000 ms closes Home with RESULT_OK, which closes Splash too.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The first press finds canExit false, starts a 3000 ms window and shows the toast. A
            // press that finds canExit true shuts the strategy down and finishes the screen.
            if (ExitStrategy.canExit()) {
                ExitStrategy.shutDown();
                setResult(RESULT_OK);
                finish();
            } else {
                ExitStrategy.startExitDelay(3000);
                Toast.makeText(getActivity(), R.string.press_back_again, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
