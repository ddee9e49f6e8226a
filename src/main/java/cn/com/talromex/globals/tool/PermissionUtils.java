package cn.com.talromex.globals.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks whether the run-time permissions the welcome screen asks for are granted.
 */
public class PermissionUtils {

    /**
     * True when reading and writing the external storage are both granted.
     */
    public static boolean checkReadinfopermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when the camera and the microphone are both granted.
     */
    public static boolean checkPermissions(Context context) {
        return granted(context, Manifest.permission.CAMERA)
                && granted(context, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
