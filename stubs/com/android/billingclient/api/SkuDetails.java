/* Stand-in for the Play Billing client: a product of the store's table. */
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails
{
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode, String title, String description)
    {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    /**
     * Built from the micros here, so 990000 micros in USD gives "0.99 USD"; Play Billing returns
     * the store's localized price text.
     */
    public String getPrice()
    {
        return String.format(Locale.US, "%.2f %s", priceAmountMicros / 1000000.0, priceCurrencyCode);
    }
}
