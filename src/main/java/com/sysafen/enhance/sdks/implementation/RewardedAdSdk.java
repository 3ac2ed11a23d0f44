/*
 * Base for rewarded ad adapters: a show stores the caller through initCallbacks, and the hooks
 * then answer that caller once. Loading, ready, unavailable, showing and clicked are only logged;
 * granted, completed and failed-to-show reach the caller.
 */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;

/**
 * Answers the caller of one show: granted, declined when the ad completes without a grant, or
 * unavailable when it fails. After completed or failed the callback is dropped.
 */
public abstract class RewardedAdSdk extends BaseSdk
{
    private RewardCallback m_rewardCallback;
    /**
     * Set when a grant reaches the caller, so that completion does not also report a decline.
     */
    private boolean        m_rewardGranted;

    public abstract boolean isAvailable(Placement placement);

    public abstract void showRewardedAd(RewardCallback rewardCallback, Placement placement);

    public abstract void forceHide();

    protected void initCallbacks(RewardCallback rewardCallback, Placement placement)
    {
        m_rewardCallback = rewardCallback;
        // Reset for each show; the placement is not stored.
        m_rewardGranted = false;
    }

    protected void onRewardedAdLoading()
    {
        logDebug("onRewardedAdLoading");
    }

    protected void onRewardedAdReady(Placement placement)
    {
        logDebug("onRewardedAdReady: " + placement);
    }

    protected void onRewardedAdUnavailable(Placement placement)
    {
        logDebug("onRewardedAdUnavailable: " + placement);
    }

    protected void onRewardedAdShowing(Placement placement)
    {
        logDebug("onRewardedAdShowing: " + placement);
    }

    protected void onRewardedAdClicked(Placement placement)
    {
        logDebug("onRewardedAdClicked: " + placement);
    }

    protected void onRewardedAdGranted(int rewardValue, RewardType rewardType)
    {
        logDebug("onRewardedAdGranted: " + rewardValue + " " + rewardType);
        // A grant that arrives with no stored caller, for example after completion, is logged and
        // dropped and does not set the flag.
        if (m_rewardCallback != null)
        {
            m_rewardGranted = true;
            m_rewardCallback.onRewardGranted(rewardValue, rewardType);
        }
    }

    protected void onRewardedAdCompleted()
    {
        logDebug("onRewardedAdCompleted");
        // A grant followed by completion gives one onRewardGranted; completion without a grant
        // gives onRewardDeclined.
        if (m_rewardCallback != null && !m_rewardGranted)
            m_rewardCallback.onRewardDeclined();
        m_rewardCallback = null;
    }

    protected void onRewardedAdFailedToShow(Placement placement)
    {
        logDebug("onRewardedAdFailedToShow: " + placement);
        if (m_rewardCallback != null)
            m_rewardCallback.onServiceUnavailable();
        // Dropping the caller makes any later hooks for this show silent.
        m_rewardCallback = null;
    }
}
