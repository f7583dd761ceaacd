package com.bralador.lib.CircleSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.R;

import java.util.Arrays;

public class RangeCircularSlider extends View {

    /**
     * Paint used to draw on the canvas
     */
    private final Paint mPaint;
    private final Paint mPaintPath;

    private SweepGradient mGradientShader;

    /**
     * X and Y coordinates of the center of the circle.
     */
    private int mCircleCenterX;
    private int mCircleCenterY;

    /**
     * Radius of the circle in pixels
     */
    private int mCircleRadius;

    private int mThumbendX;
    private int mThumbendY;
    private int mThumbstartX;
    private int mThumbstartY;

    /**
     * Are we currently dragging the thumb?
     */
    private boolean mIsThumbStartSelected = false;
    /**
     * Are we currently dragging the thumb?
     */
    private boolean mIsThumbEndSelected = false;

    /**
     * This is the amount of space we give to the view so that the thumb fits
     */
    private int mPadding;

    /**
     * Our listener where we inform other classes of changes to the user interface.
     */
    private OnSliderMovedListener mListener;

    /**
     * The angle at which the thumb has been rotated to.
     */
    private double mStartAngle ;
    /**
     * Field initializers run before the constructor body, so this copies 0.0; init later sets the
     * real angle.
     */
    private double mAngle =mStartAngle;

    //declare back end position for background slider
    private double mBackStartAngle ;
    private double mBAngle =mBackStartAngle;


    /**
     * Size for thumb and the thickness of the border
     */
    private int mThumbSize;
    private int mBorderThickness;

    /**
     * Colors of the different components of the UI. We support a static color and a
     * gradient color for the border.
     */
    private int mBorderColor;
    private int[] mBorderGradientColors;
    private int mThumbColor;
    private Drawable mThumbImage;

    public RangeCircularSlider(Context context) {
        this(context, null);
    }

    public RangeCircularSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeCircularSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        mPaintPath = new Paint();

        init(context, attrs, defStyle);
    }

    public RangeCircularSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mPaint = new Paint();
        mPaintPath = new Paint();

        init(context, attrs, defStyleAttr);
    }

    //getAttributs
    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircularSlider, defStyle, 0);

        //start angle and current angle of the slider
        float startAngle = a.getFloat(4, (float)(Math.PI/2));
        float angle = a.getFloat(0,(float)(Math.PI/2));

        //get circular slider component
        // Retrieve the values from the TypedArray and store into
        // fields of this class.

        final int circleSliderSize = a.getDimensionPixelSize(R.styleable.CircularSlider_thumbSize,50);
        final int circleSliderColor = a.getColor(R.styleable.CircularSlider_thumbColor, Color.GRAY);

        // Border customization
        final int borderThickness = a.getDimensionPixelSize(R.styleable.CircularSlider_borderThickness,20);
        final int borderColor = a.getColor(R.styleable.CircularSlider_borderColor,Color.RED);
        final String borderColors = a.getString(R.styleable.CircularSlider_borderGradientColors);
        // Thumb customization
        final Drawable thumbImage = a.getDrawable(R.styleable.CircularSlider_thumbImage);



        // Both thumbs start from the same start angle and current angle.
        setStartAngle(startAngle);
        setAngle(angle);
        setmBeginAngle(startAngle);
        setmBAngle(angle);
        // Update the fields with the attributes from the XML
        setBorderThickness(borderThickness);
        setBorderColor(borderColor);
        // Gradient colors are a semicolon-separated list, and Color.parseColor throws
        // IllegalArgumentException on an unknown entry. This path fills only the array; the shader
        // is built in onSizeChanged.
        if (borderColors != null) setBorderGradientColors(borderColors.split(";"));
        setThumbSize(circleSliderSize);
        setThumbImage(thumbImage);
        setThumbColor(circleSliderColor);
        // Uses the average of the six padding values as one uniform inset.
        setPadding((getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop() + getPaddingEnd() + getPaddingStart()) / 6);
        // The TypedArray has to be recycled after the last read.
        a.recycle();
    }
    /*set start angles and current angles of both thumbs*/
    public void setStartAngle(double mStartAngle) {
        this.mStartAngle = mStartAngle;
    }
    public void setAngle(double angle) {
        this.mAngle = angle;
    }
    public void setmBeginAngle(double mBeginAngle) {
        this.mBackStartAngle = mBeginAngle;
    }
    public void setmBAngle(double mBAngle) {
        this.mBAngle = mBAngle;
    }

    /**
     * Sets the size for the draggable thumb.
     * @param thumbSize
     */
    public void setThumbSize(int thumbSize) {
        this.mThumbSize = thumbSize;
    }
    /**
     * Sets the thickness of the outer border.
     * @param borderThickness
     */
    public void setBorderThickness(int borderThickness) {
        this.mBorderThickness = borderThickness;
    }
    /**
     * Sets the color of the outer border.
     * @param borderColor
     */
    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }
    /**
     * Sets and converts the colors of the border from a string array to an int array
     * @param borderGradientColors
     */
    //simply from a string Array to RGB list number (int), thanks to parseColor method
    public void setBorderGradientColors(String[] borderGradientColors) {
        mBorderGradientColors = new int[borderGradientColors.length];
        for (int i = 0; i < borderGradientColors.length; i++)
            mBorderGradientColors[i] = Color.parseColor(borderGradientColors[i]);
    }
    /**
     * Sets the colors of the border
     * @param borderGradientColors
     */
    public void setBorderGradientColors(int[] borderGradientColors) {
        if (borderGradientColors == null) {
            mBorderGradientColors = null;
            mGradientShader = null;
        } else {
            mBorderGradientColors = Arrays.copyOf(borderGradientColors, borderGradientColors.length);
            // Uses the current mCircleRadius, which is 0 until the first onSizeChanged.
            mGradientShader = new SweepGradient(mCircleRadius, mCircleRadius, mBorderGradientColors, null);
        }


    }
    /**
     * Sets the image for the thumb
     * @param thumbImage
     */
    public void setThumbImage(Drawable thumbImage) {
        this.mThumbImage = thumbImage;
    }
    /**
     * Sets the color for the draggable thumb
     * @param thumbColor
     */
    public void setThumbColor(int thumbColor){
        this.mThumbColor = thumbColor;
    }

    /**
     * Sets the padding around the circle.
     * @param padding
     */
    public void setPadding(int padding) {
        this.mPadding = padding;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int width = Math.min(w, h);
        int height = width;

        int left = (w - width) / 2;
        int top = (h - height) / 2;
        int right = left + width;
        int bottom = top + height;

        // Finds the center of the largest square that fits in the view. Example: w 300 and h 200
        // give width 200, right 250, and center x 125 + 25 = 150.
        mCircleCenterX = right / 2 + (w - right) / 2;
        mCircleCenterY = bottom / 2 + (h - bottom) / 2;

        int halfSize = width / 2;
        // Half the stroke and the padding are subtracted so the border stays inside the square.
        // Example: width 200, border 20 and padding 10 give radius 80.
        mCircleRadius = halfSize - (mBorderThickness / 2 + mPadding);

        // The sweep gradient depends on the circle center, so it is rebuilt on every size change.
        if (mBorderGradientColors != null) {
            mGradientShader = new SweepGradient(mCircleCenterX, mCircleCenterY, mBorderGradientColors, null);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     * Halves the alpha, scales each RGB channel by factor and caps it at 255. Example: opaque red
     * with factor 1 becomes alpha 127 and red 255.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color)/2;
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mPaint is shared with the thumbs, so its color and style are reset on every draw.
        mPaint.setColor(manipulateColor(mBorderColor, 1f));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderThickness);
        mPaint.setAntiAlias(true);

        if (mGradientShader != null) {
            mPaint.setShader(mGradientShader);
        }

        //drawing  circular slider
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mPaint);

        //drawing back component of the slider
        mPaintPath.setColor(mBorderColor);
        mPaintPath.setStyle(Paint.Style.STROKE);
        mPaintPath.setStrokeWidth(mBorderThickness);
        mPaintPath.setAntiAlias(true);


        // This is the arc start in Canvas degrees, where 0 is at three o'clock and angles grow
        // clockwise. Subtracting 90 moves position 0 to twelve o'clock, and a negative result
        // wraps by adding 270 instead. Example: back position 0.1 gives 36 - 90 = -54, which wraps
        // to 306.
        float sa=(float) (getBPosition() * 360 - 90 < 0 ? getBPosition() * 360 + 270 : getBPosition() * 360 - 90);
        // The sweep is kept at zero or below, so the arc runs counterclockwise from the back
        // thumb. Example: positions 0.5 and 0.2 give 108, which becomes -252; positions 0.2 and
        // 0.5 give -108 unchanged.
        float swipe= (float) ((getPosition() - getBPosition()) * 360 > 0 ? (getPosition() - getBPosition()) * 360 - 360 :
                (getPosition() - getBPosition()) * 360) ;

        canvas.drawArc(mCircleCenterX - mCircleRadius, mCircleCenterY - mCircleRadius,
                mCircleCenterX + mCircleRadius, mCircleCenterY + mCircleRadius,(sa)
                ,swipe
                , false, mPaintPath);



        // Angles are radians measured counterclockwise from the positive x axis. The sine is
        // subtracted because screen y grows downward.
        mThumbendX = (int) (mCircleCenterX + mCircleRadius * Math.cos(mAngle));
        mThumbendY = (int) (mCircleCenterY - mCircleRadius * Math.sin(mAngle));
        mThumbstartX = (int) (mCircleCenterX + mCircleRadius * Math.cos(mBAngle));
        mThumbstartY = (int) (mCircleCenterY - mCircleRadius * Math.sin(mBAngle));



        if (mThumbImage != null) {
            mThumbImage.setBounds(mThumbendX - mThumbSize / 2, mThumbendY - mThumbSize / 2, mThumbendX + mThumbSize / 2, mThumbendY + mThumbSize / 2);
            mThumbImage.draw(canvas);
            //backslider
            mThumbImage.setBounds(mThumbstartX - mThumbSize / 2, mThumbstartY - mThumbSize / 2, mThumbstartX + mThumbSize / 2, mThumbstartY + mThumbSize / 2);

            mThumbImage.draw(canvas);
        } else {
            mPaint.setColor(mThumbColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mThumbendX, mThumbendY, mThumbSize, mPaint);
            canvas.drawCircle(mThumbstartX, mThumbstartY, mThumbSize, mPaint);

        }




    }

    /**
     * Get angle for point (mouse)
     * @param xPosNew
     * @param yPosNew
     */
    private void updateSliderState(int xPosNew, int yPosNew){
        int xPosAbsoluteNew = xPosNew - mCircleCenterX;
        int yPosAbsoluteNew = mCircleCenterY - yPosNew ;
        //use cosinus for maj the position of thumb in real time
        double cosAdj = xPosAbsoluteNew / Math.sqrt(Math.pow(xPosAbsoluteNew, 2) + Math.pow(yPosAbsoluteNew, 2));
        double tmpBAngle = (mBAngle - mBackStartAngle) / (2*Math.PI);
        double tmpAngle = ((yPosAbsoluteNew < 0 ? -Math.acos(cosAdj) : Math.acos(cosAdj)) - mStartAngle) / (2*Math.PI);
        tmpAngle=refineValue(tmpAngle);
        tmpBAngle=refineValue(tmpBAngle);
        // The move is accepted only when the refined position is above zero and below the back
        // thumb's refined position. This check uses the signed angle that is stored.
        if(tmpAngle>0&&tmpBAngle>tmpAngle)
        {
            mAngle = Math.acos(cosAdj);
            if(yPosAbsoluteNew<0){
                mAngle = -mAngle;;
            }
        }
        // Reports the raw fractions, not refineValue results. It fires even when the move was
        // rejected.
        if (mListener != null) mListener.onSliderRangeMoved((mAngle - mStartAngle) / (2*Math.PI), (mBAngle - mBackStartAngle) / (2*Math.PI));
    }

    private void updateBackSliderState(int xPosNew, int yPosNew){
        int xPosAbsoluteNew = xPosNew - mCircleCenterX;
        int yPosAbsoluteNew = mCircleCenterY - yPosNew ;
        //use cosinus for maj the position of thumb in real time
        double cosAdj = xPosAbsoluteNew / Math.sqrt(Math.pow(xPosAbsoluteNew, 2) + Math.pow(yPosAbsoluteNew, 2));
        double newBAngle = Math.acos(cosAdj);
        if(yPosAbsoluteNew<0){
            newBAngle = -newBAngle;
        }
        double  tmpBAngle = (newBAngle - mBackStartAngle) / (2*Math.PI);
        double tmpAngle = (mAngle - mStartAngle) / (2*Math.PI);
        tmpBAngle=refineValue(tmpBAngle);
        tmpAngle=refineValue(tmpAngle);
        Log.e("POS","tmp : "+tmpBAngle +", check : "+tmpAngle);
        // The back thumb moves only while its refined position stays above the front thumb's.
        if(tmpAngle<tmpBAngle)
        {
            mBAngle = Math.acos(cosAdj);
            if(yPosAbsoluteNew<0){
                mBAngle = -mBAngle;;
            }
        }
        if (mListener != null) mListener.onSliderRangeMoved((mAngle - mStartAngle) / (2*Math.PI), (mBAngle - mBackStartAngle) / (2*Math.PI));
    }
    /* Converts degree to point */
    protected Point getPointForAngle(double angle) {
        double r = mCircleRadius;
        angle = angle == 360.0 ? 359.99 : angle;
        double radAngle = Math.PI * angle / 180.0;
        int x = (int) (r + (int) (r * Math.sin(radAngle)));
        int y = (int) (r + (int) (-r * Math.cos(radAngle)));
        return new Point(x, y);
    }
    /**
     * Set position in range 0.0 - 1.0
     * @param position
     */
    public void setPosition(double position) {
        // A value outside 0 to 1 leaves the angle as it is, but the view still redraws and
        // notifies.
        if (position >= 0 && position <= 1)
            mAngle = mStartAngle + position * (2 * Math.PI);
        invalidate();
        if (mListener != null) mListener.onSliderRangeMoved((mAngle - mStartAngle) / (2*Math.PI), (mBAngle - mBackStartAngle) / (2*Math.PI));
    }

    //setback position slider
    public void setBPosition(double position) {
        // A value outside 0 to 1 leaves the back angle as it is, but the view still redraws and
        // notifies.
        if (position >= 0 && position <= 1)
            mBAngle = mBackStartAngle + position * (2 * Math.PI);
        invalidate();
        if (mListener != null) mListener.onSliderRangeMoved((mAngle - mStartAngle) / (2*Math.PI), (mBAngle - mBackStartAngle) / (2*Math.PI));
    }
    /**
     * Get slider position
     */
    public double getPosition() {
        double val=(mAngle - mStartAngle) / (2*Math.PI);
        return val=refineValue(val);
    }

    /**
     * Maps a signed fraction of a turn to a position that grows clockwise: a positive fraction f
     * gives 1 - f, and zero or a negative one gives -f. Example: 0.25 gives 0.75, and -0.25 gives
     * 0.25. NaN stays NaN.
     */
    public double refineValue(double val)
    {
        if(val>0)
        {
            return (val-1)*-1;
        }
        return val*-1;
    }
    /**
     * Get back slider position
     */
    public double getBPosition() {
        double val=(mBAngle - mBackStartAngle) / (2*Math.PI);
        return val=refineValue(val);
    }

    /**
     * @return current angle
     */
    public double getAngle() {
        return mAngle;
    }
    public void setOnSliderMovedListener(OnSliderMovedListener l) {
        mListener = l;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int xPos = (int) event.getX();
        int yPos = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The hit test is a square of half-width mThumbSize around each thumb. The
                // mThumbend thumb is checked first and returns at once, so it wins where the two
                // overlap.
                if (xPos < mThumbendX + mThumbSize && xPos > mThumbendX - mThumbSize) {
                    if (yPos < mThumbendY + mThumbSize && yPos > mThumbendY - mThumbSize) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mIsThumbStartSelected = true;
                        updateSliderState(xPos,yPos);
                        invalidate();
                        return true;
                    }
                }
                // There is no early return here; the shared invalidate and return below cover this
                // thumb.
                if (xPos < mThumbstartX + mThumbSize && xPos > mThumbstartX - mThumbSize) {
                    if (yPos < mThumbstartY + mThumbSize && yPos > mThumbstartY - mThumbSize) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mIsThumbEndSelected = true;
                        updateBackSliderState(xPos,yPos);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:


                if(mIsThumbStartSelected) {
                    updateSliderState(xPos,yPos);
                }
                else if(mIsThumbEndSelected){
                    updateBackSliderState(xPos,yPos);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releases the parent and clears both flags. Later moves are ignored until a down
                // hits a thumb again.
                getParent().requestDisallowInterceptTouchEvent(false);
                mIsThumbStartSelected = false;
                mIsThumbEndSelected = false;
                break;
        }

        invalidate();
        // Always consuming the event keeps ACTION_MOVE and ACTION_UP coming to this view, even
        // after a down that hit neither thumb.
        return true;
    }
    /**
     * A callback that notifies clients when the position of the slider changes. This can be used
     * for visual feedback.
     */
    public interface OnSliderMovedListener {
        /**
         * Called when the position of the slider has changed
         * @param position in range 0.0 - 1.0
         */
        public void onSliderMoved(double position);

        public void onSliderRangeMoved(double position,double backPosition);

    }


}
