/*
 * Builds a rationale dialog from arguments packed into the fragment's Bundle. Its positive button
 * asks the host activity for the stored permissions under the stored request code, so the result
 * reaches the activity's own permission callback, not this fragment.
 */
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Rationale dialog: its positive button requests the permissions, its negative one dismisses it.
 */
public class RationaleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * newInstance writes these five keys, and onCreateDialog and onClick read them back; a key
     * renamed in only one place makes its read return 0 or null.
     */
    private static final String POSITIVE = "positiveButton";
    private static final String NEGATIVE = "negativeButton";
    private static final String RATIONALE = "rationale";
    private static final String REQUEST_CODE = "requestCode";
    private static final String PERMS = "permissions";

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * framework recreates the fragment.
     */
    public static RationaleDialogFragment newInstance(int positiveButton, int negativeButton, String rationale, int requestCode, String... perms) {
        Bundle args = new Bundle();
        args.putInt(POSITIVE, positiveButton);
        args.putInt(NEGATIVE, negativeButton);
        args.putString(RATIONALE, rationale);
        args.putInt(REQUEST_CODE, requestCode);
        args.putStringArray(PERMS, perms);
        RationaleDialogFragment dialog = new RationaleDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity()).setMessage(args.getString(RATIONALE))
                .setPositiveButton(args.getInt(POSITIVE), this)
                .setNegativeButton(args.getInt(NEGATIVE), this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button requests permissions; every other value, including the negative
        // button, just dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Bundle args = getArguments();
            ActivityCompat.requestPermissions(getActivity(), args.getStringArray(PERMS), args.getInt(REQUEST_CODE));
        } else {
            dismiss();
        }
    }
}
