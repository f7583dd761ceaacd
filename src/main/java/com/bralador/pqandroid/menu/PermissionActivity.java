/*
 * Shows a consent and permission screen before the menu file screen opens. When the AAB flag or
 * the phone-number license flag is set, the confirm button stays dimmed and inactive until the
 * checkbox is ticked; otherwise the consent controls are hidden and the button works at once.
 * Pressing it in the agreed state calls checkPermission. If every needed runtime permission is
 * already granted, MenuFileActivity opens right away. If not, the request result arrives in
 * onRequestPermissionsResult, which either opens that screen or just finishes. The images come in
 * Korean, Japanese or English variants, chosen through LocaleManager and by the phone-number flag.
 */
package com.bralador.pqandroid.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;

import java.util.ArrayList;

public class PermissionActivity extends Activity {
    /**
     * Set in onCreate and used as the context for LocaleManager lookups.
     */
    static  PermissionActivity sActivity;
    ImageView permissionBackground, permissionBtn;
    CheckBox checkBox;
    LinearLayout personaline;
    TextView persoanlLink;
    /**
     * Whether the confirm button may proceed; it starts true when no consent step is shown.
     */
    private boolean b_isAgreed = false;
    /**
     * True when the licensephonenumber resource is empty, equals "_license_phone_number_", or
     * equals "true".
     */
    boolean isReadLicenscePhoneState;
    boolean isAAB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        sActivity = this;
        isReadLicenscePhoneState = false;
        isAAB = false;
        permissionBackground = (ImageView) findViewById(R.id.permissionBackground);
        permissionBtn = (ImageView) findViewById(R.id.permissionBtn);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        persoanlLink = (TextView) findViewById(R.id.link2personal);
        personaline = (LinearLayout) findViewById(R.id.permissionLine);

        persoanlLink.setPaintFlags(persoanlLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        String strIsReadLicenscePhoneState= getResources().getString(R.string.licensephonenumber);
        String strIsAAB= getResources().getString(R.string.isaab);
        // Any other value, such as "false", leaves the flag false.
        if (strIsReadLicenscePhoneState.isEmpty() || strIsReadLicenscePhoneState.equals("_license_phone_number_") || strIsReadLicenscePhoneState.equals("true")) {
            isReadLicenscePhoneState = true;
        }

        if (strIsAAB.equals("true")) {
            isAAB = true;
        }

        // Consent is needed, so the button is drawn at half opacity until the checkbox is ticked.
        if (isAAB || isReadLicenscePhoneState){
            b_isAgreed = false;
            permissionBtn.setAlpha(0.5f);
        }else{
            b_isAgreed = true;
            // No consent step: the dividing line, the link and the checkbox are all hidden.
            personaline.setVisibility(View.GONE);
            persoanlLink.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }


        // The flag picks the background set; the locale picks the Korean, Japanese or English
        // variant of each image.
        if (isReadLicenscePhoneState == false){
            if(LocaleManager.getInstance(sActivity).isKorean()) {
                permissionBackground.setImageResource(R.drawable.permission_backgroundno);
                permissionBtn.setImageResource(R.drawable.confirm_off_background);
            } else if(LocaleManager.getInstance(sActivity).isJapaness()) {
                permissionBackground.setImageResource(R.drawable.permission_backgroundno_jp);
                permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
            } else {
                permissionBackground.setImageResource(R.drawable.permission_backgroundno_en);
                permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
            }
        }else {
            if(LocaleManager.getInstance(sActivity).isKorean()) {
                permissionBackground.setImageResource(R.drawable.permission_background);
                permissionBtn.setImageResource(R.drawable.confirm_off_background);
            } else if(LocaleManager.getInstance(sActivity).isJapaness()) {
                permissionBackground.setImageResource(R.drawable.permission_background_jp);
                permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
            } else {
                permissionBackground.setImageResource(R.drawable.permission_background_en);
                permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
            }
        }

        // Opens the privacy page named in a string resource. If reading or parsing it throws, a
        // fixed fallback page is used instead.
        persoanlLink.setOnClickListener(v -> {
            Uri personalInfoUri;
            try {

                personalInfoUri = Uri.parse(getString(R.string.licenseprivacyurl));
            }  catch (Exception e) {
                personalInfoUri = Uri.parse("https://www.appinfo.example/main/info.html");
            }
            startActivity(new Intent(Intent.ACTION_VIEW, personalInfoUri));
        });

        // Ticking the box enables the button at full opacity; unticking it dims the button and
        // blocks it again.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                b_isAgreed = true;
                permissionBtn.setAlpha(1f);
            }else {
                b_isAgreed = false;
                permissionBtn.setAlpha(0.5f);
            }
        });


        permissionBtn.setOnClickListener(v -> {
            if (b_isAgreed) {
                // A true result means nothing is left to request, so the next screen opens here. A
                // false result means a request is pending and onRequestPermissionsResult continues
                // the flow.
                if (checkPermission()) {
                    startActivity(new Intent(PermissionActivity.this, MenuFileActivity.class));
                    PermissionActivity.this.finish();
                }
            }else {
                Toast.makeText(this, getText(R.string.check_toast).toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Swaps between the pressed and released image. It returns false so the click listener
        // still runs.
        permissionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (LocaleManager.getInstance(sActivity).isKorean()) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background);
                        } else if (LocaleManager.getInstance(sActivity).isJapaness()) {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_jp);
                        } else {
                            permissionBtn.setImageResource(R.drawable.confirm_on_background_en);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (LocaleManager.getInstance(sActivity).isKorean()) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background);
                        } else if (LocaleManager.getInstance(sActivity).isJapaness()) {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_jp);
                        } else {
                            permissionBtn.setImageResource(R.drawable.confirm_off_background_en);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 동적 권한 요청 및 확인
    private boolean checkPermission() {
        // Runtime permissions apply from Android M; below that the final line returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> neededPerms = new ArrayList<String>();
            String[] permissions;


            boolean isReadState = false;
            // Repeats the same resource test as onCreate instead of reading the field.
            String strIsReadLicenscePhoneState= getResources().getString(R.string.licensephonenumber);
            if (strIsReadLicenscePhoneState.isEmpty() || strIsReadLicenscePhoneState.equals("_license_phone_number_") || strIsReadLicenscePhoneState.equals("true")) {
                isReadState = true;
            }

            if (isReadState) {
                // The set depends on the API level. API 33 and up asks for phone numbers and the
                // three media permissions. API 30 to 32 asks for phone numbers and storage, and
                // lower levels ask for phone state and storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            Manifest.permission.READ_PHONE_NUMBERS,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO
                    };
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissions = new String[]{
                            Manifest.permission.READ_PHONE_NUMBERS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }else {
                    permissions = new String[] {
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO
                    };
                }else {
                    permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }
            }
            // Only permissions not yet granted are requested.
            for (String perm : permissions) {
                if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    neededPerms.add(perm);
                }
            }

            if (neededPerms.size() > 0) {
                // Request code 1000 is matched in onRequestPermissionsResult. After a request, the
                // method falls through and returns false on M and later.
                ActivityCompat.requestPermissions(this, neededPerms.toArray(new String[0]), 1000);
            }else {
                return true;
            }
        }
        // On M and later this is reached only after a request was sent, so it returns false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be granted for the menu file screen to open; any denial just closes
        // this screen. An empty result array leaves bIsGranted true.
        if (requestCode == 1000) {
            boolean bIsGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    bIsGranted = false;
                }
            }
            if (bIsGranted) {
                startActivity(new Intent(PermissionActivity.this, MenuFileActivity.class));
                PermissionActivity.this.finish();
            }else {
                PermissionActivity.this.finish();
            }
        }
    }
}
