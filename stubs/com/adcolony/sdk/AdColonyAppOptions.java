/* Stand-in for the AdColony ads SDK: the privacy options an app hands to it. */
package com.adcolony.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdColonyAppOptions
{
    private final Map<String, Object> privacy = new LinkedHashMap<String, Object>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required)
    {
        privacy.put(framework + " required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent)
    {
        privacy.put(framework + " consent", consent);
        return this;
    }

    @Override
    public String toString()
    {
        return privacy.toString();
    }
}
