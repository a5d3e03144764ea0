/*
 * Screen with one check box that switches fingerprint login, plus the shared toggleFingerprint
 * that SettingsFragment also uses. onCreateView shows the stored FingerPrintActivated flag and
 * only then attaches the listener, so drawing the initial state sends nothing; later user changes
 * call toggleFingerprint. Replies and failed finger checks come back through onToggle, which
 * changes the box with its listener detached. The static instance and listener point at the live
 * screen for code outside this class.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;

import app.account.ChangeKeyRequest;
import app.account.DeactivateFingerprintRequest;
import app.account.form.BaseFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.ToggleListener;
import app.net.RequestSender;

import java.util.UUID;

/**
 * Turns fingerprint login on or off. Turning it on asks for the finger and sends a new key
 * (ACTIVE_FINGERPRINT); turning it off sends the current key (DEACTIVE_FINGERPRINT). The reply
 * handlers report back through onToggle, which sets the box without sending again.
 */
public class ActiveFingerprintFragment extends BaseFragment implements ToggleListener {

    /**
     * Set in onCreateView and cleared in onDestroyView only if it still points here, so an older
     * view being destroyed does not wipe a newer screen's reference.
     */
    public static ActiveFingerprintFragment instance;
    /** Told by HomeActivity of the reply handlers' results; HomeActivity clears it on home. */
    public static ToggleListener listener;

    public CheckBox fingerprintCheckBox;
    /**
     * Kept so onToggle can put back the same listener after a silent change.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_active_fingerprint, container, false);
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ActiveFingerprint", getString(R.string.login_with_fingerprint));
        instance = this;
        listener = this;

        fingerprintCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_active_fingerprint);
        // Set before the listener is attached, so restoring the saved state does not send a
        // request.
        fingerprintCheckBox.setChecked(new SecurePreferences(getContext()).getBoolean("FingerPrintActivated"));
        checkedChangeListener = (buttonView, isChecked) -> toggleFingerprint(this, isChecked);
        fingerprintCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this)
            instance = null;
    }

    /** Shows the new state; isReset marks a state put back after a failure. */
    @Override
    public void onToggle(boolean isOn, boolean isReset) {
        // The box is assigned only in onCreateView, so a call that comes before it does nothing.
        if (fingerprintCheckBox == null)
            return;
        // Detaching first means setChecked below does not call toggleFingerprint, so a reply
        // cannot trigger a second request; the stored listener is then put back.
        fingerprintCheckBox.setOnCheckedChangeListener(null);
        fingerprintCheckBox.setChecked(isOn);
        fingerprintCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * The switch of this screen and of SettingsFragment: on sends a new key once the finger is
     * recognised, off sends the current key. A failed finger check puts the box back.
     */
    public static void toggleFingerprint(final Fragment fragment, final boolean turnOn) {
        final Context context = fragment.requireContext();
        final SecurePreferences preferences = new SecurePreferences(context);
        // Read once for both branches, because the mobile number goes with either request.
        final String mobileNo = preferences.getEncryptedString("MobileNo");
        if (turnOn) {
            new DialogHelper(context).startFingerprintAuth((success, message, identify) -> {
                // On a failed check, a caller that is a ToggleListener (this screen or
                // SettingsFragment) gets onToggle(false, true), which unchecks the box without
                // sending. Any other fragment is left as it is.
                if (success) {
                    String oldKey = LoginActivity.fingerprintKey(context);
                    // A random UUID without its four dashes, 32 hex characters, becomes the new
                    // key; the current key from LoginActivity is sent alongside as the old one.
                    String newKey = UUID.randomUUID().toString().replace("-", "");
                    ChangeKeyRequest request = new ChangeKeyRequest(mobileNo, oldKey, newKey);
                    new RequestSender(context).sendCommand(request.buildRequest(context), null);
                } else if (fragment instanceof ToggleListener) {
                    ((ToggleListener) fragment).onToggle(false, true);
                }
            });
        } else {
            // Turning off needs no finger check: the request goes out at once with the key that
            // LoginActivity currently returns.
            DeactivateFingerprintRequest request = new DeactivateFingerprintRequest(mobileNo, LoginActivity.fingerprintKey(context));
            new RequestSender(context).sendCommand(request.buildRequest(context), null);
        }
    }
}
