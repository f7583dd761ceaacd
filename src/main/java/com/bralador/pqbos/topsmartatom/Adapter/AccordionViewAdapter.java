/*
 * Shows accordion sections in an expandable list, using header and content layouts that the caller
 * builds. Each group index picks a tab layout as its header and one content layout as its only
 * child, so the three arrays are parallel by index. The constructor reads the atom's document and
 * attributes. When the arrow attribute is on, it also draws two square triangle bitmaps once, and
 * getGroupView later swaps them into the indicator at the same index according to the expanded
 * state.
 */
package com.bralador.pqbos.topsmartatom.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.AccordionViewAttrib;

/**
 * Adapter for accordion atom view
 *
 */
public class AccordionViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context	 mContext;
    private AccordionView objAtom;
    /**
     * Holds the attributes that supply arrow visibility and tab height; the cast in the
     * constructor requires the atom's getAttrib to return an AccordionViewAttrib.
     */
    private AccordionViewAttrib objAttrib;
    private LightJDoc objDoc;

    /**
     * Indexed by group position like m_alViewLayout and m_GroupIndicator, so each array needs at
     * least as many entries as m_alViewLayout.
     */
    private RelativeLayout[] m_tabLayout;
    private RelativeLayout[] m_alViewLayout;
    private ImageView[] m_GroupIndicator;
    /**
     * Both bitmaps stay null unless arrows are visible; getGroupView reads them only under that
     * same check.
     */
    private Bitmap m_ExpandBitmap;
    private Bitmap m_CollapseBitmap;

    public AccordionViewAdapter(Context context, AccordionView atom, RelativeLayout[] alViewLayout, RelativeLayout[] tabLayout, ImageView[] groupIndicator) {

        mContext = context;
        objAtom = atom;
        objDoc = atom.getDocument();
        objAttrib = (AccordionViewAttrib)atom.getAttrib();

        m_alViewLayout = alViewLayout;
        m_tabLayout = tabLayout;
        m_GroupIndicator = groupIndicator;

        // Both arrow bitmaps are drawn once here and reused for every group instead of being
        // redrawn on each getGroupView call.
        if (objAttrib.isArrowVisiility()) {
            setCollapseImage();
            setExpandImage();
        }
    }

    public void setCollapseImage() {
        // The bitmap is a square of tab height times the screen scale, for example tab height 40
        // at scale 1.5 gives 60x60; a result of 0 would make Bitmap.createBitmap throw.
        int width = (int) ((float) objAttrib.getTabHeight() * GraphicLib.s_fScale);
        int height = (int) ((float) objAttrib.getTabHeight() * GraphicLib.s_fScale);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bmp);
        // drawPaint covers the whole bitmap, so the arrow sits on opaque white instead of a
        // transparent background.
        canvas.drawPaint(paint);

        {
            // With FILL_AND_STROKE the 4-pixel stroke fattens the triangle by about 2 pixels past
            // each edge.
            paint.setStrokeWidth(4f);
            paint.setColor(Color.LTGRAY);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);


            // Offset is one eighth of the side, e.g. 60 gives 7; for sides under 8 the division
            // yields 0, so a fallback of 2 times the scale keeps the triangle visible.
            int offset = (height / 8);
            if (offset == 0)
                offset = (int) (2 * GraphicLib.s_fScale);

            // The vertices form a right-pointing triangle: with centre (30,30) and offset 7 they
            // are (23,37), (37,30) and (23,23).
            Point position = new Point(width/2, height/2);
            Point left = new Point(position.x - offset, position.y + offset);
            Point right = new Point(position.x + offset, position.y);
            Point top = new Point(position.x - offset, position.y - offset);

            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(left.x, left.y);
            path.lineTo(right.x, right.y);
            path.lineTo(top.x, top.y);
            path.lineTo(left.x, left.y);
            path.close();
            canvas.drawPath(path, paint);
        }

        m_CollapseBitmap = bmp;
    }

    public void setExpandImage() {
        int width = (int) ((float) objAttrib.getTabHeight() * GraphicLib.s_fScale);
        int height = (int) ((float) objAttrib.getTabHeight() * GraphicLib.s_fScale);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bmp);
        canvas.drawPaint(paint);

        {
            paint.setStrokeWidth(4f);
            paint.setColor(Color.LTGRAY);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);


            int offset = (height / 8);
            if (offset == 0)
                offset = (int) (2 * GraphicLib.s_fScale);

            Point position = new Point(width/2, height/2);
            // Same sizing as the collapse image, but these vertices form a downward-pointing
            // triangle: with centre (30,30) and offset 7 they are (23,23), (30,37) and (37,23).
            Point left = new Point(position.x - offset, position.y - offset);
            Point right = new Point(position.x, position.y + offset);
            Point top = new Point(position.x + offset, position.y - offset);

            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(left.x, left.y);
            path.lineTo(right.x, right.y);
            path.lineTo(top.x, top.y);
            path.lineTo(left.x, left.y);
            path.close();
            canvas.drawPath(path, paint);
        }

        m_ExpandBitmap = bmp;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the content array alone.
        return m_alViewLayout.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group objects or ids are exposed, so callers must not depend on getGroup or
        // getGroupId.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // set tab view
        RelativeLayout tabView = m_tabLayout[groupPosition];
        // The indicator bitmap is reset on every call, so it follows the current expanded state.
        if (objAttrib.isArrowVisiility()) {
            if (isExpanded)
                m_GroupIndicator[groupPosition].setImageBitmap(m_ExpandBitmap);
            else
                m_GroupIndicator[groupPosition].setImageBitmap(m_CollapseBitmap);
        }

        // The same stored layout instance is returned on each call and convertView is not used.
        return tabView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // There is exactly one child per group, so childPosition is ignored and the group's
        // content layout is returned.
        return m_alViewLayout[groupPosition];
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
