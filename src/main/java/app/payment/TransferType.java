package app.payment;

/**
 * Transfer service a security ticket (GenerateTicketRequest) is asked for.
 * name() is sent to the server as it is.
 */
public enum TransferType {
    NORMAL_TRANSFER,
    NORMAL_ACH_TRANSFER,
    BATCH_TRANSFER,
    BATCH_ACH_TRANSFER,
    AUTO_TRANSFER,
    AUTO_ACH_TRANSFER,
    SATNA
}
