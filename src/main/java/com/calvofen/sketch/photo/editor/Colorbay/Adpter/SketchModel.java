/*
 * Pairs an int type with a full bitmap and a thumbnail; Adapter_Sketch displays only the
 * thumbnail.
 */
package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

import android.graphics.Bitmap;

public class SketchModel {

    public int type;
    public Bitmap bitmap, bitmapThumb;

    public SketchModel(int type, Bitmap bitmap, Bitmap bitmapThumb) {
        this.type = type;
        this.bitmap = bitmap;
        this.bitmapThumb = bitmapThumb;
    }

}
