/*
 * A catalogue entry with service and client skus, price details and the tokens of owned purchases.
 */
package com.sysafen.enhance.sdks.implementation.inapppayment;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue entry of the payment service, with the tokens of its owned purchases.
 */
public class Product
{
    public String type;
    public String sku;
    public String clientSku;
    public String localisedPrice;
    /**
     * The price in millionths of the currency unit.
     */
    public long   priceAmountMicros;
    public String priceCurrencyCode;
    public String title;
    public String description;

    private List<String> purchaseTokens = new ArrayList<String>();

    public Product(String type, String sku, String clientSku)
    {
        this.type = type;
        this.sku = sku;
        this.clientSku = clientSku;
    }

    public double getPrice()
    {
        // Converts micros to units: 990000 gives 0.99.
        return priceAmountMicros / 1000000.0;
    }

    public void addPurchaseToken(String token)
    {
        purchaseTokens.add(token);
    }

    public String getFirstPurchaseToken()
    {
        // Null when nothing is owned; otherwise the earliest token added.
        return purchaseTokens.isEmpty() ? null : purchaseTokens.get(0);
    }

    public int getItemCount()
    {
        // One owned item is counted per token.
        return purchaseTokens.size();
    }

    @Override
    public String toString()
    {
        return type + " " + sku + " (" + clientSku + ") " + localisedPrice;
    }
}
