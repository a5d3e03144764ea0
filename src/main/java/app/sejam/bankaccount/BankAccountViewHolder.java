package app.sejam.bankaccount;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.binding.BankAccountItemBinding;
import app.profile.BankAccount;
import app.ui.form.TradingCodeOptions;
import app.viewholder.NotificationHolder;

/**
 * View holder for one bank account row. Each field's value is appended to the label text already
 * set in the inflated layout.
 */
public class BankAccountViewHolder extends NotificationHolder {

    public BankAccountItemBinding binding;

    public BankAccountViewHolder(@NonNull View view) {
        super(view);

        binding = BankAccountItemBinding.bind(view);
    }

    // Each value is wrapped in right-to-left embedding marks so it keeps its place after the label
    public void bind(BankAccount account) {
        // The label is read back from the view's current text, so each call appends to whatever
        // the view shows at that moment.
        binding.tvSheba.setText(String.format("%s:\u202b %s\u202b", binding.tvSheba.getText(), account.getSheba()));
        binding.tvBranchName.setText(String.format("%s:\u202b %s\u202b", binding.tvBranchName.getText(), account.getBranchName()));
        binding.tvBranchCode.setText(String.format("%s:\u202b %s\u202b", binding.tvBranchCode.getText(), account.getBranchCode()));
        binding.tvAccountNumber.setText(String.format("%s:\u202b %s\u202b", binding.tvAccountNumber.getText(), account.getAccountNumber()));
        binding.tvBankName.setText(String.format("%s:\u202b %s\u202b", binding.tvBankName.getText(), account.getBankName()));

        // Shows the localized title of the first option whose key equals the account type. With no
        // match, the type view keeps its bare label.
        for (int i = 0; i < TradingCodeOptions.bankAccountTypes.length; i++) {
            if (TradingCodeOptions.bankAccountTypes[i].getKey().equals(account.getType())) {
                binding.tvAccountType.setText(String.format("%s:\u202b %s\u202b", binding.tvAccountType.getText(),
                        binding.tvAccountNumber.getContext().getString(TradingCodeOptions.bankAccountTypes[i].getTitleResId())));
                break;
            }
        }

        binding.tvProvince.setText(String.format("%s:\u202b %s\u202b", binding.tvProvince.getText(), account.getProvinceName()));
        binding.tvCity.setText(String.format("%s:\u202b %s\u202b", binding.tvCity.getText(), account.getBranchCityName()));
        binding.chkDefault.setChecked(account.isDefault());
    }
}
