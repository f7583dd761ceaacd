/*
 * Hosts a radial menu by inflating a layout that holds a RadialMenuCreate item view and a control
 * area, and turns a press on the control area into a rotation of this layout plus a scale change
 * toward 0 or 1. Callers set the attrib object and hint size first, then call init, which wires
 * the touch handler and picks the hint ImageView. applyAttrs and drawIconBack read objView and
 * mHintView, so they only work after init. addItem places child views in the item view and wraps
 * their click listeners.
 */
package com.bralador.pqbos.topatom.components.RadialMenu.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.RadialMenuAttrib;
import com.bralador.pqbos.topatom.control.RadialMenuCreate;

public class RadialMenuLayout extends RelativeLayout {
    //region member field
    private RadialMenuCreate objView;        //RadialMenu를 생성하는 View에 대한 Object

    private Context m_context;              //화면에 적용되는 Context
    private AttributeSet attrs;             //속성들에 대한 집합. Radial Menu에서는 Angle과 관련된 값들을 가진다.
    private RadialMenuAttrib objAttrib;    //RadialMenu Set을 가지고 있는 Attrib

    private float menuAngle;
    private PointF startPoint;

    private int hintHeight;                 //HintImageView의 Height
    private int hintWidth;                  //HintImageView의 Width

    private int iconBorder;                 //기본 HintImageView icon의 외곽
    private int iconColor;                  //기본 HintImageView icon의 배경색
    private ImageView mHintView;
    //endregion

    //region Constructor
    public RadialMenuLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor keeps the context and attribute set, and init reads m_context while
     * applyAttrs reads attrs, so a layout made with the one-argument constructor has no context
     * for init.
     */
    public RadialMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.m_context = context;
        this.attrs = attrs;
    }
    //endregion

    //region Init
    public void init() {
        LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.radial_menu, this);
        final RadialMenuLayout menuView = this;
        //Create View Holder
        objView = (RadialMenuCreate) findViewById(R.id.item_layout);
        ViewGroup controlLayout = (ViewGroup) findViewById(R.id.control_layout);
        //Create Radial Menu
        ViewGroup.LayoutParams lpView = objView.getLayoutParams();
        //적용되는 Width, Height
        lpView.height = hintHeight;
        lpView.width = hintWidth;

        //Setting for View Holder Control
        controlLayout.setClickable(true);
        controlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The rotation uses isExpanded read before switchState(true), and zoomAni reads it
                // again afterwards, so the order of these three calls decides which state each
                // animation follows.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    menuView.startAnimation(createHintSwitchAnimation(objView.isExpanded()));
                    objView.switchState(true);
                    //ObjectAnimator를 활용하여 RadialMenuLayout에 Scale 변화를 준다. (1000ms 소요)
                    zoomAni(objView.isExpanded());
                }
                // Returning false leaves the event unconsumed, so the clickable control layout
                // still handles the touch itself.
                return false;
            }
        });
        // A key of -1 keeps the layout's own control_hint view, and any other key builds a
        // full-size ImageView from that image's bitmap; objAttrib must be set before init because
        // it is read here.
        int centralImageKey = objAttrib.getRadialMenuInfo().getCentralInfo().getCentralImageKey();
        if (centralImageKey != -1) {
            ImageView newImageView = new ImageView(m_context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newImageView.setLayoutParams(layoutParams);
            Drawable newDrawable = new BitmapDrawable(objAttrib.getImage(centralImageKey).getImage());
            newImageView.setImageDrawable(newDrawable);
            mHintView = newImageView;
            controlLayout.addView(newImageView);
        } else {
            mHintView = (ImageView) findViewById(R.id.control_hint);
        }
    }

    //XML 속성에서 Degree 범위를 읽어 Menu에 적용한다.
    public void applyAttrs() {
        if (attrs != null) {

            // Indexes 1 and 2 fall back to the item view's current degrees, which is why this must
            // run after init, and the TypedArray is recycled once both are read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RadialLayout, 0, 0);

            //XML의 Radial Layout 값으로 Degree를 얻는다.
            //from angle과 to angle에 대한 것들 가져옴.
            float fromDegree = a.getFloat(1, objView.fromDegrees);
            float toDegree = a.getFloat(2, objView.toDegrees);
            objView.setRaial(fromDegree, toDegree);

            a.recycle();
        }
    }

    public void drawIconBack() {
        final int width = hintWidth;
        final int height = hintHeight;
        // Integer division halves before the float conversion, so a hintWidth of 101 gives center
        // 50 and, after the 3-pixel inset, radius 47.
        final float cx = hintWidth / 2;
        final float cy = hintWidth / 2;

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas cv = new Canvas(bmp);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(iconColor);
        cv.drawCircle(cx, cy, hintWidth / 2 - 3, paint);
        // The stroke is drawn on the same radius after the fill, so with width 4 around radius 47
        // it spans 45 to 49 and covers the fill's edge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(iconBorder);
        paint.setStrokeWidth(4);
        cv.drawCircle(cx, cy, hintWidth / 2 - 3, paint);

        mHintView.setBackground(new BitmapDrawable(bmp));
    }
    //endregion

    //region Method
    public void addItem(View subItem, final OnClickListener listener) {
        objView.addView(subItem);
        subItem.setOnClickListener(getItemClickListener(listener));
    }

    /**
     * The wrapper accepts a null listener; the item view is then only redrawn and nothing else
     * runs.
     */
    private OnClickListener getItemClickListener(final OnClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Menu가 Reset할 수 있도록 invalidate 처리
                objView.invalidate();
                if (listener != null){
                    listener.onClick(v);
                }
            }
        };
    }

    public static Animation createHintSwitchAnimation(final boolean expanded) {
        // Expanded turns 0 to 180 degrees and collapsed 180 to 0, both about the center, and
        // setFillAfter holds the end angle after the run instead of snapping back.
        Animation anim = new RotateAnimation(expanded ? 0 : 180, expanded ? 180 : 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setStartOffset(0);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setFillAfter(true);

        return anim;
    }

    /**
     * Each branch animates from the current scale, so false shrinks the whole layout to 0 and true
     * grows it back to 1, with the X and Y animators started separately.
     */
    public void zoomAni(boolean mIsShown) {
        ObjectAnimator scaleX = null;
        ObjectAnimator scaleY = null;
        if (mIsShown == false) {
            scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f);
            scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f);
            scaleX.setDuration(1000);
            scaleY.setDuration(1000);
            scaleX.start();
            scaleY.start();
        }
        if (mIsShown == true) {
            scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f);
            scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f);
            scaleX.setDuration(1000);
            scaleY.setDuration(1000);
            scaleX.start();
            scaleY.start();
        }
    }
    //endregion

    //region Getter and Setter
    public RadialMenuCreate getObjView() {
        return objView;
    }

    public void setHintHeight(int hintHeight) {
        this.hintHeight = hintHeight;
    }

    public void setHintWidth(int hintWidth) {
        this.hintWidth = hintWidth;
    }

    public ImageView getHintView() {
        return mHintView;
    }


    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconBorder(int iconBorder) {
        this.iconBorder = iconBorder;
    }

    public void setAttrib(RadialMenuAttrib objAttrib) {
        this.objAttrib = objAttrib;
    }

    public void setHintView(ImageView hintView) {
        mHintView = hintView;
    }
    //endregion
}
