// Stand-in for the in-play part of an ad SDK core, which no registry serves: only the members that com.chartboost.sdk.a.a calls.
package com.chartboost.sdk.a;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** The one shared in-play manager: keeps one cached ad per location. */
public final class b {

    public static final String TAG = "InPlay";

    private static final b instance = new b();

    private final Map<String, a> cache = new HashMap<>();

    public static b a() {
        return instance;
    }

    /** Caches an in-play ad for the location. */
    public void a(String location) {
        a ad = new a();
        ad.a(location);
        cache.put(location, ad);
    }

    public boolean b(String location) {
        return cache.containsKey(location);
    }

    public a c(String location) {
        return cache.get(location);
    }

    /** Records that the ad was shown. */
    public void a(a ad) {
        Log.i(TAG, "show " + ad.c());
    }

    /** Records a click on the ad. */
    public void b(a ad) {
        Log.i(TAG, "click " + ad.c());
    }
}
