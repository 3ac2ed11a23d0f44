/* Stand-in for the Play Billing client: a listener the client answers. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
