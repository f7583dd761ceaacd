package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * The shape of an e-book figure: it reads its own data and draws itself in a rectangle with the
 * figure's pen and brush.
 */
public abstract class FigureModelBase implements ISerializeX
{
	/**
	 * The base holds no data of its own; each shape reads its own after calling this.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	}

	/**
	 * Each shape draws itself into rectLBRT on the canvas with the given paint. The attrib
	 * supplies the figure's pen and brush.
	 */
	public abstract void drawItem(Paint paint, Canvas canvas, Rect rectLBRT, EBookFigureAttrib attrib);
}
