package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;

/**
 * Request element of a Tree atom: its tag (AtomHelper.GetXmlAtomDefine) with no value: the server fills the view, and its
 * variable name.
 */
public class TreeAtomHelper
{
    public static void MakeRequest(ServiceParameter request, org.w3c.dom.Node serviceNode, Atom atom)
    {
        String strAtomName = AtomHelper.GetXmlAtomDefine(atom);
        // An atom with no tag adds no element. The text is always empty, even when the atom holds
        // a value, and VarName names it.
        if (StringLib.isEmpty(strAtomName))
            return ;

        org.w3c.dom.Node atomNode = XmlLib.createChildWithValue(serviceNode, strAtomName, "");
        XmlLib.setAttribute(atomNode, "VarName", atom.getVarName());
    }
}
