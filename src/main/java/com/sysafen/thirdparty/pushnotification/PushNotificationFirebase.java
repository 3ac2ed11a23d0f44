/*
 * Provides a Firebase push notification adapter that becomes configured only when the enable
 * metadata flag is set and no earlier instance has taken the static slot. getSdkVersion derives a
 * version string from the Google Play services metadata and caches it. registerUser returns null
 * and unregisterUser does nothing.
 */
package com.sysafen.thirdparty.pushnotification;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.PushNotificationSdk;

public class PushNotificationFirebase extends PushNotificationSdk
{
	public static final String SDK_ID = "firebase";
	public static final String SDK_NAME = "Firebase Push Notification";

	private static PushNotificationFirebase instance;

	private String m_sdkVersion;
	private boolean m_isConfigured;

	public PushNotificationFirebase()
	{
		// Only the first enabled instance is stored in the static field; any later construction
		// logs "not configured".
		if (Enhance.getBooleanMetadata("fgl.firebase.push_notification.enabled") && instance == null)
		{
			instance = this;
			try
			{
				logDebug("configured");
				m_isConfigured = true;
			}
			catch (Exception e) { logDebug("exception in Firebase: " + e.toString()); e.printStackTrace(); }
			catch (Error e) { logDebug("error in Firebase: " + e.toString()); e.printStackTrace(); }
		}
		else
		{
			logDebug("not configured");
		}
	}

	@Override public boolean autoEnable()
	{
		return true;
	}

	@Override public String getSdkId()
	{
		return SDK_ID;
	}

	@Override public String getSdkName()
	{
		return SDK_NAME;
	}
	@Override public String getSdkVersion()
	{
		if (m_sdkVersion == null)
		{
			try
			{
				int googlePlayServicesVersion = Enhance.getIntMetadata("com.google.android.gms.version");

				// Splits the packed integer into three parts: for example, 12451000 gives
				// 12.451.0. The string is cached, so the metadata is read at most once.
				int major = googlePlayServicesVersion / 1000000;
				int minor = googlePlayServicesVersion / 1000 % 1000;
				int revision = googlePlayServicesVersion % 1000;
				m_sdkVersion = "" + major + "." + minor + "." + revision;
			}
			catch (Exception e) { logError("exception while logging Google Game Services version: " + e.toString(), e); }
			catch (Error e) { logError("error while logging Google Game Services version: " + e.toString(), e); e.printStackTrace(); }
			if (m_sdkVersion == null)
			{
				// Used when the metadata read failed; later calls return it without trying again.
				m_sdkVersion = "1.0.0";
			}
		}
		return m_sdkVersion;
	}

	@Override public String registerUser()
	{
		return registerUser(null);
	}

	@Override public String registerUser(String additionalProject)
	{
		return null;
	}

	@Override public void unregisterUser(String additionalProject)
	{
	}
}
