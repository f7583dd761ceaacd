/*
 * Shows one menu file as an expandable tree list or as a laid-out set of image icons, and opens
 * whatever file an entry points to. The path of the menu file comes from the intent extras.
 * initMenuActivity reads it through MenuReader and then takes the tree path or the design path by
 * the document kind. In the tree path, m_alMenuList holds the visible entries, flattened from
 * m_objRootMenu. The list rows and the click positions both index into it, so the list and the
 * adapter are always rebuilt together. Each entry's execute string is resolved against the menu's
 * directory. A target ending in QMU reloads this activity with that menu, and any other target
 * goes to openThreadChildModel. A long press on an entry with a help link asks before opening a
 * video or a web page.
 */
package com.bralador.pqandroid.menu;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuManagerActivity extends BaseMenuActivity {

	/**
	 * Read from the "EnvInfo" extra and passed on to login, to the child map activity and to the
	 * exit decisions.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;

	/**
	 * Directory part of the menu path, trailing slash included; execute strings are appended to
	 * it.
	 */
	private String m_strBasePath;
	private String m_strMenuPath;
	private String m_strMenuTitle;
	
	/**
	 * Root of the tree menu; only its expanded branches are copied into m_alMenuList.
	 */
	private MenuItem m_objRootMenu;
	/**
	 * Visible tree entries in display order; the index of an entry here is its row position in the
	 * list.
	 */
	private ArrayList<MenuItem> m_alMenuList = new ArrayList<MenuItem>();
	private String m_strAlarm = "";
	/**
	 * The design layout now attached to the grid, kept so that loading another design menu removes
	 * the old one first.
	 */
	private RelativeLayout m_objDesignLayout;

	@Override
 	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.m_strAlarm = getText(R.string.msg_alarm).toString();

		Bundle oBundle = getIntent().getExtras();
		if (oBundle != null)
		{
			m_objEnvironmentInfo = (EnvironmentInfo) oBundle.getSerializable("EnvInfo");
		}
		setContentView(R.layout.menumanager_activity);
		initMenuMangerActivity();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// For a user app, the whole program is also exited after the normal back handling.
		if (m_objEnvironmentInfo.isUserApp() == true)
			exitProgramActivity();
	}
	
	protected void initMenuMangerActivity()
	{
		// The intent parameters must be read first, because initMenuActivity opens m_strMenuPath.
		setIntentParameter();
		initMenuActivity();
		findViewById(R.id.LinearLayoutMain).setBackgroundColor(Color.WHITE);
		
		setEnvironmentInfo(m_objEnvironmentInfo);
		
		getCaptionTextView().setText(m_strMenuTitle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the one used by openChildActivity. If the child returns 99999, this
        // activity passes the same code to its own caller and closes, so the close carries back
        // through nested screens.
        if (requestCode == 1) {
            if (99999 == resultCode) {
                setResult(99999);
                finish();
            }
        }
    }
	
	private TextView getCaptionTextView()
	{
		return (TextView)findViewById(R.id.TextViewCaption);
	}
	
	protected void setIntentParameter()
	{
		Bundle oBundle = getIntent().getExtras();
		if (oBundle != null)
		{
			m_strMenuTitle = oBundle.getString("_BKMENUTITLE");
			m_strMenuPath = oBundle.getString("_BKMENUPATH");
			// For "/sd/menu/main.qmu", nIdx points at the last slash and the base path becomes
			// "/sd/menu/"; a path with no slash gives -1 + 1 = 0 and an empty base path.
			int nIdx = m_strMenuPath.lastIndexOf("/");
			m_strBasePath = m_strMenuPath.substring(0,  nIdx + 1);
		}
	}
	
	protected void initMenuActivity()
	{
		File oFileMenu = new File(m_strMenuPath);
		// If the file is missing or the reader returns null, nothing is built and the screen stays
		// empty.
		if( oFileMenu.exists() == true )
		{
			MenuDoc oMenuDoc = openMenuFile(oFileMenu.getPath());
			if( oMenuDoc != null )
			{
				// 0 : tree menu, otherwise design menu
				if( oMenuDoc.getDocKind() == 0 )
					initTreeMenuActivity(oMenuDoc);
				else
					initDesignMenuActivity(oMenuDoc);
			}
		}
	}
	
	protected void initTreeMenuActivity(MenuDoc oMenuDoc)
	{
		// The list is filled from the root before the adapter is created from it.
		m_objRootMenu = oMenuDoc.getRootMenuItem();
		LoadMenuItem(m_objRootMenu);
		setArrayAdapterEx();
	}
	
	protected void initDesignMenuActivity(MenuDoc oMenuDoc)
	{
		// A design menu replaces both the list and the top bar.
		getListView().setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.LinearLayoutTop)).setVisibility(View.GONE);

		@SuppressWarnings("deprecation")
		RelativeLayout oRelativeLayout = new RelativeLayout(this);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(oRelativeLayout);
		LinearLayout oGridLayout = (LinearLayout)findViewById(R.id.LinearLayoutGrid);
		// Only the previously added design layout is removed, so a reload does not stack layouts.
		if( m_objDesignLayout != null )
			oGridLayout.removeView(m_objDesignLayout);
		m_objDesignLayout = oRelativeLayout;
		oGridLayout.addView(oRelativeLayout);
		createMenuDesignItem(oMenuDoc, oRelativeLayout);
	}
	
	protected void createMenuDesignItem(MenuDoc oMenuDoc, ViewGroup oViewGroup)
	{
		MenuDesignDoc oMenuDesignDoc = oMenuDoc.getMenuDesignDoc();
		if( oMenuDesignDoc != null )
		{
			// BackGround
			if( oMenuDesignDoc.getBackgroundBitmap() != null )
				oViewGroup.setBackgroundDrawable(new BitmapDrawable(oMenuDesignDoc.getBackgroundBitmap()));
			
			// Icon Area
			float fScale = getWindow().getWindowManager().getDefaultDisplay().getWidth() / 480f;
			
			// fScale above maps a design 480 pixels wide onto the screen; a display 720 pixels
			// wide gives 1.5. Each item builds its image view in the view group at that scale and
			// gets a click handler.
			ArrayList<MenuDesignItem> oMenuDesignItemList = oMenuDesignDoc.getMenuItemList();
			for(MenuDesignItem oMenuDesignItem : oMenuDesignItemList)
				setEventMenuDesignItem(oMenuDesignItem.createDesignItem(oViewGroup, fScale));
		}		
	}

	protected void setEventMenuDesignItem(ImageView oImageView)
	{
		oImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View oView) {

				// Only views tagged with their MenuDesignItem respond to a click; untagged views
				// are ignored.
				if( oView.getTag() != null )
				{
					MenuDesignItem oMenuDesignItem = (MenuDesignItem) oView.getTag();
					String strExecute = oMenuDesignItem.getExecute();
					openActivity(strExecute);
				}
			}		
		});
	}
	
	protected MenuDoc openMenuFile(String strMenuFilePath)
	{
		MenuReader oMenuReader = new MenuReader();
		File oFile = new File(strMenuFilePath);
		// The reader's result can be null, which initMenuActivity checks for.
		return oMenuReader.readFile(oFile);
	}	
	
	/**
	 * Walks the tree depth-first and appends non-separator children in order, giving each one its
	 * parent's level plus one. It descends only into expanded children. With an expanded folder A
	 * holding a1 and a2, followed by a collapsed folder B, the list becomes A, a1, a2, B.
	 */
	protected void LoadMenuItem(MenuItem oMenuItem)
	{
		int nCount = oMenuItem.getListChild().getCount();
		for(int nIdx = 0; nIdx < nCount; ++nIdx)
		{
			MenuItem oChildMenuItem = (MenuItem)oMenuItem.getListChild().get(nIdx);
			if( oChildMenuItem.isSeparator() == false )
			{
				m_alMenuList.add(oChildMenuItem);
				oChildMenuItem.setMenuLevel(oMenuItem.getMenuLevel() + 1);
				if( oChildMenuItem.isExpanded() == true )
					LoadMenuItem(oChildMenuItem);
			}
		}
	}

	private ListView getListView()
	{
		return (ListView)findViewById(R.id.ListViewMenu);
	}
   	
	/**
	 * Keeps one branch open: every listed entry except the selection is collapsed. The loop also
	 * collapses the folders that contain the selection, so an expanded selection calls
	 * setParentExpanded before the list is rebuilt.
	 */
	private void resetArrayAdapterEx(MenuItem oSelMenuItem)
	{
    	for(int nIdx = 0; nIdx < m_alMenuList.size(); ++nIdx)
    	{
    		MenuItem oChildItem = m_alMenuList.get(nIdx);
    		if( oChildItem != oSelMenuItem )
    			oChildItem.setExpanded(false);
    	}

    	if( oSelMenuItem.isExpanded() == true )
    		oSelMenuItem.setParentExpanded();
    	
    	// The list is cleared first because LoadMenuItem only appends.
    	m_alMenuList.clear();
    	LoadMenuItem(m_objRootMenu);
    	setArrayAdapterEx();
    }

	protected void setPostDelayScroll(final int nTop)
	{
		// Scrolls the list to vertical offset nTop at once.
		getListView().scrollTo(0, nTop);				 
	}
	
	/**
	 * Adds two spaces for each level past the first: level 3 gives four spaces, and level 1 or
	 * lower gives none.
	 */
	private void setIndentMenuLevel(HashMap<String, Object> oHashMap, int nMenuLevel)
	{
		String strIndent = "";
		for(int nIdx = 1; nIdx < nMenuLevel; ++nIdx)
			strIndent += "  ";
		oHashMap.put("indent", strIndent);
	}
	
    /**
     * Builds one row map per visible entry: folder icons that follow the expanded state, a dummy
     * tail for files, the title, and an indent.
     */
    private void setArrayAdapterEx() {

		// List 채우기.
		ArrayList<HashMap<String, Object>> oDataList = new ArrayList<HashMap<String, Object>>();

		for (MenuItem oMenuItem : m_alMenuList) {
			HashMap<String, Object> item = new HashMap<String, Object>();

			// 화살표
			if (oMenuItem.isFolder()) {

				// 펼쳐짐 닫힘
				if (oMenuItem.isExpanded()) {
					item.put("icon", R.drawable.mbiz_list_icon_folder_open);
					item.put("expand", R.drawable.mbiz_list_icon_tail_open);
				} else {
					item.put("icon", R.drawable.mbiz_list_icon_folder_closed);
					item.put("expand", R.drawable.mbiz_list_icon_tail_closed);
				}
			} else {
				item.put("icon", R.drawable.mbiz_list_icon_sub);
				item.put("expand", R.drawable.mbiz_list_icon_tail_dummy);
			}

			item.put("name", oMenuItem.getTitle());

			// A file is indented one step less than a folder at the same level: a folder at level
			// 2 gets two spaces and a file at level 2 gets none.
			if( oMenuItem.isFolder() == true )
				setIndentMenuLevel(item, oMenuItem.getMenuLevel());
			else
				setIndentMenuLevel(item, oMenuItem.getMenuLevel() - 1);
			oDataList.add(item);
		}

		// setAdaptor
		SimpleAdapterEx oAdapter = new SimpleAdapterEx(this, oDataList,
				R.layout.activity_menu_item, new String[] { "indent", "icon", "name",
						"expand" }, new int[] { android.R.id.text2,
						android.R.id.icon, android.R.id.text1, android.R.id.icon1 });

		// The adapter above binds indent, icon, name and expand to text2, icon, text1 and icon1 of
		// the row layout. The adapter and both listeners are replaced on every rebuild.
		getListView().clearDisappearingChildren();
		getListView().setAdapter(oAdapter);
		getListView().setDividerHeight(0);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position is valid only because m_alMenuList and the rows were built from the
				// same list.
				MenuItem oMenuItem = m_alMenuList.get(position);
				if (oMenuItem.isFolder()) {
					// Toggles the folder, then rebuilds so the collapse rule and the new rows take
					// effect.
					oMenuItem.setExpanded(!oMenuItem.isExpanded());
					resetArrayAdapterEx(oMenuItem);
				} else {
					String strExecute = oMenuItem.getExecute();
					openActivity(strExecute);
				}
			}
		});
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				MenuItem oMenuItem = m_alMenuList.get(position);
				String strHelp = oMenuItem.getHelp();
				if (StringLib.isEmpty(strHelp) == false) {
					checkHelpFile(strHelp);
				}
				// Returns false, so the long press is reported as not handled.
				return false;
			}
		});
    }
    
    private void openActivity(String strExecute)
    {
    	// When there is no state manager yet, a login is run before the entry is opened.
    	if (LauncherApplication.getInstance().getStateManager() == null )
        {
    		LoginManager oLoginManager = new LoginManager(this, m_objEnvironmentInfo);
    		oLoginManager.executeLogin();
     	}
    	
    	if( StringLib.isEmpty(strExecute) )
		{
			MessageDialog.showAlertDialog(MenuManagerActivity.this, m_strAlarm,getText(R.string.msg_menumanageractivity_1).toString());
		}
		else
		{
			// Turns backslashes into slashes, so "sub\a.qmu" becomes "sub/a.qmu" before it is
			// joined to the base path.
			if( -1 < strExecute.indexOf("\\") )
				strExecute = strExecute.replaceAll("\\\\", "/");
			
			String strFileName = m_strBasePath + strExecute;
			File oFile = new File(strFileName);
			if( oFile.exists() == true)
			{
				// 종속메뉴
				if(strFileName.endsWith("QMU") )
				{
					// The old entries are dropped before the new menu file is read, since loading
					// appends to the list.
					m_alMenuList.clear();
					m_strMenuPath = strFileName;
					initMenuActivity();
				} else
				{
	           		openThreadChildModel(strFileName, "", "", null, m_objEnvironmentInfo);
				}
			}
			else 
			{
				// 화일이 없습니다.
				MessageDialog.showAlertDialog(MenuManagerActivity.this, m_strAlarm,strFileName + getText(R.string.msg_menumanageractivity_2).toString());
			}
		}  
    }
    	    
    // 파일열기
 	@Override
 	protected void openChildActivity(String strModelFile, String strStyleFile, String strDataFile)
 	{
 		m_objEnvironmentInfo.getMapType();

       	// Started with request code 1, so the child's result reaches onActivityResult.
       	Intent oIntent = new Intent(this, MapModelActivity.class);
       	oIntent.putExtra("EnvInfo", m_objEnvironmentInfo);
       	oIntent.putExtra("_BKMODELNAME", strModelFile);
       	startActivityForResult(oIntent, 1);
 	}
 	
 	/**
 	 * Asks for confirmation first. OK opens the help only when the network check passes, and
 	 * Cancel does nothing.
 	 */
 	private void checkHelpFile(final String strHelp)
 	{
		String strNonePackage = getText(R.string.msg_menumanageractivity_3).toString();
		String strInstallMsg = getText(R.string.msg_menumanageractivity_4).toString();
		
		//Dialog OK 처리
		AlertDialogEx.Builder oBuilder = new AlertDialogEx.Builder(this);
		oBuilder.setTitle(strNonePackage);
		oBuilder.setMessage(strInstallMsg);
		
		oBuilder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (checkEnableNetworkStatus())
				{
 					openHelpMedia(strHelp);
				}
			}
		});
        
		oBuilder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		oBuilder.show();
 	}
 	
 	protected void openHelpMedia(String strHelp)
 	{
 		String strVideo = "";
 		
 		// strHelp는  http://www.youtube.com/watch?v=VIDEO_ID&feature=player_embedded
 		// 과 같이 온다. v와 &사이에 있는 id를 얻은후에 vnd.youtube:VIDEO_ID 형태로 intent를
 		// 호출하도록 한다.
 		int nIdx = strHelp.indexOf("youtube.com");
 		// If neither the "v=" form nor the "v/" form yields an id, strVideo stays empty and
 		// nothing opens.
 		if (-1 < nIdx)
 		{
 			int nIdxVideo = strHelp.indexOf("v=", nIdx);
 			if (nIdx < nIdxVideo)
 			{
 				int nIdxAmps = strHelp.indexOf("&", nIdxVideo);
 				if (nIdxVideo < nIdxAmps)
 				{
 					// The id is the text between "v=" and the next "&"; with no "&", the id is the
 					// rest of the string.
 					strVideo = strHelp.substring(nIdxVideo + 2, nIdxAmps);
 				}
 				else
 				{
 					strVideo = strHelp.substring(nIdxVideo + 2);
 				}
 			}
 			else 	// http://youtube.com/v/VIDEO_ID?version=3&f=user_uploads&app=youtube_gdata
 			{
 				int nIdxVersion = strHelp.indexOf("v/", nIdx);
 				if (nIdx < nIdxVersion)
 				{
 					int nIdxQuestion = strHelp.indexOf("?", nIdxVersion);
 					// In the "v/" form, the id runs up to the "?"; without a "?", no id is taken.
 					if (nIdxVersion < nIdxQuestion)
 		 				strVideo = strHelp.substring(nIdxVersion + 2, nIdxQuestion);
 				}
 			}
 			
 			if (StringLib.isEmpty(strVideo) == false)
 				startTubeVideo(strVideo);
 		}
 		else
 		{
 	 		// A link that is not a YouTube link is handed to any app that can view it.
 	 		Uri normalUri = Uri.parse(strHelp);
 	 		Intent oIntent = new Intent(Intent.ACTION_VIEW, normalUri);
 	 		try
 	 		{
 	 			startActivity(oIntent);
 	 		}
 	 		catch (ActivityNotFoundException er)
 	 		{
 	 			// No installed app can open this link; nothing is started.
 	 		}
 		}
 	}
 	
 	private void startTubeVideo(String strVideo)
 	{
 		try
        {
        	Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strVideo));
        	// The video is started only if some app resolves the vnd.youtube intent; otherwise
        	// nothing happens, and the toast shows only if startActivity itself throws.
        	if(getPackageManager().queryIntentActivities(oIntent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0)
        	{
        		startActivity(oIntent);
        	}
        } 
        catch (ActivityNotFoundException er)
        {
        	// Youtube video를 보려면 Youtube 앱을 설치하시기 바랍니다.
        	Toast.makeText(this, getText(R.string.msg_productactivity_5).toString(), Toast.LENGTH_SHORT).show();
        }		
 	}
 	
	// Network가 가능한 상태인가를 Check한다.
	protected boolean checkEnableNetworkStatus()
	{
		// On failure, shows the warning and returns false, so the caller does not open the link.
		boolean bRet = NetworkLib.isEnableNetworkService(this);
		if (bRet == false)
		{
			showAlertWarning(getText(R.string.msg_menumanageractivity_5).toString() + getText(R.string.msg_developeractivity_4).toString());
		}
		return bRet;
	}
	
	@Override
	public void exitProgramActivity()
	{
		// A user app asks KillApplication to end the program; otherwise only this screen closes.
		if (m_objEnvironmentInfo.isUserApp() == true)
			KillApplication.requestKillApplication(this);
		else
			finish();
	}
	
	protected void showAlertWarning(String strMsg)
	{
		MessageDialog.showAlertDialog(this, getText(R.string.msg_inform).toString(), strMsg);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 0 and 1 are the ones onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "HOME").setIcon(R.drawable.ic_menu_home);
		menu.add(0, 1, 0, "EXIT").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0:
				// HOME
				finish();
				break;
			case 1:
				KillApplication.requestKillApplication(MenuManagerActivity.this);
				break;
		}
		// Returns false even after handling a known item.
		return false;
	}	
}
