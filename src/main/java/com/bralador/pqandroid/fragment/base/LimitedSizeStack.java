package com.bralador.pqandroid.fragment.base;

/**
 * Fixed-capacity stack backed by a ring buffer; once full, pushing overwrites the oldest entry.
 */
public class LimitedSizeStack<E> {

	private final int m_nSize;

	private E[] m_array;

	/**
	 * Starts at 1, so the first push lands at index 2, or at 0 when the size is 2 or less.
	 */
	private int m_nTop = 1;

	/**
	 * single Thread. if use in multi thread, should have used atomic varable and lock
	 */
	public LimitedSizeStack(int nSize) {
		m_nSize = nSize;
		m_array = (E[]) new Object[m_nSize];
	}

	public boolean isEmpty() {
		// Emptiness is judged only by the top slot; after overwrites wrap around, older slots may
		// still hold entries.
		return m_array[m_nTop] == null;
	}

	public void push(E e) {
		if (e == null)
			return;

		m_nTop = increaseIndex(m_nTop);
		m_array[m_nTop] = e;
	}

	public E pop() {
		// Popping an empty stack returns null but still moves the top index back one.
		E e = m_array[m_nTop];

		// help Gc
		m_array[m_nTop] = null;

		m_nTop = decreaseIndex(m_nTop);

		return e;
	}

	private int increaseIndex(int nIndex) {
		if (nIndex + 1 < m_nSize) {
			return nIndex + 1;
		} else {
			return 0;
		}
	}

	private int decreaseIndex(int nIndex) {
		if (nIndex - 1 >= 0) {
			return nIndex - 1;
		} else {
			return m_nSize - 1;
		}
	}
}
