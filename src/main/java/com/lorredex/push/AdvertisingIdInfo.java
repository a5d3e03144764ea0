package com.lorredex.push;

/**
 *
 * Information about Android advertising ID
 */
public final class AdvertisingIdInfo {

    private final String adid;
    /**
     * A Boolean rather than a boolean, so it can be null. Check it before unboxing.
     */
    private final Boolean trackingEnabled;

    public AdvertisingIdInfo(String adid, Boolean trackingEnabled) {
        this.adid = adid;
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * @return Unique Android advertising ID
     */
    public final String getAdid() {
        return adid;
    }

    /**
     * @return Boolean represent whether tracking is enabled
     */
    public final Boolean getTrackingEnabled() {
        return trackingEnabled;
    }
}
