/*
 * Implements in-app billing on the Google Play Billing library. The constructor resolves a
 * client-to-store SKU map, from the argument or from manifest JSON when that is null or empty,
 * then builds a BillingClient and starts connecting; when setup finishes it marks itself
 * initialized and reloads the catalogue. Loading is a chain: in-app details are queried and owned
 * purchases attached as tokens, then subscriptions are handled the same way, and only then are
 * products committed. Purchases launch with the cached SkuDetails, and results arrive in
 * purchasesUpdatedListener, which checks each RSA signature against the license key and reports
 * success or failure on the main thread.
 */
package com.sysafen.thirdparty.inapppayment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InAppPaymentSdk;
import com.sysafen.enhance.sdks.implementation.inapppayment.InAppPaymentConsumeCallback;
import com.sysafen.enhance.sdks.implementation.inapppayment.InAppPaymentPurchaseCallback;
import com.sysafen.enhance.sdks.implementation.inapppayment.Product;

import fgl.android.support.annotation.Nullable;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleInAppPayment extends InAppPaymentSdk
{
    public static final String SDK_ID	    = "googleiap";
    public static final String SDK_NAME	    = "GoogleIAP";
    /**
     * This is the version reported for this integration, not the billing library's version.
     */
    public static final String SDK_VERSION	= "1.2.2";

    /**
     * Optional; when set, it is called once per verified purchase with the store SKU, order id and
     * purchase time.
     */
    private OperatorIntegrationListener operatorIntegrationListener;

    /**
     * Keeps the SkuDetails from the query because attemptPurchase must hand them to the billing
     * flow.
     */
    private class GoogleProduct extends Product
    {
    	private SkuDetails   skuDetails;
    	
		public GoogleProduct(SkuDetails skuDetails, String type,
				String sku, String clientSku) 
		{
			super(type, sku, clientSku);
			
			this.skuDetails = skuDetails;
		}
    	
		public SkuDetails getGoogleSkuDetails()
		{
			return skuDetails;
		}
    }
	public interface OperatorIntegrationListener
	{
		void onProductOrdered (String sku, String orderId, long orderTime);
	}

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener()
    {
        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases)
        {
            // Becomes true if any purchase in the batch passes signature verification, and stays
            // true even if a later purchase throws; a non-OK code, a null list or an exception
            // before any verified purchase yields failure.
            boolean purchaseSuccess = false;

            if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
            {
                try
                {
                    for (Purchase purchase : purchases)
                    {
                        String originalJson = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        JSONObject purchaseData = new JSONObject(originalJson);

                        String sku			= purchase.getSku();
                        String orderId		= purchase.getOrderId();
                        long purchaseTime	= purchase.getPurchaseTime();
                        String purchaseToken = purchase.getPurchaseToken();
                        String packageName  = purchase.getPackageName();

                        logDebug("Purchased: " + sku);

                        // Unverified purchases are skipped silently: no analytics event, no
                        // operator notification, and they do not count toward success.
                        if (verifyPurchase(base64EncodedPublicKey, originalJson, signature))
                        {
                            purchaseSuccess = true;

                            // The analytics event needs price data that exists only once the
                            // catalogue is loaded; a missing product skips the event, but the
                            // purchase still counts as a success.
                            Product product = getProduct(sku);

                            if (product != null)
                            {
                                Map<String, String> eventParams = new HashMap<String, String>();

                                eventParams.put("purchaseData", originalJson);
                                eventParams.put("dataSignature", signature);

                                logPurchaseSuccessEvent(sku, product.priceCurrencyCode, product.getPrice(), eventParams);
                            }
                            else
                            {
                                logDebug("Can't log purchase event, because can't find product by sku: " + sku + ".");
                            }

                            //notify operator integration
                            if (operatorIntegrationListener != null)
                            {
                                operatorIntegrationListener.onProductOrdered(sku, orderId, purchaseTime);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            final boolean purchasedFinal = purchaseSuccess;

            // The result callback is always posted to the main looper, so it runs after this
            // listener has returned.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (purchasedFinal)
                    {
                        onPurchaseSuccess();
                    }
                    else
                    {
                        onPurchaseFailed();
                    }
                }
            });
        }
    };

    private BillingClient billingClient;
        
    /**
     * Maps client SKU (enhance_id) to store SKU (service_sku_id); the values are what gets queried
     * from the store.
     */
    private Map<String, String> skuList;

    /**
     * Set when billing setup finishes and cleared on disconnect; while false, purchase and consume
     * fail immediately and catalogue refresh does nothing.
     */
    private boolean m_initialized;
    
    /**
     * Taken from manifest metadata and used only in verifyPurchase.
     */
    private String base64EncodedPublicKey = "";
    
    public GoogleInAppPayment()
    {
        // Passing null makes the other constructor fall back to the manifest SKU list.
        this(null);
    }

    public GoogleInAppPayment(Map<String,String> skuList)
    {
        this.skuList = skuList;

        base64EncodedPublicKey = Enhance.getStringMetadata("fgl.googleiap.license_key");

        // An explicit but empty map is treated like null, so the manifest list is used.
        if (skuList == null || skuList.isEmpty())
            this.skuList = createSkuListFromManifest();

        // Establish connection to billing client
        billingClient = BillingClient.newBuilder(Enhance.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                // Clearing the flag makes later purchases and consumes fail until setup finishes
                // again.
                m_initialized = false;
                reportAvailability(false);
            }

            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode)
            {
                // Initialization and a catalogue reload happen whatever billingResponseCode holds.
                m_initialized = true;
                reportAvailability(true);

                onIAPServiceConnected();
            }
        });
    }

    /**
     * Expects JSON such as {"skus":[{"enhance_id":"coins","service_sku_id":"com.x.coins"}]}, which
     * yields the entry coins -> com.x.coins. Missing or blank metadata gives an empty map, and a
     * parse error keeps the entries added before it.
     */
    private Map<String, String> createSkuListFromManifest()
    {
        Map<String, String>  sku               = new HashMap<String, String>();
        String              paramsValueSku     = Enhance.getStringMetadata("fgl.googleiap.sku_list");

        if(paramsValueSku == null || paramsValueSku.trim().equals(""))
        {
            return sku;
        }

        try
        {
            JSONObject json             = new JSONObject(paramsValueSku);
            JSONArray  jsonSkusArray    = json.getJSONArray("skus");
            int        skusCount        = jsonSkusArray.length();

            for (int index = 0; index < skusCount; index++)
            {
                JSONObject skuJson        = jsonSkusArray.getJSONObject(index);
                String     clientSkuName  = skuJson.getString("enhance_id");
                String     serviceSkuName = skuJson.getString("service_sku_id");
                
                // If an enhance_id appears twice, the later entry overwrites the earlier one.
                sku.put(clientSkuName, serviceSkuName); 
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return sku;
    }

    /**
     * Reverse lookup by linear scan: if several client SKUs share one store SKU, the first in map
     * iteration order wins; returns null when none match.
     */
    private String getClientSkuByServiceSku(String serviceSku)
    {
        for (String key : skuList.keySet())
        {
            if (skuList.get(key).equals(serviceSku))
                return key;
        }

        return null;
    }
    
    /**
     * Queries every store SKU in the map under the given type, so the same list is sent for both
     * the "inapp" and the "subs" pass.
     */
    private void loadIAPSkusDetails (final String type, Map<String, String> skuList)
    {				
        ArrayList<String> skus = new ArrayList<String>(skuList.values());

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        
        builder.setSkusList(skus).setType(type);
        
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener()
        {

            @Override
            public void onSkuDetailsResponse (int resultCode,
            		List<SkuDetails> skuDetails)
            {
                List<Product> productsLoaded = new ArrayList<Product>();
                Map<String, Product> productsBySkuMap = new HashMap<String, Product>();
                
                // If anything below throws, onIAPSkuDetailsLoaded is never reached, so the
                // inapp-to-subs chain stops and products are not committed.
                try
                {
	                // On a non-OK code, null is passed on so the chain still advances without
	                // adding products.
	                if (resultCode != BillingClient.BillingResponse.OK)
	                {
	                    logDebug("Billing Result Code is different than 0 (received code: " + resultCode + "). Abort.");
	                    onIAPSkuDetailsLoaded(type, null);
	                    return;
	                }
	
	                for (SkuDetails details : skuDetails)
	                {
                        // Any type other than INAPP is labelled "subs".
                        String productType = details.getType().equals(BillingClient.SkuType.INAPP) ? "inapp" : "subs";
                        String serviceSku = details.getSku();
                        // May be null when the store returns a SKU that no client SKU maps to.
                        String clientSku = getClientSkuByServiceSku(serviceSku);

	                    Product product = new GoogleProduct(details, productType, serviceSku, clientSku);
	                    product.localisedPrice = details.getPrice();
	                    product.priceAmountMicros = details.getPriceAmountMicros();
	                    product.priceCurrencyCode = details.getPriceCurrencyCode();
	                    product.title = details.getTitle();
	                    product.description = details.getDescription();

	                    logDebug("product loaded: " + product);

	                    productsLoaded.add(product);
	                    productsBySkuMap.put(serviceSku, product);
	                }
	
	                // Owned purchases of this type are attached as tokens, which consume and
	                // attemptPurchase later read; a purchase whose SKU was not in the details
	                // response is only logged.
	                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(type);
	                if (purchasesResult != null && purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK)
	                {
	                	for (Purchase p : purchasesResult.getPurchasesList())
	                	{
	                		final String sku = p.getSku();
	                		String token = p.getPurchaseToken();
	                		
	                		Product product = productsBySkuMap.get(sku);
	                		
	                		if (product != null)
	                		{
	                			product.addPurchaseToken(token);
	                		}
	                		else
	                		{
	                			logDebug("Can't find product for purchase [purchase sku: " + sku + "]");
	                		}
	                	}
	                }
	
	                onIAPSkuDetailsLoaded(type, productsLoaded);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                catch (Error e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public void activityOnCreate(Activity activity, @Nullable Bundle savedInstanceState)
    {
        super.activityOnCreate(activity, savedInstanceState);
    }
    
    @Override
    public void activityOnDestroy(Activity activity)
    {
        super.activityOnDestroy(activity);
    }
    
    private void onIAPServiceConnected()
    {        			
        updateAndCacheAllProducts();
    }
    
    private void onIAPSkuDetailsLoaded(String type, List<Product> products)
    {
    	// A null list from a failed query adds nothing, but the chain below still moves on.
    	if (products != null)
    	    addProducts(products);
    	
    	// in-app products are loaded first, subscriptions next, then the catalogue is committed
    	if (type.equals("inapp"))
    	{
            loadIAPSkusDetails ("subs", skuList);
    	}
    	else
    	{
    		commitProducts();
    	}
    }

    /**
     * Decodes the X.509 public key and checks a SHA1withRSA signature over the default-charset
     * bytes of signedData; any decode, key or verify failure is logged and returns false.
     */
    private boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
    {
        try
        {
            byte[] keyBytes = android.util.Base64.decode(base64PublicKey, android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");

            sig.initVerify(key);
            sig.update(signedData.getBytes());

            if (!sig.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT)))
            {
                logDebug("Signature verification failed.");
                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            logError("exception in Google IAP: " + e.toString(), e);
        }
        catch (Error e)
        {
            logError("error in Google IAP: " + e.toString(), e);
        }

        return false;
    }

    @Override
    public boolean autoEnable()
    {
        return true;
    }
    
    @Override
    protected void updateAndCacheAllProducts()
    {		
        // Clears the products and starts the inapp, subs, commit chain, so the product set stays
        // empty until both queries have answered.
        if (m_initialized == false)
            return;
        
        removeAllProducts();
        loadIAPSkusDetails("inapp", skuList);  
    }
    
    @Override
    public void attemptPurchase(InAppPaymentPurchaseCallback callback,
            String sku)
    {
    	// Callbacks are registered first so that even the early failures below reach the caller.
    	initPurchaseCallbacks(callback, sku);

        if (!m_initialized)
        {
            onPurchaseFailed();
            return;
        }

    	Product product = getProduct(sku);
    	
    	// Fails for an unknown SKU, or for an "inapp" product that already holds an item, which
    	// must be consumed before it is bought again; subscriptions skip this check.
    	if (product == null || (product.getItemCount() > 0 && product.type == "inapp"))
    	{
            onPurchaseFailed();
    	}
    	else
    	{
    	    // Every product built in loadIAPSkusDetails is a GoogleProduct, and this cast depends
    	    // on that.
    	    GoogleProduct skProduct = (GoogleProduct) product;

            if (skProduct == null)
            {
                onPurchaseFailed();
                return;
            }

        	BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        	builder.setSkuDetails(skProduct.getGoogleSkuDetails());

            if (product.type.equals("inapp"))
            {
                
            }


        	// Launch the billing flow
            BillingFlowParams billingParams = builder.build();
        	// Only launches the flow; the outcome arrives later in purchasesUpdatedListener, which
        	// fires the purchase callbacks.
        	billingClient.launchBillingFlow(Enhance.getForegroundActivity(), billingParams);
    	}
    }
    
    @Override
    public void consume(InAppPaymentConsumeCallback callback, String sku)
    {        
        // Callbacks are stored before any check so every failure path can report through them.
        initConsumeCallbacks(callback, sku);

        if (!m_initialized)
        {
            onConsumeFailed();
            return;
        }

        final Product prod = getProduct(sku);
        
        if (prod == null)
        {
            onConsumeFailed();
            return;
        }
    	
        try
        {
            // Only the first stored token is consumed; a product with no token, meaning nothing
            // owned, fails.
            String purchaseToken = prod.getFirstPurchaseToken();

            if (purchaseToken != null)
            {
                ConsumeResponseListener responseListener = new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse (int resultCode, String purchaseToken)
                    {
                        // Success or failure follows only the result code of the asynchronous
                        // consume.
                        if (resultCode == BillingClient.BillingResponse.OK)
                        {
                            onConsumeSuccess();
                        }
                        else
                        {
                            onConsumeFailed();
                        }
                    }
                };

                billingClient.consumeAsync(purchaseToken, responseListener);
            }
            else
            {
                onConsumeFailed();
            }
        }
        catch (Exception e)
        {
            // Exceptions and Errors here are only printed, so no consume callback fires in that
            // case.
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getSdkId()
    {
        return SDK_ID;
    }

    @Override
    public String getSdkName()
    {
        return SDK_NAME;
    }

    @Override
    public String getSdkVersion()
    {
        return SDK_VERSION;
    }

    /**
     * Replaces any earlier listener; passing null stops purchase notifications.
     */
    public void setOperatorIntegrationListener(OperatorIntegrationListener listener)
	{
		operatorIntegrationListener = listener;
	}
}
