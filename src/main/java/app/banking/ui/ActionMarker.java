/*
 * Empty interface declaring nothing; implementing it adds only the type tag.
 */
package app.banking.ui;

public interface ActionMarker {
}
