/*
 * Checks three behaviours of rewarded ads. A rewarded ad grants its reward once per show and
 * leaves interstitials undisturbed. Once its zone is dropped from the configuration, the loaded ad
 * still plays, but the next show reports the service unavailable.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.adcolony.sdk.AdColony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest
{
    @Test
    public void aRewardedAdGrantsItsRewardOnce()
    {
        StaticPageActivity activity = AppHarness.launch().get();
        AppHarness.takeCallbacks();

        AppHarness.invoke(activity, "showRewardedAd");
        assertEquals(asList("onRewardGranted rewardType=ITEM rewardValue=0"), AppHarness.takeCallbacks());

        AppHarness.invoke(activity, "showInterstitialAd");
        assertEquals(asList("onInterstitialShowing sdk=adcolony", "onInterstitialCompleted sdk=adcolony",
                "onInterstitialLoading sdk=adcolony", "onInterstitialReady sdk=adcolony"), AppHarness.takeCallbacks());

        // Only the interstitial zone stays configured, so the rewarded ad already loaded plays
        // once and its reload is never filled.
        AdColony.configure(activity, null, "app-local", "zone-interstitial");
        AppHarness.invoke(activity, "showRewardedAd");
        assertEquals(asList("onRewardGranted rewardType=ITEM rewardValue=0"), AppHarness.takeCallbacks());
        AppHarness.invoke(activity, "showRewardedAd");
        assertEquals(asList("onServiceUnavailable"), AppHarness.takeCallbacks());
    }
}
