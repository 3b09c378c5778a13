// Stand-in for the com.selectphotos library: the ImageView of one preview page (no zooming).
package com.selectphotos.component;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}
}
