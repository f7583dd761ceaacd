// Stand-in for the QR scanner library (a camera device, not rebuilt): asks a scanner app for a scan
// with the SCAN intent and reads its answer (SCAN_RESULT) from the activity result.
package com.mainlibrary.qrscanner.google.zxing.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    private final Activity m_objActivity;
    private boolean m_bOrientationLocked = true;

    public IntentIntegrator(Activity activity) {
        m_objActivity = activity;
    }

    public void setOrientationLocked(boolean bLocked) {
        m_bOrientationLocked = bLocked;
    }

    public void initiateScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_ORIENTATION_LOCKED", m_bOrientationLocked);
        try {
            m_objActivity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
