/*
 * Binds the wallet password reset form: a code input, a new password input with its confirmation
 * and a reset button, under a LinearLayout root. The one-argument inflate supplies no parent. The
 * three-argument one inflates fragment_wallet_reset_password and passes the root to bind. bind
 * checks five child IDs in order, including txt_password_hint, and throws naming the first one
 * absent.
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

public final class WalletResetPasswordBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnResetPassword;

    @NonNull
    public final EditText edtCode;

    @NonNull
    public final EditText edtConfirmNewPassword;

    @NonNull
    public final EditText edtNewPassword;

    /**
     * Stores the root, the reset button and the three inputs. bind reaches this only after every
     * lookup has returned non-null.
     */
    public WalletResetPasswordBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnResetPassword,
            @NonNull EditText edtCode,
            @NonNull EditText edtConfirmNewPassword,
            @NonNull EditText edtNewPassword,
            @NonNull TextView txtPasswordHint) {
        this.rootView = rootView;
        this.btnResetPassword = btnResetPassword;
        this.edtCode = edtCode;
        this.edtConfirmNewPassword = edtConfirmNewPassword;
        this.edtNewPassword = edtNewPassword;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the inflater cannot apply the root's layout_ attributes, so they take
        // effect only once the view is added to a container.
        return WalletResetPasswordBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static WalletResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root itself, which bind uses as its
        // search base.
        View root = inflater.inflate(R.layout.fragment_wallet_reset_password, parent, false);
        // parent must not be null in this branch, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return WalletResetPasswordBinding.bind(root);
    }

    @NonNull
    public static WalletResetPasswordBinding bind(@NonNull View rootView) {
        // id holds the ID being checked. If edt_confirm_new_password is absent, for example, id
        // still equals R.id.edt_confirm_new_password when the message is built.
        int id;
        missingId: {
            id = R.id.btn_reset_password;
            Button btnResetPassword = (Button) rootView.findViewById(id);
            if (btnResetPassword != null) {
                id = R.id.edt_code;
                EditText edtCode = (EditText) rootView.findViewById(id);
                if (edtCode != null) {
                    id = R.id.edt_confirm_new_password;
                    EditText edtConfirmNewPassword = (EditText) rootView.findViewById(id);
                    if (edtConfirmNewPassword != null) {
                        id = R.id.edt_new_password;
                        EditText edtNewPassword = (EditText) rootView.findViewById(id);
                        if (edtNewPassword != null) {
                            // txt_password_hint is an app-wide ID shared with the other password
                            // layouts; searching only under rootView keeps this lookup within the
                            // reset form.
                            id = R.id.txt_password_hint;
                            TextView txtPasswordHint = (TextView) rootView.findViewById(id);
                            if (txtPasswordHint != null) {
                                // All five views were found; the root must be a LinearLayout for
                                // the cast.
                                return new WalletResetPasswordBinding((LinearLayout) rootView, btnResetPassword, edtCode, edtConfirmNewPassword, edtNewPassword, txtPasswordHint);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName gives the package:type/entry name of the failed ID, so the message
        // points at the layout entry.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
