/*
 * A WebView subclass that plays a YouTube playlist from the asset page YouTubeVideoPlayer.html,
 * whose placeholders are filled from the atom's video list and attributes. The constructor sets up
 * the WebView, registers AndroidBridge under the name "Android" and loads the filled page at once.
 * Player commands call page functions through javascript: URLs. The two getters wait up to one
 * second for the page to call back through the bridge, which stores the value in shared volatile
 * fields. The bridge can also open a second instance full screen in a dialog, in landscape, and
 * restores the orientation when the dialog closes.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.YoutubeAtom;
import com.bralador.pqbos.topsmartatom.YoutubeAttrib;
import com.bralador.pqcore.library.StringLib;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * YoutubeofAtom Class
 */
public class YoutubeofAtom extends WebView
{
	private Context m_context = null;

	private YoutubeAtom m_objAtom = null;
	private YoutubeAttrib m_objAttrib = null;
	private LightJDoc m_objDoc = null;
	
	private String m_strHtmlData = "";
	/**
	 * Holds the raw template text, read from assets once; the empty string means it has not been
	 * read yet.
	 */
	private String m_strMainHtml = "";
	/**
	 * Volatile because the bridge writes these values on the WebView's JavaScript thread while the
	 * caller of a getter waits on its own thread.
	 */
	private volatile double m_dTimePostion = 0.0;
	private volatile double m_dTotalTime = 0.0;
	/**
	 * A new latch is made for each request, and the bridge counts down whichever latch is current.
	 */
	private volatile CountDownLatch m_latchTimePostion = null;
	private volatile CountDownLatch m_latchTotalTime = null;
	
	public YoutubeofAtom(Context context, YoutubeAtom atom)
	{
		super(context);
		m_objAtom = atom;
		
		m_objAttrib = (YoutubeAttrib)atom.getAttrib();
		m_context = context;
		m_objDoc = atom.getDocument();
		
		// Remote debugging of web contents is turned on only when the app is built debuggable.
		WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		clearCache(true);

		// WebView Settings
		this.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
			}

		});
		
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);					// Enable JavaScript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);	// Allow Window.Open

		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);

		CookieManager.getInstance().setAcceptCookie(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
		}
		
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setDomStorageEnabled(true);					// Enable DOM Storage
		webSettings.setSupportMultipleWindows(true);

		webSettings.setLoadWithOverviewMode(true);					// Fit Screen Display
		webSettings.setUseWideViewPort(true);

		// Methods marked @JavascriptInterface become callable from page scripts as
		// Android.<methodName>.
		this.addJavascriptInterface(new AndroidBridge(), "Android");

		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.137 Safari/537.36");		

		// Building an instance starts the page load, so the atom's video list and attributes must
		// be ready before construction.
		loadMainPage(m_context);

	}

	public void loadMainPage(Context context)
	{
		try
		{
			// Later calls reuse the cached template and only fill its placeholders again.
			if(m_strMainHtml.equals(""))
			{
				AssetManager mag = context.getAssets();
				InputStream inputStream = mag.open("YouTubeVideoPlayer.html");
				int size = inputStream.available();
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				inputStream.close();
				m_strMainHtml = new String(buffer);
			}

			// The asset base URL makes relative references in the page resolve against the assets
			// folder. Any exception is caught, and nothing is loaded.
			loadDataWithBaseURL("file:///android_asset/YouTubeVideoPlayer.html", getPageUri(m_objAtom.getVideoList()), "text/html; charset=utf-8", "UTF-8", "");
		}
		catch(Exception e)
		{
		}
		 
	}

	/**
	 * Each command runs the named page function and returns nothing to Java.
	 */
	public void prevPlay()
	{
		loadUrl("javascript:prevVideo()");
	}
	public void nextPlay()
	{
		loadUrl("javascript:nextVideo()");
	}
	public void play()
	{
		loadUrl("javascript:play()");
	}
	public void stop()
	{
		loadUrl("javascript:stop()");
	}
	public void pause()
	{
		loadUrl("javascript:pause()");
	}
	public void setTimePosition(double timePosition)
	{
		// The double is added through string concatenation, so 12.5 becomes setCurrentTime(12.5).
		loadUrl("javascript:setCurrentTime("+timePosition+")");
	}
	public double getTimePosition()
	{
		// Reset first so that a timeout with no bridge answer returns 0.0.
		m_dTimePostion=0.0;
		m_latchTimePostion = new CountDownLatch(1);
		loadUrl("javascript:android_getCurrentTime()");
		try
		{
			// Waits for the bridge answer, at most one second.
			m_latchTimePostion.await(1000, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return m_dTimePostion;
	}	
	/**
	 * Works like getTimePosition: it resets the value, asks the page, and waits at most one second
	 * for the matching bridge call.
	 */
	public double getTotalTime()
	{
		m_dTotalTime=0.0;
		m_latchTotalTime = new CountDownLatch(1);
		loadUrl("javascript:android_getTotalTime()");
		try 
		{
			m_latchTotalTime.await(1000, TimeUnit.MILLISECONDS);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}

		return m_dTotalTime;
	}
	/**
	 * Replaces the current page only when the filled template is not empty.
	 */
	public void openPlayList(ArrayList<String> playList)
	{
		String html = getPageUri(playList);
		if(StringLib.isEmpty(html) == false)
		{
			loadDataWithBaseURL("file:///android_asset/YouTubeVideoPlayer.html", html, "text/html; charset=utf-8", "UTF-8", "");
		}
	}	
	private String getPageUri(ArrayList<String> playList)
	{
		return getResourceHtmlFilePath(playList);
	}
	/**
	 * For the list [a, b], #PLAYLIST# becomes "a","b" and #PLAYLIST2# becomes "a,b" as a single
	 * quoted string. The flags become the text true or false. If filling fails partway, the text
	 * replaced so far is returned.
	 */
	private String getResourceHtmlFilePath(ArrayList<String> playList)
	{
		String strMain = null;
		try
		{
			strMain = m_strMainHtml;
			String strPlayList = getPlayListString(playList);
			strMain = strMain.replace("#PLAYLIST#", strPlayList);
			strMain = strMain.replace("#PLAYLIST2#", strPlayList.replace("\",\"", ","));
			strMain = strMain.replace("#AUTOPLAY#", m_objAttrib.isAutoPlay()+"");	
			strMain = strMain.replace("#LOOP#", m_objAttrib.isRepeatPlay()+"");	
			strMain = strMain.replace("#SHOWCONTROLS#", m_objAttrib.isShowControlBar()+"");	
		}
		catch(Exception e)
		{
			
		}
		return strMain;
	}
	/**
	 * JSONObject.quote escapes each id and wraps it in double quotes. Ids are joined with commas
	 * and no brackets, and an empty list gives "".
	 */
	private String getPlayListString(ArrayList<String> playList)
	{
		StringBuilder sbMsg = new StringBuilder();
		for(String strList : playList)
		{
			if(sbMsg.length() == 0)
				sbMsg.append(JSONObject.quote(strList));
			else
				sbMsg.append(",").append(JSONObject.quote(strList));
		}
		return sbMsg.toString();
	}

	/**
	 * Bridge methods run on a WebView background thread rather than the UI thread, so UI work is
	 * posted with runOnUiThread.
	 */
	private class AndroidBridge 
	{
		/**
		 * Stores the orientation found just before switching to landscape, so that onDismiss can
		 * restore it.
		 */
		int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
		Activity actContext;
		@JavascriptInterface
		public void getCurrentTime(double timePosition)
		{
			// The value is stored before countDown, so a getter that wakes up reads the new value.
			m_dTimePostion=timePosition;
			if (m_latchTimePostion != null)
				m_latchTimePostion.countDown();
		}
		@JavascriptInterface
		public void getTotalTime(double totalTime)
		{
			m_dTotalTime=totalTime;
			if (m_latchTotalTime != null)
				m_latchTotalTime.countDown();
		}
		@JavascriptInterface
		public void showFullScreen()
		{
			// Make it Full Screen
			actContext = (Activity) m_objAtom.getDocument().getActivityCtx();
			// The full-screen player is a separate instance built from the same atom, so it loads
			// its own copy of the playlist page.
			actContext.runOnUiThread(() -> createAuthDialog(new Dialog(actContext, R.style.Theme_Translucent), new YoutubeofAtom(actContext, m_objAtom)));
		}

		private void createAuthDialog(Dialog m_dialog, WebView login)
		{
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(Objects.requireNonNull(m_dialog.getWindow()).getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.CENTER;
			// getResources() belongs to the outer view, so the orientation read here is the one in
			// effect before the switch.
			currentOrientation = getResources().getConfiguration().orientation;
			try {
				// Setting the orientation can throw on some devices. The exception is caught and
				// logged, and the dialog still opens.
				actContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} catch (Exception e) {
				Log.e("WebIFrame", "Failed on set Orientation on Android 8.0 +");
			}
			m_dialog.getWindow().setAttributes(lp);
			m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					try {
						actContext.setRequestedOrientation(currentOrientation);
					} catch (Exception e) {
						Log.e("WebIFrame", "Failed on Returning Orientation on Android 8.0 +");
					}
				}
			});
			m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			m_dialog.setContentView(login);

			// When the dialog's page closes its window, the dialog is dismissed, and onDismiss
			// then restores the saved orientation.
			login.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onCloseWindow(WebView window) {
					m_dialog.dismiss();
				}
	    	});
			
	    	m_dialog.show();
		}
	}
}
