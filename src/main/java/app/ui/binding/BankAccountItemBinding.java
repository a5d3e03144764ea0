/*
 * Wraps one bank-account card item. bind looks up the eleven child views of an already inflated
 * card by resource id, in a fixed order, and passes them to the constructor, which keeps them in
 * public final fields for callers to fill and attach listeners to. There is no inflate method and
 * no root accessor, so the caller must inflate the item layout and keep its own reference to the
 * root. The first missing child stops the lookup and is reported as a NullPointerException naming
 * that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.lorredex.shahrbank.R;

public final class BankAccountItemBinding {
    @NonNull
    public final TextView btnDelete;

    @NonNull
    public final TextView btnEdit;

    @NonNull
    public final CheckBox chkDefault;

    @NonNull
    public final TextView tvAccountNumber;

    @NonNull
    public final TextView tvAccountType;

    @NonNull
    public final TextView tvBankName;

    @NonNull
    public final TextView tvBranchCode;

    @NonNull
    public final TextView tvBranchName;

    @NonNull
    public final TextView tvCity;

    @NonNull
    public final TextView tvProvince;

    @NonNull
    public final TextView tvSheba;

    public BankAccountItemBinding(@NonNull CardView rootView, @NonNull TextView btnDelete,
            @NonNull TextView btnEdit, @NonNull CheckBox chkDefault,
            @NonNull TextView tvAccountNumber, @NonNull TextView tvAccountType,
            @NonNull TextView tvBankName, @NonNull TextView tvBranchCode,
            @NonNull TextView tvBranchName, @NonNull TextView tvCity, @NonNull TextView tvProvince,
            @NonNull TextView tvSheba) {
        // These are plain assignments with no lookup or null check. A caller using the constructor
        // directly must supply real views, while bind guarantees that each one was found.
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.chkDefault = chkDefault;
        this.tvAccountNumber = tvAccountNumber;
        this.tvAccountType = tvAccountType;
        this.tvBankName = tvBankName;
        this.tvBranchCode = tvBranchCode;
        this.tvBranchName = tvBranchName;
        this.tvCity = tvCity;
        this.tvProvince = tvProvince;
        this.tvSheba = tvSheba;
    }

    @NonNull
    public static BankAccountItemBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.btn_delete;
            TextView btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btn_edit;
            TextView btnEdit = rootView.findViewById(id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.chk_default;
            CheckBox chkDefault = rootView.findViewById(id);
            if (chkDefault == null) {
                break missingId;
            }

            id = R.id.tv_account_number;
            TextView tvAccountNumber = rootView.findViewById(id);
            if (tvAccountNumber == null) {
                break missingId;
            }

            id = R.id.tv_account_type;
            TextView tvAccountType = rootView.findViewById(id);
            if (tvAccountType == null) {
                break missingId;
            }

            id = R.id.tv_bank_name;
            TextView tvBankName = rootView.findViewById(id);
            if (tvBankName == null) {
                break missingId;
            }

            id = R.id.tv_branch_code;
            TextView tvBranchCode = rootView.findViewById(id);
            if (tvBranchCode == null) {
                break missingId;
            }

            id = R.id.tv_branch_name;
            TextView tvBranchName = rootView.findViewById(id);
            if (tvBranchName == null) {
                break missingId;
            }

            id = R.id.tv_city;
            TextView tvCity = rootView.findViewById(id);
            if (tvCity == null) {
                break missingId;
            }

            id = R.id.tv_province;
            TextView tvProvince = rootView.findViewById(id);
            if (tvProvince == null) {
                break missingId;
            }

            id = R.id.tv_sheba;
            TextView tvSheba = rootView.findViewById(id);
            if (tvSheba == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded, so every constructor argument is
            // non-null.
            return new BankAccountItemBinding((CardView) rootView, btnDelete, btnEdit, chkDefault,
                    tvAccountNumber, tvAccountType, tvBankName, tvBranchCode, tvBranchName, tvCity,
                    tvProvince, tvSheba);
        }
        // Example: if btn_delete is found but btn_edit is not, the block is left with id equal to
        // R.id.btn_edit. getResourceName then gives its full name, of the form
        // package:id/btn_edit, which ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
