/*
 * Builds one form that adds or edits a single saved entry: the user's own card, a destination
 * card, a deposit, a sheba number, a facility number or a credit file. onCreateView loads three
 * parallel lists from SecurePreferences, reads "action" and "index" from the arguments, and sets
 * the icons, hints, length filters and prefilled values for that action. The confirm listener
 * switches on the same action, validates the two inputs, and either shows an error dialog or
 * writes all three lists back under the same keys and pops the screen. Each list position
 * describes one entry, so every save changes all three lists at that position.
 */
package app.account.form;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.PublicCardListManagementActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.WalletActivity;

import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.card.request.CardOwnerRequest;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

/**
 * Screen state lives in public fields set up in onCreateView. The click listener and addMyCard
 * read them later, so onCreateView must run before either of them.
 */
public class AddEditAccountFragment extends BaseFragment {
    /**
     * Holds the entry's display name. For "MyCard" entries the stored name carries an extra "unca"
     * suffix that this field never shows.
     */
    public EditText accountNameInput;
    /**
     * Holds the entry number. Card actions type it with dash separators, which are stripped before
     * any check or save.
     */
    public EditText accountNumberInput;
    /**
     * Created in onCreateView from the fragment context. It supplies both the login flag and the
     * national code that prefixes every storage key.
     */
    public SecurePreferences prefs;
    /**
     * Entry numbers, parallel to nameList and entityList: position i in all three lists describes
     * the same entry.
     */
    public ArrayList<String> numberList;
    /**
     * Display names, aligned by position with numberList and entityList.
     */
    public ArrayList<String> nameList;
    /**
     * Type tag for each entry, aligned by position with the other two lists. The values used are
     * "MyCard", "DesCard", "DesDeposit", "DesSheba", "DesFacility" and "DesCreditFile".
     */
    public ArrayList<String> entityList;
    /**
     * Used only for the card-number check on the two card add paths.
     */
    public DialogHelper validator;
    /**
     * Toolbar title taken from the "top_title" argument and passed to whichever host activity is
     * showing the fragment.
     */
    public String title = "" ;
    /**
     * Position of the entry being edited. It is read from the arguments only for the six Edit
     * actions, so for Add actions it stays -1.
     */
    public int index = -1 ;

    /**
     * Decides the setup branch in onCreateView and the save branch in the click listener. An
     * action matching neither switch leaves the form with default hints and a button that does
     * nothing.
     */
    public String action="";
    public AddEditAccountFragment() {
        AddEditAccountFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false, so the view is not attached here; the fragment returns it
        // to its container.
        View rootView = inflater.inflate(R.layout.fragment_add_edit_account, container, false);

        // initialise support variables
        prefs = new SecurePreferences(getContext());
        validator = new DialogHelper(getContext());
        // Empty lists for now. The login branch below replaces all three with the stored lists
        // before they are used.
        nameList = new ArrayList<>() ;
        numberList = new ArrayList<>() ;
        entityList = new ArrayList<>();


        // Logged-in users keep their lists under keys that begin with their stored national code.
        // Anonymous use reads the bare keys, so the two sets of entries never mix.
        if (prefs.getBoolean("isUserLogin")) {

                prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                // If the stored national code were "X", this would read key "XAccountNoList". The
                // save paths below build the same three keys, so what is read here is exactly what
                // gets overwritten.
                numberList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
                nameList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                entityList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");

        } else {

                prefs.getEncryptedStringList("AccountNameList");
                // Uses the same three key suffixes as the logged-in branch, without a prefix.
                numberList = prefs.getEncryptedStringList("AccountNoList");
                nameList = prefs.getEncryptedStringList("AccountNameList");
                entityList = prefs.getEncryptedStringList("AccountEntityList");

        }

        // initialise ui components for holding account name
        accountNameInput = rootView.findViewById(R.id.editText_add_edit_account_name);
        // The icon beside the name field; each action sets its own drawable below.
        ImageView imageView_name = rootView.findViewById(R.id.imageView_fragment_add_edit_account_name);

        // initialise ui components for holding account number
        accountNumberInput = rootView.findViewById(R.id.editText_add_edit_account_no);
        // The icon beside the number field; its drawable changes with the action as well.
        ImageView imageView_no = rootView.findViewById(R.id.imageView_fragment_add_edit_account_no);

        // initialise button ui component
        Button button_confirm = rootView.findViewById(R.id.button_fragment_add_edit_account_confirm);

        // Arguments are optional. Without them, title and action keep their empty defaults and the
        // setup switch below matches no case.
        if (getArguments() != null && !getArguments().isEmpty()){
            title = getArguments().getString("top_title");
            action = getArguments().getString("action");
            // Only edit actions point at an existing entry. Bundle.getInt returns 0 when "index"
            // is absent, so a caller that leaves it out edits the first entry.
            if(action != null &&
                    (
                                action.equals("EditMyCard") ||
                                action.equals("EditDesCard") ||
                                action.equals("EditDesDeposit") ||
                                action.equals("EditSheba") ||
                                action.equals("EditFacilityNo") ||
                                action.equals("EditCreditFile")
                    )
            ) index = getArguments().getInt("index");
        }

        // update title
        if(getActivity() instanceof HomeActivity){

            ((HomeActivity)getActivity()).updateToolbarForFragment("AddEditAccountFragment",title);

        } else if(getActivity() instanceof PublicCardListManagementActivity){

            ((PublicCardListManagementActivity) getActivity()).setTopTitle(title);
            ((PublicCardListManagementActivity) getActivity()).setAddButtonVisibility(View.GONE);

        } else if(getActivity() instanceof WalletActivity){

            ((WalletActivity)getActivity()).setTitleText(title);
            ((WalletActivity)getActivity()).setButtonVisibility(View.GONE,View.GONE);

        }


        // Nineteen characters fit, for example, sixteen digits and three dash separators. That is
        // why the confirm checks can demand exactly 16 characters after the dashes are removed.
        int maxLength_card = 19;
        InputFilter[] filterArray_card = new InputFilter[1];
        filterArray_card[0] = new InputFilter.LengthFilter(maxLength_card);

        // A deposit number may be up to 120 characters; the confirm paths for this type ask only
        // for at least two.
        int maxLength_deposit = 120;
        InputFilter[] filterArray_deposit = new InputFilter[1];
        filterArray_deposit[0] = new InputFilter.LengthFilter(maxLength_deposit);

        // Sheba input is limited to 24 characters; the "IR" prefix is added at save time and is
        // never typed.
        int maxLength_sheba = 24;
        InputFilter[] filterArray_sheba = new InputFilter[1];
        filterArray_sheba[0] = new InputFilter.LengthFilter(maxLength_sheba);

        // Facility numbers may be up to 30 characters, drawn from the digits and '.' allowed by
        // the key listener set in the AddFacilityNo branch.
        int maxLength_facilityNo = 30;
        InputFilter[] filterArray_facilityNo = new InputFilter[1];
        filterArray_facilityNo[0] = new InputFilter.LengthFilter(maxLength_facilityNo);

        // This setup switch must run after the lists are loaded, because the edit branches read
        // numberList and nameList at the index taken from the arguments.
        switch (action){

            // Add branches start with empty fields and only set the icons, hints and filters for
            // the entry type.
            case "AddMyCard":

                // go to add mode
                accountNumberInput.addTextChangedListener(new SeparatorTextWatcher(accountNumberInput, "-"));
                // The name icon and the number icon are chosen together so that both match the
                // entry type.
                imageView_name.setImageResource(R.drawable.ic_name_card);
                imageView_no.setImageResource(R.drawable.ic_shomare_card);

                accountNameInput.setHint(R.string.card_name);
                accountNumberInput.setHint(R.string.card_no);
                // setFilters replaces any filters already on the field, so this 19-character limit
                // is the only filter on it.
                accountNumberInput.setFilters(filterArray_card);

                break;

            // Edit branches prefill both fields from the stored entry at index, then lock the
            // number field so that only the name can be changed.
            case "EditMyCard":

                imageView_name.setImageResource(R.drawable.ic_name_card);
                imageView_no.setImageResource(R.drawable.ic_shomare_card);

                accountNameInput.setHint(R.string.card_name);
                accountNumberInput.setHint(R.string.card_no);
                accountNumberInput.setFilters(filterArray_card);
                accountNumberInput.addTextChangedListener(new SeparatorTextWatcher(accountNumberInput, "-"));




                // The stored number has no dashes; because the separator watcher was attached just
                // above, it reformats this text as it is set.
                accountNumberInput.setText(numberList.get(index));
                // Turning off focus and clicks keeps the number read-only. The confirm path still
                // re-reads it and writes it back to the same position.
                accountNumberInput.setFocusable(false);
                accountNumberInput.setFocusableInTouchMode(false);
                accountNumberInput.setClickable(false);

                // Removes the "unca" suffix that MyCard names get when saved, so the user sees and
                // edits only the plain name. EditMyCard adds the suffix back on confirm.
                accountNameInput.setText(nameList.get(index).replace("unca",""));

                break;

            // Credit files reuse the card length limit but get no separator watcher or icons; the
            // hints are literal strings, not resources.
            case "AddCreditFile":

                // Literal hint text, not a string resource, so it is not translated with the app's
                // resources.
                accountNameInput.setHint("نام صاحب شماره پرونده");
                accountNumberInput.setHint("شماره پرونده");
                // Nineteen characters, like the card field, even though no dashes are inserted
                // here.
                accountNumberInput.setFilters(filterArray_card);

                break;

            // Prefills the stored credit-file entry and locks its number, as the other edit
            // branches do.
            case "EditCreditFile":

                accountNameInput.setHint("نام صاحب شماره پرونده");
                accountNumberInput.setHint("شماره پرونده");
                accountNumberInput.setFilters(filterArray_card);
                // An index beyond the stored lists would throw here, so the caller must pass a
                // position that exists.
                accountNumberInput.setText(numberList.get(index));
                accountNumberInput.setFocusable(false);
                accountNumberInput.setFocusableInTouchMode(false);
                accountNumberInput.setClickable(false);

                accountNameInput.setText(nameList.get(index));
                break;



            // Same field setup as AddMyCard; the two differ only in what the confirm path does.
            case "AddDesCard":

                // go to add mode
                imageView_name.setImageResource(R.drawable.ic_name_card);
                imageView_no.setImageResource(R.drawable.ic_shomare_card);

                accountNameInput.setHint(R.string.card_name);
                accountNumberInput.setHint(R.string.card_no);
                accountNumberInput.setFilters(filterArray_card);
                // Here the watcher is added after the filter, the reverse of the AddMyCard order;
                // in both cases the field ends up with one 19-character filter and one watcher.
                accountNumberInput.addTextChangedListener(new SeparatorTextWatcher(accountNumberInput, "-"));
                break;

            // Edits a destination card. Unlike EditMyCard, its stored name has no suffix to strip.
            case "EditDesCard":

                imageView_name.setImageResource(R.drawable.ic_name_card);
                imageView_no.setImageResource(R.drawable.ic_shomare_card);
                accountNameInput.setHint(R.string.card_name);

                accountNumberInput.setHint(R.string.card_no);
                accountNumberInput.setFilters(filterArray_card);
                accountNumberInput.addTextChangedListener(new SeparatorTextWatcher(accountNumberInput, "-"));

                // The stored digits are reformatted with dashes by the watcher attached just
                // above.
                accountNumberInput.setText(numberList.get(index));
                accountNumberInput.setFocusable(false);
                accountNumberInput.setFocusableInTouchMode(false);
                accountNumberInput.setClickable(false);


                accountNameInput.setText(nameList.get(index));
                break;

            // Deposit numbers get no separator watcher, so what the user types is stored unchanged
            // apart from any dashes removed on confirm.
            case "AddDesDeposit":

                // go to add mode
                imageView_name.setImageResource(R.drawable.ic_name_seporde);
                imageView_no.setImageResource(R.drawable.ic_text_box_seporde);

                accountNameInput.setHint(R.string.deposit_name);
                accountNumberInput.setHint(R.string.deposit_no);
                // Allows up to 120 characters; the keyboard type is left unchanged.
                accountNumberInput.setFilters(filterArray_deposit);
                break;

            // Prefills and locks the stored deposit entry.
            case "EditDesDeposit":

                imageView_name.setImageResource(R.drawable.ic_name_seporde);
                imageView_no.setImageResource(R.drawable.ic_text_box_seporde);

                accountNameInput.setHint(R.string.deposit_name);
                accountNumberInput.setHint(R.string.deposit_no);
                accountNumberInput.setFilters(filterArray_deposit);

                // Shown exactly as stored, since deposits are saved without added formatting.
                accountNumberInput.setText(numberList.get(index));
                accountNumberInput.setFocusable(false);
                accountNumberInput.setFocusableInTouchMode(false);
                accountNumberInput.setClickable(false);


                accountNameInput.setText(nameList.get(index));
                break;

            // Sheba entries: the user types only the 24 characters after the country prefix.
            case "AddSheba":

                // go to add mode
                imageView_name.setImageResource(R.drawable.ic_deposit_owner);
                imageView_no.setImageResource(R.drawable.ic_sheba_no);

                accountNameInput.setHint(R.string.sheba_name);
                accountNumberInput.setHint(R.string.sheba_number);
                // Twenty-four matches the exact length the AddSheba confirm path requires.
                accountNumberInput.setFilters(filterArray_sheba);
                break;

            // Prefills a stored sheba entry, which is saved with the two-letter prefix in front.
            case "EditSheba":

                imageView_name.setImageResource(R.drawable.ic_deposit_owner);
                imageView_no.setImageResource(R.drawable.ic_sheba_no);

                accountNameInput.setHint(R.string.sheba_name);
                accountNumberInput.setHint(R.string.sheba_number);
                accountNumberInput.setFilters(filterArray_sheba);

                // stored sheba numbers carry the "IR" prefix
                accountNumberInput.setText(numberList.get(index).substring(2));
                // Example: a stored 26-character value "IR" plus 24 digits shows here as just the
                // 24 digits, which exactly fills the 24-character filter.
                accountNumberInput.setFocusable(false);
                accountNumberInput.setFocusableInTouchMode(false);
                accountNumberInput.setClickable(false);


                accountNameInput.setText(nameList.get(index));
                break;

            // Facility numbers limit the keys that can be typed as well as the length.
            case "AddFacilityNo":

                // go to add mode
                imageView_name.setImageResource(R.drawable.ic_deposit_owner);
                imageView_no.setImageResource(R.drawable.ic_facility_no);

                accountNameInput.setHint(R.string.facility_name);
                accountNumberInput.setHint(R.string.facility_number);
                accountNumberInput.setFilters(filterArray_facilityNo);
                // Only the digits 0 to 9 and '.' are accepted as the user types.
                accountNumberInput.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                // setRawInputType changes only the keyboard layout requested, a phone-style pad,
                // and leaves the digits key listener set above in charge.
                accountNumberInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
                break;

            // The edit branch sets no key listener, but the number field is locked anyway.
            case "EditFacilityNo":

                imageView_name.setImageResource(R.drawable.ic_deposit_owner);
                imageView_no.setImageResource(R.drawable.ic_facility_no);

                accountNameInput.setHint(R.string.facility_name);
                accountNumberInput.setHint(R.string.facility_number);
                accountNumberInput.setFilters(filterArray_facilityNo);

                // Shown as stored; facility numbers are saved without added formatting.
                accountNumberInput.setText(numberList.get(index));
                accountNumberInput.setFocusable(false);
                accountNumberInput.setFocusableInTouchMode(false);
                accountNumberInput.setClickable(false);


                accountNameInput.setText(nameList.get(index));
                break;
        }

        // All validation and saving happen here, when the button is pressed, and read the fields
        // and lists as they are at that moment.
        button_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Removes dashes from every action's input, not just card inputs. Example:
                // "1234-5678-9012-3456" becomes the 16-character "1234567890123456".
                String accountNoWithoutSep = StringUtil.removeSeparator(accountNumberInput.getText().toString(), "-");

                // Uses the same action value as the setup switch, so each entry type is checked
                // and saved the way its form was built.
                switch (action){
                    case "AddMyCard":

                        // The name must not be empty, and the number must be exactly 16 characters
                        // once the dashes are removed.
                        if(accountNameInput.getText().length() > 0 && accountNoWithoutSep.length() == 16) {

                            boolean save = true;

                            // Scans the whole list without stopping early. A match counts only
                            // when the stored number and the "MyCard" tag both match, so the same
                            // number saved under another type does not block this add.
                            for (int i = 0; i < numberList.size(); i++) {
                                if ((numberList.get(i).equals(accountNoWithoutSep) ) && (entityList.get(i).equals("MyCard"))){
                                    save = false;
                                }
                            }

                            // The order of checks sets which error appears first: the card-number
                            // check, then the prefix, then the duplicate. A duplicate that also
                            // fails validation is reported as an invalid number.
                            if (!validator.isValidCardNumber(accountNoWithoutSep)) {
                                MessageDialog dialog = new MessageDialog(getContext(), 1);
                                dialog.setTitle(getContext().getString(R.string.error));
                                dialog.setMessage(getContext().getString(R.string.msg_invalid_card_no));
                                dialog.setButtonText(getContext().getString(R.string.close));
                                dialog.show();
                            } else if (!accountNoWithoutSep.startsWith("504706")) { // only cards of this bank may be added
                                MessageDialog dialog = new MessageDialog(getContext(), 1);
                                dialog.setTitle(getContext().getString(R.string.error));
                                dialog.setMessage(getContext().getString(R.string.msg_invalid_add_other_bank));
                                dialog.setButtonText(getContext().getString(R.string.close));
                                dialog.show();
                            } else if (!save) { // card number already exists
                                MessageDialog dialog = new MessageDialog(getContext(), 1);
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getString(R.string.msg_exist_card));
                                dialog.setButtonText(getString(R.string.close));
                                dialog.show();
                            } else {

                                // Unlike the other add paths, this branch does not write the lists
                                // itself. It builds a request from the stored national code and
                                // the plain 16-character number.
                                CardOwnerRequest command = new CardOwnerRequest(prefs.getEncryptedString("NationalCode"), accountNoWithoutSep);
                                // The built request goes to the sender from createCommandSender
                                // with a null second argument, and the screen stays open.
                                // addMyCard holds the steps that append and persist a MyCard
                                // entry.
                                createCommandSender().send(command.buildRequest(getActivity()), null);

                            }
                        } else {
                            // Shown when the name is empty or the number is not 16 characters.
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }
                        break;

                    // Overwrites the entry at index; it runs no duplicate or card-number check.
                    case "EditMyCard":

                        // The same length rule as adding a card. The locked number field normally
                        // still holds the stored 16 digits.
                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length() == 16){

                            // The "unca" suffix is added back so that the stored name keeps the
                            // same form addMyCard gives a MyCard entry.
                            nameList.set(index,accountNameInput.getText().toString().concat("unca"));
                            numberList.set(index,accountNoWithoutSep);
                            entityList.set(index,"MyCard");

                            // Writes all three lists back under the same prefixed or bare keys
                            // they were read from in onCreateView.
                            if(prefs.getBoolean("isUserLogin")){

                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                            }else{

                                prefs.putEncryptedStringList("AccountNoList",numberList);
                                prefs.putEncryptedStringList("AccountNameList",nameList);
                                prefs.putEncryptedStringList("AccountEntityList",entityList);
                            }

                            // Closes this screen through the host activity's back handling once
                            // the lists are written.
                            getActivity().onBackPressed();

                        }else {

                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;


                    // Adds a destination card; there is no prefix check, so cards of any issuer
                    // are accepted.
                    case "AddDesCard":

                        // The name must not be empty, and the number must be exactly 16 characters
                        // once the dashes are removed.
                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length() == 16){

                            boolean save = true;
                            // A duplicate is the same number already saved with the "DesCard" tag;
                            // the same card saved as "MyCard" does not count.
                            for(int i=0;i<numberList.size();i++){
                                if(numberList.get(i).equals(accountNoWithoutSep) && entityList.get(i).equals("DesCard")){
                                    save = false;
                                }
                            }
                            // Checked before the duplicate test, so an invalid number that is also
                            // a duplicate reports the invalid-number error.
                            if(!validator.isValidCardNumber(accountNoWithoutSep)){

                                MessageDialog dialog = new MessageDialog(getContext(),1);
                                dialog.setTitle(getContext().getString(R.string.error));
                                dialog.setMessage(getContext().getString(R.string.msg_invalid_card_no));
                                dialog.setButtonText(getContext().getString(R.string.close));
                                dialog.show();

                            } else if(!save){

                                // error
                                MessageDialog dialog = new MessageDialog(getContext(),1);
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getString(R.string.msg_exist_card));
                                dialog.setButtonText(getString(R.string.close));
                                dialog.show();

                            }else{
                                // Appending to all three lists together keeps their positions
                                // aligned for the new entry.
                                nameList.add(accountNameInput.getText().toString());
                                numberList.add(accountNoWithoutSep);
                                entityList.add("DesCard");

                                // All three lists are written back so that the stored copies stay
                                // the same length.
                                if(prefs.getBoolean("isUserLogin")){

                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList",numberList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                                }else{

                                    prefs.putEncryptedStringList("AccountNoList",numberList);
                                    prefs.putEncryptedStringList("AccountNameList",nameList);
                                    prefs.putEncryptedStringList("AccountEntityList",entityList);
                                }

                                // Closes the form after a successful save.
                                getActivity().onBackPressed();

                            }
                        }else{

                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Overwrites the destination card at index with the name and number from the
                    // fields, re-tagged "DesCard"; no card-number or duplicate check runs.
                    case "EditDesCard":

                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length() == 16){

                            // The name is saved as typed, with no suffix, since only MyCard names
                            // carry one.
                            nameList.set(index,accountNameInput.getText().toString());
                            numberList.set(index,accountNoWithoutSep);
                            entityList.set(index,"DesCard");

                            if(prefs.getBoolean("isUserLogin")){

                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                            }else{

                                prefs.putEncryptedStringList("AccountNoList",numberList);
                                prefs.putEncryptedStringList("AccountNameList",nameList);
                                prefs.putEncryptedStringList("AccountEntityList",entityList);
                            }

                            getActivity().onBackPressed();

                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Deposits are checked only for length and duplicates, with no check on the
                    // number's format.
                    case "AddDesDeposit":

                        // The number needs at least two characters, so a single character shows
                        // the fill-values error.
                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()>1){


                            boolean save = true;
                            // A deposit is a duplicate only when the same number is already saved
                            // with the "DesDeposit" tag.
                            for(int i=0;i<numberList.size();i++){
                                if(numberList.get(i).equals(accountNoWithoutSep) && entityList.get(i).equals("DesDeposit")){
                                    save = false;
                                }
                            }

                            if(!save){

                                // error
                                MessageDialog dialog = new MessageDialog(getContext(),1);
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getString(R.string.msg_exist_deposit));
                                dialog.setButtonText(getString(R.string.close));
                                dialog.show();

                            }else{
                                // Stored without any prefix, which is why the EditDesDeposit setup
                                // shows the stored value unchanged.
                                nameList.add(accountNameInput.getText().toString());
                                numberList.add(accountNoWithoutSep);
                                entityList.add("DesDeposit");

                                if(prefs.getBoolean("isUserLogin")){

                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                                }else{

                                    prefs.putEncryptedStringList("AccountNoList",numberList);
                                    prefs.putEncryptedStringList("AccountNameList",nameList);
                                    prefs.putEncryptedStringList("AccountEntityList",entityList);
                                }

                                getActivity().onBackPressed();
                            }

                        }else{

                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Overwrites the stored deposit at index under the same rules as adding one,
                    // minus the duplicate check.
                    case "EditDesDeposit":

                        // Uses the same rule as adding: a non-empty name and at least two
                        // characters of number.
                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()>1){

                            nameList.set(index, accountNameInput.getText().toString());
                            numberList.set(index,accountNoWithoutSep);
                            entityList.set(index,"DesDeposit");

                            if(prefs.getBoolean("isUserLogin")){

                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                            }else{

                                prefs.putEncryptedStringList("AccountNoList",numberList);
                                prefs.putEncryptedStringList("AccountNameList",nameList);
                                prefs.putEncryptedStringList("AccountEntityList",entityList);
                            }

                            getActivity().onBackPressed();
                        }else{

                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // The sheba number must be exactly 24 characters and is stored with "IR" in
                    // front.
                    case "AddSheba":

                        // Twenty-four characters, checked after the dashes are removed; the
                        // field's filter already caps input at that length.
                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()==24){

                            boolean save = true;
                            for(int i=0;i<numberList.size();i++){
                                // The comparison adds the prefix first because stored sheba
                                // numbers include it; comparing the bare 24 characters would never
                                // find a match.
                                if(numberList.get(i).equals("IR".concat(accountNoWithoutSep)) && entityList.get(i).equals("DesSheba")){
                                    save = false;
                                }
                            }
                            if(!save){

                                // error
                                MessageDialog dialog = new MessageDialog(getContext(),1);
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getString(R.string.msg_exist_sheba));
                                dialog.setButtonText(getString(R.string.close));
                                dialog.show();
                            }
                            else{

                                nameList.add(accountNameInput.getText().toString());
                                // Stored as "IR" plus the 24 typed characters, 26 characters in
                                // total. The EditSheba setup removes the first two again with
                                // substring(2).
                                numberList.add("IR".concat(accountNoWithoutSep));
                                entityList.add("DesSheba");

                                if(prefs.getBoolean("isUserLogin")){

                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                                }else{

                                    prefs.putEncryptedStringList("AccountNoList",numberList);
                                    prefs.putEncryptedStringList("AccountNameList",nameList);
                                    prefs.putEncryptedStringList("AccountEntityList",entityList);
                                }

                                getActivity().onBackPressed();
                            }
                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Overwrites the sheba entry at index and adds the prefix back, so the stored
                    // form stays 26 characters.
                    case "EditSheba":

                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()==24){

                            nameList.set(index,accountNameInput.getText().toString());
                            // The locked field holds the value without its prefix, so the prefix
                            // has to be added back here or the stored number would lose it.
                            numberList.set(index,"IR".concat(accountNoWithoutSep));
                            entityList.set(index,"DesSheba");

                            if(prefs.getBoolean("isUserLogin")){

                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                            }else{

                                prefs.putEncryptedStringList("AccountNoList",numberList);
                                prefs.putEncryptedStringList("AccountNameList",nameList);
                                prefs.putEncryptedStringList("AccountEntityList",entityList);
                            }

                            getActivity().onBackPressed();

                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Facility numbers need at least two characters and must not already be saved
                    // under the "DesFacility" tag.
                    case "AddFacilityNo":

                        // Only length is checked; the key listener set in the setup branch already
                        // limits typing to digits and '.'.
                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()>1){

                            boolean save = true;
                            for(int i=0;i<numberList.size();i++){
                                // The duplicate test compares exact strings, so "12.5" and "12.50"
                                // count as different entries.
                                if(numberList.get(i).equals(accountNoWithoutSep) && entityList.get(i).equals("DesFacility")){
                                    save = false;
                                }
                            }
                            if(!save){

                                // error
                                MessageDialog dialog = new MessageDialog(getContext(),1);
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getString(R.string.msg_exist_facility));
                                dialog.setButtonText(getString(R.string.close));
                                dialog.show();
                            }
                            else{

                                nameList.add(accountNameInput.getText().toString());
                                numberList.add(accountNoWithoutSep);
                                entityList.add("DesFacility");

                                if(prefs.getBoolean("isUserLogin")){

                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                                }else{

                                    prefs.putEncryptedStringList("AccountNoList",numberList);
                                    prefs.putEncryptedStringList("AccountNameList",nameList);
                                    prefs.putEncryptedStringList("AccountEntityList",entityList);
                                }

                                getActivity().onBackPressed();
                            }
                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Overwrites the facility entry at index, re-tagged "DesFacility", once the
                    // name is filled and the number has at least two characters.
                    case "EditFacilityNo":

                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()>1){

                            nameList.set(index,accountNameInput.getText().toString());
                            numberList.set(index,accountNoWithoutSep);
                            entityList.set(index,"DesFacility");

                            if(prefs.getBoolean("isUserLogin")){

                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                            }else{

                                prefs.putEncryptedStringList("AccountNoList",numberList);
                                prefs.putEncryptedStringList("AccountNameList",nameList);
                                prefs.putEncryptedStringList("AccountEntityList",entityList);
                            }

                            getActivity().onBackPressed();

                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Credit files follow the facility rules: at least two characters and no
                    // duplicate under the "DesCreditFile" tag.
                    case "AddCreditFile":

                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()>1){

                            boolean save = true;
                            for(int i=0;i<numberList.size();i++){
                                // A credit file is a duplicate only when the same number is
                                // already saved with the "DesCreditFile" tag.
                                if(numberList.get(i).equals(accountNoWithoutSep) && entityList.get(i).equals("DesCreditFile")){
                                    save = false;
                                }
                            }
                            if(!save){

                                // error
                                MessageDialog dialog = new MessageDialog(getContext(),1);
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getString(R.string.msg_exist_facility));
                                dialog.setButtonText(getString(R.string.close));
                                dialog.show();
                            }
                            else{

                                // Appended to all three lists together, like every other add path,
                                // so the positions stay aligned.
                                nameList.add(accountNameInput.getText().toString());
                                numberList.add(accountNoWithoutSep);
                                entityList.add("DesCreditFile");

                                if(prefs.getBoolean("isUserLogin")){

                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                    prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                                }else{

                                    prefs.putEncryptedStringList("AccountNoList",numberList);
                                    prefs.putEncryptedStringList("AccountNameList",nameList);
                                    prefs.putEncryptedStringList("AccountEntityList",entityList);
                                }

                                getActivity().onBackPressed();
                            }
                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;

                    // Overwrites the credit-file entry at index after the same name and length
                    // checks used when adding.
                    case "EditCreditFile":

                        if(accountNameInput.getText().length()>0 && accountNoWithoutSep.length()>1){

                            nameList.set(index,accountNameInput.getText().toString());
                            numberList.set(index,accountNoWithoutSep);
                            entityList.set(index,"DesCreditFile");

                            if(prefs.getBoolean("isUserLogin")){

                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
                                prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

                            }else{

                                prefs.putEncryptedStringList("AccountNoList",numberList);
                                prefs.putEncryptedStringList("AccountNameList",nameList);
                                prefs.putEncryptedStringList("AccountEntityList",entityList);
                            }

                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached, where getActivity would return null.
                            requireActivity().onBackPressed();

                        }else{
                            // error
                            MessageDialog dialog = new MessageDialog(getContext(),1);
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.fill_values));
                            dialog.setButtonText(getString(R.string.close));
                            dialog.show();
                        }

                        break;
                }

            }
        });

        // The returned view keeps the listener set above, and that listener reads the fields and
        // lists at click time.
        return rootView;
    }

    /**
     * Appends a MyCard entry with the given number, then saves and closes the screen the same way
     * the other add paths do. The name comes from the current field text, so the form must still
     * be showing when this runs.
     */
    public void addMyCard(String accountNumber) {
        // The "unca" suffix marks the stored name. The EditMyCard setup removes it for display and
        // its confirm path adds it back.
        nameList.add(accountNameInput.getText().toString().concat("unca"));
        numberList.add(accountNumber);
        entityList.add("MyCard");

        // Chooses the same prefixed or bare keys that onCreateView read, so the new entry lands in
        // the set it was loaded from.
        if(prefs.getBoolean("isUserLogin")){

            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList", numberList);
            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList", nameList);
            prefs.putEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList", entityList);

        }else{

            prefs.putEncryptedStringList("AccountNoList",numberList);
            prefs.putEncryptedStringList("AccountNameList",nameList);
            prefs.putEncryptedStringList("AccountEntityList",entityList);
        }

        // requireActivity throws IllegalStateException if the fragment has been detached by the
        // time this runs.
        requireActivity().onBackPressed();
    }

}
