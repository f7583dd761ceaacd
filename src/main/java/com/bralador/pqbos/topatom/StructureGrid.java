/*
 * Backs a script-driven structure grid control by keeping its cell text in m_arValueArrayList, a
 * list of string lists whose shape depends on the attribute's parameter mode. In mode 1 a single
 * list at index 0 holds one value per parameter. In mode 2 each parameter owns a column list whose
 * index 0 holds that parameter's resolved default and whose later entries are script rows.
 * createControl builds the view, resolves each parameter's default and only then seeds the storage
 * from those defaults. Script calls enter through action, getProperty and setProperty, which map
 * numeric IDs onto row and column edits, counts and value reads. Column positions follow the order
 * of the attribute's parameter list and are found by name through getColumnIDFromName.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.StructureGridofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Date;

/**
 * <pre>
 * 구조그리드 컨트롤
 * </pre>
 */
public class StructureGrid extends Land {

	/**
	 * Grid view created in createControl; here it is only assigned and returned to the caller,
	 * while cell data lives separately in m_arValueArrayList.
	 */
	private StructureGridofAtom m_wndStructureGrid;
	/**
	 * Cell storage: list 0 alone in mode 1, one list per parameter column in mode 2. Mode 2 row
	 * operations edit every column at the same index, so script row r stays at index r + 1 of each
	 * column.
	 */
	private ArrayList<ArrayList<String>> m_arValueArrayList;
	
	/**
	 * Storage starts empty, so get(0) reads such as getRowCount throw until createControl has
	 * seeded it; getArrayItem turns such failures into an empty result.
	 */
	public StructureGrid() {
		this.m_arValueArrayList = new ArrayList<>();
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		m_wndStructureGrid = new StructureGridofAtom(context);
		
		// Must run before initStructureGridValue, which copies the defaults resolved here into the
		// storage.
		initStructureGrid();
		initStructureGridValue();
		
		return m_wndStructureGrid;
	}

	@Override
	public void moveControl(View view, Rectangle rRect) {
		super.moveControl(view, rRect);
	}


	/**
	 * initStructureGrid
	 */
	private void initStructureGrid() {

		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		CObArray alItems = pAttrib.getParameterList();

		for(int i = 0 ; i < alItems.size() ; i ++) {

			StructureGridItem pItem = (StructureGridItem)alItems.get(i);
			
			// Maps a localized display name to its key, for example the resource text for the user
			// name becomes USER_NAME; any other text passes through unchanged.
			String strDefaultValue = this.getDefaultValue(pItem.getDefaultValue());

			// A key known to CScriptApp's global info is replaced by its looked-up value.
			// Otherwise setDefaultValue turns date formats into the current date, strips quotes
			// from quoted literals and reduces anything else to an empty string.
			pItem.setDefaultValue((CScriptApp.containsGlobalInfo(strDefaultValue)) ? CScriptApp.lookupGlobalInfo(strDefaultValue) : setDefaultValue(strDefaultValue));
		}
	}

	/**
	 * initStructureGridValue
	 */
	private void initStructureGridValue() {

		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		ArrayList arrayList = pAttrib.getParameterList();

		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			
			case 1 :	// 수평구조
				
				// Mode 1: one list holding every parameter's default in parameter order, so three
				// parameters give one list of three entries.
				ArrayList<String> newList = new ArrayList<>();
				for(StructureGridItem item : (ArrayList<StructureGridItem>) arrayList)
					newList.add(item.getDefaultValue());
				
				m_arValueArrayList.add(newList);
				
				break;
			case 2 :	// 수직구조
				
				// Mode 2: one column per parameter, each starting with its default as entry 0;
				// script rows are added after it.
				for(StructureGridItem item : (ArrayList<StructureGridItem>) arrayList) {

					newList = new ArrayList<>();
					newList.add(item.getDefaultValue());
					
					m_arValueArrayList.add(newList);
				}
				
			default :
				break;
		}
	}

	/**
	 * setDefaultValue
	 * @param strType
	 */
	private String setDefaultValue(String strType) { 

		String strRet = "";
		
		// Null or empty type gives an empty string.
		if(StringLib.isEmpty(strType))
			return strRet;
				
		// Listed types other than the date formats give an empty string, since only types starting
		// with YY are formatted below.
		if(true == checkDispType(strType)) {
						
			String strYearFormat = "";
			String strDayFormat = "";
						
			if(strType.startsWith("YY")) {
								
				// Upper-case Y and D become the pattern letters y and d while M stays month, so
				// YYYY-MM-DD becomes yyyy-MM-dd and YY.MM.DD becomes yy.MM.dd, each formatted with
				// the current date.
				strYearFormat = strType.replaceAll("Y", "y");
				strDayFormat = strYearFormat.replaceAll("D", "d");
				strRet = DateFormat.format(strDayFormat,new Date()).toString();
			}
			
		} else {
			
			// Unlisted text counts as a literal only if it contains a double quote, and every
			// quote is removed, so "abc" gives abc; unquoted unlisted text gives an empty string.
			if(true == strType.contains("\""))
				strRet = strType.replaceAll("\"", "");
			
		}
		
		return strRet;
	}

	/**
	 * checkDispType
	 * @param strString
	 * @return bool
	 */
	private boolean checkDispType(String strString) {

		// Entries 0 to 8 and 17 to 23 are replaced below by localized resource text, so matching
		// follows the device language; the date formats and the entries from PushID on keep the
		// literal text shown.
		String strDefaultType[] = {"사용자기호","사용자명성명","부문코드","부문명","부서코드","부서명","처리과코드","0채우기","직위","YYMMDD",
				"YY-MM-DD","YY/MM/DD","YY.MM.DD","YYYYMMDD","YYYY-MM-DD","YYYY/MM/DD","YYYY.MM.DD","직무등급","전화번호","이메일주소","현재위치",
				"WI-FI주소","IMEI번호","IMSI번호","PushID","AppID","Device Type","OS Version","UUID"};
		
		Resources res = ContextApplication.getInstance().getResources();
		
		strDefaultType[0] = res.getString(R.string.msg_editofatom_1);		// 사용자기호
		strDefaultType[1] = res.getString(R.string.msg_editofatom_2);		// 사용자명성명
		strDefaultType[2] = res.getString(R.string.msg_editofatom_3);		// 부문코드
		strDefaultType[3] = res.getString(R.string.msg_editofatom_4);		// 부문명
		strDefaultType[4] = res.getString(R.string.msg_editofatom_5);		// 부서코드
		strDefaultType[5] = res.getString(R.string.msg_editofatom_6);		// 부서명
		strDefaultType[6] = res.getString(R.string.msg_editofatom_7);		// 처리과코드
		strDefaultType[7] = res.getString(R.string.msg_editofatom_8);		// 0채우기
		strDefaultType[8] = res.getString(R.string.msg_editofatom_9);		// 직위
		strDefaultType[17] = res.getString(R.string.msg_editofatom_10);		// 직무등급
		strDefaultType[18] = res.getString(R.string.msg_editofatom_11);		// 전화번호
		strDefaultType[19] = res.getString(R.string.msg_inputattrib_2);		// 이메일주소
		strDefaultType[20] = res.getString(R.string.msg_editofatom_13);		// 현재위치
		strDefaultType[21] = res.getString(R.string.msg_editofatom_14);		// WI-FI주소
		strDefaultType[22] = res.getString(R.string.msg_editofatom_15);		// IMEI번호
		strDefaultType[23] = res.getString(R.string.msg_editofatom_16);		// IMSI번호

		boolean bChk = true;
		
		// True when the string equals an entry, that is, when search does not report -1.
		int nPos = ArrayLib.search(strDefaultType, strString);
		if(-1 == nPos)
			bChk = false;
			
		return bChk;
	}

	/**
	 * 기본사용자정보타입 구하기
	 * @param strDefaultType
	 * @return strDefaultValue
	 */
	public String getDefaultValue(String strDefaultType) {

		String strDefaultValue = strDefaultType;
		
		// Parallel to strDbDefaultType: both hold 21 entries, and the name at index i maps to the
		// key at index i, for example PushID to PUSH_ID. Entries 0 to 15 are swapped for localized
		// resource text.
		String[] strDefaultType2 = {"사용자기호","사용자성명","부문코드","부문명","부서코드","부서명","결재코드","처리과코드","직위","직무등급","전화번호",
				"이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호","PushID","AppID","Device Type","OS Version","UUID"};
		
		Resources res = ContextApplication.getInstance().getResources();
		
		strDefaultType2[0] = res.getString(R.string.msg_editofatom_1);		// 사용자기호
		strDefaultType2[1] = res.getString(R.string.msg_control_1);		// 사용자성명
		strDefaultType2[2] = res.getString(R.string.msg_editofatom_3);		// 부문코드
		strDefaultType2[3] = res.getString(R.string.msg_editofatom_4);		// 부문명
		strDefaultType2[4] = res.getString(R.string.msg_editofatom_5);		// 부서코드
		strDefaultType2[5] = res.getString(R.string.msg_editofatom_6);		// 부서명
		strDefaultType2[6] = res.getString(R.string.msg_inputattrib_3);		// 결재코드
		strDefaultType2[7] = res.getString(R.string.msg_editofatom_7);		// 처리과코드
		strDefaultType2[8] = res.getString(R.string.msg_editofatom_9);		// 직위
		strDefaultType2[9] = res.getString(R.string.msg_editofatom_10);		// 직무등급
		strDefaultType2[10] = res.getString(R.string.msg_editofatom_11);	// 전화번호
		strDefaultType2[11] = res.getString(R.string.msg_inputattrib_2);	// 이메일주소
		strDefaultType2[12] = res.getString(R.string.msg_editofatom_13);	// 현재위치
		strDefaultType2[13] = res.getString(R.string.msg_editofatom_14);	// WI-FI주소
		strDefaultType2[14] = res.getString(R.string.msg_editofatom_15);	// IMEI번호
		strDefaultType2[15] = res.getString(R.string.msg_editofatom_16);	// IMSI번호
		
		String[] strDbDefaultType = {"USER_ID","USER_NAME","DP_SCODE","DP_SNAME","PS_CODE","PS_NAME","SANCT_CODE","PD_CODE",
				"PS_CLASS","JOB_LEVEL","TELCODE","EMAIL","GPSADDR","WIFIADDR","IMEI","IMSI","PUSH_ID","APP_ID","DEVICE_TYPE",
				"OS_VERSION","UUID"};
	
		// An unmatched name is returned unchanged.
		int nPos = ArrayLib.search(strDefaultType2, strDefaultType);
		if(-1 < nPos)
			strDefaultValue = strDbDefaultType[nPos];
		
		return strDefaultValue;
	}

	/**
	 * 구조그리드 기본값 리턴
	 * @param nRow
	 * @param nCol
	 * @return String 
	 */
	public String getDefaultValue(int nRow, int nCol) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		
		String strRet = "";
		switch(nMode) {
			
			// Mode 1 picks the parameter by nRow, mode 2 by nCol, following how each mode lays out
			// the storage; any other mode gives an empty string.
			case 1 :

				CObArray alItems = pAttrib.getParameterList();
				StructureGridItem pItem = (StructureGridItem)alItems.get(nRow);

				strRet = pItem.getDefaultValue();

				break;
			case 2 :
				
				alItems = pAttrib.getParameterList();
				pItem = (StructureGridItem)alItems.get(nCol);

				strRet = pItem.getDefaultValue();

				break; 
			
			default :
				break;
		}
		
		return strRet;
	}

	/**
	 * 구조그리드 값 리턴
	 * @param nRow
	 * @param nCol
	 * @return String 
	 */
	public String getArrayItem(int nRow, int nCol) {
		
		String strRet = "";
		
		// Any failure, including an index past the end or storage not yet seeded, is printed and
		// yields an empty string.
		try {
		
			StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
			
			int nMode = pAttrib.getParameterMode();
			switch(nMode) {
	
				case 1 :
	
					// Mode 1 ignores nCol and reads entry nRow of the single list.
					strRet = m_arValueArrayList.get(0).get(nRow);
					break;
				case 2 :
	
					// Mode 2 treats nRow as a raw index, so nRow 0 returns the column's default
					// and script row r needs nRow r + 1.
					strRet = m_arValueArrayList.get(nCol).get(nRow);
					break;
	
				default :
					break;
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return strRet;
	}

	/**
	 * setArrayItem
	 * @param nRow
	 * @param nCol
	 * @param strValue 
	 */
	public void setArrayItem(int nRow, int nCol, String strValue) {
	
		try {
		
			StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
			
			int nMode = pAttrib.getParameterMode();
			switch(nMode) {
				case 1 :

					// In mode 1 the position comes from nCol, and -1 appends.
					if(-1 == nCol) {
						m_arValueArrayList.get(0).add(strValue);
					} else {
						m_arValueArrayList.get(0).set(nCol, strValue);
					}
					
					break;
				case 2 :

					// In mode 2 nCol picks the column and nRow is a raw index; -1 appends to that
					// one column only, which can leave columns of different lengths.
					if(-1 == nRow) {
						m_arValueArrayList.get(nCol).add(strValue);
					} else {
						m_arValueArrayList.get(nCol).set(nRow, strValue);
					}
					
					break;
					
				default :
					break;
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setArrayItem
	 * @param nPos
	 * @param list 
	 */
	public void setArrayItem(int nPos, ArrayList<String> list) {

		try {
			
			StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
			
			int nMode = pAttrib.getParameterMode();
			switch(nMode) {
				case 1 :

					// Mode 1 stores only the first element of list, at entry nPos.
					m_arValueArrayList.get(0).set(nPos, list.get(0));
					
					break;
				case 2 :
					
					if(-1 == nPos) {
						// Mode 2 stores the caller's list object itself as a column, so later
						// changes made through either reference are shared.
						m_arValueArrayList.add(list);
					} else {
						m_arValueArrayList.set(nPos, list);
					}
					
					break;
					
				default :
					break;
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getRowCount
	 * @return
	 */
	private int getRowCount() {
			
		// In mode 2 this size includes the default entry, so callers subtract one where script
		// rows are meant.
		return m_arValueArrayList.get(0).size();
	}

	/**
	 * getCheckAllRowCount
	 * @param nPos
	 * @return
	 */
	private boolean getCheckAllRowCount(int nPos) {
		
		try {
			
			// Returns false as soon as any list holds more than nPos entries; true means nPos lies
			// past the end of every list, and an exception is treated the same way.
			for(int i = 0 ; i < m_arValueArrayList.size() ; i ++) {
					
				if(nPos < m_arValueArrayList.get(i).size())
					return false;
			}

		
		} catch(Exception e) {
			
			return true;
		}
		
		return true;
	}

	/**
	 * getColumnCount
	 * @return
	 */
	private int getColumnCount() {
	
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			
			// Mode 1 reports one column even though list 0 holds an entry per parameter.
			case 1 :
				
				return 1;
			case 2 :
				
				return m_arValueArrayList.size();
			
			default :
				return 0;
		}
	}
	
	/**
	 * insertRow
	 * @param nPos
	 */
	private void insertRow(int nPos) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			case 1 :

				// nPos equal to the size is a valid insert at the end; anything larger appends.
				if(nPos <= getRowCount()) {
					m_arValueArrayList.get(0).add(nPos, "");
				} else {
					m_arValueArrayList.get(0).add("");
				}
				
				break;
			case 2 :
	
				// Script row r sits at index r + 1, after the defaults at index 0.
				if(nPos + 1 <= getRowCount()) {
					// Every column receives a blank at the same index so rows stay aligned.
					for(ArrayList<String> list : m_arValueArrayList) {
						list.add(nPos + 1, "");
					}
				} else {
					for(ArrayList<String> list : m_arValueArrayList) {
						list.add("");
					}
				}
				
				break;
				
			default :
				break;
		}
	}

	/**
	 * deleteRow
	 * @param nPos
	 */
	private void deleteRow(int nPos) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			case 1 :
				
				// Mode 1 removes entry nPos directly, with no offset.
				m_arValueArrayList.get(0).remove(nPos);
				
				break;
			case 2 :
					
				// Removes the same index from every column to keep them aligned; script row r sits at
				// index r + 1, after the defaults at index 0.
				for(ArrayList<String> list : m_arValueArrayList) {
					list.remove(nPos + 1);
				}
				
				break;
				
			default :
				break;
		}
	}

	/**
	 * insertColumn
	 * @param nPos
	 */
	private void insertColumn(int nPos) {
		
		if(nPos <= getColumnCount()) {
			// The new column is an empty list with no default entry, so getArrayItem reads from it
			// return empty strings until values are added.
			m_arValueArrayList.add(nPos, new ArrayList<String>());
		} else {
			m_arValueArrayList.add(new ArrayList<String>());
		}
	} 

	/**
	 * deleteColumn
	 * @param nPos
	 */
	private void deleteColumn(int nPos) {
		
		// nPos must lie in 0 to getColumnCount() - 1; raw_Action checks the upper bound before
		// calling.
		m_arValueArrayList.remove(nPos);
	}
	
	/**
	 * setRowCount
	 * @param nRowCount
	 */
	private void setRowCount(int nRowCount) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		int nRow = getRowCount();
		
		// Shrinking removes from the end down to index nRowCount + 1 and leaves nRowCount + 1
		// entries: 5 entries and nRowCount 2 remove indices 4 and 3.
		if(nRowCount < nRow) {
			
			for(int i = nRow - 1 ; nRowCount < i ; i --) {

				switch(nMode) {
					case 1 :
						
						m_arValueArrayList.get(0).remove(i);
						break;
						
					case 2 :
						
						// Mode 2 removes the same index from every column.
						for(ArrayList<String> list : m_arValueArrayList) {
							list.remove(i);
						}
						
						break;
						
					default :
						break;
				}
			}
	
		} else if(nRowCount > nRow) {
			
			// Growing adds nRowCount - nRow + 1 blanks, so 2 entries and nRowCount 4 add three and
			// end with 5; both directions end at nRowCount + 1 entries, while an equal count
			// changes nothing.
			for(int i = nRow ; i <= nRowCount ; i ++) {

				switch(nMode) {
					case 1 :
						
						m_arValueArrayList.get(0).add("");
						break;
					case 2 :
						
						for(ArrayList<String> list : m_arValueArrayList)
							list.add("");
						
						break;
	
					default :
						break;
				}
			}
		}
	}

	/**
	 * setColumnCount
	 * @param nColumnCount
	 */
	private void setColumnCount(int nColumnCount) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		int nColumn = getColumnCount();
		
		// Counts as setRowCount does: shrinking keeps nColumnCount + 1 columns, growing adds
		// nColumnCount - nColumn + 1.
		if(nColumnCount < nColumn) {
			
			for(int i = nColumn - 1 ; nColumnCount < i ; i --) {

				switch(nMode) {
					case 1 :
						
						// In mode 1 nColumn is 1, so this loop runs only for a negative
						// nColumnCount and then removes entry i of list 0.
						m_arValueArrayList.get(0).remove(i);
						break;
						
					case 2 :

						m_arValueArrayList.remove(i);
						break;

					default :
						break;
				}
			}
	
		} else if(nColumnCount > nColumn) {
			
			for(int i = nColumn ; i <= nColumnCount ; i ++) {

				switch(nMode) {
					case 1 :
						
						// Mode 1 has a single column, so growing appends blank entries to list 0.
						m_arValueArrayList.get(0).add("");
						break;
						
					case 2 :
						// New mode 2 columns get as many blanks as list 0 holds, default slot
						// included, so they match the length of list 0.
						ArrayList<String> list = new ArrayList<>();
						for(int j = 0 ; j < getRowCount() ; j ++) {
							list.add("");
						}
						m_arValueArrayList.add(list);
						break;

					default :
						break;
				}
			}
		}
	}
	
	/**
	 * action
	 * @param nID
	 * @param aArgs
	 * @param Result
	 * @return
	 * @throws PQScriptException
	 */
	@Override
	public int action(int nID, CVariantX[] aArgs, CVariantX Result) throws PQScriptException {
		
		int hr = 0;
		
		// IDs 1 to 4 are aliases for 378, 379, 380 and 501 and are normalized before dispatch;
		// every other ID is handled as a property read.
		switch(nID) {
			
			case 1 :
			case 378 :
				hr = raw_Action(378, aArgs, Result);	// 행 삽입
				break;
			case 2 :
			case 379 :
				hr = raw_Action(379, aArgs, Result);	// 행 삭제
				break;
			case 3 : 
			case 380 :
				hr = raw_Action(380, aArgs, Result);	// 열 삽입
				break;
			case 4 :
			case 501 :
				hr = raw_Action(501, aArgs, Result);	// 열 삭제
				break;
				
			default :
				hr = getProperty(nID, aArgs, Result);
		}
			
		return hr;
	}
	
	/**
	 *
	 * @param nID
	 * @param aArgs
	 * @param Result
	 * @return
	 */
	private int raw_Action(int nID, CVariantX[] aArgs, CVariantX Result) {
		
		// Return codes here: 0 on success, 7 when there is no attribute or the position is out of
		// range, 9 for missing arguments or column edits in mode 1, 3 for an unknown ID.
		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		if(null == pAttrib)
			return 7;

		int nPos = 0;

		switch(nID) {
			
			case 378 :
				if((null == aArgs) || (1 > aArgs.length))
					return 9;

				// aArgs[0] carries the argument count, as get_Value reads it, so the position is
				// taken from aArgs[1].
				nPos = getRealIndex(aArgs[1].toInt());	// 실제 행열위치 구하기

				// Row inserts accept 0 up to getRowCount() + 1; insertRow appends when the
				// position lies past the end.
				if(0 > nPos || nPos > getRowCount() + 1)
					return 7;

				insertRow(nPos);
				break;
				
			case 380 :
				if((null == aArgs) || (1 > aArgs.length))
					return 9;

				// Column edits apply only to mode 2, where each parameter has its own column list.
				if(1 == pAttrib.getParameterMode()) return 9;

				nPos = getRealIndex(aArgs[1].toInt());	// 실제 행열위치 구하기

				// nPos equal to the column count adds a new last column.
				if(nPos > getColumnCount())
					return 7;

				insertColumn(nPos);
				break;
				
			case 379 :
				if((null == aArgs) || (1 > aArgs.length))
					return 9;

				nPos = getRealIndex(aArgs[1].toInt());	// 실제 행열위치 구하기

				// In mode 2 the row count includes the defaults at index 0.
				if(0 > nPos || nPos >= getRowCount() - (2 == pAttrib.getParameterMode() ? 1 : 0))
					return 7;

				deleteRow(nPos);
				break;
				
			case 501 :
				if((null == aArgs) || (1 > aArgs.length))
					return 9;

				if(1 == pAttrib.getParameterMode()) return 9;

				nPos = getRealIndex(aArgs[1].toInt());	// 실제 행열위치 구하기

				// Only existing columns, 0 to getColumnCount() - 1, can be deleted.
				if(nPos >= getColumnCount())
					return 7;

				deleteColumn(nPos);
				break;

			default :
				return 3;
		}

		return 0;
	}

	/**
	 * getProperty
	 * @param nID
	 * @param aArgs
	 * @param Result
	 * @return
	 * @throws PQScriptException
	 */
	@Override
	public int getProperty(int nID, CVariantX[] aArgs, CVariantX Result) throws PQScriptException {
		
		int hr = 0;
		
		// IDs 5 and 6 alias 439 and 523 and ID 0 aliases 203, as in setProperty; unknown IDs
		// return 3.
		switch(nID) {
			
			case 203 :
			case 0 :
				hr = get_Value(aArgs, Result);
				break;
				
			case 5 :
			case 439 :
				hr = get_GridProperty(439, aArgs, Result);	// 행 수
				break;
				
			case 6 :
			case 523 :
				hr = get_GridProperty(523, aArgs, Result);	// 열 수
				break;
				
			default :
				return 3;
		}
		
		return hr;
	}
	
	/**
	 * get_Value
	 * @param aArgs
	 * @param Result
	 * @return
	 */
	public int get_Value(CVariantX[] aArgs, CVariantX Result) {
		
		// Returns 7 without an attribute and 9 with too few arguments; every other path returns 0,
		// and a null cell leaves Result untouched.
		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		if(null == pAttrib)
			return 7;
		
		int nNumArgs = 0;
		// With aArgs null the count stays 0, so both modes return 9.
		if(null != aArgs)
			nNumArgs = aArgs[0].toInt();
		
		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			
			case 1 :
				
				if(1 > nNumArgs)
					return 9;

				// Mode 1 takes a parameter name and reads that parameter's entry of list 0.
				int nPos = getColumnIDFromName(aArgs[1].toStringX());

				String strValue = m_arValueArrayList.get(0).get(nPos);
				if(null != strValue) {
					Result.setValue(strValue);
				}
				
				break;
				
			case 2 :

				if(1 > nNumArgs)
					return 9;

				// One argument returns the named column as a variant array of its rows, skipping
				// the default at index 0, so a column with its default and two rows yields two
				// values.
				if(1 == nNumArgs) {
					
					nPos = getColumnIDFromName(aArgs[1].toStringX());

					ArrayList<String> list = m_arValueArrayList.get(nPos);
					
					CVariantX varRet = new CVariantX();
					CVarArrayX saRet = new CVarArrayX();
					for(int i = 1 ; i < list.size() ; i ++) {
						saRet.add(list.get(i));
					}
					varRet.makeVarArray();
					varRet.setValue(saRet);
					
					Result.setValue(varRet);
					
					return 0;
				}

				int nRow;

	 			// With two arguments the type codes decide which one is the name and which the
	 			// row; any other combination reads aArgs[1] as the row and aArgs[2] as the name.
	 			if((2 == nNumArgs) && (3 == aArgs[1].getType()) && (1 == aArgs[2].getType())) {	// aArgs[1]이 레코드명인 경우
	 				nRow = getRealIndex(aArgs[2].toInt());

					nPos = getColumnIDFromName(aArgs[1].toStringX());
					
				} else if((2 == nNumArgs) && (1 == aArgs[1].getType()) && (3 == aArgs[2].getType())) {	// aArgs[1]이 컬럼값인 경우 aArgs[2]는 레코드명

		 			nRow = getRealIndex(aArgs[1].toInt());

					nPos = getColumnIDFromName(aArgs[2].toStringX());

				} else {	 											// aArgs[1]이 컬럼값인 경우 aArgs[2]는 레코드명
					nRow = getRealIndex(aArgs[1].toInt());
					nPos = getColumnIDFromName(aArgs[2].toStringX());
				}

				// Script row r is stored at index r + 1, after the default.
				strValue = m_arValueArrayList.get(nPos).get(nRow + 1);
				if(null != strValue) {
					Result.setValue(strValue);
				}
				
				break; 
			
			default :
				break;
		}

		return 0;
   	}
	
	
	/**
	 * getCellVaraint
	 * @param nPos
	 * @param nCol
	 * @return
	 */
	private CVariantX getCellVaraint(int nPos, int nCol) {

		// Returns null only when nPos is past the end of list 0 and of every other list; a longer
		// column keeps the cell readable.
		if(getRowCount() <= nPos) {

			if(true == getCheckAllRowCount(nPos)) {
				
				return null;
			}
		}
		
		String strValue = getArrayItem(nPos, nCol);
		String strDefaultValue = getDefaultValue(nPos, nCol);
		// With a non-empty default the stored value is passed with it to
		// ExpressionFormatter.userDisplay; with an empty default the stored value is used
		// unchanged.
		String strUserDisplay = (strDefaultValue != null && strDefaultValue.length() > 0) ? ExpressionFormatter.userDisplay(strDefaultValue, strValue) : strValue;
		
		return new CVariantX(strUserDisplay);
	}
	
	/**
	 * getColumnIDFromName
	 * @param strName
	 * @return
	 */
	private int getColumnIDFromName(String strName) {

		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		
		CObArray alItems = pAttrib.getParameterList();
		
		// Column index equals position in the parameter list; the first parameter with an equal
		// name wins, -1 means no match, and a null name throws NullPointerException.
		for(int i = 0 ; i < alItems.size() ; i ++) {
			
			StructureGridItem pItem = (StructureGridItem)alItems.get(i);
			if(strName.equals(pItem.getParameterName())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * getColumnName
	 * @param nPos
	 * @return
	 */
	private String getColumnName(int nPos) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		
		CObArray alItems = pAttrib.getParameterList();
		return ((StructureGridItem)alItems.get(nPos)).getParameterName();
	}
	
	/**
	 * getRowValue
	 * @param nPos
	 * @return
	 */
	public String[] getRowValue(int nPos) {
		
		StructureGridAttrib pAttrib = (StructureGridAttrib)m_pAttrib;
		
		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			
	 		case 1 : 		// 수평구조

	 			String arr[] = new String[1];
	 			// Mode 1 returns a one-element array holding entry nPos of list 0.
	 			arr[0] = m_arValueArrayList.get(0).get(nPos);

				return arr;
				
	 		case 2 :

				// Mode 2 returns the whole list at index nPos, default at index 0 included.
				arr = m_arValueArrayList.get(nPos).toArray(new String[0]);

				return arr;

			default :

				break;
		}

		return null;
	}
	
	/**
	 * get_GridProperty
	 * @param nID
	 * @param aArgs
	 * @param Result
	 * @return
	 */
	private int get_GridProperty(int nID, CVariantX[] aArgs, CVariantX Result) {

		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		// Without an attribute it returns 0 and leaves Result unset.
		if(null == pAttrib)
			return 0;
		
		switch(nID) {
		
			case 439 :
	
				// In mode 2 the defaults at index 0 are no row.
				Result.setValue(getRowCount() - (2 == pAttrib.getParameterMode() ? 1 : 0));
				break;
				
			case 523 :
	
				Result.setValue(getColumnCount());
				break;
				
			default :
				return 3;
		}
		
		return 0;
	}
	
	/**
	 * setProperty
	 * @param nID
	 * @param aArgs
	 * @param Result
	 * @return
	 * @throws PQScriptException
	 */
	@Override
	public int setProperty(int nID, CVariantX[] aArgs, CVariantX Result) throws PQScriptException {

		int hr = 0;
		
		// Uses the same ID aliases as getProperty; unknown IDs return 3.
		switch(nID) {
			
			case 203 :
			case 0 :
				hr = set_Value(aArgs, Result);
				break;
				
			case 5 :	
			case 439 :
				hr = set_GridProperty(439, aArgs, Result);	// 행 수
				break;
				
			case 6 :	
			case 523 :
				hr = set_GridProperty(523, aArgs, Result);	// 열 수
				break;
				
			default :
				return 3;
		}			
		
		return hr;
	}
	
	/**
	 * set_Value
	 * @param aArgs
	 * @param Result
	 * @return
	 */
	public int set_Value(CVariantX[] aArgs, CVariantX Result) {

		// Reports success without changing any cell.
		return 0;
	}
	
	/**
	 * set_GridProperty
	 * @param nID
	 * @param aArgs
	 * @param Result
	 * @return
	 */
	private int set_GridProperty(int nID, CVariantX[] aArgs, CVariantX Result) {

		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		// Without an attribute it returns 0 and changes nothing.
		if(null == pAttrib)
			return 0;

		switch(nID) {
			
			case 439 :

				// The requested count arrives in Result rather than in aArgs.
				if(null == Result)
					return 9;

				setRowCount(getRealIndex(Result.toInt()) + (2 == pAttrib.getParameterMode() ? 1 : 0));	// 실제 행열위치 구하기 (mode 2: after the defaults)
				break;
				
			case 523 :

				if(null == Result)
					return 9;

				// setColumnCount ends with the converted value plus one columns whenever the count
				// changes.
				setColumnCount(getRealIndex(Result.toInt()));	// 실제 행열위치 구하기
				break;
				
			default :

				return 3;
		}
		
		return 0;
	}
	
	/**
	 * setAtGrowCellData
	 * @param int nPos
	 * @param String strCol
	 * @param String strValue
   	 */
	public void setAtGrowCellData(int nPos, String strCol, String strValue) {

		StructureGridAttrib pAttrib = (StructureGridAttrib)getAttrib();
		if(null == pAttrib)
			return;
		
		if(0 > nPos)
			return;

		int nID = -1;

		int nMode = pAttrib.getParameterMode();
		switch(nMode) {
			
			case 1 :
	 			
				// 수평구조
				nID = getColumnIDFromName(strCol);
				// Unknown column names are ignored.
				if(-1 < nID) {
					
					if(null != m_arValueArrayList) {
	
						m_arValueArrayList.get(0).set(nID, strValue);
					}
				}

				break;
				
	 		case 2 :

				// 수직구조
				nID = getColumnIDFromName(strCol);
		
				if(-1 < nID) {
					
					if(null != m_arValueArrayList) {
						
						// When the column has no entry beyond nPos + 1, the value is appended
						// rather than placed at nPos + 1: a column holding only its default and
						// nPos 5 stores it at index 1, read back as row 0.
						if((m_arValueArrayList.size() > nID) && (null != m_arValueArrayList.get(nID)) && (m_arValueArrayList.get(nID).size() <= nPos + 1)) {
							m_arValueArrayList.get(nID).add(strValue);
						} else if((m_arValueArrayList.size() > nID) && (null != m_arValueArrayList.get(nID)) && (null != m_arValueArrayList.get(nID).get(nPos + 1))) {
							m_arValueArrayList.get(nID).set(nPos + 1, strValue);
						} else {

							for(int i = 0 ; i <= nID ; i ++) {
								if((0 == i) && (null == m_arValueArrayList.get(i))) {
									
									m_arValueArrayList.get(nID).add(" ");
								} else if(i == nID) {
									
									m_arValueArrayList.get(nID).add(strValue);
								} else if(null == m_arValueArrayList.get(i)) {
									
									m_arValueArrayList.get(nID).add(" ");
								}
							}
						}
					}
				}

				break; 
			
			default :
				break;
		}
	}
}
