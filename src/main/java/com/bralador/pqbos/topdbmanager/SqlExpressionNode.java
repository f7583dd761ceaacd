/*
 * Reads table references out of an expression's text, where each table is marked by characters in
 * the range 9424 to 9449. One marker stands for tables 1 to 26, and a pair stands for higher
 * numbers. indexOfTable finds the first referenced table number, and indexOfTableArray collects
 * every distinct number in ascending order. isRelativeTo builds the marker for one TableNode and
 * searches the text for it, and query text comes from the base class's scanTableInfo.
 */
package com.bralador.pqbos.topdbmanager;

import java.util.ArrayList;
import java.util.List;

public class SqlExpressionNode extends SQLNode implements ISqlExpressionNode {

	public SqlExpressionNode() {
		super();
	}

	public SqlExpressionNode(String text) {
		super(text);
	}

	/**
	 * Returns the 1-based table number of the first marker, or -1 when the text has none. A single
	 * marker 9426 gives 9426-9424+1 = 3. A pair whose second character is 9425 gives 9425-9424+27
	 * = 28, and the first character's own value is not used.
	 */
	public int indexOfTable() {
		String text = this.getText();
		for ( int i = 0; i < text.length(); i++ ) {
			char ch = text.charAt(i);
			// 0x24d0 ~ 0x24e9 at Table Index
			if ( ch >= 9424 && ch <= 9449 ) {	// 9449 -> 0x24e9
				// A marker as the last character has no following character
				// and is read as a single marker.
				char ch1 = (i+1 < text.length()) ? text.charAt(i+1) : 0;
				if ( ch1 >= 9424 && ch1 <= 9449 ) {	// two digits
					return (ch1 - 9424 + 27);
				}
				else  {
					return (ch - 9424 + 1);
				}
			}
		}
		return -1;
	}

	public int[] indexOfTableArray() {
		// Table numbers are gathered in a 100-slot flag array so duplicates collapse and the
		// result comes out sorted ascending. Slot k stands for table k+1, and text with no markers
		// yields an empty array.
		boolean[] arrTableIndices = new boolean[100];
		
		for ( int i = 0; i < 100; i++ ) {
			arrTableIndices[i] = false;
		}
		
		String text = this.getText();
		for ( int i = 0; i < text.length(); i++ ) {
			int ch = text.charAt(i);
			// 0x24d0(9424) ~ 0x24e9(9449) at Table Index
			if ( ch >= 9424 && ch <= 9449 ) {	// 9449
				int ch1 = (i+1 < text.length()) ? text.charAt(i+1) : 0;
				if ( ch1 >= 9424 && ch1 <= 9449 ) {	// two digits
					// A pair ending in 9425 sets slot 9425-9424+26 = 27, which is returned below
					// as table 28, the same number indexOfTable gives.
					arrTableIndices[ch1-9424+26] = true;	// read next char
				}
				else  {
					arrTableIndices[ch-9424] = true;
				}
			}
		}
		
		List<Integer> listTableIndices = new ArrayList<Integer>();

		for ( int i = 0; i < 100; i++ ) {
			if ( arrTableIndices[i] == true )  {
				listTableIndices.add(i+1);
			}
		}
		
		int[] resultTableIndices = new int[listTableIndices.size()];
		for (  int i = 0; i < listTableIndices.size(); i++ ) {
			resultTableIndices[i] = listTableIndices.get(i) ;
		}
		 
		return resultTableIndices;
	}

	public boolean isRelativeTo(TableNode tableNode) {
		// A negative table index means the table has no marker, so no text can refer to it.
		if (tableNode.getTableIndex() < 0) {
			return false;
		}
		
		// 0x24d0 ~ 0x24e9 at Table Index
		char tableChar = 0;
		// Reverses the mapping of indexOfTable: table 3 becomes 9424+3-1 = 9426 and table 28
		// becomes 9424+28-27 = 9425. For tables above 26 only the trailing character of the pair
		// is searched for.
		if (tableNode.getTableIndex() > 26) {
			tableChar = (char)(tableNode.getTableIndex()+9424-27);
		}
		else {
			tableChar = (char)(tableNode.getTableIndex()+9424-1);
		}
		String text = this.getText();
		for ( int i = 0; i < text.length(); i ++ ) {
			if ( text.charAt(i) == tableChar ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getNodeType() {
		return 4;
	}

	@Override
	public String toQuery() {
		return scanTableInfo(this.getText());
	}
}
