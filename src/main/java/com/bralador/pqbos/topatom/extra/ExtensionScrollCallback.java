/*
 * Feeds DiffUtil a comparison between an old and a new snapshot of list rows for an
 * ExtensionScrollAtom. Each row is a list of strings, and when the atom reports a scan, radio,
 * check or range-slider binding, a parallel per-row map of that kind is compared as well. The
 * caller fills both snapshots through the setters before handing the callback to DiffUtil, and the
 * size methods and both comparison methods then read the same lists. Both comparison methods apply
 * one identical test, so a row counts as the same item only when every enabled part of it is
 * equal.
 */
package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ExtensionScrollCallback extends DiffUtil.Callback {
    private int nType;
    private ExtensionScrollAtom objAtom = null;
    /**
     * Old and new string rows; each bound map list is expected to hold one entry per row at the
     * same index, which the comparisons check through nCount.
     */
    private ArrayList<ArrayList<String>> m_alOldStrDatas = new ArrayList<>();
    private ArrayList<ArrayList<String>> m_alNewStrDatas = new ArrayList<>();
    private ArrayList<HashMap<String, byte[]>> m_alOldImageDatas = new ArrayList<>();
    private ArrayList<HashMap<String, String>> m_alOldRadioDatas = new ArrayList<>();
    private ArrayList<HashMap<String, Boolean>> m_alOldCheckDatas = new ArrayList<>();
    private ArrayList<HashMap<String, float[]>> m_alOldRangeSliderDatas = new ArrayList<>();
    private ArrayList<HashMap<String, byte[]>> m_alNewImageDatas = new ArrayList<>();
    private ArrayList<HashMap<String, String>> m_alNewRadioDatas = new ArrayList<>();
    private ArrayList<HashMap<String, Boolean>> m_alNewCheckDatas = new ArrayList<>();
    private ArrayList<HashMap<String, float[]>> m_alNewRangeSliderDatas = new ArrayList<>();
    private HashMap<String, View> m_hmlOldChangedPropertyView;
    private HashMap<String, View> m_hmlNewChangedPropertyView;

    public ExtensionScrollCallback(ExtensionScrollAtom objAtom) {
        this.objAtom = objAtom;
    }

    @Override
    public int getOldListSize() {
        // Returns the string row count unless the first enabled binding, tested in the order scan,
        // radio, check, range slider, has more entries. Example: 3 string rows and 5 image maps
        // with scan bound give 5; with scan unbound, the radio list is tested next.
        if (objAtom.isBindScan() && m_alOldStrDatas.size() < m_alOldImageDatas.size())
            return m_alOldImageDatas.size();
        else if (objAtom.isBindRadio() && m_alOldStrDatas.size() < m_alOldRadioDatas.size())
            return m_alOldRadioDatas.size();
        else if (objAtom.isBindCheck() && m_alOldStrDatas.size() < m_alOldCheckDatas.size())
            return m_alOldCheckDatas.size();
        else if (objAtom.isBindRangeSlider() && m_alOldStrDatas.size() < m_alOldRangeSliderDatas.size())
            return m_alOldRangeSliderDatas.size();
        else
            return m_alOldStrDatas.size();
    }

    @Override
    public int getNewListSize() {
        // Same rule as getOldListSize, applied to the new snapshot.
        if (objAtom.isBindScan() && m_alNewStrDatas.size() < m_alNewImageDatas.size())
            return m_alNewImageDatas.size();
        else if (objAtom.isBindRadio() && m_alNewStrDatas.size() < m_alNewRadioDatas.size())
            return m_alNewRadioDatas.size();
        else if (objAtom.isBindCheck() && m_alNewStrDatas.size() < m_alNewCheckDatas.size())
            return m_alNewCheckDatas.size();
        else if (objAtom.isBindRangeSlider() && m_alNewStrDatas.size() < m_alNewRangeSliderDatas.size())
            return m_alNewRangeSliderDatas.size();
        else
            return m_alNewStrDatas.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean bRet = false;
        try {
            bRet = false;
            int nCount = 0;
            // Two empty string snapshots match at any position, and snapshots of different length
            // never match, so DiffUtil then treats every old row as removed and every new row as
            // inserted.
            if (m_alNewStrDatas.size() == 0 && m_alOldStrDatas.size() == 0) {
                bRet = true;
            } else if (m_alNewStrDatas.size() != m_alOldStrDatas.size()) {
                bRet = false;
            } else {
                // The reported list size can exceed the string row count when a bound list is
                // longer, so positions past the string rows return false here.
                if(oldItemPosition >= m_alOldStrDatas.size() || newItemPosition >= m_alNewStrDatas.size())
                    return bRet;

                bRet = m_alOldStrDatas.get(oldItemPosition).equals(m_alNewStrDatas.get(newItemPosition));
                // nCount holds the row count, so each bound list must have exactly that many
                // entries. It stays 0 when both string snapshots are empty, so non-empty bound
                // lists then fail. Example: no string rows, two image maps on each side, scan
                // bound: 0 != 2 gives false.
                nCount = m_alOldStrDatas.size();
            }
            // Each enabled binding is tested only while the result is still true. An empty pair of
            // lists passes; otherwise both lists must have nCount entries and the maps at the two
            // positions must be equal.
            if (bRet && objAtom.isBindScan()) {
                if (m_alNewImageDatas.size() == 0 && m_alOldImageDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewImageDatas.size() != m_alOldImageDatas.size() || nCount != m_alOldImageDatas.size()) {
                    bRet = false;
                } else {
                    // Image maps hold byte arrays, which HashMap.equals compares by reference, so
                    // sameImageMap compares them by content instead.
                    bRet = sameImageMap(m_alOldImageDatas.get(oldItemPosition), m_alNewImageDatas.get(newItemPosition));
                }
            }
            if (bRet && objAtom.isBindRadio()) {
                if (m_alNewRadioDatas.size() == 0 && m_alOldRadioDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewRadioDatas.size() != m_alOldRadioDatas.size() || nCount != m_alOldRadioDatas.size()) {
                    bRet = false;
                } else {
                    bRet = m_alOldRadioDatas.get(oldItemPosition).equals(m_alNewRadioDatas.get(newItemPosition));
                }
            }
            if (bRet && objAtom.isBindCheck()) {
                if (m_alNewCheckDatas.size() == 0 && m_alOldCheckDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewCheckDatas.size() != m_alOldCheckDatas.size() || nCount != m_alOldCheckDatas.size()) {
                    bRet = false;
                } else {
                    bRet = m_alOldCheckDatas.get(oldItemPosition).equals(m_alNewCheckDatas.get(newItemPosition));
                }
            }
            if (bRet && objAtom.isBindRangeSlider()) {
                if (m_alNewRangeSliderDatas.size() == 0 && m_alOldRangeSliderDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewRangeSliderDatas.size() != m_alOldRangeSliderDatas.size() || nCount != m_alOldRangeSliderDatas.size()) {
                    bRet = false;
                } else {
                    bRet = m_alOldRangeSliderDatas.get(oldItemPosition).equals(m_alNewRangeSliderDatas.get(newItemPosition));
                }
            }
        } catch (Exception e) {
        }
        // Any exception thrown above is swallowed, and the value bRet held at that moment is
        // returned.
        return bRet;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Repeats the areItemsTheSame test exactly. DiffUtil calls this only for pairs already
        // judged the same item, so it returns true for them and no row is reported as changed in
        // place; rows differ only by removal and insertion.
        boolean bRet = false;
        try {
            bRet = false;
            int nCount = 0;
            if (m_alNewStrDatas.size() == 0 && m_alOldStrDatas.size() == 0) {
                bRet = true;
            } else if (m_alNewStrDatas.size() != m_alOldStrDatas.size()) {
                bRet = false;
            } else {
                if(oldItemPosition >= m_alOldStrDatas.size() || newItemPosition >= m_alNewStrDatas.size())
                    return bRet;

                bRet = m_alOldStrDatas.get(oldItemPosition).equals(m_alNewStrDatas.get(newItemPosition));
                nCount = m_alOldStrDatas.size();
            }
            if (bRet && objAtom.isBindScan()) {
                if (m_alNewImageDatas.size() == 0 && m_alOldImageDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewImageDatas.size() != m_alOldImageDatas.size() || nCount != m_alOldImageDatas.size()) {
                    bRet = false;
                } else {
                    bRet = sameImageMap(m_alOldImageDatas.get(oldItemPosition), m_alNewImageDatas.get(newItemPosition));
                }
            }
            if (bRet && objAtom.isBindRadio()) {
                if (m_alNewRadioDatas.size() == 0 && m_alOldRadioDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewRadioDatas.size() != m_alOldRadioDatas.size() || nCount != m_alOldRadioDatas.size()) {
                    bRet = false;
                } else {
                    bRet = m_alOldRadioDatas.get(oldItemPosition).equals(m_alNewRadioDatas.get(newItemPosition));
                }
            }
            if (bRet && objAtom.isBindCheck()) {
                if (m_alNewCheckDatas.size() == 0 && m_alOldCheckDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewCheckDatas.size() != m_alOldCheckDatas.size() || nCount != m_alOldCheckDatas.size()) {
                    bRet = false;
                } else {
                    bRet = m_alOldCheckDatas.get(oldItemPosition).equals(m_alNewCheckDatas.get(newItemPosition));
                }
            }
            if (bRet && objAtom.isBindRangeSlider()) {
                if (m_alNewRangeSliderDatas.size() == 0 && m_alOldRangeSliderDatas.size() == 0) {
                    bRet = true;
                } else if (m_alNewRangeSliderDatas.size() != m_alOldRangeSliderDatas.size() || nCount != m_alOldRangeSliderDatas.size()) {
                    bRet = false;
                } else {
                    bRet = m_alOldRangeSliderDatas.get(oldItemPosition).equals(m_alNewRangeSliderDatas.get(newItemPosition));
                }
            }
        } catch (Exception e) {
        }
        return bRet;
    }


    /**
     * Equal when both maps are the same object, or when they have the same size and each key of a
     * maps to a byte array whose content equals b's array for that key. A null on one side only
     * gives false. Example: two maps whose key k holds separate arrays {1,2} are equal.
     */
    private static boolean sameImageMap(HashMap<String, byte[]> a, HashMap<String, byte[]> b) {
        if (a == b) return true;
        if (a == null || b == null || a.size() != b.size()) return false;
        for (Map.Entry<String, byte[]> e : a.entrySet()) {
            if (!b.containsKey(e.getKey()) || !Arrays.equals(e.getValue(), b.get(e.getKey())))
                return false;
        }
        return true;
    }

    public void setDataType(int nType) {
        this.nType = nType;
    }

    /**
     * The list setters keep the passed list itself, not a copy, so changes the caller makes
     * afterwards show up in the next size or comparison call.
     */
    public void setOldStrDatas(ArrayList<ArrayList<String>> vData) {
        m_alOldStrDatas = vData;
    }

    public void setNewStrDatas(ArrayList<ArrayList<String>> vData) {
        m_alNewStrDatas = vData;
    }

    public void setOldImageDatas(ArrayList<HashMap<String, byte[]>> vData) {
        m_alOldImageDatas = vData;
    }

    public void setOldRadioDatas(ArrayList<HashMap<String, String>> vData) {
        m_alOldRadioDatas = vData;
    }

    public void setOldCheckDatas(ArrayList<HashMap<String, Boolean>> vData) {
        m_alOldCheckDatas = vData;
    }

    public void setOldRangeSliderDatas(ArrayList<HashMap<String, float[]>> vData) {
        m_alOldRangeSliderDatas = vData;
    }

    public void setNewImageDatas(ArrayList<HashMap<String, byte[]>> vData) {
        m_alNewImageDatas = vData;
    }

    public void setNewRadioDatas(ArrayList<HashMap<String, String>> vData) {
        m_alNewRadioDatas = vData;
    }

    public void setNewCheckDatas(ArrayList<HashMap<String, Boolean>> vData) {
        m_alNewCheckDatas = vData;
    }

    public void setNewRangeSliderDatas(ArrayList<HashMap<String, float[]>> vData) {
        m_alNewRangeSliderDatas = vData;
    }

    public void setOldChangedPropertyView(HashMap<String, View> hmlElement) {
        m_hmlOldChangedPropertyView = hmlElement;
    }

    public void setNewChangedPropertyView(HashMap<String, View> hmlElement) {
        m_hmlNewChangedPropertyView = hmlElement;
    }
}
