/*
 * Holds a filter name with a full bitmap and a thumbnail; Adapter_effectFilter displays only the
 * name and the thumbnail.
 */
package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

import android.graphics.Bitmap;

public class EffectFilterModel {

    public String name;
    public Bitmap bitmap, bitmapThumb;

    public EffectFilterModel(String name, Bitmap bitmap, Bitmap bitmapThumb) {
        this.name = name;
        this.bitmap = bitmap;
        this.bitmapThumb = bitmapThumb;
    }

}
