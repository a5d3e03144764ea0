/*
 * Binds InfoItem rows to a list view that has sticky section headers. getView fills each row with
 * the item's title, an optional balance line and icon, a description and an image, and wires the
 * balance icon to send a deposit-balance request for that row. getHeaderView and getHeaderId group
 * rows by each item's deposit type according to the ListKind passed in, and they rely on rows of
 * the same type sitting next to each other in items. Row views are reused through holders stored
 * in their tags, so anything a bind leaves untouched (such as the image when getImage is null)
 * keeps its value from the row the view showed before.
 */
package app.banking.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.deposit.DepositListFragment;
import app.net.RequestSender;
import app.transfer.request.DepositBalanceRequest;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Custom item adapter for filling the listview items.
 *
 */
public class AccountAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Used to inflate rows, read the rial string, and build and send the balance request.
     */
    public final Context context;
    /**
     * Must hold InfoItem objects; getView, getHeaderId and getHeaderView all cast each element they read.
     */
    public final ArrayList items;
    /**
     * Decides whether getView shows the balance icon and text; both constructors overwrite this
     * initial value.
     */
    public boolean showBalance = true;
    /**
     * Chooses the header labels in getHeaderView and the grouping in getHeaderId; a null value
     * turns off both.
     */
    public ListKind commandCode;

    /**
     * @param a the current context
     */
    public AccountAdapter(Context a, ArrayList data, ListKind commandCode, boolean balanceEnable) {
        this.context = a;
        this.items = data;
        this.commandCode = commandCode;
        this.showBalance = balanceEnable;
    }

    /**
     * Leaves commandCode null, so getHeaderView sets no header text and getHeaderId returns -1 for every position.
     */
    public AccountAdapter(Context a, ArrayList data, boolean balanceEnable) {
        this.items = data;
        this.context = a;
        this.showBalance = balanceEnable;
    }

    /**
     * Gives the same result as items.size(): an empty list yields 0, so a list view never asks
     * getView for a row then.
     */
    public int getCount() {
        if (items.size() <= 0)
            return 0;
        return items.size();
    }

    /**
     * Returns the position itself rather than the InfoItem, so callers that want the item must
     * read items directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * create a new view for each item referenced by the Adapter*
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        AccountViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder that this branch stored in its tag.
        if (convertView == null) {

            /* inflate the list item layout */
            vi = View.inflate(context, R.layout.listview_account, null);

            /* initialize the view holder */
            holder = new AccountViewHolder();

            TextView textView_Title = vi.findViewById(R.id.textView_listView_account_title);
            TextView textView_desc = vi.findViewById(R.id.textView_listView_account_desc);
            TextView headerView = vi.findViewById(R.id.headerTitle);
            TextView txtBalance = vi.findViewById(R.id.txtBalance);
            ImageView balance = vi.findViewById(R.id.balance);
            RelativeLayout relativeLayout_listView_account_adapter = vi.findViewById(R.id.relativeLayout_listView_account_adapter);
            ImageView imageView = vi.findViewById(R.id.imageView_listView_account);
            holder.titleView = textView_Title;
            holder.descView = textView_desc;
            holder.balanceView = txtBalance;
            holder.imageView = imageView;
            holder.balanceIcon = balance;
            vi.setTag(holder);
        } else {
            holder = (AccountViewHolder) vi.getTag();
        }
        // Reached only when getView is called directly while items is empty, because getCount
        // reports 0 then; it blanks the row.
        if (items.size() <= 0) {
            holder.titleView.setText("");
            holder.descView.setText("");
            holder.imageView.setImageResource(0);

        } else {
            /* get InfoItem object by selected position */
            final InfoItem tempValues = (InfoItem) items.get(position);

            /* set view holder data */
            holder.titleView.setText(tempValues.getTitle());
            // The icon shows only when showBalance is set. The text is written for a non-empty
            // balance, with thousands separators and the rial suffix, and cleared otherwise.
            if (showBalance) {
                holder.balanceIcon.setVisibility(View.VISIBLE);
                // A null balance and an empty balance both clear the text, so a recycled row never
                // keeps another account's figure.
                if (tempValues.getBalance() != null && !tempValues.getBalance().isEmpty()) {


                    final String s = tempValues.getBalance();
                    holder.balanceView.setText("موجودی قابل برداشت: " + StringUtil.addThousandsSeparators(s)
                            .concat("" + context.getResources().getString(R.string.rial)));

                } else {
                    holder.balanceView.setText("");
                }
            } else {
                // Hiding the icon also makes its click listener unreachable, even though the
                // listener below is still attached.
                holder.balanceIcon.setVisibility(View.GONE);
            }

            // The listener reads items when tapped, using the captured position, so it sends the
            // title of whatever item holds that position at that moment. It zeroes
            // DepositListFragment.balanceRequestState first, then builds the command string from
            // the title and position and sends it with null as the second argument.
            holder.balanceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DepositListFragment.balanceRequestState = 0;
                    InfoItem tempValues = (InfoItem) items.get(position);
                    DepositBalanceRequest depositBalanceCommand = new DepositBalanceRequest(tempValues.getTitle(),
                            position);
                    String command = depositBalanceCommand.buildRequest(context);
                    RequestSender requestSender = new RequestSender(context);
                    requestSender.sendCommand(command, null);
                }
            });

            // A null or empty description hides the view. Otherwise every occurrence of "unca" is
            // removed before display, so "abcunca" shows as "abc".
            if (tempValues.getDesc() != null && !tempValues.getDesc().equals("")) {
                holder.descView.setVisibility(View.VISIBLE);
                if (tempValues.getDesc().contains("unca"))
                    holder.descView.setText(tempValues.getDesc().replace("unca", ""));
                else
                    holder.descView.setText(tempValues.getDesc());

            } else {
                holder.descView.setVisibility(View.GONE);
            }


            /* set the associated image */
            if (tempValues.getImage() != null)
                holder.imageView.setImageResource(tempValues.getImage());
        }
        return vi;
    }

    /**
     * ViewHolder is used to retrieve the UI contents of every single item individually,
     * from the perspective of memory usage and performance.
     */
    public static class AccountViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView balanceView;
        public ImageView imageView;
        public ImageView balanceIcon;
    }

    /**
     * Inflates the sticky header layout only for a new header view and keeps its TextView in a
     * StickyHeaderHolder tag. The label depends on commandCode and on the deposit type of the item
     * at position; when commandCode is null the text is not touched.
     */
    public View getHeaderView(int position, View convertView,
                  ViewGroup parent) {
        StickyHeaderHolder holder;
        if (convertView == null) {
            holder = new StickyHeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sticky_header, parent, false);
            holder.headerTitle = (TextView) convertView.findViewById(R.id.headerTitle);
            convertView.setTag(holder);
        } else {
            holder = (StickyHeaderHolder) convertView.getTag();
        }

        if (commandCode != null)
            switch (commandCode) {

                // For GetDepositList, a type other than DesDeposit or MyDeposit sets no text, so
                // the header keeps whatever its recycled view last showed. The other kinds fall
                // back to their second label for any unmatched type.
                case GetDepositList:
                    if (((InfoItem) items.get(position)).getDepositType().equals("DesDeposit"))
                        holder.headerTitle.setText("سپرده های مقصد");
                    else if (((InfoItem) items.get(position)).getDepositType().equals("MyDeposit"))
                        holder.headerTitle.setText("سپرده های من");

                    break;
                case GetWithdrawList:
                    if (((InfoItem) items.get(position)).getDepositType().equals("DesDeposit"))
                        holder.headerTitle.setText("سپرده های مقصد");
                    else
                        holder.headerTitle.setText("سپرده های من");
                    break;
                // Card lists test for DesCard rather than DesDeposit.
                case GetDestinationCardList:
                    if (((InfoItem) items.get(position)).getDepositType().equals("DesCard"))
                        holder.headerTitle.setText("کارت های مقصد");

                    else
                        holder.headerTitle.setText("کارت های من");
                    break;

                case GetDepositDestinationList:
                    if (((InfoItem) items.get(position)).getDepositType().equals("DesDeposit"))
                        holder.headerTitle.setText("سپرده های مقصد");

                    else
                        holder.headerTitle.setText("سپرده های من");
                    break;

            }

        return convertView;
    }


    /**
     * Header id of a position: the number of groups of equal deposit types up to it, minus one.
     */
    public long getHeaderId(int position) {

        int retStr =0;
        int count = 0;
        int pos = 0;


        if (commandCode != null)
            switch (commandCode) {

                case GetDepositList:

                    // Each outer pass skips one run of equal types starting at pos and counts it
                    // in retStr, stopping once the run that covers position has been passed.
                    // Example: with types [MyDeposit, MyDeposit, DesDeposit] and position 2, the
                    // first pass moves count to 2 and retStr to 1, and the second moves count to 3
                    // and retStr to 2, giving id 1. Position 1 stops after the first pass and gets
                    // id 0.
                    while (count <= position) {
                        // Testing count < items.size() first ends the run at the end of the list
                        // before items.get(count) is evaluated. A type that reappears after a
                        // different one starts a new run and gets a new id, so items must be
                        // ordered by type.
                        while (count < items.size() && isSameDate(((InfoItem) items.get(count)).getDepositType(),
                                ((InfoItem) items.get(pos)).getDepositType())) {

                            count++;
                        }
                        pos = count;
                        retStr++;


                    }

                    break;
                case GetWithdrawList:
                    while (count <= position) {
                        while (count < items.size() && isSameDate(((InfoItem) items.get(count)).getDepositType(),
                                ((InfoItem) items.get(pos)).getDepositType())) {
                            count++;
                        }
                        pos = count;
                        retStr++;


                    }
                    break;
                // Uses the same run counting, compared through isSameCardDate.
                case GetDestinationCardList:
                    while (count <= position) {
                        while (count < items.size() && isSameCardDate(((InfoItem) items.get(count)).getDepositType(),
                                ((InfoItem) items.get(pos)).getDepositType())) {
                            count++;
                        }
                        pos = count;
                        retStr++;

                    }
                    break;

                case GetDepositDestinationList:

                    while (count <= position) {
                        while (count < items.size() && isSameDate(((InfoItem) items.get(count)).getDepositType(),
                                ((InfoItem) items.get(pos)).getDepositType())) {
                            count++;
                        }
                        pos = count;
                        retStr++;


                    }
                    break;

            }

        // retStr counts the runs up to and including the one that holds position, so subtracting
        // one makes the ids start at 0.
        return retStr-1;
    }

    /**
     * Plain equals on the two strings. A null first argument throws NullPointerException, so every
     * item's deposit type must be non-null.
     */
    public final boolean isSameCardDate(String date1, String date2) {
        return date1.equals(date2) ? true : false;
    }

    /**
     * Used by the three deposit list kinds and behaves exactly like isSameCardDate.
     */
    public final boolean isSameDate(String date1, String date2) {
        return date1.equals(date2) ? true : false;
    }

    /**
     * A non-static inner class that holds the header's TextView in the header view's tag between
     * binds.
     */
    public class StickyHeaderHolder {
        public TextView headerTitle;
    }

    /** The lists whose headers group the rows by deposit or card type. */
    public enum ListKind {
        GetDepositList, GetWithdrawList, GetDestinationCardList, GetDepositDestinationList
    }
}
