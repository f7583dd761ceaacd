/*
 * Reads and writes drawing properties of a shape or line atom by numeric ID: title and number
 * formatting, background brush, pen colour, width, dash style and fill, shadow width and font
 * colour. Enumerated values are shifted by fixed offsets on the way in and out: 1143 for
 * alignment, 1182 for dash style, and 1187, 1144 and 1188 for line alignment. Setters build a new
 * GDI object and get a key for it from getKeyFromGDIObj. They store the key in an attribute slot
 * (0 pen, 1 brush, 2 font), in a drawing view, or in both, then fire a redraw event. Overloads
 * taking nIndex act on one row view of the enclosing scroll atom instead of the atom's own view.
 * Most methods return 0 when an ID is handled, 3 for an ID they don't handle, and 7 when the
 * attribute, pen or a supported view is missing.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.control.FreeLineofAtom;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqbos.topatom.control.VHLineofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;


/**
 * The attribute is used as LookAttrib, DecorAttrib or SquareAttrib depending on the property, and
 * several branches cast m_pAttrib without an instanceof check, so those properties require the
 * attribute to have that type.
 */
public class Look extends Atom {
	
	private String m_strIncludedTabOrder = "";
	
	public Look()
	{
		super();
	}
	
	@Override public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		// The extra string follows the base fields in the archive and is read only when loading.
		if(ar.isStored() == false)
			m_strIncludedTabOrder = ar.toStringX();
	}
	
	
	/**
	 * Copies one property into varRetValue. The result is 3 for an unhandled ID, else 0, even when
	 * a SquareAttrib-only ID meets another attribute type and varRetValue is left untouched.
	 */
	public int get_RectProperty(Integer ID, CVariantX[] pvarArgs, CVariantX varRetValue)
	{
		switch(ID)
		{
			// both ids address the title
			case 203:
			case 279:
				// This cast has no type check, so both title IDs require m_pAttrib to be a
				// SquareAttrib.
				varRetValue.setValue(((SquareAttrib)this.m_pAttrib).getTitle());
				break;
				
			case 263:
				// Yields 0 when brush fill is off or no brush exists for the key, otherwise the
				// brush colour's RGB.
				int color = getintBackgroundColor();
				varRetValue.setValue(color);
				break;
				
			case 338:
				if(m_pAttrib instanceof SquareAttrib)
					varRetValue.setValue(((SquareAttrib)m_pAttrib).getIsNotZero());
				break;
			case 337:
				if(m_pAttrib instanceof SquareAttrib)
					varRetValue.setValue(((SquareAttrib)m_pAttrib).getIsInsertComma());
				break;
			case 323:
				if(m_pAttrib instanceof SquareAttrib)
					varRetValue.setValue(((SquareAttrib)m_pAttrib).getAlign() + 1143);
				break;
			case 316:

				if(m_pAttrib instanceof SquareAttrib)
					varRetValue.setValue(((SquareAttrib)m_pAttrib).getnPrime());
				break;
			case 431:
				if(m_pAttrib instanceof SquareAttrib)
				{
					// Maps stored line alignment 0, 1 and 2 to 1187, 1144 and 1188; any other
					// stored value leaves varRetValue unchanged while the method still returns 0.
					switch(((SquareAttrib)m_pAttrib).getLineAlign())
					{
						case 0:
							varRetValue.setValue(1187);
							break;
						case 1:
							varRetValue.setValue(1144);
							break;
						case 2:
							varRetValue.setValue(1188);
							break;
					}
				}
				break;
			case 433:
				// Dash styles are exposed offset by 1182, so stored style 2 reads as 1184;
				// setDashStyle subtracts the same offset when writing.
				varRetValue.setValue(m_pAttrib.getPen(m_pAttrib.getPenKey()).getDashStyle() + 1182);
				break;
				
			default:
				return 3;
				
		}
		
			return 0;
	}
	/**
	 * Unlike get_RectProperty, this takes the attribute from getAttrib() and returns 7 when it is
	 * null; a missing pen also returns 7, and unknown IDs return 3.
	 */
	public int get_LineProperty(int ID, CVariantX[] pvarArgs, CVariantX varRetValue)
	{
		DecorAttrib m_pAtt=(DecorAttrib)getAttrib();
		if(m_pAtt==null) 
		{
			return 7;
		}
		
		
		// pen fill and shadow width are read without a pen
		if(427==ID||430==ID)
		{
			// Pen fill is reported as the integer 1 or 0 rather than a boolean.
			if(427==ID)	
				varRetValue.setValue(m_pAtt.isPenFill()?1:0);
			else if(430==ID)	
				varRetValue.setValue(m_pAtt.getShadowWidth());
		} 
		else
		{
			// Width, colour and dash style all come from the pen selected by the attribute's
			// current pen key.
			ObjectPen pPen =m_pAtt.getPen(m_pAtt.getPenKey());
			if(pPen==null) return 7;
			switch(ID)
			{
				case 429:
					varRetValue.setValue(pPen.getWidth());
					break;
				case 426:
					varRetValue.setValue(pPen.getColor().getRGB());
					break;
				case 428:
					varRetValue.setValue(pPen.getDashStyle()+1182);
					break;
				default :
					return 3;
			}
		}

		return 0;
	}
	/**
	 * Writes one property on the atom's own attribute, then invalidates the atom's scaled
	 * rectangle through the document. An unknown ID returns 3 before any invalidation.
	 */
	public int set_RectProperty(Integer ID, CVariantX[] pvarArgs, CVariantX varNewValue)
	{
		switch(ID)
		{
			case 203:
			case 279:
				setTitle(varNewValue.toStringX(), 279);

				break;
				
			case 263:
				// An integer value of 0 sends the value through the string path, where it is
				// parsed with Color(String, true), so a numeric 0 is not taken as a colour
				// directly.
				int color = varNewValue.toInt();
				if(color==0)
				{
					String strRgb= varNewValue.toStringX();
					color = new Color(strRgb,true).getRGB();
				}
				((LookAttrib)m_pAttrib).setBrushFill(true);
				setBackgroundColor(color, ID.intValue());
				break;
				
			case 338:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setNotZero(varNewValue.toBoolean());
				break;
			case 337:
				
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setIsInsertComma(varNewValue.toBoolean());
				break;
			case 323:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setAlign(varNewValue.toInt() - 1143);
				break;
			case 316:

				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setPrime(varNewValue.toInt());
				break;
			case 431:
				if(m_pAttrib instanceof SquareAttrib)
				{
					// 1187 stores 0 and 1188 stores 2; 1144 and every other value store 1, so
					// unrecognised values become 1 rather than being rejected.
					switch(varNewValue.toInt())
					{
					case 1187:
						((SquareAttrib)m_pAttrib)
							.setLineAlignment(0);
						break;
					case 1188:
						((SquareAttrib)m_pAttrib)
							.setLineAlignment(2);
						break;
					default:
						((SquareAttrib)m_pAttrib)
							.setLineAlignment(1);
						break;
					}
				}
				break;
				
			case 432:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setBrushFill(varNewValue.toBoolean());
				break;
			case 433:
				// setDashStyle expects the 1182-offset value, only changes the pen while pen fill
				// is on, and fires no event itself; the rectangle invalidation after the switch
				// redraws the change.
				setDashStyle(varNewValue.toInt(), 428);
				break;
			default:
				return 3;
			
				
		}
		// The atom's rectangle is scaled with GraphicLib.getScaleRect before it is sent as the
		// area to redraw.
		Rect rect = GraphicLib.getScaleRect(getRect());
		// Exceptions from firing the event, including a null document, are printed and swallowed,
		// so the setter still returns 0.
		try
		{
			m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
		
	}
	
	/**
	 * Per-row variant for an atom inside a scrolling container, where nIndex selects the row view.
	 * A null value returns 3; with no scroll atom or a negative index it returns 0 without
	 * changing anything.
	 */
	public int set_RectProperty(Integer ID, CVariantX[] pvarArgs, CVariantX varNewValue, int nIndex)
	{
		if(varNewValue == null)
			return 3;

		Scrollable pScrollAtom = getScrollAtom();
		if(pScrollAtom == null)
			return 0;
		
		if(nIndex < 0)
			return 0;

		// The size requested is nIndex + 1 (row 0 asks for 1), and it is requested before any row
		// view is fetched.
		pScrollAtom.checkAndMakeRowViewSize(nIndex + 1);
		
		View pView = null;
		if(pScrollAtom instanceof ExtensionScrollAtom)
		{
			ExtensionScrollAtom pExtension = (ExtensionScrollAtom)pScrollAtom;
			// bLogicallyDeletedRow is false at every call in this class.
			boolean bLogicallyDeletedRow = false;
			pView = pExtension.getAtomView(this, nIndex, bLogicallyDeletedRow);
			// For extension containers the row view is registered as changed under the atom's
			// variable name.
			pExtension.addChangedPropertyView(nIndex, this.getVarName(), pView);
		}
		else
		{
			pView = pScrollAtom.getAtomView(this, nIndex);
		}
		
		
		// Only the background colour case writes to the row view; the other cases change the
		// atom's shared attribute exactly as the single-view setter does.
		switch(ID)
		{
			case 203:
			case 279:
				setTitle(varNewValue.toStringX(), 279);
				break;
				
			case 263:
				int color = varNewValue.toInt();
				if(color == 0)
				{
					String strRgb= varNewValue.toStringX();
					color = new Color(strRgb,true).getRGB();
				}
				((LookAttrib)m_pAttrib).setBrushFill(true);
				// The View overload reads the brush from the row view's attribute instead of
				// m_pAttrib.
				setBackgroundColor(pView, color, ID.intValue());
				break;
				
			case 338:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setNotZero(varNewValue.toBoolean());
				break;
			
			case 337:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setIsInsertComma(varNewValue.toBoolean());
				break;
			case 323:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setAlign(varNewValue.toInt() - 1143);
				break;
			
			case 316:

				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setPrime(varNewValue.toInt());
				break;	
			case 431:
				if(m_pAttrib instanceof SquareAttrib)
				{
					switch(varNewValue.toInt())
					{
						case 1187:
							((SquareAttrib)m_pAttrib)
							.setLineAlignment(0);
							break;
						case 1188:
							((SquareAttrib)m_pAttrib)
							.setLineAlignment(2);
							break;
						default:
							((SquareAttrib)m_pAttrib)
							.setLineAlignment(1);
							break;
					}
				}
				break;
				
			case 432:
				if(m_pAttrib instanceof SquareAttrib)
					((SquareAttrib)m_pAttrib).setBrushFill(varNewValue.toBoolean());
				break;
				
			case 433:
				setDashStyle(varNewValue.toInt(), 428);
				break;
			default:
				return 3;
				
		}
		Rect rect = GraphicLib.getScaleRect(getRect());
		try
		{
			m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
		
	}
	
	/**
	 * Per-row line setter with the same guards as the per-row rect setter. After the switch it
	 * fires the rectangle invalidation without catching exceptions.
	 */
	public int set_LineProperty(Integer ID, CVariantX[] pvarArgs, CVariantX varNewValue, int nIndex)
	{
		if(varNewValue == null)
			return 3;

		Scrollable pScrollAtom = getScrollAtom();
		if(pScrollAtom == null)
			return 0;
		
		if(nIndex < 0)
			return 0;
		
		pScrollAtom.checkAndMakeRowViewSize(nIndex + 1);
		
		// Computed for every ID, but only the colour case reads newValue; an integer 0 falls back
		// to parsing the value as a colour string.
		int newValue = varNewValue.toInt();
		if(newValue == 0)
		{
			String strRgb= varNewValue.toStringX();
			newValue = new Color(strRgb,true).getRGB();
		}
		
		switch(ID)
		{
			case 426:
				{
				// The new pen copies width and dash style from the atom's current pen and takes
				// only the colour from the value; the atom's attribute keeps its pen key, and only
				// pen slot 0 of the row view is changed.
				ObjectPen pPen = m_pAttrib.getPen(m_pAttrib.getPenKey());
				
				ObjectPen pNewPen = null;
				int nPenKey = 0;
				if(pPen != null)
				{
					pNewPen = new ObjectPen(new Color(newValue), pPen.getWidth(), pPen.getDashStyle());
					nPenKey = getKeyFromGDIObj(pNewPen, 0);
					
					View pView = null;
					if(pScrollAtom instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom pExtension = (ExtensionScrollAtom)pScrollAtom;
						boolean bLogicallyDeletedRow = false;
						pView = pExtension.getAtomView(this, nIndex, bLogicallyDeletedRow);
						// Here the changed view is registered under the view's own tag, whereas
						// set_RectProperty uses getVarName().
						pExtension.addChangedPropertyView(nIndex, (String)pView.getTag(), pView);
					}
					else
					{
						pView = pScrollAtom.getAtomView(this, nIndex);
					}
					
					// Only these five view classes receive the pen key and a redraw; any other
					// view is left as it is.
					if(pView instanceof SquareofAtom)
					{
						((SquareofAtom)pView).setPenKey(0, nPenKey);
						((SquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof OvalofAtom)
					{
						((OvalofAtom)pView).setPenKey(0, nPenKey);
						((OvalofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof RoundSquareofAtom)
					{
						((RoundSquareofAtom)pView).setPenKey(0, nPenKey);
						((RoundSquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof VHLineofAtom)
					{
						((VHLineofAtom)pView).setPenKey(0, nPenKey);
						((VHLineofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof FreeLineofAtom)
					{
						((FreeLineofAtom)pView).setPenKey(0, nPenKey);
						((FreeLineofAtom)pView).viewInvalidate();
					}
				}
				}
				break;
			case 427:
				{
				((DecorAttrib)m_pAttrib).setPenFill(varNewValue.toBoolean());
				
				// Pen fill has just been stored on the shared DecorAttrib; the row view is then
				// given a pen rebuilt from the current pen's colour, width and style.
				int penColor = getPenColor();
				ObjectPen pPen = m_pAttrib.getPen(m_pAttrib.getPenKey());
				
				ObjectPen pNewPen = null;
				int nPenKey = 0;
				if(pPen != null)
				{
					pNewPen = new ObjectPen(new Color(penColor), pPen.getWidth(), pPen.getDashStyle());
					nPenKey = getKeyFromGDIObj(pNewPen, 0);
					
					View pView = null;
					if(pScrollAtom instanceof ExtensionScrollAtom)
					{
						ExtensionScrollAtom pExtension = (ExtensionScrollAtom)pScrollAtom;
						boolean bLogicallyDeletedRow = false;
						pView = pExtension.getAtomView(this, nIndex, bLogicallyDeletedRow);
						pExtension.addChangedPropertyView(nIndex, (String)pView.getTag(), pView);
					}
					else
					{
						pView = pScrollAtom.getAtomView(this, nIndex);
					}
					
					if(pView instanceof SquareofAtom)
					{
						((SquareofAtom)pView).setPenKey(0, nPenKey);
						((SquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof OvalofAtom)
					{
						((OvalofAtom)pView).setPenKey(0, nPenKey);
						((OvalofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof RoundSquareofAtom)
					{
						((RoundSquareofAtom)pView).setPenKey(0, nPenKey);
						((RoundSquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof VHLineofAtom)
					{
						((VHLineofAtom)pView).setPenKey(0, nPenKey);
						((VHLineofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof FreeLineofAtom)
					{
						((FreeLineofAtom)pView).setPenKey(0, nPenKey);
						((FreeLineofAtom)pView).viewInvalidate();
					}
				}
				}
				break;
			case 428:
				// setDashStyle subtracts 1182 from this value.
				setDashStyle(varNewValue.toInt(), ID.intValue());
				break;
			case 429:
				// The width is passed unscaled, while the non-row overload multiplies it by
				// GraphicLib.s_fScale.
				setPenWidth(varNewValue.toInt(), ID.intValue());
				break;
			default:
				return 3;
	     }
		Rect rect = GraphicLib.getScaleRect(getRect());
		m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));
		return 0;
	}
	
	/**
	 * Line setter for the atom's own view. Unknown IDs return 3; otherwise it fires a rectangle
	 * invalidation, without catching exceptions, and returns 0.
	 */
	public int set_LineProperty(Integer ID, CVariantX[] pvarArgs, CVariantX varNewValue)
	{
		
		switch(ID)
		{
			case 426:
			{
				int color = varNewValue.toInt();
				if(color == 0)
				{
					String strRgb= varNewValue.toStringX();
					color = new Color(strRgb,true).getRGB();
				}
				// The pen is read before setPenColor runs, so width and dash style come from the
				// pen in place before the colour change.
				ObjectPen pPen = m_pAttrib.getPen(m_pAttrib.getPenKey());
				
				// setPenColor updates the attribute's pen key only while pen fill is on; the view
				// update below runs whenever a pen exists.
				setPenColor(color, ID.intValue());
				
				ObjectPen pNewPen = null;
				int nPenKey = 0;
				if(pPen != null)
				{
					pNewPen = new ObjectPen(new Color(color), pPen.getWidth(), pPen.getDashStyle());
					nPenKey = getKeyFromGDIObj(pNewPen, 0);
					View pView = getAtomView();
					if(pView instanceof SquareofAtom)
					{
						((SquareofAtom)pView).setPenKey(0, nPenKey);
						((SquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof OvalofAtom)
					{
						((OvalofAtom)pView).setPenKey(0, nPenKey);
						((OvalofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof RoundSquareofAtom)
					{
						((RoundSquareofAtom)pView).setPenKey(0, nPenKey);
						((RoundSquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof VHLineofAtom)
					{
						((VHLineofAtom)pView).setPenKey(0, nPenKey);
						((VHLineofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof FreeLineofAtom)
					{
						((FreeLineofAtom)pView).setPenKey(0, nPenKey);
						((FreeLineofAtom)pView).viewInvalidate();
					}
				}
			}
				break;
			case 427:
			{
				((DecorAttrib)m_pAttrib).setPenFill(varNewValue.toBoolean());
				
				// Only redraws the view; no pen key changes here.
				View pView = getAtomView();
				if(pView instanceof SquareofAtom)
				{
					((SquareofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof OvalofAtom)
				{
					((OvalofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof RoundSquareofAtom)
				{
					((RoundSquareofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof VHLineofAtom)
				{
					((VHLineofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof FreeLineofAtom)
				{
					((FreeLineofAtom)pView).viewInvalidate();
				}
			}
				break;
				
			case 428:
			{
				ObjectPen pPen = m_pAttrib.getPen(m_pAttrib.getPenKey());
				if(pPen != null)
				{
					ObjectPen pNewPen = null;
					
					// values from 1182 on are dash style ids, smaller ones are raw styles
					if(varNewValue.toInt() < 1182)
					{
						// For example 2 is used as style 2 directly, and 1184 also becomes style 2
						// after the offset.
						pNewPen = new ObjectPen(pPen.getColor(), pPen.getWidth(), varNewValue.toInt());
					}
					else
						pNewPen = new ObjectPen(pPen.getColor(), pPen.getWidth(), varNewValue.toInt() - 1182);
					
					// With pen fill on, the key is taken a second time, passing the first key;
					// with pen fill off nothing changes. In this case only the view's pen key is
					// set, and the attribute's is not.
					int nPenKey = getKeyFromGDIObj(pNewPen, 0);
					boolean bPenFill = ((DecorAttrib)m_pAttrib).isPenFill();
					
					if(bPenFill)
					{
						nPenKey = getKeyFromGDIObj(pNewPen, nPenKey);
						View pView = getAtomView();
						if(pView instanceof SquareofAtom)
						{
							((SquareofAtom)pView).setPenKey(0, nPenKey);
							((SquareofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof OvalofAtom)
						{
							((OvalofAtom)pView).setPenKey(0, nPenKey);
							((OvalofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof RoundSquareofAtom)
						{
							((RoundSquareofAtom)pView).setPenKey(0, nPenKey);
							((RoundSquareofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof VHLineofAtom)
						{
							((VHLineofAtom)pView).setPenKey(0, nPenKey);
							((VHLineofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof FreeLineofAtom)
						{
							((FreeLineofAtom)pView).setPenKey(0, nPenKey);
							((FreeLineofAtom)pView).viewInvalidate();
						}
						
					}
				}
			}
				break;
			case 429:
			{
				ObjectPen pPen = m_pAttrib.getPen(m_pAttrib.getPenKey());
				
				// The width is scaled by GraphicLib.s_fScale and truncated by the int cast; with a
				// scale of 1.5, a value of 3 gives 4 (4.5 truncated).
				int iPenKey = (int)(varNewValue.toInt() * GraphicLib.s_fScale);
				setPenWidth(iPenKey, ID.intValue());
				
				ObjectPen pNewPen = null;
				int nPenKey = 0;
				if(pPen != null)
				{
					pNewPen = new ObjectPen(pPen.getColor(), (int)(varNewValue.toInt() * GraphicLib.s_fScale), pPen.getDashStyle());
					
					nPenKey = getKeyFromGDIObj(pNewPen, 0);
					boolean bPenFill = ((DecorAttrib)m_pAttrib).isPenFill();
					// The view gets the new pen only while pen fill is on, the same condition
					// under which setPenWidth updates the attribute.
					if(bPenFill)
					{
						nPenKey = getKeyFromGDIObj(pNewPen, nPenKey);
						View pView = getAtomView();
						if(pView instanceof SquareofAtom)
						{
							((SquareofAtom)pView).setPenKey(0, nPenKey);
							((SquareofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof OvalofAtom)
						{
							((OvalofAtom)pView).setPenKey(0, nPenKey);
							((OvalofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof RoundSquareofAtom)
						{
							((RoundSquareofAtom)pView).setPenKey(0, nPenKey);
							((RoundSquareofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof VHLineofAtom)
						{
							((VHLineofAtom)pView).setPenKey(0, nPenKey);
							((VHLineofAtom)pView).viewInvalidate();
						}
						else if(pView instanceof FreeLineofAtom)
						{
							((FreeLineofAtom)pView).setPenKey(0, nPenKey);
							((FreeLineofAtom)pView).viewInvalidate();
						}
						
					}
				}
			}
				break;
			case 430:
				// The shadow width is scaled and truncated the same way, and setShadowWidth stores
				// it whatever the pen fill state.
				setShadowWidth((int)(varNewValue.toInt() * GraphicLib.s_fScale), ID.intValue());
				break;
			default:
				return 3;
		}
		Rect rect = GraphicLib.getScaleRect(getRect());
		m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));
		return 0;
	}
	
	private void  setTitle(String strTitle, int ID)
	{	
		// setValue stores a formatted title first, then the raw string is written over it, so the
		// title keeps the unformatted text.
		setValue(strTitle);
		
		((SquareAttrib)m_pAttrib).setTitle(strTitle);
	}
	
	private String getBackgroundColor()
	{	
		LookAttrib pAttribute = (LookAttrib)m_pAttrib;
		
		if(pAttribute.isBrushFill())
		{
			int nKey = pAttribute.getBrushKey();
			ObjectBrush pBrush = pAttribute.getBrush(nKey);
			if(pBrush!= null)
			{
				String colorValue ="";
				colorValue = pBrush.getColorHexaString();
				return colorValue;
			}
		}
		return "";
	}
	/**
	 * Returns the RGB of the current brush, or 0 when brush fill is off or the key has no brush.
	 */
	private int getintBackgroundColor()
	{	
		LookAttrib pAttribute = (LookAttrib)m_pAttrib;
		
		if(pAttribute.isBrushFill())
		{
			int nKey = pAttribute.getBrushKey();
			ObjectBrush pBrush = pAttribute.getBrush(nKey);
			if(pBrush!= null)
			{
				Color color = pBrush.getColor();
				return color.getRGB();
			}
		}
		return 0;
	}
	/**
	 * Returns the RGB of the pen for the current pen key, or 0 when there is none; unlike the
	 * brush getter, it ignores the fill flag.
	 */
	private int getPenColor()
	{
		LookAttrib pAttribute = (LookAttrib)m_pAttrib;
		int nKey = pAttribute.getPenKey();
		ObjectPen pPen = pAttribute.getPen(nKey);
		if(pPen!= null)
		{
			return pPen.getPenColorRGB();
		}
		return 0;
	}
	
	/**
	 * Replaces the atom's brush colour and keeps its hatch style. It does nothing when brush fill
	 * is off, no brush exists, or getKeyFromGDIObj returns a negative key.
	 */
	private void setBackgroundColor(int newBackColor, int nProperty)
	{
		LookAttrib pAttribute = (LookAttrib)m_pAttrib;

		Color newColor = new Color(newBackColor);
		boolean bBrushFill = ((LookAttrib)m_pAttrib).isBrushFill();
		if(bBrushFill)
		{
			ObjectBrush pBrush = pAttribute.getBrush(pAttribute.getBrushKey());
			if(pBrush != null)
			{
				ObjectBrush pNewBrush = new ObjectBrush(newColor, pBrush.getHatchStyle());
				
				int nNewBrushKey = getKeyFromGDIObj(pNewBrush, 0);

				if(nNewBrushKey > -1)
				{
					// Slot 1 of the attribute holds the brush key, while slot 0 holds the pen and
					// slot 2 the font elsewhere in this class.
					pAttribute.setGDIKey(1, nNewBrushKey);
					View pView = getAtomView();
					// Shape views take the key in GDI slot 1 and line views in pen slot 0; for any
					// other view type the method returns before the model view event is fired.
					if(pView instanceof RoundSquareofAtom)
					{
						((RoundSquareofAtom)pView).setGDIKey(1, nNewBrushKey);
						((RoundSquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof OvalofAtom)
					{
						((OvalofAtom)pView).setGDIKey(1, nNewBrushKey);
						((OvalofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof SquareofAtom)
					{
						((SquareofAtom)pView).setGDIKey(1, nNewBrushKey);
						((SquareofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof VHLineofAtom)
					{
						((VHLineofAtom)pView).setPenKey(0, nNewBrushKey);
						((VHLineofAtom)pView).viewInvalidate();
					}
					else if(pView instanceof FreeLineofAtom)
					{
						((FreeLineofAtom)pView).setPenKey(0, nNewBrushKey);
						((FreeLineofAtom)pView).viewInvalidate();
					}
					else
					{
						return;
					}
					
					fireModelViewInvalidate();
				}
				else
					return;
			}
		}
		
	}
	/**
	 * Row variant that takes the attribute from the given view, so a row's colour change goes to
	 * that view's attribute. Any view type outside the five handled here returns at once.
	 */
	private void setBackgroundColor(View pView, int newBackColor, int nProperty)
	{
		LookAttrib pAttribute;
		boolean isSquareofAtom = false;
		
		if(pView instanceof SquareofAtom)
		{
			pAttribute = (LookAttrib)((SquareofAtom)pView).getAttrib();
			isSquareofAtom = true;
		}
		else if(pView instanceof OvalofAtom)
		{
			pAttribute = (LookAttrib)((OvalofAtom)pView).getAttrib();
		}
		else if(pView instanceof RoundSquareofAtom)
		{
			pAttribute = (LookAttrib)((RoundSquareofAtom)pView).getAttrib();
		}
		else if(pView instanceof VHLineofAtom)
		{
			// If reading the line view's attribute throws, the atom's own attribute is used
			// instead.
			try
			{
				pAttribute = (LookAttrib)((VHLineofAtom)pView).getAttrib();
			} catch(Exception e)
			{
				e.printStackTrace();
				pAttribute = (LookAttrib)m_pAttrib;
			}
		}
		else if(pView instanceof FreeLineofAtom)
		{
			try
			{
				pAttribute = (LookAttrib)((VHLineofAtom)pView).getAttrib();
			} catch(Exception e)
			{
				e.printStackTrace();
				pAttribute = (LookAttrib)m_pAttrib;
			}
		}
		else
		{
			return;
		}
		
		// Attaches the document's GDI manager to this attribute before its brush is looked up.
		pAttribute.setGDIManager(getDocument().getGDIManager());
		Color newColor = new Color(newBackColor);
		boolean bBrushFill = pAttribute.isBrushFill();
		if(bBrushFill)
		{
			ObjectBrush pBrush = pAttribute.getBrush(pAttribute.getBrushKey());
			if(pBrush != null)
			{
				ObjectBrush pNewBrush = new ObjectBrush(newColor, pBrush.getHatchStyle());
				
				int nNewBrushKey = getKeyFromGDIObj(pNewBrush, 0);
				boolean bNewBrushKey = false;
				if(nNewBrushKey > -1)
				{
					bNewBrushKey = true;
				}
				
				
				// The model view event is fired only when the new brush key is non-negative.
				if(bNewBrushKey)
				{
					fireModelViewInvalidate();
				}
				if(isSquareofAtom)
				{
					((SquareofAtom)pView).setGDIKey(1, nNewBrushKey);
					((SquareofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof OvalofAtom)
				{
					((OvalofAtom)pView).setGDIKey(1, nNewBrushKey);
					((OvalofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof RoundSquareofAtom)
				{
					((RoundSquareofAtom)pView).setGDIKey(1, nNewBrushKey);
					((RoundSquareofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof VHLineofAtom)
				{
					((VHLineofAtom)pView).setPenKey(0, nNewBrushKey);
					((VHLineofAtom)pView).viewInvalidate();
				}
				else if(pView instanceof FreeLineofAtom)
				{
					((FreeLineofAtom)pView).setPenKey(0, nNewBrushKey);
					((FreeLineofAtom)pView).viewInvalidate();
				}
			}
		}
	}
	
	
	/**
	 * Sends MODELVIEW_INVALIDATE with this atom as the source and a two-string payload: a fixed
	 * label and the variable name. Exceptions, including a missing document, are printed and
	 * swallowed.
	 */
	protected void fireModelViewInvalidate()
	{
		try
		{
			String[] ss = new String[2];
			ss[0] = "Model View Invalidate";
			ss[1] = getVarName();
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE, ss));
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces the pen colour and keeps width and dash style. Nothing changes unless pen fill is
	 * on, a pen exists and the key is non-negative; in that case pen slot 0 is set and the model
	 * view event fires.
	 */
	private void setPenColor(int nColor, int ID)
	{
		DecorAttrib pAtt=(DecorAttrib)m_pAttrib; 
		pAtt.setGDIManager(getDocument().getGDIManager());
		
		Color newColor = new Color(nColor);
		boolean bPenFill = pAtt.isPenFill();
		if(bPenFill)
		{
			ObjectPen pPen = pAtt.getPen(pAtt.getPenKey());
			ObjectPen pNewPen = null;
			int nPenKey = 0;
			if(pPen != null)
			{
				pNewPen = new ObjectPen(newColor, pPen.getWidth(), pPen.getDashStyle());
				nPenKey = getKeyFromGDIObj(pNewPen, 0);
				boolean bNewPenKey = false;
				if(nPenKey > -1)
				{
					bNewPenKey = true;
				}
				if(bNewPenKey)
				{
					pAtt.setGDIKey(0, nPenKey);
					
					fireModelViewInvalidate();
				}
			}
		}
	}
	
	/**
	 * Expects the 1182-offset value, e.g. 1183 sets style 1. Unlike the sibling setters it fires
	 * no event, so its callers invalidate afterwards.
	 */
	private void setDashStyle(int nStyle, int ID)
	{
		DecorAttrib pAtt=(DecorAttrib)getAttrib();
		pAtt.setGDIManager(getDocument().getGDIManager());
		
		boolean bPenFill = pAtt.isPenFill();
		if(bPenFill)
		{
			
			ObjectPen pNewPen = pAtt.getPen(pAtt.getPenKey());
			
			ObjectPen pPen = null;
			int nPenKey = 0;
			if(pNewPen != null)
			{
				// The style is set on the pen returned by getPen, and the new pen is then built
				// from that pen's colour, width and style.
				pNewPen.setDashStyle(nStyle - 1182);
				pPen = new ObjectPen(pNewPen.getColor(), pNewPen.getWidth(), pNewPen.getDashStyle());
				// Passes the current pen key as the second argument, where the other setters pass
				// 0.
				nPenKey = getKeyFromGDIObj(pPen, getAttrib().getPenKey());
				boolean bNewPenKey = false;
				if(nPenKey > -1)
				{
					bNewPenKey = true;
				}
				if(bNewPenKey)
				{
					pAtt.setGDIKey(0, nPenKey);
				}
				else
				{
					return;
				}
			}
		}
	}
	/**
	 * Same flow as setPenColor with the width replaced; the three-argument line setter passes a
	 * scaled width, the per-row one an unscaled width.
	 */
	private void setPenWidth(int nWidth, int ID)
	{
		DecorAttrib pAtt=(DecorAttrib)m_pAttrib; 
		pAtt.setGDIManager(getDocument().getGDIManager());
		
		boolean bPenFill = pAtt.isPenFill();
		if(bPenFill)
		{
			ObjectPen pPen = pAtt.getPen(pAtt.getPenKey());
			ObjectPen pNewPen = null;
			int nPenKey = 0;
			if(pPen != null)
			{
				pNewPen = new ObjectPen(pPen.getColor(), nWidth, pPen.getDashStyle());
				nPenKey = getKeyFromGDIObj(pNewPen, 0);
				boolean bNewPenKey = false;
				if(nPenKey > -1)
				{
					bNewPenKey = true;
				}
				
				if(bNewPenKey)
				{
					pAtt.setGDIKey(0, nPenKey);
					
					fireModelViewInvalidate();
				}
			}
		}
	}
	
	/**
	 * Unlike the pen setters, this stores the shadow width without checking pen fill, and the
	 * event always fires.
	 */
	private void setShadowWidth(int nWidth, int ID)
	{
		DecorAttrib pAtt=(DecorAttrib)m_pAttrib; 
		pAtt.setGDIManager(getDocument().getGDIManager());
		
		pAtt.setShadowWidth(nWidth);
		fireModelViewInvalidate();
	}
	
	@Override
	public void setValue(String newValue)
	{
		super.setValue(newValue);
		
		// A null attribute or document ends in the catch blocks, after super.setValue has already
		// run.
		try
		{
			// The title is updated only for SquareAttrib attributes: it gets the formatted display
			// text, and the rectangle is invalidated.
			if(m_pAttrib.isKindOf(SquareAttrib.class) == true)
			{
					
				String strValue = newValue;
					
				strValue = getDisplayValue(strValue);
				((SquareAttrib)m_pAttrib).setTitle(strValue);
				
				Rect rect = GraphicLib.getScaleRect(getRect());
				m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));
			}
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Formats a numeric string for display using the SquareAttrib's not-zero, comma and period
	 * settings, so the attribute must be a SquareAttrib.
	 */
	public String getDisplayValue(String aValue)
	{
		String strRetValue = aValue;
		
		SquareAttrib pAttrib = (SquareAttrib)m_pAttrib;
		
		boolean bIsNotZero		= pAttrib.getIsNotZero();
		boolean isInsertComma	= pAttrib.getIsInsertComma();
		int nPeriod				= pAttrib.getPeriod();
			
		// With IsNotZero set, a value that parses to 0.0 is blanked.
		if(bIsNotZero)		
			if(0.0 == TypeX.toDouble(strRetValue))
				strRetValue = "";
		
		// Zero values are returned without truncation or commas, e.g. "0.00" stays "0.00" when
		// IsNotZero is off.
		if(0.0 != TypeX.toDouble(strRetValue))
		{
			// cut the fraction down to nPeriod digits
			if(nPeriod > 0)
			{
				// Truncates without rounding: "3.14159" with period 2 has its dot at 1, and 1 + 2
				// + 1 = 4 < 7, so "3.14" remains; a string that is already short enough is kept
				// whole.
				int iCutPoint = strRetValue.indexOf(".");
				
				if(-1 < iCutPoint)
					if(iCutPoint + nPeriod + 1 < strRetValue.length())
						strRetValue = strRetValue.substring(0, iCutPoint + nPeriod + 1);
			}
			else if(nPeriod == 0)
			{
				// Period 0 drops the dot and the fraction, so "3.7" becomes "3"; a negative period
				// leaves the fraction alone.
				int iCutPoint = strRetValue.indexOf(".");
				if(-1 < iCutPoint)
					strRetValue = strRetValue.substring(0, iCutPoint);
			}
			
			// Commas are inserted after truncation, so StringLib.insertComma sees the shortened
			// string.
			if(isInsertComma)
				strRetValue =StringLib.insertComma(strRetValue);
		}
		
		
		return strRetValue;
	}
	
				  
	/**
	 * Handles only the font colour ID 272; any other ID returns 0 without changing anything.
	 */
	public int set_WindowProperty(int ID, CVariantX[] pvarArgs, CVariantX varNewValue)
	{
		Font pfFont = null;
		switch(ID)
		{
			// font color
			case 272:
			{
				View pView = getAtomView();
				LookAttrib pAttrib = null;
				// Only square, oval and round square views carry a font here; any other view,
				// including none, returns 7.
				if(pView instanceof SquareofAtom)
				{
					SquareofAtom pSquareAtom = (SquareofAtom)pView;
					pAttrib = pSquareAtom.getAttrib();
				}
				else if(pView instanceof OvalofAtom)
				{
					OvalofAtom pOvalAtom = (OvalofAtom)pView;
					pAttrib = pOvalAtom.getAttrib();
				}
				else if(pView instanceof RoundSquareofAtom)
				{
					RoundSquareofAtom pRoundSquareAtom = (RoundSquareofAtom)pView;
					pAttrib = pRoundSquareAtom.getAttrib();
				}
				else
				{
					return 7;
				}
				
				if(pView != null)
				{
					// A missing font returns 0. The new font copies name, style and size and takes
					// only the colour, read as an integer with no string fallback.
					ObjectFont pFont = pAttrib.getFont(pAttrib.getFontKey());
					if(pFont == null)
						return 0;
					else
						pfFont = pFont.getFont();
					
					boolean bNewFont = false;
					String pName = pfFont.getName();
					int nSize = pfFont.getSize();
					int nStyle = pfFont.getStyle();
					int nNewColor = varNewValue.toInt();
					Color ncColor = new Color(nNewColor);
					
					ObjectFont pFont1 = new ObjectFont();
					pFont1.setFont(new Font(pName, nStyle, nSize));
					pFont1.setColor(ncColor);
					
					int nNewFontKey = getKeyFromGDIObj(pFont1, 0);
					if(nNewFontKey > -1)
					{
						bNewFont = true;
					}
					
					if(bNewFont)
					{
						// Slot 2 of the atom's attribute receives the font key only when that key
						// is non-negative.
						m_pAttrib.setGDIKey(2, nNewFontKey);
					}
					
					// The view's own attribute gets the font and its key, the view's font slot 2
					// is set, and the view redraws; no model event is fired.
					if(pView instanceof SquareofAtom)
					{
						SquareofAtom pSquareAtom = (SquareofAtom)pView;
						pSquareAtom.getAttrib().setFont(nNewFontKey, pFont1);
						pSquareAtom.getAttrib().setFontKey(nNewFontKey);
						pSquareAtom.setFONTKey(2, nNewFontKey);
						pSquareAtom.viewInvalidate();
					}
					else if(pView instanceof OvalofAtom)
					{
						OvalofAtom pOvalAtom = (OvalofAtom)pView;
						pOvalAtom.getAttrib().setFont(nNewFontKey, pFont1);
						pOvalAtom.getAttrib().setFontKey(nNewFontKey);
						pOvalAtom.setFONTKey(2, nNewFontKey);
						pOvalAtom.viewInvalidate();
					}
					else if(pView instanceof RoundSquareofAtom)
					{
						RoundSquareofAtom pRoundSquareAtom = (RoundSquareofAtom)pView;
						pRoundSquareAtom.getAttrib().setFont(nNewFontKey, pFont1);
						pRoundSquareAtom.getAttrib().setFontKey(nNewFontKey);
						pRoundSquareAtom.setFONTKey(2, nNewFontKey);
						pRoundSquareAtom.viewInvalidate();
					}
				}
				
			}break;
		}
		return 0;
	}
	
/**
 * Per-row font colour. The row view comes from the scroll atom as in the other per-row setters,
 * but there is no negative-index check; with no scroll atom it returns 0, and other IDs return 3.
 */
public int set_WindowProperty(int ID, CVariantX[] pvarArgs, CVariantX varNewValue, int nIndex)
{
	Font pfFont = null;

	Scrollable pScrollAtom = getScrollAtom();
	
	switch(ID)
	{
		// font color
		case 272:
		{
			if(pScrollAtom != null)
			{
				// The requested size is nIndex + 1, and it is requested before the row view for
				// nIndex is fetched.
				pScrollAtom.checkAndMakeRowViewSize(nIndex + 1);
				View pView = null;;
				if(pScrollAtom instanceof ExtensionScrollAtom)
				{
					ExtensionScrollAtom pExtension = (ExtensionScrollAtom)pScrollAtom;
					boolean bLogicallyDeletedRow = false;
					pView = pExtension.getAtomView(this, nIndex, bLogicallyDeletedRow);
					pExtension.addChangedPropertyView(nIndex, (String)pView.getTag(), pView);
				}
				else
				{
					pView = pScrollAtom.getAtomView(this, nIndex);
				}
				
				LookAttrib pAttrib = null;
				if(pView instanceof SquareofAtom)
				{
					SquareofAtom pSquareAtom = (SquareofAtom)pView;
					pAttrib = pSquareAtom.getAttrib();
				}
				else if(pView instanceof OvalofAtom)
				{
					OvalofAtom pOvalAtom = (OvalofAtom)pView;
					pAttrib = pOvalAtom.getAttrib();
				}
				else if(pView instanceof RoundSquareofAtom)
				{
					RoundSquareofAtom pRoundSquareAtom = (RoundSquareofAtom)pView;
					pAttrib = pRoundSquareAtom.getAttrib();
				}
				else
				{
					return 7;
				}
				
				if(pView != null)
				{
					ObjectFont pFont = pAttrib.getFont(pAttrib.getFontKey());
					if(pFont == null)
						return 0;
					else
						pfFont = pFont.getFont();
					
					boolean bNewFont = false;
					String pName = pfFont.getName();
					int nSize = pfFont.getSize();
					int nStyle = pfFont.getStyle();
					int nNewColor = varNewValue.toInt();
					Color ncColor = new Color(nNewColor);
					
					ObjectFont pFont1 = new ObjectFont();
					pFont1.setFont(new Font(pName, nStyle, nSize));
					pFont1.setColor(ncColor);
					
					int nNewFontKey = getKeyFromGDIObj(pFont1, 0);
					if(nNewFontKey > -1)
					{
						bNewFont = true;
					}
					
					if(bNewFont)
					{
						// As in the single-view version, the atom's shared attribute also receives
						// the new font key, alongside the row view.
						m_pAttrib.setGDIKey(2, nNewFontKey);
					}
					
					if(pView instanceof SquareofAtom)
					{
						SquareofAtom pSquareAtom = (SquareofAtom)pView;
						pSquareAtom.getAttrib().setFont(nNewFontKey, pFont1);
						pSquareAtom.getAttrib().setFontKey(nNewFontKey);
						pSquareAtom.setFONTKey(2, nNewFontKey);
						pSquareAtom.viewInvalidate();
					}
					else if(pView instanceof OvalofAtom)
					{
						OvalofAtom pOvalAtom = (OvalofAtom)pView;
						pOvalAtom.getAttrib().setFont(nNewFontKey, pFont1);
						pOvalAtom.getAttrib().setFontKey(nNewFontKey);
						pOvalAtom.setFONTKey(2, nNewFontKey);
						pOvalAtom.viewInvalidate();
					}
					else if(pView instanceof RoundSquareofAtom)
					{
						RoundSquareofAtom pRoundSquareAtom = (RoundSquareofAtom)pView;
						pRoundSquareAtom.getAttrib().setFont(nNewFontKey, pFont1);
						pRoundSquareAtom.getAttrib().setFontKey(nNewFontKey);
						pRoundSquareAtom.setFONTKey(2, nNewFontKey);
						pRoundSquareAtom.viewInvalidate();
					}
				}
			}
		}break;
		default:
			return 3;
	}
	return 0;
}
public void drawItem(Paint paint, Canvas canvas, Rect rect) {
	
}
}
