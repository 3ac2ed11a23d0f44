/*
 * Base for payment adapters; it holds a catalogue plus the single pending purchase and the single
 * pending consume. A subclass rebuilds the catalogue with removeAllProducts, addProducts and
 * commitProducts. It starts an operation with the matching init callbacks method and reports the
 * outcome through the on methods, which answer the stored caller. A success also calls
 * updateAndCacheAllProducts to reload the catalogue.
 */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.sdks.implementation.inapppayment.InAppPaymentConsumeCallback;
import com.sysafen.enhance.sdks.implementation.inapppayment.InAppPaymentPurchaseCallback;
import com.sysafen.enhance.sdks.implementation.inapppayment.Product;
import com.sysafen.enhance.tracking.EnhanceEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the committed catalogue and the callers of the current purchase and consume. A catalogue
 * is built with removeAllProducts and addProducts, and read only once commitProducts makes it the
 * current one.
 */
public abstract class InAppPaymentSdk extends BaseSdk
{
    /**
     * Catalogue being built; getProduct never reads it.
     */
    private List<Product> m_loadingProducts = new ArrayList<Product>();
    /**
     * Catalogue that getProduct searches; it is empty until the first commit.
     */
    private List<Product> m_products = new ArrayList<Product>();

    /**
     * Only one purchase and one consume are tracked; starting another overwrites the caller and
     * sku of the previous one.
     */
    private InAppPaymentPurchaseCallback m_purchaseCallback;
    private String                       m_purchaseSku;
    private InAppPaymentConsumeCallback  m_consumeCallback;
    private String                       m_consumeSku;

    protected abstract void updateAndCacheAllProducts();

    public abstract void attemptPurchase(InAppPaymentPurchaseCallback callback, String sku);

    public abstract void consume(InAppPaymentConsumeCallback callback, String sku);

    protected void removeAllProducts()
    {
        // Makes a new list, so the committed catalogue is left intact while the next one is built.
        m_loadingProducts = new ArrayList<Product>();
    }

    protected void addProducts(List<Product> products)
    {
        // After a commit, both fields point to the same list, so removeAllProducts must come
        // before adding; otherwise the products go straight into the live catalogue.
        m_loadingProducts.addAll(products);
    }

    protected void commitProducts()
    {
        // Hands over the list itself, not a copy.
        m_products = m_loadingProducts;
        logDebug("products committed: " + m_products.size());
    }

    /**
     * Finds a committed product by its service sku or its client sku.
     */
    protected Product getProduct(String sku)
    {
        for (Product product : m_products)
        {
            // The first match wins; a null sku matches nothing and yields null.
            if (product.sku.equals(sku) || (product.clientSku != null && product.clientSku.equals(sku)))
                return product;
        }
        return null;
    }

    protected void reportAvailability(boolean available)
    {
        logDebug(available ? "service available" : "service unavailable");
    }

    protected void initPurchaseCallbacks(InAppPaymentPurchaseCallback callback, String sku)
    {
        m_purchaseCallback = callback;
        m_purchaseSku = sku;
    }

    protected void initConsumeCallbacks(InAppPaymentConsumeCallback callback, String sku)
    {
        m_consumeCallback = callback;
        m_consumeSku = sku;
    }

    protected void onPurchaseSuccess()
    {
        logDebug("onPurchaseSuccess: " + m_purchaseSku);
        if (m_purchaseCallback != null)
            m_purchaseCallback.onPurchaseSuccess(m_purchaseSku);
        // Only success reloads the catalogue; a failure leaves it as it is.
        updateAndCacheAllProducts();
    }

    protected void onPurchaseFailed()
    {
        logDebug("onPurchaseFailed: " + m_purchaseSku);
        if (m_purchaseCallback != null)
            m_purchaseCallback.onPurchaseFailed(m_purchaseSku);
    }

    protected void onConsumeSuccess()
    {
        logDebug("onConsumeSuccess: " + m_consumeSku);
        if (m_consumeCallback != null)
            m_consumeCallback.onConsumeSuccess(m_consumeSku);
        updateAndCacheAllProducts();
    }

    protected void onConsumeFailed()
    {
        logDebug("onConsumeFailed: " + m_consumeSku);
        if (m_consumeCallback != null)
            m_consumeCallback.onConsumeFailed(m_consumeSku);
    }

    protected void logPurchaseSuccessEvent(String sku, String currencyCode, double price, Map<String, String> params)
    {
        // params is copied into a HashMap, the type the observers take, so it must not be null.
        EnhanceEvent.getInstance().logPurchaseEvent(sku, currencyCode, price, new HashMap<String, String>(params));
    }
}
