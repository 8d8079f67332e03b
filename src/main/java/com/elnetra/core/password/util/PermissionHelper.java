/*
 * Both public requests go through request(). It checks the single permission and, if the
 * permission is missing, starts the system prompt with a fixed request code. The caller learns the
 * outcome later, through the activity's permission result.
 */
package com.elnetra.core.password.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: each request returns true when the permission is already held, else asks
 * for it and returns false.
 */
public class PermissionHelper {
    /**
     * These codes come back in the activity's permission result and tell the two requests apart.
     */
    public static final int REQUEST_LOCK_PERMISSIONS = 201;
    public static final int REQUEST_PICTURE_PERMISSIONS = 202;

    public interface PermissionCallback {
        void onPermissionResult(int requestCode);
    }

    public static boolean requestLockPermissions(Activity activity, PermissionCallback callback) {
        return request(activity, Manifest.permission.READ_PHONE_STATE, REQUEST_LOCK_PERMISSIONS);
    }

    public static boolean requestPicturePermissions(Activity activity, PermissionCallback callback) {
        return request(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_PICTURE_PERMISSIONS);
    }

    private static boolean request(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The system prompt is asynchronous. The user's answer arrives later in the activity's
        // onRequestPermissionsResult, carrying requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // False tells the caller to wait for that result instead of going ahead.
        return false;
    }
}
