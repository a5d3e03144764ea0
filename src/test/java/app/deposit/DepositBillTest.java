/*
 * Pays two kinds of bill from the first deposit. The bill test enters a bill id and a payment id,
 * checks the confirm screen and the result, then enters the same bill again and sees it turned
 * away with a toast while the pay form stays. The mobile test lists the bills for a number in a
 * RecyclerView and pays the second one.
 */
package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.mobile.bank.form.ConfirmFragment;

import host.StandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bills paid from a deposit against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DepositBillTest extends DepositRig {

    /** The bill's amount comes from its payment id; a bill already paid is not offered again. */
    @Test
    public void payABillFromADepositOnce() {
        DepositRig.depositJob(home, DepositRig.PAY_BILL, 0);
        enterBill();
        ConfirmFragment confirm = (ConfirmFragment) DepositRig.shown(home);
        // Desc entries 2 to 5 are the bill type text, the bill id, the payment id and the amount
        // 125000.
        assertEquals(Arrays.asList("قبض آب", "112233445510", "12503101", "125000"), confirm.getArguments().getStringArrayList("desc").subList(2, 6));
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // The result shows the type, a string resource, the amount and the bill id, in a different
        // order from the confirm screen.
        assertEquals(Arrays.asList("قبض آب", home.getString(R.string.bill1), "125000", "112233445510"), result.descriptions.subList(2, 6));

        // The result button leaves the result screen, so depositJob can start again from home tile
        // 1.
        DepositRig.click(home, R.id.button_fragment_result);
        DepositRig.depositJob(home, DepositRig.PAY_BILL, 0);
        enterBill();
        // The refusal is a toast, not a MessageDialog, so shownMessage would not see it.
        assertEquals(home.getString(R.string.bill_paid), ShadowToast.getTextOfLatestToast());
        assertTrue(DepositRig.shown(home) instanceof DepositPayBillFragment);
    }

    private void enterBill() {
        DepositRig.type(home, R.id.editText_pay_bill_bill_id, "112233445510");
        DepositRig.type(home, R.id.editText_pay_bill_payment_id, "12503101");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.button_pay_bill_confirm);
    }

    @Test
    public void payAMobileBillFromADeposit() {
        DepositRig.depositJob(home, DepositRig.MOBILE_BILL, 0);
        DepositRig.type(home, R.id.editText_mobile, "09120000001");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.button_confirm);
        RecyclerView bills = home.findViewById(R.id.mobileBillList);
        // The RecyclerView is measured and laid out in a 1000 by 1000 box so its view holders
        // exist when findViewHolderForAdapterPosition is called.
        bills.measure(0, 0);
        bills.layout(0, 0, 1000, 1000);
        // Position 1 is the second bill, and its pay button is clicked directly inside its
        // itemView.
        StandIn.click(bills.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnPayBill));
        StandIn.settle();
        ConfirmFragment confirm = (ConfirmFragment) DepositRig.shown(home);
        // Desc entries 2 and 3 are the bill type from resources and the amount grouped with
        // commas.
        assertEquals(Arrays.asList(home.getString(R.string.bill_type_end_of_session), "410,000"),
                confirm.getArguments().getStringArrayList("desc").subList(2, 4));
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("100110000001", "09120000001"), result.descriptions.subList(1, 3));
    }
}
