// Stand-in for the ImageFilter library (net.alhazmy13.imagefilter); holds only the members this app calls.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

/** Whole-image pixel filters; each returns a new bitmap and leaves the source unchanged. */
public class ImageFilter {

    /**
     * This stub has only ten filters. The library's Filter enum has more, such as RELIEF, NEON,
     * PIXELATE, LOMO and several blurs.
     */
    public enum Filter {
        GRAY, OIL, TV, INVERT, SHARPEN, OLD, HDR, GOTHAM, SKETCH, BLOCK
    }

    /**
     * The library's applyFilter also takes optional per-filter parameters after the filter. This
     * stub has no such argument, so every setting here is fixed: the OIL radius, the TV noise seed
     * and the HDR blur size.
     */
    public static Bitmap applyFilter(Bitmap bitmap, Filter filter) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), n = w * h;
        int[] p = new int[n], out = new int[n], grey = new int[n];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        for (int i = 0; i < n; i++) {
            grey[i] = (red(p[i]) * 299 + green(p[i]) * 587 + blue(p[i]) * 114) / 1000;
        }
        switch (filter) {
            case GRAY:
                for (int i = 0; i < n; i++) {
                    out[i] = argb(p[i], grey[i], grey[i], grey[i]);
                }
                break;
            case INVERT:
                for (int i = 0; i < n; i++) {
                    out[i] = p[i] ^ 0x00ffffff;
                }
                break;
            case OIL:
                // Each pixel takes the mean colour of the most common of 16 brightness levels around it.
                int radius = 3;
                int[] count = new int[16], sumR = new int[16], sumG = new int[16], sumB = new int[16];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        Arrays.fill(count, 0);
                        Arrays.fill(sumR, 0);
                        Arrays.fill(sumG, 0);
                        Arrays.fill(sumB, 0);
                        int best = 0;
                        for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                            for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                                int c = p[yy * w + xx], level = grey[yy * w + xx] >> 4;
                                count[level]++;
                                sumR[level] += red(c);
                                sumG[level] += green(c);
                                sumB[level] += blue(c);
                                if (count[level] > count[best]) {
                                    best = level;
                                }
                            }
                        }
                        out[y * w + x] = argb(p[y * w + x], sumR[best] / count[best], sumG[best] / count[best],
                                sumB[best] / count[best]);
                    }
                }
                break;
            case TV:
                // Dark scan lines every third row, brighter rows between, and a little static.
                Random random = new Random(7);
                for (int i = 0; i < n; i++) {
                    int noise = random.nextInt(41) - 20;
                    float f = (i / w) % 3 == 0 ? 0.45f : 1.1f;
                    out[i] = argb(p[i], red(p[i]) * f + noise, green(p[i]) * f + noise, blue(p[i]) * f + noise);
                }
                break;
            case SHARPEN:
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = p[y * w + x], u = p[Math.max(0, y - 1) * w + x], d = p[Math.min(h - 1, y + 1) * w + x];
                        int l = p[y * w + Math.max(0, x - 1)], r = p[y * w + Math.min(w - 1, x + 1)];
                        out[y * w + x] = argb(c, 5 * red(c) - red(u) - red(d) - red(l) - red(r),
                                5 * green(c) - green(u) - green(d) - green(l) - green(r),
                                5 * blue(c) - blue(u) - blue(d) - blue(l) - blue(r));
                    }
                }
                break;
            case OLD:
                // Sepia tones, darkened towards the corners.
                float cx = w / 2f, cy = h / 2f, max = cx * cx + cy * cy;
                for (int i = 0; i < n; i++) {
                    int r = red(p[i]), g = green(p[i]), b = blue(p[i]);
                    float dx = i % w - cx, dy = i / w - cy, f = 1 - 0.6f * (dx * dx + dy * dy) / max;
                    out[i] = argb(p[i], (0.393f * r + 0.769f * g + 0.189f * b) * f,
                            (0.349f * r + 0.686f * g + 0.168f * b) * f, (0.272f * r + 0.534f * g + 0.131f * b) * f);
                }
                break;
            case HDR:
                // Local contrast: each channel pushed away from its wide blur.
                int[][] ch = new int[3][n];
                for (int i = 0; i < n; i++) {
                    ch[0][i] = red(p[i]);
                    ch[1][i] = green(p[i]);
                    ch[2][i] = blue(p[i]);
                }
                int r8 = Math.max(4, Math.min(w, h) / 40);
                int[][] soft = new int[3][];
                for (int k = 0; k < 3; k++) {
                    soft[k] = blur(blur(ch[k], w, h, r8), w, h, r8);
                }
                for (int i = 0; i < n; i++) {
                    out[i] = argb(p[i], ch[0][i] + 1.5f * (ch[0][i] - soft[0][i]),
                            ch[1][i] + 1.5f * (ch[1][i] - soft[1][i]), ch[2][i] + 1.5f * (ch[2][i] - soft[2][i]));
                }
                break;
            case GOTHAM:
                // Mostly desaturated, hard contrast, cold blue cast.
                for (int i = 0; i < n; i++) {
                    float l = grey[i];
                    out[i] = argb(p[i], (l + (red(p[i]) - l) * 0.35f - 128) * 1.4f + 118,
                            (l + (green(p[i]) - l) * 0.35f - 128) * 1.4f + 128,
                            (l + (blue(p[i]) - l) * 0.35f - 128) * 1.4f + 150);
                }
                break;
            case SKETCH:
                // Sobel edges as ink on white; strong edges become solid black.
                for (int y = 0; y < h; y++) {
                    int up = Math.max(0, y - 1) * w, row = y * w, down = Math.min(h - 1, y + 1) * w;
                    for (int x = 0; x < w; x++) {
                        int l = Math.max(0, x - 1), r = Math.min(w - 1, x + 1);
                        int gx = grey[up + r] + 2 * grey[row + r] + grey[down + r]
                                - grey[up + l] - 2 * grey[row + l] - grey[down + l];
                        int gy = grey[down + l] + 2 * grey[down + x] + grey[down + r]
                                - grey[up + l] - 2 * grey[up + x] - grey[up + r];
                        int v = 255 - Math.min(255, Math.abs(gx) + Math.abs(gy));
                        v = v < 96 ? 0 : v;
                        out[row + x] = argb(p[row + x], v, v, v);
                    }
                }
                break;
            case BLOCK:
                // Two tones: black below mid grey, white above.
                for (int i = 0; i < n; i++) {
                    int v = grey[i] < 128 ? 0 : 255;
                    out[i] = argb(p[i], v, v, v);
                }
                break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int red(int c) {
        return c >> 16 & 0xff;
    }

    private static int green(int c) {
        return c >> 8 & 0xff;
    }

    private static int blue(int c) {
        return c & 0xff;
    }

    /** The colour with src's alpha and the given channels, clamped to 0..255. */
    private static int argb(int src, float r, float g, float b) {
        return src & 0xff000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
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
