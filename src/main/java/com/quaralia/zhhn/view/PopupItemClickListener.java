/*
 * Click handler that does nothing unless an item listener is set. When one is set, it closes the
 * popup if it is showing, then passes the clicked view's tag to that listener; the tag must be an
 * Integer.
 */
package com.quaralia.zhhn.view;

import android.view.View;
import android.widget.PopupWindow;

import com.quaralia.frame.core.controls.OnIconClickListener;

public class PopupItemClickListener implements View.OnClickListener {
    OnIconClickListener itemListener = null;
    PopupWindow popup = null;

    public void dismissPopup() {
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (itemListener != null) {
            dismissPopup();
            itemListener.iconClick((Integer) view.getTag());
        }

    }
}
