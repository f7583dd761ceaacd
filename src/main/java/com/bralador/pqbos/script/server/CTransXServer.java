/*
 * Script server that answers TransX calls with fixed status codes and performs no real work.
 * action folds each legacy low ID onto its high counterpart, for example 13 onto 227, and sends
 * anything it does not list on to getProperty. Every raw_* handler and every listed action returns
 * 14. Reads and writes of known properties return 13, and unknown IDs return 3. isValidServer
 * always reports false.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CTransXServer extends CExeServer {

    public CTransXServer(CScriptDoc objDoc) {
        super(objDoc);
    }

    /**
     * Example: action(13) calls raw_TransXAction(227), which returns 14. action(6) is not listed
     * here, so it falls to getProperty(6), which maps 6 to 204 and gets 13 from get_Property.
     */
    @Override
    public int action(int nActionID, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        switch (nActionID) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 12:
            case 17:
            case 20:
                return 14;
            case 16:
            case 223:
                return raw_Close(pParamList, pResult);
            case 13:
            case 227:
                return raw_TransXAction(227, pParamList, pResult);
            case 14:
            case 228:
                return raw_TransXAction(228, pParamList, pResult);
            case 15:
            case 229:
                return raw_TransXAction(229, pParamList, pResult);
            case 23:
            case 24:
            case 25:
            case 26:
            case 216:
            case 217:
            case 218:
            case 224:
            case 225:
            case 226:
            case 230:
                return 14;
            case 29:
            case 242:
                return raw_RegAction(242, pParamList, pResult);
            case 30:
            case 243:
                return raw_RegAction(243, pParamList, pResult);
            case 31:
            case 244:
                return raw_RegAction(244, pParamList, pResult);
            case 236:
            case 237:
            case 238:
            case 239:
                return 14;
        }
        // IDs that are not actions are retried as property reads, so this method never returns a
        // value that getProperty could not also return.
        return getProperty(nActionID, pParamList, pResult);
    }

    /**
     * The low/high pairs 6/204, 7/221, 27/240 and 28/241 are normalised to the high ID before
     * get_Property, which returns 13 whatever the ID.
     */
    @Override
    public int getProperty(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        switch (nPropertyID) {
            case 0:
            case 1:
            case 5:
            case 8:
            case 9:
            case 18:
            case 19:
            case 21:
            case 22:
            case 202:
            case 203:
            case 220:
            case 222:
            case 223:
            case 231:
            case 232:
            case 234:
            case 235:
                return 13;
            case 6:
            case 204:
                return get_Property(204, pParamList, pResult);
            case 7:
            case 221:
                return get_Property(221, pParamList, pResult);
            case 27:
            case 240:
                return get_Property(240, pParamList, pResult);
            case 28:
            case 241:
                return get_Property(241, pParamList, pResult);
        }
        return 3;
    }

    /**
     * The same pairs as getProperty, but 204, 221 and 240 go to the base set_NULL_EX. Only 241
     * reaches set_Property, which returns 13.
     */
    @Override
    public int setProperty(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        switch (nPropertyID) {
            case 0:
            case 1:
            case 5:
            case 8:
            case 9:
            case 18:
            case 19:
            case 21:
            case 22:
            case 202:
            case 203:
            case 220:
            case 222:
            case 223:
            case 231:
            case 232:
            case 234:
            case 235:
                return 13;
            case 6:
            case 204:
                return set_NULL_EX(204, pParamList, pResult);
            case 7:
            case 221:
                return set_NULL_EX(221, pParamList, pResult);
            case 27:
            case 240:
                return set_NULL_EX(240, pParamList, pResult);
            case 28:
            case 241:
                return set_Property(241, pParamList, pResult);
        }

        return 3;
    }

    /**
     * Only defers to the base implementation, so the outcome for 204, 221 and 240 depends on
     * CExeServer.
     */
    @Override
    public int set_NULL_EX(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) {
        return super.set_NULL_EX(nPropertyID, pParamList, pResult);
    }

    @Override
    public int get_Property(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) {
        return 13;
    }

    @Override
    public int set_Property(int nPropertyID, CVariantX[] pParamList, CVariantX pResult) {
        return 13;
    }

    @Override
    public int raw_Close(CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        return 14;
    }

    @Override
    public int raw_TransXAction(int nActionID, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        return 14;
    }

    @Override
    public int raw_RegAction(int nActionID, CVariantX[] pParamList, CVariantX pResult) throws PQScriptException {
        return 14;
    }

    @Override
    protected void dropServer() throws PQScriptException {

    }

    /**
     * Always false, even though the server answers calls.
     */
    @Override
    public boolean isValidServer() {
        return false;
    }

}
