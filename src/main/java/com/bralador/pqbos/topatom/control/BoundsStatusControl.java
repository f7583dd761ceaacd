package com.bralador.pqbos.topatom.control;

/**
 * A view that moves its atom to one of its stored bounds (BoundsStatus) with an animation.
 */
public interface BoundsStatusControl {
	/**
	 * nTargetIndex picks which of the stored bounds the atom animates toward.
	 */
	void animateTheAtoms(int nTargetIndex);
}
