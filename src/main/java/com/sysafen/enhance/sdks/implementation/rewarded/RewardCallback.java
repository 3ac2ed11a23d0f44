/*
 * The outcome of one rewarded show: granted, declined or service unavailable.
 */
package com.sysafen.enhance.sdks.implementation.rewarded;

public interface RewardCallback
{
    void onRewardGranted(int rewardValue, RewardType rewardType);
    void onRewardDeclined();
    void onServiceUnavailable();
}
