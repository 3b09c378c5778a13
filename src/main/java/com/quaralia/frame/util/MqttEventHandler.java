/*
 * Turns each arrived MQTT message into a push notification through MessagePushSettings; connect
 * and connection-loss events are ignored.
 */
package com.quaralia.frame.util;

import com.quaralia.mobileoa.action.MessagePushSettings;
import com.quaralia.mqtt.MqttListener;

public class MqttEventHandler implements MqttListener {

    @Override
    public void onConnected() {

    }

    @Override
    public void onMessage(String topic, String message) {
        MessagePushSettings.showPushNotification(topic, message);
    }

    @Override
    public void onConnectionLost(Throwable cause) {

    }
}
