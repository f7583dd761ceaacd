/*
 * Builds a carousel attribute from an archive, attaches its atom to a document, gives it three
 * images and drives it through script action and property ids. The control must exist before the
 * image rows are set, and each check reads property 483 after calls to action 306.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CarosuelImageAtomTest {

    /** The carousel shows one slide per image; the script moves and selects slides (1 based). */
    @Test
    public void movesAndSelectsSlides() throws Exception {
        // Only the base parts come from AttribArchive; the values after them are the carousel's
        // own fields, in reading order.
        AttribArchive a = new AttribArchive().attrib("CAROUSEL").land(0xFFFFFFFF);
        a.ar.addValue(0);
        a.ar.addValue(false);
        a.ar.addValue(false);
        a.ar.addValue(false);
        a.ar.addValue(true);
        a.ar.addValue(0);
        a.ar.addValue(false);
        a.ar.addValue(0.0);
        a.ar.addValue(0);
        a.ar.addValue(0);
        a.ar.addValue(0);
        a.ar.addValue(0);
        a.ar.addValue(0);
        CarouselImageAttrib attrib = new CarouselImageAttrib();
        attrib.serialize(a.load());

        Context ctx = RuntimeEnvironment.getApplication();
        // The atom is registered with a document that has a context before its control is made.
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        CarosuelImageAtom atom = new CarosuelImageAtom();
        atom.setAttrib(attrib);
        doc.putAtomToMap(atom);
        atom.createControl(ctx);
        atom.setImageFileRows(new java.util.ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));

        CVariantX ret = new CVariantX();
        atom.action(306, new CVariantX[] { new CVariantX(), new CVariantX(1155) }, ret);
        atom.action(306, new CVariantX[] { new CVariantX(), new CVariantX(1155) }, ret);
        // Three calls with argument 1155 leave property 483 at 3.
        atom.action(306, new CVariantX[] { new CVariantX(), new CVariantX(1155) }, ret);
        atom.getProperty(483, null, ret);
        assertEquals(3, ret.toInt());

        atom.setProperty(483, null, new CVariantX(1));
        // After 483 is set to 1, one call with 1154 leaves it at 1.
        atom.action(306, new CVariantX[] { new CVariantX(), new CVariantX(1154) }, ret);
        atom.getProperty(483, null, ret);
        assertEquals(1, ret.toInt());
    }
}
