package app.banking.ui;

// Marker interface without members.
public interface Marker2
{
}
