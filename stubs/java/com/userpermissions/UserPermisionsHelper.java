// Replacement for the maker's permission helper: checks and requests the storage permission
// that song downloads need.
package com.userpermissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserPermisionsHelper {

    private final Activity activity;

    public UserPermisionsHelper(Activity activity) {
        this.activity = activity;
    }

    // Below API 23 the permission is granted at install time.
    public boolean CheckIfUserPermmisionGranted(int requestCode) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // The answer comes back to the activity's onRequestPermissionsResult with requestCode.
    public void RequestUserPermission(int requestCode, String whatWasClickedLast) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
