/*
 * Collects a card number and a new PIN typed twice, and checks that both PIN entries are at least
 * five characters and equal. It then opens CardPinFragment with the card number, the CARD_PIN
 * action name, a title and the new PIN in its arguments. No request is sent from here; the next
 * fragment gets its input only through that Bundle. A row beside the card field opens a
 * saved-account list whose keys depend on the stored login state.
 */
package app.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.account.form.BaseFragment;
import app.card.ui.CardPinFragment;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

public class CardChangePinFragment extends BaseFragment {

    /**
     * Taken from "before_login"; it only chooses which host activity's title is updated.
     */
    public boolean beforeLogin;

    public CardChangePinFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_befor_login_change_pin2_user, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on each view creation so that an instance without arguments falls back to the
        // logged-in title.
        beforeLogin=false;
        final DialogHelper appHelper = new DialogHelper(getActivity());
        Bundle bundle=getArguments();
        if(bundle!=null){
            beforeLogin=bundle.getBoolean("before_login");
        }
        if(beforeLogin){
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateActionBar("CardChangeSecondPinPageFragment", getString(R.string.card_change_pin2));}
        } else{
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("CardChangeSecondPinPageFragment", getString(R.string.card_change_pin2));
            }
        }
        // Its "-" separator is stripped with removeSeparator when the confirm tap builds the card
        // number.
        final EditText edtCardNumber = (EditText) view.findViewById(R.id.editText_pay_bill_card_no);
        edtCardNumber.addTextChangedListener(new SeparatorTextWatcher(edtCardNumber, "-"));

        LinearLayout linearLayout_cardNo = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_paybill_cardNo);
        linearLayout_cardNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> accountNoL, accountNameL, accountEntityL;
                // Logged-in lists are keyed by the encrypted "NationalCode" value plus the list
                // name, and guest lists by the bare name. The card number field is passed as the
                // target view together with SELECT_FROM_MY_CARD.
                if (getTinyDbForLoginCheck(CardChangePinFragment.this).getBoolean("isUserLogin")) {
                    accountNoL = getTinyDbForAccountNo(CardChangePinFragment.this).getEncryptedStringList(getTinyDbForAccountNoPrefix(CardChangePinFragment.this).getEncryptedString("NationalCode") + "AccountNoList");
                    accountNameL = getTinyDbForAccountName(CardChangePinFragment.this).getEncryptedStringList(getTinyDbForAccountNamePrefix(CardChangePinFragment.this).getEncryptedString("NationalCode") + "AccountNameList");
                    accountEntityL = getTinyDbForAccountEntity(CardChangePinFragment.this).getEncryptedStringList(getTinyDbForEntityPrefix(CardChangePinFragment.this).getEncryptedString("NationalCode") + "AccountEntityList");
              } else {
                    accountNoL = getTinyDbForGuestAccountNo(CardChangePinFragment.this).getEncryptedStringList("AccountNoList");
                    accountNameL = getTinyDbForGuestAccountName(CardChangePinFragment.this).getEncryptedStringList("AccountNameList");
                    accountEntityL = getTinyDbForGuestAccountEntity(CardChangePinFragment.this).getEncryptedStringList("AccountEntityList");
                }
                appHelper.showAccountListDialog(accountNoL, accountNameL,accountEntityL, edtCardNumber, null, CommandCode.SELECT_FROM_MY_CARD);

            }
        });

        final EditText edtNewPin = (EditText) view.findViewById(R.id.edtNewPin);
        // The new PIN uses "-" and the repeat field uses "," as separators. Each is stripped with
        // its own separator on confirm, so changing one watcher means changing the matching
        // removeSeparator call.
        edtNewPin.addTextChangedListener(new SeparatorTextWatcher(edtNewPin, "-"));
        edtNewPin.setTypeface(appHelper.getAppTypeface());

        final EditText edtRepeatNewPin = (EditText) view.findViewById(R.id.edtRepeatNewPin);
        edtRepeatNewPin.addTextChangedListener(new SeparatorTextWatcher(edtRepeatNewPin, ","));
        edtRepeatNewPin.setTypeface(appHelper.getAppTypeface());

        final Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SecurePreferences tinyDB = new SecurePreferences(getActivity());
                String newPin = StringUtil.removeSeparator(edtNewPin.getText().toString(), "-");
                String repeatNewPin = StringUtil.removeSeparator(edtRepeatNewPin.getText().toString(), ",");

                tinyDB.getBoolean("Internet");
                // The card number gets no length or validity check in this fragment; it is only
                // passed on.
                String cardNumberWithOutSep = StringUtil.removeSeparator(edtCardNumber.getText().toString(), "-");
                // Lengths are counted after separators are removed. "1234" in either field gives
                // fill_values, while "12345" and "12346" reach the mismatch dialog.
                if (newPin.length() >= 5 && repeatNewPin.length() >= 5) {
                    if (!newPin.equals(repeatNewPin)) {
                        MessageDialog sweetAlertDialog = new MessageDialog(CardChangePinFragment.this.getContext(), 1);
                        sweetAlertDialog.setTitleText(CardChangePinFragment.this.getString(R.string.error));
                        sweetAlertDialog.setContentText(CardChangePinFragment.this.getString(R.string.msg_confirm_pin_not_match));
                        sweetAlertDialog.setConfirmText(CardChangePinFragment.this.getString(R.string.close));
                        sweetAlertDialog.show();
                    } else {

                        // Arguments for CardPinFragment: "my_account" holds the separator-free
                        // card number, "action" the CARD_PIN enum name, "top_title" the page title
                        // and "new_pin" the new PIN.
                        Bundle b = new Bundle();
                        b.putString("my_account", cardNumberWithOutSep);
                        b.putString("action", CommandCode.CARD_PIN.name());
                        String top_title = CardChangePinFragment.this.getString(R.string.card_change_pin2);
                        b.putString("top_title", top_title);
                        b.putString("new_pin", newPin);
                        CardPinFragment cardPinFragment=new CardPinFragment();
                        cardPinFragment.setArguments(b);
                        // Added to the back stack so that back returns to this form. It replaces
                        // the content of frameLayout_activity_before_login_frame whichever host
                        // activity is showing.
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, cardPinFragment, "CardPinFragment");
                        fragmentTransaction.commit();
                    }
                } else {
                    MessageDialog sweetAlertDialog = new MessageDialog(CardChangePinFragment.this.getContext(), 1);
                    sweetAlertDialog.setTitleText(CardChangePinFragment.this.getString(R.string.error));
                    sweetAlertDialog.setContentText(CardChangePinFragment.this.getString(R.string.fill_values));
                    sweetAlertDialog.setConfirmText(CardChangePinFragment.this.getString(R.string.close));
                    sweetAlertDialog.show();
                }
            }
        });
    }

    /**
     * Each of the ten accessors below returns the same inherited preferenceHelper, so the login
     * check and every list lookup read one preferences object.
     */
    public static SecurePreferences getTinyDbForLoginCheck(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForAccountNoPrefix(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForAccountNo(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForAccountNamePrefix(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForAccountName(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForEntityPrefix(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForAccountEntity(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForGuestAccountNo(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForGuestAccountName(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }

    public static SecurePreferences getTinyDbForGuestAccountEntity(CardChangePinFragment fragment) {
        return fragment.preferenceHelper;
    }
}
