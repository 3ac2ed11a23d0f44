/*
 * Where injected code goes: at a method's start or after its super call.
 */
package com.sysafen.enhance.injection.tools;

public enum InsertionLocation
{
    START_OF_METHOD,
    AFTER_SUPER
}
