/*
 * Builds a whole form document with CArchiveX writers, reads it back through
 * FileReader.readRawStream, and checks what LightJDoc exposes. The checks cover frame and view
 * attributes, tab-page settings, atom lookup by name and by tab order, form-event script handlers,
 * process-value resolution and the global script handed to forms. writeDocument must emit values
 * in exactly the order the reader consumes them, because one misplaced value shifts every later
 * field.
 */
package com.bralador.pqbos.toplight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.processmanager.PMParserManager;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

/**
 * A form document written with CArchiveX's addValue writers in the order LightJDoc.serialize
 * reads it, and read the way the program reads model files (FileReader).
 */
@RunWith(RobolectricTestRunner.class)
public class LightJDocTest {

	@Before
	public void setUp() {
		// Gives the application singleton Robolectric's context before any document is read.
		LauncherApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	/** A Look atom: name, rectangle, tab order, script and field index, no attributes (a plain value). */
	private static void atom(CArchiveX w, String strName, int nOrder) {
		// The class tag is written as a short: Look's position in RuntimeClasses' id-to-class
		// list.
		w.addValue((short) new RuntimeClasses().ms_pIDToClass.indexOf(Look.class));
		w.addValue(strName); w.addValue(0L); w.addValue(nOrder); w.addValue(-1); w.addValue(-1);
		// The (Object) cast picks the addValue(Object) overload, so this zero goes in as a boxed
		// value instead of through addValue(int).
		w.addValue((short) 0); w.addValue((Object) Integer.valueOf(0));
		w.addValue("");
	}

	private static byte[] writeDocument() throws Exception {
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		// __Encoding 1 is the same setting AttribArchive uses for UTF-8 strings.
		w.setVersion("__Encoding", 1);
		w.setVersion("__FA", 103);
		w.addValue("REG-1");									// database registration number
		// frame: size, title, name, (skipped), field, flags, bars, 3 skipped values, title font and colour
		w.addValue(480); w.addValue(800);
		w.addValue("Orders"); w.addValue("orders"); w.addValue(""); w.addValue("ORDERNO"); w.addValue(0);
		w.addValue(0); w.addValue(0);
		w.addValue(0); w.addValue(""); w.addValue(0);
		w.addValue("Arial"); w.addValue(12.0f); w.addValue(0); w.addValue(0xFF000000);
		w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);	// fonts, pens, brushes, images
		w.addValue(0); w.addValue(0);							// tables, queries
		w.addValue(1);											// one view
		w.addValue("page1"); w.addValue(0xFFFFFFFF); w.addValue(""); w.addValue(480); w.addValue(800);
		w.addValue(2);											// two atoms, "b" before "a" in the file
		atom(w, "b", 2);
		atom(w, "a", 1);
		w.addValue(0); w.addValue(2); w.addValue(0);			// tab number 2
		w.addValue(1);											// one tab page
		w.addValue(0xFF0000FF); w.addValue(3); w.addValue("bg.png"); w.addValue(1); w.addValue(10); w.addValue(20);
		new ScriptWriter(w).echo("IM96");						// script: IM96(a) { return a; }
		w.addValue(0);											// animations
		w.addValue(0);											// process events
		// The version map is written last, after all content values.
		w.serializeVersionMap();
		return w.getSaveBuffer().toByteArray();
	}

	@Test
	public void readsTheDocumentPartsInOrder() throws Exception {
		LightJDoc doc = new FileReader().readRawStream(new ByteArrayInputStream(writeDocument()), new EnvironmentInfo());

		assertEquals("REG-1", doc.getDBRegNumber());
		assertEquals("Orders", doc.getFrameAttrib().getTitle());
		assertEquals(800, doc.getFrameAttrib().getFormHeight());
		assertEquals(1, doc.getViewList().getSize());
		assertEquals(2, doc.getFirstView().getTabNo());
		assertEquals("page1", doc.getFirstView().getViewAttrib().getName());
		assertEquals(3, (int) doc.get_TabViewImageKey().get(0));
		assertEquals("bg.png", doc.get_TabViewBackground().get(0));
		// The second element of the stored array is 20, the last number written for the tab page.
		assertEquals(20, doc.get_TabViewtopBackHeight().get(0)[1]);

		Atom objA = doc.getAtomByVarName("a");
		assertSame(objA, doc.getAtomByOrder().get(0));			// tab order, not file order
		assertSame(doc.getAtomByVarName("b"), doc.getNextOrderAtom(objA));
		assertSame(doc, objA.getDocument());
	}

	@Test
	public void formEventsRunTheirHandlerWhichMayStopThem() throws Exception {
		LightJDoc doc = new FileReader().readRawStream(new ByteArrayInputStream(writeDocument()), new EnvironmentInfo());
		// initScript must succeed before any handler can run.
		assertTrue(doc.initScript());
		// Form-level index -1 resolves to the handler IM96, which returns its argument. "5" gives
		// 1, while "0" gives -1 only when the answer is asked for (last argument true).
		assertEquals(1, doc.executeScriptAction(-1, 96, new String[] {"5"}, true));
		assertEquals(-1, doc.executeScriptAction(-1, 96, new String[] {"0"}, true));	// handler said no
		assertEquals(1, doc.executeScriptAction(-1, 96, new String[] {"0"}, false));	// answer not asked
		assertEquals(0, doc.executeScriptAction(3, 96, null, true));					// no "I3M96"
	}

	@Test
	public void truncatedDocumentFailsToRead() throws Exception {
		byte[] data = writeDocument();
		try {
			// Cutting the last 30 bytes makes the reader run out of data partway through, so
			// PQSerializeException must be thrown rather than a partial document returned.
			new FileReader().readRawStream(new ByteArrayInputStream(Arrays.copyOf(data, data.length - 30)), new EnvironmentInfo());
			fail("a truncated document must not read");
		} catch (PQSerializeException e) {
			// expected
		}
	}

	@Test
	public void processValuesAreQuotedTextGlobalsOrVariables() throws Exception {
		LightJDoc doc = new FileReader().readRawStream(new ByteArrayInputStream(writeDocument()), new EnvironmentInfo());
		CScriptApp.addGlobalInfo("DP_SCODE", "D01");
		doc.getPMVariable().setAt("cnt", "7");
		PMParserManager objParser = PMParserManager.getInstnace();
		// Surrounding spaces are trimmed and the single quotes removed, leaving the inner text
		// with its space.
		assertEquals("a b", objParser.getRealValue(doc, " 'a b' ", -1));
		assertEquals("D01", objParser.getRealValue(doc, "DP_SCODE", -1));
		assertEquals("7", objParser.getRealValue(doc, "cnt", -1));
		assertEquals("other", objParser.getRealValue(doc, "other", -1));	// stands for itself
		// The variant form of the same variable converts "7" to the integer 7 and reports type 1.
		assertEquals(7, objParser.getRealVariantX(doc, "cnt", -1).toInt());
		assertEquals(1, objParser.getRealVariantX(doc, "cnt", -1).getType());
	}

	@Test
	public void globalScriptIsLoadedOnceAndHandedToForms() throws Exception {
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		new ScriptWriter(w).echo("IM1");
		LightJDoc objGlobalDoc = new LightJDoc(new EnvironmentInfo());
		objGlobalDoc.setContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
		// The global script is loaded from the bytes written above and keyed by the path string.
		// getScriptServer with that same path therefore returns the same object.
		CScriptApp.loadGlobalScript("Sample/TOPSC.QSC", new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())),
				objGlobalDoc, RuntimeEnvironment.getApplication());

		CVariantX result = new CVariantX();
		// IM1 is called with (1, "g") and leaves "g" in the result variant.
		assertTrue(CScriptApp.getGlobalScript().callMsgHandler("IM1", new CVariantX[] {new CVariantX(1), new CVariantX("g")}, result));
		assertEquals("g", result.toStringX());
		assertSame(CScriptApp.getGlobalScript(), CScriptApp.getScriptServer("Sample/TOPSC.QSC"));

		LightJDoc doc = new FileReader().readRawStream(new ByteArrayInputStream(writeDocument()), new EnvironmentInfo());
		assertTrue(doc.initScript());
		// After initScript, symbol 1 of the form's executable resolves to the very same global
		// script server.
		assertSame(CScriptApp.getGlobalScript(), doc.getScriptServer().getFormExe().getSymbol(1).toExeServer());
	}
}
