/*
 * Marks where and how generated Enhance calls go into a method.
 */
package com.sysafen.enhance.injection.tools;

/**
 * Marks a method into which the injection tool inserts Enhance calls: where they go, and how.
 */
public @interface Inject
{
    InsertionLocation insertion();
    InjectionMethod method();
}
