/*
 * Shows the user's stored cards as a selectable list and sends the chosen card into whichever
 * banking operation the fragment was opened for. onCreateView reads the operation from the
 * "action" argument into actionType, sets the toolbar title, and fills the list through
 * loadAccounts. loadAccounts reads three parallel string lists from SecurePreferences, filters
 * them, and keeps only "MyCard" entries as InfoItem rows. Typing in the search box calls
 * loadAccounts again, which builds a new adapter each time. A row click uses actionType either to
 * open the next fragment on the back stack with the card number, or to send a request built from
 * that number.
 */
package app.card.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.account.form.ChangeUsernameFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.InfoItem;
import app.banking.ui.SecurePreferences;
import app.card.request.CardBlockRequest;
import app.card.request.CharityListRequest;
import app.card.request.OperatorTopupRequest;
import app.card.request.PayBillStatementRequest;
import app.card.request.TopupListRequest;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class CardListFragment extends BaseFragment {

    /**
     * Source of the stored card lists and of the login and sync flags read in onCreateView and
     * loadAccounts.
     */
    public SecurePreferences preferences;
    public RecyclerView accountList;
    /**
     * Rows shown by the current adapter; loadAccounts clears and refills this same instance, and
     * row clicks look cards up in it by adapter position.
     */
    public final ArrayList<InfoItem> accounts = new ArrayList<>();
    public TextView emptyText;
    public EditText searchInput;
    public DialogHelper appHelper;
    /**
     * Operation chosen by the caller; both the toolbar switch and the row click handler branch on
     * it.
     */
    public CommandCode actionType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set the rootView to the designed layout.
        View rootView = inflater.inflate(R.layout.fragment_card_list, container, false);
        // Get Preferences
        preferences = new SecurePreferences(getContext());
        appHelper = new DialogHelper(getContext());
        // The "action" argument must name a CommandCode constant, because valueOf throws
        // IllegalArgumentException for any other string. The switch below also needs actionType to
        // be set.
        if (getArguments () != null && !getArguments ().isEmpty ()) {
            String strActionType = getArguments().getString("action");
            actionType = CommandCode.valueOf (strActionType);
        }

        String toolbarTitle = getString(R.string.select_card);
        // Puts the operation's name in front of the generic "select card" title, for example "card
        // balance - select card". A code not listed here keeps the plain title.
        switch (actionType) {
            case CARD_TRANSFER:
                toolbarTitle = getString(R.string.card_transfer) + " - " + toolbarTitle;
                break;
            case CARD_BALANCE:
                toolbarTitle = getString(R.string.card_balance) + " - " + toolbarTitle;
                break;
            case CARD_BLOCK:
                toolbarTitle = getString(R.string.card_block) + " - " + toolbarTitle;
                break;
            case CHARITY_LIST:
                toolbarTitle = getString(R.string.charity_transfer) + " - " + toolbarTitle;
                break;
            case CARD_PAY_BILL:
                toolbarTitle = getString(R.string.pay_bill) + " - " + toolbarTitle;
                break;
            case CARD_PIN:
                toolbarTitle = getString(R.string.card_change_pin2) + " - " + toolbarTitle;
                break;
            case CARD_PAY_BATCH_BILL:
                toolbarTitle = getString(R.string.pay_batch_bill) + " - " + toolbarTitle;
                break;
            case GET_MOBILE_BILL:
                toolbarTitle = getString(R.string.pay_mobile_bill) + " - " + toolbarTitle;
                break;
            case PAY_BILL_STATEMENT:
                toolbarTitle = getString(R.string.pay_bill_statement) + " - " + toolbarTitle;
                break;
            case CARD_STATEMENT:
                toolbarTitle = getString(R.string.card_statement) + " - " + toolbarTitle;
                break;
            case TOPUP_LIST:
                toolbarTitle = getString(R.string.card_topup) + " - " + toolbarTitle;
                break;
            case TOPUP_MOBILE:
                toolbarTitle = getString(R.string.topup_mobile) + " - " + toolbarTitle;
                break;
        }
        // Only tablets get the combined title; other devices get just the "select card" string.
        // Neither call is made if the host is not a HomeActivity.
        if (getResources().getBoolean(R.bool.tablet) && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("CardListFragment", toolbarTitle);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("CardListFragment", getString(R.string.select_card));
        }
        emptyText = rootView.findViewById (R.id.textView_card_list_no_list);
        accountList = rootView.findViewById(R.id.listView_fragment_card_list);
        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // Set Vertical Orientation
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        accountList.setLayoutManager(linearLayoutManager);

        // With the newSyncMyCard flag set, the first load is filtered in non-search mode by the
        // marker string. Otherwise null is passed, which lists every stored entry without
        // filtering.
        if (preferences.getBoolean("newSyncMyCard")) {
            loadAccounts("فعال", false);
        } else {
            loadAccounts(null, false);
        }

        searchInput = (EditText) rootView.findViewById (R.id.editText_card_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box sends an empty filter in non-search mode, and loadAccounts
                // turns that into the marker-string filter. So an emptied search box filters by
                // the marker string even when the first load showed everything.
                boolean isSearch = true;
                if (searchInput.getText().toString().length() == 0) {
                    isSearch = false;
                }
                loadAccounts(appHelper.toEnglishDigits(searchInput.getText().toString()), isSearch);
            }
        });

        // Return the rootView to be displayed
        return rootView;
    }

    /**
     * Rebuilds the rows from stored lists and replaces the adapter. filter null means no
     * filtering. With search true, an entry must match the filter and also have the marker string
     * in its name. With search false, an entry is kept if it matches the filter or its name
     * contains "unca". Only entries whose entity is "MyCard" become rows.
     */
    public final void loadAccounts (String filter, boolean search) {
        // Clear the ArrayList before use
        accounts.clear();

        // Get actual stored lists
        ArrayList<String> accountNameList = new ArrayList<>();
        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();

        ArrayList<String> finalAccountNameList = new ArrayList<>();
        ArrayList<String> finalAccountNoList = new ArrayList<>();
        ArrayList<String> finalAccountEntityList = new ArrayList<>();

        // A logged-in user's lists are stored under keys prefixed with their stored NationalCode
        // value, for example that value followed by "AccountNoList". Without a login, the bare key
        // names are used.
        if (preferences.getBoolean("isUserLogin")) {
            accountNameList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
            accountNoList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
            accountNameList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntityList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNameList = preferences.getEncryptedStringList("AccountNameList");
            accountNoList = preferences.getEncryptedStringList("AccountNoList");
            accountNameList = preferences.getEncryptedStringList("AccountNameList");
            accountEntityList = preferences.getEncryptedStringList("AccountEntityList");
        }

        // The three lists are read in parallel by index, so each must be at least as long as the
        // number list, or get(i) throws IndexOutOfBoundsException.
        if (filter != null) {
            // An empty filter is replaced by the marker string, so an empty string is never used
            // as a contains() test, which would match every entry.
            if (filter.equals("")) {
                filter = "فعال";
            }
            for (int i = 0; i < accountNoList.size(); i++) {
                // Search mode. The typed text can match the number, name or entity, but only
                // entries whose name also contains the marker string are kept.
                if (search) {
                    if (accountNoList.get(i).contains(filter) || accountNameList.get(i).contains(filter) || accountEntityList.get(i).contains(filter)) {
                        if (accountNameList.get(i).contains("فعال")) {
                            finalAccountNoList.add(accountNoList.get(i));
                            finalAccountNameList.add(accountNameList.get(i));
                            finalAccountEntityList.add(accountEntityList.get(i));
                        }
                    }
                } else {
                    // Non-search mode. Entries whose name contains "unca" are kept whatever the
                    // filter is.
                    if (accountNoList.get(i).contains(filter) ||
                            accountNameList.get(i).contains(filter) || accountNameList.get(i).contains("unca") || accountEntityList.get(i).contains(filter)) {

                        finalAccountNoList.add(accountNoList.get(i));
                        finalAccountNameList.add(accountNameList.get(i));
                        finalAccountEntityList.add(accountEntityList.get(i));
                    }
                }

            }

        } else {
            // With no filter, the stored lists are used directly rather than copied.
            finalAccountNoList = accountNoList;
            finalAccountNameList = accountNameList;
            finalAccountEntityList = accountEntityList;
        }
        // An empty result with no filter shows the label with the text from its layout. An empty
        // result under a filter changes the label to the no-result message. This count covers
        // every entity type, not only "MyCard".
        if (finalAccountNoList.size() < 1 && (filter == null || filter.equals(""))) {
            emptyText.setVisibility(View.VISIBLE);
        } else if (finalAccountNoList.size() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.no_result_for_search));
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // Entries of any other entity type are skipped, so row indexes can differ from indexes in
        // the filtered lists.
        for (int i = 0; i < finalAccountNameList.size(); i++) {
            if (finalAccountEntityList.get(i).equals("MyCard")) {
                // Create the object to store the items
                InfoItem listModel = new InfoItem();
                // The title is the card number passed through stripDecimal and then
                // insertSeparator with "-". Row clicks remove the "-" separators again to get back
                // the number they send on.
                listModel.setTitle(StringUtil.insertSeparator(StringUtil.stripDecimal(finalAccountNoList.get(i)), "-", 4, 1));
                listModel.setDesc(finalAccountNameList.get(i));
                // The first six characters of the number select the bank logo, so a stored number
                // shorter than six characters throws StringIndexOutOfBoundsException.
                listModel.setImage(appHelper.getBankLogoRes(finalAccountNoList.get(i).substring(0, 6)));
                // The id is the index in the filtered lists, not the row position. For example, if
                // index 0 is not "MyCard" and index 1 is, the first row gets id 1.
                listModel.setId(i);
                // Add the object to the ArrayList (accounts)
                accounts.add(listModel);
            }
        }

        // Get a reference to the recycler view and pass accounts to CardAccountAdapter
        CardAccountAdapter customAdapter = new CardAccountAdapter(accounts);
        // Setting a new adapter on every call, including each keystroke, makes the RecyclerView
        // rebind every row.
        accountList.setAdapter(customAdapter);
    }

    /**
     * Inner, not static, class, so row clicks can read the fragment's accounts, actionType and
     * activity.
     */
    public class CardAccountAdapter extends RecyclerView.Adapter<CardAccountAdapter.AccountViewHolder> {
        public ArrayList<InfoItem> models;

        public CardAccountAdapter(ArrayList<InfoItem> models) {
            this.models = models;

        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createAccountHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(AccountViewHolder accountHolder, int position) {
            bindAccountHolder(accountHolder, position);
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public AccountViewHolder createAccountHolder(ViewGroup viewGroup) {
            return new AccountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_account, viewGroup, false));
        }

        /**
         * Fills one row from models. A description containing "unca" is shown with that text
         * removed.
         */
        public void bindAccountHolder(AccountViewHolder viewHolder, int i) {
            // If there are no accounts
            if (models.size() <= 0) {
                // Reset the values
                viewHolder.titleView.setText("");
                viewHolder.descView.setText("");
                viewHolder.iconView.setImageResource(0);
            } else {
                InfoItem tempValues = models.get(i);
                viewHolder.titleView.setText(tempValues.getTitle());
                // A null or empty description hides the row's RelativeLayout instead of showing an
                // empty line.
                if (tempValues.getDesc() != null && !tempValues.getDesc().equals("")) {
                    if (tempValues.getDesc().contains("unca")) {
                        viewHolder.descView.setText(tempValues.getDesc().replace("unca", ""));
                    } else {
                        viewHolder.descView.setText(tempValues.getDesc());
                    }

                } else {
                    viewHolder.layout.setVisibility(View.GONE);
                }
                if (tempValues.getImage() != null) {
                    viewHolder.iconView.setImageResource(tempValues.getImage());
                }
            }
        }

        public class AccountViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView descView;
            public RelativeLayout layout;
            public ImageView iconView;

            public AccountViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.textView_listView_account_title);
                descView = itemView.findViewById(R.id.textView_listView_account_desc);
                TextView model = itemView.findViewById(R.id.headerTitle);
                layout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_listView_account_adapter);
                iconView = itemView.findViewById(R.id.imageView_listView_account);

                // The listener is attached once per holder and reads getAdapterPosition when
                // clicked, so it follows the holder when the view is recycled for another row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Every branch receives the undashed card number under "my_account" and
                        // the operation name under "action".
                        bundle.putString("my_account", StringUtil.removeSeparator(accounts.get(getAdapterPosition()).getTitle(), "-"));
                        bundle.putString("action", actionType.name());
                        CardPinFragment cardPinFragment = new CardPinFragment();
                        RequestSender requestSender = new RequestSender(getContext());
                        // Fragment branches replace the home frame and add the step to the back
                        // stack, so Back returns to this list. Request branches build a command
                        // from the card number and send it without a callback. Any code not listed
                        // does nothing.
                        switch (actionType) {
                            case CARD_PAY_BATCH_BILL:
                                PayBatchBillFragment cardPayBatchBillFragment = new PayBatchBillFragment();
                                cardPayBatchBillFragment.setArguments(bundle);

                                FragmentTransaction transaction5 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction5.addToBackStack(null);
                                transaction5.replace (R.id.frameLayout_activity_home_frame, cardPayBatchBillFragment);
                                transaction5.commit();
                                break;
                            case CARD_PAY_BILL:
                                PayBillFragment cardPayBillFragment = new PayBillFragment();
                                bundle.putBoolean("before_login", false);
                                cardPayBillFragment.setArguments(bundle);

                                FragmentTransaction transaction6 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction6.addToBackStack(null);
                                transaction6.replace (R.id.frameLayout_activity_home_frame, cardPayBillFragment);
                                transaction6.commit();
                                break;

                            case GET_MOBILE_BILL:
                                MobileBillPaymentFragment cardMobileBillPaymentFragment = new MobileBillPaymentFragment();
                                bundle.putBoolean("before_login", false);
                                cardMobileBillPaymentFragment.setArguments(bundle);
                                FragmentTransaction transaction9 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction9.addToBackStack(null);
                                transaction9.replace(R.id.frameLayout_activity_home_frame, cardMobileBillPaymentFragment);
                                transaction9.commit();
                                break;
                            case PAY_BILL_STATEMENT:
                                // Statement, charity and top-up requests are sent at once, with no
                                // confirmation and no new fragment.
                                PayBillStatementRequest cardPayBillStatementCommand = new PayBillStatementRequest(StringUtil.removeSeparator(accounts.get(getAdapterPosition()).getTitle(), "-"));
                                String inquiryCommand = cardPayBillStatementCommand.buildRequest(getContext());
                                requestSender.sendCommand(inquiryCommand, null);
                                break;
                            case CARD_PIN:
                                // PIN2 Change Fragment
                                ChangeUsernameFragment changePin2UserFragment = new ChangeUsernameFragment();

                                // top_title is declared in this case. Java switch scope lets the
                                // balance and statement cases reuse the variable, and each of them
                                // assigns it before use.
                                String top_title = getString(R.string.card_change_pin2);
                                bundle.putString ("top_title", top_title);
                                changePin2UserFragment.setArguments(bundle);
                                FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction2.addToBackStack(null);
                                transaction2.replace (R.id.frameLayout_activity_home_frame, changePin2UserFragment);
                                transaction2.commit();
                                break;
                            case CHARITY_LIST:
                                CharityListRequest cardCharityListCommand = new CharityListRequest(StringUtil.removeSeparator(accounts.get(getAdapterPosition()).getTitle(), "-"));
                                String charityCommand = cardCharityListCommand.buildRequest(getContext());
                                requestSender.sendCommand(charityCommand, null);
                                break;
                            case TOPUP_LIST:
                                TopupListRequest topupListCommand = new TopupListRequest(false, StringUtil.removeSeparator (accounts.get(getAdapterPosition()).getTitle(), "-"));
                                String topupCommand = topupListCommand.buildRequest (getContext ());
                                requestSender.sendCommand(topupCommand, null);
                                break;
                            case TOPUP_MOBILE:
                                OperatorTopupRequest topupOperatorCommand = new OperatorTopupRequest (false, "-", StringUtil.removeSeparator (accounts.get(getAdapterPosition()).getTitle(), "-"));
                                String topupOperatorString = topupOperatorCommand.buildRequest (getActivity ());
                                requestSender.sendCommand(topupOperatorString, null);
                                break;
                            case CARD_BLOCK:
                                // Blocking a card asks for confirmation first. Cancel only closes
                                // the dialog.
                                MessageDialog messageDialog = new MessageDialog(requireContext(), 3);
                                messageDialog.setTitle("انسداد کارت");
                                messageDialog.setMessage("آیا از این عملیات اطمینان دارید؟");
                                messageDialog.setConfirmText("بله");
                                messageDialog.setCancelText("خیر");
                                messageDialog.setCancelClickListener(MessageDialog::closeDialog);
                                // The card is looked up again by adapter position when the user
                                // confirms. The request is built and sent only after the dialog
                                // closes.
                                messageDialog.setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.closeDialog();
                                    CardBlockRequest cardBlockCommand = new CardBlockRequest(StringUtil.removeSeparator(accounts.get(getAdapterPosition()).getTitle(), "-"), requireContext());
                                    String command = cardBlockCommand.buildRequest(requireContext());
                                    RequestSender sender = new RequestSender (requireContext ());
                                    sender.sendCommand(command, null);
                                });
                                messageDialog.show();
                                break;
                            // Balance and statement both open CardPinFragment tagged
                            // "CardPinFragment" and differ only in top_title. The shared "action"
                            // value tells the next screen which one it is.
                            case CARD_BALANCE:
                                top_title = getString(R.string.card_balance);
                                bundle.putString ("top_title", top_title);
                                cardPinFragment.setArguments(bundle);
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.addToBackStack(null);
                                transaction.replace (R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment");
                                transaction.commit();
                                break;
                            case CARD_STATEMENT:
                                top_title = getString(R.string.card_statement);
                                bundle.putString ("top_title", top_title);
                                cardPinFragment.setArguments(bundle);
                                FragmentTransaction transaction12 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction12.addToBackStack(null);
                                transaction12.replace (R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment");
                                transaction12.commit();
                                break;
                            case CARD_TRANSFER:
                                // Create fragment
                                TransferHistoryFragment transferFragment = new TransferHistoryFragment();
                                transferFragment.setArguments (bundle);
                                FragmentTransaction transaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction3.addToBackStack(null);
                                transaction3.replace (R.id.frameLayout_activity_home_frame, transferFragment);
                                transaction3.commit();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the soft keyboard, which the search box may have opened, when leaving this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
