/*
 * Holds the settings of an e-book multimedia atom and builds its three child parts: text, image
 * and media. On load, serialize reads the thumbnail, sub-text and read-only settings and, for
 * archive version 100 or later, whichever of the three child attribs were stored. initOfAtom then
 * pairs each child atom with its loaded attrib, or a new default one, gives all three the target
 * atom's rectangle and creates their controls. The getters and setters below then read and drive
 * those controls. So initOfAtom must run after loading, and it needs a target atom that has a
 * rectangle.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;

public class EBookMultiMediaAttrib extends InputScndAttrib
{
	protected String			m_ThumbnailDBFieldName;
	protected boolean			m_IsSubText;
	protected double			m_ThumbnailWidth;
	protected boolean			m_AutoUpLoad;
	protected boolean			m_AutoFoldr;
	protected boolean			m_CreateThumbnail;
	/**
	 * Set to true on load whenever the thumbnail DB field name read from the archive is non-empty;
	 * init leaves it false.
	 */
	protected boolean			m_ThumbnailLoadDB;
	private Bitmap 				m_ThumbnailImage;
	private String 				m_ThumbnailFilePath;
	protected double			m_ThumbnailHeight;
	protected boolean			m_IsReadOnly;
    protected int				m_ScrollIndexNum;
    protected  int				m_ThumbnailCut;
    protected int				m_TrimmingType;
    protected boolean			m_TxtAtomSave;
    protected boolean			m_MediAtomSave;
    protected boolean			m_ImageAtomSave;
    /**
     * Controls created at the end of initOfAtom; they stay null until it runs, so setTextAtom,
     * setImageAtom and setMediaAtom need it first.
     */
    EBookTextofAtom ofAtomText;
    EBookImageofAtom ofAtomImage;
    EBookMediaofAtom ofAtomMedia;
    private String m_strColudServerPath;
    private String m_strSecurityID;
    /**
     * Both lists are created on first use by their getters.
     */
    private ArrayList				m_UpLoadFileName;
    private ArrayList				m_UpLoadFilePath;

    /**
     * Starts at 80 from this initializer; init does not reset it.
     */
    protected double m_subTextHeight = 80.0;
	protected int m_SubTextPos;						

	/**
	 * Child attribs filled by serialize on load when their presence flag was stored, otherwise
	 * created with defaults by initOfAtom; later calls reuse whatever is already here.
	 */
	private Attrib ebookTextAttrib = null;
	private Attrib ebookImageAttrib = null;
	private Attrib ebookMediaAttrib = null;

	/**
	 * The target atom's rectangle as of the last initOfAtom; all three child atoms are laid out on
	 * this same rectangle.
	 */
	private Rectangle m_defaultRect;

	protected boolean			m_IsTextAttrib;
	protected boolean			m_IsImageAttrib;
	protected boolean			m_IsMediaAttrib;

	public EBookMultiMediaAttrib()
	{
		init();
		setDBSetting();
	}
	
	public void init()
	{
		m_IsSubText=false;
		m_AutoUpLoad=false;
		m_AutoFoldr=false;
		m_CreateThumbnail=false;
		m_ThumbnailLoadDB=false;
		m_SubTextPos = 0;
		m_ThumbnailCut = -1;
		m_TrimmingType = 0;
		m_ScrollIndexNum = -1;
		// Default thumbnail size of 400 by 300 until the archive or a setter changes it.
		m_ThumbnailWidth = 400.0;
		m_ThumbnailHeight = 300.0;
		m_ThumbnailDBFieldName = "";
		m_IsTextAttrib = false;
		m_IsImageAttrib = false;
		m_IsMediaAttrib = false;
	}
	
	/**
	 * The locals here are child atoms, while the same-named fields are the controls built from
	 * them, so the fields change only in the last three lines.
	 */
	public void initOfAtom(Context context,LightJDoc doc, EBookMultiMediaofAtom ofAtom)
	{
		EBookText ofAtomText = new EBookText();
		EBookImage ofAtomImage = new EBookImage();
		EBookMedia ofAtomMedia = new EBookMedia();

		// Read on every call, so a moved or resized target atom is picked up the next time this
		// runs.
		m_defaultRect = getTargetAtom().getRect();

		// A new text attrib is made only when none was loaded; otherwise the loaded one gets the
		// document's GDI manager and is reused on the same rectangle.
		if(ebookTextAttrib == null) {
			EBookTextAttrib attrib = new EBookTextAttrib();

			ofAtomText.setAttrib(attrib);
			ofAtomText.setRTFRect(m_defaultRect);
			ofAtomText.setRect(m_defaultRect);

			attrib.setGDIManager(doc.getGDIManager());
			ebookTextAttrib = attrib;
		} else {
			ebookTextAttrib.setGDIManager(doc.getGDIManager());

			ofAtomText.setRTFRect(m_defaultRect);
			ofAtomText.setRect(m_defaultRect);
			ofAtomText.setAttrib(ebookTextAttrib);
		}

		if(ebookImageAttrib == null) {
			EBookSingleImageAttrib attrib = new EBookSingleImageAttrib();
			attrib.setImageViewType();
			attrib.setGDIManager(doc.getGDIManager());

			ofAtomImage.setAttrib(attrib);
			ofAtomImage.setRect(m_defaultRect);
			ebookImageAttrib = attrib;
		} else {
			// A loaded slide attrib swaps in a slide image atom; single and multi attribs keep the
			// plain image atom created above.
			if(ebookImageAttrib instanceof  EBookSlideImageAttrib)
				ofAtomImage = new EBookSlideImage();


			// A loaded view type of 0 gets the same setImageViewType() call that a new
			// single-image attrib receives.
			if(((EBookImageAttrib)ebookImageAttrib).getImageViewType() == 0) {
				((EBookImageAttrib)ebookImageAttrib).setImageViewType();
			}

			ebookImageAttrib.setGDIManager(doc.getGDIManager());

			ofAtomImage.setRect(m_defaultRect);
			ofAtomImage.setAttrib(ebookImageAttrib);
		}

		// Splits the rectangle into an even grid: with a 600 by 400 rectangle, 3 columns and 2
		// rows, every image cell is set to 200 by 200. The loop expects consecutive keys up to
		// size().
		if(ebookImageAttrib instanceof EBookMultiImageAttrib) {
			HashMap<Integer, EBookImageInfo> hashMap = ((EBookImageAttrib)ebookImageAttrib).getImageInfoDic();
			Rectangle rect = m_defaultRect;
			int rowCount = ((EBookMultiImageAttrib)ebookImageAttrib).getMultiModeRowCount();
			int colCount = ((EBookMultiImageAttrib)ebookImageAttrib).getMultiModeColumnCount();
			// image info keys start at 1
			for(int i = 0; i < hashMap.size(); i++) {
				EBookImageInfo info = hashMap.get(i + 1);
				info.setWidth(rect.getWidth()/colCount);
				info.setHeight(rect.getHeight()/rowCount);
			}
		}


		// Unlike the text and image attribs, the media attrib is given no GDI manager here.
		if(ebookMediaAttrib == null) {
			EBookMediaAttrib attrib = new EBookMediaAttrib();

			ofAtomMedia.setAttrib(attrib);
			ofAtomMedia.setRect(m_defaultRect);
			ebookMediaAttrib = attrib;
		} else {
			ofAtomMedia.setRect(m_defaultRect);
			ofAtomMedia.setAttrib(ebookMediaAttrib);
		}

		ofAtomText.setDocument(doc);
		ofAtomImage.setDocument(doc);
		ofAtomMedia.setDocument(doc);

		this.ofAtomText = (EBookTextofAtom)ofAtomText.createControl(context);
		// Only the image control also receives the parent multimedia control.
		this.ofAtomImage = (EBookImageofAtom)ofAtomImage.createControl(context, ofAtom);
		this.ofAtomMedia = (EBookMediaofAtom)ofAtomMedia.createControl(context);
	}	
	
	
	public void setDBSetting()
	{
		m_nFieldLength = 1000;
	}

	@Override
	public void serialize(CArchiveX ar)  throws PQSerializeException
	{
		// The superclass's data comes first in the archive, then this class's block.
		super.serialize(ar);

		// Only loading is handled here, and the reads must stay in this exact order because the
		// archive holds values without names.
		if (!ar.isStored())
		{
			// Version tag of this class's block; below 100 the block ends after the read-only flag
			// and the child attribs keep their current values.
			int nVersion = ar.getVersion("__EbookMultiMediaAttrib");
			m_AutoUpLoad = ar.toBoolean();
			m_AutoFoldr = ar.toBoolean();
			m_ThumbnailDBFieldName = ar.toStringX();
			if (!this.m_ThumbnailDBFieldName.isEmpty())
				m_ThumbnailLoadDB = true;
			
			m_CreateThumbnail = ar.toBoolean();
			m_ThumbnailWidth = ar.toDouble();
			m_ThumbnailHeight = ar.toDouble();
			m_TrimmingType = ar.toInt();
			m_IsSubText	= ar.toBoolean();
			m_SubTextPos = ar.toInt();
			m_IsReadOnly = ar.toBoolean();

			// From version 100, three presence flags come first, then each present child attrib in
			// text, image, media order.
			if(100 <= nVersion) {
				m_IsTextAttrib = ar.toBoolean();
				m_IsImageAttrib = ar.toBoolean();
				m_IsMediaAttrib = ar.toBoolean();

				if(true == m_IsTextAttrib) {
					EBookTextAttrib attrib = new EBookTextAttrib();
					attrib.serialize(ar);

					ebookTextAttrib = attrib;
				}

				if(true == m_IsImageAttrib) {
					// Type tag read before the image attrib's data: 0 is single, 1 multi, 2 slide.
					// Any other value reads nothing more for the image and keeps the previous
					// ebookImageAttrib.
					int nType = ar.toInt();

					if(0 == nType) {
						EBookSingleImageAttrib attrib = new EBookSingleImageAttrib();
						attrib.serialize(ar);

						ebookImageAttrib = attrib;
					} else if (1 == nType) {
						EBookMultiImageAttrib attrib = new EBookMultiImageAttrib();
						attrib.serialize(ar);

						ebookImageAttrib = attrib;
					} else if (2 == nType) {
						EBookSlideImageAttrib attrib = new EBookSlideImageAttrib();
						attrib.serialize(ar);

						ebookImageAttrib = attrib;
					}

				}

				if(true == m_IsMediaAttrib) {
					EBookMediaAttrib attrib = new EBookMediaAttrib();
					attrib.serialize(ar);

					ebookMediaAttrib = attrib;
				}
			}

		}
		
	}

	/**
	 * Created on first access, so this never returns null.
	 */
	public ArrayList getUpLoadFileName() 
	{
		if(m_UpLoadFileName==null)
			m_UpLoadFileName = new ArrayList();
		return m_UpLoadFileName;
	}
	/**
	 * Works on the list built by getUpLoadFileName, so that getter must have run first;
	 * UpLoadFilePathClear likewise needs getUpLoadFilePath.
	 */
	public void UpLoadFileNameClear() {m_UpLoadFileName.clear();}
	
	public ArrayList getUpLoadFilePath() 
	{
		if(m_UpLoadFilePath==null)
			m_UpLoadFilePath = new ArrayList();
		return m_UpLoadFilePath;
	}
	public void UpLoadFilePathClear() {m_UpLoadFilePath.clear();}
	
	public EBookTextofAtom getTextAtom() 
	{
		return ofAtomText;
	}
	/**
	 * Delegates to the control built by initOfAtom; the image and media setters below do the same.
	 */
	public void setTextAtom(String strText) {ofAtomText.setValue(strText);}
	
	
	public EBookImageofAtom getImageAtom() 
	{
		return ofAtomImage;
	}
	public void setImageAtom(Bitmap bmpImage) {ofAtomImage.setImage(bmpImage);}
	
	public EBookMediaofAtom getMediaAtom() 
	{
		return ofAtomMedia;
	}
	public void setMediaAtom(String strMedia) {ofAtomMedia.setMediaFile(strMedia);}	
	
	public boolean isSubText() {return m_IsSubText;}
	public void setSubText(boolean m_IsSubText) {this.m_IsSubText = m_IsSubText;}
	
	public boolean isAutoUpLoad() {return m_AutoUpLoad;}
	public void setAutoUpLoad(boolean m_AutoUpLoad) {this.m_AutoUpLoad = m_AutoUpLoad;}
	
	public boolean isAutoFolder() {return m_AutoFoldr;}
	public void setAutoFolder(boolean m_AutoFoldr) {this.m_AutoFoldr = m_AutoFoldr;}
	
	public boolean isCreateThumbnail() {return m_CreateThumbnail;}
	public void setCreateThumbnail(boolean m_CreateThumbnail) {this.m_CreateThumbnail = m_CreateThumbnail;}
	
	public boolean isReadOnly() {return m_IsReadOnly;}
	public void setReadOnly(boolean m_IsReadOnly) {this.m_IsReadOnly = m_IsReadOnly;}
	
	public boolean getLoadThumbnail() {return m_ThumbnailLoadDB;}
	public void setLoadThumbnail(boolean m_ThumbnailLoadDB) {this.m_ThumbnailLoadDB = m_ThumbnailLoadDB;}
	
	public int getSubTextPos() {return m_SubTextPos;}
	public void setSubTextPos(int m_SubTextPos) {this.m_SubTextPos = m_SubTextPos;}
	
	public int getThumbnailCut() {return m_ThumbnailCut;}
	public void setThumbnailCut(int m_ThumbnailCut) {this.m_ThumbnailCut = m_ThumbnailCut;}
	
	public int getTrimmingType() {return m_TrimmingType;}
	public void setTrimmingType(int m_TrimmingType) {this.m_TrimmingType = m_TrimmingType;}
	
	public int getScrollIndexNum() {return m_ScrollIndexNum;}
	public void setScrollIndexNum(int m_ScrollIndexNum) {this.m_ScrollIndexNum = m_ScrollIndexNum;}
	
	public double getThumbnailWidth() {return m_ThumbnailWidth;}
	public void setThumbnailWidth(double m_ThumbnailWidth) {this.m_ThumbnailWidth = m_ThumbnailWidth;}
	
	public double getThumbnailHeight() {return m_ThumbnailHeight;}
	public void setThumbnailHeight(double m_ThumbnailHeight) {this.m_ThumbnailHeight = m_ThumbnailHeight;}
	
	public double getSubTextHeight() {return m_subTextHeight;}
	public void setSubTextHeight(double m_subTextHeight) {this.m_subTextHeight = m_subTextHeight;}
	
	public String getThumbnailDBFieldName() {return m_ThumbnailDBFieldName;}
	public void setThumbnailDBFieldName(String strTumnailDB) {this.m_ThumbnailDBFieldName = strTumnailDB;}
	
	public Bitmap getThumbnailImageSource() {return m_ThumbnailImage;}
	public void setThumbnailImageSource(Bitmap m_ThumbnailImage) {this.m_ThumbnailImage = m_ThumbnailImage;}
	
	public String getThumbnailFilePath() {return m_ThumbnailFilePath;}
	public void setThumbnailFilePath(String m_ThumbnailFilePath) {this.m_ThumbnailFilePath = m_ThumbnailFilePath;}
	
	public String getColudServerPath() {return m_strColudServerPath;}
	public void setColudServerPath(String m_strColudServerPath) {this.m_strColudServerPath = m_strColudServerPath;}
	
	public String getSecurityID() {return m_strSecurityID;}
	public void setSecurityID(String strSecurityID) {this.m_strSecurityID = strSecurityID;}

	/**
	 * Null until serialize loads them or initOfAtom creates them.
	 */
	public Attrib getEbookTextAttrib() {return ebookTextAttrib;}
	public Attrib getEbookImageAttrib() {return ebookImageAttrib;}
	public Attrib getEbookMediaAttrib() {return ebookMediaAttrib;}
	public Rectangle getDefaultRect() {return m_defaultRect;}
}
