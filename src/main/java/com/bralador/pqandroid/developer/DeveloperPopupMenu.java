/*
 * Builds a developer menu dialog with three entries and carries out the one the user picks.
 * Picking entry 0 checks network availability and, only if it is available, starts a login through
 * LoginManager. Otherwise an alert is shown. Entries 1 and 2 both open MenuFileActivity and differ
 * only in which start-fragment value they put in the intent. The activity and environment info
 * given to the constructor are the only state, and every dialog and intent is built from that
 * activity.
 */
package com.bralador.pqandroid.developer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public class DeveloperPopupMenu {
	//=================================================================
	//
	//	Context member.
	//
	//=================================================================
    protected Activity 	m_objActivity;
    /**
     * Used only when building the LoginManager in showServerConnect.
     */
    private EnvironmentInfo m_objEnvironmentInfo;
    
    //=================================================================
	//
	//	Developer popup menu
	//
	//=================================================================	
	public DeveloperPopupMenu(Activity objActivity, EnvironmentInfo objEnvironmentinfo)
	{
	    m_objEnvironmentInfo = objEnvironmentinfo;
	    m_objActivity = objActivity;
	}
	
    public void showMenuPopup()
    {
        AlertDialogEx.Builder 	builder  	=  new AlertDialogEx.Builder(m_objActivity);
        // The literal texts are overwritten at once by string resources. The array fixes the entry
        // count at three, and its order must match the cases in selectMenu.
        String[] nemuCharSeq = { "서버접속", "데이터베이스 운영환경", "개발작업 서버 환경설정" };
        nemuCharSeq[0] = m_objActivity.getText(R.string.msg_developerpopupMenu_2).toString();
        nemuCharSeq[1] = m_objActivity.getText(R.string.msg_developerpopupMenu_3).toString();
        nemuCharSeq[2] = m_objActivity.getText(R.string.msg_developerpopupMenu_4).toString();
        
        builder.setTitle(m_objActivity.getText(R.string.msg_developerpopupMenu_1).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        
        // The click's position in the item array is passed unchanged to selectMenu, so reordering
        // the array changes which action each entry runs.
        builder.setItems(nemuCharSeq, new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        selectMenu(which);
                    }
                });

        builder.show();
    }
    
    protected void selectMenu(int indexOfMenu)
    {
        // An index outside 0 to 2 matches no case, and nothing happens.
        switch( indexOfMenu )
        {
		case 0:
		    showServerConnect();
		    break;
		case 1:
		    showEnvironment();
		    break;
		case 2:
		    showDeveloperSet();
		    break;
        }
    }
    
    //=================================================================
	//
	//	서버접속
	//
	//=================================================================
    protected void showServerConnect()
    {
        // When the network is unavailable, checkEnableNetworkStatus has already shown an alert, so
        // this method just returns without attempting a login.
        if( checkEnableNetworkStatus() )
        {
            LoginManager objLoginManager = new LoginManager(m_objActivity, m_objEnvironmentInfo);   
            objLoginManager.executeLogin(); 
        }
    }
    
    protected boolean checkEnableNetworkStatus()
    {
        boolean bResult =  NetworkLib.isEnableNetworkService(m_objActivity);
        if( bResult == false )
        {
            // The two resource texts are joined directly with no separator added, so any spacing
            // has to be inside the resources themselves.
            String strMessage = m_objActivity.getText(R.string.msg_developeractivity_3).toString() 
                    			+ m_objActivity.getText(R.string.msg_developeractivity_4).toString();

            showAlertDialog(m_objActivity.getString(R.string.msg_developeractivity_2), strMessage);
        }
        return bResult;
    }
    
    //=================================================================
	//
	//	관련함수.
	//
	//=================================================================  
    public void showAlertDialog(String strTitle, String strMessage)
    {
    	AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
    	builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
    	builder.setTitle(strTitle);
    	builder.setMessage(strMessage);
    	// The listener body is empty, so pressing OK triggers no further action here.
    	builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                    }
                });
    	builder.show();
    }
    
    protected void showEnvironment()
    {
        Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
        // The only difference from showDeveloperSet is this start-fragment value; MenuFileActivity
        // reads it under BUNDLE_KEY_START_FRAGMENT.
        intent.putExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, NavigationManager.VIEW_STATE_CONFIG_DB_SERVER);
        m_objActivity.startActivity(intent);
    }
    
    protected void showDeveloperSet()
    {
        Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
        intent.putExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, NavigationManager.VIEW_STATE_CONFIG_DEV_TEST_MODE);
        m_objActivity.startActivity(intent);
    }
}
