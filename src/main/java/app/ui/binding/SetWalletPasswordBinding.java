/*
 * Binds the views of a form for setting a wallet password: a password field, a confirmation field
 * and a submit button, inside a LinearLayout root. The one-argument inflate delegates with no
 * parent and no attachment. The three-argument form inflates fragment_set_wallet_password and
 * passes its root to bind. bind requires four child IDs, including txt_password_hint, and throws
 * naming the first one it cannot find.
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

public final class SetWalletPasswordBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnSetUserPass;

    @NonNull
    public final EditText edtConfirmPassword;

    @NonNull
    public final EditText edtPassword;

    /**
     * Stores the root and the button and input views in the public fields. bind only calls this
     * with views it has already confirmed are non-null.
     */
    public SetWalletPasswordBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnSetUserPass,
            @NonNull EditText edtConfirmPassword,
            @NonNull EditText edtPassword,
            @NonNull TextView txtPasswordHint) {
        this.rootView = rootView;
        this.btnSetUserPass = btnSetUserPass;
        this.edtConfirmPassword = edtConfirmPassword;
        this.edtPassword = edtPassword;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SetWalletPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // With parent null the inflater has no container to derive layout params from, so the
        // root's layout_ attributes are ignored until the view is added somewhere.
        return SetWalletPasswordBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static SetWalletPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the call return the layout root itself, which is the
        // view bind has to search.
        View root = inflater.inflate(R.layout.fragment_set_wallet_password, parent, false);
        // parent must not be null here, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return SetWalletPasswordBinding.bind(root);
    }

    @NonNull
    public static SetWalletPasswordBinding bind(@NonNull View rootView) {
        // id holds the ID currently being checked. If edt_password is absent, for instance, id is
        // R.id.edt_password when the error path runs.
        int id;
        missingId: {
            id = R.id.btn_set_user_pass;
            Button btnSetUserPass = (Button) rootView.findViewById(id);
            if (btnSetUserPass != null) {
                id = R.id.edt_confirm_password;
                EditText edtConfirmPassword = (EditText) rootView.findViewById(id);
                if (edtConfirmPassword != null) {
                    id = R.id.edt_password;
                    EditText edtPassword = (EditText) rootView.findViewById(id);
                    if (edtPassword != null) {
                        id = R.id.txt_password_hint;
                        TextView txtPasswordHint = (TextView) rootView.findViewById(id);
                        if (txtPasswordHint != null) {
                            // Reached only when all four lookups succeeded; the cast then requires
                            // the root to be a LinearLayout.
                            return new SetWalletPasswordBinding((LinearLayout) rootView, btnSetUserPass, edtConfirmPassword, edtPassword, txtPasswordHint);
                        }
                    }
                }
            }
            break missingId;
        }
        // The failed ID is turned into its resource name, so the message identifies the missing
        // entry in the layout.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
