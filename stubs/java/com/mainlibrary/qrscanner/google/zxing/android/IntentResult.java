// Stand-in for the QR scanner library (a camera device, not rebuilt): a scan's result.
package com.mainlibrary.qrscanner.google.zxing.android;

public class IntentResult {
    private final String m_strContents;

    IntentResult(String strContents) {
        m_strContents = strContents;
    }

    public String getContents() {
        return m_strContents;
    }
}
