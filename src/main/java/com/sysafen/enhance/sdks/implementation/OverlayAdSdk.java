/*
 * Marker base for overlay ad adapters; it adds nothing to BaseSdk.
 */
package com.sysafen.enhance.sdks.implementation;

public abstract class OverlayAdSdk extends BaseSdk
{
}
