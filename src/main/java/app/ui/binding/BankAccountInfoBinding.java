/*
 * Binds the eight labels of the bank account info layout to fields in one pass and fails fast when
 * the layout lacks any of them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

public final class BankAccountInfoBinding {
  /**
   * Every field is non-null once bind returns, because bind throws instead of passing a missing
   * view.
   */
  public final TextView accountNumber;

  public final TextView accountType;

  public final TextView bankAccountInfo;

  public final TextView bankName;

  public final TextView branchCode;

  public final TextView branchName;

  public final TextView province;

  public final TextView sheba;

  public BankAccountInfoBinding(LinearLayout rootView, TextView accountNumber, TextView accountType,
      TextView bankAccountInfo, TextView bankName, TextView branchCode,
      TextView branchName, TextView province, TextView sheba) {
    this.accountNumber = accountNumber;
    this.accountType = accountType;
    this.bankAccountInfo = bankAccountInfo;
    this.bankName = bankName;
    this.branchCode = branchCode;
    this.branchName = branchName;
    this.province = province;
    this.sheba = sheba;
  }

  /**
   * The root must be a LinearLayout, since the final step casts it; otherwise a ClassCastException
   * is thrown after all lookups succeed.
   */
  public static BankAccountInfoBinding bind(View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, so the code after the block reports exactly that view; only a full success returns from
    // inside.
    missingId: {
      id = R.id.tv_account_number;
      TextView accountNumber = rootView.findViewById(id);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.tv_account_type;
      TextView accountType = rootView.findViewById(id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.tv_bank_account_info;
      TextView bankAccountInfo = rootView.findViewById(id);
      if (bankAccountInfo == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView bankName = rootView.findViewById(id);
      if (bankName == null) {
        break missingId;
      }

      id = R.id.tv_branch_code;
      TextView branchCode = rootView.findViewById(id);
      if (branchCode == null) {
        break missingId;
      }

      id = R.id.tv_branch_name;
      TextView branchName = rootView.findViewById(id);
      if (branchName == null) {
        break missingId;
      }

      id = R.id.tv_province;
      TextView province = rootView.findViewById(id);
      if (province == null) {
        break missingId;
      }

      id = R.id.tv_sheba;
      TextView sheba = rootView.findViewById(id);
      if (sheba == null) {
        break missingId;
      }

      return new BankAccountInfoBinding((LinearLayout) rootView, accountNumber, accountType,
          bankAccountInfo, bankName, branchCode, branchName, province, sheba);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
