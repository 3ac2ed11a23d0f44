/* Stand-in for the Play Billing client: the skus and type of a catalogue query. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    private List<String> skus;
    private String type;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public List<String> getSkusList()
    {
        return skus;
    }

    public String getType()
    {
        return type;
    }

    public static class Builder
    {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus)
        {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type)
        {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build()
        {
            // No check runs here; Play Billing's builder throws if type or skus are unset.
            return params;
        }
    }
}
