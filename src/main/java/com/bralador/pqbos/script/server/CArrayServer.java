/*
 * Stores a two-dimensional table of strings for scripts as a list of rows, each row a CStringArray
 * held in m_poaBuffer. action sends the add, remove and clear operations to raw_ArrayFunc and
 * everything else to getProperty. getProperty and setProperty map each short ID and its long form
 * (for example 0 and 203) to the same handler. The table has to be created by attach before
 * get_Value or raw_ArrayFunc can use it, and dropServer clears it again. dettach copies the rows
 * out to a caller's array.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CArrayServer extends CDataServer {
    /**
     * Null until attach runs; isValidServer and raw_ArrayFunc treat null as "no table".
     */
    protected CObArrayX m_poaBuffer = null;

    public CArrayServer(CScriptDoc objDoc, boolean bConst) {
        super(objDoc, bConst);
    }

    @Override
    public int action(int iId, CVariantX[] apxArgv, CVariantX pxReturn) throws PQScriptException {
        int iExitCode;

        switch (iId) {
            case 2:
            case 216:
                // mapping
                iExitCode = raw_ArrayFunc(216, apxArgv, pxReturn);
                break;
            case 3:
            case 217:
                // remove
                iExitCode = raw_ArrayFunc(217, apxArgv, pxReturn);
                break;
            case 4:
            case 218:
                // remove all
                iExitCode = raw_ArrayFunc(218, apxArgv, pxReturn);
                break;
            default:
                // Any ID other than these three goes to getProperty, so the read handlers can be
                // reached through action as well.
                iExitCode = getProperty(iId, apxArgv, pxReturn);
                break;
        }
        return iExitCode;
    }

    @Override
    public int getProperty(int iIndex, CVariantX[] apxArgv, CVariantX pxReturn) throws PQScriptException {
        int iExitCode = 3;

        switch (iIndex) {
            case 0:
            case 203:
                iExitCode = get_Value(apxArgv, pxReturn);
                break;
            case 1:
            case 202:
                iExitCode = get_Property(202, apxArgv, pxReturn);
                break;
            case 5:
            case 220:
                iExitCode = get_Property(220, apxArgv, pxReturn);
                break;
            case 6:
            case 204:
                iExitCode = get_Property(204, apxArgv, pxReturn);
                break;
            default:
                // Can not using this ID
                break;
        }

        return iExitCode;
    }

    @Override
    public int setProperty(int iIndex, CVariantX[] apxArgv, CVariantX pxReturn) throws PQScriptException {
        int iExitCode = 3;

        switch (iIndex) {
            case 0:
            case 203:
                iExitCode = set_Value(apxArgv, pxReturn);
                break;
            case 1:
            case 202:
                iExitCode = set_Property(202, apxArgv, pxReturn);
                break;
            case 5:
            case 220:
                iExitCode = set_Property(220, apxArgv, pxReturn);
                break;
            case 6:
            case 204:
                // ID 6/204 is handed to set_NULL_EX, not to set_Property.
                iExitCode = set_NULL_EX(204, apxArgv, pxReturn);
                break;
            default:
                // Can not using this ID
                break;
        }

        return iExitCode;
    }

    @Override
    protected void dropServer() {
        // Once the buffer is cleared and set to null, isValidServer returns false until the next
        // attach.
        if (null == m_poaBuffer) {
            return;
        }
        this.removeAll();
        m_poaBuffer = null;
    }

    @Override
    public boolean isValidServer() {
        return m_poaBuffer != null;
    }

    public boolean attach(CObArrayX pData) {
        // A null source leaves the current table untouched and still reports success.
        if (null == pData) {
            return true;
        }

        dropServer();
        m_poaBuffer = new CObArrayX();

        int iSize = pData.getSize();
        for (int i = 0; i < iSize; i++) {
            CStringArray zpStrA = (CStringArray) pData.getAt(i);

            if (null == zpStrA) {
                continue;
            }

            // Null rows are skipped, but each row keeps its source index, so row i of pData stays
            // row i here.
            m_poaBuffer.setAtGrow(i, zpStrA);
        }

        return true;
    }

    public boolean attach(CArrayX pData) {
        if (null == pData) {
            return true;
        }

        dropServer();
        m_poaBuffer = new CObArrayX();

        int iSize = pData.getSize();
        for (int i = 0; i < iSize; i++) {
            CStringArray zpStrA = (CStringArray) pData.getAt(i);

            if (null == zpStrA) {
                continue;
            }

            m_poaBuffer.setAtGrow(i, zpStrA);
        }

        return true;
    }

    public boolean dettach(CObArrayX pData, boolean isInit) {
        if ((null == m_poaBuffer) || (null == pData)) {
            return true;
        }

        // With isInit false, rows already in pData at indexes this table doesn't fill are kept.
        if (true == isInit) {
            pData.removeAll();
        }

        int iSize = m_poaBuffer.getSize();
        for (int i = 0; i < iSize; i++) {
            CStringArray zpStrA = (CStringArray) m_poaBuffer.getAt(i);

            if (null == zpStrA) {
                continue;
            }

            pData.setAtGrow(i, zpStrA);
        }

        return true;
    }

    public void removeAll() {
        if (null == m_poaBuffer) {
            return;
        }

        m_poaBuffer.removeAll();
    }

    @Override
    public int get_Value(CVariantX[] apxArgv, CVariantX pxReturn) {
        if (null == apxArgv || 1 > apxArgv.length) {
            return 9;
        }

        pxReturn.setValue("");
        int iDimX, iXIdx, iYIdx;
        int iSize;

        // [0] is the argument count, [1] the row and [2] the column; -1 means every row or every
        // column. The column is read only when the count is above 1.
        iDimX = apxArgv[0].toInt();

        iXIdx = apxArgv[1].toInt();
        iYIdx = -1;
        if (1 < iDimX) {
            iYIdx = apxArgv[2].toInt();
        }
        if (-1 != iXIdx) {
            iXIdx = getRealIndex(iXIdx);
        }
        if (-1 != iYIdx) {
            iYIdx = getRealIndex(iYIdx);
        }

        if ((-1 < iXIdx) && (-1 == iYIdx)) // select the row (x_idx, y_idx=*)
        {
            CStringArray zpStrA = null;

            // A row index past the end leaves the empty string set above as the result.
            if (iXIdx < m_poaBuffer.getSize()) {
                zpStrA = (CStringArray) m_poaBuffer.getAt(iXIdx);
                pxReturn.setValue(zpStrA);
            }
        } else if ((-1 == iXIdx) && (-1 < iYIdx)) // select the col (x_idx=*, y_idx)
        {
            // Builds a new array with one entry per row; a null row or a row too short for the
            // column gives "" at that position, so the result's length always equals the row
            // count.
            CStringArray pStrArr = new CStringArray();
            iSize = m_poaBuffer.getSize();
            for (int i = 0; i < iSize; i++) {
                String strValue = "";

                CStringArray zpStrA = (CStringArray) m_poaBuffer.getAt(i);

                if (null == zpStrA) {
                    pStrArr.setAtGrow(i, strValue);
                    continue;
                }

                if (iYIdx >= zpStrA.getSize()) {
                    strValue = "";
                } else {
                    strValue = zpStrA.getAt(iYIdx).toString();
                }

                pStrArr.setAtGrow(i, strValue);
            }

            pxReturn.setValue(pStrArr);
        } else if ((-1 < iXIdx) && (-1 < iYIdx)) // specify in Array
        {
            String strValue = "";

            if (iXIdx < m_poaBuffer.getSize())  // is valid?
            {
                CStringArray zpStrA = (CStringArray) m_poaBuffer.getAt(iXIdx);

                if (null != zpStrA) {
                    if (iYIdx < zpStrA.getSize()) {
                        strValue = (String) zpStrA.getAt(iYIdx);
                    }
                }
            }

            // If both indexes are -1, no branch runs and the result stays "".
            pxReturn.setValue(strValue);
        }

        return 0;
    }

    @Override
    public int set_Value(CVariantX[] apxArgv, CVariantX pxReturn) {
        if (null == apxArgv || 1 > apxArgv.length) {
            return 9;
        }

        int iDimX, iXIdx, iYIdx;
        int iSize;

        iDimX = apxArgv[0].toInt();
        iXIdx = apxArgv[1].toInt();
        iYIdx = -1;
        // The column is read when the count is above 1, as in get_Value.
        if (1 < iDimX) {
            iYIdx = apxArgv[2].toInt();
        }
        if (-1 != iXIdx) {
            iXIdx = getRealIndex(iXIdx);
        }
        if (-1 != iYIdx) {
            iYIdx = getRealIndex(iYIdx);
        }

        // Here pxReturn supplies the value to store, not a place for a result.
        if ((-1 < iXIdx) && (-1 == iYIdx)) {
            CStringArray pSArr = new CStringArray();
            pxReturn.toStringArray(pSArr);
            CStringArray zpStrA = null;
            if (iXIdx < m_poaBuffer.getSize()) {
                zpStrA = (CStringArray) m_poaBuffer.getAt(iXIdx);
            }
            if (null == zpStrA) {
                zpStrA = new CStringArray();
            }
            // An existing row object is emptied and refilled in place, so other holders of that
            // row see the new contents.
            zpStrA.removeAll();
            iSize = pSArr.getSize();
            zpStrA.setSize(iSize);
            for (int i = 0; i < iSize; i++) {
                zpStrA.setAtGrow(i, pSArr.getAt(i));
            }

            m_poaBuffer.setAtGrow(iXIdx, zpStrA);

        } else if ((-1 == iXIdx) && (-1 < iYIdx)) {
            CStringArray pSArr = new CStringArray();
            pxReturn.toStringArray(pSArr);
            iSize = pSArr.getSize();
            for (int i = 0; i < iSize; i++) {
                CStringArray zpStrA = null;
                if (i < m_poaBuffer.getSize()) {
                    zpStrA = (CStringArray) m_poaBuffer.getAt(i);
                }
                if (null == zpStrA) {
                    zpStrA = new CStringArray();
                }
                zpStrA.setAtGrow(iYIdx, pSArr.getAt(i));

                m_poaBuffer.setAtGrow(i, zpStrA);
            }
        } else if ((-1 < iXIdx) && (-1 < iYIdx)) {
            CStringArray zpStrA = null;
            if (iXIdx < m_poaBuffer.getSize()) {
                zpStrA = (CStringArray) m_poaBuffer.getAt(iXIdx);
            }
            if (null == zpStrA) {
                zpStrA = new CStringArray();
            }
            // Sets a single cell; a missing row is created, and setAtGrow lets the column fall
            // past the row's current end.
            zpStrA.setAtGrow(iYIdx, pxReturn.toStringX());
            m_poaBuffer.setAtGrow(iXIdx, zpStrA);
        }

        return 0;
    }

    @Override
    public int get_Property(int iIndex, CVariantX[] apxArgv, CVariantX pxReturn) {
        pxReturn.setValue(0);

        switch (iIndex) {
            case 202:
                pxReturn.setValue((null != m_poaBuffer) ? (m_poaBuffer.getSize()) : (0));
                break;
            case 204:
                // A fixed type code for this server.
                pxReturn.setValue(1083);
                break;
            case 220:
                // size of the first non-null row
                for (int i = 0; (null != m_poaBuffer) && (i < m_poaBuffer.getSize()); i++) {
                    CStringArray zpStrA = (CStringArray) m_poaBuffer.getAt(i);
                    if (null != zpStrA) {
                        pxReturn.setValue(zpStrA.getSize());
                        break;
                    }
                }
                break;
            default:
                // pxReturn has already been set to 0 when an unknown index returns 3.
                return 3;
        }

        return 0;
    }

    @Override
    public int raw_ArrayFunc(int iFunc, CVariantX[] apxArgv, CVariantX pxReturn) {
        int iExitCode = 9;
        int iXIdx, iIdx;
        int iDimX;

        // Without an attached table, every function reports success and does nothing.
        if (!(isValidServer())) {
            return 0;
        }

        switch (iFunc) {
            case 216:
                // Mapping
                // [0] = Dim
                // [1] = VariantX or iIdx
                // [2] = VariantX
                if (null == apxArgv || 1 > apxArgv.length) {
                    break;
                }

                CStringArray zpStrA_Add = new CStringArray();
                iXIdx = -1;
                iDimX = apxArgv[0].toInt();

                if (1 == iDimX) {
                    // [1] = VariantX
                    apxArgv[1].toStringArray(zpStrA_Add);
                    iXIdx = m_poaBuffer.addTail(zpStrA_Add);
                } else if (2 == iDimX) {
                    // [1] = iIdx
                    // [2] = VariantX
                    apxArgv[2].toStringArray(zpStrA_Add);
                    iIdx = apxArgv[1].toInt();
                    // A negative index appends. An index past the end is placed there with
                    // setAtGrow, and any other index inserts the row, moving later rows down by
                    // one.
                    if (iIdx < 0) {
                        iXIdx = m_poaBuffer.addTail(zpStrA_Add);
                    } else {
                        iXIdx = getRealIndex(iIdx);
                        if (iXIdx >= m_poaBuffer.getSize()) {
                            m_poaBuffer.setAtGrow(iXIdx, zpStrA_Add);
                        } else {
                            m_poaBuffer.insertAt(iXIdx, zpStrA_Add);
                        }
                    }
                }
                // If the count is neither 1 nor 2, nothing is added and the value returned comes
                // from getRealReturnIndex(-1).
                pxReturn.setValue(getRealReturnIndex(iXIdx));
                iExitCode = 0;
                break;
            case 217:
                // Remove
                // [0] = Dim
                // [1] = index
                // [2] = count
                if (null == apxArgv || 1 > apxArgv.length) {
                    break;
                }

                iIdx = apxArgv[1].toInt();
                iIdx = getRealIndex(iIdx);
                iDimX = apxArgv[0].toInt();
                int iCount = 1;
                if (1 < iDimX) {
                    iCount = apxArgv[2].toInt();
                }
                // The index stays the same because each removal shifts the next row into that
                // slot. For example, with 5 rows, index 3 and count 4, rows 3 and 4 are removed,
                // then 3 >= 3 stops the loop.
                for (int i = 0; i < iCount; i++) {
                    if (iIdx < 0 || iIdx >= m_poaBuffer.getSize())   // is valid?
                    {
                        break;
                    }
                    m_poaBuffer.removeAt(iIdx);
                }
                iExitCode = 0;
                break;
            case 218:
                // RemoveAll
                // No have argument

                this.removeAll();

                iExitCode = 0;
                break;
            default:
                iExitCode = 3;
                break;
        }

        return iExitCode;
    }

    @Override
    public int set_NULL_EX(int iIndex, CVariantX[] apxArgv, CVariantX pxReturn) {
        return super.set_NULL_EX(iIndex, apxArgv, pxReturn);
    }

    @Override
    public int set_Property(int iIndex, CVariantX[] apxArgv, CVariantX pxReturn) {
        // Every index, including 202 and 220 reached through setProperty, is refused with code 3.
        return 3;
    }
}
