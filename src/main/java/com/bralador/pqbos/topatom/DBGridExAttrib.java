/*
 * Holds the layout, colour, font and behaviour settings of a data grid and loads them from a
 * `CArchiveX` when the archive is read. The constructor runs `initTreeAttrib` to set defaults and
 * to create every collection, so that `serialize` can fill them in place. `serialize` reads the
 * base class first, then lists, version-gated query strings, sizes, colours, fonts and a flag word
 * whose bits become the boolean switches. Later archive versions add summary colours, images and
 * combo items.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

public class DBGridExAttrib extends BrowseAttrib {

    private int         m_nSelectType;
    private int         m_nCellLine;
    private int         m_nFixedCol;
    private int         m_nFixedRow;
    private int         m_nRowHeight;
    private int         m_nFixHeight;
    private Color		m_colorBackground;
    private Color		m_colorGridLine;
    private Color		m_colorCellBack;
    private Color		m_colorFixedBack;
    private Color		m_colorFixedFore;
    private Color		m_colorSumBack;
    private Color		m_colorSumFore;
    private int			m_nOpacity;
    private Font        m_font;
    private Font        m_SumFont;
    private Font        m_Headerfont;
    /**
     * Exposed through `getDateItems`. It is filled by the second list read in `serialize`.
     */
    private CObArray m_palDateAttrib;
    protected CObArray m_oaBrowseImage;
    protected CObArray m_oaHeaderImage;

    private CObArray m_plistPopInitItems;
    private CObArray m_plistPopInfo;
    private CObArray m_plistGridItems;
    private CObArray m_palAttrib;
    /**
     * The combo items are only filled from archives with a `__CAttrib` version above 122.
     */
    protected CMapStringToString m_mapComboItems;
    private boolean  m_bAutoWidth;
    private boolean  m_bAutoHeight;
    private boolean  m_bShowStatusBar;
    private boolean  m_bSortEnable;
    private boolean  m_bColumnSwap;

    private boolean  m_bFilterEnable;
    private boolean  m_bAllSearch;
    private boolean  m_bReadOnly;
    private boolean  m_bCanSave;
    private boolean  m_bSaveUserAtt;
    private boolean  m_bScrollTooltip;
    /**
     * This flag is never read from the archive; it changes only through its setter and starts
     * false.
     */
    private boolean  fileaddedflag = false;

    public DBGridExAttrib() {
        initTreeAttrib();
    }
    /**
     * Resets every grid setting to its default. It also creates fresh collections, replacing any
     * already loaded. The colours default to null and are only given values by `serialize`.
     */
    public void initTreeAttrib() {
        this.m_palAttrib = new CObArray();
        this.m_palDateAttrib = new CObArray();
        this.m_plistGridItems = new CObArray();
        this.m_plistPopInitItems = new CObArray();
        this.m_plistPopInfo = new CObArray();
        this.m_strDefaultCond = "";
        this.m_strSort = "";
        this.m_nSelectType = 0;
        this.m_nCellLine = 2;
        this.m_nFixedCol = 1;
        this.m_nFixedRow = 1;
        this.m_nRowHeight = 20;
        this.m_nFixHeight = 20;
        this.m_colorBackground = null;
        this.m_colorFore = null;
        this.m_colorGridLine = null;
        this.m_colorCellBack = null;
        this.m_colorFixedBack = null;
        this.m_colorFixedFore = null;
        this.m_colorSumBack = null;
        this.m_colorSumFore = null;
        this.m_nOpacity = 100;
        // The font face name comes from a string resource, so `ContextApplication` must be
        // available. All three fonts start as normal style at size 9.
        String strFont = ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1);
        this.m_font = new Font(strFont, android.graphics.Typeface.NORMAL, 9);
        this.m_Headerfont = new Font(strFont, android.graphics.Typeface.NORMAL, 9);
        this.m_SumFont = new Font(strFont, android.graphics.Typeface.NORMAL, 9);
        this.m_bAutoHeight = false;
        this.m_oaBrowseImage = new CObArray();
        this.m_oaHeaderImage = new CObArray();
        this.m_mapComboItems = new CMapStringToString();
    }
    public CMapStringToString getComboItems() {
        return m_mapComboItems;
    }
    /**
     * Backed by the all-search bit 0x10 of the flag word.
     */
    @Override
    public boolean getIsAllLoad() {
        return this.m_bAllSearch;
    }
    public int getFixedCol() {
        return this.m_nFixedCol;
    }
    public int getFixedRow() {
        return this.m_nFixedRow;
    }
    public boolean isFileaddedflag() {
         return fileaddedflag;
    }
    public void setFileaddedflag(boolean fileaddedflag) {
        this.fileaddedflag = fileaddedflag;
    }
    public boolean getShowStatusBar() {
        return m_bShowStatusBar;
    }
    public Color getFixedForeColor() {
        return this.m_colorFixedFore;
    }
    public Color getGridLineColor() {
        return this.m_colorGridLine;
    }
    public void setGridLineColor(Color c)
    {
        this.m_colorGridLine = c;
    }
    public Color getBackgroundColor() {
        return this.m_colorBackground;
    }
    public Color getCellBackColor() {
        return this.m_colorCellBack;
    }
    public void setCellBackColor(Color c) {
        this.m_colorCellBack = c;
    }
    public Color getFixedBackColor() {
        return this.m_colorFixedBack;
    }
    public void setFixedBackColor(Color c) {
        this.m_colorFixedBack = c;
    }
    public CObArray getDateItems() {
        return this.m_palDateAttrib;
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (! ar.isStored()) {
            this.m_palAttrib.serialize(ar);
            this.m_palDateAttrib.serialize(ar);
            // This version number gates which of the later fields exist in the archive.
            int nVersion = ar.getVersion("__CAttrib");
            if (103 > nVersion) {
                // The grid item list is stored only in archives older than version 103.
                this.m_plistGridItems.serialize(ar);
            }
            this.m_plistPopInitItems.serialize(ar);
            this.m_plistPopInfo.serialize(ar);

            // Query strings are stored here only below version 122. Group-by is read only for 104
            // to 121; at 103 or below it becomes "". For example, version 105 reads group-by,
            // condition and sort. Because 105 is at most 109, it also copies each of them into its
            // "Org" counterpart when that is empty.
            if (122 > nVersion) {
                if (103 < nVersion)
                    this.m_strGroupBy = ar.toStringX();
                else
                    this.m_strGroupBy = "";
                this.m_strDefaultCond = ar.toStringX();
                this.m_strSort = ar.toStringX();
                if (109 >= nVersion) {
                    if (StringLib.isEmpty(this.m_strOrgDefaultCond))
                        this.m_strOrgDefaultCond = this.m_strDefaultCond;
                    if (StringLib.isEmpty(this.m_strOrgSort))
                        this.m_strOrgSort = this.m_strSort;
                    if (StringLib.isEmpty(this.m_strOrgGroupBy))
                        this.m_strOrgGroupBy = this.m_strGroupBy;
                }
            }
            this.m_nSelectType = ar.toInt();
            this.m_nCellLine = ar.toInt();
            this.m_nFixedCol = ar.toInt();
            this.m_nFixedRow = ar.toInt();
            this.m_nRowHeight = ar.toInt();
            // After a read, every colour in this block is a non-null `Color` built from a raw int,
            // replacing the null defaults.
            this.m_colorBackground = new Color(ar.toInt());
            this.m_colorFore = new Color(ar.toInt());
            this.m_colorGridLine = new Color(ar.toInt());
            this.m_colorCellBack = new Color(ar.toInt());
            this.m_colorFixedBack = new Color(ar.toInt());
            this.m_colorFixedFore = new Color(ar.toInt());
            this.m_nOpacity = ar.toInt();
            this.m_font = ar.toFont();
            this.m_Headerfont = ar.toFont();
            // Each bit drives one switch. For example, nFlag = 0x2012 turns on read-only (0x2),
            // all-search (0x10) and the status bar (0x2000) and leaves the rest false.
            int nFlag = ar.toUInt();
            this.m_bDirectExec = (nFlag & 0x00000001) != 0;
            this.m_bReadOnly = (nFlag & 0x00000002) != 0;
            this.m_bAllSearch = (nFlag & 0x00000010) != 0;
            this.m_bCanSave = (nFlag & 0x00000200) != 0;
            this.m_bSaveUserAtt = (nFlag & 0x00000400) != 0;
            this.m_bAutoWidth = (nFlag & 0x00000800) != 0;
            this.m_bAutoHeight = (nFlag & 0x00001000) != 0;
            this.m_bShowStatusBar = (nFlag & 0x00002000) != 0;
            this.m_bSortEnable = (nFlag & 0x00004000) != 0;
            this.m_bColumnSwap = (nFlag & 0x00008000) != 0;
            this.m_bFilterEnable = (nFlag & 0x00010000) != 0;
            this.m_bScrollTooltip = (nFlag & 0x00020000) != 0;
            // Summary colours and font exist only above version 112. Below that, the colours stay
            // null and the font keeps its size-9 default.
            if (112 < nVersion){
                this.m_colorSumBack = new Color(ar.toInt());
                this.m_colorSumFore = new Color(ar.toInt());
                this.m_SumFont = ar.toFont();
            }

            // Version 122 itself reads neither the query-string block above nor these images and
            // combo items.
            if (122 < nVersion) {
                this.m_oaBrowseImage.serialize(ar);
                this.m_oaHeaderImage.serialize(ar);
                this.m_mapComboItems.serialize(ar);
            }
        }
    }
}
