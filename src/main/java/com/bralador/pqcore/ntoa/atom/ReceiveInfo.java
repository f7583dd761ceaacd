/*
 * Describes one recipient entry (user, group or organization names and codes, plus distribution
 * details, flag, page and kind values) and moves it through a SerializeConverter. getValue and
 * setValue use m_nReceiveType to pick which name field is the entry's display value, so the type
 * should be set before either is used. Storing and loading handle the same seventeen fields,
 * thirteen strings and four ints, in one shared order.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class ReceiveInfo implements ISerializeX, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * String fields have no initializer, so they stay null until set or loaded.
     */
    protected String m_strDistrbID;
    protected String m_strDistrbInfo;
    protected String m_strDistrbName;
    protected String m_strDistrbNum;
    protected String m_strDivisionCode;
    protected int m_nFlag;
    protected String m_strGroupCode;
    protected String m_strGroupName;
    protected int m_nKindWordOrMail;
    protected String m_strLevelName;
    protected String m_strOrganiEmail;
    protected String m_strOrganiName;
    protected String m_strOrganiCode;
    protected int m_nPage;
    protected int m_nReceiveType;
    protected String m_strUserCode;
    protected String m_strUserName;

    public int getFlag() {
        return this.m_nFlag;
    }

    public void setFlag(int nFlag) {
        this.m_nFlag = nFlag;
    }

    public int getPage() {
        return this.m_nPage;
    }

    public void setPage(int nPage) {
        this.m_nPage = nPage;
    }

    public int getReceiveType() {
        return this.m_nReceiveType;
    }

    public void setReceiveType(int nReceiveType) {
        this.m_nReceiveType = nReceiveType;
    }

    public String getDistrbID() {
        return this.m_strDistrbID;
    }

    public void setDistrbID(String strDistrbID) {
        this.m_strDistrbID = strDistrbID;
    }

    public String getDistrbInfo() {
        return this.m_strDistrbInfo;
    }

    public void setDistrbInfo(String strDistrbInfo) {
        this.m_strDistrbInfo = strDistrbInfo;
    }

    public String getDistrbName() {
        return this.m_strDistrbName;
    }

    public void setDistrbName(String strDistrbName) {
        this.m_strDistrbName = strDistrbName;
    }

    public String getDistrbNum() {
        return this.m_strDistrbNum;
    }

    public void setDistrbNum(String strDistrbNum) {
        this.m_strDistrbNum = strDistrbNum;
    }

    public String getDivisionCode() {
        return this.m_strDivisionCode;
    }

    public void setDivisionCode(String strDivisionCode) {
        this.m_strDivisionCode = strDivisionCode;
    }

    public String getGroupCode() {
        return this.m_strGroupCode;
    }

    public void setGroupCode(String strGroupCode) {
        this.m_strGroupCode = strGroupCode;
    }

    public String getGroupName() {
        return this.m_strGroupName;
    }

    public void setGroupName(String strGroupName) {
        this.m_strGroupName = strGroupName;
    }

    public String getLevelName() {
        return this.m_strLevelName;
    }

    public void setLevelName(String strLevelName) {
        this.m_strLevelName = strLevelName;
    }

    public String getOrganiEmail() {
        return this.m_strOrganiEmail;
    }

    public void setOrganiEmail(String strOrganiEmail) {
        this.m_strOrganiEmail = strOrganiEmail;
    }

    public String getOrganiName() {
        return this.m_strOrganiName;
    }

    public void setOrganiName(String strOrganiName) {
        this.m_strOrganiName = strOrganiName;
    }

    public String getOrganiCode() {
        return this.m_strOrganiCode;
    }

    public void setOrganiCode(String strOrganiCode) {
        this.m_strOrganiCode = strOrganiCode;
    }

    public String getUserCode() {
        return this.m_strUserCode;
    }

    public void setUserCode(String strUserCode) {
        this.m_strUserCode = strUserCode;
    }

    public String getUserName() {
        return this.m_strUserName;
    }

    public void setUserName(String strUserName) {
        this.m_strUserName = strUserName;
    }

    /**
     * Delegates only for a SerializeConverter; any other archive is ignored, so nothing is read or
     * written.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException {
        if (TypeX.isKindOf(ar, SerializeConverter.class)) {
            this.serialize((SerializeConverter)ar);
        }

    }

    /**
     * Returns false for every class passed in.
     */
    public boolean isKindOf(Class pClass) {
        return false;
    }

    /**
     * Type 0 returns the user name, types 1 to 3 the group name and type 4 the organization name;
     * for example, type 2 yields m_strGroupName. Any other type, such as 5 or -1, yields the empty
     * string. A matched type can still return null if its field was never set.
     */
    public String getValue() {
        String strValue = "";
        switch(this.m_nReceiveType) {
        case 0:
            strValue = this.m_strUserName;
            break;
        case 1:
        case 2:
        case 3:
            strValue = this.m_strGroupName;
            break;
        case 4:
            strValue = this.m_strOrganiName;
        }

        return strValue;
    }

    /**
     * Writes to the same field that getValue reads for the current type, so for types 0 to 4 a
     * setValue followed by getValue returns the value just set. A null value, or any other type,
     * changes nothing.
     */
    public void setValue(String value) {
        if (value != null) {
            switch(this.m_nReceiveType) {
            case 0:
                this.m_strUserName = value;
                break;
            case 1:
            case 2:
            case 3:
                this.m_strGroupName = value;
                break;
            case 4:
                this.m_strOrganiName = value;
                break;
            default:
            }
        }
    }

    /**
     * Both branches must list the fields in the same order and with matching int or string calls.
     * Moving one field in only one branch shifts every later value; for example, m_nFlag would
     * then be read from string data.
     */
    public void serialize(SerializeConverter ar) throws PQSerializeException {
        if (ar.isStored()) {
            ar.addValue(this.m_strDistrbID);
            ar.addValue(this.m_strDistrbInfo);
            ar.addValue(this.m_strDistrbName);
            ar.addValue(this.m_strDistrbNum);
            ar.addValue(this.m_strDivisionCode);
            ar.addValue(this.m_nFlag);
            ar.addValue(this.m_strGroupCode);
            ar.addValue(this.m_strGroupName);
            ar.addValue(this.m_nKindWordOrMail);
            ar.addValue(this.m_strLevelName);
            ar.addValue(this.m_strOrganiEmail);
            ar.addValue(this.m_strOrganiName);
            ar.addValue(this.m_strOrganiCode);
            ar.addValue(this.m_nPage);
            ar.addValue(this.m_nReceiveType);
            ar.addValue(this.m_strUserCode);
            ar.addValue(this.m_strUserName);
        } else {
            this.m_strDistrbID = ar.toStringX();
            this.m_strDistrbInfo = ar.toStringX();
            this.m_strDistrbName = ar.toStringX();
            this.m_strDistrbNum = ar.toStringX();
            this.m_strDivisionCode = ar.toStringX();
            this.m_nFlag = ar.toInt();
            this.m_strGroupCode = ar.toStringX();
            this.m_strGroupName = ar.toStringX();
            this.m_nKindWordOrMail = ar.toInt();
            this.m_strLevelName = ar.toStringX();
            this.m_strOrganiEmail = ar.toStringX();
            this.m_strOrganiName = ar.toStringX();
            this.m_strOrganiCode = ar.toStringX();
            this.m_nPage = ar.toInt();
            this.m_nReceiveType = ar.toInt();
            this.m_strUserCode = ar.toStringX();
            this.m_strUserName = ar.toStringX();
        }

    }

    public int getKindWordOrMail() {
        return this.m_nKindWordOrMail;
    }

    /**
     * Sets the value returned by getKindWordOrMail, which is serialized between the group name and
     * the level name.
     */
    public void setKindWorkOrMail(int nKindWordOrMail) {
        this.m_nKindWordOrMail = nKindWordOrMail;
    }
}
