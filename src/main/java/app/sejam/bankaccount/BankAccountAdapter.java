/*
 * Binds a list of bank accounts to rows, each with edit and delete buttons and a default checkbox,
 * and lets at most one row be the default through the checkbox. selectedPosition tracks the
 * default row. The constructor sets it to the first account flagged default, and the checkbox
 * listener moves it, clearing the old account's flag and redrawing that row. Edit and delete taps
 * go to the listeners as the row's current adapter position, so the listeners must be set before
 * rows are bound.
 */
package app.sejam.bankaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import app.profile.BankAccount;

import java.util.List;

public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountViewHolder> {

    private SelectionListener editListener;
    private SelectionListener deleteListener;
    private List<BankAccount> bankAccounts;
    /**
     * -1 means no row is the default; any other value indexes bankAccounts.
     */
    private int selectedPosition = -1;

    /**
     * The list is kept as given, and the checkbox handler changes default flags on its items
     * directly. Example: flags false, true, true give selectedPosition 1, because the loop stops
     * at the first default.
     */
    public BankAccountAdapter(List<BankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
        for (int i = 0; i < bankAccounts.size(); i++) {
            if (bankAccounts.get(i).isDefault()){
                selectedPosition = i;
                break;
            }
        }
    }

    public void setEditListener(SelectionListener onEditClick) {
        this.editListener = onEditClick;
    }

    public void setDeleteListener(SelectionListener onDeleteClick) {
        this.deleteListener = onDeleteClick;
    }

    @Override
    public BankAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BankAccountViewHolder(inflater.inflate(R.layout.sejma_bank_account_item, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull BankAccountViewHolder holder, int position) {
        holder.bind(bankAccounts.get(position));
        // A listener set after a row was bound is not attached to that row until it is bound
        // again.
        if (deleteListener != null){
            holder.binding.btnDelete.setOnClickListener(view -> onDeleteClicked(holder, view));
        }

        if (editListener != null) {
            holder.binding.btnEdit.setOnClickListener(view -> onEditClicked(holder, view));
        }

        // A new listener is attached on every bind. It reads the index from holder.getAdapterPosition() when the
        // toggle happens, not from the bound position.
        holder.binding.chkDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The current default account cannot be unchecked; revert the toggle
                if (selectedPosition == holder.getAdapterPosition()) {
                    // The listener is removed while the box is reset so that setChecked does not
                    // call this handler again.
                    holder.binding.chkDefault.setOnCheckedChangeListener(null);
                    holder.binding.chkDefault.setChecked(!b);
                    notifyItemChanged(holder.getAdapterPosition());
                    holder.binding.chkDefault.setOnCheckedChangeListener(this);
                } else if (b) {
                    // Example: the default is row 0 and the user checks row 1. Row 1 becomes
                    // default, row 0 is cleared and redrawn, and selectedPosition becomes 1.
                    bankAccounts.get(holder.getAdapterPosition()).setDefault(true);
                    if (selectedPosition != -1){
                        bankAccounts.get(selectedPosition).setDefault(false);
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = holder.getAdapterPosition();
                } else {
                    // Unchecking a row that is not the default leaves it unchecked, with the
                    // listener detached during the reset.
                    holder.binding.chkDefault.setOnCheckedChangeListener(null);
                    holder.binding.chkDefault.setChecked(false);
                    holder.binding.chkDefault.setOnCheckedChangeListener(this);
                }
            }
        });
    }

    private void onDeleteClicked(@NonNull BankAccountViewHolder holder, View v) {
        // The position is read at tap time, so it reflects earlier inserts or removals. It is
        // RecyclerView.NO_POSITION (-1) when the holder no longer maps to an item.
        deleteListener.onSelected(holder.getAdapterPosition());
    }

    private void onEditClicked(@NonNull BankAccountViewHolder holder, View v) {
        editListener.onSelected(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return bankAccounts.size();
    }

}
