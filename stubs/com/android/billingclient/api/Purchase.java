/* Stand-in for the Play Billing client: a purchase, read from the store's signed JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase
{
    public static class PurchasesResult
    {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases)
        {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() { return responseCode; }
        public List<Purchase> getPurchasesList() { return purchases; }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String getSku() { return json.optString("productId"); }
    public String getOrderId() { return json.optString("orderId"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    /**
     * Reads only the purchaseToken key in this stub; the Play Billing client first tries a token
     * key and falls back to purchaseToken.
     */
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getPackageName() { return json.optString("packageName"); }
}
