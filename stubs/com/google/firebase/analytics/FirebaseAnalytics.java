/*
 * Stand-in for Firebase Analytics, which no registry here serves: it logs each event with its
 * params while collection is enabled, and drops it otherwise. Nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    /**
     * This stub ignores the context, which Firebase uses to reach the app's setup.
     */
    public static FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled)
    {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params)
    {
        if (collectionEnabled)
            Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }
}
