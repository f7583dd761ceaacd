/*
 * Shows a decor image atom as an Android view: a frame holding a static image view, sometimes
 * wrapped in a shadow layout, plus a separate image view for GIFs loaded through Glide. setValue
 * and setStrImage pick the source. http URLs are downloaded on a worker thread to a temp file and
 * decoded on the main thread through a Handler. .gif files are read as bytes and handed to Glide.
 * Other paths are decoded straight into a bitmap. setImage reshapes the bitmap by display type and
 * border radius, then drawBorder paints the stroke background. Taps go through the gesture
 * detector, which selects the scroll row and then forwards a click or long click to the atom's
 * view.
 */
package com.bralador.pqbos.topatom.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.DecorImgAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.signal.EbookViewActivity;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topview.ImageAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class DecorImageofAtom extends FrameLayout implements TouchControl, ShapeControl {

	// Delegate.
	private DecorImage m_DecoImageAtom;
	// Decor Image
	private Bitmap m_bitmap;
	//Select Row
	private int m_nRowIndex = 0;
	//Select Column
	private int m_nColIndex = -1;
	//ImageView
	private ImageView m_wndImageView;
	/**
	 * GIF view made anew by each setGifImage call; it stays null until the first GIF arrives, and
	 * removeGifView or onDestroyGIF take it out of the layout.
	 */
	private ImageView m_wndGifImageView;
	//Attributes Object
	private DecorImgAttrib m_objAttrib;
	
	/**
	 * Temp file written by downloadImaged on the worker thread and read by the handler on the main
	 * thread; the empty string means nothing has been downloaded yet.
	 */
	private String m_strPath = "";
	/**
	 * Taken from the atom at construction and used in the temp file name, so each variable and row
	 * downloads to its own file.
	 */
	private String m_strVarName;
	/**
	 * Context that Glide loads, bitmap decoding and storage access run against.
	 */
	private Context m_objContext;

	// ------------------------------------------------------------------------
	// Constructor.
	// ------------------------------------------------------------------------
	public DecorImageofAtom(Context context, DecorImage DecoImageAtom) {
		
		// Field initializers, including the gesture detector that calls getContext(), run right
		// after this super call, so the context is already set when they run.
		super(context);
		m_objContext = context;
		m_DecoImageAtom = DecoImageAtom;
		m_strVarName = DecoImageAtom.getVarName();
		// createImageView reads the atom's rect, attributes and document, so m_DecoImageAtom must
		// be assigned before this call.
		createImageView(context);
		
	}
// ////////////////////////////////////////////////////////////////// TODO: General Clicks
	
	private final GestureDetector gestureDetector = new GestureDetector
			(getContext(), new GestureDetector.SimpleOnGestureListener(){

				// Selects the row before forwarding the click. An ExtensionScrollAtom works out
				// the row from this view's position in its list. Any other scroll atom gets the
				// row index stored by setScrollPosition, as both hit-test and selected row.
				// Returning true consumes the tap.
				@Override
				public boolean onSingleTapUp(MotionEvent e) {

					Scrollable scroll  = m_DecoImageAtom.getScrollAtom();
					if(scroll != null){
						if (scroll instanceof ExtensionScrollAtom) {
							scroll.setSelectedRow(((ExtensionScrollAtom)scroll).getViewPosition
								(DecorImageofAtom.this));
						} else{
							int pos = DecorImageofAtom.this.getScrollRowPos();
							scroll.setHitTestRow(pos);
							scroll.setSelectedRow(pos);
						}
						}
					
					m_DecoImageAtom.getAtomView().performClick();
					
					return true;
				}
              
				// GestureDetector calls this once a press has been held briefly without moving or
				// lifting. The long click is therefore fired at that moment, with the same row
				// selection as a single tap.
				public void onShowPress(MotionEvent e) {

					Scrollable scroll  = m_DecoImageAtom.getScrollAtom();
					if(scroll != null){
						if (scroll instanceof ExtensionScrollAtom) {
							scroll.setSelectedRow(((ExtensionScrollAtom)scroll).getViewPosition
								(DecorImageofAtom.this));
						} else{
							int pos = DecorImageofAtom.this.getScrollRowPos();
							scroll.setHitTestRow(pos);
							scroll.setSelectedRow(pos);
						}
					}
					m_DecoImageAtom.getAtomView().performLongClick();
					super.onShowPress(e);
				}
			});
// ////////////////////////////////////////////////////////////////// TODO: General Clicks
	/**
	 * To Create ImageView and add it to the FrameLayout of Atom View
	 *
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void createImageView(Context context) {

		// Default: the image fills this frame. It is replaced by a fixed size only in the case
		// below.
		ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The visible area expressed in atom units: display width or height divided by the scale.
		// For example, 1080 px at s_fScale 1.5 gives 720.
		int nDecoEndPosX = 0;
        int nDecoEndPosY = 0;

		//Condition that changes the image size based X & Y coordinates , while zooming the Screen Appropriately.
		if(context instanceof MapModelActivity){

			nDecoEndPosX = (int) ((((MapModelActivity) context).getModelView()
					.getDisplayViewRect().width()  / GraphicLib.s_fScale));
			nDecoEndPosY = (int) (((MapModelActivity) context).getModelView()
					.getDisplayViewRect().height() / GraphicLib.s_fScale);

		} else {
			Activity yourActivity = (Activity) m_DecoImageAtom.getDocument().getActivityCtx();
			nDecoEndPosX = (int)(yourActivity.getWindow().getWindowManager().getDefaultDisplay
					().getWidth() / GraphicLib.s_fScale);
			nDecoEndPosY = (int)(yourActivity.getWindow().getWindowManager().getDefaultDisplay
                    ().getHeight() / GraphicLib.s_fScale);
		}

		// Centre of the atom's rect; for x 100 and right 300 this gives 200.
		int nOriginalPosX = (m_DecoImageAtom.getRect().getX() +
                m_DecoImageAtom.getRect().getRight()) / 2;
        int nOriginalPosY = (m_DecoImageAtom.getRect().getY() +
                m_DecoImageAtom.getRect().getBottom()) / 2;
        
        // Uses a fixed pixel size when the atom is an expand view or when its centre lies outside
        // the visible area; otherwise it keeps match-parent. With a visible width of 720 and
        // centre 200 (and Y also inside), a non-expand atom keeps match-parent.
        if(m_DecoImageAtom.isExpandView() || !(nDecoEndPosX >= nOriginalPosX && nDecoEndPosY >= nOriginalPosY) ){
            
    		// Converts the atom size to pixels; a height of 100 at scale 1.5 gives 150.
    		int h = (int)(m_DecoImageAtom.getRect().getHeight() * GraphicLib.s_fScale);
    		int w = (int)(m_DecoImageAtom.getRect().getWidth() * GraphicLib.s_fScale);
    		
        	frame = new ViewGroup.LayoutParams(w, h);

        }
        
        // DecorImageView draws through the atom rather than with plain ImageView drawing.
        m_wndImageView = new DecorImageView(context);
        if(m_DecoImageAtom.getAttrib().isShadow()) {
	        ShadowLayout shadow;
	        
	        // A positive border radius selects the two-argument ShadowLayout constructor, used for
	        // rounded corners.
	        if(((DecorImgAttrib)m_DecoImageAtom.getAttrib()).getBorderRadius() > 0) {
		        shadow = new ShadowLayout(context, true);
	        } else {
		        shadow = new ShadowLayout(context);
	        }
	        
	        shadow.setIsShadowed(true);
	        shadow.setShadowAngle(90.0f);
	        shadow.setShadowRadius(5f * GraphicLib.s_fScale);
	        shadow.setShadowDistance(GraphicLib.getShadowSize(m_DecoImageAtom.getRect().getWidth()));
	        shadow.setShadowColor(Color.DKGRAY);
	        
	        // The full shadow distance is stored on the atom so that setImage can enlarge its crop
	        // rect by the same amount.
	        m_DecoImageAtom.setshadowedlength(shadow.getfullDistance());
	        
	        // The image view goes inside the shadow wrapper, and the wrapper receives the frame's
	        // layout params.
	        shadow.addView(m_wndImageView);
	        
	        addView(shadow, frame);
        } else {
        	addView(m_wndImageView, frame);
        }
    
	}

	/**
	 * Resizes this view and its image view to the atom's scaled rectangle.
	 */
	public void resetLayoutParams(){

		// This view must already have layout params; they are present once it has been added to a
		// parent.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		ViewGroup.LayoutParams layoutlib = getbackImage().getLayoutParams();
		//Change in Image Size (Width & Height) Based On Scale (s_fScale)
		if(m_DecoImageAtom.isExpandView() || layoutParams.width != -1 && layoutParams.height != -1){	
			layoutParams.width = (int)(m_DecoImageAtom.getRect().getWidth() * GraphicLib.s_fScale);
			layoutParams.height =(int)( m_DecoImageAtom.getRect().getHeight() * GraphicLib.s_fScaleY);
		
		setLayoutParams(layoutParams);
		layoutlib.width = (int) (m_DecoImageAtom.getRect().getWidth() * GraphicLib.s_fScale);
		layoutlib.height = (int) (m_DecoImageAtom.getRect().getHeight() * GraphicLib.s_fScaleY);
		getbackImage().setLayoutParams(layoutlib);
		}
	}

	//Set Border of the Image view
	public void drawBorder() {

		// If setLandStyle has not supplied the attributes yet, they are taken from the atom on
		// first use.
		if(m_objAttrib == null) m_objAttrib = (DecorImgAttrib)m_DecoImageAtom.getAttrib();

		if (m_objAttrib != null) {
			 // Only a pen-filled attribute gets a border. Otherwise the image view's background is
			 // left untouched.
			 if(m_objAttrib.isPenFill()) {

				GradientDrawable gd = new GradientDrawable();
				int penkey = m_objAttrib.getPenKey();
                ObjectPen pen = m_objAttrib.getPen(penkey);

                ObjectBrush brush = m_objAttrib.getBrush(m_objAttrib.getBrushKey());

                String strImagePath = m_objAttrib.getImagePath();
                int nImageKey = m_objAttrib.getImageKey();
                ObjectImage image = m_objAttrib.getImage(nImageKey);

				// A transparent fill is used whenever an image is shown or a GIF is expected, so
				// the brush colour does not show behind or around the picture.
				if (
					//If the Loading is from the GIF Image...
					(!StringLib.isEmpty(strImagePath) && strImagePath.toLowerCase(Locale.ROOT)
							.endsWith(".gif")) ||
					//If ImageView already has an image
					(getbackImage().getDrawable() != null) ||
					//If the attribute image is a GIF or already loaded
					(image != null && image.getImagePath().toLowerCase(Locale.ROOT)
							.endsWith(".gif")) ||
					(image != null && image.getImage() != null)
				){
					gd.setColor(Color.TRANSPARENT);
				} else {
					// A brush alpha of zero means no fill. Otherwise the alpha is applied
					// separately through setAlpha before the RGB colour is set.
					if (brush.getColor().getAlpha() == 0){
						gd.setColor(Color.TRANSPARENT);
					} else {
						gd.setAlpha(brush.getColor().getAlpha());
						gd.setColor(brush.getColor().getRGB());
					}

				}
				// The stroke is 2 units scaled, for example 3 px at scale 1.5. The same value is
				// used as padding so the image sits inside the stroke.
				int strokeSize = (int)(2f * GraphicLib.s_fScale);
				gd.setStroke(strokeSize, pen.getColor().getRGB());
				
				if(m_objAttrib.getBorderRadius() > 0) {
					float radius = m_objAttrib.getBorderRadius() * GraphicLib.s_fScale;
					// GradientDrawable takes eight values, an x and y radius for each of the four
					// corners.
					gd.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
				}
		
			if(getbackImage() != null) {
				getbackImage().setBackground(gd);
				getbackImage().setPadding(strokeSize, strokeSize, strokeSize, strokeSize);
			}
			}



		}
	}

	// --------------------------------------------------------------------
	// 0. TouchControl Interface
	// --------------------------------------------------------------------	
	// 0.2  Properties
	public void setHidden(boolean bHidden) {
		// Hides both the inner image view and this frame, so the frame's own drawing and children
		// are hidden as well.
		if(bHidden) {
			m_wndImageView.setVisibility(View.GONE);
			setVisibility(View.GONE);
			super.setVisibility(View.GONE);
		} else {
			m_wndImageView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			super.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the attributes that setImage and drawBorder read, then applies the display type flag.
	 */
	public void setLandStyle(Attrib attrib, int nFlag) {
		
		m_objAttrib = (DecorImgAttrib)attrib;

		updateDisplayType(nFlag);
		// For one fixed variable name, a bundled drawable is shown in place of any loaded image.
		if(m_DecoImageAtom.getVarName().equals("인디케이터")) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.z_execute_off);
			setImage(bitmap);
		}
	}

	/**
	 * Sets the scale type of the image based on Display Type
	 *
	 * @param nType
	 * Display Type such as
	 * VARIABLE-MODE = 0 => Image centered without scaling
	 * ADJUST-MODE = 1	=> Image Stretch to FIT XY
	 * TILE-MODE = 2 => Repetitive BackGroundImage (scale type unchanged)
	 * ORIGIN-MODE = 3	=> Image fitted in the Center of the Decor Image.
	 */
	public void updateDisplayType(int nType) {

		// Type 2 (tile) and unknown values leave the scale type unchanged; setImage handles tiling
		// by redrawing the bitmap.
		switch(nType) {
            case 0:
                m_wndImageView.setScaleType(ScaleType.CENTER);
                break;
            case 1:
                m_wndImageView.setScaleType(ScaleType.FIT_XY);
				break;
			case 3:
				m_wndImageView.setScaleType(ScaleType.FIT_CENTER);
				break;
		}
		m_wndImageView.invalidate();
	}
	/**
	 * Sets the background color of the indicator image view.
	 *
	 * @param
	 * errorMessage background color
	 */
	public void setIndecitorBackgroundColor(int errorMessage) {

			// The argument is used as a colour value for the view's background.
			m_wndImageView.setBackgroundColor(errorMessage);
	}

	/**
	 * m_objAttrib must already be set, through setLandStyle or drawBorder, because its display
	 * type is read before any null check.
	 */
	public void setImage(Bitmap bitmap) {

		clearbeforPut();
		updateDisplayType(m_objAttrib.getDisplayType());
		//Decor Image Border Radius(Rounded Corner)
		if (m_objAttrib != null && m_DecoImageAtom != null && m_objAttrib.getBorderRadius() > 0) {
			float radius = m_objAttrib.getBorderRadius() * GraphicLib.s_fScale;
			Rectangle rect = m_DecoImageAtom.getRect().clone();

			int nDisplayType = m_objAttrib.getDisplayType();
			switch (nDisplayType) {
				// Tiles the source across a bitmap the size of the unscaled atom rect. A 50x50
				// source in a 200x100 rect repeats 4 times across and 2 times down.
				case 2: {
					BitmapDrawable bmpDrawable =
							(BitmapDrawable) GraphicLib.bitmapToDrawable(bitmap, m_objContext);
					bmpDrawable.setTileModeX(Shader.TileMode.REPEAT);
					bmpDrawable.setTileModeY(Shader.TileMode.REPEAT);
					Rect rc = new Rect(0, 0, rect.getWidth(), rect.getHeight());
					bmpDrawable.setBounds(rc);
					Bitmap tmpBmp =
							Bitmap.createBitmap(
									rc.width(), rc.height(),
									bmpDrawable.getBitmap().getConfig());
					Canvas tmpCanvas = new Canvas(tmpBmp);
					bmpDrawable.draw(tmpCanvas);
					bitmap = tmpBmp;

				} break;

				// Puts the image in a square of side max(w, h), centred along its shorter side, so
				// that the rounded crop keeps its proportions.
				case 3: {
					BitmapDrawable bmpDrawable = (BitmapDrawable)GraphicLib.bitmapToDrawable(
						bitmap, m_objContext);
					int w = bmpDrawable.getIntrinsicWidth();
	                int h = bmpDrawable.getIntrinsicHeight();

	                int sbsize = Math.max(w, h);

	                Rect rc;
	                
	                // Center the image in a square bitmap.
	                if(w > h) {
		                // Example: w 200 and h 100 give sbsize 200, diff_half 100 - 50 = 50, and a
		                // rect of (0, 50, 200, 150).
		                int diff_half = (sbsize / 2) - (h / 2);
		                rc = new Rect(0, diff_half, w, h + diff_half);
	                } else {
		                int diff_half = (sbsize / 2) - (w / 2);
		                rc = new Rect(diff_half, 0, w + diff_half, h);
	                }

	                bmpDrawable.setBounds(rc);
	                Bitmap tmpBmp = Bitmap.createBitmap(sbsize, sbsize, 
	                      bmpDrawable.getBitmap().getConfig());
	                Canvas tmpCanvas = new Canvas(tmpBmp);
	                bmpDrawable.draw(tmpCanvas);
	                
					bitmap = tmpBmp;
				} break;
			}
			
			// With a shadow, the crop rect grows by the length stored in createImageView or
			// setGifImage.
			if (m_objAttrib.isShadow()) {
				rect.setWidth((int)(rect.getWidth() + m_DecoImageAtom.getshadowedlength()));
				rect.setHeight((int)(rect.getHeight() + m_DecoImageAtom.getshadowedlength()));
			}
			bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, rect, radius);
		}
		// The bitmap is set before drawBorder, so drawBorder sees a drawable and uses a
		// transparent fill.
		m_wndImageView.setImageBitmap(bitmap);
		m_wndImageView.invalidate();
		drawBorder();
		// Keeps the final (possibly redrawn and cropped) bitmap for getImage.
		m_bitmap = bitmap;
		

	}	
	public Bitmap getImage() {
		return m_bitmap;
	}

	/**
	 * Only request code 100 acts: it opens EbookViewActivity with the image path in the "path"
	 * extra.
	 */
	public void expandImage(int requestCode, String imgPath) {
		if(requestCode == 100) { 
			Intent expandImageIntent = new Intent(getContext(), EbookViewActivity.class);
			expandImageIntent.putExtra("path", imgPath);

			getContext().startActivity(expandImageIntent);
		}
	}

	/**
	 * Drops the drawables of both image views; the views stay attached to the layout.
	 */
	public void clearbeforPut() {
		if (m_wndGifImageView != null)
			m_wndGifImageView.setImageDrawable(null);
		if (m_wndImageView != null)
			m_wndImageView.setImageDrawable(null);
	}

	public void setGifImage(String gifPath) {
		clearbeforPut();
		// Each call removes the previous GIF view (and its shadow wrapper) before adding a new
		// one; onDestroyGIF removes the latest one.
		removeGifView();
		m_wndGifImageView = new ImageView(m_objContext);
		GifRequestBuilder gifRequest = Glide.with(m_objContext).load(gifPath).asGif();
		// The request loads into the new view and reports its own result.
		gifRequest.into(m_wndGifImageView);
		// drawBorder styles the static image view, not the new GIF view.
		drawBorder();

		// The wrapper or view is added without params, so FrameLayout's defaults of match-parent
		// width and height apply.
		if(m_DecoImageAtom.getAttrib().isShadow()) {
			ShadowLayout shadow;

			if(((DecorImgAttrib)m_DecoImageAtom.getAttrib()).getBorderRadius() > 0) {
				shadow = new ShadowLayout(m_objContext, true);
			} else {
				shadow = new ShadowLayout(m_objContext);
			}

			shadow.setIsShadowed(true);
			shadow.setShadowAngle(90.0f);
			shadow.setShadowRadius(5f * GraphicLib.s_fScale);
			shadow.setShadowDistance(GraphicLib.getShadowSize(m_DecoImageAtom.getRect().getWidth()));
			shadow.setShadowColor(Color.DKGRAY);

			m_DecoImageAtom.setshadowedlength(shadow.getfullDistance());

			shadow.addView(m_wndGifImageView);
			addView(shadow);
		} else {
			addView(m_wndGifImageView);
		}
	}

	/**
	 * Same flow as the path variant, but with the GIF given as bytes.
	 */
	public void setGifImage(byte[] byte_mMedia) {
		clearbeforPut();
		removeGifView();
		m_wndGifImageView = new ImageView(m_objContext);
		Glide.with(m_objContext)
				.load(byte_mMedia)
				.listener(new RequestListener<byte[], GlideDrawable>() {
					// Both callbacks only log and return false, so Glide still delivers the result
					// to the target view as usual.
					@Override
					public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
						Log.e("DecorImage Error ", " Exception: "+e);
						return false;
					}
					@Override
					public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						Log.e("DecorImage","onResourceReady");
						return false;
					}
				})
				.into(m_wndGifImageView);
		drawBorder();

		if(m_DecoImageAtom.getAttrib().isShadow()) {
			ShadowLayout shadow;

			if(((DecorImgAttrib)m_DecoImageAtom.getAttrib()).getBorderRadius() > 0) {
				shadow = new ShadowLayout(m_objContext, true);
			} else {
				shadow = new ShadowLayout(m_objContext);
			}
			shadow.setIsShadowed(true);
			shadow.setShadowAngle(90.0f);
			shadow.setShadowRadius(5f * GraphicLib.s_fScale);
			shadow.setShadowDistance(GraphicLib.getShadowSize(m_DecoImageAtom.getRect().getWidth()));
			shadow.setShadowColor(Color.DKGRAY);

			m_DecoImageAtom.setshadowedlength(shadow.getfullDistance());

			shadow.addView(m_wndGifImageView);
			addView(shadow);
		} else {
			addView(m_wndGifImageView);
		}
	}

	public void setImageAlignment() {
        FrameLayout.LayoutParams param;
        // The cast fails if the parent is not a FrameLayout-type layout; the method then logs and
        // does nothing.
        try {
            param = (FrameLayout.LayoutParams) getbackImage().getLayoutParams();
        }catch (Exception e){
            Log.e("ScanofAtom", "Unable to Set Image Alignment");
            return;
        }
        if (param == null)
            return;
        
		//Image alignment.
		if (getbackImage() != null) {
            
		    // Display type 0: the view wraps its image and gravity places it. Align codes: 1, 2
		    // and 4 are the top row, 16 and 64 the middle sides, 256, 512 and 1024 the bottom row.
		    // Any other code centres the image.
		    if(m_objAttrib.getDisplayType() == 0) {
                
                param.width = LayoutParams.WRAP_CONTENT;
                param.height= LayoutParams.WRAP_CONTENT;

                int nImageAlign = m_objAttrib.getImageAlign();
                switch (nImageAlign) {
                    case 1:
                        param.gravity = Gravity.START | Gravity.TOP;
                        break;
                    case 2:
                        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        break;
                    case 4:
                        param.gravity = Gravity.END | Gravity.TOP;
                        break;
                    case 16:
                        param.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        break;
                    case 64:
                        param.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        break;
                    case 256:
                        param.gravity = Gravity.START | Gravity.BOTTOM;
                        break;
                    case 512:
                        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        break;
                    case 1024:
                        param.gravity = Gravity.END | Gravity.BOTTOM;
                        break;
                    default:
                        param.gravity = Gravity.CENTER;
                        break;
                }
            } else if(m_objAttrib.getDisplayType() == 3) {
		        //Origin Mode of Decor Image
                Drawable d = getbackImage().getDrawable();
                Matrix m = new Matrix();
                // Needs a drawable already set and a measured view; the offsets are measured sizes
                // minus the drawable bounds.
                Rect rc = d.getBounds();
                // The default is centred. A measured width of 300 and a bounds width of 100 give
                // dx = 100.
                float dx =
                        (float)(getbackImage().getMeasuredWidth() - rc.width()) / 2.0f;
                float dy =
                        (float)(getbackImage().getMeasuredHeight() - rc.height()) / 2.0f;

                int nImageAlign = m_objAttrib.getImageAlign();
                switch (nImageAlign) {
                    case 1:
                        dx = 0;
                        dy = 0;
                        break;
                    case 2:
                        dy = 0;
                        break;
                    case 4:
                        dx = getbackImage().getMeasuredWidth() - rc.width();
                        dy = 0;
                        break;
                    case 16:
                        dx = 0;
                        break;
                    case 64:
                        dx = (float)(getbackImage().getMeasuredWidth() - rc.width());
                        break;
                    case 256:
                        dx = 0;
                        dy = (float) (getbackImage().getMeasuredHeight() - rc.height());
                        break;
                    case 512:
                        dy = getbackImage().getMeasuredHeight() - rc.height();
                        break;
                    case 1024:
                        dx = getbackImage().getMeasuredWidth() - rc.width();
                        dy = getbackImage().getMeasuredHeight() - rc.height();
                        break;
                }
                // Only a translation is applied, so the image keeps its drawable size.
                m.postTranslate(dx, dy);
                // The image view draws by this matrix only with the matrix scale type.
                getbackImage().setScaleType(ScaleType.MATRIX);
                getbackImage().setImageMatrix(m);
            }
            
        } else {

            param.width = LayoutParams.MATCH_PARENT;
            param.height= LayoutParams.MATCH_PARENT;
            param.gravity = Gravity.CENTER;
		}
	}

	// --------------------------------------------------------------------
	// Image view drawing through the atom
	// --------------------------------------------------------------------

	private class DecorImageView extends ImageAtomView {

		private int m_nRowIndex = 0;
		private int m_nColIndex = -1;

		public DecorImageView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			// Calls ImageAtomView's two-argument onDraw with the atom, instead of the standard
			// one-argument drawing.
			super.onDraw(canvas, m_DecoImageAtom);
		}
	}

	// --------------------------------------------------------------------
	// TouchControl / ShapeControl Interface
	// --------------------------------------------------------------------

	public void setValue(String value) {
		// Empty values reach setStrImage, which returns at once. Other values are first resolved
		// against the project. Row -1 means no row.
		if(StringLib.isEmpty(value)){
			setStrImage(value, -1);
		} else {
			value = getFilePath(value);
			setStrImage(value, -1);
		}
	}

	/**
	 * Same as setValue, but the row goes into the download's temp file name.
	 */
	public void setValue(String value, int row) {

		if(StringLib.isEmpty(value)){
			setStrImage(value, row);
		} else {
			value = getFilePath(value);
			setStrImage(value, row);
		}
	}
	/**
	 * Stores the row and column that the gesture listener uses for scroll atoms other than
	 * ExtensionScrollAtom.
	 */
	public void setScrollPosition(int rpos, int cpos) {
		m_nColIndex = cpos;
		m_nRowIndex = rpos;
	}

	/**
	 * Always returns null; this control has no text value.
	 */
	public String getValue() {
		return null;
	}

	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	public int getScrollColPos() {
		return m_nColIndex;
	}

	/**
	 * Empty implementations of the control interfaces follow.
	 */
	public void setScrollRect(Rect rect) {

	}
	
	@Override
	public void hideSoftInputWindow() {
		
	}

	public void resetBackgroundResource(Rect rc) {
		
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
	}
	
	/**
	 * Only the inner image view is redrawn here, not the frame itself.
	 */
	@Override
	public void invalidate() {
		m_wndImageView.invalidate();
	}

	/**
	 * Clears Glide's request for the GIF view and removes that view from this frame. The field
	 * still holds its reference afterwards.
	 */
	public void onDestroyGIF(){
		if(m_wndGifImageView != null) {
			Glide.clear(m_wndGifImageView);
			removeView(m_wndGifImageView);
		}
	}

	/**
	 * Removes whichever of the GIF view or its shadow wrapper is this frame's direct child, after
	 * clearing its Glide request.
	 */
	private void removeGifView() {
		if (m_wndGifImageView == null) return;
		Glide.clear(m_wndGifImageView);
		ViewParent parent = m_wndGifImageView.getParent();
		if (parent == this) removeView(m_wndGifImageView);
		else if (parent instanceof View) removeView((View) parent);
	}
	
	/**
	 * Always the static image view, even while a GIF is shown.
	 */
	public ImageView getbackImage() {
		return m_wndImageView;
	}

	/**
	 * Returns the GIF view only when it is a direct child. A GIF wrapped in a shadow, or none at
	 * all, gives the static view, since indexOfChild returns -1 for both.
	 */
	public ImageView getbackImageView() {
		if(this.indexOfChild(m_wndGifImageView) == -1) return m_wndImageView;
		else return m_wndGifImageView;
	}

	public DecorImage getDecoImageAtom() {
		return m_DecoImageAtom;
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * Turns the value into a real file path using the atom's project name.
	 */
	private String getFilePath(String filepath){
		return FileLib.getRealFilepath(filepath, m_DecoImageAtom.getProjectName());
	}
	
	public void setStrImage(final String fileOrURL, final int nRow) {
		// The scheme test is case-sensitive: only "http" or "HTTP" prefixes go to the web. The
		// .gif test further down is case-sensitive too.
		if(StringLib.isEmpty(fileOrURL)) return;
		// Load Image From Web
		if (fileOrURL.startsWith("http") || fileOrURL.startsWith("HTTP")) {

			// thread handler.
			final Handler handler = new Handler() {
				// The no-argument Handler is bound to the looper of the thread that called
				// setStrImage, so this runs there. It needs that thread to be the UI thread in
				// order to touch views.
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only what 0 (success) is handled. A failed download sends 1, which matches
					// no case and leaves the current image unchanged.
					switch (msg.what) {
					case 0: { // Download Successful
						if (!m_strPath.equals("")) {
							File file = new File(m_strPath);
							try {
								Bitmap bitmap;
								// Scoped-storage files are read through a stream from FileLib;
								// other files are decoded straight from their absolute path.
								if (FileLib.isScopedStorage(getContext(), file)) {
									InputStream inputStream = FileLib.openInputStream(getContext(), file);
									bitmap = BitmapFactory.decodeStream(inputStream);
								} else {
									bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
								}
								setImage(bitmap);
								// Extension scroll atoms are told to refresh their list so that
								// the row shows the new image.
								if(m_DecoImageAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
									((ExtensionScrollAtom)m_DecoImageAtom.getScrollAtom()).getControl().recyclerNotify();
								}
							} catch (Exception e) {
								Log.e("DecorImageOfAtom", "Error On Parsing Image");
							}
						}
					}break;
					}
				}
			};
			
			//--------------------------------------------------
			// Fetch from url.
			// --------------------------------------------------
			Thread thread = new Thread() {
				public void run() {
					// Any exception in the download counts as failure.
					boolean bFetched = false;
					try {
						bFetched = downloadImaged(fileOrURL, nRow);
					} catch (Exception e) {
					}
					if (bFetched)
						handler.sendEmptyMessage(0);
					else
						handler.sendEmptyMessage(1);
				}
			};
			thread.start();
		}
		// Load GIF from file
		else if (fileOrURL.endsWith(".gif")) {
			byte[] byte_mMedia;
            File file = new File(fileOrURL);
            // The whole file is read into one array sized to its length.
            int len = (int) file.length();

            byte_mMedia = new byte[len];

            BufferedInputStream buffer;
            try {
				if (FileLib.isScopedStorage(m_objContext, file)) {
					InputStream inputStream = FileLib.openInputStream(m_objContext, file);
					buffer = new BufferedInputStream(inputStream);
				} else {
					InputStream inputStream = new FileInputStream(file);
					buffer = new BufferedInputStream(inputStream);
				}
                buffer.read(byte_mMedia, 0, byte_mMedia.length);
                buffer.close();
            } catch (IOException e) {
                Log.e("Decorimage", "fail in image");
                Uri pdfUri;
				if (FileLib.isScopedStorage(m_objContext, new File(fileOrURL))) {
					pdfUri = FileLib.getFileUri(m_objContext, new File(fileOrURL), true);
					if (pdfUri == null) return;
					Glide.with(m_objContext).load(pdfUri).into(m_wndImageView);
				} else {
                	Glide.with(m_objContext).load(fileOrURL).into(m_wndImageView);
                }
                return;
            }

			clearbeforPut();
			// The static view is created in the constructor, so this first branch applies whenever
			// it exists. The others run only if it is null.
			if (m_wndImageView != null) {
                Glide.with(m_objContext).load(byte_mMedia).into(m_wndImageView);
			}
			else if (m_wndGifImageView != null) {
			    Glide.with(m_objContext).load(byte_mMedia).into(m_wndGifImageView);
			}
			else
			{
				// Builds a new image view, wrapped in a shadow when needed, the same way
				// createImageView does.
				m_wndImageView = new ImageView(m_objContext);
				//Shadow for GIF Images
				ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                Uri pdfUri;
				if (FileLib.isScopedStorage(m_objContext, new File(fileOrURL))) {
					pdfUri = FileLib.getFileUri(m_objContext, new File(fileOrURL), true);
					if (pdfUri == null) return;
					Glide.with(m_objContext).load(pdfUri).into(m_wndImageView);
				} else {
					Glide.with(m_objContext).load(fileOrURL).into(m_wndImageView);
				}
				if(m_DecoImageAtom.getAttrib().isShadow()) {
		        ShadowLayout shadow;
		        if(((DecorImgAttrib)m_DecoImageAtom.getAttrib()).getBorderRadius() > 0) {
			        shadow = new ShadowLayout(m_objContext, true);
		        } else {
			        shadow = new ShadowLayout(m_objContext);
		        }

		        shadow.setIsShadowed(true);
		        shadow.setShadowAngle(90.0f);
		        shadow.setShadowRadius(5f * GraphicLib.s_fScale);
		        shadow.setShadowDistance(GraphicLib.getShadowSize(m_DecoImageAtom.getRect().getWidth()));
		        shadow.setShadowColor(Color.DKGRAY);

		        m_DecoImageAtom.setshadowedlength(shadow.getfullDistance());

		        shadow.addView(m_wndImageView, frame);
		        addView(shadow);
	        } else {
				addView(m_wndImageView, frame);
	        }
			}
			// Keeps a still bitmap decoded from the same bytes for getImage.
			m_bitmap = BitmapFactory.decodeByteArray(byte_mMedia, 0, len);
		}
        else {
			// Load Image From File
			Bitmap bitmap = null;
			// A file that is not found under scoped storage leaves the bitmap null, and that null
			// is passed on to setImage.
			if (FileLib.isScopedStorage(m_objContext, new File(fileOrURL))) {
				InputStream inputStream;
				try {
					inputStream = FileLib.openInputStream(m_objContext, new File(fileOrURL));
					bitmap = BitmapFactory.decodeStream(inputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(fileOrURL);
			}
			setImage(bitmap);
		}
    }
	
	/**
	 * Runs on the worker thread. It returns true only when the whole stream has been copied to the
	 * temp file.
	 */
	public boolean downloadImaged(String fileUrl, int nRow) {
		try {
			fileUrl = fileUrl.trim();
			FileService fileDown = new FileService(null);
			InputStream iStream;

            // Everything from the first "filename=" onward is UTF-8 URL-encoded, then '=' and '&'
            // are restored. So "get?filename=a b.jpg&newfilename=c.jpg" becomes
            // "get?filename=a+b.jpg&newfilename=c.jpg".
            if (fileUrl.contains("filename=") && fileUrl.contains("newfilename=")) {
                String url1 = fileUrl.substring(0, fileUrl.indexOf("filename="));
                String url2 = fileUrl.substring(fileUrl.indexOf("filename="));
                String myFileUrl = url1 + URLEncoder.encode(url2, "utf-8");
                myFileUrl = myFileUrl.replaceAll("%3D", "=");
                myFileUrl = myFileUrl.replaceAll("%26", "&");
                iStream = fileDown
                        .executeHttpFileGetAction(myFileUrl);
                Log.e("ScanofAtom", "myFileUrl  = " + myFileUrl);
                if (iStream == null)
                    return false;
            } else {
                // Other URLs only have '|' escaped as %7C.
                fileUrl = fileUrl.replace("|", "%7C");
                iStream = fileDown.executeHttpFileGetAction(fileUrl);
                if (iStream == null)
                    return false;

            }

            
			try {
			String strRow = "";
			// Row -1 leaves the row part empty, giving "decor_tempimage_<var>_.jpeg"; row 3 gives
			// "..._3.jpeg". The same variable and row reuse one file.
			if (-1 == nRow) {
				strRow = "";
			} else {
				strRow = String.valueOf(nRow);
			}

			// The path is set before the copy, so it already points at this file even if the
			// download later fails.
			m_strPath = FileLib.getTempPath() + String.format("/decor_tempimage_%s_%s.jpeg", m_strVarName, strRow);
			Log.e("ScanofAtom", "m_strPath  = " + m_strPath);

			File file = new File(m_strPath);
			// An earlier file is deleted first, because createNewFile returns false for a file
			// that exists.
			if (file.exists() && file.isFile()) {
				if (FileLib.isScopedStorage(m_objContext, file)) {
					FileLib.getDocumentFile(m_objContext, file, true).delete();
				} else {
					file.delete();
				}
			}

			if (FileLib.isScopedStorage(m_objContext, file)) {
				FileLib.createFile(file);
				if (!FileLib.getDocumentFile(m_objContext, file, true).exists()) {
					return false;
				} else { // File created - Download
					// The copy runs in 16 KB chunks.
					int blockSize = 1024 * 16; // 16K

					FileOutputStream fos = (FileOutputStream) FileLib.openOutputStream(m_objContext, file);

					byte[] buffer = new byte[blockSize];
					int len;

					// Reading stops when read returns 0 or -1. The input stream is closed when
					// the download ends.
					try {
						while ((len = iStream.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				}

			} else {
				// If the file cannot be created, the download counts as failed.
				if (!file.createNewFile()) {
					return false;
				} else { // File created - Download
					int blockSize = 1024 * 16; // 16K

					FileOutputStream fos = new FileOutputStream(m_strPath);
					byte[] buffer = new byte[blockSize];
					int len;

					try {
						while ((len = iStream.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				}
			}

			// Success is reported only after the output stream has been flushed and closed.
			return true;
			} finally {
				// The input stream is closed on every exit once it has been obtained, including on
				// an early return.
				try { iStream.close(); } catch (IOException ignored) { }
			}

		} catch (IOException e) {
			// IOExceptions count as failure. Other exceptions pass to the thread's run method,
			// which ignores them.
			e.printStackTrace();
			return false;
		}
	}

	public String getDecorImagePath() {
		return m_strPath;
	}

	/**
	 * Replaces the path that the download handler decodes from.
	 */
	public void setDecorImagerPath(String strPath) {
		
		this.m_strPath = strPath;
	}
}
