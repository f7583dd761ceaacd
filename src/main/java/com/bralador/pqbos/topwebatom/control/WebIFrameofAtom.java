/*
 * Shows web content for a form frame in a WebView and links it to the form document: finished
 * pages, payment results and calls from page JavaScript become script actions on the document.
 * Content is loaded through setHtmlPath, or through the row/column constructor's start path.
 * setHtmlPath chooses between posting form data, unpacking an MHT archive, downloading a file to a
 * temp path and opening it, queuing an APK download, wrapping a PDF in a viewer iframe, or a plain
 * load. Inside the view, a WebViewClient sends navigations to the dialer, mail, SMS, maps, store
 * pages or other apps. A WebChromeClient handles file choosers, full-screen video, popups and
 * permissions. The own URL recorded at load time gates the JavaScript bridge by host, and the
 * rendered HTML, scroll state and credentials are kept in fields for callers to read.
 */
package com.bralador.pqbos.topwebatom.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.MhtParser;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebIFrameAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;

import org.apache.http.util.EncodingUtils;

/**
 * @file WebIFrameofAtom.java
 * WebIFrameAtomRuntime Class Def
 *
 */
public class WebIFrameofAtom extends WebView {
    /**
     * Last value delivered by the page-finished script. evaluateJavascript hands it over
     * JSON-encoded, so it is a quoted, escaped string rather than raw markup. It stays empty until
     * the first page finishes.
     */
    private String htmlsource;

	/**
     * 변수 선언.
     *
     */
    public static final Handler handler = null;
    /**
     * The frame this view renders. onPageFinished uses its script index, and the row/column
     * constructor reads its start path from its attributes.
     */
    private WebIFrame objAtom = null;
    private LightJDoc m_objDoc = null;
    private Context m_objContext = null;
    /**
     * Script index passed to executeScriptAction for payment results and bridge calls.
     * onPageFinished uses the frame's own index instead.
     */
    private int m_nScrIndex = -1;
    private WebView m_webView = null;
    /**
     * Set only by the PDF branch of setHtmlPath.
     */
    private String targetUrl = null;
    /**
     * Reference URL whose host isOwnPage compares against. It is set by setHtmlPath and by the
     * row/column constructor. While it is null, every bridge call is ignored.
     */
    private String m_strOwnUrl = null;
    
    /**
     * Static, so one flag is shared by every instance. The download handler clears it whenever a
     * result message arrives.
     */
    static public boolean s_bDownloading = false;
    
    /**
     * Created on first use by getMimeType and then reused.
     */
    private MimeOpener m_objMimeMan = null;
    /**
     * Credentials answered to HTTP auth challenges. With an empty user ID, challenges are not
     * answered at all.
     */
    private String m_strUserID = "";
    private String m_strPassword = "";
    /**
     * Stored only by the row/column constructor; nothing in this class reads them.
     */
    private int nRow=-1;
    private int nCol=-1;

    private boolean bisPdf = false;
	/**
	 * Becomes false after an overscroll that was clamped vertically, and true again after an
	 * unclamped one or a call to setScrollableTrue.
	 */
	private boolean isScrollable = true;


	/**
	 * Layout-inflation constructors only reset the HTML field. They install no clients, settings
	 * or bridge, so such views keep the WebView defaults.
	 */
	public WebIFrameofAtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.htmlsource = "";
    }

    public WebIFrameofAtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.htmlsource = "";
    }

    /**
     * Pending file-chooser callbacks. They are copied from a MapModelActivity host in the
     * constructors and written back to it, so the activity's own code can complete them after the
     * picker returns.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * 생성자.
     *
     * @param  fmDoc  폼 도큐먼트
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebIFrameofAtom(final LightJDoc fmDoc, final Context context, final int nScrIdx, final String resid, WebIFrame frame) {
        // Builds a fully configured view but loads nothing. A caller must then use setHtmlPath,
        // which also records the own URL the bridge checks. Until that happens, bridge calls are
        // dropped.
        super(context);
        this.htmlsource = "";
    	
        m_objContext      = context;
        m_objDoc       = fmDoc;
        m_nScrIndex    = nScrIdx;
        objAtom        = frame;
        m_webView      = this;

        // The flag is static and applies to every WebView in the process. It is enabled only when
        // the application is a debuggable build.
        setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        
        setEventListner();
        
        // Takes over any callbacks the host activity still holds. For other context types both
        // stay null.
        if(context instanceof MapModelActivity){
			mUploadMessage = ((MapModelActivity)context).getmUploadMessage();
			uploadMessage = ((MapModelActivity)context).getUploadMessage();
		}

        // Navigation checks run top to bottom and the first match returns. Order matters: a URL
        // containing several matched substrings is handled only by the earliest block.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Log.i("webframeOverride", url);
            	// ACTION_DIAL opens the dialer with the number filled in but places no call.
            	// NEW_TASK is added because m_objContext need not be an Activity here.
            	if (url.startsWith("tel:")) {
                    Intent intent  = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                }else if(url.startsWith("mbiz://mbiz@")){
                	final String strPaymentResult = URLDecoder.decode(url).replaceAll("mbiz://mbiz@", "");
                	((Activity)m_objContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	String[] arrParam = {strPaymentResult};
                            m_objDoc.executeScriptAction(m_nScrIndex, 49, arrParam, true);
                        }
                    });
                	return true;
                }else if (url.startsWith("mailto:")) {
                    Intent intent  = new Intent(Intent.ACTION_SENDTO, Uri.parse(url)); // open email client
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                } else if (url.startsWith("sms:")) {
                    Intent intent  = new Intent(Intent.ACTION_SENDTO, Uri.parse(url)); // open SMS client
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                }else if (url.startsWith("geo:")) {
                    Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); // open map app
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                }
				else if(!url.endsWith("bmp") &&
						!url.endsWith("png") &&
						!url.endsWith("jpg") &&
						!url.endsWith("html") &&
						!url.endsWith("htm") &&
						!url.endsWith("HTML") &&
						!url.endsWith("gif") &&
                		(url.startsWith("http") ||
                		url.startsWith("HTTP"))
                		){
	                	// Extension is everything after the last dot. A trailing query stays
	                	// attached, so "x.zip?v=1" gives "zip?v=1". It also passes the suffix test
	                	// above because it ends in "1". A URL with no dot yields the whole URL.
	                	String extension = url.substring(url.lastIndexOf(".")+1);
	                	String strMime = getMimeType(extension);

	                	// A known MIME type other than PDF starts a background download. Then
	                	// super's default result of false lets the WebView also go ahead with the
	                	// navigation.
	                	if (!StringLib.isEmpty(strMime) && !strMime.contains("pdf")){
	                		downloadFile(url, extension, strMime);
	                		return super.shouldOverrideUrlLoading(view, url);
	                	}else{
	                		// 유튜브의 경우에는 유튜브앱으로 넘어가도록 처리..
	                		if(url.contains("vnd.youtube")){
	                			Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                     	startIntent(intent, "youtube");
		                     	return true;
	                		}
	                		view.loadUrl(url);
							return false;
	                	}
                }

            	// The target package defaults to the base package and is narrowed by substrings of
            	// the URL. That package only decides the launch-or-store choice; the parsed URL
            	// itself is what gets started.
            	if(url.contains("kakao")){

            		String strPackage = "com.kakao";
            		try {
						Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						if(url.contains("kakaoopen") || url.contains("kakao.talk")){
							strPackage = "com.kakao.talk";
						}else if(url.contains("kakao.map")){
							strPackage = "com.kakao.map";
						}else if(url.contains("kakao.story")){
							strPackage = "com.kakao.story";
						}

                        // URI_INTENT_SCHEME parses intent: URIs. Clearing component and selector
                        // and adding BROWSABLE means only activities that accept browsable links
                        // can receive it, not a component named by the page.
                        Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        PackageManager manager = m_objContext.getPackageManager();
                        // A package with no launch intent counts as not installed, so the store
                        // page for it is opened instead.
                        Intent launch = manager.getLaunchIntentForPackage(strPackage);
                        if(launch != null){
                        	startIntent(i, strPackage);
                        }else{
                        	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                			 intent2.setData(Uri.parse("market://details?id="+strPackage));
                			 startIntent(intent2,i.getPackage());
                        }
                        return true;

                    } catch (ActivityNotFoundException | URISyntaxException e) {
                    	Intent intent  = new Intent(Intent.ACTION_VIEW);
	                     	intent.setData(Uri.parse("market://details?id="+strPackage));
	                     	startIntent(intent, strPackage);

                        e.printStackTrace();
                        return true;
                    }
            	}

            	// Matches the letters anywhere in the URL, including in a path or query. Such URLs
            	// are handled here before the checks below.
            	if(url.contains("band")){

            		String packageName = "com.nhn.android.band";
            		try {
                        Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        PackageManager manager = m_objContext.getPackageManager();
                        Intent launch = manager.getLaunchIntentForPackage(packageName);
                        if(launch != null){
                        	startIntent(i, packageName);
                        }else{
                        	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                			 intent2.setData(Uri.parse("market://details?id="+packageName));
                			 startIntent(intent2,i.getPackage());
                        }
                        return true;

                    } catch (ActivityNotFoundException | URISyntaxException e) {
                    	Intent intent  = new Intent(Intent.ACTION_VIEW);
	                     	intent.setData(Uri.parse("market://details?id="+packageName));
                        startIntent(intent, packageName);
                        e.printStackTrace();
                        return true;
                    }
            	}

                if(url.contains("nhn")){
            		String packageName = "com.nhn.android.";
            		// Package name is taken from the fixed prefix up to the first ';'. For
            		// example, "…package=<prefix>app;end" gives "<prefix>app". If the prefix is
            		// absent, the bare prefix is kept.
            		int nPkgIndex = url.indexOf("com.nhn.android.");
            		if(nPkgIndex >= 0){
            			String[] strFilter = url.substring(nPkgIndex).split(";");
            			if(strFilter.length > 0 ){
            				packageName = strFilter[0];
            			}
            		}
            		try {
                        Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        PackageManager manager = m_objContext.getPackageManager();
                        Intent launch = manager.getLaunchIntentForPackage(packageName);
                        if(launch != null){
                        	startIntent(i, packageName);
                        }else{
                        	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                			 intent2.setData(Uri.parse("market://details?id="+packageName));
                			 startIntent(intent2,i.getPackage());
                        }
                        return true;

                    } catch (ActivityNotFoundException | URISyntaxException e) {
                    	Intent intent  = new Intent(Intent.ACTION_VIEW);
	                     	intent.setData(Uri.parse("market://details?id="+packageName));
                        startIntent(intent, packageName);
                        e.printStackTrace();
                        return true;
                    }
            	}

                // Any scheme not starting with lowercase "http" is handed to whatever app claims
                // it. This includes uppercase "HTTP" URLs that ended with a page or image suffix.
                // When no app claims it, a toast is shown and the view stays put.
                if(!url.startsWith("http")){
                	Uri uri = Uri.parse(url); // non-http url: let other apps handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(uri);
                    try {
                    	m_objContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    	String strNotFound = m_objContext.getString(R.string.msg_mapmodelactivity_1);
                    	Toast.makeText(m_objContext, strNotFound, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return true;
                    }
                    // The two payment schemes also fire ENGINE_EXIT on the document. This happens
                    // only after the external app has started, because the catch above returns
                    // first on failure.
                    if(url.startsWith("ispmobile") || url.startsWith("kftc-bankpay")){
                    	Log.i("ispmobile ?? : ",url);
                    	m_objDoc.fireModelEvent(new ModelEvent(m_objDoc, ModelEventType.ENGINE_EXIT));
                    }
                	return true;
                }

                // Remaining http page and image URLs load in this view. Returning true stops the
                // original navigation, which loadUrl has already replaced.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {

				// Tests the lowercased URL for "pdf" anywhere, not just as an extension.
				if (url.toLowerCase().contains("pdf") && view.getContentHeight() == 0) {
					view.reload(); // pdf 페이지의 높이가 0 이면 리로드.
				}
            	
				// Injects a click on the first element with the player's large-play-button
				// classes, so the video starts without a user tap.
				if(url.contains("autoplay=1")){
					view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('ytp-large-play-button ytp-button')[0].click();" + " })()");
				}

                // Reports the finished URL to the document through script action 79, using the
                // frame's script index.
                String[] arrParam = {url};
                m_objDoc.executeScriptAction(objAtom.getScriptIndex(), 79, arrParam, true);

                // 렌더링된 HTML 추출.
                view.evaluateJavascript(
						"(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String html) {
								// Runs asynchronously after onPageFinished has returned. A caller
								// reading getHtmlSource right after a load may still see the
								// previous page's value.
								htmlsource = html;
							}
						});

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
            	// The same stored credentials are offered for every host and realm. With no user
            	// ID, neither proceed nor cancel is called here.
            	if(!StringLib.isEmpty(m_strUserID)) handler.proceed(m_strUserID, m_strPassword);
            }
        });

        setWebChromeClient(new WebChromeClient() {
			// These fields carry the full-screen video state from onShowCustomView to
			// onHideCustomView.
			protected FrameLayout mFullscreenContainer;
			private CustomViewCallback mCustomViewCallback;
			private View mCustomView;
			private int mOriginalOrientation;
			private int mOriginalSystemUiVisibility;

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                Intent intent;

				// Refreshes from the activity first, because another frame or the activity may
				// have replaced or cleared the shared callback.
				if(context instanceof MapModelActivity) {
					uploadMessage = ((MapModelActivity) context).getUploadMessage();
				}

				// A callback still pending is answered with null, which tells its page the pick
				// was cancelled, before being replaced. WebView expects each chooser callback to
				// receive exactly one value.
				if(uploadMessage != null)
				{
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback; // set on current webview object

				// Registers the callback with the activity together with the frame's variable
				// name, so the activity can hand the picked files to this frame.
				if(context instanceof MapModelActivity){
					((MapModelActivity)context).setUploadMessage(uploadMessage, objAtom.getVarName());
				}

                // createIntent builds the picker intent from the page's accept types and its
                // multiple-selection flag.
                intent = fileChooserParams.createIntent();

				// Request code 10000 is what the activity will see in onActivityResult for this
				// picker.
				try {
					((Activity)context).startActivityForResult(intent, 10000);
				} catch (ActivityNotFoundException e) {
					// Clears both copies of the callback and returns false, so the WebView treats
					// the chooser as not shown.
					uploadMessage = null;
					if(context instanceof MapModelActivity){
						((MapModelActivity)context).setUploadMessage(null, null);
					}

					Toast.makeText(context,
							"Cannot Open File Chooser",
							Toast.LENGTH_LONG).show();
					return false;
				}

                // True tells the WebView this client now owns the callback and will deliver its
                // value later.
                return true;
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);

				// A second show request while a view is already up hides the current one and
				// returns without showing the new view.
				if (mCustomView != null) {
					onHideCustomView();
					return;
				}
				mCustomView = view;
				// Saves the system UI flags and orientation before changing them, so
				// onHideCustomView can restore both.
				mOriginalSystemUiVisibility = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
				mOriginalOrientation = getResources().getConfiguration().orientation;
				mCustomViewCallback = callback;
				((FrameLayout)((Activity)context).getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				((Activity)context).getWindow().getDecorView().setSystemUiVisibility(
						SYSTEM_UI_FLAG_IMMERSIVE
								| SYSTEM_UI_FLAG_LAYOUT_STABLE
								| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
								| SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar

				// Exceptions from the orientation request are logged, not thrown, so full screen
				// still shows in the current orientation.
				try {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} catch (Exception e) {
					Log.e("WebIFrame", "Failed on Returning Orientation on Android 8.0 +");
				}


            }


            @Override
            public void onHideCustomView() {
                // Assumes onShowCustomView ran first: the saved callback must be non-null when it
                // is called below.
                super.onHideCustomView();

                ((FrameLayout)((Activity)context).getWindow().getDecorView()).removeView(mCustomView);
                mCustomView = null;
                ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);

                // Orientation is only requested again when it actually changed during full screen.
                if (mOriginalOrientation != getResources().getConfiguration().orientation) {
					try {
						((Activity) context).setRequestedOrientation(mOriginalOrientation);
					} catch (Exception e) {
						Log.e("WebIFrame", "Failed on Returning Orientation on Android 8.0 +");
					}
				}

                // Tells the WebView the custom view is gone, then drops the reference so the next
                // show starts clean.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;

            }


            @Override
			public Bitmap getDefaultVideoPoster() {
				// A poster is supplied only while a custom view is showing; the resource is taken
				// by its numeric id as written.
				if (mCustomView == null) {
					return null;
				}

				return BitmapFactory.decodeResource(context.getResources(), 2130837573);
			}


			 @Override
             public boolean onCreateWindow(WebView view, boolean isDialog,
                     boolean isUserGesture, Message resultMsg) {
				 // Each popup gets its own WebView with settings matching the main view, shown in
				 // a full-screen dialog.
				 WebView newWebView = new WebView(context);
					newWebView.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					WebSettings newWebSettings = newWebView.getSettings();

					newWebSettings.setJavaScriptEnabled(true);
					newWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
					newWebSettings.setMediaPlaybackRequiresUserGesture(false);
					newWebSettings.setLoadsImagesAutomatically(true);
					newWebSettings.setSupportZoom(true);
					newWebSettings.setBuiltInZoomControls(true);
					newWebSettings.setDisplayZoomControls(false);
					newWebSettings.setPluginState(PluginState.ON);
					newWebSettings.setBuiltInZoomControls(true);
					newWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
					newWebSettings.setAllowFileAccess(true);
					newWebSettings.setLoadsImagesAutomatically(true);
					newWebSettings.setDomStorageEnabled(true);
					newWebSettings.setSupportMultipleWindows(true);
					newWebSettings.setLoadWithOverviewMode(true);
					newWebSettings.setUseWideViewPort(true);
					newWebSettings.setSavePassword(false);

					// 새 창을 전체 화면 다이얼로그로 표시
					final Dialog dialog = new Dialog(context, R.style.Theme_Translucent);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					// Copies the dialog's current window attributes, then overrides size and
					// gravity so the popup fills the screen.
					params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					params.gravity = Gravity.CENTER;
					dialog.getWindow().setAttributes(params);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(newWebView);
					// The popup's only chrome callback dismisses the dialog when the page calls
					// window.close.
					newWebView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onCloseWindow(WebView window) {
							dialog.dismiss();
						}
					});
					dialog.show();
					((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
					resultMsg.sendToTarget();
					return true;
			}


			@TargetApi(23)
			@Override
			public void onPermissionRequest(PermissionRequest request) {
				// On API levels below 23 the request gets no answer from this client.
				if (Build.VERSION.SDK_INT >= 23) {
					confirmPermission(request);
				}
			}


			@Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			    // All three JavaScript dialog hooks defer to the default handling.
			    return super.onJsAlert(view, url, message, result);
            };

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            };

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            };
        });

        WebSettings webSettings = getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(PluginState.ON);
        // The later call wins, so ON_DEMAND is the plugin state in effect.
        webSettings.setPluginState(PluginState.ON_DEMAND);

		// Pages loaded from file: URLs cannot read other files or other origins by script. Loading
		// file: and content: URLs directly is still allowed.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);

		// The cookie manager is process-wide. Third-party cookies are enabled per WebView from
		// Lollipop on.
		CookieManager.getInstance().setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
		}

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

	    // Pages reach the bridge as window.SmartMaker. Each call is checked against the own URL's
	    // host before reaching the document.
	    addJavascriptInterface(new AndroidBridge(), "SmartMaker");
        // 패스워드 저장 방지.
        webSettings.setSavePassword(false);
    }


	/**
	 * 생성자. 행/열 정보를 함께 받음.
	 *
	 * @param  fmDoc  폼 도큐먼트
	 */
	@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
	public WebIFrameofAtom(final LightJDoc fmDoc, final Context context, final int nScrIdx, final String resid, WebIFrame frame, int ta_Row, int ta_Col) {
        // Compared with the other constructor, this one leaves the debugging flag alone, installs
        // no file chooser, full-screen video or popup handling, and stores row and column. It also
        // downloads PDFs instead of loading them, and loads its start path at once.
        super(context);
        this.htmlsource = "";
    	m_objContext      = context;
        m_objDoc       = fmDoc;
        m_nScrIndex    = nScrIdx;
        objAtom        = frame;
        m_webView      = this;

        setEventListner();
        
        nRow = ta_Row;
        nCol = ta_Col;
        
        if(context instanceof MapModelActivity){
			mUploadMessage = ((MapModelActivity)context).getmUploadMessage();
			uploadMessage = ((MapModelActivity)context).getUploadMessage();
		}

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Log.i("webframeOverride", url);
            	if (url.startsWith("tel:")) {
                    Intent intent  = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                }else if(url.startsWith("mbiz://mbiz@")){
                	final String strPaymentResult = URLDecoder.decode(url).replaceAll("mbiz://mbiz@", "");
                	((Activity)m_objContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	String[] arrParam = {strPaymentResult};
                            m_objDoc.executeScriptAction(m_nScrIndex, 49, arrParam, true);
                        }
                    });
                	return true;
                }else if (url.startsWith("mailto:")) {
                    Intent intent  = new Intent(Intent.ACTION_SENDTO, Uri.parse(url)); // open email client
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                } else if (url.startsWith("sms:")) {
                    Intent intent  = new Intent(Intent.ACTION_SENDTO, Uri.parse(url)); // open SMS client
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                }else if (url.startsWith("geo:")) {
                    Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); // open map app
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_objContext.startActivity(intent);
                    return true;
                }
				else if(!url.endsWith("bmp") &&
						!url.endsWith("png") &&
						!url.endsWith("jpg") &&
						!url.endsWith("html") &&
						!url.endsWith("htm") &&
						!url.endsWith("HTML") &&
						!url.endsWith("gif") &&
                		(url.startsWith("http") ||
                		url.startsWith("HTTP"))
                		){
	                	String extension = url.substring(url.lastIndexOf(".")+1);
	                	String strMime = getMimeType(extension);

	                	// Here any known MIME type, PDF included, goes to download.
	                	if (!StringLib.isEmpty(strMime)){
	                		downloadFile(url, extension, strMime);
	                		return super.shouldOverrideUrlLoading(view, url);
	                	}else{
	                		// 유튜브의 경우에는 유튜브앱으로 넘어가도록 처리..
	                		if(url.contains("vnd.youtube")){
	                			Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                     	startIntent(intent, "youtube");
		                     	return true;
	                		}
	                		view.loadUrl(url);
							return false;
	                	}
                }

            	if(url.contains("kakao")){

            		String strPackage = "com.kakao";
            		try {
						Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						if(url.contains("kakaoopen") || url.contains("kakao.talk")){
							strPackage = "com.kakao.talk";
						}else if(url.contains("kakao.map")){
							strPackage = "com.kakao.map";
						}else if(url.contains("kakao.story")){
							strPackage = "com.kakao.story";
						}

                        Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        PackageManager manager = m_objContext.getPackageManager();
                        Intent launch = manager.getLaunchIntentForPackage(strPackage);
                        if(launch != null){
                        	startIntent(i, strPackage);
                        }else{
                        	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                			 intent2.setData(Uri.parse("market://details?id="+strPackage));
                			 startIntent(intent2,i.getPackage());
                        }
                        return true;

                    } catch (ActivityNotFoundException | URISyntaxException e) {
                    	Intent intent  = new Intent(Intent.ACTION_VIEW);
	                     	intent.setData(Uri.parse("market://details?id="+strPackage));
                        startIntent(intent, strPackage);

                        e.printStackTrace();
                        return true;
                    }
            	}

            	if(url.contains("band")){

            		String packageName = "com.nhn.android.band";
            		try {
                        Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        PackageManager manager = m_objContext.getPackageManager();
                        Intent launch = manager.getLaunchIntentForPackage(packageName);
                        if(launch != null){
                        	startIntent(i, packageName);
                        }else{
                        	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                			 intent2.setData(Uri.parse("market://details?id="+packageName));
                			 startIntent(intent2,i.getPackage());
                        }
                        return true;

                    } catch (ActivityNotFoundException | URISyntaxException e) {
                    	Intent intent  = new Intent(Intent.ACTION_VIEW);
	                     	intent.setData(Uri.parse("market://details?id="+packageName));
                        startIntent(intent, packageName);
                        e.printStackTrace();
                        return true;
                    }
            	}

                if(!url.startsWith("http")){
                	Uri uri = Uri.parse(url); // non-http url: let other apps handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(uri);
                    try {
                    	m_objContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    	String strNotFound = m_objContext.getString(R.string.msg_mapmodelactivity_1);
                    	Toast.makeText(m_objContext, strNotFound, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return true;
                    }
                    if(url.startsWith("ispmobile") || url.startsWith("kftc-bankpay")){
                    	Log.i("ispmobile ?? : ",url);
                    	m_objDoc.fireModelEvent(new ModelEvent(m_objDoc, ModelEventType.ENGINE_EXIT));
                    }
                	return true;
                }

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	// Unlike the other constructor, there is no reload of blank PDF pages here.
            	if(url.contains("autoplay=1")){
					view.loadUrl("javascript:(function() { " + "document.getElementsByClassName('ytp-large-play-button ytp-button')[0].click();" + " })()");
				}
                String[] arrParam = {url};
                m_objDoc.executeScriptAction(objAtom.getScriptIndex(), 79, arrParam, true);

                // 렌더링된 HTML 추출.
				view.evaluateJavascript(
						"(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String html) {
								htmlsource = html;
							}
						});

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
            	if(!StringLib.isEmpty(m_strUserID)) handler.proceed(m_strUserID, m_strPassword);
            }
        });

        // Only permissions and JavaScript dialogs are handled, so file inputs, full-screen video
        // and popups keep WebView defaults.
        setWebChromeClient(new WebChromeClient() {

			@TargetApi(23)
			@Override
			public void onPermissionRequest(PermissionRequest request) {
				if (Build.VERSION.SDK_INT >= 23) {
					confirmPermission(request);
				}
			}


			@Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			    return super.onJsAlert(view, url, message, result);
            };

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            };

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            };
        });

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Plugin state stays ON in this constructor.
        webSettings.setPluginState(PluginState.ON);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		webSettings.setSupportMultipleWindows(true);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        addJavascriptInterface(new AndroidBridge(), "SmartMaker");
        
        // 패스워드 저장 방지.
        webSettings.setSavePassword(false);
        
        // The start path from the frame's attributes also becomes the bridge's own URL. It is
        // passed straight to loadUrl, so none of setHtmlPath's post, MHT, download or video
        // branches apply to it.
        m_strOwnUrl = ((WebIFrameAttrib)objAtom.getAttrib()).getHtmlPath();
        loadUrl(m_strOwnUrl);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // clampedY is true when the vertical scroll hit its top or bottom limit, so isScrollable
        // reports false at an edge.
        isScrollable = !clampedY ;
		// Lets the parent intercept further touch events again, for example to scroll its own
		// content once this view is at an edge.
		requestDisallowInterceptTouchEvent(false);

    }

    @Override
	public void onResume() {
		super.onResume();
	}
    
    @Override
	public void onPause() {
		super.onPause();
	}
	
	private void setEventListner() {
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Takes focus on the first touch of a gesture. Returning false leaves the event to
				// the WebView's own scrolling and clicking.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(!v.hasFocus()){
						v.requestFocus();
					}
				}
				
				return false;
			}
		});
		
	}

	public void setLandStyle(Attrib objStyle) {
		WebIFrameAttrib attrib = (WebIFrameAttrib)objStyle;
	}


	/**
	 * Basic Authorization
	 * */
	@SuppressWarnings("deprecation")
	public void setEnableBasicAuthorization(String strURL, String strUserID, String strPassword){
		// Kept for onReceivedHttpAuthRequest, which offers them to any host, not only strURL.
		m_strUserID = strUserID;
		m_strPassword = strPassword;
    	
    	// Also saved in the WebView's auth store for strURL with an empty realm.
    	setHttpAuthUsernamePassword(strURL, "", strUserID, strPassword);

	}
	
	@TargetApi(23)
	private void confirmPermission(final PermissionRequest request) {
		// The dialog lists the origin and then each requested resource on its own line. It cannot
		// be cancelled, so exactly one of grant or deny always runs.
		new AlertDialog.Builder(m_objContext)
				.setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Grants exactly the resources the page asked for, no subset.
						request.grant(request.getResources());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.deny();
					}
				})
				.setCancelable(false)
				.show();
	}

	private String getMimeType(String strExt)
    {
    	if(m_objMimeMan==null) m_objMimeMan = new MimeOpener();
        return m_objMimeMan.getMimeType(strExt);
    }
    
	/**
	 * Downloads strUrl to the temp file "test.<ext>" on a worker thread. It reports through a
	 * handler: 1 opens the file with strMime, 2 shows the I/O error dialog, and 0 shows the
	 * could-not-create dialog.
	 */
	private void downloadFile(final String strUrl, final String strExt, final String strMime) {
		
		ProgressLibrary.showProgressBar(m_objContext);
		// The no-argument Handler binds to the calling thread's Looper. downloadFile must
		// therefore be called on a Looper thread such as the UI thread, and the dialogs and
		// intents below run there.
		final Handler handler = new Handler() {        
		 @Override        
		 public void handleMessage(Message msg) {            
		    super.handleMessage(msg);
		    s_bDownloading = false;
		    
		    if(1 == msg.what){
		    	// Same path the worker writes, so each download replaces the previous one with the
		    	// same extension.
		    	File file = new File(FileLib.getTempPath()+"/"+"test." + strExt);
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.fromFile(file), strMime);
	            startIntent(intent, strExt);
		    }else if(2 == msg.what){
		    	MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_error).toString()
	        			, MessageDialog.s_objModelContext.getString(R.string.msg_webiframeofatom_3)
	        			, 1013
	        			, 1071);
		    }else{
			   MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_error).toString()
	        			, MessageDialog.s_objModelContext.getText(R.string.msg_webiframeofatom_2).toString()
	        			, 1013
	        			, 1071);
		    }
		 }
		}; 

		// Network and file I/O run off the calling thread; only the result code crosses back
		// through the handler.
		new Thread() {
			
			
			@Override
			public void run(){
				InputStream file;
		        URL url = null;
		       
			    try {
					 try {
						 url = new URL(strUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}   
			 
			 	 HttpURLConnection conn = (HttpURLConnection) url.openConnection();                
			     conn.setDoInput(true);                
			     conn.connect();                
			     file = conn.getInputStream();                                                 

			     String strFileLoc = FileLib.getTempPath() + "/test." + strExt;
				 File fTempFile = new File(strFileLoc);
				 // Deleting an old copy first lets createNewFile return true. If it still returns
				 // false, code 0 is sent and nothing is written.
				 if(fTempFile.exists() && fTempFile.isFile()){
					 fTempFile.delete();
				 }
				 if (fTempFile.createNewFile()) {
					 FileOutputStream fos = new FileOutputStream(strFileLoc);
					 int nRead;
					 // Copies in 16 KB chunks until read returns -1 at end of stream; the
					 // condition also stops on a zero-length read.
					 byte[] buffer = new byte[16384];
					 while ((nRead = file.read(buffer)) > 0) {
						 fos.write(buffer, 0, nRead);
					 }
					 fos.flush();
					 fos.close();

			        // Success is signalled only after the stream is flushed and closed, so the
			        // viewer sees the complete file.
			        handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			} catch (IOException e) {
				 e.printStackTrace();
				 LogWriterLib.writeQueryLog("WebIFrameofAtom" , e.getMessage());
			     handler.sendEmptyMessage(2);
			}
		}   
		}.start();    				
		
	}

	/**
	 * Starts the intent through the shared model context. The second argument is used only as the
	 * prefix of the failure toast; downloadFile passes the file extension there.
	 */
	public void startIntent(Intent i, String packageName){
		try{
			MessageDialog.s_objModelContext.startActivity(i);
		}catch(Exception e){
			String notImplied = m_objContext.getString(R.string.msg_mapmodelactivity_3);
         	Toast.makeText(MessageDialog.s_objModelContext, packageName+notImplied, Toast.LENGTH_SHORT).show();
		}
	}
    
	public void setAndroidWebURL(String url)
	{
		// 자바스크립트 문자열 안에 들어가므로 역슬래시와 작은따옴표를 이스케이프
		String strEscaped = (url == null) ? null : url.replace("\\", "\\\\").replace("'", "\\'");
		// Calls the page's imageUpload function with the URL as a single-quoted string. For
		// example, a'b\c becomes a\'b\\c. Backslashes are doubled first so the backslash added
		// before a quote is not doubled again. A null URL yields the literal null.
		m_webView.loadUrl("javascript:imageUpload('" + strEscaped + "')");
	}
	

	
	/**
	 * Methods annotated with JavascriptInterface are the only ones the page can call through the
	 * bridge.
	 */
	private class AndroidBridge {

		/**
		 * Bridge methods run on a WebView background thread, so the work is posted to the UI
		 * thread.
		 */
		@JavascriptInterface
		public void callAndroid(final String myName){

			(((Activity)m_objContext)).runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							// getUrl must be read on the UI thread, which is why the host check
							// sits inside the Runnable. Pages from another host are ignored
							// silently.
							if(!isOwnPage(getUrl())) return;
							String[] arrParam = {myName};
							m_objDoc.executeScriptAction(m_nScrIndex, 49, arrParam, true);
						}
					}
			);

		}

		@JavascriptInterface
		public void callFunction(final String callFunction) {

			((Activity)m_objContext).runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							if(!isOwnPage(getUrl())) return;
							// Both bridge methods forward their string identically, as the single
							// parameter of script action 49.
							String[] arrParam = {callFunction};
							m_objDoc.executeScriptAction(m_nScrIndex, 49, arrParam, true);
						}
					}
			);

		}

	}

	/** The bridge answers only pages of the host the app itself loaded (a file page for a local file). */
	private boolean isOwnPage(String strUrl)
	{
		// With no page URL or no own URL, nothing is accepted.
		if(strUrl == null || m_strOwnUrl == null) return false;
		String strOwnHost = Uri.parse(m_strOwnUrl).getHost();
		String strHost = Uri.parse(strUrl).getHost();
		// Missing hosts count as empty, so two file: URLs match each other. Hosts that differ only
		// in case also match.
		return (strOwnHost == null ? "" : strOwnHost).equalsIgnoreCase(strHost == null ? "" : strHost);
	}

	public void setJscript(String strTarget)
	{
		// The text is appended unescaped, so it must already be valid JavaScript.
		loadUrl("javascript:"+strTarget);
	}
	
    public void setHtmlPath(String strTarget)
    {
		// The own URL is recorded before any branch, with a leading '?' removed. For "?X?Y" it
		// becomes "X?Y", whose host is X's.
		m_strOwnUrl = strTarget.startsWith("?") ? strTarget.substring(1) : strTarget;

		if(strTarget.startsWith("?")){
			strTarget = strTarget.substring(1);
			// For "?X?Y", the split gives ["X", "Y"], and Y is posted to X. The text after the
			// first '?' must contain another '?', because strArr[1] is read.
			String[] strArr= strTarget.split("[?]");
			LogWriterLib.writeQueryLog("ISP_Pay WebVeiwUri : ",strArr[0]);
			LogWriterLib.writeQueryLog("ISP_Pay WebVeiwPost : ",strArr[1]);

			// The post body is the second part encoded as EUC-KR bytes.
			postUrl(strArr[0],EncodingUtils.getBytes(strArr[1], "euc-kr"));

			// The query log is flushed and closed after the post is issued.
			LogWriterLib.flush();
			LogWriterLib.close();

		}else {
			// mht 지원
			if (0 < strTarget.indexOf(".mht")) {
				clearCache(true); //캐쉬 때문에 이미지 표시가 제대로 되지 않을 수 있기 때문에 캐쉬를 클리어

				strTarget = strTarget.replaceAll("file://", "");
				MhtParser mMhtParser = new MhtParser(m_objContext.getResources());
				mMhtParser.parsingMhtFile(strTarget);
				String scStr = mMhtParser.getHtmlPath();
				strTarget = "file://" + scStr;
			}

			// Only http, https and file targets are loaded here. Any other target is left to the
			// about:blank check below.
			if (strTarget.startsWith("http://") || strTarget.startsWith("https://") || strTarget.startsWith("file://")) {
				if (strTarget.endsWith("bmp") ||
						strTarget.endsWith("png") ||
						strTarget.endsWith("jpg") ||
						strTarget.endsWith("html") ||
						strTarget.endsWith("htm") ||
						strTarget.endsWith("HTML") ||
						strTarget.endsWith("gif")) {
					// Text autosizing is set only for a lowercase "html" suffix and stays set for
					// later loads in this view.
					if (strTarget.endsWith("html")) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
						}
					}
					loadUrl(strTarget); // open url in webview
				} else {
					// The extension follows the same after-last-dot rule as in the navigation
					// handler.
					String strExt = strTarget.substring(strTarget.lastIndexOf(".") + 1);
					String strMime = getMimeType(strExt);

					if (!StringLib.isEmpty(strMime) && !strMime.contains("pdf")) {
						String strPrefix;
						if (strTarget.startsWith("http://"))
							strPrefix = "http://";
						else if (strTarget.startsWith("https://"))
							strPrefix = "https://";
						else
							strPrefix = "file://";

						String strEtc[] = strTarget.split("/");
						try {
							if (2 < strEtc.length) {
								for (int i = 3; i < strEtc.length; i++) {
									strEtc[i] = URLEncoder.encode(strEtc[i], "utf-8");
								}
							}
						} catch (UnsupportedEncodingException e) {
						}
						for (int i = 2; i < strEtc.length; i++) {
							if (i == 2)
								strPrefix = strPrefix + strEtc[i];
							else
								strPrefix = strPrefix + "/" + strEtc[i];
						}
						strTarget = strPrefix;
						// URLEncoder encodes parentheses and spaces in form style. These lines put
						// parentheses back and turn '+' into %20, as a URL path expects.
						strTarget = strTarget.replaceAll("%28", "(");
						strTarget = strTarget.replaceAll("%29", ")");
						strTarget = strTarget.replaceAll("\\+", "%20");
						downloadFile(strTarget, strExt, strMime);
				    }
					else if ((strTarget.contains("m.youtube") || strTarget.contains("www.youtube"))) {
						// Rewrites the listed version tokens to 2.1, so "Android 4.1.2" reads
						// "Android 2.1.2" while "Android 10" is unchanged. The rewritten agent
						// stays in effect for all later loads in this view.
						String m_UserAgent = getSettings().getUserAgentString();
						m_UserAgent = m_UserAgent.replace("Android 2.2", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 2.3", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 3.0", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 3.1", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 3.2", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 4.0", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 4.1", "Android 2.1");
						getSettings().setUserAgentString(m_UserAgent);

						loadUrl(strTarget);

					}
					else if (strTarget.contains("ustream")) {
						String m_UserAgent = getSettings().getUserAgentString();
						m_UserAgent = m_UserAgent.replace("Android 2.2", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 2.3", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 3.0", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 3.1", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 3.2", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 4.0", "Android 2.1");
						m_UserAgent = m_UserAgent.replace("Android 4.1", "Android 2.1");
						getSettings().setUserAgentString(m_UserAgent);

						loadUrl(strTarget);
					}
						else if (strTarget.endsWith(".apk")) {
						// APKs go to the system DownloadManager instead of the view.
						webViewUrlDownload(this, strTarget);
					}

					else if (strTarget.contains("pdf")) {
						// PDF 는 Google 문서 뷰어 iframe 으로 표시
						String pdfURL = "<iframe src='http://docs.google.com/viewer?url=" + strTarget + "&embedded=true 'width='100%' height='100%'style='border: none;'></iframe>";

						// Switches off wide viewport and overview mode so the iframe fills the
						// view. These settings remain changed for later loads.
						m_webView.getSettings().setJavaScriptEnabled(true);

						m_webView.getSettings().setUseWideViewPort(false);
						m_webView.getSettings().setLoadWithOverviewMode(false);
						m_webView.getSettings().setAllowFileAccess(true);

						m_webView.loadData(pdfURL,"text/html",  "UTF-8");

						this.targetUrl = strTarget;

					} else
						loadUrl(strTarget); // open url in webview
				}
		}
      }
			// Runs after either branch above. "about:blank" matches neither the post branch nor
			// the http/file branch, so this line is what loads it.
			if(strTarget.contains("about:blank"))
				loadUrl("about:blank");

		Log.i("setHtmlPath : ",strTarget);

    }


	/**
	 * APK 파일 다운로드
	 * webview 가 처리하지 못하는 apk 다운로드를 DownloadManager 로 처리.
	 *
	 */
	public void webViewUrlDownload(WebView webView, String url) {
		// Acts only on URLs ending in ".apk" in any letter case; anything else is ignored.
		if(url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
			// The file name is everything after the last '/'. It serves as title, description
			// prefix and destination name.
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			Uri source = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(source);

			request.setDescription(fileName + m_objContext.getString(R.string.msg_mapmodelactivity_4));
			request.setTitle(fileName);

			// Media scanning and a completion notification are requested only when the API level
			// is above 11.
			if(Build.VERSION.SDK_INT > 11) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

			File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
			// Creates the public Downloads directory if it is missing, before the request that
			// writes into it is queued.
			download.mkdirs();
			DownloadManager manager = (DownloadManager) m_objContext.getSystemService(Context.DOWNLOAD_SERVICE);

			// The system service performs the download, and progress appears as a notification.
			// The returned id is not kept.
			manager.enqueue(request);
		}
	}

	@SuppressWarnings("deprecation")
	public void setDisplayZoomControls(final boolean enabled)
	{
	    // From API 11 the setting handles this directly. Older levels reach the zoom buttons
	    // controller by reflection and show or hide it along with its controls.
	    if (android.os.Build.VERSION.SDK_INT >= 11)
	    {
			getSettings().setDisplayZoomControls(enabled);
	    }
	    else
	    {
	    	try
	    	{
	    		Method method = getClass().getMethod("getZoomButtonsController");
	    		if(method != null)
	    		{
	    			ZoomButtonsController controller = (ZoomButtonsController)method.invoke(this);
	    			if(controller != null)
	    			{
	    				controller.setVisible(enabled);
	    				if(enabled)
	    				{
	    					controller.getZoomControls().setVisibility(View.VISIBLE);
	    				}
	    				else
	    				{
	    					controller.getZoomControls().setVisibility(View.GONE);
	    				}
	    			}
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		// Any reflection failure is only logged, leaving the zoom controls as they were.
	    		Log.d("WebCiew", ex.getMessage());
	    	}
	    }
	    
	}


	public String getHtmlSource(){
		// May still hold the previous page's value while the asynchronous capture from
		// onPageFinished is pending.
		return htmlsource;
	}

	public boolean isScrollable() {
    	// Reflects the latest overscroll only. A view that never overscrolled reports true.
    	return isScrollable;
		}

		public void setScrollableTrue(){
    		// Lets a caller reset the flag without waiting for the next unclamped overscroll.
    		isScrollable = true;
		}
  
}
