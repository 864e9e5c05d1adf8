/*
 * A full-screen dialog with a title, a progress bar, a percentage label and a close image; callers
 * push values through UpdateProgress. The close image reports a cancel to the
 * DialogCancelListener, dismisses the dialog and cancels the AsyncTask given to setAsync. Views
 * are looked up in onCreate, which runs on the first show, so progress sent before that is not
 * displayed.
 */
package com.calvofen.sketch.photo.editor.Utility.DownloadData;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.Debug;

public class DownloadingDialog extends Dialog {

    private Context mActivity;
    private ProgressBar roundProgress;
    private String TAG = "CustomDownloadingDialog";
    private TextView progress;
    private ImageView imgClose;
    private String title;
    private DialogCancelListener dialogCancelListener;
    /**
     * Task that the close image cancels; it may stay null.
     */
    private android.os.AsyncTask async;

    public DownloadingDialog(Context activity, String title, DialogCancelListener dialogCancelListener) {
        super(activity);
        this.mActivity = activity;
        this.title = title;
        this.dialogCancelListener = dialogCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before setContentView, since Android refuses window features once content
            // is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }
        setContentView(R.layout.downloadingdialog);

        try {
            // The window fills both width and height.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // A transparent window background leaves only the layout's own drawing visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }

        TextView txtTitle = findViewById(R.id.txt_roung_pg_title);
        // A null title keeps the text set in the layout.
        if (title != null) {
            txtTitle.setText(title);
        }
        progress = findViewById(R.id.progress);
        imgClose = findViewById(R.id.imgClose);
        roundProgress = findViewById(R.id.roung_pg_bar);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping close does nothing, not even dismiss.
                if (dialogCancelListener != null) {
                    dialogCancelListener.response(true);
                    dismiss();
                    if(async!=null){
                        async.cancel(true);
                    }
                }
            }
        });
    }

    /**
     * Sets both the bar and the label; for example 40 shows as "40 %".
     */
    public void UpdateProgress(int progress) {
        try {
            if (roundProgress != null) {
                this.roundProgress.setProgress(progress);
                Debug.e(TAG, "Progress Value ==> " + progress);
            }
            // Before onCreate the label is null, so setText throws and the catch logs it.
            this.progress.setText(String.valueOf(progress) + " %");
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void setAsync(AsyncTask async) {
        this.async = async;
    }
}
