/*
 * Holds one keyless result row, showing only the pair's second string in a single message view.
 */
package app.sejam.result;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorredex.shahrbank.R;

public class TextViewHolder extends ResultViewHolder {

    public final TextView messageView;

    public TextViewHolder(@NonNull View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bind(Pair<String, String> data) {
        messageView.setText(data.second);
    }
}
