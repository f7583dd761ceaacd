/*
 * Loads a menu definition from an XML file in the project folder. For each menu item at any depth,
 * it maps the item's Key attribute to a target path taken from its ClientSideOnClick script.
 * createWindowAtom starts the load after the base setup; the file is read fully into memory,
 * parsed with the DOM parser and walked from the root element. The script interface maps short
 * property indexes to property ids for base-class handlers, and action only forwards to
 * getProperty.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebMenu extends WebAtom {
    protected static final String	KEY		= "KEY";
    protected static final String	NAME	= "NAME";
    protected static final String	SUBNAME	= "SUBNAME";

    /**
     * Maps menu key to extracted path. An item without ClientSideOnClick maps to an empty string,
     * and a repeated key keeps the path of the item visited last.
     */
    protected HashMap<String, String> m_hmKeyPath;

    public WebMenu(){
        m_hmKeyPath = new HashMap<String, String>();
    }

    @Override
    public void serialize( CArchiveX ar ) throws PQSerializeException {
        super.serialize( ar );
    }

    public void createWindowAtom( Context context, ViewGroup parent ) {
        super.createWindowAtom( context, parent );
        this.createMenuControl();
    }

    // 메뉴 컨트롤을 생성한다.
    protected void createMenuControl() {
        //------------------------------------------------------------------
        // 파일 명칭
        //------------------------------------------------------------------
        WebMenuAttrib objAttrib = (WebMenuAttrib)getAttrib();
        // The stored menu path loses its PQ path marker and is joined under the project folder.
        String strFileName = StringLib.removePQPath(objAttrib.getMenuPath() );

        this.loadXmlFileMenu( FileLib.getProjectPath( getProjectName() ) + "/" + strFileName );
    }
    protected void loadXmlFileMenu( String filePath ) {
        File xmlMenu = new File( filePath );
        // A missing file leaves the map empty.
        if ( xmlMenu.exists() ) {
            this.readFile( xmlMenu );
        }
    }

    /**
     * A FileNotFoundException is swallowed, which also leaves the map empty.
     */
    protected void readFile( File file ) {
        try {
            DataInputStream dis = this.readStream( new FileInputStream( file ) );
            if ( dis != null ) {
                this.handleStream( dis );
            }
        } catch ( FileNotFoundException e ) {

        }
    }

    /**
     * Copies the byte count reported by available() into one buffer and wraps it in a
     * DataInputStream. On an IOException it logs and returns null, which readFile treats as no
     * content.
     */
    protected DataInputStream readStream( InputStream is ) {
        DataInputStream dis = null;
        try {
            int leng = is.available();
            byte buff[] = new byte[ leng ];
            is.read( buff, 0,leng );
            dis = new DataInputStream( new ByteArrayInputStream( buff ) );
        } catch ( IOException e ) {
            Log.e( "File Reader:", e.getMessage() );
        }

        return dis;
    }

    /**
     * Parser setup, I/O and XML syntax errors are printed and end the load before any item is
     * read.
     */
    private void handleStream( InputStream inputStream ) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse( inputStream );
            loadXmlMenu( document );
        } catch ( ParserConfigurationException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        } catch ( SAXException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between "OpenFrm('" and the next "$"; finditStart is the 9-character length
     * of that marker. For "OpenFrm('menu/a.htm$1')" the start becomes 9 and the result is
     * "menu/a.htm". Without the marker, or without a later "$", the input is returned unchanged.
     */
    protected String getRealPath( String fakePath ) {
        int nStart, nEnd;
        String realPath = fakePath;
        int finditStart = 9;
        //진짜주소찾기
        nStart = fakePath.indexOf( "OpenFrm('" );
        if ( -1 < nStart ) {
            nStart += finditStart;
            nEnd = fakePath.indexOf( "$", nStart );
            // nEnd is -1 when no "$" follows, which fails this test because the marker index is at
            // least 0.
            if ( nStart - finditStart < nEnd ) {
                realPath = fakePath.substring( nStart, nEnd );
            }
        }

        return realPath;
    }

    protected void loadXmlMenu( Document doc ) {
        NodeList lst = doc.getChildNodes();
        // item(1) is tried first. When it is missing or not an element (type 1), the loop takes
        // the first element child in document order.
        Node node = lst.item( 1 ); //node[0]은 Declaration임
        if ( node == null || 1 != node.getNodeType() ) {
            for ( int i = 0; i < lst.getLength(); ++i ) {
                node = lst.item( i );
                if ( 1 == node.getNodeType() ) {
                    break;
                }
            }
        }

        if ( node == null ) return;

        // Items live in the second child of the root, index 1, which assumes a whitespace text
        // node at index 0.
        NodeList sub_lst = node.getChildNodes().item( 1 ).getChildNodes();
        Node sub_node;

        // Odd indexes skip the whitespace text nodes between elements: children [text, item, text,
        // item, text] give i = 1 and 3. Each visited item must carry Key and Label attributes,
        // because getNamedItem returns null for a missing one and the chained call would then
        // throw.
        for ( int i = 1; i < sub_lst.getLength() - 1; i += 2 ) {
            sub_node = sub_lst.item( i ); //1부터 시작해서 앞뒤 두칸씩, 중간들만 살려놓고 나머지는 버림.
            sub_node.getAttributes().getNamedItem( "Label" ).getNodeValue();
            String path = "";
            if ( sub_node.getAttributes().getNamedItem( "ClientSideOnClick" ) != null ) {
                path = sub_node.getAttributes().getNamedItem( "ClientSideOnClick" ).getNodeValue();
                path = this.getRealPath( path );

            }
            String key = sub_node.getAttributes().getNamedItem( "Key" ).getNodeValue();
            m_hmKeyPath.put( key, path );
            //첫 메뉴의 서브 메뉴.
            if ( sub_node.getChildNodes().getLength() > 1 ) {
                // An item with more than one child node holds a nested list.
                loadXmlSubMenu( sub_node.getChildNodes() );
            }
        }
    }

    /**
     * Repeats the walk one level down. item(1) of the given children is the nested container whose
     * odd-index children are items. Recursion continues for each item that has children, so every
     * depth lands in the same flat map.
     */
    protected void loadXmlSubMenu( NodeList lst ) {
        Node node = lst.item( 1 );
        lst = node.getChildNodes();
        Node sub_node;
        for ( int i = 1; i < lst.getLength() - 1; i += 2 ) {
            sub_node = lst.item( i );
            sub_node.getAttributes().getNamedItem( "Label" ).getNodeValue();
            String path = "";
            if ( sub_node.getAttributes().getNamedItem( "ClientSideOnClick" ) != null ) {
                path = sub_node.getAttributes().getNamedItem( "ClientSideOnClick" ).getNodeValue();
                path = this.getRealPath( path );
            }
            String key = sub_node.getAttributes().getNamedItem( "Key" ).getNodeValue();
            m_hmKeyPath.put( key, path );
            if ( sub_node.getChildNodes().getLength() > 1 ) {
                loadXmlSubMenu( sub_node.getChildNodes() );
            }
        }
    }

    // VAR형의 얻기 함수
    // prop : 속성의 index
    // pPropertyIndex : parameter 배열
    // result : 설정할 VAR변수
    // 성공시 0, 실패시 에러코드
    public int  getProperty( int prop, CVariantX[] pPropertyIndex, CVariantX result ) {
        // Short indexes 0 to 6 and their property ids reach the same handler. Unknown codes return
        // 3.
        switch( prop ) {
            case 0 :
            case 203 :
                return( get_WebMenuProperty( 203, pPropertyIndex, result ) );
            case 1 :
            case 375 :
                return( get_WebMenuProperty( 375, pPropertyIndex, result ) );
            case 2 :
            case 286 :
                return( get_GdiProperty( 286, pPropertyIndex, result ) );
            case 3 :
            case 302 :
                return( get_RefProperty( 302, pPropertyIndex, result ) );
            case 4 :
            case 303 :
                return( get_RefProperty( 303, pPropertyIndex, result ) );
            case 5 :
            case 304 :
                return( get_RefProperty( 304, pPropertyIndex, result ) );
            case 6 :
            case 305 :
                return( get_RefProperty( 305, pPropertyIndex, result ) );
            default :
                return( 3 );
        }
    }

    /**
     * Index 3 and id 302 go to set_NULL_EX rather than set_RefProperty, unlike the getter.
     */
    public int setProperty( int prop, CVariantX[] pPropertyIndex, CVariantX result ) {
        switch( prop ) {
            case 0 :
            case 203 :
                return( set_WebMenuProperty( 203, pPropertyIndex, result ) );
            case 1 :
            case 375 :
                return( set_WebMenuProperty( 375, pPropertyIndex, result ) );
            case 2 :
            case 286 :
                return( set_GdiProperty( 286, pPropertyIndex, result ) );
            case 3 :
                return( set_NULL_EX( 302, pPropertyIndex, result ) );
            case 4 :
            case 303 :
                return( set_RefProperty( 303, pPropertyIndex, result ) );
            case 5 :
            case 304 :
                return( set_RefProperty( 304, pPropertyIndex, result ) );
            case 6 :
            case 305 :
                return( set_RefProperty( 305, pPropertyIndex, result ) );	// Height
            case 302 :
                return( set_NULL_EX( 302, pPropertyIndex, result ) );
            default :
                return( 3 );
        }
    }

    // 메뉴를 수행한다.
    // iParamCode : 메뉴 번호
    // pPropertyIndex : parameter 배열
    // result : 설정할 VAR변수
    // 성공시 0, 실패시 에러코드
    public int action( int iParamCode, CVariantX[] pPropertyIndex, CVariantX result ) {
        return( getProperty( iParamCode, pPropertyIndex, result ) );
    }

    /**
     * Every code, listed or not, returns 3.
     */
    public int set_WebMenuProperty( Integer iProp, CVariantX[] pPropertyIndex, CVariantX result ) {
        switch( iProp ) {
            case 203 :
            case 375 :
            default :
                return( 3 );
        }
    }

    /**
     * Both known ids break out of the switch and reach the final return, so every code returns 3
     * and result is never written.
     */
    public int get_WebMenuProperty( int iProp,CVariantX[] pPropertyIndex, CVariantX result ){
        switch ( iProp ) {
            case 203 :
                break;
            case 375 :
                break;
            default :
                return( 3 );
        }
        return 3;
    }
}
