/*
 * Plain carrier of MQTT connect settings, filled in once by the constructor. The topic and qos
 * arrays are kept by reference, so later changes to the caller's arrays show through.
 */
package com.quaralia.mqtt;

/**
 * MQTT连接参数
 */
public class ConnectParams {

	public String[] topics;
	public int[] qos;
	public int keepAliveInterval;
	public int connectionTimeout;
	public boolean cleanSession;

	public ConnectParams(String[] topics, int[] qos, int keepAliveInterval, int connectionTimeout, boolean cleanSession) {
		this.topics = topics;
		this.qos = qos;
		this.keepAliveInterval = keepAliveInterval;
		this.connectionTimeout = connectionTimeout;
		this.cleanSession = cleanSession;
	}
}
