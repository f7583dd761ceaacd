package com.bralador.pqbos.toplight.processmanager;

import android.content.Context;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses an item of the form target[index].property(params) into its parts; quoted literals are
 * swapped for $sN$ keys first so dots and brackets inside quotes do not split the text.
 */
public class PMRunItemInfo {

	/** 변수치환 리스트 $s{Count}$ 대체할 Key에 대한 리스트 */
    private final Map<String, String> _ReplaceMap = new HashMap<String, String>();
	private String _ObjName;

	/** 대상명 */
	private String _TargetName = "";
	/** 배열의 경우 인덱스 */
	private String _Index = "";
	/** 속성명 */
	private String _PropertyName = "";
	/** 속성 파라메터 목록 */
	private String _PropertyParam = "";		
	/** Property */
	private int _Property = -1;
	/** Condition에서 Parsing 된 경우 치환 변수명인지 체크*/
	private boolean _IsParser = false;
	private Context context = null;
	
	/**
	 * Constructor
	 * 
	 * @param item
	 *            변수 아이템명
	 */
	public PMRunItemInfo(String item) {
		_ObjName = item;

		// An empty or null item is never parsed, so isParser() stays false and every part keeps
		// its empty default.
		if (!StringLib.isEmpty(item)) {
			_IsParser = parser(item);
		}
	}

	public String getObjName() {
		return _ObjName;
	}

	public void setObjName(String objName) {
		this._ObjName = objName;
	}

	/**
	 * 대상 이름.
	 * 
	 * @return String 대상 이름.
	 */
	public String getTargetName() {
		return _TargetName;
	}

	/**
	 * 대상 이름
	 */
	public void setTargetName(String _TargetName) {
		this._TargetName = _TargetName;
	}

	/**
	 * 대상 객체가 배열인경우 Index
	 * 
	 * @return String 대상 객체가 배열인경우 Index
	 */
	public String getIndex() {
		return _Index;
	}

	/**
	 * 대상 객체가 배열인경우 Index
	 * 
	 * @param index
	 *            대상 객체가 배열인경우 Index
	 */
	public void setIndex(String index) {
		this._Index = index;
	}

	/**
	 * 속성이름
	 * 
	 * @return String 속성 이름
	 */
	public String getPropertyName() {
		return _PropertyName;
	}

	/**
	 * 속성이름
	 * 
	 * @param propertyName
	 *            속성 이름
	 */
	public void setPropertyName(String propertyName) {
		this._PropertyName = propertyName;
	}

	/**
	 * 속성 Param 목록
	 * 
	 * @return String 속성 Param 목록
	 */
	public String getPropertyParam() {
		return _PropertyParam;
	}

	/**
	 * 속성 Param 목록
	 * 
	 * @param propertyParam
	 *            속성 Param 목록
	 */
	public void setPropertyParam(String propertyParam) {
		this._PropertyParam = propertyParam;
	}

	/**
	 * 속성 ID
	 * 
	 * @return int 속성 ID
	 */
	public int getProperty() {
		return _Property;
	}

	public void setProperty(int property) {
		this._Property = property;
	}

	/**
	 * Condition에서 Parsing 된 경우 치환 변수명인지 체크
	 * 
	 * @return boolean
	 */
	public boolean isParser() {
		return _IsParser;
	}

	/**
	 * Condition에서 Parsing 된 경우 치환 변수명인지 체크
	 * 
	 * @param isParser
	 */
	public void setParser(boolean isParser) {
		this._IsParser = isParser;
	}

	/**
	 * 객체명을 대상명, 인덱스, 속성명, 속성 파라메터로 분리한다.
	 * 
	 * @param objName
	 *            객체명
	 * @return 파싱 성공 여부
	 */

	private boolean parser(String objName) {
		boolean isResult = false;

		try {
			// 변수명.속성명(param1, param2, ...)
			// 'abc'.속성명(param1, param2, ...)
			String objChange = getReplaceString(objName);

			// The -1 limit keeps trailing empty pieces, so "a." yields ["a", ""]; only the first
			// two pieces are used.
			String[] arrParam = objChange.split("\\.", -1);

			String strTarget = arrParam[0];
			String strProperty = "";

			if (1 < arrParam.length) {
				strProperty = arrParam[1];
			}
			/** 대상명 목록 */
			String[] aryTarget = new String[1];

			/** 배열의 경우 인덱스 목록 */
			String[] aryIndex = new String[1];			
			
			// parserParam clears both slots before filling them, so these seeded values are
			// overwritten.
			aryTarget[0] = _TargetName;
			aryIndex[0] = _Index;
			parserParam(strTarget, aryTarget, aryIndex);

			// Parts are split while literals are still keys, then the keys are turned back into
			// the quoted text.
			_TargetName = getRealText(aryTarget[0]);
			_Index = getRealText(aryIndex[0]);

			// property 값이 잇으면 파싱한다.
			if (!StringLib.isEmpty(strProperty)) {
				aryTarget[0] = "";				
				aryIndex[0] = _PropertyParam;
				
				 parserParam(strProperty, aryTarget, aryIndex);

				// A numeric property name is not looked up; the ID is forced to -1 and the name
				// comes from the ID -1.
				if (StringLib.isNumeric(aryTarget[0])) {
					_Property = -1;
					_PropertyName = CScriptApp.getNameFromID(_Property);
				} else {
					_PropertyName = getRealText(aryTarget[0]);
					_Property = CScriptApp.getIDFromName(_PropertyName);
				}

				_PropertyParam = getRealText(aryIndex[0]);
			}

			// Any exception during parsing leaves isResult false, while fields set before the
			// failure keep their new values.
			isResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isResult;
	}
	
	/**
	 * 따옴표로 묶인 문자열을 치환 키로 바꾼다.
	 * @param data
	 * @return
	 */
	private String getReplaceString(String data){
		
		// Returns "" for empty input, and the unchanged input if scanning throws.
		String strResult = "";
		
		try {
			
			if (StringLib.isEmpty(data)) {
				return strResult;
			}
			
			strResult = data;

			StringBuilder sbDouble = new StringBuilder();
			StringBuilder sbSingle = new StringBuilder();
			boolean r_bIsDouble = false;
			boolean r_bIsSingle = false;

			String strChar = "";
			char[] arrChar = data.toCharArray();
			// A quote character both closes the running literal and is appended to it, so stored
			// values include both quote marks, e.g. 'ab' is stored as 'ab'.
			for (int i = 0; i < data.length(); i++) {
				
				strChar = String.valueOf(arrChar[i]);
				
				if (r_bIsDouble) {
					sbDouble.append(strChar);
				} else if (r_bIsSingle) {
					sbSingle.append(strChar);
				}
				
				if (!r_bIsDouble && "\"".equals(strChar)) {
					sbDouble.append(strChar);
					r_bIsDouble = true;
				} else if (r_bIsDouble && "\"".equals(strChar)) {
					// Keys are numbered by the current map size, so with one literal already
					// stored the next key is $s1$; the map persists on the instance, so every
					// later call adds to it.
					_ReplaceMap.put("$s" + _ReplaceMap.size() + "$", sbDouble.toString());
					sbDouble = new StringBuilder("");
					r_bIsDouble = false;					
				}

				
				if (!r_bIsSingle && "'".equals(strChar)) {
					sbSingle.append(strChar);
					r_bIsSingle = true;
				} else if (r_bIsSingle && "'".equals(strChar)) {
					_ReplaceMap.put("$s" + _ReplaceMap.size() + "$", sbSingle.toString());
					sbSingle = new StringBuilder();
					r_bIsSingle = false;
				}
			}
			
			// HashMap order is not defined, so if one literal is a substring of another, the
			// result can depend on which is replaced first.
			for (Map.Entry<String, String> entry : _ReplaceMap.entrySet()) {

			    strResult = strResult.replace(entry.getValue(), entry.getKey());

			}		
		} catch (Exception e) {
			strResult = data;
			e.printStackTrace();
		}
		
		return strResult;
		
	}
	
	/**
	 * Reverses getReplaceString by putting each literal back in place of its key; empty or null
	 * text is returned as it is.
	 */
	private String getRealText(final String text) {

		if (StringLib.isEmpty(text)) {
			return text;
		}

		String strResult = text;

		for (Map.Entry<String, String> entry : _ReplaceMap.entrySet()) {

			strResult = strResult.replace(entry.getKey(), entry.getValue());

		}

		return strResult;
	}

	/**
	 * Splits on '[', ']', '(' and runs of ')', so "a[2]" gives name "a" and param "2", and
	 * "f(x,y)" gives name "f" and param "x,y"; only the first two pieces are kept.
	 */
	private void parserParam(String txt, String[] name, String[] param) {
		name[0] = "";
		param[0] = "";

		String[] arrText = txt.split("\\[|]|\\(|\\)+");

		name[0] = arrText[0].trim();
		param[0] = 1 < arrText.length ? arrText[1].trim() : "";

	}
	
	/**
	 * 정보가 없으면 null 있으면 data를 반환
	 * @return
	 */
    public CVariantX[] getPropertyParamData() {

        if (!StringLib.isEmpty(_PropertyParam)) {
            String strParam = _PropertyParam;

            for (Map.Entry<String, String> entry : _ReplaceMap.entrySet()) {
                // The literals are swapped back to keys before splitting on commas, so a comma
                // inside a quoted literal does not split that parameter.
                strParam = strParam.replace(entry.getValue(), entry.getKey());
            }

            String[] arrParam = strParam.split(",", -1);
            CVariantX[] caRunParam = new CVariantX[arrParam.length + 1];

            CVariantX cxParamCount = new CVariantX(arrParam.length);
            caRunParam[0] = cxParamCount;

            for (int i = 0; i < arrParam.length; i++) {
            	
            	String strValue = getRealText(arrParam[i]);
            	
            	// 속성이 int일경우 int형 상수로 보고 -1로 넣어준다.
            	if (StringLib.isNumeric(strValue)) {
            		caRunParam[i + 1] = new CVariantX(-1);
            	} else {
            		caRunParam[i + 1] = new CVariantX(strValue);
            	}
                
			}

            return caRunParam;
        }

        return null;
    }

	@Override
	public String toString() {
		return _ObjName;
	}
	
	/**
	 * 실행 구문 형태를 반환한다.
	 * @return
	 */
    public String getRunWord() {    	
    	
    	// The context is fetched lazily from the application singleton and cached on this
    	// instance.
    	if (context == null) {
    		context = ContextApplication.getInstance().getApplicationContext();
		}

        String strContent = convertConstWord(_TargetName);

        // The comparison uses localized string resources, so the result depends on the device's
        // resource configuration.
        if (strContent.equals(context.getResources().getString(R.string.key_bos_s2_13))) { // true 반환
            strContent = "1";
        } else if (strContent.equals(context.getResources().getString(R.string.key_bos_s2_14))) { // false 반환
            strContent = "0";
        }

        // Each later check replaces strContent outright, so only the last matching template is
        // returned and the converted target word is lost.
        if (!StringLib.isEmpty(_Index)) {
            strContent = "{word}({Index})";
        }

        if (!StringLib.isEmpty(_PropertyName)) {
            if (-1 < _Property) {
                strContent = "{word}.{Property}";
            } else {
            	CScriptApp.getIDFromName(_PropertyName);
                strContent = "{word}.{propertyID}";
            }
        }

        if (!StringLib.isEmpty(_PropertyParam)) {
            ArrayList<String> arrContent = new ArrayList<String>();
            String[] aryParam = _PropertyParam.split(",");

            for (String string : aryParam) {
            	arrContent.add(convertConstWord(string));
            }

            String strParam = ",";

            for (String string : arrContent) {
            	strParam += string;
            }
            strContent = "{word}({runParam})";
        }

        return strContent;
    }

	/**
	 * 상수명이면 #상수명 형태로 변환한다.
	 * 
	 * @param word
	 * @return
	 */
    private String convertConstWord(String word) {

        // Only words containing a single quote are tried; the word is trimmed of single quotes and
        // prefixed with '#', and it is kept only if that name resolves to an ID of 0 or more.
        if (word.contains("'")) {// 상수명
            String constWord = String.format("#%s", StringLib.trim(word, new String("'")));
            if (-1 < CScriptApp.getIDFromName(constWord)) {
            	return constWord;
            }
        }

        return word;

    }

}
