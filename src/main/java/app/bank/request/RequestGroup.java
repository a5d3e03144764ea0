/*
 * Declares four request-group constants, RG, KG, CG and SP, with no fields or methods.
 */
package app.bank.request;

public enum RequestGroup {

    RG,
    KG,
    CG,
    SP;
}
