/*
 * Supplies holiday schedule entries for one calendar month. It reloads a cached HolidayData stored
 * as JSON in the activity's private preferences. When that cache lacks the month, it fetches the
 * month from a remote XML service and writes the grown cache back. It then turns each cached day
 * into a red CalendarScheduleData and flags every date that day spans on the CalendarAtom. The
 * constructor binds the preferences first, and every GetData call then shares m_Holiday and that
 * one preferences entry.
 */
package com.bralador.pqbos.topatom.extra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.CalendarAtom;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HolidayManager {
	
	private String FILE_NAME = "CalendarHoliday.xml";
	private String m_strServiceURL = "http://apis.data.go.kr/B090041/openapi/service/SpcdeInfoService/getRestDeInfo";
	private String m_strServiceKey = "YOUR_SERVICE_KEY";
	private HolidayData m_Holiday = new HolidayData();
	/**
	 * Built once at construction from the deploy path; only Load reads it.
	 */
	public String FileName = FileLib.getDeployPath() + "/" + FILE_NAME;
	public static HolidayManager m_Instance;
	private CalendarAtom objAtom;
	SharedPreferences mPrefs;

	public HolidayManager( CalendarAtom objAtom )
	{
		this.objAtom = objAtom;
		// getActivityCtx must return an Activity, or this cast throws and the manager is never
		// built.
		mPrefs =((Activity)objAtom.getDocument().getActivityCtx()).getPreferences(Context.MODE_PRIVATE);
	}
	
	public ArrayList<CalendarScheduleData> GetData(int nYear, int nMonth)
	{
		ArrayList<CalendarScheduleData> objSchedules = new ArrayList<>();
		Gson gson = new Gson();
		//공휴일데이터읽음
		String json = mPrefs.getString("CalendarHoliday", "");
		// If parsing yields null the in-memory copy is kept; otherwise the stored copy replaces
		// m_Holiday on every call, so the preferences entry is the source of truth.
		HolidayData temp = gson.fromJson(json, HolidayData.class);
		if ( temp != null )
		{
			m_Holiday = temp;
		}

		//월데이터가 없는 경우 가져오기
		if ( !m_Holiday.ContainsData(nYear, nMonth) )
		{
			try
			{
				String strYear = String.valueOf(nYear);
				// Month is zero-padded to two digits for the request, e.g. 3 becomes "03" and 11
				// stays "11".
				String strMonth = String.valueOf(nMonth < 10 ? "0" + nMonth :nMonth);
				String strURL = String.format("%s?ServiceKey=%s&solYear=%s&solMonth=%s", m_strServiceURL, m_strServiceKey, strYear, strMonth);
				URL url = new URL(strURL);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				Document doc = factory.newDocumentBuilder().parse(new InputSource(url.openStream()));

				doc.getDocumentElement().normalize();
				NodeList nList = doc.getElementsByTagName("item");
				String strName;
				String strDate;
				// When the response lists no items, a blank entry is still recorded for this year
				// and month, so the cache holds something for it.
				if(nList.getLength() > 0)
				{
					for(int temp1 = 0; temp1 < nList.getLength(); temp1++)
					{
						Node nNode = nList.item(temp1);
						Element eElement = (Element) nNode;
						strName = eElement.getElementsByTagName("dateName").item(0).getChildNodes().item(0).getNodeValue();
						// Items whose name matches this one (ignoring case) get "_" plus the item
						// index appended, e.g. the item at index 2 gets "_2", so repeated entries
						// carry distinct names.
						if(strName != null && strName.equalsIgnoreCase("대체공휴일"))
							strName = strName + "_" + temp1;
						strDate = eElement.getElementsByTagName("locdate").item(0).getChildNodes().item(0).getNodeValue();
						m_Holiday.AddHolidayData(nYear, nMonth, strName, strDate);
					}
				}
				else
					m_Holiday.AddHolidayData(nYear, nMonth, "", "");

				// The whole cache, not just this month, is re-serialized; apply() writes
				// asynchronously.
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("CalendarHoliday", gson.toJson(m_Holiday));
				ed.apply();

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while fetching or parsing returns null instead of a list, so callers
				// must check for null.
				return null;
			}
		}

		HolidayData_Month objData = m_Holiday.GetData(nYear, nMonth);
		if ( objData != null )
		{
			for(HashMap<String, HolidayData_Day> item : objData.HolidayListData_Day)
			{
				for( Map.Entry<String, HolidayData_Day> item1 : item.entrySet() )
				{
					String strName = item1.getValue().getStrName();
					String startDate = item1.getValue().getStartDate();
					String endDate = item1.getValue().getEndDate();
					CalendarScheduleData objCalendar = new CalendarScheduleData();
					objCalendar.setCalForeground(Color.WHITE);
					objCalendar.setCalBackground(Color.RED);
					objCalendar.setHoliday(true);
					objCalendar.setCalTitle(strName);
					objCalendar.setCalContent(strName);
					objCalendar.setStartDate(startDate);
					objCalendar.setEndDate(endDate);
					objSchedules.add(objCalendar);

					// 일정중에 포함된 날자들에 대한 공휴일 플랙을 표시한다.
					SimpleDateFormat dateFormat_date = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date holiday_start = dateFormat_date.parse(startDate);
						Date holiday_end = dateFormat_date.parse(endDate);

						Calendar sDate = Calendar.getInstance();
						sDate.setTime(holiday_start);
						Calendar eDate = Calendar.getInstance();
						eDate.setTime(holiday_end);

						while (!sDate.after(eDate)) {
							String strDate = dateFormat_date.format(sDate.getTime());
							objAtom.AddFlagItem(1, strDate, Color.RED);
							sDate.add(Calendar.DATE, 1);
						}
					} catch ( Exception e ) {
						// If either date fails to parse, only the raw start string is flagged.
						objAtom.AddFlagItem(1, startDate, Color.RED);
						e.printStackTrace();
					}
				}
			}
		}

		return objSchedules;
	}
	public void Load()
	{
		try
		{
			File file = new File(FileName);
			if(file.exists())
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void Save()
	{
		try
		{
			m_Holiday.SortData();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
