/*
 * Moves atom values between atoms and the XML of service calls. MakeRequest writes an atom's value
 * as a child element of the service node, named by AtomHelper.GetXmlAtomDefine and tagged with the
 * atom's VarName. For load-field atoms in a SAVE request it also adds a SaveType attribute taken
 * from the request's event. BindingResponse goes the other way. It finds the request's atom whose
 * var name matches the response element's node name, copies the element's text into it and resets
 * its layout.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.library.StringLib;

public class TouchAtomHelper
{
    // MakeRequest
    public static void MakeRequest(ServiceParameter request, org.w3c.dom.Node serviceNode, Atom atom)
    {
        // Uses the atom's current value as the element text.
        MakeRequest(request, serviceNode, atom, atom.getValue());
    }

    // MakeRequest
    public static void MakeRequest(ServiceParameter request, org.w3c.dom.Node serviceNode, Atom atom, String value)
    {
        String strAtomName = AtomHelper.GetXmlAtomDefine(atom);
        // An atom with no XML name produces no element at all.
        if (StringLib.isEmpty(strAtomName))
            return ;

        // An attribute object of a type other than InputScndAttrib makes this cast throw, and the
        // exception reaches the caller.
        InputScndAttrib attrib = (InputScndAttrib)atom.getAttrib();
        if (attrib == null)
            return ;

        org.w3c.dom.Node atomNode = XmlLib.createChildWithValue(serviceNode, strAtomName, value);
        XmlLib.setAttribute(atomNode, "VarName", atom.getVarName());

        if (attrib.isLoadField() && request.getServiceName() == SERVICE_DEFINE.SAVE)
        {
            // An empty save type from the request adds no SaveType attribute.
            String strSaveType = GetSaveType(request);
            if (StringLib.isEmpty(strSaveType))
                return ;

            XmlLib.setAttribute(atomNode, "SaveType", strSaveType);
        }
    }

    // BindingResponse
    public static void BindingResponse(ServiceParameter request, org.w3c.dom.Node responseNode)
    {
        String strPeerVarName = responseNode.getNodeName();
        if (StringLib.isEmpty(strPeerVarName))
            return ;

        // If no atom in the request matches the element name, the response element is ignored.
        Atom atom = AtomHelper.GetProperVarAtom(request, strPeerVarName);
        if (atom == null)
            return ;

        String strValue = XmlLib.getTextValue(responseNode);
        atom.setValue(strValue);

        // The layout is reset before the SaveType branches are checked.
        atom.resetLayout(true);

        if (atom.isLoadField())
        {
            String strSaveType = XmlLib.getAttribute(responseNode, "SaveType");
            if (strSaveType.compareTo("INSERT") == 0)
        	{
            }
            else if (strSaveType.compareTo("UPDATE") == 0)
            {
            }
        }
    }
    
    // GetSaveType
    private static String GetSaveType(ServiceParameter request)
    {
        // SAVE maps to "INSERT" or "UPDATE" by event, and DELETE maps to "DELETE". Any other
        // combination, such as SAVE with some third event, falls through to the empty string.
        if (request.getServiceName() == SERVICE_DEFINE.SAVE)
        {
            if (request.getServiceEventName() == SERVICE_EVENT_DEFINE.INSERT)
                return "INSERT";
            else if (request.getServiceEventName() == SERVICE_EVENT_DEFINE.UPDATE)
                return "UPDATE";
        }
        else if (request.getServiceName() == SERVICE_DEFINE.DELETE)
        {
            return "DELETE";
        }

        return "";
    }

    // GetSaveType
    private static String GetSaveType(int record)
    {
        // 0 gives "INSERT" and 1 gives "UPDATE". Any other value, such as 2 or -1, also gives
        // "INSERT".
        if (record == 0)
        {
            return "INSERT";
        }
        else if (record == 1)
        {
            return "UPDATE";
        }

        return "INSERT";
    }
}
