/*
 * Sends a form-encoded POST in the background. compute merges the caller's params over fixed
 * client_id and client_secret entries, buildQuery encodes them, post writes the body and
 * readStream collects the reply. The result is the body on HTTP 200, null on any other status, or
 * "err: " plus the message on an I/O failure.
 */
package com.quaralia.zhhn.task;

import com.quaralia.frame.core.task.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PostRequestTask extends BackgroundTask {
	public String url;
	public Map<String,String> params;

	/**
	 * 读取流数据
	 */
	public static String readStream(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Reads 1024-byte chunks until read returns -1, then decodes the whole buffer once
			// with the platform default charset. An I/O error returns null.
			while ((len = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new String(byteArrayOutputStream.toByteArray());
	}

	public static String post(String path, Map<String, String> params, String encoding) {
		StringBuffer output = buildQuery(params, encoding);
		byte[] data = output.toString().getBytes();//生成字节码。
		HttpURLConnection conn;
		String result;
		try {
			conn = (HttpURLConnection) (new URL(path).openConnection());
			conn.setConnectTimeout(2000);
			conn.setDoInput(true);// 允许输入流，即允许下载
			conn.setDoOutput(true);// 允许输出流，即允许上传
			conn.setRequestMethod("POST");// 使用POST方法，post请求的参数是放在所谓的请求体中
			conn.setUseCaches(false);// 上传的时候不能使用缓存。
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			// 获得输出流，向服务器写入数据
			OutputStream outputStream = conn.getOutputStream();
			//post上传数据。
			outputStream.write(data);
			outputStream.close();
			int responseCode = conn.getResponseCode();
			// Only status 200 returns the body. Any other code disconnects and falls through to
			// null.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				result = readStream(inputStream);
				inputStream.close();
				return result;//200 ok，服务端正常请求时，返回请求资源
			}
			conn.disconnect();
		} catch (IOException e) {
			return "err: "+e.getMessage();
		}
		return null;//非200时返回null
	}

	/**
	 * 构建Query字符串  post提交的请求头的内容组成
	 */
	public static StringBuffer buildQuery(Map<String, String> params, String encoding) {
		StringBuffer sb = new StringBuffer();
		// 请求参数
		try {
			Set<Map.Entry<String, String>> entries = params.entrySet();
			for (Map.Entry<String, String> entry : entries) {
				// Keys are appended as given while values are URL-encoded, e.g. {name: "a b"}
				// gives "name=a+b&" before the trailing "&" is dropped. With an empty map,
				// deleteCharAt(-1) throws, the catch swallows it and an empty buffer is returned.
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encoding))
						.append("&");
			}
			// 删除最后的一个"&"
			sb.deleteCharAt(sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	@Override
	public Object compute() {
		String client_id="YOUR_CLIENT_ID";
		String client_secret="YOUR_CLIENT_SECRET";
		Map<String, String> mapParams = new HashMap<>();
		mapParams.put("client_id", client_id);
		mapParams.put("client_secret", client_secret);


		// Runs after the fixed credentials are put, so a caller key named client_id or
		// client_secret replaces them. params and url must be set before start.
		mapParams.putAll(params);
		return post(url, mapParams, "utf-8");
	}
}
