/*
 * Empty marker calls that bound injected code; calling them does nothing at run time.
 */
package com.sysafen.enhance.injection.tools;

/**
 * Markers that bound the code the injection tool inserts into a method. At run time they do
 * nothing.
 */
public class InjectionUtils
{
    public static void START_INJECTION()
    {
    }

    public static void END_INJECTION()
    {
    }
}
