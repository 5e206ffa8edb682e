/*
 * Runs a phone verification from an Activity. The constructor gets the shared VerificationManager,
 * registers its own progress callback and looks up the "HK" country entry. startM800Verification
 * stores the handler and the number, then either reports no network or starts the flow chosen by
 * mCurrentMode. The final result reaches the handler as message 1 for success or 0 for failure.
 * onResume re-initializes the SDK if needed and clears notification 1; onDestroy resets the SDK.
 * The context must be an Activity, because results and toasts are posted with runOnUiThread.
 */
package com.ellanix.hungryking.Utils.m800Utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.m800.phoneverification.api.M800CountryCode;
import com.m800.phoneverification.api.M800FlowMode;
import com.m800.phoneverification.api.M800VerificationError;
import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Model.MyApplication;

public class m800Util {


    private Context mContext;

    private M800CountryCode mCountryCode;

    private VerificationManager mVerificationHelper;


    private static final int notifyID = 1;

    /**
     * Nothing in this class reassigns it, so startM800Verification always takes the
     * MobileTerminated branch.
     */
    private M800FlowMode mCurrentMode = M800FlowMode.MobileTerminated ;


    /**
     * Set by startM800Verification; results that arrive before that are dropped.
     */
    private Handler mhandler= null;

    /**
     * VerificationManager holds this only weakly, so this field is what keeps it alive while the
     * m800Util object lives.
     */
    private VerificationProgressCallback callback = new VerificationProgressCallback() {

        @Override
        public void onWaitingToReceiveCode(M800FlowMode m800FlowMode, String requestId, int codeLength) {


        }

        @Override
        public void onSMSReceived(String code) {
        }

        @Override
        public void onCodeVerificationFailed(String requestId, int codeLength) {

        }

        /**
         * 成功回调
         * @param message
         * @param verificationFlow
         */
        @Override
        public void onVerificationSuccess(String message, M800FlowMode verificationFlow) {

            Log.e("onVerificationSuccess", "Toast onVerificationSuccess");
            // Message what 1 signals success to the caller's handler.
            if (mhandler != null) {
                mhandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onVerificationFailed(String message, M800FlowMode verificationFlow) {


            Log.e("onVerificationFailed", "onVerificationFailed"+message);
            // Message what 0 signals failure, both for SDK results and for the errors raised in
            // startM800Verification.
            if (mhandler != null) {
                mhandler.sendEmptyMessage(0);
            }
        }

        @Override
        public Context getContextToMakeMOCall() {
            // Returning null makes VerificationManager look to other delegates for a context.
            return null;
        }
    };

    /**
     * Every method is empty; the two boolean ones return false.
     */
    public VerificationScreenDelegate screenDelegate = new VerificationScreenDelegate() {
        @Override
        public void startVerification(M800FlowMode m800FlowMode) {

        }

        @Override
        public void startVerification(M800FlowMode m800FlowMode, M800CountryCode m800CountryCode, String phoneNumber) {

        }

        @Override
        public void cancelVerification() {


        }

        @Override
        public void resetVerification() {

        }

        @Override
        public boolean requestResendVerificationCode(String requestId) {
            return false;
        }

        @Override
        public boolean doCodeVerification(String requestId, String code) {


            return false;
        }
    };

    public m800Util(Context context) {
        this.mContext = context;
        // The context only takes effect if no VerificationManager exists yet.
        mVerificationHelper = VerificationManager.getInstance(mContext, null);

        mVerificationHelper.addProgressDelegate(callback);
        // The no-argument getInstance returns the same instance obtained above.
        mCountryCode = VerificationManager.getInstance().getCountryByCountryCode("HK",context);

    }

    public void onResume() {
        if (!mVerificationHelper.isInitialized()) {
            mVerificationHelper.initializeVerificationManager(mContext, null);
        }

        removeNotification();
    }


    public void onDestroy() {

        // A null context resets the SDK without re-initializing it; onResume initializes it again.
        mVerificationHelper.resetVerificationSDK(null);
    }


    private void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyID);

    }



    public M800CountryCode getM800CountryCode() {
        return mCountryCode;
    }


    public VerificationManager getVerificationManager(){
        return mVerificationHelper;
    }


    public void startM800Verification (String phoneNumber,Handler handler) {
        this.mhandler = handler;
        // The number is saved even when the network check below fails; empty numbers are not
        // saved.
        mVerificationHelper.saveLastInputNumber(phoneNumber);
        M800VerificationError error = null;

        // Without a network, no request is made. NoNetwork is reported on the UI thread and
        // reaches the handler as message 0.
        if (!mVerificationHelper.isNetworkConnected(mContext)) {
            final M800VerificationError error2 = M800VerificationError.NoNetwork;

            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    callback.onVerificationFailed(error2.name(), mCurrentMode);
                }
            });

        } else {

            // A null mode uses the general startVerification. Any mode other than the four listed
            // leaves error null, so nothing is reported.
            if (mCurrentMode == null) {
                error = mVerificationHelper.startVerification(MyApplication.getInstance(), mCountryCode, phoneNumber);


            } else if (mCurrentMode == M800FlowMode.MobileTerminated) {
                error = mVerificationHelper.startMTVerification(MyApplication.getInstance(), mCountryCode, phoneNumber);

            } else if (mCurrentMode == M800FlowMode.MobileOriginated) {
                error = mVerificationHelper.startMOVerification(MyApplication.getInstance(), mCountryCode, phoneNumber);

            }else if (mCurrentMode == M800FlowMode.SMS) {
                error = mVerificationHelper.startSMSVerification(MyApplication.getInstance(), mCountryCode, phoneNumber);

            } else if (mCurrentMode == M800FlowMode.IVR){
                error = mVerificationHelper.startIVRVerification(MyApplication.getInstance(), mCountryCode, phoneNumber);

            }



            if (error != null ) {
                final M800VerificationError error2 = error;
                final String errorDesp = error.getDescription();


                // An invalid number length only toasts the error description; the handler gets no
                // message.
                if (error == M800VerificationError.PhoneNumberLengthInvalid) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showShortMsg(mContext, errorDesp);
                        }
                    });

                } else {

                    // Other start errors report failure on the calling thread, which sends message
                    // 0 to the handler. The description is then toasted on the UI thread.
                    callback.onVerificationFailed(error2.name(), mCurrentMode);

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showShortMsg(mContext, errorDesp);

                        }
                    });

                }
            }

        }

    }

}
