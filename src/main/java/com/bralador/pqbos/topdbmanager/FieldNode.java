package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A field of a table node. The node text is the field expression; the field name, the alias, the
 * data type (defines.DataType), the field kind (defines.FieldKind) and the linked variables
 * (values or atom names bound to the field) come beside it.
 */
public class FieldNode extends SQLNode implements IFieldNode {

	private String m_strFieldName = "";
	private String m_strAlias = "";
	/**
	 * Defaults: an undefined data type, a plain DB field, index -1, no attribute flags and no
	 * linked variables (null rather than empty).
	 */
	private int m_nDataType = defines.DataType._Undefined;
	private int m_nFieldKind = defines.FieldKind._DBField;
	private int m_nFieldIndex = -1;
	private int m_nAttrib = defines.Library_ATT.NoAttrib;
	private String[] m_arLinkedVariables = null;

	public FieldNode() {
		super();
	}

	public FieldNode(String strFieldName) {
		super(strFieldName);
		// A null name becomes "" for the field name.
		m_strFieldName = strFieldName == null ? "" : strFieldName;
	}

	/**
	 * The expression, or the field name when no expression is set.
	 */
	@Override
	public String getText() {
		String strText = super.getText();
		// An empty expression falls back to the field name, so toQuery and getExpression still
		// yield the name.
		return strText.length() == 0 ? m_strFieldName : strText;
	}

	@Override
	public String getExpression() {
		return getText();
	}

	public void setExpression(String strExpression) {
		setText(strExpression);
	}

	@Override
	public String getFieldName() {
		return m_strFieldName;
	}

	public void setFieldName(String strFieldName) {
		m_strFieldName = strFieldName == null ? "" : strFieldName;
	}

	@Override
	public String getAlias() {
		return m_strAlias;
	}

	public void setAlias(String strAlias) {
		m_strAlias = strAlias == null ? "" : strAlias;
	}

	@Override
	public int getDataType() {
		return m_nDataType;
	}

	public void setDataType(int nDataType) {
		m_nDataType = nDataType;
	}

	@Override
	public int getFieldKind() {
		return m_nFieldKind;
	}

	public void setFieldKind(int nFieldKind) {
		m_nFieldKind = nFieldKind;
	}

	@Override
	public int getFieldIndex() {
		return m_nFieldIndex;
	}

	@Override
	public boolean isAutoIncrease() {
		// Only the AUTOINC bit of the attribute flags is read.
		return (m_nAttrib & defines.Library_ATT.AUTOINC) != 0;
	}

	@Override
	public String[] getLinkedVariables() {
		// Null when nothing is linked; the held array itself is returned, not a copy.
		return m_arLinkedVariables;
	}

	public void setLinkedVariables(String[] arLinkedVariables) {
		m_arLinkedVariables = arLinkedVariables;
	}

	/**
	 * Appends a linked variable unless it is already held.
	 */
	public void addLinkedVariable(String strVariable) {
		// A null is ignored and a value already held (by equals) is skipped, so each variable
		// appears once; the array grows by one per add.
		if (strVariable == null) {
			return;
		}
		if (m_arLinkedVariables == null) {
			m_arLinkedVariables = new String[] { strVariable };
			return;
		}
		for (String str : m_arLinkedVariables) {
			if (strVariable.equals(str)) {
				return;
			}
		}
		String[] arTemp = new String[m_arLinkedVariables.length + 1];
		System.arraycopy(m_arLinkedVariables, 0, arTemp, 0, m_arLinkedVariables.length);
		arTemp[m_arLinkedVariables.length] = strVariable;
		m_arLinkedVariables = arTemp;
	}

	@Override
	public void open(ISQLNode dest) {
		if (dest instanceof IFieldNode) {
			IFieldNode field = (IFieldNode) dest;
			m_strFieldName = field.getFieldName();
			m_strAlias = field.getAlias();
			m_nDataType = field.getDataType();
			m_nFieldKind = field.getFieldKind();
			m_nFieldIndex = field.getFieldIndex();
			// Only AUTOINC can be carried over, as the interface exposes no other attribute.
			m_nAttrib = field.isAutoIncrease() ? defines.Library_ATT.AUTOINC : defines.Library_ATT.NoAttrib;
			String[] arLinked = field.getLinkedVariables();
			// The source array is cloned so that the two nodes do not share it.
			m_arLinkedVariables = arLinked == null ? null : arLinked.clone();
			super.open(dest);
			// setText runs after super.open, so the text ends as dest's expression, including its
			// fallback to the field name.
			setText(field.getExpression());
			return;
		}
		// Other node kinds copy only what super.open copies.
		super.open(dest);
	}

	/**
	 * After the text: field name, alias, data type, field kind, field index, attribute flags and
	 * the count of linked variables followed by each of them.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strFieldName = ar.toStringX();
			m_strAlias = ar.toStringX();
			m_nDataType = ar.toInt();
			m_nFieldKind = ar.toInt();
			m_nFieldIndex = ar.toInt();
			m_nAttrib = ar.toInt();
			int nCount = ar.toInt();
			// A count of 0 or less leaves the array null, the same as no linked variables.
			m_arLinkedVariables = nCount > 0 ? new String[nCount] : null;
			for (int i = 0; i < nCount; i++) {
				m_arLinkedVariables[i] = ar.toStringX();
			}
		}
	}

	@Override
	public int getNodeType() {
		return defines.NodeType._Field;
	}

	/**
	 * The select item: the expression, wrapped in the aggregate of the field kind, then " AS alias"
	 * when an alias is set (a user field is put in brackets first).
	 */
	@Override
	public String toQuery() {
		String strQuery = scanTableInfo(getText());

		String strFunction = "";
		// Other field kinds, such as a plain DB field or a user field, get no function.
		switch (m_nFieldKind) {
		case defines.FieldKind._Avg:
			strFunction = "AVG";
			break;
		case defines.FieldKind._Cnt:
			strFunction = "COUNT";
			break;
		case defines.FieldKind._Sum:
			strFunction = "SUM";
			break;
		case defines.FieldKind._Min:
			strFunction = "MIN";
			break;
		case defines.FieldKind._Max:
			strFunction = "MAX";
			break;
		case defines.FieldKind._SubString:
			strFunction = "SUBSTRING";
			break;
		case defines.FieldKind._IsNull:
			strFunction = "ISNULL";
			break;
		}
		if (strFunction.length() > 0) {
			// Example with text price after scanTableInfo: the sum kind gives "SUM (price)", and
			// alias total gives "SUM (price) AS total".
			strQuery = strFunction + " (" + strQuery + ")";
		}

		if (m_strAlias.length() > 0) {
			// Example with a user field a+b and alias total: "(a+b) AS total".
			if (defines.FieldKind._UserField == m_nFieldKind) {
				strQuery = "(" + strQuery + ")" + " AS " + m_strAlias;
			} else {
				strQuery = strQuery + " AS " + m_strAlias;
			}
		}
		return strQuery;
	}
}
