/*
 * Lists the user's NFC cards with a search field. Tapping a card either sends an NfcTokenRequest
 * for it or starts MyHostApduService with the card's token and expire date. onCreateView picks the
 * data source (normal or exhibition preference lists) and sets up the sync button and the one-time
 * tutorial prompts. It then calls loadCards, which refills cardModels and attaches a fresh
 * NfcCardAdapter; every edit of the search field calls loadCards again through filterCards. A
 * checkLogin preference picks between two modes, and the list builder and the click handler must
 * read it the same way. syncDialogShown is shared by a prompt listener and loadCards, and
 * onDestroy stops the service.
 */
package app.nfc.cardlist;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.fragment.nfc.MyHostApduService;

import app.account.NfcCityCardListRequest;
import app.bank.request.NfcTokenRequest;
import app.bank.request.StringUtil;
import app.banking.ui.BackStackHandler;
import app.banking.ui.CardItem;
import app.banking.ui.DateFormatter;
import app.banking.ui.DialogHelper;
import app.banking.ui.NfcCardAdapter;
import app.banking.ui.SecurePreferences;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class NfcCardListFragment extends BackStackHandler {
    /**
     * Replaced by a new adapter on every loadCards call. The static getCardAdapter lets the
     * delayed tutorial runnable read whichever adapter is current at the moment it runs.
     */
    public NfcCardAdapter cardAdapter;
    public ListView listView;
    /**
     * Backs the adapter and is cleared and refilled in place by loadCards, so list positions in
     * the click handler index straight into it. getCardModels hands out this same live list.
     */
    public final ArrayList<CardItem> cardModels = new ArrayList<>();
    /**
     * The three lists below run in parallel: index i in each belongs to the same card. loadCards
     * reads tokens and expire dates at every index it reads from cardNumbers, so those two lists
     * must be at least as long. Entries are kept in stored form and passed through
     * StringUtil.decrypt only when items are built.
     */
    public ArrayList<String> cardNumbers = new ArrayList<>();
    public ArrayList<String> cardTokens = new ArrayList<>();
    public ArrayList<String> expireDates = new ArrayList<>();
    public EditText searchEditText;
    public static String cardNoFilter = "";
    public static String cardTokenFilter = "";

    public SecurePreferences prefs;
    /**
     * Filled only in the checkLogin mode of loadCards. The myCard lists keep the entries whose
     * number, name or entity contains the card tag, and each of them is recreated on every load.
     */
    public ArrayList<String> accountNos = new ArrayList<>(), accountNames = new ArrayList<>(), accountEntities = new ArrayList<>(), myCardNos, myCardNames, myCardEntities;

    /**
     * Chosen in onCreateView from checkLogin and read later by the delayed tutorial prompt that
     * targets the first row.
     */
    public String titleText, helpText;
    public DialogHelper cardUtil;
    /**
     * visibleIcon comes from the "visibleIcon" argument and switches the data source to the
     * exhibition lists. syncDialogShown is the per-instance guard that keeps the sync hint from
     * showing more than once.
     */
    public boolean visibleIcon, syncDialogShown;

    public ImageView emptyImage;
    /**
     * Static, so it is shared by every instance. A true value makes the next onCreateView that has
     * arguments show the no-card error; both dialog buttons reset it to false.
     */
    public static boolean noCardForNumber = false;
    static public boolean exhibitionFlag = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nfc_card_list, container, false);

        // Any host that is not a BeforeLoginActivity is cast to HomeActivity, so the fragment may
        // only be hosted by one of these two activities; any other host throws ClassCastException
        // here.
        if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity()).updateActionBar("NfcCardListFragment", getString(R.string.select_card));
        } else {
            ((HomeActivity) getActivity()).updateToolbarForFragment("NfcCardListFragment", getString(R.string.select_card));
        }

        // prefs must be created before loadCards and every listener below, since they all read
        // through it.
        prefs = new SecurePreferences(getContext());

        cardUtil = new DialogHelper(getContext());

        Bundle bundle = getArguments();
        // Looked up in the activity, not in the fragment's view. When the host layout has no such
        // view, or there are no arguments, exhibition stays false and the normal card lists are
        // loaded.
        ImageView syncImageView = (ImageView) getActivity().findViewById(R.id.imageView_activity_before_login_sync);
        boolean exhibition = false;
        if (syncImageView != null && bundle != null) {
            exhibition = bundle.getBoolean("exhibition");
            if (exhibition) {
                syncImageView.setEnabled(true);
                syncImageView.setImageResource(R.drawable.ic_refresh);
                syncImageView.setVisibility(View.VISIBLE);
                // The exhibition's map image opens from the host's map button.
                getActivity().findViewById(R.id.imageView_activity_before_login_map).setEnabled(true);
                getActivity().findViewById(R.id.imageView_activity_before_login_map).setVisibility(View.VISIBLE);
                syncImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the city card list request from the stored NFCMobileNo and sends
                        // it. The list is not reloaded here; only this click triggers the request.
                        NfcCityCardListRequest nfcCityCardListCommand = new NfcCityCardListRequest(getPrefs(NfcCardListFragment.this).getEncryptedString("NFCMobileNo"));
                        String commandString = nfcCityCardListCommand.buildRequest(getActivity());
                        new RequestSender(getActivity()).sendCommand(commandString, null);
                    }
                });

                // The prompt is shown only while the stored marker differs from the class's simple
                // name plus "1". The marker is written right after show(), so each installation
                // sees this prompt once.
                if (!prefs.getEncryptedString("nfcCardShowcase2").equals(NfcCardListFragment.class.getSimpleName().concat("1"))) {
                    new MaterialTapTargetPrompt.Builder(getActivity())
                            .setTarget(syncImageView)
                            .setPrimaryText("دریافت و بروزرسانی کارت")
                            .setSecondaryText("برای دریافت و بروزرسانی کارت ها از این آیتم استفاده کنید")
                            .setFocalColour(ContextCompat.getColor(getActivity(), R.color.red))
                            .setIcon(R.drawable.ic_refresh)
                            .setIconDrawableColourFilter(ContextCompat.getColor(getActivity(), com.lorredex.push.R.color.white))
                            .setPrimaryTextTypeface(cardUtil.getAppTypeface())
                            .setSecondaryTextTypeface(cardUtil.getAppTypeface())
                            .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.showcase_outer_circle_color))
                            .setFocalRadius(220.0F)
                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                    // State values 6 and 3 are compared as given. When the prompt
                                    // reaches either one while no card is listed and the hint has
                                    // not yet been shown, the sync message appears. It then sets
                                    // the shared guard so loadCards will not show it a second
                                    // time.
                                    if ((state == 6 || state == 3) && !isSyncDialogShown(NfcCardListFragment.this) && getCardModels(NfcCardListFragment.this).size() == 0) {
                                        MessageDialog pDialog = new MessageDialog(getActivity(), 3);
                                        pDialog.setTitleText("");
                                        pDialog.setContentText(getActivity().getString(R.string.msg_sync_card));
                                        pDialog.setConfirmText(getActivity().getString(R.string.close));
                                        pDialog.setCancelable(false);
                                        pDialog.show();
                                        setSyncDialogShown(NfcCardListFragment.this, true);
                                        // Besides the per-instance guard, a "showDialog" flag is
                                        // persisted in preferences.
                                        getPrefs(NfcCardListFragment.this).putBoolean2("showDialog", true);

                                    }
                                }
                            })
                            .show();

                    prefs.putEncryptedString("nfcCardShowcase2", NfcCardListFragment.class.getSimpleName().concat("1"));

                }
            } else {
                // Hides the sync button when the arguments say this is not the exhibition.
                syncImageView.setEnabled(false);
                syncImageView.setVisibility(View.GONE);
            }
        }

        // Picks which set of parallel lists feeds the list. The exhibition set is used only when
        // the sync view exists, arguments exist and "exhibition" is true.
        if (!exhibition) {
            cardNumbers = prefs.getEncryptedStringList("NFCCardList");
            cardTokens = prefs.getEncryptedStringList("NFCTokenList");
            expireDates = prefs.getEncryptedStringList("NFCExpireDateList");
        } else {
            cardNumbers = prefs.getEncryptedStringList("ExhibitionNFCCardList1");
            cardTokens = prefs.getEncryptedStringList("ExhibitionNFCTokenList1");
            expireDates = prefs.getEncryptedStringList("ExhibitionNFCExpireDateList1");
        }
        emptyImage = (ImageView) rootView.findViewById(R.id.imageView_nfc_card_list);

        // An initial guess from the unfiltered number list. loadCards may set the empty image
        // again depending on the mode.
        if (cardNumbers.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }

        if (bundle != null) {
            // A true visibleIcon swaps in the exhibition lists even if the block above did not.
            // This happens after the empty image was set from the previous lists.
            visibleIcon = bundle.getBoolean("visibleIcon", false);

            if (visibleIcon) {
                cardNumbers = prefs.getEncryptedStringList("ExhibitionNFCCardList1");
                cardTokens = prefs.getEncryptedStringList("ExhibitionNFCTokenList1");
                expireDates = prefs.getEncryptedStringList("ExhibitionNFCExpireDateList1");
            }

            // The error is checked only when arguments exist, so a fragment created without
            // arguments leaves the static flag set for a later instance.
            if (noCardForNumber) {
                MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 1);
                sweetAlertDialog.setTitleText(getString(R.string.error));
                sweetAlertDialog.setContentText(getString(R.string.msg_no_card_for_this_number));
                sweetAlertDialog.setConfirmText(getString(R.string.close));
                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {
                        // Both dismiss and cancel are called before the static flag is cleared,
                        // and the same three steps run again for the cancel button below.
                        sweetAlertDialog.dismiss();
                        sweetAlertDialog.cancel();
                        noCardForNumber = false;
                    }
                });

                sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        sweetAlertDialog.cancel();
                        noCardForNumber = false;
                    }
                });
                // The dialog is shown without a cancelable setting, so closing it may not go
                // through the listeners above; the flag is cleared only in those listeners.
                sweetAlertDialog.show();

            }
        }


        // Single choice mode lets one row stay checked at a time.
        listView = (ListView) rootView.findViewById(R.id.listView_fragment_nfc_card_list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // A null key loads every card from the chosen lists without filtering. loadCards needs
        // listView, emptyImage, prefs and cardUtil, all set before this line.
        loadCards(null);

        // The login-mode flag is read from a key built from the stored NationalCode when a user is
        // logged in, and from a global key otherwise. loadCards and the click handler repeat this
        // exact read, so all three places must agree.
        boolean checkLogin;
        if (prefs.getBoolean("isUserLogin")) {
            checkLogin = prefs.getBoolean(prefs.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            checkLogin = prefs.getBoolean("checkLogin");
        }
        // The first tutorial prompt explains either using NFC or activating it, matching what a
        // tap on a card will do in this mode.
        if (!checkLogin) {
            titleText = getString(R.string.use_nfc);
            helpText = getString(R.string.use_nfc_help_text);
        } else {
            titleText = getString(R.string.activate_nfc);
            helpText = getString(R.string.active_nfc_help_text);
        }

        // The check is deferred by 200 ms so the ListView can lay out its rows first.
        // getChildAt(0) returns a row only after layout.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs only when the adapter reports a showcase view; otherwise neither prompt is
                // shown.
                if (getCardAdapter(NfcCardListFragment.this).getShowCaseView() != null) {
                    // The first prompt targets the title inside the first visible row and is
                    // marked as seen right after show(). When it reaches state 3 or 6, the balance
                    // prompt is chained, if it was not already seen.
                    if (!getPrefs(NfcCardListFragment.this).getEncryptedString("nfcCardShowcase").equals(NfcCardListFragment.class.getSimpleName())) {
                        new MaterialTapTargetPrompt.Builder(getActivity())
                                .setTarget(getListView(NfcCardListFragment.this).getChildAt(0).findViewById(R.id.textView_listView_nfc_card_title))
                                .setPrimaryText(getTitleText(NfcCardListFragment.this))
                                .setSecondaryText(getHelpText(NfcCardListFragment.this))
                                .setPrimaryTextTypeface(getCardUtil(NfcCardListFragment.this).getAppTypeface())
                                .setSecondaryTextTypeface(getCardUtil(NfcCardListFragment.this).getAppTypeface())
                                .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.showcase_outer_circle_color))
                                .setFocalRadius(220.0F)
                                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                    @Override
                                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                        // Chains the balance prompt only if the current adapter
                                        // has a balance view and the "NCB" marker has not yet been
                                        // written.
                                        if ((state == 3 || state == 6) && getCardAdapter(NfcCardListFragment.this).getBalanceView() != null
                                                && !getPrefs(NfcCardListFragment.this).getEncryptedString("NCB").equals(NfcCardListFragment.class.getSimpleName().concat("balance"))) {
                                            new MaterialTapTargetPrompt.Builder(getActivity())
                                                    .setTarget(getCardAdapter(NfcCardListFragment.this).getBalanceView())
                                                    .setPrimaryText(R.string.see_nfc_card_balance)
                                                    .setSecondaryText(R.string.see_nfc_card_balance_description)
                                                    .setPrimaryTextTypeface(getCardUtil(NfcCardListFragment.this).getAppTypeface())
                                                    .setSecondaryTextTypeface(getCardUtil(NfcCardListFragment.this).getAppTypeface())
                                                    .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.showcase_outer_circle_color))
                                                    .setFocalRadius(220.0F)
                                                    .show();
                                            // Writing the marker here keeps the else-if branch
                                            // below from showing the balance prompt again on a
                                            // later visit.
                                            getPrefs(NfcCardListFragment.this).putEncryptedString("NCB", NfcCardListFragment.class.getSimpleName().concat("balance"));
                                        }

                                    }
                                })
                                .show();
                        // The marker is stored as soon as the prompt is shown, even if the user
                        // never completes it.
                        getPrefs(NfcCardListFragment.this).putEncryptedString("nfcCardShowcase", NfcCardListFragment.class.getSimpleName());

                    } else if (getCardAdapter(NfcCardListFragment.this).getBalanceView() != null
                            && !getPrefs(NfcCardListFragment.this).getEncryptedString("NCB").equals(NfcCardListFragment.class.getSimpleName().concat("balance"))) {
                        // Reached on later visits after the first prompt was seen, so the balance
                        // prompt can still appear once on its own.
                        new MaterialTapTargetPrompt.Builder(getActivity())
                                .setTarget(getCardAdapter(NfcCardListFragment.this).getBalanceView())
                                .setPrimaryText(R.string.see_nfc_card_balance)
                                .setSecondaryText(R.string.see_nfc_card_balance_description)
                                .setPrimaryTextTypeface(getCardUtil(NfcCardListFragment.this).getAppTypeface())
                                .setSecondaryTextTypeface(getCardUtil(NfcCardListFragment.this).getAppTypeface())
                                .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.showcase_outer_circle_color))
                                .setFocalRadius(220.0F)
                                .show();
                        getPrefs(NfcCardListFragment.this).putEncryptedString("NCB", NfcCardListFragment.class.getSimpleName().concat("balance"));
                    }
                }
            }
        }, 200);

        searchEditText = (EditText) rootView.findViewById(R.id.editText_fragment_nfc_card_list_search);
        // Only afterTextChanged does any work, and it runs on every edit.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is passed through toEnglishDigits and then reloads the list. In the
                // non-login mode the result is matched against each decrypted stored number, not
                // against the dashed display text.
                filterCards(NfcCardListFragment.this, getCardUtil(NfcCardListFragment.this).toEnglishDigits(getSearchEditText(NfcCardListFragment.this).getText().toString()));
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // This reads the same flag as onCreateView and loadCards. With it set, the tapped
                // item is one of the tagged accounts, whose token and expire date are empty, so
                // only the token request path may use it.
                boolean checkLogin;
                if (getPrefs(NfcCardListFragment.this).getBoolean("isUserLogin")) {
                    checkLogin = getPrefs(NfcCardListFragment.this).getBoolean(getPrefs(NfcCardListFragment.this).getEncryptedString("NationalCode") + "checkLogin");
                } else {
                    checkLogin = getPrefs(NfcCardListFragment.this).getBoolean("checkLogin");
                }
                if (checkLogin) {
                    // The item is read from the adapter at the tapped position, and it is captured
                    // as final so the confirm listener can use it.
                    final CardItem listModel = (CardItem) parent.getItemAtPosition(position);

                    final MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 0);
                    sweetAlertDialog.setTitleText("فعالسازی NFC");
                    sweetAlertDialog.setContentText("آیا برای فعالسازی NFC برای این کارت اطمینان دارید؟");
                    sweetAlertDialog.setConfirmText("بله");
                    sweetAlertDialog.setCancelText("خیر");
                    sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(MessageDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(MessageDialog sweetAlertDialog) {
                            // Removes the dashes that loadCards formats into the displayed number,
                            // so the request carries the bare card number along with the stored
                            // MobileNo.
                            NfcTokenRequest nfcTokenAndExpireDateCommand = new NfcTokenRequest(listModel.getCardNumber().replaceAll("-", ""), getPrefs(NfcCardListFragment.this).getEncryptedString("MobileNo"));
                            String commandString = nfcTokenAndExpireDateCommand.buildRequest(getActivity());
                            // The dialog closes right after sending; this handler does not wait
                            // for a reply or reload the list.
                            new RequestSender(getActivity()).sendCommand(commandString, null);
                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.show();
                } else {
                    // The expire date starts with the two-digit year followed by the month
                    if ((Integer.parseInt((cardModels.get(position).getExpireDate()).substring(0, 2)) > Integer.parseInt(String.valueOf(DateFormatter.getYear()).substring(2, 4)))) {

                        // Reached when the card's two-digit year is after the current one. For
                        // example, an expire date of "0709" against a year ending in "06" compares
                        // 7 > 6. Parsing needs an expire date of at least four digits and a year
                        // of at least four characters, or it throws.
                        NfcManager manager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);
                        NfcAdapter adapter = null;

                        // A missing manager or default adapter is treated as a device without NFC
                        // and shows the not-supported dialog.
                        if (manager != null) {
                            adapter = manager.getDefaultAdapter();
                        }

                        if (adapter != null) {
                            if (adapter.isEnabled()) {

                                // The service gets the card's decrypted token and expire date as
                                // extras. onDestroy stops it again.
                                Intent nfcHCEIntent = new Intent(getActivity(), MyHostApduService.class);

                                Bundle bundle = new Bundle();
                                bundle.putString("Token", cardModels.get(position).getToken());
                                bundle.putString("ExpireDate", cardModels.get(position).getExpireDate());

                                nfcHCEIntent.putExtras(bundle);
                                getActivity().startService(nfcHCEIntent);
                            } else {
                                MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                                sweetAlertDialog.setTitleText(getString(R.string.error));
                                sweetAlertDialog.setContentText(getString(R.string.turn_on_nfc));
                                sweetAlertDialog.setConfirmText(getString(R.string.close));
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                            }
                        } else {
                            MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                            sweetAlertDialog.setTitleText(getString(R.string.error));
                            sweetAlertDialog.setContentText(getString(R.string.your_device_not_support_nfc));
                            sweetAlertDialog.setConfirmText(getString(R.string.close));
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.show();
                        }
                    } else if (Integer.parseInt((cardModels.get(position).getExpireDate()).substring(0, 2)) == Integer.parseInt(String.valueOf(DateFormatter.getYear()).substring(2, 4))) {
                        // Same two-digit year: the card is accepted through its own month. For
                        // example, "0609" with year ending "06" parses month 9 from characters 2
                        // to 4, and 9 >= getMonth() passes for month 9 or earlier.
                        if (Integer.parseInt((cardModels.get(position).getExpireDate()).substring(2, 4)) >= DateFormatter.getMonth()) {

                            NfcManager manager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);
                            NfcAdapter adapter = null;

                            if (manager != null) {
                                adapter = manager.getDefaultAdapter();
                            }

                            if (adapter != null) {
                                if (adapter.isEnabled()) {

                                    // This duplicates the start path above for the same-year case;
                                    // a change to the extras must be made in both places.
                                    Intent nfcHCEIntent = new Intent(getActivity(), MyHostApduService.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("Token", cardModels.get(position).getToken());
                                    bundle.putString("ExpireDate", cardModels.get(position).getExpireDate());

                                    nfcHCEIntent.putExtras(bundle);
                                    getActivity().startService(nfcHCEIntent);
                                } else {
                                    MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                                    sweetAlertDialog.setTitleText(getString(R.string.error));
                                    sweetAlertDialog.setContentText(getString(R.string.turn_on_nfc));
                                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.show();
                                }
                            } else {
                                MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                                sweetAlertDialog.setTitleText(getString(R.string.error));
                                sweetAlertDialog.setContentText(getString(R.string.your_device_not_support_nfc));
                                sweetAlertDialog.setConfirmText(getString(R.string.close));
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                            }
                        } else {
                            // The month has passed in the current year, so the card is treated as
                            // out of date.
                            MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                            sweetAlertDialog.setTitleText(getString(R.string.error));
                            sweetAlertDialog.setContentText(getString(R.string.please_update_your_nfc_card));
                            sweetAlertDialog.setConfirmText(getString(R.string.close));
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.show();
                        }
                    } else {
                        // The card year is before the current two-digit year, for example "0512"
                        // against "06".
                        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                        sweetAlertDialog.setTitleText(getString(R.string.error));
                        sweetAlertDialog.setContentText(getString(R.string.please_update_your_nfc_card));
                        sweetAlertDialog.setConfirmText(getString(R.string.close));
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();
                    }
                }
            }
        });

        // All listeners are attached before the view is returned, and the initial loadCards has
        // already filled the list.
        return rootView;
    }

    /**
     * Rebuilds cardModels and a new adapter from preferences. A non-null key narrows the list only
     * in the non-login mode.
     */
    public final void loadCards(final String key) {
        boolean checkLogin;
        if (prefs.getBoolean("isUserLogin")) {
            checkLogin = prefs.getBoolean(prefs.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            checkLogin = prefs.getBoolean("checkLogin");
        }
        // In this mode key is not read, so search text does not change the list.
        if (checkLogin) {
            // The tag is matched as a substring at the first filter and as an exact entity value
            // at the second. An entity of "MyCardOld" would pass the first filter but produce no
            // item.
            String cardTag = "MyCard";
            cardModels.clear();

            if (prefs.getBoolean("isUserLogin")) {
                prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                // The three account lists are parallel by index, and the loop below reads all
                // three at each index of accountNos.
                accountNos = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
                accountNames = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                accountEntities = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
            } else {
                prefs.getEncryptedStringList("AccountNameList");
                accountNos = prefs.getEncryptedStringList("AccountNoList");
                accountNames = prefs.getEncryptedStringList("AccountNameList");
                accountEntities = prefs.getEncryptedStringList("AccountEntityList");
            }

            myCardNames = new ArrayList<>();
            myCardNos = new ArrayList<>();
            myCardEntities = new ArrayList<>();

            // Keeps an entry when any one of its number, name or entity contains the tag, and
            // copies all three values so the myCard lists stay aligned.
            for (int i = 0; i < accountNos.size(); i++) {
                if (accountNos.get(i).contains(cardTag) || accountNames.get(i).contains(cardTag) || accountEntities.get(i).contains(cardTag)) {
                    myCardNos.add(accountNos.get(i));
                    myCardNames.add(accountNames.get(i));
                    myCardEntities.add(accountEntities.get(i));
                }
            }

            for (int i = 0; i < myCardNames.size(); i++) {
                if (myCardEntities.get(i).equals("MyCard")) {
                    // Items in this mode carry empty token and expire date. The id is the index
                    // within the myCard lists, so ids can have gaps where entities did not match
                    // exactly.
                    CardItem listModel = new CardItem();
                    listModel.setCardNumber(StringUtil.insertSeparator(StringUtil.stripDecimal(myCardNos.get(i)), "-", 4, 1));
                    listModel.setActive(true);
                    listModel.setCardPresent(false);
                    listModel.setToken("");
                    listModel.setExpireDate("");
                    // The logo is looked up by the first six characters of the stored number,
                    // which therefore must be at least six characters long.
                    listModel.setImage(cardUtil.getBankLogoRes(myCardNos.get(i).substring(0, 6)));
                    listModel.setId(i);
                    cardModels.add(listModel);
                }
            }

            // Counts exact "MyCard" entities across all accounts. This count drives both the sync
            // hint and the empty image.
            ArrayList<String> myCardNosList = new ArrayList<>();
            for (int i = 0; i < accountNos.size(); i++) {
                if (accountEntities.get(i).equals("MyCard")) {
                    myCardNosList.add(accountNos.get(i));
                }
            }
            // The sync dialog depends on the unfiltered account lists, not on key. Every search
            // keystroke calls loadCards, so syncDialogShown limits it to once per fragment
            // instance while no "MyCard" entry exists.
            if (myCardNosList.size() == 0 && !syncDialogShown) {
                // Set before showing, so a fast second keystroke cannot open a second dialog.
                syncDialogShown = true;
                final MessageDialog pDialog = new MessageDialog(getActivity(), 3);
                pDialog.setTitleText("");
                pDialog.setContentText(getActivity().getString(R.string.msg_sync_card));
                pDialog.setConfirmText(getActivity().getString(R.string.close));
                pDialog.setCancelable(false);
                pDialog.show();
            }
            // Here the empty image follows the number of tagged accounts rather than cardNumbers.
            if (myCardNosList.size() > 0) {
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
            }
            // A new adapter over the same cardModels list is set each time; the third argument
            // differs from the other mode.
            cardAdapter = new NfcCardAdapter(cardModels, getActivity(), false);
            listView.setAdapter(cardAdapter);
        } else {
            cardModels.clear();
            ArrayList<String> final_card_list = new ArrayList<>();
            ArrayList<String> final_token_list = new ArrayList<>();
            ArrayList<String> final_expire_date_list = new ArrayList<>();
            // Each stored number is decrypted and tested for containing the key. Matching entries
            // keep their token and expire date from the same index, for example key "1234" keeps
            // every card whose decrypted number contains those four digits.
            if (key != null) {
                for (int i = 0; i < cardNumbers.size(); i++) {
                    if (StringUtil.decrypt(cardNumbers.get(i)).contains(key)) {
                        final_card_list.add(cardNumbers.get(i));
                        final_token_list.add(cardTokens.get(i));
                        final_expire_date_list.add(expireDates.get(i));
                    }
                }
            } else {
                // With no key the fields themselves are used, so no copy is made.
                final_card_list = cardNumbers;
                final_token_list = cardTokens;
                final_expire_date_list = expireDates;
            }
            // The token and expire date are decrypted here, and these are the values the click
            // handler later passes to the service and parses.
            for (int i = 0; i < final_card_list.size(); i++) {
                CardItem listModel = new CardItem();
                listModel.setCardNumber(StringUtil.insertSeparator(StringUtil.stripDecimal(StringUtil.decrypt(final_card_list.get(i))), "-", 4, 1));
                listModel.setActive(true);
                listModel.setCardPresent(false);
                listModel.setToken(StringUtil.decrypt(final_token_list.get(i)));
                listModel.setExpireDate(StringUtil.decrypt(final_expire_date_list.get(i)));
                // The bank logo comes from the first six characters of the decrypted number, so
                // each decrypted number must be at least six characters long.
                listModel.setImage(cardUtil.getBankLogoRes(StringUtil.decrypt(final_card_list.get(i)).substring(0, 6)));
                // The id is the position within the filtered list, so it restarts at 0 after each
                // search.
                listModel.setId(i);
                cardModels.add(listModel);
            }
            // The empty image is updated here only when visibleIcon is set. Otherwise it keeps the
            // state chosen in onCreateView from the unfiltered lists.
            if (visibleIcon) {
                if (cardModels.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                }
            }
            // As in the other mode, the old adapter is dropped, and cardAdapter now points to one
            // built over the refilled list.
            cardAdapter = new NfcCardAdapter(cardModels, getActivity(), true);
            listView.setAdapter(cardAdapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for whatever view has focus in the activity, such as the search
        // field, so it does not stay open after the fragment is paused.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the focused view, and the call is skipped when the system
            // service is unavailable.
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the emulation service started by a card tap. The stop is attempted only when NFC
        // is present and enabled at destroy time.
        NfcManager manager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);

        NfcAdapter adapter = null;

        if (manager != null) {
            adapter = manager.getDefaultAdapter();
        }

        if (adapter != null) {
            if (adapter.isEnabled()) {
                Intent nfcHCEIntent = new Intent(getActivity(), MyHostApduService.class);

                // The intent names the same service class used to start it, which is all
                // stopService needs to find it.
                getActivity().stopService(nfcHCEIntent);
            }
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; the list stays as the last loadCards left it.
        super.onResume();

    }

    /**
     * These static accessors let the anonymous listeners and the runnable reach fields of the
     * given instance. Each one reads the field at call time, so it sees later reassignments.
     */
    public static SecurePreferences getPrefs(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.prefs;
    }

    public static boolean isSyncDialogShown(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.syncDialogShown;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setSyncDialogShown(NfcCardListFragment nfcCardListFragment, boolean syncDialogShown) {
        nfcCardListFragment.syncDialogShown = syncDialogShown;
        return syncDialogShown;
    }

    /**
     * Returns the live backing list as a raw ArrayList. The prompt listener only checks its size.
     */
    public static ArrayList getCardModels(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.cardModels;
    }

    /**
     * May return the adapter from a newer loadCards call than the one that existed when the
     * runnable was posted.
     */
    public static NfcCardAdapter getCardAdapter(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.cardAdapter;
    }

    public static DialogHelper getCardUtil(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.cardUtil;
    }

    public static String getHelpText(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.helpText;
    }

    public static String getTitleText(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.titleText;
    }

    /**
     * The delayed prompt reads the first child of this ListView, which exists only after the list
     * has been laid out.
     */
    public static ListView getListView(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.listView;
    }

    public static EditText getSearchEditText(NfcCardListFragment nfcCardListFragment) {
        return nfcCardListFragment.searchEditText;
    }

    /**
     * Delegates to loadCards, so each search edit builds a new item list and a new adapter instead
     * of filtering the existing one.
     */
    public static void filterCards(NfcCardListFragment nfcCardListFragment, String key) {
        nfcCardListFragment.loadCards(key);
    }
}
