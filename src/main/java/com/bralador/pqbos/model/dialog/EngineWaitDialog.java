/*
 * A ProgressDialog with the EngineDialog style, held as one static instance per context. onCreate
 * sets the cursor layout, turns off window animations and stores progress_image in a static field,
 * so setOnCursor can toggle it. initWaitDialog clears the instance, so the next getInstance builds
 * a new one.
 */
package com.bralador.pqbos.model.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;

public class EngineWaitDialog extends ProgressDialog {

	/*
	 * 컨텍스트 정보
	 */

	private static Context context;
	private static EngineWaitDialog engineWaitDialog;
	private static LinearLayout m_objProgressImage;
	public	static boolean m_bIsEbook = false;

	/**
	 * Does nothing before onCreate has stored the image. INVISIBLE keeps the image's space, and
	 * values other than 0 and 1 are ignored.
	 */
	public static void setOnCursor(int nOnOrOff) {
		if (m_objProgressImage != null) {
			switch (nOnOrOff) {
				case 0: // 커서끄기
				{
					m_objProgressImage.setVisibility(View.INVISIBLE);
					break;
				}
				case 1: // 커서 켜기
				{
					m_objProgressImage.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	public static synchronized EngineWaitDialog getInstance(Context context) {
		// Contexts are compared by reference; a new context replaces the held dialog.
		if (engineWaitDialog == null || EngineWaitDialog.context != context) {
			engineWaitDialog = new EngineWaitDialog(context);
			EngineWaitDialog.context = context;
		}
		return engineWaitDialog;
	}

	private EngineWaitDialog(Context context) {
		super(context,R.style.EngineDialog);
			
		}

	/*
	 * WaitDialog 초기화 작업을 한다.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			/* 화면에 보일 커서 Layout 을 설정해준다. */
			engineWaitDialog.setContentView(R.layout.dialog_layout);
			engineWaitDialog.getWindow().setWindowAnimations(0);

			/* 실제 화면에 보여주게될 커서 이다. */
			m_objProgressImage = (LinearLayout) findViewById(R.id.progress_image);

			/* AsyncTask 클래스를 로드한다. */
			Class.forName("android.os.AsyncTask");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void initWaitDialog(){
		// Only the reference is cleared; a dialog already showing is left as it is.
		engineWaitDialog = null;
	}
}
