/*
 * Clickable frame that shows an image for its PassAuthAtom and, when tapped, opens a PassWeb
 * dialog for that atom on the document's activity context. The constructor takes the document and
 * attributes from the atom before building the image and attaching the click listener. The view
 * also holds an access token string that is set from outside and starts empty.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.PassAuthAtom;
import com.bralador.pqbos.topsmartatom.PassAuthAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class PassAuthofAtom extends FrameLayout {
    private Context m_objContext;
    private WebView m_webView;
    private ImageView imageView;
    PassAuthAtom objAtom;
    LightJDoc objDoc;
    PassAuthAttrib objAttrib;


    private String m_strAuthToken = "";

    /**
     * objDoc and objAttrib must be set before setLandStyle runs, because it reads both.
     */
    public PassAuthofAtom(Context ctx, PassAuthAtom atom) {
        super(ctx);

        this.objAtom = atom;
        this.m_objContext = ctx;
        imageView = new ImageView(ctx);
        objDoc = objAtom.getDocument();
        objAttrib = (PassAuthAttrib) objAtom.getAttrib();

        setLandStyle(objAttrib);
        setEventListner();
    }

    public void setLandStyle(PassAuthAttrib attrib){
        // Uses the image stored under the key returned by getGdiKey(3). An in-memory bitmap takes
        // precedence over the image path, and a path is resolved against the project folder before
        // loading. When neither is set, the background is set to null.
        ObjectImage image = attrib.getImage(attrib.getGdiKey(3));

        if (image != null) {
            Drawable drawable = null;
            if (image.getImage() != null || image.getImagePath() != null && !image.getImagePath().isEmpty()) {
                if (image.getImage() != null)
                    drawable = new BitmapDrawable(getResources(), image.getImage());
                else if (image.getImagePath() != null) {
                    String realPath = FileLib.getRealFilepath(image.getImagePath(), objDoc.getProjectName());
                    drawable = BitmapDrawable.createFromPath(realPath);
                }
            }
            imageView.setBackground(drawable);
        }

        imageView.setBackgroundResource(R.drawable.pass);

        // Adds the single image view created in the constructor as this frame's child.
        addView(imageView);
    }

    public void setEventListner() {

        // Each tap creates a new PassWeb dialog, built with the document's activity context rather
        // than this view's context.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PassWeb passWeb = new PassWeb(objDoc.getActivityCtx(), objAtom);
                passWeb.showDialog();
            }
        });
    }

    public PassAuthAttrib getAttrib(){
        return objAttrib;
    }

    /**
     * Returns an empty string until setAccessToken stores a value.
     */
    public String getAccessToken() {
        return m_strAuthToken;
    }

    public void setAccessToken(String value) {
        m_strAuthToken = value;
    }

}
