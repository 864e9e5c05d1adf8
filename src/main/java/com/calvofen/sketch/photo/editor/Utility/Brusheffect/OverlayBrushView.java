/*
 * Keeps each touch as one list of stamps in strokes and redraws every stamp in onDraw, so undo and
 * clear only drop lists. Stamp images come from the brush set at the time, cycled by a counter
 * that carries over between strokes and brushes. Each stamp gets a random rotation of 0–360° and a
 * size between 0.7 and 1.3 times stampSize. When the shared static flag is on, or no brush with
 * stamps is set, touches are declined.
 */
package com.calvofen.sketch.photo.editor.Utility.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Transparent view over the picture. Touch paints the chosen brush by stamping its images along
 * the finger's path, each stamp turned and sized a little at random. Each touch is one stroke,
 * which can be taken back.
 */
public class OverlayBrushView extends View {
    /**
     * While true, touches pass through to the views below instead of painting.
     */
    public static boolean ontouchoverlayWhenBrushView = false;

    private final ArrayList<ArrayList<Stamp>> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Random random = new Random();
    private LoadBrush.Brush brush;
    /**
     * 28 dp in pixels (56 px at density 2), the base for both stamp size and stamp spacing.
     */
    private float stampSize;
    private float lastX, lastY;
    /**
     * Index into the brush's stamps, taken modulo their count. It is never reset, so a new stroke
     * starts where the previous one stopped in the cycle.
     */
    private int next;

    public OverlayBrushView(Context context) {
        super(context);
        stampSize = 28 * context.getResources().getDisplayMetrics().density;
    }

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stampSize = 28 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The brush for the next strokes; strokes already painted keep theirs.
     */
    public void setBrushResFoundMap(LoadBrush.Brush brush) {
        this.brush = brush;
    }

    /**
     * Takes back the last stroke.
     */
    public void UndoBrush() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void ClearAllBrushes() {
        strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view gets no further events of that
        // gesture.
        if (ontouchoverlayWhenBrushView || brush == null || brush.stamps.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokes.add(new ArrayList<Stamp>());
                addStamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move with no stroke to extend, as after ClearAllBrushes during a gesture, is
                // declined.
                if (strokes.isEmpty()) {
                    return false;
                }
                // Stamps are laid at even steps along the way from the last one.
                float spacing = stampSize * 0.8f;
                float dist = (float) Math.hypot(x - lastX, y - lastY);
                // Each addStamp moves lastX/lastY one spacing toward the finger, so dist shrinks
                // by spacing on each pass. With spacing 44.8 px, a 100 px move lays two stamps,
                // and the remaining 10.4 px counts toward the next move.
                while (dist >= spacing) {
                    addStamp(lastX + (x - lastX) * spacing / dist, lastY + (y - lastY) * spacing / dist);
                    dist = (float) Math.hypot(x - lastX, y - lastY);
                }
                break;
            default:
                // Other actions, such as cancel or extra pointers, are consumed without painting
                // or redrawing.
                return true;
        }
        invalidate();
        return true;
    }

    private void addStamp(float x, float y) {
        Bitmap bitmap = brush.stamps.get(next++ % brush.stamps.size());
        strokes.get(strokes.size() - 1).add(new Stamp(bitmap, x, y,
                random.nextFloat() * 360f, stampSize * (0.7f + random.nextFloat() * 0.6f)));
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ArrayList<Stamp> stroke : strokes) {
            for (Stamp s : stroke) {
                // Scales so the bitmap's longer side equals the stamp size; a 200x100 image at
                // size 56 gets scale 0.28. The matrix steps run in order: centre the image on the
                // origin, scale it, rotate it about its centre, then move it to the stamp point.
                float scale = s.size / Math.max(s.bitmap.getWidth(), s.bitmap.getHeight());
                matrix.setTranslate(-s.bitmap.getWidth() / 2f, -s.bitmap.getHeight() / 2f);
                matrix.postScale(scale, scale);
                matrix.postRotate(s.rotation);
                matrix.postTranslate(s.x, s.y);
                canvas.drawBitmap(s.bitmap, matrix, paint);
            }
        }
    }

    private static class Stamp {
        final Bitmap bitmap;
        final float x, y, rotation, size;

        Stamp(Bitmap bitmap, float x, float y, float rotation, float size) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.rotation = rotation;
            this.size = size;
        }
    }
}
