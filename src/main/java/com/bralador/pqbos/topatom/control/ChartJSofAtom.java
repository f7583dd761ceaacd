/*
 * Renders a chart in a WebView by filling an HTML template from the app's assets with generated
 * chart code. The constructor reads the chart type from the atom's attributes and picks either the
 * Chart.js template (nType 0) or the Google Charts template (nType 1). setLandStyle must run
 * first, because it creates the WebView, attaches it to this layout and creates the color helper.
 * openData then calls createData, which builds the data text and, for the Google types, stores the
 * chart object in base. openData substitutes these results into the template and loads the page.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.topatom.components.GoogleCharts.GoogleAreaChart;
import com.bralador.pqbos.topatom.components.GoogleCharts.GoogleCandleStick;
import com.bralador.pqbos.topatom.components.GoogleCharts.GoogleChartBase;
import com.bralador.pqbos.topatom.components.GoogleCharts.GoogleComboChart;
import com.bralador.pqbos.topatom.components.GoogleCharts.GoogleGaugeChart;
import com.bralador.pqbos.topatom.components.GoogleCharts.GoogleStepAreaChart;
import com.bralador.pqbos.topatom.components.chartjs.BarChartJs;
import com.bralador.pqbos.topatom.components.chartjs.BubbleChartJs;
import com.bralador.pqbos.topatom.components.chartjs.ChartJSColorHelper;
import com.bralador.pqbos.topatom.components.chartjs.DoughnutChartJs;
import com.bralador.pqbos.topatom.components.chartjs.HorizBarChartJs;
import com.bralador.pqbos.topatom.components.chartjs.LineChartJs;
import com.bralador.pqbos.topatom.components.chartjs.PieChartJs;
import com.bralador.pqbos.topatom.components.chartjs.RadarChartJs;
import com.bralador.pqbos.topatom.components.chartjs.ScatterChartJs;
import com.bralador.pqbos.toplight.LightJDoc;

import java.io.InputStream;
import java.util.ArrayList;

public class ChartJSofAtom extends FrameLayout {

	ChartJSAtom objAtom;
	ChartJSAttrib objAttrib;
	LightJDoc objDoc;
	Context context;
	/**
	 * Set by createData for types 8 to 12 and read by openData to fill the Google template; it
	 * stays null until such a type has been built.
	 */
	GoogleChartBase base;
	WebView webView;
	/**
	 * Raw template text, read from assets on the first openData call and reused afterwards; an
	 * empty value means it has not been loaded yet.
	 */
	private String originalData = "";
	/**
	 * Template copy with its placeholders replaced; rebuilt from originalData on every openData
	 * call, so each load starts with all placeholders present.
	 */
	private String mapData = "";
	private String filename = "ChartJSViewBody.html";
	/**
	 * 0 selects the Chart.js placeholders in openData, 1 the Google Charts placeholders.
	 */
	private int nType = 0;

	/**
	 * Created in setLandStyle and handed to every Chart.js builder in createData; null until then.
	 */
	public ChartJSColorHelper s_objColorMan = null;

	public ChartJSofAtom(Context context, ChartJSAtom objAtom) {
		super(context);
		this.context = context;
		this.objAtom = objAtom;
		objAttrib = (ChartJSAttrib) objAtom.getAttrib();
		// Any type outside 8 to 12, including 0 and unknown values, takes the Chart.js page.
		switch (objAttrib.getnCharType()) {
		// step area, combo, candle stick, gauge and area charts use the Google Charts page
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			nType = 1;
			filename = "GoogleCharViewBody.html";

			break;
		default:
			nType = 0;
			filename = "ChartJSViewBody.html";

			break;
		}

	}

	/**
	 * Must be called before openData, which loads into webView and whose builders use
	 * s_objColorMan; calling it again adds a second WebView to this layout.
	 */
	public void setLandStyle() {
		webView = new WebView(context);
		ViewGroup.LayoutParams lpView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lpView);

		// 웹뷰 레이아웃 아이템

		webView.setWebViewClient(new WebViewClient() {
			/**
			 * Logs the requested url and loads it in the same WebView.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("chartJSofAtom", url);
				view.loadUrl(url);
				// Returning true tells WebView the app has handled the URL, so it does not load it
				// a second time itself.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {

				super.onPageFinished(webView, url);
			}
		});

		//just use webView, Javascript's alert or other UI panel. it maybe don't use much but..
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onPermissionRequest(PermissionRequest request) {
				super.onPermissionRequest(request);
			}
		});
		// Hardware layer and an initial scale of 100 percent render the page at its CSS size.
		webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		webView.setInitialScale(100);
		/// settings
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setLoadsImagesAutomatically(true);
		set.setSupportZoom(false);
		set.setPluginState(WebSettings.PluginState.ON);
		set.setBuiltInZoomControls(false);
		set.setSupportMultipleWindows(true);
		set.setAllowFileAccess(true);             // for html internal file link
		set.setAllowFileAccessFromFileURLs(true); // for html internal file link
		// Scripts on file pages may read other file URLs but not content from other origins.
		set.setAllowUniversalAccessFromFileURLs(false);
		set.setDomStorageEnabled(true);           // for html5 offline storage,
		/////////////////////////////////////////////////////////
		// and change viewport and scroll for html CSS  ////////
		////////////////////////////////////////////////////////
		set.setLoadWithOverviewMode(true);        //html content fit to screen
		set.setUseWideViewPort(true);             //html content screen width
		/// and add control to layout.
		this.addView(webView);

		s_objColorMan = new ChartJSColorHelper();
	}

	public void openData(ArrayList<CategoryDataSet> tBaseArray, XYZDataSet dataSetList) {
		try {
			if (originalData.equals("")) { // just check init
				InputStream in = context.getAssets().open(filename); // asset page..
				int size = in.available();
				byte[] buffer = new byte[size];
				in.read(buffer);
				in.close();
				originalData = new String(buffer);

			}

			// createData must run before the Google branch below, because it is what sets base for
			// the current type.
			String strData = createData(tBaseArray, dataSetList);
			// For nType 0 the atom's rectangle size fills the #width and #height placeholders; a
			// 300 by 200 rect gives width 300 and height 200.
			int nWidth = objAtom.getRect().getWidth();
			int nHeight = objAtom.getRect().getHeight();

			mapData = originalData;
			if (nType == 0) {
				mapData = mapData.replace("#CHART_ELEMENT", strData);
				mapData = mapData.replace("#width", String.valueOf(nWidth));
				mapData = mapData.replace("#height", String.valueOf(nHeight));
			} else {
				// The Google template takes the data table plus the package name, options object
				// and chart class from base, for example "corechart", the option text and
				// "AreaChart" for type 12.
				mapData = mapData.replace("#DATA", strData);
				mapData = mapData.replace("#PACKAGEVALUE", base.getPackageValue());
				mapData = mapData.replace("#OPTION", base.getOption());
				mapData = mapData.replace("#CHARTCLASS", base.getChartClass());
			}
			String mimeType = "text/html; charset=utf-8";
			String encoding = "UTF-8";
			// A base URL inside the asset folder lets relative script and style links in the
			// template resolve to bundled files.
			String baseurl = "file:///android_asset/" + filename;
			webView.loadDataWithBaseURL(baseurl, mapData, mimeType, encoding, "");
		} catch (Exception e) {

		}
	}

	/**
	 * Dispatches on chart type to a builder and returns the text for the template's data
	 * placeholder. Types 1 to 7 and the default use Chart.js builders with the color helper, while
	 * 8 to 12 build a Google Charts option string, store the chart in base and return data for the
	 * first data set only.
	 */
	public String createData(ArrayList<CategoryDataSet> tBaseArray, XYZDataSet dataSetList) {
		switch (objAttrib.getnCharType()) {
		case 1: {
			HorizBarChartJs horiz = new HorizBarChartJs(objAttrib, s_objColorMan);

			String result = horiz.createData(tBaseArray);
			// Makes the bars horizontal by inserting Chart.js's indexAxis: 'y' at the start of the
			// options object; if that exact text is absent, the result is returned unchanged.
			if (result.contains("\"options\" : {")) {
				result = result.replace("\"options\" : {", "\"options\" : {  \n\tindexAxis: 'y', \n");
			}
			return result;
		}
		case 2:

			return (new RadarChartJs(objAttrib, s_objColorMan)).createData(tBaseArray);

		case 3:
			return (new LineChartJs(objAttrib, s_objColorMan)).createData(tBaseArray);

		case 4:
			// Bubble charts take the XYZ data set instead of the category list.
			return (new BubbleChartJs(objAttrib, s_objColorMan)).createData(dataSetList);
		case 5:
			return (new PieChartJs(objAttrib, s_objColorMan)).createData(tBaseArray);
		case 6:
			return (new DoughnutChartJs(objAttrib, s_objColorMan)).createData(tBaseArray);
		case 7:
			return (new ScatterChartJs(objAttrib, s_objColorMan)).createData(tBaseArray);
		case 8: {
			// Titles go through jsString because they are placed inside single-quoted JavaScript
			// strings.
			String option = "{" + "\ntitle : '" + jsString(objAttrib.getstrChartTitle()) + "'," + "\nvAxis : {title: '" + jsString(objAttrib.getstrXAxisTitle()) + "'}," + "\nhAxis : {title: '"
					+ jsString(objAttrib.getstrYAxisTitle()) + "'},\n" + "isStacked : true\n}";

			GoogleStepAreaChart chart = new GoogleStepAreaChart("corechart", option, "SteppedAreaChart");
			base = chart;
			// Only the first category data set is drawn; an empty list throws
			// IndexOutOfBoundsException, which openData's catch absorbs, so no page is loaded.
			return chart.getDrawingData(tBaseArray.get(0));
		}
		case 9: {
			String option = "{" + "\ntitle : '" + jsString(objAttrib.getstrChartTitle()) + "'," + "\nvAxis : {title: '" + jsString(objAttrib.getstrXAxisTitle()) + "'}," + "\nhAxis : {title: '"
					+ jsString(objAttrib.getstrYAxisTitle()) + "'},\nseriesType: 'bars'\n}";

			GoogleComboChart chart = new GoogleComboChart("corechart", option, "ComboChart");
			base = chart;
			return chart.getDrawingData(tBaseArray.get(0));
		}
		case 10: {
			String option = "{legend:'none'}";

			GoogleCandleStick chart = new GoogleCandleStick("corechart", option, "CandlestickChart");
			base = chart;
			return chart.getDrawingData(tBaseArray.get(0));
		}
		case 11: {
			// Gauge options come from the attribute's gauge info, each value concatenated as it
			// is. Without that info no data is returned, but base is still set so openData can
			// fill the remaining placeholders.
			if (objAttrib.getGaugeChartInfo() != null) {
				String option = "{" + "\ntitle : '" + jsString(objAttrib.getstrChartTitle()) + "'," +
						"\nminValue : " + objAttrib.getGaugeChartInfo().MinValue + "," +
						"\nmaxValue : " + objAttrib.getGaugeChartInfo().MaxValue + "," +
						"\nredFrom : " + objAttrib.getGaugeChartInfo().RedFrom + "," +
						"\nredTo : " + objAttrib.getGaugeChartInfo().RedTo + "," +
						"\nyellowFrom : " + objAttrib.getGaugeChartInfo().YellowFrom + "," +
						"\nyellowTo : " + objAttrib.getGaugeChartInfo().YellowTo + "," +
						"\ngreenFrom : " + objAttrib.getGaugeChartInfo().GreenFrom + "," +
						"\ngreenTo : " + objAttrib.getGaugeChartInfo().GreenTo + "," +
						"\nminorTicks : " + objAttrib.getGaugeChartInfo().MinorTicks + "," +
						"\nmajorTicks : " + objAttrib.getGaugeChartInfo().createMajorTick() + "," +
						"\n}";

				GoogleGaugeChart chart = new GoogleGaugeChart("gauge", option, "Gauge");
				base = chart;
				return chart.getDrawingData(tBaseArray.get(0));
			} else {
				String option = "{" + "\nwidth: 400, height: 120,title : 'None'," + "\n";

				base = new GoogleGaugeChart("gauge", option, "Gauge");
				return "";

			}
		}
		case 12: {
			String option = "{" + "\ntitle : '" + jsString(objAttrib.getstrChartTitle()) + "'," + "\nvAxis : {title: '" + jsString(objAttrib.getstrXAxisTitle()) + "'}," + "\nhAxis : {title: '"
					+ jsString(objAttrib.getstrYAxisTitle()) + "'}}";

			GoogleAreaChart chart = new GoogleAreaChart("corechart", option, "AreaChart");
			base = chart;
			return chart.getDrawingData(tBaseArray.get(0));
		}
		default:
			break;
		}

		// Reached for type 0 and any value not handled above.
		return (new BarChartJs(objAttrib, s_objColorMan)).createData(tBaseArray);
	}

	/**
	 * Escapes text for a JavaScript string literal embedded in HTML. Backslashes and both quote
	 * kinds are escaped, and line breaks become escape sequences. < and > become hex escapes so a
	 * title cannot close the surrounding script tag, and U+2028/U+2029 are escaped because they
	 * end lines in JavaScript source. For example, A'B becomes A\'B, and a null value becomes the
	 * text null through String.valueOf.
	 */
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

}
