/*
 * Chooses between two row layouts for a list of string pairs and binds each pair to the holder
 * made for that layout. The layout resource id doubles as the view type, so onCreateViewHolder can
 * inflate it directly and pick the holder class by comparing it. A row whose key is empty uses the
 * message layout; every other row uses the key/value layout. Keys must be non-null, since the type
 * check calls equals on them.
 */
package app.sejam.result;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

    public List<Pair<String, String>> items;

    public ResultAdapter(List<Pair<String, String>> items) {
        this.items = items;
    }

    // Rows without a key are shown as plain message rows
    @Override
    public int getItemViewType(int position) {
        return items.get(position).first.equals("") ?
                R.layout.adapter_sejam_result_text_item :
                R.layout.adapter_sejam_result_key_value_item;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters and the view is not attached to it, as
        // RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return viewType == R.layout.adapter_sejam_result_text_item ?
                new TextViewHolder(itemView) :
                new KeyValueViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
