// Stand-in for the in-play part of an ad SDK core, which no registry serves: only the members that com.chartboost.sdk.a.a calls.
package com.chartboost.sdk.Libraries;

import android.util.Log;

public final class CBLogging {

    /** Logs an error. */
    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}
