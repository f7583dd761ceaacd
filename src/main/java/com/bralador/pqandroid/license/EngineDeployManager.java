/*
 * Checks through PackageManager whether the com.bralador.pqandroid package is installed, and if
 * not shows an alert whose OK button opens a download web page. The page is chosen by whether
 * LocaleManager reports a Japanese locale. When EnvironmentInfo marks the app as a user app, OK
 * also asks the hosting MenuFileActivity to end the app.
 */
package com.bralador.pqandroid.license;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public class EngineDeployManager
{
	private Context m_context;
	private EnvironmentInfo m_objEnvironmentInfo;
	
	public EngineDeployManager(Context context, EnvironmentInfo environmentInfo)
	{
		m_context = context;
		m_objEnvironmentInfo = environmentInfo;
	}

	/**
	 * Returns true when the package is found; otherwise it shows the install alert and returns
	 * false right away, without waiting for the user.
	 */
	public boolean checkInstallEngineApk()
	{
		
		boolean bResult = true;
		
		if(isInstallEngineApk() == false)
		{
			bResult = false;
			String strMsg = m_context.getText(R.string.install_engine_msg).toString();
			
			showAlertDialog(m_context, strMsg);
		}
		
		return bResult;
	}
	
	private boolean isInstallEngineApk()
	{
		
		boolean bResult = false;
		
		PackageManager manager = m_context.getPackageManager();
		
		try
		{			
			// The returned setting is ignored; the call serves only as an existence test, because
			// PackageManager throws IllegalArgumentException for an unknown package.
			manager.getApplicationEnabledSetting("com.bralador.pqandroid");
			
			bResult = true;
		}
		catch(IllegalArgumentException o_IllegalArgumentException)
		{
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * The OK handler casts the stored context to MenuFileActivity, so in the user-app case that
	 * context must be a MenuFileActivity.
	 */
	private void showAlertDialog(Context context, String strMsg)
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setTitle(R.string.msg_loginmanager_1);
		builder.setMessage(strMsg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
				goDownloadSmartMaker();
				
				if(m_objEnvironmentInfo.isUserApp())
				{
					((MenuFileActivity) m_context).requestKillApp();
				}
			}
		});		
		builder.show();
	}
	
	private void goDownloadMarket()
	{
		try
		{
			m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.bralador.pqandroid")));
		}
		catch(ActivityNotFoundException objActivityNotFoundException)
		{
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.bralador.pqandroid");
			m_context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	private void goDownloadSmartMaker()
	{
		try
		{
			// A Japanese locale opens the "jp." page; every other locale opens the other one.
			if(LocaleManager.getInstance().isJapaness() == true)
			{
				String uri = "https://jp.appstore.example/ups/mobile/Launcher.html";
				
				m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}
			else
			{
				String uri = "https://www.appstore.example/ups/mobile/Luncher.html";
				
				m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		}
		catch(Exception e)
		{
			Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
