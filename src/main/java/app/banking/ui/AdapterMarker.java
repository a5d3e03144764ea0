/*
 * Declares an empty marker interface with no methods, for classes to implement as a tag.
 */
package app.banking.ui;

public interface AdapterMarker {
}
