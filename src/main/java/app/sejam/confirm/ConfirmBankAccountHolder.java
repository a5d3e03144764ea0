/*
 * Binds one bank account to a confirmation card, rebuilding each field as its layout label, a
 * colon and the value. The labels are read once in the constructor. The account type value comes
 * from the matching entry of TradingCodeOptions.bankAccountTypes. A header joins a string
 * resource, the one-based row number and, for the default account, a second resource.
 */
package app.sejam.confirm;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

import app.ui.binding.BankAccountInfoBinding;
import app.profile.BankAccount;
import app.ui.form.TradingCodeOptions;
import app.viewholder.NotificationHolder;

public class ConfirmBankAccountHolder extends NotificationHolder {

    public BankAccountInfoBinding binding;

    /**
     * Captured from the layout before any bind; bind formats from these and never from the views'
     * current text.
     */
    private final CharSequence shebaLabel, branchNameLabel, branchCodeLabel, accountNumberLabel, bankNameLabel, accountTypeLabel, provinceLabel;

    public ConfirmBankAccountHolder(@NonNull View view) {
        super(view);

        binding = BankAccountInfoBinding.bind(view);

        shebaLabel = binding.sheba.getText();
        branchNameLabel = binding.branchName.getText();
        branchCodeLabel = binding.branchCode.getText();
        accountNumberLabel = binding.accountNumber.getText();
        bankNameLabel = binding.bankName.getText();
        accountTypeLabel = binding.accountType.getText();
        provinceLabel = binding.province.getText();
    }

    // Each value is wrapped in right-to-left embedding marks so it keeps its place after the label
    public void bind(BankAccount account) {
        // Labels are read from the layout text captured when the holder was created, so each call
        // starts from the bare label.
        binding.sheba.setText(String.format("%s:\u202b %s\u202b", shebaLabel, account.getSheba()));
        binding.branchName.setText(String.format("%s:\u202b %s\u202b", branchNameLabel, account.getBranchName()));
        binding.branchCode.setText(String.format("%s:\u202b %s\u202b", branchCodeLabel, account.getBranchCode()));
        binding.accountNumber.setText(String.format("%s:\u202b %s\u202b", accountNumberLabel, account.getAccountNumber()));
        binding.bankName.setText(String.format("%s:\u202b %s\u202b", bankNameLabel, account.getBankName()));
        // Bare label first, so an unmatched or null type leaves no value from an earlier bind on a
        // recycled card.
        binding.accountType.setText(accountTypeLabel);

        for (int i = 0; i < TradingCodeOptions.bankAccountTypes.length; i++) {
            if (TradingCodeOptions.bankAccountTypes[i].getKey().equals(account.getType())) {
                binding.accountType
                    .setText(String.format("%s:\u202b %s\u202b", accountTypeLabel, binding.accountNumber.getContext().getString(TradingCodeOptions.bankAccountTypes[i].getTitleResId())));
                break;
            }
        }

        binding.province.setText(String.format("%s:\u202b %s\u202b", provinceLabel, account.getBranchCityName()));

        // Header shows the one-based position, plus a marker for the default account
        String accountInfo = binding.bankAccountInfo.getContext().getString(R.string.sejam_bank_account_info) + (this.getAdapterPosition() + 1);
        // Only the default account gets the suffix. Because the text is rebuilt on every bind, a
        // recycled card loses an old suffix.
        if (account.isDefault())
            accountInfo = accountInfo + binding.accountNumber.getContext().getString(R.string.sejam_default_bank_account_info);

        binding.bankAccountInfo.setText(accountInfo);
    }
}
