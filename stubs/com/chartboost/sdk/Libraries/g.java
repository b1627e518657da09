// Stand-in for the in-play part of an ad SDK core, which no registry serves: only the members that com.chartboost.sdk.a.a calls.
package com.chartboost.sdk.Libraries;

public final class g {

    /** The in-play listener type; a type only. */
    public interface a {
    }
}
