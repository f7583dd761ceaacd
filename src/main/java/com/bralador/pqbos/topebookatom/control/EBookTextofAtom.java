/*
 * Shows an EBookText atom's rich text inside a frame layout. A RichTextAtomView loads the RTF, and
 * its spannable text is copied into a child TextView, which is the view the user sees. The
 * RichTextAtomView itself is drawn through onDraw for masking and the text animations. The bound
 * setting decides what happens when the text overflows: settings 0 and 2 scroll the TextView.
 * Setting 1 grows the atom's rectangle, resizes the MapModelActivity form, and grows or moves the
 * atoms listed in the bounds status. textDataforhold keeps the last text that was set, as a
 * fallback for when the rich view's builder is null or empty. Edit mode swaps in an EditText.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class EBookTextofAtom extends FrameLayout implements TouchControl, ShapeControl {
    private EBookTextAttrib m_objAttrib;
    private String m_strValue = null;
    private EditText m_EditView;
    public EBookText m_EBookTextAtom;
    private RichTextAtomView m_wndView;
    private TextView m_textView;
    private boolean m_drawOutline = false;
    private ObjectPen m_objPen = null;
    private Context m_objContext;
    private int m_nHeight;
    private SpannableStringBuilder textDataforhold;

    public EBookTextofAtom(Context context, EBookText objParent) {
        super(context);
        this.m_objContext = context;
        this.m_EBookTextAtom = objParent;
        // The attribute must be set before createImageView, which reads the RTF paths and the
        // bound setting from it. createImageView must also run before m_strValue is read, because
        // it creates m_wndView.
        this.m_objAttrib = (EBookTextAttrib) this.m_EBookTextAtom.getAttrib();
        createImageView(context);
        this.m_strValue =m_wndView.getStringBuilder().toString();
        this.m_EBookTextAtom.setValue(m_strValue);
        int brushKey = this.m_objAttrib.getBrushKey();
        // The background first takes the colour of the attribute's brush.
        super.setBackgroundColor(this.m_objAttrib.getBrush(brushKey).getColor().getRGB());
        // Brush fill off makes the background transparent, overriding the brush colour just
        // set.
        if (!this.m_objAttrib.isBrushFill()) {
            super.setBackgroundColor(Color.TRANSPARENT);
        }
        this.m_drawOutline = this.m_objAttrib.isPenFill();
        if (this.m_drawOutline) {
            int lPenKey = this.m_objAttrib.getPenKey();
            this.m_objPen = this.m_objAttrib.getPen(lPenKey);
        }
        // The EditText is created once here and reused by every setEditMode call.
        this.m_EditView = new EditText(context);
    }

    public void createImageView(Context context) {
        ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On the first call the rich view is built from the RTF files and its builder is kept in
        // textDataforhold. Later calls reuse the rich view and fall back to the kept text when its
        // builder is null.
        if (this.m_wndView == null) {
            this.m_wndView = new RichTextAtomView(context, this.m_objAttrib.getRTFpath(), this.m_objAttrib.getRTFXMLpath(), this.m_EBookTextAtom.getFontPath(), getFontScale(), this.m_EBookTextAtom.getRTFRect(), m_EBookTextAtom);
            m_textView = new TextView(context);
            m_textView.setText(this.m_wndView.getStringBuilder(), TextView.BufferType.NORMAL);
            textDataforhold = m_wndView.getStringBuilder();
            m_textView.invalidate();
        } else {
            this.m_textView = new TextView(context);
            if (this.m_wndView.getStringBuilder() == null) {
                m_textView.setText(textDataforhold);
            } else {
                m_textView.setText(this.m_wndView.getStringBuilder());
            }
            m_textView.invalidate();
        }

        if (this.m_objAttrib!=null&&(this.m_objAttrib.getboundInfo()==0 || this.m_objAttrib.getboundInfo()==2)) {
            m_textView.setMovementMethod(new ScrollingMovementMethod());
        }else if (this.m_objAttrib!=null&&this.m_objAttrib.getboundInfo()==1){
            // The TextView is measured at the atom's width in pixels, with no height limit. The
            // height is then converted back to atom units through s_fScaleY. For example, with a
            // rect height of 100, a measured height of 300 px and s_fScaleY 2, the text needs 150
            // units, so m_nHeight becomes 50 and the rect grows to 150. Text that fits gives
            // m_nHeight 0, and nothing grows.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (this.m_EBookTextAtom.getRect().getWidth() * GraphicLib.s_fScale), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            m_textView.measure(widthMeasureSpec, heightMeasureSpec);
            m_nHeight = (int) (m_textView.getMeasuredHeight() / GraphicLib.s_fScaleY);

            if (m_nHeight>this.m_EBookTextAtom.getRect().getHeight()){
                m_nHeight-=this.m_EBookTextAtom.getRect().getHeight();
            }else{
                m_nHeight=0;
            }
            this.m_EBookTextAtom.getRect().setHeight(this.m_EBookTextAtom.getRect().getHeight()+m_nHeight);
            this.m_EBookTextAtom.moveControl(this,this.m_EBookTextAtom.getRect());
            // Both calls depend on m_nHeight, so they must come after the height is computed. They
            // run before the TextView is added below.
            calculateModelView();
            animateTheAtoms();
            invalidate();
            this.m_EBookTextAtom.invalidate();
        }
        addView(m_textView, textViewParams);
    }

    public void setShowTextLength(int showLength){
    }

    /**
     * For example, with s_fScaleY 2 on a non-FHD screen the scale is 70 * 2 * 0.013888889, about
     * 1.94. The FHD constant is smaller, so the scale there is about 0.50.
     */
    public float getFontScale() {
        if (GraphicLib.isGalFHD()) {

            return  (70.0f*GraphicLib.s_fScaleY*(0.0035971224f))*1;

        } else {

            return (70.0f*GraphicLib.s_fScaleY*(0.013888889f))*1;

        }
    }

    public void clearInfo() {

    }

    public String getText() {
        if (m_wndView != null && m_wndView.getStringBuilder() != null) {
            return m_wndView.getStringBuilder().toString();
        }
        return "";
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void onDrawReport(Paint gdi, Canvas canvas, Rect rcScroll) {

    }

    public EBookTextAttrib getAttrib() {
        return this.m_objAttrib;
    }

    public void setLandStyle(Attrib objAttrib) {
        this.m_objAttrib = (EBookTextAttrib) objAttrib;
        if (GraphicLib.isGalFHD()) {
        }else{
        }
    }


    /**
     * Visibility 0 is VISIBLE. The attribute's hidden flag is kept in step with it, and the
     * TextView gets the same value.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == 0) {
            this.m_objAttrib.setHidden(false);
        } else {
            this.m_objAttrib.setHidden(true);
        }
        this.m_textView.setVisibility(visibility);
        this.m_textView.invalidate();
    }

    /**
     * RTF input is parsed by the rich view and shown from its builder. Plain text is shown in
     * black at font size 14. Both paths update textDataforhold, so onDraw has text to fall back on
     * later.
     */
    public void setValue(String strText, boolean bRTF) {
        if (bRTF) {
            this.m_wndView.setRTF(strText);
            this.m_textView.setText(m_wndView.getStringBuilder());
            textDataforhold = m_wndView.getStringBuilder();
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(strText);
        this.m_textView.setText(builder);
        textDataforhold = builder;
        this.m_textView.setTextColor(Color.BLACK);
        GraphicLib.setFontSize(this.m_textView, 14);
    }

    /**
     * The animation runs on this layout and also on the rich view drawn in onDraw.
     */
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        this.m_wndView.startAnimation(animation);

    }

    public View getView() {
        return this.m_wndView;
    }

    public String get_strValue() {
        return this.m_strValue;
    }

    public TextView getEbooktextView(){
        return this.m_textView;
    }

    public int getScrollRowPos() {
        return 0;
    }

    public int getScrollColPos() {
        return 0;
    }

    /**
     * Only bound settings 0 and 2 set a scrolling movement method, so they are the only ones that
     * can report scrolling. Setting 1 grows the atom to fit the text instead, so it always reports
     * false.
     */
    public boolean canScrollVertically(int direction) {
        if (this.m_objAttrib!=null&&(this.m_objAttrib.getboundInfo()==0 || this.m_objAttrib.getboundInfo()==2)) {
            if (m_textView != null)
                return m_textView.canScrollVertically(direction);
            else
                return super.canScrollVertically(direction);
        }else{
            return false;
        }
    }

    public void hideSoftInputWindow() {
    }

    @Override
    public void setScrollPosition(int nRow, int nCol) {
    }

    @Override
    public void setScrollRect(Rect rect) {

    }

    @Override
    public void invalidate() {
        // The redraw is passed on to both child views. Both must already exist, which the
        // constructor ensures.
        super.invalidate();
        this.m_wndView.invalidate();
        this.m_textView.invalidate();
    }

    public void onDraw(Canvas canvas) {
        // The rich view draws onto this layout's canvas.
        this.m_wndView.onDraw(canvas, m_EBookTextAtom);

       if(m_EBookTextAtom.doAnimation()){
           SmartBookAnimation animation = m_EBookTextAtom.getAnimation();
           if(animation instanceof TextTypingAnimation){
               // During a typing animation, the rich view shows as many characters as the atom's
               // current value holds.
               int showLength =this.m_EBookTextAtom.getValue().length();
               m_wndView.setShowTextLength(showLength);
           }else if(animation instanceof TextWaveAnimation){
               // While a wave animation is playing, nothing more is drawn and masking is skipped.
               // An unfinished wave animation that is not playing is started here. When the rich
               // view's builder is null or empty, the kept text is used if there is any. A
               // finished wave animation falls through to masking.
               if(animation.isPlayingAnimation()){
                  return;
               }else if(!animation.isDone()){
                   if(m_wndView.getStringBuilder() == null || m_wndView.getStringBuilder().toString().equals("")) {
                       if (textDataforhold != null) {
                           ((TextWaveAnimation) animation).playAnimation(canvas, textDataforhold, m_wndView.getRect(), m_objAttrib, m_EBookTextAtom);
                           return;
                       }
                   }
                   ((TextWaveAnimation) animation).playAnimation(canvas, m_wndView.getStringBuilder(), m_wndView.getRect(), m_objAttrib, m_EBookTextAtom);
                   return;
               }
           }
       }
        if (m_EBookTextAtom.isMaskingAnimation()) {
            m_wndView.drawMasking(canvas);
        }
    }

    public void resetBackgroundResource(Rect rcBounds) {
    }

    /**
     * The EditText takes the TextView's layout and text, with gravity TOP. On leaving, the edited
     * text comes back with text size 18, not the earlier size.
     */
    public void setEditMode(boolean bEditMode) {
        if (bEditMode) {
            this.m_EditView.setLayoutParams(m_textView.getLayoutParams());
            this.m_EditView.setGravity(Gravity.TOP);
            this.m_EditView.setText(this.m_textView.getText());
            this.m_EditView.setBackground(null);
            this.m_textView.setVisibility(View.GONE);
            addView(this.m_EditView);
            this.m_EditView.requestFocus();
            return;
        }
        this.m_textView.setText(this.m_EditView.getText());
        this.m_textView.setTextSize(18.0f);
        this.m_textView.setVisibility(View.VISIBLE);
        // The EditText is removed only after its text has been copied back, so the next
        // setEditMode(true) can add it again.
        removeView(this.m_EditView);
        requestFocus();
    }

    public void clear() {
        this.m_textView.setText("");
        m_wndView.clear();
    }

    public EditText getEditView() {
        return this.m_EditView;
    }

    /**
     * Acts only when the document's activity is a MapModelActivity. The first view's form height
     * becomes the frame's form height plus the overflow. For example, a form height of 800 with
     * m_nHeight 50 gives 850. The model view is then re-initialised and laid out again so that it
     * picks up the new size.
     */
    public void calculateModelView() {
        LightJDoc document = this.m_EBookTextAtom.getDocument();
        if (document.getActivityCtx() instanceof MapModelActivity) {
            int toppx = document.getFrameAttrib().getFormHeight();
            int bottompx = Math.round(m_nHeight);
            document.getFirstView().getViewAttrib().setFormSize(document.getFirstView().getViewAttrib().getFormWidth(), toppx + bottompx);
            document.getFirstView().getViewAttrib().setDynamicFormChange(true);
            ((MapModelActivity) document.getActivityCtx()).getModelView().setInitLayout(document.getActivityCtx());
            ((MapModelActivity) document.getActivityCtx()).getModelView().requestLayout();
        }
    }

    /**
     * Each BoundsStatus names an atom by var name. Status 0 makes that atom taller by m_nHeight,
     * and status 1 moves it down by m_nHeight. For example, with m_nHeight 50 an atom at y 200
     * moves to 250. Other statuses, unknown names and items that are not BoundsStatus are skipped.
     */
    public void animateTheAtoms() {
        LightJDoc document = this.m_EBookTextAtom.getDocument();
        for (Object item : this.m_objAttrib.getBoundsStatus()) {
            if (item instanceof BoundsStatus) {
                BoundsStatus boundsStatus = (BoundsStatus) item;
                String atomName = "";
                Atom atomView;
                if (boundsStatus.getProperVar() != null) {
                    atomName = boundsStatus.getProperVar();
                }
                atomView = document.getAtomByVarName(atomName);
                if (atomView != null && boundsStatus.getBoundStatus() == 0) {

                    Rectangle rect = atomView.getRect();
                    rect.setHeight(rect.getHeight() + m_nHeight);
                    atomView.setRect(rect);
                    // The atom's own view is moved only when one exists; otherwise only its rect
                    // changes.
                    if (atomView != null && atomView.getAtomView() != null) {
                        atomView.moveControl(atomView.getAtomView(), rect);
                    }
                } else if (atomView != null && boundsStatus.getBoundStatus() == 1) {
                    Rectangle rect = atomView.getRect();
                    rect.setY(rect.getY()+ m_nHeight);
                    atomView.setRect(rect);
                    if (atomView != null && atomView.getAtomView() != null) {
                        atomView.moveControl(atomView.getAtomView(), rect);
                    }
                }
            }
        }
    }

    @Override
    public void setValue(String value) {

    }
}
