/*
 * Where a rewarded ad shows; ANY is the only placement.
 */
package com.sysafen.enhance.sdks.implementation.rewarded;

public enum Placement
{
    ANY
}
