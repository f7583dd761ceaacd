/*
 * Shows the shared engine wait dialog from a thread of its own running its own looper, and closes
 * it from whichever thread calls close. run must have prepared the looper before closeWait can
 * quit it, and close then resets the shared dialog instance.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;

public class WaitDialog extends Thread
{
	private Context m_Context = null;
	private EngineWaitDialog m_Progress = null;
	private Looper m_Loop = null;

	public boolean isProgress()
	{
		return m_Progress != null;
	}

	public WaitDialog(Context context)
	{
		m_Context = context;
		m_Progress = EngineWaitDialog.getInstance(m_Context);

	}

	@Override
	public void run()
	{
		// The dialog is not shown, and the reference is dropped, when it is already up, the
		// context is not an Activity, another dialog is open or the super-activity flag is off.
		if(m_Progress.isShowing()
			|| null == m_Context
			|| !(m_Context instanceof Activity)
			|| MessageDialog.s_SuperActivityDailogOn
			|| !MessageDialog.s_SuperActivityOn
			|| !isProgress())
		{
			m_Progress = null;
			return;
		}

		try
		{
 
			// loop blocks this thread until closeWait quits the looper saved here.
			Looper.prepare();
			m_Loop = Looper.myLooper();
			m_Progress.show();
			Looper.loop();
		}
		catch(Exception e)
		{
			m_Progress = null;
		}
	}

	public void close()
	{
		closeWait();
		EngineWaitDialog.initWaitDialog();
	}

	private void closeWait()
	{
		try
		{
			try {
				Thread.sleep( 100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(m_Progress != null) 
			{
				if ( Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.KITKAT) {
					m_Progress.dismiss();
				} else {
					m_Progress.hide();
				}
			}		
			if(m_Loop != null) {
				m_Loop.quit();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_Progress = null;
	}

}
