package com.bralador.pqcore.topapp.cmapx;

/** 폼(Frame)의 Meta Data처럼 Archive에 저장되는 문자열 Map (형식은 CMapStringToString과 같다)
 */
public class CMapStringToStringX extends CMapStringToString {

	/**
	 * Read and looked up exactly like CMapStringToString.
	 */
	private static final long serialVersionUID = 1L;
}
