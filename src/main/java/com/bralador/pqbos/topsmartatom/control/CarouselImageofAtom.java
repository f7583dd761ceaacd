/*
 * Keeps one entry per slide in m_lstImage and serves it to a ViewPager2 through an inline
 * RecyclerView adapter, which decodes an entry only when its slide is bound. setObjectView sizes
 * the list, addValue fills a slot and grows the list when needed, and every change calls
 * notifyDataSetChanged so the pager rebinds. Auto play runs on a main-looper handler: setLandstyle
 * cancels and reposts the runnable, which reposts itself every cycle until the view is detached.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bralador.pqbos.topatom.extra.FlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqbos.topsmartatom.CarosuelImageAtom;
import com.bralador.pqbos.topsmartatom.CarouselImageAttrib;

import java.util.ArrayList;

/**
 * View of the carousel image atom: one slide per row, each an image given as bytes, a local file
 * or a URL. Carousel type 1 turns the slides as a merry-go-round; auto play moves to the next
 * slide every slide play cycle (seconds), wrapping round to the first.
 */
public class CarouselImageofAtom extends FrameLayout {
	private final CarosuelImageAtom m_objAtom;
	private final ViewPager2 m_viewPager;
	/**
	 * A null entry is an empty slide.
	 */
	private final ArrayList<Object> m_lstImage = new ArrayList<Object>();	// byte[] or String per slide
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private long m_lPlayCycle = 0;

	/**
	 * With 3 slides on slide 2 it goes to (2 + 1) % 3 = 0, the first; with 0 or 1 slide it stays
	 * put but keeps reposting.
	 */
	private final Runnable m_autoPlay = new Runnable() {
		@Override
		public void run() {
			if (m_lstImage.size() > 1)
				m_viewPager.setCurrentItem((m_viewPager.getCurrentItem() + 1) % m_lstImage.size(), true);
			m_handler.postDelayed(this, m_lPlayCycle);
		}
	};

	private final RecyclerView.Adapter<RecyclerView.ViewHolder> m_adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			ImageView imageView = new ImageView(parent.getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
			return new RecyclerView.ViewHolder(imageView) { };
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			ImageView imageView = (ImageView) holder.itemView;
			Object image = m_lstImage.get(position);
			// Bytes decode in memory, a string starting with "http" in any case (so "https" too)
			// loads through Glide, other strings are read as file paths, and null clears a
			// recycled view's old picture.
			if (image instanceof byte[]) {
				byte[] arImage = (byte[]) image;
				// decodeByteArray gives null for undecodable bytes, leaving the slide blank.
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
			} else if (image instanceof String && ((String) image).toLowerCase().startsWith("http")) {
				Glide.with(getContext()).load((String) image).into(imageView);
			} else if (image instanceof String) {
				imageView.setImageBitmap(BitmapFactory.decodeFile((String) image));
			} else {
				imageView.setImageDrawable(null);
			}
		}

		@Override
		public int getItemCount() {
			return m_lstImage.size();
		}
	};

	public CarouselImageofAtom(Context context, CarosuelImageAtom atom) {
		super(context);
		m_objAtom = atom;
		m_viewPager = new ViewPager2(context);
		m_viewPager.setAdapter(m_adapter);
		addView(m_viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Makes nCount empty slides, so that slide positions match row indices.
	 */
	public void setObjectView(int nCount) {
		m_lstImage.clear();
		for (int i = 0; i < nCount; i++)
			m_lstImage.add(null);
		m_adapter.notifyDataSetChanged();
	}

	public void setLandstyle() {
		CarouselImageAttrib attrib = (CarouselImageAttrib) m_objAtom.getAttrib();
		// The transformer is set only for type 1; a later call with another type leaves one set
		// earlier in place.
		if (attrib.getCarouselType() == 1)
			m_viewPager.setPageTransformer(new FlatMerryGoRoundViewpagerTransformer(m_objAtom));
		// Removed first so repeated calls never stack several auto-play runnables.
		m_handler.removeCallbacks(m_autoPlay);
		// Seconds to milliseconds: 2.5 becomes 2500; zero or less, or auto play off, starts
		// nothing.
		m_lPlayCycle = (long) (attrib.getSlidePlayCycle() * 1000);
		if (attrib.isSlideAutoPlay() && m_lPlayCycle > 0)
			m_handler.postDelayed(m_autoPlay, m_lPlayCycle);
	}

	public void addValue(byte[] arImage, int nIndex) {
		setSlide(arImage, nIndex);
	}

	/**
	 * A local file path or an image URL.
	 */
	public void addValue(String strPath, int nIndex) {
		setSlide(strPath, nIndex);
	}

	private void setSlide(Object image, int nIndex) {
		// With 2 slides and index 4 the list is padded to 5, leaving slots 2 and 3 empty.
		while (m_lstImage.size() <= nIndex)
			m_lstImage.add(null);
		m_lstImage.set(nIndex, image);
		m_adapter.notifyDataSetChanged();
	}

	public void clearImages() {
		m_lstImage.clear();
		m_adapter.notifyDataSetChanged();
	}

	public int getSelectedRow() {
		return m_viewPager.getCurrentItem();
	}

	public void setSelectedRow(int nIndex) {
		// Out-of-range rows are ignored; the jump is not animated.
		if (0 <= nIndex && nIndex < m_lstImage.size())
			m_viewPager.setCurrentItem(nIndex, false);
	}

	public void moveNext() {
		// Stops at the last slide, unlike auto play, which wraps round.
		if (m_viewPager.getCurrentItem() + 1 < m_lstImage.size())
			m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() + 1, true);
	}

	public void movePrev() {
		if (0 < m_viewPager.getCurrentItem())
			m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() - 1, true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// After detach nothing reposts until setLandstyle runs again.
		m_handler.removeCallbacks(m_autoPlay);
		super.onDetachedFromWindow();
	}
}
