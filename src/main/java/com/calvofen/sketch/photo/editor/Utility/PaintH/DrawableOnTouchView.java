/*
 * Draws each finger stroke at once as line segments onto drawCanvas, which wraps the view's
 * bitmap, and onDraw only copies that bitmap to the screen. attachCanvas must run before touches
 * are accepted, because onTouchEvent declines every event until a canvas exists. Each lift calls
 * OnDone with the live bitmap, which later strokes keep drawing on, while getBitmap returns a
 * read-only copy.
 */
package com.calvofen.sketch.photo.editor.Utility.PaintH;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing pad. Strokes are drawn straight onto the view's own white bitmap, which
 * getBitmap() hands out.
 */
public class DrawableOnTouchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas drawCanvas;
    /**
     * True when attachCanvas got a non-positive width or height. onSizeChanged then rebuilds the
     * bitmap at every new size.
     */
    private boolean ownSize;
    private boolean nonClickable;
    /**
     * Tells a tap from a drag at ACTION_UP; it is reset on each down.
     */
    private boolean moved;
    private float lastX, lastY;
    private OnActionListener actionListener;
    private OnColorChangedListener colorChangedListener;

    public DrawableOnTouchView(Context context) {
        super(context);
        init();
    }

    public DrawableOnTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(12f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    /**
     * While true the view ignores touches and lets them pass to the views below.
     */
    public void makeNonClickable(boolean nonClickable) {
        this.nonClickable = nonClickable;
    }

    /**
     * Creates the drawing bitmap of the given size; -1, -1 uses the view's own size, now if it is
     * already laid out, otherwise as soon as it is.
     */
    public void attachCanvas(int width, int height) {
        // One non-positive dimension is enough, so attachCanvas(0, 500) also follows the view's
        // size.
        ownSize = width <= 0 || height <= 0;
        if (!ownSize) {
            createCanvas(width, height);
        } else if (getWidth() > 0 && getHeight() > 0) {
            createCanvas(getWidth(), getHeight());
        }
        // The listener hears the current colour, the stroke width and brush 0 on every attach.
        if (colorChangedListener != null) {
            colorChangedListener.onColorChanged(paint.getColor());
            colorChangedListener.onStrokeWidthChanged(paint.getStrokeWidth());
            colorChangedListener.onBrushChanged(0);
        }
    }

    private void createCanvas(int width, int height) {
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(bitmap);
        // Unpainted areas of a new bitmap are white, not transparent.
        drawCanvas.drawColor(Color.WHITE);
        // A resize keeps what was already drawn.
        if (old != null) {
            // The old drawing stays at the top-left. A smaller new size crops it, and a larger one
            // adds white to the right and bottom.
            drawCanvas.drawBitmap(old, 0, 0, null);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ownSize && w > 0 && h > 0) {
            createCanvas(w, h);
        }
    }

    /**
     * A copy of the drawing, or null before a canvas is attached.
     */
    public Bitmap getBitmap() {
        // Immutable copy, so the caller can keep it while drawing goes on.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nonClickable || drawCanvas == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate points are drawn too, so fast moves follow the finger
                // instead of jumping between delivered events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap leaves a dot.
                    drawCanvas.drawPoint(x, y, paint);
                } else {
                    // A drag ends with a last segment to the lift point.
                    lineTo(x, y);
                }
                if (actionListener != null) {
                    // Called once per lift, after the stroke's last segment or dot is on the
                    // bitmap.
                    actionListener.OnDone(bitmap);
                }
                break;
            default:
                // Other actions, cancel included, return without updating lastX/lastY or
                // redrawing.
                return true;
        }
        // After a down, this makes the first lineTo start at the touch point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        // The round caps and joins set in init() hide the seams between the short segments.
        drawCanvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
    }

    public interface OnActionListener {
        void OnCancel();

        void OnDone(Bitmap bitmap);

        void show();

        void killSelf();
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void onStrokeWidthChanged(float width);

        void onBrushChanged(int brush);
    }
}
