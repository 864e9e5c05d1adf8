/*
 * Builds echo composites from one photo. Each public EchoEffectN method shrinks the source with
 * scaleBitmapEchoEffect, takes copies, fades them with makeTransparent using percentages from
 * getRangeTrans, and may shrink, enlarge, mirror or rotate them. It then paints them onto a new
 * ARGB_8888 bitmap at offsets derived from the shrunk size and imgSize. The output is twice as
 * wide as the source and as tall, except in EchoEffect25, which keeps the source size. Later
 * drawBitmap calls paint over earlier ones, so most effects draw the faintest copies first and the
 * opaque image last.
 */
package com.calvofen.sketch.photo.editor.Utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

/**
 * Keeps no fields, so calls share no state; each effect works only on its arguments and returns
 * the bitmap it painted.
 */
public class EchoEffectsClass {

    /**
     * Selects the mirror axis for flip; in this class only HORIZONTAL is passed, by EchoEffect21
     * and EchoEffect22.
     */
    private enum Direction {
        VERTICAL,
        HORIZONTAL;
    }

    /**
     * Three-image row. Two two-thirds-size copies are faded to imgTrans percent and set at the
     * left and right. The unfaded one-third-size image goes between them, slightly higher. imgSize
     * widens the gaps, and imgTrans sets the side copies' opacity.
     */
    public Bitmap EchoEffect1(Bitmap bmp, int imgSize, int imgTrans) {

        // Double width leaves room for copies spread sideways; the height matches the source, and
        // anything drawn past an edge is clipped by the canvas.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        // Separate copies so each faded or resized version starts from its own bitmap, with the
        // scaled image's config and mutability.
        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        double noOfTimes=3.33;
        // Example: a 900x600 source scales to 300x200, so marginSide is 150 and marginTop 50. The
        // integer division runs before the float conversion, so a 301-wide image also gives 150.
        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/4;
        // pos1 grows with imgSize (10 gives about 3.0) and nudges the middle image right.
        float pos1=(float) (imgSize/noOfTimes);

        // With two values and imgTrans other than 100, the step is 100 - imgTrans, so the array is
        // {100, imgTrans}. Index 1 is therefore exactly the requested opacity.
        int[] rangeFullTran = getRangeTrans(imgTrans,2);
        // Number 3 removes a third of each side: 300x200 becomes 200x134.
        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,3);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[1]);
        // Left copy at x 0 and y 70 in the example (1.4 times 50).
        canvas.drawBitmap(backgroundSmall2, 0, (int) (marginTop*1.4), null);
        Bitmap backgroundSmall = ResizeBitmapToSmall(background,3);
        backgroundSmall = makeTransparent(backgroundSmall,rangeFullTran[1]);
        // The x here is 3.46 times (marginSide + imgSize), so 519 for marginSide 150 and imgSize
        // 0. A larger imgSize pushes this copy further right.
        canvas.drawBitmap(backgroundSmall, (float) (2.46 * (marginSide + imgSize) + (marginSide + imgSize)), (int) (marginTop*1.4), null);



        // Drawn last so it covers the faded copies where they overlap. In the example x is 210
        // plus pos1, and y is 35, above the side copies at 70.
        canvas.drawBitmap(bmpScal, (int) ((marginSide + imgSize) * 1.4)+pos1, (int) (marginTop*0.7), null);



        return bmOverlay;
    }

    /**
     * Same images, fading and horizontal placement as EchoEffect1. Only the side copies sit lower,
     * at twice marginTop (100 for a 200-high scaled image), while the middle image stays at 0.7
     * times marginTop.
     */
    public Bitmap EchoEffect2(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        double noOfTimes=3.33;
        float marginSide=  bmpScal.getWidth()/2;
        float marginTop=  bmpScal.getHeight()/4;
        float pos1=(float) (imgSize/noOfTimes);

        int[] rangeFullTran = getRangeTrans(imgTrans,2);
        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,3);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[1]);
        // Left and right copies share one y, so the row stays level under the raised middle image.
        canvas.drawBitmap(backgroundSmall2,0, (int) (marginTop*2), null);
        Bitmap backgroundSmall = ResizeBitmapToSmall(background,3);
        backgroundSmall = makeTransparent(backgroundSmall,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (float) (2.46 * (marginSide+imgSize) + (marginSide+imgSize)), (int) (marginTop*2), null);



        canvas.drawBitmap(bmpScal, (int) ((marginSide+imgSize)*1.4)+pos1, (int) (marginTop*0.7), null);



        return bmOverlay;
    }

    /**
     * Variant of EchoEffect1 with all three images at the same height, marginTop, a quarter of the
     * scaled height. The three form a level row, and the middle image is still drawn last over the
     * faded copies.
     */
    public Bitmap EchoEffect3(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        double noOfTimes=3.33;
        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/4;
        float pos1=(float) (imgSize/noOfTimes);

        int[] rangeFullTran = getRangeTrans(imgTrans,2);
        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,3);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[1]);
        // The cast truncates marginTop, so a 201-high scaled image gives 50 here as well.
        canvas.drawBitmap(backgroundSmall2,0, (int)marginTop, null);
        Bitmap backgroundSmall = ResizeBitmapToSmall(background,3);
        backgroundSmall = makeTransparent(backgroundSmall,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (float) (2.46 * (marginSide+imgSize) + (marginSide+imgSize)), (int)marginTop, null);



        canvas.drawBitmap(bmpScal, (int) ((marginSide+imgSize)*1.4)+pos1, (int)marginTop, null);



        return bmOverlay;
    }

    /**
     * Variant of EchoEffect1 with the vertical order swapped: the faded side copies sit high at
     * 0.7 times marginTop, and the opaque middle image sits low at twice marginTop.
     */
    public Bitmap EchoEffect4(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        double noOfTimes=3.33;
        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/4;
        float pos1=(float) (imgSize/noOfTimes);

        int[] rangeFullTran = getRangeTrans(imgTrans,2);
        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,3);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall2, 0, (int) (marginTop*0.7), null);
        Bitmap backgroundSmall = ResizeBitmapToSmall(background,3);
        backgroundSmall = makeTransparent(backgroundSmall,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (float) (2.46 * (marginSide + imgSize) + (marginSide + imgSize)), (int) (marginTop*0.7), null);



        // With a 200-high scaled image the middle image starts at y 100, 65 pixels below the side
        // copies at 35.
        canvas.drawBitmap(bmpScal, (int) ((marginSide + imgSize) * 1.4)+pos1, (int) (2*marginTop), null);



        return bmOverlay;
    }

    /**
     * Fan of five one-third-size images. Four copies are turned by 300, 330, 30 and 60 degrees
     * (300 and 330 equal -60 and -30) around an upright, opaque centre image. With three opacity
     * values, the outer ±60 copies get index 2, the inner ±30 copies index 1, and the centre index
     * 0.
     */
    public Bitmap EchoEffect5(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        // Here marginTop is half the scaled height, not a quarter as in EchoEffect1. Pos0, half
        // the scaled width plus imgSize, is the unit for horizontal placement.
        float marginTop= bmpScal.getHeight()/2;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        // Example: imgTrans 40 gives step 30 and {100, 70, 40}, so the outer copies draw at 40
        // percent and the inner ones at 70.
        int[] rangeFullTran = getRangeTrans(imgTrans,3);
        // Rotating yields a bitmap sized to the bounding box of the turned image, larger than
        // bmpScal. The drawing position places that box's top-left corner.
        Bitmap backgroundSmall4 = makeTransparent(rotateBitmap(bmpScal,300,bmpScal.getWidth()/2,bmpScal.getHeight()),rangeFullTran[2]);
        // Drawn first, so each later copy paints over this -60 copy.
        canvas.drawBitmap(backgroundSmall4,Pos0, (float) (2.15*marginTop), null);
        Bitmap backgroundSmall = makeTransparent(rotateBitmap(background,330,backgroundSmall4.getWidth()/2,background.getHeight()),rangeFullTran[1]);
        // The -30 copy sits slightly higher (1.78 times marginTop) and further right than the -60
        // copy.
        canvas.drawBitmap(backgroundSmall, (float) (Pos0*1.36)+pos1, (float) (1.78*marginTop), null);
        Bitmap backgroundSmall5 = makeTransparent(rotateBitmap(background5,60,backgroundSmall4.getWidth()/2,backgroundSmall4.getHeight()),rangeFullTran[2]);
        // The +60 copy at 2.73 times Pos0 and the +30 copy at 2.36 times Pos0 balance the -60 copy
        // at Pos0 and the -30 copy at 1.36 times Pos0. The centre sits between them at 2.23 times
        // Pos0.
        canvas.drawBitmap(backgroundSmall5, (float) (Pos0*2.73)+pos1, (float) (2.14*marginTop), null);
        Bitmap backgroundSmall2 = makeTransparent(rotateBitmap(background4,30,backgroundSmall4.getWidth()/2,backgroundSmall4.getHeight()),rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall2, (float) (Pos0*2.36)+pos1, (float) (1.78*marginTop), null);

        // Index 0 is 100 in both branches of getRangeTrans, and makeTransparent maps that to alpha
        // 255. The centre copy therefore stays opaque, and being drawn last it covers the inner
        // edges of the rotated copies.
        background2 = makeTransparent(background2,rangeFullTran[0]);
        canvas.drawBitmap(background2, (float) (Pos0*2.23)+pos1, (float) (2.01*marginTop), null);

        return bmOverlay;
    }

    /**
     * Reduced fan with only the -60 and +60 copies, both at the middle opacity (index 1 of three
     * values). An unfaded upright copy is drawn last between them, at the spots EchoEffect5 uses.
     */
    public Bitmap EchoEffect6(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/2;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);
        Bitmap backgroundSmall4 = makeTransparent(rotateBitmap(bmpScal,300,bmpScal.getWidth()/2,bmpScal.getHeight()),rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall4,Pos0, (float) (2.15*marginTop), null);
        Bitmap backgroundSmall5 = makeTransparent(rotateBitmap(background5,60,backgroundSmall4.getWidth()/2,backgroundSmall4.getHeight()),rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall5, (float) (Pos0*2.73)+pos1, (float) (2.14*marginTop), null);

        // Drawn without makeTransparent, so this centre image is fully opaque whatever imgTrans
        // is.
        canvas.drawBitmap(background2, (float) (Pos0*2.23)+pos1, (float) (2.01*marginTop), null);

        return bmOverlay;
    }

    /**
     * Diagonal trail of ten one-third-size images: nine faded copies stepping right by half of
     * Pos0, plus the unfaded image at the left. The farthest copy takes index 9, the faintest
     * opacity, and each copy nearer the left takes the next higher one.
     */
    public Bitmap EchoEffect7(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background8 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background9 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        // Example with a 300x200 scaled image: 300/2.23 is about 134.5, cast to 134, and marginTop
        // is 200/20 = 10. With imgSize 0 the copies land at x 603, 536, 469, 402, 335, 268, 201,
        // 134 and 67. Since the copies are 300 wide, they overlap heavily.
        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        // With imgTrans 0 the step is 100/9 = 11 by integer division. The values are 100, 89, 78,
        // 67, 56, 45, 34, 23, 12 and 1, so the faintest copy keeps 1 percent.
        int[] rangeFullTran = getRangeTrans(imgTrans,10);
        Bitmap backgroundSmall9 = makeTransparent(background9,rangeFullTran[9]);
        // Painting from the far, faintest copy toward the near ones lets each more opaque copy
        // cover the one before it. The y values fall from 12 times marginTop toward 0, so the
        // trail descends to the right.
        canvas.drawBitmap(backgroundSmall9, (int) (Pos0 * 4.5) + pos1, 12 * marginTop, null);
        Bitmap backgroundSmall8 = makeTransparent(background8,rangeFullTran[8]);
        canvas.drawBitmap(backgroundSmall8, (int) (Pos0 * 4.0) + pos1, 10 * marginTop, null);
        Bitmap backgroundSmall7 = makeTransparent(background7,rangeFullTran[7]);
        canvas.drawBitmap(backgroundSmall7, (int) (Pos0 * 3.5) + pos1, 8 * marginTop, null);
        Bitmap backgroundSmall6 = makeTransparent(background6,rangeFullTran[6]);
        canvas.drawBitmap(backgroundSmall6, (int) (Pos0 * 3.0) + pos1, 6 * marginTop, null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[5]);
        canvas.drawBitmap(backgroundSmall5, (int) (Pos0 * 2.5) + pos1, 4 * marginTop, null);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall4, (int)(Pos0*2.0) + pos1,2*marginTop, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall3, (int)(Pos0*1.5) + pos1, marginTop, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int)(Pos0*1.0) + pos1, 0, null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int)(Pos0*0.5) + pos1, 0, null);
        // The unfaded scaled image is drawn last at the left end, on top of the whole trail.
        canvas.drawBitmap(bmpScal, 0, marginTop, null);


        return bmOverlay;
    }

    /**
     * Five-image version of EchoEffect7: four faded copies a whole Pos0 apart, descending to the
     * right, under the opaque image at the left. Five values step by (100 - imgTrans)/4; imgTrans
     * 20 gives 100, 80, 60, 40, 20, and the farthest copy gets 20.
     */
    public Bitmap EchoEffect8(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall6 = makeTransparent(background6,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall6, (int) (Pos0 * 4.0) + pos1, 10 * marginTop, null);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall4, (int)(Pos0*3.0) + pos1, 6*marginTop, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int)(Pos0*2.0) + pos1, 2*marginTop, null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int)(Pos0*1.0) + pos1, 0, null);
        canvas.drawBitmap(bmpScal, 0, marginTop, null);


        return bmOverlay;
    }

    /**
     * Trail that brightens to the right. The faintest copy sits at the lower left, and opacity
     * rises rightward and upward to an unfaded copy at 4.5 times Pos0 plus pos1. The source is cut
     * to a fifth, so a 900x600 source gives 180x120 images with marginSide 80 and marginTop 6.
     */
    public Bitmap EchoEffect9(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a fifth of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 5);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background8 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background9 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,10);
        // bmpScal itself is faded here. makeTransparent paints into a new bitmap and leaves
        // bmpScal's pixels as they were, and the unfaded end of the trail uses the copy
        // background.
        Bitmap backgroundSmall = makeTransparent(bmpScal,rangeFullTran[9]);
        canvas.drawBitmap(backgroundSmall, 0, 12 * marginTop, null);
        Bitmap backgroundSmall9 = makeTransparent(background9,rangeFullTran[8]);
        canvas.drawBitmap(backgroundSmall9, (int) (Pos0 * 0.5) + pos1, 10 * marginTop, null);
        Bitmap backgroundSmall8 = makeTransparent(background8,rangeFullTran[7]);
        canvas.drawBitmap(backgroundSmall8, (int) (Pos0 * 1.0) + pos1, 8 * marginTop, null);
        Bitmap backgroundSmall7 = makeTransparent(background7,rangeFullTran[6]);
        canvas.drawBitmap(backgroundSmall7, (int) (Pos0 * 1.5) + pos1, 6 * marginTop, null);
        Bitmap backgroundSmall6 = makeTransparent(background6,rangeFullTran[5]);
        canvas.drawBitmap(backgroundSmall6, (int) (Pos0 * 2.0) + pos1, 4 * marginTop, null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall5, (int) (Pos0 * 2.5) + pos1, 2 * marginTop, null);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall4, (int)(Pos0*3.0) + pos1, marginTop, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall3, (int)(Pos0*3.5) + pos1, 0, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall2, (int)(Pos0*4.0) + pos1, 0, null);
        // Drawn last and unfaded, so the right end of the trail is solid and covers the copy
        // before it.
        canvas.drawBitmap(background, (int)(Pos0*4.5) + pos1, marginTop, null);
        return bmOverlay;
    }

    /**
     * Five-image version of EchoEffect9 at a third of the source size, using the half-steps 0.5,
     * 1.5, 2.5, 3.5 and 4.5 of Pos0. The faded bmpScal sits at the lower left, and opacity rises
     * to the unfaded copy at the upper right.
     */
    public Bitmap EchoEffect10(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall = makeTransparent(bmpScal,rangeFullTran[4]);
        // Index 4 is the faintest of five values, so the lowest, leftmost image is the most
        // see-through.
        canvas.drawBitmap(backgroundSmall, (int) (Pos0 * 0.5) + pos1, 10 * marginTop, null);
        Bitmap backgroundSmall7 = makeTransparent(background7,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall7, (int) (Pos0 * 1.5) + pos1, 6 * marginTop, null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall5, (int) (Pos0 * 2.5) + pos1, 2 * marginTop, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall3, (int)(Pos0*3.5) + pos1, 0, null);
        canvas.drawBitmap(background, (int)(Pos0*4.5) + pos1, marginTop, null);
        return bmOverlay;
    }

    /**
     * Trail running from the upper left down to the lower right. The faded bmpScal starts at x 0
     * and y marginTop. Each following copy sits half a Pos0 further right and is more opaque and
     * mostly lower, until background9 is drawn unfaded at 4.5 times Pos0 plus pos1 and 12 times
     * marginTop.
     */
    public Bitmap EchoEffect11(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background8 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background9 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,10);
        // Ten values, but only indices 9 down to 1 are used; the last image needs no fading.
        Bitmap backgroundSmall = makeTransparent(bmpScal,rangeFullTran[9]);
        canvas.drawBitmap(backgroundSmall, 0, marginTop, null);
        Bitmap backgroundSmall8 = makeTransparent(background8,rangeFullTran[8]);
        canvas.drawBitmap(backgroundSmall8, (int) (Pos0 * 0.5) + pos1, 0, null);
        Bitmap backgroundSmall7 = makeTransparent(background7,rangeFullTran[7]);
        canvas.drawBitmap(backgroundSmall7, (int) (Pos0 * 1.0) + pos1, 0, null);
        Bitmap backgroundSmall6 = makeTransparent(background6,rangeFullTran[6]);
        canvas.drawBitmap(backgroundSmall6, (int) (Pos0 * 1.5) + pos1, marginTop, null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[5]);
        canvas.drawBitmap(backgroundSmall5, (int) (Pos0 * 2.0) + pos1, 2 * marginTop, null);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall4, (int) (Pos0 * 2.5) + pos1, 4 * marginTop, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall3, (int)(Pos0*3.0) + pos1, 6 * marginTop, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int)(Pos0*3.5) + pos1, 8 * marginTop, null);
        Bitmap backgroundSmall1 = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall1, (int)(Pos0*4.0) + pos1, 10 * marginTop, null);
        canvas.drawBitmap(background9, (int)(Pos0*4.5) + pos1, 12 * marginTop, null);
        return bmOverlay;
    }

    /**
     * Five-image version of EchoEffect11 at the odd half-steps of Pos0. The faintest image is at
     * the top left and the unfaded background8 at the lower right. The y values are 0, 1, 4, 8 and
     * 12 times marginTop.
     */
    public Bitmap EchoEffect12(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background8 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall = makeTransparent(bmpScal,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall, (int) (Pos0 * 0.5) + pos1, 0, null);
        Bitmap backgroundSmall6 = makeTransparent(background6,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall6, (int) (Pos0 * 1.5) + pos1, marginTop, null);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall4, (int) (Pos0 * 2.5) + pos1, 4 * marginTop, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall2, (int) (Pos0 * 3.5) + pos1, 8 * marginTop, null);
        canvas.drawBitmap(background8, (int)(Pos0*4.5) + pos1, 12 * marginTop, null);

        return bmOverlay;
    }

    /**
     * Trail from the upper right down to the lower left. background9, faded with index 9, sits
     * farthest right. Each next copy sits half a Pos0 further left and is more opaque and mostly
     * lower. The unfaded bmpScal at x 0 and 12 times marginTop is drawn last, on top.
     */
    public Bitmap EchoEffect13(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background8 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background9 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,10);
        Bitmap backgroundSmall9 = makeTransparent(background9,rangeFullTran[9]);
        canvas.drawBitmap(backgroundSmall9, (int) (Pos0 * 4.5) + pos1, marginTop, null);
        Bitmap backgroundSmall8 = makeTransparent(background8,rangeFullTran[8]);
        canvas.drawBitmap(backgroundSmall8, (int) (Pos0 * 4.0) + pos1, 0, null);
        Bitmap backgroundSmall7 = makeTransparent(background7,rangeFullTran[7]);
        canvas.drawBitmap(backgroundSmall7, (int) (Pos0 * 3.5) + pos1, 0, null);
        Bitmap backgroundSmall6 = makeTransparent(background6,rangeFullTran[6]);
        canvas.drawBitmap(backgroundSmall6, (int) (Pos0 * 3.0) + pos1, marginTop, null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[5]);
        canvas.drawBitmap(backgroundSmall5, (int) (Pos0 * 2.5) + pos1, 2 * marginTop, null);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall4, (int) (Pos0 * 2.0) + pos1, 4 * marginTop, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall3, (int)(Pos0*1.5) + pos1, 6 * marginTop, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int)(Pos0*1.0) + pos1, 8 * marginTop, null);
        Bitmap backgroundSmall1 = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall1, (int)(Pos0*0.5) + pos1, 10 * marginTop, null);
        canvas.drawBitmap(bmpScal, 0, marginTop*12, null);
        return bmOverlay;
    }

    /**
     * Five-image version of EchoEffect13 with copies a full Pos0 apart, at x factors 4, 3, 2 and 1
     * and y 0, 1, 4 and 8 times marginTop.
     */
    public Bitmap EchoEffect14(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background5 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = (int) (bmpScal.getWidth() / 2.23);
        float marginTop = bmpScal.getHeight()/20;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall7 = makeTransparent(background7,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall7, (int) (Pos0 * 4.0) + pos1, 0, null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall5, (int) (Pos0 * 3.0) + pos1, marginTop, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall3, (int)(Pos0*2.0) + pos1, 4 * marginTop, null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int)(Pos0*1.0) + pos1, 8 * marginTop, null);
        canvas.drawBitmap(bmpScal, 0, marginTop*12, null);
        return bmOverlay;
    }

    /**
     * Flat row along the top edge with the source halved: four faded copies half a Pos0 apart,
     * faintest at the right, and the unfaded bmpScal at 0,0 drawn last. A 900x600 source gives
     * 450x300 images and marginSide 225, so with imgSize 0 the copies sit at x 450, 337, 225 and
     * 112.
     */
    public Bitmap EchoEffect15(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image half size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 2);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = bmpScal.getWidth()/2;
        float pos1=(float) (imgSize/3.33);
        float Pos0= marginSide+imgSize;

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall4, (int) (Pos0*2.0) + pos1, 0, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall3, (int) (Pos0*1.5) + pos1, 0, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int) (Pos0*1.0) + pos1, 0, null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int) (Pos0*0.5) + pos1, 0, null);
        canvas.drawBitmap(bmpScal, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Reverse of EchoEffect15: the faintest image, bmpScal faded with index 4, sits at the left
     * edge, and opacity rises rightward. background4 is drawn unfaded at twice Pos0 plus pos1 as
     * the top layer.
     */
    public Bitmap EchoEffect16(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image half size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 2);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide = bmpScal.getWidth()/2;
        float pos1=(float) (imgSize/3.33);
        float Pos0= marginSide+imgSize;

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall = makeTransparent(bmpScal,rangeFullTran[4]);
        canvas.drawBitmap(backgroundSmall, 0, 0, null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        canvas.drawBitmap(backgroundSmall3, (int) (Pos0*0.5) + pos1, 0, null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int) (Pos0*1.0) + pos1, 0, null);
        Bitmap backgroundSmall1 = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall1, (int) (Pos0*1.5) + pos1, 0, null);
        canvas.drawBitmap(background4, (int) (Pos0*2.0) + pos1, 0, null);
        return bmOverlay;
    }

    /**
     * Symmetric five-position row with an opaque centre. The faintest copy sits at both ends and
     * the middle opacity beside the centre. The unfaded copy at twice Pos0 plus pos1 is lowered by
     * twice marginTop. Each faded bitmap is made once and drawn twice.
     */
    public Bitmap EchoEffect17(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        // marginTop is a tenth of the scaled height here, such as 20 for a 200-high image, so the
        // vertical offsets stay small.
        float marginTop = bmpScal.getHeight()/10;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, 0, 0, null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        // The inner-left copy is placed at Pos0 without pos1, while the right-hand copies add
        // pos1, so imgSize shifts the right half slightly more.
        canvas.drawBitmap(backgroundSmall, Pos0, marginTop, null);
        canvas.drawBitmap(backgroundSmall2, Pos0*4f+pos1, 0, null);
        canvas.drawBitmap(backgroundSmall, Pos0*3f+pos1, marginTop, null);
        canvas.drawBitmap(background2, Pos0*2f+pos1, marginTop*2, null);


        return bmOverlay;
    }

    /**
     * Inverse of EchoEffect17: the faintest copy in the centre, middle-opacity copies on either
     * side, and the unfaded bmpScal at both ends. The end images are drawn last, so they cover
     * their neighbours.
     */
    public Bitmap EchoEffect18(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        float marginTop = bmpScal.getHeight()/10;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, Pos0*2f+pos1, marginTop*2, null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, Pos0, marginTop, null);
        canvas.drawBitmap(backgroundSmall, Pos0*3f, marginTop, null);
        // The same opaque bitmap is drawn twice, at the left edge and at four times Pos0 plus
        // pos1.
        canvas.drawBitmap(bmpScal, 0, 0, null);
        canvas.drawBitmap(bmpScal, Pos0*4f+pos1, 0, null);


        return bmOverlay;
    }

    /**
     * Opaque image at the top-left corner with two shrunk, faded echoes to its right: a
     * five-sixths copy at middle opacity and a two-thirds copy at the lowest. The opaque image is
     * drawn first here, so wherever they overlap the echoes paint over it.
     */
    public Bitmap EchoEffect19(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        double noOfTimes=3.33;
        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/4;
        float pos1=(float) (imgSize/noOfTimes);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);
        canvas.drawBitmap(bmpScal, 0, 0, null);

        // Number 6 keeps five sixths: a 300x200 image becomes 250x167.
        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,6);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall2, (int) ((marginSide+imgSize)*2.5)+pos1, (int) (marginTop*0.7), null);
        Bitmap backgroundSmall = ResizeBitmapToSmall(background,3);
        backgroundSmall = makeTransparent(backgroundSmall,rangeFullTran[2]);
        // x is (marginSide + imgSize) times 4.6, truncated, plus pos1. That gives 690 for
        // marginSide 150 and imgSize 0, right of the first echo at 375.
        canvas.drawBitmap(backgroundSmall, (int) ((marginSide+imgSize) + 3.6*(marginSide+imgSize))+pos1, (int) (marginTop*1.4), null);

        return bmOverlay;
    }

    /**
     * Echoes leading into an opaque image on the right: a two-thirds copy at the lowest opacity at
     * the left edge, a five-sixths copy at middle opacity, then the unfaded bmpScal along the top
     * at four times Pos0 plus pos1.
     */
    public Bitmap EchoEffect20(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/4;
        float Pos0= marginSide+imgSize;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);
        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,3);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[2]);
        // Unlike other placements, pos1 is added to y here, so imgSize also moves this copy down.
        canvas.drawBitmap(backgroundSmall2, 0, (int) (marginTop*1.4)+pos1, null);
        Bitmap backgroundSmall = ResizeBitmapToSmall(background,6);
        backgroundSmall = makeTransparent(backgroundSmall,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int) (Pos0*1.8)+pos1, (int) (marginTop*0.7), null);
        canvas.drawBitmap(bmpScal, Pos0+Pos0*3f+pos1, 0, null);

        return bmOverlay;
    }

    /**
     * Two mirrored groups of three growing images. The left group holds the scaled image at 90
     * percent and lowest opacity, at 100 percent and middle opacity, and at 110 percent unfaded.
     * The right group repeats this with a horizontally flipped copy. In each group the smaller,
     * fainter images are drawn first so the larger ones cover them.
     */
    public Bitmap EchoEffect21(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap back4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        // flip returns a new mirrored bitmap. The two further copies are taken from it, so all
        // three right-hand images face the other way.
        Bitmap background4 = flip(back4, Direction.HORIZONTAL);

        Bitmap background5 = background4.copy(background4.getConfig(), background4.isMutable());
        Bitmap background6 = background4.copy(background4.getConfig(), background4.isMutable());

        // marginSide here already includes imgSize, so the multipliers below scale imgSize too.
        // For a 300-wide image and imgSize 0 it is 100, which puts the two large images at x 100
        // and 470.
        float marginSide=  bmpScal.getWidth()/3 + imgSize;
        float marginTop=  bmpScal.getHeight()/2;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);

        // Number 10 keeps nine tenths: 300x200 becomes 270x180.
        Bitmap bmpScalSmall = ResizeBitmapToSmall(bmpScal,10);
        bmpScalSmall = makeTransparent(bmpScalSmall,rangeFullTran[2]);
        canvas.drawBitmap(bmpScalSmall, 0 + pos1, (int) (marginTop*1.4), null);

        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int) (marginSide*0.5)+pos1, (int) (marginTop*1.2), null);
        // ResizeBitmapToBig with 10.0 adds a tenth, turning 300x200 into 330x220. This copy is not
        // faded.
        canvas.drawBitmap(ResizeBitmapToBig(background2,10.0), marginSide, marginTop, null);

        Bitmap backgroundSmall4 = ResizeBitmapToSmall(background4,10);
        backgroundSmall4 = makeTransparent(backgroundSmall4,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall4, (int) (marginSide*6.3)+pos1, (int) (marginTop*1.4), null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall5, (int) (marginSide*5.53)+pos1, (int) (marginTop*1.2), null);
        canvas.drawBitmap(ResizeBitmapToBig(background6,10.0), (int) (marginSide*4.7)+pos1, marginTop, null);

        return bmOverlay;
    }

    /**
     * Like EchoEffect21, but each group's largest, unfaded image is on the outside: the left group
     * grows toward x 0 and the right group toward the right. marginSide here excludes imgSize, so
     * positions use marginSide + imgSize.
     */
    public Bitmap EchoEffect22(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap back4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        Bitmap background4 = flip(back4, Direction.HORIZONTAL);

        Bitmap background5 = background4.copy(background4.getConfig(), background4.isMutable());
        Bitmap background6 = background4.copy(background4.getConfig(), background4.isMutable());

        float marginSide=  bmpScal.getWidth()/3;
        float marginTop=  bmpScal.getHeight()/2;
        float pos1=(float) (imgSize/3.33);

        int[] rangeFullTran = getRangeTrans(imgTrans,3);

        Bitmap backgroundSmall2 = ResizeBitmapToSmall(background2,10);
        backgroundSmall2 = makeTransparent(backgroundSmall2,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall2, (int) ((marginSide+imgSize)*1.53)+pos1, (int) (marginTop*1.4), null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall, (int) ((marginSide+imgSize)*0.78)+pos1, (int) (marginTop*1.2), null);
        // The 110 percent image at x 0 is drawn after the two smaller left copies and covers them
        // where they overlap.
        canvas.drawBitmap(ResizeBitmapToBig(bmpScal,10.0), 0, marginTop, null);

        Bitmap backgroundSmall4 = ResizeBitmapToSmall(background4,10);
        backgroundSmall4 = makeTransparent(backgroundSmall4,rangeFullTran[2]);
        canvas.drawBitmap(backgroundSmall4, (int) ((marginSide+imgSize)*4.8)+pos1, (int) (marginTop*1.4), null);
        Bitmap backgroundSmall5 = makeTransparent(background5,rangeFullTran[1]);
        canvas.drawBitmap(backgroundSmall5, (int) ((marginSide+imgSize)*5.24)+pos1, (int) (marginTop*1.2), null);
        // For a 300-wide scaled image and imgSize 0, marginSide + imgSize is 100, so the right
        // group sits at x 480, 524 and 570.
        canvas.drawBitmap(ResizeBitmapToBig(background6,10.0), (int) ((marginSide+imgSize)*5.7)+pos1, marginTop, null);

        return bmOverlay;
    }

    /**
     * Trail whose copies grow and gain opacity from the lower left to the upper right.
     * ResizeBitmapToBig adds width/number, so factors 5, 3, 2, 1.5 and 1 give 120, about 133, 150,
     * about 167 and 200 percent. For a 300x200 image the widths are 360, 400, 450, 500 and 600.
     */
    public Bitmap EchoEffect23(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/2;
        float pos1=(float) (imgSize/3.33);
        float Pos0= marginSide+imgSize;

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[4]);
        // The enlarged bitmap keeps the alpha that makeTransparent baked into its pixels, so the
        // fade survives the resize.
        backgroundSmall4 = ResizeBitmapToBig(backgroundSmall4,5);
        canvas.drawBitmap(backgroundSmall4, 0, (int) (marginTop*1.62), null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        backgroundSmall3 = ResizeBitmapToBig(backgroundSmall3,3);
        canvas.drawBitmap(backgroundSmall3, (int) (Pos0*0.4)+pos1, (int) (marginTop*1.35), null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        backgroundSmall2 = ResizeBitmapToBig(backgroundSmall2,2);
        canvas.drawBitmap(backgroundSmall2, (int) (Pos0*0.84)+pos1, (int) (marginTop*1.01), null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        backgroundSmall=ResizeBitmapToBig(backgroundSmall,1.5);
        canvas.drawBitmap(backgroundSmall, (int) (Pos0*1.33)+pos1, (int) (marginTop*0.68), null);
        // Number 1 doubles both sides. This largest image is not faded and is drawn last, on top.
        backgroundSmall = ResizeBitmapToBig(bmpScal,1);
        canvas.drawBitmap(backgroundSmall, (int) (Pos0*1.88)+pos1, 0, null);

        return bmOverlay;
    }

    /**
     * Mirror of EchoEffect23 with the same five sizes and opacities. The smallest, faintest copy
     * is far right and low, and the doubled, unfaded image is drawn last at 0,0 over the others.
     */
    public Bitmap EchoEffect24(Bitmap bmp, int imgSize, int imgTrans) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth()*2, bmp.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //first make the main image a third of its size
        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background2 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background4 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        float marginSide= bmpScal.getWidth()/2;
        float marginTop= bmpScal.getHeight()/2;
        float pos1=(float) (imgSize/3.33);
        float Pos0= marginSide+imgSize;

        int[] rangeFullTran = getRangeTrans(imgTrans,5);
        Bitmap backgroundSmall4 = makeTransparent(background4,rangeFullTran[4]);
        backgroundSmall4 = ResizeBitmapToBig(backgroundSmall4,5);
        // The rotated-free x factors 3.43, 2.77, 2.0 and 1.2 shrink toward the left as the copies
        // grow, so each larger copy sits nearer the origin.
        canvas.drawBitmap(backgroundSmall4, (int) (Pos0*3.43)+pos1, (int) (marginTop*1.62), null);
        Bitmap backgroundSmall3 = makeTransparent(background3,rangeFullTran[3]);
        backgroundSmall3 = ResizeBitmapToBig(backgroundSmall3,3);
        canvas.drawBitmap(backgroundSmall3, (int) (Pos0*2.77)+pos1, (int) (marginTop*1.35), null);
        Bitmap backgroundSmall2 = makeTransparent(background2,rangeFullTran[2]);
        backgroundSmall2 = ResizeBitmapToBig(backgroundSmall2,2);
        canvas.drawBitmap(backgroundSmall2, (int) (Pos0*2.0)+pos1, (int) (marginTop*1.02), null);
        Bitmap backgroundSmall = makeTransparent(background,rangeFullTran[1]);
        backgroundSmall=ResizeBitmapToBig(backgroundSmall,1.5);
        canvas.drawBitmap(backgroundSmall, (int) (Pos0*1.2)+pos1, (int) (marginTop*0.68), null);
        backgroundSmall = ResizeBitmapToBig(bmpScal,1);
        canvas.drawBitmap(backgroundSmall, 0, 0, null);

        return bmOverlay;
    }

    /**
     * Takes no spacing or opacity arguments. It paints two fully opaque copies of the
     * one-third-size image, turned by 300 and 60 degrees, onto a canvas the same size as the
     * source.
     */
    public Bitmap EchoEffect25(Bitmap bmp) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bmOverlay);

        Bitmap bmpScal = scaleBitmapEchoEffect(bmp, 3);

        Bitmap background3 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background6 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background7 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());
        Bitmap background8 = bmpScal.copy(bmpScal.getConfig(), bmpScal.isMutable());

        // These are ints, so the scaled halves are truncated before the double multipliers apply.
        // A 300x200 image gives 150 and 100, placing the copies at (150, 215) and (409.5, 214).
        int marginSide = bmpScal.getWidth()/2;
        int marginTop = bmpScal.getHeight()/2;


        Bitmap backgroundSmall8 = rotateBitmap(background8, 300, bmpScal.getWidth() / 2, bmpScal.getHeight());
        canvas.drawBitmap(backgroundSmall8, marginSide, (float) (2.15 * marginTop), null);
        Bitmap backgroundSmall6 = rotateBitmap(background6, 60, backgroundSmall8.getWidth() / 2, backgroundSmall8.getHeight());
        canvas.drawBitmap(backgroundSmall6, (float) (marginSide * 2.73), (float) (2.14 * marginTop), null);


        return bmOverlay;
    }

    /**
     * Returns a new ARGB_8888 bitmap of src's size holding src drawn with one uniform alpha; src
     * is not changed. value is a percentage converted to 0..255 by integer math: 100 gives 255, 70
     * gives 178 and 1 gives 2. Pixels that are already partly transparent come out fainter still,
     * since the paint alpha scales each pixel's own alpha.
     */
    private Bitmap makeTransparent(Bitmap src, int value) {
        int width = src.getWidth();
        int height = src.getHeight();
        value = value * 255 / 100;

        Bitmap transBitmap = Bitmap.createBitmap( width , height , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( transBitmap );
        // Makes the background fully transparent before src is drawn, so only src's pixels carry
        // colour.
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);

        Paint paint = new Paint();
        paint.setAlpha(value);
        canvas.drawBitmap(src, 0, 0, paint);
        return transBitmap;
    }

    /**
     * Shrinks bmp by an integer divisor with filtering, using integer division on both sides:
     * 1000x750 with 3 becomes 333x250. A source smaller than the divisor in either direction gives
     * a zero size, which Bitmap rejects with an IllegalArgumentException.
     */
    private Bitmap scaleBitmapEchoEffect(Bitmap bmp, int number) {
        int destWidth = bmp.getWidth() / number;
        int destHeight = bmp.getHeight() / number;

        Log.v("Pictures", "Width and height are " + destWidth + "--" + destHeight);


        Log.v("Pictures", "after scaling Width and height are " + destWidth + "--"
                + destHeight);

        return Bitmap.createScaledBitmap(bmp, destWidth, destHeight, true);
    }

    /**
     * Removes 1/number of each side and keeps (number-1)/number: number 3 turns 300x200 into
     * 200x134, and number 10 into 270x180. Integer division rounds the removed part down, so a
     * side shorter than number loses nothing.
     */
    private Bitmap ResizeBitmapToSmall(Bitmap bmp, int number) {
        int width=bmp.getWidth()-(bmp.getWidth()/(number));
        int height=bmp.getHeight()-(bmp.getHeight()/number);
        return Bitmap.createScaledBitmap(bmp,width ,height , true);
    }

    /**
     * Adds 1/number of each side, so the result is (1 + 1/number) times the size: 10.0 gives 110
     * percent, 2 gives 150 and 1 gives 200. The division is done in double and only the final cast
     * truncates, so 333 with number 2 becomes 499.
     */
    private Bitmap ResizeBitmapToBig(Bitmap bmp, double number) {
        double width= bmp.getWidth()+(bmp.getWidth()/number);
        double height= bmp.getHeight()+(bmp.getHeight()/number);
        return Bitmap.createScaledBitmap(bmp, (int) width, (int) height, true);
    }

    /**
     * Mirrors src with a -1 scale on the chosen axis and returns a bitmap built through that
     * matrix. Only a null type reaches the last branch, which hands src back unchanged.
     */
    private static Bitmap flip(Bitmap src, Direction type) {
        Matrix matrix = new Matrix();

        if (type == Direction.VERTICAL) {
             matrix.preScale(1.0f, -1.0f);
        }
        else if (type == Direction.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return src;
        }
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        return src;
    }

    /**
     * Turns the whole bitmap by degree degrees with filtering; positive angles turn clockwise on
     * screen because the y axis points down. The result is sized to the bounding box of the turned
     * image, so at 30 or 60 degrees it is larger than the input. Callers position it by that box's
     * top-left corner.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degree, float pivotX, float pivotY) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.preRotate(degree,pivotX,pivotY);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        Canvas canvas1=new Canvas(bmp);
        return bmp;
    }

    // Opacity steps from 100 down by an equal amount per value towards currentVal
    public int[] getRangeTrans(int currentVal, int noOfVal){
        // Index 0 is 100 in both branches. With currentVal 40 and three values the step is 30,
        // giving {100, 70, 40}. Integer division can leave the last entry above currentVal: 40
        // with ten values gives step 6 and ends at 46.
        int[] rangeFullTran = new int[noOfVal];

        // currentVal 100 means no fading, so every entry is 100.
        if(currentVal==100){
            for(int i=0;i<rangeFullTran.length;i++){
                rangeFullTran[i]=100;
            }
        }
        else {
            // noOfVal entries have noOfVal - 1 gaps, so noOfVal 1 with currentVal other than 100
            // divides by zero. The callers here pass 2, 3, 5 or 10. A currentVal above 100 gives a
            // negative step and entries rising past 100.
            int step = (100-currentVal)/(noOfVal-1);
            rangeFullTran[0]=100;


            for(int i=1;i<rangeFullTran.length;i++){
                // Each entry is the previous one minus step, so entry i equals 100 - i * step.
                rangeFullTran[i]= rangeFullTran[i-1]-step;

            }
        }
        return rangeFullTran;
    }

}
