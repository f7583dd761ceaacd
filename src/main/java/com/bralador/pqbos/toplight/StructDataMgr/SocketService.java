/*
 * Exchanges a fixed-width record with a server over a TCP socket and binds the reply bytes back
 * into script variables. executeService connects to the configured host and port. It then calls
 * SetRequestParameters, GetSendParameterByte, InitRequestData and SendToServer in that order. In
 * this class, SetRequestParameters and InitRequestData are empty and SendToServer returns null. On
 * the send side, each field is padded to its data length. BindingByteObject walks the receive
 * layout with a running byte offset and decodes each field with the encoding that executeService
 * stored.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.lib.library.TimeCheckLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class SocketService extends StructDataService {
    /**
     * Static, so every instance shares one socket, and each call to executeService replaces it.
     */
    protected static Socket   m_Socket = null;
    /**
     * Set by executeService and read by BindingByteObject when it decodes reply fields, so binding
     * relies on a prior executeService call.
     */
    protected String m_Encoding;

    public SocketService(LightJDoc pDoc) {
        super(pDoc);
    }

    @Override
    public Object executeService(StructDataObject pStructObject) {
        byte[] bResultString = null;                          // 서버로 부터 읽어들인 문서 저장
        int     nPort = 80;
        String szServer_ip      = pStructObject.getExtEnv(m_resR).getServiceAddress();
        // The address may carry a port as host:port. With no colon, or with more than one as in an
        // IPv6 literal, the whole string is the host and port 80 is used.
        String[] pAddr = szServer_ip.split(":");
        if(2 == pAddr.length) {
            szServer_ip = pAddr[0];
            nPort = TypeX.toInt(pAddr[1]);
        }
        m_Encoding = pStructObject.getExtEnv(m_resR).getEncoding();

        try {
            m_Socket = new Socket();
            // Connection attempts give up after 1000 ms.
            m_Socket.connect(new InetSocketAddress(szServer_ip, nPort), 1000);

            InetAddress inetaddr = m_Socket.getLocalAddress();
            byte[] ipAddr = inetaddr.getAddress();
            // The send string is built after the parameters are prepared and is handed to
            // InitRequestData before SendToServer produces the reply bytes.
            SetRequestParameters(pStructObject);
            String szSendByteCode = GetSendParameterByte(pStructObject);
            InitRequestData(szSendByteCode);

            bResultString   = SendToServer();
        } catch(Exception e) {
        }

        TimeCheckLib.checkTime("Transaction 데이터받음");
        // Any exception above is swallowed and leaves the result null; binding then does nothing
        // and null is returned.
        BindingResponseByteService(pStructObject, bResultString);
        TimeCheckLib.checkTime("Transaction 데이터바인딩후");

        return bResultString;
    }

    protected void SetRequestParameters(StructDataObject pStructObject) {
    }

    protected void InitRequestData(String szSendByteCode) {
    }

    /**
     * Builds the send record by joining every send node's value in list order, each padded with
     * spaces to the node's data length.
     */
    protected String GetSendParameterByte(StructDataObject pStructObject) {
        StringBuilder sbParam = new StringBuilder();

        List<IStructDataNode> pList = pStructObject.getSendStructDataList();
        for(IStructDataNode pNode: pList) {
            // 배열관련 추가
            if (pNode.getValueType() == 3) {
                // Array nodes repeat their sub-node list getRequestArrayCount times and fetch each
                // sub-value with the array index. Each sub-value is padded to the array node's
                // data length, not the sub-node's: with sub length 4 and array length 10, "ab"
                // becomes "ab" plus eight spaces.
                int nLoopCount  = getRequestArrayCount(pNode);
                for (int nIndex = 0; nIndex < nLoopCount; nIndex++) {
                    CObArray scriptDataList = pNode.getValueList();

                    if(null != scriptDataList)
                    {
                        for(int nInIdx = 0; nInIdx < scriptDataList.size(); nInIdx++) {
                            IStructDataNode pSub = (IStructDataNode) scriptDataList.get(nInIdx);
                            String szString = GetSendParameterValue(pSub,nIndex);
                            szString = StringLib.padRight(szString, pNode.DataLength(), ' ');
                            sbParam.append(szString);
                        }
                    }
                }
            } else {
                String szString = GetSendParameterValue(pNode, -1);
                szString = StringLib.padRight(szString, pNode.DataLength(), ' ');
                sbParam.append(szString);
            }
        }
        return  sbParam.toString();
    }

    /**
     * A '#name' value reads a request parameter, indexed when nArrayIndex is not -1. Text
     * containing the msg_socketservice_1 resource string looks up the global info keyed by
     * everything after its first five characters, and becomes empty when that key is absent.
     * Anything else is sent literally.
     */
    protected String GetSendParameterValue(IStructDataNode pNode, int nArrayIndex) {
        String szKey     = pNode.getKey();
        String szValue   = pNode.getVariable();

        if (!StringLib.isEmpty(szValue) && szValue.charAt(0) == '#') {
            String szName = szValue.substring(1);
            if(-1 == nArrayIndex)
                szValue = getRequestParameterValue(szName, szValue);
            else
                szValue = getRequestParameterValue(szName, szValue, nArrayIndex);
        } else if (!StringLib.isEmpty(szValue) && szValue.contains(m_resR.getString(R.string.msg_socketservice_1))) {
            String szKey1 = szValue.substring(5);
            if (CScriptApp.containsGlobalInfo(szKey1)) {
                String szValue2 = CScriptApp.lookupGlobalInfo(szKey1);
                szValue = szValue2;
            } else {
                szValue = "";
            }
        }
        return StringLib.padRight(szValue, pNode.DataLength(), ' ');
    }


    /**
     * Resolves values the same way as GetSendParameterValue, but the name and value are trimmed,
     * nothing is padded, and a missing global key leaves the value unchanged instead of emptying
     * it.
     */
    protected String GetRequestDataValue(RequestData pNode) {
        String szKey     = pNode.getName().trim();
        String szValue   = pNode.getValue().trim();

        if (!StringLib.isEmpty(szValue)) {
            if (szValue.charAt(0) == '#') {
                String szName = szValue.substring(1);

                szValue = getRequestParameterValue(szName, szValue);
            } else if(szValue.contains(m_resR.getString(R.string.msg_socketservice_1))) {
                String szKey1 = szValue.substring(5);
                if (CScriptApp.containsGlobalInfo(szKey1)) {
                    String szValue2 = CScriptApp.lookupGlobalInfo(szKey1);
                    szValue = szValue2;
                }
            }
        }
        return  szValue;
    }
    /**
     * Returns null in this class, so executeService here binds nothing.
     */
    protected byte[] SendToServer() {
        return null;
    }

    /**
     * A null reply is passed back without binding.
     */
    public Object BindingResponseByteService(StructDataObject pStructObject, byte[] bRecvByteCode) {
        if(null != bRecvByteCode) {
            BindingByteObject(pStructObject, bRecvByteCode);
        }
        return bRecvByteCode;
    }

    // 수신 부분
    protected void BindingByteObject(StructDataObject pStructObject, byte[] bRecvDataCode) {
        String szResultData = "";
        int nOffset = 0;

        // Fields are read in receive-list order from a running byte offset. Only variables
        // starting with '#' are bound, but every field that fits still advances the offset.
        List<IStructDataNode> pSendList = pStructObject.getRecvStructDataList();
        for(IStructDataNode pNode: pSendList) {
            boolean bEndBuffer = false;
            // 배열관련 추가
            if (pNode.getValueType() == 3) {
                int nArrayIdx = 0;
                boolean bUseable = false;

                int nLoopCount = 1;
                // For array fields, the sub-field list repeats once per array index. The loop ends
                // when a sub-field would read past the buffer, or at once when there are no
                // sub-fields. With sub-fields, the array consumes the rest of the reply and any
                // fields after it get nothing.
                do {
                    CObArray pScriptList = pNode.getValueList();
                    if (pScriptList == null || pScriptList.size() == 0)
                        break;
                    if (pScriptList != null) {
                        for (int niInIdx = 0; niInIdx < pScriptList.size(); niInIdx++) {
                            IStructDataNode pInNode = (IStructDataNode) pScriptList.get(niInIdx);

                            String szKey = pInNode.getKey();
                            String szValue = pInNode.getVariable();

                            // A sub-field that would run past the buffer sets bUseable. The rest
                            // of the sub-list is still checked in this pass, so a shorter later
                            // sub-field can still be read before the loop stops.
                            if (pInNode.DataLength() + nOffset <= bRecvDataCode.length) {
                                if (!StringLib.isEmpty(szValue) && szValue.charAt(0) == '#') {
                                    String szName = szValue.substring(1);
                                    szResultData = "";

                                    try {
                                        szResultData = new String(bRecvDataCode, nOffset, pInNode.DataLength(), m_Encoding);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    CVariantX vValue = new CVariantX(szResultData);
                                    // Each pass stores its sub-fields at array index nArrayIdx,
                                    // counting from 0.
                                    setValueOfVariable(szName, vValue, nArrayIdx);
                                }

                                nOffset += pInNode.DataLength();
                            } else {
                                bUseable = true;        // Buffer의 내용이 더 없음.
                            }
                        }
                    }
                    nArrayIdx++;

                    if (bUseable)
                        break;

                } while (!bEndBuffer);

            } else {
                String szKey = pNode.getKey();
                String szValue = pNode.getVariable();

                // A field that does not fit is skipped without moving the offset, so a later,
                // shorter field can still be read. With 10 bytes and lengths 4, 8 and 3, the first
                // field reads bytes 0-3, the second is skipped and the third reads bytes 4-6.
                if (pNode.DataLength() + nOffset <= bRecvDataCode.length) {
                    if (!StringLib.isEmpty(szValue) && szValue.charAt(0) == '#') {
                        String szName = szValue.substring(1);
                        szResultData = "";

                        try {
                            // If the encoding is unsupported, the error is printed and an empty
                            // string is bound.
                            szResultData = new String(bRecvDataCode, nOffset, pNode.DataLength(), m_Encoding);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        CVariantX vValue = new CVariantX(szResultData);
                        setValueOfVariable(szName, vValue, 0);
                    }

                    nOffset += pNode.DataLength();
                }
            }
        }
    }
}
