/*
 * Base for page action classes; keeps the MOABaseActivity they work on in a protected field for
 * subclasses.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 页面业务处理的基类，持有所在的页面
 */
public class BaseAction {

	protected MOABaseActivity activity;

	public BaseAction(MOABaseActivity activity) {
		this.activity = activity;
	}
}
