/*
 * Wraps a search bar that is already in the given root. The constructor finds the bar and its text
 * field and wires the search button to pass the current text to the listener; hide and reset act
 * on the bar and the field.
 */
package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.R;

/**
 * 页面布局中的搜索栏(frm_searchbar)：点击搜索时回调输入的关键字
 */
public class SearchBar {

	public interface OnSearchListener {
		public void search(String keyWord);
	}

	public interface SearchListener extends OnSearchListener {
	}

	View searchBar;
	EditText etSearch;

	public SearchBar(View rootView, final OnSearchListener listener) {
		searchBar = rootView.findViewById(R.id.searchBar);
		etSearch = (EditText) rootView.findViewById(R.id.etSearch);
		rootView.findViewById(R.id.btSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is passed exactly as typed, untrimmed and possibly empty; nothing here
				// checks it or stores it in the keyword history.
				listener.search(etSearch.getText().toString());
			}
		});
	}

	public void hide() {
		searchBar.setVisibility(View.GONE);
	}

	public void reset() {
		etSearch.setText("");
	}
}
