/*
 * Drives TextArt, MoreEffect and MyWorkAlbum through Robolectric with native graphics on a
 * 480x800dp screen. Each test clicks views and dialogs and then checks the results: text width
 * measured with a Paint, pixel colours of views drawn by AppTestSupport, and saved PNG files
 * decoded from disk. The fonts cache directory is deleted and ChangeConstants.adcount is reset to
 * 0 before and after every test, so each test starts with no cached fonts. The openTextArt, touch
 * and stroke helpers perform the navigation and the finger input, and count, blue and
 * assertSamePixels check the images.
 */
package com.calvofen.sketch.photo.editor;

import static com.calvofen.sketch.photo.editor.AppTestSupport.draw;
import static com.calvofen.sketch.photo.editor.AppTestSupport.pixels;
import static com.calvofen.sketch.photo.editor.AppTestSupport.screenshot;
import static com.calvofen.sketch.photo.editor.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_Image;
import com.calvofen.sketch.photo.editor.Colorbay.Adpter.FontModel;
import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.MoreEffect;
import com.calvofen.sketch.photo.editor.Colorbay.MyWorkAlbum;
import com.calvofen.sketch.photo.editor.Colorbay.TextArt;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.DownloadData.DownloadEmojis;
import com.calvofen.sketch.photo.editor.Utility.DownloadData.DownloadingDialog;
import com.calvofen.sketch.photo.editor.Utility.DownloadData.FontsDwnload;
import com.calvofen.sketch.photo.editor.Utility.DownloadData.PixelDwnload;
import com.flask.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntPredicate;

import contentserver.ContentServer;

/** Text art (typing, fonts from the server, colour, size, style, save) and the magic brush over it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class TextArtBrushTest {

    /**
     * This is the cache directory the test expects downloaded fonts to unpack into (the path is
     * checked after the download), and clean() deletes it.
     */
    private final File fonts = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fonts");

    /**
     * The method runs both before and after each test, so a test that fails halfway still leaves
     * neither cached fonts nor a raised counter behind.
     */
    @Before
    @After
    public void clean() {
        ChangeConstants.adcount = 0;
        delete(fonts);
    }

    @Test
    public void textArtFromTypingToSavedImage() throws Exception {
        ContentServer server = AppTestSupport.startServer();
        try {
            TextArt art = openTextArt(Robolectric.buildActivity(HomeActivity.class).setup().get());
            TextView text = art.findViewById(R.id.textView);
            art.findViewById(R.id.inputKet).performClick();
            // getLatestDialog returns the dialog shown most recently, which here is the typing
            // dialog opened by the click above.
            AlertDialog typing = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) typing.findViewById(R.id.et_name)).setText("Hello");
            typing.findViewById(R.id.dialog_positive_btn).performClick();
            assertFalse(typing.isShowing());
            assertEquals("Hello", text.getText().toString());

            // The empty cache lists only "more", which downloads and unpacks the fonts.
            art.findViewById(R.id.btn_font).performClick();
            assertEquals(View.VISIBLE, art.findViewById(R.id.fontLayout).getVisibility());
            Gallery gallery = art.findViewById(R.id.fontGallery);
            assertEquals(1, gallery.getCount());
            gallery.performItemClick(null, 0, 0);
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download instanceof DownloadingDialog && download.isShowing());
            // The download runs asynchronously, so the test polls until there are three entries:
            // the two unpacked fonts plus "more" in the last position.
            waitFor("the downloaded fonts to be listed", () -> gallery.getCount() == 3);
            assertFalse(download.isShowing());
            assertEquals("100 %", ((TextView) download.findViewById(R.id.progress)).getText().toString());
            assertTrue(server.requests.toString(), server.requests.contains("GET /Colorbay/fonts/fonts.zip"));
            assertEquals("more", ((FontModel) gallery.getItemAtPosition(2)).font);
            // The order of the two fonts is not fixed. If entry 0 ends with DejaVuSans.ttf the
            // index is 0, otherwise it is 1.
            int sans = ((FontModel) gallery.getItemAtPosition(0)).font.endsWith("DejaVuSans.ttf") ? 0 : 1;
            String font = ((FontModel) gallery.getItemAtPosition(sans)).font;
            assertTrue(font, font.startsWith(fonts.getPath() + "/DejaVu"));
            gallery.performItemClick(null, sans, sans);
            // Typefaces are not compared directly. A Paint with the same size and the font file
            // must measure "Hello" to within 0.01 px of the text view's paint.
            Paint expected = new Paint();
            expected.setTextSize(text.getTextSize());
            expected.setTypeface(Typeface.createFromFile(font));
            assertEquals(expected.measureText("Hello"), text.getPaint().measureText("Hello"), 0.01);
            screenshot(art, "text_art_fonts");

            // Colour picker: the swatch in row 3, column 0 is pure red.
            art.findViewById(R.id.btn_textColor).performClick();
            AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
            // Idling the main looper lets the dialog lay out, so the picker has a real width
            // before the cells are computed.
            shadowOf(Looper.getMainLooper()).idle();
            ColorPickerView picker = find(colors.getWindow().getDecorView(), ColorPickerView.class);
            // The picker is treated as 12 columns wide. With a width of 360, cell is 30 and the
            // touch lands at (15, 105): the centre of column 0, row 3 counting from 0.
            float cell = picker.getWidth() / 12f;
            touch(picker, MotionEvent.ACTION_DOWN, cell / 2, cell * 3.5f);
            touch(picker, MotionEvent.ACTION_UP, cell / 2, cell * 3.5f);
            colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling again delivers the chosen colour to the text view before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Color.RED, text.getCurrentTextColor());

            art.findViewById(R.id.btn_textSize).performClick();
            ((SeekBar) art.findViewById(R.id.seekBar)).setProgress(50);
            // Progress is applied as sp. The expected size in pixels is 50 times scaledDensity,
            // for example 100 px at a scaledDensity of 2.
            assertEquals(50 * art.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

            art.findViewById(R.id.btn_normal_bold_font).performClick();
            AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = styles.getListView();
            // List position 3 is expected to be bold italic. Picking it closes the dialog.
            list.performItemClick(list.getChildAt(3), 3, 3);
            assertFalse(styles.isShowing());
            assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
            screenshot(art, "text_art");

            art.findViewById(R.id.ll_next).performClick();
            assertTrue(art.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(art).getResultCode());
            String path = shadowOf(art).getResultIntent().getStringExtra("text_path");
            assertEquals(new File(art.getFilesDir(), "Nature_1.png").getPath(), path);
            Bitmap saved = BitmapFactory.decodeFile(path);
            View shown = art.findViewById(R.id.textviewLayout);
            // The saved file must match the freshly drawn layout pixel for pixel. More than 100
            // pure red pixels show that the picked colour reached the saved image.
            assertSamePixels(draw(shown), saved);
            assertTrue(count(saved, c -> c == Color.RED) > 100);

            // Opened again with the fonts cached, the text starts in the first listed font.
            TextArt again = openTextArt(Robolectric.buildActivity(HomeActivity.class).setup().get());
            TextView start = again.findViewById(R.id.textView);
            Gallery listed = again.findViewById(R.id.fontGallery);
            // The same Paint is reused, so both its size and its typeface are set again from the
            // new activity.
            expected.setTextSize(start.getTextSize());
            expected.setTypeface(Typeface.createFromFile(((FontModel) listed.getItemAtPosition(0)).font));
            assertEquals(expected.measureText("Hello"), start.getPaint().measureText("Hello"), 0.01);
        } finally {
            server.stop();
        }
    }

    /** The font download (and the app's other archive downloads) with no archive, or a cut one. */
    @Test
    public void downloadsReportMissingAndBrokenArchives() throws Exception {
        // A separate content root holds only the truncated archives. No file named missing.zip is
        // written to it.
        File root = Files.createTempDirectory("content").toFile();
        byte[] zip = Files.readAllBytes(new File(ContentServer.CONTENT, "Colorbay/fonts/fonts.zip").toPath());
        for (String dir : new String[]{"fonts", "pixel"}) {
            File broken = new File(root, "Colorbay/" + dir + "/broken.zip");
            broken.getParentFile().mkdirs();
            // The archive keeps only the first half of the bytes of the real fonts.zip. A
            // 1000-byte archive, for example, becomes a 500-byte one.
            Files.write(broken.toPath(), Arrays.copyOf(zip, zip.length / 2));
        }
        ContentServer server = AppTestSupport.startServer(root);
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (String name : new String[]{"missing", "broken"}) {
                // Thread-safe lists let the download tasks append calls while waitFor reads the
                // lists from the test thread.
                List<String> font = new CopyOnWriteArrayList<>(), pixel = new CopyOnWriteArrayList<>(), other = new CopyOnWriteArrayList<>();
                new FontsDwnload(app, name, false, listener(FontsDwnload.OnTaskStateListner.class, font)).execute();
                new PixelDwnload(app, name, false, listener(PixelDwnload.OnTaskStateListner.class, pixel)).execute();
                // DownloadEmojis takes a full URL and a file name, so it is pointed at the same
                // missing or broken archive under the fonts directory.
                new DownloadEmojis(app, false, server.baseUrl() + "Colorbay/fonts/" + name + ".zip", name + ".zip", "emojis",
                        listener(DownloadEmojis.OnTaskStateListner.class, other)).execute();
                for (List<String> calls : Arrays.asList(font, pixel, other)) {
                    // The test waits for either end callback and then requires that completion was
                    // never reported, so the only outcome that passes is onTaskFail.
                    waitFor(name + " archive", () -> calls.contains("onTaskFail") || calls.contains("onTaskCompleted"));
                    assertFalse(name + " " + calls, calls.contains("onTaskCompleted"));
                }
            }
        } finally {
            server.stop();
        }
    }

    /** A listener of TYPE that notes the name of each call. */
    private static <T> T listener(Class<T> type, List<String> calls) {
        // The dynamic proxy implements the interface, records every method name and returns null.
        // This suits only methods with void or object results, because a null result for a
        // primitive return type throws NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        TextArt art = openTextArt(Robolectric.buildActivity(HomeActivity.class).setup().get());
        TextView text = art.findViewById(R.id.textView);
        text.performClick();
        AlertDialog typing = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = typing.findViewById(R.id.et_name);
        // With the field still empty, the positive button leaves the dialog open and turns the
        // hint into a red warning.
        typing.findViewById(R.id.dialog_positive_btn).performClick();
        assertTrue(typing.isShowing());
        assertEquals("Empty Text Not Allow!", name.getHint().toString());
        assertEquals(art.getResources().getColor(R.color.red), name.getCurrentHintTextColor());
        typing.findViewById(R.id.dialog_negative_btn).performClick();
        assertFalse(typing.isShowing());
        // Cancelling leaves the text at its tap_to_type placeholder.
        assertEquals(art.getString(R.string.tap_to_type), text.getText().toString());
    }

    @Test
    public void magicBrushFromStrokeToMyWork() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextArt art = openTextArt(home);
        art.findViewById(R.id.ll_next).performClick();
        // Robolectric does not deliver activity results on its own, so TextArt's result intent is
        // handed to home by hand. Home then starts MoreEffect with the saved path in "image_uri".
        shadowOf(home).receiveResult(art.getIntent(), Activity.RESULT_OK, shadowOf(art).getResultIntent());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreEffect.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(art.getFilesDir(), "Nature_1.png").getPath(), next.getStringExtra("image_uri"));

        MoreEffect brush = Robolectric.buildActivity(MoreEffect.class, next).setup().get();
        ImageView image = brush.findViewById(R.id.img_main);
        RecyclerView thumbs = brush.findViewById(R.id.brush_effects_layout);
        // The image and the thumbnails load asynchronously. The wait lasts until at least five
        // thumbnails are laid out and the fourth has its drawable.
        waitFor("the image and the brush thumbnails", () -> image.getDrawable() != null && thumbs.getChildCount() > 4
                && ((ImageView) thumbs.getChildAt(3)).getDrawable() != null);
        assertEquals(13, thumbs.getAdapter().getItemCount());
        // The fourth brush stamps shades of blue.
        thumbs.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Advancing the main looper clock by 500 ms runs any delayed work started by the brush
        // selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View overlay = brush.findViewById(R.id.brushoverlay);
        // At a height of 800 the strokes run at y = 100 and y = 700, inside the top and bottom
        // quarters that are checked after saving.
        int top = overlay.getHeight() / 8, bottom = overlay.getHeight() * 7 / 8;
        stroke(overlay, top);
        assertTrue(count(draw(overlay), TextArtBrushTest::blue) > 100);
        brush.findViewById(R.id.layMagicBrushDelete).performClick();
        // After delete, every overlay pixel is 0, which means fully transparent.
        assertEquals(0, count(draw(overlay), c -> c != 0));
        stroke(overlay, top);
        stroke(overlay, bottom);
        // Undo drops the later stroke at the bottom, so the saved image should have blue only in
        // its top quarter.
        brush.findViewById(R.id.layMagicBrushUndo).performClick();

        brush.findViewById(R.id.ll_next).performClick();
        // Saving finishes asynchronously, so the test polls for the started MyWorkAlbum intent.
        waitFor("My Work to open", () -> shadowOf(brush).peekNextStartedActivity() != null);
        Intent album = shadowOf(brush).getNextStartedActivity();
        assertEquals(MyWorkAlbum.class.getName(), album.getComponent().getClassName());
        assertTrue(brush.isFinishing());
        File saved = new File(album.getStringExtra("image_uri"));
        assertEquals(brush.getFilesDir(), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("Sketch_\\d+\\.png"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertSamePixels(draw(brush.findViewById(R.id.layout_main_frame)), out);
        int w = out.getWidth(), h = out.getHeight();
        assertTrue(count(Bitmap.createBitmap(out, 0, 0, w, h / 4), TextArtBrushTest::blue) > 100);
        // The bottom quarter starts at h*3/4, so with h = 800 it covers rows 600 to 799, which
        // include the undone stroke at 700.
        assertEquals(0, count(Bitmap.createBitmap(out, 0, h * 3 / 4, w, h / 4), TextArtBrushTest::blue));
        assertTrue(count(out, c -> c == Color.BLACK) > 100);
        screenshot(brush, "magic_brush");

        MyWorkAlbum work = Robolectric.buildActivity(MyWorkAlbum.class, album).setup().get();
        RecyclerView grid = work.findViewById(R.id.recyclerView_video);
        // Exactly one grid child must be shown, and its thumbnail must be loaded.
        waitFor("My Work to list the image", () -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img)).getDrawable() != null);
        assertEquals(saved.getPath(), ((Adapter_Image) grid.getAdapter()).imageList.get(0));
        screenshot(work, "my_work");
    }

    /**
     * The method clicks the text art button on home and builds TextArt from the intent it queued.
     * It returns only once the font gallery has an adapter, which is set asynchronously.
     */
    private TextArt openTextArt(HomeActivity home) throws Exception {
        home.findViewById(R.id.btn_text_art).performClick();
        TextArt art = Robolectric.buildActivity(TextArt.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor("TextArt to load", () -> ((Gallery) art.findViewById(R.id.fontGallery)).getAdapter() != null);
        return art;
    }

    /** A finger stroke across the view at height y. */
    private static void stroke(View view, float y) {
        // With a width of 400 the stroke goes through x = 40, 200 and 360, as one down, move and
        // up sequence.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.1f, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and the event time are both the current uptime, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean blue(int c) {
        // A pixel counts as blue when it is not fully transparent and its blue channel exceeds its
        // red channel by more than 60. For 0xFF2040C0, blue 192 minus red 32 is 160, so it is
        // blue. Pure red is not.
        return Color.alpha(c) > 0 && Color.blue(c) - Color.red(c) > 60;
    }

    private static int count(Bitmap bitmap, IntPredicate test) {
        // pixels() gives the colours as an int array. The count is the number of entries that pass
        // the test.
        return (int) Arrays.stream(pixels(bitmap)).filter(test).count();
    }

    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        // Once the widths match, equal array lengths also imply equal heights, so height needs no
        // separate check.
        assertArrayEquals(pixels(expected), pixels(actual));
    }

    /**
     * The search is depth first and checks the view itself before its children. It returns the
     * first match in that order, or null when none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so those skip the loop.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // Children are deleted first because File.delete fails on a non-empty directory. A missing
        // file only makes delete return false.
        file.delete();
    }
}
