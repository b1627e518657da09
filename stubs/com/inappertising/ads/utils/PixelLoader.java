// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.utils;

import android.content.Context;
import android.util.Log;

import com.inappertising.ads.SDKManager;

import java.util.List;

public class PixelLoader {

    public static void loadPixels(List<String> urls, Context context) {
        Log.i(SDKManager.TAG, "loadPixels " + urls);
    }
}
