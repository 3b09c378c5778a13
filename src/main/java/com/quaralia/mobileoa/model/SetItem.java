/*
 * One settings row, filled in by a single constructor call. The fields stay public, so a row's
 * title, tips or listener can be reassigned later.
 */
package com.quaralia.mobileoa.model;

/**
 * 设置页的一行：标题、右侧提示和点击时执行的动作
 */
public class SetItem {

	public String title;

	public String tips;

	public SetItemClickListener listener;

	public SetItem(String title, String tips, SetItemClickListener listener) {
		this.title = title;
		this.tips = tips;
		this.listener = listener;
	}

	public interface SetItemClickListener {
		void click();
	}
}
