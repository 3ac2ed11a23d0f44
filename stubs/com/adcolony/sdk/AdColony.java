/*
 * Stand-in for the AdColony ads SDK, which no registry here serves: it fills requests for the
 * configured zones on the main looper and shows an ad by running its listeners. No ad service.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony
{
    static final String TAG = "AdColony";

    private static final List<String> zones = new ArrayList<String>();
    static AdColonyRewardListener rewardListener;

    /**
     * This stub always returns a fixed version, while the real SDK reports its own build's
     * version.
     */
    public static String getSDKVersion()
    {
        return "3.3.5";
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds)
    {
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        Log.d(TAG, "configure " + appId + " zones " + zones + " options " + options);
        return true;
    }

    public static boolean setAppOptions(AdColonyAppOptions options)
    {
        Log.d(TAG, "setAppOptions " + options);
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener)
    {
        rewardListener = listener;
        return true;
    }

    /** Answers on the main looper: filled for a configured zone, not filled otherwise. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zones.contains(zoneId))
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            else
                listener.onRequestNotFilled(new AdColonyZone());
        });
        return true;
    }
}
