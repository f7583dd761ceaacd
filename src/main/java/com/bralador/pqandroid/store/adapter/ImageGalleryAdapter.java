/*
 * Supplies the preview bitmaps of a product's detail screen to a Gallery, one ImageView per
 * bitmap. The bitmap list is set after construction through setBitmapArray, and getCount reports
 * zero until then. Every call to getView builds a fresh view, sized 440 by 670, fit-centered and
 * given the Gallery1 background.
 */
package com.bralador.pqandroid.store.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralador.pqandroid.R;

import java.util.ArrayList;

/**
 * 상품 상세정보의 미리보기 이미지의 Gallery Adapter
 */
public class ImageGalleryAdapter extends BaseAdapter {
	private int mGalleryItemBackground;
	private Context mContext;
	private ArrayList<Bitmap> m_bitmapArray;
	
	public ImageGalleryAdapter(Context c) {
		mContext = c;
		
		TypedArray a = mContext.obtainStyledAttributes(R.styleable.Gallery1);
		// Reads the first attribute of the Gallery1 styleable, falling back to 0 (no background)
		// when the theme sets none. The recycle call hands the TypedArray back to the framework.
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle();
	}
	
	public void setBitmapArray(ArrayList<Bitmap> bitmapArray)
	{
		m_bitmapArray = bitmapArray;
	}
	
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);

		if(position < m_bitmapArray.size()) {
			i.setImageBitmap(m_bitmapArray.get(position));
		}
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new Gallery.LayoutParams(440, 670));
		i.setBackgroundResource(mGalleryItemBackground);

		return i;
	}
	
	public int getCount() {
		if(null != m_bitmapArray)
			return m_bitmapArray.size();
		else
			return 0;
	}
	
}
