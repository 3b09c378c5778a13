/*
 * An abstract base screen for a paged, searchable list with pull-to-refresh and swipe menus.
 * onCreate calls initAdapter, initView, initEvent and initData in that order, so a subclass must
 * assign adapter in initAdapter and call setModel before a result reaches refresh.
 * Pull-to-refresh, scrolling to the bottom and search each set currentPageIndex, isRefresh and
 * keyWord before calling the abstract getData. refresh passes these fields, with dataList and the
 * views, to MOAUtil.refreshList to update the list.
 */
package com.quaralia.frame.actys.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public abstract class FrmListActivity extends MOABaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SearchBar.SearchListener,
        BackgroundTask.ResultListener {

    /**
     * The class used to parse results. It must be set through setModel before refresh runs, or
     * refresh throws.
     */
    private Class modelClass = null;
    /**
     * Holds the rows across pages and is handed to MOAUtil.refreshList on each result, together
     * with isRefresh.
     */
    public List dataList = new ArrayList();
    /** 每页请求多少条数据 */
    public final int pageSize = 20;
    /** 当前页码 */
    public int currentPageIndex = 1;
    /** 关键字搜索 */
    public String keyWord = "";
    /** 是否为刷新，如果是刷新则刷新列表 */
    public boolean isRefresh = true;
    @InjectView(R.id.lv)
    public SwipeMenuListView listView;
    @InjectView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mSwipeLayout;
    public BaseAdapter adapter;
    public ListFootLoadView footLoadView;
    public SearchBar searchBar;
    public SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_list_layout);
        initAdapter();
        initView();
        initEvent();
        initData();
    }

    /**
     * The footer is added before setAdapter, which ListView requires before API level 19 for a
     * footer to be added later. It is then removed right away and not shown until needed.
     */
    public void initView() {
        searchBar = new SearchBar(getRootView(), this);
        footLoadView = new ListFootLoadView(getActivity());
        listView.addFooterView(footLoadView);
        // Fails fast if initAdapter left adapter unset, because setAdapter below needs it.
        if (adapter == null) {
            throw new NullPointerException("modelClass未初始化");
        }
        listView.setAdapter(adapter);
        listView.removeFooterView(footLoadView);
        setSwipeMenu();
    }

    public void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh always goes back to page 1 and sets isRefresh to mark the
                // request as a refresh, not a next-page load.
                currentPageIndex = 1;
                isRefresh = true;
                getData();
            }
        });
        listView.setSwipeRefreshLayout(mSwipeLayout);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                menuClick(position, menu, index);
            }
        });
    }

    public void menuClick(int position, SwipeMenu menu, int index) {

    }

    /**
     * Sets keyWord to null rather than to an empty string, so the refreshList call in refresh
     * receives null.
     */
    public void hideSearch() {
        keyWord = null;
        searchBar.hide();
    }

    public void initData() {
        showLoading();
        getData();
    }

    /**
     * 设置弹出项
     */
    private void setSwipeMenu() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
        };
        listView.setMenuCreator(creator);
    }

    /**
     * By default this only turns swiping on and adds no menu items. Subclasses override it to
     * build the menu.
     */
    public void createMenu(SwipeMenu menu) {
        listView.setSwipeEnable(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部且当前页已满时加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Loads the next page only when the current page looks full. With currentPageIndex 2,
            // a count of 40 moves to page 3, while a count of 37 stops because fewer than 40 rows
            // have arrived.
            if (view.getCount() >= currentPageIndex * pageSize) {
                currentPageIndex++;
                isRefresh = false;
                getData();
                return;
            }
        }
    }

    public void itemClick(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        itemClick(parent, view, position);
    }

    @Override
    public void search(String keyWord) {
        // trim throws if keyWord is null. A new search resets to page 1 and shows the loading
        // view, which a pull-to-refresh does not.
        this.keyWord = keyWord.trim();
        currentPageIndex = 1;
        isRefresh = true;
        showLoading();
        getData();
    }

    /**
     * 设置Model类，方便网络请求完成后的结果解析
     * 
     * @param modelClass
     */
    public void setModel(Class modelClass) {
        this.modelClass = modelClass;
    }

    /*
     * MOA 的网络请求完成会会走此refresh()方法
     * @see com.quaralia.frame.core.task.BackgroundTask.ResultListener#refresh(java.lang.Object)
     */
    @Override
    public void refresh(Object data) {
        // The loading view and the refresh spinner are cleared before the modelClass check, so
        // they are hidden even if it throws.
        hideLoading();
        mSwipeLayout.setRefreshing(false);
        if (modelClass == null) {
            throw new NullPointerException("modelClass未初始化，请调用setModel()初始化");
        }
        // The list is updated only when MOAUtil.checkResponse accepts the data. Otherwise dataList
        // and the adapter stay as they were.
        if (MOAUtil.checkResponse(data, true, getActivity())) {
            MOAUtil
                    .refreshList(getActivity(), isRefresh, dataList, data,
                            modelClass, keyWord, pageSize, currentPageIndex,
                            listView, footLoadView, adapter);
        }
    }

    /**
     * 初始化adapter
     */
    public abstract void initAdapter();

    /**
     * Called only after the paging fields have been updated, so they describe the page and keyword
     * to load.
     */
    public abstract void getData();
}
