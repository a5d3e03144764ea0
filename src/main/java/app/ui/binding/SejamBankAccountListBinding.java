/*
 * Holds the views of the Sejam bank-account list screen under a ConstraintLayout root. inflate
 * expands fragment_sejam_bank_account_list, and bind finds the add and save buttons, the accounts
 * RecyclerView and the message text. The binding keeps all four plus the root. Any absent view
 * aborts binding with a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

public final class SejamBankAccountListBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnAddAccount;

    @NonNull
    public final Button btnSaveContinue;

    @NonNull
    public final RecyclerView rclAccounts;

    @NonNull
    public final TextView tvMessage;

    public SejamBankAccountListBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnAddAccount, @NonNull Button btnSaveContinue,
            @NonNull RecyclerView rclAccounts, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.btnAddAccount = btnAddAccount;
        this.btnSaveContinue = btnSaveContinue;
        this.rclAccounts = rclAccounts;
        this.tvMessage = tvMessage;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SejamBankAccountListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root gets no parent-derived layout params
        // and must be added by the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SejamBankAccountListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Attachment, if requested, is done by addView below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sejam_bank_account_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SejamBankAccountListBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.btn_add_account;
            Button btnAddAccount = rootView.findViewById(id);
            if (btnAddAccount == null) {
                break missingId;
            }

            id = R.id.btn_save_continue;
            Button btnSaveContinue = rootView.findViewById(id);
            if (btnSaveContinue == null) {
                break missingId;
            }

            // rclAccounts is only looked up here; this binding sets neither an adapter nor a
            // layout manager on it.
            id = R.id.rcl_accounts;
            RecyclerView rclAccounts = rootView.findViewById(id);
            if (rclAccounts == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException even
            // if every child was found.
            return new SejamBankAccountListBinding((ConstraintLayout) rootView, btnAddAccount,
                    btnSaveContinue, rclAccounts, tvMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
