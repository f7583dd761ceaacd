/*
 * Supplies a spinner with one freshly built TextView per string, styled with the ComboAttrib's
 * font and foreground color. Position 0 is always start-aligned, and other positions use the
 * alignment the constructor maps from the attrib's content-align code. Data-set observers are
 * ignored, so list changes are not announced through them.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ComboAttrib;

import java.util.ArrayList;

public class ComboAdapter implements SpinnerAdapter {

    Context context;
    int contentAlign;
    ArrayList<String> arAdapter;
    ComboAttrib m_objAttrib;

    public ComboAdapter(Context _context, ArrayList<String> _array, ComboAttrib _objAttrib){
        this.context=_context;
        this.arAdapter=_array;
        this.m_objAttrib = _objAttrib;

        int imeContent = m_objAttrib.getContentAlign();
        // Codes 16, 32 and 64 map to start, center and end; any other code leaves contentAlign at
        // 0, which is View.TEXT_ALIGNMENT_INHERIT.
        switch (imeContent) {
            case 16:
                contentAlign = View.TEXT_ALIGNMENT_TEXT_START;
                break;
            case 32:
                contentAlign = View.TEXT_ALIGNMENT_CENTER;
                break;
            case 64:
                contentAlign = View.TEXT_ALIGNMENT_TEXT_END;
                break;
        }

    }


    @Override
    public int getCount() {
        return arAdapter.size();
    }

    @Override
    public Object getItem(int location) {
        return arAdapter.get(location);
    }


    @Override
    public View getView(int position, View container, ViewGroup parent) {

        // A new view is built on every call; the recycled container is ignored.
        TextView mTextView = new TextView(context);

        try {

            // The first entry ignores contentAlign and is always start-aligned.
            if(position == 0) {
                mTextView.setText(arAdapter.get(position));
                mTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                int nFontKey = m_objAttrib.getFontKey();
                GraphicLib.setFontStyle(mTextView, m_objAttrib.getFont(nFontKey));
                mTextView.setTextColor(m_objAttrib.getForeColor().getRGB());
            } else {
                mTextView.setText(arAdapter.get(position));
                mTextView.setTextAlignment(contentAlign);
                int nFontKey = m_objAttrib.getFontKey();
                GraphicLib.setFontStyle(mTextView, m_objAttrib.getFont(nFontKey));
                mTextView.setTextColor(m_objAttrib.getForeColor().getRGB());
            }

        }catch (Exception e){
            // An out-of-range position ends up here and yields a blank view styled like the
            // others.
            e.printStackTrace();

            mTextView.setText("");
            mTextView.setTextAlignment(contentAlign);
            int nFontKey = m_objAttrib.getFontKey();
            GraphicLib.setFontStyle(mTextView, m_objAttrib.getFont(nFontKey));
            mTextView.setTextColor(m_objAttrib.getForeColor().getRGB());
        }
        return  mTextView;
    }

    @Override
    public int getItemViewType(int i) {
        return R.layout.spinnerview;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {

        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so hasStableIds reports false.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }



    @Override
    public boolean isEmpty() {
        // Reports non-empty even when the list has no items.
        return false;
    }
}
