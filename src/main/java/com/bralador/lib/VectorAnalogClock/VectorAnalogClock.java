/*
 * Builds an analog clock view from a face drawable and three hand drawables, tints and fades them,
 * lays them out at a fixed 260dp reference size, and scales the whole view so its diameter matches
 * the width of the atom the attribute names. main does the full rebuild and runs again whenever
 * color, opacity or the seconds flag changes. setTime turns each hand around a pivot near the
 * bottom of its image. In auto-play a Handler ticker calls setTime every second while the view is
 * attached; otherwise the attribute calendar is drawn once.
 */
package com.bralador.lib.VectorAnalogClock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AnalogClockAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.Calendar;

public class VectorAnalogClock extends RelativeLayout {
    private Context ctx;
    private LightJDoc m_objDoc;
    private AnalogClockAttrib m_objAttrib;
    private AppCompatImageView analogFace;
    private AppCompatImageView analogHour;
    private AppCompatImageView analogMinute;
    private AppCompatImageView analogSecond;
    private boolean showSeconds = true;
    private int color = Color.BLACK;
    private float scale = 1f;
    private float opacity = 1f;
    private int diameterInPixels = 0;
    private float diameterInDp = 0;
    /**
     * Ratio of target diameter to sizeInPixels, multiplied with scale to give the view's actual
     * scale.
     */
    private float scaleMultiplier = 1f;
    private int faceId;
    private int hourId;
    private int minuteId;
    private int secondId;
    /**
     * sizeInPixels is the 260dp reference converted to pixels; dp holds 3.5dp in pixels for
     * setPositionFor.
     */
    private int sizeInDp, sizeInPixels, dp;
    /**
     * Both stay null until a build runs in auto-play mode.
     */
    private Handler objHandler;
    private Runnable objTicker;

    /**
     * The view is built during construction, and main dereferences both objDoc and objAttrib.
     */
    public VectorAnalogClock(Context context, LightJDoc objDoc, AnalogClockAttrib objAttrib) {
        super(context);
        ctx = context;
        m_objAttrib = objAttrib;
        m_objDoc = objDoc;
        initializeSimple();
    }

    public void initializeSimple() {
        faceId = R.drawable.vector_analog_clock_clock_face;
        hourId = R.drawable.vector_analog_clock_hours_hand;
        minuteId = R.drawable.vector_analog_clock_minutes_hand;
        secondId = R.drawable.vector_analog_clock_second_hand;
        main(ctx);
    }

    //region getters
    public int getDiameterInPixels() {
        return this.diameterInPixels;
    }

    public float getDiameterInDp() {
        return this.diameterInDp;
    }

    public float getScale() {
        return this.scale;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isShowingSeconds() {
        return this.showSeconds;
    }
    //endregion

    //region setters
    public VectorAnalogClock setScale(float scale) {
        this.scale = scale;
        // The user scale is relative to the fitted diameter: a multiplier of 0.5 and a scale of 2
        // give a view scale of 1.
        setScaleY(scaleMultiplier * scale);
        setScaleX(scale * scaleMultiplier);
        return this;
    }

    public VectorAnalogClock setDiameterInPixels(int diameterInPixels) {
        this.diameterInPixels = diameterInPixels;
        // For example, 390 px over a 780 px reference gives 0.5. Translations and pivots read this
        // value only in main and setTime, so they change on the next build or tick.
        scaleMultiplier = (diameterInPixels + 0f) / (sizeInPixels + 0f);
        setScale(scale);
        return this;
    }

    public VectorAnalogClock setOpacity(float opacity) {
        this.opacity = opacity;
        // Alpha is baked into the drawables, so the whole view is rebuilt.
        main(ctx);
        return this;
    }

    public VectorAnalogClock setColor(int color) {
        this.color = color;
        main(ctx);
        return this;
    }

    public VectorAnalogClock setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
        main(ctx);
        return this;
    }
    //endregion

    private void main(Context context) {
        Drawable face = AppCompatResources.getDrawable(context, faceId);
        ObjectImage oimgWrk;

        // A bitmap face replaces the vector face only when a key is set and the image exists.
        if (m_objAttrib.getClockImageKey() != -1){
            oimgWrk = m_objAttrib.getImage(m_objAttrib.getClockImageKey());

            if (oimgWrk.getImage() != null){
                face = new BitmapDrawable(oimgWrk.getImage());
            }
        }

        Drawable hour = AppCompatResources.getDrawable(context, hourId);
        Drawable minute = AppCompatResources.getDrawable(context, minuteId);
        Drawable second = AppCompatResources.getDrawable(context, secondId);
        // Opacity is expected in 0..1; 0.5 gives alpha 127.
        int alpha = (int) (opacity * 255f);

        face.setAlpha(alpha);
        hour.setAlpha(alpha);
        minute.setAlpha(alpha);
        second.setAlpha(alpha);

        // Wrapping and then mutating keeps a tint from changing other users of the same resource
        // drawable.
        Drawable wrappedface = DrawableCompat.wrap(face);
        Drawable wrappedHour = DrawableCompat.wrap(hour);
        Drawable wrappedMinute = DrawableCompat.wrap(minute);
        Drawable wrappedSecond = DrawableCompat.wrap(second);

        // A bitmap face keeps its own colors; with a key set but no image, the vector face is left
        // untinted.
        if (m_objAttrib.getClockImageKey() == -1) {
            DrawableCompat.setTint(wrappedface.mutate(), color);
        }

        DrawableCompat.setTint(wrappedHour.mutate(), color);
        DrawableCompat.setTint(wrappedMinute.mutate(), color);
        DrawableCompat.setTint(wrappedSecond.mutate(), Color.RED);

        // Clearing first keeps a rebuild from stacking a second set of views.
        removeAllViews();
        inflate(context, R.layout.vector_analog_clock, this);

        analogFace = (AppCompatImageView) findViewById(R.id.face);
        analogHour = (AppCompatImageView) findViewById(R.id.hour);
        analogMinute = (AppCompatImageView) findViewById(R.id.minute);
        analogSecond = (AppCompatImageView) findViewById(R.id.second);

        // A hidden second hand is still rotated by setTime.
        if (!showSeconds) analogSecond.setVisibility(View.GONE);

        analogFace.setAdjustViewBounds(true);
        analogHour.setAdjustViewBounds(true);
        analogMinute.setAdjustViewBounds(true);
        analogSecond.setAdjustViewBounds(true);
        analogHour.setScaleType(ImageView.ScaleType.FIT_END);
        analogMinute.setScaleType(ImageView.ScaleType.FIT_END);
        analogSecond.setScaleType(ImageView.ScaleType.FIT_END);

        // The width of the bound atom's origin rect, found by the attribute's property variable
        // name.
        int nW = m_objDoc.getAtomByVarName(m_objAttrib.getProperVar()).getOriginRect().getWidth();

        sizeInDp = 260;
        // At density 3, 260dp becomes 780 px.
        sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params = analogFace.getLayoutParams();
        params.width = sizeInPixels;
        params.height = sizeInPixels;
        analogFace.setLayoutParams(params);
        params = analogSecond.getLayoutParams();
        params.height = sizeInPixels;
        analogSecond.setLayoutParams(params);
        // With FIT_END, top padding pushes each hand image toward the bottom of its view. The hour
        // hand gets more padding, 780/2.1 = 371 against 780/2.5 = 312, so it draws shorter.
        analogSecond.setPadding(0, (int) (sizeInPixels / 2.5f), 0, 0);
        params = analogMinute.getLayoutParams();
        params.height = sizeInPixels;
        analogMinute.setLayoutParams(params);
        analogMinute.setPadding(0, (int) (sizeInPixels / 2.5f), 0, 0);
        params = analogHour.getLayoutParams();
        params.height = sizeInPixels;
        analogHour.setLayoutParams(params);
        analogHour.setPadding(0, (int) (sizeInPixels / 2.1f), 0, 0);
        analogFace.setImageDrawable(wrappedface);
        analogHour.setImageDrawable(wrappedHour);
        analogMinute.setImageDrawable(wrappedMinute);
        analogSecond.setImageDrawable(wrappedSecond);
        dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());

        // For example, nW 200 with s_fScale 1.95 gives 390 px, so the multiplier is 0.5.
        setDiameterInPixels((int) (nW * GraphicLib.s_fScale));

        // Positions depend on scaleMultiplier, so they must follow setDiameterInPixels.
        setPositionFor(analogSecond);
        setPositionFor(analogMinute);
        setPositionFor(analogHour);

        //실시간 또는 고정 시각 셋팅
        if (m_objAttrib.isAutoPlay()) {
            setTime("");

            // In auto-play the time is refreshed once per second while the clock is on screen, by
            // one ticker that replaces the one of an earlier build. Otherwise it is drawn once from
            // the attribute calendar.
            if (objHandler != null) objHandler.removeCallbacks(objTicker);
            objHandler = new Handler();
            objTicker = new Runnable() {
                @Override
                public void run() {
                    setTime("");
                    // The runnable reposts itself, so ticking continues until removeCallbacks is
                    // called.
                    objHandler.postDelayed(this, 1000);
                }
            };
            objHandler.postDelayed(objTicker, 1000);
        }else{
            setTime("");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An auto-play clock ticks again on screen after onDetachedFromWindow stopped it.
        if (objHandler != null) {
            // Removing first keeps a repeated attach from starting a second chain of ticks.
            objHandler.removeCallbacks(objTicker);
            objHandler.postDelayed(objTicker, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking off screen; a non-auto-play clock has no handler, so nothing happens.
        if (objHandler != null) objHandler.removeCallbacks(objTicker);
    }

    private void setPositionFor(View view) {
        // When shrunk, a hand moves up by half the target diameter minus 3.5dp (390/2 - 10.5 at
        // density 3); otherwise it moves up by half the reference size.
        if (scaleMultiplier < 1.0f) view.setTranslationY(-(diameterInPixels / 2f) + dp);
        else view.setTranslationY(-(sizeInPixels / 2f));
    }

    /**
     * An empty sValue takes the time from the current clock in auto-play, or from the attribute
     * calendar otherwise.
     */
    public void setTime(String sValue) {
        Calendar objCal;

        if (!m_objAttrib.isAutoPlay())
            objCal = m_objAttrib.getCalendar();
        else
            objCal = Calendar.getInstance();

        float fSec, fMin, fHour;

        fSec = (objCal.get(Calendar.SECOND));
        fMin = (objCal.get(Calendar.MINUTE));
        // Calendar.HOUR is on the 12-hour scale, 0 to 11.
        fHour = (objCal.get(Calendar.HOUR));

        // sValue is "HHmmss"
        if (!StringLib.isEmpty(sValue)){

            // A string shorter than six characters makes substring throw before any value is
            // replaced, and the exception is ignored, so the calendar time stands.
            try{
                String sHour = sValue.substring(0, 2);
                String sMin = sValue.substring(2, 4);
                String sSec = sValue.substring(4, 6);

                int nHour = TypeX.toInt(sHour);
                int nMin = TypeX.toInt(sMin);
                fSec = TypeX.toInt(sSec);
                fHour = nHour;
                fMin = nMin;
            }catch(Exception e){
            }
        }

        // 6° per second: 15 s gives 90°.
        float fDeg = 6 * fSec;

        // Pivot sits 4 px above the bottom of the hand view and 3 px from its left edge, scaled
        // down with the view: 780 × 0.5 − 4 = 386.
        analogSecond.setPivotY(scaleMultiplier < 1 ? scaleMultiplier * sizeInPixels - 4 : sizeInPixels - 4);
        analogSecond.setPivotX(3);
        analogSecond.setRotation(fDeg);

        //6 = 360 / 60
        //0.1 = 120 / 1200
        fDeg = 6 * (fMin) + (0.1f * fSec);

        // At 10:30:30 the minute angle above is 180 + 3 = 183°.
        analogMinute.setPivotY(scaleMultiplier < 1 ? scaleMultiplier * sizeInPixels - 4 : sizeInPixels - 4);
        analogMinute.setPivotX(3);
        analogMinute.setRotation(fDeg);

        // 30° per hour, 0.5° per minute and 0.1/60° per second: 10:30:30 gives 300 + 15 + 0.05 =
        // 315.05°.
        fDeg = (0.1f/60f * fSec) + (0.5f * fMin) + (30 * fHour);

        analogHour.setPivotY(scaleMultiplier < 1 ? scaleMultiplier * sizeInPixels - 4 : sizeInPixels - 4);
        analogHour.setPivotX(3);
        analogHour.setRotation(fDeg);
    }
}
