/*
 * Builds the bill query for a credit file, with from and to values for beginning and ending
 * history plus a period status and a settlement status. All seven values go into both forms in the
 * same order: a seven-field tilde payload and a JSON body with one key per field, under
 * RECEIVE_CREDIT_FILE_BILLS.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveCreditFileBillsRequest extends BaseCommand {
    public String fileNumber;
    public String historyOfBeginningFrom;
    public String historyOfBeginningTo;
    public String historyOfEndingFrom;
    public String historyOfEndingTo;
    public String periodStatus;
    public String settlementStatus;

    /**
     * Every parameter is a String matched only by position, so swapping two arguments still
     * compiles but puts values into the wrong payload slots and JSON keys.
     */
    public ReceiveCreditFileBillsRequest(String fileNumber, String historyOfBeginningFrom, String historyOfBeginningTo, String historyOfEndingFrom, String historyOfEndingTo, String periodStatus, String settlementStatus) {
        this.fileNumber = fileNumber;
        this.historyOfBeginningFrom = historyOfBeginningFrom;
        this.historyOfBeginningTo = historyOfBeginningTo;
        this.historyOfEndingFrom = historyOfEndingFrom;
        this.historyOfEndingTo = historyOfEndingTo;
        this.periodStatus = periodStatus;
        this.settlementStatus = settlementStatus;
    }

    @Override
    public void buildBody() {
        // Values "a" through "g" give "a~b~c~d~e~f~g". Nulls are not skipped here: a null
        // periodStatus becomes "null" in its payload slot, while put leaves that key out of the
        // JSON, so the two forms then carry different fields.
        payload = new StringBuffer();
        payload.append(fileNumber);
        payload.append("~");
        payload.append(historyOfBeginningFrom);
        payload.append("~");
        payload.append(historyOfBeginningTo);
        payload.append("~");
        payload.append(historyOfEndingFrom);
        payload.append("~");
        payload.append(historyOfEndingTo);
        payload.append("~");
        payload.append(periodStatus);
        payload.append("~");
        payload.append(settlementStatus);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileNumber", fileNumber);
            jsonObject.put("historyOfBeginningFrom", historyOfBeginningFrom);
            jsonObject.put("historyOfBeginningTo", historyOfBeginningTo);
            jsonObject.put("historyOfEndingFrom", historyOfEndingFrom);
            jsonObject.put("historyOfEndingTo", historyOfEndingTo);
            jsonObject.put("periodStatus", periodStatus);
            jsonObject.put("settlementStatus", settlementStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.RECEIVE_CREDIT_FILE_BILLS;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
