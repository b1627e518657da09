/*
 * Loads native ads from the SDK as a JSON array and keeps each JSON object in a list parallel to
 * the Ad registration it came with. A cursor hands the ads to Unity one at a time. sendClick and
 * sendImpression take a list index and report analytics, open the ad's "url", or fire its
 * "beacons" pixels. The state field blocks overlapping loads, and clean empties both lists, resets
 * the cursor and returns the state to nonInit.
 */
package com.elrorio.advertise;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.AnalyticsUtils;
import com.elrorio.UnityReflection;
import com.elrorio.utils.Utils;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.ad.models.Ad;
import com.inappertising.ads.utils.PixelLoader;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAd {
    /**
     * loading blocks reentry into loadMore; the listener sets success or fail.
     */
    private LoadState state;
    /**
     * Index i in ads matches index i in adRegs, and every object from one load shares that load's
     * single Ad.
     */
    private ArrayList<JSONObject> ads;
    private ArrayList<Ad> adRegs;
    private int currentPosition;
    /**
     * Built lazily on the first loadMore and kept across clean; it is also the parameter set
     * passed to the click and impression analytics.
     */
    private AdParameters adParameters;

    public NativeAd() {
        clean();
    }

    @UnityReflection
    public void clean() {
        ads = new ArrayList<>();
        adRegs = new ArrayList<>();
        currentPosition = 0;
        state = LoadState.nonInit;
    }

    /**
     * Appends to the existing lists rather than replacing them, so repeated loads grow the pool
     * the cursor walks.
     */
    @UnityReflection
    public void loadMore() {
        if (state == LoadState.loading)
            return;
        state = LoadState.loading;
        if (adParameters == null)
            adParameters = AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity, "nr_game").build();

        SDKManager.loadNativeAds(UnityPlayer.currentActivity, new SDKManager.NativeListener() {
            @Override
            public void onCompleted(String ad, Ad adReg) {
                Log.d("SdkNative", "onOptionLoaded");
                Log.d("SdkNative", ad);
                try {
                    JSONArray arr = new JSONArray(ad);

                    // Each element is cast to JSONObject, so a non-object element throws, the
                    // state becomes fail, and elements added before it remain in both lists.
                    for (int i = 0; i < arr.length(); i++) {
                        ads.add((JSONObject) arr.get(i));
                        adRegs.add(adReg);
                    }
                    state = LoadState.success;
                } catch (Throwable t) {
                    Log.d("SdkNative", "error");
                    t.printStackTrace();
                    state = LoadState.fail;
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.d("SdkNative", "onOptionLoadFailed");
                Log.d("SdkNative", String.valueOf(throwable.getMessage()));
                state = LoadState.fail;
            }
        }, AdSize.DEFAULT);
    }

    @UnityReflection
    public int getTotalCount() {
        return ads == null ? 0 : ads.size();
    }

    @UnityReflection
    public boolean isPackageExists(String packageName) {
        return Utils.IsPackageExists(packageName);
    }

    /**
     * Returns the ad at the cursor and then advances it, or "" when exhausted; with 3 ads, calls
     * return ads 0, 1, 2 and then "".
     */
    @UnityReflection
    public String getCurrentJSON() {
        return ads != null && ads.size() > currentPosition ? ads.get(currentPosition++).toString() : "";
    }

    /**
     * After a getCurrentJSON call this is one past the index of the ad just returned.
     */
    @UnityReflection
    public int getCurrentIndex() {
        return currentPosition;
    }

    /**
     * The parameter shadows the cursor field and indexes the lists directly. Analytics and opening
     * the browser sit in separate try blocks, so a failure in one does not stop the other.
     */
    @UnityReflection
    public void sendClick(int currentPosition) {
        Log.d("SdkNative", "Clicked " + currentPosition);
        try {
            AnalyticsUtils.forceSendClick(adRegs.get(currentPosition), adParameters, UnityPlayer.currentActivity, "native");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(currentPosition).getString("url")));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than an activity.
            UnityPlayer.currentActivity.getApplicationContext().startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UnityReflection
    public void sendImpression(int currentPosition) {
        try {
            JSONArray array = ads.get(currentPosition).getJSONArray("beacons");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
            PixelLoader.loadPixels(urls, UnityPlayer.currentActivity);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // This call sits outside the try block, so any exception it raises, including a bad index,
        // reaches the caller.
        AnalyticsUtils.forceSendImpression(adRegs.get(currentPosition), adParameters, UnityPlayer.currentActivity, "native");
    }

    private enum LoadState {
        nonInit,
        success,
        fail,
        loading
    }
}
