/*
 * A video-list atom. createControl takes the attribute's video ID list and builds the player view.
 * Properties read and replace that list, read the playback position and total time, and set the
 * position. Actions step through the list, open it, play, pause or stop. Unhandled action IDs are
 * answered as property reads. setValue and getValue hold a separate current-video ID that is never
 * passed to the view.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topsmartatom.control.YoutubeofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class YoutubeAtom extends Land {
	private YoutubeofAtom m_wndView;
	private String m_strPlayVideoID = "";
	/**
	 * After createControl this is the same list object the attribute returns, so the clear and add
	 * calls in setProperty also change the attribute's list.
	 */
	private ArrayList<String> m_alVideoID = new ArrayList<String>();
	private YoutubeAttrib m_objAttrib;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context)
	{
		// The cast needs the attribute to be a YoutubeAttrib.
		m_objAttrib = (YoutubeAttrib)getAttrib();
		
		m_alVideoID = m_objAttrib.getSaVideoID();
		m_wndView = new YoutubeofAtom(context, this);
		return m_wndView;
	}
	@Override
	protected View createControl(Context context, int nRow, int nCol)
	{
		m_objAttrib = (YoutubeAttrib)getAttrib();
		
		m_alVideoID = m_objAttrib.getSaVideoID();
		// This overload does not store its view in m_wndView, and the playback methods use only
		// m_wndView.
		return new YoutubeofAtom(context, this);
	}
	@Override
	public void moveControl(View wnd, Rectangle rect) {
		super.moveControl(wnd, rect);
	}

	@Override
	public int getProperty(int nPropID, CVariantX[] pArgument, CVariantX vReturn) throws PQScriptException 
	{
		switch(nPropID)
		{
		case 0:
		case 203:
		{
			// A new CStringArray is filled so the script gets a copy, not the internal list.
			CStringArray saVideo = new CStringArray();
			
			for(String i : m_alVideoID) saVideo.add(i);
			vReturn.setValue(saVideo);
			break;
		}
		case 9:
		case 485:
			vReturn.setValue(getTimePosition());
			break;
		case 10:
		case 722:
			vReturn.setValue(getTotalTime());
			break;
		case 1:
		case 286:
			// The remaining pairs delegate to the base GDI or atom handlers under the long ID.
			return get_GdiProperty(286, pArgument, vReturn);
		case 2:
		case 251:
			return get_AtomProperty(251, pArgument, vReturn);
		case 3:
		case 300:
			return get_AtomProperty(300, pArgument, vReturn);
		case 4:
		case 301:
			return get_AtomProperty(301, pArgument, vReturn);
		default: return 3;
		}
		return 0;
	}
	@Override
	public int setProperty(int nPropID, CVariantX[] pArgument, CVariantX vValue) throws PQScriptException {
		switch(nPropID)
		{
		case 0:
		case 203:
		{
			// An array replaces the list with each item's toString. A single value replaces it
			// with one ID, so setting "abc" gives a list of just "abc".
			if(vValue.isVarArray())
			{
				CStringArray saVideo = new CStringArray();
				vValue.toStringArray(saVideo);
				m_alVideoID.clear();
				
				for(Object item : saVideo)
				{
					m_alVideoID.add(item.toString());
				}
			}
			else
			{	
				String strVideoID = vValue.toStringX();
				m_alVideoID.clear();
				m_alVideoID.add(strVideoID);
			}
			return 0;
		}
		// The position is settable here; total time (10/722) is not listed, so setting it returns
		// 3.
		case 9:
		case 485:	
			setTimePosition(vValue.toDouble());
			break;
			
		case 1:
		case 286:	
			return set_GdiProperty(286, pArgument, vValue);
		case 2:
		case 251:	
			return set_AtomProperty(251, pArgument, vValue);
		case 3:
		case 300:	
			return set_AtomProperty(300, pArgument, vValue);
		case 4:
		case 301:	
			return set_AtomProperty(301, pArgument, vValue);
		default: return 3;
		}
		return 0;
		
	}
 
	@Override
	public int action(int nActionID, CVariantX[] pArgument, CVariantX vReturn) throws PQScriptException {
		
		switch(nActionID)
		{
		case 5:
		case 306:
		{
			// pArgument[1] picks the direction: 1155 is next, 1154 is previous, and other values
			// do nothing. With fewer than two arguments, the whole current list is opened.
			if(pArgument != null && 1 < pArgument.length)
			{
				int nDirection = pArgument[1].toInt();
				switch(nDirection)
				{
					// next
					case 1155: 
					{
						m_wndView.nextPlay();
					} break;
					// previous
					case 1154: 
					{
						m_wndView.prevPlay();
					} break;
					default: break;
				}
			}
			else
				openPlayList(m_alVideoID);
			return 0;
		}
		case 6:
		case 231:
		{
			m_wndView.play();
			return 0;
		}
		case 8:
		case 195:
		{
			m_wndView.pause();
			return 0;
		}
		case 7:
		case 184:
		{
			m_wndView.stop();
			return 0;
		}

		default:
			// Lets property IDs be read through action, with result code 3 for unknown ones.
			return getProperty(nActionID, pArgument, vReturn);
		}
	}

	/**
	 * The indexed overloads pass straight to the base class with no handling of their own.
	 */
	@Override
	public int getProperty(int nPropID, CVariantX[] pArgument, CVariantX vReturn, int nAtIndex) throws PQScriptException {
		return super.getProperty(nPropID, pArgument, vReturn, nAtIndex);
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] pArgument, CVariantX vValue, int nAtIndex) throws PQScriptException {
		return super.setProperty(nPropID, pArgument, vValue, nAtIndex);
	}

	@Override
	public int action(int nActionID, CVariantX[] pArgument, CVariantX vReturn, int nAtIndex) throws PQScriptException {
		return super.action(nActionID, pArgument, vReturn, nAtIndex);
	}
	
	@Override
	public void setValue(String strPlayVideoID)
	{
		m_strPlayVideoID = strPlayVideoID;
	}
	
	@Override
	public String getValue()
	{
		return m_strPlayVideoID;
	}
	
	/**
	 * Wraps one ID in a one-element list so both overloads share one path.
	 */
	public void openPlayList(String strVideioID)
	{
		ArrayList<String> alVideoID = new ArrayList<String>();
		alVideoID.add(strVideioID);
		openPlayList(alVideoID);
	}
	
	public void openPlayList(ArrayList<String> alVideoID)
	{
		// Any exception from the view is caught and dropped, so callers get no error from this
		// call.
		try {
			m_wndView.openPlayList(alVideoID);
		} 
		catch (Exception e) {
			
		}
	}

	public double getTimePosition()
	{
		return m_wndView.getTimePosition();
	}
		
	public void setTimePosition(double dVal)
	{
		m_wndView.setTimePosition(dVal);
	}
	
	public double getTotalTime()
	{
		return m_wndView.getTotalTime();
	}
	
	public ArrayList<String> getVideoList()
	{
		// Returns the live list, not a copy.
		return m_alVideoID;
	}
}
