/*
 * A process-wide singleton that fans tracking events out to observers. Observers are called
 * synchronously, in the order they were added, and cannot be removed.
 */
package com.sysafen.enhance.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each tracking event to every registered observer.
 */
public class EnhanceEvent
{
    public interface EnhanceEventObserver
    {
        void logEvent(String event, String vendParam1, String vendParam2, String vendParam3, String vendParam4);
        void logPurchaseEvent(String productId, String currencyCode, double price, HashMap<String, String> params);
    }

    private static final EnhanceEvent instance = new EnhanceEvent();

    /**
     * Adding the same observer twice makes it hear each event twice.
     */
    private final List<EnhanceEventObserver> observers = new ArrayList<EnhanceEventObserver>();

    public static EnhanceEvent getInstance()
    {
        return instance;
    }

    public void addObserver(EnhanceEventObserver observer)
    {
        observers.add(observer);
    }

    public void logEvent(String event, String vendParam1, String vendParam2, String vendParam3, String vendParam4)
    {
        // With no observers, the event is silently dropped.
        for (EnhanceEventObserver observer : observers)
            observer.logEvent(event, vendParam1, vendParam2, vendParam3, vendParam4);
    }

    public void logPurchaseEvent(String productId, String currencyCode, double price, HashMap<String, String> params)
    {
        for (EnhanceEventObserver observer : observers)
            observer.logPurchaseEvent(productId, currencyCode, price, params);
    }
}
