/*
 * Plain TextView subclass with only the two-argument constructor used by inflation.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题栏上的文字按钮
 */
public class NbTextView extends TextView {

	public NbTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
