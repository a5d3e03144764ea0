/*
 * Binds a form for editing the wallet user's details: first name, last name and national code
 * inputs, plus a send button, under a LinearLayout root. inflate builds
 * fragment_wallet_edit_user_info and passes its root to bind. bind checks the four child IDs in
 * order and throws, naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

public final class WalletEditUserInfoBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnSend;

    @NonNull
    public final EditText edtLastName;

    @NonNull
    public final EditText edtName;

    @NonNull
    public final EditText edtNationalCode;

    /**
     * Stores the root, button and three inputs. bind passes only views it has confirmed are
     * non-null.
     */
    public WalletEditUserInfoBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnSend,
            @NonNull EditText edtLastName,
            @NonNull EditText edtName,
            @NonNull EditText edtNationalCode) {
        this.rootView = rootView;
        this.btnSend = btnSend;
        this.edtLastName = edtLastName;
        this.edtName = edtName;
        this.edtNationalCode = edtNationalCode;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WalletEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout root itself, while parent still
        // provides the matching layout params.
        View root = inflater.inflate(R.layout.fragment_wallet_edit_user_info, parent, false);
        // parent must be non-null in this branch, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return WalletEditUserInfoBinding.bind(root);
    }

    @NonNull
    public static WalletEditUserInfoBinding bind(@NonNull View rootView) {
        // id follows the lookups. With edtName absent, for example, id is R.id.edtName when the
        // labelled block exits.
        int id;
        missingId: {
            id = R.id.btnSend;
            Button btnSend = (Button) rootView.findViewById(id);
            if (btnSend != null) {
                id = R.id.edtLastName;
                EditText edtLastName = (EditText) rootView.findViewById(id);
                if (edtLastName != null) {
                    id = R.id.edtName;
                    EditText edtName = (EditText) rootView.findViewById(id);
                    if (edtName != null) {
                        id = R.id.edtNationalCode;
                        EditText edtNationalCode = (EditText) rootView.findViewById(id);
                        if (edtNationalCode != null) {
                            // Reached only when all four views exist; the root must be a
                            // LinearLayout for the cast.
                            return new WalletEditUserInfoBinding((LinearLayout) rootView, btnSend, edtLastName, edtName, edtNationalCode);
                        }
                    }
                }
            }
            break missingId;
        }
        // The resource name of the failed ID goes into the message, so a broken layout is easy to
        // locate.
        String missingViewName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
