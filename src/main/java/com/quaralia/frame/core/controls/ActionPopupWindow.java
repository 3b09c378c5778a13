/*
 * Shows a grid of icon-and-title cells in a PopupWindow below an anchor view. show builds the
 * GridView, its adapter and the popup on the first call only and reuses them afterwards. While the
 * popup is up, the activity window is dimmed to alpha 0.7; the dismiss listener restores full
 * alpha and notifies an optional OnPopDismissListener. A tap dismisses the popup first and then
 * passes the cell's index to the OnIconClickListener.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 锚点下方弹出的图标菜单，每行itemCount项；点击一项后关闭并回调其序号
 */
public class ActionPopupWindow implements AdapterView.OnItemClickListener {

	public interface OnPopDismissListener {
		public void onPopDismiss();
	}

	Activity context;
	View anchor;
	String[] titles;
	int[] imgs;
	OnIconClickListener listener;
	/**
	 * Columns per row; it defaults to the number of titles, which gives a single row. It is read
	 * only when show first builds the grid, so setItemCount has no effect after that.
	 */
	int itemCount;
	PopupWindow pop;
	OnPopDismissListener popDismissListener;

	public ActionPopupWindow(Activity context, View anchor, String[] titles, int[] imgs,
			OnIconClickListener listener) {
		this.context = context;
		this.anchor = anchor;
		this.titles = titles;
		this.imgs = imgs;
		this.listener = listener;
		// titles must not be null here, and imgs needs at least as many entries as titles because
		// the adapter indexes both by the same position.
		this.itemCount = titles.length;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setOnPopDismissListener(OnPopDismissListener popDismissListener) {
		this.popDismissListener = popDismissListener;
	}

	public void show() {
		if (pop == null) {
			GridView gvIcon = new GridView(context);
			gvIcon.setNumColumns(itemCount);
			gvIcon.setBackgroundColor(Color.WHITE);
			gvIcon.setAdapter(new IconAdapter());
			gvIcon.setOnItemClickListener(this);
			pop = new PopupWindow(gvIcon, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setOutsideTouchable(true);
			// Together with setOutsideTouchable, a background drawable lets an outside touch
			// dismiss the popup; being transparent, it lets only the grid's white show.
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs on every dismissal, whether from an item tap, an outside touch or back,
					// so the dim is undone here rather than in onItemClick.
					setBackgroundAlpha(1.0f);
					if (popDismissListener != null) {
						popDismissListener.onPopDismiss();
					}
				}
			});
		}
		// Prevents dimming and showing a second time while the popup is already visible.
		if (!pop.isShowing()) {
			setBackgroundAlpha(0.7f);
			pop.showAsDropDown(anchor);
		}
	}

	public void setBackgroundAlpha(float bgAlpha) {
		// Changes the opacity of the whole activity window; at 0.7 the window is 70% opaque.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissed first so the dim is lifted and the dismiss listener has run before iconClick
		// is called.
		pop.dismiss();
		listener.iconClick(position);
	}

	class IconAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The cell count follows titles, not itemCount, which only sets the column count: 6
			// titles with itemCount 3 give two rows of three.
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			// The adapter has no item objects or stable ids; the click handler works from the
			// position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells skip inflation; the icon and text are set on every call so a
				// reused cell never shows another position's data.
				convertView = LayoutInflater.from(context).inflate(R.layout.frm_list_pop_adapter, null);
			}
			((ImageView) convertView.findViewById(R.id.ivIcon)).setImageResource(imgs[position]);
			((TextView) convertView.findViewById(R.id.tvIcon)).setText(titles[position]);
			return convertView;
		}
	}
}
