/*
 * Loads the settings of an advertisement atom: ad type, unit name and id, targeting strings and
 * flags, and the consent and content options added in newer archive versions. serialize only
 * reads, so storing writes nothing beyond the LookAttrib data. The text-related getters return
 * fixed empty values for this atom.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class AdvertiseAttrib extends LookAttrib {
    protected int m_nBannerType;            // 0: Banner, 1: Interstitial, 2: Reward Video
    protected String m_strAdUnitName;
    protected String m_strAdUnitId;
    protected String m_strLocation;
    protected String m_strKeyword;        // 광고 대상 키워드
    protected String m_strContentURL;     // 광고 대상 페이지
    protected String m_strBirthday;
    protected boolean m_bTargetFamily;
    protected boolean m_bTargetChildren;
    protected boolean m_bTargetMale;
    protected boolean m_bTargetFemale;
    /**
     * Not part of the archive; it changes only through setMoveAtom.
     */
    protected boolean m_bMoveAtom;
    protected int m_nGDPR;
    protected int m_nContentsFilter;
    protected int m_nCOPPA;
    protected boolean m_bDirectExecute;

    /**
     * These defaults remain for archives older than version 100, except for the banner-type rule
     * applied in serialize.
     */
    public AdvertiseAttrib() {
        m_bMoveAtom = false;
        m_nGDPR = 0;
        m_nContentsFilter = 0;
        m_nCOPPA = 0;
        m_bDirectExecute = false;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (!ar.isStored()) {

            // Both versions are looked up before any field is read, because they decide which
            // optional fields follow.
            int nAdvertiseAttCore = ar.getVersion("__AdvertiseAttCore");
            int nSmartAttachCore = ar.getVersion("__CSmartAttachAttrib");

            m_nBannerType = ar.toInt();
            m_strAdUnitName = ar.toStringX();
            m_strAdUnitId = ar.toStringX();
            m_strLocation = ar.toStringX();
            m_strKeyword = ar.toStringX();
            m_strContentURL = ar.toStringX();
            m_strBirthday = ar.toStringX();
            m_bTargetFamily = ar.toBoolean();
            m_bTargetChildren = ar.toBoolean();
            m_bTargetMale = ar.toBoolean();
            m_bTargetFemale = ar.toBoolean();

            // When either version lookup returns something other than -1, one extra string sits
            // after the targeting flags. It is read and discarded so the fields after it line up.
            if (-1 != nAdvertiseAttCore || -1 != nSmartAttachCore)
                ar.toStringX();

            // Example: version 100 or higher reads GDPR, content filter, COPPA and direct-execute.
            // A version of 50 skips them, and a banner-type ad then gets direct-execute set to
            // true.
            if (100 <= nAdvertiseAttCore) { // version 100
                m_nGDPR = ar.toInt();
                m_nContentsFilter = ar.toInt();
                m_nCOPPA = ar.toInt();
                m_bDirectExecute = ar.toBoolean();
            } else {
                // 'Direct Execute' property
                // only changed when the type of AD is Banner View
                if (m_nBannerType == 0)
                    m_bDirectExecute = true;
            }
        }
    }

    public boolean isMoveAtom() {
        return m_bMoveAtom;
    }

    public void setMoveAtom(boolean moveAtom) {
        m_bMoveAtom = moveAtom;
    }

    /**
     * This atom has no text, so the font, alignment, period and title getters return fixed 0 or
     * null values.
     */
    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getPeriod() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public int getBannerType() {
        return m_nBannerType;
    }

    public String getAdUnitName() {
        return m_strAdUnitName;
    }

    public String getAdUnitId() {
        return m_strAdUnitId;
    }

    public boolean isTargetFamily() {
        return m_bTargetFamily;
    }

    public boolean isTargetChildren() {
        return m_bTargetChildren;
    }

    public int getGDPR() {
        return m_nGDPR;
    }

    public int getContentsFilter() {
        return m_nContentsFilter;
    }

    public int getCOPPA() {
        return m_nCOPPA;
    }

    public boolean isDirectExecute() {
        return m_bDirectExecute;
    }

}
