/*
 * Builds a tree of RtfParseMap nodes, each keeping its children in contentsGroup under keys 0, 1,
 * 2 in insertion order, with processOrder as the next free key. insertParseMap and getParsingMap
 * descend through the latest child at each level to the node whose groupDepth is one below the
 * requested depth. Each node is also an RtfContent with its own text and formatting.
 */
package com.bralador.lib.rtfparserkit.parser.output;

import java.util.HashMap;

public class RtfParseMap extends RtfContent implements Cloneable {
    private int groupDepth;
    private int processOrder;
    private HashMap<Integer, RtfParseMap> contentsGroup;
    /**
     * Set once addGroup has placed this map in some contentsGroup; adding it again overwrites the
     * latest slot instead of appending.
     */
    private boolean isStored = false;
    private boolean isBlankLine = false;

    public RtfParseMap() {
        groupDepth = 0;
        processOrder = 0;
        contentsGroup = new HashMap<>();
    }

    public RtfParseMap(int groupDepth) {
        this.groupDepth = groupDepth;
        processOrder = 0;
        contentsGroup = new HashMap<>();
    }


    public void addGroup(RtfParseMap rtfParseMap) {
        if(rtfParseMap.isStored) {
            // For example, with processOrder 2 a new map goes under key 2 and processOrder becomes
            // 3, while re-adding a stored map replaces key 2.
            contentsGroup.put((processOrder - 1), rtfParseMap);
        } else {
            rtfParseMap.setStored(true);
            contentsGroup.put(processOrder++, rtfParseMap);
        }

    }

    public boolean hasContentsGroup() {
        return contentsGroup.size() > 0;
    }

    public RtfParseMap getParsingMap(int groupDepth) {
        // The target is the parent depth, groupDepth minus one, and depths 0 and 1 both map to 1.
        int tempGroupDepth = groupDepth > 1 ? groupDepth - 1 : 1;

        if(hasContentsGroup()) {
            int lastProcessOrder = processOrder - 1;

            if(this.groupDepth == tempGroupDepth) {
                return contentsGroup.get(lastProcessOrder);
            } else if(this.groupDepth < tempGroupDepth) {
                return contentsGroup.get(lastProcessOrder).getParsingMap(groupDepth);
            }
        }

        return null;
    }

    public void insertParseMap(int groupDepth, RtfParseMap rtfParseMap) {
        int tempGroupDepth = (groupDepth > 1) ? groupDepth - 1 : 1;

        if(this.groupDepth == tempGroupDepth) {
            addGroup(rtfParseMap);
        } else if(this.groupDepth < tempGroupDepth) {
            if(hasContentsGroup()) {
                int lastProcessOrder = processOrder -1;
                RtfParseMap tempRtfParseMap = contentsGroup.get(lastProcessOrder);
                tempRtfParseMap.insertParseMap(groupDepth, rtfParseMap);
                // Puts the same child back under its key, so the map is unchanged. A map aimed
                // below an empty or deeper node is dropped without notice.
                contentsGroup.put(lastProcessOrder, tempRtfParseMap);
            }
        }
    }

    public int getGroupDepth() {
        return groupDepth;
    }

    public void setGroupDepth(int groupDepth) {
        this.groupDepth = groupDepth;
    }

    public void addRtfContent(RtfParseMap rtfParseMap) {
        // Appends without checking or setting isStored.
        contentsGroup.put(processOrder++, rtfParseMap);
    }

    public void setContentsGroup(HashMap<Integer, RtfParseMap> contentsGroup) {
        this.contentsGroup = contentsGroup;
    }

    public int getProcessOrder() {
        return processOrder;
    }

    public void setProcessOrder(int processOrder) {
        this.processOrder = processOrder;
    }

    public boolean isStored() {
        return isStored;
    }

    public void setStored(boolean stored) {
        isStored = stored;
    }

    public HashMap<Integer, RtfParseMap> getContentsGroup() {
        return contentsGroup;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        RtfParseMap rtfParseMap = (RtfParseMap) super.clone();
        // HashMap.clone is shallow, so both copies share the same child nodes.
        rtfParseMap.setContentsGroup((HashMap<Integer, RtfParseMap>) contentsGroup.clone());

        return rtfParseMap;
    }
}
