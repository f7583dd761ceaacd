/*
 * Renders an RTF source as styled Android text. Each constructor reads a file as UTF-8 and parses
 * it into a tree of RtfParseMap groups plus header info. It then resolves the header's font table
 * to Typeface objects from files under a font folder and calls showRTF. showRTF walks the tree
 * depth first. Each group's text becomes a span-decorated chunk appended to builderToSend, and its
 * paint and metrics are recorded in LineText objects that getlineTexts exposes. One constructor
 * also reads an XML sidecar whose Paragraph and Run attributes give font sizes and line heights
 * keyed by run text, and these take priority over RTF sizes; masking animation then colors a
 * growing prefix of an owning TextView's text.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.RtfStringSource;
import com.bralador.lib.rtfparserkit.parser.controller.CustomTypefaceSpan;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.parser.standard.RtfParser;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RichTextAtomView extends TextAtomView {
    /**
     * Set only by the constructor taking an EBookText; while it is null, drawMasking and
     * resetColorSpan do nothing.
     */
    private EBookText m_TextAtom;
    private EBookFigure m_FigureAtom;
    /**
     * Bytes per character that checkLanguage expects for Korean text in the platform's default
     * encoding, which is UTF-8 on Android.
     */
    private static final int BYTE_OF_KOREAN = 3;
    private int fullFramecount; // Animation Length Frame Count
    /**
     * Holds the first value setAnimationFrameCount receives while this is still 0; later calls
     * leave it unchanged.
     */
    private int initialFramecount;
    /**
     * Also the number of leading characters drawMasking paints in the mask color.
     */
    private int currentFramecount; // Animation current Frame Count
    private int tempX,tempY;
    private RtfParseMap rtfParseMap = null;
    private RtfHeaderInfo rtfHeaderInfo = null;
    /**
     * Maps a font file's base name (the text before its first dot) to the full file name;
     * generateFontList fills it.
     */
    private HashMap<String, String> fontList = null;
    /**
     * Maps each header font-table name to a loaded Typeface. It stays null until constructFontMap
     * runs, and setRtfText then falls back to MONOSPACE.
     */
    private HashMap<String, Typeface> fontMap = null;
    /**
     * These four XML-derived collections are created only by the EBookText constructor and are
     * null otherwise. setRtfText, setLineText and getRTFLineHeight check them to decide whether
     * sidecar values apply.
     */
    private HashMap<String,String> lineHeightMap = null;
    private HashMap<String,String> fontsizeMap = null;
    /**
     * Values in XML document order; code reads the first entry as the document-wide default.
     */
    private List<String> lineHeightlist = null;
    private List<String> fontSizelist = null;
    /**
     * Prefixed directly onto font file names, with no separator added.
     */
    private String fontRootPath = "";
    private float m_fScale = 1.0f;
    /**
     * Accumulates every emitted run's styled text across showRTF and setRTF calls; only clear()
     * empties it.
     */
    SpannableStringBuilder builderToSend;
    /**
     * List handed out by getlineTexts. lineText is the entry currently being filled, and it is
     * appended to the list once a parse finishes.
     */
    private List<LineText> lineTexts = null;
    private LineText lineText = null;
    private boolean isNewParagraph = true;
    /**
     * Set true by any run whose alignment is neither center nor right, and never set back to
     * false.
     */
    private boolean isLeftalignText = false;
    private float leftPadding = 0.0f;
    private Rectangle m_Rect = null;
    private int m_TextLength = 0;
    private int m_ShowTextLength = 0;
    private int m_CurrentTextLength = 0;
    private boolean doNotDraw = false;
    private Spannable spannable;
    private String m_strValue = null;
    private int m_nFigureType = 0;
    private boolean m_bIsFigure = false;
    private int m_beforeGroupDepth = 0;
    private boolean m_beforeHasContent = false;
    /**
     * Overwritten by initFontScale on every setRTFContent call, so this initial value only stands
     * until the first parse.
     */
    private float m_fFontScale = GraphicLib.s_fScaleY*1.50f;
    private int lineCount = 0;
    private float topPadding = 0.0f;
    private HashMap<String, Typeface> rtfTypeface = new HashMap<String, Typeface>();
    /**
     * Parses the RTF file at fname without checking for an empty path. An open or read failure is
     * printed and leaves the view empty, because showRTF runs only when both parse results exist.
     * Unlike the other constructors, it installs a ScrollingMovementMethod.
     */
    public RichTextAtomView(Context context, String fname, String _fontRootPath, float _fScale) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = _fontRootPath;
        // The font list must exist before constructFontMap, which looks names up in it.
        generateFontList();
        m_fScale = _fScale;
        m_fInitialScale = GraphicLib.s_fScaleY;

        builderToSend = new SpannableStringBuilder();

        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();
        setMovementMethod(new ScrollingMovementMethod());

        RtfParser rtfParser = null;
        try {
            // The reader decodes the file as UTF-8 before the parser sees it.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(fname),"UTF-8");
            rtfParser = new RtfParser();
            RtfController ctrl = new RtfController();
            rtfParseMap = rtfParser.parse(new RtfStreamSource(isr), ctrl);
            rtfHeaderInfo = rtfParser.getRtfHeaderInfo();

            // Needs rtfHeaderInfo from the parse just above. If the parse throws, this is skipped
            // and fontMap stays null.
            constructFontMap();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(rtfParseMap == null || rtfHeaderInfo == null))
            showRTF();
    }

    /**
     * Figure variant: records the target rectangle and figure type and marks the view as a figure.
     * If StringLib.isEmpty judges the file name or the font root empty, it returns before parsing
     * and the text stays empty.
     */
    public RichTextAtomView(Context context, String fname, String _fontRootPath, float _fScale, Rectangle _rect, int _nFigureType) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = _fontRootPath;
        generateFontList();
        m_fScale = _fScale;
        m_Rect = _rect;
        m_nFigureType = _nFigureType;

        builderToSend = new SpannableStringBuilder();
        m_fInitialScale = GraphicLib.s_fScaleY;
        m_bIsFigure = true;
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();

        if (StringLib.isEmpty(fname) || StringLib.isEmpty(_fontRootPath))
            return;

        RtfParser rtfParser = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(fname),"UTF-8");
            rtfParser = new RtfParser();
            RtfController ctrl = new RtfController();
            rtfParseMap = rtfParser.parse(new RtfStreamSource(isr), ctrl);
            rtfHeaderInfo = rtfParser.getRtfHeaderInfo();

            constructFontMap();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(rtfParseMap == null || rtfHeaderInfo == null))
            showRTF();

        return;
    }

    /**
     * Variant bound to an EBookText row. It also creates the XML size and line-height collections
     * and fills them from xmlpath after the RTF parse, so sidecar sizes are in place before
     * showRTF emits text.
     */
    public RichTextAtomView(Context context, String fname, String xmlpath, String _fontRootPath, float _fScale, Rectangle _rect, EBookText _row) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        fontRootPath = _fontRootPath;
        generateFontList();
        m_fScale = _fScale;
        m_Rect = _rect;
        m_fInitialScale = GraphicLib.s_fScaleY;
        m_TextAtom = _row;
        builderToSend = new SpannableStringBuilder();

        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();

        lineHeightMap = new HashMap<String, String>();
        fontsizeMap = new HashMap<String, String>();
        lineHeightlist = new ArrayList<String>();
        fontSizelist = new ArrayList<String>();

        if (StringLib.isEmpty(fname) || StringLib.isEmpty(_fontRootPath))
            return;

        RtfParser rtfParser = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(fname),"UTF-8");
            rtfParser = new RtfParser();
            RtfController ctrl = new RtfController();
            rtfParseMap = rtfParser.parse(new RtfStreamSource(isr), ctrl);
            rtfHeaderInfo = rtfParser.getRtfHeaderInfo();
            // Runs inside the same try, so a failed RTF read skips the XML too. XML errors are
            // caught inside setRTFXMLContent and do not stop constructFontMap.
            setRTFXMLContent(xmlpath);
            constructFontMap();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(rtfParseMap == null || rtfHeaderInfo == null))
            showRTF();
    }
    /**
     * Reports the sizes carried in the parent's measure specs rather than the text's own size, so
     * the view fills whatever box it is given; for an UNSPECIFIED spec the size part may be 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Indexes every file in the font folder by the part of its name before the first dot, so
     * DejaVuSerif.ttf is stored under DejaVuSerif. Files sharing that prefix overwrite one
     * another, leaving only the last listed. A missing or non-directory path leaves the map empty.
     */
    private void generateFontList() {
        fontList = new HashMap<String, String>();
        File fontFolder = new File(fontRootPath);
        if (fontFolder.isDirectory()) {
            String[] fontFiles = fontFolder.list();
            for (String fontFile: fontFiles) {
                String[] fontNm = fontFile.split("\\.");		// DejaVuSerif.ttf
                fontList.put(fontNm[0], fontFile);
            }
        }
    }

    /**
     * Loads a Typeface for each font-table name. An exact base-name match is loaded only if the
     * file exists; otherwise getFontFile tries a substring match. Names with no matching file get
     * no entry, and getPaint and setRtfText then use MONOSPACE.
     */
    @SuppressWarnings("deprecation")
    private void constructFontMap() {
        fontMap = new HashMap<String, Typeface>();
        for (String fontName: rtfHeaderInfo.getFontTable().values()) {
            String fontFileName = fontList.get(fontName);
            if (fontFileName != null) {
                // fontRootPath is joined to the file name directly, so it must end with a
                // separator for this path to point inside the folder.
                File objFileName = new File(fontRootPath  + fontFileName);
                if (objFileName.exists())
                    fontMap.put(fontName, Typeface.createFromFile(fontRootPath  + fontFileName));
            } else {
                fontFileName = getFontFile(fontName);
                if (fontFileName != null)
                    fontMap.put(fontName, Typeface.createFromFile(fontRootPath  + fontFileName));
            }
        }
    }

    /**
     * Picks a font file whose name contains fontName. The first one seen that contains (B) is
     * returned at once. Otherwise a single candidate is returned, and among several the first
     * containing (I) is returned, or null if none does. For Gothic with Gothic.ttf and
     * Gothic(I).ttf, the result is Gothic(I).ttf. HashMap iteration order is unspecified, so which
     * of several (B) files wins is not fixed.
     */
    private String getFontFile(String fontName) {
        ArrayList<String> fileList = new ArrayList<String>();
        for(String fileName : fontList.values()) {
            if(fileName.contains(fontName))	{
                if(fileName.contains("(B)")) // Bold case
                    return fileName;
                else
                    fileList.add(fileName);
            }
        }
        if(fileList.size() > 1)	{
            for(int i = 0; i < fileList.size(); i++) {
                String fileName = fileList.get(i);
                if(fileName.contains("(I)")) { 	// Italic case
                    return fileName;
                }
            }
        } else	if(fileList.size() > 0)
            return fileList.get(0);

        return null;
    }

    /**
     * Chooses the font scale from the screen diagonal in inches using open ranges. Values on a
     * bound or in a gap, such as exactly 5.1 or anything from 4.7 to 4.99, fall to the default
     * 1.5.
     */
    private void initFontScale() {
        if(5.1f < GraphicLib.s_fInch && GraphicLib.s_fInch< 5.5f) {
            m_fFontScale = 1.46f;
        } else if(4.99f < GraphicLib.s_fInch && GraphicLib.s_fInch< 5.1f) {
            m_fFontScale = 1.45f;
        } else if(4.4f < GraphicLib.s_fInch && GraphicLib.s_fInch< 4.7f) {
            m_fFontScale = 1.44f;
        } else if(4.0f < GraphicLib.s_fInch && GraphicLib.s_fInch< 4.4f) {
            m_fFontScale = 1.43f;
        } else 	// others with default value
            m_fFontScale = 1.5f;
    }

    private int speechBalloonHeight = 0;
    private float m_fInitialScale;
    /**
     * Streams the XML with a pull parser, carrying LineHeight and FontSize from each Paragraph
     * start tag into the Run tags that follow. A Run's own FontSize overrides the carried one, and
     * its text becomes the key. Each value is reset to empty once stored. So only the first Run
     * after a Paragraph gets that paragraph's line height, and later Runs record a size only if
     * they carry one. Any exception is printed, and entries read so far are kept.
     */
    private void setRTFXMLContent(String _xmlPath){
        String ls_lineHeight = "",ls_fsize = "";
        HashMap<String, String> lineHeghtxml = new HashMap<String, String>();
        try	{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            InputStream is = new FileInputStream(_xmlPath );
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            String findString="Section";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String ls_name = parser.getName();
                        // Section start tags are simply stepped over.
                        if(ls_name.equals(findString)){
                            eventType = parser.next();
                            continue;
                        }
                        if(ls_name.equals("Paragraph")){
                            for(int i = 0; i < parser.getAttributeCount(); i++) {
                                if(parser.getAttributeName(i).equals("LineHeight")) {
                                    ls_lineHeight=parser.getAttributeValue(i);
                                }else if(parser.getAttributeName(i).equals("FontSize")) {
                                    ls_fsize=parser.getAttributeValue(i);
                                }
                            }
                        }
                        if(ls_name.equals("Run")){
                            for(int i = 0; i < parser.getAttributeCount(); i++) {
                                if(parser.getAttributeName(i).equals("FontSize")) {
                                    ls_fsize=parser.getAttributeValue(i);
                                }
                            }
                            // nextText consumes the Run's text and leaves the parser on its end
                            // tag, so the loop's next() moves past the Run.
                            String ls_text=parser.nextText();
                            if (ls_text == null)
                                ls_text = "";
                            if(ls_fsize==null)
                                ls_fsize="10";
                            if(ls_fsize.length()>0) {
                                // Keyed by run text, so runs with identical text share one entry
                                // holding the last size; the list keeps every value in order.
                                fontsizeMap.put(ls_text, ls_fsize);
                                fontSizelist.add(ls_fsize);
                                ls_fsize="";
                            }
                            if(ls_lineHeight.length()>0){
                                lineHeghtxml.put(ls_text,ls_lineHeight);
                                lineHeightMap.put(ls_text,ls_lineHeight);
                                lineHeightlist.add(ls_lineHeight);
                                ls_lineHeight="";
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        }catch(Exception e)
        {e.printStackTrace();
        }finally{
            Log.d("rtfcomplete", "");
        }
    }

    /**
     * Walks the group tree depth first. Each non-optional child whose depth differs from this
     * group's inherits the unchanged attributes and is processed before this group's own text.
     * Children are fetched by keys 0 to size-1, so the map is expected to use exactly those keys.
     */
    private void setRTFContent(RtfParseMap _rtfParseMap) {
        if (_rtfParseMap == null)
            return;

        // Runs on every recursive call; its result depends only on the screen size.
        initFontScale();
        int grpDepth = 0;

        grpDepth = _rtfParseMap.getGroupDepth();

        if (_rtfParseMap.hasContentsGroup()) {
            HashMap<Integer, RtfParseMap> hMap = _rtfParseMap.getContentsGroup();
            int hMapSize = hMap.size();

            int thisDepth = 0;
            for (int i = 0; i < hMapSize; i++) {
                RtfParseMap childParseMap = hMap.get(i);
                thisDepth = childParseMap.getGroupDepth();
                // Optional groups and children at the parent's own depth are skipped together with
                // all their text.
                if (!childParseMap.isOptional() && grpDepth != thisDepth) {
                    childParseMap.setUnChangedAttribute(_rtfParseMap);			// Pass Font Size, Style to child
                    setRTFContent(childParseMap);
                }
            }
            // The parent's own text is emitted after its children, so it follows them in the
            // output.
            setRtfText(_rtfParseMap);

        } else {
            setRtfText(_rtfParseMap);
        }
    }
    /**
     * Turns one group's text into a span-decorated chunk appended to builderToSend, then records
     * its paint and metrics in the current LineText.
     */
    private void setRtfText(RtfParseMap rpm) {

        int lineSpace = 0;
        lineSpace=rpm.getLineSpace();
        int grpDepth = rpm.getGroupDepth();

        // A group with neither text nor a line break produces nothing and leaves the last-run
        // fields untouched.
        if (!(rpm.hasContentText() || rpm.isNextLine()))
            return;

        TextPaint paint = getPaint(rpm);
        String text = rpm.getContentText();

        // A bare line break becomes the platform line separator, so it takes a character position
        // in the builder.
        if(text.equals("") && rpm.isNextLine())
            text = System.getProperty("line.separator");
        SpannableStringBuilder sb = new SpannableStringBuilder(text);

        int stringSize = sb.length();
        sb.setSpan(new ForegroundColorSpan(paint.getColor()), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Size choice: with XML data, the size mapped to this exact text is used, else the first
        // XML size, else the paint's size. XML sizes are multiplied by s_fScaleY, so FontSize 12
        // at scale 2.0 gives a 24 px span. A mapped value that fails to parse falls back the same
        // way.
        if(fontsizeMap != null)
        {

            if(fontsizeMap.get(text) != null)
            {
                try {
                    double fontsize = Double.parseDouble(fontsizeMap.get(text))*GraphicLib.s_fScaleY;
                    sb.setSpan(new AbsoluteSizeSpan((int)fontsize), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    if(fontSizelist.size()>0)
                    {
                        double fontsize = Double.parseDouble(fontSizelist.get(0))*GraphicLib.s_fScaleY;
                        sb.setSpan(new AbsoluteSizeSpan((int)fontsize), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        sb.setSpan(new AbsoluteSizeSpan((int)paint.getTextSize()), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }
            }else{
                if(fontSizelist.size()>0)
                {
                    double fontsize = Double.parseDouble(fontSizelist.get(0))*GraphicLib.s_fScaleY;
                    sb.setSpan(new AbsoluteSizeSpan((int)fontsize), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }else{
                    sb.setSpan(new AbsoluteSizeSpan((int)paint.getTextSize()), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }else{
            sb.setSpan(new AbsoluteSizeSpan((int)paint.getTextSize()), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Typeface typeFace = null;
        try {
            // A null fontMap throws here and is swallowed, leaving the MONOSPACE fallback below.
            typeFace = fontMap.get(rpm.getFont());
        } catch (Exception e) {
        }
        if (typeFace == null)
            typeFace = Typeface.MONOSPACE;
        sb.setSpan(new CustomTypefaceSpan(typeFace), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (rpm.isStrikeThrough())
            sb.setSpan(new StrikethroughSpan(), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (rpm.isUnderLine())
            sb.setSpan(new UnderlineSpan(), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (rpm.isBold())
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (rpm.isItalic())
            sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // getAlign yields a Paint.Align, since getPaint passes it to setTextAlign. RIGHT maps to
        // ALIGN_OPPOSITE, and LEFT or any other value maps to ALIGN_NORMAL.
        switch (rpm.getAlign()) {
            case CENTER:
                sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case RIGHT:
                sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                isLeftalignText = true;
                sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, stringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builderToSend.append(sb);

        // Gets one entry per emitted run in emission order, and is not reset by showRTF or setRTF.
        rtfPaints.add(paint);
        LineText.Language lang = checkLanguage(text);
        // RTF line spacing is integer-divided by 15 before use: 240 becomes 16, and anything below
        // 15 becomes 0.
        setLineText(text, paint, lineSpace/15, lang, rpm);
        // Depth and non-blank flag of the most recently emitted run.
        m_beforeGroupDepth = grpDepth;
        m_beforeHasContent = rpm.getContentText().trim().length()>0;
    }

    /**
     * Starts a fresh LineText list and re-emits the stored parse map. builderToSend and rtfPaints
     * are not cleared, so a second call appends a second copy of the text. The stored length is
     * taken after getStringBuilder drops one trailing newline.
     */
    public void showRTF() {
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();
        doNotDraw = false;

        setRTFContent(rtfParseMap);
        lineTexts.add(lineText);
        setTextLength(getStringBuilder().length());
    }

    /**
     * Parses RTF held in a string and emits it the same way as showRTF. The parsed tree stays in a
     * local that shadows the field, so getContentLineSpace keeps reading the map from
     * construction. On a read error it returns after the list reset, with nothing emitted.
     */
    public void setRTF(String rtf) {
        lineTexts = new ArrayList<LineText>();
        lineText = new LineText();
        doNotDraw = false;

        RtfParser rtfParser = null;
        RtfParseMap rtfParseMap = new RtfParseMap();

        try {
            rtfParser = new RtfParser();
            RtfController ctrl = new RtfController();
            rtfParseMap = rtfParser.parse(new RtfStringSource(rtf), ctrl);
            rtfHeaderInfo = rtfParser.getRtfHeaderInfo();

            constructFontMap();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        setRTFContent(rtfParseMap);
        lineTexts.add(lineText);
        setTextLength(getStringBuilder().length());
    }

    /**
     * Builds the measuring paint for one run from its font, size, color and flags. It also stores
     * the run's raw RTF font size in m_nFontSize, which setLineText reads right after, so the two
     * must run in that order.
     */
    private TextPaint getPaint(RtfParseMap rpm) {
        TextPaint paint = new TextPaint();
        Typeface f = fontMap.get(rpm.getFont());
        if (null != f) {
            paint.setTypeface(f);
        } else {
            // Fail to get appropriate fonts.
            f = Typeface.MONOSPACE;

            paint.setTypeface(f);
        }
        paint.setAntiAlias(true);
        m_nFontSize = rpm.getFontSize();
        // The paint gets the engine size in pixels, not the raw RTF size kept in m_nFontSize.
        paint.setTextSize(getEngineFontSize(rpm.getFontSize(), rpm.getFont()));
        paint.setColor(rpm.getColor());

        if (rpm.isBold())
            paint.setTypeface(Typeface.create(f, Typeface.BOLD));
        paint.setUnderlineText(rpm.isUnderLine());
        paint.setStrikeThruText(rpm.isStrikeThrough());
        // Italic is simulated on the paint with a negative skew rather than a typeface style.
        if (rpm.isItalic())
            paint.setTextSkewX(-0.3f);
        paint.setTextAlign(rpm.getAlign());

        return paint;
    }

    /**
     * Converts an RTF point size to pixels. The size is multiplied by a base of 70 (83 where
     * isGalFHD is true) scaled by s_fScaleY, divided by 72, then multiplied by 0.9 and the font's
     * own scale. For 12 points at scale 1.0 and font scale 1.0, the result is 12 × 70/72 × 0.9 =
     * 10.5.
     */
    private float getEngineFontSize(float _fontSize, String _fontName) {
        float defaultFontSize;
        float engineDensity = GraphicLib.s_fdensity;
        float engineDensityDpi = GraphicLib.s_fdensityDpi;

        if (GraphicLib.isGalFHD())
            defaultFontSize = 83.0f * GraphicLib.s_fScaleY;
        else
            defaultFontSize = 70.0f * GraphicLib.s_fScaleY;

        return (float) (_fontSize * (defaultFontSize * (1.0f/72.0f)) * 0.9 * getFontScale(_fontName));	// for Font * 72 = 1 inch
    }

    /**
     * Per-font correction from RtfFont; a font it does not know gets 1.0.
     */
    private float getFontScale(String _fontName) {
        float fontScale = 1.0f;

        RtfFont font = RtfFont.getInstance(_fontName);
        if (font != null)
            fontScale = font.getFontScale();

        return fontScale;
    }

    /**
     * Returns the shared builder after deleting one trailing \n in place. Each call can shorten it
     * again, so text ending in two newlines loses one per call. Only \n is checked.
     */
    public SpannableStringBuilder getStringBuilder() {
        if (builderToSend.toString().equals(""))
            return builderToSend;
        if (builderToSend.toString().lastIndexOf("\n") == builderToSend.toString().length() - 1)
            builderToSend = builderToSend.delete(builderToSend.toString().length() - 1, builderToSend.toString().length());
        return builderToSend;
    }

    /**
     * Reads the first XML line height, integer-divides it by 10 and scales it by s_fScale,
     * truncating to int: 240 at scale 1.5 gives 24 × 1.5 = 36. Without XML data, the default 9
     * divides to 0, so the result is 0. An unparsable value gives s_fScale × 0.9, truncated.
     */
    public int getRTFLineHeight() {
        int lineheight = 9;
        String lineheighttwip = "" + lineheight;
        if(lineHeightlist != null && lineHeightlist.size()>0)
            lineheighttwip = lineHeightlist.get(0);
        try {
            lineheight = ((Integer.parseInt(lineheighttwip)/10));

            lineheight *=GraphicLib.s_fScale;

        }catch (Exception e){
            lineheight = (int) (GraphicLib.s_fScale*0.9);
            return lineheight;
        }
        return lineheight;
    }
    /**
     * Raw RTF font size of the run getPaint handled last.
     */
    private float m_nFontSize;
    private ArrayList<TextPaint> rtfPaints = new ArrayList<TextPaint>();
    /**
     * Adds one run to the current LineText: its paint, its text with the paragraph flag, language,
     * measured width, font-metric height, font names and sizes. The paint LineText judges largest
     * becomes its largest paint, and the font name is recorded as the largest when the raw size
     * equals LineText's maximum.
     */
    private void setLineText(String _text, TextPaint paint, float _lineSpace, LineText.Language _lang,
                             RtfParseMap _rpm) {
        float width = 0.0f;
        lineText.addPaint(paint);
        lineText.addText(_text, _rpm.isParagraph());		// 문단 Manage set
        lineText.setLanguage(_lang);

        width = paint.measureText(_text);
        lineText.addWidth(width);

        float height = 0.0f;
        height = getLineHeight(paint, _lang);
        lineText.setHeight(height);

        if(lineHeightlist != null) {
            if(lineHeightlist.size()>0) {
                String lineheighttwip = lineHeightlist.get(0);
                // A non-integer first XML LineHeight throws NumberFormatException out of this
                // method and out of setRtfText.
                lineText.setLineHeight(Integer.parseInt(lineheighttwip));
            }
        }

        if(fontSizelist != null){
            if(fontSizelist.size()>0){
                float max_fontSize = 0f;
                // The largest XML size over the whole document, not just this run's.
                max_fontSize = getMaximumFloat(fontSizelist);
                lineText.setFontSize(max_fontSize);
            }
        }

        lineText.setLeftPadding(leftPadding);
        lineText.addFontSize(m_nFontSize);
        lineText.addFontName(_rpm.getFont());

        if(lineText.getMaxFontSize() == m_nFontSize)
            lineText.setMaxFontName(_rpm.getFont());  // Max폰트 이름 설정하는곳

        if (lineText.isMaxFontSize(paint.getTextSize()))
            lineText.setLargestPaint(paint);  // lineText.paint안에 저장하는 부분

        // Set again after the XML maximum above, this time with the paint's pixel size.
        lineText.setFontSize(paint.getTextSize());
        lineText.setColor(paint.getColor());
    }

    /**
     * Returns |top| minus bottom from the paint's font metrics; for top -30 and bottom 8, that is
     * 22.
     */
    public float getLineHeight(TextPaint paint, LineText.Language _lang) {
        Paint.FontMetrics fontMetrics =  paint.getFontMetrics();
        return (Math.abs(fontMetrics.top) - fontMetrics.bottom);
    }

    /**
     * Returns the largest parsed value, skipping empty strings. It starts from 0, so an all-empty
     * or all-negative list yields 0, and a non-numeric entry throws.
     */
    private float getMaximumFloat(List<String> fontSizelist) {
        float max = 0;
        for(String fontsize : fontSizelist) {
            if(fontsize.length() <= 0) continue;
            float nTemp = Float.parseFloat(fontsize);
            if(max < nTemp)
                max = nTemp;
        }
        return max;
    }

    /**
     * Classifies text by comparing encoded byte length with character count after Unicode
     * separators are removed. One byte each is English, three bytes each is Korean, and anything
     * else is Mixed. "한글" has 2 characters and 6 bytes, so it is Korean; "a한" has 2 and 4, so it
     * is Mixed. Empty text counts as English, and any text made only of three-byte characters
     * counts as Korean, Hangul or not.
     */
    private LineText.Language checkLanguage(String _text) {
        String str = _text.replaceAll("\\p{Z}", "");
        int srt_byteSize = str.getBytes().length;
        int nLength = str.length();
        LineText.Language lang = LineText.Language.English;
        if (srt_byteSize == nLength)	// English
            lang = LineText.Language.English;
        else if (srt_byteSize == nLength*BYTE_OF_KOREAN)		// Korean
            lang = LineText.Language.Korean;
        else
            lang = LineText.Language.Mixed;

        return lang;
    }

    /**
     * Builds a word list for each line that has none; lines already prepared keep theirs.
     */
    public void prepareTextMaskingAnimation() {
        for (LineText lText: lineTexts) {
            if (lText.getWordTexts() == null || lText.getWordTexts().size() == 0)
                lText.createMaskingWordList();
        }
    }

    /**
     * Paints the first currentFramecount characters of the owning TextView in the mask color. It
     * sets a temporary span on builderToSend, pushes the builder into the view, then removes the
     * span. With a frame count of 5 and 20 characters, characters 0 to 4 take the mask color.
     * Nothing happens without an EBookText, or when the view's text is neither SpannableString nor
     * SpannedString, has no ForegroundColorSpans, or is empty.
     */
    public void drawMasking(Canvas canvas) {
        if(m_TextAtom !=null &&  m_TextAtom.getTextAtom() != null)
        {
            TextView own =m_TextAtom.getTextAtom().getEbooktextView();
            ForegroundColorSpan[] fcSpans = null;
            if (own.getText() instanceof SpannableString) {
                SpannableString span = (SpannableString) own.getText();
                fcSpans = span.getSpans(0, own.getText().length(), ForegroundColorSpan.class);
            }else if (own.getText() instanceof SpannedString) {
                SpannedString span = (SpannedString)own.getText();
                fcSpans = span.getSpans(0, own.getText().length(), ForegroundColorSpan.class);
            }else{
                Log.e("RichText","Error on Masking Data");
                return;
            }
            builderToSend.removeSpan(own);
            if(fcSpans.length == 0 || m_TextAtom.getTextAtom().getEbooktextView().getText().toString().equals("")) return;

            int m_nMaskColor=0;
            if(m_TextAtom!=null)
                m_nMaskColor=((EBookTextAttrib)m_TextAtom.getAttrib()).getEBookMaskingInfo().getMaskColor();
            // A mask color of 0 is treated as unset and replaced by red.
            if(m_nMaskColor==0) m_nMaskColor= Color.RED;   // default Color is red
            // Clamped to the view's text length so the span never runs past the end.
            int spanEndIndex = getCurrentFrameCount();
            if(spanEndIndex > m_TextAtom.getTextAtom().getEbooktextView().getText().toString().length())
                spanEndIndex = m_TextAtom.getTextAtom().getEbooktextView().getText().toString().length();

            ForegroundColorSpan f = new ForegroundColorSpan(m_nMaskColor);
            builderToSend.setSpan(f, 0, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            own.setText(builderToSend,TextView.BufferType.NORMAL);
            own.invalidate();
            // Removing the span right after setText leaves the builder unmasked for the next
            // frame.
            builderToSend.removeSpan(f);
        }
    }
    /**
     * Puts the unmasked builder back into the owning TextView and rewinds the masking frame count
     * to 0.
     */
    public void resetColorSpan(){
        if(m_TextAtom ==null || m_TextAtom.getTextAtom() == null)
            return;
        TextView own = m_TextAtom.getTextAtom().getEbooktextView();
        builderToSend.removeSpan(own);
        own.setText(builderToSend,TextView.BufferType.NORMAL);
        setCurrentFrameCount(0);
        own.invalidate();
    }
    @Override
    public void onDraw(Canvas canvas, Atom parent) {
        super.onDraw(canvas, parent);
    }

    public List<LineText> getlineTexts() {
        return lineTexts;
    }

    public int getTextLength() {
        return m_TextLength;
    }

    public void setTextLength(int total) {
        m_TextLength = total;
    }
    /**
     * The full count always takes the latest value, while the initial count is captured only while
     * it is still 0.
     */
    public void setAnimationFrameCount(int _frameCount){
        fullFramecount=_frameCount;
        if (initialFramecount == 0)
            initialFramecount = _frameCount;
    }
    public int getInitialFramecount(){
        return initialFramecount;
    }
    public int getAnimationFrameCount(){
        return fullFramecount;
    }
    public int getCurrentFrameCount(){
        return currentFramecount;
    }
    public void setCurrentFrameCount(int _currentCount){
        currentFramecount=_currentCount;
    }
    public void setSpeechBallonHeight(int _height){
        speechBalloonHeight=_height;
    }
    public int getSpeechBallonHeight(){
        return speechBalloonHeight;
    }

    public void setShowTextLength(int length) {
        m_ShowTextLength = length;
    }

    public int getTempX(){
        return tempX;
    }

    public void setTempX(int temp){
        tempX = temp;
    }

    public int getTempY(){
        return tempY;
    }

    public void setTempY(int temp){
        tempY = temp;
    }
    public Rectangle getRect() {
        return m_Rect;
    }

    public ArrayList<TextPaint> getRtfPaints() {
        return rtfPaints;
    }

    /**
     * Empties the shared builder; otherwise showRTF and setRTF append to whatever it holds.
     */
    public void clear() {
        builderToSend.clear();
    }

    /**
     * Check alignment of LineText(left align or not)
     * @return true : LineText is left-aligned, false : is not left-aligned
     */
    public boolean isLeftAlignedText() {
        return isLeftalignText;
    }

    /**
     * Get LineHeight value of RtfFile(document).
     * @return LineHeight value
     */
    public int getContentLineSpace() {
        // Follows key 0 twice from the parse map made at construction, reading the line spacing of
        // the first child's first child. It returns 0 when the map, its group table or the first
        // child is missing.
        Integer key = 0;
        if (rtfParseMap != null && rtfParseMap.getContentsGroup() != null &&
                rtfParseMap.getContentsGroup().get(key) != null &&
                rtfParseMap.getContentsGroup().get(key).getContentsGroup().get(key) != null) {
            return rtfParseMap.getContentsGroup().get(key).
                    getContentsGroup().get(key).
                    getLineSpace();
        } else
            return 0;
    }

    /**
     * Line-height span that rewrites font metrics to fit lines into a target height: three
     * quarters of the given size, scaled by density when a paint is supplied. sProportion is
     * static, so it is measured once and shared by every instance.
     */
    private static class Height implements LineHeightSpan.WithDensity {
        private static float sProportion = 0;
        private int mSize;

        public Height(int size) {
            // Floors the scaled size, so 40 gives 30 and 41 gives 30.
            mSize = (int) Math.floor(size * 0.75);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int spanstartY, int lineHeight, Paint.FontMetricsInt fm) {
            // Without a paint the target size is used unscaled.
            chooseHeight(text, start, end, spanstartY, lineHeight, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int spanstartV, int v, Paint.FontMetricsInt fm, TextPaint paint) {
            int size = mSize;
            if (paint != null) {
                size *= paint.density;
            }

            // When the line is already shorter than the target, its top is moved up so the line
            // spans the full target height.
            if (fm.bottom - fm.top < size) {
                fm.top = fm.bottom - size;
                fm.ascent = fm.ascent - size;
            } else {
                if (sProportion == 0) {
                    /*
                     * Calculate what fraction of the nominal height of the text
                     * is occupied by the cap letters, not including the
                     * descent. This is pretty arbitrary; we could look at the
                     * bounding box of a particular letter, but then we would
                     * have to know the font for that to work; we could look at
                     * the ascent but that would include the built-in font
                     * padding in recent versions (which we don't want so that
                     * Hangul text will fit and look centered); we could hardcode
                     * a value but then we have to assume a particular font size
                     * and it might not work for other scripts. So instead, we
                     * measure a string with a nominal font size and determine
                     * the ratio of the actual height of the letters divided by
                     * the reported line height.
                     */

                    Paint p = new Paint();
                    p.setTextSize(100);

                    Rect r = new Rect();
                    p.getTextBounds("ABCDEFG", 0, 7, r);

                    // Both values are negative, so the ratio is positive.
                    sProportion = ((float) r.top) / p.ascent();
                }
                /*
                 * Get the proportion of the maximum height that we are
                 * allowing for uppercase letters and round it to the nearest
                 * integer. Since we are only allowing for the cap height,
                 * rather than the maximum ascent calculated from the font, we
                 * should end up with much less padding than if we were just
                 * trying to support full-height Thai characters.
                 */

                int need = (int) Math.ceil(-fm.top * sProportion);

                /*
                 * We may not actually alter the total line height if that is
                 * not necessary, but we will alter the ascent and descent.
                 */

                if (size - fm.descent >= need) {
                    /*
                     * If there is room for the maximum ascent below the font
                     * descent already, we can shrink all the way to the
                     * maximum ascent and not change the line height at all.
                     */

                    fm.top = fm.bottom - size;
                    fm.ascent = fm.descent - size;
                } else if (size >= need) {
                    /*
                     * If the maximum height is between one and two ascents
                     * high, we construct a new line height serving to keep the
                     * bottoms of the lines aligned and position the baseline
                     * just at the point where all the text will still be on the
                     * screen. This is not perfect for all languages, but is
                     * decent, and is better than just leaving the line height
                     * alone (which in practice results in the text being at the
                     * baseline and the bottom half of Devanagari or Thai
                     * characters going off the bottom of the screen).
                     */

                    fm.top = fm.ascent = -need;
                    // Worked case: target 30, top -40, descent 8 and a proportion of 0.7 give need
                    // 28. Since 30 - 8 = 22 is below 28 but 30 is not, top and ascent become -28,
                    // and bottom and descent become 2.
                    fm.bottom = fm.descent = fm.top + size;
                } else {
                    /*
                     * Finally, if the maximum height is at least two ascents
                     * high, we just set the line height to that height and keep
                     * the baseline as it originally is, leaving the upper two
                     * ascent areas dead space.
                     */

                    fm.top = fm.ascent = -size;
                    // Descent and bottom both become 0, leaving no room below the baseline.
                    fm.descent = 0;
                    fm.bottom = 0;
                }
            }
        }
    }
}
