package com.lorredex.push;

/**
 * Holds the outcome of a device token request. status is "ERR" only when built with the
 * three-argument constructor; otherwise it stays null.
 */
public class DeviceToken {
    private String status;
    private String errorMessage;
    /**
     * Stays 0 when the token is built without an error.
     */
    private int errorCode;
    private SecureString secureToken;
    private String origin;
    private boolean fallback;

    public DeviceToken(SecureString token) {
        this.secureToken = token;
    }

    public DeviceToken(SecureString token, String errorMessage, int errorStatus) {
        this.secureToken = token;
        this.status = "ERR";
        this.errorCode = errorStatus;
        this.errorMessage = errorMessage;
    }

    public final void setOrigin(String origin) {
        this.origin = origin;
    }

    public final String getOrigin() {
        return origin;
    }

    public final void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public final boolean isFallback() {
        return fallback;
    }

    public final SecureString getSecureToken() {
        return this.secureToken;
    }

    public final String getStatus() {
        return status;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

	public final int getErrorCode() {
		return errorCode;
	}
}
