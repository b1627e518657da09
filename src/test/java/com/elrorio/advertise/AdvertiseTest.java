/*
 * Drives the ad and analytics entry points the way the game's scripts do, against an activity
 * started by Robolectric. Effects are checked through log lines under the SDK and player tags,
 * views added to the activity's content, shared preferences and started intents. Load results
 * arrive as tasks posted to the main looper, so tests idle the looper before they assert. The
 * proxy states, full-screen flags and video polling are static, which is why startApp resets them
 * before every test.
 */
package com.elrorio.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrorio.analytics.AppMetrica;
import com.elrorio.utils.AdvertisingUtils;
import com.elrorio.utils.Utils;
import com.inappertising.ads.SDKManager;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import puzzle.capitals.jigsaw.UnityPlayerActivity;

/** Ads and analytics as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest {

    private UnityPlayerActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Without this reset, static state would carry over from the previous test. 0 is also the
        // video state a failed load leaves behind, as the offline test checks.
        AdvertiseProxy.videoState = AdvertiseProxy.interstitialState = 0;
        AdvertisingUtils.isLoadFullScreen = AdvertisingUtils.isLoadFullScreenFail = false;
        // Cancels any video polling that an earlier test left scheduled on the main looper.
        AdvertisingUtils.destroyVideo();
    }

    /**
     * Returns only the message text of each entry logged under the tag so far, oldest first.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> sdk() {
        return logs(SDKManager.TAG);
    }

    /**
     * Runs the tasks already due on the main looper. Delayed tasks need idleFor, which the polling
     * tests use.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the connectivity manager report no active network. It returns the previous info so a
     * test can put it back.
     */
    private NetworkInfo goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return online;
    }

    /**
     * Writes the launch counter under the SDK's preferences name. commit is synchronous, so the
     * next read already sees the value.
     */
    private void setLaunchCount(int count) {
        activity.getSharedPreferences(SDKManager.PREFS, Context.MODE_PRIVATE).edit().putInt(SDKManager.COUNT_RUNNING, count).commit();
    }

    /**
     * The banner container is taken as the last child added to the content view.
     */
    private FrameLayout bannerLayout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Margins are in pixels. A negative margin on one side goes with the -90 rotation of a side
     * banner.
     */
    private static void assertBanner(View banner, int gravity, float rotation, int leftMargin, int rightMargin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(gravity, lp.gravity);
        assertEquals(rotation, banner.getRotation(), 0f);
        assertEquals(leftMargin, lp.leftMargin);
        assertEquals(rightMargin, lp.rightMargin);
    }

    @Test
    public void rewardedVideoReportsReadyThenReward() {
        // Initialize starts a video load whose outcome is posted. READY is only logged once the
        // looper has idled, and REWARD only after the show's callback has run too.
        AdvertiseProxy.Initialize();
        idle();
        assertTrue(logs(UnityPlayer.TAG).contains("ADSDK VIDEO READY"));
        AdvertiseProxy.ShowVideoAdvertising();
        idle();
        assertTrue(logs(UnityPlayer.TAG).contains("ADSDK VIDEO REWARD"));
    }

    @Test
    public void videoFailsOfflineAndIsNotPreloadedTwiceWhileLoading() {
        // While offline, the video load started by Initialize logs FAIL and leaves videoState at
        // 0.
        goOffline();
        AdvertiseProxy.Initialize();
        idle();
        assertTrue(logs(UnityPlayer.TAG).contains("ADSDK VIDEO FAIL"));
        assertEquals(0, AdvertiseProxy.videoState);

        AdvertiseProxy.PreloadVideoAdvertising();
        AdvertiseProxy.PreloadVideoAdvertising();
        // The lines are counted because contains would also pass with a single preload line.
        assertEquals(2, sdk().stream().filter("preloadAd Video"::equals).count());
        AdvertiseProxy.ShowVideoAdvertising();
        // The show call must not reach the SDK while no video has loaded.
        assertFalse(sdk().contains("showAd Video"));
    }

    @Test
    public void interstitialReportsReadyThenShowed() {
        AdvertiseProxy.Initialize();
        // The load has not completed before idling, so this first show call must not reach the
        // SDK.
        AdvertiseProxy.ShowInterstitialAdvertising();
        assertFalse(sdk().contains("showAd Interstitial"));
        idle();
        assertTrue(logs(UnityPlayer.TAG).contains("ADSDK INTERSTITIAL READY"));
        AdvertiseProxy.ShowInterstitialAdvertising();
        idle();
        assertTrue(logs(UnityPlayer.TAG).contains("ADSDK INTERSTITIAL SHOWED"));
    }

    @Test
    public void conversionIsSentOnlyOnEveryThirdLaunch() {
        // Initialize is expected to send exactly one conversion event carrying this package.
        AdvertiseProxy.Initialize();
        assertEquals(1, sdk().stream().filter(m -> m.startsWith("ModernTracker.sendEvent CONVERSION")
                && m.contains("package=puzzle.capitals.jigsaw")).count());
        // With the stored count at 1, SendConversion must send nothing, so the total number of
        // tracker events stays at one.
        setLaunchCount(1);
        AdvertiseProxy.SendConversion();
        assertEquals(1, sdk().stream().filter(m -> m.startsWith("ModernTracker.sendEvent")).count());
    }

    @Test
    public void anchoredAndVerticalSideBanners() {
        // Default screen: 320 x 470 px at density 1, so the banner is 50 dp and GetBannerHeight 52.
        assertEquals(52f, AdvertiseProxy.GetBannerHeight(), 0f);
        // Position 0 puts the banner on the left side: rotated -90, with a negative left margin
        // and no right margin.
        AdvertiseProxy.SetBanner(0);
        FrameLayout layout = bannerLayout();
        assertBanner(layout.getChildAt(0), Gravity.CENTER_VERTICAL | Gravity.LEFT, -90, -132, 0);
        AdvertiseProxy.SetBanner(1);
        // Position 1 anchors it top-left, unrotated.
        assertBanner(layout.getChildAt(0), Gravity.TOP | Gravity.LEFT, 0, 0, 0);
        AdvertiseProxy.SetBanner(2);
        // Position 2 mirrors position 0 on the right: the negative margin moves to the right side.
        assertBanner(layout.getChildAt(0), Gravity.CENTER_VERTICAL | Gravity.RIGHT, -90, 0, -132);
        AdvertiseProxy.SetBanner(3);
        // Changing position reuses the single banner view instead of adding another.
        assertEquals(1, layout.getChildCount());
        assertBanner(layout.getChildAt(0), Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0);

        AdvertiseProxy.SetVerticalBannerVisible(false);
        // Hiding the vertical banner also empties the layout that held the anchored banner.
        assertEquals(0, layout.getChildCount());
        AdvertiseProxy.SetVerticalBannerVisible(true);
        // The container is looked up again because it is read as the content view's last child at
        // this point.
        FrameLayout side = bannerLayout();
        // The right margin here is one pixel more negative than the anchored right-side banner's.
        assertBanner(side.getChildAt(0), Gravity.RIGHT | Gravity.CENTER_VERTICAL, -90, 0, -133);
        AdvertiseProxy.SetVerticalBannerVisible(false);
        assertEquals(0, side.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void verticalSideBannerIsSizedInPixels() {
        // 640 x 940 px at density 2: the banner is 50 dp, so GetBannerHeight is 102.
        AdvertiseProxy.SetVerticalBannerVisible(true);
        View banner = bannerLayout().getChildAt(0);
        // At density 2 the width is the full 640 px screen width, given in pixels.
        assertEquals(640, banner.getLayoutParams().width);
        assertBanner(banner, Gravity.RIGHT | Gravity.CENTER_VERTICAL, -90, 0, -268);
    }

    @Test
    public void appWallIsShownWithItsText() {
        AdvertiseProxy.showAppwall("More puzzles");
        // The app wall text is expected at the start of the first SDK log line.
        assertTrue(sdk().get(0).startsWith("showAppWall More puzzles"));
    }

    @Test
    public void bannerAdShowsAtEachPositionHidesAndDestroys() {
        // initBanner is an instance method, so a new proxy is created just to call it. At density
        // 1 the banner height is 50 px.
        BannerAd ad = new AdvertiseProxy().initBanner();
        assertEquals(50, ad.getBannerHeightPX());
        int[] gravities = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.CENTER_VERTICAL};
        // Each pass uses the position as the step value too. The gravity table is indexed by
        // position: 0 top, 1 bottom, 2 left, 3 right.
        for (int position = 0; position < 4; position++) {
            ad.show(position, position);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerLayout().getChildAt(0).getLayoutParams();
            assertEquals(gravities[position], lp.gravity);
        }
        View banner = bannerLayout().getChildAt(0);
        assertBanner(banner, gravities[3], -90, 0, -134);
        // A load logged with step 3 is expected, matching the last pass of the loop.
        assertTrue(sdk().contains("BannerView.loadAd {package=puzzle.capitals.jigsaw, placement=default, step=3, sdk_version=2.57.7-28}"));

        // hide only makes the view invisible.
        ad.hide();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Showing again reuses the same view and updates its parameters, so the last SDK line is a
        // setParams carrying the new step 8.
        ad.show(3, 8);
        assertSame(banner, bannerLayout().getChildAt(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(sdk().get(sdk().size() - 1).startsWith("BannerView.setParams") && sdk().get(sdk().size() - 1).contains("step=8"));

        // destroy removes the banner from its container.
        ad.destroy();
        assertEquals(0, bannerLayout().getChildCount());
    }

    @Test
    public void nativeAdsAreReadInOrderTrackedAndOpened() {
        NativeAd ads = new AdvertiseProxy().initNative();
        // Both loadMore calls happen before idling, and the posted loads together yield two ads.
        ads.loadMore();
        ads.loadMore();
        idle();
        assertEquals(2, ads.getTotalCount());
        // Each getCurrentJSON call returns the current ad and advances the index: 1 after the
        // first read, and an empty string once both ads have been read.
        assertTrue(ads.getCurrentJSON().contains("Capitals Quiz"));
        assertEquals(1, ads.getCurrentIndex());
        assertTrue(ads.getCurrentJSON().contains("Animal Puzzles"));
        assertEquals("", ads.getCurrentJSON());

        // An impression for index 1 loads both pixel URLs of the second ad, then logs a forced
        // impression for the native placement.
        ads.sendImpression(1);
        assertTrue(sdk().contains("loadPixels [https://ads.example/pixel/animals, https://ads.example/pixel/animals2]"));
        assertTrue(sdk().get(sdk().size() - 1).startsWith("forceSendImpression native"));
        // A click on index 0 opens the first ad's link as an ACTION_VIEW intent.
        ads.sendClick(0);
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ads.example/quiz", open.getDataString());
    }

    @Test
    public void nativeAdsLoadAgainAfterAFailedLoad() {
        // The inventory is read from a system property. Pointing it at a missing file makes this
        // one load fail, and finally restores the property even if loadMore throws.
        String inventory = System.getProperty(SDKManager.NATIVE_INVENTORY);
        NativeAd ads = new AdvertiseProxy().initNative();
        System.setProperty(SDKManager.NATIVE_INVENTORY, inventory + ".missing");
        try {
            ads.loadMore();
            idle();
        } finally {
            System.setProperty(SDKManager.NATIVE_INVENTORY, inventory);
        }
        assertEquals(0, ads.getTotalCount());
        // After the failed load, a new loadMore must load again instead of being blocked by the
        // earlier attempt.
        ads.loadMore();
        idle();
        assertEquals(2, ads.getTotalCount());
    }

    @Test
    public void fullScreenAdIsShownOnlyOnceLoaded() {
        AdvertisingUtils.initFullScreen(activity);
        // Before the posted load has run, the call returns false and shows nothing. Afterwards it
        // returns true and shows the interstitial.
        assertFalse(AdvertisingUtils.showFullScreenAd());
        idle();
        assertTrue(AdvertisingUtils.showFullScreenAd());
        assertTrue(sdk().contains("showAd Interstitial"));
    }

    @Test
    public void videoIsPolledUntilLoadedThenShown() {
        // The show is requested before init. The video is then polled for, and it is only shown
        // once a delayed poll within 500 ms finds it loaded. The poll also sends an impression
        // event.
        AdvertisingUtils.showVideo(activity);
        AdvertisingUtils.initVideo(activity);
        idle();
        assertFalse(sdk().contains("showAd Video"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(sdk().contains("showAd Video"));
        assertTrue(sdk().contains("sendOnlyAppMetricsEvent ad.impression.vast {\"placement\" : \"coins_appwall\"}"));
    }

    @Test
    public void videoIsShownOnceARetryAfterAFailedLoadSucceeds() {
        NetworkInfo online = goOffline();
        // The first init fails while offline. With the network back, a second init followed by a
        // show must end in the video being shown.
        AdvertisingUtils.initVideo(activity);
        idle();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        AdvertisingUtils.initVideo(activity);
        AdvertisingUtils.showVideo(activity);
        idle();
        assertTrue(sdk().contains("showAd Video"));
    }

    @Test
    public void destroyVideoStopsThePolling() {
        AdvertisingUtils.showVideo(activity);
        AdvertisingUtils.initVideo(activity);
        idle();
        AdvertisingUtils.destroyVideo();
        // Once destroyVideo has run, a full second of delayed tasks must produce no show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sdk().contains("showAd Video"));
    }

    @Test
    public void analyticsEventsFromPairsOrJson() {
        // Key-value pairs in the array become a map for the all-metrics call. A null array sends
        // an empty parameter string, which is why the expected line ends in a space. JSON is
        // passed on unchanged.
        AppMetrica.SendEvent("level_done", new String[]{"level", "7"});
        AppMetrica.SendEvent("app_start", null);
        AppMetrica.SendEventJson("purchase", "{\"coins\":100}");
        assertEquals("sendAllMetrics level_done {level=7}", sdk().get(0));
        assertEquals("sendOnlyAppMetricsEvent app_start ", sdk().get(1));
        assertEquals("sendOnlyAppMetricsEvent purchase {\"coins\":100}", sdk().get(2));
    }

    @Test
    public void crossPromoInstallIsTrackedAndLaunchCountRead() {
        // Checking another package records an install event tagged cross_promo and stores -1 under
        // PAYOUT in the install preferences.
        Utils.ListenInstall("com.other.game");
        String install = sdk().get(0);
        assertTrue(install.startsWith("ModernTracker.prepareInstallEvent"));
        assertTrue(install.contains("package=com.other.game") && install.contains("network=cross_promo"));
        assertEquals(-1, activity.getSharedPreferences("SP_APP_INSTALLS", Context.MODE_PRIVATE).getInt("PAYOUT", 0));

        // This test never writes the launch counter before this read, and the read returns 0.
        // After writing 4, it returns the written value.
        assertEquals(0, Utils.GetLaunchCount());
        setLaunchCount(4);
        assertEquals(4, Utils.GetLaunchCount());
    }
}
