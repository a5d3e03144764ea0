/*
 * Binds one bank account to a list row. The constructor binds the view and saves each text view's
 * layout text as its label. bind then rewrites every view as label, colon and value. The account
 * type value is found by matching the account's type key against
 * TradingCodeOptions.bankAccountTypes and using that option's string resource.
 */
package app.sejam.bankaccount;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.binding.BankAccountItemBinding;
import app.profile.BankAccount;
import app.ui.form.TradingCodeOptions;
import app.viewholder.NotificationHolder;

public class BankAccountViewHolder extends NotificationHolder {

    public BankAccountItemBinding binding;

    /**
     * Final, and read before the first bind. bind overwrites the very views these came from, so
     * they could not be recovered later.
     */
    private final CharSequence shebaLabel, branchNameLabel, branchCodeLabel, accountNumberLabel, bankNameLabel,
            accountTypeLabel, provinceLabel, cityLabel;

    public BankAccountViewHolder(@NonNull View view) {
        super(view);

        binding = BankAccountItemBinding.bind(view);
        shebaLabel = binding.tvSheba.getText();
        branchNameLabel = binding.tvBranchName.getText();
        branchCodeLabel = binding.tvBranchCode.getText();
        accountNumberLabel = binding.tvAccountNumber.getText();
        bankNameLabel = binding.tvBankName.getText();
        accountTypeLabel = binding.tvAccountType.getText();
        provinceLabel = binding.tvProvince.getText();
        cityLabel = binding.tvCity.getText();
    }

    // Each value is wrapped in right-to-left embedding marks so it keeps its place after the label
    public void bind(BankAccount account) {
        // The label is the text each view held when the holder was created, so each call replaces
        // the value shown before.
        binding.tvSheba.setText(String.format("%s:\u202b %s\u202b", shebaLabel, account.getSheba()));
        binding.tvBranchName.setText(String.format("%s:\u202b %s\u202b", branchNameLabel, account.getBranchName()));
        binding.tvBranchCode.setText(String.format("%s:\u202b %s\u202b", branchCodeLabel, account.getBranchCode()));
        binding.tvAccountNumber.setText(String.format("%s:\u202b %s\u202b", accountNumberLabel, account.getAccountNumber()));
        binding.tvBankName.setText(String.format("%s:\u202b %s\u202b", bankNameLabel, account.getBankName()));
        // Set to the bare label first, so a recycled row never keeps the previous account's type
        // when no option key matches. That includes a null getType(), since equals then returns
        // false.
        binding.tvAccountType.setText(accountTypeLabel);

        for (int i = 0; i < TradingCodeOptions.bankAccountTypes.length; i++) {
            if (TradingCodeOptions.bankAccountTypes[i].getKey().equals(account.getType())) {
                binding.tvAccountType.setText(String.format("%s:\u202b %s\u202b", accountTypeLabel,
                        binding.tvAccountNumber.getContext().getString(TradingCodeOptions.bankAccountTypes[i].getTitleResId())));
                break;
            }
        }

        binding.tvProvince.setText(String.format("%s:\u202b %s\u202b", provinceLabel, account.getProvinceName()));
        binding.tvCity.setText(String.format("%s:\u202b %s\u202b", cityLabel, account.getBranchCityName()));
        // Set from isDefault on every bind, so a recycled row drops an earlier account's checked
        // state.
        binding.chkDefault.setChecked(account.isDefault());
    }
}
