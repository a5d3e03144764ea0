/*
 * Row holder for a notification list. It finds the date and message text, the delete and share
 * buttons and the status icon once, when the row is created. It sets no listeners, so the binding
 * adapter has to attach any click handling.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

public class NotificationHolder extends RecyclerView.ViewHolder {

    public TextView dateText, messageText;
    public ImageButton deleteButton;
    public ImageButton shareButton;
    public ImageView statusIcon;

    public NotificationHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.txtDate);
        messageText = (TextView) itemView.findViewById(R.id.txtPushMessage);
        deleteButton = (ImageButton) itemView.findViewById(R.id.btnDelete);
        shareButton = (ImageButton) itemView.findViewById(R.id.btnShare);
        statusIcon = (ImageView) itemView.findViewById(R.id.status);
    }
}
