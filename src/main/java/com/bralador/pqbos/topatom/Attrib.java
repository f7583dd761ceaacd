package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;

/**
 * Common attribute block of an atom: property and operate expressions, model name, visibility and
 * state flags, style sheet, opacity and a reference-counted GDI manager, filled in from an archive
 * by serialize.
 */
public class Attrib extends CObjectX {

    private String m_strProperVar;
    private String m_strRefProperVar;

    private String m_strOperate;
    private String m_strModelName;

    protected boolean m_bHidden;
    private boolean m_bDisabled;
    private boolean m_bVanish;
    private boolean m_bAutoDisabled;
    private boolean m_bProperBtnExec;
    private boolean m_bUseViewColor;
    private boolean m_bIsLocked;
    private boolean m_bShadow;

    private GDIMgr m_objGDIMgr;
    private String m_strClassName;
    private String strAtomName;
    private int m_nAtomOpacity;

    private CObArray m_oaOperate = new CObArray();
    private int m_nAttrib;
    private ArrayList<String> m_alOperateTarget = new ArrayList<String>();
    private ArrayList<String> m_alOperateTargetString = new ArrayList<String>();

    private Atom m_objAtom;

    protected String m_sConditionOperate;
    protected CObArray m_poaConditionOperate = new CObArray();

    /**
     * Returns the property expression for the atom.
     * @return strProperExpression - the property get on the atom.
     */
    public String getProperVar() {
        return m_strProperVar;
    }

    /**
     * Gets the property ref variable (expression) on the atom.
     *
     * @return strRefProperVar - property expression for the atom.
     */
    public String getRefProperVar() {
        return m_strRefProperVar;
    }

    /**
     * Returns the operate expression for the atom.
     *
     * @return strOperateVar - operate expression for the atom.
     */
    public String getOperate() {
        return m_strOperate;
    }

    public String getConditionOperate() {
        return m_sConditionOperate;
    }

    /**
     * Sets the operate expression for the atom.
     *
     * @param operate - operate expression for the atom.
     */
    public void setOperate(String operate) {
        m_strOperate = operate;
    }

    /**
     * Returns the name of the model associated with the atom, with backslashes doubled.
     */
    public String getModelName() {
        // Every backslash is doubled on each call, so a model name "a\b" comes back as "a\\b";
        // passing the result back into setModelName doubles it again.
        return m_strModelName.replace("\\", "\\\\");
    }

    /**
     * Returns the name of the style sheet used by the atom.
     */
    public String getStyleSheet() {
        return m_strClassName;
    }

    /**
     * Returns whether the atom is hidden on screen.
     * If true, the atom will be invisible on the screen, but will otherwise work.
     */
    public boolean isHidden() {
        // The hidden flag is bit 0x0001 on load.
        return m_bHidden;
    }

    /**
     * Sets whether the atom is hidden on screen.
     * If true, the atom will be invisible on the screen, but will otherwise work.
     */
    public void setHidden(boolean bHidden) {
        m_bHidden = bHidden;
    }

    /**
     * Returns whether the atom is disabled on screen.
     *
     * @return bDisabled - returns true if the atom is disabled (the atom doesn't function, but it
     * appears on the screen), otherwise returns false.
     */
    public boolean isDisable() {
        return m_bDisabled;
    }

    /**
     * Sets whether the atom is disabled on screen.
     *
     * @param bDisabled - sets the atom as disabled if set to true, the atom doesn't function, but it
     * appears on the screen), otherwise sets the atom as not disabled.
     */
    public void setDisable(boolean bDisabled) {
        m_bDisabled = bDisabled;
    }

    /**
     * Returns whether the atom is vanished from the screen.
     */
    public boolean isVanish() {
        return m_bVanish;
    }

    public void setVanish(boolean bVanished) {
        m_bVanish = bVanished;
    }

    /**
     * Retrieves the auto disable status.
     */
    public boolean getAutoDisable() {
        return m_bAutoDisabled;
    }

    /**
     * Returns whether the properties will be ran as the button is clicked.
     */
    public boolean getIsProperBtnExex() {
        return m_bProperBtnExec;
    }

    public boolean isShadow() {
        return m_bShadow;
    }

    public GDIMgr getGDIManager() {
        return m_objGDIMgr;
    }

    public ObjectFont getFont(int nWhichFontNum) {
        // Only getFont guards against a missing manager; the other GDI accessors below dereference
        // m_objGDIMgr directly and need setGDIManager to have run first.
        if (m_objGDIMgr == null) return null;
        return m_objGDIMgr.getFont(nWhichFontNum);
    }

    public void setFont(int nWhichFont, ObjectFont pObject) {
        m_objGDIMgr.setFont(nWhichFont, pObject);
    }

    public ObjectPen getPen(int nWhichPenNum) {
        return m_objGDIMgr.getPen(nWhichPenNum);
    }

    public ObjectBrush getBrush(int nWhichBrushNum) {
        return m_objGDIMgr.getBrush(nWhichBrushNum);
    }

    public ObjectImage getImage(int nWhichImageNum) {
        return m_objGDIMgr.getImage(nWhichImageNum);
    }

    public CObArray getOperateArray() {
        return m_oaOperate;
    }

    public void setOperateArray(CObArray oaOperate) {
        m_oaOperate = oaOperate;
    }

    public void setOperateTokenList(ArrayList<Token> aToken) {
        // The list is emptied before the null check, so passing null clears all operate tokens.
        m_oaOperate.clear();

        if (aToken == null) return;

        m_oaOperate.addAll(aToken);
    }

    public Atom getTargetAtom() {
        return m_objAtom;
    }

    /**
     * Releases the reference on the manager held so far before taking one on the new one, so each
     * Attrib holds exactly one reference at a time; passing the same object again releases and
     * then re-adds it.
     */
    public void setGDIManager(GDIMgr pObj) {
        if (m_objGDIMgr != null) {
            m_objGDIMgr.releaseRef();
            m_objGDIMgr = null;
        }

        m_objGDIMgr = pObj;

        if (m_objGDIMgr != null) {
            m_objGDIMgr.addRef();
        }
    }

    public ArrayList<String> getOperateTarget() {
        return m_alOperateTarget;
    }

    public ArrayList<String> getOperateTargetString() {
        return m_alOperateTargetString;
    }

    public void setProperVar(String str) {
        m_strProperVar = str;
    }

    public void setRefProperVar(String str) {
        m_strRefProperVar = str;
    }

    public void setModelName(String str) {
        m_strModelName = str;
    }

    public void setTargetAtom(Atom property) {
        m_objAtom = property;
    }

    /**
     * Base defaults for the key, field and data-source queries; they return zero, empty or false
     * until a subclass supplies real values.
     */
    public int getBrushKey() {
        return 0;
    }

    public int getDBIndex() {
        return 0;
    }

    public String getDSN() {
        return "";
    }

    public EBookEmphasisInfo getEmphasisInfo() {
        return null;
    }

    public String getFieldName() {
        return "";
    }

    public int getFieldType() {
        return 0;
    }

    public String getFieldTypeString() {
        return "";
    }

    public boolean convertInfo(Information info) {
        return false;
    }

    public int getFontKey() {
        return 0;
    }

    public int getOpacity() {
        return m_nAtomOpacity;
    }

    public void setOpacity(int nAtomOpacity) {
        m_nAtomOpacity = nAtomOpacity;
    }

    public int getImageKey() {
        return 0;
    }

    public int getPenKey() {
        return 0;
    }

    public int getPeriod() {
        return 0;
    }

    public String getTableName() {
        return "";
    }

    public boolean isLoadField() {
        return false;
    }

    public void setFontKey(int nFontKey) {
    }

    /**
     * Accepts every key and reports success without storing anything.
     */
    public boolean setGDIKey(int nPenKeyNum, int nWhichPenNum) {
        return true;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Fields are read only when loading; when storing, only the operate array below is written
        // by this method.
        if (!ar.isStored()) {
            int nVersion = 0;

            // The archive version for "__CAttrib" decides which fields are present and how opacity
            // is taken.
            nVersion = ar.getVersion("__CAttrib");

            m_nAttrib = ar.toInt();
            m_nAtomOpacity = ar.toInt();

            // Archives older than version 138 carry an opacity value that is ignored; full opacity
            // 100 is used instead. The int is still read so the stream stays aligned.
            if (nVersion < 138)
                m_nAtomOpacity = 100;

            m_strProperVar = ar.toStringX();
            m_strRefProperVar = ar.toStringX();
            m_strOperate = ar.toStringX();
            m_strModelName = ar.toStringX();

            // One unsigned word holds eight boolean flags, bit 0 through bit 7, in the order
            // assigned below.
            int nFlag = ar.toUInt();


            m_bHidden = (nFlag & 0x0001) != 0;
            m_bDisabled = (nFlag & 0x0002) != 0;
            m_bVanish = (nFlag & 0x0004) != 0;
            m_bAutoDisabled = (nFlag & 0x0008) != 0;
            m_bProperBtnExec = (nFlag & 0x0010) != 0;
            m_bUseViewColor = (nFlag & 0x0020) != 0;
            m_bIsLocked = (nFlag & 0x0040) != 0;
            m_bShadow = (nFlag & 0x0080) != 0;

            // The style sheet name exists only from version 130 on, and the atom name only from
            // version 140 on; older archives stop after the flags.
            if (129 < nVersion)
                m_strClassName = ar.toStringX();

            if (139 < nVersion)
                strAtomName = ar.toStringX();
        }

        // Runs in both directions and after the block above, so on load the token array is read
        // only after the operate string it depends on.
        m_oaOperate.serialize(ar);

        // Tokens are dropped when there is no operate expression, so an empty operate string never
        // leaves tokens from the archive behind.
        if (StringLib.isEmpty(m_strOperate)) {
            m_oaOperate.clear();
        }
    }

    /**
     * Copies the expressions, state flags and style sheet, but not the lock, shadow, view-colour
     * or opacity values. The model name is copied as stored, without the backslash doubling of
     * getModelName.
     */
    public boolean assignCopy(Attrib pObj) {
        m_strProperVar = pObj.getProperVar();
        m_strRefProperVar = pObj.getRefProperVar();
        m_strOperate = pObj.getOperate();
        m_strModelName = pObj.m_strModelName;

        m_bHidden = pObj.isHidden();
        m_bDisabled = pObj.isDisable();
        m_bVanish = pObj.isVanish();
        m_bAutoDisabled = pObj.getAutoDisable();
        m_bProperBtnExec = pObj.getIsProperBtnExex();
        m_strClassName = pObj.getStyleSheet();

        // Shares the source's GDI manager through setGDIManager, so that reference is counted.
        setGDIManager(pObj.getGDIManager());

        return true;
    }
    
}
