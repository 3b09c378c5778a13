package com.quaralia.frame.core.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.frame.server.TestConnectionTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SoapRequestTest {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS = "http://server.service.axis2";

	/** A web service that knows testConnection and checkLoginInfo (echoing LoginId in an XML body); anything else is a fault. */
	static void answer(HttpExchange exchange) throws IOException {
		Element method;
		try {
			method = new SAXReader().read(exchange.getRequestBody()).getRootElement().element("Body").elements().get(0);
		} catch (DocumentException e) {
			throw new IOException(e);
		}
		String name = method.getName();
		String result = name.equals("testConnection") ? "Success"
				: name.equals("checkLoginInfo") ? "<EpointDataBody>" + method.elementText("LoginId") + "</EpointDataBody>" : null;
		Document doc = DocumentHelper.createDocument();
		Element body = doc.addElement("soapenv:Envelope", SOAP).addElement("soapenv:Body", SOAP);
		if (result == null) {
			body.addElement("soapenv:Fault", SOAP).addElement("faultstring").setText("unknown method");
		} else {
			body.addElement("ns:" + name + "Response", NS).addElement("ns:return", NS).setText(result);
		}
		byte[] bytes = doc.asXML().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(result == null ? 500 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@Test
	public void invokeReturnsTheUnwrappedReturnValueOrNull() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oa/services/MobileOaManageNew", SoapRequestTest::answer);
		server.start();
		String platform = "http://127.0.0.1:" + server.getAddress().getPort() + "/oa";
		String endpoint = platform + "/services/MobileOaManageNew?wsdl";

		TestConnectionTask test = new TestConnectionTask();
		test.serverUrl = platform;
		assertEquals("Success", test.compute());

		SoapRequest login = new SoapRequest(endpoint, "checkLoginInfo", NS);
		login.addParam("IMEI", "1");
		login.addParam("LoginId", "a<b&c");
		assertEquals("a<b&c", XmlUtil.getXmlTagValue(login.execute(), "EpointDataBody"));

		assertNull(new SoapRequest(endpoint, "feedBack", NS).invoke());
		server.stop(0);
		assertNull(test.compute());
	}
}
