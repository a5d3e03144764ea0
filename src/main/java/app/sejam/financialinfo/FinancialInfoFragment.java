/*
 * Drives the financial-information step of a registration form. It fills two level spinners from
 * TradingCodeOptions, adds comma grouping to five amount fields, and restores earlier values from
 * the shared RegistrationSession. On confirm, both spinners are validated and a confirmation
 * dialog is shown. Accepting it builds a new TradingProfile from the fields, stores it in the
 * session and replaces this screen with BankAccountFragment. Spinner positions map to option array
 * indexes, so loading and saving both go by option keys rather than by displayed text.
 */
package app.sejam.financialinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.ExchangeInfoBinding;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;
import app.ui.form.TradingCodeOptions;
import app.sejam.bankaccount.BankAccountFragment;
import app.validation.InputValidator;
import app.banking.ui.SeparatorTextWatcher;
import app.profile.AccountType;
import app.profile.TradingProfile;
import app.ui.alert.MessageDialog;

public class FinancialInfoFragment extends BaseFormFragment {

    public ExchangeInfoBinding binding;

    /**
     * Shared session taken from the host activity in onAttach. populateFields reads from it, and
     * saveFinancialInfo replaces its financial entry with a new TradingProfile.
     */
    public RegistrationSession sejamData;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be SejamActivity; any other host throws ClassCastException
        // before sejamData is set.
        SejamActivity activity = (SejamActivity) context;
        sejamData = activity.viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.fragment_sejam_financial_information,
                container,
                false
        );

        binding = ExchangeInfoBinding.bind(view);

        setActivityTitle(R.string.sejam_financial_information);

        fillSpinner(binding.spnTransactionLevel, TradingCodeOptions.transactionLevels);
        fillSpinner(binding.spnKnowledgeLevel, TradingCodeOptions.knowledgeLevels);

        // Watchers are attached before populateFields, so the amounts it writes with setText also
        // pass through SeparatorTextWatcher.
        addThousandsSeparator(binding.edtCExchangeTransaction);
        addThousandsSeparator(binding.edtIncome);
        addThousandsSeparator(binding.edtSExchangeTransaction);
        addThousandsSeparator(binding.edtOutExchangeTransaction);
        addThousandsSeparator(binding.edtAssetsValue);

        setupSaveButton();
        populateFields();

        return view;
    }

    // ---------------- SPINNERS ----------------

    public final void fillSpinner(Spinner spinner, AccountType[] options) {
        // ArrayAdapter shows each option through its toString. Spinner position i is index i of
        // the array, which populateFields and saveFinancialInfo rely on.
        ArrayAdapter<AccountType> adapter = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                options
        );
        spinner.setAdapter(adapter);
    }

    // ---------------- THOUSANDS SEPARATOR ----------------

    public final void addThousandsSeparator(EditText editText) {
        editText.addTextChangedListener(
                new SeparatorTextWatcher(editText, ",")
        );
    }

    // ---------------- SAVE ----------------

    public final void setupSaveButton() {
        binding.btnConfirm.setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View v) {

        // The && short-circuits, so only the first failing spinner reports its message; knowledge
        // level is checked before transaction level.
        boolean valid =
                InputValidator.validateSpinner(
                        binding.spnKnowledgeLevel,
                        R.string.sejam_financial_information_select_konledge_level)
                &&
                InputValidator.validateSpinner(
                        binding.spnTransactionLevel,
                        R.string.sejam_financial_information_select_transaction_level);

        if (!valid) return;

        // The second callback is null, so only the confirm action does any work here.
        showConfirmInformationDialog(
                this::onConfirmed,
                null
        );
    }

    public final void onConfirmed(MessageDialog dialog) {
        // Saving runs before the replace so the session already holds this step's data when
        // BankAccountFragment is shown.
        dialog.dismiss();
        saveFinancialInfo();

        replaceFragmentWithBackStackName(
                R.id.frameLayout_activity_home_frame,
                BankAccountFragment.newInstance(true),
                null
        );
    }

    // ---------------- LOAD ----------------

    public final void populateFields() {

        TradingProfile info = sejamData.getFinancialInformation();
        // With nothing saved, the amount fields keep their layout text and both spinners stay at
        // position 0.
        if (info == null) return;

        binding.edtAssetsValue.setText(String.valueOf(info.getAssetValue()));
        binding.edtCExchangeTransaction.setText(String.valueOf(info.getCExchangeTransaction()));
        binding.edtSExchangeTransaction.setText(String.valueOf(info.getSExchangeTransaction()));
        binding.edtOutExchangeTransaction.setText(String.valueOf(info.getOutExchangeTransaction()));
        binding.edtIncome.setText(String.valueOf(info.getInComingAverage()));

        // knowledge spinner
        for (int i = 0; i < TradingCodeOptions.knowledgeLevels.length; i++) {
            if (TradingCodeOptions.knowledgeLevels[i]
                    .getKey()
                    .equals(info.getTradingKnowledgeLevel())) {

                binding.spnKnowledgeLevel.setSelection(i);
                break;
            }
        }

        // transaction spinner
        for (int i = 0; i < TradingCodeOptions.transactionLevels.length; i++) {
            if (TradingCodeOptions.transactionLevels[i]
                    .getKey()
                    .equals(info.getTransactionLevel())) {

                binding.spnTransactionLevel.setSelection(i);
                break;
            }
        }
    }

    // ---------------- SAVE TO SESSION ----------------

    public final void saveFinancialInfo() {

        TradingProfile info = new TradingProfile();

        // The commas added by the separator watcher are removed before parsing, e.g. "1,250,000"
        // becomes "1250000" and then 1250000.
        info.setAssetValue(
                parseAmount(binding.edtAssetsValue.getText().toString().replace(",", ""))
        );

        info.setCExchangeTransaction(
                parseAmount(binding.edtCExchangeTransaction.getText().toString().replace(",", ""))
        );

        info.setSExchangeTransaction(
                parseAmount(binding.edtSExchangeTransaction.getText().toString().replace(",", ""))
        );

        info.setOutExchangeTransaction(
                parseAmount(binding.edtOutExchangeTransaction.getText().toString().replace(",", ""))
        );

        info.setInComingAverage(
                parseAmount(binding.edtIncome.getText().toString().replace(",", ""))
        );

        // IMPORTANT: spinner value is KEY, not TITLE
        AccountType knowledge =
                (AccountType) binding.spnKnowledgeLevel.getSelectedItem();

        // The cast matches the AccountType adapter built in fillSpinner.
        info.setTradingKnowledgeLevel(knowledge.getKey());

        AccountType transaction =
                (AccountType) binding.spnTransactionLevel.getSelectedItem();

        info.setTransactionLevel(transaction.getKey());

        sejamData.setFinancialInformation(info);
    }

    /**
     * Blank text yields 0, so an empty amount field is saved as zero. Text that is not a plain
     * integer, or that exceeds the long range, makes Long.parseLong throw NumberFormatException,
     * and neither this method nor saveFinancialInfo catches it.
     */
    public final long parseAmount(String s) {
        if (s == null || s.isEmpty()) return 0;
        return Long.parseLong(s);
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_financial_information;
    }
}
