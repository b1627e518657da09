/*
 * Connects the Unity player to the ad SDK through static entry points and two instance fields.
 * Initialize builds the video and interstitial controls, and their listeners report load and
 * reward events to the Unity object "ADSDK" through UnitySendMessage. The same listeners move the
 * static state ints between Idle, Loading and Ready, which the Preload and Show methods read on
 * the UI thread to decide whether to act. The banner methods share the static banner, layout and
 * mPopupWindow fields. They build a transparent full-screen FrameLayout overlay once, attach it to
 * the activity's content, and place a BannerView in it, rotated -90 degrees for side placements.
 * Initialize must run before any Preload or Show call, because those dereference videoAd and
 * interstitialAd.
 */
package com.elrorio.advertise;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.elrorio.UnityReflection;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.mediation.AdControl;
import com.inappertising.ads.tracking.ModernTracker;
import com.inappertising.ads.views.BannerView;
import com.unity3d.player.UnityPlayer;

public class AdvertiseProxy {
    /**
     * Shared by SetBanner, addVerticalBanner, DestroySideBanner and SetVerticalBannerVisible, and
     * touched only inside runOnUiThread runnables.
     */
    private static BannerView banner;
    private static FrameLayout layout;

    @UnityReflection
    public static AdControl interstitialAd;
    @UnityReflection
    public static AdControl videoAd;

    @UnityReflection
    public BannerAd bannerAd;
    @UnityReflection
    public NativeAd nativeAd;

    /**
     * Holds an AdvertisingStateEnum value: Preload sets 1 (Loading), the listener sets 2 (Ready)
     * on load or 0 (Idle) on failure; showing does not change it.
     */
    public static int interstitialState = AdvertisingStateEnum.Idle.value;
    public static int videoState = AdvertisingStateEnum.Idle.value;

    /**
     * Runs on the caller's thread and reads UnityPlayer.currentActivity directly, so the activity
     * must already exist; it finishes by calling SendConversion.
     */
    public static void Initialize() {
        videoAd = SDKManager.createVideoAd(UnityPlayer.currentActivity, new SDKManager.AdListener() {
            // Failure reports FAIL and returns to Idle, so the next PreloadVideoAdvertising call
            // can start a new load.
            @Override
            public void onAdFailedToLoad(String s, AdControl adControl) {
                UnityPlayer.UnitySendMessage("ADSDK", "VIDEO", "FAIL");
                videoState = AdvertisingStateEnum.Idle.value;
            }

            // Ready makes ShowVideoAdvertising act and turns further preload calls into no-ops.
            @Override
            public void onAdLoaded(AdControl adControl) {
                UnityPlayer.UnitySendMessage("ADSDK", "VIDEO", "READY");
                videoState = AdvertisingStateEnum.Ready.value;
            }

            // Calls the base listener first, then sends "REWARD" when isSuccess is true and
            // "SHOWED" otherwise; the state field is left as it is.
            @Override
            public void onGetReward(AdControl adControl, boolean isSuccess) {
                super.onGetReward(adControl, isSuccess);
                UnityPlayer.UnitySendMessage("ADSDK", "VIDEO", isSuccess ? "REWARD" : "SHOWED");
            }
        });
        interstitialAd = SDKManager.createInterstitialAd(UnityPlayer.currentActivity, new SDKManager.AdListener() {
            // Same message and state pattern as the video listener, but it writes
            // interstitialState and uses the "INTERSTITIAL" message key.
            @Override
            public void onAdFailedToLoad(String s, AdControl adControl) {
                UnityPlayer.UnitySendMessage("ADSDK", "INTERSTITIAL", "FAIL");
                interstitialState = AdvertisingStateEnum.Idle.value;
            }

            @Override
            public void onAdLoaded(AdControl adControl) {
                UnityPlayer.UnitySendMessage("ADSDK", "INTERSTITIAL", "READY");
                interstitialState = AdvertisingStateEnum.Ready.value;
            }

            @Override
            public void onGetReward(AdControl adControl, boolean isSuccess) {
                super.onGetReward(adControl, isSuccess);
                UnityPlayer.UnitySendMessage("ADSDK", "INTERSTITIAL", isSuccess ? "REWARD" : "SHOWED");
            }
        });

        SendConversion();
    }

    /**
     * Replaces whatever BannerAd this instance held before; the earlier one is not destroyed here.
     */
    @UnityReflection
    public BannerAd initBanner() {
        bannerAd = new BannerAd();
        return bannerAd;
    }

    /**
     * Each call gives a fresh NativeAd with empty lists, dropping any ads loaded by the previous
     * one.
     */
    @UnityReflection
    public NativeAd initNative() {
        nativeAd = new NativeAd();
        return nativeAd;
    }


    public static void showAppwall(String text) {
        SDKManager.showAppWall(UnityPlayer.currentActivity, true, text, false, false);
    }

    /**
     * Sends the conversion event only when the running count is a multiple of 3, e.g. counts 0, 3
     * and 6 send while 4 and 5 do not.
     */
    public static void SendConversion() {
        if (SDKManager.getCountRunning(UnityPlayer.currentActivity) % 3 == 0)
            ModernTracker.sendEvent(UnityPlayer.currentActivity, ModernTracker.TrackEvent.CONVERSION, AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity).build().toMap());
    }

    public static void PreloadVideoAdvertising() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only Idle starts a load, so repeated calls during a load or while an ad waits
                // cannot start parallel requests.
                if (videoState == AdvertisingStateEnum.Ready.value || videoState == AdvertisingStateEnum.Loading.value)
                    return;
                videoAd.preloadAd();
                videoState = AdvertisingStateEnum.Loading.value;
            }
        });

    }

    public static void ShowVideoAdvertising() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the ad is not Ready, nothing is shown and nothing is sent back to Unity.
                if (videoState == AdvertisingStateEnum.Ready.value)
                    videoAd.showAd();
            }
        });
    }

    public static void PreloadInterstitialAdvertising() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialState == AdvertisingStateEnum.Ready.value || interstitialState == AdvertisingStateEnum.Loading.value)
                    return;
                interstitialAd.preloadAd();
                interstitialState = AdvertisingStateEnum.Loading.value;
            }
        });
    }

    public static void ShowInterstitialAdvertising() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialState == AdvertisingStateEnum.Ready.value)
                    interstitialAd.showAd();
            }
        });
    }

    /**
     * The int values are what the state fields store; the private value field is still readable
     * from the enclosing class.
     */
    enum AdvertisingStateEnum {
        Idle(0),
        Loading(1),
        Ready(2);

        private int value;

        AdvertisingStateEnum(int value) {
            this.value = value;
        }
    }

    private static void addVerticalBanner() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // Destroys the old banner but keeps the overlay, so a repeat call swaps the banner
                // without adding a second layout to the activity.
                if (banner != null) {
                    banner.destroy();
                    if (layout != null)
                        layout.removeAllViews();
                }
                if (layout == null) {
                    layout = new FrameLayout(UnityPlayer.currentActivity);
                    layout.setBackgroundColor(Color.TRANSPARENT);
                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    UnityPlayer.currentActivity.addContentView(layout, llp);
                }
                banner = new BannerView(UnityPlayer.currentActivity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                banner.setRotation(-90);
                // The banner is laid out screen-wide and then rotated about its centre, so a
                // negative margin of half the difference moves the rotated strip to the right
                // edge. Example: width 1080 and density 2.625 give a 50 dp height, so
                // GetBannerHeight is 133.25 and the margin is (int)(-473.375)+1 = -472.
                lp.rightMargin = (int) (-(getWidth() - GetBannerHeight())/2)+1;
				banner.setLayoutParams(lp);
				layout.addView(banner);
				banner.setVisibility(View.VISIBLE);
				banner.loadAd(AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity).build());
			}
		});
   }

	/**
	 * Tears down everything, unlike hiding: nulling banner and layout makes the next SetBanner or
	 * addVerticalBanner build a new overlay.
	 */
	private static void DestroySideBanner() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                mPopupWindow = null;
                if (banner != null)
                    banner.destroy();
                banner = null;
                if (layout != null) {
                	Log.d("Banner", "linearLayout!=null");
                    // The overlay is also detached from its parent, relying on addContentView
                    // having attached it, so no empty overlay stays in the view tree.
                    layout.removeAllViews();
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
                layout = null;
            }
        });
	}

    /**
     * true with a banner makes it visible and reloads it; true without one builds a right-side
     * vertical banner; false destroys it; false without a banner does nothing.
     */
    public static void SetVerticalBannerVisible(final boolean vis) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    if (vis) {
                        banner.setVisibility(View.VISIBLE);
                        banner.loadAd(AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity).build());
                    }
                    else
                        DestroySideBanner();
                } else {
                    if (vis)
                        addVerticalBanner();
                }
            }
        });
    }

	/**
	 * Only dismissed and cleared by DestroySideBanner.
	 */
	private static PopupWindow mPopupWindow;

    /**
     * Anchor decoding: 0 gives CENTER_VERTICAL|LEFT, rotated; 1 gives TOP|LEFT; 2 gives
     * CENTER_VERTICAL|RIGHT, rotated; 3 gives BOTTOM|RIGHT. Values above 3 follow the same parity
     * rules, e.g. 4 behaves like 2 and 5 like 3.
     */
    public static void SetBanner(final int anchor) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.destroy();
                    if (layout != null)
                        layout.removeAllViews();
                }

                if (layout == null) {
                    layout = new FrameLayout(UnityPlayer.currentActivity);
                    layout.setBackgroundColor(Color.TRANSPARENT);
                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    UnityPlayer.currentActivity.addContentView(layout, llp);
                }
                banner = new BannerView(UnityPlayer.currentActivity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                // The vertical part and the LEFT/RIGHT part are or-ed together for every anchor.
                lp.gravity = ((anchor % 2 == 0) ? Gravity.CENTER_VERTICAL : (anchor == 1 ? Gravity.TOP : Gravity.BOTTOM)) | ((anchor / 2 > 0) ? Gravity.RIGHT : Gravity.LEFT);

                // Only the even, centred anchors are rotated and pulled to their edge by the
                // half-difference margin (here +2 rather than +1); top and bottom anchors stay
                // horizontal at full screen width.
                if (anchor % 2 == 0){
                    banner.setRotation(-90);
                    if (anchor / 2 > 0) {
                        lp.rightMargin = (int) (-(getWidth() - GetBannerHeight())/2)+2;
                    } else {
                        lp.leftMargin = (int) (-(getWidth() - GetBannerHeight())/2)+2;
                    }
                }

                banner.setLayoutParams(lp);
                layout.addView(banner);
                banner.setVisibility(View.VISIBLE);
                banner.loadAd(AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity).build());
            }
        });
    }

    /**
     * Returns pixels, not dp: the dp height from getHeight times density plus 2, e.g. 50 dp at
     * density 3.0 gives 152. Any Throwable from the activity path, such as a null activity, falls
     * back to system metrics.
     */
    public static float GetBannerHeight() {
        try {
            return getHeight() * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density + 2;
        } catch (Throwable t) {
            return getHeight() * Resources.getSystem().getDisplayMetrics().density + 2;
        }
    }

	/**
	 * Has no fallback, so it throws if UnityPlayer.currentActivity is null.
	 */
	private static int getWidth() { return UnityPlayer.currentActivity.getResources().getDisplayMetrics().widthPixels; }

    /**
     * Only ClassCastException switches to system metrics; any other exception propagates to the
     * caller.
     */
    private static float getWidthInDP() {
        try {
            DisplayMetrics outMetrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
            float density  = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
            return outMetrics.widthPixels / density;
        } catch (ClassCastException e) {}

        float density  = Resources.getSystem().getDisplayMetrics().density;
        return Resources.getSystem().getDisplayMetrics().widthPixels / density;
    }

    private static float getHeightInDP(){
        try {
            DisplayMetrics outMetrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
            float density  = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
            return outMetrics.heightPixels / density;
        } catch (ClassCastException e) {}

        float density  = Resources.getSystem().getDisplayMetrics().density;
        return Resources.getSystem().getDisplayMetrics().heightPixels / density;
    }

    /**
     * Chooses the banner height in dp from the smaller screen side, despite the widthDP name: 728
     * or more gives 90, 468 or less gives 50, anything between gives 60 (e.g. 600 dp gives 60).
     */
    private static int getHeight() {
    	double widthDP = getWidthInDP();
        widthDP = Math.min(widthDP, getHeightInDP());
        if (widthDP >= 728d) {
       	 return 90;
        } else if (widthDP <= 468d) {
       	 return 50; 
        } else {
       	 return 60;
        }
    }
}
