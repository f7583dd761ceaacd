/*
 * onCreate prepares the cache file and its URI and starts the capture; onActivityResult checks
 * that the file was filled and finishes with the result, so each launch takes one photo.
 */
package com.bralador.pqbos.phone.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app of the device into "camera.jpg" of the app cache and returns
 * its path as the extra "path", with the extra "BKMODELREFVARINFO" that it was started with.
 */
public class CameraActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;
	/**
	 * Created in onCreate and read again when the camera returns.
	 */
	private File m_objFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_objFile = new File(getCacheDir(), "camera.jpg");
		Uri uri;
		try {
			// The file is created first so the provider has something to map; an I/O or provider
			// failure falls back to a file URI.
			m_objFile.createNewFile();
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", m_objFile);
		} catch (IOException | IllegalArgumentException e) {
			uri = Uri.fromFile(m_objFile);
		}

		Intent objIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		objIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Write permission lets the camera app fill the content URI.
		objIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(objIntent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		// A zero-length file means the camera returned OK without writing, and that is reported as
		// cancelled.
		if (resultCode == RESULT_OK && m_objFile != null && m_objFile.length() > 0) {
			Intent objResult = new Intent();
			objResult.putExtra("path", m_objFile.getAbsolutePath());
			objResult.putExtra("BKMODELREFVARINFO", getIntent().getStringExtra("BKMODELREFVARINFO"));
			setResult(RESULT_OK, objResult);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
