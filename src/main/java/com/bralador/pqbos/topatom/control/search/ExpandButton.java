/*
 * An image button tied to a SEARCH_UNIT, whose nExpandValue it keeps in step with the icon it
 * shows. A click opens a menu of descriptions with images. Picking position i stores i+1 through
 * setSelectValue and sends i to the first registered SelectEventListener. setSelectValue accepts 1
 * to 4 and shows the matching expand icon; any other value stores 0 and clears the image.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;

import java.util.ArrayList;

public class ExpandButton extends ImageView {
	private Context m_objContext;
	
	private ArrayList<SelectEventListener> eventListeners;
	
	private SEARCH_UNIT m_objUnit;
	
	public ExpandButton(Context context, SEARCH_UNIT objUnit) {
		super(context);
		
		m_objContext = context;
		m_objUnit = objUnit;
		
		// Restores the icon from the unit's saved value. A saved value outside 1..4 is reset to 0
		// here.
		setSelectValue(m_objUnit.nExpandValue);
		
		setEventListener();
		
		GraphicLib.setBackgroundDrawable(this, R.drawable.search_button_bg_press, R.drawable.search_button_bg);
	}
	
	protected void setEventListener() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuPopup();				
			}
		});
	}
	
	protected void showMenuPopup() {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(getContext());

		int[] array_id = getExpandImageID();
		String[] items = getExpandDescription();
		
		builder.setTitle(m_objContext.getText(R.string.msg_expandbutton_1).toString());
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setItems(items, array_id, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int item) {
				// The stored value is one-based, so position 0 becomes 1 and shows icon 0.
				// Positions 4 and 5 give 5 and 6, which setSelectValue turns into 0 with no image.
				setSelectValue(item+1);
				
				setSendEvent(item);
			}
		});
		builder.show();
	}
	
	/**
	 * Joins each symbol with the description at the same index. The loop runs over the four
	 * symbols, so only the first four descriptions are used.
	 */
	protected String[] getExpandMenuItems() {
		String[] items1 = getExpandItems();
		String[] items2 = getExpandDescription();
		
		String[] items = new String[items1.length];
		for (int i=0; i<items1.length; i++) {
			items[i] = items1[i] + " " + items2[i];
		}
		
		return items;
	}
	
	protected String[] getExpandItems() {
		String[] items = {"~", "x", "+", "-"};
		return items;
	}
	
	protected String[] getExpandDescription() {
		// Each of the six entries is replaced from a string resource, so the text shown follows
		// the app's resources.
		String[] items = {
				"부터", "그리고", "또는", "삭제하기", "다음항목 이동", "조건지정완료"
				};
		items[0] = m_objContext.getText(R.string.msg_expandbutton_2).toString();
		items[1] = m_objContext.getText(R.string.msg_expandbutton_3).toString();
		items[2] = m_objContext.getText(R.string.msg_expandbutton_4).toString();
		items[3] = m_objContext.getText(R.string.msg_expandbutton_5).toString();
		items[4] = m_objContext.getText(R.string.msg_expandbutton_6).toString();
		items[5] = m_objContext.getText(R.string.msg_expandbutton_7).toString();
		return items;
	}
	
	protected int[] getExpandImageID() {
		return new int[] { R.drawable.search_expand_between, R.drawable.search_expand_and, R.drawable.search_expand_or, R.drawable.mbiz_bullet_7px_gray };
	}
	
	protected int[] getExpandIconID() {
		return new int[] { R.drawable.search_expandicon_between, R.drawable.search_expandicon_and, R.drawable.search_expandicon_or, R.drawable.mbiz_bullet_7px_gray };
	}
	
	/**
	 * Only the first listener in the list is notified. nItemID is the zero-based menu position.
	 */
	protected void setSendEvent(int nItemID) {
		if (eventListeners != null && eventListeners.size() > 0) {
			SelectEvent eventObject = new SelectEvent(this);
			eventObject.setEventType(nItemID);

			eventListeners.get(0).selectEventOccured(eventObject);
		}
	}
	
	public void resetSelectValue() {
		setSelectValue(0);
	}
	
	/**
	 * For example, 3 stores 3 and shows getExpandIconID()[2], while 0, 5 or -1 store 0 and remove
	 * the image.
	 */
	protected void setSelectValue(int nIndex) {
		if (nIndex <= 0 || nIndex >= 5) {
			m_objUnit.nExpandValue = 0;
			
			setImageDrawable(null);
		} else {
			m_objUnit.nExpandValue = nIndex;
			
			setImageResource(getExpandIconID()[nIndex-1]);
		}
	}
	
	public void setSelectEventListeners(ArrayList<SelectEventListener> listener) {
		eventListeners = listener;
	}
	
	public SEARCH_UNIT getUnit() {
		return m_objUnit;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Clears the background drawable's callback before detaching so the drawable stops
		// pointing back at this view.
		getBackground().setCallback(null);
		super.onDetachedFromWindow();
	}
}
