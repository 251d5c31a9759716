package com.landanex.arcard.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Runtime permissions.
 */
public class PermissionUtil {

    /**
     * True when the permission is granted. Otherwise asks for it (through the fragment when one is
     * given, so that its onRequestPermissionsResult gets the answer, else through the activity)
     * and returns false; tip, when not empty, is shown first if the user has refused before.
     */
    public static boolean checkPermission(Fragment fragment, Activity activity, String permission, String tip, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (!TextUtils.isEmpty(tip) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        }
        if (fragment != null) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }
}
