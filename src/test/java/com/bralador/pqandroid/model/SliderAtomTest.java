package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A slider atom on a form shows and reports the value stored in the form. */
@RunWith(RobolectricTestRunner.class)
public class SliderAtomTest {

	@Test
	public void storedValueAboveOneHundredIsKept() throws Exception {
		// SliderAtom (140) with a SliderAttrib (141): bar colour, min 0, max 200, value 150, step 1
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> {
			w.addValue((short) 140); w.addValue("sldLevel");
			w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 100L); w.addValue(1); w.addValue(4); w.addValue(-1);
			w.addValue((short) 141);
			w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
			w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
			w.addValue(0xFF0000FF); w.addValue(0); w.addValue(200); w.addValue(150); w.addValue(1);
		}, "sldLevel", "I4M98").get();
		Atom slider = activity.getDocument().getAtomByVarName("sldLevel");

		assertEquals("150", slider.getValue());
	}
}
