package com.bralador.pqandroid.EBook.pageflip;

/**
 * A 2D point or vector used to compute the page curl.
 */
public class VectorPoint
{
	/**
	 * The arithmetic methods return new points and leave this one unchanged.
	 */
	public float x;
	public float y;

	public VectorPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float length()
	{
		return (float) Math.sqrt(x * x + y * y);
	}

	public float distance(VectorPoint p)
	{
		// The Euclidean distance: (0,0) to (3,4) gives 5.
		return sub(p).length();
	}

	public VectorPoint sum(VectorPoint p)
	{
		return new VectorPoint(x + p.x, y + p.y);
	}

	public VectorPoint sub(VectorPoint p)
	{
		return new VectorPoint(x - p.x, y - p.y);
	}

	public VectorPoint mult(float f)
	{
		return new VectorPoint(x * f, y * f);
	}

	/**
	 * The unit vector of the same direction; a zero vector stays zero.
	 */
	public VectorPoint normalize()
	{
		float len = length();
		return len == 0 ? new VectorPoint(0, 0) : new VectorPoint(x / len, y / len);
	}
}
