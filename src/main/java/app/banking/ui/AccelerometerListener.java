/*
 * Callback fed by ShakeDetector with each axis reading and each shake's force.
 */
package app.banking.ui;

/**
 * What ShakeDetector reports: every accelerometer reading, and each shake with its force.
 */
public interface AccelerometerListener {

    void onAccelerationChanged(float x, float y, float z);

    void onShake(float force);
}
