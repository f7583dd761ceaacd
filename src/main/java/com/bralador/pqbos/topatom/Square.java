/*
 * Connects a script-driven document atom to an on-screen SquareofAtom view. It builds the view,
 * either once for the page or as a separate copy per row inside a scrollable, and wires click,
 * long-click and touch handlers that run the atom's, its group's and its scroll row's scripts.
 * Numbered script properties are mapped to geometry, style, line and reference handlers; each has
 * a short index and a long id that reach the same handler, and unknown ids return 3. Geometry
 * writes go through set_AtomProperty, which changes either the atom's rect or, inside a scroll,
 * the row view's own scroll rect, and then redraws. The displayed text lives in m_strValue; it is
 * reset to the attribute title after serialize, clicks and animation clear, and setTest can reveal
 * it one character at a time.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Square extends Look {

    /**
     * The page-level view, created by createControl(Context) and null until then. drawItem,
     * addView, startAnimation and setTest use it without a null check, so the view must exist
     * before they are called.
     */
    protected SquareofAtom m_wndSquare;
    /**
     * Count of leading characters that setTest shows. It starts at 1 and only grows, as nothing in
     * this class resets it.
     */
    private int m_nStart = 1;
    /**
     * Copied from the document's environment in createWindowAtom.
     */
    private boolean m_bEbook = false;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // After super.serialize loads the attribute, it is pointed back at this atom and the
        // display text is seeded from its title, so a freshly loaded square shows its title.
        m_pAttrib.setTargetAtom(this);
        m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parentview) {
        // The ebook flag is read before the base call, so it is already set when the base creation
        // code runs.
        m_bEbook = this.m_objDoc.getEnvironmentInfo().isEbook();
        super.createWindowAtom(context, parentview);
    }
    @Override
    protected View createControl(Context context)
    {
        // The view is built with the document's activity context, not the context passed in; style
        // and listeners are attached before the first invalidate.
        m_wndSquare = new SquareofAtom(m_objDoc.getActivityCtx(), this);
        m_wndSquare.setLandStyle(getAttrib());
        setEventListener(m_wndSquare);
        m_wndSquare.invalidate();
        return m_wndSquare;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol)
    {
        // The scroll copy is a separate view from m_wndSquare. Its position comes from nRow and
        // nCol, and it gets the same listeners.
        SquareofAtom scrollSquare = new SquareofAtom(context, this, true);
        scrollSquare.setLandStyle(getAttrib());
        scrollSquare.setScrollPosition(nRow, nCol);
        setEventListener(scrollSquare);
        scrollSquare.invalidate();
        return scrollSquare;
    }

    protected void setEventListener(final SquareofAtom wndImage)
    {
        // Click order matters: the atom's own script action 53 runs first, then the group's with
        // the parameters "2" and the variable name, then the scroll row's click script. Only after
        // that is the text reset to the title and animation 100 played.
        wndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // run the click script of the atom, then of its group and scroll row
                m_objDoc.executeScriptAction(m_nScrIndex, 53,null,true);
                if(groupAtomindex != -1) {
                    String param[] = {"2",getVarName()};
                    m_objDoc.executeScriptAction(groupAtomindex,53,param,false);
                }
                Scrollable pAtom = getScrollAtom();
                if(pAtom!=null&&pAtom instanceof ExtensionScrollAtom) {
                    ExtensionScrollAtom pTemp = (ExtensionScrollAtom)pAtom;
                    // The row is found from this atom's view. When that view is not in the scroll
                    // (-1), the scroll's selected row is used instead.
                    int nRow = pTemp.getViewPosition(getAtomView());
                    if(nRow == -1)
                        nRow =  pTemp.getSelectedRow();

                    pTemp.scrollClickScript(nRow,getVarName());
                }
                m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
                PlayAnimation(100);
            }
        });

        wndImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event goes to the gesture detector first. Down, up and move are then
                // reported as consumed, so the view's own touch handling does not see them, while
                // other actions fall through.
                wndImage.getGestureDetector().onTouchEvent(event);
                int  nAction = event.getAction();

                if(nAction ==  MotionEvent.ACTION_DOWN ||
                        nAction ==  MotionEvent.ACTION_UP ||
                        nAction ==  MotionEvent.ACTION_MOVE)
                    return true;

                return false;
            }
        });

        wndImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press resets the text and plays animation 101 before running script
                // action 50. Returning false reports the long click as not consumed.
                m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
                PlayAnimation(101);
                m_objDoc.executeScriptAction(m_nScrIndex, 50,null,true);
                return false;
            }
        });
    }
    @Override
    public void drawItem(Paint pDC, Canvas gpt) {
        // Drawing is handed to the page-level view by asking it to redraw; the paint and canvas
        // are not drawn on here.
        m_wndSquare.viewInvalidate();
    }

    @Override
    public int action(int nProperty, CVariantX[] valList, CVariantX valRet) {
        // 25 and 306 move the atom by the offsets in valList
        if(nProperty == 25||nProperty == 306 )
            return set_AtomProperty(306,valList,valRet);
        return getProperty(nProperty, valList, valRet);
    }

    @Override
    public int getProperty(int nProperty, CVariantX[] valList, CVariantX valRet) {
        // Each case pairs a short index (0 to 24) with a long property id. Both reach the same
        // inherited getter, which receives the long id. Ids that are not listed return 3.
        switch(nProperty)
        {
            case 0:
            case 203:
                return get_RectProperty(203, valList, valRet);
            case 1:
            case 279:
                return get_RectProperty(279, valList, valRet);
            case 2:
            case 323:
                return get_RectProperty(323, valList, valRet);
            case 3:
            case 421:
                return get_RectProperty(431, valList, valRet);
            case 4:
            case 337:
                return get_RectProperty(337, valList, valRet);
            case 5:
            case 338:
                return get_RectProperty(338, valList, valRet);
            case 6:
            case 316:
                return get_RectProperty(316, valList, valRet);
            case 7:
            case 286:
                return get_GdiProperty(286,valList,valRet);
            case 8:
            case 287:
                return get_GdiProperty(287,valList,valRet);
            case 9:
            case 432:
                return get_RectProperty(432,valList, valRet);
            case 10:
            case 263:
                return get_RectProperty(263,valList, valRet);
            case 11:
            case 433:
                return get_RectProperty(433,valList, valRet);
            case 12:
            case 288:
                return get_GdiProperty(288,valList,valRet);
            case 13:
            case 426:
                return get_LineProperty(426,valList, valRet);
            case 14:
            case 427:
                return get_LineProperty(427,valList, valRet);
            case 15:
            case 428:
                return get_LineProperty(428,valList, valRet);
            case 16:
            case 429:
                return get_LineProperty(429,valList, valRet);
            case 17:
            case 430:
                return get_LineProperty(430,valList, valRet);
            case 18:
            case 302:
                return get_RefProperty(302,valList, valRet);
            case 19:
            case 303:
                return get_RefProperty(303,valList, valRet);
            case 20:
            case 304:
                return get_RefProperty(304,valList, valRet);
            case 21:
            case 305:
                return get_RefProperty(305,valList, valRet);
            case 22:
            case 251:
                return get_AtomProperty(251,valList,valRet);
            case 23:
            case 300:
                return get_AtomProperty(300,valList,valRet);
            case 24:
            case 301:
                return get_AtomProperty(301,valList,valRet);
        }
        return 3;
    }

    @Override
    public  int getProperty(int nProperty, CVariantX []valList,CVariantX valRet,int nRow) throws PQScriptException {
        // Without a scroll container there is no row view to read, so 0 is returned and valRet is
        // left untouched.
        Scrollable scrollAtom = getScrollAtom();
        if(scrollAtom==null)
            return 0;
        SquareofAtom squareofAtom = null;

        if(scrollAtom instanceof ExtensionScrollAtom) {

            // In an ExtensionScrollAtom, the row's view is fetched and registered under its tag as
            // a changed view for that row. In other scrolls, the row's stored attribute replaces
            // this atom's attribute, so the inherited getters read that row's values.
            ExtensionScrollAtom pScroll = (ExtensionScrollAtom) scrollAtom;
            squareofAtom = (SquareofAtom) pScroll.getAtomView(this, nRow, false);
            pScroll.addChangedPropertyView(nRow, (String) squareofAtom.getTag(), squareofAtom);
        }
        else {
            squareofAtom = (SquareofAtom) scrollAtom.getAtomView(this, nRow);
            Attrib pScrollAttrib = scrollAtom.getLookAtomAttrib(this, nRow);
            if (pScrollAttrib != null)
                setAttrib(pScrollAttrib);
        }

        switch(nProperty)
        {
            case 1:
            case 279:
                // The text id reads the row view's value directly, not m_strValue.
                String strText = squareofAtom.getValue();

                if(squareofAtom!=null)
                    valRet.setValue(strText);
                break;
            case 2:
            case 323:
                return get_RectProperty(323,valList,valRet);
            case 23:
            case 300:
                return get_AtomProperty(300,valList,valRet);
            default:
                return 3;
        }
        // Handled reads that have no return value of their own end with 0; unsupported ids return
        // 3.
        return 0;

    }

    @Override
    public int setProperty(int nProperty, CVariantX[] valList, CVariantX valValue, int nRow) throws PQScriptException {
        Scrollable scrollAtom = getScrollAtom();
        // As with the row read, a missing scroll container returns 0 and changes nothing.
        if(scrollAtom==null)
            return 0;
        SquareofAtom squareofAtom = null;

        if(scrollAtom instanceof ExtensionScrollAtom) {
            ExtensionScrollAtom pScroll = (ExtensionScrollAtom) scrollAtom;
            squareofAtom = (SquareofAtom) pScroll.getAtomView(this, nRow, false);
            pScroll.addChangedPropertyView(nRow, (String) squareofAtom.getTag(), squareofAtom);
        }
        else {
            squareofAtom = (SquareofAtom) scrollAtom.getAtomView(this, nRow);
            Attrib pScrollAttrib = scrollAtom.getLookAtomAttrib(this, nRow);
            if (pScrollAttrib != null)
                setAttrib(pScrollAttrib);
        }

        switch(nProperty)
        {
            case 7:
            case 286:
                return set_GdiProperty(286,valList,valValue,nRow);
            case 10:
            case 263:
                return set_RectProperty(263,valList,valValue,nRow);
            case 13:
            case 426:
                return set_LineProperty(426,valList,valValue,nRow);
            case 23:
            case 300:
                return set_AtomProperty(300,valList,valValue,squareofAtom);
            case 66:
            case 272:
                return set_WindowProperty(272,valList,valValue,nRow);
            case 2:
            case 323:
                return set_RectProperty(323,valList,valValue,nRow);
            case 1:
            case 279:
                // The text is written to the row view only; m_strValue and the page-level view
                // keep their values.
                String strValue = valValue.toStringX();
                if(squareofAtom!=null)
                    squareofAtom.setValue(strValue);
                break;
            default:
                return 3;
        }
        return 0;
    }
    @Override
    public int setProperty(int nProperty, CVariantX[] valList, CVariantX valValue) {

        // Page-level writes mirror getProperty's ids and add the window property 26/272. Ids 22 to
        // 24 are geometry writes on m_wndSquare through set_AtomProperty below, and 18/302 goes to
        // set_NULL_EX rather than set_RefProperty.
        switch(nProperty)
        {
            case 26:
            case 272:
                return set_WindowProperty(272,valList,valValue);
            case 0:
            case 203:
                return set_RectProperty(203,valList,valValue);
            case 1:
            case 279:
                return set_RectProperty(279,valList,valValue);
            case 2:
            case 323:
                return set_RectProperty(323,valList,valValue);
            case 3:
            case 421:
                return set_RectProperty(431,valList,valValue);
            case 4:
            case 337:
                return set_RectProperty(337,valList,valValue);
            case 5:
            case 338:
                return set_RectProperty(338,valList,valValue);
            case 6:
            case 316:
                return set_RectProperty(316,valList,valValue);
            case 7:
            case 286:
                return set_GdiProperty(286,valList,valValue);
            case 8:
            case 287:
                return set_GdiProperty(287,valList,valValue);
            case 9:
            case 432:
                return set_RectProperty(432,valList,valValue);
            case 10:
            case 263:
                return set_RectProperty(263,valList,valValue);
            case 11:
            case 433:
                return set_RectProperty(433,valList,valValue);
            case 12:
            case 288:
                return set_GdiProperty(288,valList,valValue);
            case 13:
            case 426:
                return set_LineProperty(426,valList,valValue);
            case 14:
            case 427:
                return set_LineProperty(427,valList,valValue);
            case 15:
            case 428:
                return set_LineProperty(428,valList,valValue);
            case 16:
            case 429:
                return set_LineProperty(429,valList,valValue);
            case 17:
            case 430:
                return set_LineProperty(430,valList,valValue);
            case 18:
            case 302:
                return set_NULL_EX(302,valList,valValue);
            case 19:
            case 303:
                return set_RefProperty(303,valList,valValue);
            case 20:
            case 304:
                return set_RefProperty(304,valList,valValue);
            case 21:
            case 305:
                return set_RefProperty(305,valList,valValue);
            case 22:
            case 251:
                return set_AtomProperty(251,valList,valValue,m_wndSquare);
            case 23:
            case 300:
                return set_AtomProperty(300,valList,valValue,m_wndSquare);
            case 24:
            case 301:
                return set_AtomProperty(301,valList,valValue,m_wndSquare);
        }
        return 3;
    }

    /**
     * Writes one geometry value and redraws. It returns 7 with no attribute, 9 when 251 lacks a
     * selector, 3 for an unsupported id, and 0 otherwise, including when nothing changed.
     */
    public int set_AtomProperty(int nProperty,  CVariantX []valList,CVariantX valValue, SquareofAtom squareofAtom)
    {
        if(getAttrib() ==null)
            return 7;

        int posX=0,posY=0;
        // The offsets for 306 come from valList[1] and valList[2]. With fewer than three entries
        // both stay 0, so 306 leaves the rect as it is.
        if(valList!=null&&valList.length>2)
        {
            posX=valList[1].toInt();
            posY=valList[2].toInt();
        }
        Rectangle rcRect = getRect();
        // rect starts out equal to the current rect, so a case that builds nothing leaves it
        // unchanged and the method returns 0 below.
        Rectangle rect = getRect();
        // valValue is read for every id, including 306, so it must not be null.
        int nSrcValue = valValue.toInt();
        switch(nProperty)
        {
            case 251:
                if(valList==null||valList.length<2)
                    return 9;

                // valList[1] selects the edge that gets the new value
                switch(TypeX.toInt(valList[1].getValue()))
                {
                    // Selector 1089 moves the left edge and keeps the width, and 1095 moves the
                    // top and keeps the height. Selectors 1090 and 1096 set the right or bottom
                    // edge by changing the size: with x=10, width=100 and value 150 under 1090,
                    // the width becomes 150-10=140. An unknown selector keeps the rect.
                    case 1089:
                        rect = new Rectangle(nSrcValue,rcRect.getY(),rcRect.getWidth(),rcRect.getHeight());
                        break;
                    case 1090:
                        rect = new Rectangle(rcRect.getX(),rcRect.getY(), nSrcValue - rcRect.getX(), rcRect.getHeight());
                        break;
                    case 1095:
                        rect = new Rectangle(rcRect.getX(), nSrcValue,rcRect.getWidth(), rcRect.getHeight());
                        break;
                    case 1096:
                        rect = new Rectangle(rcRect.getX(), rcRect.getY(),rcRect.getWidth(), nSrcValue - rcRect.getY());
                        break;
                }
                break;
            case 306:
                // For example, x=10 and y=20 with posX=5 and posY=-3 give an origin of 15,17 with
                // the same size.
                rect = new Rectangle(rcRect.getX()+posX,rcRect.getY()+posY, rcRect.getWidth(), rcRect.getHeight());
                break;
            case 300:
                // 300 sets the width and 301 the height, keeping the origin.
                rect = new Rectangle(rcRect.getX(),rcRect.getY(),nSrcValue, rcRect.getHeight());
                break;
            case 301:
                rect = new Rectangle(rcRect.getX(),rcRect.getY(),rcRect.getWidth(), nSrcValue);
                break;
            default:
                return 3;
        }

        // An unchanged rect means no redraw and no layout reset.
        if(rect.equals(rcRect))
            return 0;
        // Inside a scroll, the change goes to this view's own scroll rect, converted by
        // GraphicLib.getRect, and the atom's rect is left alone. Outside a scroll, the atom's rect
        // is replaced.
        if(getScrollAtom()!=null)
        {
            squareofAtom.setScrollRect(GraphicLib.getRect(rect));
        }
        else
            setRect(rect);
        // With a view, it redraws and resets the layout, passing whether the view is visible.
        // Without one, the document is told to invalidate the scaled bounds of the atom's rect.
        if(squareofAtom!=null) {
            squareofAtom.invalidate();
            resetLayout(squareofAtom.getVisibility() == View.VISIBLE);
        }
        else {
            Rect boundsRect = GraphicLib.getScaleRect(getRect());
            m_objDoc.fireModelEvent(new ModelEvent(boundsRect, ModelEventType.INVALIDATE_RECT));
        }

        return 0;
    }


    @Override
    public String getTextForVoice() {
        // Voice text is always the attribute title, not m_strValue, which may be only partly
        // revealed.
        return ((SquareAttrib)m_pAttrib).getTitle();
    }

    public  void setTest(int nEnd)
    {
        // Nothing is shown or scheduled for an empty value.
        if(StringLib.isEmpty(m_strValue))
            return;

        // Math.min keeps substring within the string when m_nStart runs past its length.
        m_wndSquare.setValue(m_strValue.substring(0,Math.min(m_nStart, m_strValue.length())));
        
        // 0.2초 후에 한 글자 더 표시하도록 setTest()를 다시 호출한다.
        Handler mHandler = new Handler();
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, and each follow-up runs on that same thread. For "Hi": "H" shows first, then 200 ms
        // later m_nStart is 2 and "Hi" shows. After that m_nStart is 3, which exceeds the length
        // 2, so the chain stops.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_nStart++;
                if(m_nStart<=m_strValue.length())
                    setTest(m_nStart);
            }
        }, 200);

    }

    @Override
    public void addView(View wndProperty) {
        // Child views go into the page-level view only, not into any row copies.
        m_wndSquare.addView(wndProperty);
    }

    @Override
    public void startAnimation(Animation animation) {
        // m_Animation is checked only after super.startAnimation has run.
        super.startAnimation(animation);

        if(m_Animation instanceof TextWaveAnimation)
        {
            // For a text-wave animation that is not yet done, the view's children are replaced by
            // a fresh image view and the listeners are wired again before the animation starts on
            // the view.
            if(m_Animation.isDone()==false)
            {
                m_wndSquare.removeAllViews();
                m_wndSquare.createImageView(m_objDoc.getActivityCtx());
                setEventListener(m_wndSquare);
            }
        }
        m_wndSquare.startAnimation(animation);
    }

    @Override
    public  void clearAnimation()
    {
        super.clearAnimation();
        // After clearing, the text returns to the title, so any partial reveal or animated text is
        // undone.
        m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
    }

    @Override
    public void invalidate(){

        // Only the page-level view is redrawn; atoms inside a scroll are skipped here.
        if(getScrollAtom()==null) {
            if(m_wndSquare != null)
                m_wndSquare.viewInvalidate();
        }
    }
    @Override
    public void setValue(String strValue)  {
        // The view gets m_strValue as it stands after super.setValue, not strValue directly. Any
        // exception while updating the view is printed and swallowed, so callers never see it.
        super.setValue(strValue);
        try
        {
            if(m_wndSquare!=null)
                m_wndSquare.setValue(m_strValue);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
