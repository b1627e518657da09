/*
 * Calls the static members of a with an empty location, an unknown location and two other
 * locations. It asserts their results and the failures that reach the recording lambda, then
 * checks the messages logged under b.TAG after calls on the returned object.
 */
package com.chartboost.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.e;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** In-play ads by location. */
@RunWith(RobolectricTestRunner.class)
public class InPlayTest {

    @Test
    public void inPlayAdsAreCachedFoundShownAndClickedByLocation() {
        List<String> failures = new ArrayList<>();
        e.setDelegate((location, error) -> failures.add(location + " " + error));
        // The lambda is replaced by null in finally, so a failed assertion does not leave it and
        // its list attached for tests that run later.
        try {
            a.c("");
            assertFalse(a.d(""));
            assertNull(a.e(""));
            // Three calls use the empty location and three failures are recorded. Because the
            // location is empty, the first entry is a single space followed by the error name.
            assertEquals(3, failures.size());
            assertEquals(" " + CBError.CBImpressionError.INVALID_LOCATION, failures.get(0));
        } finally {
            e.setDelegate(null);
        }

        a.c("level_end");
        a.c("main_menu");
        assertTrue(a.d("level_end"));
        assertFalse(a.d("shop"));
        assertNull(a.e("shop"));
        a ad = a.e("main_menu");
        assertEquals("main_menu", ad.c());
        ad.a();
        ad.b();
        // Exactly these two messages are expected under the tag, in call order, so nothing else in
        // this test may log under it.
        assertEquals(List.of("show main_menu", "click main_menu"),
                ShadowLog.getLogsForTag(b.TAG).stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
