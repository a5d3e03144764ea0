/*
 * Collects the confirm button, the send-code button and the code input from an already inflated
 * LinearLayout. bind checks the three ids in order and throws a NullPointerException naming the
 * first absent one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

public final class SejamCodeBinding {
    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnSendSejamCode;

    @NonNull
    public final EditText edtCode;

    /**
     * There is no root field and no getRoot, so the caller that inflated the layout must keep the
     * root itself.
     */
    public SejamCodeBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
            @NonNull Button btnSendSejamCode, @NonNull EditText edtCode) {
        this.btnConfirm = btnConfirm;
        this.btnSendSejamCode = btnSendSejamCode;
        this.edtCode = edtCode;
    }

    @NonNull
    public static SejamCodeBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btn_send_sejam_code;
            Button btnSendSejamCode = rootView.findViewById(id);
            if (btnSendSejamCode == null) {
                break missingId;
            }

            id = R.id.edt_code;
            EditText edtCode = rootView.findViewById(id);
            if (edtCode == null) {
                break missingId;
            }

            // The cast requires the bound root to be a LinearLayout. If edt_code is missing, for
            // example, this line is never reached and the exception names edt_code.
            return new SejamCodeBinding((LinearLayout) rootView, btnConfirm, btnSendSejamCode,
                    edtCode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
