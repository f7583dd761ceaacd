package com.bralador.lib.RangeSeekBar;

/**
 * Told when a RangeSeekBar's thumbs move: while dragging (isDone false) and when the finger lifts
 * (isDone true).
 */
public interface OnRangeChangedListener
{
	void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser, boolean isDone);

	/**
	 * isLeft is true when the left thumb is the one being dragged.
	 */
	void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

	void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
