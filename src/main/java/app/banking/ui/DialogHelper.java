/*
 * Shared UI helpers that screens use through one Context: digit normalisation and checks for card,
 * mobile and sheba numbers, bank logo lookup, list and number-picker dialogs, and a fingerprint
 * prompt. The logo and error-text tables are static and are filled once by the class initializer,
 * through putBank and direct puts. Every method that shows a dialog first calls dismissDialog and
 * then stores its own dialog in the dialog field. So at most one dialog from this helper is
 * tracked, and a row click, a confirm or a fingerprint result can close it. Pickers write the
 * chosen value straight into the view they were given, and the fingerprint flow answers through
 * ResultListener.
 */
package app.banking.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import app.bank.request.CommandCode;
import app.ui.alert.MessageDialog;
import app.util.JalaliDate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's shared screen helper: dialogs, pickers, validation and formatting used across the screens.
 */
public class DialogHelper {

    /** Base64 of the AES key that StringUtil.encrypt/decrypt use for values kept on the device. */
    public static String cipherKey = "eKUPpoFf/R65T7A07UTS7Q==";

    /** The app font, under src/main/assets. */
    public static final String FONT_PATH = "fonts/sans_light .ttf";

    /** Tags of the saved-account lists (AccountEntityList), see AddEditAccountFragment. */
    public static final String[] ENTITY_TAGS = {"MyCard", "DesCard", "DesDeposit", "DesSheba", "DesFacility", "DesCreditFile"};

    /** Logo of each bank by the first six digits of its cards. */
    public static final Map<String, Integer> CARD_PREFIX_LOGOS = new HashMap<>();
    /** Logo of each bank by the three-digit bank code after "IR" and the two check digits. */
    public static final Map<String, Integer> SHEBA_CODE_LOGOS = new HashMap<>();
    /** Texts of server error codes that ServerErrorHandler does not handle itself. */
    public static final Map<String, String> ERROR_MESSAGES = new HashMap<>();

    static {
        // Each putBank call ties one three-digit sheba bank code and one or more six-digit card
        // prefixes to the same logo. A code or prefix listed twice would keep the logo of the
        // later call, since HashMap.put replaces.
        putBank(R.drawable.bank_markazi, "010", "636795");
        putBank(R.drawable.bank_sanat_madan, "011", "627961");
        putBank(R.drawable.bank_mellat, "012", "610433", "991975");
        putBank(R.drawable.bank_refah, "013", "589463");
        putBank(R.drawable.bank_maskan, "014", "628023");
        putBank(R.drawable.bank_sepah, "015", "589210");
        putBank(R.drawable.bank_keshavarzi, "016", "603770", "639217");
        putBank(R.drawable.bank_melli, "017", "603799");
        putBank(R.drawable.bank_tejarat, "018", "627353", "585983");
        putBank(R.drawable.bank_saderat, "019", "603769");
        putBank(R.drawable.bank_tosee_saderat, "020", "627648", "207177");
        putBank(R.drawable.bank_post, "021", "627760");
        putBank(R.drawable.bank_tosee_taavon, "022", "502908");
        putBank(R.drawable.bank_tosee, "051", "628157");
        putBank(R.drawable.bank_ghavamin, "052", "639599");
        putBank(R.drawable.bank_karafarin, "053", "627488", "502910");
        putBank(R.drawable.bank_parsian, "054", "622106", "627884", "639194");
        putBank(R.drawable.bank_eghtesad_novin, "055", "627412");
        putBank(R.drawable.bank_saman, "056", "621986");
        putBank(R.drawable.bank_pasargad, "057", "502229", "639347");
        putBank(R.drawable.bank_sarmayeh, "058", "639607");
        putBank(R.drawable.bank_sina, "059", "639346");
        putBank(R.drawable.bank_mehr_iran, "060", "606373");
        putBank(R.drawable.ic_shahr_bank, "061", "502806", "504706");
        putBank(R.drawable.bank_ayandeh, "062", "636214");
        putBank(R.drawable.bank_ansar, "063", "627381");
        putBank(R.drawable.bank_gardeshgari, "064", "505416");
        putBank(R.drawable.bank_hekmat, "065", "636949");
        putBank(R.drawable.bank_dey, "066", "502938");
        putBank(R.drawable.bank_iran_zamin, "069", "505785");
        putBank(R.drawable.bank_resalat, "070", "504172");
        putBank(R.drawable.bank_kosar, "073", "505801");
        putBank(R.drawable.bank_khavarmianeh, "078", "585947");
        putBank(R.drawable.bank_noor, "080", "507677");
        putBank(R.drawable.bank_mehr_eghtesad, "090", "639370");

        // getErrorMessage looks codes up whole, so the longer mismatch code needs its own entry
        // and never falls back to the shorter one.
        ERROR_MESSAGES.put("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE_PLEASE_GO_TO_BRANCH",
                "کد ملی با شماره موبایل مطابقت ندارد. لطفا به شعبه مراجعه کنید.");
        ERROR_MESSAGES.put("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE", "کد ملی با شماره موبایل مطابقت ندارد.");
        ERROR_MESSAGES.put("F", "پرداخت انجام نشد.");
        ERROR_MESSAGES.put("limitprofile", "ثبت اطلاعات محدودیت در سجام انجام نشد.");
        ERROR_MESSAGES.put("profile", "ثبت اطلاعات در سجام انجام نشد.");
    }

    /**
     * Fills both logo maps from one call, so a bank's card prefixes and its sheba code cannot
     * point at different logos.
     */
    private static void putBank(int logo, String shebaCode, String... cardPrefixes) {
        SHEBA_CODE_LOGOS.put(shebaCode, logo);
        for (String prefix : cardPrefixes) {
            CARD_PREFIX_LOGOS.put(prefix, logo);
        }
    }

    /**
     * Every resource, system service, toast and dialog here is taken from this context.
     */
    private final Context context;

    /** The dialog this helper showed last; dismissDialog closes it. */
    private Dialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    // ---------------------------------------------------------------- checks and formatting

    public Typeface getAppTypeface() {
        // Loads the font from assets on every call, so callers that draw often should keep the
        // returned Typeface.
        return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Persian and Arabic-Indic digits become ASCII digits; everything else is kept. */
    public String toEnglishDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each range holds ten consecutive code points, so the offset from the range start is
            // the digit value: U+06F5 minus U+06F0 is 5, giving '5'.
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            // Letters, spaces and dashes pass through unchanged, which is why the callers' regex
            // checks still reject them.
            result.append(c);
        }
        return result.toString();
    }

    /** Sixteen digits passing the Luhn check. */
    public boolean isValidCardNumber(String cardNumber) {
        String digits = toEnglishDigits(cardNumber);
        // matches needs the whole text to fit, so a card typed with spaces or dashes fails here.
        if (!digits.matches("\\d{16}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            int d = digits.charAt(i) - '0';
            // Even indexes are the 16th, 14th and so on digits from the right, the ones Luhn
            // doubles: a doubled 7 becomes 14, and 14 minus 9 gives 5.
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** An Iranian mobile number: 9 and nine more digits, with or without the leading 0 (callers drop it before sending). */
    public boolean isValidMobileNumber(String mobileNumber) {
        // String.matches anchors the pattern, so the text must be 10 or 11 digits with nothing
        // before or after.
        return toEnglishDigits(mobileNumber).matches("0?9\\d{9}");
    }

    /** The 24 digits of a sheba typed without "IR"; "IR" is put in front and the IBAN mod-97 check applied. */
    public boolean isValidShebaWithPrefix(String shebaDigits) {
        String digits = toEnglishDigits(shebaDigits);
        if (!digits.matches("\\d{24}")) {
            return false;
        }
        // "IR" + check digits move to the end; I = 18 and R = 27.
        String rearranged = digits.substring(2) + "1827" + digits.substring(0, 2);
        // The rearranged text has 22 + 4 + 2 = 28 digits, too long for a long, hence BigInteger; a
        // remainder of 1 is the IBAN pass value.
        return new BigInteger(rearranged).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    /** A sheba with or without its "IR" prefix. */
    public boolean isValidSheba(String sheba) {
        // Locale.US upper-casing lets a lower-case "ir" be stripped too, and avoids
        // locale-specific case rules.
        if (sheba.toUpperCase(Locale.US).startsWith("IR")) {
            sheba = sheba.substring(2);
        }
        return isValidShebaWithPrefix(sheba);
    }

    /** The bank logo for a card's first six digits; a plain card icon for an unknown bank. */
    public Integer getBankLogoRes(String cardPrefix) {
        // The key must be exactly the six digits; a longer text finds nothing and gets the card
        // icon.
        Integer logo = CARD_PREFIX_LOGOS.get(toEnglishDigits(cardPrefix));
        return logo != null ? logo : R.drawable.ic_shomare_card;
    }

    /** The bank logo for a sheba ("IR" + 2 check digits + 3-digit bank code + ...). */
    public Integer getBankLogoFromSheba(String sheba) {
        String digits = sheba.toUpperCase(Locale.US).startsWith("IR") ? sheba.substring(2) : sheba;
        // After any "IR", positions 0 and 1 are check digits and 2 to 4 are the bank code; text
        // shorter than five characters skips the lookup.
        Integer logo = digits.length() >= 5 ? SHEBA_CODE_LOGOS.get(digits.substring(2, 5)) : null;
        return logo != null ? logo : R.drawable.ic_sheba;
    }

    /** Text for a server error code; unknown codes get a general text naming the code. */
    public String getErrorMessage(String code) {
        String message = ERROR_MESSAGES.get(code);
        if (message == null) {
            // The code is passed as a format argument of the resource text.
            message = context.getString(R.string.msg_server_error_code, code);
        }
        return message;
    }

    /**
     * Both dates are "yyyy/MM/dd" texts from the date picker; either may be empty. A start after
     * the end is refused with a dialog.
     */
    public boolean validateDateRange(String fromDate, String toDate) {
        // Both texts are zero-padded "yyyy/MM/dd", so comparing them as strings gives date order.
        // Equal dates pass, and an empty side means no limit.
        if (fromDate.isEmpty() || toDate.isEmpty() || fromDate.compareTo(toDate) <= 0) {
            return true;
        }
        showError(context.getString(R.string.msg_invalid_date_range));
        return false;
    }

    /** Gives the list view the full height of its rows, for a list inside a scroll view. */
    public void adjustListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The list's current width is given in UNSPECIFIED mode, so rows are measured without
        // being held to it.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView gives the adapter no view to reuse while measuring.
            View item = adapter.getView(i, null, listView);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair: three rows of 100 with divider 2 give
        // 304, and max keeps an empty list at 0 dividers.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // ---------------------------------------------------------------- message dialogs

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was already closed, so repeated calls do
        // nothing.
        dialog = null;
    }

    private void showError(String message) {
        // This dialog is never stored in the dialog field, so dismissDialog and the next dialog
        // shown here leave it open.
        MessageDialog errorDialog = new MessageDialog(context, 1);
        errorDialog.setTitle(context.getString(R.string.error));
        errorDialog.setContent(message);
        errorDialog.setConfirmText(context.getString(R.string.close));
        errorDialog.show();
    }

    /** Shown when the user refuses a permission the screen asked for. */
    public void showFingerprintPermissionError() {
        showError(context.getString(R.string.msg_permission_denied));
    }

    /** A list of warning texts, each with its icon (0 for none). */
    public void showWarningDialog(String title, ArrayList<String> descriptions, ArrayList<Integer> icons) {
        ArrayList<ValueHolder> items = new ArrayList<>();
        for (int i = 0; i < descriptions.size(); i++) {
            ValueHolder item = new ValueHolder();
            item.setText(descriptions.get(i));
            // An icon list shorter than the texts leaves the extra rows with 0.
            item.setNumber(i < icons.size() ? icons.get(i) : 0);
            items.add(item);
        }
        showListDialog(title, new SecurityWarningAdapter(context, items), null);
    }

    /** The detail rows of a PAYA transfer: title and value. */
    public void showPayaDetailDialog(ArrayList<String> titles, ArrayList<String> descriptions) {
        ArrayList<ResultItem> items = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            ResultItem item = new ResultItem();
            item.setTitle(titles.get(i));
            // Missing descriptions become empty text, so a row is made for every title.
            item.setDesc(i < descriptions.size() ? descriptions.get(i) : "");
            items.add(item);
        }
        showListDialog(context.getString(R.string.dialog_details_title), new DetailAdapter(context, items), null);
    }

    /** The reason picked from the list is written into target. */
    public void showReasonDialog(final List<String> reasons, final EditText target) {
        // simple_list_item_1 shows each reason as one line of text.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, reasons);
        showListDialog(context.getString(R.string.dialog_select_reason_title), adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text replaces what the field held, then the list closes.
                target.setText(reasons.get(position));
                dismissDialog();
            }
        });
    }

    /**
     * showReasonPicker and showReasonList are plain aliases of showReasonDialog.
     */
    public void showReasonPicker(List<String> reasons, EditText target) {
        showReasonDialog(reasons, target);
    }

    public void showReasonList(List<String> reasons, EditText target) {
        showReasonDialog(reasons, target);
    }

    private void showListDialog(String title, ListAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        // A new ListView is built for every call, so adapters are never shared between dialogs.
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        if (clickListener != null) {
            listView.setOnItemClickListener(clickListener);
        }
        // The previous tracked dialog is closed before the reference is replaced; otherwise it
        // would stay on screen with no way to dismiss it from here.
        dismissDialog();
        // The close button only dismisses, and with no click listener rows do nothing when tapped.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(listView)
                .setNegativeButton(R.string.close, null)
                .create();
        dialog.show();
    }

    // ---------------------------------------------------------------- saved-account pickers

    /** Which saved entries a command lists; null lists every entry. */
    private static String[] entityTagsFor(CommandCode code) {
        // A switch on a null enum throws, so showPicker checks for null before calling this.
        switch (code) {
            case SELECT_FROM_MY_CARD:
            case CARD_BALANCE_WITH_OUT_LOGIN:
                return new String[]{"MyCard"};
            case SELECT_FROM_OTHER_CARD:
                return new String[]{"DesCard"};
            case CARD_TRANSFER:
            case CARD_TRANSFER_WITH_OUT_LOGIN:
                return new String[]{"DesCard", "MyCard"};
            case DEPOSIT_TRANSFER:
            case DEPOSIT_BATCH_TRANSFER:
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
            case CARD_TRANSFER_TO_DEPOSIT:
            case PUBLIC_CARD_TRANSFER_TO_DEPOSIT:
                return new String[]{"DesDeposit"};
            case DEPOSIT_PAYA:
            case DEPOSIT_BATCH_PAYA:
            case DEPOSIT_PAYA_CONTINUOUSLY:
                return new String[]{"DesSheba"};
            case FACILITIES_PAY:
                return new String[]{"DesFacility"};
            // Commands not listed get null, which turns the tag filter off.
            default:
                return null;
        }
    }

    /**
     * Lists the saved entries the command uses (numbers with names and entity tags, as kept in
     * AccountNoList/AccountNameList/AccountEntityList). The picked number goes into numberTarget
     * (a sheba without its "IR"), its name into nameTarget when one is given.
     */
    public void showAccountListDialog(ArrayList<String> numbers, ArrayList<String> names, ArrayList<String> entities,
                                      EditText numberTarget, EditText nameTarget, CommandCode code) {
        showPicker(numbers, names, entities, numberTarget, nameTarget, code, null, false);
    }

    /** As showAccountListDialog, without the source account myAccount. */
    public void showFilteredAccountDialog(ArrayList<String> numbers, ArrayList<String> names, ArrayList<String> entities,
                                          EditText numberTarget, EditText nameTarget, CommandCode code, String myAccount) {
        showPicker(numbers, names, entities, numberTarget, nameTarget, code, myAccount, false);
    }

    /** The user's own deposits (numbers, types, owner types); showBalance shows the balance icon. */
    public void showDepositListDialog(ArrayList<String> numbers, ArrayList<String> types, ArrayList<String> ownerTypes,
                                      EditText numberTarget, EditText nameTarget, CommandCode code, boolean showBalance) {
        // No command is passed, so the owner types in the third list are never used for filtering.
        showPicker(numbers, types, ownerTypes, numberTarget, nameTarget, null, null, showBalance);
    }

    private void showPicker(ArrayList<String> numbers, final ArrayList<String> names, ArrayList<String> entities,
                            final EditText numberTarget, final EditText nameTarget, CommandCode code, String exclude,
                            boolean showBalance) {
        String[] tags = code == null ? null : entityTagsFor(code);
        final ArrayList<Integer> shown = new ArrayList<>();
        ArrayList<InfoItem> items = new ArrayList<>();
        // A null numbers list gives no rows and ends in the empty-list toast.
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            String entity = entities != null && i < entities.size() ? entities.get(i) : null;
            // The third list holds entity tags for saved accounts and owner types for deposits;
            // only tags are filtered on.
            if (tags != null && isEntityTag(entity) && !contains(tags, entity)) {
                continue;
            }
            // exclude is compared as exact text, so the source account must be written the same
            // way as the saved number.
            if (exclude != null && numbers.get(i).equals(exclude)) {
                continue;
            }
            InfoItem item = new InfoItem();
            item.setTitle(numbers.get(i));
            item.setDesc(names != null && i < names.size() ? names.get(i) : "");
            // Card entries look up the logo by their first six characters, and numbers shorter
            // than six get image 0.
            if ("MyCard".equals(entity) || "DesCard".equals(entity)) {
                item.setImage(numbers.get(i).length() >= 6 ? getBankLogoRes(numbers.get(i).substring(0, 6)) : 0);
            } else if ("DesSheba".equals(entity)) {
                item.setImage(getBankLogoFromSheba(numbers.get(i)));
            } else if ("DesFacility".equals(entity)) {
                item.setImage(R.drawable.ic_shahr_bank);
            } else {
                item.setImage(null);
            }
            items.add(item);
            // shown records, for each visible row, its index in the original lists, because
            // filtered rows leave gaps.
            shown.add(i);
        }
        if (items.isEmpty()) {
            // No dialog opens when nothing passes the filters, and any dialog shown before stays
            // as it was.
            Toast.makeText(context, R.string.msg_no_saved_item, Toast.LENGTH_LONG).show();
            return;
        }
        final ArrayList<String> numberList = numbers;
        showListDialog(context.getString(R.string.dialog_select_account_title), new AccountAdapter(context, items, showBalance),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row positions count only visible entries: if entries 0 and 2 pass,
                        // position 1 reads index 2 from numbers and names.
                        int index = shown.get(position);
                        String number = numberList.get(index);
                        // Sheba fields hold the 24 digits; "IR" is added back when sending.
                        if (number.startsWith("IR")) {
                            number = number.substring(2);
                        }
                        numberTarget.setText(number);
                        // names is checked as well because it may be null or shorter than numbers.
                        if (nameTarget != null && names != null && index < names.size()) {
                            nameTarget.setText(names.get(index));
                        }
                        dismissDialog();
                    }
                });
    }

    private static boolean isEntityTag(String value) {
        // A null third value is never a tag, so such entries pass the tag filter.
        return value != null && contains(ENTITY_TAGS, value);
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- Jalali date pickers

    /** Today's Jalali date as {year, month, day}. */
    private static int[] jalaliToday() {
        Calendar now = Calendar.getInstance();
        JalaliDate jalali = new JalaliDate();
        // Same Gregorian-to-Jalali step as DateFormatter: the month from Calendar is shifted from
        // 0-based to 1-based first.
        jalali.fromGregorian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return new int[]{jalali.getYear(), jalali.getMonth(), jalali.getDay()};
    }

    private NumberPicker newPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The start value is brought into the range before it is set, e.g. 12 with a range of 1 to
        // 10 becomes 10.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Zero width with weight 1 gives each picker an equal share of the row.
        picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static int daysInMonth(int year, int month) {
        // Jalali months 1 to 6 have 31 days and 7 to 11 have 30; only month 12 depends on the
        // year.
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        JalaliDate jalali = new JalaliDate();
        jalali.computeLeapData(year);
        // A leapYearFlag of 0 gives 30 days, any other value 29.
        return jalali.leapYearFlag == 0 ? 30 : 29;
    }

    /** A Jalali date written into target as "yyyy/MM/dd"; future picks from the next ten years, else the last ten. */
    public void showDueDatePicker(TextView target, boolean future) {
        showDueDatePickerWithOffset(target, 10, future);
    }

    /** As showDueDatePicker, over yearOffset years. */
    public void showDueDatePickerWithOffset(final TextView target, int yearOffset, boolean future) {
        int[] today = jalaliToday();
        // With offset 10 and a future pick, the years run from this year to ten ahead; otherwise
        // they run from ten back to this year. This year is in range either way.
        int minYear = future ? today[0] : today[0] - yearOffset;
        int maxYear = future ? today[0] + yearOffset : today[0];
        final NumberPicker yearPicker = newPicker(minYear, maxYear, today[0]);
        final NumberPicker monthPicker = newPicker(1, 12, today[1]);
        final NumberPicker dayPicker = newPicker(1, daysInMonth(today[0], today[1]), today[2]);
        // Both year and month changes recompute the day limit, because month 12's length depends
        // on the year; NumberPicker lowers the day itself when it is above the new maximum.
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);
        showPickerDialog(context.getString(R.string.title_date), new NumberPicker[]{yearPicker, monthPicker, dayPicker}, new Runnable() {
            @Override
            public void run() {
                // Written only on confirm, in the same padded form validateDateRange compares.
                target.setText(String.format(Locale.US, "%04d/%02d/%02d",
                        yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
            }
        });
    }

    /** A card expiry written into target as "YY/MM" (Jalali year), from this year on. */
    public void showExpiryDatePicker(final TextView target) {
        int[] today = jalaliToday();
        // Two-digit years: when this year ends in 95 the picker runs 95 to 105, and a pick of 101
        // is written as 01 by the % 100 below.
        final NumberPicker yearPicker = newPicker(today[0] % 100, today[0] % 100 + 10, today[0] % 100);
        final NumberPicker monthPicker = newPicker(1, 12, today[1]);
        showPickerDialog(context.getString(R.string.dialog_expiry_date_title), new NumberPicker[]{yearPicker, monthPicker}, new Runnable() {
            @Override
            public void run() {
                target.setText(String.format(Locale.US, "%02d/%02d", yearPicker.getValue() % 100, monthPicker.getValue()));
            }
        });
    }

    private void showPickerDialog(String title, NumberPicker[] pickers, final Runnable onConfirm) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : pickers) {
            row.addView(picker);
        }
        dismissDialog();
        // As in showListDialog, the earlier tracked dialog is closed first. Only the confirm
        // button runs onConfirm, and both buttons close the dialog through AlertDialog itself.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton(R.string.confirm, (d, which) -> onConfirm.run())
                .setNegativeButton(R.string.close, null)
                .create();
        dialog.show();
    }

    // ---------------------------------------------------------------- fingerprint

    /**
     * Asks for a fingerprint. listener gets (true, null, identify) on a match, (false, text,
     * identify) when the device cannot or the tries run out, and (false, null, identify) when the
     * user cancels.
     */
    public void startFingerprintAuth(final ResultListener listener) {
        // The error callback is given this helper and the listener, so library exceptions come
        // back through onFingerprintException.
        final FingerprintIdentify identify = new FingerprintIdentify(context, new ErrorCallback(this, listener));
        // Hardware and enrolled-finger checks run before any dialog opens, so these early results
        // leave the screen as it was.
        if (!identify.isHardwareEnable()) {
            listener.onResult(false, context.getString(R.string.msg_fingerprint_not_supported), identify);
            return;
        }
        if (!identify.isRegisteredFingerprint()) {
            listener.onResult(false, context.getString(R.string.msg_fingerprint_not_registered), identify);
            return;
        }
        final MessageDialog touchDialog = new MessageDialog(context, 4);
        touchDialog.setTitle(context.getString(R.string.login_with_fingerprint));
        touchDialog.setContent(context.getString(R.string.msg_fingerprint_touch_sensor));
        touchDialog.setIconResource(R.drawable.ic_fingerprint_black_24dp);
        touchDialog.setConfirmText(context.getString(R.string.close));
        // Not cancelable, so back or an outside touch cannot close it without stopping
        // identification.
        touchDialog.setCancelable(false);
        touchDialog.setConfirmListener(d -> {
            // Identification is cancelled before the dialog closes, and the cancel is reported
            // with null text.
            identify.cancelIdentify();
            dismissDialog();
            listener.onResult(false, null, identify);
        });
        dismissDialog();
        // Stored so that dismissDialog in the callbacks below closes this prompt.
        dialog = touchDialog;
        touchDialog.show();
        // At most three attempts, and onNotMatch reports how many remain.
        identify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                dismissDialog();
                listener.onResult(true, null, identify);
            }

            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch only updates the prompt text, so the dialog stays open for another
                // try.
                touchDialog.setContent(context.getString(R.string.msg_fingerprint_not_match, availableTimes));
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                dismissDialog();
                listener.onResult(false, context.getString(isDeviceLocked
                        ? R.string.msg_fingerprint_locked : R.string.msg_fingerprint_failed), identify);
            }
        });
    }

    /** From ErrorCallback: the fingerprint library failed. */
    public void onFingerprintException(ResultListener listener, Throwable e) {
        dismissDialog();
        // Unlike the other results, identify is passed as null here.
        listener.onResult(false, context.getString(R.string.msg_fingerprint_failed), null);
    }
}
