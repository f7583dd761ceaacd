package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

/**
 * CDataServer class
 * CDataTable Object를 위해.
 * 
 *  - dim/1base에 따른 Index 변경 처리
 * 
 */
public class CDataServer extends CExeServer {
	private boolean m_bOneBase = false;
	
	public CDataServer(CScriptDoc objDoc, boolean bOneBase) {
		super(objDoc);
		m_bOneBase = bOneBase;
	}
	
	// m_bOneBase면 -1 한다...
	protected int getRealIndex(int i) {
		if(m_bOneBase && i > 0) {
			return i - 1;
		}

		return i;
	}

	// m_bOneBase면 +1 한다...
	protected int getRealReturnIndex(int i) {
		if(m_bOneBase && i >= 0) {
			return i + 1;
		}

		return i;
	}
	
	protected boolean isOneBase() {
		return m_bOneBase;
	}
}
