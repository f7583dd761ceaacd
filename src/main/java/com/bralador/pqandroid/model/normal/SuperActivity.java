/*
 * Tracks each activity in ActivityStack from create to destroy and keeps MessageDialog's static
 * activity and dialog flags in step with the lifecycle. It also opens child models off the UI
 * thread. openThreadChildModel shows the engine wait dialog, loads the model on a worker thread,
 * and posts a numeric result code to m_handler. The handler then hides the dialog and either calls
 * openChildActivity or shows an error toast. Superclass lifecycle calls are wrapped, so an
 * exception there is printed instead of ending the callback.
 */
package com.bralador.pqandroid.model.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class SuperActivity extends FragmentActivity {
	protected Handler m_handler;
	protected WaitDialog m_waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MessageDialog.s_SuperActivityOn = true;
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Paired with popActivity in onDestroy, which runs after super.onDestroy even when that
		// call throws.
		ActivityStack.pushActivity(this);
		
	}

	@Override
	protected void onDestroy() {
		MessageDialog.s_SuperActivityOn = false;
		MessageDialog.builderClose();
		
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ActivityStack.popActivity();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onPause() {
		
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The dialog flag is cleared on every pause, even when no wait dialog was open, and then
		// the open dialogs are closed.
		MessageDialog.s_SuperActivityDailogOn = false;
		this.destroyProgressDialog();
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void destroyProgressDialog() {
		if (m_waitDialog != null) {
			m_waitDialog.close();
			m_waitDialog = null;
			MessageDialog.s_SuperActivityDailogOn = false;
		}

		// Dismissed unconditionally, so this also closes a wait dialog from openThreadChildModel
		// whose worker has not finished.
		EngineWaitDialog.getInstance(this).dismiss();
		
		System.gc();
	}
	
	/**
	 * application manager를 통해 child model 열기
	 *   @param strFilePath 파일 경로
	 *   @param strRefVar 참조변수
	 *   @param strFormStatus 폼 상태
	 *   @param objStream 모델 스트림 (null이면 파일 경로 사용)
	 *   @param objEnvironmentInfo 환경초기화 정보
	 */
	protected void openThreadChildModel(final String strFilePath, 
										final String strRefVar,
										final String strFormStatus,
										final InputStream objStream,
										final EnvironmentInfo objEnvironmentInfo) {
		//---------- 프로그레스 다이얼로그 보여주기 ----------//
		final EngineWaitDialog waitDialog = EngineWaitDialog.getInstance(this);
		// The Handler created next is built without a Looper, so it binds to the calling thread.
		// When that is the UI thread, handleMessage runs there and can touch views.
		waitDialog.show();
		

		
		//---------- 핸들러 메세지 처리 ----------//
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Codes from the worker are 0 for opened, 1 when openChildModel returned false, 2
				// for a serialization failure with the exception in obj, and 3 for file not found.
				// Code 1 falls to the generic message, and the dialog is hidden after every code.
				if (msg.what == 0) {
					SuperActivity.this.openChildActivity(strFilePath, strRefVar, strFormStatus);
				} else if (2 == msg.what) {
					SuperActivity.this.showToast(getText(R.string.msg_superactivity_2).toString());
					Log.e("SuperActivity", 
							getText(R.string.msg_superactivity_4).toString() +
							" \nException msg : " + (Exception)msg.obj);
				} else if (3 == msg.what) {
					SuperActivity.this.showToast(getText(R.string.msg_superactivity_3).toString());
				} else {
					SuperActivity.this.showToast(getText(R.string.msg_modelactivity_1).toString());
				}
				
				waitDialog.hide();
			}
		};

		//---------- 스레드 생성 ----------//
		Thread objThread = new Thread() {
			@Override
			public void run() {
				boolean bRet = true;

				Message msg = new Message();
				try {
					// A non-null stream takes precedence, and strFilePath is then used only when
					// it is passed to openChildActivity on success.
					if (objStream != null) {
						bRet = LauncherApplication.getInstance().openChildModel(objStream, objEnvironmentInfo);
					} else {
						bRet = LauncherApplication.getInstance().openChildModel(strFilePath, objEnvironmentInfo);
					}

					msg.what = (bRet)?0:1;
				} catch (PQSerializeException objException) {
					msg.what = 2;
					msg.obj = objException;
					objException.printStackTrace();
				} catch (FileNotFoundException objException) {
					msg.what = 3;
				}
				// m_handler is assigned before the thread starts, so it is set when this line
				// runs.
				m_handler.sendMessage(msg);
			}
		};

		//---------- 스레드 실행 ----------//
		objThread.start();
	}
	

	/**
	 * Does nothing in this class. On code 0 the handler calls it with the original path, reference
	 * variable and form status.
	 */
	protected void openChildActivity(final String strFilePath,
			 							final String strRefVar,
			 							final String strFormStatus) {
	}
	
	protected void showToast(final String strMessage) {
		Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
	}
	
	public void forceEngineExit() {
	}
	
	/**
	 * Returns this activity, which anonymous inner classes can use where `this` means the inner
	 * object.
	 */
	public SuperActivity getSuperActivity() {
		return this;
	}
}
