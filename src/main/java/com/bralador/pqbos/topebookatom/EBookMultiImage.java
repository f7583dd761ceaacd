package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.HashMap;

/**
 * Shows several images from the attribute's image dictionary in one view.
 */
public class EBookMultiImage extends EBookImage {

    private Bitmap m_objCurstomBitmap = null;

    private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
    
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_objCurstomBitmap != null) {
			m_objCurstomBitmap = null;
		}
		onDestroyGIF();
	}
	@Override
    public void drawView() {
	    EBookImageAttrib objAttrib = (EBookImageAttrib)getAttrib();
        m_ImageInfoDic = objAttrib.getImageInfoDic();
	    // The view slot is the key minus 1, so keys are treated as 1-based. Byte data is tried as
	    // a GIF first, and the decoded bitmap is used only if that throws. setImage turns each
	    // cell by its own entry's angle, so the whole view is not rotated here.
	    for(int nKey : m_ImageInfoDic.keySet()) {
	        int nGDIKey = m_ImageInfoDic.get(nKey).getImageGDIKey();
	        if(-1 < nGDIKey) {
                ObjectImage objImage = objAttrib.getImage(nGDIKey);
                if(null != objImage) {
                    byte[] arrGifImage = objImage.getByteImage();
                    if(null != arrGifImage) {
                        try {
                            m_wndImage.setGifImage(arrGifImage);
                        } catch(Exception e) {
                            // GIF로 설정할 수 없으면 일반 이미지로 표시
                            Bitmap bitmap = objImage.getImage();
                            if ( bitmap != null) {
                                m_wndImage.setImage(bitmap, nKey - 1, m_ImageInfoDic.get(nKey).isSubTitle());
                            }
                        }
                        // Once byte data is present, the plain bitmap below is skipped even when
                        // the GIF path fails.
                        continue;
                    }
                    Bitmap bitmap = objImage.getImage();
                    if ( bitmap != null) {
                        m_wndImage.setImage(bitmap, nKey - 1, m_ImageInfoDic.get(nKey).isSubTitle());
                    }
                }
            }
	    }
    }
    @Override
    public void startAnimation(Animation objAnimation) {
        m_wndImage.startAnimation(objAnimation);
    }
}
