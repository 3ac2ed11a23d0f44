/*
 * Drives the AdColony interstitial adapter through a cycle: load at start-up, show and reload,
 * expiry after an hour, a zone dropped from the configuration, and a reload when the network
 * returns. Each step compares the exact ordered list of callbacks the adapter broadcasts.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adcolony.sdk.AdColony;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest
{
    private static final String LOADING = "onInterstitialLoading sdk=adcolony";
    private static final String READY = "onInterstitialReady sdk=adcolony";
    private static final String UNAVAILABLE = "onInterstitialUnavailable sdk=adcolony";
    private static final String SHOWING = "onInterstitialShowing sdk=adcolony";
    private static final String COMPLETED = "onInterstitialCompleted sdk=adcolony";
    private static final String FAILED = "onInterstitialFailedToShow sdk=adcolony";

    /**
     * Sets a Wi-Fi network in the given state and sends the connectivity broadcast. It then idles
     * so receivers and posted requests run before the test reads callbacks.
     */
    private static void connect(boolean connected)
    {
        ConnectivityManager manager = (ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        AppHarness.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.idle();
    }

    @Test
    public void interstitialsLoadShowAndAreFetchedAgain()
    {
        StaticPageActivity activity = AppHarness.launch().get();
        // The options part is AdColonyAppOptions.toString of its privacy map, so this line pins
        // both the zones and the consent settings the app passes at start-up.
        assertEquals(asList("configure app-local zones [zone-interstitial, zone-rewarded] options {GDPR required=false, GDPR consent=1}"),
                AppHarness.takeLog("AdColony"));
        assertEquals(asList(LOADING, READY), AppHarness.takeCallbacks());

        AppHarness.invoke(activity, "showInterstitialAd");
        assertEquals(asList(SHOWING, COMPLETED, LOADING, READY), AppHarness.takeCallbacks());

        // The stub's ad expires one hour after its fill, so this show fails. The expected order
        // LOADING, FAILED, READY means a new request is already started when the failure is
        // reported, and its fill arrives only on the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        AppHarness.invoke(activity, "showInterstitialAd");
        assertEquals(asList(LOADING, FAILED, READY), AppHarness.takeCallbacks());

        // With no zones configured, every later request goes unfilled. The ad already loaded still
        // shows, but its reload ends UNAVAILABLE, and the next show fails with nothing loaded.
        AdColony.configure(activity, null, "app-local");
        AppHarness.invoke(activity, "showInterstitialAd");
        assertEquals(asList(SHOWING, COMPLETED, LOADING, UNAVAILABLE), AppHarness.takeCallbacks());
        AppHarness.invoke(activity, "showInterstitialAd");
        assertEquals(asList(FAILED), AppHarness.takeCallbacks());

        // With the zone restored, losing the network brings no callback, and its return starts a
        // load that fills.
        AdColony.configure(activity, null, "app-local", "zone-interstitial");
        connect(false);
        assertEquals(asList(), AppHarness.takeCallbacks());
        connect(true);
        assertEquals(asList(LOADING, READY), AppHarness.takeCallbacks());
    }
}
