/*
 * Plain holder for one common app entry, with its name, package address and icon address.
 */
package com.quaralia.mobileoa.model;

/**
 * 常用应用，字段名与common_apps_android.xml中的节点名相同
 */
public class MOACommonAppModel {

	public String name;

	/**
	 * 安装包地址
	 */
	public String url;

	/**
	 * 图标地址
	 */
	public String icon;
}
