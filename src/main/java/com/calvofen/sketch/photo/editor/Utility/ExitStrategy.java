package com.calvofen.sketch.photo.editor.Utility;

import android.os.Handler;

/**
 * Helper that lets the user exit the application with a second back press made within a given delay.
 */
public class ExitStrategy {

    /**
     * Handler() binds to the Looper of the thread that loads this class, so the class must first
     * be used on a thread with a Looper.
     */
    private static Handler handler = new Handler();
    private static boolean isAbletoExit = false;

    static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isAbletoExit = false;
        }
    };

    public static boolean canExit() {
        return isAbletoExit;
    }

    /**
     * For delay milliseconds canExit returns true. After that, the posted runnable resets it.
     */
    public static void startExitDelay(long delay) {
        isAbletoExit = true;

        handler.postDelayed(runnable, delay);
    }

    /**
     * Cancels the pending reset of the exit flag and resets it at once.
     */
    public static void shutDown() {
        // Removes the pending reset so it does not run after leaving; the flag is cleared here
        // instead, so a later single back press does not exit.
        handler.removeCallbacks(runnable);
        isAbletoExit = false;
    }
}
