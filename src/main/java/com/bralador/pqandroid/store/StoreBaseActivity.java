/*
 * Base for store screens. It gives them an alert dialog that closes the screen, one shared loading
 * dialog, and drawable cleanup on destroy. showProgressDialog opens the loading dialog through the
 * managed-dialog path, and onCreateDialog keeps a reference to it so destroyProgressDialog can
 * dismiss it later.
 */
package com.bralador.pqandroid.store;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.BaseMenuActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.utils.RecycleUtils;

public class StoreBaseActivity extends BaseMenuActivity {
	protected EnvironmentInfo m_objEnvironmentInfo;
	protected ProgressDialog m_progressDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		// The layout must contain LinearLayoutMain; its drawables are unbound before
		// super.onDestroy tears the activity down.
		RecycleUtils.unbindDrawables(findViewById(R.id.LinearLayoutMain));
		System.gc();

		super.onDestroy();
	}

	//공통인터페이스 구현한 다이얼로그 생성 후 Finish()
	public void showAlertDialog(String sTitle, String sContent){
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		builder.setTitle(sTitle);
		builder.setMessage(sContent);
		final StoreBaseActivity activity = this;
		// Tapping OK finishes the whole activity, not only the dialog.
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				((Activity)activity).finish();
			}
		});
		builder.show();
	}

	/**
	 * Every dialog id gets the same indeterminate loading dialog; it can be cancelled with back
	 * but not by touching outside.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog dialog;
		String strLoading = getText(R.string.msg_marketbaseactivity_1).toString();

		dialog = new ProgressDialog(this);
		dialog.setMessage(strLoading);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Kept so destroyProgressDialog can dismiss the dialog that showDialog created.
		m_progressDailog = dialog;
		return dialog;
	}

	protected  void showProgressDialog(){
		// Id 0 is passed; showDialog reuses the managed dialog for that id, so onCreateDialog
		// normally runs only on first use.
		showDialog(0);
	}

	@Override
	protected void destroyProgressDialog(){
		// Does nothing if the loading dialog was never created.
		if(m_progressDailog != null){
			m_progressDailog.dismiss();
		}
	}
}
