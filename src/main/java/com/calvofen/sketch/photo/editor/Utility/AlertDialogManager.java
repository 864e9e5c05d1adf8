/*
 * Shows app dialogs and toasts from an Activity and keeps at most one dialog in materialDialog.
 * Each show method first dismisses the previous dialog through dismissAlertDialog, then builds,
 * shows and stores the new one. Button colors are set only after show, once the buttons exist.
 * Every method catches any Exception and hands it to Debug.PrintException, so a failure leaves no
 * dialog on screen instead of reaching the caller.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calvofen.sketch.photo.editor.R;

public class AlertDialogManager {
    public String TAG = "AlertDialogManager";
    /**
     * Holds the dialog this manager showed last, or null when none is held; each show call
     * replaces it.
     */
    private AlertDialog materialDialog;
    public void dismissAlertDialog() {
        try{
            // With nothing held the call does nothing, so callers may invoke it at any time.
            if(materialDialog!=null)
            {
                if(materialDialog.isShowing())
                {
                    materialDialog.dismiss();
                }
                // cancel runs even when the dialog was not showing. Clearing the field afterwards
                // makes a repeat call return at once.
                materialDialog.cancel();
                materialDialog = null;
            }
        }catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    /**
     * Function to display simple Alert Dialog
     * @param activity
     *
     * - activity showing the dialog
     * @param message
     *
     * - alert message
     * @param cancelable
     *
     * - whether the dialog is cancelable
     * @param isFinish
     *
     * - finish the activity when OK is pressed
     */
    public void showAlertDialog(final Activity activity, String message, boolean cancelable,final boolean isFinish) {
        try
        {
            dismissAlertDialog();

            // The builder takes its context from Utils.GetDialogContext(activity) rather than from
            // the activity directly.
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            builder.setMessage(message);
            // cancelable controls whether back or an outside tap can close the dialog without pressing
            // OK.
            builder.setCancelable(cancelable);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which)
                {
                    try
                    {
                        if(dialog!=null)
                        {
                            dialog.dismiss();
                        }
                        // With isFinish false only the dialog closes; with true, OK also finishes
                        // the activity passed in.
                        if(isFinish)
                        {
                            activity.finish();
                        }
                    }catch (Exception e)
                    {
                        Debug.PrintException( e);
                    }
                }
            });

            materialDialog = builder.create();
            materialDialog.show();
            // getButton returns null before the dialog is shown, which is why the color is applied
            // only after show().
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }catch (Exception e)
        {
            Debug.PrintException( e);
        }
    }

    public void showAlertToast(final Context context,String message) {
        try{
            // Shown for LENGTH_SHORT. An exception here, such as one from a call on a thread
            // without a Looper, only goes to Debug.PrintException.
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

        }catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

    public void showNointernetSettingDialog(final Activity activity, String title, String message)
    {
        try
        {
            dismissAlertDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            builder.setTitle(title);
            builder.setMessage(message);
            // The dialog is not cancelable, so back or an outside tap cannot close it and the user
            // must pick Settings or Cancel.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which)
                {
                    try
                    {
                        if(dialog!=null)
                        {
                            dialog.dismiss();
                        }
                        // The Wi-Fi settings screen is started with REQ_CODE_SETTING (362), so the
                        // activity's onActivityResult checks the connection again on return.
                        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), ChangeConstants.REQ_CODE_SETTING);
                    }catch (Exception e)
                    {
                        Debug.PrintException(e);
                    }
                }
            });
            // Cancel only closes the dialog. Unlike Settings it starts nothing, so the activity
            // receives no result to check again.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog!=null)
                    {
                        try{
                            dialog.dismiss();
                        }catch (Exception e)
                        {
                            Debug.PrintException(e);
                        }
                    }
                }
            });

            materialDialog = builder.create();
            materialDialog.show();
            // Both buttons are recolored after show, for the same reason as in showAlertDialog.
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }catch (Exception e)
        {
            Debug.PrintException(e);
        }
    }

}
