/*
 * Shows a QR code in an ImageView by building a Google Chart API URL from the requested pixel size
 * and data and loading it with Glide. On success the image is set and the atom's script event 98
 * runs, with its after-action when that call does not return -1; on failure a white placeholder
 * sized to the scaled atom rectangle shows a centred red message.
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
import com.bralador.pqbos.topsmartatom.QRCodeAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class QRCodeHelper {
    ImageView imageView;
    QRCodeAtom objAtom;
    Rectangle rectangle;
    Context m_Context;

    public QRCodeHelper(Context context, ImageView imageView, QRCodeAtom atom){
        m_Context = context;
        this.imageView  = imageView;
        objAtom = atom;
        rectangle = objAtom.getRect();
    }
    
    public String GetQRCodeUri(int nWidth, int nHeight, String strData) {
        String strURIFmt = "https://chart.googleapis.com/chart?cht=%s&chs=%s&chl=%s";
        String strSizeFmt = "%sx%s";
        String strSize, strEnCodeData = "";
        // Size is sent as WIDTHxHEIGHT, e.g. 200 and 150 give "200x150".
        strSize = String.format(strSizeFmt, nWidth, nHeight);
        try
        {
            // Encodes the data as UTF-8 so characters like & or spaces survive the query string;
            // on failure the chl parameter is empty.
            strEnCodeData = URLEncoder.encode(strData, StandardCharsets.UTF_8.displayName());
        }catch (Exception e){
            Log.e("QRCodeHelper", "Error or EnCoding");
        }
        // With 200x150 and "hi" the result ends in cht=qr&chs=200x150&chl=hi.
        return String.format(strURIFmt, "qr", strSize, strEnCodeData);
    }

    public void GetQRCodeImage(int nWidth, int nHeight, String strData) {
        String strURI = GetQRCodeUri(nWidth , nHeight , strData);
        // Hands off to the overload that takes a ready-made URL, which callers can also use
        // directly.
        GetQRCodeImage(strURI);
    }

    public void GetQRCodeImage(String strURI) {
        try {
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
                            // Placeholder size is the atom rectangle times the global scale,
                            // truncated to int.
                            bitmap = Bitmap.createBitmap((int) (rectangle.getWidth() * GraphicLib.s_fScale), (int) (rectangle.getHeight() * GraphicLib.s_fScale), Bitmap.Config.ARGB_8888);
                            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.FILL);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawPaint(paint);
                            paint.setColor(Color.RED);

                            paint.setTextSize(20);
                            Rect bounds = new Rect();
                            String strErrMsg = "Cannot Get QRCode Data";
                            // 22 is the full length of the message.
                            paint.getTextBounds( strErrMsg, 0, 22, bounds );
                            // Equal left and right margins; the baseline sits half the text height
                            // below the vertical middle.
                            canvas.drawText(strErrMsg,  (bitmap.getWidth() - bounds.width())/2, (bitmap.getHeight() + bounds.height())/2, paint);
                            imageView.setImageBitmap(bitmap);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
