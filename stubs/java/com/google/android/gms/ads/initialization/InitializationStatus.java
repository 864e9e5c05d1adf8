// Stand-in for Google Mobile Ads (com.google.android.gms.ads); holds only the members this app calls.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Status of each mediation adapter by class name (the app only reads the names). */
public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
