package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.content.Context;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventListener;
import com.bralador.pqbos.model.event.LightDocEventType;
import com.bralador.pqbos.operate.PQOperation;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.CServiceDoc;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topanimation.TopAnimationManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;
import com.bralador.pqcore.topapp.gdi.GDIMgr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The form document (TopDoc -> CScriptDoc -> LightJDoc): what a model file holds (frame, drawing
 * objects, database master, views with their atoms, script, animations, process events), the
 * look-ups of its atoms, the tab order, and the entry points through which controls run the form
 * script and the atom operations.
 */
public class LightJDoc extends CScriptDoc {

	private EnvironmentInfo m_objEnvironmentInfo;
	private Context m_objContext;
	private Context m_objActivityCtx;

	private FrameAttrib m_objFrameAttrib;
	private GDIMgr m_objGDIMgr;
	private CObArray m_oaViewList;
	private TopAnimationManager m_objAnimationManager;
	private ArrayList<ProcessEventInformation> m_alProcessEvent;

	// atoms
	private HashMap<String, Atom> m_mapAtomByVarName;
	/**
	 * All atoms in reading order. Look-ups by field name, script index and kind walk this list.
	 */
	private ArrayList<Atom> m_alAtom;
	private OrderAtom m_objOrderAtom;
	/**
	 * Built on demand from the tab order and dropped whenever an atom is added.
	 */
	private DualAtom m_objDualAtom;
	private ArrayList<ChartAtom> m_alChartAtom;
	private ArrayList<ChartJSAtom> m_alChartJSAtom;
	private ArrayList<ExtensionScrollAtom> m_alExtensionScrollAtom;
	private ArrayList<TabView> m_alTabView;
	private Atom m_objFocusAtom;

	// tab pages of all tab views, in tab view order
	private ArrayList<Integer> m_alTabViewColor;
	/**
	 * The five tab page lists are filled together, so index i in each of them describes the same
	 * page.
	 */
	private ArrayList<Integer> m_alTabViewImageKey;
	private ArrayList<String> m_alTabViewBackground;
	private ArrayList<Integer> m_alTabViewImageScaleType;
	private ArrayList<int[]> m_alTabViewTopBackHeight;

	private PQOperation m_objOperation;
	private CMapStringToString m_mapPMVariable;
	private HashMap<String, String> m_mapScriptVar;
	private ActionManager m_objActionManager;
	private CursorHandler m_objCursorHandler;
	private QRCodeManager m_objQRCodeManager;
	private CServiceServer m_objServiceServer;
	private ArrayList<ModelEventListener> m_alModelEventListener;
	private LightDocEventListener m_objLightDocEventListener;

	private boolean m_bFormPaused = false;
	private boolean m_bIsFlipView = false;
	/**
	 * -1 means no system volume has been stored.
	 */
	private int m_nSysVolume = -1;
	private String m_strActivityEventInfo = "";

	// the key of the form's service; BaseService looks it up when started without a key
	private static final String SERVICE_KEY = "_@Service_";

	public LightJDoc(EnvironmentInfo environmentInfo) {
		super(environmentInfo);
		m_objEnvironmentInfo = environmentInfo;

		m_objFrameAttrib = null;
		m_objGDIMgr = new GDIMgr();
		// The database master is bound to this document at construction and again just before
		// loading.
		m_objDBMaster = new DBMaster();
		m_objDBMaster.setDocument(this);
		m_oaViewList = new CObArray();
		m_objAnimationManager = new TopAnimationManager(this);
		m_alProcessEvent = new ArrayList<ProcessEventInformation>();

		m_mapAtomByVarName = new HashMap<String, Atom>();
		m_alAtom = new ArrayList<Atom>();
		m_objOrderAtom = new OrderAtom();
		m_alChartAtom = new ArrayList<ChartAtom>();
		m_alChartJSAtom = new ArrayList<ChartJSAtom>();
		m_alExtensionScrollAtom = new ArrayList<ExtensionScrollAtom>();
		m_alTabView = new ArrayList<TabView>();

		m_alTabViewColor = new ArrayList<Integer>();
		m_alTabViewImageKey = new ArrayList<Integer>();
		m_alTabViewBackground = new ArrayList<String>();
		m_alTabViewImageScaleType = new ArrayList<Integer>();
		m_alTabViewTopBackHeight = new ArrayList<int[]>();

		m_objOperation = new PQOperation(this);
		m_mapPMVariable = new CMapStringToString();
		m_mapScriptVar = new HashMap<String, String>();
		m_alModelEventListener = new ArrayList<ModelEventListener>();
		// Events reach onLightDocEvent through this listener, which getEventListener hands out.
		m_objLightDocEventListener = new LightDocEventListener() {
			@Override
			public void LightDocEventOccured(LightDocEvent event) {
				onLightDocEvent(event);
			}
		};
	}

	//region Document

	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}

	/**
	 * The application context, and the activity that shows the form (views are made on it).
	 */
	public void setContext(Context context, Context activityCtx) {
		m_objContext = context;
		m_objActivityCtx = activityCtx;
	}

	public Context getContext() {
		return m_objContext;
	}

	public Context getActivityCtx() {
		// Falls back to the application context when no activity was set.
		return m_objActivityCtx != null ? m_objActivityCtx : m_objContext;
	}

	public FrameAttrib getFrameAttrib() {
		return m_objFrameAttrib;
	}

	/**
	 * A frame set before serialize (e-book pages) is kept, and none is read from the archive.
	 */
	public void setFrameAttrib(FrameAttrib objFrameAttrib) {
		m_objFrameAttrib = objFrameAttrib;
	}

	public boolean isUseSmartInput() {
		return m_objFrameAttrib != null && m_objFrameAttrib.isUseSmartInput();
	}

	public GDIMgr getGDIManager() {
		return m_objGDIMgr;
	}

	public DBMaster getDBMaster() {
		return m_objDBMaster;
	}

	public CObArray getViewList() {
		return m_oaViewList;
	}

	public LightDMTView getFirstView() {
		if (m_oaViewList.getSize() == 0) return null;
		return (LightDMTView) m_oaViewList.getAt(0);
	}

	public TopAnimationManager getAnimationManager() {
		return m_objAnimationManager;
	}

	public ArrayList<ProcessEventInformation> getProcessEventList() {
		return m_alProcessEvent;
	}

	public void setIsFlipView(boolean bIsFlipView) {
		m_bIsFlipView = bIsFlipView;
	}

	/**
	 * Reading order: document header, frame (unless already set), drawing objects, database
	 * master, the views with their atoms, the tab page list, the script, the animations and the
	 * process events. Then the atoms' formulas are bound to the atoms they read.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base class reads its part first. Storing writes nothing further here.
		super.serialize(ar);
		if (ar.isStored()) return;

		setDwVersion(ar.getVersion("__LDoc"));
		setDBRegNumber(ar.toStringX());

		// The frame has to be in place before the animations, which take the form size from it.
		if (m_objFrameAttrib == null) {
			m_objFrameAttrib = new FrameAttrib();
			m_objFrameAttrib.serialize(ar);
		}

		m_objGDIMgr.serialize(ar);

		// initDBMaster runs only after the master's data has been read.
		m_objDBMaster.setDocument(this);
		m_objDBMaster.serialize(ar);
		m_objDBMaster.initDBMaster();

		int nViewCount = ar.toInt();
		for (int i = 0; i < nViewCount; i++) {
			// The view is bound to this document before it reads its data and atoms.
			LightDMTView objView = new LightDMTView();
			objView.createView(this);
			objView.serialize(ar);
			m_oaViewList.add(objView);
		}

		// one record per tab page: colour, image key, background image, scale type, top and
		// bottom heights
		int nPageCount = ar.toInt();
		for (int i = 0; i < nPageCount; i++) {
			m_alTabViewColor.add(ar.toInt());
			m_alTabViewImageKey.add(ar.toInt());
			m_alTabViewBackground.add(ar.toStringX());
			m_alTabViewImageScaleType.add(ar.toInt());
			// Array initializers run left to right, so index 0 holds the first value read (top)
			// and index 1 the second (bottom).
			m_alTabViewTopBackHeight.add(new int[] {ar.toInt(), ar.toInt()});
		}

		// The script is read after the views and before the animations, in archive order.
		serializeScript(ar);

		// the animations find their target and trigger atoms by name among the atoms read
		m_objAnimationManager.setLoadAtomList(m_alAtom);
		// Note the argument order: height first, then width.
		m_objAnimationManager.setViewInfo(m_objFrameAttrib.getFormHeight(), m_objFrameAttrib.getFormWidth());
		m_objAnimationManager.serialize(ar);

		int nEventCount = ar.toInt();
		for (int i = 0; i < nEventCount; i++) {
			ProcessEventInformation objEvent = new ProcessEventInformation();
			objEvent.serialize(ar);
			m_alProcessEvent.add(objEvent);
		}

		// Runs only once every atom has been read: the tab order is sorted, then the operation map
		// is built.
		m_objOrderAtom.sort();
		makeConditionOperateArray();
	}

	//endregion

	//region Atoms

	/**
	 * Registers an atom that was read or added: by variable name, in tab order and in the
	 * lists of its kind.
	 */
	public void putAtomToMap(Atom objAtom) {
		// Null is ignored.
		if (objAtom == null) return;
		objAtom.setDocument(this);
		m_alAtom.add(objAtom);
		String strVarName = objAtom.getVarName();
		// Atoms without a name are listed but cannot be found by name. A repeated name maps to the
		// atom added last.
		if (strVarName != null && strVarName.length() > 0)
			m_mapAtomByVarName.put(strVarName, objAtom);
		// Not sorted here; serialize sorts the tab order after all atoms are added.
		m_objOrderAtom.add(objAtom);
		// Drops the cached input list, so getDualAtom rebuilds it with the new atom.
		m_objDualAtom = null;

		if (objAtom instanceof ChartAtom) m_alChartAtom.add((ChartAtom) objAtom);
		if (objAtom instanceof ChartJSAtom) m_alChartJSAtom.add((ChartJSAtom) objAtom);
		if (objAtom instanceof ExtensionScrollAtom) m_alExtensionScrollAtom.add((ExtensionScrollAtom) objAtom);
		if (objAtom instanceof TabView) m_alTabView.add((TabView) objAtom);
	}

	/**
	 * Builds the operation map from the operation expressions of the atoms read so far.
	 */
	public void makeConditionOperateArray() {
		for (Atom objAtom : m_alAtom) {
			// Atoms without attributes or operations add nothing to the map.
			if (objAtom.getAttrib() == null) continue;
			CObArray arrToken = objAtom.getAttrib().getOperateArray();
			if (arrToken != null && arrToken.size() > 0)
				m_objOperation.makeOperateMap(arrToken, objAtom);
		}
	}

	public ArrayList<Atom> getAtomList() {
		return m_alAtom;
	}

	public Atom getAtomByVarName(String strVarName) {
		if (strVarName == null) return null;
		return m_mapAtomByVarName.get(strVarName);
	}

	/**
	 * The first atom bound to the field, in reading order.
	 */
	public Atom getAtomByFieldName(String strFieldName) {
		if (strFieldName == null) return null;
		for (Atom objAtom : m_alAtom) {
			// Case is ignored. When several atoms share the field, the one read earliest wins.
			if (strFieldName.equalsIgnoreCase(objAtom.getFieldName()))
				return objAtom;
		}
		return null;
	}

	/**
	 * The atom bound to the field of the given table; an empty table name matches any table.
	 */
	public Atom getAtomByFieldName(String strTableName, String strFieldName) {
		if (strTableName == null || strTableName.length() == 0)
			return getAtomByFieldName(strFieldName);
		if (strFieldName == null) return null;
		for (Atom objAtom : m_alAtom) {
			if (!strFieldName.equalsIgnoreCase(objAtom.getFieldName())) continue;
			// This value is compared with the table name, ignoring case.
			String strInfo = objAtom.getDBInfo(1, false);
			if (strInfo != null && strInfo.equalsIgnoreCase(strTableName))
				return objAtom;
		}
		return null;
	}

	public OrderAtom getAtomByOrder() {
		return m_objOrderAtom;
	}

	/**
	 * The atom at the given tab position, or null outside the list.
	 */
	public Atom getAtomByOrder(int nOrder) {
		if (nOrder < 0 || nOrder >= m_objOrderAtom.size()) return null;
		return m_objOrderAtom.get(nOrder);
	}

	public OrderAtom getOrderAtom() {
		return m_objOrderAtom;
	}

	/**
	 * The input atoms in tab order, which the input bar of the dual view steps through.
	 */
	public DualAtom getDualAtom() {
		// Built once from the tab order and kept until putAtomToMap adds another atom.
		if (m_objDualAtom == null) {
			m_objDualAtom = new DualAtom();
			for (Atom objAtom : m_objOrderAtom) {
				if (objAtom instanceof Input) m_objDualAtom.add(objAtom);
			}
		}
		return m_objDualAtom;
	}

	public Atom getNextOrderAtom(Atom objAtom) {
		return m_objOrderAtom.getNext(objAtom);
	}

	public int getCurrentAtomIndex(Atom objAtom) {
		return m_objOrderAtom.getCurrentAtomIndex(objAtom);
	}

	public int getAtomColumnSize() {
		return m_objOrderAtom.getSize();
	}

	public Atom getFocusAtom() {
		return m_objFocusAtom;
	}

	public void setFocusAtom(Atom objAtom) {
		m_objFocusAtom = objAtom;
	}

	/**
	 * Shows the tab page that holds the atom, so that the focused atom can be seen.
	 */
	public void setFocusTabView(Atom objAtom) {
		if (objAtom == null) return;
		// The first tab view with a page holding the atom wins. An atom on no tab page leaves the
		// tabs as they are.
		for (TabView objTabView : m_alTabView) {
			for (int i = 0; i < m_oaViewList.getSize(); i++) {
				LightDMTView objView = (LightDMTView) m_oaViewList.getAt(i);
				// Pages and atoms are matched by identity.
				if (objView.getTabAtom() == objTabView && objView.getAtomList().contains(objAtom)) {
					objTabView.setCurrentTab(objView.getTabNo());
					return;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getFirstBrowseAtom(Class<T> objClass) {
		// The first atom of the class in reading order, or null.
		for (Atom objAtom : m_alAtom) {
			if (objClass.isInstance(objAtom))
				return (T) objAtom;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T getFirstExtensionScrollAtom(Class<T> objClass) {
		for (ExtensionScrollAtom objAtom : m_alExtensionScrollAtom) {
			if (objClass.isInstance(objAtom))
				return (T) objAtom;
		}
		return null;
	}

	public ArrayList<ChartAtom> getChartAtomList() {
		return m_alChartAtom;
	}

	public ArrayList<ChartJSAtom> getChartJSAtomList() {
		return m_alChartJSAtom;
	}

	public ArrayList<ExtensionScrollAtom> getExtensionScrollAtomList() {
		return m_alExtensionScrollAtom;
	}

	public ArrayList<TabView> getTabViewList() {
		return m_alTabView;
	}

	public ArrayList<Integer> get_TabViewColor() {
		return m_alTabViewColor;
	}

	public ArrayList<Integer> get_TabViewImageKey() {
		return m_alTabViewImageKey;
	}

	public ArrayList<String> get_TabViewBackground() {
		return m_alTabViewBackground;
	}

	public ArrayList<Integer> get_TabViewImageScaleType() {
		return m_alTabViewImageScaleType;
	}

	public ArrayList<int[]> get_TabViewtopBackHeight() {
		return m_alTabViewTopBackHeight;
	}

	/**
	 * Clears the value of every atom whose script index lies in nFrom..nTo; bDBOnly keeps atoms
	 * that are not bound to the database.
	 */
	public void emptyAtomList(int nFrom, int nTo, boolean bDBOnly) {
		// Both ends are inclusive: 2..4 clears the atoms with script indexes 2, 3 and 4. When
		// nFrom > nTo, nothing is cleared.
		for (Atom objAtom : m_alAtom) {
			int nIndex = objAtom.getScriptIndex();
			if (nIndex < nFrom || nIndex > nTo) continue;
			if (bDBOnly && !objAtom.isDBIO()) continue;
			objAtom.setValue("");
		}
	}

	//endregion

	//region Operations

	public void executeAtomOperation(Atom objAtom) {
		// Row -1 means the operation is not tied to a scroll row.
		m_objOperation.executeOperation(objAtom, -1, true);
	}

	public void executeScrollAtomOperation(Atom objAtom, int nRow) {
		m_objOperation.executeOperation(objAtom, nRow, true);
	}

	public void executeNextOperation(Atom objAtom, int nRow) {
		m_objOperation.executeNextOperation(objAtom, nRow);
	}

	public void executeScrollOperation(Scrollable objScrollAtom) {
		m_objOperation.executeScrollInquiryOperation(objScrollAtom);
	}

	//endregion

	//region Script

	/**
	 * Binds the form script to this document and runs its global part; false without a script
	 * or a context.
	 */
	public boolean initScript() {
		if (m_objScriptServer == null) return false;
		try {
			// A script error is logged and reported as false.
			return m_objScriptServer.initScript(getActivityCtx(), this);
		} catch (PQScriptException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The form's service (slot 4 of its script): a service document whose server runs this form's
	 * script for the service events (service start, timers, steps, location). It is registered
	 * under SERVICE_KEY, where BaseService, the timers and the sensors look it up.
	 */
	public CServiceServer getServiceServer() {
		if (m_objServiceServer == null) {
			// Made once and reused. It needs the form script, so m_objScriptServer must be set
			// before the first call.
			m_objServiceServer = new CServiceServer(new CServiceDoc(m_objEnvironmentInfo, SERVICE_KEY));
			m_objServiceServer.setUniqueID(SERVICE_KEY);
			m_objServiceServer.setFormExe(m_objScriptServer.getFormExe());
		}
		// Registered again on every call, so the key points at this document's service even if
		// something else was registered under it since.
		CScriptApp.regScriptServer(SERVICE_KEY, m_objServiceServer);
		return m_objServiceServer;
	}

	/**
	 * The form object's own actions: ServiceStart (845), ServiceStop (846), Timer (267) and
	 * InitSensor (2011) go to the form's service; the QR scan (2012: result atom, scroll row), the
	 * NDEF push (2013: URI) and the Android Beam (2014: file id) are asked of the form's activity.
	 */
	@Override
	public int action(int nKind, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
		switch (nCode) {
			case 845:
			case 846:
			case 267:
			case 2011:
				return getServiceServer().action(nKind, nCode, arg, result);
			case 2012:
				// The scroll row defaults to "-1", meaning none.
				fireModelEvent(new ModelEvent(this, ModelEventType.QRCODE_ACTION_ATOM, new String[] {argText(arg, 1, ""), argText(arg, 2, "-1")}));
				return 0;
			case 2013:
				fireModelEvent(new ModelEvent(this, ModelEventType.NFC_NDEFPUSH_INIT, new String[] {argText(arg, 1, "")}));
				return 0;
			case 2014:
				fireModelEvent(new ModelEvent(this, ModelEventType.NFC_ANDROIDBEAM_INIT, new String[] {argText(arg, 1, "")}));
				return 0;
		}
		// Every other code is handled by the script document.
		return super.action(nKind, nCode, arg, result);
	}

	/** Argument nIndex of a script call (slot 0 holds the count), strDefault when not given. */
	private static String argText(CVariantX[] arg, int nIndex, String strDefault) {
		// Indexes past the count take the default. With arg[0] = 1, argument 1 is read and
		// argument 2 falls back to the default even if the array is longer.
		if (arg == null || nIndex >= arg.length || nIndex > arg[0].toInt()) return strDefault;
		return arg[nIndex].toStringX();
	}

	/**
	 * A service document reads data through this model.
	 */
	public void initInquiryAction(SQLModel objSQLModel) {
		setSQLModel(objSQLModel);
		// Drops the action manager, so the next getActionManager call builds one for the new
		// model.
		m_objActionManager = null;
	}

	/**
	 * Runs the process events of the event and then the script handler of atom nKind (-1 =
	 * the form) for event nID ("IM<id>" for the form, "I<kind>M<id>" for an atom). Returns -1
	 * when a process event stops the event, 0 when there is no handler, 1 when it ran.
	 */
	public int executeScriptAction(int nKind, int nID, String[] arArgs, boolean bFlag) {
		return getScriptAction().execute(nKind, nID, arArgs, bFlag);
	}

	/**
	 * Runs what follows an event that was not stopped: the process events registered for after
	 * it.
	 */
	public int executeScriptAfterAction(int nKind, int nID, String[] arArgs) {
		return getScriptAction().executeAfter(nKind, nID, arArgs);
	}

	public String getScriptVarValue(String strName) {
		if (strName == null) return "";
		String strValue = m_mapScriptVar.get(strName);
		// An unknown name reads as "", the same as a name that was set to empty.
		return strValue == null ? "" : strValue;
	}

	public void setScriptVarValue(String strName, String strValue) {
		if (strName == null) return;
		// A null value is stored as "".
		m_mapScriptVar.put(strName, strValue == null ? "" : strValue);
	}

	public CMapStringToString getPMVariable() {
		return m_mapPMVariable;
	}

	/**
	 * A name with an index ("name[3]") means the atom in row 3 of its scroll.
	 */
	private static int parseIndex(String strName) {
		int nOpen = strName.indexOf('[');
		// For example "grid[3]" and "grid[ 3 ]" give 3, while "grid" and "grid[a]" give -1.
		if (nOpen < 0 || !strName.endsWith("]")) return -1;
		try {
			return Integer.parseInt(strName.substring(nOpen + 1, strName.length() - 1).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String parseName(String strName) {
		int nOpen = strName.indexOf('[');
		// Everything before the first '['; for example "grid[3]" gives "grid".
		return nOpen < 0 ? strName : strName.substring(0, nOpen);
	}

	@Override
	public int action(String strName, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
		// 3 is the result for a null name or a name with no atom, here and in the other entry
		// points below.
		if (strName == null) return 3;
		int nRow = parseIndex(strName);
		// A row index of 0 or more goes to the scroll form. A negative index is looked up as a
		// plain name, brackets included.
		if (nRow >= 0) return scriptActionScroll(parseName(strName), nCode, arg, result, nRow);
		Atom objAtom = getAtomByVarName(strName);
		if (objAtom == null) return 3;
		return objAtom.action(nCode, arg, result);
	}

	@Override
	public int getProperty(String strName, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
		if (strName == null) return 3;
		int nRow = parseIndex(strName);
		if (nRow >= 0) return scriptGetScrollProperty(parseName(strName), nCode, arg, result, nRow);
		Atom objAtom = getAtomByVarName(strName);
		if (objAtom == null) return 3;
		return objAtom.getProperty(nCode, arg, result);
	}

	@Override
	public int setProperty(String strName, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
		if (strName == null) return 3;
		int nRow = parseIndex(strName);
		if (nRow >= 0) return setScrollProperty(parseName(strName), nCode, arg, result, nRow);
		Atom objAtom = getAtomByVarName(strName);
		if (objAtom == null) return 3;
		int nRet = objAtom.setProperty(nCode, arg, result);
		// Only a successful set (0) runs the atom's operations.
		if (0 == nRet) executeAtomOperation(objAtom);
		return nRet;
	}

	/**
	 * Selects row nRow of the atom's scroll, so the atom stands for that row, and returns the
	 * atom; null when there is no such atom.
	 */
	private Atom selectScrollRow(String strName, int nRow) {
		Atom objAtom = getAtomByVarName(strName);
		if (objAtom == null) return null;
		Scrollable objScroll = objAtom.getScrollAtom();
		// The row is selected before the call, so the call applies to that row. The selection
		// stays afterwards, and an atom outside a scroll is used as it is.
		if (objScroll != null && nRow >= 0) objScroll.setSelectedRow(nRow);
		return objAtom;
	}

	public int scriptActionScroll(String strName, int nCode, CVariantX[] arg, CVariantX result, int nRow) throws PQScriptException {
		Atom objAtom = selectScrollRow(strName, nRow);
		if (objAtom == null) return 3;
		return objAtom.action(nCode, arg, result);
	}

	public int scriptGetScrollProperty(String strName, int nCode, CVariantX[] arg, CVariantX result, int nRow) throws PQScriptException {
		Atom objAtom = selectScrollRow(strName, nRow);
		if (objAtom == null) return 3;
		return objAtom.getProperty(nCode, arg, result);
	}

	public int setScrollProperty(String strName, int nCode, CVariantX[] arg, CVariantX result, int nRow) throws PQScriptException {
		Atom objAtom = selectScrollRow(strName, nRow);
		if (objAtom == null) return 3;
		int nRet = objAtom.setProperty(nCode, arg, result);
		// A successful set runs the operations for that row.
		if (0 == nRet) executeScrollAtomOperation(objAtom, nRow);
		return nRet;
	}

	//endregion

	//region Actions

	public ActionManager getActionManager() {
		if (m_objActionManager == null)
			m_objActionManager = new ActionManager(this);
		return m_objActionManager;
	}

	public CursorHandler getCursorHandler() {
		if (m_objCursorHandler == null)
			m_objCursorHandler = new CursorHandler(this);
		return m_objCursorHandler;
	}

	/**
	 * bVisible is false when the rows are read without showing the popup (e.g. the foreign key
	 * check); the rows are read the same way.
	 */
	public JBinDataTable executePopupAction(BindPopup objPopup, String strKey, String strOrderBy, boolean bClear, boolean bNext, boolean bVisible) {
		return getActionManager().executePopupAction(objPopup, strKey, strOrderBy, bClear, bNext);
	}

	/**
	 * The QR scanner needs the activity; it is made on first use.
	 */
	public QRCodeManager getQRCodeManager() {
		// Stays null while the context is not an activity, so callers must check for null.
		if (m_objQRCodeManager == null && getActivityCtx() instanceof Activity)
			m_objQRCodeManager = new QRCodeManager((Activity) getActivityCtx(), this);
		return m_objQRCodeManager;
	}

	/**
	 * Starts a scan whose result goes to the result atom (row nRow of its scroll, -1 for none).
	 */
	public void excuteQRCodeAtomAction(String strOutput, String strResultAtom, int nRow) {
		QRCodeManager objManager = getQRCodeManager();
		if (objManager == null) return;
		// The row is passed as text, with "-1" meaning none.
		objManager.setQRCodeAction(strOutput, strResultAtom, String.valueOf(nRow));
	}

	@Override
	public Object MakeServiceParameter() {
		return getActionManager().makeServiceParameter();
	}

	/**
	 * Opens a related form; the parameter goes to the new form as "key$value" pairs.
	 */
	public void openChildForm(String strFormPath, String strParam) {
		openChildForm(strFormPath, strParam, "");
	}

	public void openChildForm(String strFormPath, String strParam, String strMode) {
		// A blank path opens nothing. A null parameter or mode is sent as "".
		if (strFormPath == null || strFormPath.trim().length() == 0) return;
		ModelEvent objEvent = new ModelEvent(this, ModelEventType.LINK_ACTION, new String[] {strFormPath, strParam == null ? "" : strParam, strMode == null ? "" : strMode});
		fireModelEvent(objEvent);
	}

	public void openMapChildForm(String strFormPath, String strParam) {
		// The "MAP" mode marks the form as opened from a map.
		openChildForm(strFormPath, strParam, "MAP");
	}

	//endregion

	//region Events

	public void addModelEventListener(ModelEventListener objListener) {
		// Null and listeners already added are ignored.
		if (objListener != null && !m_alModelEventListener.contains(objListener))
			m_alModelEventListener.add(objListener);
	}

	public void removeModelEventListener(ModelEventListener objListener) {
		m_alModelEventListener.remove(objListener);
	}

	public void fireModelEvent(ModelEvent objEvent) {
		// Iterates over a copy, so a listener can add or remove listeners while the event is being
		// delivered.
		for (ModelEventListener objListener : new ArrayList<ModelEventListener>(m_alModelEventListener))
			objListener.modelEventOccured(objEvent);
	}

	public void fireMapEvent(GMapEvent objEvent) {
		for (ModelEventListener objListener : new ArrayList<ModelEventListener>(m_alModelEventListener))
			objListener.mapEventOccured(objEvent);
	}

	public LightDocEventListener getEventListener() {
		return m_objLightDocEventListener;
	}

	/**
	 * Speech that the script started reports its start and end to the form script as the speech
	 * events 1504 and 1505; data for a Bluetooth serial port is sent by the Bluetooth atoms that
	 * are connected.
	 */
	private void onLightDocEvent(LightDocEvent objEvent) {
		LightDocEventType eType = objEvent.getLightDocEventType();
		if (eType == LightDocEventType.TEXTTOSPEECH_PLAY_EVENT) {
			// -1 addresses the form itself.
			executeScriptAction(-1, 1504, null, true);
		} else if (eType == LightDocEventType.TEXTTOSPEECH_DOEN_EVENT) {
			executeScriptAction(-1, 1505, null, true);
		} else if (eType == LightDocEventType.BLUETOOTH_SPP_DATA_WRITE) {
			CVariantX objData = objEvent.getDataArgs(0);
			// With no data, nothing is sent.
			if (objData == null) return;
			for (Atom objAtom : m_alAtom) {
				if (!(objAtom instanceof BlueTooth)) continue;
				BluetoothSPP objSPP = ((BlueTooth) objAtom).getM_BlueToothSPP();
				// The same data goes to every Bluetooth atom that has a port.
				if (objSPP != null) objSPP.send(objData.toStringX(), true);
			}
		}
	}

	public void setActivityEventInfo(String strInfo) {
		m_strActivityEventInfo = strInfo == null ? "" : strInfo;
	}

	public boolean isFormPasued() {
		return m_bFormPaused;
	}

	public void setFormPaused(boolean bPaused) {
		m_bFormPaused = bPaused;
	}

	//endregion

	//region Media

	public void setSysVoulme(int nVolume) {
		m_nSysVolume = nVolume;
	}

	public int getSysVolume() {
		return m_nSysVolume;
	}

	/**
	 * Another media atom (media, web media or e-book media) that starts stops the ones playing,
	 * so one plays at a time; atoms whose view is not made yet play nothing.
	 */
	public void stopMediaAtom(Atom objPlaying) {
		for (Atom objAtom : m_alAtom) {
			// The atom that is starting and atoms without a view are skipped.
			if (objAtom == objPlaying || objAtom.getAtomView() == null) continue;
			if (objAtom instanceof com.bralador.pqbos.topatom.MultiMediaAtom || objAtom instanceof com.bralador.pqbos.topwebatom.WebMedia
					|| objAtom instanceof com.bralador.pqbos.topebookatom.EBookMedia) {
				// A failure on one atom is logged, and the remaining atoms are still stopped.
				try {
					objAtom.action(4, null, new CVariantX());	// 4 = stop
				} catch (PQScriptException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stopMediaVoice(Atom objPlaying) {
		for (Atom objAtom : m_alAtom) {
			// Every voice atom except the one playing is stopped.
			if (objAtom != objPlaying && objAtom instanceof com.bralador.pqbos.topebookatom.EBookVoice)
				((com.bralador.pqbos.topebookatom.EBookVoice) objAtom).StopWaveStream(0, null);
		}
	}

	public void stopTTSVoice() {
		if (m_objAnimationManager != null) m_objAnimationManager.ttsShutdown();
	}

	public boolean isTTSAtomExist() {
		for (Atom objAtom : m_alAtom) {
			// True at the first text-to-speech atom found.
			if (objAtom instanceof com.bralador.pqbos.topverbalatom.VerbalTTS) return true;
		}
		return false;
	}

	/**
	 * Ends the masking (emphasis) animations of the page.
	 */
	public void stopMasking() {
		// Clears the animation of every atom, not only the masked ones.
		for (Atom objAtom : m_alAtom)
			objAtom.clearAnimation();
	}

	public void playEmphasisAniimation(Atom objAtom, int nDetailType) {
		if (m_objAnimationManager != null) m_objAnimationManager.PlayAnimation(objAtom, nDetailType);
	}

	public void stopEmphasisAnimation(Atom objAtom) {
		if (objAtom != null) objAtom.clearAnimation();
	}

	//endregion
}
