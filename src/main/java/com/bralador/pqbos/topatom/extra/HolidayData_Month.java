/*
 * Keeps the named holidays of one month, each as a date range in yyyy-MM-dd text. Adding a name
 * that is already present widens that holiday's range to cover the new date, and a new name gets a
 * single-day entry. Incoming dates arrive as yyyyMMdd and are converted before storage, and
 * lookups search HolidayListData_Day in order.
 */
package com.bralador.pqbos.topatom.extra;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

class HolidayData_Month {
    private ArrayList<HashMap<String, HolidayData_Day>> m_HolidayListData_Day = new ArrayList<>();
    public ArrayList<HashMap<String, HolidayData_Day>> HolidayListData_Day = new ArrayList<>();

    public HolidayData_Month() {}

    public void AddHolidayData(String strName, String strDate) {
        // Example: a holiday stored from 2021-02-15 to 2021-02-15 plus a new date 20210216 moves
        // the end to 2021-02-16; 20210214 would move the start instead.
        if(true == ContainsName(strName)){
            HolidayData_Day objDay = GetData(strName);
            Date date_SData = null;
            Date date_EData = null;
            Date date_CData = null;
            SimpleDateFormat tempData = new SimpleDateFormat("yyyy-MM-dd");
            try{

                date_SData = tempData.parse(objDay.getStartDate());
            } catch (Exception e) {
                // A stored date that will not parse is replaced by the current time, so the
                // comparison below runs against now.
                date_SData = Calendar.getInstance().getTime();
                Log.e("Holiday", "Error on Parsing date -- 1");
            }

            try{
                date_EData = tempData.parse(objDay.getEndDate());
            } catch (Exception e) {
                date_EData = Calendar.getInstance().getTime();
                Log.e("Holiday", "Error on Parsing date -- 2");
            }

            try{
                // 20210215
                tempData = new SimpleDateFormat("yyyyMMdd");
                // SimpleDateFormat parses leniently by default, so an out-of-range day such as
                // 20210230 rolls over to 2021-03-02 instead of failing.
                date_CData = tempData.parse(strDate);
                // 2021-02-15
                tempData = new SimpleDateFormat("yyyy-MM-dd");
                strDate = tempData.format(date_CData);
                date_CData = tempData.parse(strDate);
            } catch (Exception e) {
                // The fallback slices the first eight characters into yyyy-MM-dd; a string shorter
                // than eight characters throws from inside this catch and leaves the method.
                strDate = strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" +strDate.substring(6, 8);
                try{
                    tempData = new SimpleDateFormat("yyyy-MM-dd");
                    date_CData = tempData.parse(strDate);
                } catch (Exception e1){
                    date_CData = Calendar.getInstance().getTime();
                }
                Log.e("Holiday", "Error on Parsing date -- 3");
            }

            // On every path tempData is the yyyy-MM-dd format by this point, so the widened date
            // is stored in that form. A date already inside the range changes nothing.
            if(date_CData.compareTo(date_SData) < 0){
                objDay.setStartDate(tempData.format(date_CData));
            }
            // 2. Fixed End Date
            else if(date_EData.compareTo(date_CData) < 0){
                objDay.setEndDate(tempData.format(date_CData));
            }
        }
        else{
            HashMap<String, HolidayData_Day> hmlData_Day = new HashMap<>();

            SimpleDateFormat tempSrc = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat tempDst = null;
            Date src = null;
            try{
                src = tempSrc.parse(strDate);
                tempDst = new SimpleDateFormat("yyyy-MM-dd");
                strDate = tempDst.format(src);
            } catch (Exception e) {
                strDate = strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" +strDate.substring(6, 8);
            }

            hmlData_Day.put(strName, new HolidayData_Day(strName, strDate));
            HolidayListData_Day.add(hmlData_Day);
        }
    }

    private boolean ContainsName(String strName){
        for(HashMap<String, HolidayData_Day> item:HolidayListData_Day){
            if(true == item.containsKey(strName)){
                return true;
            }
        }
        return false;
    }

    public HolidayData_Day GetData(String strName){
        for(HashMap<String, HolidayData_Day> item:HolidayListData_Day){
            if(true == item.containsKey(strName)){
                return item.get(strName);
            }
        }
        return null;
    }

    public void SortData(){

    }
}
