/*
 * Multimedia control atom that owns one EBookMultiMediaofAtom view for itself and builds extra
 * views for the rows of a scroll atom. serialize must run before either createControl, since it
 * caches the attribute object that view setup reads. createWindowAtom then creates the media
 * control of the main view. The remaining methods turn file names or gallery URIs into playable
 * paths: project folders, type subfolders, external storage or a server download URL. They push
 * values into the main view or a row view and route script property ids to the base-class
 * handlers.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.util.ArrayList;

/**
 * PlayQ子控件类：多媒体控件。
 */
public class EBookMultiMedia extends Touch
{
	/**
	 * Media type codes returned by getMediaType. getMediaFilePath uses them to pick an auto-folder
	 * subfolder, and TEXT is the fallback for unknown extensions.
	 */
	public static final int MEDIATYPE_TEXT = 0;
	public static final int MEDIATYPE_IMAGE = 1;
	public static final int MEDIATYPE_VIDEO = 2;
	public static final int MEDIATYPE_AUDIO = 3;

	// Local variables
	private Context m_context;

	/**
	 * Main view built by createControl(Context); most methods dereference it, so they need that
	 * call to have run first.
	 */
	private EBookMultiMediaofAtom m_objMultiMediaView;

	/**
	 * Same object as m_pAttrib, cast in serialize; it stays null until serialize runs, and
	 * createControl dereferences it.
	 */
	private EBookMultiMediaAttrib m_objAttr;

	/**
	 * indicate this object's value has been set.
	 */
	private boolean isInitValue = false;

	// get/set -------------------------------------------------------------------------------------------------------------
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The cast follows super.serialize so that m_pAttrib has already been read from the
		// archive.
		m_objAttr = (EBookMultiMediaAttrib)m_pAttrib;
	}

	@Override
	protected View createControl(Context context)
	{
		m_context = context;

		// Order matters: create the view, apply land style, then let the attributes initialise it;
		// the media control itself waits for createWindowAtom.
		m_objMultiMediaView = new EBookMultiMediaofAtom(context, this);
		m_objMultiMediaView.setLandStyle(getAttrib());
		m_objAttr.initOfAtom(context, m_objDoc, m_objMultiMediaView);

		return m_objMultiMediaView;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		m_context = context;

		// This builds a separate view for each row and creates its media control
		// right away. The main view only gets its media control in createWindowAtom.
		EBookMultiMediaofAtom objMultiMediaView = new EBookMultiMediaofAtom(context, this);
		objMultiMediaView.setLandStyle(getAttrib());
		m_objAttr.initOfAtom(context, m_objDoc, objMultiMediaView);
		objMultiMediaView.createMultiMediaControl(context);

		return objMultiMediaView;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup lpViewGroup)
	{
		super.createWindowAtom(context, lpViewGroup);
		// Uses the view stored by createControl(Context), after the base window setup has run.
		m_objMultiMediaView.createMultiMediaControl(context);
	}

	// Local methods-------------------------------------------------------------------------------------------------------

	/**
	 * 根据文件名得到媒体文件路径
	 *
	 * @param fileName		媒体文件名
	 * @param isLocal		true:忽略自动上传和自动文件夹设置
	 * @param nMediaType	媒体类型
	 * @return				媒体文件路径
	 */
	public String getMediaFilePath(String fileName, boolean isLocal, int nMediaType)
	{
		// get the video file path
		String strFileName = fileName;
		// Empty names skip normalisation and keep their original value.
		if (!StringLib.isEmpty(fileName))
		{
			strFileName = StringLib.getPathString(StringLib.removePQPath(fileName));
		}

		if(!isLocal && m_objAttr.isAutoUpLoad())
		{
			try
			{
				// Auto upload removes the last "_" through the character before the last "."; e.g.
				// "clip_123.mp4" gives start 4, end 8, removed "_123", result "clip.mp4". replace
				// drops every occurrence of that piece; when substring throws (missing "_" or "."
				// or "_" after "."), the name stays unchanged.
				int nStartIndex = strFileName.lastIndexOf("_");
				int nEndIndex = strFileName.lastIndexOf(".");
				String strRemoveString = strFileName.substring(nStartIndex, nEndIndex);
				strFileName = strFileName.replace(strRemoveString, "");
			}catch (Exception e)
			{

			}
		}

		// URLs and absolute /mnt or /sdcard paths are never joined to a project folder.
		if (!(strFileName.startsWith("http:") || strFileName.startsWith("rtsp:") ||
				strFileName.startsWith("/mnt") || strFileName.startsWith("/sdcard")))
		{
			String strProjectName = getProjectName();
			// No joining happens without a project name or when the name already lies under
			// /storage/.
			if(!StringLib.isEmpty(strProjectName) && (!strFileName.contains("/storage/")))
			{
				String strProjectFilePath  = FileLib.getProjectPath(strProjectName);
				// '자동으로 자료들을 조종하는 폴더를 사용' 이면서
				if (m_objAttr.isAutoFolder() && !isLocal && !m_objAttr.isAutoUpLoad())
				{
					// folder search
					if (nMediaType == MEDIATYPE_IMAGE)
					{
						// E.g. project path P, name "a.png", image type gives "P/image/a.png";
						// video and audio use "video" and "audio".
						strProjectFilePath = strProjectFilePath + "/image/" + strFileName;	// Image
					}
					else if (nMediaType == MEDIATYPE_VIDEO)
					{
						strProjectFilePath = strProjectFilePath + "/video/" + strFileName;	// Video
					}
					else if (nMediaType == MEDIATYPE_AUDIO)
					{
						strProjectFilePath = strProjectFilePath + "/audio/" + strFileName;	// Audio
					}

					strFileName = strProjectFilePath;
				}
				else	// 자동으로 자료들을 조종하는 폴더를 사용 안함
				{
					// Without auto folder (or for local or auto-upload calls) the name sits
					// directly in the project folder: "P/a.png".
					strFileName = strProjectFilePath + "/" + strFileName;
				}

			}
		}
		else
		{
			if (strFileName.startsWith("/sdcard"))
			{
				// substring(7) removes exactly the 7-character "/sdcard" prefix, and the rest is
				// appended after the external storage directory.
				strFileName = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strFileName.substring(7));
			}
		}

		if(!isLocal && m_objAttr.isAutoUpLoad())
		{

			File file = new File(strFileName);
			// The existence check runs on the resolved local path; only a missing file switches to
			// the server URL.
			if(!file.exists())	// 폴더에 파일이 없을때에는 서버주소로 연결시켜준다.
			{
				strFileName = fileName.replace("\\","/");

				// The index is taken from fileName, but the backslash swap keeps lengths equal, so
				// it fits strFileName; e.g. "C:\m\a.png" gives "/m/a.png", and a name without ":"
				// is kept whole.
				int startIndex = fileName.lastIndexOf(":") + 1;
				strFileName = strFileName.substring(startIndex);

				// E.g. "/m/a.png" becomes server address +
				// "/ups/DownloadSimple.do?filename=/m/a.png".
				strFileName = m_objDoc.getEnvironmentInfo().getServerAddress() +
						"/ups/DownloadSimple.do?filename=" + strFileName;
			}
		}

		return strFileName;
	}

	/**
	 * 갤러리에서 읽은 파일들 추가하기
	 *
	 * @param imageFiles	ArrayList<Uri>
	 */
	public void setGalleryPicMedia(ArrayList<Uri> imageFiles, ArrayList<String> RealFileNames, int row, boolean isInputRow)
	{
		// URIs are resolved once, then sent to one of three targets: the input-row view, the main
		// view (row -1) or a given row's view.
		ArrayList<String> strGalleryRealPath = getRealPathFromURI(imageFiles);

		if(isInputRow)
		{
			LinearLayout inputRowLayout = ((ExtensionScrollAtom)getScrollAtom()).getInputRowLayout();
			if (inputRowLayout == null)
				return ;

			EBookMultiMediaofAtom atomView = null;
			// The input row's second child holds the row views; the one whose tag equals this
			// atom's variable name is chosen.
			RelativeLayout inputShadowLayout = (RelativeLayout) inputRowLayout.getChildAt(1);
			for (int i = 0; i < inputShadowLayout.getChildCount(); i++)
			{
				View child = inputShadowLayout.getChildAt(i);
				if (child instanceof EBookMultiMediaofAtom && child.getTag().equals(getVarName())) {
					atomView = (EBookMultiMediaofAtom) child;
					break;
				}
			}

			atomView.setStrImgPathList(strGalleryRealPath);
			// setValue calls resetSettings on the view after the path list has been set, and the
			// file names are applied last.
			setValue(atomView, strGalleryRealPath);
			atomView.setFileName(RealFileNames);
		}
		else
		{
			if (row == -1)
			{
				m_objMultiMediaView.setStrImgPathList(strGalleryRealPath);
				setValue(m_objMultiMediaView, strGalleryRealPath);
				m_objMultiMediaView.setFileName(RealFileNames);
			}
			else
			{
				EBookMultiMediaofAtom atomView = (EBookMultiMediaofAtom)((ExtensionScrollAtom) getScrollAtom()).getAtomView(this, row, true);
				if (atomView == null)
					return;

				atomView.setStrImgPathList(strGalleryRealPath);
				// This overload looks the row view up again through the scroll atom before
				// updating it.
				setValue(strGalleryRealPath, row);
				atomView.setFileName(RealFileNames);
			}

		}
	}

	/**
	 * 갤러리에서 썸네일파일들을 추가하기
	 *
	 * @param imageFiles	ArrayList<Uri>
	 */
	public void setGalleryPicThumbnail(ArrayList<Uri> imageFiles)
	{
		ArrayList<String> strGalleryRealPath = getRealPathFromURI(imageFiles);
		// Only the first resolved path is used; if no URI resolves, get(0) throws
		// IndexOutOfBoundsException.
		m_objMultiMediaView.setThumbnailPath(strGalleryRealPath.get(0));
	}


	/**
	 * 그림주소들의 uri를 실제 저장되여있는 그림의 경로로 설정해주기
	 *
	 * @param imageFiles	그림 uri
	 * @return				실제 파일 경로 목록
	 */
	private ArrayList<String> getRealPathFromURI(ArrayList<Uri> imageFiles)
	{
		// For each URI, one absolute file path is produced, in input order. A failed MediaStore
		// lookup adds nothing, so the result can be shorter than the input.
		String[] proj = {MediaStore.Images.Media.DATA};

		ArrayList<String> strGalleryRealPath = new ArrayList<>();

		Uri filePath;
		Cursor cursor;
		for (int i = 0; i < imageFiles.size(); i++)
		{
			filePath = imageFiles.get(i);

			String absolutePath = filePath.getPath();
			// Paths already under /storage need no lookup and are used as they are.
			if (filePath.getPath().startsWith("/storage"))
			{
				strGalleryRealPath.add(filePath.getPath());
			} else if (filePath.getPath().startsWith("/document"))
			{
				// "/document/" is 10 characters, so this reads the volume tag before the first
				// ":", or the whole rest when there is no ":". For example,
				// "/document/primary:DCIM/a.jpg" gives "primary".
				int nColonIndex = absolutePath.indexOf(":");
				String type = nColonIndex < 0 ? absolutePath.substring(10) : absolutePath.substring(10, nColonIndex);
				switch (type)
				{
					case "primary":
						// "primary:" is 8 characters, so "/document/primary:DCIM/a.jpg" becomes
						// "/storage/emulated/0/DCIM/a.jpg".
						strGalleryRealPath.add("/storage/emulated/0/" + filePath.getPath().substring(filePath.getPath().indexOf("primary:") + 8));
						break;
					case "raw":
						// "raw:" is 4 characters; what follows is already a file path, e.g.
						// "/document/raw:/storage/x.pdf" gives "/storage/x.pdf".
						String rawPath = filePath.getPath().substring(filePath.getPath().indexOf("raw:") + 4);
						strGalleryRealPath.add(rawPath);
						break;
					default:
						String wholeID = DocumentsContract.getDocumentId(filePath);
						// Split at colon, use second item in the array
						String[] idParts = wholeID.split(":");
						// E.g. document id "image:42" gives "42", matched against _ID in the
						// external files table; an id without ":" is used whole.
						String id = idParts[idParts.length > 1 ? 1 : 0];
						// where id is equal to
						String sel = MediaStore.Images.Media._ID + "=?";
						cursor = m_context.getContentResolver().query(MediaStore.Files.getContentUri("external"), proj, sel, new String[]{id}, null);
						try
						{
							int column_index = cursor.getColumnIndex(proj[0]);
							if (cursor.moveToFirst())
							{
								strGalleryRealPath.add(cursor.getString(column_index));
							}
						} finally
						{
							cursor.close();
						}
						break;
				}
			} else
			{
				// Any other URI is queried directly for its DATA column; a null cursor skips that
				// URI.
				cursor = m_context.getContentResolver().query(filePath, proj, null, null, null);
				if (cursor == null)
					continue;
				if (cursor.moveToFirst())
				{
					int column_index = cursor.getColumnIndex(proj[0]);

					strGalleryRealPath.add(cursor.getString(column_index));
				}

				cursor.close();
			}
		}
		return strGalleryRealPath;
	}

	/**
	 * Set value to EBookMultiMediaofAtom view.
	 *
	 * @param atomView			target view
	 * @param strMediaFileName	Media file name
	 */
	public void setValue(EBookMultiMediaofAtom atomView, ArrayList<String> strMediaFileName)
	{
		// The first list entry is the control's value, so the list must not be empty.
		String strFileName = strMediaFileName.get(0);
		super.setValue(strFileName);

		// 갱신
		atomView.resetSettings();
		if (StringLib.isEmpty(strFileName))
		{
			// An empty name leaves the view reset with tab state 0; any non-empty name switches it
			// to state 1.
			atomView.setTabVisibility(0);
		}
		else
		{
			// setting status
			atomView.setTabVisibility(1);

			// media type 얻기
			int nMediaType = getMediaType(strFileName);

			// '@path' 얻기. 선택된 형식에 따라 경로 설정
			if (nMediaType != MEDIATYPE_TEXT)
			{
				// Only "@path" names are resolved, with the view's selected type as the media
				// type; other names pass through unchanged.
				if (strFileName.startsWith("@path"))
				{
					strFileName = getMediaFilePath(strFileName, false, atomView.getSelectedType());
				}

				if (m_objAttr.isSubText())
				{
					// 부제목 리용
					atomView.createSubTextBox();
				}
			}

			// 자료 Media. 그림 or 자료Media
			if (nMediaType == MEDIATYPE_IMAGE)
			{
				if (m_objAttr.isCreateThumbnail())
				{
					// The thumbnail is made from the unresolved first entry with index 0, while
					// the non-thumbnail image path receives the whole list.
					atomView.createThumbnail(0, strMediaFileName.get(0));
				}
				else
				{
					atomView.setContents(strMediaFileName);
				}

			}
			else
			{
				// Video, audio and text get a single path, the resolved one when it started with
				// "@path".
				atomView.setContents(nMediaType, strFileName, false);
			}
		}
	}

	@Override
	public void setValue(String strFileName)
	{
		// A null name is ignored; otherwise only the main view is updated, never row views.
		if (strFileName == null) return ;
		super.setValue(strFileName);
		m_objMultiMediaView.setValue(strFileName);
	}

	public void setValue(ArrayList<String> strMediaFileName, int nRow)
	{
		String strFileName = strMediaFileName.get(0);
		// The value is stored before the row view is looked up, so it changes even when the row
		// has no view and the method returns early.
		super.setValue(strFileName);
		EBookMultiMediaofAtom atomView = (EBookMultiMediaofAtom)((ExtensionScrollAtom)getScrollAtom()).getAtomView(this, nRow, true);
		if (atomView == null) return ;

		// 갱신
		atomView.resetSettings();
		if (StringLib.isEmpty(strFileName))
		{
			atomView.setTabVisibility(0);
		}
		else
		{
			// setting status
			atomView.setTabVisibility(1);

			// media type 얻기
			int nMediaType = getMediaType(strFileName);

			// '@path' 얻기. 선택된 형식에 따라 경로 설정
			if (nMediaType != MEDIATYPE_TEXT)
			{
				if (strFileName.startsWith("@path"))
				{
					// Path resolution here uses the main view's selected type, not the row view's,
					// and the thumbnail below uses index -1.
					strFileName = getMediaFilePath(strFileName, false, m_objMultiMediaView.getSelectedType());
				}

				if (m_objAttr.isSubText())
				{
					// 부제목 리용
					atomView.createSubTextBox();
				}
			}

			// 자료 Media. 그림 or 자료Media
			if (nMediaType == MEDIATYPE_IMAGE)
			{
				if (m_objAttr.isCreateThumbnail())
				{
					atomView.createThumbnail(-1, strMediaFileName.get(0));
				} else
				{
					atomView.setContents(strMediaFileName);
				}
			} else
			{
				atomView.setContents(nMediaType, strFileName, false);
			}
		}
	}

	/**
	 * 파일이름에 따라 MediaType 얻기
	 *
	 * @param strFileName	값
	 * @return				media type
	 */
	public int getMediaType(String strFileName)
	{
		int nMediaType = MEDIATYPE_TEXT;		// Media type

		// Matching is case-sensitive except for ".MP3"; e.g. "a.PNG" yields TEXT. ".wav" matches
		// the video test first, so it yields VIDEO.
		if (strFileName.endsWith(".jpg") || strFileName.endsWith(".jpeg") ||
			strFileName.endsWith(".png") || strFileName.endsWith(".gif") ||
			strFileName.endsWith(".bmp") || strFileName.endsWith(".tif"))
			nMediaType = MEDIATYPE_IMAGE;		// Image
		else if (strFileName.endsWith(".mp4") || strFileName.endsWith(".mkv") ||
				strFileName.endsWith(".avi") || strFileName.endsWith(".wav"))
			nMediaType = MEDIATYPE_VIDEO;		// Video
		else if (strFileName.endsWith(".mp3") || strFileName.endsWith(".ogg") ||
				strFileName.endsWith(".MP3") || strFileName.endsWith(".wav"))
			nMediaType = MEDIATYPE_AUDIO;		// Audio
		else
			nMediaType = MEDIATYPE_TEXT;		// Text

		return nMediaType;
	}

	/**
	 * Set InitValue status.
	 *
	 * @param isInitValue	whether the value has been set
	 */
	public void setInitValue(boolean isInitValue)
	{
		// The flag is only written here.
		this.isInitValue = isInitValue;
	}

	/**
	 * Refresh view and data.
	 */
	@Override
	public boolean refresh()
	{
		// MultiMedia Init
		m_objMultiMediaView.resetSettings();
		// Refresh clears the main view back to tab state 0 and always returns true.
		m_objMultiMediaView.setTabVisibility(0);

		// SubText가 위에 있다면 면적을 다시 설정한다.
		if (m_objAttr.isSubText() && m_objAttr.getSubTextPos() == 0)
		{
			// 실지객체 면적얻기
			Rectangle rc = getRect();
			// When the subtext sits at position 0, the current rectangle is reapplied and the
			// media view is moved to it.
			setRect(rc);

			moveControl(m_objMultiMediaView, rc);
			invalidate();
		}

		return true;
	}

	/**
	 * Get value. File name or x$_1_1.png
	 *
	 * @return address name or "x$_1_1.png"
	 */
	@Override
	public String getValue()
	{
		String result = "";
		// Inside a scroll atom the value comes from the selected row's view, or "" when that row
		// has no view; otherwise the main view supplies it.
		if (getScrollAtom() != null) {
			EBookMultiMediaofAtom atomView = (EBookMultiMediaofAtom) getScrollAtom().getAtomView(this, getScrollAtom().getSelectedRow());
			if (atomView != null)
				result = atomView.getValue();
		}
		else {
			result = m_objMultiMediaView.getValue();
		}
		return result;
	}

	public void serverUpload()
	{
		m_objMultiMediaView.serverUpload();
	}

	public int get_Property(int nIndex, CVariantX[] argv, CVariantX pVar)
	{
		switch (nIndex)
		{
		case 0:
		case 203:
			// Ids 0 and 203 return the main view object itself in pVar; any other id returns 3
			// without touching pVar.
			pVar.setValue(m_objMultiMediaView);
			break;
		default:
			return 3;
		}

		return 0;
	}

	public int set_Property(int nIndex, CVariantX[] argv, CVariantX pVar)
	{
		switch (nIndex)
		{
		case 1:
		case 286:
			{
				boolean bValue = pVar.toBoolean();
				if (m_objMultiMediaView != null)
				{
					// One boolean drives both the Android visibility and the view's own visibility
					// setter.
					m_objMultiMediaView.setVisibility(bValue ? View.GONE : View.VISIBLE);
					m_objMultiMediaView.setVisibility(bValue);
				}
			}
			break;

		case 0:
		case 203:
			{
				// mp3 만 허용될 때 확장자 검사
				String value = pVar.toStringX();
				// When the view allows only mp3, the value must end in "3"; "song.mp3" passes,
				// while "song.ogg" shows the dialog and returns 3, leaving the URL unchanged.
				if (m_objMultiMediaView.getMp3() == true && value.endsWith("3") == false)
				{
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_1).toString(),
																MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_2).toString(),
																1013,
																1071);

					return 3;
				}
				// Accepted values go through the same path resolution as setValue, then become the
				// view's URL before play creation.
				value = getMediaFilePath(value, false, m_objMultiMediaView.getSelectedType());

				m_objMultiMediaView.setURL(value);
				m_objMultiMediaView.setCreatePlay();
			}
			break;
		default:
			return 3;
		}

		return 0;
	}
	
	@Override
	public void onDestroyProc()
	{
		// The media view is torn down before the base class cleanup.
		m_objMultiMediaView.onDestroyProc();
		super.onDestroyProc();
	}
	
	public void onResumeProc()
	{
	}

	public View getAtomView(int row)
	{
		// Row -1 always means the main view; other rows are fetched from the scroll atom, which
		// must exist.
		if (row == -1) return m_objMultiMediaView;

		return getScrollAtom().getAtomView(this, row);
	}

	@Override
	public View getAtomView()
	{
		return m_objMultiMediaView;
	}

	@Override
	public void startAnimation(Animation anim)
	{
		super.startAnimation(anim);
		// isDone is checked on the stored animation after super has run, and the same animation is
		// then also started on the media view.
		if (m_Animation instanceof TextWaveAnimation)
		{
			m_Animation.isDone();
		}

		m_objMultiMediaView.startAnimation(anim);
	}

	@Override
	public void clearAnimation()
	{
		super.clearAnimation();
	}

	@Override
	public void invalidate()
	{
		// Only the media view is redrawn; the base implementation is not called.
		m_objMultiMediaView.invalidate();
	}

	@Override
	public int setProperty(int nID, CVariantX[] argv, CVariantX pVar) throws PQScriptException
	{
		int nRet = 3;
		// Each case pairs a short index with a larger id and always passes the larger id on, e.g.
		// 5 or 311 go to set_FieldProperty(311); unlisted ids return 3.
		switch (nID)
		{
		case 0:
		case 203:
			// Setting 0 or 203 goes to this class's set_Property; ids 1 to 4 go to set_NULL_EX
			// here, while getProperty reads them through get_FieldProperty.
			nRet = set_Property(203, argv, pVar);
			break;
		case 1:
		case 307:
			nRet = set_NULL_EX(307, argv, pVar);
			break;
		case 2:
		case 308:
			nRet = set_NULL_EX(308, argv, pVar);
			break;
		case 3:
		case 309:
			nRet = set_NULL_EX(309, argv, pVar);
			break;
		case 4:
		case 310:
			nRet = set_NULL_EX(310, argv, pVar);
			break;
		case 5:
		case 311:
			nRet = set_FieldProperty(311, argv, pVar);
			break;
		case 6:
		case 312:
			nRet = set_FieldProperty(312, argv, pVar);
			break;
		case 7:
		case 313:
			nRet = set_FieldProperty(313, argv, pVar);
			break;
		case 8:
		case 342:
			nRet = set_FieldProperty(342, argv, pVar);
			break;
		case 9:
		case 340:
			nRet = set_WindowProperty(340, argv, pVar);
			break;
		case 10:
		case 286:
			nRet = set_GdiProperty(286, argv, pVar);
			break;
		case 11:
		case 287:
			nRet = set_GdiProperty(287, argv, pVar);
			break;
		case 12:
		case 253:
			nRet = set_GdiProperty(253, argv, pVar);
			break;
		case 13:
		case 263:
			nRet = set_WindowProperty(263, argv, pVar);
			break;
		case 14:
		case 288:
			nRet = set_GdiProperty(288, argv, pVar);
			break;
		case 15:
		case 302:
			nRet = set_NULL_EX(302, argv, pVar);
			break;
		case 16:
		case 303:
			nRet = set_RefProperty(303, argv, pVar);
			break;
		case 17:
		case 304:
			nRet = set_RefProperty(304, argv, pVar);
			break;
		case 18:
		case 305:
			nRet = set_RefProperty(305, argv, pVar);
			break;
		case 19:
		case 251:
			nRet = set_AtomProperty(251, argv, pVar);
			break;
		case 20:
		case 300:
			nRet = set_AtomProperty(300, argv, pVar);
			break;
		case 21:
		case 301:
			nRet = set_AtomProperty(301, argv, pVar);
			break;
		}
		return nRet;
	}

	@Override
	public int getProperty(int nID, CVariantX[] argv, CVariantX pVar) throws PQScriptException
	{
		int nRet = 3;
		// Reads use the same id pairs as setProperty except that 9/340 and 13/263 have no case
		// here, so they return 3.
		switch (nID)
		{
		case 0:
		case 203:
			nRet = get_Property(203, argv, pVar);
			break;
		case 1:
		case 307:
			nRet = get_FieldProperty(307, argv, pVar);
			break;
		case 2:
		case 308:
			nRet = get_FieldProperty(308, argv, pVar);
			break;
		case 3:
		case 309:
			nRet = get_FieldProperty(309, argv, pVar);
			break;
		case 4:
		case 310:
			nRet = get_FieldProperty(310, argv, pVar);
			break;
		case 5:
		case 311:
			nRet = get_FieldProperty(311, argv, pVar);
			break;
		case 6:
		case 312:
			nRet = get_FieldProperty(312, argv, pVar);
			break;
		case 7:
		case 313:
			nRet = get_FieldProperty(313, argv, pVar);
			break;
		case 8:
		case 342:
			nRet = get_FieldProperty(342, argv, pVar);
			break;
		case 10:
		case 286:
			nRet = get_GdiProperty(286, argv, pVar);
			break;
		case 11:
		case 287:
			nRet = get_GdiProperty(287, argv, pVar);
			break;
		case 12:
		case 253:
			nRet = get_GdiProperty(253, argv, pVar);
			break;
		case 14:
		case 288:
			nRet = get_GdiProperty(288, argv, pVar);
			break;
		case 15:
		case 302:
			nRet = get_RefProperty(302, argv, pVar);
			break;
		case 16:
		case 303:
			nRet = get_RefProperty(303, argv, pVar);
			break;
		case 17:
		case 304:
			nRet = get_RefProperty(304, argv, pVar);
			break;
		case 18:
		case 305:
			nRet = get_RefProperty(305, argv, pVar);
			break;
		case 19:
		case 251:
			nRet = get_AtomProperty(251, argv, pVar);
			break;
		case 20:
		case 300:
			nRet = get_AtomProperty(300, argv, pVar);
			break;
		case 21:
		case 301:
			nRet = get_AtomProperty(301, argv, pVar);
			break;
		}
		return nRet;
	}

	@Override
	public int setProperty(int nID, CVariantX[] argv, CVariantX pVar, int nRow) throws PQScriptException
	{
		int nRet = 3;

		// land position에 해당한 자식객체로 전환시켜준다.
		Scrollable objScroll = getScrollAtom();
		// Without a scroll atom nothing is changed and 3 is returned.
		if (objScroll != null)
		{
			if(objScroll instanceof ExtensionScrollAtom)
			{
				// With an ExtensionScrollAtom the row's view is looked up with false as the last
				// argument and registered as changed under this row and variable name. Other
				// scroll atoms swap in that row's look attributes.
				View changeAtom = ((ExtensionScrollAtom)objScroll).getAtomView(this, nRow,false);
				((ExtensionScrollAtom)objScroll).addChangedPropertyView(nRow, getVarName(),changeAtom);
			}
			else
			{
				Attrib pAttrib = objScroll.getLookAtomAttrib(this, nRow);
				if(pAttrib != null)
					setAttrib(pAttrib);
			}

			switch (nID)
			{
			// The row overload maps a different set of short indexes (66, 113, 36 to 40) to the
			// window and GDI handlers, passing nRow along.
			case 66:
			case 272:
				nRet = set_WindowProperty(272, argv, pVar,nRow);
				break;
			case 113:
				nRet = set_WindowProperty(113, argv, pVar,nRow);
				break;
			case 36:
			case 286:
				nRet = set_GdiProperty(286, argv, pVar,nRow);
				break;
			case 37:
			case 287:
				nRet = set_GdiProperty(287, argv, pVar,nRow);
				break;
			case 38:
			case 253:
				nRet = set_GdiProperty(253, argv, pVar,nRow);
				break;
			case 39:
			case 263:
				nRet = set_WindowProperty(263, argv, pVar,nRow);
				break;
			case 40:
			case 288:
				nRet = set_GdiProperty(288, argv, pVar,nRow);
				break;
			default:
				nRet = 3;
			}
		}
		return nRet;
	}
}
