package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;

import pub.devrel.easypermissions.d;

/**
 * Delegate helper for permission checks and requests made on behalf of a host object.
 *
 * @param <T> host the requests are made for.
 */
public abstract class c<T> {

    /**
     * Host set once in the constructor and returned by b().
     */
    private T a;

    /**
     * Below API 23, which has no runtime permission requests, this returns b. Otherwise it returns
     * a_2.
     */
    public static c a(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new b(activity);
        } else {
            return new a_2(activity);
        }
    }

    /**
     * Construct a new delegate helper with the host object.
     *
     * @param host object that acts as context for permission requests
     */
    public c(T host) {
        this.a = host;
    }

    // True if a rationale should be shown for at least one of the permissions.
    public boolean a(String... perms) {
        // Stops at the first permission that needs a rationale. An empty argument list gives
        // false.
        boolean result = false;
        for (String perm : perms) {
            if (a(perm)) {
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
    public abstract void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms);

    /**
     * Checks whether a rationale should be shown for a permission.
     *
     * @param perm permission to check
     * @return true if a rationale should be shown.
     */
    public abstract boolean a(String perm);

    /**
     * Get the host.
     *
     * @return host passed in the constructor.
     */
    public T b() {
        return a;
    }

    /**
     * Get the Context of the host.
     *
     * @return context of the host.
     */
    public abstract Context a();

    /**
     * Every rationale dialog is added under the same fixed tag through the given framework
     * FragmentManager.
     */
    protected void a(FragmentManager fragmentManager, String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        d.a(positiveButton, negativeButton, rationale, requestCode, perms).show(fragmentManager, "RationaleDialogFragment");
    }


}
