// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.ad;

public enum AdSize {
    DEFAULT
}
