/* Stand-in for the AdColony ads SDK: hears the reward of each shown ad. */
package com.adcolony.sdk;

public interface AdColonyRewardListener
{
    void onReward(AdColonyReward reward);
}
