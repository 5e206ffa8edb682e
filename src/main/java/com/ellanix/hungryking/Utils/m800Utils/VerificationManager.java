/*
 * Wraps the M800 phone-verification SDK behind one process-wide instance. The first getInstance
 * call builds it, initializes the SDK with keys read from string resources and the device
 * language, and sets the call and verification timeouts. Every start*Verification method hands the
 * SDK one shared progress callback. That callback records the outcome and relays SDK events to the
 * delegates registered with addProgressDelegate. The instance and the SDK manager are static, so
 * all callers share one SDK state and one delegate set. The last phone number typed is kept in
 * default shared preferences when a context was available.
 */
package com.ellanix.hungryking.Utils.m800Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.m800.phoneverification.api.M800CountryCode;
import com.m800.phoneverification.api.M800FlowMode;
import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.api.M800VerificationManager;
import com.m800.phoneverification.api.M800VerificationProgressCallback;
import com.m800.phoneverification.api.M800VerificationRecord;
import com.ellanix.hungryking.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VerificationManager {
    public static String DEBUG_TAG = VerificationManager.class.getSimpleName();
    /**
     * Preference key under which saveLastInputNumber stores the number and getLastInputNumber
     * reads it.
     */
    private static final String KEY_LAST_INPUT_NUMBER = "lastinputnumber";
    /**
     * Created by whichever getInstance overload runs first. Later calls return it unchanged and
     * ignore their arguments.
     */
    private static VerificationManager sInstance = null;
    private static M800VerificationManager sVerificationManager = null;
    /**
     * Set from the success flag of the most recent finished verification record.
     */
    private boolean mIsVerified = false;
    /**
     * Delegates are held weakly, so registering here does not keep them alive. Entries whose
     * referent was collected stay in the set and are skipped. WeakReference compares by identity,
     * so adding the same delegate twice gives two entries, and that delegate is told the finished
     * result twice.
     */
    private final HashSet<WeakReference<VerificationProgressCallback>> mProgressCallbackSet = new HashSet<>();
    private SharedPreferences mSharedPreferences = null;
    /**
     * Single callback given to the SDK for every start call. Finished results go to every live
     * delegate. The other events go only to the first live delegate the set yields, and HashSet
     * iteration order is not registration order.
     */
    private M800VerificationProgressCallback m800VerificationProgressCallback = new M800VerificationProgressCallback() {
        @Override
        public void onVerificationFinished(M800VerificationRecord m800VerificationRecord) {
            // Stores the outcome before notifying, so the flag is current while delegates run.
            saveVerificationRecord(m800VerificationRecord);
            for (final WeakReference<VerificationProgressCallback> progressDelegateRef : mProgressCallbackSet) {
                final VerificationProgressCallback progressDelegate = progressDelegateRef.get();
                if (progressDelegate != null){
                    // The message comes from setLastResult; for example, a success with no error
                    // and no reason gives "Success".
                    if (m800VerificationRecord.isSuccess()){
                        progressDelegate.onVerificationSuccess(setLastResult(m800VerificationRecord), m800VerificationRecord.getM800FlowMode());
                    }else {
                        progressDelegate.onVerificationFailed(setLastResult(m800VerificationRecord), m800VerificationRecord.getM800FlowMode());
                    }

                }
            }
        }

        @Override
        public Context getContextToMakeMOCall() {
            for (final WeakReference<VerificationProgressCallback> progressDelegateRef : mProgressCallbackSet) {
                final VerificationProgressCallback progressDelegate = progressDelegateRef.get();
                if (progressDelegate == null){
                    continue;
                }
                // The first live delegate that returns a non-null context wins. If every delegate
                // returns null, or none is alive, the SDK gets null.
                Context context = progressDelegate.getContextToMakeMOCall();
                if (context != null){
                    return context;
                }
            }
            return null;
        }

        @Override
        public void onSMSReceived(String code) {
            for (final WeakReference<VerificationProgressCallback> progressDelegateRef : mProgressCallbackSet) {
                final VerificationProgressCallback progressDelegate = progressDelegateRef.get();
                if (progressDelegate != null){
                    progressDelegate.onSMSReceived(code);
                    // Stops after the first live delegate, so the code is delivered once; the next
                    // two events do the same.
                    break;
                }
            }
        }

        @Override
        public void startWaitingVerificationCode(M800FlowMode m800FlowMode, String requestId, int codeLength) {
            for (final WeakReference<VerificationProgressCallback> progressDelegateRef : mProgressCallbackSet) {
                final VerificationProgressCallback progressDelegate = progressDelegateRef.get();
                if (progressDelegate != null){
                    progressDelegate.onWaitingToReceiveCode(m800FlowMode, requestId, codeLength);
                    break;
                }
            }
        }

        @Override
        public void onCodeVerificationFailed(String requestId, int codeLength) {
            for (final WeakReference<VerificationProgressCallback> progressDelegateRef : mProgressCallbackSet) {
                final VerificationProgressCallback progressDelegate = progressDelegateRef.get();
                if (progressDelegate != null){
                    progressDelegate.onCodeVerificationFailed(requestId, codeLength);
                    break;
                }
            }
        }
    };

    /**
     * Builds without a context, so the SDK is not initialized with keys and mSharedPreferences
     * stays null. The last-number methods then do nothing and return null until
     * initializeVerificationManager or resetVerificationSDK runs with a context.
     */
    private VerificationManager(){
        sVerificationManager = M800VerificationManager.getInstance();
        initializeVerificationManager(null, null);
    }


    private VerificationManager(@Nullable M800FlowMode[] modes, Context context){
        sVerificationManager = M800VerificationManager.getInstance(context);
        initializeVerificationManager(context, modes);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Context and modes are used only when no instance exists yet; otherwise the existing instance
     * is returned as is.
     */
    public static VerificationManager getInstance(Context context, @Nullable M800FlowMode[] modes) {
        if (sInstance == null){
            sInstance = new VerificationManager(modes, context);
        }
        return sInstance;
    }

    public static VerificationManager getInstance(){
        if (sInstance == null){
            sInstance = new VerificationManager();
        }
        return sInstance;
    }

    /**
     * Null or empty numbers are ignored, and so is any call while no preferences are attached.
     * commit writes synchronously before returning.
     */
    public void saveLastInputNumber(@Nullable String lastInputNumber){
        if (mSharedPreferences != null && lastInputNumber != null && !lastInputNumber.isEmpty()){
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(KEY_LAST_INPUT_NUMBER, lastInputNumber);
            ed.commit();
        }
    }

    public String getLastInputNumber(){
        return this.mSharedPreferences != null ? this.mSharedPreferences.getString(KEY_LAST_INPUT_NUMBER, null) : null;
    }


    /**
     * With a context, reads the four key and secret strings from resources and initializes the SDK
     * with the device language code and the given flow modes. Preferences are attached here if
     * none were attached yet. Without a context, only the timeouts below are applied.
     */
    public void initializeVerificationManager(Context context, @Nullable M800FlowMode[] flowModes){
        if (context != null) {
            String m800_key_application = context.getResources().getString(R.string.m800_key_application);
            String m800_key_developer = context.getResources().getString(R.string.m800_key_developer);
            String m800_secret_application = context.getResources().getString(R.string.m800_secret_application);
            String m800_secret_developer = context.getResources().getString(R.string.m800_secret_developer);
            String  language = Locale.getDefault().getLanguage();
            sVerificationManager.init(m800_key_application, m800_key_developer, m800_secret_application, m800_secret_developer, language, flowModes);
            if (mSharedPreferences == null) {
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            }
        }

        //ms
        sVerificationManager.setMOCallTimeout(20000);
        sVerificationManager.setMTCallTimeout(30000);
        sVerificationManager.setVerificationTimeout(60000);
    }

    public boolean isInitialized(){
        return sVerificationManager.isInitialized();
    }

    private void saveVerificationRecord(M800VerificationRecord verificationRecord){
        mIsVerified = verificationRecord.isSuccess();
    }

    public void addProgressDelegate(VerificationProgressCallback progressDelegate){
        mProgressCallbackSet.add(new WeakReference<VerificationProgressCallback>(progressDelegate));
    }

    public String getSDKVersion(Context context){
        return sVerificationManager.getVersion(context);
    }

    /**
     * Takes the build date from the modification time of the classes.dex entry inside the
     * installed APK. It is formatted as yyyy/MM/dd in the configuration locale. Any failure, such
     * as a missing entry, is logged, and an empty string is returned.
     */
    public String getBuildTime(Context context){
        Locale l = context.getResources().getConfiguration().locale;
        String dates = "";

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            long time = ze.getTime();
            dates = new SimpleDateFormat("yyyy/MM/dd", l)
                    .format(new java.util.Date(time));
            zf.close();

        } catch (Exception e) {
            Log.e(DEBUG_TAG, "getBuildTime", e);
        }
        return dates;
    }

    /**
     * With a context, the SDK is initialized again after the reset, using null flow modes. With
     * null, it stays reset until initializeVerificationManager runs.
     */
    public void resetVerificationSDK(Context context) {
        sVerificationManager.resetVerificationSDK();
        if (context != null) {
            initializeVerificationManager(context, null);
        }
    }

    public void abortVerification(){
        sVerificationManager.abortRequest();
    }

    public M800CountryCode getCountryByCallCode(int countryCode, Context context){
        return sVerificationManager.getCountryByCallCode(countryCode, context);
    }

    public M800CountryCode getCountryByCountryCode(String countryCode, Context context){
        return sVerificationManager.getCountryByCountryCode(countryCode, context);
    }

    public M800CountryCode getDefaultCountryCode(Context context){
        return sVerificationManager.getDefaultCountryCode(context);
    }


    /**
     * Strips the call code from a number that starts with "+". With call code 852, "+85291234567"
     * becomes "91234567". String.replace removes every occurrence of "+852", not only the leading
     * one. Numbers without "+", and calls with a null context, return the number as given.
     */
    public String getDefaultPhoneNumber(Context context) {
        String defaultNumber = sVerificationManager.getDefaultPhoneNumber(context);
        Log.d(DEBUG_TAG, "default number = " + defaultNumber);
        if (defaultNumber != null && defaultNumber.startsWith("+")) {
            if (context != null) {
                M800CountryCode lastCountryCode = getDefaultCountryCode(context);
                if (lastCountryCode != null) {
                    int callCode = lastCountryCode.getCallCode();
                    defaultNumber = defaultNumber.replace("+" +callCode , "");
                    Log.d(DEBUG_TAG, "formatted number = " + defaultNumber);
                }
            }
        }

        return defaultNumber;
    }


    /**
     * Each start method passes the country's code string, its call code as text (852 becomes
     * "852") and the shared callback, so outcomes arrive through the relay above. countryCode must
     * be non-null.
     */
    public M800VerificationError startVerification(Application application, M800CountryCode countryCode, String phoneNumber){
        return sVerificationManager.startVerification(application,countryCode.getCountyCode(),String.valueOf(countryCode.getCallCode()),phoneNumber,m800VerificationProgressCallback);
    }

    public M800VerificationError startMTVerification(Application application, M800CountryCode countryCode, String phoneNumber){
        return sVerificationManager.startMTVerification(application,countryCode.getCountyCode(),String.valueOf(countryCode.getCallCode()),phoneNumber,m800VerificationProgressCallback);
    }

    public M800VerificationError startMOVerification(Application application, M800CountryCode countryCode, String phoneNumber){
        return sVerificationManager.startMOVerification(application,countryCode.getCountyCode(),String.valueOf(countryCode.getCallCode()),phoneNumber,m800VerificationProgressCallback);
    }

    public M800VerificationError startSMSVerification(Application application, M800CountryCode countryCode, String phoneNumber){
        return sVerificationManager.startSMSVerification(application,countryCode.getCountyCode(),String.valueOf(countryCode.getCallCode()),phoneNumber,m800VerificationProgressCallback);
    }

    public M800VerificationError startIVRVerification(Application application, M800CountryCode countryCode, String phoneNumber){
        return sVerificationManager.startIVRVerification(application,countryCode.getCountyCode(),String.valueOf(countryCode.getCallCode()),phoneNumber,m800VerificationProgressCallback);
    }

    public M800VerificationError verifyWithCode(String requestID, String code){
        return sVerificationManager.verifyWithCode(requestID, code);
    }

    public M800VerificationError requestResendCode(String requestId){
        return sVerificationManager.requestResendCode(requestId);
    }

    public List<M800CountryCode> getSupportedCountries(Context context){
        return sVerificationManager.getSupportedCountries(context);
    }

    /**
     * True only for an active Wi-Fi or mobile network. Any other transport type, such as Ethernet,
     * counts as not connected.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Builds the text that delegates receive: "Success" or "Failed", then a line with the error
     * name and a line "Reason: ..." when each is present. For example, "Failed\nNoNetwork
     * \nReason: x". A null record gives "No record".
     */
    private String setLastResult(M800VerificationRecord lastResult){
        String message = "No record";
        if (lastResult != null){
            String mode = lastResult.getM800FlowMode() != null ? lastResult.getM800FlowMode().name() : "";

            String result = lastResult.isSuccess() ? "Success" : "Failed";


            String error = lastResult.getError() != null ?  "\n" +  lastResult.getError().name() + " " : "";
            error += lastResult.getFailureReason() != null ?  "\nReason: " + lastResult.getFailureReason() : "";
            // The elapsed time goes only to the log. With times 1000 and 4500 the expression is
            // 3500/1000; for integer times that truncates to 3 and logs "3.0sec".
            String duration = String.valueOf(Math.floor((lastResult.getEndTime() -  lastResult.getStartTime())/1000)) ;
            message = String.format("%s%s", result, error);
            Log.d(DEBUG_TAG, message + " " + duration + "sec");
        }
        return message;
    }
}
