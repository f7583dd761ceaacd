/*
 * Connects a scripted attachment control to its on-screen view, maps script property, set and
 * action IDs onto that view, and downloads files from URLs into the project folder. createControl
 * builds the view and wires its click to script event 53. getProperty, setProperty and action
 * forward each accepted ID to get_FileProperty or set_ItemProperty. For a URL value,
 * onCreateDialog must build the static pDialog before DownloadFileFromURL runs, because the task
 * shows, updates and dismisses it. The task saves the file, fills in the view's fields and then
 * fires script event 1511; a failed download instead cancels the task, which shows an alert.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topsmartatom.control.SmartAttachofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Most accessors go through m_wndSmartAttach, so they need createControl(Context) to have run
 * first.
 */
public class SmartAttach extends Touch
{

	/**
	 * Set only by the one-argument createControl; views built for scroll cells are not kept here.
	 */
	private SmartAttachofAtom m_wndSmartAttach;
	/**
	 * Holds whichever instance last built its main control.
	 */
	private static SmartAttach objAtom;
	/**
	 * One dialog shared by every instance and download task; each onCreateDialog call replaces it.
	 */
	private static ProgressDialog pDialog;

 	/**
 	 * Only delegates, so this class adds nothing of its own to the archive.
 	 */
 	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

 	protected View createControl(Context context)
	{
		objAtom= this;
		m_wndSmartAttach = new SmartAttachofAtom(context, getVarName(), this);

		// The view gets the document's activity context, not the context passed in.
		m_wndSmartAttach.setContext(m_objDoc.getActivityCtx());

		setEventListener(m_wndSmartAttach);

		// Attribute setup runs only for the main view; cell views get setLandStyle instead.
		initSmartAttachAttr(m_wndSmartAttach);
			
		return m_wndSmartAttach;
	}
	
	/**
	 * Builds a view for one cell of a scrolling container; it is not stored, so the indexed
	 * setProperty looks it up again through getScrollAtom.
	 */
	protected View createControl(Context context, int nRow, int nCol)
	{
		SmartAttachofAtom wndSmartAttach = new SmartAttachofAtom(context, getVarName(), this);

		wndSmartAttach.setLandStyle(getAttrib());
		wndSmartAttach.setScrollPosition(nRow, nCol);
		wndSmartAttach.setContext(m_objDoc.getActivityCtx());
		setEventListener(wndSmartAttach);
 		
		return wndSmartAttach;
	}

	/**
	 * On click, script action 53 runs first, its after-action only when the result is not -1, and
	 * only then the view's own click handling.
	 */
	protected void setEventListener(final SmartAttachofAtom wndSmartAttach)
	{
		wndSmartAttach.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int nRet = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
				if (nRet != -1)
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				
				wndSmartAttach.onClickSmartAttach();
			}
 		});
	}

	private void initSmartAttachAttr(SmartAttachofAtom wndSmartAttach)
	{
		// A hidden attribute makes the view read-only rather than hiding it.
		if (m_pAttrib.isHidden())
			wndSmartAttach.setReadOnly(true);
		
		String strDirectory = ((SmartAttachAttrib)m_pAttrib).getSaveDirectory();
		if (!StringLib.isEmpty(strDirectory))
		{
			// getFilePath may create folders on disk while it resolves the save directory.
			strDirectory = getFilePath(strDirectory);
			
			wndSmartAttach.setSaveDirectory(strDirectory);
 		}
	}
	
	public void setFilePath(String strPath)
	{
		m_wndSmartAttach.setFilePath(strPath);
	}

	public void setByteValue(byte[] arByte)
	{
		m_wndSmartAttach.setByteValue(arByte);
	}

	public byte[] getByteValue()
	{
		return m_wndSmartAttach.getByteValue();
	}

	public String getFilePath()
	{
		return m_wndSmartAttach.getFilePath();
	}

	public void setFileName(String strFileName)
	{
		m_wndSmartAttach.setFileName(strFileName);
	}

	public String getFileName()
	{
		return m_wndSmartAttach.getFileName();
	}

	/**
	 * Each property has a short alias and a full ID that lead to the same place; for example 1 and
	 * 549 both call get_FileProperty(549). Any other ID returns 3.
	 */
	@Override
	public int getProperty(int propertyID, CVariantX[] args, CVariantX retval)
	{
		switch(propertyID)
		{
		case 0:
		case 203:
			return get_FileProperty(203, args, retval);
		case 1:
		case 549:
			return get_FileProperty(549, args, retval);
		case 2:
		case 804:
			return get_FileProperty(804, args, retval);
		case 7:
		case 724:
			return get_FileProperty(724, args, retval);
		case 8:
		case 286:
			return get_GdiProperty(286, args, retval);
		}

		return 3;
	}

	/**
	 * Uses the same alias pattern, but only 203, 549, 325 and 286 can be set; 804 and 724 appear
	 * only in getProperty.
	 */
	@Override
	public int setProperty(int propertyID, CVariantX[] args, CVariantX retval)
	{
		switch(propertyID)
		{
		case 0:
		case 203:
			return set_ItemProperty(203, args, retval);
		case 1:
		case 549:
			return set_ItemProperty(549, args, retval);
		case 3:
		case 325:
			return set_ItemProperty(325, args, retval);
		case 8:
		case 286:
			return set_ItemProperty(286, args, retval);
		}

		return 3;
	}

	/**
	 * Action IDs that are not matched here fall through to getProperty, so action 2 returns the
	 * size just as property 2 does.
	 */
	@Override
	public int action(int actionID, CVariantX[] args, CVariantX retval)
	{
		switch(actionID)
		{
			case 4:
			case 524:
				return set_ItemProperty(524, args, retval);
			case 5:
			case 132:
				return raw_FileAttachAction(args, retval);
			case 6:
			case 217:
				return set_ItemProperty(217, args, retval);
		}
		
		return getProperty(actionID, args, retval);
	}
	
	/**
	 * Finds the view for row index through the scroll atom; ExtensionScrollAtom uses its
	 * three-argument getAtomView with false. With no scroll atom it returns 0 and changes nothing.
	 */
	@Override
	public int setProperty(int propertyID, CVariantX[] args, CVariantX retval, int index) throws PQScriptException
	{
		Scrollable wndScroll = getScrollAtom();
		if (wndScroll != null)
		{
			SmartAttachofAtom wnd = null;
			if (wndScroll instanceof ExtensionScrollAtom)
				wnd = (SmartAttachofAtom)((ExtensionScrollAtom)wndScroll).getAtomView(this, index, false);
			else
				wnd = (SmartAttachofAtom)wndScroll.getAtomView(this, index);
			
			switch(propertyID)
			{
			case 0:
			case 203:
				return set_ItemProperty(wnd, 203, args, retval);
			case 1:
			case 549:
				return set_ItemProperty(wnd, 549, args, retval);
			case 3:
			case 325:
				return set_ItemProperty(wnd, 325, args, retval);
			case 8:
			case 286:
				return set_ItemProperty(wnd, 286, args, retval);
			}

			return 3;
		}

		return 0;
	}

	public int set_ItemProperty(int dwID, CVariantX[] args, CVariantX retval)
	{
		return set_ItemProperty(m_wndSmartAttach, dwID, args, retval);
	}
	
	public int get_FileProperty(int dwID, CVariantX[] args, CVariantX retval)
	{
		switch (dwID)
		{
		// Bytes take priority over the path: if bytes are present they are wrapped in a
		// CImageServer, and if not, the file path string is returned. With no view the result is a
		// null object.
		case 203:		
			if (m_wndSmartAttach != null)
			{
				byte[] arByte = getByteValue();
				if (arByte != null)
				{
					CImageServer objImg = new CImageServer(m_objDoc);

					if (arByte != null)
						objImg.setLongBinary(arByte);
					
					retval.setValue((CObjectX)objImg);
				}
				else
					retval.setValue(m_wndSmartAttach.getFilePath());
			}
			else
				retval.setValue((CObjectX)null);

			break;

		case 724:
			if (m_wndSmartAttach != null)
				retval.setValue(m_wndSmartAttach.getFilePath());
			break;
			
		case 549:
			if (m_wndSmartAttach != null)
				retval.setValue(m_wndSmartAttach.getFileName());
			break;
		// Size comes from File.length when a path is set, which is 0 for a missing file. Otherwise
		// it is the byte array length, or 0. For example, an empty path with 2048 stored bytes
		// gives 2048.
		case 804:
			if (m_wndSmartAttach == null)
				retval.setValue(0);
			else if (!StringLib.isEmpty(m_wndSmartAttach.getFilePath()))
			{
				File fileTemp = new File(m_wndSmartAttach.getFilePath());
				retval.setValue(fileTemp.length());
			}
			else
			{
				if(m_wndSmartAttach.getByteValue() != null)
				{
					retval.setValue(m_wndSmartAttach.getByteValue().length);
				}
				else
				{
					retval.setValue(0);
				}
				
			}
			break;
		default:
			return 3;
		}
		
		return 0;
	}
	
	/**
	 * The new value is read from retval, not from args.
	 */
	public int set_ItemProperty(SmartAttachofAtom wnd, int dwID, CVariantX[] args, CVariantX retval)
	{
		CImageServer objImg;
			
		switch (dwID)
		{
		case 203:
			if (wnd == null)
				return 0;
			
			// Type code 4 supplies bytes from a CImageServer, type code 3 a string, and any other
			// type is cast straight to byte[].
			if (4 == retval.getType())		
			{
				objImg = (CImageServer)retval.toExeServer();
				if (objImg != null)
					wnd.setByteValue(objImg.getLongBinary());
			}
			else if (3 == retval.getType())
			{
				String strTemp = retval.toStringX();
				// A string containing "http" starts a download with bChangeFlag true, so no bytes
				// are loaded. Any other string is resolved as a project-relative path.
				if (strTemp.contains("http"))
					setValueStringImage(strTemp, true, wnd);
				else
					wnd.setFilePath(getAudioFilePath(strTemp));
			}
			else
				wnd.setByteValue((byte[])retval.toObject());
			
			// Every successful 203 set fires script action 98 with one empty-string argument.
			if (getDocument() != null)
				getDocument().executeScriptAction(getScriptIndex(), 98, new String[] { "" }, true);
			break;

		// 217 and 524 reach here through action(); 524 reopens the attachment using the view's
		// current state.
		case 217:
			wnd.deleteFile();
			break;
		case 524:
			wnd.attachOpen(wnd.getM_nState());
			break; 
		case 549:
			if (retval == null)
				return 3;
			wnd.setFileName(retval.toStringX());
			break;

		case 325:
			wnd.setReadOnly(retval.toBoolean());
			break;

		case 286:
			// The boolean means hidden: true gives GONE and false gives VISIBLE.
			wnd.setVisibility((!retval.toBoolean()) ? View.VISIBLE : View.GONE);
			break;
			
		default:
			return 3;
		}
		
		return 0;
	}
	
	public void onDestroyProc()
	{
		super.onDestroyProc();
	    // Clears the temp folder when the atom is torn down, after the superclass cleanup has run.
	    deleteFiles(FileLib.getTempPath());
	}
	
	/**
	 * Walks depth-first and deletes readable files only, so directories remain. The result covers
	 * just the top path, so a directory always returns false and the results for its children are
	 * ignored.
	 */
	private boolean deleteFiles(String filePath)
	{
	    boolean result = false;
	    File file = new File(filePath);
	    
	    if (file.isDirectory())
		{
	        String[] children = file.list();
	        
	        if(children != null)
	        {
                for (int i = 0; i < children.length; i++)
                    deleteFiles(filePath + "/" + children[i]);
            }
	    }

	    try
	    {
	        if (file.exists() && file.canRead() && !file.isDirectory())
	            result = file.delete();
	    } 
	    catch (Exception e)
	    {
	        Log.e("deleteFiles", e.getMessage());
	        result = false;
	    }
	    
	    return result;
	}
	
	/**
	 * Only args[1] and args[2] are read. It returns 7 when the attribute or args is null, 9 when
	 * there are fewer than three args or the name is empty, and 3 when args[1] is not 1134.
	 */
	public int raw_FileAttachAction(CVariantX[] args, CVariantX retval)
	{
		SmartAttachAttrib snAttrib = (SmartAttachAttrib)getAttrib();	
		if(snAttrib == null || args == null)
			return 7;

		if(3 > args.length)
			return 9;

		int nType = args[1].toInt();
		if( nType != 1134 )
			return 3;
		
		String strFileName = args[2].toStringX();
		if( StringLib.isEmpty(strFileName) )
			return 9;
		
		// The name is resolved against the current project before the view creates the file.
		strFileName = FileLib.getRealFilepath(strFileName, m_objDoc.getProjectName());
		
		m_wndSmartAttach.crateFile(strFileName);

		return 0;
	}
	
	private String getFilePath(String strFileName)
	{
		String strFilePath = null;

		// URLs and paths that start with the listed storage prefixes are resolved directly by
		// FileLib, with no folders created.
		if(strFileName.startsWith("http:") || strFileName.startsWith("rtsp:") || strFileName.startsWith("/mnt") || strFileName.startsWith("/sdcard"))
		{
			strFilePath = FileLib.getRealFilepath(strFileName, getProjectName());
			return strFilePath;
		}

		String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
		if (!StringLib.isEmpty(strProjectName))
		{
			strFilePath = FileLib.getProjectPath(strProjectName);
			strFilePath += "/";
			
			// Creates each slash-separated segment under the project path one level at a time. For
			// example, "a/b" gives projectPath + "/a/b/" and creates a and then b. A failed mkdir
			// is only logged.
			String tmp[] = strFileName.split("[/]");
			
			if(tmp == null || tmp.length <= 0)
				return strFilePath;
			
			File dir = null;
		
			for(int i = 0 ; i < tmp.length ; i++)
			{
				strFilePath += tmp[i] + "/";
				
				dir = new File(strFilePath);
				if(!dir.isDirectory())
				{
					boolean ret = dir.mkdir();
					if(ret == false)
						Log.i("SmartAttachofAtom", "Folder not created." + strFilePath);
					else
						Log.i("SmartAttachofAtom", "Folder created!" + strFilePath);
				}
			}
		}
		else
			strFilePath = FileLib.getDeployPath() + strFileName;

		return strFilePath;
	}

	public SmartAttachofAtom get_SmartControl()
	{
		return m_wndSmartAttach;
	}

	public void setValue(String strValue)
	{
		setValueStringImage(strValue,false, m_wndSmartAttach);
	}

	/**
	 * Only strings containing the listed http spellings do anything; all others are ignored. The
	 * dialog is built first because the task's onPreExecute shows it.
	 */
	public void setValueStringImage(String strValue,boolean bChangeFlag, SmartAttachofAtom wnd)
	{
		if (strValue.contains("http") || strValue.contains("HTTP") || strValue.contains("https") || strValue.contains("HTTPS"))
		{
			onCreateDialog(0, getDocument().getActivityCtx());

			// doInBackground takes the URL from its execute argument.
			new DownloadFileFromURL(getDocument().getActivityCtx(), this, wnd, getDocument(), strValue, bChangeFlag).execute(strValue);
		}
	}

	/**
	 * Returns the current bytes as Base64 with no line breaks; any exception gives null.
	 */
	public String getValue()
	{
		String strEnStr = null;
		try
		{
			strEnStr = Base64.encodeToString(getByteValue(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			return null;
		}

		return strEnStr;
	}

	/**
	 * The id argument is not read. The dialog is a horizontal bar from 0 to 100 that the user can
	 * cancel; it is shown later by the task.
	 */
	private void onCreateDialog(int id, Context context)
	{
		pDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);

		pDialog.setMessage(context.getResources().getText(R.string.msg_webiframeofatom_1).toString());
		pDialog.setIndeterminate(false);
		pDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_custom));
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
	}

	private String getAudioFilePath(String strFileName)
	{
		return FileLib.getRealFilepath(strFileName,m_objDoc.getProjectName());
	}

	/**
	 * A static nested task, so it keeps explicit references to the atom, view and document.
	 */
	static class DownloadFileFromURL extends AsyncTask<String, String, String>
	{

		private Context context;
		private SmartAttach m_objAtom;
		private String strValue;
		private LightJDoc m_objDoc;
		private SmartAttachofAtom m_wndSmartAttach;
		private boolean bChangeFlag;

		DownloadFileFromURL(Context context, SmartAttach objAtom, SmartAttachofAtom m_wndSmartAttach, LightJDoc mobjDoc, String strValue, boolean bChangeFlag)
		{
			this.context = context;
			this.m_objAtom = objAtom;
			this.m_wndSmartAttach = m_wndSmartAttach;
			this.m_objDoc = mobjDoc;
			this.bChangeFlag = bChangeFlag;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog.show();
		}

		/**
		 * Runs instead of onPostExecute after cancel(false). The alert text is picked by the
		 * current locale.
		 */
		protected void onCancelled(String result)
		{
			pDialog.dismiss();

			AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
			builder.setTitle(context.getText(R.string.msg_msgBox_1).toString());

			if (LocaleManager.getInstance().isJapaness())
				builder.setMessage("ダウンロードするファイルが破損しているか正常なURLではありません。");
			else
				builder.setMessage("The file to be downloaded is corrupt, or is not a valid URL.");

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
		}

		@Override
		protected String doInBackground(String... f_url)
		{
			int count;
			int i = 0;
			int k =0;
			int j = 0;
			try
			{
				strValue = f_url[0];
				FileService fileService = new FileService(m_objDoc);

				// For https it tries to update the security provider through Play services and set
				// up a TLSv1.2 context; any failure is only printed, and the download goes on.
				if(strValue.contains("https")) {
					try {
						ProviderInstaller.installIfNeeded(context);
						SSLContext sslContext;
						sslContext = SSLContext.getInstance("TLSv1.2");

						sslContext.init(null, null, null);
						sslContext.createSSLEngine();
					} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
						e.printStackTrace();
					}
				}

				InputStream	is;
				// URLs without "filename=" only have "|" escaped as %7C. Otherwise the part from
				// the first "filename=" on is URL-encoded and then "=" and "&" are restored, so
				// "?filename=a b.txt&x=1" becomes "?filename=a+b.txt&x=1". A "newfilename=" match
				// also contains "filename=", so the split falls after "new".
				if (!strValue.contains("filename=") && !strValue.contains("newfilename=")) {
					strValue = strValue.replace("|","%7C");
					is = fileService.executeHttpFileGetAction(strValue);
				}
				else
				{
					int nIndex = strValue.indexOf("filename=");
					String strTemp = strValue.substring(0, nIndex);
					String strTemp2 = strValue.substring(nIndex);
					strTemp2 = URLEncoder.encode(strTemp2,"utf-8");
					strValue = strTemp + strTemp2;
					strValue = strValue.replaceAll("%3D", "=");
					strValue = strValue.replaceAll("%26", "&");
					Log.e("SmartAttachAtom", "myFileUrl  = " + strValue);

					is = fileService.executeHttpFileGetAction(strValue);
				}
				// The saved name comes from the server response through FileService.
				m_wndSmartAttach.m_strFileName  = fileService.getFilename();

				String strSavename = FileLib.getProjectPath(m_objDoc.getProjectName());
				strSavename += "/";

				File file = new File(strSavename, m_wndSmartAttach.m_strFileName);
				// Rejects names that resolve outside the project folder, such as "../x". The
				// thrown IOException goes to the catch below, which cancels the task.
				if (!isInsideFolder(new File(strSavename), file))
				{
					is.close();
					throw new IOException("Invalid file name: " + m_wndSmartAttach.m_strFileName);
				}
				OutputStream output;
				// Scoped storage writes through a DocumentFile stream, and other storage through a
				// plain FileOutputStream. In both cases a missing target is created empty first.
				if (FileLib.isScopedStorage(context, file))
				{
					DocumentFile docFile = FileLib.getDocumentFile(context, file, false);
					if (docFile != null)
					{
						if (!docFile.exists() || docFile.isDirectory())
						{
							if (!file.createNewFile()) {
								if (file.length() <= 0) {
									Toast.makeText(context, "File Name Error, No file to Download", Toast.LENGTH_SHORT).show();
									// This early return does not cancel the task, so onPostExecute
									// still runs and fires event 1511.
									return null;
								}
							}
						}
					}

					output = FileLib.openOutputStream(context, file);
				}
				else
				{
					if (!file.exists() || file.isDirectory()) {
						if (!file.createNewFile()) {
							if (file.length() <= 0) {
								Toast.makeText(context, "File Name Error, No file to Download", Toast.LENGTH_SHORT).show();
								return null;
							}
						}
					}

					output = new FileOutputStream(file);
				}

				byte[] data = new byte[1024];

				long total = 0;
				int tempTotal = 0;

				// available() serves as the length estimate. When it is above 0, progress is a
				// percentage of it: 512 of 2048 bytes gives "25".
				long fileLength = is.available();

				while((count = is.read(data))!=-1)
				{
					total += count;
					if (fileLength > 0)
					{
						publishProgress(""+(int)((total*100)/fileLength));
					}
					else
					{
						// Length unknown: advance an estimated progress that slows down in stages
						if(tempTotal < 50)
						{
							// Each stage slows the estimate further. i*0.005 rounds to 50 at
							// i=9900, j*0.001+50 rounds to 75 at j=24500, and k*0.0001+75 rounds
							// to 99 at k=235000, after which no more updates are sent.
							tempTotal= (int)Math.round(i*.005);
							publishProgress(""+tempTotal);
							i++;
						}
						else if(tempTotal < 75)
						{
							tempTotal= (int)Math.round(j*(.001) +50);
							publishProgress(""+tempTotal);
							j++;
						}
						else if(tempTotal < 99)
						{
							tempTotal= (int)Math.round(k*(.0001) + 75);
							publishProgress(""+tempTotal);
							k++;
						}
					}

					output.write(data,0,count);
				}

				// With unknown length the bar jumps to 100 once the stream is done.
				if(fileLength <= 0)
				{
					publishProgress(""+100);
				}

				output.flush();
				output.close();
				is.close();

				// Only the setValue path (bChangeFlag false) reads the saved file back into the
				// view's bytes; the path set by a script keeps only the file path.
				if (false == bChangeFlag)
				{
					try
					{
						int nTotalSize = (int)file.length();
						byte[] arByte = new byte[nTotalSize];

						BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
						bis.read(arByte, 0, nTotalSize);
						bis.close();

						m_wndSmartAttach.m_arByte = arByte;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// Points the view at the downloaded file and sets state 1, then refreshes the icon
				// from that state.
				m_wndSmartAttach.m_strSaveDirectory = strSavename;
				m_wndSmartAttach.m_strTempPath = file.getAbsolutePath();
				m_wndSmartAttach.setM_nState(1);

				m_wndSmartAttach.setIconState(m_wndSmartAttach.getM_nState());

			} catch (Exception e)
			{
				e.printStackTrace();
				// A failed download ends in onCancelled, which shows the error instead of the
				// completion event.
				cancel(false);
			}

			return null;
		}

		/**
		 * Adds a trailing separator before comparing canonical paths, so "/proj2/f" does not count
		 * as inside "/proj".
		 */
		private static boolean isInsideFolder(File base, File file) throws IOException
		{
			String strBase = base.getCanonicalPath();
			if (!strBase.endsWith(File.separator))
				strBase += File.separator;
			return file.getCanonicalPath().startsWith(strBase);
		}

		@Override
		protected void onProgressUpdate(String... progress)
		{
			// Accepts both integer and decimal progress strings and rounds decimals to the nearest
			// whole percent.
			if(progress[0].contains("."))
			{
				int Localvalue = (int) Math.round(Double.parseDouble(progress[0]));
				pDialog.setProgress(Localvalue);
			}
			else
			{
				pDialog.setProgress(Integer.parseInt(progress[0]));
			}

		}

		@Override
		protected void onPostExecute(String file_url)
		{
			super.onPostExecute(file_url);
			pDialog.dismiss();

			Log.e("classname", "context" + context.getClass().getName());

			// Script event 1511 of the atom that began this download signals that the download
			// finished.
			int nRet = m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 1511, null, true);
			// The after-action runs only when the action did not return -1, the same rule as for
			// click event 53.
			if(nRet != -1)
			m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), 1511, null);
			}
	}
}
