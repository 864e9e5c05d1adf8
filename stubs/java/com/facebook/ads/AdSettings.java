// Stand-in for Facebook Audience Network (com.facebook.ads); holds only the members this app calls.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    /** The stand-in registers no test devices, so there is nothing to clear. */
    public static void clearTestDevices() {
    }
}
