/*
 * Callback interface that receives the index of a segment action.
 */
package com.quaralia.frame.core.controls;

public interface OnSegmentActionListener {
	public void segAction(int index);
}
