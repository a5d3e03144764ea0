/*
 * Wraps the trading-code section. bind requires both tv_trading_code and tv_trading_code_info
 * under a LinearLayout root and exposes the first of them as the tradingCode field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

public final class TradingCodeInfoBinding {
    @NonNull
    public final TextView tradingCode;

    public TradingCodeInfoBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvTradingCode, @NonNull TextView tvTradingCodeInfo) {
        // The field name drops the tv prefix, so callers read tradingCode for the view found under
        // R.id.tv_trading_code.
        this.tradingCode = tvTradingCode;
    }

    @NonNull
    public static TradingCodeInfoBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with id set to the first view that is missing.
        missingId: {
            id = R.id.tv_trading_code;
            TextView tvTradingCode = rootView.findViewById(id);
            if (tvTradingCode == null) {
                break missingId;
            }

            id = R.id.tv_trading_code_info;
            TextView tvTradingCodeInfo = rootView.findViewById(id);
            if (tvTradingCodeInfo == null) {
                break missingId;
            }

            return new TradingCodeInfoBinding((LinearLayout) rootView, tvTradingCode,
                    tvTradingCodeInfo);
        }
        // Reached when either text view is absent; for example, id is R.id.tv_trading_code_info
        // when only the first was found. SejamConfirmAllInformationBinding.bind does not catch
        // this, so the exception passes through it unchanged.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
