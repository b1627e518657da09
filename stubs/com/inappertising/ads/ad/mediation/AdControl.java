// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
// A load succeeds when the device has an active network connection.
package com.inappertising.ads.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inappertising.ads.SDKManager;

public abstract class AdControl {

    private final Activity activity;
    private final SDKManager.AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected AdControl(Activity activity, SDKManager.AdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    protected abstract boolean rewarded();

    public void preloadAd() {
        Log.i(SDKManager.TAG, "preloadAd " + getClass().getSimpleName());
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailedToLoad("no network connection", this);
            }
        });
    }

    public void showAd() {
        Log.i(SDKManager.TAG, "showAd " + getClass().getSimpleName());
        handler.post(() -> listener.onGetReward(this, rewarded()));
    }
}
