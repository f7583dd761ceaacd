/*
 * Lays out one table row as a horizontal strip: a check button followed by a vertical stack of
 * sub-row layouts that hold the cell views. initMultiTableRow must be called before any other
 * method, because the check button is found by child position and the stack is created there.
 * Cells are addressed either by sub-row and column or by one flat index counted across sub-rows in
 * order. A separate list of strings holds the row's data values apart from what the cells display.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

import java.util.ArrayList;

public class MultiTableRow extends TableRow {
    private LinearLayout m_tableRowContainer;

    /**
     * Defaults to white but is not applied until setSeparateBackColor or resetBackgroundColor
     * runs; the constructor sets a drawable background instead.
     */
    private int m_nBackColor = Color.WHITE;
    /**
     * The list is final, so its contents are only appended to or overwritten and it is never
     * replaced.
     */
    private final ArrayList<String> m_realDatacontainer = new ArrayList<String>();

    public MultiTableRow(Context context) {
        super(context);

        GraphicLib.setBackgroundDrawable( this, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
    }

    public void initMultiTableRow(Context context, boolean bShowSelector) {
        // Check button 과 목록의 layout 담당
        LinearLayout objRowLayout = new LinearLayout(context);
        objRowLayout.setOrientation( LinearLayout.HORIZONTAL);
        objRowLayout.setGravity( Gravity.CENTER);
        objRowLayout.setPadding( 0, 0, 0, 0);

        //Initialize Checkboxs
        ImageCheckButton checkButton = new ImageCheckButton(context);
        checkButton.setChecked( false);

        objRowLayout.addView(checkButton);

        // The button is still added when hidden, so getCheckButton and isChecked keep working at
        // child position 0.
        if( !bShowSelector)
            checkButton.setVisibility(View.GONE);

        // create the vertical row container
        m_tableRowContainer = new LinearLayout(context);
        m_tableRowContainer.setOrientation(LinearLayout.VERTICAL);

        // place the row container beside the check button
        objRowLayout.addView( m_tableRowContainer);

        // add the whole layout to this table row
        addView( objRowLayout);
    }

    public void initDataContainer(ArrayList<String> alData) {
        // Appends to the existing values, so calling this twice keeps the first set and adds the
        // second after it.
        m_realDatacontainer.addAll(alData);
    }

    public void setDataContainer(int nIndex, String objValue) {
        // An index past the end is ignored and the list never grows; a negative index makes
        // ArrayList.set throw.
        if (m_realDatacontainer.size() > nIndex)
            m_realDatacontainer.set(nIndex, objValue);
    }

    public ArrayList<String> getRealDataContainer() {
        // Returns the live list, so a caller's changes alter this row's data.
        return m_realDatacontainer;
    }

    public boolean isChecked() {
        return getCheckButton().isChecked();
    }

    public ImageCheckButton getCheckButton() {
        // Relies on initMultiTableRow's structure: child 0 is the horizontal strip and its child 0
        // is the check button.
        LinearLayout objRowCheckLayout = (LinearLayout) getChildAt(0);
        return (ImageCheckButton) objRowCheckLayout.getChildAt(0);
    }

    public void setCheck(boolean isCheck) {
        getCheckButton().setChecked(isCheck);
    }

    public int getBackgroundColor() { return m_nBackColor; }

    public void setSeparateBackColor(int nColor) {
        m_nBackColor = nColor;

        // The colour is stored first so resetBackgroundColor can restore it after other code
        // changes the background.
        setBackgroundColor( m_nBackColor );
    }

    public void resetBackgroundColor() {
        setBackgroundColor(m_nBackColor);
    }

    public LinearLayout getFirstTableRowLayout() {
        return getTableRowLayout(0);
    }

    public LinearLayout getTableRowLayout(int nIndex) {
        // An out-of-range index appends exactly one new sub-row, whatever its size: with 2
        // sub-rows, index 5 returns a new sub-row at position 2.
        if (nIndex < m_tableRowContainer.getChildCount()) {
            return (LinearLayout) m_tableRowContainer.getChildAt(nIndex);
        }
        else {
            LinearLayout row = createTableRowLayout(getContext());
            m_tableRowContainer.addView(row);
            return row;
        }
    }

    /**
     * Protected so a subclass can supply its own sub-row layout; the padding is in pixels.
     */
    protected LinearLayout createTableRowLayout(Context context) {
        LinearLayout objLayout = new LinearLayout(context);
        objLayout.setPadding(0,5,0,5);

        return objLayout;
    }

    public void addSubItemView(View view, int nRow) {
        getTableRowLayout(nRow).addView(view);
    }

    public View getSubItemView(int nIndex) {
        // Counts cells row by row: with sub-rows of 2 and 3 cells, index 3 is the second cell of
        // the second sub-row. Returns null past the last cell.
        int nCurIndex = 0;
        for (int i=0; i<m_tableRowContainer.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) m_tableRowContainer.getChildAt(i);
            for (int j=0; j<row.getChildCount(); j++) {
                if (nCurIndex == nIndex)
                    return row.getChildAt(j);
                nCurIndex++;
            }
        }
        return null;
    }

    public int getChildItemCount() {
        int nCount = 0;

        for (int i=0; i<m_tableRowContainer.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) m_tableRowContainer.getChildAt(i);
            nCount += row.getChildCount();
        }

        return nCount;
    }

    public String[] getChildItemText() {
        // Sized from the same walk as the loop below, so each cell fills one slot in order. Every
        // cell must be a TextView whose text is a String, or a cast throws.
        String[] strItemCaption = new String[getChildItemCount()];

        int nCurIndex = 0;
        for (int i=0; i<m_tableRowContainer.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) m_tableRowContainer.getChildAt(i);
            for (int j=0; j<row.getChildCount(); j++) {
                TextView textView = (TextView) row.getChildAt(j);

                strItemCaption[nCurIndex++] = (String) textView.getText();
            }
        }

        return strItemCaption;
    }

    public void setChildItemText(int nRow, int nColumn, String strTitle) {
        LinearLayout rowLayout = (LinearLayout) m_tableRowContainer.getChildAt(nRow);

        if (rowLayout != null) {
            TextView child = (TextView) rowLayout.getChildAt(nColumn);
            if (child != null)
                child.setText(strTitle);
        }
        else {
            // The new sub-row is empty, so getChildAt returns null and no text is set; the call
            // only appends an empty sub-row.
            LinearLayout objLayout = createTableRowLayout(getContext());
            m_tableRowContainer.addView(objLayout);

            TextView child = (TextView) objLayout.getChildAt(nColumn);
            if (child != null)
                child.setText(strTitle);
        }
    }

    public void setChildItemBackColor (int nRow, int nColumn, boolean bIsProtected) {
        // The sub-row must already exist, since rowLayout is used without a null check.
        LinearLayout rowLayout = (LinearLayout) m_tableRowContainer.getChildAt(nRow);

        TextView child = (TextView) rowLayout.getChildAt(nColumn);
        if (child != null) {
            int nLeft = child.getPaddingLeft();
            int nTop = child.getPaddingTop();
            int nRight = child.getPaddingRight();
            int nBottom = child.getPaddingBottom();

            if (bIsProtected)
                child.setBackgroundResource(R.drawable.alterview_pressed_alpha55);
            else
                child.setBackgroundDrawable(null);
            child.setPadding(nLeft, nTop, nRight, nBottom);
        }
    }
}
