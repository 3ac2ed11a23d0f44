/*
 * Stand-in for the AdColony ads SDK: a filled ad, shown at most once, that expires an hour after
 * its fill.
 */
package com.adcolony.sdk;

import android.os.SystemClock;

public class AdColonyInterstitial
{
    private static final long LIFETIME_MS = 60 * 60 * 1000;

    private final AdColonyInterstitialListener listener;
    private final long filledAt = SystemClock.elapsedRealtime();
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener)
    {
        this.listener = listener;
    }

    public boolean isExpired()
    {
        return SystemClock.elapsedRealtime() - filledAt >= LIFETIME_MS;
    }

    public boolean show()
    {
        if (shown || isExpired())
            return false;
        shown = true;
        listener.onOpened(this);
        // This stub reports a reward for every show in any zone, while the real SDK rewards only
        // shows from rewarded zones.
        if (AdColony.rewardListener != null)
            AdColony.rewardListener.onReward(new AdColonyReward(true));
        listener.onClosed(this);
        return true;
    }
}
