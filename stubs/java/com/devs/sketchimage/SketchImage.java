// Stand-in for the SketchImage library (com.devs.sketchimage); holds only the members this app calls.
package com.devs.sketchimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders a photo in ten sketch styles. All start from the same pencil lines: the grey image
 * colour-dodged with its blurred negative, which is pure white where the photo is flat and dark
 * along its edges. The strength (0..100) sets how dark those lines come out.
 */
public class SketchImage {

    private final int width, height;
    private final int[] pixels, grey, pencil, edge;

    public static class Builder {

        private final Bitmap bitmap;

        // The context is part of the library's signature; rendering does not need it.
        public Builder(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public SketchImage build() {
            return new SketchImage(bitmap);
        }
    }

    private SketchImage(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int n = width * height;
        pixels = new int[n];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        grey = new int[n];
        int[] negative = new int[n];
        for (int i = 0; i < n; i++) {
            int c = pixels[i];
            grey[i] = ((c >> 16 & 0xff) * 299 + (c >> 8 & 0xff) * 587 + (c & 0xff) * 114) / 1000;
            negative[i] = 255 - grey[i];
        }
        int radius = Math.max(2, Math.min(width, height) / 60);
        int[] blurred = blur(blur(negative, width, height, radius), width, height, radius);
        pencil = new int[n];
        for (int i = 0; i < n; i++) {
            pencil[i] = blurred[i] >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - blurred[i]));
        }
        // Sobel gradient of the grey image, for the charcoal style.
        edge = new int[n];
        for (int y = 0; y < height; y++) {
            int up = Math.max(0, y - 1) * width, row = y * width, down = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                int l = Math.max(0, x - 1), r = Math.min(width - 1, x + 1);
                int gx = grey[up + r] + 2 * grey[row + r] + grey[down + r] - grey[up + l] - 2 * grey[row + l] - grey[down + l];
                int gy = grey[down + l] + 2 * grey[down + x] + grey[down + r] - grey[up + l] - 2 * grey[up + x] - grey[up + r];
                edge[row + x] = (Math.abs(gx) + Math.abs(gy)) / 4;
            }
        }
    }

    /**
     * type 0 pencil, 1 colour pencil, 2 shaded pencil, 3 charcoal, 4 blue ink, 5 watercolour,
     * 6 chalk on blackboard, 7 cartoon, 8 sepia pencil, 9 cross-hatching; any other type gives
     * the photo unchanged. value is the strength, 0..100.
     */
    public Bitmap getImageAs(int type, int value) {
        float s = Math.max(0, Math.min(100, value)) / 100f;
        float gain = 0.25f + 2.75f * s;
        int[] soft = type == 5 ? new int[pixels.length * 3] : null;
        if (soft != null) {
            for (int ch = 0; ch < 3; ch++) {
                int[] channel = new int[pixels.length];
                for (int i = 0; i < pixels.length; i++) {
                    channel[i] = pixels[i] >> (16 - 8 * ch) & 0xff;
                }
                int radius = Math.max(3, Math.min(width, height) / 80);
                int[] washed = blur(blur(channel, width, height, radius), width, height, radius);
                for (int i = 0; i < pixels.length; i++) {
                    // Pale washes in a few flat steps.
                    soft[ch * pixels.length + i] = 255 - (255 - washed[i] / 32 * 32 - 16) * 7 / 10;
                }
            }
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x, c = pixels[i];
                int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                // Line darkness: 0 where the photo is flat (faint grain is left as paper), up to
                // 255 on strong edges.
                int d = Math.min(255, Math.round(Math.max(0, 245 - pencil[i]) * gain));
                int v = 255 - d;
                switch (type) {
                    case 0:
                        out[i] = rgb(v, v, v);
                        break;
                    case 1:
                        out[i] = rgb(255 - d * (255 - r * 4 / 5) / 255, 255 - d * (255 - g * 4 / 5) / 255,
                                255 - d * (255 - b * 4 / 5) / 255);
                        break;
                    case 2:
                        int shade = 255 - Math.round((255 - grey[i]) * 0.6f * s);
                        out[i] = rgb(v * shade / 255, v * shade / 255, v * shade / 255);
                        break;
                    case 3:
                        int e = 255 - Math.min(255, Math.round(Math.max(0, edge[i] - 6) * (0.5f + 2.5f * s)));
                        out[i] = rgb(e, e, e);
                        break;
                    case 4:
                        out[i] = rgb(255 - d * 230 / 255, 255 - d * 210 / 255, 255 - d * 125 / 255);
                        break;
                    case 5:
                        int n = pixels.length;
                        out[i] = rgb(soft[i] * v / 255, soft[n + i] * v / 255, soft[2 * n + i] * v / 255);
                        break;
                    case 6:
                        out[i] = rgb(34 + d * 221 / 255, 48 + d * 207 / 255, 40 + d * 215 / 255);
                        break;
                    case 7:
                        out[i] = d > 96 ? rgb(0, 0, 0) : rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85);
                        break;
                    case 8:
                        out[i] = rgb(v, v * 22 / 25, v * 7 / 10);
                        break;
                    case 9:
                        int tone = Math.max(d, Math.round((255 - grey[i]) * 0.9f * s));
                        boolean ink = tone > 200 || (tone > 50 && (x + y) % 6 == 0)
                                || (tone > 120 && Math.floorMod(x - y, 6) == 0);
                        out[i] = ink ? rgb(40, 40, 40) : rgb(255, 255, 255);
                        break;
                    default:
                        out[i] = c;
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static int rgb(int r, int g, int b) {
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    /** Box blur of one channel, rows then columns. */
    private static int[] blur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length], out = new int[src.length];
        blurLines(src, tmp, w, h, r, 1, w);
        blurLines(tmp, out, h, w, r, w, 1);
        return out;
    }

    // Blurs `lines` lines of `len` values each; values of a line are `step` apart, lines `stride` apart.
    private static void blurLines(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride, sum = 0;
            for (int i = -r; i <= r; i++) {
                sum += in[base + Math.max(0, Math.min(len - 1, i)) * step];
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = sum / (2 * r + 1);
                sum += in[base + Math.min(len - 1, i + r + 1) * step] - in[base + Math.max(0, i - r) * step];
            }
        }
    }
}
