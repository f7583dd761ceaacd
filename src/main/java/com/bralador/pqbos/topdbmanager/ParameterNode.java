/*
 * Holds one stored-procedure parameter's settings and fills them either from another
 * IParameterNode through open or, on load, from a CArchiveX stream through serialize. Both paths
 * leave the name text to SQLNode: open copies the parameter's own fields and then calls
 * super.open, while serialize lets super read the text before it reads its own fields.
 * ProcedureNode makes itself the parent of each parameter it holds.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A stored procedure parameter: the text is its name; the type is defines.ParameterType and the
 * linked variables hold the value bound to it.
 */
public class ParameterNode extends SQLNode implements IParameterNode {

	private int m_nDataType = defines.DataType._Undefined;
	private int m_nDataLength = 0;
	private int m_nParameterType = defines.ParameterType._Input;
	private boolean m_bUse = false;
	private boolean m_bDBBase = false;
	/**
	 * Null when no variable is bound; a load with a count of 0 also leaves it null rather than
	 * empty, so readers must check for null.
	 */
	private String[] m_arLinkedVariables = null;

	public ParameterNode() {
		super();
	}

	@Override
	public int getDataType() {
		return m_nDataType;
	}

	public void setDataType(int nDataType) {
		m_nDataType = nDataType;
	}

	@Override
	public int getDataLength() {
		return m_nDataLength;
	}

	public void setDataLength(int nDataLength) {
		m_nDataLength = nDataLength;
	}

	@Override
	public int getParameterType() {
		return m_nParameterType;
	}

	public void setParameterType(int nParameterType) {
		m_nParameterType = nParameterType;
	}

	@Override
	public boolean isUse() {
		return m_bUse;
	}

	public void setUse(boolean bUse) {
		m_bUse = bUse;
	}

	@Override
	public boolean isDBBase() {
		return m_bDBBase;
	}

	public void setDBBase(boolean bDBBase) {
		m_bDBBase = bDBBase;
	}

	@Override
	public String[] getLinkedVariables() {
		return m_arLinkedVariables;
	}

	/**
	 * Keeps the caller's array itself, whereas open stores a clone of the source's array.
	 */
	public void setLinkedVariables(String[] arLinkedVariables) {
		m_arLinkedVariables = arLinkedVariables;
	}

	@Override
	public void open(ISQLNode dest) {
		if (dest instanceof IParameterNode) {
			IParameterNode param = (IParameterNode) dest;
			m_nDataType = param.getDataType();
			m_nDataLength = param.getDataLength();
			m_nParameterType = param.getParameterType();
			m_bUse = param.isUse();
			m_bDBBase = param.isDBBase();
			String[] arLinked = param.getLinkedVariables();
			// Cloned so that this node and the source never share one array; a later change to one
			// leaves the other as it was.
			m_arLinkedVariables = arLinked == null ? null : arLinked.clone();
		}
		// Runs after the parameter fields are copied, taking the name text from the source; a
		// source that is not an IParameterNode gives only its text.
		super.open(dest);
	}

	/**
	 * After the name: data type, data length, parameter type, use flag, DB-base flag and the
	 * count of linked variables followed by each of them.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The text is read first, so the stream order is name, data type, data length, parameter
		// type, use flag, DB-base flag, count, variables.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nDataType = ar.toInt();
			m_nDataLength = ar.toInt();
			m_nParameterType = ar.toInt();
			m_bUse = ar.toBoolean();
			m_bDBBase = ar.toBoolean();
			int nCount = ar.toInt();
			// A count of 0 or below gives null and the loop reads nothing.
			m_arLinkedVariables = nCount > 0 ? new String[nCount] : null;
			for (int i = 0; i < nCount; i++) {
				m_arLinkedVariables[i] = ar.toStringX();
			}
		}
	}

	@Override
	public int getNodeType() {
		return defines.NodeType._Parameter;
	}
}
