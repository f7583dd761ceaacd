package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.example.gifview.GifView;

import java.io.File;

/**
 * The view of an avatar atom: its gif, which plays when an animation starts the avatar.
 */
public class EBookAvatarofAtom extends FrameLayout
{
	private final GifView m_wndGif;
	private String m_strGifPath;

	public EBookAvatarofAtom(Context context, String strGifPath, EBookAvatarImage objAtom, LightJDoc objDoc)
	{
		super(context);
		m_wndGif = new GifView(context);
		addView(m_wndGif, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		reSetGifImage(strGifPath);
	}

	/**
	 * Stretch of the avatar's image: 0 centre, 1 fill, 2 fit, 3 crop.
	 */
	public void setLandStyle(EBookAvatarImage objAtom)
	{
		EBookAvatarImageAttrib objAttrib = (EBookAvatarImageAttrib) objAtom.getAttrib();
		// Any value outside 1..3 falls back to centre.
		switch (objAttrib.getImageInfo().getImageStretch())
		{
			case 1: m_wndGif.setScaleType(ImageView.ScaleType.FIT_XY); break;
			case 2: m_wndGif.setScaleType(ImageView.ScaleType.FIT_CENTER); break;
			case 3: m_wndGif.setScaleType(ImageView.ScaleType.CENTER_CROP); break;
			default: m_wndGif.setScaleType(ImageView.ScaleType.CENTER); break;
		}
	}

	/**
	 * Shows another gif file; a missing file leaves the view empty.
	 */
	public void reSetGifImage(String strGifPath)
	{
		m_strGifPath = strGifPath;
		// A null path becomes "", which is never a file, so the view is cleared.
		File file = new File(strGifPath == null ? "" : strGifPath);
		if (file.isFile())
			m_wndGif.setBytes(FileLib.getByteArray(file));
		else
			m_wndGif.setImageDrawable(null);
	}


	public void startGifAnimation()
	{
		m_wndGif.startAnimation();
	}
}
