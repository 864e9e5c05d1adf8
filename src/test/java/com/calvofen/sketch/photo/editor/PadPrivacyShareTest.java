/*
 * Starts HomeActivity before each test and follows its buttons to the paint pad, My Work, the
 * privacy page and the app share. open clicks a Home button, checks the class of the started
 * intent and builds that activity from it. stroke sends a finger gesture through the activity's
 * window, so the pad gets the events as it would from a real touch. The pad tests draw, then
 * either save and find the file in My Work, or leave without saving.
 */
package com.calvofen.sketch.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_Image;
import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.MyWorkAlbum;
import com.calvofen.sketch.photo.editor.Colorbay.PaintMain;
import com.calvofen.sketch.photo.editor.Colorbay.Privacy_policy;
import com.calvofen.sketch.photo.editor.Colorbay.SharePhoto;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.PaintH.DrawableOnTouchView;
import com.calvofen.sketch.photo.editor.Utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/** The plain pad, the privacy policy and sharing the app, from HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PadPrivacyShareTest {

    /**
     * Built fresh for every test in setUp, and used as the starting point of each flow.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Static fields are reset so no value from an earlier test carries over. Clearing
        // progressDialog2 means no dialog object is kept from a previous run.
        ChangeConstants.adcount = 0;
        HomeActivity.Flag_Mywork = 0;
        Utils.progressDialog2 = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Clicks a Home button and starts the screen it asked for. */
    private <T extends Activity> T open(int button, Class<T> cls) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Sends one finger stroke through the activity's window, in the pad's own coordinates. */
    private static void stroke(Activity activity, View pad, float[][] points) {
        int[] at = new int[2];
        // Events go to the activity, not to the pad, so each point is shifted by the pad's
        // position in the window.
        pad.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE, each 10 ms after the
            // one before. With two points there is no MOVE, only a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + 10 * i, action, at[0] + points[i][0], at[1] + points[i][1], 0);
            activity.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static boolean dark(Bitmap b, int x, int y) {
        // A white pixel has red 255, so it never counts as drawn.
        return Color.red(b.getPixel(x, y)) < 60;
    }

    @Test
    public void padDrawsStrokeSavesSketchAndMyWorkListsIt() throws Exception {
        PaintMain paint = open(R.id.btn_paint, PaintMain.class);
        FrameLayout frame = paint.findViewById(R.id.main_frame);
        DrawableOnTouchView pad = (DrawableOnTouchView) frame.getChildAt(0);
        assertEquals(frame.getWidth(), pad.getWidth());
        assertEquals(frame.getHeight(), pad.getHeight());

        // A "V" from (40,60) down to (240,300) and up to (440,60), drawn with moves in between.
        stroke(paint, pad, new float[][]{{40, 60}, {90, 120}, {140, 180}, {190, 240}, {240, 300},
                {290, 240}, {340, 180}, {390, 120}, {440, 60}});
        // Idling lets any redraw the pad posted run before the screen is captured.
        shadowOf(paint.getMainLooper()).idle();
        AppTestSupport.screenshot(paint, "pad_stroke");
        // Drawing the pad into a bitmap of its own size lets pixels be checked in the pad's
        // coordinates.
        Bitmap shown = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shown));
        // Points on the V are both ends, the tip, and the middle of each arm. For example,
        // (115,150) lies halfway between (90,120) and (140,180).
        for (int[] p : new int[][]{{40, 60}, {115, 150}, {240, 300}, {365, 150}, {440, 60}}) {
            assertTrue("stroke at " + p[0] + "," + p[1], dark(shown, p[0], p[1]));
        }
        // (240,100) lies between the arms, (20,300) and (460,300) lie outside them, and (240,330)
        // is 30 below the tip, so all must stay white.
        for (int[] p : new int[][]{{240, 100}, {20, 300}, {460, 300}, {240, 330}}) {
            assertEquals(Color.WHITE, shown.getPixel(p[0], p[1]));
        }

        paint.findViewById(R.id.ll_next).performClick();
        // The start of SharePhoto may follow background work, so the test polls for it before
        // taking the intent.
        AppTestSupport.waitFor("SharePhoto", () -> shadowOf(paint).peekNextStartedActivity() != null);
        Intent share = shadowOf(paint).getNextStartedActivity();
        assertEquals(SharePhoto.class.getName(), share.getComponent().getClassName());
        // The saved file must be a Sketch_<digits>.png directly in the files dir, and it must
        // decode pixel for pixel to what the pad showed.
        File saved = new File(share.getStringExtra("image_uri"));
        assertEquals(paint.getFilesDir(), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("Sketch_\\d+\\.png"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(shown));
        assertTrue(paint.isFinishing());
        // Whatever dialog was shown last must be closed once the save has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MyWorkAlbum album = open(R.id.btn_my_work, MyWorkAlbum.class);
        RecyclerView grid = album.findViewById(R.id.recyclerView_video);
        View empty = album.findViewById(R.id.ll_create);
        // Either outcome ends the wait, and the assert that follows turns the empty case into a
        // clear failure.
        AppTestSupport.waitFor("My Work list", () -> grid.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        assertNotNull("My Work shows no work", grid.getAdapter());
        assertEquals(Collections.singletonList(saved.getAbsolutePath()), ((Adapter_Image) grid.getAdapter()).imageList);
    }

    @Test
    public void padTapLeavesDotAndBackLeavesWithoutSaving() throws Exception {
        PaintMain paint = open(R.id.btn_paint, PaintMain.class);
        DrawableOnTouchView pad = (DrawableOnTouchView) ((FrameLayout) paint.findViewById(R.id.main_frame)).getChildAt(0);
        // Two equal points give DOWN then UP at the same spot, which is a tap.
        stroke(paint, pad, new float[][]{{100, 100}, {100, 100}});
        Bitmap drawn = pad.getBitmap();
        assertTrue(dark(drawn, 100, 100));
        // (100,120) is 20 pixels below the tap, outside the dot.
        assertEquals(Color.WHITE, drawn.getPixel(100, 120));

        paint.findViewById(R.id.ll_back).performClick();
        assertTrue(paint.isFinishing());
        assertNull(shadowOf(paint).getNextStartedActivity());
        // Leaving the pad raises adcount from the 0 set in setUp to 1.
        assertEquals(1, ChangeConstants.adcount);
        assertEquals(0, paint.getFilesDir().list((d, n) -> n.startsWith("Sketch")).length);
    }

    @Test
    public void privacyPolicyLoadsPageAndBackClosesIt() {
        Privacy_policy policy = open(R.id.btn_privacy, Privacy_policy.class);
        WebView web = policy.findViewById(R.id.mWebView);
        assertEquals("https://privacy-policy.example/home", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The loading dialog stays until the page has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onPageFinished is called by hand through the WebView's client, because the test WebView
        // loads no page on its own.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://privacy-policy.example/home");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        policy.findViewById(R.id.ll_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void shareAppStartsTextChooserWithLink() {
        home.findViewById(R.id.btn_share_app).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Home starts the chooser for a result, with request code 108.
        assertEquals(108, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(home.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is share_text, a colon and a newline, then the store link built from this app's
        // package name.
        assertEquals(home.getString(R.string.share_text) + ":\nhttps://play.google.com/store/apps/details?id="
                + home.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
