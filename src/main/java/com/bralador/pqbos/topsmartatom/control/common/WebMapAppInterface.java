/*
 * Bridges a map web page to the app: a WebView calls the annotated methods from JavaScript, and
 * each turns a marker click, drag, pinch or tap into a string array and runs the atom's script
 * action for that event. Coordinates become strings and are shortened by getStringData before
 * being passed on. Every event method except openQPMFile posts its work to the activity's UI
 * thread, because WebView calls these methods off that thread.
 */
package com.bralador.pqbos.topsmartatom.control.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.define.EVS_TYPE;

public class WebMapAppInterface {
    Atom atom;
    Context mContext;
    Activity activity;

    /** Instantiate the interface and set the context */
    public WebMapAppInterface(Context c, Atom atom) {
        mContext = c;
        // Requires the document's activity context to be an Activity, since event handlers post to
        // its UI thread.
        this.activity = (Activity) atom.getDocument().getActivityCtx();
        this.atom = atom;
    }

    /** Open a map child form requested by the web page */
    @android.webkit.JavascriptInterface
    public void openQPMFile(String message, String title) {
        // Only messages containing "@path" in any letter case open a child form; others are
        // ignored with no feedback.
        if(message.toLowerCase().contains("@path")) {
            if(atom != null && atom.getDocument() != null) {
                atom.getDocument().openMapChildForm(message, title);
            }
            else {
                Toast.makeText(mContext, "Cannot Connect OpenFile!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @JavascriptInterface
    public void clickMaker(double x, double y, String var) {
        // Truncation keeps at most 9 characters of x and 10 of y, e.g. "37.56654321" becomes
        // "37.566543"; var is left whole.
        activity.runOnUiThread(() -> {
            String[] data = getStringData(String.valueOf(x), String.valueOf(y), var);

            if(atom != null && atom.getDocument() != null) {
                int ret = atom.getDocument().executeScriptAction(atom.getScriptIndex(), EVS_TYPE.EVS_A_MARKER_CLICK, data, true);

                // A return of -1 skips the log line; nothing else is done with the result.
                if(-1 != ret)
                    Log.i("MapView", "MapView EVS_TYPE.EVS_A_MARKER_CLICK script execution");
            }
        });
    }

    @JavascriptInterface
    public void getPinchCenterPos(double x, double y) {
        activity.runOnUiThread(() -> {
            // The first element takes the else branch of getStringData, so the tag is kept whole,
            // x is cut to 10 characters and y to none.
            String[] data = getStringData("1541", String.valueOf(x), String.valueOf(y));
            if(atom != null && atom.getDocument() != null) {
                int ret = atom.getDocument().executeScriptAction(atom.getScriptIndex(), EVS_TYPE.EVS_A_PINCHEND, data, true);

                if(-1 != ret)
                    Log.i("MapView", "MapView EVS_TYPE.EVS_A_PINCHEND script execution");
            }
        });
    }

    @JavascriptInterface
    public void getDragCenterPos(double x, double y) {
        activity.runOnUiThread(() -> {
            String[] data = getStringData("1540", String.valueOf(x), String.valueOf(y));
            if(atom != null && atom.getDocument() != null) {
                int ret = atom.getDocument().executeScriptAction(atom.getScriptIndex(), EVS_TYPE.EVS_A_DRAGDROP, data, true);

                if(-1 != ret)
                    Log.i("MapView", "MapView EVS_TYPE.EVS_A_DRAG_DROP script execution");
            }
        });
    }

    @JavascriptInterface
    public void getClickPos(double x, double y) {
        activity.runOnUiThread(() -> {
            String[] data = getStringData("53", String.valueOf(x), String.valueOf(y));

            if(atom != null && atom.getDocument() != null) {
                int ret = atom.getDocument().executeScriptAction(atom.getScriptIndex(), 53, data, true);

                if(-1 != ret)
                    Log.i("MapView", "MapView EVS_TYPE.EVS_A_CLICK script execution");
            }
        });
    }

    /**
     * Edits the passed array in place and returns it; a first element of "1540" shortens elements
     * 1 and 2, otherwise elements 0 and 1, so callers need at least three elements for that branch
     * and two otherwise.
     */
    public String[] getStringData(String ...msg) {
        // For drag events the first element is the tag, so the coordinates after it are trimmed to
        // 9 and 10 characters.
        if(msg[0].equals("1540")) {
            if(msg[1].length() > 9)
                msg[1] = msg[1].substring(0,9);
            if(msg[2].length() > 10)
                msg[2] = msg[2].substring(0,10);
        }
        else {
            if(msg[0].length() > 9)
                msg[0] = msg[0].substring(0,9);
            if(msg[1].length() > 10)
                msg[1] = msg[1].substring(0,10);
        }

        return msg;
    }
}
