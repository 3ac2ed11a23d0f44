/* Stand-in for the AdColony ads SDK: the reward of a shown ad. */
package com.adcolony.sdk;

/**
 * This stub carries only success, while the real SDK's reward also gives an amount, a name and a
 * zone id.
 */
public class AdColonyReward
{
    private final boolean success;

    AdColonyReward(boolean success)
    {
        this.success = success;
    }

    public boolean success()
    {
        return success;
    }
}
