/*
 * Supplies a RecyclerView with full-size ImageViews, one per bitmap handed to addSlideImage, each
 * showing the bitmap at its position. The stretch mode from the image attributes and the
 * adjust-view-bounds flag are applied when a view is created and not when it is bound. clearImage
 * empties the list and redraws.
 */
package com.bralador.lib.CarouseView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSlideImageAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * The pages of a slide image: one image each, stretched as the image atom says (0 centre, 1 fill,
 * 2 fit, 3 crop). The slide attributes and document are those of the atom the pages belong to.
 */
public class SlideImageAdapter extends RecyclerView.Adapter<SlideImageAdapter.ImageHolder>
{
	private final Context m_context;
	private final EBookImageAttrib m_objAttrib;
	private final ArrayList<Bitmap> m_alImage = new ArrayList<Bitmap>();
	private boolean m_bAdjustViewBound = false;

	public SlideImageAdapter(Context context, EBookImageAttrib objAttrib, EBookSlideImageAttrib objSlideAttrib, LightJDoc objDoc)
	{
		m_context = context;
		m_objAttrib = objAttrib;
	}

	/**
	 * Pages keep the order they are added in, so position n in getImage and onBindViewHolder is
	 * the n-th bitmap.
	 */
	public void addSlideImage(Bitmap bitmap) { m_alImage.add(bitmap); }

	public void clearImage()
	{
		m_alImage.clear();
		notifyDataSetChanged();
	}

	public Bitmap getImage(int nPosition) { return m_alImage.get(nPosition); }

	/**
	 * Read only in onCreateViewHolder, so views that already exist keep the setting they were
	 * created with.
	 */
	public void setImageAdjustViewBound(boolean bAdjust) { m_bAdjustViewBound = bAdjust; }

	@Override
	public int getItemCount() { return m_alImage.size(); }

	@NonNull
	@Override
	public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		ImageView view = new ImageView(m_context);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
		view.setAdjustViewBounds(m_bAdjustViewBound);
		// Without an image atom the value is 2, so the page fits inside the view with its aspect
		// ratio kept; stretch values other than 0, 1 and 3 fit the same way.
		switch (m_objAttrib == null ? 2 : m_objAttrib.getImageStretch())
		{
			case 0: view.setScaleType(ImageView.ScaleType.CENTER); break;
			case 1: view.setScaleType(ImageView.ScaleType.FIT_XY); break;
			case 3: view.setScaleType(ImageView.ScaleType.CENTER_CROP); break;
			default: view.setScaleType(ImageView.ScaleType.FIT_CENTER); break;
		}
		return new ImageHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ImageHolder holder, int position)
	{
		((ImageView) holder.itemView).setImageBitmap(m_alImage.get(position));
	}

	public static class ImageHolder extends RecyclerView.ViewHolder
	{
		public ImageHolder(@NonNull ImageView view)
		{
			super(view);
		}
	}
}
