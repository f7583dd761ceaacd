/*
 * Shows an e-book figure: createControl builds a FigureView whose onDraw asks the attribute's
 * figure model to draw the shape, lays a rich text view over it when the attribute names an RTF
 * path, and applies the stored angle. setFigureAngle keeps the attribute's angle, the atom's
 * rotate angle and the view's rotation in step.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.StringLib;

/**
 * A figure (speech balloon) drawn by its shape model with its pen and brush, with its text in it,
 * turned by its angle.
 */
public class EBookFigure extends EBookTouch
{
	/**
	 * Null until createControl runs; setFigureAngle checks for that.
	 */
	protected FigureView m_wndFigure;

	@Override
	protected View createControl(Context context)
	{
		m_wndFigure = new FigureView(context);
		EBookFigureAttrib objAttrib = (EBookFigureAttrib) getAttrib();
		// Without a document the font path is empty.
		String strFontPath = m_objDoc == null ? "" : StringLib.getFontPath(m_objDoc.getFilePath());
		if (!StringLib.isEmpty(objAttrib.getRTFpath()))
		{
			RichTextAtomView textView = new RichTextAtomView(context, objAttrib.getRTFpath(), strFontPath, GraphicLib.s_fScale, getRect(), objAttrib.getFigureType());
			// The text view fills the figure; a FrameLayout draws its children after its own
			// onDraw, so the text lands on top of the shape.
			m_wndFigure.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// Called after the view is set, so the stored angle also turns the new view.
		setFigureAngle(objAttrib.getFigureAngle());
		return m_wndFigure;
	}

	/**
	 * Turns the figure to nAngle degrees.
	 */
	public void setFigureAngle(int nAngle)
	{
		((EBookFigureAttrib) getAttrib()).setFigureAngle(nAngle);
		setRotateAngle(nAngle);
		// Before createControl only the attribute and the rotate angle change.
		if (m_wndFigure != null)
			m_wndFigure.setRotation(nAngle);
	}

	protected class FigureView extends FrameLayout
	{
		/**
		 * One anti-aliased paint is reused for every draw.
		 */
		private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public FigureView(Context context)
		{
			super(context);
			// A ViewGroup skips onDraw by default; without this the shape would never be drawn.
			setWillNotDraw(false);
			setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			EBookFigureAttrib objAttrib = (EBookFigureAttrib) getAttrib();
			// The rect is one pixel short on the right and bottom, e.g. a 100 by 50 view gives (0,
			// 0)–(99, 49); nothing is drawn when the attribute has no figure model.
			if (objAttrib.getFigureModel() != null)
				objAttrib.getFigureModel().drawItem(m_paint, canvas, new Rect(0, 0, getWidth() - 1, getHeight() - 1), objAttrib);
		}
	}
}
