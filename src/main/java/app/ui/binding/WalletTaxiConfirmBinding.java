/*
 * Holds the views of the taxi wallet payment confirmation layout. inflate builds the layout and
 * passes it to bind. bind checks that eleven views exist and keeps the root plus six of them as
 * fields. getRoot returns the inflated root for a fragment or activity to show.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lorredex.shahrbank.R;

public final class WalletTaxiConfirmBinding {
  public final LinearLayout rootView;

  public final Button btnPay;

  public final EditText edtAmount;

  public final ImageView taxiDriverAvatar;

  public final TextView txtPelak;

  public final TextView txtPelakNumber;

  public final TextView txtTaxiData;

  /**
   * Parameters follow bind's lookup order, with rootView first; only the root and six views are
   * assigned.
   */
  public WalletTaxiConfirmBinding(LinearLayout rootView, TextView amountTitle,
      LinearLayout amountWrapper, Button btnPay, CardView cardView,
      EditText edtAmount, ImageView imageView, ImageView taxiDriverAvatar,
      TextView textView3, TextView txtPelak, TextView txtPelakNumber,
      TextView txtTaxiData) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.edtAmount = edtAmount;
    this.taxiDriverAvatar = taxiDriverAvatar;
    this.txtPelak = txtPelak;
    this.txtPelakNumber = txtPelakNumber;
    this.txtTaxiData = txtTaxiData;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToParent false returns the layout's own root rather than the parent,
   * which is what bind needs; attaching is then done by hand with addView. parent must be non-null
   * when attachToParent is true.
   */
  public static WalletTaxiConfirmBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wallet_taxi_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires all eleven ids, including amountTitle, amountWrapper, cardView, imageView and
   * textView3, which are checked but not kept; the first missing one in lookup order is reported.
   */
  public static WalletTaxiConfirmBinding bind(View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id naming the missing view; the return inside
    // runs only when every lookup succeeds.
    missingId: {
      id = R.id.amountTitle;
      TextView amountTitle = rootView.findViewById(id);
      if (amountTitle == null) {
        break missingId;
      }

      id = R.id.amountWrapper;
      LinearLayout amountWrapper = rootView.findViewById(id);
      if (amountWrapper == null) {
        break missingId;
      }

      id = R.id.btnPay;
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.edtAmount;
      EditText edtAmount = rootView.findViewById(id);
      if (edtAmount == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.taxiDriverAvatar;
      ImageView taxiDriverAvatar = rootView.findViewById(id);
      if (taxiDriverAvatar == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.txtPelak;
      TextView txtPelak = rootView.findViewById(id);
      if (txtPelak == null) {
        break missingId;
      }

      id = R.id.txtPelakNumber;
      TextView txtPelakNumber = rootView.findViewById(id);
      if (txtPelakNumber == null) {
        break missingId;
      }

      id = R.id.txtTaxiData;
      TextView txtTaxiData = rootView.findViewById(id);
      if (txtTaxiData == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException here.
      return new WalletTaxiConfirmBinding((LinearLayout) rootView, amountTitle, amountWrapper,
          btnPay, cardView, edtAmount, imageView, taxiDriverAvatar, textView3, txtPelak,
          txtPelakNumber, txtTaxiData);
    }
    // The exception carries the missing view's full resource name, not just its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
