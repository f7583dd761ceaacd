/*
 * Hosts an OpenGL chart view in a vertical layout. setPrimitives clears the layout and adds a new
 * ChartGLView built from the given primitives and labels. Until it runs, m_objGLView is null, so
 * pause, resume and visibility calls do nothing, and setZoomInOut and setTouchType must not be
 * called. Visibility is switched by removing and re-adding the same view.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.bralador.pqbos.chart.ChartGLView;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topview.LinearAtomLayout;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class ChartofAtom extends LinearAtomLayout {
	private ChartGLView m_objGLView = null;
	private ChartAtom m_ChartAtom = null;
	private Context m_objActivity = null;

	public ChartofAtom(Context context, Activity objActivity) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		m_objActivity = objActivity;
		// A negative Z places this layout beneath sibling views with a higher elevation; only this
		// constructor sets it, and it leaves m_ChartAtom null.
		setZ(-1);
	}

	public ChartofAtom(Context context, Activity objActivity, ChartAtom mChartAtom) {
		super(context);
		m_ChartAtom = mChartAtom;
		this.setOrientation(LinearLayout.VERTICAL);
		m_objActivity = objActivity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_ChartAtom);
	}

	public Context getChartContext() {
		return m_objActivity;
	}

	public void onPauseProc() {
		if (m_objGLView != null)
			m_objGLView.onPause();
	}

	public void onResumeProc() {
		if (m_objGLView != null)
			m_objGLView.onResume();
	}

	public void setPrimitives(ArrayList<Primitive> primitives, ArrayList<TextLabel> labels, ArrayList<TextLabel> secondLabels, boolean bGridOnly, Color selColor, int nSelObj,
			boolean bIsChartPDF, int nAxisCnt) {
		// Removing every child first keeps only one chart view; the previous one is discarded
		// along with its reference.
		this.removeAllViews();
		m_objGLView = new ChartGLView(this.getContext(), primitives, labels, secondLabels, bGridOnly, selColor, nSelObj, bIsChartPDF, nAxisCnt);
		this.addView(m_objGLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setZoomInOut(boolean flag) {
		m_objGLView.setZoomInOut(flag);
	}

	public void setLandStyle(Attrib objBaseAttrib) {

	}


	public void setVisibility(boolean isView) {
		if (m_objGLView != null) {
			if (isView == false) {
				this.removeView(m_objGLView);
			} else {
				int nCount = this.getChildCount();
				// Re-adds only when the layout is empty, since adding a view that already has a
				// parent throws IllegalStateException.
				if (nCount == 0) {
					this.addView(m_objGLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
		}
	}

	public void setTouchType(int type) {
		m_objGLView.setTouchType(type);
	}

}
