/*
 * A color-picking dialog: a ring painted with a sweep of hues around a filled center swatch.
 * Dragging on the ring sets the swatch to the color under the finger, and pressing and releasing
 * inside the swatch confirms it. ColorPickerView keeps tracking flags across the down, move and up
 * events of one gesture and redraws through invalidate. The dialog wraps the caller's listener so
 * that a confirmed color is forwarded and the dialog then dismisses itself.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;

public class ColorPickerDialog extends Dialog
{
    public interface OnColorChangedListener
    {
        void colorChanged(int nColor);
    }

    /**
     * Caller's listener; it is reached only through the wrapping listener built in onCreate.
     */
    private OnColorChangedListener mListener;
    /**
     * Color the center swatch starts with; it is handed to the view when onCreate builds it.
     */
    private int                    mInitialColor;

    private static class ColorPickerView extends View
    {
        private Paint mPaint;
        private Paint mCenterPaint;
        private final int[]           mColors;
        private OnColorChangedListener mListener;

        ColorPickerView(Context context, OnColorChangedListener objListener, int nColor)
        {
            super(context);

            mListener = objListener;
            // Ring colors in sweep order; red appears first and last so the ring closes without a
            // seam and interpColor returns the same red at unit 0 and unit 1.
            mColors = new int[]
                        {
                          0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                          0xFFFFFF00, 0xFFFFFFFF, 0xFF000000, 0xFFFF0000
                        };
            // Centered at the origin because onDraw translates the canvas to the view center
            // before drawing; with null positions the nine colors are spaced evenly around the
            // circle.
            Shader objShader = new SweepGradient(0, 0, mColors, null);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(objShader);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(32);

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setColor(nColor);
            mCenterPaint.setStrokeWidth(5);
        }

        /**
         * mTrackingCenter is set when a gesture starts inside the swatch and stays set until the
         * finger lifts; mHighlightCenter records whether the finger is currently inside it.
         */
        private boolean mTrackingCenter;
        private boolean mHighlightCenter;

        @Override protected void onDraw(Canvas objCanvas)
        {
            // A stroke is centered on its path, so half the stroke width is subtracted to keep the
            // ring inside the view: 100 - 32 * 0.5 = 84.
            float fRadius = CENTER_X - mPaint.getStrokeWidth() * 0.5f;

            objCanvas.translate(CENTER_X, CENTER_X);

            objCanvas.drawOval(new RectF(-fRadius, -fRadius, fRadius, fRadius), mPaint);
            objCanvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

            if (mTrackingCenter)
            {
                int nColor = mCenterPaint.getColor();
                // The swatch paint is borrowed to draw a highlight ring, solid while the finger is
                // inside and half transparent once it leaves; setColor below restores both the
                // color and the alpha that setAlpha changed, and the style goes back to FILL.
                mCenterPaint.setStyle(Paint.Style.STROKE);

                if (mHighlightCenter) { mCenterPaint.setAlpha(0xFF); }
                else                  { mCenterPaint.setAlpha(0x80); }

                // Highlight ring radius is 32 + 5 = 37, just outside the swatch.
                objCanvas.drawCircle(0, 0, CENTER_RADIUS + mCenterPaint.getStrokeWidth(), mCenterPaint);
                mCenterPaint.setStyle(Paint.Style.FILL);
                mCenterPaint.setColor(nColor);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // Always 200 x 200 pixels, whatever the parent's measure specs allow.
            setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
        }

        private int floatToByte(float f)
        {
            return Math.round(f);
        }

        private int pinToByte(int n)
        {
            if (n < 0) { n = 0; }
            else if (n > 255) { n = 255; }
            return n;
        }

        /**
         * Linear step from s toward d by fraction p, rounded: s=255, d=0, p=0.25 gives 255 +
         * round(-63.75) = 191.
         */
        private int ave(int s, int d, float p) { return s + Math.round(p * (d - s)); }

        /**
         * Maps unit in [0,1] onto the colors.length - 1 segments between neighboring colors and
         * blends each ARGB channel. With nine colors and unit 0.3, flt is 2.4, so index 2 (blue)
         * blends 40 percent toward index 3 (cyan): green is round(0.4 * 255) = 102, giving
         * 0xFF0066FF.
         */
        private int interpColor(int colors[], float unit)
        {
            if (unit <= 0) { return colors[0]; }

            // Without this guard unit 1 would make nIndex the last index and colors[nIndex + 1]
            // would run past the array.
            if (unit >= 1) { return colors[colors.length - 1]; }

            float flt = unit * (colors.length - 1);
            int   nIndex = (int)flt;
            float fP = flt - nIndex;
            int   c0     = colors[nIndex];
            int   c1     = colors[nIndex + 1];
            int   a = ave(Color.alpha(c0), Color.alpha(c1), fP);
            int   r = ave(Color.red(c0),   Color.red(c1),   fP);
            int   g = ave(Color.green(c0), Color.green(c1), fP);
            int   b = ave(Color.blue(c0),  Color.blue(c1),  fP);

            return Color.argb(a, r, g, b);
        }

        /**
         * Rotates hue by moving RGB into YUV, rotating about the first axis (Y after conversion,
         * so brightness is kept) by the angle converted from radians to degrees, and converting
         * back. Only the 3x3 color part of the 4x5 matrix is applied, at array indices 0-2, 5-7
         * and 10-12; each channel is rounded and clamped to 0..255 and alpha is kept.
         */
        private int rotateColor(int nColor, float angle)
        {
            int r = Color.red(nColor);
            int g = Color.green(nColor);
            int b = Color.blue(nColor);
            ColorMatrix objA = new ColorMatrix();
            ColorMatrix objB = new ColorMatrix();

            objA.setRGB2YUV();
            objB.setRotate(0, angle * 180 / (float) Math.PI);
            objA.postConcat(objB);
            objB.setYUV2RGB();
            objA.postConcat(objB);

            float[] aarray = objA.getArray();

            float fRed = aarray[0] * r + aarray[1] * g + aarray[2] * b;
            float fGreen = aarray[5] * r + aarray[6] * g + aarray[7] * b;
            float fBlue = aarray[10] * r + aarray[11] * g + aarray[12] * b;

            int nR = floatToByte(fRed);
            int nG = floatToByte(fGreen);
            int nB = floatToByte(fBlue);

            return Color.argb(Color.alpha(nColor), pinToByte(nR), pinToByte(nG), pinToByte(nB));
        }

        private static final int CENTER_X = 100;
        private static final int CENTER_Y = 100;
        private static final int CENTER_RADIUS = 32;
        private static final float PI = 3.1415925f;

        @Override
        public boolean onTouchEvent(MotionEvent objMotionEvent)
        {
            // Touch position relative to the view center at (100, 100), the same origin onDraw
            // uses.
            float x     = objMotionEvent.getX() - CENTER_X;
            float y     = objMotionEvent.getY() - CENTER_Y;
            boolean bIn = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;

            switch (objMotionEvent.getAction())
            {
                // A press outside the swatch has no break, so it falls through into the move case
                // and immediately picks the ring color under the finger.
                case MotionEvent.ACTION_DOWN:
                    mTrackingCenter = bIn;
                    if (bIn)
                    {
                        mHighlightCenter = true;
                        invalidate();
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (mTrackingCenter)
                    {
                        if (mHighlightCenter != bIn)
                        {
                            mHighlightCenter = bIn;
                            invalidate();
                        }
                    }
                    else
                    {
                        // atan2 and the sweep gradient both measure from the positive x axis
                        // turning toward positive y (downward on screen), so the unit found here
                        // matches the ring color drawn at that spot. A finger straight above the
                        // center gives -PI/2, then -0.25, then 0.75.
                        float angle = (float)Math.atan2(y, x);
                        // need to turn angle [-PI ... PI] into unit [0....1]
                        float unit = angle / (2 * PI);
                        if (unit < 0)
                        {
                            unit += 1;
                        }
                        mCenterPaint.setColor(interpColor(mColors, unit));
                        invalidate();
                    }
                    break;
                // Only a gesture that began in the swatch can confirm, and only if it also ends
                // inside; dragging out before lifting cancels. Clearing the flag and redrawing
                // removes the highlight ring.
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter)
                    {
                        if (bIn)
                        {
                            mListener.colorChanged(mCenterPaint.getColor());
                        }
                        mTrackingCenter = false;
                        invalidate();
                    }
                    break;
            }
            // Every event is consumed so the view keeps receiving the move and up events of the
            // gesture.
            return true;
        }
    }

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int nColor)
    {
        super(context);

        mListener = listener;
        mInitialColor = nColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Wraps the caller's listener so that forwarding the color also dismisses the dialog.
        OnColorChangedListener l = new OnColorChangedListener()
        {
            @Override
            public void colorChanged(int nColor)
            {
                mListener.colorChanged(nColor);
                dismiss();
            }
        };

        setContentView(new ColorPickerView(getContext(), l, mInitialColor));
        // The title is read through the static MessageDialog.s_objModelContext, which must already
        // be set when the dialog is shown.
        setTitle(MessageDialog.s_objModelContext.getText(R.string.msg_colorpickerdialog_1).toString());
    }

}
