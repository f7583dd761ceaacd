/*
 * Shows a two-level slide menu whose groups and sub-items come from an XML menu document, and
 * reports each tap to the document's script engine. loadXmlMenu fills one group map per menu
 * element and calls loadXmlSubMenu once per group, so m_groupData and m_childData stay
 * index-aligned and the adapter reads both. createControl must run before createWindowAtom wires
 * the adapter and click listeners onto m_wndSlideMenu. A tap can open a child form through the
 * key-to-path map m_hmKeyPath, and it then reaches setOnEventListener.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topwebatom.control.SlideMenuAdapter;
import com.bralador.pqbos.topwebatom.control.SlideMenuofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebSlideMenu extends WebMenu{

		/**
		 * One map per top-level menu item, holding the keys NAME (label), SUBNAME (resolved path)
		 * and KEY.
		 */
		protected List<Map<String,String>> m_groupData = new  ArrayList<Map<String,String>>();
		/**
		 * Entry i holds the sub-items of group i; a group without sub-items still gets an empty
		 * list, so indices match m_groupData.
		 */
		protected List<List<Map<String,String>>> m_childData = new ArrayList<List<Map<String,String>>>();

		/**
		 * The expandable list view made by createControl; createWindowAtom and onResumeProc use it
		 * and expect it to be set.
		 */
		protected SlideMenuofAtom m_wndSlideMenu;
		
		@Override
		public void serialize(CArchiveX ar) throws PQSerializeException
		{
			super.serialize(ar);
			// When loading, one extra 64-bit value follows the base class data and is read only to
			// advance the archive; nothing is written for it on store.
			if (!ar.isStored()) {
				ar.toInt64();
			}
		}

		@Override
		protected View createControl(Context context) {
			m_wndSlideMenu = new SlideMenuofAtom(context);
			m_wndSlideMenu.setLandStyle(getAttrib());
			return m_wndSlideMenu;
		}

	    @Override
	    public void createWindowAtom(Context context, ViewGroup parentPanel){
	    	super.createWindowAtom(context,parentPanel);
	    	
			// Both adapter levels are backed by the live group and child lists, so they must be
			// loaded before this runs.
			SlideMenuAdapter mAdapter = createExpandableListAdapter(context);
			m_wndSlideMenu.setAdapter(mAdapter);
			m_wndSlideMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// The boolean decides expansion: true marks the click as handled, false lets
					// the list expand or collapse the group.
					return clickMenu(groupPosition);
				}
			});
			m_wndSlideMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					clickMenuSubItem(groupPosition, childPosition);
					return true;
				}
			});
	    }

		@Override
		public void moveControl(View itemView, Rectangle r){
			super.moveControl(itemView, r);
		}

		@Override
		public void resetLayout(boolean bZoomBuild){
			super.resetLayout(bZoomBuild);
			WebMenuAttrib m_pAttrib = (WebMenuAttrib)this.getAttrib();
		}

	    @Override
		public void drawItem(Paint paint, Canvas canvas) {
	        super.drawItem(paint,canvas);
	    }
	    
		/**
		 * Builds the three script arguments (menu path, display name, key) and runs script action
		 * 53 for the tapped item; childPosition -1 means the group itself was tapped.
		 */
		public void setOnEventListener(int groupPosition, int childPosition){
			Map<String,String> map;
			Map<String,String> dataChild = null;
			String value[] = new String[3];
			
			map = m_groupData.get(groupPosition);
			if(childPosition >= 0) dataChild = m_childData.get(groupPosition).get(childPosition);
			
			String strNameCmd = "null";
			String key="";
			// For a sub-item the name joins both labels, e.g. group "Home" and child "News" give
			// "Home/News" with the child's key; a child with an empty label falls back to the
			// group's name and key.
			if (map != null && dataChild != null) {
				String strNM1 = "null";
				if (map.get("NAME") != null) strNM1 = map.get("NAME");
				else strNM1 = "";

				String strNM2 = "";
				if (dataChild.get("NAME") != null) strNM2 = dataChild.get("NAME");
				else strNM2 = "";

				if (dataChild.get("KEY") != null) key = dataChild.get("KEY");
				else key = "";

				if (!StringLib.isEmpty(strNM2)) {
					strNameCmd = strNM1 + "/" + strNM2;
				} else {
					strNameCmd = strNM1;
					if (map.get("KEY") != null) key = map.get("KEY");
					else key = "";
				}
			}
			else if (map == null) {
				if (!StringLib.isEmpty("")) strNameCmd += "/" + "";
			}
			else {
				// A group tap (no child map) sends the group's own name and key.
				if (map.get("NAME") != null) strNameCmd = map.get("NAME");
				else strNameCmd = "";
				if (map.get("KEY") != null) key = map.get("KEY");
				else key = "";
			}
			
			value[0] = ((WebMenuAttrib)m_pAttrib).getMenuPath();
			value[1] = strNameCmd;
			value[2] = key;

			// The follow-up script step runs only when the action does not return -1.
			int ret = m_objDoc.executeScriptAction(m_nScrIndex, 53, value, true);
			if (-1 != ret) m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, value);
		}	    
	    
		private void clickMenuSubItem(int groupPosition, int childPosition){
			// The item's KEY selects its path from m_hmKeyPath, which loadXmlMenu and
			// loadXmlSubMenu filled; an empty key opens nothing, but the script event still fires.
			Map<String,String> map = m_childData.get(groupPosition).get(childPosition);
			if(map!=null) {
				String key = map.get("KEY");
				if (!StringLib.isEmpty(key)) {
					String fileName = m_hmKeyPath.get(key);
					m_objDoc.openChildForm(fileName, "");
				}
			}
			setOnEventListener(groupPosition, childPosition);
		}

		private boolean clickMenu(int groupPosition) {		
			Map<String,String> map = m_groupData.get(groupPosition);
			// A group with no sub-items behaves like a plain link: it opens its SUBNAME path and
			// consumes the click. A group with sub-items returns false so it expands.
			if (m_childData.get(groupPosition).size() ==0){
				String strURL = map.get("SUBNAME");
				if (!StringLib.isEmpty(strURL)) {
					m_objDoc.openChildForm(strURL, "");
				}
				setOnEventListener(groupPosition, -1);
				return true;
			}
			setOnEventListener(groupPosition, -1);
			return false;
		}
		
		@Override
		protected void loadXmlMenu(Document doc) {
			String strNodeName = "";
			String strNodePath = "";

			// menu container node of the xml document
			Node nodeLv1 = doc.getChildNodes().item(1)
											.getChildNodes().item(1);
			
			// menu elements sit at the odd indices
			NodeList lstNodes = nodeLv1.getChildNodes();
			// The bound stops before the last node, e.g. 7 nodes give i = 1, 3, 5.
			for (int i = 1; i < lstNodes.getLength()-1; i+=2) {
				Node nodeMenu = lstNodes.item(i);
				// Label and Key are read without a null check, so every menu element must carry
				// both attributes.
				strNodeName = nodeMenu.getAttributes().getNamedItem("Label").getNodeValue();

				if (nodeMenu.getAttributes().getNamedItem("ClientSideOnClick") != null) {
					strNodePath = nodeMenu.getAttributes().getNamedItem("ClientSideOnClick").getNodeValue();
					strNodePath = getRealPath(strNodePath);
				}
				else strNodePath = "";
				
				String key = nodeMenu.getAttributes().getNamedItem("Key").getNodeValue();
				// Group and sub-item keys share this one map, so a repeated key keeps only the
				// path stored last.
				m_hmKeyPath.put(key, strNodePath);
				
				Map<String, String> curGroupMap = new HashMap<String, String>();
				// The group is added before its sub-items are loaded, keeping its index equal to
				// the index of the child list appended next.
				m_groupData.add(curGroupMap);
				curGroupMap.put("NAME", strNodeName);
				curGroupMap.put("SUBNAME", strNodePath);
				curGroupMap.put("KEY", key);
				
				NodeList nodeTree = nodeMenu.getChildNodes();
				loadXmlSubMenu(nodeTree);
			}
		}
		
		@Override
		protected void loadXmlSubMenu(NodeList nodeTree) {
			String strNodeName = "";
			String strNodePath = "";
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			
			// sub menu elements sit at the odd indices
			Node nodeSubTree = nodeTree.item(1);
			if (nodeSubTree != null) {
				NodeList lstNodes = nodeSubTree.getChildNodes();
				for (int i = 1; i < lstNodes.getLength()-1; i+=2) {
					Node nodeMenu = lstNodes.item(i);
					strNodeName = nodeMenu.getAttributes().getNamedItem("Label").getNodeValue();
					
					if (nodeMenu.getAttributes().getNamedItem("ClientSideOnClick") != null) {
						strNodePath = nodeMenu.getAttributes().getNamedItem("ClientSideOnClick").getNodeValue();
						strNodePath = getRealPath(strNodePath);
					}
					else strNodePath = "";

					String key = nodeMenu.getAttributes().getNamedItem("Key").getNodeValue();
					m_hmKeyPath.put(key, strNodePath);

					Map<String, String> curChildMap = new HashMap<String, String>();
					children.add(curChildMap);
					curChildMap.put("NAME", strNodeName);
					curChildMap.put("SUBNAME", strNodePath);
					curChildMap.put("KEY", key);
				}
			}
			m_childData.add(children);
			
		}
		
		protected SlideMenuAdapter createExpandableListAdapter(Context context) {
		// Groups and sub-items use the same row layout, each binding its NAME value to text1.
		SlideMenuAdapter mAdapter = new SlideMenuAdapter(
				context,
				m_groupData,
				R.layout.slidemenu_list_item,
				new String[] { "NAME" },
				new int[] { android.R.id.text1 },
				m_childData,
				R.layout.slidemenu_list_item,
				new String[] { "NAME" },
				new int[] { android.R.id.text1 }
		);

		WebMenuAttrib attrib = (WebMenuAttrib)getAttrib();
		Bitmap bmpMenuBG[] = attrib.getBackImageArray();
		BitmapDrawable bmpDraw[] = new BitmapDrawable[bmpMenuBG.length];	
		// Any configured background image removes the default expand indicator, but only once the
		// list view exists.
		if(bmpMenuBG.length > 0 && m_wndSlideMenu!=null) m_wndSlideMenu.setGroupIndicator(null);
		for(int i =0 ; i < bmpMenuBG.length; i++){
			if(bmpMenuBG[i]!=null){
				// Null bitmaps leave null slots, so drawable i still matches image i.
				bmpDraw[i] = new BitmapDrawable(bmpMenuBG[i]);
			}			
		}
		mAdapter.setBitmapDrawable(bmpDraw);
		mAdapter.setMenuBrush(attrib.getMenuBrushArray());
		
		return mAdapter;
	}

	public void onResumeProc(){
		// Redraws the visible rows, for example after the screen resumes.
		m_wndSlideMenu.invalidateViews();
	}

}
