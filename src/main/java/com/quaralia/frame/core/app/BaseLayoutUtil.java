/*
 * Resolves the base content view id and the base layout id by resource name through
 * ResourceHelper.
 */
package com.quaralia.frame.core.app;

import com.quaralia.frame.core.resource.ResourceHelper;

/**
 * 获取app映射资源值工具类
 */
public class BaseLayoutUtil {

	public static int getBaseContentId() {
		
		return ResourceHelper.getId("baseContent");
	}

	public static int getBaseLayoutId() {
		
		return ResourceHelper.getLayout("frmbase");
	}

	 
}
