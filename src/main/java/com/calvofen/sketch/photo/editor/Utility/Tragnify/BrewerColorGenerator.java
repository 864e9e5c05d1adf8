package com.calvofen.sketch.photo.editor.Utility.Tragnify;

import android.graphics.Color;

import com.manolovn.colorbrewer.ColorBrewer;

/**
 * Gives colours along a ColorBrewer palette, blending smoothly between its steps.
 */
public class BrewerColorGenerator {
    private static final int STEPS = 9;
    private final int[] palette;

    public BrewerColorGenerator(ColorBrewer colorBrewer) {
        palette = colorBrewer.getColorPalette(STEPS);
    }

    /**
     * position runs from 0 (first palette colour) to 1 (last); values outside are clamped.
     */
    public int getColor(float position) {
        if (palette.length == 1) {
            return palette[0];
        }
        float p = Math.max(0f, Math.min(1f, position)) * (palette.length - 1);
        int i = Math.min((int) p, palette.length - 2);
        float f = p - i;
        int a = palette[i], b = palette[i + 1];
        return Color.rgb(
                (int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }
}
