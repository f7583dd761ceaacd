package com.bralador.pqandroid.dualview;

import android.view.View;
import android.widget.LinearLayout;

import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.control.BrowseofAtom;

/**
 * A horizontal strip with one DualSpotView per row of the browse; tapping a spot shows that row
 * in the activity.
 */
public class DualBrowseProgressBar extends LinearLayout
{
	private DualBrowseActivity m_objActivity;

	public DualBrowseProgressBar(DualBrowseActivity objActivity)
	{
		super(objActivity);
		m_objActivity = objActivity;
	}

	public void createDualProgressBar(ReportBrowse objBrowse)
	{
		if( objBrowse == null )
			return;
		// One spot per data row of the browse's atom view.
		int nCount = ((BrowseofAtom) objBrowse.getAtomView()).getDataRowCount();
		// Nothing is added for an empty browse, which also keeps the width division from dividing
		// by zero.
		if( nCount <= 0 )
			return;

		// Display width minus 190 px is split evenly between the spots, as in DualProgressBar.
		int nWidth = (m_objActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth() - 190) / nCount;
		for( int nIdx = 0; nIdx < nCount; nIdx++ )
		{
			DualSpotView dualSpotView = new DualSpotView(getContext());
			// The tag holds the row index that the click handler reads back.
			dualSpotView.setTag(nIdx);
			// A 1080 px display with 10 rows gives spots (1080-190)/10 = 89 px wide and 5 px high.
			// Integer division drops the remainder.
			dualSpotView.setLayoutParams(new LayoutParams(nWidth, 5));
			dualSpotView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					m_objActivity.gotoBrowseItem((Integer) v.getTag());
				}
			});
			addView(dualSpotView);
		}
	}

	/** Only the spot of row nFocus has the focus. */
	public void setCurrentSpotView(int nFocus)
	{
		// A value outside 0 to count-1 leaves every spot unfocused.
		int nCount = getChildCount();
		for( int nIdx = 0; nIdx < nCount; nIdx++ )
			((DualSpotView) getChildAt(nIdx)).setFocus(nIdx == nFocus);
	}
}
