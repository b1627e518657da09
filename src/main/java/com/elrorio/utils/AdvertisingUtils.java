package com.elrorio.utils;

import android.app.Activity;
import android.os.Handler;

import com.inappertising.ads.ExternalAnalyticsManager;
import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.Video;
import com.inappertising.ads.ad.mediation.AdControl;

public class AdvertisingUtils {

	/**
	 * Both flags are written only by the interstitial listener. The fail flag is never cleared
	 * here, so it stays true after a later successful load.
	 */
	public static boolean
			isLoadFullScreen = false,
			isLoadFullScreenFail = false;
	private static Interstitial interstitial;
	public static Video videoAd;

    // isVideoDestroyed stays true until initVideo runs and again after destroyVideo; it stops the polling in showVideo
    public static boolean
            isVideoCreated = false,
            isVideoPreload  = false,
            isVideoFailed = false,
            isVideoDestroyed = true;

	public static void initFullScreen(final Activity context){
		interstitial = SDKManager.createInterstitialAd(context,
				new SDKManager.AdListener() {

					@Override
					public void onAdLoaded(AdControl adControl) {
						isLoadFullScreen = true;
					}

					@Override
					public void onAdFailedToLoad(String error, AdControl adControl) {
						isLoadFullScreen = false;
                        isLoadFullScreenFail = true;
                    }
				});
	}

	public static boolean showFullScreenAd(){
        // Shows only after onAdLoaded has fired. interstitial is null until initFullScreen runs.
        boolean show = isLoadFullScreen && interstitial != null;
        if (show){
            interstitial.showAd();
        }

        return show;
    }

    public static void initVideo(final Activity context){
	    isVideoDestroyed = false;
	    // A repeat call never makes a second video object. It only asks the existing one to load
	    // again, and only while no load has succeeded.
	    if (!isVideoCreated){
            videoAd = SDKManager.createVideoAd(context,
                    new SDKManager.AdListener() {
                        @Override
                        public void onAdFailedToLoad(String s, AdControl adControl) {
                            isVideoFailed = true;
                        }

                        @Override
                        public void onAdLoaded(AdControl adControl) {
                            isVideoPreload = true;
                        }
                    });

            isVideoCreated = true;
        } else if (!isVideoPreload){
            isVideoFailed = false;
            videoAd.preloadAd();
        }
    }

    /**
     * Only the flags are reset; videoAd keeps its old object until the next initVideo replaces it.
     * Setting isVideoDestroyed stops a pending showVideo poll at its next tick.
     */
    public static void destroyVideo() {
        isVideoDestroyed = true;
        isVideoCreated = false;
        isVideoPreload = false;
        isVideoFailed = false;

    }

    public static void showVideo(Activity context) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        final Handler handler = new Handler();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until the ad loads, fails, or destroyVideo sets isVideoDestroyed. If no
                // video was created, the poll ends without showing anything.
                if (!isVideoDestroyed) {
                    if (!isVideoFailed) {
                        if (isVideoPreload) {
                            ExternalAnalyticsManager.sendOnlyAppMetricsEvent("ad.impression.vast", "{\"placement\" : \"coins_appwall\"}");
                            videoAd.showAd();
                            handler.removeCallbacksAndMessages(null);
                        } else if (isVideoCreated){
                            // not loaded yet, check again later
                            handler.postDelayed(this, 500);
                        }
                    } else {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        handler.post(run);
    }

}
