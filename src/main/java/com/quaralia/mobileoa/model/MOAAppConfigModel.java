/*
 * Plain holder for one module entry of the module configuration. Every field is a String, so flags
 * such as type and configValue are compared as text, for example "1", and not as numbers.
 */
package com.quaralia.mobileoa.model;

/**
 * 应用模块配置，字段名与androidphone.xml中模块的节点名相同
 */
public class MOAAppConfigModel {

	public String moduleId;

	public String moduleName;

	/**
	 * "1"、"2"：应用内页面(className)；"3"：外部应用(packageName)
	 */
	public String type;

	public String className;

	public String packageName;

	public String imageUrl;

	public String webUrl;

	/**
	 * 外部应用安装包的文件名
	 */
	public String appUrl;

	/**
	 * 打开页面时传入的参数(JSON对象)
	 */
	public String params;

	/**
	 * 是否启用："1"启用，"0"不启用
	 */
	public String configValue;

	/**
	 * 角标文字
	 */
	public String tips;
}
