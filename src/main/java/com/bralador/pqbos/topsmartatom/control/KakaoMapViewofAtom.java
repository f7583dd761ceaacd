/*
 * Hosts a WebView that shows a map page built from an HTML asset whose placeholders are filled
 * with the key, centre, map type, zoom, markers and paths taken from the map atom and its
 * attributes. The constructor reads the attributes and configures the WebView in setLandStyle
 * before loadMainMap builds and loads the page, so the template substitution sees those values.
 * Page loads are serialized through isSearching and the setlist queue: while a page is loading,
 * new builds are queued and onPageFinished runs only the newest one. Once the page is up, markers,
 * paths and the centre are changed by calling page JavaScript functions through loadUrl rather
 * than by reloading.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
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
import com.bralador.pqbos.topsmartatom.KakaoMapView;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class KakaoMapViewofAtom extends FrameLayout
{
    private WebView    webView;
    /**
     * Template text read once from the asset and cached; mapData is the copy with placeholders
     * filled in for the latest load.
     */
    private String     originalData = "";
    private String     mapData = "";
    private String     appKey;
    private KakaoMapView mapViewAtom;
    private MapViewAttrib mapViewAttrib;
    /**
     * Pending page loads; onPageFinished posts only the last entry and discards the rest.
     */
    private ArrayList<Runnable> setlist;
    private String     mapLongtitute;
    private String     mapLatitute;
    private int        mapType;
    /**
     * True while a page load is in flight, so loadMainMap queues its load instead of starting one
     * over it.
     */
    private boolean    isSearching = false;
    private String     mapZoom;
    private String     TAG = "KakaoMap";;
    /**
     * Counts finished page loads up to 1; zero means the first page has not finished yet, which
     * decides how setGeoPoint re-centres.
     */
    private int        finishedPageCount = 0;
    private Context context;

    public KakaoMapViewofAtom( Context context, MapViewAtom objAtom )
    {
        super( context );
        this.context = context;

        appKey       = "YOUR_KAKAO_APP_KEY";
        mapLongtitute = "";
        mapLatitute   = "";
        mapType        = 0;

        mapZoom       = "";

        mapViewAtom = (KakaoMapView) objAtom;
        mapViewAttrib = (MapViewAttrib) mapViewAtom.getAttrib();
        webView = new WebView( context );

        // setLandStyle must run before loadMainMap so the attribute values are in the fields the
        // substitution reads and the WebView clients are installed before the first load.
        setLandStyle();
        loadMainMap( context );

        setlist = new ArrayList<Runnable>();

        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT ));

        addView(webView);

    }

    public void loadMainMap( Context context )
    {

        try{
            // The asset is read only on the first call; later calls reuse the cached template and
            // only redo the substitution.
            if( originalData.equals( "" ) )
            {
                AssetManager asset = context.getAssets();
                InputStream fIn = asset.open( "KakaoMapViewPage.html" );
                int fSize = fIn.available();
                byte[] buffer = new byte[ fSize ];
                fIn.read( buffer );
                fIn.close();
                originalData = new String( buffer );
            }

            mapData = originalData.replace( "#KEY", appKey );
            mapData = mapData.replace( "#위도", mapLatitute );
            mapData = mapData.replace( "#경도", mapLongtitute );
            // The marker and path placeholders are JavaScript line comments, so they stay inert
            // until replaced with the atom's marker and path script.
            mapData = mapData.replace( "//#MAKER", mapViewAtom.get_strMarkers() );
            mapData = mapData.replace( "//#PATH", mapViewAtom.get_strPaths() );

            // mapType 1 selects SKYVIEW, 2 selects HYBRID, and any other value, including the
            // initial 0, falls back to ROADMAP.
            switch( mapType )
            {
                default:
                    mapData = mapData.replace( "#MAPTYPE", "ROADMAP" );
                    break;
                case 1:
                    mapData = mapData.replace( "#MAPTYPE", "SKYVIEW" );
                    break;
                case 2:
                    mapData = mapData.replace( "#MAPTYPE", "HYBRID" );
                    break;
            }

            mapData = mapData.replace( "#ZOOM", mapZoom );

            if( isSearching == false )
            {
                isSearching = true;

                // Loading with an asset base URL lets relative references inside the page resolve
                // against the app's assets.
                webView.loadDataWithBaseURL("file:///android_asset/KakaoMapViewPage.html", mapData, "text/html; charset=utf-8", "UTF-8", "");
            }
            else
            {
                // Queue the load until the current page has finished
                final String strMapData = mapData;
                // The filled text is captured in a final copy, so a later call that rewrites
                // mapData does not change what this task loads.
                Runnable task = () -> {
                    isSearching = true;
                    webView.loadDataWithBaseURL("file:///android_asset/KakaoMapViewPage.html", strMapData, "text/html; charset=utf-8", "UTF-8", "");
                };
                setlist.add( task );
            }
        }
        catch( Exception e)
        {
            // Any failure reading the asset or building the page means nothing is loaded, and the
            // error is only logged.
            Log.e( TAG, "Failed to Load map data" );
        }
    }
    public void setLandStyle()
    {
        // Without attributes the fields keep their constructor defaults; the WebView setup below
        // runs either way.
        if (mapViewAttrib != null)
        {
            appKey = mapViewAttrib.getMapAppKey();
            mapLatitute = String.valueOf(mapViewAttrib.getLatitude());
            mapLongtitute = String.valueOf(mapViewAttrib.getLongitude());
            mapType = mapViewAttrib.getMapType();
            mapZoom = String.valueOf( mapViewAttrib.getZoomLevel() );
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i( "webframeOverride", url );

                // Links into the app's assets stay inside the WebView; every other URL is handed
                // to an external app through ACTION_VIEW, and true is returned in both cases so
                // the WebView never navigates by itself.
                if( url != null && url.startsWith( "file:///android_asset/" ) )
                {
                    view.loadUrl( url );
                    return true;
                }
                try
                {
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
                    // NEW_TASK is needed when starting an activity from a context that is not
                    // itself an Activity.
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.startActivity( intent );
                }
                catch( ActivityNotFoundException e )
                {
                    Log.e( TAG, "No application to open url" );
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script action with this atom's index fires only once, for the first page
                // that finishes.
                if( finishedPageCount == 0 )
                {
                    mapViewAtom.getDocument().executeScriptAction(mapViewAtom.getScriptIndex(), 1522, null, true );
                    finishedPageCount++;
                }

                // Only the newest queued load runs, and isSearching stays true for it; the flag is
                // cleared only when a page finishes with nothing queued.
                if( setlist.size() > 0 )
                {
                    webView.post( setlist.get( setlist.size() - 1 ));
                    setlist.clear();
                    setlist = new ArrayList<Runnable>();
                }
                else
                    isSearching = false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                super.onPermissionRequest(request);
            }
        });

        // Page scripts reach the app through the object registered as Android, which is given the
        // context and the map atom.
        webView.addJavascriptInterface(new WebMapAppInterface(context, mapViewAtom), "Android");

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setSupportZoom( true );

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setBuiltInZoomControls( true );

        webSettings.setSupportMultipleWindows( true );
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // File access is allowed for the WebView, but pages loaded from file URLs may not read
        // other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setEnableSmoothTransition(true);
        // Cached resources are used whenever present, even if expired, before going to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    /**
     * Replaces all markers on the loaded page: it clears them, calls addMarker once per entry,
     * then calls drawMarker. Text arguments go through escapeJsString so that quotes in them
     * cannot end the JavaScript string literals.
     */
    public void getMarkersString(final ArrayList<AnnotationServer> marker )
    {
        StringBuilder stringBuilder = new StringBuilder();
        webView.loadUrl("javascript:clearMarker()");

        mapViewAttrib.getMarkerType();

        String     title;
        double     latitude;
        double     longitude;
        String     image;
        String     formPath;
        String     parameter;

        for(AnnotationServer i : marker )
        {
            title     = i.get_Title();
            latitude  = i.get_Latitude();
            longitude = i.get_Longitude();

            // The marker image path is resolved against the project before the file system is
            // checked.
            image     = FileLib.getRealFilepath( i.get_MarkerImage(), mapViewAtom.getProjectName() );

            formPath  = i.get_FormPath();
            parameter = i.get_Parameter();

            // Backslashes become forward slashes and spaces are stripped from the parameter before
            // they are passed to the page.
            formPath = formPath.replace("\\", "/");
            parameter = parameter.replace(" ", "");

            // A local file that exists becomes a file URL; a missing path is kept only if it
            // contains http, and otherwise the marker gets no image.
            if( image.equals( "" ) == false )
            {
                File file = new File( image );

                if( file.exists() )
                    image = "file:///" + image;
                else
                if( !image.contains( "http" ))
                    image = "";
            }
            else
                image = "";

            String jsEdidtMarker = "addMarker('"+escapeJsString(title)+"','"+escapeJsString(formPath)+"','"+escapeJsString(parameter)+"','"+latitude+"','"+longitude+"','"+escapeJsString(image)+"');";
            stringBuilder.append(jsEdidtMarker);
            // Each marker is sent as its own script call rather than in one batch.
            webView.loadUrl("javascript:"+jsEdidtMarker);

            stringBuilder = new StringBuilder();
        }
        webView.loadUrl("javascript:drawMarker()");
    }

    /**
     * Keeps letters, digits, space and . _ - , / : unchanged and turns every other char into a
     * backslash, the letter u and four hex digits padded with leading zeros; for example an
     * apostrophe (hex 27) becomes backslash u0027. A null value becomes the text null.
     */
    private static String escapeJsString( String value )
    {
        String text = String.valueOf( value );
        StringBuilder sb = new StringBuilder( text.length() );
        for( int n = 0; n < text.length(); n++ )
        {
            char c = text.charAt( n );
            if( Character.isLetterOrDigit( c ) || c == ' ' || c == '.' || c == '_' || c == '-' || c == ',' || c == '/' || c == ':' )
                sb.append( c );
            else
            {
                String hex = Integer.toHexString( c );
                sb.append( "\\u" );
                for( int p = hex.length(); p < 4; p++ )
                    sb.append( '0' );
                sb.append( hex );
            }
        }
        return sb.toString();
    }

    public void clearMarker(){ webView.loadUrl("javascript:clearMarker()"); }

    /**
     * Replaces the drawn path: it clears it, adds each point with addPath, then calls drawPath.
     * Points whose latitude or longitude is exactly 0.0 are skipped.
     */
    public void getPathString( final ArrayList<PathServer> path )
    {
        webView.loadUrl("javascript:clearPath()");

        double     latitude;
        double     longitude;

        for( PathServer i : path )
        {
            latitude = i.get_Latitude();
            longitude = i.get_Longitude();

            if( 0.0 == latitude || 0.0 == longitude )
                continue;

            String jsEdidtMarker = "addPath('"+latitude+"','"+longitude+"');";
            webView.loadUrl("javascript:"+jsEdidtMarker);
        }

        webView.loadUrl("javascript:drawPath()");
    }

    public void clearPath()
    {
        webView.loadUrl("javascript:clearPath()");
    }

    public void setGeoPoint( double latitude, double longitude )
    {
        // The new centre is stored in both branches, so a rebuilt page and the getters both use
        // it.
        mapLongtitute = String.valueOf( longitude );
        mapLatitute   = String.valueOf( latitude );

        // Used once the page has finished, to move the map in place without a reload.
        String jsCallGeo = "centerMap('"+latitude+"','"+longitude+"');";

        // Before the first page finishes, the page is rebuilt with the new centre; the load is
        // queued until the current page finishes.
        if( finishedPageCount == 0 )
            loadMainMap( context );
        else
            webView.loadUrl("javascript:"+jsCallGeo);
    }
    /**
     * Parses the stored strings; if no centre was ever stored they are empty and parseDouble
     * throws NumberFormatException.
     */
    public double getMapLongitude(){ return Double.parseDouble( mapLongtitute ); }
    public double getMapLatitude(){ return Double.parseDouble( mapLatitute ); }

    public WebView getWebView(){ return webView; }
}
