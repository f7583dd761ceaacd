/*
 * Robolectric tests that write a form document into a CArchiveX, open it with
 * LauncherApplication.openChildModel, then build MapModelActivity with an intent that carries the
 * same EnvironmentInfo and a model name, and check what the running form does. Each document is
 * written in the order the reader takes it: the frame from ScriptedForm.frame, one 480 x 800 page
 * with an atom count and that many atom records, the script, the animations, and the version map
 * last. Each test opens the model before building the activity, because the activity takes the
 * document the application has already opened. The tests idle the main looper so pending work such
 * as toasts, the close event and clicks runs before the assertions.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MapModelActivityTest {

    /** An empty form "Orders" (480 x 800) in the order LightJDoc.serialize reads it. */
    private static byte[] form() throws Exception {
        // Zero atoms and a writer that writes nothing, so the page count of atoms and the records
        // agree.
        return form(0, w -> { });
    }

    /** The form "Orders" whose page holds the atoms the writer writes. */
    static byte[] form(int nAtoms, Consumer<CArchiveX> atoms) throws Exception {
        // The default animation writer writes a count of 0 and no records.
        return form(nAtoms, atoms, w -> w.addValue(0));
    }

    /** The form "Orders" with its atoms and its animations (count, then each record). */
    public static byte[] form(int nAtoms, Consumer<CArchiveX> atoms, Consumer<CArchiveX> animations) throws Exception {
        // Every builder here calls setStored(true) before writing, and the bytes come from
        // getSaveBuffer at the end.
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        ScriptedForm.frame(w, "Orders", "orders", 0);
        w.addValue(0); w.addValue(0);
        // One page follows.
        w.addValue(1);
        // Page name, colour, an empty string, then the page size, which matches the 480 x 800 that
        // the frame writes.
        w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
        // The reader takes this count and then that many records, so nAtoms must equal the number
        // of atoms the consumer writes, or later fields are misread.
        w.addValue(nAtoms);
        atoms.accept(w);
        w.addValue(0); w.addValue(0); w.addValue(0);
        w.addValue(0);
        // The form script, written by ScriptWriter.echo with the handler name IM96.
        new ScriptWriter(w).echo("IM96");
        animations.accept(w);
        w.addValue(0);
        // The version map goes after the content, as the last part of the buffer.
        w.serializeVersionMap();
        return w.getSaveBuffer().toByteArray();
    }

    @Test
    public void runsTheOpenedFormUntilItCloses() throws Exception {
        EnvironmentInfo env = new EnvironmentInfo();
        // The activity built below reads the document opened here, so this call must succeed
        // first.
        assertTrue(LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(form()), env));
        Intent intent = new Intent().putExtra("EnvInfo", env).putExtra("_BKMODELNAME", "orders.QPM");
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();

        // The title comes from the frame's title "Orders", not from its name "orders".
        assertEquals("Orders", activity.getTitle().toString());
        assertSame(activity, activity.getDocument().getActivityCtx());
        assertSame(activity.getModelView(), LauncherApplication.getInstance().getModelView());

        // a link to a form that is not there
        activity.getDocument().openChildForm("/nowhere/child.QPM", "");
        // Runs pending main-looper work so the toast from the failed open is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The form file was not found.", ShadowToast.getTextOfLatestToast());

        // A FORM_CLOSE model event must end the activity; the idle lets the finish take place.
        activity.getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formWithAHiddenSoundOpensWithItsPlayerHidden() throws Exception {
        byte[] doc = form(1, w -> {
            w.addValue(DataForm.id(WebMedia.class));
            // The rect packs four 16-bit values into one long, from the high field down: 10, 20,
            // 110 and 50. Tab order 1 and script index -1 follow.
            w.addValue("bgm"); w.addValue((10L << 48) | (20L << 32) | (110L << 16) | 50L); w.addValue(1); w.addValue(-1); w.addValue(-1);
            w.addValue(DataForm.id(WebMediaAttrib.class));
            w.addValue(0); w.addValue(100); w.addValue("bgm"); w.addValue(""); w.addValue(""); w.addValue("");
            w.addValue(1); w.addValue(0);                                       // hidden, no operate tokens
            w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
            w.addValue("bgm.mp3");                                              // the sound file
        });
        EnvironmentInfo env = new EnvironmentInfo();
        assertTrue(LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(doc), env));
        Intent intent = new Intent().putExtra("EnvInfo", env).putExtra("_BKMODELNAME", "orders.QPM");
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();

        WebMedia sound = (WebMedia) activity.getDocument().getAtomByVarName("bgm");
        // The hidden flag written above makes the view GONE, yet the media control is still
        // created.
        assertEquals(View.GONE, sound.getAtomView().getVisibility());
        assertNotNull(((WebMediaofAtom) sound.getAtomView()).getMediaControl());
    }

    @Test
    public void playTappedOnAnUnreachableClipLeavesTheFormUp() throws Exception {
        // ShadowMediaPlayer makes setDataSource throw the given IOException for this URL, so
        // playback fails however the player is driven.
        String strUrl = "http://127.0.0.1:9/clip.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(strUrl), new IOException("unreachable"));
        // Written inline because the form needs two atoms and a script that calls the clip's Play
        // action.
        CArchiveX w = new CArchiveX();
        w.setStored(true);
        ScriptedForm.frame(w, "Orders", "orders", 0);
        w.addValue(0); w.addValue(0);
        w.addValue(1);
        w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
        // Two atoms follow: the media clip and the label lblGo.
        w.addValue(2);
        w.addValue(DataForm.id(WebMedia.class));
        w.addValue("clip"); w.addValue((10L << 48) | (60L << 32) | (110L << 16) | 100L); w.addValue(2); w.addValue(-1); w.addValue(-1);
        w.addValue(DataForm.id(WebMediaAttrib.class));
        w.addValue(0); w.addValue(100); w.addValue("clip"); w.addValue(""); w.addValue(""); w.addValue("");
        // Not hidden this time, unlike the 1 written for the background sound.
        w.addValue(0); w.addValue(0);
        w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
        w.addValue(strUrl);
        ScriptedForm.label(w);                                                 // its tap runs Form.clip.Play()
        w.addValue(0); w.addValue(0); w.addValue(0);
        w.addValue(0);
        // Handler IM1 with no parameters. The call {2, 231, {}, "clip"} runs action 231 on the
        // object "clip" in slot 2, the form.
        ScriptedForm.script(w, "IM1", 0, new Object[] {2, 231, new Object[0], "clip"}, null);
        w.addValue(0);
        w.addValue(0);
        w.serializeVersionMap();
        EnvironmentInfo env = new EnvironmentInfo();
        assertTrue(LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(w.getSaveBuffer().toByteArray()), env));
        Intent intent = new Intent().putExtra("EnvInfo", env).putExtra("_BKMODELNAME", "orders.QPM");
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();

        // The label's click runs the script, which tries to play the unreachable clip.
        activity.getDocument().getAtomByVarName("lblGo").getAtomView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the IOException the clip does not play, and the form stays up.
        assertFalse(((WebMediaofAtom) activity.getDocument().getAtomByVarName("clip").getAtomView()).getIsPlaying());
        assertFalse(activity.isFinishing());
    }
}
