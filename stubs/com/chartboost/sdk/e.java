// Stand-in for the in-play part of an ad SDK core, which no registry serves: only the members that com.chartboost.sdk.a.a calls.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public final class e {

    /** The app's delegate; d reports an in-play load that failed. */
    public interface Delegate {
        void d(String location, CBError.CBImpressionError error);
    }

    private static Delegate delegate;

    /** Whether the SDK is started; always so in this stand-in. */
    public static boolean q() {
        return true;
    }

    /** The delegate that the app has set, null when none. */
    public static Delegate g() {
        return delegate;
    }

    public static void setDelegate(Delegate appDelegate) {
        delegate = appDelegate;
    }
}
