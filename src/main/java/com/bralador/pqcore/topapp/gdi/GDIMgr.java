package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;
import java.util.Map;

/** 문서의 GDI 표 (글꼴, 펜, 브러시, 이미지). Atom의 Attrib은 GDI 객체를 키로 가리킨다.
 *  저장 형식: 글꼴, 펜, 브러시, 이미지 표의 순서로 표마다 개수(int), 그 다음 개수만큼 [키(int), 객체]
 */
public class GDIMgr extends GDIMgrBase implements ISerializeX {

	private HashMap<Integer, ObjectFont> m_mapFont = new HashMap<Integer, ObjectFont>();
	private HashMap<Integer, ObjectPen> m_mapPen = new HashMap<Integer, ObjectPen>();
	private HashMap<Integer, ObjectBrush> m_mapBrush = new HashMap<Integer, ObjectBrush>();
	private HashMap<Integer, ObjectImage> m_mapImage = new HashMap<Integer, ObjectImage>();

	public HashMap<Integer, ObjectFont> getGDIFontMap() {
		return m_mapFont;
	}

	/** 없으면 null */
	public ObjectFont getFont(int nKey) {
		return m_mapFont.get(nKey);
	}

	public void setFont(int nKey, ObjectFont objFont) {
		m_mapFont.put(nKey, objFont);
	}

	public ObjectPen getPen(int nKey) {
		return m_mapPen.get(nKey);
	}

	public ObjectBrush getBrush(int nKey) {
		return m_mapBrush.get(nKey);
	}

	public ObjectImage getImage(int nKey) {
		return m_mapImage.get(nKey);
	}

	/**
	 * 같은 값의 객체가 표에 있으면 그 키를, 없으면 새 키(가장 큰 키 + 1, nKey 이상)로 넣고 그 키를 돌려준다.
	 * 기존 키의 객체는 다른 Atom도 쓰므로 바꾸지 않는다. 객체가 null이면 -1
	 */
	public int getKey(int nKey, ObjectFont objFont) {
		return getKey(m_mapFont, nKey, objFont);
	}

	public int getKey(int nKey, ObjectPen objPen) {
		return getKey(m_mapPen, nKey, objPen);
	}

	public int getKey(int nKey, ObjectBrush objBrush) {
		return getKey(m_mapBrush, nKey, objBrush);
	}

	public int getKey(int nKey, ObjectImage objImage) {
		return getKey(m_mapImage, nKey, objImage);
	}

	/**
	 * Scans the whole table, so each call is linear in the table size. An equal object returns its
	 * existing key. Otherwise the object goes in under a fresh key.
	 */
	private static <T> int getKey(HashMap<Integer, T> map, int nKey, T obj) {
		if (obj == null)
			return -1;
		// Keys are never negative. With keys {3, 7} and nKey 2 the new key is 8; an empty table
		// with nKey -5 gives 0.
		int nNewKey = Math.max(nKey, 0);
		for (Map.Entry<Integer, T> entry : map.entrySet()) {
			// Equality is each class's own equals, so two separately built objects with the same
			// values share one key.
			if (obj.equals(entry.getValue()))
				return entry.getKey();
			nNewKey = Math.max(nNewKey, entry.getKey() + 1);
		}
		// A new key is never below nKey or any key already in the table, so it never replaces an
		// entry.
		map.put(nNewKey, obj);
		return nNewKey;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading reads anything; when storing this writes nothing.
		if (!ar.isStored()) {
			// Clearing first keeps entries of a previously loaded document out of this one. If a
			// key repeats in the stream, the later object wins.
			m_mapFont.clear();
			// The tables must be read in the stored order: font, pen, brush, image. A count of
			// zero or less reads no entries.
			for (int nCount = ar.toInt(); nCount > 0; --nCount) {
				int nKey = ar.toInt();
				ObjectFont obj = new ObjectFont();
				obj.serialize(ar);
				m_mapFont.put(nKey, obj);
			}
			m_mapPen.clear();
			for (int nCount = ar.toInt(); nCount > 0; --nCount) {
				int nKey = ar.toInt();
				ObjectPen obj = new ObjectPen();
				obj.serialize(ar);
				m_mapPen.put(nKey, obj);
			}
			m_mapBrush.clear();
			for (int nCount = ar.toInt(); nCount > 0; --nCount) {
				int nKey = ar.toInt();
				ObjectBrush obj = new ObjectBrush();
				obj.serialize(ar);
				m_mapBrush.put(nKey, obj);
			}
			m_mapImage.clear();
			for (int nCount = ar.toInt(); nCount > 0; --nCount) {
				int nKey = ar.toInt();
				ObjectImage obj = new ObjectImage();
				obj.serialize(ar);
				m_mapImage.put(nKey, obj);
			}
		}
	}
}
