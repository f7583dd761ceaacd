/*
 * A horizontal scroll panel that scrolls smoothly and draws neither a scroll bar nor faded edges
 * at its ends.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.widget.HorizontalScrollView;

/** @brief 가로 스크롤만 가진 판넬 객체 */
public class HorzScrollBar extends HorizontalScrollView {

	public HorzScrollBar(Context context) {
		super(context);
		setSmoothScrollingEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}
}
