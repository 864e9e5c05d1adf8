/*
 * Holds app-wide constants and mutable ad settings in static fields, plus helpers that build share
 * intents and resolve image paths. getServerUrlPath leaves full http or https addresses as they
 * are and prefixes anything else with a base decoded from DATABASE1 by decrypt. The two image
 * share methods use a FileProvider content Uri on API 24 and above and a plain file Uri below,
 * attach the text from getShareText, and start a chooser. shareImageDialog catches failures, while
 * ShareImage lets them reach the caller.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.calvofen.sketch.photo.editor.R;

import java.io.File;

public class ChangeConstants
{
    /**
     * These bytes are turned into a string with the platform default charset and passed through
     * decrypt by getServerUrlPath.
     */
    public static byte[] DATABASE1 = {108, 120, 120, 116, 119, 62, 51, 51, 103, 115, 112, 115, 118, 102, 101, 125, 119, 50, 109, 114, 106, 115, 51};
    public static final boolean DEBUG = false;
    public static final int REQ_CODE_MYWORK = 103;
    /**
     * AlertDialogManager uses this request code when it opens the Wi-Fi settings screen.
     */
    public static final int REQ_CODE_SETTING = 362;
    public static final int REQ_CODE_FINISH = 366;
    public static final String Category_name = "Sketch";
    public static final String Editor_Type_Sketch = "Editor_Type_Sketch";
    public static final String Editor_Type_Color = "Editor_Type_Color";
    public static final String Editor_Type_Effect = "Editor_Type_Effect";
    public static final String editor_type = "editor_type";

    public static final String tiny_url = "https://play.google.com/store/apps/details?id=com.calvofen.sketch.photo.editor";
    public static final String Privacy_policy_url = "https://privacy.example/policy";
    public static final String HOW_DRAW = "HOW_DRAW";
    public static final String Sketch_Type = "Sketch_Type";
    public static final String SKETCH = "SKETCH";

    /*app update dialog*/
    public static int adcount = 0;
    public static int App_update = 0;
    public static int App_counter = 10;
    public static int A_type = 1;
    public static int A_loader = 1;
    public static String A_admob_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String A_adx_id = "/";

    /*app banner*/
    public static int adcountADSBanner = 0;
    public static int B_type=1;
    public static int B_loader = 1;
    public static String B_admob_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String B_adx_id = "/";

    /*app native*/
    public static int adcountADSNative = 0;
    public static int N_type=1;
    public static int N_loader = 1;
    public static String N_admob_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String N_adx_id = "/";

    public static int adcountADSI = 0;

    public static int I_type = 1;
    public static int I_loader = 1;

    public static String I_admob_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String I_adx_id = "/";

    public static int adcountADSR = 0;

    public static int R_type = 4;
    public static int R_loader = 1;

    public static String R_admob_id = "";
    public static String R_adx_id = "";

    public static final int GALLERY_PICTURE = 333;

    public static String getServerUrlPath(String image) {
        // Only these two lowercase scheme prefixes are checked, and the check is case-sensitive. A
        // null image throws NullPointerException here.
        if (image.startsWith("https://") || image.startsWith("http://")) {
            return image;
        }
        else
        {
            return decrypt(new String(DATABASE1))+image;
        }
    }

    public static String getDir_My(Context context) {
        // A File with an empty child name resolves to the files directory itself, so the result is
        // that directory's absolute path with a trailing slash added.
        File downloadFolder = new File(context.getFilesDir(), "");
        return downloadFolder.getAbsolutePath() + "/";
    }

    public static void shareImageDialog(Context context, String path,String pkg) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File imageFile = new File(path);
            // On API 24 and up, passing a file Uri to another app throws FileUriExposedException,
            // so a content Uri from the app's FileProvider authority is used instead. The file
            // must lie under a path the provider is set up to share.
            if (Build.VERSION.SDK_INT > 23) {
                Uri photoUri = FileProvider.getUriForFile(context, "com.calvofen.sketch.photo.editor.provider", imageFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
            // These grant flags let the receiving app open the content Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.setType("image/*");
            // The intent and pkg are passed to Utils.filterByPackageName before the chooser is
            // built from the intent.
            Utils.filterByPackageName(context, shareIntent, pkg);
            context.startActivity(Intent.createChooser(shareIntent, "Share image by..."));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Builds the same intent as shareImageDialog but skips the package filter and has no try
     * block, so an exception from FileProvider or startActivity reaches the caller.
     */
    public static void ShareImage(Context context, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File imageFile = new File(path);
        if (Build.VERSION.SDK_INT > 23) {
            Uri photoUri = FileProvider.getUriForFile(context, "com.calvofen.sketch.photo.editor.provider", imageFile);

            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        } else {

            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    public static String getShareText(Context con) {
        // The result is the share_text string, a colon and a newline, then the store link held in
        // tiny_url.
        String shareBody = con.getString(R.string.share_text)+":\n" + tiny_url;
        return shareBody;
    }

    public static void shareAppUrl(Activity con) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, con.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(con));
            // Started for a result with request code 108, so the activity's onActivityResult can
            // tell this chooser apart from other results.
            con.startActivityForResult(Intent.createChooser(shareIntent, "Share Apps by..."), 108);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Lowers every character code by 4, so for example 70 becomes 66. Casting to char cannot fail,
     * so the catch only matters for a null input, which returns an empty string.
     */
    public static String decrypt(String input) {
        try {
            char[] c = new char[input.length()];
            for (int i = 0; i < input.length(); i++) {
                c[i] = (char) (input.charAt(i) - 4);
            }
            return String.valueOf(c);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
