/*
 * Callback contract MqttManager uses to report connection, message and connection-loss events.
 */
package com.quaralia.mqtt;

public interface MqttListener {

    void onConnected();

    void onMessage(String topic, String message);

    void onConnectionLost(Throwable cause);
}
