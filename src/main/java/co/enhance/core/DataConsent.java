/*
 * Data consent kinds and the opted-in or opted-out status that adapters report.
 */
package co.enhance.core;

public class DataConsent
{
    public enum Type
    {
        API
    }

    public enum Status
    {
        OPTED_IN,
        OPTED_OUT
    }
}
