/*
 * Lists each reason a verification can be refused or can fail, and each constant carries a fixed
 * English description that getDescription returns. These constants are the return type of the
 * manager's start and code calls and are stored in verification records. The permission constants
 * are also paired with entries of PermissionChecker.Permission, which links each manifest
 * permission to its error.
 */
package com.m800.phoneverification.api;

public enum M800VerificationError
{
	NotInitialized("Please initialized the SDK at least once before starting verification request."),
	
	NoNetwork("No network(WIFI/DATA connection) is connected"),
	
	NoMobileNetwork("Please make sure you have the mobile network ready to make/receive call."),
	
    NoSIMCard("No SIM Card is plugged which means no phone number can be verified with this device."),

    DualSIMCardIsNotAvailableForMO("If the device is plugged with >1 SIM cards, MO verification flow is not available"),
    
    VerificationInProgress("Another verification request is in progress, and therefore this new request will not be accepted"),

    PhoneNumberLengthInvalid("Please make sure the phone number is valid."),
    
    // The following errors are connected to those in [Permission] class
    PermissionMissing_Internet("PermissionMissing:android.permission.INTERNET"),
    
    /**
     * Each permission description is "PermissionMissing:" followed by the Android permission name,
     * for example android.permission.ACCESS_NETWORK_STATE.
     */
    PermissionMissing_AccessNetworkState("PermissionMissing:android.permission.ACCESS_NETWORK_STATE"),
    
    PermissionMissing_CallPhone("PermissionMissing:android.permission.CALL_PHONE"),
    
    PermissionMissing_ReadPhoneState("PermissionMissing:android.permission.READ_PHONE_STATE"),
    
    PermissionMissing_ReceiveSMS("PermissionMissing:android.permission.RECEIVE_SMS"),

    VerificationAbortedManually("Verification is aborted manually"),
    
	ConnectionError("Service is currently unavailable"),
    
    CannotGetAccessNumber("Cannot get access number."),

    FailedToMakeMOOutgoingCall("Cannot make outgoing call for MO verification. Please check 1. any Context provided? 2. any native application to make a GSM call?"),
    
    CannotGetAuthToken("Cannot get Authorization to proceed"),
    
    FailToSendCodeToDevice("Fail to send Code to the device"),

    NoVerificationIsProcessing("No IVR/SMS verification request is under processing, you should not call this method."),
    
    /**
     * These three timeouts match the manager's three timeout setters: the whole process, the end
     * of the MO call, and the wait for the incoming MT call.
     */
    VerificationTimeout("The entire verification takes too long."),

    MOCallTimeout("The MO call cannot be ended within the reasonable time, will end the call now."),
    
    MTCallTimeout("It takes too long to wait for the incoming MT call. Please check if the entered number is correct.")
    ;
	
	/**
	 * Enum constructors are implicitly private. Each constant's description is set once here and
	 * has no setter, so it never changes.
	 */
	private M800VerificationError(String description)
	{
        this.description = description;
    }
	
	private String description;
	
	public String getDescription()
	{
	    return description;
	}
}
