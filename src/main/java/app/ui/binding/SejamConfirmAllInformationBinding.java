/*
 * Binds the full Sejam summary screen: a ScrollView holding a bank-accounts RecyclerView, a
 * confirm button and five included sections. bind finds each section's root by its include id and
 * delegates to that section's own binding class. The result is a tree in which these fields hold
 * child bindings rather than raw views. Lookups and child binds run in a fixed order, and the
 * first absent view ends binding with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

public final class SejamConfirmAllInformationBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final RecyclerView bankAccounts;

    @NonNull
    public final Button btnConfirm;

    /**
     * Child binding for the connection_info section; its view references come from
     * ContactAddressBinding.bind run on that section's root.
     */
    @NonNull
    public final ContactAddressBinding connectionInfo;

    @NonNull
    public final FinancialInfoBinding financialInfo;

    @NonNull
    public final JobInfoBinding jobInfo;

    @NonNull
    public final PersonalInfoBinding personalInfo;

    @NonNull
    public final TradingCodeInfoBinding tradingCodeInfo;

    public SejamConfirmAllInformationBinding(@NonNull ScrollView rootView,
            @NonNull RecyclerView bankAccounts, @NonNull Button btnConfirm,
            @NonNull ContactAddressBinding connectionInfo,
            @NonNull FinancialInfoBinding financialInfo, @NonNull JobInfoBinding jobInfo,
            @NonNull PersonalInfoBinding personalInfo,
            @NonNull TradingCodeInfoBinding tradingCodeInfo) {
        this.rootView = rootView;
        this.bankAccounts = bankAccounts;
        this.btnConfirm = btnConfirm;
        this.connectionInfo = connectionInfo;
        this.financialInfo = financialInfo;
        this.jobInfo = jobInfo;
        this.personalInfo = personalInfo;
        this.tradingCodeInfo = tradingCodeInfo;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SejamConfirmAllInformationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only contributes layout params. addView below
        // attaches on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sejam_confirm_all_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SejamConfirmAllInformationBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.bank_accounts;
            RecyclerView bankAccounts = rootView.findViewById(id);
            if (bankAccounts == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            // From here each section is bound as soon as its root is found. Earlier sections may
            // already be bound when a later section's root turns out to be missing, and those
            // partial bindings are discarded along with the exception.
            id = R.id.connection_info;
            View connectionInfo = rootView.findViewById(id);
            if (connectionInfo == null) {
                break missingId;
            }
            ContactAddressBinding binding_connectionInfo = ContactAddressBinding.bind(connectionInfo);

            id = R.id.financial_info;
            View financialInfo = rootView.findViewById(id);
            if (financialInfo == null) {
                break missingId;
            }
            FinancialInfoBinding binding_financialInfo = FinancialInfoBinding.bind(financialInfo);

            id = R.id.job_info;
            View jobInfo = rootView.findViewById(id);
            if (jobInfo == null) {
                break missingId;
            }
            JobInfoBinding binding_jobInfo = JobInfoBinding.bind(jobInfo);

            id = R.id.personal_info;
            View personalInfo = rootView.findViewById(id);
            if (personalInfo == null) {
                break missingId;
            }
            PersonalInfoBinding binding_personalInfo = PersonalInfoBinding.bind(personalInfo);

            id = R.id.trading_code_info;
            View tradingCodeInfo = rootView.findViewById(id);
            if (tradingCodeInfo == null) {
                break missingId;
            }
            // TradingCodeInfoBinding.bind casts this section root to LinearLayout and throws its
            // own NullPointerException if tv_trading_code or tv_trading_code_info is absent. A
            // failure here can therefore name an id inside the section rather than
            // trading_code_info.
            TradingCodeInfoBinding binding_tradingCodeInfo = TradingCodeInfoBinding.bind(tradingCodeInfo);

            return new SejamConfirmAllInformationBinding((ScrollView) rootView, bankAccounts,
                    btnConfirm, binding_connectionInfo, binding_financialInfo, binding_jobInfo,
                    binding_personalInfo, binding_tradingCodeInfo);
        }
        // Example: if every section is present except job_info, id holds R.id.job_info and the
        // message names it. By then the connection and financial sections have already been bound.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
