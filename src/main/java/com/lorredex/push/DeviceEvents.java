/*
 * Two device-level signals with no payload, told apart only by the constant.
 */
package com.lorredex.push;

/**
 * Posted on the EventBus: the server forgot this installation's id (a new one is being created),
 * or a new device token was registered and the subscriptions must be renewed.
 */
public enum DeviceEvents {
    DeviceIdChange,
    NewFcmTokenRegistered
}
