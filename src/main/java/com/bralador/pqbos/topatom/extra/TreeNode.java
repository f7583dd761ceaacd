package com.bralador.pqbos.topatom.extra;

import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A node of a tree atom's list: the table row that shows it, its parent and children, whether it
 * is expanded and whether its children were already queried. The root has no row and level 0.
 */
public class TreeNode {

	private final TableRow m_objRow;
	private TreeNode m_objParent = null;
	private final ArrayList<TreeNode> m_alChild = new ArrayList<TreeNode>();
	/**
	 * New nodes start expanded and not yet queried.
	 */
	private boolean m_bExpanded = true;
	private boolean m_bInquiry = false;

	public TreeNode(TableRow objRow) {
		m_objRow = objRow;
	}

	public TableRow getTableRow() { return m_objRow; }

	public TreeNode getParent() { return m_objParent; }

	public int getLevel() {
		// Counts parents up to the root: a child of the root is level 1 and its child level 2.
		return m_objParent == null ? 0 : m_objParent.getLevel() + 1;
	}

	public void addChild(TreeNode objChild) {
		// The child is appended last and its parent link points here.
		objChild.m_objParent = this;
		m_alChild.add(objChild);
	}

	public boolean hasChildren() { return !m_alChild.isEmpty(); }

	public TreeNode firstChild() {
		return m_alChild.isEmpty() ? null : m_alChild.get(0);
	}

	/** the sibling just before this node, null for a first child or the root */
	public TreeNode previousSibling() {
		if (m_objParent == null)
			return null;
		// indexOf compares with equals, which TreeNode does not override, so it finds this exact
		// node.
		int nIndex = m_objParent.m_alChild.indexOf(this);
		return nIndex > 0 ? m_objParent.m_alChild.get(nIndex - 1) : null;
	}

	/** all descendants, each node before its own children (the order of the list rows) */
	public Vector<TreeNode> getAllChildNodes() {
		Vector<TreeNode> vtNodes = new Vector<TreeNode>();
		for (TreeNode objChild : m_alChild) {
			vtNodes.add(objChild);
			// Recursion gives pre-order: first child, its whole subtree, then the next child.
			vtNodes.addAll(objChild.getAllChildNodes());
		}
		return vtNodes;
	}

	public int getAllChildCount() {
		int nCount = 0;
		// Counts descendants, not the node itself: two children with one child each give 4.
		for (TreeNode objChild : m_alChild)
			nCount += 1 + objChild.getAllChildCount();
		return nCount;
	}

	/** takes objNode (with its subtree) out of this subtree */
	public boolean removeNode(TreeNode objNode) {
		// Direct children are checked first, then each subtree in turn; the search stops at the
		// first removal, and the removed node keeps its own children.
		if (m_alChild.remove(objNode)) {
			objNode.m_objParent = null;
			return true;
		}
		for (TreeNode objChild : m_alChild)
			if (objChild.removeNode(objNode))
				return true;
		return false;
	}

	public void clearTreeNode() {
		for (TreeNode objChild : m_alChild)
			objChild.m_objParent = null;
		m_alChild.clear();
	}

	public boolean isExpanded() { return m_bExpanded; }

	public void setExpanded(boolean bExpanded) { m_bExpanded = bExpanded; }

	public boolean hasInquiry() { return m_bInquiry; }

	public void setInquiry(boolean bInquiry) { m_bInquiry = bInquiry; }
}
