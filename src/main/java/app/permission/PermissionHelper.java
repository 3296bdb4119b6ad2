package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Runtime permission requests with callbacks: request() asks for what is not granted yet, and the
 * activity hands its onRequestPermissionsResult to onRequestPermissionsResult(), which answers the
 * matching request once.
 */
public final class PermissionHelper {
    public static WeakReference<Context> activityReference;
    private static final List<PermissionRequest> pending = new ArrayList<>();

    private PermissionHelper() {
    }

    public static void init(Context context) {
        activityReference = new WeakReference<>(context);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Answers at once when all are granted; otherwise asks the system and answers later. */
    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.permissionGranted();
            return;
        }
        if (PermissionRequest.random == null) {
            PermissionRequest.random = new Random();
        }
        PermissionRequest request = new PermissionRequest();
        // Request codes of a FragmentActivity must fit in the lower 16 bits.
        request.value = PermissionRequest.random.nextInt(0xFF);
        request.callback = callback;
        // A code answers the latest request asked under it: an earlier one still unanswered (its screen gone) goes.
        pending.remove(request);
        pending.add(request);
        ActivityCompat.requestPermissions(activity, permissions, request.value);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest match = new PermissionRequest();
        match.value = requestCode;
        int index = pending.indexOf(match);
        if (index < 0) {
            return;
        }
        PermissionRequest request = pending.remove(index);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            request.callback.permissionGranted();
        } else {
            request.callback.permissionRefused();
        }
    }
}
