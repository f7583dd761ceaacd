/*
 * Turns an ExpandView atom into a two-section Android layout whose growing section switches
 * between a collapsed and an expanded height. createTabViewControl runs after setLandStyle has
 * supplied the tab page items. It builds one RelativeLayout per item, splits the target height
 * between a top and a bottom section, and paints each section from the document's per-tab colour,
 * image or file lists. A release on the fixed section flips m_bExpanded, and every toggle runs the
 * same chain: calculateBottomLine caches heigtDifference, calculateModelView resizes this view,
 * its section and the hosting form, animateTheAtoms resizes or shifts linked atoms, and
 * activateEventAtom fires the atom's script.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.control.BoundsStatusControl;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.AccordionViewAttrib;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.ExpandViewAttrib;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.util.ArrayList;

/**
 * Expansion state is one flag plus one pixel delta, heigtDifference, which is added on expand and
 * subtracted on collapse. Sizes only return to their start values if expand and collapse alternate
 * with the same delta.
 */
public class ExpandViewofAtom extends TabViewofAtom {

    /**
     * Document view chosen by the atom's current tab id; its atoms decide how far the expanded
     * section must reach.
     */
    LightDMTView targetDMTView = null;
    private ArrayList<Atom> objList = new ArrayList<>();
    /**
     * Offset into the document's per-tab colour, image key, scale type and background lists; entry
     * m_nCorrectIndex+i belongs to layout i.
     */
    private int m_nCorrectIndex = 0;
    private boolean indexChecked=false;
    /**
     * Both start at -1 as a not-yet-computed mark. calculateBottomLine fills them, bottomline in
     * design units and heigtDifference in pixels.
     */
    private int bottomline=-1,heigtDifference=-1;
    private int mainAtomHeight=-1,tabAtomHeight=-1;
    int originalFormheight=0;
    /**
     * True while the growing section holds its expanded height; it changes only in methods that
     * also run the resize chain.
     */
    private boolean m_bExpanded;
    private LightJDoc objDoc;
    private ExpandViewAttrib objAttrib;
    /**
     * This view's own layout params, captured in createTabViewControl; calculateModelView changes
     * their height in place.
     */
    RelativeLayout.LayoutParams layoutParams_main;
    /**
     * Atoms already adjusted during the current animateTheAtoms pass, so an atom listed in several
     * bounds lists, or reached again through a cycle, is moved only once.
     */
    protected ArrayList<Atom> m_stackList = new ArrayList<>();
    /**
     * One layout per tab page item; index 0 is the top section and every later index is a bottom
     * section.
     */
    private RelativeLayout[] m_alViewLayout;
    /**
     * Expand type read at construction; 0 places the fixed-height section at the bottom, any other
     * value places it at the top.
     */
    private int scroll_mode;
    private int topHeight;
    private int bottomHeight;
    /**
     * Params of the top section and of the most recently built bottom section; calculateModelView
     * grows whichever one is not the fixed part.
     */
    RelativeLayout.LayoutParams layoutParams_top , layoutParams_bottom ;
    private ExpandView objAtom;
    /**
     * Background image view per section, created the first time that section gets an image.
     */
    private ImageView[] imageViewforTabBack;
    private CObArray m_oaTabPageItems;


    /**
     * Caches the atom, its attributes and document, and starts collapsed; nothing is built until
     * setLandStyle and createTabViewControl run.
     */
    public ExpandViewofAtom(Context context, ExpandView atom) {
        super(context, atom);
        this.objAtom = atom;
        this.objAttrib = (ExpandViewAttrib) objAtom.getAttrib();
        this.objDoc = this.objAtom.getDocument();
        this.m_bExpanded = false;
        this.scroll_mode=objAttrib.getExpandType();
        originalFormheight=objDoc.getFrameAttrib().getFormHeight();
    }


    /**
     * Needs m_oaTabPageItems from setLandStyle and this view's layout params already set, since
     * both are read before any section is built.
     */
    public void createTabViewControl(Context context,ExpandViewAttrib objAttrib, Rect targetRect){
        int tabCount = m_oaTabPageItems.getCount();
        m_alViewLayout = new RelativeLayout[tabCount];
        imageViewforTabBack = new ImageView[tabCount];
        layoutParams_main=(RelativeLayout.LayoutParams)this.getLayoutParams();

        // expand type 0 keeps the fixed part at the bottom, otherwise at the top
        if (scroll_mode==0){
            // Example: a target height of 600 px, a fixed height of 100 and s_fScale 2 give a 400
            // px top and a 200 px bottom. A fixed height of 400 would give 600 - 800, which is
            // clamped to a 0 px top.
            topHeight = (int) (targetRect.height() - (objAttrib.getFixedViewHeight() * GraphicLib.s_fScale));
            if (topHeight<0){
                topHeight=0;
            }
            bottomHeight=(int) (objAttrib.getFixedViewHeight()*GraphicLib.s_fScale);
        }else{
            // Mirrored split: the top keeps the scaled fixed height and the bottom gets the rest,
            // again never below 0.
            topHeight=(int) (objAttrib.getFixedViewHeight()*GraphicLib.s_fScale);
            bottomHeight= (int) (targetRect.height() - (objAttrib.getFixedViewHeight() * GraphicLib.s_fScale));
            if (bottomHeight<0){
                bottomHeight=0;
            }
        }

        // The atoms of this view are what calculateBottomLine later measures to find the expanded
        // extent.
        targetDMTView =  (LightDMTView) objDoc.getViewList().get(objAtom.getCurrentTabId());


        for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
            RelativeLayout layout = new RelativeLayout(context);
            // Only the first layout is pinned to the top. Each later one is pinned to the bottom
            // with bottomHeight, so with more than two items they overlap and layoutParams_bottom
            // ends up holding the last one's params.
            if (i==0){
                layoutParams_top=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,topHeight);
                layoutParams_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layout.setLayoutParams(layoutParams_top);
            }
            else{
                layoutParams_bottom=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bottomHeight);
                layoutParams_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout.setLayoutParams(layoutParams_bottom);
            }

            m_alViewLayout[i] = layout;

            // The offset is looked up while it is still 0 and indexChecked is unset; a non-zero
            // result stops further lookups.
            if (m_nCorrectIndex==0 && !indexChecked){

                m_nCorrectIndex=getCorrectIndex();
            }

            // The colour is set first so it shows under, or instead of, an image. Any exception
            // thrown in this block drops to the catch, which paints the section with the atom's
            // own back colour.
            try {
                m_alViewLayout[i].setBackgroundColor(objDoc.getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex+i));

                // An image key list takes priority; the file-name list below is consulted only
                // when there are no keys.
                if (objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey()!=null
                        && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey().size()>0){
                    ObjectImage objectImage = objAttrib.getImage(objDoc.getFirstView().getDocument().get_TabViewImageKey().get(m_nCorrectIndex+i));
                    Drawable imgBack = new BitmapDrawable(getResources(), objectImage.getImage());

                    // The image view is added as a child filling the whole section, so it draws
                    // over the section's background colour.
                    ImageView imageView = imageViewforTabBack[i];
                    if(imageView==null) {
                        imageView = new ImageView(context);
                        imageViewforTabBack[i] = imageView;
                        m_alViewLayout[i].addView(imageView);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                    }
                    else{
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));

                    }


                    // Scale type codes: 1 stretches with FIT_XY, 2 fits centred and also sets
                    // horizontal repeat tiling on the bitmap, and any other value centre-crops.
                    int nScaleType = (int) objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex+i);
                    final ImageView.ScaleType scaleType;
                    switch (nScaleType) {
                        case 1:
                            scaleType = ImageView.ScaleType.FIT_XY;
                            break;
                        case 2:
                            scaleType = ImageView.ScaleType.FIT_CENTER;
                            ((BitmapDrawable) imgBack).setTileModeX(Shader.TileMode.REPEAT);
                            break;
                        default:
                            scaleType = ImageView.ScaleType.CENTER_CROP;
                            break;
                    }
                    imageView.setScaleType(scaleType);
                    imageView.setImageDrawable(imgBack);
                }
                else if((objDoc.getFirstView().getDocument().get_TabViewBackground() != null && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewBackground().size()>0)){
                    // A null or empty name means this section has no background file, so only the
                    // colour stays.
                    String imgName = objDoc.getFirstView().getDocument().get_TabViewBackground().get(m_nCorrectIndex+i);
                    if((imgName != null) && (!imgName.equals(""))){
                        // The name is resolved against the project; if the resolved file does not
                        // exist the section keeps just its colour.
                        String strFilePath = FileLib.getRealFilepath(imgName, objDoc.getProjectName());
                        if(new File(strFilePath).exists()) {
                            Drawable imgBack = Drawable.createFromPath(strFilePath);
                            ImageView imageView = imageViewforTabBack[i];
                            if(imageView==null) {
                                imageView = new ImageView(context);
                                imageViewforTabBack[i] = imageView;
                                m_alViewLayout[i].addView(imageView);
                                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                ));
                            }
                            else{
                                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                ));
                            }

                            // Same scale type mapping as in the image key branch; the case 2 path
                            // treats the loaded Drawable as a BitmapDrawable.
                            int nScaleType = (int) objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex+i);
                            final ImageView.ScaleType scaleType;
                            switch (nScaleType) {
                                case 1:
                                    scaleType = ImageView.ScaleType.FIT_XY;
                                    break;
                                case 2:
                                    scaleType = ImageView.ScaleType.FIT_CENTER;
                                    ((BitmapDrawable) imgBack).setTileModeX(Shader.TileMode.REPEAT);
                                    break;
                                default:
                                    scaleType = ImageView.ScaleType.CENTER_CROP;
                                    break;
                            }
                            imageView.setScaleType(scaleType);
                            imageView.setImageDrawable(imgBack);
                        }
                    }
                }
            } catch (Exception e) {
                // The fallback colour comes from the atom's attributes read as LandAttrib and
                // replaces any colour set before the exception.
                int backColor = ((LandAttrib) objAtom.getAttrib()).getBackColor().getRGB();
                m_alViewLayout[i].setBackgroundColor(backColor);
            }
            // Each section is added to this view whether or not its background succeeded.
            addView(m_alViewLayout[i]);
        }

        ObjectPen pen;
        // A non-zero border style draws a stroke 2 * s_fScale pixels wide in the pen's colour. The
        // 2 px padding that insets the children is applied only when the pen is not fully
        // transparent.
        if (objAttrib.getBorderStyle() != 0) {
            GradientDrawable g = new GradientDrawable();
            pen =  objAttrib.getPen(objAttrib.getPenKey());
            g.setAlpha(pen.getColor().getAlpha());
            g.setStroke((int) (GraphicLib.s_fScale * 2.0F), pen.getColor().getRGB());
            if(pen.getColor().getAlpha() != 0){
                setPadding(2, 2, 2, 2);
            }
            setBackground(g);
        }

        // Listeners are attached last because they index into the finished m_alViewLayout.
        setEventListner();

    }

    /**
     * Makes the fixed section report every touch as handled, while onInterceptTouchEvent still
     * sees the events first. Expand type 0 uses index 1, so that type needs at least two tab page
     * items.
     */
    @Override
    protected void setEventListner() {
        if (objAttrib.getExpandType()==0)  {
            m_alViewLayout[1].setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }
        else {
            m_alViewLayout[0].setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }


    }

    /**
     * Reacts only to ACTION_UP. It returns false on every path, so it never takes the gesture away
     * from the children and only observes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){

        if( (event.getAction() == MotionEvent.ACTION_UP) ) {

            // The release counts when it falls strictly inside the fixed section's bounds, which
            // share the event's coordinate space; a point exactly on an edge is ignored. For
            // example, a section from top 400 to bottom 600 accepts y = 450 but not y = 400.
            boolean clickOnExpandView=false;
            if (objAttrib.getExpandType()==0){
                int w_left=m_alViewLayout[1].getLeft();
                int w_right=m_alViewLayout[1].getRight();

                int h_top=m_alViewLayout[1].getTop();
                int h_bottom=m_alViewLayout[1].getBottom();
                if (event.getX()>w_left && event.getX()<w_right && event.getY()<h_bottom && event.getY()>h_top){
                    clickOnExpandView=true;
                }

            }
            else{
                int w_left=m_alViewLayout[0].getLeft();
                int w_right=m_alViewLayout[0].getRight();

                int h_top=m_alViewLayout[0].getTop();
                int h_bottom=m_alViewLayout[0].getBottom();

                if (event.getX()>w_left && event.getX()<w_right && event.getY()<h_bottom && event.getY()>h_top){
                    clickOnExpandView=true;
                }

            }

            if (clickOnExpandView){
                // Order matters: the flag flips first so each step reads the new state, and
                // calculateBottomLine must fill heigtDifference before the resize steps use it.
                m_bExpanded=!m_bExpanded;
                calculateBottomLine();
                calculateModelView();
                animateTheAtoms();
                activateEventAtom();
                this.invalidate();
            }


        }
        return false;
    }

    /**
     * Returns an expanded view to its collapsed sizes; when already collapsed it does nothing, so
     * the delta is never subtracted twice.
     */
    public void resetLayout(){
        if(m_bExpanded){
            m_bExpanded =!m_bExpanded;
            calculateBottomLine();
            calculateModelView();
            animateTheAtoms();
            activateEventAtom();
            this.invalidate();
        }

    }

    /**
     * The guard stops a repeated call from adding heigtDifference a second time.
     */
    public void expandView(){
        if (!m_bExpanded){
            m_bExpanded=true;
            calculateBottomLine();
            calculateModelView();
            animateTheAtoms();
            activateEventAtom();
            this.invalidate();
        }

    }

    /**
     * Mirror of expandView; a call while collapsed is a no-op.
     */
    public void collapseView(){
        if (m_bExpanded){
            m_bExpanded=false;
            calculateBottomLine();
            calculateModelView();
            animateTheAtoms();
            activateEventAtom();
            this.invalidate();
        }

    }

    /**
     * Must run before createTabViewControl, which sizes its arrays from the tab page items stored
     * here; the current tab id is set to the expand type value.
     */
    @Override
    public void setLandStyle(Attrib attrib) {
        ExpandViewAttrib landAttrib = (ExpandViewAttrib)attrib;

        this.setCurrentTabId(landAttrib.getExpandType());
        m_oaTabPageItems = landAttrib.getTabPageItemArray();

    }

    /**
     * Ignores negative indexes, the tab already current and indexes past the item count. Otherwise
     * it hides the previous section, when there is one, and shows the new one.
     */
    @Override
    public void setCurrentTab(int nIndex) {
        if ((nIndex >= 0) && (m_nCurrentTab != nIndex) && (nIndex < m_oaTabPageItems.size())) {
            if (m_nCurrentTab >= 0) m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
            m_alViewLayout[nIndex].setVisibility(View.VISIBLE);
            m_nCurrentTab = nIndex;
            this.invalidate();
        }

    }

    /**
     * Returns null for an index past the last section; callers must not pass a negative index.
     */
    @Override
    public RelativeLayout getTabLayout(int i) {
        if(i < m_alViewLayout.length)
            return m_alViewLayout[i];
        return null;
    }

    @Override
    public int getCurrentTabId() {
        return m_nCurrentTab;
    }


    public boolean isExpanded (){
        return this.m_bExpanded;
    }

    /**
     * Fills the expansion delta only while bottomline is still -1. If there is no target view, or
     * no atom reaches past -1, both fields stay -1 and the scan runs again on the next toggle.
     */
    public void calculateBottomLine(){
        if (bottomline==-1){
            if (targetDMTView!=null) {
                for (Object o : this.targetDMTView.getAtomList()){
                    if (o instanceof Atom){
                        if (o instanceof ExtensionScrollAtom){
                            Atom extScrollAtom=(ExtensionScrollAtom)o;
                            ExtensionScrollAttrib extensionScrollAttrib=(ExtensionScrollAttrib)extScrollAtom.getAttrib();
                            // An extension scroll atom's extent is its row height times its page
                            // row count plus this atom's y; for example, height 40, 5 rows and y
                            // 100 give 300.
                            int atomHeightExtensionScroll=(extScrollAtom.getRect().getHeight()*extensionScrollAttrib.getPageRow())+this.objAtom.getRect().getY();
                            if (atomHeightExtensionScroll>bottomline){
                                bottomline=atomHeightExtensionScroll;
                                // The delta is the distance from the top of the fixed part down to
                                // bottomline, scaled to pixels. With bottom 300, fixed height 50,
                                // bottomline 280 and s_fScale 2, it is (280 - 250) * 2 = 60.
                                this.heigtDifference=(int)((bottomline-(this.objAtom.getRect().getBottom()-objAttrib.getFixedViewHeight()))*GraphicLib.s_fScale);
                            }


                        }else{
                            // Other atoms use their rect bottom plus this atom's y.
                            int atomHeightRegular=((Atom)o).getRect().getBottom()+this.objAtom.getRect().getY();
                            if (atomHeightRegular>bottomline){
                                bottomline=atomHeightRegular;
                                // Recomputed at each new maximum, so the final delta belongs to
                                // the lowest atom found.
                                this.heigtDifference=(int)((bottomline-(this.objAtom.getRect().getBottom()-objAttrib.getFixedViewHeight()))*GraphicLib.s_fScale);
                            }

                        }

                    }
                }
            }
        }

    }

    /**
     * Applies or removes heigtDifference, depending on m_bExpanded, to the growing section and to
     * this view's own layout params. It must run after calculateBottomLine, because until then
     * heigtDifference is still -1 and the sizes would change in the wrong direction.
     */
    public void calculateModelView(){
        if(m_bExpanded){
            if (this.objAttrib.getExpandType()==0){
                layoutParams_top.height+=this.heigtDifference;
            }else{
                layoutParams_bottom.height+=this.heigtDifference;
            }
            layoutParams_main.height+=this.heigtDifference;
            this.requestLayout();

        }else{
            if (this.objAttrib.getExpandType()==0){
                layoutParams_top.height-=this.heigtDifference;
            }else{
                layoutParams_bottom.height-=this.heigtDifference;
            }
            layoutParams_main.height-=this.heigtDifference;
            this.requestLayout();
        }

        // The form frame and scroll position only change when the document runs inside a
        // MapModelActivity; elsewhere only the view params above move.
        int scrolledPos=0;
        if (objDoc.getActivityCtx() instanceof MapModelActivity){
            int formHeight=objDoc.getFrameAttrib().getFormHeight();
            // h converts the pixel delta back to design units for the frame size. A 60 px delta at
            // s_fScale 2 makes h 30, so an 800-unit form becomes 830 on expand and 800 again on
            // collapse.
            int h = Math.round(this.heigtDifference/ GraphicLib.s_fScale);
            if(m_bExpanded){
                objDoc.getFrameAttrib().setFrameSize(objDoc.getFirstView().getViewAttrib().getFormWidth(),formHeight+h);

            }else{
                objDoc.getFrameAttrib().setFrameSize(objDoc.getFirstView().getViewAttrib().getFormWidth(),formHeight-h);
            }
            objDoc.getFirstView().getViewAttrib().setDynamicFormChange(true);

            // The parent scroll position is read before setInitLayout rebuilds the model view and
            // reapplied afterwards; a position of 0 is left alone.
            ModelView modelView=((MapModelActivity)objDoc.getActivityCtx()).getModelView();
            if (modelView.getParentScrollView()!=null){
                scrolledPos=modelView.getParentScrollView().getScrolledPos();

            }
            modelView.setInitLayout(objDoc.getActivityCtx());
            ((MapModelActivity)objDoc.getActivityCtx()).changeScrollMode(0);
            modelView.requestLayout();
            // With the fixed part on top (type 1), the position follows the content both ways: 500
            // becomes 560 on expand with h 30 at scale 2. With it at the bottom, the position is
            // only pulled back on collapse and otherwise restored unchanged.
            if (objAttrib.getExpandType()==1){
                if (scrolledPos>0){
                    if (m_bExpanded){
                        scrolledPos=(int)(scrolledPos+(h*GraphicLib.s_fScale));
                    }else{
                        scrolledPos=(int)(scrolledPos-(h*GraphicLib.s_fScale));
                    }
                    modelView.getParentScrollView().scrollTo(0,scrolledPos);
                }
            }else{
                if (scrolledPos>0){
                    if (!m_bExpanded){
                        scrolledPos=(int)(scrolledPos-(h*GraphicLib.s_fScale));
                    }
                    modelView.getParentScrollView().scrollTo(0,scrolledPos);
                }
            }
        }
    }

    /**
     * Runs the atom's script with event code 76 after expanding and 77 after collapsing, passing
     * no data.
     */
    public void activateEventAtom(){
        if (m_bExpanded){
            objDoc.executeScriptAction(objAtom.getScriptIndex(),
                    76,
                    null, true);

        }else{
            objDoc.executeScriptAction(objAtom.getScriptIndex(),
                    77,
                    null, true);
        }
    }



    /**
     * Walks this atom's bounds status list and adjusts each linked atom by heigtDifference, then
     * follows that atom's own list through the overload so its dependents move too. m_stackList is
     * shared with the overload and cleared only at the end here.
     */
    public void animateTheAtoms(){
        for (Object o : this.objAttrib.getBoundsStatus()){
            if (o instanceof BoundsStatus) {

                BoundsStatus boundsStatus = (BoundsStatus) o;
                // Atoms that are not found, or were already handled in this pass, are skipped
                // together with their own lists.
                Atom actor = objDoc.getAtomByVarName(boundsStatus.getProperVar() != null ? boundsStatus.getProperVar() : "");
                if (actor==null || m_stackList.contains(actor)){
                    continue;
                }

                if (!m_stackList.contains(actor)){
                    m_stackList.add(actor);
                    // status 0 resizes the height, status 1 shifts the top margin

                    if(boundsStatus.getBoundStatus()==0){
                        if (m_bExpanded){
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).height+=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                            if (actor instanceof Look){
                                // A Look also gets its model rect height changed by the delta in
                                // design units, truncated to int: 60 px at s_fScale 2 adds 30.
                                int xyz = (int)(actor.getRect().getHeight() + this.heigtDifference/GraphicLib.s_fScale);
                                actor.getRect().setHeight(xyz);
                            }
                            actor.getAtomView().invalidate();


                        }else{
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).height-=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                            if (actor instanceof Look){
                                int xyz = (int)(actor.getRect().getHeight() - this.heigtDifference/GraphicLib.s_fScale);
                                actor.getRect().setHeight(xyz);
                            }
                            actor.getAtomView().invalidate();
                        }


                    }  else if(boundsStatus.getBoundStatus()==1){
                        // The height stays the same here; the atom slides by the delta instead.
                        if (m_bExpanded){
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).topMargin +=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                        }else{
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).topMargin-=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                        }

                    }

                }


                //recursion for getting full layer
                if (actor.isClassOf(ExpandView.class)){
                    // A nested ExpandView passes the same delta on to the atoms in its own bounds
                    // status list.
                    animateTheAtoms(((ExpandViewAttrib) actor.getAttrib()).getBoundsStatus());
                }else if (actor.getAtomView() instanceof BoundsStatusControl){
                    // Other atoms recurse only when their view implements BoundsStatusControl and
                    // they are one of the types listed here; any other atom ends the chain.
                    if (actor.isClassOf(Input.class)){
                        animateTheAtoms(((InputAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof Scan){
                        animateTheAtoms(((ScanAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof PictureAtom){
                        animateTheAtoms(((PictureAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof ExtensionScrollAtom){
                        animateTheAtoms(((ExtensionScrollAttrib) actor.getAttrib()).getBoundsStatus());
                    } else if (actor instanceof WebBoard){
                        animateTheAtoms(((WebBoardAttrib) actor.getAttrib()).getBoundsStatus());
                    } else if (actor instanceof AccordionView){
                        animateTheAtoms(((AccordionViewAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof EBookText){
                        animateTheAtoms(((EBookTextAttrib) actor.getAttrib()).getBoundsStatus());
                    }
                }


            }
        }
        // Cleared only by this top-level pass. Calling the overload on its own would leave atoms
        // marked, and the next pass would then skip them.
        m_stackList.clear();

    }

    /**
     * Same per-atom adjustment as the no-argument version, applied to another atom's bounds status
     * list. It adds to m_stackList without clearing it and relies on its caller to do so.
     */
    public void animateTheAtoms(CObArray boundsStatusArray){
        for (Object o : boundsStatusArray){

            if (o instanceof BoundsStatus){
                BoundsStatus boundsStatus=(BoundsStatus)o;
                Atom actor = objDoc.getAtomByVarName(boundsStatus.getProperVar()!=null?boundsStatus.getProperVar():"");
                // Checking m_stackList before any recursion stops two atoms that list each other
                // from recursing forever.
                if (actor==null || m_stackList.contains(actor)){
                    continue;
                }



                if (!m_stackList.contains(actor)){
                    m_stackList.add(actor);
                    // status 0 resizes the height, status 1 shifts the top margin

                    if(boundsStatus.getBoundStatus()==0){
                        if (m_bExpanded){
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).height+=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                            if (actor instanceof Look){
                                int xyz = (int)(actor.getRect().getHeight() + this.heigtDifference/GraphicLib.s_fScale);
                                actor.getRect().setHeight(xyz);
                            }
                            actor.getAtomView().invalidate();


                        }else{
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).height-=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                            if (actor instanceof Look){
                                int xyz = (int)(actor.getRect().getHeight() - this.heigtDifference/GraphicLib.s_fScale);
                                actor.getRect().setHeight(xyz);
                            }
                            actor.getAtomView().invalidate();
                        }


                    }  else if(boundsStatus.getBoundStatus()==1){
                        if (m_bExpanded){
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).topMargin +=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                        }else{
                            ((RelativeLayout.LayoutParams)actor.getAtomView().getLayoutParams()).topMargin-=this.heigtDifference;
                            actor.getAtomView().requestLayout();
                        }

                    }

                }
                //recursion for getting full layer
                if (actor.isClassOf(ExpandView.class)){
                    // Nested lists are walked depth first, so an atom's dependents are adjusted
                    // before the next entry of this list.
                    animateTheAtoms(((ExpandViewAttrib) actor.getAttrib()).getBoundsStatus());
                }
                else if (actor.getAtomView() instanceof BoundsStatusControl){
                    if (actor.isClassOf(Input.class)){
                        animateTheAtoms(((InputAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof Scan){
                        animateTheAtoms(((ScanAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof PictureAtom){
                        animateTheAtoms(((PictureAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof ExtensionScrollAtom){
                        animateTheAtoms(((ExtensionScrollAttrib) actor.getAttrib()).getBoundsStatus());
                    } else if (actor instanceof WebBoard){
                        animateTheAtoms(((WebBoardAttrib) actor.getAttrib()).getBoundsStatus());
                    }else if (actor instanceof AccordionView){
                        animateTheAtoms(((AccordionViewAttrib) actor.getAttrib()).getBoundsStatus());
                    } else if (actor instanceof EBookText){
                        CObArray tempBoundsStatusArray=((EBookTextAttrib) actor.getAttrib()).getBoundsStatus();
                        this.animateTheAtoms(tempBoundsStatusArray);

                    }
                }


            }
        }
    }

    /**
     * Left empty; no cleanup runs when the view is destroyed.
     */
    @Override
    public void onDestroyProc() {

    }
}
