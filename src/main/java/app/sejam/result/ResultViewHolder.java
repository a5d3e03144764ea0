/*
 * Common base for the result rows, so the adapter can bind any row through one method that takes a
 * key/value pair.
 */
package app.sejam.result;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import app.viewholder.NotificationHolder;

public abstract class ResultViewHolder extends NotificationHolder {

    public ResultViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(Pair<String, String> data);
}
