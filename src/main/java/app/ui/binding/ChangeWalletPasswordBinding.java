/*
 * Holds the views of the change-wallet-password screen. inflate expands
 * fragment_change_wallet_password and passes the result to bind, which checks for five views in
 * order and builds the binding. Its fields expose the root, the submit button and the three
 * password inputs. Lookup stops at the first absent view and throws a NullPointerException naming
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

public final class ChangeWalletPasswordBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnSetUserPass;

    @NonNull
    public final EditText edtConfirmNewPassword;

    @NonNull
    public final EditText edtCurrentPassword;

    @NonNull
    public final EditText edtNewPassword;

    public ChangeWalletPasswordBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnSetUserPass, @NonNull EditText edtConfirmNewPassword,
            @NonNull EditText edtCurrentPassword, @NonNull EditText edtNewPassword,
            @NonNull TextView txtPasswordHint) {
        this.rootView = rootView;
        this.btnSetUserPass = btnSetUserPass;
        this.edtConfirmNewPassword = edtConfirmNewPassword;
        this.edtCurrentPassword = edtCurrentPassword;
        this.edtNewPassword = edtNewPassword;
    }

    /**
     * Returns the layout root that bind received, which is the view to attach when inflate was
     * called with attachToParent false.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangeWalletPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent: the root gets no parent-derived layout params and is not
        // attached, so the caller must add getRoot() somewhere itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangeWalletPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to LayoutInflater so it can build layout params for the root, but
        // attachToRoot is false so the attach decision stays with the next step. parent must be
        // non-null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_change_wallet_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangeWalletPasswordBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.btn_set_user_pass;
            Button btnSetUserPass = rootView.findViewById(id);
            if (btnSetUserPass == null) {
                break missingId;
            }

            id = R.id.edt_confirm_new_password;
            EditText edtConfirmNewPassword = rootView.findViewById(id);
            if (edtConfirmNewPassword == null) {
                break missingId;
            }

            id = R.id.edt_current_password;
            EditText edtCurrentPassword = rootView.findViewById(id);
            if (edtCurrentPassword == null) {
                break missingId;
            }

            id = R.id.edt_new_password;
            EditText edtNewPassword = rootView.findViewById(id);
            if (edtNewPassword == null) {
                break missingId;
            }

            id = R.id.txt_password_hint;
            TextView txtPasswordHint = rootView.findViewById(id);
            if (txtPasswordHint == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ChangeWalletPasswordBinding((LinearLayout) rootView, btnSetUserPass,
                    edtConfirmNewPassword, edtCurrentPassword, edtNewPassword, txtPasswordHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
