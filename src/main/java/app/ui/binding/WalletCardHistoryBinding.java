/*
 * Binds a card transaction history screen: a back button, a card number label, a RecyclerView for
 * the transactions and a text for the no-result state, under a FrameLayout root. inflate builds
 * fragment_wallet_card_history and passes its root to bind. bind checks the four IDs in order and
 * throws, naming the first one that is absent. Nothing here sets visibility or content, so
 * choosing between the list and the no-result text is up to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

public final class WalletCardHistoryBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final TextView cardNumber;

    @NonNull
    public final RecyclerView listTransactionHistory;

    @NonNull
    public final TextView txtNoResult;

    /**
     * Assigns each passed view to the matching field. bind calls this only once all four lookups
     * have returned non-null.
     */
    public WalletCardHistoryBinding(@NonNull FrameLayout rootView,
            @NonNull Button btnBack,
            @NonNull TextView cardNumber,
            @NonNull RecyclerView listTransactionHistory,
            @NonNull TextView txtNoResult) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.cardNumber = cardNumber;
        this.listTransactionHistory = listTransactionHistory;
        this.txtNoResult = txtNoResult;
    }

    @NonNull
    public static WalletCardHistoryBinding bind(@NonNull View rootView) {
        // id holds the lookup in progress. With listTransactionHistory absent, for example, id is
        // R.id.listTransactionHistory when the error path is reached.
        int id;
        missingId: {
            id = R.id.btnBack;
            Button btnBack = (Button) rootView.findViewById(id);
            if (btnBack != null) {
                id = R.id.cardNumber;
                TextView cardNumber = (TextView) rootView.findViewById(id);
                if (cardNumber != null) {
                    id = R.id.listTransactionHistory;
                    RecyclerView listTransactionHistory = (RecyclerView) rootView.findViewById(id);
                    if (listTransactionHistory != null) {
                        id = R.id.txtNoResult;
                        TextView txtNoResult = (TextView) rootView.findViewById(id);
                        if (txtNoResult != null) {
                            // The cast requires the root to be a FrameLayout.
                            return new WalletCardHistoryBinding((FrameLayout) rootView, btnBack, cardNumber, listTransactionHistory, txtNoResult);
                        }
                    }
                }
            }
            break missingId;
        }
        // The numeric ID is converted to its resource name, so the exception identifies the
        // missing layout entry.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }

    @NonNull
    public static WalletCardHistoryBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout root itself. parent still supplies
        // the layout params for that root.
        View root = inflater.inflate(R.layout.fragment_wallet_card_history, parent, false);
        // When attaching, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return WalletCardHistoryBinding.bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
