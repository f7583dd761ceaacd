/*
 * Captures a handwritten signature on a SignatureView that fills the top 90 percent of the screen,
 * with confirm and cancel text buttons in a white bar below it. The options menu changes pen
 * color, width and blur, clears the drawing, or closes, by changing the Paint object that the view
 * returns from getPaint. Confirm, the close menu item and the back key all call
 * threadSaveBitmapToFile, which saves the drawing on a worker thread and then, on the UI thread,
 * returns the saved path under "IMAGE_FILE" with RESULT_OK. printTemp and encode1BMPHeader
 * together turn the view's bounded bitmap into a 1-bit black-and-white BMP file.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.mainlibrary.ColorPicker.ColorPickerPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class SignatureActivity extends Activity implements ColorPickerDialog.OnColorChangedListener
{
    /**
     * Consecutive menu item ids starting at Menu.FIRST; onOptionsItemSelected dispatches on them.
     */
    private static final int COLOR_MENU_ID = Menu.FIRST;
    private static final int STROKE_MENU_ID = Menu.FIRST + 1;
    private static final int BLUR_MENU_ID = Menu.FIRST + 2;
    private static final int ERASE_MENU_ID = Menu.FIRST + 3;
    private static final int CLOSE_MENU_ID = Menu.FIRST + 4;
    private static final int FRINT_MENU_ID = Menu.FIRST + 5;


    private SignatureView m_objView;
    private Paint         m_objPaint;
    private EngineWaitDialog m_progressDailog;
    /**
     * Blur filters cycled by the blur menu item; m_nCurBlur is the index in use, with -1 meaning
     * no blur.
     */
    private MaskFilter[]  mBlur;
    /**
     * Written by the save worker thread and read by closeProc on the UI thread; an empty string
     * means nothing was saved.
     */
    private String        m_strPath = "";
    private int m_nCurBlur = -1;
    private ConstraintLayout constraintLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout();

        mBlur = new MaskFilter[3];

        // Each filter has a 5 pixel radius and differs only in blur style.
        mBlur[0] = new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER);
        mBlur[1] = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        mBlur[2] = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
    }

    /**
     * The drawing view gets height 0 with a 0.9 percent height, and the button bar gets 0.1, both
     * measured against the ConstraintLayout; the value 0 in topToTop and bottomToBottom is
     * ConstraintLayout's PARENT_ID, pinning the view to the top and the bar to the bottom.
     */
    public void setLayout(){
        RelativeLayout relativeLayout = new RelativeLayout(this);
        constraintLayout = new ConstraintLayout(this);
        // Views built in code have no id, and ConstraintLayout tracks its children by id, so each
        // view gets a distinct one by hand.
        constraintLayout.setId(1);
        relativeLayout.setId(2);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.topToTop = 0;
        layoutParams.matchConstraintPercentHeight = 0.9f;

        m_objView = new SignatureView(this);
        // This is the view's own paint, so every menu change below alters how later strokes are
        // drawn.
        m_objPaint = m_objView.getPaint();

        // Runs before setContentView so the theme and action bar settings are in place when the
        // content is attached.
        initActionBer();

        TextView addButton = new TextView(this);
        TextView cancelButton = new TextView(this);

        addButton.setId(3);
        cancelButton.setId(4);
        m_objView.setId(5);

        addButton.setText(R.string.msg_msgBox_17);
        cancelButton.setText(R.string.msg_msgBox_5);
        addButton.setTextColor(Color.BLACK);
        cancelButton.setTextColor(Color.BLACK);
        addButton.setTextSize(20);
        cancelButton.setTextSize(20);
        addButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        ConstraintLayout.LayoutParams bottomParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams canceltParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        addParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        addParams.setMargins(40,0,0,40);

        canceltParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        canceltParams.setMargins(0,0,40,40);

        bottomParams.matchConstraintPercentHeight = 0.1f;
        bottomParams.bottomToBottom = 0;

        // 1. RelativeLayout 생성하고 두개의 textView를 넣음
        relativeLayout.addView(addButton, addParams);
        relativeLayout.addView(cancelButton, canceltParams);
        relativeLayout.setBackgroundColor(Color.WHITE);

        // 2. constraintLayout내부에 넣음
        constraintLayout.addView(m_objView, layoutParams);
        constraintLayout.addView(relativeLayout, bottomParams);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threadSaveBitmapToFile();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED
                // and no image path.
                finish();
            }
        });
        setContentView(constraintLayout);
    }

    @Override
    public void onStart()
    {
        // Runs on every start, so the hint also appears when the activity returns from the
        // background.
        Toast.makeText(this, getText(R.string.msg_signatureactivity_2).toString(), Toast.LENGTH_SHORT).show();
        super.onStart();
    }

    private void initActionBer()
    {
        setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);

        // getActionBar can return null under themes without an action bar, hence the guard before
        // every call.
        if (getActionBar() != null)
        {
            getActionBar().show();
            getActionBar().setTitle("");

            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setDisplayUseLogoEnabled(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu objMenu)
    {
        super.onCreateOptionsMenu(objMenu);

        objMenu.add(0, COLOR_MENU_ID, 0, getText(R.string.msg_signatureactivity_3)).setShortcut('3', 'c');
        objMenu.add(0, STROKE_MENU_ID, 0, getText(R.string.msg_signatureactivity_4)).setShortcut('3', 's');
        objMenu.add(0, BLUR_MENU_ID, 0, getText(R.string.msg_signatureactivity_5)).setShortcut('3', 'b');
        objMenu.add(0, ERASE_MENU_ID, 0, getText(R.string.msg_signatureactivity_6)).setShortcut('4', 'e');
        objMenu.add(0, CLOSE_MENU_ID, 0, getText(R.string.msg_signatureactivity_7)).setShortcut('5', 'r');

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Before any item is handled, every selection clears the paint's transfer mode and
        // restores full opacity.
        m_objPaint.setXfermode(null);
        m_objPaint.setAlpha(0xFF);

        switch (menuItem.getItemId())
        {
            case ERASE_MENU_ID:
                m_objView.clear();
                return true;

            case COLOR_MENU_ID:
                // The current color is kept so a cancel can restore it; the translucent black
                // overlay covers the whole layout while the popup is open and is removed in both
                // callbacks. The popup starts at the fixed color 0xFFFF8000, not at the current
                // pen color.
                int colorOriginal = m_objPaint.getColor();
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setBackgroundColor(0x77000000);
                constraintLayout.addView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ColorPickerPopup popup =new ColorPickerPopup.Builder(this)
                        .initialColor(0xFFFF8000) // Set initial color
                        .enableAlpha(true) // Enable alpha slider or not
                        .okTitle(getString(R.string.msg_imageviewactivity_6))
                        .cancelTitle(getString(R.string.msg_imageviewactivity_8))
                        .showIndicator(true)
                        .showValue(true)
                        .onlyUpdateOnTouchEventUp(false)
                        .build();

                popup.show(new ColorPickerPopup.ColorPickerObserver() {
                    @Override
                    public void onColorPicked(int color) {
                        m_objPaint.setColor(color);
                        constraintLayout.removeView(relativeLayout);
                    }

                    @Override
                    public void onColorCanceled() {
                        m_objPaint.setColor(colorOriginal);
                        constraintLayout.removeView(relativeLayout);
                    }
                });

                return true;

            case STROKE_MENU_ID:
                // Width grows in steps of 4 and wraps once it would pass 20: 4, 8, 12, 16, 20,
                // then 20 + 4 = 24 goes back to 4.
                float stroke = m_objPaint.getStrokeWidth() + 4;
                stroke = stroke > 20 ? 4 : stroke;
                m_objPaint.setStrokeWidth(stroke);
                return true;

            case BLUR_MENU_ID:

                // Cycles -1, 0, 1, 2, -1: no blur, INNER, NORMAL, SOLID, then none again.
                this.m_nCurBlur ++;

                if (this.m_nCurBlur > 2) { this.m_nCurBlur = -1; }

                if (-1 < this.m_nCurBlur) { m_objPaint.setMaskFilter(mBlur[this.m_nCurBlur]); }
                else                      { m_objPaint.setMaskFilter(null); }

                return true;

            case CLOSE_MENU_ID:
                threadSaveBitmapToFile();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed()
    {
        // Back saves and closes instead of the default finish, so leaving this way still returns
        // RESULT_OK with a path.
        threadSaveBitmapToFile();
    }

    @Override
    public void colorChanged(int nColor)
    {
    }

    /**
     * Always reports RESULT_OK; when the save failed the "IMAGE_FILE" extra is an empty string, so
     * callers must check it.
     */
    private void closeProc()
    {
        Intent objIntent = new Intent();

        objIntent.putExtra("IMAGE_FILE", m_strPath);
        setResult(Activity.RESULT_OK, objIntent);

        finish();
    }

    private String saveBitmapToFile() { return m_objView.saveBitmapToFile(getResources()); }


    /**
     * Writes the view's bounded bitmap as a 1-bit BMP named print.bmp in the deploy directory and
     * returns its path, or "" when there is no bitmap or an I/O error occurs. Rows go out bottom
     * to top, eight pixels per byte.
     */
    private String printTemp()
    {
        Bitmap objBitmap = m_objView.checkBitmapBound();
        FileOutputStream os;
        File   objFile;

        if (null == objBitmap) { return ""; }

        objFile = new File(FileLib.getDeployDir(), "print.bmp");
        int   bmpFileHeaderSize = 14;
        int   bmpInfoHeaderSize = 40;
        int nWidth  = objBitmap.getWidth();
        int nHeight = objBitmap.getHeight();
        int[] nArrayColor = new int[nWidth * nHeight];
        objBitmap.getPixels(nArrayColor, 0, nWidth, 0, 0, nWidth, nHeight);

        try
        {
            os = new FileOutputStream(objFile);
            FileChannel objChannel = os.getChannel();

            // Row size is taken as 3 bytes per pixel plus padding to a multiple of 4, and it feeds
            // only the file-size header field: width 10 gives 30 + 2 = 32 bytes per row.
            int nPaddedBytesPerImage = ((4 - nWidth % 4) % 4) + (nWidth * 3);
            int nImageSize = nPaddedBytesPerImage * nHeight;
            // 14-byte file header, 40-byte info header and two 4-byte palette entries: pixel data
            // starts at byte 62.
            int nOffsetToStart  = bmpFileHeaderSize + bmpInfoHeaderSize + (2 * 4); /* winv3 1BPP */
            int nTotalFileSize  = nOffsetToStart + nImageSize;
            // The buffer is sized at 4 bytes per source pixel; flip before the write limits output
            // to the bytes actually put.
            int nSizeBytes = nWidth * nHeight * 4;
            ByteBuffer objByteBuffer = ByteBuffer.allocate(nSizeBytes);

            // BMP header fields are little-endian.
            objByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            encode1BMPHeader(objByteBuffer, nWidth, nHeight, nTotalFileSize);
            byte byteTemp = 0;

            // A positive height in the header means the bottom row is stored first, so y counts
            // down.
            for (int y = nHeight -1; y >= 0; y--)
            {
                for (int x = 0; x < nWidth; x++)
                {
                    int   nPixel = nArrayColor[x + (y * nWidth)];
                    // Bit position of this pixel within the current byte; the byte restarts at
                    // zero at the start of each row and every eight pixels.
                    int   nCount = x % 8;

                    if (0 == x || 0 == nCount) { byteTemp = (byte)0; }

                    // signed ARGB compare: anything below opaque white sets the bit
                    if (nPixel < -1)
                    {
                        // Sets bit 7 - nCount, so the leftmost of each group of eight pixels lands
                        // in the most significant bit: x = 10 gives nCount 2 and mask 0x20.
                        switch (nCount)
                        {
                            case 0 : byteTemp |= 0x80; break;
                            case 1 : byteTemp |= 0x40; break;
                            case 2 : byteTemp |= 0x20; break;
                            case 3 : byteTemp |= 0x10; break;
                            case 4 : byteTemp |= 0x08; break;
                            case 5 : byteTemp |= 0x04; break;
                            case 6 : byteTemp |= 0x02; break;
                            case 7 : byteTemp |= 0x01; break;
                        }
                    }

                    // The byte is complete after its eighth pixel.
                    if (nCount == 7) { objByteBuffer.put(byteTemp); }

                    // At the end of a row a partly filled byte is flushed, then zero bytes are
                    // added by width % 32, only when the width is at least 32. Width 40 leaves 5
                    // data bytes and 40 % 32 = 8 adds 3, making 8; width 50 leaves 7 and 50 % 32 =
                    // 18 adds 1, also 8.
                    if (x == nWidth - 1)
                    {
                        if (nCount != 7) { objByteBuffer.put(byteTemp); }

                        if (nWidth / 32 != 0)
                        {
                            if (nWidth % 32 > 24) { /* nothing */ }
                            else if (nWidth % 32 > 16) { objByteBuffer.put((byte)0); }
                            else if (nWidth % 32 > 8) { objByteBuffer.putShort((short)0); }
                            else
                            {
                                objByteBuffer.putShort((short)0);
                                objByteBuffer.put((byte)0);
                            }
                        }
                    }
                }
            }

            objByteBuffer.flip();
            objChannel.write(objByteBuffer);
            os.close();
        }
        catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); return ""; }

        return objFile.toString();
    }

    /**
     * Writes the 14-byte file header, the 40-byte info header (planes 1, 1 bit per pixel, no
     * compression) and a two-entry palette, 62 bytes in all.
     */
    private static void encode1BMPHeader(ByteBuffer objBuffer, int nWidth, int nHeight, int nFileSize) throws IOException
    {
        objBuffer.put((byte)'B');
        objBuffer.put((byte)'M');
        objBuffer.putInt(nFileSize);
        objBuffer.putInt(0); // reserved

        int nOffsetToStart = 14 + 40 + (2 * 4); // winv3 1BPP
        objBuffer.putInt(nOffsetToStart);
        objBuffer.putInt(40);
        objBuffer.putInt(nWidth);
        objBuffer.putInt(nHeight);
        objBuffer.putShort((short)1);
        objBuffer.putShort((short)1);
        objBuffer.putInt(0); /* no compression */

        // Rows rounded up to whole 32-bit words: width 50 gives (50 + 31) & ~31 = 64 bits, 8 bytes
        // per row, times the height.
        int nImageSize = ((((nWidth * 1) + 31) & ~31) >> 3) * nHeight;
        objBuffer.putInt(nImageSize);
        // 72 dpi in pixels per meter
        objBuffer.putInt(72 * 100 * 100 / 254);
        objBuffer.putInt(72 * 100 * 100 / 254);
        objBuffer.putInt(0);
        objBuffer.putInt(0);

        // In little-endian order these two shorts give bytes FF FF FF 00, so palette entry 0 is
        // white; the zero int below makes entry 1 black, so set bits print black.
        objBuffer.putShort((short)0xffff);
        objBuffer.putShort((short)0xff);

        objBuffer.putInt((byte)0);
    }


    /**
     * Shows a progress bar, saves the drawing on a new thread, then closes the activity with the
     * result through closeProc.
     */
    protected void threadSaveBitmapToFile()
    {
        ProgressLibrary.showProgressBar(this);

        // The Handler binds to the thread that creates it, the UI thread for each caller here
        // (button click, menu item, back key), so closeProc and finish run there rather than on
        // the worker.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                closeProc();
            }
        };

        Thread th = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The message is sent only after m_strPath is assigned. If saving throws, the
                    // path is cleared and the message is still sent, so closeProc always runs.
                    m_strPath = saveBitmapToFile();
                    handler.sendEmptyMessage(0);
                }
                catch(Exception e)
                {
                    m_strPath = "";
                    handler.sendEmptyMessage(0);
                }
            }
        };

        th.start();
    }
}
