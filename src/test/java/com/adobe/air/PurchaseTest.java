/*
 * Tests the in-app purchase adapter against the billing stub, with an RSA key pair generated for
 * the test. Its public half is set as the license key. It checks the catalogue loaded at start-up
 * and which purchases fail. Only a purchase signed with the matching key succeeds, is logged to
 * analytics, and can be consumed by its full sku.
 */
package com.adobe.air;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
    /**
     * Each call makes a fresh 2048-bit pair, so a pair made for a forged purchase never matches
     * the one set as the license key.
     */
    private static KeyPair newKeyPair() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A purchase of the sku as the store signs it, with the key pair given. */
    private static Purchase purchase(String sku, String token, KeyPair keys) throws Exception
    {
        // The JSON string is signed byte for byte as UTF-8 with SHA1withRSA. It is then handed to
        // Purchase unchanged, together with the signature in Base64 without line breaks.
        String json = new JSONObject().put("orderId", "order-" + token).put("productId", sku)
                .put("purchaseTime", 1700000000000L).put("purchaseToken", token).put("packageName", "com.adobe.air").toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    @Test
    public void theCatalogueLoadsAndOnlyVerifiedPurchasesAreBoughtAndConsumed() throws Exception
    {
        KeyPair storeKeys = newKeyPair();
        // Stored as Base64 of the public key's X.509 encoding, which is what getEncoded gives for
        // an RSA public key. It must be set before launch so the adapter starts with it.
        AppHarness.metadata().putString("fgl.googleiap.license_key", Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
        StaticPageActivity activity = AppHarness.launch().get();
        // The prices are the catalogue amounts 990000 and 4990000 divided by a million. Both
        // products must load before the adapter commits them.
        assertEquals(asList("service available", "product loaded: inapp com.adobe.air.coins (coins) 0.99 USD",
                "product loaded: subs com.adobe.air.premium (premium) 4.99 USD", "products committed: 2"),
                AppHarness.takeLog("enhance.sdk.GoogleIAP"));
        AppHarness.takeCallbacks();

        // Three failures, and none may log a purchase event. Premium fails with nothing handed, so
        // the stub answers USER_CANCELED. Gems fails because it is in no catalogue. Premium then
        // fails again because its handed purchase is signed with an unrelated key.
        AppHarness.invoke(activity, "attemptPurchase", "sku", "premium");
        AppHarness.invoke(activity, "attemptPurchase", "sku", "gems");
        BillingClient.handPurchase(purchase("com.adobe.air.premium", "forged", newKeyPair()));
        AppHarness.invoke(activity, "attemptPurchase", "sku", "premium");
        assertEquals(asList("onPurchaseFailed sku=premium", "onPurchaseFailed sku=gems", "onPurchaseFailed sku=premium"),
                AppHarness.takeCallbacks());
        assertEquals(asList(), AppHarness.takeLog("FirebaseAnalytics"));

        // A purchase signed with the license key's own private key succeeds. It logs one
        // ecommerce_purchase event carrying the full sku, currency, price and quantity 1.
        BillingClient.handPurchase(purchase("com.adobe.air.coins", "paid", storeKeys));
        AppHarness.invoke(activity, "attemptPurchase", "sku", "coins");
        assertEquals(asList("onPurchaseSuccess sku=coins"), AppHarness.takeCallbacks());
        List<String> events = AppHarness.takeLog("FirebaseAnalytics");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("event ecommerce_purchase "));
        for (String param : asList("item_id=com.adobe.air.coins", "currency=USD", "price=0.99", "quantity=1"))
            assertTrue(events.get(0), events.get(0).contains(param));

        // This buy fails because the handed purchase was used up. Consuming by the full sku
        // succeeds and by the short name fails. A newly handed purchase can then be bought.
        AppHarness.invoke(activity, "attemptPurchase", "sku", "coins");
        AppHarness.invoke(activity, "consume", "sku", "com.adobe.air.coins");
        AppHarness.invoke(activity, "consume", "sku", "coins");
        BillingClient.handPurchase(purchase("com.adobe.air.coins", "paid again", storeKeys));
        AppHarness.invoke(activity, "attemptPurchase", "sku", "coins");
        assertEquals(asList("onPurchaseFailed sku=coins", "onConsumeSuccess sku=com.adobe.air.coins", "onConsumeFailed sku=coins",
                "onPurchaseSuccess sku=coins"), AppHarness.takeCallbacks());
    }
}
