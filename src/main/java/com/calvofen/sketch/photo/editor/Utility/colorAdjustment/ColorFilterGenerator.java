package com.calvofen.sketch.photo.editor.Utility.colorAdjustment;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour-matrix filters. Both take a value from -100 to 100; 0 leaves the colours unchanged.
 */
public class ColorFilterGenerator {

    /**
     * -100 gives grey, 100 doubles the saturation.
     */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1f + cleanValue(value) / 100f);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Scales every channel around mid grey: -100 gives flat grey, 100 doubles the contrast.
     */
    public static ColorFilter adjustContrast(int value) {
        float scale = 1f + cleanValue(value) / 100f;
        float translate = 127.5f * (1f - scale);
        ColorMatrix cm = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    private static float cleanValue(int value) {
        return Math.min(100, Math.max(-100, value));
    }
}
