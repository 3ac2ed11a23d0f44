/*
 * Gives every adapter metadata access through Enhance, tagged logging, an initialisation hook, and
 * lifecycle hooks that do nothing by default. Consent combines one app-wide static status with two
 * per-adapter flags in getDataConsentStatus. setDataConsentStatus changes the static status and
 * notifies exactly the adapters whose computed result changed.
 */
package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;

import java.util.List;

/**
 * Base of every adapter: metadata, logging, set-up and the data consent that the app grants it.
 */
public abstract class BaseSdk
{
    /**
     * Shared by all adapters and starts opted in; it keeps that value until setDataConsentStatus
     * changes it.
     */
    private static DataConsent.Status s_appDataConsentStatus = DataConsent.Status.OPTED_IN;

    public static String getStringMetadata(String key)
    {
        return Enhance.getStringMetadata(key);
    }

    public static boolean getBooleanMetadata(String key)
    {
        return Enhance.getBooleanMetadata(key);
    }

    /**
     * Sets the app's data consent status. Each of the adapters whose own status changes by it
     * hears onDataConsentStatusChange.
     */
    public static void setDataConsentStatus(List<BaseSdk> sdks, DataConsent.Status status)
    {
        // Statuses are snapshotted first, because each adapter's status is derived from the static
        // one and the old value cannot be read back once the static status changes.
        DataConsent.Status[] oldStatuses = new DataConsent.Status[sdks.size()];
        for (int i = 0; i < oldStatuses.length; i++)
            oldStatuses[i] = sdks.get(i).getDataConsentStatus();

        s_appDataConsentStatus = status;

        for (int i = 0; i < oldStatuses.length; i++)
        {
            DataConsent.Status newStatus = sdks.get(i).getDataConsentStatus();
            // An adapter that does not require consent reads OPTED_IN either way, and one without
            // auto-confirm reads OPTED_OUT either way, so neither is notified. Only an adapter
            // that both requires consent and auto-confirms flips and hears the change.
            if (newStatus != oldStatuses[i])
                sdks.get(i).onDataConsentStatusChange(oldStatuses[i], newStatus);
        }
    }

    protected void logDebug(String msg)
    {
        // The tag is enhance.sdk. followed by the adapter name.
        Log.d("enhance.sdk." + getSdkName(), msg);
    }

    protected void logError(String msg)
    {
        Log.e("enhance.sdk." + getSdkName(), msg);
    }

    protected void logError(String msg, Throwable throwable)
    {
        Log.e("enhance.sdk." + getSdkName(), msg, throwable);
    }

    public abstract String getSdkId();

    public abstract String getSdkName();

    public abstract String getSdkVersion();

    public boolean autoEnable()
    {
        return false;
    }

    public void initializeSdk()
    {
        // Subclasses put their start-up work in initializeSdkImpl, which does nothing in the base
        // class.
        initializeSdkImpl();
    }

    protected void initializeSdkImpl()
    {
    }

    public boolean requiresDataConsent()
    {
        return false;
    }

    public boolean autoConfirmDataConsentOptIn()
    {
        return false;
    }

    public DataConsent.Type getRecommendedDataConsentType()
    {
        return DataConsent.Type.API;
    }

    public DataConsent.Status getDataConsentStatus()
    {
        // Gives OPTED_IN regardless of the app's consent only when the adapter needs none.
        // Otherwise OPTED_IN needs both the app status OPTED_IN and autoConfirmDataConsentOptIn,
        // and anything else gives OPTED_OUT.
        if (!requiresDataConsent())
            return DataConsent.Status.OPTED_IN;
        if (s_appDataConsentStatus == DataConsent.Status.OPTED_IN && autoConfirmDataConsentOptIn())
            return DataConsent.Status.OPTED_IN;
        return DataConsent.Status.OPTED_OUT;
    }

    public boolean isDataConsentOptedIn()
    {
        return getDataConsentStatus() == DataConsent.Status.OPTED_IN;
    }

    protected void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus)
    {
    }

    public void networkIsConnected()
    {
    }

    public void activityOnCreate(Activity activity, Bundle savedInstanceState)
    {
    }

    public void activityOnDestroy(Activity activity)
    {
    }
}
