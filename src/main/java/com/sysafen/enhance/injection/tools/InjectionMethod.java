/*
 * How injected code is placed; insert-or-append is the only choice.
 */
package com.sysafen.enhance.injection.tools;

public enum InjectionMethod
{
    INSERT_OR_APPEND
}
