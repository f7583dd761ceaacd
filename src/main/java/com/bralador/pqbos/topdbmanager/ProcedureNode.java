/*
 * Holds a procedure index and its parameter nodes, filled by the constructor, by open from another
 * IProcedureNode, or by serialize from an archive. Each of these paths ends by making this node
 * the parent of every non-null parameter, so a parameter can climb to its owning statement through
 * SQLNode.getDBMgrNode.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A stored procedure call: the text is the procedure name, with its parameters.
 */
public class ProcedureNode extends SQLNode implements IProcedureNode {

	private int m_nProcedureIndex = -1;
	private ParameterNode[] m_arParameters = null;

	public ProcedureNode() {
		super();
	}

	public ProcedureNode(int nProcedureIndex, String strName, ParameterNode[] arParameters) {
		super(strName);
		m_nProcedureIndex = nProcedureIndex;
		// The given array is kept as it is, not copied.
		m_arParameters = arParameters;
		setParameterParent();
	}

	@Override
	public int getProcedureIndex() {
		return m_nProcedureIndex;
	}

	@Override
	public IParameterNode[] getParameters() {
		return m_arParameters;
	}

	private void setParameterParent() {
		// The null check sits in the loop condition so a null array is a no-op; null slots are
		// skipped.
		for (int i = 0; m_arParameters != null && i < m_arParameters.length; i++) {
			if (m_arParameters[i] != null) {
				m_arParameters[i].setParent(this);
			}
		}
	}

	@Override
	public void open(ISQLNode dest) {
		if (dest instanceof IProcedureNode) {
			IProcedureNode proc = (IProcedureNode) dest;
			m_nProcedureIndex = proc.getProcedureIndex();
			IParameterNode[] arParams = proc.getParameters();
			// Cleared first so that a source without parameters leaves none here.
			m_arParameters = null;
			if (arParams != null) {
				// Same length as the source; a null slot in the source stays null here.
				m_arParameters = new ParameterNode[arParams.length];
				for (int i = 0; i < arParams.length; i++) {
					if (arParams[i] != null) {
						m_arParameters[i] = new ParameterNode();
						// Each parameter is copied into a fresh ParameterNode, so the two
						// procedures share no parameter nodes.
						m_arParameters[i].open(arParams[i]);
					}
				}
				setParameterParent();
			}
		}
		super.open(dest);
	}

	/**
	 * After the name: procedure index and the count of parameters followed by each of them.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nProcedureIndex = ar.toInt();
			int nCount = ar.toInt();
			// A count of 0 gives null rather than an empty array; each parameter then reads its
			// own data straight after the count, in stream order.
			m_arParameters = nCount > 0 ? new ParameterNode[nCount] : null;
			for (int i = 0; i < nCount; i++) {
				m_arParameters[i] = new ParameterNode();
				m_arParameters[i].serialize(ar);
			}
			// Must follow the reads, because the parameter nodes are created inside the loop.
			setParameterParent();
		}
	}

	@Override
	public int getNodeType() {
		return defines.NodeType._Procedure;
	}
}
