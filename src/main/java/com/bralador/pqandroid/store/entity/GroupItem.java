package com.bralador.pqandroid.store.entity;

/**
 * Store categories: the ITEM_GROUP code the market keeps and the name that is shown.
 */
public enum GroupItem {
    /**
     * The first argument is the code kept in ITEM_GROUP. The second is the name shown to the user.
     */
    LEISURE("LE", "Leisure"),
    EDU("ED", "Education"),
    LIFE("LI", "Life"),
    BUSINESS("BZ", "Business"),
    DIGITAL_TEXTBOOK("DT", "Digital textbook"),
    MONOGRAPHY("MO", "Monography");

    private final String m_strGroupCode;
    private final String m_strName;

    GroupItem(String strGroupCode, String strName) {
        m_strGroupCode = strGroupCode;
        m_strName = strName;
    }

    public String getGroupCode() {
        return m_strGroupCode;
    }

    /**
     * Anything that shows the constant as text gets the display name, not the constant's name.
     */
    @Override
    public String toString() {
        return m_strName;
    }
}
