/*
 * Holds every setting of a chart element: data item and column lists, axis titles, grids, scales,
 * fonts, colors, legend, title, border and real-time refresh. These are loaded from a CArchiveX
 * archive after the parent BrowseAttrib section. The constructor calls initTreeAttrib to create
 * the four CObArray lists and set base defaults. initDefault can then replace colors and the title
 * with a preset, and serialize overwrites fields with archived values gated by the "__CAttrib"
 * version. The getters and setters expose this state to callers, and getRealTimeCalc turns the
 * stored refresh interval into milliseconds.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

//**************************************************************************
// * 클래스 이름 : ChartAttrib
// * DESCRIPTION : 차트 속성 클래스
// **************************************************************************
public class ChartAttrib extends BrowseAttrib
{
    private int m_nChartDataType;
    /**
     * The array is allocated here but both slots stay null until initTreeAttrib fills them, and
     * only slot 0 is read from every archive version.
     */
    private CObArray[]	m_plistChartItems = new CObArray[2];
    private boolean	m_bRuntime;
    private String	m_strRefVarName;
    private boolean   m_bAlignment;
    private String    m_strAlignmentName;
    private int   m_nAlignmentMethod;

    private boolean	m_b3D;
    private int           m_nMulti;
    private int           m_nDirection;

    private String	m_strXAxisTitle;
    private int           m_nXAxisGrid;
    private int           m_nXAxisLayout;

    private String	m_strYAxisTitle;
    private int           m_nYAxisGrid;
    private int           m_nYAxisLayout;
    /**
     * This field is public, like several axis and color fields below, so callers can change it
     * without going through a setter.
     */
    public int 			m_nYAxisDecimal;

    private boolean	m_bDirectExec;

    private boolean	m_bIsRealTime;

    /**
     * The interval is kept as text and its unit code sits in m_nRealTimeType; getRealTimeCalc
     * combines the two.
     */
    private String	m_strRealTime;
    private int           m_nRealTimeType;

    private String	m_strChartTitle;
    private int           m_nTitlePosition; // 타이틀 위치
    private int           m_nTitleAlignment; // 타이틀 정렬

    private int           m_nChartBorder;
    private int           m_nChartPalette;

    private boolean	m_bLegend;  // 범례
    private int           m_nLegendPosition; // 범례 위치
    private int           m_nLegendAlignment; // 범례 정렬
    private int           m_nLegendBorder;

    public Color		m_colorChartBackColor;
    public Color		m_colorChartForeColor;

    /**
     * These "Y"/"N" flags are derived from the chart font's style during serialize, not read
     * directly from the archive.
     */
    private String	m_strIsBold;
    private String	m_strIsItalic;
    private String	m_strIsUnderline;
    private String	m_strIsStrikeout;

    private Font		m_fontChartFont;

    /**
     * These copies are taken from isHidden, isVanish and isDisable once at the end of loading, so
     * later changes to the parent flags are not reflected here.
     */
    private boolean	m_bHidden;
    private boolean	m_bVanish;
    private boolean 	m_bDisable;
    private ChartAtom   m_charAtom;

    private String m_strAtrribXML;

/**
 * Java runs all field initializers, including the later m_plistChartColumns array, before this
 * body, so initTreeAttrib can fill both list arrays even though one is declared further down.
 */
public 	ChartAttrib()
    {
      initTreeAttrib ();
    }

    private boolean m_bIsToolBar                    = false;    // Use Toolbar
    private boolean m_bIsDataEditor                 = false;    // Use DataEditor
    private boolean m_bIsPointLabel                 = false;    // Show DataValues
    public int      m_nXaxisTickMark                = 0;        // Tick mark
    private boolean m_bIsXaxisScaleStep             = false;    // Use ScaleStep
    private boolean m_bIsXaxisScaleMin              = false;    // Use ScaleMin
    private boolean m_bIsXaxisScaleMax              = false;    // Use ScaleMax
    private int     m_nXaxisScaleStep               = 0;        // ScaleStep
    private int     m_nXaxisScaleMin                = 0;        // ScaleMin
    private int     m_nXaxisScaleMax                = 0;        // ScaleMax
    public int      m_nXaxisDecimal                 = 0;        // Decimal
    private int     m_nXaxisScaleStyle              = 0;        // ScaleStyle
    private int     m_nXaxisLabelAngle              = 0;        // Label Angle
    private boolean m_bIsXaxisLabelStaggered        = false;    // Label Straggered
    private boolean m_bIsXaxisShowGridLine          = false;    // Show Gridline
    private Color   m_XaxisGridLineColor            = null;     // Gridline Color
    private int     m_nXaxisGridLineStyle           = 0;        // Gridline Style
    private int     m_nXaxisGridLineThick           = 0;        // Gridline Thickness
    private boolean m_bIsXaxisInterlace             = false;    // Show Interlace
    private Color   m_XaxisInterlaceColor           = null;     // Interlace Color
    private int     m_nYaxisTickMark                = 0;        // Tick mark
    public int 		m_nYaxisDivideFactor			= 0;
    public boolean 	m_bShowDivideFactor			    = false;

    private boolean m_bIsYaxisScaleStep             = false;    // Use ScaleStep
    private boolean m_bIsYaxisScaleMin              = false;    // Use ScaleMin
    private boolean m_bIsYaxisScaleMax              = false;    // Use ScaleMax
    public int 		m_nYaxisScaleStep               = 0;        // ScaleStep
    private int     m_nYaxisScaleMin                = 0;        // ScaleMin
    private int     m_nYaxisScaleMax                = 0;        // ScaleMax
    public int 		m_nYaxisScaleStyle              = 0;        // ScaleStyle
    private int     m_nYaxisLabelAngle              = 0;        // Label Angle
    private boolean m_bIsYaxisLabelStaggered        = false;    // Label Straggered
    private boolean m_bIsYaxisShowGridLine          = false;    // Show Gridline
    public Color   m_YaxisGridLineColor            = null;     // Gridline Color
    private int     m_nYaxisGridLineStyle           = 0;        // Gridline Style
    private int     m_nYaxisGridLineThick           = 0;        // Gridline Thickness
    private boolean m_bIsYaxisInterlace             = false;    // Show Interlace
    private Color   m_YaxisInterlaceColor           = null;     // Interlace Color
    private boolean	m_bIsRotatedView                = false;    // View Rotated
    private int     m_nXaxisAngle                   = 0;        // X-axis angle
    private int     m_nYaxisAngle                   = 0;        // Y-axis angle
    private boolean m_bZAxisCluster                 = false;    // Exceed ZAxis single marker cluster
    private boolean	m_bIsBorder                     = false;    // border use
    private int     m_nBorderEffect                 = 0;        // border effect
    private int     m_nBorderStyle                  = 0;        // border style
    private int     m_nBorderWidth                  = 0;
    private int     m_nFillStyle                    = 0;        // fill style
    /**
     * A gap width of 30 remains in effect for archives at version 119 or lower, which do not carry
     * this value.
     */
    private int     m_nGapWidth                     = 30;       // gap width
    private int     m_nCylside                      = 0;        // cylinder data point side flag
    private int     m_nMarkerStyle                  = 0 ;       // marker style
    private int     m_nMarkerSize                   = 0;        // marker size
    private int     m_nChartAxesStyle               = 0;        // chart axes style
    public Color	m_colorBackground               = null;     // Background color
    private Color	m_colorChart                    = null;     // Chart color
    public Color	m_colorXAxis                    = null;     // X axis Background color
    public Color	m_colorYAxis                    = null;     // Y axis Background color
    public Color	m_colorLegend                   = null;     // Legend Background color
    /**
     * Each font starts with style value 1, which the style switch in serialize treats as bold, and
     * archives up to version 119 keep these defaults.
     */
    private Font	m_fontXAxis                     = new Font("Tahoma", 1, 8);     // X axis Label font
    private Font	m_fontYAxis                     = new Font("Tahoma", 1, 8);     // Y axis Label font
    private Font	m_fontLegend                    = new Font("Tahoma", 1, 8);     // Legend Label font
    private Font	m_fontTitle                     = new Font("Tahoma", 1, 8);     // Title font
    private Font	m_fontXAxisTitle                = new Font("Tahoma", 1, 8);     // X axis Title font
    private Font	m_fontYAxisTitle                = new Font("Tahoma", 1, 8);     // Y axis Title font
    public Color	m_colorFontXAxis                = new Color(0);     // Color X axis Label font
    public Color	m_colorFontYAxis                = new Color(0);     // Color Y axis Label font
    public Color	m_colorFontLegend               = new Color(0);     // Color Legend Label font
    public Color	m_colorFontTitle                = new Color(0);     // Color Title font
    public Color	m_colorFontXAxisTitle           = new Color(0);     // Color X axis Title font
    public Color	m_colorFontYAxisTitle           = new Color(0);     // Color Y axis Title font
    /**
     * Nothing in this class assigns it after initialization, so isNullToZero returns true.
     */
    private boolean m_bNullToZero                   = true;     // Null To Zero
    private CObArray[] m_plistChartColumns = new CObArray[2];


    /**
     * Creates fresh lists and discards any earlier contents. It reads the chart font name from an
     * Android string resource through the ContextApplication singleton, so that application
     * instance must exist first.
     */
    public void	initTreeAttrib()
    {
        m_nChartDataType = 0;
        m_plistChartItems[0] = new CObArray();
        m_plistChartItems[1] = new CObArray();
        m_plistChartColumns[0] = new CObArray();
        m_plistChartColumns[1] = new CObArray();
        m_bRuntime = false;
        m_strRefVarName = "";
        m_bAlignment = false;
        m_strAlignmentName = "";
        m_nAlignmentMethod = 0;
        m_b3D = false;
        m_nMulti = 0;
        m_nDirection = 0;
        m_strXAxisTitle = "";
        m_nXAxisGrid = 0;
        m_nXAxisLayout = 0;
        m_strYAxisTitle = "";
        m_nYAxisGrid = 0;
        m_nYAxisLayout = 0;
        m_nYAxisDecimal = 0;
        m_bDirectExec = false;
        m_bIsRealTime = false;
        m_strRealTime = "1";
        m_nRealTimeType = 0;
        m_strChartTitle = "";
        m_nTitlePosition = 0;
        // Title alignment starts at 1 while title position starts at 0.
        m_nTitleAlignment = 1;

        m_nChartBorder = 0;
        m_nChartPalette = 0;
        m_bLegend = false;
        m_nLegendPosition = 0;
        m_nLegendAlignment = 0;
        m_nLegendBorder = 0;
        m_colorChartBackColor = null;
        m_colorChartForeColor = null;
        m_strIsBold      = "N";
        m_strIsItalic    = "N";
        m_strIsUnderline = "N";
        m_strIsStrikeout = "N";
        m_bHidden = false;
        m_bVanish = false;
        m_bDisable = false;

        // The font name comes from the application's resources rather than a literal, so it can
        // differ between resource configurations.
        String strFontName = ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1);
        m_fontChartFont = new Font(strFontName, 0, 9);
        m_charAtom = null;
        m_strAtrribXML = "";
    }

    /**
     * Must run after the constructor's initTreeAttrib, because it overwrites some of those
     * defaults. It sets gray gridlines at 150, light backgrounds at 220, a legend background at
     * 240, white title and axis font colors, and a title text taken from a string resource.
     */
    public void initDefault()
    {
        m_XaxisGridLineColor = new Color (150, 150, 150);
        m_YaxisGridLineColor = new Color (150, 150, 150);
        m_colorBackground = new Color (220, 220, 220);
		m_colorXAxis = new Color (220, 220, 220);
		m_colorYAxis = new Color (220, 220, 220);
        m_colorLegend = new Color (240, 240, 240);

        String strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_chartattrib_1);
        m_strChartTitle = strTitle;
        m_colorFontTitle = new Color (255, 255, 255);
        m_colorFontXAxisTitle = new Color (255, 255, 255);
        m_colorFontYAxisTitle = new Color (255, 255, 255);
        m_colorFontXAxis = new Color (255, 255, 255);
        m_colorFontYAxis = new Color (255, 255, 255);
    }


    @Override
    public void serialize(CArchiveX ar)
            throws PQSerializeException
    {
        // The parent section comes first in the archive; the chart fields below start right after
        // it.
        super.serialize(ar);


        if ( !ar.isStored( ) )
        {
            // The first item list is read before the version lookup and unconditionally, so it is
            // present for every archive version.
            m_plistChartItems[0].serialize(ar);
            int version = ar.getVersion("__CAttrib");

            // The second item list exists only in archives newer than version 107.
            if (107 < version)
            {
                m_plistChartItems[1].serialize(ar);
            }

            int nChartDataType = ar.toInt();
            m_nChartDataType = nChartDataType;

            // Archives before version 108 with data type 1 are adjusted here: the lists pass
            // through cloneTo and list 0 is then cleared. For example, version 107 with type 1
            // takes this path, while version 108, or any version with type 0, skips it.
            if (108 > version && 1 == nChartDataType)
            {
                m_plistChartItems[1].cloneTo(m_plistChartItems[0]);
                m_plistChartItems[0].clear();
            }

            m_bRuntime = ar.toBoolean();
            m_strRefVarName = ar.toStringX();
            m_bAlignment = ar.toBoolean();
            m_strAlignmentName = ar.toStringX();
            m_nAlignmentMethod = ar.toInt();

            // 저장된 값의 반대로 설정
            m_b3D = !ar.toBoolean();
            m_nMulti = ar.toInt();
            m_nDirection = ar.toInt();

            m_strXAxisTitle = ar.toStringX();
            m_nXAxisGrid = ar.toInt();
            m_nXAxisLayout = ar.toInt();

            m_strYAxisTitle = ar.toStringX();
            m_nYAxisGrid = ar.toInt();
            m_nYAxisLayout = ar.toInt();
            m_nYAxisDecimal = ar.toInt();

            m_bDirectExec = ar.toBoolean();

            m_bIsRealTime = ar.toBoolean();
            m_strRealTime = ar.toStringX();
            m_nRealTimeType = ar.toInt();
            m_strChartTitle = ar.toStringX();

            m_nTitlePosition = ar.toInt();
            m_nTitleAlignment = ar.toInt();

            m_nChartBorder = ar.toInt();
            m_nChartPalette = ar.toInt();

            m_bLegend = ar.toBoolean();
            int nLegendPosition = ar.toInt();

            m_nLegendPosition = nLegendPosition;
            m_nLegendAlignment = ar.toInt();
            m_nLegendBorder = ar.toInt();

            // Each color is rebuilt from a single archived int.
            m_colorChartBackColor = new Color (ar.toInt());
            m_colorChartForeColor = new Color (ar.toInt());

            // Only styles 0, 1 and 2 are mapped. Any other style value leaves the four flag
            // strings as they were, and underline and strikeout are set only to "N" here.
            m_fontChartFont = ar.toFont();
            int nStyle = m_fontChartFont.getStyle();
            switch (nStyle)
            {
                case 0 :
                    m_strIsBold = "N";
                    m_strIsItalic = "N";
                    m_strIsUnderline = "N";
                    m_strIsStrikeout = "N";
                    break;
                case 1 :
                    m_strIsBold = "Y";
                    m_strIsItalic = "N";
                    m_strIsUnderline = "N";
                    m_strIsStrikeout = "N";
                    break;
                case 2 :
                    m_strIsBold = "N";
                    m_strIsItalic = "Y";
                    m_strIsUnderline = "N";
                    m_strIsStrikeout = "N";
                    break;
            }

            // The hidden, vanish and disable states are captured only after the parent data and
            // all earlier fields are loaded.
            m_bHidden = isHidden();
            m_bVanish = isVanish();
            m_bDisable = isDisable();

            // The attribute XML string is present only in archives newer than version 115.
            if (115 < version)
                m_strAtrribXML = ar.toStringX();

            // This block exists only after version 119, and its order must match the archive
            // exactly. Older archives keep the field initializers, such as the gap width of 30 and
            // the gray default colors. The block ends by reading both column lists.
            if (119 < version)
            {
                m_bIsToolBar                = ar.toBoolean();    // Use Toolbar
                m_bIsDataEditor             = ar.toBoolean();    // Use DataEditor
                m_bIsPointLabel             = ar.toBoolean();    // Show DataValues
                m_nXaxisTickMark            = ar.toInt();        // Tick mark
                m_bIsXaxisScaleStep         = ar.toBoolean();    // Use ScaleStep
                m_bIsXaxisScaleMin          = ar.toBoolean();    // Use ScaleMin
                m_bIsXaxisScaleMax          = ar.toBoolean();    // Use ScaleMax
                m_nXaxisScaleStep           = ar.toInt();        // ScaleStep
                m_nXaxisScaleMin            = ar.toInt();        // ScaleMin
                m_nXaxisScaleMax            = ar.toInt();        // ScaleMax
                m_nXaxisDecimal             = ar.toInt();        // Decimal
                m_nXaxisScaleStyle          = ar.toInt();        // ScaleStyle
                m_nXaxisLabelAngle          = ar.toInt();        // Label Angle
                m_bIsXaxisLabelStaggered    = ar.toBoolean();    // Use Label Straggered
                m_bIsXaxisShowGridLine      = ar.toBoolean();    // Use Show Gridline
                m_XaxisGridLineColor        = new Color (ar.toInt());  // Gridline Color
                m_nXaxisGridLineStyle       = ar.toInt();        // Gridline Style
                m_nXaxisGridLineThick       = ar.toInt();        // Gridline Thickness
                m_bIsXaxisInterlace         = ar.toBoolean();    // Use Show Interlace
                m_XaxisInterlaceColor       = new Color (ar.toInt());  // Interlace Color
                m_nYaxisTickMark            = ar.toInt();        // Tick mark
                m_bIsYaxisScaleStep         = ar.toBoolean();    // Use ScaleStep
                m_bIsYaxisScaleMin          = ar.toBoolean();    // Use ScaleMin
                m_bIsYaxisScaleMax          = ar.toBoolean();    // Use ScaleMax
                m_nYaxisScaleStep           = ar.toInt();        // ScaleStep
                m_nYaxisScaleMin            = ar.toInt();        // ScaleMin
                m_nYaxisScaleMax            = ar.toInt();        // ScaleMax
                m_nYaxisScaleStyle          = ar.toInt();        // ScaleStyle
                m_nYaxisLabelAngle          = ar.toInt();        // Label Angle
                m_bIsYaxisLabelStaggered    = ar.toBoolean();    // Use Label Straggered
                m_bIsYaxisShowGridLine      = ar.toBoolean();    // Use Show Gridline
                m_YaxisGridLineColor        = new Color (ar.toInt());  // Gridline Color
                m_nYaxisGridLineStyle       = ar.toInt();        // Gridline Style
                m_nYaxisGridLineThick       = ar.toInt();        // Gridline Thickness
                m_bIsYaxisInterlace         = ar.toBoolean();    // Use Show Interlace
                m_YaxisInterlaceColor       = new Color (ar.toInt());  // Interlace Color
                m_bIsRotatedView            = ar.toBoolean();    // View Rotated
                m_nXaxisAngle               = ar.toInt();        // XAxis angle
                m_nYaxisAngle               = ar.toInt();        // YAxis angle
                m_bZAxisCluster             = ar.toBoolean();    // Exceeds ZAxis Single Marker cluster
                m_bIsBorder                 = ar.toBoolean();    // Border Use
                m_nBorderEffect             = ar.toInt();        // Border Effect
                m_nBorderStyle              = ar.toInt();        // Border Style
                m_nBorderWidth              = ar.toInt();        // Border Width
                m_nFillStyle                = ar.toInt();        // Fill Style
                m_nGapWidth                 = ar.toInt();        // Gap Width
                m_nCylside                  = ar.toInt();
                m_nMarkerStyle              = ar.toInt();
                m_nMarkerSize               = ar.toInt();
                m_nChartAxesStyle           = ar.toInt();
                m_colorBackground           = new Color (ar.toInt());
                m_colorChart                = new Color (ar.toInt());
                m_colorXAxis                = new Color (ar.toInt());
                m_colorYAxis                = new Color (ar.toInt());
                m_colorLegend               = new Color (ar.toInt());
                m_fontXAxis                 = ar.toFont();
                m_fontYAxis                 = ar.toFont();
                m_fontLegend                = ar.toFont();
                m_colorFontXAxis            = new Color (ar.toInt());
                m_colorFontYAxis            = new Color (ar.toInt());
                m_colorFontLegend           = new Color (ar.toInt());
                m_plistChartColumns[0].serialize(ar);
                m_plistChartColumns[1].serialize(ar);
            }
            // Archives newer than version 123 add the title fonts and their colors; older ones
            // keep the defaults.
            if (123 < version)
            {
                m_fontTitle 				= ar.toFont();
                m_fontXAxisTitle 			= ar.toFont();
                m_fontYAxisTitle 			= ar.toFont();

                m_colorFontTitle 			= new Color (ar.toInt());
                m_colorFontXAxisTitle 	    = new Color (ar.toInt());
                m_colorFontYAxisTitle 	    = new Color (ar.toInt());
            }

            // The divide factor and its visibility flag were added after version 130.
            if (130 < version) {
				m_nYaxisDivideFactor = ar.toInt();
				m_bShowDivideFactor = ar.toBoolean();
            }

            // 범위를 벗어난 팔레트는 기본값으로 설정.
            if( 5 < this.m_nChartPalette )   m_nChartPalette = 0;
        }
    }

    public int getChartDataType()
    {
        return m_nChartDataType;
    }

    public void setChartDataType(int iType)
    {
        m_nChartDataType = iType;
    }

    /**
     * Returns the internal array itself, so callers that modify its lists change this attribute's
     * data.
     */
    public CObArray [] getChartItems()
    {
        return m_plistChartItems;
    }

    /**
     * Also returns the internal array, with the same sharing as getChartItems.
     */
    public CObArray [] getChanrtColumns()
    {
        return m_plistChartColumns;
    }

    public String getChartTitle()
    {
        return m_strChartTitle;
    }

    public void setChartTitle(String strTitle)
    {
        m_strChartTitle = strTitle;
    }

    public String getXAxisTitle()
    {
        return m_strXAxisTitle;
    }

    public void setXAxisTitle(String strTitle)
    {
        m_strXAxisTitle = strTitle;
    }

    public String getYAxisTitle()
    {
        return m_strYAxisTitle;
    }

    public void setYAxisTitle(String strTitle)
    {
        m_strYAxisTitle = strTitle;
    }

    /**
     * Returns the X-axis label font color, not the axis background m_colorXAxis; getColorYaxis
     * does the same for the Y axis.
     */
    public Color getColorXaxis()
    {
        return m_colorFontXAxis;
    }

    public Color getColorYaxis()
    {
        return m_colorFontYAxis;
    }

    /**
     * True when either axis grid value is positive. The setter below writes both as 1 or 0, so
     * distinct values such as X=2 and Y=0 are lost after a set.
     */
    public boolean isXYAxisGrid()
    {
        return ((m_nYAxisGrid > 0) || (m_nXAxisGrid > 0));
    }

    public void setXYAxisGrid(boolean bOnOff)
    {
        if (bOnOff)
        {
            m_nYAxisGrid = 1;
            m_nXAxisGrid = 1;
        } else
        {
            m_nYAxisGrid = 0;
            m_nXAxisGrid = 0;
        }
    }

    public int getDirection()
    {
        return m_nDirection;
    }

    public Font getFontXaxis()
    {
        return m_fontXAxis;
    }

    public Font getFontYaxis()
    {
        return m_fontYAxis;
    }

    public Font getFontXaxisTitle()
    {
        return m_fontXAxisTitle;
    }

    public Font getFontYaxisTitle()
    {
        return m_fontYAxisTitle;
    }

    public Font getFontTitle()
    {
        return m_fontTitle;
    }

    public int getTitleAlignment()
    {
        return m_nTitleAlignment;
    }

    public int getTitlePosition()
    {
        return m_nTitlePosition;
    }

    public boolean is3D()
    {
        return m_b3D;
    }
    public boolean isDirectExec(){
        return m_bDirectExec;
    }

    public boolean isLegend()
    {
        return m_bLegend;
    }

    public int getLegendPosition()
    {
        return m_nLegendPosition;
    }

    public String getRefChartVar()
    {
        return m_strRefVarName;
    }

    public void setRefChartVar(String strVar)
    {
        m_strRefVarName = strVar;
    }

    /**
     * The archive loader resets palettes above 5 to 0, but this setter does not clamp, so
     * setChartPallette(9) keeps 9.
     */
    public int getChartPallette() {
        return m_nChartPalette;
    }

    public void setChartPallette(int nPal) { m_nChartPalette = nPal; }

    public boolean isXaxisLabelStaggered() {
        return m_bIsXaxisLabelStaggered;
    }

    public void setXaxisLabelStraggered(boolean bOnOff) {
        m_bIsXaxisLabelStaggered = bOnOff;
    }

    public boolean isPointLabel() {
        return m_bIsPointLabel;
    }

    public void setPointLabel(boolean bPoint) {
        m_bIsPointLabel = bPoint;
    }

    public boolean isNullToZero() {
        return m_bNullToZero;
    }

    public int getMulti() {
        return m_nMulti;
    }

	public boolean isRealTime() {
    	return m_bIsRealTime;
		}

	/**
	 * Parses the interval text with TypeX.toInt and scales it by unit: 0 means seconds, 1 means
	 * minutes and any other code means hours. For example, "5" with type 1 gives 5*60*1000 =
	 * 300000. The product is computed as an int and widened to long on return.
	 */
	public long getRealTimeCalc() {
		int nTime = TypeX.toInt(m_strRealTime);
		if (m_nRealTimeType == 0) {
			return nTime * 1000;
			
		} else if (1 == m_nRealTimeType) {
			return nTime * 60 * 1000;
			
		} else {
			return nTime * 60 * 60 * 1000;
			
		}
	}

    public boolean isToolBar() {
        return m_bIsToolBar;
    }

    public boolean isAlignment() {
        return m_bAlignment;
    }

    public String getAlignmentName() {
        return m_strAlignmentName;
    }

    public int getAlignmentMethod() {
        return m_nAlignmentMethod;
    }
}
