package com.bralador.pqandroid.menu;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * One icon of a designed menu: its place on a 480 wide design (left, top, right, bottom), the file
 * it opens and its image. Stored as four ints, a string and an image.
 */
public class MenuDesignItem
{
	private int m_nLeft;
	private int m_nTop;
	private int m_nRight;
	private int m_nBottom;
	private String m_strExecute = "";
	private Bitmap m_objImage;

	/**
	 * Fields must be read in exactly the stored order.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException, PQErrorReportException
	{
		m_nLeft = ar.toInt();
		m_nTop = ar.toInt();
		m_nRight = ar.toInt();
		m_nBottom = ar.toInt();
		m_strExecute = ar.toStringX();
		m_objImage = ar.toImage();
	}

	public String getExecute()
	{
		return m_strExecute;
	}

	/**
	 * Places the icon in the layout at fScale times its design position; the view's tag is this
	 * item.
	 */
	public ImageView createDesignItem(ViewGroup oViewGroup, float fScale)
	{
		ImageView oImageView = new ImageView(oViewGroup.getContext());
		if( m_objImage != null )
			oImageView.setImageBitmap(m_objImage);
		oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The tag lets the handler of the view get this item back, e.g. to call getExecute.
		oImageView.setTag(this);

		// E.g. left 40, right 120 at fScale 1.5 gives a width of 120 and a left margin of 60. The
		// casts truncate toward zero.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)((m_nRight - m_nLeft) * fScale), (int)((m_nBottom - m_nTop) * fScale));
		params.leftMargin = (int)(m_nLeft * fScale);
		params.topMargin = (int)(m_nTop * fScale);
		// The margins place the icon from the parent's top-left corner.
		oViewGroup.addView(oImageView, params);
		return oImageView;
	}
}
