/*
 * Builds and drives the Android view tree for one e-book image atom, in one of three layouts
 * picked by the attribute's image view type: a single image that is either plain or pinch-zoom
 * (type 0), a grid of captioned cells with optional quiz check boxes and answer labels (type 1),
 * or a carousel slide show with tab buttons, arrows and auto play (type 2). setLandStyle or
 * setSlideLandStyle reads the attribute and builds the views. setImage, setGifImage and
 * setEBookMultiMediaImage later fill those views by key, so building must come first. The fields
 * hold the built layouts, counters and the current tab, which building, resizing and the click,
 * touch and timer callbacks all share. After setMultiMediaAtom, a multimedia mode lays file images
 * out in a grid and opens a popup viewer with previous, next and close buttons.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.gifview.GifView;
import com.bralador.lib.CarouseView.SlideImageAdapter;
import com.bralador.lib.CarouseView.transformer.CoverFlowViewTransformer;
import com.bralador.lib.CarouseView.transformer.CubeViewTransformer;
import com.bralador.lib.CarouseView.transformer.FaidInViewTransformer;
import com.bralador.lib.CarouseView.transformer.FlatMerryGoRoundTransformer;
import com.bralador.lib.CarouseView.transformer.LinearViewTransformer;
import com.bralador.lib.CarouseView.transformer.VerticalFlatMerryGoRoundTransformer;
import com.bralador.lib.CarouseView.widget.CarouselView;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookSingleImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSlideImageAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * Every built layout is added as a child of this frame. The TouchControl and ShapeControl methods
 * at the end return defaults or do nothing.
 */
public class EBookImageofAtom extends FrameAtomLayout implements TouchControl, ShapeControl {

	private Context m_objContext;

	/**
	 * Attribute for the current mode, set by setAttrib, setLandStyle or createSlideImageView. When
	 * its image stretch is 4, setImage and setGifImage go through the pinch view instead of the
	 * plain one.
	 */
	private EBookImageAttrib m_objAttrib;
	/**
	 * Script host that receives actions 52, 53 and 28. After the three-argument constructor it
	 * stays null until setSlideLandStyle fetches it from the owner, which is why several callers
	 * check it first.
	 */
	private LightJDoc m_objDoc;

	/**
	 * Plain single-image view from createSingleImageView. setGifImage with a repeat count replaces
	 * this reference with a new view, and getImageView prefers it over the other two views.
	 */
	private ImageView m_wndImageView;
	/**
	 * Animated view that setGifImage creates for images whose stretch is not 4. setImage and each
	 * setGifImage call remove the previous one before another is built.
	 */
	private GifView m_wndGifImageView;
	/**
	 * Pinch-zoom view used when stretch is 4. Glide callbacks fill it asynchronously, so they
	 * check it for null first.
	 */
	private ViewTouchImage m_readOnlyImageView;

	/**
	 * Image shown in the popup viewer; it is set when the popup opens and nulled when it closes.
	 */
	private GifView m_popSelectImgView;
	/**
	 * Rich text views built from RTF paths. setMultiImageResize tests the two big ones for null to
	 * choose which of its four row layouts to apply.
	 */
	private RichTextAtomView m_BigTitleView = null;
	private RichTextAtomView m_BigContentView = null;
	private RichTextAtomView m_SubTitleView = null;
	private RichTextAtomView m_SubContentView = null;
	/**
	 * Font path. createMultiImageView builds a rich text view only when both this path and the
	 * matching RTF path are non-empty.
	 */
	private String m_strFontpath = "";
	private String m_BigTitleRTFpath ="";
	private String m_BigContentRTFpath ="";
	private String m_SubTitleRTFpath ="";
	private String m_SubContentRTFpath ="";

	/**
	 * Outer container of the multi-image mode. Its children 0 to 2 are the title row, the image
	 * area and the content row; the quiz answer label and comment follow as children 3 and 4.
	 */
	private RelativeLayout AtomViewLayout;
	private RelativeLayout MultiImageLayout;
	private RelativeLayout SlideLayout;
	/**
	 * Per-page layouts and their tab buttons, kept in parallel by page index. addSlideImageView
	 * grows both by one, and entries stay null for pages that had no image info.
	 */
	private RelativeLayout[] m_alViewLayout;
	private TextView[] m_alViewSelect;
	private LinearLayout[] m_arViewLayout;

	/**
	 * Placeholders used in place of a missing big title or content, so the rows above and below
	 * the image area keep their heights.
	 */
	private RelativeLayout m_EmptyBigTitle;
	private RelativeLayout m_EmptyBigContent;

	/**
	 * Grid built by createDefaultEBookMultiMediaImageView; it is removed and rebuilt on each call.
	 */
	private GridLayout m_objGridView;
	private TextView m_morePicText;
	/**
	 * Popup viewer. While it is non-null a second tap on a cell returns early, so at most one
	 * popup is open.
	 */
	private RelativeLayout m_popLayout;

	private ImageView m_nextBtn;
	private ImageView m_prevBtn;
	private ImageView m_closeBtn;

	/**
	 * Quiz check boxes in cell order. A box's list index plus one is compared with
	 * m_nRightAnswerIndex.
	 */
	private ArrayList<CheckBox> m_arCheck = new ArrayList<>();
	private ArrayList<ImageView> m_objImageViews = new ArrayList<>();
	/**
	 * Paths given to setImageList. The grid, the extra-count label and the popup all read images
	 * by index from this list.
	 */
	private ArrayList<String> m_arImageFilePath = new ArrayList<>();

	/**
	 * Starts true and is set again by setMultiMediaAtom, so createMultiImageView calls
	 * setPopUpViewEvent for every cell. That method attaches nothing until a multimedia attribute
	 * has been supplied.
	 */
	private boolean m_bIsMultiMedia = true;

	/**
	 * Set by the quiz check box listener and read by the confirm button to choose O or X.
	 */
	private boolean m_bIsRight;
	private int m_nTotalImageHeight;
	/**
	 * Space left over after the cells at unscaled size. setMultiImageResize scales it and spreads
	 * it over the cells as margins.
	 */
	private int m_nDummyWidth;
	private int m_nDummyHeight;

	private EBookMultiMediaofAtom m_objMultiMediaAtom;
	private EBookMultiMediaAttrib m_AttrEBookMultiMedia;

	/**
	 * Offsets of the page area caused by tab buttons on the left, top, right or bottom, written by
	 * resizeTabPageItem.
	 */
	private int m_nTabLeftMost = 0;
	private int m_nTabTopMost = 0;
	/**
	 * 0 is a single image, 1 a grid of cells and 2 a slide show; clearImage also handles -1 for
	 * the multimedia grid.
	 */
	private int m_nImageViewType = 0;
	/**
	 * -1 until a tab is chosen. getCurrentTab reports that as 0, so arithmetic such as
	 * getCurrentTab()+1 stays in range.
	 */
	private int m_nCurrentTab = -1;
	/**
	 * Added to the zero-based tab so getCurrentTabId is one-based, which matches the page count
	 * used in the arrow checks.
	 */
	private int m_nTabStartIndex = 1;
	/**
	 * Page count, -1 until createSlideImageView runs. setScrollToPosition wraps any index at or
	 * beyond it to 0.
	 */
	private int m_nPageCount = -1;
	private EBookSlideImageAttrib m_objSlideAttrib;
	private SlideImageAdapter m_objSlideAdapter;

	private EBookImage m_EBookImage;

	Handler handler;
	Runnable runnableRunner;
	/**
	 * Auto-play timer and its step. Both are created once in createSlideImageView, restarted by
	 * setUserTouch and cleared on detach.
	 */
	private Handler autohandler;
	private Runnable autoRunnable;

	/**
	 * True once the first ACTION_MOVE of a gesture has stored its x in m_fFirstX; reset on
	 * ACTION_UP.
	 */
	private boolean m_bIsFirstMove = false;
	private float m_fFirstX = 0;
	private CarouselView recyclerView;
	/**
	 * Base font sizes divided by the scale, so that setMultiImageResize can multiply them by a new
	 * scale.
	 */
	private float m_nAnswerOXFontSize;
	private float m_nAnswerCommentFontSize;
	private float m_nAnswerFontSize;

	/**
	 * Unscaled title and content heights and atom size, kept so setMultiImageResize can rescale
	 * from the original values.
	 */
	private int m_nOriContentHeight;
	private int m_nOriTitleHeight;
	private int m_nAtomWidth;
	private int m_nAtomHeight;
	private int m_nContentHeight;
	private int m_nTotalCount;
	private int m_nColumnCount;
	private int m_nRowCount;
	private int m_popSelectIndex;
	private int m_nTitleHeight;
	/**
	 * Multi-image type; the value 1 adds quiz check boxes, a confirm button and answer labels.
	 */
	private int m_nMultiType;
	/**
	 * One-based index of the right cell in the quiz.
	 */
	private int m_nRightAnswerIndex;

	private TextView m_ConfirmAnswer;
	private TextView m_AnswerOX;
	private TextView m_AnswerComment;
	private String m_strRightAnswerComment;
	private String m_strWrongAnswerComment;

	private ImageView m_nextButton;
	private ImageView m_preButton;

	private boolean isCurrentlyFling;
	Animation EmphasisAnimation;
	/**
	 * Per-page flags, true for pages whose image stretch is 4.
	 */
	private boolean[] isSlideable;
	/**
	 * Image info by integer key. Cells and pages take entries in key-set iteration order, while
	 * setImage and addSlideImageView look them up by one-based key.
	 */
	private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;

	/**
	 * Builds no views; a layout method such as setLandStyle or setSlideLandStyle must run before
	 * any image is set.
	 */
	public EBookImageofAtom(Context context, String strFontpath, EBookImage parent) {
		super(context);
		m_objContext = context;
		m_strFontpath = strFontpath;
		m_EBookImage = parent;
	}

	/**
	 * Same as the other constructor, but it stores the script host directly.
	 */
	public EBookImageofAtom(Context context, String strFontpath, EBookImage parent, LightJDoc doc) {
		super( context);
		m_objContext = context;
		m_strFontpath = strFontpath;
		m_EBookImage = parent;
		m_objDoc = doc;
	}

	/**
	 * Delegates to the parent class's two-argument onDraw and passes the owning image.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_EBookImage);
	}

	/**
	 * setUserTouch(false) restarts the auto-play delay whenever the view is attached again,
	 * provided a timer exists.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setUserTouch(false);
	}

	/**
	 * Drops every pending auto-play step. Without this the runnable keeps reposting itself after
	 * the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if( autohandler != null )
			autohandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public EBookImageAttrib getAttrib() {
		return m_objAttrib;
	}

	/**
	 * Sizes the view from the atom rectangle scaled by GraphicLib and tags it 0. Styling is
	 * applied after the view is added, because style 1 reads the view's parent.
	 */
	public void createSingleImageView(Context context, Rectangle rect) {
		Rect rt = GraphicLib.getScaleRect(rect);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rt.width(), rt.height());

		m_wndImageView = new ImageView(context);
		m_wndImageView.setLayoutParams(params);
		m_wndImageView.setTag(0);
		addView(m_wndImageView, params);
		setStyleEbookImage(m_wndImageView,m_objAttrib);
	}

	/**
	 * Pinch version of the single view. It is handed this atom through setAtom and gets the same
	 * styling.
	 */
	public void createSingleImagePinchView(Context context, Rectangle rect) {
		Rect rt = GraphicLib.getScaleRect(rect);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rt.width(), rt.height());
		m_readOnlyImageView = new ViewTouchImage(context);
		m_readOnlyImageView.setLayoutParams(params);
		m_readOnlyImageView.setAtom(this);
		addView(m_readOnlyImageView, params);
		setStyleEbookImage(m_readOnlyImageView,m_objAttrib);
	}

	/**
	 * Simple grid of count rows by stretch columns. Each cell is a FIT_XY image as tall as the
	 * container and as wide as its scaled info width. The info map must hold at least
	 * count*stretch entries, since iter.next() throws NoSuchElementException when the keys run
	 * out.
	 */
	public void createMultiImageView(Context context, int count, int stretch) {

		MultiImageLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int index = 0 ;
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		for( int i = 0; i < count; i++ ) {
			for( int j = 0; j < stretch; j++ ) {
				index = iter.next();
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
						(int)( m_ImageInfoDic.get(index).getWidth() * GraphicLib.s_fScaleY ),
						ViewGroup.LayoutParams.MATCH_PARENT);

				// Cell pos sits right of cell pos-1 unless it starts a row, and below cell
				// pos-stretch unless it is in the first row. With 3 columns, cell 4 is right of
				// cell 3 and below cell 1.
				int pos = i * stretch + j;
				if( j != 0 ) {
					imgViewParams.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(pos-1).getId());
				}
				if( i != 0 ) {
					imgViewParams.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(pos-stretch).getId());
				}
				imageView.setLayoutParams(imgViewParams);
				MultiImageLayout.addView(imageView);
				// Ids are pos+1 and are set right after adding, because the RIGHT_OF and BELOW
				// rules of the following cells read them through getChildAt.
				MultiImageLayout.getChildAt(pos).setId(pos + 1);
			}
		}
		MultiImageLayout.setLayoutParams(params);
		addView(MultiImageLayout);
	}

	/**
	 * Builds the slide show. A CarouselView becomes child 0 of SlideLayout; then each page adds a
	 * hidden layout followed by a tab button. Arrow buttons follow for button type 4, then tab
	 * sizing and an optional auto-play timer. The attribute, page count and flag arrays set here
	 * are read by every later slide method.
	 */
	public void createSlideImageView(Context context, int count, EBookSlideImageAttrib attrib, Rect rt) {

		SlideLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams params = null ;
		m_objAttrib = attrib;
		m_objSlideAttrib = attrib;
		// When sub text sits on top (position 0), the whole slide area moves down by the scaled
		// sub text height.
		if( m_AttrEBookMultiMedia != null ){
			if( m_AttrEBookMultiMedia.isSubText() && m_AttrEBookMultiMedia.getSubTextPos() == 0 ){
				float y = (float) m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY;
				SlideLayout.setY(y);
			}
		}

		// Button type 5 has no tab buttons, so the slide area fills the parent; other types use
		// the scaled rectangle.
		if( attrib.getButtonType() != 5) {
			params = new RelativeLayout.LayoutParams(rt.width(), rt.height());
		}
		else {
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT );
		}
		m_alViewSelect = new TextView[count];
		m_alViewLayout = new RelativeLayout[count];
		m_nPageCount = count;
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		int index;

		isSlideable = new boolean[m_nPageCount];
		Arrays.fill(isSlideable, false);

		// The carousel is added before any page so that it is child 0, the layout
		// invisibleSlideButton counts on.
		recyclerView = new CarouselView(m_objContext);
		m_objSlideAdapter = new SlideImageAdapter(m_objContext,m_objAttrib,attrib,m_EBookImage.getDocument());
		recyclerView.setAdapter(m_objSlideAdapter);
		recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT));
		SlideLayout.addView(recyclerView);
		int slide_Type = m_objSlideAttrib.getSlideAnimationType();

		// The animation type picks the transformer: 0 fade, 1 linear and infinite, 2 cube, 3 cover
		// flow with ten extra visible children, 4 and 5 flat and vertical rounds with one slice
		// per page. Types 0 to 2 turn fling off, and values outside 0 to 5 set no transformer.
		switch (slide_Type){
			case 0:
				FaidInViewTransformer faidInViewTransformer = new FaidInViewTransformer();
				recyclerView.setTransformer(faidInViewTransformer);
				recyclerView.setEnableFling(false);
				break;
			case 1:
				LinearViewTransformer linearTransFormer = new LinearViewTransformer();
				recyclerView.setTransformer(linearTransFormer);
				recyclerView.setGravity(Gravity.CENTER);
				recyclerView.setInfinite(true);
				recyclerView.setEnableFling(false);
				break;
			case 2:
				CubeViewTransformer cubeViewTransformer = new CubeViewTransformer(recyclerView);
				recyclerView.setTransformer(cubeViewTransformer);
				recyclerView.setEnableFling(false);
				break;
			case 3 :
				CoverFlowViewTransformer  coverFlowViewTransformer = new CoverFlowViewTransformer();
				recyclerView.setTransformer(coverFlowViewTransformer);
				recyclerView.setExtraVisibleChilds(10);
				m_objSlideAdapter.setImageAdjustViewBound(true);
				break;
			case 4 :
				FlatMerryGoRoundTransformer transFormer = new FlatMerryGoRoundTransformer();
				transFormer.setNumPies(m_nPageCount);
				recyclerView.setTransformer(transFormer);
                recyclerView.setInfinite(true);
				m_objSlideAdapter.setImageAdjustViewBound(true);
				break;
			case 5 :
				VerticalFlatMerryGoRoundTransformer verticaltransFormer = new VerticalFlatMerryGoRoundTransformer();
				verticaltransFormer.setNumPies(m_nPageCount);
				recyclerView.setTransformer(verticaltransFormer);
				recyclerView.setInfinite(true);
				recyclerView.setGravity(Gravity.CENTER);
				m_objSlideAdapter.setImageAdjustViewBound(true);
				break;
		}


		// A tap on a page plays animation 100 on the owner and runs script action 53. When that
		// action does not return -1, GIF play types 2 and 3 start the GIF and the after-action
		// runs.
		recyclerView.setOnItemClickListener(new CarouselView.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.Adapter parent, View view, int position, int id) {
				m_EBookImage.PlayAnimation(100);  //Animation Action

				int nResult = m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 53, null, true); //Script Action
				if(-1 != nResult) {
					if( EBookImageofAtom.this.getGifImageView() != null ) {
						EBookImageAttrib eBookImageAttrib = (EBookImageAttrib)m_EBookImage.getAttrib();
						int gif_play_type = eBookImageAttrib.getGifPlayType();
						switch ( gif_play_type ){
							case 2:
								startGifAnimation();
								break;

							case 3 :
								startGifAnimation();
								break;
							case 1:
								break;
						}
					}

					m_objDoc.executeScriptAfterAction(m_EBookImage.getScriptIndex(), 53, null);
				}


				// An auto-closing popup hides the owner and stops its audio, and the flag is
				// cleared so the next tap does not close it again; otherwise the owner's voice
				// media plays.
				if( m_EBookImage.isPopupAutoClose() ){
					m_EBookImage.setVisibility(false);
					m_EBookImage.setPopupAutoClose(false);
					m_EBookImage.stopAudioPlay();
				}else{

					m_EBookImage.executeVoiceMediaPlay();
				}
			}
		});
		// The direction comes from the first move's x: a finger at or left of where it started
		// gives true. With a first x of 200 and a current x of 150, the direction is true.
		// Returning false lets the carousel still handle the event.
		recyclerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_MOVE ){
					if( m_bIsFirstMove == false){
						m_fFirstX = event.getX();
						m_bIsFirstMove = true;
					}
					if( m_fFirstX >= event.getX()){
						recyclerView.setDirection(true);
					}
					else{
						recyclerView.setDirection(false);
					}
				}else if( event.getAction() == MotionEvent.ACTION_UP ){
					m_bIsFirstMove = false ;
					if( m_objSlideAttrib.isSlideAutoPlay() )
						setUserTouch(false);
				}
				return false;
			}
		});
		// With fewer info entries than count, the remaining pages are skipped and their array
		// slots stay null; resizeTabPageItem and setEventListner check for null.
		for( int i = 0 ; i < count; i++ ) {

			if( ! iter.hasNext() )
				continue;
			index = iter.next();

			RelativeLayout textViewLayout = new RelativeLayout(context);
			// Pages start hidden; setInitCurrentTab shows the first one.
			textViewLayout.setVisibility(View.GONE);

			m_SubTitleRTFpath = m_ImageInfoDic.get(index).getStrImagetitleRTFpath();
			m_SubContentRTFpath = m_ImageInfoDic.get(index).getStrImagecontentRTFpath();

			TextView textBox_subTitle = new TextView(context);
			TextView textBox_subContent = new TextView(context);

			// A caption box gets text only when its RTF path is non-empty; otherwise it stays an
			// empty TextView.
			if( !StringLib.isEmpty(m_SubTitleRTFpath) ){
				m_SubTitleView = new RichTextAtomView(context, m_SubTitleRTFpath, m_strFontpath, getFontScale());
				textBox_subTitle.setBackgroundColor( Color.TRANSPARENT );
				textBox_subTitle.setText( m_SubTitleView.getStringBuilder());
			}
			if( !StringLib.isEmpty(m_SubContentRTFpath) ){
				m_SubContentView = new RichTextAtomView(context, m_SubContentRTFpath, m_strFontpath, getFontScale());
				textBox_subContent.setBackgroundColor( Color.TRANSPARENT );
				textBox_subContent.setText( m_SubContentView.getStringBuilder());
			}

			TextView cpTextView = new TextView(context);
			// The tag holds the page index that the tab click listener passes to setCurrentTab.
			cpTextView.setTag(i);

			m_alViewLayout[i] = textViewLayout;
			m_alViewSelect[i] = cpTextView;
			m_alViewLayout[i].setTag(i);
			int textboxSize; //textbox's text Size
			RelativeLayout.LayoutParams imgParams;
			// Both branches build the same page parts. Stretch 4 pages are also flagged in
			// isSlideable, and with arrow buttons their image size uses WRAP_CONTENT on the free
			// axis instead of MATCH_PARENT.
			if( m_ImageInfoDic.get(index).getImageStretch() != 4 ){
				// Arrow buttons leave room on the slide axis: horizontal slides use 80 percent of
				// the width and vertical ones 70 percent of the height, centred.
				if(attrib.getButtonType() == 4 ){
					if( m_objSlideAttrib.getSlideAlign() == 0 )
						imgParams = new RelativeLayout.LayoutParams((int)(rt.width() * 0.8f ), RelativeLayout.LayoutParams.MATCH_PARENT);
					else
						imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(rt.height() * 0.7f ));
					imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				}else
				{
					imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				int imgViewHeight = rt.height();
				RelativeLayout.LayoutParams subTitleparams;

				// The title goes at the top and the image height shrinks by its text size, scaled
				// by s_fScale only when there is no content box. With height 400, text size 20 and
				// scale 1.5, a title alone leaves 370.
				if( Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowTitle() ) {
					subTitleparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					subTitleparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					textBox_subTitle.setLayoutParams(subTitleparams);
					textViewLayout.addView(textBox_subTitle);
					textboxSize = (int) (!Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowContent() ? (textBox_subTitle.getTextSize() * GraphicLib.s_fScale) : textBox_subTitle.getTextSize());
					imgViewHeight -= textboxSize  ;
					imgParams = new RelativeLayout.LayoutParams(imgParams.width, imgViewHeight);
					imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				}
				// Content goes at the bottom and shrinks the height again. With both boxes the
				// image is centred between them; with content only it aligns to the top.
				if( Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowContent() ){
					subTitleparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					subTitleparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					textBox_subContent.setLayoutParams(subTitleparams);
					textViewLayout.addView(textBox_subContent);
					textboxSize = (int) (!Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowTitle() ? (textBox_subContent.getTextSize() * GraphicLib.s_fScale ) : textBox_subContent.getTextSize());
					imgViewHeight -= textboxSize ;
					imgParams = new RelativeLayout.LayoutParams(imgParams.width, imgViewHeight);
					if( Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowTitle() ) {
						imgParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					}else{
						imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					}
				}

				// The page layout is added before its tab button, so each page adds two children
				// in that order after the carousel.
				setStyleTabPageItem(i, cpTextView, attrib);
				SlideLayout.addView(textViewLayout);
				// Type 5 adds no tab button; the page layout fills the slide area instead.
				if( attrib.getButtonType() != 5) {
					SlideLayout.addView(cpTextView);
				}else{
					textViewLayout.setLayoutParams(new RelativeLayout.LayoutParams
							(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				}

			}else{
				try {
					isSlideable[i] = true;
				}catch (Exception e){
					Log.e("IsSlideable","indexerror");
				}

				if(attrib.getButtonType() == 4 ){
					if( m_objSlideAttrib.getSlideAlign() == 0 )
						imgParams = new RelativeLayout.LayoutParams((int)(rt.width() * 0.8f ), RelativeLayout.LayoutParams.WRAP_CONTENT);
					else
						imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(rt.height() * 0.7f ));
					imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				}else
				{
					imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				int imgViewHeight = rt.height();
				RelativeLayout.LayoutParams subTitleparams;

				if( Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowTitle() ) {
					subTitleparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					subTitleparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					textBox_subTitle.setLayoutParams(subTitleparams);
					textViewLayout.addView(textBox_subTitle);
					textboxSize = (int) (!Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowContent() ? (textBox_subTitle.getTextSize() * GraphicLib.s_fScale) : textBox_subTitle.getTextSize());
					imgViewHeight -= textboxSize  ;
					imgParams = new RelativeLayout.LayoutParams(imgParams.width, imgViewHeight);
					imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				}
				if( Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowContent() ){
					subTitleparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					subTitleparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					textBox_subContent.setLayoutParams(subTitleparams);
					textViewLayout.addView(textBox_subContent);
					textboxSize = (int) (!Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowTitle() ? (textBox_subContent.getTextSize() * GraphicLib.s_fScale ) : textBox_subContent.getTextSize());
					imgViewHeight -= textboxSize ;
					imgParams = new RelativeLayout.LayoutParams(imgParams.width, imgViewHeight);
					if( Objects.requireNonNull(m_ImageInfoDic.get(index)).isShowTitle() ){
						imgParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					}else{
						imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

					}

				}


				setStyleTabPageItem(i, cpTextView, attrib);
				SlideLayout.addView(textViewLayout);
				if( attrib.getButtonType() != 5) {
					SlideLayout.addView(cpTextView);
				}else{
					textViewLayout.setLayoutParams(new RelativeLayout.LayoutParams
							(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}
		// Arrow buttons are added after all pages, so they are the last children of SlideLayout.
		if(attrib.getButtonType() == 4 ){
			createArrowButton(context,rt);
		}
		SlideLayout.setLayoutParams(params);
		addView(SlideLayout);
		// Tab positions and page margins are computed only when tab buttons exist.
		if (attrib.getButtonType() != 5 ){
			resizeTabPageItem(attrib, rt);

		}
		// automatic slide play
		if (attrib.isSlideAutoPlay()) {
			// Created only once. Each step moves to the next tab, which setCurrentTab wraps to 0
			// after the last, and then reposts itself. A cycle of 2.5 seconds gives 2500 ms.
			if (autohandler == null && autoRunnable == null) {
				autohandler = new Handler();
				autoRunnable = new Runnable() {
					@Override
					public void run() {
						int tabId;
						tabId = getCurrentTab()+1;
						setCurrentTab(tabId);
						setScrollToPosition(tabId);
						autohandler.postDelayed(this, (long) (attrib.getSlidePlayCycle()*1000.0));
					}
				};
				autohandler.postDelayed(autoRunnable, (long) (attrib.getSlidePlayCycle()*1000.0));
			}
		}
		m_objSlideAdapter.notifyDataSetChanged();
	}
	/**
	 * Appends one page to a built slide show when an image key lies past the end. Both arrays grow
	 * by one, the new info is a clone of key 1 stored under the new page count, and tabs, arrows
	 * and listeners are set up again.
	 */
	public void addSlideImageView(){
		RelativeLayout.LayoutParams params = null ;
		Rectangle rect = m_EBookImage.getRect();
		Rect rt = GraphicLib.getScaleRect(rect);
		params = new RelativeLayout.LayoutParams(rt.width(), rt.height());

		EBookSlideImageAttrib attrib = (EBookSlideImageAttrib) getAttrib();

		// The count is raised before anything else, so the attribute's slide count already
		// includes the new page when resizeTabPageItem loops over it. From 3 pages, the new page
		// has index 3 and info key 4.
		attrib.setSlideCount(++m_nPageCount);

		RelativeLayout textViewLayout = new RelativeLayout(m_objContext);
		textViewLayout.setVisibility(View.GONE);

		TextView cpTextView = new TextView(m_objContext);
		cpTextView.setTag(m_nPageCount-1);

		// Java arrays have a fixed size, so both are copied into arrays one element longer.
		RelativeLayout[] largerRelativeLayout = new RelativeLayout[m_alViewLayout.length+1];
		TextView[] largerTextView = new TextView[m_alViewSelect.length+1];

		for (int i = 0; i <m_alViewLayout.length ; i++) {
			largerRelativeLayout[i] = m_alViewLayout[i];
			largerTextView[i] = m_alViewSelect[i];
		}
		m_alViewLayout = largerRelativeLayout;
		m_alViewSelect = largerTextView;

		m_alViewLayout[m_nPageCount-1] = textViewLayout;
		m_alViewSelect[m_nPageCount-1] = cpTextView	;
		// The new page's image view is a GifView at child 0, which is where setCurrentTab and
		// setGifImage(bytes, nTag) look for one.
		ImageView imgView = new GifView(m_objContext);
		textViewLayout.setTag(m_nPageCount-1);



		// Info for key 1 must exist. If cloning fails, the key-1 object itself decides the scale
		// type and no entry is stored under the new key.
		EBookImageInfo ebookImageInfo = m_ImageInfoDic.get(1);
		try {
			ebookImageInfo = (EBookImageInfo) ebookImageInfo.clone();
			m_ImageInfoDic.put(m_nPageCount,ebookImageInfo);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if(attrib.getButtonType() == 4 ){
			if( m_objSlideAttrib.getSlideAlign() == 0 )
				params = new RelativeLayout.LayoutParams((int)(rt.width() * 0.8f ), RelativeLayout.LayoutParams.MATCH_PARENT);
			else
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(rt.height() * 0.7f ));
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}else
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Stretch 0 to 3 map to CENTER, FIT_XY, FIT_CENTER and CENTER_CROP; other values keep the
		// view's scale type.
		switch (ebookImageInfo.getImageStretch()){
			case 0:
				imgView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1:
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3 :
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			default:
				break;
		}

		imgView.setLayoutParams(params);
		textViewLayout.addView(imgView);
		setStyleTabPageItem(m_nPageCount - 1, cpTextView, attrib);
		SlideLayout.addView(textViewLayout);
		if( attrib.getButtonType() != 5) {
			SlideLayout.addView(cpTextView);
		}else{
			textViewLayout.setLayoutParams(new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Button type 4 adds another pair of arrow buttons after the new page.
		if(attrib.getButtonType() == 4 ){
			createArrowButton(m_objContext,rt);
		}
		SlideLayout.invalidate();
		// Tabs are laid out again for the new count, and the listeners are set again so the new
		// tab button responds to clicks.
		resizeTabPageItem(attrib, rt);
		setEventListner();
	}
	/**
	 * Called by setImageList with the number of files, so pages past that count are hidden; the
	 * tab then returns to page 0.
	 */
	public void invisibleSlideButton(int tabCount){
		// The carousel is child 0, and each page then adds two children, its page layout and its
		// tab button, so child i belongs to page (i-1)/2. With tabCount 3, children 0 to 6 stay
		// visible and the rest are hidden. Arrow buttons added later also fall under this rule.
		for (int i = 0; i <SlideLayout.getChildCount() ; i++) {

			if((i-1)/2>=tabCount){
				SlideLayout.getChildAt(i).setVisibility(View.GONE);
			}else
				SlideLayout.getChildAt(i).setVisibility(View.VISIBLE);
		}
		setCurrentTab(0);
	}

	/**
	 * Builds the captioned grid: an outer layout holding a title row, the cell area and a content
	 * row. Each cell holds an optional title, an image and optional content or, for the quiz type,
	 * a check box. Free space is measured first so the cells can be spread out with margins. The
	 * fields setLandStyle fills (heights, RTF paths, quiz type) must be set before this call.
	 */
	public void createMultiImageView(Context context, int count, int stretch, Rectangle rect) {
		RelativeLayout.LayoutParams textboxParams;
		RichTextAtomView bigTitleView = null;
		RichTextAtomView bigContentView = null;

		AtomViewLayout = new RelativeLayout(context);
		MultiImageLayout = new RelativeLayout(context);
		m_EmptyBigTitle = new RelativeLayout(context);
		m_EmptyBigContent = new RelativeLayout(context);
		// The total cell count is rows times columns; setMultiImageResize reuses all three values.
		m_nTotalCount = count*stretch;
		m_nRowCount = count;
		m_nColumnCount = stretch;

		// Width is scaled by s_fScale and height by s_fScaleY throughout, matching how the cell
		// sizes are scaled below.
		int nEbookImageWidth = (int)(GraphicLib.s_fScale * rect.getWidth());
		int nEbookImageHeight = (int)(GraphicLib.s_fScaleY * rect.getHeight());

		m_nAtomHeight = rect.getHeight();
		m_nAtomWidth = rect.getWidth();

		if( !StringLib.isEmpty(m_BigTitleRTFpath)&& !StringLib.isEmpty( m_strFontpath )){
			bigTitleView = m_BigTitleView = new RichTextAtomView(context, m_BigTitleRTFpath, m_strFontpath, getFontScale());
		}
		if( !StringLib.isEmpty(m_BigContentRTFpath) && !StringLib.isEmpty(m_strFontpath) ){
			bigContentView = m_BigContentView = new RichTextAtomView(context, m_BigContentRTFpath, m_strFontpath, getFontScale());
		}


		int index = 0 ;
		int imgRealTitleAddHeight = 0;
		int imgRealTitleAddWidth = 0;
		int imgViewTotalholeHeight = 0;
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		// First pass: width of the first row, and the height of each row taken from its last cell.
		// Three columns of width 100 at scale 1.5 give a row width of 450. With one column the j
		// != 0 test fails, so the second condition counts every cell.
		for( int i = 0; i < count; i++ ) {
			for( int j = 0; j < stretch; j++ ) {
				index = iter.next();
				if( i == 0 ) {
					imgRealTitleAddWidth += (int)(m_ImageInfoDic.get(index).getWidth() * GraphicLib.s_fScale);
				}
				if(( (j+1) % stretch == 0) && j != 0 ) {
					imgRealTitleAddHeight += (int)(m_ImageInfoDic.get(index).getHeight() * GraphicLib.s_fScaleY );
					imgViewTotalholeHeight += (m_ImageInfoDic.get(index).getHeight());
				} else if ( m_nColumnCount == 1 && ((j+1) % stretch == 0)) {
					imgRealTitleAddHeight += (int)(m_ImageInfoDic.get(index).getHeight() * GraphicLib.s_fScaleY );
					imgViewTotalholeHeight += (m_ImageInfoDic.get(index).getHeight());
				}
			}
		}
		// Free space is the atom size minus the cells, and for height also minus the title and
		// content rows; the unscaled height is kept for setMultiImageResize.
		int nDummmyWidth = nEbookImageWidth - imgRealTitleAddWidth;
		int nDummmyHeight = nEbookImageHeight - imgRealTitleAddHeight - m_nContentHeight - m_nTitleHeight;
		m_nDummyWidth = nDummmyWidth;
		m_nDummyHeight = rect.getHeight() - m_nOriContentHeight - m_nOriTitleHeight - imgViewTotalholeHeight;

		index = 0 ;

		RichTextAtomView subTitle = null;
		RichTextAtomView subContent = null;
		Iterator<Integer> iter1 = m_ImageInfoDic.keySet().iterator();
		for( int i = 0; i < count; i++ ) {
			for( int j = 0; j < stretch; j++ ) {
				int pos = i * stretch + j; // position of the cell in the whole grid
				index = iter1.next();
				m_SubTitleRTFpath = m_ImageInfoDic.get(index).getStrImagetitleRTFpath();
				m_SubContentRTFpath = m_ImageInfoDic.get(index).getStrImagecontentRTFpath();
				int imgTitleHeight = (int)(m_ImageInfoDic.get(index).getTitleHeight() * GraphicLib.s_fScaleY);
				RelativeLayout.LayoutParams imgRealTitleViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, imgTitleHeight	);
				int imgContentHeight = (int)(m_ImageInfoDic.get(index).getContentHeight() * GraphicLib.s_fScaleY);
				RelativeLayout.LayoutParams imgRealContentViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, imgContentHeight	);
				RelativeLayout imageViewLayout = new RelativeLayout(context);
				m_ImageInfoDic.get(index).getHeight();
				m_ImageInfoDic.get(index).getTitleHeight();

				ImageView imageView = new ImageView(context);
				imageViewLayout.setTag(pos);
				if(m_bIsMultiMedia )
					setPopUpViewEvent(imageViewLayout);
				// 5 px padding on every side of each cell image.
				imageView.setPadding(5, 5, 5, 5);
				switch (m_ImageInfoDic.get(index).getImageStretch()){
					case 0:
						imageView.setScaleType(ImageView.ScaleType.CENTER);
						break;
					case 1:
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						break;
					case 2 :
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						break;
					case 3 :
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						break;
					default:
					break;
				}
				// The cell layout takes the scaled info size; the image inside spans the cell's
				// width at its full height.
				RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
						(int)(m_ImageInfoDic.get(index).getWidth() * GraphicLib.s_fScale),
						(int)(m_ImageInfoDic.get(index).getHeight()* GraphicLib.s_fScaleY)
						);
				RelativeLayout.LayoutParams imgnoRealTitleViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int)(m_ImageInfoDic.get(index).getHeight()* GraphicLib.s_fScaleY)
				);

				if( StringLib.isEmpty(m_SubTitleRTFpath )== false  && StringLib.isEmpty( m_strFontpath ) == false){
					subTitle = m_SubTitleView = new RichTextAtomView(context, m_SubTitleRTFpath, m_strFontpath, getFontScale());
				}
				if( StringLib.isEmpty(m_SubContentRTFpath )== false && StringLib.isEmpty( m_strFontpath ) == false){
					subContent = m_SubContentView = new RichTextAtomView(context, m_SubContentRTFpath, m_strFontpath, getFontScale());
				}
				// With 2 rows of 3, cells 1 and 2 go right of their neighbour. Cell 3 starts row
				// two below cell 0 because (6-3)%3 is 0. Cells 4 and 5 go right of their neighbour
				// and below cells 1 and 2.
				if( pos != 0
						&& pos < m_nColumnCount) {
					imgViewParams.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(pos-1).getId());
					// Side margins are each the leftover width over twice the column count, so
					// three columns with 90 px free get 15 px on each side, using up all 90.
					imgViewParams.setMargins((nDummmyWidth/(m_nColumnCount *2)) ,5 ,(nDummmyWidth/(m_nColumnCount *2)) ,0);

				}
				if( ( m_nTotalCount - pos ) % m_nColumnCount == 0
						&& pos != 0  ) {
					imgViewParams.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(pos-m_nColumnCount).getId());
					imgViewParams.setMargins((nDummmyWidth/(m_nColumnCount *2)) ,5 ,(nDummmyWidth/(m_nColumnCount *2)) ,0);
				}
				if( pos != 0
						&& pos > m_nColumnCount
						&& ( m_nTotalCount - pos ) % m_nColumnCount != 0 ) {

					imgViewParams.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(pos-1).getId());
					imgViewParams.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(pos-m_nColumnCount).getId());
					imgViewParams.setMargins((nDummmyWidth/(m_nColumnCount *2)) ,5 ,(nDummmyWidth/(m_nColumnCount *2)) ,0);
				}
				// First-row margins are set last and override the earlier ones; a single row also
				// gets a bottom margin of half the free height.
				if( pos >= 0
						&& pos < m_nColumnCount ) {
					if( count == 1 )
						imgViewParams.setMargins((nDummmyWidth/(m_nColumnCount *2)) ,5 ,(nDummmyWidth/(m_nColumnCount *2)) ,(nDummmyHeight/(m_nRowCount * 2)) );
					else
						imgViewParams.setMargins((nDummmyWidth/(m_nColumnCount *2)) ,5 ,(nDummmyWidth/(m_nColumnCount *2)) ,0);
				}

				// Children are title, image and content in that order, with ids 1 and 2 for the
				// BELOW rules. setImage picks child 1 when a title exists, and setMultiImageResize
				// casts by these positions.
				if( m_ImageInfoDic.get(index).isbRealTitleExists() && m_ImageInfoDic.get(index).isbRealContentExists() ){
					subTitle.setLayoutParams(imgRealTitleViewParams);
					imageViewLayout.addView(subTitle);
					imageViewLayout.getChildAt(0).setId(1);

					imgnoRealTitleViewParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(0).getId());
					imageView.setLayoutParams(imgnoRealTitleViewParams);

					imageViewLayout.addView(imageView);
					imageViewLayout.getChildAt(1).setId(2);

					imgRealContentViewParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(1).getId());
					subContent.setLayoutParams(imgRealContentViewParams);
					imageViewLayout.addView(subContent);
				}else if ( m_ImageInfoDic.get(index).isbRealTitleExists() && !m_ImageInfoDic.get(index).isbRealContentExists()){
					subTitle.setLayoutParams(imgRealTitleViewParams);
					imageViewLayout.addView(subTitle);
					imageViewLayout.getChildAt(0).setId(1);
					imgnoRealTitleViewParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(0).getId());
					imageView.setLayoutParams(imgnoRealTitleViewParams);
					imageViewLayout.addView(imageView);
					imageViewLayout.getChildAt(1).setId(2);
				}else if ( !m_ImageInfoDic.get(index).isbRealTitleExists() && m_ImageInfoDic.get(index).isbRealContentExists()){
					// Cells without a title are marked in their info as having no subtitle.
					m_ImageInfoDic.get(index).setIsSubTitle(false);

					imageView.setLayoutParams(imgnoRealTitleViewParams);
					imageViewLayout.addView(imageView);
					imageViewLayout.getChildAt(0).setId(1);

					imgRealContentViewParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(0).getId());
					subContent.setLayoutParams(imgRealContentViewParams);
					imageViewLayout.addView(subContent);
				}
				else{
					m_ImageInfoDic.get(index).setIsSubTitle(false);
					imageView.setLayoutParams(imgnoRealTitleViewParams);
					imageViewLayout.addView(imageView);
					imageViewLayout.getChildAt(0).setId(1);

					// answer check box for the quiz type
					if( m_nMultiType == 1 ) {
						// The check box area is a third of the cell each way, pinned to the cell
						// bottom.
						RelativeLayout layoutCheckBox = new RelativeLayout(context);
						int checkBoxWidth = (int) (m_ImageInfoDic.get(index).getWidth() * GraphicLib.s_fScale) / 3;
						int checkBoxHeight = (int) (m_ImageInfoDic.get(index).getHeight() * GraphicLib.s_fScaleY) / 3;
						RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(checkBoxWidth, checkBoxHeight);
						CheckBox checkBox = new CheckBox(context);

						m_arCheck.add(checkBox);
						checkBox.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Records whether the tapped box is the right one: with
								// m_nRightAnswerIndex 2, only i == 1 matches. When the tapped box
								// becomes checked, all others are unchecked, so at most one stays
								// checked.
								for (int i = 0; i < m_arCheck.size(); i++) {
									if (m_arCheck.get(i) == v) {
										if (i + 1 == m_nRightAnswerIndex) {
											m_bIsRight = true;
										} else {
											m_bIsRight = false;
										}
									}
									if (((CheckBox) v).isChecked()) {
										if (m_arCheck.get(i) != v)
											m_arCheck.get(i).setChecked(false);
									}
								}
							}
						});
						resetBackgroundResources(checkBox, m_ImageInfoDic.get(index).getHeight() * GraphicLib.s_fScaleY / 3 / 46);
						checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						layoutCheckBox.setLayoutParams(checkBoxParams);
						layoutCheckBox.addView(checkBox);
						imageViewLayout.addView(layoutCheckBox);
					}
				}
				imageViewLayout.setLayoutParams(imgViewParams);
				MultiImageLayout.addView(imageViewLayout);
				// Ids pos+1 let the following cells' rules refer to this cell.
				MultiImageLayout.getChildAt(pos).setId(pos+1);
			}
		}

		// Four cases, decided by which big text views exist; a missing view is replaced by an
		// empty placeholder of the same height. The image area is the atom height minus both rows:
		// 600 - 60 - 90 gives 450.
		if( (bigTitleView != null) && (bigContentView != null) ) {
			int bigTitleHeight = m_nTitleHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigTitleHeight);

			bigTitleView.setLayoutParams(textboxParams);
			AtomViewLayout.addView(bigTitleView);
			AtomViewLayout.getChildAt(0).setId(1);

			int imgLayoutheight = nEbookImageHeight - m_nTitleHeight - m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imgLayoutheight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
			AtomViewLayout.addView(MultiImageLayout);

			AtomViewLayout.getChildAt(1).setId(2);

			int bigContentHeight = m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigContentHeight);

			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			bigContentView.setLayoutParams(textboxParams);

			AtomViewLayout.addView(bigContentView);
		}
		else if( (bigTitleView != null) && (bigContentView == null) ) {
			int bigTitleHeight = m_nTitleHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigTitleHeight);

			bigTitleView.setLayoutParams(textboxParams);
			AtomViewLayout.addView(bigTitleView);
			AtomViewLayout.getChildAt(0).setId(1);

			int imgLayoutheight = nEbookImageHeight - m_nTitleHeight - m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imgLayoutheight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
			AtomViewLayout.addView(MultiImageLayout);

			AtomViewLayout.getChildAt(1).setId(2);

			int bigContentHeight = m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigContentHeight);

			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(textboxParams);
			AtomViewLayout.addView(m_EmptyBigContent);
		}
		else if( (bigTitleView == null) && (bigContentView != null) ) {
			int bigTitleHeight = m_nTitleHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigTitleHeight);

			m_EmptyBigTitle.setLayoutParams(textboxParams);
			AtomViewLayout.addView(m_EmptyBigTitle);
			AtomViewLayout.getChildAt(0).setId(1);

			int imgLayoutheight = nEbookImageHeight - m_nTitleHeight - m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imgLayoutheight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
			AtomViewLayout.addView(MultiImageLayout);

			AtomViewLayout.getChildAt(1).setId(2);

			int bigContentHeight = m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigContentHeight);

			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			bigContentView.setLayoutParams(textboxParams);

			AtomViewLayout.addView(bigContentView);
		}else{
			int bigTitleHeight = m_nTitleHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigTitleHeight);

			m_EmptyBigTitle.setLayoutParams(textboxParams);
			AtomViewLayout.addView(m_EmptyBigTitle);
			AtomViewLayout.getChildAt(0).setId(1);

			int imgLayoutheight = nEbookImageHeight - m_nTitleHeight - m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imgLayoutheight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
			// The confirm button sits in the image area's bottom-right corner, a fifth of the atom
			// width and an eleventh of its height. It exists only in the case with neither big
			// text view.
			if( m_nMultiType == 1 ) {
				int w = nEbookImageWidth / 5;
				int h = nEbookImageHeight / 11;
				textboxParams = new RelativeLayout.LayoutParams(w, h);
				textboxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				textboxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				m_ConfirmAnswer = new TextView(context);
				m_ConfirmAnswer.setBackgroundColor(Color.GRAY);
				m_ConfirmAnswer.setGravity(Gravity.CENTER);
				m_ConfirmAnswer.setText("\uc815\ub2f5 \ud655\uc778");
				// getTextSize returns pixels while setTextSize takes scaled pixels, so this
				// shrinks from the pixel size. The stored size is divided by s_fScaleY for later
				// rescaling.
				m_ConfirmAnswer.setTextSize(m_ConfirmAnswer.getTextSize() / 4);
				m_nAnswerFontSize = m_ConfirmAnswer.getTextSize()/ 4 / GraphicLib.s_fScaleY;
				m_ConfirmAnswer.setPaintFlags(m_ConfirmAnswer.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
				m_ConfirmAnswer.setTextColor(Color.WHITE);
				m_ConfirmAnswer.setLayoutParams(textboxParams);
				MultiImageLayout.addView(m_ConfirmAnswer);

				m_ConfirmAnswer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("/////\uba40\ud2f0\uc774\ubbf8\uc9c0", "\uc815\ub2f5\ud655\uc778\ud074\ub9ad");
						String Answer = null;
						// If the result is already shown, it is hidden and shown again so the
						// pop-in animation replays; the label and comment follow m_bIsRight.
						if (m_AnswerOX.getVisibility() == View.VISIBLE) {
							m_AnswerOX.setVisibility(View.GONE);
							m_AnswerComment.setVisibility(View.GONE);
							if (m_bIsRight) {
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								Answer = "1";
							} else {
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								Answer = "0";
							}
							m_AnswerOX.setVisibility(View.VISIBLE);
							m_AnswerComment.setVisibility(View.VISIBLE);
							// Fades in over 150 ms while scaling from 0 to full size over 250 ms,
							// pivoting at 1.5 times the view's own size.
							AnimationSet aniSet = new AnimationSet(true);
							Animation alpha = new AlphaAnimation(0, 1);
							alpha.setDuration(150);
							aniSet.addAnimation(alpha);

							Animation ani = new ScaleAnimation(0, 1, 0, 1,
									Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
							ani.setDuration(250);
							aniSet.addAnimation(ani);

							m_AnswerOX.setAnimation(aniSet);
							m_AnswerComment.setAnimation(aniSet);
							aniSet.start();
						} else {
							if (m_bIsRight) {
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								Answer = "1";
							} else {
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								Answer = "0";
							}
							m_AnswerOX.setVisibility(View.VISIBLE);
							m_AnswerComment.setVisibility(View.VISIBLE);

							AnimationSet aniSet = new AnimationSet(true);
							Animation alpha = new AlphaAnimation(0, 1);
							alpha.setDuration(150);
							aniSet.addAnimation(alpha);

							Animation ani = new ScaleAnimation(0, 1, 0, 1,
									Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
							ani.setDuration(250);
							aniSet.addAnimation(ani);

							m_AnswerOX.setAnimation(aniSet);
							m_AnswerComment.setAnimation(aniSet);
							aniSet.start();
						}
                        // Script action 28 gets "1" for a right answer and "0" for a wrong one.
                        String args[] = {Answer};
                        m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 28, args, true);
                    }
				});
			}
			// Here the confirm button, when added, is the last child of MultiImageLayout, which
			// setMultiImageResize leaves out of its cell loop.
			AtomViewLayout.addView(MultiImageLayout);

			AtomViewLayout.getChildAt(1).setId(2);

			int bigContentHeight = m_nContentHeight;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigContentHeight);

			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(textboxParams);

			AtomViewLayout.addView(m_EmptyBigContent);
			AtomViewLayout.getChildAt(2).setId(3);
		}
		// The quiz labels go after the three rows, so the O/X label is child 3 with id 4 and the
		// comment sits right of it. setMultiImageResize reads child 3 the same way.
		if( m_nMultiType == 1 ) {
			int w = nEbookImageWidth / 11;
			int h = nEbookImageHeight / 8;
			textboxParams = new RelativeLayout.LayoutParams(w, h);
			textboxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			m_AnswerOX = new TextView(context);
			m_AnswerOX.setText("X");
			m_AnswerOX.setTextSize(m_AnswerOX.getTextSize() * 0.5f);
			m_nAnswerOXFontSize = m_AnswerOX.getTextSize() / GraphicLib.s_fScaleY;
			m_AnswerOX.setGravity(Gravity.CENTER_VERTICAL);
			m_AnswerOX.setGravity(Gravity.CENTER_HORIZONTAL);
			// Fake bold is added to the view's own paint flags.
			m_AnswerOX.setPaintFlags(m_AnswerOX.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
			m_AnswerOX.setTextColor(Color.BLUE);
			m_AnswerOX.setLayoutParams(textboxParams);
			AtomViewLayout.addView(m_AnswerOX);
			m_AnswerOX.setVisibility(View.GONE);

			AtomViewLayout.getChildAt(3).setId(4);
			int h2 = nEbookImageHeight / 9;
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h2);
			textboxParams.addRule(RelativeLayout.RIGHT_OF, AtomViewLayout.getChildAt(3).getId());
			textboxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_AnswerComment = new TextView(context);
			m_AnswerComment.setText(m_strWrongAnswerComment);
			// The comment text size is a quarter of the default, and its base size is stored
			// divided by s_fScale.
			m_AnswerComment.setTextSize(m_AnswerComment.getTextSize()*0.25f);
			m_nAnswerCommentFontSize = m_AnswerComment.getTextSize() / GraphicLib.s_fScale;
			m_AnswerComment.setGravity(Gravity.CENTER_VERTICAL);
			m_AnswerComment.setPaintFlags(m_AnswerComment.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
			m_AnswerComment.setTextColor(Color.BLACK);
			m_AnswerComment.setLayoutParams(textboxParams);
			AtomViewLayout.addView(m_AnswerComment);
			m_AnswerComment.setVisibility(View.GONE);
		}
		textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		AtomViewLayout.setLayoutParams(textboxParams);
		// Shifted down by the sub text height when multimedia sub text is on top.
		if( m_AttrEBookMultiMedia != null ){
			if( m_AttrEBookMultiMedia.getSubTextPos() == 0 ){
				if( m_AttrEBookMultiMedia.isSubText() ){
					float subTextHeight = (float)(m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY);
					AtomViewLayout.setY(subTextHeight);
				}
			}
		}

		addView(AtomViewLayout);
	}
	
	/**
	 * Font scale equals the layout scale, minus 1.12 on devices that isGalFHD reports; at scale
	 * 2.0 that gives 0.88.
	 */
	public float getFontScale()
	{
		float fontScale = GraphicLib.s_fScale;
		
		if( GraphicLib.isGalFHD() )
		{
			fontScale = GraphicLib.s_fScale - 1.12f;
		}
		
		return fontScale;
	}

	public void setAttrib(EBookImageAttrib attrib) {
		m_objAttrib = attrib;
	}
	/**
	 * Tab buttons select their page by tag unless it is already current. Carousel selection sets
	 * the tab and sends script action 52 with the one-based page, so position 0 sends "1".
	 */
	public void setEventListner() {
		for (int i = 0; i <m_alViewSelect.length ; i++) {
			if( m_alViewSelect[i] !=null ) {
				m_alViewSelect[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (m_nCurrentTab != (int) v.getTag()) {
							setCurrentTab((int) v.getTag());
							setScrollToPosition((int) v.getTag());
						}
					}
				});
			}
		}
		recyclerView.setOnItemSelectedListener(new CarouselView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(CarouselView ecubiqueCarousel, int nIndex, int position, RecyclerView.Adapter adapter) {
				setCurrentTab(position);
				String[] args = { String.valueOf(position + 1) };

				if(m_objDoc!=null)
					m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 52, args, true);
			}

			@Override
			public void onItemDeselected(CarouselView ecubiqueCarousel, int nIndex, int position, RecyclerView.Adapter adapter) {

			}
		});
	}
	/**
	 * Lays out each page and its square tab button from the button alignment and position.
	 * Alignment sets where the row of buttons starts: 0 at the start, 1 centred, 2 at the end.
	 * With width 400, 4 slides and tab width 40, centring starts at 120 and end alignment at 240.
	 */
	protected void resizeTabPageItem(EBookSlideImageAttrib attrib, Rect r) {
		int buttonWidth = (int)( attrib.getButtonWidth()*GraphicLib.s_fScale);
		int buttonHeight = (int)( attrib.getButtonHeight()*GraphicLib.s_fScale);
		int tabWidth = buttonWidth;
		int tabHeight = buttonHeight;
		int marginTop = buttonHeight;
		int startLeft = 0 ;
		for (int i = 0; i < attrib.getSlideCount(); i++) {
			int width = r.width();
			int height = r.height();

			switch (attrib.getButtonAlign()) {
				case 0:
					startLeft = 0;
					break;
				case 1:
					startLeft = (width - (attrib.getSlideCount() * tabWidth)) / 2;
					break;
				case 2:
					startLeft = (width - (attrib.getSlideCount() * tabWidth));
					break;
				default:
					break;
			}
			// button position and page margins depend on where the tab buttons are placed
			int buttonLeft;
			int buttonTop;
			int marginLeft;
			switch (attrib.getButtonPosition()) {
				// Position 0 puts the buttons in a column on the left and shifts the page right by
				// the button height. Position 1 puts a row on top and shortens the page. Positions
				// 2 and 3 mirror these on the right and bottom. Left and right columns swap the
				// button's width and height.
				case 0:
					m_nTabLeftMost = buttonHeight;
					width -= buttonHeight;
					marginLeft = buttonHeight;
					buttonLeft = 1;
					buttonTop = i * buttonWidth + startLeft;
					marginTop = 0;
					tabWidth = buttonHeight;
					tabHeight = buttonWidth;
					break;
				case 1:
					m_nTabTopMost = marginTop;
					buttonTop = 1;
					marginLeft = 0;
					buttonLeft = i * tabWidth + startLeft;
					height -= marginTop;
					tabHeight = marginTop;
					break;
				case 2:
					width -= buttonHeight;
					buttonLeft = width - 1;
					m_nTabLeftMost = -buttonHeight;
					buttonTop = i * buttonWidth + startLeft;
					marginTop = 0;
					marginLeft = 0;
					tabWidth = buttonHeight;
					tabHeight = buttonWidth;
					break;
				case 3:
					buttonLeft = startLeft + i * tabWidth;
					height -= marginTop;
					m_nTabTopMost = -marginTop;
					buttonTop = height - 1;
					marginLeft = 0;
					tabHeight = marginTop;
					marginTop = 0;
					break;
				default:
					buttonTop = 0;
					buttonLeft = 0;
					marginLeft = 0;
					tabHeight = marginTop;
					marginTop = 0;
					break;
			}

			RelativeLayout pageitem = m_alViewLayout[i];
			if (pageitem != null) {
				RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams
						(new ViewGroup.MarginLayoutParams(width, height));
				mlp.setMargins(marginLeft, marginTop, 0, 0);
				pageitem.setLayoutParams(mlp);

				// Buttons are square, sized by the smaller tab side.
				int buttonSize;
				if( tabWidth > tabHeight )
					buttonSize = tabHeight;
				else
					buttonSize = tabWidth;
				TextView v = m_alViewSelect[i];
				RelativeLayout.LayoutParams buttonmlp = new RelativeLayout.LayoutParams
						(new ViewGroup.MarginLayoutParams(buttonSize, buttonSize));
				buttonmlp.setMargins(buttonLeft, buttonTop, 0, 0);
				v.setLayoutParams(buttonmlp);

			}
			// Cases 0, 2, 3 and default zero marginTop for the current page, so it is restored
			// from tabHeight before the next page.
			marginTop = tabHeight;
		}
	}
	/**
	 * Type 2 buttons show the one-based page number.
	 */
	protected void setStyleTabPageItem(int tabID, TextView cpTextView, EBookSlideImageAttrib attrib) {

		if( attrib.getButtonType() == 2 )
			cpTextView.setText(TypeX.toString(tabID+1));

		setTabBackgroundImage(cpTextView, tabID, false);
	}

	/**
	 * Types 0 and 1 swap circle or square drawables. Type 2 changes only the text colour and
	 * weight. Type 3 uses the attribute's image for key tab+1 and dims the selected button to 0.3
	 * alpha. Types that give no drawable clear the background.
	 */
	private void setTabBackgroundImage(TextView cpTextView, int tabIndex,
									   boolean isSelect) {
		Drawable drawable = null;
		switch (m_objSlideAttrib.getButtonType()) {
			case 0:
				if (isSelect)
					drawable = getResources().getDrawable(R.drawable.tab_circle_01);
				else
					drawable = getResources().getDrawable(R.drawable.tab_circle_02);
				break;
			case 1:
				if (isSelect)
					drawable = getResources().getDrawable(R.drawable.tab_square_01);
				else
					drawable = getResources().getDrawable(R.drawable.tab_square_02);
				break;
			case 2:
				if (isSelect) {
					cpTextView.setTextColor(Color.GRAY);
					cpTextView.setTypeface(null, Typeface.BOLD);
					cpTextView.setTextSize(12);
				} else {
					cpTextView.setTextColor(Color.LTGRAY);
					cpTextView.setTypeface(null, Typeface.NORMAL);
					cpTextView.setTextSize(12);
				}
				break;
			case 3:

				if (0 <= tabIndex) {
					ObjectImage obj = m_objAttrib.getImage(tabIndex + 1);
					if (obj != null) {
						Bitmap bitmap = obj.getImage();
						if (bitmap != null) {
							drawable = new BitmapDrawable(getResources(), bitmap);
						}
					}
				}

				if (isSelect) {
					cpTextView.setAlpha((float) 0.3);
				} else {
					cpTextView.setAlpha((float) 1);
				}
				break;
			default:
				break;
		}
		cpTextView.setBackgroundDrawable(drawable);
	}

	/**
	 * Shows page 0 and marks it current; page 0 must exist.
	 */
	public void setInitCurrentTab() {

		setTabBackgroundImage(m_alViewSelect[0],0, true);
		m_alViewLayout[0].setVisibility(View.VISIBLE);
		m_nCurrentTab = 0;

	}

	/**
	 * Out-of-range indexes wrap: with 5 pages, -1 becomes 4 and 5 becomes 0. A GifView at child 0
	 * of the new page starts animating. The old page is hidden and restyled, while the new page's
	 * visibility is left as it is.
	 */
	public void setCurrentTab(int tabIndex) { //선택된 걸로 넣어줄 인덱스

		if( tabIndex < 0 ){
			tabIndex = m_alViewLayout.length - 1;
		}
		else if (tabIndex >= m_alViewLayout.length) {
			tabIndex = 0;
		}

		if(m_alViewLayout[tabIndex].getChildAt(0) instanceof GifView){
			((GifView)m_alViewLayout[tabIndex].getChildAt(0)).startAnimation();
		}
		if (0 <= tabIndex) {

			if (m_nCurrentTab != tabIndex) {
				if ( 0 <= m_nCurrentTab ) {
					setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nCurrentTab, false);
					m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
				}
				setTabBackgroundImage(m_alViewSelect[tabIndex], tabIndex, true);
				m_nCurrentTab = tabIndex;
			}
		}

	}

	/**
	 * Indexes at or past the page count wrap to 0. Animation type 0 jumps without scrolling; other
	 * types scroll smoothly. Script action 52 reports getCurrentTab()+1 rather than commandNum, so
	 * callers set the tab first.
	 */
	public void setScrollToPosition(int commandNum){
		//Page Number Commander
		if(commandNum >=m_nPageCount)
			commandNum = 0;
		if( m_objSlideAttrib.getButtonType() == 4 ){

			setArrowButtonVisibility();
		}
		if( m_objSlideAttrib.isSlideAutoPlay() )
			setUserTouch(true);
		if(m_objSlideAttrib.getSlideAnimationType() == 0)
			recyclerView.scrollToPosition(commandNum);
		else
		recyclerView.smoothScrollToPosition(commandNum);
		String[] args = {String.valueOf(getCurrentTab()+1)};
		if(m_objDoc!=null)
			m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 52, args, true);
	}
	/**
	 * Sets the tab before scrolling so script action 52 reports the new page; the attribute must
	 * be a slide attribute for the cast.
	 */
	public void setPageIndex(int commandNum){
		setCurrentTab(commandNum);
		setScrollToPosition(commandNum);
		EBookSlideImageAttrib ebookImageAtt = (EBookSlideImageAttrib)m_objAttrib;
		if(ebookImageAtt.getButtonType() == 4 )
			setArrowButtonVisibility();
	}
	public int getPageIndex(){
		return getCurrentTab();
	}
	public void setSliding(int commandNum){
		setCurrentTab(commandNum);
		setScrollToPosition(commandNum);
	}
	/**
	 * One-based: tab 0 gives 1, and the unset value -1 gives 0.
	 */
	public int getCurrentTabId() {
		return ( m_nCurrentTab + m_nTabStartIndex);
	}

    public int getCurrentTab() {
		return (m_nCurrentTab == -1 ? 0 : m_nCurrentTab);
    }
	/**
	 * Reads the attribute and builds the view type it names. Type 0 builds the single view and
	 * maps stretch 0 to 3 to scale types, while stretch 4 swaps in the pinch view. Type 1 copies
	 * heights, quiz data and RTF paths into fields before createMultiImageView reads them.
	 */
	public void setLandStyle(Atom atom) {

		Attrib attrib = atom.getAttrib();

		EBookImageAttrib imgAttrib = (EBookImageAttrib)attrib;
		m_objAttrib = imgAttrib;
		m_nImageViewType = imgAttrib.getImageViewType();
		if( m_nImageViewType == 0 ) {
			createSingleImageView(m_objContext,atom.getRect());
			int imgStyle = imgAttrib.getImageStretch();
			switch(imgStyle){
				case 0 :
					m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
					break;
				case 1 :
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 2 :
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;

				case 3 :
					m_wndImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				case 4 :
					// pinch zoom view replaces the plain image view
					removeView(m_wndImageView);
                    createSingleImagePinchView(m_objContext,atom.getRect());
					m_readOnlyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
			}
		}
		else if ( m_nImageViewType == 1 ) {
			m_ImageInfoDic = imgAttrib.getImageInfoDic();

			EBookMultiImageAttrib multAttrib = (EBookMultiImageAttrib)attrib;
			float s_Scaley = GraphicLib.s_fScaleY;

			// Scaled heights drive the layout; the originals are kept for setMultiImageResize.
			m_nTitleHeight = (int)(multAttrib.getTitleHeight() * s_Scaley);
			m_nContentHeight = (int)(multAttrib.getContentHeight() * s_Scaley);
			m_nImageViewType = imgAttrib.getImageViewType();
			m_nOriTitleHeight = multAttrib.getTitleHeight();
			m_nOriContentHeight = multAttrib.getContentHeight();
			m_nRightAnswerIndex = multAttrib.getRightAnswerIndex();
			m_strRightAnswerComment = multAttrib.getRightAnswerComment();
			m_strWrongAnswerComment = multAttrib.getWrongAnswerComment();
			m_nMultiType = multAttrib.getMultiType();

			m_BigTitleRTFpath = multAttrib.getStrRTFpath();
			m_BigContentRTFpath = multAttrib.getStrRTFpath02();

			createMultiImageView(m_objContext, multAttrib.getMultiModeRowCount(), multAttrib.getMultiModeColumnCount(), atom.getRect());
		}

	}
	/**
	 * Fetches the script host from the owner and the info map before the slide show is built,
	 * because both are used while building.
	 */
	public void setSlideLandStyle(Attrib attrib,Rect RectImageRect){
		EBookImageAttrib imgAttrib = (EBookImageAttrib)attrib;

		m_objDoc = getEBookImage().getDocument();
		m_nImageViewType = imgAttrib.getImageViewType();
		m_ImageInfoDic = imgAttrib.getImageInfoDic();
		EBookSlideImageAttrib sArrtib = (EBookSlideImageAttrib)attrib;
		createSlideImageView(m_objContext,sArrtib.getSlideCount(),(EBookSlideImageAttrib)attrib,RectImageRect);
	}

	/**
	 * Fills one image by key. Type 0 uses the single view. Type 1 uses cell nkey, ignores keys
	 * past the last cell, and takes child 1 when bIsRealAlert marks a title above the image. Type
	 * 2 adds a page when nkey lies past the end.
	 */
	public void setImage(Bitmap bitmap, int nkey, boolean bIsRealAlert) {
		if( m_nImageViewType == 0 ) {
			setImage( bitmap );
		} else if ( m_nImageViewType == 1 ) {

			RelativeLayout imgViewLayout;
			Bitmap decodeBitmap ;
			if(MultiImageLayout.getChildCount() <= nkey)
				return;
			imgViewLayout = (RelativeLayout)MultiImageLayout.getChildAt(nkey);
			ImageView imageView = (ImageView)imgViewLayout.getChildAt(bIsRealAlert ? 1 : 0);

			imageView.setImageBitmap(bitmap);
			imageView.invalidate();
			invalidate();

			// Info and angle use the one-based key nkey+1. A flipped image is mirrored with
			// setScaleX(-1) and its angle negated, so 90 becomes -90. Any non-zero angle replaces
			// the bitmap with a rotated copy shown FIT_CENTER.
			if ( getAttrib().getClass() == EBookMultiImageAttrib.class ) {
				HashMap<Integer, EBookImageInfo> pDic = getAttrib().getImageInfoDic();

				int nFlip = -1;
				if ( pDic.get(nkey+1).getImageFlip() == 1 )
					imageView.setScaleX(-1);
				else nFlip = 1;

				int nPageImageAngle = nFlip * ((EBookMultiImageAttrib)getAttrib()).getImageAngle(nkey+1);

				if( nPageImageAngle != 0 ) {

					Matrix mtx = new Matrix();
					mtx.postRotate(nPageImageAngle);
					decodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageBitmap(decodeBitmap);
				}
			}
			MultiImageLayout.invalidate();
		}
		else if ( m_nImageViewType == 2)
		{

			if (m_alViewLayout.length <= nkey) {
				addSlideImageView();
			}

			Bitmap decodeBitmap;
			ImageView slideImageView;
			// Pages whose stretch is not 4 get the bitmap in their first ImageView child; if there
			// is none, getChildAt returns null and the call ends.
			if (m_ImageInfoDic.get(nkey + 1).getImageStretch() != 4) {
				RelativeLayout slideImgViewLayout;
				slideImgViewLayout = m_alViewLayout[nkey];
				int k = 0;
				while (k < slideImgViewLayout.getChildCount()) {
					if (slideImgViewLayout.getChildAt(k)instanceof ImageView){
						break;
					}
					k++;
				}


				slideImageView = (ImageView)slideImgViewLayout.getChildAt(k);
				if( slideImageView == null )
					return;

				slideImageView.setImageBitmap(bitmap);
				slideImageView.invalidate();
			}else{
				// Stretch 4 pages re-encode the bitmap to PNG bytes and let Glide decode them
				// asynchronously. A result larger than the owner's view is redrawn at the halving
				// ratio from resize_bitmap before it goes into the pinch view.
				int k = 0;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream);

				while(k < m_alViewLayout[nkey].getChildCount()){
					if (m_alViewLayout[nkey].getChildAt(k) instanceof ImageView){
						break;
					}
					k++;
				}

				final ViewTouchImage imageView = (ViewTouchImage) m_alViewLayout[nkey].getChildAt(k);
				if( imageView == null )
					return;
				slideImageView = imageView;

				Glide.with(m_objContext).load(stream.toByteArray()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						imageView.setScaleType(ImageView.ScaleType.MATRIX);
						if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
							float ratio = resize_bitmap(resource.getWidth(), resource.getHeight());
							Bitmap copy = Bitmap.createBitmap((int)(resource.getWidth() * ratio), (int)(resource.getHeight() * ratio), Bitmap.Config.ARGB_8888);
							Matrix mtm = new Matrix();
							mtm.setScale(ratio,ratio,0f,0f);
							Canvas context = new Canvas(copy);
							context.setMatrix(mtm);
							context.drawBitmap(resource,0,0,new Paint(Paint.FILTER_BITMAP_FLAG));
							resource = copy;
						}

						imageView.setImageBitmap(resource);
						imageView.setAtom((EBookImageofAtom) m_EBookImage.getAtomView());
						imageView.setImagetop(imageView);
					}
				});
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setAtom(this);
			}
			// Flip and rotation work as in type 1, applied to the page view; the tab then returns
			// to page 0.
			if ( getAttrib().getClass() == EBookSlideImageAttrib.class ) {
				EBookImageInfo eImge = getAttrib().getImageInfoDic().get(nkey+1);
				int nFlip = -1;
				if (eImge.getImageFlip() == 1)
					slideImageView.setScaleX(-1);
				else nFlip = 1;

				int nPageImageAngle = nFlip * ((EBookSlideImageAttrib) getAttrib()).getImageAngle(nkey + 1);
				if (nPageImageAngle != 0) {
					Matrix mtx = new Matrix();
					mtx.postRotate(nPageImageAngle);
					decodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
					slideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					slideImageView.setImageBitmap(decodeBitmap);
				}
			}
			setCurrentTab(0);
			SlideLayout.invalidate();
		}
	}

	/**
	 * Decodes from an http URL stream, through FileLib when the file lies in scoped storage, or
	 * from a plain path; a failure leaves the bitmap null. The bitmap then goes into the view for
	 * the current type, as in setImage.
	 */
	public void setEBookMultiMediaImage( String strPath, int nkey , boolean bIsRealAlert) {
		Bitmap bitmap = null;

		if(strPath.startsWith("http")){
			try {
				URL urlPath = new URL(strPath);
				bitmap = BitmapFactory.decodeStream(urlPath.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (FileLib.isScopedStorage(m_objContext,new File(strPath))){
			try {
				bitmap = BitmapFactory.decodeStream(FileLib.openInputStream(m_objContext,new File(strPath)));
			} catch (FileNotFoundException e) {
			}
		}else{
			bitmap = BitmapFactory.decodeFile(strPath);
		}
		if( m_nImageViewType == 0 ) {
			setImage( bitmap );
		} else if ( m_nImageViewType == 1 ) {

			RelativeLayout imgViewLayout;
			Bitmap decodeBitmap;

			if(MultiImageLayout.getChildCount() <= nkey)
				return;
			imgViewLayout = (RelativeLayout)MultiImageLayout.getChildAt(nkey);

			ImageView imageView = (ImageView)imgViewLayout.getChildAt(bIsRealAlert ? 1 : 0);

			imageView.setImageBitmap(bitmap);
			invalidate();

			if ( getAttrib().getClass() == EBookMultiImageAttrib.class ) {

				HashMap<Integer, EBookImageInfo> pDic = getAttrib().getImageInfoDic();

				// Same flip rule as setImage: flipped images get a negated angle.
				int nFlip = 1;
				if ( pDic.get( nkey+ 1 ).getImageFlip() == 1 ) {
					imageView.setScaleX(-1);
					nFlip = -1;
				}

				int nPageImageAngle = nFlip * ( (EBookMultiImageAttrib)getAttrib() ).getImageAngle(nkey+1);

				if( nPageImageAngle != 0 ) {

					Matrix mtx = new Matrix();
					mtx.postRotate(nPageImageAngle);
					decodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageBitmap(decodeBitmap);
				}
			}
			MultiImageLayout.invalidate();
		}
		else if ( m_nImageViewType == 2 ) {

			// Slide mode adds the bitmap to the carousel adapter and reports the insertion at the
			// last position, but only when decoding produced a bitmap.
			if( m_alViewLayout.length <= nkey ) {
				addSlideImageView();
			}

			if( bitmap != null ) {
				m_objSlideAdapter.addSlideImage(bitmap);
				m_objSlideAdapter.notifyItemInserted(m_objSlideAdapter.getItemCount()-1);
			}
			setCurrentTab(0);
			SlideLayout.invalidate();
		}
	}

	/**
	 * Stores the paths. A grid with fewer cells than paths gets the extra-count label, and a slide
	 * show clears its adapter and hides pages beyond the list size.
	 */
	public void setImageList(ArrayList<String> filepaths) {
		m_arImageFilePath = filepaths;
		if( MultiImageLayout != null ) {

			if( m_nTotalCount < filepaths.size() )
				createMorePicTextBox(m_nRowCount,m_nColumnCount,m_nTotalCount);
		}
		if( SlideLayout != null )
		{
			m_objSlideAdapter.clearImage();
			invisibleSlideButton(filepaths.size());
		}
	}

	/**
	 * Rebuilds the multimedia grid from m_arImageFilePath, decoding each path. It needs
	 * setMultiMediaAtom to have run first, because the sub text attribute is read directly.
	 */
	public void createDefaultEBookMultiMediaImageView() {
		if( m_arImageFilePath == null || m_arImageFilePath.size() == 0 )
			return;

		if( m_objGridView != null ) {
			m_objGridView.removeAllViews();
			m_objGridView = null;
		}
		m_objImageViews.clear();

		int size = m_arImageFilePath.size();
		int nWidth = (int)( m_EBookImage.getRect().getWidth() * GraphicLib.s_fScale );
		int nHeight = (int)( m_EBookImage.getRect().getHeight() * GraphicLib.s_fScaleY );

		GridLayout layout = new GridLayout (m_objContext);

		layout.setPadding( 2, 2, 2, 2 );
		layout.setLayoutParams( new FrameLayout.LayoutParams(nWidth, nHeight ) );

		if( m_AttrEBookMultiMedia.getSubTextPos() == 0 ){
			if( m_AttrEBookMultiMedia.isSubText() ){
				layout.setY((float)(m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY));
			}
		}

		for( int i = 0; i < size; i++ ) {
			ImageView imageView = new ImageView(m_objContext);
			Bitmap bitmap = null;
			if(m_arImageFilePath.get(i).startsWith("http")){
				try {
					URL urlPath = new URL(m_arImageFilePath.get(i));
					bitmap = BitmapFactory.decodeStream(urlPath.openStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if (FileLib.isScopedStorage(m_objContext,new File(m_arImageFilePath.get(i)))){
				try {
					bitmap = BitmapFactory.decodeStream(FileLib.openInputStream(m_objContext,new File(m_arImageFilePath.get(i))));
				} catch (FileNotFoundException e) {
				}
			}else{
				bitmap = BitmapFactory.decodeFile(m_arImageFilePath.get(i));
			}
			// A path that cannot be decoded still gets a cell, which shows the delete icon.
			if( bitmap == null ) {
				imageView.setImageResource(R.drawable.ic_lib_delete);
			}
			else imageView.setImageBitmap(bitmap);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			m_objImageViews.add( imageView );
		}

		// Layout by count: 1 fills the area; 2 sit side by side; 3 is a tall left image with two
		// stacked on the right; 4 is a tall left image with three stacked on the right at a third
		// of the height each. Larger counts show the first four in a 2x2 grid with a label
		// counting the rest.
		switch( size ) {

			case 1 :
				layout.setColumnCount( 1 );
				ImageView imageView = m_objImageViews.get(0);
				imageView.setPadding(5, 5, 5, 5);
				layout.addView(imageView, nWidth, nHeight );
				this.addView(layout);
				break;
			case 2 :
				layout.setColumnCount( 2 );
				for( int i = 0; i < size; i++ ) {

					imageView = m_objImageViews.get(i);
					imageView.setPadding(5, 5, 5, 5);
					layout.addView(imageView, nWidth/2, nHeight );
				}
				// Index -1 appends the grid as the last child.
				this.addView( layout, -1 );
				break;

			case 3 :
				layout.setOrientation( GridLayout.VERTICAL );
				layout.setRowCount( 2 );

				for( int i = 0; i < size; i++ ) {
					imageView = m_objImageViews.get(i);
					imageView.setPadding( 5, 5, 5, 5 );
					if ( i == 0 ){
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();

						params.height = nHeight;
						params.width  = nWidth/2;
						params.columnSpec = GridLayout.spec(0, 1);
						params.rowSpec	  = GridLayout.spec(0, 2);

						layout.addView(imageView, params );
					} else if ( i == 1 ) {
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();

						params.height = nHeight/2;
						params.width  = nWidth/2;
						params.columnSpec = GridLayout.spec(1, 1);
						params.rowSpec	  = GridLayout.spec(0, 1);

						layout.addView(imageView, params );
					} else if ( i == 2 ) {
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();

						params.height = nHeight/2;
						params.width  = nWidth/2;
						params.columnSpec = GridLayout.spec(1, 1);
						params.rowSpec	  = GridLayout.spec(1, 1);

						layout.addView(imageView, params );
					}
				}
				this.addView( layout, -1 );
				break;
			case 4 :
				layout.setRowCount( 3 );
				layout.setColumnCount( 2 );
				for( int i = 0; i < size; i++ ) {
					imageView = m_objImageViews.get( i );
					imageView.setPadding( 5, 5, 5, 5 );

					if ( i == 0 ){
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();

						params.height = nHeight;
						params.width  = nWidth/2;
						params.columnSpec = GridLayout.spec(0, 1);
						params.rowSpec	  = GridLayout.spec(0, 3);

						layout.addView(imageView, params );
					} else {
						GridLayout.LayoutParams params = new GridLayout.LayoutParams();

						params.height = nHeight/3;
						params.width  = nWidth/2;
						params.columnSpec = GridLayout.spec(1, 1);
						params.rowSpec	  = GridLayout.spec(i-1, 1);

						layout.addView(imageView, params );
					}
				}
				this.addView( layout, -1 );
				break;
			default :
				layout.setColumnCount( 2 );
				// Only the first four decoded views go into the grid; the rest stay in
				// m_objImageViews.
				for( int i = 0; i < 4; i++ ) {

					imageView = m_objImageViews.get( i );
					imageView.setPadding( 5, 5, 5, 5 );
					layout.addView(imageView, nWidth/2, nHeight/2 );
				}
				this.addView( layout, -1 );
				createMorePicTextBox(2,2,4);
				break;
		}
		m_objGridView = layout;

		// Each grid child is tagged with its index, which the popup uses to pick the path.
		for( int i = 0; i < m_objGridView.getChildCount(); i++ )
		{
			ImageView view = (ImageView)m_objGridView.getChildAt(i);

			if( view != null ) {
				view.setTag( i );
				setPopUpViewEvent(view);
			}
		}
	}

	/**
	 * Re-applies the cell, quiz and row layouts after the scale changes, starting from the
	 * unscaled sizes kept by createMultiImageView. Top margins become the free height over rows
	 * plus one, so 90 px free and 2 rows give 30 px.
	 */
	public void setMultiImageResize(float x) {
		int nChildCount = MultiImageLayout.getChildCount();
		int nDummyWidth = 0;
		int nDummyHeight = 0;

		// When the confirm button exists, it is the last child of MultiImageLayout and is left
		// out of the cell loop.
		if( m_ConfirmAnswer != null )
			nChildCount--;

		nDummyWidth = (int)(m_nDummyWidth * GraphicLib.s_fScale);
		nDummyHeight = (int)(GraphicLib.s_fScaleY * m_nDummyHeight);

		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		int index = 0;
		for( int i = 0 ; i < nChildCount; i++ ) {
			index = iter.next();
			// The image height inside a cell is the cell height less title and content: 300 - 40 -
			// 60 leaves 200 before scaling.
			int nTotalImageHeight = m_ImageInfoDic.get(index).getHeight() - m_ImageInfoDic.get(index).getContentHeight() - m_ImageInfoDic.get(index).getTitleHeight();

			RelativeLayout imageViewLayout = (RelativeLayout)MultiImageLayout.getChildAt(i);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
					(
							(int)(m_ImageInfoDic.get(index).getWidth() * GraphicLib.s_fScale),
							(int)(m_ImageInfoDic.get(index).getHeight()* GraphicLib.s_fScaleY)
					);


			if( i != 0
					&& i < m_nColumnCount) {

				layoutParams.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i-1).getId());
				layoutParams.setMargins((nDummyWidth / (m_nColumnCount * 2)) ,(nDummyHeight/(m_nRowCount + 1))  ,(nDummyWidth/(m_nColumnCount *2)) ,0);
			}
			if( (m_nTotalCount - i) % m_nColumnCount == 0 && i != 0  ) {

				layoutParams.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt( i-m_nColumnCount ).getId());
				layoutParams.setMargins((nDummyWidth / (m_nColumnCount * 2)) ,(nDummyHeight/(m_nRowCount + 1))  ,(nDummyWidth/(m_nColumnCount *2)) ,0);
			}
			if( i != 0
					&& i > m_nColumnCount
					&& (m_nTotalCount - i) % m_nColumnCount != 0
					) {
				layoutParams.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt( i-m_nColumnCount ).getId());
				layoutParams.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i-1).getId());
				layoutParams.setMargins((nDummyWidth / (m_nColumnCount * 2)) ,(nDummyHeight/(m_nRowCount + 1))  ,(nDummyWidth/(m_nColumnCount *2)) ,0);
			}
			if( i >= 0
					&& i < m_nColumnCount ) {
				if( m_nRowCount == 1 )
					layoutParams.setMargins((nDummyWidth/(m_nColumnCount *2)) ,(nDummyHeight/(m_nRowCount + 1))  ,(nDummyWidth/(m_nColumnCount *2)) ,(nDummyHeight / (m_nRowCount + 1)) );
				else
					layoutParams.setMargins((nDummyWidth/(m_nColumnCount *2)) ,(nDummyHeight/(m_nRowCount + 1))  ,(nDummyWidth/(m_nColumnCount *2)) ,0);
			}

			// Cell children are cast to EBookTextofAtom and ImageView by the positions
			// createMultiImageView gave them; the text views are then restyled with
			// setLandStyle(null).
			if( m_ImageInfoDic.get(index).isbRealTitleExists() && m_ImageInfoDic.get(index).isbRealContentExists() ){
				EBookTextofAtom subTitle = (EBookTextofAtom)imageViewLayout.getChildAt(0);
				EBookTextofAtom subContent = (EBookTextofAtom)imageViewLayout.getChildAt(2);
				ImageView imgView = (ImageView) imageViewLayout.getChildAt(1);
				RelativeLayout.LayoutParams tTitleParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(index).getTitleHeight() * GraphicLib.s_fScaleY) );
				RelativeLayout.LayoutParams tContentParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,(int)(m_ImageInfoDic.get(index).getContentHeight() * GraphicLib.s_fScaleY) );

				RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int)(nTotalImageHeight * GraphicLib.s_fScaleY));

				imgViewParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(0).getId());
				tContentParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(1).getId());

				subTitle.setLayoutParams(tTitleParams);
				imgView.setLayoutParams(imgViewParams);
				subContent.setLayoutParams(tContentParams);
				subTitle.setLandStyle(null);
				subContent.setLandStyle(null);
			}
			else if ( m_ImageInfoDic.get(index).isbRealTitleExists() && !m_ImageInfoDic.get(index).isbRealContentExists()){
				EBookTextofAtom subTitle = (EBookTextofAtom)imageViewLayout.getChildAt(0);
				ImageView imgView = (ImageView) imageViewLayout.getChildAt(1);
				RelativeLayout.LayoutParams tTitleParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,(int)( m_ImageInfoDic.get(index).getTitleHeight() * GraphicLib.s_fScaleY ) );
				RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int)(nTotalImageHeight * GraphicLib.s_fScaleY) );

				imgViewParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(0).getId());

				subTitle.setLayoutParams(tTitleParams);
				imgView.setLayoutParams(imgViewParams);
				subTitle.setLandStyle(null);
			}
			else if ( !m_ImageInfoDic.get(index).isbRealTitleExists() && m_ImageInfoDic.get(index).isbRealContentExists()){
				m_ImageInfoDic.get(index).setIsSubTitle(false);

				EBookTextofAtom subContent = (EBookTextofAtom)imageViewLayout.getChildAt(1);
				ImageView imgView = (ImageView) imageViewLayout.getChildAt(0);
				RelativeLayout.LayoutParams tContentParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_ImageInfoDic.get(index).getContentHeight() * GraphicLib.s_fScaleY) );
				RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams
						(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								(int)( nTotalImageHeight * GraphicLib.s_fScaleY )
						);

				tContentParams.addRule(RelativeLayout.BELOW, imageViewLayout.getChildAt(0).getId());
				imgView.setLayoutParams(imgViewParams);

				subContent.setLayoutParams(tContentParams);
				subContent.setLandStyle(null);
			}
			else{
				ImageView imgView = (ImageView) imageViewLayout.getChildAt(0);

				RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams
						(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								(int)( nTotalImageHeight * GraphicLib.s_fScaleY )
						);

				imgView.setLayoutParams(imgViewParams);
				// Quiz cells keep their check box layout at child 1, which is resized to a third
				// of the cell.
				if( m_nMultiType == 1 ) {

					RelativeLayout layoutCheckBox = (RelativeLayout)imageViewLayout.getChildAt(1);
					CheckBox checkBox = (CheckBox)layoutCheckBox.getChildAt(0);

					int checkBoxWidth = (int)( m_ImageInfoDic.get(index).getWidth() * GraphicLib.s_fScale ) / 3;
					int checkBoxHeight = (int)( m_ImageInfoDic.get(index).getHeight() * GraphicLib.s_fScaleY ) / 3;

					RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(checkBoxWidth, checkBoxHeight);
					checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutCheckBox.setLayoutParams(checkBoxParams);

					resetBackgroundResources(checkBox, m_ImageInfoDic.get(index).getHeight() * GraphicLib.s_fScaleY/3 /46 );
				}
			}
			imageViewLayout.setLayoutParams(layoutParams);
		}
		// Quiz controls are resized from the atom size and the stored base font sizes times the
		// current scale.
		if( m_nMultiType == 1 ) {

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
					((int)(m_nAtomWidth * GraphicLib.s_fScale)/5, (int)(m_nAtomHeight * GraphicLib.s_fScaleY)/11);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			m_ConfirmAnswer.setTextSize(m_nAnswerFontSize*GraphicLib.s_fScaleY);
			m_ConfirmAnswer.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams
					((int)( m_nAtomWidth * GraphicLib.s_fScale )/11, (int)( m_nAtomHeight * GraphicLib.s_fScaleY )/8 );
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			m_AnswerOX.setTextSize(m_nAnswerOXFontSize/4*GraphicLib.s_fScaleY);
			m_AnswerOX.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,((int)( m_nAtomHeight * GraphicLib.s_fScaleY )/9));
			layoutParams.addRule(RelativeLayout.RIGHT_OF, AtomViewLayout.getChildAt(3).getId());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			m_AnswerComment.setTextSize(m_nAnswerCommentFontSize/4*GraphicLib.s_fScaleY);
			m_AnswerComment.setLayoutParams(layoutParams);
		}

		iter = m_ImageInfoDic.keySet().iterator();

		for( int i = 0; i < m_nTotalCount; i++ ) {
			index = iter.next();
			if( i < m_nColumnCount) {
				m_ImageInfoDic.get(index).getWidth();
			}
			if(( (i+1) % m_nColumnCount == 0) && i != 0 ) {
				m_ImageInfoDic.get(index).getHeight();
			} else if ( m_nColumnCount == 1 && ((i+1) % m_nColumnCount == 0)) {
				m_ImageInfoDic.get(index).getHeight();
			}
		}
		// The rows follow the same four cases as in createMultiImageView; the image area is the
		// atom height less the title and content heights, each scaled.
		if( m_BigTitleView != null && m_BigContentView != null ) {
			RelativeLayout.LayoutParams textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_BigTitleView.setLayoutParams(textboxParams);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_BigContentView.setLayoutParams(textboxParams);

			int imgLayoutHeight = (int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight*GraphicLib.s_fScale) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imgLayoutHeight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);

		}
		else if ( m_BigTitleView != null && m_BigContentView == null ) {
			RelativeLayout.LayoutParams textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_BigTitleView.setLayoutParams(textboxParams);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(textboxParams);

			int imgLayoutHeight = (int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight*GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imgLayoutHeight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
		}
		else if ( m_BigTitleView == null && m_BigContentView != null ) {
			RelativeLayout.LayoutParams textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_EmptyBigTitle.setLayoutParams(textboxParams);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_BigContentView.setLayoutParams(textboxParams);

			int imgLayoutHeight = (int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight*GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imgLayoutHeight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
		}
		else{
			RelativeLayout.LayoutParams textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_EmptyBigTitle.setLayoutParams(textboxParams);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(textboxParams);

			int imgLayoutHeight = (int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight*GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY);
			textboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imgLayoutHeight);
			textboxParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(textboxParams);
		}
	}
	/**
	 * Removes any GIF view, then shows the bitmap. Stretch 4 uses the pinch view: the bitmap is
	 * re-encoded to PNG, decoded by Glide asynchronously, and large results are shrunk with
	 * resize_bitmap. Other stretches set the bitmap on the plain view directly. A flip mirrors the
	 * view with setScaleX(-1).
	 */
	public void setImage(Bitmap bitmap) {

		if( m_wndGifImageView != null ) {
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}

		if(m_objAttrib.getImageStretch() == 4){
			if ( m_objAttrib.getEBookImageInfo().getImageFlip() == 1 )
			{
				m_readOnlyImageView.setScaleX(-1);
			}
			// PNG is lossless, so the quality argument 100 does not change the bytes.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, stream);
			Glide.with(m_objContext).load(stream.toByteArray()).asBitmap().into(new SimpleTarget<Bitmap>(){
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if( m_readOnlyImageView != null ){
						m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
						if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
							float ratio = resize_bitmap(resource.getWidth(), resource.getHeight());
							Bitmap copy = Bitmap.createBitmap((int)(resource.getWidth() * ratio), (int)(resource.getHeight() * ratio), Bitmap.Config.ARGB_8888);
							Matrix mtm = new Matrix();
							mtm.setScale(ratio,ratio,0f,0f);
							Canvas context = new Canvas(copy);
							context.setMatrix(mtm);
							context.drawBitmap(resource,0,0,new Paint(Paint.FILTER_BITMAP_FLAG));
							resource = copy;
						}

						m_readOnlyImageView.setImageBitmap(resource);
						m_readOnlyImageView.setAtom((EBookImageofAtom) m_EBookImage.getAtomView());
						m_readOnlyImageView.setImagetop(m_readOnlyImageView);
					}
				}
			});

			m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
			m_readOnlyImageView.setAtom(this);
			m_readOnlyImageView.invalidate();
		}else{
			if ( m_objAttrib.getEBookImageInfo().getImageFlip() == 1 )
			{
				m_wndImageView.setScaleX(-1);
			}



			m_wndImageView.setImageBitmap(bitmap);
			m_wndImageView.invalidate();
		}
	}
	/**
	 * Earlier image views are removed first so only one image view is shown. Stretch 4 builds no
	 * new view here and keeps m_readOnlyImageView, which the Glide callback and flip code use.
	 */
	public void setGifImage(byte[] bytes ) throws Exception {
		if( m_wndImageView != null ) removeView(m_wndImageView);
		if( m_wndGifImageView != null ) {
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
		if( m_readOnlyImageView != null && m_objAttrib.getImageStretch() != 4 ) {
			removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}
		// Stretch 4 decodes the bytes as a still bitmap into the pinch view and updates the
		// owner's rotate type in the callback; a flip mirrors the view.
		if(m_objAttrib.getImageStretch() == 4){
			try {
				Glide.with(m_objContext).load(bytes).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						if (m_readOnlyImageView != null) {
							m_EBookImage.updateRotateType( m_objAttrib.getEBookImageInfo().getImageAngle());
							m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

							if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
								float ratio = resize_bitmap(resource.getWidth(), resource.getHeight());
								Bitmap copy = Bitmap.createBitmap((int)(resource.getWidth() * ratio), (int)(resource.getHeight() * ratio), Bitmap.Config.ARGB_8888);
								Matrix mtm = new Matrix();
								mtm.setScale(ratio,ratio,0f,0f);
								Canvas context = new Canvas(copy);
								context.setMatrix(mtm);
								context.drawBitmap(resource,0,0,new Paint(Paint.FILTER_BITMAP_FLAG));
								resource = copy;
							}

							m_readOnlyImageView.setImageBitmap(resource);
							m_readOnlyImageView.setImagetop(m_readOnlyImageView);
						}
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
            // The flip is read from the specific attribute subclass; other subclasses leave the
            // view unmirrored.
            EBookImageAttrib m_attrib = m_objAttrib;
            if( m_attrib instanceof EBookSingleImageAttrib ){
                if ( ((EBookSingleImageAttrib) m_attrib).getImageFlip() == 1 )
				{
					m_readOnlyImageView.setScaleX(-1);
				}
            }else if( m_attrib instanceof EBookSlideImageAttrib )
			{
				if ( ((EBookSlideImageAttrib)m_attrib).getImageFlip() == 1 )
                {
					m_readOnlyImageView.setScaleX(-1);
				}
			}
		}else{
			// Other stretches load the bytes as a GIF into a new GifView, copying the plain view's
			// scale type when there is one, then add it on top.
			m_wndGifImageView = new GifView(m_objContext);
			Log.e("Image",m_objAttrib.getProperVar());
			Glide.with(m_objContext).load(bytes).asGif().into(m_wndGifImageView);

			// The owner's rotate type changes here only for a non-zero angle.
			if ( m_objAttrib.getEBookImageInfo().getImageAngle() != 0 )
			{
				m_EBookImage.updateRotateType( m_objAttrib.getEBookImageInfo().getImageAngle());
			}
			if(m_wndImageView != null ) {
				m_wndGifImageView.setScaleType(m_wndImageView.getScaleType());
			}else {
				EBookImageAttrib m_attrib = m_objAttrib;
				if( m_attrib instanceof EBookSlideImageAttrib ){

					switch (m_attrib.getImageStretch()){
						case 0:
							m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER);
							break;
						case 1:
							m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
							break;
						case 2:
							m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							break;
						case 3 :
							m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							break;
						default:
							break;
					}
					m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER);
				}

			}
            EBookImageAttrib m_attrib = m_objAttrib;
            if( m_attrib instanceof EBookSingleImageAttrib ){
                if ( ((EBookSingleImageAttrib) m_attrib).getImageFlip() == 1 )
                    m_wndGifImageView.setScaleX(-1);
            }else if( m_attrib instanceof EBookSlideImageAttrib )
			{
                if ( ((EBookSlideImageAttrib)m_attrib).getImageFlip() == 1 )
					m_wndGifImageView.setScaleX(-1);
			}
			addView(m_wndGifImageView);

		}
	}
	/**
	 * Slide version: page nTag must hold a GifView at child 0. That view receives the bytes
	 * directly and is mirrored when the one-based info entry nTag+1 is flipped.
	 */
	public void setGifImage(byte[] bytes,int nTag) throws Exception {
		((GifView)m_alViewLayout[nTag].getChildAt(0)).setBytes(bytes);
		((GifView)m_alViewLayout[nTag].getChildAt(0)).setScaleType(ImageView.ScaleType.FIT_CENTER);
		((GifView)m_alViewLayout[nTag].getChildAt(0)).invalidate();

		if ( getAttrib().getClass() == EBookSlideImageAttrib.class ) {
			EBookImageInfo eImge = getAttrib().getImageInfoDic().get(nTag+1);
			if (eImge.getImageFlip() == 1)
				((GifView)m_alViewLayout[nTag].getChildAt(0)).setScaleX(-1);
		}
		invalidate();
		SlideLayout.invalidate();
	}
	/**
	 * Clears the current view's drawable and adds a new full-size plain view. Glide loads the
	 * bytes into it through GlideDrawableImageViewTarget with the repeat count, caching the source
	 * data and skipping the fade.
	 */
	public void setGifImage(byte[] bytes, int nTag, int repeat_count) throws Exception {

		if ( getImageView() != null) 	getImageView().setImageDrawable(null);
		m_wndImageView = new ImageView(m_objContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndImageView.setLayoutParams(params);

		Glide.with(m_objContext).load( bytes)
				.diskCacheStrategy( DiskCacheStrategy.SOURCE )
				.dontAnimate()
				.into( new GlideDrawableImageViewTarget( m_wndImageView, repeat_count ) );

		addView(m_wndImageView);
	}
	private void setByte(GifView imageView, byte[] bytes ) throws Exception {
		imageView.setBytes(bytes);
	}

	/**
	 * Horizontal slides get arrows 10 percent of the slide width, centred on the left and right
	 * edges, and the previous button starts hidden. Vertical slides get arrows 10 percent of the
	 * height, rotated 90 degrees at the top and bottom, each hidden when on the first or last
	 * page.
	 */
	public void createArrowButton(Context context, Rect r){

		if( m_objSlideAttrib.getSlideAlign() == 0 ) {
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(r.width() * 0.1f), (int)(r.width() * 0.1f));
			rp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			m_preButton = new ImageView(context);
			m_preButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_preButton.setImageResource(R.drawable.slide_left);
			m_preButton.setLayoutParams(rp);
			m_preButton.setVisibility(View.GONE);

			rp = new RelativeLayout.LayoutParams((int)(r.width() * 0.1f), (int)(r.width() * 0.1f));
			rp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			m_nextButton = new ImageView(context);
			m_nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_nextButton.setImageResource(R.drawable.slide_right);
			m_nextButton.setLayoutParams(rp);
		}else{
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(r.height() * 0.1f), (int)(r.height() * 0.1f));
			rp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			m_preButton = new ImageView(context);
			m_preButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_preButton.setImageResource(R.drawable.slide_left);
			m_preButton.setRotation(90);
			m_preButton.setLayoutParams(rp);

			if(getCurrentTabId() == 1){
				m_preButton.setVisibility(View.GONE);
			}
			rp = new RelativeLayout.LayoutParams((int)(r.height() * 0.1f), (int)(r.height() * 0.1f));
			rp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			m_nextButton = new ImageView(context);
			m_nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_nextButton.setImageResource(R.drawable.slide_right);
			m_nextButton.setRotation(90);
			m_nextButton.setLayoutParams(rp);
			if(getCurrentTabId() == m_nPageCount ){
				m_nextButton.setVisibility(View.GONE);
			}
		}
		setArrowButtonListener();
		SlideLayout.addView(m_preButton);
		SlideLayout.addView(m_nextButton);
	}
	/**
	 * Previous and next move one page through setSliding; setCurrentTab wraps past either end.
	 */
	public void setArrowButtonListener(){
		m_preButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSliding(getCurrentTab()-1);
			}
		});
		m_nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSliding(getCurrentTab()+1);
			}
		});
	}
	/**
	 * Hides previous on the first page and next on the last, comparing the one-based tab id with
	 * the page count.
	 */
	public void setArrowButtonVisibility(){
		if(getCurrentTabId() == 1){
			m_preButton.setVisibility(View.GONE);
		}
		else{
			m_preButton.setVisibility(View.VISIBLE);
		}
		if(getCurrentTabId() == m_nPageCount ){
			m_nextButton.setVisibility(View.GONE);
		}
		else
		{
			m_nextButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Stops and removes the GIF view; the field keeps its reference.
	 */
	public void onDestroyGIF() {

		if( m_wndGifImageView != null ) {
			m_wndGifImageView.stopAnimation();
			m_wndGifImageView.clearAnimation();
			removeView( m_wndGifImageView );
		}
	}

	/**
	 * Builds the check box button from four drawables scaled to fHeight. StateListDrawable uses
	 * the first entry whose states match, so the combined states come before the plain checked and
	 * unchecked ones. An unchecked but pressed box shows the checked image. A non-positive height
	 * removes the background and keeps the old button drawable.
	 */
	public void resetBackgroundResources(CheckBox bRadio, float fHeight) {

		bRadio.setBackgroundDrawable(null);
		StateListDrawable state = new StateListDrawable();
		if( fHeight > 0 ) {

			Drawable checkOnDrawable = GraphicLib.getResizeDrawable( getResources( ).getDrawable(R.drawable.button_check_on), fHeight );
			Drawable checkOffDrawable = GraphicLib.getResizeDrawable( getResources( ).getDrawable(R.drawable.button_check_off), fHeight );
			Drawable checkOnEnableDrawable = GraphicLib.getResizeDrawable( getResources( ).getDrawable(R.drawable.button_check_on_enable), fHeight );
			Drawable checkOffEnableDrawable = GraphicLib.getResizeDrawable( getResources( ).getDrawable(R.drawable.button_check_off_enable), fHeight );

			state.addState( new int[] {android.R.attr.state_checked, android.R.attr.state_focused}, checkOnDrawable );
			state.addState( new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, checkOnDrawable );

			state.addState( new int[] {-android.R.attr.state_checked, android.R.attr.state_focused}, checkOffDrawable );
			state.addState( new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed}, checkOnDrawable );

			state.addState( new int[] {android.R.attr.state_checked, -android.R.attr.state_enabled}, checkOnEnableDrawable );
			state.addState( new int[] {-android.R.attr.state_checked, -android.R.attr.state_enabled}, checkOffEnableDrawable );

			state.addState( new int[] {android.R.attr.state_checked}, checkOnDrawable );
			state.addState( new int[] {-android.R.attr.state_checked}, checkOffDrawable );


			bRadio.setButtonDrawable(state);
		}
	}

	/**
	 * Returns the GIF view if present, otherwise the pinch view, which may be null.
	 */
	public ImageView getGifImageView() {

		if ( m_wndGifImageView != null ) {
			return m_wndGifImageView;
		}
		else {
			return m_readOnlyImageView;
		}
	}
	/**
	 * Order of preference: plain view, then pinch view, then GIF view.
	 */
	public ImageView getImageView() {

		if ( m_wndImageView != null ) {
			return m_wndImageView;
		}
		else if( m_readOnlyImageView != null ){
 			return m_readOnlyImageView;
		}
		return m_wndGifImageView;
	}
	/**
	 * When auto play is on and a timer exists, restarts the delay from now so the next step waits
	 * a full cycle; it does not stop auto play.
	 */
	public void setUserTouch(boolean mode){
		if( m_objSlideAttrib != null ) {
			if (m_objSlideAttrib.isSlideAutoPlay()) //SlideAutoPlay
			{
				if (autohandler != null) {
					// restart the automatic slide timer
					autohandler.removeCallbacksAndMessages(null);
					autohandler.postDelayed(autoRunnable, (long) (m_objSlideAttrib.getSlidePlayCycle()*1000.0));
				}
			}
		}
	}

	public EBookImage getEBookImage(){
		return m_EBookImage;
	}

	public Bitmap BisymMetry(Bitmap image) { // horizontally mirrored copy

		Bitmap img;
		Matrix matrix = new Matrix();
		// preScale(-1, 1) negates only x; createBitmap without filtering copies the pixels
		// unsmoothed.
		matrix.preScale(-1, 1);

		img = Bitmap.createBitmap(image,0,0,image.getWidth() ,image.getHeight(),matrix,false);
		return img;
	}
	public void startGifAnimation(){
		if( m_wndGifImageView != null )
			m_wndGifImageView.startAnimation();
	}
	public void stopGifAnimation(){
		if( m_wndGifImageView != null )
			m_wndGifImageView.stopAnimation();
	}

	/**
	 * Fades the owner in after the delay for the given duration: forever when repeat is 0,
	 * otherwise the given number of times, hence a repeat count of n-1. The cast applies to the
	 * delay before the multiply, so 1.5 s becomes 1000 ms. Fill-after keeps full opacity at the
	 * end.
	 */
	public void startEmphasisAnimation(){
		EBookEmphasisInfo emphasisinfo = m_objAttrib.getEmphasisInfo();

		if( emphasisinfo != null ) {
			EmphasisAnimation = new AlphaAnimation(0, 1);
			EmphasisAnimation.setStartOffset((int)emphasisinfo.m_fEmphasisDelay * 1000);
			EmphasisAnimation.setDuration((long) emphasisinfo.m_nEmphasisSpeed);
			if( emphasisinfo.m_nEmphasisRepeat == 0) {
				EmphasisAnimation.setRepeatCount(Animation.INFINITE);
				EmphasisAnimation.setRepeatMode(Animation.RESTART);
			}
			else
				EmphasisAnimation.setRepeatCount(emphasisinfo.m_nEmphasisRepeat - 1);
			EmphasisAnimation.setFillAfter(true);

			EmphasisAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) { //ending Emphasis Animation
					EmphasisAnimation.setRepeatCount(0);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			m_EBookImage.startAnimation(EmphasisAnimation);
		}
	}
	/**
	 * Setting the repeat count to 0 lets the running cycle finish and then stop.
	 */
	public void stopEmphasisAnimation(){

		if( EmphasisAnimation != null )
			EmphasisAnimation.setRepeatCount(0);
	}
	public RelativeLayout[] getalViewLayout(){
		return m_alViewLayout;
	}

	/**
	 * Style 1 darkens the parent and raises it with elevation 25. Style 2 draws the image at alpha
	 * 127 of 255. Style 3 pads the view by 9 px, sets a brown background and adds it with 4 px
	 * left and top margins. Errors are printed; if the style cannot be read, it stays 0 and
	 * nothing changes.
	 */
	public void setStyleEbookImage(ImageView mwdImage, EBookImageAttrib EImageAtrrib ){
		int k = 0;

		try{
			k= EImageAtrrib.getEBookImageInfo().getM_nImageStyle();
		}catch (Exception e){
			Log.e("EBookImageOfAtom","CannotGet Style of ImageInfo");
		}
		switch ( k ){
			case 1 :
				try{
					View parent = (View)mwdImage.getParent();

					parent.setBackgroundColor(Color.BLACK);
					parent.setElevation(25);
				}catch (Exception anyError){
					anyError.printStackTrace();
				}

				break;

			case 2 :
				try{
					mwdImage.setImageAlpha(127);

				}catch (Exception anyError){
					anyError.printStackTrace();
				}
				break;

			case 3 :
				try {
					mwdImage.setPadding(9,9,9,9);
					ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(mwdImage.getWidth(), mwdImage.getHeight());
					params.leftMargin = 4;
					params.topMargin = 4;
					mwdImage.setBackgroundDrawable((BitmapDrawable)mwdImage.getDrawable());
					mwdImage.setBackgroundColor(Color.parseColor("#B5651D"));
					addView(mwdImage,params);
				}
				catch (Exception e){
					e.printStackTrace();
				}

				break;

		}
	}
	/**
	 * Returns a power-of-two scale that halves the image until it fits, checking width for
	 * landscape images and height otherwise. Before layout, the owner's rectangle supplies the
	 * bounds. A 1600x900 image into width 400 halves to 800, then 400, and stops, returning 0.25.
	 */
	public float resize_bitmap(int w, int h){
		float imgBit = 1;
		int b,a;
		a = w;
		b = h;
		int layw = getWidth();
		int layh = getHeight();
		if( layw == 0 || layh == 0){
			layh = m_EBookImage.getRect().getHeight();
			layw = m_EBookImage.getRect().getWidth();
		}
		if(a>b){
			while( layw<a){
				b = b/2;
				a = a/2;
				imgBit = imgBit/2;
			}
		}
		else{
			while( layh<b){
				b = b/2;
				a= a/2;
				imgBit = imgBit/2;
			}
		}
		return imgBit;
	}

	/**
	 * Adds the extra-count label over the bottom-right cell of a row by col grid, moved down by
	 * the sub text height when sub text is on top. With 7 paths and count 4 it shows 3. Needs the
	 * multimedia attribute.
	 */
	public void createMorePicTextBox(int row, int col, int count) {
		int nWidth = (int)( m_EBookImage.getRect().getWidth() * GraphicLib.s_fScale );
		int nHeight = (int)( m_EBookImage.getRect().getHeight() * GraphicLib.s_fScaleY );

		m_morePicText = new TextView(m_objContext);
		m_morePicText.setGravity(Gravity.CENTER);
		m_morePicText.setTextColor(Color.WHITE);
		m_morePicText.setX( nWidth - nWidth/col );
		if( m_AttrEBookMultiMedia.isSubText() ){
			if( m_AttrEBookMultiMedia.getSubTextPos() == 0 ){
				m_morePicText.setY( (float)(m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY + nHeight  - nHeight/row)   );
			}
			else	m_morePicText.setY( nHeight  -	nHeight/row  );
		}
		else	m_morePicText.setY( nHeight  -	nHeight/row  );
		m_morePicText.setText( (m_arImageFilePath.size()-count) + "\uc7a5 +" );
		m_morePicText.setTextSize( 20 );
		m_morePicText.setBackgroundColor( Color.argb(125, 125, 125, 125) );

		addView( m_morePicText, nWidth/col, nHeight/row );
	}

	/**
	 * Attaches a click listener that opens a popup viewer for the tapped image; nothing is
	 * attached without a multimedia attribute. The height includes the sub text height only when
	 * sub text is off.
	 */
	public void setPopUpViewEvent(View view) {

		if(m_AttrEBookMultiMedia == null)
			return;

		int width = (int)( m_EBookImage.getRect().getWidth() * GraphicLib.s_fScale );
		int height	= !m_AttrEBookMultiMedia.isSubText() ? (int)((m_EBookImage.getRect().getHeight() + m_AttrEBookMultiMedia.getSubTextHeight()) * GraphicLib.s_fScaleY) : (int)(m_EBookImage.getRect().getHeight() * GraphicLib.s_fScaleY);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only one popup at a time. The tag gives the path index, and taps beyond the path
				// list are ignored.
				if(m_popLayout!=null) return;

				m_popSelectIndex = (Integer)v.getTag();

				Object pathObject = null;
				if(m_arImageFilePath.size() <= m_popSelectIndex)
					return;

				pathObject = m_arImageFilePath.get(m_popSelectIndex);

				// The grid, the label, the multimedia sub text and the tabs are hidden while the
				// popup is open; close restores them.
				if( m_objGridView != null )
					m_objGridView.setVisibility( View.GONE );
				if( m_morePicText != null )
					m_morePicText.setVisibility( View.GONE );
				m_objMultiMediaAtom.setSubTextBoxVisibility( View.GONE );
				m_objMultiMediaAtom.setTabLayoutVisibility( View.GONE );

				m_popLayout = new RelativeLayout(m_objContext);
				ViewGroup.LayoutParams params;
				if( m_AttrEBookMultiMedia.isSubText() ){
					params = new RelativeLayout.LayoutParams(width, (int)( height + m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY ) );
					m_objMultiMediaAtom.setSubTextBox( false );
				}
				else{
					params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				m_popLayout.setLayoutParams( params );
				GradientDrawable gd   = new GradientDrawable();
				gd.setColor(Color.WHITE);
				gd.setStroke(2, Color.DKGRAY);

				m_popLayout.setBackground(gd);

				m_popSelectImgView = new GifView(m_objContext);
				m_popSelectImgView.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) );
				m_popSelectImgView.setScaleType( ImageView.ScaleType.FIT_CENTER );
				int padLeft = (int)(32 * GraphicLib.s_fScale);
				int padTop = (int)(45 * GraphicLib.s_fScaleY);
				int padBottom = (int)(32 * GraphicLib.s_fScaleY);
				m_popSelectImgView.setPadding( padLeft, padTop, padLeft, padBottom );
				m_popLayout.addView( m_popSelectImgView );

				// Scoped storage paths are loaded through a file URI, and load failures show the
				// delete icon.
				if(FileLib.isScopedStorage(m_objContext,new File((String)pathObject)))
					pathObject = FileLib.getFileUri(m_objContext,new File((String)pathObject),true);

				Glide.with(m_objContext).load(pathObject)
						.error(R.drawable.ic_lib_delete)
						.into(m_popSelectImgView);

				// Button positions use this view's current size: close at the top right of the
				// popup width, previous and next vertically centred at the left and right edges.
				int viewWidth = getWidth();
				int viewHeight = getHeight();
				int imgBtnWidth = (int)( 30 * GraphicLib.s_fScale );
				int imgBtnHeight = (int)( 30 * GraphicLib.s_fScaleY );

				m_closeBtn = new ImageView(m_objContext);
				m_closeBtn.setImageResource( R.drawable.multimedia_close );
				RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams( imgBtnWidth, imgBtnHeight );
				int padding = 20;
				closeParams.setMargins( width - imgBtnWidth - padding, padding, 0, 0 );
				m_popLayout.addView( m_closeBtn, closeParams );

				RelativeLayout.LayoutParams prevParams = new RelativeLayout.LayoutParams( imgBtnWidth, imgBtnHeight );
				m_prevBtn = new ImageView(m_objContext);
				m_prevBtn.setImageResource( R.drawable.mbiz_icon_menu_prev );
				int topMargin = viewHeight/2 - imgBtnHeight/2;
				prevParams.setMargins( 0, topMargin, 0, 0 );
				m_popLayout.addView( m_prevBtn, prevParams );

				RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams( imgBtnWidth, imgBtnHeight );
				m_nextBtn = new ImageView(m_objContext);
				m_nextBtn.setImageResource( R.drawable.mbiz_icon_menu_next );
				nextParams.setMargins( viewWidth - imgBtnWidth, topMargin, 0, 0 );
				m_popLayout.addView( m_nextBtn, nextParams );

				addView(m_popLayout);

				// Close reverses the open: it removes the popup, shows the hidden views again and
				// nulls the popup fields so another cell can open one.
				m_closeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						m_popLayout.setVisibility( View.GONE );
						removeView(m_popLayout);
						if( m_objGridView != null )
							m_objGridView.setVisibility( View.VISIBLE );
						if( m_morePicText != null )
							m_morePicText.setVisibility( View.VISIBLE );
						m_objMultiMediaAtom.setSubTextBoxVisibility( View.VISIBLE );
						m_objMultiMediaAtom.setTabLayoutVisibility( View.VISIBLE );

						m_nextBtn	= null;
						m_prevBtn	= null;
						m_closeBtn	= null;
						m_popSelectImgView.setImageDrawable(null);
						m_popSelectImgView	 = null;
						m_popLayout		 = null;
						m_objMultiMediaAtom.setSubTextBox( true );
					}
				});

				// Next stops at the last path: with 3 paths at index 2 it moves to 3, finds that
				// equal to the size and steps back. Previous stops at index 0 the same way.
				m_nextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						m_popSelectIndex++;
						if( m_popSelectIndex == m_arImageFilePath.size() ) {
							m_popSelectIndex--;
							return;
						}
						Glide.with(m_objContext).load(FileLib.isScopedStorage(m_objContext,new File(m_arImageFilePath.get(m_popSelectIndex)))
								? FileLib.getFileUri(m_objContext,new File(m_arImageFilePath.get(m_popSelectIndex)),true)
								: m_arImageFilePath.get(m_popSelectIndex))
								.error(R.drawable.ic_lib_delete)
								.into(m_popSelectImgView);
					}
				});

				m_prevBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_popSelectIndex--;
						if( m_popSelectIndex == -1 ) {
							m_popSelectIndex++;
							return;
						}
						Glide.with(m_objContext).load(FileLib.isScopedStorage(m_objContext,new File(m_arImageFilePath.get(m_popSelectIndex)))
								? FileLib.getFileUri(m_objContext,new File(m_arImageFilePath.get(m_popSelectIndex)),true)
								: m_arImageFilePath.get(m_popSelectIndex))
								.error(R.drawable.ic_lib_delete)
								.into(m_popSelectImgView);
					}
				});
			}
		});
	}
	/**
	 * Removes the extra-count label and closes an open popup the same way the close button does,
	 * then clears images for the current view type.
	 */
	public void clearImage() {

		if( m_morePicText != null )
		{
			((FrameAtomLayout)m_morePicText.getParent()).removeView(m_morePicText);
			removeView(m_morePicText);
			m_morePicText = null;
			this.invalidate();
		}

		if( m_popLayout != null && m_popLayout.getParent() != null )
		{
			m_popLayout.setVisibility( View.GONE );
			removeView(m_popLayout);
			if( m_objGridView != null )
				m_objGridView.setVisibility( View.VISIBLE );
			if( m_morePicText != null )
				m_morePicText.setVisibility( View.VISIBLE );
			m_objMultiMediaAtom.setSubTextBoxVisibility( View.VISIBLE );
			m_objMultiMediaAtom.setTabLayoutVisibility( View.VISIBLE );

			m_nextBtn	= null;
			m_prevBtn	= null;
			m_closeBtn	= null;
			m_popSelectImgView.setImageDrawable(null);
			m_popSelectImgView	 = null;
			m_popLayout		 = null;
			m_objMultiMediaAtom.setSubTextBox( true );
		}


		// Type -1 tears down the multimedia grid view. Type 1 clears the image view of each cell,
		// and type 2 clears the slide adapter.
		if( m_nImageViewType == -1 ) {

			m_objImageViews.clear();
			if( m_objGridView != null ) {
				m_objGridView.removeView( m_morePicText );
				m_objGridView.removeAllViews();
				m_objGridView = null;
			}
		} else if( m_nImageViewType == 1) {

			// Each cell's first ImageView child loses its bitmap; children that are not layouts,
			// such as the confirm button, are skipped.
			for(int i=0; i< MultiImageLayout.getChildCount(); i++)
			{
				View cell = MultiImageLayout.getChildAt(i);
				if( !(cell instanceof RelativeLayout) )
					continue;
				RelativeLayout cellLayout = (RelativeLayout)cell;
				for( int k = 0; k < cellLayout.getChildCount(); k++ ) {
					if( cellLayout.getChildAt(k) instanceof ImageView ) {
						((ImageView)cellLayout.getChildAt(k)).setImageBitmap( null );
						break;
					}
				}
			}
		} else if (m_nImageViewType == 2){
			this.m_objSlideAdapter.clearImage();
		}
	}
	/**
	 * Links the multimedia owner and its attribute, which the grid, the label and the popup code
	 * read.
	 */
	public void setMultiMediaAtom(EBookMultiMediaofAtom atom)
	{
		m_bIsMultiMedia = true;
		m_objMultiMediaAtom = atom;
		m_AttrEBookMultiMedia = atom.getAttrib();
	}
	public TextView getMorePicText()
	{
		return m_morePicText;
	}

	/**
	 * No text value; the interface methods below return defaults or do nothing.
	 */
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

	}

	@Override
	public void setScrollRect(Rect scrollRect) {

	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {

	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public void resetBackgroundResource(Rect rect) {

	}

	@Override
	public void hideSoftInputWindow() {

	}

	/**
	 * Fling flag that is set and read through these accessors.
	 */
	public boolean isCurrentlyFling() {
		return isCurrentlyFling;
	}

	public void setCurrentlyFling(boolean currentlyFling) {
		isCurrentlyFling = currentlyFling;
	}
}
