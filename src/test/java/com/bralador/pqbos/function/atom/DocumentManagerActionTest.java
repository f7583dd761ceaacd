/*
 * Tests how a form's signal atom handles attached documents, running under Robolectric against the
 * database set up by DataForm. One test stores a DocInfo blob and reads it back through
 * DocumentManagerAction. Another builds a scripted form, feeds it a file-picker result and saves
 * the record. The last two round-trip a DocInfo through Serializer and drive FileSelectActivity in
 * save mode. Each test that touches the database first calls DataForm.login() and creates its own
 * tables.
 */
package com.bralador.pqbos.function.atom;

import static com.bralador.pqbos.function.DataForm.id;
import static com.bralador.pqbos.function.DataForm.sql;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.ntoa.serialize.Serializer;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The document manager of a form's signal atom lists the documents attached to a record and
 * downloads one: its DocInfo header (written as a save writes it) gives the file name and the
 * rest of the blob is the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentManagerActionTest {

	/**
	 * Lists and downloads a document whose blob is written the way a save writes it.
	 */
	@Test
	public void attachedDocumentIsListedAndDownloadedWithItsName() throws Exception {
		DataForm.login();
		sql("CREATE TABLE DOCUMENT (S_CODE TEXT, S_DATA_SERI INTEGER, S_DATA_TYPE INTEGER, S_DOC_TYPE INTEGER, S_SUBJECT TEXT, S_DATA BLOB)");
		// The doubled quote is SQL escaping, so the stored S_CODE is O'1, the key passed to
		// executeInquiry below.
		sql("INSERT INTO DOCUMENT VALUES ('O''1', 1, 0, 2, 'Contract', null)");
		DocInfo objInfo = new DocInfo();
		objInfo.setDocInfo1Value(2, "", "O'1", "ORD", "sigDoc", "NO");
		objInfo.setDocInfo2Value(0, 1, 0, 2, "", "", "ScanCtrl", "Contract");
		objInfo.setFileName("contract.pdf");
		objInfo.setBinaryData(new byte[] { 37, 80, 68, 70, 0, -1 });
		// Called after the binary data is set and before serialize, so it runs on the six-byte
		// payload.
		objInfo.calculateReadSize();
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		objInfo.serialize(w);
		// Writes the serialized header and file into S_DATA of the row inserted above; the WHERE
		// clause selects that row by code and serial 1.
		DataService.executeBlob(w.getSaveBuffer().toByteArray(), "S_DATA", "DOCUMENT", "S_CODE = 'O''1' AND S_DATA_SERI = 1", "47", 1, DataForm.DB, true);

		LightJDoc doc = DataForm.open(x -> x.addValue(0), 0, x -> { });
		doc.putAtomToMap(new Signal());
		DocumentManagerAction objAction = doc.getActionManager().getDocumentManagerAction();

		JBinDataTable objTable = objAction.executeInquiry(doc.getSQLModel(), "O'1", 1);
		assertEquals(1, objTable.rowCount);
		// Index 4 is where S_SUBJECT sits in the DOCUMENT column order.
		assertEquals("Contract", objTable.rowData[0][4]);
		assertArrayEquals(new byte[] { 37, 80, 68, 70, 0, -1 }, objAction.executeDownload("S_CODE = 'O''1' AND S_DATA_SERI = 1"));
		// The name is the subject plus the extension of the stored file name, so "Contract" and
		// "contract.pdf" give "Contract.pdf", not the stored name.
		assertEquals("Contract.pdf", objAction.getFileName());
	}

	/** A signal atom for the documents of the record whose key is edtNo (table ORD, DB 1). */
	private static void signal(CArchiveX w) {
		DataForm.field(w, Signal.class, InputScndAttrib.class, "sigDoc", 2, "edtNo", "ORD", "NO");
	}

	@Test
	public void pickedDocumentIsShownAndWrittenWithTheSavedRecord() throws Exception {
		DataForm.login();
		sql("CREATE TABLE ORD (NO TEXT, DOCS TEXT)");
		sql("CREATE TABLE DOCUMENT (S_CODE TEXT, S_DATA_SERI INTEGER, S_DATA_TYPE INTEGER, S_DOC_TYPE INTEGER, S_SUBJECT TEXT, S_DATA BLOB)");
		LauncherApplication.getInstance().setStateManager(DataService.getLocalService().getStateManager());	// as LoginManager keeps it
		EnvironmentInfo env = new EnvironmentInfo();
		LauncherApplication.getInstance().openChildModel(new ByteArrayInputStream(DataForm.bytes(w -> {
			w.addValue(5);
			// The insert's ?edtNo? placeholder takes the value of the edtNo atom, so saving with
			// "O1" yields that key.
			w.addValue(id(CObArray.class)); w.addValue(1); DataForm.query(w, 5, null, "INSERT INTO ORD (NO) VALUES ('?edtNo?')");
			// Fills the four remaining list slots with empty arrays.
			for (int i = 0; i < 4; i++) { w.addValue(id(CObArray.class)); w.addValue(0); }
		}, 2, w -> {
			DataForm.input(w, "edtNo", 1, "ORD", 0, "NO", "");
			signal(w);
		})), env);
		MapModelActivity activity = ScriptedForm.start(env).get();
		LightJDoc doc = activity.getDocument();
		Signal sig = (Signal) doc.getAtomByVarName("sigDoc");
		// The value is padded to five characters, so " S" reads back as " S   ".
		sig.setValue(" S");										// the record's state: documents of kind 1
		assertEquals(" S   ", sig.getValue());
		doc.getAtomByVarName("edtNo").setValue("O1");

		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf");
		Files.write(file.toPath(), new byte[] { 37, 80, 68, 70 });
		Intent pick = new Intent(activity, FileSelectActivity.class);
		// Request code 10 pairs this launch with the result delivered below.
		activity.startActivityForResult(pick, 10);				// as the signal dialog asks for a file
		// SIGNAL_INFO fields are split by $ and start with the atom name and subject; delivering
		// it marks the first state slot, turning " S   " into "SS   ".
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("SIGNAL_INFO", "sigDoc$0$Contract$0").putExtra("SELECT_PATH", file.getPath()));
		assertEquals("SS   ", sig.getValue());

		doc.getActionManager().executeSaveAction(1, "", false, false, false);
		// Runs the work the save posted to the main looper, so the DOCUMENT row exists before the
		// query below.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The row must carry code O1 from edtNo, document type 0 and a non-null blob.
		assertEquals("Contract", DataForm.scalar("SELECT S_SUBJECT FROM DOCUMENT WHERE S_CODE = 'O1' AND S_DOC_TYPE = 0 AND S_DATA IS NOT NULL"));
	}

	@Test
	public void documentInfoWithoutAFileIsStoredAndReadBack() {
		DocInfo objInfo = new DocInfo();
		objInfo.setDocInfo2Value(0, 1, 0, 2, "", "", "ScanCtrl", "Contract");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("doc", objInfo);
		map.put("name", "O1");
		HashMap<?, ?> read = (HashMap<?, ?>) new Serializer().deserialize(new Serializer().serialize(map), false);
		assertEquals("Contract", ((DocInfo) read.get("doc")).getSubject());
		assertEquals("O1", read.get("name"));
	}

	/** The file picker in its save mode returns the folder, or the new file name in it, that the user chose. */
	@Test
	public void saveModeReturnsAFolderOrANewFileInIt() {
		File dir = new File(FileLib.getDeployPath(), "out");
		dir.mkdirs();
		// The first pass returns an existing folder; the second returns report.pdf inside it, a
		// file that is never created.
		for (String strPath : new String[] { dir.getPath(), new File(dir, "report.pdf").getPath() }) {
			Intent save = new Intent().putExtra("SELECT_MODE", "FileSave").putExtra("SMART_VAR", "attDoc");
			// setup() takes the activity through create, start and resume, so its views exist
			// before they are found.
			FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class, save).setup().get();
			((EditText) activity.findViewById(R.id.EditTextPath)).setText(strPath);
			activity.findViewById(R.id.ButtonSelect).performClick();

			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals(strPath, shadowOf(activity).getResultIntent().getStringExtra("SELECT_PATH"));
		}
	}
}
