/*
 * Checks how intents with the Enhance INVOKE action are handled, whether broadcast or started as
 * an activity. They call the named method instead of being delivered. Other intents still go out
 * unchanged, and a missing or wrongly cased method name only logs an error.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.sysafen.enhance.Enhance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InvokeTest
{
    @Test
    public void invokeIntentsRunInsteadOfGoingOnAndUnknownMethodsRunNothing()
    {
        StaticPageActivity activity = AppHarness.launch().get();
        // Drains start-up callbacks and analytics lines so later assertions see only this test's
        // effects.
        AppHarness.takeCallbacks();
        AppHarness.takeLog("FirebaseAnalytics");

        activity.sendBroadcast(new Intent(Enhance.INVOKE).putExtra("method", "logCustomEvent").putExtra("eventName", "sent"));
        activity.startActivity(new Intent(Enhance.INVOKE).putExtra("method", "logCustomEvent").putExtra("eventName", "started"));
        // Both events reach analytics, yet neither INVOKE intent appears as a sent broadcast or a
        // started activity, so the activity consumed both.
        assertEquals(asList("event sent Bundle[{}]", "event started Bundle[{}]"), AppHarness.takeLog("FirebaseAnalytics"));
        assertEquals(asList(), shadowOf(AppHarness.app()).getBroadcastIntents());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ordinary broadcasts and activity intents must still be recorded as sent.
        Intent broadcast = new Intent("com.adobe.air.SOMETHING");
        activity.sendBroadcast(broadcast);
        assertEquals(asList(broadcast), shadowOf(AppHarness.app()).getBroadcastIntents());
        Intent view = new Intent(Intent.ACTION_VIEW);
        activity.startActivity(view);
        assertEquals(view, shadowOf(activity).getNextStartedActivity());

        activity.sendBroadcast(new Intent(Enhance.INVOKE).putExtra("eventName", "x"));
        // Method names match case-sensitively, so logcustomevent is unknown. An intent with no
        // method extra logs null as its name. Neither runs anything or sends a callback.
        AppHarness.invoke(activity, "logcustomevent", "eventName", "x");
        List<String> errors = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Enhance.TAG))
        {
            if (item.type == Log.ERROR)
                errors.add(item.msg);
        }
        assertEquals(asList("unknown INVOKE method: null", "unknown INVOKE method: logcustomevent"), errors);
        assertEquals(asList(), AppHarness.takeLog("FirebaseAnalytics"));
        assertEquals(asList(), AppHarness.takeCallbacks());
    }
}
