package com.calvofen.sketch.photo.editor.Utility.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvofen.sketch.photo.editor.Utility.Debug;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads brushes from assets: the brush of thumbnail position n (b(n+1).png) is made of the stamp
 * images in brushes/(n+1)/, taken in name order.
 */
public class LoadBrush {
    private final Context context;

    private LoadBrush(Context context) {
        this.context = context;
    }

    public static LoadBrush loadBrushInstance(Context context) {
        return new LoadBrush(context.getApplicationContext());
    }

    /**
     * The brush for a thumbnail position; it has no stamps when its folder is missing.
     */
    public Brush loadBrushInstance(int position) {
        ArrayList<Bitmap> stamps = new ArrayList<>();
        String folder = "brushes/" + (position + 1);
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                InputStream in = context.getAssets().open(folder + "/" + name);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    stamps.add(bitmap);
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return new Brush(stamps);
    }

    public static class Brush {
        public final ArrayList<Bitmap> stamps;

        public Brush(ArrayList<Bitmap> stamps) {
            this.stamps = stamps;
        }
    }
}
