/*
 * Binds the main wallet screen. Its views are a barcode scanner view from the ZXing Android
 * Embedded library, a flashlight icon, a balance text, a field for an acceptance code, and buttons
 * for paying with that code, adding balance and viewing transaction history. bind looks up nine
 * child IDs in a fixed order and throws, naming the first one that is absent. inflate builds
 * fragment_wallet and routes its root through bind. The fields are public and final, so callers
 * read the views directly and cannot repoint them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorredex.shahrbank.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class WalletBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Scanner view from the library. This class never starts or stops it, so any camera handling
     * is up to the code that holds the binding.
     */
    @NonNull
    public final DecoratedBarcodeView ZXingScannerView;

    @NonNull
    public final Button btnAddBalance;

    @NonNull
    public final Button btnPayWithAcceptanceCode;

    @NonNull
    public final Button btnWalletTransactionHistory;

    @NonNull
    public final EditText edtAcceptanceCode;

    @NonNull
    public final ImageView flashlight;

    @NonNull
    public final TextView walletBalance;

    /**
     * Copies the scanner, buttons, input, icon and balance text into the fields. bind supplies
     * only views it has already found non-null.
     */
    public WalletBinding(@NonNull ConstraintLayout rootView,
            @NonNull DecoratedBarcodeView ZXingScannerView,
            @NonNull Button btnAddBalance,
            @NonNull Button btnPayWithAcceptanceCode,
            @NonNull Button btnWalletTransactionHistory,
            @NonNull EditText edtAcceptanceCode,
            @NonNull ImageView flashlight,
            @NonNull LinearLayout linearLayout2,
            @NonNull View view,
            @NonNull TextView walletBalance) {
        this.rootView = rootView;
        this.ZXingScannerView = ZXingScannerView;
        this.btnAddBalance = btnAddBalance;
        this.btnPayWithAcceptanceCode = btnPayWithAcceptanceCode;
        this.btnWalletTransactionHistory = btnWalletTransactionHistory;
        this.edtAcceptanceCode = edtAcceptanceCode;
        this.flashlight = flashlight;
        this.walletBalance = walletBalance;
    }

    @NonNull
    public static WalletBinding bind(@NonNull View rootView) {
        // id follows each lookup, so it names the failed view. For example, if walletBalance is
        // absent after the other eight succeed, id is R.id.walletBalance when control reaches the
        // message.
        int id;
        // Each check nests inside the previous one, so the first missing ID in this order is the
        // one reported, even when several are absent.
        missingId: {
            id = R.id.ZXingScannerView;
            // The cast requires the view under this ID to be a DecoratedBarcodeView or a subclass;
            // otherwise it throws ClassCastException before the null check runs.
            DecoratedBarcodeView ZXingScannerView = (DecoratedBarcodeView) rootView.findViewById(id);
            if (ZXingScannerView != null) {
                id = R.id.btnAddBalance;
                Button btnAddBalance = (Button) rootView.findViewById(id);
                if (btnAddBalance != null) {
                    id = R.id.btnPayWithAcceptanceCode;
                    Button btnPayWithAcceptanceCode = (Button) rootView.findViewById(id);
                    if (btnPayWithAcceptanceCode != null) {
                        id = R.id.btnWalletTransactionHistory;
                        Button btnWalletTransactionHistory = (Button) rootView.findViewById(id);
                        if (btnWalletTransactionHistory != null) {
                            id = R.id.edtAcceptanceCode;
                            EditText edtAcceptanceCode = (EditText) rootView.findViewById(id);
                            if (edtAcceptanceCode != null) {
                                id = R.id.flashlight;
                                ImageView flashlight = (ImageView) rootView.findViewById(id);
                                if (flashlight != null) {
                                    id = R.id.linearLayout2;
                                    LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(id);
                                    if (linearLayout2 != null) {
                                        // R.id.view is fetched as a plain View without a cast, so
                                        // a view of any type carrying that ID passes.
                                        id = R.id.view;
                                        View view = rootView.findViewById(id);
                                        if (view != null) {
                                            id = R.id.walletBalance;
                                            TextView walletBalance = (TextView) rootView.findViewById(id);
                                            if (walletBalance != null) {
                                                // The root must be a ConstraintLayout for this cast
                                                // to succeed.
                                                return new WalletBinding((ConstraintLayout) rootView, ZXingScannerView, btnAddBalance, btnPayWithAcceptanceCode, btnWalletTransactionHistory, edtAcceptanceCode, flashlight, linearLayout2, view, walletBalance);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Leaves the labelled block only after a failed check, with id still set to that
            // lookup.
            break missingId;
        }
        // getResourceName maps the numeric ID back to its package:type/entry form for the message.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }

    @NonNull
    public static WalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build matching layout params, and attachToParent false
        // makes it return the layout root that bind needs.
        View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
        // Attaching is done by hand, so the returned root is the layout root in both cases; parent
        // must then be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return WalletBinding.bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
