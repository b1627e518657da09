// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads;

import android.app.Activity;

import com.inappertising.ads.ad.mediation.AdControl;

/** A full-screen ad: showing it earns no reward. */
public class Interstitial extends AdControl {

    Interstitial(Activity activity, SDKManager.AdListener listener) {
        super(activity, listener);
    }

    @Override
    protected boolean rewarded() {
        return false;
    }
}
