package com.m800.phoneverification.api;

import android.content.Context;

/**
 * Implemented by the app and passed to the start methods. The session keeps it only through a
 * WeakReference, so the caller must hold a strong reference for the whole verification.
 */
public abstract class M800VerificationProgressCallback
{
	/**
	 * The callback method is called to show verification process has finished.
	 * @param verificationRecord the record of this verification, including success
	 * status, start time and all other needed data
	 */
	public abstract void onVerificationFinished(M800VerificationRecord verificationRecord);

	/**
	 * In IVR/SMS verification flow, you can start the verification entering your verification code
	 * @param mode MobileTerminated/MobileOriginated/SMS/IVR
	 * @param accessNumber the access number
	 * @param codelen the length of the code
	 */
	public abstract void startWaitingVerificationCode(M800FlowMode mode, String accessNumber, int codelen);
	
	/**
	 * under IVR flow and SMS flow
	 * @param verificationCode
	 * @param trial
	 */
	public abstract void onCodeVerificationFailed(String verificationCode, int trial);
	
	/**
	 * only for code information from incoming SMS
	 * @param longSMSContent the content of the incoming SMS
	 */
	public abstract void onSMSReceived(String longSMSContent);

	/**
	 * <b>(IMPORTANT)</b> You must provide the context to make MO verification feature work.
	 * <br/>The following is not good:<br/>
	 * <code>getTopActivity().getApplicationContext()</code>
	 * <br/> <b>(IMPORTANT)</b> Check if not being null as well.
	 * @return the context to let SDK make MO call
	 */
	public abstract Context getContextToMakeMOCall();
}
