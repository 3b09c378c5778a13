/*
 * Plain holder for the fields of a version-update description.
 */
package com.quaralia.frame.model;

/**
 * 版本更新信息（update_androidphone.xml）
 */
public class VersionInfo {

	public String version;
	public String updateTitle;
	public String confirmTitle;
	public String updateTime;
	public String must;
	public String updateUrl;
	public String updateInfo;
}
