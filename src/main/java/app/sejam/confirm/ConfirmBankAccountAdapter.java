/*
 * Adapts a list of bank accounts to rows inflated from the confirm layout. Each position's account
 * goes to ConfirmBankAccountHolder.bind, which also numbers the row from its adapter position.
 */
package app.sejam.confirm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import app.profile.BankAccount;

import java.util.List;

public class ConfirmBankAccountAdapter extends RecyclerView.Adapter<ConfirmBankAccountHolder> {

    /**
     * Stored as given, not copied, so changes to the caller's list reach the rows only once the
     * adapter is notified. A null list fails in getItemCount.
     */
    public List<BankAccount> accounts;

    public ConfirmBankAccountAdapter(List<BankAccount> list) {
        accounts = list;
    }

    @NonNull
    @Override
    public ConfirmBankAccountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.sejam_confirm_all_bank_account, parent, false);
        ConfirmBankAccountHolder holder = new ConfirmBankAccountHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmBankAccountHolder holder, int position) {

        BankAccount account = accounts.get(position);
        holder.bind(account);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
