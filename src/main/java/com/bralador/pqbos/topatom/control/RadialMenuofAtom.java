/*
 * Hosts a rotatable radial menu for a RadialMenu atom. setLandStyle must run first: it stores the
 * attributes and document, inflates the layout, and sizes the RadialMenuCreate child from the
 * atom's height. It also builds one icon per item, replaces icons with the item's own images, and
 * adds a TextView per item whose click runs a document script action carrying the item index. When
 * edges are visible, drawEdge paints a pie of coloured slices with optional arrows as the menu's
 * background. A drag rotates the menu view while each item is counter-rotated, and aniZoom
 * animates switching between expanded and collapsed.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.RadialMenu;
import com.bralador.pqbos.topatom.RadialMenuAttrib;
import com.bralador.pqbos.topatom.components.RadialMenu.Data.RadialMenuItemInfo;
import com.bralador.pqbos.topatom.components.RadialMenu.anim.RadialMenuLayout;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class RadialMenuofAtom extends FrameLayout {

	private Context m_context;

	RadialMenuLayout radialMenu = null;

	private LightJDoc	m_objDoc;

	private Matrix matrix;

	private Matrix savedMatrix;

	private RadialMenuAttrib objAttrib;

	/**
	 * Indexed by menu item position; after setLandStyle it holds at least one drawable per item,
	 * which setImage and initMenu rely on.
	 */
	private Drawable[] menuIcon = null;

	private RadialMenu objAtom;

	/**
	 * Last touch point; it is updated on every move so each rotation step measures only the newest
	 * movement.
	 */
	private PointF startPoint = new PointF(0, 0);

	/**
	 * Accumulated menu rotation in degrees, kept between -360 and 360 by the remainder in
	 * moveSingleEvent.
	 */
	private float menuAngle = 0;

	private float itemAngle = 0;

	/**
	 * Passed to switchState as its animate flag in setLandStyle, so setExpand only has an effect
	 * when called before setLandStyle.
	 */
	private boolean m_bExpand = true;

	public RadialMenuofAtom(Context context, RadialMenu atom) {
		super(context);
		objAtom = atom;
		m_context = context;

	}

	public void setLandStyle(RadialMenuAttrib attrib) {

		objAttrib = attrib;
		m_objDoc = objAtom.getDocument();

		inflate(m_context, R.layout.radial_main, this);

		radialMenu = (RadialMenuLayout)findViewById(R.id.radial_menu);

		ArrayList<RadialMenuItemInfo> objMenuList = attrib.getRadialMenuInfo().getMenuItemInfoList();

		radialMenu.setAttrib(attrib);
		// The hint is square, with both sides set to a third of the atom height.
		radialMenu.setHintHeight(objAtom.getRect().getHeight() / 3);
		radialMenu.setHintWidth(objAtom.getRect().getHeight() / 3);
		radialMenu.init();

		int EdgePadding = attrib.getRadialMenuInfo().getEdgePadding();
		int nMenuCount = attrib.getRadialMenuInfo().getMenuItemInfoList().size();

		RadialMenuCreate menu = radialMenu.getObjView();
		// Each item gets an equal slice, and items sit at slice centres starting from the top of
		// the circle (270 degrees); e.g. 4 items give 90-degree slices, a start angle of 315 and
		// an end angle of 585.
		float RadialMenuDegree = (float) 360 / nMenuCount;
		menu.fromDegrees = 270 + RadialMenuDegree / 2;
		menu.toDegrees = 270 + (RadialMenuDegree * (nMenuCount - 1)) + RadialMenuDegree / 2;

		menu.setRadius(objAtom.getRect().getHeight());

		radialMenu.applyAttrs();

		// Integer division runs first, so heights 400 and 410 both give a radius of 300, three
		// quarters of the height rounded down to a multiple of 15.
		menu.setMinRadius((( objAtom.getRect().getHeight() / 20) * 15));
		menu.setChildSize(objAtom.getRect().getHeight() / 2);
		radialMenu.setIconColor(attrib.getRadialMenuInfo().getCentralInfo().getCentralBackroundColor());
		radialMenu.setIconBorder(attrib.getRadialMenuInfo().getCentralInfo().getCentralBorderColor());
		
		// With the default m_bExpand of true, switchState toggles the expanded flag without
		// requesting a layout.
		menu.switchState(m_bExpand);

		// Default icons, one per index; beyond ten items the defaults repeat. setImage overrides them.
		menuIcon = new Drawable[] {
				m_context.getResources().getDrawable(R.drawable.radial_uplode_icon), m_context.getResources().getDrawable(R.drawable.radial_add_icon), m_context.getResources().getDrawable(R.drawable.radial_pen_icon),
				m_context.getResources().getDrawable(R.drawable.radial_save_icon), m_context.getResources().getDrawable(R.drawable.radial_delete_icon), m_context.getResources().getDrawable(R.drawable.radial_save_icon),
				m_context.getResources().getDrawable(R.drawable.radial_file_icon), m_context.getResources().getDrawable(R.drawable.radial_uplode_icon), m_context.getResources().getDrawable(R.drawable.radial_add_icon),
				m_context.getResources().getDrawable(R.drawable.radial_pen_icon)
		};
		// When there are more items than defaults, the defaults repeat by index, and each repeat
		// is a separate instance from newDrawable so that setBounds on one index does not change
		// another.
		if (nMenuCount > menuIcon.length) {
			Drawable[] defaults = menuIcon;
			menuIcon = new Drawable[nMenuCount];
			for (int i = 0; i < nMenuCount; i++) {
				menuIcon[i] = i < defaults.length ? defaults[i] : defaults[i % defaults.length].getConstantState().newDrawable();
			}
		}

		// setImage must follow the array build and precede setRadial, which turns menuIcon into
		// item views.
		setImage();

		setRadial();
		
		radialMenu.drawIconBack();

		if (attrib.getRadialMenuInfo().isEdgeVisiility()) {
			drawEdge();
		}
		
		if (!attrib.getRadialMenuInfo().getCentralVisiility()) {
			radialMenu.getHintView().setVisibility(View.GONE);
		}
		
	}

	/**
	 * Items whose image key is -1, or whose stored image is null, keep their default icon.
	 */
	public void setImage() {

		for (int i = 0; i < objAttrib.getRadialMenuInfo().getMenuItemInfoList().size(); i++) {
			int key = objAttrib.getRadialMenuInfo().getMenuItemInfoList().get(i).getContentImageKey();
			if (key != -1) {
				if (objAtom.getAttrib().getImage(key).getImage() != null) {
					BitmapDrawable drawable = new BitmapDrawable(objAtom.getAttrib().getImage(key).getImage());
					menuIcon[i] = drawable;
				}
			}
		}
	}

	/**
	 * Paints into a bitmap sized from the atom's original rect scaled by GraphicLib.s_fScale,
	 * inset by a stroke of a twentieth of the width (e.g. 20 px for width 400). Each item gets a
	 * filled wedge over its whole slice and an edge arc shortened by EdgePadding degrees.
	 */
	public void drawEdge() {

		int nMenuCount = objAttrib.getRadialMenuInfo().getMenuItemInfoList().size();
		Rectangle rect = objAtom.getOriginRect();
		int nHeight = (int)(rect.getHeight() * GraphicLib.s_fScale);
		int nWidth = (int)(rect.getWidth() * GraphicLib.s_fScale);
		
		int lineStroke = nWidth / 20;
		
		int EdgePadding = objAttrib.getRadialMenuInfo().getEdgePadding();

		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
		Canvas canvas_tri = new Canvas(bitmap2);

		// These points give a small triangle at top centre with its tip at y = lineStroke,
		// pointing outward.
		Point p1 = new Point(nWidth / 2 - lineStroke / 3, lineStroke);
		Point p2 = new Point(nWidth / 2 + lineStroke / 3, lineStroke);
		Point p3 = new Point(nWidth / 2, lineStroke + lineStroke / 3);

		Path path = new Path();
		path.moveTo(p1.x, p3.y);
		path.lineTo(p3.x, p1.y);
		path.lineTo(p2.x, p3.y);

		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

		Canvas canvas = new Canvas(bitmap);
		Rect recta = new Rect(lineStroke, lineStroke, nWidth - lineStroke, nHeight - lineStroke);

		paint2.setStyle(Style.STROKE);
		paint2.setStrokeWidth(lineStroke);
		for (int i = 0; i < nMenuCount; i++) {
			Matrix m = new Matrix();
			// Integer division: with 7 items each slice is 51 degrees, so slices start at 0, 51
			// and so on up to 306, and 3 degrees at the end stay unpainted.
			int degree = 360 / nMenuCount * i;

			int degree2 = 360 / nMenuCount - EdgePadding;
			paint2.setStyle(Style.FILL);
			paint2.setColor(objAttrib.getRadialMenuInfo().getMenuItemInfoList().get(i).getMainPieShapeColor());
			canvas.drawArc(new RectF(recta), 270 + degree, degree2 + EdgePadding, true, paint2);

			paint2.setStyle(Style.STROKE);
			paint2.setColor(objAttrib.getRadialMenuInfo().getMenuItemInfoList().get(i).getEdgePieShapeColor());
			canvas.drawArc(new RectF(recta), 270 + degree, degree2, false, paint2);

			// Turns the triangle about the centre to the middle of the slice less half the
			// padding; e.g. 4 items, padding 10, second item: 90 + 45 - 5 = 130 degrees.
			m.postRotate(degree + 360 / nMenuCount / 2 - EdgePadding / 2, nWidth / 2, nHeight / 2);

			if (objAttrib.getRadialMenuInfo().getArrowVisiility()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(1);
				paint.setColor(objAttrib.getRadialMenuInfo().getMenuItemInfoList().get(i).getArrowButtonColor());
				// bitmap2 is not cleared, so each pass repaints the same triangle in this item's
				// colours before it is stamped rotated onto the pie.
				canvas_tri.drawPath(path, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(objAttrib.getRadialMenuInfo().getMenuItemInfoList().get(i).getArrowButtonBorderColor());
				canvas_tri.drawPath(path, paint);
				canvas.drawBitmap(bitmap2, m, paint);
			}
		}
		BitmapDrawable d = new BitmapDrawable(bitmap);

		// Set as the background of the RadialMenuCreate view, so the pie turns with it in
		// moveSingleEvent.
		radialMenu.getObjView().setBackground(d);

	}

	public void setRadial() {

		radialMenu = (RadialMenuLayout)findViewById(R.id.radial_menu);
		initMenu(radialMenu, menuIcon);

		int nMenuSize = menuIcon.length;

		for (int i = 0; i < nMenuSize; i++) {
			TextView item = new TextView(m_objDoc.getContext());
			item.setCompoundDrawables(null, menuIcon[i], null, null);
		}
	}

	/**
	 * Icons are square: a third of the atom height minus the scaled font size; e.g. height 300,
	 * font 20 and scale 1.5 give 70 px. Each click sends the item's index as the only script
	 * parameter.
	 */
	private void initMenu(RadialMenuLayout baseLayout, Drawable baseDrawable[]) {

		int nMenuSize = objAttrib.getRadialMenuInfo().getMenuItemInfoList().size();

		ArrayList<RadialMenuItemInfo> objMenuList = objAttrib.getRadialMenuInfo().getMenuItemInfoList();

		for (int i = 0; i < nMenuSize; i++) {
			final TextView item = new TextView(m_objDoc.getContext());
			item.setText(objAttrib.getRadialMenuInfo().getMenuItemInfoList().get(i).getContentText());
			ObjectFont objFont = objAttrib.getFont(objMenuList.get(i).getContentFontKey());
			GraphicLib.setFontStyle(item, objFont);
			item.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			menuIcon[i].setBounds(0, 0, (int)((objAtom.getRect().getHeight() / 3) - (objFont.getFont().getSize() * GraphicLib.s_fScale)), (int)((objAtom.getRect().getHeight() / 3) - (objFont.getFont().getSize() * GraphicLib.s_fScale)));
			item.setCompoundDrawables(null, menuIcon[i], null, null);
			// A final copy of i is captured so each listener keeps its own index.
			final int position = i;
			
			baseLayout.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] scriptParam = new String[] { String.valueOf(position) };
					objAtom.getDocument().executeScriptAction(objAtom.groupAtomindex, 52, scriptParam, false);
				}
			});

		}

		// Returning true consumes the whole gesture so the layout keeps receiving the move events
		// that drive rotation.
		radialMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startPoint = new PointF(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					RadialMenuofAtom.this.moveSingleEvent(x, y);
					break;
				}
				return true;
			}
		});
	}

	private void moveSingleEvent(float x, float y) {
		// Rotation is the change in angle of the touch point around the menu center, added to the
		// current rotation.
		PointF center = new PointF(radialMenu.getWidth() / 2f, radialMenu.getHeight() / 2f);
		// Example: centre (200,200), previous point (300,200) at 0 degrees and new point (200,300)
		// at 90 degrees add 90. A drag across the ±180 boundary yields a change near ±360, which
		// looks the same on screen as the small real turn.
		menuAngle = (menuAngle + angleOf(center, new PointF(x, y)) - angleOf(center, startPoint)) % 360;
		float degrees = menuAngle;
		radialMenu.getObjView().setRotation(degrees);
		for (int i = 0; i < objAttrib.getRadialMenuInfo().getMenuItemInfoList().size(); i++) {
			// Each item turns by the opposite amount so its icon and text keep their on-screen
			// orientation while the ring rotates.
			radialMenu.getObjView().getChildAt(i).setRotation(360 - degrees);
		}
		startPoint = new PointF(x, y);
	}

	/**
	 * Returns the direction from to toward from in degrees, between -180 and 180, with positive
	 * angles turning clockwise because y grows downward; both arms of the condition compute the
	 * same value.
	 */
	public float angleOf(PointF to, PointF from) {
		return (float)(to.y > from.y ? (float) Math.atan2(from.y - to.y, from.x - to.x) * (180f / Math.PI) % 360 : (float) Math.atan2(from.y - to.y, from.x - to.x) * (180f / Math.PI) % 360);
	}

	public void setExpand(boolean bExpand) {
		m_bExpand = bExpand;
	}


	public void aniZoom() {
		// The animation is chosen from the state before the toggle, while zoomAni receives the
		// state after it, so this order must be kept.
		radialMenu.startAnimation(RadialMenuLayout.createHintSwitchAnimation(radialMenu.getObjView().isExpanded()));
		radialMenu.getObjView().switchState(true);
		radialMenu.zoomAni(radialMenu.getObjView().isExpanded());
	}

	public RadialMenuLayout getRadialMenu() {
		return radialMenu;
	}
}
