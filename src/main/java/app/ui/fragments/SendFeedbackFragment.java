/*
 * Feedback form with a required comment and an optional e-mail, sent when the submit button is
 * pressed. The toolbar title comes from the top_title argument and falls back to the
 * comments-and-suggestions string. sendFeedback stops with an error dialog when the trimmed
 * comment is empty. Otherwise it builds a FeedbackRequest and hands it to the inherited command
 * sender.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.bank.request.FeedbackRequest;
import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;

/**
 * Sends a comment, with an optional e-mail address, as SEND_FEEDBACK. The username and the mobile
 * number go with it from the stored preferences. Opened only while the Internet setting is on.
 */
public class SendFeedbackFragment extends BaseFragment {

    public EditText commentField, emailField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_feedback, container, false);
        String title = getArguments() != null ? getArguments().getString("top_title") : null;
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("SendFeedbackFragment",
                    title != null ? title : getString(R.string.comments_and_suggestions));

        commentField = (EditText) rootView.findViewById(R.id.editText_send_feedback_comment);
        emailField = (EditText) rootView.findViewById(R.id.editText_send_feedback_email);
        Button submit = (Button) rootView.findViewById(R.id.button_send_feedback_submit);
        submit.setOnClickListener(v -> sendFeedback());
        return rootView;
    }

    public final void sendFeedback() {
        // Trimmed, so a comment of only spaces counts as empty; for example "   " opens the error
        // dialog and nothing is sent.
        String comment = commentField.getText().toString().trim();
        if (comment.isEmpty()) {
            MessageDialog dialog = new MessageDialog(getContext(), 1);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText(getString(R.string.fill_values));
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
            return;
        }
        SecurePreferences preferences = new SecurePreferences(getContext());
        FeedbackRequest request = new FeedbackRequest(preferences.getEncryptedString("LastUsername"),
                preferences.getEncryptedString("MobileNo"), comment, emailField.getText().toString().trim());
        createCommandSender().sendCommand(request.buildRequest(getContext()), null);
    }
}
