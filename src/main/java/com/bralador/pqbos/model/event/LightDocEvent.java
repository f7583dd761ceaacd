/*
 * Event object that pairs an event type with an optional array of CVariantX arguments, which
 * listeners read by position.
 */
package com.bralador.pqbos.model.event;

import com.bralador.pqcore.topapp.CVariantX;

import java.util.EventObject;

public class LightDocEvent extends EventObject {
	private static final long serialVersionUID = 1;

	private LightDocEventType mLightDocEventType;

	private CVariantX[] mDataArgs;

	public LightDocEvent(Object source, LightDocEventType lightDocEventType){
		super(source);
		this.mLightDocEventType = lightDocEventType;
	}

	public LightDocEvent(Object source, LightDocEventType lightDocEventType, CVariantX[] dataArgs){
		super(source);
		this.mLightDocEventType = lightDocEventType;
		this.mDataArgs = dataArgs;
	}

	/**
	 * Returns null when the event was built without an argument array or when nIndex is at or past
	 * its length; for example, index 2 of a two-element array gives null.
	 */
	public CVariantX getDataArgs(int nIndex) {
		CVariantX dataArgs = null;

		if (mDataArgs != null)
			if (nIndex < mDataArgs.length)
				dataArgs = mDataArgs[nIndex];

		return dataArgs;
	}

	public LightDocEventType getLightDocEventType() {
		return mLightDocEventType;
	}
	public void setLightDocEventType(LightDocEventType lightDocEventType) {
		this.mLightDocEventType = lightDocEventType;
	}
}
