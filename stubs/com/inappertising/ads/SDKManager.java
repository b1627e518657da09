// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
// Loads end in a listener call on the main looper; everything else is logged under TAG.
package com.inappertising.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.ad.mediation.AdControl;
import com.inappertising.ads.ad.models.Ad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SDKManager {

    public static final String TAG = "AdSDK";
    /** SharedPreferences file and key under which the SDK keeps the app's launch count. */
    public static final String PREFS = "ad_sdk";
    public static final String COUNT_RUNNING = "count_running";
    /** System property naming the JSON file that holds the native ads inventory. */
    public static final String NATIVE_INVENTORY = "ads.native.inventory";

    public static class AdListener {
        public void onAdLoaded(AdControl adControl) {
        }

        public void onAdFailedToLoad(String error, AdControl adControl) {
        }

        public void onGetReward(AdControl adControl, boolean isSuccess) {
        }
    }

    public interface NativeListener {
        void onCompleted(String ad, Ad adReg);

        void onFailed(Throwable throwable);
    }

    public static Video createVideoAd(Activity activity, AdListener listener) {
        Video video = new Video(activity, listener);
        video.preloadAd();
        return video;
    }

    public static Interstitial createInterstitialAd(Activity activity, AdListener listener) {
        Interstitial interstitial = new Interstitial(activity, listener);
        interstitial.preloadAd();
        return interstitial;
    }

    public static void loadNativeAds(Activity activity, final NativeListener listener, AdSize size) {
        Runnable answer;
        try {
            File inventory = new File(System.getProperty(NATIVE_INVENTORY, ""));
            final String json = new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8);
            answer = () -> listener.onCompleted(json, new Ad());
        } catch (final Exception e) {
            answer = () -> listener.onFailed(e);
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static int getCountRunning(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(COUNT_RUNNING, 0);
    }

    public static void showAppWall(Activity activity, boolean first, String text, boolean second, boolean third) {
        Log.i(TAG, "showAppWall " + text + " " + first + " " + second + " " + third);
    }
}
