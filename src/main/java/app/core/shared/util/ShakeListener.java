package app.core.shared.util;

import app.banking.ui.AccelerometerListener;

/**
 * A screen that listens to ShakeDetector (the AccelerometerListener calls).
 */
public interface ShakeListener extends AccelerometerListener {
}
