/*
 * Binds a tree-style browse atom to a TreeofAtom view. serialize reads the attribute block and
 * builds one TreeActionParam holding the search-by column, per-column display flags and level
 * codes. createControl later uses the expand column computed there, so serialize must run first.
 * executeSearch stores a parent node and runs a tree action; the rows that come back reach
 * setResult and are added under that stored node. Row clicks copy load-field column values into
 * document atoms and run script and inquiry actions. Script access goes through getProperty,
 * setProperty and action, which fold alias codes onto one code before calling typed helpers.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Tree browse atom that also answers ScrollType hit tests through getScrollTypeRect.
 */
public class Tree extends Browse implements ScrollType {

    /**
     * Created once in initParam and reused for every tree action. executeSearch only overwrites
     * the search key, so the search-by index, display flags and level info set at serialize time
     * stay in place.
     */
    private TreeActionParam m_objParamOrigin;

    // Browse Attibute 를 Cast 한것..
    private TreeAttrib m_objAttr;

    /**
     * Node that setResult adds rows under. It is set by executeSearch and is still null before the
     * first search.
     */
    private TreeNode m_objSelectNode;

    /**
     * Created in createControl. Most methods below call it without a null check, so they need the
     * control to exist; raw_TreeAction and getCellVaraint do check.
     */
    protected TreeofAtom m_wndTree;

    // tree browse search by key
    private int m_nSearchByIndex = -1;

    /**
     * Key column exposed by getSearchKeyIndex. It equals m_nSearchByIndex for level trees and is
     * the last child column for tree type 1. It stays -1 when no column qualifies.
     */
    private int m_nSearchKeyIndex = -1 ;

    /**
     * Expand column handed to TreeofAtom. initBrowseInfo computes it during serialize, so
     * createControl must come after serialize or the column stays 0.
     */
    private int m_nExpandIndex;

    public TreeofAtom getWndTree() {
        return m_wndTree;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // The cast comes after super.serialize because the base read fills m_pAttrib. initParam
        // below reads m_objAttr, so this order must hold.
        m_objAttr = (TreeAttrib)m_pAttrib;

        // Execute Parameter 초기화
        initParam();
    }

    @Override
    protected View createControl( Context context ) {
        // Passes the expand column fixed during serialize, then applies the landing style and
        // initial condition before handing the view to the base class.
        m_wndTree = new TreeofAtom( context, this, m_nExpandIndex );
        m_wndTree.setLandStyle(getAttrib());
        initCondition();
        return m_wndTree;
    }

    @Override
    public void moveControl(View wnd, Rectangle rect)
    {
        // Moves the tree below its column header and shrinks it by the header height, then narrows
        // it by one unit and shifts it right by one. Example: rect x 0..200, y 0..100 with a 30 px
        // header at scale 1.5 gives nHeight 20, so the tree covers x 1..200, y 20..100.
        Rectangle rcNewTree = rect.clone();
        // The header height is in scaled pixels, so dividing by the scale brings it back to the
        // unscaled units that rect uses.
        int nHeight = (int)(m_wndTree.getHeaderColumnHeight() / GraphicLib.s_fScale);
        rcNewTree.offset( 0, nHeight );
        rcNewTree.setHeight( rcNewTree.getHeight() - nHeight );
        rcNewTree.setWidth( rcNewTree.getWidth() - 1 );
        rcNewTree.offset( 1, 0);

        super.moveControl(wnd, rcNewTree);
    }

    @Override
    public void resetLayout(boolean bForce) {
        super.resetLayout(bForce);

        // Tree의 내용을 업데이트
        TreeAttrib pAttrib = (TreeAttrib)getAttrib();
        // The rect is converted to scaled pixels. When a border is set, the 2 px inset on each
        // side keeps content inside the gray frame that drawItem strokes.
        Rect rc = GraphicLib.getScaleRect(getRect());
        if ( pAttrib.getBorderStyle() != 0 )
            rc.inset(2, 2);

        m_wndTree.resetLayout(pAttrib, rc);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parent ) {
        super.createWindowAtom(context, parent);

        Rect rc = GraphicLib.getScaleRect(getRect());
        // The column header goes into the parent rather than into the tree view, which is why
        // moveControl offsets the tree by the header height. A hidden atom hides the header as
        // well.
        m_wndTree.createColumnHeader(context, parent, rc,(TreeAttrib)getAttrib());

        if( m_pAttrib.isHidden() ) {
            m_wndTree.getColumnHeader().setVisibility(View.GONE);
        }

        // The listener must be built before it is handed to the tree view.
        setBrowseEventListener();
        m_wndTree.setBrowseEventListener(m_eventBrowseListener);
    }

    @Override
    public void onRowClick(int nSelRow, String[] vtrText ) {

        // Records the clicked row, links the focused row's texts into atoms, then runs script
        // action 53 with the texts passed in. The after-action runs only when that action does not
        // return -1.
        m_nCursorRow = nSelRow;

        // Linking uses the focus item's texts, not vtrText. When there is no focus item, linking
        // is skipped but the scripts still run.
        String[] rowData = m_wndTree.getFocusItemText();
        if(rowData != null)
            executeConnectionModel(rowData);

        int retAction;
        retAction = m_objDoc.executeScriptAction( m_nScrIndex, 53, vtrText, true );
        if ( retAction != -1 )
            m_objDoc.executeScriptAfterAction( m_nScrIndex, 53, vtrText );
    }

    @Override
    public void executeConnectionModel(String[] vtrText ) {
        // Pairs each row text with the browse column at the same index and resolves that column to
        // a document atom, by variable name first and then by field name. Only columns flagged as
        // load fields are used. One inquiry action runs at the end if any resolved atom is itself
        // a load field.
        String strName;
        Atom pAtom;
        Atom pConnectAtom = null;
        BrowseAtom pBrwAtom;
        CObArray pBrwAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();

        // The column count comes from the row texts, so vtrText[i] always pairs with browse atom
        // i.
        int nCount = vtrText.length;
        int nColunm;

        // The first pass assigns no values. It only looks for a resolved atom that is a load
        // field.
        for (nColunm = 0; nColunm < nCount; ++nColunm) {
            pBrwAtom = (BrowseAtom)pBrwAtoms.getAt(nColunm	 );
            if( pBrwAtom == null ||  pBrwAtom.isLoadField() == false )
                continue;

            strName = pBrwAtom.getBrowseVar();
            pAtom = m_objDoc.getAtomByVarName( strName );
            if ( pAtom == null )
                pAtom = m_objDoc.getAtomByFieldName( strName );

            if( pAtom != null  ) {
                if( pAtom.isLoadField()) {
                    pConnectAtom = pAtom;
                }
            }
        }

        for (nColunm = 0; nColunm < nCount; ++nColunm) {
            pBrwAtom = (BrowseAtom)pBrwAtoms.getAt(nColunm);
            if( pBrwAtom==null || pBrwAtom.isLoadField() == false)
                continue;

            strName = pBrwAtom.getBrowseVar();
            pAtom = m_objDoc.getAtomByVarName( strName );
            if ( pAtom == null )
                pAtom = m_objDoc.getAtomByFieldName( strName );

            if( pAtom !=  null ) {
                // Each value is set and its next operation run before moving to the next column. A
                // later atom's operation therefore already sees the earlier columns' values.
                pAtom.setValue( vtrText[nColunm] );
                m_objDoc.executeNextOperation( pAtom, -1 );
                if ( pAtom.isLoadField() )
                    pConnectAtom = pAtom;
            }
        }

        // AxFieldLink Execute Query 별도 실행.
        if ( pConnectAtom != null )
            m_objDoc.getActionManager().executeInquiryAction( 0, "" );
    }


    @Override
    public void drawItem(Paint  g, Canvas canvas) {
        super.drawItem(g,canvas);

        TreeAttrib attr = (TreeAttrib)getAttrib();

        // Drawn after the base paint. The frame is widened one pixel to the right and bottom so
        // the stroke reaches the full scaled edge.
        if (attr.getBorderStyle() != 0) {
            Rect rc = GraphicLib.getScaleRect(getRect());
            rc.right = rc.right + 1;
            rc.bottom = rc.bottom + 1;

            g.setColor(Color.GRAY);
            g.setStyle(Paint.Style.STROKE);
            g.setStrokeWidth(1.0f);
            canvas.drawRect(rc, g);
        }
    }

    /**
     * Reports the attribute's disable flag.
     */
    public boolean getTreeDisable() {
        return m_pAttrib.isDisable();
    }

    /**
     * Order matters here. initBrowseInfo sets m_nSearchByIndex, which setLevelInfo then reads
     * through getSearchByAtom. Level info is built only when the tree type is not 1.
     */
    private void initParam() {
        m_objParamOrigin = new TreeActionParam();

        // 사용자 Display 정보 초기화
        initBrowseInfo();

        // 레벨정보 초기화
        if ( 1 != m_objAttr.getTreeType() )
            setLevelInfo();
    }

    /**
     * Makes a single pass over the browse atoms. The last column whose display starts with
     * "$LEVEL:" and is not followed by "$BLANK" becomes the level column, and the last parent and
     * last child columns are recorded. Every column's display-or-hide value is added to the
     * display list. The first non-parent column with value 0 becomes the expand column; for
     * example, columns [parent, 1, 0, 0] give 2.
     */
    private void initBrowseInfo() {
        int ii, lk, first;
        BrowseAtom pBrwAtom;
        CStringArray vtrDisp = new CStringArray();
        String strDisp ;
        CObArray atoms = m_objAttr.getBrowseAtoms();

        first = 0;
        lk = -1;
        ii = -1;
        int jj = -1;
        int index = -1;
        for( int i = 0; i < atoms.size() ; i++)
        {
            pBrwAtom =(BrowseAtom)atoms.get(i);
            strDisp = pBrwAtom.getDisplay();

            // substring(7) skips the seven-character "$LEVEL:" prefix, so a display of exactly
            // "$LEVEL:$BLANK" is not taken as a level column.
            if ( (strDisp.length() ) > 0 && strDisp.startsWith("$LEVEL:") )
            {
                if (!strDisp.substring(7).equals("$BLANK"))
                {
                    lk = i;
                }
            }

            if (pBrwAtom.isParent())
                ii = i;

            if (pBrwAtom.isChild())
                jj = i;

            int j = pBrwAtom.getDisplayOrHide();
            vtrDisp.add(String.valueOf(j));
            if (index == -1 && j == 0 && !pBrwAtom.isParent()) {
                index = i;
            }
        }

        // Level trees search by, and key on, the same level column. Tree type 1 searches by the
        // parent column and keys on the child column. Either index can stay -1.
        if ( 1 != m_objAttr.getTreeType() )
        {
            m_nSearchByIndex = lk;
            m_nSearchKeyIndex = lk;
        }
        else
        {
            m_nSearchByIndex = ii;
            m_nSearchKeyIndex = jj;
        }

        m_objParamOrigin.setSearchByIndex( m_nSearchByIndex );
        m_objParamOrigin.setDispType( vtrDisp );

        // Falls back to column 0 when no shown, non-parent column exists.
        if( index>=0 )
            m_nExpandIndex = index;
        else
            m_nExpandIndex = first;
    }

    public int getSearchKeyIndex() { return m_nSearchKeyIndex; }

    /**
     * Falls back to column 0 when initBrowseInfo found no search-by column.
     */
    private BrowseAtom getSearchByAtom() {
        int nID = m_nSearchByIndex;
        if( -1<nID )
            return this.getBrowseAtom(nID);

        return this.getBrowseAtom(0);
    }

    /**
     * Parses the search-by column's display as prefix:codes$path. The comma list of numbers
     * becomes a string of characters unless the text contains "Mon". The code string, the path,
     * the sum of its character values and its length minus one go into the parameter. Example:
     * "$LEVEL:2,3,4$BLANK" gives the characters 2,3,4, the path " ", a sum of 9 and a length of 2.
     */
    protected void setLevelInfo() {
        int nLevelCode = 0;
        String strCond, strCodeStr = "", strPath;
        BrowseAtom pAtom = getSearchByAtom();
        strCond = (pAtom != null) ? pAtom.getDisplay() : "";

        int ii;
        if( strCond.length() > 0 ) {
            ii = strCond.indexOf(':');
            if(ii>=0) {
                if (ii < strCond.length())
                    strCond = strCond.substring(ii + 1);
                else
                    strCond = null;
            }

            strPath = "";
            // Text after the first '$' becomes the path, and the text before it is kept as the
            // code list.
            ii = strCond.indexOf('$');
            if( ii >= 0 ) {
                if( ii < strCond.length() )
                    strPath = strCond.substring(ii + 1);
                strCond = strCond.substring(0, ii );
                m_objAttr.getDefaultCondition().indexOf("#ROOT:");
            }

            // The equal field is set only for a non-empty display. A null pAtom yields an empty
            // display, so this line never runs with pAtom null.
            m_objParamOrigin.setEqualField( pAtom.getField() );
        }
        else
            strCond = strPath = "";

        strCodeStr = "";
        // A display containing "Mon" is kept as literal text instead of being parsed as codes. A
        // code of 0 adds no character.
        if( strCond.length() >0 && strCond.indexOf("Mon") < 0) {
            // 콤마로 구분된 코드값을 문자로 변환한다.
            for( ii = 0; strCond.length() > 0 && 0 <= ii; strCond = strCond.substring(ii+1) ) {
                ii = strCond.indexOf(',');
                if(0<=ii) {
                    if( ii < strCond.length() )
                        nLevelCode = TypeX.toInt( strCond.substring(0, ii ) );
                    else
                        nLevelCode = 0;
                }
                else
                if( strCond.length() > 0 )
                    nLevelCode = TypeX.toInt( strCond );

                if ( nLevelCode != 0 )
                    strCodeStr += (char)nLevelCode;
            }
            strCond = strCodeStr;
        }

        // A path of "BLANK" is stored as a single space.
        if ( "BLANK".equals(strPath) )
            strPath = " ";

        int nPathLength;
        // nPathLength is one less than the code string length, so it is -1 for an empty string and
        // the sum loop then adds nothing.
        nPathLength = strCond.length() - 1;

        int nPathValue =0  ;
        for( ii = 0; ii <= nPathLength; ii++)
            nPathValue += (int)strCond.charAt( ii );
        m_objParamOrigin.setLevelInfo( strCond, strPath, nPathValue, nPathLength );
    }

    @Override
    public boolean clearContent( boolean d, boolean scr, boolean inq) {
        //Tree 정보를 Clear한다.
        m_wndTree.clearTreeNode();
        // Clears both the node structure and the list rows whatever the three flags say, and
        // always reports success.
        m_wndTree.clearListViewItem();
        return true;
    }

    public void executeSearch(TreeNode pParent, String strSearchKey ) {
        // Remembers the parent for setResult, then runs the tree action with the shared parameter,
        // which now carries the new search key.
        m_objSelectNode = pParent; // Execute Callback 처리를 위해 저장한다.

        m_objParamOrigin.setSearchKey(strSearchKey);

        m_objDoc.getActionManager().exectueTreeAction(this, m_objParamOrigin );
    }

    // 데이타를 추가한다.
    public void setResult(final JBinDataTable pResult ) {

        int i;
        // Adds each returned row, in order, under the node saved by the last executeSearch. An
        // empty table adds nothing.
        for( i=0; i<pResult.rowCount; i++ )
            m_wndTree.addTreeListItem(m_objSelectNode, pResult.rowData[i]);
    }

    @Override
    protected void browseEventHandlerOccured( BrowseEvent e ) {
        // Only browse events of type 2 reach the base handler; every other type stops here.
        if( e.getType() ==  2 )
            super.browseEventHandlerOccured(e);
    }


    @Override
    public int getProperty(int dwPropType, CVariantX[] vParams, CVariantX pRet) {
        // Each property has a short alias and a full code, and both map to the full code handed to
        // the helper. For example, 4 and 350 both call get_ItemProperty(350). Codes not listed
        // return 3.
        int result = 3;

        switch (dwPropType) {
            case 4:
            case 350:
                result = get_ItemProperty(350, vParams, pRet);
                break;
            case 5:
            case 351:
                result = get_ItemProperty(351, vParams, pRet);
                break;
            case 45:
            case 478:
                result = get_ItemProperty(478, vParams, pRet);
                break;
            case 9:
            case 355:
                result = get_ItemProperty(355, vParams, pRet);
                break;
            case 10:
            case 356:
                result = get_ItemProperty(356, vParams, pRet);
                break;
            case 11:
            case 357:
                result = get_ItemProperty(357, vParams, pRet);
                break;

            case 21:
            case 286:
                result = get_GdiProperty(286, vParams, pRet);
                break;
            case 22:
            case 287:
                result = get_GdiProperty(287, vParams, pRet);
                break;
            case 23:
            case 253:
                result = get_GdiProperty(253, vParams, pRet);
                break;

            case 29:
            case 251:
                result = get_AtomProperty(251, vParams, pRet);
                break;
            case 30:
            case 300:
                result = get_AtomProperty(300, vParams, pRet);
                break;
            case 31:
            case 301:
                result = get_AtomProperty(301, vParams, pRet);
                break;

            case 26:
            case 302:
                result = get_RefProperty(302, vParams, pRet);
                break;
            case 27:
            case 303:
                result = get_RefProperty(303, vParams, pRet);
                break;
            case 28:
            case 304:
                result = get_RefProperty(304, vParams, pRet);
                break;

            case 34:
            case 203:
                result = get_TreeEtcProperty(203, vParams, pRet);
                break;
            case 35:
            case 370:
                result = get_TreeEtcProperty(370, vParams, pRet);
                break;
        }
        return result;
    }


    @Override
    public int setProperty(int dwPropType, CVariantX[] vParams, CVariantX pVar) {
        // Uses the same alias pairs as getProperty, but codes 5/351, 45/478 and 26/302 have no
        // case here and return 3. The pairs 21/286 and 23/253 go to set_TreeEtcProperty, which
        // calls set_GdiProperty itself.
        int result = 3;

        switch (dwPropType) {
            case 4:
            case 350:
                result = set_ItemProperty(350, vParams, pVar);
                break;
            case 9:
            case 355:
                result = set_ItemProperty(355, vParams, pVar);
                break;
            case 10:
            case 356:
                result = set_ItemProperty(356, vParams, pVar);
                break;
            case 11:
            case 357:
                result = set_ItemProperty(357, vParams, pVar);
                break;

            case 34:
            case 203:
                result = set_TreeEtcProperty(203, vParams, pVar);
                break;
            case 35:
            case 370:
                result = set_TreeEtcProperty(370, vParams, pVar);
                break;

            case 21:
            case 286:
                result = set_TreeEtcProperty(286, vParams, pVar);
                break;
            case 22:
            case 287:
                result = set_GdiProperty(287, vParams, pVar);
                break;
            case 23:
            case 253:
                result = set_TreeEtcProperty(253, vParams, pVar);
                break;

            case 29:
            case 251:
                result = set_AtomProperty(251, vParams, pVar);
                break;
            case 30:
            case 300:
                result = set_AtomProperty(300, vParams, pVar);
                break;
            case 31:
            case 301:
                result = set_AtomProperty(301, vParams, pVar);
                break;

            case 27:
            case 303:
                result = set_RefProperty(303, vParams, pVar);
                break;
            case 28:
            case 304:
                result = set_RefProperty(304, vParams, pVar);
                break;
        }

        return result;
    }

    @Override
    public int action(int dwActionType, CVariantX[] vParams, CVariantX pRet) {
        // Several aliases map to one raw handler: 39, 52, 378 and 472 all add a tree row, and 40,
        // 53, 379 and 473 all delete. Any other code falls through to getProperty, so properties
        // can also be read through action.
        int ret = 3;
        switch (dwActionType) {
            case 36:
            case 306:
                ret = raw_MoveAtom( vParams, pRet );
                break;
            case 37:
            case 344:
                ret = raw_LandAction( 344, vParams, pRet );
                break;
            case 38:
            case 345:
                ret = raw_LandAction( 345, vParams, pRet );
                break;
            case 39:
            case 52:
            case 378:
            case 472:
                ret = raw_TreeAction(472, vParams, pRet);
                break;
            case 40:
            case 53:
            case 379:
            case 473:
                ret = raw_TreeAction(473, vParams, pRet);
                break;

            default:
                ret = getProperty(dwActionType, vParams, pRet);
                break;
        }

        return ret;
    }
//======================================================================================================================
//=============================================================Property=================================================
//======================================================================================================================

    public int get_ItemProperty( int dwPropType, CVariantX[] vParams, CVariantX pRet) {
        // pRet starts as an empty string, so branches that set nothing still hand back a value.
        pRet.setValue("");
        // 478 returns the hashCode of the root's first child as its key, or 0 when the tree has no
        // child. 370 in get_TreeEtcProperty builds keys the same way.
        if( 478 ==dwPropType ) {
            m_wndTree.getRoot();
            TreeNode pNode;
            pNode = m_wndTree.getTreeFirstChild();
            int dwKeyValue;
            if ( pNode != null ) {
                dwKeyValue = pNode.hashCode();
                pRet.setValue( dwKeyValue );
            }
            else
                pRet.setValue( 0 );
            return 0;
        }

        // 355 to 357 return the where, raw group-by and raw order-by clauses from the SQL manager
        // in slot 4 at this atom's SQL index. These codes need no vParams.
        if ( 355 <= dwPropType && dwPropType <= 357 ) {

            DocQueryMgr pSQLManager = getDBMaster().getAtSQLManager( 4, this.getSQLIndex() );

            switch ( dwPropType )
            {
                case 355: pRet.setValue(pSQLManager.getWhere()); break;
                case 356: pRet.setValue(pSQLManager.getRawGroupBy()); break;
                case 357: pRet.setValue(pSQLManager.getRawOrderBy()); break;
                default:
                    return 3;
            }

            return 0;
        }

        if ( vParams == null || 1 > vParams.length)
            return 9;

        int nGridIndex;
        // The column comes from vParams[1]. A type-3 value is looked up as a column name, and any
        // other type is read as a number.
        if ( 3 == vParams[1].getType() )
            nGridIndex = getColumnIDFromName( vParams[1].toStringX());
        else
            nGridIndex = vParams[1].toInt();

        switch ( dwPropType )
        {

            // 350 returns the column label and 351 the browse variable. A column that is not found
            // gives an empty string.
            case 350:
                BrowseAtom pAtom = this.getBrowseAtom(nGridIndex);
                pRet.setValue( (null != pAtom) ? pAtom.getColumLabel() : "" );
                break;

            case 351:
                pAtom = this.getBrowseAtom(nGridIndex);
                pRet.setValue( (null != pAtom) ? pAtom.getBrowseVar() : "" );
                break;
        }

        return 0;
    }

    public int set_ItemProperty( int dwPropType, CVariantX[] vParams, CVariantX pVar) {
        // A new where clause is passed through modifyDefaultCond. Group-by and order-by text has
        // its table aliases rewritten against this atom's table name before being stored.
        if ( 355 <= dwPropType && dwPropType <= 357 ) {

            DocQueryMgr pSQLManager = getDBMaster().getAtSQLManager( 4, this.getSQLIndex() );

            switch ( dwPropType ) {
                case 355: pSQLManager.setWhere(SqlQueryLib.modifyDefaultCond(pVar.toStringX())); break;
                case 356:
                    pSQLManager.setRawGroupBy(	SqlQueryLib.modifyTableAlias(pVar.toStringX(), m_pAttrib.getTableName()) );
                    break;
                case 357:
                    pSQLManager.setOrderBy(		SqlQueryLib.modifyTableAlias(pVar.toStringX(), m_pAttrib.getTableName()) );
                    break;
                default:
                    return 3;
            }

            return 0;
        }

        if( vParams==null || 1 > vParams.length)
            return 9;

        int nGridIndex;
        if ( 3 == vParams[1].getType() )
            nGridIndex = getColumnIDFromName( vParams[1].toStringX());
        else
            nGridIndex = vParams[1].toInt();

        String strTmp;
        switch ( dwPropType ) {
            // Only the column label can be written per column. The index must name an existing
            // browse atom.
            case 350:
                strTmp = pVar.toStringX();
                getBrowseAtom(nGridIndex).setColumnLabel(strTmp);
                break;
        }

        return 0;
    }

    /**
     * 203 reads one cell: vParams[1] is a node key turned into a row index, and vParams[2] is a
     * column name or a display index mapped through getRealIndex. When the key is 0, the row or
     * column is not found, or the cell has no value, pRet is left unchanged and 0 is still
     * returned. 370 returns the key of the selected row's node.
     */
    public int get_TreeEtcProperty( Integer dwPropType, CVariantX[] vParams, CVariantX pRet) {

        int nRowIndex, nColumn, dwKey;
        CVariantX vt1 = null;
        switch ( dwPropType ) {
            case 203:
                if( vParams==null || 2 > vParams.length)
                    return 9;

                nRowIndex = -1;
                dwKey = vParams[1].toInt();
                if (dwKey != 0) {
                    nRowIndex = m_wndTree.getTreeNodeIndex(dwKey);
                }

                nColumn = -1;
                if ( 3 == vParams[2].getType() )
                    nColumn = getColumnIDFromName( vParams[2].toStringX());
                else
                    nColumn = getRealIndex( vParams[2].toInt() );

                if (nRowIndex > -1 && nColumn > -1) {
                    vt1 = getCellVaraint(nRowIndex, nColumn);
                    if( vt1==null)
                        break;

                    pRet.setValue(vt1);
                }
                break;
            case 370:

                nRowIndex = m_wndTree.getSelectRowIndex();
                dwKey = m_wndTree.getTreeRowNode(nRowIndex).hashCode();
                pRet.setValue( dwKey );
                break;

            default:
                return 3;
        }
        return 0;
    }

    public int set_TreeEtcProperty( int dwPropType, CVariantX[] vParams, CVariantX pVar) {

        int nId, nColumn ;
        // bValue is used only by 286, where true hides the column header and false shows it. After
        // that, the shared GDI handler runs; 253 goes straight to that handler.
        boolean bValue = pVar.toBoolean()  ;

        switch ( dwPropType ) {
            case 203:
                if( vParams==null || 2 > vParams.length)
                    return 9;

                nId = vParams[1].toInt();

                if ( 3 == vParams[2].getType() )
                    nColumn = getColumnIDFromName( vParams[1].toStringX());
                else
                    nColumn = vParams[2].toInt();
                break;

            case 253:
                set_GdiProperty( 253, vParams, pVar );
                break;

            case 286:
                TreeofAtom pGrid = m_wndTree;
                if ( pGrid != null  ) {
                    int nRet = bValue ? View.GONE : View.VISIBLE;
                    pGrid.getColumnHeader().setVisibility(nRet);
                }

                set_GdiProperty( 286, vParams, pVar );
                break;

            default:
                return 3;
        }
        return 0;
    }

    public int raw_TreeAction( int dwType, CVariantX[] vParams, CVariantX pRet) {
        // 472 adds one row, taken from a string array (type 6) or a '$'-separated string (type 3)
        // in vParams[1], under the root or under a keyed node. 473 deletes one node with its rows,
        // or the whole tree for key 0. The view is invalidated after either.
        if ( m_wndTree ==null || null == m_wndTree.getTreeFirstChild() )
            return 7;	// Root Node Count가 0 이면 안된다.

        Object [] pData;

        String strTmpA;
        int nKey, allCount;
        int nIndex,i;

        TreeNode pNode;
        if ( dwType == 472 ) 	{
            if ( null == vParams || 1 > vParams.length ) {
                return 9;
            }

            CStringArray strArray = new CStringArray();
            pData = strArray.toArray();

            if ( 6 == vParams[1].getType() ) {
                vParams[1].toStringArray(strArray);
                pData = strArray.toArray();
            }
            else if ( 3 == vParams[1].getType() ) {
                strTmpA = vParams[1].toStringX();
                pData = StringLib.kissSplitString(strArray, strTmpA, "$").toArray();
            }
            else {
                return 9;
            }

            pNode = m_wndTree.getRoot();
            // 재귀 처리시
            if( 2 < vParams.length && 0 != vParams[2].toInt() ) {
                nKey = vParams[2].toInt();
                pNode = m_wndTree.getTreeNode(nKey);
                m_wndTree.setTreeExpand(pNode);
            }
            m_wndTree.addTreeListItem(pNode, pData);
        }
        else	if ( dwType == 473 ) 	{
            // vParams[1] is read as the node key only when vParams[0] is positive. Otherwise the
            // key is 0 and deleteTreeNode(-1) runs.
            if( vParams != null) {
                if ( vParams[0].toInt() > 0)
                    nKey = vParams[1].toInt();
                else
                    nKey = 0;
            }
            else
                nKey = 0;

            if ( 0 == nKey ) {
                m_wndTree.deleteTreeNode(-1);
            }
            else {
                pNode = m_wndTree.getTreeNode(nKey);

                // The descendant count and list index are read before the node is deleted. The
                // code then removes allCount+1 list rows at the same index, which takes the node's
                // row and the rows that follow it. Example: a node at row 5 with two descendants
                // needs three deletions at row 5.
                allCount = pNode.getAllChildCount();

                nIndex = m_wndTree.getTreeNodeIndex(nKey);
                m_wndTree.deleteTreeNode(pNode);
                m_wndTree.deleteTreeListView(nIndex);

                if( allCount != 0 ) {
                    for(i=0; i<allCount; i++ ) {
                        m_wndTree.deleteTreeListView(nIndex);
                    }
                }
            }
        }
        else {
            return 3;
        }

        m_wndTree.invalidate();

        return 0;
    }

    @Override
    public CVariantX getCellVaraint(int row, int column ) {
        String strDisp;
        String strType;

        if ( m_wndTree == null || m_wndTree.getRowSize() <= row )
            return null;

        TextView window = m_wndTree.getListViewSubItem(row, column);
        if(window==null) return null;
        String strInput = (String) window.getText();
        BrowseAtom pAtom = getBrowseAtom(column);
        strType = pAtom.getType();
        if ( "int".equals(strType) ) 	{
            strInput = ExpressionFormatter.reverseUserDisplay(pAtom.getDisplay(), strInput);
            strInput = StringLib.removeComma(strInput);
            int nTmp = TypeX.toInt( strInput );
            return new CVariantX( nTmp);
        }
        else if ( "float".equals(strType) || "double".equals(strType)) 	{
            strInput = StringLib.removeComma(strInput);
            double nTmp = TypeX.toDouble(strInput);
            return new CVariantX(nTmp);
        }
        else if ("string".equals(strType)){
            strDisp = pAtom.getDisplay();
            if ( strDisp != null && strDisp.length() > 0 ) 	{
                strInput = ExpressionFormatter.userDisplay(strDisp,strInput);
            }
            return new CVariantX(strInput);
        }
        return new CVariantX(strInput);
    }

    @Override
    public boolean getScrollTypeRect( Rect rTarget, int nx, int ny ) {
        // Plain hit test that reports whether the point (nx, ny) lies inside rTarget.
        if ( rTarget.contains(nx, ny) ) {
            return true;
        }
        return false;

    }

    }
