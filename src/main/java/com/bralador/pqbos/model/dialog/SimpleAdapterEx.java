/*
 * Binds list rows like SimpleAdapter, but a row holding a Bitmap or Drawable in a mapped column is
 * drawn with a temporary ViewBinder that puts those images into ImageViews.
 */
package com.bralador.pqbos.model.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter whose image columns may also hold a Bitmap or a Drawable besides a resource id.
 */
public class SimpleAdapterEx extends SimpleAdapter {

	private List<? extends Map<String, ?>> m_alData;
	private String[] m_arFrom;

	public SimpleAdapterEx(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		m_alData = data;
		m_arFrom = from;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, ?> mapRow = m_alData.get(position);
		// SimpleAdapter rejects image values it does not know, so those columns are bound here.
		boolean bOwnImage = false;
		for (int i = 0; i < m_arFrom.length; i++) {
			Object objValue = mapRow.get(m_arFrom[i]);
			// Checks every mapped column, so any Bitmap or Drawable value sends the row down the
			// custom path.
			if (objValue instanceof Bitmap || objValue instanceof Drawable) bOwnImage = true;
		}
		if (!bOwnImage) return super.getView(position, convertView, parent);

		// The binder is swapped only around this one super.getView call and restored after it, so
		// other rows and any binder set by callers behave as before; returning false hands other
		// values back to SimpleAdapter's default binding.
		ViewBinder objOldBinder = getViewBinder();
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				if (view instanceof ImageView && data instanceof Drawable) {
					((ImageView) view).setImageDrawable((Drawable) data);
					return true;
				}
				return false;
			}
		});
		View objView = super.getView(position, convertView, parent);
		setViewBinder(objOldBinder);
		return objView;
	}
}
