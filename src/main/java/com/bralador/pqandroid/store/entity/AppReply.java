/*
 * Keeps one review row as the strings the market returned, set once in the constructor; only the
 * grade is converted, and only when it is read.
 */
package com.bralador.pqandroid.store.entity;

import com.bralador.pqcore.library.TypeX;

/**
 * One review of a store product: writer, grade (0 to 5 stars), date and text.
 */
public class AppReply {
    private String m_strAppReplyID;
    private String m_strAppReplyGrade;
    private String m_strAppReplyDate;
    private String m_strAppReplyContents;

    public AppReply(String strAppReplyID, String strAppReplyGrade, String strAppReplyDate, String strAppReplyContents) {
        m_strAppReplyID = strAppReplyID;
        m_strAppReplyGrade = strAppReplyGrade;
        m_strAppReplyDate = strAppReplyDate;
        m_strAppReplyContents = strAppReplyContents;
    }

    public String getAppReplyID() {
        return m_strAppReplyID;
    }

    public float getAppReplyGrade() {
        return (float) TypeX.toDouble(m_strAppReplyGrade);
    }

    public String getAppReplyDate() {
        return m_strAppReplyDate;
    }

    public String getrAppReplyContents() {
        return m_strAppReplyContents;
    }
}
