package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topwebatom.control.WebHtmlTagofAtom;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHtmlTagTest {

    /** The HTML atom shows the HTML of its archive; a script path value loads that page. */
    @Test
    public void showsItsHtmlAndLoadsPagesItIsGiven() throws Exception {
        // The values must appear in the order WebHtmlTagAttrib.serialize reads them.
        AttribArchive a = new AttribArchive().attrib("HTML").land(0xFFFFFFFF);
        a.ar.addValue("<b>공지</b>");
        a.ar.addValue("공지");
        WebHtmlTagAttrib attrib = new WebHtmlTagAttrib();
        attrib.serialize(a.load());

        Context ctx = RuntimeEnvironment.getApplication();
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        WebHtmlTag atom = new WebHtmlTag();
        atom.setAttrib(attrib);
        doc.putAtomToMap(atom);
        WebHtmlTagofAtom view = (WebHtmlTagofAtom) atom.createControl(ctx);

        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<b>공지</b>"));

        assertEquals(0, atom.setProperty(203, new CVariantX[0], new CVariantX("sample/notice.htm")));
        assertEquals("file:///sample/notice.htm", shadowOf(view).getLastLoadedUrl());
        CVariantX value = new CVariantX();
        // getProperty fills the CVariantX passed in. It gives the URL as loaded, prefix included,
        // not the text that was set.
        atom.getProperty(203, new CVariantX[0], value);
        assertEquals("file:///sample/notice.htm", value.toStringX());
    }
}
