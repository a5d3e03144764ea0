/*
 * Holds the views of the Sejam agent-condition screen, rooted in a ScrollView. inflate expands
 * fragment_sejam_agent_condition, and bind checks four views in order and keeps the confirm button
 * and the agent spinner. Only the three-argument inflate exists, so every caller must state the
 * parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

public final class SejamAgentConditionBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Spinner spnAgent;

    public SejamAgentConditionBinding(@NonNull ScrollView rootView, @NonNull Button btnConfirm,
            @NonNull Spinner spnAgent, @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.spnAgent = spnAgent;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SejamAgentConditionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets it supply layout params. When
        // attachToParent is true the root is added afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_sejam_agent_condition, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SejamAgentConditionBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            // Lookups run in this order, so when several views are absent the message names the
            // earliest one, for example btn_confirm before spn_agent.
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.spn_agent;
            Spinner spnAgent = rootView.findViewById(id);
            if (spnAgent == null) {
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

            // Reached only after all four views were found, including the description and title
            // texts. The cast needs a ScrollView root.
            return new SejamAgentConditionBinding((ScrollView) rootView, btnConfirm, spnAgent,
                    tvDescription, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
