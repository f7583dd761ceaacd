package com.bralador.pqbos.topsmartatom.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCServiceManagerTest {

    /** A malformed URL gives no Uri; a well-formed one keeps its scheme and host. */
    @Test
    public void malformedUrlGivesNoUri() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NFCServiceManager manager = new NFCServiceManager(activity, activity, "P1");

        assertNull(manager.getUriFromUrl("not a url"));
        assertEquals("example.com", manager.getUriFromUrl("http://example.com/a").getHost());
    }

    /** The URL's path keeps its slashes in the Uri. */
    @Test
    public void pathKeepsItsSlashes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NFCServiceManager manager = new NFCServiceManager(activity, activity, "P1");

        assertEquals("http://example.com/a/b.txt", manager.getUriFromUrl("http://example.com/a/b.txt").toString());
    }
}
