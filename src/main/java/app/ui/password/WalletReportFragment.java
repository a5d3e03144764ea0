/*
 * Shows the wallet card's transaction history held in TransactionState. View setup adjusts the
 * host action bar and shows the stored wallet card number with dashes. It shows a no-result
 * message when the list is empty and binds the list through HistoryAdapter, whose holders copy
 * eight Transaction fields into text views. The action-bar back button and the screen's own button
 * both pop the back stack.
 */
package app.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import app.ui.binding.WalletCardHistoryBinding;
import app.ui.binding.WalletCardHistoryItemBinding;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionState;
import app.payment.Transaction;
import app.bank.request.StringUtil;
import app.account.form.BaseFragment;

import java.util.ArrayList;

public class WalletReportFragment extends BaseFragment {
  public WalletCardHistoryBinding binding;

  /**
   * Records this fragment's simple class name as the page state in TransactionState before
   * creating it.
   */
  public static WalletReportFragment newInstance() {
    TransactionState.getInstance().setPageState(WalletReportFragment.class.getSimpleName());
    return new WalletReportFragment();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = WalletCardHistoryBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Retitles the host action bar, shows its back button and hides three icons; these views
    // belong to the activity layout.
    TextView title =
        getActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
    title.setText("گزارش تراکنش های کیف پول");
    ImageButton buttonActionBarBack =
        getActivity().findViewById(R.id.imageButton_activity_home_actionbar_back);
    buttonActionBarBack.setVisibility(View.VISIBLE);
    getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
    getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
    getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);
    buttonActionBarBack.setImageResource(R.drawable.ic_back);
    buttonActionBarBack.setOnClickListener(this::onBackClick);

    // Dashes in the stored card number are removed before StringUtil.insertSeparator adds "-" with
    // arguments 4 and 1, so a stored value that already has dashes doesn't end up with doubled
    // separators.
    binding.cardNumber.setText(StringUtil.insertSeparator(
        new SecurePreferences(getActivity()).getEncryptedString("walletCard").replace("-", ""),
        "-", 4, 1));
    // The empty message is decided once, from the list size at this point, and is not updated if
    // the list changes later.
    binding.txtNoResult.setVisibility(
        TransactionState.getInstance().getWalletCardHistoryModels().size() == 0 ? View.VISIBLE
            : View.GONE);
    HistoryAdapter adapter = new HistoryAdapter();
    adapter.setItems(TransactionState.getInstance().getWalletCardHistoryModels());
    binding.listTransactionHistory.setAdapter(adapter);
    binding.btnBack.setOnClickListener(this::onDoneClick);
  }

  private void onBackClick(View view) {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * The screen's own button does the same as the action-bar back button.
   */
  private void onDoneClick(View view) {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * RecyclerView adapter for the history; the overridden callbacks forward to createItemHolder and
   * bindItem.
   */
  public static class HistoryAdapter
      extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public ArrayList<Transaction> items;

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
      bindItem(holder, position);
    }

    @NonNull @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return createItemHolder(parent);
    }

    /**
     * Keeps a reference to the given list and redraws every row.
     */
    public void setItems(ArrayList<Transaction> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    public HistoryViewHolder createItemHolder(ViewGroup parent) {
      WalletCardHistoryItemBinding binding = WalletCardHistoryItemBinding.inflate(
          LayoutInflater.from(parent.getContext()), parent, false);
      return new HistoryViewHolder(binding);
    }

    public void bindItem(HistoryViewHolder holder, int position) {
      holder.bindModel(items.get(position));
    }

    @Override public int getItemCount() {
      // A null list gives no rows until setItems is called.
      return items == null ? 0 : items.size();
    }

    /**
     * Holds the item binding so bindModel can set views without looking them up.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
      public WalletCardHistoryItemBinding binding;

      public HistoryViewHolder(WalletCardHistoryItemBinding itemView) {
        super(itemView.getRoot());
        this.binding = itemView;
      }

      /**
       * Each Transaction getter result goes straight into its text view; no formatting is applied
       * here.
       */
      public void bindModel(Transaction model) {
        binding.campaignName.setText(model.getCampaignName());
        binding.amount.setText(model.getAmount());
        binding.amountWithoutDiscount.setText(model.getAmountWithoutDiscount());
        binding.balance.setText(model.getBalance());
        binding.transactionDate.setText(model.getTransactionDateTime());
        binding.transactionStatus.setText(model.getTransactionStatus());
        binding.transactionType.setText(model.getTransactionType());
        binding.referenceNumber.setText(model.getRrn());
      }
    }
  }
}
