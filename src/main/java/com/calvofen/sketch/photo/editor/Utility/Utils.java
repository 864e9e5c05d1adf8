/*
 * Gathers static helpers that an editing app calls from many screens: typed reads and writes on
 * one private preferences store, device and network checks, rendering views and bitmaps into new
 * bitmaps, saving images to disk, and two app-wide progress dialogs. Every preference method opens
 * the store named after the app's package, so values written by one overload are read back by the
 * getter of the same type. Saving hands the finished file to the application object so the gallery
 * sees it, and deletion reports through the same object. The two dialogs live in static fields, so
 * each show call first dismisses the dialog it replaces and each dismiss call acts on whatever is
 * current.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvofen.sketch.photo.editor.Colorbay.MyApplication;
import com.calvofen.sketch.photo.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Holds the custom-layout dialog shown by progressDialog2(Context); despite the naming, the
     * ProgressDialog below belongs to progressDialog(Context).
     */
    public static Dialog dialog;

    /**
     * Holds the spinner dialog shown by progressDialog(Context) and closed by
     * progressDialogDismiss().
     */
    public static ProgressDialog progressDialog2;

    /**
     * Each setter commits with apply, which writes to disk in the background, so a getter called
     * right after already sees the new value in memory. Any failure is caught and only printed, so
     * callers get no signal that the write was lost.
     */
    public static void setPref(Context mContext, String key, String value) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the setters, the getters have no try block, so an error from the store, such as a
     * stored value of another type under this key, reaches the caller.
     */
    public static String getPref(Context mContext, String key, String defaultValue) {
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setPref(Context mContext, String key, int value) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getPref(Context mContext, String key, int dValue) {
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getInt(key, dValue);
    }

    public static void setPref(Context mContext, String key, long value) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static long getPref(Context mContext, String key, long dValue) {
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getLong(key, dValue);
    }


    /**
     * A null Boolean fails when putBoolean unboxes it; that exception is caught and printed, and
     * nothing is stored.
     */
    public static void setPref(Context mContext, String key, Boolean value) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The default is unboxed when getBoolean is called, so a null default throws even when the key
     * exists.
     */
    public static boolean getPref(Context mContext, String key, Boolean dValue) {
        return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, dValue);
    }


    public static void delPref(Context mContext, String key) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every key in the package-named store, including all values written by the overloads
     * above.
     */
    public static void ClearAllPreference(Context mContext) {
        try {
            SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MD5 of the device's ANDROID_ID as 32 lowercase hex characters, using the charset
     * named by the lbl_utf8 string resource. If the digest or charset is unavailable, it returns
     * the empty string.
     */
    public static String getUniqueAndroidId(Context context) {
        String android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String md5Id = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] array = messageDigest.digest(android_Id.getBytes(context.getString(R.string.lbl_utf8)));
            StringBuilder strHexString = new StringBuilder();
            for (byte anArray : array) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 yields "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(0xFF & anArray);
                // A byte under 16, such as 0x0a, gives one digit ("a"); the leading zero keeps
                // every byte at two characters.
                if (hex.length() == 1) {
                    strHexString.append('0');
                }
                strHexString.append(hex);
            }
            md5Id = strHexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5Id;
    }

    public static Bitmap BitmapThumb(Bitmap sourceImage) {
        int width = 100;
        int height = 100;
        // ThumbnailUtils scales the source and crops the center, so any aspect ratio comes out
        // exactly 100 by 100.
        return ThumbnailUtils.extractThumbnail(sourceImage, width, height);
    }

    public static boolean isSDcardMounted() {
        // Only a writable mount counts; MEDIA_MOUNTED_READ_ONLY and every other state return
        // false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Connecting counts as connected. Only mobile and Wi-Fi are checked, and a missing
                // manager or any exception gives false.
                return mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting());
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return false;
    }

    public static ContextThemeWrapper GetDialogContext(Activity activity) {
        return new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    /**
     * Each getCacheBitMap overload renders the view through its drawing cache, then destroys and
     * disables the cache so later drawing is unaffected. A view that has not been laid out gives
     * no cache, createBitmap then throws, and the method returns null.
     */
    public static Bitmap getCacheBitMap(RelativeLayout layout) {
        try {
            layout.setDrawingCacheEnabled(true);
            layout.buildDrawingCache();
            Bitmap b = Bitmap.createBitmap(layout.getDrawingCache());
            layout.destroyDrawingCache();
            layout.setDrawingCacheEnabled(false);
            return b;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    public static Bitmap getCacheBitMap(ImageView imageView) {
        try {
            imageView.setDrawingCacheEnabled(true);
            imageView.buildDrawingCache();
            Bitmap b = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.destroyDrawingCache();
            imageView.setDrawingCacheEnabled(false);
            return b;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }


    public static Bitmap getCacheBitMap(FrameLayout layout) {
        try {
            layout.setDrawingCacheEnabled(true);
            layout.buildDrawingCache();
            Bitmap b = Bitmap.createBitmap(layout.getDrawingCache());
            layout.destroyDrawingCache();
            layout.setDrawingCacheEnabled(false);
            return b;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    public static Bitmap getCacheBitMap(SquareFrameLayout layout) {
        try {
            layout.setDrawingCacheEnabled(true);
            layout.buildDrawingCache();
            Bitmap b = Bitmap.createBitmap(layout.getDrawingCache());
            layout.destroyDrawingCache();
            layout.setDrawingCacheEnabled(false);
            return b;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    public static Bitmap getCacheBitMap(TextView textView) {
        try {
            textView.setDrawingCacheEnabled(true);
            textView.buildDrawingCache();
            Bitmap b = Bitmap.createBitmap(textView.getDrawingCache());
            textView.destroyDrawingCache();
            textView.setDrawingCacheEnabled(false);
            return b;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    /**
     * Writes pictureName.format into the directory from ChangeConstants.getDir_My and returns the
     * full path, or null on failure. An existing file of that name is overwritten, because
     * FileOutputStream truncates it.
     */
    public static String savePicture(Context context, Bitmap finalBitmap, String pictureName, int savequality, String format) {
        File myDir = new File(ChangeConstants.getDir_My(context));
        Debug.e("savePicture", myDir + " is success");
        File file = new File(myDir, pictureName + "." + format);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Only "png" and "jpg" are recognised, in any case. Any other format, such as
                // "jpeg", is encoded as PNG but keeps its own extension. PNG ignores savequality,
                // since it is lossless.
                if (format.equalsIgnoreCase("png")) {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, savequality, out);
                } else if (format.equalsIgnoreCase("jpg")) {
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, savequality, out);
                } else {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, savequality, out);
                }
                out.close();
                // The gallery is told only after the stream is closed, so it never sees a partly
                // written file.
                refreshGallery(context, file);
                return file.toString();
            } catch (Exception e) {
                Debug.e("savePicture", "cannot save picture");
                Debug.printStackTrace(context, "savePicture", e);
                // The stream is closed and the unfinished file removed, so no empty image is left.
                out.close();
                file.delete();
                return null;
            }
        } catch (IOException e) {
            Debug.e("savePicture", "cannot save picture");
            Debug.printStackTrace(context, "savePicture", e);
            return null;
        }
    }

    public static void refreshGallery(Context context, File file) {
        // The cast assumes the application object is MyApplication; if it is not, the
        // ClassCastException is caught and logged, and the gallery is not refreshed.
        try {
            ((MyApplication) context.getApplicationContext()).refreshGallery(file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void refreshdeleteGallery(Context context, File file) {
        try {
            ((MyApplication) context.getApplicationContext()).refreshdeleteGallery(file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Pins the intent to the first resolving activity whose package name starts with prefix. Only
     * the package name is lowercased, so the prefix must already be lowercase to match. If nothing
     * matches, the intent is left unchanged.
     */
    public static void filterByPackageName(Context context, Intent intent, String prefix) {
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            Debug.e("packageName:", "" + info.activityInfo.packageName.toLowerCase());
            if (info.activityInfo.packageName.toLowerCase().startsWith(prefix)) {
                intent.setPackage(info.activityInfo.packageName);
                return;
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // Package information is used only as an existence test; NameNotFoundException is the
            // sole outcome treated as not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Decodes the file so its longer side ends up near sample pixels. The bounds-only pass reads
     * the size without allocating pixels. sample must not be zero, since it is a divisor.
     */
    public static Bitmap getThumbnailBitmap(String file, int sample) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        // Calculate inSampleSize
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int max_dim = 0;
        if (imageHeight > imageWidth) {
            max_dim = imageHeight;
        } else {
            max_dim = imageWidth;
        }
        options.inJustDecodeBounds = false;
        // The decoder rounds down to a power of two and treats values below 1 as 1. Example:
        // 4000x3000 with sample 500 gives 8, so 500x375. 3000x2000 with sample 500 gives 6,
        // rounded to 4, so 750x500.
        options.inSampleSize = max_dim / sample;
        return BitmapFactory.decodeFile(file, options);
    }


    public static void deletefromSDCard(Context context, File file) {
        try {
            if (file.exists()) {
                Debug.e("removeFromDownload", "exists");
                if (file.delete()) {
                    Debug.e("removeFromDownload", " deleted from download folder");
                }
            } else {
                Debug.e("removeFromDownload", " file not exist to delete from download folder");
            }
            // The gallery is notified whether or not the file existed or was deleted.
            refreshdeleteGallery(context, file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static String format(long timestamp, String pattern) {
        // An invalid pattern throws here, outside the try, so the empty string is returned only
        // when format itself fails.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.format(new Date(timestamp));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return "";
    }

    /**
     * Returns a new ARGB_8888 copy with a vertical gradient drawn over it; the input bitmap is not
     * changed.
     */
    public static Bitmap setPopArtGradientFromBitmap(Bitmap inputBmp) {
        int bmWidth = 0;
        int bmHeight = 0;
        int[] gradientColors = {0xFF000032, 0x00010046, 0x0000010A, 0xFF000028,
                0x00010050,}; // Gradient colors
        float[] gradientPositions = {0.2f, 0.4f, 0.6f, 0.8f, 1.0f}; // Positions
        // Create a mutable bitmap the size of the original bitmap
        Bitmap newBitmapShader = inputBmp.copy(Bitmap.Config.ARGB_8888, true);
        // Create a canvas that draws on the bitmap
        Canvas canvasShader = new Canvas(newBitmapShader);
        // Get the canvas's height and width;
        bmWidth = canvasShader.getWidth();
        bmHeight = canvasShader.getHeight();
        // Create a vertical linear gradient through the colors above
        Shader gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, bmHeight,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        // Create a paint object that holds the gradient and alpha
        Paint gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        // The paint alpha of 110 out of 255 scales the gradient's own alpha, so the photo still
        // shows through.
        gradientPaint.setAlpha(110);
        // Set gradient as the shader
        gradientPaint.setShader(gradientShader);
        // Draw a rectangle and paint it using the above paint
        canvasShader.drawRect(0.0f, 0.0f, bmWidth, bmHeight, gradientPaint);
        return newBitmapShader;
    }

    /**
     * Works on a mutable copy, replacing only the hue and keeping saturation, value and alpha, so
     * gray pixels (saturation 0) stay gray. hue is not range checked. Every pixel is read and
     * written one call at a time.
     */
    public static Bitmap setHue(Bitmap src, float hue) {
        int height, width, pixel;
        float hsv[] = new float[3];
        Bitmap filteredBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        height = filteredBitmap.getHeight();
        width = filteredBitmap.getWidth();
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                pixel = filteredBitmap.getPixel(j, i);
                Color.colorToHSV(pixel, hsv);
                hsv[0] = hue;
                filteredBitmap.setPixel(j, i, Color.HSVToColor(Color.alpha(pixel), hsv));
            }
        }
        return filteredBitmap;
    }

    /**
     * Sets the hue of every pixel to the given angle and its saturation to full,
     * keeping the alpha.
     *
     * @param bmpBitmap The bitmap to change in place
     * @param angle The value of the angle we want to set as hue
     * @return The bitmap changed
     */
    public static Bitmap changeHue(Bitmap bmpBitmap, int angle) {
        // Unlike setHue, this writes back into the given bitmap, so it must be mutable or
        // setPixels throws. Null, or an angle outside 0 to 360 inclusive, returns the input
        // untouched; 360 gives the same hue as 0.
        if (bmpBitmap == null) // Make sure it is a valid bitmap
            return bmpBitmap;
        if (angle < 0 || angle > 360) // Validate the range
            return bmpBitmap;
        float hsv[] = null;
        int alpha;
        int width = bmpBitmap.getWidth();
        int height = bmpBitmap.getHeight();
        // Reads all pixels in row order, with stride equal to the width, so index i is row i /
        // width and column i % width.
        int[] pixels = new int[width * height];
        bmpBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; ++i) {
            alpha = Color.alpha(pixels[i]);
            hsv = new float[3];
            Color.colorToHSV(pixels[i], hsv);
            hsv[0] = angle;
            // Forcing saturation to 1 tints even gray pixels. Mid gray (128,128,128) at angle 0
            // becomes about (128,0,0), while black stays black because its value is 0.
            hsv[1] = 1.0f;
            pixels[i] = Color.HSVToColor(alpha, hsv);
        }
        bmpBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmpBitmap;
    }

    public static int getRandom() {
        Random random = new Random();
        // nextInt(191) returns 0 to 190, so the result lies between 10 and 200 inclusive.
        return random.nextInt(201 - 10) + 10;
    }


    /**
     * Only one such dialog exists at a time; an earlier one still showing is dismissed first. The
     * context must be able to show a window.
     */
    public static void progressDialog2(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.TransparentProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before content is added, so this call has to come
        // before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_progress);
        dialog.show();

    }

    public static void progressDialogDismiss2() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Shows the spinner stored in progressDialog2, replacing any earlier one still showing. No
     * setCancelable call is made, so it keeps the dialog default and the back key can close it.
     */
    public static void progressDialog(Context context) {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        progressDialog2 = new ProgressDialog(context);
        progressDialog2.setTitle(null);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setMessage("Please Wait...");
        progressDialog2.show();

    }

    /**
     * Safe to call when nothing is showing: a null or already hidden dialog is ignored.
     */
    public static void progressDialogDismiss() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }


}
