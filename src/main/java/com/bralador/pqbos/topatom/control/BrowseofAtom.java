/*
 * Lays out the cells of a grid view built from a Browse atom and reads its contents out for
 * export. The two wrap methods first call setAutoWrapHeaderControl, which assigns each column a
 * header row and a column slot. They then move each column header item and each row's cell
 * TextView into the matching header row or row layout. getExcelFieldName stores the browse and its
 * column list in fields that getItemNames and getExcelData depend on, so it must run before them.
 * getLoadItemList gathers the values of the columns whose field matches a name parsed from a
 * reference string, and two helpers report checked or selected rows.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class BrowseofAtom extends BrowseListView
{
	/**
	 * Browse that supplies the field names and cell values for export; it is set only by
	 * getExcelFieldName, and until then getItemNames and getExcelData return false.
	 */
	protected Browse m_pAtom;
	/**
	 * Column definitions taken from the browse attrib; both getExcelFieldName and getExcelData
	 * refresh them before use.
	 */
	protected CObArray m_oaBrowseAtom;
	
	public BrowseofAtom(Context context)
	{
		super(context);
		
	}
	
	public void setLandStyle(Attrib attrib)
	{
		super.setLandStyle(attrib);
		m_bMultiSelect = ((BrowseAttrib)attrib).getIsMultiSelect();
		// Here the selection list is created only when multi-select is on, and getSelectRows reads
		// it.
		if (m_bMultiSelect)
			m_alSelectRow = new ArrayList<Integer>();
	}
	
	/**
	 * Collapses every column onto a single line: all columns go to header row 0, the header rows
	 * after the first are hidden, and then header items and cells that sit elsewhere are moved
	 * into the first layouts.
	 */
	public void setSingleLineAutoWrap(Atom atom)
	{
		Rect rcNew = GraphicLib.getScaleRect(atom.getRect());
		BrowseAttrib attrib = (BrowseAttrib)atom.getAttrib();
		// Passing false gives every column row 0 with its own index as column slot and sets the
		// header row count to 1.
		setAutoWrapHeaderControl(attrib,rcNew,false);
		setVisibleColumnHeader(atom,false);

		int rowCount = getDataRowCount();
		CObArray oaNames = attrib.getBrowseAtoms();
		LinearLayout frameHead = m_columnHeader.getFirstHeaderControl();
		
		//Data
		for(int index=0;index < oaNames.getCount();index++)
		{
			ColumnItemView colItem = m_columnHeader.getColumnItem(index);
			if(colItem != null)
			{
				LinearLayout colFrame = (LinearLayout)(colItem.getParent());
				// Only views that sit in another row are moved, so a repeated call does no extra
				// moves.
				if(colFrame != frameHead)
				{
					colFrame.removeView(colItem);
					frameHead.addView(colItem);
				}
			}
			
			for(int j=0;j < rowCount;j++)
			{
				//Frame of First 
				LinearLayout frame = getFirstTableRowLayout(j);
				
				//Frame of Other
				TextView txtView = (TextView)getListViewSubItem(j,index);
				if (txtView !=null)
				{
					LinearLayout rowFrame = (LinearLayout)txtView.getParent();
					if(rowFrame != frame)
					{
						rowFrame.removeView(txtView);
						frame.addView(txtView);
						// A row layout emptied by these moves is hidden so it leaves no blank
						// line.
						if(rowFrame.getChildCount() == 0)
						{
							rowFrame.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	/**
	 * Row 0 is never touched here; only the later header rows are shown or hidden, then the atom's
	 * rect is reapplied and the header is laid out again at the scaled size.
	 */
	protected void setVisibleColumnHeader(Atom atom,boolean bIsVisible)
	{		
		int Count = m_columnHeader.getHeaderViewCount();
		for (int i=1;i<Count;i++)
		{
			LinearLayout linear = m_columnHeader.getHeaderControl(i);
			if(bIsVisible)
			{
				linear.setVisibility(View.VISIBLE);
			}
			else
			{
				linear.setVisibility(View.GONE);
			}
		}
		atom.moveControl(this,atom.getRect());
		Rect rcNew= GraphicLib.getScaleRect(atom.getRect());
		resetLayoutColumnHeader((BrowseAttrib)atom.getAttrib(),rcNew);
			
	}
	/**
	 * Row indices come out in ascending order; with no checked rows, or zero rows, the list is
	 * empty.
	 */
	public ArrayList<Integer> getAllCheckedRow()
	{
		ArrayList<Integer> clist = new ArrayList<Integer>();
		
		int rowsize = getRowSize();
		for (int i = 0; i < rowsize; i++) {	
			 MultiTableRow row = getTabelRow(i);
			 if ( row.isChecked() )
				 clist.add(i);
		}
		
		return clist; 
	}
	
	
	/**
	 * Copies the selection list into an int array in the order the indices were added.
	 */
	public int[] getSelectRows()
	{
		int count = m_alSelectRow.size();
		int[] rowlist =new int[count];
		
		for (int i = 0; i < count; i++) {			
			rowlist[i] = m_alSelectRow.get(i).intValue();
		}
		
		return rowlist; 
	}
	// nJustifyType: 1143 = left, 1144 = center, 1145 = right
	public void SetColumnTextAlignment(Atom atom,int nCol,int nJustifyType)
	{
		// The header item of column nCol gets the alignment once, then the same alignment and
		// gravity go to that column's TextView in every data row; any other code leaves all views
		// unchanged.
		CObArray oaNames = ((BrowseAttrib)atom.getAttrib()).getBrowseAtoms();
		int rowCount = getDataRowCount();
		ColumnItemView colItem = m_columnHeader.getColumnItem(nCol);
		
		if(nJustifyType == 1143)
		{
			colItem.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
			colItem.setForegroundGravity(Gravity.LEFT);
			
		}
		if(nJustifyType == 1144)
		{
			colItem.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			colItem.setForegroundGravity(Gravity.CENTER);
		}
		if(nJustifyType == 1145)
		{
			colItem.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END );
			colItem.setForegroundGravity(Gravity.RIGHT);
		}
		
			for(int j=0;j < rowCount;j++)
			{
					//Frame of Other
					TextView txtView = (TextView)getListViewSubItem(j,nCol);
					if(nJustifyType == 1143)
					{
						// Only the left case also sets the alignment of the whole header control.
						m_columnHeader.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
						txtView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
						txtView.setGravity(Gravity.LEFT);
						
					}
					if(nJustifyType == 1144)
					{
						txtView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						txtView.setGravity(Gravity.CENTER);
					}
					if(nJustifyType == 1145)
					{
						txtView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END );
						txtView.setGravity(Gravity.RIGHT);
					}
			}		
	}
	
	/**
	 * Computes header rows from the column widths and shows every header row. Each column whose
	 * header row index is above 0 is moved into that header row, and its cell in each data row
	 * goes into the matching row layout.
	 */
	public void setMultiLineAutoWrap(Atom atom)
	{
		Rect rcNew = GraphicLib.getScaleRect(atom.getRect());
		BrowseAttrib attrib = (BrowseAttrib)atom.getAttrib();
		setAutoWrapHeaderControl(attrib,rcNew,true);
		setVisibleColumnHeader(atom,true);

		int rowCount = getDataRowCount();
		CObArray oaNames = attrib.getBrowseAtoms();
		LinearLayout frameHead = m_columnHeader.getFirstHeaderControl();
		 ArrayList<ColumnItemView> alColumnHeaderList;
		 // Header items are captured before any moves, so lookups by index keep the original
		 // column order once views are reparented.
		 alColumnHeaderList =new ArrayList<ColumnItemView>();
		
		 for(int index=0;index < oaNames.getCount();index++)
			{
			 ColumnItemView colItem = m_columnHeader.getColumnItem(index);
	    	 alColumnHeaderList.add(colItem);
			}
		 
		
		//Data
		for(int index=0;index < oaNames.getCount();index++)
		{
			BrowseAtom browseAtom = (BrowseAtom)(oaNames.getAt(index));
			
			int nHeaderRow = browseAtom.getHeaderRowIndex();
			
			if(nHeaderRow > 0)
			{
				ColumnItemView taskSubHead =alColumnHeaderList.get(index) ;
				if(taskSubHead == null)continue;
				LinearLayout rowSubHeader = m_columnHeader.getHeaderControl(nHeaderRow);
				if(frameHead != rowSubHeader )
				{
					((LinearLayout)taskSubHead.getParent()).removeView(taskSubHead);
					rowSubHeader.addView(taskSubHead);
				}
			}
		}
		
		for(int j=0;j < rowCount;j++)
		{		
			//first Line Row
			LinearLayout frameheader = getFirstTableRowLayout(j);
			LinearLayout headFrame = null;
			
			ArrayList<TextView> alTextViewList;
			// The cells of this row are likewise captured before the moves start.
			alTextViewList =new ArrayList<TextView>();
			 
			for(int index=0;index < oaNames.getCount();index++)
			{
				TextView txtView = (TextView)getListViewSubItem(j,index);
				alTextViewList.add(txtView);
			}
			
			for(int index=0;index < oaNames.getCount();index++)
			{
				BrowseAtom browseAtom = (BrowseAtom)(oaNames.getAt(index));
				
				int nHeaderRow = browseAtom.getHeaderRowIndex();
				
				if(nHeaderRow > 0)
				{
					TextView subTxtView =alTextViewList.get(index)  ;
					headFrame =getTableRowLayout(j,nHeaderRow);
					if(headFrame != frameheader)
					{						
						TextView cmpTxtView = subTxtView;
						((LinearLayout)cmpTxtView.getParent()).removeView(cmpTxtView);
						
						headFrame.addView(cmpTxtView);
						// The target layout is made visible because a single-line wrap may have
						// hidden it when it became empty.
						headFrame.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}
		
	}
	
	/**
	 * In multi-line mode columns are packed greedily into rows no wider than rc. Example with
	 * width 300 and scaled widths 120, 120, 100, 400: the first two take row 0, slots 0 and 1
	 * (running width 240). Then 340 exceeds 300, so 100 starts row 1. Next 500 exceeds 300 and is
	 * not the column's own width, so 400 starts row 2. The header gets 3 rows.
	 */
	public void setAutoWrapHeaderControl(BrowseAttrib attrib,Rect rc,boolean m_bMultiLine)
	{
		int nRow = 0;
		
	 if(m_bMultiLine)
	 {
		CObArray oaNames = attrib.getBrowseAtoms();
		int nWidth = 0;
		int nColLen = 0; 
		int nCol = 0;
		int index = 0;
		
		//Data
		for(index=0;index < oaNames.getCount();index++)
		{
			BrowseAtom browseAtom = (BrowseAtom)(oaNames.getAt(index));
			// Width in screen pixels using the global scale factor, truncated to int.
			nColLen =(int)(browseAtom.getRealLen() * GraphicLib.s_fScale);
			
			// A hidden column counts as width 0, so it stays in the current row without using
			// space.
			if(browseAtom.getDisplayOrHide() != 0)
				nColLen = 0;
					
			nWidth +=    nColLen;
			
			//Line FULL, unless this column alone fills the line
			if( nWidth > rc.width() && nWidth != nColLen)
			{
				nRow++;
				nCol = 0;
				nWidth = nColLen;
			}
			browseAtom.setHeaderRowIndex(nRow,nCol);
			nCol++;
		}
	 }
	 else
	 {
		 CObArray oaNames = attrib.getBrowseAtoms();
		 
		 //Data
			for(int index=0;index < oaNames.getCount();index++)
			{
				BrowseAtom browseAtom = (BrowseAtom)(oaNames.getAt(index));
				browseAtom.setHeaderRowIndex(0,index);
			}
			setHeaderRowCount(1);
			
			return;
	 }
	 //last Row
	  setHeaderRowCount(nRow+1);
	}
	
	/**
	 * Returns false only for a null list. Otherwise it returns true, even when no field names
	 * could be read and nothing was added.
	 */
	public boolean getExcelFieldName(CObArray oaFiledNameRecord, boolean bHide, Browse pBrowse)
	{
		if (oaFiledNameRecord == null) { return false; } // 저장 안함

		m_pAtom = pBrowse;
		BrowseAttrib attrib = (BrowseAttrib) pBrowse.getAttrib(false);
		m_oaBrowseAtom = attrib.getBrowseAtoms();

		// #1 .필드이름
		CStringArray oaFieldNames = new CStringArray();
		if (getItemNames(oaFieldNames))
		{
			// When bHide is set, a string resource is inserted as the first name ahead of the
			// field names.
			if (bHide)oaFieldNames.insertAt(0, getResources().getString(com.bralador.pqandroid.R.string.msg_browseofatom_1));
				
				oaFiledNameRecord.add(oaFieldNames);
			}

		return true;
	}
	
	/**
	 * Appends the attrib's field list in order. It returns false when the list, the browse or its
	 * attrib is null, and true otherwise, also for an empty field list.
	 */
	public boolean getItemNames(CStringArray oaItemNames)
	{
		if (oaItemNames == null) { return false; }
		if (m_pAtom != null)
		{
			BrowseAttrib attrib = (BrowseAttrib) m_pAtom.getAttrib(false);
			if (attrib != null)
			{
				if (attrib.getFieldList().length > 0 )
				{
					String[] sValues = attrib.getFieldList();
					for (int i = 0; i < sValues.length; i++)
					{
						oaItemNames.add(sValues[i]); //#1
					}					
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

		return true;
	}
	
	public boolean getLoadItemList(CObArray oaControls, int nRow, Browse pBrowse, String csRefProper, Atom pControl)
	{
		if (oaControls == null) { return false; }

		String csTable_Field_Title_Control;
		String csValue;
		BrowseAttrib attrib;
		CVariantX vatTemp;
		
		// With nRow -1 the name comes from csRefProper and the value from pControl; otherwise both
		// come from the browse's reference property and row nRow.
		csTable_Field_Title_Control = csRefProper;
		if (nRow != -1)
		{
			csTable_Field_Title_Control = pBrowse.getAttrib().getRefProperVar();
		}

		int ls = csTable_Field_Title_Control.indexOf(".");
		int le = csTable_Field_Title_Control.indexOf("@연결검색");
		// Keeps the text between the first dot and the search marker, e.g. Orders.Item followed by
		// the marker gives Item.
		csTable_Field_Title_Control = csTable_Field_Title_Control.substring(ls + 1, le);

		if (pBrowse != null)
		{
			attrib = (BrowseAttrib) pBrowse.getAttrib(false);
			if (attrib != null)
			{
				ArrayList<BrowseAtom> alSubColumnAtom = attrib.getLoadFieldList(csTable_Field_Title_Control);
				if (alSubColumnAtom.size() > 0)
				{
					for (BrowseAtom oBrowseAtom : alSubColumnAtom)
					{
						CStringArray oaValues = new CStringArray();
						vatTemp = null;
						csValue = null;
						if (nRow != -1)
						{
							vatTemp = pBrowse.getCellVaraint(nRow, oBrowseAtom.getHeaderColIndex());
						}
						// Only columns whose field equals the parsed name contribute. Each
						// non-empty value is date-formatted by the browse and added as its own
						// one-element array.
						if(csTable_Field_Title_Control.equals(oBrowseAtom.getField()))
						{
							if (nRow == -1)
							{
								if (pControl instanceof Combo)
								{
									csValue = ((Combo) pControl).getDisplayValue();
								}
								else if (pControl instanceof Radio)
								{
									csValue = ((Radio) pControl).getDisplay();
								}
								else if (pControl instanceof Check)
								{
									csValue = ((Check) pControl).getValue();
								}
							}
							else if (vatTemp != null)
							{
								csValue = vatTemp.toStringX();
							}

							if (StringLib.isEmpty(csValue) == false)
							{
								csValue = pBrowse.setDateTypeFormat(oBrowseAtom.getType(), oBrowseAtom.getField(), csValue);
								oaValues.add(csValue);
								oaControls.add(oaValues);
							}
						}
					}
					// False when the output list is still empty after the loop; when no load
					// columns match at all, the method returns true.
					if (oaControls.size() == 0) { return false; }
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

		return true;
	}
	
	
	/**
	 * Needs m_pAtom set by getExcelFieldName. The row count comes from the browse's own view, and
	 * the columns from its attrib.
	 */
	public boolean getExcelData(CObArray oaTabledData, int nType, int nRow, boolean bLink)
	{
		if (oaTabledData == null) { return false; } // 저장 안함

		if (m_pAtom != null)
		{
			BrowseAttrib attrib = (BrowseAttrib) m_pAtom.getAttrib(false);
			if (attrib != null)
			{
				m_oaBrowseAtom = attrib.getBrowseAtoms();
				BrowseofAtom oTable;
				oTable = m_pAtom.getBrowseofAtom();

				// 첫 Row 부터 마지막 Row 까지
				for (int i = 0; i < oTable.getDataRowCount(); i++)
				{
					CStringArray oaRowItem = new CStringArray();
					if (oaTabledData == null) { return false; } // 저장 안함
					for (int j = 0; j < m_oaBrowseAtom.getSize(); j++)
					{

						CVariantX vatTemp = m_pAtom.getCellVaraint(i, j);
						// A null cell adds nothing, so such a row holds fewer items than there are
						// columns.
						if (vatTemp != null)
						{
							String sData = vatTemp.toStringX();

							if (StringLib.isEmpty(sData) == false)
							{
								// A value that contains a comma is wrapped in double quotes, e.g.
								// 1,200 is stored with quotes around it.
								if(sData.contains(","))
								{
									sData =  "\"" +sData +"\"";
								}
							}
								
							oaRowItem.add(sData);
						}
					}
					oaTabledData.add(oaRowItem);
				}
				return true;
			}
			else
			{
				return false;
			}
		}

		return false;
	}
	
	
}
