/*
 * A frame view either scans codes with the camera or shows a generated code image, chosen by the
 * attribute's function kind (0 scan, 1 image). In scan mode, initQRView inflates the scanner
 * layout, starts a CaptureManager from the activity's intent and resumes the preview. If
 * permission 1 is missing, the constructor asks for it and returns without building any of this.
 * In image mode, initQRView only draws a border, and setLandStyle must run before setValue or
 * viewQrImage, because it adds the ImageView and the QRCodeHelper that renders m_strData at a size
 * limited by pixel count. setBarcodeData records a scan result, runs the script action and
 * restarts scanning three seconds later.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.QRCode.QRCodeHelper;
import com.bralador.pqbos.topsmartatom.QRCodeAtom;
import com.bralador.pqbos.topsmartatom.QRCodeAttrib;
import com.bralador.pqcore.library.StringLib;
import com.mainlibrary.qrscanner.barcodescanner.CaptureManager;
import com.mainlibrary.qrscanner.barcodescanner.DecoratedBarcodeView;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;
import com.mainlibrary.qrscanner.google.zxing.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class QRCodeofAtom extends FrameLayout implements SmartCodeofAtom{

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;
    private QRCodeAtom objAtom;
    private LightJDoc objDoc;
    private Activity objActivtyCtx;
    private QRCodeAttrib objAttrib;
    private ImageView imageView;
    QRCodeHelper qrCodeHelper;
    /**
     * In image mode this is the text that is rendered; in scan mode it holds the last scanned
     * contents.
     */
    String m_strData = "";

    public QRCodeofAtom(Context context, QRCodeAtom aAtom) {
        super(context);

        objAtom = aAtom;
        objAttrib = (QRCodeAttrib) aAtom.getAttrib();
        objDoc = aAtom.getDocument();
        objActivtyCtx = (Activity)objDoc.getActivityCtx();

        // 0: 스캔, 1: QR 이미지 표시
        if(objAttrib.getFunctionKind() == 0){
            // When the permission is missing, the scanner is not built, so barcodeScannerView and
            // capture stay null until another instance is created.
            if (!PermissionLib.CheckPermission(1, ContextApplication.getInstance().getActivityContext())) {
                PermissionLib.GetPermission(1, ContextApplication.getInstance().getActivityContext());
                return;
            }

            // initQRView branches on the function kind itself, so both paths call it.
            initQRView();
        }else{
            initQRView();
        }
    }
    @Override
    public void setValue(String strValue) {
        m_strData = strValue;

        // An empty value paints the image white. imageView is only created in setLandStyle for
        // kind 1, so that call must come first.
        if(StringLib.isEmpty(strValue)){
            ColorDrawable drawable = new ColorDrawable();
            drawable.setColor(Color.WHITE);
            imageView.setImageDrawable(drawable);
        }else{
            // In scan mode, a non-empty value is only stored and not drawn.
            if(objAttrib.getFunctionKind() == 1) {
                viewQrImage();
            }
        }
    }

    @Override
    public String getValue() {
        return m_strData;
    }

    @Override
    public ImageView getImageView() {
        return this.imageView;
    }

    @Override
    public void initQRView() {
        if(objAttrib.getFunctionKind() == 0){
            barcodeScannerView = initializeContent();

            capture = new CaptureManager(objActivtyCtx, barcodeScannerView);

            // The capture reads its settings from the hosting activity's intent and extras.
            capture.initializeFromIntent(objActivtyCtx.getIntent(), objActivtyCtx.getIntent().getExtras());
            capture.decode();
            capture.setQrCodeAtom(objAtom);

            objDoc.excuteQRCodeAtomAction(objAttrib.getOutputValue(), objAtom.getRefVarName(), -1);

            // Resuming starts the camera preview after the capture is wired up.
            barcodeScannerView.resume();
        }else {

            GradientDrawable drawable = new GradientDrawable();

            int nBorderColor = objAttrib.getColorBorder().getARGB();

            // One-pixel border in the attribute's border colour; image mode gets no other
            // decoration here.
            drawable.setStroke(1, nBorderColor);

            setBackground(drawable);
        }
    }

    public void setLandStyle(QRCodeAttrib Attrib){
        this.objAttrib = Attrib;

        if(objAttrib.getFunctionKind() == 1) {
            imageView = new ImageView(objActivtyCtx);
            FrameLayout.LayoutParams sParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, sParam);

            // The input value is either a variable name or literal text. For example, "vCode"
            // naming an atom that holds "123" renders "123"; "hello" with no such atom renders
            // "hello"; an empty name gives "".
            String strVarName = objAttrib.getInputValue();
            Atom objInputAtom = objDoc.getAtomByVarName(strVarName);

            if(objInputAtom != null) {
                m_strData = objInputAtom.getValue();
            }else{
                if(StringLib.isEmpty(strVarName)){
                    m_strData = "";
                }else{
                    m_strData = strVarName;
                }
            }

            // The helper must exist before viewQrImage, which uses it at once.
            qrCodeHelper = new QRCodeHelper(objActivtyCtx,imageView, objAtom);
            viewQrImage();
        }
    }

    public void viewQrImage(){
        int nWidth = (int)(objAtom.getRect().getWidth() * GraphicLib.s_fScale);
        int nHeight = (int)(objAtom.getRect().getHeight() * GraphicLib.s_fScale);

        // Bitmap area is limited by pixel count. Example: scale 2 and a 400×300 rect give 800×600
        // = 480000, which is over the limit, so the unscaled 400×300 = 120000 is used. A 600×600
        // rect stays over the limit even unscaled (360000) and falls to 547×547 = 299209.
        if((nWidth * nHeight) > 300000){
            //비트맵 크기를 결정
            nWidth = objAtom.getRect().getWidth();
            nHeight = objAtom.getRect().getHeight();

            if((nWidth * nHeight) > 300000) {
                nWidth = 547;
                nHeight = 547;
            }
        }


        qrCodeHelper.GetQRCodeImage(nWidth, nHeight, m_strData);
    }

    protected DecoratedBarcodeView initializeContent() {

        // attachToRoot true adds the layout as a child of this frame, which is why findViewById on
        // this view finds the scanner.
        LayoutInflater.from(objActivtyCtx).inflate(R.layout.zxing_capture, this, true);
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    public void SaveFileImage(String strPath) {
        byte[] imgBytes;

        try {
            Bitmap bitmap;

            // Accepts the image library's drawable or a plain BitmapDrawable. The white
            // ColorDrawable left by an empty setValue counts as no image, and any other drawable
            // type fails the cast and reaches the same toast.
            if(imageView.getDrawable() instanceof GlideBitmapDrawable) {
                GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable)imageView.getDrawable();

                bitmap = glideBitmapDrawable.getBitmap();
            }else {
                if (imageView.getDrawable() instanceof ColorDrawable) {
                   throw new Exception();
                }else{
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
                    bitmap = bitmapDrawable.getBitmap();
                }
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imgBytes = stream.toByteArray();
            stream.close();

            // An empty byte output counts as a failure as well.
            if(imgBytes == null){
                throw new Exception();
            }else{
                if(imgBytes.length <= 0) {
                    throw new Exception();
                }
            }
        }catch (Exception ex){
            // On any failure a toast is shown and no file is written.
            Toast.makeText(objActivtyCtx, objActivtyCtx.getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        File fileCache = new File(strPath);

        try {
            FileLib.writeFile(fileCache, imgBytes);
        } catch (IOException e) {
            // A failed write shows the same toast; the path is not created ahead of time.
            Toast.makeText(objActivtyCtx, objActivtyCtx.getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setBarcodeData(final int requestCode, final int resultCode, final Intent data){
        QRCodeManager objManager = objDoc.getQRCodeManager();

        // Without a manager, nothing is recorded or run, but the delayed restart below is still
        // scheduled.
        if(objManager != null){
            IntentResult objResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (objResult != null) {
                // When parsing yields null, the previous m_strData is kept and passed to the
                // script.
                m_strData = objResult.getContents();
            }

            objManager.updateQRCodeAction(requestCode, resultCode, data);

            String strParams[] = new String[1];
            strParams[0] = m_strData;

            // The after-action runs with the same arguments unless executeScriptAction returns -1.
            if (-1 != objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 1506, strParams, true)) {
                objAtom.getDocument().executeScriptAfterAction(objAtom.getScriptIndex(), 1506, strParams);
            }
        }

        // A Handler built this way uses the looper of the calling thread, so the restart runs on
        // that thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 3000 ms the scan setup from initQRView is repeated, but only when the
                // scanner was built; in image mode this does nothing.
                if(barcodeScannerView != null) {
                    capture.initializeFromIntent(objActivtyCtx.getIntent(), objActivtyCtx.getIntent().getExtras());
                    capture.decode();
                    capture.setQrCodeAtom(objAtom);

                    objDoc.excuteQRCodeAtomAction(objAttrib.getOutputValue(), objAtom.getRefVarName(), -1);

                    barcodeScannerView.resume();
                }
            }
        }, 3000);
    }

    @Override
    public void callCapturetoClose() {
        // capture is null when the scanner was never built, and then there is nothing to close.
        if (capture != null) {
            capture.closeAndFinish();
        }
    }

    @Override
    public CaptureManager getCaptureManager(){
        return capture;
    }

    @Override
    public DecoratedBarcodeView getCameraPreiview(){
        return barcodeScannerView;
    }

    @Override
    public String GetCodeValue() {
        // Always returns null; the current value is available through getValue.
        return null;
    }
}
