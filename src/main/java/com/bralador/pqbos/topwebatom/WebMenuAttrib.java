/*
 * Holds a web menu's design as read from the archive. This covers four state brushes with
 * background images, the menu XML path, menu parameters and, in newer archives, bounds-status and
 * menu-image lists. serialize reads the brushes right after the base attributes and before looking
 * up the "__WebMenu" version, matching the archive layout. Background bitmaps are recycled in
 * finalize.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.data.MenuBrush;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebMenuAttrib extends WebAttrib {
    private MenuBrush []m_arMenuBrush; // 브러쉬 정보(상태별 : 일반, 선택, 실행)
    private String	m_strMenuPath; // 화일 경로
    private CObArray m_oaMenuParameter; // 메뉴 파라미터

    protected	CObArray	m_oaBoundsStatus;
    protected	CObArray	m_oaMenuImageInfo;
    protected Bitmap m_arBackImage[];

    public MenuBrush[] getMenuBrushArray() { return m_arMenuBrush; }
    public String getMenuPath() { return m_strMenuPath; }
    public CObArray getMenuParameterArray() { return m_oaMenuParameter; }
    public CObArray getMenuImageInfoArray() { return m_oaMenuImageInfo; }
    public Bitmap[] getBackImageArray() { return m_arBackImage; }

    public WebMenuAttrib(){
        // Four slots, one for each brush state read by serializeBrush.
        m_arBackImage = new Bitmap[ 4 ];
        m_arMenuBrush = new MenuBrush[ 4 ];
        // Stays null until serialize reads the path.
        m_strMenuPath = null;
        m_oaMenuParameter = new CObArray();

        m_oaBoundsStatus = new CObArray();
        m_oaMenuImageInfo = new CObArray();
    }
    /**
     * Joins each entry as its variable, "$", its status and ";". Entries (a, 1) and (b, 0) give
     * "a$1;b$0;", and an empty list gives an empty string.
     */
    public String getBoundsStatus(){
        StringBuffer sb = new StringBuffer();
        for(BoundsStatus boundsStatus :(Iterable<BoundsStatus>) m_oaBoundsStatus){
            String str = boundsStatus.getProperVar()+"$"+boundsStatus.getBoundStatus()+";";
            sb.append(str);
        }
        return sb.toString();
    }

    @Override
    public void serialize( CArchiveX ar ) throws PQSerializeException {
        super.serialize(ar);

        this.serializeBrush(ar);

        int nVersion = ar.getVersion( "__WebMenu" );
        m_strMenuPath = ar.toStringX(); // 화일 경로
        m_oaMenuParameter.serialize( ar ); // 메뉴 파라미터

        // Bounds status appears from version 100 and menu image info from 101. Older archives
        // leave those lists as constructed.
        if( 100 <=  nVersion )
            m_oaBoundsStatus.serialize( ar );

        if( 101 <=  nVersion )
            m_oaMenuImageInfo.serialize( ar );
    }
    protected void serializeBrush(CArchiveX ar) throws PQSerializeException { // 상태 : 일반, 선택, 실행
        // Each of the four brushes reads the same fixed sequence: background color, border color,
        // style, width, font, font color, then bar, head and arrow file names. After these, one
        // image is kept and two images are skipped.
        for( int i = 0; i < 4; i++ ) { // 4개: 일반, 선택, 실행, 선택된 항목
            m_arMenuBrush[i] = new MenuBrush();
            m_arMenuBrush[i].setBackColor( new Color(ar.toInt()));
            m_arMenuBrush[i].setBorderColor(new Color(ar.toInt()));
            m_arMenuBrush[i].setBorderStyle(ar.toInt());
            m_arMenuBrush[i].setBorderWidth(ar.toInt());
            m_arMenuBrush[i].setFontSelect(ar.toFont());
            m_arMenuBrush[i].setFontColor(new Color( ar.toInt() ));
            m_arMenuBrush[i].setMenuBarFile( ar.toStringX());
            m_arMenuBrush[i].setMenuHeadFile( ar.toStringX());
            m_arMenuBrush[i].setMenuArrowFile( ar.toStringX());

            // A failed image read is logged and leaves that slot unchanged. Reading still
            // continues with the two discards.
            try {
                this.m_arBackImage[i] = ar.toImage();
            }catch (PQErrorReportException e){
                Log.e("WebMenuAttrib",ContextApplication.getInstance().getResources().getString(R.string.msg_menudesign_1));
            }
            ar.toImageDiscard();
            ar.toImageDiscard();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycles each bitmap and clears its slot; empty slots are only cleared.
        if( null != m_arBackImage) {
            for ( int i = 0; i < 4; i++ ) {
                if ( m_arBackImage[i] != null ) {
                    m_arBackImage[i].recycle();
                }
                m_arBackImage[i] = null;
            }
        }
    }
}
