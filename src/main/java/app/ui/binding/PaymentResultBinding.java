/*
 * Holds direct references to the views of a payment result screen, so callers can reach the save
 * and share buttons, the header, the result list and two text values without repeated lookups. The
 * static bind method is the only way in. It checks a fixed list of eight view IDs under a given
 * root. If all are present it builds the binding from them; otherwise it throws and names the
 * first ID it could not find. Because bind passes only views it has confirmed are non-null, a
 * binding it returns has no null fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

public final class PaymentResultBinding {
    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button shareButton;

    @NonNull
    public final ConstraintLayout resultHeader;

    @NonNull
    public final RecyclerView resultList;

    @NonNull
    public final TextView paymentForValue;

    @NonNull
    public final TextView shareDate;

    public PaymentResultBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button buttonSave,
            @NonNull Button buttonShare,
            @NonNull ConstraintLayout linearLayoutFragmentResultHeader,
            @NonNull RecyclerView rclResult,
            @NonNull TextView tvPaymentFor,
            @NonNull TextView tvPaymentForValue,
            @NonNull TextView tvShareDate,
            @NonNull TextView tvShareTitle) {
        this.saveButton = buttonSave;
        this.shareButton = buttonShare;
        this.resultHeader = linearLayoutFragmentResultHeader;
        this.resultList = rclResult;
        this.paymentForValue = tvPaymentForValue;
        this.shareDate = tvShareDate;
    }

    @NonNull
    public static PaymentResultBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so when a check fails it still names
        // the absent view. For example, if button_share is not in the tree, id equals
        // R.id.button_share when control falls through to the error message.
        int id;
        // Each lookup is nested inside the previous success. The first absent view in this order
        // therefore decides the reported ID, and only a tree containing all eight views reaches
        // the constructor.
        missingId: {
            id = R.id.button_save;
            Button buttonSave = (Button) rootView.findViewById(id);
            if (buttonSave != null) {
                id = R.id.button_share;
                Button buttonShare = (Button) rootView.findViewById(id);
                if (buttonShare != null) {
                    id = R.id.linearLayout_fragment_result_header;
                    ConstraintLayout linearLayoutFragmentResultHeader = (ConstraintLayout) rootView.findViewById(id);
                    if (linearLayoutFragmentResultHeader != null) {
                        id = R.id.rcl_result;
                        RecyclerView rclResult = (RecyclerView) rootView.findViewById(id);
                        if (rclResult != null) {
                            id = R.id.tv_payment_for;
                            TextView tvPaymentFor = (TextView) rootView.findViewById(id);
                            if (tvPaymentFor != null) {
                                id = R.id.tv_payment_for_value;
                                TextView tvPaymentForValue = (TextView) rootView.findViewById(id);
                                if (tvPaymentForValue != null) {
                                    id = R.id.tv_share_date;
                                    TextView tvShareDate = (TextView) rootView.findViewById(id);
                                    if (tvShareDate != null) {
                                        id = R.id.tv_share_title;
                                        TextView tvShareTitle = (TextView) rootView.findViewById(id);
                                        if (tvShareTitle != null) {
                                            // The cast requires the root itself to be a
                                            // ConstraintLayout. Any other root type fails here
                                            // with a ClassCastException, even when every child was
                                            // found.
                                            return new PaymentResultBinding((ConstraintLayout) rootView, buttonSave, buttonShare, linearLayoutFragmentResultHeader, rclResult, tvPaymentFor, tvPaymentForValue, tvShareDate, tvShareTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID back into its package:type/entry name, so the
        // exception text points at the layout entry rather than at a bare integer.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
