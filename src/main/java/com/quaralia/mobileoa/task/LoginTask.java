/*
 * Logs the user in on a background task and returns the server's answer. compute chooses between a
 * platform pre-check and a direct login by MOABaseInfo.needPlatform. The platform path sends a
 * SOAP checkLoginInfo request, stores the settings it returns in ConfigStore, then runs the direct
 * login; the direct path sends UserLogin_V6 with credentials. When no user is logged in, userName
 * and password must be set before the task runs; otherwise the stored identity is used.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.hash.HashUtil;
import com.quaralia.frame.core.webservice.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 登陆的后台线程
 */
public class LoginTask extends BackgroundTask {

	public String userName;
	public String password;

	/**
	 * 返回登陆错误信息
	 */
	private JsonObject buildResult(String description) {
		// Wraps a rejection reason as ReturnInfo code 1 and BusinessInfo code 0 with the reason as
		// description, so a failed platform check comes back as a JsonObject rather than null.
		JsonObject rootObj = new JsonObject();

		JsonObject returnInfo = new JsonObject();
		returnInfo.addProperty("Code", "1");
		returnInfo.addProperty("Description", "");
		rootObj.add("ReturnInfo", returnInfo);

		JsonObject businessInfo = new JsonObject();
		businessInfo.addProperty("Code", "0");
		businessInfo.addProperty("Description", description);
		rootObj.add("BusinessInfo", businessInfo);

		return rootObj;
	}

	private Object loginWithPlatform() {
		String imei = MOABaseInfo.getAppDeviceId();
		String userType = MOABaseInfo.getUserType();
		String interfaceFlag = MOABaseInfo.getInterfaceFlag();
		String appguid = MOABaseInfo.getAppGuid();
		String endPoint = MOABaseInfo.getPlatformWebservice();
		String methodName = "checkLoginInfo";
		String namespace = "http://server.service.axis2";
		SoapRequest request = new SoapRequest(endPoint, methodName, namespace);
		request.addParam("IMEI", imei);

		// A logged-in user is checked with the stored login ID; otherwise the typed name is used,
		// trimmed.
		String loginName = MOAUtil.isLoggedIn() ? MOABaseInfo.getUserLoginId() : userName.trim();
		request.addParam("LoginId", loginName);
		request.addParam("MobileVersion", MOABaseInfo.getMobileVersion());
		request.addParam("InterfaceFlag", interfaceFlag);
		request.addParam("appguid", appguid);
		request.addParam("userType", userType);

		// 附加项:版本号名称
		String versionName = MOABaseInfo.getAppVersionInfo();
		request.addParam("VersionName", versionName);

		String webResponse = request.execute();
		String epDataBody = XmlUtil.getXmlTagValue(webResponse, "EpointDataBody");

		// An empty EpointDataBody ends the platform path with null, and no settings are stored.
		if (!epDataBody.equals("")) {
			// 如果有值，继续登录框架
			// 获取所有的平台相关信息
			MOAPlatformLoginModel plModel = new MOAPlatformLoginModel();
			String ReturnInfo = XmlUtil.getXmlTagWithTags(webResponse, "ReturnInfo");
			plModel.Status = XmlUtil.getXmlTagValue(ReturnInfo, "Status");
			plModel.Description = XmlUtil.getXmlTagValue(ReturnInfo, "Description");

			// The status is compared ignoring case, so True and TRUE also pass.
			if (plModel.Status.toLowerCase().equals("true")) {
				String UserArea = XmlUtil.getXmlTagValue(webResponse, "UserArea");
				String BusinessWebServiceUrl = XmlUtil.getXmlTagValue(UserArea, "BusinessWebServiceUrl");

				plModel.BusinessWebServiceUrl = BusinessWebServiceUrl;
				plModel.needHandwrite = XmlUtil.getXmlTagValue(UserArea, "needHandwrite");

				// 获取IM相关信息
				plModel.mqttServer = XmlUtil.getXmlTagValue(UserArea, "mqttServer");
				// needHandwrite is kept as 1 only when it reads true in any case, and as 0 for
				// anything else.
				ConfigStore.setValue("MOA_Key_WriteSign", plModel.needHandwrite.toLowerCase().equals("true") ? "1" : "0");// 是否需要手写签批
				ConfigStore.setValue("MOA_MQTT_URI", plModel.mqttServer);

				ConfigStore.setValue("MOA_Interface_Address", plModel.BusinessWebServiceUrl);

				// The direct login runs only after the three values above are stored.
				return loginDirect();
			} else {
				return buildResult(plModel.Description);
			}
		}

		return null;
	}

	private Object loginDirect() {
		JsonObject rootObj = new JsonObject();

		if (MOAUtil.isLoggedIn()) {
			rootObj.addProperty("LoginID", MOABaseInfo.getUserLoginId());

			// A logged-in user's stored password is sent as it is kept, unlike the typed password
			// below.
			String pwd = MOABaseInfo.getUserPassword();
			rootObj.addProperty("Password", pwd);
		} else {
			rootObj.addProperty("LoginID", userName);

			// 基座登陆密码需采用hash再加密
			String pwd = HashUtil.hash(password);
			rootObj.addProperty("Password", pwd);
		}

		rootObj.addProperty("SoftVersion", "6.0.0");
		rootObj.addProperty("DeviceNum", DeviceUtil.getDeviceId(AppUtil.getApplicationContext()));

		return MOAUtil.requestJson(rootObj, "UserLogin_V6");
	}

	@Override
	public Object compute() {
		if (MOABaseInfo.needPlatform()) {
			return loginWithPlatform();
		} else {
			return loginDirect();
		}
	}

}
