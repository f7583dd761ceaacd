/*
 * Holds the display and data settings of one chart control and restores them from a versioned
 * binary archive. The constructor calls InitChartAttrib, which creates two empty item lists, two
 * empty column lists and locale-sized default fonts. serialize then reads fields in a fixed order
 * and gates later groups on the archive version. After reading, it takes the chart type from the
 * second item's text and reads gauge data only when that type is a gauge chart. The item accessors
 * parse ';'-separated item strings from the list chosen by m_nChartDataType, so that index must be
 * set before they are called.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Color;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.chart.PrimDefine;
import com.bralador.pqbos.topatom.components.GoogleCharts.GaugeChartInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Most members are plain accessors over fields that serialize fills; the ones with logic are
 * serialize, getRealTimeCalc and the item-string helpers near the end.
 */
public class ChartJSAttrib extends BrowseAttrib
{
	protected boolean m_bIs2D;
	protected boolean m_bDirectExec;
	protected boolean m_bIsLegendVisible;
	protected boolean m_bIsRealTime;
	/**
	 * Kept as text even though it holds a count; getRealTimeCalc parses it on every call.
	 */
	protected String  m_nRealTimeCount;
	/**
	 * Unit for m_nRealTimeCount as used by getRealTimeCalc: 0 means seconds, 1 means minutes, and
	 * any other value means hours.
	 */
	protected int m_nRealTimeType;
	protected String  m_strChartTitle;
	protected int m_nChartTitleLocation;
	protected int m_nChartTitleAlignment;
	protected String  m_strXAxisTitle;
	protected String  m_strYAxisTitle;
	protected int m_nLegendLocation;
	protected int m_nLegendAlignment;
	protected int m_nLegendBorder;
	/**
	 * Starts at -1 so no chart type matches before loading. serialize overwrites it from field 7
	 * of the second item, and the value decides whether gauge data is read next.
	 */
	protected int m_nCharType       = -1;
	protected int m_nMultiData;

	/**
	 * Null until setGaugeChartInfo assigns it or serialize loads a gauge chart; both accessors can
	 * return null before then.
	 */
	private   GaugeChartInfo m_GaugeChartInfo;

	/**
	 * Selects the slot of m_plistChartItems used by getItems, setItems, getItemCount and the
	 * item-string helpers. With a two-element array only 0 and 1 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException in those methods.
	 */
	private int      m_nChartDataType = 0;
	/**
	 * Each entry is read as text of ';'-separated fields: 0 table name, 1 field name, 2 numeric DB
	 * index, 3 label, 4 item name, 7 chart type (second item only) and 10 field type.
	 */
	private CObArray[] m_plistChartItems = new CObArray[2];	// item lists indexed by chart data type

	/**
	 * Never read from the archive; it changes only through setbRuntime.
	 */
	private boolean		m_bRuntime      = false;
	private boolean		m_bRuntimeEdit  = false;
	private String		m_strRefVarName = "";
	private boolean		m_bAlignment    = false;
	private String		m_strAlignmentName = "";
	private int			m_nAlignmentMethod = 0;
	private int			m_nDirection = 0;
	private int			m_nXAxisGrid = 0;
	private int			m_nXAxisLayout = 0;
	private int			m_nYAxisGrid = 0;
	private int			m_nYAxisLayout = 0;
	private int			m_nYAxisDecimal = 0;
	protected boolean	m_bIsUseTool;
	protected boolean	m_bIsUseEditData;
	protected boolean	m_bIsUsePointLabel;
	/**
	 * This and the other X/Y axis settings down to m_YaxisInterlaceColor keep these defaults
	 * unless the archive version is 120 or higher.
	 */
	private int			m_nXaxisTickMark = 0; // Draw X-axis tick marks on...
	private boolean		m_bIsXaxisScaleStep = false;
	private boolean		m_bIsXaxisScaleMin = false;
	private boolean		m_bIsXaxisScaleMax = false;
	private int			m_nXaxisScaleStep = 0;
	private int			m_nXaxisScaleMin = 0;
	private int			m_nXaxisScaleMax = 0;
	private int			m_nXaxisDecimal = 0;
	private int			m_nXaxisScaleStyle = 0;
	private int			m_nXaxisLabelAngle = 0;
	private boolean		m_bIsXaxisLabelStaggered = false;
	private boolean		m_bIsXaxisShowGridLine = false;
	/**
	 * Colors in this class are Android ARGB ints. Archive values are converted through the library
	 * Color class before they are stored here.
	 */
	private int			m_XaxisGridLineColor = Color.rgb(0xc0, 0xc0, 0xc0);
	private int			m_nXaxisGridLineStyle = 0;
	private int			m_nXaxisGridLineThick = 0;
	private boolean		m_bIsXaxisInterlace = false;
	private int			m_XaxisInterlaceColor = Color.rgb(0xc0, 0xc0, 0xc0);
	private int			m_nYaxisTickMark = 0; // Draw Y-axis tick marks on...
	private boolean		m_bIsYaxisScaleStep = false;
	private boolean		m_bIsYaxisScaleMin = false;
	private boolean		m_bIsYaxisScaleMax = false;
	private int			m_nYaxisScaleStep = 0;
	private int			m_nYaxisScaleMin = 0;
	private int			m_nYaxisScaleMax = 0;
	private int			m_nYaxisScaleStyle = 0;
	private int			m_nYaxisLabelAngle = 0;
	private boolean		m_bIsYaxisLabelStaggered = false;
	private boolean		m_bIsYaxisShowGridLine = false;
	private int			m_YaxisGridLineColor = Color.rgb(0xc0, 0xc0, 0xc0);
	private int			m_nYaxisGridLineStyle = 0;
	private int			m_nYaxisGridLineThick = 0;
	private boolean		m_bIsYaxisInterlace = false;
	private int			m_YaxisInterlaceColor = Color.rgb(0xc0, 0xc0, 0xc0);
	/**
	 * Read only from archives of version 131 or higher, together with m_bShowDivideFactor; older
	 * archives keep 0 and false.
	 */
	private int			m_nYaxisDivideFactor = 0;
	private boolean		m_bShowDivideFactor = false;
	private boolean		m_bIsRotatedView = false;
	private int			m_nXaxisAngle = 0;
	private int			m_nYaxisAngle = 0;
	private boolean		m_bZAxisCluster = false;
	private boolean		m_bIsBorder = false;
	private int			m_nBorderEffect = 0;
	private int			m_nBorderStyle = 0;
	private int			m_nBorderWidth = 0;
	private int			m_nFillStyle = 0;
	/**
	 * Default of 30 survives when loading an archive older than version 120, because m_nGapWidth
	 * is read only in that block.
	 */
	private int			m_nGapWidth = 30;
	private int			m_nCylside = 0;
	private int			m_nMarkerStyle = 0;
	private int			m_nMarkerSize = 0;
	/**
	 * Public, and also reachable through getnChartBorder and setnChartBorder; both paths share the
	 * same field.
	 */
	public 	int			m_nChartBorder = 0;
	public 	int			m_nChartPalette = 0;
	private int			m_colorChartBackColor = Color.rgb(0xc0, 0xc0, 0xc0);
	private int			m_colorChartForeColor = Color.BLACK;
	/**
	 * Replaced by ar.toFont() on load. Until then it holds the default font built in
	 * InitChartAttrib.
	 */
	private Font		m_fontChartFont;
	private int			m_nChartAxesStyle = 0;
	private int			m_colorBackground = Color.WHITE;
	private int			m_colorChart = Color.rgb(0xf8, 0xf8, 0xff);
	private int			m_colorXAxis = Color.BLACK;
	private int			m_colorYAxis = Color.BLACK;
	private int			m_colorLegend = Color.rgb(0x7f, 0xff, 0xd4);
	private Font		m_fontXAxis;
	private Font		m_fontYAxis;
	private Font		m_fontLegend;
	/**
	 * Public like m_colorFontYAxis, so callers may change them without the setters.
	 */
	public int			m_colorFontXAxis = Color.BLACK;
	public int			m_colorFontYAxis = Color.BLACK;
	private int			m_colorFontLegend = Color.BLACK;

	/**
	 * The three title font colors and the three title fonts below are loaded only from archives of
	 * version 124 or higher.
	 */
	private int			m_colorFontTitle = Color.BLACK;
	private int 		m_colorFontXAxisTitle = Color.BLACK;
	private int 		m_colorFontYAxisTitle = Color.BLACK;

	/**
	 * Text read only from archives of version 116 or higher; otherwise it stays empty.
	 */
	private String		m_strAtrribXML = "";
	private Font		m_fontTitle;
	private Font		m_fontXAxisTitle;
	private Font		m_fontYAxisTitle;
	/**
	 * Public field that no method of this class reads or writes.
	 */
	public JBinDataTable RawTable;

	/**
	 * Two column lists, both read in one step from archives of version 120 or higher. Unlike the
	 * item lists, they are not selected by m_nChartDataType.
	 */
	private CObArray[] m_plistChartColumns = new CObArray[2];

	/**
	 * Returns the same field as getGaugeChartInfo, so either accessor can be used; the result is
	 * null until gauge info is set or loaded.
	 */
	public GaugeChartInfo GaugeChartInfo()
	{
		return m_GaugeChartInfo;
	}
	public void setGaugeChartInfo(GaugeChartInfo rLeftGaugeInfo)
	{
		m_GaugeChartInfo = rLeftGaugeInfo;
	}

	/**
	 * The lists must exist before serialize or any item accessor runs, so construction always goes
	 * through InitChartAttrib.
	 */
	public ChartJSAttrib()
	{
		InitChartAttrib();
	}

	/**
	 * Replaces both item lists and both column lists with new empty CObArray objects and rebuilds
	 * every font. Calling it after load therefore discards loaded items, columns and fonts.
	 */
	public void InitChartAttrib() {
		m_plistChartItems[0] = new CObArray();
		m_plistChartItems[1] = new CObArray();
		m_plistChartColumns[0] = new CObArray();
		m_plistChartColumns[1] = new CObArray();

		int size;
		// The point size depends on the process locale: 11 when LocaleManager reports Japanese, 13
		// otherwise. All seven fonts below share that size.
		if( LocaleManager.getInstance().isJapaness() ) {
			size = 11;
		} else {
			size = 13;
		}

		// Each font is its own Font object with the face name "Default" and style 0, so changing
		// one does not affect the others.
		m_fontChartFont = new Font("Default", 0, size);
		m_fontXAxis = new Font("Default", 0, size);
		m_fontYAxis = new Font("Default", 0, size);
		m_fontLegend = new Font("Default", 0, size);

		m_fontTitle = new Font("Default", 0, size);
		m_fontXAxisTitle = new Font("Default", 0, size);
		m_fontYAxisTitle = new Font("Default", 0, size);


	}

	/**
	 * Reads the attributes in the archive's order after the base class. Outside the load branch,
	 * only the base data and the first item list take part.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The base class must consume its part of the archive first, because every read below
		// continues from where it stopped.
		super.serialize(ar);

		// The first item list is handled for every version and in both directions, before the load
		// check.
		m_plistChartItems[0].serialize(ar);

		// Everything inside this block runs only when loading; the order of reads must match the
		// order in which the archive was written.
		if (false == ar.isStored())
		{
			// Loading.
			int version = ar.getVersion("__CAttrib");
			// Archives older than 108 hold no second item list, so slot 1 stays as created by
			// InitChartAttrib.
			if (108 <= version)
			{
				m_plistChartItems[1].serialize(ar);
			}
			// Read after the item lists, so the legacy check below can use both the version and
			// the data type.
			m_nChartDataType	= ar.toInt();
			// Runs only for an archive older than 108 whose data type is 1. It calls cloneTo
			// between the two slots and then clears slot 0, so slot 0 ends up empty.
			if (108 > version && 1 == m_nChartDataType)
			{
				m_plistChartItems[1].cloneTo(m_plistChartItems[0]);
				m_plistChartItems[0].clear();
			}

			// These reads run for every version and take the values in archive order. Adding or
			// reordering one shifts every later field.
			m_bRuntimeEdit		= ar.toBoolean();
			m_strRefVarName		= ar.toStringX();
			m_bAlignment		= ar.toBoolean();
			m_strAlignmentName	= ar.toStringX();
			m_nAlignmentMethod	= ar.toInt();
			m_bIs2D = ar.toBoolean();
			m_nMultiData = ar.toInt();
			m_nDirection = ar.toInt();
			m_strXAxisTitle = ar.toStringX();
			m_nXAxisGrid = ar.toInt();
			m_nXAxisLayout = ar.toInt();
			m_strYAxisTitle = ar.toStringX();
			m_nYAxisGrid = ar.toInt();
			m_nYAxisLayout = ar.toInt();
			m_nYAxisDecimal = ar.toInt();
			m_bDirectExec  = ar.toBoolean();

			m_bIsRealTime   = ar.toBoolean();

			// Stored as a string and parsed later by getRealTimeCalc; m_nRealTimeType holds its
			// unit.
			m_nRealTimeCount  = ar.toStringX();
			m_nRealTimeType = ar.toInt();

			m_strChartTitle = ar.toStringX();
			m_nChartTitleLocation  = ar.toInt();
			m_nChartTitleAlignment = ar.toInt();

			m_nChartBorder  = ar.toInt();
			m_nChartPalette  = ar.toInt();

			m_bIsLegendVisible = ar.toBoolean();

			m_nLegendLocation  = ar.toInt();
			m_nLegendAlignment = ar.toInt();
			m_nLegendBorder  = ar.toInt();

			// Colors arrive as ints and pass through the library Color class; getARGB gives the
			// Android ARGB value stored in the field. The same three steps repeat for every color
			// below.
			int tt = ar.toInt();
			com.bralador.pqcore.library.lightGdi.Color objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
			m_colorChartBackColor = objcolor.getARGB();

			tt = ar.toInt();
			objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
			m_colorChartForeColor = objcolor.getARGB();

			// Replaces the default chart font from InitChartAttrib with the one stored in the
			// archive.
			m_fontChartFont = ar.toFont();

			// Only archives of version 116 or higher carry the attribute XML text.
			if (116 <= version)
				m_strAtrribXML = ar.toStringX();

			// Version 120 adds the tool flags, all detailed X and Y axis settings, the 3D view,
			// border, fill and marker settings, the area colors, the axis and legend fonts and
			// both column lists, read in this order.
			if (120 <= version)
			{
				m_bIsUseTool = ar.toBoolean();
				m_bIsUseEditData = ar.toBoolean();
				m_bIsUsePointLabel = ar.toBoolean();
				m_nXaxisTickMark = ar.toInt();
				m_bIsXaxisScaleStep = ar.toBoolean();
				m_bIsXaxisScaleMin = ar.toBoolean();
				m_bIsXaxisScaleMax = ar.toBoolean();
				m_nXaxisScaleStep = ar.toInt();
				m_nXaxisScaleMin = ar.toInt();
				m_nXaxisScaleMax = ar.toInt();
				m_nXaxisDecimal = ar.toInt();
				m_nXaxisScaleStyle = ar.toInt();
				m_nXaxisLabelAngle = ar.toInt();
				m_bIsXaxisLabelStaggered = ar.toBoolean();
				m_bIsXaxisShowGridLine = ar.toBoolean();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_XaxisGridLineColor = objcolor.getARGB();


				m_nXaxisGridLineStyle = ar.toInt();
				m_nXaxisGridLineThick = ar.toInt();
				m_bIsXaxisInterlace = ar.toBoolean();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_XaxisInterlaceColor = objcolor.getARGB();



				m_nYaxisTickMark = ar.toInt();
				m_bIsYaxisScaleStep = ar.toBoolean();
				m_bIsYaxisScaleMin = ar.toBoolean();
				m_bIsYaxisScaleMax = ar.toBoolean();
				m_nYaxisScaleStep = ar.toInt();
				m_nYaxisScaleMin = ar.toInt();
				m_nYaxisScaleMax = ar.toInt();
				m_nYaxisScaleStyle = ar.toInt();
				m_nYaxisLabelAngle = ar.toInt();
				m_bIsYaxisLabelStaggered = ar.toBoolean();
				m_bIsYaxisShowGridLine = ar.toBoolean();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_YaxisGridLineColor = objcolor.getARGB();


				m_nYaxisGridLineStyle = ar.toInt();
				m_nYaxisGridLineThick = ar.toInt();
				m_bIsYaxisInterlace = ar.toBoolean();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_YaxisInterlaceColor = objcolor.getARGB();



				m_bIsRotatedView = ar.toBoolean();
				m_nXaxisAngle = ar.toInt();
				m_nYaxisAngle = ar.toInt();
				m_bZAxisCluster = ar.toBoolean();
				m_bIsBorder = ar.toBoolean();
				m_nBorderEffect = ar.toInt();
				m_nBorderStyle = ar.toInt();
				m_nBorderWidth = ar.toInt();
				m_nFillStyle = ar.toInt();
				// Overwrites the default gap width of 30 with the stored value.
				m_nGapWidth = ar.toInt();
				m_nCylside = ar.toInt();
				m_nMarkerStyle = ar.toInt();
				m_nMarkerSize = ar.toInt();
				m_nChartAxesStyle = ar.toInt();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorBackground = objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorChart = objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorXAxis = objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorYAxis= objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorLegend= objcolor.getARGB();

				// These three fonts replace the defaults from InitChartAttrib; the chart font was
				// already replaced above.
				m_fontXAxis = ar.toFont();
				m_fontYAxis = ar.toFont();
				m_fontLegend = ar.toFont();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorFontXAxis= objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorFontYAxis= objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorFontLegend= objcolor.getARGB();

				// Both column lists are read last in the version 120 group, slot 0 before slot 1.
				m_plistChartColumns[0].serialize(ar);
				m_plistChartColumns[1].serialize(ar);
			}

			// Version 124 adds separate fonts and font colors for the chart title and both axis
			// titles.
			if (124 <= version) {
				m_fontTitle = ar.toFont();
				m_fontXAxisTitle = ar.toFont();
				m_fontYAxisTitle = ar.toFont();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorFontTitle= objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorFontXAxisTitle= objcolor.getARGB();

				tt = ar.toInt();
				objcolor = new com.bralador.pqcore.library.lightGdi.Color(tt);
				m_colorFontYAxisTitle= objcolor.getARGB();
			}

			// Version 131 adds the Y-axis divide factor and whether it is shown.
			if (131 <= version)
			{
				m_nYaxisDivideFactor	= ar.toInt();
				m_bShowDivideFactor		= ar.toBoolean();
			}

			// the chart type is kept in the 8th field of the second chart item
			if ( 1 < m_plistChartItems[0].getCount() )
			{
				String strItem;
				CObArray objArr = m_plistChartItems[0];
				if ( 1 < objArr.getCount() )
				{
					// Uses the second item in slot 0, whatever the data type is. If slot 0 has
					// fewer than two items, m_nCharType keeps its previous value.
					strItem = String.valueOf(objArr.getAt(1));
					if ( ! StringLib.isEmpty(strItem) )
					{
						// Example: the item "T;F;0;Sales;Amount;x;y;5;..." splits into at least
						// eight parts, and part 7 is "5", so m_nCharType becomes 5. With fewer
						// than eight parts the type is left unchanged.
						String[] split = strItem.split(";"); //$NON-NLS-1$
						if (7 < split.length)
						{
							// TypeX.toInt is called with 0 as its fallback argument for field 7.
							int nDataType = TypeX.toInt(split[7], 0);
							m_nCharType = nDataType;
						}
					}
				}
			}

			// Gauge data follows in the stream only for a gauge chart.
			if( PrimDefine.GAUGE_CHART == m_nCharType) {
				// Creates the gauge info only when none exists, so an object set earlier is reused
				// and filled from the archive.
				if (m_GaugeChartInfo == null) m_GaugeChartInfo = new GaugeChartInfo();
				// Gauge data is read last and only for a gauge chart; for other types nothing more
				// is read here.
				m_GaugeChartInfo.serialize(ar);
			}
		}
	}

	public String getstrChartTitle() {
		return m_strChartTitle;
	}

	public void setstrChartTitle(String strChartTitle) {
		m_strChartTitle = strChartTitle;
	}

	public int getnChartTitleLocation() {
		return m_nChartTitleLocation;
	}

	public void setnChartTitleLocation(int nChartTitleLocation) {
		m_nChartTitleLocation = nChartTitleLocation;
	}

	public int getnChartTitleAlignment() {
		return m_nChartTitleAlignment;
	}

	public void setnChartTitleAlignment(int nChartTitleAlignment) {
		m_nChartTitleAlignment = nChartTitleAlignment;
	}

	public String getstrXAxisTitle() {
		return m_strXAxisTitle;
	}

	public void setstrXAxisTitle(String strXAxisTitle) {
		m_strXAxisTitle = strXAxisTitle;
	}

	public String getstrYAxisTitle() {
		return m_strYAxisTitle;
	}

	public void setstrYAxisTitle(String strYAxisTitle) {
		m_strYAxisTitle = strYAxisTitle;
	}

	public boolean isbIsLegendVisible() {
		return m_bIsLegendVisible;
	}

	public void setbIsLegendVisible(boolean bIsLegendVisible) {
		m_bIsLegendVisible = bIsLegendVisible;
	}

	/**
	 * Converts the refresh interval to milliseconds. The count comes from m_nRealTimeCount and the
	 * unit from m_nRealTimeType. The product is computed in int and then widened to long.
	 */
	public long getRealTimeCalc() {
		int count = TypeX.toInt(m_nRealTimeCount);
		long repeatCycle;

		if ( 0 == m_nRealTimeType ) { // sec
			// Example: count "5" with type 0 gives 5 * 1000 = 5000 ms.
			repeatCycle = count * 1000;
		}
		else { // 0:sec 1:min 2:Hour
			// Example: count "5" with type 1 gives 5 * 60000 = 300000 ms. With type 2, or any
			// value other than 0 and 1, it gives 5 * 3600000 = 18000000 ms.
			repeatCycle = count * ((1 == m_nRealTimeType) ? 60 * 1000 : 60 * 60 * 1000);
		}
		return repeatCycle;
	}



	public int getnLegendLocation() {
		return m_nLegendLocation;
	}

	public void setnLegendLocation(int nLegendLocation) {
		m_nLegendLocation = nLegendLocation;
	}

	public int getnLegendAlignment() {
		return m_nLegendAlignment;
	}

	public void setnLegendAlignment(int nLegendAlignment) {
		m_nLegendAlignment = nLegendAlignment;
	}

	public int getnLegendBorder() {
		return m_nLegendBorder;
	}

	public void setnLegendBorder(int nLegendBorder) {
		m_nLegendBorder = nLegendBorder;
	}

	public boolean isbIs2D() {
		return m_bIs2D;
	}

	public void setbIs2D(boolean bIs2D) {
		m_bIs2D = bIs2D;
	}

	public int getnMultiData() {
		return m_nMultiData;
	}

	public void setnMultiData(int nMultiData) {
		m_nMultiData = nMultiData;
	}

	public boolean isbDirectExec() {
		return m_bDirectExec;
	}

	public void setbDirectExec(boolean bDirectExec) {
		m_bDirectExec = bDirectExec;
	}

	public boolean isbIsUseTool() {
		return m_bIsUseTool;
	}

	public void setbIsUseTool(boolean bIsUseTool) {
		m_bIsUseTool = bIsUseTool;
	}

	public boolean isbIsUseEditData() {
		return m_bIsUseEditData;
	}

	public void setbIsUseEditData(boolean bIsUseEditData) {
		m_bIsUseEditData = bIsUseEditData;
	}

	public boolean isbIsUsePointLabel() {
		return m_bIsUsePointLabel;
	}

	public void setbIsUsePointLabel(boolean bIsUsePointLabel) {
		m_bIsUsePointLabel = bIsUsePointLabel;
	}

	public boolean isbIsRealTime() {
		return m_bIsRealTime;
	}

	public void setbIsRealTime(boolean bIsRealTime) {
		m_bIsRealTime = bIsRealTime;
	}

	public String getnRealTimeCount() {
		return m_nRealTimeCount;
	}

	public void setnRealTimeCount(String nRealTimeCount) {
		m_nRealTimeCount = nRealTimeCount;
	}

	public int getnRealTimeType() {
		return m_nRealTimeType;
	}

	public void setnRealTimeType(int nRealTimeType) {
		m_nRealTimeType = nRealTimeType;
	}

	/**
	 * serialize overwrites a value set here when it loads an archive whose second item has at
	 * least eight fields.
	 */
	public int getnCharType() {
		return m_nCharType;
	}

	public void setnCharType(int nCharType) {
		m_nCharType = nCharType;
	}

	public int getnChartDataType() {
		return m_nChartDataType;
	}

	/**
	 * Changing this switches every item accessor to the other slot of m_plistChartItems; only 0
	 * and 1 are valid indexes.
	 */
	public void setnChartDataType(int nChartDataType) {
		m_nChartDataType = nChartDataType;
	}



	/**
	 * Returns the list itself, not a copy, so changes made through it alter this object.
	 */
	public CObArray getItems()
	{
		return m_plistChartItems[m_nChartDataType];
	}

	/**
	 * Stores the list in the slot chosen by m_nChartDataType at the time of the call; the other
	 * slot is not touched.
	 */
	public void setItems(CObArray items)
	{
		m_plistChartItems[m_nChartDataType] = items;
	}

	/**
	 * Returns field 4 of item i. The item's text is split on ';' each time, so an item with fewer
	 * than five fields throws ArrayIndexOutOfBoundsException.
	 */
	public String getItemName(int i) {
		CObArray items = getItems();
		String fieldsplit = String.valueOf(items.get(i));
		String[] splitArray = fieldsplit.split(";"); //$NON-NLS-1$
		return splitArray[4];
	}
	/**
	 * Counts only the list selected by m_nChartDataType.
	 */
	public int getItemCount()
	{
		return m_plistChartItems[m_nChartDataType].getCount();
	}
	/**
	 * Returns field 0 of item i from the current slot, parsed from the ';'-separated text.
	 */
	public String getTableName(int i) {
		String fieldsplit = String.valueOf(getItems().get(i));
		String[] splitArray = fieldsplit.split(";");
		return splitArray[0];
	}

	/**
	 * Returns field 1 of item i; same parsing and bounds rule as getTableName.
	 */
	public String getFieldName(int i) {
		String fieldsplit = String.valueOf(getItems().get(i));
		String[] splitArray = fieldsplit.split(";"); //$NON-NLS-1$
		return splitArray[1];
	}

	/**
	 * Field 2 is parsed with Integer.parseInt, so text that is not an integer throws
	 * NumberFormatException. Example: "T;F;3;..." gives 3.
	 */
	public int getDBIndex(int i)
	{
		CObArray items = getItems();
		String fieldsplit = String.valueOf(items.get(i));
		String[] splitArray = fieldsplit.split(";");
		return Integer.parseInt(splitArray[2]);
	}

	/**
	 * Replaces field 3 of item i and writes the rejoined text back to the same position. Example:
	 * "T;F;0;Old;N" with str "New" becomes "T;F;0;New;N".
	 */
	public void setLabel(int i, String str) {
		CObArray items = getItems();
		String fieldsplit = String.valueOf(items.get(i));
		String[] splitArray = fieldsplit.split(";");
		splitArray[3] = str;
		String newfield = "";
		// Joins the fields with ';' and puts no separator after the last one, so the field count
		// and order stay as split.
		for ( int ii=0; ii < splitArray.length; ii++ )
		{
			newfield += splitArray[ii];
			if ( ii < splitArray.length-1 )
			{
				newfield += ";";
			}
		}
		items.set(i, newfield);
	}

	/**
	 * Returns field 3 of item i, which setLabel replaces.
	 */
	public String getLabel(int i) {
		CObArray items = getItems();
		String fieldsplit = String.valueOf(items.get(i));
		String[] splitArray = fieldsplit.split(";");
		return splitArray[3];
	}

	/**
	 * Field 10 requires at least eleven ';'-separated fields in the item; otherwise
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public String getFieldType(int i) {
		CObArray items = getItems();
		String fieldsplit = String.valueOf(items.get(i));
		String[] splitArray = fieldsplit.split(";");
		return splitArray[10];
	}

	/**
	 * Returns the two-slot array itself. Replacing a slot through it changes what getItems returns
	 * for that data type.
	 */
	public CObArray[] getplistChartItems() {
		return m_plistChartItems;
	}

	/**
	 * The array must keep two non-null slots, because getItems and the other item accessors index
	 * it directly by m_nChartDataType.
	 */
	public void setplistChartItems(CObArray[] plistChartItems) {
		m_plistChartItems = plistChartItems;
	}

	public boolean isbRuntime() {
		return m_bRuntime;
	}

	public void setbRuntime(boolean bRuntime) {
		m_bRuntime = bRuntime;
	}

	public boolean isbRuntimeEdit() {
		return m_bRuntimeEdit;
	}

	public void setbRuntimeEdit(boolean bRuntimeEdit) {
		m_bRuntimeEdit = bRuntimeEdit;
	}

	public String getstrRefVarName() {
		return m_strRefVarName;
	}

	public void setstrRefVarName(String strRefVarName) {
		m_strRefVarName = strRefVarName;
	}

	public boolean isbAlignment() {
		return m_bAlignment;
	}

	public void setbAlignment(boolean bAlignment) {
		m_bAlignment = bAlignment;
	}

	public String getstrAlignmentName() {
		return m_strAlignmentName;
	}

	public void setstrAlignmentName(String strAlignmentName) {
		m_strAlignmentName = strAlignmentName;
	}

	public int getnAlignmentMethod() {
		return m_nAlignmentMethod;
	}

	public void setnAlignmentMethod(int nAlignmentMethod) {
		m_nAlignmentMethod = nAlignmentMethod;
	}

	public int getnDirection() {
		return m_nDirection;
	}

	public void setnDirection(int nDirection) {
		m_nDirection = nDirection;
	}

	public int getnXAxisGrid() {
		return m_nXAxisGrid;
	}

	public void setnXAxisGrid(int nXAxisGrid) {
		m_nXAxisGrid = nXAxisGrid;
	}

	public int getnXAxisLayout() {
		return m_nXAxisLayout;
	}

	public void setnXAxisLayout(int nXAxisLayout) {
		m_nXAxisLayout = nXAxisLayout;
	}

	public int getnYAxisGrid() {
		return m_nYAxisGrid;
	}

	public void setnYAxisGrid(int nYAxisGrid) {
		m_nYAxisGrid = nYAxisGrid;
	}

	public int getnYAxisLayout() {
		return m_nYAxisLayout;
	}

	public void setnYAxisLayout(int nYAxisLayout) {
		m_nYAxisLayout = nYAxisLayout;
	}

	public int getnYAxisDecimal() {
		return m_nYAxisDecimal;
	}

	public void setnYAxisDecimal(int nYAxisDecimal) {
		m_nYAxisDecimal = nYAxisDecimal;
	}

	public int getnXaxisTickMark() {
		return m_nXaxisTickMark;
	}

	public void setnXaxisTickMark(int nXaxisTickMark) {
		m_nXaxisTickMark = nXaxisTickMark;
	}

	public boolean isbIsXaxisScaleStep() {
		return m_bIsXaxisScaleStep;
	}

	public void setbIsXaxisScaleStep(boolean bIsXaxisScaleStep) {
		m_bIsXaxisScaleStep = bIsXaxisScaleStep;
	}

	public boolean isbIsXaxisScaleMin() {
		return m_bIsXaxisScaleMin;
	}

	public void setbIsXaxisScaleMin(boolean bIsXaxisScaleMin) {
		m_bIsXaxisScaleMin = bIsXaxisScaleMin;
	}

	public boolean isbIsXaxisScaleMax() {
		return m_bIsXaxisScaleMax;
	}

	public void setbIsXaxisScaleMax(boolean bIsXaxisScaleMax) {
		m_bIsXaxisScaleMax = bIsXaxisScaleMax;
	}

	public int getnXaxisScaleStep() {
		return m_nXaxisScaleStep;
	}

	public void setnXaxisScaleStep(int nXaxisScaleStep) {
		m_nXaxisScaleStep = nXaxisScaleStep;
	}

	public int getnXaxisScaleMin() {
		return m_nXaxisScaleMin;
	}

	public void setnXaxisScaleMin(int nXaxisScaleMin) {
		m_nXaxisScaleMin = nXaxisScaleMin;
	}

	public int getnXaxisScaleMax() {
		return m_nXaxisScaleMax;
	}

	public void setnXaxisScaleMax(int nXaxisScaleMax) {
		m_nXaxisScaleMax = nXaxisScaleMax;
	}

	public int getnXaxisDecimal() {
		return m_nXaxisDecimal;
	}

	public void setnXaxisDecimal(int nXaxisDecimal) {
		m_nXaxisDecimal = nXaxisDecimal;
	}

	public int getnXaxisScaleStyle() {
		return m_nXaxisScaleStyle;
	}

	public void setnXaxisScaleStyle(int nXaxisScaleStyle) {
		m_nXaxisScaleStyle = nXaxisScaleStyle;
	}

	public int getnXaxisLabelAngle() {
		return m_nXaxisLabelAngle;
	}

	public void setnXaxisLabelAngle(int nXaxisLabelAngle) {
		m_nXaxisLabelAngle = nXaxisLabelAngle;
	}

	public boolean isbIsXaxisLabelStaggered() {
		return m_bIsXaxisLabelStaggered;
	}

	public void setbIsXaxisLabelStaggered(boolean bIsXaxisLabelStaggered) {
		m_bIsXaxisLabelStaggered = bIsXaxisLabelStaggered;
	}

	public boolean isbIsXaxisShowGridLine() {
		return m_bIsXaxisShowGridLine;
	}

	public void setbIsXaxisShowGridLine(boolean bIsXaxisShowGridLine) {
		m_bIsXaxisShowGridLine = bIsXaxisShowGridLine;
	}

	public int getXaxisGridLineColor() {
		return m_XaxisGridLineColor;
	}

	public void setXaxisGridLineColor(int xaxisGridLineColor) {
		m_XaxisGridLineColor = xaxisGridLineColor;
	}

	public int getnXaxisGridLineStyle() {
		return m_nXaxisGridLineStyle;
	}

	public void setnXaxisGridLineStyle(int nXaxisGridLineStyle) {
		m_nXaxisGridLineStyle = nXaxisGridLineStyle;
	}

	public int getnXaxisGridLineThick() {
		return m_nXaxisGridLineThick;
	}

	public void setnXaxisGridLineThick(int nXaxisGridLineThick) {
		m_nXaxisGridLineThick = nXaxisGridLineThick;
	}

	public boolean isbIsXaxisInterlace() {
		return m_bIsXaxisInterlace;
	}

	public void setbIsXaxisInterlace(boolean bIsXaxisInterlace) {
		m_bIsXaxisInterlace = bIsXaxisInterlace;
	}

	public int getXaxisInterlaceColor() {
		return m_XaxisInterlaceColor;
	}

	public void setXaxisInterlaceColor(int xaxisInterlaceColor) {
		m_XaxisInterlaceColor = xaxisInterlaceColor;
	}

	public int getnYaxisTickMark() {
		return m_nYaxisTickMark;
	}

	public void setnYaxisTickMark(int nYaxisTickMark) {
		m_nYaxisTickMark = nYaxisTickMark;
	}

	public boolean isbIsYaxisScaleStep() {
		return m_bIsYaxisScaleStep;
	}

	public void setbIsYaxisScaleStep(boolean bIsYaxisScaleStep) {
		m_bIsYaxisScaleStep = bIsYaxisScaleStep;
	}

	public boolean isbIsYaxisScaleMin() {
		return m_bIsYaxisScaleMin;
	}

	public void setbIsYaxisScaleMin(boolean bIsYaxisScaleMin) {
		m_bIsYaxisScaleMin = bIsYaxisScaleMin;
	}

	public boolean isbIsYaxisScaleMax() {
		return m_bIsYaxisScaleMax;
	}

	public void setbIsYaxisScaleMax(boolean bIsYaxisScaleMax) {
		m_bIsYaxisScaleMax = bIsYaxisScaleMax;
	}

	public int getnYaxisScaleStep() {
		return m_nYaxisScaleStep;
	}

	public void setnYaxisScaleStep(int nYaxisScaleStep) {
		m_nYaxisScaleStep = nYaxisScaleStep;
	}

	public int getnYaxisScaleMin() {
		return m_nYaxisScaleMin;
	}

	public void setnYaxisScaleMin(int nYaxisScaleMin) {
		m_nYaxisScaleMin = nYaxisScaleMin;
	}

	public int getnYaxisScaleMax() {
		return m_nYaxisScaleMax;
	}

	public void setnYaxisScaleMax(int nYaxisScaleMax) {
		m_nYaxisScaleMax = nYaxisScaleMax;
	}

	public int getnYaxisScaleStyle() {
		return m_nYaxisScaleStyle;
	}

	public void setnYaxisScaleStyle(int nYaxisScaleStyle) {
		m_nYaxisScaleStyle = nYaxisScaleStyle;
	}

	public int getnYaxisLabelAngle() {
		return m_nYaxisLabelAngle;
	}

	public void setnYaxisLabelAngle(int nYaxisLabelAngle) {
		m_nYaxisLabelAngle = nYaxisLabelAngle;
	}

	public boolean isbIsYaxisLabelStaggered() {
		return m_bIsYaxisLabelStaggered;
	}

	public void setbIsYaxisLabelStaggered(boolean bIsYaxisLabelStaggered) {
		m_bIsYaxisLabelStaggered = bIsYaxisLabelStaggered;
	}

	public boolean isbIsYaxisShowGridLine() {
		return m_bIsYaxisShowGridLine;
	}

	public void setbIsYaxisShowGridLine(boolean bIsYaxisShowGridLine) {
		m_bIsYaxisShowGridLine = bIsYaxisShowGridLine;
	}

	public int getYaxisGridLineColor() {
		return m_YaxisGridLineColor;
	}

	public void setYaxisGridLineColor(int yaxisGridLineColor) {
		m_YaxisGridLineColor = yaxisGridLineColor;
	}

	public int getnYaxisGridLineStyle() {
		return m_nYaxisGridLineStyle;
	}

	public void setnYaxisGridLineStyle(int nYaxisGridLineStyle) {
		m_nYaxisGridLineStyle = nYaxisGridLineStyle;
	}

	public int getnYaxisGridLineThick() {
		return m_nYaxisGridLineThick;
	}

	public void setnYaxisGridLineThick(int nYaxisGridLineThick) {
		m_nYaxisGridLineThick = nYaxisGridLineThick;
	}

	public boolean isbIsYaxisInterlace() {
		return m_bIsYaxisInterlace;
	}

	public void setbIsYaxisInterlace(boolean bIsYaxisInterlace) {
		m_bIsYaxisInterlace = bIsYaxisInterlace;
	}

	public int getYaxisInterlaceColor() {
		return m_YaxisInterlaceColor;
	}

	public void setYaxisInterlaceColor(int yaxisInterlaceColor) {
		m_YaxisInterlaceColor = yaxisInterlaceColor;
	}

	/**
	 * Loaded only from archives of version 131 or higher; otherwise 0.
	 */
	public int getnYaxisDivideFactor() {
		return m_nYaxisDivideFactor;
	}

	public void setnYaxisDivideFactor(int nYaxisDivideFactor) {
		m_nYaxisDivideFactor = nYaxisDivideFactor;
	}

	public boolean isbShowDivideFactor() {
		return m_bShowDivideFactor;
	}

	public void setbShowDivideFactor(boolean bShowDivideFactor) {
		m_bShowDivideFactor = bShowDivideFactor;
	}

	public boolean isbIsRotatedView() {
		return m_bIsRotatedView;
	}

	public void setbIsRotatedView(boolean bIsRotatedView) {
		m_bIsRotatedView = bIsRotatedView;
	}

	public int getnXaxisAngle() {
		return m_nXaxisAngle;
	}

	public void setnXaxisAngle(int nXaxisAngle) {
		m_nXaxisAngle = nXaxisAngle;
	}

	public int getnYaxisAngle() {
		return m_nYaxisAngle;
	}

	public void setnYaxisAngle(int nYaxisAngle) {
		m_nYaxisAngle = nYaxisAngle;
	}

	public boolean isbZAxisCluster() {
		return m_bZAxisCluster;
	}

	public void setbZAxisCluster(boolean bZAxisCluster) {
		m_bZAxisCluster = bZAxisCluster;
	}

	public boolean isbIsBorder() {
		return m_bIsBorder;
	}

	public void setbIsBorder(boolean bIsBorder) {
		m_bIsBorder = bIsBorder;
	}

	public int getnBorderEffect() {
		return m_nBorderEffect;
	}

	public void setnBorderEffect(int nBorderEffect) {
		m_nBorderEffect = nBorderEffect;
	}

	public int getnBorderStyle() {
		return m_nBorderStyle;
	}

	public void setnBorderStyle(int nBorderStyle) {
		m_nBorderStyle = nBorderStyle;
	}

	public int getnBorderWidth() {
		return m_nBorderWidth;
	}

	public void setnBorderWidth(int nBorderWidth) {
		m_nBorderWidth = nBorderWidth;
	}

	public int getnFillStyle() {
		return m_nFillStyle;
	}

	public void setnFillStyle(int nFillStyle) {
		m_nFillStyle = nFillStyle;
	}

	/**
	 * Starts at 30 and is replaced on load only for archives of version 120 or higher.
	 */
	public int getnGapWidth() {
		return m_nGapWidth;
	}

	public void setnGapWidth(int nGapWidth) {
		m_nGapWidth = nGapWidth;
	}

	public int getnCylside() {
		return m_nCylside;
	}

	public void setnCylside(int nCylside) {
		m_nCylside = nCylside;
	}

	public int getnMarkerStyle() {
		return m_nMarkerStyle;
	}

	public void setnMarkerStyle(int nMarkerStyle) {
		m_nMarkerStyle = nMarkerStyle;
	}

	public int getnMarkerSize() {
		return m_nMarkerSize;
	}

	public void setnMarkerSize(int nMarkerSize) {
		m_nMarkerSize = nMarkerSize;
	}

	public int getnChartBorder() {
		return m_nChartBorder;
	}

	public void setnChartBorder(int nChartBorder) {
		m_nChartBorder = nChartBorder;
	}

	public int getnChartPalette() {
		return m_nChartPalette;
	}

	public void setnChartPalette(int nChartPalette) {
		m_nChartPalette = nChartPalette;
	}

	/**
	 * Color getters and setters here work with Android ARGB ints, the same form serialize stores
	 * after conversion.
	 */
	public int getcolorChartBackColor() {
		return m_colorChartBackColor;
	}

	public void setcolorChartBackColor(int colorChartBackColor) {
		m_colorChartBackColor = colorChartBackColor;
	}

	public int getcolorChartForeColor() {
		return m_colorChartForeColor;
	}

	public void setcolorChartForeColor(int colorChartForeColor) {
		m_colorChartForeColor = colorChartForeColor;
	}

	/**
	 * Returns the current Font object itself; changes to it alter this object's font.
	 */
	public Font getfontChartFont() {
		return m_fontChartFont;
	}

	public void setfontChartFont(Font fontChartFont) {
		m_fontChartFont = fontChartFont;
	}

	public int getnChartAxesStyle() {
		return m_nChartAxesStyle;
	}

	public void setnChartAxesStyle(int nChartAxesStyle) {
		m_nChartAxesStyle = nChartAxesStyle;
	}

	public int getcolorBackground() {
		return m_colorBackground;
	}

	public void setcolorBackground(int colorBackground) {
		m_colorBackground = colorBackground;
	}

	public int getcolorChart() {
		return m_colorChart;
	}

	public void setcolorChart(int colorChart) {
		m_colorChart = colorChart;
	}

	public int getcolorXAxis() {
		return m_colorXAxis;
	}

	public void setcolorXAxis(int colorXAxis) {
		m_colorXAxis = colorXAxis;
	}

	public int getcolorYAxis() {
		return m_colorYAxis;
	}

	public void setcolorYAxis(int colorYAxis) {
		m_colorYAxis = colorYAxis;
	}

	public int getcolorLegend() {
		return m_colorLegend;
	}

	public void setcolorLegend(int colorLegend) {
		m_colorLegend = colorLegend;
	}

	public Font getfontXAxis() {
		return m_fontXAxis;
	}

	public void setfontXAxis(Font fontXAxis) {
		m_fontXAxis = fontXAxis;
	}

	public Font getfontYAxis() {
		return m_fontYAxis;
	}

	public void setfontYAxis(Font fontYAxis) {
		m_fontYAxis = fontYAxis;
	}

	public Font getfontLegend() {
		return m_fontLegend;
	}

	public void setfontLegend(Font fontLegend) {
		m_fontLegend = fontLegend;
	}

	public Font getfontTitle() {
		return m_fontTitle;
	}

	public void setfontTitle(Font fontTitle) {
		m_fontTitle = fontTitle;
	}

	public Font getfontXAxisTitle() {
		return m_fontXAxisTitle;
	}

	public void setfontXAxisTitle(Font fontXAxisTitle) {
		m_fontXAxisTitle = fontXAxisTitle;
	}

	public Font getfontYAxisTitle() {
		return m_fontYAxisTitle;
	}

	public void setfontYAxisTitle(Font fontYAxisTitle) {
		m_fontYAxisTitle = fontYAxisTitle;
	}

	public int getcolorFontXAxis() {
		return m_colorFontXAxis;
	}

	public void setcolorFontXAxis(int colorFontXAxis) {
		m_colorFontXAxis = colorFontXAxis;
	}

	public int getcolorFontYAxis() {
		return m_colorFontYAxis;
	}

	public void setcolorFontYAxis(int colorFontYAxis) {
		m_colorFontYAxis = colorFontYAxis;
	}

	public int getcolorFontLegend() {
		return m_colorFontLegend;
	}

	public void setcolorFontLegend(int colorFontLegend) {
		m_colorFontLegend = colorFontLegend;
	}

	public int getcolorFontTitle() {
		return m_colorFontTitle;
	}

	public void setcolorFontTitle(int colorFontTitle) {
		m_colorFontTitle = colorFontTitle;
	}

	public int getcolorFontXAxisTitle() {
		return m_colorFontXAxisTitle;
	}

	public void setcolorFontXAxisTitle(int colorFontXAxisTitle) {
		m_colorFontXAxisTitle = colorFontXAxisTitle;
	}

	public int getcolorFontYAxisTitle() {
		return m_colorFontYAxisTitle;
	}

	public void setcolorFontYAxisTitle(int colorFontYAxisTitle) {
		m_colorFontYAxisTitle = colorFontYAxisTitle;
	}

	/**
	 * Empty unless loaded from an archive of version 116 or higher or set here.
	 */
	public String getstrAtrribXML() {
		return m_strAtrribXML;
	}

	public void setstrAtrribXML(String strAtrribXML) {
		m_strAtrribXML = strAtrribXML;
	}

	/**
	 * Returns the two-slot column array itself; slot 0 and slot 1 are each loaded in version 120
	 * and higher archives.
	 */
	public CObArray[] getplistChartColumns() {
		return m_plistChartColumns;
	}

	public void setplistChartColumns(CObArray[] plistChartColumns) {
		m_plistChartColumns = plistChartColumns;
	}

	/**
	 * Same field as GaugeChartInfo(); null for non-gauge charts unless set explicitly.
	 */
	public GaugeChartInfo getGaugeChartInfo() {
		return m_GaugeChartInfo;
	}



}
