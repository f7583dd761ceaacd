/*
 * Shows a date, time or combined date-time picker, chosen by which constructor built the object.
 * Each constructor stores the initial values and sets at most one mode flag. showDialogEx branches
 * on those flags to open a platform TimePickerDialog, a DateTimePickerEx or a DatePickerDialog,
 * then forwards the user's choice to the stored listener. A second path builds a custom layout
 * inside an AlertDialogEx and must run initDatePickerDialog before createDatePickerDialog. That
 * order matters because createDatePickerDialog uses m_entryView, and its OK handler calls
 * getTimePicker(null), which only returns the picker that init created.
 */
package com.bralador.pqbos.topatom.control;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.control.timepickerex.DateTimePickerEx;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

/*******************************************************************************
*
* 설  명:		날짜ㆍ시간 선택 다이얼로그 클래스 (디바이스 종류에 따라 다른 날짜ㆍ시간 선택 다이얼로그 사용)
*
*******************************************************************************/
public class DatePickerDialogEx {
	
	private String 					m_strTitle = "";
	private int						m_nFormatIndex;
	private TimePickerEx			m_objTimePick;
	/**
	 * Each constructor sets at most one of these three flags. showDialogEx checks them in the
	 * order time, date-time, date, and uses the plain date dialog when none is set.
	 */
	private boolean 				m_bTimePicker = false;	
	private boolean 				m_bDateTimePicker = false;
	private boolean					m_bDatePicker = false;
	/**
	 * Read only in the m_bDatePicker branch, where it chooses between a default-themed and a
	 * holo-themed DatePickerDialog.
	 */
	private boolean					m_bIsCalendarPopup = false;
	
	private DatePickerDialog.OnDateSetListener 		m_callback;
	/**
	 * Set only by initDatePickerDialog; getDatePicker dereferences it, so any call before init
	 * throws NullPointerException.
	 */
	private View 					m_entryView;
	private int 					m_nYear; 
	/**
	 * Passed unchanged to DatePicker.init and DatePickerDialog, which count months from zero (0 is
	 * January).
	 */
	private int 					m_nMonth; 
	private int 					m_nDay;
	private int						m_nHour;
	private int						m_nMinute;
	/**
	 * Only the custom TimePickerEx path uses seconds; showDialogEx never passes it to a dialog and
	 * reports 0 seconds.
	 */
	private int						m_nSecond;

	private TimePickerEx.OnTimeChangedListener 	m_timeCallBack;
	
	//날짜ㆍ시간 다이얼로그용
	String atomname;
	android.widget.DatePicker.OnDateChangedListener dateChangedListener;
    TimePicker.OnTimeChangedListener timeChangedListener;

	//생성자
	public DatePickerDialogEx( Context objContext, DatePickerDialog.OnDateSetListener callBack, int nYear, int nMonth, int nDay)
	{
		// Leaves every mode flag false, so showDialogEx falls through to its last, plain date
		// branch; objContext is not stored.
		m_callback = callBack;
		m_nYear = nYear;
        m_nMonth = nMonth;
        m_nDay = nDay;
	}

	//생성자
	public DatePickerDialogEx( Context objContext, DatePickerDialog.OnDateSetListener callBack, int nYear, int nMonth, int nDay,  boolean IsCalendarPopup)
	{
		m_callback = callBack;
		m_nYear = nYear;
		m_nMonth = nMonth;
		m_nDay = nDay;
		// Date mode; the IsCalendarPopup value later picks the dialog theme on API 24 to 25 versus
		// all other levels.
		m_bDatePicker = true;
		m_bIsCalendarPopup = IsCalendarPopup;
	}
	
	//생성자
	public DatePickerDialogEx( Context objContext, DatePicker.OnDateChangedListener callBack1, TimePicker.OnTimeChangedListener callBack2, String atomname, int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond)
	{
		// Date-time mode: the date and the hour and minute go to DateTimePickerEx, while nSecond
		// is stored but never passed on.
		this.atomname = atomname;

		this.dateChangedListener = callBack1;
		this.timeChangedListener = callBack2;
		m_bDateTimePicker = true;
		m_nYear = nYear;
		m_nMonth= nMonth;
		m_nDay = nDay;
		m_nHour = nHour;
		m_nMinute = nMinute;
		m_nSecond = nSecond;
	}
	
	//생성자
	public DatePickerDialogEx( Context objContext, TimePickerEx.OnTimeChangedListener callBack, int nHour, int nMinute, int nSecond)
	{
		// Time mode: the date fields keep their default of 0, since only the hour, minute and
		// second are set.
		m_timeCallBack = callBack;	
		m_bTimePicker = true;
		m_nHour = nHour;
		m_nMinute = nMinute;
        m_nSecond = nSecond;
	}
	
	//타이틀 Setter
	public void setTitle(String strTitle) 
	{
		m_strTitle = strTitle;
	}
	
	//포멧 인덱스 Setter
	public void setFormatIndex(int nFormatIndex) 
	{
		m_nFormatIndex = nFormatIndex;
	}
	
	//DatePicker Getter
	protected DatePicker getDatePicker( Context objContext)
	{
		// Searches the inflated entry view, so initDatePickerDialog must run first; objContext is
		// ignored.
		return (DatePicker) m_entryView.findViewById(R.id.DatePicker01);
	}
	
	//TimePicker Getter
	protected TimePickerEx getTimePicker( Context objContext)
	{
		// Creates the picker once. A null context, as the OK handler passes, returns the instance
		// built during init, or null if none exists. The format index is applied only at creation,
		// so setFormatIndex must be called before init.
		if ((m_objTimePick == null) && (objContext != null)) 
		{
			m_objTimePick = new TimePickerEx( objContext);
			m_objTimePick.setFormatIndex(m_nFormatIndex);
			LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(m_entryView);
		}
		return m_objTimePick;
	}
	
	/**
	 * Trims, then parses: " 07" gives 7, while "" or "ab" give nDefault. strText itself must be
	 * non-null.
	 */
	private static int parseIntOr(String strText, int nDefault)
	{
		try {
			return Integer.parseInt(strText.trim());
		} catch (NumberFormatException e) {
			return nDefault;
		}
	}
	
	//날짜선택 다이얼로그 초기화 수행 메소드
	protected void initDatePickerDialog(Context objContext) 
	{
		// null parent view because it will confuse the layout 
		m_entryView = LayoutInflater.from(objContext).inflate(R.layout.datepicker_entry, null);

		// Time mode hides the DatePicker and appends the TimePickerEx to the inflated root, which
		// the cast requires to be a LinearLayout.
		if( m_bTimePicker == true )									//시간선택 다이얼로그의 경우
		{
			getDatePicker(objContext).setVisibility(View.GONE);
			TimePickerEx timePicker = getTimePicker( objContext);
			((LinearLayout)(m_entryView)).addView(timePicker);
			timePicker.setVisibility(View.VISIBLE);
			timePicker.setCurrentHour( m_nHour);
			timePicker.setCurrentMinute( m_nMinute);
			timePicker.setCurrentSecond( m_nSecond);
		}
		else														//날짜선택 다이얼로그의 경우
		{
			DatePicker datePicker = getDatePicker( objContext);
			try																//try로 감싸 API 변경에 의한 오류를 대비한다.
            {
                // Looks up the platform's internal spinner ids by name at runtime. This variable
                // holds the month spinner first, then the year, then the day. If the month spinner
                // is not found, all resizing is skipped.
                ViewGroup objNumberPickerYear = (ViewGroup) datePicker.findViewById( Resources.getSystem().getIdentifier("month", "id", "android"));

                if ( objNumberPickerYear != null ) {
                    // Get EditText View child index
                    int nIndex = 1;

                    // Tries the platform input-field id first; if it is missing, uses the child at
                    // index 1 instead.
                    EditText objEditText = (EditText) objNumberPickerYear.findViewById( Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
                    if ( objEditText != null ) {
                        objEditText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 28);
                    } else {
                        // number picker item 2 : EditText View
                        objEditText = (EditText) objNumberPickerYear.getChildAt( nIndex );
                        objEditText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 28);
                    }

                    //Year EditText View 글자
					objNumberPickerYear = (ViewGroup) datePicker.findViewById( Resources.getSystem().getIdentifier("year", "id", "android"));
					// The year and day lookups are not null-checked; a missing spinner or a failed
					// cast jumps to the catch below, leaving the later fields at their default
					// size.
					objEditText = (EditText) objNumberPickerYear.findViewById( Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
					if ( objEditText != null ) {
						objEditText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 28);
					} else {
						// number picker item 2 : EditText View
						objEditText = (EditText) objNumberPickerYear.getChildAt( nIndex);
						objEditText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 28);
					}
                    //Day Edit Text View 글자
					objNumberPickerYear = (ViewGroup) datePicker.findViewById( Resources.getSystem().getIdentifier("day", "id", "android"));
					objEditText = (EditText) objNumberPickerYear.findViewById( Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
					if ( objEditText != null ) {
						objEditText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 28);
					} else {
						// number picker item 2 : EditText View
						objEditText = (EditText) objNumberPickerYear.getChildAt( nIndex );
						objEditText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 28);
					}
                }
            }
            catch ( Exception e )
            {
            	// Failures are only logged, so the DatePicker still gets its initial date below.
            	e.printStackTrace();
            }

			// The listener is empty because the date is read from the picker when OK is pressed.
			datePicker.init(m_nYear, m_nMonth,m_nDay, 	new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
				}
			});
		}
	}
	
	//날짜선택 다이얼로그 생성 메소드
	protected void createDatePickerDialog(Context objContext) 
	{
		// Uses m_entryView, so initDatePickerDialog must have run first.
		AlertDialogEx.Builder objDialogBuilder = new AlertDialogEx.Builder( objContext);
		
		if( m_bTimePicker == true )
		{
			objDialogBuilder.setIcon(R.drawable.mbiz_pop_title_icon_time);
		}
		else
		{
			objDialogBuilder.setIcon(R.drawable.mbiz_pop_title_icon_date);
		}
		objDialogBuilder.setView(m_entryView);
		objDialogBuilder.setTitle(m_strTitle);
		objDialogBuilder.setDatePicker(true);
        // Divides before multiplying, so a 1080 px width gives 1080/4*3 = 810, and 1081 also gives
        // 810.
        objDialogBuilder.setFixedWidth( GraphicLib.s_nDeviceWidth / 4 * 3);
		//확인버튼 핸들러 등록
		objDialogBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {			
						if( m_bTimePicker == true )										//시간선택 다이얼로그의 경우
						{
							// A null context makes getTimePicker return the picker built in init
							// rather than a new one.
							TimePickerEx timePicker = getTimePicker( null);
							
							int nHourOfDay = timePicker.getCurrentHour();				//현재시간의 시간좌표값을 반환
							int nMinute = timePicker.getCurrentMinute();				//현재시간의 분좌표값을 반환
							int nSecond = timePicker.getCurrentSecond();

							boolean is24Hour = timePicker.is24HourView();
							boolean isAm = timePicker.isAm();

							Log.d( "SilverTak", "getTime : " + timePicker.getCurrentHour() + "시 " + timePicker.getCurrentMinute() + "분 " + timePicker.getCurrentSecond() + "초 " + "\t24시간단위여부 : " + is24Hour + "     오전오후여부 : " + isAm);
							
							
							// This reads the typed text, so a value that is being edited but not
							// yet committed is still picked up; empty or non-numeric text keeps
							// the picker's value.
							int nIntputHour = parseIntOr(timePicker.getmHourText().getText().toString(), nHourOfDay );				//입력된 시간좌표값을 반환
							int nInputMinute = parseIntOr(timePicker.getmMinuteText().getText().toString(), nMinute);				//입력된 분좌표값을 반환
							int nInputSecond = parseIntOr(timePicker.getmSecondText().getText().toString(), nSecond);
							
							Log.d( "SilverTak", "getEditTextTime : " + nIntputHour + "시 " + nInputMinute + "분 " + nInputSecond + "초" );
							
							// The hour is adjusted only when the typed value differs from the
							// picker's. In 24-hour mode the typed value is used directly. In
							// 12-hour PM it gets 12 added: picker 14 with typed "3" gives 15. In
							// 12-hour AM the picker's hour is kept.
							if( nHourOfDay != nIntputHour ) {			//시간이 바뀐 경우
								if( is24Hour ){								//24시간제인 상태에서는 12시간제 보정을 건너뛴다.
									nHourOfDay = nIntputHour;
									
								}else{										//12시간제 보정을 해야하는 상태
									if( !isAm ){ 							//오후의 상태(12)
										nHourOfDay = nIntputHour + 12;
									}
								}
							}
							// Minute and second take the typed values; unparseable text has
							// already fallen back to the picker's values.
							if( nMinute != nInputMinute )
								nMinute = nInputMinute;
							if( nSecond != nInputSecond )
								nSecond = nInputSecond;
							
							m_timeCallBack.onTimeChanged(timePicker, nHourOfDay, nMinute, nSecond);
						}
						else
						{
							DatePicker datePicker = getDatePicker( null);
							// Clearing focus first commits any value still being typed in a
							// spinner before it is read.
							datePicker.clearFocus();									//포커스 해제
							int nYear = datePicker.getYear();							//현재 년의 좌표값을 반환
							int nMonth = datePicker.getMonth();							//현재 월의 좌표값을 반환
							int nDay = datePicker.getDayOfMonth();						//현재 일의 좌표값을 반환
							
							m_callback.onDateSet(datePicker, nYear, nMonth, nDay);		//날짜 선택 메소드 실행
						}
					}	
				});
		//취소버튼 핸들러 등록
		objDialogBuilder.setNegativeButton(android.R.string.cancel,
			new DialogInterface.OnClickListener() {
				// Cancel only closes the dialog; no listener is called.
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});

		objDialogBuilder.show( );
	}
	
	//날짜ㆍ시간 선택 다이얼로그 호출 메소드
	public void showDialog(Context objContext, Context activity) {
		
		// Only delegates; this path does not need initDatePickerDialog or createDatePickerDialog.
		showDialogEx(objContext, activity);
	}
	
	//날짜ㆍ시간 선택 다이얼로그 실행
	public void showDialogEx(Context objContext, Context activity)
	{			
		if( m_bTimePicker == true )	//시간 다이얼로그를 위한
		{
			// Builds the listener for a 24-hour, holo-light platform TimePickerDialog that starts
			// at m_nHour and m_nMinute.
			TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener()
			{
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
				{
					int nHour = 0;
					int nMins = 0;
					
					// getHour and getMinute exist from API 23 (M); older levels use the deprecated
					// getters.
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
					{
						view.clearFocus();									//포커스 해제
						nHour = view.getHour();								//현재 시간의 시간좌표값을 반환
						nMins = view.getMinute();							//현재 시간의 분좌표값을 반환
					}
					else
					{
						view.clearFocus();									//포커스 해제
						//noinspection deprecation
						nHour = view.getCurrentHour();						//현재 시간의 시간좌표값을 반환
						//noinspection deprecation
						nMins = view.getCurrentMinute();					//현재 시간의 분좌표값을 반환
					}

					// The platform picker has no seconds, so 0 is reported and the view is passed
					// as null.
					m_timeCallBack.onTimeChanged(null, nHour, nMins, 0);
				}
			};

			(new TimePickerDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, callBack, m_nHour, m_nMinute, true)).show();

		}
		else if( m_bDateTimePicker )
		{
			// Hour and minute go to DateTimePickerEx, but seconds do not.
			DateTimePickerEx dateTimeDialog = new DateTimePickerEx(activity);
			dateTimeDialog.setData( dateChangedListener, timeChangedListener, atomname, m_nYear, m_nMonth, m_nDay, m_nHour, m_nMinute);
			dateTimeDialog.show();
		}
		else if( m_bDatePicker )	//달력팝업의 날짜 다이얼로그를 위한
		{
			DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The view is passed as null, as in every showDialogEx callback.
					m_callback.onDateSet(null, year, monthOfYear, dayOfMonth);
				}
			};
			if(m_bIsCalendarPopup) {

				DatePickerDialog datePickerDialog = new DatePickerDialog(activity, callBack, m_nYear, m_nMonth, m_nDay);

				// On API 24 to 25 the default-themed dialog is replaced by a holo-light one; other
				// levels keep the default theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
					datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, callBack, m_nYear, m_nMonth, m_nDay);
				}
				datePickerDialog.show();
			}else{
				DatePickerDialog datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, callBack, m_nYear, m_nMonth, m_nDay);
				datePickerDialog .show();
			}
		}
		else	//날짜 다이얼로그를 위한
		{
			DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
				{
					m_callback.onDateSet(null, year, monthOfYear, dayOfMonth);

				}};
												
			// API 28 and above use holo light. Below that, API 24 to 25 also get holo light, so
			// the default theme appears only below 24 or on 26 to 27.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			{
				(new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, callBack, m_nYear, m_nMonth, m_nDay)).show();
			}
			else
			{
				DatePickerDialog datePickerDialog = new DatePickerDialog(activity, callBack, m_nYear, m_nMonth, m_nDay);

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ) {
					datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, callBack, m_nYear, m_nMonth, m_nDay);
				}
				datePickerDialog.show();
			}
		}
	}
}
