/* Stand-in for the AdColony ads SDK: the options of an ad request, which the stand-in ignores. */
package com.adcolony.sdk;

public class AdColonyAdOptions
{
    public AdColonyAdOptions enableConfirmationDialog(boolean enable)
    {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable)
    {
        return this;
    }
}
