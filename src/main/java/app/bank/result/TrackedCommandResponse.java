/*
 * Works out which service a tracked command needs and opens its next page. With status "1" it
 * reads the command code and service name saved under this reply's tracking id from stored lists.
 * It then decodes the reply fields into ServiceRecord entries and picks the entry whose name
 * matches. That entry and the command code go to the DepositListFragment tablet instance. "0" runs
 * handleResponse; other statuses are ignored.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import app.bank.request.CommandCode;
import app.deposit.DepositListFragment;
import app.banking.ui.BillMarker;
import app.banking.ui.ServiceRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackedCommandResponse extends EncryptedResultHandler {

    public TrackedCommandResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                dispatchTrackedCommand();
                break;
            case "0":
                handleFallback();
                break;
            default:
                break;
        }
    }

    public void dispatchTrackedCommand() {
        // These start null so a failed JSON lookup leaves them null while the steps below still
        // run.
        CommandCode commandCode = null;
        ServiceRecord serviceRecord = null;
        String serviceName = null;
        // As in the bill reply, characters 2 to 5 of the raw response form the id matched against
        // the stored tracking-id list.
        String trackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        // Logged-in users' lists are keyed with their NationalCode prefix; guests use the bare
        // keys.
        if(preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        }else{
            preferenceStore.getStringList("TrackingIdList");
            trackingIdList = preferenceStore.getStringList("TrackingIdList");
        }
        int targetIndex = trackingIdList.indexOf(trackingId);
        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if(preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            }else{
                preferenceStore.getStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getStringList("JsonObjectList");
            }
            // The index from the tracking-id list selects the saved request in this parallel list.
            JSONObject jsonObject = new JSONObject(jsonObjectList.get(targetIndex));
            String commandString = (String) jsonObject.get("CommandCode");
            // valueOf needs the saved text to match an enum constant name exactly.
            commandCode = CommandCode.valueOf(commandString);
            serviceName = jsonObject.getString("serviceName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ServiceRecord> services = new ArrayList<>();
        // Each service arrives as three consecutive fields: name and two flags
        for (int i = 0; i < parts.length; i+=3) {
            ServiceRecord record = new ServiceRecord();
            record.setServiceName(parts[i]);
            // For example parts {"x","true","false"} gives one record named x that has a password
            // and no ticket.
            record.setHasPassword(Boolean.parseBoolean(parts[i+1]));
            record.setHasTicket(Boolean.parseBoolean(parts[i+2]));
            ((ArrayList) services).add(record);
        }
        // The loop does not stop at a match, so if a name repeats the last record wins.
        for (ServiceRecord record : (ArrayList<ServiceRecord>) (ArrayList) services) {
            if (record.getServiceName().equals(serviceName)) {
                serviceRecord = record;
            }
        }
        // A missing rtgsTransfer record shows a non-cancelable error dialog and stops, so no page
        // opens.
        if (serviceName != null && serviceRecord == null && serviceName.equals("rtgsTransfer")) {
            MessageDialog dialog = new MessageDialog(context, 1);
            dialog.setTitleText(context.getString(R.string.error));
            dialog.setContentText(context.getString(R.string.satna_service_unavalable));
            dialog.setConfirmText(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        // Any other service missing from the reply still goes ahead, with a nameless record
        // needing neither password nor ticket.
        if (serviceName != null && serviceRecord == null) {
            ServiceRecord record = new ServiceRecord();
            record.setHasPassword(false);
            record.setHasTicket(false);
            serviceRecord = record;
        }
        // The page opens only while the static tablet instance is set; otherwise the result is
        // dropped.
        BillMarker listener = DepositListFragment.tabletInstance;
        if (listener != null) {
            ((DepositListFragment) listener).openNextPage(commandCode, serviceRecord);
        }
    }

    public void handleFallback() {
        handleResponse();
    }

}
