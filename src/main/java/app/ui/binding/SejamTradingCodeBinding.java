/*
 * Binds the views of a form that takes a trading code in parts: a code-type spinner, a first-part
 * spinner inside its own layout, text inputs for the second and third parts, a confirm button and
 * two divider views. inflate builds fragment_sejam_trading_code and hands its root to bind. bind
 * looks up twelve child IDs in a fixed order and either constructs the binding or throws, naming
 * the first absent ID. getRoot returns the NestedScrollView that bind received, which is the
 * layout's own root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lorredex.shahrbank.R;

public final class SejamTradingCodeBinding {
    /**
     * Root of the layout, cast from the view passed to bind; getRoot returns it unchanged.
     */
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final EditText secondPartInput;

    @NonNull
    public final EditText thirdPartInput;

    @NonNull
    public final RelativeLayout firstPartLayout;

    @NonNull
    public final RelativeLayout thirdPartLayout;

    @NonNull
    public final Spinner firstPartSpinner;

    @NonNull
    public final Spinner typeSpinner;

    @NonNull
    public final TextView thirdPartText;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final View secondDivider;

    /**
     * Copies the views into the public fields. bind calls this only after every lookup has
     * returned non-null, so instances built that way hold no null references.
     */
    public SejamTradingCodeBinding(@NonNull NestedScrollView rootView,
            @NonNull Button btnConfirm,
            @NonNull EditText edtSecondPart,
            @NonNull EditText edtThirdPart,
            @NonNull RelativeLayout relFirstPart,
            @NonNull RelativeLayout relThirdPart,
            @NonNull Spinner spnFirstPart,
            @NonNull Spinner spnType,
            @NonNull TextView tvCodeType,
            @NonNull TextView tvFirstPart,
            @NonNull TextView tvThirdPart,
            @NonNull View vFirst,
            @NonNull View vSecond) {
        this.rootView = rootView;
        this.confirmButton = btnConfirm;
        this.secondPartInput = edtSecondPart;
        this.thirdPartInput = edtThirdPart;
        this.firstPartLayout = relFirstPart;
        this.thirdPartLayout = relThirdPart;
        this.firstPartSpinner = spnFirstPart;
        this.typeSpinner = spnType;
        this.thirdPartText = tvThirdPart;
        this.firstDivider = vFirst;
        this.secondDivider = vSecond;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SejamTradingCodeBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than parent,
        // and that root is what bind must search. parent is still passed so the inflater can
        // create layout params that match it.
        View root = inflater.inflate(R.layout.fragment_sejam_trading_code, parent, false);
        // parent must be non-null when attachToParent is true, because addView is then called on
        // it. Adding the view here leaves the returned root the same in both cases.
        if (attachToParent) {
            parent.addView(root);
        }
        return SejamTradingCodeBinding.bind(root);
    }

    @NonNull
    public static SejamTradingCodeBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so it names the failed view on exit. For example, with
        // edt_third_part absent, id is R.id.edt_third_part when the labelled block ends.
        int id;
        // The labelled block sends every failed check to the shared error path below. Success
        // leaves the method through the return inside the innermost check.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = (Button) rootView.findViewById(id);
            if (btnConfirm != null) {
                id = R.id.edt_second_part;
                EditText edtSecondPart = (EditText) rootView.findViewById(id);
                if (edtSecondPart != null) {
                    id = R.id.edt_third_part;
                    EditText edtThirdPart = (EditText) rootView.findViewById(id);
                    if (edtThirdPart != null) {
                        id = R.id.rel_first_part;
                        RelativeLayout relFirstPart = (RelativeLayout) rootView.findViewById(id);
                        if (relFirstPart != null) {
                            id = R.id.rel_third_part;
                            RelativeLayout relThirdPart = (RelativeLayout) rootView.findViewById(id);
                            if (relThirdPart != null) {
                                id = R.id.spn_first_part;
                                Spinner spnFirstPart = (Spinner) rootView.findViewById(id);
                                if (spnFirstPart != null) {
                                    id = R.id.spn_type;
                                    Spinner spnType = (Spinner) rootView.findViewById(id);
                                    if (spnType != null) {
                                        id = R.id.tv_code_type;
                                        TextView tvCodeType = (TextView) rootView.findViewById(id);
                                        if (tvCodeType != null) {
                                            id = R.id.tv_first_part;
                                            TextView tvFirstPart = (TextView) rootView.findViewById(id);
                                            if (tvFirstPart != null) {
                                                id = R.id.tv_third_part;
                                                TextView tvThirdPart = (TextView) rootView.findViewById(id);
                                                if (tvThirdPart != null) {
                                                    id = R.id.v_first;
                                                    // v_first and v_second are fetched as plain View
                                                    // with no cast, so a view of any type carrying these
                                                    // IDs satisfies the check.
                                                    View vFirst = rootView.findViewById(id);
                                                    if (vFirst != null) {
                                                        id = R.id.v_second;
                                                        View vSecond = rootView.findViewById(id);
                                                        if (vSecond != null) {
                                                            // The root is cast to NestedScrollView. A layout
                                                            // whose root is another type throws
                                                            // ClassCastException here, after all twelve children
                                                            // were found.
                                                            return new SejamTradingCodeBinding((NestedScrollView) rootView, btnConfirm, edtSecondPart, edtThirdPart, relFirstPart, relThirdPart, spnFirstPart, spnType, tvCodeType, tvFirstPart, tvThirdPart, vFirst, vSecond);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some check failed, since success returns earlier. It leaves the
            // block with id still set to the failed lookup.
            break missingId;
        }
        // getResourceName converts the numeric ID to its package:type/entry name for a readable
        // message.
        String missingViewName = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers are not forced to catch it, and a layout
        // missing a view fails at bind time instead of later at first use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingViewName));
    }
}
