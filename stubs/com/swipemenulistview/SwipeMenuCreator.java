// Stand-in for the com.swipemenulistview library: fills the menu of a SwipeMenuListView row.
package com.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
