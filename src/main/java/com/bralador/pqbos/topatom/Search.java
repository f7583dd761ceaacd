/*
 * Wraps a search control as an atom on a form: createControl builds a SearchofAtom bound to the
 * document's action manager and file path, and a click on it opens the search dialog. The atom's
 * stored rectangle is replaced by a fixed, scaled size, which is used both for layout and for hit
 * testing. Property ids arrive either as a short index or as a long id, and getProperty and
 * setProperty route both forms to the same inherited handlers. Reading id 486 (or 19) turns the
 * attribute's search rows into a SQL condition string written to oParam.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.control.SearchofAtom;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.Locale;

public class Search extends See {

    /**
     * Set only by createControl; onDestroyProc and the click listener dereference it, so they rely
     * on createControl having run first.
     */
    protected SearchofAtom m_wndSearch;

    public Search() {

    }

    ////////////////////////////////////////////
    // 디자인 상태 반영
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    ////////////////////////////////////////////
    // 기본 디자인(View)
    protected View createControl(Context ctx) {
        m_wndSearch = new SearchofAtom(ctx, m_objDoc.getActionManager(), m_objDoc.getFilePath());
        m_wndSearch.setOwnerAtom(this);
        m_wndSearch.setLandStyle(getAttrib());
        // Must come after the assignment above, since the listener is attached to m_wndSearch.
        setEventListner();
        return m_wndSearch;
    }

    public void moveControl(View view, Rectangle rc) {
        super.moveControl(view, rc);
    }

    public void onDestroyProc() {
        super.onDestroyProc();
        // Destroys the control after the base teardown; m_wndSearch must be non-null here, so
        // createControl has to have run.
        m_wndSearch.onDestroyProc();
    }

    protected void setEventListner() {
        m_wndSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened with the document's activity context, not with the clicked
                // view's context.
                m_wndSearch.showSearchDialog(m_objDoc.getActivityCtx());
            }
        });
    }

    // Atom Size 를 Search Control 에 적합하게 재계산
    protected Rect getNormalizeRect(Rect rc) {
        // Width depends on the display language of the model context's locale, matched against its
        // English or its Korean name; every other language gets the wider 180 units.
        Locale locale = MessageDialog.s_objModelContext.getResources().getConfiguration().locale;
        String languageName = locale.getDisplayLanguage();

        double width = 180.0, height = 32.0;
        if (languageName.equals("Korean") || languageName.equals("한국어")) width = 127.0;
        // The casts truncate, so a scale of 1.5 gives 270 by 48, or 190 by 48 for Korean (127 *
        // 1.5 = 190.5), anchored at rc's top-left corner.
        int nWidth = (int) (width * GraphicLib.s_fScale);
        int nHeight = (int) (height * GraphicLib.s_fScale);

        return new Rect(rc.left, rc.top, rc.left + nWidth, rc.top + nHeight);
    }

    public void setNormalizeRect(Rect rc) {
        // Overwrites the caller's rect in place; only right and bottom change, left and top stay.
        rc.set(getNormalizeRect(rc));
    }

    public boolean isHitTestAtomRect(Rect rc, int nX, int nY) {
        // Hit tests against the normalized size, so the clickable area matches the control's size
        // rather than the stored rectangle.
        return super.isHitTestAtomRect(getNormalizeRect(rc), nX, nY);
    }

    public void createWindowAtom(final Context context, ViewGroup wndParent) {
        super.createWindowAtom(context, wndParent);
    }

    // hidden 설정이면, 수동으로 나타나도록
    public void setVisibility(boolean bVis) {
        // Only the show path acts, and only for an existing view whose attribute is hidden; a
        // false argument does nothing, so this override never hides the atom.
        if (bVis) {
            if (m_wndView != null && getAttrib().isHidden())
                setVisibility(m_wndView, bVis);
        }
    }

    ////////////////////////////////////////////
    public int getProperty(int nItem, CVariantX[] iParam, CVariantX oParam) {
        // Each item accepts its short index or its long id, and both are forwarded with the long
        // id; any other id falls through and returns 3.
        int nRet = 3;

        switch (nItem) {
            case 0:
            case 203:
                return get_Value(iParam, oParam);
            case 16:
            case 251:
                return get_AtomProperty( 251, iParam, oParam );
            case 17:
            case 300:
                return get_AtomProperty( 300, iParam, oParam );
            case 18:
            case 301:
                return get_AtomProperty( 301, iParam, oParam );
            case 10:
            case 253:
                return get_GdiProperty( 253, iParam, oParam);
            case 8:
            case 286:
                return get_GdiProperty( 286, iParam, oParam);
            case 9:
            case 287:
                return get_GdiProperty( 287, iParam, oParam);
            case 13:
            case 302:
                return get_RefProperty( 302, iParam, oParam);
            case 14:
            case 303:
                return get_RefProperty( 303, iParam, oParam);
            case 15:
            case 304:
                return get_RefProperty( 304, iParam, oParam);
            case 1:
            case 307:
                return get_ItemProperty(307, iParam, oParam);
            case 2:
            case 308:
                return get_ItemProperty(308, iParam, oParam );
            case 3:
            case 309:
                return get_ItemProperty(309, iParam, oParam );
            case 4:
            case 310:
                return get_ItemProperty(310, iParam, oParam );
            case 5:
            case 350:
                return get_ItemProperty(350, iParam, oParam );
            case 6:
            case 351:
                return get_ItemProperty(351, iParam, oParam );
            case 19:
            case 486:
                return raw_Condition( 486, iParam, oParam, true);
        }
        return nRet;
    }

    public int setProperty(int nItem, CVariantX[] iParam, CVariantX oParam) {
        // Same pairing as getProperty, except that 12/288 can be set but not read, ids 13/302 and
        // 1-6/307-351 go to set_NULL_EX, and 19/486 runs with isGet false; unlisted ids return 3.
        int nRet = 3;

        switch (nItem) {
            case 16:
            case 251:
                return set_AtomProperty( 251, iParam, oParam );
            case 17:
            case 300:
                return set_AtomProperty( 300, iParam, oParam );
            case 18:
            case 301:
                return set_AtomProperty( 301, iParam, oParam );
            case 10:
            case 253:
                return set_GdiProperty( 253, iParam, oParam);
            case 8:
            case 286:
                return set_GdiProperty( 286, iParam, oParam);
            case 9:
            case 287:
                return set_GdiProperty( 287, iParam, oParam);
            case 12:
            case 288:
                return set_GdiProperty( 288, iParam, oParam);
            case 13:
            case 302:
                return set_NULL_EX( 302, iParam, oParam);
            case 14:
            case 303:
                return set_RefProperty( 303, iParam, oParam);
            case 15:
            case 304:
                return set_RefProperty( 304, iParam, oParam);
            case 1:
            case 307:
                return set_NULL_EX(307, iParam, oParam);
            case 2:
            case 308:
                return set_NULL_EX(308, iParam, oParam);
            case 3:
            case 309:
                return set_NULL_EX(309, iParam, oParam);
            case 4:
            case 310:
                return set_NULL_EX(310, iParam, oParam);
            case 5:
            case 350:
                return set_NULL_EX(350, iParam, oParam);
            case 6:
            case 351:
                return set_NULL_EX(351, iParam, oParam);
            case 19:
            case 486:
                return raw_Condition( 486, iParam, oParam, false);
        }
        return nRet;
    }

    public int action(int nItem, CVariantX[] iParam, CVariantX oParam) {
        // Actions share the getter table, so an action id behaves as a read of the matching
        // property.
        return getProperty(nItem, iParam, oParam);
    }


    private int raw_Condition(int nItem, CVariantX[] iParam, CVariantX oParam, boolean isGet) {
        int nRet = 3;
        switch(nItem) {
            case 486:
                // Needs the attribute to be a SearchAttrib with at least one browse atom; the
                // first atom's original table name plus a dot prefixes every column, so ORDERS
                // gives ORDERS.NAME.
                SearchAttrib searchAttrib = (SearchAttrib) getAttrib();
                String strSearchTableName = ((BrowseAtom) searchAttrib.getBrowseAtoms().get(0)).m_strOrgTable + ".";
                searchAttrib.getRowArray();

                getSearchQuery(searchAttrib.getRowArray(), searchAttrib, strSearchTableName, oParam, isGet);
                // The return value of getSearchQuery is not used; id 486 always reports 0 here.
                nRet = 0;
                break;
        }

        return nRet;
    }

    private int getSearchQuery( CObArray alRows, SearchAttrib searchAttrib, String strSearchTableName, CVariantX oParam, boolean isGet ) {
        int nRet = 0;
        SearchAttrib.SEARCH_ROW row_old = null;

        // A stored flag of 1 maps to "=" and 7 to "%" because the index is decremented; 0 also
        // maps to "=". The expand index is decremented the same way, so 0 and 1 give BETWEEN, 2
        // gives AND and 3 gives OR.
        String m_strFlagValue[] = {"=", ">", ">=", "<", "<=", "-", "%"};
        String m_strExpandValue[] = {" BETWEEN ", " AND ", " OR "};

        // Selects the first row on the attribute; when isGet is true, the loop moves the selection
        // to each row as its units are read.
        searchAttrib.setSearch_row(searchAttrib.getRowArray(), 0);
        String strSQL = null, strSQLExpr = null;

        int nRowSize = alRows.size();

        for (int r = 0; r < nRowSize; r++) {
            // Value of strSQL when the row starts; each unit rebuilds strSQL from this base, so
            // the version built by the row's last non-empty unit survives, and it already includes
            // that row's earlier units.
            String strSQLBase = strSQL;
            // 현재 선택된 search row 의 unit 개수를 매번 다시 읽음
            for (int u = 0; u < ((SearchAttrib.SEARCH_ROW) alRows.get(r)).alUnits.size(); u++) {

                // With isGet false nothing is built, strSQL stays null and oParam receives null.
                if( isGet ) {
                    SearchAttrib.SEARCH_ROW row = (SearchAttrib.SEARCH_ROW) alRows.get(r);
                    searchAttrib.setSearch_row(searchAttrib.getRowArray(), r);

                    SEARCH_UNIT unit = searchAttrib.getSearch_row().alUnits.get(u);
                    String strLabel = row.strLabel;
                    String strValue = "";

                    strValue = unit.strValue;
                    int nFlagValue = unit.nFlagValue;
                    if (nFlagValue != 0) nFlagValue--;
                    int nExpandValue = unit.nExpandValue;

                    // Units with a null or empty value are skipped and add nothing to the
                    // condition.
                    if (strValue != null && !strValue.equals("")) {
                        if (nExpandValue != 0) nExpandValue--;
                        else nExpandValue = 0;

                        String strF = m_strFlagValue[nFlagValue];
                        String strE = m_strExpandValue[nExpandValue];
                        // Non-numeric values are quoted, with inner single quotes doubled, so
                        // O'Neil becomes 'O''Neil'.
                        if (!StringLib.isNumber(strValue))
                            strValue = "'" + strValue.replace("'", "''") + "'";

                        // Units are joined by the expand operator of the later unit, all on the
                        // row's label: for table T and label AGE, 20 (flag 3) and then 30 (flag 5,
                        // expand 2) give T.AGE>=20 and then T.AGE>=20 AND T.AGE<=30.
                        if (u == 0 && !strValue.equals(""))
                            strSQLExpr = strSearchTableName + strLabel + strF + strValue;
                        else
                            strSQLExpr = strSQLExpr + strE + strSearchTableName + strLabel + strF + strValue;

                        // Parentheses are added only when the row's last unit has a value, and
                        // they wrap the whole group built for that row.
                        if (u == searchAttrib.getSearch_row().alUnits.size() - 1)
                            strSQLExpr = "(" + strSQLExpr + ")";

                        // Rows are joined with AND: a first row giving (T.NAME='Kim') and the row
                        // above together give (T.NAME='Kim') AND (T.AGE>=20 AND T.AGE<=30).
                        if (strSQLBase != null)
                            strSQL = strSQLBase + " AND " + strSQLExpr;
                        else {
                            strSQL = strSQLExpr;
                            strSQLExpr = strSQL;
                        }
                    }
                    row_old = row;
                }
            }
        }

        // Null when no unit had a value or isGet was false.
        oParam.setValue(strSQL);

        return nRet;
    }

    ////////////////////////////////////////////

    public int get_ItemProperty(Integer nItem, CVariantX[] iParam, CVariantX oParam) {
        // Returns 0 without writing oParam, so reads of ids 1-6 and 307-351 report success and
        // leave oParam as it was passed.
        return 0;
    }

    public int get_Value(CVariantX[] iParam, CVariantX oParam) {
        // Likewise returns 0 and leaves oParam untouched for reads of 0/203.
        return 0;
    }
}
