/*
 * Holds the label's payment settings and turns them into a URL query. Five string fields, loaded
 * from the archive in a fixed order, become the cid, admin_key, item_name, total_amount and
 * partner_user_id parameters. getAllData must run first, because it stores the document that
 * encoding uses. Encoding swaps a field that names an atom variable for that atom's current value.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.library.SmartCipher;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KakaoPayAttrib extends LabelAttrib
{
    private String	m_strCID = "";
    private String	m_strAPIKEY = "";
    private String	m_strKakaoProName = "";
    private String	m_strKakaoMoney = "";
    private String	m_strKakaoUID = "";
    /**
     * Serialized after the label's own data on both load and store.
     */
    protected CStringArray      m_saAtomList;
    /**
     * Set by getAllData and null until then, so getAtomUEnc cannot run before it.
     */
    private LightJDoc m_objDoc;

    public KakaoPayAttrib()
    {
        m_saAtomList = new CStringArray();
    }

    /**
     * Example: with product name "Tea", no atom named Tea and the other four fields empty, the
     * result is "cid=&admin_key=&item_name=Tea&total_amount=&partner_user_id=".
     */
    public String getAllData( LightJDoc objDoc )
    {
        m_objDoc = objDoc;

        return String.format("cid=%s&admin_key=%s&item_name=%s&total_amount=%s&partner_user_id=%s",
                getUEnc(m_strCID),
                getUEnc(m_strAPIKEY),
                getUEnc(m_strKakaoProName),
                getUEnc(m_strKakaoMoney),
                getUEnc(m_strKakaoUID)
        );
    }

    public String getUEnc( String sValue ){
        return getAtomUEnc(sValue);
    }

    // A value naming an atom variable is replaced by that atom's current value before encoding
    public String getAtomUEnc( String sValue ){
        // Empty values skip the lookup and give an empty parameter.
        if( StringLib.isEmpty( sValue ) )
            return "";

        Atom objAtom = m_objDoc.getAtomByVarName(sValue);
        if( objAtom != null ){
            sValue = objAtom.getValue();
        }

        try {
            // If UTF-8 encoding throws, the looked-up value is returned unencoded.
            sValue = URLEncoder.encode(sValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sValue;
    }

    public void serialize(CArchiveX ar)	throws PQSerializeException
    {
        super.serialize(ar);

        // The five fields are read only when loading; storing writes none of them, only the atom
        // list.
        if (!ar.isStored())
        {
            // The list is replaced so it starts empty before being filled from the archive.
            m_saAtomList = new CStringArray();

            ar.getVersion("__PGAtom");

            // The read order of CID, API key, product name, amount and user id must match the
            // order in the archive.
            m_strCID = ar.toStringX();
            try {
                // The key is kept as the output of SmartCipher.Smart_Encrypt. If that throws, the
                // field keeps its earlier value and the remaining fields still load.
                m_strAPIKEY = SmartCipher.Smart_Encrypt(ar.toStringX());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_strKakaoProName   = ar.toStringX();

            m_strKakaoMoney     = ar.toStringX();
            m_strKakaoUID       = ar.toStringX();
        }

        m_saAtomList.serialize(ar);
    }
}
