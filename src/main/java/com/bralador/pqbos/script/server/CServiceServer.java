/*
 * Binds the service script's runtime objects into its executor's symbol table and forwards script
 * actions and property access to the attached document. initScript runs the executor, fills the
 * symbol slots through initServiceSymbol, and then hands the document to the executor. Once a
 * document is set, action, getProperty and setProperty go to it; otherwise they go to the base
 * server. The static context is overwritten by every constructor, so all instances share the most
 * recently captured one.
 */
package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CServiceServer extends CScriptServer {
    /**
     * Static and reassigned from MessageDialog.s_objModelContext by both constructors, so it
     * always holds the value read by the last instance built.
     */
    public static Context s_Context;

    public CServiceServer(CScriptDoc objDoc) {
        super(objDoc);
        s_Context = MessageDialog.s_objModelContext;
    }

    /**
     * Order matters: the EBL-source flag must be set before execute, and symbols are bound only
     * after execute. Returns false without throwing when there is no executor or a required slot
     * is empty.
     */
    @Override
    public boolean initScript(Context context, CScriptDoc objDoc) throws PQScriptException {
        if (this.getFormExe() == null) {
            return false;
        }
        this.getFormExe().setUseEBLSource(this.isEBLScriptSource());
        this.getFormExe().execute();

        if (!initServiceSymbol(objDoc, context)) {
            return false;
        }

        this.getFormExe().setDocument(objDoc);

        return true;
    }

    public boolean initServiceSymbol(CScriptDoc objDoc, Context context) {
        if (this.getFormExe() == null) {
            return false;
        }

        // slot 0: function server
        CSymbol symbol = (CSymbol) (this.getFormExe().getSymbolTable().getAt(0));
        if (symbol == null) {
            return false;
        }

        // The function server is built from the m_objDoc field and the context's resources, then
        // pointed at objDoc. A null context fails here with a NullPointerException.
        CFuncServer serverObj = new CFuncServer(this.m_objDoc, context.getResources());
        serverObj.setDocument(objDoc);
        symbol.setValue(serverObj);

        // slot 1: global script, optional
        symbol = (CSymbol) (this.getFormExe().getSymbolTable().getAt(1));
        if (symbol != null) {
            CScriptServer pqbos = CScriptApp.getGlobalScript();
            if (pqbos != null) {
                symbol.setValue(pqbos);
            }
        }

        // slot 2: form server, required when a document is given
        if (objDoc != null) {
            // Slot 2 is only required when objDoc is non-null; with a null document it is left
            // unbound and the method can still succeed.
            symbol = (CSymbol) (this.getFormExe().getSymbolTable().getAt(2));
            if (symbol == null) {
                return false;
            }

            CExeServer form = new CFormServer(objDoc);
            symbol.setValue(form);
        }

        // slot 4: this service server
        CObArrayX table = this.getFormExe().getSymbolTable();
        symbol = (CSymbol) table.getAt(4);
        if (symbol != null) {
            // Binding slot 4 also replaces m_objDoc with objDoc, which changes where action and
            // the property methods forward later calls.
            this.setDocument(objDoc);
            symbol.setValue(this);
            table.setAt(4, symbol);
        }

        return true;
    }

    public CServiceServer(CScriptDoc objDoc, String strRegFile) throws PQScriptException {
        super(objDoc, strRegFile);
        s_Context = MessageDialog.s_objModelContext;
    }

    @Override
    public int action(int nActionID, int nParamCount, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        int nRet;

        if (m_objDoc != null) {
            nRet = m_objDoc.action(nActionID, nParamCount, pParamList, pResult);
        } else {
            nRet = super.action(nActionID, nParamCount, pParamList, pResult);
        }

        return nRet;
    }

    @Override
    public int getProperty(int nActionID, int nParamCount, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        if (m_objDoc != null) {
            return m_objDoc.getProperty(nActionID, nParamCount, pParamList, pResult);
        }

        return super.getProperty(nActionID, nParamCount, pParamList, pResult);
    }

    @Override
    public int setProperty(int nActionID, int nParamCount, CVariantX[] pParamList, CVariantX pResult) {
        if (m_objDoc != null) {
            // A PQScriptException from the document is printed and swallowed, and the call then
            // falls through to the base setProperty instead of returning the document's result.
            try {
                return m_objDoc.setProperty(nActionID, nParamCount, pParamList, pResult);
            } catch (PQScriptException e) {
                e.printStackTrace();
            }
        }

        return super.setProperty(nActionID, nParamCount, pParamList, pResult);
    }

    public void setDocument(CScriptDoc objDoc) {
        m_objDoc = objDoc;
    }
}
