package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.control.ExternDocumentViewerofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * The Class ExternDocumentViewer.
 */
public class ExternDocumentViewer extends Label
{
    /** 문서 경로 */
    private String m_strDocumentPath;
    /** 문서 명 */
    private String m_strDocumentName;
    /** 문서 Type */
    private int m_nDocumentType;
    
    /** 외부 문서 Viewer Control */
    private ExternDocumentViewerofAtom m_wndDocViewer;

    @Override
    public void serialize(CArchiveX objArchive) throws PQSerializeException
    {
        super.serialize(objArchive);
    }

    /** 
     * 외부 문서 Viewer 컨트롤을 생성한다.
     */
    @Override
    protected View createControl(Context context)
    {
        // The control must exist before createWindowAtom runs, since that method dereferences it.
        m_wndDocViewer = new ExternDocumentViewerofAtom(context);
        
        setEventListener();
        
        return m_wndDocViewer;
    }

    /**
     * Creates the windowAtom.
     */
    @Override
    public void createWindowAtom(Context context, ViewGroup groupView)
    {
        super.createWindowAtom( context, groupView );
        
        // Throws ClassCastException unless the attribute is an ExternDocumentViewerAttrib.
        ExternDocumentViewerAttrib objDocViewerAttrib = (ExternDocumentViewerAttrib)m_pAttrib;
        String strFilePath = objDocViewerAttrib.getFilePath();
        
        // An extension that is not recognized gives type -1.
        m_nDocumentType = getDocumentType( strFilePath );
        m_strDocumentName = getDocumentName( strFilePath );
        m_strDocumentPath = getDocumentPath( strFilePath );
        
        // 문서에 대한 Viewer를 설정한다.
        m_wndDocViewer.createDocumentViewer( context, m_nDocumentType, m_strDocumentPath );
        
        // 문서를 Viewer에 전달한다. PDF는 경로, 그 외는 문서명을 전달.
        if( 4 == m_nDocumentType )
        {
        	// Type 4 (.pdf) is given the full resolved path; every other type receives the name
        	// left after removing "@path:".
        	m_wndDocViewer.setDocumentFile( m_nDocumentType, m_strDocumentPath );
        }
        else
        {
        	m_wndDocViewer.setDocumentFile( m_nDocumentType, m_strDocumentName );
        }
    }

    /**
     * Sets the event listener function.
     */
    private void setEventListener()
    {
        m_wndDocViewer.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View objView)
            {
                // The after-action runs only when the script action does not return -1.
                if( -1 != m_objDoc.executeScriptAction( m_nScrIndex, 53, null, true ) )
                {
                    m_objDoc.executeScriptAfterAction( m_nScrIndex, 53, null );
                }
            }
        } );
    }
    
   /**
    * 파일명을 통해 문서 Type 파별.
    */
   private int getDocumentType( String strFileName )
   {
       // xls는 0으로 판별 (엑셀)
       if( true == strFileName.endsWith( ".xls" ) || 
               true == strFileName.endsWith( ".xlsx" ) )
       {
           return 0;
       }
       // doc는 1로 판별 (워드)
       else if( true == strFileName.endsWith( ".doc" ) || 
               true == strFileName.endsWith( ".docx" ) )
       {
           return 1;
       }
       // ppt는 2로 판별 (파워포인트)
       else if( true == strFileName.endsWith( ".ppt" ) || 
               true == strFileName.endsWith( ".pptx" ) )
       {
           return 2;
       }
       // hwp는 3으로 판별 (한글)
       else if( true == strFileName.endsWith( ".hwp" ) )
       {
           return 3;
       }
       // pdf는 4로 판별 (PDF)
       else if( true == strFileName.endsWith( ".pdf" ) )
       {
           return 4;
       }
       // 기타 형식은 -1로 판별
       else
       {
           return -1;
       }
   }
   
   /**
    * 파일명을 통해 문서명 획득.
    */
   private String getDocumentName( String strFileName )
   {
       // A name without the "@path:" prefix is the document name as it is.
       String strDocumentName = strFileName;
       // DocumentLocation Attribute 시작 글자가 "@path:"인 경우 제거
       if( true == strFileName.startsWith( "@path:" ) )
       {
           // 문서 명 : "@path:" 글자 제거
           strDocumentName = strFileName.replaceFirst( "@path:", "" );
       }
       
       return strDocumentName;
   }
   
   /**
    * 파일명을 통해 문서 경로 획득.
    */
   private String getDocumentPath( String strFileName )
   {
       String strDocumentPath  = "";
       
       // An empty file name leaves the relative part empty, so the result is the base directory
       // followed by "/".
       if( false == StringLib.isEmpty( strFileName ) )
       {
    	   // @path: 등의 접두어를 제거하고 path정보만 추출
           strFileName = StringLib.removePQPath( strFileName );
           
           strFileName = StringLib.getPathString( strFileName );
       }

       String strProjectName = getProjectName();
       
       if( false == StringLib.isEmpty( strProjectName ) )
       {
           // 프로젝트 경로 얻기     
           String strProjectDicName = FileLib.getProjectPath(strProjectName);
           
           strDocumentPath = strProjectDicName + "/" + strFileName;
       }
       else
       {
    	   // 프로젝트가 없으면 배포 경로를 사용한다.
           String strProjectDicName = FileLib.getDeployPath();

           strDocumentPath = strProjectDicName + "/" + strFileName;
       }
       return strDocumentPath;
   }
   
   /**
    * Sliding only applies to PDF documents; for other types the call is ignored.
    */
   public void setSliding( int nDirection )
   {
       if( 4 == m_nDocumentType )
       {
           m_wndDocViewer.setSliding( nDirection );
       }
   }
  
	/**
	 * Sets the property.
	 */
	@Override
	public int setProperty(int propertyId, CVariantX[] args, CVariantX result)
	{
		// Property ids 0 and 286 both map to the GDI property 286; all other ids are ignored, and
		// 3 is always returned.
		if( 0 == propertyId || 286 == propertyId )
		{
			set_GdiProperty( 286, args, result );
		}

		return 3;
	}

	/**
	 * Gets the property.
	 */
	@Override
	public int getProperty(int propertyId, CVariantX[] args, CVariantX result)
	{
		// Property ids 0 and 286 are read as GDI property 286; the return value is always 3
		// whatever happens.
		if( 0 == propertyId || 286 == propertyId )
		{
			get_GdiProperty( 286, args, result );
		}

		return 3;
	}	
	@Override
    public int action(int iAction, CVariantX objBofore[], CVariantX objRetRaram) throws PQScriptException
    {

        // Every action is handled as a property read.
        return getProperty( iAction, objBofore, objRetRaram );

    }
   
}
