/* Stand-in for the AdColony ads SDK: what an ad request and its show report. */
package com.adcolony.sdk;

public interface AdColonyInterstitialListener
{
    void onRequestFilled(AdColonyInterstitial ad);
    void onRequestNotFilled(AdColonyZone zone);
    void onOpened(AdColonyInterstitial ad);
    void onClosed(AdColonyInterstitial ad);
    void onClicked(AdColonyInterstitial ad);
}
