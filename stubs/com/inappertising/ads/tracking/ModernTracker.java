// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.tracking;

import android.content.Context;
import android.util.Log;

import com.inappertising.ads.SDKManager;

import java.util.Map;

public class ModernTracker {

    public enum TrackEvent {
        CONVERSION
    }

    public static void sendEvent(Context context, TrackEvent event, Map<String, String> params) {
        Log.i(SDKManager.TAG, "ModernTracker.sendEvent " + event + " " + params);
    }

    public static void prepareInstallEvent(Context context, Map<String, String> params) {
        Log.i(SDKManager.TAG, "ModernTracker.prepareInstallEvent " + params);
    }
}
