/*
 * Draws a page-turn effect over page bitmaps held in previous, current and next slots. A caller
 * loads the pages, then calls setInitPosition with the touch start and direction. Move events then
 * drag the turned corner, recomputing fold points that onDraw turns into a clip polygon and a flap
 * polygon. On release, a Handler re-posts a frame every mMoveDelay ms, stepping the corner
 * sideways until it leaves the page width. The turn completes or springs back depending on whether
 * the drag passed 300 pixels, and mMovement is the state shared by both the drag and the
 * animation.
 */
package com.bralador.pqandroid.EBook.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PageFlipView extends View
{
    
    private static int DO_FLIP_WIDTH = 200;    
    
    /**
     * Starting corner offset in pixels, applied by initActionDown.
     */
    private static int DEFAULT_FLIP_VALUE = 30;

    /**
     * Pixels the corner moves along x on each animation frame.
     */
    private static int FLIP_SPEED = 30;
    private static int NON_FLIP = 0;
    private static int FLIP_NEXT = 1;
    private static int FLIP_PREVIOUS = 2;
    private long mMoveDelay = 33;		// for 30fps
  
    private Bitmap mPreviousPage = null;
    private Bitmap mCurrentPage = null;
    private Bitmap mNextPage = null;
    
    Context context;
    
    String mPreviousPagePath = null;
    String mCurrentPagePath = null;
    String mNextPagePath = null;
    
    int width;
    int height;     
    
    float firstTouchX;
    float firstTouchY;   
    
    boolean mbFlipping = false;
    
    Rect mRect;
    Paint mFlipPagePaint;        

    /**
     * mFinger is the latest touch point; mMovement is the turned corner's offset from the
     * bottom-right corner; mOldMovement holds the previous finger position, not an old movement.
     */
    VectorPoint mFinger;
    VectorPoint mMovement, mOldMovement;           
    /**
     * A lies on the bottom edge, D where the fold meets the right or top edge, E the flap's top
     * point and F the turned corner; B and C stay at the bottom-right and top-right corners set in
     * init, since only A, D, E and F are moved later.
     */
    VectorPoint mA, mB, mC, mD, mE, mF, mOldF;   
    VectorPoint mOrigin;

    /**
     * initActionDown points these at two of the three page slots; onDraw draws nothing while
     * either is null.
     */
    Bitmap mVisiblePage = null;
    Bitmap mInvisiblePage = null; 	

    boolean flip = false;
    boolean doFlip = false;
    
    boolean isFirstDirection = true;
    int mFirstDirection;
    /**
     * Both direction fields start as FLIP_NEXT; setInitPosition overwrites mFirstDirection before
     * each drag.
     */
    int mCurrentDirection = mFirstDirection = FLIP_NEXT;

    int loadedPages = 0;    
    long timeToLoad = 0;  
    
    private boolean isActionDown = true;
    
    boolean mbBlockFlipEvent = false;
    boolean onMoving = false;
    boolean doSwapPage = false;

    FlippingHandler flippingHandler;

    public PageFlipView(Context context) {
        super(context);
        this.context = context;
        init();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public PageFlipView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;    
        
        init();
        setRect(width, height);
    }

    /**
     * Reads width and height, so the two-argument constructor assigns them first; with the
     * one-argument constructor they are still 0, which gives a zero-length gradient and puts B and
     * C at the origin.
     */
    public void init()
    {
    	mbBlockFlipEvent = false;
    	
    	mInvisiblePage = null;

        flippingHandler = new FlippingHandler();

    	mFlipPagePaint = new Paint();
        mFlipPagePaint.setColor(0xFFFFFFFF);
        mFlipPagePaint.setShader(new LinearGradient(0, 0, width, 0, 0xFFFFFFFF, 0xFF888888, Shader.TileMode.CLAMP));
        mFlipPagePaint.setShadowLayer(10, -5, 5, 0x99000000);        

        mMovement = new VectorPoint(0.0f, 0.0f);
        mFinger = new VectorPoint(0.0f, 0.0f);
        mOldMovement = new VectorPoint(0.0f, 0.0f);
        mA = new VectorPoint(10.0f, 0.0f);
        mB = new VectorPoint(width, height);
        mC = new VectorPoint(width, 0.0f);
        mD = new VectorPoint(0.0f, 0.0f);
        mE = new VectorPoint(0.0f, 0.0f);
        mF = new VectorPoint(0.0f, 0.0f);    
        mOldF = new VectorPoint(0.0f, 0.0f);   
        // getWidth() is 0 until layout, so when reached from a constructor the origin is (0, 0).
        mOrigin = new VectorPoint(getWidth(), 0.0f);

    	onMoving = false;
    	mbFlipping = false;
        flip = false;
    	doFlip = false;
    	doSwapPage = false;
    	isActionDown = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Consumes events without moving the page while blocked.
    	if( mbBlockFlipEvent )
    	{
    		return true;
    	}

        mFinger.x = event.getX();
        mFinger.y = event.getY();
		
        // Only move and up are handled; the start of a drag comes from setInitPosition, not from a
        // down event.
        switch( event.getAction() )
        {
		case MotionEvent.ACTION_MOVE:
			 onMoving = true;			

		     // Dragging left grows the offset: old finger x 500, new 480 gives mMovement.x += 20.
		     mMovement.x -= (mFinger.x - mOldMovement.x);
		     mMovement.y -= (mFinger.y - mOldMovement.y);
          
             // Requires setRect to have run. With the origin at (0, 0) and width 800, a movement
             // of (1000, 600) lies 1166 away and is scaled back to about (686, 412).
             mMovement = capMovement(mMovement, mRect.right, true );
             // Keeping y at least 1 keeps the corner above the bottom edge, so the fold math never
             // divides by a zero height difference.
             if( mMovement.y <= 1.0f)
             {
            	 mMovement.y = 1.0f;
             }
             
             if( doFlip == false)
             {
            	 flip = false;
             }
            
             // The check above sees doFlip from the previous event; setDoFlip now recomputes it
             // from this finger position.
             setDoFlip(mFinger.x);
             
             mOldMovement.x = mFinger.x;
             mOldMovement.y = mFinger.y;
             
             generateDynamicFlipPoint();
                          
             invalidate();

             break;

        case MotionEvent.ACTION_UP:
        	isFirstDirection = true;
        	// The animation runs only while this flag is set.
        	mbFlipping = true;
        	onMoving = false;
        	doFlipAnimation();
            break;
        }

        return true;
    }

    private VectorPoint capMovement(VectorPoint movement, int radius, boolean asRadius) 
    {
    	if( movement.distance( mOrigin ) > radius )
    	{
    		if( asRadius )
    			return mOrigin.sum( movement.sub( mOrigin ).normalize().mult( radius ) );
    		else
    		{
	    		if( movement.x > mOrigin.x + radius)
	    			movement.x = mOrigin.x + radius;
	    		else if( movement.x < mOrigin.x - mRect.right)
	    			movement.x = mOrigin.x - radius;

	    		// The point is placed on the circle: y = sqrt(radius² − dx²).
	    		movement.y = (float)(radius * Math.sin(Math.acos( Math.abs(movement.x - mOrigin.x) / radius )));
    		}
    	}
    	
    	return movement;
  }
    
	public void doFlipAnimation()
	{
		if( mbFlipping == false)
			return;
        
		// Each frame steps by FLIP_SPEED until the corner leaves (0, width). Example: width 800,
		// start at 400 takes 14 steps to reach 820.
		if( mMovement.x > 0 && mMovement.x < width )
        {
			 // Each frame reschedules itself through the handler, so the loop ends by itself once
			 // the corner leaves the range tested above.
			 continueFlipDirection(doFlip);
			 generateSimpleFlipPoint();
             invalidate();
             flippingHandler.sleep(mMoveDelay);
        }
	}

	private void continueFlipDirection(boolean doFlip) 
	{
    	// A committed turn keeps moving in the drag's direction, while an uncommitted one runs
    	// backwards and returns the page.
    	if( doFlip )
    	{
    		if( mFirstDirection == FLIP_PREVIOUS)
    			mMovement.x -= (float)FLIP_SPEED;      
    		else 
    			mMovement.x += (float)FLIP_SPEED;      
    	}
    	else
    	{
    		if( mFirstDirection == FLIP_PREVIOUS )
    			mMovement.x += (float)FLIP_SPEED;
    		else
    			mMovement.x -= (float)FLIP_SPEED;
    	}
	}

	private void setDoFlip(float FingerX)
	{    	
		if( mFirstDirection == FLIP_NEXT ) 
		{    		
			 // Example: first touch 700, finger 350 moves 350 left, which exceeds 300 and commits
			 // a next-page turn.
			 if( firstTouchX - FingerX > 300 )
				 doFlip = true;
			 else
				 doFlip = false;
		}
    	else
    	{
   		 if( FingerX - firstTouchX > 300 )    		 
     		 doFlip = true;
   		 else
   			 doFlip = false;
    	}
	}

    @Override protected void onDraw(Canvas canvas)
    {	
    	if( mInvisiblePage ==null || mVisiblePage == null )
    		return;
    	

        Paint paint = new Paint();

        // The order matters: the full visible page first, then the revealed page clipped to the
        // region beyond the fold, then the flap on top.
        drawForeground(canvas, mRect, paint);
        drawBackground(canvas, mRect, paint);        
        drawFlipEdge(canvas);
    }

    private void drawForeground(Canvas canvas, Rect r, Paint paint)
    {
        canvas.drawBitmap(mVisiblePage, null, r, paint);
    }

    private void drawBackground(Canvas canvas, Rect r, Paint paint)
    {
        // A-B-C-D bounds the part of the page uncovered by the fold.
        Path path1 = createBackgroundPath();
        canvas.save();
        canvas.clipPath(path1);
        canvas.drawBitmap(mInvisiblePage, null, r, paint);
        canvas.restore();
    }

    private Path createBackgroundPath()
    {
        Path path1 = new Path();
        path1.moveTo(mA.x, mA.y);
        path1.lineTo(mB.x, mB.y);
        path1.lineTo(mC.x, mC.y);
        path1.lineTo(mD.x, mD.y);
        path1.lineTo(mA.x, mA.y);

        return path1;
    }

    private void drawFlipEdge(Canvas canvas)
    {
        Path flipEdge = createFlippedPath();
        canvas.drawPath(flipEdge, mFlipPagePaint);        
    }

    /**
     * A-D-E-F is a triangle when E equals D, and a quadrilateral when the fold is clipped at the
     * top.
     */
    private Path createFlippedPath()
    {
        Path flipEdge = new Path();
        flipEdge.moveTo(mA.x, mA.y);
        flipEdge.lineTo(mD.x, mD.y);
        flipEdge.lineTo(mE.x, mE.y);
        flipEdge.lineTo(mF.x, mF.y);
        flipEdge.lineTo(mA.x, mA.y);
        return flipEdge;
    }

    /**
     * Places A at mMovement.x left of the bottom-right corner, then rotates that corner about A by
     * theta to get F, so F stays mMovement.x away from A.
     */
    private void generateSimpleFlipPoint() 
    {
		mA.x = width - mMovement.x;        
        mA.y = height;
        
        mD.x = 0;
        mD.y = 0;
        
        // Example: width 800, height 1200, mMovement.x 200 gives A.x 600 and D (800, 800); theta =
        // 2·atan(2), so cos −0.6 and sin 0.8, and F = (480, 1040), 200 from A.
        if( mA.x > width/2 )
        {
	        mD.x = width; 
	        mD.y = height - ((width - mA.x) * height / (mA.x));
        }
        else
        {
        	mD.x = mA.x * 2;
        	mD.y = 0;
        }
        
		double theta = 2*(Math.atan((height - mD.y) / ((mD.x + mMovement.x) - width)));
		double costheta = Math.cos(theta);
		double sintheta = Math.sin(theta);
		
		// (x, y) for F
		mF.x = (float)(width - mMovement.x + mMovement.x*costheta);
		mF.y = (float)(height - mMovement.x*sintheta); 				    
		
		if( mA.x > width/2 )
		{
			mE.x = mD.x;
			mE.y = mD.y;  		
		}
		else
		{
		    // E is the top-right corner rotated about D by the same theta, with y negated for
		    // screen coordinates.
		    mE.x = (float) (mD.x + (costheta * (width - mD.x)));
		    mE.y = (float) -(sintheta * (width - mD.x));
		}
	}

	/**
	 * The fold is the perpendicular bisector of F and the bottom-right corner. Example: width 800,
	 * height 1200, F (500, 800) gives dx 300, dy 400, r 250, A.x ≈ 383.3 and D.y 887.5; A is then
	 * 416.7 from both points.
	 */
	private void generateDynamicFlipPoint() 
	{
    	// The 0.1 offset means a zero movement gives dx or dy of −0.1 instead of exactly 0.
    	mF.x = width - mMovement.x + 0.1f;
        mF.y = height - mMovement.y + 0.1f;
        
		// Uses A from the previous call: once A reached the left edge, F may only move left or
		// down from the saved point.
		if( mA.x == 0)
      {
      	mF.x = Math.min( mF.x, mOldF.x);
      	mF.y = Math.max( mF.y, mOldF.y);
      }     

      // fold line halfway between F and the bottom-right corner
      float dx = width - mF.x;
      float dy = height - mF.y;
      float r = (float) (Math.sqrt(dx*dx + dy*dy)/2.0);
      double m = dy / dx;
      double angle = Math.atan(m);
      double cosAngle = Math.cos(angle);
      double sinAngle = Math.sin(angle);

      // Distances from the corner along the bottom and right edges to where the bisector crosses
      // them are r/cos and r/sin.
      mA.x = (float) (width - r / cosAngle);
      mA.y = height;
      mD.y = (float) (height - r / sinAngle);
      mD.x = width;

      // A cannot pass the left edge; the saved F in mOldF then limits later drags.
      mA.x = Math.max(0, mA.x);
      
      // keep F while A is pinned at the left edge
      if( mA.x == 0 )
      {
    	  mOldF.x = mF.x;
    	  mOldF.y = mF.y;
      }
      
      mE.x = mD.x;
      mE.y = mD.y;

      // fold line leaves the page at the top: clip D and E to y = 0
      if( mD.y < 0 )
      {
    	  // Walks the fold line up from the negative D.y to y = 0, shifting x by the slope times
    	  // D.y.
    	  mD.x = (float) width + (float) (m * mD.y);
    	  mE.y = 0;
    	  // E goes on the top edge, offset by tan of twice the fold angle times the clipped
    	  // height.
    	  mE.x = (float) width + (float) (Math.tan(angle * 2.0) * mD.y);
    	  mD.y = 0;
      }
    }


    /**
     * Rotates the three slots in the turn direction and empties the slot the view moved away from.
     */
    private void swap2Page() 
    {
        if (mInvisiblePage == null) return;

        if( mFirstDirection ==  FLIP_NEXT) 
        {
        	mPreviousPage = mCurrentPage;
        	mCurrentPage = mNextPage;        	
        	mNextPage = null;
        }
        else
        {
        	mNextPage = mCurrentPage;
            mCurrentPage = mPreviousPage;            
            mPreviousPage = null;
        }
    }

   
	public void setInitPosition( float x, float y, int direction)
	{
		firstTouchX = x;
        firstTouchY = y;
        mFirstDirection = direction;
		initActionDown();
	}

    private void initActionDown() 
    {
        mOldMovement.x = firstTouchX;
        mOldMovement.y = firstTouchY;
        flip = true;       
              
        // width>>1 is half the width: a touch at 600 on an 800-wide view starts the corner near
        // the bottom-right, while one at 100 starts it a full page width to the left.
        if( firstTouchX > width>>1)
        {
            mMovement.x = DEFAULT_FLIP_VALUE;
            mMovement.y = DEFAULT_FLIP_VALUE;
        }
        else
        {
        	// Requires mCurrentPage to be loaded when the touch is in the left half.
        	mMovement.x = mCurrentPage.getWidth();
            mMovement.y = DEFAULT_FLIP_VALUE;
        }

        // A direction other than these two leaves the visible and invisible pages as they were.
        if( mFirstDirection == FLIP_NEXT) 
        {        	        	
        	mVisiblePage = mCurrentPage;
        	mInvisiblePage = mNextPage;
        }
        else if( mFirstDirection == FLIP_PREVIOUS){        	
        	mVisiblePage = mPreviousPage; 
        	mInvisiblePage = mCurrentPage; 
        }
    }

    public boolean hasCurrentPage()
    {
    	return mCurrentPage != null;
    }
    
    public boolean hasNextPage()
    {
    	return mNextPage != null;
    }
    
    public boolean hasPreviousPage()
    {
    	return mPreviousPage != null;
    }
   
	public void setRect(int w, int h)
	{
		mRect = new Rect();
        mRect.left = 0;
        mRect.top = 0;
        mRect.bottom = h;
        mRect.right = w;		
	}

	public Bitmap getCurrentPage() 
	{		
		return mCurrentPage;
	}
	
	public void setCurrentPage( String pagePath)
	{
		// Adds ".png", matching the name createPNGBitmap writes.
		mCurrentPage = BitmapFactory.decodeFile(pagePath + ".png");        
	}
	
	public void setCurrentPage( Bitmap bmp, String pagePath) 
	{
		// Scales to the view size held in width and height.
		mCurrentPage = Bitmap.createScaledBitmap(bmp, width, height, true);
	}
	
	public String getPreviousPagePath() 
	{
		return mPreviousPagePath;
	}

	public void setPreviousPagePath(String previousPagePath) 
	{
		this.mPreviousPagePath = previousPagePath;
	}

	public String getCurrentPagePath() 
	{
		return mCurrentPagePath;
	}

	public void setCurrentPagePath(String currentPagePath) 
	{
		this.mCurrentPagePath = currentPagePath;
	}
	
	public void setNextPagePath(String nextPagePath) 
	{
		this.mNextPagePath = nextPagePath;
	}

	public void setNextPage(Bitmap bmp){
		mNextPage = bmp;
	}
	
	public Bitmap getNextPage(){
		return mNextPage;
	}
	
	public void setPreviousPage(String path){
        // Decodes path as given, with no suffix added.
        mPreviousPage = BitmapFactory.decodeFile( path );
	}
	
	public Bitmap getPreviousPage() {
		return mPreviousPage;
	}

	public boolean doSwapPage()
	{
		return doSwapPage;
	}

	public boolean isFlipping()
	{	
		return mbFlipping;
	}
	
	public int getFlipDirection()
	{
		// A drag that stays under the 300-pixel threshold reports NON_FLIP.
		return ( doFlip == true ? mFirstDirection : NON_FLIP );
	}

	public boolean doFlip(){
		return doFlip;
	}
	
	/**
	 * Returns false only when the file cannot be opened; the stream is closed in the finally block
	 * even if compression throws.
	 */
	public boolean createPNGBitmap( Bitmap bmp , String filePath)
	{
		FileOutputStream fos;

		try {
			fos = new FileOutputStream(filePath + ".png");		
		} catch (FileNotFoundException e) {         
            e.printStackTrace();
            return false;
        }
		
		try {
			// PNG is lossless, so the quality argument of 80 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * The visible and invisible fields are also nulled, so onDraw returns early afterwards.
	 */
	public void recycleAllPage()
	{
		if( mCurrentPage != null )
		{
			mCurrentPage.recycle();
			mCurrentPage = null;
		}
		
		if( mPreviousPage != null )
		{
			mPreviousPage.recycle();
			mPreviousPage = null;
		}

		if( mNextPage != null )
		{
			mNextPage.recycle();
			mNextPage = null;
		}

		if( mInvisiblePage != null )
		{
			mInvisiblePage.recycle();
			mInvisiblePage = null;
		}

		if( mVisiblePage != null )
		{
			mVisiblePage.recycle();
			mVisiblePage = null;
		}		
	}

    /**
     * Runs on the Looper of the thread that created it in init; each message drives one animation
     * frame.
     */
    class FlippingHandler extends Handler 
    {
         @Override
         public void handleMessage(Message msg) {
         	doFlipAnimation();
         }
         /**
          * Removing pending messages first leaves at most one queued frame.
          */
         public void sleep(long delayMills) 
         {
        	 removeMessages(0);
        	 sendMessageDelayed(obtainMessage(0), delayMills);
         }
    };	
}
