/*
 * Holds the settings of the SNS login atom loaded from a project archive: provider kind, client
 * credentials, redirect URL, display type, output value, profile strings, scope, an image key and
 * spare strings. serialize only reads; when the archive is storing, it returns right after the
 * superclass. GDI key type 3 is backed by m_nImageKey, and other types go to LookAttrib.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SNSLoginAttrib extends LookAttrib {
    protected int m_nImageKey;
    /**
     * These defaults last only until serialize reads an archive, which overwrites every field
     * below; m_nImageKey is the exception for versions under 100.
     */
    private OAuthKind m_nOAuthKind = OAuthKind.Naver;
    private String m_strClientID = "";
    private String m_strClientSecret = "";
    private String m_strRedirectURL = "";
    private int m_nDisplayType = 0;
    private String m_strOutputValue = "";
    protected String m_strProfileID = "";
    protected String m_strProfileName = "";
    protected String m_strProfileNickname = "";
    protected String m_strProfileEMail = "";
    protected String m_strProfileImageURL = "";
    private String m_strScope = "openid\\r\\nprofile";

    private String m_strProfileMobile = "";
    private String m_strDummy3 = "";
    private String m_strDummy4 = "";
    private String m_strDummy5 = "";

    @Override
    public void serialize(CArchiveX pArchive) throws PQSerializeException {
        super.serialize(pArchive);

        if (pArchive.isStored())
            return;

        // Fields are read in a fixed order that must match the archive layout; inserting or
        // reordering a read shifts every later value.
        int version = pArchive.getVersion("__SNSLoginAttrib");

        // The stored integer becomes an enum name through getOauthStringValue. OAuthKind.valueOf
        // throws IllegalArgumentException if no constant has the returned name, and codes outside
        // 0 to 5 map to "None".
        m_nOAuthKind = OAuthKind.valueOf(getOauthStringValue(pArchive.toInt()));
        m_strClientID = pArchive.toStringX();
        m_strClientSecret = pArchive.toStringX();
        m_strRedirectURL = pArchive.toStringX();
        m_nDisplayType = pArchive.toInt();
        m_strOutputValue = pArchive.toStringX();
        m_strProfileID = pArchive.toStringX();
        m_strProfileName = pArchive.toStringX();
        m_strProfileNickname = pArchive.toStringX();
        m_strProfileEMail = pArchive.toStringX();
        m_strProfileImageURL = pArchive.toStringX();
        m_strScope = pArchive.toStringX();

        // The image key is present only in archives of version 100 or later. Older archives leave
        // it unchanged, which is 0 for a new object, while the strings after it are read for every
        // version.
        if (100 <= version) {
            m_nImageKey = pArchive.toInt();
        }

        m_strProfileMobile = pArchive.toStringX();
        m_strDummy3 = pArchive.toStringX();
        m_strDummy4 = pArchive.toStringX();
        m_strDummy5 = pArchive.toStringX();
    }

    /**
     * The text getters return fixed values: a null title and zero for font key, align and line
     * align.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    public OAuthKind getOAuthKind() {
        return m_nOAuthKind;
    }

    public void setOAuthKind(OAuthKind m_nOAuthKind) {
        this.m_nOAuthKind = m_nOAuthKind;
    }

    public String getClientID() {
        return m_strClientID;
    }

    public void setM_strClientID(String m_strClientID) {
        this.m_strClientID = m_strClientID;
    }

    public String getClientSecret() {
        return m_strClientSecret;
    }

    public void setM_strClientSecret(String m_strClientSecret) {
        this.m_strClientSecret = m_strClientSecret;
    }

    public String getRedirectURL() {
        return m_strRedirectURL;
    }

    public void setM_strRedirectURL(String m_strRedirectURL) {
        this.m_strRedirectURL = m_strRedirectURL;
    }

    public int getDisplayType() {
        return m_nDisplayType;
    }

    public void setDisplayType(int m_bDisplayType) {
        this.m_nDisplayType = m_bDisplayType;
    }

    public String getOutputValue() {
        return m_strOutputValue;
    }

    public void setOutputValue(String m_strOutputValue) {
        this.m_strOutputValue = m_strOutputValue;
    }

    public String getProfileID() {
        return m_strProfileID;
    }

    public String getProfileName() {
        return m_strProfileName;
    }

    public String getProfileNickname() {
        return m_strProfileNickname;
    }

    public String getProfileEMail() {
        return m_strProfileEMail;
    }

    public String getProfileImageURL() {
        return m_strProfileImageURL;
    }

    public String getProfileMobile() {
        return m_strProfileMobile;
    }

    public int getGdiKey(int nType) {
        switch (nType) {
            // Type 3 is the image key owned by this class; other key types are answered by the
            // superclass.
            case 3:
                return m_nImageKey;

            default:
                return super.getGdiKey(nType);
        }
    }

    /**
     * Stores type 3 locally and always reports success for it; other types return the superclass's
     * result.
     */
    public boolean setGDIKey(int nType, int dwKey) {
        switch (nType) {
            case 3:
                m_nImageKey = dwKey;
                return true;
            default:
                return super.setGDIKey(nType, dwKey);
        }
    }

    /**
     * Maps codes 0 to 5, in order, to fixed enum-name strings; any other code returns "None".
     */
    public String getOauthStringValue(int value) {
        String sValue = "None";

        switch (value) {
            case 0:
                sValue = "Naver";
                break;
            case 1:
                sValue = "Kakao";
                break;
            case 2:
                sValue = "Google";
                break;
            case 3:
                sValue = "Facebook";
                break;
            case 4:
                sValue = "Twitter";
                break;
            case 5:
                sValue = "Twitter2";
                break;

        }

        return sValue;
    }
}
