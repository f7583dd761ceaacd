package com.bralador.pqbos.library;

import android.animation.TypeEvaluator;

/**
 * The point at a fraction of a path step: along the line for a line step, at the end for a move.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float fFraction, PathPoint objStart, PathPoint objEnd) {
		// Only a LINE end interpolates: fraction 0.25 from (0,0) to (8,4) gives (2,1). A MOVE end
		// jumps straight there.
		if (objEnd.mOperation == PathPoint.LINE) {
			return PathPoint.moveTo(objStart.mX + fFraction * (objEnd.mX - objStart.mX),
					objStart.mY + fFraction * (objEnd.mY - objStart.mY));
		}
		return PathPoint.moveTo(objEnd.mX, objEnd.mY);
	}
}
