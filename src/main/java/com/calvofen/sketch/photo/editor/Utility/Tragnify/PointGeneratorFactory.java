package com.calvofen.sketch.photo.editor.Utility.Tragnify;

import android.graphics.PointF;

import java.util.Random;

/**
 * Point generators for the triangle pattern. Each one returns its points as rows, every row of
 * the same length, so that neighbouring points of two rows form the quads that are split into
 * triangles.
 */
public class PointGeneratorFactory {

    public enum Type {
        REGULAR("Regular grid"), RANDOM("Random"), CIRCLE("Circle");

        private final String text;

        Type(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public interface PointGenerator {
        /**
         * The rows cover the whole width x height area. Points move at most variance pixels
         * (never more than half a cell) from their place on the grid.
         */
        PointF[][] generate(int width, int height, int cellSize, int variance, Random random);
    }

    /**
     * Takes the text of a Type, as shown in the spinner; unknown text gives the regular grid.
     */
    public static PointGenerator from(String text) {
        Type type = Type.REGULAR;
        for (Type t : Type.values()) {
            if (t.toString().equals(text)) {
                type = t;
            }
        }
        if (type == Type.CIRCLE) {
            return new CirclePoints();
        }
        return new GridPoints(type == Type.RANDOM);
    }

    private static class GridPoints implements PointGenerator {
        final boolean random;

        GridPoints(boolean random) {
            this.random = random;
        }

        @Override
        public PointF[][] generate(int width, int height, int cellSize, int variance, Random rnd) {
            // One extra cell on every side, so the triangles run past the edges.
            int cols = width / cellSize + 3, rows = height / cellSize + 3;
            float jitter = Math.min(variance, cellSize / 2f);
            PointF[][] points = new PointF[rows][cols];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    float x = (c - 1) * cellSize, y = (r - 1) * cellSize;
                    if (random) {
                        // Anywhere inside its own cell: the quads stay simple polygons.
                        x += (rnd.nextFloat() - 0.5f) * cellSize;
                        y += (rnd.nextFloat() - 0.5f) * cellSize;
                    } else {
                        x += (rnd.nextFloat() * 2 - 1) * jitter;
                        y += (rnd.nextFloat() * 2 - 1) * jitter;
                    }
                    points[r][c] = new PointF(x, y);
                }
            }
            return points;
        }
    }

    /**
     * Rings around the centre, one row per ring; the last column repeats the first to close the
     * circle. The points move only along their ring's radius.
     */
    private static class CirclePoints implements PointGenerator {
        @Override
        public PointF[][] generate(int width, int height, int cellSize, int variance, Random rnd) {
            float cx = width / 2f, cy = height / 2f;
            int rings = (int) Math.ceil(Math.hypot(cx, cy) / cellSize) + 2;
            // About two cells apart on the outer ring.
            int spokes = Math.max(12, (int) (Math.PI * rings));
            float jitter = Math.min(variance, cellSize / 2f);
            PointF[][] points = new PointF[rings][spokes + 1];
            for (int r = 0; r < rings; r++) {
                for (int s = 0; s < spokes; s++) {
                    double angle = 2 * Math.PI * s / spokes;
                    float radius = r == 0 ? 0 : r * cellSize + (rnd.nextFloat() * 2 - 1) * jitter;
                    points[r][s] = new PointF(cx + (float) (Math.cos(angle) * radius),
                            cy + (float) (Math.sin(angle) * radius));
                }
                points[r][spokes] = points[r][0];
            }
            return points;
        }
    }
}
