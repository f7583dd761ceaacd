/*
 * Checks a market server for a newer build of the app and reports the result either to an
 * UpdateEventListener or through a dialog. checkAppUpdate returns early with UPDATE_NONE when
 * there is no network, when today does not sort after the stored check date, or in demo mode.
 * Otherwise openThreadUpdateCheck runs getUpdateApp on a worker thread and posts the returned
 * product ID to a Handler on the calling thread. getUpdateApp sets the shared autoUpdate flag, and
 * the Handler reads it to pick between a download prompt and a plain notice. The listener must be
 * set before checkAppUpdate, because every UPDATE_NONE path calls it.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UpdateAppManager{
    
    
    private Context m_objContext;
    private EnvironmentInfo  m_objEnvironmentInfo;
    private UpdateEventListener m_enventListener;
    /**
     * Written by getUpdateApp on the worker thread and read by the Handler after the message
     * arrives. No shown code sets it back to false once a server answer other than NONE is seen.
     */
    private boolean autoUpdate = false;
	
	
	public UpdateAppManager(Context context , EnvironmentInfo objEnvironmentInfo){
	    m_objContext = context;
        m_objEnvironmentInfo = objEnvironmentInfo;
	}
	
	public void setUpdateEventListener(UpdateEventListener listener) {
	    m_enventListener = listener;
	}
	
	public void checkAppUpdate(){
        if(checkEnableNetworkStatus()){
            String dateCheck = m_objEnvironmentInfo.getAppUpdateDateCheck();
            // Fixed-width zero-padded year-month-day strings sort in calendar order, so compareTo
            // > 0 means today is strictly after the stored date. A null stored date makes
            // compareTo throw NullPointerException.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
            String strNowDate = sdfDate.format(new Date());
            if(strNowDate.compareTo(dateCheck)>0){
                // Demo builds never contact the server; they report UPDATE_NONE just like the
                // skipped-date and offline cases.
                if(!m_objEnvironmentInfo.isDemoVersion()){
                    openThreadUpdateCheck();
                }else{
                    UpdateEvent ueEvent = new UpdateEvent(this);
                    ueEvent.setEventType(UPDATE_STATUS.UPDATE_NONE);
                    m_enventListener.updateEventOccured(ueEvent);
                }
            }else{
                UpdateEvent ueEvent = new UpdateEvent(this);
                ueEvent.setEventType(UPDATE_STATUS.UPDATE_NONE);
                m_enventListener.updateEventOccured(ueEvent);
            }
        }else{
            UpdateEvent ueEvent = new UpdateEvent(this);
            ueEvent.setEventType(UPDATE_STATUS.UPDATE_NONE);
            m_enventListener.updateEventOccured(ueEvent);
        }
	}
	
	 protected boolean checkEnableNetworkStatus() {
		 return NetworkLib.isEnableNetworkService(m_objContext);
	 }  
	 
	 /**
	  * Returns the product ID from the server's answer, or "NONE" when there is no market license,
	  * the install permission is not requested, or the server itself answers NONE.
	  */
	 private  String getUpdateApp(){
		String companyCode = m_objEnvironmentInfo.getLicenseNumber();
		EnvManager envManager = new EnvManager();
		
		java.io.File deployPath = FileLib.getDeployDir();
		String packageName = m_objEnvironmentInfo.getPackageName();

		String strVersion = envManager.initStoreProperties(deployPath, packageName);

        // An empty, "0" or "-1" stored version falls back to the installed versionCode. If that
        // lookup fails, an empty version string is sent.
        if(StringLib.isEmpty(strVersion) || strVersion.equals("0") ||strVersion.equals("-1")){
			//version update
			strVersion = "";
			try {
                strVersion = String.valueOf(m_objContext.getPackageManager().getPackageInfo(m_objContext.getPackageName(),0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		String marketURL = m_objEnvironmentInfo.getMarketUrl();
		// This static flag overrides the configured market URL for every instance.
		if(EnvironmentInfo.useTestServer){
			marketURL = m_objEnvironmentInfo.getTestMarketUrl();
		}
		
		String promarketLicense = m_objEnvironmentInfo.getMarketLicense();
		String updateString = "";
		
		if(promarketLicense == null || promarketLicense.equals("")){
			updateString = "NONE";
		}else{
			boolean isPermission =false;
			
			// Only a manifest that requests REQUEST_INSTALL_PACKAGES leads to a server call.
			// Exceptions other than the two caught here reach the worker thread's catch, which
			// then sends an empty message.
			try {
                String[] permissionarr = m_objContext.getPackageManager().
                        getPackageInfo(m_objContext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
				for(String permission : permissionarr) {
					if(permission.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
						isPermission = true;
						break;
					}
				}
				Log.e("PermissionCheck", ""+isPermission);
			}catch(SecurityException se) {
				
				Log.e("PermissionCheck", "SecurityExeption");
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("PermissionCheck", "NameNotFoundException");
			}
			
			if(isPermission) {
				updateString = MarketService.executeMarketUpdateCheck(companyCode, promarketLicense, strVersion, "", marketURL);
			}else {
				updateString = "NONE";
			}
		}

		// The answer is pipe-delimited and its first field is the product ID; for example "P7|x"
		// yields "P7", and "NONE" splits to itself.
		if(updateString.equals("NONE")){
		    return updateString.split("\\|")[0];
		}else{
			String productID = updateString.split("\\|")[0];
			autoUpdate = true;
			return productID;
		}
	}   
	
	/**
	 * Acts only when the context is a MenuFileActivity and does nothing otherwise. The product ID
	 * is passed under the key "product_id".
	 */
	protected void showMarketProduct(String strProductID){
	    if(m_objContext instanceof MenuFileActivity){
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("product_id", strProductID);
            ((MenuFileActivity)m_objContext).getNavigationManager().changeMainContentsView(15,map);
	    }
	}
	
    /**
     * Offers only an OK button, which opens the product page. No listener event is sent from here.
     */
    protected void showUpdateApp(final String strProductID){      
        final Context objContext = m_objContext;
        AlertDialogEx.Builder alert = new AlertDialogEx.Builder(objContext);                   
        alert.setTitle(m_objContext.getText(R.string.msg_updateappmanager_2).toString());         
        alert.setMessage(m_objContext.getText(R.string.msg_updateappmanager_1).toString());                
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showMarketProduct(strProductID);
            }
        });    
        alert.show();
    }
    
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
	 * thread that has one, such as the main thread.
	 */
	protected void openThreadUpdateCheck(){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// String.valueOf(null) gives the text "null", not an empty string, so a null
				// msg.obj is tested separately below.
				final String strProductID = String.valueOf(msg.obj);
                // The download prompt appears only when the ID is non-empty, is not NONE, and the
                // worker set autoUpdate.
                if (!StringLib.isEmpty(strProductID) && strProductID.compareTo("NONE") != 0 && autoUpdate) {
                    final Context objContext = m_objContext;
                    AlertDialogEx.Builder alert = new AlertDialogEx.Builder(objContext);
                    alert.setTitle(m_objContext.getText(R.string.msg_updateappmanager_2).toString());
                    alert.setMessage(m_objContext.getText(R.string.msg_updateappmanager_1).toString());
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strPackage = m_objEnvironmentInfo.getPackageName();
                            StoreAction sAction = new StoreAction(m_objEnvironmentInfo);
                            sAction.downloadPackageFile(strProductID, strPackage, m_objEnvironmentInfo.getLicenseCompany(), m_objContext.getString(R.string.model_deploy_folder_name),autoUpdate,objContext);
                        }
                    });
                    // Cancelling finishes the host, which assumes the context is an Activity.
                    alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) objContext).finish();
                        }
                    });
                    alert.show();
                } else {
					if(msg.obj!=null){
					    if(!StringLib.isEmpty(strProductID) && strProductID.compareTo("NONE")!=0){					        
					        showUpdateApp(strProductID);
					    }else{
					        // Inside the anonymous Handler, this is the Handler, so the event
					        // source here differs from the one set in checkAppUpdate.
					        UpdateEvent ueEvent = new UpdateEvent(this);
	                        ueEvent.setEventType(UPDATE_STATUS.UPDATE_NONE);
	                        m_enventListener.updateEventOccured(ueEvent);
					    }
					}else{
					    // A null obj comes from sendEmptyMessage after the worker caught an
					    // exception.
					    UpdateEvent ueEvent = new UpdateEvent(this);
	                    ueEvent.setEventType(UPDATE_STATUS.UPDATE_NONE);
	                    m_enventListener.updateEventOccured(ueEvent);
					}
				}
			}
		};
		
		// The worker thread keeps the network call off the calling thread, and only the Handler
		// touches the UI.
		Thread t = new Thread(){	
			@Override
			public void run() {
				try{
					String strResult = getUpdateApp();
					Message msg = new Message();
					msg.obj = strResult;
					handler.sendMessage(msg);
				}catch(Exception e){
					handler.sendEmptyMessage(0);
				}
			}
		}; 
		t.start();
	}

	
};
