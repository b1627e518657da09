// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ExternalAnalyticsManager {

    public static void sendOnlyAppMetricsEvent(String event, String json) {
        Log.i(SDKManager.TAG, "sendOnlyAppMetricsEvent " + event + " " + json);
    }

    public static void sendAllMetrics(Context context, String event, Map<String, String> values) {
        Log.i(SDKManager.TAG, "sendAllMetrics " + event + " " + values);
    }
}
