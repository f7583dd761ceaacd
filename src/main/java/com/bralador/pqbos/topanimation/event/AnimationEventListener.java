package com.bralador.pqbos.topanimation.event;

/**
 * Told when an animation core has finished; obj is the finished core.
 */
public interface AnimationEventListener
{
	/**
	 * Its argument is the finished core, passed as a plain Object.
	 */
	void animationEventOccured(Object obj);
}
