/*
 * Builds an e-book project on disk and checks how it starts and turns pages. page writes a single
 * page archive through CArchiveX and ScriptedForm.frame. The test zips a manager entry that lists
 * two page titles, together with two pages, into book.QEB inside the deployed Sample project. It
 * calls loginSucceses with that file name and builds the MapModelActivity that gets started. A
 * drag across the page then finishes that activity and starts another one for the same book on
 * page 2. The @Config screen size fixes the width the drag is measured against.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class EBookStartTest {

    /** A page of a book without a frame file: an empty form (its own frame first) as LightJDoc.serialize reads it. */
    public static byte[] page(String strTitle) throws Exception {
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        ScriptedForm.frame(w, strTitle, "page", 0);
        // The values are read back strictly in order, so adding or dropping one shifts every field
        // after it. The 480 and 800 in the page record match the w480dp-h800dp qualifiers.
        w.addValue(0); w.addValue(0);
        w.addValue(1);
        w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
        w.addValue(0);
        w.addValue(0); w.addValue(0); w.addValue(0);
        w.addValue(0);
        // The script line is written into the same archive at this position, between the
        // surrounding fields.
        new ScriptWriter(w).echo("IM96");
        w.addValue(0);
        w.addValue(0);
        // The version map is written after all the values, as in the other archive writers here.
        w.serializeVersionMap();
        return w.getSaveBuffer().toByteArray();
    }

    /**
     * Polls up to 200 times at 20 ms, idling the looper each time, and returns null on timeout,
     * which makes the caller fail when it uses the intent.
     */
    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void bookProjectStartsAtItsFirstPageAndADragTurnsIt() throws Exception {
        // Waiting for deployment ensures the Sample project folder exists before book.QEB is
        // written into it.
        MenuFileActivity start = MenuFileActivityTest.startDeployed();
        CArchiveX manager = new CArchiveX();
        manager.setStored(true);
        // The manager entry holds an encoding version of 1, then the page count 2, then each page
        // title in page order.
        manager.setVersion("__Encoding", 1);
        manager.addValue(2); manager.addValue("Cover"); manager.addValue("Story");
        manager.serializeVersionMap();
        File book = new File(FileLib.getProjectPath("Sample"), "book.QEB");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            // The reader finds the page list under this fixed entry name. Pages use
            // GetPageEntryName with 1-based numbers, which is why the loop starts at 1.
            zip.putNextEntry(new ZipEntry("EBookManager.QEB.properties"));
            zip.write(manager.getSaveBuffer().toByteArray());
            for (int i = 1; i <= 2; i++) {
                zip.putNextEntry(new ZipEntry(EBookZipHelper.GetPageEntryName(i)));
                zip.write(page("Page " + i));
            }
        }

        // behind the licence check: the start name of a book project is its .QEB
        start.loginSucceses("book.QEB");
        Intent next = nextStarted(start);
        // Robolectric only records started intents, so the intent is replayed into a new activity
        // to see its first page.
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, next).setup().get();
        assertEquals("Page 1", activity.getTitle().toString());

        // a drag from the right edge across the page turns to the next one
        int nWidth = activity.getModelView().getWidth();
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, nWidth - 5, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 120, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 120, 0));
        next = nextStarted(activity);
        // The next intent names the same book file under _BKMODELNAME, and the old activity
        // finishes instead of staying below it.
        assertEquals(book.getPath(), next.getStringExtra("_BKMODELNAME"));
        assertTrue(activity.isFinishing());
        assertEquals("Page 2", Robolectric.buildActivity(MapModelActivity.class, next).setup().get().getTitle().toString());
    }
}
