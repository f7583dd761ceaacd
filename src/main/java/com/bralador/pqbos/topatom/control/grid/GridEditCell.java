/*
 * Provides a focusable text cell for a grid, which can optionally show its value as a hyperlink.
 * Each text change stores the current text. The parent GridTableRow is told of a change once the
 * text differs from the first value given to setValue. Gaining focus sends event code 2 with the
 * row index. A long press sends code 3, with the value attached only in link mode.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

public class GridEditCell extends EditText implements GridCell{

	protected String m_strValue = "";
	protected String m_strOrigin = null;
	/**
	 * Set through setLinkMovement; it switches between plain text and an anchor.
	 */
	protected boolean m_bLink;
	protected GridEventListener m_eventGrid;


		public GridEditCell(Context c, GridEventListener eventGrid) {
		super(c);

		GraphicLib.setBackgroundDrawable(this,  R.drawable.alterview_pressed, R.drawable.control_border);
		setPadding(5, 0, 0, 0);
		
		setSingleLine(true);
		setFocusable(true);

		m_eventGrid = eventGrid;
		setEventListener(eventGrid);

		
	}

	public String getOrigin() {
		return m_strOrigin;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		String strValue;
		
		strValue = getText().toString();
		
		// Only a change from one non-empty value to another different one, in link mode,
		// re-renders the link and puts the caret at start + after.
		if(m_strValue != null && !m_strValue.equals("") && !strValue.equals("") && !m_strValue.equals(strValue)){
			if(m_bLink == true){
				// m_strValue is updated first, so the nested onTextChanged caused by
				// setHyperLinkFormat's setText sees equal text and skips this branch, as long as
				// the link shows the same text.
				m_strValue = strValue;
				setHyperLinkFormat(strValue);
				int nSelectPosition = start + after;
				if(nSelectPosition < 0)
					nSelectPosition = 0;
				setSelection(nSelectPosition);
			}
		}

		m_strValue = getText().toString();
		checkValue();
		
	}

	private void checkValue(){
		// m_strOrigin is still null during setValue's own setText, so loading a value never marks
		// the row changed.
		if(m_strOrigin != null && !m_strOrigin.equals(m_strValue)){
			GridTableRow row = (GridTableRow) getParent();
			row.changedCell();
		}

	}

	@Override
	public void resetLayout(Rect rcMargin) {
		
	}

	@Override
	public void setCellVisibility(int nVisibility) {
		setVisibility(nVisibility);
		
	}
    

	private void setEventListener(GridEventListener eventGrid) {
		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(true ==  hasFocus){
					focusGainProc(v);
				}
				else{
					// Losing focus restores the anchor form from the last stored text.
					if(true == m_bLink){
						setHyperLinkFormat(m_strValue);
					}
				}
			}
		});	
		
		this.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				longClickProc(v);
				return true;
			}
		});
	}


	protected void focusGainProc( View view) {
		GridTableRow Row = (GridTableRow) this.getParent();
		ViewGroup GridRows = (ViewGroup) (Row.getParent());
		int nPos = GridRows.indexOfChild(Row);
		
		m_eventGrid.gridEventOccured(new GridEvent(view,2,nPos,null));
	}

	
	private void longClickProc( View view) {
		GridTableRow Row = (GridTableRow) this.getParent();
		ViewGroup GridRows = (ViewGroup) (Row.getParent());
		int nPos = GridRows.indexOfChild(Row);
		String strValue;
		// The one-element array carries the link text; otherwise the data is null.
		if(m_strValue != null && m_bLink==true && !m_strValue.equals("")){
			strValue = m_strValue;
			String[] strArryDownload = new String[1];
			strArryDownload[0] = strValue;
			m_eventGrid.gridEventOccured(new GridEvent(view,3, nPos, strArryDownload));
		}
		else
			m_eventGrid.gridEventOccured(new GridEvent(view,3, nPos, null));
	}

	@Override
	public String getValue() {
		return m_strValue;
	}
	

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue;
		if(m_bLink){
			setHyperLinkFormat(strValue);
		}
		else
			setText(strValue);

		// the first value set is kept as the origin
		if(m_strOrigin == null)
			m_strOrigin = m_strValue;
	}


	public void setLinkMovement(boolean bLinkMovement) {
		m_bLink = bLinkMovement;
	}

	public void setHyperLinkFormat(String strValue){

		// A value equal to the origin is left as it is; any other value is HTML-encoded before it
		// is placed in the markup, so "a&b" becomes "a&amp;b" in both href and label.
		if(strValue != null && !strValue.equals(m_strOrigin)){
			String strEscaped = TextUtils.htmlEncode(strValue);
			Spanned spanText = Html.fromHtml("<a href=\"" + strEscaped + "\">" + strEscaped + "</a>"); 
			setText(spanText);
		}
	}

	
	@Override
	public void setOptionList(String[] calendarList, String defaultValue) {
		
	}
}
