/*
 * Holds the SDK's settings in one mutable object. These are the account keys and secrets, the
 * language, the device and subscriber identifiers, the home and current MCC/MNC values, the SDK
 * version and a call-log flag. Stored fields stay null or false until set. Device model and OS
 * version are not stored but read live from android.os.Build on each call.
 */
package com.m800.phoneverification.impl;

import android.os.Build;

public class SdkConfig
{
	private String subscriberId, deviceId;
	private String developerKey;
	private String devSecret;
	private String applicationKey;
	private String appSecret;
	private String language;
	/**
	 * Starts false, so call-log editing stays off unless it is set explicitly.
	 */
	private boolean callLogEditable = false;
	/**
	 * Home and current network codes are kept in separate fields because they can differ while the
	 * device is roaming.
	 */
	private String homeMnc;
	private String homeMcc;
	private String currentMnc;
	private String currentMcc;
	private String sdkVersion;

	
	public String getHomeMnc()
	{
		return homeMnc;
	}
		
	public void setHomeMnc(String homeMnc)
	{
		this.homeMnc = homeMnc;
	}

	public String getHomeMcc()
	{
		return homeMcc;
	}

	public void setHomeMcc(String homeMcc)
	{
		this.homeMcc = homeMcc;
	}

	public String getCurrentMnc()
	{
		return currentMnc;
	}

	public void setCurrentMnc(String currentMnc)
	{
		this.currentMnc = currentMnc;
	}

	public String getCurrentMcc()
	{
		return currentMcc;
	}

	public void setCurrentMcc(String currentMcc)
	{
		this.currentMcc = currentMcc;
	}

	public String getSubscriberId()
	{
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId)
	{
		this.subscriberId = subscriberId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeveloperKey()
	{
		return developerKey;
	}

	public void setDeveloperKey(String developerKey)
	{
		this.developerKey = developerKey;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getApplicationKey()
	{
		return applicationKey;
	}

	public void setApplicationKey(String applicationKey)
	{
		this.applicationKey = applicationKey;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public boolean isCallLogEditable()
	{
		return callLogEditable;
	}

	public void setCallLogEditable(boolean callLogEditable)
	{
		this.callLogEditable = callLogEditable;
	}

	public String getAppSecret()
	{
		return appSecret;
	}

	public void setAppSecret(String appSecret)
	{
		this.appSecret = appSecret;
	}

	public String getDevSecret()
	{
		return devSecret;
	}

	public void setDevSecret(String devSecret)
	{
		this.devSecret = devSecret;
	}

	/**
	 * Reads Build.MODEL and Build.VERSION.RELEASE on each call, so these values need no setter and
	 * cannot be overridden.
	 */
	public String getDeviceModel()
	{
		return Build.MODEL;
	}

	public String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * getMcc and getMnc return the current network values, not the home ones, so they equal
	 * getCurrentMcc and getCurrentMnc.
	 */
	public String getMcc()
	{
		return currentMcc;
	}

	public String getMnc()
	{
		return currentMnc;
	}
	
}
