/*
 * Parses a feed's XML answer, binds the text of its leaf elements to document variables, and
 * fetches answers over HTTP. bindingResponseService builds a DOM from the answer's UTF-8 bytes and
 * passes it to bindingXmlObject. That method walks the tree depth-first through bindElement, and a
 * single map counts how often each dotted path has been seen, so repeated elements land in
 * successive rows. The GET and POST helpers share request, which sets the headers, sends an
 * optional body and reads the whole answer into a string, giving null on any failure.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.topapp.CVariantX;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A feed whose answer is XML. Each element path from the root, with the names joined by '.'
 * (e.g. "rss.channel.item.title"), is looked up among the answer fields; the text of the n-th
 * element with the same path goes to row n of the bound variable.
 */
public class XmlService extends TextService {

    public XmlService(LightJDoc objDoc) {
        super(objDoc);
    }

    @Override
    public Object bindingResponseService(StructDataObject objSdObject, String strResult) {
        // A null or empty answer gives null without parsing, the same result as a failed parse.
        if (strResult == null || strResult.length() == 0) return null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // the answer is read alone: a DTD or external entity it names is not fetched
            builder.setEntityResolver((strPublicId, strSystemId) -> new InputSource(new StringReader("")));
            // Any exception from building or binding is caught below, so a malformed answer yields
            // null.
            bindingXmlObject(objSdObject, builder.parse(new ByteArrayInputStream(strResult.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // On success the answer text itself is returned as given, not the bound data.
        return strResult;
    }

    protected void bindingXmlObject(StructDataObject objSdObject, Document objXml) {
        // The walk starts at the root, using the root's own name as the path and a fresh row map,
        // so row counts never carry over from one answer to the next.
        bindElement(objSdObject, objXml.getDocumentElement(), objXml.getDocumentElement().getNodeName(), new HashMap<String, Integer>());
    }

    private void bindElement(StructDataObject objSdObject, Element objElement, String strPath, HashMap<String, Integer> mapRow) {
        // The count is read before it is incremented, so the first element of a path gets row 0
        // and the next gets row 1. For example, with two item elements under rss.channel, the two
        // "rss.channel.item.title" texts go to rows 0 and 1. Every element is counted, whether or
        // not it is a leaf.
        int nRow = mapRow.containsKey(strPath) ? mapRow.get(strPath) : 0;
        mapRow.put(strPath, nRow + 1);

        boolean bHasChild = false;
        NodeList nlChild = objElement.getChildNodes();
        for (int i = 0; i < nlChild.getLength(); i++) {
            Node objChild = nlChild.item(i);
            if (objChild.getNodeType() == Node.ELEMENT_NODE) {
                bHasChild = true;
                // Children are visited in document order, so rows follow the order in which the
                // elements appear.
                bindElement(objSdObject, (Element) objChild, strPath + "." + objChild.getNodeName(), mapRow);
            }
        }
        // Only leaf elements bind, so text that sits beside child elements is dropped.
        if (bHasChild) return;

        IStructDataNode objNode = getFindReceiveStructDataNode(strPath, objSdObject);
        if (objNode == null) return;
        String strVariable = objNode.getVariable();
        // A path with no node, or a node with no variable, is skipped without error.
        if (strVariable == null || strVariable.length() == 0) return;
        if (strVariable.charAt(0) == '#') strVariable = strVariable.substring(1);
        // The value is all the text below the element, trimmed of surrounding whitespace.
        setValueOfVariable(strVariable, new CVariantX(objElement.getTextContent().trim()), nRow);
    }

    /**
     * GET; the answer text in the given character set, null on failure.
     */
    protected String executeHttpGetActionString(String strUrl, String strCookie, String strContentType, ArrayList lsHeaders, String strEncoding) {
        return request("GET", strUrl, null, strCookie, strContentType, lsHeaders, strEncoding);
    }

    /**
     * POST of the body in UTF-8; the answer text, null on failure.
     */
    protected String executeHttpPostActionString(String strUrl, String strBody, String strCookie, String strContentType, ArrayList lsHeaders) {
        return request("POST", strUrl, strBody, strCookie, strContentType, lsHeaders, "UTF-8");
    }

    private String request(String strMethod, String strUrl, String strBody, String strCookie, String strContentType, ArrayList lsHeaders, String strEncoding) {
        HttpURLConnection objConnection = null;
        try {
            objConnection = (HttpURLConnection) new URL(strUrl).openConnection();
            DataService.setPropertyUrlConnection(objConnection, 0);
            objConnection.setRequestMethod(strMethod);
            // Every request property is set before getOutputStream or getInputStream is called,
            // because either call opens the connection.
            if (strContentType != null && strContentType.length() > 0)
                objConnection.setRequestProperty("Content-Type", strContentType);
            if (strCookie != null && strCookie.length() > 0)
                objConnection.setRequestProperty("Cookie", strCookie);
            if (lsHeaders != null) {
                for (Object objHeader : lsHeaders) {
                    // Each header entry must be a String array holding the name and then the
                    // value. Any other entry throws a ClassCastException, which is caught below
                    // and treated as a failure.
                    String[] arHeader = (String[]) objHeader;
                    objConnection.setRequestProperty(arHeader[0], arHeader[1]);
                }
            }
            // Only POST passes a body. setDoOutput must be called before getOutputStream.
            if (strBody != null) {
                objConnection.setDoOutput(true);
                OutputStream output = objConnection.getOutputStream();
                // The body is always sent as UTF-8, whatever the content type says.
                output.write(strBody.getBytes(StandardCharsets.UTF_8));
                output.close();
            }
            // For an error status such as 404, getInputStream throws, so the request returns null.
            InputStream stream = objConnection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int nRead;
            while ((nRead = stream.read(chunk)) > 0)
                buffer.write(chunk, 0, nRead);
            stream.close();
            // A null or empty encoding falls back to UTF-8. An unknown charset name throws, which
            // also gives null.
            return new String(buffer.toByteArray(), strEncoding == null || strEncoding.length() == 0 ? "UTF-8" : strEncoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released after success and failure alike.
            if (objConnection != null) objConnection.disconnect();
        }
    }
}
