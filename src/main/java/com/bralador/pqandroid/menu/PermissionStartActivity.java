package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bralador.pqandroid.R;

/**
 * The launcher: shows PermissionActivity while consent or a runtime permission is still missing,
 * else goes on to MenuFileActivity. The extras (BKMODELVARIABLE from an alarm or a push) are handed on.
 */
public class PermissionStartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (isPermissionGranted()) {
            intent = new Intent(this, MenuFileActivity.class);
            if (getIntent().getExtras() != null) {
                // Without the extras handed on, a start from an alarm or a push would lose
                // BKMODELVARIABLE.
                intent.putExtras(getIntent().getExtras());
            }
        } else {
            intent = new Intent(this, PermissionActivity.class);
        }
        startActivity(intent);
        // Finished so that Back does not return to this screen, which has no content of its own.
        finish();
    }

    // The same permissions that PermissionActivity asks for; consent is given before they are asked.
    private boolean isPermissionGranted() {
        String strIsReadLicenscePhoneState = getResources().getString(R.string.licensephonenumber);
        // The phone permission is needed only when the string is empty, the placeholder
        // "_license_phone_number_", or "true". Any other value skips it.
        boolean isReadState = strIsReadLicenscePhoneState.isEmpty() || strIsReadLicenscePhoneState.equals("_license_phone_number_") || strIsReadLicenscePhoneState.equals("true");
        String[] permissions;
        // From Android 13 the media read permissions take the place of the storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // From Android 11 READ_PHONE_NUMBERS is checked in place of READ_PHONE_STATE.
        if (isReadState && checkSelfPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        for (String perm : permissions) {
            // A single missing permission is enough to send the user to PermissionActivity.
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
