/*
 * Builds a left or right side drawer for a SlidingView atom on top of DrawerLayout. The
 * constructor moves the atom's rectangle to a screen edge at full screen height and adds this view
 * to the activity's ModelView. setLandStyle must then run before any method that touches the
 * drawer frame: it builds the view tree, applies the first tab's background, opens or closes the
 * drawer to the configured anchor state and installs the drawer listener. That listener keeps
 * panelLRState in step with the drawer, attaches or detaches a dimming covering view in the
 * ModelView, and fires script events 76 and 77.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.SlidingViewAttrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;

@SuppressLint("ViewConstructor")
public class SlidingViewofAtomLR extends DrawerLayout {
    private final Context mContext;
    private final ModelView modelView;
    private final SlidingView objAtom;
    private final SlidingViewAttrib objAttrib;
    /**
     * Background image inside mainlayout; setLandStyle creates it when a tab background file is
     * found on disk.
     */
    private ImageView imageViewforTabBack;
    private LightJDoc objDoc = null;
    private RelativeLayout transparentlayout;
    private RelativeLayout mainlayout;
    private RelativeLayout mainDrawer;
    private RelativeLayout toplayout;
    private RelativeLayout bottomlayout;
    private FrameLayout frameLayout;
    private ScrollView scroll;
    private HorizontalScrollView horizontalScrollView;
    private View coveringView;
    private View coveringViewTop;
    /**
     * Parent scroll panel of the ModelView, looked up in setSlidingViewCoordinate; null when the
     * ModelView has none.
     */
    ScrollPanel scrollPanel = null;
    /**
     * Top and bottom band heights in unscaled units, multiplied by GraphicLib.s_fScale when used;
     * -1 means no band is added.
     */
    private int topheight = -1;
    private int bottomheight = -1;
    /**
     * Atom height as read before setSlidingViewCoordinate overwrites it with the screen height.
     */
    private int serializedAtomHeight = -1;
    private PanelLRState panelLRState = PanelLRState.COLLAPSED;
    float offset = 0;
    /**
     * Drawer gravity, Gravity.START or Gravity.END; stays -1 until setLandStyle sets it, so drawer
     * calls made earlier use that value.
     */
    int direction = -1;

    /**
     * COLLAPSED is closed, ANCHORED is open with the frame at the anchor width, EXPANDED is open
     * at full width.
     */
    public enum PanelLRState {
        COLLAPSED,
        ANCHORED,
        EXPANDED,
    }

    /**
     * The order matters: objDoc must be set before the activity is read from it. The activity must
     * be a MapModelActivity or the casts throw. The atom rectangle is repositioned before this
     * view joins the ModelView.
     */
    public SlidingViewofAtomLR(Context context, SlidingView objAtom) {
        super(context);
        this.objAtom = objAtom;
        this.objDoc = objAtom.getDocument();
        this.objAttrib = (SlidingViewAttrib) objAtom.getAttrib();
        this.mContext = context;

        this.modelView = ((MapModelActivity) this.objDoc.getActivityCtx()).getModelView();
        setSlidingViewCoordinate(objDoc.getActivityCtx(), objAttrib);
        modelView.addView(this);
    }
    public void createTabViewControl(Context context, SlidingViewAttrib slidingViewAttrib, Rect rect) {
    }

    // Always measure with the exact size given by the parent
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // DrawerLayout rejects measure specs that are not EXACTLY, so the parent's size is kept
        // and the mode is forced to EXACTLY. A wrap_content request of 500 px is therefore
        // measured as exactly 500 px.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
        );
    }


    /**
     * Builds every child view anew on each call. It then chooses how they nest from the scroll
     * flags, opens or closes the drawer from the anchor state, and registers the drawer listener.
     */
    public void setLandStyle(Attrib attrib) {

        SlidingViewAttrib objView = (SlidingViewAttrib) attrib;


        transparentlayout = new RelativeLayout(mContext);
        mainlayout = new RelativeLayout(mContext);
        toplayout = new RelativeLayout(mContext);
        bottomlayout = new RelativeLayout(mContext);
        mainDrawer = new RelativeLayout(mContext);
        frameLayout = new FrameLayout(mContext);
        scroll = new ScrollView(mContext);
        horizontalScrollView = new HorizontalScrollView(mContext);
        coveringView = new View(mContext);
        coveringViewTop = new View(mContext);
        transparentlayout.setBackgroundColor(Color.TRANSPARENT);

        // Only the first entry of each per-tab list in the document is used.
        int index = 0;

        // Any exception while building the background, such as a missing list entry or pen, leaves
        // mainlayout with a plain white background.
        try {
            // A non-zero border style gives the scroll view a solid fill in the first tab colour,
            // with the pen's alpha and a stroke of 2 × s_fScale pixels. For example, a scale of
            // 1.5 gives a 3 px stroke.
            if (((SlidingViewAttrib) attrib).getBorderStyle() != 0) {

                Integer i = objDoc.getFirstView().getDocument().get_TabViewColor().get(index);

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{i, i});

                ObjectPen color = attrib.getPen(attrib.getPenKey());

                gd.setAlpha(color.getColor().getAlpha());
                gd.setStroke((int) (2 * GraphicLib.s_fScale), color.getColor().getRGB());
                if (color.getColor().getAlpha() != 0) {
                    // The 2 px inset is applied only while the pen is visible, so the content does
                    // not cover the stroke.
                    scroll.setPadding(2, 2, 2, 2);
                }
                scroll.setBackground(gd);
            }
            // An image key takes precedence over a background file path; the file path is tried
            // only when no image key is listed.
            if (objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey() != null
                    && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey().size() > 0) {
                ObjectImage imageDraw = attrib.getImage(objDoc.getFirstView().getDocument().get_TabViewImageKey().get(index));
                Drawable mDrawable = new BitmapDrawable(this.getResources(), imageDraw.getImage());

                ImageView imageViewforTabBack = this.imageViewforTabBack;
                if (imageViewforTabBack == null) {
                    imageViewforTabBack = new ImageView(mContext);
                    mainlayout.addView(imageViewforTabBack);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    imageViewforTabBack.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    imageViewforTabBack.setLayoutParams(layoutParams);
                }
                // Scale type codes are 1 for FIT_XY, and 2 for FIT_CENTER with the bitmap tiled
                // horizontally. Any other value gives CENTER_CROP.
                switch (
                        objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(index)) {
                    case 1:
                        imageViewforTabBack.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 2:
                        imageViewforTabBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ((BitmapDrawable) mDrawable).setTileModeX(Shader.TileMode.REPEAT);
                        break;
                    default:
                        imageViewforTabBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageViewforTabBack.setImageDrawable(mDrawable);
            } else if (objDoc.getFirstView().getDocument().get_TabViewBackground() != null
                    && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewBackground().size() > 0) {
                // The stored path is resolved against the project. An empty path, or a file that
                // does not exist, leaves no background image.
                String bg = objDoc.getFirstView().getDocument().get_TabViewBackground().get(index);
                if (bg != null) {
                    if (!bg.equals("")) {

                        String strProjectName = objDoc.getProjectName();
                        bg = FileLib.getRealFilepath(bg, strProjectName);
                        File file = new File(bg);
                        if (file.exists()) {

                            Drawable mDrawable = Drawable.createFromPath(bg);
                            if (imageViewforTabBack == null) {
                                imageViewforTabBack = new ImageView(mContext);
                                mainlayout.addView(imageViewforTabBack);

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                imageViewforTabBack.setLayoutParams(layoutParams);
                            } else {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                imageViewforTabBack.setLayoutParams(layoutParams);
                            }

                            switch (
                                    objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(index)) {
                                case 1:
                                    imageViewforTabBack.setScaleType(ImageView.ScaleType.FIT_XY);
                                    break;
                                case 2:
                                    imageViewforTabBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    ((BitmapDrawable) mDrawable).setTileModeX(Shader.TileMode.REPEAT);
                                    break;
                                default:
                                    imageViewforTabBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            imageViewforTabBack.setImageDrawable(mDrawable);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            mainlayout.setBackgroundColor(Color.WHITE);
        }
        mainDrawer.setBackgroundColor(Color.TRANSPARENT);
        transparentlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Panel height in pixels is the atom's height (already set to screen height by
        // setSlidingViewCoordinate for directions 1 and 2) times s_fScale. For example, 600 × 2.0
        // gives 1200 px.
        mainlayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (objAtom.getRect().getHeight() * GraphicLib.s_fScale)));
        try {
            // Element 0 is the top band height and element 1 the bottom band height. If reading
            // either fails, the remaining values stay -1 and those bands are skipped.
            topheight = objDoc.getFirstView().getDocument().get_TabViewtopBackHeight().get(index)[0];
            bottomheight = objDoc.getFirstView().getDocument().get_TabViewtopBackHeight().get(index)[1];
        } catch (Exception e) {
            Log.e("SlidingView", "Error on Setting height");
        }

        mainDrawer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (objAtom.getRect().getHeight() * GraphicLib.s_fScale)));

        coveringView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coveringViewTop.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        coveringView.setBackgroundColor(Color.DKGRAY);
        coveringViewTop.setBackgroundColor(Color.DKGRAY);
        // The covering views consume every touch, so content behind them is blocked while they are
        // attached. A 0.5 alpha over dark gray dims it.
        coveringView.setOnTouchListener((view, motionEvent) -> true);
        coveringViewTop.setOnTouchListener((view, motionEvent) -> true);
        coveringView.setAlpha(0.5f);
        coveringViewTop.setAlpha(0.5f);

        horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        horizontalScrollView.setFillViewport(true);

        scroll.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.setFillViewport(true);
        frameLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sliding direction 2 puts the drawer at the END edge; any other value uses START.
        if (objView.getSlidingDirection() != 2) {
            this.direction = Gravity.START;
        } else {
            this.direction = Gravity.END;
        }

        // A positive shadow size below 25 is raised to 25; zero or negative sizes are left
        // unchanged.
        if (objView.getShadowSize() < 25){
            if (objView.getShadowSize() > 0){
                objView.setShadowSize(25);
            }
        }


        // There are three nestings: both flags give frame, then vertical scroll, then horizontal
        // scroll, then mainlayout; horizontal only drops the vertical scroll; otherwise only the
        // vertical scroll is used. The frame's gravity marks it as the drawer child, while
        // transparentlayout, added first without gravity, serves as the content view. The right
        // margin is -65 × s_fScale pixels.
        if (objView.isVertScroll() && objView.isHorzScroll()) {
            horizontalScrollView.addView(mainlayout);
            scroll.addView(horizontalScrollView);
            frameLayout.addView(scroll);
            ((LayoutParams) frameLayout.getLayoutParams()).gravity = this.direction;
            ((LayoutParams) frameLayout.getLayoutParams()).rightMargin = (int) (-65 * GraphicLib.s_fScale);
            scroll.setFitsSystemWindows(true);
            this.addView(transparentlayout);
            this.addView(frameLayout);
        } else if (objView.isHorzScroll()) {
            horizontalScrollView.addView(mainlayout);
            frameLayout.addView(horizontalScrollView);
            ((LayoutParams) frameLayout.getLayoutParams()).gravity = this.direction;
            ((LayoutParams) frameLayout.getLayoutParams()).rightMargin = (int) (-65 * GraphicLib.s_fScale);
            horizontalScrollView.setFitsSystemWindows(true);
            this.addView(transparentlayout);
            this.addView(frameLayout);
        } else {
            scroll.addView(mainlayout);
            frameLayout.addView(scroll);
            ((LayoutParams) frameLayout.getLayoutParams()).gravity = this.direction;
            ((LayoutParams) frameLayout.getLayoutParams()).rightMargin = (int) (-65 * GraphicLib.s_fScale);
            scroll.setFitsSystemWindows(true);
            this.addView(transparentlayout);
            this.addView(frameLayout);
        }
        // The bands are added to frameLayout after the scroll view, so they are drawn over the top
        // and bottom of the scrolling content.
        if (topheight != -1) {
            toplayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, (int) (topheight * GraphicLib.s_fScale)));
            ((FrameLayout.LayoutParams) toplayout.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            frameLayout.addView(toplayout);
        }
        if (bottomheight != -1) {
            bottomlayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, (int) (bottomheight * GraphicLib.s_fScale)));
            ((FrameLayout.LayoutParams) bottomlayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            frameLayout.addView(bottomlayout);
        }

        // Anchor state 0 closes the drawer, 1 opens it at the anchor width, and 2 opens it at full
        // width. In case 1, setAnchorHeight runs while the state is still COLLAPSED, which is what
        // makes it apply the anchor width; only then is the state set to ANCHORED.
        switch (objView.getAnchorState()) {
            case 0:
                closeDrawers();
                break;
            case 1:
                setAnchorHeight();
                panelLRState = PanelLRState.ANCHORED;
                openDrawer(this.direction, true);
                break;
            case 2:
                panelLRState = PanelLRState.EXPANDED;
                openDrawer(this.direction, true);
                break;
        }
        // The drawer's own scrim is turned off; dimming comes from the covering view instead.
        this.setScrimColor(Color.TRANSPARENT);

        if (objView.getAnchorState() != 0 && objView.isCoverTouchable()) {
            // Posted to the current thread's looper, so the covering view is added after this
            // method and its layout changes have finished.
            new Handler().post(this::addingCoveringView);
        }
        setEventLayout();

    }

    /**
     * Converts display pixels to unscaled units, dividing the height by s_fScale and the width by
     * s_fScaleY. For example, 1080×2400 px at a scale of 2 gives width 540 and height 1200.
     * Direction 1 pins the rectangle at 0,0. Direction 2 places it at x = width − rect width, for
     * example 540 − 300 = 240. Both take the full height; any other direction leaves the rectangle
     * unchanged.
     */
    private void setSlidingViewCoordinate(Context context, SlidingViewAttrib objView) {
        objDoc.getFrameAttrib();

        Rectangle rect = objAtom.getRect();


        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels / GraphicLib.s_fScale);
        int width = (int) (displayMetrics.widthPixels / GraphicLib.s_fScaleY);
        int centerX = (width / 2);

        // Captured before the height is overwritten below.
        serializedAtomHeight = rect.getHeight();
        if (objView.getSlidingDirection() == 1) {
            rect.setX(0);
            rect.setY(0);
            rect.setHeight(height);
        } else if (objView.getSlidingDirection() == 2) {
            rect.setX(width - rect.getWidth());
            rect.setY(0);
            rect.setHeight(height);
        }

        scrollPanel = ((MapModelActivity) context).getModelView().getParentScrollView();
        if (scrollPanel != null) {
            scrollPanel.setSlidingView(objAtom);
        }

        // Applies the adjusted rectangle to this view's placement.
        objAtom.moveControl(this,objAtom.getRect());
    }
    /**
     * Registers the listener that turns drawer open and close callbacks into panel state, covering
     * view changes and script events.
     */
    public void setEventLayout() {
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // An open drawer with the anchor width counts as anchored, otherwise expanded
                if (((LayoutParams) frameLayout.getLayoutParams()).width == (int) (objAttrib.getAnchorSize() * GraphicLib.s_fScale)) {
                    // Only a full-width open runs script event 76; an anchored open just records
                    // the state and adds the cover.
                    panelLRState = PanelLRState.ANCHORED;
                    addingCoveringView();
                } else {
                    panelLRState = PanelLRState.EXPANDED;
                    addingCoveringView();
                    objDoc.getScriptAction().execute(objAtom.getScriptIndex(), 76, null, false);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Every close returns the state to COLLAPSED, removes the cover and runs script
                // event 77.
                panelLRState = PanelLRState.COLLAPSED;
                removeCoveringView();
                objDoc.getScriptAction().execute(objAtom.getScriptIndex(), 77, null, false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }
    /**
     * Adds the cover to the ModelView at most once. The drawer is then raised so the cover, added
     * after it, stays below it.
     */
    public void addingCoveringView(){
        if (objAttrib.isCoverTouchable()) {
            if (modelView.indexOfChild(coveringView) == -1) {
                modelView.addView(coveringView);
            }
            this.bringToFront();
        }
    }
    public void removeCoveringView(){
        if (objAttrib.isCoverTouchable() && modelView.indexOfChild(coveringView) > -1) {
            modelView.removeView(coveringView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In debugging mode, the touch is first passed to the atom's scroll allowance handling.
        if (objDoc.getEnvironmentInfo().isDebuggingMode()){
            objAtom.setScrollAllowance(ev, this);
        }
        super.onTouchEvent(ev);
        // The event is reported as consumed only while the drawer is open and the cover is
        // touchable; otherwise it is returned unhandled.
        return this.isDrawerOpen(direction) && objAttrib.isCoverTouchable();
    }


    /**
     * Opens the drawer on a later loop pass without changing the frame width, so onDrawerOpened
     * records ANCHORED or EXPANDED from whatever width is already set.
     */
    public void expand() {
        new Handler().post(()->{
            openDrawer(this.direction, true);
        });
    }
    /**
     * Closes the drawer on a later loop pass; onDrawerClosed then resets the state and removes the
     * cover.
     */
    public void collapse() {
        new Handler().post(()->{
            closeDrawer(this.direction, true);
        });
    }
    /**
     * Sets the drawer frame's width. In anchor mode while COLLAPSED, it uses the anchor size ×
     * s_fScale, for example 200 × 1.5 = 300 px; in every other case it uses MATCH_PARENT.
     * frameLayout must already exist, so setLandStyle has to run first.
     */
    public void setAnchorHeight() {
        if (objAttrib.isAnchorModeOn()){
            if (PanelLRState.COLLAPSED == panelLRState) {
                ((LayoutParams) frameLayout.getLayoutParams()).width = (int) (objAttrib.getAnchorSize() * GraphicLib.s_fScale);
            } else {
                ((LayoutParams) frameLayout.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
            }
        } else {
            ((LayoutParams) frameLayout.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
        }
        requestLayout();
    }
    public RelativeLayout getCurrentTabView() {
        return mainlayout;
    }

    public RelativeLayout getToplayout() {
        return toplayout;
    }

    public RelativeLayout getBottomlayout() {
        return bottomlayout;
    }
    public int getTopheight() {
        return topheight;
    }
    public int getBottomheight() {
        return bottomheight;
    }
    public int getSerializedAtomHeight() {
        return serializedAtomHeight;
    }

    public ScrollView getScrollView(){
        return  scroll;
    }
    public HorizontalScrollView getHorzScrollView(){
        return  horizontalScrollView;
    }

    public int getDirection() {
        return direction;
    }

    public PanelLRState getState() {
        return panelLRState;
    }

    /**
     * Changes only the recorded state; the drawer is neither moved nor resized.
     */
    public void setState(PanelLRState state) {
        this.panelLRState = state;
    }

    /**
     * Uses the same condition as the value returned by onTouchEvent.
     */
    public boolean isSlideable() {
        return this.isDrawerOpen(direction) && objAttrib.isCoverTouchable();
    }
}
