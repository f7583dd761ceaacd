/*
 * Holds one table cell's layout (spans, size, alignment, background color, margins, borders and
 * paragraph runs), reads and writes it through a CArchiveX, and paints it onto an Android Canvas
 * in three separate passes: background fill, text and a black border. Every drawing pass first
 * turns the stored position and size into a scaled Rect through GraphicLib.getScaleRectCell. The
 * background color is set only when serialize loads a cell. The text pass looks up fonts by key in
 * the owning TableCore's FontTable and walks paragraphs and their runs, moving one shared
 * rectangle right and down as it draws.
 */
package com.bralador.pqbos.topwebatom.office;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class TableCell extends CObjectX{
	
	protected int m_nRowSpan;
	protected int m_nColSpan;
	protected int m_nWidth;
	protected int m_nHeight;
	
	/**
	 * Height the border uses when the cell spans more than one row, in place of m_nHeight; it is
	 * loaded only from archives of core version 101 and up and otherwise keeps its prior value, 0
	 * on a new cell.
	 */
	protected int m_nMergeHeight;
	
	/**
	 * Decides whether DrawTableBackgroud paints anything; for older archives serialize works it
	 * out from the background color.
	 */
	protected boolean m_bBrushFill = false;
	
	public int getRowSpan(){
		return m_nRowSpan;
	}
	
	public int getColSpan(){
		return m_nColSpan;
	}
	
	public int getWidth(){
		return m_nWidth;
	}
	
	public int getHeight() {
		return m_nHeight;
	}	
	
	public int getMergeHeight() {
		return m_nMergeHeight;
	}
	
	/**
	 * Lowers the span by one but never below 1, so a span of 1, 0 or -1 is left unchanged; -1 is
	 * the value DrawTableBorder treats as "draw nothing".
	 */
	public void minusRowSpan(){
		if( 1 < m_nRowSpan ){
			m_nRowSpan = (m_nRowSpan-1);			
		}
	}
	
	
	protected int m_nVertAlign; 
	protected int m_nHorzAlign;

	/**
	 * Set only when serialize loads a cell; the default constructor leaves it null.
	 */
	protected Color	m_nBackColor;

	protected TableCellMargin m_pTableCellMargin;	
	protected TableCellBorders m_pTableCellBorders;
	/**
	 * Holds ParagraphData items, each with an array of RunElement; SetInnerText draws them in
	 * index order.
	 */
	protected CObArrayX m_oaParagraphData;
	
	public TableCell(){
		m_pTableCellMargin = new TableCellMargin();
		m_pTableCellBorders = new TableCellBorders();
		m_oaParagraphData = new CObArrayX();
	}
	
	/**
	 * Writes or reads the alignments, spans, size, background RGB, merge height and fill flag in
	 * one fixed order, then hands off to margin, borders and paragraphs. Storing always writes all
	 * nine values, while loading reads the last two only when the archive's "__CTableCore" version
	 * allows, so both branches must keep the same field order.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);		
		if( ar.isStored() ){
			ar.addValue( m_nHorzAlign );
			ar.addValue( m_nVertAlign );
			ar.addValue( m_nColSpan );
			ar.addValue( m_nRowSpan );
			ar.addValue( m_nWidth );
			ar.addValue( m_nHeight );			
			ar.addValue( m_nBackColor.getRGB() );
			ar.addValue( m_nMergeHeight);
			ar.addValue( m_bBrushFill );
		}
		else{
			int nCoreVersion = ar.getVersion("__CTableCore");
			m_nHorzAlign = ar.toInt();
			m_nVertAlign = ar.toInt();
			m_nColSpan = ar.toInt();
			m_nRowSpan = ar.toInt();
			m_nWidth = ar.toInt();			
			m_nHeight = ar.toInt();	
			
			m_nBackColor = new Color( ar.toInt() );
			
			// Version 102 and up also carry the fill flag. Example: a version-101 archive reads
			// the merge height but not the flag, so the flag is worked out from the color below.
			if( 100 < nCoreVersion)
			m_nMergeHeight = ar.toInt(); //버전 101에서 추가한 원래 셀의 높이 (rowSpan에 따른 높이를 막기위해)
			
			//버전에 따라 다르게..
			if( 101 < nCoreVersion)
				m_bBrushFill = ar.toBoolean();			
			else{
				//m_bBrushFill 설정
				m_bBrushFill = false;
				// Without a stored flag, any background other than white (compared
				// case-insensitively with "#ffffff") turns the fill on, so white cells stay
				// unpainted.
				if( !m_nBackColor.toHexString().equalsIgnoreCase("#ffffff") ){
					m_bBrushFill = true;
				}			
			}
		}
		
		// These three run in both directions after the cell's own fields, so their data follows
		// the fill flag in the archive.
		m_pTableCellMargin.serialize(ar);		
		m_pTableCellBorders.serialize(ar);		
		m_oaParagraphData.serialize(ar);

	}

	
	/**
	 * nDrawHeight lets callers paint a height other than m_nHeight. The shared brush's color is
	 * overwritten with the cell color, and nothing is drawn when m_bBrushFill is false.
	 */
	public void DrawTableBackgroud(Paint paint, Canvas canvas, ObjectBrush objBrush, Point pDrawOrigin, int nDrawHeight){
		
				
		//배경 그리기
		//----------------------------------------------------------------
		Rect rcCell = GraphicLib.getScaleRectCell(pDrawOrigin.x, pDrawOrigin.y, m_nWidth, nDrawHeight);
		
		if( m_bBrushFill ){ //true 인경우는 색칭이..
			objBrush.setColor(m_nBackColor);
			GraphicLib.setBrushStyle(paint, objBrush);
			canvas.drawRect(rcCell, paint);
		}
		//----------------------------------------------------------------
		
	}
	public void DrawTableBackgroud(Paint paint, Canvas canvas, ObjectBrush objBrush, Point pDrawOrigin){
		DrawTableBackgroud(paint, canvas, objBrush, pDrawOrigin, m_nHeight);
	}
	
	/**
	 * Stops when the scaled rectangle is empty, for example zero width or height after scaling;
	 * otherwise passes the rectangle and the table's FontTable to SetInnerText.
	 */
	public void DrawTableContent(Paint paint, Canvas canvas, ObjectBrush objBrush, Point pDrawOrigin, int nDrawHeight, TableCore pTable){		
		Rect rcCell = GraphicLib.getScaleRectCell(pDrawOrigin.x, pDrawOrigin.y, m_nWidth, nDrawHeight);
		if(  true == rcCell.isEmpty() ) return;
		
		//Text 그리기
		//----------------------------------------------------------------///
		
		SetInnerText(paint, canvas, rcCell, pTable.getFontTable());		

		
		
	}
	
	/**
	 * Lays out each paragraph's runs left to right inside rcDraw. rcText is the same Rect object
	 * as rcDraw, not a copy, so every change to rcText's top or bottom also changes rcDraw, and
	 * each paragraph starts at the top where the previous one left off.
	 */
	private void SetInnerText(Paint paint, Canvas canvas, Rect rcDraw, FontTable pFontTable){
		//셀 영역을 직접 갱신하며 그린다
		Rect rcText = rcDraw;
		
		// Saved once before any change, so every paragraph restarts at the cell's original left
		// edge.
		int nMarginLeft = rcDraw.left;
		
		for(int idx=0; idx<m_oaParagraphData.getSize(); idx++ ){
			ParagraphData pData = (ParagraphData)m_oaParagraphData.get(idx);			
			Font font = pFontTable.getFont( pData.getFontKey() );
			// A paragraph whose font has size 1 is skipped whole, none of its runs drawn.
			if( font.getSize() == 1 ) continue;
			
			rcText.set(nMarginLeft, rcDraw.top, rcDraw.right, rcDraw.bottom );
			
			// Width from the original left edge to the right edge; breakText uses it for every
			// wrapped line after the first.
			int nCellWidth = rcText.width();
			// 엘리먼트 마다 컬러 가져오기 
			// 문단마다 폰트 가져오기
			// 텍스트 가로크기 구하기(엘리먼트 별로)
			// 가로크기가 셀보다 커지거나 개행이 있으면 2줄로 표시하기
			// 다음 시작위치 계산하기
			for(int nFlow=0; nFlow<pData.getRunElementArray().getSize(); nFlow++){				
				RunElement pElement = (RunElement)pData.getRunElementArray().get(nFlow);
				
                String strTextW = pElement.getText();
	
                Color color = pElement.getColor();                
                			
				Font pDrawFont = pFontTable.getFont( pElement.getFontKey() );
				
                ObjectFont pObjectFont = new ObjectFont( pDrawFont, color );
				GraphicLib.setFontStyle(paint, pObjectFont);
								
				// Example: a font size of 10 gives a text size of 11 and a corrW of 2, so the
				// first run is pushed 2 right and 2 down.
				paint.setTextSize( (float)( GraphicLib.getFontSize(pObjectFont) * 1.1 ) );
				int corrW=0;
				corrW = (int)(GraphicLib.getFontSize(pObjectFont) / 5.0F);
					if( nFlow == 0 ){ //0보다 큰 엘리멘트에서 랩핑된 글자가 잘리지 않게 하기 위해서.. nFlow가 0일때만 설정
						rcText.set(rcText.left + corrW, rcText.top+corrW, rcText.right, rcText.bottom);
									
					}else if( nFlow > 0 ){
						// Each later run starts after the previous run's whole text, measured with
						// the paint already set for the current run, so a font change between runs
						// alters the measured advance.
						RunElement pPElement = (RunElement)pData.getRunElementArray().get(nFlow-1);
						String strPText = pPElement.getText();
						int lText = strPText.length();
						int lLText = (int)GraphicLib.getFontSize(pObjectFont);
						if( lText > 0 ){
						char tText = strPText.charAt(strPText.length()-1);
						
						int textInt = TypeX.toInt(tText);
						
						if( textInt >= 0){
						}
						}
						
						rcText.set(rcText.left + (int)Math.ceil(paint.measureText(strPText)) , rcText.top, rcText.right, rcText.bottom);
						
					}//nFlow==0		
				
				// The measured width is cut to 96% before the comparison, so text up to about 4%
				// wider than the space left still goes on one line.
				int objectLength = (int)Math.ceil(paint.measureText(strTextW) * 0.96);
				// 글자가 영역을 넘어가면 2줄로 표시 개행 넣기
					if(rcText.width() < objectLength ){
						
						// The first wrapped line gets only the space left after earlier runs, and
						// each later line gets the full cell width; drawMultiLineTextCell also
						// receives nMarginLeft plus corrW as its margin.
						strTextW = breakText(paint,strTextW, rcText.width(), nCellWidth);
						
						//첫줄 : 현재 위치 만큼 마진값을 둬서 다시 개행해야함
						//두번째줄 : 마진값을 왼쪽으로 설정
						
						GraphicLib.drawMultiLineTextCell(paint, canvas, strTextW, rcText, 0,0, nMarginLeft+corrW, nCellWidth);						
					
						                	
						if( nFlow == ( pData.getRunElementArray().getSize()-1 ) ){ //마지막 줄이면
								// Moves the top down by 90% of the height still left in the cell,
								// e.g. 90 for a remaining height of 100, so the next paragraph
								// starts below the wrapped block.
								rcText.set(rcText.left, rcText.top + (int)( (rcText.height() * 0.9)) , rcText.right, rcText.bottom);
						}
						
					}else{					
						
                		GraphicLib.drawTextRect(paint, canvas, strTextW, rcText, 0,0);
						
						if( nFlow == ( pData.getRunElementArray().getSize()-1 ) ){ //마지막 줄이면 Top을 아래로 내려준다.                			
	               			Rect rc = new Rect();
	            			paint.getTextBounds( strTextW, 0, strTextW.length(), rc);
	                		//한줄내로 끝날때 작성 부분과 다음 부분의 거리 띄울때
	                		double fclift = -0.3;
	                		// The negative inset grows the text bounds by 30% of their height on
	                		// each side, then the rect is cut to that height and shifted by 80% of
	                		// it. Example: bounds 20 high grow to 32, bottom becomes top+32, and
	                		// both edges move down 25, so the next paragraph starts 25 lower and
	                		// inherits this shortened bottom.
	                		rc.inset(0, (int)( ((float)rc.height() * fclift) ) );
	                		rcText.bottom = rcText.top+rc.height();
	                		double fctop = 0.8;
	                		int moveV = (int)( ((float)rc.height() * fctop) );
	                		rcText.offset(0, moveV); //Bottom							
						}						
					}
			}//for(int nFlow=0; nFlow<pData.getRunElementArray().getSize(); nFlow++){
			
			
		}//for(int idx=0; idx<m_oaParagraphData.getSize(); idx++ ){

	}
	
	/**
	 * Splits text into pieces that each fit in one line and ends each piece with CRLF. The first
	 * piece fits width, every later piece fits maxWidth. If no character fits width, the first line
	 * is left empty. The loop stops when no character fits a later line, so empty text gives an
	 * empty string.
	 */
	public String breakText(Paint paint, String text, int width, int maxWidth) {
		StringBuilder sb = new StringBuilder();
		
		String remainText = text;
		int numChars = 0;
		// Counts passes so that only the first one measures against width.
		int firstFlag = 0;
	
	
		// Example with every character 10 wide, width 50, maxWidth 100 and 12 characters: the
		// first pass takes 5, the second takes the remaining 7, and the third finds nothing left
		// and ends, giving two pieces each followed by CRLF.
		do {
			if ( firstFlag == 0 ) numChars = paint.breakText(remainText, true, width, null);
			else numChars = paint.breakText(remainText, true, maxWidth, null);
			firstFlag++;
	
			if (numChars > 0) {
				sb.append(remainText.substring(0, numChars));
				sb.append("\r\n");
				remainText = remainText.substring(numChars);
			} else if (firstFlag == 1 && remainText.length() > 0) {
				// Keeps an empty first line when not one character fits the first width, so the
				// text starts on the next line at full width.
				sb.append("\r\n");
			}
		}while(numChars>0 || (firstFlag == 1 && remainText.length() > 0));
	
		return sb.toString();
	}

	public void DrawTableContent(Paint paint, Canvas canvas, ObjectBrush objBrush, Point pDrawOrigin, TableCore pTable){
		DrawTableContent(paint, canvas, objBrush, pDrawOrigin, m_nHeight, pTable);
	}
	
	public void DrawTableBorder(Paint paint, Canvas canvas, ObjectBrush objBrush, Point pDrawOrigin){		
			
		// A row span of -1 draws no border at all.
		if( -1 == getRowSpan() ) return;		
		int SetHeight = m_nHeight;
		// A cell spanning several rows outlines m_nMergeHeight, not m_nHeight.
		if(1 < getRowSpan() ){

			SetHeight = m_nMergeHeight;
		}
		
		
		
		//테두리 그리기
		//----------------------------------------------------------------
		//color는 항상 블랙으로		
		Rect rcCell = GraphicLib.getScaleRectCell(pDrawOrigin.x, pDrawOrigin.y, m_nWidth, SetHeight);
		
		// left+width and top+height are the Rect's right and bottom edges, so all four lines lie
		// on the scaled rectangle's own edges.
		int nHeight = rcCell.height();
		int nWidth  = rcCell.width();
		// Overwrites the caller's brush color, so after a border pass the brush stays black.
		objBrush.setColor( new Color(0,0,0) );
		GraphicLib.setBrushStyle(paint, objBrush);
		//윗라인
		canvas.drawLine( rcCell.left, rcCell.top, rcCell.left+nWidth, rcCell.top, paint );		
		//왼쪽라인
		canvas.drawLine( rcCell.left, rcCell.top, rcCell.left, rcCell.top+nHeight, paint );		
		//아랫라인		
		canvas.drawLine( rcCell.left, rcCell.top+nHeight, rcCell.left+nWidth, rcCell.top+nHeight, paint );
		//오른쪽라인		
		canvas.drawLine( rcCell.left+nWidth, rcCell.top, rcCell.left+nWidth, rcCell.top+nHeight, paint );
		//----------------------------------------------------------------

	}
	
	
}
