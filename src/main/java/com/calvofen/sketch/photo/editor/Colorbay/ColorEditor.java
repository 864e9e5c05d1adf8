/*
 * Lets the user colour a masked sketch with a two-colour gradient, a plain black fill or a
 * Trianglify pattern, then saves the composed frame as a PNG and opens SharePhoto with the saved
 * path. Startup first decides whether and how to request a banner ad, and every path ends in
 * LoadContent, which runs Init once to wire up the views. Init2 must finish before any gradient or
 * mask update, because those read fields it fills. Gradient colours live in colorSide1/colorSide2
 * and are redrawn by UpdateGradient whenever a slider, the direction spinner or the default option
 * changes them. Trianglify settings are pushed straight into the TrianglifyView's drawable.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.ExitStrategy;
import com.calvofen.sketch.photo.editor.Utility.MaskableFrameLayout;
import com.calvofen.sketch.photo.editor.Utility.Tragnify.BrewerColorGenerator;
import com.calvofen.sketch.photo.editor.Utility.Tragnify.PointGeneratorFactory;
import com.calvofen.sketch.photo.editor.Utility.Tragnify.trianglify.TrianglifyView;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.manolovn.colorbrewer.ColorBrewer;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.rtugeek.android.colorseekbar.OnColorChangeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

public class ColorEditor extends LocalActivity implements View.OnClickListener {
    String TAG = "ColorEditor";
    String filename;
    FrameLayout frm_main;
    LinearLayout ll_back, ll_next;
    ImageView img_default, img_gradiant, img_trianglify;
    IndicatorSeekBar custom_section_color;
    LinearLayout ll_default, ll_gradiant, ll_trianglify, ll_Grad, ll_gradiant_controller, ll_tragnigyview_control;
    /**
     * Start and end colours read by UpdateGradient; the sliders, Init2 and defaultColor write
     * them.
     */
    int colorSide1, colorSide2;
    ColorSeekBar colorSlider1, colorSlider2;
    /**
     * Colours written by ColorPICKER and setBGColor; UpdateGradient never reads them.
     */
    int sideColor1, sideColor2;
    MaterialSpinner Side_spinner;
    /*Trianifyview..........*/
    TrianglifyView trianglifyView;
    SeekBar cellSizeControl, varianceControl;
    Spinner colorControl, pointsControl;

    MaskableFrameLayout masklayout;

    /*Ad*/
    FrameLayout ll_ad, frmAdView;
    AdView admobBAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_editor);
        updateActivity(this);
        // When the shared ad counter has reached the threshold, loadAd runs and the banner is
        // requested with type 0, so content loads at once; otherwise B_loader picks the banner
        // mode.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            loadAd(this);
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
        // Registering with this activity as owner ties the callback to its lifecycle, so it only
        // handles Back while the activity is alive.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
    OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
        @Override
        public void handleOnBackPressed() {
            // The first press starts ExitStrategy's 3000 ms delay and shows a hint; the activity
            // finishes only when canExit reports true.
            if (ExitStrategy.canExit()) {
                finish();
            } else {
                ExitStrategy.startExitDelay(3000);
                Toast.makeText(getActivity(), "Press Back twice to Home", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Several ad paths can call this, sometimes more than once (for example LoadGoogleBanner(0)
     * with B_type other than 1), so loadflag makes Init run only on the first call.
     */
    private void LoadContent() {
        if (loadflag == 1) {
            loadflag = 0;
            // Dismisses the progress dialog that LoadBannerAD shows for ad type 1, so the screen
            // unblocks once content appears.
            Utils.progressDialogDismiss();
            ((TextView) findViewById(R.id.txt_ad)).setVisibility(View.GONE);

            Init();

        }
    }

    /**
     * Stays 1 until LoadContent has run Init; after that it is 0 and later calls do nothing.
     */
    int loadflag = 1;


    /**
     * Init2 must run before setBitMask and UpdateGradient, because it looks up masklayout, ll_Grad
     * and Side_spinner, which those calls use.
     */
    private void Init() {
        ((TextView) findViewById(R.id.header_name))
                .setText(getResources().getString(R.string.color_editor));
        // The save name is fixed when the screen opens, so every save from this instance writes to
        // the same name.
        filename = "Sketch_" + System.currentTimeMillis();
        Init2();
        // The first of the six HomeActivity bitmaps is the initial mask, matching the section
        // slider's starting progress of 0.
        setBitMask(HomeActivity.BitB1);
        UpdateGradient();
    }

    private void setBitMask(Bitmap bm) {
        // The bitmap becomes the mask of masklayout, so only the parts it lets through show the
        // gradient or pattern behind it.
        BitmapDrawable mask = new BitmapDrawable(bm);
        masklayout.setMask(mask);
    }

    private void Init2() {
        img_default = (ImageView) findViewById(R.id.img_default);
        img_gradiant = (ImageView) findViewById(R.id.img_gradiant);
        img_trianglify = (ImageView) findViewById(R.id.img_trianglify);
        custom_section_color = (IndicatorSeekBar) findViewById(R.id.custom_section_color);
        // Range 0..5 gives one step for each of the six HomeActivity bitmaps BitB1..BitB6.
        custom_section_color.setMax(5);
        custom_section_color.setProgress(0);
        custom_section_color.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The mask is swapped only when the thumb is released, not while it is dragged.
                // For example, releasing at 3 applies BitB4.
                int Seq = custom_section_color.getProgress();
                Debug.e(TAG, "---->" + Seq);
                if (Seq == 0) {
                    setBitMask(HomeActivity.BitB1);
                } else if (Seq == 1) {
                    setBitMask(HomeActivity.BitB2);
                } else if (Seq == 2) {
                    setBitMask(HomeActivity.BitB3);
                } else if (Seq == 3) {
                    setBitMask(HomeActivity.BitB4);
                } else if (Seq == 4) {
                    setBitMask(HomeActivity.BitB5);
                } else if (Seq == 5) {
                    setBitMask(HomeActivity.BitB6);
                }
            }
        });
        colorSlider1 = (ColorSeekBar) findViewById(R.id.colorSlider1);
        colorSlider2 = (ColorSeekBar) findViewById(R.id.colorSlider2);
        // Each slider change redraws the gradient at once, keeping the spinner's current
        // direction.
        colorSlider1.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int color) {
                colorSide1 = color;
                UpdateGradient();
            }
        });
        colorSlider2.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int color) {
                colorSide2 = color;
                UpdateGradient();
            }
        });


        // These starting colours are replaced by black 700 ms later when the posted defaultColor
        // runs.
        colorSide1 = getActivity().getResources().getColor(R.color.colorAccent);
        colorSide2 = getActivity().getResources().getColor(R.color.colorPrimary);

        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        ll_Grad = (LinearLayout) findViewById(R.id.ll_Grad);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        ll_gradiant = (LinearLayout) findViewById(R.id.ll_gradiant);
        ll_trianglify = (LinearLayout) findViewById(R.id.ll_trianglify);

        ll_default.setOnClickListener(this);
        ll_gradiant.setOnClickListener(this);
        ll_trianglify.setOnClickListener(this);
        ll_gradiant_controller = (LinearLayout) findViewById(R.id.ll_gradiant_controller);
        ll_tragnigyview_control = (LinearLayout) findViewById(R.id.ll_tragnigyview_control);
        frm_main = (FrameLayout) findViewById(R.id.frm_main);
        masklayout = (MaskableFrameLayout) findViewById(R.id.masklayout);

        // The gradient controls are visible at first and the Trianglify controls hidden; onClick
        // switches them per option.
        ll_gradiant_controller.setVisibility(View.VISIBLE);
        ll_tragnigyview_control.setVisibility(View.GONE);

        /*Trianifyview..........*/
        trianglifyView = (TrianglifyView) findViewById(R.id.trianglifyView);
        // The cache is enabled here because each Trianglify control turns it off and on again
        // around a change.
        trianglifyView.setDrawingCacheEnabled(true);
        cellSizeControl = (SeekBar) findViewById(R.id.cellSizeControl);
        varianceControl = (SeekBar) findViewById(R.id.varianceControl);
        colorControl = (Spinner) findViewById(R.id.colorControl);
        pointsControl = (Spinner) findViewById(R.id.pointsControl);
        initCellSizeControl();
        initVarianceControl();
        initColorControl();
        initPointsControl();


        // The item order must match the index checks in UpdateGradient: 0 top, 1 bottom, 2 left, 3
        // right.
        Side_spinner = findViewById(R.id.Side_spinner);
        Side_spinner.setItems("Top to Bottom", "Bottom to Top", "Left to Right", "Right to Left");
        Side_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                UpdateGradient();
            }
        });
        // After a 700 ms delay the screen switches to the black default, even if the user has
        // already moved a slider.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                defaultColor();
            }
        }, 700);
    }

    private void defaultColor() {
        // Shows the coloured icon for the default option. onClick resets all three icons before
        // calling this.
        img_default.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_pepper_color));
        // Both ends set to black give a flat black fill, not a visible gradient.
        colorSide1 = getResources().getColor(R.color.black);
        colorSide2 = getResources().getColor(R.color.black);
        UpdateGradient();
    }

    private void UpdateGradient() {
        // Makes the gradient layer visible on every update, whichever option set the colours.
        ll_Grad.setVisibility(View.VISIBLE);
        // TOP_BOTTOM is the fallback if the spinner index is not one of 0..3.
        GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorSide1, colorSide2});

        // The orientation tracks the spinner. For example, index 2 ("Left to Right") puts
        // colorSide1 on the left and colorSide2 on the right.
        int selectedSide = Side_spinner.getSelectedIndex();
        Debug.e(TAG, "seleedSlide:" + selectedSide);
        if (selectedSide == 0) {
            mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorSide1, colorSide2});
        } else if (selectedSide == 1) {
            mDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorSide1, colorSide2});
        } else if (selectedSide == 2) {
            mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorSide1, colorSide2});
        } else if (selectedSide == 3) {
            mDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{colorSide1, colorSide2});
        }

        // A new drawable replaces the background each time, so earlier gradients are not kept.
        ll_Grad.setBackground(mDrawable);

    }

    @Override
    public void onClick(View v) {
        // Each click on any of these views counts toward the shared ad counter that onCreate
        // checks.
        ChangeConstants.adcount++;
        // All three option icons are reset to their plain versions first, so only the branch below
        // can give one its coloured icon.
        img_default.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_pepper));
        img_gradiant.setImageDrawable(getResources().getDrawable(R.drawable.ic_gradient));
        img_trianglify.setImageDrawable(getResources().getDrawable(R.drawable.ic_trianglify));
        switch (v.getId()) {
            case R.id.ll_back:
                // Back in the bottom bar closes the screen directly, without the two-press rule of
                // the system Back callback.
                finish();
                break;

            case R.id.ll_default:
                defaultColor();
                ll_gradiant_controller.setVisibility(View.GONE);
                ll_tragnigyview_control.setVisibility(View.GONE);
                // The default option hides the Trianglify view, so the black gradient layer shows
                // through the mask.
                trianglifyView.setVisibility(View.GONE);
                break;
            case R.id.ll_gradiant:
                img_gradiant.setImageDrawable(getResources().getDrawable(R.drawable.ic_gradient_color));
                ll_gradiant_controller.setVisibility(View.VISIBLE);
                ll_tragnigyview_control.setVisibility(View.GONE);
                // Gradient mode hides the pattern view and shows the colour sliders and direction
                // spinner.
                trianglifyView.setVisibility(View.GONE);
                break;

            case R.id.ll_trianglify:
                img_trianglify.setImageDrawable(getResources().getDrawable(R.drawable.ic_trianglify_color));
                ll_gradiant_controller.setVisibility(View.GONE);
                ll_tragnigyview_control.setVisibility(View.VISIBLE);
                // The Trianglify view is shown above the gradient, with its cell size, variance,
                // palette and point controls.
                trianglifyView.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_next:
                // Saves a capture of frm_main. With isShare true and isFinish false, a successful
                // save opens SharePhoto.
                new ColorEditor.SaveFilesTask(true, false).execute(frm_main);

                break;

        }
    }

    /**
     * flagSide 0 writes the chosen colour into sideColor1 and any other value into sideColor2.
     */
    private void ColorPICKER(final int flagSide) {
        ColorPickerDialogBuilder.with(getActivity())
                .setTitle("Choose color")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        if (flagSide == 0) {
                            sideColor1 = selectedColor;
                        } else {
                            sideColor2 = selectedColor;
                        }

                        setBGColor();

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    private void setBGColor() {
        // Both colours are reset to colorAccent and colorPrimary before the drawable is built, so
        // the drawn gradient always uses those two resource colours.
        sideColor1 = getActivity().getResources().getColor(R.color.colorAccent);
        sideColor2 = getActivity().getResources().getColor(R.color.colorPrimary);

        GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{sideColor1, sideColor2});

        ll_Grad.setBackground(mDrawable);
    }

    /**
     * The listener keeps the last value in its own field and applies it only when the touch ends,
     * so dragging does not rebuild the pattern.
     */
    private void initCellSizeControl() {
        cellSizeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
                progress = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A value of 0 is ignored; otherwise the cell size is ten times the progress. For
                // example, 5 gives 50.
                if (progress > 0) {
                    // Turning the drawing cache off drops the cached bitmap, so after the change
                    // and re-enabling, any new cache reflects the updated drawable.
                    trianglifyView.setDrawingCacheEnabled(false);
                    trianglifyView.getDrawable().setCellSize(progress * 10);
                    trianglifyView.setDrawingCacheEnabled(true);
                }

            }
        });
    }

    private void initVarianceControl() {
        varianceControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
                progress = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                trianglifyView.setDrawingCacheEnabled(false);
                // The variance is offset by 2, so progress 0 gives 2 and every position is
                // applied, unlike the cell size control.
                trianglifyView.getDrawable().setVariance(progress + 2);
                trianglifyView.setDrawingCacheEnabled(true);
            }
        });
    }

    private void initColorControl() {
        // Spinner labels are the ColorBrewer enum names in declaration order, so a spinner
        // position indexes the same colors array.
        List<String> colorsList = new ArrayList<>(ColorBrewer.values().length);
        final ColorBrewer[] colors = ColorBrewer.values();
        for (ColorBrewer color : colors) {
            colorsList.add(color.name());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, colorsList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorControl.setAdapter(arrayAdapter);
        colorControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable()
                        .setColorGenerator(new BrewerColorGenerator(colors[position]));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initPointsControl() {
        // Labels come from each point type's toString and are turned back into a generator by
        // PointGeneratorFactory.from, so the two must match.
        final List<String> pointsList = new ArrayList<>(PointGeneratorFactory.Type.values().length);
        for (PointGeneratorFactory.Type type : PointGeneratorFactory.Type.values()) {
            pointsList.add(type.toString());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, pointsList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pointsControl.setAdapter(arrayAdapter);
        pointsControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable().setPointGenerator(
                        PointGeneratorFactory.from(pointsList.get(position)));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Captures a frame, writes it to storage in the background, then on the UI thread either
     * finishes the screen, opens the share screen, or reports failure.
     */
    private class SaveFilesTask extends AsyncTask<FrameLayout, Void, String> {

        /**
         * When true and isFinish is false, a successful save opens SharePhoto and closes this
         * screen.
         */
        final boolean isShare;
        /**
         * Checked before isShare, so when both are true the screen only finishes.
         */
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with a progress dialog until onPostExecute dismisses it.
            Utils.progressDialog(getActivity());
        }

        protected String doInBackground(FrameLayout... frames) {
            String resultPath = null;
            try {
                // A null bitmap skips the save and leaves the path null, which onPostExecute
                // reports as a failure.
                Bitmap mBitmap = Utils.getCacheBitMap(frames[0]);
                if (mBitmap != null) {
                    // Written as PNG at quality 100 under the name fixed in Init.
                    resultPath = Utils.savePicture(getActivity(), mBitmap, filename, 100, "png");
                }
            } catch (Exception e) {
                // Any exception is logged and the path stays null, so the failure shows up as a
                // toast, not a crash.
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return resultPath;
        }

        protected void onPostExecute(final String mSavePath) {
            super.onPostExecute(mSavePath);
            Utils.progressDialogDismiss();
            try {
                // A null or empty path means the save failed and the user is told; the toast
                // also appears if the steps after a successful save throw.
                if (mSavePath != null && mSavePath.length() != 0) {
                    if (isFinish) {
                        getActivity().finish();
                    } else if (isShare) {
                        Intent intent = new Intent(getApplicationContext(), SharePhoto.class);
                        // The saved path is passed as a string extra under "image_uri" for
                        // SharePhoto to read.
                        intent.putExtra("image_uri", mSavePath);
                        startActivity(intent);
                        // This screen finishes after starting SharePhoto, so Back from there does
                        // not return here.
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
     * Type 0 loads content at once and shows the banner alongside it. Any other type blocks with a
     * progress dialog until the ad loads or fails. Without internet the ad area is hidden and
     * content loads straight away.
     */
    private void LoadBannerAD(int adtype) {
        // Every banner request counts toward the shared ad counter, as clicks in onClick do.
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            if (adtype == 0)
                LoadGoogleBanner(0);
            else {
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }
        } else {
            ((FrameLayout) findViewById(R.id.ll_ad)).setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadGoogleBanner(int adtype) {
        // The views are looked up here, not in Init2, because this can run before Init.
        ll_ad = (FrameLayout) findViewById(R.id.ll_ad);
        frmAdView = (FrameLayout) findViewById(R.id.frmAdView);

        if (adtype == 0)
            LoadContent();

        // Only B_type 1 requests an AdMob banner; any other value hides the ad area and loads
        // content.
        if (ChangeConstants.B_type == 1)
            LoadAdmobBanner(adtype);
        else {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadAdmobBanner(final int adtype) {
        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        // The size comes from getAdSize for the target frame, and the frame is emptied first so
        // only one banner view is ever attached.
        admobBAdView.setAdSize(getAdSize(frmAdView));
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);
        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                ll_ad.setVisibility(View.GONE);
                // On failure the ad area is hidden; for type 1, content loads here too, so a
                // failed ad still unblocks the screen.
                if (adtype == 1)
                    LoadContent();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // For type 1, content waits for this callback; for type 0 it has already loaded.
                if (adtype == 1)
                    LoadContent();
            }
        });

        admobBAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        // The banner exists only if LoadAdmobBanner ran, hence the null checks here and in
        // onResume and onDestroy.
        if (admobBAdView != null)
            admobBAdView.pause();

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
        // Errors from destroying the banner are logged and swallowed so super.onDestroy still
        // runs.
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
