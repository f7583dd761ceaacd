package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees the drawables of a view tree when a screen closes, so their bitmaps can be collected.
 */
public class RecycleUtils {

	private RecycleUtils() {
	}

	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			// AdapterView throws on removeAllViews, so its children are left in place.
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
