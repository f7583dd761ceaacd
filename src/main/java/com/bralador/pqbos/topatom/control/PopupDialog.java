/*
 * Shows rows in a list inside an alert dialog and, when OK is pressed, hands back the focused row.
 * The row goes to a BindPopup, which also fires a select event, or to a SearchRowDialog, depending
 * on the constructor used. Rows come from setPopupData or setCursorResult. When the list reports
 * its bottom, more rows are pulled from the BindPopup cursor until an empty batch arrives.
 * showPopupDialog must run before selectPopupDialog, since selectPopupDialog dismisses the dialog
 * that showPopupDialog creates.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.PopupEvent;
import com.bralador.pqbos.model.event.PopupEventListener;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.control.search.SearchRowDialog;

public class PopupDialog {
	protected BindPopup m_objPopup;
	protected Dialog m_thisDialog;
	private PopupSelectEventListener m_objPopupSelectEvent;
	private PopupEventListener m_objPopupEvent;
	private int[] m_arFieldShow;
	protected SearchRowDialog m_objSearchRowDialog;

	/**
	 * Set once a cursor fetch returns no rows, which stops further fetches on scroll;
	 * setCursorResult can clear it again.
	 */
	private boolean m_bNoMoreCursor = false;
	
	protected ListViewEx m_listView;
	
    /**
     * The list and its bottom listener are built before the select listener and field array are
     * stored; both are read only later, when rows are added or selected.
     */
    public PopupDialog(Context context, BindPopup objPopup, PopupSelectEventListener objPopupSelectEvent, int[] arFieldShow) {
    	m_objPopup = objPopup;
    	initPopupDialog(context);
    	m_objPopupSelectEvent = objPopupSelectEvent;
    	m_arFieldShow = arFieldShow;
    }
    
    /**
     * This form has no BindPopup and no field array, so bottom-of-list fetches do nothing and rows
     * are added with a null field list.
     */
    public PopupDialog(Context context, SearchRowDialog objSearchRowDialog) {
    	m_objSearchRowDialog = objSearchRowDialog;
    	initPopupDialog(context);
    }
    
    protected void initPopupDialog(Context context) {
    	m_listView = createListView(context);
        
        m_objPopupEvent = new PopupEventListener() {
			@Override
			public void popupEventOccured(PopupEvent event) {
				// type 4: the list was scrolled to the bottom
				if (event.getType() == 4) {
					event.getIndex();
					onScrollBottom();
				}
			}
        };
        m_listView.setPopupEventListener(m_objPopupEvent);
    }

    protected ListViewEx createListView(Context context) {
    	return new ListViewEx(context);
    }
    
    /**
     * Builds a new dialog on each call and keeps the latest one in m_thisDialog.
     */
    protected void createPopupDialog(Context context, String tableName){
		LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.popup_dialog_entry,null);
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.LinearLayout02);
        ll.addView(m_listView);
         
        // Only an Activity context gives a display size. Landscape caps the list height at half
        // the display height, 540 px on a 1920×1080 screen. Portrait with GraphicLib.isGalTab()
        // true caps it at a third; otherwise the inflated layout's size stands.
        if(context != null && context instanceof Activity) {
	        Display dsp = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay();
			int dspWidth = dsp.getWidth();
			int dspHeight = dsp.getHeight();
			if( dspWidth > dspHeight) {
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,dspHeight/2));

			}else if( GraphicLib.isGalTab()){
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dspHeight/3));
			}
        }

		AlertDialogEx.Builder builder=new AlertDialogEx.Builder(context);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setView(view);
		builder.setTitle(tableName);
		// OK hands back the focused row; Cancel adds nothing of its own.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectPopupDialog();
			}
		});
		 
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		m_thisDialog = builder.show();
    }

    public void showPopupDialog(Context context, String tableName){
		createPopupDialog(context, tableName);
    }
    
    
    /**
     * Each row is added with the field list from the constructor; an empty array adds nothing.
     */
    public void setPopupData(Object[][] popupData) {
		for(int i=0; i < popupData.length; i++){
			m_listView.addListViewItem(popupData[i], m_arFieldShow);
		}
    }
    
    /**
     * With no focused row, nothing is reported and dismiss is not called here. A BindPopup takes
     * precedence over a SearchRowDialog, and only the BindPopup path fires the select event, with
     * type 1.
     */
    public void selectPopupDialog() {
		String focusResult[] = m_listView.getFocusItemText();
		
		if(focusResult != null) {
			if (m_objPopup != null) {
				m_objPopup.setSelectResult(focusResult, false);
				
				if (m_objPopupSelectEvent != null) {
					m_objPopupSelectEvent.popupSelectEventOccured(new PopupSelectEvent("popup", 1, focusResult));
				}				
			}
			else if (m_objSearchRowDialog != null) {
				m_objSearchRowDialog.setSelectResult(focusResult);
			}
			
			m_thisDialog.dismiss();
		}
    }
    
    public void nextItemRow() {
    	m_listView.nextItemRow();
    }
    
    public void prevItemRow() {
    	m_listView.prevItemRow();
    }
    
    /**
     * Fetches more only while the cursor is not marked exhausted and BindPopup.getCursor() returns
     * true; a null or empty batch marks it exhausted.
     */
    private void onScrollBottom() {
    	if (m_objPopup == null)
    		return;
    	
		if (!m_bNoMoreCursor && m_objPopup.getCursor()) {
			Object[][] popupData = m_objPopup.getPopupCursorData();
	        if(popupData == null || popupData.length == 0){
	        	m_bNoMoreCursor = true;
	        } else {
				for(int i=0; i < popupData.length; i++){
					m_listView.addListViewItem(popupData[i], m_arFieldShow);
				}
	        }
		}
    }
	/**
	 * A non-empty batch adds its rows and turns fetching on scroll back on; a null or empty one
	 * turns it off.
	 */
	public void setCursorResult(Object[][] popupData) {
        if(popupData == null || popupData.length == 0){
        	m_bNoMoreCursor = true;
        } else {
            m_bNoMoreCursor = false;
        	
        	for(int i=0; i < popupData.length; i++){
    			m_listView.addListViewItem(popupData[i], m_arFieldShow);
    		}
        }
	}
}
