package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqcore.library.StringLib;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * The view of a multimedia atom: one of its text, image and media parts is shown at a time (the
 * selected type), with a tab strip to pick the type while it is empty and an optional sub text
 * box. Image values can come as a list of files or as a thumbnail; files can be uploaded to the
 * attribute's cloud server.
 */
public class EBookMultiMediaofAtom extends FrameLayout
{
	private final EBookMultiMedia m_objAtom;
	private EBookMultiMediaAttrib m_objAttrib;
	private FrameLayout m_layoutContents;
	private LinearLayout m_layoutTab;
	private EditText m_editSubText;
	private boolean m_bSubTextBox = false;
	private boolean m_bHidden = false;

	/**
	 * The view starts on the image type until a value or a tab selects another.
	 */
	private int m_nSelectedType = EBookMultiMedia.MEDIATYPE_IMAGE;
	private String m_strValue = "";
	private String m_strURL = "";
	private String m_strThumbnailPath = "";
	private Bitmap m_bmpThumbnail = null;
	private ArrayList<String> m_alImgPath = new ArrayList<String>();
	private ArrayList<String> m_alFileName = new ArrayList<String>();

	public EBookMultiMediaofAtom(Context context, EBookMultiMedia objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		// The view is tagged with the atom's variable name, so it can be found by that name.
		setTag(objAtom.getVarName());
	}

	public void setLandStyle(Attrib attrib)
	{
		// Must be called before createMultiMediaControl and the setters below, which use the
		// attribute without a null check.
		m_objAttrib = (EBookMultiMediaAttrib) attrib;
	}

	public EBookMultiMediaAttrib getAttrib()
	{
		return m_objAttrib;
	}

	/**
	 * Puts the text, image and media parts (made by the attribute) and the tab strip in the view.
	 */
	public void createMultiMediaControl(Context context)
	{
		// Calling this again rebuilds the contents and the tab strip from scratch.
		removeAllViews();
		m_layoutContents = new FrameLayout(context);
		addView(m_layoutContents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addPart(m_objAttrib.getTextAtom());
		addPart(m_objAttrib.getImageAtom());
		addPart(m_objAttrib.getMediaAtom());

		m_layoutTab = new LinearLayout(context);
		m_layoutTab.setOrientation(LinearLayout.HORIZONTAL);
		m_layoutTab.setGravity(Gravity.CENTER);
		// Each tab passes its index as the media type, so these labels must stay in the order of
		// the MEDIATYPE values.
		String[] arTab = { "Text", "Image", "Video", "Audio" };
		for (int i = 0; i < arTab.length; i++)
		{
			final int nType = i;
			Button button = new Button(context);
			button.setText(arTab[i]);
			button.setOnClickListener(v -> selectType(nType));
			m_layoutTab.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		addView(m_layoutTab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Applies the stored type, so the visibility of the parts matches it after a rebuild.
		selectType(m_nSelectedType);
	}

	private void addPart(View view)
	{
		if (view == null)
			return;
		// A part may still sit in a layout from an earlier build. Android throws when a child that
		// already has a parent is added, so it is detached first.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		m_layoutContents.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the part of a media type (video and audio share the media part).
	 */
	public void selectType(int nType)
	{
		m_nSelectedType = nType;
		showPart(m_objAttrib.getTextAtom(), nType == EBookMultiMedia.MEDIATYPE_TEXT);
		showPart(m_objAttrib.getImageAtom(), nType == EBookMultiMedia.MEDIATYPE_IMAGE);
		// Video and audio share the media part, so either type shows it.
		showPart(m_objAttrib.getMediaAtom(), nType == EBookMultiMedia.MEDIATYPE_VIDEO || nType == EBookMultiMedia.MEDIATYPE_AUDIO);
	}

	private void showPart(View view, boolean bShow)
	{
		if (view != null)
			view.setVisibility(bShow ? VISIBLE : GONE);
	}

	public int getSelectedType() { return m_nSelectedType; }

	/**
	 * Only mp3 files are taken while the audio type is selected.
	 */
	public boolean getMp3() { return m_nSelectedType == EBookMultiMedia.MEDIATYPE_AUDIO; }

	public String getValue() { return m_strValue; }

	public void setValue(String strValue)
	{
		m_strValue = strValue == null ? "" : strValue;
		// An empty value shows the tabs so a type can be picked. Otherwise the tabs hide and the
		// value is shown by its type, without playing.
		setTabVisibility(StringLib.isEmpty(m_strValue) ? 0 : 1);
		if (!StringLib.isEmpty(m_strValue))
			setContents(m_objAtom.getMediaType(m_strValue), m_strValue, false);
	}

	/**
	 * Shows images (the first one in the image part).
	 */
	public void setContents(ArrayList<String> alPath)
	{
		// Kept as a copy, so later changes to the caller's list do not reach it.
		m_alImgPath = new ArrayList<String>(alPath);
		// The image type is selected even when the list is empty or there is no image part.
		selectType(EBookMultiMedia.MEDIATYPE_IMAGE);
		if (m_objAttrib.getImageAtom() == null || alPath.isEmpty())
			return;
		m_objAttrib.getImageAtom().setImageList(alPath);
		// Only the first path is decoded for display. An unreadable file gives null and leaves the
		// previous image in place.
		Bitmap bitmap = BitmapFactory.decodeFile(alPath.get(0));
		if (bitmap != null)
			m_objAttrib.setImageAtom(bitmap);
	}

	/**
	 * Shows one file in the part of its type; a media file plays at once when bPlay.
	 */
	public void setContents(int nMediaType, String strFile, boolean bPlay)
	{
		selectType(nMediaType);
		switch (nMediaType)
		{
			case EBookMultiMedia.MEDIATYPE_TEXT:
				if (m_objAttrib.getTextAtom() != null)
					m_objAttrib.setTextAtom(strFile);
				break;
			case EBookMultiMedia.MEDIATYPE_IMAGE:
				ArrayList<String> alPath = new ArrayList<String>();
				// A single image goes through the list form, so the image state is kept in one
				// place.
				alPath.add(strFile);
				setContents(alPath);
				break;
			// Video, audio and any other type load into the media part.
			default:
				if (m_objAttrib.getMediaAtom() == null)
					break;
				m_objAttrib.setMediaAtom(strFile);
				if (bPlay)
					m_objAttrib.getMediaAtom().setCreatePlay();
				break;
		}
	}

	/**
	 * Makes the thumbnail of an image file at the attribute's thumbnail size and shows it.
	 */
	public void createThumbnail(int nIndex, String strPath)
	{
		// The path is kept even when the file cannot be decoded; in that case nothing else
		// changes.
		m_strThumbnailPath = strPath;
		Bitmap bitmap = BitmapFactory.decodeFile(strPath);
		if (bitmap == null)
			return;
		// Sizes below 1 are raised to 1 because createScaledBitmap rejects zero or negative sizes.
		// Any fraction is dropped by the cast.
		int nWidth = (int) Math.max(1, m_objAttrib.getThumbnailWidth());
		int nHeight = (int) Math.max(1, m_objAttrib.getThumbnailHeight());
		m_bmpThumbnail = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
		m_objAttrib.setThumbnailImageSource(m_bmpThumbnail);
		m_objAttrib.setThumbnailFilePath(strPath);
		selectType(EBookMultiMedia.MEDIATYPE_IMAGE);
		m_objAttrib.setImageAtom(m_bmpThumbnail);
	}

	/**
	 * The same as createThumbnail with index 0.
	 */
	public void setThumbnailPath(String strPath) { createThumbnail(0, strPath); }

	public Bitmap getThumbnailBitmap() { return m_bmpThumbnail; }

	public void createSubTextBox()
	{
		// Made only once; later calls just show it again.
		if (m_editSubText == null)
		{
			m_editSubText = new EditText(getContext());
			m_editSubText.setBackgroundColor(Color.WHITE);
			// Sub text position 0 puts the box at the bottom, and any other value puts it at the
			// top.
			addView(m_editSubText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					m_objAttrib.getSubTextPos() == 0 ? Gravity.BOTTOM : Gravity.TOP));
		}
		setSubTextBox(true);
	}

	public void setSubTextBox(boolean bShow)
	{
		m_bSubTextBox = bShow;
		setSubTextBoxVisibility(bShow ? VISIBLE : GONE);
	}

	public void setSubTextBoxVisibility(int nVisibility)
	{
		if (m_editSubText != null)
			m_editSubText.setVisibility(m_bSubTextBox ? nVisibility : GONE);
	}

	public void setTabLayoutVisibility(int nVisibility)
	{
		if (m_layoutTab != null)
			m_layoutTab.setVisibility(nVisibility);
	}

	/**
	 * 0: no value yet, the tabs show to pick a type; 1: a value is shown, the tabs hide.
	 */
	public void setTabVisibility(int nState)
	{
		// A read-only attribute never shows the tabs.
		setTabLayoutVisibility(nState == 0 && !m_objAttrib.isReadOnly() ? VISIBLE : GONE);
	}

	/**
	 * Clears what is shown, back to an empty value.
	 */
	public void resetSettings()
	{
		// The selected type, the file names, the thumbnail path and the parts of the attribute are
		// left as they are.
		m_strValue = "";
		m_alImgPath.clear();
		m_bmpThumbnail = null;
		if (m_editSubText != null)
			m_editSubText.setText("");
	}

	public void setStrImgPathList(ArrayList<String> alPath) { m_alImgPath = new ArrayList<String>(alPath); }

	public void setFileName(ArrayList<String> alName) { m_alFileName = new ArrayList<String>(alName); }

	public void setURL(String strURL)
	{
		m_strURL = strURL;
		if (m_objAttrib.getMediaAtom() != null)
			m_objAttrib.getMediaAtom().setURL(strURL);
	}

	public void setCreatePlay()
	{
		if (m_objAttrib.getMediaAtom() == null)
			return;
		// The type comes from the URL: one ending in mp3, in any case, is audio, and anything else
		// is video.
		selectType(m_strURL.toLowerCase().endsWith("mp3") ? EBookMultiMedia.MEDIATYPE_AUDIO : EBookMultiMedia.MEDIATYPE_VIDEO);
		m_objAttrib.getMediaAtom().setCreatePlay();
	}

	public void setVisibility(boolean bHidden)
	{
		// Only records the flag; the view's own visibility does not change.
		m_bHidden = bHidden;
	}

	/**
	 * Sends the chosen files to the attribute's cloud server (multipart POST, one file each, with
	 * the security id) in the background; the names sent are kept in the attribute.
	 */
	public void serverUpload()
	{
		final String strServer = m_objAttrib.getColudServerPath();
		// With no server or no files, nothing is sent.
		if (StringLib.isEmpty(strServer) || m_alImgPath.isEmpty())
			return;
		// Copies are taken, so the upload thread does not see later changes to the lists.
		final ArrayList<String> alPath = new ArrayList<String>(m_alImgPath);
		final ArrayList<String> alName = new ArrayList<String>(m_alFileName);
		new Thread(() -> {
			for (int i = 0; i < alPath.size(); i++)
			{
				File file = new File(alPath.get(i));
				// Names are matched to files by position. A file without a name is sent under its
				// own file name.
				String strName = i < alName.size() ? alName.get(i) : file.getName();
				try {
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("file", new FileBody(file));
					entity.addPart("name", new StringBody(strName));
					if (m_objAttrib.getSecurityID() != null)
						entity.addPart("securityid", new StringBody(m_objAttrib.getSecurityID()));
					// A non-null reply counts as success; only then are the name and path added to
					// the attribute's lists. Those lists are changed on the upload thread.
					if (HttpLib.multipost(new URL(strServer).openConnection(), entity) != null)
					{
						m_objAttrib.getUpLoadFileName().add(strName);
						m_objAttrib.getUpLoadFilePath().add(file.getAbsolutePath());
					}
				} catch (Exception e) {
					// A failed file is logged and the loop goes on with the next one.
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onDestroyProc()
	{
		if (m_objAttrib != null && m_objAttrib.getMediaAtom() != null)
			m_objAttrib.getMediaAtom().onDestroyProc();
		// Only the thumbnail reference is dropped; the value and the image paths are kept.
		m_bmpThumbnail = null;
	}
}
