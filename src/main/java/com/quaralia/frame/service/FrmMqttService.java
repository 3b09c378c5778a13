/*
 * Keeps an MQTT connection for the logged-in user, driven by an Android service. Each
 * onStartCommand builds connection parameters for one topic at QoS 1, then connects the manager
 * from createClient if it is not already connected. createClient pairs the server URI with the id
 * from buildClientId. It attaches an MqttEventHandler listener when both are non-empty and
 * disconnects otherwise. stopMqttService stops the service and then disconnects that same manager.
 */
package com.quaralia.frame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.hash.HashUtil;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.util.MqttEventHandler;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mqtt.ConnectParams;
import com.quaralia.mqtt.MqttManager;

import java.util.UUID;

public class FrmMqttService extends Service {

    public FrmMqttService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so callers start and stop this service rather than binding to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String[] topicName = {"EpointAllClientTopic"};
            int[] qos = {1};
            int alivetime = 20;
            int timeout = 30;
            boolean clean = true;
            ConnectParams params = new ConnectParams(topicName, qos, alivetime,
                    timeout, clean);

            MqttManager mqttManager = createClient();
            // 如果还没没有连接，就以params这些参数连接
            if (mqttManager != null && !mqttManager.isConnected())
                mqttManager.startConnect(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks Android to recreate the service after it is killed, which runs the
        // connection attempt again; exceptions above are only logged.
        return Service.START_STICKY;

    }

    public static void startMqttService(Context context) {
        Intent service = new Intent(context, FrmMqttService.class);
        context.startService(service);
    }

    public static void stopMqttService(Context context){
        Intent service = new Intent(context, FrmMqttService.class);
        context.stopService(service);
        MqttManager mqttManager = FrmMqttService.createClient();
        if (mqttManager != null)
            mqttManager.disconnectAsync();
    }

    public static MqttManager createClient() {
        MqttManager mqttManager = null;
        try {
            String clientId = buildClientId();
            String host = MOABaseInfo.getMQTTServerUri();

            mqttManager = MqttManager.getInstance(host, clientId);

            // 设置监听
            if (mqttManager != null) {
                // buildClientId returns an empty id when the login id is empty; with that, or an
                // empty URI, the manager is told to disconnect instead of receiving a listener.
                if (!"".equals(clientId)
                        && !"".equals(host))
                    // 绑定监听
                    mqttManager.setListener(new MqttEventHandler());
                else
                    // 断开连接
                    mqttManager.disconnectAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mqttManager;
    }

    public static String buildClientId() {
        String clientId = "";
        String userLoginId = MOABaseInfo.getUserLoginId().toLowerCase();
        if (userLoginId.equals(""))
            return clientId;

        // The sequence segment is optional and a blank value skips it, but the value must be
        // non-null because it is trimmed below.
        String sequenceId = ConfigStore.getConfigValue("MOAConfigKeys_SequenceId");

        // 设备Id
        String deviceId = "";
        try {
            // A null or throwing device id falls back to a random UUID, so the client id then
            // differs on every call.
            deviceId = DeviceUtil.getDeviceId(AppUtil.getApplicationContext());
            if (deviceId == null)
                deviceId = UUID.randomUUID().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (deviceId == null)
                deviceId = UUID.randomUUID().toString();
        }
        // substring needs a hash of at least five characters.
        deviceId = HashUtil.hash(deviceId).substring(0, 5) + "V6";
        StringBuilder sb = new StringBuilder();
        sb.append(userLoginId);
        // 序列表
        if (sequenceId.trim().length() > 0)
            sb.append("/").append(sequenceId);
        sb.append("/").append(deviceId);
        // Example: login "Alice", sequence "7" and a hash starting "3fa9c" give "alice/7/3fa9cV6";
        // a blank sequence gives "alice/3fa9cV6".
        clientId = sb.toString();

        return clientId;
    }
}
