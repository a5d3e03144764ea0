/*
 * Thin MqttClient subclass whose only additions are the persistence fixed in the constructor and a
 * manual keep-alive ping.
 */
package com.lorredex.push;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Paho's MqttClient with in-memory persistence (the default file store under user.dir cannot be
 * written on Android) and a ping for the keep-alive alarm, which MqttClient does not expose.
 */
public class MqttPingClient extends MqttClient {

    public MqttPingClient(String serverURI, String clientId) throws MqttException {
        super(serverURI, clientId, new MemoryPersistence());
    }

    /**
     * Sends a PINGREQ when the keep-alive interval has passed without traffic.
     */
    public final void ping() throws MqttException {
        // The two null arguments mean no user context and no completion listener, so the ping's
        // outcome is not reported here.
        aClient.checkPing(null, null);
    }
}
