/*
 * Builds and shows a search dialog for one search row, turning each SEARCH_UNIT into a table row
 * with a flag button, a spacer, an edit field, a spacer and an expand button. showDialog must call
 * initSearchRowDialog, initSearchRow and createSerachRowDialog in that order, because rows go into
 * the inflated table and the finished view is then handed to the builder. Expand-button events
 * come back through an internal listener that adds or removes rows, or copies edit values into the
 * units and passes the event to the outer listener. Date fields open a date picker. Popup fields
 * run a popup action whose chosen row comes back through setSelectResult into the row recorded in
 * m_nSelectUnit.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.control.DatePickerDialogEx;
import com.bralador.pqbos.topatom.control.PopupDialog;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchRowDialog {
	private Context m_objContext			= null;
	/**
	 * Second context, used for string lookups, for showing the popup and date dialogs, and for
	 * building rows added later by addUnitRow.
	 */
	private Context m_objActivity			= null;

	private ActionManager m_objManager		= null;
	private BrowseAtom m_objBrowseAtom		= null;
	
	/**
	 * Display name of the current locale's language; createSerachRowDialog uses it only to decide
	 * where the row label goes in the title.
	 */
	private String m_strLocale				= "";
	
	private AlertDialogEx m_objSearchRowDialog	= null;
	private SearchAttrib.SEARCH_ROW m_objSearchRow			= null;
	
	private View m_entryView = null;
	
	private TableLayout m_tableLayout = null;
	/**
	 * Table index of the row whose edit was last clicked, -1 until a date or popup field is
	 * clicked; setSelectResult writes into this row.
	 */
	private int m_nSelectUnit = -1;
	
	/**
	 * Edit field the date-set callback writes into; it is replaced each time showDatePickerDialog
	 * opens.
	 */
	private EditText m_objDateEdit = null;
	/**
	 * Outer listener, called without a null check, so setSelectEventListener must run before the
	 * dialog buttons or forwarded expand events fire.
	 */
	private SelectEventListener selectEventListener;
	/**
	 * One shared list handed to every ExpandButton, so each button reaches the internal listener
	 * registered in the constructor.
	 */
	private ArrayList<SelectEventListener> eventListeners = new ArrayList<SelectEventListener>();

	public SearchRowDialog(Context objContext, Context objActivity, ActionManager objManager, SearchAttrib.SEARCH_ROW objRow, BrowseAtom objAtom) {
		m_objContext = objContext;
		m_objActivity = objActivity;
		m_objManager = objManager;
		m_objSearchRow = objRow;
		m_objBrowseAtom = objAtom;
		
		Configuration config = m_objContext.getResources().getConfiguration();
		m_strLocale = config.locale.getDisplayLanguage();
		
		// Registers the internal listener now, so it is already in the list that rows created
		// later receive.
		setEventListener();
	}
	
	protected void initSearchRowDialog(Context context) {
		m_entryView = LayoutInflater.from(context).inflate(R.layout.searchrow_dialog_entry, null);
		
		TextView title = (TextView)m_entryView.findViewById(R.id.TextView01);
		title.setText(m_objActivity.getText(R.string.lay_searchrow_1).toString());
		
		m_tableLayout = (TableLayout)m_entryView.findViewById(R.id.TableLayout01);
	}

	protected void createSerachRowDialog(Context context) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		String strTitle = m_objContext.getText(R.string.msg_search_row_dialog_1).toString();
		
		// For a Korean interface the row label comes before the title text; otherwise it goes
		// after it.
		if(m_strLocale.equals("Korean") || m_strLocale.equals("한국어")) {
			strTitle = m_objSearchRow.strLabel + " " + strTitle;
		}
		else {
			strTitle = strTitle + " " + m_objSearchRow.strLabel;
		}
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setTitle(strTitle);
		builder.setView(m_entryView);
		// Fixed width of 480 on devices where GraphicLib.isGalTab is true, otherwise 350.
		builder.setFixedWidth(GraphicLib.isGalTab() ? 480 : 350);
		// Both OK and Cancel copy the edit values back and fire event type 6, so Cancel does not
		// throw away typed values.
		builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateSearchRowEvent();
			}
		});
		builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateSearchRowEvent();
			}
		});

		m_objSearchRowDialog = builder.show();
	}
	
	protected void updateSearchRowEvent() {
		// Copies the edits first, so the listener sees the current strValue of every unit.
		updateSearchEdit();
		
		SelectEvent event = new SelectEvent(this);
		event.setEventType(6);
		selectEventListener.selectEventOccured(event);
	}
	
	protected void updateSearchEdit() {
		View child = null;
		
		SEARCH_UNIT unit = null;
		TableRow objRow = null;
		int i, nCount = m_objSearchRow.alUnits.size();
		
		// Assumes table row i matches alUnits entry i. Rows that are missing, or that lack a
		// SearchEditText in slot 2, are skipped and keep their old strValue.
		for (i = 0; i < nCount; i++) {
			objRow = getTableRow(i);
			if(objRow == null) {
				continue;
			}
			
			child = objRow.getChildAt(2);
			if(child == null || !(child instanceof SearchEditText)) {
				continue ;
			}
			
			unit = m_objSearchRow.alUnits.get(i);
			unit.strValue = ((SearchEditText)child).getValue();
		}
	}
	
	public Dialog getSearchRowDialog() {
		return m_objSearchRowDialog;
	}
	
	public void showDialog(Context context) {
		initSearchRowDialog(context);
		initSearchRow(context);
		createSerachRowDialog(context);
	}
	
	/**
	 * Builds a full-width view one pixel high with a title-bar background and 5 pixels of top
	 * padding.
	 */
	protected View createSpacer(Context context) {
		View spacer = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		spacer.setLayoutParams(lp);
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);
		spacer.setPadding(0, 5, 0, 0);
		return spacer;
	}
	
	protected TableRow createTableRow(Context context) {
		TableRow row = new TableRow(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, 2, 0, 2);
		return row;
	}

	protected void initSearchRow(Context context) {
		TableRow objRow = null;
		SEARCH_UNIT unit = null;
		int i;

		// The list size is read again on each pass, so units added during the loop are also built.
		for (i = 0; i < m_objSearchRow.alUnits.size(); i++) {
			objRow = createTableRow(context);
			
			unit = m_objSearchRow.alUnits.get(i);
			addSearchUnit(context, objRow, unit, i);
			
			m_tableLayout.addView(objRow);
		}
	}
	
	/**
	 * nUnitIndex is captured so a date click records which row to write back into; a popup click
	 * records the row's current position; m_nSelectUnit holds only the most recent click.
	 */
	protected void addSearchUnit(Context context, TableRow objRow, SEARCH_UNIT unit, final int nUnitIndex) {
		// Slot order 0 flag, 1 spacer, 2 edit, 3 spacer, 4 expand; updateSearchEdit,
		// setSelectResult and resetLastExpandButton read children by these positions.
		FlagButton flagButton = new FlagButton(context, unit);
		TextView textView = new TextView(context);
		textView.setText(" ");
		
		SearchEditText edit = new SearchEditText(context, m_objBrowseAtom);
		if (!StringLib.isEmpty(unit.strValue)) {
			edit.setValue(unit.strValue);
		}
		
		TextView textView2 = new TextView(context);
		textView2.setText(" ");
		
		ExpandButton expandButton = new ExpandButton(context, unit);

		objRow.addView(flagButton);
		objRow.addView(textView);
		objRow.addView(edit);
		objRow.addView(textView2);
		objRow.addView(expandButton);

		// The check compares exact classes, so a subclass of DateAttrib or PopAttrib gets neither
		// click handler.
		if (unit.objAttrib.getClass() == DateAttrib.class) { //날짜 선택
			edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_nSelectUnit = nUnitIndex;
					
					EditText edit = (EditText)v;
					showDatePickerDialog(edit);
				}
			});
		}
		else if (unit.objAttrib.getClass() == PopAttrib.class) { //팝업 선택
			final PopAttrib objAttrib = (PopAttrib)unit.objAttrib;
			
			edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				    // The popup records the row's current position in the table, not the index the
				    // row had when it was created.
				    m_nSelectUnit = m_tableLayout.indexOfChild((View)v.getParent());
				    
				    EditText edit = (EditText)v;
				    doPopup(objAttrib, edit.getText().toString());
				}
			});
		}
		
		expandButton.setSelectEventListeners(eventListeners);
	}
	
	private void addUnitRow(ExpandButton button) {
		// The new unit is appended at the end; with 2 units it gets index 2.
		int nIndex = m_objSearchRow.alUnits.size();
		TableRow row = null;
		
		SEARCH_UNIT unitNew = new SEARCH_UNIT();
		// Only the attribute is copied from the clicked row's unit; flag, expand and text values
		// start fresh.
		unitNew.objAttrib = button.getUnit().objAttrib;
		
		row = createTableRow(m_objContext);
		m_tableLayout.addView(row);
		// The row goes into the table before the unit goes into alUnits; both end up last, which
		// keeps table and list indexes aligned.
		addSearchUnit(m_objActivity, row, unitNew, nIndex);
		
		m_objSearchRow.alUnits.add(unitNew);
	}
	
	protected void removeUnitRow(ExpandButton button) {
		// With more than one unit, the row and its unit are removed. The last remaining unit is
		// never removed: its flag, expand and text values are cleared instead, and event type 7
		// goes to the outer listener.
		if (1 < m_objSearchRow.alUnits.size()) {
			TableRow row = (TableRow)button.getParent(); //삭제될 Row
			m_tableLayout.removeView(row);
			m_objSearchRow.alUnits.remove(button.getUnit());
			
			// After a removal, the expand button of whatever row is now last gets its selection
			// reset.
			resetLastExpandButton();
		}
		else { //마지막 행은 삭제하지 않고 값만 초기화
		    SEARCH_UNIT firstUnit = m_objSearchRow.alUnits.get(0);
		    firstUnit.nFlagValue = 0;
		    firstUnit.nExpandValue = 0;
		    firstUnit.strValue = "";
		    
		    SelectEvent event = new SelectEvent(this);
	        event.setEventType(7);
	        selectEventListener.selectEventOccured(event);
		}
	}
	
	private void resetLastExpandButton() {
		TableRow objRow = null;
		int nIndex = m_tableLayout.getChildCount();
		
		if (nIndex > 0) {
			objRow = getTableRow(nIndex - 1);
			if (objRow != null) {
				// Slot 4 holds the ExpandButton, as laid out by addSearchUnit.
				ExpandButton button = (ExpandButton)objRow.getChildAt(4);
				button.resetSelectValue();
			}
		}
	}
	
	public void setSelectEventListener(SelectEventListener listener) {
		selectEventListener = listener;
	}
	
	protected void addSelectEventListener(SelectEventListener listener) {
		eventListeners.add(listener);
	}
	
	protected void removeSelectEventListener(SelectEventListener listener) {
		eventListeners.remove(listener);
	}
	
	protected void setEventListener() {
		SelectEventListener listener = new SelectEventListener() {
            public void selectEventOccured(SelectEvent event) {
                Object objSource = event.getSource();
                ExpandButton button = null;
                
                // Only events whose source is exactly an ExpandButton are handled; any other
                // source is ignored.
                if (objSource != null && objSource.getClass() == ExpandButton.class) {
                    button = (ExpandButton)objSource;
                    
                    // Types 0 to 2 add a row and type 3 removes one. Types 4 and 5 first copy the
                    // edit values, then pass the same event outward. Other types do nothing.
                    switch (event.getEventType()) {
                        case 0 :   //행 추가
                        case 1 :
                        case 2 :
                            addUnitRow(button);
                            break;
                        case 3 :   //행 삭제    
                            removeUnitRow(button);
                            break;
                        case 4 :
                            updateSearchEdit();
                            selectEventListener.selectEventOccured(event);
                            break;
                        case 5 :
                            updateSearchEdit();
                            selectEventListener.selectEventOccured(event);
                            break;
                        default :
                            break;
                    }
                }
            }
        };
        addSelectEventListener(listener);
	}
	
	private void doPopup(PopAttrib objAttrib, String strKeyword) {
		BindPopup objBind = new BindPopup();
		objBind.setAttrib(objAttrib);
		
		String strFldName = "";
		CStringArray fldNames = objBind.getFieldNames();
		
		// The first field name of the popup binding is used as the search field; if there is none,
		// an empty name is sent.
		if (fldNames.size() > 0) {
			strFldName = (String)fldNames.get(0);
		}

		// Tries the manager's popup action first. When it returns null or no rows, the popup is
		// filled from executeMemoryPopup using the binding's variable name.
		JBinDataTable objTable = m_objManager.executePopupAction(objBind, strKeyword, strFldName, true, false);
		PopupDialog oDialog = null;
		
		if (objTable == null || objTable.rowCount <= 0) {
			Object[][] rowDataTable = objBind.executeMemoryPopup(strKeyword, objBind.getVarName(), false);
			
			oDialog = new PopupDialog(m_objContext, this);
			oDialog.setPopupData(rowDataTable);
			oDialog.showPopupDialog(m_objActivity, objAttrib.getPopTitle());
		}
		else {
			oDialog = new PopupDialog(m_objContext, this);
			oDialog.setPopupData(objTable.rowData);
			oDialog.showPopupDialog(m_objActivity, objAttrib.getPopTitle());
		}
	}
	
	private TableRow getTableRow(int nIndex) {
	    TableRow row = null;
	    
	    int nRowCount = m_tableLayout.getChildCount();
	    
	    // Only the upper bound is checked, so callers pass non-negative indexes; updateSearchEdit
	    // and resetLastExpandButton do.
	    if(nIndex < nRowCount) {
	        row = (TableRow)m_tableLayout.getChildAt(nIndex);
	    }
	    
	    return row;
	}
	
	/**
	 * Puts the first column of the chosen popup row into the edit field of the row stored in
	 * m_nSelectUnit, if that child is exactly a SearchEditText.
	 */
	public void setSelectResult(Object[] rowData) {
        TableRow row = getTableRow(m_nSelectUnit);

	    if(row != null) {
	        View child = row.getChildAt(2);
	        if(child != null && child.getClass() == SearchEditText.class) {
	            EditText edit = (EditText)child;
	            edit.setText((String)rowData[0]);
	        }
	    }
	}

	protected void showDatePickerDialog(EditText edit) {
		int year = 0, month = 0, day = 0;
	
		String strDate = edit.getText().toString();
		m_objDateEdit = edit;
		
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// The month is kept 1-based here and turned back to 0-based as month - 1 when the picker
		// is built.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		
		// A value of at least 8 characters is read as four digits of year, then two of month, then
		// two of day. Shorter text falls back to today.
		if (8 <= strDate.length()) {
			year = TypeX.toInt(strDate.substring(0, 4));
			month = TypeX.toInt(strDate.substring(4,6));
			day = TypeX.toInt(strDate.substring(6,8));
		}
		
		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is 0-based, so 1 is added. The year is padded to four digits and
				// month and day to two, so month index 2 and day 9 become "03" and "09".
				String strDate = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", year, monthOfYear + 1, dayOfMonth);
				m_objDateEdit.setText(strDate);
			}
		};

		DatePickerDialogEx datePickerDialog = new DatePickerDialogEx(m_objContext, d, year, month - 1, day);
		datePickerDialog.showDialog(m_objContext, m_objActivity);
	}
}
