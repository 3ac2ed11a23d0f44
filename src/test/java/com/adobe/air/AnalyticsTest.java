/*
 * Checks that custom events reach both analytics adapters and that tracking events reach Firebase
 * alone, by reading their log lines.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.sysafen.enhance.Enhance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
    @Test
    public void customAndEnhanceEventsReachFirebaseAndGameAnalytics()
    {
        StaticPageActivity activity = AppHarness.launch().get();
        // Discards the GameAnalytics lines logged during launch, so later assertions see only
        // these events.
        AppHarness.takeLog("GameAnalytics");

        Bundle params = new Bundle();
        params.putString("level", "3");
        // Sent directly because AppHarness.invoke carries only string extras, and params needs a
        // Bundle.
        activity.sendBroadcast(new Intent(Enhance.INVOKE).putExtra("method", "logCustomEvent")
                .putExtra("eventName", "level_up").putExtra("params", params));
        AppHarness.invoke(activity, "logCustomEvent", "eventName", "start");
        // An event without params reaches Firebase as an empty bundle.
        assertEquals(asList("event level_up Bundle[{level=3}]", "event start Bundle[{}]"), AppHarness.takeLog("FirebaseAnalytics"));
        assertEquals(asList("design event level_up", "design event start"), AppHarness.takeLog("GameAnalytics"));

        // string2 is empty and int1 is absent; the expected Firebase bundle leaves both out, and
        // GameAnalytics logs nothing for this event.
        AppHarness.invoke(activity, "logEvent", "event", "score", "string1", "a", "string2", "", "int2", "7");
        assertEquals(asList("event score Bundle[{string1=a, int2=7}]"), AppHarness.takeLog("FirebaseAnalytics"));
        assertEquals(asList(), AppHarness.takeLog("GameAnalytics"));
    }
}
