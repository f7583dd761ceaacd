/*
 * Reads a timer-clock attribute from an archive, builds its view and checks the remaining time in
 * milliseconds as the main looper's clock is advanced.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.DigitalClockofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockAtomTest {

    /** A timer atom takes "mmss" as its time, counts down once started and stops at zero. */
    @Test
    public void timerCountsDownFromItsValueAndStopsAtZero() throws Exception {
        AttribArchive a = new AttribArchive().attrib("CLOCK").land(0xFFFFFFFF);
        a.ar.addValue(false);
        a.ar.addValue(1);
        a.ar.addValue(0);
        // This 300.0 shows up as the view's starting 300000 ms.
        a.ar.addValue(300.0);
        a.ar.addValue(3540.0);
        DigitalClockAttrib attrib = new DigitalClockAttrib();
        attrib.serialize(a.load());

        Context ctx = RuntimeEnvironment.getApplication();
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        DigitalClockAtom atom = new DigitalClockAtom();
        atom.setAttrib(attrib);
        doc.putAtomToMap(atom);
        DigitalClockofAtom view = (DigitalClockofAtom) atom.createControl(ctx);
        assertEquals(300000, view.getNowTime());

        // "0003" is read as mm = 00 and ss = 03, giving 3000 ms.
        atom.setValue("0003");
        assertEquals(3000, view.getNowTime());
        view.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After one second of looper time, 2000 ms remain, within a 100 ms tolerance.
        assertEquals(2000, view.getNowTime(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Five more seconds would pass zero, but the count stops at 0 instead of going negative.
        assertEquals(0, view.getNowTime());

        view.stop();
        // Stopping goes back to the attribute's 300000 ms, not the 3000 ms set by value.
        assertEquals(300000, view.getNowTime());
    }
}
