/*
 * Turns a JSON answer into variable values. bindingResponseService parses the text and bindValue
 * walks it recursively: object members extend a dot-separated path, and each array index becomes
 * the row. Every scalar leaf is written to the variable of the receive node found for its path.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.topapp.CVariantX;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * A feed whose answer is JSON. Each value is found by its member path with the names joined by
 * '.' (e.g. "data.items.name"); the elements of an array are rows, so the n-th element's value
 * goes to row n of the bound variable.
 */
public class JsonService extends TextService {

    public JsonService(LightJDoc objDoc) {
        super(objDoc);
    }

    @Override
    public Object bindingResponseService(StructDataObject objSdObject, String strResult) {
        if (strResult == null || strResult.length() == 0) return null;
        try {
            // The top value may be an object, an array or a scalar; a bare scalar is looked up
            // under the empty path.
            bindValue(objSdObject, new JSONTokener(strResult).nextValue(), "", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return strResult;
    }

    private void bindValue(StructDataObject objSdObject, Object objValue, String strPath, int nRow) throws JSONException {
        if (objValue instanceof JSONObject) {
            JSONObject objJson = (JSONObject) objValue;
            Iterator<String> itKey = objJson.keys();
            while (itKey.hasNext()) {
                String strKey = itKey.next();
                bindValue(objSdObject, objJson.get(strKey), strPath.length() == 0 ? strKey : strPath + "." + strKey, nRow);
            }
        } else if (objValue instanceof JSONArray) {
            // Arrays keep the path and pass each element's index as the row, so
            // {"items":[{"n":"a"},{"n":"b"}]} writes a to row 0 and b to row 1 of the variable
            // bound to "items.n". Values outside any array go to row 0, and nested arrays use the
            // innermost index.
            JSONArray arJson = (JSONArray) objValue;
            for (int i = 0; i < arJson.length(); i++)
                bindValue(objSdObject, arJson.get(i), strPath, i);
        } else {
            IStructDataNode objNode = getFindReceiveStructDataNode(strPath, objSdObject);
            // Leaves without a matching node or variable are skipped. A leading '#' is dropped
            // from the variable name, and JSON null is stored as an empty string.
            if (objNode == null) return;
            String strVariable = objNode.getVariable();
            if (strVariable == null || strVariable.length() == 0) return;
            if (strVariable.charAt(0) == '#') strVariable = strVariable.substring(1);
            setValueOfVariable(strVariable, new CVariantX(JSONObject.NULL.equals(objValue) ? "" : String.valueOf(objValue)), nRow);
        }
    }
}
