/*
 * Started through newIntent with one permission and an optional rationale, it requests the
 * permission as soon as it is created, turns the answer into one of PermissionManager's three
 * results, reports it and closes.
 */
package remoto.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

/**
 * Asks the user for one permission on behalf of PermissionManager, showing the rationale first
 * where the system advises it, and reports the answer back to PermissionManager.
 */
public class PermissionRequestDelegateActivity extends Activity {

    private static final String EXTRA_PERMISSION = "permission";
    private static final String EXTRA_RATIONALE = "rationale";
    private static final int REQUEST_PERMISSION = 1;

    static Intent newIntent(Activity activity, String permission, String rationale) {
        return new Intent(activity, PermissionRequestDelegateActivity.class)
                .putExtra(EXTRA_PERMISSION, permission)
                .putExtra(EXTRA_RATIONALE, rationale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so recreating the activity, for instance on rotation, does not
        // ask a second time.
        if (savedInstanceState == null) {
            String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
            String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
            // The rationale toast appears only when one was given and the user has already
            // declined once.
            if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[] {permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        int result;
        // grantResults can be empty when the request is interrupted, which here counts as not
        // granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result = PermissionManager.GRANTED;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            result = PermissionManager.DENIED;
        } else {
            result = PermissionManager.BLOCKED_OR_NEVER_ASKED;
        }
        PermissionManager.onPermissionResponse(permission, result);
        finish();
    }
}
