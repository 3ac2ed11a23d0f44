/*
 * Adapts Firebase Analytics to the Enhance analytics SDK interface. initializeSdkImpl runs only
 * when the metadata flag is on; it creates the Firebase instance, applies the current consent
 * status, marks the adapter configured and subscribes to Enhance events. Every logging method does
 * nothing until that configured flag is set, then maps its arguments into a Bundle and sends one
 * Firebase event. Consent changes later reapply the collection setting on the same instance.
 */
package com.sysafen.thirdparty.analytics;

import android.os.Bundle;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.AnalyticsSdk;
import com.sysafen.enhance.tracking.EnhanceEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsFirebase extends AnalyticsSdk implements EnhanceEvent.EnhanceEventObserver {
    private FirebaseAnalytics m_firebaseAnalytics;
    /**
     * Set only after the Firebase instance exists and consent has been applied; every logging
     * entry point checks it first.
     */
    boolean                   m_isConfigured;
    String                    m_sdkVersion;

    /**
     * Maps the Enhance consent state onto Firebase's collection switch; before initialization the
     * instance is null and the call does nothing.
     */
    private void applyDataConsentStatus() {
        if (m_firebaseAnalytics != null) {
            if (isDataConsentOptedIn()) {
                this.logDebug("[DataConsent] Opt-In Firebase Analytics.");
                m_firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            }
            else {
                this.logDebug("[DataConsent] Opt-Out Firebase Analytics.");
                m_firebaseAnalytics.setAnalyticsCollectionEnabled(false);
            }
        }
    }

    /**
     * This adapter needs consent, confirms opt-in automatically and asks for the API consent flow.
     */
    @Override
    public boolean autoConfirmDataConsentOptIn() {
        return true;
    }

    @Override
    public boolean autoEnable() {
        return true;
    }

    @Override
    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    @Override
    public String getSdkId() {
        return "firebase";
    }

    @Override
    public String getSdkName() {
        return "Firebase";
    }

    @Override
    public String getSdkVersion() {
        return "9.4.0";
    }

    @Override
    protected void initializeSdkImpl() {
        if (Enhance.getBooleanMetadata("fgl.firebase.enabled")) {
            try {
                this.logDebug("initialize");
                // The instance is obtained from the current foreground activity, so initialization
                // assumes one is available at that point.
                m_firebaseAnalytics = FirebaseAnalytics.getInstance(Enhance.getForegroundActivity());
                // Consent is applied before the configured flag is set, so no event can be sent
                // while collection is still in its default state.
                this.applyDataConsentStatus();
                this.logDebug("ready");
                m_isConfigured = true;
                EnhanceEvent.getInstance()
                            .addObserver(this);
            } catch (Exception e) {
                // On failure the configured flag stays false, which turns every later logging call
                // into a no-op.
                this.logError("exception while initializing: " + e.toString(), e);
            } catch (Error e) {
                this.logError("error while initializing: " + e.toString(), e);
            }
        }
        else {
            this.logDebug("not configured");
        }
    }

    @Override
    public void logCustomEvent(String eventName) {
        if (m_isConfigured) {
            try {
                if (m_firebaseAnalytics != null) {
                    try {
                        Bundle params = new Bundle();
                        this.logDebug("logCustomEvent: " + eventName);
                        // Events without parameters are sent with an empty Bundle.
                        m_firebaseAnalytics.logEvent(eventName, params);
                    } catch (Exception e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    } catch (Error e) {
                        this.logError("exception in while sending: " + e.toString(), e);
                    }
                }
                else {
                    this.logDebug("no analytics instance");
                }
            } catch (Exception e) {
                this.logError("exception while sending: " + e.toString(), e);
            } catch (Error e) {
                this.logError("error while sending: " + e.toString(), e);
            }
        }
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, String> params) {
        if (m_isConfigured) {
            try {
                if (m_firebaseAnalytics != null) {
                    try {
                        final Bundle firebaseParams = new Bundle();
                        this.logDebug("logCustomEvent: " + eventName + " with: " + params);
                        // Every value is stored as a string; a null map throws inside the inner
                        // try and is logged, and the event is not sent.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            firebaseParams.putString(entry.getKey(), entry.getValue());
                        }
                        m_firebaseAnalytics.logEvent(eventName, firebaseParams);
                    } catch (Exception e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    } catch (Error e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    }
                }
                else {
                    this.logDebug("no app tracker");
                }
            } catch (Exception e) {
                this.logError("exception while sending: " + e.toString(), e);
            } catch (Error e) {
                this.logError("error while sending: " + e.toString(), e);
            }
        }
    }

    @Override
    public void logEvent(String event, String vendParam1, String vendParam2, String vendParam3, String vendParam4) {
        if (m_isConfigured) {
            try {
                if (m_firebaseAnalytics != null) {
                    try {
                        Bundle params = new Bundle();
                        // Each vendor parameter is added only if non-null and non-empty, all as
                        // strings. For example, ("lvl", "a", "", null, "5") sends "lvl" with
                        // string1 = "a" and int2 = "5".
                        if ((vendParam1 != null) && (vendParam1.length() != 0)) {
                            params.putString("string1", vendParam1);
                        }
                        if ((vendParam2 != null) && (vendParam2.length() != 0)) {
                            params.putString("string2", vendParam2);
                        }
                        if ((vendParam3 != null) && (vendParam3.length() != 0)) {
                            params.putString("int1", vendParam3);
                        }
                        if ((vendParam4 != null) && (vendParam4.length() != 0)) {
                            params.putString("int2", vendParam4);
                        }

                        m_firebaseAnalytics.logEvent(event, params);
                    } catch (Exception e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    } catch (Error e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    }
                }
                else {
                    this.logDebug("no app tracker");
                }
            } catch (Exception e) {
                this.logError("exception while sending: " + e.toString(), e);
            } catch (Error e) {
                this.logError("error while sending: " + e.toString(), e);
            }
        }
    }

    @Override
    public void logPurchaseEvent(final String productId, final String currencyCode, final double price,
                                 final HashMap<String, String> params) {
        if (m_isConfigured) {
            try {
                if (m_firebaseAnalytics != null) {
                    try {
                        Bundle data = new Bundle();
                        this.logDebug(
                                      "logPurchaseEvent [productId:" + productId + ", currencyCode: "
                                      + currencyCode
                                      + ", price: " + price + "]");

                        // Quantity defaults to 1 and is replaced only by a value that parses as an
                        // integer; "two" is logged and falls back to 1. A null params map throws
                        // at containsKey and the purchase is not sent.
                        int quantity = 1;
                        if (params.containsKey("quantity")) {
                            try {
                                quantity = Integer.parseInt(params.get("quantity"));
                            } catch (Exception e) {
                                this.logDebug("Product quantity (" + params.get("quantity") +
                                              ") must be an integer. Will use instead '1' as quantity");
                            }
                        }
                        data.putString("currency", currencyCode);
                        data.putString("item_id", productId);
                        // The same price is written under both "price" and "value".
                        data.putDouble("price", price);
                        data.putDouble("value", price);
                        data.putInt("quantity", quantity);
                        m_firebaseAnalytics.logEvent("ecommerce_purchase", data);
                    } catch (Exception e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    } catch (Error e) {
                        this.logError("exception while sending: " + e.toString(), e);
                    }
                }
                else {
                    this.logDebug("no app tracker");
                }
            } catch (Exception e) {
                this.logError("exception while sending: " + e.toString(), e);
            } catch (Error e) {
                this.logError("error while sending: " + e.toString(), e);
            }
        }
    }

    @Override
    protected void onDataConsentStatusChange(final DataConsent.Status oldStatus, final DataConsent.Status newStatus) {
        try {
            // Consent is reapplied only after initialization; before that, the initial status is
            // picked up by initializeSdkImpl itself.
            if (m_isConfigured) {
                this.applyDataConsentStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean requiresDataConsent() {
        return true;
    }
}
