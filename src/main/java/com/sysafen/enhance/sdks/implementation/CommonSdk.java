/*
 * Vendor-wide set-up that other adapters of the same vendor rely on.
 */
package com.sysafen.enhance.sdks.implementation;

/**
 * An adapter that sets up a service which other adapters of the same vendor then use.
 */
public abstract class CommonSdk extends BaseSdk
{
    public abstract boolean isConfigured();
}
