package pub.devrel.easypermissions.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Activity host, created only at API 23 and above, which is why NewApi is suppressed.
 */
class a_2 extends c<Activity> {
    public a_2(Activity host) {
        super(host);
    }

    @SuppressLint("NewApi")
    @Override
    public void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        // If any permission needs a rationale, the dialog is shown instead of requesting.
        // Otherwise all permissions are requested directly.
        if (a(perms))
            a(b().getFragmentManager(), rationale, positiveButton, negativeButton, requestCode, perms);
        else
            ActivityCompat.requestPermissions(b(), perms, requestCode);
    }

    @Override
    public boolean a(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(b(), perm);
    }

    @Override
    public Context a() {
        return b();
    }
}
