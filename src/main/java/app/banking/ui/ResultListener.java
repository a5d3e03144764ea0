/*
 * Callback receiving a success flag, a description and the FingerprintIdentify instance.
 */
package app.banking.ui;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

public interface ResultListener {

	void onResult(boolean result, String desc, FingerprintIdentify identifier);
}
