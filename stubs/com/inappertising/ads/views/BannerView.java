// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.views;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParameters;

public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }

    public void loadAd(AdParameters params) {
        Log.i(SDKManager.TAG, "BannerView.loadAd " + params);
    }

    public void setParams(AdParameters params) {
        Log.i(SDKManager.TAG, "BannerView.setParams " + params);
    }

    public void destroy() {
        Log.i(SDKManager.TAG, "BannerView.destroy");
    }
}
