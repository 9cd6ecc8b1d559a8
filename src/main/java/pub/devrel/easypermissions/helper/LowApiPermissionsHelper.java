/*
 * Activity helper that never shows a rationale: every request goes straight to ActivityCompat with
 * the given code, and the rationale text and button labels are ignored.
 */
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Activity host below API 23, where permissions are granted at install and no rationale is due.
 */
class LowApiPermissionsHelper extends PermissionHelper<Activity> {
    public LowApiPermissionsHelper(Activity host) {
        super(host);
    }

    @Override
    public void requestPermissions(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        // Always false, so the base class shouldShowRationale gives false for any list.
        return false;
    }

    @Override
    public Context getContext() {
        return getHost();
    }
}
