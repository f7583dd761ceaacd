/*
 * Holds the attribute data of an e-book image atom: image info, voice info and image hyperlink
 * info, each in a map keyed by an integer and filled from an archive on load. serialize reads only
 * when the archive is loading. Which blocks it reads depends on the "__CAttrib" and
 * "__CEBookAttrib" version numbers, so the read order must match the stored order. getImageList
 * turns the keyed image entries into bitmaps through the GDI images the attribute resolves by key.
 * getLanguageCode picks a speech language from the voice entry that belongs to the current image.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topebookatom.components.EBookImageHyperLinkInfo;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EBookImageAttrib extends EBookAtomExAttCore {
    public static enum EBookImageType{
        Single,
        Multi,
        Slide,
        None,
    };
    
	public void setmageInfo(EBookImageInfo objEBookImageInfo){
		m_ImageInfo = objEBookImageInfo;
	};
    public EBookImageInfo getEBookImageInfo(){
        return m_ImageInfo;
    }
    public HashMap<Integer, EBookVoiceInfo> getVoiceInfoDiv(){
        return m_VoiceInfoDiv;
    }
    
    /**
     * Filled by serialize only when the view type is non-zero. getImageList walks it in HashMap
     * key-set order, which is not guaranteed to follow the keys.
     */
    protected HashMap<Integer, EBookImageInfo> m_ImageInfoDic = new HashMap<Integer, EBookImageInfo>();
	protected HashMap<Integer, EBookVoiceInfo> m_VoiceInfoDiv = new HashMap<Integer, EBookVoiceInfo>();
    protected HashMap<Integer, EBookImageHyperLinkInfo> m_HyperImageLinkInfo = new HashMap<Integer, EBookImageHyperLinkInfo>();

    public HashMap<Integer, EBookImageInfo> getImageInfoDic() { return m_ImageInfoDic; }

    /**
     * Replaces any entry already stored under the same key.
     */
    public void setImageInfoDic(EBookImageInfo objEBookImageInfo, int main) {
        m_ImageInfoDic.put(main, objEBookImageInfo);
    }

	/**
	 * Index 0 is "ko-KR" and index 1 is "en-US"; getLanguageCode indexes this list with the voice
	 * type divided by 2.
	 */
	private final ArrayList<String> m_strLanguageCode = 
			new ArrayList<String>(Arrays.asList("ko-KR", "en-US"));
	public String getLanguageCode(){
		EBookVoiceInfo nTotalVoiceInfo = null;
		// The voice entry is looked up under the image key plus one, so image key 0 reads voice
		// entry 1.
		if(null != m_VoiceInfoDiv.get(getImageKey() + 1))
			nTotalVoiceInfo = m_VoiceInfoDiv.get(getImageKey() + 1);
		//음성 컨트롤에 대한 정보가 없는 이미지는 항상 ko로 설정
		if(null == nTotalVoiceInfo)
			return "ko-KR";
		int nLanguageType = nTotalVoiceInfo.getVoiceType();
		
		// Integer division maps voice types 0 and 1 to "ko-KR" and types 2 and 3 to "en-US"; only
		// types 0 through 3 fall within the two codes.
		return m_strLanguageCode.get(nLanguageType / 2);
	}
    public EBookImageAttrib () {
        m_ImageInfo = null;
    }
    /**
     * Null until set by setmageInfo or by serialize, which leaves it holding the last image read;
     * getImageStretch returns -1 while it is null.
     */
    public EBookImageInfo m_ImageInfo;
    
    @Override
    public int getFontKey() {
        return 0;
    }
        
    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    private int m_nImageViewType;
    public int getImageViewType(){ return m_nImageViewType; }
    /**
     * Takes no argument and always stores -1.
     */
    public void setImageViewType(){
        m_nImageViewType = -1; }
    
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // The base class has already consumed its part of the stream. These two version numbers
        // decide which optional blocks follow.
        int nAttVer = ar.getVersion("__CAttrib");
        int nBookAttVer = ar.getVersion("__CEBookAttrib");
        
        // Nothing is read or written here beyond the base class when the archive is storing.
        if (!ar.isStored())
        {
            m_nImageViewType = ar.toInt();
            // The view type and the image count come first in the stream, in that order.
            int n, m, nCount = ar.toInt(), nKey;
            //Font Map Load　skip
            if(137 > nAttVer){
                FormattedTextSerializeHelper.FontInfo font = new FormattedTextSerializeHelper.FontInfo();
                FormattedTextSerializeHelper.SerializeLoadFontMap(ar, font);
            }
            EBookImageInfo objData; 
            
            for(n = 0; n < nCount; n++){
            	nKey = ar.toInt();
                objData = new EBookImageInfo();
                objData.serialize(ar);
                // Each pass overwrites m_ImageInfo. With view type 0 the map stays empty and only
                // this last entry is kept.
                m_ImageInfo = objData;
                if(m_nImageViewType != 0)
                	m_ImageInfoDic.put(nKey, objData);
            }
            //gif 동작 정보 불러오기 
            if(102 <= nBookAttVer){
                int lPlaySetInfo; //상위 2byte는 재생 방식, 하위 2byte는 재생 횟수
                lPlaySetInfo= ar.toInt();
                // The play type is in the upper 16 bits and the count in the lower 16; for example
                // 0x00020005 gives type 2 and count 5.
                m_nGifPlayType = (lPlaySetInfo >> 16) & 0x0000ffff;
                m_nGifPlayCount = (lPlaySetInfo >> 0) & 0x0000ffff;
            }
            // From book version 104, a count is followed by key and voice-data pairs.
            if (104 <= nBookAttVer) {
            	int nVoiceInfoCount = ar.toInt();
            	//음성 정보 불러오기. 
            	EBookVoiceInfo objEBookVoiceInfo;
            	for (m = 0; m < nVoiceInfoCount; m++) {
            		nKey = ar.toInt();
            		objEBookVoiceInfo = new EBookVoiceInfo();
            		objEBookVoiceInfo.serialize(ar);
            		m_VoiceInfoDiv.put(nKey, objEBookVoiceInfo);
            	}
            }
            if(115 <= nBookAttVer) {
                EBookImageHyperLinkInfo objEBookImageHyperLinkInfo;
                int nHyperImageLinkCount = ar.toInt();
                for(int k = 0; k < nHyperImageLinkCount; k++) {
                    objEBookImageHyperLinkInfo = new EBookImageHyperLinkInfo();
                    // The object is created before the key is read, but the stream still holds the
                    // key before the hyperlink data.
                    nKey = ar.toInt();
                    objEBookImageHyperLinkInfo.serialize(ar);
                    m_HyperImageLinkInfo.put(nKey, objEBookImageHyperLinkInfo);
                }
            }
        }

    }
    
    public int getImageStretch(){
        if(null != m_ImageInfo)
            return m_ImageInfo.getImageStretch();
        return -1;
    }

    private int m_nGifPlayType;
    public int getGifPlayType(){ return m_nGifPlayType; }

    private int m_nGifPlayCount;
    public int getGifPlayCount(){ return m_nGifPlayCount; }

    /**
     * Each entry with a GDI key of 0 or more whose image is found is tried in order: as encoded
     * bytes, then as the held bitmap, then as a file path resolved against the document's project
     * name. A decode that returns null still adds null. A missing file or an exception adds
     * nothing, so the list may be shorter than the map and may hold nulls.
     */
    public ArrayList<Bitmap> getImageList(LightJDoc objDoc){
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        for(int nImageKey: m_ImageInfoDic.keySet()){
            int nGdiKey = m_ImageInfoDic.get(nImageKey).getImageGDIKey();
            if(-1 < nGdiKey){
                ObjectImage objImage = getImage(nGdiKey);
                if(null != objImage){
                    byte[] arrBtImage = objImage.getByteImage();
                    if (arrBtImage != null) {
                        images.add(BitmapFactory.decodeByteArray(arrBtImage, 0, arrBtImage.length));

                    } else {
                        Bitmap objBitmap = objImage.getImage();
                        if (objBitmap != null) {
                            images.add(objBitmap);

                        } else {
                            if (objImage.getImagePath().isEmpty() == false) {
                                try {
                                    String strProject = objDoc.getProjectName();
                                    String strImagePath = objImage.getImagePath();
                                    String strFilePath = com.bralador.lib.library.FileLib.getRealFilepath(strImagePath, strProject);

                                    File objFile = new File(strFilePath);

                                    if (objFile.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(strFilePath);
                                        if (null != bitmap)
                                            images.add(bitmap);
                                        else
                                            images.add(null);
                                    } else
                                        Log.e("EBookslideImage", "해당 경로에 파일이 없습니다. \nstrPath : " + objImage.getImagePath());
                                } catch (Exception e) {
                                    // Any exception in the file branch is logged and that image is
                                    // skipped.
                                    Log.e("EBookslideImage", "Wrong String path");
                                }
                            }
                        }
                    }
                }
            }
        }
        return images;
    }
    @Override
    public String getTitle() {
        return null;
    }


}
