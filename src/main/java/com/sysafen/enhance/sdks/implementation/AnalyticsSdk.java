/*
 * Analytics adapters, each of which Enhance sends every custom event, with or without parameters.
 */
package com.sysafen.enhance.sdks.implementation;

import java.util.Map;

public abstract class AnalyticsSdk extends BaseSdk
{
    public abstract void logCustomEvent(String eventName);

    public abstract void logCustomEvent(String eventName, Map<String, String> params);
}
