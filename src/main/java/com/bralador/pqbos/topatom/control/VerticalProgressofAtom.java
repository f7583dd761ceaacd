/*
 * Draws a vertical progress bar for a progress atom; setLandStyle must run first, because it
 * supplies the ProgressAttrib that getSolidColor and dispatchDraw read. dispatchDraw fills a bar
 * up from the bottom in proportion to the current progress, centres a title-and-percent label,
 * outlines the view in black and then draws any children. setProgress and setPercent update the
 * shown state and invalidate the view to trigger a redraw.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Progress;
import com.bralador.pqbos.topatom.ProgressAttrib;
import com.bralador.pqbos.topatom.VerticalProgress;

public class VerticalProgressofAtom extends FrameLayout {

    private VerticalProgress objAtom;
    private ProgressAttrib m_objProgressAttr;
    private int m_nProgress = 0;
    private String m_strPercent;
    private Context context;

    public VerticalProgressofAtom(Context context, VerticalProgress atom){
        super(context);

        this.objAtom = atom;
        this.setId(0);
        this.context = context;
    }

    /**
     * Scales by densityDpi over 160, the baseline density: 10 dp at 320 dpi gives 20 px, and any
     * fraction is truncated.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    public void setLandStyle(Attrib attrib){
        m_objProgressAttr = (ProgressAttrib)attrib;
        // Starts from the attrib's value difference; setProgress later switches to getValue.
        m_nProgress = m_objProgressAttr.getValueDiff();

        int color = Color.LTGRAY;
        setBackgroundColor(color);
    }

    @Override
    public int getSolidColor() {
        return m_objProgressAttr.getBrush(m_objProgressAttr.getBrushKey()).getColor().getRGB();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // The bar is sized from the atom's rect scaled by the shared GraphicLib factors, while the
        // label and border use the view's own size.
        int nHeight = (int)(this.objAtom.getOriginRect().getHeight() * GraphicLib.s_fScaleY);
        int nWidth  = (int)(this.objAtom.getOriginRect().getWidth() * GraphicLib.s_fScale);

        paint.setColor(m_objProgressAttr.getBackColor().getRGB());

        float fHeight = (float)nHeight;
        // Fill height is progress over range times bar height: height 200, progress 30 and range
        // 100 give 60, so the rect spans 140 to 200 and grows upward.
        float fDiff = (float)m_nProgress / m_objProgressAttr.getRagne() * fHeight;
        canvas.drawRect(0, fHeight-fDiff, nWidth, fHeight, paint);

        int fontKey = m_objProgressAttr.getFontKey();
        GraphicLib.setFontStyle(paint, m_objProgressAttr.getFont(fontKey));
        Rect rect = new Rect();

        String strText = m_objProgressAttr.getTitle().isEmpty()
                       ? "" : m_objProgressAttr.getTitle() +  " ";
        strText += m_strPercent + "%";
        paint.getTextBounds(strText, 0, strText.length(), rect);

        int x = (getWidth() /2) - (rect.width() /2);
        int y = (getHeight() / 2) + (rect.height() / 2);

        canvas.drawText(strText, 0, strText.length(), x, y, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Children are drawn last, so they sit above the bar, label and border.
        super.dispatchDraw(canvas);
    }

    public void setPercent(String strPercent){
        m_strPercent = strPercent;
        invalidate();
    }

    public void setProgress() {
        m_nProgress = m_objProgressAttr.getValue();
        invalidate();
    }

    public Progress getProgressAtom(){
        return objAtom;
    }
}
