/*
 * Builds a GridLayout of TextView cells from the cell list in GridTableExAttrib and adds it to
 * this frame. setLandStyle stores the attribute and builds the grid at once, so the cell list must
 * already be filled. The grid's column count comes from the largest column index and its row count
 * from the last cell's row. Each cell is then placed by its row, column and spans, and given a
 * scaled size, its text, its alignment, and a one-pixel border with a fill color.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.GridTableEx;
import com.bralador.pqbos.topatom.GridTableExAttrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;
import java.util.Collections;

public class GridTableExofAtom extends FrameAtomLayout {
    private Context m_context;
    private GridLayout gridLayout;
    private GridTableEx objAtom;
    private GridTableExAttrib objAttrib;

    public GridTableExofAtom(Context context, GridTableEx objGridTableEx) {
        super(context);
        m_context = context;
        objAtom = objGridTableEx;
    }

    /**
     * 创建表格控件
     */
    public void setLandStyle(GridTableExAttrib objAttrib) {
        this.objAttrib = objAttrib;
        // Each call builds another grid and adds it to the frame.
        creatTableLayout(m_context);
    }

    /**
     * 创建GridLayout控件
     */
    public void creatTableLayout(Context context) {
        // An empty cell list makes get(cellCount - 1) below throw.
        int cellCount = objAttrib.getCellDataList().size();
        ArrayList allRow = new ArrayList();
        ArrayList allColumn = new ArrayList();
        for (int i = 0; i < cellCount; i++){
            allRow.add(objAttrib.getCellDataList().get(i).getRow());
            allColumn.add(objAttrib.getCellDataList().get(i).getColumn());
        }

        // The row count is read from the last cell only, so the list must end with a cell in the
        // highest row. Example: rows 0,0,1,2 give 3 grid rows.
        int totalRowCount = objAttrib.getCellDataList().get(cellCount-1).getRow();
        // Example: columns 0,1,3 give a maximum of 3, so the grid gets 4 columns, because indexes
        // are zero-based.
        int maxColumnCount = (int)Collections.max(allColumn) ;
        gridLayout = new GridLayout(context);
        gridLayout.setColumnCount(maxColumnCount+1);
        gridLayout.setRowCount(totalRowCount + 1);
        ArrayList allColumnSpan = new ArrayList();
        // These lists run parallel to the cell list and are read by the same index i below.
        ArrayList allRowSpan = new ArrayList();
        for (int i = 0; i < objAttrib.getCellDataList().size(); i++){
            allColumnSpan.add(objAttrib.getCellDataList().get(i).getColumnSpan());
            allRowSpan.add(objAttrib.getCellDataList().get(i).getRowSpan());
        }
        for (int i = 0; i < objAttrib.getCellDataList().size(); i++) {
            TextView tvCellContext = new TextView(context);
            //得到cell的坐标行，列，宽度，高度
            int cellRow = objAttrib.getCellDataList().get(i).getRow();
            int cellColumn = objAttrib.getCellDataList().get(i).getColumn();
            double cellWidth = objAttrib.getCellDataList().get(i).getWidth();
            double cellHeight = objAttrib.getCellDataList().get(i).getHeight();
            // Each cell starts at its row and column and covers rowSpan rows and columnSpan
            // columns. FILL stretches it across the spanned area.
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                    GridLayout.spec(cellRow, (Integer) allRowSpan.get(i), GridLayout.FILL),
                    GridLayout.spec(cellColumn, (Integer) allColumnSpan.get(i), GridLayout.FILL));
            layoutParams.setGravity(Gravity.FILL);
            tvCellContext.setText(objAttrib.getCellDataList().get(i).getStrText());
            // Both height and width are scaled by s_fScale.
            tvCellContext.setHeight((int)(cellHeight * GraphicLib.s_fScale));
            tvCellContext.setWidth((int)(cellWidth * GraphicLib.s_fScale));
            tvCellContext.setLayoutParams(layoutParams);
            //字体风格处理
            setFontStyle(tvCellContext, i,
                    new Color(objAttrib.getCellDataList().get(i).getCellFontBrush()));
            //设置文本对齐方式
            setAlign(tvCellContext, i);

            //设置cell边框、填充颜色
            setBorder(tvCellContext,
                    objAttrib.getCellDataList().get(i).getCellBackBrush(),
                    objAttrib.getCellDataList().get(i).getCellBorderBrush());
            // The cell's position comes from its layout params, not from the order in which it is
            // added.
            gridLayout.addView(tvCellContext);
        }
        addView(gridLayout);
    }

    //设置cell触摸事件，不消费事件
    public void setEventListener(){
        // Must be called after the grid is built, since gridLayout is null before then. Returning
        // false leaves the touch unconsumed, so other handlers still get it.
        gridLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    //设置cell边框颜色，背景颜色，线宽
    public void setBorder(TextView tvCellContext, int cellColour, int borderBrush) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if(objAttrib != null){
            gradientDrawable.setStroke(1, borderBrush);
        }
        else{
            // Black is used only when no attribute has been set yet.
            gradientDrawable.setStroke(1, android.graphics.Color.BLACK);
        }
        gradientDrawable.setColor(cellColour);
        tvCellContext.setBackground(gradientDrawable);
    }

    //设置水平/垂直对齐方式
    public void setAlign(TextView tvCellContext,int cellIndex) {
        int horizontalAlignment = objAttrib.getCellDataList().get(cellIndex).getHorizontalAlignment();
        int verticalAlignment = objAttrib.getCellDataList().get(cellIndex).getVerticalAlignment();
        // Codes 0, 1 and 2 mean start, center and end. Any other value keeps the TextView default.
        switch (horizontalAlignment){
            case 0: tvCellContext.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);break;
            case 1: tvCellContext.setTextAlignment(TEXT_ALIGNMENT_CENTER);break;
            case 2: tvCellContext.setTextAlignment(TEXT_ALIGNMENT_VIEW_END);break;
        }
        // Horizontal placement comes from the text alignment set above, so this gravity mainly
        // settles the vertical position. Other codes leave gravity unchanged.
        switch (verticalAlignment){
            case 0: tvCellContext.setGravity(Gravity.TOP);break;
            case 1: tvCellContext.setGravity(Gravity.CENTER);break;
            case 2: tvCellContext.setGravity(Gravity.BOTTOM);break;
        }
    }

    //取得字体大小
    public void setFontStyle(TextView tvCellContext,int cellIndex,Color cellFontBrush) {
        int fontKey = objAttrib.getFontKey();
        objAttrib.getFont(fontKey).getFont().getSize();

    }
}
