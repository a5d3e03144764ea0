package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.ChangeUsernameCommand;
import app.ui.alert.MessageDialog;

/**
 * Changes the login username (CHANGE_USERNAME): the current one, the new one and its repeat.
 * Arguments: top_title, action and my_account.
 */
public class ChangeUsernameFragment extends BaseFragment {

    public EditText oldUsernameField, newUsernameField, repeatUsernameField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_username, container, false);
        String title = getArguments() != null ? getArguments().getString("top_title") : null;
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ChangePin2UserFragment",
                    title != null ? title : getString(R.string.change_username));

        oldUsernameField = (EditText) rootView.findViewById(R.id.editText_change_username_old);
        newUsernameField = (EditText) rootView.findViewById(R.id.editText_change_username_new);
        repeatUsernameField = (EditText) rootView.findViewById(R.id.editText_change_username_repeat);
        Button submit = (Button) rootView.findViewById(R.id.button_change_username_submit);
        submit.setOnClickListener(v -> changeUsername());
        return rootView;
    }

    public final void changeUsername() {
        String oldUsername = oldUsernameField.getText().toString().trim();
        String newUsername = newUsernameField.getText().toString().trim();
        int error = 0;
        if (oldUsername.isEmpty() || newUsername.isEmpty()) {
            error = R.string.fill_values;
        } else if (!newUsername.equals(repeatUsernameField.getText().toString().trim())) {
            error = R.string.msg_confirm_username_not_match;
        }
        if (error != 0) {
            MessageDialog dialog = new MessageDialog(getContext(), 1);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText(getString(error));
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
            return;
        }
        ChangeUsernameCommand command = new ChangeUsernameCommand(oldUsername, newUsername);
        createCommandSender().sendCommand(command.buildRequest(getContext()), null);
    }
}
