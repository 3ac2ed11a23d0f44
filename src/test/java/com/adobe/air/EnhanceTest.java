/*
 * Launches the app with its full metadata and checks two things. First, the ad, analytics,
 * purchase and push adapters start in a fixed order and none reports "not configured". Second, an
 * interstitial asked for while the activity is paused fails, and one asked for after resume shows.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysafen.enhance.Enhance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EnhanceTest
{
    @Test
    public void startUpSetsUpTheAdaptersInOrderAndAPausedAppShowsNoAd()
    {
        ActivityController<StaticPageActivity> controller = AppHarness.launch();

        // Only the "sdk " lines are kept because other messages share the Enhance tag.
        List<String> started = new ArrayList<String>();
        for (String message : AppHarness.takeLog(Enhance.TAG))
        {
            if (message.startsWith("sdk "))
                started.add(message);
        }
        // The comparison is ordered, so any change in start-up order or in a reported version
        // fails here. AdColony is expected three times in a row.
        assertEquals(asList("sdk AdColony 3.3.5", "sdk AdColony 3.3.5", "sdk AdColony 3.3.5", "sdk Firebase 9.4.0",
                "sdk GameAnalytics 3.5.10", "sdk GoogleIAP 1.2.2", "sdk Firebase Push Notification 12.451.0"), started);
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.tag + ": " + item.msg, item.msg.contains("not configured"));
        assertTrue(AppHarness.takeLog("enhance.sdk.Firebase Push Notification").contains("configured"));
        assertEquals(asList("initialized: true"), AppHarness.takeLog("GameAnalytics"));
        // Drains the start-up callbacks so the next assertion sees only the answer to the paused
        // show.
        AppHarness.takeCallbacks();

        // An ad is already loaded at this point, yet the show must fail while the activity is
        // paused. The same call after resume shows it.
        controller.pause();
        AppHarness.invoke(controller.get(), "showInterstitialAd");
        assertEquals(asList("onInterstitialFailedToShow sdk=adcolony"), AppHarness.takeCallbacks());

        controller.resume();
        AppHarness.invoke(controller.get(), "showInterstitialAd");
        assertTrue(AppHarness.takeCallbacks().contains("onInterstitialShowing sdk=adcolony"));
    }
}
