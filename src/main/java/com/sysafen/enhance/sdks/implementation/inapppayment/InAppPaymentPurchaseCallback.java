/*
 * The caller's answer to a purchase, naming the sku in both outcomes.
 */
package com.sysafen.enhance.sdks.implementation.inapppayment;

public interface InAppPaymentPurchaseCallback
{
    void onPurchaseSuccess(String sku);
    void onPurchaseFailed(String sku);
}
