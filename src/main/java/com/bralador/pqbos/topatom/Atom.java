package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topanimation.animation.CustomPathAniamtionRotate;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;
import com.bralador.lib.library.FileLib;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of every form atom (CAtom). An atom is read from the model archive, keeps its rectangle in
 * model units (m_rc, scaled by GraphicLib when shown), makes its Android view through
 * createWindowAtom -> createControl, answers script properties and actions by dispid and sends its
 * events to the document's script (executeScriptAction).
 * Property handlers return 0 on success, 3 for an id they do not handle, 7 without an attribute
 * and 9 for missing arguments.
 */
public class Atom extends CObjectX {

	/**
	 * This is the dispid of the value property handled by get_GdiProperty and set_GdiProperty.
	 */
	public static final int VALUE = 203;

	protected LightJDoc   m_objDoc = null;
	protected Attrib      m_pAttrib = null;
	protected DBMaster    m_objDBMaster = null;
	protected Rectangle   m_rc = new Rectangle();
	protected Rectangle   m_rcOrigin = new Rectangle();
	protected View        m_wndView = null;
	protected Context     mContext = null;
	protected String      m_strVarName = "";
	protected String      m_strValue = "";
	protected String      m_strProjectName = "";
	protected int         m_nScrIndex = -1;
	protected int         m_nOrder = 0;
	/** the atom's field in the DB master: table index << 16 | field index */
	protected int         m_nFieldIndex = Integer.MAX_VALUE;
	protected int         m_nSQLIndex = -1;
	protected SmartBookAnimation m_Animation = null;
	public boolean        m_bIsBitmapLoad = false;

	/** script index of the group atom that is told about this atom's clicks, -1 for none */
	public int groupAtomindex = -1;

	protected Scrollable  m_objScrollAtom = null;
	protected View        m_wndDualView = null;
	protected Atom        m_objPatchOccurAtom = null;
	protected TabView     m_objTabAtom = null;
	protected boolean     m_bTabInsideAtom = false;
	protected Information m_objInformation = null;
	protected String      m_strAutoCompleteAtom = "";

	private int     m_nAnimationIndex = -1;
	private boolean m_bHaveAnimation = false;
	private boolean m_bDoAnimation = false;
	private boolean m_bAfterMoveAni = false;
	private boolean m_bPerception = true;
	private boolean m_bCustomRotate = false;
	private boolean m_bRelatedOperation = false;
	private boolean m_bPopupAutoClose = false;
	private float   m_fRotateAngle = 0f;
	private float   m_fShadowedLength = 0f;
	private Rect    m_rcNormalize = null;
	private float   m_fAniScaleX = 1f;
	private float   m_fAniScaleY = 1f;
	private float   m_fAccumulateScaleX = 1f;
	private float   m_fAccumulateScaleY = 1f;
	private ArrayList<Rectangle> m_alBoundsRect = new ArrayList<Rectangle>();
	private ArrayList<CustomPathAniamtionRotate> m_alPathDegree = null;
	private EBookAnimationGroupAtom m_objEBookGroupAtom = null;

	public Atom() {
		super();
	}

	/**
	 * Load order of the atom's own block: var name, rectangle, tab order, script index, field
	 * index, then the attribute object. Subclasses read their data after this.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading is done here; storing writes nothing.
		if (ar.isStored())
			return;
		// The fields below are read in the archive's fixed order. Moving one read shifts every
		// field after it and the subclass data as well.
		ar.getVersion("__CAtom");
		m_strVarName  = ar.toStringX();
		m_rc          = ar.toRectangle();
		// This is a copy, so later moves of m_rc leave the loaded position alone; getAtomBaseLeft
		// and getAtomBaseTop return that position.
		m_rcOrigin    = new Rectangle(m_rc);
		m_nOrder      = ar.toInt();
		m_nScrIndex   = ar.toInt();
		m_nFieldIndex = ar.toInt();
		Object obj    = ar.readObject();
		// An object that is not an Attrib leaves m_pAttrib as it was, which is null on a fresh
		// atom.
		if (obj instanceof Attrib) {
			m_pAttrib = (Attrib) obj;
			m_pAttrib.setTargetAtom(this);
		}
	}

	/******************************
	 * document, attribute, db
	 ******************************/
	public LightJDoc getDocument() { return m_objDoc; }

	public void setDocument(LightJDoc objDoc) {
		m_objDoc = objDoc;
		// The name is kept, so getProjectName still answers after setDocument(null).
		if (objDoc != null)
			m_strProjectName = objDoc.getProjectName();
	}

	public Attrib getAttrib() { return m_pAttrib; }

	/** bOriginal false asks for the attribute as it is now; both give the atom's one attribute */
	public Attrib getAttrib(boolean bOriginal) { return m_pAttrib; }

	public void setAttrib(Attrib objAttrib) {
		m_pAttrib = objAttrib;
		if (objAttrib != null)
			objAttrib.setTargetAtom(this);
	}

	public void setGDIManager(GDIMgr objMgr) {
		if (m_pAttrib != null)
			m_pAttrib.setGDIManager(objMgr);
	}

	public DBMaster getDBMaster() {
		// The atom's own DB master, when set, is used before the document's.
		if (m_objDBMaster == null && m_objDoc != null)
			return m_objDoc.getDBMaster();
		return m_objDBMaster;
	}

	public void setDBMaster(DBMaster objDBMaster) { m_objDBMaster = objDBMaster; }

	public void setInformation(Information objInfo) {
		m_objInformation = objInfo;
		if (m_pAttrib != null && objInfo != null)
			m_pAttrib.convertInfo(objInfo);
	}

	/** table (kinds 1..19) or field (22..99) information of the atom's field from the DB master */
	public String getDBInfo(int nKind, boolean bAlias) {
		DBMaster objMaster = getDBMaster();
		if (objMaster == null)
			return "";
		return objMaster.getDBInfo(nKind, getFieldIndex(), bAlias);
	}

	public Context getActivityContext() {
		// The document's activity context is used before the creation context.
		if (m_objDoc != null && m_objDoc.getActivityCtx() != null)
			return m_objDoc.getActivityCtx();
		return mContext;
	}

	public Context getContext() {
		// The context from createWindowAtom wins. Before that, it falls back to the activity
		// context.
		if (mContext != null)
			return mContext;
		return getActivityContext();
	}

	public String getProjectName() {
		if (m_objDoc != null)
			return m_objDoc.getProjectName();
		return m_strProjectName;
	}

	/** directory of the project's temporary media files */
	public String getTempPath() {
		// Each project gets its own subdirectory under the shared temp path.
		File objDir = new File(FileLib.getTempPath(), getProjectName());
		if (!objDir.exists())
			objDir.mkdirs();
		return objDir.getAbsolutePath();
	}

	public void deleteTempFiles(String strPath) {
		File objDir = new File(strPath);
		File[] arFiles = objDir.listFiles();
		// listFiles gives null when the path is not a readable directory. Only plain files are
		// deleted; subdirectories stay.
		if (arFiles == null)
			return;
		for (File objFile : arFiles) {
			if (objFile.isFile())
				objFile.delete();
		}
	}

	/******************************
	 * names and values
	 ******************************/
	public String getVarName() { return m_strVarName; }

	public void setVarName(String strName) { m_strVarName = strName; }

	public String getRefVarName() {
		return m_pAttrib != null ? m_pAttrib.getRefProperVar() : "";
	}

	public String getFieldName() {
		return m_pAttrib != null ? m_pAttrib.getFieldName() : "";
	}

	public int getFieldIndex() { return m_nFieldIndex; }

	public int getDBIndex() {
		return m_pAttrib != null ? m_pAttrib.getDBIndex() : -1;
	}

	public int getSQLIndex() { return m_nSQLIndex; }

	/** nKind selects the kind of query; an atom keeps one SQL index for all of them */
	public int getSQLIndex(int nKind) { return getSQLIndex(); }

	public int getSQLIndexRaw() { return m_nSQLIndex; }

	/** an atom takes part in db input/output when it names a field */
	public boolean isDBIO() {
		String strField = getFieldName();
		return strField != null && strField.length() > 0;
	}

	public boolean isLoadField() {
		return m_pAttrib != null && m_pAttrib.isLoadField();
	}

	/** clears the value the atom shows; a query clear leaves atoms without a field alone */
	public boolean clearContent(boolean isCurrentRow, boolean isCondition, boolean isQuery) {
		// A query clear skips atoms without a field and still reports success.
		if (isQuery && !isDBIO())
			return true;
		setValue("");
		return true;
	}

	/** the save (forward) mode of the atom's data: 0 insert, 1 update, 2 both */
	public void setInsertMode(int nMode) {
		// A Touch atom also keeps the mode itself. The DB master is changed only when the SQL
		// index lies within its size.
		if (this instanceof Touch)
			((Touch) this).setSaveType(nMode);
		DBMaster objMaster = getDBMaster();
		if (objMaster != null && m_nSQLIndex > -1 && m_nSQLIndex < objMaster.getSize())
			objMaster.setIndexMode(nMode, m_nSQLIndex);
	}

	public int getScriptIndex() { return m_nScrIndex; }

	public int getOrder() { return m_nOrder; }

	public String getValue() { return m_strValue; }

	public void setValue(String strValue) {
		// In this class null is stored as "", so getValue never returns null here.
		m_strValue = (strValue == null) ? "" : strValue;
	}

	/** maps a script (1 based) index to the 0 based index the atom keeps */
	public int getRealIndex(int nIndex) { return nIndex - 1; }

	/** maps a 0 based index back to the script's 1 based index */
	public int getRealReturnIndex(int nIndex) { return nIndex + 1; }

	/** script field type code (1101..) from the stored field type */
	public int getFieldType(int nType) { return nType + 1101; }

	/**
	 * The tests run as substring checks in this order. Any name containing "int", such as
	 * "bigint", gives 1102 before the float and date tests. "datetime" gives 1103. null and
	 * unmatched names give 1101.
	 */
	public int getFieldType(String strType) {
		if (strType == null) return 1101;
		String str = strType.toLowerCase();
		if (str.indexOf("int") > -1) return 1102;
		if (str.indexOf("float") > -1 || str.indexOf("double") > -1 || str.indexOf("decimal") > -1) return 1104;
		if (str.indexOf("date") > -1) return 1103;
		return 1101;
	}

	public boolean isKindOf(Class classInfo) {
		return classInfo.isInstance(this);
	}

	/** the exact class only */
	public boolean isClassOf(Class classInfo) {
		return getClass() == classInfo;
	}

	/******************************
	 * rectangle
	 ******************************/
	public Rectangle getRect() { return m_rc; }

	public void setRect(Rectangle rc) {
		m_rc = rc;
		// Inside a scroll the rows place their own copies, so the form view is not moved.
		if (m_wndView != null && getScrollAtom() == null)
			moveControl(m_wndView, m_rc);
	}

	public Rectangle getOriginRect() { return m_rcOrigin; }

	public void setOriginRect(Rectangle rc) { m_rcOrigin = rc; }

	public void setNormalizeRect(Rect rc) { m_rcNormalize = rc; }

	/** true when the screen point (nX, nY) falls in rc */
	public boolean isHitTestAtomRect(Rect rc, int nX, int nY) {
		return rc != null && rc.contains(nX, nY);
	}

	/** where a moving animation brings the atom back to (the loaded position at first) */
	public int getAtomBaseLeft() { return m_rcOrigin.getMarginLeft(); }

	public int getAtomBaseTop() { return m_rcOrigin.getMarginTop(); }

	public void setAtomBaseLeft(int nLeft) { m_rcOrigin.setX(nLeft); }

	public void setAtomBaseTop(int nTop) { m_rcOrigin.setY(nTop); }

	public void addBoundsRect(int nIndex, Rectangle rc, int nStatus) {
		// The list is padded with nulls so any index can be set. For example, index 3 on an empty
		// list adds four slots and fills only the last.
		while (m_alBoundsRect.size() <= nIndex)
			m_alBoundsRect.add(null);
		m_alBoundsRect.set(nIndex, rc);
	}

	public ArrayList<Rectangle> getBoundsRect() { return m_alBoundsRect; }

	/** the clipping mask starts at the full atom rectangle before an animation */
	public void initClippingMaskRect() {
		View view = getShadowView(false);
		if (view != null)
			view.setClipBounds(null);
	}

	public float getRotateAngle() { return m_fRotateAngle; }

	public void setRotateAngle(float fAngle) { m_fRotateAngle = fAngle; }

	public void setCustomRotate(boolean bRotate) { m_bCustomRotate = bRotate; }

	/** the scale a running animation asks the next draw for; initAniScale resets it */
	public float getAniScaleX() { return m_fAniScaleX; }

	public float getAniScaleY() { return m_fAniScaleY; }

	/**
	 * The scale is taken as an int, so only whole factors can be set; 1 resets it.
	 */
	public void initAniScaleX(int nScale) { m_fAniScaleX = nScale; }

	public void initAniScaleY(int nScale) { m_fAniScaleY = nScale; }

	/** the scale applied by earlier animations */
	public float getM_AccumulateScaleX() { return m_fAccumulateScaleX; }

	public float getM_AccumulateScaleY() { return m_fAccumulateScaleY; }

	public void setM_AccumulateScaleX(float fScale) { m_fAccumulateScaleX = fScale; }

	public void setM_AccumulateScaleY(float fScale) { m_fAccumulateScaleY = fScale; }

	public float getshadowedlength() { return m_fShadowedLength; }

	public void setshadowedlength(float fLength) { m_fShadowedLength = fLength; }

	/******************************
	 * views
	 ******************************/
	public void createWindowAtom(Context context, ViewGroup parent) {
		mContext = context;
		m_wndView = createControl(context);
		if (m_wndView == null)
			return;
		m_wndView.setTag(getVarName());
		// The view is added only when it has no parent yet; Android's addView throws for a view
		// that already has one.
		if (parent != null && m_wndView.getParent() == null)
			parent.addView(m_wndView);
		// This runs after addView, so layout params the parent gave the view are reused when they
		// carry margins.
		moveControl(m_wndView, m_rc);
		// a new view shows; a hidden one is hidden by initAtom, once players and the like exist
		if (m_pAttrib != null && m_pAttrib.isDisable())
			m_wndView.setEnabled(false);
		// an atom bound to a scroll shows only in the scroll's rows
		if (getScrollAtom() != null)
			m_wndView.setVisibility(View.GONE);
	}

	/** readies the atom once its view, and what its subclass builds on it, is on the form: a hidden atom hides */
	public void initAtom() {
		if (m_pAttrib != null && m_wndView != null && m_pAttrib.isHidden())
			m_wndView.setVisibility(View.GONE);
	}

	/** builds the atom's view; atoms without a view return null */
	protected View createControl(Context context) { return null; }

	/** builds the view of one row/column copy inside a scroll atom */
	protected View createControl(Context context, int nRow, int nCol) { return null; }

	public View createAtomControl(Context context, int nRow, int nCol) {
		return createControl(context, nRow, nCol);
	}

	public View getAtomView() { return m_wndView; }

	public View getShadowView(boolean bInner) { return m_wndView; }

	public View getAtomAlterView() {
		if (this instanceof Land)
			return ((Land) this).getAlterView();
		return null;
	}

	/**
	 * the view the dual (input bar) view edits: the one set by setDualViewLayout, else the atom's
	 * own view (in a scroll, that of the selected row)
	 */
	public View getAtomDualView() {
		if (m_wndDualView != null)
			return m_wndDualView;
		if (getScrollAtom() != null)
			return getScrollAtom().getFocusControl(this);
		return getAtomView();
	}

	/** the dual (input bar) view stands for the atom's view while it edits */
	public void setDualViewLayout(View view) { m_wndDualView = view; }

	public void restoreLayout(View view) {
		m_wndDualView = null;
		if (view != null)
			moveControl(view, m_rc);
	}

	public void moveControl(View view, Rectangle rc) {
		if (view == null || rc == null)
			return;
		// Model units become screen pixels here.
		Rect rcScale = GraphicLib.getScaleRect(rc);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Margin params are edited in place. Other params are replaced by FrameLayout params,
		// which the parent has to accept.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			lp.width = rcScale.width();
			lp.height = rcScale.height();
			((ViewGroup.MarginLayoutParams) lp).leftMargin = rcScale.left;
			((ViewGroup.MarginLayoutParams) lp).topMargin = rcScale.top;
		}
		else {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(rcScale.width(), rcScale.height());
			flp.leftMargin = rcScale.left;
			flp.topMargin = rcScale.top;
			lp = flp;
		}
		view.setLayoutParams(lp);
	}

	/** a row copy inside a scroll is placed at rc, which is relative to its row */
	public void moveScrollControl(View view, Rectangle rc) {
		moveControl(view, rc);
	}

	/** the text view shown for the atom when its control is too small to edit; none here */
	public View createAlterView(Rectangle rc, Context context, int nRow) {
		return null;
	}

	public void resetLayout(boolean bReset) {
		if (m_wndView != null && getScrollAtom() == null)
			moveControl(m_wndView, m_rc);
	}

	public void setVisibility(boolean bShow) {
		setVisibility(m_wndView, bShow);
	}

	public void setVisibility(int nVisibility) {
		if (m_wndView != null)
			m_wndView.setVisibility(nVisibility);
	}

	public void setVisibility(View view, boolean bShow) {
		if (view != null)
			view.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** redraws the atom on the form */
	public void drawItem(Paint paint, Canvas canvas) {
		// paint and canvas are not used; the view redraws itself.
		invalidate();
	}

	/** the text a voice (TTS) atom reads for this atom */
	public String getTextForVoice() {
		return getValue();
	}

	public boolean getExcelData(CObArray data, int nBeginRow, int nEndRow) {
		return getExcelData(data, nBeginRow, nEndRow, false);
	}

	/** an atom without rows exports its value as one row of one column */
	public boolean getExcelData(CObArray data, int nBeginRow, int nEndRow, boolean bResultUseExcel) {
		if (data == null)
			return false;
		CStringArray saRow = new CStringArray();
		saRow.add(getValue());
		data.add(saRow);
		return true;
	}

	public void invalidate() {
		if (m_wndView != null)
			m_wndView.invalidate();
	}

	public void addView(View view) {
		// A child is added only when the atom's view is a ViewGroup; otherwise the child is not
		// attached.
		if (m_wndView instanceof ViewGroup)
			((ViewGroup) m_wndView).addView(view);
	}

	public void setFocusAtom() {
		if (m_wndView != null) {
			m_wndView.setFocusableInTouchMode(true);
			// The view is made focusable in touch mode first, so requestFocus can succeed while in
			// touch mode.
			m_wndView.requestFocus();
		}
		if (m_objDoc != null)
			m_objDoc.setFocusAtom(this);
	}

	public void onDestroyProc() {
		// Destroying the atom stops any animation on its view.
		clearAnimation();
	}

	/******************************
	 * scroll, tab and dual view
	 ******************************/
	public Scrollable getScrollAtom() { return m_objScrollAtom; }

	public void setScrollAtom(Scrollable objScroll) { m_objScrollAtom = objScroll; }

	public Atom getAtomPatchOccur() {
		// An atom that was not placed in a tab stands for itself.
		return m_objPatchOccurAtom != null ? m_objPatchOccurAtom : this;
	}

	public void setTabAtomPatchOccur(TabView objTab) {
		m_objTabAtom = objTab;
		m_objPatchOccurAtom = objTab;
	}

	public void setTabInsideAtom(boolean bInside) { m_bTabInsideAtom = bInside; }

	public boolean isExpandView() { return false; }

	/** the auto complete atom that fills this atom */
	public void setAutoCompleteAtom(String strVarName) { m_strAutoCompleteAtom = strVarName; }

	public void setIsRelatedOperation(boolean bRelated) { m_bRelatedOperation = bRelated; }

	/******************************
	 * animation
	 ******************************/
	public void startAnimation(Animation animation) {
		if (animation instanceof SmartBookAnimation)
			m_Animation = (SmartBookAnimation) animation;
		// A null animation only clears the flag. Whatever is running keeps playing, and
		// m_Animation keeps the last SmartBookAnimation; a non-SmartBook animation leaves it
		// unchanged too.
		m_bDoAnimation = animation != null;
		View view = getShadowView(false);
		if (view != null && animation != null)
			view.startAnimation(animation);
	}

	public void clearAnimation() {
		m_bDoAnimation = false;
		m_Animation = null;
		View view = getShadowView(false);
		if (view != null)
			view.clearAnimation();
	}

	public SmartBookAnimation getAnimation() { return m_Animation; }

	public boolean doAnimation() { return m_bDoAnimation; }

	public void setDoAnimation(boolean bDo) { m_bDoAnimation = bDo; }

	public int getAnimationIndex() { return m_nAnimationIndex; }

	public void setAnimationIndex(int nIndex) { m_nAnimationIndex = nIndex; }

	public void setHaveAnimation(boolean bHave) { m_bHaveAnimation = bHave; }

	public boolean isAfterMoveAni() { return m_bAfterMoveAni; }

	public void setAfterMoveAni(boolean bAfter) { m_bAfterMoveAni = bAfter; }

	public boolean isPerception() { return m_bPerception; }

	public void setPerception(boolean bPerception) { m_bPerception = bPerception; }

	public boolean isPopupAutoClose() { return m_bPopupAutoClose; }

	public void setPopupAutoClose(boolean bClose) { m_bPopupAutoClose = bClose; }

	/** plays the animations that this atom triggers for the event nDetailType */
	public void PlayAnimation(int nDetailType) {
		// Nothing plays until setHaveAnimation(true) and the document has an animation manager.
		if (m_bHaveAnimation && m_objDoc != null && m_objDoc.getAnimationManager() != null)
			m_objDoc.getAnimationManager().PlayAnimation(this, nDetailType);
	}

	/** the turns of a custom path animation along its path */
	public void setarDgree(ArrayList<CustomPathAniamtionRotate> alDegree) { m_alPathDegree = alDegree; }

	/** the e-book animation group the atom belongs to */
	public void setEBookGroupAtom(EBookAnimationGroupAtom objGroup) { m_objEBookGroupAtom = objGroup; }

	/**
	 * A course study step (objCourseAtom) runs this atom: it is shown and plays its click
	 * animation. False: the step does not end at once.
	 */
	public boolean executeCourseStudyAtom(Atom objCourseAtom) {
		setVisibility(true);
		PlayAnimation(100);
		return false;
	}

	/** an animation runs the atom as a job; the base atom has none and reports done */
	public boolean actionAtomExcute(boolean bFirstRun) { return true; }

	/** true when the script has a handler that must run before the event nEvent */
	public boolean isBeforeProcessExist(int nEvent) { return m_nScrIndex > -1; }

	/******************************
	 * GDI
	 ******************************/
	public int getKeyFromGDIObj(ObjectFont objFont, int nKey) {
		GDIMgr objMgr = getGDIManager();
		// Returns -1 when no GDI manager is found.
		return objMgr != null ? objMgr.getKey(nKey, objFont) : -1;
	}

	public int getKeyFromGDIObj(ObjectPen objPen, int nKey) {
		GDIMgr objMgr = getGDIManager();
		return objMgr != null ? objMgr.getKey(nKey, objPen) : -1;
	}

	public int getKeyFromGDIObj(ObjectBrush objBrush, int nKey) {
		GDIMgr objMgr = getGDIManager();
		return objMgr != null ? objMgr.getKey(nKey, objBrush) : -1;
	}

	protected GDIMgr getGDIManager() {
		// The attribute's GDI manager is used before the document's.
		if (m_pAttrib != null && m_pAttrib.getGDIManager() != null)
			return m_pAttrib.getGDIManager();
		return m_objDoc != null ? m_objDoc.getGDIManager() : null;
	}

	protected void fireModelInvalidateRect() {
		if (m_objDoc == null)
			return;
		m_objDoc.fireModelEvent(new ModelEvent(GraphicLib.getScaleRect(getRect()), ModelEventType.INVALIDATE_RECT));
	}

	/******************************
	 * script: properties and actions by dispid
	 ******************************/
	public int getProperty(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		// Ids not listed here return 3.
		switch (nID) {
			case 203:
			case 253:
			case 286:
			case 287:
			case 288:
				return get_GdiProperty(nID, args, ret);
			case 251:
			case 300:
			case 301:
				return get_AtomProperty(nID, args, ret);
			case 302:
			case 303:
			case 304:
			case 305:
				return get_RefProperty(nID, args, ret);
		}
		return 3;
	}

	public int setProperty(int nID, CVariantX[] args, CVariantX value) throws PQScriptException {
		switch (nID) {
			case 203:
			case 253:
			case 286:
			case 287:
			case 288:
				return set_GdiProperty(nID, args, value);
			case 251:
			case 300:
			case 301:
				return set_AtomProperty(nID, args, value);
			case 302:
				// 302 (the var name) can only be read, so writing it always returns 3.
				return set_NULL_EX(nID, args, value);
			case 303:
			case 304:
			case 305:
				return set_RefProperty(nID, args, value);
		}
		return 3;
	}

	public int action(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch (nID) {
			case 25:
			case 306:
				// Action 25 is the same as 306: both shift the atom by args[1], args[2]. ret is
				// passed in the value slot, and 306 does not read it.
				return set_AtomProperty(306, args, ret);
			case 307:
				// 307 moves to an absolute position, while 306 shifts by an offset.
				return raw_MoveAtom(args, ret);
		}
		return 3;
	}

	/** row level: atoms outside a scroll ignore nIndex */
	public int getProperty(int nID, CVariantX[] args, CVariantX ret, int nIndex) throws PQScriptException {
		return getProperty(nID, args, ret);
	}

	public int setProperty(int nID, CVariantX[] args, CVariantX value, int nIndex) throws PQScriptException {
		return setProperty(nID, args, value);
	}

	public int action(int nID, CVariantX[] args, CVariantX ret, int nIndex) throws PQScriptException {
		return action(nID, args, ret);
	}

	/** 203 value, 253 disable, 286 hidden (-1 toggles), 287 vanish, 288 opacity (0..100) */
	public int get_GdiProperty(int nID, CVariantX[] args, CVariantX ret) {
		// 203 works without an attribute. The other ids return 7 when there is none.
		if (nID == 203) {
			ret.setValue(getValue());
			return 0;
		}
		if (m_pAttrib == null)
			return 7;
		switch (nID) {
			case 253: ret.setValue(m_pAttrib.isDisable()); break;
			case 286: ret.setValue(m_pAttrib.isHidden()); break;
			case 287: ret.setValue(m_pAttrib.isVanish()); break;
			case 288: ret.setValue(m_pAttrib.getOpacity()); break;
			default: return 3;
		}
		return 0;
	}

	public int set_GdiProperty(int nID, CVariantX[] args, CVariantX value) {
		// A null value returns 3 here, not 9.
		if (value == null)
			return 3;
		if (nID == 203) {
			setValue(value.toStringX());
			return 0;
		}
		if (m_pAttrib == null)
			return 7;
		switch (nID) {
			case 253: {
				boolean bDisable = value.toBoolean();
				m_pAttrib.setDisable(bDisable);
				if (m_wndView != null)
					m_wndView.setEnabled(!bDisable);
			} break;
			case 286: {
				// -1 flips the current hidden state. Any other value is read as a boolean.
				boolean bHidden = (value.toInt() == -1) ? !m_pAttrib.isHidden() : value.toBoolean();
				m_pAttrib.setHidden(bHidden);
				setVisibility(!bHidden);
			} break;
			case 287: {
				boolean bVanish = value.toBoolean();
				m_pAttrib.setVanish(bVanish);
				if (m_wndView != null)
					m_wndView.setVisibility(bVanish ? View.INVISIBLE : (m_pAttrib.isHidden() ? View.GONE : View.VISIBLE));
			} break;
			case 288: {
				// The value is clamped to 0..100, then alpha is n / 100. For example 150 becomes
				// 100 and alpha 1.0; 45 gives 0.45; -5 becomes 0, which is fully transparent.
				int nOpacity = Math.max(0, Math.min(100, value.toInt()));
				m_pAttrib.setOpacity(nOpacity);
				if (m_wndView != null)
					m_wndView.setAlpha(nOpacity / 100f);
			} break;
			default: return 3;
		}
		// Only a change that got past the checks triggers a redraw. 203 returns before this point.
		fireModelInvalidateRect();
		return 0;
	}

	/** row level: the property is applied to the view of row nIndex of the enclosing scroll */
	public int set_GdiProperty(int nID, CVariantX[] args, CVariantX value, int nIndex) {
		Scrollable objScroll = getScrollAtom();
		// Outside a scroll, or with a negative row, the call works on the atom itself.
		if (objScroll == null || nIndex < 0)
			return set_GdiProperty(nID, args, value);
		if (value == null)
			return 3;
		View view = objScroll.getAtomView(this, nIndex);
		// A row that has no view yet still counts as success.
		if (view == null)
			return 0;
		// Only the row's view changes; the attribute is not written. 203 returns 3 here, and 286
		// has no -1 toggle at row level.
		switch (nID) {
			case 253: view.setEnabled(!value.toBoolean()); break;
			case 286: view.setVisibility(value.toBoolean() ? View.GONE : View.VISIBLE); break;
			case 287: view.setVisibility(value.toBoolean() ? View.INVISIBLE : View.VISIBLE); break;
			case 288: view.setAlpha(Math.max(0, Math.min(100, value.toInt())) / 100f); break;
			default: return 3;
		}
		return 0;
	}

	/** 251 one edge (args[1]: 1089 left, 1090 right, 1095 top, 1096 bottom), 300 width, 301 height */
	public int get_AtomProperty(int nID, CVariantX[] args, CVariantX ret) {
		Rectangle rc = getRect();
		switch (nID) {
			case 251: {
				// args[0] is not read; the edge code is args[1].
				if (args == null || args.length < 2)
					return 9;
				switch (args[1].toInt()) {
					case 1089: ret.setValue(rc.getX()); break;
					case 1090: ret.setValue(rc.getRight()); break;
					case 1095: ret.setValue(rc.getY()); break;
					case 1096: ret.setValue(rc.getBottom()); break;
					default: return 3;
				}
			} break;
			case 300: ret.setValue(rc.getWidth()); break;
			case 301: ret.setValue(rc.getHeight()); break;
			default: return 3;
		}
		return 0;
	}

	/** as get_AtomProperty; 306 moves the atom by args[1], args[2] */
	public int set_AtomProperty(int nID, CVariantX[] args, CVariantX value) {
		Rectangle rc = getRect();
		Rectangle rcNew;
		switch (nID) {
			case 251: {
				if (args == null || args.length < 2 || value == null)
					return 9;
				int n = value.toInt();
				switch (args[1].toInt()) {
					case 1089: rcNew = new Rectangle(n, rc.getY(), rc.getWidth(), rc.getHeight()); break;
					// Right and bottom are set by resizing. For example, x 10 with right 50 gives
					// width 40. Left and top move the atom without changing its size.
					case 1090: rcNew = new Rectangle(rc.getX(), rc.getY(), n - rc.getX(), rc.getHeight()); break;
					case 1095: rcNew = new Rectangle(rc.getX(), n, rc.getWidth(), rc.getHeight()); break;
					case 1096: rcNew = new Rectangle(rc.getX(), rc.getY(), rc.getWidth(), n - rc.getY()); break;
					default: return 3;
				}
			} break;
			case 300:
				if (value == null) return 9;
				rcNew = new Rectangle(rc.getX(), rc.getY(), value.toInt(), rc.getHeight());
				break;
			case 301:
				if (value == null) return 9;
				rcNew = new Rectangle(rc.getX(), rc.getY(), rc.getWidth(), value.toInt());
				break;
			case 306: {
				if (args == null || args.length < 3)
					return 9;
				rcNew = new Rectangle(rc.getX() + args[1].toInt(), rc.getY() + args[2].toInt(), rc.getWidth(), rc.getHeight());
			} break;
			default: return 3;
		}
		// When nothing changed, the atom gets no relayout and no redraw.
		if (rcNew.equals(rc))
			return 0;
		setRect(rcNew);
		resetLayout(m_wndView == null || m_wndView.getVisibility() == View.VISIBLE);
		fireModelInvalidateRect();
		return 0;
	}

	/** 302 var name (read only), 303 proper var, 304 reference var, 305 operate */
	public int get_RefProperty(int nID, CVariantX[] args, CVariantX ret) {
		if (nID == 302) {
			ret.setValue(getVarName());
			return 0;
		}
		if (m_pAttrib == null)
			return 7;
		switch (nID) {
			case 303: ret.setValue(m_pAttrib.getProperVar()); break;
			case 304: ret.setValue(m_pAttrib.getRefProperVar()); break;
			case 305: ret.setValue(m_pAttrib.getOperate()); break;
			default: return 3;
		}
		return 0;
	}

	public int set_RefProperty(int nID, CVariantX[] args, CVariantX value) {
		if (m_pAttrib == null)
			return 7;
		// The attribute is checked first, so a null value with no attribute gives 7.
		if (value == null)
			return 3;
		switch (nID) {
			case 303: m_pAttrib.setProperVar(value.toStringX()); break;
			case 304: m_pAttrib.setRefProperVar(value.toStringX()); break;
			case 305: m_pAttrib.setOperate(value.toStringX()); break;
			default: return 3;
		}
		return 0;
	}

	/** a read-only property can't be written */
	public int set_NULL_EX(int nID, CVariantX[] args, CVariantX value) {
		return 3;
	}

	/** moves the atom to args[1], args[2] (model units) */
	public int raw_MoveAtom(CVariantX[] args, CVariantX ret) {
		// args[0] is not read; the position is taken from args[1] and args[2].
		if (args == null || args.length < 3)
			return 9;
		Rectangle rc = getRect();
		// The size is kept. ret gets 0 whether or not the atom moved.
		Rectangle rcNew = new Rectangle(args[1].toInt(), args[2].toInt(), rc.getWidth(), rc.getHeight());
		if (!rcNew.equals(rc)) {
			setRect(rcNew);
			fireModelInvalidateRect();
		}
		if (ret != null)
			ret.setValue(0);
		return 0;
	}
}
