/*
 * Holds the configuration and result strings that an authentication atom reads, filled only when
 * an archive is loaded; storing writes nothing here. Getters expose each string, while the image
 * key can only be set.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class PassAuthAttrib extends LookAttrib {
    /**
     * These six stay null until serialize loads them; the remaining strings start as empty
     * strings.
     */
    protected String m_strCPID;
    protected String m_strCPPwd;
    protected String m_strCPTitle;
    protected String m_strUserID;
    protected String m_strOrderID;
    protected String m_strAgeLimit;
    protected String m_strTID = "";
    protected String m_strCI = "";
    protected String m_strDI = "";
    protected String m_strUserName = "";
    protected String m_strDOB = "";
    protected String m_strTEL = "";
    protected String m_strGender = "";
    protected String m_strReturnCode = "";
    protected String m_strReturnMSG = "";

    /**
     * Read last on load; setImageKey can overwrite it afterwards, and this class defines no getter
     * for it.
     */
    protected int m_nImageKey = 0;

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
        // On load, a version tag for this class is read first, then fifteen strings and one int in
        // this fixed order. Each read takes the next value from the archive, so the archive must
        // hold them in the same order.
        if (!x.isStored()) {
            x.getVersion("__PassAuthAttrib");
            m_strCPID = x.toStringX();
            m_strCPPwd = x.toStringX();
            m_strCPTitle = x.toStringX();
            m_strUserID = x.toStringX();
            m_strOrderID = x.toStringX();
            m_strAgeLimit = x.toStringX();
            m_strTID = x.toStringX();
            m_strCI = x.toStringX();
            m_strDI = x.toStringX();
            m_strUserName = x.toStringX();
            m_strDOB = x.toStringX();
            m_strTEL = x.toStringX();
            m_strGender = x.toStringX();
            m_strReturnCode = x.toStringX();
            m_strReturnMSG = x.toStringX();
            m_nImageKey = x.toInt();
        }
    }
    public String getCPID() {
        return m_strCPID;
    }
    public String getCPPwd() {
        return m_strCPPwd;
    }

    public String getCPTitle() {
        return m_strCPTitle;
    }

    public String getUserID() {
        return m_strUserID;
    }

    public String getOrderID() {return m_strOrderID; }

    public String getAgeLimit() {return m_strAgeLimit; }

    public String getTID() { return m_strTID; }

    public String getCI() { return m_strCI; }

    public String getDI() { return m_strDI; }

    public String getUserName() { return m_strUserName; }

    public String getDOB() { return m_strDOB; }

    public String getTEL() { return m_strTEL; }

    public String getGender() { return m_strGender; }

    public String getReturnCode() { return m_strReturnCode; }

    public String getReturnMSG() { return m_strReturnMSG; }

    public void setImageKey(int nKey) { m_nImageKey = nKey; }

    /**
     * The text-layout hooks from LookAttrib are fixed: no title, and 0 for line alignment, font
     * key and alignment.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

}
