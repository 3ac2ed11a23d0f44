/*
 * The caller's answer to a consume, naming the sku in both outcomes.
 */
package com.sysafen.enhance.sdks.implementation.inapppayment;

public interface InAppPaymentConsumeCallback
{
    void onConsumeSuccess(String sku);
    void onConsumeFailed(String sku);
}
