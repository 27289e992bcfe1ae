/*
 * Base activity for permission checks. requestAppPermissions calls onPermissionsGranted at once
 * when all the permissions are held; otherwise it asks the system. The system's answer arrives in
 * onRequestPermissionsResult, which calls one of the two callbacks with the same request code.
 */
package photo.maker.frames.animalprint.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for runtime permissions and answers with onPermissionsGranted or onPermissionsDenied;
 * permissions already held are granted at once.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    public void requestAppPermissions(String[] permissions, int requestCode) {
        boolean granted = true;
        for (String permission : permissions) {
            // One missing permission is enough to request the whole set.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as for a cancelled request, counts as denied; otherwise every entry
        // must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    /**
     * Requests storage read and write under request code 200, the code
     * HomeActivity.onPermissionsGranted checks.
     */
    public void requestStoragePermission() {
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }
}
