/*
 * Identifier item whose value is the symbol bound by the base item, with assignment done by
 * copying into that symbol.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CIDItem extends CExprItem implements ISerializeX {
	
	public CIDItem(){
		super();
	}
	
  public void serialize(CArchiveX f) throws PQSerializeException {
	  super.serialize(f);
  }

  /**
   * Copies p into the bound symbol with assign; it does nothing if either one is null.
   */
  public void setValue(CSymbol p) throws PQScriptException {
	  CSymbol pValue = getSymbol();
	  if (p != null && pValue!= null)
		  pValue.assign(p);
  }
}
