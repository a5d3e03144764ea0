package com.lorredex.push;

/**
 * The trailing numbers are ordinal positions, so reordering the constants changes any value
 * derived from an ordinal.
 */
public enum ChabokCommunicateStatus {
    UpdatingInstallation,    // 0
    GotDeepLink,             // 1
    NotConnectedToPushTrackEvent, // 2
    PublishDelivered,       // 3
    DismissedNotification,  // 4
    ClickedNotification,    // 5
    InstallationSuccessfullySent, // 6
    NeedToSendWithFallbackRequest, // 7
    FailInstallationReq,   // 8
    FailEventFallbackReq,  // 9
    ShownNotification,     // 10
    PublishInBackground, //11
    SOCKET_TIMEOUT, //12
    CONNECTION_REFUSED, //13
    CONNECTION_ERROR //14
}
