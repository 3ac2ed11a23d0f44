/*
 * Connects the AdColony SDK to the CommonSdk framework. The first instance constructed becomes the
 * shared static instance. initializeSdkImpl reads the app id and per-format zone ids from metadata
 * and configures AdColony with only the zones whose format is enabled. m_configured records that
 * configure returned without throwing. The privacy options from createAdColonyAppOptions carry the
 * GDPR flag and the current consent state, and they are pushed again on consent changes once
 * configuration has succeeded.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;

import co.enhance.core.DataConsent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;

import java.util.ArrayList;

public class CommonAdColony extends CommonSdk
{
    /**
     * Set only by the first constructor call; later instances leave it pointing at that first
     * object.
     */
    static CommonAdColony   m_instance;
    /**
     * Becomes true only after AdColony.configure returns without throwing; both isConfigured and
     * the consent update depend on it.
     */
    boolean                 m_configured;
    
    public CommonAdColony()
    {
        if (m_instance == null)
            m_instance = this;
    }
    
    /**
     * Marks GDPR as applicable or not and encodes consent as "1" when opted in and "0" otherwise;
     * if building throws, null is returned and handed on to configure or setAppOptions as is.
     */
    private AdColonyAppOptions createAdColonyAppOptions()
    {
        try
        {
            return new AdColonyAppOptions()
                .setPrivacyFrameworkRequired("GDPR", Enhance.getGdprApplies())
                .setPrivacyConsentString("GDPR", isDataConsentOptedIn() ? "1" : "0");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public boolean autoConfirmDataConsentOptIn() 
    {
        return true;
    }

    @Override
    public boolean autoEnable()
    {
        return true;
    }
	
    public static CommonAdColony getInstance()
    {
        return m_instance;
    }
    
    @Override
    public DataConsent.Type getRecommendedDataConsentType() 
    {
        return DataConsent.Type.API;
    }
    
    @Override
    public String getSdkId() 
    {
        return "adcolony";
    }
    @Override
    public String getSdkName() 
    {
        return "AdColony";
    }
    @Override
    public String getSdkVersion() 
    {
        // Any Throwable is caught, including linkage errors, so a failing version lookup reports
        // "0.0.0" instead of propagating.
        try
        {
            return AdColony.getSDKVersion();
        }
        catch (Throwable t)
        {
            return "0.0.0";
        }
    }

    @Override
    protected void initializeSdkImpl() 
    {
        String  appId                   = Enhance.getStringMetadata("fgl.adcolony.app_id");
        String  interstitialsZoneId     = InterstitialAdSdk.getStringMetadata("fgl.adcolony.interstitials_zone_id");
        String  rewardedZoneId          = RewardedAdSdk.getStringMetadata("fgl.adcolony.rewarded_zone_id");
        String  overlayZoneId           = RewardedAdSdk.getStringMetadata("co.enhance.adcolony.banner.zone_id");
        Activity currentActivity        = Enhance.getForegroundActivity();
        
        // Configuration needs the app id plus at least one zone id whose enable flag is set;
        // otherwise nothing is configured and m_configured stays false.
        if (appId != null && 
            (
                (interstitialsZoneId != null && InterstitialAdSdk.getBooleanMetadata("fgl.adcolony.interstitials_enable")) ||
                (rewardedZoneId != null && RewardedAdSdk.getBooleanMetadata("fgl.adcolony.rewarded_enable")) ||
                (overlayZoneId != null && RewardedAdSdk.getBooleanMetadata("co.enhance.adcolony.banner.enabled"))
            )
        )
        {
            try
            {
                // Zones are added in the fixed order interstitial, rewarded, banner; with
                // interstitial and banner enabled and rewarded disabled, two ids are passed.
                ArrayList<String> listOfZones = new ArrayList<String>();
                
                if (interstitialsZoneId != null && InterstitialAdSdk.getBooleanMetadata("fgl.adcolony.interstitials_enable"))
                {
                    listOfZones.add(interstitialsZoneId);
                }
                if ( rewardedZoneId != null && RewardedAdSdk.getBooleanMetadata("fgl.adcolony.rewarded_enable"))
                {
                    listOfZones.add(rewardedZoneId);
                }
                if (overlayZoneId != null && OverlayAdSdk.getBooleanMetadata("co.enhance.adcolony.banner.enabled"))
                {
                    listOfZones.add(overlayZoneId);
                }
                
                String[] arrayOfZones = listOfZones.toArray(new String[listOfZones.size()]);
                
                // The ids are joined with single spaces only for the log line, so zones "a" and
                // "b" log as "initialize with 2 zone(s): a b"; the length check prevents a leading
                // space.
                StringBuilder zonesBuilder = new StringBuilder();
                for (int i = 0; i < arrayOfZones.length; i++)
                {
                    if (zonesBuilder.length() != 0)
                        zonesBuilder.append(" ");
                    
                    zonesBuilder.append(arrayOfZones[i]);
                }

                logDebug("initialize with " + listOfZones.size() + " zone(s): " + zonesBuilder.toString());
                // Options are built fresh here, so configure sees the consent state current at
                // this moment.
                AdColony.configure(currentActivity, createAdColonyAppOptions(), appId, arrayOfZones);

                m_configured = true;
            }
            catch (Exception e)
            {
                // Exceptions and Errors are both logged and swallowed so they don't reach the
                // caller, and m_configured stays false.
                logDebug("exception initializing AdColony: " + e.toString());
                e.printStackTrace();
            }
            catch (Error e)
            {
                logDebug("error initializing AdColony: " + e.toString());
                e.printStackTrace();
            }
        }
        else
        {
            logDebug("not configured");
        }
    }
    
    @Override
    public boolean isConfigured() 
    {
        return m_configured;
    }
    
    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus) 
    {
        try
        {
            // Options are not pushed before configure succeeds; a later configure still picks up
            // the newest consent because it builds fresh options.
            if (m_configured)
            {
                AdColony.setAppOptions(createAdColonyAppOptions());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean requiresDataConsent() 
    {
        return true;
    }
}
