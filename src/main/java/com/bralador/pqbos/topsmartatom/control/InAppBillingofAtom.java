/*
 * Renders a billing-style button from an InAppBillingAttrib. setLandStyle picks either a tinted
 * stock background or, when the attribute carries an image, that image as the sole background,
 * then applies font, centring and title. Once an image background is in place, m_bSingleBackground
 * makes onTouchEvent darken it while pressed and restore it on release. setScrollPosition stores a
 * row and column that the getters hand back, and onDestroyProc detaches the background's callback
 * and drops the held drawables.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topsmartatom.InAppBillingAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class InAppBillingofAtom extends AppCompatButton implements ShapeControl
{
    /**
     * Image background built in setLandStyle; it is non-null only when the attribute had an image,
     * which is what resetBackgroundResource checks.
     */
    protected Drawable m_objBack  = null;
    protected Drawable m_objOver  = null;
    private int m_nRowIndex = 0;
    private int m_nColIndex = -1;
    private boolean m_bSingleBackground = false;

    public InAppBillingofAtom(Context objContext)
    {
        super(objContext);
    }

    public void setLandStyle(Attrib objAttrib)
    {
        InAppBillingAttrib objCast = (InAppBillingAttrib)objAttrib;

        int nColor = objCast.getBackColor().getRGB();
        int nAlpha = Color.alpha(nColor);

        // A fully transparent back colour hides the default background instead of tinting it.
        if ( nAlpha == 0 )
        {
            getBackground().setAlpha(0);
        }
        else
        {
            GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);

            // MULTIPLY scales each channel of the stock drawable by the back colour, so white
            // areas take on exactly that colour.
            getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
            // Padding is set after the background because a new background drawable can bring its
            // own padding, as nine-patch images do.
            setPadding(-5, 0, -5, 0);
        }

        ObjectImage objImage = objCast.getImage( objCast.getImageKey() );
        if ( objImage != null )
        {
            Bitmap objBitmap = objImage.getImage();
            // The path must contain ".9.png" past its first character to be built as a nine-patch
            // with stretchable edges; any other image is drawn as a plain bitmap.
            if ( objImage.getImagePath().indexOf(".9.png") > 0 )
            {
                m_objBack = GraphicLib.getNinePatchDrawable(objBitmap);
            }
            else
            {
                m_objBack = new BitmapDrawable(objBitmap);
            }
            setBackgroundDrawable(m_objBack);
            // Marks that the image replaced the stock drawable, which turns on the press feedback
            // in onTouchEvent.
            m_bSingleBackground = true;

            setPadding(-5, 0, -5, 0);
        }

        GraphicLib.setFontStyle(this, objCast.getFont( objCast.getFontKey() ), objCast.isDisable());
        // 2 = centered text
        GraphicLib.setTextAlign(this, 2);

        this.setText(objCast.getTitle());
    }

    public void onDestroyProc()
    {
        Drawable objDrawable;

        objDrawable = getBackground();
        // Clearing the callback stops the drawable from keeping a reference back to this view
        // after it is destroyed.
        if ( objDrawable != null )
            objDrawable.setCallback(null);

        m_objBack = null;
        m_objOver = null;
    }

    @Override
    public void resetBackgroundResource(Rect objRect)
    {
        if ( m_objBack != null )
        {
            GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
            setPadding(-5, 0, -5, 0);
        }
    }

    public void setScrollPosition( int nRowIndex, int nColIndex)
    {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    public int getScrollRowPos()
    {
        return m_nRowIndex;
    }

    public int getScrollColPos()
    {
        return m_nColIndex;
    }

    @Override
    public void setScrollRect(Rect objNewRect)
    {
    }

    @Override
    public boolean onTouchEvent(MotionEvent objEvent)
    {
        if ( m_bSingleBackground == true )
        {
            int nAction = objEvent.getAction();
            if ( objEvent.ACTION_DOWN == nAction )
            {
                // Pressed state: multiplying by grey 215 scales each channel to about 84%, so a
                // channel value of 200 becomes about 169.
                m_objBack.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);

                setBackgroundDrawable(m_objBack);
            }
            else if (objEvent.ACTION_UP == nAction || objEvent.ACTION_CANCEL == nAction || objEvent.ACTION_OUTSIDE == nAction)
            {
                // Release, cancel or a touch outside all remove the tint, returning the image to
                // its own colours.
                m_objBack.clearColorFilter();

                setBackgroundDrawable(m_objBack);
            }
        }
        // Press feedback is added on top of normal button handling, so clicks still go through the
        // superclass.
        return super.onTouchEvent(objEvent);
    }
}
