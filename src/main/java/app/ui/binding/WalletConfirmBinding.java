/*
 * Binds a payment confirmation screen: a ListView of details, an amount title and amount input
 * inside their own wrapper, a campaign spinner, a divider and a pay button, all under a
 * LinearLayout root. inflate builds fragment_wallet_confirm and passes its root to bind. bind
 * checks seven child IDs in a fixed order and throws, naming the first one missing. The fields are
 * public and final, so the owning screen reads and configures these views directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.lorredex.shahrbank.R;

public final class WalletConfirmBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView amountTitle;

    /**
     * Container of the amount controls. Holding it lets a caller act on the whole amount section
     * at once, for example its visibility, instead of on each child.
     */
    @NonNull
    public final LinearLayout amountWrapper;

    @NonNull
    public final Button btnPay;

    /**
     * Typed as AppCompatSpinner, so the view under campaignList must be that class or a subclass,
     * or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatSpinner campaignList;

    @NonNull
    public final ListView confirmList;

    @NonNull
    public final View divider;

    @NonNull
    public final EditText edtAmount;

    /**
     * Copies every passed view into its field. bind reaches this only after all seven lookups
     * returned non-null.
     */
    public WalletConfirmBinding(@NonNull LinearLayout rootView,
            @NonNull TextView amountTitle,
            @NonNull LinearLayout amountWrapper,
            @NonNull Button btnPay,
            @NonNull AppCompatSpinner campaignList,
            @NonNull ListView confirmList,
            @NonNull View divider,
            @NonNull EditText edtAmount) {
        this.rootView = rootView;
        this.amountTitle = amountTitle;
        this.amountWrapper = amountWrapper;
        this.btnPay = btnPay;
        this.campaignList = campaignList;
        this.confirmList = confirmList;
        this.divider = divider;
        this.edtAmount = edtAmount;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletConfirmBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root rather than parent, and bind needs
        // that root as its search base.
        View root = inflater.inflate(R.layout.fragment_wallet_confirm, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return WalletConfirmBinding.bind(root);
    }

    @NonNull
    public static WalletConfirmBinding bind(@NonNull View rootView) {
        // id records which lookup is running. If confirmList is absent, for instance, id is
        // R.id.confirmList on exit, and that name appears in the message.
        int id;
        missingId: {
            id = R.id.amountTitle;
            TextView amountTitle = (TextView) rootView.findViewById(id);
            if (amountTitle != null) {
                id = R.id.amountWrapper;
                LinearLayout amountWrapper = (LinearLayout) rootView.findViewById(id);
                if (amountWrapper != null) {
                    id = R.id.btnPay;
                    Button btnPay = (Button) rootView.findViewById(id);
                    if (btnPay != null) {
                        id = R.id.campaignList;
                        AppCompatSpinner campaignList = (AppCompatSpinner) rootView.findViewById(id);
                        if (campaignList != null) {
                            id = R.id.confirmList;
                            ListView confirmList = (ListView) rootView.findViewById(id);
                            if (confirmList != null) {
                                id = R.id.divider;
                                // divider is fetched as a plain View without a cast, so any view
                                // type with this ID satisfies the check.
                                View divider = rootView.findViewById(id);
                                if (divider != null) {
                                    id = R.id.edtAmount;
                                    EditText edtAmount = (EditText) rootView.findViewById(id);
                                    if (edtAmount != null) {
                                        // Only a tree with all seven views gets here; the root
                                        // must also be a LinearLayout for the cast.
                                        return new WalletConfirmBinding((LinearLayout) rootView, amountTitle, amountWrapper, btnPay, campaignList, confirmList, divider, edtAmount);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a failed check, with id still naming that lookup.
            break missingId;
        }
        // getResourceName renders the failed ID as its package:type/entry name.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
