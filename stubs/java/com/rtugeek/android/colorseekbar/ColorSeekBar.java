// Stand-in for the ColorSeekBar library (com.rtugeek.android.colorseekbar); holds only the members this app calls.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bar showing a colour gradient; touching or dragging along it picks the colour under the finger. */
public class ColorSeekBar extends View {

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int position = 0;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The library's XML attributes are not read here; attrs only goes to View. The real
     * ColorSeekBar reads settings such as its colour seeds and maximum position from these
     * attributes, but this stub always uses the fixed COLORS and MAX_POSITION.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float r = (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float cy = getPaddingTop() + r;
        bar.set(getPaddingLeft() + r, cy - r / 3, w - getPaddingRight() - r, cy + r / 3);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        float x = bar.left + bar.width() * position / MAX_POSITION;
        float r = bar.height() * 1.4f;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, bar.centerY(), r, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, bar.centerY(), r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float f = bar.width() > 0 ? (event.getX() - bar.left) / bar.width() : 0;
                position = Math.round(Math.max(0, Math.min(1, f)) * MAX_POSITION);
                invalidate();
                if (listener != null) {
                    listener.onColorChangeListener(position, getColor());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The colour at the current position, interpolated between the gradient's anchor colours. */
    private int getColor() {
        float f = (float) position / MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }
}
