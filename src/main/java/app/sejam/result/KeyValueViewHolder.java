/*
 * Holds one labelled result row: it looks up the key and value text views once and fills them from
 * a pair's first and second strings on each bind.
 */
package app.sejam.result;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

public class KeyValueViewHolder extends ResultViewHolder {

    public final TextView keyView;
    public final TextView valueView;

    public KeyValueViewHolder(@NonNull View itemView) {
        super(itemView);
        keyView = itemView.findViewById(R.id.tv_key);
        valueView = itemView.findViewById(R.id.tv_value);
    }

    @Override
    public void bind(Pair<String, String> data) {
        keyView.setText(data.first);
        valueView.setText(data.second);
    }
}
