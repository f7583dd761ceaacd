package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * 클래스 이름 : GalleryViewActivity<br>
 * 클래스 역할 : 앨범 뷰 UI 제공 클래스<br>
 */

public class GalleryViewActivity extends Activity {
    private ViewTouchImage m_objImageView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle objExtras;
        objExtras = getIntent().getExtras();

        if (objExtras != null) {

            initLayout();
            // FILE_PATH must be present; a null path makes new File throw. Without extras the
            // activity stays blank with no content view.
            openImage(objExtras.getString("FILE_PATH"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 메소드 이름 : initLayout()<br>
     * 메소드 역할 : 화면 UI 초기화<br>
     */
    private void initLayout() {
        LinearLayout objLayout;
        objLayout = new LinearLayout(getApplicationContext());
        objLayout.setOrientation(LinearLayout.VERTICAL);

        setContentView(objLayout);

        m_objImageView = new ViewTouchImage(this);
        objLayout.addView(m_objImageView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
    }

    /**
     * 메소드 이름 : openImage(String p_strFileName)<br>
     * 메소드 역할 : 이미지 오픈<br>
     */
    /**
     * @ Parameter - 파일 명
     */
    private void openImage(String p_strFileName) {
        File objFile;
        objFile = new File(p_strFileName);
        // Missing paths and directories show an empty view without any message.
        if (objFile.exists() && !objFile.isDirectory()) {

            setImage(p_strFileName);

        }
    }

    /**
     * 메소드 이름 : setImage(String p_strImagePath)<br>
     * 메소드 역할 : 이미지 셋팅<br>
     */
    /**
     * @ Parameter - 이미지 경로
     */
    private void setImage(String p_strImagePath) {
        try {
            Uri uri;
            uri = Uri.fromFile(new File(p_strImagePath));
            Bitmap bm;
            // The whole image is decoded at full size, so very large files can exhaust memory; a
            // decoding failure is only logged and nothing is shown.
            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

            if (bm != null) {
                m_objImageView.setImageBitmap(bm);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
