/*
 * Sugar ORM entity with two public text columns, one for the source side and one for the
 * destination side. The two-argument constructor fills both, and the empty one lets Sugar load
 * rows.
 */
package com.lorredex.shahrbank.database;

import com.orm.SugarRecord;

/**
 * The descriptions typed on the transfer form; the confirm and result screens read the last row.
 */
public class DepositTransferDescription extends SugarRecord {

    public String sourceDescription;
    public String destinationDescription;

    public DepositTransferDescription() {
    }

    public DepositTransferDescription(String sourceDescription, String destinationDescription) {
        this.sourceDescription = sourceDescription;
        this.destinationDescription = destinationDescription;
    }
}
