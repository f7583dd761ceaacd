/*
 * Builds and shows a filter dialog made of a list of columns taken from a BrowseAttrib, a text
 * field, and a filter button added to the entry layout. showDialog runs the steps in the order
 * they need: it stores the attribute, inflates the view, fills the list, then shows the dialog.
 * Tapping a list row remembers that BrowseAtom and shows its label. Pressing OK turns that atom,
 * the typed text and the button's filter index into one WHERE condition and passes it to the
 * ActionManager under the attribute's reference variable.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrowseFilterDialog {
	private Context m_objContext;
	protected View m_focusView;
	private View m_entryView;
	
	private BrowseAttrib m_objAttrib;
	private BrowseAtom m_objBrowseAtom;
	private BrowseFilterButton m_objFilterButton;
	private ActionManager m_objManager;
	
	public BrowseFilterDialog(Context ctxDialog, ActionManager objManager) {
		m_objContext = ctxDialog;
		m_objManager = objManager;
	}
	
	/**
	 * Inflates the entry view with the window context. Every getter below looks up children of
	 * m_entryView, so they only work after this has run.
	 */
	protected void initBrowseFilterDialog(Context ctxWindow, Context ctxDialog) {
		m_entryView = LayoutInflater.from(ctxWindow).inflate(R.layout.browsefilter_dialog_entry, null);
		
		TextView label = getLabelTextView();
		label.setText(m_objContext.getText(R.string.msg_browsefilter_5).toString());
		
		TextView edit = getEditTextView();
		GraphicLib.setBackgroundDrawable(edit,  R.drawable.textfield_selected, R.drawable.textfield_default);
		edit.setPadding(10, 5, 10, 5);
		
		m_objFilterButton = new BrowseFilterButton(ctxWindow, ctxDialog);
		m_objFilterButton.setText("=");
		m_objFilterButton.setTextColor(Color.WHITE);
		LinearLayout layout = (LinearLayout)m_entryView.findViewById(R.id.LinearLayout01);
		// Index 1 inserts the button after the layout's first child.
		layout.addView(m_objFilterButton, 1);
	}
	
	protected ListView getListView() {
		return (ListView) m_entryView.findViewById(R.id.ListViewBrowse);
	}
	
	protected TextView getLabelTextView() {
		return (TextView) m_entryView.findViewById(R.id.TextView01);
	}
	
	protected TextView getEditTextView() {
		return (TextView) m_entryView.findViewById(R.id.EditTextItem);
	}
	
	/**
	 * Builds one row per BrowseAtom in the attribute's own order, so a clicked position maps
	 * straight back through getBrowseAtoms().getAt(position).
	 */
	private void setArrayAdapterEx() {
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		
		CObArray arrAtoms = m_objAttrib.getBrowseAtoms();
		
		for (int i=0; i<arrAtoms.getCount(); i++) {
			BrowseAtom atom = (BrowseAtom) arrAtoms.getAt(i);

			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", R.drawable.mbiz_bullet_7px_gray);
			item.put("name", atom.getColumLabel());
			
			items.add(item);
		}
		
		int nResourceID = R.layout.alert_dialog_item;
		// Uses the other row layout when GraphicLib.isGalTab() is true.
		if (GraphicLib.isGalTab()) nResourceID = R.layout.alert_dialog_item_125;
		
		SimpleAdapterEx adapter = new SimpleAdapterEx(m_objContext,
				items, nResourceID,
				new String[] {"icon", "name"}, 
				new int[] {android.R.id.icon, android.R.id.text1});
		
		getListView().setAdapter(adapter);
		getListView().setDividerHeight(0);
		// The pick stays in m_objBrowseAtom until another row is tapped. If no row is ever tapped,
		// OK sends an empty condition list.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BrowseAtom objAtom = (BrowseAtom) m_objAttrib.getBrowseAtoms().getAt(position);
				m_objBrowseAtom = objAtom;
				
				TextView labelView = getLabelTextView();
				labelView.setText(objAtom.getColumLabel());
			}
		});
		// Returning false leaves the long press unconsumed.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
	}
	
	/**
	 * The positive button runs seachCondtionProc. The negative handler is empty, so cancel only
	 * closes the dialog.
	 */
	protected void createBrowseFilterDialog(Context ctxDialog) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(ctxDialog);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setView(m_entryView);
		builder.setTitle(R.string.browsefilter_title);
		builder.setPositiveButton(android.R.string.ok, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					seachCondtionProc();
				}
			});
		builder.setNegativeButton(android.R.string.cancel, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					;
				}
			});
		builder.show();
	}
	
	public void showDialog(Context ctxWindow, Context ctxDialog, BrowseAttrib objAttrib) {
		m_objAttrib = objAttrib;
		
		initBrowseFilterDialog(ctxWindow, ctxDialog);
		
		setArrayAdapterEx();
		
		createBrowseFilterDialog(ctxDialog);
	}
	
	/**
	 * Returns an empty list when no column has been picked. Otherwise it returns one array holding
	 * an empty string, the atom's browse variable, and an SQL condition on table.field.
	 */
	private ArrayList<String[]> getWhereQuery() {
		ArrayList<String[]> listWhere = new ArrayList<String[]>();
		
		if (m_objBrowseAtom != null) {
			TextView edit = getEditTextView();
			
			String[] arrCondition = new String[3];
			arrCondition[0] = "";
			arrCondition[1] = m_objBrowseAtom.getBrowseVar();
			String strFieldName = m_objBrowseAtom.getTable() + "." + m_objBrowseAtom.getField();
			// single quotes are doubled so the value stays inside the SQL literal
			String strValue = edit.getText().toString().replace("'", "''");
			
			// Index 0 gives a contains match, 1 an ends-with match and 2 equality. For field
			// T.NAME and text ab, index 1 gives T.NAME LIKE '%ab' and index 0 gives T.NAME LIKE
			// '%ab%'.
			int nFilterIndex = m_objFilterButton.getFilterIndex();
			switch (nFilterIndex) {
			case 1:
				arrCondition[2] = String.format("%s LIKE '%%%s'", strFieldName, strValue);;
				break;
			case 2:
				arrCondition[2] = String.format("%s = '%s'", strFieldName, strValue);;
				break;
			case 0:
				arrCondition[2] = String.format("%s LIKE '%%%s%%'", strFieldName, strValue);
				break;
			}

			listWhere.add(arrCondition);
		}
		
		return listWhere;
	}
	
	/**
	 * Wraps the condition list in a BrowseActionParam and runs the browse action named by the
	 * attribute's reference variable.
	 */
	private void seachCondtionProc() {
		ArrayList<String[]> listWhere = getWhereQuery();
		
		BrowseActionParam objParam = new BrowseActionParam();
		objParam.setConditionWhere(listWhere);
		m_objManager.executeBrowseAction(m_objAttrib.getRefProperVar(), objParam);
	}
}
