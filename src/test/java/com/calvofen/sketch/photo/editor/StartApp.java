/*
 * Starts the content server, builds Splash through Robolectric and screenshots it, then polls
 * until Splash has queued a start of its next activity. It checks that the queued intent targets
 * HomeActivity, builds HomeActivity from that same intent and prints where its screenshot was
 * written, along with the requests the server logged. The server is stopped in the finally block.
 */
package com.calvofen.sketch.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvofen.sketch.photo.editor.Colorbay.HomeActivity;
import com.calvofen.sketch.photo.editor.Colorbay.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * The start command (README): launches the app from Splash under MyApplication, against the
 * content server stand-in, runs it to HomeActivity and writes a screenshot of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = AppTestSupport.startServer();
        try {
            ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
            AppTestSupport.screenshot(splash.get(), "splash");
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // still returns it.
            AppTestSupport.waitFor("HomeActivity to be started",
                    () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
            AppTestSupport.screenshot(splash.get(), "splash_ready");
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            // HomeActivity is built from the intent Splash queued, so it receives the same extras
            // a real launch would deliver.
            System.out.println("Reached " + home.getClass().getSimpleName() + ": " + AppTestSupport.screenshot(home, "home"));
            System.out.println("Content server requests: " + server.requests);
        } finally {
            // Stopping in finally keeps a failed assertion or timeout from leaving the server
            // running into the next test.
            server.stop();
        }
    }
}
