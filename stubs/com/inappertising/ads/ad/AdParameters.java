// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.ad;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdParameters {

    private final Map<String, String> values;

    AdParameters(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
