/*
 * Converts between atom values on a LightJDoc form and the text exchanged with a server.
 * makeSendDataString reads the atoms named by a filter and builds records "alias$value$field"
 * joined by "::", while setSendDataInfo parses that record format, or a "?C=name:value" list, and
 * writes values back into atoms. Both use isJsonObject: an outgoing JSON filter is returned
 * untouched, and an incoming JSON value opens a child form instead of setting an atom. The class
 * keeps no state; makeSendDataString can also publish checked browse rows through
 * CScriptApp.addGlobalInfo.
 */
package com.bralador.pqbos.model.connection;

import android.util.Log;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class ConnectionModel {
    /**
     * TOPAtom에서 서버로 전송할 데이터 조합
     */
    public String makeSendDataString(String strFilter, LightJDoc jdoc) {
        String resultString = "";
        
        if(true == isJsonObject(strFilter)) {
            return strFilter;
        }
      
        // Spaces are removed and every '.' becomes '@', so "list.name" later splits into a scroll
        // variable and a column.
        strFilter = strFilter.replaceAll(" ", "");
        strFilter = strFilter.replaceAll("[.]", "@"); // 구분자 . 을 @ 로 변경
        
        String[] arStrFilter;
        
        // A filter that already contains '$' is taken as preformatted and returned without reading
        // atoms, e.g. "a$1,b$2" becomes "a$1::b$2".
        if (strFilter.contains("$"))
        {
            if(strFilter.contains(","))
            {
                strFilter = strFilter.replaceAll(",", "::"); 
            }
            return strFilter;
        }
        else
        {
            // Otherwise each '=' marks an alias, e.g. "name=user" becomes "name$user", and entries
            // are split on commas.
            strFilter = strFilter.replace("=", "$");
            arStrFilter = strFilter.split(",");
        }
        
        Atom atom;
        for (String strBodyVarName : arStrFilter) {
            // An entry with no '.' gives one piece, "var" or "var$alias"; one '.' gives two
            // pieces; entries with more dots match neither branch and are skipped.
            String[] msg = strBodyVarName.split("@");
            if(1 == msg.length) {
                msg = msg[0].split("[$]");
                String bindedFieldNames = msg[0];
                String alias = bindedFieldNames;
                
                // Variable names with no atom on the form are skipped silently.
                if (null == (atom = jdoc.getAtomByVarName(bindedFieldNames))) {
                    continue;
                }
                // Every browse column flagged as a load field adds
                // "browseVar$selectedValue$field::", whatever alias the entry carries.
                if(atom.isClassOf(ReportBrowse.class)) {
                    Browse browse = (Browse)atom;
                    BrowseAttrib attrib = (BrowseAttrib)atom.getAttrib();
                    CObArray arBrowseAtoms = attrib.getBrowseAtoms();
                    BrowseAtom atomRow;
                    for(int i=0; i < arBrowseAtoms.getCount(); i++) {
                        atomRow = (BrowseAtom)arBrowseAtoms.getAt(i);
                        if(null != atomRow && atomRow.isLoadField()) {
                            resultString += atomRow.getBrowseVar() + "$" +
                                    browse.getSelectValue(atomRow.getBrowseVar())
                                    + "$" + atomRow.getField() + "::"; 
                        }
                    }
                    
                    // indexOf makes this a substring match on the referenced variable text; the
                    // checked rows are published under the alias after '$' if given, else under
                    // the variable name, prefixed "_PQARRAY:".
                    if(-1 < attrib.getRefProperVar().indexOf(alias)) {
                        String es = browse.getCheckedRowValue();
                        CScriptApp.addGlobalInfo(2 == msg.length ? msg[1] : alias,  "_PQARRAY:" + es);
                    }
                } 
                
                else if(atom.isClassOf(WebBoard.class)) {
                    // Same steps as the ReportBrowse branch, reading from the WebBoard.
                    WebBoard webboard = (WebBoard)atom;
                    WebBoardAttrib attrib = (WebBoardAttrib)webboard.getAttrib();
                    CObArray arBrowseAtoms = attrib.getBrowseAtoms();
                    BrowseAtom atomRow;
                    for(int i=0; i < arBrowseAtoms.getCount(); i++) {
                        atomRow = (BrowseAtom)arBrowseAtoms.getAt(i);
                        if(null != atomRow && atomRow.isLoadField()) {
                            resultString += atomRow.getBrowseVar() + "$" +
                                    webboard.getSelectValue(atomRow.getBrowseVar())
                                    + "$" + atomRow.getField() + "::"; 
                        }
                    }
                    
                    if(-1 < attrib.getRefProperVar().indexOf(alias)) {
                        String es = webboard.getCheckedRowValue();
                        CScriptApp.addGlobalInfo(2 == msg.length ? msg[1] : alias,  "_PQARRAY:" + es);
                    }
                }
                else if(null != atom.getScrollAtom()) { 
                    Scrollable scrollable = atom.getScrollAtom();
                    String strData = "";
                    String strSelVarName;
                    // An ExtensionScrollAtom is read by its selected row index; other scroll
                    // containers return the selected row's value for this column directly.
                    if(scrollable instanceof ExtensionScrollAtom) {
                        int selRow = scrollable.getSelectedRow();
                        strData = scrollable.getValue(selRow, alias);
                        strSelVarName = scrollable.getBindedAtom(alias).getFieldName();
                    } else {
                        strData = scrollable.getSeletedAtomValue(alias);
                        strSelVarName = scrollable.getBindedAtom(alias).getFieldName();
                    }
                    
                    // Record uses the alias after '$' when present, e.g. "qty$5$QTY_FIELD::".
                    resultString += (2 == msg.length ? msg[1] : alias) + "$" + strData + "$" + strSelVarName + "::";
                }
                else {
                    // A null value adds nothing; an empty field name drops the third part, e.g.
                    // "age$30::".
                    String strData = atom.getValue();
                    
                    if(null != strData) {
                        String fieldName = atom.getFieldName();
                        if(2 == msg.length) {
                            alias = msg[1]; 
                        }
                        if(null != fieldName && 0 < fieldName.length()) {
                            resultString += alias + "$" + strData + "$" + fieldName + "::"; // TOPAtom에 값이 존재할 경우
                        }
                        else {
                            resultString += alias + "$" + strData + "::";
                        }
                    }
                }
            } else if(2 == msg.length) {
                // "scroll@column" form: the part before '@' names the scroll atom and the column
                // may carry "$alias"; only Scrollable atoms add a record.
                String scrollVarName = msg[0];
                msg = msg[1].split("[$]");
                String alias = msg[0];
                atom = jdoc.getAtomByVarName(scrollVarName);
                if(null != atom && atom.isKindOf(Scrollable.class)) {
                    Scrollable scrollable = (Scrollable)atom;
                    String strData = scrollable.getSeletedAtomValue(alias);
                    String strSelVarName = ((Scrollable)atom).getBindedAtom(alias).getFieldName();
                    resultString += (2 == msg.length ? msg[1] : alias) + "$" + strData + "$" + strSelVarName + "::";
                }
            }
        }
        // Empty when nothing matched; every record, the last included, ends with "::".
        return resultString;
    }

    /**
     * Server에서 전송한 정보를 클라이언트에서 처리하는 규약을 구현한 부분
     */
    public void setSendDataInfo(String strText, LightJDoc jDoc) {
        // "?C=name:value,..." sets URL-decoded values; a pair with no value is skipped, and
        // ':' or ',' inside a value break the split.
        if (strText.startsWith("?C=")) {
            String[] des = strText.substring(3).split(",");
            String[] dInfo;
            for(int i=0; i < des.length; i++) {
                dInfo = des[i].split(":");
                Atom atom = jDoc.getAtomByVarName(dInfo[0]);
                if(null != atom) {
                    String _data  = 1 < dInfo.length ? dInfo[1] : null;
                    if(null != _data) {
                        atom.setValue(getUEnc(_data));
                    }
                }
            }
        } else {
            // Other responses are "::"-separated records "name$value" with an optional "$field"
            // used as a lookup fallback.
            String[] typeSetData = strText.split("::");
            for (int i = 0; i < typeSetData.length; i++) {

                String[] saveAtom = typeSetData[i].split("[$]");
                if (null == saveAtom || 1 > saveAtom.length) {
                    continue;
                }
                
                //변수명
                String bindedFieldNames = saveAtom[0];
                
                // Records with an empty name or without a value part after '$' are skipped.
                if (StringLib.isEmpty(bindedFieldNames)  || 1 >= saveAtom.length) {
                    continue;
                }
                
                // JSON 값이면 해당 화면을 열어 처리하도록 하고 종료
                if(isJsonObject(saveAtom[1])) {
                    try {
                        JSONObject _jObject = new JSONObject(saveAtom[1]);
                        
                        if(_jObject.isNull("atomVarName")) {
                            throw new Exception("has no Chat Atom VarName");
                        }
                        
                        if(null ==  jDoc.getAtomByVarName(_jObject.getString("atomVarName"))) {
                            if(_jObject.isNull("formDirectory")) {
                                throw new Exception("has no Form Directory");
                            }
                            
                            // The target atom is not on this form, so the child form is opened
                            // with "name$json" and all remaining records are dropped by the break.
                            jDoc.openChildForm(_jObject.getString("formDirectory"), bindedFieldNames + "$" + saveAtom[1]);
                            break;                            
                        }
                        
                        if(_jObject.isNull("formDirectory")) {
                            throw new Exception("has no Form Directory");
                        }
                        
                        String filePath = jDoc.getFilePath();
                        // The current file name is taken after the last '/', the target after the
                        // last backslash, e.g. "/x/chat.frm" and "forms\\chat.frm" both give
                        // "chat.frm", so no form opens.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String formDirectory = _jObject.getString("formDirectory");
                        String formDir = formDirectory.substring(formDirectory.lastIndexOf("\\") + 1);
                        
                        if (!fileName.equals(formDir)) {
                        	jDoc.openChildForm(formDir, bindedFieldNames + "$" + saveAtom[1]);
                            break;
                        }
                        
                        // The atom is on the current form, so processing ends here and later
                        // records are not applied.
                        break;
                    } catch (Exception e) {
                        Log.d("FCMManager", "ConnectionModel : " + e.getMessage());
                    }
                    // Reached only after an exception; every successful JSON path breaks out of
                    // the loop.
                    continue;
                }
                
                Atom atom = jDoc.getAtomByVarName(bindedFieldNames);

                // 변수명으로 찾지 못하면 속성명을 대상으로 검색 한다.
                if ((atom == null) && (saveAtom.length > 2)){
                    // The atom found by field name is used in place of the variable-name lookup.
                    atom = jDoc.getAtomByFieldName(saveAtom[2]);
                }

                if (null != atom && null == atom.getScrollAtom()) { //scrollatom 이 아닐때만 value 넣어줌
                    atom.setValue(saveAtom[1]); // Atom에 값 적용
                    
                    if(atom instanceof Input) {
                        ((Input) atom).setIsStrVarInfo(true);
                    }
                }
            }
        }
    }
    
    public String getUEnc(String data) {
        // Trims, then URL-decodes as UTF-8, so "+" becomes a space and "%2C" a comma; UTF-8 is
        // always supported, so the catch is not reached in practice, while a malformed '%'
        // sequence throws IllegalArgumentException to the caller.
        data = data.trim();
        try {
            data = URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    // JSON값 체크 함수
    public boolean isJsonObject(String data) {
        // For text with '$', only the segment between the first and second '$' is parsed, e.g.
        // "chat${...}" checks "{...}"; null input, text with nothing after '$', a JSON array or
        // any parse error all return false.
        try {
            String jData = data;
            
            if(data.contains("$")) {
                jData = data.split("\\$")[1];
            }
            new JSONObject(jData);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
