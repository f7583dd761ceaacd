/*
 * Base object that offers a runtime type check walking the superclass chain, plus serialization
 * and initialization hooks that do nothing until a subclass overrides them.
 */
package com.bralador.pqcore.topapp;

import android.content.res.Resources;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;

public class CObjectX implements ISerializeX {

	/** 객체의 클래스 또는 부모 클래스가 해당 클래스인지 검사한다.
	 * @param classInfo
	 * @return
	 */
	public boolean isKindOf(Class classInfo)	{
		
		boolean bValid = false;
		
		if (this.getClass() == classInfo) { // 본인 class type

			bValid = true;
			
		} else {
		
			bValid = isSubClass(classInfo);
		}

		return bValid;
	}
	
	
	/**
	 * Walks getSuperclass upward from the parent class. Interfaces never appear on that chain, so
	 * isKindOf(ISerializeX.class) is false even though this class implements it.
	 */
	private boolean isSubClass(Class classInfo)	{
		
		boolean bValid = false;
		boolean bCheck = false;
		Class<?> classNext;

		bCheck = true;
		classNext = this.getClass().getSuperclass();

		while ( bCheck == true && classNext != null ) {
			
			if (classNext == classInfo) {
				
				bCheck = false; 
				bValid = true;
			}
			
			if ( bCheck == true ) {
								
				classNext = classNext.getSuperclass();
			}
		}
		
		return bValid;
	}
	
	public Class getRuntimeClass()	{
		return this.getClass();
	}

	/**
	 * The default accepts any source, copies nothing and reports success.
	 */
	public boolean initialize(CObjectX pSrcObj) throws PQScriptException {
        return true;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
	}

    public void serialize(CArchiveX ar, Resources res) throws PQSerializeException {
    }

}
