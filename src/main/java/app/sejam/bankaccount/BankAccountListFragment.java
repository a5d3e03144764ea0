/*
 * Lists the session's bank accounts through BankAccountAdapter, with add, edit, delete and
 * continue actions. Deleting asks for confirmation, removes the account from the session, and
 * updates the rows and the empty message. canLoadBankAccountPage controls navigation. When it is
 * true, adding pops the back stack and pushes a fresh form. When it is false, adding just pops,
 * and editing pops before pushing the edit form. Continue requires at least one account and, after
 * confirmation, opens the confirm-information screen.
 */
package app.sejam.bankaccount;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.alert.MessageDialog;
import app.profile.BankAccount;
import app.sejam.confirm.ConfirmInformationFragment;
import app.ui.binding.SejamBankAccountListBinding;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;

public class BankAccountListFragment extends BaseFormFragment {

    private SejamBankAccountListBinding binding;

    private BankAccountAdapter adapter;
    private RegistrationSession store;

    private boolean canLoadBankAccountPage = false;

    public static BankAccountListFragment newInstance(boolean canLoadBankAccountPage) {
        BankAccountListFragment fragment = new BankAccountListFragment();
        Bundle args = new Bundle();
        args.putBoolean("can_load_bank_account_page", canLoadBankAccountPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        SejamActivity activity = (SejamActivity) context;
        store = activity.viewModel;
        if (getArguments() != null) {
            canLoadBankAccountPage = getArguments().getBoolean("can_load_bank_account_page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned root is placed by the fragment framework.
        binding = SejamBankAccountListBinding.inflate(inflater);
        setActivityTitle(R.string.sejam_save_account_list);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the adapter is set, since it reads only the session's account count.
        updateEmptyView();

        // Edit and delete report row positions, which these handlers use as indexes into the
        // session's account list.
        adapter = new BankAccountAdapter(store.getBankAccounts());
        adapter.setEditListener(this::onAccountClicked);
        adapter.setDeleteListener(this::confirmDelete);
        binding.rclAccounts.setAdapter(adapter);
        binding.rclAccounts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Offsets are raw pixels: 8 below every row and 8 above the first row only, so the
                // gap between rows is 8, not 16.
                outRect.bottom = 8;
                if (parent.getChildLayoutPosition(view) == 0){
                    outRect.top = 8;
                }
            }
        });

        binding.btnAddAccount.setOnClickListener(this::onAddClicked);
        binding.btnSaveContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (store.getBankAccounts().size() == 0) {
                    Toast.makeText(requireContext(), getString(R.string.sejam_enter_atleast_one_account), Toast.LENGTH_LONG).show();
                    return;
                }
                showConfirmInformationDialog(this::onConfirmed, null);
            }

            private void onConfirmed(@NonNull MessageDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new ConfirmInformationFragment(), null);
            }
        });
    }

    private void onAccountClicked(int position) {
        openAccountDetail(store.getBankAccounts().get(position));
    }

    private void confirmDelete(int position) {
        // The position is captured now and used only when the user accepts the dialog.
        showDeleteAccountDialog(dialog -> deleteAccount(position, dialog), null);
    }

    private void deleteAccount(int position, MessageDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        // The flag is read before removal, because the account is gone afterwards.
        boolean isDefaultItemRemoved = store.getBankAccounts().get(position).isDefault();

        store.removeBankAccount(position);
        adapter.notifyItemRemoved(position);
        // Example: deleting the default at row 1 of two leaves one account, and row 0 is redrawn
        // so its checkbox is bound again.
        if (store.getBankAccounts().size()>0 && isDefaultItemRemoved) {
            adapter.notifyItemChanged(0);
        }
        updateEmptyView();
    }

    private void onAddClicked(View v) {
        // The same two-account limit as the form's save button.
        if (store.getBankAccounts().size() >= 2) {
            Toast.makeText(requireContext(), getString(R.string.sejam_can_not_add_more_than_two_account), Toast.LENGTH_LONG).show();
        } else {
            openNewAccount();
        }

    }

    private void openAccountDetail(BankAccount bankAccount) {
        // When false, the top back-stack entry is popped before the edit form is pushed.
        if(!canLoadBankAccountPage) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, BankAccountFragment.newEditInstance(bankAccount),null);
    }

    private void openNewAccount() {
        if ( canLoadBankAccountPage ) {
            requireFragmentManager().popBackStack();
            replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, BankAccountFragment.newInstance(false), null);
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void updateEmptyView() {
        // The message shows only when the list is empty.
        int visibility = store.getBankAccounts().size() > 0 ? View.GONE : View.VISIBLE;
        binding.tvMessage.setVisibility(visibility);
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_save_account_list;
    }
}
