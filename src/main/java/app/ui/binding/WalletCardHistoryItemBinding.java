/*
 * Holds one wallet card history row. inflate expands wallet_card_history_list_item, and bind
 * checks eleven child ids in a fixed order under a LinearLayout root. The binding exposes the root
 * and eight text views for amounts, balance, campaign, reference number, date, status and type,
 * for a caller that fills each row. A row layout missing any of the eleven ids, including
 * cardNumber, the statement balance layout or the statement type text, fails with a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

public final class WalletCardHistoryItemBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView amount;

    @NonNull
    public final TextView amountWithoutDiscount;

    @NonNull
    public final TextView balance;

    @NonNull
    public final TextView campaignName;

    @NonNull
    public final TextView referenceNumber;

    @NonNull
    public final TextView transactionDate;

    @NonNull
    public final TextView transactionStatus;

    @NonNull
    public final TextView transactionType;

    public WalletCardHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
            @NonNull TextView amountWithoutDiscount, @NonNull TextView balance,
            @NonNull TextView campaignName, @NonNull TextView cardNumber,
            @NonNull LinearLayout linearLayoutListViewStatementBalance,
            @NonNull TextView referenceNumber, @NonNull TextView textViewListViewStatementType,
            @NonNull TextView transactionDate, @NonNull TextView transactionStatus,
            @NonNull TextView transactionType) {
        this.rootView = rootView;
        this.amount = amount;
        this.amountWithoutDiscount = amountWithoutDiscount;
        this.balance = balance;
        this.campaignName = campaignName;
        this.referenceNumber = referenceNumber;
        this.transactionDate = transactionDate;
        this.transactionStatus = transactionStatus;
        this.transactionType = transactionType;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletCardHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the row layout params derived from it
        // without adding it. With attachToParent true the row is added at once via addView, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.wallet_card_history_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletCardHistoryItemBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            // Lookups follow the ids in this order, so the exception always reports the earliest
            // missing one even when several are absent.
            id = R.id.amount;
            TextView amount = rootView.findViewById(id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.amountWithoutDiscount;
            TextView amountWithoutDiscount = rootView.findViewById(id);
            if (amountWithoutDiscount == null) {
                break missingId;
            }

            id = R.id.balance;
            TextView balance = rootView.findViewById(id);
            if (balance == null) {
                break missingId;
            }

            id = R.id.campaignName;
            TextView campaignName = rootView.findViewById(id);
            if (campaignName == null) {
                break missingId;
            }

            id = R.id.cardNumber;
            TextView cardNumber = rootView.findViewById(id);
            if (cardNumber == null) {
                break missingId;
            }

            // The statement balance container must be a LinearLayout. If the layout uses another
            // view type under this id, the cast in findViewById throws ClassCastException instead
            // of the missing-view error.
            id = R.id.linearLayout_listView_statement_balance;
            LinearLayout linearLayoutListViewStatementBalance = rootView.findViewById(id);
            if (linearLayoutListViewStatementBalance == null) {
                break missingId;
            }

            id = R.id.referenceNumber;
            TextView referenceNumber = rootView.findViewById(id);
            if (referenceNumber == null) {
                break missingId;
            }

            id = R.id.textView_listView_statement_type;
            TextView textViewListViewStatementType = rootView.findViewById(id);
            if (textViewListViewStatementType == null) {
                break missingId;
            }

            // transactionDate, transactionStatus and transactionType are checked last, so a layout
            // missing only these passes the first eight checks before failing.
            id = R.id.transactionDate;
            TextView transactionDate = rootView.findViewById(id);
            if (transactionDate == null) {
                break missingId;
            }

            id = R.id.transactionStatus;
            TextView transactionStatus = rootView.findViewById(id);
            if (transactionStatus == null) {
                break missingId;
            }

            id = R.id.transactionType;
            TextView transactionType = rootView.findViewById(id);
            if (transactionType == null) {
                break missingId;
            }

            // Reached only when all eleven views were found; the cast needs the row root itself to
            // be a LinearLayout.
            return new WalletCardHistoryItemBinding((LinearLayout) rootView, amount,
                    amountWithoutDiscount, balance, campaignName, cardNumber,
                    linearLayoutListViewStatementBalance, referenceNumber,
                    textViewListViewStatementType, transactionDate, transactionStatus,
                    transactionType);
        }
        // Example: a row layout that lacks referenceNumber but contains the six views checked
        // before it leaves id as R.id.referenceNumber. The message then ends with its resource
        // name, of the form package:id/referenceNumber.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
