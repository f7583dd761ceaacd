/*
 * Builds a clickable button from an Action's attributes and hosts it in this frame layout,
 * optionally inside a ShadowLayout. The constructor stores the action, points frameBackLayout at
 * this frame and then creates the inner ButtonAtom. ButtonAtom.setLandStyle turns the attributes
 * into a look. With a background image it uses a normal and an optional over drawable, with
 * nine-patch, rounded crop and ripple variants. Without one it uses color gradients. A border on
 * an image button is drawn on the outer frame. Most outer methods only forward to the inner
 * button, which holds the keys, colors, drawables and title.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class ButtonofAtom extends FrameAtomLayout implements ShapeControl {

    /**
     * Inner button, created once in the constructor; every forwarding method below dereferences
     * it.
     */
    protected ButtonAtom m_wndButtonView = null;
    /**
     * Image paths are only stored and returned here; the background code reads image keys from the
     * attributes, not these paths.
     */
    private String imagePath="";
    private String overimagePath="";
    protected Action m_ActionAtom;
    /**
     * Always this frame; setLandStyle gives it padding and a border drawable when an image button
     * has a border.
     */
    protected FrameAtomLayout frameBackLayout;

    public ButtonofAtom(Context context, Action pAtom) {
        super(context);
        m_ActionAtom = pAtom;
        // Must be assigned before createButtonView, because the first setLandStyle call may
        // already write padding and a background to frameBackLayout.
        frameBackLayout = this;
        createButtonView(context);
    }

    public void createButtonView(Context context){

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Prefers the document's activity context when the action, its document and that context
        // all exist, else uses the context passed in.
        if (m_ActionAtom != null && m_ActionAtom.getDocument()!=null && m_ActionAtom.getDocument().getActivityCtx()!=null) {
            m_wndButtonView = new ButtonAtom(m_ActionAtom.getDocument().getActivityCtx());
        }
        else {
            m_wndButtonView = new ButtonAtom(context);
        }
        // First styling call; it also captures the image keys, colors and icon, which later calls
        // keep.
        m_wndButtonView.setLandStyle(m_ActionAtom.getAttrib());

        // With a shadow the button is nested in a ShadowLayout that fills this frame; otherwise
        // the button fills the frame directly.
        if (m_ActionAtom.getAttrib().isShadow()) {
            ShadowLayout shadowLayout = null;
            // A positive border radius selects the two-argument ShadowLayout constructor with
            // true.
            if(((ActionAttrib)m_ActionAtom.getAttrib()).getBorderRadius() > 0)
             shadowLayout= new ShadowLayout(context,true);
            else
                shadowLayout= new ShadowLayout(context);
                shadowLayout.setIsShadowed(true);
                shadowLayout.setShadowAngle(90);
                shadowLayout.setShadowRadius(GraphicLib.s_fScale * 5);
                // Shadow radius is 5 scaled pixels, and the distance is derived from the action's
                // width by GraphicLib.getShadowSize.
                shadowLayout.setShadowDistance(GraphicLib.getShadowSize(m_ActionAtom.getRect().getWidth()));
            // Writes the shadow layout's full distance back onto the action.
            m_ActionAtom.setshadowedlength(shadowLayout.getfullDistance());
                shadowLayout.setShadowColor(Color.DKGRAY);
                shadowLayout.addView(m_wndButtonView);
            addView(shadowLayout, layoutParams);
        } else {
            addView(m_wndButtonView, layoutParams);}
    }
    public void setScrollPosition(int nRowIndex, int nColIndex) {

        m_wndButtonView.setScrollPosition(nRowIndex, nColIndex);
    }

    public void setLandStyle(Attrib pAtom) {
        m_wndButtonView.setLandStyle(pAtom);
    }

    public boolean isSingleBackground() {
        return m_wndButtonView.isSingleBackground();
    }

    public Drawable getobjBack() {
        return m_wndButtonView.getobjBack();
    }

    public void setobjBack( Drawable objBack) {
        m_wndButtonView.setobjBack(objBack);
    }

    public int getOverKey() {
        return m_wndButtonView.getnOverKey();
    }

    public int getBackKey() {
        return m_wndButtonView.getnBackKey();
    }

    public void setOverKey(int overKey) {
        m_wndButtonView.setnOverKey( overKey);
    }

    public void setBackKey(int backKey) {
        m_wndButtonView.setnBackKey(backKey);
    }

    public int getnColor() {
        return m_wndButtonView.getnColor();
    }

    public void setnColor(int nColor) {
        m_wndButtonView.setnColor(nColor);
    }

    public int getnBorderColor() {
        return m_wndButtonView.getnBorderColor();
    }

    public void setnBorderColor(int nBorderColor) {
        m_wndButtonView.setnBorderColor(nBorderColor);
    }

    public Drawable getobjOver() {
        return m_wndButtonView.getobjOver();
    }

    public void setobjOver( Drawable objOver) {
        m_wndButtonView.setobjOver(objOver);
    }

    /**
     * Sets both the View enabled state and ButtonAtom's own m_bEnable flag; the flag is only
     * stored.
     */
    public void setButtonAtomEnbale(boolean bEnable) {
        m_wndButtonView.setEnabled(bEnable);
        m_wndButtonView.setButtonEnable(bEnable);
    }

    /**
     * Passes !bBrush where setLandStyle passes isDisable(), so bBrush true gives the same font
     * call as a non-disabled attribute.
     */
    public void setButtonTextColor(boolean bBrush) {

        ActionAttrib attrib = (ActionAttrib) m_ActionAtom.getAttrib();
        ObjectFont font = attrib.getFont(attrib.getFontKey());
        GraphicLib.setFontStyle(m_wndButtonView, font,!bBrush);
    }

    public ButtonAtom getButtonView() {
        return m_wndButtonView;
    }

    public void onDestroyProc() {
        m_wndButtonView.onDestroyProc();
    }

    public int getScrollRowPos() {
        return  m_wndButtonView.getScrollRowPos();
    }
    public  int getScrollColPos() {
        return  m_wndButtonView.getScrollColPos();
    }
    /**
     * Updates both the shown text and m_strTitle, which getText returns.
     */
    public void setText(String strText ) {
        m_wndButtonView.setText(strText);
        m_wndButtonView.setTitle(strText);
    }
    public String getText() {
        return m_wndButtonView.getText();
    }
    public void setFont(ObjectFont pFont, String strFont) {
        m_wndButtonView.setFont(pFont, strFont);
    }
    @Override
    public void resetBackgroundResource(Rect renderRect ) {
        m_wndButtonView.resetBackgroundResource(renderRect);
    }
    @Override
    public void setScrollRect(Rect rt){}
    /**
     * Sets the drawable directly, without the state or ripple handling of setLandStyle.
     */
    public void setButtonBackgroundDrawable(Drawable objBack) {
        m_wndButtonView.setBackgroundDrawable(objBack);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOverimagePath() {
        return overimagePath;
    }

    public void setOverimagePath(String overimagePath) {
        this.overimagePath = overimagePath;
    }

    public void setIsSingleBackground(boolean bSingleBackground) {
        m_wndButtonView.setIsSingleBackground(bSingleBackground);
    }

    /**
     * Replaces any styled background with the stock small-button drawables tinted by the given
     * color.
     */
    @Override
    public void setBackgroundColor(int nBackColor) {
        m_wndButtonView.setBackgroundColorStyle(nBackColor);
    }

    public class ButtonAtom extends AppCompatButton implements ShapeControl {

        /**
         * Kept for GraphicLib.bitmapToDrawable when the icon is loaded.
         */
        private final Context context;
        protected Drawable m_objBack = null;
        protected Drawable m_objOver = null;

        private ActionAttrib objActionAttrib;
        private int nOverKey;
        private int nBackKey;
        private int nColor;
        private int nBorderColor;

        private  String m_strTitle;
        /**
         * Scroll row and column are only stored and read back; the column starts at -1, the row at
         * 0.
         */
        private int m_nRowIndex = 0;
        private int m_nColIndex = -1;

        private boolean m_bSingleBackground = false;
        private boolean m_bEnable = true;
        private boolean m_bTransparent = false;
        /**
         * Cleared by the first setLandStyle call so keys, colors and icon are read from the
         * attributes once.
         */
        private boolean isFisrtCreate=true;

        public ButtonAtom(Context context) {
            super(context);

            setPadding(0, 0, 0, 0);

            setStateListAnimator(null);

           this.context=context;

        }

        /**
         * Applies the attributes to the button. It chooses an image background when the back key
         * resolves to an image, else a color gradient background, then sets font, alignment and
         * title.
         */
        public void setLandStyle(Attrib pAtom) {

            ActionAttrib pActionAttrib = (ActionAttrib) pAtom;

            objActionAttrib = pActionAttrib;
            // Later calls skip this block, so keys or colors changed through the setters survive a
            // restyle.
            if(isFisrtCreate) {
                nOverKey = pActionAttrib.getRolloverKey();
                nBackKey = objActionAttrib.getImageKey();
                isFisrtCreate = false;

                nColor = objActionAttrib.getBackColor().getARGB();
                // A missing border color defaults to dark gray.
                nBorderColor = (objActionAttrib.getColorBorder() != null) ?
                        objActionAttrib.getColorBorder().getARGB() : Color.DKGRAY;
                int iconImageKey = objActionAttrib.getIconImageKey();
                // The icon is added only for a positive key.
                if (iconImageKey > 0) {

                    Bitmap imageBitmap = pAtom.getImage(objActionAttrib.getIconImageKey()).getImage();
                    Drawable drawImage = GraphicLib.bitmapToDrawable(imageBitmap,context);

                    int intWidth = m_ActionAtom.getRect().getWidth();
                    int intHeight = m_ActionAtom.getRect().getHeight();

                    // Icon size is the shorter side minus both margins, e.g. a 100x40 rect with
                    // margin 5 gives 30, scaled by s_fScale for width and s_fScaleY for height.
                    float fSize = intWidth >= intHeight ? intHeight : intWidth;

                    fSize -= objActionAttrib.getIconImageMargin() * 2;
                    drawImage.setBounds(0, 0, (int) (fSize * GraphicLib.s_fScale), (int) (fSize * GraphicLib.s_fScaleY));

                    // Ten scaled pixels are used both as the button padding and as the gap between
                    // icon and text.
                    int nPad = (int)(GraphicLib.s_fScale * 10);
                    setPadding(nPad,nPad,nPad,nPad);

                    // Align 1 puts the icon on top, 2 on the right, 3 at the bottom, any other
                    // value on the left.
                    switch (objActionAttrib.getIconImageAlign()) {

                        case 1://Top
                            setCompoundDrawables(null,drawImage,null, null);
                            break;
                        case 2://Right
                            setCompoundDrawables(null,null,drawImage,null);
                            break;
                        case 3://Bottom
                            setCompoundDrawables(null,null,null, drawImage);
                            break;
                        default://Left
                            setCompoundDrawables(drawImage,null, null, null);
                    }
                    setCompoundDrawablePadding(nPad);
                }
            }
            // Any non-zero border style counts as a border.
            boolean bBorder = (objActionAttrib.getBorderStyle()!= 0);

            int alpha = Color.alpha(nColor);
            // Over color is derived from the normal color and its alpha by manipulateColor with a
            // fixed factor.
            int nOverColor = GraphicLib.manipulateColor(alpha, nColor, 0.92156863f);
            // A fully transparent color makes the existing background drawable invisible.
            if (alpha == 0) {
                Drawable objBack = getBackground();
                if (objBack != null) 	objBack.setAlpha(0);
            }
            ObjectImage pBackGroundImage = objActionAttrib.getImage(nBackKey);
            if (pBackGroundImage != null) {

                Bitmap imageBack = pBackGroundImage.getImage();
                String strPath = pBackGroundImage.getImagePath();
                // A nine-patch drawable is used only when ".9.png" occurs after the first
                // character of the path; otherwise a plain bitmap drawable is used.
                if (strPath.indexOf(".9.png") > 0) {
                    m_objBack = GraphicLib.getNinePatchDrawable(imageBack);
                }else {
                    m_objBack = new BitmapDrawable(imageBack);
                }
                // With a positive radius the bitmap is cropped to the action rect with corners of
                // radius times s_fScale.
                if (imageBack != null && objActionAttrib.getBorderRadius() > 0 ) {
                    float radius = objActionAttrib.getBorderRadius()* GraphicLib.s_fScale;
                    m_objBack = new BitmapDrawable(getResources(),GraphicLib.getRoundedCroppedBitmap(GraphicLib.drawableToBitmap(m_objBack),m_ActionAtom.getRect(), radius));
                }
                // An over image gives a two-state background and clears m_bSingleBackground;
                // without one only m_objBack is used and the flag is set.
                ObjectImage pOverImg = objActionAttrib.getImage(nOverKey);
                if (pOverImg != null) {

                    Bitmap imageOver = pOverImg.getImage();
                    strPath = pOverImg.getImagePath();

                    if( strPath.indexOf( ".9.png" ) > 0 ) {
                        m_objOver  = GraphicLib.getNinePatchDrawable ( imageOver );
                    }else {
                        m_objOver = new BitmapDrawable(imageOver);
                    }
                    if (imageOver != null && objActionAttrib.getBorderRadius() > 0 ) {
                        float radius = objActionAttrib.getBorderRadius() * GraphicLib.s_fScale;
                        m_objOver = new BitmapDrawable(getResources(),GraphicLib.getRoundedCroppedBitmap(GraphicLib.drawableToBitmap(m_objOver),m_ActionAtom.getRect(), radius));
                    }

                    // A positive click effect wraps the state background in a ripple with a fixed
                    // light gray color.
                    if(objActionAttrib.getClickEffect()>0) {
                        GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
                        setBackground(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), getBackground()));
                    }
                    else {
                        GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
                    }
                    m_bSingleBackground = false;
                } else {
                    if(objActionAttrib.getClickEffect()>0) {
                        setBackground(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), m_objBack) ); }
                    else
                    setBackgroundDrawable(m_objBack);

                    m_bSingleBackground = true;
                }
                // The border is not drawn on the button; a stroke-only gradient becomes the outer
                // frame's background, and the frame's padding leaves it visible around the button.
                if ( bBorder ) {

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setStroke(2, nBorderColor);

                    // With a shadow the border drawable gets the action rect's size as its
                    // intrinsic size.
                    if(pAtom.isShadow()) {
                      int width = m_ActionAtom.getRect().getWidth();
                      int height = m_ActionAtom.getRect().getHeight();
                    drawable.setSize(width, height);
                    }

                    if (objActionAttrib.getBorderRadius() > 0) {
                        float radius = objActionAttrib.getBorderRadius() * GraphicLib.s_fScale;
                        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                    }

                    // Padding is s_fScale truncated to int, e.g. 2.5 gives 2 pixels per side.
                    int strokeWidth = (int) (GraphicLib.s_fScale);
                    frameBackLayout.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                    frameBackLayout.setBackground(drawable);
                    setClipToOutline(true);
                }
            } else {

                // No background image: normal and over gradients are built from nColor and the
                // derived over color.
                GradientDrawable pNormalGradient = new GradientDrawable();
                GradientDrawable pOverGradient = new GradientDrawable();

                //white background hide

                if (nColor==Color.WHITE){
                    // Pure white is replaced by light gray, and the over color is recomputed from
                    // it.
                    nColor= Color.parseColor("#E7E7E7");
                    nOverColor= GraphicLib.manipulateColor(alpha, nColor, 0.92156863f);

                }

                else if (nColor==(0xFFFEFEFE)) {
                    // -1 is 0xFFFFFFFF, so this near-white value becomes opaque white before the
                    // over color is recomputed.
                    nColor= -1;
                    nOverColor= GraphicLib.manipulateColor(alpha, nColor, 0.92156863f);
                }
                if (bBorder) {
                    pNormalGradient.setColor(nColor);
                    pNormalGradient.setStroke(2, nBorderColor);
                    pOverGradient.setColor(nOverColor);
                    pOverGradient.setStroke(2, nBorderColor);

                } else {

                    pNormalGradient.setColor(nColor);
                    pOverGradient.setColor(nOverColor);
                }

                if (objActionAttrib.getBorderRadius() > 0) {
                    float radius = objActionAttrib.getBorderRadius() * GraphicLib.s_fScale;
                    pNormalGradient.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                    pOverGradient.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});


                }
                // The ripple wraps the bordered gradient, or a plain ColorDrawable of nColor when
                // there is no border.
                if(objActionAttrib.getClickEffect()>0) {
                    if (bBorder)
                        setBackground(GraphicLib.getPressedColorRippleDrawable(nOverColor, pNormalGradient));
                    else
                        setBackground(GraphicLib.getPressedColorRippleDrawable(nOverColor, new ColorDrawable(nColor)));
                }
                else {
                // Without a click effect a state drawable switches between the over and normal
                // gradients.
                GraphicLib.setBackgroundDrawable( this, pOverGradient, pNormalGradient);
                }

            }
            // Font, alignment and title are reapplied on every call, and the title is also stored
            // in m_strTitle for getText.
            int FontKey = objActionAttrib.getFontKey();
           GraphicLib.setFontStyle(this, objActionAttrib.getFont(FontKey),objActionAttrib.isDisable());
            GraphicLib.setContentAlign(this, objActionAttrib.getAlign());
            setText(m_strTitle=objActionAttrib.getTitle());

        }

        /**
         * Converts CRLF to LF and turns off all-caps before showing the text; m_strTitle is not
         * changed here.
         */
        public void setText(String strText) {

            String strOut = strText.replace("\r\n", "\n" );

            setAllCaps( false );

            super.setText( strOut );
        }
        public void setFont(ObjectFont pFont, String strFont) {
           GraphicLib.setFontStyle(this, pFont);
        }
        /**
         * Detaches the background's callback and drops both stored drawables, so later
         * resetBackgroundResource calls do nothing.
         */
        public void onDestroyProc() {
            Drawable objBack = getBackground();
            if (objBack != null) objBack.setCallback(null);
            m_objOver = m_objBack = null;
        }
        /**
         * Rebuilds the state background from the stored drawables. The ripple path wraps it again;
         * the other path sets a horizontal padding of -5 with no vertical padding.
         */
        @Override
        public void resetBackgroundResource(Rect renderRect ) {
            if(m_objBack!=null) {
                if(objActionAttrib.getClickEffect()>0) {
                    GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
                    setBackground(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), getBackground())); }
                else {
                    GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
                    int nPad = -5;
                    setPadding(nPad,0,nPad,0);
                }
            }
        }
        public void setButtonEnable(boolean bEnable) {
            m_bEnable = bEnable;
        }

        public void setScrollPosition(int nRowIndex, int nColIndex) {
            m_nRowIndex = nRowIndex;
            m_nColIndex = nColIndex;
        }
        public int getScrollRowPos() {
            return m_nRowIndex; }
        public int getScrollColPos() {
            return m_nColIndex; }
        public boolean isSingleBackground() {
            return m_bSingleBackground; }
        public void setIsSingleBackground(boolean bSingleBackground) {
            m_bSingleBackground = bSingleBackground; }

        public Drawable getobjBack() {
            return m_objBack;
        }

        public void setobjBack( Drawable objBack) {
            m_objBack = objBack;
        }

        public Drawable getobjOver() {
            return m_objOver;
        }

        public void setobjOver( Drawable objOver) {
            m_objOver = objOver;
        }

        /**
         * Uses three stock drawables for the states, then multiplies the resulting background by
         * the given color.
         */
        public void setBackgroundColorStyle(int nBackColor) {
            GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);

                Drawable objBack = getBackground();
                objBack.setColorFilter(nBackColor, PorterDuff.Mode.MULTIPLY);

        }

        @Override
        public void setPressed(boolean pressed) {
            super.setPressed(pressed);
        }

        /**
         * Returns the stored title rather than the shown text, so it changes only through
         * setLandStyle and setTitle.
         */
        @Override
        public String getText() {
            return m_strTitle;
        }

        public void setTitle(String strTitle) {
            m_strTitle = strTitle;
        }

        @Override
        public void setScrollRect(Rect rt){

        }

        public int getnOverKey() {
            return nOverKey;
        }

        /**
         * Key setters take effect on the next setLandStyle call, which looks up the back and over
         * images by these keys.
         */
        public void setnOverKey(int nOverKey) {
            this.nOverKey = nOverKey;
        }

        public int getnBackKey() {
            return nBackKey;
        }

        public void setnBackKey(int nBackKey) {
            this.nBackKey = nBackKey;
        }

        public int getnColor() {
            return nColor;
        }

        /**
         * nColor is read again on each setLandStyle call, so a value set here is used on the next
         * restyle.
         */
        public void setnColor(int nColor) {
            this.nColor = nColor;
        }

        public int getnBorderColor() {
            return nBorderColor;
        }

        public void setnBorderColor(int nBorderColor) {
            this.nBorderColor = nBorderColor;
        }
    }

    /**
     * Exposes the inner button as a plain View.
     */
    public View getButtonAtomView() {
        return m_wndButtonView;
    }
}
