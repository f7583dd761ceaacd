package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topsmartatom.control.AudioPlayDialog;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebIFrameTest {

    /** The form's page calls SmartMaker.callAndroid and the form gets it; a page of another host it links to does not reach the form. */
    @Test
    public void bridgeAnswersThePageTheFormOpened() throws Exception {
        WebIFrameofAtom view = (WebIFrameofAtom) place("IM49").getAtomView();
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

    /** Script SetEnableBasicAuthorization(0, user, password, realm): the page's login request gets that user and password. */
    @Test
    public void basicAuthorizationAnswersWithTheScriptsUserAndPassword() throws Exception {
        WebIFrame atom = place("IM1527");
        WebIFrameofAtom view = (WebIFrameofAtom) atom.getAtomView();
        assertEquals(0, atom.action(7, new CVariantX[] { new CVariantX(), new CVariantX("kim"), new CVariantX("pw1"), new CVariantX("Members") }, new CVariantX()));

        final String[] login = { "" };
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override public void proceed(String username, String password) { login[0] = username + "/" + password; }
        }, "app.example", "Members");
        assertEquals("kim/pw1", login[0]);
    }

    /** The audio player built for the frame shows its controls and closes from its close button. */
    @Test
    public void audioPlayerForTheFrameOpensAndCloses() throws Exception {
        WebIFrameofAtom view = (WebIFrameofAtom) place("IM49").getAtomView();
        // a device's player with no file answers a length of 0; Robolectric's needs media info for that
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(""), new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("")));
        AudioPlayDialog.Builder builder = new AudioPlayDialog.Builder(view.getContext());
        builder.create(view);
        AudioPlayDialog dialog = builder.show();

        dialog.findViewById(R.id.audioplayer_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A form with handler strHandler(a1) and the frame WEB on http://app.example/index.html, its view made as ModelView makes it. */
    private static WebIFrame place(String strHandler) throws Exception {
        MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), strHandler, 1).get();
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
        return atom;
    }
}
