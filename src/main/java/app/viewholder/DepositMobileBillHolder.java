package app.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Payment row for deposit mobile bills. Click handling lives in MobileBillConfirmClickListener.
 */
public class DepositMobileBillHolder extends RecyclerView.ViewHolder {

    public TextView billDescriptionView;
    public Button payButton;

    public DepositMobileBillHolder(View itemView, final ArrayList mobileBillModels, final FragmentManager fragmentManager,
                                   final String depositNumber, final String secondPin, final String mobileNumber) {
        super(itemView);

        billDescriptionView = (TextView) itemView.findViewById(R.id.billDescription);

        payButton = (Button) itemView.findViewById(R.id.btnPayBill);
        // The listener gets this holder rather than a position, so it reads getAdapterPosition() at click time.
        // Argument order differs from this constructor: mobileNumber comes before secondPin.
        payButton.setOnClickListener(new MobileBillConfirmClickListener(this, fragmentManager, mobileBillModels, depositNumber, mobileNumber, secondPin));
    }
}
