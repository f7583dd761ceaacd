/*
 * Holds e-book state in two forms. The static fields describe the book now open, written by
 * DMTFrame and read by LauncherApplication. The instances are snapshots of the same values, kept
 * in ebookInfoHashMap under a string key so a loaded document can be used again. The constructor
 * copies all values, and afterwards only the page and the key can be changed.
 */
package com.bralador.pqandroid.EBook;

import java.util.HashMap;

public class EbookInfo {

    public static DMTFrameAttrib s_DMTFrameAttrib;

    public static DMTDoc s_DMTDoc;

    /**
     * 1-based page number; LauncherApplication.getMyDoc builds the page entry name from it.
     */
    public static int s_nPage;

    public static int s_nAllPage = 0;

    public static String s_strModelPath = "";

    /**
     * Unpacked-folder base ending in "/", set by DMTFrame.OnLoadEBookModel.
     */
    public static String s_strPagePath = "";

    public static int s_nDrawingPage = 1;

    // DMT 재사용을 위한 DocHashMap처리 , key값 지정
    public static HashMap<Integer, String> ebookKeyMap;

    // DMT 재사용을 위한 DocHashMap처리 , key값 지정
    public static HashMap<String, EbookInfo> ebookInfoHashMap;

    // ebookInfoHashMap 접근을 위한 key값
    public static String key = "";

    public static boolean isOpenAction = false;

    private DMTFrameAttrib p_DMTFrameAttrib;

    private DMTDoc p_DMTDoc;

    private int p_nPage = -1;

    private int p_nAllPage = 0;

    private String p_strModelPath = "";

    private String p_strPagePath = "";

    private int p_nDrawingPage = 1;

    private String p_key = "";

    public DMTFrameAttrib getP_DMTFrameAttrib() {
        return p_DMTFrameAttrib;
    }

    public DMTDoc getP_DMTDoc() {
        return p_DMTDoc;
    }

    public int getP_nPage() {
        return p_nPage;
    }

    public int getP_nAllPage() {
        return p_nAllPage;
    }

    public String getP_strPagePath() {
        return p_strPagePath;
    }

    public String getP_strModelPath() {
        return p_strModelPath;
    }

    public int getP_nDrawingPage() {
        return p_nDrawingPage;
    }

    public String getP_key() {
        return p_key;
    }

    public void setP_key(String key) {
        this.p_key = key;
    }

    public void setP_page(int p_nPage) {
        this.p_nPage = p_nPage;
    }

    /**
     * The key is not a constructor argument and stays empty until setP_key. strPage comes before
     * strModelPath, which is easy to swap.
     */
    public EbookInfo(DMTFrameAttrib frameAttrib, DMTDoc document, String strPage, String strModelPath, int nPage, int nPageCount, int nDrawingPage) {
        this.p_DMTFrameAttrib = frameAttrib;
        this.p_DMTDoc = document;
        this.p_strPagePath = strPage;
        this.p_strModelPath = strModelPath;
        this.p_nAllPage = nPageCount;
        this.p_nPage = nPage;
        this.p_nDrawingPage = nDrawingPage;
    }
}
