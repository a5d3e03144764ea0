/*
 * Binds CardItem rows to a list view: the card number, active and PIN-status labels from string
 * resources, an image and, when enabled, a balance icon. Tapping the icon replaces the
 * before-login frame with a CardBalanceFragment for that card and sets two static fields on
 * NfcCardListFragment. While binding, the adapter also records the last row view and the last
 * balance icon it touched in showCaseView and balanceView, which other code can read through the
 * getters. Rows are inflated only when an activity is set.
 */
package app.banking.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.R;

import app.card.fragment.CardBalanceFragment;
import app.nfc.cardlist.NfcCardListFragment;

import java.util.ArrayList;

/**
 * Custom item adapter for filling the NFC card listview.
 *
 */
public class NfcCardAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read string resources and reach the fragment manager. When it is null
     * and no view is passed in, getView returns null.
     */
    public FragmentActivity activity;
    public final ArrayList items;
    /**
     * Holds the last row view bound with data and is overwritten on each such bind, so it refers
     * to whichever row was bound most recently rather than to a fixed position.
     */
    public View showCaseView;
    public boolean showCardBalanceIcon;
    /**
     * Holds the last balance icon bound while the icon is enabled.
     */
    public View balanceView;

    /**
     * @param a the current activity
     */

    public NfcCardAdapter(ArrayList data, FragmentActivity a, boolean balanceVisible) {
        activity = a;
        items = data;
        showCardBalanceIcon = balanceVisible;
    }

    public int getCount() {
        if (items.size() <= 0)
            return 0;
        return items.size();
    }

    /**
     * Unlike AccountAdapter, this returns the CardItem itself.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * create a new view for each item referenced by the Adapter*
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;

        // With no recycled view and a null activity, nothing is inflated and holder stays null.
        // Every later step checks holder, so the method then returns null.
        if (convertView == null) {
            if (activity != null) {
                /* inflate the list item layout */
                vi = View.inflate(activity, R.layout.listview_nfc_card, null);

                /* initialize the view holder */
                holder = new ViewHolder();

                TextView textView_Title = vi.findViewById(R.id.textView_listView_nfc_card_title);
                final TextView textView_active = vi.findViewById(R.id.textView_listView_nfc_card_active);
                TextView textView_present = vi.findViewById(R.id.textView_listView_nfc_card_present);
                LinearLayout linearLayout_desc = vi.findViewById(R.id.linearLayout_listView_nfc_card_desc);
                ImageView imageView = vi.findViewById(R.id.imageView_listView_nfc_card);
                ImageView imageViewCardBalance = vi.findViewById(R.id.imageView_listView_nfc_card_balance);

                holder.titleView = (TextView) textView_Title;
                holder.activeView = (TextView) textView_active;
                holder.presentView = (TextView) textView_present;
                holder.iconView = imageView;
                holder.cardBalanceView = imageViewCardBalance;
                holder.descWrapper = linearLayout_desc;
                vi.setTag(holder);
            }
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Reached only through a direct call, because getCount returns 0 for an empty list.
        if (items.size() <= 0) {

            if (holder != null) {
                holder.titleView.setText("");

                holder.activeView.setText("");
                holder.presentView.setText("");
                holder.descWrapper.setVisibility(View.GONE);
                holder.iconView.setImageResource(0);
            }

        } else {
            /* get CardItem object by selected position */
            final CardItem tempValues = (CardItem) items.get(position);

            /* set view holder data */
            if (holder != null) {
                holder.titleView.setText(tempValues.getCardNumber());
                if (showCardBalanceIcon) {

                    setBalanceView(holder.cardBalanceView);
                    holder.cardBalanceView.setVisibility(View.VISIBLE);
                    // tempValues is captured when the row is bound, and a recycled row gets a new
                    // listener on its next bind, so each tap uses the card number last bound to
                    // that icon.
                    holder.cardBalanceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CardBalanceFragment cardBalanceFragment = new CardBalanceFragment();
                            Bundle bundle = new Bundle();
                            // The fragment receives before_login set to true and the card number
                            // as its arguments.
                            bundle.putBoolean("before_login", true);
                            bundle.putString("cardNumber", tempValues.getCardNumber());
                            cardBalanceFragment.setArguments(bundle);
                            // Replacing the fragment in frameLayout_activity_before_login_frame
                            // and adding the change to the back stack lets Back return to the card
                            // list; commit schedules the change to run later rather than at once.
                            androidx.fragment.app.FragmentTransaction transaction = getActivity(NfcCardAdapter.this).getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_before_login_frame, cardBalanceFragment);
                            transaction.commit();
                            // Sets NfcCardListFragment's static flag, and sets its card filter
                            // value to that class's own simple name.
                            NfcCardListFragment.exhibitionFlag = true;
                            NfcCardListFragment.cardNoFilter = NfcCardListFragment.class.getSimpleName();
                        }
                    });
                } else {
                    holder.cardBalanceView.setVisibility(View.GONE);
                }
                if (activity != null) {
                    // The active flag and the present flag each choose between two string
                    // resources; the present flag picks pin1 or pin2.
                    if (tempValues.isActive())
                        holder.activeView.setText(activity.getString(R.string.active_card));
                    else
                        holder.activeView.setText(activity.getString(R.string.deactive_card));
                    if (tempValues.isCardPresent())
                        holder.presentView.setText(activity.getString(R.string.pin1));
                    else
                        holder.presentView.setText(activity.getString(R.string.pin2));
                } else {
                    if (tempValues.isActive())
                        holder.activeView.setText(activity.getString(R.string.active_card));
                    else
                        holder.activeView.setText(activity.getString(R.string.deactive_card));
                    if (tempValues.isCardPresent())
                        holder.presentView.setText(activity.getString(R.string.pin1));
                    else
                        holder.presentView.setText(activity.getString(R.string.pin2));

                }
            }

            /* set the associated image */
            if (tempValues.getImage() != null && holder != null)
                holder.iconView.setImageResource(tempValues.getImage());
            // Records this row as showCaseView after every bind that sets data.
            if (vi != null)
                setShowCaseView(vi);
        }
        return vi;
    }


    public View getShowCaseView() {
        return showCaseView;
    }

    public final void setShowCaseView(View showCaseView) {
        this.showCaseView = showCaseView;
    }

    public View getBalanceView() {
        return balanceView;
    }

    public void setBalanceView(View balanceView) {
        this.balanceView = balanceView;
    }

    /**
     * ViewHolder is used to retrieve the UI contents of every single item individually,
     * from the perspective of memory usage and performance.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView activeView;
        public TextView presentView;
        public ImageView cardBalanceView;
        public ImageView iconView;
        public LinearLayout descWrapper;

    }

    /**
     * Static accessor the click listener uses to reach the activity when tapped, so it sees the
     * current value of the public activity field at that moment.
     */
    public static FragmentActivity getActivity(NfcCardAdapter nfcCardAdapter) {
        return nfcCardAdapter.activity;
    }
}
