/*
 * Builds the settings screen: a fingerprint login check box wired to
 * ActiveFingerprintFragment.toggleFingerprint, and a list of five rows. Each row pairs an icon and
 * label with a ready-made fragment that SettingAdapter receives together with the activity's
 * fragment manager. The check box shows the stored flag before its listener is attached, and
 * onToggle later changes it silently. The static instance lets outside code reach the live screen
 * between onCreateView and onDestroyView.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.account.form.ChangeUsernameFragment;
import app.adapter.SettingAdapter;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;
import app.banking.ui.ToggleListener;
import app.help.HelpFragment;
import app.payment.FragmentMenuItem;

import java.util.ArrayList;

/**
 * The settings tile of the home screen: the fingerprint login switch, then one row per settings
 * screen. The reply handlers of the fingerprint requests report back through onToggle.
 */
public class SettingsFragment extends BaseFragment implements ToggleListener {

    /** Set while this screen is shown; the fingerprint reply handlers tell it first. */
    public static SettingsFragment instance;
    public static int selectedPosition;

    public CheckBox fingerprintCheckBox;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("SettingsFragment", getString(R.string.setting));
        instance = this;

        fingerprintCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_settings_fingerprint);
        // Restored before the listener is set, so showing the saved value sends no request.
        fingerprintCheckBox.setChecked(new SecurePreferences(getContext()).getBoolean("FingerPrintActivated"));
        // Passing this as the fragment lets a failed finger check report back here through
        // onToggle.
        checkedChangeListener = (buttonView, isChecked) -> ActiveFingerprintFragment.toggleFingerprint(this, isChecked);
        fingerprintCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // Each target fragment is created now with its arguments. The top_title strings match the
        // row labels; SendFeedbackFragment, for one, uses top_title as its toolbar title.
        Bundle usernameArgs = new Bundle();
        usernameArgs.putString("top_title", getString(R.string.change_username));
        // The command travels as the enum constant's name string, "CHANGE_USERNAME".
        usernameArgs.putString("action", CommandCode.CHANGE_USERNAME.name());
        usernameArgs.putString("my_account", "");
        Fragment changeUsername = new ChangeUsernameFragment();
        changeUsername.setArguments(usernameArgs);

        Bundle messageArgs = new Bundle();
        messageArgs.putString("top_title", getString(R.string.message_setting));
        Fragment messageSetting = new MessageSettingFragment();
        messageSetting.setArguments(messageArgs);

        Bundle feedbackArgs = new Bundle();
        feedbackArgs.putString("top_title", getString(R.string.comments_and_suggestions));
        Fragment feedback = new SendFeedbackFragment();
        feedback.setArguments(feedbackArgs);

        // Rows appear in the order of these adds, with change password first and help last.
        ArrayList<FragmentMenuItem> settings = new ArrayList<>();
        settings.add(new FragmentMenuItem(R.drawable.ic_change_password, getString(R.string.change_pass), new ChangePasswordFragment()));
        settings.add(new FragmentMenuItem(R.drawable.ic_change_user, getString(R.string.change_username), changeUsername));
        settings.add(new FragmentMenuItem(R.drawable.messages, getString(R.string.message_setting), messageSetting));
        settings.add(new FragmentMenuItem(R.drawable.nazarat_va_pishnahadat, getString(R.string.comments_and_suggestions), feedback));
        settings.add(new FragmentMenuItem(R.drawable.guide, getString(R.string.help), new HelpFragment()));

        RecyclerView settingList = (RecyclerView) rootView.findViewById(R.id.recyclerView_settings);
        settingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the activity's fragment manager, not this fragment's child manager.
        settingList.setAdapter(new SettingAdapter(settings, getActivity().getSupportFragmentManager()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if no newer SettingsFragment has taken the slot.
        if (instance == this)
            instance = null;
    }

    /**
     * Null until onCreateView has run.
     */
    public CheckBox getFingerprintCheckBox() {
        return fingerprintCheckBox;
    }

    /** Shows the new state of fingerprint login without sending a request. */
    @Override
    public void onToggle(boolean isOn, boolean isReset) {
        if (fingerprintCheckBox == null)
            return;
        // Detached during setChecked so a reply or reset does not call toggleFingerprint and send
        // again; the saved listener is put back afterwards.
        fingerprintCheckBox.setOnCheckedChangeListener(null);
        fingerprintCheckBox.setChecked(isOn);
        fingerprintCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }
}
