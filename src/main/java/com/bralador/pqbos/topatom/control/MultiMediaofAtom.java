/*
 * Builds an editable multimedia slot that shows one piece of text, image, video or audio, plus a
 * navigation bar that drives its editing. The caller must call setLandStyle before
 * createMultiMediaControl, because building the views reads the attribute's scale type and
 * read-only flag. The bar's text button reveals the editor, and the image, video and audio buttons
 * open a gallery activity for a result. The host later passes the chosen content to setContents,
 * and the modify button clears it again through resetSettings. A MediaPlayControl exists only
 * while video or audio content is loaded, so the playback methods depend on setContents having run
 * for those types.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.MultiMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaGalleryActivity;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

import java.io.File;
import java.io.FileNotFoundException;

public class MultiMediaofAtom extends FrameAtomLayout {
    private Context m_context;
    /**
     * Assigned only by setLandStyle; read when views are built, when the bar is shown and whenever
     * this view becomes visible.
     */
    private MultiMediaAttrib m_objAttrib;
    /**
     * Null except while video or audio content is loaded; resetSettings closes it and clears it
     * back to null.
     */
    private MediaPlayControl m_objMediaControl;

    private EditText m_objTextView;
    private ImageView m_objImageView;

    private View m_tabLayout;
    private LinearLayout m_tabMenu;
    private ImageView m_textBtn;
    private ImageView m_imageBtn;
    private ImageView m_videoBtn;
    private ImageView m_audioBtn;
    private ImageView m_modifyBtn;
    private MultiMediaAtom m_MultiMediaAtom;

    public MultiMediaofAtom(Context context, MultiMediaAtom atom )
    {
        super( context);

        m_context = context;
        m_MultiMediaAtom = atom;
    }

    /**
     * The editor and image view must exist before initContentsView styles them, and the bar is
     * added last so it is the final child.
     */
    public void createMultiMediaControl(Context context) {
        m_objTextView = new EditText(context);
        m_objImageView= new ImageView(context);

        initContentsView();

        m_tabLayout = inflate(context, R.layout.multimedia_navigation_bar, null);

        initTabLayout();
    }

    private void initContentsView() {
        m_objTextView.setGravity(Gravity.CENTER);
        m_objTextView.setTextSize(20);
        m_objTextView.setBackground(null);

        // Enum valueOf needs the attribute string to match a ScaleType constant name exactly,
        // otherwise it throws IllegalArgumentException.
        m_objImageView.setScaleType(ImageView.ScaleType.valueOf(m_objAttrib.getScaleType()));

        // Hides and empties both views before they are added, so a new slot starts with no content
        // shown.
        resetSettings();

        addView(m_objTextView);
        addView(m_objImageView);
    }

    public void initTabLayout() {
        // A raised Z keeps the bar drawn above the content views and any player added later.
        m_tabLayout.setZ(10);

        RelativeLayout.LayoutParams objFrameLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        m_tabMenu = (LinearLayout) m_tabLayout.findViewById(R.id.multimedia_menu_tab);
        m_textBtn = (ImageView) m_tabLayout.findViewById(R.id.multimedia_text_btn);
        m_imageBtn = (ImageView) m_tabLayout.findViewById(R.id.multimedia_image_btn);
        m_videoBtn = (ImageView) m_tabLayout.findViewById(R.id.multimedia_video_btn);
        m_audioBtn = (ImageView) m_tabLayout.findViewById(R.id.multimedia_audio_btn);
        m_modifyBtn = (ImageView) m_tabLayout.findViewById(R.id.multimedia_modify_btn);

        setTabEventListener();
        // Shows the type buttons first; if the attribute is read-only the whole bar is hidden
        // instead.
        setTabVisibility(0);

        addView(m_tabLayout, objFrameLayout);
    }

    private void setTabEventListener() {
        m_textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text needs no gallery, so the editor is shown straight away and the bar switches
                // to the modify button.
                setContentsVisibility(MultiMediaAtom.MEDIATYPE_TEXT, View.VISIBLE);
                setTabVisibility(1);
            }
        });

        m_imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each media button passes its content type and its own request code, so the
                // result can be told apart in the hosting Activity's onActivityResult.
                openGallery(1, 1004);
            }
        });

        m_videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(2, 1005);
            }
        });

        m_audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(3, 1006);
            }
        });

        m_modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog gives two listeners; only the first does any work, and
                // the second is a no-op.
                MessageDialog.showMessageDialogScript("수정하기", "수정하시겠습니까?",
                        1014, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the shown content, brings back the type buttons and
                                // resets the atom's stored value, in that order.
                                resetSettings();
                                setTabVisibility(0);
                                m_MultiMediaAtom.resetValue();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
            }
        });
    }

    private void openGallery(int nType, int nRequest) {
        Bundle arg = new Bundle();
        // Casting m_context to Activity is required for startActivityForResult, so this view must
        // be created with an Activity context.
        Intent intent = new Intent(m_context, EBookMultiMediaGalleryActivity.class);

        arg.putString("MULTIMEDIA_VAR", m_objAttrib.getProperVar());
        arg.putInt("MULTIMEDIA_TYPE", nType);

        intent.putExtras(arg);
        ((Activity)m_context).startActivityForResult(intent, nRequest);
    }

    /**
     * Any type other than text or image is treated as media: a new player is created and added
     * before the file is loaded into it.
     */
    public void setContents(int nType, String strPath) {
        if(nType == MultiMediaAtom.MEDIATYPE_TEXT)
            setInputText(strPath);
        else if(MultiMediaAtom.MEDIATYPE_IMAGE == nType)
            setImageView(strPath);
        else {
            createMediaPlayer();
            setMediaFile(strPath);
        }

        setContentsVisibility(nType, View.VISIBLE);
    }

    //nType 0: TextView, 1: ImageView, 2: Video, 3: Audio
    public void setContentsVisibility(int nType, int nVisibility) {
       // Video and audio share the one player, which must already exist; an unknown type changes
       // nothing.
       switch (nType) {
           case MultiMediaAtom.MEDIATYPE_TEXT: m_objTextView.setVisibility(nVisibility); break;
           case MultiMediaAtom.MEDIATYPE_IMAGE: m_objImageView.setVisibility(nVisibility); break;
           case MultiMediaAtom.MEDIATYPE_VIDEO:
           case MultiMediaAtom.MEDIATYPE_AUDIO: m_objMediaControl.setVisibility(nVisibility); break;
       }
    }

    //nType 0: TabMenu, 1: Modify Tab
    public void setTabVisibility(int nType) {
        // Read-only hides the whole bar whatever nType is; otherwise 0 shows the type buttons and
        // any other value shows only the modify button.
        if(m_objAttrib.isReadOnly())
            m_tabLayout.setVisibility(View.GONE);
        else {
            m_tabLayout.setVisibility(View.VISIBLE);
            if(nType == 0) {
                m_tabMenu.setVisibility(View.VISIBLE);
                m_modifyBtn.setVisibility(View.GONE);
            } else {
                m_tabMenu.setVisibility(View.GONE);
                m_modifyBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resetSettings() {
        m_objTextView.setVisibility(View.GONE);
        m_objTextView.setText("");
        m_objImageView.setVisibility(View.GONE);
        m_objImageView.setImageBitmap(null);

        // The player exists only for video or audio content. It is closed before removal so
        // playback stops, and the field is cleared.
        if(m_objMediaControl != null ) {
            m_objMediaControl.close();
            m_objMediaControl.setVisibility(View.GONE);
            removeView(m_objMediaControl);
            m_objMediaControl = null;
        }
    }

    public void setInputText( String strText ) {
        m_objTextView.setText(strText);
    }

    public String getInputText() {
        return m_objTextView.getText().toString();
    }

    public void setImageView(String strPath) {
        Bitmap bmpImage = null;

        // Both branches leave bmpImage null if the file cannot be opened or decoded, and setting a
        // null bitmap clears the image view.
        if(FileLib.isScopedStorage(m_context, new File(strPath))) {
            try {
                // Scoped storage: decode from the stream FileLib opens
                bmpImage = BitmapFactory.decodeStream(FileLib.openInputStream(m_context, new File(strPath)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else
            bmpImage = BitmapFactory.decodeFile(strPath);

        m_objImageView.setImageBitmap( bmpImage);
    }

    public void createMediaPlayer() {
        // The player is built hidden and added as a new child; setContents makes it visible
        // afterwards.
        m_objMediaControl = new MediaPlayControl(m_context, false, false,  true, m_MultiMediaAtom.m_bIsBitmapLoad );

        initMediaPlayer();
    }

    private void initMediaPlayer() {
        // Player events go to mHandler, which forwards them to the document's script.
        m_objMediaControl.setEventHandler(mHandler);
        m_objMediaControl.setVisibility(GONE);

        addView( m_objMediaControl );
    }

    public void setMediaFile( String strPath ) {
        File objFile = new File(strPath);

        // An existing local file or an rtsp, http or https address is loaded; any other path, such
        // as a missing file, only gets an empty player.
        if(objFile.exists() && objFile.isFile())
            m_objMediaControl.loadMediaFile( strPath );
        else if(strPath.startsWith("rtsp:") || strPath.startsWith("http:") || strPath.startsWith("https:"))
            m_objMediaControl.loadMediaFile( strPath );
        else
            m_objMediaControl.createMediaPlayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Delegates to the parent's two-argument onDraw so the frame is drawn from the atom's
        // settings.
        super.onDraw(canvas, m_MultiMediaAtom);
    }

    /////////////////////////////////
    // MediaPlay Control Method
    //

    public boolean getMp3() {
        // Unlike setStop and onDestroyProc, this and the other playback calls below do not check
        // for null, so they need video or audio content loaded.
        return m_objMediaControl.getMP3();
    }

    public void setCreatePlay() {
        // With a player, the VISIBLE call already runs mediaCreatePlay, and restoring a
        // non-visible state then hides and pauses it again.
        int visibility = getVisibility();

        setVisibility(View.VISIBLE);
        m_objMediaControl.mediaCreatePlay();
        setVisibility(visibility);
    }

    public void setPlay() {
        m_objMediaControl.mediaPlay();
    }

    public void setPause() {
        m_objMediaControl.mediaPause();
    }

    public void setStop() {
        if(m_objMediaControl != null)
            m_objMediaControl.mediaStop();
    }

    public void setRestart() {
        m_objMediaControl.mediaRestart();
    }

    public void onDestroyProc() {
        if(m_objMediaControl != null)
            m_objMediaControl.close();
    }

    public void setURL(String strURL) {
        m_objMediaControl.setURL( strURL );
    }

    @Override
    public void setVisibility(int nVisibility) {
        super.setVisibility(nVisibility);

        // Text and image contents have no media player
        if( m_objMediaControl == null )
            return;

        // Becoming visible starts playback with the player's hidden flag taken from the attribute;
        // any other visibility hides the player and pauses it.
        if( nVisibility == View.VISIBLE ) {
            if( m_objAttrib.isHidden() )
                m_objMediaControl.setHidden(true);
            else
                m_objMediaControl.setHidden(false);

            m_objMediaControl.mediaCreatePlay();
        } else {
            m_objMediaControl.setHidden(true);
            m_objMediaControl.mediaPause();
        }
    }

    /**
     * Only toggles the player's hidden flag, not this view's visibility. Without a player it does
     * nothing.
     */
    public void setVisibility( boolean bIsVisible ) {
        if( m_objMediaControl != null )
            m_objMediaControl.setHidden( !bIsVisible );
    }
    /////////////////////////////////////

     public void setLandStyle(Attrib atom) {
        // Must run before createMultiMediaControl; the cast throws ClassCastException for any
        // Attrib that is not a MultiMediaAttrib.
        m_objAttrib = (MultiMediaAttrib) atom;
    }

    public MediaPlayControl getMediaControl() {
        return m_objMediaControl;
    }

    ///////////////////////////////////////////
    // MediaPlayControl Handler
    //
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Media player event: run the atom's script action
            if(m_MultiMediaAtom.getDocument() != null )
                m_MultiMediaAtom.getDocument().executeScriptAction( m_MultiMediaAtom.getScriptIndex(),  1516, null, true);

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
