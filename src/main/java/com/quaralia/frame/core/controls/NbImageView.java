/*
 * Plain ImageView subclass with only the two-argument constructor used by layout inflation.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标题栏上的图标按钮
 */
public class NbImageView extends ImageView {

	public NbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
