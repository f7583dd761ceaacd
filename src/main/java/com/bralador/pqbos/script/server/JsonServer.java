/*
 * Wraps either a JSON object or a JSON array so script code can read it by slash path or index,
 * add and remove members, serialize its scalar members, and push leaf values into the document's
 * atoms. action maps step ids to raw_ArrayFunc, raw_Action or getProperty, and getProperty hands
 * value reads to get_Value, which walks the tree with parseObject and parseArray. m_bIsArray fixes
 * which of m_Object or m_Array holds the data for the life of the instance. Nested values returned
 * by get_Value are new JsonServer instances around the same child objects, so changes made through
 * them show up in the parent tree.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonServer extends CExeServer {
    /**
     * Set once by the constructors: true only for the JSONArray constructor, after which m_Array
     * holds the data and m_Object stays null.
     */
    private boolean m_bIsArray = false;

    private JSONObject  m_Object;
    private JSONArray m_Array;

    public JsonServer(CScriptDoc doc, String szJson) throws JSONException {
        super(doc);
        // When StringLib.isEmpty reports the text empty, m_Object stays null, so get_Value reports
        // -1 and the length property reports 0 until raw_ArrayFunc 216 creates an object;
        // malformed JSON makes the org.json constructor throw JSONException to the caller.
        if(!StringLib.isEmpty(szJson)) {
            m_Object = new JSONObject(szJson);
        }
    }

    public JsonServer(CScriptDoc doc, JSONObject object) {
        super(doc);
        m_Object = object;
    }

    public JsonServer(CScriptDoc doc, JSONArray array) {
        super(doc);
        m_Array = array;
        m_bIsArray = true;
    }


    /**
     * Only object-backed servers are pushed to atoms; an array-backed server, or one with no
     * object, does nothing, and a JSONException stops the walk part way, leaving atoms already
     * written in place.
     */
    public void applyServerToAtom() {
        if (m_bIsArray == false && m_Object != null) {
            try {
                applyObjectToAtom(m_Object, "", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks every member depth first, building dot-joined variable names from the prefix: for
     * {"a":{"b":[5,6]}} the leaves become "a.b.0" and "a.b.1". With bToAtom true each scalar leaf
     * is written to its atom; with false the leaf is replaced by the atom's current value, which
     * is null when no atom has that name.
     */
    private void applyObjectToAtom(JSONObject object, String szVarKey, boolean bToAtom) throws JSONException {
        JSONArray names = object.names();
        // names() is null for an empty object
        if (names == null) {
            return;
        }
        int i;
        for (i = 0; i < names.length(); i++) {
            Object oName = names.get(i);
            if (oName instanceof String) {
                String szName = (String) oName;
                Object oChild = object.get(szName);

                if (oChild != null) {
                    String szVarKeyName;
                    // Top-level members use the bare name and deeper ones get the parent prefix,
                    // so the root call must pass an empty prefix.
                    if (szVarKey.length() > 0) {
                        szVarKeyName = szVarKey + "." + szName;
                    } else {
                        szVarKeyName = szName;
                    }

                    if (oChild instanceof JSONObject) {
                        applyObjectToAtom((JSONObject) oChild, szVarKeyName, bToAtom);
                    } else if (oChild instanceof JSONArray) {
                        applyArrayToAtom((JSONArray) oChild, szVarKeyName, bToAtom);
                    } else {
                        if (bToAtom) {
                            setToAtom(szVarKeyName, oChild);
                        } else {
                            object.put(szName, getFromAtom(szVarKeyName));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as applyObjectToAtom, but the zero-based element index is the name segment, e.g.
     * element 2 under "list" becomes "list.2"; in write-back mode the element at that index is
     * overwritten.
     */
    private void applyArrayToAtom(JSONArray array, String szVarKey, boolean bToAtom) throws JSONException {
        int i;
        for (i = 0; i < array.length(); i++) {
            Object oChild = array.get(i);

            if (oChild != null) {
                String szVarKeyName;
                if (szVarKey.length() > 0) {
                    szVarKeyName = szVarKey + "." + i;
                } else {
                    szVarKeyName = TypeX.toString(i);
                }

                if (oChild instanceof JSONObject) {
                    applyObjectToAtom((JSONObject) oChild, szVarKeyName, bToAtom);
                } else if (oChild instanceof JSONArray) {
                    applyArrayToAtom((JSONArray) oChild, szVarKeyName, bToAtom);
                } else {
                    if (bToAtom) {
                        setToAtom(szVarKeyName, oChild);
                    } else {
                        array.put(i, getFromAtom(szVarKeyName));
                    }
                }
            }
        }
    }

    /**
     * Atoms are looked up by the flattened variable name; a name with no matching atom is skipped,
     * and the value is stored in its TypeX string form.
     */
    private void setToAtom(String szVarKey, Object oValue) {
        Atom atom = ((LightJDoc) m_objDoc).getAtomByVarName(szVarKey);
        if (atom != null) {
            atom.setValue(TypeX.toString(oValue));
        }
    }

    /**
     * Returns the atom's stored string, or null when no atom carries that variable name.
     */
    public String getFromAtom(String szVarKey) {
        String szValue = null;
        Atom atom = ((LightJDoc) m_objDoc).getAtomByVarName(szVarKey);
        if (atom != null) {
            szValue = atom.getValue();
        }

        return szValue;
    }


    /**
     * Ids 2, 3 and 4 are aliases for 216, 217 and 218, and 11 for 209; they are converted to the
     * high id before dispatch because raw_ArrayFunc and raw_Action match only the high ids. Any
     * other id falls through to getProperty.
     */
    public int action(int iStepPed, CVariantX[] paramList, CVariantX rtValue) throws PQScriptException {
        switch (iStepPed) {
            case 2:
            case 216: {
                return(raw_ArrayFunc(216, paramList, rtValue));
            }
            case 3:
            case 217: {
                return(raw_ArrayFunc(217, paramList, rtValue));
            }
            case 4:
            case 218: {
                return(raw_ArrayFunc(218, paramList, rtValue));
            }
            case 11:
            case 209: {
                return(raw_Action(209, paramList, rtValue));
            }
        }

        return(getProperty(iStepPed, paramList, rtValue));
    }



    /**
     * Id 1 or 202 reports the member count of m_Object, which is 0 for an array-backed server
     * because m_Object is null there; id 0 or 203 goes to get_Value; any other id returns 3.
     */
    public int getProperty(int iStepPed, CVariantX[] paramList, CVariantX rtValue) throws PQScriptException {
        switch (iStepPed) {
            case 1:
            case 202:{
                if(m_Object == null) {
                    rtValue.setValue(0);
                } else {
                    rtValue.setValue(m_Object.length());
                }
            }
            break;

            case 0: // Value
            case 203: {
                return (get_Value(paramList, rtValue));
            }

            default: {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Only the value property (0 or 203) is accepted; other ids return 3.
     */
    public int setProperty(int iStepPed, CVariantX[] paramList, CVariantX rtValue) throws PQScriptException {
        switch (iStepPed) {
            case 0: // Value
            case 203: {
                return (set_Value(paramList, rtValue));
            }

            default: {
                return 3;
            }
        }
    }

    /**
     * Consumes one slash-separated segment per call: for "a/b/0" it looks up key "a" and passes
     * "b/0" to the child. An empty path returns this object itself, a scalar is returned as soon
     * as it is reached even if segments remain, and a missing key makes org.json's get throw
     * JSONException.
     */
    private Object parseObject(JSONObject jsonObject, String szPath) throws JSONException {
        String szRightPath = "";

        int iIdx = szPath.indexOf("/");
        // The check is iIdx > 0, not >= 0, so a leading slash is not a separator: "/a" is looked
        // up as the literal key "/a".
        if(iIdx > 0) {
            szRightPath = szPath.substring(iIdx + 1);
            szPath = szPath.substring(0, iIdx);
        }

        if(szPath.length() > 0) {
            Object oChild = jsonObject.get(szPath);

            if(oChild != null) {
                if(oChild instanceof JSONObject) {
                    return (parseObject((JSONObject) oChild, szRightPath));
                } else if(oChild instanceof JSONArray) {
                    return (parseArray((JSONArray) oChild, szRightPath));
                } else {
                    return(oChild);
                }
            }
        }

        return(jsonObject);
    }

    /**
     * Same walk as parseObject, but the segment becomes an array index through TypeX.toInt, so
     * "1/name" selects element 1 and then its key "name"; an index out of range makes get throw
     * JSONException.
     */
    private Object parseArray(JSONArray jsonArray, String szPath) throws JSONException {
        String szRightPath = "";

        int iIdx = szPath.indexOf("/");
        if(iIdx > 0) {
            szRightPath = szPath.substring(iIdx + 1);
            szPath = szPath.substring(0, iIdx);
        }

        if(szPath.length() > 0) {
            Object oChild = jsonArray.get(TypeX.toInt(szPath));

            if(oChild != null) {
                if(oChild instanceof JSONObject) {
                    return (parseObject((JSONObject) oChild, szRightPath));
                } else if(oChild instanceof JSONArray) {
                    return (parseArray((JSONArray) oChild, szRightPath));
                } else {
                    return(oChild);
                }
            }
        }

        return(jsonArray);
    }

    /**
     * Parameter 1 picks what to read: a type-3 value is a slash path into the whole tree, a type-1
     * value a one-based index that applies only to an array-backed server. The result is a new
     * JsonServer for an object or an array of containers, a CStringArray for an array of scalars,
     * or the scalar's text otherwise.
     */
    public int get_Value(CVariantX[] paramList, CVariantX rtValue) {
        // paramList[1] is read below, so callers must pass at least two entries.
        if(paramList != null && 2 <= paramList.length) {
            Object oValue = null;
            // Default result, kept when the lookup finds nothing or a JSONException is caught.
            rtValue.setValue("");

            if(m_Object == null && m_Array == null) {
                rtValue.setValue(-1);
                return 0;
            }

            if(paramList[1].getType() == 3) {
                String szPath = paramList[1].toStringX();

                try {
                    if(m_bIsArray) {
                        oValue = parseArray(m_Array, szPath);
                    } else {
                        oValue = parseObject(m_Object, szPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(paramList[1].getType() == 1) {
                int iIdx = paramList[1].toInt() - 1;    //SharpAndroid 0 index이다.
                if(m_bIsArray) {
                    try {
                        // A script index of 3 reads m_Array.get(2); indexes past the end leave
                        // oValue null and the result empty.
                        if(iIdx < m_Array.length()) {
                            oValue = m_Array.get(iIdx);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(oValue != null) {
                if(oValue instanceof JSONObject) {
                    rtValue.setValue(new JsonServer(m_objDoc, (JSONObject) oValue));
                } else if(oValue instanceof JSONArray) {
                    try {
                        // The first element decides the wrapping for the whole array; for an empty
                        // array get(0) throws, which is caught below and leaves the result as the
                        // empty string.
                        Object oFirst = ((JSONArray) oValue).get(0);
                        if(oFirst instanceof JSONObject || oFirst instanceof JSONArray) {
                            JsonServer objServer = new JsonServer(m_objDoc, (JSONArray) oValue);
                            rtValue.setValue(objServer);
                        } else {
                            // Scalar arrays are copied element by element into a CStringArray; an
                            // element whose read throws is skipped.
                            CStringArray arValue = new CStringArray();
                            JSONArray array = (JSONArray) oValue;
                            int i;
                            for (i = 0; i < array.length(); i++) {
                                try {
                                    Object oObj = array.get(i);
                                    arValue.add(oObj);
                                } catch (JSONException e) {

                                }
                            }

                            rtValue.setValue(arValue);
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    // Numbers, booleans and strings are returned as their toString text.
                    rtValue.setValue(oValue.toString());
                }
            }

            return 0;
        } else {
            return 9;
        }
    }

    public int set_Value(CVariantX[] paramList, CVariantX rtValue) {
        if(paramList != null && 2 <= paramList.length) {
            paramList[1].toStringX();
            rtValue.toStringX();

            return 0;
        } else {
            return 9;
        }
    }

    /**
     * Id 216 adds a value: an object-backed server sets key parameter 1 to parameter 2, an
     * array-backed one appends parameter 2 at the end and ignores the key. Parameter 2 is stored
     * as a string, int or double for type codes 3, 1 or 2; other types add nothing. Id 217 removes
     * a key and id 218 empties the object.
     */
    public int raw_ArrayFunc(int iStepPed, CVariantX[] paramList, CVariantX rtValue) {
        switch (iStepPed) {
            case 216: {
                if(paramList != null && 2 <= paramList.length) {
                    String szAttr = paramList[1].toStringX();

                    try {
                        // Creates the object on first add, so a server built from an empty string
                        // can be filled.
                        if(m_bIsArray == false && m_Object == null) {
                            m_Object = new JSONObject();
                        }

                        if(paramList[2].getType() == 3) {
                            String szValue = paramList[2].toStringX();
                            if(m_bIsArray) {
                                m_Array.put(m_Array.length(), szValue);
                            } else {
                                m_Object.put(szAttr, szValue);
                            }
                        } else if(paramList[2].getType() == 1) {
                            int iValue = paramList[2].toInt();
                            if(m_bIsArray) {
                                m_Array.put(m_Array.length(), iValue);
                            } else {
                                m_Object.put(szAttr, iValue);
                            }
                        } else if(paramList[2].getType() == 2) {
                            double dValue = paramList[2].toDouble();
                            if(m_bIsArray) {
                                m_Array.put(m_Array.length(), dValue);
                            } else {
                                m_Object.put(szAttr, dValue);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    return 9;
                }
            }
            break;

            case 217: {
                if(paramList != null && 2 <= paramList.length) {
                    String szAttr = paramList[1].toStringX();
                    // Applies to m_Object only. On an array-backed server m_Object is null, so
                    // nothing is removed.
                    if(m_Object != null) {
                        m_Object.remove(szAttr);
                    }
                } else {
                    return 9;
                }
            }
            break;

            case 218: {
                // An object that was never created stays null, and array-backed servers are left
                // as they are.
                if(m_Object != null) {
                    m_Object = new JSONObject();
                }
            }
            break;

            default: {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Serializes only the top-level scalar members into a "{...}" string; nested objects and
     * arrays are skipped. Keys and string values are quoted with JSON escaping.
     */
    public int raw_Action(int iStepPed, CVariantX[] paramList, CVariantX rtValue) {
        // Only step 209 is handled here; action converts its alias 11 to 209 before calling.
        if(iStepPed != 209) {
            return 3;
        }

        if(paramList != null && 1 < paramList.length) {
            paramList[1].toStringX();
        }

        // An array-backed server has no m_Object, so it serializes as an empty object.
        JSONArray names = m_Object != null ? m_Object.names() : null;
        String szResult = "";
        // Example: members {"a":"x","b":2,"c":[1]} give {"a":"x","b":2}, with entries comma-joined
        // in the order names() returns them.
        for (int i = 0; names != null && i < names.length(); i++) {
            try {
                Object  oName = names.get(i);
                if(oName instanceof String) {
                    Object oValue = m_Object.get((String) oName);
                    if(oValue instanceof JSONObject || oValue instanceof JSONArray) {
                        continue;
                    } else {
                        String szJson;

                        if(oValue instanceof String) {
                            szJson = MessageFormat.format("{0}:{1}", JSONObject.quote(oName.toString()), JSONObject.quote(oValue.toString()));
                        } else {
                            // Non-string scalars such as numbers and booleans are written unquoted
                            // through toString.
                            szJson = MessageFormat.format("{0}:{1}", JSONObject.quote(oName.toString()), oValue.toString());
                        }

                        if(szResult.length() > 0) szResult += "," + szJson;
                        else                      szResult = szJson;
                    }
                }
            } catch (JSONException e) {

            }
        }

        // With no scalar members, or no object at all, the result is "{}".
        szResult = "{" + szResult + "}";
        rtValue.setValue(szResult);

        return 0;
    }

    public boolean isValidServer() {
        return true;
    }
}
