/*
 * Shows an external document inside a frame view. For kind 4 it opens the file with PdfRenderer
 * and draws one page at a time as a bitmap in an ImageView. For any other kind it shows an icon
 * and the file name, and a click opens the file through IntentManager. createDocumentViewer must
 * run first because it builds the views that setDocumentFile fills; setSliding then pages back and
 * forth, and close releases the page, the renderer and the file descriptor.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topview.FrameAtomLayout;

import java.io.File;
import java.io.IOException;

public class ExternDocumentViewerofAtom  extends FrameAtomLayout{

	private IntentManager m_objIntentMan;				//외부 문서 실행 관리자 변수
	private ImageView m_objImageViewer;					//이미지뷰
	private TextView m_objFileName;						//파일명 표시 텍스트뷰
	private LinearLayout m_objLinearLayout;				//파일뷰어 전용 레이아웃

	private Context mContext;
	private ParcelFileDescriptor mFileDescriptor = null;
	private PdfRenderer mPdfRenderer = null;
	private PdfRenderer.Page mCurrentPage;
	/**
	 * Holds the index of the page currently shown, starting at 0, not the number of pages.
	 */
	private int m_nPageCount = 0;

    public ExternDocumentViewerofAtom(Context activity) {
		super(activity);
		mContext = activity;
	}

	//외부 문서 표시기 생성
    public void createDocumentViewer( Context objContext, int nFileKind, String strExterFilePash )
    {
    	m_objImageViewer = new ImageView(objContext);
    	m_objImageViewer.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Kind 4 adds the bare image view, with no file-name label and no click listener.
		if( 4 == nFileKind )
		{
			addView(m_objImageViewer);
		}
		else
		{
			// initDocViewer must follow the creation of m_objImageViewer above, since it nests
			// that view inside the new layout.
			initDocViewer();
			setOpenViewerListener( nFileKind, strExterFilePash );
			addView(m_objLinearLayout);
		}
    }

	//세부 문서뷰어 초기화
    private void initDocViewer()
    {
		m_objLinearLayout = new LinearLayout(mContext);

		LinearLayout.LayoutParams objLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		m_objLinearLayout.setOrientation(LinearLayout.VERTICAL);
		m_objLinearLayout.setGravity(Gravity.CENTER);
		m_objLinearLayout.setLayoutParams(objLp);

	    m_objFileName = new TextView(mContext);
	    FrameLayout.LayoutParams objFLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// The margin values are in pixels.
		objFLp.setMargins(0, 18, 0, 0);
	    m_objFileName.setLayoutParams(objFLp);

	    m_objLinearLayout.addView(m_objImageViewer);
	    m_objLinearLayout.addView(m_objFileName);
	}

    //파일의 확장자에 따른 관련 프로그램을 실행한다.
    private void setOpenViewerListener(final int nDocumentType, final String strDocumentPath)
    {
		m_objImageViewer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// The Activity comes from MessageDialog's static context rather than this view's
				// context, and each click creates a new IntentManager.
				m_objIntentMan = new IntentManager((Activity)MessageDialog.s_objModelContext);
				m_objIntentMan.openExternDocument(nDocumentType, strDocumentPath);
		    }
		});
	}

	//설정된 외부파일을 등록한다.
	public void setDocumentFile(int nDocumentType, String strDocumentPath)
	{
		//pdf 파일인 경우
		if( 4 == nDocumentType )
		{
			File fileToOpen = new File(strDocumentPath);
			// A missing path or a directory leaves the viewer blank without an error.
			if(fileToOpen.exists() && fileToOpen.isFile())
			{
				try {
					openRenderer(strDocumentPath);
					// Shows the current index, which is 0 on the first call.
					showPage(m_nPageCount);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			setLogoImage(nDocumentType);
			setFileName(strDocumentPath);
		}
	}

	private void openRenderer(String strDocumentPath) throws IOException
	{
		mFileDescriptor = ParcelFileDescriptor.open(new File(strDocumentPath), ParcelFileDescriptor.MODE_READ_ONLY);
		if(mFileDescriptor != null)
			mPdfRenderer = new PdfRenderer(mFileDescriptor);
	}

	public void setSliding(int nSlideDir)
	{
		// A positive direction moves forward and a negative one moves back; 0 does nothing. This
		// needs setDocumentFile to have opened a PDF; without one, sliding does nothing.
		if(null == mPdfRenderer)
			return;
		if(nSlideDir > 0)
		{
			// For a 3-page file the indexes are 0 to 2, so moving forward is allowed only while
			// the index is below 2.
			if((mPdfRenderer.getPageCount() - 1) > m_nPageCount)
			{
				m_nPageCount++;
				showPage(m_nPageCount);
			}
		}
		else if(nSlideDir < 0)
		{
			if(m_nPageCount > 0)
			{
				m_nPageCount--;
				showPage(m_nPageCount);
			}
		}
	}

	private void showPage(int nIndex)
	{
		// PdfRenderer allows only one open page at a time, so the previous page must be closed
		// before another is opened.
		if (null != mCurrentPage)
		{
			mCurrentPage.close();
		}

		mCurrentPage = mPdfRenderer.openPage(nIndex);

		// The bitmap is sized in the page's points, and a new one is created for every page shown.
		Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

		mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

		m_objImageViewer.setImageBitmap(bitmap);
	}

    //설정된 외부파일에 맞는 로고를 설정한다.
    private void setLogoImage(int nFileType)
    {
		// Kinds 0 to 3 set an icon; any other kind leaves the current image unchanged.
		switch(nFileType)
		{
			case 0:
				m_objImageViewer.setImageResource(R.drawable.externdocumentviewer_excel);
				break;
			case 1:
				m_objImageViewer.setImageResource(R.drawable.externdocumentviewer_word);
				break;
			case 2:
				m_objImageViewer.setImageResource(R.drawable.externdocumentviewer_powerpoint);
				break;
			case 3:
				m_objImageViewer.setImageResource(R.drawable.ic_config_app_file_manager_pressed);
				break;
			default :
				break;
	    }
    }

    //설정된 외부파일의 파일명을 표시한다.
    private void setFileName( String strFileName ) {
		m_objFileName.setText("파일명 : " + strFileName);
	}

	/**
	 * Closes in dependency order: the page before the renderer, and the renderer before the file
	 * descriptor. The fields keep their references afterward.
	 */
	public void close() throws IOException {
		if (null != mCurrentPage) {
			mCurrentPage.close();
		}
		if (null != mPdfRenderer) {
			mPdfRenderer.close();
		}
		if (null != mFileDescriptor) {
			mFileDescriptor.close();
		}
	}
}
