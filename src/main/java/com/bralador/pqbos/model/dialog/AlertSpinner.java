/*
 * A Spinner whose click opens an AlertDialogEx list in place of the platform dropdown.
 * performClick builds a dialog titled with the prompt and lists the adapter's items as strings.
 * Picking a row calls setSelection with its position. A context passed to setContext takes
 * precedence over the activity given to the constructor.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ComboofAtom;

public class AlertSpinner extends Spinner {
	//-----------------------------------------------------------------------------
	//  Attribute
	//-----------------------------------------------------------------------------
	protected Activity		m_objActivity	= null;
	protected Context		m_objTempContext= null;
	
	//-----------------------------------------------------------------------------
	//  Constructor
	//-----------------------------------------------------------------------------
	public AlertSpinner(Context context, Activity activity) {
		super(context);
		m_objActivity = activity;
		// The constructor installs this background, which onDetachedFromWindow later reads.
		GraphicLib.setBackgroundDrawable(this,
				R.drawable.combo_dropdown_b_on, R.drawable.combo_dropdown_b);
				
		GraphicLib.setPadding(this, 10, 5, 0, 5);
	}

	//-----------------------------------------------------------------------------
	//  Override Method
	//-----------------------------------------------------------------------------
	@Override
	public boolean performClick() {
		showPopupDialog();
		return true;
	}
	
	//-----------------------------------------------------------------------------
	//  Custom Method
	//-----------------------------------------------------------------------------
	protected void showPopupDialog() {
		Context context = m_objTempContext;
		if(context == null)
			context = m_objActivity;

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);

		builder.setTitle(getPrompt());
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);

		final String[] items = getPopupItems();
		// items is null only without an adapter; an empty adapter still opens a dialog, with its
		// list hidden.
		if(items != null) {
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setSelection(which);
				}
			});

			// create() already enables touch-outside cancel when items are non-empty; this also
			// covers ComboofAtom instances with an empty adapter.
			if(this instanceof ComboofAtom) {
				AlertDialogEx dialog = builder.show();
				if(dialog != null) {
					dialog.setCanceledOnTouchOutside(true);
				}
			} else {
				@SuppressWarnings("unused")
				AlertDialogEx dialog = builder.show();
			}
		}
	}
	
	protected String[] getPopupItems() {
		String[] items = null;
		
		SpinnerAdapter adapter = getAdapter();
		if(adapter != null) {
			items = new String[adapter.getCount()];
			for(int i=0; i < items.length; i++) {
				// Every adapter item must be non-null, since toString is called on each.
				items[i] = adapter.getItem(i).toString();
			}
		}
		
		return items;
	}
	
	public void setContext(Context objTempContext) {
		m_objTempContext = objTempContext;
	}

	//-----------------------------------------------------------------------------
	//  Miscellaneous
	//-----------------------------------------------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		Drawable drawable = getBackground();
		// Clears the drawable's callback so it no longer refers to this view once detached.
		drawable.setCallback(null);
		
		super.onDetachedFromWindow();
	}	
}
