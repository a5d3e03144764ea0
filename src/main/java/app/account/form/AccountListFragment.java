/*
 * Shows one kind of saved entry (own cards, destination cards, deposits, Sheba numbers, facility
 * or credit-file numbers) as a searchable list, and a long press on a row offers edit or delete.
 * The entries are stored as three index-aligned string lists in SecurePreferences, and
 * loadAccountLists reads them. filterAccounts turns the entries whose entity equals the requested
 * action into InfoItem rows and records each row's storage index. showEntityAccounts binds those
 * rows to the ListView and sets up the long-press dialog. onCreateView reads the arguments, sets
 * the host's title, may run a one-time card tour and a sync warning, then shows the list and hooks
 * up the search box; onResume and reload rebuild the list.
 */
package app.account.form;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.PublicCardListManagementActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.WalletActivity;

import app.banking.ui.AccountAdapter;
import app.banking.ui.BackStackHandler;
import app.banking.ui.DialogHelper;
import app.banking.ui.InfoItem;
import app.banking.ui.SecurePreferences;
import app.bank.request.StringUtil;

import androidx.core.content.ContextCompat;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import app.ui.alert.MessageDialog;

import java.util.ArrayList;

/**
 * Inside HomeActivity this fragment registers itself as the back-press listener, so back presses
 * there go through this BackStackHandler.
 */
public class AccountListFragment extends BackStackHandler {
    public EditText searchEdit;

    /**
     * These three lists run in parallel: position i in each describes the same saved entry (its
     * number, display name and entity kind). Any add or remove must touch all three at the same
     * index.
     */
    public ArrayList<String> accountNames;
    public ArrayList<String> accountNumbers;
    public ArrayList<String> accountEntities;

    /**
     * Holds the rows shown now. It is final, so every adapter built over it sees the one list
     * object, which filterAccounts clears and refills.
     */
    public final ArrayList<InfoItem> listModels = new ArrayList<>();
    /**
     * Maps a visible row position to the entry's index in the stored lists. Example: entities
     * ["MyCard","DesCard","MyCard"] with action "MyCard" give [0, 2], so visible row 1 is stored
     * entry 2.
     */
    public ArrayList<Integer> filteredIndexes = new ArrayList<>();

    public ImageView emptyImage;
    public ListView accountList;
    public AccountAdapter adapter;

    /**
     * Holds the stored-list index of the last long-pressed row and is shared by that dialog's edit
     * and delete handlers. It is -1 until a row is pressed.
     */
    public int selectedIndex = -1;
    public String topTitle = "";
    /**
     * This field is static, so all instances share it. Only onConfigurationChanged writes it, and
     * only on tablet layouts.
     */
    public static boolean isLandscape;

    public SecurePreferences settings;
    public DialogHelper accountHelper;

    /**
     * Holds the entity kind this screen lists, taken from the "action" argument. It decides which
     * entries appear and how each row is formatted. Without arguments it stays "", which matches
     * no entry.
     */
    public String action = "";
    public String commandCode = "";
    /**
     * It changes only which sync-warning text is shown.
     */
    public boolean beforeLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_management_account, container, false);

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setOnBackPressedListener(this);
        }

        // This must be created before loadAccountLists, which reads from it.
        settings = new SecurePreferences(getContext());
        accountHelper = new DialogHelper(getContext());

        // Bundle.getString returns null for a missing key, so these fields can become null here.
        // For that reason commandCode is null-checked before use below.
        if (getArguments() != null && !getArguments().isEmpty()) {
            topTitle = getArguments().getString("top_title");
            action = getArguments().getString("action");
            beforeLogin = getArguments().getBoolean("before_login", false);
            commandCode = getArguments().getString("commandCode");
        }

        // Each host activity type has its own title setter; the WalletActivity branch also sets
        // two button visibilities.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("ManagementAccountFragment", topTitle);
            if (commandCode != null) {
                ((HomeActivity) getActivity()).setNavAction(commandCode);
            }
        } else if (requireActivity() instanceof PublicCardListManagementActivity) {
            ((PublicCardListManagementActivity) requireActivity()).setTopTitle(topTitle);
        } else if (requireActivity() instanceof WalletActivity) {
            ((WalletActivity) requireActivity()).setTitleText(topTitle);
            ((WalletActivity) requireActivity()).setButtonVisibility(View.VISIBLE, View.GONE);
        }

        // The lists must be loaded before the card check and showEntityAccounts below, because
        // both read them.
        loadAccountLists();

        emptyImage = v.findViewById(R.id.imageView_fragment_management_account);
        accountList = v.findViewById(R.id.listView_fragment_management_account);

        // For the card list only: a one-time guided tour of the toolbar buttons, and a warning
        // when no own cards are stored.
        if (action.equals("MyCard")) {
            // The stored marker is compared with this class's simple name and set to it after
            // showing, so later visits skip the tour.
            if (!settings.getEncryptedString("cardShowcase1").equals(AccountListFragment.class.getSimpleName())) {
                MaterialTapTargetPrompt.Builder builder1 = new MaterialTapTargetPrompt.Builder(getActivity());
                builder1.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int newState) {
                        // after the first prompt is dismissed or tapped, point at the add-card button
                        if ((newState == 6 || newState == 3) && getActivity() != null) {
                            MaterialTapTargetPrompt.Builder builder2 = new MaterialTapTargetPrompt.Builder(getActivity());
                            builder2.setTarget(getActivity().findViewById(R.id.add_card));
                            builder2.setPrimaryText(getString(R.string.add_new_card_showcase_title));
                            builder2.setSecondaryText(getString(R.string.use_this_button_to_add_new_card_showcase_titler));
                            builder2.setFocalColour(ContextCompat.getColor(getActivity(), R.color.red));
                            builder2.setIcon(R.drawable.ic_add);
                            builder2.setIconDrawableColourFilter(ContextCompat.getColor(getActivity(), com.lorredex.push.R.color.white));
                            builder2.setPrimaryTextTypeface(accountHelper.getAppTypeface());
                            builder2.setSecondaryTextTypeface(accountHelper.getAppTypeface());
                            builder2.setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.showcase_outer_circle_color));
                            MaterialTapTargetPrompt prompt1 = builder2.create();
                            if (prompt1 != null) {
                                prompt1.show();
                            }
                        }
                    }
                });
                // The first prompt targets the host activity's navigation button; its state
                // listener above chains the second prompt, which points at the add-card button.
                builder1.setTarget(getActivity().findViewById(R.id.imageButton_activity_home_actionbar_nav));
                builder1.setPrimaryText(getString(R.string.get_and_update_card_showcase_title));
                builder1.setSecondaryText(getString(R.string.use_this_button_to_get_and_update_card));
                builder1.setFocalColour(ContextCompat.getColor(getActivity(), R.color.red));
                builder1.setIcon(R.drawable.ic_refresh);
                builder1.setIconDrawableColourFilter(ContextCompat.getColor(getActivity(), com.lorredex.push.R.color.white));
                builder1.setPrimaryTextTypeface(accountHelper.getAppTypeface());
                builder1.setSecondaryTextTypeface(accountHelper.getAppTypeface());
                builder1.setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.showcase_outer_circle_color));
                builder1.show();
                // The marker is written right after show(), not when the prompt is dismissed, so
                // the tour counts as seen even if the user leaves partway through.
                settings.putEncryptedString("cardShowcase1", AccountListFragment.class.getSimpleName());
            }
            // Collects stored entries of kind "MyCard". Only the count is used, to decide whether
            // to warn.
            ArrayList<String> myCardNoList = new ArrayList<>();
            for (int i = 0; i < accountNumbers.size(); i++) {
                if (accountEntities.get(i).equals("MyCard"))
                    myCardNoList.add(accountNumbers.get(i));
            }

            int message = R.string.msg_sync_card;
            if (beforeLogin)
                message = R.string.msg_sync_card_before_login;

            // syncWarningShown limits the warning to once per fragment instance. A fragment
            // restored from the back stack runs onCreateView again on the same instance, so the
            // warning does not repeat.
            if (myCardNoList.size() == 0 && !syncWarningShown) {
                syncWarningShown = true;
                MessageDialog pDialog = new MessageDialog(getActivity(), 3);
                pDialog.setTitleText("");
                pDialog.setContentText(getActivity().getString(message));
                pDialog.setConfirmText(getActivity().getString(R.string.close));
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        // The first display uses no search text, so every entry of this kind is listed.
        showEntityAccounts(action, null);

        searchEdit = v.findViewById(R.id.editText_account_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable search) {
                // Each edit re-filters from the full in-memory lists, so removing characters
                // widens the result again. The text goes through accountHelper.toEnglishDigits
                // before it is matched.
                showEntityAccounts(action, accountHelper.toEnglishDigits(searchEdit.getText().toString()));
            }
        });

        return v;
    }

    /**
     * This is an instance field, set once per fragment instance rather than once per created view.
     */
    public boolean syncWarningShown = false;

    /**
     * Reassigns the three list fields from storage; both branches replace the empty lists made
     * first.
     */
    public final void loadAccountLists() {
        accountNames = new ArrayList<>();
        accountNumbers = new ArrayList<>();
        accountEntities = new ArrayList<>();

        // logged-in users have their lists stored under their national code
        if (settings.getBoolean("isUserLogin")) {
            // With a stored NationalCode value X, the keys read are X+"AccountNoList" and so on.
            // The delete handler writes back using the same key choice, so the two must change
            // together.
            accountNumbers = settings.getEncryptedStringList((settings.getEncryptedString("NationalCode")) + "AccountNoList");
            accountNames = settings.getEncryptedStringList((settings.getEncryptedString("NationalCode")) + "AccountNameList");
            accountEntities = settings.getEncryptedStringList((settings.getEncryptedString("NationalCode")) + "AccountEntityList");
        } else {
            accountNumbers = settings.getEncryptedStringList("AccountNoList");
            accountNames = settings.getEncryptedStringList("AccountNameList");
            accountEntities = settings.getEncryptedStringList("AccountEntityList");
        }
    }

    /**
     * Rebuilds listModels and filteredIndexes from entries whose entity equals action. With a
     * search string, an entry must also contain it as a case-sensitive substring of its number,
     * name or entity. With null, every entry of that kind passes.
     */
    public final void filterAccounts(String search) {
        listModels.clear();

        // It is filled in the same order as listModels, so row position p maps to
        // filteredIndexes.get(p).
        filteredIndexes = new ArrayList<>();
        // The loop is bounded by accountNames but reads all three lists, so the lists must have
        // equal length.
        for (int i = 0; i < accountNames.size(); i++) {
            if (search != null) {
                if (accountEntities.get(i).equals(action) && (
                        accountNumbers.get(i).contains(search) ||
                                accountNames.get(i).contains(search) ||
                                accountEntities.get(i).contains(search)
                )) {
                    filteredIndexes.add(i);
                    InfoItem m = new InfoItem();

                    switch (action) {
                        case "MyCard":
                            // A card number goes through stripDecimal, then insertSeparator with
                            // "-". The logo comes from the first six characters, so a stored
                            // number shorter than six throws StringIndexOutOfBoundsException.
                            m.setNumber(StringUtil.insertSeparator(StringUtil.stripDecimal(accountNumbers.get(i)), "-", 4, 1));
                            m.setIconRes(accountHelper.getBankLogoRes((accountNumbers.get(i)).
                                    substring(0, 6)));
                            break;
                        case "DesCard":
                            m.setNumber(StringUtil.insertSeparator(StringUtil.stripDecimal(accountNumbers.get(i)), "-", 4, 1));
                            m.setIconRes(accountHelper.getBankLogoRes((accountNumbers.get(i)).
                                    substring(0, 6)));
                            break;
                        case "DesDeposit":
                            m.setNumber(accountNumbers.get(i));
                            // Deposit rows get a null icon. DesCreditFile below sets no icon at
                            // all, so it keeps InfoItem's default.
                            m.setIconRes(null);
                            break;
                        case "DesSheba":
                            m.setNumber(StringUtil.insertSeparator(accountNumbers.get(i), "-", 4, 1));
                            // The Sheba logo comes from the full number via getBankLogoFromSheba,
                            // and no stripDecimal is applied here.
                            m.setIconRes(accountHelper.getBankLogoFromSheba(accountNumbers.get(i)));
                            break;
                        case "DesFacility":
                            m.setNumber(accountNumbers.get(i));
                            m.setIconRes(R.drawable.ic_shahr_bank);
                            break;
                        case "DesCreditFile":
                            m.setNumber(accountNumbers.get(i));
                            break;
                    }
                    m.setName(accountNames.get(i));
                    // Each row keeps its stored index alongside filteredIndexes.
                    m.setIndex(i);
                    listModels.add(m);
                }
            } else {
                // Builds rows the same way as the search branch, but with no text condition.
                if (accountEntities.get(i).equals(action)) {
                    filteredIndexes.add(i);
                    InfoItem m = new InfoItem();

                    switch (action) {
                        case "MyCard":
                            m.setNumber(StringUtil.insertSeparator(StringUtil.stripDecimal(accountNumbers.get(i)), "-", 4, 1));
                            m.setIconRes(accountHelper.getBankLogoRes((accountNumbers.get(i)).
                                    substring(0, 6)));
                            break;
                        case "DesCard":
                            m.setNumber(StringUtil.insertSeparator(StringUtil.stripDecimal(accountNumbers.get(i)), "-", 4, 1));
                            m.setIconRes(accountHelper.getBankLogoRes((accountNumbers.get(i)).
                                    substring(0, 6)));
                            break;
                        case "DesDeposit":
                            m.setNumber(accountNumbers.get(i));
                            m.setIconRes(null);
                            break;
                        case "DesSheba":
                            m.setNumber(StringUtil.insertSeparator(accountNumbers.get(i), "-", 4, 1));
                            m.setIconRes(accountHelper.getBankLogoFromSheba(accountNumbers.get(i)));
                            break;
                        case "DesFacility":
                            m.setNumber(accountNumbers.get(i));
                            m.setIconRes(R.drawable.ic_shahr_bank);
                            break;
                        case "DesCreditFile":
                            m.setNumber(accountNumbers.get(i));
                            break;
                    }
                    m.setName(accountNames.get(i));
                    m.setIndex(i);
                    listModels.add(m);
                    // This branch also binds a fresh adapter after each added row. Callers bind
                    // their own adapter afterwards anyway.
                    adapter = new AccountAdapter(getContext(), listModels, false);
                    accountList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds from the lists already in memory and does not re-read storage, which reload
        // does. It ignores the search box text and leaves in place the long-press listener that
        // showEntityAccounts set earlier.
        if (accountEntities.contains(action)) {
            emptyImage.setVisibility(View.GONE);
            filterAccounts(null);
            accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            adapter = new AccountAdapter(getContext(), listModels, false);
            accountList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the rows for entity, or the empty image when no stored entry has that entity. Only
     * this emptiness check uses the parameter; filterAccounts filters by the action field, so
     * callers pass action.
     */
    public final void showEntityAccounts(final String entity, String search) {
        if (accountEntities.contains(entity)) {
            emptyImage.setVisibility(View.GONE);
            filterAccounts(search);

            accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            adapter = new AccountAdapter(getContext(), listModels, false);
            accountList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The listener is replaced on every call and captures the current entity for the
            // dialog text and the edit bundle.
            accountList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {

                    // Converts the visible position to the stored index. The handlers below read
                    // selectedIndex, not i.
                    selectedIndex = filteredIndexes.get(i);

                    final MessageDialog pDialog = new MessageDialog(getContext(), 3);
                    pDialog.setTitleText("");

                    switch (entity) {
                        case "MyCard":
                        case "DesCard":
                            pDialog.setContentText(getString(R.string.msg_to_edit_delete_card));
                            pDialog.setCanceledOnTouchOutside(true);
                            break;
                        case "DesDeposit":
                            pDialog.setContentText(getString(R.string.msg_to_edit_delete_deposit));
                            break;
                        case "DesSheba":
                            pDialog.setContentText(getString(R.string.msg_to_edit_delete_sheba));
                            break;
                        case "DesFacility":
                            pDialog.setContentText(getString(R.string.msg_to_edit_delete_facility));
                            break;
                        case "DesCreditFile":
                            pDialog.setContentText(getString(R.string.msg_to_edit_delete_file_number));
                            break;
                    }
                    // The confirm button edits and the cancel button deletes.
                    pDialog.setConfirmText(getString(R.string.edit));

                    pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onClick(MessageDialog sweetAlertDialog) {
                            AddEditAccountFragment fragment = new AddEditAccountFragment();

                            Bundle bundle = new Bundle();
                            // Maps the list kind to the edit action that AddEditAccountFragment
                            // receives, together with the stored index.
                            switch (entity) {
                                case "MyCard":
                                    bundle.putString("top_title", getString(R.string.my_card_edit));
                                    bundle.putString("action", "EditMyCard");
                                    break;
                                case "DesCard":
                                    bundle.putString("top_title", getString(R.string.des_card_edit));
                                    bundle.putString("action", "EditDesCard");
                                    break;
                                case "DesDeposit":
                                    bundle.putString("top_title", getString(R.string.des_deposit_edit));
                                    bundle.putString("action", "EditDesDeposit");
                                    break;
                                case "DesSheba":
                                    bundle.putString("top_title", getString(R.string.sheba_edit));
                                    bundle.putString("action", "EditSheba");
                                    break;
                                case "DesFacility":
                                    bundle.putString("top_title", getString(R.string.facility_edit));
                                    bundle.putString("action", "EditFacilityNo");
                                    break;
                                case "DesCreditFile":
                                    bundle.putString("top_title", getString(R.string.edit_file_number));
                                    bundle.putString("action", "EditCreditFile");
                                    break;
                            }
                            bundle.putInt("index", selectedIndex);

                            fragment.setArguments(bundle);
                            // Uses the before-login frame when the host layout has it, and the
                            // home frame otherwise.
                            int container = R.id.frameLayout_activity_before_login_frame;
                            if (requireActivity().findViewById(R.id.frameLayout_activity_before_login_frame) == null) {
                                container = R.id.frameLayout_activity_home_frame;
                            }


                            androidx.fragment.app.FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                            // Adding to the back stack means back returns to this list.
                            transaction.addToBackStack(null);

                            transaction.replace(container, fragment);
                            transaction.commit();

                            sweetAlertDialog.dismiss();
                        }
                    });

                    pDialog.setCancelText(getString(R.string.delete));

                    pDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onClick(MessageDialog sweetAlertDialog) {
                            // Removes the same index from all three lists so they stay aligned. It
                            // then saves them under the keys loadAccountLists reads.
                            accountNames.remove(selectedIndex);
                            accountNumbers.remove(selectedIndex);
                            accountEntities.remove(selectedIndex);

                            if (settings.getBoolean("isUserLogin")) {
                                settings.putEncryptedStringList((settings.getEncryptedString("NationalCode")) + "AccountNoList", accountNumbers);
                                settings.putEncryptedStringList((settings.getEncryptedString("NationalCode")) + "AccountNameList", accountNames);
                                settings.putEncryptedStringList((settings.getEncryptedString("NationalCode")) + "AccountEntityList", accountEntities);
                            } else {
                                settings.putEncryptedStringList("AccountNoList", accountNumbers);
                                settings.putEncryptedStringList("AccountNameList", accountNames);
                                settings.putEncryptedStringList("AccountEntityList", accountEntities);
                            }

                            // Rebuilds the rows without the current search text.
                            filterAccounts(null);

                            adapter = new AccountAdapter(getContext(), listModels, false);
                            accountList.setAdapter(adapter);

                            sweetAlertDialog.dismiss();
                        }
                    });
                    pDialog.setCanceledOnTouchOutside(true);
                    pDialog.show();

                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        View view = getActivity().getCurrentFocus();
        if (view != null) {  //if no view has focus, crashes
            // Hides the soft keyboard that the search box may have opened.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is tracked only when the tablet resource flag is true. On other devices
        // isLandscape keeps its previous value.
        boolean isTablet = getResources().getBoolean(R.bool.tablet);

        if (isTablet) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    isLandscape = true;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    isLandscape = false;
                    break;
            }
        }

    }

    /**
     * Re-reads storage, then shows the full list for the current action. Unlike onResume, it also
     * re-sets the long-press listener.
     */
    public void reload() {
        loadAccountLists();
        showEntityAccounts(action, null);
    }
}
