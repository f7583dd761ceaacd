package com.bralador.pqbos.function.atom;

import static com.bralador.pqbos.function.DataForm.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.DataForm;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.ntoa.atom.DocInfo;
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

	@Test
	public void attachedDocumentIsListedAndDownloadedWithItsName() throws Exception {
		DataForm.login();
		sql("CREATE TABLE DOCUMENT (S_CODE TEXT, S_DATA_SERI INTEGER, S_DATA_TYPE INTEGER, S_DOC_TYPE INTEGER, S_SUBJECT TEXT, S_DATA BLOB)");
		sql("INSERT INTO DOCUMENT VALUES ('O''1', 1, 0, 2, 'Contract', null)");
		DocInfo objInfo = new DocInfo();
		objInfo.setDocInfo1Value(2, "", "O'1", "ORD", "sigDoc", "NO");
		objInfo.setDocInfo2Value(0, 1, 0, 2, "", "", "ScanCtrl", "Contract");
		objInfo.setFileName("contract.pdf");
		objInfo.setBinaryData(new byte[] { 37, 80, 68, 70, 0, -1 });
		objInfo.calculateReadSize();
		CArchiveX w = new CArchiveX();
		w.setStored(true);
		objInfo.serialize(w);
		DataService.executeBlob(w.getSaveBuffer().toByteArray(), "S_DATA", "DOCUMENT", "S_CODE = 'O''1' AND S_DATA_SERI = 1", "47", 1, DataForm.DB, true);

		LightJDoc doc = DataForm.open(x -> x.addValue(0), 0, x -> { });
		doc.putAtomToMap(new Signal());
		DocumentManagerAction objAction = doc.getActionManager().getDocumentManagerAction();

		JBinDataTable objTable = objAction.executeInquiry(doc.getSQLModel(), "O'1", 1);
		assertEquals(1, objTable.rowCount);
		assertEquals("Contract", objTable.rowData[0][4]);
		assertArrayEquals(new byte[] { 37, 80, 68, 70, 0, -1 }, objAction.executeDownload("S_CODE = 'O''1' AND S_DATA_SERI = 1"));
		assertEquals("Contract.pdf", objAction.getFileName());
	}
}
