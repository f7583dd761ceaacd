package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A slider atom on a form shows and reports the value stored in the form before it is touched. */
@RunWith(RobolectricTestRunner.class)
public class SliderAtomTest {

	@Test
	public void storedValueAboveOneHundredIsKept() throws Exception {
		// SliderAtom (140) with a SliderAttrib (141)
		assertEquals("150", slider((short) 140, "sldLevel", 200, 150).getValue());
	}

	@Test
	public void radialSliderReportsItsStoredValueBeforeTheThumbMoves() throws Exception {
		// RadialSliderAtom (122) with a RadialSliderAttrib (123)
		assertEquals("40", slider((short) 122, "rsLevel", 100, 40).getValue());
	}

	@Test
	public void radialRangeSliderKeepsItsEndAtTheMaximumWhenTheStartIsSet() throws Exception {
		// RadialRangeSliderAtom (120) with a RadialRangeSliderAttrib (121): start 20, end 100, the maximum
		LightJDoc doc = slider((short) 120, "rrsRange", 100, 20, 100).getDocument();
		CVariantX end = new CVariantX();

		doc.setProperty("rrsRange", 721, null, new CVariantX(30));	// as a script sets Form.rrsRange.Start
		doc.getProperty("rrsRange", 722, null, end);
		assertEquals(100, end.toInt());
	}

	private static Atom slider(short nClass, String strVar, int nMax, int nValue) throws Exception {
		return slider(nClass, strVar, nMax, nValue, 1);
	}

	/** Opens a form holding the slider atom nClass (its attrib is nClass + 1): bar colour, min 0, max nMax, value nValue, step (or range end) nLast. */
	private static Atom slider(short nClass, String strVar, int nMax, int nValue, int nLast) throws Exception {
		MapModelActivity activity = ScriptedForm.openReading(new EnvironmentInfo(), w -> {
			w.addValue(nClass); w.addValue(strVar);
			w.addValue((10L << 48) | (60L << 32) | (210L << 16) | 100L); w.addValue(1); w.addValue(4); w.addValue(-1);
			w.addValue((short) (nClass + 1));
			w.addValue(0); w.addValue(100); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(""); w.addValue(0); w.addValue(0);
			w.addValue(-1); w.addValue(0xFF000000); w.addValue(0xFFFFFFFF); w.addValue(0); w.addValue(0); w.addValue(false);
			w.addValue(0xFF0000FF); w.addValue(0); w.addValue(nMax); w.addValue(nValue); w.addValue(nLast);
		}, strVar, "I4M98").get();
		return activity.getDocument().getAtomByVarName(strVar);
	}
}
