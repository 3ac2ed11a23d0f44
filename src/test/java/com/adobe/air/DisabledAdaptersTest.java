/*
 * Checks that adapters switched off through app metadata log "not configured" at launch and then
 * pass nothing on when the game calls their event methods.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisabledAdaptersTest
{
    @Test
    public void adaptersTurnedOffInTheMetadataSendNothing()
    {
        // The metadata is changed before launch because the adapters are expected to report their
        // state during start-up. Removing the secret key alone is enough to leave GameAnalytics
        // unconfigured.
        AppHarness.metadata().putBoolean("fgl.firebase.enabled", false);
        AppHarness.metadata().remove("fgl.gameanalytics.secret_key");
        AppHarness.metadata().putBoolean("fgl.firebase.push_notification.enabled", false);
        StaticPageActivity activity = AppHarness.launch().get();

        assertEquals(asList("not configured"), AppHarness.takeLog("enhance.sdk.Firebase"));
        assertEquals(asList("not configured"), AppHarness.takeLog("enhance.sdk.GameAnalytics"));
        assertEquals(asList("not configured"), AppHarness.takeLog("enhance.sdk.Firebase Push Notification"));
        AppHarness.invoke(activity, "logCustomEvent", "eventName", "start");
        AppHarness.invoke(activity, "logEvent", "event", "score");
        // Empty logs show that neither the custom event nor the plain event reached the disabled
        // analytics libraries.
        assertEquals(asList(), AppHarness.takeLog("FirebaseAnalytics"));
        assertEquals(asList(), AppHarness.takeLog("GameAnalytics"));
    }
}
