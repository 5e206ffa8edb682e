/*
 * Links each Android permission the SDK uses to the verification error that reports it missing. It
 * also checks at runtime whether a permission is granted to the calling process or to this app.
 */
package com.m800.phoneverification.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.m800.phoneverification.api.M800VerificationError;

import javax.annotation.Nullable;

public class  PermissionChecker
{
    private static final String TAG = PermissionChecker.class.getSimpleName();
    
    public enum Permission
    {
        Internet(Manifest.permission.INTERNET, M800VerificationError.PermissionMissing_Internet),
        AccessNetworkState(Manifest.permission.ACCESS_NETWORK_STATE, M800VerificationError.PermissionMissing_AccessNetworkState),
        CallPhone(Manifest.permission.CALL_PHONE, M800VerificationError.PermissionMissing_CallPhone),
        ReadPhoneState(Manifest.permission.READ_PHONE_STATE, M800VerificationError.PermissionMissing_ReadPhoneState),
        /**
         * The two call-log entries have no matching error, so any code that turns a missing
         * permission into an error must handle a null error for them.
         */
        WriteCallLog(Manifest.permission.WRITE_CALL_LOG, null),
        ReadCallLog(Manifest.permission.READ_CALL_LOG, null),
        ReceiveSMS(android.Manifest.permission.RECEIVE_SMS, M800VerificationError.PermissionMissing_ReceiveSMS)
        ;

        String permissionName;
        M800VerificationError error;
        
        Permission(String name,@Nullable M800VerificationError error)
        {
            this.permissionName = name;
            this.error = error;
        }
    }
    
    
    public static boolean checkPermissionGranted(Context context, Permission permission)
    {
        // checkCallingOrSelfPermission counts the permission as granted when either the calling
        // process or this app holds it. The log records the raw result: 0 for granted and -1 for
        // denied.
        int permissionGranted = context.checkCallingOrSelfPermission(permission.permissionName);
        Logger.d(TAG, "checkPermissionGranted " + permission.permissionName+" "+permissionGranted);
        return (permissionGranted == PackageManager.PERMISSION_GRANTED);
    }
}
