/*
 * Routes an app's activity lifecycle and its INVOKE requests to a list of vendor adapters. The
 * first onActivityCreate stores the application context, reads the manifest metadata, sets the
 * app-wide consent from the GDPR flag, adds and starts the adapters, and listens for connectivity.
 * Every later lifecycle call is fanned out to the same list. INVOKE intents reach
 * emulateBroadcastReceive, which picks adapters by their base type, and outcomes return through
 * CallbackSender or sendCallback as CALLBACK broadcasts. All state is static, so sendCallback and
 * the metadata getters depend on onActivityCreate having run first.
 */
package com.sysafen.enhance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.sdks.implementation.AnalyticsSdk;
import com.sysafen.enhance.sdks.implementation.BaseSdk;
import com.sysafen.enhance.sdks.implementation.InAppPaymentSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.inapppayment.InAppPaymentConsumeCallback;
import com.sysafen.enhance.sdks.implementation.inapppayment.InAppPaymentPurchaseCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.enhance.tracking.EnhanceEvent;
import com.sysafen.thirdparty.analytics.AnalyticsFirebase;
import com.sysafen.thirdparty.analytics.AnalyticsGameAnalytics;
import com.sysafen.thirdparty.common.CommonAdColony;
import com.sysafen.thirdparty.inapppayment.GoogleInAppPayment;
import com.sysafen.thirdparty.interstitial.InterstitialAdColony;
import com.sysafen.thirdparty.pushnotification.PushNotificationFirebase;
import com.sysafen.thirdparty.rewarded.RewardedAdColony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the app's activities, starts the adapters on the first activity created, and runs the
 * INVOKE intents of its callers. Answers go back as CALLBACK broadcasts on the application
 * context.
 */
public class Enhance
{
    public static final String TAG      = "enhance";
    /**
     * Action of the requests this class runs; CALLBACK is the action of every answer it
     * broadcasts.
     */
    public static final String INVOKE   = "com.sysafen.INVOKE";
    public static final String CALLBACK = "com.sysafen.CALLBACK";

    /**
     * Null until the first onActivityCreate; while it is null, the one-time set-up has not yet
     * run.
     */
    private static Context  s_applicationContext;
    /**
     * The activity last created, started or resumed; it is cleared only when that same activity
     * pauses, stops or is destroyed.
     */
    private static Activity s_foregroundActivity;
    /**
     * The manifest meta-data; it stays null when the lookup fails, so the getters below fall back
     * to null, false and 0.
     */
    private static Bundle   s_metadata;
    /**
     * Adapters in the order they were added; every fan-out and every search for the first matching
     * adapter follows this order.
     */
    private static final List<BaseSdk> s_sdks = new ArrayList<BaseSdk>();

    /**
     * Answers a caller's purchase, consume or rewarded ad as CALLBACK broadcasts.
     */
    private static class CallbackSender implements InAppPaymentPurchaseCallback, InAppPaymentConsumeCallback, RewardCallback
    {
        public void onPurchaseSuccess(String sku) { sendCallback("onPurchaseSuccess", "sku", sku); }
        public void onPurchaseFailed(String sku) { sendCallback("onPurchaseFailed", "sku", sku); }
        public void onConsumeSuccess(String sku) { sendCallback("onConsumeSuccess", "sku", sku); }
        public void onConsumeFailed(String sku) { sendCallback("onConsumeFailed", "sku", sku); }
        public void onRewardGranted(int rewardValue, RewardType rewardType)
        {
            // The reward is sent as strings, so a value of 5 of type ITEM becomes rewardValue=5
            // and rewardType=ITEM.
            sendCallback("onRewardGranted", "rewardValue", String.valueOf(rewardValue), "rewardType", rewardType.name());
        }
        public void onRewardDeclined() { sendCallback("onRewardDeclined"); }
        public void onServiceUnavailable() { sendCallback("onServiceUnavailable"); }
    }

    /**
     * One stateless instance answers every caller, since every answer goes out as the same kind of
     * broadcast.
     */
    private static final CallbackSender s_callbackSender = new CallbackSender();

    /**
     * Registered on the application context in onActivityCreate, so it keeps receiving whichever
     * activity is in front.
     */
    private static final BroadcastReceiver s_connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Fires on every connectivity change, but adapters hear only of a connected network,
            // never of its loss; getActiveNetworkInfo returns null when there is no network.
            if (network != null && network.isConnected())
            {
                Log.d(TAG, "network connected");
                for (BaseSdk sdk : s_sdks)
                    sdk.networkIsConnected();
            }
        }
    };

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState)
    {
        // Set before the set-up below, so adapters initialised there can already read the
        // foreground activity.
        s_foregroundActivity = activity;
        // Only the first activity runs this block; later activities go straight to the
        // per-activity fan-out.
        if (s_applicationContext == null)
        {
            s_applicationContext = activity.getApplicationContext();
            try
            {
                s_metadata = s_applicationContext.getPackageManager()
                        .getApplicationInfo(s_applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // The app still starts: metadata stays null, so GDPR reads as false and consent
                // starts opted in.
                Log.e(TAG, "can't read the metadata", e);
            }
            // Runs while the list is still empty, so no adapter is notified here. It only sets the
            // shared status, which the adapters added next read through getDataConsentStatus. With
            // gdpr_applies true, every adapter that requires consent starts opted out.
            BaseSdk.setDataConsentStatus(s_sdks, getGdprApplies() ? DataConsent.Status.OPTED_OUT : DataConsent.Status.OPTED_IN);

            // Adapters marked autoEnable are initialised as they are added, so this order is also
            // their start-up order; the common vendor adapter starts before the adapters listed
            // after it.
            addSdk(new CommonAdColony());
            addSdk(new InterstitialAdColony());
            addSdk(new RewardedAdColony());
            addSdk(new AnalyticsFirebase());
            addSdk(new AnalyticsGameAnalytics());
            addSdk(new GoogleInAppPayment());
            addSdk(new PushNotificationFirebase());

            // Registered once, on the application context rather than on an activity.
            s_applicationContext.registerReceiver(s_connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Each activity, the first one included, is passed to every adapter after set-up.
        for (BaseSdk sdk : s_sdks)
            sdk.activityOnCreate(activity, savedInstanceState);
    }

    private static void addSdk(BaseSdk sdk)
    {
        Log.d(TAG, "sdk " + sdk.getSdkName() + " " + sdk.getSdkVersion());
        s_sdks.add(sdk);
        // Adapters not marked autoEnable stay in the list but are not initialised here.
        if (sdk.autoEnable())
            sdk.initializeSdk();
    }

    public static void onActivityStart(Activity activity)
    {
        // Start and resume both make the activity the foreground one, so a new activity replaces
        // the previous one as soon as it starts.
        s_foregroundActivity = activity;
    }

    public static void onActivityResume(Activity activity)
    {
        s_foregroundActivity = activity;
    }

    public static void onActivityPause(Activity activity)
    {
        // Pausing already drops the foreground activity, so adapters find none while it is in the
        // background.
        clearForegroundActivity(activity);
    }

    public static void onActivityStop(Activity activity)
    {
        clearForegroundActivity(activity);
    }

    public static void onActivityDestroy(Activity activity)
    {
        // Adapters are told first, while getForegroundActivity may still return the activity being
        // destroyed.
        for (BaseSdk sdk : s_sdks)
            sdk.activityOnDestroy(activity);
        clearForegroundActivity(activity);
    }

    private static void clearForegroundActivity(Activity activity)
    {
        // Clears only when the caller is still the foreground activity. When A opens B, B starts
        // and resumes before A stops, so without this check A's onStop would wipe B.
        if (s_foregroundActivity == activity)
            s_foregroundActivity = null;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }

    public static void onActivityBackPressed(Activity activity)
    {
    }

    public static Context getApplicationContext()
    {
        return s_applicationContext;
    }

    public static Activity getForegroundActivity()
    {
        return s_foregroundActivity;
    }

    public static String getStringMetadata(String key)
    {
        // Any stored type is turned into text, so a numeric manifest value such as 42 comes back
        // as "42".
        Object value = s_metadata == null ? null : s_metadata.get(key);
        return value == null ? null : value.toString();
    }

    public static boolean getBooleanMetadata(String key)
    {
        // Bundle.getBoolean gives false for a missing key, and missing metadata also gives false.
        return s_metadata != null && s_metadata.getBoolean(key);
    }

    public static int getIntMetadata(String key)
    {
        // Gives 0 both when the metadata is missing and when the key is absent.
        return s_metadata == null ? 0 : s_metadata.getInt(key);
    }

    public static boolean getGdprApplies()
    {
        // Decides the consent status set at the first onActivityCreate.
        return getBooleanMetadata("fgl.enhance.gdpr_applies");
    }

    /**
     * Sends a CALLBACK with the method and the extras given as key, value pairs.
     */
    public static void sendCallback(String method, String... extras)
    {
        // The method extra names the answer; the other extras are strings.
        Intent intent = new Intent(CALLBACK).putExtra("method", method);
        // Extras are read two at a time, and a trailing key with no value is dropped: ("sku", "a",
        // "x") adds only sku=a.
        for (int i = 0; i + 1 < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // Needs the application context stored by onActivityCreate.
        s_applicationContext.sendBroadcast(intent);
    }

    /**
     * Handles an INVOKE intent instead of starting an activity for it. Returns false for any
     * other intent.
     */
    public static boolean interceptIntent(Activity activity, Intent intent)
    {
        // Any other action is left for the caller to handle normally.
        if (!INVOKE.equals(intent.getAction()))
            return false;
        emulateBroadcastReceive(activity, intent);
        return true;
    }

    /**
     * Runs the INVOKE method that the intent names, with its string extras as arguments.
     */
    public static void emulateBroadcastReceive(Context context, Intent intent)
    {
        String method = intent.getStringExtra("method");
        Log.d(TAG, "INVOKE " + method);
        // A missing method becomes the empty string, which matches no case and is logged as
        // unknown instead of failing in a switch on null.
        switch (method == null ? "" : method)
        {
            case "logCustomEvent":
                String eventName = intent.getStringExtra("eventName");
                // params is optional; without it, the one-argument form is called.
                Bundle params = intent.getBundleExtra("params");
                // Every analytics adapter gets the event, not just the first one.
                for (BaseSdk sdk : s_sdks)
                {
                    if (!(sdk instanceof AnalyticsSdk))
                        continue;
                    if (params == null)
                        ((AnalyticsSdk) sdk).logCustomEvent(eventName);
                    else
                        ((AnalyticsSdk) sdk).logCustomEvent(eventName, toMap(params));
                }
                break;
            case "logEvent":
                // All five values are passed as strings, int1 and int2 included; missing extras
                // arrive as null.
                EnhanceEvent.getInstance().logEvent(intent.getStringExtra("event"), intent.getStringExtra("string1"),
                        intent.getStringExtra("string2"), intent.getStringExtra("int1"), intent.getStringExtra("int2"));
                break;
            case "showInterstitialAd":
                for (BaseSdk sdk : s_sdks)
                {
                    // Stops at the first adapter that reports it showed an ad. The inner break
                    // leaves only the loop, and the outer break ends the case. When no adapter
                    // shows an ad, nothing is sent from here.
                    if (sdk instanceof InterstitialAdSdk && ((InterstitialAdSdk) sdk).showInterstitialAd(intent.getStringExtra("placement")))
                        break;
                }
                break;
            case "showRewardedAd":
                for (BaseSdk sdk : s_sdks)
                {
                    // Only the first adapter with an ad ready shows it, always for Placement.ANY;
                    // returning here skips the unavailable answer below.
                    if (sdk instanceof RewardedAdSdk && ((RewardedAdSdk) sdk).isAvailable(Placement.ANY))
                    {
                        ((RewardedAdSdk) sdk).showRewardedAd(s_callbackSender, Placement.ANY);
                        return;
                    }
                }
                // Reached when no rewarded adapter has an ad ready, including when there are no
                // rewarded adapters, so the caller always gets an answer.
                s_callbackSender.onServiceUnavailable();
                break;
            case "attemptPurchase":
                for (BaseSdk sdk : s_sdks)
                {
                    // Every payment adapter is asked to buy, and each one answers through the same
                    // sender.
                    if (sdk instanceof InAppPaymentSdk)
                        ((InAppPaymentSdk) sdk).attemptPurchase(s_callbackSender, intent.getStringExtra("sku"));
                }
                break;
            case "consume":
                for (BaseSdk sdk : s_sdks)
                {
                    if (sdk instanceof InAppPaymentSdk)
                        ((InAppPaymentSdk) sdk).consume(s_callbackSender, intent.getStringExtra("sku"));
                }
                break;
            case "dataConsentOptIn":
                // Changes the shared status; only adapters whose own status changes are notified,
                // so a repeated opt-in does nothing.
                BaseSdk.setDataConsentStatus(s_sdks, DataConsent.Status.OPTED_IN);
                break;
            case "dataConsentOptOut":
                BaseSdk.setDataConsentStatus(s_sdks, DataConsent.Status.OPTED_OUT);
                break;
            default:
                Log.e(TAG, "unknown INVOKE method: " + method);
        }
    }

    private static Map<String, String> toMap(Bundle bundle)
    {
        Map<String, String> map = new HashMap<String, String>();
        // Bundle.getString gives null for a value that is not a string, so such params arrive as
        // null.
        for (String key : bundle.keySet())
            map.put(key, bundle.getString(key));
        return map;
    }
}
