/*
 * Shows text, image, video or audio content in a MultiMediaofAtom view, and maps script property
 * and action IDs onto that view. createControl builds the view and keeps the context,
 * createWindowAtom asks the view to build its inner media control, and setValue sorts a value by
 * file extension and hands the type and value to the view. strAtomValue holds the last shown value
 * and is rewritten by setValue, setProperty and getValue. isInitValue decides whether refreshData
 * shows the stored value or clears it. Many methods use m_wndMultiMedia directly, so createControl
 * must run before them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.MultiMediaofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class MultiMediaAtom extends Touch {
    public static final int MEDIATYPE_TEXT = 0;
    public static final int MEDIATYPE_IMAGE = 1;
    public static final int MEDIATYPE_VIDEO = 2;
    public static final int MEDIATYPE_AUDIO = 3;
    public static final int MEDIATYPE_THUMBNAIL = 4;
    /**
     * Typed view of m_pAttrib, set again by serialize after each archive pass.
     */
    protected MultiMediaAttrib m_objAttr;
    protected MultiMediaofAtom m_wndMultiMedia;
    /**
     * Last value shown, after any path resolution, or the URL set through setProperty; getValue
     * may replace it with text typed into the view.
     */
    private String strAtomValue = "";
    /**
     * When true, refreshData clears the display instead of showing a non-empty m_strValue.
     */
    private boolean isInitValue = false;
    private Context m_context;

    public void serialize(CArchiveX objArc) throws PQSerializeException {
        super.serialize(objArc);
        // Cast after super.serialize so that m_objAttr refers to the attribute object the archive
        // left in m_pAttrib.
        this.m_objAttr = (MultiMediaAttrib)this.m_pAttrib;
    }

    protected View createControl(Context context) {
        this.m_context = context;
        // The view is built on the document's activity context; the passed context is kept for the
        // content-resolver query in getRealPathFromURI.
        this.m_wndMultiMedia = new MultiMediaofAtom(this.m_objDoc.getActivityCtx(), this);
        this.m_wndMultiMedia.setLandStyle(this.getAttrib());
        return this.m_wndMultiMedia;
    }

    public void createWindowAtom(Context ctx, ViewGroup parent) {
        super.createWindowAtom(ctx, parent);
        MultiMediaAttrib attr = (MultiMediaAttrib)this.m_pAttrib;
        // Needs m_wndMultiMedia to exist already, so createControl must have run first.
        this.m_wndMultiMedia.createMultiMediaControl(ctx);
    }

    /**
     * Turns a media value into a path. Remote (http:, rtsp:) and /mnt paths are kept. A /sdcard
     * path has its seven-character prefix replaced by the external storage root. Any other path is
     * joined to a base directory.
     */
    private String getMediaFilePath(String path) {
        if(!StringLib.isEmpty(path)) {
            path = StringLib.getPathString(StringLib.removePQPath(path));
        }

        // For example, "clip.mp4" in project "demo" becomes FileLib.getProjectPath("demo") +
        // "/clip.mp4"; with no project name the deploy path is the base.
        if(!path.startsWith("http:") && !path.startsWith("rtsp:") && !path.startsWith("/mnt") && !path.startsWith("/sdcard")) {
            String strProject = this.getProjectName();
            if(!StringLib.isEmpty(strProject)) {
                path = FileLib.getProjectPath(strProject) + "/" + path;
            } else {
                path = FileLib.getDeployPath() + "/" + path;
            }
        } else if(path.startsWith("/sdcard")) {
            // replace the "/sdcard" prefix with the actual external storage root
            String root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = String.format("%s/%s", new Object[]{root_path, path.substring(7)});
        }

        return path;
    }

    public void setGalleryPicMedia(Uri uri) {
        // Turns a gallery content URI into a file path and shows it through setValue.
        String path = this.getRealPathFromURI(uri);
        this.setValue(path);
    }

    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = new String[]{"_data"};
        // Reads the "_data" column of the content URI; returns null when there is no row, and
        // needs m_context, which createControl sets.
        Cursor cursor = this.m_context.getContentResolver().query(contentUri, proj, (String)null, (String[])null, (String)null);
        if(cursor == null) {
            return null;
        }
        try {
            if(!cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndex(proj[0]);
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public void setValue(String value) {
        super.setValue(value);
        this.strAtomValue = value;
        this.m_wndMultiMedia.resetSettings();
        if(StringLib.isEmpty(this.strAtomValue)) {
            this.m_wndMultiMedia.setTabVisibility(0);
        } else {
            this.m_wndMultiMedia.setTabVisibility(1);
            int type = this.getMediaType(value);
            if(type != MEDIATYPE_TEXT && this.strAtomValue.startsWith("@path")) {
                this.strAtomValue = this.getMediaFilePath(this.strAtomValue);
            }

            this.m_wndMultiMedia.setContents(type, this.strAtomValue);
        }

    }

    public int getMediaType(String path) {
        // A case-sensitive suffix test. Image extensions are checked first, then video (which
        // includes .wav), then audio. Anything else, such as "PHOTO.JPG", counts as text (0). For
        // example, "song.ogg" gives 3.
        return !path.endsWith(".jpg") && !path.endsWith(".jpeg") && !path.endsWith(".png") && !path.endsWith(".gif") && !path.endsWith(".bmp") && !path.endsWith(".svg")?(!path.endsWith(".mp4") && !path.endsWith(".wav") && !path.endsWith(".avi") && !path.endsWith(".ogv") && !path.endsWith(".mpeg") && !path.endsWith(".webm")?(!path.endsWith(".mp3") && !path.endsWith(".ogg") && !path.endsWith(".oga") && !path.endsWith(".weba")?MEDIATYPE_TEXT:MEDIATYPE_AUDIO):MEDIATYPE_VIDEO):MEDIATYPE_IMAGE;
    }

    public void setInitValue(boolean value) {
        this.isInitValue = value;
    }

    public boolean refresh() {
        // Only refreshes once the view exists; returns true either way.
        if (this.m_wndView != null) {
            this.refreshData();
        }

        return true;
    }

    /**
     * An empty m_strValue goes straight to setValue. A non-empty one is shown unless isInitValue
     * is set, in which case the display is cleared with "".
     */
    public void refreshData() {
        if(!StringLib.isEmpty(this.m_strValue)) {
            if(!this.isInitValue) {
                this.setValue(this.m_strValue);
            } else {
                this.setValue("");
            }
        } else {
            this.setValue(this.m_strValue);
        }

    }

    public void resetValue() {
        this.strAtomValue = "";
    }

    public String getValue() {
        // Non-empty text typed in the view takes priority and is remembered; otherwise the last
        // stored value is returned.
        String strTempValue = this.m_wndMultiMedia.getInputText();
        if(!StringLib.isEmpty(strTempValue)) {
            this.strAtomValue = strTempValue;
        }

        return this.strAtomValue;
    }

    public void onResumeProc() {
    }

    public int getProperty(int nAttrID, CVariantX[] varArgs, CVariantX varRet) {
        // IDs 0 and 203 return the view itself with code 0; any other ID returns 3.
        switch(nAttrID) {
            case 0:
            case 203:
                varRet.setValue(this.m_wndMultiMedia);
                return 0;
            default:
                return 3;
        }
    }

    public int setProperty(int nAttrID, CVariantX[] varArgs, CVariantX varValue) {
        boolean bHidden;
        switch(nAttrID) {
            case 0:
            case 203:
                String url = varValue.toStringX();
                // The URL is refused only when the view's getMp3() flag is set and the URL does
                // not end in "3". In that case a message dialog is shown and 3 is returned.
                if(!this.m_wndMultiMedia.getMp3() || url.endsWith("3")) {
                    // An accepted URL is resolved, stored, and passed to the document's
                    // stopMediaAtom with this atom, before the view sets up playback.
                    String path = this.getMediaFilePath(url);
                    this.m_wndMultiMedia.setURL(path);
                    this.strAtomValue = path;
                    this.m_objDoc.stopMediaAtom(this);
                    this.m_wndMultiMedia.setCreatePlay();
                    break;
                }

                MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_1).toString(), MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_2).toString(), 1013, 1071);
                return 3;
            case 1:
            case 286:
                bHidden = varValue.toBoolean();
                if(this.m_wndMultiMedia != null) {
                    // A true value hides the view (GONE). The boolean setVisibility call then runs
                    // with the hidden value as given.
                    this.m_wndMultiMedia.setVisibility(!bHidden?View.VISIBLE:View.GONE);
                    this.m_wndMultiMedia.setVisibility(bHidden);
                    break;
                }
                break;
            default:
                return 3;
        }

        return 0;
    }

    public int action(int nAttrID, CVariantX[] varArgs, CVariantX varRet) {
        // The ID pairs are 3/231 play, 4/184 stop, 5/195 pause and 6/345 restart. Play and restart
        // first call stopMediaAtom. Any other ID falls through to getProperty, so 0 and 203 return
        // the view and the rest return 3.
        switch(nAttrID) {
            case 3:
            case 231:
                this.m_objDoc.stopMediaAtom(this);
                this.m_wndMultiMedia.setPlay();
                return 0;
            case 4:
            case 184:
                this.m_wndMultiMedia.setStop();
                return 0;
            case 5:
            case 195:
                this.m_wndMultiMedia.setPause();
                return 0;
            case 6:
            case 345:
                this.m_objDoc.stopMediaAtom(this);
                this.m_wndMultiMedia.setRestart();
                return 0;
            default:
                return this.getProperty(nAttrID, varArgs, varRet);
        }
    }

    public void onDestroyProc() {
        // The view's media is shut down before the base class tears the atom down.
        this.m_wndMultiMedia.onDestroyProc();
        super.onDestroyProc();
    }

    public void setVisibility(boolean bShow) {
        this.m_wndMultiMedia.setVisibility(bShow);
    }

    public View getAtomView() {
        return this.m_wndMultiMedia;
    }

    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        if(this.m_Animation instanceof TextWaveAnimation) {
            this.m_Animation.isDone();
        }

        // The animation is applied through the base class and also directly to the media view.
        this.m_wndMultiMedia.startAnimation(animation);
    }

    public void clearAnimation() {
        super.clearAnimation();
    }

    public void invalidate() {
        this.m_wndMultiMedia.invalidate();
    }
}
