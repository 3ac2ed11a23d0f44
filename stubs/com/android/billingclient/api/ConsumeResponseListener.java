/* Stand-in for the Play Billing client: a listener the client answers. */
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(int responseCode, String purchaseToken);
}
