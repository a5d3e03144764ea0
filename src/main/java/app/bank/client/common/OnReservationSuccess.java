/*
 * Callback with one method, called with the message as a plain String.
 */
package app.bank.client.common;

/**
 * Receives the server's message for a completed reservation.
 */
public interface OnReservationSuccess {

    void showReservationResult(String message);
}
