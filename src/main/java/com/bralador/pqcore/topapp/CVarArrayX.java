/*
 * Keeps an ordered list of CVariantX values on top of CObArrayX. Every typed add, setAt, setAtGrow
 * and insertAt overload wraps its argument in a new variant and delegates to the CVariantX
 * version. getStringArrayX and getObArrayX flatten the list into text, and the two attach methods
 * rebuild it from those forms. CVariantX builds its nested lists through attach and copy here.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CVarArrayX extends CObArrayX implements ISerializeX {
	
	private static final long serialVersionUID = 1L;
	
	protected void dropElement() {
		int nSize = getSize();
		for (int i = 0; i < nSize; i++) {
			CVariantX var = (CVariantX) getAt(i);
		}
	}

	public void removeElement(int nIndex) {
		if (nIndex < 0 || nIndex >= getSize())
			return;

		CVariantX var = (CVariantX) getAt(nIndex);
	}

	/**
	 * Returns the new element's index, taken as the size after the append minus one, so adding to
	 * a 3-element list returns 3.
	 */
	public int add(CVariantX pNewElement) { // return index
		super.add(pNewElement);
		return super.size() - 1;
	}

	/**
	 * A CVarArrayX argument to these overloads is deep-copied into the new variant rather than
	 * stored as is, because the variant constructor copies each element.
	 */
	public int add(int nVal) {
		CVariantX ppVal = new CVariantX(nVal);
		return add(ppVal);
	}

	public int add(float fVal) {
		CVariantX ppVal = new CVariantX(fVal);
		return add(ppVal);
	}

	public int add(double dVal) {
		CVariantX ppVal = new CVariantX(dVal);
		return add(ppVal);
	}

	public int add(String pStr) {
		CVariantX ppVal = new CVariantX(pStr);
		return add(ppVal);
	}

	public int add(CObjectX pObj) {
		CVariantX ppVal = new CVariantX(pObj);
		return add(ppVal);
	}

	public int add(CVarArrayX pArr) {
		CVariantX ppVal = new CVariantX(pArr);
		return add(ppVal);
	}

	public void setAt(int nIndex, CVariantX pNewElement) {
		removeElement(nIndex);
		super.setAt(nIndex, pNewElement);
	}

	public void setAt(int nIndex, int nValue) {
		CVariantX ppValue = new CVariantX(nValue);
		setAt(nIndex, ppValue);
	}

	public void setAt(int nIndex, float fValue) {
		CVariantX ppValue = new CVariantX(fValue);
		setAt(nIndex, ppValue);
	}

	public void setAt(int nIndex, double dValue) {
		CVariantX ppValue = new CVariantX(dValue);
		setAt(nIndex, ppValue);
	}

	public void setAt(int nIndex, String pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		setAt(nIndex, ppValue);
	}

	public void setAt(int nIndex, CObjectX pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		setAt(nIndex, ppValue);
	}

	public void setAt(int nIndex, CVarArrayX pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		setAt(nIndex, ppValue);
	}

	public void setAtGrow(int nIndex, CVariantX newElement) {
		if (nIndex < getSize()) // if nIndex < size() then puts new Variant to setAt(nIndex)
		{
			removeElement(nIndex); // so drop old pVariant and set pValue after
		}
		super.setAtGrow(nIndex, newElement);
	}

	public void setAtGrow(int nIndex, int nValue) {
		CVariantX ppValue = new CVariantX(nValue);
		setAtGrow(nIndex, ppValue);
	}

	public void setAtGrow(int nIndex, float fValue) {
		CVariantX ppValue = new CVariantX(fValue);
		setAtGrow(nIndex, ppValue);
	}

	public void setAtGrow(int nIndex, double dValue) {
		CVariantX ppValue = new CVariantX(dValue);
		setAtGrow(nIndex, ppValue);
	}

	public void setAtGrow(int nIndex, String pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		setAtGrow(nIndex, ppValue);
	}

	public void setAtGrow(int nIndex, CObjectX pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		setAtGrow(nIndex, ppValue);
	}

	public void setAtGrow(int nIndex, CVarArrayX pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		setAtGrow(nIndex, ppValue);
	}

	public void insertAt(int nIndex, CVariantX newElement) {
		super.insertAt(nIndex, newElement);
	}

	public void insertAt(int nStartIndex, int nValue) {
		CVariantX ppValue = new CVariantX(nValue);
		insertAt(nStartIndex, ppValue);
	}

	public void insertAt(int nStartIndex, float fValue) {
		CVariantX ppValue = new CVariantX(fValue);
		insertAt(nStartIndex, ppValue);
	}

	public void insertAt(int nStartIndex, double dValue) {
		CVariantX ppValue = new CVariantX(dValue);
		insertAt(nStartIndex, ppValue);
	}

	public void insertAt(int nStartIndex, String pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		insertAt(nStartIndex, ppValue);
	}

	public void insertAt(int nStartIndex, CObjectX pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		insertAt(nStartIndex, ppValue);
	}

	public void insertAt(int nStartIndex, CVarArrayX pValue) {
		CVariantX ppValue = new CVariantX(pValue);
		insertAt(nStartIndex, ppValue);
	}

	public void removeAt(int nIndex) {
		// Indices outside 0..size-1 are ignored silently, so removeAt(-1) or removeAt(getSize())
		// leaves the list unchanged.
		if (nIndex < 0 || nIndex >= getSize())
			return;

		CVariantX var = (CVariantX) super.getAt(nIndex);
		super.removeAt(nIndex);
	}

	public void removeAll() {
		dropElement();
		super.removeAll();
	}

	/**
	 * Clears pArr, sizes it to this list's length and writes each variant's toStringX text at the
	 * same index, so a nested list contributes only its first element's text. Returns 0 both for a
	 * null pArr and for an empty list.
	 */
	public int getStringArrayX(CStringArray pArr) {
		if (pArr == null)
			return 0;

		pArr.removeAll();

		int nCnt = super.getSize();
		pArr.setSize(nCnt); //allocate memory
		for (int nIdx = 0; nIdx < nCnt; nIdx++) {
			CVariantX pVal = (CVariantX) getAt(nIdx);
			if (pVal != null) {
				pArr.setAtGrow(nIdx, pVal.toStringX());
			}
		}

		return nCnt;
	}

	/**
	 * Turns each slot into a CStringArray, so ["a", ["b", "c"]] becomes [["a"], ["b", "c"]]. A
	 * list nested a level deeper adds only its first element's text, because getStringArrayX is
	 * used for the inner level.
	 */
	public int getObArrayX(CObArrayX pArr) {
		if (pArr == null)
			return 0;

		CStringArray pSubArr = null;

		pArr.removeAll();

		int nCnt = super.getSize();
		pArr.setSize(nCnt); //allocate memory
		for (int nIdx = 0; nIdx < nCnt; nIdx++) {
			CVariantX pVal = (CVariantX) super.getAt(nIdx);
			if (pVal != null) {
				pSubArr = new CStringArray();
				if (!pVal.isVarArray()) {
					pSubArr.add(pVal.toStringX());
				} else {
					CVarArrayX pSubArray = pVal.toArray();
					pSubArray.getStringArrayX(pSubArr);
				}
			}
			pArr.setAtGrow(nIdx, pSubArr);
		}

		return nCnt;
	}

	//copy current pArr
	public boolean attach(CStringArray pArr) {
		// For null, returns false and leaves the list untouched; otherwise the old contents are
		// removed and each string becomes a string variant at its own index.
		if (pArr == null)
			return false;

		removeAll();

		super.setSize(pArr.getSize());
		int nCount = pArr.getSize();
		for (int i = 0; i < nCount; i++) {
			String pStr = (String) pArr.getAt(i);
			this.setAtGrow(i, pStr);
		}

		return true;
	}

	//copy current pArr
	public boolean attach(CObArrayX pArr) {
		if (pArr == null)
			return false;

		this.removeAll();

		super.setSize(pArr.getSize());
		int nCount = super.getSize();
		for (int i = 0; i < nCount; i++) {
			// Each element must be a CStringArray or the cast throws ClassCastException; it is
			// wrapped as a nested-list variant, which reverses getObArrayX.
			CStringArray pSubArr = (CStringArray) pArr.getAt(i);
			CVariantX pNewSubVar = new CVariantX(pSubArr);
			this.setAtGrow(i, pNewSubVar);
		}

		return true;
	}

	//copy current pArr
	public boolean copy(CVarArrayX pArr, boolean bChildCopy) {
		// The list is not emptied first: it is resized to pArr's length and every slot is
		// overwritten. With bChildCopy each variant is duplicated, including nested lists; without
		// it both lists share the same variant objects, so changing one element's value shows in
		// both.
		if (pArr == null)
			return false;

		super.setSize(pArr.getSize());
		int nCount = super.getSize();
		for (int i = 0; i < nCount; i++) {
			CVariantX pVal = (CVariantX) pArr.getAt(i);
			if (bChildCopy) // so new pVar as pVal.
			{
				CVariantX pNewVal = new CVariantX(pVal);
				this.setAtGrow(i, pNewVal);
			} else {
				this.setAtGrow(i, pVal);
			}
		}

		return true;
	}
}
