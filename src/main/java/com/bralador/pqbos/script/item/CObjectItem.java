/*
 * Evaluates an object-style script item: it reads or writes one property of the item's symbol by
 * object and property id, or calls a property or action on a symbol handed in, with arguments
 * taken from expression executors. Loading fills the ids through serialize and
 * serializeArgIdListEx. initialize then resolves the argument ids to expressions in the owning
 * block, and does so only once. getValueEx evaluates those expressions into a variant array whose
 * first slot holds the count, calls the action, and copies output parameters back into the
 * argument variables. Results come back in temp symbols that the caller must release.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CObjectItem extends CFuncItem implements ISerializeX
{
		// xSAVE
	protected int m_nObjId = -1;
	/**
	 * Both ids stay -1 until serialize reads them, and getValue and setValue pass them unchanged
	 * to the symbol's property calls.
	 */
	protected int m_nPropId = -1;
		// Expression Arguments
	protected CWordArrayX m_arArgIdListEx = null;		// Logical
														// 	Argument Array for Expression 
	protected CObArrayX m_arArgListEx = null;			// Physical
														// 	Argument Array for Expression 
	
	public CObjectItem()
	{
		super();
		clearArgIdList();
	}

	/**
	 * 이중참조식(예 : a.b(&c,10+d,e+f[10]))의 순활용과 역활용
	 * @param argRetVal : 실행위치(argRetVal) 에서 계산된 값결과
	 * @param objArgList : 인수값에 대한 결과리스트(즉, CExprExe 의 리스트들)
	 * @return : boolean
	 */	

	public boolean exChangeOutputData(CVariantX[] argRetVal, CObArrayX objArgList )
	{
		// At least one argument is required, and slot 0 must hold an integer equal to the argument
		// count; any mismatch returns false without writing anything.
		if (argRetVal == null || objArgList == null || objArgList.getSize() == 0)
			return false;
		if (argRetVal[0].toInt() != objArgList.getSize())
			return false;
		for ( int nArg = 0; nArg < objArgList.getSize(); nArg++)
		{
			// Slot nArg + 1 pairs with argument expression nArg because slot 0 holds the count;
			// with two arguments, slots 1 and 2 map to expressions 0 and 1.
			if (argRetVal[nArg + 1].isOutputParam())
			{																				//출력 파라미터 확인
				CExprExe objExprExe = (CExprExe)objArgList.getAt(nArg);
				if (objExprExe != null)
				{
					CIDItem objItem = (CIDItem) objExprExe.getFirstItem();
					if (objItem != null)
					{
						CSymbol objSymbol = objItem.getSymbol();
						// Only an argument whose first item is an identifier with symbol kind 0
						// receives the output value; other output arguments are left untouched.
						if (objSymbol != null && objSymbol.getSymbolKind() == 0)
							objSymbol.setValue(argRetVal[nArg + 1]);
					}
				}
			}
		}
		return true;		
	}

// Overrides
	/**
	 * Overrides
	 * IExeItem 에서 사용, 해당 Item 값을 얻는 메소드
	 * 만약 Item value를 얻는데 실패 할 경우 null을 반환한다.
	 * @return : CSymbol Item 값
	 */
	@Override
	public CSymbol getValue() throws PQScriptException
	{
		CSymbol objSymbol = getSymbol();
		if (objSymbol == null)
			return (null);
		
		CSymbol objTempSymbol = getTempSymbol();
		if (objTempSymbol == null)
			return (null);
		
		// A nonzero return code means the read failed, so the temp symbol is given back and null
		// is returned instead of an exception.
		int nRC = objSymbol.getProperty(m_nObjId, m_nPropId, null, objTempSymbol, isOneBase());
		if (nRC != 0)
			{
				releaseTempSymbol(objTempSymbol);
				objTempSymbol = null;
			}	
		return (objTempSymbol);
	}
	
	public CSymbol getValueEx(CSymbol objDevSymbol, int nPropId)  throws PQScriptException
	{
		CSymbol objTempSymbol = null;
		CVariantX[] argRetVal = null;
		try
		{
			int nRC;
			
			// The key is used only in error messages; for example, ids 3, 7, 2 and 5 give
			// "3_7|2_5".
			String szName = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
			
			objTempSymbol = getTempSymbol();
			if (objTempSymbol == null)
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szName);
			
			// Without an argument-id list this is a plain property read; once serializeArgIdListEx
			// has run, the action path is taken even if no argument expression resolved, and
			// argRetVal is then left null.
			if ( m_arArgIdListEx == null )
			{
				nRC = objDevSymbol.getProperty(-1, nPropId, null, objTempSymbol, isOneBase());
			}
			else
			{
				if (m_arArgListEx != null && m_arArgListEx.getSize() > 0)
				{
					int nCount = m_arArgListEx.getSize();
					// Slot 0 receives the count, so the array is one longer than the argument
					// list.
					argRetVal = new CVariantX[nCount + 1];
					makeArgumentListEx(nCount, argRetVal);
				}	
								
				nRC = objDevSymbol.action(-1, nPropId, argRetVal, objTempSymbol, isOneBase());
				
				// Output parameters are copied back only when an argument array was built.
				if (argRetVal != null)
					exChangeOutputData(argRetVal, m_arArgListEx);
			}			

			// The device symbol is released here whatever nRC is, so calling this method hands
			// ownership of it over.
			releaseTempSymbol(objDevSymbol);

			if (nRC != 0)
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szName);
			
			return (objTempSymbol);
		}
		catch (PQScriptException se)
		{
			// The result symbol is released before the exception propagates, so a failed call does
			// not keep it.
			releaseTempSymbol(objTempSymbol);	
			throw se;
		}

	}
	
	@Override
	public boolean initialize(CObjectX objBlock) throws PQScriptException
	{
		if (super.initialize(objBlock) == false)
			return false;
		
		//소속블럭의 하위 구문들(아구먼트)을 동시처리하는 루틴
		if (m_arArgIdListEx != null && m_arArgIdListEx.getSize() != 0)
		{
			// Resolution runs only once, and later calls keep the list already built.
			if (m_arArgListEx == null)
			{
				m_arArgListEx = new CObArrayX();
				int nSize = m_arArgIdListEx.getSize();
				for (int i = 0; i < nSize; i++)
				{
					// Each stored id is converted through its string form to an int index into the
					// block's expression table.
					int nIndex =( Integer.parseInt (m_arArgIdListEx.get(i).toString()));
					CExprExe objExprExe = ((CExeCore)objBlock).queryExprExe(nIndex);
					if (objExprExe != null)
					{
						// The owner block is set before initialize runs on the expression.
						objExprExe.setOwnerBlock(((CExeCore)objBlock).getOwnerBlock());	//블럭소속 지정
						objExprExe.initialize(objBlock);
						m_arArgListEx.add(objExprExe);										//한블럭내의 구문리스트
					}
				}
			}
			if (m_arArgIdListEx.getSize() == 0)
				return true;
			
			// Initialization succeeds if at least one id resolved; if every lookup returned null,
			// the item fails to initialize.
			if (m_arArgListEx != null && m_arArgListEx.getSize() > 0)
				return true;
			return false;
		}
		else
			return true;
	}

	/**
	 * 객체타입 구문(A.Test()) 의 파라메터가 있을 경우 파라메터를 실행후, Argument List에 
	 * 추가하는 메소드
	 * @param nCount : 파라미터 갯수
	 * @param argRetVal : 실행후 추가할 Argument List
	 * @return : Argument List에 추가 후 맞으면 true를 반환한다.
	 */
	private boolean makeArgumentListEx( int nCount, CVariantX[] argRetVal)  throws PQScriptException
	{
		if (m_arArgListEx == null || nCount == 0 || argRetVal == null)
			return false;
		// With two arguments, argRetVal[0] becomes 2 and slots 1 and 2 get the evaluated results;
		// a null expression leaves its slot null.
		argRetVal[0] = new CVariantX(nCount);
		for (int i = 0; i < nCount; i++)
		{
			CExprExe objExprExe = (CExprExe)m_arArgListEx.getAt(i);
			if (objExprExe != null)
			{
				CSymbol objSymbol = objExprExe.getResult();
				argRetVal[i + 1] = new CVariantX(objSymbol);	
				// The result is wrapped in a variant first, and only then is its temp symbol
				// released.
				releaseTempSymbol(objSymbol);
			}
		}
		return (true);
	}


	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);	
		// Only loading reads the ids here, object id first and then property id, after the
		// superclass fields; storing adds nothing in this method.
		if (ar.isStored() == false)
		{
			m_nObjId = ar.toInt();
			m_nPropId = ar.toInt();
		}
	}

	public void setValue(CSymbol objTempSymbol) throws PQScriptException 
	{
		CSymbol objSymbol = getSymbol();
		if (objSymbol != null)
			objSymbol.setProperty(m_nObjId, m_nPropId, null, objTempSymbol, isOneBase());
	}

// Operations	

	protected int getObjId()
	{
		return m_nObjId;
	}
	
	protected int getPropId()
	{
		return m_nPropId;
	}
	
	/**
	 * This replaces any previous list; a non-null list makes initialize resolve arguments and
	 * makes getValueEx take the action path.
	 */
	protected void serializeArgIdListEx(CArchiveX ar) throws PQSerializeException
	{
		m_arArgIdListEx = new CWordArrayX();
		m_arArgIdListEx.serialize(ar);
	}


}
