/*
 * Shows a wallet payment confirmation screen in one of two layouts and sends the payment request
 * when the pay button is pressed. The mode given at construction is saved in the arguments and
 * read back in onCreateView, which inflates either the default or the taxi binding. Every later
 * step branches on mode in the same way. Default mode lets the user edit the amount, see cards and
 * pick a campaign; the campaign's values go into the shared fields and into TransactionState. Taxi
 * mode shows trip and driver data and resets those fields to zeros. onClick stores the amount and
 * a command code in TransactionState, then builds a FinancialRequest from the session and the
 * shared fields.
 */
package app.ui.password;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

import app.ui.binding.WalletConfirmBinding;
import app.ui.binding.WalletTaxiConfirmBinding;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.banking.ui.TransactionState;
import app.ui.alert.MessageDialog;
import app.payment.Campaign;
import app.payment.TitledValue;
import app.net.RequestSender;
import app.bank.request.CommandCode;
import wallet.request.FinancialRequest;
import app.account.form.BaseFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ChargeFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Only the binding that matches mode is inflated in onCreateView; the other one stays null.
   */
  public WalletConfirmBinding defaultBinding;
  public WalletTaxiConfirmBinding taxiBinding;
  /**
   * Campaign fields start as the no-campaign zeros, are filled by the spinner in DEFAULT mode and
   * set to zeros again in TAXI mode before sending.
   */
  public String taxiCode = "00000000";
  public String discount = "0";
  public String cardNo = "000000000000";
  public String tripId = "000000000000";
  /**
   * Set only by the campaign spinner. It goes into the Campaign model in TransactionState and is
   * not part of the request.
   */
  public String campaignName;
  /**
   * Created in onCreateView and read in onClick for the mobile number and the wallet card.
   */
  public SecurePreferences session;
  public ConfirmMode mode;

  /**
   * The system uses this constructor when it recreates the fragment; mode then comes from the
   * arguments saved by the other constructor.
   */
  public ChargeFragment() {
  }

  /**
   * mode is fixed for the fragment's life and selects the layout, the setup path and the command
   * code. It is kept in the arguments, so a fragment the system recreates has it too.
   */
  public ChargeFragment(ConfirmMode mode) {
    this.mode = mode;
    Bundle args = new Bundle();
    args.putSerializable("mode", mode);
    setArguments(args);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Mode is read back from the arguments, not from the field, because after recreation only the
    // arguments survive.
    mode = (ConfirmMode) getArguments().getSerializable("mode");
    session = new SecurePreferences(getActivity());

    // The binding inflated here decides which setup path runs in onViewCreated.
    if (mode == ConfirmMode.DEFAULT) {
      defaultBinding = WalletConfirmBinding.inflate(inflater, container, false);
      return defaultBinding.getRoot();
    }

    taxiBinding = WalletTaxiConfirmBinding.inflate(inflater, container, false);
    return taxiBinding.getRoot();
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Adjusts the host activity's action bar: a fixed title, three icons hidden and the back
    // button shown. These views must exist in the activity layout, or the calls throw.
    TextView title = (TextView) getActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
    title.setText("پرداخت با کیف پول");
    getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
    getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
    getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);
    ImageButton buttonActionBarBack = getActivity().findViewById(R.id.imageButton_activity_home_actionbar_back);
    buttonActionBarBack.setVisibility(View.VISIBLE);
    buttonActionBarBack.setImageResource(R.drawable.ic_back);
    buttonActionBarBack.setOnClickListener(this::onBackClick);

    // Setup needs the binding inflated in onCreateView, so it runs here rather than earlier.
    if (mode == ConfirmMode.DEFAULT) {
      setupDefaultView();
      return;
    }

    setupTaxiView();
  }

  /**
   * Back removes this screen by popping the activity's back stack.
   */
  private void onBackClick(View view) {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  /**
   * Fills the taxi layout from the taxi model held in TransactionState; the pay button leads to
   * onClick.
   */
  public final void setupTaxiView() {
    taxiBinding.btnPay.setOnClickListener(this);
    taxiBinding.txtPelak.setText(
        TransactionState.getInstance().getTaxiModel().getPlate());
    taxiBinding.txtPelakNumber.setText(
        TransactionState.getInstance().getTaxiModel().getPlateNumber());
    // Builds a multi-line summary: title, subtitle and description each on its own line, then the
    // route as origin and destination joined by fixed words.
    StringBuilder sb = new StringBuilder();
    sb.append(TransactionState.getInstance().getTaxiModel().getTitle()).append("\n");
    sb.append(TransactionState.getInstance().getTaxiModel().getSubtitle()).append("\n");
    sb.append(TransactionState.getInstance().getTaxiModel().getDescription()).append("\n");
    sb.append("مسیر: ").append(TransactionState.getInstance().getTaxiModel().getOrigin()).append(" به ");
    sb.append(TransactionState.getInstance().getTaxiModel().getDestination());
    taxiBinding.txtTaxiData.setText(sb.toString());
    // Loads the driver avatar from its URL with Picasso and shows a placeholder drawable while it
    // loads.
    RequestCreator request =
        Picasso.get(
        ).load(TransactionState.getInstance().getTaxiModel().getDriverAvatarUrl());
    request.placeholder(R.drawable.taxi_driver_avatar_placeholder);
    request.into(taxiBinding.taxiDriverAvatar);
    // The watcher is attached before setText, so it also sees the preset amount; the text in this
    // field is what onClick sends.
    taxiBinding.edtAmount.addTextChangedListener(new SeparatorTextWatcher(taxiBinding.edtAmount, ","));
    taxiBinding.edtAmount.setText(TransactionState.getInstance().getTaxiModel().getAmount());
  }

  /**
   * Prepares the default layout: the amount input, the card list and the campaign list, each
   * filled from lists held in TransactionState.
   */
  public final void setupDefaultView() {
    setupAmountInput();

    CardSpinnerAdapter adapter = new CardSpinnerAdapter(getActivity());
    adapter.setItems(TransactionState.getInstance().getConfirmModels());
    CampaignSpinnerAdapter campaignSpinnerAdapter = new CampaignSpinnerAdapter(getActivity());
    campaignSpinnerAdapter.setItems(TransactionState.getInstance().getCampaignModels());
    defaultBinding.btnPay.setOnClickListener(this);
    defaultBinding.confirmList.setAdapter(adapter);
    defaultBinding.campaignList.setAdapter(campaignSpinnerAdapter);
    // Each campaign choice copies five values from the campaign at that position into this
    // fragment's fields. cardNo takes the minimum discount and tripId the maximum discount. All of
    // these values are sent in onClick.
    defaultBinding.campaignList.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
              long id) {
            campaignName =
                TransactionState.getInstance().getCampaignModels().get(position).getCampaignName();
            taxiCode =
                TransactionState.getInstance().getCampaignModels().get(position).getCampaignId();
            discount =
                TransactionState.getInstance().getCampaignModels().get(position).getDiscount();
            cardNo =
                TransactionState.getInstance().getCampaignModels().get(position).getMinDiscount();
            tripId =
                TransactionState.getInstance().getCampaignModels().get(position).getMaxDiscount();

            Campaign model = new Campaign();
            model.setCampaignName(campaignName);
            model.setCampaignId(taxiCode);
            model.setMaxDiscount(tripId);
            model.setMinDiscount(cardNo);
            // The stored model gets the discount without its fixed label prefix. The discount
            // field keeps the prefix until onClick strips it again.
            model.setDiscount(discount.replace("تخفیف: ", ""));
            TransactionState.getInstance().setCampaignModel(model);
          }

          // When nothing is selected, the values from the last choice stay in place.
          @Override public void onNothingSelected(AdapterView<?> parent) {
          }
        });
  }

  @Override public void onClick(View v) {
    String amountText;
    // Amount and command code are written to TransactionState before the empty check, so a
    // rejected click still leaves them set. DEFAULT uses WALLET_FINANCIAL.
    if (mode == ConfirmMode.DEFAULT) {
      amountText = defaultBinding.edtAmount.getText().toString();
      TransactionState.getInstance().setAmount(amountText);
      TransactionState.getInstance().setCommandCode(CommandCode.WALLET_FINANCIAL);
    } else {
      amountText = taxiBinding.edtAmount.getText().toString();
      TransactionState.getInstance().getTaxiModel().setAmount(amountText);
      // Taxi payments send no campaign, so the four fields go back to their zero strings before
      // the request is built.
      discount = "0";
      cardNo = "000000000000";
      tripId = "000000000000";
      taxiCode = "00000000";
      TransactionState.getInstance().setCommandCode(CommandCode.WALLET_TAXI_INFO);
    }

    // An empty amount shows the error dialog and returns; no request is built or sent.
    if (amountText == null || amountText.isEmpty()) {
      showAmountError();
      return;
    }

    // Argument order must match FinancialRequest's constructor. Mobile number and wallet card come
    // from the encrypted session, institute and terminal number from TransactionState, and the
    // campaign values from this fragment's fields, with the discount label prefix removed.
    RequestSender manager = createCommandSender();
    FinancialRequest financialRequest = new FinancialRequest(
        session.getEncryptedString("MobileNo"),
        TransactionState.getInstance().getInstitute(),
        session.getEncryptedString("walletCard"),
        amountText,
        taxiCode,
        TransactionState.getInstance().getTerminalNumber(),
        discount.replace("تخفیف: ", ""),
        cardNo,
        tripId
    );
    manager.sendCommand(financialRequest.buildRequest(getActivity()), null);
  }

  /**
   * Shows an error dialog asking for the amount. Back and outside touches are turned off, so only
   * the confirm button closes it, with an animation.
   */
  public final void showAmountError() {
    final MessageDialog dialog = new MessageDialog(getActivity(), 1);
    dialog.setTitleText(getString(R.string.error));
    dialog.setContentText("لطفا مبلغ را وارد کنید");
    dialog.setConfirmText(getString(R.string.close));
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setConfirmClickListener(MessageDialog::dismissWithAnimation);
    dialog.show();
  }

  /**
   * When TransactionState says the amount can't be changed, the title, input wrapper and divider
   * are hidden. The field is still filled below, so onClick sends the preset amount.
   */
  public final void setupAmountInput() {
    if (!TransactionState.getInstance().isAmountChangeable()) {
      defaultBinding.amountTitle.setVisibility(View.GONE);
      defaultBinding.amountWrapper.setVisibility(View.GONE);
      defaultBinding.divider.setVisibility(View.GONE);
    }

    // Attached before setText so the stored amount passes through the watcher too.
    defaultBinding.edtAmount.addTextChangedListener(
        new SeparatorTextWatcher(defaultBinding.edtAmount, ","));
    defaultBinding.edtAmount.setText(TransactionState.getInstance().getAmount());
  }

  /**
   * Chooses the layout, the setup path and the command code of a ChargeFragment.
   */
  public enum ConfirmMode {
    DEFAULT, TAXI
  }

  /**
   * Backs the campaign spinner and shows each campaign's name and discount text in both the closed
   * view and the drop-down view.
   */
  public static class CampaignSpinnerAdapter extends BaseAdapter {
    public ArrayList<Campaign> items;

    /**
     * The context is not kept; rows are inflated from the parent's context.
     */
    public CampaignSpinnerAdapter(Context context) {
    }

    /**
     * Keeps a reference to the given list, not a copy, then asks the spinner to redraw.
     */
    public void setItems(ArrayList<Campaign> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      // A null list counts as empty, but getItem and getView index into items directly and need a
      // list to be set.
      return items == null ? 0 : items.size();
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      // Every item reports id 0.
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // A fresh holder is made on each call and replaced by the tagged one when convertView is
      // reused; only newly inflated rows get the tag.
      SpinnerItemViewHolder holder = new SpinnerItemViewHolder();
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_confirm_list_item, parent, false);
        holder.titleView = convertView.findViewById(com.lorredex.push.R.id.title);
        holder.valueView = convertView.findViewById(R.id.value);
        convertView.setTag(holder);
      } else {
        holder = (SpinnerItemViewHolder) convertView.getTag();
      }

      holder.titleView.setText(items.get(position).getCampaignName());
      holder.valueView.setText(items.get(position).getDiscount());
      return convertView;
    }

    /**
     * Binds the same way as getView, so drop-down rows look like the selected row.
     */
    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
      SpinnerItemViewHolder holder = new SpinnerItemViewHolder();
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_confirm_list_item, parent, false);
        holder.titleView = convertView.findViewById(com.lorredex.push.R.id.title);
        holder.valueView = convertView.findViewById(R.id.value);
        convertView.setTag(holder);
      } else {
        holder = (SpinnerItemViewHolder) convertView.getTag();
      }

      holder.titleView.setText(items.get(position).getCampaignName());
      holder.valueView.setText(items.get(position).getDiscount());
      return convertView;
    }

    public static class SpinnerItemViewHolder {
      public TextView titleView, valueView;
    }
  }

  /**
   * Same structure as CampaignSpinnerAdapter, but each row shows a TitledValue's title and value.
   */
  public static class CardSpinnerAdapter extends BaseAdapter {
    public ArrayList<TitledValue> items;

    public CardSpinnerAdapter(Context context) {
    }

    public void setItems(ArrayList<TitledValue> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override public int getCount() {
      return items == null ? 0 : items.size();
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      CardSpinnerItemViewHolder holder = new CardSpinnerItemViewHolder();
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_confirm_list_item, parent, false);
        holder.titleView = convertView.findViewById(com.lorredex.push.R.id.title);
        holder.valueView = convertView.findViewById(R.id.value);
        convertView.setTag(holder);
      } else {
        holder = (CardSpinnerItemViewHolder) convertView.getTag();
      }

      holder.titleView.setText(items.get(position).getTitle());
      holder.valueView.setText(items.get(position).getValue());
      return convertView;
    }

    public static class CardSpinnerItemViewHolder {
      public TextView titleView, valueView;
    }
  }
}
