/*
 * Shared flow for two-factor verification; subclasses decide how the invocation and the code
 * confirmation are sent. sendInvokeRequest and onStart both start the invocation. A successful
 * invocation response is kept in pendingInvocation, and its codeLength goes to the owner's
 * setAttempt; a failed one ends with FailToSendCodeToDevice. A code that arrives through
 * onInvokeFailed goes to submitCode. A true confirmation result leads to sendConfirm, while a
 * false or null result reports onTimeout to the owner.
 */
package com.m800.phoneverification.impl.controller;

import com.m800.phoneverification.api.M800VerificationError;
import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.SdkConfig;
import com.m800.phoneverification.impl.VerificationSession;
import com.m800.phoneverification.impl.connect.ConnectCallback;
import com.m800.phoneverification.impl.responseblock.AccessNumberResponse;
import com.m800.phoneverification.impl.responseblock.CoreInvokeResponse;
import com.m800.phoneverification.impl.responseblock.CoreResultResponse;
import com.m800.phoneverification.impl.responseblock.InvokeResponse;
import com.m800.phoneverification.impl.responseblock.NotifyResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodConfirmationResponse;
import com.m800.phoneverification.impl.responseblock.TwoFactorMethodInvocationResponse;

import javax.annotation.Nonnull;

abstract public class TwoFactorVerificationController extends BaseController
{
	
	private final static String logTag = "MTMO" + TwoFactorVerificationController.class.getSimpleName();

	/**
	 * Stays null until a successful invocation response arrives. Subclasses check it to decide
	 * whether a code may be submitted.
	 */
	protected TwoFactorMethodInvocationResponse pendingInvocation = null;

	/**
	 * The main constructor
	 * @param requestHolder The verification request
	 * @param deviceHolder The holder of the device info
	 * @param controllerCallback The callback of the owning component
	 */
	public TwoFactorVerificationController(VerificationSession requestHolder, SdkConfig deviceHolder, ControllerCallback controllerCallback)
	{
		super(requestHolder, deviceHolder, controllerCallback);
	}
	
	/**
	 * Passes the expected code length through setAttempt when the callback is still alive; this
	 * needs a prior successful invocation.
	 */
	private void notifyCodeLength() {
		ControllerCallback m800ControllerCallback = callbackRef.get();
		if (m800ControllerCallback != null)
			m800ControllerCallback.setAttempt(pendingInvocation.codeLength);
	}

	private void notifyTimeout() {
		ControllerCallback m800ControllerCallback = callbackRef.get();
		if (m800ControllerCallback != null)
			m800ControllerCallback.onTimeout();
	}

	abstract void startTwoFactorInvocation();
	abstract void submitCode(@Nonnull String code);


	@Override
	protected void sendInvokeRequest(String requestId, String authorizationToken, String serviceUrl) {
		startTwoFactorInvocation();
	}

	@Override
	public void sendRequestWithDelay(String incomingCallNumber, long incomingCallTimestamp) {

	}

	@Override
	public void setTimeout(long endCallTimestamp) {

	}

	@Override
	public void sendResultRequest(String number, long outgoingCallTimeStamp) {
	}

	/**
	 * The string received here is treated as the user's entered code and submitted.
	 */
	@Override
	public void onInvokeFailed(String code) {
		submitCode(code);
	}

	/**
	 * Starting and invoking are the same step in this flow, so both call startTwoFactorInvocation.
	 */
	@Override
	public void onStart() {
		startTwoFactorInvocation();
	}

	@Override
	protected ConnectCallback createConnectCallback() {
		return new ConnectCallback()
		{
			// The phone-call replies play no part in the two-factor flow and are ignored.
			@Override
			public void handleInvoke(@Nonnull InvokeResponse response) {
			}

			@Override
			public void handleCoreInvoke(CoreInvokeResponse coreInvokeResponse) {
				TwoFactorVerificationController.super.handleCoreInvoke(coreInvokeResponse);
			}

			@Override
			public void handleCoreResult(CoreResultResponse response) {
				TwoFactorVerificationController.super.handleCoreResult(response);
			}

			@Override
			public void handleNotify(NotifyResponse response) {
			}

			@Override
			public void handleNotifyResult(NotifyResponse response) {
			}

			@Override
			public void handleAccessNumber(AccessNumberResponse response) {
				Logger.error(logTag, "This is MT verification, should not have go to here!");
			}

			@Override
			public void handleTwoFactorConfirmation(TwoFactorMethodConfirmationResponse response) {
				// A null response or a false result is reported to the owner as a timeout. Only a
				// true result moves the flow on to the confirm step.
				if ( response != null && response.getResult() ) {
					sendConfirm();
				} else {
					// should timeout
					notifyTimeout();
				}
			}

			@Override
			public void handleTwoFactorInvocation(TwoFactorMethodInvocationResponse response) {
				// Only a true result sets pendingInvocation, which opens the way for code
				// submission. It also tells the owner the expected code length.
				if ( response.getResult() ) {
					pendingInvocation = response;
					notifyCodeLength();
				} else {
					failWithError(M800VerificationError.FailToSendCodeToDevice);
				}
			}
			///
			/// If any error
			///
			@Override
			public void onError(String errorMessage)
			{
				TwoFactorVerificationController.this.onError(errorMessage);
			}

			@Override
			public void handleError(M800VerificationError error) {
				failWithError(error);

			}

			// In this flow every progress message is treated as an error.
			@Override
			public void onProgress(String errorMessage) {
				onError(errorMessage);
			}
		};
	}

}
