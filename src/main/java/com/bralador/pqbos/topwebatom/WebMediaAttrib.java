/*
 * Holds a media atom's settings and reads them from the archive. The file path is always read;
 * player kind, control-bar flag and a play-control bitmask follow as the "__Flash" version allows.
 * The three EBook info blocks are read when the "__CEBookAttrib" version is 104 or higher. Fields
 * that older archives lack keep their defaults.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookExplainInfo;
import com.bralador.pqbos.topebookatom.components.EBookLinkinfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebMediaAttrib extends WebAttrib {
    private String m_strFilePath = "";

    private int    m_nPlayerKind = 0;

    protected boolean   m_bShowControlBar = true;

    /**
     * Both default to true and stay true when the archive is older than version 102.
     */
    private	boolean	m_bAutoPlay		= true;
    private	boolean	m_bRepeatPlay	= true;

    private boolean wasHidden = false;

    protected EBookExplainInfo m_ExplainInfo;	// 설명 정보 (EBook)
    protected EBookLinkinfo m_LinkInfo;			// 연결 정보 (EBook)
    protected EBookEmphasisInfo	m_EmphasisInfo;	// 강조 정보 (EBook)

    public WebMediaAttrib() {
        m_ExplainInfo = new EBookExplainInfo();
        m_LinkInfo = new EBookLinkinfo();
        m_EmphasisInfo = new EBookEmphasisInfo();
    }

    public boolean getAutoPlay() { return m_bAutoPlay; }
    public boolean getRepeatPlay() { return m_bRepeatPlay; }

    public String getFilePath() {
        return m_strFilePath;
    }

    public void setFilePath( String strFilePath ) {
        m_strFilePath = strFilePath;
    }

    public int getPlayerKind() {
        return m_nPlayerKind;
    }

    public boolean isShowControlBar() { return m_bShowControlBar; }

    public void setHidden( boolean bHidden ) {
        if ( bHidden ) wasHidden = true;
        // wasHidden is set by the first true value and never cleared afterwards.
        m_bHidden = bHidden;
    }

    public boolean WasHidden() {
        return wasHidden;
    }
    @Override
    public void serialize( CArchiveX ar ) throws PQSerializeException {
        super.serialize( ar );

        int nVersion       = ar.getVersion( "__Flash" );
        int nEBookVersion  = ar.getVersion( "__CEBookAttrib" );

        // Fields are read in a fixed order. Each version gate only adds reads after the earlier
        // ones.
        m_strFilePath = ar.toStringX();
        if( 100 <= nVersion )
            m_nPlayerKind = ar.toInt();

        if( 101 <= nVersion )
            m_bShowControlBar = ar.toBoolean();

        if( 102 <= nVersion ) {
            // Bit 0 is auto-play and bit 1 is repeat. So 3 sets both, 2 sets only repeat, and 0
            // clears both; other bits are ignored.
            int nPlayCtrol = ar.toUInt();
            m_bAutoPlay   = ( ( nPlayCtrol & 0x01 ) == 0x01 );
            m_bRepeatPlay = ( ( nPlayCtrol & 0x02 ) == 0x02 );
        }

        // ==================================================
        // EBook Attribute
        // ==================================================
        if ( (104 <= nEBookVersion)  ) {
            // The three blocks are read in explain, link, emphasis order.
            m_ExplainInfo.serialize(ar);
            m_LinkInfo.serialize(ar);
            m_EmphasisInfo.serialize(ar);
        }
    }
}
