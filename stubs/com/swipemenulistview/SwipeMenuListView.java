// Stand-in for the com.swipemenulistview library: a ListView whose rows show their menu items as
// buttons beside the row content (no swipe gesture); a tap on a button reports position, menu and
// index to the OnMenuItemClickListener.
package com.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private boolean swipeEnable = true;
	/** Kept for callers; rows do not swipe here, so there is no gesture to share with it. */
	private SwipeRefreshLayout swipeRefreshLayout;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** May be called before or after setAdapter; the rows ask for their menu when they are shown. */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	/** false hides the menu buttons of rows shown from now on. */
	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	/**
	 * Passes everything to the app's adapter and puts each row view into a MenuRow.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			View oldContent = null;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				oldContent = row.content;
			} else {
				row = new MenuRow(getContext());
			}
			row.bind(adapter.getView(position, oldContent, parent), position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	/**
	 * A row: the app's row view first, taking the free width, then one button per menu item.
	 */
	private class MenuRow extends LinearLayout {
		View content;
		SwipeMenu menu;
		int position;
		/** The creator the buttons were built with, so a new creator rebuilds them. */
		private SwipeMenuCreator builtWith;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void bind(View newContent, int position) {
			this.position = position;
			if (newContent != content) {
				if (content != null) {
					removeView(content);
				}
				int height = LayoutParams.WRAP_CONTENT;
				ViewGroup.LayoutParams params = newContent.getLayoutParams();
				if (params != null && params.height > 0) {
					height = params.height;
				}
				addView(newContent, 0, new LayoutParams(0, height, 1));
				content = newContent;
			}
			if (menu == null || builtWith != menuCreator) {
				buildMenu();
			}
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(swipeEnable ? VISIBLE : GONE);
			}
		}

		private void buildMenu() {
			if (getChildCount() > 1) {
				removeViews(1, getChildCount() - 1);
			}
			menu = new SwipeMenu();
			builtWith = menuCreator;
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				addView(createButton(items.get(i), i));
			}
		}

		private View createButton(SwipeMenuItem item, final int index) {
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getResources().getDisplayMetrics());
			button.setPadding(padding, 0, padding, 0);
			if (item.title != null) {
				button.setText(item.title);
			}
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			button.setTextColor(item.titleColor);
			if (item.icon != 0) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
			}
			if (item.background != null) {
				button.setBackground(item.background);
			}
			int width = item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT;
			button.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
			// Not focusable, so a tap on the rest of the row still reaches the OnItemClickListener.
			button.setFocusable(false);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			return button;
		}
	}
}
