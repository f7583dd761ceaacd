/*
 * Shows a tree as a flat list of table rows in m_listView, one row per TreeNode, placed so each
 * node's descendants follow it directly. The column at m_nExpandIndex holds a TreeNodeView (icon
 * plus text) and the other columns hold plain TextViews, so several accessors first unwrap that
 * cell. A row click reports the selected node's hashCode as a handle through a BrowseEvent, and
 * getTreeNode or getTreeNodeIndex turn a handle back into a node by scanning getAllChildNodes.
 * Clicking the icon expands or collapses the node. For a node with no children yet, the click
 * first asks the Tree atom to run a search once.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;

import java.util.Vector;

public class TreeListView extends BrowseListView {
	
	/**
	 * Invisible root with no row; nodes added with a null parent hang here, and every lookup scans
	 * its descendants.
	 */
	protected TreeNode m_rootNode = new TreeNode(null);
	
	protected Bitmap m_objBitmapExpand = null;
	protected Bitmap m_objBitmapCollapse = null;
	
	private Tree m_objTreeAtom;
	private int m_nSelectedHandle;
	/**
	 * Column index whose cell is a TreeNodeView; setTreeNodeItem, setTreeExpand and resetLayout
	 * cast the child at this index, so every row needs one there.
	 */
	private int m_nExpandIndex;
	
	public TreeListView(Context context, Tree objAtom, int nExpandColIndex) {
		super(context);
		
		m_objTreeAtom = objAtom;
		m_nExpandIndex = nExpandColIndex;
		
		initTreeImage();
		
	}
	
	protected void initTreeImage() {
		m_objBitmapExpand 
			= BitmapFactory.decodeResource(this.getResources(), com.bralador.pqandroid.R.drawable.ic_tree_expand);
		m_objBitmapCollapse 
			= BitmapFactory.decodeResource(this.getResources(), com.bralador.pqandroid.R.drawable.ic_tree_collapse);
	}
	
	@Override
	public void setBrowseEventListener(BrowseEventListener eventBrowse) {
		m_eventBrowse = eventBrowse;
		m_columnHeader.setBrowseEventListener(eventBrowse);
	}
	
	@Override
	public int getDataRowCount() {
		// Counts every row view, including rows hidden with GONE under collapsed nodes.
		return m_listView.getChildCount();
	}
	
	@Override
	public int getSelectRowIndex() {
		return m_listView.indexOfChild(m_focusRow);
	}

	@Override
	public int getRowSize() {
		return m_listView.getChildCount();
	}
	
	@Override
	public TextView getListViewSubItem(int nRow, int nCol) {
		TextView textView = null;
		TableRow tableRow = null;
		
		if(nRow < m_listView.getChildCount()) {
			tableRow = (TableRow) m_listView.getChildAt(nRow);
			if(tableRow != null && nCol < tableRow.getChildCount()) {
				if(tableRow.getChildAt(nCol) instanceof LinearLayout) {
					textView = ((TreeNodeView) tableRow.getChildAt(nCol)).getTreeTextView();
				} else {
					textView = (TextView) tableRow.getChildAt(nCol);
				}
			}
		}
		
		return textView;
	}
	
	public TreeNode getRoot() {
		return m_rootNode;
	}
	
	@Override
	public void resetLayout(BrowseAttrib attrib, Rect browseRect) {
		super.resetLayout(attrib, browseRect);
		
		// Reapplies each node's indentation after the base layout reset, because the padding is
		// derived from the tree cell's text size and GraphicLib.s_fScale.
		Vector<TreeNode> vector = m_rootNode.getAllChildNodes();
		for(int i = 0; i < vector.size(); i++) {
			TreeNode node = vector.elementAt(i);
			TableRow tableRow = node.getTableRow();
			if(tableRow != null) {
				((TreeNodeView) tableRow.getChildAt(m_nExpandIndex)).setLevelTreeNode();
			}
		}
	}
	
	public void clearTreeNode() {
		m_rootNode.clearTreeNode();
	}
	
	@Override
	protected MultiTableRow createTableRow(Context context) {
		MultiTableRow tableRow = new MultiTableRow(context);
		addRowEventListener(tableRow);
		return tableRow;
	}
	
	@Override
	protected void addRowEventListener(final MultiTableRow rowView) {
		rowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored unless the touch state is TOUCH_WAIT and the tree atom is not
				// disabled.
				if((TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) && !m_objTreeAtom.getTreeDisable()) {
					if(m_bMultiSelect == true && m_alSelectRow != null) {
						setMultiSelectRow( (MultiTableRow) v );
					} else {
						setRowBackground( v );
					}
					
					int rowIndex = getSelectRowIndex();
					TreeNode node = getTreeRowNode(rowIndex);
					// The node's hashCode serves as its handle; the event carries it as text in
					// {"0", handle} with event type 2.
					m_nSelectedHandle = node.hashCode();
					
					String sExpand = TypeX.toString(m_nSelectedHandle);
					String[] sArray = {"0", sExpand};
					if(m_eventBrowse != null) {
						m_eventBrowse.browseEventOccured( new BrowseEvent(v, 2, rowIndex, sArray) );								
					}
				}	
			}
		});
	}

	/**
	 * Builds the row, links the node under parentNode (or the root when null), and inserts the row
	 * so the new node lands after all earlier siblings' subtrees.
	 */
	public TreeNode addTreeListItem(TreeNode parentNode, Object[] oaData) {
		TreeNode tempParentNode = parentNode;
		if(null == tempParentNode) {
			tempParentNode = this.getRoot();
		}
		
		TableRow tableRow = addTreeListViewItem(oaData);
		TreeNode tempChildNode = new TreeNode(tableRow);
		tempParentNode.addChild(tempChildNode);
		TreeNode nextNode = tempChildNode.previousSibling();
		
		// With a previous sibling at row r that has d descendants, the row goes to r + 1 + d; for
		// example, a sibling at 3 with 2 descendants puts it at 6, just past that subtree.
		if(nextNode != null) {
			TableRow tempTableRow = nextNode.getTableRow();
			int nRowIndex = m_listView.indexOfChild(tempTableRow);
			int nChildCount = nextNode.getAllChildCount();
			m_listView.addView(tableRow, ++nRowIndex + nChildCount);
		} else {
			TableRow tempTableRow = tempParentNode.getTableRow();
			if(tempTableRow != null) {
				// The first child goes to the parent's row index plus the parent's
				// getAllChildCount, counted after addChild; for example, a parent at row 4 with
				// count 1 gives 5, directly below it.
				int nRowIndex = m_listView.indexOfChild(tempTableRow);
				int nChildCount = tempParentNode.getAllChildCount();
				m_listView.addView(tableRow, nRowIndex + nChildCount);
			} else {
				// A first child of the rowless root is appended at the end of the list.
				m_listView.addView(tableRow);
			}
		}
		
		// Must follow insertion: it tags the tree cell with the node so icon clicks and
		// indentation can find it.
		setTreeNodeItem(tempChildNode);
		
		return tempChildNode;
	}
	
	protected TableRow addTreeListViewItem(Object[] oaData) {
		MultiTableRow rowView = createTableRow(this.getContext());
		
		rowView.setSeparateBackColor(((TreeAttrib) m_objTreeAtom.getAttrib()).getBackColor().getRGB());
		
		int nBindIndex = 0;
		for (int nCol = 0; nCol < m_oaBrowseAtom.size(); nCol++) {
			
			// m_arQueryBindIndex maps a display column to a data index; without a mapping the
			// column index is used directly, and a negative or too-large index yields an empty
			// string.
			if (null != m_arQueryBindIndex && nCol < m_arQueryBindIndex.length) {
				nBindIndex = m_arQueryBindIndex[nCol];
			} else {
				nBindIndex = nCol;
			}
			
			String sValue = "";
			if (null != oaData && nBindIndex < oaData.length && -1 < nBindIndex) {
				sValue = TypeX.toString(oaData[nBindIndex]);
			}
			
			BrowseAtom atom = getBrowseAtom(nCol);
			if(null != atom) {
				String sMask = atom.getDisplay();
				sValue = ExpressionFormatter.userDisplay(sMask, sValue);
				
				String sDataType = atom.getType();
				// After the mask is applied, numeric types go through period formatting and every
				// other type through date formatting.
				if (sDataType.equalsIgnoreCase("int") || sDataType.equalsIgnoreCase("float")
						|| sDataType.equalsIgnoreCase("double")) {
					sValue = ExpressionFormatter.period(sMask, sValue);
				} else {
					sValue = ExpressionFormatter.dateType(sMask, sValue);
				}
				
				int nWidth = getColumnWidth(atom);
				TextView textView = null;
				// Only the expand column gets a TreeNodeView; the rest get plain TextViews.
				if(m_nExpandIndex == nCol) {
					textView = addTreeViewNodeItem(rowView, sValue, nWidth);
				} else {
					textView = addTreeViewSubItem(rowView, sValue, nWidth);
				}
				setColumnWidth(atom, textView);
				GraphicLib.setViewAlign(textView, atom.getAlignType());
				GraphicLib.setFontStyle(textView, m_objItemFont);
				// Vertical padding is half the text size; for example, a 30 px font gives 15 px
				// top and bottom.
				int nPadding = (int) (textView.getTextSize() / 2);
				textView.setPadding(5, nPadding, 5, nPadding);
				
				// Icon scaling reads the text size, so it runs here, after the font style is
				// applied.
				if(textView.getParent() instanceof TreeNodeView) {
					((TreeNodeView) textView.getParent()).setBitmapTreeImage();
				}
				
			}
		}
		
		return rowView;
	}
	
	@Override
	protected void setColumnWidth(BrowseAtom objAtom, TextView textView) {
		int nWidth = getColumnWidth(objAtom);
		
		// The width is set either way; columns marked hidden (non-zero) or flagged as parent are
		// also set to GONE.
		if((objAtom.getDisplayOrHide() == 0) && !objAtom.isParent()) {
			textView.setWidth(nWidth);
		} else {
			textView.setWidth(nWidth);
			textView.setVisibility(View.GONE);
		}
	}
	
	protected int getColumnWidth(BrowseAtom objAtom) {
		// Scales the atom's width; for example, 100 at s_fScale 1.5 gives 150 px.
		return (int) (objAtom.getColumnWidth() * GraphicLib.s_fScale);
	}
	
	/**
	 * The TreeNodeView takes the column width and fills the row height; its inner TextView is
	 * returned so the caller styles only the text.
	 */
	protected TextView addTreeViewNodeItem(TableRow rowView, String sValue,
			int nWidth) {
		
		TreeNodeView treeRowView = createTreeNodeView(this.getContext());
		treeRowView.getTreeTextView().setText(sValue);	
		
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				nWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		rowView.addView(treeRowView, layoutParams);
		
		return treeRowView.getTreeTextView();
	}
	
	protected TextView addTreeViewSubItem(TableRow rowView, String sValue,
			int nWidth) {
		
		TextView textView = createTextView(this.getContext());
		textView.setText(sValue);
		
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				nWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		rowView.addView(textView, layoutParams);
		
		return textView;
	}
	
	@Override
	protected TextView addListViewSubItem(MultiTableRow rowView, String sValue) {
		TextView textView = createTextView(this.getContext());
		textView.setText(sValue);
		
		rowView.addView(textView);
		
		return textView;
	}
	
	protected TreeNodeView createTreeNodeView(Context context) {
		TreeNodeView treeNodeView = new TreeNodeView(context);
		// Hands over the shared unscaled bitmaps; the view's no-argument setBitmapTreeImage later
		// replaces its own references with scaled copies.
		treeNodeView.setBitmapTreeImage(m_objBitmapExpand , m_objBitmapCollapse);
		return treeNodeView;
	}
	
	public TextView getTreeNodeText(TreeNode listChild, int nColumn) {
		View child = listChild.getTableRow().getChildAt(nColumn);
		if(child instanceof TreeNodeView) {
			return ((TreeNodeView) child).getTreeTextView();
		}
		return (TextView) child;
	}
	
	public void setTreeNodeText(TreeNode listChild, int nColumn, String sLabel) {
		TextView treeText = getTreeNodeText(listChild, nColumn);
		if(treeText != null) {
			treeText.setText(sLabel);
		}
	}
	
	protected void setTreeNodeItem(TreeNode listChild) {
		TreeNodeView treeNodeView = null;
		
		treeNodeView = (TreeNodeView) listChild.getTableRow().getChildAt(m_nExpandIndex);
		treeNodeView.setTag(listChild);
		treeNodeView.setLevelTreeNode();
		treeNodeView.getTreeImageView().setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!m_objTreeAtom.getTreeDisable()) {
						setExpandView(v);
					}
				}
		});
		
	}

	/**
	 * Expands through the same path as an icon click, and only when the node is not already
	 * expanded.
	 */
	public void setTreeExpand(TreeNode listChild) {
		TreeNodeView treeNodeView = null;
		
		treeNodeView = (TreeNodeView) listChild.getTableRow().getChildAt(m_nExpandIndex);
		treeNodeView.setTag(listChild);
		treeNodeView.setLevelTreeNode();
		
		if(!listChild.isExpanded())
			setExpandView(treeNodeView.getTreeImageView());
	}
	
	protected void setExpandView(View v) {
		if(v instanceof ImageView) {
			// v is the icon, whose parent is the TreeNodeView tagged with the node.
			TreeNodeView treeNodeView = (TreeNodeView) ((ImageView)v).getParent();
			
			TreeNode node = (TreeNode) treeNodeView.getTag();
			if(false == node.hasChildren()) {
				// Children are loaded lazily by a search on the node's key column
				if(false == node.hasInquiry()) {
					int nColumn = m_objTreeAtom.getSearchKeyIndex();
					TextView textView = null;
					if(node.getTableRow().getChildAt(nColumn) instanceof LinearLayout ) {
						textView = ((TreeNodeView) node.getTableRow().getChildAt(nColumn)).getTreeTextView();
					} else {
						textView = (TextView) node.getTableRow().getChildAt(nColumn);
					}
					if(null != textView) {
						String sText = textView.getText().toString();
						m_objTreeAtom.executeSearch(node, sText);
						// The inquiry flag limits the search to one run per node, even if it
						// returns no children.
						node.setInquiry(true);
					}
				}
				
				// Clears the view's child-check flag so that changeBitmapTreeImage removes the
				// icon if the node still has no children.
				treeNodeView.removeBitmapTreeImage();
			} else {
				treeNodeView.setExpandTreeNodeView();
			}
			
			treeNodeView.changeBitmapTreeImage();
		}
	}
	
	@Override
	public String[] getFocusItemText() {
		String[] saItemText = null;

		if (m_focusRow != null) {
			int nItemCount = m_focusRow.getChildCount();

			saItemText = new String[nItemCount];
			// Yields one string per cell of the focused row, hidden columns included, or null when
			// no row has focus.
			for (int i = 0, j = 0; i < nItemCount; i++) {
				TextView textView = null;
				if(m_focusRow.getChildAt(i) instanceof LinearLayout ) {
					textView = ((TreeNodeView) m_focusRow.getChildAt(i)).getTreeTextView();
				} else {
					textView = (TextView) m_focusRow.getChildAt(i);
				}
				saItemText[j++] = (String) textView.getText();
			}
		}

		return saItemText;
	}
	
	/**
	 * Returns the handle's position in getAllChildNodes, or -1 when no node has that hashCode.
	 */
	public int getTreeNodeIndex(int nColTag) {
		TreeNode rootNode = this.getRoot();
		int nRow = rootNode.getAllChildCount();
		Vector<TreeNode> vectorTree = rootNode.getAllChildNodes();
		
		for (int i = 0; i < nRow; i++) {
			TreeNode tempNode = vectorTree.elementAt(i);
			if(nColTag == tempNode.hashCode()) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Falls back to the root instead of null when no node matches.
	 */
	public TreeNode getTreeNode(int nColTag) {
		TreeNode rootNode = this.getRoot();
		int nRow = rootNode.getAllChildCount();
		Vector<TreeNode> vectorTree = rootNode.getAllChildNodes();
		
		for (int i = 0; i < nRow; i++) {
			TreeNode tempNode = vectorTree.elementAt(i);
			if(nColTag == tempNode.hashCode()) {
				return tempNode;
			}
		}
		return this.getRoot();
	}
	
	/**
	 * Maps a row index to the element at the same position in getAllChildNodes, and returns the
	 * root only when nRow exceeds the node count.
	 */
	public TreeNode getTreeRowNode(int nRow) {
		TreeNode rootNode = this.getRoot();
		int nViewCount = rootNode.getAllChildCount();
		Vector<TreeNode> vectorTree = rootNode.getAllChildNodes();
		
		if(nRow <= nViewCount) {
			return vectorTree.elementAt(nRow);
		}
		return this.getRoot();
	}
	
	public TreeNode getTreeFirstChild() {
		TreeNode rootNode = this.getRoot();
		return rootNode.firstChild();
	}
	
	/**
	 * Only -1 has an effect: it clears the whole tree.
	 */
	public void deleteTreeNode(int nRow) {
		if(nRow == -1) {
			TreeNode rootNode = this.getRoot();
			rootNode.clearTreeNode();
		} 
	}
	
	public void deleteTreeNode(TreeNode listNode) {
		TreeNode rootNode = this.getRoot();
		rootNode.removeNode(listNode);
	}

}
