package com.m800.phoneverification.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.m800.phoneverification.impl.VerificationManagerImpl;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is singleton design pattern class, and you can get the singleton instance from
 *     <ul>
 *     <li> getInstance() </li>
 *     <li> getInstance(Context context) </li>
 *     </ul>
 * <br/>
 * <b> Permissions you should add in AndroidManifest.xml </b><br/>
 * You should add below permissions into your AndroidManifest.xml first if you want to embed this M800 Verification SDK<br/>
 * <pre>
	{@code
	<uses-permission android:name="android.permission.INTERNET" />
	<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
	<uses-permission android:name="android.permission.READ_PHONE_STATE" />
	<uses-permission android:name="android.permission.CALL_PHONE" />
	}
 *  </pre>
 * <br/>
 * <b>First Step to Start</b> <br/>
 * Before any other SDK API calls, you should initialize this SDK by calling init(...) with required parameters.
 * <br/>e.g. 
 * 	<pre>{@code
	String apiKey = "YOUR_APPLICATION_KEY";
	String devID = "YOUR_DEVELOPER_KEY";
	String devSecret = "YOUR_DEVELOPER_SECRET";
	String appSecret = "YOUR_APPLICATION_SECRET";
	String lang = "en";
	M800VerificationManager.getInstance().init(apiKey, devID, appSecret, devSecret, lang, null);
	}
 *  </pre>
 * Assign null in the parameter if you do not want to set the <code>M800FlowMode</code> priority.
 * Otherwise, assign an array of <code>M800FlowMode</code> 
 * 
 * <br/>
 * <b>Error Handling at Call</b> <br/>
 * All the error are listed in com.m800.phoneverification.api.M800VerificationError
 * 
 * <br/>
 * <b>Error Handling at Callback</b> <br/>
 * Some more complicated errors can only be informed via a M800VerificationProgressCallback class object. Error code and string can be found in M800VerificationRecord.getError/getFailureReason() from the callback argument.
 */
public abstract class M800VerificationManager
{
    /**
     * Single shared instance. Both getInstance overloads create it lazily without locking, so two
     * threads racing on the first call can each build their own.
     */
    private static M800VerificationManager instance;
    
    
    /**
     * Always use this method instead of <code>getInstance()</code> if you have a context instance
     * to make a M800VerificationManager instance. The context is used to log the version and
     * build time of the SDK.
     * 
     * <BR/>
     * <BR/>
     * <B>WARNING:</B> This method is not thread safe !
     * 
     * @param context Context object of the Android application.
     * @return An instance of M800VerificationManager
     */
    public static M800VerificationManager getInstance(@Nonnull Context context)
    {
        // The version and build time are logged only when this overload creates the instance. If
        // the no-argument overload ran first, nothing is logged.
        if (instance == null)
        {
            // The concrete type always comes from VerificationManagerImpl; this base class only
            // defines defaults.
            instance = new VerificationManagerImpl();
            Log.i(M800VerificationManager.class.getSimpleName(), "Version: " + instance.getVersion(context)+ "\nBuild Time: "+ instance.getBuildDate(context));
        }
        return instance;
    }

    /**
     * Get singleton instance of M800VerificationManager. You must call
     * {@link #init(String, String, String, String, String, M800FlowMode[])} in the first place to 
     * successfully make a verification. Otherwise, {@link M800VerificationError#NotInitialized} will
     * be returned in any verification start API calling.
     * <br/><br/>
     * This method is not thread safe. The caller should maintain the uniqueness of M800VerificationManager instance.
     * @return An instance of M800VerificationManager
     */
    public static M800VerificationManager getInstance()
    {
        // Same lazy creation as above but without a Context, so no version is logged here.
        if (instance == null) {
            instance = new VerificationManagerImpl();
        }
        return instance;
    }

    /**
     * @param applicationKey - the identifier of "Application"
     * @param developerKey - the identifier of "Developer ID"
     * @param appSecret    - the app secret
     * @param devSecret    - the dev  secret
     * @param language     - for description localization
     * @param m800FlowModes Set flow mode priority, null for default.
     */
    public void init(@Nonnull String applicationKey, @Nonnull String developerKey,
                     @Nonnull String appSecret, @Nonnull String devSecret, @Nonnull String language,
                     @Nullable M800FlowMode[] m800FlowModes) {

    }

    /**
     * Get the version name of this release.
     */
    public String getVersion(@Nonnull Context context) { return null; }

    /**
     * Base default returns null; the real build date comes from the subclass.
     */
    public String getBuildDate(Context context) { return null; }

    /**
     * Check if already initialized with required parameters.
     * @return true for yes
     */
    public boolean isInitialized() { return false; }

    /**
     * Reset SDK, clean all data and states.
     */
    public void resetVerificationSDK() {}

    // --- Interruption ---
    /**
     * Abort the request currently in progress.
     * @return true if it has request to be aborted, and false if nothing in progress or already being interrupted
     */
    public boolean abortRequest() { return true; }

    // --- Timeout Mechansim ---
    /**
     * Set the time period for the whole verification process.
     * Once the time period expires, the unfinished request will be aborted.
     * @param milliseconds
     */
    public void setVerificationTimeout(long milliseconds) {}

    /**
     * Set the time period to wait for the MO call's life cycle to finish (i.e. call disconnect)
     * @param milliseconds
     */
    public void setMOCallTimeout(long milliseconds) {}

	/**
     * Set the time period to wait for the incoming MT call.
     * @param milliseconds
     */
    public void setMTCallTimeout(long milliseconds) {}

	// --- Support Country Code ---
    /**
     * Get the supported country list to let user choose in the UI.
     */
    public List<M800CountryCode> getSupportedCountries(@Nonnull Context context) { return null; }
    
    /**
     * Give a suggested initial country to UI based on current Mobile Network if possible.
     * @return null if cannot find the corresponding one
     */
    public M800CountryCode getDefaultCountryCode(Context context) { return null; }
    
    /**
     * @param countryCode ISO 3166-1 alpha-2 country code
     * @param context
     * @return null if cannot find the corresponding one
     */
    public M800CountryCode getCountryByCountryCode(String countryCode,
                                                   Context context) { return null; }
    
    /**
     * Get the correct M800CountryCode class object with a given call code
     * @param callCode
     * @param context
     */
    public M800CountryCode getCountryByCallCode(int callCode,
                                                @Nonnull Context context) { return null; }

    /**
     * Get a nullable number string if needed to be configured in the input field.
     * @param context
     * @return null if it's not available
     */
    public String getDefaultPhoneNumber(Context context) { return null; }
    
    // --- Verification Process ---
    /**
     * Verification should be performed to verify this phone number means it can receive/send from/to this number.
     * Before making verification, you should make sure your account information has been set
     * by calling M800VerificationManager.init(...), otherwise you will get an error of NotInitialized
     * @param application
     * @param countryCode
     * @param callCode
     * @param phoneNumber
     * @param callback Callback action from the SDK. Must NOT be null
     * @return Validation error code
     */
    public M800VerificationError startVerification(@Nonnull Application application,
                                                   @Nonnull String countryCode, @Nonnull String callCode, @Nonnull String phoneNumber,
                                                   @Nonnull M800VerificationProgressCallback callback)
    { return null;	}

    /**
     * Base defaults for the per-flow start methods return null, meaning no error was reported. The
     * real validation lives in the subclass.
     */
    public M800VerificationError startMTVerification(Application application, String countryCode,
                                                     String callCode, String phoneNumber, M800VerificationProgressCallback callback)
    { return null; }

    public M800VerificationError startMOVerification(Application application, String countryCode,
                                                     String callCode, String phoneNumber, M800VerificationProgressCallback callback)
    { return null; }

    /**
     * @param countryCode
     * @param callCode
     * @param phoneNumber
     * @param callback Callback action from the SDK. Must NOT be null
     * @return Validation error code for the IVR flow
     */
    public M800VerificationError startIVRVerification(Application application,
                                                      String countryCode, String callCode, String phoneNumber,
                                                      M800VerificationProgressCallback callback)
    { return null; }

    /**
     * This method makes SMS verification process.
     * @param countryCode
     * @param callCode
     * @param phoneNumber
     * @param callback Callback from the SDK. Must NOT be null
     * @return Validation error code for the SMS flow
     */
    public M800VerificationError startSMSVerification(Application application,
                                                      String countryCode, String callCode, String phoneNumber,
                                                      M800VerificationProgressCallback callback)
    { return null; }
	
	/** 
     * Got callback of <code>startWaitingVerificationCode</code> in IVR/SMS flow, you should input the verification code with this API.
     * 
     * @param requestId
     * @param code the verification code string.
     * <br/><b><i>Note: if you see many continuous numbers showing "1" or '1' in a code, please take care if the value is from number 1 or alphabet l</i></b>
     * @return error code
     */
    public M800VerificationError verifyWithCode(String requestId, String code) { return null; }
    
    /**
     * To request resend verification code under IVR flow or SMS flow.
     * Before using this API, you should check via isAllowedToResendCode().
     * 
     * @return error code, and the common cases are "M800VerificationError.NoVerificationIsProcessing" or any connection error
     */
    public M800VerificationError requestResendCode(String requestId) { return null; }
    
    /**
     * Base defaults return false, so nothing is allowed unless the subclass overrides these.
     */
    public boolean isAllowedToResendCode(String requestId) { return false; }
    
    public boolean isAllowedToSubmitCode(String requestId) { return false; }

}
