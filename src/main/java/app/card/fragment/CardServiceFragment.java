/*
 * Shows a two-column grid of card services built from paired icon and name resource arrays, and
 * routes each tap by the tapped cell's position. onViewCreated sets the host activity's title,
 * fills ServiceItem models and hands them to the inner CardServiceAdapter, whose view holders
 * carry the click handler. A tap is refused with an error dialog unless the stored account-entity
 * list holds "MyCard". Position 6 skips that check. Other positions either replace the
 * before-login frame with a new screen on the back stack or, when the "Internet" preference is
 * set, build a request and pass it to RequestSender, showing an error dialog otherwise.
 */
package app.card.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.PublicCardListManagementActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.card.request.CharityListRequest;
import app.card.request.OperatorTopupRequest;
import app.card.request.TopupListRequest;
import app.card.ui.CardMobileBillPaymentFragment;
import app.card.ui.PayBillFragment;
import app.banking.ui.SecurePreferences;
import app.banking.ui.ServiceItem;
import app.bank.request.CommandCode;
import app.history.BeforeLoginHistoryFragment;
import app.net.RequestSender;
import app.account.form.BaseFragment;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

/**
 * Clicks replace content in frameLayout_activity_before_login_frame through the host activity's
 * support fragment manager, so the host layout must contain that container for positions 0, 3, 4,
 * 7 and 8 to work.
 */
public class CardServiceFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = layoutInflater.inflate(R.layout.fragment_before_login_card_service, viewGroup, false);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle bundle) {
        super.onViewCreated(root, bundle);
        // Only these two host types get a title update; under any other activity the toolbar is
        // left as it is.
        if (requireActivity() instanceof HomeActivity) {
            ((HomeActivity) requireActivity()).updateToolbarForFragment("CardServiceFragment", getString(R.string.card_service));
        } else if (requireActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) requireActivity()).updateActionBar("CardServiceFragment", "خدمات نمونه");
        }

        // The order of the two resource arrays fixes which service sits at which position, and
        // onItemClick's switch depends on that order.
        ArrayList<ServiceItem> models = new ArrayList<>();
        TypedArray icons = requireActivity().getResources().obtainTypedArray(R.array.card_service_icon);
        String[] names = getResources().getStringArray(R.array.card_service_name);

        // The loop is bounded by the icon array, so the name array must have at least as many
        // entries, or indexing names throws.
        for (int i = 0; i < icons.length(); i++) {
            ServiceItem model = new ServiceItem();
            // -1 is the fallback when an icon entry is not a resource reference.
            model.setServiceImage(icons.getResourceId(i, -1));
            model.setServiceName(names[i]);
            models.add(model);
        }

        // Recycled only after every resource id has been copied out, because a recycled TypedArray
        // must not be read again.
        icons.recycle();
        RecyclerView list = root.findViewById(R.id.card_service_list);
        // Span count 2 puts positions 0 and 1 on the first row, 2 and 3 on the second, and so on.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        CardServiceAdapter listAdapter = new CardServiceAdapter(models);
        list.setAdapter(listAdapter);
    }

    /**
     * A logged-in user's list key is prefixed with the stored national code, giving that code
     * followed by "AccountEntityList"; before login the bare key is used. The result is true only
     * when one element equals "MyCard" exactly.
     */
    private Boolean hasMyCardAccount() {
        ArrayList<String> accountTypes;
        // preferenceHelper is inherited from BaseFragment and must be set before any cell is
        // tapped.
        SecurePreferences preferences = preferenceHelper;

        if (preferences.getBoolean("isUserLogin")) {
            accountTypes = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountTypes = preferences.getEncryptedStringList("AccountEntityList");
        }
        return accountTypes.contains("MyCard");
    }

    /**
     * Opens a separate activity instead of swapping a fragment, so nothing is added to this
     * fragment manager's back stack.
     */
    public void openCardListManagement() {
        Intent intent = new Intent(requireActivity(), PublicCardListManagementActivity.class);
        requireActivity().startActivity(intent);
    }

    /**
     * Inner class, so its holders can call the fragment's requireActivity, getString and
     * hasMyCardAccount directly.
     */
    public class CardServiceAdapter extends RecyclerView.Adapter<CardServiceAdapter.CardServiceViewHolder> {
        /**
         * Holds the list it was given, and adapter positions map one-to-one to its indexes.
         */
        public final ArrayList<ServiceItem> models;

        public CardServiceAdapter(ArrayList<ServiceItem> models) {
            this.models = models;
        }

        @NonNull
        @Override
        public CardServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Each cell is inflated without attaching, since RecyclerView attaches it.
            return new CardServiceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.befor_login_card_service_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(CardServiceViewHolder holder, int position) {
            holder.icon.setImageResource(models.get(position).getServiceImage());
            holder.name.setText(models.get(position).getServiceName());
        }

        @Override
        public int getItemCount() {
            return this.models.size();
        }

        public class CardServiceViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public CardServiceViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.service_image);
                name = view.findViewById(R.id.service_name);
                // The listener is bound once per holder. The service is chosen at click time from
                // getAdapterPosition, so a recycled holder routes by whatever cell it currently
                // shows.
                view.setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View view) {
                SecurePreferences tinyDB = new SecurePreferences(requireActivity());
                // Every service except card list management (position 6) needs a saved card
                if (!hasMyCardAccount() && getAdapterPosition() != 6) {
                    MessageDialog alert = new MessageDialog(requireContext());
                    alert.setTitleText(getString(R.string.error));
                    alert.setContentText(getString(R.string.please_update_your_card_list_first));
                    alert.setConfirmText(getString(R.string.confirm));
                    alert.setConfirmClickListener(sweetAlertDialog -> alert.dismiss());
                    alert.show();
                    return;
                }

                // The "Internet" flag is read on each tap and decides positions 1, 2 and 5 between
                // sending a request and showing an error.
                boolean gprs = tinyDB.getBoolean("Internet");
                Bundle args = new Bundle();
                RequestSender connectionManager = new RequestSender(requireActivity());

                // Positions above 8 match no case, so such a tap does nothing after passing the
                // card check.
                switch (getAdapterPosition()) {
                    case 0:
                        CardTransferPageFragment cardTransferPageFragment = new CardTransferPageFragment();
                        // The before_login flag tells the target screen it runs in the pre-login
                        // flow.
                        args.putBoolean("before_login", true);
                        cardTransferPageFragment.setArguments(args);
                        FragmentTransaction fragmentTransaction_transaction_page = requireActivity().getSupportFragmentManager().beginTransaction();
                        // Added to the back stack before commit, so Back returns to this grid.
                        fragmentTransaction_transaction_page.addToBackStack(null);
                        fragmentTransaction_transaction_page.replace(R.id.frameLayout_activity_before_login_frame, cardTransferPageFragment);
                        fragmentTransaction_transaction_page.commit();
                        break;

                    case 1:
                        if (gprs) {
                            TopupListRequest topupListCommand = new TopupListRequest(true, "-");
                            String commandTxt = topupListCommand.buildRequest(requireActivity());
                            // The second argument is null, so no callback is wired here and the
                            // reply is handled outside this fragment.
                            connectionManager.sendCommand(commandTxt, null);
                        } else {
                            MessageDialog alert = new MessageDialog(getContext(), 1);
                            alert.setTitleText(getString(R.string.error));
                            alert.setContentText(getString(R.string.msg_buy_topup_before_login_error));
                            alert.setConfirmText(getString(R.string.close));
                            alert.show();
                        }
                        break;

                    case 2:
                        if (gprs) {
                            OperatorTopupRequest topupListCommand = new OperatorTopupRequest(true, "-", "-");
                            String commandTxt = topupListCommand.buildRequest(requireActivity());
                            connectionManager.sendCommand(commandTxt, null);
                        } else {
                            MessageDialog alert = new MessageDialog(getContext(), 1);
                            alert.setTitleText(getString(R.string.error));
                            alert.setContentText(getString(R.string.msg_buy_topup_before_login_error));
                            alert.setConfirmText(getString(R.string.close));
                            alert.show();
                        }
                        break;

                    case 3:
                        PayBillFragment payBillFragment = new PayBillFragment();
                        args.putBoolean("before_login", true);
                        // The action is passed as the enum constant's name string.
                        args.putString("action", CommandCode.CARD_PAY_BILL.name());
                        payBillFragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, payBillFragment);
                        fragmentTransaction.commit();
                        break;

                    case 4:
                        // Unlike positions 0 and 3, this screen gets no arguments.
                        CardMobileBillPaymentFragment publicMobileBillPaymentFragment = new CardMobileBillPaymentFragment();
                        FragmentTransaction fragmentTransaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.replace(R.id.frameLayout_activity_before_login_frame, publicMobileBillPaymentFragment);
                        fragmentTransaction1.commit();
                        break;

                    case 5:
                        if (gprs) {
                            CharityListRequest cardCharityListCommand = new CharityListRequest("-");
                            String commandTxt = cardCharityListCommand.buildRequest(requireActivity());
                            connectionManager.sendCommand(commandTxt, null);
                        } else {
                            MessageDialog alert = new MessageDialog(getContext(), 1);
                            alert.setTitleText(getString(R.string.error));
                            alert.setContentText(getString(R.string.msg_charity_transfer_before_login_error));
                            alert.setConfirmText(getString(R.string.close));
                            alert.show();
                        }
                        break;
                    case 6:
                        // Reachable without a "MyCard" entry, because the check at the top exempts
                        // position 6.
                        openCardListManagement();
                        break;

                    case 7:
                        FragmentTransaction fragmentTransaction5 = requireActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction5.addToBackStack(null);
                        // A fresh history fragment replaces the grid, with Back returning here.
                        fragmentTransaction5.replace(R.id.frameLayout_activity_before_login_frame, new BeforeLoginHistoryFragment());
                        fragmentTransaction5.commit();
                        break;

                    // The before-login card-to-deposit screen (its owner-name reply lands there).
                    case 8:
                        FragmentTransaction fragmentTransaction8 = requireActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction8.addToBackStack(null);
                        fragmentTransaction8.replace(R.id.frameLayout_activity_before_login_frame, new CardTransferToDepositFragment());
                        fragmentTransaction8.commit();
                        break;
                }
            }
        }
    }
}
