/*
 * Runs a known photo through Home, Crop and each editor under Robolectric, and checks the pixels
 * at every step. makePhoto draws the photo and writes it to the cache. openCrop feeds it back as
 * the gallery pick. next clicks a button and returns the activity that starts, and start builds
 * that activity from its intent, so tests chain screens as a user would. handed reads the file an
 * intent passes on. diff, maskError, flatColours and mean turn bitmaps into numbers for the
 * asserts.
 */
package com.calvofen.sketch.photo.editor;

import static com.calvofen.sketch.photo.editor.AppTestSupport.draw;
import static com.calvofen.sketch.photo.editor.AppTestSupport.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_Sketch;
import com.calvofen.sketch.photo.editor.Colorbay.ColorEditor;
import com.calvofen.sketch.photo.editor.Colorbay.Crop;
import com.calvofen.sketch.photo.editor.Colorbay.EffectiveFilter;
import com.calvofen.sketch.photo.editor.Colorbay.EffectiveFilterProcess;
import com.calvofen.sketch.photo.editor.Colorbay.Genrator;
import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.SharePhoto;
import com.calvofen.sketch.photo.editor.Colorbay.SketchEditor;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.devs.sketchimage.SketchImage;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A photo picked on Home, cropped, edited in each editor, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorsTest {
    /**
     * The photo's file on disk, handed to Home as the picked image.
     */
    private File photoFile;
    /**
     * The same photo kept in memory, so expected crops can be cut straight from it.
     */
    private Bitmap photo;

    /** A 360x240 white photo with a red box, a blue disc, a green triangle and a black box. */
    @Before
    public void makePhoto() throws Exception {
        // HomeActivity's filter list and its six mask bitmaps are static and are read by later
        // screens, so they are cleared before every test.
        ChangeConstants.adcount = 0;
        AppTestSupport.forgetFileProviderRoots();
        HomeActivity.ArrayEf.clear();
        HomeActivity.BitB1 = HomeActivity.BitB2 = HomeActivity.BitB3 = HomeActivity.BitB4 = HomeActivity.BitB5 = HomeActivity.BitB6 = null;
        photo = Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(photo);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(20, 30, 110, 120, p);
        p.setColor(Color.BLUE);
        c.drawCircle(250, 70, 45, p);
        p.setColor(Color.BLACK);
        c.drawRect(40, 160, 120, 220, p);
        p.setColor(Color.rgb(0, 160, 0));
        Path t = new Path();
        t.moveTo(140, 220);
        t.lineTo(220, 140);
        t.lineTo(300, 220);
        c.drawPath(t, p);
        // PNG is lossless, so decoding this file gives back exactly the pixels of photo, which the
        // crop asserts rely on.
        photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Home: the editor's button, the photo picked in the gallery, then Crop with the photo loaded. */
    private Crop openCrop(int button) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // Home starts a chooser wrapping ACTION_GET_CONTENT. The test answers it with the photo
        // file's uri, after which Home starts Crop.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        Crop crop = start(Crop.class, shadowOf(home).getNextStartedActivity());
        ImageView view = crop.findViewById(R.id.cropimageview);
        AppTestSupport.waitFor("the photo in Crop", () -> view.getDrawable() != null);
        return crop;
    }

    private static Intent next(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // Polls because the next screen may start after background work. getNextStartedActivity
        // then removes it from the queue.
        AppTestSupport.waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The image the intent hands on: NAME_<ms>.png in the files dir. */
    private static Bitmap handed(Intent intent, String name) {
        File file = new File(intent.getStringExtra("image_uri"));
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), file.getParentFile());
        // For name "cropped", a file such as cropped_123.png matches, while cropped.png or
        // cropped_x.png does not.
        assertTrue(file.getName(), file.getName().matches(name + "_\\d+\\.png"));
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        // DOWN, a single MOVE and UP share one time stamp. Idling afterwards makes sure the view
        // has reacted. When start and end are equal, this is a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bar where the value lies. */
    private static void seek(SeekBar bar, int value) {
        float w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps the value onto the track between the paddings. For example, value 30 on a 0..100
        // bar with 20 padding and a 300-pixel track lands at 20 + 90 = 110.
        float x = bar.getPaddingLeft() + w * (value - bar.getMin()) / (bar.getMax() - bar.getMin());
        drag(bar, x, 5, x, 5);
        assertEquals(value, bar.getProgress());
    }

    /** At 480x800 (again once the thumbnails shown there load), then back to the window's layout. */
    private static void screenshot(Activity activity, String name) throws Exception {
        AppTestSupport.screenshot(activity, name);
        RecyclerView list = activity.findViewById(R.id.recyclerView_effect);
        // Only screens with an effect list take a second screenshot, once every visible thumbnail
        // has drawn.
        if (list != null) {
            waitForThumbnails(list, list.getAdapter().getItemCount());
            AppTestSupport.screenshot(activity, name);
        }
        // Laying out again and idling puts the window's own size back, so later draws and touch
        // points do not use the screenshot's size.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForThumbnails(RecyclerView list, int count) throws Exception {
        AppTestSupport.waitFor("the thumbnails", () -> {
            // Loaded means the adapter holds count items, at least one child is laid out, and
            // every laid-out child's image has a drawable. The loop stops at the first one that is
            // missing.
            boolean loaded = list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            for (int i = 0; loaded && i < list.getChildCount(); i++) {
                loaded = ((ImageView) list.getChildAt(i).findViewById(R.id.img)).getDrawable() != null;
            }
            return loaded;
        });
    }

    private static void tapThumbnail(RecyclerView list, int position) {
        // Scrolling and idling first makes sure a view holder exists for the position before its
        // image is clicked.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img).performClick();
    }

    private static Bitmap shown(Activity a) {
        // Returns the very bitmap the main view holds, so waits below can compare it by reference.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_main)).getDrawable()).getBitmap();
    }

    /** The share of pixels that differ. */
    private static double diff(Bitmap a, Bitmap b) {
        // Arrays are compared index by index, so both bitmaps must be the same size. For example,
        // 3 differing pixels out of 300 give 0.01.
        int[] pa = pixels(a), pb = pixels(b);
        int n = 0;
        for (int i = 0; i < pa.length; i++) {
            n += pa[i] != pb[i] ? 1 : 0;
        }
        return n / (double) pa.length;
    }

    private static void assertAllDiffer(Bitmap[] images, double least) {
        // Each pair is checked once, with i before j, so 11 images take 55 comparisons.
        for (int i = 0; i < images.length; i++) {
            for (int j = i + 1; j < images.length; j++) {
                assertTrue(i + " and " + j + " look alike", diff(images[i], images[j]) > least);
            }
        }
    }

    @Test
    public void cropCutsTheSquareTheUserFramed() throws Exception {
        Crop crop = openCrop(R.id.btn_effect);
        ImageView view = crop.findViewById(R.id.cropimageview);
        // Photo pixels to view pixels.
        Matrix m = new Matrix(view.getImageMatrix());
        m.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        // Start and end points in photo pixels: (180,120) to (80,120), (240,240) to (160,150),
        // then (80,80) to (130,110).
        float[] p = {180, 120, 80, 120, 240, 240, 160, 150, 80, 80, 130, 110};
        m.mapPoints(p);
        // The frame (60, 0)..(300, 240) moved 100 left stops at the edge: (0, 0)..(240, 240).
        drag(view, p[0], p[1], p[2], p[3]);
        // Its bottom right corner pulled to (160, 150): the larger side wins, (0, 0)..(160, 160).
        drag(view, p[4], p[5], p[6], p[7]);
        // Moved by (50, 30).
        drag(view, p[8], p[9], p[10], p[11]);
        screenshot(crop, "crop");
        Intent editor = next(crop, R.id.ll_next);
        // Reached from the effect button, Crop's Next leads to EffectiveFilterProcess.
        assertEquals(EffectiveFilterProcess.class.getName(), editor.getComponent().getClassName());
        // The last move takes the 160-pixel square from (0,0) to (50,30), so the handed image must
        // equal the photo cut at x 50, y 30, 160 wide and 160 high.
        assertTrue(handed(editor, "cropped").sameAs(Bitmap.createBitmap(photo, 50, 30, 160, 160)));
    }

    @Test
    public void sketchEditorSavesTheChosenStyleAtTheChosenStrengthAndSharesIt() throws Exception {
        Intent intent = next(openCrop(R.id.btn_sketch), R.id.ll_next);
        Bitmap input = handed(intent, "cropped");
        // Left untouched, Crop hands on the centred square of the landscape photo. 360 minus 240
        // leaves 60 on each side, which gives x 60..300.
        assertTrue(input.sameAs(Bitmap.createBitmap(photo, 60, 0, 240, 240)));
        SketchEditor editor = start(SketchEditor.class, intent);
        RecyclerView list = editor.findViewById(R.id.recyclerView_effect);
        waitForThumbnails(list, 11);
        // Thumbnail 0 is the photo, 1..10 the styles 0..9 at strength 100: all differ visibly.
        Bitmap[] styles = new Bitmap[11];
        for (int i = 0; i < 11; i++) {
            styles[i] = ((Adapter_Sketch) list.getAdapter()).effectList.get(i).bitmap;
        }
        // Before any pick, both the first thumbnail and the main image equal the cropped input.
        assertTrue(styles[0].sameAs(input) && shown(editor).sameAs(input));
        // Each pair of the 11 thumbnails must differ in more than 5% of pixels.
        assertAllDiffer(styles, 0.05);

        tapThumbnail(list, 4);
        // Tapping thumbnail 4 (style 3) puts that same bitmap object in the main view, so the wait
        // compares by reference.
        AppTestSupport.waitFor("style 3", () -> shown(editor) == styles[4]);
        seek(editor.findViewById(R.id.custom_section_color), 30);
        AppTestSupport.waitFor("strength 30", () -> shown(editor) != styles[4]);
        // Strength 30 must give exactly what SketchImage builds for style 3 at 30, and it must
        // differ from the strength-100 thumbnail in more than 2% of pixels.
        Bitmap expected = new SketchImage.Builder(editor, input).build().getImageAs(3, 30);
        assertTrue(shown(editor).sameAs(expected) && diff(expected, styles[4]) > 0.02);
        screenshot(editor, "sketch_editor");
        Intent share = next(editor, R.id.ll_next);
        assertTrue(handed(share, "Sketch").sameAs(expected));

        // SharePhoto shows the file and shares it by its FileProvider uri.
        SharePhoto sharePhoto = start(SharePhoto.class, share);
        AppTestSupport.waitFor("the saved image", () -> ((ImageView) sharePhoto.findViewById(R.id.img_main)).getDrawable() != null);
        assertTrue(shown(sharePhoto).sameAs(expected));
        screenshot(sharePhoto, "share_photo");
        Intent chooser = next(sharePhoto, R.id.ll_next);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining the two strings checks both actions in one assert: the outer chooser and the
        // send it wraps.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
        File file = new File(share.getStringExtra("image_uri"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is the provider authority, then a files segment, then the saved file's name.
        assertEquals("content://com.calvofen.sketch.photo.editor.provider/files/" + file.getName(), stream.toString());
        try (InputStream in = sharePhoto.getContentResolver().openInputStream(stream)) {
            // Bytes read through the content resolver must match the file byte for byte.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void colourEditorShowsEachBackgroundThroughThePickedMaskAndSavesIt() throws Exception {
        Genrator genrator = start(Genrator.class, next(openCrop(R.id.btn_color), R.id.ll_next));
        // Genrator starts ColorEditor on its own. By the time it has, the six static mask bitmaps
        // below are expected to be set.
        AppTestSupport.waitFor("ColorEditor", () -> shadowOf(genrator).peekNextStartedActivity() != null);
        // Grey capture, SKETCH, BLOCK and three sketches, each with its cleared colour; the capture is grey.
        Bitmap[] masks = {HomeActivity.BitB1, HomeActivity.BitB2, HomeActivity.BitB3, HomeActivity.BitB4,
                HomeActivity.BitB5, HomeActivity.BitB6};
        int[] cleared = {Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE};
        for (int i = 0; i < 6; i++) {
            int clear = cleared[i];
            // Each mask must contain fully transparent pixels and no pixel left of its cleared
            // colour. For example, mask 1 keeps no opaque black.
            assertTrue(Arrays.stream(pixels(masks[i])).anyMatch(c -> c == 0) && Arrays.stream(pixels(masks[i])).noneMatch(c -> c == clear));
        }
        // Blue is c & 255, green is c >> 8 and red is c >> 16, so every pixel of mask 0 is either
        // transparent or a grey with all three equal.
        assertTrue(Arrays.stream(pixels(masks[0])).allMatch(c -> c == 0 || (c & 255) == (c >> 8 & 255) && (c & 255) == (c >> 16 & 255)));
        ColorEditor editor = start(ColorEditor.class, shadowOf(genrator).getNextStartedActivity());
        View frame = editor.findViewById(R.id.frm_main), gradient = editor.findViewById(R.id.ll_Grad);
        // The editor counts as ready once txt_ad is hidden.
        AppTestSupport.waitFor("the editor", () -> editor.findViewById(R.id.txt_ad).getVisibility() == View.GONE);
        // Past the editor's own colour reset at 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The plain colour (black) through each mask the mask bar picks.
        editor.findViewById(R.id.ll_default).performClick();
        SeekBar maskBar = editor.findViewById(R.id.custom_section_color);
        // Before any mask, the gradient view shows the plain black colour.
        assertEquals(Color.BLACK, draw(gradient).getPixel(5, 5));
        for (int i = 0; i < 6; i++) {
            seek(maskBar, i);
            // Mask bar step i must show the gradient through mask i, with a mean error below 8 out
            // of 255 per channel.
            assertTrue("mask " + i, maskError(draw(frame), masks[i], draw(gradient)) < 8);
        }
        // The bar was left on mask 5, so comparing against mask 2 must give an error above 100.
        // This shows the check can tell masks apart.
        assertTrue(maskError(draw(frame), masks[2], draw(gradient)) > 100);

        // Colour 1 (red part of its bar) to colour 2 (blue part) each way, through mask 2 (keeps the background).
        seek(maskBar, 2);
        editor.findViewById(R.id.ll_gradiant).performClick();
        View slider1 = editor.findViewById(R.id.colorSlider1), slider2 = editor.findViewById(R.id.colorSlider2);
        // Taps at 1/7 of the first slider and 5/7 of the second, at y 10, since start and end
        // points match.
        drag(slider1, slider1.getWidth() / 7f, 10, slider1.getWidth() / 7f, 10);
        drag(slider2, slider2.getWidth() * 5 / 7f, 10, slider2.getWidth() * 5 / 7f, 10);
        MaterialSpinner direction = editor.findViewById(R.id.Side_spinner);
        // With item k selected, the list shows the other items in order. Going from d-1 to d, the
        // wanted item therefore sits at row d-1, and going from 3 back to 0 it sits at row 0.
        for (int d : new int[]{1, 2, 3, 0}) {
            // The spinner's list leaves out the selected item.
            direction.getListView().performItemClick(null, Math.max(0, d - 1), 0);
            assertEquals(d, direction.getSelectedIndex());
            Bitmap b = draw(frame);
            // s scales a 240-unit frame to its drawn width. Edges are sampled 3 units in, for
            // example x 120, y 3 for the top.
            float s = b.getWidth() / 240f;
            // The background at the top, bottom, left and right edges; colour 1 starts at edge d.
            int[] edge = {b.getPixel((int) (120 * s), (int) (3 * s)), b.getPixel((int) (120 * s), (int) (236 * s)),
                    b.getPixel((int) (3 * s), (int) (140 * s)), b.getPixel((int) (236 * s), (int) (140 * s))};
            // d ^ 1 pairs top with bottom and left with right (0 with 1, 2 with 3). Colour 1 must
            // be mostly red at edge d and colour 2 mostly blue on the opposite edge, with one
            // channel more than three times the other.
            assertTrue(Color.red(edge[d]) > 3 * Color.blue(edge[d]) && Color.blue(edge[d ^ 1]) > 3 * Color.red(edge[d ^ 1]));
        }
        screenshot(editor, "colour_editor_gradient");

        // Trianglify: flat triangles, more of them for smaller cells, in the palette's colours.
        editor.findViewById(R.id.ll_trianglify).performClick();
        View triangles = editor.findViewById(R.id.trianglifyView);
        shadowOf(Looper.getMainLooper()).idle();
        long cells50 = flatColours(draw(triangles));
        seek(editor.findViewById(R.id.cellSizeControl), 2);
        long cells20 = flatColours(draw(triangles));
        // The default cell size must give over 40 flat colours, and bar step 2 more than three
        // times that many.
        assertTrue(cells50 + " " + cells20, cells50 > 40 && cells20 > 3 * cells50);
        // Shift 8 reads green and shift 16 reads red. The default palette must be greener than it
        // is red, and palette 16 redder than it is green.
        assertTrue(mean(draw(triangles), 8) > mean(draw(triangles), 16));
        ((Spinner) editor.findViewById(R.id.colorControl)).setSelection(16);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mean(draw(triangles), 16) > mean(draw(triangles), 8));
        screenshot(editor, "colour_editor_trianglify");
        Bitmap shownFrame = draw(frame);
        // Mask 2 is still selected, so the frame must show the triangles through it.
        assertTrue(maskError(shownFrame, masks[2], draw(triangles)) < 8);
        // The saved Sketch file must equal the frame exactly, with a diff of 0 and no tolerance.
        assertEquals(0, diff(handed(next(editor, R.id.ll_next), "Sketch"), shownFrame), 0);
    }

    /** How many colours cover 30 pixels or more. */
    private static long flatColours(Bitmap b) {
        Map<Integer, Integer> count = new HashMap<>();
        for (int c : pixels(b)) {
            // Counts pixels by colour. Only colours covering 30 pixels or more are counted, so
            // colours found in just a few pixels, such as along edges, are left out.
            count.merge(c, 1, Integer::sum);
        }
        return count.values().stream().filter(n -> n >= 30).count();
    }

    /** The mean of the channel at bit SHIFT. */
    private static double mean(Bitmap b, int shift) {
        // Shift 0 gives blue, 8 green and 16 red.
        return Arrays.stream(pixels(b)).map(c -> c >> shift & 255).average().getAsDouble();
    }

    /** How far the frame is from BEHIND shown through the mask's alpha over white, per channel. */
    private static double maskError(Bitmap frame, Bitmap mask, Bitmap behind) {
        long sum = 0;
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y += 3) {
            for (int x = 0; x < frame.getWidth(); x += 3) {
                // Every third pixel is sampled, and the mask is read at the proportional position.
                // For example, frame x 90 of 480 on a 240-wide mask reads mask x 45.
                int a = Color.alpha(mask.getPixel(x * mask.getWidth() / frame.getWidth(), y * mask.getHeight() / frame.getHeight()));
                int f = frame.getPixel(x, y), b = behind.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8, n++) {
                    // The expected channel is behind blended over white by the mask alpha: 255
                    // gives behind and 0 gives white. For example, a = 128 and behind 0 give 255 *
                    // 127 / 255 = 127.
                    sum += Math.abs((f >> shift & 255) - ((b >> shift & 255) * a + 255 * (255 - a)) / 255);
                }
            }
        }
        // n counts three channels per sampled point, so the result is the mean absolute error per
        // channel, out of 255.
        return sum / (double) n;
    }

    @Test
    public void maskColourReplacementClearsOnlyTheExactColour() {
        // The activity is created without setup, so only replaceColor itself is exercised.
        Genrator genrator = Robolectric.buildActivity(Genrator.class).get();
        int[] colours = {Color.BLACK, 0xFF010101, 0x80000000, Color.WHITE, Color.RED};
        Bitmap src = Bitmap.createBitmap(colours, 5, 1, Bitmap.Config.ARGB_8888);
        // Only exact matches become 0. Opaque 0xFF010101, one step off black, and half-transparent
        // black 0x80000000 both stay as they are.
        assertArrayEquals(new int[]{0, 0xFF010101, 0x80000000, Color.WHITE, Color.RED}, pixels(genrator.replaceColor(src, Color.BLACK)));
        assertArrayEquals(new int[]{Color.BLACK, 0xFF010101, 0x80000000, 0, Color.RED}, pixels(genrator.replaceColor(src, Color.WHITE)));
        // src is unchanged, so replaceColor gives its result in a separate bitmap.
        assertArrayEquals(colours, pixels(src));
    }

    /** The photo editors with an image that cannot be read, or no storage to save to: each screen says so. */
    @Test
    public void editorsTellWhenTheImageCannotBeOpenedOrSaved() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Text bytes that BitmapFactory cannot decode as an image.
        Files.write(broken.toPath(), "no image".getBytes());
        // Next on Crop while it has no image: Crop stays and says so.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_sketch).performClick();
        // The picked image handed to Home is the broken file.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        Crop crop = start(Crop.class, shadowOf(home).getNextStartedActivity());
        crop.findViewById(R.id.ll_next).performClick();
        expectToast(R.string.failed_to_save);
        assertTrue(shadowOf(crop).peekNextStartedActivity() == null && !crop.isFinishing());

        // Each editor handed an image it cannot read closes its dialog and says so.
        for (Class<? extends Activity> cls : Arrays.asList(SketchEditor.class, EffectiveFilterProcess.class, Genrator.class)) {
            // Each editor is started directly with the broken path, without going through Crop.
            Activity editor = start(cls, new Intent(crop, cls).putExtra("image_uri", broken.getPath()));
            expectToast(R.string.failed_to_load);
            assertTrue(shadowOf(editor).peekNextStartedActivity() == null);
            if (editor instanceof SketchEditor) {
                // Saving nothing leaves no empty file for My Work to list.
                editor.findViewById(R.id.ll_next).performClick();
                // progressDialog2 is the static dialog set while saving, and the wait ends once it
                // is no longer showing.
                AppTestSupport.waitFor("the save to end", () -> !Utils.progressDialog2.isShowing());
                assertTrue(shadowOf(editor).peekNextStartedActivity() == null && !editor.isFinishing());
                assertEquals(0, editor.getFilesDir().list((dir, name) -> name.startsWith("Sketch")).length);
            }
        }

        // Genrator with a readable image and no folder to save its capture in.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        try {
            for (File f : files.listFiles()) {
                f.delete();
            }
            assertTrue(files.delete() && files.createNewFile());
            Genrator genrator = start(Genrator.class, new Intent(crop, Genrator.class).putExtra("image_uri", photoFile.getPath()));
            expectToast(R.string.failed_to_save);
            assertTrue(shadowOf(genrator).peekNextStartedActivity() == null);
        } finally {
            files.delete();
            files.mkdirs();
        }
    }

    /** Waits for the toast, with the progress dialog closed. */
    private static void expectToast(int text) throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        AppTestSupport.waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!Utils.progressDialog2.isShowing());
        // Clearing the toast record keeps the next wait from matching this toast.
        ShadowToast.reset();
    }

    @Test
    public void effectFilterSavesThePickedFilter() throws Exception {
        Intent intent = next(openCrop(R.id.btn_effect), R.id.ll_next);
        Bitmap input = handed(intent, "cropped");
        EffectiveFilterProcess process = start(EffectiveFilterProcess.class, intent);
        // EffectiveFilterProcess starts EffectiveFilter on its own. By then the nine ArrayEf
        // entries read below are expected to be filled.
        AppTestSupport.waitFor("EffectiveFilter", () -> shadowOf(process).peekNextStartedActivity() != null);
        // Normal and eight filters, each a pixel operation of its own.
        String[] names = {"Normal", "Gray", "Oil", "TV", "Invert", "Sharpen", "Old", "HDR", "Gotham"};
        Bitmap[] results = new Bitmap[9];
        for (int i = 0; i < 9; i++) {
            assertEquals(names[i], HomeActivity.ArrayEf.get(i).name);
            results[i] = HomeActivity.ArrayEf.get(i).bitmap;
        }
        assertTrue(results[0].sameAs(input));
        // Each pair of the nine results must differ in more than 1% of pixels.
        assertAllDiffer(results, 0.01);
        int[] in = pixels(input), grey = pixels(results[1]), inverted = pixels(results[4]);
        for (int i = 0; i < in.length; i++) {
            assertTrue(Color.red(grey[i]) == Color.green(grey[i]) && Color.green(grey[i]) == Color.blue(grey[i]));
            // Gray has equal channels everywhere. Invert flips the three colour bytes and keeps
            // alpha, so opaque red 0xFFFF0000 becomes 0xFF00FFFF.
            assertEquals(in[i] ^ 0xffffff, inverted[i]);
        }

        EffectiveFilter editor = start(EffectiveFilter.class, shadowOf(process).getNextStartedActivity());
        RecyclerView list = editor.findViewById(R.id.recyclerView_effect);
        waitForThumbnails(list, 9);
        assertTrue(shown(editor).sameAs(input));
        tapThumbnail(list, 6);
        // Thumbnail 6 is Old, and the main view must then show exactly the precomputed Old result.
        assertTrue(shown(editor).sameAs(results[6]));
        screenshot(editor, "effect_filter");
        Bitmap result = handed(next(editor, R.id.ll_next), "Sketch");
        // The saved Sketch file must equal the Old result and must no longer equal the input.
        assertTrue(result.sameAs(results[6]) && !result.sameAs(input));
    }
}
