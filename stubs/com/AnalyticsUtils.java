// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com;

import android.content.Context;
import android.util.Log;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.models.Ad;

public class AnalyticsUtils {

    public static void forceSendClick(Ad ad, AdParameters params, Context context, String placement) {
        Log.i(SDKManager.TAG, "forceSendClick " + placement + " " + params);
    }

    public static void forceSendImpression(Ad ad, AdParameters params, Context context, String placement) {
        Log.i(SDKManager.TAG, "forceSendImpression " + placement + " " + params);
    }
}
