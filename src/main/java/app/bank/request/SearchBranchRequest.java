/*
 * Builds the branch search by keyword, as a payload holding only the keyword and a JSON body with
 * status "2" and the keyword, under SEARCH_BRANCH.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBranchRequest extends BaseCommand {
    public String keyWord;

    public SearchBranchRequest(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        // The keyword goes in unchanged, so spaces or a "~" inside it are not escaped in the
        // payload.
        this.payload.append(this.keyWord);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "2");
            jsonObject.put("keyWord", this.keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.SEARCH_BRANCH;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, this.commandCode.name());
        return requestParts;
    }
}
