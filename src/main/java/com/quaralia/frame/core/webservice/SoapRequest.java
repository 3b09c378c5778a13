/*
 * Builds a SOAP 1.1 envelope from a method name, a namespace and name/value parameters, posts it
 * to the endpoint, and returns the text of the return element. Parameters collect in params in
 * call order and are written into the envelope in that order. buildEnvelope runs inside invoke, so
 * all parameters must be added before invoke or execute. execute and addParam are plain aliases.
 */
package com.quaralia.frame.core.webservice;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * WebService调用（SOAP 1.1，POST），返回方法的返回值（return元素的文本）
 */
public class SoapRequest {

	String endpoint;
	String methodName;
	String namespace;
	/**
	 * Each entry is a two-element array {name, value}; duplicate names are kept and both are sent.
	 */
	List<String[]> params = new ArrayList<String[]>();

	public SoapRequest(String endpoint, String methodName, String namespace) {
		this.endpoint = endpoint;
		this.methodName = methodName;
		this.namespace = namespace;
	}

	public void addParameter(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void addParam(String name, String value) {
		addParameter(name, value);
	}

	String buildEnvelope() {
		Document doc = DocumentHelper.createDocument();
		Namespace soap = new Namespace("soap", "http://schemas.xmlsoap.org/soap/envelope/");
		Namespace ns = new Namespace("ns", namespace);
		// Nests Envelope, Body and the method element, using the soap prefix for the envelope
		// namespace and the ns prefix for the caller's namespace.
		Element method = doc.addElement(soap.getPrefix() + ":Envelope", soap.getURI())
				.addElement(soap.getPrefix() + ":Body", soap.getURI())
				.addElement(ns.getPrefix() + ":" + methodName, ns.getURI());
		for (String[] param : params) {
			// Each parameter becomes a child of the method element in the ns namespace, and a null
			// value is written as empty text.
			method.addElement(ns.getPrefix() + ":" + param[0], ns.getURI()).setText(param[1] == null ? "" : param[1]);
		}
		return doc.asXML();
	}

	/**
	 * 调用方法，失败（网络错误、非200、SOAP Fault或没有返回值）时返回null
	 */
	public String invoke() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "urn:" + methodName);
			OutputStream out = conn.getOutputStream();
			out.write(buildEnvelope().getBytes("UTF-8"));
			out.close();
			// Only exactly 200 counts as success. SOAP 1.1 servers report a Fault with status 500,
			// so a Fault ends here with null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The code walks Body, then "<methodName>Response", then return by child name. A
			// missing level at any step gives null rather than an exception.
			Element body = new SAXReader().read(conn.getInputStream()).getRootElement().element("Body");
			Element response = body == null ? null : body.element(methodName + "Response");
			Element ret = response == null ? null : response.element("return");
			return ret == null ? null : ret.getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String execute() {
		return invoke();
	}
}
