/*
 * Single-method callback; implementers get the whole BookableTimeHolder in one call.
 */
package app.bank.client.common;

import app.banking.ui.BookableTimeHolder;

/**
 * Receives the bookable times of a branch service.
 */
public interface OnGetBookableTimeListResult {

    void showBookableTimes(BookableTimeHolder bookableTimes);
}
