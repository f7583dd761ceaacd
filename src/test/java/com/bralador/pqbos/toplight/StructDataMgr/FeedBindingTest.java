/*
 * Tests that a feed definition, written into an in-memory archive and read back by
 * StructDataObject, drives both the request side and the answer side of a feed. readFeed builds
 * the definition with two answer fields, and newDocument makes a document tied to the Robolectric
 * application. Each test reads a fresh feed, binds an answer through JsonService or XmlService,
 * and then checks the document's script variables. The DTD test also runs a local HTTP server that
 * counts requests for the DTD.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A feed definition read with CArchiveX, and the fields of its JSON or XML answer bound to the
 * form variables that the definition names.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBindingTest {

	/** astrParam: request parameters as name, value pairs. */
	private static StructDataObject readFeed(String... astrParam) throws Exception {
		// The values must be written in exactly the order StructDataObject.serialize reads them;
		// setStored(true) puts this archive in writing mode.
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		w.setVersion("__Encoding", 1);
		w.addValue("");											// service function
		w.addValue(0); w.addValue(""); w.addValue("UTF-8"); w.addValue(""); w.addValue(0);
		w.addValue("http://localhost/weather"); w.addValue(0); w.addValue("");
		// The count is of pairs, so readFeed("city", "#x", "q", "   ") writes 2 and then the four
		// strings in the order given.
		w.addValue(astrParam.length / 2);
		for (String strParam : astrParam) w.addValue(strParam);
		w.addValue(0); w.addValue(0); w.addValue(0);			// cookies, sent fields
		w.addValue(2);											// answer fields
		// Each answer field is written as its path in the answer, the '#'-prefixed variable it
		// fills, and two zero settings.
		w.addValue("weather.city"); w.addValue("#city"); w.addValue(0); w.addValue(0);
		w.addValue("weather.temp"); w.addValue("#temp"); w.addValue(0); w.addValue(0);
		w.addValue(0);											// answer is JSON

		CArchiveX ar = new CArchiveX();
		// The reader needs the same "__Encoding" version as the writer, or the strings would not
		// decode as they were written.
		ar.setVersion("__Encoding", 1);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
		StructDataObject objFeed = new StructDataObject();
		objFeed.serialize(ar);
		return objFeed;
	}

	private static LightJDoc newDocument() {
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
		return doc;
	}

	@Test
	public void jsonAnswerFieldsGoToTheirVariables() throws Exception {
		StructDataObject objFeed = readFeed();
		assertEquals("http://localhost/weather/now", objFeed.getRequestURL("now"));

		LightJDoc doc = newDocument();
		new JsonService(doc).bindingResponseService(objFeed, "{\"weather\":{\"city\":\"Seoul\",\"temp\":21,\"wind\":3}}");
		assertEquals("Seoul", doc.getScriptVarValue("city"));
		assertEquals("21", doc.getScriptVarValue("temp"));
		// A key in the answer that is not named as an answer field leaves its variable unset, and
		// an unset variable reads as "".
		assertEquals("", doc.getScriptVarValue("wind"));		// not an answer field
	}

	@Test
	public void xmlAnswerFieldsGoToTheirVariablesAndBadXmlBindsNothing() throws Exception {
		StructDataObject objFeed = readFeed();
		LightJDoc doc = newDocument();
		new XmlService(doc).bindingResponseService(objFeed, "<weather><city>Busan</city><temp>18</temp></weather>");
		assertEquals("Busan", doc.getScriptVarValue("city"));
		assertEquals("18", doc.getScriptVarValue("temp"));
		// Truncated XML binds nothing, and the call returns null.
		assertNull(new XmlService(doc).bindingResponseService(objFeed, "<weather><city>"));
	}

	/** An XML answer that names its DTD is read from the answer alone; the DTD is not fetched. */
	@Test
	public void xmlAnswerNamingItsDtdIsReadWithoutFetchingIt() throws Exception {
		AtomicInteger nFetched = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is then placed into the DOCTYPE URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/weather.dtd", exchange -> {
			nFetched.incrementAndGet();
			byte[] dtd = "<!ELEMENT weather ANY>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, dtd.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(dtd); }
		});
		server.start();
		try {
			LightJDoc doc = newDocument();
			new XmlService(doc).bindingResponseService(readFeed(), "<?xml version=\"1.0\"?>\n<!DOCTYPE weather SYSTEM \"http://127.0.0.1:"
					+ server.getAddress().getPort() + "/weather.dtd\">\n<weather><city>Busan</city><temp>18</temp></weather>");
			assertEquals("Busan", doc.getScriptVarValue("city"));
			// The city was bound, yet the server counted no request for the DTD.
			assertEquals(0, nFetched.get());
		} finally {
			server.stop(0);
		}
	}

	/** A parameter of spaces is sent empty; a '#' global-info name sends the variable's value. */
	@Test
	public void requestParametersOfSpacesOrGlobalInfoNames() throws Exception {
		StructDataObject objFeed = readFeed("city", "#\uc804\uc5ed\uc815\ubcf4.city", "q", "   ");
		LightJDoc doc = newDocument();
		// This binding sets city to "Seoul", which the '#'-prefixed parameter then sends as its
		// value.
		new JsonService(doc).bindingResponseService(objFeed, "{\"weather\":{\"city\":\"Seoul\"}}");
		// The pairs are joined with '&' in the order given; the value of spaces is sent empty,
		// giving "q=".
		assertEquals("city=Seoul&q=", new TextService(doc).getRequestParameters(objFeed));
	}
}
