/*
 * Base for interstitial adapters: each lifecycle hook logs its name and broadcasts it as a
 * CALLBACK carrying the adapter's sdk id, so callers can tell the adapters apart.
 */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.Enhance;

/**
 * Each event of an interstitial ad is logged and sent to the caller as a CALLBACK with the sdk id.
 */
public abstract class InterstitialAdSdk extends BaseSdk
{
    public abstract boolean showInterstitialAd();

    public abstract boolean showInterstitialAd(String placement);

    public abstract void forceHide();

    private void sendEvent(String method)
    {
        logDebug(method);
        // Needs Enhance's application context, so these hooks must not fire before the first
        // onActivityCreate.
        Enhance.sendCallback(method, "sdk", getSdkId());
    }

    protected void onInterstitialLoading()
    {
        sendEvent("onInterstitialLoading");
    }

    protected void onInterstitialReady()
    {
        sendEvent("onInterstitialReady");
    }

    protected void onInterstitialUnavailable()
    {
        sendEvent("onInterstitialUnavailable");
    }

    protected void onInterstitialShowing()
    {
        sendEvent("onInterstitialShowing");
    }

    protected void onInterstitialClicked()
    {
        sendEvent("onInterstitialClicked");
    }

    protected void onInterstitialCompleted()
    {
        sendEvent("onInterstitialCompleted");
    }

    protected void onInterstitialFailedToShow()
    {
        sendEvent("onInterstitialFailedToShow");
    }
}
