/*
 * Receives incoming SMS broadcasts, joins the message parts into one text and passes it to the
 * CallStateMonitor given at construction. Without a monitor the broadcast is ignored.
 */
package com.m800.phoneverification.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.m800.phoneverification.impl.Logger;

/**
 * Implement sms received broadcast receiver.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final String logTag = "MTMO " + SmsBroadcastReceiver.class.getSimpleName();

    private CallStateMonitor listener = null;

    public SmsBroadcastReceiver(CallStateMonitor moptInstance) {
        listener = moptInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            // With no parts the monitor is not called.
            if (messages != null && messages.length > 0) {
                // The parts of a long message arrive together and are joined into one body.
                StringBuilder body = new StringBuilder();
                for (SmsMessage message : messages) {
                    // Parts without a body are skipped. If all are skipped, onSMSReceived still
                    // gets an empty string.
                    if (message != null && message.getMessageBody() != null) {
                        body.append(message.getMessageBody());
                    }
                }
                Logger.debug(logTag, "onReceive sms");
                listener.onSMSReceived(body.toString());
            }
        }
    }

}
