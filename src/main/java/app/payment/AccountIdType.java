/*
 * Two kinds of destination. Renaming a constant changes the text the server receives.
 */
package app.payment;

/**
 * Kind of the destination a security ticket (GenerateTicketRequest) is asked for: a deposit number or an IBAN (Sheba).
 * name() is sent to the server as it is.
 */
public enum AccountIdType {
    DEPOSIT,
    IBAN
}
