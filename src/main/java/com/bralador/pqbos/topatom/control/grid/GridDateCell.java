/*
 * Shows a stored date string as formatted text in a grid cell that cannot take keyboard focus. A
 * tap opens a date picker seeded from the stored value, or from today when the value is shorter
 * than 4 chars. The picked date rewrites both the stored value and the shown text. A long press
 * reports event code 3 with the row index to the grid listener. setActivity must be called before
 * the first tap because the dialog is built on that context. The cell's parent must be a
 * GridTableRow inside a ViewGroup.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.DatePickerDialogEx;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.Calendar;

public class GridDateCell extends EditText implements GridCell{

	/**
	 * Raw digit string with year at 0-4, month at 4-6 and day at 6-8; the display text is derived
	 * from it.
	 */
	protected String m_strValue = "";
	protected String m_strOrigin = null;
	protected String m_strDateFormat;

	protected GridEventListener m_eventGrid;
	
	protected Context m_objContext;
	protected DBGridExofAtom m_wndGrid;

	/**
	 * Static, so every GridDateCell shares it; each tap overwrites it with that cell's display
	 * text.
	 */
	protected static String m_strOriginDate ;
		

	protected String m_aldateDisplay;
    public char m_chDateType;
    public String m_chDateSymbol;
    protected Context m_objActivity;
    
    /**
     * mMonth is 1-based here and is shifted to 0-based only when handed to the picker.
     */
    private int mYear, mMonth, mDay;
    
    
	public GridDateCell(Context c, GridEventListener eventListener, String aldateDisplay){
		super(c);

		m_objContext = c;

		GraphicLib.setBackgroundDrawable(this,  R.drawable.alterview_pressed, R.drawable.control_border);
		setPadding(5, 0, 0, 0);

		
		setSingleLine(true);
		// Since the view never takes focus, the keyboard never opens and edits come only through
		// the picker.
		setFocusable(false);

		m_aldateDisplay = aldateDisplay;

		m_eventGrid = eventListener;
		setEventListener(eventListener);
		

	}


	
	@Override
	public String getValue() {
		return m_strValue;
	}
	public String getOrigin() {
		return m_strOrigin;
	}
	@Override
	public void resetLayout(Rect rcMargin) {
	}

	
	public String getDateSymbol() {
		return m_chDateSymbol;
	}

	@Override
	public void setCellVisibility(int nVisibility) {
		setVisibility(nVisibility);
		
	}

	
	public void setValue(String strValue) {
		m_strValue = strValue;
		String strDisplay;
			// setText runs while m_strOrigin may still be null, so the origin is recorded only
			// after the text is shown.
			strDisplay = makeStringDateFormat(strValue);
			setText(strDisplay);
		
		// the first value set is kept as the origin
		if(m_strOrigin == null)
			m_strOrigin = m_strValue;
		
		}

	public void setLinkMovement(boolean bLinkMovement) {}

	
    /**
     * Reads the layout from m_aldateDisplay past its first 6 chars; the first remaining char picks
     * the layout and the rest sets separator and length.
     */
    public String makeStringDateFormat(String strValue){
        try{
        	m_strDateFormat = m_aldateDisplay;
        	m_strDateFormat = m_strDateFormat.substring(6);
            m_chDateType = m_strDateFormat.charAt(0);
            m_chDateSymbol = StringLib.replaceDateFormat(m_strDateFormat);
        }
        catch(Exception e){
        }

        String strFormat = "";
        String KeyMonth = m_objContext.getText(R.string.msg_date_2).toString();
        String KeyDay = m_objContext.getText(R.string.msg_date_3).toString();
 
    	// Values under 4 chars give an empty string; the 'M' case and the day parts need at least
    	// 8 chars.
    	if(4 <= strValue.length() ){
        	if(m_chDateType=='M') {
          	  	// With value "20240315" and separator s, the result is "03s15s2024".
          	  	strFormat = strValue.substring(4, 6)+m_chDateSymbol+strValue.substring(6, 8)+m_chDateSymbol+strValue.substring(0, 4);
           }
    		else if(m_chDateType=='Y') {
            	strFormat = strValue.substring(0, 4);
            	// A format of length 7 gives "2024s03"; length 10 or more adds "s15".
            	if( 7 <= m_strDateFormat.length() )
            		strFormat = strFormat + m_chDateSymbol + strValue.substring(4, 6);
            	if( 10 <= m_strDateFormat.length() )
            		strFormat += m_chDateSymbol + strValue.substring(6, 8);
    		}
    		else if(m_chDateType=='\ub144') { // Korean "year" format
            	// The year takes the symbol as its suffix, while month and day take the msg_date_2
            	// and msg_date_3 strings.
            	strFormat = strValue.substring(0, 4) + m_chDateSymbol ;              
            	if( 2 <= m_strDateFormat.length() )
            		strFormat +=  strValue.substring(4, 6) + KeyMonth;
            	
            	if( 3 <= m_strDateFormat.length() )
            		strFormat +=  strValue.substring(6, 8) +  KeyDay;
            }
    	}
   
    	return  strFormat;
    }
    
    
    public void setActivity(Context c){
		m_objActivity = c;
	}
    
    protected void setDefaultCalendar(){
        
    	// For 4 or 5 chars only the year is read; month and day keep their earlier values, which
    	// start at 0.
    	if(4<=m_strValue.length()){
            mYear = TypeX.toInt(m_strValue.substring(0,4));
            
            if(6<=m_strValue.length())
                mMonth = TypeX.toInt(m_strValue.substring(4,6));
            if(8<=m_strValue.length())
            	mDay = TypeX.toInt(m_strValue.substring(6,8));
        }
        else{
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so 1 is added to match the stored form.
            mMonth = c.get(Calendar.MONTH)+1;
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }

    }
     
    
    public String makeDateDisplayValue(int nYear, int nMonth, int nDay){
        // For example, 2024, 3, 5 gives "20240305", which is then formatted; the year is not
        // padded.
        return makeStringDateFormat(TypeX.toString(nYear) +padDigit(nMonth) + padDigit(nDay));
    }
    
    
    private String padDigit(int n){
        if (n >= 10)
            return String.valueOf(n);
        else
            return "0"+ String.valueOf(n);
    }
    
	private void setEventListener(GridEventListener eventGrid) {
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_strOriginDate = getText().toString();	
				showDatePickerDialog();
			}
		});

		this.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longClickProc(v);
				return true;
			}
		});
	}

	private void longClickProc(View view) {
		// The row index is this row's position among the grid rows; no data array is sent.
		GridTableRow Row = (GridTableRow) this.getParent();
		ViewGroup GridRows = (ViewGroup) (Row.getParent());
		int nPos = GridRows.indexOfChild(Row);

		m_eventGrid.gridEventOccured(new GridEvent(view,3,nPos,null));
	}
	
	
	protected void showDatePickerDialog() {
		
		DatePickerDialog.OnDateSetListener DateListener = new DatePickerDialog.OnDateSetListener(){
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {

				mYear = year;
				// DatePicker months run 0 to 11.
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				
				String strDateValue = makeDateDisplayValue(mYear, mMonth, mDay);
					if(m_chDateType=='M'){
						m_strValue = StringLib.removeDateFormat(strDateValue);
				 		// Moves the trailing year to the front: if the separators are gone and
				 		// "03152024" remains, the result is "20240315".
				 		m_strValue = m_strValue.substring(4) + m_strValue.substring(0, 2) + m_strValue.substring(2, 4);
					}
					else
					m_strValue = StringLib.removeDateFormat(strDateValue);
				setText(strDateValue);
			}
	   	};

	   	this.setDefaultCalendar();
	   
	   	
	   	// Without this, a month never set would pass -1 to the picker.
	   	if(0 == mMonth)
	   		mMonth = 0+1;
	   	 
	   	DatePickerDialogEx objDateDialog = new DatePickerDialogEx(m_objActivity, DateListener, mYear, mMonth-1, mDay);
	   	String strTitle = m_objActivity.getText(R.string.msg_date).toString();
	   	objDateDialog.setTitle(strTitle);
		objDateDialog.showDialog(getContext(), m_objActivity);
		
		// The row is marked changed right after the dialog is shown, before any date is picked.
		GridTableRow row = (GridTableRow) getParent();
		row.changedCell();
	}
	
	


	@Override
	public void setOptionList(String[] calendarList, String defaultValue) {
			
	}

 
  
	
}
