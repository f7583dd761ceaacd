package com.bralador.pqandroid.model.gmap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.developer.DeveloperPopupMenu;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topsmartatom.QRCodeAtom;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topsmartatom.control.BLEofAtom;
import com.bralador.pqbos.topsmartatom.control.BlueToothofAtom;
import com.bralador.pqbos.topsmartatom.control.SNSLoginofAtom;
import com.bralador.pqbos.topsmartatom.nfc.NFCServiceManager;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.KakaoPayAtom;
import com.bralador.pqcore.state.StateManager;

/**
 * Runs one form: the document opened before this activity started (LauncherApplication.getMyDoc)
 * is shown in a ModelView; receivers, the input bar, QR and file chooser results go to it.
 * Extras: "EnvInfo" (EnvironmentInfo) and "_BKMODELNAME" (model file path).
 */
public class MapModelActivity extends MapBaseActivity implements ModelEventListener {
	public static final int REQUEST_CHILD_MODEL = 1;
	public static final int REQUEST_FILE_CHOOSER = 10000;
	public static final int REQUEST_BLUETOOTH_DEVICE = 384;
	// Result that closes every form of a chain at once (see MenuManagerActivity).
	public static final int RESULT_CLOSE_ALL = 99999;

	private EnvironmentInfo m_objEnvironmentInfo;
	private String m_strModelName = "";
	private LightJDoc m_objDocument;
	private ModelView m_objModelView;
	private ReceiverManager m_objReceiverManager;
	private InputBarManager m_objInputBarManager;
	private NFCServiceManager m_objNFCServiceManager;

	private PageFlipView m_objPageFlipView;
	private int m_nFlipPage;

	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> uploadMessage;
	private String m_strUploadVarName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the running form's activity: script dialogs, MsgBox, services and sensors use it
		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			m_objEnvironmentInfo = (EnvironmentInfo) extras.getSerializable("EnvInfo");
			m_strModelName = extras.getString("_BKMODELNAME", "");
		}
		// A fallback is used so that the environment is never null from here on.
		if (m_objEnvironmentInfo == null)
			m_objEnvironmentInfo = new EnvironmentInfo();

		try {
			// A failure to load is handled the same way as a missing document.
			m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelName, m_objEnvironmentInfo);
		} catch (Exception e) {
			e.printStackTrace();
			m_objDocument = null;
		}
		// The preloaded document belongs to this activity now; the next form is read again.
		LauncherApplication.getInstance().clearChildDoc();

		if (m_objDocument == null) {
			showToast(getText(R.string.msg_modelactivity_1).toString());
			finish();
			return;
		}

		// Order matters: the document is initialised, then the scale is set, then ModelView is
		// built, because ModelView sizes the form with the GraphicLib scale.
		setTempLighJDoc(m_objDocument);
		setTitle(m_objDocument.getFrameAttrib().getTitle());
		initDocument();
		initScale();

		m_objModelView = new ModelView(this, m_objDocument);
		LauncherApplication.getInstance().setModelView(m_objModelView);
		setContentView(createContentView());
		createDisplayModeStatus();

		if (m_objDocument.getFrameAttrib().isUseSmartInput()) {
			m_objInputBarManager = new InputBarManager(this, m_objModelView, m_objDocument);
			m_objInputBarManager.createInputMethodBar();
		}
		if (m_objEnvironmentInfo.isAdApp())
			startAdButton();

		m_objReceiverManager = new ReceiverManager(this, m_objDocument);
		// Registered last, so events only arrive once the view and the receivers exist.
		m_objDocument.addModelEventListener(this);
	}

	/**
	 * The document gets this activity as its context and, after login, the SQL model of the state
	 * manager, before its script starts.
	 */
	private void initDocument() {
		m_objDocument.setContext(getApplicationContext(), this);
		DataService.s_strModelPath = m_strModelName;
		StateManager objStateManager = LauncherApplication.getInstance().getStateManager();
		// Without a state manager the document gets no SQL model.
		if (objStateManager != null) {
			SQLModel objSQLModel = new SQLModel(objStateManager, m_objEnvironmentInfo);
			objSQLModel.setModulekeys(objStateManager.getModuleKeys());
			m_objDocument.initInquiryAction(objSQLModel);
		}
		m_objDocument.initScript();
	}

	/**
	 * Design units are scaled to the screen width, and in the fill display mode (1) the height to
	 * the screen height as well; a fixed-size form keeps its design size.
	 */
	private void initScale() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		FrameAttrib objFrame = m_objDocument.getFrameAttrib();
		float fScale = 1.0f;
		float fScaleY = 1.0f;
		// A fixed-size form, or a width of 0, keeps scale 1.0 and avoids a division by zero.
		// Example: a 360-wide form on a 1080-pixel screen gives 3.0, and in fill mode a 640-high
		// form on a 2280-pixel screen gives 3.5625.
		if (objFrame.isFixedSize() == false && objFrame.getFormWidth() > 0) {
			fScale = (float) metrics.widthPixels / objFrame.getFormWidth();
			fScaleY = fScale;
			if (m_objEnvironmentInfo.getDispalyMode() == 1 && objFrame.getFormHeight() > 0)
				fScaleY = (float) metrics.heightPixels / objFrame.getFormHeight();
		}
		// Global to every form; each form that opens overwrites it.
		GraphicLib.s_fScale = fScale;
		GraphicLib.s_fScaleY = fScaleY;
	}

	private View createContentView() {
		LinearLayout objMain = new LinearLayout(this);
		objMain.setOrientation(LinearLayout.VERTICAL);

		FrameLayout objFrame = new FrameLayout(this);
		// startPageFlip finds this frame by its id.
		objFrame.setId(R.id.FrameLayoutMain);
		objFrame.addView(m_objModelView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the form all the height the navibar leaves.
		objMain.addView(objFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		RelativeLayout objNavibar = new RelativeLayout(this);
		objNavibar.setId(R.id.model_navibar);
		objMain.addView(objNavibar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return objMain;
	}

	public LightJDoc getDocument() {
		return m_objDocument;
	}

	public ModelView getModelView() {
		return m_objModelView;
	}

	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}

	public InputBarManager getInputBarManager() {
		return m_objInputBarManager;
	}

	public void changeScrollMode(int nScrollY) {
		changeScrollMode((float) nScrollY);
	}

	/**
	 * After the form size changed: vertical scrolling follows the frame's scroll ban, and a
	 * positive value scrolls to that position.
	 */
	public void changeScrollMode(float fScrollY) {
		if (m_objModelView == null)
			return;
		ScrollPanel objPanel = m_objModelView.getParentScrollView();
		objPanel.setVerticalScrollBarEnabled(m_objDocument.getFrameAttrib().isVScrollBan() == false);
		// Zero or a negative value keeps the current scroll position.
		if (fScrollY > 0)
			objPanel.scrollTo(0, (int) fScrollY);
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public ValueCallback<Uri[]> getUploadMessage() {
		return uploadMessage;
	}

	/**
	 * The web atom strVarName waits for the file chooser result (REQUEST_FILE_CHOOSER).
	 */
	public void setUploadMessage(ValueCallback<Uri[]> objUploadMessage, String strVarName) {
		uploadMessage = objUploadMessage;
		m_strUploadVarName = strVarName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The callback gets one answer and is then cleared, so a later result cannot reach it.
		if (requestCode == REQUEST_FILE_CHOOSER) {
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				setUploadMessage(null, null);
			}
			return;
		}
		if (requestCode == REQUEST_BLUETOOTH_DEVICE) {
			if (resultCode == RESULT_OK && intent != null)
				connectBluetoothDevice(intent);
			return;
		}
		if (requestCode == 10) {		// a document picked for a signal atom (FileSelectActivity)
			if (resultCode == RESULT_OK && intent != null && intent.getStringExtra("SIGNAL_INFO") != null) {
				String strInfo = intent.getStringExtra("SIGNAL_INFO");
				// The atom name is the part before the first '$'.
				Atom objAtom = m_objDocument.getAtomByVarName(strInfo.split("[$]")[0]);
				if (objAtom instanceof Signal && ((Signal) objAtom).getView() != null)
					((Signal) objAtom).getView().addItem(intent.getStringExtra("SELECT_PATH"), strInfo);
			}
			return;
		}
		// Passed on so that each parent form in the chain closes in turn.
		if (requestCode == REQUEST_CHILD_MODEL && resultCode == RESULT_CLOSE_ALL) {
			setResult(RESULT_CLOSE_ALL);
			finish();
			return;
		}
		// SNS login results are tested before the payment and QR codes and end the handling when
		// consumed.
		if (SNSLoginofAtom.handleActivityResult(requestCode, resultCode, intent))
			return;
		// KakaoPayActivity's answer (approved, cancelled, failed) goes to the atom that opened it
		if (requestCode == 1003) {
			if (resultCode == RESULT_OK && intent != null) {
				Atom objAtom = m_objDocument.getAtomByVarName(intent.getStringExtra("KAKAOPAY_VAR"));
				if (objAtom instanceof KakaoPayAtom)
					((KakaoPayAtom) objAtom).setstrVarinfo(intent.getStringExtra("PAYMENT_INFO"), intent.getIntExtra("PAYMENT_RESULT_FLAG", 2));
			}
			return;
		}
		// Any other code goes to the QR manager only when it recognises it.
		if (m_objDocument != null && m_objDocument.getQRCodeManager() != null
				&& m_objDocument.getQRCodeManager().isQRCodeAction(requestCode)) {
			m_objDocument.getQRCodeManager().updateQRCodeAction(requestCode, resultCode, intent);
		}
	}

	/**
	 * The device picked in DeviceList is connected to the Bluetooth atom that asked for it
	 * (BLUETOOTH_VAR): a BLE atom by name and address, a classic one by address.
	 */
	private void connectBluetoothDevice(Intent intent) {
		Atom objAtom = m_objDocument.getAtomByVarName(intent.getStringExtra("BLUETOOTH_VAR"));
		if (objAtom == null)
			return;
		String strAddress = intent.getStringExtra(DeviceList.EXTRA_DEVICE_ADDRESS);
		// The atom view must be a BLEofAtom when ISLEBLUTOOTH is set and a BlueToothofAtom
		// otherwise, or the cast fails.
		if (intent.getBooleanExtra("ISLEBLUTOOTH", false))
			((BLEofAtom) objAtom.getAtomView()).connect(intent.getStringExtra(DeviceList.EXTRA_DEVICE_NAME), strAddress);
		else
			((BlueToothofAtom) objAtom.getAtomView()).getM_BlueToothSPP().connect(strAddress);
	}

	/**
	 * A child form opens over this one; a turned e-book page (isOpenPage) takes this one's place.
	 */
	@Override
	protected void openChildActivity(String strFilePath, String strRefVar, String strFormStatus, boolean isOpenPage) {
		Intent objIntent = new Intent(this, MapModelActivity.class);
		objIntent.putExtra("EnvInfo", m_objEnvironmentInfo);
		objIntent.putExtra("_BKMODELNAME", strFilePath);
		// The page replaces this activity without a transition, so Back skips the earlier pages.
		if (isOpenPage) {
			startActivity(objIntent);
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		startActivityForResult(objIntent, REQUEST_CHILD_MODEL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only e-books take part in page flipping; a flip consumes the touch.
		if (m_objEnvironmentInfo != null && m_objEnvironmentInfo.isEbook() && m_objModelView != null && handlePageFlip(event))
			return true;
		return super.dispatchTouchEvent(event);
	}

	/**
	 * An e-book page turns with a drag that starts at its right edge (next page) or its left edge
	 * (previous page); the page folds over in a PageFlipView and, when the drag went far enough,
	 * the book opens at the new page.
	 */
	private boolean handlePageFlip(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int nWidth = m_objModelView.getWidth();
			// Example: at width 1000, a touch beyond 800 turns to the next page, below 200 to the
			// previous one, and anything between is no flip.
			int nDirection = (event.getX() > nWidth * 4 / 5) ? 1 : (event.getX() < nWidth / 5) ? 2 : 0;
			m_nFlipPage = EbookInfo.s_nPage + ((nDirection == 1) ? 1 : -1);
			// Only pages 1 to s_nAllPage can be turned to.
			if (nDirection == 0 || m_nFlipPage < 1 || m_nFlipPage > EbookInfo.s_nAllPage)
				return false;
			startPageFlip(event, nDirection);
			return true;
		}
		// Without an active flip, moves go through normal dispatch.
		if (m_objPageFlipView == null)
			return false;

		m_objPageFlipView.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// On both up and cancel the flip view is removed and its bitmaps are recycled; doFlip
			// alone decides whether the page turns.
			boolean bTurn = m_objPageFlipView.doFlip();
			((ViewGroup) m_objPageFlipView.getParent()).removeView(m_objPageFlipView);
			m_objPageFlipView.recycleAllPage();
			m_objPageFlipView = null;
			if (bTurn) {
				// A .QEB model is itself the book; otherwise the book path comes from EbookInfo.
				String strBook = m_strModelName.endsWith(".QEB") ? m_strModelName : EbookInfo.s_strModelPath;
				// The page is passed as a parameter, for example ",page5".
				openThreadChildModel(strBook, ",page" + m_nFlipPage, "", null, m_objEnvironmentInfo, true);
			}
		}
		return true;
	}

	/** The shown page is drawn on the turning leaf; the page under it is blank until it opens. */
	private void startPageFlip(MotionEvent event, int nDirection) {
		int nWidth = m_objModelView.getWidth();
		int nHeight = m_objModelView.getHeight();
		Bitmap current = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		// The snapshot is taken at touch-down.
		m_objModelView.draw(new Canvas(current));
		Bitmap blank = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);

		m_objPageFlipView = new PageFlipView(this, nWidth, nHeight);
		m_objPageFlipView.setCurrentPage(current, null);
		if (nDirection == 1) {
			m_objPageFlipView.setNextPage(blank);
		} else {
			// The blank page is saved under the cache path without an extension and read back with
			// ".png" appended.
			String strBlank = new File(getCacheDir(), "flip_blank").getPath();
			m_objPageFlipView.createPNGBitmap(blank, strBlank);
			m_objPageFlipView.setPreviousPage(strBlank + ".png");
		}
		((FrameLayout) findViewById(R.id.FrameLayoutMain)).addView(m_objPageFlipView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		m_objPageFlipView.setInitPosition(event.getX(), event.getY(), nDirection);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 2 must match the cases in onOptionsItemSelected; the developer menu only
		// shows in developer mode.
		menu.add(0, 0, 0, "HOME").setIcon(R.drawable.ic_menu_home);
		// The ids are 0 to 2, matched in onOptionsItemSelected.
		menu.add(0, 1, 0, "EXIT").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		if (m_objEnvironmentInfo != null && m_objEnvironmentInfo.isDeveloperMode())
			menu.add(0, 2, 0, "DEVELOPER");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			finish();
			break;
		case 1:
			KillApplication.requestKillApplication(this);
			break;
		case 2:
			new DeveloperPopupMenu(this, m_objEnvironmentInfo).showMenuPopup();
			break;
		}
		return false;
	}

	/**
	 * What the document asks of the screen: redraw, open a child form, wait indicator, close the
	 * form or the application, log in again after a session timeout, save the screen, scan a QR
	 * code, offer an NFC push.
	 */
	@Override
	public void modelEventOccured(final ModelEvent event) {
		// Events may come from another thread; all handling runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleModelEvent(event);
			}
		});
	}

	private void handleModelEvent(ModelEvent event) {
		switch (event.getEventType()) {
		case INVALIDATE_RECT:
		case MODELVIEW_INVALIDATE:
			m_objModelView.invalidate();
			break;
		case LINK_ACTION:	// form, parameter, mode
			// MODEL_OPEN's arguments start one later because argument 0 holds the event name.
			openChildForm(event.getArgument(0), event.getArgument(1), event.getArgument(2));
			break;
		case MODEL_OPEN:	// "Model open", form, parameter, form status
			openChildForm(event.getArgument(1), event.getArgument(2), event.getArgument(3));
			break;
		case WAIT_ON:
			EngineWaitDialog.getInstance(this).show();
			break;
		case WAIT_OFF:
			EngineWaitDialog.getInstance(this).hide();
			break;
		case FORM_CLOSE:
			finish();
			break;
		case ENGINE_EXIT:
			KillApplication.requestKillApplication(this);
			break;
		case LOGIN_AGAIN:
			new LoginManager(this, m_objEnvironmentInfo).executeSessionLogin();
			break;
		case CAPTURE_SCREEN:	// "Capture Screen", file, "png" or "jpg"
			captureScreen(event.getArgument(1), event.getArgument(2));
			break;
		case QRCODE_ACTION_ATOM:	// result atom, scroll row
			if (m_objDocument.getQRCodeManager() != null)
				m_objDocument.getQRCodeManager().showQRCodeAction(event.getArgument(0), event.getArgument(1));
			break;
		case NFC_NDEFPUSH_INIT:	// URI
			// The NFC manager is created even without an adapter; pushes are then ignored.
			if (getNFCServiceManager().getNfcAdapter() != null)
				getNFCServiceManager().initNfcPushMessage(event.getArgument(0));
			break;
		case NFC_ANDROIDBEAM_INIT:	// file id
			if (getNFCServiceManager().getNfcAdapter() != null)
				getNFCServiceManager().initAndroidBeamService(event.getArgument(0));
			break;
		default:
			break;
		}
	}

	/** The NFC sharing of this form's pushes, made on the first push the form asks for. */
	private NFCServiceManager getNFCServiceManager() {
		if (m_objNFCServiceManager == null)
			m_objNFCServiceManager = new NFCServiceManager(getApplicationContext(), this, m_objEnvironmentInfo.getProjectName());
		return m_objNFCServiceManager;
	}

	private void openChildForm(String strFormPath, String strParam, String strMode) {
		String strPath = FileLib.getRealFilepath(strFormPath, ApplicationInfo.getProjectName());
		// A null parameter or mode is passed as "".
		openThreadChildModel(strPath, strParam == null ? "" : strParam, strMode == null ? "" : strMode, null, m_objEnvironmentInfo, false);
	}

	private void captureScreen(String strPath, String strType) {
		// Nothing is captured before layout; Bitmap.createBitmap rejects a width of 0.
		if (strPath == null || m_objModelView.getWidth() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(m_objModelView.getWidth(), m_objModelView.getHeight(), Bitmap.Config.ARGB_8888);
		m_objModelView.draw(new Canvas(bitmap));
		// Any type starting with "jp", in any case, gives JPEG; everything else, null included,
		// gives PNG.
		boolean bJpeg = strType != null && strType.toLowerCase().startsWith("jp");
		try (FileOutputStream out = new FileOutputStream(strPath)) {
			bitmap.compress(bJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A location atom asks to show a place: it opens in the map application.
	 */
	@Override
	public void mapEventOccured(GMapEvent event) {
		// An address is URL-encoded; otherwise the query is "lat,lng".
		String strQuery = (event.getAddress() != null) ? Uri.encode(event.getAddress())
				: event.getLatitude() + "," + event.getLongitude();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + strQuery));
		// Without an application for geo URIs, nothing is started.
		if (intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
	}

	/**
	 * The camera was granted: the QR scanners of the form that asked for it (QRCodeofAtom) start.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Bounded by both arrays, and skipped when there is no document.
		for (int i = 0; m_objDocument != null && i < permissions.length && i < grantResults.length; i++) {
			if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				for (Atom objAtom : m_objDocument.getAtomList())
					if (objAtom instanceof QRCodeAtom)
						((QRCodeAtom) objAtom).initiateQRView();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the form in front again is the running form
		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
		if (m_objDocument != null)
			m_objDocument.setFormPaused(false);
	}

	@Override
	protected void onPause() {
		// Marked as paused before the platform pause runs.
		if (m_objDocument != null)
			m_objDocument.setFormPaused(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Detached first, so the document stops calling this activity.
		if (m_objDocument != null)
			m_objDocument.removeModelEventListener(this);
		if (m_objReceiverManager != null)
			m_objReceiverManager.unregisterReceiverManager(this);
		if (m_objInputBarManager != null)
			m_objInputBarManager.onDestroyProc();
		// Cleared only while it is still this form's view; a newer form may have set its own.
		if (m_objModelView != null && LauncherApplication.getInstance().getModelView() == m_objModelView)
			LauncherApplication.getInstance().setModelView(null);
		if (MessageDialog.s_objModelContext == this)
			MessageDialog.s_objModelContext = null;
		if (CFuncServer.s_Context == this)
			CFuncServer.s_Context = null;
		super.onDestroy();
	}
}
