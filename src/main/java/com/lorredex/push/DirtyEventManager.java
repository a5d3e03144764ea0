/*
 * Moves locally stored client events to the server, choosing the channel from app and connection
 * state received through EventBus. The onEvent overloads update shared flags and then call one of
 * two senders. sendEventDataWithPublishFallback publishes the stored events over the live
 * connection under a fresh id. sendEventDataWithFallbackRequest sends them through the client's
 * event request with an EventFallbackCallback. EventStorage holds the events, their dirty flags
 * and consumed ids: delivery or installation success clears the dirty events, while request
 * failures clear only the dirty flags. Use getInstance, because only the instance it creates is
 * registered with the bus.
 */
package com.lorredex.push;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirtyEventManager {

    /**
     * Created lazily by getInstance, which is also where it registers with the EventBus; an object
     * built with the public constructor receives no events.
     */
    private static DirtyEventManager instance = null;
    /**
     * State shared by all handlers: connection flags are rewritten on each ConnectionStatus, app
     * flags on each AppState. sendingWithInstallation suppresses the publish on connect while
     * events travel with the installation request.
     */
    private boolean launched = false, connected = false, connecting = false, foreground = false, background = false, connectionTimedOut = false, sendingWithInstallation = false;
    /**
     * Log tag taken from the ChabokCommunicateStatus class name, not from this class.
     */
    private String tag = ChabokCommunicateStatus.class.getName();
    private EventBus eventBus;

    public DirtyEventManager() {
        eventBus = EventBus.getDefault();
    }

    public static DirtyEventManager getInstance() {
        if (instance == null) {
            instance = new DirtyEventManager();
            instance.eventBus.register(instance);
        }
        return instance;
    }

    // Receive event from EventBus
    public void onEvent(ConnectionStatus connectionStatus) {
        // Both flags are reset first, so any status other than CONNECTED or CONNECTING leaves the
        // manager neither connected nor connecting.
        connected = false;
        connecting = false;
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            connected = true;
            connectionTimedOut = false;
            FileLogger.logDebug(tag, "-- Connected to server. Check storage to publish dirty event data.");
            // If the installation request already carries the events, publishing them again on
            // connect is skipped. The flag is then reset so later connects publish normally.
            if (!sendingWithInstallation && EventStorage.hasData()) {
                sendEventDataWithPublishFallback();
            }
            sendingWithInstallation = false;
        } else if (connectionStatus == ConnectionStatus.CONNECTING) {
            connecting = true;
        }
    }

    // Receive event from EventBus
    public void onEvent(AppState appStatus) {
        if (appStatus == AppState.LAUNCH) {
            launched = true;
            background = false;
        } else if (appStatus == AppState.FOREGROUND) {
            // Publishing here needs LAUNCH to have been seen and foreground to be already true.
            // For example, LAUNCH followed by the first FOREGROUND does not publish, while
            // BACKGROUND, LAUNCH, FOREGROUND does.
            if (launched && foreground) {
                launched = false;
                if (!connectionTimedOut) {
                    sendEventDataWithPublishFallback();
                }
            }
            background = false;
            foreground = true;
        } else if (appStatus == AppState.BACKGROUND) {
            launched = false;
            foreground = true;
            background = true;
        } else if (appStatus == AppState.INITIALIZED) {
            FileLogger.logDebug(tag, "-- Initialize sdk, Clear dirty event data status from storage");
            // At SDK start only the dirty flags are cleared; the stored events themselves stay.
            if (EventStorage.hasData()) {
                EventStorage.clearDirtyFlags();
            }
        } else if (appStatus == AppState.REGISTERING) {
            if (EventStorage.hasData()) {
                FileLogger.logDebug(tag, "-- We have events data. Start registering to server. Change sendingWithInstallation to TRUE.");
                sendingWithInstallation = true;
            }
        } else if (appStatus == AppState.REGISTERED) {
            // After registration the events count as delivered with the installation, so they are
            // cleared and the installation flag is reset.
            if (EventStorage.hasData()) {
                FileLogger.logDebug(tag, "Device registered and clean dirty data from storage");
                sendingWithInstallation = false;
                EventStorage.clearDirtyEvents();
            }
        }
    }

    /**
     * Any event with data is stored, except PublishDelivered, which instead consumes its id and
     * clears the dirty events when the id matches. The status then picks the send path. Shown or
     * dismissed notifications and background publishes always use the fallback request. A deep
     * link received while neither background nor foreground is set waits for a later send.
     * Everything else goes to the connection-based choice at the end.
     */
    public void onEvent(ChabokCommunicateEvent communicateEvent) {
        FileLogger.logDebug(tag, "-- Has communicateEvent status = " + communicateEvent.status);
        if (communicateEvent.data != null) {
            String eventId = communicateEvent.data.optString("id");
            if (communicateEvent.status == ChabokCommunicateStatus.PublishDelivered) {
                if (eventId != null && EventStorage.consumeId(eventId)) {
                    EventStorage.clearDirtyEvents();
                }
                return;
            } else if (communicateEvent.status == ChabokCommunicateStatus.NotConnectedToPushTrackEvent) {
                try {
                    // For this status the id sits in a nested data object. If that object is
                    // missing, the exception is printed and the outer id is kept.
                    eventId = communicateEvent.data.getJSONObject("data").optString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (eventId != null) {
                    EventStorage.markConsumed(eventId);
                }
            }
            EventStorage.storeEvent(communicateEvent.data);
        }
        if (communicateEvent.status == ChabokCommunicateStatus.DismissedNotification || communicateEvent.status == ChabokCommunicateStatus.ShownNotification) {
            sendEventDataWithFallbackRequest();
            return;
        } else if (communicateEvent.status == ChabokCommunicateStatus.ClickedNotification) {
            FileLogger.logDebug(tag, "-- User tapped on notification when, background = " + background + " , launched = " + launched + " , foreground = " + foreground);
        } else if (communicateEvent.status == ChabokCommunicateStatus.GotDeepLink) {
            FileLogger.logDebug(tag, "-- Get deep-link data...");
            if (!background && !foreground) {
                FileLogger.logDebug(tag, "-- Ignore send deep-link data now, wait for launching the app and send by installation or publish request");
                return;
            }
        } else if (communicateEvent.status == ChabokCommunicateStatus.PublishInBackground) {
            FileLogger.logDebug(tag, "~~~~~~~~~> Sending publish in background data with event data if has eventData in storage");
            sendEventDataWithFallbackRequest();
            return;
        }
        // A live connection wins. Otherwise a request is sent, unless a connection attempt is in
        // progress and has not timed out, in which case nothing is sent now.
        if (connected) {
            sendEventDataWithPublishFallback();
        } else if (!connecting || connectionTimedOut) {
            sendEventDataWithFallbackRequest();
        } else {
            FileLogger.logDebug(tag, "-- Ignore for sending data to server because of is in connecting mode.");
        }
    }


    /**
     * Installation or fallback request failures clear only the dirty flags, and a successful
     * installation clears the dirty events. Timeouts and connection errors mark the connection as
     * timed out and send stored events by request. NeedToSendWithFallbackRequest and any unlisted
     * status fall through to a request send when events exist.
     */
    public void onEvent(ChabokCommunicateStatus status) {
        if (status == ChabokCommunicateStatus.FailInstallationReq) {
            FileLogger.logDebug(tag, "-- Couldn't append event data to installation:(");
            if (EventStorage.hasData()) {
                EventStorage.clearDirtyFlags();
            }
            return;
        } else if (status == ChabokCommunicateStatus.FailEventFallbackReq) {
            FileLogger.logDebug(tag, "-- Couldn't sent event data with fallback request. :(");
            if (EventStorage.hasData()) {
                EventStorage.clearDirtyFlags();
            }
            return;
        } else if (status == ChabokCommunicateStatus.InstallationSuccessfullySent) {
            if (EventStorage.hasData()) {
                EventStorage.clearDirtyEvents();
            }
            return;
        } else if (status == ChabokCommunicateStatus.NeedToSendWithFallbackRequest) {
            FileLogger.logDebug(tag, "-- Need to send event data with fallback request.");
        } else if (status == ChabokCommunicateStatus.UpdatingInstallation) {
            if (EventStorage.hasData()) {
                FileLogger.logDebug(tag, "-- We have events data and updating installation. Change sendingWithInstallation to TRUE.");
                sendingWithInstallation = true;
            }
            return;
        } else if (status == ChabokCommunicateStatus.SOCKET_TIMEOUT) {
            FileLogger.logDebug(tag, "-- Connection timeout = " + connectionTimedOut + ", Check storage to send data if needed.");
            // connectionTimedOut makes later communicate events use the request even while
            // connecting, and blocks the FOREGROUND publish until the next CONNECTED resets it.
            connectionTimedOut = true;
            connected = false;
            if (EventStorage.hasData()) {
                sendEventDataWithFallbackRequest();
            }
            return;
        } else if (status == ChabokCommunicateStatus.CONNECTION_REFUSED ||
                status == ChabokCommunicateStatus.CONNECTION_ERROR) {
            FileLogger.logDebug(tag, "------------ Connection has error. try to use events request.");
            connectionTimedOut = true;
            connected = false;
            if (EventStorage.hasData()) {
                sendEventDataWithFallbackRequest();
            }
            return;
        }
        if (EventStorage.hasData()) {
            sendEventDataWithFallbackRequest();
        }
    }

    /**
     * Takes the dirty events and publishes them under a new random id.
     */
    private void sendEventDataWithPublishFallback() {
        FileLogger.logDebug(tag, "-- sendEventDataWithPublishFallback: hasData = " + EventStorage.hasData());
        if (EventStorage.hasData()) {
            FileLogger.logDebug(tag, "-- Sending Event Data With Publish Fallback:");
            JSONArray eventData = getEventData();
            String eventId = UUID.randomUUID().toString();
            // The id is recorded before publishing, so a PublishDelivered or isStoredEvent
            // carrying it is recognised by consumeId even if it arrives quickly.
            EventStorage.markConsumed(eventId);
            AdpPushClient.get().publishClientEvents(eventId, eventData);
        }
    }

    private void sendEventDataWithFallbackRequest() {
        boolean isHasData = EventStorage.hasData();
        FileLogger.logDebug(tag, "-- sendEventDataWithFallbackReq: isHasData = " + isHasData);
        // Without an installation id nothing is sent, and the events stay stored.
        if (AdpPushClient.get().getInstallationId() == null) {
            FileLogger.logDebug(tag, "Not initialized yet to send fallback event...");
            return;
        }
        if (isHasData) {
            JSONArray _eventData = getEventData();
            // Null also results from an empty taken array, in which case the dirty events are
            // cleared instead of sending an empty request.
            if (_eventData == null) {
                FileLogger.logDebug(tag, "-- For unknown reason eventData is null but try to send eventData with fallback!!!!! :-|");
                EventStorage.clearDirtyEvents();
                return;
            }
            AdpPushClient.get().sendEventData(_eventData, new EventFallbackCallback(this));
        }
    }

    /**
     * Returns the dirty events taken from storage, or null when storage is empty or the taken
     * array has no entries.
     */
    public static JSONArray getEventData() {
        if (EventStorage.hasData()) {
            JSONArray eventData = EventStorage.takeDirtyEvents();
            if (eventData == null || eventData.length() == 0) {
                return null;
            }
            return eventData;
        }
        return null;
    }

    /**
     * Decrypts the payload to JSON and reports whether consumeId accepts its id; malformed JSON
     * gives false.
     */
    public static boolean isStoredEvent(SecureString encryptedPayload) {
        try {
            JSONObject payload = new JSONObject(encryptedPayload.toPlainString());
            if (EventStorage.consumeId(payload.optString("id"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
