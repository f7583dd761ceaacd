/*
 * Holds the display settings and SQL statement indexes of a calendar element, loaded from a
 * CArchiveX stream by serialize once the parent LookAttrib has read its own part. The getters
 * return the loaded values. The title, align, line-align and font-key overrides return fixed null
 * or 0 and ignore the archive. The static strings name a schedule table and its columns and are
 * shared by every instance.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

//**************************************************************************
// * 클래스 이름 : CalendarAttrib
// * DESCRIPTION : 달력 속성 클래스
// **************************************************************************
public class CalendarAttrib extends LookAttrib
{

    /**
     * These name strings are static but not final, so any code that reassigns one changes it for
     * every instance.
     */
    public static String m_BackColorFieldName = "BackColor";
    public static String m_ContentFieldName = "Content";
    public static String m_EndDateFieldName = "Enddate";
    public static String m_EndTimeFieldName = "Endtime";
    public static String m_FontColorFieldName = "FontColor";
    public static String m_ScheduleTableName = "schedule";
    public static String m_SerialnumFieldName = "Serialnum";
    public static String m_StartDateFieldName = "Startdate";
    public static String m_StartTimeFieldName = "Starttime";
    public static String m_TitleFieldName = "Title";
    /**
     * Stays 0 unless the archive version is 101 or higher.
     */
    private int m_DBIndex;
    private int m_DateTimeGridContentAlign;
    private int m_DateTimeGridFontKey;
    private int m_DayBorderBrushColor;
    private int m_DayGridContentAlign;
    private int m_DayGridFontKey;
    private int m_DayWeekGridContentAlign;
    private int m_DayWeekGridFontKey;
    /**
     * The four SQL indexes keep the int default 0 when the archive predates version 100.
     */
    private int m_DeleteSQLIndex;
    private int m_InsertSQLIndex;
    private int m_SelectSQLIndex;
    private int m_UpdateSQLIndex;
    private int m_nDisplayDayWeekType;
    private int m_nDisplayStartDateType;
    private String m_strStartDate;
    private boolean m_HideDateTimeGrid;
    private boolean m_DisplayDayBorderThickness;




    /**
     * These defaults survive when the archive is older than the fields it lacks, or when serialize
     * runs with isStored() true.
     */
    public CalendarAttrib ()
    {
        this.m_DBIndex = 0;
        this.m_HideDateTimeGrid = false;
        this.m_DisplayDayBorderThickness = false;
    }

    @Override
    public void serialize(CArchiveX ar)
            throws PQSerializeException
    {
        // The parent's data comes first in the stream, so this call must precede the reads below
        // or every later field would be misaligned.
        super.serialize(ar);

        // Only loading is handled here; when storing, this class writes nothing beyond the
        // superclass call.
        if (!ar.isStored())
        {
            int version = ar.getVersion("__CalendarAttrib");

            // These reads follow the fixed archive order: each toInt or toBoolean takes the next
            // value, so swapping two lines swaps the fields they fill.
            this.m_DateTimeGridFontKey = ar.toInt();
            this.m_DayWeekGridFontKey = ar.toInt();
            this.m_DayGridFontKey = ar.toInt();
            this.m_DayBorderBrushColor = ar.toInt();
            this.m_DateTimeGridContentAlign = ar.toInt();
            this.m_DayWeekGridContentAlign = ar.toInt();
            this.m_DayGridContentAlign = ar.toInt();
            this.m_nDisplayStartDateType = ar.toInt();
            this.m_nDisplayDayWeekType = ar.toInt();
            this.m_HideDateTimeGrid = ar.toBoolean();
            this.m_DisplayDayBorderThickness = ar.toBoolean();
            this.m_strStartDate = ar.toStringX();
            // For example, version 99 skips both blocks, version 100 reads the four SQL indexes
            // but leaves m_DBIndex at 0, and version 101 reads everything.
            if (100 <= version) {
                this.m_SelectSQLIndex = ar.toInt();
                this.m_InsertSQLIndex = ar.toInt();
                this.m_UpdateSQLIndex = ar.toInt();
                this.m_DeleteSQLIndex = ar.toInt();
            }

            if (101 <= version) {
                this.m_DBIndex = ar.toInt();
            }
        }
    }


    @Override
    public String getTitle() {
        return null;
    }
    @Override
    public int getAlign() {
        return 0;
    }
    @Override
    public int getLineAlign() {
        return 0;
    }
    public int getDisplayDayWeekType() {
        return this.m_nDisplayDayWeekType;
    }
    public int getDateTimeGridFontKey() {
        return this.m_DateTimeGridFontKey;
    }
    public int getDayWeekGridFontKey() {
        return this.m_DayWeekGridFontKey;
    }
    public int getDayGridFontKey() {
        return this.m_DayGridFontKey;
    }
    public int getDayBorderBrushColor() {
        return this.m_DayBorderBrushColor;
    }
    public int getDateTimeGridContentAlign() {
        return this.m_DateTimeGridContentAlign;
    }
    public int getDayWeekGridContentAlign() {
        return this.m_DayWeekGridContentAlign;
    }
    public int getDayGridContentAlign() {
        return this.m_DayGridContentAlign;
    }
    public int getnDisplayStartDateType(){
        return this.m_nDisplayStartDateType;
    }
    @Override
    public int getFontKey() {
        return 0;
    }
    public boolean isHideDateTimeGrid(){
        return this.m_HideDateTimeGrid;
    }
    public boolean isDisplayDayBorderThickness(){
        return this.m_DisplayDayBorderThickness;
    }
    public String getstrStartDate(){
        return this.m_strStartDate;
    }
    public int getSelectSQLIndex() {
        return this.m_SelectSQLIndex;
    }
    public int getInsertSQLIndex() {
        return this.m_InsertSQLIndex;
    }
    public int getUpdateSQLIndex() {
        return this.m_UpdateSQLIndex;
    }
    public int getDeleteSQLIndex() {
        return this.m_DeleteSQLIndex;
    }
    /**
     * Returns 0 for archives older than version 101 because of the constructor default.
     */
    @Override
    public int getDBIndex() {
        return this.m_DBIndex;
    }
}
