/*
 * Shows an image and lets the user drag a magenta rectangle over it to choose a crop, then writes
 * that crop to a file. Images arrive as bytes, a file path or a bitmap. Oversized ones are scaled
 * down, and they may be rotated by EXIF orientation, in which case the rotated copy is saved to a
 * temp file whose path is returned. On touch down the listener picks a hit code. On move it shifts
 * or resizes the pending rectangle m_rcTempArea, and on touch up it commits that rectangle to
 * m_rcArea. onDraw paints the pending rectangle, and isSameSize builds the crop bitmap that
 * getSaveImageFile then reuses and frees.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageAreaView extends ImageView {

	/**
	 * Static, so every instance shares it: rotateImage stores the path of its latest temp JPEG
	 * here, and both setImage overloads return it when they rotate.
	 */
	private static String strFilePath = "";
	private Activity m_objActivity = null;
	/**
	 * The bitmap that is shown and cropped; each setImage overload replaces it, and onDestroyProc
	 * recycles it.
	 */
	private Bitmap m_bitmapSource = null;
	private boolean m_bEnableArea = false;
	/**
	 * m_rcArea is the committed selection in view pixels; m_rcTempArea is what is drawn during a
	 * drag and is copied into m_rcArea on touch up.
	 */
	private Rect m_rcArea = null;
	private Rect m_rcTempArea = null;
	/**
	 * Hit code from getHitTest: -1 for outside, 0 for inside the area (move), 1 to 4 for the left,
	 * top, right or bottom edge (resize).
	 */
	private int m_nHitTest = -1;
	/**
	 * Touch-down position; move and resize offsets are measured from here against m_rcArea, which
	 * stays fixed until touch up.
	 */
	private int m_nTouchPosX = 0;
	private int m_nTouchPosY = 0;
	private Bitmap m_objHorzImage = null;
	private Bitmap m_objVertImage = null;
	private byte[] m_arNewBytes;
	/**
	 * While true, the next onDraw that has an area to draw resets both rectangles to the image
	 * band, then clears this flag.
	 */
	private boolean m_ImageAreaCheck =  true;
	private float       m_fScanRatio;
	/**
	 * Crop left by isSameSize for getSaveImageFile; when it is null, getSaveImageFile builds its
	 * own.
	 */
	private Bitmap bitmapTarget = null;

    public ImageAreaView(Activity objActivity, float fScanRatio) {
    	//super
    	super(objActivity.getApplicationContext());
		// The view is built on the application context, but the activity is kept for the window
		// size, the content resolver and the ImageViewActivity casts used later.
		m_objActivity = objActivity;

    	//initialize instance
    	setEventHandler();

		//create resources
		m_objHorzImage = BitmapFactory.decodeResource(objActivity.getResources(), R.drawable.button_image_horz);
		m_objVertImage = BitmapFactory.decodeResource(objActivity.getResources(), R.drawable.button_image_vert);

		m_fScanRatio = fScanRatio;
    }

    /**
     * With the source recycled and set to null, onDraw draws nothing afterwards, so the handle
     * bitmaps are never drawn once they are gone.
     */
    public void onDestroyProc() {
		//release resources
		if (m_bitmapSource != null && !m_bitmapSource.isRecycled()) {
			m_bitmapSource.recycle();
			m_bitmapSource = null;
		}
    	if (m_objHorzImage != null && !m_objHorzImage.isRecycled()) {
			m_objHorzImage.recycle();
			m_objHorzImage = null;
		}
		if (m_objVertImage != null && !m_objVertImage.isRecycled()) {
			m_objVertImage.recycle();
			m_objVertImage = null;
		}
    }

    public Rect getImageAreaRect() {
    	//return
    	return m_rcArea;
    }

    public void setImage(byte[] arNewBytes) {
		// Unlike the other overloads, this one leaves m_rcArea and m_rcTempArea untouched, so no
		// area is drawn until one of them has run.
		m_arNewBytes = arNewBytes;
    	try {
			Bitmap bitmapImage = BitmapFactory.decodeByteArray(arNewBytes, 0, arNewBytes.length);
			setImageBitmap(bitmapImage);
			m_bitmapSource = bitmapImage;
		} catch (Exception e) {
			Log.d("setImage",e.getMessage());
		}
    }

    public String setImage(String stOpenFile,Uri imageUri) {
		String filePath = stOpenFile;
		try {
			File file = new File(stOpenFile);

			// Scoped-storage files are read through a content URI from FileLib, and an empty
			// string is returned if none is found; other files use a plain file URI.
			if (FileLib.isScopedStorage(m_objActivity, file)) {
				Uri uriFile = FileLib.getFileUri(m_objActivity, file, true);
				if (uriFile == null)
					return "";

				m_bitmapSource  = MediaStore.Images.Media.getBitmap(this.m_objActivity.getContentResolver(), uriFile);
			} else {
				Uri uriFile = Uri.fromFile(file);
				m_bitmapSource  = MediaStore.Images.Media.getBitmap(this.m_objActivity.getContentResolver(), uriFile);
			}

			//shrink oversized images
			if((m_bitmapSource.getWidth() > 3379) || (m_bitmapSource.getHeight() > 3379)){
				double fScale = 3041.1 / Math.max(m_bitmapSource.getWidth(), m_bitmapSource.getHeight());
				float newWidth = (float) (m_bitmapSource.getWidth() * fScale);
				double newHeight = m_bitmapSource.getHeight() * fScale;
				m_bitmapSource = Bitmap.createScaledBitmap(m_bitmapSource, (int) newWidth, (int) newHeight, false);
			}

			// Only for request code 15 is EXIF read here, and it is taken from the activity's
			// getOripath rather than from stOpenFile.
			if(((ImageViewActivity)this.m_objActivity).getRequestCode() == 15){
				ExifInterface ei = new ExifInterface(((ImageViewActivity)this.m_objActivity).getOripath());

				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation){

					case ExifInterface.ORIENTATION_ROTATE_90:
						m_bitmapSource = rotateImage(m_bitmapSource, 90);
						// The returned path becomes the temp JPEG that rotateImage just wrote; any
						// other orientation keeps both the bitmap and stOpenFile.
						filePath = strFilePath;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						m_bitmapSource = rotateImage(m_bitmapSource, 180);
						filePath = strFilePath;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						m_bitmapSource = rotateImage(m_bitmapSource, 270);
						filePath = strFilePath;
						break;
				}
			}

		} catch (IOException e) {
			// An IOException from loading or EXIF reading is only printed; any bitmap set before
			// it is still shown below.
			e.printStackTrace();
		}

		if (m_bitmapSource != null) {
			setImageBitmap(m_bitmapSource);
			//set viewing area
			m_rcArea = getDisplayViewRect(m_objActivity);
			m_rcTempArea = GraphicLib.getClone(m_rcArea);
		}


		return filePath;
    }

	/**
	 * Same flow for a bitmap the caller already holds, but here the width is fixed at 3041 and
	 * EXIF is read for every request code except 15.
	 */
	public String setImage(String stOpenFile,Bitmap imageBitmap) {

		String filePath = stOpenFile;
		try {
			m_bitmapSource = imageBitmap;
			//shrink oversized images
			if((imageBitmap.getWidth() > 3379) || (imageBitmap.getHeight() > 3379) ){
				float newWidth = 3041;
				// Example: 4000x3000 gives a height of 0.75*3041.1 = 2280.825, so the result is
				// 3041x2280.
				double newHeight = ((float) imageBitmap.getHeight() / (float) imageBitmap.getWidth())*3041.1;
				m_bitmapSource = Bitmap.createScaledBitmap(imageBitmap, (int) newWidth, (int) newHeight, false);
				imageBitmap = m_bitmapSource;
			}
			if(((ImageViewActivity)this.m_objActivity).getRequestCode() != 15){
				ExifInterface ei = new ExifInterface(((ImageViewActivity)this.m_objActivity).getOripath());
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
				switch (orientation){

					case ExifInterface.ORIENTATION_ROTATE_90:
						imageBitmap = rotateImage(m_bitmapSource, 90);
						filePath = strFilePath;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						imageBitmap = rotateImage(m_bitmapSource, 180);
						filePath = strFilePath;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						imageBitmap = rotateImage(m_bitmapSource, 270);
						filePath = strFilePath;
						break;
				}
				// When no rotation matched, imageBitmap still refers to m_bitmapSource, so this
				// assignment changes nothing.
				m_bitmapSource = imageBitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (m_bitmapSource != null) {
			setImageBitmap(m_bitmapSource);
			//set viewing area
			m_rcArea = getDisplayViewRect(m_objActivity);
			m_rcTempArea = GraphicLib.getClone(m_rcArea);
		}


		return filePath;
	}

	/**
	 * Rotation is about the origin, and createBitmap fits the result to the rotated bounds with
	 * filtering on. A copy is also written as JPEG at quality 90 so setImage can return its path.
	 * Write failures are only logged, and the rotated bitmap is returned anyway.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotateImage = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

		try {

			// "temp.jpeg" is the prefix and createTempFile adds a unique part, so each call makes
			// a new file in the default temp directory, marked for deletion when the VM exits.
			File file = File.createTempFile("temp.jpeg", "");
			strFilePath = file.getAbsolutePath();
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);

			rotateImage.compress(Bitmap.CompressFormat.JPEG, 90, out);

			out.close();
		} catch (FileNotFoundException e) {
			Log.d("ImageViewActivity", "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d("ImageViewActivity", "Error accessing file: " + e.getMessage());
		}

		return rotateImage;
	}
	
    public void setImageAreaCheck(boolean bImageAreaCheck) {
    	//set status
    	m_ImageAreaCheck = bImageAreaCheck;
    }

    /**
     * Enabling also switches to FIT_CENTER; disabling keeps the current scale type. Touch handling
     * and area drawing both depend on this flag.
     */
    public void setEnableArea(boolean bEnableArea) {
    	//set status
    	m_bEnableArea = bEnableArea;
    	
    	//set
    	if (m_bEnableArea) {
	    	setScaleType(ImageView.ScaleType.FIT_CENTER);
    	}
    }

	/**
	 * Fits the image to the full display width and centres that band vertically. Example: display
	 * 1080x1920 and image 3000x2000 give ratio 0.36, height 720 and top 600, so the rect is
	 * (0,600,1080,1320).
	 */
	protected Rect getDisplayViewRect(Activity objActivity) {
		//get image size
		int nImageWidth = m_bitmapSource.getWidth();
		int nImageHeight = m_bitmapSource.getHeight();

		//get display size
		int nDisplayWidth = objActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int nDisplayHeight = objActivity.getWindow().getWindowManager().getDefaultDisplay().getHeight();

		//get display view rect
		float nWidthRatio = (float)nDisplayWidth / (float)nImageWidth;
		int nDisplayViewWidth = nDisplayWidth;
		int nDisplayViewHeight = (int)(nImageHeight * nWidthRatio);
		int nDisplayViewTop = (nDisplayHeight - nDisplayViewHeight) / 2;
    	Rect rcDisplayView = new Rect(0,0,0,0);
    	rcDisplayView.set(0, nDisplayViewTop, nDisplayViewWidth, nDisplayViewTop+nDisplayViewHeight);

		//return
    	return rcDisplayView;
	}

    protected void setEventHandler() {
    	//set event handler
    	setOnTouchListener(new View.OnTouchListener() {
			// Events are consumed only while the area is enabled; returning false otherwise lets
			// other handling see them.
			public boolean onTouch(View objView, MotionEvent objEvent) {
				//if enabled area?
				if (m_bEnableArea) {
					switch (objEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						m_nTouchPosX = (int)objEvent.getX();
						m_nTouchPosY = (int)objEvent.getY();
						// The hit code chosen at touch down holds for the whole gesture.
						m_nHitTest = getHitTest((int)objEvent.getX(), (int)objEvent.getY());
				        invalidate();
				        break;
					case MotionEvent.ACTION_MOVE:
						// A gesture that began outside the area (-1) changes nothing.
						if (m_nHitTest == 0)
							moveImageArea((int)objEvent.getX(), (int)objEvent.getY());
						else if (m_nHitTest > 0)
							resizeImageArea((int)objEvent.getX(), (int)objEvent.getY());
						break;
					case MotionEvent.ACTION_UP:
						// Commits the pending rectangle; resetting to -1 hides the edge handles on
						// the redraw.
						if (-1 != m_nHitTest)
                            updateImageArea();
						m_nHitTest = -1;
				        invalidate();
						break;
					}
					
					return true;
				}
				return false;
		    }
	    });
    }

    /**
     * Each edge becomes a 1-pixel strip widened 20 pixels to both sides, so it is 41 pixels
     * across. Strips are tested left, top, right, bottom in that order, so a corner touch picks a
     * side edge. Example: area (0,600,1080,1320) and a touch at (10,900) fall in the left strip
     * (-20 to 21), giving 1.
     */
    protected int getHitTest(int nPosX, int nPosY) {
    	//get button area
    	Rect rcButtonLeft = GraphicLib.getClone(m_rcArea); rcButtonLeft.right = rcButtonLeft.left + 1; rcButtonLeft.inset(-20, 0);
    	Rect rcButtonTop = GraphicLib.getClone(m_rcArea); rcButtonTop.bottom = rcButtonTop.top + 1; rcButtonTop.inset(0, -20);
    	Rect rcButtonRight = GraphicLib.getClone(m_rcArea); rcButtonRight.left = rcButtonRight.right - 1; rcButtonRight.inset(-20, 0);
    	Rect rcButtonBottom = GraphicLib.getClone(m_rcArea); rcButtonBottom.top = rcButtonBottom.bottom - 1; rcButtonBottom.inset(0, -20);

    	//return
    	return (rcButtonLeft.contains(nPosX, nPosY) ? 1 : rcButtonTop.contains(nPosX, nPosY) ? 2 : rcButtonRight.contains(nPosX, nPosY) ? 3 : rcButtonBottom.contains(nPosX, nPosY) ? 4 : m_rcArea.contains(nPosX, nPosY) ? 0 : -1);
    }

    /**
     * The offset is applied to a copy of m_rcArea, so successive move events don't add up, and
     * nothing keeps the area inside the view.
     */
    protected void moveImageArea(int nPosX, int nPosY) {
    	//get offset
    	int nOffsetX = nPosX - m_nTouchPosX;
    	int nOffsetY = nPosY - m_nTouchPosY;

    	//set new image area
    	Rect rcImageArea = GraphicLib.getClone(m_rcArea);
    	rcImageArea.offset(nOffsetX, nOffsetY);
    	m_rcTempArea = rcImageArea;

    	//invalidate
        invalidate();
    }

    /**
     * Only the hit edge moves. Example: with hit code 3 and right at 1080, dragging from x=1070 to
     * 900 puts right at 910.
     */
    protected void resizeImageArea(int nPosX, int nPosY) {
    	//get image area
    	Rect rcImageArea = GraphicLib.getClone(m_rcArea);
    	
    	//get move offset
    	int nOffsetX = nPosX - m_nTouchPosX;
    	int nOffsetY = nPosY - m_nTouchPosY;
    	
    	//update area
    	switch (m_nHitTest) {
    	case 1: rcImageArea.left = rcImageArea.left + nOffsetX; break;
    	case 2: rcImageArea.top = rcImageArea.top + nOffsetY; break;
    	case 3: rcImageArea.right = rcImageArea.right + nOffsetX; break;
    	case 4: rcImageArea.bottom = rcImageArea.bottom + nOffsetY; break;
    	}
    	m_rcTempArea = rcImageArea;

    	//invalidate
        invalidate();
    }

    protected void updateImageArea() {
    	// A copy, so later drag edits to m_rcTempArea don't change the committed area.
    	m_rcArea = GraphicLib.getClone(m_rcTempArea);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

		//if exists bitmap?
		if (m_bitmapSource != null && !m_bitmapSource.isRecycled()) {
			//super
			super.onDraw(canvas);

			//draw area
			if (m_bEnableArea) {
				if (m_rcArea != null && !m_rcArea.isEmpty()) {
					//if image area check
					if (m_ImageAreaCheck) {
						//get image size
						int nImageWidth = m_bitmapSource.getWidth();
						int nImageHeight = m_bitmapSource.getHeight();
						// getRight and getBottom are edges relative to the parent; they are used
						// here as the view's width and height.
						int nRight = getRight();
						int nBottom = getBottom();
						float nWidthRatio = (float)nRight / (float)nImageWidth;
						int nDisplayViewHeight = (int)(nImageHeight * nWidthRatio);
						int nDisplayViewTop = (nBottom - nDisplayViewHeight) / 2;

		    			m_rcArea.left = 0;
						m_rcArea.top = nDisplayViewTop;
		    			m_rcArea.right = nRight;
						m_rcArea.bottom = nDisplayViewTop+nDisplayViewHeight;
		    			m_rcTempArea.left = 0;
		    			m_rcTempArea.top = nDisplayViewTop;
		    			m_rcTempArea.right = nRight;
		    			m_rcTempArea.bottom = nDisplayViewTop+nDisplayViewHeight;
		    			// This clone replaces the field writes just above, leaving both rectangles
		    			// equal but separate objects.
		    			m_rcTempArea = GraphicLib.getClone(m_rcArea);
						m_ImageAreaCheck = false;
					}
					
					//create paint
	    			Paint objPaint = new Paint();
	    			
					//draw rect
	    			drawRectangle(canvas, objPaint, m_rcTempArea);

	    			//draw button
					if (m_nHitTest > 0) {
		    			// Handles are drawn only while an edge is being dragged (hit codes 1 to
		    			// 4).
		    			drawTouchButton(canvas, objPaint, m_rcTempArea);
					}
				}
			}
		}
    }

    protected void drawRectangle(Canvas objCanvas, Paint objPaint, Rect rcImage) {
		// Opaque magenta outline, 3 pixels wide.
		objPaint.setColor(0xFFFF00FF);
        objPaint.setStyle(Paint.Style.STROKE); 
        objPaint.setStrokeWidth(3);
        objCanvas.drawRect(rcImage, objPaint);
     }

    protected void drawTouchButton(Canvas objCanvas, Paint objPaint, Rect rcImage) {
        // Vertical handle images are centred on the top and bottom edges, and horizontal ones on
        // the left and right edges, each straddling its line by half its own size.
        objCanvas.drawBitmap(m_objVertImage, rcImage.left + (rcImage.width() - m_objVertImage.getWidth()) / 2, rcImage.top - m_objVertImage.getHeight() / 2, objPaint);
        objCanvas.drawBitmap(m_objVertImage, rcImage.left + (rcImage.width() - m_objVertImage.getWidth()) / 2, rcImage.bottom - m_objVertImage.getHeight() / 2, objPaint);
        objCanvas.drawBitmap(m_objHorzImage, rcImage.left - m_objHorzImage.getWidth() / 2, rcImage.top + (rcImage.height() - m_objHorzImage.getHeight()) / 2, objPaint);
        objCanvas.drawBitmap(m_objHorzImage, rcImage.right - m_objHorzImage.getWidth() / 2, rcImage.top + (rcImage.height() - m_objHorzImage.getHeight()) / 2, objPaint);
     }

	/**
	 * Maps m_rcArea from view pixels back to source-bitmap pixels and writes that crop to a file.
	 * The crop is reused when isSameSize already built it, and it is recycled (unless it is the
	 * source bitmap itself) and cleared before returning.
	 */
	public String getSaveImageFile(Resources objResources, String strFileName, boolean isTimeStamp) {
		// Maps the area by the view-width ratio. Example: a view 1000 wide and 1750 high with a
		// 2000x1500 image gives ratio 0.5, band height 750 and top 500. An area (100,600,900,1100)
		// then becomes the crop (200,200,1800,1200).
		if (bitmapTarget == null) {
			//get image size
			int nImageWidth = m_bitmapSource.getWidth();
			int nImageHeight = m_bitmapSource.getHeight();
			int nRight = getRight();
			int nBottom = getBottom();
			float nWidthRatio = (float) nRight / (float) nImageWidth;
			// control view rect count
			Rect rcDisplayView = new Rect();
			rcDisplayView.left = 0;
			int nDisplayViewHeight = (int) (nImageHeight * nWidthRatio);
			rcDisplayView.top = (nBottom - nDisplayViewHeight) / 2;
			rcDisplayView.right = nRight;
			rcDisplayView.bottom = rcDisplayView.top + nDisplayViewHeight;
			// area from control view
			Rect rcSaveTargetImageArea = new Rect();
			rcSaveTargetImageArea.left = (int) ((m_rcArea.left - rcDisplayView.left) / nWidthRatio);
			rcSaveTargetImageArea.top = (int) ((m_rcArea.top - rcDisplayView.top) / nWidthRatio);
			rcSaveTargetImageArea.right = rcSaveTargetImageArea.left + (int) (m_rcArea.width() / nWidthRatio);
			rcSaveTargetImageArea.bottom = rcSaveTargetImageArea.top + (int) (m_rcArea.height() / nWidthRatio);

			// The crop must lie inside m_bitmapSource, so an area moved or resized past the image
			// edge is limited to the image here.
			if (!rcSaveTargetImageArea.intersect(0, 0, nImageWidth, nImageHeight) || rcSaveTargetImageArea.isEmpty())
				return "";
			bitmapTarget = Bitmap.createBitmap(m_bitmapSource, rcSaveTargetImageArea.left, rcSaveTargetImageArea.top, rcSaveTargetImageArea.width(), rcSaveTargetImageArea.height());
		}

		String strFilePath;
		// The exact-class test sends a subclass of ImageViewActivity to the else branch. For the
		// five listed formats the file goes in getStrOpenFile's folder, named strFileName plus the
		// format name, and isTimeStamp makes no difference.
		if (m_objActivity.getClass() == ImageViewActivity.class
				&& (((ImageViewActivity) m_objActivity).getMimeType().equals("JPEG")
					|| ((ImageViewActivity) m_objActivity).getMimeType().equals("PNG")
					|| ((ImageViewActivity) m_objActivity).getMimeType().equals("WEBP")
					|| ((ImageViewActivity) m_objActivity).getMimeType().equals("WEBP_LOSSY")
					|| ((ImageViewActivity) m_objActivity).getMimeType().equals("WEBP_LOSSLESS"))
			) {
			if (isTimeStamp) {
				strFilePath = ((ImageViewActivity) m_objActivity).getStrOpenFile() + "/" + strFileName + "." + ((ImageViewActivity) m_objActivity).getMimeType();
			} else {
				strFilePath = ((ImageViewActivity) m_objActivity).getStrOpenFile() + "/" + strFileName + "." + ((ImageViewActivity) m_objActivity).getMimeType();
			}
		} else {
			// Otherwise the extension is .JPEG and the folder is getStrOpenFile or FileLib's temp
			// path; isTimeStamp replaces strFileName with the current time in milliseconds.
			if (isTimeStamp) {
				strFilePath = ((m_objActivity.getClass() == ImageViewActivity.class) ? ((ImageViewActivity) m_objActivity).getStrOpenFile() : FileLib.getTempPath()) + "/" + System.currentTimeMillis() + ".JPEG";
			} else {
				strFilePath = ((m_objActivity.getClass() == ImageViewActivity.class) ? ((ImageViewActivity) m_objActivity).getStrOpenFile() : FileLib.getTempPath()) + "/" + strFileName + ".JPEG";
			}
		}

		File fileImage = new File(strFilePath);
		try {
			OutputStream out;
			// Scoped-storage targets are opened through FileLib; others are opened as plain files.
			if (FileLib.isScopedStorage(m_objActivity, fileImage))
				out = FileLib.openOutputStream(m_objActivity, fileImage);
			else
				out = new FileOutputStream(fileImage);
			// Same format test as above, negated. In the else branch the format name goes to
			// CompressFormat.valueOf, so it must match an enum constant name exactly.
			if (m_objActivity.getClass() != ImageViewActivity.class
					|| (!((ImageViewActivity)m_objActivity).getMimeType().equals("JPEG")
						&& !((ImageViewActivity)m_objActivity).getMimeType().equals("PNG")
						&& !((ImageViewActivity)m_objActivity).getMimeType().equals("WEBP")
						&& !((ImageViewActivity)m_objActivity).getMimeType().equals("WEBP_LOSSY")
						&& !((ImageViewActivity)m_objActivity).getMimeType().equals("WEBP_LOSSLESS"))
					) {
				bitmapTarget.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				bitmapTarget.compress(Bitmap.CompressFormat.valueOf(((ImageViewActivity)m_objActivity).getMimeType()), 100, out);
			}
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				strFilePath = "";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// For a full-size crop createBitmap can return the source bitmap itself, so identity is
		// checked to keep the shown image from being recycled.
		if (bitmapTarget != null && bitmapTarget != m_bitmapSource && !bitmapTarget.isRecycled())
			bitmapTarget.recycle();
		bitmapTarget = null;

		return strFilePath;
	}

	/**
	 * Builds the same crop as getSaveImageFile, without clamping, and leaves it in bitmapTarget so
	 * the next save reuses it. Returns true only when the crop is exactly as large as the source
	 * bitmap.
	 */
	public boolean isSameSize() {
		if (m_rcArea == null || m_rcTempArea == null)
			return false;
		if (m_bitmapSource == null)
			return false;

		//get image size
		int nImageWidth = m_bitmapSource.getWidth();
		int nImageHeight = m_bitmapSource.getHeight();
		int nRight = getRight();
		int nBottom = getBottom();
		float nWidthRatio = (float)nRight / (float)nImageWidth;
		// control view rect count
		Rect rcDisplayView = new Rect();
		rcDisplayView.left = 0;
		int nDisplayViewHeight = (int)(nImageHeight * nWidthRatio);
		rcDisplayView.top = (nBottom - nDisplayViewHeight) / 2;
		rcDisplayView.right = nRight;
		rcDisplayView.bottom = rcDisplayView.top + nDisplayViewHeight;
		// area from control view
		Rect rcSaveTargetImageArea = new Rect();
		rcSaveTargetImageArea.left = (int)((m_rcArea.left - rcDisplayView.left) / nWidthRatio);
		rcSaveTargetImageArea.top = (int)((m_rcArea.top - rcDisplayView.top) / nWidthRatio);
		rcSaveTargetImageArea.right = rcSaveTargetImageArea.left + (int)(m_rcArea.width() / nWidthRatio);
		rcSaveTargetImageArea.bottom = rcSaveTargetImageArea.top + (int)(m_rcArea.height() / nWidthRatio);

		bitmapTarget = Bitmap.createBitmap(m_bitmapSource, rcSaveTargetImageArea.left, rcSaveTargetImageArea.top, rcSaveTargetImageArea.width(), rcSaveTargetImageArea.height());
		// bitmapTarget stays set whatever the result, and the next getSaveImageFile frees it.
		if (bitmapTarget.getWidth() != m_bitmapSource.getWidth() || bitmapTarget.getHeight() != m_bitmapSource.getHeight())
			return false;

		return true;
	}
}
