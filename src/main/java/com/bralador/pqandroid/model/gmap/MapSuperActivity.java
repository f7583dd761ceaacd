/*
 * Base FragmentActivity for map screens. It registers each instance on ActivityStack, keeps the
 * static MessageDialog flags that WaitDialog reads, and loads child models. openThreadChildModel
 * parses a page number, loads the model on a worker thread, waits for that thread, and passes a
 * result code to a handler. The handler either calls openChildActivity or shows a toast.
 */
package com.bralador.pqandroid.model.gmap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.adapp.AdEventButton;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MapSuperActivity extends FragmentActivity {

	protected WaitDialog m_waitDialog = null;
	protected Handler m_handler;
	
	/**
	 * When this is set through setTempLighJDoc, onDestroy pops the stack entry by the document's
	 * frame title instead of calling the no-argument pop.
	 */
	LightJDoc objDoc=null;
	AdEventButton adEventButton;

	public void forceEngineExit(){
	}
	public MapSuperActivity getSuperActivity() {

		return this;
	}
	
	public void onCreate(Bundle savedInstanceState) {

		// The flag is set before the superclass call, so it is already true while the activity is
		// being created; WaitDialog.run does not show the dialog while it is false.
		MessageDialog.s_SuperActivityOn = true;
		try{
			super.onCreate(savedInstanceState);
		}
		catch(Exception e){
		}
		ActivityStack.pushActivity(this);
	}
	
	
	@Override
	protected void onDestroy()
	{
		MessageDialog.s_SuperActivityOn = false;
		MessageDialog.builderClose();
		
	    try {
	    	super.onDestroy();
	    }
	    catch(Exception e){
	    	
	    	e.printStackTrace();
	    }
	    if(objDoc!=null){
	    	
	    	ActivityStack.popActivity(objDoc.getFrameAttrib().getTitle());
	    }
	    else{
	    	ActivityStack.popActivity();
	    }
	}
	public void setTempLighJDoc(LightJDoc doc){
		
		objDoc=doc;
	}
	protected void onResume()
	{
		try{		
			super.onResume();
		}
		catch(Exception e){
			e.printStackTrace();
			
		}

		
	}

	protected void onPause()
	{
		try{
			super.onPause();
		}
		catch(Exception e){
			
			e.printStackTrace();
		}

		// Clearing the dialog-open flag lets a later WaitDialog show again.
		MessageDialog.s_SuperActivityDailogOn = false;
		destroyProgressDialog();
	}
	
	protected void onStart()
	{
		try{
			super.onStart();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	
		
	}
    @Override
    protected void onStop() {
    	try{
    		super.onStop();
    	}
    	catch(Exception e){
    		
    		e.printStackTrace();
    	}
       
    }
	
	protected void destroyProgressDialog()
	{
		System.gc();
	}
	
	protected void openThreadChildModel(final String strFilePath, final String strRefVar, final String strFormStatus, final InputStream objStream, final EnvironmentInfo objEnvironmentInfo, final boolean isOpenPage)
	{		

		// The page defaults to 1 and comes from the last ",page" suffix, matched
		// case-insensitively. For example, "form,page3" becomes ",page3" and then "3", so
		// targetPage is 3. A suffix of ",page0" gives 1, and a bare ",page" keeps 1.
		int targetPage = 1;
		if(strRefVar.toLowerCase().contains(",page")){
			
			int duplicateCheck = strRefVar.toLowerCase().lastIndexOf(",page");
			String pageStr = strRefVar.toLowerCase().substring(duplicateCheck).replace(",page", "");
			
			if ( !pageStr.isEmpty()){
				
				if(pageStr.equals("0")){
					targetPage=1;
				}else{
					targetPage = Integer.parseInt(pageStr);
				}
				
			}
		}
		// The handler is created on the calling thread, so handleMessage runs on that thread's
		// looper. Codes: 0 success, 1 load returned false, 2 serialize error, 3 file not found, 4
		// serialize error whose message contains msg_modelactivity_3.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (0 == msg.what) {
					
					openChildActivity(strFilePath, strRefVar, strFormStatus, isOpenPage);
				}
				else if (2 == msg.what) {
					
					showToast(getText(R.string.msg_superactivity_2).toString());
					Exception errEx = (Exception) msg.obj;
					Log.e("MapSuperActivity", getText(R.string.msg_superactivity_4).toString()
							+ " \nException msg : " + errEx);
				}
				else if (3 == msg.what) {
					
					showToast(getText(R.string.msg_superactivity_3).toString());
				}
				else if(4 == msg.what){
					
					showToast(getString(R.string.msg_modelactivity_3));
				}
				else{
					
					showToast(getText(R.string.msg_modelactivity_1).toString());
				}
			}
		};

		// Copied to a final local so the anonymous thread can capture it.
		final int page = targetPage;
		Thread th = new Thread()
		{
			public void run()
			{				
				boolean bResult = false;
				// what starts at 0, so a load that neither returns false nor throws reports
				// success.
				Message msg = new Message();
				try
				{
					if(objStream != null)
						bResult = LauncherApplication.getInstance().openChildModel(objStream, objEnvironmentInfo);
					else
					{
						// The form name is the last path segment, for example "a/b/form.QEB" gives
						// "form.QEB".
						String strArr[] = strFilePath.split("/");
						String strFormName = strArr[strArr.length - 1];
						objEnvironmentInfo.setstrQPMname(strFormName);
						
						// A .QEB path is an e-book. Its model is loaded first and the page is
						// stored, then the child model opened is that page's file inside the
						// e-book page directory.
						if(strFilePath.endsWith(".QEB")){
							
							objEnvironmentInfo.setEbook(true);
							EngineWaitDialog.m_bIsEbook = true;
							objEnvironmentInfo.setDispalyMode(1);
							DMTFrame dmtFrame = new DMTFrame(objEnvironmentInfo);
							dmtFrame.OnLoadEBookModel(strFilePath);
							EbookInfo.s_nPage = page;
							
							EngineWaitDialog.m_bIsEbook = true;
							String strPageDirPath = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath , objEnvironmentInfo.getstrQPMname());
							String strPageFileName  = strPageDirPath+EBookZipHelper.GetPageEntryName(page);
							bResult = LauncherApplication.getInstance().openChildModel(strPageFileName, objEnvironmentInfo);
						}
						else{
							
							// E-book mode is turned off unless the path ends in QEBP, which keeps
							// the flag for e-book page files.
							if(objEnvironmentInfo.isEbook()&&!strFilePath.endsWith("QEBP")){
								objEnvironmentInfo.setEbook(false);
								EngineWaitDialog.m_bIsEbook = false;
							}
							bResult = LauncherApplication.getInstance().openChildModel(strFilePath, objEnvironmentInfo);
						}
					}
					
					if(!bResult){
						
						msg.what = 1;
					}
				}
				catch (PQSerializeException e) {
					
					if(e.getMessage().contains(getString(R.string.msg_modelactivity_3))){
						
						msg.what = 4;
					}
					else{
						msg.what = 2;
					}
					msg.obj = e;
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					
					msg.what = 3;
				}
			
				m_handler.sendMessage(msg);
			}
		};

		// join blocks the caller until the load finishes, and the queued message is handled later,
		// when the handler's looper next runs.
		th.start();
		try {
			th.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Does nothing here; it is the hook that handleMessage calls for result code 0.
	 */
	protected void openChildActivity(final String strFilePath, final String strRefVar, final String strFormStatus, final boolean isOpenPage)
	{		
	}

	protected void showToast(String strMessage)
	{
		Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
	}
	
	protected void startAdButton(){
		if(adEventButton==null){
			adEventButton = new AdEventButton(this);
		}
		adEventButton.startAdEventButton();
	}
	
	/**
	 * The button is created here too when absent, so stopping before any start still has an
	 * instance to call.
	 */
	protected void stopAdButton(){
		if(adEventButton==null){
			adEventButton= new AdEventButton(this);
		}
		adEventButton.stopAdEventButton();
	}
}
