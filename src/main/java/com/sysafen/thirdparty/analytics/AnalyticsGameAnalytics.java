/*
 * Adapts the GameAnalytics SDK to the Enhance analytics interface, initializing it from the
 * constructor. A static reference lets only the first constructed adapter run initialization;
 * later instances skip it, stay unconfigured and ignore all logging calls. Initialization needs an
 * API level of 14 or more, both keys in metadata and the enable flag. Custom events become
 * GameAnalytics design events, and any parameters are dropped.
 */
package com.sysafen.thirdparty.analytics;

import android.app.Activity;
import android.os.Build;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.AnalyticsSdk;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.Map;

public class AnalyticsGameAnalytics extends AnalyticsSdk {
    public static final String SDK_ID      = "gameanalytics";
    public static final String SDK_NAME    = "GameAnalytics";
    public static final String SDK_VERSION = "3.5.10";
    /**
     * Holds the first adapter created; its presence makes later constructors skip initialization.
     */
    private static AnalyticsGameAnalytics m_instance;
    /**
     * True only after initializeWithGameKey returns normally; both logging methods check it.
     */
    private boolean   m_configured;
    private String gameKey;
    private String secretKey;

    public AnalyticsGameAnalytics() {
        super();
        if (AnalyticsGameAnalytics.m_instance == null) {
            AnalyticsGameAnalytics.m_instance = this;

            this.gameKey = Enhance.getStringMetadata("fgl.gameanalytics.game_key");
            this.secretKey = Enhance.getStringMetadata("fgl.gameanalytics.secret_key");

            // On devices below API 14 the constructor returns before reading the enable flag, so
            // m_configured stays false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.logDebug("Kidoz requires at least Android API v14, but device has API v" +
                              Build.VERSION.SDK_INT);
                return;
            }
         
            // A missing key or a false enable flag leaves the adapter unconfigured, and events are
            // silently ignored.
            if ((this.secretKey != null) && (this.gameKey != null) && Enhance.getBooleanMetadata("fgl.gameanalytics.enabled")) {
                final Activity foregroundActivity = Enhance.getForegroundActivity();
                try {
                    this.logDebug("initialize SDK");
                    GameAnalytics.initializeWithGameKey(foregroundActivity, this.gameKey, this.secretKey);
                    m_configured = true;
                } catch (Exception e) {
                    this.logError("exception in GameAnalytics: " + e.toString(), e);
                } catch (Error e) {
                    this.logError("error in GameAnalytics: " + e.toString(), e);
                }
            }
            else {
                this.logDebug("not configured");
                //enable AnalyticsGameAnalytics requires "fgl.gameanalytics.game_key" and "fgl.gameanalytics.secret_key"
            }
        }
    }

    @Override
    public boolean autoEnable() {
        return true;
    }

    @Override
    public String getSdkId() {
        return AnalyticsGameAnalytics.SDK_ID;
    }

    @Override
    public String getSdkName() {
        return AnalyticsGameAnalytics.SDK_NAME;
    }

    @Override
    public String getSdkVersion() {
        return AnalyticsGameAnalytics.SDK_VERSION;
    }

    @Override
    public void logCustomEvent(String eventName) {
        if (this.m_configured) {
            try {
                // The event name is used directly as the design event id.
                GameAnalytics.addDesignEventWithEventId(eventName);
            } catch (Exception e) {
                this.logError("exception in GameAnalytics: " + e.toString(), e);
            } catch (Error e) {
                this.logError("error in GameAnalytics: " + e.toString(), e);
            }
        }
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, String> params) {
        // The parameter map is discarded; only the event name is sent.
        this.logCustomEvent(eventName);
    }
}
