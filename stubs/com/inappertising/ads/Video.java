// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads;

import android.app.Activity;

import com.inappertising.ads.ad.mediation.AdControl;

/** A rewarded video: showing it to the end earns the reward. */
public class Video extends AdControl {

    Video(Activity activity, SDKManager.AdListener listener) {
        super(activity, listener);
    }

    @Override
    protected boolean rewarded() {
        return true;
    }
}
