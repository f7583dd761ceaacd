/*
 * Checks that a translation request through TranslatorManager returns before the translation
 * service has answered, and that the answer later fills the target input. Before each test a local
 * HttpServer is started on a free port and TranslationCloudFree's static service URL is pointed at
 * it; after the test the server is stopped and the old URL put back. The server's handler holds
 * its reply until the test counts m_answer down, so the test can see the input still empty right
 * after the request, then release the reply and pump the main looper until the text arrives.
 */
package com.bralador.pqbos.topsmartatom.translator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TranslatorManagerTest {
    private HttpServer m_server;
    /**
     * Count 1: the handler blocks on it, so no reply leaves the server until the test calls
     * countDown; the 10-second bound frees the server thread if the test fails first.
     */
    private final CountDownLatch m_answer = new CountDownLatch(1);
    private final String m_strOldURL = TranslationCloudFree.s_strServiceURL;

    @Before
    public void startTranslationService() throws Exception {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/translate", exchange -> {
            try { m_answer.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            byte[] body = "[[[\"Hello\",\"안녕\",null,null]],null,\"ko\"]".getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters, because the Korean text
            // takes several bytes per character.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        m_server.start();
        TranslationCloudFree.s_strServiceURL = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/translate";
    }

    @After
    public void stopTranslationService() {
        m_server.stop(0);
        TranslationCloudFree.s_strServiceURL = m_strOldURL;
    }

    /** A translation asked for on the UI thread returns while the service answers; the answer then fills the target input. */
    @Test
    public void requestReturnsWhileTheServiceTranslates() throws Exception {
        MapModelActivity activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
        LightJDoc doc = activity.getDocument();
        InputAttrib attrib = new InputAttrib();
        attrib.setProperVar("수신_이전");
        Input trans = new Input();
        trans.setVarName("TRANS");
        trans.setAttrib(attrib);
        doc.putAtomToMap(trans);
        trans.setGDIManager(doc.getGDIManager());
        trans.createWindowAtom(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        trans.initAtom();
        TranslatorManager manager = new TranslatorManager(doc);

        // If this call waited for the service, the handler would hold it for up to 10 seconds and
        // the input would already show the reply, failing the next check.
        manager.translationResquset("안녕");
        assertEquals("", trans.getEditAtom().getText().toString());

        m_answer.countDown();
        // Polls at most 200 times, 25 ms apart (about 5 seconds), idling the main looper each time
        // so UI updates posted from the worker can run; stops as soon as the text matches.
        for (int i = 0; i < 200 && !"Hello".equals(trans.getEditAtom().getText().toString()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Hello", trans.getEditAtom().getText().toString());
    }
}
