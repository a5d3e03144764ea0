/*
 * Shows one tab of the locally stored transaction history as an expandable list of cards. onCreate
 * reads the tab index; onCreateView then loads three index-aligned string lists from
 * SecurePreferences: command names, JSON payloads and dates. When at least one stored command
 * belongs to that tab, buildParents turns the matching records into ExpandableGroup objects,
 * walking from the last stored record to the first. showParents keeps that list in the parents
 * field and attaches the inner HistoryAdapter. The adapter reads that field on every call to draw
 * each group header and, once a group is expanded, a nested ListView of the record's label/value
 * detail rows.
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
import app.banking.ui.ResultItem;
import app.banking.ui.SecurePreferences;
import app.banking.ui.StringListPair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: position is set in onCreate, the three record lists are filled in
 * onCreateView before buildParents runs, and parents must be assigned by showParents before the
 * adapter is asked for anything, since every adapter method reads that field.
 */
public class HistoryDetailPagerFragment extends BaseFragment {
    /**
     * Created in onCreateView and used only by getChildView, which passes each nested child
     * ListView to it for height adjustment.
     */
    public DialogHelper listHelper;
    /**
     * Holds one group per matching record; it stays without an adapter when the tab has no
     * matching command, so it then shows nothing.
     */
    public ExpandableListView listView;
    /**
     * Parallel lists read from preferences: entry i of commandCodes, jsonObjects and dates all
     * describe the same record, so buildParents relies on the other two being at least as long as
     * commandCodes.
     */
    public ArrayList<String> commandCodes, jsonObjects, dates;
    /**
     * Groups currently shown; assigned only by showParents and read directly by every
     * HistoryAdapter method, so the adapter reflects whatever list this field points to.
     */
    public ArrayList<ExpandableGroup> parents;
    /**
     * Tab index taken from the fragment arguments; values 0 to 4 each select a command group in
     * both onCreateView and buildParents, and any other value leaves the list empty.
     */
    public int position;

    /**
     * Reads the tab index before any view is built, because onCreateView and buildParents branch
     * on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments Bundle; when the "position" key is
        // absent, Bundle.getInt yields 0, which selects the first tab's command set.
        position = getArguments().getInt("position");
    }

    /**
     * Inflates the tab layout, loads the stored history, and attaches an adapter only when the
     * history holds at least one command of this tab's set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.history_pager_fragment, container, false);

        // ViewCompat.setElevation takes a value in pixels, so 50.0F is raw pixels rather than
        // density-independent units.
        ViewCompat.setElevation(rootView, 50.0F);

        // A single store instance serves all three list reads below; each read picks its key from
        // the "isUserLogin" flag.
        SecurePreferences tinyDB = new SecurePreferences(getContext());
        listHelper = new DialogHelper(getContext());

        listView = rootView.findViewById(R.id.expendableListView_history_pager);

        commandCodes = new ArrayList<>();
        // When a user is logged in, the key is prefixed with the stored "NationalCode" value, so
        // each user keeps a separate history. For example, with that value equal to N the key is N
        // + "CommandCodeList"; when logged out the key is plain "CommandCodeList".
        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "CommandCodeList");
            commandCodes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "CommandCodeList");
        } else {
            tinyDB.getEncryptedStringList("CommandCodeList");
            commandCodes = tinyDB.getEncryptedStringList("CommandCodeList");
        }

        // Uses the same key scheme as the command list, so both lists come from the same user's
        // history and entry i here is the JSON payload of command i.
        jsonObjects = new ArrayList<>();
        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "JsonObjectList");
            jsonObjects = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "JsonObjectList");
        } else {
            tinyDB.getEncryptedStringList("JsonObjectList");
            jsonObjects = tinyDB.getEncryptedStringList("JsonObjectList");
        }

        // Stored date strings, aligned by index with the commands; buildParents passes each one
        // through DateFormatter.formatDate for the group header.
        dates = new ArrayList<>();
        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "DateList");
            dates = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "DateList");
        } else {
            tinyDB.getEncryptedStringList("DateList");
            dates = tinyDB.getEncryptedStringList("DateList");
        }

        // Set to true as soon as any stored command belongs to the current tab; it is reset at the
        // start of each case.
        boolean hasHistory;

        // each pager position shows one group of command codes
        switch (position) {
            // Tab 0 covers login and credential changes; this code set must match the one tested
            // in case 0 of buildParents, or the tab may be built when it has nothing to show, or
            // skipped when it has.
            case 0:
                hasHistory = false;

                // The scan does not stop at the first match, so it visits every stored command,
                // but a single match is enough to build the list.
                for (int i = 0; i < commandCodes.size(); i++) {

                    if (commandCodes.get(i).equals(CommandCode.LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_PASSWORD.name()) || commandCodes.get(i).equals(CommandCode.LOGIN_WITH_FINGERPRINT.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_USERNAME.name())) {
                        hasHistory = true;
                    }

                }

                // With no match the list view gets no adapter, so the tab is left blank rather
                // than showing an empty adapter.
                if (hasHistory) {

                    // Both default indicators are removed because getGroupView draws its own up or
                    // down arrow and hides it when a record has no detail rows.
                    listView.setGroupIndicator(null);
                    listView.setChildIndicator(null);

                    // Registers the list so that a long press can open a context menu; the menu
                    // itself is created outside this class.
                    registerForContextMenu(listView);

                    // The raw casts only change compile-time types; the object passed to
                    // showParents is the same list buildParents returned.
                    ArrayList<ExpandableGroup> parentDummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();

                    showParents((ArrayList) parentDummyList);
                }

                break;

            // Tab 1 covers bill payments; the six codes here must stay in step with the condition
            // in case 1 of buildParents.
            case 1:
                hasHistory = false;

                for (int i = 0; i < commandCodes.size(); i++) {

                    if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BILL.name()) ||
                            commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name()) ||
                            commandCodes.get(i).equals(CommandCode.PAY_MOBILE_BILL_WITH_PASSWORD.name()) ||
                            commandCodes.get(i).equals(CommandCode.PAY_MOBILE_BILL_WITH_CARD.name()) ||
                            commandCodes.get(i).equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name()) ||
                            commandCodes.get(i).equals(CommandCode.PAY_BILL.name())) {
                        hasHistory = true;
                    }

                }

                if (hasHistory) {

                    listView.setGroupIndicator(null);
                    listView.setChildIndicator(null);

                    registerForContextMenu(listView);

                    ArrayList<ExpandableGroup> parentDummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();

                    showParents((ArrayList) parentDummyList);
                }

                break;

            // Tab 2 covers top-up purchases; the three codes must match case 2 of buildParents.
            case 2:
                hasHistory = false;

                for (int i = 0; i < commandCodes.size(); i++) {

                    if (commandCodes.get(i).equals(CommandCode.CARD_TOPUP.name()) ||
                            commandCodes.get(i).equals(CommandCode.TOPUP.name()) ||
                            commandCodes.get(i).equals(CommandCode.TOPUP_MOBILE.name())) {
                        hasHistory = true;
                    }
                }

                if (hasHistory) {

                    listView.setGroupIndicator(null);
                    listView.setChildIndicator(null);

                    registerForContextMenu(listView);

                    ArrayList<ExpandableGroup> parentDummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();

                    showParents((ArrayList) parentDummyList);
                }

                break;

            // Tab 3 covers card transfers, card blocking and charity transfers; the five codes
            // must match case 3 of buildParents.
            case 3:
                hasHistory = false;

                for (int i = 0; i < commandCodes.size(); i++) {

                    if (commandCodes.get(i).equals(CommandCode.CARD_TRANSFER.name()) ||
                            commandCodes.get(i).equals(CommandCode.CARD_BLOCK.name()) ||
                            commandCodes.get(i).equals(CommandCode.CARD_TRANSFER_TO_DEPOSIT.name()) ||
                            commandCodes.get(i).equals(CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN.name()) ||
                            commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER.name())) {
                        hasHistory = true;
                    }
                }

                if (hasHistory) {

                    listView.setGroupIndicator(null);
                    listView.setChildIndicator(null);

                    registerForContextMenu(listView);

                    ArrayList<ExpandableGroup> parentDummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();

                    showParents((ArrayList) parentDummyList);
                }
                break;

            // Tab 4 covers deposit transfers, PAYA and SATNA transfers, cheques, facility payments
            // and debit/credit files; these seventeen codes must match the condition in case 4 of
            // buildParents.
            case 4:
                hasHistory = false;

                for (int i = 0; i < commandCodes.size(); i++) {

                    if (commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA.name()) ||
                            commandCodes.get(i).equals(CommandCode.CANCEL_PAYA.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_WITH_PASSWORD.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_WITH_SECOND_PIN.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_TRANSFER_WITH_SECOND_PIN.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_PAYA_WITH_SECOND_PIN.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY_WITH_SECOND_PIN.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY_WITH_SECOND_PIN.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER.name()) ||
                            commandCodes.get(i).equals(CommandCode.FACILITIES_PAY.name()) ||
                            commandCodes.get(i).equals(CommandCode.CHEQUE_RQUEST.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) ||
                            commandCodes.get(i).equals(CommandCode.PAY_DEBIT_CREDIT_FILE.name()) ||
                            commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name())) {
                        hasHistory = true;
                    }
                }

                if (hasHistory) {

                    listView.setGroupIndicator(null);
                    listView.setChildIndicator(null);

                    registerForContextMenu(listView);

                    ArrayList<ExpandableGroup> parentDummyList = (ArrayList<ExpandableGroup>) (ArrayList) buildParents();

                    showParents((ArrayList) parentDummyList);
                }
                break;
        }

        // The view is returned whether or not an adapter was attached; position values outside 0
        // to 4 fall through the switch and produce an empty list.
        return rootView;
    }

    /**
     * Builds one ExpandableGroup per stored record whose command belongs to the current tab. Each
     * group holds the header fields (date, top title, title/description row, subtitle/detail row,
     * status and error) and a children list with a single StringListPair of detail labels and
     * values. A JSONException is printed and never rethrown; whether the half-built group is still
     * listed depends on the tab.
     */
    public final ArrayList<ExpandableGroup> buildParents() {

        ArrayList<ExpandableGroup> list = new ArrayList<>();

        switch (position) {
            case 0:

                // Walks from the highest index down to 0, so the record stored last is listed
                // first. With three stored records the groups come out in the order 2, 1, 0.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {

                    // A fresh group and child pair are created for every index, but they are only
                    // added to the list when the command matches this tab.
                    ExpandableGroup item = new ExpandableGroup();
                    StringListPair childs = new StringListPair();

                    if (commandCodes.get(i).equals(CommandCode.LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_PASSWORD.name()) || commandCodes.get(i).equals(CommandCode.LOGIN_WITH_FINGERPRINT.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_USERNAME.name())) {

                        try {
                            // A payload that is not valid JSON throws here, before any field of
                            // the group is set.
                            JSONObject jsonResponse = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();
                            // Login-type records carry no detail rows: the children keep empty
                            // lists, and getGroupView hides the expand arrow for them.
                            childs.setTitles(titles);
                            childs.setDescriptions(descriptions);

                            // The date comes from the dates list at the same index, not from the
                            // JSON payload.
                            item.setDate(DateFormatter.formatDate(dates.get(i)));

                            // valueOf cannot fail here because the test above matched the string
                            // against CommandCode names. Codes without a case keep whatever top
                            // title the group starts with.
                            switch (CommandCode.valueOf(commandCodes.get(i))) {
                                case LOGIN:

                                    // A LOGIN payload that holds the "loginWithFingerprint" key is
                                    // labelled as a fingerprint login; the key's value is not
                                    // read.
                                    if (jsonResponse.has("loginWithFingerprint")) {
                                        item.setTopTitle(getString(R.string.login_with_fingerprint));
                                    } else {
                                        item.setTopTitle(getString(R.string.login));

                                    }

                                    break;
                                case CHANGE_USERNAME:
                                    item.setTopTitle(getString(R.string.change_user));

                                    break;
                                case CHANGE_PASSWORD:
                                    item.setTopTitle(getString(R.string.change_pass));
                                    break;

                            }

                            // Null subtitle makes getGroupView hide the second label/value row for
                            // these records.
                            item.setSubtitle(null);
                            item.setDetail(null);
                            // The status string drives both the row title chosen here and the icon
                            // and colour in getGroupView; only "1", "0" and "2" set a title.
                            if (jsonResponse.has("status")) {
                                item.setStatus(jsonResponse.getString("status"));
                                switch (jsonResponse.getString("status")) {
                                    case "1":

                                        switch (CommandCode.valueOf(commandCodes.get(i))) {
                                            case LOGIN:
                                                item.setTitle(getString(R.string.login_ok));
                                                break;
                                            case CHANGE_USERNAME:
                                                item.setTitle(getString(R.string.change_username_ok));

                                                break;
                                            case CHANGE_PASSWORD:
                                                item.setTitle(getString(R.string.change_password_ok));
                                                break;
                                        }

                                        break;
                                    // Status "0" and status "2" both get the failure title here;
                                    // getGroupView is what tells them apart, showing the stored
                                    // error for "0" and a no-response message for "2".
                                    case "0":

                                        switch (CommandCode.valueOf(commandCodes.get(i))) {
                                            case LOGIN:
                                                item.setTitle(getString(R.string.login_fail));
                                                break;
                                            case CHANGE_USERNAME:
                                                item.setTitle(getString(R.string.change_username_fail));

                                                break;
                                            case CHANGE_PASSWORD:
                                                item.setTitle(getString(R.string.change_password_fail));
                                                break;
                                        }

                                        break;
                                    case "2":

                                        switch (CommandCode.valueOf(commandCodes.get(i))) {
                                            case LOGIN:
                                                item.setTitle(getString(R.string.login_fail));
                                                break;
                                            case CHANGE_USERNAME:
                                                item.setTitle(getString(R.string.change_username_fail));

                                                break;
                                            case CHANGE_PASSWORD:
                                                item.setTitle(getString(R.string.change_password_fail));
                                                break;
                                        }

                                        break;
                                }
                                // An empty description keeps the first row visible with the title,
                                // while getGroupView hides the dot beside it because the text is
                                // empty.
                                item.setDescription("");
                            } else {
                                // Without a status all three fields are nulled, so getGroupView
                                // hides the first row and leaves the status icon and message as
                                // the layout defines them.
                                item.setStatus(null);
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("error")) {
                                item.setError(jsonResponse.getString("error"));
                            } else {
                                item.setError(null);
                            }

                            // The children list always holds exactly one StringListPair;
                            // getChildrenCount therefore reports 1, and the nested ListView shows
                            // all label/value rows of the record.
                            ArrayList<StringListPair> ituList = new ArrayList<>();
                            ((ArrayList) ituList).add(childs);
                            item.setChildren((ArrayList) ituList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The add sits after the try, so a record whose JSON fails to parse is
                        // still listed, holding only the fields set before the exception was
                        // thrown.
                        list.add(item);

                    }
                }

                break;

            case 1:

                // Bill-payment records; rows are added to titles and descriptions in pairs, so
                // both lists stay the same length for getChildView.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {

                    ExpandableGroup item = new ExpandableGroup();
                    StringListPair childs = new StringListPair();

                    if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BILL.name()) || commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name()) || commandCodes.get(i).equals(CommandCode.PAY_MOBILE_BILL_WITH_PASSWORD.name()) || commandCodes.get(i).equals(CommandCode.PAY_MOBILE_BILL_WITH_CARD.name()) || commandCodes.get(i).equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name()) || commandCodes.get(i).equals(CommandCode.PAY_BILL.name())) {
                        try {
                            JSONObject jsonResponse = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();

                            // Maps the numeric bill type to a label: 1 to 6 pick bill1 to bill6,
                            // while 9, 19 and 29 all pick bill7. Any other number, for example 7,
                            // gives the unknown label.
                            if (jsonResponse.has("bill_type")) {
                                titles.add(getString(R.string.title_bill_type));

                                String index = "";

                                try {
                                    switch (Integer.parseInt(jsonResponse.getString("bill_type"))) {
                                        case 1:
                                            index = getString(R.string.bill1);
                                            break;
                                        case 2:
                                            index = getString(R.string.bill2);
                                            break;
                                        case 3:
                                            index = getString(R.string.bill3);
                                            break;
                                        case 4:
                                            index = getString(R.string.bill4);
                                            break;
                                        case 5:
                                            index = getString(R.string.bill5);
                                            break;
                                        case 6:
                                            index = getString(R.string.bill6);
                                            break;
                                        case 9:
                                        case 19:
                                        case 29:
                                            index = getString(R.string.bill7);
                                            break;
                                        default:
                                            index = getString(R.string.unknown);
                                            break;
                                    }
                                } catch (Exception ex) {
                                    // Parsing failures fall back to the raw text, so a bill_type
                                    // of "abc" is shown as "abc" instead of a label.
                                    index = jsonResponse.getString("bill_type");
                                }

                                descriptions.add(index);
                            }

                            if (jsonResponse.has("bill_id")) {
                                titles.add(getString(R.string.bill_id));
                                descriptions.add(jsonResponse.getString("bill_id"));
                            }

                            if (jsonResponse.has("payment_id")) {
                                titles.add(getString(R.string.payment_id));
                                descriptions.add(jsonResponse.getString("payment_id"));
                            }

                            if (jsonResponse.has("depositNumber")) {
                                titles.add(getString(R.string.title_deposit_no));
                                descriptions.add(jsonResponse.getString("depositNumber"));
                            }

                            if (jsonResponse.has("mobile")) {
                                titles.add(getString(R.string.mobile_no));
                                descriptions.add(jsonResponse.getString("mobile"));
                            }

                            // The "billType" key is shown as stored, with no mapping; a payload
                            // holding both "bill_type" and "billType" gets two bill-type rows.
                            if (jsonResponse.has("billType")) {
                                titles.add(getString(R.string.title_bill_type));
                                descriptions.add(jsonResponse.getString("billType"));
                            }

                            // The amount goes through StringUtil.removeSeparator with "," before
                            // insertSeparator regroups it in threes, and the rial label is
                            // appended after a space.
                            if (jsonResponse.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                descriptions.add(StringUtil.insertSeparator(StringUtil.removeSeparator(jsonResponse.getString("amount"), ","), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }

                            if (jsonResponse.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add(jsonResponse.getString("reference_no"));
                            }

                            // Batch rows are added only when all six list keys are present. Each
                            // value is a string holding a JSON array, which is why it is parsed
                            // again with new JSONArray.
                            if (jsonResponse.has("bill_id_list") && jsonResponse.has("payment_code_list") && jsonResponse.has("bill_type_list") && jsonResponse.has("amount_list") && jsonResponse.has("reference_no_list") && jsonResponse.has("pay_batch_bill_list")) {
                                JSONArray bill_id_list = new JSONArray(jsonResponse.getString("bill_id_list"));
                                JSONArray payment_code_list = new JSONArray(jsonResponse.getString("payment_code_list"));
                                JSONArray bill_type_list = new JSONArray(jsonResponse.getString("bill_type_list"));
                                JSONArray amount_list = new JSONArray(jsonResponse.getString("amount_list"));
                                JSONArray reference_no_list = new JSONArray(jsonResponse.getString("reference_no_list"));
                                JSONArray pay_batch_bill_list = new JSONArray(jsonResponse.getString("pay_batch_bill_list"));

                                // The loop length comes from bill_id_list alone, and the other
                                // five arrays are read at the same index m. A shorter array makes
                                // getString throw, which drops the whole record in the catch
                                // below.
                                for (int m = 0; m < bill_id_list.length(); m++) {

                                    // Each bill adds five rows, or six when its reference number
                                    // is non-empty; two bills with one reference give eleven rows.
                                    titles.add(getString(R.string.title_bill_type));

                                    String index = "";

                                    try {
                                        switch (Integer.parseInt(bill_type_list.getString(m))) {
                                            case 1:
                                                index = getString(R.string.bill1);
                                                break;
                                            case 2:
                                                index = getString(R.string.bill2);
                                                break;
                                            case 3:
                                                index = getString(R.string.bill3);
                                                break;
                                            case 4:
                                                index = getString(R.string.bill4);
                                                break;
                                            case 5:
                                                index = getString(R.string.bill5);
                                                break;
                                            case 6:
                                                index = getString(R.string.bill6);
                                                break;
                                            case 9:
                                            case 19:
                                            case 29:
                                                index = getString(R.string.bill7);
                                                break;
                                            default:
                                                index = getString(R.string.unknown);
                                                break;
                                        }
                                    } catch (Exception ex) {
                                        index = bill_type_list.getString(m);
                                    }

                                    descriptions.add(index);

                                    titles.add(getString(R.string.bill_id));
                                    descriptions.add(bill_id_list.getString(m));

                                    titles.add(getString(R.string.payment_id));
                                    descriptions.add(payment_code_list.getString(m));

                                    titles.add(getString(R.string.title_amount));
                                    descriptions.add(StringUtil.insertSeparator(amount_list.getString(m), ",", 3, 0).concat(" " + getString(R.string.rial)));

                                    // An empty reference string means no row at all for that bill,
                                    // rather than a row with a blank value.
                                    if (!reference_no_list.getString(m).equals("")) {
                                        titles.add(getString(R.string.title_reference_no));
                                        descriptions.add(reference_no_list.getString(m));
                                    }

                                    titles.add(getString(R.string.pay_batch_bill_status));
                                    descriptions.add(pay_batch_bill_list.getString(m));

                                }
                            }

                            childs.setTitles(titles);
                            childs.setDescriptions(descriptions);

                            item.setDate(DateFormatter.formatDate(dates.get(i)));

                            // CARD_PAY_BATCH_BILL gets the batch label; the other five bill codes
                            // share the single pay-bill label.
                            if (!commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name()))
                                item.setTopTitle(getString(R.string.pay_bill));
                            else
                                item.setTopTitle(getString(R.string.pay_batch_bill));

                            // The first header row is overwritten in order, card_no then
                            // cardNumber then deposit_no, so the last present key wins. A payload
                            // with both card_no and deposit_no shows the deposit number.
                            if (jsonResponse.has("card_no")) {
                                item.setTitle(getString(R.string.card_no));
                                // Card numbers are regrouped with "-" by
                                // StringUtil.insertSeparator using a group size of 4.
                                item.setDescription(StringUtil.insertSeparator(jsonResponse.getString("card_no"), "-", 4, 1));
                            } else {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("cardNumber")) {
                                item.setTitle(getString(R.string.card_no));
                                item.setDescription(StringUtil.insertSeparator(jsonResponse.getString("cardNumber"), "-", 4, 1));
                            }

                            if (jsonResponse.has("deposit_no")) {
                                item.setTitle(getString(R.string.deposit_no));
                                item.setDescription(jsonResponse.getString("deposit_no"));
                            }

                            // Balance fills the second header row; when it is absent, both fields
                            // are nulled so getGroupView hides that row.
                            if (jsonResponse.has("balance")) {
                                item.setSubtitle(getString(R.string.balance));
                                item.setDetail(StringUtil.insertSeparator(jsonResponse.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                item.setSubtitle(null);
                                item.setDetail(null);
                            }

                            // The raw status string is stored for getGroupView, which maps "1",
                            // "0" and "2" to an icon, a message and a colour.
                            if (jsonResponse.has("status")) {
                                item.setStatus(jsonResponse.getString("status"));
                            } else {
                                item.setStatus(null);
                            }

                            if (jsonResponse.has("error")) {
                                item.setError(jsonResponse.getString("error"));
                            } else {
                                item.setError(null);
                            }

                            // One child pair per group, as in the other tabs.
                            ArrayList<StringListPair> ituList = new ArrayList<>();
                            ((ArrayList) ituList).add(childs);
                            item.setChildren((ArrayList) ituList);

                            // records made before login are not listed
                            if (!jsonResponse.has("before_login") || !jsonResponse.getBoolean("before_login")) {
                                list.add(item);
                            }

                        } catch (JSONException e) {
                            // Any JSONException, including one thrown by getBoolean when
                            // "before_login" is neither a boolean nor "true" or "false", lands
                            // here. Because the add is inside the try, the record is then left out
                            // of this tab.
                            e.printStackTrace();
                        }
                    }
                }

                break;

            case 2:

                // Top-up records; as in the bill tab, a group is added only from inside the try
                // and only when it is not flagged before_login.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {

                    ExpandableGroup item = new ExpandableGroup();
                    StringListPair childs = new StringListPair();

                    if (commandCodes.get(i).equals(CommandCode.CARD_TOPUP.name()) || commandCodes.get(i).equals(CommandCode.TOPUP.name()) || commandCodes.get(i).equals(CommandCode.TOPUP_MOBILE.name())) {
                        try {
                            JSONObject jsonResponse = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();

                            // Detail rows appear in a fixed order and only for keys present in the
                            // payload, so two top-ups can have different row counts.
                            if (jsonResponse.has("direct")) {
                                titles.add(getString(R.string.charge_type));
                                descriptions.add(jsonResponse.getString("direct"));
                            }

                            if (jsonResponse.has("topup_code")) {
                                titles.add(getString(R.string.title_topup_code));
                                descriptions.add(jsonResponse.getString("topup_code"));
                            }

                            if (jsonResponse.has("operator")) {
                                titles.add(getString(R.string.title_operator));
                                descriptions.add(jsonResponse.getString("operator"));
                            }

                            if (jsonResponse.has("contactName")) {
                                titles.add(getString(R.string.contact_name));
                                descriptions.add(jsonResponse.getString("contactName"));
                            }

                            if (jsonResponse.has("contactPhone")) {
                                titles.add(getString(R.string.phone_number));
                                descriptions.add(jsonResponse.getString("contactPhone"));
                            }

                            if (jsonResponse.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                // Unlike the bill tab, this amount is passed straight to
                                // insertSeparator without removing existing commas first.
                                descriptions.add(StringUtil.insertSeparator(jsonResponse.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }

                            if (jsonResponse.has("serial_code")) {
                                titles.add(getString(R.string.title_serial_code));
                                descriptions.add(jsonResponse.getString("serial_code"));
                            }

                            if (jsonResponse.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add(jsonResponse.getString("reference_no"));
                            }

                            childs.setTitles(titles);
                            childs.setDescriptions(descriptions);

                            item.setDate(DateFormatter.formatDate(dates.get(i)));

                            // All three top-up codes share one top title, so the header does not
                            // show which of them produced the record.
                            item.setTopTitle(getString(R.string.card_topup));

                            // Only card_no feeds the first header row here; a record without it
                            // gets a null title, which hides that row.
                            if (jsonResponse.has("card_no")) {
                                item.setTitle(getString(R.string.card_no));
                                item.setDescription(StringUtil.insertSeparator(jsonResponse.getString("card_no"), "-", 4, 1));
                            } else {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("balance")) {
                                item.setSubtitle(getString(R.string.balance));
                                item.setDetail(StringUtil.insertSeparator(jsonResponse.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                item.setSubtitle(null);
                                item.setDetail(null);
                            }

                            if (jsonResponse.has("status")) {
                                item.setStatus(jsonResponse.getString("status"));
                            } else {
                                item.setStatus(null);
                            }

                            if (jsonResponse.has("error")) {
                                item.setError(jsonResponse.getString("error"));
                            } else {
                                item.setError(null);
                            }

                            ArrayList<StringListPair> ituList = new ArrayList<>();
                            ((ArrayList) ituList).add(childs);
                            item.setChildren((ArrayList) ituList);

                            // records made before login are not listed
                            if (!jsonResponse.has("before_login") || !jsonResponse.getBoolean("before_login"))
                                list.add(item);

                        } catch (JSONException e) {
                            // A parse failure drops the record, because the add above sits inside
                            // the try.
                            e.printStackTrace();
                        }

                    }
                }

                break;

            case 3:

                // Card and charity transfers; there is no before_login check in this tab, and the
                // group is added after the try.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {

                    ExpandableGroup item = new ExpandableGroup();
                    StringListPair childs = new StringListPair();

                    if (commandCodes.get(i).equals(CommandCode.CARD_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK.name()) || commandCodes.get(i).equals(CommandCode.CARD_TRANSFER_TO_DEPOSIT.name()) || commandCodes.get(i).equals(CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER.name())) {
                        try {
                            JSONObject jsonResponse = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();

                            // The destination card number is dash-grouped in fours, like the
                            // header card number.
                            if (jsonResponse.has("dst_card_no")) {
                                titles.add(getString(R.string.title_dst_card_no));
                                descriptions.add(StringUtil.insertSeparator(jsonResponse.getString("dst_card_no"), "-", 4, 1));
                            }

                            if (jsonResponse.has("dst_card_owner")) {
                                titles.add(getString(R.string.title_dst_card_owner));
                                descriptions.add(jsonResponse.getString("dst_card_owner"));
                            }

                            if (jsonResponse.has("charity_name")) {
                                titles.add(getString(R.string.title_charity_name));
                                descriptions.add(jsonResponse.getString("charity_name"));
                            }

                            if (jsonResponse.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                descriptions.add(StringUtil.insertSeparator(jsonResponse.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }

                            if (jsonResponse.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add(jsonResponse.getString("reference_no"));
                            }

                            if (jsonResponse.has("destinationDepositNumber")) {
                                titles.add(getString(R.string.title_dst_deposit_no));
                                descriptions.add(jsonResponse.getString("destinationDepositNumber"));
                            }

                            if (jsonResponse.has("destinationDepositOwnerName")) {
                                titles.add(getString(R.string.title_dst_deposit_owner));
                                descriptions.add(jsonResponse.getString("destinationDepositOwnerName"));
                            }

                            childs.setTitles(titles);
                            childs.setDescriptions(descriptions);

                            item.setDate(DateFormatter.formatDate(dates.get(i)));

                            // CARD_TRANSFER_WITH_OUT_LOGIN matches this tab but has no case, so
                            // its group keeps the starting top title.
                            switch (CommandCode.valueOf(commandCodes.get(i))) {
                                case CHARITY_TRANSFER:
                                    item.setTopTitle(getString(R.string.charity_transfer));
                                    break;

                                case CARD_TRANSFER:
                                    item.setTopTitle(getString(R.string.transfer));
                                    break;

                                case CARD_BLOCK:
                                    item.setTopTitle(getString(R.string.card_block));
                                    break;

                                case CARD_TRANSFER_TO_DEPOSIT:
                                    item.setTopTitle(getString(R.string.transfer_from_card_to_deposit));
                                    break;

                            }

                            if (jsonResponse.has("card_no")) {
                                item.setTitle(getString(R.string.card_no));
                                item.setDescription(StringUtil.insertSeparator(jsonResponse.getString("card_no"), "-", 4, 1));
                            } else {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            // cardNumber overrides card_no when both exist. The else-if clears the
                            // row only when neither key is present, so a card_no header is not
                            // wiped when cardNumber is missing.
                            if (jsonResponse.has("cardNumber")) {
                                item.setTitle(getString(R.string.card_no));
                                item.setDescription(StringUtil.insertSeparator(jsonResponse.getString("cardNumber"), "-", 4, 1));
                            } else if (!jsonResponse.has("card_no")) {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("balance")) {
                                item.setSubtitle(getString(R.string.balance));
                                item.setDetail(StringUtil.insertSeparator(jsonResponse.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                item.setSubtitle(null);
                                item.setDetail(null);
                            }

                            if (jsonResponse.has("status")) {
                                item.setStatus(jsonResponse.getString("status"));
                            } else {
                                item.setStatus(null);
                            }

                            if (jsonResponse.has("error")) {
                                item.setError(jsonResponse.getString("error"));
                            } else {
                                item.setError(null);
                            }

                            ArrayList<StringListPair> ituList = new ArrayList<>();
                            ((ArrayList) ituList).add(childs);
                            item.setChildren((ArrayList) ituList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Like tab 0, the group is added even when parsing failed part way, with
                        // whatever fields were set before the exception.
                        list.add(item);

                    }
                }

                break;

            case 4:
                // Deposit-side operations; this tab has the most optional detail rows and four
                // candidate keys for the first header row.
                for (int i = commandCodes.size() - 1; i >= 0; i--) {

                    ExpandableGroup item = new ExpandableGroup();
                    StringListPair childs = new StringListPair();

                    if (commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA.name()) || commandCodes.get(i).equals(CommandCode.CANCEL_PAYA.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_WITH_PASSWORD.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_WITH_SECOND_PIN.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_TRANSFER_WITH_SECOND_PIN.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_PAYA_WITH_SECOND_PIN.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY_WITH_SECOND_PIN.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY_WITH_SECOND_PIN.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER.name()) || commandCodes.get(i).equals(CommandCode.FACILITIES_PAY.name()) || commandCodes.get(i).equals(CommandCode.CHEQUE_RQUEST.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) || commandCodes.get(i).equals(CommandCode.PAY_DEBIT_CREDIT_FILE.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name())) {
                        try {
                            JSONObject jsonResponse = new JSONObject(jsonObjects.get(i));
                            ArrayList<String> titles = new ArrayList<>();
                            ArrayList<String> descriptions = new ArrayList<>();

                            // Each row is added only when its key is present, in the order written
                            // here, so this order is the order the user sees in the expanded
                            // panel.
                            if (jsonResponse.has("cheque_no")) {
                                titles.add(getString(R.string.cheque_no));
                                descriptions.add(jsonResponse.getString("cheque_no"));
                            }

                            if (jsonResponse.has("due_date")) {
                                titles.add(getString(R.string.cheque_due_date));
                                descriptions.add(jsonResponse.getString("due_date"));
                            }

                            if (jsonResponse.has("facilities_no")) {
                                titles.add(getString(R.string.title_facility_no));
                                descriptions.add(jsonResponse.getString("facilities_no"));
                            }

                            if (jsonResponse.has("description")) {
                                titles.add(getString(R.string.title_desc));
                                descriptions.add(jsonResponse.getString("description"));
                            }

                            if (jsonResponse.has("facility_status")) {
                                titles.add(getString(R.string.title_facility_status));
                                descriptions.add(jsonResponse.getString("facility_status"));
                            }

                            // amount_do and amount are shown as two separate rows with different
                            // labels when a payload holds both.
                            if (jsonResponse.has("amount_do")) {
                                titles.add(getString(R.string.title_amount_do));
                                descriptions.add(StringUtil.insertSeparator(jsonResponse.getString("amount_do"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }

                            if (jsonResponse.has("dst_deposit_no")) {
                                titles.add(getString(R.string.title_dst_deposit_no));
                                descriptions.add(jsonResponse.getString("dst_deposit_no"));
                            }

                            if (jsonResponse.has("dst_sheba_no")) {
                                titles.add(getString(R.string.des_sheba));
                                descriptions.add(jsonResponse.getString("dst_sheba_no"));
                            }

                            if (jsonResponse.has("dst_deposit_owner")) {
                                titles.add(getString(R.string.title_dst_deposit_owner));
                                descriptions.add(jsonResponse.getString("dst_deposit_owner"));
                            }

                            if (jsonResponse.has("dst_deposit_owner_name")) {
                                titles.add(getString(R.string.title_sheba_owner));
                                descriptions.add(jsonResponse.getString("dst_deposit_owner_name"));
                            }

                            if (jsonResponse.has("amount")) {
                                titles.add(getString(R.string.title_amount));
                                descriptions.add(StringUtil.insertSeparator(jsonResponse.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            }

                            if (jsonResponse.has("startDate")) {
                                titles.add(getString(R.string.title_ctn_from_date));
                                descriptions.add(jsonResponse.getString("startDate"));
                            }

                            if (jsonResponse.has("depositNumber")) {
                                titles.add(getString(R.string.deposit_no));
                                descriptions.add(jsonResponse.getString("depositNumber"));
                            }

                            // These labels are literal strings rather than string resources, so
                            // they do not follow the app's localisation.
                            if (jsonResponse.has("fileNumber")) {
                                titles.add("شماره پرونده");
                                descriptions.add(jsonResponse.getString("fileNumber"));
                            }

                            if (jsonResponse.has("personName")) {
                                titles.add("شخص");
                                descriptions.add(jsonResponse.getString("personName"));
                            }

                            // The repeat row needs both termLength and termType. termType "D", "W"
                            // or "M" picks the day, week or month label, and any other value gives
                            // an empty label, so "3" with "W" reads "3 " followed by the week
                            // label.
                            if (jsonResponse.has("termLength")) {

                                if (jsonResponse.has("termType")) {
                                    titles.add(getString(R.string.title_repeat));

                                    String index;

                                    switch (jsonResponse.getString("termType")) {
                                        case "D":
                                            index = getString(R.string.title_day);
                                            break;
                                        case "W":
                                            index = getString(R.string.title_weak);
                                            break;
                                        case "M":
                                            index = getString(R.string.title_month);
                                            break;
                                        default:
                                            index = "";
                                            break;
                                    }
                                    descriptions.add(jsonResponse.getString("termLength") + " " + index);
                                }

                            }

                            if (jsonResponse.has("transactionCount")) {
                                titles.add(getString(R.string.title_count));
                                descriptions.add(jsonResponse.getString("transactionCount"));
                            }

                            // date_list adds a count row and then one date row per entry, so three
                            // dates add four rows. A payload that also has transactionCount gets a
                            // second count row.
                            if (jsonResponse.has("date_list")) {
                                JSONArray date_list = new JSONArray(jsonResponse.getString("date_list"));

                                titles.add(getString(R.string.title_count));
                                descriptions.add(String.valueOf(date_list.length()));

                                for (int m = 0; m < date_list.length(); m++) {

                                    titles.add(getString(R.string.title_date));
                                    descriptions.add(date_list.getString(m));

                                }
                            }

                            // Destination lists are used only when all three are present and are
                            // read in step by index; the loop length comes from the deposit-number
                            // array, and a shorter owner or amount array throws JSONException.
                            if (jsonResponse.has("dst_deposit_no_list")) {
                                if (jsonResponse.has("dst_deposit_owner_list") && jsonResponse.has("dst_deposit_amount_list")) {
                                    JSONArray dst_no_list = new JSONArray(jsonResponse.getString("dst_deposit_no_list"));
                                    JSONArray dst_ow_list = new JSONArray(jsonResponse.getString("dst_deposit_owner_list"));
                                    JSONArray dst_am_list = new JSONArray(jsonResponse.getString("dst_deposit_amount_list"));

                                    for (int m = 0; m < dst_no_list.length(); m++) {

                                        titles.add(getString(R.string.title_dst_deposit_no));
                                        descriptions.add(dst_no_list.getString(m));

                                        titles.add(getString(R.string.title_dst_deposit_owner));
                                        descriptions.add(dst_ow_list.getString(m));

                                        titles.add(getString(R.string.title_amount));
                                        descriptions.add(StringUtil.insertSeparator(dst_am_list.getString(m), ",", 3, 0).concat(" " + getString(R.string.rial)));

                                    }
                                }
                            }

                            // Same scheme for IBAN-style destinations: three rows per entry, read
                            // from three arrays in step by index.
                            if (jsonResponse.has("sheba_no_list")) {
                                if (jsonResponse.has("sheba_owner_list") && jsonResponse.has("sheba_amount_list")) {
                                    JSONArray sheba_no_list = new JSONArray(jsonResponse.getString("sheba_no_list"));
                                    JSONArray sheba_ow_list = new JSONArray(jsonResponse.getString("sheba_owner_list"));
                                    JSONArray sheba_am_list = new JSONArray(jsonResponse.getString("sheba_amount_list"));

                                    for (int m = 0; m < sheba_no_list.length(); m++) {

                                        titles.add(getString(R.string.des_sheba));
                                        descriptions.add(sheba_no_list.getString(m));

                                        titles.add(getString(R.string.title_dst_deposit_owner));
                                        descriptions.add(sheba_ow_list.getString(m));

                                        titles.add(getString(R.string.title_amount));
                                        descriptions.add(StringUtil.insertSeparator(sheba_am_list.getString(m), ",", 3, 0).concat(" " + getString(R.string.rial)));

                                    }
                                }
                            }

                            if (jsonResponse.has("paya_status")) {
                                titles.add(getString(R.string.title_paya_status));
                                descriptions.add(jsonResponse.getString("paya_status"));
                            }

                            if (jsonResponse.has("reference_no")) {
                                titles.add(getString(R.string.title_reference_no));
                                descriptions.add(jsonResponse.getString("reference_no"));
                            }

                            // A description that is empty or a single space is skipped, so a blank
                            // row is not shown; longer whitespace still produces a row.
                            if (jsonResponse.has("sourceDescription")) {
                                if (!(jsonResponse.getString("sourceDescription").isEmpty()) && !(jsonResponse.getString("sourceDescription").equals(" "))) {
                                    titles.add("شرح مبدا");
                                    descriptions.add(jsonResponse.getString("sourceDescription"));
                                }
                            }

                            if (jsonResponse.has("destinationDescription")) {
                                if (!(jsonResponse.getString("destinationDescription").isEmpty()) && !(jsonResponse.getString("destinationDescription").equals(" "))) {
                                    titles.add("شرح مقصد");
                                    descriptions.add(jsonResponse.getString("destinationDescription"));
                                }
                            }

                            childs.setTitles(titles);
                            childs.setDescriptions(descriptions);

                            item.setDate(DateFormatter.formatDate(dates.get(i)));

                            // Several codes share a label: both deposit-transfer codes show the
                            // transfer label, and each batch or continuous pair with and without a
                            // second PIN shares one label.
                            switch (CommandCode.valueOf(commandCodes.get(i))) {
                                case DEPOSIT_TRANSFER:
                                    item.setTopTitle(getString(R.string.transfer));
                                    break;

                                case CHEQUE_RQUEST:
                                    item.setTopTitle(getString(R.string.submit_cheque));
                                    break;

                                case DEPOSIT_PAYA:
                                    item.setTopTitle(getString(R.string.paya_transfer));
                                    break;

                                case DEPOSIT_BATCH_PAYA:
                                    item.setTopTitle(getString(R.string.batch_paya_transfer));
                                    break;

                                case DEPOSIT_TRANSFER_CONTINUOUSLY:
                                    item.setTopTitle(getString(R.string.deposit_transfer_continuously));
                                    break;

                                case DEPOSIT_BATCH_TRANSFER:
                                    item.setTopTitle(getString(R.string.batch_transfer));
                                    break;

                                case DEPOSIT_PAYA_CONTINUOUSLY:
                                    item.setTopTitle(getString(R.string.paya_transfer_continuously));
                                    break;

                                case DEPOSIT_PAYA_CONTINUOUSLY_WITH_SECOND_PIN:
                                    item.setTopTitle(getString(R.string.paya_transfer_continuously));
                                    break;

                                case DEPOSIT_TRANSFER_WITH_PASSWORD:
                                    item.setTopTitle(getString(R.string.transfer));
                                    break;

                                case DEPOSIT_PAYA_WITH_SECOND_PIN:
                                    item.setTopTitle(getString(R.string.paya_transfer));
                                    break;

                                case DEPOSIT_SATNA_TRANSFER_WRAPPER:
                                    item.setTopTitle(getString(R.string.satna_transfer));
                                    break;

                                case CANCEL_PAYA:
                                    item.setTopTitle(getString(R.string.cancel_paya));
                                    break;

                                case FACILITIES_PAY:
                                    item.setTopTitle(getString(R.string.facilities_pay));
                                    break;

                                case DEPOSIT_BATCH_TRANSFER_WITH_SECOND_PIN:
                                    item.setTopTitle(getString(R.string.batch_transfer));
                                    break;

                                case DEPOSIT_BATCH_PAYA_WITH_SECOND_PIN:
                                    item.setTopTitle(getString(R.string.batch_paya_transfer));
                                    break;

                                case DEPOSIT_TRANSFER_CONTINUOUSLY_WITH_SECOND_PIN:
                                    item.setTopTitle(getString(R.string.deposit_transfer_continuously));
                                    break;

                                case PAY_DEBIT_CREDIT_FILE:
                                    item.setTopTitle(getString(R.string.pay_debit_credit_file_top_title));
                                    break;
                            }

                            // The first header row is resolved by precedence, amount then
                            // depositNumber then fileNumber then deposit_no, with the last present
                            // key winning. Each else-if clears only when none of the earlier keys
                            // were present. For example, amount with fileNumber shows the file
                            // number, and a payload with none of the four hides the row.
                            if (jsonResponse.has("amount")) {
                                item.setTitle(getString(R.string.title_amount));
                                item.setDescription(StringUtil.insertSeparator(jsonResponse.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("depositNumber")) {
                                item.setTitle(getString(R.string.deposit_no));
                                item.setDescription(jsonResponse.getString("depositNumber"));
                            } else if (!jsonResponse.has("amount")) {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("fileNumber")) {
                                item.setTitle("شماره پرونده");
                                item.setDescription(jsonResponse.getString("fileNumber"));
                            } else if (!jsonResponse.has("amount") && !jsonResponse.has("depositNumber")) {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            if (jsonResponse.has("deposit_no")) {
                                item.setTitle(getString(R.string.deposit_no));
                                item.setDescription(jsonResponse.getString("deposit_no"));
                            } else if (!jsonResponse.has("amount") && !jsonResponse.has("depositNumber") && !jsonResponse.has("fileNumber")) {
                                item.setTitle(null);
                                item.setDescription(null);
                            }

                            // Balance fills the second header row as in the other tabs.
                            if (jsonResponse.has("balance")) {
                                item.setSubtitle(getString(R.string.balance));
                                item.setDetail(StringUtil.insertSeparator(jsonResponse.getString("balance"), ",", 3, 0).concat(" " + getString(R.string.rial)));
                            } else {
                                item.setSubtitle(null);
                                item.setDetail(null);
                            }

                            if (jsonResponse.has("status")) {
                                item.setStatus(jsonResponse.getString("status"));
                            } else {
                                item.setStatus(null);
                            }

                            if (jsonResponse.has("error")) {
                                item.setError(jsonResponse.getString("error"));
                            } else {
                                item.setError(null);
                            }

                            ArrayList<StringListPair> ituList = new ArrayList<>();
                            ((ArrayList) ituList).add(childs);
                            item.setChildren((ArrayList) ituList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Added after the try as in tabs 0 and 3, so a group is listed even when
                        // its JSON failed to parse.
                        list.add(item);

                    }
                }

                break;

        }

        // May be empty, for instance when every matching record in tabs 1 or 2 is flagged
        // before_login; showParents then attaches an adapter with no groups.
        return list;

    }

    /**
     * Keeps the list in the parents field and attaches a new adapter, so each call replaces
     * whatever the list view showed before.
     */
    public final void showParents(ArrayList<ExpandableGroup> parents) {

        // A null list returns early and leaves both the field and any adapter already set
        // untouched.
        if (parents == null) {
            return;
        }

        // Must be assigned before the adapter is attached, because the list view starts calling
        // getGroupCount, which reads this field, as soon as setAdapter runs.
        this.parents = parents;

        HistoryAdapter mAdapter = new HistoryAdapter();
        listView.setAdapter(mAdapter);

    }

    /**
     * Non-static inner adapter: it has no data of its own and reads the enclosing fragment's
     * parents field on every call, together with its getActivity, getContext, getString and
     * listHelper.
     */
    public class HistoryAdapter extends BaseExpandableListAdapter {
        public final LayoutInflater inflater;

        /**
         * getActivity is called once here, so the fragment must be attached when the adapter is
         * created, as it is inside onCreateView.
         */
        public HistoryAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        /**
         * Returns the StringListPair of labels and values; for the groups built here,
         * childPosititon is always 0.
         */
        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return parents.get(groupPosition).getChildren().get(childPosititon);
        }

        /**
         * Ids are plain positions; with hasStableIds true, they stay valid because showParents
         * builds a new adapter each time it replaces the list.
         */
        @Override
        public long getChildId(int groupPosition, int childPosititon) {
            return childPosititon;
        }

        /**
         * Returns 0 for a group whose children were never set, for example one whose JSON failed
         * to parse in tabs 0, 3 or 4.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return parents.get(groupPosition).getChildren() == null ? 0 : parents.get(groupPosition).getChildren().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Fills one group header: expand arrow, background, status icon and message, date, top
         * title and up to two label/value rows.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {

            // Each call inflates a new layout instead of reusing convertView, so the GONE and
            // INVISIBLE states set below never carry over from one group's row to another's.
            ExpandableGroup group = (ExpandableGroup) getGroup(groupPosition);

            //inflate parent layout
            convertView = inflater.inflate(R.layout.fragment_history_pager_groupview, parent, false);

            ImageView history_status = convertView.findViewById(R.id.imageView_history_groupView_status);
            final TextView history_date = convertView.findViewById(R.id.textView_history_groupView_date);
            final TextView history_top_title = convertView.findViewById(R.id.textView_history_groupView_top_title);
            final LinearLayout history_layout1 = convertView.findViewById(R.id.linearLayout_history_groupView_1);
            LinearLayout history_layout2 = convertView.findViewById(R.id.linearLayout_history_groupView_2);
            final TextView history_des1 = convertView.findViewById(R.id.textView_history_groupView_des1);
            final TextView history_title1 = convertView.findViewById(R.id.textView_history_groupView_title1);
            final TextView history_des2 = convertView.findViewById(R.id.textView_history_groupView_des2);
            final TextView history_title2 = convertView.findViewById(R.id.textView_history_groupView_title2);
            LinearLayout history_linearLayout_groupView = convertView.findViewById(R.id.linearLayout_history_groupView);
            ImageView down_arrow = convertView.findViewById(R.id.imageView_history_pager_groupView_down);
            View dot1 = convertView.findViewById(R.id.view_history_pager_groupView_dot1);
            View dot2 = convertView.findViewById(R.id.view_history_pager_groupView_dot2);
            TextView error = convertView.findViewById(R.id.textView_history_groupView_error);

            // The arrow is hidden when there is nothing to expand, which is always the case for
            // tab 0 because its child pair has no titles.
            if (group.getChildren() == null || ((StringListPair) group.getChildren().get(0)).getTitles().size() == 0) {
                down_arrow.setVisibility(View.GONE);
            } else {
                down_arrow.setVisibility(View.VISIBLE);
            }

            // The expanded state uses the background without a bottom edge and the up arrow, so
            // the header visually joins the child panel below it.
            if (isExpanded) {
                history_linearLayout_groupView.setBackgroundResource(R.drawable.rectangle_box_white_flat_no_bottom);
                down_arrow.setImageResource(R.drawable.ic_arrow_simple_up);
            } else {
                history_linearLayout_groupView.setBackgroundResource(R.drawable.rectangle_box_white_flat);
                down_arrow.setImageResource(R.drawable.ic_arrow_simple_down);
            }

            // Status "1" shows the success text, "0" shows the stored error only when one exists,
            // and "2" shows the no-response text. Any other value, or null, leaves the icon and
            // message as inflated.
            if (group.getStatus() != null) {
                switch (group.getStatus()) {
                    case "1":
                        history_status.setImageResource(R.drawable.ic_light_ok);
                        error.setText(getString(R.string.succes));
                        error.setTextColor(Color.parseColor("#19bfbd"));
                        break;
                    case "0":
                        history_status.setImageResource(R.drawable.ic_light_fail);
                        if (group.getError() != null) {
                            error.setText(group.getError());
                        }
                        error.setTextColor(Color.parseColor("#eb0027"));
                        break;
                    case "2":
                        history_status.setImageResource(R.drawable.ic_light_pending);
                        error.setText(getString(R.string.msg_no_response));
                        error.setTextColor(Color.parseColor("#f2ab00"));
                        break;
                }
            }

            history_date.setText(group.getDate());
            history_top_title.setText(group.getTopTitle());

            // A null title hides the whole first row. A non-null title with an empty or null
            // description keeps the row but hides its dot, which is the case for tab 0 records.
            if (group.getTitle() != null) {
                history_title1.setText(group.getTitle());
                history_des1.setText(group.getDescription());
                if (group.getDescription() != null && !group.getDescription().equals(""))
                    dot1.setVisibility(View.VISIBLE);
                else
                    dot1.setVisibility(View.INVISIBLE);
            } else {
                history_layout1.setVisibility(View.GONE);
            }

            // The second row follows the same rule with subtitle and detail, and is hidden
            // whenever no balance was stored.
            if (group.getSubtitle() != null) {
                history_title2.setText(group.getSubtitle());
                history_des2.setText(group.getDetail());
                if (group.getDetail() != null && !group.getDetail().equals(""))
                    dot2.setVisibility(View.VISIBLE);
                else
                    dot2.setVisibility(View.INVISIBLE);
            } else {
                history_layout2.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Only calls the base implementation; nothing in this class calls it, since the fragment
         * replaces the adapter instead.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Throws if called while parents is null, which is why showParents assigns the field
         * before setting the adapter.
         */
        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Unlike getGroupCount, this check tolerates a null list.
         */
        @Override
        public boolean isEmpty() {
            return parents == null || parents.isEmpty();
        }

        /**
         * Every child row reports itself selectable and enabled, whatever its content.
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
         * Builds a nested ListView for one record: each label at index i is paired with the value
         * at the same index, so descriptions must be at least as long as titles. The list is shown
         * through app.banking.ui.HistoryAdapter.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

            ArrayList<ResultItem> CustomListViewValuesArr = new ArrayList<>();

            ExpandableGroup group = (ExpandableGroup) getGroup(groupPosition);
            // groups built by buildParents hold one pair, so this is the single StringListPair for
            // the record.
            StringListPair children = (StringListPair) group.getChildren().get(childPosition);

            //inflate children layout
            convertView = inflater.inflate(R.layout.fragment_histrory_pager_childview, parent, false);

            ListView listChild = convertView.findViewById(R.id.listView_history_childView);

            listChild.setChoiceMode(ListView.CHOICE_MODE_NONE);

            CustomListViewValuesArr.clear();
            // Row ids are the indices, so a record with five detail pairs yields ResultItems with
            // ids 0 to 4, in the order buildParents added them.
            for (int i = 0; i < (children.getTitles().size()); i++) {
                ResultItem createList = new ResultItem();
                createList.setTitle((String) children.getTitles().get(i));
                createList.setDesc((String) children.getDescriptions().get(i));

                createList.setId(i);

                ((ArrayList) CustomListViewValuesArr).add(createList);

            }

            /*************ارائه لیست به صفحه**************/
            app.banking.ui.HistoryAdapter customAdapter = new app.banking.ui.HistoryAdapter(getContext(), CustomListViewValuesArr);
            // The row adapter is named with its package because this inner class also has the
            // simple name HistoryAdapter, which would otherwise shadow it.
            listChild.setAdapter(customAdapter);

            // The nested ListView sits inside a scrolling expandable list, so
            // listHelper.adjustListViewHeight is applied after the adapter is set, when the row
            // count is known.
            listHelper.adjustListViewHeight(listChild);

            // A new child view is returned on each call, like the group view, so no state from
            // another record's panel is reused.
            return convertView;

        }
    }
}
