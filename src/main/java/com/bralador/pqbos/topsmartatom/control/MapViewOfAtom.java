/*
 * Base view for map controls. It provides one shared helper that loads an image from the running
 * project's folder and scales it by the global graphics factor. It also declares the marker, path,
 * style, centre and tap operations that each concrete map view must implement. getBitMap keeps no
 * state, so any subclass can call it at any time.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

public abstract class MapViewOfAtom extends FrameLayout {

    public MapViewOfAtom(Context ctx) {
        super(ctx);
    }

    /**
     * Returns null, not an exception, when the project name is empty, the file is absent, decoding
     * fails or memory runs out. The image path is first normalised by the two StringLib calls and
     * then resolved under the project folder returned by FileLib.getProjectPath.
     */
    public Bitmap getBitMap(String imagePath, MapViewAtom mapViewAtom) {
        String path = "";
        if (!StringLib.isEmpty(imagePath)) {
            path = StringLib.removePQPath(imagePath);
            path = StringLib.getPathString(path);
        }

        String projectName = mapViewAtom.getDocument().getEnvironmentInfo().getProjectName();

        Bitmap bitmap = null;
        if (StringLib.isEmpty(projectName) == false) {
            final String sd_path = FileLib.getProjectPath(projectName);

            File file = null;
            file = new File(sd_path, path);

            if (file != null && file.exists() == true) {
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                } catch (OutOfMemoryError ex) {
                }

                // The image is scaled by the global factor. For example, a 200x100 bitmap with
                // factor 1.5 becomes 300x150, and the int casts drop any fractional pixels. A
                // factor of exactly 1.0 keeps the decoded bitmap unchanged.
                if (bitmap != null && GraphicLib.s_fScale != 1.0f)
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * GraphicLib.s_fScale), (int)(bitmap.getHeight() * GraphicLib.s_fScale), true);
            }
        }
        return bitmap;
    }

    /**
     * These map operations have no shared behaviour here; each concrete subclass provides them.
     */
    public abstract void setMarkers(double latitude, double longitude, String title, String formPath, String param, String strBuff);
    public abstract void setPath(ArrayList<MapPath> alPath);
    public abstract void clearMarkers();
    public abstract void setLandStyle(Attrib previousAttrib);
    public abstract void setGeoPoint(double Longitude, double Latitude);
    public abstract void setSyncLandStyle();
    public abstract double getMapLongitude();
    public abstract double getMapLatitude();

    public abstract void onTap();
    public abstract void onDobleTap();

}
