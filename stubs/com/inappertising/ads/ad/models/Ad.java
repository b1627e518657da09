// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.ad.models;

/** The SDK's record of one served ad response. */
public class Ad {
}
