// Stand-in for the ad network's SDK, which no registry serves: only the members this project calls.
package com.inappertising.ads.ad;

import android.content.Context;

import com.SdkVersion;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdParametersBuilder {

    private final Map<String, String> values = new LinkedHashMap<>();

    private AdParametersBuilder(Context context, String placement) {
        values.put("package", context.getPackageName());
        values.put("placement", placement);
        values.put("step", "0");
        values.put("sdk_version", SdkVersion.version);
    }

    public static AdParametersBuilder createTypicalBuilder(Context context) {
        return new AdParametersBuilder(context, "default");
    }

    public static AdParametersBuilder createTypicalBuilder(Context context, String placement) {
        return new AdParametersBuilder(context, placement);
    }

    public AdParametersBuilder setStep(int step) {
        values.put("step", Integer.toString(step));
        return this;
    }

    public AdParameters build() {
        return new AdParameters(new LinkedHashMap<>(values));
    }
}
