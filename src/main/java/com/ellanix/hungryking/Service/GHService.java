/*
 * Android service that refuses binding by returning null from onBind and exposes one static string
 * field.
 */
package com.ellanix.hungryking.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GHService extends Service {

    /* 新版本下载地址 */
    public static String DownloadPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
