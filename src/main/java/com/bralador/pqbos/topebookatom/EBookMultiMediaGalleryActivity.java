/*
 * Short-lived activity that opens the system picker for one media kind and hands the chosen files
 * back to its caller. onCreate reads the media type and the caller's context values from the
 * intent extras and launches the picker on a first start only. onActivityResult collects the URI,
 * file path and display name of every picked item into three parallel lists, echoes the context
 * values back in the result and finishes. Types 1 to 4 pick images, video, audio and images again,
 * and only type 1 allows several items at once.
 */
package com.bralador.pqbos.topebookatom;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.documentfile.provider.DocumentFile;

import com.bralador.lib.library.FileLib;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////////
/**
 * EBook 멀티미디어 image/movie/sound type 에 따른 intent gallery open
 */
public class EBookMultiMediaGalleryActivity extends Activity
{
// member value
	private int m_nMediaType;
	/**
	 * The caller's values, passed back unchanged so the caller can match the result to where it
	 * asked for it.
	 */
	private int m_nScrollPos;
	private String m_strProperVar;
	private boolean m_bIsInputRowDialog;
	/**
	 * The three lists are filled in step, so index i of each one refers to the same picked item.
	 */
	private ArrayList<Uri> m_strMediaUri = new ArrayList<>();
	private ArrayList<String> m_alFilePath = new ArrayList<>();
	private ArrayList<String> m_alFileName = new ArrayList<>();

	/**
	 * Keys are the MULTIMEDIA_TYPE values 1 to 4.
	 */
	private final SparseArray<Uri> intentMediaType = new SparseArray<Uri>() {{
		append(1, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		append(2, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		append(3, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		append(4, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}};

	/**
	 * Request code per type; onActivityResult does not check which one comes back.
	 */
	private final SparseArray<Integer> intentReqCode = new SparseArray<Integer>() {{
		append(1, 1004);  // image
		append(2, 1005);  // movie
		append(3, 1006);  // sound
		append(4, 1007);  //other
	}};

// construction/destruction/initialization

	@Override
	protected void onCreate(Bundle savedInsatnceState) {
		super.onCreate(savedInsatnceState);
		getBundleInfo();
		// A saved state means the activity was recreated while the picker was open, so launching
		// it again would show a second picker.
		if ( null == savedInsatnceState ) {
			openGallery();
		}
	}

	private void getBundleInfo() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if ( bundle != null ) {
			// Missing extras read as 0, null or false.
			m_nMediaType = bundle.getInt("MULTIMEDIA_TYPE");
			m_strProperVar = bundle.getString("MULTIMEDIA_VAR");
			m_nScrollPos = bundle.getInt("MULTIMEDIA_SCROLL_POS");
			m_bIsInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");
		}
	}

	private void openGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, intentMediaType.get(m_nMediaType));
		// Only type 1 asks for multiple selection, so a multi-item ClipData is expected only for
		// it.
		if ( 1 == m_nMediaType ) {
			galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(galleryIntent.setType("image/*"), intentReqCode.get(m_nMediaType));
		} else if ( 2 == m_nMediaType ) {
			galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(galleryIntent.setType("video/*"), intentReqCode.get(m_nMediaType));
		} else if ( 3 == m_nMediaType ) {
			galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(galleryIntent.setType("audio/*"), intentReqCode.get(m_nMediaType));
		} else if ( 4 == m_nMediaType ) {
			galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Type 4 passes 1007 directly, the same value intentReqCode holds for it.
			startActivityForResult(galleryIntent.setType("image/*"), 1007);
		} else startActivityForResult(galleryIntent, intentReqCode.get(m_nMediaType));
	}

// protected functions implement
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent, as on cancel, skips setResult, so the caller gets RESULT_CANCELED with no
		// data; resultCode itself is not checked.
		if ( null != data ) {

			if ( null == data.getClipData() ) {  // 한개만 선택 할 시
				if ( null != data.getData() ) {
					m_strMediaUri.add(data.getData());
					String sPath = FileLib.getPathFromURI(this, data.getData());
					m_alFilePath.add(sPath);
					// The path is the file the document stands for, or null when FileLib cannot
					// tell it; the name is the document's display name.
					m_alFileName.add(DocumentFile.fromSingleUri(this, data.getData()).getName());
				}
			} else {  // 여러개 선택일 때
				ClipData clipData = data.getClipData();
				for ( int i = 0; i < clipData.getItemCount(); i++ ) {
					m_strMediaUri.add(clipData.getItemAt(i).getUri());
					String sPath = FileLib.getPathFromURI(this, clipData.getItemAt(i).getUri());
					m_alFilePath.add(sPath);
					m_alFileName.add(DocumentFile.fromSingleUri(this, clipData.getItemAt(i).getUri()).getName());
				}
			}

			// Sends back the caller's variable name, scroll position and dialog flag alongside the
			// three lists.
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("MULTIMEDIA_VAR", m_strProperVar);
			bundle.putStringArrayList("MULTIMEDIA_FILE_NAME", m_alFileName);
			bundle.putStringArrayList("MULTIMEDIA_FILE_PATH", m_alFilePath);
			bundle.putParcelableArrayList("EBOOKMULTIMEDIA_URI", m_strMediaUri);
			bundle.putInt("MULTIMEDIA_SCROLL_POS", m_nScrollPos);
			bundle.putBoolean("INPUTROW_DIALOG",m_bIsInputRowDialog);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}

		// Reached on every path, so this activity never stays on screen after the picker returns.
		finish();
	}
}
