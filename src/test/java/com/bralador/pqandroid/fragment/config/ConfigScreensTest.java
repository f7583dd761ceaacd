package com.bralador.pqandroid.fragment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {

    @Test
    public void dbServerScreenSavesTheSettings() {
        MenuFileActivity activity = Robolectric.buildActivity(MenuFileActivity.class).setup().get();
        activity.changeMainContentsView(NavigationManager.VIEW_STATE_CONFIG_DB_SERVER, null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView();

        ((EditText) find(root, EditText.class)).setText("appserver.local:8080/");
        CheckBox local = (CheckBox) find(root, CheckBox.class);
        local.setChecked(false);
        ((Button) find(root, Button.class)).performClick();

        EnvironmentInfo read = new EnvironmentInfo();
        new EnvManager().initCommonProperties(activity, new File(FileLib.getDeployPath()), read);
        assertEquals("http://appserver.local:8080/", read.getServerAddress());
        assertFalse(read.isLocalTopcomm());
    }

    private static View find(ViewGroup root, Class<?> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getClass() == type)
                return root.getChildAt(i);
        }
        assertTrue("no " + type.getSimpleName(), false);
        return null;
    }
}
