package com.bralador.pqbos.topebookatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** An e-book image atom on a form, tapped by the user. */
@RunWith(RobolectricTestRunner.class)
public class EBookImageTest {

	/** EBookImage (266) imgA with an EBookImageAttrib (267) of view type 0 and no images; the given voice (key 1) from e-book attribute version 104. */
	private static void image(CArchiveX w, byte[] arVoice) {
		if (null != arVoice) w.setVersion("__CEBookAttrib", 104);
		w.addValue((short) 266); w.addValue("imgA");
		w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 100L); w.addValue(1); w.addValue(4); w.addValue(-1);
		w.addValue((short) 267);
		w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
		w.addValue(-1); w.addValue(0); w.addValue(false); w.addValue(-1); w.addValue(false);
		if (null != arVoice) { w.addValue(false); w.addValue(0); w.addValue(0f); w.addValue(0); w.addValue(0); }	// no emphasis
		w.addValue(0); w.addValue(0); w.addValue(0);								// view type, images, fonts
		if (null != arVoice) {
			w.addValue(0);															// gif play
			w.addValue(1); w.addValue(1);											// voice 1: Korean recorded file, no delay
			w.addValue(0); w.addValue(0); w.addValue(""); w.addValue("voices/a.wav"); w.addValue(0f);
			w.addValue(arVoice.length); w.addValue(arVoice);
		}
		w.addValue("");
	}

	@Test
	public void tapOnAnImageAtomWithoutImagesRunsItsScript() throws Exception {
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> image(w, null), "imgA", "I4M53").get();

		activity.getDocument().getAtomByVarName("imgA").getAtomView().performClick();

		assertEquals("", ScriptedForm.last("I4M53"));
	}

	@Test
	public void eachTapWritesTheAtomsOwnVoice() throws Exception {
		byte[] arVoice = "RIFF-voice-of-imgA".getBytes("UTF-8");
		File temp = new File(FileLib.getTempDir(), "a.wav");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), "an older a.wav".getBytes("UTF-8"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(temp.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> image(w, arVoice), "imgA", "I4M53").get();

		activity.getDocument().getAtomByVarName("imgA").getAtomView().performClick();
		assertArrayEquals(arVoice, Files.readAllBytes(temp.toPath()));
		activity.getDocument().getAtomByVarName("imgA").getAtomView().performClick();
		assertArrayEquals(arVoice, Files.readAllBytes(temp.toPath()));
	}

	/** A speech balloon figure stored and loaded again keeps where its tail points. */
	@Test
	public void speechBalloonReadsBackTheTailItStored() throws Exception {
		SpeechBalloonFigureModel stored = new SpeechBalloonFigureModel(0);
		stored.setTailPoint(new Point(30, 80));
		AttribArchive a = new AttribArchive();
		stored.serialize(a.ar);
		SpeechBalloonFigureModel loaded = new SpeechBalloonFigureModel(0);
		loaded.serialize(a.load());
		assertEquals(new Point(30, 80), loaded.getTailPoint());
	}
}
