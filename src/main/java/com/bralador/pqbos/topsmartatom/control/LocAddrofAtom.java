/*
 * Shows a location as text, either as coordinates or as one of several address forms chosen by a
 * display type. The locale decides the back end: in Korean the address object is a subclass that
 * is filled in place from coordinates or an address string, while elsewhere GeocoderLib returns
 * platform Address objects that replace the held one. setValue parses incoming text and updates
 * the address, then displayValue renders it with the current display type. getValue returns the
 * raw form for that type, and getTypeString builds the labelled, trimmed text that is shown on
 * screen.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.Address.NaverAddress;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.Locale;

public class LocAddrofAtom extends AppCompatTextView implements TouchControl
{

    protected Context m_objContext;

    private LocAddr      m_objAtom;
    private LocAddrAttrib m_objAttrib;

    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;

    /**
     * Selects which form getValue and getTypeString produce; only displayValue changes it, and
     * setValue reuses the last value.
     */
    private int m_nDisplayType;

    /**
     * Kept apart from the address because Address has no altitude field; it appears only in the
     * degree strings.
     */
    private double m_dAltitude = 0;

    private Address m_objAddress;



    /**
     * Fixed at construction, so a later locale change does not switch the address back end for
     * this view.
     */
    private final boolean m_bIsKorean;

    public LocAddrofAtom(Context _objContext, LocAddr _objAtom)
    {
        super(_objContext);

        m_bIsKorean = LocaleManager.getInstance().isKorean();

        m_objContext = _objContext;
        m_objAtom = _objAtom;

        if ( m_bIsKorean )
            m_objAddress = new NaverAddress(Locale.KOREAN, this);
        else
            m_objAddress = new Address(Locale.getDefault());
    }

    public void setLandStyle(Attrib objAttrib)
    {
        LocAddrAttrib objCast = (LocAddrAttrib)objAttrib;
        m_objAttrib = objCast;

        GraphicLib.setFontStyle(this, objCast.getFont(objCast.getFontKey()));
    }

    public void setScrollPosition(int _nRowIndex, int _nColIndex)
    {
        m_nRowIndex = _nRowIndex;
        m_nColIndex = _nColIndex;
    }

    public int getScrollRowPos()
    {
        return m_nRowIndex;
    }

    public int getScrollColPos()
    {
        return m_nColIndex;
    }

    public void setValue(String _strValue)
    {
        int type = m_nDisplayType;

        // Dollar signs count as separators too, so 37.5$127.0$12 and 37.5,127.0,12 both give
        // latitude 37.5, longitude 127.0 and altitude 12.
        String strValue = _strValue.replace('$', ',');

        if ( m_objAddress == null && m_bIsKorean)
            m_objAddress = new NaverAddress(Locale.KOREAN, this);

        if( strValue.indexOf( "," ) > -1 )
        {
            String strValueSplited[] = strValue.split( "," );

            // The text is taken as coordinates only when its first two fields both parse as
            // numbers; otherwise the whole string is looked up as an address.
            if( strValueSplited.length > 1 && isNumeric( strValueSplited[ 0 ] ) == true && isNumeric( strValueSplited[ 1 ] ) == true )
            {
                Double latitude = TypeX.toDouble( strValueSplited[ 0 ] );
                Double logitude = TypeX.toDouble( strValueSplited[ 1 ] );
                Address address;

                if ( m_bIsKorean == false )
                {
                    // Reverse geocoding may find nothing, in which case a bare Address holding
                    // just the coordinates is used so that the degree form still works.
                    address = GeocoderLib.getAddressFromLocation(latitude, logitude);

                    if ( address == null )
                    {
                        address = new Address(Locale.getDefault());
                        address.setLatitude(latitude);
                        address.setLongitude(logitude);
                    }

                    m_objAddress = address;
                }
                else
                {
                    // The Korean address object is updated in place rather than replaced.
                    m_objAddress.setLatitude( latitude );
                    m_objAddress.setLongitude( logitude );
                }

                // A third field, if present, becomes the altitude; otherwise the previous altitude
                // is kept.
                if( strValueSplited.length > 2 )
                    m_dAltitude = TypeX.toDouble( strValueSplited [2] );
            }
            else
            {
                if ( m_bIsKorean == false )
                    m_objAddress = GeocoderLib.getAddressFromString( strValue );
                else
                    setAddress( strValue );

                displayValue(type);

                return;
            }
        }
        else
        {
            if ( m_bIsKorean == false )
                m_objAddress = GeocoderLib.getAddressFromString( strValue );
            else
                setAddress( strValue );
        }

        displayValue(type);
    }

    /**
     * Accepts anything Double.parseDouble accepts, including forms such as 1e3 or NaN; null and
     * the empty string give false.
     */
    public boolean isNumeric( String in )
    {
        if (in == null ) return false;

        try
        {
            Double.parseDouble(in);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    public String getValue()
    {
        // A missing address is recreated empty so that the switch below always has an object to
        // read from.
        if ( m_objAddress == null)
        {
            if ( m_bIsKorean )
                m_objAddress = new NaverAddress(Locale.KOREA, this);
            else
                m_objAddress = new Address(Locale.getDefault());
        }

        // In Korean, types 1, 3, 4 and 5 return the Korean address fields; elsewhere they all
        // return the first address line. Type 2 returns the postal code of whatever address is
        // held, and any other type gives an empty string.
        switch( m_nDisplayType )
        {
            case 0:
                return getDegreeString();
            case 1:
                return ( m_bIsKorean == true ? getAddressLegalCode() : getAddressString() );
            case 2:
                return m_objAddress.getPostalCode();
            case 3:
                return ( m_bIsKorean == true ? getAddressAdmCode() : getAddressString() );
            case 4:
                return ( m_bIsKorean == true ? getAddressAddr() : getAddressString() );
            case 5:
                return ( m_bIsKorean == true ? getAddressRoadAddr() : getAddressString() );
        }

        return "";
    }

    /**
     * Returns latitude,longitude,altitude, or an empty string when the address has no latitude or
     * longitude yet, because Address throws IllegalStateException in that case.
     */
    public String getDegreeString()
    {
        String strValue = "";

        try
        {
            strValue = m_objAddress.getLatitude() + "," + m_objAddress.getLongitude() + "," + m_dAltitude;
        }
        catch ( IllegalStateException e )
        {
        }
        return strValue;
    }

    /**
     * Drops the country name from the first address line and tidies the spaces; for example, Japan
     * Tokyo Chiyoda with country Japan becomes Tokyo Chiyoda.
     */
    public String getAddressString()
    {
        String strAddressLine = m_objAddress.getAddressLine(0);
        if ( StringLib.isEmpty(strAddressLine) == false && StringLib.isEmpty(m_objAddress.getCountryName()) == false)
            strAddressLine = strAddressLine.replace(m_objAddress.getCountryName(), "").replace("  ", " ").trim();

        return strAddressLine;
    }

    public String getLatitude()
    {
        String strValue = "";

        try
        {
            strValue = TypeX.toString(m_objAddress.getLatitude());
        }
        catch (IllegalStateException e)
        {
        }
        return strValue;
    }

    public String getLongitude()
    {
        String strValue = "";

        try
        {
            strValue = TypeX.toString(m_objAddress.getLongitude());
        }
        catch (IllegalStateException e)
        {
        }
        return strValue;
    }

    /**
     * These accessors return the Korean-only fields and return an empty string when the held
     * address is a plain Address.
     */
    public String getAddressLegalCode()
    {
        return ( m_objAddress instanceof NaverAddress ? ( (NaverAddress)m_objAddress ).getAddressLegalCode() : "" );
    }

    public String getAddressAdmCode()
    {
        return ( m_objAddress instanceof NaverAddress ? ( (NaverAddress)m_objAddress ).getAddressAdmCode() : "" );
    }

    public String getAddressAddr()
    {
        return ( m_objAddress instanceof NaverAddress ? ( (NaverAddress)m_objAddress ).getAddressAddr() : "" );
    }

    public String getAddressRoadAddr()
    {
        return ( m_objAddress instanceof NaverAddress ? ( (NaverAddress)m_objAddress ).getAddressRoadAddr() : "" );
    }

    /**
     * Unlike getValue type 2, this returns an empty string for a plain Address instead of that
     * address's postal code.
     */
    public String getPostalCode()
    {
        return ( m_objAddress instanceof NaverAddress ? ( (NaverAddress)m_objAddress ).getPostalCode() : "" );
    }

    public void setLatitude(double dLatitude) { m_objAddress.setLatitude(dLatitude); }

    public void setLongitude(double dLongitude)
    {
        m_objAddress.setLongitude(dLongitude);
    }
    public void setAltitude(double dAltitude)                              { m_dAltitude = dAltitude; }
    public double getAltitude()                                            { return m_dAltitude; }

    public void setAddress(Address address)
    {
        m_objAddress = address;
    }

    /**
     * Only the Korean address subclass resolves itself from coordinates; for a plain Address
     * nothing happens.
     */
    public void setAddress(double latitude, double longitude)
    {
        if ( m_objAddress != null && m_objAddress instanceof NaverAddress)
            ( (NaverAddress)m_objAddress ).setAddress(latitude, longitude);
    }

    /**
     * Empty input is ignored so the current address is kept; like the coordinate overload, this
     * acts only on the Korean address subclass.
     */
    public void setAddress(String strAddr)
    {
        if (true == StringLib.isEmpty(strAddr))
            return;

        if ( m_objAddress != null && m_objAddress instanceof NaverAddress)
            ( (NaverAddress)m_objAddress ).setAddress(strAddr);
    }

    public Address getAddress()           { return m_objAddress; }

    /**
     * Stores the display type for later getValue calls, then shows the formatted text, or a
     * fallback message when there is no address or the text is empty.
     */
    public void displayValue(int nDisplayType)
    {
        m_nDisplayType = nDisplayType;

        String strValue        = "";

        if (m_objAddress != null)
            strValue = getTypeString(m_nDisplayType);

        if ( StringLib.isEmpty(strValue) == true )
            strValue = m_objContext.getText(R.string.msg_location_1).toString();

        this.setText(strValue);
    }

    private String getTypeString(int nDisplayType)
    {
        String  strDegree       = "";
        String  strDegreeTitle  = "";
        String  strAltitudeTitle= "";

        double latitude         = 0.0;
        double logitude         = 0.0;

        try
        {
            switch( nDisplayType )
            {
                // Type 0 shows labelled coordinates rounded to six decimals: 37.1234567 times
                // 1000000 rounds to 37123457, which divided back gives 37.123457.
                case 0:
                    strDegreeTitle   = m_objContext.getText(R.string.msg_location_2).toString();
                    strAltitudeTitle = m_objContext.getText(R.string.msg_location_3).toString();
                    String strAltitude = m_objContext.getText(R.string.msg_location_4).toString();

                    latitude =  m_objAddress.getLatitude();
                    logitude =  m_objAddress.getLongitude();

                    // A value of -1 in either coordinate is treated as no position and leads to
                    // the empty-text message below.
                    if ( latitude == -1 || logitude == -1)
                        strDegree = "";
                    else
                    {
                        strDegree = strDegreeTitle +
                                    (Math.round(latitude * 1000000) / 1000000.0) + ", " +
                                    strAltitudeTitle +
                                    (Math.round(logitude * 1000000) / 1000000.0);

                        if( 1 == nDisplayType )
                        {
                            strDegree += strAltitude + m_dAltitude;
                        }
                    }
                    break;
                default:
                    // Other types reuse getValue, which reads m_nDisplayType; displayValue sets
                    // that field before calling here, so the two agree.
                    strDegree = getValue();
                    break;
            }

            if ( StringLib.isEmpty(strDegree) == true )
                strDegree = m_objContext.getText(R.string.msg_location_5).toString();

            // Outside Korean, the country name is removed from the text, and for types above 3 the
            // locality is removed as well, before double spaces are collapsed.
            if ( m_bIsKorean == false )
            {
                String strCountry = m_objAddress.getCountryName();
                if ( strCountry != null )
                    strDegree = strDegree.replace(strCountry, "");

                if ( 3 < nDisplayType && m_objAddress.getLocality() != null )
                    strDegree = strDegree.replace(m_objAddress.getLocality(), "");

                strDegree = strDegree.replace("  ", " ").trim();
            }
        }
        catch (IllegalStateException e)
        {
            // Reading coordinates that were never set throws IllegalStateException, which is shown
            // as its own message.
            strDegree = m_objContext.getText(R.string.msg_location_6).toString();
        }

        return strDegree;
    }

    public void hideSoftInputWindow()
    {
    }


    public  LocAddrAttrib getAttrib(){ return m_objAttrib; }
    public LocAddr getAtom(){ return m_objAtom; }

    @Override
    public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect objRect)
    {

    }
}
