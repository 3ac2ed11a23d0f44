/*
 * Adapts AdColony rewarded ads to the RewardedAdSdk lifecycle by requesting an ad, storing it and
 * showing it with placements and rewards. initializeSdkImpl reads the rewarded zone id and issues
 * the first request. The interstitial listener stores a filled ad or clears it and reports
 * readiness for Placement.ANY; closing an ad reports completion and requests the next one.
 * showRewardedAd records the placement, installs a reward listener and shows the ad on the UI
 * thread, posting failures back through a Handler. The reward listener grants an item reward only
 * when AdColony reports success.
 */
package com.sysafen.thirdparty.rewarded;

import android.app.Activity;
import android.os.Handler;

import co.enhance.core.DataConsent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.sysafen.enhance.sdks.implementation.rewarded.Placement;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardCallback;
import com.sysafen.enhance.sdks.implementation.rewarded.RewardType;
import com.sysafen.thirdparty.common.CommonAdColony;

public class RewardedAdColony extends RewardedAdSdk
{
	boolean m_isConfigured;
	/**
	 * False while a request is outstanding, true after a fill or a no-fill; networkIsConnected
	 * reads it to avoid duplicate requests.
	 */
	boolean m_isRewardedStateKnown;
	String m_zoneId = "";
	AdColonyInterstitial m_adColonyInterstitial;
	/**
	 * The placement of the current show, set on the UI thread just before show() so that the
	 * opened and clicked callbacks can report it.
	 */
	Placement m_curPlacement;

	@Override public boolean autoConfirmDataConsentOptIn()
	{
		return true;
	}

	@Override public boolean autoEnable()
	{
		return true;
	}

	/**
	 * Marks the state unknown and reports loading before the request; only the listener's fill or
	 * no-fill callback marks it known again.
	 */
	void fetchRewardedAd()
	{
		logDebug("fetchRewardedAd");
		m_isRewardedStateKnown = false;
		onRewardedAdLoading();
		final AdColonyAdOptions adColonyOptions = new AdColonyAdOptions()
			.enableConfirmationDialog(false)
			.enableResultsDialog(false);
		AdColony.requestInterstitial(m_zoneId, getInterstitialListener(), adColonyOptions);
	}

	@Override public void forceHide()
	{
	}

	@Override public  DataConsent.Status getDataConsentStatus()
	{
		return CommonAdColony.getInstance().getDataConsentStatus();
	}

	AdColonyInterstitialListener getInterstitialListener()
	{
		return new AdColonyInterstitialListener()
		{
			@Override public void	onClicked(AdColonyInterstitial ad)
			{
				logDebug("onClicked");
				onRewardedAdClicked(m_curPlacement);
			}

			@Override public void	onClosed(AdColonyInterstitial ad)
			{
				logDebug("onClosed");
				onRewardedAdCompleted();
				fetchRewardedAd();
			}

			@Override public void	onOpened(AdColonyInterstitial ad)
			{
				logDebug("onOpened");
				onRewardedAdShowing(m_curPlacement);
			}

			@Override public void onRequestFilled(AdColonyInterstitial ad)
			{
				logDebug("onRequestFilled");
				m_isRewardedStateKnown = true;
				m_adColonyInterstitial = ad;
				// Readiness is reported for Placement.ANY rather than a specific placement, since
				// the one stored ad serves every show call.
				onRewardedAdReady(Placement.ANY);
			}

			@Override public void onRequestNotFilled(AdColonyZone zone)
			{
				logDebug("onRequestNotFilled");
				m_isRewardedStateKnown = true;
				m_adColonyInterstitial = null;
				onRewardedAdUnavailable(Placement.ANY);
			}
		};
	}

	@Override public DataConsent.Type getRecommendedDataConsentType()
	{
		return DataConsent.Type.API;
	}

	@Override public String getSdkId()
	{
		return "adcolony";
	}

	@Override public String getSdkName()
	{
		return "AdColony";
	}

	@Override public String getSdkVersion()
	{
		try
		{
			return AdColony.getSDKVersion();
		}
		catch (Throwable e) {}
		return "0.0.0";
	}

	@Override protected void initializeSdkImpl()
	{
		final String zoneId = getStringMetadata("fgl.adcolony.rewarded_zone_id");
		// Needs the shared AdColony setup configured, the rewarded enable flag set and a zone id;
		// otherwise every show attempt fails with "not configured".
		if (CommonAdColony.getInstance().isConfigured() && getBooleanMetadata("fgl.adcolony.rewarded_enable") && zoneId != null)
		{
			m_zoneId = zoneId;
			try
			{
				fetchRewardedAd();
				m_isConfigured = true;
				logDebug("ready");
			}
			catch (Exception e) { logDebug("exception initializing AdColony: " + e.toString()); e.printStackTrace(); }
			catch (Error e) { logDebug("error initializing AdColony: " + e.toString()); e.printStackTrace(); }
		}
		else
		{
			logDebug("rewarded ads not configured");
		}
	}

	@Override public boolean isAvailable(Placement placement)
	{
		try
		{
			// True whenever a filled ad is held. Expiry is not checked here; showRewardedAd checks
			// it and requests a replacement.
			if (m_isConfigured && m_adColonyInterstitial != null)
			{
				return true;
			}
			return false;
		}
		catch (Exception e) {}
		catch (Error e) {}
		return false;
	}

	@Override public void networkIsConnected()
	{
		// Retries only after a no-fill, when no request is pending and no ad is held.
		if (m_isConfigured && m_isRewardedStateKnown && m_adColonyInterstitial == null)
		{
			m_isRewardedStateKnown = false;
			logDebug("networkIsConnected: load rewarded ad");
			fetchRewardedAd();
		}
	}

	@Override protected void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus)
	{
	}

	@Override public boolean requiresDataConsent()
	{
		return true;
	}

	AdColonyRewardListener getRewardListener()
	{
		return new AdColonyRewardListener()
		{
			@Override public void onReward(AdColonyReward reward)
			{
				logDebug("onReward");
				if (reward != null && reward.success())
				{
					logDebug("reward granted");
					// Grants amount 0 with type ITEM whenever AdColony reports success; a null or
					// unsuccessful reward is only logged.
					onRewardedAdGranted(0, RewardType.ITEM);
				}
				else
				{
					logDebug("reward declined");
				}
			}
		};
	}

	@Override public void showRewardedAd(final RewardCallback rewardCallback, final Placement placement)
	{
		// Runs before every path below, including the failure reports.
		initCallbacks(rewardCallback, placement);
		if (m_isConfigured)
		{
			try
			{
				final Activity activity = Enhance.getForegroundActivity();
				if (activity != null && m_adColonyInterstitial != null && !m_adColonyInterstitial.isExpired())
				{
					logDebug("show");
					// Created on the calling thread, so failures found inside the UI-thread
					// runnable are posted back to that thread's looper instead of being reported
					// from the UI thread.
					final Handler handler = new Handler();
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							try
							{
								m_curPlacement = placement;
								// A new reward listener is installed right before each show, so
								// the reward for this ad goes to it.
								AdColony.setRewardListener(getRewardListener());
								if (!m_adColonyInterstitial.show())
								{
									logError("AdColony rewarded ad refused to show");
									handler.post(new Runnable()
									{
										@Override public void run()
										{
											onRewardedAdFailedToShow(placement);
										}
									});
								}
							}
							catch (Throwable e)
							{
								logError("error showing AdColony rewarded ad: " + e.toString(), e);
								handler.post(new Runnable()
								{
									@Override public void run()
									{
										onRewardedAdFailedToShow(placement);
									}
								});
							}
						}
					});
				}
				else
				{
					// An expired ad triggers a new request, but this call still fails and reports
					// the failure for its placement.
					if (m_adColonyInterstitial != null && m_adColonyInterstitial.isExpired())
					{
						logDebug("rewarded ad expired, fetch another");
						fetchRewardedAd();
					}
					logDebug("no rewarded ad is currently available");
					onRewardedAdFailedToShow(placement);
				}
			}
			catch (Exception e) { logError("exception showing AdColony rewarded ad: " + e.toString(), e); onRewardedAdFailedToShow(placement); }
			catch (Error e) { logError("error showing AdColony rewarded ad: " + e.toString(), e); onRewardedAdFailedToShow(placement); }
		}
		else
		{
			logDebug("not configured");
			onRewardedAdFailedToShow(placement);
		}
	}
}
