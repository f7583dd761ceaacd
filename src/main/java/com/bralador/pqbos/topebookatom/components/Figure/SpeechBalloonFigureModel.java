/*
 * Draws a speech balloon and stores or loads its tail point through the archive. The body is a
 * square, rounded square, ellipse or cloud, chosen by an integer type code, and a tail runs toward
 * the stored point. drawItem is the entry point: it scales the tail point, sorts it into one of
 * eight TailPosition values by comparing angles, then calls a body drawer and, for the first three
 * shapes, a tail-path builder followed by drawTail. getTailPath writes the tail-base endpoints
 * into m_LineLeftPoint and m_LineRightPoint, and drawTail reads them, so the path must be built
 * before drawTail runs. The tailPosition chosen while drawing is what the getTail*Type and
 * getTailPosition getters report.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/*
 *  
 * 말풍선 객체
 * 
 */
public class SpeechBalloonFigureModel extends FigureModelBase
{	
	/**
	 * Held in unscaled units relative to the figure box's top-left corner; drawItem scales it and
	 * the path builders add the box's left and top. It must be non-null before drawItem or a
	 * storing serialize runs.
	 */
	private Point m_TailPoint = null;		// 꼬리 끝 좌표
	/**
	 * Written by drawSpeechBalloonEllipse on each ellipse draw.
	 */
	float x = 0;
	float y = 0;

	/**
	 * Ends of the tail base on the balloon edge. Only getTailPath writes them, and drawTail uses
	 * them to place the covering rectangle, so the ellipse type reuses whatever values the last
	 * getTailPath call left, or the origin.
	 */
	Point m_LineLeftPoint;
	Point m_LineRightPoint;

	private int m_nFigureType;
	/**
	 * Set only by drawItem; until the first draw it is null, and the three getters that switch on
	 * it throw NullPointerException.
	 */
	private TailPosition tailPosition;	//꼬리위치

	public SpeechBalloonFigureModel(int nFigureType)
	{
		m_LineLeftPoint = new Point();
		m_LineRightPoint = new Point();
		m_nFigureType = nFigureType;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The base class's fields come first in the stream, so the tail point's two ints must
		// follow super.serialize on both load and store.
		super.serialize(ar);

		// Loading reads the tail point here, and storing writes it in the same order.
		if (ar.isStored() == false)
		{
			int nTailPointX = ar.toInt();
			int nTailPointY = ar.toInt();
			m_TailPoint = new Point(nTailPointX, nTailPointY);
		}
		else
		{
			// Storing dereferences m_TailPoint, so a balloon whose tail was never set or loaded
			// cannot be stored.
			ar.addValue(m_TailPoint.x);
			ar.addValue(m_TailPoint.y);
		}
	}

	private Path mPath;

	@Override
	public void drawItem(Paint paint,Canvas canvas, Rect rectLBRT, EBookFigureAttrib attrib)
	{
		if(canvas == null) return;

		/** 1 원래 크기를 기준으로 말꼬리 연결방향을 Type을 찾아낸다 **/
		mPath = new Path();

		int nWidth	= rectLBRT.right - rectLBRT.left;
		int nHeight	= rectLBRT.bottom - rectLBRT.top;

		// X uses s_fScale and Y uses s_fScaleY. The point stays relative to the box's top-left,
		// which is why it is compared with half the width and height rather than with the box's
		// absolute centre.
		Point tailPoint = new Point((int)(m_TailPoint.x*GraphicLib.s_fScale), (int)(m_TailPoint.y*GraphicLib.s_fScaleY));

		int nCenterX = nWidth/ 2;
		int nCenterY = nHeight / 2;

		// 모서리의 각도와 꼬리의 각도를 비교하여 꼬리위치 판단(ArcTan이용)
		double dAngle1 = Math.abs(Math.atan((double)(nCenterX) / (double)(nCenterY)));
		// dAngle1 is the angle of the box diagonal measured from the vertical, and dAngle2 is the
		// same angle for the centre-to-tail direction. When dAngle2 is larger, the tail is flatter
		// than the diagonal and leaves through a left or right side; otherwise it leaves through
		// the top or bottom. Example: a 200x100 box gives a diagonal of atan(2) ≈ 63.4°, and a
		// tail at (-50,40) gives atan(150/10) ≈ 86.2°, which yields LeftTopLeft.
		double dAngle2 = Math.abs(Math.atan((double)(nCenterX - tailPoint.x) / (double)(nCenterY - tailPoint.y)));

		// 꼬리가 위쪽
		if(nCenterY > tailPoint.y )
		{
			// 왼쪽 위
			if(nCenterX > tailPoint.x)
			{
				if(dAngle1 < dAngle2) tailPosition = TailPosition.LeftTopLeft;
				else tailPosition = TailPosition.LeftTopTop;
			}
			// 오른쪽 위
			else
			{
				if(dAngle1 < dAngle2) tailPosition = TailPosition.RightTopRight;
				else tailPosition = TailPosition.RightTopTop;
			}
		}
		// 꼬리가 아래쪽
		else
		{
			// 왼쪽 아래
			if(nCenterX > tailPoint.x)
			{
				if(dAngle1 < dAngle2) tailPosition = TailPosition.LeftBottomLeft;
				else tailPosition = TailPosition.LeftBottomBottom;
			}
			// 오른쪽 아래
			else
			{
				if(dAngle1 < dAngle2) tailPosition = TailPosition.RightBottomRight;
				else tailPosition = TailPosition.RightBottomBottom;
			}
		}

		Path mPath = new Path();
		// Codes 9 to 12 select the body; any other value draws nothing. In each shaped case the
		// body is painted first and the tail over it, so the tail's fill and the covering
		// rectangle can hide the body's border at the tail base.
		switch (m_nFigureType)
		{
		//Square
		case 9:
		{
			drawSpeechBalloonSquare(paint, canvas, rectLBRT, attrib);
			Path tailPath = getTailPath(tailPosition, tailPoint, nWidth, nHeight, rectLBRT);
			drawTail(paint, canvas, tailPath, attrib);
			break;
		}
		//Rounded Square
		case 10:
		{
			drawSpeechBalloonRoundedSquare(paint, canvas, rectLBRT, attrib);
			Path tailPath = getTailPath(tailPosition, tailPoint, nWidth, nHeight, rectLBRT);
			drawTail(paint, canvas, tailPath, attrib);
			break;
		}
		//Ellipse
		case 11:
		{
			drawSpeechBalloonEllipse(paint, canvas, rectLBRT, tailPoint, attrib);
			Path ArcPath= getArcTailPath(tailPosition, tailPoint, nWidth, nHeight, rectLBRT);
			drawTail(paint, canvas, ArcPath, attrib);
			break;
		}
		//Cloud
		case 12:
			// The cloud draws its own tail of circles inside drawSpeechBalloonCloud, so it calls
			// neither a tail-path builder nor drawTail.
			drawSpeechBalloonCloud(paint, canvas, rectLBRT, tailPoint, attrib);
			break;
		}
	}

	
	/**
	 * Builds one straight segment from the box centre in canvas coordinates to tailPoint as
	 * passed, without adding the box offset to tailPoint.
	 */
	private Path getCloudTailPath(TailPosition nTailPosition, Point tailPoint, int nWidth, int nHeight, Rect rectLBRT, Paint pen)
	{
		Path path = new Path();

		Point peakPoint = new Point();

		peakPoint.x = nWidth / 2 + rectLBRT.left;
		peakPoint.y = nHeight / 2 + rectLBRT.top;
		path.moveTo(peakPoint.x, peakPoint.y);
		path.lineTo(tailPoint.x, tailPoint.y);

		return path;
	}

	/**
	 * Fills the tail with the brush, outlines it with the pen, then repaints with the brush a
	 * strip along the tail base so the balloon's edge line does not show across the tail's mouth.
	 * The strip is drawn only when pen fill is on.
	 */
	public void drawTail(Paint paint, Canvas canvas, Path pathTail, EBookFigureAttrib attrib)
	{
		//Draw Brush (Under)
		if(attrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			canvas.drawPath(pathTail, paint);
		}

		if(attrib.isPenFill())
		{
			//Draw Pen
			ObjectPen pen = attrib.getPen(attrib.getPenKey());
			GraphicLib.setPenStyle(paint, pen);		

			//Draw Tail
			canvas.drawPath(pathTail, paint);

			//Delete Line
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));

			// The strip starts one pen width right of the left base point and reaches one pen
			// width above and below the base line. Example: base points (130,0) and (170,0) with a
			// pen width of 2 give Rect(132,-2,170,2).
			Rect whiteRect = new Rect(m_LineLeftPoint.x + pen.getWidth(), m_LineLeftPoint.y - pen.getWidth(), 
					m_LineRightPoint.x, m_LineRightPoint.y + pen.getWidth());
			canvas.drawRect(whiteRect, paint);
		}
	}
	
	
	public void drawSpeechBalloonSquare(Paint paint, Canvas canvas, Rect rectLBRT, EBookFigureAttrib attrib)
	{	
		//Draw Brush (Under)
		if(attrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			canvas.drawRect(rectLBRT, paint);
		}
		//Draw Pen
		if(attrib.isPenFill())
		{
			ObjectPen pen = attrib.getPen(attrib.getPenKey());
			GraphicLib.setPenStyle(paint, pen);
			canvas.drawRect(rectLBRT, paint);
		}
	}

	public void drawSpeechBalloonRoundedSquare(Paint paint, Canvas canvas, Rect rectLBRT, EBookFigureAttrib attrib)
	{	
		// The corner radius follows the vertical scale, so a scale of 1.5 gives a radius of 30.
		int radius = (int) (20 * GraphicLib.s_fScaleY);
		//Draw Brush (Under)
		if(attrib.isBrushFill())
		{	
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			canvas.drawRoundRect(new RectF(rectLBRT), radius, radius, paint);
		}

		//Draw Pen
		if(attrib.isPenFill())
		{
			ObjectPen pen = attrib.getPen(attrib.getPenKey());
			GraphicLib.setPenStyle(paint, pen);
			canvas.drawRoundRect(new RectF(rectLBRT), radius, radius, paint);
		}
	}

	public void drawSpeechBalloonEllipse(Paint paint, Canvas canvas, Rect rectLBRT, Point tailPoint, EBookFigureAttrib attrib)
	{	
		// These are half-extents of the box, not absolute centre coordinates, and pointCenter is
		// compared with the box-relative tail point.
		int nCenterX = (rectLBRT.right - rectLBRT.left) / 2;
		int nCenterY = (rectLBRT.bottom - rectLBRT.top) / 2;
		Point pointCenter = new Point(nCenterX, nCenterY);

		double thetaTail = getAngle(pointCenter, tailPoint);

		double theta= thetaTail+Math.PI;
		
	    float a = (float)nCenterX, b = (float)nCenterY; 
	    double e =  Math.sqrt(Math.pow(a, 2)-Math.pow(b, 2))/a;
	    
	    double r = (float)((b*b/a)/(1+e*Math.cos(theta)));
	    x = (float) (r*Math.cos(theta));
	    y = (float)(r*Math.sin(theta));
	    
		//Draw Brush (Under)
		if(attrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			// Both passes draw a full 360° arc of the box's inscribed oval with useCenter false,
			// so fill and outline cover the whole ellipse.
			canvas.drawArc(new RectF(rectLBRT), 0, 360, false, paint);
		}
		
		//Draw Pen
		if(attrib.isPenFill())
		{
			ObjectPen pen = attrib.getPen(attrib.getPenKey());
			GraphicLib.setPenStyle(paint, pen);
			canvas.drawArc(new RectF(rectLBRT), 0, 360, false, paint);
		}
	}
	
	/**
	 * The arguments are (dx, dy), so the angle is measured from the +y axis toward +x. A point
	 * straight below gives 0 and a point straight right gives π/2.
	 */
	public double getAngle(Point cP, Point pP) {
	    double dx = pP.x - cP.x;
	    double dy = pP.y - cP.y;

	    return Math.atan2(dx, dy);
	}

	/**
	 * Draws ten perimeter puffs, then a central oval over them, then three circles stepping out
	 * toward the tail. Unlike the other shapes, these centre values include the box's left and top
	 * offsets.
	 */
	public void drawSpeechBalloonCloud(Paint paint, Canvas canvas, Rect rectLBRT, Point tailPoint, EBookFigureAttrib attrib)
	{	
		final int elipsePieCut = 36;
		final int totAng = 360;

		int nCenterX = (rectLBRT.right - rectLBRT.left) / 2 + rectLBRT.left;
		int nCenterY = (rectLBRT.bottom - rectLBRT.top) / 2 + rectLBRT.top;

		int nCloudWidth = (int)(150 * GraphicLib.s_fScaleY);
		int nCloudHeight = (int)(150 * GraphicLib.s_fScaleY);
		int nWidth = rectLBRT.right - rectLBRT.left;
		int nHeight = rectLBRT.bottom - rectLBRT.top;

		// Radii of the central oval scale with the box relative to a 150-unit reference. Example:
		// at scale 1, a width of 300 gives 300/150·53 = 106.
		int nMidCloudEllipseWidth = (int)((double)nWidth / (double)nCloudWidth * 53 * GraphicLib.s_fScaleY);
		int nMidCloudEllipseHeight = (int)((double)nHeight / (double)nCloudHeight * 57 * GraphicLib.s_fScaleY);

		// 가장자리 구름 모양(36도 간격)
		for(float defaultValue = 0; defaultValue < totAng; defaultValue+=elipsePieCut)
		{
			float x = (float)Math.cos(Math.toRadians(defaultValue))*nMidCloudEllipseWidth;	//x축 위치
			x = Math.round(x)+nCenterX;
			float y = (float)Math.sin(Math.toRadians(defaultValue))*nMidCloudEllipseHeight;	//y축 위치
			y = Math.round(y)+nCenterY;

			Rect cotlDraw = new Rect();
			cotlDraw.set(  (int)(x-nMidCloudEllipseWidth*0.33333334f),  (int)(y-nMidCloudEllipseHeight*0.33333334f), 
					(int)(x+nMidCloudEllipseWidth*0.33333334f),  (int)(y+nMidCloudEllipseHeight*0.33333334f));	

			//Draw Brush (Under)
			if(attrib.isBrushFill())
			{
				GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
				canvas.drawOval(new RectF(cotlDraw), paint);
			}

			//Draw Pen

			if(attrib.isPenFill())
			{
				ObjectPen pen = attrib.getPen(attrib.getPenKey());
				GraphicLib.setPenStyle(paint, pen);			
				canvas.drawOval(new RectF(cotlDraw), paint);
			}
		}

		// 중앙 구름 모양
		Rect cotlDraw = new Rect();
		// The central oval is drawn after the puffs, so its fill hides the puffs' inner outlines.
		// It gets no pen, so only the outer puff arcs form the visible border.
		cotlDraw.set(nCenterX-nMidCloudEllipseWidth, nCenterY-nMidCloudEllipseHeight,
				nCenterX+nMidCloudEllipseWidth, nCenterY+nMidCloudEllipseHeight );

		//Draw Brush (Under)
		if (attrib.isBrushFill())
		{	
			GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
			canvas.drawOval(new RectF(cotlDraw), paint);
		}
		else
		{
			//brush
			Paint brushPaint = new Paint();		
			// Without a brush, the central oval is filled opaque white so the puff outlines
			// underneath are still covered.
			brushPaint.setColor(0xffffffff);
			brushPaint.setStyle(Paint.Style.FILL);
			brushPaint.setStrokeWidth(0);
			canvas.drawOval(new RectF(cotlDraw), brushPaint);
		}

		// 꼬리 모양
		Point cloudCenterPoint = new Point();
		cloudCenterPoint.x = nWidth/2 + rectLBRT.left;
		cloudCenterPoint.y = nHeight/2 + rectLBRT.top;	

		// 꼬리 원들의 위치/크기 비율
		final double cloudMidMaxWidth = 0.16;
		final double cloudTinyMaxWidth = 0.07;
		final double cloudMidMinWidth = 0.09;
		final double cloudTinyMinWidth = 0.12;

		// This shifts the caller's point into canvas coordinates in place; drawItem passes its own
		// scaled copy, so m_TailPoint is not altered.
		tailPoint.x = tailPoint.x + rectLBRT.left;
		tailPoint.y = tailPoint.y + rectLBRT.top;

		//왼쪽
		if (tailPoint.x < cloudCenterPoint.x)
		{
			if (tailPoint.y < cloudCenterPoint.y)
			{
				// tiny circle
				//4->1
				Rect tinyCircle1 = new Rect();
				// In the upper-left case the small circle's top-left corner sits on the tail
				// point, and each larger circle is pushed one step further down and right toward
				// the body.
				tinyCircle1.set(tailPoint.x, tailPoint.y, 
						(int)(tailPoint.x+nWidth*cloudTinyMaxWidth), (int)(tailPoint.y+nHeight*cloudTinyMaxWidth));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(tinyCircle1), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(tinyCircle1), paint);
				}

				// middle circle
				//4->2
				Rect midCircle2 = new Rect();
				midCircle2.set((int)(tailPoint.x+cloudCenterPoint.x*cloudMidMaxWidth), (int)(tailPoint.y+cloudCenterPoint.y*cloudMidMaxWidth), 
						(int)(tailPoint.x+cloudCenterPoint.x*cloudMidMaxWidth + nWidth*cloudMidMinWidth), (int)(tailPoint.y+cloudCenterPoint.y*cloudMidMaxWidth + nHeight*cloudMidMinWidth));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(midCircle2), paint);
				}


				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(midCircle2), paint);
				}

				// great circle
				//4->3
				Rect bigCircle = new Rect();
				bigCircle.set((int)(tailPoint.x+2*cloudCenterPoint.x*cloudMidMaxWidth), (int)(tailPoint.y+2*cloudCenterPoint.y*cloudMidMaxWidth), 
						(int)(tailPoint.x+2*cloudCenterPoint.x*cloudMidMaxWidth + nWidth*cloudTinyMinWidth), (int)(tailPoint.y+2*cloudCenterPoint.y*cloudMidMaxWidth + nHeight*cloudTinyMinWidth));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(bigCircle), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(bigCircle), paint);
				}
			}
			else
			{
				// tiny circle
				// 2->1
				Rect fromCenter1 = new Rect();
				// In the lower-left case each circle's bottom edge sits above its anchor. The
				// middle and large circles rise by scaling the tail's y by 0.92 and 0.84, while x
				// still steps right by 0.16 of the centre x. The ±4 offsets nudge the small circle
				// away from the exact tail point.
				fromCenter1.set(tailPoint.x+4, (int)(tailPoint.y-nHeight*cloudTinyMaxWidth)-4, 
						(int)(tailPoint.x+nWidth*cloudTinyMaxWidth)+4, tailPoint.y-4);

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(fromCenter1), paint);
				}

				//Draw Brush
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(fromCenter1), paint);
				}

				// middle circle
				// 2-2
				Rect fromCenter2 = new Rect();
				fromCenter2.set((int)(tailPoint.x+cloudCenterPoint.x*cloudMidMaxWidth), (int)(tailPoint.y*0.92-nHeight*cloudMidMinWidth), 
						(int)(tailPoint.x+cloudCenterPoint.x*cloudMidMaxWidth + nWidth*cloudMidMinWidth), (int)(tailPoint.y*0.92));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(fromCenter2), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(fromCenter2), paint);
				}

				// great circle
				// 2-3
				Rect fromCenter3 = new Rect();
				fromCenter3.set((int)(tailPoint.x+2.*cloudCenterPoint.x*cloudMidMaxWidth), (int)(tailPoint.y*0.84-nHeight*cloudTinyMinWidth), 
						(int)(tailPoint.x+2.*cloudCenterPoint.x*cloudMidMaxWidth + nWidth*cloudTinyMinWidth), (int)(tailPoint.y*0.84));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(fromCenter3), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(fromCenter3), paint);
				}
			}
		}
		//오른쪽
		else
		{
			//오른쪽 아래
			if (tailPoint.y > cloudCenterPoint.y)
			{
				//1
				// 1-1
				Rect loc1_1 = new Rect();
				// In the lower-right case each circle's bottom-right corner is the tail point
				// scaled by 1, 0.92 and 0.84. This pulls the circles toward the canvas origin, for
				// example from (400,300) to (368,276) and then (336,252), and the small circle is
				// inset by 4.
				loc1_1.set((int)(tailPoint.x-nWidth*cloudTinyMaxWidth)-4, (int)(tailPoint.y-nHeight*cloudTinyMaxWidth)-4, 
						tailPoint.x-4, tailPoint.y-4);

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(loc1_1), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(loc1_1), paint);
				}

				// 1-2
				Rect loc1_2 = new Rect();
				loc1_2.set((int)(tailPoint.x*0.92-nWidth*0.09), (int)(tailPoint.y*0.92-nHeight*0.09), 
						(int)(tailPoint.x*0.92), (int)(tailPoint.y*0.92));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(loc1_2), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(loc1_2), paint);
				}

				// 1-3
				Rect loc1_3 = new Rect();
				loc1_3.set((int)(tailPoint.x*0.84-nWidth*0.12), (int)(tailPoint.y*0.84-nHeight*0.12), 
						(int)(tailPoint.x*0.84), (int)(tailPoint.y*0.84));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(loc1_3), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())	
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(loc1_3), paint);
				}
			}
			//오른쪽 위
			else 
			{
				//	2
				// 2-1
				Rect loc2_1 = new Rect();
				// In the upper-right case the circles hang below the tail. x is scaled by 0.92 and
				// 0.84 as in the lower-right case, and y steps down by 0.16 and 0.32 of the centre
				// y.
				loc2_1.set((int)(tailPoint.x-nWidth*cloudTinyMaxWidth-4), tailPoint.y, 
						tailPoint.x-4, (int)(tailPoint.y+nHeight*cloudTinyMaxWidth));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(loc2_1), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(loc2_1), paint);
				}

				// 2-2
				Rect loc2_2 = new Rect();
				loc2_2.set((int)(tailPoint.x*0.92-nWidth*0.09), (int)(tailPoint.y+cloudCenterPoint.y*0.16), 
						(int)(tailPoint.x*0.92), (int)(tailPoint.y+cloudCenterPoint.y*0.16+nHeight*0.09));

				//Draw Brush (Under)
				if(attrib.isBrushFill())
				{
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(loc2_2), paint);
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(loc2_2), paint);
				}

				// 2-3
				Rect loc2_3 = new Rect();
				loc2_3.set((int)(tailPoint.x*0.84-nWidth*0.12), (int)(tailPoint.y+cloudCenterPoint.y*0.32), 
						(int)(tailPoint.x*0.84), (int)(tailPoint.y+cloudCenterPoint.y*0.32+nHeight*0.12));

				//Draw Brush (Under)
				if(attrib.isBrushFill())		
				{	
					GraphicLib.setBrushStyle(paint, attrib.getBrush(attrib.getBrushKey()));
					canvas.drawOval(new RectF(loc2_3), paint);		
				}

				//Draw Pen
				if(attrib.isPenFill())
				{
					ObjectPen pen = attrib.getPen(attrib.getPenKey());
					GraphicLib.setPenStyle(paint, pen);
					canvas.drawOval(new RectF(loc2_3), paint);
				}
			}
		}
	}

	public Path getArcTailPath(TailPosition tailPosition, Point tailPoint, int nWidth, int nHeight, Rect rectLBRT)
	{
		Path path = new Path();

		Point oval_r = new Point();
		oval_r.x = nWidth;
		oval_r.y = nHeight;

		// This shifts the caller's point into canvas coordinates in place, which the path's tip
		// then uses. drawItem passes its own scaled copy.
		tailPoint.x = tailPoint.x + rectLBRT.left;
		tailPoint.y = tailPoint.y + rectLBRT.top;
		Point oval_c = new Point(oval_r.x/2+rectLBRT.left, oval_r.y/2+rectLBRT.top);

		// The direction is folded into the first quadrant by the absolute values, and the real
		// quadrant is restored after the search. A tail directly above or below the centre divides
		// by zero, and atan of the infinite ratio gives 90°.
		double theta = Math.atan((double)(Math.abs(tailPoint.y-oval_c.y)) / Math.abs(tailPoint.x-oval_c.x));

		Point mouse_r = new Point();
		mouse_r.x = (int) (oval_r.x / 2 * Math.cos(theta));
		mouse_r.y = (int) (oval_r.y / 2 * Math.sin(theta));

		// This compares the requested direction with the visible angle of the point at parameter
		// theta. When the point appears at a smaller angle, the search raises the parameter;
		// otherwise it lowers it. For a circle both angles match, so the loop stops on its first
		// pass.
		boolean bIncrease = theta > Math.atan((double) Math.abs(mouse_r.y) / Math.abs(mouse_r.x));

		// 타원 위 점의 실제 각도가 꼬리 방향 각도와 0.5도 이내가 될 때까지 각도를 보정
		double thetaDegree = theta * 180 / Math.PI;
		double angle = thetaDegree;
		float delta = (float) 0;
		// The loop stops once the integer-truncated ellipse point's angle falls within 0.5 degrees
		// of thetaDegree, or once delta passes 90 degrees, stepping delta by 0.5 degrees per pass in
		// the direction chosen by bIncrease.
		while (Math.abs(delta) <= 90) {
			angle = thetaDegree + delta;
			mouse_r.x = (int) (oval_r.x / 2 * Math.cos(angle / 180 * Math.PI));
			mouse_r.y = (int) (oval_r.y / 2 * Math.sin(angle / 180 * Math.PI));

			if (Math.abs(Math.atan((double) Math.abs(mouse_r.y) / Math
					.abs(mouse_r.x)) * 180 / Math.PI - thetaDegree) <= 0.5f) {
				break;
			}
			delta = bIncrease ? (float) (delta + 0.5) : (float) (delta - 0.5);
		}

		Point p1, p2;
		p1 = new Point();
		p2 = new Point();

		// 오른쪽 위
		if (tailPoint.x - oval_c.x >= 0 && tailPoint.y - oval_c.y <= 0)
		{
			angle = 180 - angle;
		}
		// 오른쪽 아래
		else if (tailPoint.x - oval_c.x >= 0 && tailPoint.y - oval_c.y >= 0)
		{
			angle += 180;
		}
		// 왼쪽 아래
		else if (tailPoint.x - oval_c.x <= 0 && tailPoint.y - oval_c.y >= 0)
		{
			angle = 360 - angle;
		}
		mouse_r.x = (int) (oval_c.x + oval_r.x / 2 * Math.cos(angle / 180 * Math.PI));
		mouse_r.y = (int) (oval_c.y + oval_r.y / 2 * Math.sin(angle / 180 * Math.PI));
		// The base endpoints sit 10° of ellipse parameter either side of the found angle. Example:
		// a 100x100 box at the origin with the tail up-left at 45° gives p1 = (50−28, 50−40) =
		// (22,10) and p2 = (10,22).
		p1.x = oval_c.x - (int) (oval_r.x / 2 * Math.cos((angle + 10) / 180 * Math.PI));
		p1.y = oval_c.y - (int) (oval_r.y / 2 * Math.sin((angle + 10) / 180 * Math.PI));
		p2.x = oval_c.x - (int) (oval_r.x / 2 * Math.cos((angle - 10) / 180 * Math.PI));
		p2.y = oval_c.y - (int) (oval_r.y / 2 * Math.sin((angle - 10) / 180 * Math.PI));

		path.moveTo(p1.x, p1.y);
		path.lineTo(tailPoint.x, tailPoint.y);
		path.lineTo(p2.x, p2.y);

		return path;
	}

	/**
	 * Each case puts the tail base at 30% to 70% of one half of a side. For example, with a width
	 * of 200, LeftTopTop spans x from left+30 to left+70. The same case records that span for
	 * drawTail's covering rectangle. Every case adds rectLBRT.top to the tail's y.
	 */
	public Path getTailPath(TailPosition nTailPosition, Point tailPoint, int nWidth, int nHeight, Rect rectLBRT)
	{
		Path path = new Path();

		// Unlike getArcTailPath, this leaves tailPoint unchanged and adds the box offset when
		// drawing the tip. nHeight / 2 and nWidth / 2 are integer divisions done before the
		// fraction, so a height of 101 gives 50·0.3 = 15. The 1.3 and 1.7 cases reach into the
		// lower or right half.
		switch (nTailPosition)
		{
		case LeftTopLeft :
		{
			// Base points on the left or right sides share one x, while those on the top or bottom
			// share one y. The 0.5 offsets are truncated away when the same values are stored as
			// ints.
			path.moveTo(rectLBRT.left+0.5f, (float)(rectLBRT.top + nHeight / 2 * 0.3));
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo(rectLBRT.left+0.5f, (float)(rectLBRT.top + nHeight / 2 * 0.7));

			m_LineLeftPoint.x = (int) (rectLBRT.left + 0.5);
			m_LineLeftPoint.y = (int) (rectLBRT.top + nHeight / 2 * 0.3);
			m_LineRightPoint.x = (int) (rectLBRT.left + 0.5);
			m_LineRightPoint.y = (int) (rectLBRT.top + nHeight / 2 * 0.7);
			break;
		}
		case LeftTopTop :
		{
			path.moveTo((float)(rectLBRT.left + nWidth / 2 * 0.3), rectLBRT.top+0.5f);
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo((float)(rectLBRT.left + nWidth / 2 * 0.7), rectLBRT.top+0.5f);

			m_LineLeftPoint.x = (int) (rectLBRT.left + nWidth / 2 * 0.3);
			m_LineLeftPoint.y = (int) (rectLBRT.top + 0.5);
			m_LineRightPoint.x = (int) (rectLBRT.left + nWidth / 2 * 0.7);
			m_LineRightPoint.y = (int) (rectLBRT.top + 0.5);
			break;
		}
		case RightTopTop :
		{
			path.moveTo((float)(rectLBRT.left + nWidth / 2 * 1.3), rectLBRT.top+0.5f);
			path.lineTo((float)(tailPoint.x + rectLBRT.left), (float)(tailPoint.y + rectLBRT.top));
			path.lineTo((float)(rectLBRT.left + nWidth / 2 * 1.7), rectLBRT.top+0.5f);

			m_LineLeftPoint.x = (int) (rectLBRT.left + nWidth / 2 * 1.3);
			m_LineLeftPoint.y = (int) (rectLBRT.top + 0.5);
			m_LineRightPoint.x = (int) (rectLBRT.left + nWidth / 2 * 1.7);
			m_LineRightPoint.y = (int) (rectLBRT.top + 0.5);
			break;
		}
		case RightTopRight :
		{
			path.moveTo(rectLBRT.right+0.5f, (float)(rectLBRT.top + nHeight / 2 * 0.3));
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo(rectLBRT.right+0.5f, (float)(rectLBRT.top + nHeight / 2 * 0.7));

			m_LineLeftPoint.x = (int) (rectLBRT.right + 0.5);
			m_LineLeftPoint.y = (int) (rectLBRT.top + nHeight / 2 * 0.3);
			m_LineRightPoint.x = (int) (rectLBRT.right + 0.5);
			m_LineRightPoint.y = (int) (rectLBRT.top + nHeight / 2 * 0.7);
			break;
		}
		case LeftBottomLeft :
		{
			path.moveTo(rectLBRT.left+0.5f, (float)(rectLBRT.top + nHeight / 2 * 1.3));
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo(rectLBRT.left+0.5f, (float)(rectLBRT.top + nHeight / 2 * 1.7));

			m_LineLeftPoint.x = (int) (rectLBRT.left + 0.5);
			m_LineLeftPoint.y = (int) (rectLBRT.top + nHeight / 2 * 1.3);
			m_LineRightPoint.x = (int) (rectLBRT.left + 0.5);
			m_LineRightPoint.y = (int) (rectLBRT.top + nHeight / 2 * 1.7);
			break;
		}
		case LeftBottomBottom :
		{
			path.moveTo((float)(rectLBRT.left + nWidth / 2 * 0.3), rectLBRT.bottom+0.5f);
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo((float)(rectLBRT.left + nWidth / 2 * 0.7), rectLBRT.bottom+0.5f);

			m_LineLeftPoint.x = (int) (rectLBRT.left + nWidth / 2 * 0.3);
			m_LineLeftPoint.y = (int) (rectLBRT.bottom + 0.5);
			m_LineRightPoint.x = (int) (rectLBRT.left + nWidth / 2 * 0.7);
			m_LineRightPoint.y = (int) (rectLBRT.bottom + 0.5);
			break;
		}
		case RightBottomBottom:
		{
			path.moveTo((float)(rectLBRT.left + nWidth / 2 * 1.3), rectLBRT.bottom+0.5f);
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo((float)(rectLBRT.left + nWidth / 2 * 1.7), rectLBRT.bottom+0.5f);

			m_LineLeftPoint.x = (int) (rectLBRT.left + nWidth / 2 * 1.3);
			m_LineLeftPoint.y = (int) (rectLBRT.bottom + 0.5);
			m_LineRightPoint.x = (int) (rectLBRT.left + nWidth / 2 * 1.7);
			m_LineRightPoint.y = (int) (rectLBRT.bottom + 0.5);
			break;
		}
		case RightBottomRight:
		{
			path.moveTo(rectLBRT.right+0.5f, (float)(rectLBRT.top + nHeight / 2 * 1.3));
			path.lineTo(tailPoint.x + rectLBRT.left, tailPoint.y + rectLBRT.top);
			path.lineTo(rectLBRT.right+0.5f, (float)(rectLBRT.top + nHeight / 2 * 1.7));

			m_LineLeftPoint.x = (int) (rectLBRT.right + 0.5);
			m_LineLeftPoint.y = (int) (rectLBRT.top + nHeight / 2 * 1.3);
			m_LineRightPoint.x = (int) (rectLBRT.right + 0.5);
			m_LineRightPoint.y = (int) (rectLBRT.top + nHeight / 2 * 1.7);
			break;
		}
		}
		return path;
	}
	
	public int getFigureType(){ return m_nFigureType; }
	public void setFigureType(int nFigureType){ m_nFigureType = nFigureType ;}

	public Point getTailPoint() {
		return m_TailPoint;
	}
	public void setTailPoint(Point tailPoint) {
		m_TailPoint = tailPoint;
	}
	/**
	 * Returns 0 only for the two positions where the tail leaves through the right side, and 1 for
	 * the other six.
	 */
	public int getTailXType() {
		switch(tailPosition)
		{
			case LeftTopLeft : case LeftTopTop :
			case RightTopTop :
			case LeftBottomLeft : case LeftBottomBottom:
			case RightBottomBottom:
				return 1;
			case RightTopRight : case RightBottomRight:
				return 0;
		}
		return -1;
	}

	/**
	 * Returns 0 only for the two positions where the tail leaves through the top edge, and 1 for
	 * the other six.
	 */
	public int getTailYType() {
		switch(tailPosition)
		{
			case LeftTopLeft : case RightTopRight :
			case LeftBottomLeft : case LeftBottomBottom : case RightBottomBottom : case RightBottomRight:
				return 1;
			case LeftTopTop : case RightTopTop :
				return 0;
		}
		return -1;
	}	

	/**
	 * Top-half positions are numbered 0 to 3 and bottom-half positions 4 to 7, each running from
	 * the left side across to the right side.
	 */
	public int getTailPosition() {
		switch(tailPosition)
		{
			case LeftTopLeft : return 0;
			case LeftTopTop: return 1;
			case RightTopTop: return 2;
			case RightTopRight: return 3;
			case LeftBottomLeft: return 4;
			case LeftBottomBottom: return 5;
			case RightBottomBottom: return 6;
			case RightBottomRight: return 7;
		}
		return -1;
	}

}
