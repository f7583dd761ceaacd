/*
 * Embeds a Naver map page in a WebView. An HTML template from the app assets is filled with the
 * key, centre, zoom, map type, markers and paths, then loaded; later changes are pushed by calling
 * JavaScript functions of the loaded page. Page loads are serialised through isSearching and
 * setlist, so a rebuild requested while a page is still loading is queued, and only the newest
 * queued rebuild runs when loading finishes. The first finished load fires a document script
 * action once. A JavaScript bridge named Android lets the page call back into the app.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.NaverMapView;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NaverMapViewofAtom extends FrameLayout {
    /**
     * Template text read once from assets and cached, so later rebuilds skip the asset read.
     */
    private  String originalData = "";
    private  String mapData = "";
    private  String appKey =  "YOUR_NAVER_MAP_CLIENT_ID";
    private  String mapLongtitute = "";
    private  String mapLatitute = "";
    private  int mapType = 0;
    private  String mapZoom = "";
    private  String TAG="NaverMap";
    private  WebView webView;
    private NaverMapView mapViewAtom;
    private MapViewAttrib mapViewAttrib;
    /**
     * Counts finished page loads only up to 1. A value of 0 means the first page has not finished
     * yet, which both onPageFinished and setGeoPoint test.
     */
    private  int finishedPageCount = 0;
    /**
     * True while a page load is in flight; while it is set, loadMainMap queues its page instead of
     * loading it.
     */
    private boolean isSearching = false;
    private Context context;
    /**
     * Page rebuilds queued by loadMainMap; onPageFinished runs only the last one and then empties
     * the list.
     */
    private ArrayList<Runnable> setlist;

    /**
     * Order matters. The WebView must exist before setLandStyle configures it. setLandStyle must
     * read the attributes before loadMainMap substitutes them into the template. setlist must be
     * created before loadMainMap may queue into it.
     */
    public NaverMapViewofAtom(Context context, MapViewAtom mapViewAtom) {
        super(context);
        this.context = context;
        this.mapViewAtom = (NaverMapView)mapViewAtom;
        this.mapViewAttrib = (MapViewAttrib)mapViewAtom.getAttrib();

        webView = new WebView(context);
        setLandStyle();
        setlist = new ArrayList<>();

        loadMainMap(context);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(webView);
    }

    public void loadMainMap(Context context) {
        try {
            // The cluster or no-cluster template is chosen only on the first read; later calls
            // reuse the cached text even if isCluster changes.
            if (originalData.equals("")) {
                InputStream inStream;
                if (mapViewAttrib.isCluster()) {
                    inStream = context.getAssets().open("NaverMapViewPage.html");
                } else {
                    inStream = context.getAssets().open("NaverMapViewPageNoCluster.html");
                }

                // The buffer is sized by available() and filled by a single read, which relies on
                // the asset stream returning the whole file in one read.
                byte[] buffer = new byte[inStream.available()];
                inStream.read(buffer);
                inStream.close();
                originalData = new String(buffer);
            }
            mapData = originalData;
            // Each token is replaced wherever it occurs. The two escaped tokens receive the
            // latitude and longitude strings, and the commented //#MAKER and //#PATH lines become
            // the marker and path scripts built by the atom.
            mapData = mapData.replace("#API_KEY", appKey);
            mapData = mapData.replace("#\uc704\ub3c4", mapLatitute);
            mapData = mapData.replace("#\uacbd\ub3c4", mapLongtitute);

            mapData = mapData.replace("//#MAKER", mapViewAtom.get_strMarkers());
            mapData = mapData.replace("//#PATH", mapViewAtom.get_strPaths());
            // Map types 1, 2 and 3 select satellite, hybrid and terrain; 0 and any other value
            // fall back to normal.
            switch (mapType) {
                case 1:
                    mapData = mapData.replace("#MAPTYPE", "SATELLITE");
                    break;
                case 2:
                    mapData = mapData.replace("#MAPTYPE", "HYBRID");
                    break;
                case 3:
                    mapData = mapData.replace("#MAPTYPE", "TERRAIN");
                    break;
                default:
                    mapData = mapData.replace("#MAPTYPE", "NORMAL");
                    break;
            }

            mapData = mapData.replace("#ZOOM", mapZoom);
            // With no load in flight, the page loads at once. Otherwise a runnable capturing this
            // filled page is queued, and onPageFinished later runs only the newest one. The base
            // URL is always the asset page, so relative paths such as ./img resolve inside the
            // asset folder.
            if (!isSearching) {
                isSearching = true;
                webView.loadDataWithBaseURL("file:///android_asset/NaverMapViewPage.html",
                        mapData, "text/html; charset=utf-8", "UTF-8", "");

            } else {
                final String markerS = mapData;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        isSearching = true;
                        webView.loadDataWithBaseURL("file:///android_asset/NaverMapViewPage.html",
                                markerS, "text/html; charset=utf-8", "UTF-8", "");

                    }
                };
                setlist.add(runnable);
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to Load map data");
        }
    }

    /**
     * Copies the attributes into the string fields used by the template, then installs the WebView
     * clients, the JavaScript bridge and the settings. When the attributes are null, the fields
     * keep their previous values.
     */
    public void setLandStyle() {
        if (mapViewAttrib != null) {
            appKey = mapViewAttrib.getMapAppKey();
            mapLatitute = String.valueOf(mapViewAttrib.getLatitude());
            mapLongtitute = String.valueOf(mapViewAttrib.getLongitude());
            mapType = mapViewAttrib.getMapType();
            mapZoom = String.valueOf(mapViewAttrib.getZoomLevel());
        }

        webView.setWebViewClient(new WebViewClient() {


            // Always returns true, so the WebView never navigates on its own. Asset URLs are
            // loaded into this WebView explicitly, and any other URL is handed to an external app
            // with ACTION_VIEW. NEW_TASK is required for starting an activity from a non-activity
            // context.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("webframeOverride", url);
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No application to open url");
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Fires document script action 1522 once, after the first page finishes; later
                // loads skip it.
                if (finishedPageCount == 0) {
                    mapViewAtom.getDocument().executeScriptAction(mapViewAtom.getScriptIndex(), 1522,
                            null, true);
                    finishedPageCount++;
                }

                // Only the most recent pending load is executed
                if (setlist.size() > 0) {
                    // isSearching stays true in this branch, so any loadMainMap call made before
                    // the posted load finishes is queued behind it.
                    webView.post(setlist.get(setlist.size() - 1));
                    setlist.clear();
                    setlist = new ArrayList<>();
                } else {
                    // With nothing queued, the load cycle ends, and the next loadMainMap call
                    // loads immediately.
                    isSearching = false;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
            }
        });

        // Exposes WebMapAppInterface to page scripts as the global object Android, bound to this
        // atom.
        webView.addJavascriptInterface(
                new WebMapAppInterface(context, mapViewAtom), "Android");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null );


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        // Cached resources are used whenever present, even if stale, and the network is consulted
        // only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(Object value) {
        // Backslashes are doubled first, so the backslashes added for quotes and newlines are not
        // escaped again. For example, a title it's becomes it\'s.
        String s = String.valueOf(value);
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Replaces all markers on the page. It calls clearMarker, then addMarker once per entry, then
     * drawMarker. addMarker receives the title, form path, parameter, latitude, longitude, image
     * and marker type as quoted strings. Nothing is returned, and an empty list clears the markers
     * and redraws with none.
     */
    public void getMarkersString(ArrayList<AnnotationServer> markers) {
        StringBuffer markerS = new StringBuffer();
        webView.loadUrl("javascript:clearMarker()");
        int iMarkerType = mapViewAttrib.getMarkerType();
        for (AnnotationServer marker : markers) {
            double latitude = marker.get_Latitude();
            double longitude = marker.get_Longitude();

            String markerImagePath = marker.get_MarkerImage();
            String imageFilePath = FileLib.getRealFilepath(markerImagePath, mapViewAtom.getProjectName());

            String markerimage = imageFilePath;
            if (!imageFilePath.equals("") && new File(imageFilePath).exists()) {
                markerimage = "file:///" + imageFilePath;
            } else if (!imageFilePath.contains("http")) {
                if (mapViewAttrib.isCluster()) {
                    markerimage = "";
                } else {
                    markerimage = "./img/pin_default.png";
                }
            }
            // Text fields go through escapeJs because they sit inside single quotes. The
            // coordinates and marker type are numbers and are appended directly.
            markerS = new StringBuffer().append("addMarker('").append(escapeJs(marker.get_Title())).append("','").append(escapeJs(marker.get_FormPath())).append("','").append(escapeJs(marker.get_Parameter())).append("','")
                    .append(latitude).append("','").append(longitude).append("','").append(escapeJs(markerimage)).append("','")
                    .append(iMarkerType).append("');" );
            webView.loadUrl("javascript:" + markerS.toString());
        }
        webView.loadUrl("javascript:drawMarker()");

    }

    public void clearMarker() {
        webView.loadUrl("javascript:clearMarker()");
    }

    /**
     * Rebuilds the path on the page the same way as the markers: clearPath, one addPath per point,
     * then drawPath. A point with either coordinate exactly 0.0 is skipped.
     */
    public void getPathString(List<PathServer> paths) {
        StringBuffer pathS;
        webView.loadUrl("javascript:clearPath()");

        for (PathServer path : paths) {
            if (0.0 == path.get_Latitude() || 0.0 == path.get_Longitude())
                continue;

            pathS = new StringBuffer().append("addPath('").append(path.get_Latitude()).append("','").append(path.get_Longitude()).append("');" );
            webView.loadUrl("javascript:" + pathS.toString());
        }

        webView.loadUrl("javascript:drawPath()");
    }

    public void clearPath() {
        webView.loadUrl("javascript:clearPath()");
    }

    /**
     * Takes latitude before longitude and stores both, so the getters and any later page rebuild
     * use the new centre.
     */
    public void setGeoPoint(double Latitude, double Longitude) {
        mapLongtitute = String.valueOf(Longitude);
        mapLatitute = String.valueOf(Latitude);
        StringBuffer pathS;
        pathS = new StringBuffer().append("centerMap('").append(Latitude).append("','").append(Longitude).append("');");
        final StringBuffer buffS = pathS;
        // Before the first page finishes, the page is rebuilt with the new centre; the load is
        // queued until the current page finishes.
        if (finishedPageCount == 0) {
            // The Handler binds to the calling thread's looper, so this branch must be called from
            // a thread that has one, normally the main thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMainMap(context);
                }
            });
        } else {
            // Once the first page has finished, only centerMap runs in the page, without a reload.
            webView.loadUrl("javascript:" + buffS.toString());
        }
    }

    /**
     * Parses the stored string, so it throws NumberFormatException while the field is still empty.
     * That happens only if no attributes were read and setGeoPoint was never called.
     */
    public double getMapLongitude() {
        return Double.parseDouble(mapLongtitute);
    }

    public double getMapLatitude() {
        return Double.parseDouble(mapLatitute);
    }

    public WebView getWebView() {
        return webView;
    }

}
