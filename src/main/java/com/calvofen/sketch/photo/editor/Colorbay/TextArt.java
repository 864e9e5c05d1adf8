/*
 * Lets the user build a single piece of styled text and hands it back as a PNG file path: text
 * content, a font file found under the cache directory, colour, size and a bold/italic style.
 * onCreate first decides from the shared ad counters whether the banner load must finish before
 * the editor appears. LoadContent then runs Init exactly once, and Init wires the views and fills
 * the font gallery. A "more" entry in the gallery downloads fonts and then rebuilds the gallery.
 * Pressing Next renders the text container to a file and returns its absolute path as the
 * "text_path" result extra.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.FontAdapter;
import com.calvofen.sketch.photo.editor.Colorbay.Adpter.FontModel;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;
import com.calvofen.sketch.photo.editor.Utility.DownloadData.FontsDwnload;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TextArt extends LocalActivity {
    String TAG = "TextArt";

    RelativeLayout textviewLayout;
    TextView textView;
    LinearLayout ll_next, ll_back;
    ImageView btn_font, inputKet, btn_textColor, btn_textSize;
    LinearLayout fontLayout, ll_text_size;
    FontAdapter fontAdapter;
    Gallery fontGallery;
    Typeface TypefaceFONT;
    SeekBar seekBar;
    /**
     * Starts at 30, then holds the raw seek bar progress; setTextSize(float) reads it as scaled
     * pixels.
     */
    int FontSize = 30;
    ArrayList<FontModel> font_data = new ArrayList<>();
    /**
     * Assigned only when Next is pressed, just before getTextBitmap writes to it.
     */
    File outputFile;

    /* AD */
    FrameLayout frmAdView;
    FrameLayout ll_ad;
    FontsDwnload fontsDownloadTask;
    AdView admobBAdView;
    AdManagerAdView adManagerView;
    /**
     * Stays 1 until LoadContent has run once. Several paths can reach LoadContent: the banner type
     * 0 path, the B_type 4 path, the offline path and both ad callbacks. This flag turns every
     * call after the first into a no-op.
     */
    int loadflag = 1;
    /**
     * Holds only the font style dialog, so dismissAlertDialog can close a previous one before a
     * new one opens.
     */
    private AlertDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_art);
        mcontext = getActivity();

        // Once the shared counter reaches App_counter, loadAd runs and the banner loads with type
        // 0, so content shows at once. Otherwise B_loader is passed as the type. A non-zero value
        // shows a progress dialog and waits for the banner callback before showing content.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            loadAd(this);
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
    }

    /**
     * A value of 1 means the editor has not been built yet. The progress dialog and the ad
     * placeholder text are removed before Init wires the views.
     */
    private void LoadContent() {
        if (loadflag == 1) {
            loadflag = 0;
            Utils.progressDialogDismiss();
            ((TextView) findViewById(R.id.txt_ad)).setVisibility(View.GONE);
            Init();
        }
    }

    /**
     * Needs the layout set in onCreate. It attaches every tool button to the shared
     * mOnClickListener and tapping the text itself opens the text entry dialog.
     */
    private void Init() {
        ((TextView) findViewById(R.id.header_name)).setText(getResources().getString(R.string.text_art));
        textviewLayout = findViewById(R.id.textviewLayout);
        textView = findViewById(R.id.textView);
        ll_next = findViewById(R.id.ll_next);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditTextFonts();
            }
        });

        inputKet = findViewById(R.id.inputKet);
        btn_font = findViewById(R.id.btn_font);
        btn_textColor = findViewById(R.id.btn_textColor);
        btn_textSize = findViewById(R.id.btn_textSize);
        fontLayout = findViewById(R.id.fontLayout);
        ll_text_size = findViewById(R.id.ll_text_size);
        btn_normal_bold_font = findViewById(R.id.btn_normal_bold_font);

        ll_next.setOnClickListener(mOnClickListener);
        inputKet.setOnClickListener(mOnClickListener);
        btn_font.setOnClickListener(mOnClickListener);
        btn_textColor.setOnClickListener(mOnClickListener);
        btn_textSize.setOnClickListener(mOnClickListener);
        btn_normal_bold_font.setOnClickListener(mOnClickListener);

        // Must come before the typeface step below, because AddingFont creates the fontAdapter it
        // reads.
        AddingFont();

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

        // Applies the gallery's first entry. If that entry is the "more" placeholder,
        // createFromFile fails and the catch leaves the default typeface.
        try {
            TypefaceFONT = Typeface.createFromFile(fontAdapter.getItem(0).font);
            textView.setTypeface(TypefaceFONT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the list from scratch each time. It also runs after a font download completes, and
     * each run installs a fresh adapter and marks the first entry selected.
     */
    private void AddingFont() {
        //adding font path in fonts array
        font_data.clear();
        final ArrayList<String> fontsList = new ArrayList<>();
        findFonts(new File(getCacheDir(), "fonts/"), fontsList);
        // The placeholder is added only while fewer than 22 fonts exist. For example, 5 fonts
        // found gives 6 entries with "more" last, while 22 or more gives no download entry.
        if (fontsList.size() < 22) {
            fontsList.add("more");
        }
        Debug.e(TAG, "fontsList ===" + fontsList);
        for (int i = 0; i < fontsList.size(); i++) {
            font_data.add(new FontModel(fontsList.get(i), false));
        }
        fontAdapter = new FontAdapter(getActivity());
        fontGallery = findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        if (font_data.size() > 0) {
            font_data.get(0).isSelected = true;
        }
        fontAdapter.addAll(font_data);
        fontAdapter.notifyDataSetChanged();
        fontGallery.setOnItemClickListener(mOnFontItemClickListener);
    }

    /**
     * Walks the directory tree depth first and collects absolute paths in listFiles order. The
     * match is a substring test on the whole path, so a name such as a.ttf.part also qualifies.
     */
    void findFonts(File dir, ArrayList<String> fonts) {
        File listFile[] = dir.listFiles();
        // listFiles() returns null when the directory does not exist yet
        if (listFile == null) {
            return;
        }
        for (File file : listFile) {
            if (file.isDirectory()) {
                findFonts(file, fonts);
            } else {
                if (file.getAbsolutePath().contains(".ttf")) {
                    fonts.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Clears every selection flag and marks only the tapped entry. The "more" entry starts a
     * download into "fonts" when online, or shows the no-connection dialog otherwise. Any other
     * entry loads its path as the text's typeface.
     */
    AdapterView.OnItemClickListener mOnFontItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            for (int j = 0; j < font_data.size(); j++) {
                font_data.get(j).isSelected = false;
            }
            font_data.get(position).isSelected = true;
            fontAdapter.addAll(font_data);
            if (fontAdapter.getItem(position).font.equals("more")) {
                if (Utils.isInternetConnected(getActivity())) {
                    fontsDownloadTask = new FontsDwnload(getActivity(), "fonts", true, new FontsDwnload.OnTaskStateListner() {
                        @Override
                        public void onTaskStarted() {

                        }

                        @Override
                        public void onTaskRunning() {

                        }

                        @Override
                        public void onTaskCompleted() {
                            // Re-scans the cache so newly downloaded fonts appear, and the
                            // placeholder disappears once 22 fonts exist.
                            AddingFont();
                        }

                        @Override
                        public void onTaskFail() {
                        }
                    });
                    fontsDownloadTask.execute();
                } else {
                    alert.showNointernetSettingDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                }
            } else {
                TypefaceFONT = Typeface.createFromFile(fontAdapter.getItem(position).font);
                textView.setTypeface(TypefaceFONT);
            }

        }
    };


    SeekBar.OnSeekBarChangeListener monSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the seekBar view changes the size. Progress maps one to one onto sp, so a
            // progress of 45 gives 45sp text and 0 shrinks it to nothing.
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    FontSize = progress;
                    textView.setTextSize(FontSize);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Every tap counts toward the ad counter, hides both tool panels and resets all five icons.
     * Only then does it pick the tapped view by identity, so only one tool is highlighted or open
     * at a time.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChangeConstants.adcount++;
            fontLayout.setVisibility(View.GONE);
            ll_text_size.setVisibility(View.GONE);

            btn_font.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_font));
            btn_textColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_tools));
            inputKet.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
            btn_textSize.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_size));
            btn_normal_bold_font.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_style));
            if (view == ll_next) {
                // Uses a fixed name in the app files directory, so each export overwrites the
                // previous image.
                outputFile = new File(getFilesDir(), "Nature_1.png");
                Intent intent = new Intent();
                // getTextBitmap reads outputFile, so it has to run after the assignment above.
                intent.putExtra("text_path", getTextBitmap());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (view == inputKet) {
                inputKet.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_color));
                openEditTextFonts();
            } else if (view == btn_font) {
                btn_font.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_font_color));
                fontLayout.setVisibility(View.VISIBLE);
            } else if (view == btn_textColor) {
                btn_textColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_tools));
                ColorPICKER();
            } else if (view == btn_textSize) {
                btn_textSize.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_size_color));
                ll_text_size.setVisibility(View.VISIBLE);
            } else if (view == btn_normal_bold_font) {
                btn_normal_bold_font.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_style_color));
                showFontStyleDialog();
            }
        }
    };

    /**
     * Live colour changes while the wheel moves are ignored. Only the colour confirmed with "ok"
     * reaches the text, and "cancel" leaves it unchanged.
     */
    private void ColorPICKER() {
        ColorPickerDialogBuilder.with(getActivity())
                .setTitle("Choose color")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int i) {
            }

        }).setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] arg2) {
                setFontColor(selectedColor);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        }).build().show();
    }

    private void setFontColor(int color) {
        textView.setTextColor(color);
        textView.invalidate();
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and then drops the reference. Later calls
     * with nothing open do nothing, and any exception is only logged.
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

    /**
     * The dialog cannot be cancelled by tapping outside it. An empty entry keeps it open and turns
     * the hint red as a warning, while non-empty text closes it and replaces the displayed text.
     */
    private void openEditTextFonts() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_text, null);
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        final Button button = dialogView.findViewById(R.id.dialog_positive_btn);

        final Button btn_neg = dialogView.findViewById(R.id.dialog_negative_btn);

        final EditText et_name = dialogView.findViewById(R.id.et_name);
        et_name.setHint(R.string.enter_your_text);
        final AlertDialog dialog = alertDialog.create();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_name.getText().toString();
                if (text.isEmpty()) {
                    et_name.setHint("Empty Text Not Allow!");
                    et_name.setHintTextColor(getResources().getColor(R.color.red));
                } else {
                    dialog.cancel();
                    textView.setText(text);
                }
            }
        });

        btn_neg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Index into the four style names, from Normal at 0 to Bold Italic at 3. The style dialog uses
     * it to preselect the current choice.
     */
    private int currentStyle = 0;
    ImageView btn_normal_bold_font;

    private void showFontStyleDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            builder.setTitle(R.string.titlefontstyle);
            final String[] filterArray = new String[]{"Normal", "Bold", "Italic", "Bold Italic"};
            // Each style is derived from the current typeface, so the font picked in the gallery
            // survives a style change. For example, choosing Italic after Bold gives italic in the
            // same font.
            builder.setSingleChoiceItems(filterArray, currentStyle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 3) {
                        currentStyle = 3;
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                        textView.invalidate();
                    } else if (item == 2) {
                        currentStyle = 2;
                        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                        textView.invalidate();
                    } else if (item == 1) {
                        currentStyle = 1;
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.invalidate();
                    } else {
                        currentStyle = 0;
                        // Normal drops bold and italic and keeps the font picked from the gallery.
                        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
                        textView.invalidate();
                    }
                    // A single pick applies the style and closes the dialog, so there is no
                    // confirm button.
                    dismissAlertDialog();
                }
            });
            materialDialog = builder.create();
            materialDialog.show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Lays the container out at its measured size, grabs its drawing cache and writes it as PNG.
     * PNG is lossless, so the quality value of 100 has no effect. A write failure is only logged,
     * and the path is still returned.
     */
    private String getTextBitmap() {
        textviewLayout.setDrawingCacheEnabled(true);
        textviewLayout.layout(0, 0, textviewLayout.getMeasuredWidth(), textviewLayout.getMeasuredHeight());
        Bitmap bitmap = textviewLayout.getDrawingCache(true);
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Debug.PrintException(e);
        }
        Utils.refreshdeleteGallery(getActivity(), outputFile);
        Debug.e(TAG, "text_path:" + outputFile.getAbsolutePath());
        return outputFile.getAbsolutePath();
    }

    /**
     * Each banner request also advances the shared ad counter. When offline, the ad area is hidden
     * and the editor is built straight away with no ad attempt.
     */
    private void LoadBannerAD(final int type) {
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            if (type == 0) {
                LoadGoogleBanner(0);
            } else { /* Load AD and Content */
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }
        } else {
            ((FrameLayout) findViewById(R.id.ll_ad)).setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * Type 0 builds the editor before the ad request, while type 1 defers it to the ad callbacks.
     * B_type 4 or any unlisted value hides the ad area and builds the editor directly.
     */
    private void LoadGoogleBanner(int type) {
        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);
        if (type == 0) {
            LoadContent();
        }
        if (ChangeConstants.B_type == 4) {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        } else if (ChangeConstants.B_type == 3) {
            // Alternation works by incrementing the counter before the test. A value of 1 picks
            // the ADX banner, then 2 picks AdMob, and so on.
            ChangeConstants.adcountADSBanner++;
            if (ChangeConstants.adcountADSBanner % 2 == 0) {
                LoadAdmobBanner(type);
            } else {
                LoadADXBanner(type);
            }
        } else if (ChangeConstants.B_type == 2) {
            LoadADXBanner(type);
        } else if (ChangeConstants.B_type == 1) {
            LoadAdmobBanner(type);
        } else {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * Replaces anything already in the ad frame with a new banner view. On failure the whole ad
     * area is hidden, and in type 1 mode either callback builds the editor, so waiting ends
     * whatever the load result.
     */
    private void LoadADXBanner(final int adtype) {
        adManagerView = new AdManagerAdView(this);
        adManagerView.setAdUnitId(ChangeConstants.B_adx_id);
        adManagerView.setAdSize(AdSize.BANNER);
        frmAdView.removeAllViews();
        frmAdView.addView(adManagerView);
        adManagerView.setAdListener(new AdListener() {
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
        adManagerView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * Mirrors the ADX loader with the AdMob view and request. The failure path hides the ad area,
     * and type 1 builds the editor on either callback.
     */
    private void LoadAdmobBanner(final int adtype) {
        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(AdSize.BANNER);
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

    /**
     * Pauses whichever banner views were created. onResume resumes them after super.onResume has
     * run.
     */
    @Override
    public void onPause() {
        if (admobBAdView != null) {
            admobBAdView.pause();
        }
        if (adManagerView != null) {
            adManagerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBAdView != null) {
            admobBAdView.resume();
        }
        if (adManagerView != null) {
            adManagerView.resume();
        }
    }

    /**
     * Destroys both banner views if they exist. Errors are logged rather than thrown, so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (admobBAdView != null) {
                admobBAdView.destroy();
            }
            if (adManagerView != null) {
                adManagerView.destroy();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }
}
