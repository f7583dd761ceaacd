/*
 * Decodes the file named by the "path" extra and shows it in a ViewTouchImage on black as the
 * whole screen.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

/**
 * Shows the image at the extra "path" full screen, zoomable (an enlarged decor image).
 */
public class EbookViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewTouchImage objImage = new ViewTouchImage(this);
		objImage.setBackgroundColor(Color.BLACK);
		String strPath = getIntent() != null ? getIntent().getStringExtra("path") : null;
		// With no path or an undecodable file, the black view is still shown, empty.
		Bitmap objBitmap = strPath != null ? BitmapFactory.decodeFile(strPath) : null;
		if (objBitmap != null)
			objImage.setImageBitmap(objBitmap);
		setContentView(objImage);
	}
}
