/*
 * Shows a titled list of report formats and reports the picked entry to a ReportEventListener,
 * together with the stored column index. When a WebBoard has been set through the two-argument
 * setter, the list shrinks to the strRTF entry alone. In that case item 0 means that entry, not
 * the first of four.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.topwebatom.WebBoard;

public class BrowseReportPopup {
	private Context m_objContext;
	
	private int m_nColumnIndex;	
	
	public BrowseReportPopup(Context ctxDialog) {
		m_objContext = ctxDialog;
	}
	
	/**
	 * Must be set before an item is picked, because the click handler calls it without a null
	 * check.
	 */
	protected ReportEventListener m_eventReport;
	public void setReportEventListener(ReportEventListener objlistener) {
		m_eventReport = objlistener;
	}
	WebBoard atom;
	public void setReportEventListener(WebBoard objAtom, ReportEventListener objlistener) {
		atom = objAtom;
		m_eventReport = objlistener;
		
	}
	
	public void setColumnIndex(int nIndex) {
		m_nColumnIndex = nIndex;
	}
	
	public void showMenuPopup() {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objContext);
		
		String strTitle = m_objContext.getText(R.string.msg_browsereportpopup_1).toString();
		String strExcel = m_objContext.getText(R.string.msg_browsereportpopup_2).toString();
		String strWord = m_objContext.getText(R.string.msg_browsereportpopup_3).toString();
		String strPDF = m_objContext.getText(R.string.msg_browsereportpopup_4).toString();
		String strRTF = m_objContext.getText(R.string.msg_browsereportpopup_5).toString();
		String[] items = {strExcel, strWord, strPDF, strRTF};
		
		if(atom != null){
			items = new String[]{strRTF};
		}
		
		builder.setTitle(strTitle);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// item is the position in whichever list was shown. The event source is the click
				// listener object, not this popup.
				ReportEvent eventObject = new ReportEvent(this, item, m_nColumnIndex);
				m_eventReport.reportEventOccured(eventObject);
			}
		});
		builder.show();
	}
}
