package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.TMapView;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * View of the T map atom: a WebView page with the T map JavaScript map (app key of the
 * attributes), centred on the atom's geo point, with the markers and the path the atom keeps as
 * script text (built by getMarkersString and getPathString). Marker clicks and form opens reach
 * the atom through WebMapAppInterface ("Android").
 */
public class TMapViewofAtom extends FrameLayout {
	private static final String TMAP_SCRIPT_URL = "https://apis.openapi.sk.com/tmap/jsv2?version=1&appKey=";

	private final TMapView m_objAtom;
	private final MapViewAttrib m_objAttrib;
	private final WebView m_webView;
	private double m_dLatitude = 37.566535;		// Seoul city hall until a geo point is set
	private double m_dLongitude = 126.977969;

	public TMapViewofAtom(Context context, TMapView atom) {
		super(context);
		m_objAtom = atom;
		m_objAttrib = (MapViewAttrib) atom.getAttrib();
		m_webView = new WebView(context);
		WebSettings settings = m_webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		m_webView.setWebViewClient(new WebViewClient());
		m_webView.addJavascriptInterface(new WebMapAppInterface(context, atom), "Android");
		addView(m_webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		loadMainMap(context);
	}

	public void setGeoPoint(double dLatitude, double dLongitude) {
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double getMapLatitude() { return m_dLatitude; }
	public double getMapLongitude() { return m_dLongitude; }

	/**
	 * Builds the page again from the current centre, markers and path.
	 */
	public void loadMainMap(Context context) {
		int nZoom = (m_objAttrib != null && m_objAttrib.getZoomLevel() > 0) ? m_objAttrib.getZoomLevel() : 15;
		String strKey = (m_objAttrib != null) ? m_objAttrib.getMapAppKey() : "";
		String strHtml = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
				+ "<script src=\"" + TMAP_SCRIPT_URL + strKey + "\"></script>"
				+ "<style>html,body,#map{margin:0;width:100%;height:100%}</style></head>"
				+ "<body><div id=\"map\"></div><script>"
				+ "var map=new Tmapv2.Map('map',{center:new Tmapv2.LatLng(" + m_dLatitude + "," + m_dLongitude + "),"
				+ "width:'100%',height:'100%',zoom:" + nZoom + "});"
				+ nullToEmpty(m_objAtom.get_strMarkers())
				+ nullToEmpty(m_objAtom.get_strPaths())
				+ "</script></body></html>";
		m_webView.loadDataWithBaseURL("https://apis.openapi.sk.com/", strHtml, "text/html", "UTF-8", null);
	}

	/**
	 * Script text that puts the markers on the map; a click opens the marker's form (through
	 * Android.openQPMFile) and tells the atom (Android.clickMaker).
	 */
	public String getMarkersString(ArrayList<AnnotationServer> lstMarker) {
		StringBuilder sb = new StringBuilder();
		for (AnnotationServer marker : lstMarker) {
			if (marker == null) continue;
			String strImage = FileLib.getRealFilepath(marker.get_MarkerImage(), m_objAtom.getProjectName());
			// The page's base is https, which cannot load file URLs, so a local image goes in inline.
			if (strImage != null && !strImage.isEmpty() && new File(strImage).exists())
				strImage = "data:" + URLConnection.guessContentTypeFromName(strImage) + ";base64,"
						+ Base64.encodeToString(FileLib.getByteArray(new File(strImage)), Base64.NO_WRAP);
			else if (strImage == null || !strImage.startsWith("http"))
				strImage = "";
			String strForm = (marker.get_FormPath() == null) ? "" : marker.get_FormPath().replace("\\", "/");
			sb.append("(function(){var m=new Tmapv2.Marker({position:new Tmapv2.LatLng(")
					.append(marker.get_Latitude()).append(',').append(marker.get_Longitude())
					.append("),map:map,title:'").append(escapeJs(marker.get_Title())).append('\'');
			if (!strImage.isEmpty())
				sb.append(",icon:'").append(escapeJs(strImage)).append('\'');
			sb.append("});m.addListener('click',function(){Android.clickMaker(")
					.append(marker.get_Latitude()).append(',').append(marker.get_Longitude())
					.append(",'").append(escapeJs(marker.get_Title())).append("');");
			if (!strForm.isEmpty())
				sb.append("Android.openQPMFile('").append(escapeJs(strForm + "@path" + nullToEmpty(marker.get_Parameter())))
						.append("','").append(escapeJs(marker.get_Title())).append("');");
			sb.append("});})();");
		}
		return sb.toString();
	}

	/**
	 * Script text that draws the path; points at 0 latitude or longitude are left out.
	 */
	public String getPathString(ArrayList<PathServer> lstPath) {
		StringBuilder sb = new StringBuilder();
		for (PathServer point : lstPath) {
			if (point == null || point.get_Latitude() == 0.0 || point.get_Longitude() == 0.0) continue;
			if (sb.length() > 0) sb.append(',');
			sb.append("new Tmapv2.LatLng(").append(point.get_Latitude()).append(',').append(point.get_Longitude()).append(')');
		}
		if (sb.length() == 0) return "";
		return "new Tmapv2.Polyline({path:[" + sb + "],strokeColor:'#0000FF',strokeWeight:5,map:map});";
	}

	private static String nullToEmpty(String str) {
		return (str == null) ? "" : str;
	}

	private static String escapeJs(String str) {
		return nullToEmpty(str).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
				.replace("\r", "\\r").replace("<", "\\x3C");
	}
}
