/*
 * Opens one form from a document loaded before this activity started, chosen by the "_BKMODELNAME"
 * extra. If no document comes back, it shows a toast and closes at once. Otherwise the document is
 * bound to this activity, its script starts, and a ModelView fills a plain frame. A receiver
 * manager attaches to the running form. QR scan results go back to the document, and onDestroy
 * undoes the registrations.
 */
package com.bralador.pqandroid.model.normal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Runs one form without the map and web hosts of MapModelActivity: the document opened before
 * (LauncherApplication.getMyDoc) is shown in a ModelView and its receivers are registered.
 * Extras: "EnvInfo" and "_BKMODELNAME".
 */
public class ModelActivity extends BaseActivity {
	private EnvironmentInfo m_objEnvironmentInfo;
	private LightJDoc m_objDocument;
	private ModelView m_objModelView;
	private ReceiverManager m_objReceiverManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the running form's activity: script dialogs use it
		MessageDialog.s_objModelContext = this;

		String strModelName = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			m_objEnvironmentInfo = (EnvironmentInfo) extras.getSerializable("EnvInfo");
			strModelName = extras.getString("_BKMODELNAME", "");
		}
		// Without the extra a default EnvironmentInfo is used, so getMyDoc and later calls never
		// get a null environment.
		if (m_objEnvironmentInfo == null)
			m_objEnvironmentInfo = new EnvironmentInfo();

		try {
			m_objDocument = LauncherApplication.getInstance().getMyDoc(strModelName, m_objEnvironmentInfo);
		} catch (Exception e) {
			// A failed load leaves m_objDocument null, which the check below turns into a toast
			// and an early finish.
			e.printStackTrace();
		}
		// Runs before the null check, so the preloaded child document is cleared on success and on
		// failure alike.
		LauncherApplication.getInstance().clearChildDoc();
		if (m_objDocument == null) {
			showToast(getText(R.string.msg_modelactivity_1).toString());
			finish();
			return;
		}

		// The context is set before the script starts, the same order MapModelActivity keeps.
		m_objDocument.setContext(getApplicationContext(), this);
		m_objDocument.initScript();

		m_objModelView = new ModelView(this, m_objDocument);
		// Held app-wide; onDestroy clears it only while it is still this view, so a newer form's
		// view is left in place.
		LauncherApplication.getInstance().setModelView(m_objModelView);
		FrameLayout objFrame = new FrameLayout(this);
		objFrame.setId(R.id.FrameLayoutMain);
		objFrame.addView(m_objModelView);
		setContentView(objFrame);
		createDisplayModeStatus();

		m_objReceiverManager = new ReceiverManager(this, m_objDocument);
	}

	public LightJDoc getDocument() {
		return m_objDocument;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request codes the QR manager claims as its own are passed on; any other result is
		// ignored here.
		if (m_objDocument != null && m_objDocument.getQRCodeManager() != null
				&& m_objDocument.getQRCodeManager().isQRCodeAction(requestCode)) {
			m_objDocument.getQRCodeManager().updateQRCodeAction(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (m_objReceiverManager != null)
			m_objReceiverManager.unregisterReceiverManager(this);
		if (m_objModelView != null && LauncherApplication.getInstance().getModelView() == m_objModelView)
			LauncherApplication.getInstance().setModelView(null);
		super.onDestroy();
	}
}
