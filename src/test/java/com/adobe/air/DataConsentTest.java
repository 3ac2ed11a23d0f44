/*
 * Checks that GDPR metadata starts consent-requiring adapters opted out, and that dataConsentOptIn
 * and dataConsentOptOut INVOKEs change that, by watching the AdColony options and whether Firebase
 * events get through.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataConsentTest
{
    @Test
    public void gdprStartsOptedOutAndInvokeChangesTheConsent()
    {
        // Set before launch, because the GDPR flag is read only when the first activity is
        // created.
        AppHarness.metadata().putBoolean("fgl.enhance.gdpr_applies", true);
        StaticPageActivity activity = AppHarness.launch().get();
        assertTrue(AppHarness.takeLog("AdColony").get(0).endsWith("options {GDPR required=true, GDPR consent=0}"));
        assertTrue(AppHarness.takeLog("enhance.sdk.Firebase").contains("[DataConsent] Opt-Out Firebase Analytics."));
        // While opted out, the Firebase analytics log stays empty for this event.
        AppHarness.invoke(activity, "logCustomEvent", "eventName", "dropped");
        assertEquals(asList(), AppHarness.takeLog("FirebaseAnalytics"));

        AppHarness.invoke(activity, "dataConsentOptIn");
        assertEquals(asList("setAppOptions {GDPR required=true, GDPR consent=1}"), AppHarness.takeLog("AdColony"));
        assertTrue(AppHarness.takeLog("enhance.sdk.Firebase").contains("[DataConsent] Opt-In Firebase Analytics."));
        AppHarness.invoke(activity, "logCustomEvent", "eventName", "sent");
        assertEquals(asList("event sent Bundle[{}]"), AppHarness.takeLog("FirebaseAnalytics"));

        // A repeated opt-in changes no adapter's status, so AdColony logs nothing new.
        AppHarness.invoke(activity, "dataConsentOptIn");
        assertEquals(asList(), AppHarness.takeLog("AdColony"));

        // Opting out again sets the consent back to 0 and drops events once more.
        AppHarness.invoke(activity, "dataConsentOptOut");
        assertEquals(asList("setAppOptions {GDPR required=true, GDPR consent=0}"), AppHarness.takeLog("AdColony"));
        AppHarness.invoke(activity, "logCustomEvent", "eventName", "dropped");
        assertEquals(asList(), AppHarness.takeLog("FirebaseAnalytics"));
    }
}
