/*
 * Base of the permission helpers. newInstance picks a subclass by platform level, and each
 * subclass decides per permission whether a rationale is due and how to request. The shared code
 * here loops over the permissions and shows the rationale dialog under one fixed tag. The host is
 * stored once and handed back through getHost, from which subclasses make their requests and
 * contexts.
 */
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;

import pub.devrel.easypermissions.RationaleDialogFragment;

/**
 * Delegate helper for permission checks and requests made on behalf of a host object.
 *
 * @param <T> host the requests are made for.
 */
public abstract class PermissionHelper<T> {

    /**
     * Host set once in the constructor and returned by getHost().
     */
    private T host;

    /**
     * Below API 23, which has no runtime permission requests, this returns
     * LowApiPermissionsHelper. Otherwise it returns ActivityPermissionHelper.
     */
    public static PermissionHelper newInstance(Activity activity) {
        // Build.VERSION_CODES.M is API 23, so an API 22 device gets the low-API helper and API 23
        // or above gets the activity helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LowApiPermissionsHelper(activity);
        } else {
            return new ActivityPermissionHelper(activity);
        }
    }

    /**
     * Construct a new delegate helper with the host object.
     *
     * @param host object that acts as context for permission requests
     */
    public PermissionHelper(T host) {
        this.host = host;
    }

    // True if a rationale should be shown for at least one of the permissions.
    public boolean shouldShowRationale(String... perms) {
        // Stops at the first permission that needs a rationale. An empty argument list gives
        // false.
        boolean result = false;
        // Example: for {CAMERA, READ_CONTACTS} where only READ_CONTACTS needs a rationale, CAMERA
        // gives false, READ_CONTACTS gives true, and the method returns true.
        for (String perm : perms) {
            if (shouldShowRequestPermissionRationale(perm)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Request permissions from the host, showing a rationale dialog first when one is due.
     *
     * @param rationale      message to display in the rationale dialog
     * @param positiveButton positive button of the rationale dialog
     * @param negativeButton negative button of the rationale dialog
     * @param requestCode    request code to track this request
     * @param perms          permissions to be requested
     */
    public abstract void requestPermissions(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms);

    /**
     * Checks whether a rationale should be shown for a permission.
     *
     * @param perm permission to check
     * @return true if a rationale should be shown.
     */
    public abstract boolean shouldShowRequestPermissionRationale(String perm);

    /**
     * Get the host.
     *
     * @return host passed in the constructor.
     */
    public T getHost() {
        return host;
    }

    /**
     * Get the Context of the host.
     *
     * @return context of the host.
     */
    public abstract Context getContext();

    /**
     * Every rationale dialog is added under the same fixed tag through the given framework
     * FragmentManager.
     */
    protected void showRationaleDialogFragment(FragmentManager fragmentManager, String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        // Callers find the shown dialog with findFragmentByTag on this fixed tag. Each call adds a
        // new fragment under the same tag.
        RationaleDialogFragment.newInstance(positiveButton, negativeButton, rationale, requestCode, perms).show(fragmentManager, "RationaleDialogFragment");
    }


}
