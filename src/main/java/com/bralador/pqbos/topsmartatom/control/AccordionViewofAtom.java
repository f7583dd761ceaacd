/*
 * Builds an Android accordion from a tab-view atom. Each tab page becomes a group of an animated
 * expandable list, with a header row (title, colors, font, indicator image) and a body panel that
 * shows the page's background color or image. createTabViewControl must run after this view has
 * layout params. It fills the arrays and the per-page height list that the adapter and the
 * group-click handler then share. With auto size on, opening and closing groups grows or shrinks
 * this view, and setAnimateAtom passes the new height to atoms named in the attrib's bounds status
 * list, which are resized or shifted down.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.AccordionViewAttrib;
import com.bralador.pqbos.topsmartatom.Adapter.AccordionViewAdapter;
import com.bralador.pqbos.topsmartatom.Adapter.AnimatedExpandableListView;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.util.ArrayList;

/**
 * Group clicks are handled here instead of by the list's default behavior, and m_previousNumber
 * lets auto-collapse find the group to close.
 */
public class AccordionViewofAtom extends TabViewofAtom {
    AccordionView objAtom;
    /**
     * Unscaled content height of each page in page order, taken from the lowest atom bottom on
     * that page; the click handler multiplies it by GraphicLib.s_fScale when resizing the view.
     */
    ArrayList<Integer> childParamsHeight = new ArrayList<>();
    AnimatedExpandableListView expandableListView;
    AnimatedExpandableListView.AnimatedExpandableListAdapter accordionViewAdapter;
    /**
     * Position of the last group opened, or -1 when none.
     */
    private int m_previousNumber = -1;
    /**
     * Header row per page, indexed like m_alViewLayout and handed to the adapter.
     */
    RelativeLayout []m_altabsLayout;
    AccordionViewAttrib objAttrib;
    LightJDoc objDoc;
    /**
     * Indicator image per page, placed at the right end of each header and passed to the adapter.
     */
    ImageView []m_GroupIndicator;

    /**
     * Keeps the atom, its attrib cast to AccordionViewAttrib and its document, which the later
     * methods read without null checks.
     */
    public AccordionViewofAtom(Context context, AccordionView atom) {
        super(context, atom);
        objAtom = atom;
        objAttrib = (AccordionViewAttrib)objAtom.getAttrib();
        objDoc = objAtom.getDocument();
        setLandStyle(objAttrib);
    }

    public void createTabViewControl(Context context, AccordionViewAttrib tabViewAttrib, Rect rect) {
        m_alViewLayout = new RelativeLayout[m_oaTabPageItems.getCount()];
        m_altabsLayout = new RelativeLayout[m_oaTabPageItems.getCount()];
        imageViewforTabBack  = new ImageView[m_oaTabPageItems.getCount()];
        m_GroupIndicator = new ImageView[m_oaTabPageItems.getCount()];
        int searchID = 0;


        // Space left for an open body is the rect height minus the scaled tab heights and margins
        // of every page. With height 600, s_fScale 2, tab height 40, margin 5 and 3 pages: 600 -
        // 2*(120 + 15) = 330.
        int totalHeight 	= (int)( rect.height() - GraphicLib.s_fScale * (tabViewAttrib.getTabHeight() * m_oaTabPageItems.getCount() + (tabViewAttrib.getTabMargin() * m_oaTabPageItems.getCount())));
        int tabWidget 		= totalHeight;

        // If the headers alone overflow the rect, the body height falls back to scaled tab height
        // times pages minus one. With a 200-high rect in the example above, 200 - 270 is negative,
        // so the body height becomes 2*40*2 = 160.
        if (totalHeight < 0){
            tabWidget = (int)(GraphicLib.s_fScale * tabViewAttrib.getTabHeight() * (m_oaTabPageItems.getCount()-1));		//Default
        }

        // Offset of this accordion's first page in the document-wide per-page lists (colors, image
        // keys, backgrounds, scale types) read below.
        int accordionCnt = getCorrectIndex();

        for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
            RelativeLayout pnlgroup = new RelativeLayout(context);
            RelativeLayout grouptabLayout = new RelativeLayout(context);

            // Reset for each page; a page with no atoms keeps 0 and so gets a zero-height body
            // under auto size.
            searchID = 0;
            // Scans every view of the document, counting only views bound to this atom with tab
            // number i, so several views for one page share a single maximum.
            for (int j = 0; j < objDoc.getViewList().size(); j++) {
                LightDMTView LightDMTView = (LightDMTView)objDoc.getViewList().getAt(j);
                if(LightDMTView.getTabAtom() != null && LightDMTView.getTabAtom().equals(objAtom) && LightDMTView.getTabNo() == i) {
                    for (Atom atom : (Iterable<Atom>) LightDMTView.getAtomList()) {
                        // searchID is raised only when a bottom is larger than the current maximum.
                        if(searchID < atom.getRect().getBottom()) {
                            searchID 		   = atom.getRect().getBottom();
                        }
                    }
                }
            }
            // One entry per page, so the list can be indexed by group position.
            childParamsHeight.add(searchID);

            // Auto size gives each body its own scaled content height; otherwise every body gets
            // the shared tabWidget height.
            if(tabViewAttrib != null) {
                if(tabViewAttrib.isAutoSize()) {
                    pnlgroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(searchID * GraphicLib.s_fScale)));
                }else {
                    pnlgroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tabWidget));
                }
            }

            // The header row is one scaled tab height tall whether or not auto size is on.
            grouptabLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(tabViewAttrib.getTabHeight() * GraphicLib.s_fScale)));
            m_alViewLayout[i] = pnlgroup;

            // Any failure while reading the per-page lists or loading the image, such as an index
            // past the end of a list, lands in the catch below.
            try {
                m_alViewLayout[i].setBackgroundColor(objDoc.getFirstView().getDocument().get_TabViewColor().get(i+accordionCnt));
                // A non-empty image key list takes precedence over the background path list; the
                // keyed image is fetched from the attrib.
                if(objDoc.getFirstView().getDocument().get_TabViewImageKey() != null && objDoc.getFirstView().getDocument().get_TabViewImageKey().size() > 0){
                    ObjectImage objImg = tabViewAttrib.getImage(objDoc.get_TabViewImageKey().get(i + accordionCnt));

                    BitmapDrawable bd=new BitmapDrawable(getResources(),objImg.getImage());
                    ImageView imgBack;
                    // The back image view is created once per page and reused afterwards, so it is
                    // only ever added to the panel once.
                    if (imageViewforTabBack[i] == null) {
                        imgBack  = new ImageView(context);
                        imageViewforTabBack[i] = imgBack;
                        m_alViewLayout[i].addView(imgBack);
                        imgBack.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }else {
                        imgBack = imageViewforTabBack[i];
                        imgBack.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }

                    ImageView.ScaleType val ;
                    // Scale type codes: 0 and any unknown value crop to center, 1 stretches to
                    // fill, 2 fits to center and sets the drawable to repeat along X.
                    switch (objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(i + accordionCnt)) {
                        case 0 :
                            val = ImageView.ScaleType.CENTER_CROP;
                            break;
                        case 1:
                            val = ImageView.ScaleType.FIT_XY;
                            break;
                        case 2 :
                            val = ImageView.ScaleType.FIT_CENTER;
                            bd.setTileModeX(Shader.TileMode.REPEAT);
                            break;
                        default:
                            val = ImageView.ScaleType.CENTER_CROP;
                            break;
                    }
                    imgBack.setScaleType(val);
                    imgBack.setImageDrawable(bd);

                }else if(objDoc.getFirstView().getDocument().get_TabViewBackground() != null && objDoc.getFirstView().getDocument().get_TabViewBackground().size() > 0) {
                    String bkgImage = objDoc.getFirstView().getDocument().get_TabViewBackground().get(i + accordionCnt);

                    if(bkgImage != null && !bkgImage.equals("")) {
                        // The stored path is reduced with StringLib and appended to the project
                        // folder; if the file is missing, nothing is added and only the color
                        // shows.
                        String strPathFile = StringLib.removePQPath(bkgImage);

                        if(strPathFile.contains("\\"))
                            strPathFile = StringLib.getPathString(strPathFile);

                        strPathFile = FileLib.getProjectPath(objDoc.getProjectName()) + "/" + strPathFile;

                        File imgFile = new File(strPathFile);
                        if (imgFile.exists()) {
                            Drawable draw = Drawable.createFromPath(strPathFile);
                            ImageView imgBack;
                            if (imageViewforTabBack[i] == null) {
                                imgBack  = new ImageView(context);
                                imageViewforTabBack[i] = imgBack;
                                m_alViewLayout[i].addView(imgBack);
                                imgBack.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            }else {
                                imgBack = imageViewforTabBack[i];
                                imgBack.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            }

                            ImageView.ScaleType val ;
                            switch (objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(i + accordionCnt)) {
                                case 0 :
                                    val = ImageView.ScaleType.CENTER_CROP;
                                    break;
                                case 1:
                                    val = ImageView.ScaleType.FIT_XY;
                                    break;
                                case 2 :
                                    val = ImageView.ScaleType.FIT_CENTER;
                                    // Tiling needs a BitmapDrawable; if the cast or anything else
                                    // throws, the catch leaves the panel with the fallback color.
                                    BitmapDrawable bkGndImage = (BitmapDrawable) draw;
                                    bkGndImage.setTileModeX(Shader.TileMode.REPEAT);
                                    break;
                                default:
                                    val = ImageView.ScaleType.CENTER_CROP;
                                    break;
                            }
                            imgBack.setScaleType(val);
                            imgBack.setImageDrawable(draw);
                        }
                    }
                }

            }catch (Exception ex) {
                // Fallback for any failure above; it replaces the per-page color set at the start
                // of the try.
                m_alViewLayout[i].setBackgroundColor(((LandAttrib)objAtom.getAttrib()).getBackColor().getRGB());
            }

            TextView title=new TextView(context);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            title.setPadding(10, 0, 0, 10);
            GradientDrawable gd = new GradientDrawable();

            // A TabPageItem supplies the title, header color and font. Any other item gets an
            // opaque white header (-1 as an ARGB int) and the title Tab followed by its index.
            if(m_oaTabPageItems.get(i) instanceof TabPageItem)
            {
                TabPageItem obj = (TabPageItem) m_oaTabPageItems.get(i);
                title.setText(obj.getTabName());
                title.setBackgroundColor(Color.TRANSPARENT);
                gd.setColor(obj.getBackColor().getARGB());

                ObjectFont objFont = new ObjectFont(obj.getSelectFont(), obj.getForeColor());
                GraphicLib.setFontStyle(title, objFont);
            }
            else
            {
                gd.setColor(-1);
                title.setBackgroundColor(Color.TRANSPARENT);
                title.setText("Tab" + i);
            }

            // The indicator slot is a square, one scaled tab height per side, aligned to the right
            // edge of the header.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)(tabViewAttrib.getTabHeight() * GraphicLib.s_fScale), (int)(tabViewAttrib.getTabHeight() * GraphicLib.s_fScale));
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView imgView = new ImageView(context);
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setPadding(2, 2, 2, 2);

            // The header takes its transparency from the border color's alpha but always draws a
            // light gray stroke 2 scaled pixels wide.
            gd.setAlpha(tabViewAttrib.getColorBorder().getAlpha());
            gd.setStroke((int)(GraphicLib.s_fScale * 2), Color.LTGRAY);
            grouptabLayout.setPadding(2, 2, 2, 2);
            grouptabLayout.setBackground(gd);

            grouptabLayout.addView(imgView, p);
            grouptabLayout.addView(title);

            m_GroupIndicator[i] = imgView;
            m_altabsLayout[i] = grouptabLayout;
        }

        // A non-zero border style draws a border around the whole accordion; padding is added only
        // when the border color is not fully transparent.
        if(tabViewAttrib.getBorderStyle() != 0){
            Drawable drawRect = new GradientDrawable();
            ((GradientDrawable) drawRect).setAlpha(tabViewAttrib.getColorBorder().getAlpha());
            ((GradientDrawable) drawRect).setStroke((int)(GraphicLib.s_fScale * 2), tabViewAttrib.getColorBorder().getARGB());
            if (tabViewAttrib.getColorBorder().getAlpha() != 0)
                this.setPadding(2, 2, 2, 2);

            this.setBackground(drawRect);
        }

        expandableListView = new AnimatedExpandableListView(context);
        // The built-in indicator is removed because each header carries its own indicator image.
        expandableListView.setGroupIndicator(null);
        // The divider height equals the tab margin that was counted once per page in totalHeight.
        expandableListView.setDividerHeight((int)(tabViewAttrib.getTabMargin() * GraphicLib.s_fScale));
        accordionViewAdapter = new AccordionViewAdapter(context, objAtom, m_alViewLayout, m_altabsLayout, m_GroupIndicator);
        expandableListView.setAdapter(accordionViewAdapter);			//Set adapter
        // This entry is appended after the per-page entries, so group positions still index the
        // page heights.
        childParamsHeight.add(expandableListView.getHeight());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Auto size starts the view collapsed by removing the body space from its height and
        // keeping 2 scaled pixels; getLayoutParams must already return params here, or the call
        // throws.
        if(tabViewAttrib.isAutoSize())
            getLayoutParams().height = getLayoutParams().height - tabWidget + (int)(GraphicLib.s_fScale * 2);

        // Bound atoms receive the starting height in unscaled units.
        setAnimateAtom((int)(getLayoutParams().height / GraphicLib.s_fScale));
        // The click listener goes on the same list that is added to this view next.
        setEventListener(expandableListView);
        this.addView(expandableListView, layoutParams);
    }

    @Override
    public int getCorrectIndex() {
        int accordionCnt = 0;

        if(objDoc.getFirstView().getDocument() != null && objDoc.getFirstView().getDocument().getTabViewList() != null){
            for (TabView tabObj : objDoc.getFirstView().getDocument().getTabViewList()) {
                if(tabObj.equals(objAtom))
                    break;
                TabViewAttrib tabViewAttrib = ((TabViewAttrib)tabObj.getAttrib());
                accordionCnt += tabViewAttrib.getTabPageCount();
            }
        }
        return accordionCnt;
    }

    public void setEventListener(final AnimatedExpandableListView listView) {
        final AccordionViewofAtom wnd_Accord = this;

        // Every click returns true, so the list's own expand or collapse never runs alongside the
        // animated one.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Auto-size path: besides opening or closing, the view height changes by the
                // group's scaled content height and bound atoms follow. With height 300, s_fScale
                // 2 and content 100, expanding gives 500 and setAnimateAtom(250).
                if(objAttrib.isAutoSize()) {
                    if(listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                        wnd_Accord.getLayoutParams().height = wnd_Accord.getLayoutParams().height -

                                                                (int)(childParamsHeight.get(groupPosition) * GraphicLib.s_fScale);
                        setAnimateAtom((int)(wnd_Accord.getLayoutParams().height / GraphicLib.s_fScale));
                    }else {
                        // m_previousNumber is not cleared on collapse, so the isGroupExpanded
                        // check keeps an already closed group from being collapsed and subtracted
                        // again.
                        if(m_previousNumber != -1 && objAttrib.isAutoCollapsed()) {
                            if(expandableListView.isGroupExpanded(m_previousNumber)){
                                // This collapse also subtracts the closed group's height from
                                // the view, like the animated collapse above.
                                listView.collapseGroup(m_previousNumber);
                                wnd_Accord.getLayoutParams().height = wnd_Accord.getLayoutParams().height -
                                        (int)(childParamsHeight.get(m_previousNumber) * GraphicLib.s_fScale);
                            }
                        }
                        listView.expandGroupWithAnimation(groupPosition);
                        listView.setHasOpentab(true);
                        // After an auto-collapse, the net change is the new minus the old content
                        // height. Closing a group of 100 and opening one of 60 at scale 2 shrinks
                        // the view by 80.
                        wnd_Accord.getLayoutParams().height = wnd_Accord.getLayoutParams().height +
                                (int)(childParamsHeight.get(groupPosition) * GraphicLib.s_fScale);
                        setAnimateAtom((int)(wnd_Accord.getLayoutParams().height / GraphicLib.s_fScale));
                        m_previousNumber = groupPosition;
                    }
                    return true;
                }

                // Fixed-size path: the same open and close logic, but the view height and bound
                // atoms are left unchanged.
                if(listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                }else {
                    if(m_previousNumber != -1 && objAttrib.isAutoCollapsed()) {
                        if(expandableListView.isGroupExpanded(m_previousNumber)){
                            listView.collapseGroup(m_previousNumber);
                        }
                    }
                    listView.expandGroupWithAnimation(groupPosition);
                    listView.setHasOpentab(true);
                    m_previousNumber = groupPosition;
                }
                return true;
            }
        });
    }

    /**
     * Negative directions check upward scrolling and positive ones downward; returns false before
     * createTabViewControl has built the list.
     */
    public boolean canScrollVertical(int direction) {
        if(expandableListView!=null)
            return expandableListView.canScrollVertically(direction);
        else
            return false;
    }


    /**
     * Applies one bounds status to one atom, always starting from the atom's original rectangle so
     * that repeated calls do not accumulate. Status 0 sets the height to animateVal and status 1
     * shifts the atom down by it; any other status or a null atom changes nothing.
     */
    public void animateTheAtoms(int animateVal, BoundsStatus boundStatus, Atom atom) {

        if(atom != null && boundStatus.getBoundStatus() == 0){
            // With animateVal 250, an atom at y 40 with height 30 becomes 250 high at y 40.
            Rectangle newRect = atom.getOriginRect().clone();

            newRect.setHeight(animateVal);

            atom.setRect(newRect);

            if(atom.getAtomView() != null) {
                atom.moveControl(atom.getAtomView(), newRect);
            }

        }else if(atom != null && boundStatus.getBoundStatus() == 1){

            int nPenWidth = 0;
            Rectangle rectOrg = atom.getOriginRect();
            Rectangle newRect = rectOrg.clone();

            // For a VHLine with a zero width or height, the pen width is written into that zero
            // side of rectOrg.
            if(rectOrg.getWidth() == 0 || rectOrg.getHeight() == 0) {
                if(atom instanceof VHLine) {
                    nPenWidth = atom.getAttrib().getPen(atom.getAttrib().getPenKey()).getWidth();
                    if(rectOrg.getHeight() == 0)
                        rectOrg.setHeight(nPenWidth);
                    else
                        rectOrg.setWidth(nPenWidth);
                }
            }

            // The new Y is the original Y plus animateVal.
            newRect.setY(newRect.getY() + animateVal);

            // With animateVal 250, an atom at y 40 moves to y 290 and keeps its size.
            atom.setRect(newRect);

            if(atom.getAtomView() != null){
                atom.moveControl(atom.getAtomView(), newRect);
            }

            // Atoms bound to an ExtensionScrollAtom get animateVal as their Y itself, not added to
            // their original Y.
            if(atom instanceof ExtensionScrollAtom){
                for(Atom atomBinded : ((ExtensionScrollAtom)atom).getBindedAtoms()){
                    Rectangle abinded = atomBinded.getOriginRect().clone();
                    abinded.setY(animateVal);
                    atomBinded.setRect(abinded);
                    if(atomBinded.getAtomView() != null) {
                        atomBinded.moveControl(atomBinded.getAtomView(), abinded);
                    }
                }
            }

        }
    }

    /**
     * Walks the attrib's bounds status list, where each entry names an atom by variable name
     * (empty if unset). Every non-null member of an EBookAnimationGroupAtom gets the same change.
     * Entries that are not BoundsStatus are skipped, and a null lookup result changes nothing.
     */
    public void setAnimateAtom(int animateVal) {
        Atom atomBinded;
        String strVal;

        LightJDoc objJDoc = objDoc;
        for (Object boundsStatus : objAttrib.getBoundsStatus()) {
            BoundsStatus bStatus;
            if (boundsStatus instanceof BoundsStatus) {
                bStatus = (BoundsStatus) boundsStatus;

                if(bStatus.getProperVar() != null)
                    strVal = bStatus.getProperVar();
                else
                    strVal = "";

                atomBinded = objJDoc.getAtomByVarName(strVal);

                if(atomBinded instanceof EBookAnimationGroupAtom){
                    for(Atom atomGroupBinded : ((EBookAnimationGroupAtom)atomBinded).getlstGroupAtomList()){
                        if(atomGroupBinded == null)
                            continue;
                        animateTheAtoms(animateVal, bStatus, atomGroupBinded);
                    }
                }else{
                    animateTheAtoms(animateVal, bStatus, atomBinded);
                }

            }
        }
    }

    /**
     * Opens the group at intGroupPos when boolHide is true and closes it otherwise;
     * createTabViewControl must have run first. Opening honors auto-collapse, skips the animation
     * if the group is already open and records it as the last opened. Neither branch changes this
     * view's height or calls setAnimateAtom.
     */
    public void requestAnimation(boolean boolHide, int intGroupPos){
        if(boolHide){
            if(m_previousNumber != -1 && objAttrib.isAutoCollapsed()) {
                if(expandableListView.isGroupExpanded(m_previousNumber)){
                    expandableListView.collapseGroup(m_previousNumber);
                }
            }
            if(!expandableListView.isGroupExpanded(intGroupPos)) {
                expandableListView.expandGroupWithAnimation(intGroupPos);
            }
            m_previousNumber = intGroupPos;
            expandableListView.setHasOpentab(true);
        }else {

            if(expandableListView.isGroupExpanded(intGroupPos)) {
                expandableListView.collapseGroupWithAnimation(intGroupPos);
            }
            // Closing clears the record of the last opened group, whichever group that was.
            m_previousNumber = -1;
        }
    }
}
