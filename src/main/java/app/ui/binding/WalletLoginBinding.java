/*
 * Binds the wallet login screen: a password field, a submit button, a fingerprint login button and
 * a forgotten-password text, under a LinearLayout root. Two inflate overloads lead to bind. The
 * short one passes no parent and no attachment; the long one inflates fragment_wallet_login. bind
 * checks five child IDs, including txt_password_hint, and throws naming the first one absent.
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

public final class WalletLoginBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnLoginWithFingerprint;

    @NonNull
    public final Button btnSetUserPass;

    @NonNull
    public final EditText edtPassword;

    /**
     * Plain TextView; any click behaviour for it is attached by the code holding the binding.
     */
    @NonNull
    public final TextView txtForgetPassword;

    /**
     * Copies the root, both buttons, the password field and the forgotten-password text into the
     * fields. bind calls it only with views it has found non-null.
     */
    public WalletLoginBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnLoginWithFingerprint,
            @NonNull Button btnSetUserPass,
            @NonNull EditText edtPassword,
            @NonNull TextView txtForgetPassword,
            @NonNull TextView txtPasswordHint) {
        this.rootView = rootView;
        this.btnLoginWithFingerprint = btnLoginWithFingerprint;
        this.btnSetUserPass = btnSetUserPass;
        this.edtPassword = edtPassword;
        this.txtForgetPassword = txtForgetPassword;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are ignored until the view is placed in a
        // container.
        return WalletLoginBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static WalletLoginBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root, which is what bind searches.
        View root = inflater.inflate(R.layout.fragment_wallet_login, parent, false);
        // parent must be non-null when attaching, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return WalletLoginBinding.bind(root);
    }

    @NonNull
    public static WalletLoginBinding bind(@NonNull View rootView) {
        // id tracks the current lookup. If txt_forget_password is missing, for example, id is
        // R.id.txt_forget_password when the error path runs.
        int id;
        missingId: {
            id = R.id.btn_login_with_fingerprint;
            Button btnLoginWithFingerprint = (Button) rootView.findViewById(id);
            if (btnLoginWithFingerprint != null) {
                // btn_set_user_pass and txt_password_hint are also looked up by the set-password
                // binding. R.id values are app-wide, so each bind finds the right view only
                // because it searches its own root.
                id = R.id.btn_set_user_pass;
                Button btnSetUserPass = (Button) rootView.findViewById(id);
                if (btnSetUserPass != null) {
                    id = R.id.edt_password;
                    EditText edtPassword = (EditText) rootView.findViewById(id);
                    if (edtPassword != null) {
                        id = R.id.txt_forget_password;
                        TextView txtForgetPassword = (TextView) rootView.findViewById(id);
                        if (txtForgetPassword != null) {
                            id = R.id.txt_password_hint;
                            TextView txtPasswordHint = (TextView) rootView.findViewById(id);
                            if (txtPasswordHint != null) {
                                // Reached only when all five views exist; the root must be a
                                // LinearLayout for this cast.
                                return new WalletLoginBinding((LinearLayout) rootView, btnLoginWithFingerprint, btnSetUserPass, edtPassword, txtForgetPassword, txtPasswordHint);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // The failed ID is converted to its resource name for the exception text.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
