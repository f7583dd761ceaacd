package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

/**
 * Layout parameters by name: a width and a height, each MATCH_PARENT (Fill) or WRAP_CONTENT
 * (Wrap), set on a view as plain, linear layout or table layout parameters.
 */
public class LayoutUtils {

	/**
	 * Each constant fixes both dimensions. Use the apply method that matches the parent's layout,
	 * since a parent expects its own LayoutParams type.
	 */
	public enum Layout {
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightFill(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int m_nWidth;
		private final int m_nHeight;

		Layout(int nWidth, int nHeight) {
			m_nWidth = nWidth;
			m_nHeight = nHeight;
		}

		/**
		 * Each call replaces any existing parameters, dropping margins, weights or gravity set
		 * before.
		 */
		public void applyViewGroupParams(View view) {
			view.setLayoutParams(new ViewGroup.LayoutParams(m_nWidth, m_nHeight));
		}

		public void applyLinearLayoutParams(View view) {
			view.setLayoutParams(new LinearLayout.LayoutParams(m_nWidth, m_nHeight));
		}

		public void applyTableLayoutParams(View view) {
			view.setLayoutParams(new TableLayout.LayoutParams(m_nWidth, m_nHeight));
		}
	}
}
