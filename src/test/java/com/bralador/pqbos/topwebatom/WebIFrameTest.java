package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebIFrameTest {

    /** The form's page calls SmartMaker.callAndroid and the form gets it; a page of another host it links to does not reach the form. */
    @Test
    public void bridgeAnswersThePageTheFormOpened() throws Exception {
        MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM49", 1).get();
        AttribArchive a = new AttribArchive().attrib("WEB").land(0xFFFFFFFF);
        a.ar.addValue("http://app.example/index.html");
        WebIFrameAttrib attrib = new WebIFrameAttrib();
        attrib.serialize(a.load());
        WebIFrame atom = new WebIFrame();
        atom.setVarName("WEB");
        atom.setAttrib(attrib);
        activity.getDocument().putAtomToMap(atom);
        atom.setGDIManager(activity.getDocument().getGDIManager());
        atom.createWindowAtom(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        WebIFrameofAtom view = (WebIFrameofAtom) atom.getAtomView();
        Object bridge = shadowOf(view).getJavascriptInterface("SmartMaker");
        Method call = bridge.getClass().getMethod("callAndroid", String.class);
        call.setAccessible(true);

        assertEquals("http://app.example/index.html", view.getUrl());
        call.invoke(bridge, "saved");
        assertEquals("saved", ScriptedForm.last("IM49"));

        view.loadUrl("http://news.example/story.html");
        call.invoke(bridge, "other");
        assertEquals("saved", ScriptedForm.last("IM49"));
    }
}
