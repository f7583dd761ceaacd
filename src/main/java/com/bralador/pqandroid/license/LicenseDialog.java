/*
 * Shows the license dialogs and routes the user between them: the trial notice, the registration
 * summary, device registration with ID and password, the device check, the error dialog and the
 * payment lookup. The usual path runs from showLicenseAppDialog, on OK, to
 * showRegisterInfoMessage, and then on OK to appRegister, which reports LICENSE_OK to the
 * listener. checkIMEI and the device-registration dialog call each other until the store accepts
 * the device. Every store reply is a "code|message" string split on the pipe. The shared context,
 * environment info and license file are set once in the constructor, and the context must be a
 * MenuFileActivity wherever a button ends the app.
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.library.StringLib;

public class LicenseDialog
{   
    /**
     * Used for resources, inflation and dialog building, and cast to MenuFileActivity by the
     * buttons that call requestKillApp, so it must be that activity when those fire.
     */
    private Context m_objContext ;
    private EnvironmentInfo m_objEnvironmentInfo ;
    private LicenseAppFile m_objLicenseFile ;
    /**
     * Stays null until registerAppInstalledInfo creates a new server object, and a new one is
     * created on each such call.
     */
    private LicenseAppServer m_objLicenseServer ;
    
    /**
     * Written into the environment info as the app market by doOpenStore.
     */
    private final String SMARTMAKER_MARKET_URL = "smartmaker.store" ;
    /**
     * In checkIMEI's fallback message, every occurrence of MARKET_70 in the resource text is
     * replaced with this value.
     */
    private final String MARKET_80 = "smartmaker.market" ;
    private final String MARKET_70 = "m-bizstore" ;
    
    /**
     * Only keeps the three references; no dialog is shown until one of the show methods is called.
     */
    public LicenseDialog(Context objContext, EnvironmentInfo objEnvironmentInfo, LicenseAppFile objLicenseFile)
    {
        this.m_objContext = objContext ;
        this.m_objEnvironmentInfo = objEnvironmentInfo ;
        this.m_objLicenseFile = objLicenseFile ;
    }
    
    /**************************************************************************************
     * Register Dialog
     **************************************************************************************/  
    public void showLicenseAppDialog(final LicenseEventListener enventListener)
    {
        AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(m_objContext);
        dialog.setIcon(R.drawable.mbiz_pop_title_icon_caution);
        dialog.setTitle(m_objContext.getText(R.string.msg_licensedialog_1).toString());
        dialog.setMessage(m_objContext.getText(R.string.msg_licensedialog_2).toString() + m_objLicenseFile.getTrialPeriod() + m_objContext.getText(R.string.msg_licensedialog_3).toString());
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        showRegisterInfoMessage(enventListener);                         
                    }
                }
        );
 
        dialog.show();
        
    }
    
    /**
     * OK reports success through appRegister. Cancel shows the error dialog with
     * msg_licenseappmanager_5, which also ends the app when it is a user app.
     */
    public void showRegisterInfoMessage(final LicenseEventListener enventListener)
    {
        AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(m_objContext);
        LayoutInflater objLayoutInflater = LayoutInflater.from(m_objContext);        
        View objDlgView = objLayoutInflater.inflate(R.layout.license_install_entry, null);
        setLayoutRegisterInfoMessage(objDlgView);
        
        dialog.setIcon(R.drawable.mbiz_pop_title_icon_manager);
        dialog.setTitle(m_objContext.getText(R.string.lay_license_install_1).toString() );
        dialog.setView(objDlgView);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        appRegister(enventListener) ;
                    }
                }
        );
        
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        showLicenseErrorDialog(m_objContext.getText(R.string.msg_licenseappmanager_5).toString());                        
                    }
                }
        );
        
        dialog.show();
    }
    
    /**
     * Skips the dialog and reports the same LICENSE_OK result that OK in showRegisterInfoMessage
     * would.
     */
    public void hideRegister(final LicenseEventListener enventListener)
    {
        appRegister(enventListener) ;
    }
    
    /**
     * The event carries this dialog as its source and is delivered at once on the calling thread,
     * so enventListener must not be null.
     */
    public void appRegister(final LicenseEventListener enventListener)
    {
        LicenseEvent enventObject = new LicenseEvent(this);
        enventObject.setEventType(LICENSE_STATUS.LICENSE_OK);
        enventListener.licenseEventOccured(enventObject) ;
    }
    
    /**
     * Each findViewById result is cast and used without a check, so the inflated layout must
     * contain every one of these ids.
     */
    private void setLayoutRegisterInfoMessage(View objDlgView)
    {
        TextView objTextView = null ;
        
        objTextView = (TextView)objDlgView.findViewById(R.id.TextLicense01);
        objTextView.setText(m_objContext.getText(R.string.lay_license_install_1).toString());
        objTextView = (TextView)objDlgView.findViewById(R.id.TextLicense02);
        objTextView.setText(m_objContext.getText(R.string.lay_license_install_2).toString());
        objTextView = (TextView)objDlgView.findViewById(R.id.TextLicense03);
        objTextView.setText(m_objContext.getText(R.string.lay_license_install_3).toString());
        objTextView = (TextView)objDlgView.findViewById(R.id.TextLicense04);
        objTextView.setText(m_objContext.getText(R.string.lay_license_install_4).toString());

        objTextView = (TextView)objDlgView.findViewById(R.id.license_projectname);
        objTextView.setText(m_objLicenseFile.getProjectName());
        objTextView = (TextView)objDlgView.findViewById(R.id.license_sellerid);
        // show only the part of the seller id before "@"
        String sellerID = m_objLicenseFile.getSellerID();  
        if (-1 < sellerID.indexOf("@"))
        	sellerID = sellerID.substring(0, sellerID.indexOf("@"));
        objTextView.setText(sellerID);
        objTextView = (TextView)objDlgView.findViewById(R.id.license_trialperiod);
        // The trial period number is followed by a space and the msg_date_3 unit text, for example
        // "30 " plus that text.
        objTextView.setText(m_objLicenseFile.getTrialPeriod() + " " + m_objContext.getText(R.string.msg_date_3).toString());

        // remove two table rows when a license company is set
        String strCompany = m_objLicenseFile.getLicenseCompany();
        if (strCompany != null && strCompany.length() > 0){
        	TableLayout tableLayout = (TableLayout)objDlgView.findViewById(R.id.TableLayout01);
        	// removeViews(2, 2) drops the children at index 2 and 3, which are the third and
        	// fourth rows in the layout's order.
        	tableLayout.removeViews(2, 2);
        }
    }
    
    /**
     * strMessage is placed above the input fields only when it is not empty. The phone number is
     * shown as text and is also passed back to the store when OK is pressed.
     */
    public void showDeviceRegisterDialog(final LicenseEventListener enventListener, final String strAppID, final String strPhone, String strMessage)
    {
        
        // The view is inflated from the application context, while the builder below uses
        // m_objContext.
        LayoutInflater factory = LayoutInflater.from(m_objContext.getApplicationContext());
        View objDlgView = factory.inflate(R.layout.mbiz_imei_dialog_entity, null);
        final EditText objIdEdit = (EditText) objDlgView.findViewById(R.id.imei_id);
        final EditText objPwEdit = (EditText) objDlgView.findViewById(R.id.imei_pwd);
        TextView objTextView = (TextView) objDlgView.findViewById(R.id.imei_text);
        objTextView.setText(strPhone);
        
        AlertDialogEx.Builder alertDialog = new AlertDialogEx.Builder(m_objContext);
        alertDialog.setTitle(m_objContext.getString(R.string.msg_licensedialog_4));
        alertDialog.setView(objDlgView);
        if (!StringLib.isEmpty(strMessage)){
            alertDialog.setMessage(strMessage);
        }
        
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        StoreAction objStore = new StoreAction(m_objEnvironmentInfo);
                        // The store call runs directly inside the click handler and returns
                        // "flag|message"; a null or empty reply closes the dialog with nothing
                        // further shown.
                        String strResult = objStore.setDeviceID(objIdEdit.getText().toString(), objPwEdit.getText().toString(), strPhone);
                        if (!StringLib.isEmpty(strResult))
                        {
                            // The pipe is escaped because split takes a regex. "Y|..." goes on to
                            // checkIMEI. "N|<msg_licensedialog_5 text>" reopens this dialog with
                            // that text as its message. Any other message goes to the error
                            // dialog, and a reply with no pipe does nothing.
                            String[] splitResult = strResult.split("\\|");
                            if (splitResult.length > 1)
                            {
                                if (splitResult[0].equals("Y")){
                                    checkIMEI(enventListener, strAppID, strPhone);
                                }
                                else{
                                    if (splitResult[1].equals(m_objContext.getString(R.string.msg_licensedialog_5))){
                                        showDeviceRegisterDialog(enventListener, strAppID, strPhone, splitResult[1]);                    
                                    }
                                    else{
                                        showLicenseErrorDialog(splitResult[1]);
                                    }
                                }
                            }
                        }   
                    }
                }
        );
        
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                       ((MenuFileActivity)m_objContext).requestKillApp();
                    }
                }
        );
        
        alertDialog.show();
    }
    
    /**
     * Asks the store about the device and chooses the next dialog from the numeric code before the
     * pipe. -1 shows an error with a fixed prefix, 0 shows the registration summary, 1 asks for
     * device registration, and 2 or 3 show the server's message. Any other code shows nothing. A
     * code that is not a number throws NumberFormatException, and a null reply throws when it is
     * split.
     */
    public void checkIMEI(final LicenseEventListener enventListener, String strAppID, String strPhone)
    {
        StoreAction action = new StoreAction(this.m_objEnvironmentInfo);
        String strResult = action.IMEICheck(strAppID, strPhone);
        String[] splitResult = strResult.split("\\|");
        if (splitResult.length > 1)
        {
            switch(Integer.parseInt(splitResult[0]))
            {
            case -1:
                {
                    showLicenseErrorDialog("mBizStore " + splitResult[1]);
                }
                break;
            case 0:
                {
                    showRegisterInfoMessage(enventListener);
                }
                break;
            case 1:
                {
                    showDeviceRegisterDialog(enventListener, strAppID, strPhone, "");
                }
                break;
            case 2:
            case 3:
                {
                    showLicenseErrorDialog(splitResult[1]);
                }
                break;
            }
        }
        else
        {
            // Runs when the reply has no pipe, for example an empty string, and shows the resource
            // message with the market name replaced.
            showLicenseErrorDialog(m_objContext.getString(R.string.msg_licensedialog_6).replace(MARKET_70, MARKET_80 ));
        }
    }
    
    /**
     * Returns true when a network service is available. Otherwise it shows an alert made of two
     * concatenated resource strings and returns false, so callers should stop their network work.
     */
    public boolean checkEnableNetworkStatus()
    {
        boolean bResult =true;
        
        if (!NetworkLib.isEnableNetworkService(m_objContext))
        {
            bResult = false ;
            // 현재 사용할 수 있는 네트워크 환경이 아닙니다. 네트워크 환경 설정을 확인해주세요.
            String strTitle = m_objContext.getText(R.string.msg_inform).toString();
            String strMessage = m_objContext.getText(R.string.msg_licenseappmanager_10).toString() ;
            strMessage += m_objContext.getText(R.string.msg_developeractivity_4).toString() ;
            MessageDialog.showAlertDialog(m_objContext, strTitle, strMessage) ;
        }
        return bResult ;
    } 
    
    /**
     * OK ends the app only for user apps. For other projects it just closes the dialog, and the
     * license flow stops there.
     */
    public void showLicenseErrorDialog(String strErrorNotice)
    {
        AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(m_objContext);
        dialog.setTitle(m_objContext.getText(R.string.msg_licenseappmanager_6).toString());
        dialog.setMessage(strErrorNotice);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                    	// exit directly on error, only for user application projects
                    	if (m_objEnvironmentInfo.isUserApp())
                    		((MenuFileActivity)m_objContext).requestKillApp();
                    }
                }
        );
        
        dialog.show();
        
    }
    
    /**************************************************************************************
     * Payment Dialog
     **************************************************************************************/  
    private void setLayoutPaymentDialog(View objDlgView)
    {
        TextView objTextView = null ;
        
        objTextView = (TextView)objDlgView.findViewById(R.id.license_projectname);
        objTextView.setText(m_objLicenseFile.getProjectName());
        objTextView = (TextView)objDlgView.findViewById(R.id.license_message);
        objTextView.setText(m_objContext.getText(R.string.msg_licenseappmanager_7).toString());
    }
    
    /**
     * OK starts the background app ID lookup. Cancel ends the app only for user apps; otherwise it
     * just closes the dialog.
     */
    public void showLicensePaymentDialog()
    {
        AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(m_objContext);
        LayoutInflater objLayoutInflater = LayoutInflater.from(m_objContext);
        View objDlgView = objLayoutInflater.inflate(R.layout.license_payment_entry, null);
        setLayoutPaymentDialog(objDlgView);

        TextView objTextView = null ;
        objTextView = (TextView)objDlgView.findViewById(R.id.TextPayment01);
        objTextView.setText(m_objContext.getText(R.string.lay_license_install_1).toString());
        
        dialog.setIcon(R.drawable.mbiz_pop_title_icon_manager);
        dialog.setTitle(m_objContext.getText(R.string.msg_licenseappmanager_8).toString());
        dialog.setView(objDlgView);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                        openThreadLicensePayment();
                    }
                }
        );
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            	if (m_objEnvironmentInfo.isUserApp())
            		((MenuFileActivity)m_objContext).requestKillApp();
            }
        }
		);
        
        dialog.show();
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////
    private void openThreadLicensePayment()
    {
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                // msg.obj must be non-null, since toString is called on it directly.
                String strResult = msg.obj.toString();
                String[] splitResult = strResult.split("\\|");
                // "Y|id" passes id to doOpenStore. "N|text" shows text in the error dialog. A
                // reply with no pipe shows only a short toast.
                if (splitResult.length > 1){
                    if (splitResult[0].equals("Y")){
                    	doOpenStore(splitResult[1]) ;                     
                    }
                    else{
                        showLicenseErrorDialog(splitResult[1]) ;
                    }
                }
                else{
                    String strMessage = m_objContext.getString(R.string.msg_licensedialog_7);
                    Toast.makeText(m_objContext, strMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        
        Thread thread = new Thread(){
            @Override
            public void run(){
                try {
                    Message msg = new Message();
                    StoreAction action = new StoreAction(m_objEnvironmentInfo);
                    msg.obj = action.getAppId(m_objLicenseFile.getLicenseNumber());
                    handler.sendMessage(msg);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
    
    /**
     * Sets the market in the environment info to SMARTMAKER_MARKET_URL and clears its market
     * license.
     */
    private void doOpenStore(String strAppId) {

    	m_objEnvironmentInfo.setAppMarket(SMARTMAKER_MARKET_URL) ;
    	m_objEnvironmentInfo.setMarketLicense("") ;
    	
    }
    
    /**************************************************************************************
     * Register App Installed Info
     **************************************************************************************/  
    private LICENSE_STATUS registerAppInstalledInfo()
    {
    	LICENSE_STATUS enumStatus = LICENSE_STATUS.LICENSE_ERROR;
    	if (LauncherDefine.isSmartLauncher())
    	{
    		String strCurrentTime = StringLib.getCurrentTime();
    		m_objLicenseFile.setInstalledDate(strCurrentTime);
	        m_objLicenseFile.saveLicenseFile();  
    		enumStatus = LICENSE_STATUS.LICENSE_INSTALL;
    	}
        else
        {
	        // Without a network the alert is shown and the status stays LICENSE_ERROR.
	        if (checkEnableNetworkStatus())
	        {
	            String strLicenseNumber = m_objLicenseFile.getLicenseNumber();
	            // For example "1234567890" goes on to the server, while an empty value or one of 9
	            // or 11 characters gives LICENSE_FAIL.
	            if (StringLib.isEmpty(strLicenseNumber) || strLicenseNumber.length()!=10)
	                enumStatus = LICENSE_STATUS.LICENSE_FAIL;
	            else 
	            {
	                m_objLicenseServer = new LicenseAppServer(m_objContext) ;
	                String strResultXML = m_objLicenseServer.registLicenseTable(strLicenseNumber) ;
	                if (!StringLib.isEmpty(strResultXML)){
	                    // C06의 인스톨 날자 확인 (20100507121212 형식교체)
	                    String strInstallDate = m_objLicenseServer.getResultValue(strResultXML, "C06");
	                    // An empty C06 value or one of any other length leaves LICENSE_ERROR and
	                    // writes nothing to the file.
	                    if (!StringLib.isEmpty(strInstallDate) && 14 == strInstallDate.length()){
	                        String strResultMessage =  m_objLicenseServer.getResultValue(strResultXML, "C09");
	                        m_objLicenseFile.setInstalledDate(strInstallDate);
	                        m_objLicenseFile.setValidCode(strResultMessage);
	                        m_objLicenseFile.saveLicenseFile();                        
	                        enumStatus = LICENSE_STATUS.LICENSE_INSTALL;
	                    }
	                    else
	                        enumStatus = LICENSE_STATUS.LICENSE_ERROR;
	                }
	                else
	                    enumStatus = LICENSE_STATUS.LICENSE_ERROR;
	            }
	        }
        }
        
        return enumStatus ;
    }

}
