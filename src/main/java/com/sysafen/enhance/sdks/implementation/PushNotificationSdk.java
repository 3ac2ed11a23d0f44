/*
 * Push adapters register and unregister the user, optionally for an additional project.
 */
package com.sysafen.enhance.sdks.implementation;

public abstract class PushNotificationSdk extends BaseSdk
{
    public abstract String registerUser();

    public abstract String registerUser(String additionalProject);

    public abstract void unregisterUser(String additionalProject);
}
