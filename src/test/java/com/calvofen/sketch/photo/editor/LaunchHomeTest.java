/*
 * Robolectric tests of the launch. Splash checks the network, posts to the app list endpoint on
 * the content server, copies this package's entry into ChangeConstants, goes through consent and
 * ad set-up, and starts HomeActivity for result with code 366. The tests then check Home's back
 * handling and each Home button. The launch writes static fields of ChangeConstants, so setUp
 * saves every non-final public field and tearDown writes them back. setUp also seeds known values,
 * so a test can see which ones the launch replaced. The shared steps are awaitHome, which waits
 * for Splash to start Home; click, which presses a button and takes its start off Robolectric's
 * records; and network, which sets the connection state.
 */
package com.calvofen.sketch.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvofen.sketch.photo.editor.Colorbay.Crop;
import com.calvofen.sketch.photo.editor.Colorbay.EffectiveFilterProcess;
import com.calvofen.sketch.photo.editor.Colorbay.Genrator;
import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.HowDrawList;
import com.calvofen.sketch.photo.editor.Colorbay.MoreEffect;
import com.calvofen.sketch.photo.editor.Colorbay.MyWorkAlbum;
import com.calvofen.sketch.photo.editor.Colorbay.PaintMain;
import com.calvofen.sketch.photo.editor.Colorbay.Privacy_policy;
import com.calvofen.sketch.photo.editor.Colorbay.SketchEditor;
import com.calvofen.sketch.photo.editor.Colorbay.Splash;
import com.calvofen.sketch.photo.editor.Colorbay.TextArt;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.ExitStrategy;
import com.calvofen.sketch.photo.editor.Utility.Utils;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

/** The launch from Splash to HomeActivity, and Home's buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHomeTest {
    /**
     * The only request a normal launch makes; tests compare the whole request list with it, so any
     * extra request fails them.
     */
    private static final String APP_LIST = "POST /wallpaper/API/H_N_AppList.php";
    /**
     * Field values taken before the test and written back in tearDown.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        for (Field f : ChangeConstants.class.getFields()) { // put back after the test what the launch sets
            // Final fields are skipped: the launch cannot change them, and Field.set would refuse
            // them.
            if (!Modifier.isFinal(f.getModifiers())) {
                saved.put(f, f.get(null));
            }
        }
        // Started after the save, so the DATABASE1 it writes goes back to the earlier value after
        // the test.
        server = AppTestSupport.startServer();
        ChangeConstants.adcount = 0;
        // Seeded values differ from what the launch test expects (10 against 5, -1 against 0, 1
        // and 0, empty ids against named ones), so a passing check proves the launch wrote each
        // field.
        ChangeConstants.App_counter = 10;
        ChangeConstants.A_loader = ChangeConstants.B_type = ChangeConstants.I_loader = -1;
        ChangeConstants.A_admob_id = ChangeConstants.B_admob_id = ChangeConstants.R_adx_id = "";
        // Clears the stored consent state, so each launch goes through the consent request again.
        UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).reset();
        ExitStrategy.startExitDelay(0); // the flag outlives a test; let its reset run
        // Runs what startExitDelay(0) posted on the main looper before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            // Restores every saved field, including DATABASE1 and the values seeded in setUp.
            e.getKey().set(null, e.getValue());
        }
    }

    @Test
    public void launchSetsServerValuesAndOpensHomeThenBackTwiceClosesBoth() throws Exception {
        // setup() runs Splash to resumed; the network check and the app list request go on through
        // the looper, which awaitHome drives.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        IntentForResult home = awaitHome(splash);
        assertEquals(List.of(APP_LIST), server.requests);
        // This package's entry, not the other app's listed before it.
        assertEquals(5, ChangeConstants.App_counter);
        assertEquals(0, ChangeConstants.A_loader);
        assertEquals(1, ChangeConstants.B_type);
        assertEquals(0, ChangeConstants.I_loader);
        assertEquals("local-app-open", ChangeConstants.A_admob_id);
        assertEquals("local-banner", ChangeConstants.B_admob_id);
        assertEquals("/local", ChangeConstants.R_adx_id);
        // Consent went through the UMP stand-in, then the ad SDKs and the app open manager, which
        // was asked for an ad at set-up and again by the start step (none is ever filled).
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED,
                UserMessagingPlatform.getConsentInformation(splash).getConsentStatus());
        assertEquals(2, ShadowLog.getLogsForTag("LocalBaseActivity").stream()
                .filter(l -> l.msg.equals("The app open ad is not ready yet.")).count());
        // Shown by the start step, hidden again when the ad flow completed.
        assertEquals(View.GONE, splash.findViewById(R.id.lay_lets_start).getVisibility());

        // Home is built from the very intent Splash started.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home.intent).setup().get();
        // The first press shows the toast and opens a window for a second press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // the second press comes too late
        // The earlier window has run out, so this counts as a first press again and Home stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes Home with RESULT_OK.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(splash.isFinishing());
        // Delivering that result to Splash makes Splash finish too, so both screens close.
        shadowOf(splash).receiveResult(home.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noConnectionShowsSettingsDialogAndReturnChecksAgain() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cut before the looper runs, so the check Splash posted during setup finds no connection
        // and shows the dialog rather than calling the server.
        network(cm, NetworkInfo.State.DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.connection_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(splash.getString(R.string.connection_not_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Settings closes the dialog and opens the Wi-Fi settings for result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Each start is recorded on both lists, so it is read from the for-result list and then
        // taken off the plain one.
        IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(ChangeConstants.REQ_CODE_SETTING, settings.requestCode);
        // With no connection, the app list was never requested.
        assertTrue(server.requests.isEmpty());

        // Connected again, the return from Settings runs the check again and the launch completes.
        network(cm, NetworkInfo.State.CONNECTED);
        // RESULT_CANCELED is the code a screen returns when it is left without setting a result.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitHome(splash);
        assertEquals(List.of(APP_LIST), server.requests);
    }

    @Test
    public void serverNotAnsweringRetriesCheck() throws Exception {
        // Kept so the app can be pointed back at the live server after the first attempt fails.
        byte[] live = ChangeConstants.DATABASE1;
        AppTestSupport.startServer().stop(); // DATABASE1 now names a server that does not answer
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first check posts there
        ChangeConstants.DATABASE1 = live; // the server is back
        // Completes only if Splash tries again after the failed attempt.
        awaitHome(splash);
        // The failed attempt never reached this server, so it still logs a single request.
        assertEquals(List.of(APP_LIST), server.requests);
        assertEquals(5, ChangeConstants.App_counter);
    }

    @Test
    public void appListWithoutEntriesOpensHome() throws Exception {
        File root = Files.createTempDirectory("content").toFile();
        File list = new File(root, "wallpaper/API/H_N_AppList.php");
        list.getParentFile().mkdirs();
        // An app list whose addDatas array is empty, in a temporary folder served by path in place
        // of the usual content.
        Files.writeString(list.toPath(), "{\"addDatas\":[]}");
        // The server from setUp is replaced, and tearDown stops the new one.
        server.stop();
        server = AppTestSupport.startServer(root);
        awaitHome(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(List.of(APP_LIST), server.requests);
        assertEquals(10, ChangeConstants.App_counter); // nothing was read
    }

    @Test
    public void homeButtonsStartTheirScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A content URI backed by the generated PNG, so Crop can open it as a picked photo.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] png = photoPng();
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        // Each row holds a button, the editor_type value it stores and the editor screen Crop then
        // starts, so the last column shows that the editor follows the stored type.
        Object[][] editors = {{R.id.btn_sketch, "Editor_Type_Sketch", SketchEditor.class},
                {R.id.btn_color, "Editor_Type_Color", Genrator.class},
                {R.id.btn_effect, "Editor_Type_Effect", EffectiveFilterProcess.class}};
        for (Object[] e : editors) {
            IntentForResult pick = click(home, (int) e[0]);
            assertEquals(ChangeConstants.GALLERY_PICTURE, pick.requestCode);
            // The picker wraps an ACTION_GET_CONTENT for images in EXTRA_INTENT, as a chooser
            // does.
            Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
            assertEquals("image/*", get.getType());
            assertEquals(e[1], Utils.getPref(home, "editor_type", ""));
            // Answers the picker with the photo URI, which Home passes on to Crop as image_uri.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            Intent toCrop = shadowOf(home).getNextStartedActivity();
            assertEquals(photo.toString(), toCrop.getStringExtra("image_uri"));
            Crop crop = Robolectric.buildActivity(Crop.class, toCrop).setup().get();
            ImageView view = crop.findViewById(R.id.cropimageview);
            AppTestSupport.waitFor("the photo in Crop", () -> view.getDrawable() != null);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // Red at 10,10 and blue at the circle's centre show that the shown bitmap keeps the
            // photo's layout at its size.
            assertEquals(Color.RED, shown.getPixel(10, 10));
            assertEquals(Color.BLUE, shown.getPixel(150, 60));
            crop.findViewById(R.id.ll_next).performClick();
            // Waits because the start follows the crop step rather than the click itself.
            AppTestSupport.waitFor("the editor", () -> shadowOf(crop).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) e[2]).getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        }

        // The ids are stored as strings so one array can hold them with the text values; they are
        // parsed back below.
        String[][] lists = {{"" + R.id.btn_sketch_ideas, "SKETCH", "Sketch Ideas"}, {"" + R.id.btn_how_draw, "HOW_DRAW", "How To Draw"}};
        for (String[] l : lists) {
            IntentForResult list = click(home, Integer.parseInt(l[0]));
            // The button stores which list to show, and the header read below must match it.
            assertEquals(l[1], Utils.getPref(home, "Sketch_Type", ""));
            HowDrawList screen = Robolectric.buildActivity(HowDrawList.class, list.intent).setup().get();
            assertEquals(l[2], ((TextView) screen.findViewById(R.id.header_name)).getText().toString());
        }
        assertEquals(PaintMain.class.getName(), click(home, R.id.btn_paint).intent.getComponent().getClassName());
        assertEquals(Privacy_policy.class.getName(), click(home, R.id.btn_privacy).intent.getComponent().getClassName());
        IntentForResult work = click(home, R.id.btn_my_work);
        assertEquals(MyWorkAlbum.class.getName(), work.intent.getComponent().getClassName());
        // My work is opened for result with its own request code.
        assertEquals(ChangeConstants.REQ_CODE_MYWORK, work.requestCode);
        // The share button starts a chooser around an ACTION_SEND.
        Intent send = click(home, R.id.btn_share_app).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(ChangeConstants.tiny_url));

        // Text art: the saved text image goes on to the magic brush as its image.
        IntentForResult art = click(home, R.id.btn_text_art);
        TextArt textArt = Robolectric.buildActivity(TextArt.class, art.intent).setup().get();
        AppTestSupport.waitFor("TextArt's content", () -> textArt.findViewById(R.id.txt_ad).getVisibility() == View.GONE);
        textArt.findViewById(R.id.ll_next).performClick();
        // TextArt returns the saved image's file path as text_path instead of starting a screen.
        Intent result = shadowOf(textArt).getResultIntent();
        String path = result.getStringExtra("text_path");
        // The path decodes, so the text image was written.
        assertNotNull(BitmapFactory.decodeFile(path));
        shadowOf(home).receiveResult(art.intent, Activity.RESULT_OK, result);
        Intent toBrush = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreEffect.class.getName(), toBrush.getComponent().getClassName());
        // Home hands the same path on to MoreEffect as image_uri.
        assertEquals(path, toBrush.getStringExtra("image_uri"));
        MoreEffect brush = Robolectric.buildActivity(MoreEffect.class, toBrush).setup().get();
        ImageView main = brush.findViewById(R.id.img_main);
        AppTestSupport.waitFor("the text image in MoreEffect", () -> main.getDrawable() != null);
        // Removes the saved image so the test leaves no file behind.
        new File(path).delete();
    }

    private static void network(ConnectivityManager cm, NetworkInfo.State state) {
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and Wi-Fi get the same state, so a check of either sees it; each is
            // marked available with subtype 0.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
        }
    }

    private static IntentForResult awaitHome(Splash splash) throws InterruptedException {
        // waitFor advances simulated time as well, so Splash's delayed steps come due while it
        // polls.
        AppTestSupport.waitFor("HomeActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        IntentForResult home = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(HomeActivity.class.getName(), home.intent.getComponent().getClassName());
        // Request code 366 is the one whose result later finishes Splash.
        assertEquals(366, home.requestCode);
        return home;
    }

    private static IntentForResult click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs anything the click posted before its start is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric lists each start twice, for result and plain: take it off both lists, so a
        // later wait for a started screen is not met by this one.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** A 200x120 photo: red, with a blue circle on the right. */
    private static byte[] photoPng() {
        // 200x120 leaves room for the red point at 10,10 and for the blue circle of radius 30
        // centred at 150,60.
        Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        c.drawCircle(150, 60, 30, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Crop sees exactly Color.RED and Color.BLUE.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
