/*
 * Shows an avatar GIF in an EBookAvatarofAtom view. createControl builds the view from a file path
 * made from attribute values and, when image info is present, styles it and attaches a click
 * handler. The animation and GIF methods pass straight to that view, so they need createControl to
 * have run first.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookAvatarImage extends EBookTouch 
{
	protected EBookAvatarofAtom m_wndImage;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context c, ViewGroup parent)
	{
		super.createWindowAtom(c, parent);
	}
	
	@Override
	protected View createControl(Context context) {
		// The path is built as deploy path + "/avatar/" + folder + "/" + name + ".gif"; for
		// example, folder "f1" and name "cat" give <deploy>/avatar/f1/cat.gif.
		String strGifDir = FileLib.getDeployPath() + "/avatar/" + ((EBookAvatarImageAttrib)getAttrib()).getStrAvatarFolder();
		String strPath = strGifDir +"/" + ((EBookAvatarImageAttrib)getAttrib()).getAvatarName()+".gif";
		
		m_wndImage = new EBookAvatarofAtom(m_objDoc.getActivityCtx(), strPath, this, m_objDoc);
		
		// If the image info is null, the view is still returned, but it has no land style and no
		// click handler.
		if(((EBookAvatarImageAttrib)getAttrib()).getImageInfo() != null)
		{
			m_wndImage.setLandStyle(this);
			setEventListener(m_wndImage);
		}
		return m_wndImage;
	}
	
	protected void setEventListener(EBookAvatarofAtom imageView){
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click plays animation 100 and then runs script action 53 for this atom's
				// script index.
				PlayAnimation(100);
	            getDocument().executeScriptAction(getScriptIndex(), 53, null, true);
			}
		});
	}
	
	public void startAnimation(Animation animation)
	{
		super.startAnimation(animation);
		m_wndImage.startAnimation(animation);
	}
	
	public void reSetGifImage(String strGifpath)
	{
		m_wndImage.reSetGifImage(strGifpath);
	}
	
	public void startGifAnimation()
	{
		m_wndImage.startGifAnimation();
	}
	
	@Override
	public int getProperty(int id, CVariantX[] param, CVariantX vtRet) 
	{
		// Only property 286 is handled; any other id returns 3 without going to the superclass,
		// and setProperty below does the same.
		switch(id)
		{
			case 286: return get_GdiProperty(286, param, vtRet);
		}		
		return  3;
	}
	
	@Override
	public int setProperty(int id, CVariantX[] param, CVariantX vtRet) {
		switch(id)
		{
			case 286: return set_GdiProperty(286, param, vtRet);
		}		
		return  3;
	}
}
