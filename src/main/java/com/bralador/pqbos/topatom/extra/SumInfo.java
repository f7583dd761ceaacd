/*
 * Computes group subtotals over a stream of report rows, each given as a list of strings. The
 * first constructor maps column names to indexes: the columns to sum, and comparison columns taken
 * from a $-separated formula. A TOTAL formula keeps one running total instead of groups. calulate
 * is fed one row at a time; when a comparison value changes it sets the finished group aside and
 * raises the flush flag, and the caller then reads that group through getValue. getLastValue
 * returns the group still open after the last row, and clearSumInfo resets for a new run.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SumInfo
{
	private boolean					m_bIsTotal;

	private String					m_strTitle;
	
	// 비교대상인 필드의 인덱스
	private ArrayList<Integer>		m_alComparisonIndexes;
	// 이전값
	private ArrayList<String>		m_alPrevRow;
	// Sum 타겟 컬럼들
	private ArrayList<String>		m_alFieldDatas;
	// Sum 타겟 결과컬럼들(리포트용)
	private ArrayList<String>		m_alResultDatas;
	// 합계에 필요한 컬럼의 인덱스
	private ArrayList<Integer>		m_alSumFieldIndexes;
	
	/**
	 * Set by calulate when the incoming row closed a group; cleared by the next row or
	 * clearSumInfo.
	 */
	private boolean					m_bTaretFlushed;
	
	public SumInfo(String strTitle, String strFormula, ArrayList<String> alField, ArrayList<String> alSumField)
	{
		m_bIsTotal = false;
		m_alComparisonIndexes = null;
		m_alPrevRow = null;
		m_alFieldDatas = null;
		m_alResultDatas = null;
		m_alSumFieldIndexes = null;
		m_bTaretFlushed = false;
		
		m_strTitle = strTitle;
		
		String strCompField;
		// 전체 합계인지 검사
		if(strFormula.equals("TOTAL"))
		{
			m_bIsTotal = true;
		}
		
		m_alComparisonIndexes = new ArrayList<Integer>();
		m_alSumFieldIndexes = new ArrayList<Integer>();
		
		ArrayList<String> alCompField = new ArrayList<String>();
		
		// comparison
		if(strFormula.lastIndexOf("$") > 0)
		{
			StringTokenizer st = new StringTokenizer(strFormula, "$");
			while(st.hasMoreTokens())
			{
				strCompField = st.nextToken();
				if(strCompField.lastIndexOf(".") > 0)
					strCompField = strCompField.substring(strCompField.lastIndexOf(".") + 1);
	
				alCompField.add(strCompField);
			}
		}
		else
		{
			// A single field, e.g. "T.A" gives A; without a dot the field is "", which matches
			// only an empty column name (a TOTAL formula lands here).
			strCompField = strFormula.lastIndexOf(".") >= 0? strFormula.substring(strFormula.lastIndexOf(".") + 1) : "";
			alCompField.add(strCompField);
		}
		
		// Names match ignoring case, e.g. fields [NAME, QTY, AMT] with sum fields [qty, amt] give
		// sum indexes [1, 2].
		for(int i = 0; i != alField.size(); i++)
		{
			strCompField = alField.get(i).toString();
			
			for(int j = 0; j != alSumField.size(); j++)
			{
				if(strCompField.equalsIgnoreCase(alSumField.get(j)))
					m_alSumFieldIndexes.add(i);
			}
			
			for(int k = 0; k != alCompField.size(); k++)
			{
				if(strCompField.equalsIgnoreCase(alCompField.get(k)))
					m_alComparisonIndexes.add(i);
			}
		}
	}

	/**
	 * Uses the passed lists as they are; cloneSumInfo supplies fresh copies. The previous row and
	 * results start null.
	 */
	public SumInfo(String strTitle, boolean bIsTotal, boolean bTaretFlushed, ArrayList<Integer> alComparisonIndexes, ArrayList<String> alFieldDatas, ArrayList<Integer> alSumFieldIndexes)
	{
		m_alPrevRow = null;
		m_alResultDatas = null;

		m_strTitle = strTitle;
		m_bIsTotal = bIsTotal;
		m_bTaretFlushed = bTaretFlushed;
		m_alComparisonIndexes = alComparisonIndexes;
		m_alFieldDatas = alFieldDatas;
		m_alSumFieldIndexes = alSumFieldIndexes;
	}
	
	public void clearSumInfo()
	{
		if(m_alFieldDatas != null)
			m_alFieldDatas.clear();
		
		m_alFieldDatas = null;
	
		m_bTaretFlushed = false;
	}
	
	public void calulate(ArrayList<String> alFieldDatas)
	{
		// Works on a copy so nulls become "" without touching the caller's list.
		ArrayList<String> alOrigin = (ArrayList<String>)alFieldDatas.clone();
		
		// 공란이면 빈 문자열로 채워준다.
		for(int i = 0; i != alOrigin.size(); i++)
		{
			if(alOrigin.get(i) == null)
				alOrigin.set(i, "");
		}
		
		if(m_alFieldDatas == null)
		{
			m_alFieldDatas = alOrigin;
			m_alPrevRow = alOrigin;
			m_bTaretFlushed = false;
		}
		else
		{
			// equalData runs first for every later row, even in total mode. If a comparison value
			// differs, the finished group's totals move to m_alResultDatas and this row starts the
			// next group unsummed. E.g. key values A, A, B: the first two rows are summed, and the
			// third flushes the A totals.
			if(!equalData(alOrigin) && !m_bIsTotal)
			{
				m_alResultDatas = (ArrayList<String>)m_alFieldDatas.clone();
				m_alFieldDatas = alOrigin;
				m_bTaretFlushed = true;
			}
			else
			{
				sumData(alOrigin);
				m_bTaretFlushed = false;
			}
		}
	}
	
	private boolean equalData(ArrayList<String> alFieldDatas)
	{
		boolean bResult = true;
		for(int i = 0; i != m_alComparisonIndexes.size(); i++)
		{
			int nIndex = Integer.parseInt(m_alComparisonIndexes.get(i).toString());

			String strPre = m_alPrevRow.get(nIndex);
			String strCur = alFieldDatas.get(nIndex);
			
			// The non-short-circuit & checks every comparison column; all must be equal for the
			// row to stay in the group.
			bResult = bResult & (strPre.equals(strCur));
		}
		
		// The previous row advances only when there are comparison columns.
		if(m_alComparisonIndexes.size() > 0)
			m_alPrevRow = (ArrayList<String>)alFieldDatas.clone();
		
		return bResult;
	}
	
	private void sumData(ArrayList<String> alFieldData)
	{
		try
		{
			for(int i = 0; i != m_alSumFieldIndexes.size(); i++)
			{
				int nIndex = Integer.parseInt(m_alSumFieldIndexes.get(i).toString());
				
				double dDest = TypeX.toDouble(m_alFieldDatas.get(nIndex));
				double dSour = TypeX.toDouble(alFieldData.get(nIndex));
				
				String sum = TypeX.toString(dDest + dSour);
				
				m_alFieldDatas.set(nIndex, sum);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public boolean isTargetFlushed()
	{
		return m_bTaretFlushed;
	}
	
	/**
	 * Needs m_alResultDatas from a flush or getLastValue. It blanks every non-sum column in place
	 * and puts the title in column 0; if column 0 is a sum column the title becomes "title -
	 * value".
	 */
	public ArrayList<String> getValue()
	{
		for(int i = 0; i != m_alResultDatas.size(); i++)
		{
			if(!m_alSumFieldIndexes.contains(i))
				m_alResultDatas.set(i, "");
		}
		
		String strTitle = m_strTitle;
		if(m_alResultDatas.size() > 0)
		{
			if(m_alSumFieldIndexes.contains(0))
			{
				String str0 =  m_alResultDatas.get(0).toString();
				strTitle = strTitle.concat(" - ").concat(str0);
			}
			m_alResultDatas.set(0, strTitle);
		}
		return m_alResultDatas;
	}
	
	/**
	 * Formats the group still open after the last row; returns null if no row has arrived since
	 * construction or clearSumInfo.
	 */
	public ArrayList<String> getLastValue()
	{
		if(m_alFieldDatas != null)
		{
			m_alResultDatas = (ArrayList<String>)m_alFieldDatas.clone();
			return getValue();
		}
		else
			return null;
	}
	
	public ArrayList<Integer> getComparisionIndex()
	{
		return m_alComparisonIndexes;
	}

	public ArrayList<Integer> getFieldIndex()
	{
		return m_alSumFieldIndexes;
	}
	
	/**
	 * Copies the index lists and the field data into new lists; the previous row and the results
	 * are not carried over.
	 */
	public SumInfo cloneSumInfo()
	{
		ArrayList<Integer> alComparisonIndexes = (ArrayList<Integer>)m_alComparisonIndexes.clone();
		
		ArrayList<Integer> alSumFieldIndexes = (ArrayList<Integer>)m_alSumFieldIndexes.clone();
		
		ArrayList<String> alFieldDatas = null;
		
		if(m_alFieldDatas != null)
		{
			alFieldDatas = new ArrayList<String>();
			for(int i = 0; i < m_alFieldDatas.size(); i++)
			{
				alFieldDatas.add(m_alFieldDatas.get(i));
			}
		
		}
		
		return new SumInfo(m_strTitle, m_bIsTotal, m_bTaretFlushed, alComparisonIndexes, alFieldDatas, alSumFieldIndexes);
		
	}
}
