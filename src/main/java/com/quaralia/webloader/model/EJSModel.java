/*
 * Holds the display and navigation settings for one web page as public fields with defaults.
 * copy() produces a separate instance that carries every field's current value.
 */
package com.quaralia.webloader.model;

public class EJSModel {
	public String customAPIPath;
	public boolean showNavigation = false;//是否显示导航窗口
	public boolean showBackButton = true;//有导航窗口时，是否显示返回按钮
	public String nbRightText;//有导航窗口时，右上角显示文字
	public String nbRightImage;//有导航窗口时，右上角显示图片
	public boolean showLoadProgress = true; //是否需要加载进度条
	public boolean showSearchBar = false;//是否需要搜索框
	public boolean autoHideLoading = true; //是否需要自动隐藏加载过程。即onPageFinished时是否需要隐藏loading
	public boolean isListenerNBBack = false;
	public boolean isListenerSysBack = false;
	public String orientation = "1";
	public boolean hrefEnable = true;
	public String pageTitle;
	/**
	 * pageUrl defaults to "about:blank", so a new instance never starts with a null URL.
	 */
	public String pageUrl = "about:blank";

	/**
	 * Copies each of the fourteen fields by hand. A field added to the class must also be added
	 * here, or copies fall back to that field's default.
	 */
	public EJSModel copy() {
		EJSModel result = new EJSModel();
		result.customAPIPath = this.customAPIPath;
		result.showNavigation = this.showNavigation;
		result.nbRightText = this.nbRightText;
		result.nbRightImage = this.nbRightImage;
		result.showBackButton = this.showBackButton;
		result.showLoadProgress = this.showLoadProgress;
		result.showSearchBar = this.showSearchBar;
		result.autoHideLoading = this.autoHideLoading;
		result.isListenerNBBack = this.isListenerNBBack;
		result.isListenerSysBack = this.isListenerSysBack;
		result.orientation = this.orientation;
		result.hrefEnable = this.hrefEnable;
		result.pageTitle = this.pageTitle;
		result.pageUrl = this.pageUrl;
		return result;
	}
}
