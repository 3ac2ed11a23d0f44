/*
 * Stand-in for the GameAnalytics SDK, which no registry here serves: design events are logged
 * once it is initialized with both keys. Nothing is sent anywhere.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public class GameAnalytics
{
    private static boolean initialized;

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey)
    {
        initialized = gameKey != null && secretKey != null;
        Log.d("GameAnalytics", "initialized: " + initialized);
    }

    public static void addDesignEventWithEventId(String eventId)
    {
        if (initialized)
            Log.d("GameAnalytics", "design event " + eventId);
    }
}
