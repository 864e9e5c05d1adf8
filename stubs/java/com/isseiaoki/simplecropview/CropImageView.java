// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview); holds only the members this app calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image fitted to the view with a crop frame of the crop mode's ratio over it. Dragging
 * inside the frame moves it, dragging a corner resizes it. The frame is kept in image pixels, so
 * getCroppedBitmap cuts exactly the framed region out of the original bitmap.
 */
public class CropImageView extends ImageView {

    /**
     * Only SQUARE exists in this stub. SimpleCropView's CropMode also offers other fixed ratios, a
     * free mode and circle modes, so any of those would need to be added here before the app could
     * use them.
     */
    public enum CropMode {
        SQUARE(1, 1);

        final int ratioX, ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /**
     * This stub has only these two modes. SimpleCropView's ShowMode also has NOT_SHOW, which hides
     * the handles or guides entirely.
     */
    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final RectF frame = new RectF();
    private final float dp;
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS, guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching, moving;
    private float fixedX, fixedY, lastX, lastY;
    private int dirX, dirY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * dp);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(dp);
        guidePaint.setColor(0xAAFFFFFF);
        handlePaint.setColor(Color.WHITE);
        overlayPaint.setColor(0xAA000000);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
    }

    /** The framed region of the image, in the image's own pixels. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.max(0, Math.round(frame.left)), y = Math.max(0, Math.round(frame.top));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.width())));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /** The largest frame of the crop ratio, centred on the image. */
    private void resetFrame() {
        if (bitmap != null) {
            float w = Math.min(bitmap.getWidth(), bitmap.getHeight() * (float) cropMode.ratioX / cropMode.ratioY);
            float h = w * cropMode.ratioY / cropMode.ratioX;
            frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        }
        invalidate();
    }

    // Fit-centre placement of the image: view pixels per image pixel, and the image's top left.
    private float scale() {
        return Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) bitmap.getWidth(),
                (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) bitmap.getHeight());
    }

    private float offsetX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || scale() <= 0) {
            return;
        }
        float s = scale(), ox = offsetX(), oy = offsetY();
        float l = ox + frame.left * s, t = oy + frame.top * s, r = ox + frame.right * s, b = oy + frame.bottom * s;
        float iw = ox + bitmap.getWidth() * s, ih = oy + bitmap.getHeight() * s;
        canvas.drawRect(ox, oy, iw, t, overlayPaint);
        canvas.drawRect(ox, b, iw, ih, overlayPaint);
        canvas.drawRect(ox, t, l, b, overlayPaint);
        canvas.drawRect(r, t, iw, b, overlayPaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, guidePaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, guidePaint);
            }
        }
        canvas.drawRect(l, t, r, b, framePaint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            for (float[] c : new float[][]{{l, t}, {r, t}, {l, b}, {r, b}}) {
                canvas.drawCircle(c[0], c[1], 7 * dp, handlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale() <= 0) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * dp / s;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                        // The opposite corner stays where it is while this one is dragged.
                        fixedX = corners[3 - i][0];
                        fixedY = corners[3 - i][1];
                        dirX = corners[i][0] > fixedX ? 1 : -1;
                        dirY = corners[i][1] > fixedY ? 1 : -1;
                        moving = false;
                        touching = true;
                    }
                }
                if (!touching && frame.contains(x, y)) {
                    moving = true;
                    touching = true;
                }
                if (!touching) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    float left = Math.max(0, Math.min(bitmap.getWidth() - frame.width(), frame.left + x - lastX));
                    float top = Math.max(0, Math.min(bitmap.getHeight() - frame.height(), frame.top + y - lastY));
                    frame.offsetTo(left, top);
                } else {
                    resize(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                moving = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Moves the dragged corner towards (x, y), on its own side of the fixed corner, as far as the
     * ratio, the image edges and the minimum size allow.
     */
    private void resize(float x, float y) {
        float rx = cropMode.ratioX, ry = cropMode.ratioY;
        float w = Math.max(dirX * (x - fixedX), dirY * (y - fixedY) * rx / ry);
        float maxW = Math.min(dirX > 0 ? bitmap.getWidth() - fixedX : fixedX,
                (dirY > 0 ? bitmap.getHeight() - fixedY : fixedY) * rx / ry);
        float minW = Math.min(maxW, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f);
        w = Math.max(minW, Math.min(maxW, w));
        float h = w * ry / rx;
        frame.set(Math.min(fixedX, fixedX + dirX * w), Math.min(fixedY, fixedY + dirY * h),
                Math.max(fixedX, fixedX + dirX * w), Math.max(fixedY, fixedY + dirY * h));
    }
}
