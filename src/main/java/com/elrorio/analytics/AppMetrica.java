/*
 * Forwards analytics events to ExternalAnalyticsManager, either with key/value pairs built from a
 * flat array or with a raw JSON string.
 */
package com.elrorio.analytics;

import com.inappertising.ads.ExternalAnalyticsManager;

import java.util.HashMap;

public class AppMetrica {
    public static void SendEvent(String eventText, String[] arrWithValues) {
        HashMap<String, String> values = new HashMap<String, String>();
        if (arrWithValues != null) {
            // Reads the array as alternating key, value pairs, so its length must be even; a
            // repeated key keeps its last value.
            for (int i = 0; i < arrWithValues.length; i += 2) {
                values.put(arrWithValues[i], arrWithValues[i + 1]);
            }
            ExternalAnalyticsManager.sendAllMetrics(null, eventText, values);
        } else {
            ExternalAnalyticsManager.sendOnlyAppMetricsEvent(eventText, "");
        }


    }
    public static void SendEventJson(String eventText, String jsonString){
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent(eventText, jsonString);
    }
}
