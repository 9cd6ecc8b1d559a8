package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Activity host below API 23, where permissions are granted at install and no rationale is due.
 */
class b extends c<Activity> {
    public b(Activity host) {
        super(host);
    }

    @Override
    public void a(String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(b(), perms, requestCode);
    }

    @Override
    public boolean a(String perm) {
        return false;
    }

    @Override
    public Context a() {
        return b();
    }
}
