/*
 * Draws a low-poly pattern: a grid of points from the chosen point generator is split into
 * triangles, and each triangle is filled with a palette colour picked by where its centre sits.
 * The view hosts one drawable and registers itself as the drawable's callback, so invalidateSelf
 * reaches it. On each draw it also sets the drawable's bounds to its own size. Setters and bounds
 * changes only mark the pattern dirty, and draw() rebuilds it lazily before painting, so several
 * setter calls between two draws cost one rebuild. The triangles and colors arrays are shared by
 * build(), add() and draw(), indexed by triangle number.
 */
package com.calvofen.sketch.photo.editor.Utility.Tragnify.trianglify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvofen.sketch.photo.editor.Utility.Tragnify.BrewerColorGenerator;
import com.calvofen.sketch.photo.editor.Utility.Tragnify.PointGeneratorFactory;
import com.manolovn.colorbrewer.ColorBrewer;

import java.util.Random;

/**
 * View that fills itself with a triangle pattern. The settings live on the drawable returned by
 * getDrawable(); every change rebuilds the pattern and redraws the view.
 */
public class TrianglifyView extends View {
    /**
     * Created with the view and never replaced, so verifyDrawable can compare by identity.
     */
    private final TrianglifyDrawable drawable = new TrianglifyDrawable();

    public TrianglifyView(Context context) {
        super(context);
        // Without the callback, invalidateSelf() from the drawable's setters would not reach this
        // view and the pattern would not redraw.
        drawable.setCallback(this);
    }

    public TrianglifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same registration as the one-argument constructor, for views inflated from a layout.
        drawable.setCallback(this);
    }

    public TrianglifyDrawable getDrawable() {
        return drawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The drawable is not the background, so super alone would not claim it; answering true
        // lets the drawable's invalidations redraw this view.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds follow the current size on every draw; Drawable calls onBoundsChange only when
        // they differ, so only a resize marks the pattern for rebuild.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    public static class TrianglifyDrawable extends Drawable {
        /**
         * Grid spacing in pixels, passed to the point generator; the setter keeps it at 1 or more.
         */
        private int cellSize = 60;
        /**
         * Passed unchecked to the point generator together with cellSize.
         */
        private int variance = 12;
        /**
         * Starts on the first ColorBrewer palette; getColor receives the position computed in
         * add(), and 0.5 for the ground colour.
         */
        private BrewerColorGenerator colorGenerator = new BrewerColorGenerator(ColorBrewer.values()[0]);
        private PointGeneratorFactory.PointGenerator pointGenerator =
                PointGeneratorFactory.from(PointGeneratorFactory.Type.REGULAR.toString());
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * One Random shared by every rebuild and handed to the point generator.
         */
        private final Random random = new Random();
        /* x0,y0,x1,y1,x2,y2 for each triangle, with its colour */
        private float[] triangles = new float[0];
        /**
         * One colour per triangle; its length is the triangle count that draw() loops over, while
         * triangles holds six floats for each.
         */
        private int[] colors = new int[0];
        /**
         * Starts true so the first draw builds the pattern.
         */
        private boolean dirty = true;
        /**
         * Applied to every triangle in draw(), replacing the alpha that comes with its palette
         * colour.
         */
        private int alpha = 255;

        public TrianglifyDrawable() {
            // The stroke in the fill colour closes the hairline gaps between neighbours.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1f);
        }

        public void setCellSize(int cellSize) {
            // A cell size of 0 or less becomes 1 before it reaches the point generator.
            this.cellSize = Math.max(1, cellSize);
            changed();
        }

        public void setVariance(int variance) {
            this.variance = variance;
            changed();
        }

        public void setColorGenerator(BrewerColorGenerator colorGenerator) {
            this.colorGenerator = colorGenerator;
            changed();
        }

        public void setPointGenerator(PointGeneratorFactory.PointGenerator pointGenerator) {
            this.pointGenerator = pointGenerator;
            changed();
        }

        private void changed() {
            dirty = true;
            // Only marks the pattern and asks the callback, the view, to redraw; the rebuild
            // itself waits for draw().
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // No invalidate here: the view changes the bounds from onDraw and draws right after,
            // which rebuilds first.
            dirty = true;
        }

        /**
         * Splits every quad of neighbouring points into two triangles, along the diagonal that
         * lies inside the quad (the shorter one when both do), and colours each triangle by the
         * place of its centre across the area.
         */
        private void build() {
            // Zero-sized bounds count as 1 pixel, so the generator gets a non-zero area and the
            // colour position in add() never divides by zero.
            int w = Math.max(1, getBounds().width()), h = Math.max(1, getBounds().height());
            PointF[][] p = pointGenerator.generate(w, h, cellSize, variance, random);
            // R rows of C points give (R-1)*(C-1) quads; for example, 5 rows of 4 points make 12
            // quads, 24 triangles and 288 floats.
            int quads = (p.length - 1) * (p[0].length - 1);
            // Twelve floats per quad: two triangles of three x,y pairs each.
            triangles = new float[quads * 12];
            colors = new int[quads * 2];
            int t = 0;
            for (int r = 0; r + 1 < p.length; r++) {
                for (int c = 0; c + 1 < p[r].length; c++) {
                    // The corners run in order around the quad, with a and b on row r and d and e
                    // on row r+1, so a-d and b-e are its two diagonals.
                    PointF a = p[r][c], b = p[r][c + 1], d = p[r + 1][c + 1], e = p[r + 1][c];
                    // A diagonal lies inside the quad when the other two corners fall on opposite
                    // sides of it, which makes the product of their signed sides negative; a
                    // corner on the line gives zero and counts as not inside.
                    boolean adValid = side(a, d, b) * side(a, d, e) < 0;
                    boolean beValid = side(b, e, a) * side(b, e, d) < 0;
                    // When neither diagonal is inside, b-e is used. For the unit square a(0,0)
                    // b(1,0) d(1,1) e(0,1), side(a,d,b)=-1 and side(a,d,e)=1, so both diagonals
                    // are inside with equal lengths, and <= picks a-d.
                    boolean useAD = adValid && (!beValid || dist(a, d) <= dist(b, e));
                    if (useAD) {
                        t = add(t, a, b, d, w, h);
                        t = add(t, a, d, e, w, h);
                    } else {
                        t = add(t, a, b, e, w, h);
                        t = add(t, b, d, e, w, h);
                    }
                }
            }
            // Cleared only after the arrays are filled, so a throw from the generator leaves the
            // pattern marked dirty.
            dirty = false;
        }

        /**
         * Writes triangle t's vertices at offset t*6 and its colour at index t, then returns t+1
         * as the next free slot.
         */
        private int add(int t, PointF a, PointF b, PointF c, int w, int h) {
            float[] v = triangles;
            v[t * 6] = a.x; v[t * 6 + 1] = a.y;
            v[t * 6 + 2] = b.x; v[t * 6 + 3] = b.y;
            v[t * 6 + 4] = c.x; v[t * 6 + 5] = c.y;
            float cx = (a.x + b.x + c.x) / 3f, cy = (a.y + b.y + c.y) / 3f;
            // The position averages the centre's relative x and y, so colours run along the
            // top-left to bottom-right diagonal: a centre at (w/2, h/2) gives 0.5, and one at
            // (w/4, 0) gives 0.125.
            colors[t] = colorGenerator.getColor((cx / w + cy / h) / 2f);
            return t + 1;
        }

        private static float side(PointF l0, PointF l1, PointF p) {
            // Cross product of l0->l1 and l0->p; its sign tells which side of the line p lies on,
            // and zero means p is on the line.
            return (l1.x - l0.x) * (p.y - l0.y) - (l1.y - l0.y) * (p.x - l0.x);
        }

        private static float dist(PointF a, PointF b) {
            return (float) Math.hypot(a.x - b.x, a.y - b.y);
        }

        @Override
        public void draw(Canvas canvas) {
            // The rebuild happens here, so it uses the bounds set just before drawing.
            if (dirty) {
                build();
            }
            canvas.save();
            canvas.clipRect(getBounds());
            // Points are built from 0,0 within the bounds' size, so the shift places them at the
            // bounds' corner; restore() undoes both the clip and the shift.
            canvas.translate(getBounds().left, getBounds().top);
            // An opaque ground in the palette's middle colour, so the anti-aliased seams never
            // show through.
            canvas.drawColor(colorGenerator.getColor(0.5f));
            for (int t = 0; t < colors.length; t++) {
                // rewind clears the path but keeps its storage for the next triangle.
                path.rewind();
                path.moveTo(triangles[t * 6], triangles[t * 6 + 1]);
                path.lineTo(triangles[t * 6 + 2], triangles[t * 6 + 3]);
                path.lineTo(triangles[t * 6 + 4], triangles[t * 6 + 5]);
                path.close();
                paint.setColor(colors[t]);
                // setColor also sets alpha from the colour, so alpha must be applied after it, for
                // every triangle.
                paint.setAlpha(alpha);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter sits on the paint, so it reaches the triangles but not the drawColor
            // ground.
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
