/*
 * Connects a calendar view to a schedule table in a database, driven by numeric method and
 * property codes. createControl builds the CalendarofAtom view. action, setProperty and
 * getProperty route each code either to that view or to calendar_Action. Schedule edits pile up in
 * the view's insert, update and delete lists, and ExecuteQuery_SaveORDelete turns them into SQL
 * built from the DB manager's templates. loadSchedule reads one month of rows back into the view.
 * Per-day colours are kept in the view's RunModeFlagMap, keyed by the yyyy-MM-dd strings that
 * parseDate produces.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.CalendarScheduleData;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.apache.james.mime4j.field.datetime.DateTime;

public class CalendarAtom extends Look {
    int NONE = -1;
    /**
     * ScheduleText also serves as index 0 of a RunModeFlagMap entry when getProperty reads a day's
     * font colour.
     */
    int ScheduleText = 0;
    /**
     * FontColor and BackColor are the only kinds AddFlagItem acts on; they select slot 0 or slot 1
     * of a day's colour list.
     */
    int FontColor = 1;
    int BackColor = 2;
    int ScheduleFontColor = 3;
    int ScheduleBackColor = 4;
    /**
     * Created by createControl. Until it exists, getProperty and calendar_Action return 7 and
     * setValue and setSliding do nothing.
     */
    private CalendarofAtom m_wndCalendar;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Builds the calendar view, lays it out, attaches its listeners and returns it as this atom's
     * view, keeping a reference for all later calls.
     */
    @Override
    protected View createControl(Context cxt) {
        CalendarAttrib attrib = (CalendarAttrib) m_pAttrib;
        m_wndCalendar = new CalendarofAtom(cxt, this);
        m_wndCalendar.initLayout();
        m_wndCalendar.setEventListener();
        return m_wndCalendar;
    }

    /**
     * The passed string is never read; any value change just makes the view reload and redraw.
     */
    @Override
    public void setValue(String str) {
        Log.e("Calendar", "DB Refreshed");
        if(m_wndCalendar != null){
            m_wndCalendar.refreshCalendar();
        }

    }

    /**
     * Each pair of codes (3/838, 4/839, 5/840, 8/345) collapses to one canonical code for
     * calendar_Action. Every other code is answered as a property read through getProperty, so an
     * unknown method code returns the same results getProperty gives for that number.
     */
    @Override
    public int action(int iMethod, CVariantX[] pParams, CVariantX retVar) {
        switch(iMethod) {
        case 3:
        case 838:
            return calendar_Action(838, pParams, retVar);

        case 4:
        case 839:
            return calendar_Action(839, pParams, retVar);

        case 5:
        case 840:
            return calendar_Action(840, pParams, retVar);

        case 8:
        case 345:
            return calendar_Action(345, pParams, retVar);

        }
        return this.getProperty(iMethod, pParams, retVar);
    }

    /**
     * Routes property writes. Codes 6 and 7 are aliases for GDI properties 286 and 253, codes
     * 0/203 move the calendar to a date, and codes 1/272 and 2/263 set a font or background
     * colour. For those colour codes, pParams[1] chooses a day cell (1029) or a schedule (1359)
     * and pParams[2] names the date or schedule.
     */
    @Override
    public int setProperty(int prop, CVariantX[] pParams, CVariantX newVar) {
        int idx = 0;
        switch(prop) {
        case 6:
            return set_GdiProperty(286, pParams, newVar);
        case 7:
            return set_GdiProperty(253, pParams, newVar);
        case 0:
        case 203:
            // Only this date branch checks newVar for null; the colour branches read it directly.
            if(newVar == null)
                return 9;
            // A value whose type is neither 10 nor 12 is treated as text: it is parsed by the view
            // and stored back into newVar as a date before the conversion below.
            if(10 != newVar.getType() && 12 != newVar.getType()) {
                newVar.setValueDate(m_wndCalendar.getDateParse(newVar.toStringX()));
            }
            // Spaces in the date-time text become dashes and only the first ten characters reach
            // move_Month. This code path returns 0, while the colour branches below fall through
            // to -1.
            m_wndCalendar.move_Month(newVar.ToDateTime().toString().replace(" ", "-").substring(0, 10));
            return 0;
        case 1:
        case 272:
            // At least three parameters are needed because indexes 1 and 2 are read; pParams[0] is
            // never used here.
            if(pParams == null || 3 > pParams.length)
                return 9;
            idx = pParams[1].toInt();
            // 1029: 날짜 셀, 1359: 일정
            if(1029 == idx) {
                String dayDateX = pParams[2].toStringX();
                int nFontClr = newVar.toInt();
                dayDateX = parseDate(dayDateX);

                try{
                    View cell = m_wndCalendar.getViewFromDate(dayDateX);
                    if(cell instanceof LinearLayout){
                        View tv = ((LinearLayout) cell).getChildAt(0);
                        // The int is written out as eight hex digits, so it is taken as ARGB,
                        // alpha included: 0xFFFF0000 becomes "#FFFF0000", opaque red, while
                        // 0x00FF0000 becomes a fully transparent colour.
                        final String colorString = String.format("#%08X", nFontClr);
                        if(tv instanceof TextView){
                            ((TextView) tv).setTextColor(Color.parseColor(colorString));
                        }
                        tv.invalidate();
                    }
                }catch (Exception e){
                    Log.d("CalendarAtom","Error On setting Text Color");
                }

                // The colour is recorded in RunModeFlagMap even when the cell was missing or the
                // update above threw, so getProperty can still answer from the map.
                AddFlagItem(FontColor,dayDateX,nFontClr);
            } else if(1359 == idx) {
                String strDateX = pParams[2].toStringX();
                int nFontClr = newVar.toInt();
                // Schedule colour changes go through the view's schedule data and are written to
                // the database at once by ExecuteQuery_SaveORDelete.
                m_wndCalendar.setCalendarScheduleData_Foreground(strDateX, nFontClr);
                ExecuteQuery_SaveORDelete();
            }break;
        case 2:
        case 263:
            if(pParams == null || 3 > pParams.length)
                return 9;
            idx = pParams[1].toInt();
            if(1029 == idx) {
                String date = pParams[2].toStringX();
                date = parseDate(date);
                int nBKClr = newVar.toInt();
                try{
                    View vw = m_wndCalendar.getViewFromDate(date);
                    // Unlike the font path, the raw int is passed straight to setBackgroundColor
                    // without a hex round trip. A missing cell raises an exception that the catch
                    // below only logs.
                    vw.setBackgroundColor(nBKClr);
                    vw.invalidate();
                }catch(Exception e){
                    Log.d("CalendarAtom","Error On setting background Color");
                }
                AddFlagItem(BackColor, date,nBKClr);
            } else if(1359 == idx ) {
                String strDateX = pParams[2].toStringX();
                int nBKClr = newVar.toInt();
                m_wndCalendar.setCalendarScheduleData_Background(strDateX, nBKClr);
                ExecuteQuery_SaveORDelete();
            }break;
        case 253:
            return set_GdiProperty(253, pParams, newVar);
        case 286:
            return set_GdiProperty(286, pParams, newVar);
        default:
            return -1;
        }
        // Reached after the colour branches, including successful ones, so callers get -1 from
        // codes 1/272 and 2/263.
        return -1;
    }

    /**
     * Any positive value moves forward one month; zero or a negative value moves back one. Either
     * way the view is refreshed afterwards.
     */
    public void setSliding(int nValue) {
        if(m_wndCalendar != null) {
            if(nValue > 0) {
                m_wndCalendar.setNextMonth();
                m_wndCalendar.refreshCalendar();
            } else {
                m_wndCalendar.setPreviousMonth();
                m_wndCalendar.refreshCalendar();
            }
        }
    }

    /**
     * Reads properties back with the same code layout as setProperty. The colour codes first try
     * the live view, then RunModeFlagMap, then a default.
     */
    @Override
    public int getProperty(int prop, CVariantX[] pParams, CVariantX retVar) {
        int retColor = 0;
        int idx = 0;
        if(m_wndCalendar == null) {
            return 7;
        }
        String str;
        switch(prop) {
            case 6:
                return get_GdiProperty(286, pParams, retVar);
            case 7:
                return get_GdiProperty(253, pParams, retVar);
            case 0:
            case 203:
                if(retVar != null) {
                    // The view's selected date string is parsed by the view itself before it is
                    // stored as a date value.
                    str = m_wndCalendar.getSelectedDate();
                    retVar.setValueDate(m_wndCalendar.getDateParse(str));
                    return 0;
                }
                break;
            case 1:
            case 272:
                if(pParams == null || 3 > pParams.length)
                    return 9;
                idx = pParams[1].toInt();

                if(1029 == idx) {
                    String dayDateX = pParams[2].toStringX();
                    dayDateX = parseDate(dayDateX);

                    // A day cell is expected to be a LinearLayout whose first child is the
                    // TextView carrying the day number; its current text colour is the answer.
                    View mainCalendarCell = m_wndCalendar.getViewFromDate(dayDateX);
                    if(mainCalendarCell instanceof LinearLayout){
                        TextView dayBox = (TextView) ((LinearLayout) mainCalendarCell).getChildAt(0);
                        retColor = dayBox.getCurrentTextColor();
                        retVar.setValue(retColor);
                    }else if(m_wndCalendar.getRunModeFlagMap() != null){
                            if(m_wndCalendar.getRunModeFlagMap().get(dayDateX) != null){
                                retColor = Objects.requireNonNull(m_wndCalendar.getRunModeFlagMap().get(dayDateX)).get(ScheduleText);
                                retVar.setValue(retColor);
                            }else{
                                retVar.setValue(0);
                            }
                    }else{
                        retVar.setValue(0);
                    }

                } else if(1359 == idx) {
                    String strDateX = pParams[2].toStringX();
                    CalendarScheduleData calendarScheduleData = m_wndCalendar.getCalendarScheduleData(strDateX);
                    if(calendarScheduleData != null) {
                        retColor = calendarScheduleData.getCalForeground();
                        retVar.setValue(retColor);
                    } else {
                        retVar.setValue(0);
                    }
                }
                break;
            case 2:
            case 263:
                if(pParams == null || 3 > pParams.length) {
                    return 9;
                }
                idx = pParams[1].toInt();
                // Starts from the attribute's brush colour, which is returned for a missing
                // schedule or a day with no view and no flag entry.
                retColor = m_pAttrib.getBrush(m_pAttrib.getBrushKey()).getColor().getRGB();
                if(1029 == idx) {
                    String date = pParams[2].toStringX();
                    date = parseDate(date);
                    View vw = m_wndCalendar.getViewFromDate(date);
                    if(vw != null)
                    {
                        // Once a view exists, retColor is reset to 0, so a background that is
                        // neither a ColorDrawable nor a GradientDrawable, and has no flag entry,
                        // yields 0 rather than the brush colour.
                        Drawable bg = vw.getBackground();
                        retColor = 0;
                        if (bg instanceof ColorDrawable) {
                            retColor = ((ColorDrawable)bg).getColor();
                        }else if(bg instanceof GradientDrawable){
                            // GradientDrawable.getColor exists only from API 24 (N). Older devices
                            // fall back to slot 1, the background colour in the flag map.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                retColor = ((GradientDrawable) bg).getColor().getDefaultColor();
                            } else if(m_wndCalendar.getRunModeFlagMap().get(date) != null){
                                retColor = Objects.requireNonNull(m_wndCalendar.getRunModeFlagMap().get(date)).get(1);
                            }
                        }else if(m_wndCalendar.getRunModeFlagMap().get(date) != null){
                            retColor = Objects.requireNonNull(m_wndCalendar.getRunModeFlagMap().get(date)).get(1);
                        }
                        retVar.setValue(retColor);
                    }else if(m_wndCalendar.getRunModeFlagMap() != null){
                            if(m_wndCalendar.getRunModeFlagMap().get(date) != null){
                                retColor = Objects.requireNonNull(m_wndCalendar.getRunModeFlagMap().get(date)).get(1);
                                retVar.setValue(retColor);
                            }else{
                                retVar.setValue(retColor);
                            }
                    }else{
                        retVar.setValue(retColor);
                    }
                } else if(1359 == idx) {
                    String strDateX = pParams[2].toStringX();

                    CalendarScheduleData calendarScheduleData = m_wndCalendar.getCalendarScheduleData(strDateX);
                    // A schedule's background colour comes from its CalendarScheduleData; an
                    // unknown schedule keeps the brush colour taken above.
                    if(calendarScheduleData != null) {
                        retColor = calendarScheduleData.getCalBackground();
                        retVar.setValue(retColor);
                    } else {
                        retVar.setValue(retColor);
                    }
                }
                break;
            case 253:
                return get_GdiProperty(253, pParams, retVar);
            case 286:
                return get_GdiProperty(286, pParams, retVar);
            default:
                return -1;
        }
        return -1;
    }

    /**
     * Handles the four canonical method codes. Parameters start at index 1. Code 839 adds a
     * schedule and 840 removes one, and both redraw and persist immediately. Any code not listed
     * still returns 0.
     */
    private int calendar_Action(int iMethod, CVariantX[] pParams, CVariantX rVal) {
        if(m_wndCalendar == null) {
            return 7;
        }
        switch(iMethod) {
        case 838:
            if(pParams == null || 2 > pParams.length) {
                return 9;
            }
            String strDate = pParams[1].toStringX();
            strDate = parseDate(strDate);
            // The parameter is normalised to yyyy-MM-dd first, so inputs such as "20240305" or
            // "2024/03/05" both move to March 2024.
            m_wndCalendar.move_Month(strDate);
            break;
        case 839:
            if(pParams == null || 5 > pParams.length) {
                return 9;
            }

            String serialNum = pParams[1].toStringX();
            String startDate = pParams[2].toStringX();
            String endDate = pParams[3].toStringX();
            String calTitle = pParams[4].toStringX();
            int backgroundColor;
            int foregroundColor;
            // Five parameters are required: serial number, start, end and title. A sixth sets the
            // background colour (default DKGRAY) and a seventh the font colour (default BLACK).
            if(6 <= pParams.length) {
                backgroundColor = pParams[5].toInt();
            } else {
                backgroundColor = Color.DKGRAY;
            }
            if(7 <= pParams.length) {
                foregroundColor = pParams[6].toInt();
            } else {
                foregroundColor = Color.BLACK;
            }
            startDate = parseDate(startDate);
            endDate = parseDate(endDate);
            // The view records the new schedule, most likely in its insert list, which
            // ExecuteQuery_SaveORDelete flushes right after the redraw.
            m_wndCalendar.addCalendarScheduleData(serialNum, startDate, endDate, calTitle, backgroundColor, foregroundColor);
            m_wndCalendar.DrawCalendarSchedule();
            ExecuteQuery_SaveORDelete();
            break;
        case 840:
            if(pParams == null || 2 > pParams.length) {
                return 9;
            }
            String scheduleTitle = pParams[1].toStringX();

            // The schedule is identified by title alone. Existing schedule views are removed
            // before the redraw so the deleted entry no longer shows.
            m_wndCalendar.deleteCalendarScheduleData(scheduleTitle);
            m_wndCalendar.remove_ScheduleView();
            m_wndCalendar.DrawCalendarSchedule();
            ExecuteQuery_SaveORDelete();
            break;
        case 345:
            m_wndCalendar.refreshCalendar();
            break;
        }
        return 0;
    }

    // 날짜 값을 문자열로 구한다.
    public String GetStringDatetime(DateTime time) {
        // Delegates to the three-part overload using the year, month and day getters of the mime4j
        // DateTime.
        return GetStringDatetime(time.getYear(), time.getMonth(), time.getDay());
    }

    public String GetStringDatetime(int nYear, int nMonth) {
        String str = "";
        str += String.valueOf(nYear);
        // "%d" gives the same text as String.valueOf, so nothing is zero-padded and there is no
        // separator: 2024 and 3 give "20243".
        str += (10 > nMonth) ? String.format("%d", nMonth) : String.valueOf(nMonth);
        return str;
    }

    public String GetStringDatetime(int nYear, int nMonth, int nDay) {
        String str = "";
        str += String.valueOf(nYear);
        // As with the two-argument form, parts are joined unpadded: 2024, 3, 5 gives "202435",
        // unlike dateChecking, which pads to "20240305".
        str += (10 > nMonth) ? String.format("%d", nMonth) : String.valueOf(nMonth);
        str += (10 > nDay) ? String.format("%d", nDay) : String.valueOf(nDay);
        return str;
    }

    /**
     * Records a font or background colour for one day in the view's RunModeFlagMap. An existing
     * entry has only the chosen slot overwritten. A new entry is first filled with the attribute's
     * day-grid font colour and brush colour, so the slot not being set keeps its default. Any
     * nkind other than FontColor or BackColor leaves an existing entry untouched, or stores a new
     * entry holding only defaults.
     */
    public void AddFlagItem(int nkind, String key, int MapData) {
        CalendarofAtom pView = m_wndCalendar;
        CalendarAttrib pAtomAttr = (CalendarAttrib)this.getAttrib();
        // Normalising the key makes "2024/03/05" and "20240305" land on the same entry,
        // "2024-03-05", which getProperty also looks up.
        key =  parseDate(key);
        if(pView != null) {
            if(pView.RunModeFlagMap != null && pView.RunModeFlagMap.containsKey(key)) {
                ArrayList<Integer> ColorData = pView.RunModeFlagMap.get(key);
                if(ColorData != null) {
                    if(FontColor == nkind) {
                        ColorData.set(0, MapData);
                    } else if(BackColor == nkind) {
                        ColorData.set(1, MapData);
                    }
                }
            } else {
                // [0]: 글자색, [1]: 배경색
                ArrayList<Integer> ColorData = new ArrayList<Integer>();
                ColorData.add(pAtomAttr.getFont(pAtomAttr.getDayGridFontKey()).getColor().getRGB());
                ColorData.add(pAtomAttr.getBrush(pAtomAttr.getBrushKey()).getColor().getRGB());

                if(FontColor == nkind) {
                    ColorData.set(0, MapData);
                } else if(BackColor == nkind) {
                    ColorData.set(1, MapData);
                }

                pView.RunModeFlagMap.put(key, ColorData);
            }
        }
    }

    /**
     * Always reports that the atom can be saved.
     */
    public boolean CanSave() {
        return true;
    }

    /**
     * Loads every schedule row overlapping the given month into the view. It reads the SELECT
     * template from the DB manager, adds a date-overlap condition, runs the query and adds each
     * row with its colours decoded. Each failing stage logs and returns, leaving the view as it
     * was for the rows not yet added.
     */
    public void loadSchedule(int year, int month) {

        String sql = "";
        int nDBIndex;
        String dbkey;
        DataSourceInfo dsi = null;
        CDatabaseX database;
        try {
            CalendarofAtom pView = m_wndCalendar;
            CalendarAttrib pAtomAttr = (CalendarAttrib) this.getAttrib();
            // The document's SQL model is taken from m_objDoc when that is set, otherwise from
            // getDocument(); the same choice recurs in every database step of this class.
            if (m_objDoc != null) {
                dsi = m_objDoc.getSQLModel().getStateManager(pAtomAttr.getDBIndex()).getLoginDataSourceInfo();
            } else {
                dsi = getDocument().getSQLModel().getStateManager(pAtomAttr.getDBIndex()).getLoginDataSourceInfo();
            }
            nDBIndex = dsi.getDBIndex();
            dbkey = dsi.getModuleKey();
            DBMaster pDBM = getDBMaster();
            database = new CDatabaseX(nDBIndex, dsi);

            if (null == pDBM || null == pAtomAttr || null == pView) {
                return;
            }
            DBMgrNode sqlmgr = pDBM.getAtSQLManager(4, pAtomAttr.getSelectSQLIndex());
            if (null == sqlmgr) {
                return;
            }
            final String calTable = CalendarAttrib.m_ScheduleTableName;
            final String SerialnumName = CalendarAttrib.m_SerialnumFieldName;
            final String StartDateName = CalendarAttrib.m_StartDateFieldName;
            final String EndDateName = CalendarAttrib.m_EndDateFieldName;

            // The month is zero-padded so the dates built below have fixed width: month 2 becomes
            // "02".
            String strMonth = String.valueOf(month);
            if(strMonth.length() == 1)
                strMonth = "0" + strMonth;
            String getDateStr = year + "-" + strMonth + "-01";
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            Date initDate = simpleDate.parse(getDateStr);

            Calendar cal = Calendar.getInstance();
            cal.setTime(initDate);
            String StartDateValue = year + strMonth + "01";
            // getActualMaximum gives the month's real length, so for year 2024 and month 2 the
            // range is "20240201" to "20240229". The maximum is at least 28, so the day part is
            // always two digits.
            String EndDateValue = year + strMonth + cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            String szSelect = sqlmgr.toQuery();
            // Keeps a schedule if it starts on or before the month's last day and ends on or after
            // its first day, so a schedule from 20240125 to 20240203 is loaded for February.
            String conversionStr = String.format("%s <= '%s' AND %s >= '%s' ", StartDateName, EndDateValue, EndDateName, StartDateValue, SerialnumName);
            String szWhere = AppendWhereQuery(szSelect, conversionStr);

            // An ORDER BY on the serial-number field is added only when the template has none. It
            // follows the condition's trailing space directly.
            if (-1 == szSelect.indexOf("ORDER BY")) {
                szWhere += String.format("ORDER BY %s", SerialnumName);
            }
            sql = calendarQueryConverter(szWhere, nDBIndex);
        }catch (Exception e){
            Log.e("Error","Exception While parsing Data");
            return;
        }

        boolean b_local;
        try {
            if (m_objDoc != null) {
                b_local = m_objDoc.getSQLModel().isLocalDB(nDBIndex);
            } else {
                b_local = getDocument().getSQLModel().isLocalDB(nDBIndex);
            }
        }catch (Exception e){
            Log.e( "CalendarAtom", "CannotFind SQLModel & whether it is local db" );
            // If the SQL model cannot be reached, the query is run as a local database query.
            b_local = true;
        }

        JBinDataTable dt;
        try {
            // The whole load stops quietly when the query fails or returns no table.
            dt = DataService.executeOpenX(sql, "97", nDBIndex, dbkey, b_local);
            if(dt == null)
                return;
        }catch (Exception e){
            Log.e("Error","DB table does not Exists");
            return;
        }

        try {
            // Columns are read by position: serial number, start date, end date, title, content,
            // background colour, font colour. Any cast or parse failure outside the colour
            // handling ends the loop, but rows already added stay in the view.
            for(int i=0;i<dt.rowData.length;i++){
                int SerialNum = Integer.valueOf((String) dt.rowData[i][0]);
                String StartDate = (String) dt.rowData[i][1];
                String EndDate = (String) dt.rowData[i][2];
                String Title = (String) dt.rowData[i][3];
                String Content = (String) dt.rowData[i][4];
                String bgColorString = (String) dt.rowData[i][5];
                String fontColorString = (String) dt.rowData[i][6];
                int BackColor;
                try{
                    // First attempt: the text is an integer written as eight hex digits, so alpha
                    // is kept; "-16777216" becomes "#FF000000", opaque black.
                    BackColor = Color.parseColor(String.format("#%08X", Integer.valueOf(bgColorString)));
                }catch(Exception e){
                    try{
                        // Second attempt handles numbers with thousands separators or decimals.
                        // Commas are removed, the value is rounded up, and only the low 24 bits
                        // are kept, so the colour is always opaque: "16,711,680.0" becomes
                        // 0xFF0000, "#FF0000".
                        String colorVariblestring = bgColorString.replace(",","");
                        double dColor = Double.parseDouble(colorVariblestring);
                        int nColor = (int) Math.ceil(dColor);
                        int color = nColor & 0x00FFFFFF;
                        BackColor = Color.parseColor(String.format("#%06X", color));
                    }catch (Exception eve){
                        // Text that is not numeric at all becomes white.
                        BackColor = Color.WHITE;
                    }
                }
                int FontColor;
                try{
                    FontColor = Color.parseColor(String.format("#%08X", Integer.valueOf(fontColorString)));
                }catch(Exception e){
                    try{
                        String colorVariblestring = fontColorString.replace(",","");
                        double dColor = Double.parseDouble(colorVariblestring);
                        int nColor = (int) Math.ceil(dColor);
                        int color = nColor & 0x00FFFFFF;
                        FontColor = Color.parseColor(String.format("#%06X", color));
                    }catch (Exception eve){
                        FontColor = Color.WHITE;
                    }
                }

                // Dates are normalised to yyyy-MM-dd before the view stores them, matching the
                // keys used everywhere else.
                m_wndCalendar.addDBCalendarScheduleData(SerialNum, parseDate(StartDate), parseDate(EndDate), Title, Content, BackColor, FontColor);

            }
        }catch(Exception e){
            Log.e("Error","DB table does not Exists");
            return;
        }
    }

    /**
     * Ignores its arguments, writes all pending schedule changes and always returns 0.
     */
    public int SaveORDelete(Atom pAtom, int nType, CObArray atomList) {
        int nResult = 0;
        ExecuteQuery_SaveORDelete();
        return nResult;
    }

    /**
     * Writes the view's pending schedule changes to the database. It builds one statement per
     * entry from the DELETE, UPDATE and INSERT templates, then runs deletes, then updates, then
     * inserts, clearing each list after its phase. When pDBM is missing, the method returns before
     * anything runs and the view is not refreshed. Returns inside the later try still pass through
     * the finally block, which refreshes it.
     */
    private void ExecuteQuery_SaveORDelete(){
        CalendarofAtom pView = m_wndCalendar;
        CalendarAttrib pAtomAttr = (CalendarAttrib) this.getAttrib();

        ArrayList<CalendarScheduleData> insertArr = pView.getCalendarScheduleInsertList();
        ArrayList<CalendarScheduleData> updateArr = pView.getCalendarScheduleUpDateList();
        ArrayList<CalendarScheduleData> deleteArr = pView.getCalendarScheduleDeleteList();
        String calTable = CalendarAttrib.m_ScheduleTableName;
        String SerialnumName = CalendarAttrib.m_SerialnumFieldName;
        String StartDateName = CalendarAttrib.m_StartDateFieldName;
        String EndDateName = CalendarAttrib.m_EndDateFieldName;
        String CalTitle = CalendarAttrib.m_TitleFieldName;
        String CalContent = CalendarAttrib.m_ContentFieldName;
        String CalBgColor = CalendarAttrib.m_BackColorFieldName;
        String CalFontColor = CalendarAttrib.m_FontColorFieldName;
        String varName = pAtomAttr.getProperVar();
        // Templates refer to values as "#<variable>.<field>". These placeholder strings are
        // replaced by plain text substitution with each entry's values.
        String SerialnumValue = String.format("#%s.%s", varName, SerialnumName);
        String CalTitleValue = String.format("#%s.%s", varName, CalTitle);
        String StartDateValue = String.format("#%s.%s", varName, StartDateName);
        String EndDateValue = String.format("#%s.%s", varName, EndDateName);
        String CalContentValue = String.format("#%s.%s", varName, CalContent);
        String CalBGColorValue = String.format("#%s.%s", varName, CalBgColor);
        String CalFontColorValue = String.format("#%s.%s", varName, CalFontColor);
        ArrayList<String> updateSql = new ArrayList<String>();
        ArrayList<String> insertSql = new ArrayList<String>();
        ArrayList<String> deleteSql = new ArrayList<String>();
        DBMaster pDBM = getDBMaster();
        if (null == pDBM ) {
            return;
        }
        // The DELETE template comes from the slot at getDeleteSQLIndex. It is narrowed to one
        // schedule by title, start date and end date.
        DBMgrNode sqlmgr = pDBM.getAtSQLManager(4, pAtomAttr.getDeleteSQLIndex());
            if (null != sqlmgr) {
                String updatesql = sqlmgr.toQuery();
                String sqlCondtion = String.format("%s = '%s' AND %s = '%s' AND %s = '%s' ", CalTitle, CalTitleValue, StartDateName, StartDateValue, EndDateName, EndDateValue);
                for(int i = 0; i < deleteArr.size();i++){
                    CalendarScheduleData data = deleteArr.get(i);
                    String strStartDate = data.getstrStartDate().replace("-","");
                    String strEndDate = data.getEndDate().replace("-","");
                    String calTitle = escapeSqlLiteral(data.getCalTitle());
                    // Dates lose their dashes ("2024-03-05" becomes "20240305") and single quotes
                    // in the title are doubled before they go into the condition.
                    String conditionExe = sqlCondtion.replace(StartDateValue,strStartDate).replace(EndDateValue,strEndDate).replace(CalTitleValue,calTitle);
                    deleteSql.add(AppendWhereQuery(updatesql, conditionExe));
                }
            }
        // The UPDATE template gets every field placeholder filled, colours as decimal ints, and is
        // then restricted by the same title and date condition as the deletes.
        sqlmgr = pDBM.getAtSQLManager(4, pAtomAttr.getUpdateSQLIndex());
        if (null != sqlmgr) {
            String szUpdate = sqlmgr.toQuery();
            String sqlCondtion = String.format("%s = '%s' AND %s = '%s' AND %s = '%s' ", CalTitle, CalTitleValue, StartDateName, StartDateValue, EndDateName, EndDateValue);
            for(int i = 0; i < updateArr.size();i++){
                CalendarScheduleData data = updateArr.get(i);
                int calBGcolor = data.getCalBackground();
                int calFontColor = data.getCalForeground();
                String calSerialNum = String.valueOf(data.getSerialnum());
                String strStartDate = data.getstrStartDate().replace("-","");
                String strEndDate = data.getEndDate().replace("-","");
                String calTitle = escapeSqlLiteral(data.getCalTitle());
                String calContent = escapeSqlLiteral(data.getCalContent());
                String exeBGcolor = String.valueOf(calBGcolor);
                String exeFColor = String.valueOf(calFontColor);

                String sqlCondtionExe = sqlCondtion.replace(CalTitleValue,calTitle).replace(StartDateValue,strStartDate).replace(EndDateValue,strEndDate);
                String updateExecution = szUpdate.replace(SerialnumValue,calSerialNum).replace(StartDateValue,strStartDate).replace(EndDateValue,strEndDate).replace(CalTitleValue,calTitle).replace(CalContentValue,calContent).replace(CalBGColorValue,exeBGcolor).replace(CalFontColorValue,exeFColor);
                updateExecution = AppendWhereQuery(updateExecution, sqlCondtionExe);
                updateSql.add(updateExecution);
            }
        }
            // The INSERT template has dates, title, content and colours filled in. The
            // serial-number placeholder is not replaced on this path.
            sqlmgr = pDBM.getAtSQLManager(4, pAtomAttr.getInsertSQLIndex());
            if (null != sqlmgr) {
                String szInsert = sqlmgr.toQuery();
                for(int i = 0; i < insertArr.size();i++){
                    CalendarScheduleData data = insertArr.get(i);
                    int calBGcolor = data.getCalBackground();
                    int calFontColor = data.getCalForeground();
                    String calSerialNum = String.valueOf(data.getSerialnum());
                    String strStartDate = data.getstrStartDate().replace("-","");
                    String strEndDate = data.getEndDate().replace("-","");
                    String calTitle = escapeSqlLiteral(data.getCalTitle());
                    String calContent = escapeSqlLiteral(data.getCalContent());
                    String exeBGcolor = String.valueOf(calBGcolor);
                    String exeFColor = String.valueOf(calFontColor);

                    String updateExecution = szInsert.replace(StartDateValue,strStartDate).replace(EndDateValue,strEndDate).replace(CalTitleValue,calTitle).replace(CalContentValue,calContent).replace(CalBGColorValue,exeBGcolor).replace(CalFontColorValue,exeFColor);
                    insertSql.add(updateExecution);
                }
            }


        try {
            DataSourceInfo dsi2 = null;
            int nDBIndex2 = 0;
            String dbkey2 = null;

            // Connection details come from the login data source of the attribute's database
            // index. If they cannot be read, nothing runs; the finally block still refreshes the
            // view.
            try {
                if (m_objDoc != null) {
                    dsi2 = m_objDoc.getSQLModel().getStateManager(pAtomAttr.getDBIndex()).getLoginDataSourceInfo();
                } else {
                    dsi2 = getDocument().getSQLModel().getStateManager(pAtomAttr.getDBIndex()).getLoginDataSourceInfo();
                }
                nDBIndex2 = dsi2.getDBIndex();
                dbkey2 = dsi2.getModuleKey();
                CDatabaseX database2 = new CDatabaseX(nDBIndex2, dsi2);

            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            if (pAtomAttr == null || null == pView) {
                return;
            }

            // SQLModel을 찾지 못하면 로컬 DB로 간주한다.
            boolean b_local = true;
            try {
                if (m_objDoc != null) {
                    b_local = m_objDoc.getSQLModel().isLocalDB(nDBIndex2);
                } else {
                    b_local = getDocument().getSQLModel().isLocalDB(nDBIndex2);
                }
            } catch (Exception e) {
                Log.e( "CalendarAtom", "CannotFind SQLModel & whether it is local db" );
            }
                // Each statement goes through calendarQueryConverter just before execution, so the
                // atom-variable and dialect handling is applied per statement.
                String tempSQL = "";
                for(int i = 0; i < deleteSql.size(); i++){
                    tempSQL = deleteSql.get(i);
                    tempSQL = calendarQueryConverter(tempSQL, nDBIndex2);
                    DataService.executeSQL(tempSQL, "96", nDBIndex2, dbkey2, b_local);
                }
                // The delete list is cleared after all delete statements have been sent, whatever
                // each execution returned.
                pView.getCalendarScheduleDeleteList().clear();
                for(int i = 0; i < updateSql.size(); i++){
                    tempSQL = updateSql.get(i);
                    tempSQL = calendarQueryConverter(tempSQL, nDBIndex2);
                    DataService.executeSQL(tempSQL, "96", nDBIndex2, dbkey2, b_local);
                }
                // Updated and inserted schedules are looked up again by title and marked as loaded
                // from the database, then their lists are cleared.
                for(CalendarScheduleData data : pView.getCalendarScheduleUpDateList()){
                    String calTitle = data.getCalTitle();
                    pView.getCalendarScheduleData(calTitle).setCalDBLoad(true);
                }
                pView.getCalendarScheduleUpDateList().clear();
                for(int i = 0; i < insertSql.size(); i++){
                    tempSQL = insertSql.get(i);
                    tempSQL = calendarQueryConverter(tempSQL, nDBIndex2);
                    DataService.executeSQL(tempSQL, "96", nDBIndex2, dbkey2, b_local);
                }
                for(CalendarScheduleData data : pView.getCalendarScheduleInsertList()){
                    String calTitle = data.getCalTitle();
                    pView.getCalendarScheduleData(calTitle).setCalDBLoad(true);
                }
                pView.getCalendarScheduleInsertList().clear();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Runs after success, after an exception and after the early returns inside the try,
            // so the view always redraws from its current data.
            pView.refreshCalendar();
        }
    }

    // SQL 문자열 리터럴에 들어갈 값의 작은따옴표를 이스케이프한다.
    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so a value stays inside a quoted SQL literal: "it's" becomes
        // "it''s". Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Turns free-form date text into yyyy-MM-dd. Non-digits are stripped and the rest is cut to
     * eight digits. Digits are then consumed from the left as year (four or two), month and day,
     * and any part that is absent or zero falls back to today's value. For example "2024/03/05"
     * gives "2024-03-05", "0305" gives March 5 of the current year, and digit counts other than 2,
     * 4, 6 or 8 give today's date.
     */
    public String parseDate(String inputDates){
        String reShape = inputDates.replaceAll("[^0-9]","");//숫자가 아닌 글자들 처리
        if(8 < reShape.length()){
            reShape = reShape.substring(0, 8);
        }
        // Today's date supplies the defaults. Calendar.MONTH is zero-based, hence the +1.
        String year = ((String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        try {
            // The checks are deliberately not else-if: each one strips its digits, so "20240305"
            // goes through the 8-, 4- and 2-digit steps in turn, and "240305" through the 6-, 4-
            // and 2-digit steps.
            if (8 == reShape.length()) {
                String strYear = reShape.substring(0, 4);
                reShape = reShape.substring(4);
                if (Integer.valueOf(strYear) > 0) {
                    year = strYear;
                }
            }
            if (6 == reShape.length()) {
                String strYear = reShape.substring(0, 2);
                reShape = reShape.substring(2);
                if (Integer.valueOf(strYear) > 0) {
                    year = strYear;
                }
            }
            if (4 == reShape.length()) {
                String strMonth = reShape.substring(0, 2);
                reShape = reShape.substring(2);
                if (Integer.valueOf(strMonth) > 0 ){
                    month = strMonth;
                }
            }
            // A day of "00" keeps the default; no range check is applied, so "0332" would give
            // month 03 and day 32.
            if (2 == reShape.length()) {
                int day2 = Integer.valueOf(reShape);
                if (day2 > 0) {
                    day = reShape;
                }
            }

            // A two-digit year is given the first two digits of the current year, so with a
            // current year of 2024, "24" becomes "2024".
            if (year.length() == 2) {
                year =  String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2) + year;
            }
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
        }catch(Exception e){
            // On failure the user sees an alert and the caller gets an empty string, not a date.
            MessageDialog.showAlertDialog(getDocument().getActivityCtx(), "오류", reShape + "는 정상적인 날짜 형식이 아닙니다.");
            return "";
        }
        return year+"-"+month+"-"+day;
    }

    /**
     * Runs a query through three stages in order: the SQL model's convertQuery, the DBMS-specific
     * rewrite, then atom-variable name replacement. If a stage throws, the text from the last
     * completed stage is returned, so the result may be only partly converted.
     */
    private String calendarQueryConverter(String sqlQuery, int DBIndex){
        String ConvertedQuery = sqlQuery;
        try{

            if (m_objDoc != null) {
                ConvertedQuery = m_objDoc.getSQLModel().convertQuery(sqlQuery, DBIndex);
                ConvertedQuery = SqlQueryLib.getDBMSQuery(ConvertedQuery, m_objDoc.getSQLModel(), DBIndex);
                // Atom variable names are resolved through the same document as the conversion.
                ConvertedQuery = SqlQueryLib.replaceAtomVarName(ConvertedQuery, m_objDoc, false);

            } else {
                ConvertedQuery = getDocument().getSQLModel().convertQuery(sqlQuery, DBIndex);
                ConvertedQuery = SqlQueryLib.getDBMSQuery(ConvertedQuery, getDocument().getSQLModel(), DBIndex);
                ConvertedQuery = SqlQueryLib.replaceAtomVarName(ConvertedQuery, getDocument(), false);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Calendar","Error in converting sql Query");
        }
        return ConvertedQuery;
    }

    /**
     * Joins year, month and day with no separator, zero-padding single-character month and day:
     * ("2024", "3", "5") gives "20240305".
     */
    public String dateChecking(String year, String month, String day){
        String strDate = "";
        strDate = strDate + year;
        if(month.length() == 1)
            month = "0" + month;
        if(day.length() == 1)
            day = "0" + day;
        strDate = strDate + month;
        strDate = strDate + day;
        return strDate;

    }

    /**
     * Adds a condition to a query. If the query contains "WHERE" (case-sensitive, first
     * occurrence), the existing clause and the new condition are each put in parentheses and
     * joined with AND: "SELECT * FROM T WHERE a=1" plus "b=2" gives "SELECT * FROM T  WHERE (a=1)
     * AND (b=2)". Otherwise " WHERE condition" is appended.
     */
    private String AppendWhereQuery(final String query, final String condition) {
        int idx = query.indexOf("WHERE");
        String sRet;
        if(0<=idx) {
            String sWhere = query.substring(idx);
            // substring(6) skips the five letters of "WHERE" plus the single character after them,
            // which is expected to be a space.
            sWhere = String.format("(%s) AND (%s)", sWhere.substring(6), condition);
            sRet = String.format("%s WHERE %s", query.substring(0, idx), sWhere);
        }
        else
            sRet = String.format("%s WHERE %s", query, condition);
        return sRet;
    }

}
