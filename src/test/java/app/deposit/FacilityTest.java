package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorredex.shahrbank.R;

import app.account.form.ReportResultFragment;
import app.account.form.ResultFragment;
import app.banking.ui.SecurePreferences;
import app.facilities.FacilitiesListFragment;
import app.mobile.bank.form.ConfirmFragment;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The facilities (loans) menu against the bank stand-in: status, paying one's own and someone else's. */
@RunWith(RobolectricTestRunner.class)
public class FacilityTest extends DepositRig {

    @Test
    public void facilityStatusAndItsInstallments() {
        facilityMenu(0);
        FacilitiesListFragment list = (FacilitiesListFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("300110000001"), list.getArguments().getStringArrayList("facility_no_list"));
        assertEquals(Arrays.asList("20150000"), list.getArguments().getStringArrayList("remain_amount_list"));
        DepositRig.tapRow(home, R.id.listView_fragment_facilities_list, 0);
        ReportResultFragment report = (ReportResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("0", "10150000", "10000000"), report.getArguments().getStringArrayList("un_payed_amount_list"));
        assertEquals(Arrays.asList("1", "2", "60000000"), report.getArguments().getStringArrayList("facility_detail_list").subList(0, 3));
    }

    @Test
    public void payAnInstallmentOfOnesOwnFacility() {
        facilityMenu(1);
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        DepositRig.tapRow(home, R.id.listView_fragment_facilities_list, 0);
        DepositRig.type(home, R.id.editText_facility_pay_amount, "10,150,000");
        DepositRig.click(home, R.id.button_facility_pay_confirm);
        assertTrue(DepositRig.shown(home) instanceof ConfirmFragment);
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("300110000001", "مرابحه", "جاری", "100110000001", "10150000"), result.descriptions.subList(1, 6));
    }

    /** The owner's name comes from the bank; more than the facility's debt is refused. */
    @Test
    public void payAnotherCustomersFacility() throws Exception {
        facilityMenu(2);
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        DepositRig.type(home, R.id.editText_facility_pay_no, "300210000002");
        DepositRig.type(home, R.id.editText_facility_pay_amount, "6,000,000");
        DepositRig.click(home, R.id.button_facility_pay_confirm);
        ConfirmFragment confirm = (ConfirmFragment) DepositRig.shown(home);
        assertEquals("Customer Two", confirm.getArguments().getStringArrayList("desc").get(2));
        // The owner-name request's saved record is marked answered.
        SecurePreferences saved = new SecurePreferences(home);
        List<String> records = saved.getEncryptedStringList(saved.getEncryptedString("NationalCode") + "JsonObjectList");
        assertEquals("1", new JSONObject(records.get(records.size() - 1)).getString("status"));
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        assertEquals("مبلغ از بدهی تسهیلات بیشتر است", DepositRig.shownMessage());

        home.getSupportFragmentManager().popBackStackImmediate();
        DepositRig.type(home, R.id.editText_facility_pay_amount, "5,000,000");
        DepositRig.click(home, R.id.button_facility_pay_confirm);
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("300210000002", "Customer Two", "قرض الحسنه", "تسویه شده"), result.descriptions.subList(1, 5));
    }

    /** Home tile 4 (facilities), then the menu item. */
    private void facilityMenu(int item) {
        DepositRig.tapRow(home, R.id.homeList, 4);
        DepositRig.tapRow(home, R.id.listView_fragment_facilities, item);
    }
}
