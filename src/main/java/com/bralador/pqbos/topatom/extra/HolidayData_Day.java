/*
 * Holds one holiday name with start and end date strings, all empty by default.
 */
package com.bralador.pqbos.topatom.extra;

class HolidayData_Day {
    private String m_strName = "";
    private String m_strStartDate = "";
    private String m_strEndDate = "";

    public HolidayData_Day() {
    }

    /**
     * A single-day holiday: the end date starts equal to the start date, and HolidayData_Month
     * widens the range later through the setters.
     */
    public HolidayData_Day(String strName, String strStartDate){
        m_strName = strName;
        m_strStartDate = strStartDate;
        m_strEndDate = strStartDate;
    }

    public HolidayData_Day(String strName, String strStartDate, String strEndDate){
        m_strName = strName;
        m_strStartDate = strStartDate;
        m_strEndDate = strEndDate;
    }

    public String getStrName(){
        return m_strName;
    }

    public String getStartDate() {
        return m_strStartDate;
    }

    public String getEndDate() {
        return m_strEndDate;
    }

    public void setName(String strName){
        m_strName = strName;
    }

    public void setStartDate(String strStartDate){
        m_strStartDate = strStartDate;
    }

    public void setEndDate(String strEndDate){
        m_strEndDate = strEndDate;
    }
}
