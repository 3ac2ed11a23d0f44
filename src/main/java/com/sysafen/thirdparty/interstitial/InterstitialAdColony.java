/*
 * Adapts AdColony interstitial ads to the InterstitialAdSdk lifecycle. initializeSdkImpl reads the
 * zone id and enable flag from metadata and, when the shared AdColony setup is configured, issues
 * the first request. The listener from getInterstitialListener stores a filled ad or clears it and
 * reports ready or unavailable. Closing an ad reports completion and at once requests the next
 * one. showInterstitialAd shows the stored ad on the UI thread, and networkIsConnected retries
 * after a no-fill.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import co.enhance.core.DataConsent;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonAdColony;

public class InterstitialAdColony extends InterstitialAdSdk
{
	/**
	 * Set only after the first request was issued without throwing; until then every show attempt
	 * reports failure and networkIsConnected does nothing.
	 */
	boolean m_isConfigured;
	/**
	 * False while a request is outstanding, true once AdColony answered with a fill or a no-fill;
	 * networkIsConnected checks it so it never adds a second request on top of a pending one.
	 */
	boolean m_isInterstitialStateKnown;
	String m_zoneId = "";
	/**
	 * The last filled ad, or null after a no-fill; it is the only ad the show path uses.
	 */
	AdColonyInterstitial m_adColonyInterstitial;

	@Override public boolean autoConfirmDataConsentOptIn()
	{
		return true;
	}

	@Override public boolean autoEnable()
	{
		return true;
	}

	/**
	 * The flag is cleared and loading is reported before the request, so only the fill or no-fill
	 * callback marks the request finished. The options turn off AdColony's confirmation and
	 * results dialogs.
	 */
	void fetchInterstitialAd()
	{
		logDebug("fetchInterstitialAd");
		m_isInterstitialStateKnown = false;
		onInterstitialLoading();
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

	/**
	 * Each call builds a new listener, and its callbacks make every state change that follows a
	 * request.
	 */
	AdColonyInterstitialListener getInterstitialListener()
	{
		return new AdColonyInterstitialListener()
		{
			@Override public void	onClicked(AdColonyInterstitial ad)
			{
				logDebug("onClicked");
				onInterstitialClicked();
			}

			@Override public void	onClosed(AdColonyInterstitial ad)
			{
				logDebug("onClosed");
				onInterstitialCompleted();
				// Requests the next ad as soon as one closes, so a fresh ad is loading before the
				// next show call.
				fetchInterstitialAd();
			}

			@Override public void	onOpened(AdColonyInterstitial ad)
			{
				logDebug("onOpened");
				onInterstitialShowing();
			}

			@Override public void onRequestFilled(AdColonyInterstitial ad)
			{
				logDebug("onRequestFilled");
				m_isInterstitialStateKnown = true;
				m_adColonyInterstitial = ad;
				onInterstitialReady();
			}

			@Override public void onRequestNotFilled(AdColonyZone zone)
			{
				logDebug("onRequestNotFilled");
				m_isInterstitialStateKnown = true;
				m_adColonyInterstitial = null;
				onInterstitialUnavailable();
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
		final String zoneId = getStringMetadata("fgl.adcolony.interstitials_zone_id");
		// All three must hold: the shared AdColony setup is configured, the enable flag is set and
		// a zone id exists. Otherwise m_isConfigured stays false and every show attempt fails.
		if (CommonAdColony.getInstance().isConfigured() && getBooleanMetadata("fgl.adcolony.interstitials_enable") && zoneId != null)
		{
			m_zoneId = zoneId;
			try
			{
				fetchInterstitialAd();
				// Reached only if the request call did not throw, so an exception leaves the
				// adapter unconfigured.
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

	@Override public void networkIsConnected()
	{
		// Retries only when the last answer was a no-fill; with a request pending or an ad held,
		// nothing happens.
		if (m_isConfigured && m_isInterstitialStateKnown && m_adColonyInterstitial == null)
		{
			m_isInterstitialStateKnown = false;
			logDebug("networkIsConnected: load interstitial ad");
			fetchInterstitialAd();
		}
	}

	@Override protected void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus)
	{
	}

	@Override public boolean requiresDataConsent()
	{
		return true;
	}

	@Override public boolean showInterstitialAd()
	{
		return showInterstitialAd(null);
	}

	/**
	 * True means the show was handed to the UI thread, not that AdColony displayed it; a later
	 * refusal or exception there is reported through onInterstitialFailedToShow. Every path that
	 * does not hand it off reports that failure and returns false.
	 */
	@Override public boolean showInterstitialAd(String placement)
	{
		boolean showing = false;
		if (m_isConfigured)
		{
			try
			{
				final Activity activity = Enhance.getForegroundActivity();
				if (activity != null && m_adColonyInterstitial != null && !m_adColonyInterstitial.isExpired())
				{
					logDebug("show");
					showing = true;
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							try
							{
								if (!m_adColonyInterstitial.show())
								{
									logError("AdColony interstitial ad refused to show");
									onInterstitialFailedToShow();
								}
							}
							catch (Throwable e)
							{
								logError("error showing AdColony ad: " + e.toString(), e);
								onInterstitialFailedToShow();
							}
						}
					});
				}
				else
				{
					// An expired ad is replaced by a new request, but this call still fails
					// because the new ad cannot arrive in time.
					if (m_adColonyInterstitial != null && m_adColonyInterstitial.isExpired())
					{
						logDebug("interstitial ad expired, fetch another");
						fetchInterstitialAd();
					}
					logDebug("no interstitial ad is currently available");
					onInterstitialFailedToShow();
				}
			}
			catch (Exception e) { logError("exception showing AdColony interstitial ad: " + e.toString(), e); onInterstitialFailedToShow(); }
			catch (Error e) { logError("error showing AdColony interstitial ad: " + e.toString(), e); onInterstitialFailedToShow(); }
		}
		else
		{
			logDebug("not configured");
			onInterstitialFailedToShow();
		}
		return showing;
	}
}
