package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A radial slider atom on a form reports the value stored in the form before it is touched. */
@RunWith(RobolectricTestRunner.class)
public class RadialSliderAtomTest {

	@Test
	public void storedValueIsReportedBeforeTheThumbMoves() throws Exception {
		// RadialSliderAtom (122) with a RadialSliderAttrib (123): bar colour, min 0, max 100, value 40, step 1
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> {
			w.addValue((short) 122); w.addValue("rsLevel");
			w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 260L); w.addValue(1); w.addValue(4); w.addValue(-1);
			w.addValue((short) 123);
			w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
			w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
			w.addValue(0xFF0000FF); w.addValue(0); w.addValue(100); w.addValue(40); w.addValue(1);
		}, "rsLevel", "I4M98").get();
		Atom slider = activity.getDocument().getAtomByVarName("rsLevel");

		assertEquals("40", slider.getValue());
	}
}
