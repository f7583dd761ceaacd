/*
 * A ProgressBar kept as a shared instance per context through getInstance, which measures itself
 * as a square. init prepares a red 32-pixel stroke paint, a fixed 200-400 rectangle and a starting
 * sweep. animateArch moves mstartAngle from 0 to 360 over five seconds, widens the sweep on each
 * frame and restarts itself when it ends. onDraw draws only what ProgressBar itself draws.
 */
package com.bralador.pqbos.model.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

public class EngineProgressBar extends ProgressBar {

	private float mstartAngle;
	
	/**
	 * Shared by every caller; isProgress reports whether any instance exists, not anything about
	 * this one.
	 */
	public static EngineProgressBar engineProgressBar =null;
	public static Context context;
	
	public boolean isProgress(){
		return engineProgressBar != null;
	}
	
	public EngineProgressBar(Context context) {
		super(context);
	}
	
	public EngineProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
	
	public static synchronized EngineProgressBar getInstance(Context context) {
		// Contexts are compared by reference, so a different context replaces the held instance
		// with a new one.
		if (engineProgressBar == null || EngineProgressBar.context != context) {

			engineProgressBar = new EngineProgressBar(context);
			EngineProgressBar.context = context;

		}
		return engineProgressBar;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private Paint        mPaint;
	private RectF        mRect;
	private float				mIndeterminateSweep;
	private int mSize;
	
	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(32f);
		mPaint.setStrokeCap(Paint.Cap.BUTT);

		mRect = new RectF(200f, 200f, 400f, 400f);

		mIndeterminateSweep = 10.0f;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The square side is the smaller inner dimension: 300x200 measured with 10 padding per
		// side gives w=280, h1=180, s=180, and a final size of 200x200.
		int h = getPaddingLeft() + getPaddingRight();
		int v = getPaddingTop() + getPaddingBottom();
		int w = getMeasuredWidth() - h;
		int h1 = getMeasuredHeight() - v;
		
		int s = w < h1 ? w : h1;
		mSize = s;
		setMeasuredDimension(h + s, v + s);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	private void animateArch() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,360);
		valueAnimator.setDuration(5000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				mstartAngle = (Float)animator.getAnimatedValue();
				// The sweep grows by 2 per frame and drops back to 15 once past 360.
				mIndeterminateSweep+=2.0f;
				if (mIndeterminateSweep>360f){
					mIndeterminateSweep = 15.0f;
				}
				invalidate();
			}
		});
		
		valueAnimator.start();
		// The listener is added after start() but fires at the end, and each end starts a fresh
		// animator through a new animateArch call.
		valueAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				animateArch();
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
		});
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
