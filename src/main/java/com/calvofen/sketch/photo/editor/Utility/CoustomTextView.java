/*
 * A TextView that can paint an outline around its glyphs. The outline settings come from XML
 * attributes read in init, or from setStroke in code. onDraw first draws the text normally. Only
 * when a stroke color is set does it draw the text a second time in stroke style with the outline
 * color, then put back the fill style and the original text color.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvofen.sketch.photo.editor.R;

public class CoustomTextView extends TextView {
    private float strokeWidth;
    private float strokeMiter;
    private Paint.Join strokeJoin;
    /**
     * Boxed so that null means no outline; setStroke is the only place it gets a value.
     */
    private Integer strokeColor;

    public CoustomTextView(final Context context) {
        super(context);
        init(null);
    }

    public CoustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public  CoustomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CoustomTextView);
            // Width, miter and join are read only when textStrokeColor is present, so a stroke
            // width given in XML on its own draws no outline.
            if (a.hasValue(R.styleable.CoustomTextView_textStrokeColor)) {
                // The defaults are a width of 1 pixel, a miter limit of 10 and join 0, which maps
                // to MITER.
                float width = a.getDimensionPixelSize(R.styleable.CoustomTextView_textStrokeWidth, 1);
                int color = a.getColor(R.styleable.CoustomTextView_textStrokeColor, Color.BLACK);
                float miter = a.getDimensionPixelSize(R.styleable.CoustomTextView_textStrokeMiter, 10);
                int joinInt = a.getInt(R.styleable.CoustomTextView_textStrokeJoinStyle, 0);
                Paint.Join join = null;
                // Any value other than 0, 1 or 2 leaves join null.
                switch (joinInt) {
                    case 0:
                        join = Paint.Join.MITER;
                        break;
                    case 1:
                        join = Paint.Join.BEVEL;
                        break;
                    case 2:
                        join = Paint.Join.ROUND;
                        break;
                }
                setStroke(width, color, join, miter);
            }
            // The TypedArray is recycled whether or not stroke attributes were found.
            a.recycle();
        }
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Captured before the stroke pass changes the color, so the fill color can be restored
        // afterwards.
        final int currentTextColor = getCurrentTextColor();
        if (strokeColor != null) {
            // Draw the outline over the filled text, then restore fill style and color.
            final TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            setTextColor(strokeColor);
            // The stroke width is not reset afterwards, and fill style ignores it.
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(currentTextColor);
        }
    }
}
