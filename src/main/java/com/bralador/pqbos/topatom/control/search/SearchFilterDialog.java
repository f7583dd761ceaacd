/*
 * Builds and runs an Android search-filter dialog over the search rows held by a SearchAttrib, and
 * turns the filled rows into WHERE-style conditions for a browse action. showDialog must come
 * first: it stores the attrib, inflates the entry view, fills two lists and shows the dialog, and
 * every later method reads those through m_objAttrib and m_entryView. Tapping a row label opens a
 * SearchRowDialog. Its select events return through one shared listener, which refreshes the
 * lists, moves to the next row, closes the row dialog or completes the query. getWhereQuery builds
 * {connector, browse var, clause} triples that feed both the on-screen summary and the browse
 * action. Row values can be saved to, and restored from, a properties file beside the model path.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.SearchAttrib.SEARCH_ROW;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class SearchFilterDialog {
	/**
	 * Search atom given by setAtom; seachCondtionProc reads its document, so setAtom has to be
	 * called before a query is completed.
	 */
	private Atom objAtom;
	
	
	
	/**
	 * Used for resources, bitmaps and list adapters, while m_objActivity supplies texts and toast
	 * contexts.
	 */
	private Context m_objContext;
	/**
	 * Inflated by initSearchFilterDialog; every list and tool-button lookup goes through this
	 * view.
	 */
	private View m_entryView;
	private Context m_objActivity;
	private ActionManager m_objManager;
	/**
	 * Set by showDialog; holds the row array, the attribute array and the browse atoms that all
	 * query building reads.
	 */
	private SearchAttrib m_objAttrib;
	/**
	 * The template file path is this value with ".properties" appended.
	 */
	private String m_strModelPath;
	
	private Dialog m_objSearchFilterDialog;
	/**
	 * Dialog of the row editor opened last; the close, next and complete handlers dismiss it.
	 */
	private Dialog m_objSearchRowDialog;
	/**
	 * Row whose editor was opened last; getNextSearchRow starts from its position.
	 */
	private SEARCH_ROW m_objSearchRow;
	
	private SelectEventListener selectEventListener;
	
	/**
	 * The select listener is created here so it exists before any row dialog is opened.
	 */
	public SearchFilterDialog(Context objContext, Context objActivity, ActionManager objManager, String strModelPath) {
		m_objContext = objContext;
		m_objActivity = objActivity;
		m_objManager = objManager;
		m_strModelPath = strModelPath;
		
		setEventListener();
	}
	
	/**
	 * Must run before either adapter setter, because those look up their ListViews inside
	 * m_entryView.
	 */
	protected void initSearchFilterDialog(Context objContext) {		
		LayoutInflater factory = LayoutInflater.from(objContext);
		m_entryView = factory.inflate(R.layout.searchfilter_dialog_entry, null);
		
		TextView objText = (TextView) m_entryView.findViewById(R.id.TextView02);
		objText.setText(m_objActivity.getText(R.string.lay_searchfilter_1).toString());
		setToolButton();
	}
	
	/**
	 * All three buttons take the width and height of the open icon's bitmap, so they share one
	 * size.
	 */
	protected void setToolButton() {
		// Tool Button Image & Background Setting
		ImageButton ibtnTool01 = (ImageButton) m_entryView.findViewById(R.id.ImageTool01);
		ibtnTool01.setImageResource(R.drawable.mbiz_pop_title_icon_open);
		Bitmap objAddBitmap = BitmapFactory.decodeResource(m_objContext.getResources(), R.drawable.mbiz_pop_title_icon_open);
		ibtnTool01.getLayoutParams().width = objAddBitmap.getWidth();
		ibtnTool01.getLayoutParams().height = objAddBitmap.getHeight();
		
		ImageButton ibtnTool02 = (ImageButton) m_entryView.findViewById(R.id.ImageTool02);
		ibtnTool02.setImageResource(R.drawable.mbiz_img_manager_icon_save);
		ibtnTool02.getLayoutParams().width = objAddBitmap.getWidth();
		ibtnTool02.getLayoutParams().height = objAddBitmap.getHeight();
		
		ImageButton ibtnTool03 = (ImageButton) m_entryView.findViewById(R.id.ImageTool03);
		ibtnTool03.setImageResource(R.drawable.mbiz_img_manager_icon_delete);
		ibtnTool03.getLayoutParams().width = objAddBitmap.getWidth();
		ibtnTool03.getLayoutParams().height = objAddBitmap.getHeight();
		
		GraphicLib.setBackgroundDrawable(ibtnTool01, 
				R.drawable.mbiz_button_green_press, R.drawable.mbiz_button_green);
		GraphicLib.setBackgroundDrawable(ibtnTool02, 
				R.drawable.mbiz_button_blue_press, R.drawable.mbiz_button_blue);
		GraphicLib.setBackgroundDrawable(ibtnTool03, 
				R.drawable.mbiz_button_orange_press, R.drawable.mbiz_button_orange);
		
		// Open loads the saved template into the rows and then rebuilds both lists so the restored
		// values show.
		ibtnTool01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {		
				loadSearchRowTemplate();
				refreshSearchDialog();
			}
		});
		ibtnTool02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				saveSearchRowTemplate();
			}
		});
		// Delete empties every row and then rebuilds the lists.
		ibtnTool03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				clearSearchRow();
				refreshSearchDialog();
			}
		});
	}
	
	/**
	 * Returns the rows reordered so that rows with at least one non-empty unit come first, and the
	 * rest follow in their original order. Both passes stop at the smaller of the attribute count
	 * and the row count. Example: rows A, B, C with only C filled gives C, A, B.
	 */
	protected CObArray getSearchRowArray() {
		CObArray oaShowSearch = new CObArray();
		CObArray oaBackupSearch = m_objAttrib.getRowArray();
		CObArray oaAttribs = m_objAttrib.getRowAttribArray();
		int nAttribCount = oaAttribs.getCount();
		
		int nRowCount = oaBackupSearch.size(); 
		// 값이 입력된 행을 먼저 추가
		for (int idx = 0; idx < nAttribCount; idx++) {
			if (idx >= nRowCount)
				break;
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaBackupSearch.getAt(idx);			
			if (isValidSearchRow(objSearchRow) == true) {
				oaShowSearch.add(objSearchRow);
			}
		}
		// 나머지 행을 순서대로 추가
		for (int idx = 0; idx < nAttribCount; idx++) {
			if (idx >= nRowCount)
				break;
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaBackupSearch.getAt(idx);
			int n = oaShowSearch.indexOf(objSearchRow);
			if (-1 == n) {
				oaShowSearch.add(objSearchRow);
			}
		}
		return oaShowSearch;
	}
	
	/**
	 * Linear scan for the first browse atom whose column label equals the row label; returns null
	 * when none matches.
	 */
	protected BrowseAtom getBrowseAtom(SEARCH_ROW objSearchRow) {
		BrowseAtom objBrowseAtomFind = null;
		
		// objSearchRow Label과 같은 컬럼 라벨의 BrowseAtom을 찾는다.
		CObArray oArrayItems = m_objAttrib.getBrowseAtoms();
		for (int idx = 0; idx < oArrayItems.getSize(); idx++) {
			BrowseAtom objBrowseAtom = (BrowseAtom) oArrayItems.getAt(idx);
			if (objBrowseAtom.getColumLabel().equals(objSearchRow.strLabel)) {
				objBrowseAtomFind = objBrowseAtom;
				break;
			}
		}
		return objBrowseAtomFind;
	}
	
	/**
	 * Only the first min(attribute count, row count) rows are reset.
	 */
	protected void clearSearchRow() {
		CObArray oaBackupSearch = m_objAttrib.getRowArray();
		CObArray oaAttribs = m_objAttrib.getRowAttribArray();
		int nAttribCount = oaAttribs.getCount();		
		
		int nRowCount = oaBackupSearch.size();
		
		// 초기화
		for (int i = 0; i < nAttribCount; i++) {
			if (i >= nRowCount)
				break;
			
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaBackupSearch.getAt(i);			
			
			// Every unit gets an empty value with flag and expand set to 0, which getFlagQuery and
			// getExpandQuery map to " = " and no connector.
			for (int nUnit = 0; nUnit < objSearchRow.alUnits.size(); nUnit++) {
				SEARCH_UNIT objUnit = objSearchRow.alUnits.get(nUnit);
				objUnit.nExpandValue = 0;
				objUnit.nFlagValue = 0;
				objUnit.strValue = "";
			}
			
			// 첫 번째 Unit만 남긴다
			int nUnit1 = 1;
			// Index 1 is removed again and again until one unit is left; a row with no units stays
			// empty.
			while (nUnit1 < objSearchRow.alUnits.size())
				objSearchRow.alUnits.remove(nUnit1);
		}
	}
	
	protected ListView getListViewBrowse() {
		return (ListView) m_entryView.findViewById(R.id.ListViewBrowse);
	}
	
	protected ListView getListViewItems() {
		return (ListView) m_entryView.findViewById(R.id.ListViewItems);
	}
	
	protected TextView getLabelTextView() {
		return (TextView) m_entryView.findViewById(R.id.TextView01);
	}
	
	/**
	 * The order is rebuilt on each call, so a row that was just filled may have moved to the
	 * front, and the next row follows the new order.
	 */
	protected SEARCH_ROW getNextSearchRow() {
		
		
		CObArray oaShowSearch = getSearchRowArray();
		int attrCount = m_objAttrib.getRowAttribArray().getCount();		
		int nLastShownIndex = oaShowSearch.size();
		nLastShownIndex -= 1;
		
		int next = oaShowSearch.indexOf(m_objSearchRow);
		SEARCH_ROW objSearchRow;
		
		// Wraps to the first row when the current row is at the last shown index or at attribute
		// count - 1. Example: three shown rows with the current row at index 2 gives index 0, and
		// at index 0 gives index 1. A current row not in the list gives -1, which the
		// pre-increment turns into 0.
		if (next >= (attrCount - 1) || next >= nLastShownIndex) {
			next = 0;
			objSearchRow = (SEARCH_ROW) oaShowSearch.getAt(next);
		} else {
			objSearchRow = (SEARCH_ROW) oaShowSearch.getAt(++next);
		}
				
		return objSearchRow;
	}
	
	protected void setEventListener() {
		selectEventListener = new SelectEventListener() {			
			@Override
			public void selectEventOccured(SelectEvent selectEvent) {
				// Events with no source are ignored, as are event types not listed below.
				if (selectEvent.getSource() == null)
					return;
				
				// Type 7 closes the row dialog, 6 refreshes the lists, 4 opens the next row and 5
				// completes the search.
				switch (selectEvent.getEventType()) {					
					case 7:
						closeSearchRowDialog();
						break;
					case 6:
						refreshSearchDialog();
						break;
					case 4:
						showNextSearchRow();
						break; 
					case 5:
						completeSearchQuery();
						break;
				}				
			}
		};
	}
	
	protected void showNextSearchRow() {
		// The refresh comes first so getNextSearchRow sees the order after the row just edited;
		// the old row dialog is then dismissed before the next one opens.
		refreshSearchDialog();
		SEARCH_ROW objNextRow = this.getNextSearchRow();
		
		if (null != objNextRow) {
			m_objSearchRowDialog.dismiss();
			BrowseAtom objBrowseAtom = this.getBrowseAtom(objNextRow);
			showSearchRowDialog(objNextRow, objBrowseAtom);
		}
	}
	
	/**
	 * Both lists are refreshed, both dialogs are closed, and then the query runs with the current
	 * row values.
	 */
	protected void completeSearchQuery() {
		refreshSearchDialog();
		m_objSearchRowDialog.dismiss();
		m_objSearchFilterDialog.dismiss();
		seachCondtionProc();
	}
	
	protected void refreshSearchDialog() {
		setSearchItemsArrayAdapterEx();
		setSearchRowArrayAdapterEx();
	}
	
	protected void closeSearchRowDialog() {
		refreshSearchDialog();
		m_objSearchRowDialog.dismiss();
	}
	
	/**
	 * Builds the summary list from getWhereQuery(true), so clauses show row labels instead of
	 * table.field names.
	 */
	private void setSearchItemsArrayAdapterEx() {		
		final ArrayList<HashMap<String, Object>> saValues = new ArrayList<HashMap<String, Object>>();
		final ArrayList<String[]> olStrWhereList = getWhereQuery(true);
		
		
		
		for (int i = 0; i < olStrWhereList.size(); i++) {
			String[] array = olStrWhereList.get(i);
			// Only the clause part (index 2) of each triple is shown, and only for triples of
			// length 3.
			if (3 == array.length) {					
				String strValue = array[2];
				// Keywords are recased for display only. Example: "(Price BETWEEN 1 AND 5)"
				// becomes "(Price Between 1 And 5)".
				strValue = strValue.replaceAll(" BETWEEN ", " Between ");
				strValue = strValue.replaceAll(" AND ", " And ");
				strValue = strValue.replaceAll(" OR ", " Or ");
				strValue = strValue.replaceAll(" NOT ", " Not ");
				strValue = strValue.replaceAll(" LIKE ", " Like ");		
				
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("icon", R.drawable.mbiz_bullet_7px_gray);
				hashMap.put("name", strValue);
				saValues.add(hashMap);
			}
		}
		resetListViewItems();
		SimpleAdapterEx adapter = new SimpleAdapterEx(m_objContext, saValues, R.layout.search_row_item,
				new String[] { "icon", "name" },
				new int[] { android.R.id.icon, android.R.id.text1 });
		
		getListViewItems().setAdapter(adapter);
		getListViewItems().setDividerHeight(0);

		// The bordered background is set only when there is at least one clause, so an empty list
		// shows no box.
		if(0<saValues.size()) {
			getListViewItems().setBackgroundResource(R.drawable.box_1px_gray);
		} else {
			getListViewItems().setBackgroundDrawable(null);
		}
		
		getListViewItems().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Takes the second child of the row view as its text, relying on the
				// search_row_item layout placing the text after the icon.
				ViewGroup vg = (ViewGroup) view;
				TextView textView = (TextView) vg.getChildAt(1);				
				showSearchRowToolTip(textView);
			}
		});
	}
	
	private void resetListViewItems() {
		getListViewItems().clearDisappearingChildren();
	}
	
	/**
	 * True when any unit has a non-empty value; a row with no units counts as not filled.
	 */
	private boolean isValidSearchRow(SEARCH_ROW objSearchRow) {
		boolean bValid = false;
		for (int unit = 0; unit < objSearchRow.alUnits.size(); unit++) {
			
			if (StringLib.isEmpty(objSearchRow.alUnits.get(unit).strValue) == false) {
				bValid = bValid | true;				
			}
		}
		return bValid;
	}
	
	/**
	 * Lists row labels in the order from getSearchRowArray, with a check icon on filled rows and a
	 * bullet on the rest; rows with an empty label are left out.
	 */
	private void setSearchRowArrayAdapterEx() {
		final ArrayList<HashMap<String, Object>> saValues = new ArrayList<HashMap<String, Object>>();
		final CObArray oaSearchRow = getSearchRowArray();
		
		int moSearchRowSize = oaSearchRow.getSize();

		for (int idx = 0; idx < moSearchRowSize; idx++) {
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaSearchRow.getAt(idx);
			
			if (StringLib.isEmpty(objSearchRow.strLabel) == false) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				if (isValidSearchRow(objSearchRow)) {
					hashMap.put("icon", R.drawable.mbiz_check_icon_on);
				} else {
					hashMap.put("icon", R.drawable.mbiz_bullet_7px_gray);
				}
				hashMap.put("name", objSearchRow.strLabel);
				saValues.add(hashMap);
			}
		}
		
		// GraphicLib.isGalTab selects the taller item layout.
		int viewId = 0;
		if (GraphicLib.isGalTab() == true) {
			viewId = R.layout.alert_dialog_item_125;			
		} else {
			viewId = R.layout.alert_dialog_item;		
		}
		SimpleAdapterEx adapter = new SimpleAdapterEx(m_objContext, saValues, viewId,
				new String[] { "icon", "name" },
				new int[] { android.R.id.icon, android.R.id.text1 });
		
		getListViewBrowse().setAdapter(adapter);
		getListViewBrowse().setDividerHeight(0);
		getListViewBrowse().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
					// Maps the tapped position back into oaSearchRow, the array captured when this
					// adapter was built.
					SEARCH_ROW objSearchRow = (SEARCH_ROW) oaSearchRow.getAt(position);
					BrowseAtom objBrowseAtom = getBrowseAtom(objSearchRow);
					showSearchRowDialog(objSearchRow, objBrowseAtom);
			}
		});
	}
	
	protected void createSearchFilterDialog(Context objContext) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(objContext);		
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);		
		builder.setView(m_entryView);
		
		builder.setTitle(m_objContext.getText(R.string.msg_search_filter_dialog_1).toString());
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				seachCondtionProc();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// The caption layout is looked up in the dialog after show(), so the tool bar is moved
		// only after the dialog is shown.
		m_objSearchFilterDialog = builder.show();
		
		LinearLayout lnLayoutTool = (LinearLayout)m_entryView.findViewById(R.id.LinearLayoutTool);
		LinearLayout lnLayoutCaption = (LinearLayout)m_objSearchFilterDialog.findViewById(R.id.LinearLayoutCaption);
		
		((LinearLayout)lnLayoutTool.getParent()).removeView(lnLayoutTool);
		lnLayoutCaption.addView(lnLayoutTool);
	}
	
	private void showSearchRowToolTip(TextView view) {		
		String strText = view.getText().toString();		
		Toast toast = Toast.makeText(m_objActivity, strText,  Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Remembers the row for getNextSearchRow, wires the shared listener so the editor's events
	 * reach this dialog, and keeps the editor's Dialog for later dismissal.
	 */
	private void showSearchRowDialog(SEARCH_ROW objSearchRow, BrowseAtom objBrowseAtom) {
		m_objSearchRow = objSearchRow;
		SearchRowDialog objSearchRowDialog = new SearchRowDialog(m_objContext, m_objActivity, m_objManager, objSearchRow, objBrowseAtom);
		objSearchRowDialog.setSelectEventListener(selectEventListener);
		objSearchRowDialog.showDialog(m_objActivity);
		m_objSearchRowDialog = objSearchRowDialog.getSearchRowDialog();
	}
	
	/**
	 * The order matters: the attrib is stored before the view is inflated, both lists are filled
	 * from it, and the dialog is shown last so it carries the filled view.
	 */
	public void showDialog(Context objActivity, SearchAttrib objAttrib) {	
		m_objAttrib = objAttrib;
		
		initSearchFilterDialog(objActivity);
		setSearchItemsArrayAdapterEx();
		setSearchRowArrayAdapterEx();
		
		createSearchFilterDialog(objActivity);
	}
	
	/**
	 * Builds the conditions with table.field names and passes them to the manager's browse action
	 * for the attrib's referenced variable. It then also hands them to a Browse atom in objAtom's
	 * document: the atom named by that variable, or else the first Browse atom.
	 */
	private void seachCondtionProc() {
		ArrayList<String[]> olStrWhereList = getWhereQuery(false);
		
		BrowseActionParam param = new BrowseActionParam();
		param.setConditionWhere(olStrWhereList);

		m_objManager.executeBrowseAction(m_objAttrib.getRefProperVar(), param);		
		
		String strBrowseVar = m_objAttrib.getRefProperVar();		
		LightJDoc objDoc = objAtom.getDocument();
		
		Atom objBrowseAtom = null;
		
		if (objDoc != null) {			
			if (StringLib.isEmpty(strBrowseVar) == false) {				
				objBrowseAtom = objDoc.getAtomByVarName(strBrowseVar);				
			}
				
			if (objBrowseAtom == null) {				
				objBrowseAtom = objDoc.getFirstBrowseAtom(Browse.class);
			}
			
			if (objBrowseAtom instanceof Browse) {
				((Browse)objBrowseAtom).setSerachAlConditionWhere(olStrWhereList, true);
			}
		}
		

	}
	
	/**
	 * Walks the first attribute-count rows in display order and finds each row's Attrib by the
	 * row's index in the original row array, not its display index.
	 */
	private ArrayList<String[]> getWhereQuery(boolean isUpdateDialog) {
		ArrayList<String[]> olStrWhereList = new ArrayList<String[]>();
			
		
		CObArray oaShowSearch = getSearchRowArray();
		CObArray oaBrowseAttrib = m_objAttrib.getRowAttribArray();
		Stack<String> stackStrWhere = new Stack<String>();
		
		int nAttribCount = m_objAttrib.getRowAttribArray().getCount();
		
		for (int i = 0; i < nAttribCount; i++) {			
			if (i < oaShowSearch.size()) {
				SEARCH_ROW objSearchRow = (SEARCH_ROW) oaShowSearch.get(i);
				String strAndOr = "";
				String strLogicName = "";
				String strLogicQuery = "";
				int nRowIndex = m_objAttrib.getRowArray().indexOf(objSearchRow);				
				Attrib objAttrib = (Attrib) oaBrowseAttrib.get(nRowIndex);
				BrowseAtom objBrowseAtom = getBrowseAtom(objSearchRow);
				if (objBrowseAtom != null)					
				{
					// Prepare
					String strBrowseVar = ""; 
					// searchLabelMakeQuery returns "table.field;browseVar", or "" when the atom
					// has no table or field. "".split gives one empty part, so such rows are
					// skipped unless the label is replaced for display.
					String[] strArrayLabel = searchLabelMakeQuery(i, objBrowseAtom).split(";");
					
					strLogicName = strArrayLabel[0];
					
					// For the on-screen summary, the row label stands in for table.field.
					if (isUpdateDialog) {
						strLogicName = objSearchRow.strLabel;
					}
					
					if (strArrayLabel.length > 1) {						
						strBrowseVar = strArrayLabel[1];
					} 
										
					// Make Query						
					if (strLogicName.length() > 0) {
						strLogicQuery = searchRowMakeQuery(strLogicName, objSearchRow, objAttrib, objBrowseAtom, i);
						if (StringLib.isEmpty(strLogicQuery) == false) {
							// And/Or/Not 
							String strPop = null;
							// The stack holds at most the " AND " pushed by the previous clause,
							// so the first clause gets "" and each later clause gets " AND ".
							// Example: with rows 0 and 2 of 3 filled, the result is ["", var,
							// "(a)"] and [" AND ", var, "(c)"].
							if (stackStrWhere.size() > 0) {
								strPop = stackStrWhere.pop();
							}
							if (strPop != null) {
								strAndOr = strPop;
							}
							

							String[] andor = new String[]{strAndOr, strBrowseVar, strLogicQuery};	
							// Pushing
							// 1. Last Branch에서는 Push를 무시
							// 2. 중간 Branch에서는 Push
							

							if (i < nAttribCount - 1) { // Last Index Check
								String strPush = " AND ";
								stackStrWhere.push(strPush);		
							}
							olStrWhereList.add(andor);
						}
					}
				}
			}
		}		
		
		return olStrWhereList;
	}
	
	/**
	 * Turns a browse atom into "table.field;browseVar". When the field contains "#A[", the table
	 * is the text before the marker plus the text inside the brackets, and the field is that table
	 * plus whatever follows the first dot after the marker. Example: field "ACT#A[7].NAME" gives
	 * table "ACT7" and the result "ACT7.NAME;var".
	 */
	private String searchLabelMakeQuery(int idx, BrowseAtom objBrowseAtom) {
		String strTable = objBrowseAtom.getTable();
		String strField = objBrowseAtom.getField();		
		String strBrowseVar = objBrowseAtom.getBrowseVar();
		
		String strRet = "";
		
		int aPos = strField.indexOf("#A[");
		if (-1 != aPos) {
			String actorField = strField;
			String strTableTmp = actorField.substring(aPos);
			String strRefId = strTableTmp.substring(3, strTableTmp.indexOf("]"));
			String strAField = strTableTmp.substring(strTableTmp.indexOf(".") + 1);
			actorField = actorField.substring(0, aPos);
			
			strTable = actorField + strRefId;
			strField = strTable + "." + strAField;
			strRet = strField + ";" + strBrowseVar;
		} else {
			if (strTable.length() > 0 && strField.length() > 0) {
				strRet = strTable + "." + strField + ";" + strBrowseVar;
			}
		}
		return strRet;
	}
	
	/**
	 * Concatenates one clause per unit: column name, flag operator, then the value, quoted with
	 * inner quotes doubled when the browse type is "char" or the value is not numeric. Each unit's
	 * expand connector joins it to the next unit. The whole result is wrapped in parentheses, and
	 * "" means the row produced nothing.
	 */
	private String searchRowMakeQuery(String strLogicName, SEARCH_ROW objSearchRow, Attrib objAttrib, BrowseAtom objBrowseAtom, int nAttribIndex) {
		String strReturn = "";
		
		final String strType = m_objAttrib.getSearchType(objAttrib);
		String strBraType = objBrowseAtom.getType();
		int nFieldLength = objBrowseAtom.getFieldLength();
		
		// 마지막으로 붙은 Expand 문자열
		String strExpand = "";
		
		// 실제 쿼리 만드는 부분 
		for (int nUnitIndex = 0; nUnitIndex < objSearchRow.alUnits.size(); nUnitIndex++) {
			SEARCH_UNIT objUnit = objSearchRow.alUnits.get(nUnitIndex);
			if (objUnit.strValue == null) {
				objUnit.strValue = "";
			}
			String strValue = objUnit.strValue;
			if (strType == "Date") {
				if (StringLib.isEmpty(strValue)) {
					return null;
				}
			}
			
			// Values that are exactly " GROUP BY " or " ORDER BY " are not turned into clauses.
			if (null == strValue || strValue.equals(" GROUP BY ") || strValue.equals(" ORDER BY "))
				continue;		
			
			if (strValue.length() > 0) {
				// Value
				if (strBraType.equals("char") || !StringLib.isNumber(strValue)) {
					strValue = strValue.replace("'", "''");
					strValue = "'" + strValue + "'";
				}
				
				// Flag
				String strFlag = getFlagQuery(objUnit.nFlagValue); 
				
				// Expand
				String strUnitExpand = getExpandQuery(objUnit.nExpandValue);
				String strMyQuery = "";
				
				// A BETWEEN unit uses the next unit as its upper bound, giving "name BETWEEN v1
				// AND v2" followed by the next unit's connector. When the second value is empty,
				// it falls back to "name flag v1" with no connector.
				if (strUnitExpand.equals(" BETWEEN ")) {
					// Between 한 쌍
					if (nUnitIndex + 1 < objSearchRow.alUnits.size()) {
						SEARCH_UNIT objUnit2 = objSearchRow.alUnits.get(nUnitIndex + 1);
						if (objUnit2 != null) {
							if (objUnit2.strValue == null) {
								objUnit2.strValue = "";
							}
							
							String strValue2 = objUnit2.strValue;
							if (strType == "Date") {
								if (StringLib.isEmpty(strValue2)) {
									return null;
								}
							}
							if (strValue2.length() > 0) {								
								if (strBraType.equals("char") || !StringLib.isNumber(strValue2)) {
									strValue2 = strValue2.replace("'", "''");
									strValue2 = "'" + strValue2 + "'";
								}
								
								strExpand = getExpandQuery(objUnit2.nExpandValue);
								strMyQuery = strLogicName + strUnitExpand + strValue + " AND " + strValue2 + strExpand;
							} else {								
								strMyQuery = strLogicName + strFlag + strValue;
								strExpand = "";
							}							
						}
					}
				} else {
					// For LIKE on a quoted value whose length differs from the field length, % is
					// added inside both quotes: "'ab'" becomes "'%ab%'".
					if (strFlag.equals(" LIKE ")) {
						if (-1 != strValue.indexOf("'") && nFieldLength != strValue.length()) {											
							strValue = insertCharForLike(strValue);
						}					
					}
					strMyQuery = strLogicName + strFlag + strValue + strUnitExpand;
									
					// A unit that follows a BETWEEN unit was already used as its upper bound, so
					// its own clause is blanked, though its connector is still recorded.
					if (nUnitIndex > 0) {
						SEARCH_UNIT objUnit2 = objSearchRow.alUnits.get(nUnitIndex - 1);
						
						if (objUnit2 != null)
						{
							if (nUnitIndex > 0 && getExpandQuery(objUnit2.nExpandValue).equals(" BETWEEN ")) {
								strMyQuery = "";
							}
						}
					}
					strExpand = strUnitExpand;
				}					
				strReturn = strReturn + strMyQuery;		
			}
		}		
		
		// Removes a trailing connector. Example: "P > 5 OR P < 9 AND " loses its final space, then
		// is cut at the last space, leaving "P > 5 OR P < 9", which becomes "(P > 5 OR P < 9)".
		if (strReturn.length() > 0) {							
			if (strExpand.length() > 0) {
				strReturn = strReturn.substring(0, strReturn.length() - 1);
				strReturn = strReturn.substring(0, strReturn.lastIndexOf(" "));

			}			
			strReturn = "(" + strReturn + ")";
		}
		
		return strReturn;
	}
	
	/**
	 * The end is done first so the index stays right before the string grows. Example: "'ab'" with
	 * % at 3 gives "'ab%'", then % at 1 gives "'%ab%'".
	 */
	private String insertCharForLike(String strVal) {
		strVal = insertChar(strVal, strVal.length() - 1, '%');
		strVal = insertChar(strVal, 1, '%');
		
		return strVal;
	}
	
	/**
	 * Inserts cInsert before position nIndex; an index below 0 or at or beyond the length leaves
	 * the string unchanged.
	 */
	private String insertChar(String strVal, int nIndex, char cInsert) {
		String strTemp = "";
		for (int k = 0; k < strVal.length(); k++) {
			char ch = strVal.charAt(k);
			if (nIndex == k) {
				strTemp += cInsert;
			}
			strTemp += ch;
		}		
		return strTemp;
	}
	
	/**
	 * Format: the row count, then for each row "$" and either "false,nAttrib," or "true,nAttrib,"
	 * followed by "value;flag;expand|" per unit. Example: "2$false,0,$true,3,x;1;0|".
	 */
	private String getSaveTemplateString() {
		String strSaveTemplate = "";
		
		CObArray oaBackupSearch = m_objAttrib.getRowArray();
		int nRowCount = oaBackupSearch.size();
		
		strSaveTemplate += String.valueOf(nRowCount);
		for (int i = 0; i < nRowCount; i++) {
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaBackupSearch.get(i);
			strSaveTemplate += "$";
			// Sample1$true,1,value;1;0|
			if (isValidSearchRow(objSearchRow) == false) {
				strSaveTemplate += "false" + ",";
				strSaveTemplate += String.valueOf(objSearchRow.nAttrib) + ",";
			} else {
				strSaveTemplate += "true" + ",";
				strSaveTemplate += String.valueOf(objSearchRow.nAttrib) + ",";
				
				for (int n = 0; n < objSearchRow.alUnits.size(); n++) {
					SEARCH_UNIT objUnit= objSearchRow.alUnits.get(n);
					strSaveTemplate += objUnit.strValue + ";" + String.valueOf(objUnit.nFlagValue) + ";" + String.valueOf(objUnit.nExpandValue);	
					strSaveTemplate += "|";
				}
			}						
		}
		
		return strSaveTemplate;
	}
	
	/**
	 * Loops over the current row count, not the saved count. Index 0 of the split holds the count
	 * and is skipped by the pre-increment.
	 */
	private void setSaveTemplateString(String strTemplate) {
		// 1. 구분자로 Split
		// 2. Struct의 순서대로 읽은뒤, 복원
		CObArray oaBackupSearch = m_objAttrib.getRowArray();
		int nRowCount = oaBackupSearch.size();
		
		String[] row = strTemplate.split("[$]");
		int r = 0;
		for (int i = 0; i < nRowCount; i++) {
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaBackupSearch.get(i);
			// bShow, nAttrib, Units
			String[] column = row[++r].split(",");
			
			// Rows saved as not filled only get bShow cleared; their existing units are left
			// untouched.
			if (column[0].equals("false")) {
				objSearchRow.bShow = false;
			} else {
				objSearchRow.bShow = true;
				objSearchRow.nAttrib = TypeX.toInt(column[1]);
				
				
				column = column[2].split("[|]");
				for (int k = 0; k < column.length; k++) {
					// Units are added when the saved row has more than the current row, but extra
					// current units are not removed.
					if(objSearchRow.alUnits.size() <= k) {
						SEARCH_UNIT objUnit= new SEARCH_UNIT();
						objSearchRow.alUnits.add(objUnit);
					}					
					SEARCH_UNIT objUnit = objSearchRow.alUnits.get(k);					
										
					String[] unit = column[k].split(";"); 
					objUnit.strValue = unit[0];
					objUnit.nFlagValue = TypeX.toInt(unit[1]);
					objUnit.nExpandValue = TypeX.toInt(unit[2]);					
				}			
			}						
		}
	}
	
	
	/**
	 * Creates the file if it is missing and returns silently if that fails; the rows are stored
	 * under the key SEARCH_FILTER, and the success toast is shown only after store completes.
	 */
	private void saveSearchRowTemplate() {
		String strTemplate = getSaveTemplateString();
		String strPath = m_strModelPath + ".properties";
		
		File file = new File(strPath);
		
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
		try {
			PropertyLib iniFile = new PropertyLib(file);
			iniFile.update("SEARCH_FILTER", strTemplate);
			iniFile.store(file);
			
			Toast toast = Toast.makeText(m_objActivity, 
					m_objContext.getText(R.string.msg_search_filter_dialog_2).toString(),  Toast.LENGTH_SHORT);
			toast.show();
			
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * A missing file shows a toast and restores nothing; a read error leaves the template empty,
	 * so the rows stay as they are. The caller refreshes the lists afterwards.
	 */
	protected void loadSearchRowTemplate() {
		String strPath = m_strModelPath + ".properties";
		File file = new File(strPath);
		
		if (file.exists() == false) {
			Toast toast = Toast.makeText(m_objActivity, 
					m_objContext.getText(R.string.msg_search_filter_dialog_3).toString(),  Toast.LENGTH_SHORT);
			toast.show();
			return; 
		}		
		
		PropertyLib iniFile;
		String strTemplate = "";
		try {
			iniFile = new PropertyLib(file);
			strTemplate = iniFile.getString("SEARCH_FILTER");
		} catch (PropertyLibException e) {
			e.printStackTrace();
		}
		
		if (StringLib.isEmpty(strTemplate) == false) {
			setSaveTemplateString(strTemplate);
		}
	}
	
	public void setAtom(Search objSearch) {
		objAtom = objSearch;
	}
	
	/**
	 * 1 gives BETWEEN, 2 AND and 3 OR; any other value, including 0, gives no connector.
	 */
	private String getExpandQuery(int nExpandValue) {
		String strExpand = "";
		if (1 == nExpandValue) {
			strExpand = " BETWEEN ";
		} else if (2 == nExpandValue) {
			strExpand = " AND ";
		} else if (3 == nExpandValue) {
			strExpand = " OR ";
		} 
		return strExpand;
	}
	/**
	 * 0 and any unlisted value fall back to " = ", as 1 does; 7 gives LIKE, which
	 * searchRowMakeQuery wraps with %.
	 */
	private String getFlagQuery(int nFlagValue) {
		String strFlag = " = ";
		if (1 == nFlagValue) {
			strFlag = " = ";
		} else if (2 == nFlagValue) {
			strFlag = " > ";
		} else if (3 == nFlagValue) {
			strFlag = " >= ";
		} else if (4 == nFlagValue) {
			strFlag = " < "; 			
		} else if (5 == nFlagValue) {
			strFlag = " <= ";
		} else if (6 == nFlagValue) {
			strFlag = " <> ";
		} else if (7 == nFlagValue) {
			strFlag = " LIKE ";
		}
		return strFlag;
	}
}
