/*
 * Plain holder for one download record: id, status code, name, type, size, local path, URL and
 * folder. Shared extension lists sort files into office, photo, music and video groups.
 */
package com.quaralia.frame.core.download;

import java.util.Arrays;
import java.util.List;

/**
 * 下载记录（对应Frame_DownLoad表的一行）
 */
public class ChooseFileInfo {

	/** 按扩展名（不含点，小写）划分的文件类别 */
	public static List<String> officeTypes = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps");
	/**
	 * Lists from Arrays.asList are fixed-size: set works, but add and remove throw.
	 */
	public static List<String> photoTypes = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
	public static List<String> musicTypes = Arrays.asList("mp3", "wav", "amr", "aac", "wma", "ogg");
	public static List<String> videoTypes = Arrays.asList("mp4", "3gp", "avi", "rmvb", "mkv", "flv", "wmv", "mov");

	public long downLoadId;
	/** 0 下载中，1 暂停/新建，2 停滞，3 排队，4 完成 */
	public int downloadStatus;
	public String downloadType;
	/**
	 * The size is kept as text, matching the FileSize text column.
	 */
	public String downloadTotalSize;
	public String downloadLocalPath;
	public String downloadName;
	public String downloadUrl;
	public String downloadFileDir;
	public String downloadFileType;
}
