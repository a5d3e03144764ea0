/*
 * Shows stored push messages in a list with sticky date headers provided by the
 * StickyRecyclerHeadersAdapter interface. Each row shows the message date, its text, a read or
 * unread icon, a delete button and a share button. Delete asks for confirmation through
 * MessageDialog, then removes the record from the Sugar database and from the list. getHeaderId
 * groups consecutive messages from the same calendar day, and bindHeader formats the date of the
 * message at the header's position. Dates are expected to start with a ten-character
 * year/month/day part separated by slashes.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.orm.SugarRecord;

import app.ui.alert.MessageDialog;
import app.util.MonthNames;
import app.viewholder.NotificationHolder;

import java.util.ArrayList;

/**
 * Message list with date headers. onBindHeaderViewHolder and onCreateHeaderViewHolder pass header binding and creation to bindHeader and
 * createHeaderHolder.
 */
public class PushMessageAdapter extends RecyclerView.Adapter implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<PushMessageAdapter.HeaderHolder> {

    /**
     * Used to build the confirmation dialog, read string resources and start the share chooser.
     */
    public Activity activity;
    public ArrayList<PushMessageModel> messages;

    public PushMessageAdapter(ArrayList<PushMessageModel> messages, Activity activity) {
        this.messages = messages;
        this.activity=activity;

    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        bindHeader(holder, position);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((NotificationHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent);
    }

    public NotificationHolder createMessageHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_message_item, parent, false);

        return new NotificationHolder(view);
    }

    public void bindMessage(final NotificationHolder holder, int position) {
        holder.dateText.setText(messages.get(position).date);
        holder.messageText.setText(messages.get(position).message);
        if(messages.get(position).isRead)
            holder.statusIcon.setImageResource(R.drawable.read_message_status);
        else
            holder.statusIcon.setImageResource(R.drawable.not_read_message_status);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog pDialog = new MessageDialog(activity, 3);
                pDialog.setTitleText("");
                pDialog.setMessageText(activity.getString(R.string.msg_clear));
                pDialog.setConfirmText(activity.getString(R.string.confirm));
                pDialog.setConfirmListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(MessageDialog sweetAlertDialog) {
                        // The position is read at click time through getAdapterPosition, because
                        // earlier deletions shift rows and the position captured at bind time can
                        // go stale. The record is looked up before the list entry is removed,
                        // since both steps use the same index.
                        PushMessageModel pm = SugarRecord.findById(PushMessageModel.class, messages.get(holder.getAdapterPosition()).getId());
                        SugarRecord.delete(pm);
                        messages.remove(holder.getAdapterPosition());
                        // A full refresh is used so that header ids, which depend on neighbouring
                        // dates, are computed again.
                        notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.setCancelText(activity.getString(R.string.reject));
                pDialog.setCancelListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(MessageDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.show();
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The message date becomes the share subject and the message text becomes the
                // body.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, messages.get(holder.getAdapterPosition()).date);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, messages.get(holder.getAdapterPosition()).message);
                activity.startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));

            }
        });


    }

    // Consecutive messages from the same day share one header id
    @Override
    public long getHeaderId(int position) {
        // Each outer pass skips over one same-day run and counts it. For dates A, A, B, C and
        // position 2, the first pass moves current from 0 to 2 with count 1, the second pass moves
        // it to 3 with count 2, and the loop ends, returning 1. Each call walks the list from the
        // start up to the position.
        int current = 0, groupStart = 0, groupCount = 0;
        while (current <= position) {
            // Only the first ten characters, the date part, are compared, so messages from
            // different times on the same day fall into one group.
            while (current < messages.size() && isSameDay(messages.get(current).date.substring(0, 10), messages.get(groupStart).date.substring(0, 10))) {
                current++;
            }
            groupStart = current;
            groupCount++;
        }
        return groupCount - 1;
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header, parent, false);
        return new HeaderHolder(view);
    }

    public void bindHeader(HeaderHolder holder, int position) {
        String year, month, day;
        // Year, month and day are taken from the fixed offsets 0–4, 5–7 and 8–10, so the date must
        // begin with the four-digit year, the two-digit month and the two-digit day.
        year = messages.get(position).date.substring(0, 4);
        month = messages.get(position).date.substring(5, 7);
        day = messages.get(position).date.substring(8, 10);
        // The header reads as day, month name and year, separated by two spaces; MonthNames maps
        // the two-digit month text to its name.
        holder.headerDate.setText(day + "  " + MonthNames.fromNumber(month)+"  "+ year);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Both strings must split on "/" into at least three parts; year, month and day must then all
     * match exactly as text.
     */
    public final boolean isSameDay(String first, String second) {
        String[] firstParts = first.split("/");
        String[] secondParts = second.split("/");
        return firstParts[0].equals(secondParts[0]) && firstParts[1].equals(secondParts[1])
                && firstParts[2].equals(secondParts[2]);
    }

    /**
     * A non-static inner holder, so each instance keeps a reference to its adapter; it exposes
     * only the header date text view.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView headerDate;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerDate = (TextView) itemView.findViewById(R.id.txtHeaderDate);
        }
    }

}
