package com.lorredex.push;

import org.json.JSONObject;

/**
 * Pairs a communicate status with the JSON data that goes with it.
 */
public class ChabokCommunicateEvent {
    public JSONObject data;
    public ChabokCommunicateStatus status;

    public ChabokCommunicateEvent(JSONObject data, ChabokCommunicateStatus status) {
        this.data = data;
        this.status = status;
    }
}
