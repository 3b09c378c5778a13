package com.quaralia.zhhn.action;

/**
 * 城市站点的地址与配置键
 */
public class MainAction {

	/**
	 * 城市站点的主机与端口（不带协议）。站点页面、文件、REST 接口、地图逆地理编码和分享日志的地址都由它得出；
	 * 默认指向本机上的替身服务器（stubs/server）。
	 */
	public static String ip = "127.0.0.1:8080";

	/**
	 * 城市站点根地址，以/结尾；与 urlHome 一样在类加载时由 ip 得出
	 */
	public static String portUrl = "http://" + ip + "/";

	/**
	 * 页面地址：0-3 民生、政企、发现、我的；4 视频、5 下载、6 办理、7 活动
	 */
	public static String[] urlHome = {
			portUrl + "file/project.dcloud.HNZHCS/html/home/ZHHN_home.html",
			portUrl + "file/project.dcloud.HNZHCS/html/enterprise/ZHHN_enterprise.html",
			portUrl + "file/project.dcloud.HNZHCS/html/discover/ZHHN_discover.html",
			portUrl + "file/project.dcloud.HNZHCS/html/mine/ZHHN_mine.html",
			portUrl + "file/project.dcloud.HNZHCS/html/video/ZHHN_video.html",
			portUrl + "file/project.dcloud.HNZHCS/html/download/ZHHN_download.html",
			portUrl + "file/project.dcloud.HNZHCS/html/handle/ZHHN_handle.html",
			portUrl + "file/project.dcloud.HNZHCS/html/activity/ZHHN_activity.html" };

	/**
	 * 地图逆地理编码的 ak
	 */
	public static String ak = "YOUR_MAP_AK";

	// 城市
	public static final String key_cityCode = "key_cityCode";
	public static final String key_cityName = "key_cityName";
	/**
	 * Each key is its own string, so values stored under home_key_cityCode, video_key_cityCode and
	 * the others are kept apart from key_cityCode.
	 */
	public static final String home_key_cityCode = "home_key_cityCode";
	public static final String video_key_cityCode = "video_key_cityCode";
	public static final String dongcha_key_cityCode = "dongcha_key_cityCode";
	public static final String load_key_cityCode = "load_key_cityCode";
	public static final String login_cityCode = "login_cityCode";

	// 登录令牌
	public static final String access_token = "access_token";
	/**
	 * Key names only; the token values themselves live in whatever store uses these names.
	 */
	public static final String refresh_token = "refresh_token";
	public static final String sso_url = "sso_url";
}
