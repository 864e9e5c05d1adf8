/*
 * A FrameLayout that always measures square, taking the length of its side from the width it is
 * given.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Measuring with the width spec in both directions makes the height follow the width's
        // limits. For example, an exact 300px width measures 300x300, and the check below forces
        // the two to match if children or minimum sizes made the height differ.
        int measuredWidth = this.getMeasuredWidth();
        if (measuredWidth != this.getMeasuredHeight()) {
            this.setMeasuredDimension(measuredWidth, measuredWidth);
        }
    }
}
