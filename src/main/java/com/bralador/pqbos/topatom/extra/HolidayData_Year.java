/*
 * Keeps the months of one year as single-entry maps keyed by month number and passes each holiday
 * on to that month's HolidayData_Month.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

class HolidayData_Year {
    private ArrayList<HashMap<Integer, HolidayData_Month>> m_HolidayListData_Month = new ArrayList<>();
    public ArrayList<HashMap<Integer, HolidayData_Month>> HolidayListData_Month = new ArrayList<>();

    public HolidayData_Year() {
    }

    public void AddHolidayData(int nMonth, String strName, String strDate) {
        HolidayData_Month objData = null;

        // 4. 월에 해당되는 값이 있는지 체크
        if(true == ContainsData(nMonth)){
            objData = GetData(nMonth);
        }
        else{
            // 5. 월에 해당되는 값이 없을 경우 메모리 생성
            objData = new HolidayData_Month();
            HashMap<Integer, HolidayData_Month> hmlData = new HashMap<>();
            hmlData.put(nMonth, objData);
            HolidayListData_Month.add(hmlData);
        }

        // The month entry is created before this check, so a call with an empty name or date still
        // registers the month with no holidays in it.
        if(true == StringLib.isEmpty(strName)||true == StringLib.isEmpty(strDate))
            return;

        objData.AddHolidayData(strName, strDate);
    }

    public boolean ContainsData(int nMonth){
        for(HashMap<Integer, HolidayData_Month> item:HolidayListData_Month){
            if(true == item.containsKey(nMonth)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry for nMonth, or null when none exists or an exception stops the scan.
     */
    public HolidayData_Month GetData(int nMonth){
        for(HashMap<Integer, HolidayData_Month> item:HolidayListData_Month){
            try{
                if(true == item.containsKey(nMonth)){
                    return item.get(nMonth);
                }
            } catch(Exception e) {
                break;
            }
        }
        return null;
    }

    public void SortData(){

    }
}
