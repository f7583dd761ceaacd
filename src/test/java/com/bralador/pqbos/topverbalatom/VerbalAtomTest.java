/*
 * Tests the verbal atoms: translation through a local HTTP server, a queued image detection across
 * resume, and speech attributes read from an archive. Before each test the server is started on a
 * free port and TranslationCloudFree's service URL is pointed at it; after the test both are
 * undone. The handler records the raw query of each request and waits on m_answer before replying.
 * translation() builds a document holding SRC, DST and a VerbalTrans whose attributes come from an
 * AttribArchive, and await() pumps the main looper until the target shows the expected value.
 */
package com.bralador.pqbos.topverbalatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topverbalatom.component.VoiceCommand;
import com.bralador.pqcore.topapp.CVariantX;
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
public class VerbalAtomTest {
    private HttpServer m_server;
    /**
     * Set on the server's handler thread for each request and read by the test after await() has
     * seen the reply.
     */
    private String m_strQuery;
    /**
     * Count 0 makes the handler reply at once; the handler reads this field when a request
     * arrives, so a test that wants to hold the reply must replace it before any request is sent.
     */
    private CountDownLatch m_answer = new CountDownLatch(0);
    private final String m_strOldURL = TranslationCloudFree.s_strServiceURL;

    @Before
    public void startTranslationService() throws Exception {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/translate", exchange -> {
            m_strQuery = exchange.getRequestURI().getRawQuery();
            try { m_answer.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            byte[] body = "[[[\"Hello\",\"안녕\",null,null]],null,\"ko\"]".getBytes(StandardCharsets.UTF_8);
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

    /** The translation atom TRANS from SRC ("안녕", Korean) into dst (English) on a document. */
    private static VerbalTrans translation(Input dst) throws Exception {
        // The values are added in the order VerbalTransAttrib.serialize reads them: source and
        // target languages, then the source atom "SRC" and the target atom "DST".
        AttribArchive a = new AttribArchive().attrib("TRANS").look();
        a.ar.addValue("ko");
        a.ar.addValue("en");
        a.ar.addValue(0);
        a.ar.addValue("SRC");
        a.ar.addValue(0);
        a.ar.addValue("DST");
        a.ar.addValue("");
        VerbalTransAttrib attrib = new VerbalTransAttrib();
        attrib.serialize(a.load());

        Context ctx = RuntimeEnvironment.getApplication();
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        Input src = new Input();
        src.setVarName("SRC");
        // The source text is set before translation, since the atom reads it from SRC.
        src.setValue("안녕");
        doc.putAtomToMap(src);
        dst.setVarName("DST");
        doc.putAtomToMap(dst);
        VerbalTrans trans = new VerbalTrans();
        trans.setAttrib(attrib);
        doc.putAtomToMap(trans);
        // createControl builds m_wndAtom, whose first child the tap test clicks.
        trans.createControl(ctx);
        return trans;
    }

    /** Runs the main looper until the target shows strValue or a few seconds pass. */
    private static void await(Input dst, String strValue) throws InterruptedException {
        // Returns quietly on timeout; the caller's assertEquals then reports the failure with the
        // last value seen.
        for (int i = 0; i < 200 && !strValue.equals(dst.getValue()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The translation atom reads its languages and atoms from the archive and fills the target. */
    @Test
    public void translatesTheSourceAtomIntoTheTargetAtom() throws Exception {
        Input dst = new Input();
        VerbalTrans trans = translation(dst);

        trans.startTranslate("", true);

        await(dst, "Hello");
        assertEquals("Hello", dst.getValue());
        // The query is passed as the message so a failure shows what was sent; contains() checks
        // let the parameters come in any order.
        assertTrue(m_strQuery, m_strQuery.contains("sl=ko") && m_strQuery.contains("tl=en") && m_strQuery.contains("q=%EC%95%88%EB%85%95"));
    }

    /** A tap on the icon returns while the service is still answering; the answer then fills the target. */
    @Test
    public void tapReturnsWhileTheServiceTranslates() throws Exception {
        // Replaced before translation() so the request sent by the tap finds a latch with count 1.
        m_answer = new CountDownLatch(1);
        Input dst = new Input();
        ViewGroup icon = (ViewGroup) translation(dst).m_wndAtom;

        // The click must return while the handler still holds the reply, so the target is still
        // empty.
        icon.getChildAt(0).performClick();
        assertEquals("", dst.getValue());

        m_answer.countDown();
        await(dst, "Hello");
        assertEquals("Hello", dst.getValue());
    }

    /** A detection the script queued is still pending after the activity resumes. */
    @Test
    public void resumeKeepsTheQueuedImageDetection() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        VerbalITT itt = new VerbalITT();
        itt.setAttrib(new VerbalITTAttrib());
        doc.putAtomToMap(itt);
        itt.createControl(ctx);

        // After the action the window's handler hd has a message with what 0 pending, and
        // onResumeProc must leave that message in place.
        itt.action(2033, null, new CVariantX());
        itt.onResumeProc();

        assertTrue(itt.m_wndAtom.hd.hasMessages(0));
    }

    /** TTS voice settings and the speech atom's voice command table come from the archive. */
    @Test
    public void readsSpeechAttributesFromTheArchive() throws Exception {
        // The TTS values are written in serialize order; the checks below show a negative pitch
        // (-5) is read back as given.
        AttribArchive a = new AttribArchive().attrib("TTS").look();
        a.ar.addValue("en");
        a.ar.addValue(1);
        a.ar.addValue(120);
        a.ar.addValue(-5);
        a.ar.addValue(80);
        a.ar.addValue(1);
        a.ar.addValue("text/a.txt");
        a.ar.addValue(2);
        a.ar.addValue("out/a.wav");
        VerbalTTSAttrib tts = new VerbalTTSAttrib();
        tts.serialize(a.load());
        assertEquals("en", tts.getLanguageCode());
        assertEquals(-5, tts.getVoicePitch());
        assertEquals(80, tts.getSoundVolume());
        assertEquals("out/a.wav", tts.getOutputValue());

        // The STT values are written in serialize order; the strings after the 1 fill the first
        // voice command, whose verb and command text are checked at the end.
        a = new AttribArchive().attrib("STT").look();
        a.ar.addValue("ko");
        a.ar.addValue(0);
        a.ar.addValue(true);
        a.ar.addValue(2);
        a.ar.addValue("OUT");
        a.ar.addValue("TRANS");
        a.ar.addValue(1);
        a.ar.addValue("불");
        a.ar.addValue("켜");
        a.ar.addValue("거실");
        a.ar.addValue("LightOn");
        VerbalSTTAttrib stt = new VerbalSTTAttrib();
        stt.serialize(a.load());
        assertTrue(stt.isRepeatRecognize());
        assertEquals("TRANS", stt.getOutputTrans());
        VoiceCommand command = stt.getVoiceCommandTable().getVoiceCommandList().get(0);
        assertEquals("켜", command.getVerbText());
        assertEquals("LightOn", command.getCommandText());
    }
}
