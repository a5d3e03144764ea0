/*
 * Builds the form, picks one of two modes from the arguments, and on submit checks the input
 * before acting. In username mode changeUsername builds a ChangeUsernameCommand from the old and
 * new values and sends its request through the BaseFragment command sender. In PIN mode it sends
 * nothing itself: it copies the arguments, adds new_pin and swaps in CardPinFragment on the home
 * frame. onCreateView sets the mode once, and changeUsername reads it back from the old field's
 * visibility, so the two must agree.
 */
package app.account.form;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.ChangeUsernameCommand;
import app.bank.request.CommandCode;
import app.card.ui.CardPinFragment;
import app.ui.alert.MessageDialog;

/**
 * Changes the login username (CHANGE_USERNAME): the current one, the new one and its repeat.
 * Arguments: top_title, action and my_account. With action CARD_PIN (the card list's second-PIN
 * change) it takes the card's new second PIN twice and opens CardPinFragment, which asks the current one.
 */
public class ChangeUsernameFragment extends BaseFragment {

    /**
     * Set in onCreateView; changeUsername reads all three, so it must not run before the view
     * exists.
     */
    public EditText oldUsernameField, newUsernameField, repeatUsernameField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_username, container, false);
        // The title argument is optional; with no arguments or no top_title the toolbar shows the
        // change_username string.
        String title = getArguments() != null ? getArguments().getString("top_title") : null;
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("ChangePin2UserFragment",
                    title != null ? title : getString(R.string.change_username));

        oldUsernameField = (EditText) rootView.findViewById(R.id.editText_change_username_old);
        newUsernameField = (EditText) rootView.findViewById(R.id.editText_change_username_new);
        repeatUsernameField = (EditText) rootView.findViewById(R.id.editText_change_username_repeat);
        Button submit = (Button) rootView.findViewById(R.id.button_change_username_submit);
        // PIN mode hides the old-value field, since CardPinFragment asks for the current PIN, and
        // turns the two remaining fields into masked numeric input.
        if (CommandCode.CARD_PIN.name().equals(getArguments() != null ? getArguments().getString("action") : null)) {
            oldUsernameField.setVisibility(View.GONE);
            newUsernameField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            repeatUsernameField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            newUsernameField.setHint(R.string.new_second_pin);
            repeatUsernameField.setHint(R.string.repeat_new_second_pin);
        }
        submit.setOnClickListener(v -> changeUsername());
        return rootView;
    }

    public final void changeUsername() {
        String oldUsername = oldUsernameField.getText().toString().trim();
        String newUsername = newUsernameField.getText().toString().trim();
        // The mode comes from the field's visibility, which onCreateView sets to GONE only in
        // CARD_PIN mode.
        boolean cardPin = oldUsernameField.getVisibility() == View.GONE;
        int error = 0;
        // A new PIN shorter than five characters counts as unfilled, so "1234" gives fill_values,
        // while a username needs only one character. The old value is checked only in username
        // mode.
        if ((oldUsername.isEmpty() && !cardPin) || newUsername.length() < (cardPin ? 5 : 1)) {
            error = R.string.fill_values;
        } else if (!newUsername.equals(repeatUsernameField.getText().toString().trim())) {
            error = cardPin ? R.string.msg_confirm_pin_not_match : R.string.msg_confirm_username_not_match;
        }
        if (error != 0) {
            MessageDialog dialog = new MessageDialog(getContext(), 1);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText(getString(error));
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
            return;
        }
        if (cardPin) {
            // The copy keeps every incoming argument, including action and my_account, and adds
            // new_pin next to them.
            Bundle args = new Bundle(getArguments());
            args.putString("new_pin", newUsername);
            CardPinFragment pinFragment = new CardPinFragment();
            pinFragment.setArguments(args);
            // It goes on the back stack, so Back returns to this form.
            getParentFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.frameLayout_activity_home_frame, pinFragment, "CardPinFragment").commit();
            return;
        }
        ChangeUsernameCommand command = new ChangeUsernameCommand(oldUsername, newUsername);
        createCommandSender().sendCommand(command.buildRequest(getContext()), null);
    }
}
