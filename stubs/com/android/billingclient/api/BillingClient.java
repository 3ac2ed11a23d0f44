/*
 * Stand-in for the Play Billing client, which no registry here serves. The store is a small table
 * of the app's skus. A billing flow answers USER_CANCELED, unpaid, unless a test's own call has
 * handed it a purchase for the sku. No store is reached.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient
{
    public @interface BillingResponse
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType
    {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final SkuDetails[] CATALOGUE = {
        new SkuDetails("com.adobe.air.coins", SkuType.INAPP, 990000, "USD", "Coins", "A pile of coins"),
        new SkuDetails("com.adobe.air.premium", SkuType.SUBS, 4990000, "USD", "Premium", "Premium for a month"),
    };

    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static final List<Purchase> handed = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    /** For tests alone: the next billing flow for the purchase's sku is paid with it. */
    public static void handPurchase(Purchase purchase)
    {
        handed.add(purchase);
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * This stub builds even with no listener set, while the real Builder throws
         * IllegalArgumentException without one.
         */
        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener)
    {
        // This stub always answers OK on the main looper and never calls
        // onBillingServiceDisconnected, while the real client binds to the Play Store service.
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener)
    {
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (SkuDetails details : CATALOGUE)
        {
            if (details.getType().equals(params.getType()) && params.getSkusList().contains(details.getSku()))
                found.add(details);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    public Purchase.PurchasesResult queryPurchases(String type)
    {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : owned)
        {
            for (SkuDetails details : CATALOGUE)
            {
                if (details.getSku().equals(purchase.getSku()) && details.getType().equals(type))
                    purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /**
     * No purchase screen opens in this stub. The result always returns OK, and the outcome arrives
     * only through the listener posted to the main looper.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        Purchase paid = null;
        for (Purchase purchase : handed)
        {
            if (purchase.getSku().equals(params.getSkuDetails().getSku()))
                paid = purchase;
        }
        if (paid == null)
        {
            handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        else
        {
            handed.remove(paid);
            owned.add(paid);
            final List<Purchase> purchases = Collections.singletonList(paid);
            handler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, purchases));
        }
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener responseListener)
    {
        Purchase consumed = null;
        for (Purchase purchase : owned)
        {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                consumed = purchase;
        }
        owned.remove(consumed);
        final int responseCode = consumed != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(() -> responseListener.onConsumeResponse(responseCode, purchaseToken));
    }
}
