/*
 * Stores holidays as a tree of year, month and named date range. AddHolidayData creates a year
 * node on first use and passes the month, name and date down to HolidayData_Year. Each level keeps
 * a list of single-entry maps keyed by year, month or name, searched in order, so the first
 * matching entry answers a lookup.
 */
package com.bralador.pqbos.topatom.extra;

import java.util.ArrayList;
import java.util.HashMap;

public class HolidayData {
    private ArrayList<HashMap<Integer, HolidayData_Year>> m_HolidayListData = new ArrayList<>();
    public ArrayList<HashMap<Integer, HolidayData_Year>> HolidayListData = new ArrayList<>();

    public HolidayData() {}

    /**
     * The year node is added to the same private list that ContainsData and GetData walk, so later
     * calls for that year find it and reuse it.
     */
    public void AddHolidayData(int nYear, int nMonth, String strName, String strDate){
        HolidayData_Year objData = null;

        // 2. 년도에 해당되는 값이 없을 경우 메모리 생성
        if(false == ContainsData(nYear)){
            objData = new HolidayData_Year();
            HashMap<Integer, HolidayData_Year> hmlData = new HashMap<>();
            hmlData.put(nYear, objData);
            m_HolidayListData.add(hmlData);
        }
        else{
            // 3. 이미 값이 있을경우 기존 Data 호출
            objData = GetData(nYear);
        }

        objData.AddHolidayData(nMonth, strName, strDate);
    }

    /**
     * An exception while scanning stops the loop and reports the year as absent.
     */
    public boolean ContainsData(int nYear){
        for(HashMap<Integer, HolidayData_Year> item:m_HolidayListData){
            try {
                if(item.keySet().contains(nYear)){
                    return true;
                }
            } catch(Exception e) {
                break;
            }
        }
        return false;
    }

    /**
     * True only when some entry for nYear holds a month entry for nMonth. A month with no holidays
     * still counts, because HolidayData_Year registers the month before it checks the name and
     * date.
     */
    public boolean ContainsData(int nYear, int nMonth){
        for(HashMap<Integer, HolidayData_Year> item:m_HolidayListData){
            try {
                if(true == item.containsKey(nYear)){
                    HolidayData_Year objData = item.get(nYear);
                    if(null != objData && null != objData.HolidayListData_Month){
                        for(HashMap<Integer, HolidayData_Month> item2:objData.HolidayListData_Month){
                            if(true == item2.containsKey(nMonth)){
                                return true;
                            }
                        }
                    }
                }
            } catch(Exception e) {
                break;
            }
        }
        return false;
    }

    public HolidayData_Year GetData(int nYear){
        for(HashMap<Integer, HolidayData_Year> item:m_HolidayListData){
            try{
                if(true == item.containsKey(nYear)){
                    return item.get(nYear);
                }
            } catch(Exception e) {
                break;
            }
        }
        return null;
    }

    /**
     * Unlike the other lookups this has no try block, so an exception inside reaches the caller;
     * returns null when either key is missing.
     */
    public HolidayData_Month GetData(int nYear, int nMonth){
        for(HashMap<Integer, HolidayData_Year> item:m_HolidayListData) {
            if(true == item.containsKey(nYear)){
                for(HashMap<Integer, HolidayData_Month> item2:item.get(nYear).HolidayListData_Month) {
                    if (true == item2.containsKey(nMonth)){
                        return item2.get(nMonth);
                    }
                }
            }
        }
        return null;
    }

    public void SortData(){

    }
}
