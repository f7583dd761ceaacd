/*
 * Checks the launch route through the permission consent screen. PermissionStartActivity starts
 * PermissionActivity, which shows a consent check box. Confirming without ticking the box shows
 * the check_toast text. Granting the listed permissions and then ticking and confirming starts
 * MenuFileActivity.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;


import com.bralador.pqandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionStartActivityTest {
    @Test
    public void launcherShowsConsentAndRefusesConfirmWithoutIt() {
        PermissionStartActivity start = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
        // The launcher activity starts the consent screen during setup.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        // The consent check box must be visible for the user to tick it.
        assertEquals(View.VISIBLE, permission.findViewById(R.id.check_box).getVisibility());
        // Confirming before ticking the box is refused with a toast instead of moving on.
        permission.findViewById(R.id.permissionBtn).performClick();
        assertEquals(permission.getString(R.string.check_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmGoesOnWhenThePermissionsWereGrantedMeanwhile() {
        PermissionStartActivity start = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // the user grants them in the system settings, then consents and confirms
        shadowOf(permission.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // The tick must come before confirm, or the refusal toast shows instead.
        permission.findViewById(R.id.check_box).performClick();
        permission.findViewById(R.id.permissionBtn).performClick();
        Intent next = shadowOf(permission).getNextStartedActivity();
        assertEquals(MenuFileActivity.class.getName(), next.getComponent().getClassName());
    }
}
