/*
 * Form step for an optional trading code made of a type and up to three parts. The spinners are
 * wired before a stored code is restored, and the type listener reshapes the form for each type,
 * using resetOnSelect to tell a user's change of type from that restore. Confirming runs
 * validateInput and then a confirmation dialog; accepting it saves the code into the activity's
 * RegistrationSession and moves on to JobInfoFragment.
 */
package app.sejam.trading;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.SejamTradingCodeBinding;
import app.ui.alert.MessageDialog;
import app.profile.CodeRules;
import app.profile.CodeTypeOption;
import app.profile.SejamTradingCode;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;
import app.ui.form.TradingCodeOptions;
import app.sejam.jobinfo.JobInfoFragment;
import app.validation.InputValidator;

import java.util.List;

public class TradingCodeFragment extends BaseFormFragment {

    public SejamTradingCodeBinding binding;
    public RegistrationSession repository;
    // Cleared while restoring a stored code so the first type selection keeps its values
    public boolean resetOnSelect = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be SejamActivity, or the cast throws ClassCastException; the repository is
        // its viewModel, so saved codes live in state owned by the activity rather than by this
        // fragment.
        SejamActivity activity = (SejamActivity) context;
        repository = activity.viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = SejamTradingCodeBinding.inflate(inflater, container, false);

        setActivityTitle(R.string.sejam_trading_code_info);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        // Listeners are attached before fillFromStoredCode, so its setSelection calls reach the
        // type listener, which runs after the restored texts are set and would otherwise clear
        // them.
        setupSpinners();
        fillFromStoredCode();
    }

    private void onConfirmClick(View v) {
        if (!validateInput()) return;

        TradingCodeFragment fragment = this;
        showConfirmInformationDialog(fragment::onConfirmDialogAccepted, null);
    }

    public final void setupSpinners() {

        binding.typeSpinner.setAdapter(new ArrayAdapter(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, TradingCodeOptions.codeTypes));

        binding.firstPartSpinner.setAdapter(new ArrayAdapter(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, TradingCodeOptions.codeFirstParts));

        binding.firstPartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows a fixed label; other positions take the same index from
                // codeSecondParts, so that array must stay parallel to codeFirstParts.
                if (position == 0) {
                    binding.thirdPartText.setText(R.string.sejam_stock_third_part);
                } else {
                    binding.thirdPartText.setText(TradingCodeOptions.codeSecondParts[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CodeTypeOption type = TradingCodeOptions.codeTypes[position];
                CodeRules config = type.rules;
                // A user's change of type wipes the parts entered for the previous type; after a
                // restore the flag is false for exactly one call, which keeps the restored values
                // and then turns the reset back on.
                if (resetOnSelect) {
                    binding.thirdPartInput.setText("");
                    binding.firstPartSpinner.setSelection(0);
                    binding.secondPartInput.setText("");
                } else {
                    resetOnSelect = true;
                }
                binding.firstPartSpinner.setVisibility(config.visibility.firstPartVisibility());
                binding.firstDivider.setVisibility(config.visibility.firstPartVisibility());
                binding.secondPartInput.setVisibility(config.visibility.secondPartVisibility());
                binding.secondDivider.setVisibility(config.visibility.secondPartVisibility());

                // Types at positions 0 and 1 show the two layouts, both following the type's
                // third-part visibility, and hide the free-text input; every other type shows the
                // input and hides both layouts.
                if (position == 0 || position == 1) {
                    binding.thirdPartLayout.setVisibility(config.visibility.thirdPartVisibility());
                    binding.firstPartLayout.setVisibility(config.visibility.thirdPartVisibility());
                    binding.thirdPartInput.setVisibility(View.GONE);
                } else {
                    binding.thirdPartInput.setVisibility(config.visibility.thirdPartVisibility());
                    binding.thirdPartLayout.setVisibility(View.GONE);
                    binding.firstPartLayout.setVisibility(View.GONE);
                }

                binding.secondPartInput.setHint(config.hints.secondPartHint());
                binding.thirdPartInput.setHint(config.hints.thirdPartHint());
                // setFilters replaces any earlier filter, so switching type swaps the maximum
                // length instead of stacking limits.
                binding.secondPartInput.setFilters(
                        new InputFilter[]{
                                new InputFilter.LengthFilter(
                                        config.lengths.secondPartMaxLength()
                                )
                        }
                );

                binding.thirdPartInput.setFilters(
                        new InputFilter[]{
                                new InputFilter.LengthFilter(
                                        config.lengths.thirdPartMaxLength()
                                )
                        }
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void onConfirmDialogAccepted(MessageDialog dialog) {
        // The code is stored before navigating, so JobInfoFragment is added to the back stack once
        // the session already holds the entry.
        dialog.dismissDialog();
        saveTradingCode();
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new JobInfoFragment(), null);
    }

    public final void fillFromStoredCode() {
        List<SejamTradingCode> codes = repository.getTradingCodes();
        // Only the first stored code is restored; a type key that matches no option leaves the
        // type spinner where it was.
        if (codes != null && codes.size() > 0) {
            SejamTradingCode code = (SejamTradingCode) codes.get(0);

            for (int i = 0; i < TradingCodeOptions.codeTypes.length; i++) {
                if (code.getType().equals(TradingCodeOptions.codeTypes[i].key)) {
                    binding.typeSpinner.setSelection(i);
                    break;
                }
            }

            if (code.getType().equals("energy")) {
                // With no break, the last matching first part wins; for any other type the
                // first-part spinner is not restored.
                for (int i = 0; i < TradingCodeOptions.codeFirstParts.length; i++) {
                    if (code.getFirstPart().equals(TradingCodeOptions.codeFirstParts[i])) {
                        binding.firstPartSpinner.setSelection(i);
                    }
                }
            }
            binding.secondPartInput.setText(code.getSecondPart());
            binding.thirdPartInput.setText(code.getThirdPart());
            resetOnSelect = false;
        }
    }


    public final void saveTradingCode() {
        String type = TradingCodeOptions.codeTypes[binding.typeSpinner.getSelectedItemPosition()].key;
        String firstPart = null;
        String thirdPart = null;

        // The "none" type stores nothing and removes earlier codes, so choosing it later undoes a
        // saved code.
        if (type.equals("none")) {
            repository.clearTradingCodes();
            return;
        }

        if (type.equals("energy")) {
            firstPart = TradingCodeOptions.codeFirstParts[binding.firstPartSpinner.getSelectedItemPosition()];
            // For energy the third part is the read-only label set by the first-part listener, not
            // the free-text input.
            thirdPart = binding.thirdPartText.getText().toString();
        } else {
            thirdPart = binding.thirdPartInput.getText().toString();
        }
        // Only the second part is trimmed, and empty parts are stored as null: a second part of "
        // 12 " becomes "12" and an empty third part becomes null.
        String secondPart = binding.secondPartInput.getText().toString().trim();

        SejamTradingCode tradingCode = new SejamTradingCode(
                TradingCodeOptions.codeTypes[binding.typeSpinner.getSelectedItemPosition()].key,
                firstPart,
                secondPart.length() > 0 ? secondPart : null,
                thirdPart.length() > 0 ? thirdPart : null
        );

        repository.addTradingCode(tradingCode);
    }

    // An untouched form is valid; any entered part requires a code type, whose own rules then apply
    public final boolean validateInput() {
        if (binding.firstPartSpinner.getSelectedItemPosition() == 0 && binding.secondPartInput.getText().toString().length() == 0
                && binding.thirdPartInput.getText().toString().length() == 0 && binding.typeSpinner.getSelectedItemPosition() == 0) {
            return true;
        }

        // Lengths are not trimmed here, so spaces alone count as entered text and require a type.
        if ((binding.firstPartSpinner.getSelectedItemPosition() > 0 || binding.secondPartInput.getText().toString().length() > 0
                || binding.thirdPartInput.getText().toString().length() > 0) && binding.typeSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(requireContext(), getString(R.string.sejam_validation_enter_trading_code_type), Toast.LENGTH_LONG).show();
            return false;
        }

        CodeTypeOption codeType = TradingCodeOptions.codeTypes[binding.typeSpinner.getSelectedItemPosition()];
        // Position 0 never reaches this switch, because the two checks above cover it in every
        // case; keys other than the three named fall back to the energy check.
        switch (codeType.key) {
            case "energy":
                return InputValidator.validateEnergyTradingCode(
                        binding.firstPartSpinner,
                        binding.secondPartInput
                );

            case "product":
                return InputValidator.validateTradeCode(
                        binding.secondPartInput
                );

            case "stockExchange":
                return InputValidator.validateStockExchangeCode(
                        binding.secondPartInput,
                        binding.thirdPartInput
                );
            default:
                return InputValidator.validateEnergyTradingCode(
                        binding.firstPartSpinner,
                        binding.secondPartInput
                );
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_trading_code_info;
    }
}
