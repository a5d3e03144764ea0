/*
 * Gives typed access to the views of a financial-account form: account, branch and Shaba number
 * fields, bank, account-type and location spinners, and three action buttons. inflate builds the
 * layout and hands its root to bind, and bind can also be called on an existing tree. bind finds
 * each required view by ID in a fixed order and throws with the resource name of the first one
 * missing. Otherwise it passes the views to the constructor, which keeps them in final fields
 * exposed alongside getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

public final class FinancialAccountInfoBinding {
  /**
   * The layout's top-level ScrollView, returned by getRoot; bind obtains it by casting the view it
   * receives.
   */
  public final ScrollView root;

  public final Button btnAccountList;

  public final Button btnSave;

  public final Button btnSaveContinue;

  public final EditText edtAccountNo;

  public final EditText edtBranchCode;

  public final EditText edtBranchName;

  public final EditText edtShabaNo;

  public final Spinner spnAccountType;

  public final Spinner spnBank;

  public final Spinner spnCity;

  public final Spinner spnProvince;

  /**
   * Stores the views it is given without checking them; calling it directly bypasses the
   * missing-view check that bind performs.
   */
  public FinancialAccountInfoBinding(ScrollView rootView, Button btnAccountList,
      Button btnSave, Button btnSaveContinue, EditText edtAccountNo, EditText edtBranchCode,
      EditText edtBranchName, EditText edtShabaNo, Spinner spnAccountType, Spinner spnBank,
      Spinner spnCity, Spinner spnProvince, TextView tvAccountType, TextView tvBankTitle,
      TextView tvCityTitle, TextView tvProvinceTitle) {
    this.root = rootView;
    this.btnAccountList = btnAccountList;
    this.btnSave = btnSave;
    this.btnSaveContinue = btnSaveContinue;
    this.edtAccountNo = edtAccountNo;
    this.edtBranchCode = edtBranchCode;
    this.edtBranchName = edtBranchName;
    this.edtShabaNo = edtShabaNo;
    this.spnAccountType = spnAccountType;
    this.spnBank = spnBank;
    this.spnCity = spnCity;
    this.spnProvince = spnProvince;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * Passes parent to the inflater only for layout parameters and attaches by hand, so the value
   * handed to bind is the layout's own root. With attachToParent true, parent must be non-null or
   * addView throws NullPointerException.
   */
  public static FinancialAccountInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sejam_financial_account_informations, parent, false);
    if (attachToParent) {
          parent.addView(root);
    }
    // If bind throws here, a root already attached to parent stays attached.
    return bind(root);
  }

  /**
   * Checks fifteen IDs in the order written, starting with btn_account_list. Because id is
   * reassigned before each lookup, the break on a null result carries that lookup's ID out of the
   * block. For a layout missing only spn_bank, the first eight lookups succeed and the error names
   * spn_bank.
   */
  public static FinancialAccountInfoBinding bind(View rootView) {
    int id;
    missingId: {
    id = R.id.btn_account_list;
    Button btnAccountList = rootView.findViewById(id);
    if (btnAccountList == null) {
      break missingId;
    }

    id = R.id.btn_save;
    Button btnSave = rootView.findViewById(id);
    if (btnSave == null) {
      break missingId;
    }

    id = R.id.btn_save_continue;
    Button btnSaveContinue = rootView.findViewById(id);
    if (btnSaveContinue == null) {
      break missingId;
    }

    id = R.id.edt_account_no;
    EditText edtAccountNo = rootView.findViewById(id);
    if (edtAccountNo == null) {
      break missingId;
    }

    id = R.id.edt_branch_code;
    EditText edtBranchCode = rootView.findViewById(id);
    if (edtBranchCode == null) {
      break missingId;
    }

    id = R.id.edt_branch_name;
    EditText edtBranchName = rootView.findViewById(id);
    if (edtBranchName == null) {
      break missingId;
    }

    id = R.id.edt_shaba_no;
    EditText edtShabaNo = rootView.findViewById(id);
    if (edtShabaNo == null) {
      break missingId;
    }

    id = R.id.spn_account_type;
    Spinner spnAccountType = rootView.findViewById(id);
    if (spnAccountType == null) {
      break missingId;
    }

    id = R.id.spn_bank;
    Spinner spnBank = rootView.findViewById(id);
    if (spnBank == null) {
      break missingId;
    }

    id = R.id.spn_city;
    Spinner spnCity = rootView.findViewById(id);
    if (spnCity == null) {
      break missingId;
    }

    id = R.id.spn_province;
    Spinner spnProvince = rootView.findViewById(id);
    if (spnProvince == null) {
      break missingId;
    }

    // The four title TextViews are required just like the inputs, so removing one from the layout
    // makes bind throw.
    id = R.id.tv_account_type;
    TextView tvAccountType = rootView.findViewById(id);
    if (tvAccountType == null) {
      break missingId;
    }

    id = R.id.tv_bank_title;
    TextView tvBankTitle = rootView.findViewById(id);
    if (tvBankTitle == null) {
      break missingId;
    }

    id = R.id.tv_city_title;
    TextView tvCityTitle = rootView.findViewById(id);
    if (tvCityTitle == null) {
      break missingId;
    }

    id = R.id.tv_province_title;
    TextView tvProvinceTitle = rootView.findViewById(id);
    if (tvProvinceTitle == null) {
      break missingId;
    }

    // Reached only when all fifteen views were found; the cast throws ClassCastException if
    // rootView is not a ScrollView.
    return new FinancialAccountInfoBinding((ScrollView) rootView, btnAccountList, btnSave,
        btnSaveContinue, edtAccountNo, edtBranchCode, edtBranchName, edtShabaNo, spnAccountType,
        spnBank, spnCity, spnProvince, tvAccountType, tvBankTitle, tvCityTitle, tvProvinceTitle);
    }
    // Turns the failing ID into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
