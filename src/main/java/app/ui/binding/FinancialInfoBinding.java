/*
 * Binds the financial-info section to seven value TextViews. bind looks up 21 views in a fixed
 * order: five dividers, the header, each value and its title. It throws on the first one missing,
 * then keeps only the value fields. No inflate method is offered and the root is not stored, so
 * this binding wraps a view tree built elsewhere. The caller keeps its own reference to the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorredex.shahrbank.R;

public final class FinancialInfoBinding {
  /**
   * Filled from tv_assets_value; its title view is checked in bind but not kept.
   */
  @NonNull
  public final TextView assetValue;

  @NonNull
  public final TextView cExchangeTransaction;

  /**
   * Filled from tv_income, not from a view with a matching ID name.
   */
  @NonNull
  public final TextView inComingAverage;

  @NonNull
  public final TextView knowledgeLevel;

  @NonNull
  public final TextView outExchangeTransaction;

  @NonNull
  public final TextView sExchangeTransaction;

  @NonNull
  public final TextView transactionLevel;

  /**
   * Takes every view bind found so the two stay in step. The root, the dividers, the header and
   * every title are dropped, and only the seven value views are assigned.
   */
  public FinancialInfoBinding(@NonNull ConstraintLayout rootView, @NonNull View divider20,
      @NonNull View divider21, @NonNull View divider22, @NonNull View divider23,
      @NonNull View divider24, @NonNull TextView tvAssetsValue,
      @NonNull TextView tvAssetsValueTitle, @NonNull TextView tvCExchangeTransaction,
      @NonNull TextView tvCExchangeTransactionTitle, @NonNull TextView tvFinancialInfo,
      @NonNull TextView tvIncome, @NonNull TextView tvIncomeTitle,
      @NonNull TextView tvKnowledgeLevel, @NonNull TextView tvKnowledgeLevelTitle,
      @NonNull TextView tvOutExchangeTransaction,
      @NonNull TextView tvOutExchangeTransactionTitle, @NonNull TextView tvSExchangeTransaction,
      @NonNull TextView tvSExchangeTransactionTitle, @NonNull TextView tvTransactionLevel,
      @NonNull TextView tvTransactionLevelTitle, @NonNull TextView tvTransactionTitle) {
    // Each field takes the value view, never the matching title view, passed beside it.
    this.assetValue = tvAssetsValue;
    this.cExchangeTransaction = tvCExchangeTransaction;
    this.inComingAverage = tvIncome;
    this.knowledgeLevel = tvKnowledgeLevel;
    this.outExchangeTransaction = tvOutExchangeTransaction;
    this.sExchangeTransaction = tvSExchangeTransaction;
    this.transactionLevel = tvTransactionLevel;
  }

  /**
   * rootView must be a ConstraintLayout that contains all 21 IDs below. A layout that drops even
   * one decorative divider makes bind throw.
   */
  @NonNull
  public static FinancialInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // The order of checks decides which ID is reported. Example: if divider22 and tv_income are
    // both absent, the loop breaks at divider22 first, and the exception names only that ID.
    missingId: {
      // The dividers are checked only for presence; they reach the constructor but are not stored.
      id = R.id.divider20;
      View divider20 = rootView.findViewById(id);
      if (divider20 == null) {
        break missingId;
      }

      id = R.id.divider21;
      View divider21 = rootView.findViewById(id);
      if (divider21 == null) {
        break missingId;
      }

      id = R.id.divider22;
      View divider22 = rootView.findViewById(id);
      if (divider22 == null) {
        break missingId;
      }

      id = R.id.divider23;
      View divider23 = rootView.findViewById(id);
      if (divider23 == null) {
        break missingId;
      }

      id = R.id.divider24;
      View divider24 = rootView.findViewById(id);
      if (divider24 == null) {
        break missingId;
      }

      id = R.id.tv_assets_value;
      TextView tvAssetsValue = rootView.findViewById(id);
      if (tvAssetsValue == null) {
        break missingId;
      }

      // Title views such as this one are required for bind to succeed, although no field exposes
      // them.
      id = R.id.tv_assets_value_title;
      TextView tvAssetsValueTitle = rootView.findViewById(id);
      if (tvAssetsValueTitle == null) {
        break missingId;
      }

      id = R.id.tv_c_exchange_transaction;
      TextView tvCExchangeTransaction = rootView.findViewById(id);
      if (tvCExchangeTransaction == null) {
        break missingId;
      }

      id = R.id.tv_c_exchange_transaction_title;
      TextView tvCExchangeTransactionTitle = rootView.findViewById(id);
      if (tvCExchangeTransactionTitle == null) {
        break missingId;
      }

      // The section header is also required, and it is dropped in the constructor.
      id = R.id.tv_financial_info;
      TextView tvFinancialInfo = rootView.findViewById(id);
      if (tvFinancialInfo == null) {
        break missingId;
      }

      id = R.id.tv_income;
      TextView tvIncome = rootView.findViewById(id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tv_income_title;
      TextView tvIncomeTitle = rootView.findViewById(id);
      if (tvIncomeTitle == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_level;
      TextView tvKnowledgeLevel = rootView.findViewById(id);
      if (tvKnowledgeLevel == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_level_title;
      TextView tvKnowledgeLevelTitle = rootView.findViewById(id);
      if (tvKnowledgeLevelTitle == null) {
        break missingId;
      }

      id = R.id.tv_out_exchange_transaction;
      TextView tvOutExchangeTransaction = rootView.findViewById(id);
      if (tvOutExchangeTransaction == null) {
        break missingId;
      }

      id = R.id.tv_out_exchange_transaction_title;
      TextView tvOutExchangeTransactionTitle = rootView.findViewById(id);
      if (tvOutExchangeTransactionTitle == null) {
        break missingId;
      }

      id = R.id.tv_s_exchange_transaction;
      TextView tvSExchangeTransaction = rootView.findViewById(id);
      if (tvSExchangeTransaction == null) {
        break missingId;
      }

      id = R.id.tv_s_exchange_transaction_title;
      TextView tvSExchangeTransactionTitle = rootView.findViewById(id);
      if (tvSExchangeTransactionTitle == null) {
        break missingId;
      }

      // tv_transaction_level fills transactionLevel. The two views after it are required but not
      // kept.
      id = R.id.tv_transaction_level;
      TextView tvTransactionLevel = rootView.findViewById(id);
      if (tvTransactionLevel == null) {
        break missingId;
      }

      id = R.id.tv_transaction_level_title;
      TextView tvTransactionLevelTitle = rootView.findViewById(id);
      if (tvTransactionLevelTitle == null) {
        break missingId;
      }

      id = R.id.tv_transaction_title;
      TextView tvTransactionTitle = rootView.findViewById(id);
      if (tvTransactionTitle == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded. The cast throws if the root is not a
      // ConstraintLayout.
      return new FinancialInfoBinding((ConstraintLayout) rootView, divider20, divider21, divider22,
          divider23, divider24, tvAssetsValue, tvAssetsValueTitle, tvCExchangeTransaction,
          tvCExchangeTransactionTitle, tvFinancialInfo, tvIncome, tvIncomeTitle, tvKnowledgeLevel,
          tvKnowledgeLevelTitle, tvOutExchangeTransaction, tvOutExchangeTransactionTitle,
          tvSExchangeTransaction, tvSExchangeTransactionTitle, tvTransactionLevel,
          tvTransactionLevelTitle, tvTransactionTitle);
    }
    // id holds the ID from the break that ended the block; its resource name goes into the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
