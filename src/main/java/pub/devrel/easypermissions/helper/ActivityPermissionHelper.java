/*
 * Requests permissions for an activity. If the platform says any permission needs explaining, it
 * goes through the shared rationale dialog; otherwise it goes straight to ActivityCompat.
 */
package pub.devrel.easypermissions.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Activity host, created only at API 23 and above, which is why NewApi is suppressed.
 */
class ActivityPermissionHelper extends PermissionHelper<Activity> {
    public ActivityPermissionHelper(Activity host) {
        super(host);
    }

    /**
     * The dialog is added through the framework fragment manager, which matches the
     * android.app.DialogFragment that RationaleDialogFragment extends.
     */
    @SuppressLint("NewApi")
    @Override
    public void requestPermissions(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        // If any permission needs a rationale, the dialog is shown instead of requesting.
        // Otherwise all permissions are requested directly.
        if (shouldShowRationale(perms))
            showRationaleDialogFragment(getHost().getFragmentManager(), rationale, positiveButton, negativeButton, requestCode, perms);
        else
            ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    /**
     * This is the per-permission check that the base class shouldShowRationale loops over.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    /**
     * The activity is itself the Context.
     */
    @Override
    public Context getContext() {
        return getHost();
    }
}
