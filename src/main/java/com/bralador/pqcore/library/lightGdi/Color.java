/*
 * Holds one color as a packed 32-bit ARGB int, with alpha in the top byte, then red, green and
 * blue. Constructors fill it from a raw int, channel ints, a hex string or a comma-separated "r,
 * g, b" string. The channel-int and comma paths check each channel against 0–255 through
 * testColorValueRange, which throws IllegalArgumentException with a resource message. Getters
 * shift the packed value back into channels, hex text, Android color ints or 0–1 floats, and
 * getAlphaColor derives a lighter opaque copy.
 */
package com.bralador.pqcore.library.lightGdi;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.TypeX;

/**
 * android.graphics.Color가 GDI+ Color 데이터 형식 처럼 사용 될 수 있게 개선
 *
 *
 */
public class Color	{

	/**
	 * Packed ARGB bits; every getter reads this one field, so it is the object's only state.
	 */
	private int		value;

	public Color(int argb) {
		this.value = argb;
	}
	
	/**
	 * Parses three comma-separated channels: "10, 20, 30" gives red "10", green "20" and blue "30"
	 * with the leading spaces dropped, packed as 0xFF0A141E. A leading color token with "(" and a
	 * trailing ")" are stripped. Any exception, including a range failure thrown inside the try,
	 * lands in the catch.
	 */
	public Color(String strRGB, boolean bRGB){
		int r=0, g=0, b=0;
		int alpha = 255; // 기본은 불투명 255값으로 설정

		try{
			String strR = strRGB.substring(0, strRGB.indexOf(","));
			if(true == strR.startsWith(ContextApplication.getInstance().getResources().getString(R.string.token_color) + "("))
				strR = strR.substring(strR.indexOf("(")+1);
			String strG = strRGB.substring(strRGB.indexOf(",")+1, strRGB.indexOf(",", strRGB.indexOf(",")+1));
			if(strG.startsWith(" "))
				strG = strG.substring(1);

			String strB = strRGB.substring(strRGB.lastIndexOf(",") +1);
			if(strB.startsWith(" "))
				strB = strB.substring(1);

			if(true == strB.endsWith(")"))
				strB = strB.substring(0, strB.indexOf(")"));	

			r = TypeX.toInt(strR);
			g = TypeX.toInt(strG);
			b = TypeX.toInt(strB);
			// Alpha is fixed at opaque here. The value is stored before the range check, but a
			// failed check still ends in the catch, which overwrites it.
			this.value = (0xFF << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | ((b & 0xff) << 0);

			testColorValueRange(r, g, b, alpha);

		}catch(Exception ex){
			
			// 파싱 실패 시 검정색, 빈 값이면 투명으로 처리
			if(null != strRGB && !"".equals(strRGB))
			{
				alpha = 255;
			}
			else
			{
				alpha = 0;
			}			
						
			r = TypeX.toInt(0L);
			g = TypeX.toInt(0L);
			b = TypeX.toInt(0L);
			// The fallback is 0xFF000000 for text that did not parse, or 0x00000000 for null or
			// empty text. The range check on these zeros always passes.
			this.value = (alpha & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff) << 0;

			testColorValueRange(r, g, b, alpha);
		}
	}
	
	/**
	 * 16진수 색상표현 값  ( #008080 )으로 색상 생성
	 * @param strColor	
	 */
	public Color(String strColor){
		
		// Hex text is read with or without '#': "#008080" parses to 0x008080 and becomes
		// 0xFF008080. No range check runs on this path.
		int nColorValue = strColor.indexOf("#") > -1 ? Integer.parseInt(strColor.replace("#", ""), 16) : Integer.parseInt(strColor, 16);
		this.value = (0xFF << 24) | nColorValue;
	}
	
	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public Color(int r, int g, int b, int a) {
		// Each channel is masked to 8 bits before packing, but testColorValueRange sees the
		// unmasked arguments, so 256 throws instead of wrapping to 0.
		this.value = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff) << 0;

		testColorValueRange(r, g, b, a);
	}
	/**
	 * Builds "#rrggbb" in lowercase and pads single-digit channels with a zero, so red 5 gives
	 * "05". Alpha is left out.
	 */
	public String toHexString() {
		String hexStringRed = Integer.toHexString(getRed());
		String hexStringGreen = Integer.toHexString(getGreen());
		String hexStringBlue = Integer.toHexString(getBlue());

		StringBuffer hexColor = new StringBuffer();
		hexColor.append("#");
		hexColor.append(1 == hexStringRed.length() ? "0"+ hexStringRed : hexStringRed);
		hexColor.append(1 == hexStringGreen.length() ? "0"+ hexStringGreen : hexStringGreen);
		hexColor.append(1 == hexStringBlue.length() ? "0"+ hexStringBlue : hexStringBlue);

		return hexColor.toString();
	}
	
	public String toColorName() {
		return toHexString();
	}
	
	public int getRGB(){
		return this.value;
	}
	
	/**
	 * Rebuilds the same ARGB int through android.graphics.Color.argb. On any exception it returns
	 * the packed field unchanged.
	 */
	public int getARGB(){
		
		try{
			return android.graphics.Color.argb(getAlpha(), getRed(), getGreen(), getBlue());
		} catch(Exception ex){
			return this.value;
		}
	}
	public int getAlpha() {
		return (this.value >> 24) & 0xff;
	}

	public  int getRed() {
		return (this.value >> 16) & 0xff;
	}

	public  int getGreen() {
		return (this.value >> 8) & 0xff;
	}

	public  int getBlue() {
		return (this.value >> 0) & 0xff;
	}

	/**
	 * Moves each channel toward 255 by the fraction pt: red 100 with pt 0.5 becomes 100 +
	 * (int)(155 × 0.5) = 177. Results outside 0–255, from pt above 1 or below 0, are clamped so
	 * the new Color passes its range check. The result is always opaque, whatever this color's
	 * alpha.
	 */
	public Color getAlphaColor(double pt) {
		
		int r = getRed();
		int b = getBlue();
		int g = getGreen();
		
		r += (int)((0xFF - r) * pt);
		b += (int)((0xFF - b) * pt);
		g += (int)((0xFF - g) * pt);
		
		if(r > 255) r = 255;
		if(b > 255) b = 255;
		if(g > 255) g = 255;
		
		if(r < 0) r = 0;
		if(b < 0) b = 0;
		if(g < 0) g = 0;
		
		return  new Color(r,g,b);
		
	}
	
	/**************************************************
	 * 색상 Property가 0-255 값으로 입력이 되는지 Validation Check
	 * @param nR
	 * @param nG
	 * @param nB
	 * @param nA
	 **************************************************/
	private static void testColorValueRange(int nR, int nG, int nB, int nA) {
		
		boolean bError = false;
		String strMsg = "";

		if (nA < 0 || 255 < nA) { strMsg += " Alpha"; bError  = true; }
		if (nR < 0 || 255 < nR) { strMsg += " Red"  ; bError  = true; }
		if (nG < 0 || 255 < nG) { strMsg += " Green"; bError  = true; }
		if (nB < 0 || 255 < nB) { strMsg += " Blue" ; bError  = true; }

		if (bError == true)
		{
			String strLimitMessage = ContextApplication.getInstance().getResources().getString(R.string.msg_color_1);
			
			throw new IllegalArgumentException(strLimitMessage + strMsg);
		}
	}

	/**
	 * Returns the channel as a 0–1 float: 255 gives 1.0 and 0 gives 0.0.
	 */
	public float getfRed() {
		return getRed()/ 255f;
	}

	public float getfGreen() {
		return getGreen()/ 255f;
	}

	public float getfBlue() {
		return getBlue()/ 255f;
	}
	
}
