/*
 * Drives the My Work album and its image pager under Robolectric, reaching the album the way a
 * user would, through Home's My Work button. Each test first writes bitmaps with save, then opens
 * the album with openAlbum. It then clicks grid cells or pager buttons and checks files on disk,
 * toasts, share intents and the centre colour of what is on screen. The pager test keeps the
 * intent that started the pager in pagerIntent, so it can later hand the pager's result back to
 * the album.
 */
package com.calvofen.sketch.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.calvofen.sketch.photo.editor.Colorbay.Adpter.Adapter_Image;
import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.ImageListPager;
import com.calvofen.sketch.photo.editor.Colorbay.MyWorkAlbum;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/** My Work album (grid, share, delete) and its pager (swipe, share, status, delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTest {

    /**
     * Application context used to save pictures, build and read FileProvider uris, and register
     * fake share targets.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openPager and used at the end of the pager test to deliver the pager's result to the
     * album. It stays null in tests that never open the pager.
     */
    private Intent pagerIntent;

    @Before
    public void reset() throws Exception {
        // These static fields are set back to zero before every test, so each test starts Home and
        // the album from the same values.
        ChangeConstants.adcount = 0;
        HomeActivity.Flag_Mywork = 0;
        AppTestSupport.forgetFileProviderRoots();
    }

    @Test
    public void albumListsSavedSketchesSharesAndDeletes() throws Exception {
        // Only the two Sketch files saved as png are expected in the grid. The next two saves use
        // a Photo_ name or a jpg format and must be left out.
        String red = save("Sketch_1", Color.RED, true);
        String blue = save("Sketch_2", Color.BLUE, false);
        save("Photo_3", Color.GREEN, true);           // not a Sketch name
        save("Sketch_4", Color.YELLOW, true, "jpg");  // not a png

        MyWorkAlbum album = openAlbum();
        RecyclerView grid = album.findViewById(R.id.recyclerView_video);
        assertEquals(View.GONE, album.findViewById(R.id.ll_create).getVisibility());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Copied so the asserts below compare against the list as it was when the album opened,
        // whatever the adapter does after a delete.
        ArrayList<String> listed = new ArrayList<>(((Adapter_Image) grid.getAdapter()).imageList);
        assertEquals(2, listed.size());
        assertTrue(listed.contains(red) && listed.contains(blue));
        // Each cell shows its own file.
        for (int i = 0; i < 2; i++) {
            ImageView img = cell(grid, i).findViewById(R.id.img);
            // Cells load their images asynchronously, so the test waits for a drawable before
            // sampling it. Each shape is centred at (100,100), so the centre pixel is the shape's
            // colour and never the white background.
            AppTestSupport.waitFor("grid image " + i, () -> img.getDrawable() != null);
            assertEquals(listed.get(i).equals(red) ? Color.RED : Color.BLUE, centre(img.getDrawable()));
        }
        AppTestSupport.screenshot(album, "my_work_album");

        cell(grid, listed.indexOf(blue)).findViewById(R.id.ll_share).performClick();
        Intent send = chooser(album, blue);
        // The send intent names no package, so the share is not tied to any one app.
        assertNull(send.getPackage());

        cell(grid, listed.indexOf(red)).findViewById(R.id.ll_delete).performClick();
        // Until the reload ends, the grid's adapter keeps the list it shows.
        assertEquals(listed, ((Adapter_Image) grid.getAdapter()).imageList);
        assertFalse(new File(red).exists());
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast());
        // The wait needs both the adapter count and the laid-out children to drop to one, so that
        // cell(grid, 0) below finds a bound view.
        AppTestSupport.waitFor("grid reload", () -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        assertEquals(blue, ((Adapter_Image) grid.getAdapter()).imageList.get(0));

        // A file already gone is reported and the grid keeps its item.
        new File(blue).delete();
        cell(grid, 0).findViewById(R.id.ll_delete).performClick();
        assertEquals("Something Went Wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void pagerSwipesSharesAndDeletesAfterConfirmation() throws Exception {
        // Three sketches let the pager delete a middle page, then the last page, then the only
        // page left.
        String red = save("Sketch_10", Color.RED, true);
        String blue = save("Sketch_20", Color.BLUE, false);
        save("Sketch_30", Color.GREEN, false);
        // A WhatsApp app and another sharer, so status must pick WhatsApp.
        addSharer("com.example.other");
        addSharer("com.whatsapp");

        MyWorkAlbum album = openAlbum();
        RecyclerView grid = album.findViewById(R.id.recyclerView_video);
        ArrayList<String> listed = new ArrayList<>(((Adapter_Image) grid.getAdapter()).imageList);
        // Tapping a cell makes the album start the pager for a result. openPager takes that
        // intent, checks its extras and builds the pager.
        cell(grid, 0).findViewById(R.id.img).performClick();
        ImageListPager pager = openPager(album, listed, 0);
        ViewPager vp = pager.findViewById(R.id.pager);
        // Opened with tabtype 2, the pager hides Save, shows Delete and starts on the image that
        // was tapped.
        assertEquals(View.GONE, pager.findViewById(R.id.ll_save).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(colour(listed.get(0)), shown(vp));

        swipeLeft(vp);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(colour(listed.get(1)), shown(vp));
        AppTestSupport.screenshot(pager, "my_work_pager");

        pager.findViewById(R.id.ll_share).performClick();
        assertNull(chooser(pager, listed.get(1)).getPackage());
        pager.findViewById(R.id.ll_status).performClick();
        // Plain Share names no package. Status must be tied to com.whatsapp, even though a second
        // sharer also answers image sends.
        assertEquals("com.whatsapp", chooser(pager, listed.get(1)).getPackage());

        // No keeps the file; Yes deletes it and drops its page.
        pager.findViewById(R.id.ll_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(listed.get(1)).exists());
        pager.findViewById(R.id.ll_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(listed.get(1)).exists());
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast());
        // The next image takes the deleted one's place, and Share shares it.
        assertEquals(2, vp.getAdapter().getCount());
        AppTestSupport.waitFor("the next image", () -> shown(vp) == colour(listed.get(2)));
        pager.findViewById(R.id.ll_share).performClick();
        assertNull(chooser(pager, listed.get(2)).getPackage());

        // The last page deleted, the page before it shows.
        pager.findViewById(R.id.ll_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // One page is left after deleting the last of two, so the pager stays open and shows
        // listed.get(0), the page before it.
        assertEquals(1, vp.getAdapter().getCount());
        assertFalse(pager.isFinishing());
        assertEquals(colour(listed.get(0)), shown(vp));

        pager.findViewById(R.id.ll_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(listed.get(0)).exists());
        // Deleting the only remaining image closes the pager.
        assertTrue(pager.isFinishing());

        // Back in the album the grid reloads and, with nothing left, shows the create prompt.
        shadowOf(album).receiveResult(pagerIntent, Activity.RESULT_CANCELED, null);
        AppTestSupport.waitFor("album reload",
                () -> album.findViewById(R.id.ll_create).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void emptyAlbumShowsCreatePrompt() throws Exception {
        // Neither a Photo_ name nor a Sketch saved as jpg counts as work, so the album opens with
        // nothing to list.
        save("Photo_5", Color.GREEN, true);
        save("Sketch_6", Color.RED, true, "jpg");
        MyWorkAlbum album = openAlbum();
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_create).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.recyclerView_video).getVisibility());
        AppTestSupport.screenshot(album, "my_work_empty");
    }

    /** Saves a shape (a circle, or a square) of the colour on white through Utils.savePicture. */
    private String save(String name, int colour, boolean circle, String... format) {
        // The picture is 200x200, with the circle (radius 70) or the square (40..160) centred on
        // (100,100). Any drawn copy therefore has the shape's colour at its centre.
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(colour);
        if (circle) {
            c.drawCircle(100, 100, 70, p);
        } else {
            c.drawRect(40, 40, 160, 160, p);
        }
        // With no format given, the picture is saved as png. The returned path is the one the
        // album and pager are expected to list and share.
        String path = Utils.savePicture(app, b, name, 100, format.length > 0 ? format[0] : "png");
        assertTrue(new File(path).exists());
        return path;
    }

    private MyWorkAlbum openAlbum() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_my_work).performClick();
        IntentForResult started =
                shadowOf(home).getNextStartedActivityForResult();
        // The started intent must target MyWorkAlbum with REQ_CODE_MYWORK before the album is
        // built from that same intent.
        assertEquals(MyWorkAlbum.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ChangeConstants.REQ_CODE_MYWORK, started.requestCode);
        MyWorkAlbum album = Robolectric.buildActivity(MyWorkAlbum.class, started.intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView_video);
        // The wait ends either when the empty prompt shows or when every adapter item has a child
        // view, so callers can look up any cell right away.
        AppTestSupport.waitFor("album content", () -> album.findViewById(R.id.ll_create).getVisibility() == View.VISIBLE
                || grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return album;
    }

    private ImageListPager openPager(MyWorkAlbum album, ArrayList<String> listed, int pos) throws Exception {
        IntentForResult started =
                shadowOf(album).getNextStartedActivityForResult();
        // Kept for the later receiveResult call that returns the pager's result to the album.
        pagerIntent = started.intent;
        assertEquals(ImageListPager.class.getName(), pagerIntent.getComponent().getClassName());
        // The album must pass tabtype 2, the tapped position and the same path list the grid
        // shows.
        assertEquals(2, pagerIntent.getIntExtra("tabtype", 0));
        assertEquals(pos, pagerIntent.getIntExtra("currentPos", -1));
        assertEquals(listed, pagerIntent.getStringArrayListExtra("imagepager"));
        ImageListPager pager = Robolectric.buildActivity(ImageListPager.class, pagerIntent).setup().get();
        ViewPager vp = pager.findViewById(R.id.pager);
        // shown returns 0 until the page at the scroll position has a drawable, so a non-zero
        // colour means the current page has loaded.
        AppTestSupport.waitFor("pager page", () -> vp.getAdapter() != null && shown(vp) != 0);
        return pager;
    }

    private static View cell(RecyclerView grid, int pos) {
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out view,
        // so callers must ask only for positions that are on screen.
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Drags the pager from its right edge to its left with touch events. */
    private static void swipeLeft(ViewPager vp) throws Exception {
        AppTestSupport.swipeLeft(vp);
        AppTestSupport.waitFor("swipe to settle", () -> {
            // Each poll advances the pager's scroller. The swipe has settled when scrollX equals
            // the current page's left edge, for example one pager width on page 1.
            vp.computeScroll();
            return vp.getScrollX() == vp.getCurrentItem() * vp.getWidth();
        });
    }

    /** Centre colour of the image on the page the pager shows (0 while it is not loaded). */
    private static int shown(ViewPager vp) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            View page = vp.getChildAt(i);
            Drawable d = ((ImageView) page.findViewById(R.id.imageView)).getDrawable();
            // The page shown is the child whose left edge matches scrollX. Neighbouring pages,
            // even when loaded, are skipped.
            if (page.getLeft() == vp.getScrollX() && d != null) {
                return centre(d);
            }
        }
        return 0;
    }

    private static int centre(Drawable d) {
        // The drawable is drawn at its intrinsic size into a fresh bitmap, so the result does not
        // depend on how the ImageView scales it.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int colour(String path) {
        // Decodes the saved file itself, giving the centre colour expected on screen for that
        // path.
        Bitmap b = BitmapFactory.decodeFile(path);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The chooser started last: its ACTION_SEND carries the file's FileProvider uri, which reads back the file. */
    private Intent chooser(Activity from, String path) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so successive calls check
        // successive shares in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri must be the one FileProvider builds for this authority, and reading it back must
        // give the same centre colour as the file.
        assertEquals(FileProvider.getUriForFile(app, "com.calvofen.sketch.photo.editor.provider", new File(path)), uri);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertEquals(colour(path), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        // The read-grant flag lets the app that receives the intent open the uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    private void addSharer(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private static void answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the click, the main looper is idled so the work the button sets off, such as a
        // delete and a page change, has run before the next assert.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
