/*
 * Builds a tree control's columns and rows from an XML document. bindingXmlTree walks the children
 * of the document's first node: "head" elements go to bindingHeaderColumn and "row" elements go to
 * bindingItemRow. Header binding appends a BrowseAtom to the TreeAttrib's browse atoms for each
 * "column" and adds extra label text from an attachHeader call. It then clears the tree and
 * rebuilds its column header. Rows become tree nodes, nested to the depth of the XML, with "cell"
 * elements filling the columns in order. A head therefore has to come before the rows, or its
 * rebuild wipes them.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlTreeService {

    /**
     * The target of all binding: its TreeAttrib browse atoms hold the column definitions, and its
     * TreeofAtom window holds the header views and the nodes.
     */
    private Tree m_objAtom;

    public XmlTreeService(Tree objAtom) {
        m_objAtom = objAtom;
    }

    /**
     * Tag names are matched without regard to case; children other than head and row are ignored.
     */
    public void bindingXmlTree(Document objDom)
    {
        if (objDom.getChildNodes() != null)
        {
            String strTag;
            // item(0) is the document's first child, normally its root element; only that node's
            // children are processed.
            NodeList objChildNodeList = objDom.getChildNodes().item(0).getChildNodes(); // 첫번째 노드 밑의 자식 노드들을 처리한다
            Node objChildNode;

            // head, row 를 처리한다
            for (int ii = 0; ii < objChildNodeList.getLength(); ii++)
            {
                objChildNode = objChildNodeList.item(ii);
                strTag = objChildNode.getNodeName();

                if (strTag.compareToIgnoreCase("head") == 0)
                    bindingHeaderColumn(objChildNode);
                else
                    if (strTag.compareToIgnoreCase("row") == 0)
                        bindingItemRow(objChildNode, null);
            }
        }
    }

    /**
     * New columns are appended after any browse atoms already in the list; the list is not cleared
     * here.
     */
    private void bindingHeaderColumn(Node objHeaderNode)
    {
        String strTag;
        NodeList objChildNodeList = objHeaderNode.getChildNodes();
        Node objChildNode;

        for (int ii = 0; ii < objChildNodeList.getLength(); ii++)
        {
            objChildNode = objChildNodeList.item(ii);

            strTag = objChildNode.getNodeName();

            // The index passed on is ii, the position among all child nodes including text and
            // beforeInit nodes, so the fixed first-column width applies only to a column that is
            // child 0.
            if (strTag.compareToIgnoreCase("column") == 0)
                createHeaderColumn(objChildNode, ii);
            else
                if (strTag.compareToIgnoreCase("beforeInit") == 0)
                    bindingAttachHeader(objChildNode);
        }

        TreeofAtom objTreePO = m_objAtom.getWndTree();
        TreeAttrib objTreeInfo = (TreeAttrib) m_objAtom.getAttrib();
        // 기존 헤더와 노드를 지우고 헤더 컬럼을 다시 생성한다
        int nHeaderHeight = objTreePO.getHeaderColumnHeight();
        // The header views are removed and every tree node is cleared before createColumnItem
        // rebuilds from TreeAttrib at the previous header height, so rows bound before this head
        // are lost.
        objTreePO.getColumnHeader().getFirstHeaderControl().removeAllViews();
        objTreePO.clearTreeNode();
        objTreePO.createColumnItem(objTreeInfo, nHeaderHeight);
    }

    private void bindingAttachHeader(Node objHeaderNode)
    {
        String strTag;
        NodeList objChildNodeList = objHeaderNode.getChildNodes();
        Node objChildNode;

        for (int ii = 0; ii < objChildNodeList.getLength(); ii++)
        {
            objChildNode = objChildNodeList.item(ii);

            strTag = objChildNode.getNodeName();

            if (strTag.compareToIgnoreCase("call") == 0)
            {
                String strCommand = XmlLib.getStringAttribute(objChildNode, "command");
                // Unlike the tag names, the command is compared with case.
                if (strCommand.compareTo("attachHeader") == 0) // 현재는 이것만 사용함
                {
                    Node objFirstNode = objChildNode.getFirstChild();
                    if (objFirstNode != null)
                    {
                        String strText = XmlLib.getTextValue(objFirstNode);
                        // Line-break markup and "#rspan" are stripped, then the text is split on
                        // commas, and value jj is appended to browse atom jj. For example, "A,B"
                        // turns labels "X" and "Y" into "X A" and "Y B".
                        strText = strText.replace("<BR>", "");
                        strText = strText.replace("<BR/>", "");
                        strText = strText.replace("<br>", "");
                        strText = strText.replace("#rspan", "");
                        String[] szValues = strText.split(",");

                        TreeAttrib objTreeInfo = (TreeAttrib) m_objAtom.getAttrib();
                        for (int jj = 0; jj < szValues.length; jj++)
                        {
                            BrowseAtom objBrowse = (BrowseAtom) objTreeInfo.getBrowseAtoms().getAt(jj);
                            if (objBrowse != null)
                                objBrowse.setColumnLabel(objBrowse.getColumLabel() + " " + szValues[jj]);
                        }
                    }
                }
            }
        }
    }

    private void bindingItemRow(Node objItemNode, TreeNode objTreeNode)
    {
        TreeofAtom objTreePO = m_objAtom.getWndTree();
        CStringArray szLineData = new CStringArray();
        szLineData.add("NODE");
        // Each row adds one node under objTreeNode, or at the top level when it is null, seeded
        // with the single line value "NODE" before its cells are set.
        TreeNode objParentNode = objTreePO.addTreeListItem(objTreeNode, szLineData.toArray());

        String strTag;
        NodeList objChildNodeList = objItemNode.getChildNodes();
        Node objChildNode;
        // nColumn counts only "cell" elements, so text or row nodes between cells do not shift the
        // column numbers.
        int nColumn = 0;

        for (int ii = 0; ii < objChildNodeList.getLength(); ii++)
        {
            objChildNode = objChildNodeList.item(ii);
            // A nested "row" recurses with this row's node as its parent, so the XML nesting
            // becomes the tree's nesting.
            strTag = objChildNode.getNodeName();

            if (strTag.compareToIgnoreCase("cell") == 0)
            {
                objTreePO.setTreeNodeText(objParentNode, nColumn, XmlLib.getTextValue(objChildNode).trim());
                setCellStyle(objChildNode, objParentNode, nColumn);

                nColumn++; // cell 번호
            }
            else
                if (strTag.compareToIgnoreCase("row") == 0)
                    bindingItemRow(objChildNode, objParentNode);
        }
    }

    private void createHeaderColumn(Node objHeaderNode, int nColumn)
    {
        // create browse atom
        BrowseAtom objBrowse = new BrowseAtom();
        // The column is styled before it is appended, so it enters the browse atom list already
        // complete.
        setHeaderColumnStyle(objHeaderNode, objBrowse, nColumn);
        ((TreeAttrib) m_objAtom.getAttrib()).getBrowseAtoms().add(objBrowse);
    }

    private void setHeaderColumnStyle(Node objHeaderNode, BrowseAtom objBrowse, int nColumn)
    {
        int nAlignType = 0;
        String strColName = XmlLib.getTextValue(objHeaderNode);
        String strAlign = XmlLib.getStringAttribute(objHeaderNode, "align");
        String strWidth = XmlLib.getStringAttribute(objHeaderNode, "width");

        if (strColName.compareTo("#cspan") == 0)
            strColName = "";

        // A width that TypeX.toInt turns into 0 becomes 100.
        int nWidth = TypeX.toInt(strWidth);
        if (nWidth == 0)
            nWidth = 100;

        // Column index 0 always gets width 280, whatever its width attribute says.
        if (nColumn == 0) // 첫번째 컬럼은 고정 폭
            nWidth = 280;

        // Alignment codes are 0 for left, 1 for right and 2 for center, compared with case; any
        // other value keeps 0.
        if (strAlign.compareTo("left") == 0)
            nAlignType = 0;
        else
        if (strAlign.compareTo("right") == 0)
            nAlignType = 1;
        else
        if (strAlign.compareTo("center") == 0)
            nAlignType = 2;

        // The single width value is used for the column width, the real length and the field
        // length alike.
        objBrowse.setColumnLabel(strColName);
        objBrowse.setColumnWidth(nWidth);
        objBrowse.setRealLen(nWidth);
        objBrowse.setFieldLength(nWidth);
        objBrowse.setAlignType(nAlignType);
    }

    /**
     * Reads a CSS-like style attribute such as "background-color:#FFFF00; font-weight:bold". Only
     * parts that split into exactly two pieces on ':' are applied, and only background-color,
     * text-align and font-weight are recognised. Color.parseColor throws IllegalArgumentException
     * for a colour it cannot parse, and nothing here catches it.
     */
    private void setCellStyle(Node objCellNode, TreeNode objTreeNode, int nColumn)
    {
        String strStyle = XmlLib.getStringAttribute(objCellNode, "style");

        if (!StringLib.isEmpty(strStyle)) {
            TreeofAtom objTreePO = m_objAtom.getWndTree();
            TextView objTextView = objTreePO.getTreeNodeText(objTreeNode, nColumn);

            if (objTextView != null) {
                String[] arrStyles = strStyle.split(";");

                for (int ii = 0; ii < arrStyles.length; ii++) {
                    String[] arrValue = arrStyles[ii].split(":");

                    if (2 == arrValue.length) {
                        String strName = arrValue[0].trim();
                        String strValue = arrValue[1].trim();

                        if (strName.compareTo("background-color") == 0) {
                            int nColor = Color.parseColor(strValue);
                            objTextView.setBackgroundColor(nColor);

                        } else if (strName.compareTo("text-align") == 0) {
                            // Uses the same 0/1/2 alignment codes as header columns.
                            int nAlignType = 0;
                            if (strValue.compareTo("left") == 0)
                                nAlignType = 0;
                            else if (strValue.compareTo("right") == 0)
                                nAlignType = 1;
                            else if (strValue.compareTo("center") == 0)
                                nAlignType = 2;

                            GraphicLib.setTextAlign(objTextView, nAlignType);

                        } else if (strName.compareTo("font-weight") == 0) {
                            // Only "bold" has an effect; any other weight leaves the typeface
                            // unchanged.
                            if (strValue.compareTo("bold") == 0)
                                objTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        }
                    }
                }
            }
        }
    }

}
