package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebHtmlTagAttrib;

/**
 * View of the HTML tag atom: a WebView that shows the atom's HTML. A value that starts with a URL
 * scheme ("file:", "http:", "https:") is loaded as a page, any other value is shown as HTML text.
 */
public class WebHtmlTagofAtom extends WebView {
	private String m_strHtmlTag = "";
	private int m_nLeftMargin;
	private int m_nTopMargin;

	public WebHtmlTagofAtom(Context context) {
		super(context);
		// A WebViewClient of its own keeps link navigation in this view instead of handing it to a
		// browser.
		setWebViewClient(new WebViewClient());
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Takes the margins and the HTML body of the attributes and shows the body.
	 */
	public void setLandStyle(Attrib objStyle) {
		WebHtmlTagAttrib attrib = (WebHtmlTagAttrib) objStyle;
		m_nLeftMargin = attrib.getLeftMargin();
		m_nTopMargin = attrib.getTopMargin();
		if (attrib.getBackColor() != null)
			setBackgroundColor(attrib.getBackColor().getRGB());
		// Margins are stored first because setHtmlTag builds the body style from them.
		setHtmlTag(attrib.getHtmlBody());
	}

	public String getHtmlTag() {
		return m_strHtmlTag;
	}

	public void setHtmlTag(String strHtmlTag) {
		m_strHtmlTag = (strHtmlTag == null) ? "" : strHtmlTag;

		// The scheme test ignores case, but the value is loaded exactly as given.
		String strLower = m_strHtmlTag.toLowerCase();
		if (strLower.startsWith("file:") || strLower.startsWith("http:") || strLower.startsWith("https:")) {
			loadUrl(m_strHtmlTag);
		} else {
			// CSS margin shorthand takes top, then left: top 5 and left 10 give "margin:5px 10px",
			// which also sets bottom 5 and right 10.
			String strHtml = "<html><head><meta charset=\"utf-8\"></head><body style=\"margin:"
					+ m_nTopMargin + "px " + m_nLeftMargin + "px\">" + m_strHtmlTag + "</body></html>";
			// With a null base URL, relative links and images resolve against about:blank.
			loadDataWithBaseURL(null, strHtml, "text/html", "UTF-8", null);
		}
	}
}
