package com.bralador.pqbos.topsmartatom.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list of the accordion atom whose groups open and close with a fade of their
 * children. Its adapter supplies the children through getRealChildView/getRealChildrenCount; a
 * child shown right after expandGroupWithAnimation fades in.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	/**
	 * This is the length of both fades. The collapse also waits this long before closing the
	 * group.
	 */
	private static final long ANIMATION_MILLIS = 200;

	/**
	 * Adapter of the list: the real child views, which the list animates.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * This is the group whose children fade in on their next getChildView; -1 means no group
		 * is fading.
		 */
		private int m_nAnimatingGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == m_nAnimatingGroup) {
				view.setAlpha(0f);
				view.animate().alpha(1f).setDuration(ANIMATION_MILLIS).start();
				// The last child ends the fade, so later redraws of the group show its children at
				// once.
				if (isLastChild) m_nAnimatingGroup = -1;
			} else {
				// Views are recycled, so a view that faded in or out elsewhere is reset to full
				// opacity.
				view.setAlpha(1f);
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}

	private AnimatedExpandableListAdapter m_adapter;
	private boolean m_bHasOpenTab = false;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public void setAdapter(AnimatedExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		m_adapter = adapter;
	}

	/**
	 * Whether one of the groups (tabs) is open.
	 */
	public void setHasOpentab(boolean bHasOpenTab) {
		m_bHasOpenTab = bHasOpenTab;
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		if (m_adapter != null)
			m_adapter.m_nAnimatingGroup = groupPosition;
		m_bHasOpenTab = true;
		return expandGroup(groupPosition, true);
	}

	/**
	 * Fades the group's visible children out, then closes the group.
	 */
	public boolean collapseGroupWithAnimation(final int groupPosition) {
		// Only on-screen children have views that can fade. Adding the first visible position
		// turns a child index into a flat list position.
		int nFirst = getFirstVisiblePosition();
		boolean bFaded = false;
		for (int i = 0; i < getChildCount(); i++) {
			long lPosition = getExpandableListPosition(nFirst + i);
			if (getPackedPositionType(lPosition) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(lPosition) == groupPosition) {
				getChildAt(i).animate().alpha(0f).setDuration(ANIMATION_MILLIS).start();
				bFaded = true;
			}
		}
		// With no visible child to fade, the group closes at once.
		if (!bFaded)
			return collapseGroup(groupPosition);
		// The group closes after the fade. This method returns true at once, before the group is
		// actually closed.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				collapseGroup(groupPosition);
			}
		}, ANIMATION_MILLIS);
		m_bHasOpenTab = false;
		return true;
	}
}
