/*
 * Gets a Google Cloud Messaging registration token on a background thread as soon as the service
 * is created. It then posts that token, with the device id, the locale language and the OS
 * release, to the push-registration URL. The HTTP result comes back as a Message to baseHandler.
 * That handler sends what 0 to onSuccess and what 1 to onFailure, and arg1 carries the request
 * code. When request 1 succeeds, the endpoint_arn from the response is stored in endpointArn.
 * Binding is not offered, because onBind returns null.
 */
package com.ellanix.hungryking.googlepush;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dradatro.sino_library.framework.Base.BaseHttpUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.UrlManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PushRegisterService extends Service {
	private String TAG = "PushRegisterService";
	private GoogleCloudMessaging gcm;
	private static final String senderID = "YOUR_GCM_SENDER_ID";
	private String regid;
	private String endpointArn;

	private BaseHttpUtils httpUtils;

	public PushRegisterService() {
		super();
		// The HTTP helper is built here so it already exists when onCreate starts the
		// registration.
		httpUtils = new BaseHttpUtils();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	};

	public void onDestroy() {
		super.onDestroy();
	}

	public void onCreate() {
		super.onCreate();

		Log.e(TAG, "onCreate");
		getRegister();

	};

	/**
	 * A Handler with no arguments attaches to the looper of the thread that builds the service,
	 * the main thread, so the HTTP callbacks run there.
	 */
	private Handler baseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				onSuccess(msg.arg1, (ResultObject<Object>) msg.obj);

			} else if (msg.what == 1) {

				// A failure message may carry an object that is not a ResultObject; in that case
				// onFailure gets null.
				if (msg.obj instanceof ResultObject<?>) {

					onFailure(msg.arg1, (ResultObject<Object>) msg.obj);
				} else {
					onFailure(msg.arg1, null);

				}

			}

		};

	};

	private void getRegister() {
		Log.e(TAG, "getRegister");
		gcm = GoogleCloudMessaging.getInstance(this);
		registerInBackground();

	}

	private void registerInBackground() {
		Log.e(TAG, "registerInBackground");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// gcm is normally set in getRegister; this check falls back to the base
					// context if it has not been set.
					if (gcm == null) {

						Log.e(TAG, "registerInBackground---");
						gcm = GoogleCloudMessaging.getInstance(getBaseContext());
					}

					// This call blocks the background thread and throws IOException if
					// registration fails; in that case nothing is posted and an empty string is
					// returned.
					regid = gcm.register(senderID);

					Log.e(TAG, "已经获取GOOGLE推送TOKEN");

					String systemVersion = Build.VERSION.RELEASE;
					String lang = getResources().getConfiguration().locale.getLanguage();

					Map<String, Object> register_params = new HashMap<String, Object>();
					register_params.put("application_arn", getString(R.string.register_push_arn));
					// Reads the device id stored under the preference key deviceid, with null when
					// it is absent.
					register_params.put("device_id", MyApplication.getInstance().preferencesHelper
							.getString("deviceid", null));
					register_params.put("token", regid);
					register_params.put("lang", lang);
					register_params.put("system_version", systemVersion);
					register_params.put("platform", "android");

					// Request code 1 matches the case in onSuccess, and the response arrives later
					// through baseHandler, not as this call's result.
					httpUtils.doPostRequest(1, UrlManager.pushRegister, register_params, baseHandler);

					msg = "Reg ID received";
					Log.e(TAG, msg);

					// A non-empty result makes onPostExecute log "register done"; the empty string
					// from either catch block logs "register failed".
					return regid;
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					Log.e(TAG, msg);
				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();

					Log.e(TAG, msg);
				}
				return "";

			}

			@Override
			protected void onPostExecute(String msg) {
				Log.e(TAG, TextUtils.isEmpty(msg) ? "register failed" : "register done");
			};

		}.execute();

	}

	protected void onSuccess(int WebRequestCode, ResultObject<Object> resultObject) {
		Log.e(TAG, "success");
		// Only request code 1 is handled here; every other code falls through with no effect.
		switch (WebRequestCode) {
		case 1:
			if (resultObject.isSuccess()) {
				Map<String, Object> dataMap = resultObject.getDataMap();
				endpointArn = (String) dataMap.get("endpoint_arn");
				Log.e("endpointArn == ", endpointArn);
			} else {
				if (!TextUtils.isEmpty(resultObject.getErrorMessage())) {
				}
			}
			break;

		default:
			break;
		}

	}

	protected void onFailure(int WebRequestCode, ResultObject<Object> resultObject) {
	}

}
