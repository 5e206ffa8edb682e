package com.ellanix.hungryking.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dradatro.sino_library.framework.Base.BaseHttpUtils;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.ellanix.hungryking.Model.MyApplication;
import com.ellanix.hungryking.Utils.UrlManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the unread customer-service order count every 5 s while it is alive. Each result is stored
 * in preferences and announced with a NOTIFICATION_ORDER broadcast.
 */
public class GetOrderNumberService extends Service {
    private BaseHttpUtils httpUtils = new BaseHttpUtils();
    Timer timer = new Timer();
    public final static String NOTIFICATION_ORDER = "NOTIFICATION_ORDER"; //订单通知
    public static final String TAG = "GetOrderNumberService";
    private MyBinder mBinder = new MyBinder();
    /**
     * Static, so any screen can pause polling. The timer keeps firing, but each tick skips the
     * request while this is false.
     */
    public static boolean stopTag = true;

    @Override
    public void onCreate() {
        super.onCreate();
        getOrderNumber();
    }

    private void getOrderNumber() {
        TimerTask task = new TimerTask() {
            public void run() {
                if(stopTag){
                    // The token may be null if none is saved, and it is sent as is.
                    String token = MyApplication.getInstance().preferencesHelper.getString("token", null);
                    Map<String, Object> register_params = new HashMap<>();
                    register_params.put("token", token);
                    // Request id 1 must match the case in onSuccess. Results come back through
                    // baseHandler on the main thread.
                    httpUtils.doGetRequest(1, UrlManager.getNotReadCustomerServiceOrderNumber, register_params, baseHandler);
                }
            }
        };
        // The first poll runs 5 s after onCreate, so there is no immediate request at start.
        timer.schedule(task,5000,5000);      //延迟5s后每隔5s,执行一次run();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    class MyBinder extends Binder {

    }
    protected void onSuccess(int requestId, ResultObject result) {
        switch (requestId) {
            case 1:
                if (result.isSuccess()){
                    String order = result.getFirstData("data");
                    // The count is saved before the broadcast, so receivers can read
                    // "notification_order" from preferences.
                    MyApplication.getInstance().preferencesHelper.setString("notification_order",order);

                    Intent it = new Intent();
                    it.setAction(NOTIFICATION_ORDER);
                    sendBroadcast(it);

                }
                break;
        }

    }


    protected void onFailure(int requestId, ResultObject errObj) {
    }
    // what: 0 请求成功，1 请求失败
    private Handler baseHandler = new Handler() {
        // what 0 means success and what 1 means failure. A failure whose obj is not a ResultObject
        // is passed on as null.
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                onSuccess(msg.arg1, (ResultObject) msg.obj);

            } else if (msg.what == 1) {

                if (msg.obj instanceof ResultObject) {
                    onFailure(msg.arg1, (ResultObject) msg.obj);
                } else {
                    onFailure(msg.arg1, null);
                }
            }
        };
    };
}
