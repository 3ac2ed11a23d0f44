/*
 * Test helpers that drive the app under Robolectric through the real launch intent and INVOKE
 * broadcasts, then read results incrementally. takeCallbacks drains the recorded CALLBACK
 * broadcasts, and takeLog keeps a read position per tag, so each call returns only what appeared
 * since the previous one.
 */
package com.adobe.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sysafen.enhance.Enhance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the app as the launcher does and reads what it answers: CALLBACKs and log lines.
 */
class AppHarness
{
    /**
     * For each tag, how many log items earlier takeLog calls have already returned.
     */
    private static final Map<String, Integer> logSeen = new HashMap<String, Integer>();

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's metadata, as the app reads it; a test changes it before launch. */
    static Bundle metadata()
    {
        // Edits the package info in place, so changes must be made before launch, which is when
        // Enhance reads the metadata.
        return shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
    }

    static ActivityController<StaticPageActivity> launch()
    {
        // Uses the launcher's intent, so the app starts as it would from the launcher.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup drives the activity through create, start, resume and visible.
        ActivityController<StaticPageActivity> controller = Robolectric.buildActivity(StaticPageActivity.class, intent).setup();
        // Runs the work posted to the main looper during launch.
        idle();
        return controller;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends an INVOKE through the activity, with extras as key, value pairs, and idles. */
    static void invoke(StaticPageActivity activity, String method, String... extras)
    {
        Intent intent = new Intent(Enhance.INVOKE).putExtra("method", method);
        // Extras must come in key, value pairs.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        activity.sendBroadcast(intent);
        idle();
    }

    /** The CALLBACKs sent since the last call, each as its method and sorted extras. */
    static List<String> takeCallbacks()
    {
        List<String> callbacks = new ArrayList<String>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents())
        {
            // Only CALLBACK broadcasts are reported.
            if (!Enhance.CALLBACK.equals(intent.getAction()))
                continue;
            StringBuilder callback = new StringBuilder(intent.getStringExtra("method"));
            // Keys are sorted so the text is stable, for example onRewardGranted rewardType=ITEM
            // rewardValue=5.
            for (String key : new TreeSet<String>(intent.getExtras().keySet()))
            {
                if (!key.equals("method"))
                    callback.append(' ').append(key).append('=').append(intent.getStringExtra(key));
            }
            callbacks.add(callback.toString());
        }
        // Clearing makes the next call return only newer CALLBACKs.
        shadowOf(app()).clearBroadcastIntents();
        return callbacks;
    }

    /** The messages logged under the tag since the last call. */
    static List<String> takeLog(String tag)
    {
        List<String> messages = new ArrayList<String>();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // With 5 items and 3 already seen, this returns items 3 and 4 and stores 5.
        for (int i = logSeen.getOrDefault(tag, 0); i < items.size(); i++)
            messages.add(items.get(i).msg);
        logSeen.put(tag, items.size());
        return messages;
    }
}
