/*
 * Keeps a single MQTT client connected, subscribed and reconnecting, and forwards its events to
 * one MqttListener. startConnect stores the connection parameters and launches a background
 * attempt. Each failed attempt sleeps five seconds and launches another while autoReconnect stays
 * true. connectServer and disconnectServer share the instance lock, so an attempt and a disconnect
 * do not overlap. The listener must be set before connecting, because successful connects, arrived
 * messages and lost connections are all passed to it.
 */
package com.quaralia.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttManager extends MqttClient implements MqttCallback {

    /**
     * Shared client, kept until release clears it.
     */
    private static MqttManager instance;
    private ConnectParams connectParams;
    private boolean autoReconnect = true;

    private MqttManager(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }

    /**
     * Only the first call uses the URI and client id; later calls return the existing client
     * whatever they pass.
     */
    public static MqttManager getInstance(String serverURI, String clientId) throws MqttException {
        if (instance == null) {
            MqttClientPersistence persistence = new MemoryPersistence();
            instance = new MqttManager(serverURI, clientId, persistence);
        }
        return instance;
    }

    /**
     * Drops only the static reference. The old client is not disconnected here, and the next
     * getInstance builds a fresh one.
     */
    public static void release() {
        instance = null;
    }

    private MqttListener listener;

    private void logInfo(String info) {
        Log.i(this.getClass().getName(), "[EPOINT-MQTT]" + info);
    }

    /**
     * Each attempt runs on a new thread. On failure it waits 5000 ms and, unless disconnectAsync
     * has cleared autoReconnect, starts yet another thread, so retries form a chain of threads.
     * connectParams must already be set by startConnect.
     */
    private void scheduleReconnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectServer(connectParams.topics, connectParams.qos, connectParams.keepAliveInterval,
                            connectParams.connectionTimeout, connectParams.cleanSession);
                } catch (MqttException e) {
                    e.printStackTrace();
                    logInfo("connectServer>>>失败");

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (autoReconnect) {
                        scheduleReconnect();
                    }
                }
            }
        }).start();
    }

    public void setListener(MqttListener listener) {
        this.listener = listener;
    }

    public void startConnect(ConnectParams params) {
        this.connectParams = params;
        autoReconnect = true;
        scheduleReconnect();
    }

    public void connectServer(String[] topics, int[] qos, int keepAliveInterval, int connectionTimeout, boolean cleanSession)
            throws MqttException {
        // The lock and the isConnected check make a second concurrent attempt a no-op once one has
        // connected.
        synchronized (this) {
            if (!isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setKeepAliveInterval(keepAliveInterval);
                options.setConnectionTimeout(connectionTimeout);
                options.setCleanSession(cleanSession);
                connect(options);
                // Registered right after connect, so connectionLost and messageArrived reach this
                // class from then on.
                setCallback(this);
                try {
                    subscribe(topics, qos);
                } catch (MqttException e) {
                    // 订阅失败时断开连接，重连时再订阅
                    disconnect();
                    // Rethrowing lets the catch in scheduleReconnect wait and retry.
                    throw e;
                }
                listener.onConnected();
                logInfo("connectServer>>>连接成功");
            }
        }
    }

    public void disconnectAsync() {
        // Cleared before disconnecting, so a pending retry chain stops after its current sleep.
        autoReconnect = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    disconnectServer();
                } catch (MqttException e) {
                    e.printStackTrace();
                    logInfo("connectServer>>>断开失败");
                }
            }
        }).start();
    }

    public void disconnectServer() throws MqttException {
        synchronized (this) {
            if(isConnected()) {
                disconnect();
                logInfo("connectServer>>>断开成功");
            }
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        cause.printStackTrace();
        logInfo("connectionLost>>>失败");
        // Starts a new reconnect chain first and only then tells the listener about the loss.
        scheduleReconnect();
        listener.onConnectionLost(cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is passed on as the MqttMessage's string form.
        listener.onMessage(topic, message.toString());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }
}
