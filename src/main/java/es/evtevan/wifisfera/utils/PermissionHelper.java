/*
 * Checks and requests the storage-write and fine-location runtime permissions, reporting the
 * outcome through OnPermissionCheckedListener. Each ask method first checks the current grant and
 * calls the listener with true at once when the permission is already held or the device is older
 * than Android 6.0. Otherwise Dexter shows the system dialog, and PermissionListener turns its
 * granted or denied response into the same boolean callback. The listener may be null, and every
 * callback path checks for that. MultiplePermissionListener reports whether enough distinct
 * permissions in a group request were granted.
 */
package es.evtevan.wifisfera.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Before API 23 permissions are granted at install time, so there is nothing to check at
     * runtime and the result is true.
     */
    public static boolean checkFileSystemPermission(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The listener fires exactly once per call, synchronously when no dialog is needed, or later
     * from Dexter after the user answers.
     */
    public static void askFileSystemPermission(final Activity activity, final OnPermissionCheckedListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkFileSystemPermission(activity)) {
                if (listener != null)
                    listener.onPermissionChecked(true);
            } else {
                // Dexter needs an Activity to show the system permission dialog;
                // PermissionListener maps its response to the boolean callback.
                Dexter.withActivity(activity)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener(listener))
                        .check();
            }
        } else {
            if (listener != null)
                listener.onPermissionChecked(true);
        }
    }

    /**
     * Fine location is the only permission tested, so coarse-only access reports false on API 23
     * and later.
     */
    public static boolean checkLocationPermission(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void askLocationPermission(final Activity activity, final OnPermissionCheckedListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission(activity)) {
                if (listener != null)
                    listener.onPermissionChecked(true);
            } else {
                Dexter.withActivity(activity)
                        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new PermissionListener(listener))
                        .check();
            }
        } else {
            if (listener != null)
                listener.onPermissionChecked(true);
        }
    }

    /**
     * Turns a Dexter multi-permission report into one boolean: true when at least count distinct
     * permissions were granted.
     */
    private static class MultiplePermissionListener implements MultiplePermissionsListener {

        /**
         * Minimum number of distinct granted permissions needed for success.
         */
        private int count;
        private OnPermissionCheckedListener listener;

        public MultiplePermissionListener(int count, OnPermissionCheckedListener listener) {
            this.count = count;
            this.listener = listener;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // Names are de-duplicated before counting; with count 2, granted responses A, A, B
            // give two names and report true, while A, A alone give one and report false.
            List<String> grantedPermissions = new ArrayList<>();
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                if (!grantedPermissions.contains(response.getPermissionName()))
                    grantedPermissions.add(response.getPermissionName());
            }
            if (listener != null)
                listener.onPermissionChecked(grantedPermissions.size() >= count);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // Continues straight to the system dialog without showing any rationale screen first.
            token.continuePermissionRequest();
        }
    }

    /**
     * Adapts Dexter's single-permission callbacks into OnPermissionCheckedListener calls: true on
     * grant, false on denial.
     */
    private static class PermissionListener implements com.karumi.dexter.listener.single.PermissionListener {

        private OnPermissionCheckedListener listener;

        public PermissionListener(OnPermissionCheckedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            if (listener != null)
                listener.onPermissionChecked(true);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            if (listener != null)
                listener.onPermissionChecked(false);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // Continues the request without showing a rationale, so the outcome always arrives
            // through granted or denied.
            token.continuePermissionRequest();
        }
    }

    /**
     * Receives the final result; granted is true when the permission is held or was just given.
     */
    public interface OnPermissionCheckedListener {
        void onPermissionChecked(boolean granted);
    }
}
