/*
 * Holds the views of the Sejam commitments screen under a ScrollView root. inflate expands
 * fragment_sejam_commitments, and bind checks four ids in order and keeps the confirm button and
 * the acceptance checkbox. The first absent id stops binding with a NullPointerException that
 * names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

public final class SejamCommitmentsBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final CheckBox chkAccept;

    public SejamCommitmentsBinding(@NonNull ScrollView rootView, @NonNull Button btnConfirm,
            @NonNull CheckBox chkAccept, @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.chkAccept = chkAccept;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SejamCommitmentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without receiving the view. Attaching happens only
        // through addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_sejam_commitments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SejamCommitmentsBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            // chkAccept is looked up after btn_confirm, so a layout lacking both reports
            // btn_confirm, and one lacking only the checkbox reports chk_accept.
            id = R.id.chk_accept;
            CheckBox chkAccept = rootView.findViewById(id);
            if (chkAccept == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = rootView.findViewById(id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all four lookups succeeded, including tv_description and
            // tv_title. A root other than ScrollView throws ClassCastException.
            return new SejamCommitmentsBinding((ScrollView) rootView, btnConfirm, chkAccept,
                    tvDescription, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
