/*
 * Carries one membership store entry as the strings from the membership list, each set once in the
 * constructor and read through getters. Identity rests on the market ID alone, so collections
 * treat entries sharing an ID as the same store.
 */
package com.bralador.pqandroid.store.entity;

/**
 * A membership store (a closed market): its ID, name, administrator, opening date and counts.
 * Two entries are equal when their market IDs are.
 */
public class MembershipStore {
    private String m_strMarketID;
    private String m_strMarketName;
    private String m_strMarketAdmin;
    private String m_strMarketDate;
    private String m_strMarketUserCount;
    private String m_strMarketAppCount;
    private String m_strMarketState;

    public MembershipStore(String strMarketID, String strMarketName, String strMarketAdmin, String strMarketDate,
                           String strMarketUserCount, String strMarketAppCount, String strMarketState) {
        m_strMarketID = strMarketID;
        m_strMarketName = strMarketName;
        m_strMarketAdmin = strMarketAdmin;
        m_strMarketDate = strMarketDate;
        m_strMarketUserCount = strMarketUserCount;
        m_strMarketAppCount = strMarketAppCount;
        m_strMarketState = strMarketState;
    }

    public String getMarketID() {
        return m_strMarketID;
    }

    public String getMarketName() {
        return m_strMarketName;
    }

    public String getMarketAdmin() {
        return m_strMarketAdmin;
    }

    public String getMarketDate() {
        return m_strMarketDate;
    }

    public String getMarketUserCount() {
        return m_strMarketUserCount;
    }

    public String getMarketAppCount() {
        return m_strMarketAppCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MembershipStore))
            return false;
        // Only the market ID is compared: name, counts and state may differ and the entries still
        // match.
        String strID = ((MembershipStore) obj).m_strMarketID;
        // Null-safe comparison: two entries both without an ID count as equal, and a null ID never
        // equals a non-null one.
        return m_strMarketID == null ? strID == null : m_strMarketID.equals(strID);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same ID gives the same hash and a null ID gives 0. This lets
        // hash sets and contains or remove find an entry by ID.
        return m_strMarketID == null ? 0 : m_strMarketID.hashCode();
    }
}
