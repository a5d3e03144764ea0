/*
 * Builds the branch-detail request from a branch code and id, as a "code~id" payload and as a JSON
 * body with a fixed status of "2", under the GET_BRANCH_DETAIL command name.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchDetailRequest extends BaseCommand {
    public String branchCode;
    public String branchId;

    public BranchDetailRequest(String branchCode, String branchId) {
        this.branchCode = branchCode;
        this.branchId = branchId;
    }

    @Override
    public void buildBody() {
        // A new buffer is made on every call, so calling buildBody twice does not repeat the
        // fields.
        this.payload = new StringBuffer();
        this.payload.append(this.branchCode);
        this.payload.append("~");
        this.payload.append(this.branchId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "2");
            jsonObject.put("branchCode", this.branchCode);
            jsonObject.put("branchId", this.branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.GET_BRANCH_DETAIL;
        // The list always has exactly two entries: the JSON text at index 0 and the command name
        // at index 1.
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, this.commandCode.name());
        return requestParts;
    }
}
