package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * The field of a feed as the model stores it: key, variable, type, length, and for a group
 * (type 3) its fields.
 */
public class StructDataNode extends CObjectX implements IStructDataNode {

	public static final int TYPE_GROUP = 3;

	private String m_strKey = "";
	private String m_strVariable = "";
	private int m_nValueType = 0;
	private int m_nDataLength = 0;
	private CObArray m_oaValueList = new CObArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) return;
		m_strKey = ar.toStringX();
		m_strVariable = ar.toStringX();
		m_nValueType = ar.toInt();
		m_nDataLength = ar.toInt();
		// Only a group carries a count and its children. For any other type, the next field of the
		// archive follows at once.
		if (TYPE_GROUP == m_nValueType) {
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				StructDataNode objChild = new StructDataNode();
				// Each child reads its own nested groups before the next sibling is read, so the
				// archive holds the tree depth-first.
				objChild.serialize(ar);
				m_oaValueList.add(objChild);
			}
		}
	}

	public String getKey() { return m_strKey; }
	public String getVariable() { return m_strVariable; }
	public int getValueType() { return m_nValueType; }
	public CObArray getValueList() { return m_oaValueList; }
	public int DataLength() { return m_nDataLength; }

	/**
	 * This field when its key is strKey, else the field of that key inside a group; null when
	 * there is none.
	 */
	public IStructDataNode find(String strKey) {
		// A group whose own key matches is returned before its fields. The search is depth-first,
		// so the first match in stored order wins.
		if (m_strKey.equals(strKey)) return this;
		for (int i = 0; i < m_oaValueList.size(); i++) {
			IStructDataNode objFound = ((StructDataNode) m_oaValueList.get(i)).find(strKey);
			if (objFound != null) return objFound;
		}
		return null;
	}
}
