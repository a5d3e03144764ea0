/*
 * Shows one tab of a stored transaction history as an expandable list. The "position" argument
 * picks the tab: bill-payment command codes (0), top-up codes (1), or transfer, card-block and
 * charity codes (2). onCreateView loads three parallel encrypted string lists from
 * SecurePreferences (command codes, JSON payloads and dates), keyed by the stored national code
 * when a user is logged in, and checks whether any code belongs to the tab. Only then does
 * buildParents turn each matching entry into an ExpandableGroup header with one StringListPair
 * child of label/value rows, and showParents stores the result in the parents field and installs
 * the inner HistoryListAdapter, which reads that field on every callback.
 */
package app.history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import androidx.core.view.ViewCompat;

import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.DateFormatter;
import app.banking.ui.DialogHelper;
import app.banking.ui.ExpandableGroup;
import app.banking.ui.HistoryAdapter;
import app.banking.ui.ResultItem;
import app.banking.ui.SecurePreferences;
import app.banking.ui.StringListPair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list and view is rebuilt in onCreateView from SecurePreferences and nothing is saved to or
 * restored from savedInstanceState, so a recreated view reloads the history from storage each
 * time.
 */
public class HistoryPagerFragment extends BaseFragment {

    /**
     * Tab index read in onCreate; onCreateView and buildParents both switch on it. Any value other
     * than 0, 1 or 2 matches no case, so the list never gets an adapter.
     */
    public int position;
    /**
     * Created afresh in each onCreateView and used only by getChildView, which calls its
     * adjustListViewHeight on every nested child ListView after setting that list's adapter.
     */
    public DialogHelper childListManager;
    /**
     * Groups currently shown. It is null until showParents runs with a non-null list, a state that
     * isEmpty reports as empty; the adapter's other callbacks index into it directly.
     */
    public ArrayList<ExpandableGroup> parents;
    /**
     * Parallel to commandCodes: dates.get(i) and jsonObjects.get(i) belong to the entry whose code
     * is commandCodes.get(i). All three lists must hold at least commandCodes.size() items, or
     * buildParents throws IndexOutOfBoundsException, which its JSONException catch does not
     * handle.
     */
    public ArrayList<String> dates;
    /**
     * Holds names of CommandCode constants, compared with name(); an entry appears in a tab only
     * when its string equals one of that tab's constant names exactly.
     */
    public ArrayList<String> commandCodes;
    /**
     * Each element is a JSON object in text form, parsed again for every matching entry in
     * buildParents.
     */
    public ArrayList<String> jsonObjects;
    /**
     * The list that receives the adapter; showParents needs it assigned, so showParents must run
     * after onCreateView has found it.
     */
    public ExpandableListView expandableListView;

    /**
     * Android re-creates fragments through a public no-argument constructor, so the tab index
     * travels in the arguments bundle rather than through a constructor parameter.
     */
    public HistoryPagerFragment() {
    }

    /**
     * Reads the tab index once per fragment instance. getArguments() must not be null here; a
     * bundle without "position" gives 0 from getInt, which selects the bill tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_pager_fragment, container, false);
        // Raises the inflated root's elevation with ViewCompat, which on older platforms without
        // elevation support does nothing.
        ViewCompat.setElevation(view, 50.0F);
        SecurePreferences tinyDB = new SecurePreferences(getContext());
        childListManager = new DialogHelper(getContext());
        expandableListView = (ExpandableListView) view.findViewById(R.id.expendableListView_history_pager);
        commandCodes = new ArrayList<>();
        // When isUserLogin is true, each key is prefixed with the stored NationalCode string, so a
        // NationalCode of "123" reads "123CommandCodeList"; otherwise the unprefixed key is read.
        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList("NationalCodeCommandCodeList");
            commandCodes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "CommandCodeList");
        } else {
            tinyDB.getEncryptedStringList("CommandCodeList");
            commandCodes = tinyDB.getEncryptedStringList("CommandCodeList");
        }
        // The payload list uses the same login test and prefix as the command codes, so the two
        // lists come from the same store and their indices line up.
        jsonObjects = new ArrayList<>();
        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList("NationalCodeJsonObjectList");
            jsonObjects = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "JsonObjectList");
        } else {
            tinyDB.getEncryptedStringList("JsonObjectList");
            jsonObjects = tinyDB.getEncryptedStringList("JsonObjectList");
        }
        // Dates follow the same key rule; each date string is later passed to DateFormatter.format
        // for the header.
        dates = new ArrayList<>();
        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList("NationalCodeDateList");
            dates = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "DateList");
        } else {
            tinyDB.getEncryptedStringList("DateList");
            dates = tinyDB.getEncryptedStringList("DateList");
        }
        // Shared by all three cases; it only decides whether the list is set up at all, since
        // buildParents repeats the same matching.
        boolean hasLog = false;
        ArrayList<ExpandableGroup> dummyList;
        switch (position) {
            case 0:
                // The five codes here are the same set buildParents accepts for position 0, listed
                // in a different order; the order does not matter because the checks are combined
                // with or.
                for (int i = 0; i < commandCodes.size(); i++) {
                    if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BILL.name()) || commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name()) || commandCodes.get(i).equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name()) || commandCodes.get(i).equals(CommandCode.PUBLIC_PAY_MOBILE_BILL_WITH_CARD.name()) || commandCodes.get(i).equals(CommandCode.PAY_BILL.name())) {
                        hasLog = true;
                    }
                }
                // Only when at least one entry belongs to this tab is the list configured.
                // Otherwise the view is returned with no adapter, so the list shows nothing.
                if (hasLog) {
                    // Clears the built-in group and child indicators because getGroupView draws
                    // its own up/down arrow image.
                    expandableListView.setGroupIndicator(null);
                    expandableListView.setChildIndicator(null);
                    // Registers the list for a context menu on long press; whatever the menu
                    // contains is handled by the fragment's context-menu callbacks.
                    registerForContextMenu(expandableListView);
                    // buildParents always returns a non-null list, so showParents installs an
                    // adapter on this path even if every matching entry was dropped for bad JSON.
                    // The raw casts only bridge the generic types.
                    dummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();
                    showParents((ArrayList) dummyList);
                }
                break;
            case 1:
                // Top-up tab: the three codes here match the set buildParents accepts for position
                // 1.
                for (int i = 0; i < commandCodes.size(); i++) {
                    if (commandCodes.get(i).equals(CommandCode.CARD_TOPUP.name()) || commandCodes.get(i).equals(CommandCode.TOPUP.name()) || commandCodes.get(i).equals(CommandCode.TOPUP_MOBILE_PUBLIC.name())) {
                        hasLog = true;
                    }
                }
                if (hasLog) {
                    expandableListView.setGroupIndicator(null);
                    expandableListView.setChildIndicator(null);
                    registerForContextMenu(expandableListView);
                    dummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();
                    showParents((ArrayList) dummyList);
                }
                break;
            case 2:
                // Position 2 accepts seven codes, the same set buildParents checks in its third
                // case.
                for (int i = 0; i < commandCodes.size(); i++) {
                    if (commandCodes.get(i).equals(CommandCode.CARD_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.PUBLIC_CARD_TRANSFER_TO_DEPOSIT.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER.name())) {
                        hasLog = true;
                    }
                }
                if (hasLog) {
                    expandableListView.setGroupIndicator(null);
                    expandableListView.setChildIndicator(null);
                    registerForContextMenu(expandableListView);
                    dummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();
                    showParents((ArrayList) dummyList);
                }
                break;
        }
        return view;
    }

    /**
     * Builds groups for the current position, walking from the last index down so the
     * highest-index entry is listed first. Each matching entry yields exactly one group, except
     * that an entry whose JSON fails to parse, or whose batch arrays are too short, is dropped
     * with a printed stack trace. Non-matching codes are skipped, and an unknown position returns
     * an empty list.
     */
    public final ArrayList<ExpandableGroup> buildParents() {
        ArrayList<ExpandableGroup> parents = new ArrayList<>();
        switch (position) {
            case 0:
                // A group and pair are allocated for every index, but they are only filled and
                // kept when the command code matches this tab.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {
                    ExpandableGroup parent = new ExpandableGroup();
                    StringListPair jsonObjectAndKey = new StringListPair();
                    if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BILL.name()) || commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name()) || commandCodes.get(i).equals(CommandCode.PUBLIC_PAY_MOBILE_BILL_WITH_CARD.name()) || commandCodes.get(i).equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name()) || commandCodes.get(i).equals(CommandCode.PAY_BILL.name())) {
                        try {
                            // Parsing happens per entry inside the try, so one malformed payload
                            // skips only its own group; later indices are still processed.
                            JSONObject jsonObject = new JSONObject(jsonObjects.get(i));
                            // titles collects row labels and descriptions the matching values.
                            // Every branch below appends to both together, so the two lists always
                            // have the same length, which getChildView depends on when it pairs
                            // them by index.
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();
                            // bill_type is mapped to a label by its integer value: 1 to 6 map to
                            // bill1 to bill6, 9, 19 and 29 share bill7, and any other number such
                            // as 7 shows the unknown label.
                            if (jsonObject.has("bill_type")) {
                                titles.add(getString(R.string.title_bill_type));
                                String bill = "";
                                try {
                                    int b = Integer.parseInt(jsonObject.getString("bill_type"));
                                    switch (b) {
                                        case 1:
                                            bill = getString(R.string.bill1);
                                            break;
                                        case 2:
                                            bill = getString(R.string.bill2);
                                            break;
                                        case 3:
                                            bill = getString(R.string.bill3);
                                            break;
                                        case 4:
                                            bill = getString(R.string.bill4);
                                            break;
                                        case 5:
                                            bill = getString(R.string.bill5);
                                            break;
                                        case 6:
                                            bill = getString(R.string.bill6);
                                            break;
                                        case 9:
                                        case 19:
                                        case 29:
                                            bill = getString(R.string.bill7);
                                            break;
                                        default:
                                            bill = getString(R.string.unknown);
                                    }
                                } catch (Exception e) {
                                    // A value that parseInt rejects, such as "abc", lands here and
                                    // is shown exactly as stored instead of as a label.
                                    bill = jsonObject.getString("bill_type");
                                }
                                descriptions.add(bill);
                            }
                            // Plain keys like bill_id and payment_id are copied as stored; a key
                            // that is absent simply adds no row.
                            if (jsonObject.has("bill_id")) {
                                titles.add(getString(R.string.bill_id));
                                descriptions.add(jsonObject.getString("bill_id"));
                            }
                            if (jsonObject.has("payment_id")) {
                                titles.add(getString(R.string.payment_id));
                                descriptions.add(jsonObject.getString("payment_id"));
                            }
                            if (jsonObject.has("mobile")) {
                                titles.add(getString(R.string.mobile_no));
                                descriptions.add(jsonObject.getString("mobile"));
                            }
                            // A separate "billType" key adds a second bill-type row, so a payload
                            // that has both "bill_type" and "billType" shows two rows with the
                            // same label.
                            if (jsonObject.has("billType")) {
                                titles.add(getString(R.string.title_bill_type));
                                descriptions.add(jsonObject.getString("billType"));
                            }
                            if (jsonObject.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                // The stored amount first has ',' removed by removeSeparator and
                                // is then passed to insertSeparator with ",", 3 and 0, and the
                                // rial label is appended after a space.
                                descriptions.add(StringUtil.insertSeparator(StringUtil.removeSeparator(jsonObject.getString("amount"), ","), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }
                            if (jsonObject.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add(jsonObject.getString("reference_no"));
                            }
                            // Batch rows are built only when all six list keys are present; if
                            // even one is missing, none of the batch rows appear, while the
                            // single-bill rows above still do.
                            if (jsonObject.has("bill_id_list") && jsonObject.has("payment_code_list")) {
                                if (jsonObject.has("bill_type_list") && jsonObject.has("amount_list")) {
                                    if (jsonObject.has("reference_no_list") && jsonObject.has("pay_batch_bill_list")) {
                                        // Each list is stored as a string that holds a JSON array,
                                        // so it is read with getString and parsed again here.
                                        JSONArray billIdList = new JSONArray(jsonObject.getString("bill_id_list"));
                                        JSONArray paymentCodeList = new JSONArray(jsonObject.getString("payment_code_list"));
                                        JSONArray billTypeList = new JSONArray(jsonObject.getString("bill_type_list"));
                                        JSONArray amountList = new JSONArray(jsonObject.getString("amount_list"));
                                        JSONArray refNoList = new JSONArray(jsonObject.getString("reference_no_list"));
                                        JSONArray statusList = new JSONArray(jsonObject.getString("pay_batch_bill_list"));
                                        String bill = "";
                                        // Rows added per bill are type, id, payment code, amount,
                                        // an optional reference and status, so two bills with one
                                        // empty reference give 11 rows. Every array is read at
                                        // index a, so each must be at least as long as
                                        // bill_id_list or getString throws JSONException and the
                                        // whole entry is dropped.
                                        for (int a = 0; a < billIdList.length(); a++) {
                                            titles.add(getString(R.string.title_bill_type));
                                            try {
                                                // The same type-to-label mapping as the single
                                                // bill_type key, with the same fallback to the raw
                                                // value when it is not numeric.
                                                int b = Integer.parseInt(billTypeList.getString(a));
                                                switch (b) {
                                                    case 1:
                                                        bill = getString(R.string.bill1);
                                                        break;
                                                    case 2:
                                                        bill = getString(R.string.bill2);
                                                        break;
                                                    case 3:
                                                        bill = getString(R.string.bill3);
                                                        break;
                                                    case 4:
                                                        bill = getString(R.string.bill4);
                                                        break;
                                                    case 5:
                                                        bill = getString(R.string.bill5);
                                                        break;
                                                    case 6:
                                                        bill = getString(R.string.bill6);
                                                        break;
                                                    case 9:
                                                    case 19:
                                                    case 29:
                                                        bill = getString(R.string.bill7);
                                                        break;
                                                    default:
                                                        bill = getString(R.string.unknown);
                                                }
                                            } catch (Exception e) {
                                                bill = billTypeList.getString(a);
                                            }
                                            descriptions.add(bill);
                                            titles.add(getString(R.string.bill_id));
                                            descriptions.add(billIdList.getString(a));
                                            titles.add(getString(R.string.payment_id));
                                            descriptions.add(paymentCodeList.getString(a));
                                            titles.add(getString(R.string.title_amount));
                                            // Unlike the single amount above, this value goes to
                                            // insertSeparator without a removeSeparator step
                                            // first.
                                            descriptions.add(StringUtil.insertSeparator(amountList.getString(a), ",", 3, 0).concat(" " + getString(R.string.rial)));
                                            // An empty reference string leaves out the reference
                                            // row for that bill only; the status row is still
                                            // added.
                                            if (!refNoList.getString(a).equals("")) {
                                                titles.add(getString(R.string.title_reference_no));
                                                descriptions.add(refNoList.getString(a));
                                            }
                                            titles.add(getString(R.string.pay_batch_bill_status));
                                            descriptions.add(statusList.getString(a));
                                        }
                                    }
                                }
                            }
                            // The label list goes into setDescriptions and the value list into
                            // setTitles. getChildView reads getDescriptions as row titles and
                            // getTitles as row values, so the pairing holds only while both sides
                            // keep this order.
                            jsonObjectAndKey.setDescriptions(titles);
                            jsonObjectAndKey.setTitles(descriptions);
                            // dates.get(i) must exist for every matching index;
                            // DateFormatter.format's output is shown in the header as it is.
                            parent.setDate(DateFormatter.format(dates.get(i)));
                            // Only CARD_PAY_BATCH_BILL gets the batch title; the other four
                            // accepted codes all share the plain bill-payment title.
                            if ((commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name()))) {
                                parent.setTopTitle(getString(R.string.pay_batch_bill));
                            } else {
                                parent.setTopTitle(getString(R.string.pay_bill));
                            }
                            // The header subtitle comes from three checks in turn, each overriding
                            // the last: card_no, then deposit_no, then cardNumber. For example, a
                            // payload with both card_no and deposit_no ends with the deposit
                            // label. Subtitle and description stay null only when none of the
                            // three keys is present, and getGroupView then hides the first row.
                            if (jsonObject.has("card_no")) {
                                parent.setSubtitle(getString(R.string.card_no));
                                // The card number goes through insertSeparator with "-", 4 and 1,
                                // the same call used for card numbers elsewhere in this class.
                                parent.setDescription(StringUtil.insertSeparator(jsonObject.getString("card_no"), "-", 4, 1));
                            } else {
                                parent.setSubtitle(null);
                                parent.setDescription(null);
                            }
                            if (jsonObject.has("deposit_no")) {
                                parent.setSubtitle(getString(R.string.deposit_no));
                                parent.setDescription(jsonObject.getString("deposit_no"));
                            } else if (!jsonObject.has("card_no")) {
                                parent.setSubtitle(null);
                                parent.setDescription(null);
                            }
                            if (jsonObject.has("cardNumber")) {
                                parent.setSubtitle(getString(R.string.card_no));
                                parent.setDescription(StringUtil.insertSeparator(jsonObject.getString("cardNumber"), "-", 4, 1));
                            }
                            // Without a balance, title and detail are null, and getGroupView hides
                            // the header's second row.
                            if (jsonObject.has("balance")) {
                                parent.setTitle(getString(R.string.balance));
                                parent.setDetail(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                parent.setTitle(null);
                                parent.setDetail(null);
                            }
                            // The status string is copied as stored; getGroupView only reacts to
                            // "0", "1" and "2".
                            if (jsonObject.has("status")) {
                                parent.setStatus(jsonObject.getString("status"));
                            } else {
                                parent.setStatus(null);
                            }
                            // The error text is shown in the header only when status is "0" and
                            // the text is not null.
                            if (jsonObject.has("error")) {
                                parent.setError(jsonObject.getString("error"));
                            } else {
                                parent.setError(null);
                            }
                            // Every group gets exactly one child, which is why getGroupView can
                            // read getChildren().get(0) without checking the size.
                            ArrayList<StringListPair> child = new ArrayList<>();
                            ((ArrayList) child).add(jsonObjectAndKey);
                            parent.setChildren((ArrayList) child);
                            parents.add(parent);
                        } catch (JSONException e) {
                            // Only parse and missing-value errors are caught; an index beyond the
                            // end of dates or jsonObjects is not caught and ends the whole build.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                // The same reverse walk as the bill case, over the top-up codes.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {
                    ExpandableGroup parent = new ExpandableGroup();
                    StringListPair jsonObjectAndKey = new StringListPair();
                    if (commandCodes.get(i).equals(CommandCode.CARD_TOPUP.name()) || commandCodes.get(i).equals(CommandCode.TOPUP.name()) || commandCodes.get(i).equals(CommandCode.TOPUP_MOBILE_PUBLIC.name())) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();
                            // The top-up values "direct", topup_code, operator and the rest are
                            // shown exactly as stored, with no mapping like the one used for bill
                            // types.
                            if (jsonObject.has("direct")) {
                                titles.add(getString(R.string.charge_type));
                                descriptions.add((jsonObject.getString("direct")));
                            }
                            if (jsonObject.has("topup_code")) {
                                titles.add(getString(R.string.title_topup_code));
                                descriptions.add((jsonObject.getString("topup_code")));
                            }
                            if (jsonObject.has("operator")) {
                                titles.add(getString(R.string.title_operator));
                                descriptions.add(jsonObject.getString("operator"));
                            }
                            if (jsonObject.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                // Here the amount is passed to insertSeparator as stored, then the
                                // rial label is appended after a space.
                                descriptions.add(StringUtil.insertSeparator(jsonObject.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }
                            if (jsonObject.has("serial_code")) {
                                titles.add(getString(R.string.title_serial_code));
                                descriptions.add((jsonObject.getString("serial_code")));
                            }
                            if (jsonObject.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add((jsonObject.getString("reference_no")));
                            }
                            // contactName and mobileNo are copied as extra rows when present,
                            // after the reference row.
                            if (jsonObject.has("contactName")) {
                                titles.add(getString(R.string.person_name));
                                descriptions.add(jsonObject.getString("contactName"));
                            }
                            if (jsonObject.has("mobileNo")) {
                                titles.add(getString(R.string.mobile_no));
                                descriptions.add(jsonObject.getString("mobileNo"));
                            }
                            jsonObjectAndKey.setDescriptions(titles);
                            jsonObjectAndKey.setTitles(descriptions);
                            parent.setDate(DateFormatter.format(dates.get(i)));
                            // All three top-up codes share one top title, whichever of them
                            // matched.
                            parent.setTopTitle(getString(R.string.card_topup));
                            // Only card_no feeds this tab's subtitle; with no card_no the first
                            // header row is hidden.
                            if (jsonObject.has("card_no")) {
                                parent.setSubtitle(getString(R.string.card_no));
                                parent.setDescription(StringUtil.insertSeparator(jsonObject.getString("card_no"), "-", 4, 1));
                            } else {
                                parent.setSubtitle(null);
                                parent.setDescription(null);
                            }
                            if (jsonObject.has("balance")) {
                                parent.setTitle(getString(R.string.balance));
                                parent.setDetail(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                parent.setTitle(null);
                                parent.setDetail(null);
                            }
                            if (jsonObject.has("status")) {
                                parent.setStatus(jsonObject.getString("status"));
                            } else {
                                parent.setStatus(null);
                            }
                            if (jsonObject.has("error")) {
                                parent.setError(jsonObject.getString("error"));
                            } else {
                                parent.setError(null);
                            }
                            ArrayList<StringListPair> child = new ArrayList<>();
                            ((ArrayList) child).add(jsonObjectAndKey);
                            parent.setChildren((ArrayList) child);
                            parents.add(parent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2:
                // The same reverse walk over the seven transfer, card-block and charity codes.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {
                    ExpandableGroup parent = new ExpandableGroup();
                    StringListPair jsonObjectAndKey = new StringListPair();
                    if (commandCodes.get(i).equals(CommandCode.CARD_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.PUBLIC_CARD_TRANSFER_TO_DEPOSIT.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER.name())) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();
                            // The destination card number gets the same insertSeparator("-", 4, 1)
                            // treatment as the header card number.
                            if (jsonObject.has("dst_card_no")) {
                                titles.add(getString(R.string.title_dst_card_no));
                                descriptions.add(StringUtil.insertSeparator(jsonObject.getString("dst_card_no"), "-", 4, 1));
                            }
                            if (jsonObject.has("dst_card_owner")) {
                                titles.add(getString(R.string.title_dst_card_owner));
                                descriptions.add(jsonObject.getString("dst_card_owner"));
                            }
                            // charity_name appears only when the payload carries it, so ordinary
                            // transfers just omit this row.
                            if (jsonObject.has("charity_name")) {
                                titles.add(getString(R.string.title_charity_name));
                                descriptions.add((jsonObject.getString("charity_name")));
                            }
                            if (jsonObject.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                descriptions.add(StringUtil.insertSeparator(jsonObject.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }
                            if (jsonObject.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add((jsonObject.getString("reference_no")));
                            }
                            // The deposit destination fields are added after the reference row
                            // when present.
                            if (jsonObject.has("destinationDepositNumber")) {
                                titles.add(getString(R.string.title_dst_deposit_no));
                                descriptions.add(jsonObject.getString("destinationDepositNumber"));
                            }
                            if (jsonObject.has("destinationDepositOwnerName")) {
                                titles.add(getString(R.string.title_dst_deposit_owner));
                                descriptions.add(jsonObject.getString("destinationDepositOwnerName"));
                            }
                            jsonObjectAndKey.setDescriptions(titles);
                            jsonObjectAndKey.setTitles(descriptions);
                            // The date is set before the title switch below, so an entry still
                            // gets its date even when no case matches.
                            parent.setDate(DateFormatter.format(dates.get(i)));
                            // top title chosen by the ordinal of the command code
                            switch (CommandCode.valueOf(commandCodes.get(i)).ordinal()) {
                                // The case values are ordinals, so they follow the declaration
                                // order of CommandCode. An ordinal not listed here leaves the top
                                // title unset by this code. valueOf cannot throw at this point
                                // because the string already equalled one of the constant names
                                // checked above.
                                case 13:
                                case 14:
                                    parent.setTopTitle(getString(R.string.transfer));
                                    break;
                                case 17:
                                case 18:
                                    parent.setTopTitle(getString(R.string.card_block));
                                    break;
                                case 29:
                                case 30:
                                    parent.setTopTitle(getString(R.string.charity_transfer));
                                    break;
                                case 127:
                                    parent.setTopTitle(getString(R.string.transfer_from_card_to_deposit));
                                    break;
                            }
                            // card_no is read first and cardNumber second, so when both are
                            // present the cardNumber value is what the header shows.
                            if (jsonObject.has("card_no")) {
                                parent.setSubtitle(getString(R.string.card_no));
                                parent.setDescription(StringUtil.insertSeparator(jsonObject.getString("card_no"), "-", 4, 1));
                            } else {
                                parent.setSubtitle(null);
                                parent.setDescription(null);
                            }
                            if (jsonObject.has("cardNumber")) {
                                parent.setSubtitle(getString(R.string.card_no));
                                parent.setDescription(StringUtil.insertSeparator(jsonObject.getString("cardNumber"), "-", 4, 1));
                            } else if (!jsonObject.has("card_no")) {
                                parent.setSubtitle(null);
                                parent.setDescription(null);
                            }
                            // Balance, status and error are handled the same way as in the other
                            // two tabs.
                            if (jsonObject.has("balance")) {
                                parent.setTitle(getString(R.string.balance));
                                parent.setDetail(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                parent.setTitle(null);
                                parent.setDetail(null);
                            }
                            if (jsonObject.has("status")) {
                                parent.setStatus(jsonObject.getString("status"));
                            } else {
                                parent.setStatus(null);
                            }
                            if (jsonObject.has("error")) {
                                parent.setError(jsonObject.getString("error"));
                            } else {
                                parent.setError(null);
                            }
                            // Each group gets one child pair, so the expanded area shows all of
                            // its rows inside one nested list.
                            ArrayList<StringListPair> child = new ArrayList<>();
                            ((ArrayList) child).add(jsonObjectAndKey);
                            parent.setChildren((ArrayList) child);
                            parents.add(parent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        return parents;
    }


    /**
     * A null argument returns early and leaves both the field and any installed adapter unchanged.
     * The field is assigned before the adapter is created because the adapter reads parents on
     * every callback; each call installs a new adapter in place of the old one.
     */
    public final void showParents(ArrayList<ExpandableGroup> parents) {
        if (parents == null)
            return;
        this.parents = parents;
        HistoryListAdapter mAdapter = new HistoryListAdapter();

        expandableListView.setAdapter(mAdapter);

    }

    /**
     * An inner, non-static class, so it reads the fragment's parents field and its context
     * directly; it must not outlive the fragment's views.
     */
    public class HistoryListAdapter extends BaseExpandableListAdapter {

        public final LayoutInflater inflater;

        public HistoryListAdapter() {
            // The inflater comes from getActivity(), so the adapter must be created while the
            // fragment is attached.
            this.inflater = LayoutInflater.from(getActivity());
        }

        /**
         * groupPosition and childPosition must be within the sizes reported by getGroupCount and
         * getChildrenCount.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return parents.get(groupPosition).getChildren().get(childPosition);
        }

        /**
         * Ids are just the positions, so they identify a slot in the list, not a particular
         * history entry.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Inflates a fresh child view on every call and ignores convertView, so each expanded
         * group gets its own nested ListView and HistoryAdapter.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ArrayList<ResultItem> CustomListViewValuesArr = new ArrayList<>();
            ExpandableGroup group = parents.get(groupPosition);
            StringListPair jsonObjectAndKey = (StringListPair) group.getChildren().get(childPosition);
            View view = inflater.inflate(R.layout.fragment_histrory_pager_childview, parent, false);
            ListView expandablelistView = (ListView) view.findViewById(R.id.listView_history_childView);
            expandablelistView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            ResultItem listModel;
            CustomListViewValuesArr.clear();
            // Row i pairs label i from getDescriptions with value i from getTitles. For example,
            // labels [amount, reference] and values ["1,000 rial", "42"] give two ResultItems with
            // ids 0 and 1.
            for (int i = 0; i < jsonObjectAndKey.getDescriptions().size(); i++) {
                listModel = new ResultItem();

                //  Firstly take data in model object
                listModel.setTitle((String) jsonObjectAndKey.getDescriptions().get(i));
                listModel.setDesc((String) jsonObjectAndKey.getTitles().get(i));
                listModel.setId(i);

                //  Take Model Object in ArrayList
                ((ArrayList) CustomListViewValuesArr).add(listModel);
            }
            /******************** Pass Array to Adapters Class **********************/
            HistoryAdapter adapter = new HistoryAdapter(getContext(), CustomListViewValuesArr);
            // The row adapter is set first, and childListManager.adjustListViewHeight is called
            // after it, once the nested list has its rows.
            expandablelistView.setAdapter(adapter);
            childListManager.adjustListViewHeight(expandablelistView);
            return view;
        }

        /**
         * A group whose children list is null reports zero children instead of throwing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int childrenCount = 0;
            if (parents.get(groupPosition).getChildren() != null)
                childrenCount = parents.get(groupPosition).getChildren().size();
            return childrenCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        /**
         * Assumes parents is non-null; the adapter is only created after showParents has assigned
         * a non-null list.
         */
        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // refresh data
            super.notifyDataSetChanged();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Like getChildView, this inflates a new header each time instead of reusing convertView,
         * so visibility set to GONE for one group never carries over to another.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ExpandableGroup parentItem = (ExpandableGroup) getGroup(groupPosition);
            View view = inflater.inflate(R.layout.fragment_history_pager_groupview, parent, false);
            ImageView imageView_status = (ImageView) view.findViewById(R.id.imageView_history_groupView_status);
            TextView textView_date = (TextView) view.findViewById(R.id.textView_history_groupView_date);
            TextView textView_top_title = (TextView) view.findViewById(R.id.textView_history_groupView_top_title);
            LinearLayout linearLayout_1 = (LinearLayout) view.findViewById(R.id.linearLayout_history_groupView_1);
            LinearLayout linearLayout_2 = (LinearLayout) view.findViewById(R.id.linearLayout_history_groupView_2);
            TextView textView_des_1 = (TextView) view.findViewById(R.id.textView_history_groupView_des1);
            TextView textView_title_1 = (TextView) view.findViewById(R.id.textView_history_groupView_title1);
            TextView textView_des_2 = (TextView) view.findViewById(R.id.textView_history_groupView_des2);
            TextView textView_title_2 = (TextView) view.findViewById(R.id.textView_history_groupView_title2);
            LinearLayout linearLayout_groupView = (LinearLayout) view.findViewById(R.id.linearLayout_history_groupView);
            ImageView imageView_arrow = (ImageView) view.findViewById(R.id.imageView_history_pager_groupView_down);
            View view_dot1 = (View) view.findViewById(R.id.view_history_pager_groupView_dot1);
            View view_dot2 = (View) view.findViewById(R.id.view_history_pager_groupView_dot2);
            TextView textView_error = (TextView) view.findViewById(R.id.textView_history_groupView_error);
            // The arrow is hidden when the group's only child has no label rows, so the arrow
            // appears only for entries that have details to expand.
            if (((StringListPair) parentItem.getChildren().get(0)).getDescriptions().size() == 0)
                imageView_arrow.setVisibility(View.GONE);
            else
                imageView_arrow.setVisibility(View.VISIBLE);
            // Expanded and collapsed groups use different background shapes and arrow directions;
            // the background names suggest the expanded form joins visually with the child below.
            if (isExpanded) {
                linearLayout_groupView.setBackgroundResource(R.drawable.rectangle_box_white_flat_no_bottom);
                imageView_arrow.setImageResource(R.drawable.ic_arrow_simple_up);
            } else {
                linearLayout_groupView.setBackgroundResource(R.drawable.rectangle_box_white_flat);
                imageView_arrow.setImageResource(R.drawable.ic_arrow_simple_down);
            }
            // A null status is turned into "" because switching on a null String throws
            // NullPointerException. Any value other than "0", "1" or "2" leaves the icon and
            // message as the layout defines them.
            switch (parentItem.getStatus() == null ? "" : parentItem.getStatus()) {
                case "0":
                    imageView_status.setImageResource(R.drawable.ic_light_fail);
                    // With status "0" and a null error, the message keeps the layout's own text
                    // but still takes this status's color.
                    if (parentItem.getError() != null)
                        textView_error.setText(parentItem.getError());
                    textView_error.setTextColor(Color.parseColor("#eb0027"));
                    break;
                case "1":
                    imageView_status.setImageResource(R.drawable.ic_light_ok);
                    textView_error.setText(getString(R.string.succes));
                    textView_error.setTextColor(Color.parseColor("#19bfbd"));
                    break;
                case "2":
                    imageView_status.setImageResource(R.drawable.ic_light_pending);
                    textView_error.setText(getString(R.string.msg_no_response));
                    textView_error.setTextColor(Color.parseColor("#f2ab00"));
                    break;
            }
            textView_date.setText(parentItem.getDate());
            textView_top_title.setText(parentItem.getTopTitle());
            // A null subtitle hides the whole first row. Otherwise the dot is shown only for a
            // non-empty description, and INVISIBLE keeps its space so the row layout does not
            // shift.
            if (parentItem.getSubtitle() != null) {
                textView_title_1.setText(parentItem.getSubtitle());
                textView_des_1.setText(parentItem.getDescription());
                if (parentItem.getDescription() != null && !parentItem.getDescription().equals("")) {
                    view_dot1.setVisibility(View.VISIBLE);
                } else {
                    view_dot1.setVisibility(View.INVISIBLE);
                }
            } else
                linearLayout_1.setVisibility(View.GONE);
            // The second row follows the same rule, using title and detail, which buildParents
            // sets only when a balance is present.
            if (parentItem.getTitle() != null) {
                textView_title_2.setText(parentItem.getTitle());
                textView_des_2.setText(parentItem.getDetail());
                if (parentItem.getDetail() != null && !parentItem.getDetail().equals("")) {
                    view_dot2.setVisibility(View.VISIBLE);
                } else {
                    view_dot2.setVisibility(View.INVISIBLE);
                }
            } else
                linearLayout_2.setVisibility(View.GONE);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Children can be selected, which lets clicks on the nested child view reach the list's
         * child-click handling.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        /**
         * Covers the state before showParents has run, when parents is still null, as well as an
         * empty list.
         */
        @Override
        public boolean isEmpty() {
            return parents == null || parents.isEmpty();
        }
    }
}
