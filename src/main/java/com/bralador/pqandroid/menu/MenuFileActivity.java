/*
 * Runs the start-up of a deployed project as a chain of callbacks, where each step starts the next
 * only when it succeeds. runningApp reads the project environment and calls checkAppLicense. A
 * pass there, directly or through licenseEventOccured, leads to checkPlatformLicense, then
 * checkAppUpdate, then updateEventOccured and the login. loginSucceses then opens a menu in
 * MenuManagerActivity, or loads a form or e-book on a worker thread before MapModelActivity shows
 * it. One EnvironmentInfo, filled in onCreate and initProjectEnvironment, is shared by every step
 * and passed on as the "EnvInfo" extra, while fragments are swapped inside one content frame.
 */
package com.bralador.pqandroid.menu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.environment.ShortcutManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.license.EngineDeployManager;
import com.bralador.pqandroid.license.LicenseAppFile;
import com.bralador.pqandroid.license.LicenseDialog;
import com.bralador.pqandroid.license.LicenseEvent;
import com.bralador.pqandroid.license.LicenseEventListener;
import com.bralador.pqandroid.license.UpdateAppManager;
import com.bralador.pqandroid.license.UpdateEvent;
import com.bralador.pqandroid.license.UpdateEventListener;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.license.platformlicense.dialog.UserRegisterDialog;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ProjectDeployManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DeveloperService;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Start screen: hosts the library, store, membership and config fragments (NavigationManager),
 * deploys the bundled project, checks its licenses and updates, logs in and opens the start file.
 * With the extra NavigationManager.BUNDLE_KEY_START_FRAGMENT it only shows that screen.
 */
public class MenuFileActivity extends FragmentActivity implements LicenseEventListener, UpdateEventListener
{
	/**
	 * Request code given to startActivityForResult in uninstallLibrary; onActivityResult reacts
	 * only to this code.
	 */
	public static final int REQUEST_UNINSTALL = 2001;

	// true while a MenuFileActivity is alive
	public static boolean s_bInit = false;
	/**
	 * Static copy of the developer-mode flag, set in onCreate, so it reflects the most recently
	 * created instance.
	 */
	public static boolean isDebuggingMode = false;

	/**
	 * A fragment registers this through setOnBackButtonClickLinstener; replaceFragment and a
	 * back-stack pop clear it, so a listener of a fragment no longer shown is never asked.
	 */
	public interface OnBackButtonClickListener
	{
		/** @return true when the fragment handled the back key itself */
		public boolean onBackPressed();
	}

	/** A model app (or e-book) installed on the device. */
	public static class LibPackageInfo
	{
		/**
		 * Full package name, used for the launch intent and the uninstall request.
		 */
		public String m_strPackageName;
		/**
		 * Application label, or null when the package has no application info; isBookProject
		 * treats null as not a book.
		 */
		public String m_strProjectName;
		public Drawable m_drawableIcon;
		/**
		 * Set to false in getLibPackageInfoList when isBookProject finds an e-book start file.
		 */
		public boolean isAppModel = true;
	}

	/**
	 * Filled with common properties in onCreate and project properties in initProjectEnvironment,
	 * then handed to every manager and started activity.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;
	private NavigationManager m_objNavigationManager;
	private OnBackButtonClickListener m_objBackButtonListener;
	/**
	 * Set in uninstallLibrary and cleared in onActivityResult, so it is non-null only while a
	 * delete dialog is pending.
	 */
	private LibraryFragment.UninstallPackageInfo m_objUninstallInfo;
	/**
	 * Taken from a string resource; names the project directory, the license check and the
	 * properties path.
	 */
	private String m_strProjectName;
	/**
	 * Id of the frame that holds the fragments; generated at run time so it cannot clash with
	 * layout resource ids.
	 */
	private int m_nContentsId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		s_bInit = true;

		m_strProjectName = getString(R.string.active_app_name);
		m_objEnvironmentInfo = new EnvironmentInfo();
		// Must run before the next line, which reads developer mode from the environment this
		// fills.
		new EnvManager().initCommonProperties(this, new File(FileLib.getDeployPath()), m_objEnvironmentInfo);
		isDebuggingMode = m_objEnvironmentInfo.isDeveloperMode();

		m_objNavigationManager = new NavigationManager(this);
		// Must precede createContentView, which adds the bar returned by getNavigationBar below
		// the contents.
		m_objNavigationManager.initNavigationBar(false);
		setContentView(createContentView());

		// VIEW_STATE_NONE, the default when the extra is absent, means a normal start.
		int nStartFragment = getIntent().getIntExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, NavigationManager.VIEW_STATE_NONE);
		if (nStartFragment != NavigationManager.VIEW_STATE_NONE)
		{
			// This path reads the project environment directly and returns, so no deploy check,
			// license check or login runs.
			initProjectEnvironment();
			changeMainContentsView(nStartFragment, null);
			return;
		}

		// The container is still empty here, so replaceFragment does not add this to the back
		// stack and back from it ends the screen.
		replaceFragment(new LibraryFragment());
		new ProjectDeployManager(this).checkProjectDirectory();
	}

	private View createContentView()
	{
		LinearLayout objMain = new LinearLayout(this);
		objMain.setOrientation(LinearLayout.VERTICAL);

		FrameLayout objContents = new FrameLayout(this);
		m_nContentsId = View.generateViewId();
		objContents.setId(m_nContentsId);
		// Height 0 with weight 1 makes the frame take all the height the navigation bar, added
		// next with wrap content, leaves.
		objMain.addView(objContents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		objMain.addView(m_objNavigationManager.getNavigationBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return objMain;
	}

	@Override
	protected void onDestroy()
	{
		// Cleared before super so the flag is false during the rest of the teardown.
		s_bInit = false;
		super.onDestroy();
	}

	/**
	 * Reads the deployed project's properties into the environment and points the data service at
	 * its server.
	 */
	private void initProjectEnvironment()
	{
		new EnvManager().initProjectProperties(this, new File(FileLib.getProjectPath(m_strProjectName)), m_objEnvironmentInfo);
		// When the properties give no project or start form name, the resource project name stands
		// for both.
		if (StringLib.isEmpty(m_objEnvironmentInfo.getProjectName()))
			m_objEnvironmentInfo.setProjectName(m_strProjectName);
		if (StringLib.isEmpty(m_objEnvironmentInfo.getStartQpmName()))
			m_objEnvironmentInfo.setStartQpmName(m_strProjectName);

		ApplicationInfo.setProjectName(m_strProjectName);
		ApplicationInfo.setPackageName(m_objEnvironmentInfo.getPackageName());

		// Initialised only after the properties are read, so the server address, port, SSL and
		// timeout come from the project.
		HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo, m_objEnvironmentInfo.getServerUrl(),
				m_objEnvironmentInfo.isEnableReport(), m_objEnvironmentInfo.getServerPort(),
				m_objEnvironmentInfo.getSSL(), m_objEnvironmentInfo.getTimeOut());
	}

	/**
	 * Called once the project is deployed (ProjectDeployManager): the environment is read and the
	 * license checks start; login follows only when they pass.
	 */
	public void runningApp()
	{
		ProgressLibrary.destroyProgressBar(this);
		initProjectEnvironment();

		// For a user app, the chain stops here when the engine check returns false, and no license
		// check runs.
		if (m_objEnvironmentInfo.isUserApp() && new EngineDeployManager(this, m_objEnvironmentInfo).checkInstallEngineApk() == false)
			return;

		checkAppLicense();
	}

	/**
	 * The project license (license.properties) first: a missing install date asks for
	 * registration, a missing license number or folder access is refused. Then the platform license.
	 */
	public void checkAppLicense()
	{
		LicenseAppFile objLicenseFile = new LicenseAppFile(this, m_strProjectName, m_objEnvironmentInfo, getResources());
		LicenseDialog objLicenseDialog = new LicenseDialog(this, m_objEnvironmentInfo, objLicenseFile);

		// 1 goes on to the platform license, 0 shows the app license dialog, and any other value
		// shows the error message.
		int nResult = objLicenseFile.checkLicenseFile();
		// Stored before branching, so the number is in the environment whichever dialog follows.
		m_objEnvironmentInfo.setLicenseNumber(objLicenseFile.getLicenseNumber());
		if (nResult == 1)
		{
			checkPlatformLicense();
		}
		else if (nResult == 0)
		{
			objLicenseDialog.showLicenseAppDialog(this);
		}
		else
		{
			objLicenseDialog.showLicenseErrorDialog(getText(R.string.msg_licenseappmanager_5).toString());
		}
	}

	@Override
	public void licenseEventOccured(LicenseEvent objEvent)
	{
		// Only LICENSE_OK resumes the chain; any other event type ends it here.
		if (objEvent.getEventType() == LICENSE_STATUS.LICENSE_OK)
			checkPlatformLicense();
	}

	/**
	 * The platform license issued by the license server for this product; without it the user is
	 * asked to register.
	 */
	private void checkPlatformLicense()
	{
		// The license environment is initialised before the query below uses it.
		LicenseService.initLicenseEnvironment();
		LicenseState state = LicenseService.isEnableLicense(LauncherDefine.PRODUCT_CODE, m_strProjectName);
		if (state == LicenseState.SUCCESS)
		{
			checkAppUpdate();
			return;
		}

		String strDescription = LicenseService.getDescription();
		// The server's description is shown only when it is not empty; the register dialog appears
		// either way.
		if (StringLib.isEmpty(strDescription) == false)
			Toast.makeText(this, strDescription, Toast.LENGTH_SHORT).show();
		new UserRegisterDialog(this).showLicenseDialg();
	}

	private void checkAppUpdate()
	{
		UpdateAppManager objUpdateManager = new UpdateAppManager(this, m_objEnvironmentInfo);
		// The listener is set before the check starts, so its result reaches updateEventOccured.
		objUpdateManager.setUpdateEventListener(this);
		objUpdateManager.checkAppUpdate();
	}

	@Override
	public void updateEventOccured(UpdateEvent objEvent)
	{
		// Only UPDATE_NONE goes on to the shortcut and login; any other status ends the chain
		// here.
		if (objEvent.getEventType() != UPDATE_STATUS.UPDATE_NONE)
			return;

		if (LauncherDefine.isEnableShortcut)
			new ShortcutManager(this).checkShortcut();

		new LoginManager(this, m_objEnvironmentInfo).executeLogin();
	}

	/**
	 * Opens the start file of the project: "<project>.QMU" in MenuManagerActivity, else the form
	 * "<project>.QPM", which is read before MapModelActivity shows it.
	 */
	public void loginSucceses(String strProjectName)
	{
		// the variable of the alarm or push that started the program, for the start menu's or form's scripts
		String strVariable = getIntent().getStringExtra("BKMODELVARIABLE");
		// Added only when the extra is present, so a normal launch leaves no such global.
		if (strVariable != null)
			CScriptApp.addGlobalInfo("BKMODELVARIABLE", strVariable);
		// Developer mode skips the project files; the model comes from the emulator instead.
		if (m_objEnvironmentInfo.isDeveloperMode())
		{
			openEmulatorModel();
			return;
		}
		File objProjectDir = new File(FileLib.getProjectPath(m_strProjectName));
		// The file name comes from the argument while the directory comes from m_strProjectName;
		// for example, an argument of "Sales" gives "<project dir>/Sales.QMU".
		File objMenu = new File(objProjectDir, strProjectName + ".QMU");
		if (objMenu.exists())
		{
			Intent objIntent = new Intent(this, MenuManagerActivity.class);
			objIntent.putExtra("EnvInfo", m_objEnvironmentInfo);
			objIntent.putExtra("_BKMENUPATH", objMenu.getPath());
			objIntent.putExtra("_BKMENUTITLE", m_objEnvironmentInfo.getProjectName());
			startActivity(objIntent);
			return;
		}

		// Without a menu file, "Sales" gives "Sales.QPM", while "Book.qeb" (the test ignores case)
		// is used as it stands.
		File objForm = new File(objProjectDir, strProjectName + ".QPM");
		// a book project starts with its e-book (.QEB), opened at its first page
		if (strProjectName.toUpperCase().endsWith(".QEB"))
			objForm = new File(objProjectDir, strProjectName);
		// When the form is missing, a toast shows its file name and nothing opens.
		if (objForm.exists() == false)
		{
			Toast.makeText(this, objForm.getName() + getText(R.string.msg_menumanageractivity_2), Toast.LENGTH_SHORT).show();
			return;
		}
		openStartModel(objForm.getPath());
	}

	private void openStartModel(final String strModelPath)
	{
		// Shown on the UI thread before the worker starts, and hidden in the posted result.
		final EngineWaitDialog waitDialog = EngineWaitDialog.getInstance(this);
		waitDialog.show();
		// A handler on the main looper, so the result runs on the UI thread that may start
		// activities.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread()
		{
			@Override
			public void run()
			{
				// Stays false when an exception is caught, which leads to the failure toast.
				boolean bOpened = false;
				try
				{
					// Uppercased, so ".qeb" and ".QEB" both take the e-book branch.
					if (strModelPath.toUpperCase().endsWith(".QEB"))
					{
						m_objEnvironmentInfo.setEbook(true);
						EngineWaitDialog.m_bIsEbook = true;
						m_objEnvironmentInfo.setDispalyMode(1);
						new DMTFrame(m_objEnvironmentInfo).OnLoadEBookModel(strModelPath);
						EbookInfo.s_nPage = 1;
						// Child documents are cleared before getMyDoc, and success means it
						// returned a document.
						LauncherApplication.getInstance().clearChildDoc();
						bOpened = LauncherApplication.getInstance().getMyDoc(strModelPath, m_objEnvironmentInfo) != null;
					}
					else
						bOpened = LauncherApplication.getInstance().openChildModel(strModelPath, m_objEnvironmentInfo);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean bResult = bOpened;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Hidden before either outcome, so the dialog never stays over the next
						// screen or the toast.
						waitDialog.hide();
						if (bResult)
						{
							Intent objIntent = new Intent(MenuFileActivity.this, MapModelActivity.class);
							objIntent.putExtra("EnvInfo", m_objEnvironmentInfo);
							objIntent.putExtra("_BKMODELNAME", strModelPath);
							startActivity(objIntent);
						}
						else
						{
							Toast.makeText(MenuFileActivity.this, getText(R.string.msg_modelactivity_1), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Developer mode: the designer's emulator at the address of Config > Dev test starts its
	 * session and serves the model, which is then opened as the start form.
	 */
	private void openEmulatorModel()
	{
		// Initialised on the UI thread before the worker calls the service.
		DeveloperService.initDeveloperService(m_objEnvironmentInfo);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread()
		{
			@Override
			public void run()
			{
				// Remains empty when the emulator does not answer "Y", which produces the failure
				// toast.
				String strPath = "";
				// Trimmed, so an answer such as " Y\n" still counts as yes.
				if (DeveloperService.executePrestartEmulator().trim().equals("Y"))
				{
					DeveloperService.executeStartingEmulator();
					// the designer's login and departments stand for the user's
					UserInfo.setLoginResult(DeveloperService.getEmulatorLoginInfo());
					// Department info is set only when the emulator returns some.
					String strDepInfo = DeveloperService.getEmulatorDepinfo();
					if (StringLib.isEmpty(strDepInfo) == false)
						UserInfo.setDepInfo(strDepInfo);
					strPath = DeveloperService.getEmulatorModelFile();
				}
				final String strModelPath = strPath;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A non-empty path is opened through openStartModel, which starts its own
						// worker thread.
						if (StringLib.isEmpty(strModelPath))
							Toast.makeText(MenuFileActivity.this, getText(R.string.msg_modelactivity_1), Toast.LENGTH_SHORT).show();
						else
							openStartModel(strModelPath);
					}
				});
			}
		}.start();
	}

	public void loginFailed()
	{
		// Shows the message dialog of a new LoginManager built on the same environment.
		new LoginManager(this, m_objEnvironmentInfo).showMessageDialog();
	}

	public void requestKillApp()
	{
		KillApplication.requestKillApplication(this);
	}

	public EnvironmentInfo getEnvironmentInfo()
	{
		return m_objEnvironmentInfo;
	}

	public NavigationManager getNavigationManager()
	{
		return m_objNavigationManager;
	}

	public void changeNaviBarState(int nViewState)
	{
		m_objNavigationManager.changeNaviBarState(nViewState);
	}

	public void changeMainContentsView(int nViewState, HashMap<String, Object> hashMap)
	{
		m_objNavigationManager.changeMainContentsView(nViewState, hashMap);
	}

	/** Shows the fragment in the contents area; back returns to the previous one. */
	public void replaceFragment(Fragment objFragment)
	{
		// Cleared because the incoming fragment must register its own listener.
		m_objBackButtonListener = null;
		// An empty container means this is the first fragment: it is not added to the back stack,
		// so back from it reaches the exit branch of onBackPressed.
		boolean bFirst = getSupportFragmentManager().findFragmentById(m_nContentsId) == null;
		androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(m_nContentsId, objFragment);
		if (bFirst == false)
			transaction.addToBackStack(null);
		// Does not throw when called after the activity saved its state, at the cost of that
		// change not being kept.
		transaction.commitAllowingStateLoss();
	}

	public void setOnBackButtonClickLinstener(OnBackButtonClickListener listener)
	{
		m_objBackButtonListener = listener;
	}

	public void initBackBtn(ImageButton btnBack)
	{
		// A null button is ignored.
		if (btnBack == null)
			return;
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button goes through the same logic as the hardware back key.
				onBackPressed();
			}
		});
	}

	/**
	 * The shown fragment may take the back key first; else the previous screen comes back, and
	 * from the first screen the application ends.
	 */
	@Override
	public void onBackPressed()
	{
		// A true return from the fragment's listener consumes the key.
		if (m_objBackButtonListener != null && m_objBackButtonListener.onBackPressed())
			return;

		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			// Cleared because the listener belonged to the fragment being popped.
			m_objBackButtonListener = null;
			getSupportFragmentManager().popBackStack();
			return;
		}

		// A user app requests a process kill; any other build only finishes this activity.
		if (m_objEnvironmentInfo.isUserApp())
			requestKillApp();
		else
			finish();
	}

	/**
	 * The model apps installed from the store ("...modelexecutor80.<name>"); an app whose deployed
	 * project starts with an e-book (.QEB) is listed as a book.
	 */
	public ArrayList<LibPackageInfo> getLibPackageInfoList()
	{
		ArrayList<LibPackageInfo> alPackageInfo = new ArrayList<LibPackageInfo>();
		PackageManager pm = getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0))
		{
			// Only packages whose name begins with the root prefix are listed.
			if (info.packageName.startsWith(LauncherDefine.APP_ROOT_PACKAGE_NAME) == false)
				continue;

			LibPackageInfo libInfo = new LibPackageInfo();
			libInfo.m_strPackageName = info.packageName;
			// Without application info, the name and icon stay null and the entry counts as a
			// model.
			if (info.applicationInfo != null)
			{
				libInfo.m_strProjectName = pm.getApplicationLabel(info.applicationInfo).toString();
				libInfo.m_drawableIcon = pm.getApplicationIcon(info.applicationInfo);
			}
			libInfo.isAppModel = isBookProject(libInfo.m_strProjectName) == false;
			alPackageInfo.add(libInfo);
		}
		return alPackageInfo;
	}

	private boolean isBookProject(String strProjectName)
	{
		// An empty name, a missing properties file or a PropertyLibException all give false.
		if (StringLib.isEmpty(strProjectName))
			return false;
		File objFile = new File(FileLib.getProjectPropertiesPath(strProjectName));
		if (objFile.exists() == false)
			return false;
		try
		{
			PropertyLib objProperties = new PropertyLib(objFile);
			// A book project is one whose start name ends in ".QEB", ignoring case.
			return objProperties.getString("com.bralador.pqandroid.project.name").toUpperCase().endsWith(".QEB");
		}
		catch (PropertyLibException e)
		{
			return false;
		}
	}

	/** The installed model apps by their store file name (the package without its root). */
	public ArrayList<String> getLibSimplePackageNameList()
	{
		ArrayList<String> alName = new ArrayList<String>();
		for (LibPackageInfo info : getLibPackageInfoList())
			alName.add(info.m_strPackageName.substring(LauncherDefine.APP_ROOT_PACKAGE_NAME.length()));
		return alName;
	}

	public void excuteLibrary(LibPackageInfo packageInfo)
	{
		Intent objIntent = getPackageManager().getLaunchIntentForPackage(packageInfo.m_strPackageName);
		// No launch intent (a package without a launcher activity) shows a toast instead.
		if (objIntent == null)
		{
			Toast.makeText(this, getText(R.string.navi_bar_exception_cannot_find_fragment), Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(objIntent);
	}

	/** Asks the system to remove the app; the library is refreshed once it is gone. */
	public void uninstallLibrary(LibPackageInfo packageInfo, LibraryFragment.UninstallPackageInfo uninstallInfo)
	{
		// Kept so onActivityResult knows which package to look up.
		m_objUninstallInfo = uninstallInfo;
		Intent objIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageInfo.m_strPackageName));
		startActivityForResult(objIntent, REQUEST_UNINSTALL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result with no pending uninstall, is ignored.
		if (requestCode == REQUEST_UNINSTALL && m_objUninstallInfo != null)
		{
			try
			{
				// The result code is not used; instead, if the lookup still finds the package, the
				// uninstall did not happen.
				getPackageManager().getPackageInfo(m_objUninstallInfo.getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// NameNotFoundException means the package is gone, so the library is told to
				// refresh.
				m_objUninstallInfo.actionUninstallSuccess();
			}
			// Cleared in both cases, so a later result cannot reuse it.
			m_objUninstallInfo = null;
		}
	}
}
