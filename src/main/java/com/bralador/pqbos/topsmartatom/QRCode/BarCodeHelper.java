/*
 * Shows a barcode in an ImageView by building a bwip-js API URL from the barcode type and data and
 * loading it with Glide. When the image arrives it is set on the view and the atom's script event
 * 98 runs, followed by its after-action unless that call returns -1. When loading fails, a white
 * bitmap the size of the atom's scaled rectangle shows a centred red error message instead.
 */
package com.bralador.pqbos.topsmartatom.QRCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topsmartatom.BarCodeAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BarCodeHelper {
    ImageView imageView;
    BarCodeAtom objAtom;
    /**
     * Read from the atom in the constructor and used only to size the failure bitmap.
     */
    Rectangle rectangle;
    String m_strBarcodeType = "";
    Context m_Context;

    public BarCodeHelper(Context context, ImageView imageView, BarCodeAtom atom){
        m_Context = context;
        this.imageView  = imageView;
        objAtom = atom;
        rectangle = objAtom.getRect();
    }

    public String GetBarCodeUri(String strBarcodeType, String strData) {
        String strURIFmt = "https://bwipjs-api.metafloor.com/?bcid=%s&text=%s";
        String strEnCodeData = "";
        try
        {
            // Encodes the data as UTF-8 for the query string, e.g. "AB 12&x" becomes "AB+12%26x";
            // if encoding throws, the text parameter is left empty.
            strEnCodeData = URLEncoder.encode(strData, StandardCharsets.UTF_8.displayName());
        }catch (Exception e){
            Log.e("BarCodeHelper", "Error or EnCoding");
        }
        return String.format(strURIFmt, strBarcodeType, strEnCodeData);
    }

    public void GetBarCodeImage(String strBarcodeType, String strData) {
        // Only this variant records the type in m_strBarcodeType; GetBarCodeImage2 loads the same
        // URL without storing it.
        m_strBarcodeType = strBarcodeType;
        String strURI = GetBarCodeUri(strBarcodeType, strData);
        GetBarCodeDownloadImage(strURI);
    }

    public void GetBarCodeImage2(String strBarcodeType, String strData) {
        String strURI = GetBarCodeUri(strBarcodeType, strData);
        GetBarCodeDownloadImage(strURI);
    }

    public void GetBarCodeDownloadImage(String strURI) {
        try {
            // Glide delivers the result later through the target below; the try only catches
            // errors raised while starting the request.
            Glide.with(m_Context)
                    .load(strURI)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                            if (-1 != objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 98, null, true)) {
                                objAtom.getDocument().executeScriptAfterAction(objAtom.getScriptIndex(), 98, null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Bitmap bitmap;
                            Paint paint;
                            // Size is the atom rectangle times the global scale, truncated to int;
                            // e.g. 120x60 at scale 1.5 gives 180x90.
                            bitmap = Bitmap.createBitmap((int) (rectangle.getWidth() * GraphicLib.s_fScale), (int) (rectangle.getHeight() * GraphicLib.s_fScale), Bitmap.Config.ARGB_8888);
                            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.FILL);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawPaint(paint);
                            paint.setColor(Color.RED);

                            paint.setTextSize(20);
                            Rect bounds = new Rect();
                            String strErrMsg = "Cannot Get BarCode Data";
                            // 23 is the full length of the message, so the bounds cover all of it.
                            paint.getTextBounds( strErrMsg, 0, 23, bounds );
                            // Centres the text: x leaves equal margins and the baseline sits half
                            // the text height below the middle; e.g. a 180x90 bitmap with 140x14
                            // text draws at (20, 52).
                            canvas.drawText(strErrMsg,  (bitmap.getWidth() - bounds.width())/2, (bitmap.getHeight() + bounds.height())/2, paint);
                            imageView.setImageBitmap(bitmap);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBarcodeType(String strBarcodeType)
    {
        m_strBarcodeType = strBarcodeType;
    }
}
