/*
 * Adds spinner settings to a database-bound input attribute: alignment, minimum and maximum
 * values, a step given as text, border and image options, and four flag bits. serialize reads
 * these after the inherited data, then calls SetNumericPeriod to turn the step text into a number,
 * either directly or through a global lookup.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

public class InputSpinnerAttrib extends InputScndAttrib {
    protected int m_horzAlign;
    protected double m_nMinNum, m_nMaxNum;
    protected int m_nPrime, m_backhorzAlign;
    protected String m_strPrime;
    protected boolean m_bBorderCircle;
    protected int m_nLeftImageKey, m_nRightImageKey;
    protected boolean m_bReadOnly, m_bInsertComma, m_bNotZero, m_bNotDefault;

    public InputSpinnerAttrib()
    {
        // Both image keys stay -1 until serialize loads stored values.
        m_nLeftImageKey = -1;
        m_nRightImageKey = -1;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (!ar.isStored()){
            // Both version values are read and not used.
            ar.getVersion("__CAttrib");
            ar.getVersion("__InputSpinnerAttrib");

            m_horzAlign = ar.toInt();
            m_nMinNum = ar.toDouble();
            m_nMaxNum = ar.toDouble();
            m_strPrime = ar.toStringX();
            try {
                // Quotes are removed before parsing, so "\"5\"" gives 5; text that does not parse
                // leaves m_nPrime unchanged and the exception is ignored.
                if (m_strPrime.contains("\""))
                {
                    m_strPrime = m_strPrime.replaceAll("\"", "");
                }

                m_nPrime = Integer.parseInt(m_strPrime);
            } catch (Exception e) {

            }

            m_bBorderCircle = ar.toBoolean();
            m_nLeftImageKey = ar.toInt();
            m_nRightImageKey = ar.toInt();
            
            int nFlag2 = ar.toUInt();
            // Only bits 0x100, 0x800, 0x2000 and 0x20000 are used; any other bit in the word is
            // ignored.
            m_bReadOnly = (nFlag2 & 0x0100) != 0;
            m_bInsertComma = (nFlag2 & 0x800) != 0;
            m_bNotZero = (nFlag2 & 0x2000) != 0;
            m_bNotDefault = (nFlag2 & 0x20000) != 0;

            // Runs after m_strPrime is loaded, so a non-numeric step is resolved through the
            // global lookup.
            SetNumericPeriod();
        }
     }


    public void SetNumericPeriod()
    {
        try {

            // An empty step text leaves m_nPrime at its current value.
            if (m_strPrime.length() > 0)
            {
                // a plain number is used directly, anything else is looked up as global info
                if (m_strPrime.matches("[0-9]+"))
                    m_nPrime = TypeX.toInt(m_strPrime);
                else{
                    // Text such as "-3" or "1.5" does not match the whole-string digit pattern, so
                    // it is also sent through the global lookup; any failure is printed and
                    // m_nPrime keeps its value.
                    m_nPrime = TypeX.toInt(CScriptApp.lookupGlobalInfo(m_strPrime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



   public int gethorzAlign()
    {
        return m_horzAlign;
    }

    public int getbackhorzAlign()
    {
        return m_backhorzAlign;
    }
    public boolean isReadOnly(){
        return m_bReadOnly;
    }
    public boolean isInsertComma(){
        return m_bInsertComma;
    }
    public boolean isNotZero(){
        return m_bNotZero;
    }

    public boolean isNotDefault()
    {
        return m_bNotDefault;
    }
    public double getMinNum()
    {
        return m_nMinNum;
    }
    public double getMaxNum()
    {
        return m_nMaxNum;
    }
    public String getStrPrime()
    {
        return m_strPrime;
    }
    public int getNPrime()
    {
        return m_nPrime;
    }
    public boolean isBorderCircle()
    {
        return m_bBorderCircle;
    }
    public int getLeftImageKey()
    {
        return m_nLeftImageKey;
    }
    public int getRightImageKey()
    {
        return m_nRightImageKey;
    }
}
