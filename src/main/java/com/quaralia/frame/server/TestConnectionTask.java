package com.quaralia.frame.server;

import com.quaralia.frame.core.webservice.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;

/*
 * for test the connection of the server user inputed.
 */
public class TestConnectionTask extends BackgroundTask {

	/*
	 * the server url user inputed.
	 */
	public String serverUrl;

	@Override
	public Object compute() {
		String url = serverUrl;
		// The service path is appended to the user's base URL, so a trailing slash in serverUrl
		// gives a double slash.
		url = String.format("%s/services/MobileOaManageNew?wsdl", url);

		String namespace = "http://server.service.axis2";
		String methodName = "testConnection";

		SoapRequest request = new SoapRequest(url, methodName, namespace);

		// Returns the raw response string; the caller decides whether it means the server is
		// reachable.
		return request.invoke();
	}

}
