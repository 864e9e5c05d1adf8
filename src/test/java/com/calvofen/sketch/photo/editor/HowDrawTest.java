/*
 * Robolectric tests that open the Sketch Ideas and How to draw lists from the home screen and
 * check each row's name, step count and thumbnail against the files the content server holds. They
 * then open one drawing's step pager and swipe through every page, comparing each loaded image
 * with the served file. openList builds the list screen from the intent Home started. listAndSteps
 * drives the whole path and uses assertPlaceholder, loaded and served for the image checks. A
 * third test swaps in a data.json answering success "0" and checks the empty-state views. Each
 * test starts a fresh server in setUp, then stops it and tears Glide down afterwards.
 */
package com.calvofen.sketch.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.HowDrawList;
import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.SwipeDrawDetail;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

/** Sketch ideas and How to draw: lists from the assets, thumbnails and step pages from the content server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HowDrawTest {

    /**
     * Started fresh for each test; its requests list holds the request lines the app sent, which
     * loaded() checks.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // adcount is static and outlives a test, so it is reset to 0 before each one.
        ChangeConstants.adcount = 0;
        // Also points the app at this server, so thumbnails and step images are fetched from it.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Glide keeps one process-wide instance; tearing it down drops its caches, so the next
        // test fetches from its own server again.
        Glide.tearDown();
    }

    @Test
    public void sketchIdeasReachStepPages() throws Exception {
        // Taps the first row, so Cat's 4 step pages are walked.
        listAndSteps(R.id.btn_sketch_ideas, "Sketch Ideas", "SKETCH", new String[]{"Cat", "House"}, new int[]{4, 3}, 0);
    }

    @Test
    public void howToDrawReachesStepPagesOfSecondDrawing() throws Exception {
        // Taps the second row, so the intent must carry position 1, and Fish's 4 step pages are
        // walked.
        listAndSteps(R.id.btn_how_draw, "How To Draw", "HOW_DRAW", new String[]{"Tree", "Fish"}, new int[]{3, 4}, 1);
    }

    @Test
    public void dataFileWhoseSuccessIsNotOneShowsNoData() throws Exception {
        // Only builds the controller: no lifecycle step has run yet, so the assets can be changed
        // before onCreate reads data.json.
        ActivityController<HowDrawList> controller = openList(R.id.btn_how_draw);
        // An asset path added last wins: its data.json answers success "0" in place of the bundled one.
        File apk = File.createTempFile("nodata", ".apk");
        apk.deleteOnExit();
        // A zip holding just assets/data.json is enough for AssetManager to take it as an asset
        // path.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/data.json"));
            zip.write("{\"success\":\"0\",\"idioms\":[]}".getBytes(StandardCharsets.UTF_8));
        }
        // addAssetPath returns 0 when it fails, so a non-zero cookie shows the file was added.
        assertTrue(controller.get().getAssets().addAssetPath(apk.getPath()) != 0);
        // setup() runs create through resume, and onCreate now reads the replaced data.json.
        HowDrawList list = controller.setup().get();
        TextView empty = list.findViewById(R.id.recycle_tv_empty);
        assertEquals("No Data Found", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recycle_rv).getVisibility());
    }

    /**
     * Clicks the Home button, checks that Home asked for HowDrawList, and builds the list from
     * that exact intent, so the header and data follow the button pressed.
     */
    private ActivityController<HowDrawList> openList(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HowDrawList.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HowDrawList.class, next);
    }

    private void listAndSteps(int button, String header, String dir, String[] names, int[] steps, int tap) throws Exception {
        // Only create() has run: the rows exist but the screen has not started, which the
        // placeholder check below relies on.
        ActivityController<HowDrawList> controller = openList(button).create();
        HowDrawList list = controller.get();
        assertEquals(header, ((TextView) list.findViewById(R.id.header_name)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recycle_rv);
        // Before the screen starts, Glide holds the request back.
        assertPlaceholder(rows, 0);
        // Runs the rest of the lifecycle; from here Glide may load, and the wait below lets the
        // rows lay out.
        controller.start().postCreate(null).resume().visible();
        AppTestSupport.waitFor("rows", () -> rows.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_effectname)).getText().toString());
            assertEquals(String.valueOf(steps[i]), ((TextView) row.findViewById(R.id.txt_step)).getText().toString());
            Bitmap thumb = loaded(row.findViewById(R.id.img_thumb), dir + "/" + names[i] + ".png");
            Bitmap served = served(dir + "/" + names[i] + ".png");
            // The image view may resize the thumbnail, so only its centre pixel is compared with
            // pixel 32,32 of the served file.
            assertEquals(served.getPixel(32, 32), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        }
        AppTestSupport.screenshot(list, "howdraw_list_" + dir);

        // The card inside the row handles the click.
        rows.getChildAt(tap).findViewById(R.id.biding_cv_main).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SwipeDrawDetail.class.getName(), next.getComponent().getClassName());
        // Default values of -1 make a missing extra fail rather than match.
        assertEquals(tap, next.getIntExtra("currentPos", -1));
        assertEquals(steps[tap], next.getIntExtra("Steps", -1));
        assertEquals(names[tap], next.getStringExtra("Draw_name"));
        SwipeDrawDetail detail = Robolectric.buildActivity(SwipeDrawDetail.class, next).setup().get();
        assertEquals(names[tap], ((TextView) detail.findViewById(R.id.header_name)).getText().toString());
        TextView counter = detail.findViewById(R.id.txt_pos);
        ViewPager2 pager = detail.findViewById(R.id.viewPager2);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child; holders are looked
        // up there by adapter position.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // A non-empty counter shows the pager has set up its first page.
        AppTestSupport.waitFor("step pages", () -> counter.getText().length() > 0);
        assertEquals(steps[tap], pager.getAdapter().getItemCount());
        // The last page is not loaded yet; a page holder waits for its size, showing the placeholder.
        assertPlaceholder(pages, steps[tap] - 1);
        // Page i shows as counter i/N at pager item i-1; for N=3 the checks read 1/3, 2/3 and 3/3
        // at items 0, 1 and 2.
        for (int i = 1; i <= steps[tap]; i++) {
            if (i > 1) {
                AppTestSupport.swipeLeft(pager);
            }
            String count = i + "/" + steps[tap];
            // Also waits for the scroll to be idle, so the swipe has settled before the holder at
            // i-1 is read.
            AppTestSupport.waitFor(count, () -> counter.getText().toString().equals(count)
                    && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
            assertEquals(i - 1, pager.getCurrentItem());
            String path = dir + "/" + names[tap] + "/" + names[tap] + i + ".png";
            // sameAs compares size and every pixel, so the page must show the served image at full
            // size.
            assertTrue(path, served(path).sameAs(loaded(pages.findViewHolderForAdapterPosition(i - 1).itemView.findViewById(R.id.img_thumb), path)));
            if (i == 1) {
                AppTestSupport.screenshot(detail, "howdraw_step_" + dir);
            }
        }
    }

    /** Binds a new holder for POSITION as the view does; until Glide answers it shows the placeholder. */
    @SuppressWarnings("unchecked")
    private static void assertPlaceholder(RecyclerView view, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
        // A holder made apart from the RecyclerView's own, so its image view has had no Glide
        // result yet.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, 0);
        adapter.bindViewHolder(holder, position);
        Drawable shown = ((ImageView) holder.itemView.findViewById(R.id.img_thumb)).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof GradientDrawable);
        // The placeholder is a GradientDrawable in this light grey.
        assertEquals(0xFFE0E0E0, ((GradientDrawable) shown).getColor().getDefaultColor());
    }

    /** Waits until the image view shows a bitmap fetched from the server at PATH and returns it. */
    private Bitmap loaded(ImageView view, String path) throws Exception {
        // Polls until Glide replaces the grey placeholder with a bitmap drawable.
        AppTestSupport.waitFor(path, () -> view.getDrawable() instanceof BitmapDrawable);
        // The request log in the message shows what was fetched if this path is absent.
        assertTrue(server.requests.toString(), server.requests.contains("GET /" + path));
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap served(String path) {
        // Decodes the file straight from the server's content folder, the bytes the server sends
        // for this path.
        return BitmapFactory.decodeFile(new File(ContentServer.CONTENT, path).getPath());
    }
}
