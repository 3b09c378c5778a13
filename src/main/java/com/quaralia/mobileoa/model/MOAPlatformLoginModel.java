/*
 * Plain holder for the platform login reply. Every field is kept as a String, including the
 * needHandwrite flag.
 */
package com.quaralia.mobileoa.model;

/**
 * 平台登录(checkLoginInfo)的返回信息
 */
public class MOAPlatformLoginModel {

	public String Status;

	public String Description;

	/**
	 * 业务接口地址
	 */
	public String BusinessWebServiceUrl;

	/**
	 * 是否需要手写签批
	 */
	public String needHandwrite;

	/**
	 * 消息推送服务器地址
	 */
	public String mqttServer;
}
