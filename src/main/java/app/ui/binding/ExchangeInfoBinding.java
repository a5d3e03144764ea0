/*
 * Binds the views of an exchange and financial-profile form to typed final fields, so a screen can
 * use them directly. The form has income, assets and transaction-amount inputs and two level
 * spinners. bind works on a view tree that is already inflated and whose root must be a
 * ScrollView. It checks each required ID in a fixed order and throws, naming the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

public final class ExchangeInfoBinding {
  public final Button btnConfirm;

  public final EditText edtAssetsValue;

  public final EditText edtCExchangeTransaction;

  public final EditText edtIncome;

  public final EditText edtOutExchangeTransaction;

  public final EditText edtSExchangeTransaction;

  public final Spinner spnKnowledgeLevel;

  public final Spinner spnTransactionLevel;

  /**
   * Copies the looked-up form views into fields with no null checks, leaving those to bind.
   */
  public ExchangeInfoBinding(ScrollView rootView, Button btnConfirm, EditText edtAssetsValue,
      EditText edtCExchangeTransaction, EditText edtIncome, EditText edtOutExchangeTransaction,
      EditText edtSExchangeTransaction, Spinner spnKnowledgeLevel, Spinner spnTransactionLevel,
      TextView tvEuro) {
    this.btnConfirm = btnConfirm;
    this.edtAssetsValue = edtAssetsValue;
    this.edtCExchangeTransaction = edtCExchangeTransaction;
    this.edtIncome = edtIncome;
    this.edtOutExchangeTransaction = edtOutExchangeTransaction;
    this.edtSExchangeTransaction = edtSExchangeTransaction;
    this.spnKnowledgeLevel = spnKnowledgeLevel;
    this.spnTransactionLevel = spnTransactionLevel;
  }

  /**
   * Uses the same labeled-block scheme: id is set before each findViewById, so a null result
   * breaks out with id still naming the missing view. For example, a layout without
   * spn_transaction_level reports that entry even though the seven views before it were found.
   */
  public static ExchangeInfoBinding bind(View rootView) {
    int id;
    missingId: {
    id = R.id.btn_confirm;
    Button btnConfirm = rootView.findViewById(id);
    if (btnConfirm == null) {
      break missingId;
    }

    id = R.id.edt_assets_value;
    EditText edtAssetsValue = rootView.findViewById(id);
    if (edtAssetsValue == null) {
      break missingId;
    }

    id = R.id.edt_c_exchange_transaction;
    EditText edtCExchangeTransaction = rootView.findViewById(id);
    if (edtCExchangeTransaction == null) {
      break missingId;
    }

    id = R.id.edt_income;
    EditText edtIncome = rootView.findViewById(id);
    if (edtIncome == null) {
      break missingId;
    }

    id = R.id.edt_out_exchange_transaction;
    EditText edtOutExchangeTransaction = rootView.findViewById(id);
    if (edtOutExchangeTransaction == null) {
      break missingId;
    }

    id = R.id.edt_s_exchange_transaction;
    EditText edtSExchangeTransaction = rootView.findViewById(id);
    if (edtSExchangeTransaction == null) {
      break missingId;
    }

    id = R.id.spn_knowledge_level;
    Spinner spnKnowledgeLevel = rootView.findViewById(id);
    if (spnKnowledgeLevel == null) {
      break missingId;
    }

    id = R.id.spn_transaction_level;
    Spinner spnTransactionLevel = rootView.findViewById(id);
    if (spnTransactionLevel == null) {
      break missingId;
    }

    // tv_euro is required like the other views, so a layout without it makes bind throw.
    id = R.id.tv_euro;
    TextView tvEuro = rootView.findViewById(id);
    if (tvEuro == null) {
      break missingId;
    }

    // Reached only after all nine lookups succeed; the ScrollView cast throws ClassCastException
    // for any other root type.
    return new ExchangeInfoBinding((ScrollView) rootView, btnConfirm, edtAssetsValue,
        edtCExchangeTransaction, edtIncome, edtOutExchangeTransaction, edtSExchangeTransaction,
        spnKnowledgeLevel, spnTransactionLevel, tvEuro);
    }
    // Builds the message from the resource entry name of the ID that failed, not from the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
