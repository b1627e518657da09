/*
 * Manages one banner per instance inside a transparent full-screen overlay that the instance
 * attaches to the activity's content on first use. show reuses the banner when the position is
 * unchanged. Otherwise it calls create, which destroys the current banner and rebuilds it with the
 * gravity, rotation and margin for the BannerPosition at that index. hide only changes visibility;
 * destroy removes the banner but keeps the overlay for reuse. All view work is passed through
 * runOnUiThread.
 */
package com.elrorio.advertise;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrorio.UnityReflection;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.views.BannerView;
import com.unity3d.player.UnityPlayer;

public class BannerAd {

    private BannerView banner;
    private FrameLayout layout;
    /**
     * Stays 0 until the first create, but at that point banner is null, so show still rebuilds.
     */
    private int prevBannerPosition;

    @UnityReflection
    public void show(final int position, final int step) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same position: only the visibility and the step parameter change, with no
                // rebuild. A different position, or no banner yet, goes through create.
                if (banner != null && prevBannerPosition == position) {
                    banner.setVisibility(View.VISIBLE);
                    banner.setParams(AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity).setStep(step).build());
                } else {
                    create(position, step);
                }
            }
        });

    }

    @UnityReflection
    public void hide() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    // INVISIBLE keeps the banner instance, so a later show at the same position
                    // restores it without recreating it.
                    banner.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Keeps the overlay and nulls the banner, so the next show rebuilds into the same layout.
     */
    @UnityReflection
    public void destroy() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.destroy();
                }
                if (layout != null) {
                    layout.removeAllViews();
                }
                banner = null;
            }
        });
    }

    /**
     * Called from show's runnable, which already runs on the UI thread, and runOnUiThread runs the
     * action at once there. destroy inside it therefore finishes before the new banner is built.
     */
    private void create(final int position, final int step) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroy();
                if (layout == null) {
                    layout = new FrameLayout(UnityPlayer.currentActivity);
                    layout.setBackgroundColor(Color.TRANSPARENT);
                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    UnityPlayer.currentActivity.addContentView(layout, llp);
                }

                int widthPX = UnityPlayer.currentActivity.getResources().getDisplayMetrics().widthPixels;

                banner = new BannerView(UnityPlayer.currentActivity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPX, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Recorded before the switch, so show treats this position as current even when
                // the index has no matching case.
                prevBannerPosition = position;

                // Index order follows BannerPosition: 0 top, 1 bottom, 2 left, 3 right; an index
                // outside 0 to 3 throws ArrayIndexOutOfBoundsException on the UI thread.
                switch (BannerPosition.values()[position]) {
                    case HorizontalBottomCenter:
                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        break;
                    case HorizontalTopCenter:
                        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        break;
                    case VerticalLeftCenter:
                        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        banner.setRotation(90f);
                        // Pulls the rotated banner to the edge. Example: 1080 px wide at density
                        // 2.625 gives a 50 dp height, 131 px after truncation, so the margin is
                        // -(949/2)+1 = -474+1 = -473 through integer division.
                        lp.leftMargin = -(widthPX - getBannerHeightPX()) / 2 + 1;
                        break;
                    case VerticalRightCenter:
                        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        banner.setRotation(-90f);
                        lp.rightMargin = -(widthPX - getBannerHeightPX()) / 2 + 1;
                        break;
                }


                banner.loadAd(AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity).setStep(step).build());
                banner.setLayoutParams(lp);
                layout.addView(banner);
                banner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns 728 on screens whose smaller side is at least 728 dp, otherwise 320; the height then
     * follows as 90 or 50.
     */
    public int getBannerWidthDP() {
        DisplayMetrics outMetrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        float density = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;
        return Math.min(dpWidth, dpHeight) >= 728 ? 728 : 320;
    }

    public int getBannerHeightDP() {
        return getBannerWidthDP() == 728 ? 90 : 50;
    }

    /**
     * The cast truncates the pixel value; any Throwable on the activity path falls back to system
     * density.
     */
    @UnityReflection
    public int getBannerHeightPX() {
        try {
            return (int) (getBannerHeightDP() * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density);
        } catch (Throwable t) {
            return (int) (getBannerHeightDP() * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    /**
     * The declaration order sets the index mapping used by show, so reordering these entries
     * changes where each index places the banner.
     */
    private enum BannerPosition {
        HorizontalTopCenter,
        HorizontalBottomCenter,
        VerticalLeftCenter,
        VerticalRightCenter
    }
}
