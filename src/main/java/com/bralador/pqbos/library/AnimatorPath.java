package com.bralador.pqbos.library;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The points of a path for an object animator (with PathEvaluator).
 */
public class AnimatorPath {

	private ArrayList<PathPoint> m_alPoints = new ArrayList<PathPoint>();

	public void moveTo(int nX, int nY) {
		m_alPoints.add(PathPoint.moveTo(nX, nY));
	}

	public void lineTo(int nX, int nY) {
		m_alPoints.add(PathPoint.lineTo(nX, nY));
	}

	/**
	 * This is the list itself, so later points show up in it and changes to it change the path.
	 */
	public Collection<PathPoint> getPoints() {
		return m_alPoints;
	}
}
