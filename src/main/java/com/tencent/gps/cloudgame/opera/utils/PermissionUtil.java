/*
 * Each request that must ask the user stores its callback under a fresh request code.
 * onRequestPermissionsResult looks the code up, removes it and reports whether every permission
 * came back granted. The activity must pass its permission results here, and its own onResume can
 * ask onResume whether the pause came from the dialog.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.tencent.gps.cloudgame.opera.Global;

/**
 * Runtime permissions. A request answers at once when everything is granted, else after the
 * system dialog, through the result that the activity hands on to onRequestPermissionsResult.
 */
public class PermissionUtil {

    public static class Permissions {
        public static final String[] AudioPermissions = {Manifest.permission.RECORD_AUDIO};
        public static final String[] CameraPermissions = {Manifest.permission.CAMERA};
        public static final String[] StoragePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        public static final String[] PhonestatePermissions = {Manifest.permission.READ_PHONE_STATE};
    }

    public interface PermissionGrantedCallback {
        void callback(boolean granted);
    }

    private static final SparseArray<PermissionGrantedCallback> pending = new SparseArray<>();
    private static int nextRequestCode = 0;
    // the system dialog pauses the activity; the resume that follows it is not the user coming back
    private static boolean dialogShown = false;

    public static void requestPermission(Activity activity, String[] permissions, PermissionGrantedCallback callback) {
        // Below Android 6, permissions are granted at install, so the callback runs at once on the
        // calling thread, just as when all are already held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(activity, permissions)) {
            callback.callback(true);
            return;
        }
        int requestCode;
        synchronized (pending) {
            // request codes must fit in the low 16 bits
            nextRequestCode = (nextRequestCode + 1) & 0xffff;
            requestCode = nextRequestCode;
            pending.put(requestCode, callback);
        }
        // Set before the request, so the pause the dialog causes is already marked.
        dialogShown = true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkPermission(String[] permissions) {
        return isGranted(Global.getApplicationContext(), permissions);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGrantedCallback callback;
        synchronized (pending) {
            callback = pending.get(requestCode);
            // Removing the entry makes each callback fire at most once; an unknown or repeated
            // code is ignored.
            pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // An empty result, which the system gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            // The loop stops at the first denial.
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        callback.callback(granted);
    }

    /**
     * True once for the resume that follows a permission dialog.
     */
    public static boolean onResume() {
        // Reading clears the flag, so only the first resume after a dialog sees true.
        boolean shown = dialogShown;
        dialogShown = false;
        return shown;
    }

    private static boolean isGranted(android.content.Context context, String[] permissions) {
        for (String permission : permissions) {
            // Every permission must be held; one missing permission fails the whole group.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
