/*
 * Adds a toggle-button flag to the group attributes, read from archives whose __CEBookAttrib
 * version is 114 or higher; older archives leave it false. Storing writes nothing beyond the
 * superclass data. The text and layout getters return fixed defaults.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAnimationGroupAttrib extends LookAttrib
{
	private boolean m_bToggleButton;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		 
		// The returned version is not used; only the __CEBookAttrib version controls what is read.
		ar.getVersion("__CAttrib");
		int nVer = ar.getVersion("__CEBookAttrib");
		if(!ar.isStored())
		{
			if(114 <= nVer)
				m_bToggleButton = ar.toBoolean();
		}
	}

	public boolean isToggleButton() {
		return m_bToggleButton;
	}
	
	public int getFontKey() { 
		return 0;
	}
	
	public int getLineAlign() {
		return 0;
	}
	
	public int getAlign() {
		return 0;
	}
	
	public String getTitle(){
		return null;
	}
	
}
