// Stand-in for the in-play part of an ad SDK core, which no registry serves: only the members that com.chartboost.sdk.a.a calls.
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        INVALID_LOCATION
    }
}
