/*
 * Serves as the tree column's cell: a vertically centred horizontal layout with an expand/collapse
 * icon followed by a single-line, end-ellipsized text. Its tag must hold the TreeNode it shows,
 * because indentation, icon choice and expansion all read the node from the tag. The icon bitmaps
 * are supplied first, then scaled to the text height. The child-check flag decides whether a
 * leaf's icon is cleared. Expansion flips the node's flag and shows or hides the rows of its
 * descendants.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.extra.TreeNode;

import java.util.Vector;

public class TreeNodeView extends LinearLayout {
	private ImageView m_objTreeImageView;
	private TextView m_objTreeTextView;
	
	/**
	 * Stays true until removeBitmapTreeImage runs; while true, changeBitmapTreeImage leaves a
	 * childless node's icon unchanged.
	 */
	protected boolean m_bChildCheck = true;
	
	protected Bitmap m_objBitmapExpand = null;
	protected Bitmap m_objBitmapCollapse = null;
	
	public TreeNodeView(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		makeIconTreeNode(context);
		makeTextTreeNode(context);
		
		addView(m_objTreeImageView);
		addView(m_objTreeTextView);
	}
	
	public ImageView getTreeImageView() {
		return m_objTreeImageView;
	}
	
	public TextView getTreeTextView() {
		return m_objTreeTextView;
	}
	
	private void makeIconTreeNode(Context context) {
		m_objTreeImageView = new ImageView(context);
		m_objTreeImageView.setPadding(20, 20, 20, 20);
	}
	
	private void makeTextTreeNode(Context context) {
		m_objTreeTextView = new TextView(context);
		m_objTreeTextView.setTextColor(Color.BLACK);
		m_objTreeTextView.setTextSize(20);
		m_objTreeTextView.setSingleLine(true);
		m_objTreeTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		m_objTreeTextView.setPadding(5, 0, 5, 0);

	}
	
	public void setBitmapTreeImage(Bitmap expand, Bitmap collapse) {
		m_objBitmapExpand = expand;
		m_objBitmapCollapse = collapse;
	}
	
	/**
	 * Needs the two-argument overload first, and the final font size set; it scales both icons to
	 * a square of the text size and starts with the collapse icon.
	 */
	public void setBitmapTreeImage() {
		int nWidth = (int)m_objTreeTextView.getTextSize();
		int nHeight = (int)m_objTreeTextView.getTextSize();
		
		m_objBitmapExpand = Bitmap.createScaledBitmap(m_objBitmapExpand, nWidth, nHeight, false);
		m_objBitmapCollapse = Bitmap.createScaledBitmap(m_objBitmapCollapse, nWidth, nHeight, false);
		
		m_objTreeImageView.setImageBitmap(m_objBitmapCollapse);
	}
	
	/**
	 * With children, shows the expand icon when the node is expanded and the collapse icon
	 * otherwise; a childless node loses its icon only after removeBitmapTreeImage.
	 */
	public void changeBitmapTreeImage() {
		TreeNode node = (TreeNode) getTag();
		if(true == node.hasChildren()) {
			if(true == node.isExpanded()) {
				m_objTreeImageView.setImageBitmap(m_objBitmapExpand);	
			} else {
				m_objTreeImageView.setImageBitmap(m_objBitmapCollapse);
			}
		} else if(!m_bChildCheck) {
			m_objTreeImageView.setImageBitmap(null);
		}
	}
	
	public void removeBitmapTreeImage() {
		m_bChildCheck = false;
	}
	
	/**
	 * For example, level 3 with a 20 px text size and s_fScale 1.5 gives (3 - 1) * 20 * 1.5 = 60
	 * px of left padding; level 1 gives none.
	 */
	protected void setLevelTreeNode() {
		TreeNode node = (TreeNode) getTag();
		
		// Indent by one text height per level below the root
		this.setPadding(
				(int) ((node.getLevel() - 1) * (int)m_objTreeTextView.getTextSize() * GraphicLib.s_fScale),
				2, 0, 2);
	}
	
	public void setExpandTreeNodeView() {
		TreeNode node = (TreeNode) getTag();
		
		node.setExpanded(!node.isExpanded());
		Vector<TreeNode> vector = node.getAllChildNodes();
		
		for(int i = 0; i < vector.size(); i++) {
			TreeNode nodeChild = vector.elementAt(i);
			TableRow tableRow = nodeChild.getTableRow();
			
			if(tableRow != null) {
				// On expand, a descendant shows only if every ancestor up to this node is expanded, so
				// collapsed sub-branches stay hidden; on collapse every descendant is hidden.
				if(node.isExpanded()) {
					TreeNode nodeParent = nodeChild.getParent();
					
					// For example, for a grandchild under a collapsed child, the walk stops at
					// that child; since the child is not expanded, the grandchild's row stays
					// hidden.
					while(nodeParent != null && nodeParent != node && nodeParent.isExpanded()) {
						nodeParent = nodeParent.getParent();
					}
					
					if(nodeParent == null || nodeParent.isExpanded()) {
						tableRow.setVisibility(View.VISIBLE);
					}
				} else {
					tableRow.setVisibility(View.GONE);
				}
				
			}
		}
	}
}
