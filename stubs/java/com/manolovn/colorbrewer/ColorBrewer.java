// Stand-in for the ColorBrewer library (com.manolovn.colorbrewer); holds only the members this app calls.
package com.manolovn.colorbrewer;

/**
 * The sequential and diverging ColorBrewer palettes, each given by a few anchor colours (RGB);
 * a palette of any size is interpolated along them.
 */
public enum ColorBrewer {
    YlGn(0xffffe5, 0x78c679, 0x004529),
    YlGnBu(0xffffd9, 0x41b6c4, 0x081d58),
    GnBu(0xf7fcf0, 0x7bccc4, 0x084081),
    BuGn(0xf7fcfd, 0x66c2a4, 0x00441b),
    PuBuGn(0xfff7fb, 0x67a9cf, 0x014636),
    PuBu(0xfff7fb, 0x74a9cf, 0x023858),
    BuPu(0xf7fcfd, 0x8c96c6, 0x4d004b),
    RdPu(0xfff7f3, 0xf768a1, 0x49006a),
    PuRd(0xf7f4f9, 0xdf65b0, 0x67001f),
    OrRd(0xfff7ec, 0xfc8d59, 0x7f0000),
    YlOrRd(0xffffcc, 0xfd8d3c, 0x800026),
    YlOrBr(0xffffe5, 0xfe9929, 0x662506),
    Purples(0xfcfbfd, 0x9e9ac8, 0x3f007d),
    Blues(0xf7fbff, 0x6baed6, 0x08306b),
    Greens(0xf7fcf5, 0x74c476, 0x00441b),
    Oranges(0xfff5eb, 0xfd8d3c, 0x7f2704),
    Reds(0xfff5f0, 0xfb6a4a, 0x67000d),
    Greys(0xffffff, 0x969696, 0x000000),
    PuOr(0x7f3b08, 0xf7f7f7, 0x2d004b),
    BrBG(0x543005, 0xf5f5f5, 0x003c30),
    PRGn(0x40004b, 0xf7f7f7, 0x00441b),
    PiYG(0x8e0152, 0xf7f7f7, 0x276419),
    RdBu(0x67001f, 0xf7f7f7, 0x053061),
    RdGy(0x67001f, 0xffffff, 0x1a1a1a),
    RdYlBu(0xa50026, 0xf46d43, 0xffffbf, 0x74add1, 0x313695),
    RdYlGn(0xa50026, 0xf46d43, 0xffffbf, 0x66bd63, 0x006837),
    Spectral(0x9e0142, 0xf46d43, 0xffffbf, 0x66c2a5, 0x5e4fa2);

    private final int[] anchors;

    ColorBrewer(int... anchors) {
        this.anchors = anchors;
    }

    /** n opaque colours evenly spaced from the palette's first anchor to its last. */
    public int[] getColorPalette(int n) {
        int[] colors = new int[Math.max(0, n)];
        for (int i = 0; i < colors.length; i++) {
            float f = (n == 1 ? 0.5f : (float) i / (n - 1)) * (anchors.length - 1);
            int k = Math.min((int) f, anchors.length - 2);
            float t = f - k;
            int color = 0xff000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = anchors[k] >> shift & 0xff, b = anchors[k + 1] >> shift & 0xff;
                color |= Math.round(a + (b - a) * t) << shift;
            }
            colors[i] = color;
        }
        return colors;
    }
}
