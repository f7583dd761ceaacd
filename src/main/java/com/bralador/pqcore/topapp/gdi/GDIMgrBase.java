package com.bralador.pqcore.topapp.gdi;

/** GDI 관리자의 참조 수. 문서와 Attrib들이 같은 관리자를 함께 쓰므로 addRef/releaseRef로 센다.
 */
public class GDIMgrBase {

	/**
	 * Starts at 0, so the first addRef returns 1.
	 */
	private int m_nRefCount = 0;

	public int addRef() {
		return ++m_nRefCount;
	}

	/** 0 아래로는 내려가지 않는다. */
	public int releaseRef() {
		if (m_nRefCount > 0)
			--m_nRefCount;
		return m_nRefCount;
	}
}
