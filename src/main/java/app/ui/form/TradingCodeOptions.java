/*
 * Static option tables for the registration form's selectors, each array opening with a prompt
 * entry: gender keys with resolved text, knowledge and transaction levels, bank account types, and
 * trading code types, each paired with CodeRules from the builders below. The strings in
 * genderOptions are resolved through AppApplication.getInstance() when the class is first loaded,
 * so the class must not be touched before the application instance exists. The other tables keep
 * resource ids.
 */
package app.ui.form;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import app.profile.AccountType;
import app.profile.CodeRules;
import app.profile.CodeTypeOption;
import app.profile.KeyTitleItem;

import app.profile.Triple;

public class TradingCodeOptions {
    /**
     * The empty key marks the prompt entry; the gender values are sent as "2" for male and "1" for
     * female.
     */
    public static KeyTitleItem[] genderOptions = {
            new KeyTitleItem("",AppApplication.getInstance().getString(R.string.select_gender)),
            new KeyTitleItem("2",AppApplication.getInstance().getString(R.string.male)),
            new KeyTitleItem("1",AppApplication.getInstance().getString(R.string.female))
    };

    /**
     * The "zero" key marks the prompt entry, which shows the level label rather than a level.
     */
    public static AccountType[] knowledgeLevels = {
            new AccountType("zero",R.string.sejam_trading_knowledge_level),
            new AccountType("excellent",R.string.sejam_trading_knowledge_excellent),
            new AccountType("good",R.string.sejam_trading_knowledge_good),
            new AccountType("medium",R.string.sejam_trading_knowledge_medium),
            new AccountType("low",R.string.sejam_trading_knowledge_low),
            new AccountType("veryLow",R.string.sejam_trading_knowledge_veryLow)
    };

    /**
     * Same layout as knowledgeLevels, with a "zero" prompt followed by five levels.
     */
    public static AccountType[] transactionLevels = {
            new AccountType("zero",R.string.sejam_trading_transaction_level),
            new AccountType("one",R.string.sejam_trading_transaction_one),
            new AccountType("two",R.string.sejam_trading_transaction_two),
            new AccountType("three",R.string.sejam_trading_transaction_three),
            new AccountType("four",R.string.sejam_trading_transaction_four),
            new AccountType("five",R.string.sejam_trading_transaction_five)
    };

    public static AccountType[] bankAccountTypes = {
            new AccountType("longTermAccount",R.string.sejam_bank_account_long_term),
            new AccountType("shortTermAccount",R.string.sejam_bank_account_short_term),
            new AccountType("currentAccount",R.string.sejam_bank_account_current),
            new AccountType("savingAccount",R.string.sejam_bank_account_saving)
    };

    /**
     * The "none" prompt and "energy" share the stock rules, and each entry builds its own
     * CodeRules instance.
     */
    public static CodeTypeOption[] codeTypes = {
            new CodeTypeOption("none",R.string.select_trading_code_type,buildStockCodeRules()),
            new CodeTypeOption("energy",R.string.sejam_trading_code_type_energy,buildStockCodeRules()),
            new CodeTypeOption("product",R.string.sejam_trading_code_type_product,buildProductCodeRules()),
            new CodeTypeOption("stockExchange",R.string.sejam_trading_code_type_stock_exchange,buildStockExchangeCodeRules())
    };

    /**
     * Six entries each, with the prompt text at index 0.
     */
    public static String[] codeFirstParts = {"\u0628\u062e\u0634 \u0627\u0648\u0644 \u06a9\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f","\u0645","\u062f","\u0635","\u062e","\u062a"};

    public static String[] codeSecondParts = {"\u0628\u062e\u0634 \u0633\u0648\u0645 \u06a9\u062f ( \u0633\u0647 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0639\u062f\u062f\u06cc)","\u062a\u0648\u0632","\u0628\u0631\u0642","\u0645\u0635\u0631","\u062e\u0631\u062f","\u0634\u0631\u06a9"};

    // Each rule holds hint string ids, part lengths and input types for the three code parts
    public static CodeRules buildStockCodeRules() {
        // The three part lengths add up to a 10-character code, and all three input types are 0.
        return new CodeRules(new Triple<>(R.string.sejam_stock_code_first_part, R.string.sejam_stock_code_second_part, R.string.sejam_stock_third_part), new Triple<>(1, 6, 3), new Triple<>(0,0,0));
    }

    public static CodeRules buildProductCodeRules() {
        // Same 1, 6, 3 lengths as the stock rules, but the first and third parts use input type 8
        // and empty hints.
        return new CodeRules(new Triple<>(R.string.empty, R.string.sejam_product_six_char, R.string.empty), new Triple<>(1, 6, 3), new Triple<>(8, 0, 8));
    }

    public static CodeRules buildStockExchangeCodeRules() {
        // The middle part is one shorter, so the full code is 1 + 5 + 3 = 9 characters.
        return new CodeRules(new Triple<>(R.string.empty, R.string.sejam_product_five_char, R.string.sejam_product_three_char), new Triple<>(1, 5, 3), new Triple<>(8, 0, 0));
    }
}
