/*
 * Video settings loaded after the base land attributes: a counted list of video ID strings, then
 * one unsigned int of flags that sets the auto-play, repeat and control-bar booleans. Getters
 * return these values, and the list getter returns the list itself.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

public class YoutubeAttrib extends LandAttrib {
	protected ArrayList<String> m_saVideoID = new ArrayList<String>();
	protected boolean m_bAutoPlay = false;
	protected boolean m_bRepeatPlay = false;
	protected boolean m_bShowControlBar = false;
	public YoutubeAttrib() {
		
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(!ar.isStored()){
			// A count comes first, then that many strings; a count of 2 reads two IDs. They are
			// appended to the existing list, so a second load adds to it.
			int dwVideoID = ar.toInt();
			for(int i=0; i<dwVideoID; i++){
				String strData = ar.toStringX();
				m_saVideoID.add(strData);
			}
			// bit flags: 1 auto play, 2 repeat play, 4 show control bar
			int val = ar.toUInt();
			 
			// Each flag tests one bit: a value of 5 (1 | 4) turns on auto-play and the control bar
			// but not repeat.
			m_bAutoPlay = (val&0x01) != 0;
			m_bRepeatPlay = (val&0x02) != 0;
			m_bShowControlBar = (val&0x04) != 0;
		}
	}
	
	public ArrayList<String> getSaVideoID() {return m_saVideoID;}
	public boolean isAutoPlay() { return m_bAutoPlay; }
	public boolean isRepeatPlay() { return m_bRepeatPlay; }
	public boolean isShowControlBar() { return m_bShowControlBar; }
	

}
