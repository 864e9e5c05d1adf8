// Stand-in for the flask colour picker library (com.flask.colorpicker); holds only the members this app calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grid of colour swatches: the top row runs from white to black, each further row holds
 * `density` hues at one saturation/brightness step. A tap selects the swatch under the finger.
 */
public class ColorPickerView extends View {

    /** Swatch styles; FLOWER (round swatches) is the only one here. */
    public enum WHEEL_TYPE {
        /**
         * Only FLOWER exists in this stub; the library's enum also has CIRCLE.
         */
        FLOWER
    }

    private static final float[][] STEPS = {{0.35f, 1f}, {0.7f, 1f}, {1f, 1f}, {1f, 0.7f}, {1f, 0.4f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selected = 0;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colorAt(selected);
    }

    private int colorAt(int index) {
        int row = index / density, col = index % density;
        if (row == 0) {
            int v = 255 - col * 255 / (density - 1);
            return Color.rgb(v, v, v);
        }
        float[] step = STEPS[row - 1];
        return Color.HSVToColor(new float[]{col * 360f / density, step[0], step[1]});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize((int) (300 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int cell = (w - getPaddingLeft() - getPaddingRight()) / density;
        setMeasuredDimension(w, cell * (STEPS.length + 1) + getPaddingTop() + getPaddingBottom());
    }

    private int cellSize() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / density;
    }

    /**
     * Paints a flat grid of round swatches, unlike the library, which lays its swatches out as a
     * colour wheel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int cell = cellSize();
        for (int i = 0; i < density * (STEPS.length + 1); i++) {
            float x = getPaddingLeft() + (i % density) * cell, y = getPaddingTop() + (i / density) * cell;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorAt(i));
            canvas.drawCircle(x + cell / 2f, y + cell / 2f, cell * 0.42f, paint);
            if (i == selected || i / density == 0) {
                // An outline keeps the white swatches visible, a thicker one marks the selection.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(i == selected ? cell * 0.1f : 1);
                paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
                canvas.drawCircle(x + cell / 2f, y + cell / 2f, cell * 0.42f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = cellSize();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return cell > 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && cell > 0) {
            int col = (int) ((event.getX() - getPaddingLeft()) / cell), row = (int) ((event.getY() - getPaddingTop()) / cell);
            if (col >= 0 && col < density && row >= 0 && row <= STEPS.length) {
                selected = row * density + col;
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(getSelectedColor());
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
